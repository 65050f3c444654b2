// Stand-in for the SDK's full-page native express ad (an ad service is not rebuilt): it loads as
// soon as the main thread is free, as AdLoader's plain placeholder, and shows at once.
package ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import listener.AdEventListener;

public class NativeExpressAd {

    public void loadAd(final Activity activity, final String adId, final int width, final int height, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> new AdLoader().loadNativeExpress(activity, width, height, adId, listener));
    }
}
