// Stand-in for TopOn's custom network rewarded video adapter (com.anythink, not served): TopOn
// shows the loaded ad with a listener of its events.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {

    public interface EventListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayClicked();

        void onRewardedVideoAdClosed();

        void onReward();
    }

    protected EventListener mImpressionListener;

    public abstract void show(Activity activity);

    /** TopOn's show, with the listener that hears the ad's events. */
    public void internalShow(Activity activity, EventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }
}
