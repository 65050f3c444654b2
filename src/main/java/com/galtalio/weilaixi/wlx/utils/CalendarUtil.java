/*
 * Formats today's date in the device time zone with zero padding, so month 3 and day 5 become "03"
 * and "05".
 */
package com.galtalio.weilaixi.wlx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class CalendarUtil {

    /**
     * 今天的日期，格式与签到列表的date相同（yyyy-MM-dd）
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
