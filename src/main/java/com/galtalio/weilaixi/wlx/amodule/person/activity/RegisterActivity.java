/*
 * Registers a new account with a phone number and an SMS verification code. Tapping the code
 * button checks that the trimmed phone is 11 characters, starts a 60-second countdown on that
 * button and posts the phone to the send-code endpoint. Registering checks the phone and the code,
 * then posts the phone, code, invitation code and the stored push registration id. On the success
 * code, the returned login data is written to SPUtil, ACache and the `isLogin` flag, and then the
 * activities gathered in Config are finished. Both requests use the same scheme: JSON, then RSA
 * public-key encryption, then Base64 into "params", plus a plain "token"; replies are decoded in
 * reverse.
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
import android.widget.EditText;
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
import com.galtalio.weilaixi.wlx.utils.CountDownTimerUtils;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    /**
     * Resized in initView to three fifths of the screen width.
     */
    @BindView(R.id.bg_img)
    ImageView bgImg;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.phone_num)
    AutoCompleteTextView phoneNum;
    @BindView(R.id.invite_code)
    EditText inviteCode;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.verification_code)
    AutoCompleteTextView verificationCode;
    /**
     * Created in initView on the `getcode` view and cancelled in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    @BindView(R.id.login)
    TextView login;

    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // `setFlags` replaces all of the paint's flags, so anti-aliasing is switched back on in
        // the next line.
        login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login.getPaint().setAntiAlias(true);

        int width = DisplayUtil.getScreenWidth(mContext);
        //设置图片的高度
        ViewGroup.LayoutParams rl = bgImg.getLayoutParams();
        // The height follows the screen width at a 5:3 ratio, e.g. a width of 1080 gives a height
        // of 648.
        rl.height = (width * 3) / 5;
        rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bgImg.setLayoutParams(rl);
        //判断是否开启沉浸式
        if(isImmerse()){
            ViewGroup.LayoutParams ps = titleLay.getLayoutParams();
            // Title height = y36 dimension + status-bar height, so the title clears the status bar
            // in immersive mode.
            ps.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((RegisterActivity) mContext));
            ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(ps);
        }
        // Counts down 60000 ms in 1000 ms steps, which gives 60 ticks on the code button.
        mCountDownTimerUtils = new CountDownTimerUtils(getcode, 60000, 1000);

    }

    /**
     * Checks only the length: "12345678901" passes and "1234" fails; callers trim and check for
     * empty before calling.
     */
    private boolean isPhoneValid(String phone) {
        //判断手机号是否为11位
        return phone.length() == 11;
    }

    @OnClick({R.id.back_img, R.id.register_button, R.id.getcode,R.id.login,R.id.invite_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_button:
                //注册按钮事件
                attemptRegister();
                break;
            case R.id.back_img:
                //返回按钮事件
                finish();
                break;
            case R.id.getcode:
                //获取验证码事件
                String phone = phoneNum.getText().toString().trim();
                // The countdown starts before the request is built and does not depend on the
                // request's result.
                if(!TextUtils.isEmpty(phone) && isPhoneValid(phone)){
                    mCountDownTimerUtils.start();
                    try {
                        Map<String, Object> map = new HashMap<>();
                        Map<String, String> reqMap = new HashMap<>();
                        // The phone number is sent under the "userId" key, as it is in the
                        // register request.
                        map.put("userId", phone);
                        String s = JSON.toJSONString(map);
                        byte[] bytes = s.getBytes();
                        byte[] encrypted = RSAUtils.encryptByPublicKey(bytes, HttpUrl.PUBLIC_KEY);
                        String encode = Base64Utils.encode(encrypted);
                        reqMap.put("params", encode);
                        reqMap.put("token", ACache.get(App.getContext()).getAsString("token"));
                        HttpUtil.post("https://api.service.example/app/user/sendCode", System.currentTimeMillis() + "", reqMap, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    byte[] decode = Base64Utils.decode(s);
                                    byte[] decrypted = RSAUtils.decryptByPublicKey(decode, HttpUrl.PUBLIC_KEY);
                                    HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                                    // Only "C10000" counts as sent; any other code shows the
                                    // server's message as a toast.
                                    if ("C10000".equals(httpResult.getCode())) {
                                        //请求数据成功
                                        LogUtil.d("获取的数据内容：" + httpResult.getData());
                                        ToastUtil.toastShort("验证码已经发送！");
                                    } else {
                                        ToastUtil.toastShort(httpResult.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // Network errors are only logged; the user sees no message and the
                                // countdown keeps running.
                                LogUtil.d(throwable.getMessage());
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException e) {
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

                }else{
                    ToastUtil.toastShort("请输入正确的手机号");
                }
                break;
            case R.id.login:
                //跳转的登录界面
                startActivity(new Intent(mContext,LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Reads the three fields, checks them, and posts the request only if no check failed.
     */
    private void attemptRegister() {
        Drawable errorIcon = getResources().getDrawable(
                android.R.drawable.stat_notify_error);
        // `setError` with an icon needs the drawable's bounds set, so the icon is fixed at 40×40
        // px.
        errorIcon.setBounds(0, 0, 40, 40);

        // Reset errors.
        phoneNum.setError(null);
        String phone = phoneNum.getText().toString().trim();
        String invateCodeText = inviteCode.getText().toString().trim();
        String verificationCodeText = verificationCode.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            phoneNum.setError(getString(R.string.error_field_required), errorIcon);
            focusView = phoneNum;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            phoneNum.setError(getString(R.string.error_invalid_email), errorIcon);
            focusView = phoneNum;
            cancel = true;
        }

        // This returns before the `cancel` check, so with an empty code any phone error stays
        // shown but focus is not moved.
        if(TextUtils.isEmpty(verificationCodeText)){
            ToastUtil.toastShort("请输入验证码");
            return;
        }

        // Only the phone checks set `cancel`, and both also set `focusView`, so it is never null
        // here.
        if (cancel) {
            // There was an error; don't attempt registration and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress dialog and send the registration request.
            SPUtil sp = SPUtil.getInstance();
            // Falls back to the literal "regId" when nothing has been stored under that key.
            String regId = sp.getString("regId", "regId");
            showDialog("正在注册...");
            try {
                Map<String, Object> map = new HashMap<>();
                Map<String, String> reqMap = new HashMap<>();
                map.put("userId", phone);
                map.put("code", verificationCodeText);
                // An empty invitation code is sent as an empty string; it is not validated.
                map.put("invitationCode", invateCodeText);
                map.put("registrationId", regId);
                String s = JSON.toJSONString(map);
                byte[] bytes = s.getBytes();
                byte[] encrypted = RSAUtils.encryptByPublicKey(bytes, HttpUrl.PUBLIC_KEY);
                String encode = Base64Utils.encode(encrypted);
                reqMap.put("params", encode);
                reqMap.put("token", ACache.get(App.getContext()).getAsString("token"));
                HttpUtil.post("https://api.service.example/app/user/register", System.currentTimeMillis() + "", reqMap, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            byte[] decode = Base64Utils.decode(s);
                            byte[] decrypted = RSAUtils.decryptByPublicKey(decode, HttpUrl.PUBLIC_KEY);
                            HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                            if ("C10000".equals(httpResult.getCode())) {
                                //请求数据成功，返回数据含token，不写入日志
                                LogUtil.d("获取的数据内容：");
                                ToastUtil.toastShort(httpResult.getMessage());
                                // Parses the reply data into LoginBean; the token it carries is
                                // written to both ACache and SPUtil below.
                                LoginBean loginBean = JsonUtil.json2bean(httpResult.getData(), LoginBean.class);
                                SPUtil sp = SPUtil.getInstance();
                                sp.setBoolean("isLogin", true);
                                ACache.get(App.getContext()).put("isLogin", true);
                                // The flag is set in SPUtil, in ACache and in memory, so readers
                                // of any of the three see the logged-in state.
                                isLogin = true;
                                ACache.get(App.getContext()).put("token", loginBean.getToken());
                                sp.setString("token", loginBean.getToken());//旧接口读SP里的token
                                ACache.get(App.getContext()).put("phone", loginBean.getUserId());
                                ACache.get(App.getContext()).put("openId", loginBean.getOpenId());
                                ACache.get(App.getContext()).put("accountBalance", loginBean.getAccountBalance());
                                // Only an empty string is replaced by "未填写"; a null name is stored
                                // as it is, because `"".equals(null)` is false.
                                ACache.get(App.getContext()).put("fullName", "".equals(loginBean.getFullName()) ? "未填写" : loginBean.getFullName());
                                ACache.get(App.getContext()).put("nickName", "".equals(loginBean.getNickName()) ? "未填写" : loginBean.getNickName());
                                ACache.get(App.getContext()).put("headPath", loginBean.getHeadPath());
                                ACache.get(App.getContext()).put("integrals", loginBean.getIntegrals());
                                ACache.get(App.getContext()).put("sex", loginBean.getSex());
                                ACache.get(App.getContext()).put("schoolName", "".equals(loginBean.getSchoolName()) ? "未填写" : loginBean.getSchoolName());

                                // Adding this activity first puts it among those the next call
                                // acts on, so the register screen is included.
                                Config.addActivityToList((Activity)mContext);
                                Config.finishAllActivity();
                            } else {
                                ToastUtil.toastLong(httpResult.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors and cancels show nothing to the user; onFinished still runs and
                    // closes the dialog.
                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                        closeDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("加密出现问题！！！！");
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks on the view of a destroyed activity; the null
        // check covers a destroy before initView ran.
        if (mCountDownTimerUtils != null)
            mCountDownTimerUtils.cancel();
    }
}
