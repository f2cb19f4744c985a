/*
 * A WebView that applies the same settings whichever constructor is used, including inflation from
 * XML through the two-argument one.
 */
package com.fenravan.an.gold.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 内核 WebView：开启 JavaScript，链接在本页打开
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings();
    }

    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient is what keeps link loads inside this view; the plain client
        // adds no other behaviour.
        setWebViewClient(new WebViewClient());
    }
}
