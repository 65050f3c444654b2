/*
 * Downloads the APKs of the ads, one task per URL, and hands each to Android's installer. When
 * Android reports the package added, it asks the user to open the app (DialogActivity). Download
 * buttons follow the state of their URL through their binders, and the ad service hears of each
 * step with the task's tracking info.
 */
package com.norvabex.sspsdk.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.norvabex.sspsdk.common.ToastUtil;
import com.norvabex.sspsdk.common.download.DownloadTask;
import com.norvabex.sspsdk.core.binder.DownloadButtonBinder;
import com.norvabex.sspsdk.ssp.activity.DialogActivity;
import com.norvabex.sspsdk.thread.ExecutorHolder;
import com.norvabex.sspsdk.util.HttpUtils;
import com.norvabex.sspsdk.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    /**
     * These values index the labels in DownloadButtonBinder; a failed download returns to
     * STATUS_IDLE.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_INSTALLED = 3;

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * One task per download URL; a new enqueue replaces the entry unless that URL is downloading
     * or downloaded.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Weak keys let a binder drop out once nothing else refers to it; no explicit removal is
     * needed.
     */
    private final Set<DownloadButtonBinder> binders = Collections.newSetFromMap(new WeakHashMap<DownloadButtonBinder, Boolean>());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The running application (the SDK is not handed a context of its own).
     */
    static Context app() {
        try {
            // Gets the application through reflection on ActivityThread.currentApplication; any
            // failure becomes an IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void enqueue(final DownloadTask task) {
        DownloadTask known = tasks.get(task.url);
        // A second enqueue of a URL that is still downloading does nothing.
        if (known != null && known.status == STATUS_DOWNLOADING) {
            return;
        }
        if (known != null && known.status == STATUS_DOWNLOADED) {
            // A finished file is installed again instead of being fetched again. An idle or
            // installed URL falls through and downloads anew with the new task.
            install(known);
            return;
        }
        // The task is stored before update(), so buttons refreshed by it see STATUS_DOWNLOADING.
        tasks.put(task.url, task);
        update(task, STATUS_DOWNLOADING);
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(app().getCacheDir(), "qy_apk");
                    dir.mkdirs();
                    // The name comes from the hex hash of the URL, so the same URL always writes
                    // to the same file.
                    File file = new File(dir, Integer.toHexString(task.url.hashCode()) + ".apk");
                    // The whole APK is held in memory before it is written.
                    byte[] apk = HttpUtils.download(task.url);
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(apk);
                    }
                    task.file = file;
                    update(task, STATUS_DOWNLOADED);
                    ExecutorHolder.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main thread, where install starts activities and
                            // registers the receiver.
                            install(task);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.logError("ssp_download", task.url, e);
                    // Going back to idle lets the next enqueue of this URL retry from the start.
                    update(task, STATUS_IDLE);
                    ExecutorHolder.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(app(), "下载失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    private void install(final DownloadTask task) {
        final Context app = app();
        // The receiver is created and registered once per task; repeated installs reuse it.
        if (task.installReceiver == null) {
            task.installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Uri data = intent.getData();
                    // Ignores other packages; the scheme-specific part of "package:com.x" is
                    // "com.x".
                    if (data == null || !data.getSchemeSpecificPart().equals(task.packageName)) {
                        return;
                    }
                    // Unregistering on the first match makes the dialog appear once per install.
                    app.unregisterReceiver(this);
                    task.installReceiver = null;
                    update(task, STATUS_INSTALLED);
                    app.startActivity(new Intent(app, DialogActivity.class).putExtra("apkName", task.packageName)
                            .putExtra("deeplink", task.deeplink).putExtra("appName", task.appName)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            // The registerReceiver overload with an export flag exists from API 33; older versions
            // use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(task.installReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(task.installReceiver, filter);
            }
        }
        // getUriForFile throws IllegalArgumentException unless the host app declares a
        // FileProvider with this authority whose paths cover the cache's qy_apk folder.
        Uri apk = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", task.file);
        // The read grant lets the installer open the content URI.
        app.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void update(final DownloadTask task, int status) {
        // Set before the report and the refresh; the field is volatile so the main thread sees the
        // worker's write.
        task.status = status;
        HashMap<String, String> fields = new HashMap<>();
        fields.put("status", String.valueOf(status));
        fields.put("url", task.url);
        fields.put("tracking", task.trackingInfo);
        // Download reports carry no ad; the URL and tracking info identify the task.
        HttpUtils.report("download", null, fields);
        ExecutorHolder.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                // Refreshing from an array snapshot keeps changes to the weak set from disturbing
                // the loop.
                for (DownloadButtonBinder binder : binders.toArray(new DownloadButtonBinder[0])) {
                    binder.refresh();
                }
            }
        });
    }

    public void addBinder(DownloadButtonBinder binder) {
        binders.add(binder);
    }

    public int getStatus(String url) {
        // A null or unknown URL counts as idle.
        DownloadTask task = url == null ? null : tasks.get(url);
        return task == null ? STATUS_IDLE : task.status;
    }

    /**
     * The package downloaded from this URL, or the argument itself (a package name) when none was.
     */
    public String packageOf(String app) {
        DownloadTask task = app == null ? null : tasks.get(app);
        // A known URL returns its task's package; "com.x", which is not a key, returns "com.x".
        return task != null ? task.packageName : app;
    }

    public boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws when the package is absent, and that is caught as false, as is
            // a null name.
            return packageName != null && app().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
