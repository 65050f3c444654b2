package com.beldelia.sdk.aggregate.module.ali;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.beldelia.sdk.aggregate.KjtOnAlipayCallback;
import com.beldelia.sdk.aggregate.utils.KjtAppUtil;

/**
 * 聚合支付对支付宝的接入特殊处理
 */
public class KjtAliPayManager {

    //支付宝包名
    private final static String PACKAGE_NAME_ALIPAY = "com.eg.android.AlipayGphone";
    //聚合正式环境URL
    private final static String KJT_URL_ONLINE = "aHR0cHMlM0EvL3BvbHljb2RlLmtqdHBheS5jb20vcHVyc2UlM0Z0b2tlbiUzRA==";
    //聚合预生产环境URL
    private final static String KJT_URL_PRE = "aHR0cHMlM0EvL3pwb2x5Y29kZS5ranRwYXkuY29tL3B1cnNlJTNGdG9rZW4lM0Q=";

    //上次尝试打开支付宝时间
    private static long mLastTime = 0;

    public static void openAlipay(Context context, String orderInfo, boolean isOnline, KjtOnAlipayCallback callback) {
        if (context == null || TextUtils.isEmpty(orderInfo)) {
            if (callback != null) {
                callback.onError("SDK_100", "context or url is null");
            }

            return;
        }

        long curTime = System.currentTimeMillis();
        // The static mLastTime acts as a throttle shared by all callers. After an accepted call at
        // t=1000 ms, a call at 1500 gets SDK_101, while one at 1800 (800 ≥ 700) proceeds. Rejected
        // calls, including those with empty input, leave mLastTime unchanged, so they do not
        // extend the window.
        if ((curTime - mLastTime) < 700) {
            if (callback != null) {
                callback.onError("SDK_101", "frequency is too fast");
            }

            return;
        }

        mLastTime = curTime;

        String url = getKjtUrl(orderInfo, isOnline);
        url = KjtAliPayManager.getRealUrl(url);
        Log.v("xxxxx--", "realUrl built");


        openAlipayInner(context, url, callback);
    }

    private static void openAlipayInner(Context context, String url, KjtOnAlipayCallback callback) {
        if (!KjtAppUtil.checkAppInstalled(context, PACKAGE_NAME_ALIPAY)) {
            if (callback != null) {
                callback.onError("SDK_101", "alipay have not installed");
            }
        } else {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

                // onSuccess only means the activity was started, not that any payment finished.
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception ex) {
                // Parse errors, or the lack of an activity to handle the intent, are reported as
                // SDK_101 with the stack trace. That is the same code used for throttling and for
                // a missing app, so only the message tells them apart.
                if (callback != null) {
                    callback.onError("SDK_101", Log.getStackTraceString(ex));
                }
            }
        }
    }


    private static String getKjtUrl(String orderInfo, boolean isOnline) {
        String result = "";

        try {
            if (isOnline) {
                // The bytes are decoded with the platform default charset.
                result = new String(Base64.decode(KJT_URL_ONLINE, Base64.NO_WRAP));
            } else {
                result = new String(Base64.decode(KJT_URL_PRE, Base64.NO_WRAP));
            }
        } catch (Exception ex) {
        }

        // If decoding fails, the prefix stays empty and the result is orderInfo alone.
        result += orderInfo;

        return result;
    }

    private static String getRealUrl(String kjtUrl) {
        String appid = "appId=20000067";
        String platform = "url=";
        // The URL is appended as the url parameter without further encoding.
        return "alipays://platformapi/startapp?" + appid + "&" + platform + kjtUrl;
    }
}
