/*
 * Builds the home screen: a banner carousel filled from the server, floating sign and recharge
 * buttons, and entry buttons for orders, repair, scanning, nearby, usual devices and code lookup.
 * After the view is created, load() posts an RSA-encrypted request, Base64-decodes and decrypts
 * the reply, and fills the index-aligned imgs and urlLink lists that fillBannerItem and
 * onBannerItemClick read. Most entry buttons first check the stored isLogin flag. A scan returns
 * through onActivityResult, which sends the device number to the server and opens mode selection
 * only for an accepted device. EventBus messages can reload the banner or show a payment dialog
 * that hands control to the listener.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.main.MainActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.HistoryOrder;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.RechargeActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.SignActivity;
import com.galtalio.weilaixi.wlx.amodule.task.activity.MessageCenterActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.CommonEquipmentActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.EquipmentSelectActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.FindCodeActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.ModeSelectActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.RepairActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseFragment;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.DeviceDataBean;
import com.galtalio.weilaixi.wlx.newzxing.ScanActivity;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.SignFloatingImageView;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.galtalio.weilaixi.wlx.utils.UIAlertView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.guideview.GuideView;
import com.guideview.GuideViewHelper;
import com.guideview.LightType;
import com.guideview.style.CenterTopStyle;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Home fragment with the banner and the wash entry buttons.
 * Use the {@link WashFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WashFragment extends BaseFragment implements BGABanner.Delegate<ImageView, String>, BGABanner.Adapter<ImageView, String> {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * views are usable only between those two calls.
     */
    Unbinder unbinder;
    /**
     * Set in onAttach; every Intent and the banner sizing use it, so none of them can run before
     * the fragment is attached.
     */
    private Context mContext;

    @BindView(R.id.btn_saoyisao)
    ImageButton ibSaoyisao;

    @BindView(R.id.banner_main_stack)
    BGABanner bannerMainStack;

    /**
     * Toggled on every recharge click and acted on only when it becomes true, so alternate clicks
     * do nothing; onResume resets it to false.
     */
    boolean sellBtnFlag = false;
    private String mParam1;
    private String mParam2;

    @BindView(R.id.iv_sign_btn)
    SignFloatingImageView signBtn;

    @BindView(R.id.iv_sell_pay_btn)
    SignFloatingImageView sellBtn;

    GuideViewHelper helper;

    /**
     * imgs and urlLink are kept index-aligned because load() adds to both together, so a banner
     * position also indexes its link.
     */
    public List<String> imgs = new ArrayList<>();
    public List<String> urlLink = new ArrayList<>();
    public List<String> tips = new ArrayList<>();
    /**
     * Called from both buttons of the payment dialog, so it must be set through
     * setOnOrderItemChangeListener before a "show_dialog" event arrives.
     */
    OnOrderItemChangeListener listener;
    /**
     * Passed to startActivityForResult for the scanner; onActivityResult decides by the result
     * code ScanActivity.RESULT_SCAN.
     */
    private int REQUEST_CODE = 1;
    public interface OnOrderItemChangeListener {
        void toOrderFragment();
    }

    public WashFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WashFragment.
     */
    public static WashFragment newInstance(String param1, String param2) {
        // Parameters go into the arguments Bundle rather than fields, because Android keeps
        // fragment arguments when it recreates the fragment.
        WashFragment fragment = new WashFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wash, container, false);
        // Binding must come before initView, which reads the bound views; the EventBus
        // registration here is paired with the unregister in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private void initView() {
        // Banner height is three tenths of the screen height, e.g. 1920 * 3 / 10 = 576 px;
        // multiplying first matters because 3 / 10 alone is 0 in integer math.
        ViewGroup.LayoutParams params = bannerMainStack.getLayoutParams();
        params.height = DisplayUtil.getScreenHeight(mContext)*3/10;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bannerMainStack.setLayoutParams(params);

        // Routes banner clicks to onBannerItemClick.
        bannerMainStack.setDelegate(this);

        // Reads the isLogin preference (default false): logged-in users open SignActivity, others
        // LoginActivity.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("sell sign btn click!");
                SPUtil spUtil = SPUtil.getInstance();
                boolean isLogin = spUtil.getBoolean("isLogin", false);
                if (isLogin) {
                    startActivity(new Intent(mContext, SignActivity.class));
                }else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });

        sellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips before testing, so the first click sets true and opens a screen, and the
                // next click sets false and is ignored.
                sellBtnFlag = !sellBtnFlag;
                if (sellBtnFlag) {
                    LogUtil.d("sell btn click!");
                    SPUtil spUtil = SPUtil.getInstance();
                    boolean isLogin = spUtil.getBoolean("isLogin", false);
                    if (isLogin) {
                        Intent intent = new Intent(mContext, RechargeActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so bannerMainStack and sellBtn are already bound when the reply
        // fills them.
        load();
    }

    private void load() {
        try {
            // Request body: the JSON {"remarks":"home"} is encrypted with the RSA public key and
            // Base64-encoded into "params"; the cached token is sent unencrypted beside it.
            Map<String, String> mapParam = new HashMap<String, String>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("remarks","home");
            String json = JSON.toJSONString(map);
            //公钥加密
            String encrypted= Base64Utils.encode(RSAUtils.encryptByPublicKey(json.getBytes(),HttpUrl.PUBLIC_KEY));
            mapParam.put("params",encrypted);
            mapParam.put("token", ACache.get(App.getContext()).getAsString("token"));
            String url = "https://api.laundry-app.example/app/home/selBanners";
            HttpUtil.post(url, System.currentTimeMillis()+"", mapParam, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {

                        // The reply is Base64 text of RSA data, decoded and then decrypted with
                        // the same public key, read as UTF-8 JSON and parsed into HttpResult.
                        byte[] publicDecrypt = RSAUtils.decryptByPublicKey(Base64Utils.decode(response),HttpUrl.PUBLIC_KEY);
                        String content = new String(publicDecrypt, "UTF-8");
                        HttpResult httpResult = JsonUtil.json2HttpResult(content);
                        // Only the C10000 code reads data; U10010 drops the login state, and any
                        // other code shows the server message.
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容："+httpResult.getData());
                            List<Map<String, Object>> banners = JsonUtil.json2list(httpResult.getData());
                            // Both lists are cleared before refilling because load() runs again on
                            // every "netword_state" event and would otherwise duplicate banners.
                            imgs.clear();
                            urlLink.clear();
                            for (int i = 0; i < banners.size(); i++) {
                                String imgPath =  (String) banners.get(i).get("imgPath");
                                String imgHref =  (String) banners.get(i).get("imgHref");
                                // An entry without imgPath is skipped together with its link,
                                // keeping indexes aligned. With three entries where the second
                                // lacks imgPath, entries one and three land at positions 0 and 1
                                // of both lists.
                                if (!TextUtils.isEmpty(imgPath)) {
                                    imgs.add(imgPath);
                                    urlLink.add(imgHref);
                                }

                            }

                            // Auto-play only with two or more images; with zero or one the banner
                            // stays still.
                            bannerMainStack.setAutoPlayAble(imgs.size()>1);
                            // The adapter is set before setData so that each item is drawn through
                            // fillBannerItem.
                            bannerMainStack.setAdapter(WashFragment.this);
                            bannerMainStack.setData(imgs, tips);

                            // sysdata must be a JSON object. isChargeActivity equal to 1 shows the
                            // recharge button; a missing key reads as 0 through optInt and hides
                            // it. A JSONException here lands in the catch below after the banner
                            // is already filled.
                            JSONObject json = new JSONObject(httpResult.getSysdata());
                            LogUtil.d("新加的数据"+json.toString());
                            if (json.optInt("isChargeActivity")== 1) {
                                String chargeImageUrl = json.optString("chargeImageUrl");
                                setSellBtn(chargeImageUrl);
                            }else {
                                sellBtn.setVisibility(View.GONE);
                            }
                        }else if ("U10010".equals(httpResult.getCode())) {
                            // The login flag is cleared both in preferences and on the host
                            // activity; the cast needs the fragment to sit inside MainActivity.
                            SPUtil spUtil = SPUtil.getInstance();
                            spUtil.setBoolean("isLogin", false);
                            ((MainActivity) getActivity()).isLogin = false;
                            // Skips opening LoginActivity when it is already in the foreground, so
                            // repeated failures do not stack login screens.
                            if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请先登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            ToastUtil.toastLong(httpResult.getMessage());
                        }
                    } catch (Exception e) {
                        // Decryption or parsing failures are only printed; the banner keeps
                        // whatever it showed before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Network errors are only logged; a later "netword_state" event calls load()
                    // again.
                    LogUtil.d("请求出错："+throwable.getMessage());
                }

                @Override
                public void onCancelled(CancelledException e) {
                    LogUtil.d("请求被取消！");
                }

                @Override
                public void onFinished() {
                    LogUtil.d("请求完成！");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context used for intents and sizing.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MessageEvent event) {
        // Runs on the main thread. Only "netword_state" and "show_dialog" are handled, and any
        // other message, such as "GuideStatus" posted by this fragment's own guide, is ignored.
        if (event.getMessage().equals("netword_state")) {
          load();
        }else if(event.getMessage().equals("show_dialog")) {
            final UIAlertView alertView = new UIAlertView(mContext, "温馨提示", "支付成功\n如有问题请拨打客服电话", "快快退下", "朕知道了");
            alertView.show();
            // Touching outside does not close the dialog, so the user has to press a button, and
            // both buttons call the listener.
            alertView.setCanceledOnTouchOutside(false);
            alertView.setClicklistener(new UIAlertView.ClickListenerInterface() {
                @Override
                public void doLeft() {
                    alertView.dismiss();
                    listener.toOrderFragment();
                }

                @Override
                public void doRight() {
                    alertView.dismiss();
                    listener.toOrderFragment();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and unregistering together mean no later event reaches views that are gone.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void fillBannerItem(BGABanner bgaBanner, ImageView headerInfo, String detailInfo, int position) {
        // Loads the banner URL into the item view, showing the same placeholder while loading and
        // on failure, cropped to fill.
        Glide.with(headerInfo.getContext())
                .load(detailInfo)
                .placeholder(R.drawable.pic_zhanwei)
                .error(R.drawable.pic_zhanwei)
                .dontAnimate()
                .centerCrop()
                .into(headerInfo);
    }

    @Override
    public void onBannerItemClick(BGABanner bgaBanner, ImageView imageView, String s, int position) {
        // A position past the end of urlLink or an empty link does nothing; otherwise the link
        // opens in MessageCenterActivity as the "url" extra.
        if (urlLink.size()>position && !TextUtils.isEmpty(urlLink.get(position))) {
            Intent intent = new Intent(mContext, MessageCenterActivity.class);
            intent.putExtra("url", urlLink.get(position));
            startActivity(intent);
        }
    }


    /**
     * 设置充值的信息
     */
    private void setSellBtn(String imageUrl) {
            // Uses getActivity() as the Glide context, so it must run while the fragment is
            // attached; the button is shown only after the image request is set up.
            Glide.with(getActivity())
                    .load(imageUrl)
                    .placeholder(R.drawable.global_img_default)
                    .fitCenter()
                    .into(sellBtn);
            sellBtn.setLeft(true);

            sellBtn.setVisibility(View.VISIBLE);
    }



    @OnClick({R.id.btn_order, R.id.btn_fix, R.id.btn_saoyisao, R.id.btn_near, R.id.btn_usual, R.id.btn_look})
    public void onClick(View view) {
        // One handler serves all six buttons. The login check comes first, so when logged out
        // every button leads to LoginActivity, unless it is already in front.
        Intent intent = new Intent();
        SPUtil spUtil = SPUtil.getInstance();
        boolean isLogin = spUtil.getBoolean("isLogin", false);
        if (isLogin) {
            switch (view.getId()) {
                case R.id.btn_order:
                    intent.setClass(mContext, HistoryOrder.class);
                    startActivity(intent);
                    break;

                case R.id.btn_fix:
                    intent.setClass(mContext, RepairActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btn_saoyisao:
                    // The camera is checked before scanning; the scanned code returns through
                    // onActivityResult.
                    boolean cameraCanUse = CommonUtil.isCameraCanUse();
                    if (cameraCanUse) {
                        intent.setClass(mContext, ScanActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }else {
                        ToastUtil.toastShort("请打开此应用的摄像头权限！");
                    }
                    break;

                case R.id.btn_near:
                    intent.setClass(mContext, EquipmentSelectActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_usual:
                    intent.setClass(mContext, CommonEquipmentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_look:
                    intent.setClass(mContext, FindCodeActivity.class);
                    // The "search" value under the "flag" extra is passed to FindCodeActivity.
                    intent.putExtra("flag", "search");
                    startActivity(intent);
                    break;

            }
        }else {
            boolean isFore = CommonUtil.isForeground(getActivity(), "LoginActivity");
            if (!isFore) {
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The device number is the text after the last '/': "x/y/D42" gives "D42", and a code with
        // no slash gives lastIndexOf -1 + 1 = 0, which is the whole string.
        if (resultCode == ScanActivity.RESULT_SCAN) {
            Bundle extras = data.getExtras();
            String code = extras.getString("qr_scan_result");
            String deviceNo = code.substring(code.lastIndexOf("/")+1);

            try {
                Map<String, String> mapParam = new HashMap<String, String>();
                Map<String, Object> map = new HashMap<String, Object>();
                // The token goes inside the encrypted params and also in the plain token field.
                map.put("deviceNo",deviceNo);
                map.put("token", ACache.get(App.getContext()).getAsString("token"));
                String json = JSON.toJSONString(map);
                //公钥加密
                String encrypted= Base64Utils.encode(RSAUtils.encryptByPublicKey(json.getBytes(),HttpUrl.PUBLIC_KEY));
                mapParam.put("params",encrypted);
                mapParam.put("token", ACache.get(App.getContext()).getAsString("token"));
                String url = "https://api.laundry-app.example/app/home/scanDevices";
                HttpUtil.post(url, System.currentTimeMillis()+"", mapParam, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            byte[] publicDecrypt = RSAUtils.decryptByPublicKey(Base64Utils.decode(response),HttpUrl.PUBLIC_KEY);
                            String content = new String(publicDecrypt, "UTF-8");
                            HttpResult httpResult = JsonUtil.json2HttpResult(content);
                            if ("C10000".equals(httpResult.getCode())) {
                                LogUtil.d("获取的数据内容："+httpResult.getData());
                                // The same data is parsed twice: as a bean handed to
                                // ModeSelectActivity, and as a map for reading the state fields.
                                DeviceDataBean bean = JsonUtil.json2bean(httpResult.getData(), DeviceDataBean.class);
                                Map<String, Object> deviceInfo = JsonUtil.json2map(httpResult.getData());
                                // The defaults "1" and "06" fail the check below, so a reply
                                // missing either key is treated as not usable.
                                String isRepair="1";
                                String stateCode= "06";
                                if (deviceInfo.containsKey("stateCode")) {
                                    stateCode = (String) deviceInfo.get("stateCode");
                                }
                                if (deviceInfo.containsKey("isRepair")) {
                                    isRepair = (String) deviceInfo.get("isRepair");
                                }
                                // Mode selection opens only when stateCode is "00" and isRepair is
                                // "0"; in every other case a toast is shown.
                                if ("00".equals(stateCode) && "0".equals(isRepair)) {
                                    Intent intent = new Intent(mContext, ModeSelectActivity.class);
                                    intent.putExtra("all_info", bean);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }else {
                                    // Shows the server's "state" text when present, otherwise a
                                    // fixed device-error message.
                                    ToastUtil.toastLong(deviceInfo.containsKey("state")?((String) deviceInfo.get("state")).toString():"设备异常");
                                }
                            }else if ("U10010".equals(httpResult.getCode())) {
                                // Opens LoginActivity unless it is already in the foreground.
                                if (!CommonUtil.isForeground(getActivity(), "LoginActivity")) {
                                    ToastUtil.toastShort("token失效，请先登录！");
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }else {
                                ToastUtil.toastLong(httpResult.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        LogUtil.d("请求出错："+throwable.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                        LogUtil.d("请求被取消！");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.d("请求完成！");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //从充值页面回来后，充值按钮再点一次就能打开
        sellBtnFlag = false;
  // The guide shows only when both checks pass. It highlights the scan button as a rectangle with
  // the hint above it at alpha 150, moves on by itself, and posts a "GuideStatus" event when
  // dismissed.
  boolean updated = CommonUtil.isUpdated(getActivity());
        boolean first = CommonUtil.isFirstGuide(getActivity());
        if (updated && first) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View hintView = inflater.inflate(R.layout.test_layout_decor, (ViewGroup) getActivity().getWindow().getDecorView(), false);
            TextView textView = hintView.findViewById(R.id.tv_deco);
            textView.setText("点击此处扫码使用");
            helper = new GuideViewHelper(getActivity()).addView(ibSaoyisao, new CenterTopStyle(hintView)).type(LightType.Rectangle).autoNext().alpha(150)
                    .onDismiss(new GuideView.OnDismissListener() {
                        @Override
                        public void dismiss() {
                            Log.d("TAG", "dddddddd");
                            EventBus.getDefault().post(new MessageEvent("GuideStatus"));
                        }
                    });
            helper.postShow();
            // Called right after the guide is scheduled, not when it is dismissed.
            CommonUtil.writeFirstGuide();
        }

        // Page tracking starts here and is closed in onPause.
        MobclickAgent.onPageStart("WashScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WashScreen");
    }

    /**
     * Must be called by the host before the payment dialog can be used.
     */
    public void setOnOrderItemChangeListener(OnOrderItemChangeListener listener) {
        this.listener = listener;
    }
}
