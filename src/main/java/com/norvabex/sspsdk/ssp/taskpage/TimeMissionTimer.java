package com.norvabex.sspsdk.ssp.taskpage;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

/**
 * Counts the timed mission down on the page; when the time is up, the mission is gone.
 */
public class TimeMissionTimer extends CountDownTimer {
    private final QyTaskPageActivity activity;

    public TimeMissionTimer(QyTaskPageActivity activity, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long left) {
        long secs = (left + 999) / 1000;
        activity.countdownText.setText(String.format(Locale.CHINA, "剩余 %02d:%02d", secs / 60, secs % 60));
    }

    @Override
    public void onFinish() {
        activity.guideAnimation.stopGuide();
        activity.timeMissionGroup.setVisibility(View.GONE);
    }
}
