// Stand-in for the WeChat app's side of a sign-in (the app is not here, so nobody answers the
// SDK's SendAuth request): it answers the request as the WeChat app does, through the SDK's own
// channel, with an authorization code for the given WeChat user (openId), to the asking app's
// .wxapi.WXEntryActivity. A payment request (WeChat Pay, a billing service) it answers unpaid, to
// the asking app's .wxapi.WXPayEntryActivity.
package com.tencent.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WeChatApp {

    /** Answers the SDK's sign-in request (the intent it sent to WeChat) as the user openId. */
    public static void answerAuth(Context context, Intent request, String openId) {
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = UUID.randomUUID().toString();
        resp.state = req.state;
        resp.transaction = req.transaction;
        resp.openId = openId;
        send(context, request, resp, null);
    }

    /** Answers the SDK's payment request (the intent it sent to WeChat): not paid. */
    public static void answerPay(Context context, Intent request) {
        PayReq req = new PayReq();
        req.fromBundle(request.getExtras());
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        resp.transaction = req.transaction;
        String pkg = request.getStringExtra(ConstantsAPI.APP_PACKAGE);
        send(context, request, resp, pkg + ".wxapi.WXPayEntryActivity");
    }

    private static void send(Context context, Intent request, BaseResp resp, String targetClassName) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra(ConstantsAPI.APP_PACKAGE);
        args.targetClassName = targetClassName;
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }
}
