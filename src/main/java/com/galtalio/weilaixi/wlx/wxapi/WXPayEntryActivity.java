/*
 * Receives the WeChat SDK's callback intent for a payment and hands it to App.iwxapi, which calls
 * onResp back on this activity. Only pay responses are acted on. On success a toast is shown, and
 * then a Umeng recharge event is recorded for PAYTYPE 2, or EventBus messages are posted for any
 * other type, before every activity in Config is closed. On failure the supplementary-signature
 * state in Config is reset. The static Config values must be set before the payment starts,
 * because this activity reads and clears them.
 */
package com.galtalio.weilaixi.wlx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果（微信回调本页）。Config.PAYTYPE：1 洗衣订单支付，2 钱包充值
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        App.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the latest result when this instance is
        // reused.
        setIntent(intent);
        App.iwxapi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types skip straight to finish().
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.toastShort("支付成功");
                if (Config.PAYTYPE == 2) {
                    //友盟充值统计
                    Map<String, String> map = new HashMap<>();
                    map.put("paytype", "weixin");
                    map.put("user", ACache.get(App.getContext()).getAsString("phone"));
                    map.put("paycount", Config.PAYMONEY);
                    MobclickAgent.onEvent(this, "wlx_recharge", map);
                    if (Config.isSupplementarySignature) {//补签支付成功，通知补签页面
                        EventBus.getDefault().post(new MessageEvent(Config.SUPPLEMENTARY_SIGNATURE));
                        // Clearing the flag keeps a later recharge from being taken as a
                        // supplementary-signature payment.
                        Config.isSupplementarySignature = false;
                    }
                } else {
                    // Any PAYTYPE other than 2 posts both events.
                    EventBus.getDefault().post(new MessageEvent(Config.UPDATE_TASK));
                    EventBus.getDefault().post(new MessageEvent(Config.SHOW_DIALOG));
                }
                Config.finishAllActivity();
            } else {
                ToastUtil.toastShort("支付失败");
                if (Config.PAYTYPE == 2 && Config.isSupplementarySignature) {
                    ToastUtil.toastLong("补签失败，请重试！");
                    Config.isSupplementarySignature = false;
                    Config.supplementarySignaturePosition = 7;
                }
            }
        }
        // Runs for every response, so the activity never stays open.
        finish();
    }
}
