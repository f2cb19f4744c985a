/*
 * Shows system message titles in a one-column list, refetched from the server each time the
 * activity starts. onCreate sets up the views, and onStart clears the old list and calls getHttps.
 * On a successful response the text is decoded and parsed into LiveDataBean. If the code is 200,
 * the entries are reversed and a new MultiTypeAdapter is filled with one SystemMsgData row per
 * title, then the list size is passed to RecUtils.MoveToPosition. A failed request changes
 * nothing.
 */
package com.fenravan.an.gold.ui.ac;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.fenravan.an.gold.bean.LiveDataBean;
import com.fenravan.an.gold.mutil.SystemMsgData;
import com.fenravan.an.gold.mutil.SystemMsgDataBind;
import com.fenravan.an.gold.utils.RecUtils;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * <p>
 *  系统消息
 * </p>
 */
public class SystemSmsActivity extends AppCompatActivity {
    private RecyclerView recyclerView = null;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Entries from the last successful response; null until the first one arrives, and replaced on
     * each one.
     */
    private List<LiveDataBean.DataBean.ListBean> list = null;
    private GridLayoutManager mGridLayoutManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_sms);
        MyApplication.addActivity(this);
        // init must run here because onCreate always precedes onStart, whose request callback uses
        // recyclerView and mGridLayoutManager.
        init();
        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start no response has arrived yet, so list is still null; on later starts
        // the previous entries are dropped before refetching.
        if (list != null) {
            list.clear();
        }
        // Runs on every start, so coming back to this screen reloads the messages.
        getHttps();
    }

    private void getHttps() {
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.GET, SystemSmsActivity.this, "http://203.0.113.10/index.php/Home/Interface/liveNews",
                "livies", null, new HttpVolleyRequestInterface() {
                    @Override
                    public void onSuccess(String result) {

                        String unicoded = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                        // An empty decoded result skips both parsing and the scroll below.
                        if (!TextUtils.isEmpty(unicoded)) {
                            // Removes every '#' from the decoded text before Gson parses it,
                            // including any inside message titles; Gson reads the escapes.
                            String volleystring = unicoded.replace("#","");
                            LiveDataBean liveDataBean = new Gson().fromJson(volleystring, LiveDataBean.class);
                            // With any other code the current adapter and rows stay on screen.
                            if (liveDataBean.getCode()==200){
                                LiveDataBean.DataBean data = liveDataBean.getData();
                                list = data.getList();
//                        多布局
                                Collections.reverse(list);
                                // Each successful response builds a new adapter and replaces the
                                // previous one instead of updating it.
                                multiTypeAdapter = new MultiTypeAdapter();
                                multiTypeAdapter.register(SystemMsgData.class,new SystemMsgDataBind());
                                recyclerView.setAdapter(multiTypeAdapter);
                                Items items = new Items();
                                // Only the title of each entry reaches its row.
                                for (int i = 0; i < list.size(); i++) {
                                    LiveDataBean.DataBean.ListBean listBean = list.get(i);
                                    items.add(new SystemMsgData(listBean.getTitle()));
                                }
                                multiTypeAdapter.setItems(items);
                                multiTypeAdapter.notifyDataSetChanged();
                            }

                            // Runs whether or not the code was 200, using whatever list holds at
                            // that point.
                            if (mGridLayoutManager != null && recyclerView != null && list != null) {
                                // Passes the count, which is one past the last index: for five
                                // messages it passes 5, while the last row is at 4.
                                RecUtils.MoveToPosition(mGridLayoutManager, recyclerView, list.size());
                            }
                        }
                    }


                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
    }

    private void init() {
        TextView toolbarname = findViewById(R.id.text_toobar_name);
        toolbarname.setText("系统消息");
        recyclerView = findViewById(R.id.rec_messge);
        // A span count of 1 makes the grid a plain vertical list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }
}
