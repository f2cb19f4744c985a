/*
 * Hosts the four bottom-tab fragments in one frame and repaints its bar and background on a skin
 * broadcast. init builds the tab and fragment arrays in the same order, so one index picks both a
 * TextView and its fragment, then opens index 0. The receiver registered in init has to be
 * unregistered in onDestroy.
 */
package com.fenravan.an.gold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenravan.an.gold.base.BaseActivity;
import com.fenravan.an.gold.ui.MineFm;
import com.fenravan.an.gold.ui.NewsFm;
import com.fenravan.an.gold.ui.QuotationFm;
import com.fenravan.an.gold.ui.ServiceFm;

/**
 * 主页：底部四个标签 资讯 / 行情 / 服务 / 我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView[] tabs = null;
    private Fragment[] fragments = null;
    /**
     * Null until the first showTab; afterwards the fragment currently shown in main_frame.
     */
    private Fragment current = null;

    private BroadcastReceiver skinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setSkin();
        }
    };

    @Override
    public void init() {
        tabs = new TextView[]{findViewById(R.id.tab_news), findViewById(R.id.tab_quotation),
                findViewById(R.id.tab_service), findViewById(R.id.tab_mine)};
        fragments = new Fragment[]{NewsFm.newInstance(), QuotationFm.newInstance(),
                ServiceFm.newInstance(), MineFm.newInstance()};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        registerReceiver(skinReceiver, new IntentFilter("com.fenravan.an.futures.HUANFU"));
        setSkin();
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Matching is by reference against the four tab views; any other view changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            // Hiding instead of removing keeps each fragment's view and state, so switching back
            // needs no rebuild.
            transaction.hide(current);
        }
        current = fragments[index];
        // A fragment is added on its first selection and only shown after that; reselecting the
        // current tab hides and shows it in one transaction, so it stays visible.
        if (current.isAdded()) {
            transaction.show(current);
        } else {
            transaction.add(R.id.main_frame, current);
        }
        // Does not throw after the state is saved; the transaction itself runs later on the main
        // thread.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.bottom_select_colors : R.color.bottom_unselect_colors));
        }
    }

    /**
     * 换肤：mode 1 浅色，mode 2 深色
     */
    private void setSkin() {
        // Only a stored 2 gives the dark skin; the default 1 and any other value give the light
        // one.
        boolean dark = MyApplication.getSpUtils().getInt("mode", 1) == 2;
        findViewById(R.id.main_bottom).setBackgroundColor(getResources().getColor(dark ? R.color.skin2_bar : R.color.skin1_bar));
        findViewById(R.id.main_root).setBackgroundColor(getResources().getColor(dark ? R.color.skin2_background : R.color.skin1_background));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(skinReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
