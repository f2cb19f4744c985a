/*
 * Shows one of two paged news lists in a single-column RecyclerView, picked by the "baseStute"
 * intent extra: "1" loads HomeListYaoWenBean items from the title endpoint, and any other value
 * loads JieShuoBean items from the analysis endpoint. onResume and pull-to-refresh clear the
 * chosen list and fetch its first page. Load-more reads the cursor id that the previous reply
 * saved in shared preferences ("hangye_ID" or "jieshu_ID") and requests the page after it. Each
 * new page is appended to the in-memory list, and a fresh adapter is then filled from the whole
 * list.
 */
package com.fenravan.an.gold.ui.ac;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.api.HttpVolleyRequestInterface;
import com.fenravan.an.gold.base.BaseActivity;
import com.fenravan.an.gold.bean.HomeListYaoWenBean;
import com.fenravan.an.gold.bean.JieShuoBean;
import com.fenravan.an.gold.mutil.HomeListData;
import com.fenravan.an.gold.mutil.HomeListDataBind;
import com.fenravan.an.gold.mutil.ListBeanDataBind;
import com.fenravan.an.gold.utils.RecUtils;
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

public class RecActivity extends BaseActivity {

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout refreshLayout = null;
    private GridLayoutManager gridLayoutManager = null;
    private TextView text_toobar_name = null;

    private RefreshHandler mRefreshHandler = null;

    /**
     * Selects the data source: "1" means the industry-news endpoint and any other value the
     * analysis endpoint. init overwrites this default with the intent extra, and onResume, refresh
     * and load-more all branch on it.
     */
    String stute = "1";

    @Override
    public void init() {
        recyclerView = findViewById(R.id.rec_find);
        refreshLayout = findViewById(R.id.refreshLayout);
        text_toobar_name = findViewById(R.id.text_toobar_name);


        stute = getIntent().getStringExtra("baseStute");

        String title = getIntent().getStringExtra("baseTitle");

        // Registers the refresh and load-more listeners, so refreshLayout must already be looked
        // up above.
        mRefresh();

        // A one-span grid acts as a plain vertical list. It is kept in a field because the
        // load-more path passes it to RecUtils.MoveToPosition.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(MyApplication.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.mipmap.ic_rel_item_line));
        recyclerView.addItemDecoration(itemDecoration);

        // Falls back to the fixed heading when the launching intent gives no title.
        if (!TextUtils.isEmpty(title)) {
            text_toobar_name.setText(title);
        } else {
            text_toobar_name.setText("行业动态");
        }

        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after init and on every return to the screen, so each visit starts again
        // from the first page of the selected list.
        if (stute.equals("1")) {
            if (listBeans != null) listBeans.clear();
            getListData("", 0);
        } else {
            if (listBeans2 != null) listBeans2.clear();
            getNewListData("", 0);
        }

    }

    private MultiTypeAdapter multiTypeAdapter;
    private Items items;

    /**
     * Holds every industry-news item received since the last first-page load, across all appended
     * pages.
     */
    private List<HomeListYaoWenBean.DataBean.ListBean> listBeans = null;

