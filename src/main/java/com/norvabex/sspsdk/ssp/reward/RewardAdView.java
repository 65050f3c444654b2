/*
 * One reward ad on the reward screen: its picture, or its video for a video ad, a countdown to the
 * reward, a sound switch and a close button. It tells its RewardCallback: shown once attached,
 * clicked on a tap, reward and completion when the countdown ends, close when closed. Closing
 * before the reward asks first through QYExitDialog, and the countdown waits meanwhile.
 */
package com.norvabex.sspsdk.ssp.reward;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.AdPosition;
import com.norvabex.sspsdk.core.stat.StatReporter;
import com.norvabex.sspsdk.core.stat.StatType;
import com.norvabex.sspsdk.internal.event.AdClickInfo;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.ssp.callback.RewardCallback;
import com.norvabex.sspsdk.util.DisplayUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Listens to clicks of its media and all its labels itself, and to its own QYExitDialog as the
 * ExitEventHandler.
 */
public class RewardAdView extends FrameLayout implements View.OnClickListener, ExitEventHandler {
    private final Builder builder;
    private final AdInfo ad;
    private final TextView countdownText;
    private final TextView muteButton;
    private final TextView closeButton;
    private VideoView videoView;
    /**
     * Set only once the video is prepared; stays null for picture ads and before preparing, which
     * applyVolume checks.
     */
    private MediaPlayer player;
    private CountDownTimer timer;
    private QYExitDialog exitDialog;
    /**
     * Seconds left until the reward.
     */
    private int remaining;
    private boolean muted;
    /**
     * Once true the countdown never restarts, and the close label closes without asking.
     */
    private boolean rewarded;

