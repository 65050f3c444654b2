// Stand-in for the SDK's interstitial ad (an ad service is not rebuilt): it loads at once and
// showing it only reports that it was shown.
package ad;

import android.app.Activity;

import listener.InterstitialAdListener;

public class InterstitialAdManager {
    private InterstitialAdListener listener;

    public void loadAd(Activity activity, String posId, InterstitialAdListener listener) {
        this.listener = listener;
        listener.onLoad();
        listener.onAdLoaded();
    }

    public void showAd(Activity activity) {
        if (listener != null) {
            listener.onShow();
        }
    }

    public void destroy() {
        listener = null;
    }
}
