/*
 * Shows a single-column, pull-to-refresh list of articles fetched by POST from a fixed endpoint
 * with channel 1462. initView builds the RecyclerView and attaches the pull listeners. lazyLoad,
 * pull-down and pull-up all go through getListData, which either restarts at page 1 or asks for
 * the page in Pages_ID. Each successful reply is parsed with Gson and appended to listBeans, and
 * the whole accumulated list is rebuilt into HomeListData rows under a fresh adapter. The popup
 * and the refresh layout's states are ended by whichever callback the request finishes in.
 */
package com.fenravan.an.gold.ui.fm;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.api.HttpVolleyRequestInterface;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.bean.HomeListGuiJinShuBean;
import com.fenravan.an.gold.mutil.HomeListData;
import com.fenravan.an.gold.mutil.HomeListDataBind;
import com.fenravan.an.gold.ui.view.PhotoPopupWindow;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class GuiJinShuFm extends BaseFragment {
    //资讯 - 贵金属
    private static GuiJinShuFm fragment = null;
    private RecyclerView recyclerView = null;
    private GridLayoutManager mGridLayoutManager = null;
    public SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter multiTypeAdapter = null;
    private Items items = null;
    /**
     * Holds every article received since the last page-1 load; each success renders all of it, not
     * just the newest page.
     */
    private List<HomeListGuiJinShuBean.DataBean> listBeans = null;
    /**
     * Starts at 1 and is reset to 1 by lazyLoad and pull-down; load-more raises it before asking,
     * and a failed load-more lowers it again.
     */
    private int Pages_ID = 1;
    private PhotoPopupWindow photoPopupWindow = null; //加载动画

    /**
     * Every call after the first returns the same instance until it is destroyed, so the page
     * number and held list persist between views.
     */
    public static synchronized GuiJinShuFm newInstance() {
        if (fragment == null) {
            fragment = new GuiJinShuFm();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reclist_layout, container, false);
    }


    /**
     * 初始化操作
     *
     */
    @Override
    protected void initView(View mainView) {
        recyclerView = mainView.findViewById(R.id.home_rec_list);

        // Built per view; lazyLoad shows it centred over the list and both request callbacks
        // dismiss it.
        photoPopupWindow = new PhotoPopupWindow(getActivity());

        refreshLayout = mainView.findViewById(R.id.smart_refresh);

        LogUtil.d("-------------jinlaika--2----");

        // Each new view gets its own layout manager; one cannot serve two RecyclerViews.
        mGridLayoutManager = new GridLayoutManager(getContext(), 1); //单列
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager); //rec 列表

        //rec 分割线 ---------------------
        DividerItemDecoration dw = new DividerItemDecoration(MyApplication.getContext(), DividerItemDecoration.VERTICAL);
        dw.setDrawable(getResources().getDrawable(R.mipmap.ic_rel_item_line));
        recyclerView.addItemDecoration(dw); //rec 分割线
        //---------------------------------

        mRefresh(); //刷新、更多
    }


    /**
     * 初始化监听
     *
     */
    @Override
    protected void initListener() {
    }


    //只有这个方法被执行了，说明Fragment真真实实的被用户可见。
    @Override
    protected void lazyLoad() {
        LogUtil.d("-------------lazyLoad--2----");
        if (listBeans != null) listBeans.clear();
        if (photoPopupWindow != null)
            photoPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);  //显示loading动画
        // Same restart as pull-down, run each time this method is called.
        Pages_ID = 1;
        getListData("" + Pages_ID, 0);
    }


    /**
     * 获取数据
     *
     */
    private void getListData(String page, final int ifMove) { //e 0是刷新， 1是+更多
        // Every request carries the fixed channel; only page varies between calls.
        Map<String, String> params = new HashMap<>();
        params.put("channel", "1462"); //频道ID
        // ifMove 0 always sends page 1 whatever page says and drops the held list so the reply
        // replaces it; any other value sends page and keeps the list so the reply is appended.
        if (ifMove == 0) {
            params.put("page", "1");
            if (listBeans != null) {
                listBeans.clear();
                listBeans = null;
            }
        } else {
            params.put("page", page);
        }
        // From here on listBeans is never null, which onSuccess relies on when it calls
        // containsAll and addAll.
        if (listBeans == null) listBeans = new ArrayList<>();


        // The call returns at once and onSuccess or onFail runs later, so another pull can change
        // Pages_ID or listBeans before this reply lands.
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, getActivity(), "http://203.0.113.10/index.php/Home/interface2/cngold", "home_guijinshu", params, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String s) {
                // The popup and both refresh states are ended before parsing, so they stop even if
                // the parsing below throws.
                if (photoPopupWindow != null) photoPopupWindow.dismiss();
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                try {
                    // The raw body goes through decodeUnicode before Gson sees it.
                    String responseData = MyApplication.getHttpVolleyRequest().decodeUnicode(s);
                    Gson gson = new Gson();
                    //解析JSON
                    HomeListGuiJinShuBean bean = gson.fromJson(responseData, HomeListGuiJinShuBean.class);
                    // A code other than 200 ends here with no message and leaves the current rows
                    // as they are.
                    int code = bean.getCode();
                    if (code == 200) {
                        List<HomeListGuiJinShuBean.DataBean> list = bean.getData();
                        // containsAll compares with equals, and an empty page always passes it. In
                        // that case the toast is shown and listBeans and the list on screen stay
                        // as they were.
                        if (listBeans.containsAll(list)) {
                            ToastUtil.showShort(MyApplication.getContext(), "没有更多数据");
                        } else {
                            //为 MultiTypeAdapter 映射数据类数据
                            multiTypeAdapter = new MultiTypeAdapter();
                            // A new adapter is built and attached for each reply that adds data,
                            // and every row is rebuilt from listBeans, so after this branch the
                            // screen shows the full accumulated list.
                            multiTypeAdapter.register(HomeListData.class, new HomeListDataBind());
                            //将 adapter 与 rec 绑定
                            recyclerView.setAdapter(multiTypeAdapter);
                            items = new Items();
                            // The whole page is appended even if some of its entries are already
                            // held; only a page made up entirely of held entries is turned away
                            // above.
                            listBeans.addAll(list);
                            if (recyclerView != null) {
                                for (int i = 0; i < listBeans.size(); i++) { //取得数据
                                    String title = listBeans.get(i).getTitle();
                                    String time = listBeans.get(i).getTime();
                                    String img = listBeans.get(i).getImg();
                                    String url = String.valueOf(listBeans.get(i).getUrl());
                                    // Every row from this list is tagged 1, while the rows built
                                    // in HuangJinFm are tagged 2.
                                    String catid = "1"; //数据类型
                                    HomeListData homeListData = new HomeListData(title, time, img, url, catid); //封装数据
                                    items.add(homeListData); //添加数据
                                }
                                multiTypeAdapter.setItems(items); //rec刷新, adapter绑定data数据
                                // Only load-more scrolls: with 40 held articles the target is
                                // position 14, which MoveToPosition tries to bring to the top.
                                if (ifMove == 1) MoveToPosition(mGridLayoutManager, recyclerView, listBeans.size() - 26);  //RecyclerView定位到指定位置
                                multiTypeAdapter.notifyDataSetChanged(); //刷新
                            }
                        }

                    }
                } catch (Error | RuntimeException error) {
                    // Runtime failures while parsing or building rows are caught and dropped here;
                    // the popup and refresh states were already ended above.
                    error.getMessage();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // A failed load-more is asked for again by the next one.
                if (ifMove == 1) Pages_ID--;
                if (photoPopupWindow != null) photoPopupWindow.dismiss();
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
            }
        });

    }


    /**
     * RecyclerView定位到指定位置;
     *
     * @param i == 位置
     */
    public static void MoveToPosition(GridLayoutManager manager, RecyclerView mRecyclerView, int i) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = manager.findFirstVisibleItemPosition();
        // Both are adapter positions of rows at least partly on screen.
        int lastItem = manager.findLastVisibleItemPosition();
        //然后区分情况
        if (i <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(i);
        } else if (i <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(i - firstItem).getTop();
            // getChildAt counts attached children from the first visible row, so i - firstItem
            // picks the target; e.g. first visible 10 and i 13 use child 3, and scrolling by its
            // top offset lines it up with the list's top edge.
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(i);
        }
    }

    /**
     * 刷新和更多
     */
    private void mRefresh() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (listBeans != null) listBeans.clear();
                // Restarts from page 1, so the next load-more asks for page 2.
                Pages_ID = 1;
                getListData("" + Pages_ID, 0);
                // Schedules the refresh animation to end 1500 ms from now regardless of the reply;
                // the callbacks end it directly as soon as the reply arrives.
                refreshLayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request is made; a failed load-more moves it back.
                Pages_ID++;
                getListData("" + Pages_ID, 1);
                // Same 1500 ms end for the load-more animation, independent of the request's
                // outcome.
                refreshLayout.finishLoadmore(1500);
            }
        });
    }


    //以下是与Fragment状态相关的方法
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("---------onStart--贵金属---");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("---------onResume--贵金属---");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any refresh or load-more animation still running when the fragment stops; the
        // request itself is not cancelled here, so its callback still runs later.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
        LogUtil.d("---------onStop--贵金属---");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
        LogUtil.d("---------onDestroy--贵金属---");
    }

}
