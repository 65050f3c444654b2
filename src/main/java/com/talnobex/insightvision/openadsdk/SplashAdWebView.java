/*
 * A WebView that tracks whether the user has touched it. A public flag starts false and turns true
 * on the first press-down. Other code can read or reset the flag through the getter and setter to
 * decide whether the page may open external apps.
 */
package com.talnobex.insightvision.openadsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SplashAdWebView extends WebView {
    /**
     * Defaults to false on construction, so no external app call is allowed until a touch or an
     * explicit set.
     */
    public boolean allowedToCallExternalApp;

    public SplashAdWebView(Context context) {
        super(context);
    }

    public SplashAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SplashAdWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }


    public boolean getAllowedToCallExternalApp() {
        return allowedToCallExternalApp;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch by the user allows the page to open external apps
        if (event.getAction() == MotionEvent.ACTION_DOWN && !allowedToCallExternalApp) {
            allowedToCallExternalApp = true;
        }
        // The flag never consumes the touch, so scrolling and clicks still reach the WebView's
        // normal handling.
        return super.onTouchEvent(event);
    }

    /**
     * Setting false re-arms the gate, so the next press-down enables it again.
     */
    public void setAllowedToCallExternalApp(boolean allowedToCallExternalApp) {
        this.allowedToCallExternalApp = allowedToCallExternalApp;
    }
}
