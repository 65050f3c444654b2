/*
 * Exposes uni-app JavaScript methods that start a payment flow in another app and report the
 * result as a JSON object through a UniJSCallback. The two Alipay methods take the Context from
 * the module's SDK instance and delegate to the BeldeLiaManager singleton; they differ only in the
 * extra 0L argument of the test variant. The WeChat method builds a mini-program launch request
 * itself. All results are built by createReturnData, with code "1" for success.
 */
package com.briberio.uniplugin_kjt;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.sdk.aggregate.KjtOnAlipayCallback;
import com.beldelia.sdk.aggregate.BeldeLiaManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class BeldeLiaUniModule extends UniModule {

    /**
     * With uiThread = true, uni-app calls this on the main thread. A missing instance or context
     * answers with code "0" before the SDK is reached.
     */
    @UniJSMethod(uiThread = true)
    public void openAlipay(String url, final UniJSCallback callback) {
        if (mUniSDKInstance == null) {
            callback.invoke(createReturnData("0", "未知错误！"));
            return;
        }

        Context context = mUniSDKInstance.getContext();
        if (context == null) {
            callback.invoke(createReturnData("0", "未知错误！"));
            return;
        }

        // Error codes from the SDK pass through unchanged, and success maps to code "1".
        BeldeLiaManager.getInstance().openAlipay(context, url, new KjtOnAlipayCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.invoke(createReturnData(errorCode, errorMsg));
            }

            @Override
            public void onSuccess() {
                callback.invoke(createReturnData("1", "接口调用成功！"));
            }
        });
    }

    /**
     * Follows the same flow as openAlipay, but calls the overload that takes an extra long
     * argument, passed here as 0L.
     */
    @UniJSMethod(uiThread = true)
    public void openAlipayByTest(String url, final UniJSCallback callback) {
        if (mUniSDKInstance == null) {
            callback.invoke(createReturnData("0", "未知错误！"));
            return;
        }

        Context context = mUniSDKInstance.getContext();
        if (context == null) {
            callback.invoke(createReturnData("0", "未知错误！"));
            return;
        }

        BeldeLiaManager.getInstance().openAlipay(context, url, 0L, new KjtOnAlipayCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.invoke(createReturnData(errorCode, errorMsg));
            }

            @Override
            public void onSuccess() {
                callback.invoke(createReturnData("1", "接口调用成功！"));
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void openWechat(String appId, String userName, String path, String payToken, String outTradeNo, int miniprogramType, UniJSCallback callback) {
        JSONObject object = null;

        if (mUniSDKInstance != null) {
            Context context = mUniSDKInstance.getContext();
            if (context != null) {
                // For example, path "pages/pay", payToken "t1" and outTradeNo "o9" give
                // "pages/pay?pay_token=t1&out_trade_no=o9". A null token is formatted as the text
                // "null". This string is used only when path is non-empty.
                String pathTemp = String.format("%s?pay_token=%s&out_trade_no=%s", path, payToken, outTradeNo);

                // A new API object is created on every call, keyed by the given appId.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                // 填小程序原始id
                req.userName = userName;
                // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.path = TextUtils.isEmpty(path) ? "" : pathTemp;

                // 0-正式版，1-测试版，2-体验版
                req.miniprogramType = miniprogramType;

                // sendReq is false when WeChat is missing or refuses the request: then code "0".
                object = wxapi.sendReq(req) ? createReturnData("1", "接口调用成功！")
                        : createReturnData("0", "拉起微信小程序失败！");
            } else {
                object = createReturnData("0", "未知错误！");
            }
        } else {
            object = createReturnData("0", "未知错误！");
        }

        // Every path through this method gives the callback exactly one object.
        callback.invoke(object);
    }

    /**
     * "1" means success and "0" means the context was unavailable or WeChat took no request. SDK
     * errors pass through their own codes, such as SDK_100 and SDK_101.
     */
    private JSONObject createReturnData(String code, String msg) {
        // The JS side receives a plain object with code and msg fields, both strings.
        JSONObject object = new JSONObject();
        object.put("code", code);
        object.put("msg", msg);
        return object;
    }
}
