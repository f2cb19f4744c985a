/*
 * Shows a single-column, pull-to-refresh list of articles fetched by POST from a fixed endpoint
 * and parsed by hand with org.json. lazyLoad, pull-down and pull-up all call getListData, which
 * restarts at page 1 or asks for the page in Pages_ID. Replies are merged into listBeans2 with
 * entries of identical text skipped, and every success rebuilds all rows from that list under a
 * fresh adapter. Each row takes its time from the entry's timestamp through TimeUtils and its
 * image from the first element of thumbs.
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
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.api.HttpVolleyRequestInterface;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.bean.HomeListHuangJinBean;
import com.fenravan.an.gold.mutil.HomeListData;
import com.fenravan.an.gold.mutil.HomeListDataBind;
import com.fenravan.an.gold.ui.view.PhotoPopupWindow;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.utils.TimeUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuangJinFm extends BaseFragment {

    //资讯 - 黄金

    private static HuangJinFm fragment = null;
    private RecyclerView recyclerView = null;
    private GridLayoutManager mGridLayoutManager = null;
    public SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter multiTypeAdapter = null;
    private Items items = null;
    private List<HomeListHuangJinBean.DataBean> listBeans = null;
    /**
     * Raw JSON entries held since the last page-1 load, in arrival order with no two of the same
     * text; the rows on screen are built from this list.
     */
    private List<JSONObject> listBeans2 = null;
    /**
     * Starts at 1 and is reset to 1 by lazyLoad and pull-down; load-more raises it before asking,
     * and a failed load-more lowers it again.
     */
    private int Pages_ID = 1;
    private PhotoPopupWindow photoPopupWindow = null; //加载动画

    /**
     * Every call after the first returns the same instance until it is destroyed, so its fields persist
     * between views.
     */
    public static synchronized HuangJinFm newInstance() {
        if (fragment == null) {
            fragment = new HuangJinFm();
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

        LogUtil.d("-------------jinlaika--3----");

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
        LogUtil.d("-------------lazyLoad--3----");
        if (photoPopupWindow != null)
            photoPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);  //显示loading动画
        if (listBeans != null) listBeans.clear();
        // Same restart as pull-down, run each time this method is called.
        Pages_ID = 1;
        getListData("" + Pages_ID, 0);
    }


    /**
     * 获取数据
     *
     */
    private void getListData(String page, final int ifMove) { //e 0是刷新， 1是+更多
        Map<String, String> params = new HashMap<>();
        // Page-1 loads always send page 1 and drop both held lists so the reply replaces them;
        // load-more sends page and keeps them so new entries are added.
        if (ifMove == 0) {
            params.put("page", "1");
            if (listBeans != null) {
                listBeans.clear();
                listBeans = null;
            }
            if (listBeans2 != null) {
                listBeans2.clear();
                listBeans2 = null;
            }
        } else {
            params.put("page", page);
        }
        if (listBeans == null) listBeans = new ArrayList<>();
        // Both lists are non-null from here on, which the merge loop in onSuccess relies on.
        if (listBeans2 == null) listBeans2 = new ArrayList<>();


        // Unlike the GuiJinShuFm request, this one sends no channel, only page; the reply arrives
        // later through one of the two callbacks.
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, getActivity(), "http://203.0.113.10/index.php/Home/interface2/sina_hj", "home_huangjin", params, new HttpVolleyRequestInterface() {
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

                        // The adapter is replaced and attached before the body is parsed, so a
                        // reply that fails the checks below or throws while parsing leaves the
                        // list on an adapter whose items were never set.
                        multiTypeAdapter = new MultiTypeAdapter();
                        multiTypeAdapter.register(HomeListData.class, new HomeListDataBind());
                        recyclerView.setAdapter(multiTypeAdapter);
                        items = new Items();

                        JSONObject jsonObject = new JSONObject(s);
                        // All three checks must pass; a missing code or data key, or a code other
                        // than 200, skips building rows with no message.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 200 && jsonObject.has("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data"); //获得数组

                            // Each incoming entry is checked against every held one; e.g. a page
                            // of 20 with 5 already held adds 15, appended in the order they
                            // arrived.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                // JSONObject has no equals of its own, so held entries are compared
                                // by their text.
                                boolean held = false;
                                for (JSONObject o : listBeans2) held = held || o.toString().equals(obj.toString());
                                if (!held) {
                                    listBeans2.add(obj);
                                }
                            }

                            if (recyclerView != null) {
                                for (int i = 0; i < listBeans2.size(); i++) { //取得数据
                                    String title = listBeans2.get(i).getString("title");
                                    // timestamp is read as text and parsed as a long before
                                    // formatting; a non-numeric value throws
                                    // NumberFormatException, which the first catch below drops.
                                    String time = TimeUtils.longToString(Long.valueOf(listBeans2.get(i).getString("timestamp")));
                                    // Only the first thumbnail is used; an empty or missing thumbs
                                    // array throws JSONException, which leaves the loop before
                                    // setItems runs.
                                    String img = listBeans2.get(i).getJSONArray("thumbs").getString(0);
                                    String url = String.valueOf(listBeans2.get(i).getString("url"));
                                    // Every row from this list is tagged 2, while the rows built
                                    // in GuiJinShuFm are tagged 1.
                                    String catid = "2"; //数据类型
                                    HomeListData homeListData = new HomeListData(title, time, img, url, catid); //封装数据
                                    items.add(homeListData); //添加数据
                                }
                                multiTypeAdapter.setItems(items); //rec刷新, adapter绑定data数据
                                // Only load-more scrolls: with 41 held entries the target is
                                // position 20, which MoveToPosition tries to bring to the top.
                                if (ifMove == 1) MoveToPosition(mGridLayoutManager, recyclerView, listBeans2.size() - 21);  //RecyclerView定位到指定位置
                                multiTypeAdapter.notifyDataSetChanged(); //刷新
                            }
                        }

                } catch (Error | RuntimeException error) {
                    // Runtime failures while building rows are caught and dropped; the popup and
                    // refresh states were already ended above.
                    error.getMessage();
                } catch (JSONException e) {
                    // A missing key or wrong type in any entry lands here, and the rows built up
                    // to that point are not shown because setItems was never reached.
                    e.printStackTrace();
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
            // picks the target; e.g. first visible 4 and i 6 use child 2, and scrolling by its top
            // offset lines it up with the list's top edge.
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
                // Raised before the request is made; onFail lowers it again for load-more, so a
                // failed page is asked for again by the next pull-up.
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
        LogUtil.d("---------onStart--黄金---");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("---------onResume--黄金---");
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
        LogUtil.d("---------onStop--黄金---");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
        LogUtil.d("---------onDestroy--黄金---");
    }

}
