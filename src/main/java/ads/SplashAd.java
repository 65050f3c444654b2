// Stand-in for the SDK's splash ad (an ad service is not rebuilt): it loads at once and shows a
// plain placeholder in its container, which a tap clicks and which closes after 3 seconds.
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ad.AdLoader;
import listener.SplashAdListener;

public class SplashAd {
    /** What the stand-in bids, in fen. */
    private static final int PRICE = 800;

    private SplashAdListener listener;
    private boolean loaded;

    public void load(Context context, String placementId, int width, int height, SplashAdListener listener) {
        this.listener = listener;
        loaded = true;
        listener.onLoaded();
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, final ViewGroup container) {
        loaded = false;
        final View view = AdLoader.placeholder(activity);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        if (listener != null) {
            listener.onShow();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            container.removeView(view);
            if (listener != null) {
                listener.onClose();
            }
        }, 3000);
    }

    public boolean isReady() {
        return loaded;
    }

    public int getPrice() {
        return PRICE;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
