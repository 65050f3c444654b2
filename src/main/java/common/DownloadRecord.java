package common;

import java.io.File;

/**
 * One app download: where from, which app, the file it goes to and how far it got.
 */
public class DownloadRecord {
    public final String url;
    public final String packageName;
    public final File file;
    public String appName;
    /** bytes on disk */
    public volatile long downloaded;
    /** bytes in all, 0 while unknown */
    public volatile long size;

    public DownloadRecord(String url, String packageName, String appName, File file) {
        this.url = url;
        this.packageName = packageName;
        this.appName = appName;
        this.file = file;
    }

    /** In percent. */
    public float getProgress() {
        return size > 0 ? downloaded * 100f / size : 0;
    }

    @Override
    public String toString() {
        return "DownloadRecord(" + appName + ", " + url + ", " + downloaded + "/" + size + ")";
    }
}
