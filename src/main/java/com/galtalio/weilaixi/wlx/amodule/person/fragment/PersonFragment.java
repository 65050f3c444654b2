/*
 * Shows the user's personal page and keeps it in step with login state and server data. On resume
 * or when unhidden, initView reads the login flag from SPUtil and cached profile values from
 * ACache, fills the header and counters, and, when logged in, posts a request whose reply
 * overwrites the points, balance, coupon count and message icon. Both server calls build their
 * request the same way: a token map is turned into JSON, RSA-encrypted with HttpUrl.PUBLIC_KEY and
 * Base64-encoded into a "params" field. Each reply is Base64-decoded, RSA-decrypted and parsed
 * into an HttpResult whose code picks success, expired-token or error handling. Clicks open most
 * screens only when logged in and otherwise open LoginActivity, while logout confirms, calls the
 * server and then clears local state.
 */
package com.galtalio.weilaixi.wlx.amodule.person.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.activity.AboutUsActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.BillDetailsActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.HelpActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.HistoryOrder;
import com.galtalio.weilaixi.wlx.amodule.person.activity.IntegralAcitvity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.InviteActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.MessageActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.PersonalData;
import com.galtalio.weilaixi.wlx.amodule.person.activity.RedActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.SignActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseFragment;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.MinePageBean;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CircleImageView;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.galtalio.weilaixi.wlx.utils.UIAlertView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.guideview.GuideView;
import com.guideview.GuideViewHelper;
import com.guideview.LightType;
import com.guideview.style.CenterBottomStyle;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Depends on ButterKnife-bound views, which exist only between onCreateView and onDestroyView, and
 * on mContext, which is set in onAttach.
 */
