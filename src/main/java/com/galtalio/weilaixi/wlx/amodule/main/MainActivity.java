/*
 * Hosts a four-tab main screen whose tabs switch the fragments in totalList, and runs several
 * startup checks against an encrypted HTTP API. onCreate registers a network receiver, builds the
 * fragments, shows the first tab, asks the server for an update and configures OffersManager. Each
 * onResume re-checks the token and, once per activity instance while logged in, fetches coupons.
 * Every request sends a JSON map RSA-encrypted with PUBLIC_KEY and Base64-encoded, and decrypts
 * the Base64 reply with the same key before reading its code. A guide overlay is built in onResume
 * and shown only when a "GuideStatus" EventBus message arrives.
 */
package com.galtalio.weilaixi.wlx.amodule.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.person.fragment.PersonFragment;
import com.galtalio.weilaixi.wlx.amodule.task.fragment.TaskFragment;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.NearEquipmentActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.fragment.WashFragment;
import com.galtalio.weilaixi.wlx.amodule.yad.TaskYadFragment;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.FragmentHelper;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.NotificationsUtils;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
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

import org.xutils.common.Callback;

import sawe.sdds.rd.os.OffersManager;
import sawe.sdds.rd.os.df.DiyOfferWallManager;

/**
 * Also acts as WashFragment's order-item listener, so WashFragment can jump to the order tab
 * through toOrderFragment.
 */
public class MainActivity extends BaseActivity implements WashFragment.OnOrderItemChangeListener {
    // RSA公钥，用于请求参数加密和返回数据解密
    private static final String PUBLIC_KEY = HttpUrl.PUBLIC_KEY;

    /**
     * Holds the activity itself; it is used for dialogs, intents and notification checks that need
     * an Activity context.
     */
    private Context mContext = this;
    /**
     * Tab index order is fixed by initview: 0 WashFragment, 1 TaskYadFragment, 2 TaskFragment, 3
     * PersonFragment; the click handlers pass these same indices to FragmentHelper.
     */
    public List<Fragment> totalList = new ArrayList<>();
    /**
     * Stays null until initview runs, so initData and the tab handlers must run after it.
     */
    public FragmentManager manager = null;

    /**
     * Each tab has an icon, a label and a container; the container's selected state marks the
     * current tab and is what the click handlers test.
     */
    @BindView(R.id.iv_tab_first_page)
    ImageView ivTabFirstPage;
    @BindView(R.id.tv_tab_first_page)
    TextView tvTabFirstPage;
    @BindView(R.id.view_tab_first_page)
    LinearLayout viewTabFirstPage;
    @BindView(R.id.iv_tab_task)
    ImageView ivTabTask;
    @BindView(R.id.tv_tab_task)
    TextView tvTabTask;
    @BindView(R.id.view_tab_task)
    LinearLayout viewTabTask;
    @BindView(R.id.iv_tab_order)
    ImageView ivTabOrder;
    @BindView(R.id.tv_tab_order)
    TextView tvTabOrder;
    @BindView(R.id.view_tab_order)
    LinearLayout viewTabOrder;
    @BindView(R.id.iv_tab_person)
    ImageView ivTabPerson;
    @BindView(R.id.tv_tab_person)
    TextView tvTabPerson;
    @BindView(R.id.view_tab_person)
    LinearLayout viewTabPerson;


