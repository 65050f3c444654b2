/*
 * Logs under one tag; String.valueOf turns a null message into "null" rather than passing null to
 * Log.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "wlx";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
