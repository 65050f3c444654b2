package com.norvabex.sspsdk.ssp.taskpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the glow has reached the bar: hides it and moves the bar to the new progress.
 */
public class ProgressAnimatorListener extends AnimatorListenerAdapter {
    private final QyTaskPageActivity activity;
    private final int toProgress;

    public ProgressAnimatorListener(QyTaskPageActivity activity, int toProgress) {
        this.activity = activity;
        this.toProgress = toProgress;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.glowCircle.setVisibility(View.GONE);
        activity.glowCircle.setTranslationX(0);
        activity.glowCircle.setTranslationY(0);
        activity.animateProgress(toProgress);
    }
}
