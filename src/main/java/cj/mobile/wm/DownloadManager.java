package cj.mobile.wm;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnobex.insightvision.openadsdk.download.AdData;
import com.talnobex.insightvision.openadsdk.download.AppInfo;
import com.talnobex.insightvision.openadsdk.proxy.InsightProxy;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import common.DownloadListener;
import common.DownloadRecord;
import common.DownloadTask;

/**
 * The app downloads of the Insight ad SDK: one task per download address, and the listeners that
 * hear of them, on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Event {
        void on(DownloadListener listener);
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSameApp(DownloadRecord record, AppInfo appInfo) {
        return record != null && appInfo != null && TextUtils.equals(record.url, appInfo.getDownloadUrl());
    }

    /** The ad's task, made on first use; null when the ad has no download address. */
    public synchronized DownloadTask getTask(AdData adData) {
        AppInfo app = adData.getAppInfo();
        String url = app.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadTask task = tasks.get(url);
        if (task == null) {
            File file = new File(InsightProxy.getApplication().getFilesDir(), "insight/" + Uri.parse(url).getLastPathSegment());
            task = new DownloadTask(new DownloadRecord(url, app.getPackageName(), app.getAppName(), file));
            tasks.put(url, task);
            DownloadRecord record = task.getDownloadInfo();
            post(l -> l.onDownloadTaskCreate(record));
        }
        return task;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** The name of the app behind a download, as its screen shows it; the logo is not kept. */
    public synchronized void updateAppInfo(String downloadUrl, String appName, Bitmap logo) {
        DownloadTask task = tasks.get(downloadUrl);
        if (task != null) {
            task.getDownloadInfo().appName = appName;
        }
    }

    public void post(Event event) {
        handler.post(() -> {
            for (DownloadListener listener : listeners) {
                event.on(listener);
            }
        });
    }
}
