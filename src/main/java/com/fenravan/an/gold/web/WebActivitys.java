/*
 * Opens a page in the X5WebView from the layout and drives its toolbar and progress bar from
 * intent extras. The title, the hidden toolbar and the fit-to-screen choice are all applied in
 * init before the url is loaded, so they hold from the first page.
 */
package com.fenravan.an.gold.web;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenravan.an.gold.R;
import com.fenravan.an.gold.base.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页：extras baseUrl, titleString, toobarClose (隐藏标题栏), setting (页面适应屏幕)
 */
public class WebActivitys extends BaseActivity {

    private X5WebView mWebView = null;
    private ProgressBar mProgressBar = null;

    @Override
    public void init() {
        mWebView = findViewById(R.id.webs);
        mProgressBar = findViewById(R.id.web_progress);
        ((TextView) findViewById(R.id.text_toobar_name)).setText(getIntent().getStringExtra("titleString"));
        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getBooleanExtra("toobarClose", false)) {
            // GONE also frees the toolbar's space for the page.
            findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
        if (getIntent().getBooleanExtra("setting", false)) {
            // Wide viewport honours the page's viewport tag, and overview mode zooms out so the
            // page width fits the screen.
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar stays visible for every value below 100 and hides at 100.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("baseUrl"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }
}
