/*
 * Answers whether the app has a connected network and whether that network is mobile data. Both
 * answers come from the connectivity service's active network, reached through the application
 * that InsightProxy returns. With no service or no active network, both answers are false.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnobex.insightvision.openadsdk.proxy.InsightProxy;

public class NetworkUtil {

    /**
     * Returns null when the connectivity service is missing, so both callers must check for null
     * before reading the info.
     */
    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) InsightProxy.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
