/*
 * Converts dp to pixels, rounding to the nearest: 3 dp at density 2.75 gives 8.
 */
package com.talnobex.insightvision.openadsdk.utils;

import android.content.Context;

public class DimenUtil {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
