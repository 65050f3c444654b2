// Stand-in for TopOn's custom network splash adapter (com.anythink, not served): TopOn shows the
// loaded ad in its container with a listener of its events.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    public interface EventListener {
        void onSplashAdShow();

        void onSplashAdClicked();

        void onSplashAdDismiss();
    }

    protected EventListener mImpressionListener;

    public abstract void show(Activity activity, ViewGroup container);

    /** TopOn's show, with the listener that hears the ad's events. */
    public void internalShow(Activity activity, ViewGroup container, EventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }
}
