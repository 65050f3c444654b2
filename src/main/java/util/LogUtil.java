package util;

import android.util.Log;

/** The SDK's log: debug and log write to logcat; save keeps a server answer there in full. */
public class LogUtil {
    private static final String TAG = "cj_sdk";

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void save(String tag, String content) {
        Log.v(TAG, tag + ": " + content);
    }
}
