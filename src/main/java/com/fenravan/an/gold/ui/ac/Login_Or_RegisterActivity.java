/*
 * Shows either the login or the register fragment in login_frame and sets the toolbar title to
 * match. The starting choice comes from the stute extra, and a broadcast on the register action
 * switches back to login; the receiver is registered in init and unregistered in onDestroy.
 */
package com.fenravan.an.gold.ui.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenravan.an.gold.R;
import com.fenravan.an.gold.base.BaseActivity;
import com.fenravan.an.gold.ui.fm.LoginFm;
import com.fenravan.an.gold.ui.fm.RegisterFm;

/**
 * 登录 / 注册：stute 0 登录，1 注册；注册成功的广播回到登录
 */
public class Login_Or_RegisterActivity extends BaseActivity {

    private TextView text_toobar_name = null;

    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFragment(0);
        }
    };

    @Override
    public void init() {
        text_toobar_name = findViewById(R.id.text_toobar_name);
        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerReceiver(registerReceiver, new IntentFilter("com.fenravan.an.futures.Register"));
        // A missing extra counts as 0, so the screen opens on login by default.
        showFragment(getIntent().getIntExtra("stute", 0));
    }

    private void showFragment(int stute) {
        // Only 1 selects register; any other value, such as 2 or -1, shows login.
        Fragment fragment = stute == 1 ? RegisterFm.newInstance() : LoginFm.newInstance();
        text_toobar_name.setText(stute == 1 ? "注册" : "登录");
        // replace drops whatever fragment the frame held, so switching never stacks fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(registerReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_register;
    }
}
