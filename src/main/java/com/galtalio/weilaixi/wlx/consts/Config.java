/*
 * Keeps app-wide settings and state in static fields: string keys, payment and sign-in values, two
 * lists of activities that can be finished in bulk, and click throttling. Every caller shares the
 * same values without synchronization, and the two click checks share one timestamp.
 */
package com.galtalio.weilaixi.wlx.consts;

import android.app.Activity;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {

    public static List<Map<String, Object>> COUPONLIST = new ArrayList<>();
    public static final String REFRESH_LIST = "refresh_list";
    public static final String GO_AND_REFRESH_LIST="go_and_refresh_list";
    public static final String NETWORK_STATE = "netword_state";
    public static final String UPDATE_TASK = "update_task";
    public static final String UPDATE_TASK_FROM_REFRESH = "update_task_from_refresh";

    /**
     * Millisecond gaps compared against lastClickTime.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static final int MIN_CLICK_DELAY_LONGTIME = 2000;
    /**
     * Starts at 0, so the first check of either kind returns true.
     */
    private static long lastClickTime = 0;

    public static final String SHOW_DIALOG = "show_dialog";

    public static ArrayList<Activity> ACTIVITY_LIST = new ArrayList<Activity>();
    public static void addActivityToList(Activity activity) {
        ACTIVITY_LIST.add(activity);
    }

    public static ArrayList<Activity> ERRORACTIVITY_LIST = new ArrayList<Activity>();
    public static void addActivityToErrorList(Activity activity) {
        ERRORACTIVITY_LIST.add(activity);
    }

    public static void finishAllActivity() {
        for (Activity a : ACTIVITY_LIST) {
            // Null entries and entries that are already finishing are skipped.
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // The list is cleared after the loop rather than inside it, because clearing inside would
        // break the for-each iteration.
        ACTIVITY_LIST.clear();
    }

    public static void finishAllErrorActivity() {
        for (Activity a : ERRORACTIVITY_LIST) {
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        ERRORACTIVITY_LIST.clear();
    }

    /**
     * Returns true when at least 500 ms have passed since the last call to this method or
     * isLongFastClick. The time is recorded either way, so calls at 1000, 1300 and 1900 ms give
     * true, false, true.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Same check with a 2000 ms gap. Both methods overwrite lastClickTime, so calling either one
     * restarts the other's window.
     */
    public static boolean isLongFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_LONGTIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }


    public static Boolean wxLoginFlag = false;

    public static final String GUIDE_STATUS = "GuideStatus";
    public static final String SUPPLEMENTARY_SIGNATURE = "SupplementarySignature";

    public static int TYPE = 0;//0表示微信  1表示支付宝  2(表示从美遇页面跳转的)
    public static int PAYTYPE = 1;//1表示洗衣支付  2表示美遇支付
    public static Map<String,String> PAYMAP = new HashMap<>();
    public static String PAYMONEY = "0";
    public static String PATH = "http://oss.laundry-app.example/";
    //是否没有分享过得标志
    public static Boolean noshareflag = true;

    //    壳子显示的真正的名字
    public static String getAppName() {
        // App.APP_CONTEXT must be set before the first call.
        return App.APP_CONTEXT.getResources().getText(R.string.app_name).toString();
    }

    //补签开关
    public static Boolean isSupplementarySignature = false;
    //签到提醒显示的位置
    public static int supplementarySignaturePosition = 7;
    //签到提醒显示的月份
    public static String supplementarySignaturePositionDate = "";


}
