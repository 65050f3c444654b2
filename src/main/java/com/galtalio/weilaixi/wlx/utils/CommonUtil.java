/*
 * Groups static checks on the app, the device and stored guide flags, plus an Intent builder for
 * installing an APK. The version check and each guide check compare against SharedPreferences
 * values that only the matching write method stores, so each check stays true until its write
 * method runs.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.galtalio.weilaixi.wlx.app.App;

import java.io.File;
import java.util.List;

public class CommonUtil {

    /**
     * 该页面（类名）是否在最前面
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Only the top task is inspected; matching on "." plus the name means "MainActivity"
        // matches com.x.MainActivity but not com.x.OldMainActivity.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().endsWith("." + className);
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo(App.getContext());
        return info == null ? "" : info.versionName;
    }

    public static boolean isWechatApkInstalled(Context context) {
        try {
            // Only the presence of the package is checked; a missing package throws
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 相机是否可用
     */
    public static boolean isCameraCanUse() {
        try {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera is busy or refused, and both count as unusable. A camera opened here is
            // released at once so other code can open it.
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否首次安装或者版本有更新（引导页是否要显示）
     */
    public static boolean isUpdated(Context context) {
        // Compared as strings. Before writeVerCode runs, the stored "" never equals a version
        // number, so a fresh install counts as updated. Once "12" is stored for version code 12,
        // the check is false until the code changes.
        return !String.valueOf(versionCode(context)).equals(SPUtil.getString("verCode", ""));
    }

    public static void writeVerCode(Context context) {
        SPUtil.getInstance().setString("verCode", String.valueOf(versionCode(context)));
    }

    public static boolean isFirstGuide(Context context) {
        return !SPUtil.getInstance().getBoolean("firstGuide", false);
    }

    public static void writeFirstGuide() {
        SPUtil.setBoolean("firstGuide", true);
    }

    public static boolean isSecondGuide(Context context) {
        return !SPUtil.getInstance().getBoolean("secondGuide", false);
    }

    public static void writeSecondGuide() {
        SPUtil.setBoolean("secondGuide", true);
    }

    public static boolean isThirdGuide(Context context) {
        return !SPUtil.getInstance().getBoolean("thirdGuide", false);
    }

    public static void writeThirdGuide() {
        SPUtil.setBoolean("thirdGuide", true);
    }

    /**
     * 打开安装界面的Intent（Android 7起经FileProvider交出安装包）
     */
    public static Intent installIntent(Context context, File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static int versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
