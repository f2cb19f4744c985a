/*
 * Fixes the start order for every screen: set the layout from getLayoutId, register with
 * MyApplication, then call init, so init can already use findViewById.
 */
package com.fenravan.an.gold.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenravan.an.gold.MyApplication;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        MyApplication.addActivity(this);
        init();
    }

    public abstract void init();

    public abstract int getLayoutId();
}
