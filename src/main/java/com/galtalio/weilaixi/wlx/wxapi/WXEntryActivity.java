/*
 * Receives the result of a WeChat authorization and completes login or account binding with the
 * server. A successful auth response becomes an RSA-encrypted request. The encrypted reply is
 * decoded into an HttpResult, whose data either logs the user in or records the bound openId. The
 * page closes after a failed auth, after a request that cannot be built, or in the request's
 * onFinished.
 */
package com.galtalio.weilaixi.wlx.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.LoginBean;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

import sawe.sdds.rd.os.OffersManager;

/**
 * 微信授权的回调：Config.TYPE为1时用微信登录，为2时把微信绑定到当前账号
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the SDK cannot handle the Intent no callback follows, so the page closes at once.
        if (!App.iwxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives the new WeChat Intent here, stores it and handles it like the
        // first one.
        setIntent(intent);
        App.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cleared before any check, so the flag is reset on failure as well as success.
        Config.wxLoginFlag = false;
        // Only an auth response with ERR_OK carries a usable code; a cancelled or refused auth, or
        // any other response type, ends here.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtil.toastShort("微信授权失败");
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("openId", resp.openId);
        // TYPE 1 sends the auth code to log in; any other value sends the current token to bind
        // WeChat to that account.
        if (Config.TYPE == 1) {
            params.put("code", ((SendAuth.Resp) resp).code);
            post(HttpUrl.LOGINBYWX, params);
        } else {
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            post(HttpUrl.BINDWX, params);
        }
    }

    private void post(String url, Map<String, String> params) {
        try {
            Map<String, String> map = new HashMap<>();
            // The parameter map becomes JSON, is RSA-encrypted in 117-byte blocks and is turned
            // into one Base64 line; the token is also sent as plain text beside it.
            map.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), HttpUrl.PUBLIC_KEY)));
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            showDialog("正在提交...");
            HttpUtil.post(url, System.currentTimeMillis() + "", map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The reply is decoded in reverse order: Base64 to bytes, RSA with the
                        // same key in 128-byte blocks, then UTF-8 JSON.
                        byte[] decode = RSAUtils.decryptByPublicKey(Base64Utils.decode(response), HttpUrl.PUBLIC_KEY);
                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decode, "UTF-8"));
                        // Data is parsed only for code C10000; for any other code only the server
                        // message below is shown.
                        if ("C10000".equals(httpResult.getCode())) {
                            LoginBean loginBean = JsonUtil.json2bean(httpResult.getData(), LoginBean.class);
                            if (Config.TYPE == 1) {
                                login(loginBean);
                            } else {
                                // Binding keeps only the openId from the reply; the rest of the
                                // returned user data is not stored.
                                ACache.get(App.getContext()).put("openId", loginBean.getOpenId());
                            }
                        }
                        ToastUtil.toastShort(httpResult.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.d(ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtil.d("请求已经取消！");
                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after success, error or cancel, so the dialog closes
                    // and the page ends on each of those paths.
                    closeDialog();
                    finish();
                }
            });
        } catch (Exception e) {
            // A failure while building the request closes the page directly, since no callback
            // will run.
            e.printStackTrace();
            finish();
        }
    }

    /** 与手机号登录相同：保存登录信息 */
    private void login(LoginBean loginBean) {
        ACache cache = ACache.get(App.getContext());
        // The login state is recorded both in SharedPreferences and in the inherited isLogin
        // field.
        SPUtil.getInstance().setBoolean("isLogin", true);
        isLogin = true;
        cache.put("token", loginBean.getToken());
        SPUtil.getInstance().setString("token", loginBean.getToken());//旧接口读SP里的token
        cache.put("phone", loginBean.getUserId());
        cache.put("openId", loginBean.getOpenId());
        cache.put("accountBalance", loginBean.getAccountBalance());
        // An empty full name is cached as 未填写, while a null one is cached as it arrived; nick and
        // school name follow the same rule.
        cache.put("fullName", "".equals(loginBean.getFullName()) ? "未填写" : loginBean.getFullName());
        cache.put("nickName", "".equals(loginBean.getNickName()) ? "未填写" : loginBean.getNickName());
        cache.put("headPath", loginBean.getHeadPath());
        cache.put("integrals", loginBean.getIntegrals());
        cache.put("sex", loginBean.getSex());
        cache.put("schoolName", "".equals(loginBean.getSchoolName()) ? "未填写" : loginBean.getSchoolName());
        cache.put("userMessage", loginBean);
        // Signs the user in to MobclickAgent analytics and sets the same user id on OffersManager
        // with server callbacks enabled.
        MobclickAgent.onProfileSignIn(loginBean.getUserId());
        OffersManager.getInstance(getApplicationContext()).setCustomUserId(loginBean.getUserId());
        OffersManager.getInstance(getApplicationContext()).setUsingServerCallBack(true);
    }
}
