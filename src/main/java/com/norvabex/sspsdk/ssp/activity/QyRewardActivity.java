/*
 * Runs a full-screen sequence of reward ads, showing one ad view at a time. onCreate takes a
 * RewardAdInfo from SspDataHolder, builds every RewardAdView at the start, and shows the first.
 * RewardCallback events from the views then either move on with showNextAd or are passed to the
 * app's listener once the last ad is reached. Atomic flags make sure show and reward-verify reach
 * the listener at most once, and onDestroy releases every view and reports the close with the
 * reward outcome.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cj.ad.ly.R;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.constant.AdEvent;
import com.norvabex.sspsdk.internal.event.AdClickInfo;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.core.stat.AdRewardRecorder;
import com.norvabex.sspsdk.core.stat.StatReporter;
import com.norvabex.sspsdk.core.stat.StatType;
import com.norvabex.sspsdk.feedback.FeedbackReporter;
import com.norvabex.sspsdk.ssp.callback.RewardCallback;
import com.norvabex.sspsdk.ssp.reward.RewardAd;
import com.norvabex.sspsdk.ssp.reward.RewardAdInfo;
import com.norvabex.sspsdk.ssp.reward.RewardAdView;
import com.norvabex.sspsdk.ssp.reward.RewardVideoManager;
import com.norvabex.sspsdk.ssp.utils.SspDataHolder;
import com.norvabex.sspsdk.util.DisplayUtils;
import com.norvabex.sspsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class QyRewardActivity extends AppCompatActivity implements RewardCallback {
    /**
     * Index of the next ad to show, which also equals the number shown so far; showNextAd
     * increments it after adding a view.
     */
    public int playIndex;
    public int adCount;
    /**
     * Either portrait or landscape, resolved once in onCreate and given to every view builder.
     */
    public int orientation;
    public AdInfo currentAd;
    public QyAdSlot adSlot;
    public ViewGroup rootView;
    public RewardAdView currentView;
    public List<RewardAd> rewardAds;
    public List<RewardAdView> rewardViews;
    public IQyRewardVideoAd.IAdInteractionListener adListener;
    public boolean isMuted;
    /**
     * Lets only the first show event reach the listener, even if each ad view reports its own.
     */
    public final AtomicBoolean adShown = new AtomicBoolean(false);
    /**
     * Set once, when the last ad's reward is verified; onDestroy reads it for the close stat and
     * the reward record.
     */
    public final AtomicBoolean rewardVerified = new AtomicBoolean(false);

    public QyRewardActivity() {
        super();
        playIndex = 0;
        adCount = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_trueview);
        DisplayUtils.setFullScreen(this, true);
        try {
            // A wrong data type, or a null list from getRewardAds, throws into the catch below,
            // which reports code 4 and finishes.
            final RewardAdInfo rewardAdInfo = (RewardAdInfo) SspDataHolder.getData();
            List<RewardAd> rewardAdList = rewardAdInfo.getRewardAds();
            playIndex = 0;
            adCount = rewardAdList.size();
            rewardAds = rewardAdList;
            adSlot = rewardAdInfo.getAdSlot();
            adListener = rewardAdInfo.getListener();
            // A missing slot takes the error path with code 14 before any view is built.
            if (adSlot == null) {
                onVideoError(14, "ad is empty when activity onCreate");
                finish();
                return;
            }
            // The sensor value starts from the current configuration and is overridden by the
            // "orientation" intent extra. Any value other than portrait counts as landscape.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int sensor = getResources().getConfiguration().orientation;
            Intent intent;
            if ((intent = getIntent()) != null) {
                sensor = intent.getIntExtra("orientation", sensor);
            }
            if (sensor == Configuration.ORIENTATION_PORTRAIT) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
            if (!DisplayUtils.isOrientationFixed(this)) {
                // The rotation picks the landscape variant: ROTATION_90 gives LANDSCAPE and any
                // other rotation gives REVERSE_LANDSCAPE. Nothing is requested when the
                // orientation is fixed.
                setRequestedOrientation(sensor == Configuration.ORIENTATION_PORTRAIT ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        (rotation == Surface.ROTATION_90 ?
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE));
            }
            // The slot supplies the first mute state; after that, showNextAd carries it from each
            // outgoing view to the next.
            isMuted = adSlot.isMute();
            rootView = findViewById(R.id.qy_reward_root);
            View contentView = findViewById(android.R.id.content);
            contentView.setBackgroundColor(Color.BLACK);
            contentView.setOnApplyWindowInsetsListener(new InsetsListener(this));

            // All views must exist before showNextAd, which reads rewardViews by index.
            buildRewardViews();
            showNextAd();
        } catch (Exception e) {
            LogUtils.logError("ssp_reward", "create", e);
            onVideoError(4, "Activity render error" + LogUtils.getStackTrace(e));
            finish();
        }
    }

    private void buildRewardViews() {
        rewardViews = new ArrayList<>(adCount);
        for (int i = 0; i < adCount; ++i) {
            RewardAd rewardAd = rewardAds.get(i);
            // The slot's auto-download setting is copied into each AdInfo before its view is
            // built, so the view sees it.
            rewardAd.getAdInfo().setAutoDownloadInLandingPage(adSlot.isAutoDownloadInLandingPage());
            // Video ads use the video builder, which also takes the RewardAd; other ads use the
            // plain builder. Both get their index and the total count.
            RewardAdView rewardAdView = rewardAd.isVideoAd() ?
                            RewardVideoManager.videoBuilder().rewardAd(rewardAd)
                                    .activity(this)
                                    .adInfo(rewardAd.getAdInfo())
                                    .callback(this)
                                    .orientation(orientation)
                                    .mute(isMuted)
                                    .adSlot(adSlot)
                                    .position(i, adCount)
                                    .fromActivity(true)
                                    .build() :
                            RewardAdView.builder().activity(this)
                                    .adInfo(rewardAd.getAdInfo())
                                    .callback(this)
                                    .orientation(orientation)
                                    .mute(isMuted)
                                    .adSlot(adSlot)
                                    .position(i, adCount)
                                    .fromActivity(true)
                                    .build();
            rewardViews.add(rewardAdView);
        }
    }

    @Override
    public void onRewardReceived(HashMap<String, Object> reward) {

        // Only the last ad's reward reaches the listener; this path does not set rewardVerified or
        // send feedback.
        if (!hasMoreAds() && adListener != null) {
            adListener.onRewardVerify(reward);
        }
    }

    @Override
    public void onRewardVerify(HashMap<String, Object> reward) {
        // Rewards before the last ad are ignored, and compareAndSet lets the listener call and the
        // incentive feedback happen only once.
        if (hasMoreAds() || !rewardVerified.compareAndSet(false, true)) {
            return;
        }

        if (adListener != null) {
            adListener.onRewardVerify(reward);
        }
        // report ad feedback event.
        FeedbackReporter.getInstance().reportEvent(currentAd, AdEvent.AD_EVENT_INCENTIVETASK, null);
    }

    @Override
    public void onAdClose() {
        // The activity finishes and close feedback is sent whether or not a listener is set.
        if (adListener != null) {
            LogUtils.info("reward Ad close。");
            adListener.onAdClose();
        }
        finish();
        FeedbackReporter.getInstance().reportEvent(currentAd, AdEvent.AD_EVENT_CLOSE, null);
    }

    @Override
    public void onAdShow() {
        if (!adShown.compareAndSet(false, true)) {
            return;
        }

        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    @Override
    public void onAdClicked(AdClickInfo clickInfo) {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    @Override
    public void onAdComplete() {
        // The sequence moves on only when ads remain and the current ad's adSourceArbitrage is 0;
        // otherwise the listener gets completion.
        if (hasMoreAds() && currentAd.getConfig().adSourceArbitrage == 0) {
            showNextAd();
        } else if (adListener != null) {
            adListener.onVideoComplete();
        }
    }

    @Override
    public void onAdSkip() {
        // Skip feedback is sent after any advance, so it reads currentAd as showNextAd left it.
        if (hasMoreAds()) {
            showNextAd();
        }
        FeedbackReporter.getInstance().reportEvent(currentAd, AdEvent.AD_EVENT_SKIP, null);
    }

    @Override
    public void onVideoError(int code, String msg) {
        // The error reaches the listener and feedback for the last ad, before any ad is shown
        // (onCreate's errors) or when adSourceArbitrage is non-zero; otherwise the next ad plays
        // and the error is not forwarded.
        if (!hasMoreAds() || currentAd == null || currentAd.getConfig().adSourceArbitrage != 0) {
            if (adListener != null) {
                adListener.onVideoError(code, msg);
            }
            // send failed feedback when last one.
            FeedbackReporter.getInstance().reportEvent(currentAd, AdEvent.AD_EVENT_FAILURE_HTTP_ERROR,
                    "error:" + code + "msg:" + msg);
        } else {
            showNextAd();
        }
    }

    private boolean hasMoreAds () {
        // showNextAd stops incrementing at adCount, so this equals playIndex < adCount. For
        // example, with 3 ads it is true after the first is shown (index 1) and false after the
        // third (index 3).
        return playIndex != adCount;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen mode is applied again every time the window regains focus.
        if (hasFocus) {
            DisplayUtils.setFullScreen(this, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every view that was built is released, including ones never shown.
        if (rewardViews != null) {
            for (RewardAdView rewardAdView : rewardViews) {
                rewardAdView.release();
            }
        }

        HashMap<String, String> extCustom = new HashMap<>();
        // The close stat carries "rewarded:1" or "rewarded:0" depending on whether the final
        // reward was verified.
        extCustom.put("extCustom", (rewardVerified.get() ? "rewarded:1" : "rewarded:0"));
        StatReporter.getInstance().reportStat(StatType.ST_CLOSE, currentAd, extCustom);
        if (rewardVerified.get() && currentAd != null) {
            AdRewardRecorder.getInstance().record(currentAd, 1);
        }
    }

    private void showNextAd () {
        // Does nothing once every ad has been shown. The first ad is added with no animation. Each
        // later one takes the outgoing view's mute state, and that view shrinks in a 400 ms
        // circular reveal from its top-right corner.
        if (playIndex < adCount) {
            if (playIndex == 0) {
                currentAd = rewardAds.get(playIndex).getAdInfo();
                currentView = rewardViews.get(playIndex);
            } else {
                isMuted = currentView.isMute();
                View outgoingView = currentView;
                int cx = outgoingView.getWidth();
                int cy = 0;
                // The start radius reaches the far corner; for example, a 1080×1920 view gives
                // hypot(1080, 1920) ≈ 2203 px, shrinking to 0.
                float startRadius = (float) Math.hypot(cx, outgoingView.getHeight());

                Animator anim = ViewAnimationUtils.createCircularReveal(outgoingView, cx, cy, startRadius, 0);
                anim.setDuration(400);
                anim.addListener(new RevealAnimatorListener(this, outgoingView));
                anim.start();
                currentAd = rewardAds.get(playIndex).getAdInfo();
                currentView = rewardViews.get(playIndex);
                if (isMuted) {
                    currentView.mute();
                } else {
                    currentView.unmute();
                }
            }
            // The new view goes in at index 0, so it is drawn beneath the outgoing view while that
            // view animates away.
            rootView.addView(currentView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            playIndex ++;
        }
    }
}
