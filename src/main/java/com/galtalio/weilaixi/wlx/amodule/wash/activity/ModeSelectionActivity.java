/*
 * Lets the user pick a wash mode for one device and then either create an order for it or toggle
 * whether the device is saved as a common device. onCreate binds the views, then initView reads
 * the launch extras, attaches the adapter over mList and preselects row 1, and initData fetches
 * the device's modes into mList. The confirm button turns the checked row into a work-type label
 * and posts it with the stored token. On success the activity adds itself to Config's activity
 * list and opens ConfirmOrder or AppointmentActivity, depending on flag. isCommon is shared
 * between initView and the collection toggle.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.order.activity.AppointmentActivity;
import com.galtalio.weilaixi.wlx.amodule.order.activity.ConfirmOrder;
import com.galtalio.weilaixi.wlx.amodule.wash.adapter.ChoiceLVAdp;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.bean.JsonResult;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ModeSelectionActivity  extends BaseActivity {
    /**
     * The activity itself, so the later casts to Activity and ModeSelectionActivity hold.
     */
    private Context mContext = this;
    /**
     * Backing list for the adapter; only initData fills it, and it appends rather than replaces.
     */
    private List<Map<String,Object>> mList = new ArrayList<>();
    private String deviceNo = null;
    private String address = null;
    /**
     * "y" means the device is saved; any other value, null included, is treated as not saved, and
     * the toggle flips it after a successful request.
     */
    private String isCommon = null;
    // true:直接提交订单  false:预约
    private boolean flag = false;
    /**
     * Created in initView before initData runs, so the data callback can always notify it.
     */
    private ChoiceLVAdp adapter = null;

    @BindView(R.id.back_img) ImageView backImg;
    @BindView(R.id.appointment_Btn) TextView appointmentBtn;
    @BindView(R.id.title_text) TextView titleText;
    @BindView(R.id.title_lay) RelativeLayout titleLay;
    @BindView(R.id.equipment_Id) TextView equipmentId;
    @BindView(R.id.address_text) TextView addressText;
    @BindView(R.id.collection_Btn) TextView collectionBtn;
    @BindView(R.id.choice_lv) ListView choiceLv;
    @OnClick({R.id.back_img,R.id.appointment_Btn,R.id.collection_Btn})
    public void onClick(View v){
       switch (v.getId()){
           case R.id.back_img:
               finish();
               break;
           case R.id.appointment_Btn:
               // The order request is built and sent only when Config.isFastClick() returns true.
               if(Config.isFastClick()){
                   String workType = null;
                   // The label depends only on the checked row index, not on that row's data in
                   // mList; rows 0 to 3 map to the four fixed labels, and anything else (for
                   // example -1 when nothing is checked) sends the fallback label.
                   switch (choiceLv.getCheckedItemPosition()){
                       case 0: workType="加强洗";break;
                       case 1: workType="标准洗";break;
                       case 2: workType="快速洗";break;
                       case 3: workType="脱水洗";break;
                       default:workType="未知";break;
                   }
                   // 创建新订单接口
                   Map<String, String> myMap = new HashMap<>();
                   // Uses a fixed default when no token is stored.
                   myMap.put("token", SPUtil.getInstance().getString("token", "token"));
                   myMap.put("deviceNo",deviceNo);
                   myMap.put("workType",workType);
                   // The yuyue value is the inverse of flag, and the same flag later picks the
                   // next screen.
                   if(flag){
                       myMap.put("yuyue","n");
                   }else{
                       myMap.put("yuyue","y");
                   }
                   HttpUtil.post("https://api.laundry.example/app/order/createOrder", myMap, new Callback.CommonCallback<String>() {
                       @Override
                       public void onSuccess(String result) {
                           JsonResult data= JsonUtil.json2bean(result);
                           // Error code 0 means success; any other code shows the server's message
                           // instead.
                           if(data.getErrorCode()==0){
                               // 加入Activity列表
                               Config.addActivityToList((Activity) mContext);
                               // 解析返回的订单信息
                               Map<String,Object> order = JsonUtil.json2map(data.getData());
                                // Only ConfirmOrder receives the parsed order, as a Serializable
                                // extra under "stringObjectMap"; AppointmentActivity is opened
                                // with no extras.
                                if(flag){
                                    Intent intent = new Intent(mContext,ConfirmOrder.class);
                                    intent.putExtra("stringObjectMap", (Serializable) order);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(mContext,AppointmentActivity.class);
                                    startActivity(intent);
                                }
                           }else {
                               ToastUtil.toastLong(data.getErrorMsg());
                           }
                       }

                       @Override
                       public void onError(Throwable ex, boolean isOnCallback) {
                           ToastUtil.toastLong("提交失败，请稍后重试");
                       }

                       @Override
                       public void onCancelled(CancelledException cex) {
                       }

                       @Override
                       public void onFinished() {
                       }
                   });
               }
               break;
           case R.id.collection_Btn:
               //收藏和取消收藏接口
               String url = null;
               // The endpoint follows the current state: "y" removes the device, and any other
               // value adds it.
               if("y".equals(isCommon)){
                   url = "https://api.laundry.example/app/user/delCommonDevice";
               }else {
                   url = "https://api.laundry.example/app/user/addCommonDevice";
               }
               Map<String, String> myMap = new HashMap<>();
               myMap.put("token", SPUtil.getInstance().getString("token", "token"));
               // The device number is sent under the key "deviceId" here, not "deviceNo".
               myMap.put("deviceId", deviceNo);
               HttpUtil.post(url, myMap, new Callback.CommonCallback<String>() {
                   @Override
                   public void onSuccess(String result) {
                       JsonResult data= JsonUtil.json2bean(result);
                       // Button selection and isCommon change only after the server confirms, so
                       // the two stay in step; a failed reply leaves both as they were.
                       if(data.getErrorCode()==0) {
                           if("y".equals(isCommon)) {
                               collectionBtn.setSelected(false);
                               isCommon = "n";
                           }else{
                               collectionBtn.setSelected(true);
                               isCommon = "y";
                           }
                       }else {
                           ToastUtil.toastShort(data.getErrorMsg());
                       }
                   }

                   @Override
                   public void onError(Throwable ex, boolean isOnCallback) {
                   }

                   @Override
                   public void onCancelled(CancelledException cex) {
                   }

                   @Override
                   public void onFinished() {
                   }
               });
               break;
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_selection);
        // Must run before initView, which writes to the bound views.
        ButterKnife.bind(this);
        // 初始化view
        initView();
        // 初始化数据
        initData();
    }
    private void initView() {
        Intent intent = getIntent();
        // Defaults to false, the appointment path, when the extra is absent.
        flag = intent.getBooleanExtra("flag",false);
        if(flag){
            // Only the direct-order case relabels the button; otherwise the layout's own text
            // stays.
            appointmentBtn.setText("提交订单");
        }
        deviceNo = intent.getStringExtra("deviceNo");
        address = intent.getStringExtra("address");
        isCommon =intent.getStringExtra("iscommon");
        if("y".equals(isCommon)){
            collectionBtn.setSelected(true);
        }
        equipmentId.setText("设备编号："+deviceNo);
        addressText.setText(address);
        titleText.setText("洗衣模式选择");
        //沉浸式状态栏设置内边距
        if(isImmerse()) {
            // In immersive mode the status bar height is added to the top padding so the icon and
            // title sit below it; for example, a 12px dimension plus a 24px status bar gives 36px.
            backImg.setPadding(0,(int)(getResources().getDimension(R.dimen.y12)+DisplayUtil.getStatusBarHeight((ModeSelectionActivity) mContext)),0,0);
            titleText.setPadding(0,(int)(getResources().getDimension(R.dimen.y8)+DisplayUtil.getStatusBarHeight((ModeSelectionActivity) mContext)),0,0);
        }
        adapter = new ChoiceLVAdp(mContext,mList);
        choiceLv.setAdapter(adapter);
        // Row 1 is checked before any data arrives, so confirming without choosing sends the
        // second label.
        choiceLv.setItemChecked(1, true);
    }
    private void initData() {
        // 获取设备模式信息
        Map<String, String> myMap = new HashMap<>();
        myMap.put("deviceNo", deviceNo);
        // This query sends only the device number, no token.
        HttpUtil.post("https://api.laundry.example:8081/sbglapp/api/queryDeviceDetail", myMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonResult data= JsonUtil.json2bean(result);
                if(data.getErrorCode()==0){
                    // Appends to mList; this is safe because initData runs once, from onCreate.
                    mList.addAll(JsonUtil.json2list(data.getData()));
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtil.toastShort(data.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
