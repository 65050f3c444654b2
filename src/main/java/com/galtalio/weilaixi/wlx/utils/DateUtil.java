/*
 * Converts text timestamps in the yyyy-MM-dd HH:mm:ss pattern into deadlines and millisecond gaps.
 * Each method parses with a new SimpleDateFormat, adds minutes through Calendar where a duration
 * is given, and clamps negative gaps to 0. When parsing fails, parseDate returns null, the long
 * getTime returns 0, the String getTime returns "", and getTimeWork and compare return 1, so
 * callers must know which value each method uses.
 */
package com.galtalio.weilaixi.wlx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static Date parseDate(String text) {

        try {
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.parse(text);
        } catch (ParseException e) {
            LogUtil.i(e.getMessage());
            return null;
        }
    }

    /**
     * Milliseconds left until creatTime plus time minutes, measured from date: created 10:00:00,
     * time 15 and date 10:05:00 give 600000. A deadline already passed gives 0.
     */
    public static long getTime(String creatTime,int time,Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start=null;
            try {
                start = format.parse(creatTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (start==null){
                return 0;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            calendar.add(Calendar.MINUTE,time);
            long remaining = calendar.getTime().getTime()-date.getTime();
            if (remaining>0) {
                return remaining;
            }
            return 0;

    }

    public static String getTime(String creatTime,int time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start=null;
        try {
            start = format.parse(creatTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (start==null){
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.MINUTE,time);
        return format.format(calendar.getTime());

    }

    public static long getTimeWork(String time,long now){
        Date date = parseDate(time);
        if (date!=null) {
            long remaining = date.getTime() - now;
            if (remaining>0) {
                return remaining;
            }
            return 0;
        }
        // An unparseable time returns 1, not 0, so it can be told apart from an expired one.
        return 1;

    }

    public static long compare(long now,String time){
        Date date = parseDate(time);
        if (date!=null) {
            // Milliseconds since time; a time still ahead of now gives 0.
            long elapsed = now - date.getTime();
            if (elapsed>0) {
                return elapsed;
            }
            return 0;
        }
        return 1;

    }
}
