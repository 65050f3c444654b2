/*
 * Shows a phone-number registration form. It can request a verification code for the entered
 * number and, once the form passes local checks, posts the registration and saves the returned
 * account data in shared preferences. onCreate inflates the layout, binds the views and calls
 * initView, which sizes the title bar and builds the code countdown. onClick then routes taps to
 * finish, the code request or attemptRegister. Both network calls go through HttpUtil.post with
 * asynchronous callbacks, and only a successful registration reply writes stored state.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.bean.JsonResult;
import com.galtalio.weilaixi.wlx.utils.CountDownTimerUtils;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页
 */
public class RegiestActivity extends BaseActivity {

    /**
     * Holds the activity itself so the anonymous callbacks below can cast it back to Activity, and
     * initView can cast it to RegiestActivity for the status-bar lookup.
     */
    private Context mContext = this;


    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.phone_num)
    AutoCompleteTextView phoneNum;
    @BindView(R.id.verification_code)
    AutoCompleteTextView verificationCode;
    @BindView(R.id.password)
    EditText passwordEdit;
    @BindView(R.id.confirm_password)
    EditText confirmPassword;
    @BindView(R.id.getcode)
    TextView getcode;
    /**
     * Built once in initView and restarted on each code request; onDestroy cancels it.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiest);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // In immersive mode the title bar also covers the status bar, so its height becomes the
        // status-bar height plus the y36 dimension. For example, a 24 px status bar and a 96 px
        // dimension give 120 px.
        if (isImmerse()) {
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            float dimension = getResources().getDimension(R.dimen.y36);
            layoutParams.height = (int) (DisplayUtil.getStatusBarHeight((RegiestActivity) mContext) + dimension);
            titleLay.setLayoutParams(layoutParams);
        }
        // 60000 ms in 1000 ms steps gives 60 ticks shown on the getcode view.
        mCountDownTimerUtils = new CountDownTimerUtils(getcode, 60000L, 1000L);
    }


    private boolean isPhoneValid(String phone) {
        // Only the length is tested: exactly 11 characters with no digit check, so a 10-digit
        // number fails while any 11-character string passes.
        return phone.length() == 11;
    }

    private boolean isPasswordValid(String password) {
        // Accepts 6 to 16 characters inclusive: length 5 fails, 6 and 16 pass, 17 fails.
        return password.length() > 5 && password.length() < 17;
    }


    @OnClick({R.id.back_img, R.id.register_button, R.id.getcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.register_button:
                attemptRegister();
                break;
            case R.id.getcode:
                String phone = phoneNum.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && isPhoneValid(phone)) {
                    // The countdown starts before the request is sent, and none of the callbacks
                    // stop it, so the button counts down for the full minute whatever the reply.
                    mCountDownTimerUtils.start();
                    //请求数据
                    Map<String, String> map = new HashMap<>();
                    map.put("tel", phone);
                    HttpUtil.post("https://www.app-server.example/api/sendregistercode_api", map, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            JsonResult jsonResult = JsonUtil.json2bean(s);
                            // Any parsed reply only shows the server's message; nothing is stored
                            // from this call.
                            ToastUtil.toastShort(jsonResult.getErrorMsg());
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    ToastUtil.toastShort("请输入正确的手机号");
                }

                break;
            default:
                break;
        }
    }


    private void attemptRegister() {
        // setError with an icon needs the drawable's bounds set beforehand; 40x40 px is the icon
        // size used for every field error below.
        Drawable draw = getResources().getDrawable(android.R.drawable.stat_notify_error);
        draw.setBounds(0, 0, 40, 40);

        // Reset errors.
        phoneNum.setError(null);
        passwordEdit.setError(null);
        confirmPassword.setError(null);

        // Store values at the time of the registration attempt.
        String phone = phoneNum.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String surepassword = confirmPassword.getText().toString().trim();
        String code = verificationCode.getText().toString().trim();


        // Each failing check overwrites focusView, so the last failure in the order password,
        // confirmation, phone, mismatch gets focus. For example, a bad phone plus a mismatch
        // focuses confirmPassword.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            passwordEdit.setError(getString(R.string.error_invalid_password), draw);
            focusView = passwordEdit;
            cancel = true;
        }

        // An empty confirmation passes this check but is then caught by the equality test below,
        // unless the password is empty too, which already failed above.
        if (!TextUtils.isEmpty(surepassword) && !isPasswordValid(surepassword)) {
            confirmPassword.setError(getString(R.string.error_invalid_password), draw);
            focusView = confirmPassword;
            cancel = true;
        }

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            phoneNum.setError(getString(R.string.error_field_required), draw);
            focusView = phoneNum;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            phoneNum.setError(getString(R.string.error_invalid_email), draw);
            focusView = phoneNum;
            cancel = true;
        }

        // Compares the trimmed values, so surrounding spaces in either field do not cause a
        // mismatch.
        if (!password.equals(surepassword)) {
            confirmPassword.setError(getString(R.string.password_no_equal), draw);
            focusView = confirmPassword;
            cancel = true;
        }

        // A missing code only shows a toast and skips focusing, even when other checks failed; the
        // field errors set above stay visible.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toastShort("请输入验证码");
        } else if (cancel) {
            // There was an error; don't attempt registration and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Falls back to the literal "regId" when no registration id has been stored.
            String regId = SPUtil.getInstance().getString("regId", "regId");
            //构建请求
            showDialog("正在注册...");
            // The phone number is sent both as the account and as the phone, with type fixed to
            // "normal".
            Map<String, String> map = new HashMap<>();
            map.put("account", phone);
            map.put("registrationId", regId);
            map.put("phone", phone);
            map.put("password", password);
            map.put("verificationCode", code);
            map.put("type", "normal");
            HttpUtil.post("https://www.app-server.example/api/register", map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JsonResult jsonResult = JsonUtil.json2bean(s);
                    // An error code of 0 means success; any other code shows the server message
                    // and leaves preferences untouched.
                    if (jsonResult.getErrorCode() == 0) {
                        SPUtil.getInstance().setBoolean("isLogin", true);
                        // Sets the inherited in-memory flag alongside the stored one.
                        isLogin = true;
                        // accesstoken and phone are read with toString without a presence check,
                        // while the profile fields below fall back to placeholder text when
                        // absent.
                        Map<String, Object> userMessage = JsonUtil.json2map(jsonResult.getData());
                        //保存登录信息
                        SPUtil.getInstance().setString("token", userMessage.get("accesstoken").toString());
                        SPUtil.getInstance().setString("phone", userMessage.get("phone").toString());
                        SPUtil.getInstance().saveObject("userMessage", userMessage);
                        //记录登录账号类型
                        if (userMessage.containsKey("wx")) {
                            // Only the presence of the wx key is recorded; its value is never
                            // read.
                            SPUtil.getInstance().setBoolean("wx", true);
                        } else {
                            SPUtil.getInstance().setBoolean("wx", false);
                        }
                        //登录信息
                        if (userMessage.containsKey("nickName")) {
                            // Each profile field stores either the server value or the same
                            // placeholder text, so after success every one of these keys holds a
                            // string.
                            SPUtil.getInstance().setString("nickName", userMessage.get("nickName").toString());
                        } else {
                            SPUtil.getInstance().setString("nickName", "未填写");
                        }
                        if (userMessage.containsKey("trueName")) {
                            SPUtil.getInstance().setString("trueName", userMessage.get("trueName").toString());
                        } else {
                            SPUtil.getInstance().setString("trueName", "未填写");
                        }
                        if (userMessage.containsKey("gender")) {
                            SPUtil.getInstance().setString("gender", userMessage.get("gender").toString());
                        } else {
                            SPUtil.getInstance().setString("gender", "未填写");
                        }
                        if (userMessage.containsKey("school")) {
                            SPUtil.getInstance().setString("school", userMessage.get("school").toString());
                        } else {
                            SPUtil.getInstance().setString("school", "未填写");
                        }
                        // Adds this activity to Config's list before finishAllActivity runs, so
                        // this screen is included in the list that call works on.
                        Config.addActivityToList((Activity) mContext);
                        Config.finishAllActivity();
                    } else {
                        ToastUtil.toastShort(jsonResult.getErrorMsg());
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after success, error or cancellation, so the dialog
                    // opened before the request is closed in every case.
                    closeDialog();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can track this screen's
        // sessions.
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
        // cancel stops any pending ticks so the timer no longer updates getcode after the activity
        // is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
    }
}
