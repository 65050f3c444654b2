/*
 * Shows devices near the user for the device type given in the "type" extra, loaded page by page
 * on refresh and scroll. initView starts a location client, and the first fix in onReceiveLocation
 * stores the coordinates, loads page 0 and stops the client. load RSA-encrypts the location, type
 * and token with the public key, posts them with paging fields, decrypts the Base64 reply with the
 * same key, and then either replaces or extends totalList, which backs NearAdp. page, totalPage,
 * isFirst and the stored coordinates are shared by refresh, load-more, onResume and the search
 * button.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.adapter.NearAdp;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearEquipmentActivity extends BaseActivity implements BDLocationListener {
    private Context mContext = this;
    /**
     * Created in initView, stopped after the first fix and again in onDestroy.
     */
    LocationClient mLocClient;
    private List<Map<String, Object>> totalList = new ArrayList<>();
    private NearAdp adp;
    /**
     * Stays 0.0 until the first fix; refresh and load-more treat a zero latitude as having no
     * location.
     */
    private Double mCurrentLat = 0.0;// 纬度
    private Double mCurrentLon = 0.0;// 经度
    private String deviceList = null;
    /**
     * Stays true until the first successful response, so onResume does not reload before the
     * location-driven load has run.
     */
    private boolean isFirst = true;
    /**
     * Read from the extras, sent as deviceType and forwarded to the search screen.
     */
    private String type = null;

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.right_imgbtn)
    ImageView rightImgbtn;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.near_list)
    ListView nearList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_equipment);
        ButterKnife.bind(this);
        //初始化View
        initView();
        //初始化数据
        initData();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        rightImgbtn.setImageResource(R.drawable.icon_search);
        titleText.setText("附近设备");
        //沉浸式状态栏设置高度
        if (isImmerse()) {
            ViewGroup.LayoutParams layout = titleLay.getLayoutParams();
            // Title bar height becomes the y36 dimension plus the status bar height.
            layout.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((NearEquipmentActivity) mContext));
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(layout);
        }
        // Closed in onFinished after each request, or in onReceiveLocation when the fix is null.
        showDialog("正在加载...");
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开GPS
        option.setCoorType("bd09ll");// 设置返回值的坐标类型
        // Asks for repeated fixes, but onReceiveLocation stops the client after the first non-null
        // one.
        option.setScanSpan(1000);// 设置发起请求时的间隔时间为1000ms
        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    private void initData() {
        //初始化适配器
        adp = new NearAdp(mContext, totalList);
        nearList.setAdapter(adp);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The page is reset before the location check, so a failed check still leaves page
                // at 0.
                page = 0;
                if (0 == mCurrentLat) {
                    ToastUtil.toastShort("获取位置失败");
                    return;
                }
                // Ends the refresh animation after 1500ms whatever the request's outcome.
                refreshlayout.finishRefresh(1500);
                load(mCurrentLat.toString(), mCurrentLon.toString(), page, false);

            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (0 == mCurrentLat) {
                    ToastUtil.toastShort("获取位置失败");
                    return;
                }

                // Incremented before the check; with totalPage at 100, a move to page 101 sends no
                // request and just ends the load-more.
                page++;
                if (page <= totalPage) {
                    refreshlayout.finishLoadmore(1500);
                    // true makes load append to the list instead of clearing it.
                    load(mCurrentLat.toString(), mCurrentLon.toString(), page, true);
                } else {
                    refreshlayout.finishLoadmore();
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume no location exists yet, so the load is left to onReceiveLocation.
        if (!isFirst) {
            page = 0;
            load(mCurrentLat.toString(), mCurrentLon.toString(), page, false);
        }

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fixed at 100; responses never change it.
     */
    private int totalPage = 100;

    /**
     * Sent as startIndex; refresh, onResume and a new fix reset it to 0.
     */
    private int page = 0;

    private void load(String lat, String lon, int startIndex, boolean isdown) {
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, String> myMap = new HashMap<>();
            params.put("lng", lon);
            params.put("lat", lat);
            params.put("deviceType", type);
            params.put("condition", "");
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            // The params are serialized to JSON, encrypted with the public key and Base64-encoded,
            // while the token and paging fields also go in plain form.
            myMap.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), HttpUrl.PUBLIC_KEY)));
            myMap.put("token", ACache.get(App.getContext()).getAsString("token"));
            myMap.put("pageSize", "10");
            myMap.put("startIndex", String.valueOf(startIndex));
            HttpUtil.post("https://api.laundry.example/app/home/selDevices", System.currentTimeMillis() + "", myMap, new Callback.CommonCallback<String>() {


                @Override
                public void onSuccess(String result) {
                    try {

                        // The reply is Base64 ciphertext, decrypted with the public key and read
                        // as UTF-8; any decode, decrypt or parse failure lands in the catch below
                        // and leaves the list unchanged.
                        byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                        HttpResult data = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                        // "C10000" is the success code.
                        if ("C10000".equals(data.getCode())) {
                            LogUtil.d("获取的数据内容：" + data.getData());

                            isFirst = false;
                            // A page-0 load (isdown false) replaces the list, and a load-more
                            // appends to it.
                            if (!isdown)
                                totalList.clear();
                            List<Map<String, Object>> mapList = JsonUtil.json2list(data.getData());
                            totalList.addAll(mapList);
                            adp.notifyDataSetChanged();
                        } else if ("U10010".equals(data.getCode())) {
                            // On an expired token, the login screen is opened only if it isn't
                            // already in the foreground, so repeated replies don't stack login
                            // screens.
                            if (!CommonUtil.isForeground(NearEquipmentActivity.this, "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请先登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);

                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.toastLong(data.getMessage());
                        }
                    } catch (Exception e) {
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
                    LogUtil.d("请求完成！");
                    // Runs after every request, successful or not, so the loading dialog always
                    // closes once a request ends.
                    closeDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.back_img, R.id.right_imgbtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_imgbtn:
                // The activity is registered in Config's list before the search screen opens; the
                // coordinates passed along are still 0.0 if no fix has arrived yet.
                Config.addActivityToList((Activity) mContext);
                Intent intent = new Intent(mContext, FindCodeActivity.class);
                intent.putExtra("flag", "near");
                intent.putExtra("lng", mCurrentLon.toString());
                intent.putExtra("lat", mCurrentLat.toString());
                intent.putExtra("deviceType", type);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix only closes the dialog; nothing is loaded.
        if (bdLocation == null) {
            closeDialog();
            return;
        }
        mCurrentLat = bdLocation.getLatitude();
        mCurrentLon = bdLocation.getLongitude();
        page = 0;
        load(mCurrentLat.toString(), mCurrentLon.toString(), page, false);
        // 关闭定位
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        //要关闭定位
        mLocClient.stop();
        super.onDestroy();
    }
}