    /**
     * ids is the cursor sent as "maxid". ifMove 0 means load the first page and reset state.
     * ifMove 1 means append the next page and scroll to it.
     */
    private void getListData(String ids, final int ifMove) {
        Map<String, String> mRequests = new HashMap<>();
        mRequests.put("page", "9");
        // A first-page load sends maxid 0 and zeroes the stored cursor. Load-more then does
        // nothing until this reply stores a new id, because it skips an id of 0.
        if (ifMove == 0) {
            mRequests.put("maxid", "0");
            MyApplication.getSpUtils().putInt("hangye_ID", 0);

            if (listBeans != null) {
                listBeans.clear();
                listBeans = null;
            }
        } else {
            mRequests.put("maxid", ids);
        }

        // Recreates the list that the first-page branch just dropped, so the success callback
        // always has a list to append to.
        if (listBeans == null) listBeans = new ArrayList<>();

        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, this,
                "http://203.0.113.1/index.php?c=Interface&a=title", "service_lunbo", mRequests, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {
                // Stops whichever spinner is showing as soon as any reply arrives, before the
                // reply is parsed.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout != null && refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                try {
                    // Unicode escapes in the raw reply are decoded before Gson parses it.
                    final String json = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                    HomeListYaoWenBean homeListYaoWenBean = new Gson().fromJson(json, HomeListYaoWenBean.class);
                    if (homeListYaoWenBean.getCode() == 200) {
                        HomeListYaoWenBean.DataBean dataBean = homeListYaoWenBean.getData();
                        int id = dataBean.getId();
                        // The id from this reply becomes the cursor for the next load-more
                        // request.
                        MyApplication.getSpUtils().putInt("hangye_ID", id);
                        List<HomeListYaoWenBean.DataBean.ListBean> listBean2 = dataBean.getList();
                        // If every item in the new page is already in the list, the page counts as
                        // the end of the data and only a toast is shown. An empty page also passes
                        // containsAll, so an empty reply shows the toast too.
                        if (listBeans.containsAll(listBean2)) {
                            ToastUtil.showShort(MyApplication.getContext(), "没有更多数据");
                        } else {
                            // A new adapter and Items are built on each page and filled from the
                            // whole accumulated list, not just the new items.
                            multiTypeAdapter = new MultiTypeAdapter();
                            multiTypeAdapter.register(HomeListData.class, new HomeListDataBind());
                            recyclerView.setAdapter(multiTypeAdapter);
                            items = new Items();
                            listBeans.addAll(listBean2);
                            if (recyclerView != null) {
                                for (int i = 0; i < listBeans.size(); i++) {
                                    String title = listBeans.get(i).getNewsTitle();
                                    String time = listBeans.get(i).getPublishTime();
                                    String images = listBeans.get(i).getImage();
                                    // The item id, as a string, goes into the slot that
                                    // HomeListData receives as a url, and every row gets the type
                                    // tag "4".
                                    String url = String.valueOf(listBeans.get(i).getId());
                                    HomeListData homeListData = new HomeListData(title, time
                                            , images, url, "4");
                                    items.add(homeListData);
                                }
                                multiTypeAdapter.setItems(items);
                                if (ifMove == 1) {
                                    // Scrolls to the first row of the new page. For example, 9 old
                                    // items plus 9 new give a size of 18, so the target is 18 - 9
                                    // = 9.
                                    RecUtils.MoveToPosition(gridLayoutManager, recyclerView, listBeans.size() - listBean2.size());
                                }
                                multiTypeAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                } catch (Error | RuntimeException e) {
                    // Any parse error or missing field in the reply ends up here, and the list and
                    // adapter stay as they were.
                    e.getMessage();
                }
            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }

    /**
     * Holds every analysis item received since the last first-page load.
     */
    private List<JieShuoBean.DataBean.ListBean> listBeans2 = null;

    private void getNewListData(String maxid, final int ifMove) {
        if (listBeans2 == null) listBeans2 = new ArrayList<>();

        Map<String, String> mRequests = new HashMap<>();
        // An id is sent only for a real cursor. An empty or "0" maxid sends no id and resets the
        // stored cursor, which makes this a first-page request.
        if (!TextUtils.isEmpty(maxid) && !maxid.equals("0")) {
            mRequests.put("id", maxid);
        } else {
            MyApplication.getSpUtils().putInt("jieshu_ID", 0);
        }
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.POST, this,
                "http://203.0.113.1/index.php/Home/interface/analysis", "service_lunbo", mRequests, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    final String json = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                    JieShuoBean jieShuoBean = new Gson().fromJson(json, JieShuoBean.class);
                    if (jieShuoBean.getCode() == 200) {
                        JieShuoBean.DataBean dataBean = jieShuoBean.getData();
                        // The id arrives as a string. A non-numeric value throws here, the catch
                        // below takes it, and the page is skipped.
                        MyApplication.getSpUtils().putInt("jieshu_ID", Integer.valueOf(dataBean.getId()));
                        List<JieShuoBean.DataBean.ListBean> listBean2 = dataBean.getList();
                        // The same end-of-data test as the industry list: a page that adds nothing
                        // new, or an empty page, only shows the toast.
                        if (listBeans2.containsAll(listBean2)) {
                            ToastUtil.showShort(MyApplication.getContext(), "没有更多数据");
                        } else {
                            multiTypeAdapter = new MultiTypeAdapter();
                            multiTypeAdapter.register(JieShuoBean.DataBean.ListBean.class, new ListBeanDataBind());
                            recyclerView.setAdapter(multiTypeAdapter);
                            items = new Items();
                            listBeans2.addAll(listBean2);
                            if (recyclerView != null) {
                                JieShuoBean.DataBean.ListBean listBean = null;
                                for (int i = 0; i < listBeans2.size(); i++) {
                                    // Each accumulated item is copied into a new ListBean with its
                                    // title, name, time and url before it is added to the items.
                                    listBean = new JieShuoBean.DataBean.ListBean(listBeans2.get(i).getTitle(), listBeans2.get(i).getName(),
                                            listBeans2.get(i).getTime(), listBeans2.get(i).getUrl());
                                    items.add(listBean);
                                }
                                multiTypeAdapter.setItems(items);
                                if (ifMove == 1) {
                                    // This list scrolls to the size minus a fixed 22 rather than
                                    // minus the page size. For example, 44 items target row 22.
                                    RecUtils.MoveToPosition(gridLayoutManager, recyclerView, listBeans2.size() - 22);
                                }
                                multiTypeAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (Error | RuntimeException e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }


    private void mRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh repeats the onResume path: clear the current list and fetch page one.
                if (stute.equals("1")) {
                    if (listBeans != null) listBeans.clear();
                    getListData("", 0);
                } else {
                    if (listBeans2 != null) listBeans2.clear();
                    getNewListData("", 0);
                }
                if (mRefreshHandler != null) {
                    // With a handler present, the spinner is stopped 1500 ms later by a message.
                    // Without one, it is stopped at once, and the network reply may stop it again.
                    mRefreshHandler.sendEmptyMessageDelayed(RefreshHandlerREFRESH, 1500);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (stute.equals("1")) {
                    // Load-more requests the next page only when a previous reply has stored a
                    // non-zero cursor. Otherwise no request is made and only the spinner is
                    // stopped.
                    int id = MyApplication.getSpUtils().getInt("hangye_ID", 0);
                    if (id != 0) {
                        getListData(id + "", 1);
                    }
                } else {
                    int id = MyApplication.getSpUtils().getInt("jieshu_ID", 0);
                    if (id != 0) {
                        getNewListData(id + "", 1);
                    }
                }
                if (mRefreshHandler != null) {
                    mRefreshHandler.sendEmptyMessageDelayed(RefreshHandlerLOADE, 1500);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Message codes read by RefreshHandler: 1 ends a refresh and 2 ends a load-more.
     */
    final int RefreshHandlerREFRESH = 1;
    final int RefreshHandlerLOADE = 2;

    /**
     * Ends the spinner that matches the message code. Messages that arrive when refreshLayout is
     * null are ignored.
     */
    public class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshLayout == null) {
                return;
            }

            switch (msg.what) {
                case RefreshHandlerREFRESH:
                    refreshLayout.finishRefresh();
                    break;
                case RefreshHandlerLOADE:
                    refreshLayout.finishLoadmore();
                    break;
            }
        }
    }


    @Override
    public int getLayoutId() {
        // init uses the view ids rec_find, refreshLayout, text_toobar_name and image_toobar_close,
        // so this layout must contain all of them.
        return R.layout.rec_list_layout;
    }
}
