/*
 * Hosts a content feed fragment with a reward panel that counts down while feed items play. Once
 * the countdown reaches zero the user can watch a rewarded video ad to claim the reward. onCreate
 * reads the reward settings from the intent, loads the content page and starts a 50 ms main-thread
 * tick. The page's play, pause and stop callbacks set itemPlaying, which decides whether a tick
 * advances the countdown. Each reward raises rewardCountNow and restarts the countdown, and the
 * panel hides and ticking stops once rewardCountNow reaches rewardCount.
 */
package cj.mobile.content.videoContent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cj.ad.ly.R;
import cj.mobile.view.CircularProgressView;

import com.kwad.sdk.api.KsContentPage;

import callback.RewardListenerHolder;

import listener.ContentPageCallback;
import listener.RewardVideoAdListener;

import dialog.LoadingDialog;

import ad.ContentPageLoader;
import ad.RewardVideoAd;

/**
 * 视频内容页，观看激励视频后显示领取倒计时
 */
public class CJVideoContentActivity extends FragmentActivity {
    public RewardVideoAd adManager;
    /**
     * Set when a show was requested before the ad finished loading; onAdReady clears it so the ad
     * is shown exactly once.
     */
    public boolean pendingAd;
    public boolean itemPlaying;
    /**
     * Playback window in ms. Each playing tick subtracts 50, so after 100 ticks it reaches 0 and
     * remainingMillis stops advancing until onItemRestart resets it to 5000.
     */
    public int countdownMillis = 5000;
    public String contentId;
    public String rewardId;
    /**
     * In seconds; remainingMillis is this times 1000 and is reset to that value on every reward.
     */
    public int rewardTime;
    public int remainingMillis;
    public int rewardCount;
    public int rewardCountNow;
    public LinearLayout rewardPanel;
    public CircularProgressView progressView;
    public TextView downTextView;
    public TextView countTextView;
    public Activity activity;

    public CJVideoContentActivity() {
        adManager = RewardVideoAd.getInstance();
    }

    public Handler timerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // When no item is playing, or the playback window is used up, the tick only
            // reschedules itself and keeps polling.
            if (itemPlaying && countdownMillis > 0) {
                countdownMillis -= 50;
                if (rewardCountNow < rewardCount) {
                    rewardPanel.setVisibility(View.VISIBLE);
                    remainingMillis -= 50;
                    countTextView.setText(rewardCountNow + "/" + rewardCount);
                    if (remainingMillis > 0) {
                        // Integer division shows whole seconds, e.g. 29950 ms gives "29".
                        downTextView.setText(remainingMillis / 1000 + "");
                        rewardPanel.setEnabled(false);
                        timerHandler.sendEmptyMessageDelayed(1, 50);
                        // Progress uses a 0–10000 scale, and the double numerator makes the
                        // division floating-point. For example, rewardTime 30 with 15000 ms left
                        // gives (30000 − 15000) / 30000 × 10000 = 5000.
                        progressView.setProgress((int) ((rewardTime * 1000D - remainingMillis) / (rewardTime * 1000) * 10000D));
                    } else {
                        downTextView.setText("领取");
                        rewardPanel.setEnabled(true);
                        // The panel is enabled for claiming, and ticking continues so the next
                        // reward's countdown is picked up.
                        timerHandler.sendEmptyMessageDelayed(1, 50);
                    }
                } else {
                    // No message is sent here, and nothing else in the class sends one again, so
                    // the tick loop ends for this activity.
                    rewardPanel.setVisibility(View.GONE);
                }
            } else {
                timerHandler.sendEmptyMessageDelayed(1, 50);
            }
        }
    };

    /**
     * The listener is registered before the ready checks so that an immediate show still reports
     * to it. If no ad is ready, pendingAd makes onAdReady show it, and a preload is started only
     * when none is already running.
     */
    public void showRewardAd(final String rewardId) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        adManager.loadAd(new RewardVideoAdListener() {
            @Override
            public void onReward(String requestId) {
                rewardCountNow++;
                // Each reward restarts the full countdown and disables the panel until it reaches
                // zero again.
                remainingMillis = rewardTime * 1000;
                downTextView.setText(remainingMillis / 1000 + "");
                rewardPanel.setEnabled(false);
                if (RewardListenerHolder.listener != null) {
                    RewardListenerHolder.listener.onReward(requestId);
                }

            }

            @Override
            public void onAdReady() {
                // The ad is shown only if a request is still pending, so a load that finishes
                // after an earlier show does not show it again.
                if (pendingAd) {
                    pendingAd = false;
                    adManager.show(activity);
                }

            }

            @Override
            public void onShow() {
                dialog.dismiss();
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onAdVideoComplete() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError(String code, String message) {
                // pendingAd is left as it was, so a later onAdReady would still show the ad.
                dialog.dismiss();
                Toast.makeText(activity, "暂无广告，请稍后再试~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick() {

            }
        });
        if (adManager.isReady()) {
            adManager.show(activity);
        } else if (adManager.isLoading()) {
            pendingAd = true;
        } else {
            pendingAd = true;
            adManager.setRewardId(this.rewardId);
            adManager.preload(activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_video_content);
        rewardPanel = findViewById(R.id.ll_down);
        progressView = findViewById(R.id.cpv);
        downTextView = findViewById(R.id.tv_down);
        countTextView = findViewById(R.id.tv_count);
        activity = this;
        contentId = getIntent().getStringExtra("videoContentId");
        rewardId = getIntent().getStringExtra("rewardId");
        // Defaults are 30 s and zero counts. With rewardCount 0, the first playing tick hides the
        // panel and stops the loop.
        rewardTime = getIntent().getIntExtra("rewardTime", 30);
        remainingMillis = rewardTime * 1000;
        rewardCount = getIntent().getIntExtra("rewardCount", 0);
        rewardCountNow = getIntent().getIntExtra("rewardCountNow", 0);
        ContentPageLoader loader = new ContentPageLoader();
        loader.load(this, contentId, new ContentPageCallback() {
            @Override
            public void onError(String code, String message) {
                Toast.makeText(activity, "视频加载失败，请重试", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onPageReady(Fragment fragment) {
                // commitAllowingStateLoss lets the fragment be placed even if the callback arrives
                // after state was saved, at the cost of the transaction possibly not surviving a
                // restore.
                CJVideoContentActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
            }

            @Override
            public void onItemPlay(KsContentPage.ContentItem contentItem) {
                itemPlaying = true;
            }

            @Override
            public void onItemPause(KsContentPage.ContentItem contentItem) {
                itemPlaying = false;
            }

            @Override
            public void onItemStop(KsContentPage.ContentItem contentItem) {
                itemPlaying = false;
            }

            @Override
            public void onItemRestart(KsContentPage.ContentItem contentItem) {
                itemPlaying = true;
                // A restarted item grants a fresh 5 s window of countdown progress.
                countdownMillis = 5000;
            }
        });
        // Sent only here; the handler keeps rescheduling itself until all rewards are collected or
        // onDestroy removes it.
        timerHandler.sendEmptyMessageDelayed(1, 50);
        rewardPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardAd(rewardId);
            }
        });
    }

    /**
     * Stops the tick and drops this screen's listener from the shared reward ad, so neither keeps
     * updating or showing from the closed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        adManager.setListener(null);
    }

}
