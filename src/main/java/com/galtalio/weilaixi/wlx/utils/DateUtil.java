package com.galtalio.weilaixi.wlx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Parses yyyy-MM-dd HH:mm:ss and returns null when the text cannot be parsed.
     */
    public static Date getData(String a) {

        try {
            SimpleDateFormat sb=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sb.parse(a);
        } catch (ParseException e) {
            LogUtil.i(e.getMessage());
            return null;
        }
    }

    /**
     * Returns the milliseconds left until creatTime plus time minutes, measured from date. For
     * example, 10:00:00 plus 15 minutes, seen at 10:05:00, gives 600000. An unparseable creatTime
     * or a time already past gives 0.
     */
    public static long getTime(String creatTime,int time,Date date){
        SimpleDateFormat forma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date D1=null;
            try {
                D1 = forma.parse(creatTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (D1==null){
                return 0;
            }
            Calendar cd2 = Calendar.getInstance();
            cd2.setTime(D1);
            cd2.add(Calendar.MINUTE,time);
            long timer = cd2.getTime().getTime()-date.getTime();
            if (timer>0) {
                return timer;
            }
            return 0;

    }

    /**
     * Returns creatTime shifted by time minutes, in the same format, or "" if it cannot be parsed.
     */
    public static String getTime(String creatTime,int time){
        SimpleDateFormat forma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date D1=null;
        try {
            D1 = forma.parse(creatTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (D1==null){
            return "";
        }
        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(D1);
        cd2.add(Calendar.MINUTE,time);
        return forma.format(cd2.getTime());

    }

    /**
     * Returns the milliseconds from now until time, or 0 once time has passed. An unparseable time
     * gives 1, not 0, so callers cannot tell it from 1 ms left.
     */
    public static long getTimeWork(String time,long now){
        Date data = getData(time);
        if (data!=null) {
            long time1 = data.getTime() - now;
            if (time1>0) {
                return time1;
            }
            return 0;
        }
        return 1;

    }

    /**
     * Returns the milliseconds elapsed since time, or 0 if time is not yet reached. An unparseable
     * time gives 1.
     */
    public static long compare(long now,String time){
        Date data = getData(time);
        if (data!=null) {
            long time1 = now - data.getTime();
            if (time1>0) {
                return time1;
            }
            return 0;
        }
        return 1;

    }
}
