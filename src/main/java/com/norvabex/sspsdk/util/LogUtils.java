/*
 * The SDK's log: info and error lines under its own tags.
 */
package com.norvabex.sspsdk.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    private static final String TAG = "ssp";

    public static void info(String msg) {
        // Logs at info level under the shared "ssp" tag.
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg, Exception e) {
        // Log.e appends the exception's stack trace to the line.
        Log.e(tag, msg, e);
    }

    /**
     * Prints the whole trace, causes included, into a string instead of to standard error.
     */
    public static String getStackTrace(Exception e) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
