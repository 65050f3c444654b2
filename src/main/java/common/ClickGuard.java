package common;

import android.os.SystemClock;

/**
 * Drops a tap that comes too soon after the last one taken.
 */
public class ClickGuard {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
