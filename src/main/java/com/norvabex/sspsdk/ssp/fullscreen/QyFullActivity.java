/*
 * Shows a full-screen ad in its own activity. On creation it takes an AdHolder from SspDataHolder
 * and builds either a video view or a static view from it. It binds that view, applies settings,
 * renders it and adds it to fill the root container. Any render failure is logged, sent to
 * FeedbackReporter and to the holder's error listener, and then the activity finishes. The ad
 * view's callback is the normal way out, because the back key is ignored, and the view is released
 * when the activity is destroyed.
 */
package com.norvabex.sspsdk.ssp.fullscreen;

import android.os.Bundle;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cj.ad.ly.R;

import com.norvabex.sspsdk.constant.AdEvent;
import com.norvabex.sspsdk.feedback.FeedbackReporter;
import com.norvabex.sspsdk.internal.event.Callback;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.ssp.utils.SspDataHolder;
import com.norvabex.sspsdk.util.DisplayUtils;
import com.norvabex.sspsdk.util.LogUtils;

public class QyFullActivity extends AppCompatActivity {
    public FullscreenView adView;
    public AdInfo adData;
    public ViewGroup container;
    public ErrorListener errorListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setImmersive(this, true);
        setContentView(R.layout.qy_activity_trueview);

        // The container has to be looked up before renderAd runs, because renderAd adds the ad
        // view to it.
        container = findViewById(R.id.qy_reward_root);
        try {
            // A false result means there was no ad data, so there is nothing to show and the
            // activity closes at once.
            if (!renderAd()) {
                finish();
            }
        } catch (Exception e) {
            LogUtils.logError("ssp_fullscreen", "Activity render error", e);
            FeedbackReporter.getInstance().reportException("ssp_fullscreen", "Activity render error", e);
            reportError("Activity render error" + LogUtils.getStackTrace(e));
            finish();
        }
    }

    /**
     * Back presses are dropped, so the user can only leave through the ad view's callback or
     * through a failure that calls finish.
     */
    @Override
    public void onBackPressed() {
        // DON'T call super.onBackPressed() to not allow back action.
    }

    private boolean renderAd() {
        // The ad comes from a shared holder, not from intent extras. If the holder contains some
        // other type, this cast throws, and onCreate's catch reports the error and finishes.
        AdHolder adHolder = (AdHolder) SspDataHolder.getData();
        if (adHolder == null) {
            reportError("ad is empty when activity onCreate");
            return false;
        }
        this.adData = adHolder.adInfo;
        this.errorListener = adHolder.errorListener;

        // The ad's own isVideo flag decides which view class is created. Both classes are then
        // driven the same way through the FullscreenView API.
        if (adData.isVideo()) {
            adView = new FullscreenVideoView(this);
        } else {
            adView = new FullscreenView(this, null);
        }

        // Every event the view reports closes the activity, whatever its value.
        adView.bind(adData, adHolder.renderConfig, errorListener, new Callback() {
            @Override
            public void onCallback(Object event) {
                finish();
            }
        });
        // Settings and rendering come after bind, so the view already holds the ad data, the
        // render config and the listener when they run.
        adView.applySettings(adHolder.settings, adHolder.extras);
        adView.render();

        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    private void reportError(String errorInfo) {
        if (errorListener != null) {
            errorListener.onError(errorInfo);
        }

        // The failure event is sent whether or not an error listener was handed over.
        FeedbackReporter.getInstance().reportEvent(adData, AdEvent.AD_EVENT_FAILURE_HTTP_ERROR, "msg:" + errorInfo);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-apply the immersive mode when the window gets focus again
        if (hasFocus) {
            DisplayUtils.setImmersive(this, true);
        }
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the superclass teardown runs. Any exception thrown during
        // destroy is swallowed.
        try {
            if (adView != null) {
                adView.release();
            }

            super.onDestroy();
        } catch (Exception ignored) {
        }
    }
}
