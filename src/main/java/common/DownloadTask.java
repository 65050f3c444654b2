/*
 * The status goes from NONE to DOWNLOADING on start, to PAUSED on pause, and to DOWNLOADED once
 * the part file is renamed; a failure drops it back to NONE. INSTALLED is set only by
 * refreshState, which also rebuilds the status from the files on disk. The generation counter ties
 * each background run, and each event it posts, to the start that made it. A pause bumps the
 * counter, which both ends the old run's read loop and silences its queued events. install either
 * opens the installer at once or sets a flag and starts a download; the finished run then posts
 * install back to the main thread.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.talnobex.insightvision.openadsdk.proxy.InsightProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cj.mobile.wm.DownloadManager;

/**
 * One app download with its state. It downloads on its own thread into "<file>.part", resumes from
 * the bytes it has (Range), and hands the finished package to the system installer. Its events go
 * to DownloadManager's listeners; an event of a run that was paused since is dropped.
 */
public class DownloadTask {
    private enum Status { NONE, DOWNLOADING, PAUSED, DOWNLOADED, INSTALLED }

    private final DownloadRecord record;
    /**
     * Volatile because the caller's thread writes it and the download thread reads and writes it.
     */
    private volatile Status status = Status.NONE;
    /** changes on each start and pause, so that a run that was paused stops */
    private volatile int generation;
    private boolean installWhenDone;

    public DownloadTask(DownloadRecord record) {
        this.record = record;
    }

    public DownloadRecord getDownloadInfo() {
        return record;
    }

    public boolean isDownloading() {
        return status == Status.DOWNLOADING;
    }

    public boolean isPaused() {
        return status == Status.PAUSED;
    }

    public boolean isDownloaded() {
        return status == Status.DOWNLOADED;
    }

    public boolean isInstalled() {
        return status == Status.INSTALLED;
    }

    /** Starts the download, or resumes it from the bytes already on disk. */
    public void start() {
        // Only NONE or PAUSED begin a new run; while downloading, or once downloaded or installed,
        // start does nothing.
        if (status != Status.NONE && status != Status.PAUSED) {
            return;
        }
        status = Status.DOWNLOADING;
        // The run number is captured before the thread starts, so the thread checks against its
        // own start even if pause and start come again before it runs.
        int run = ++generation;
        new Thread(() -> download(run), "insight-download").start();
    }

    public void pause() {
        if (status != Status.DOWNLOADING) {
            return;
        }
        status = Status.PAUSED;
        // The counter is bumped before posting, and the event carries the new number, so this
        // pause event is delivered while the old run's queued events are dropped.
        notify(++generation, l -> l.onDownloadPause(record, true));
    }

    /** Opens the system installer on the downloaded package; one that is not there yet is downloaded first. */
    public void install() {
        if (status != Status.DOWNLOADED) {
            // The flag alone makes an already running download call install when it finishes,
            // since start() then does nothing.
            installWhenDone = true;
            start();
            return;
        }
        installWhenDone = false;
        Context context = InsightProxy.getApplication();
        // The authority is the host's package name plus ".fileprovider", so the host must declare
        // a FileProvider under that name that covers the folder of record.file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", record.file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        // Sent with the current generation, so a start or pause that comes before delivery drops
        // it.
        notify(generation, l -> l.onDownloadInstallStart(record));
    }

    /** Reads the state from the device: the app installed, the package downloaded, or a part of it. */
    public void refreshState() {
        // A running download owns the status; reading the disk now would only see a growing part
        // file.
        if (status == Status.DOWNLOADING) {
            return;
        }
        File part = partFile();
        if (isAppInstalled()) {
            // The installed event fires only on the change from DOWNLOADED, so later refreshes of
            // an installed app send nothing more.
            if (status == Status.DOWNLOADED) {
                notify(generation, l -> l.onDownloadInstalled(record));
            }
            status = Status.INSTALLED;
        } else if (record.file.exists()) {
            status = Status.DOWNLOADED;
        } else {
            // With neither the app nor the finished file present, a part file means a download to
            // resume. downloaded takes its length, which is 0 when there is no part file.
            status = part.exists() ? Status.PAUSED : Status.NONE;
            record.downloaded = part.length();
        }
    }

