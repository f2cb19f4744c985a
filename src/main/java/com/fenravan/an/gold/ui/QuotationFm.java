/*
 * Tab that shows a remote web page in an X5WebView. initView finds the web view, configures it
 * through setX5web and attaches a client that drives the progress bar, while lazyLoad starts the
 * load, so the page is fetched only once that hook runs. Links to the inner detail page open in
 * WebActivitys instead of inside this view.
 */
package com.fenravan.an.gold.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenravan.an.gold.R;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.web.WebActivitys;
import com.fenravan.an.gold.web.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class QuotationFm extends  BaseFragment {
    private X5WebView mWebView=null;
    private ProgressBar mProgressBar=null;

    private static QuotationFm fragment;

    /**
     * Returns one shared instance until onDestroy clears it; it is synchronized so concurrent
     * first calls create only one.
     */
    public static synchronized QuotationFm newInstance() {
        if (fragment == null) {
            fragment = new QuotationFm();
        }

        return fragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quotation_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        mWebView=view.findViewById(R.id.webs);
        // Runs before mProgressBar is found; setX5web does not touch the bar, and the progress
        // client below is attached only after both are set.
        setX5web();
        mProgressBar = view.findViewById(R.id.progressBar1);
        if (mWebView==null)
            return;
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar is hidden, and any lower value shows it and sets the progress;
                // the visibility checks skip setVisibility when the state already matches.
                if (newProgress == 100) {
                    if ( mProgressBar.getVisibility() != View.INVISIBLE){
                        //progressBar停止
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        // 开始加载
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    //进度条
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }
    @Override
    protected void initListener() {

    }
    @Override
    protected void lazyLoad() {
        if (mWebView==null)
            return;

        mWebView.loadUrl("http://203.0.113.10/Application/Home/View/Index/hq.html");
    }


    private void setX5web(){
        if (mWebView==null)
            return;

        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the web view's own long-press
                // handling never runs.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The detail path is matched by substring, so query strings or fragments after it
                // still match. Returning true tells the web view not to load the link itself, and
                // false lets it load any other link.
                if (url.contains("http://203.0.113.10/Application/Home/View/Index/hq_inner2.html")){
                    startActivity(new Intent(getContext(),WebActivitys.class).putExtra("baseUrl",url)
                            .putExtra("setting",true)
                            .putExtra("titleString","详情"));
                    return true;
                }
                return false;
            }
        });
        initHardwareAccelerate();
    }

    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is the API level as a string, and HONEYCOMB is level 11. On that
            // level and later, the whole host window is hardware accelerated, not just this
            // fragment.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
                getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
    }
}
