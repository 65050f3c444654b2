/*
 * Shows one device's details and its priced work modes, lets the user pick a mode, mark the device
 * as a favourite or not, and place an order. onCreate binds the views, then initView fills the
 * device fields, taking them either from a full DeviceDataBean extra or from separate string
 * extras. initData then fills the price grid, but only when that bean is present and has prices.
 * The grid adapter reports taps back through onItemSelected, which moves selectedMode and
 * refreshes the price and time labels; placing an order later reads selectedMode. Both requests
 * send RSA-encrypted, Base64-encoded JSON, decode the reply the same way, and branch on its code.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.order.activity.ConfirmOrder;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.adapter.ModeSelectAdapter;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.DeviceDataBean;
import com.galtalio.weilaixi.wlx.http.bean.business.DevicePriceBean;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.MyRadioGroup;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's callback so the price grid can report which item the user tapped.
 */
public class ModeSelectActivity extends BaseActivity implements ModeSelectAdapter.OnItemPosSelectedInterface{

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.equipment_type)
    TextView equipmentType;
    @BindView(R.id.equipment_num)
    TextView equipmentNum;
    @BindView(R.id.equipment_address)
    TextView equipmentAddress;
    @BindView(R.id.one_btn)
    RadioButton oneBtn;
    @BindView(R.id.two_btn)
    RadioButton twoBtn;
    @BindView(R.id.three_btn)
    RadioButton threeBtn;
    @BindView(R.id.four_btn)
    RadioButton fourBtn;
    @BindView(R.id.five_btn)
    RadioButton fiveBtn;
    @BindView(R.id.six_btn)
    RadioButton sixBtn;
    @BindView(R.id.myxiyi_radiogroup)
    MyRadioGroup myxiyiRadiogroup;
    @BindView(R.id.money_text)
    TextView moneyText;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.collection_Btn)
    TextView collectionBtn;
    @BindView(R.id.onecf_btn)
    RadioButton onecfBtn;
    @BindView(R.id.twocf_btn)
    RadioButton twocfBtn;
    @BindView(R.id.mycf_radiogroup)
    MyRadioGroup mycfRadiogroup;
    @BindView(R.id.myxixie_radiogroup)
    MyRadioGroup myxixieRadiogroup;
    @BindView(R.id.onexixie_btn)
    RadioButton onexixieBtn;
    @BindView(R.id.twoxixie_btn)
    RadioButton twoxixieBtn;
    @BindView(R.id.threexixie_btn)
    RadioButton threexixieBtn;
    @BindView(R.id.fourxixie_btn)
    RadioButton fourxixieBtn;
    @BindView(R.id.gv_all_price)
    GridView gvAllPrices;

    List<Map<String, Object>> listDTP = new ArrayList<>();

    /**
     * Holds this activity itself, so it is cast back to ModeSelectActivity or Activity wherever a
     * concrete type is needed.
     */
    private Context mContext = this;


    //跳转本页面要传值得
    private String deviceId = null;
    private String address = null;
    private String deviceType = null;
    private String deviceNo = null;
    //跳转本页面要传值，从我的预约来
    private String bespeakId = null;
    //是否收藏
    private String isCommon = "0";


    //当前选中的工作模式下标
    int selectedMode = 0;

    /**
     * Null when the caller passed only separate extras; the appointment button refuses to order in
     * that case.
     */
    DeviceDataBean bean = null;

    /**
     * Binding must come before initView, which writes to the bound views, and initView must come
     * before initData, which reads the bean that initView loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_select);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        titleText.setText("设备工作模式选择");

        if (isImmerse()) {
            // In immersive mode the title bar draws under the status bar, so the top padding is
            // the layout dimension plus the status bar height, which pushes the back button and
            // title below it.
            backImg.setPadding(0, (int) (getResources().getDimension(R.dimen.y12) + DisplayUtil.getStatusBarHeight((ModeSelectActivity) mContext)), 0, 0);
            titleText.setPadding(0, (int) (getResources().getDimension(R.dimen.y8) + DisplayUtil.getStatusBarHeight((ModeSelectActivity) mContext)), 0, 0);
        }
        Intent intent = getIntent();

        // A full device record under "all_info"; when it is present, the loose string extras below
        // are not read.
        bean = (DeviceDataBean) intent.getSerializableExtra("all_info");

        if (bean!=null) {  //不为空，说明传入了完整的设备信息
            deviceType = bean.getDeviceType();
            deviceId = bean.getId();
            address = bean.getAddress();
            deviceNo = bean.getDeviceNo();
            isCommon = bean.getIsCommon();

            // The grid only makes sense when the bean supplies a price list, so the other path
            // hides it.
            gvAllPrices.setVisibility(View.VISIBLE);

            isCommon = bean.getIsCommon();  //是否被收藏
        } else {
            // 为空，说明只传了几个参数
            gvAllPrices.setVisibility(View.GONE);
            // Path for callers that pass the device fields one by one, including a booking id
            // under "bespeakId".
            bespeakId = intent.getStringExtra("bespeakId");
            deviceType = intent.getStringExtra("devicetype");
            deviceId = intent.getStringExtra("deviceId");
            address = intent.getStringExtra("address");
            deviceNo = intent.getStringExtra("deviceNo");
        }

        // Only the exact string "0" counts as not a favourite; any other value, including null
        // from the bean, shows the button selected.
        if ("0".equals(isCommon)) {  //0:没收藏，1:收藏
            collectionBtn.setSelected(false);
        } else {
            collectionBtn.setSelected(true);
        }

        equipmentAddress.setText(address);
        equipmentNum.setText(deviceNo);

        //设备型号（0：洗衣机；1吹风机；2烘干机；3洗鞋机）

        switch (deviceType) {
            case "0":
                equipmentType.setText("洗衣机");
                break;
            case "1":
                equipmentType.setText("吹风机");
                break;
            case "2":
                equipmentType.setText("烘干机");
                break;
            case "3":
                equipmentType.setText("洗鞋机");
                break;
            default:
                equipmentType.setText("未知");
                break;
        }
    }

    /**
     * Builds the price grid only when the bean has at least one price, preselecting the first one.
     * Otherwise it shows a toast and leaves the grid without an adapter.
     */
    private void initData() {

        if(bean!=null&&bean.getPrices().size()!=0){
            adapter = new ModeSelectAdapter(ModeSelectActivity.this);
            adapter.setData(bean.getPrices(), selectedMode);
            // Highlights item 0 so the grid agrees with selectedMode and the labels set below.
            adapter.setSeclection(0);
            gvAllPrices.setAdapter(adapter);

            // Reset to 0 so the mode sent with an order matches the highlighted first item.
            selectedMode=0;

            // For a first price with nowPrice 3 and runTime 30, the labels read "金额：3元" and
            // "工作时长：30min".
            moneyText.setText("金额：" + bean.getPrices().get(0).getNowPrice() + "元");
            timeText.setText("工作时长：" +  bean.getPrices().get(0).getRunTime() + "min");

            // Registered last, so taps only reach onItemSelected once the grid and labels are in
            // place.
            adapter.setOnItemPosSelectedInterface(this);
        }else{
            ToastUtil.toastLong("价格参数不正确！");
        }

    }

    /**
     * Stays null when initData skipped the grid; taps on grid items only arrive through this
     * adapter.
     */
    ModeSelectAdapter adapter;

    @OnClick({R.id.back_img, R.id.collection_Btn,  R.id.appointment_Btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                this.finish();
                break;

            // The current isCommon picks the delete or add endpoint. The flag and button only flip
            // after the server returns "C10000", so a failed request leaves the shown state
            // unchanged.
            case R.id.collection_Btn:
                try {
                    String url =null;
                    if ("1".equals(isCommon)) { //已收藏
                        url =  "https://api.washapp.example/app/user/delCommonDevice";
                        showDialog("删除中。。。");
                    } else {  //未收藏
                        url =  "https://api.washapp.example/app/user/addCommonDevice";
                        showDialog("正在添加。。。");
                    }
                    // Outer body: "params" carries the encrypted JSON of token and deviceId, and
                    // the token is also sent as a plain top-level field.
                    Map<String, Object> all = new HashMap<>();
                    //具体请求数据 内容==》
                    Map<String, Object> parames = new HashMap<>();
                    String token = ACache.get(App.getContext()).getAsString("token");
                    parames.put("token", token);
                    parames.put("deviceId", deviceId);
                    String jsonParams = JSON.toJSONString(parames);

                    all.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(jsonParams.getBytes(), HttpUrl.PUBLIC_KEY)));
                    all.put("token", ACache.get(App.getContext()).getAsString("token"));

                    // The current time in milliseconds, as a string, is passed as the second
                    // argument.
                    HttpUtil.post(url, System.currentTimeMillis() + "", all, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String encryResult) {
                            try {
                                // The reply is Base64 of encrypted bytes; once decrypted it is
                                // read as UTF-8 JSON into an HttpResult.
                                byte[] dataByte = RSAUtils.decryptByPublicKey(Base64Utils.decode(encryResult), HttpUrl.PUBLIC_KEY);
                                HttpResult httpResult = JsonUtil.json2HttpResult(new String(dataByte, "UTF-8"));
                                if ("C10000".equals(httpResult.getCode())) {
                                    LogUtil.d("获取的数据内容：" + httpResult.getData());
                                    if ("1".equals(isCommon)) {
                                        collectionBtn.setSelected(false);
                                        isCommon = "0";
                                    } else {
                                        collectionBtn.setSelected(true);
                                        isCommon = "1";
                                    }
                                } else if ("U10010".equals(httpResult.getCode())) {  //token失效
                                    // Opens the login screen only if LoginActivity is not already
                                    // in front, so several failing requests do not stack login
                                    // screens.
                                    if (!CommonUtil.isForeground(ModeSelectActivity.this, "LoginActivity")) {
                                        ToastUtil.toastShort("token失效，请先登录！");
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtil.toastLong(httpResult.getMessage());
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
                        public void onCancelled(Callback.CancelledException cex) {
                            LogUtil.d("请求被取消！");
                        }

                        @Override
                        public void onFinished() {
                            LogUtil.d("请求完成！");
                            closeDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.appointment_Btn:
                // Stops before selectedMode is used as an index. This happens when the screen was
                // opened with loose extras (no bean) or the device has no prices.
                if(bean==null||bean.getPrices().size()==0){
                    ToastUtil.toastLong("当前机器暂无可用的工作模式，请更换机器重试！");
                    return;
                }

                // The order request is only sent when Config.isFastClick() returns true.
                if (Config.isFastClick()) {
                    try {
                        Map<String, Object> all = new HashMap<>();
                        //具体请求数据 内容==》
                        Map<String, Object> parames = new HashMap<>();


                        parames.put("token", ACache.get(App.getContext()).getAsString("token"));
                        parames.put("deviceNo", bean.getDeviceNo());
                        // Sends the run type of the chosen price; after a tap on the third grid
                        // item selectedMode is 2, so prices.get(2).getDeviceRunType() is sent.
                        parames.put("deviceWorkType", bean.getPrices().get(selectedMode).getDeviceRunType());

                        String jsonParams = JSON.toJSONString(parames);
                        all.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(jsonParams.getBytes(), HttpUrl.PUBLIC_KEY)));
                        all.put("token", ACache.get(App.getContext()).getAsString("token"));
                        HttpUtil.post("https://api.washapp.example/app/order/createOrder", System.currentTimeMillis() + "", all, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String encryResult) {
                                try {
                                    byte[] dataByte = RSAUtils.decryptByPublicKey(Base64Utils.decode(encryResult), HttpUrl.PUBLIC_KEY);
                                    HttpResult httpResult = JsonUtil.json2HttpResult(new String(dataByte, "UTF-8"));
                                    if ("C10000".equals(httpResult.getCode())) {
                                        LogUtil.d("获取的数据内容：" + httpResult.getData());
                                        // Registers this activity in Config's list before the
                                        // confirmation screen opens.
                                        Config.addActivityToList((Activity) mContext);
                                        // The reply data becomes a map that is handed whole to
                                        // ConfirmOrder under "stringObjectMap"; the cast is needed
                                        // because putExtra takes a Serializable here.
                                        Map<String, Object> map = JsonUtil.json2map(httpResult.getData());

                                        Intent intent = new Intent(mContext, ConfirmOrder.class);
                                        intent.putExtra("stringObjectMap",(Serializable) map);
                                        startActivity(intent);

                                    } else if ("U10010".equals(httpResult.getCode())) {  //token失效
                                        if (!CommonUtil.isForeground(ModeSelectActivity.this, "LoginActivity")) {
                                            ToastUtil.toastShort("token失效，请先登录！");
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    } else {
                                        ToastUtil.toastLong(httpResult.getMessage());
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
                            public void onCancelled(Callback.CancelledException cex) {
                                LogUtil.d("请求被取消！");
                            }

                            @Override
                            public void onFinished() {
                                LogUtil.d("请求完成！");
                                closeDialog();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;
        }
    }

    /**
     * pos is an index into bean.getPrices(). The bean is non-null here, because the adapter that
     * calls this is only created when the bean has prices.
     */
    @Override
    public void onItemSelected(int pos) {
        selectedMode = pos;

        moneyText.setText("金额：" +  bean.getPrices().get(selectedMode).getNowPrice() + "元");
        timeText.setText("工作时长：" + bean.getPrices().get(selectedMode).getRunTime() + "min");
    }
}