public class PersonFragment extends BaseFragment {
    /**
     * Request code passed to requestPermissions when the call permission is missing, so a
     * permission result carrying 123 belongs to that request.
     */
    public static int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set when views are bound in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.person_head_img)
    CircleImageView personHeadImg;
    @BindView(R.id.person_name_text)
    TextView personNameText;
    @BindView(R.id.iv_sign)
    ImageView ivSign;
    @BindView(R.id.person_phone_text)
    TextView personPhoneText;

    @BindView(R.id.message_count)
    TextView messageCount;
    @BindView(R.id.red_count)
    TextView redCount;
    @BindView(R.id.money_count)
    TextView moneyCount;
    @BindView(R.id.integral_count)
    TextView integralCount;

    @BindView(R.id.loginout_btn)
    ImageButton loginoutBtn;


    private String mParam1;
    private String mParam2;
    /**
     * Re-read from SPUtil at the start of initView and onClick, so it only holds the latest read;
     * the logout callback sets it to false.
     */
    private boolean isLogin = false;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.integral_lay)
    RelativeLayout integralLay;
    @BindView(R.id.rl_my_red_lay)
    RelativeLayout rlMyRedLay;
    /**
     * Holds the highlight overlay built in onResume around the points row.
     */
    GuideViewHelper helper;
    /**
     * Host context from onAttach, used for Glide, intents, the logout dialog and the permission
     * request.
     */
    private Context mContext;

    /**
     * Creates the fragment with both strings stored in its arguments bundle, so they are restored
     * with the fragment and read in onCreate.
     */
    public static PersonFragment newInstance(String param1, String param2) {
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        // Each resume may show a one-time guide, starts analytics page tracking and refreshes the
        // page contents.
        super.onResume();
        // The guide shows only when both CommonUtil checks return true.
        if (CommonUtil.isUpdated(getActivity())) {
            if (CommonUtil.isThirdGuide(getActivity())) {
                // The decor view is passed as parent only so the inflated layout gets proper
                // layout params; it is not attached here, because the guide helper places it.
                View decor = LayoutInflater.from(getActivity()).inflate(R.layout.test_layout_decor, (ViewGroup) getActivity().getWindow().getDecorView(), false);
                TextView decorText = decor.findViewById(R.id.tv_deco);
                decorText.setText("积分兑换余额,免费使用");
                // Highlights integralLay with a rectangular cutout and the inflated text below it,
                // dimming the rest with alpha 150 out of 255.
                helper = new GuideViewHelper(getActivity()).addView(integralLay, new CenterBottomStyle(decor)).type(LightType.Rectangle).autoNext().alpha(150).onDismiss(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        Log.d("TAG", "dddddddd");
                        // The version code is written only when the guide is dismissed.
                        CommonUtil.writeVerCode(getActivity());
                    }
                });
                helper.postShow();
                // Called right after postShow, before the user dismisses the guide.
                CommonUtil.writeThirdGuide();
            }
        }
        // Paired with onPageEnd in onPause, so each visible period is reported once.
        MobclickAgent.onPageStart("PersonScreen");
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is toggled with show/hide, onResume is not called again, so the page
        // is refreshed here as it becomes visible.
        if (!hidden) {
            initView();
        }
    }

    /**
     * Fills the page in two stages when logged in: cached ACache values first, then a server
     * request that overwrites them on success. When logged out it shows fixed placeholder values
     * and sends no request.
     */
    private void initView() {
        isLogin = SPUtil.getInstance().getBoolean("isLogin", false);
        //在登陆的时候
        if (isLogin) {
            String headpath = ACache.get(App.getContext()).getAsString("headPath");
            // A null or empty path is turned into the "暂无" placeholder, so the next check handles
            // all three cases with one comparison.
            if (null == headpath || "".equals(headpath)) {
                headpath = "暂无";
            }

            if ("暂无".equals(headpath)) {
                personHeadImg.setImageResource(R.drawable.pic_head_blue);
            } else {
                // Glide loads the cached path and falls back to the blue default head if loading
                // fails.
                Glide.with(mContext).load(headpath).error(R.drawable.pic_head_blue).into(personHeadImg);
            }
            loginoutBtn.setImageResource(R.drawable.btn_logout);
            personNameText.setText(ACache.get(App.getContext()).getAsString("nickName"));
            personPhoneText.setText(ACache.get(App.getContext()).getAsString("phone"));

            Log.d("TAG", "accountBalance=" + ACache.get(App.getContext()).getAsString("accountBalance") + "\n" + "integrals=" + ACache.get(App.getContext()).getAsString("integrals"));
            moneyCount.setText(ACache.get(App.getContext()).getAsString("accountBalance") + "元");
            String integrals = (ACache.get(App.getContext()).getAsString("integrals"));
            // Both a missing value and "0" show "0分"; for example "35" shows "35分".
            if (null == integrals || "0".equals(integrals)) {
                integralCount.setText("0分");
            } else {
                integralCount.setText(integrals + "分");
            }
            try {
                // map is the payload that gets encrypted; params is the form actually posted,
                // carrying the encrypted payload plus the token in plain form.
                Map<String, String> map = new HashMap<>();
                Map<String, String> params = new HashMap<>();
                map.put("token", ACache.get(App.getContext()).getAsString("token"));
                // JSON.toJSONString gives {"token":...}, whose bytes are encrypted with the public
                // key and then Base64-encoded so they can travel as a string field.
                byte[] encryptedData = RSAUtils.encryptByPublicKey(JSON.toJSONString(map).getBytes(), HttpUrl.PUBLIC_KEY);
                String afterencode = Base64Utils.encode(encryptedData);
                params.put("params", afterencode);
                params.put("token", ACache.get(App.getContext()).getAsString("token"));
                // The second argument is the current time in milliseconds as a string; the
                // callback runs later, after the request completes.
                HttpUtil.post("https://api.laundry-service.example/app/user/selUserInfo", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            // Undoes the request encoding in reverse order: Base64-decode,
                            // RSA-decrypt, then read the bytes as UTF-8 JSON.
                            byte[] decoded = Base64Utils.decode(result);
                            byte[] decryptedData = RSAUtils.decryptByPublicKey(decoded, HttpUrl.PUBLIC_KEY);

                            HttpResult httpResult = JsonUtil.json2HttpResult(new String(decryptedData, "UTF-8"));
                            // "C10000" means success, "U10010" means the token expired, and any
                            // other code shows the server's message.
                            if ("C10000".equals(httpResult.getCode())) {
                                LogUtil.d("获取的数据内容：" + httpResult.getData());
                                MinePageBean bean = JsonUtil.json2bean(httpResult.getData(), MinePageBean.class);

                                // Only the points are cached again as a string, so the
                                // cached-value stage of the next initView shows them; the full
                                // bean is cached under "PersonPageInfo".
                                ACache.get(App.getContext()).put("integrals", String.valueOf(bean.getIntegrals()));

                                integralCount.setText(bean.getIntegrals() + "分");
                                moneyCount.setText(bean.getAccountBalance() + "元");
                                redCount.setText(bean.getCoupons() + "个");
                                ACache.get(App.getContext()).put("PersonPageInfo", bean);
                                // The message icon reflects only whether there are reminders; for
                                // example 0 gives the empty icon and 3 gives the icon with a
                                // marker.
                                if (bean.getReminds() == 0) {
                                    ivMsg.setImageResource(R.drawable.icon_message_none);
                                } else {
                                    ivMsg.setImageResource(R.drawable.icon_message_has);
                                }

                            } else if ("U10010".equals(httpResult.getCode())) {
                                // The login screen is skipped when CommonUtil reports
                                // LoginActivity as already in front.
                                if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                                    ToastUtil.toastShort("token失效，请重新登录！");
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                //获取code码错误
                                ToastUtil.toastLong(httpResult.getMessage());
                            }
                        } catch (Exception e) {
                            // A decoding, decryption or parsing failure is only printed, so the
                            // cached values shown earlier stay on screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network errors are only logged, and the page keeps its cached values.
                        LogUtil.d("请求出错：" + ex.getMessage());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        LogUtil.d("请求被取消！");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.d("请求完成！");
                    }
                });
            } catch (Exception e) {
                // If encryption throws, no request is sent and only the cached values are shown.
                e.printStackTrace();
            }

        } else {
            // Logged-out defaults; the same values are set again by the logout callback.
            loginoutBtn.setImageResource(R.drawable.btn_login8);
            personNameText.setText("未登录");
            personPhoneText.setText("暂无号码");
            redCount.setText("0个");
            integralCount.setText("0分");
            moneyCount.setText("0元");
            messageCount.setText("0条未读");
            personHeadImg.setImageResource(R.drawable.pic_head_gray);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles every tappable row and icon on the page. Most entries open their screen only when
     * logged in and otherwise open LoginActivity, unless it is already in front; about, help, the
     * message row and the coming-soon row do not check login.
     */
    @OnClick({R.id.aboutus_lay, R.id.iv_msg, R.id.iv_sign, R.id.person_head_img, R.id.loginout_btn, R.id.red_lay, R.id.integral_lay, R.id.invite_lay, R.id.billingdetails_lay, R.id.callphone_lay, R.id.help_center, R.id.message_lay, R.id.repairrecord_lay, R.id.qiandao_lay, R.id.history_lay, R.id.rl_my_red_lay, 2131296678, 2131296679})
    public void onClick(View view) {
        final Intent intent = new Intent();
        // Read again on every click, because the login state may have been changed elsewhere since
        // the last refresh.
        isLogin = SPUtil.getInstance().getBoolean("isLogin", false);//isLogin=true表示该用户已经登陆
        switch (view.getId()) {
            // Both red_lay and rl_my_red_lay open RedActivity under the same login gate.
            case R.id.red_lay:
                if (isLogin) {
                    intent.setClass(mContext, RedActivity.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.integral_lay:
                if (isLogin) {
                    intent.setClass(mContext, IntegralAcitvity.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.callphone_lay:
                // From API 23 the call permission must be granted at run time; on older versions
                // it is granted at install, so the call is placed directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //验证是否许可权限
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
                        // Returns without placing the call, and this method does not retry after
                        // the permission is granted.
                        return;
                    } else {
                        //这里就是权限打开之后自己要操作的逻辑
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:10000000000"));
                        startActivity(intent);
                    }
                } else {
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:10000000000"));
                    startActivity(intent);
                }
                break;
            case R.id.invite_lay:
                if (isLogin) {
                    intent.setClass(mContext, InviteActivity.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.aboutus_lay:
                intent.setClass(mContext, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.help_center:
                intent.setClass(mContext, HelpActivity.class);
                // Help opens with flag true and no login check.
                intent.putExtra("flag", true);
                startActivity(intent);
                break;
            case R.id.billingdetails_lay:
                if (isLogin) {
                    intent.setClass(mContext, BillDetailsActivity.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_my_red_lay://我的红包
                if (isLogin) {
                    intent.setClass(mContext, RedActivity.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_msg://消息
                if (isLogin) {
                    intent.setClass(mContext, MessageActivity.class);
                    // The message icon is login-gated, while message_lay below opens the same
                    // screen with the same flag and no login check.
                    intent.putExtra("flag", true);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_sign:
                if (isLogin) {
                    intent.setClass(mContext, SignActivity.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.message_lay://消息
                intent.setClass(mContext, MessageActivity.class);
                intent.putExtra("flag", true);
                startActivity(intent);
                break;
            case R.id.repairrecord_lay:
                if (isLogin) {
                    intent.setClass(mContext, MessageActivity.class);
                    // repairrecord_lay reuses MessageActivity with flag false, so the flag is what
                    // separates the two screens.
                    intent.putExtra("flag", false);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.qiandao_lay:
                // Only shows a toast; nothing is opened.
                ToastUtil.toastShort("敬请期待");
                break;
            case R.id.history_lay:
                if (isLogin) {
                    intent.setClass(mContext, HistoryOrder.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.person_head_img:
                if (isLogin) {
                    intent.setClass(mContext, PersonalData.class);
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.loginout_btn:
                // When logged in, the button logs out after confirmation; when logged out, it acts
                // as a login button.
                if (isLogin) {
                    final UIAlertView uiAlertView = new UIAlertView(mContext, "温馨提示", "确认退出登陆?", "取消", "确定");
                    uiAlertView.show();
                    uiAlertView.setClicklistener(new UIAlertView.ClickListenerInterface() {
                        @Override
                        public void doLeft() {
                            // Cancel only closes the dialog, leaving all state unchanged.
                            uiAlertView.dismiss();
                        }

                        @Override
                        public void doRight() {
                            // The analytics profile is signed off before the server call, so this
                            // happens even if the request cannot be built.
                            MobclickAgent.onProfileSignOff();
                            try {
                                final Map<String, String> map = new HashMap<>();
                                Map<String, String> params = new HashMap<>();
                                map.put("token", ACache.get(App.getContext()).getAsString("token"));
                                // Built the same way as the profile request in initView: the token
                                // is encrypted into "params" and also sent in plain form.
                                byte[] encryptedData = RSAUtils.encryptByPublicKey(JSON.toJSONString(map).getBytes(), HttpUrl.PUBLIC_KEY);
                                String afterencode = Base64Utils.encode(encryptedData);
                                params.put("params", afterencode);
                                params.put("token", ACache.get(App.getContext()).getAsString("token"));
                                HttpUtil.post("https://api.laundry-service.example/app/user/loginOut", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            byte[] decoded = Base64Utils.decode(result);
                                            byte[] decrypt = RSAUtils.decryptByPublicKey(decoded, HttpUrl.PUBLIC_KEY);
                                            HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypt, "UTF-8"));
                                            // Success and unknown codes both toast the server's
                                            // message; an expired token gets a local message
                                            // instead, since the account is logged out locally
                                            // either way.
                                            if ("C10000".equals(httpResult.getCode())) {
                                                LogUtil.d("登出成功！");
                                                ToastUtil.toastLong(httpResult.getMessage());

                                            } else if ("U10010".equals(httpResult.getCode())) {
                                                ToastUtil.toastShort("token失效，已经登出账号！");
                                            } else {
                                                ToastUtil.toastLong(httpResult.getMessage());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        LogUtil.d("请求出错，" + ex.getMessage());
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {
                                        LogUtil.d("请求取消！");
                                    }

                                    @Override
                                    public void onFinished() {
                                        // In xUtils, onFinished runs after success, error and
                                        // cancel alike, so local logout happens even when the
                                        // server cannot be reached. Only the token, phone,
                                        // userMessage and headPath are removed; nickName,
                                        // accountBalance, integrals and PersonPageInfo stay in the
                                        // cache.
                                        ACache.get(App.getContext()).remove("token");
                                        ACache.get(App.getContext()).remove("phone");
                                        ACache.get(App.getContext()).remove("userMessage");
                                        ACache.get(App.getContext()).remove("headPath");
                                        // Clearing the preference makes the next initView or
                                        // onClick treat the user as logged out.
                                        SPUtil.getInstance().setBoolean("isLogin", false);
                                        isLogin = false;
                                        loginoutBtn.setImageResource(R.drawable.btn_login8);
                                        personNameText.setText("未登录");
                                        personPhoneText.setText("暂无号码");
                                        redCount.setText("0个");
                                        moneyCount.setText("0元");
                                        integralCount.setText("0分");
                                        messageCount.setText("0条未读");
                                        personHeadImg.setImageResource(R.drawable.pic_head_gray);
                                        // The dialog stays open until the request finishes, which
                                        // is the only place it closes after confirming.
                                        uiAlertView.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                // If encryption throws here, no request is sent and onFinished
                                // never runs, so the dialog stays open and local login state is
                                // unchanged.
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the ButterKnife fields no longer refer to live views.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume.
        MobclickAgent.onPageEnd("PersonScreen");
    }
}