    /**
     * Released in onDestroy; the bound views must not be used after that.
     */
    private Unbinder bind;
    /**
     * Registered in initReceiver and unregistered in onDestroy; the two calls must stay paired.
     */
    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
    /**
     * Written by the checkUpdate callback before showNoticeDialog runs, then read when the update
     * button is pressed.
     */
    private String url = null;
    /**
     * Starts true and no assignment in this class changes it, so the update dialog gets no dismiss
     * button.
     */
    private boolean isForceUpdate = true;
    /**
     * Counts coupon requests for this activity instance: 0 means getCoupon may still run, and the
     * callback resets it to 0 on an unrecognised reply code so a later onResume retries.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //关闭友盟默认的Activity页面统计
        MobclickAgent.openActivityDurationTrack(false);
        //绑定butterknife
        bind = ButterKnife.bind(this);
        //网络监听广播
        initReceiver();
        // initview must run before initData, because initData reads manager and totalList, and
        // ButterKnife must be bound first because initData sets bound views.
        initview();
        initData();
        //检测更新版本
        checkUpdate();

        //判断用户app通知是否开启
        if (!NotificationsUtils.isNotificationEnabled(mContext)) {
            ToastUtil.toastShort("请开启通知栏权限不然无法接受到设备推送");
        }
        // The stored phone number, when present and non-empty, becomes the OffersManager custom
        // user id; an absent or empty value leaves it unset.
        OffersManager.getInstance(getApplicationContext()).onAppLaunch();
        String phone = ACache.get(App.getContext()).getAsString("phone");
        if (phone != null && !"".equals(phone)) {
            OffersManager.getInstance(getApplicationContext()).setCustomUserId(phone);
        }
        // 将积分墙设置为服务器回调模式
        OffersManager.getInstance(getApplicationContext()).setUsingServerCallBack(true);
    }

    /**
     * 这里我们使用 x.util.所以我们网络请求以下就可以了
     */
    private void checkUpdate() {
        try {
            // map holds the real request fields and is encrypted as a whole; params is what is
            // posted, carrying the encrypted blob under "params".
            Map<String, String> map = new HashMap<>();
            Map<String, String> params = new HashMap<>();
            map.put("packName", getPackageName(this));
            map.put("versionCode", String.valueOf(getVersionCode(this)));
            map.put("versionName", getVersionName(this));
            // The token is sent twice: once inside the encrypted map and once in plain form in
            // params.
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            // 对map转成json字符串进行RSA加密   这是参数放到params里面
            params.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(map).getBytes(), PUBLIC_KEY)));
            //服务器返回对象的同时 返回客户端的token
            params.put("token", ACache.get(App.getContext()).getAsString("token"));

            // The second argument is the current time in milliseconds as a string; the reply is
            // handled asynchronously in the callback below.
            HttpUtil.post("https://api.laundry.example/app/user/selNewVersion", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // 拿到加密数据
                        byte[] info = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), PUBLIC_KEY);
                        // The reply is decoded from Base64, RSA-decrypted and read as UTF-8 before
                        // JsonUtil turns it into an HttpResult with a code, message and data.
                        result = new String(info, "UTF-8");
                        HttpResult<String> httpResult = JsonUtil.json2HttpResult(result);
                        // Only "C10000" can lead to the update dialog; "U10026" and "U10010" are
                        // only logged, and any other code is ignored.
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                            Map<String, String> reMap = JsonUtil.json2map(httpResult.getData());
                            // The server decides whether to update: a non-empty downUrl triggers
                            // the dialog, while a missing or empty value means no update.
                            url = reMap.get("downUrl");
                            if (url != null && !"".equals(url)) {
                                showNoticeDialog();
                            } else {
                                LogUtil.d("不需要更新app");
                            }
                        } else if ("U10026".equals(httpResult.getCode())) {
                            LogUtil.d(httpResult.getMessage());
                        } else if ("U10010".equals(httpResult.getCode())) {
                            LogUtil.d("用户未登录！");
                        }
                    } catch (Exception e) {
                        // Decryption or parsing errors are only printed, so a malformed reply
                        // silently skips the update check.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.d("请求出错：" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtil.d("请求被取消！");
                }

                @Override
                public void onFinished() {
                    // 这里必须写
                    LogUtil.d("请求完成！");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the update prompt; pressing update starts UpdateService with the download URL, and
     * the download then runs outside this activity.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新")
                .setMessage("检测到新版本，请更新哦")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtil.toastShort("正在通知栏下载中");
                        //开启更新服务UpdateService
                        Intent intent = new Intent(mContext, UpdateService.class);
                        // Passes the url field as it stands when the button is pressed, i.e. the
                        // value set by the latest checkUpdate reply.
                        intent.putExtra("apkUrl", url);
                        startService(intent);
                    }
                });
        // The "下次再说" button is added only when the update is not forced.
        if (!isForceUpdate) {
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // With cancelable false, Back and outside taps do not close the dialog, so only its
        // buttons dismiss it.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Compares a server version code with the installed one, e.g. server 12 against installed 11
     * gives true, while 11 against 11 gives false.
     */
    private boolean isUpdate(int version) {
        if (version > getVersionCode(mContext)) { // 服务器最新版本大于当前版本
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when the package lookup fails, so any positive server version would then compare
     * as newer.
     */
    private int getVersionCode(Context context)// 获取版本号
    {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Private overload taking a Context; it reads packageName from the PackageInfo of context's
     * own package and returns "" if the lookup fails.
     */
    private String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).packageName;
            // 获取软件packageName，
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    private String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
            // 获取软件版本号，对应AndroidManifest.xml下android:versionName
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On a failed lookup the version name sent to the server is "0" rather than the empty
            // string used by getPackageName.
            versionName = "0";
        }
        return versionName;
    }

    //网络监听广播
    private void initReceiver() {
        // Listens for general connectivity changes and for Wi-Fi state and Wi-Fi network changes;
        // all three actions reach the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(mNetworkConnectChangedReceiver, intentFilter);
    }

    private void initview() {
        // The fragments are only created and stored here; they are first shown by initData.
        manager = getSupportFragmentManager();
        //洗衣界面
        totalList.add(WashFragment.newInstance("0", "0"));
        //任务界面
        totalList.add(TaskYadFragment.newInstance("1", "1"));
        //订单
        totalList.add(TaskFragment.newInstance("2", "2"));
        //我的
        totalList.add(PersonFragment.newInstance("3", "3"));
        //暂时不用引导页
        initGuideView();
        ((WashFragment) totalList.get(0)).setOnOrderItemChangeListener(this);
    }

    private void initData() {
        // The first display uses replaceFragment, while later tab changes use switchFragment with
        // the same container and list.
        FragmentHelper.replaceFragment(manager, totalList, 0, R.id.layout_container, 0, 0);
        ivTabFirstPage.setImageResource(R.drawable.icon_home_s);
        tvTabFirstPage.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Marking the first tab selected lets a tap on it return early in onClick.
        viewTabFirstPage.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkToken replies asynchronously, so the isLogin test below reads the value stored by
        // an earlier reply, not by this call.
        checkToken();
        // getCoupon runs only while logged in and flag is 0; incrementing flag stops repeats on
        // later resumes unless the callback resets it.
        if (SPUtil.getInstance().getBoolean("isLogin", false)) {
            if (flag == 0) {
                getCoupon();
                flag++;
            }
        }
        //判断是不是第一次启动或者覆盖安装
        if (CommonUtil.isUpdated(this)) {
            // Inflated with the decor view as parent but not attached, so layout params resolve
            // while the view goes only to the guide overlay.
            final View view = LayoutInflater.from(this).inflate(R.layout.test_layout_decor, (ViewGroup) this.getWindow().getDecorView(), false);
            TextView tv_bottom = view.findViewById(R.id.tv_deco);
            tv_bottom.setText("做任务,获积分");
            // The helper highlights the task tab with a rectangle at alpha 150 but is not shown
            // here; onEvent shows it on a "GuideStatus" message.
            helper = new GuideViewHelper(this)
                    .addView(viewTabTask, new CenterTopStyle(view))
                    .type(LightType.Rectangle)
                    .autoNext()
                    .alpha(150)
                    .onDismiss(new GuideView.OnDismissListener() {
                        @Override
                        public void dismiss() {
                            Log.d("TAG", "dddddddd");
                        }
                    });
        }
        // Paired with MobclickAgent.onPause in onPause for session tracking; page tracking was
        // turned off in onCreate.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only delegates to the superclass.
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取优惠券信息
     */
    private void getCoupon() {
        try {
            // The loading dialog opened here is closed in onFinished.
            showDialog("正在加载。。");
            Map<String, String> map = new HashMap<>();
            Map<String, String> params = new HashMap<>();
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            // Sends "isRead" as "0" next to the token in the encrypted map.
            map.put("isRead", "0");
            // 对map转成json字符串进行RSA加密   这是参数放到params里面
            params.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(map).getBytes(), PUBLIC_KEY)));
            //服务器返回对象的同时 返回客户端自动的token
            params.put("token", ACache.get(App.getContext()).getAsString("token"));

            HttpUtil.post("https://api.laundry.example/app/user/selTbCoupons", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // 拿到加密数据
                        byte[] info = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), PUBLIC_KEY);
                        result = new String(info, "UTF-8");
                        HttpResult<String> httpResult = JsonUtil.json2HttpResult(result);
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("登出成功！");
                            // On "C10000" the data is a JSON list, and only the couponAmount of
                            // the first entry is shown; an empty list shows nothing.
                            List<Map<String, Object>> reMapList = JsonUtil.json2list(httpResult.getData());
                            if (reMapList.size() > 0) {
                                showCouponDialog(reMapList.get(0).get("couponAmount").toString());
                            }
                        } else if ("C10002".equals(httpResult.getCode())) {
                            // On "C10002" flag stays at 1, so no retry happens on later resumes.
                            LogUtil.d("应用已经是最新了！");
                        } else if ("U10010".equals(httpResult.getCode())) {
                            // Opens LoginActivity only if it is not already in the foreground,
                            // which avoids stacking login screens when the token has expired.
                            if (!CommonUtil.isForeground(MainActivity.this, "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请重新登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // Any other code clears flag, so the next onResume asks for coupons
                            // again.
                            flag = 0;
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
                public void onCancelled(CancelledException cex) {
                    LogUtil.d("请求取消！");
                }

                @Override
                public void onFinished() {
                    LogUtil.d("请求结束！");
                    // onFinished runs after success, error or cancel, so the loading dialog closes
                    // in every case once the request has been sent.
                    closeDialog();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 检测用户是不是未登陆
     */
    private void checkToken() {
        try {

            // Only the token is sent; the reply code alone decides the stored login state.
            Map<String, String> map = new HashMap<>();
            Map<String, String> params = new HashMap<>();
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            // 对map转成json字符串进行RSA加密   这是参数放到params里面
            params.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(map).getBytes(), PUBLIC_KEY)));
            //服务器返回对象的同时 返回客户端自动的token
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            HttpUtil.post("https://api.laundry.example/app/user/selUserInfo", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // 拿到加密数据
                        byte[] info = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), PUBLIC_KEY);
                        result = new String(info, "UTF-8");
                        HttpResult<String> httpResult = JsonUtil.json2HttpResult(result);
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                            // Both the SPUtil "isLogin" value read by onResume and the isLogin
                            // field from BaseActivity are updated together.
                            SPUtil.getInstance().setBoolean("isLogin", true);
                            isLogin = true;
                        } else if ("U10010".equals(httpResult.getCode())) {
                            SPUtil.getInstance().setBoolean("isLogin", false);
                            isLogin = false;
                        } else {

                            // Any other code shows the server message and is treated as logged
                            // out, the same as "U10010".
                            ToastUtil.toastLong(httpResult.getMessage());

                            SPUtil.getInstance().setBoolean("isLogin", false);
                            isLogin = false;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors and cancellation leave the stored login state unchanged.
                    LogUtil.d("请求出错：" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtil.d("请求被取消！");
                }

                @Override
                public void onFinished() {
                    // 这里必须写
                    LogUtil.d("请求完成！");

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /*
     * 显示优惠券弹窗
     */
    private void showCouponDialog(String text) {
        // Tapping use opens NearEquipmentActivity, and both listener actions dismiss the dialog.
        final CouponDialog dialog = new CouponDialog(mContext, text);
        dialog.show();
        dialog.setClicklistener(new CouponDialog.CouponClickListenerInterface() {
            @Override
            public void colseDialog() {
                dialog.dismiss();
            }

            @Override
            public void useCouppn() {
                Intent intent = new Intent(mContext, NearEquipmentActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

    }

    @OnClick({R.id.view_tab_first_page, R.id.view_tab_task, R.id.view_tab_order, R.id.view_tab_person})
    public void onClick(View view) {
        // Each branch returns early if its tab is already selected; otherwise it resets all tabs,
        // highlights the chosen one and switches to its fragment index.
        switch (view.getId()) {
            case R.id.view_tab_first_page: //首页
                if (viewTabFirstPage.isSelected()) {
                    return;
                }
                selectLineartLayout();
                ivTabFirstPage.setImageResource(R.drawable.icon_home_s);
                tvTabFirstPage.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewTabFirstPage.setSelected(true);
                FragmentHelper.switchFragment(manager, totalList, 0, R.id.layout_container, 0, 0);
                break;
            // A fixed stored phone number is kept out of the task tab; that check runs before the
            // selected check, so for that account the tab never switches.
            case R.id.view_tab_task: //任务
                // 该账号不可进入任务页
                if ("13900000000".equals(ACache.get(App.getContext()).getAsString("phone"))) {
                    return;
                }
                if (viewTabTask.isSelected()) {
                    return;
                }
                selectLineartLayout();
                ivTabTask.setImageResource(R.drawable.icon_tasks_s);
                tvTabTask.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewTabTask.setSelected(true);
                FragmentHelper.switchFragment(manager, totalList, 1, R.id.layout_container, 0, 0);
                break;
            case R.id.view_tab_order: //订单
                if (viewTabOrder.isSelected()) {
                    return;
                }
                selectLineartLayout();
                ivTabOrder.setImageResource(R.drawable.icon_order_s);
                // The order and person tabs are highlighted with colorAccent, while the first-page
                // and task tabs use colorPrimary.
                tvTabOrder.setTextColor(getResources().getColor(R.color.colorAccent));
                viewTabOrder.setSelected(true);
                FragmentHelper.switchFragment(manager, totalList, 2, R.id.layout_container, 0, 0);
                break;
            case R.id.view_tab_person: //个人中心
                if (viewTabPerson.isSelected()) {
                    return;
                }
                selectLineartLayout();
                ivTabPerson.setImageResource(R.drawable.icon_person_s);
                tvTabPerson.setTextColor(getResources().getColor(R.color.colorAccent));
                viewTabPerson.setSelected(true);
                FragmentHelper.switchFragment(manager, totalList, 3, R.id.layout_container, 0, 0);
                break;
        }
    }

    /**
     * Resets all four tabs to their unselected icons, the ba text color and unselected state;
     * every tab switch calls it before highlighting the new tab.
     */
    public void selectLineartLayout() {
        ivTabFirstPage.setImageResource(R.drawable.icon_home_n);
        tvTabFirstPage.setTextColor(getResources().getColor(R.color.ba));
        ivTabTask.setImageResource(R.drawable.icon_tasks_n);
        tvTabTask.setTextColor(getResources().getColor(R.color.ba));
        ivTabOrder.setImageResource(R.drawable.icon_order_n);
        tvTabOrder.setTextColor(getResources().getColor(R.color.ba));
        ivTabPerson.setImageResource(R.drawable.icon_person_n);
        tvTabPerson.setTextColor(getResources().getColor(R.color.ba));
        viewTabFirstPage.setSelected(false);
        viewTabTask.setSelected(false);
        viewTabOrder.setSelected(false);
        viewTabPerson.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // The receiver comes from onCreate and the EventBus registration from onStart; both are
        // released here.
        unregisterReceiver(mNetworkConnectChangedReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        bind.unbind();
        // 弹出回退栈中的 Fragment
        if (!manager.isDestroyed()) {
            manager.popBackStackImmediate();
        }
        // Tells the offer wall manager the app is exiting when this activity is destroyed.
        DiyOfferWallManager.getInstance(getApplicationContext()).onAppExit();
    }

    // 点击两次退出程序
    private long exitTime = 0;

    /**
     * Back needs two presses within 2000 ms to exit: a press at 10000 ms with exitTime 0 shows the
     * toast and stores 10000, and a press at 11500 exits, while one at 12500 would toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.toastShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(mContext);
                finish();
                // The process is ended after analytics are flushed via onKillProcess and the
                // activity is finished.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, so the check prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MessageEvent event) {
        // Only a "GuideStatus" message is handled; other MessageEvent messages are ignored.
        if ("GuideStatus".equals(event.getMessage())) {
            // The guide shows only while CommonUtil reports it has not been shown, and it is
            // marked as shown right after.
            if (CommonUtil.isSecondGuide(this)) {//判断有没有显示过
                //需要显示的时候调用
                helper.show();
                //写入本地， 避免重复提示
                CommonUtil.writeSecondGuide();
            }
        }
    }

    @Override
    public void toOrderFragment() {
        // Same steps as the order tab branch in onClick, triggered by WashFragment instead of a
        // tap.
        if (viewTabOrder.isSelected()) {
            return;
        }
        selectLineartLayout();
        ivTabOrder.setImageResource(R.drawable.icon_order_s);
        tvTabOrder.setTextColor(getResources().getColor(R.color.colorAccent));
        viewTabOrder.setSelected(true);
        FragmentHelper.switchFragment(manager, totalList, 2, R.id.layout_container, 0, 0);
    }

    /**
     * Assigned in onResume only when CommonUtil.isUpdated is true, and read by onEvent.
     */
    GuideViewHelper helper;

    private void initGuideView() {
    }
}
