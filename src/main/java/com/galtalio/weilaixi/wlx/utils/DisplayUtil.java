/*
 * Reads sizes in pixels from resources: the system status bar dimension, or 0 when that resource
 * is absent, and the current display width and height, which swap with orientation.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.app.Activity;
import android.content.Context;

public class DisplayUtil {

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
