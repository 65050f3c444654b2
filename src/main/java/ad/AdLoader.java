// Stand-in for the SDK's native express and feed ads (an ad service is not rebuilt): an ad loads
// at once as a plain placeholder view and is shown as soon as it is handed over.
package ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import listener.AdEventListener;

public class AdLoader {

    public void loadNativeExpress(Activity activity, int width, int height, String posId, AdEventListener listener) {
        View view = placeholder(activity);
        listener.onAdReady(view);
        listener.onLoaded(view);
        listener.onAdLoaded(view);
        listener.onLoad(view);
        listener.onAdExposed(view);
        listener.onShow(view);
        listener.onAdShow(view);
    }

    public void loadNativeExpressAd(Activity activity, int width, int height, String posId, AdEventListener listener) {
        loadNativeExpress(activity, width, height, posId, listener);
    }

    public void loadFeedAd(Activity activity, int width, int height, String posId, AdEventListener listener) {
        loadNativeExpress(activity, width, height, posId, listener);
    }

    public static View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight((int) (56 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
