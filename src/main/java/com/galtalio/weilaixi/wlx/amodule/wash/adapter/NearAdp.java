/*
 * Shows nearby devices as rows with number, type, address and coloured status text, with an
 * appointment button enabled only for ready devices. Tapping the button builds a request holding
 * the device number and cached token, encrypted with RSA under HttpUrl.PUBLIC_KEY and then
 * Base64-encoded, and posts it through HttpUtil. The reply is Base64-decoded, run through RSAUtils
 * with the same key, read as UTF-8 and parsed into an HttpResult. Code C10000 with stateCode "00"
 * and isRepair "0" opens ModeSelectActivity with the device data. U10010 sends the user to
 * LoginActivity. Any other code shows the server message.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.ModeSelectActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.MyBaseAdapter;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.DeviceDataBean;
import com.galtalio.weilaixi.wlx.http.bean.business.DevicePriceBean;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class NearAdp extends MyBaseAdapter<Map<String, Object>> {

    private Context mContext;
    private boolean mFlag;
    public NearAdp(Context mContext, List<Map<String, Object>> list) {
        super(mContext, list);
        this.mContext = mContext;
    }

    /**
     * Same as the two-argument constructor, but also stores the boolean in mFlag.
     */
    public NearAdp(Context mContext, List<Map<String, Object>> list, boolean flag) {
        super(mContext, list);
        this.mContext = mContext;
        mFlag = flag;
    }
    /**
     * Caches the five views of one inflated row.
     */
    class ViewHolder {
        TextView numberId;
        TextView equipmentType;
        TextView addressText;
        TextView statusText;
        ImageButton appointmentBtn;

        public ViewHolder(View view) {
            numberId = view.findViewById(R.id.number_Id);
            equipmentType = view.findViewById(R.id.equipment_type);
            addressText = view.findViewById(R.id.address_text);
            statusText = view.findViewById(R.id.status_text);
            appointmentBtn = view.findViewById(R.id.appointment_Btn);
        }

    }

    /**
     * Gets the data list and the inflater as parameters. It reuses convertView when given and
     * reads the map at this position.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<Map<String, Object>> list, LayoutInflater inflater) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.near_adp_lay, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //拿到集合数据
        final Map<String, Object> stringObjectMap = list.get(position);
        // Missing keys fall back to placeholder text: "n" for the number, "暂无信息" for the address
        // and "未知" for the status. The type falls back to "4", which lands in the default case.
        String numberId = stringObjectMap.containsKey("deviceNo") ? stringObjectMap.get("deviceNo").toString() : "n";
        holder.numberId.setText(numberId);
        String addressText = stringObjectMap.containsKey("address") ? stringObjectMap.get("address").toString() : "暂无信息";
        holder.addressText.setText(addressText);
        String statusText = stringObjectMap.containsKey("state") ? stringObjectMap.get("state").toString() : "未知";
        holder.statusText.setText(statusText);
        String type = stringObjectMap.containsKey("deviceType") ? stringObjectMap.get("deviceType").toString() : "4";
        // Only the type codes "0", "1" and "3" have labels. Any other code, such as "2" or the
        // fallback "4", shows "未知".
        switch (type) {
            case "0":
                holder.equipmentType.setText("洗衣机");
                break;
            case "1":
                holder.equipmentType.setText("吹风机");
                break;
            case "3":
                holder.equipmentType.setText("洗鞋机");
                break;
            default:
                holder.equipmentType.setText("未知");
                break;
        }
        //判断新的设备状态
        if (stringObjectMap.containsKey("deviceStatus")) {
            if ("1".equals(stringObjectMap.get("deviceStatus").toString()) && "00".equals(stringObjectMap.get("stateCode").toString())) {
                holder.statusText.setTextColor(Color.parseColor("#5FCDBC"));
                holder.appointmentBtn.setEnabled(true);
                holder.statusText.setText(stringObjectMap.get("state").toString());
            } else if ("0".equals(stringObjectMap.get("deviceStatus").toString())) {
                holder.statusText.setTextColor(Color.parseColor("#FF6F54"));
                holder.appointmentBtn.setEnabled(false);
            } else {
                holder.statusText.setTextColor(Color.parseColor("#FF6F54"));
                holder.appointmentBtn.setEnabled(false);
            }
        } else {
            holder.appointmentBtn.setEnabled(false);
        }
        // A new listener is attached on every bind and captures this position's map. A recycled
        // row therefore acts on the device it currently shows.
        holder.appointmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mContext must be an Activity. A ClassCastException here comes before the try
                // block and is not caught.
                Config.addActivityToList((Activity)mContext);
                try {
                    // The fields are turned into JSON by fastjson, RSA-encrypted with
                    // HttpUrl.PUBLIC_KEY and Base64-encoded into "params". The token is also sent
                    // unencrypted as its own field.
                    Map<String, String> requestParams = new HashMap<String, String>();
                    Map<String, Object> fields = new HashMap<String, Object>();
                    fields.put("deviceNo", stringObjectMap.get("deviceNo").toString());
                    fields.put("token",ACache.get(App.getContext()).getAsString("token"));
                    requestParams.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(fields)
                            .getBytes(), HttpUrl.PUBLIC_KEY)));
                    requestParams.put("token",ACache.get(App.getContext()).getAsString("token"));
                    HttpUtil.post("https://api.laundry.example/app/home/scanDevices", System.currentTimeMillis() + "", requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                //Base64解码
                                byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                                String res = new String(decrypted, "UTF-8");
                                HttpResult httpResult = JsonUtil.json2HttpResult(res);
                                // The data string is parsed twice: once into DeviceDataBean for
                                // the Intent, and once into a map to read stateCode, isRepair and
                                // state.
                                if ("C10000".equals(httpResult.getCode())) {
                                    LogUtil.d("获取的数据内容：" + httpResult.getData());
                                    DeviceDataBean deviceDataBean = JsonUtil.json2bean(httpResult.getData(), DeviceDataBean.class);
                                    Map<String, Object> map = JsonUtil.json2map(httpResult.getData());
                                    // An absent stateCode becomes "06" and an absent isRepair
                                    // becomes "1", so either being missing blocks opening the mode
                                    // screen. The (String) casts throw if the server sends other
                                    // types, and that exception is only printed below.
                                    String stateCode = map.containsKey("stateCode") ? (String) map.get("stateCode") : "06";
                                    String isRepair = map.containsKey("isRepair") ? (String) map.get("isRepair") : "1";
                                    //洗衣机的六种模式重新排序
                                    if ("0".equals(deviceDataBean.getDeviceType())) {
                                        List<DevicePriceBean> prices = deviceDataBean.getPrices();
                                        List<DevicePriceBean> newPrices = new ArrayList<DevicePriceBean>();
                                        if (prices.size() == 6) {
                                            newPrices.add(prices.get(5));
                                            newPrices.add(prices.get(4));
                                            newPrices.add(prices.get(0));
                                            newPrices.add(prices.get(1));
                                            newPrices.add(prices.get(2));
                                            newPrices.add(prices.get(3));
                                            deviceDataBean.setPrices(newPrices);
                                        }

                                    }
                                    // Only stateCode "00" together with isRepair "0" opens
                                    // ModeSelectActivity, passing the bean under "all_info".
                                    // Otherwise a toast shows the state text, or "设备异常" when there
                                    // is none.
                                    if ("00".equals(stateCode) && "0".equals(isRepair)) {
                                        Intent intent = new Intent(mContext, ModeSelectActivity.class);
                                        intent.putExtra("all_info", deviceDataBean);
                                        mContext.startActivity(intent);
                                    } else {
                                        ToastUtil.toastLong(map.containsKey("state") ? ((String) map.get("state")).toString() : "设备异常");
                                    }
                                } else if ("U10010".equals(httpResult.getCode())) {
                                    // Login is opened only if CommonUtil does not report
                                    // LoginActivity as already in the foreground, so repeated
                                    // expired-token replies do not stack login screens.
                                    if (!CommonUtil.isForeground(mContext, "LoginActivity")) {
                                        ToastUtil.toastShort("token失效，请先登录！");
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginActivity.class);
                                        mContext.startActivity(intent);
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
                        public void onCancelled(CancelledException cex) {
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
        });
        return convertView;
    }
}
