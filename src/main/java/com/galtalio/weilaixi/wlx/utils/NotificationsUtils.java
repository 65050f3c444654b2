/*
 * Delegates to NotificationManagerCompat; the result is false when the user has turned off this
 * app's notifications.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知栏权限是否开启
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
