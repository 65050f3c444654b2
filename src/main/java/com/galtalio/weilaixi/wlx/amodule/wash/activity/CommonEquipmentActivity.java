/*
 * Shows a pageable list of the user's common devices, filtered by a device type picked from a
 * popup under the title. Refresh, filter changes and every onResume reload page 0 in replace mode,
 * while load-more requests the next page and appends it. load encrypts the filter fields into the
 * request, posts it, decrypts the reply and fills totalList, which NearAdp displays. The fields
 * page and deviceType are shared state that each load reads and that several callers reset.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title常用设备
 */

public class CommonEquipmentActivity extends BaseActivity {
    private Context mContext = this;
    @BindView(R.id.common_list)
    ListView commonList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.under_text)
    TextView underText;
    @BindView(R.id.right_imgbtn)
    ImageView rightImgbtn;
    private NearAdp adp;
    private List<Map<String, Object>> totalList = new ArrayList<>();
    /**
     * Upper bound on the page index for load-more: page 100 is the last one requested.
     */
    private int totalPage = 100;//总页数上限
    private int page = 0;
    /**
     * Screen size is stored statically in onCreate and later handed to each TopMiddlePopup.
     */
    public static int screenW, screenH;
    private TopMiddlePopup middlePopup;
    /**
     * An empty string means no type filter; the popup sets it, and each load sends it inside the
     * encrypted fields.
     */
    private String deviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_equipment);
        ButterKnife.bind(this);
        getScreenPixels();
        initView();
        // initData only wires the adapter and listeners; the first fetch happens in onResume,
        // which runs after onCreate.
        initData();
    }
    public void getScreenPixels() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
    }

    private void initView() {
        titleText.setText("全部设备");
        rightImgbtn.setImageResource(R.drawable.icon_search);
        if (isImmerse()) {
            ViewGroup.LayoutParams lp = titleLay.getLayoutParams();
            // In immersive mode the title bar is made taller by the status bar height so its
            // content sits below the status bar.
            lp.height = ((int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((CommonEquipmentActivity) mContext)));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(lp);
        }
    }

    private void initData() {
        adp = new NearAdp(mContext, totalList);
        commonList.setAdapter(adp);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner closes after 1.5s whether or not the request has returned.
                refreshlayout.finishRefresh(1500);
                page = 0;
                load(page, false);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is incremented before the bound check. Starting from 100, the next pull
                // makes it 101, which only closes the footer without loading.
                page++;
                if (page <= totalPage) {
                    refreshlayout.finishLoadmore(1500);
                    load(page, true);
                } else {
                    refreshlayout.finishLoadmore();
                }
            }
        });

    }

    private void setPopup(int type) {
        // A new popup is built on each call, using the stored screen size, the shared item
        // listener and the four names.
        middlePopup = new TopMiddlePopup(mContext, screenW, screenH, onItemClickListener, getItemsName(), type);
    }

    private ArrayList<String> getItemsName() {
        ArrayList<String> items = new ArrayList<>();
        items.add("全部设备");
        items.add("洗衣机");
        items.add("吹风机");
        items.add("洗鞋机");
        return items;
    }

    /**
     * Positions follow the order of getItemsName. Each one sets the title and the deviceType code,
     * resets page to 0 and reloads in replace mode. middlePopup is always assigned by setPopup
     * before it is shown, so dismiss has a popup to close.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    titleText.setText("全部设备");
                    deviceType = "";
                    page=0;
                    load(page,false);
                    break;
                case 1:
                    titleText.setText("洗衣机");
                    deviceType = "0";
                    page=0;
                    load(page,false);
                    break;
                case 2:
                    titleText.setText("吹风机");
                    deviceType = "1";
                    page=0;
                    load(page,false);
                    break;
                case 3:
                    titleText.setText("洗鞋机");
                    deviceType = "3";
                    page=0;
                    load(page,false);
                    break;
            }
            middlePopup.dismiss();
        }
    };

    /**
     * 当页面显示时获取数据
     */
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example from search or login, reloads the first page
        // and replaces the list.
        page = 0;
        load(page, false);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 常用设备数据加载
     */
    private void load(int page, final boolean isdown) {
        try {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> fields = new HashMap<>();
            // The cached token goes both inside the encrypted fields and as a plain parameter.
            fields.put("token", ACache.get(App.getContext()).getAsString("token"));
            fields.put("deviceType",deviceType);
            fields.put("condition","");
            // fields becomes JSON, then bytes, then is encrypted with the RSA public key and
            // Base64-encoded.
            params.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(fields).getBytes(), HttpUrl.PUBLIC_KEY)));
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            // The page number is sent as a string, with a fixed page size of 10.
            params.put("startIndex", String.valueOf(page));
            params.put("pageSize", "10");
            HttpUtil.post("https://api.laundry.example/app/user/selCommonDevices", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The reply is handled in reverse: Base64-decoded, decrypted with the same
                        // public key and read as UTF-8 JSON.
                        byte[] decryptByte = RSAUtils.decryptByPublicKey(Base64Utils.decode(response), HttpUrl.PUBLIC_KEY);
                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decryptByte, "UTF-8"));
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                            List<Map<String, Object>> devices = JsonUtil.json2list(httpResult.getData());
                            // Non-empty results either replace the rows (refresh or filter change)
                            // or are appended (load-more).
                            if (devices != null && devices.size() != 0) {
                                if (!isdown) {
                                    totalList.clear();
                                }
                                totalList.addAll(devices);
                                adp.notifyDataSetChanged();
                            } else {
                                // The field is read explicitly because the parameter hides it. An
                                // empty page 3 during load-more keeps the existing rows and only
                                // shows the toast.
                                if (CommonEquipmentActivity.this.page == 0) {
                                    totalList.clear();
                                    adp.notifyDataSetChanged();
                                }
                                ToastUtil.toastShort("暂无数据");
                            }
                        } else if ("U10010".equals(httpResult.getCode())) {
                            // Code U10010 opens LoginActivity unless it is already in front, so
                            // repeated failures don't stack several login screens.
                            if (!CommonUtil.isForeground(CommonEquipmentActivity.this, "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请先登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // Any other code shows the server's message and leaves the list
                            // unchanged.
                            ToastUtil.toastLong(httpResult.getMessage());
                        }
                    } catch (Exception e) {
                        // Decryption or parsing failures are only printed, and the list keeps its
                        // previous rows.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    LogUtil.d("请求出错：" + throwable.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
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

    @OnClick({R.id.back_img, R.id.right_imgbtn,R.id.title_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_imgbtn:
                // This activity is registered in Config's list before FindCodeActivity opens with
                // flag "common".
                Config.addActivityToList((Activity) mContext);
                Intent intent = new Intent(mContext, FindCodeActivity.class);
                intent.putExtra("flag", "common");
                startActivity(intent);
                break;
            case R.id.title_text:
                // setPopup must run before show, and it also gives onItemClick the popup instance
                // it dismisses.
                setPopup(0);
                middlePopup.show(underText);
                break;
        }
    }
}
