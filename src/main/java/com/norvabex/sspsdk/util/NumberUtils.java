/*
 * Number and date helpers, and the on-screen geometry of a view for click reports.
 */
package com.norvabex.sspsdk.util;

import android.view.View;

import java.util.Calendar;

public class NumberUtils {

    public static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Whether two epoch-millisecond times fall on the same local calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(time1);
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(time2);
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * {left, top, width, height} of the view on screen.
     */
    public static int[] getViewInfo(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new int[]{loc[0], loc[1], view.getWidth(), view.getHeight()};
    }
}
