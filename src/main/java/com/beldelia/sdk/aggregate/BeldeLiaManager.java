package com.beldelia.sdk.aggregate;

import android.content.Context;

import com.beldelia.sdk.aggregate.module.ali.KjtAliPayManager;

/**
 * 聚合支付入口
 */
public class BeldeLiaManager {

    private static final BeldeLiaManager INSTANCE = new BeldeLiaManager();

    public static BeldeLiaManager getInstance() {
        return INSTANCE;
    }

    /** Opens Alipay's cashier on the production address. */
    public void openAlipay(Context context, String url, KjtOnAlipayCallback callback) {
        KjtAliPayManager.openAlipay(context, url, true, callback);
    }

    /** The pre-production overload (the module's openAlipayByTest passes 0L). */
    public void openAlipay(Context context, String url, long env, KjtOnAlipayCallback callback) {
        KjtAliPayManager.openAlipay(context, url, false, callback);
    }
}
