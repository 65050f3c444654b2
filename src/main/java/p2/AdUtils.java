package p2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cj.mobile.ad.supply.Bean;

/** What an ad's type (Bean.tp) offers: 0 shows only, 1 opens a web page, 2 downloads an app. */
public class AdUtils {

    public static boolean shouldShowButton(int tp) {
        return tp == 1 || tp == 2;
    }

    /** Opens the ad's target (a page, or the app's download) in the app that views it. */
    public static void handleClick(Activity activity, Bean bean) {
        if (!shouldShowButton(bean.getTp()) || bean.getT_url() == null || bean.getT_url().isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getT_url()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
