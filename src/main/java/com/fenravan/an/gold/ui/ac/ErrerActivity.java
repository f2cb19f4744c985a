/*
 * Shows an error screen whose one button asks the PackageManager for the launch intent of the
 * package "com.fenravan.an.gold" and starts it, or shows a toast when no such intent exists.
 */
package com.fenravan.an.gold.ui.ac;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.fenravan.an.gold.R;
import com.fenravan.an.gold.base.BaseActivity;

public class ErrerActivity extends BaseActivity {


    @Override
    public void init() {

        findViewById(R.id.btn_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.fenravan.an.gold");
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry.
                if (intent == null) {
                    Toast.makeText(ErrerActivity.this, "未安装", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(intent);
                }


            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_error;
    }
}
