/*
 * Logs errors and warnings; error() and printStackTrace() write under the fixed tag InsightSdk,
 * with the exception's stack trace.
 */
package core;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Exception e) {
        Log.e("InsightSdk", msg, e);
    }

    public static void printStackTrace(Exception e) {
        Log.w("InsightSdk", e);
    }
}
