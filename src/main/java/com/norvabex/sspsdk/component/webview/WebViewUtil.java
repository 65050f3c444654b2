/*
 * Opens the apps of the ads. An app is named by its download URL (the downloader knows which
 * package came from it) or by its package name.
 */
package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norvabex.sspsdk.downloader.DownloadManager;

public class WebViewUtil {

    /**
     * Whether the app downloaded from this URL is installed.
     */
    public static boolean isInstalled(String url) {
        DownloadManager manager = DownloadManager.getInstance();
        return manager.isInstalled(manager.packageOf(url));
    }

    /**
     * Opens the deeplink, or else launches the app; false when neither works.
     */
    public static boolean openByDeeplink(boolean newTask, Context context, String deeplink, String app) {
        if (!TextUtils.isEmpty(deeplink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception ignored) {
            }
        }
        return launchApp(context, app);
    }

    public static boolean launchApp(Context context, String app) {
        String pkg = DownloadManager.getInstance().packageOf(app);
        Intent intent = TextUtils.isEmpty(pkg) ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
