/*
 * Plays a rewarded video ad full screen and reports its lifecycle to an AdHolder callback.
 * onCreate reads the ad Bean, request id and position id from the launching Intent, looks up the
 * callback in AdCache by request id, and plays the video through a local proxy URL. A Handler
 * ticker reruns every 50 ms and uses the playback position to update the countdown text, the skip
 * and close buttons, and the one-time reward. onPause and onResume save and restore the playback
 * position and stop or restart the ticker, and reportEvent sends show and click events over
 * HttpClient.
 */
package cj.mobile.ad.supply.reward;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import android.support.annotation.Nullable;

import cj.ad.ly.R;
import cj.mobile.ad.supply.Bean;

import java.util.HashMap;
import java.util.Map;

import util.ApiConfig;
import util.HttpClient;

import m3.ResourceManager;
import m3.ResourceManagerFactory;

import p2.AdCache;
import p2.AdUtils;

import s2.AdHolder;
import s2.DialogCallback;
import s2.SkipDialog;

public class SupplyVideoActivity extends Activity {

    public Activity activity;
    public VideoView videoView;
    public ImageView closeView;
    public ImageView voiceView;
    public TextView timeView;
    public TextView skipView;

    /**
     * Set once the ticker has granted the reward, so onReward fires only once from the ticker.
     */
    public boolean rewarded;
    public Bean bean;
    public AdHolder listener;
    /**
     * Milliseconds of playback still needed before the reward; the ticker recomputes it as 15000
     * minus the current position.
     */
    public int rewardCountdown = 15000;
    /**
     * Holds the duration in milliseconds right after preparation; the ticker then overwrites it
     * with whole seconds left.
     */
    public int displaySeconds = 0;
    /**
     * Milliseconds left before the skip label is offered; for example, ts 5 gives 5000, which
     * turns negative after five seconds of playback.
     */
    public int remainingMillis = 0;
    public boolean soundOn = true;

