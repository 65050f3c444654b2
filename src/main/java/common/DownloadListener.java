/*
 * Follows one app download from task creation through byte progress, pauses, errors and the
 * finished file, to installation or cancellation. Every call carries the DownloadRecord concerned.
 */
package common;

/**
 * Events of the SDK's app downloads, on the main thread.
 */
public interface DownloadListener {
    void onDownloadTaskCreate(DownloadRecord record);

    void onDownloadStart(DownloadRecord record);

    /**
     * progress is the byte count so far; size is 0 while the server has given no length.
     */
    void onDownloadProgress(DownloadRecord record, long progress, long size);

    void onDownloadPause(DownloadRecord record, boolean breakpointDownload);

    void onDownloadError(DownloadRecord record, int errorCode, String errorMsg);

    void onDownloadFinish(DownloadRecord record, boolean breakpointDownload, long speed, String filePath);

    void onDownloadInstallStart(DownloadRecord record);

    void onDownloadInstalled(DownloadRecord record);

    void onDownloadCancel(DownloadRecord record);
}
