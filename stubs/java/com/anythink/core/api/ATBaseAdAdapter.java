// Stand-in for TopOn's base of a custom network's adapter (com.anythink, not served; a mediation
// service is not rebuilt). TopOn creates an adapter by its class name, asks it to bid, loads the
// ad that won with a listener, asks whether it is ready, and destroys it.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {

    /** What a load tells TopOn. */
    public interface LoadListener {
        void onAdCacheLoaded();

        void onAdLoadError(String code, String message);
    }

    protected LoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener listener);

    public abstract boolean isAdReady();

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    /** TopOn's load, with the listener that hears it. */
    public void internalLoad(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, LoadListener listener) {
        mLoadListener = listener;
        loadCustomNetworkAd(context, serverExtras, localExtras);
    }
}
