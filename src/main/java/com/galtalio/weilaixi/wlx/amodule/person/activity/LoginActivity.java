/*
 * Runs phone-number sign-in with an SMS code, and also offers a WeChat authorization entry.
 * onCreate binds the views, and initView clears the stored login flag and sizes the header. The
 * code button checks the number, starts a 60-second countdown and posts a request. Sign-in checks
 * both fields, posts the credentials, and on success decodes the reply and stores the token and
 * profile in ACache and SPUtil before finishing. Both requests share one envelope: the JSON params
 * are RSA-encrypted with PUBLIC_KEY and Base64-encoded under "params", next to a "token" entry,
 * and replies are decoded the same way in reverse.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.LoginBean;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.CountDownTimerUtils;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

import sawe.sdds.rd.os.OffersManager;

/**
 * 描述:登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * One key serves both directions: it encrypts every request's params and decrypts every
     * response body in this activity.
     */
    private static final String PUBLIC_KEY = HttpUrl.PUBLIC_KEY;

    /**
     * The view fields below are injected by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.bg_img)
    ImageView bgImg;
    @BindView(R.id.phone_num)
    AutoCompleteTextView mPhoneView;
    @BindView(R.id.verification_code)
    AutoCompleteTextView mTvVerificationCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.sign_in_button)
    Button signInButton;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.weichat_login)
    Button weichatLogin;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;


    /**
     * Holds this activity; the code casts it back to LoginActivity or Activity where a concrete
     * type is needed.
     */
    private Context mContext = this;
    /**
     * Created in initView, started on each code request and cancelled in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding has to come before initView, because initView reads bgImg, titleLay and
        // tvGetCode.
        ButterKnife.bind(this);
        register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        register.getPaint().setAntiAlias(true);
        initView();
    }

    private void initView() {
        // Resets the stored flag each time the page opens, so leaving without signing in leaves
        // the user marked as logged out.
        SPUtil.getInstance().setBoolean("isLogin", false);
        int width = DisplayUtil.getScreenWidth(mContext);
        ViewGroup.LayoutParams params = bgImg.getLayoutParams();
        // The header height is 3/5 of the screen width, and the multiply comes first to keep
        // integer precision: for a width of 1080 px, 1080*3=3240, and 3240/5 gives 648 px.
        params.height = width * 3/5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bgImg.setLayoutParams(params);
        if (isImmerse()) {
            ViewGroup.LayoutParams paramsLay = titleLay.getLayoutParams();
            // In immersive mode the title bar is the y36 dimension plus the status bar height, so
            // the bar's content sits below the status bar.
            paramsLay.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((LoginActivity)mContext));
            paramsLay.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(paramsLay);
        }
        // 60000 ms in total with a 1000 ms tick gives 60 one-second steps shown on the code
        // button.
        mCountDownTimerUtils = new CountDownTimerUtils(tvGetCode, 60000, 1000);
    }

    /**
     * ButterKnife sends taps on all five ids to this single method, which dispatches on the view
     * id.
     */
    @OnClick({R.id.back_img, R.id.register, R.id.sign_in_button, R.id.tv_get_code, R.id.weichat_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.register:
                // Registers this activity in Config's list, opens registration, then finishes this
                // page.
                Config.addActivityToList((Activity) mContext);
                startActivity(new Intent(mContext, RegisterActivity.class));
                finish();
                break;
            case R.id.sign_in_button:
                attemptLogin();
                break;
            case R.id.tv_get_code:
                //发送验证码
                String phone = mPhoneView.getText().toString().trim();
                // An empty number and a number of the wrong length both end in the same toast.
                if (!TextUtils.isEmpty(phone)) {
                    if (isPhoneValid(phone)) {
                        // The countdown starts before the request is built, so it keeps running
                        // even if encryption or the network fails.
                        mCountDownTimerUtils.start();
                        try {
                            Map<String, String> params = new HashMap<>();
                            Map<String, String> reqMap = new HashMap<>();
                            params.put("userId", phone);
                            // The payload is {"userId": phone}, turned into bytes with the
                            // platform default charset, RSA-encrypted, then Base64-encoded.
                            reqMap.put("params", Base64Utils.encode(
                                    RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(),
                                            PUBLIC_KEY)));
                            reqMap.put("token", ACache.get(App.getContext()).getAsString("token"));

                            // The second argument is the current time in milliseconds, as a
                            // string.
                            HttpUtil.post("https://api.washapp.example/app/user/sendCode", System.currentTimeMillis() + "", reqMap, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        // The reply is Base64-decoded, decrypted with the same
                                        // key, and read as UTF-8 JSON.
                                        byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), PUBLIC_KEY);
                                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                                        // Only "C10000" counts as success; any other code shows
                                        // the server's message.
                                        if ("C10000".equals(httpResult.getCode())) {
                                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                                            ToastUtil.toastShort("验证码已经发送！");
                                        } else {
                                            ToastUtil.toastShort(httpResult.getMessage());
                                        }
                                    } catch (Exception e) {
                                        // Decode or parse failures are only printed; the user sees
                                        // no message.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // Network errors are only logged, and the countdown carries
                                    // on.
                                    LogUtil.d(ex.getMessage());
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {
                                    LogUtil.d("取消请求！");
                                }

                                @Override
                                public void onFinished() {
                                    LogUtil.d("请求结束！");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.toastShort("请输入正确的手机号");
                    }
                } else {
                    ToastUtil.toastShort("请输入正确的手机号");
                }
                break;
            case R.id.weichat_login:
                if (CommonUtil.isWechatApkInstalled(this)){
                    // While wxLoginFlag is true, further taps do nothing; it is set true here,
                    // before the request goes out.
                    if (!Config.wxLoginFlag){
                        //调起微信SDK
                        Config.wxLoginFlag = true;
                        Config.noshareflag = true;
                        // Sets shared Config state together with the flags above, before the SDK
                        // call.
                        Config.TYPE = 1;

                        final SendAuth.Req req = new SendAuth.Req();
                        // The WeChat SDK sends scope and state with the authorization request, and
                        // state is returned in the response.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        App.iwxapi.sendReq(req);
                        // The page finishes right after sending, without waiting for the
                        // authorization result.
                        finish();
                    }
                }else{
                    ToastUtil.toastLong("微信未安装，请前往应用市场下载！");
                }
                break;
        }
    }

    private boolean isPhoneValid(String phone) {
        // Only the length is checked: "13800138000" (11 characters) passes and a 10-character
        // string fails, whatever the characters are.
        return (phone.length() == 11);
    }

    private boolean isPasswordValid(String password) {
        // Accepts 6 to 16 characters inclusive: 5 fails, 6 and 16 pass, 17 fails.
        return password.length() > 5 && password.length() < 17;
    }

    /**
     * 登录的方法
     */
    private void attemptLogin() {
        Drawable drawable = this.getResources().getDrawable(android.R.drawable.stat_notify_error);
        // setError draws a drawable only within its bounds, so the icon is sized to 40x40 px here.
        drawable.setBounds(0, 0, 40, 40);
        // Reset errors.
        this.mPhoneView.setError(null);
        this.mTvVerificationCode.setError(null);

        // Store values at the time of the login attempt.
        String phone = this.mPhoneView.getText().toString();
        String ver_code = this.mTvVerificationCode.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // 检查验证码是否为6位，如果输入了验证码
        if (!TextUtils.isEmpty(ver_code) && ver_code.length() != 6){
            mTvVerificationCode.setError(getString(R.string.error_invalid_ver_code), drawable);
            focusView = mTvVerificationCode;
            cancel = true;
        }

        // 检查手机号是否有效
        if (TextUtils.isEmpty(phone)) {
            mPhoneView.setError(getString(R.string.error_field_required), drawable);
            focusView = mPhoneView;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            mPhoneView.setError(getString(R.string.error_invalid_email), drawable);
            focusView = this.mPhoneView;
            cancel = true;
        }

        // cancel is set only together with focusView, so focusView is non-null in this branch.
        if (cancel) {
            // 错误提示，不进行登录操作
            focusView.requestFocus();
        } else {
            //登录请求
            String regId = SPUtil.getInstance().getString("regId", "regId");
            //开启进度条
            showDialog("正在登陆...");
            //进行 RSA 加密
            try {
                Map<String, String> params = new HashMap<>();
                Map<String, String> reqMap = new HashMap<>();
                params.put("userId", phone);
                params.put("code", ver_code);
                // phoneType is always sent as "1".
                params.put("phoneType", "1");
                params.put("registrationId", regId);
                reqMap.put("params", Base64Utils.encode(
                        RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(),
                                PUBLIC_KEY)));
                // This request reads the token from SPUtil, with default "token", whereas the code
                // request reads it from ACache.
                reqMap.put("token", SPUtil.getInstance().getString("token", "token"));
                HttpUtil.post("https://api.washapp.example/app/user/login", System.currentTimeMillis() + "", reqMap, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), PUBLIC_KEY);
                            HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                            if ("C10000".equals(httpResult.getCode())) {
                                LoginBean loginBean = JsonUtil.json2bean(httpResult.getData(), LoginBean.class);
                                // Sets both the stored preference and the inherited isLogin field.
                                SPUtil.getInstance().setBoolean("isLogin", true);
                                isLogin = true;
                                ACache.get(App.getContext()).put("token", loginBean.getToken());//1
                                // The token goes to both ACache and SPUtil; per the inline note,
                                // the older interfaces read the SPUtil copy.
                                SPUtil.getInstance().setString("token", loginBean.getToken());//旧接口读SP里的token
                                ACache.get(App.getContext()).put("phone", loginBean.getUserId());//2
                                ACache.get(App.getContext()).put("openId", loginBean.getOpenId());//3  微信的openId
                                ACache.get(App.getContext()).put("accountBalance", loginBean.getAccountBalance());//4
                                // Only an exact empty string becomes the placeholder "未填写"; any
                                // other value is stored as returned, and schoolName and nickName
                                // follow the same rule.
                                ACache.get(App.getContext()).put("fullName", "".equals(loginBean.getFullName()) ? "未填写" : loginBean.getFullName());//5
                                ACache.get(App.getContext()).put("nickName", "".equals(loginBean.getNickName()) ? "未填写" : loginBean.getNickName());//6
                                ACache.get(App.getContext()).put("headPath", loginBean.getHeadPath());//7
                                ACache.get(App.getContext()).put("integrals", loginBean.getIntegrals());//8
                                ACache.get(App.getContext()).put("sex", loginBean.getSex());//9
                                ACache.get(App.getContext()).put("schoolName", "".equals(loginBean.getSchoolName()) ? "未填写" : loginBean.getSchoolName());//10
                                // Links the analytics session to this user id.
                                MobclickAgent.onProfileSignIn(loginBean.getUserId());
                                // The whole LoginBean is cached as well, under "userMessage", next
                                // to the separate fields.
                                ACache.get(App.getContext()).put("userMessage", loginBean);// userMessage
                                //积分墙用户ID绑定
                                OffersManager.getInstance(getApplicationContext()).setCustomUserId(loginBean.getUserId());
                                OffersManager.getInstance(getApplicationContext()).setUsingServerCallBack(true);
                                // The page closes only on success; on failure it stays open with
                                // the server's message shown.
                                finish();
                            } else {
                                ToastUtil.toastLong(httpResult.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.d(ex.getMessage());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        LogUtil.d("请求已经取消！");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.d("登录请求结束！");
                        // onFinished runs after success, error or cancel, so the dialog closes on
                        // every path once the request has been sent.
                        closeDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("加密信息不足！");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from ticking on tvGetCode after the activity is
        // destroyed.
        if (mCountDownTimerUtils != null){
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
