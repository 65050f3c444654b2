package com.norvabex.sspsdk.ssp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Removes the outgoing ad view once its reveal has shrunk it away.
 */
public class RevealAnimatorListener extends AnimatorListenerAdapter {
    private final QyRewardActivity activity;
    private final View view;

    public RevealAnimatorListener(QyRewardActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.rootView.removeView(view);
    }
}
