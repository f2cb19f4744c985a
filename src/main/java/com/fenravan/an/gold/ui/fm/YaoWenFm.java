/*
 * Shows a paged news list in a single-column RecyclerView, fetched by POST and parsed with Gson.
 * lazyLoad and pull-to-refresh clear the list and request the first page with maxid 0, while
 * load-more sends the id that the last successful reply stored in shared preferences. Each
 * successful reply stores the new id, appends its entries to listBeans and rebuilds every row from
 * that whole list, unless all of the page's entries are already held, in which case only a toast
 * is shown. A popup covers the list while the lazyLoad request is pending, and both callbacks
 * dismiss it and end the refresh and load-more indicators.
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
import com.fenravan.an.gold.bean.HomeListYaoWenBean;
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

public class YaoWenFm extends BaseFragment {

    /**
     * Shared by newInstance and onDestroy; onDestroy clears it only while it still points to the
     * instance being destroyed.
     */
    private static YaoWenFm fragment;

    private RecyclerView recyclerView = null;
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * Every entry received since the last first-page request, in arrival order. getListData
     * creates it on first use, and lazyLoad and the refresh handler clear it before asking for
     * page one.
     */
    private List<HomeListYaoWenBean.DataBean.ListBean> listBeans = null;

    private MultiTypeAdapter multiTypeAdapter = null;
    private Items items = null;
    public SmartRefreshLayout refreshLayout;
    /**
     * Built again in each initView with the hosting activity; shown only by lazyLoad.
     */
    private PhotoPopupWindow photoPopupWindow = null;


    /**
     * Every call returns the one instance cached in the static field until it is destroyed, so the
     * fragment and its fields, including the list, outlive any single view.
     */
    public static synchronized YaoWenFm newInstance() {
        if (fragment == null) {
            fragment = new YaoWenFm();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        // The layout must hold the home_rec_list and smart_refresh views that initView looks up.
        return inflater.inflate(R.layout.fragment_reclist_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        photoPopupWindow = new PhotoPopupWindow(getActivity());
        recyclerView = view.findViewById(R.id.home_rec_list);
        refreshLayout = view.findViewById(R.id.smart_refresh);

        LogUtil.d("-------------jinlaika--4----");

        // Each new view gets its own layout manager; one cannot serve two RecyclerViews.
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);

        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);

        //增加分割线
        DividerItemDecoration recDecoration = new DividerItemDecoration(MyApplication.getContext(),
                DividerItemDecoration.VERTICAL);
        recDecoration.setDrawable(getResources().getDrawable(R.mipmap.ic_rel_item_line));
        recyclerView.addItemDecoration(recDecoration);

        // mRefresh uses refreshLayout, so it has to run after the lookup above.
        mRefresh();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Without the clear, a first page that is already held would match the containsAll check in
     * getListData and only show the no-more-data toast. The popup is skipped while initView has
     * not yet run, because the field is still null then.
     */
    @Override
    protected void lazyLoad() {
        LogUtil.d("-------------lazyLoad--4----");
        //首次加载需要先清空所有数据
        if (listBeans != null) {
            listBeans.clear();
        }
        if (photoPopupWindow != null) {
            photoPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
        }
        //获取数据列表
        getListData("", 0);
    }



    /**
     * Wires the two pull gestures: refresh restarts from page one, and load-more continues from
     * the stored id.
     */
    private void mRefresh(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (listBeans != null) {
                    listBeans.clear();
                }
                getListData("", 0);

                // This ends the spinner after 1500 ms even if no reply has come, and onSuccess and
                // onFail also end it when the reply arrives.
                refreshLayout.finishRefresh(1500);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // This is the id saved by the last successful response. 0 means the first page has
                // not arrived yet, so no request is sent.
                int index = MyApplication.getSpUtils().getInt("news_pageID", 0);
                if (index != 0) {
                    getListData(index+"", 1);
                }

                refreshLayout.finishLoadmore(1500);
            }
        });
    }

    /**
     * ifMove 0 is a first-page request, which ignores maxId and sends 0. ifMove 1 sends maxId and,
     * once the entries are added, scrolls to the first new one.
     */
    private void getListData(String maxId, final int ifMove) {
        if (listBeans == null) {
            listBeans = new ArrayList<>();
        }
        Map<String, String> params = new HashMap<>();
        //分页大小
        params.put("page", "12");
        //当前最小页数
        if (ifMove == 0) {
            params.put("maxid", 0 + "");
            // Resetting the stored id to 0 makes load-more send nothing until this request's reply
            // stores a fresh id.
            MyApplication.getSpUtils().putInt("news_pageID", 0);
        } else {
            params.put("maxid", maxId);
        }

        //请求Url
        String url = "http://203.0.113.10/index.php?c=Interface&a=title";
        // The request is tagged home_yaowen. Whichever callback runs, it first dismisses the popup
        // and ends both indicators, so no spinner is left running.
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, getActivity(), url, "home_yaowen",
                params, new
                        HttpVolleyRequestInterface() {
                            @Override
                            public void onSuccess(String responseStr) {
                                if (photoPopupWindow != null) {
                                    photoPopupWindow.dismiss();
                                }
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadmore();//结束加载
                                    refreshLayout.finishRefresh();//结束加载
                                }

                                // A reply that fails to parse, or lacks a field, is caught below
                                // and leaves the list as it was.
                                try {
                                    // decodeUnicode is applied to the raw text before Gson maps it
                                    // onto HomeListYaoWenBean.
                                    String newStr = MyApplication.getHttpVolleyRequest().decodeUnicode(responseStr);
                                    Gson gson = new Gson();
                                    HomeListYaoWenBean homeListBean = gson.fromJson(newStr, HomeListYaoWenBean.class);

                                    int code = homeListBean.getCode();
                                    // Any other code leaves both the list and the stored id
                                    // unchanged.
                                    if (code == 200) {




                                        HomeListYaoWenBean.DataBean dataBean = homeListBean.getData();

                                        int pageId = dataBean.getId();
                                        // The id is saved before the duplicate check, so it
                                        // changes even when the page adds nothing. It becomes the
                                        // maxid of the next load-more.
                                        MyApplication.getSpUtils().putInt("news_pageID", pageId);

                                        List<HomeListYaoWenBean.DataBean.ListBean> mlist = dataBean.getList();
                                        //请求来的Url数据进行判断
                                        if (listBeans.containsAll(mlist)) {
                                            //包含所有内容
                                            ToastUtil.showShort(MyApplication.getContext(), "没有更多数据");
                                            // Matching uses ListBean's equals. An empty page
                                            // counts as contained in any list, so it also ends
                                            // here with the toast, and a null page throws and is
                                            // caught below.
                                            return;
                                        }

                                        // A new adapter and item list are built for every page
                                        // that adds entries, and all rows are rebuilt from
                                        // listBeans.
                                        multiTypeAdapter = new MultiTypeAdapter();
                                        multiTypeAdapter.register(HomeListData.class, new HomeListDataBind());
                                        recyclerView.setAdapter(multiTypeAdapter);
                                        items = new Items();
                                        // The entries are appended before the loop, so the rows
                                        // cover both old and new entries.
                                        listBeans.addAll(mlist);
                                        if (recyclerView != null) {
                                            for (int i = 0; i < listBeans.size(); i++) {
                                                // Each row carries the title, publish time, image,
                                                // the id as text and a fixed "0".
                                                HomeListData homeListData = new HomeListData(listBeans.get(i)
                                                        .getNewsTitle(), listBeans.get(i).getPublishTime(), 
                                                        listBeans.get(i).getImage(), String.valueOf(listBeans.get(i)
                                                        .getId()), "0");
                                                items.add(homeListData);
                                            }

                                            multiTypeAdapter.setItems(items);
                                            if (ifMove == 1) {
                                                // This moves the view to the start of the newly
                                                // added page. For example, 24 entries after a page
                                                // of 12 give position 12.
                                                MoveToPosition(mGridLayoutManager, recyclerView, listBeans.size
                                                        () - mlist.size());
                                            }
                                            //返回列表，并刷新
                                            multiTypeAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Error | RuntimeException error) {
                                    //这里是捕获神秘的错误
                                    error.getMessage();
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // A failure changes neither the list nor the stored id, so the
                                // next load-more sends the same maxid again.
                                if (photoPopupWindow != null) {
                                    photoPopupWindow.dismiss();
                                }
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadmore();//结束加载
                                    refreshLayout.finishRefresh();//结束加载
                                }
                            }
                        });
    }


    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager      设置RecyclerView对应的manager
     * @param mRecyclerView 当前的RecyclerView
     * @param n            要跳转的位置
     */
    public static void MoveToPosition(GridLayoutManager manager, RecyclerView mRecyclerView, int n) {
        LogUtil.d("-----------移动到---"+n);
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        // When the target is at or above the first visible row, scrollToPosition brings it into
        // view.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n<= lastItem) {
            // When the target is on screen, scrolling by its child's top offset brings it to the
            // top edge. For example, with rows 8 to 14 visible and n equal to 12, child 4 is used.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // When the target is below the last visible row, scrollToPosition brings it into view
            // without lining it up with the top.
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("---------onStart--要闻---");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("---------onResume--要闻---");
    }

    @Override
    public void onStop() {
        super.onStop();
        // This stops any indicator that is still running when the fragment stops. The request
        // itself is not cancelled, so its callbacks can still run later.
        if(refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }
        if(refreshLayout!=null&&refreshLayout.isLoading()){
            refreshLayout.finishLoadmore();
        }
        LogUtil.d("---------onStop--要闻---");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
        LogUtil.d("---------onDestroy--要闻---");
    }

}