    RewardAdView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        // adInfo must be set on the builder, as the creative is read right below; builder.video
        // comes only from rewardAd, so without that call the view shows a picture.
        ad = builder.adInfo;
        muted = builder.mute;
        setBackgroundColor(Color.BLACK);
        JSONObject creative = ad.getCreativeJson();
        // Defaults to 15 seconds when the creative has no duration.
        remaining = creative.optInt("duration", 15);
        View media;
        if (builder.video) {
            videoView = new VideoView(getContext());
            videoView.setVideoPath(creative.optString("video"));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player = mp;
                    mp.setLooping(true);
                    // Applies the mute state chosen before the player existed, including taps on
                    // the sound label made while preparing.
                    applyVolume();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // No reward follows a broken video: the countdown stays stopped until the view
                    // is attached again or the exit dialog resumes it.
                    stopCountdown();
                    builder.callback.onVideoError(what, "video error " + extra);
                    return true;
                }
            });
            media = videoView;
        } else {
            QYNiceImageView image = new QYNiceImageView(getContext());
            image.loadImage(creative.optString("image"));
            media = image;
        }
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        media.setOnClickListener(this);
        countdownText = label(Gravity.TOP | Gravity.START);
        closeButton = label(Gravity.TOP | Gravity.END);
        closeButton.setText("关闭");
        muteButton = label(Gravity.BOTTOM | Gravity.START);
        // The title label has no field but still gets this listener, so a tap on it reaches the
        // last branch of onClick and counts as an ad click.
        label(Gravity.BOTTOM | Gravity.END).setText(creative.optString("title"));
        // Fills the countdown and sound labels before the first tick, so they are not empty when
        // the view first shows.
        updateTexts();
    }

    public static Builder builder() {
        return new Builder();
    }

    private TextView label(int gravity) {
        TextView text = new TextView(getContext());
        int pad = DisplayUtils.dp2px(getContext(), 8);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x99000000);
        // Labels get the full padding at the sides and half of it above and below.
        text.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(pad, pad, pad, pad);
        addView(text, lp);
        text.setOnClickListener(this);
        return text;
    }

    private void updateTexts() {
        // Example: index 0, count 3 and 15 seconds left give "1/3  15" followed by the rest of the
        // text; index is zero-based, so one is added.
        countdownText.setText(rewarded ? "已获得奖励" : String.format(Locale.CHINA,
                "%d/%d  %d 秒后可领取奖励", builder.index + 1, builder.count, remaining));
        muteButton.setText(muted ? "声音：关" : "声音：开");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, so a view attached twice reports its impression twice; the
        // countdown starts only from here.
        builder.callback.onAdShow();
        StatReporter.getInstance().reportStat(StatType.ST_SHOW, ad, null);
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void resume() {
        if (rewarded) {
            return;
        }
        // The new timer runs only for what is left, so a countdown paused by the exit dialog
        // continues from remaining; example: 9 seconds left give a 9000 ms timer.
        timer = new CountDownTimer(remaining * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds up to whole seconds: 8400 ms left shows 9, 8000 ms shows 8.
                remaining = (int) ((left + 999) / 1000);
                updateTexts();
            }

            @Override
            public void onFinish() {
                // Set to zero because the last tick may have left 1.
                remaining = 0;
                rewarded = true;
                updateTexts();
                HashMap<String, Object> reward = new HashMap<>();
                reward.put("adId", ad.getId());
                // The reward map carries only the ad id; verify is sent before complete, and the
                // video keeps looping afterwards.
                builder.callback.onRewardVerify(reward);
                builder.callback.onAdComplete();
            }
        }.start();
        if (videoView != null) {
            // Also resumes a video paused by stopCountdown.
            videoView.start();
        }
    }

    /**
     * Cancels the timer and pauses the video but keeps remaining at its last tick, which the exit
     * dialog shows and a later resume counts down from.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == muteButton) {
            if (muted) {
                unmute();
            } else {
                mute();
            }
        } else if (v == closeButton) {
            // After the reward the close label closes at once; before it the countdown stops while
            // the dialog asks.
            if (rewarded) {
                builder.callback.onAdClose();
                return;
            }
            stopCountdown();
            exitDialog = new QYExitDialog(getContext());
            exitDialog.setAd(ad);
            exitDialog.setCountdown(remaining);
            // The dialog gets 1 when the ad has an icon URL and 0 when that URL is empty or null.
            exitDialog.setWithIcon(TextUtils.isEmpty(ad.getIconUrl()) ? 0 : 1);
            exitDialog.setListener(this);
            exitDialog.show();
        } else if (v != countdownText) {
            builder.callback.onAdClicked(new AdClickInfo.Builder().setPosition(AdPosition.REWARD_VIDEO)
                    .setView(v).build());
        }
    }

    /**
     * The positive button keeps watching, the negative one leaves without the reward; a tap on the
     * ad's icon or texts counts as a click on the ad.
     */
    @Override
    public void onDialogClick(QYExitDialog dialog, QYExitDialog.ClickEvent event, AdClickInfo clickInfo) {
        // Dismissed first, so each branch runs with the dialog gone; leaving by the negative
        // button skips resume, so the countdown stays stopped.
        dialog.dismiss();
        if (event == QYExitDialog.ClickEvent.BUTTON_NEGATIVE) {
            builder.callback.onAdClose();
            return;
        }
        if (event == QYExitDialog.ClickEvent.BUTTON_CONVERT) {
            // The dialog's clickInfo is passed on as is; watching then resumes as for the positive
            // button.
            builder.callback.onAdClicked(clickInfo);
        }
        resume();
    }

    public boolean isMute() {
        return muted;
    }

    public void mute() {
        muted = true;
        applyVolume();
        updateTexts();
    }

    public void unmute() {
        muted = false;
        applyVolume();
        updateTexts();
    }

    private void applyVolume() {
        if (player != null) {
            try {
                // MediaPlayer.setVolume throws IllegalStateException in states where the player
                // refuses it; the volume then stays as it was while the label still changes.
                player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Called on detach; it also dismisses a still-open exit dialog so no window outlives the view.
     */
    public void release() {
        stopCountdown();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * The view reads none of the orientation, slot and fromActivity it is built with, so their
     * setters keep nothing.
     */
    public static class Builder {
        Activity activity;
        AdInfo adInfo;
        RewardCallback callback;
        boolean mute;
        int index;
        int count;
        boolean video;

        public Builder rewardAd(RewardAd rewardAd) {
            // Keeps only whether the ad is a video; the AdInfo itself comes from adInfo.
            video = rewardAd.isVideoAd();
            return this;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder adInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder callback(RewardCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder orientation(int orientation) {
            return this;
        }

        public Builder mute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder adSlot(QyAdSlot adSlot) {
            return this;
        }

        public Builder position(int index, int count) {
            this.index = index;
            this.count = count;
            return this;
        }

        public Builder fromActivity(boolean fromActivity) {
            return this;
        }

        public RewardAdView build() {
            // The view keeps this builder and reads callback, index and count from it later, so
            // changing the builder after build changes what the view uses.
            return new RewardAdView(this);
        }
    }
}