    public MediaPlayer mediaPlayer;
    public ResourceManager proxyServer;
    public String requestId;
    public String posId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_sup_video_activity);
        activity = this;

        bean = (Bean) getIntent().getSerializableExtra("bean");
        remainingMillis = bean.getTs() * 1000;
        requestId = getIntent().getStringExtra("requestId");
        posId = getIntent().getStringExtra("cjPosId");
        soundOn = getIntent().getBooleanExtra("isVideoSound", false);

        Map<String, AdHolder> map = AdCache.adHolders;
        if (map != null) {
            listener = map.get(requestId);
        }

        // Without a registered callback, none of the handlers below could report, so the screen
        // closes at once.
        if (listener == null) {
            finish();
            return;
        }

        videoView = findViewById(R.id.video);
        closeView = findViewById(R.id.iv_close);
        voiceView = findViewById(R.id.iv_voice);
        timeView = findViewById(R.id.tv_time);
        skipView = findViewById(R.id.tv_btn);

        findViewById(R.id.v_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.handleClick(activity, bean);
                reportEvent(ApiConfig.EVENT_CLICK);
                listener.onAdClick(bean.getTp(), bean.getT_url());
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
                finish();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.handleClick(activity, bean);
                reportEvent(ApiConfig.EVENT_CLICK);
                listener.onAdClick(bean.getTp(), bean.getT_url());
            }
        });

        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    mute();
                } else {
                    unmute();
                }
            }
        });

        proxyServer = ResourceManagerFactory.get(getApplicationContext());
        videoView.setVideoPath(proxyServer.getProxyUrl(bean.getUrl()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mPlayer) {

                // onPrepared can fire again when the player is prepared anew. The null check lets
                // the start-up steps run only once, while the newest player is still kept and its
                // sound state reapplied.
                if (mediaPlayer == null) {
                    timeView.setVisibility(View.VISIBLE);
                    voiceView.setVisibility(View.VISIBLE);
                    displaySeconds = mPlayer.getDuration();
                    videoView.requestFocus();
                    videoView.start();
                    // Rounds up to whole seconds; for example, a 12500 ms duration shows 13.
                    timeView.setText(displaySeconds / 1000 + 1 + "");
                    listener.onVideoStart();
                }

                mediaPlayer = mPlayer;
                if (soundOn) {
                    unmute();
                } else {
                    mute();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voiceView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
                handler.removeCallbacks(progressTicker);

                // Covers videos that end before the 15-second point, where the ticker never
                // granted the reward.
                if (rewardCountdown > 0) {
                    listener.onReward();
                }
                listener.onVideoComplete();
            }
        });

        // Starts the ticker right away; onResume also schedules it, which is why it removes
        // pending runs first.
        handler.post(progressTicker);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the seconds left until the reward; for example, at position
                // 9000, 6000 / 1000 + 1 shows 7.
                new SkipDialog(activity, new DialogCallback() {
                    @Override
                    public void onContinue() {
                        videoView.start();
                        dialogShowing = false;
                    }

                    @Override
                    public void onExit() {
                        listener.onClose();
                        dialogShowing = false;
                        finish();
                    }
                }, rewardCountdown / 1000 + 1).show();
                mediaPlayer.pause();
                dialogShowing = true;
            }
        });

        listener.onAdShow(bean.getTp(), bean.getT_url());
        reportEvent(ApiConfig.EVENT_SHOW);
    }

    public void mute() {
        soundOn = false;
        voiceView.setImageResource(R.mipmap.ly_mute);
        mediaPlayer.setVolume(0, 0);
    }

    public void unmute() {
        soundOn = true;
        voiceView.setImageResource(R.mipmap.ly_voiced);
        mediaPlayer.setVolume(1, 1);
    }

    /**
     * Stops onResume from restarting playback behind an open skip dialog.
     */
    public boolean dialogShowing;
    public int savedPosition = -1;

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            // Saved position that onResume seeks back to.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();

        }
        handler.removeCallbacks(progressTicker);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            videoView.seekTo(savedPosition);
            if (!dialogShowing) {
                videoView.start();
            }
        }
        // Clears any pending run so that only one ticker chain stays active after resuming.
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, 1000);
    }

    public Handler handler = new Handler();
    // Refreshes the countdown, skip button and close button every 50 ms
    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // For example, at position 9000, rewardCountdown is 6000. If ts is 5, remainingMillis is
            // -4000, which switches on the skip label.
            rewardCountdown = 15000 - videoView.getCurrentPosition();
            remainingMillis = bean.getTs() * 1000 - videoView.getCurrentPosition();
            displaySeconds = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000 + 1;

            // The skip button appears only after three seconds of playback and only for ad types
            // that AdUtils allows.
            if (videoView.getCurrentPosition() > 3000 && AdUtils.shouldShowButton(bean.getTp())) {
                skipView.setVisibility(View.VISIBLE);
            } else {
                skipView.setVisibility(View.GONE);
            }

            // Once 15 seconds have played, the reward is granted, the close button shows and the
            // time view turns into a plain, disabled countdown.
            if (rewardCountdown <= 0) {
                if (!rewarded) {
                    listener.onReward();
                    rewarded = true;
                }
                closeView.setVisibility(View.VISIBLE);
                timeView.setText(displaySeconds + "");
                timeView.setEnabled(false);
            } else {
                closeView.setVisibility(View.GONE);

                if (remainingMillis < 0) {
                    timeView.setText("跳过广告 " + displaySeconds);
                    timeView.setEnabled(true);
                } else {
                    timeView.setText(displaySeconds + "");
                    timeView.setEnabled(false);
                }
            }
            // Reschedules itself every 50 ms until onPause or completion removes it.
            handler.postDelayed(this, 50);

            while (!Thread.currentThread().isInterrupted()) {
                Thread.currentThread().interrupt();
            }
        }
    };

    /**
     * Sends the event with the request id, the position id as advId and the ad's uid, while userID
     * and extend are empty.
     */
    public final void reportEvent(String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("advId", posId);
        map.put("userID", "");
        map.put("uid", bean.getUid());
        map.put("extend", "");
        HttpClient.report(this, event, map);
    }

    /**
     * Returns false without calling super, so the Activity's default key handling does not run for
     * any key on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
