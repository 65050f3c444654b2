/*
 * A WebView for landing pages that turns on JavaScript and DOM storage, and fits pages to its
 * width.
 */
package com.norvabex.sspsdk.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The landing page's WebView, with scripts and DOM storage on.
 */
public class QyWebViewCore extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public QyWebViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Honors the page's viewport width, and the next line loads the page zoomed out so its
        // full width is visible.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
