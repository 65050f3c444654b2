/*
 * Downloads a new app package from the apkUrl extra into the app's external Downloads folder,
 * shows its progress in one notification and opens the installer when done. onStartCommand creates
 * the channel and notification, then hands the request to HttpUtil. The callbacks update that
 * notification through the shared manager and builder fields, which are set before the request
 * starts. The downloading flag makes a start that arrives during a download do nothing, and
 * onFinished clears it and stops the service.
 */
package com.galtalio.weilaixi.wlx.amodule.main;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;

/**
 * 下载新版本的安装包（apkUrl），通知栏显示进度，下载完成后打开安装界面
 */
public class UpdateService extends Service {

    /**
     * Every stage notifies with this id, so each update replaces the one notification instead of
     * adding another.
     */
    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL = "update";

    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * Blocks overlapping downloads; it is set before the request starts and reset only in
     * onFinished.
     */
    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null-checked before the extra is read; with no URL, or while a download
        // runs, nothing is started.
        String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        if (apkUrl == null || downloading) {
            return START_NOT_STICKY;
        }
        downloading = true;
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "软件更新", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载新版本")
                .setProgress(100, 0, false)
                .setOngoing(true);
        manager.notify(NOTIFY_ID, builder.build());

        // The file name is fixed, so each download writes to the same path in the app-specific
        // Downloads directory.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(apk.getAbsolutePath());
        HttpUtil.get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The total can be unknown and not positive, so progress is only shown when it is
                // known; e.g. 3 MB of 12 MB gives 3 * 100 / 12 = 25.
                if (total > 0) {
                    builder.setProgress(100, (int) (current * 100 / total), false);
                    manager.notify(NOTIFY_ID, builder.build());
                }
            }

            @Override
            public void onSuccess(File result) {
                Intent install = CommonUtil.installIntent(UpdateService.this, result).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Progress (0, 0) removes the bar, and the notification becomes dismissible.
                // Tapping it opens the installer again.
                builder.setContentText("下载完成，点击安装").setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(UpdateService.this, 0, install, PendingIntent.FLAG_IMMUTABLE));
                manager.notify(NOTIFY_ID, builder.build());
                // A Service has no task of its own, so the install intent carries
                // FLAG_ACTIVITY_NEW_TASK to be started from here.
                startActivity(install);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
                manager.notify(NOTIFY_ID, builder.build());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Cleared here, after success, error or cancel alike, so a later start can
                // download again.
                downloading = false;
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}