    private boolean isAppInstalled() {
        try {
            // A null package name counts as not installed; an unknown one throws
            // NameNotFoundException, which also gives false.
            return record.packageName != null
                    && InsightProxy.getApplication().getPackageManager().getPackageInfo(record.packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private File partFile() {
        // For example, /dl/app.apk downloads into /dl/app.apk.part.
        return new File(record.file.getPath() + ".part");
    }

    private void notify(int run, DownloadManager.Event event) {
        // The generation is compared when the event runs, not when it is queued, so a pause that
        // comes in between also drops it.
        DownloadManager.getInstance().post(listener -> {
            if (run == generation) {
                event.on(listener);
            }
        });
    }

    private void download(int run) {
        // a paused run closes its file before the next run opens it
        synchronized (this) {
            File part = partFile();
            // The bytes already on disk, 0 with no part file; this is where the Range starts.
            long from = part.length();
            long began = SystemClock.elapsedRealtime();
            HttpURLConnection connection = null;
            try {
                part.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(record.url).openConnection();
                if (from > 0) {
                    connection.setRequestProperty("Range", "bytes=" + from + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    fail(run, code, "HTTP " + code);
                    return;
                }
                boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
                // A 200 means the server ignored the Range and sends the whole file, so counting
                // restarts at 0 and the part file is overwritten rather than appended.
                from = resumed ? from : 0;
                long length = connection.getContentLengthLong();
                // With 4000 bytes on disk, a 206 with Content-Length 6000 gives size 10000; an
                // unknown length of -1 leaves size at 0.
                record.size = length < 0 ? 0 : from + length;
                record.downloaded = from;
                notify(run, l -> l.onDownloadStart(record));
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, resumed)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The generation is checked before every read, so a pause stops the loop
                    // within one buffer.
                    while (run == generation && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        // done is captured per chunk because record.downloaded keeps changing
                        // before the posted event runs.
                        long done = record.downloaded += n;
                        notify(run, l -> l.onDownloadProgress(record, done, record.size));
                    }
                }
                // A paused run leaves quietly: pause already set the status and sent its event,
                // and the part file stays for the next run.
                if (run != generation) {
                    return;
                }
                // With size 0 the byte check always passes, so only the rename can fail. A short
                // body with a known size keeps the part file and reports error -1.
                if (record.downloaded < record.size || !part.renameTo(record.file)) {
                    fail(run, -1, "incomplete download of " + record.url);
                    return;
                }
                status = Status.DOWNLOADED;
                // Bytes per second of this run alone: 3,000,000 new bytes in 1500 ms give
                // 2,000,000. max(1, …) avoids a division by zero.
                long speed = (record.downloaded - from) * 1000 / Math.max(1, SystemClock.elapsedRealtime() - began);
                notify(run, l -> l.onDownloadFinish(record, resumed, speed, record.file.getPath()));
                if (installWhenDone) {
                    // The status is already DOWNLOADED here, so the posted install opens the
                    // installer instead of starting another run.
                    new Handler(Looper.getMainLooper()).post(this::install);
                }
            } catch (IOException e) {
                fail(run, -1, String.valueOf(e));
            } finally {
                if (connection != null) {
                    // Done in finally, so the connection is released on every return and error
                    // path.
                    connection.disconnect();
                }
            }
        }
    }

    private void fail(int run, int code, String message) {
        // Only the current run may reset the status and report, so a run that was paused or
        // replaced leaves both alone; NONE lets start() try again.
        if (run == generation) {
            status = Status.NONE;
            notify(run, l -> l.onDownloadError(record, code, message));
        }
    }
}
