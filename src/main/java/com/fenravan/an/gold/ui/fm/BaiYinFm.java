/*
 * Silver news tab that loads pages of entries by POST into a one-column RecyclerView with
 * pull-to-refresh and load-more. newInstance returns one shared instance, which onDestroy clears.
 * lazyLoad and refresh reset Pages_ID to 1 and call getListData with ifMove 0, which drops the
 * accumulated entries. Load-more increments Pages_ID and calls it with ifMove 1 to append. Each
 * response with new entries rebuilds the adapter from all accumulated entries, and every finished
 * request dismisses the popup and ends the refresh and load animations.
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
import com.fenravan.an.gold.bean.HomeListBaiYinBean;
import com.fenravan.an.gold.mutil.HomeListData;
import com.fenravan.an.gold.mutil.HomeListDataBind;
import com.fenravan.an.gold.ui.view.PhotoPopupWindow;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.utils.TimeUtils;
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

/**
 * <p>
 *  银
 * </p>
 */
public class BaiYinFm extends BaseFragment{
    /**
     * Holds one shared instance; newInstance returns the same fragment until it is destroyed.
     */
    private static BaiYinFm fragment;

    private RecyclerView recyclerView = null;
    public SmartRefreshLayout refreshLayout;
    private GridLayoutManager mGridLayoutManager = null;
    private MultiTypeAdapter multiTypeAdapter = null;
    private Items items = null;
    /**
     * Entries gathered over all loaded pages. getListData recreates it when ifMove is 0, and each
     * page with new entries is appended.
     */
    private List<HomeListBaiYinBean.DataBean> listBeans = null;
    /**
     * Number of the last page asked for; 1 after lazyLoad or a refresh.
     */
    private int Pages_ID =1;
    /**
     * Created in initView, shown by lazyLoad, and dismissed when a request succeeds or fails.
     */
    private PhotoPopupWindow photoPopupWindow =null;

    /**
     * Synchronized so that two simultaneous first calls cannot each create an instance.
     */
    public static synchronized BaiYinFm newInstance() {
        if (fragment == null) {
            fragment = new BaiYinFm();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_reclist_layout, viewGroup, false);
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.home_rec_list);
        photoPopupWindow = new PhotoPopupWindow(getActivity());
        refreshLayout = view.findViewById( R.id.smart_refresh);
        // Each new view gets its own layout manager; one cannot serve two RecyclerViews.
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        mGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MyApplication.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.mipmap.ic_rel_item_line));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Needs refreshLayout, which is looked up just above.
        mRefresh();
    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {
        if (photoPopupWindow != null) {
            // Shown centred over the list until the request started below finishes.
            photoPopupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
        }
        if (listBeans != null) {
            listBeans.clear();
        }
        Pages_ID = 1;
        getListData(""+Pages_ID, 0);
    }
    /**
     * ifMove 0 always sends page "1" and discards the accumulated list; any other value sends
     * page and appends to the list.
     */
    private void getListData(final String page, final int ifMove) {
        Map<String, String> postParams = new HashMap<>();
        if (ifMove == 0) {
            postParams.put("page", "1");
            if (listBeans != null) {
                listBeans.clear();
                listBeans = null;
            }
        } else {
            postParams.put("page", page);
        }
        // Guarantees a list for the callback's containsAll and addAll.
        if (listBeans == null) {
            listBeans = new ArrayList<>();
        }
        // The callback runs later, after listBeans has already been reset or kept by the branch
        // above.
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, getActivity(), "http://203.0.113.10/index.php/Home/interface2/silver_by",
                "home_baiyin", postParams, new HttpVolleyRequestInterface() {
                    @Override
                    public void onSuccess(String result) {
                        if (photoPopupWindow != null) {
                            photoPopupWindow.dismiss();
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        }
                        // Exceptions thrown while parsing JSON or create_time are caught below.
                        try {
                            String unicoded = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                            HomeListBaiYinBean homeListBaiYinBean = new Gson().fromJson(unicoded, HomeListBaiYinBean.class);
                            if (homeListBaiYinBean.getCode()== 200){
                                List<HomeListBaiYinBean.DataBean> dataBeanList = homeListBaiYinBean.getData();
                                // Uses DataBean equality. If every returned entry is already held,
                                // the page counts as no more data. An empty page also counts,
                                // because containsAll of an empty list is true.
                                if (listBeans.containsAll(dataBeanList)) {
                                    ToastUtil.showShort(MyApplication.getContext(), "没有更多数据");
                                } else {
                                    // Every new page rebuilds rows for all held entries, so the
                                    // third page of 10 gives 30 rows.
                                    multiTypeAdapter = new MultiTypeAdapter();
                                    multiTypeAdapter.register(HomeListData.class, new HomeListDataBind());
                                    recyclerView.setAdapter(multiTypeAdapter);
                                    items = new Items();
                                    listBeans.addAll(dataBeanList);
                                    if (recyclerView != null) {

                                        for (int i = 0; i < listBeans.size(); i++) {
                                            String title = listBeans.get(i).getTitle();
                                            // create_time must be a decimal string of a long
                                            // value; TimeUtils turns it into display text.
                                            String time = TimeUtils.longToString(Long.valueOf(listBeans.get(i).getCreate_time()));
                                            String thumb = listBeans.get(i).getThumb();
                                            String ID = String.valueOf(listBeans.get(i).getId());
                                            HomeListData homeListData = new HomeListData(title,time, thumb,ID,"3");
                                            items.add(homeListData);

                                        }
                                        multiTypeAdapter.setItems(items);
                                        // Only load-more scrolls, to index size minus 21: with 40
                                        // entries it goes to row 19.
                                        if (ifMove ==1){
                                            MoveToPosition(mGridLayoutManager,recyclerView,listBeans.size()-21);
                                        }
                                        multiTypeAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        }catch (Error | RuntimeException e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        // A failed load-more is asked for again by the next one.
                        if (ifMove == 1) Pages_ID--;
                        if (photoPopupWindow != null) {
                            photoPopupWindow.dismiss();
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        }
                    }
                });

    }

    /**
     * 滑动到指定位置
     *
     * @param mGridLayoutManager 布局
     * @param mRecyclerView      rec
     * @param n                  指定位置
     */
    public static void MoveToPosition(GridLayoutManager mGridLayoutManager, RecyclerView mRecyclerView, int n) {
        // The visible range decides the scroll. With rows 5 to 12 visible, n = 3 and n = 20 use
        // scrollToPosition, which only brings the row into view. n = 8 scrolls by that row's top
        // offset, so it lands at the top.
        int firstItem = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mGridLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Attached children are indexed from the first visible row, so n minus firstItem maps
            // the adapter position to its child.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    private void mRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (listBeans != null) {
                    listBeans.clear();
                }
                // Restarts from page 1, so the next load-more asks for page 2.
                Pages_ID = 1;
                getListData(""+Pages_ID, 0);
                // Ends the refresh animation after 1.5 s, whatever the response; the request
                // callbacks may end it sooner.
                refreshLayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advances the page counter before the request; a failed load-more moves it back.
                Pages_ID++;
                getListData(""+Pages_ID, 1);
                // Ends the load-more animation after 1.5 s, even if the request is still running.
                refreshLayout.finishLoadmore(1500);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d ("---------onStart--"+"白银"+"---");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d ("---------onResume--"+"白银"+"---");
    }

    /**
     * Stops any refresh or load-more animation still running, so none is left going while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        if (refreshLayout != null) {
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadmore();
            }
        }
        LogUtil.d ("---------onStop--"+"白银"+"---");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
        LogUtil.d ("---------onDestroy--"+"白银"+"---");
    }
}
