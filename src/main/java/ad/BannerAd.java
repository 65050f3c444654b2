// Stand-in for the SDK's banner ad (an ad service is not rebuilt): it loads at once and shows a
// plain placeholder in its container.
package ad;

import android.app.Activity;
import android.widget.FrameLayout;

import listener.BannerAdListener;

public class BannerAd {
    private Activity activity;
    private BannerAdListener listener;

    public void loadAd(Activity activity, String posId, int width, int height, BannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        listener.onLoad();
    }

    public void showAd(FrameLayout container) {
        if (listener != null) {
            container.removeAllViews();
            container.addView(AdLoader.placeholder(activity));
            listener.onShow();
        }
    }

    public void destroy() {
        listener = null;
    }
}
