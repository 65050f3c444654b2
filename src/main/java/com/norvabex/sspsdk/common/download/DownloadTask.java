/*
 * One APK download of an ad: the app's URL, package, name, deeplink and tracking info, and where
 * the DownloadManager has got with it. The app's icon is not kept.
 */
package com.norvabex.sspsdk.common.download;

import android.content.BroadcastReceiver;

import java.io.File;

public class DownloadTask {
    public String url;
    public String packageName;
    public String appName;
    public String deeplink;
    public String trackingInfo;
    /**
     * One of DownloadManager's STATUS_ values.
     */
    public volatile int status;
    public File file;
    public BroadcastReceiver installReceiver;

    public static class DownloadTaskBuilder {
        private final DownloadTask task = new DownloadTask();

        public DownloadTaskBuilder setUrl(String url) {
            task.url = url;
            return this;
        }

        public DownloadTaskBuilder setPackageName(String packageName) {
            task.packageName = packageName;
            return this;
        }

        public DownloadTaskBuilder setIconUrl(String iconUrl) {
            return this;
        }

        public DownloadTaskBuilder setAppName(String appName) {
            task.appName = appName;
            return this;
        }

        public DownloadTaskBuilder setDeeplink(String deeplink) {
            task.deeplink = deeplink;
            return this;
        }

        public DownloadTaskBuilder setTrackingInfo(String trackingInfo) {
            task.trackingInfo = trackingInfo;
            return this;
        }

        public DownloadTask build() {
            return task;
        }
    }
}
