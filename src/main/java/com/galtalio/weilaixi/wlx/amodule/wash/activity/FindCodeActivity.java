/*
 * Takes a device number or address typed by the user and opens EquimentList with it as "findText".
 * It forwards the flag, coordinates and, for "near", the device type it was started with. It also
 * reports resume and pause to Umeng analytics.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import java.util.HashMap;
import java.util.Map;

public class FindCodeActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.find_edt)
    XEditText findEdt;
    @BindView(R.id.address_text)
    TextView addressText;
    @BindView(R.id.appointment_Btn)
    ImageButton appointmentBtn;
    @BindView(R.id.number_Id)
    TextView numberId;
    @BindView(R.id.status_text)
    TextView statusText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.find_cardview)
    CardView findCardview;
    private Context mContext = this;
    private Map<String,String> resultMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_code);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleText.setText("查找设备");
        //如果沉浸修改顶部状态栏边距
        if (isImmerse()) {
            float statusBarHeight = DisplayUtil.getStatusBarHeight((FindCodeActivity)mContext);
            float settitleheight = getResources().getDimension(R.dimen.y36);//原始高度
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            params.height = (int) (settitleheight+statusBarHeight);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(params);
        }
    }

    @OnClick({R.id.back_img, R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Search opens the result list, and this screen stays open underneath so back returns
            // to the typed query.
            case R.id.btn_search:
                String findtext = findEdt.getText().toString();
                // TextUtils.isEmpty rejects only null or zero length, so input made only of spaces
                // is still sent.
                if (TextUtils.isEmpty(findtext)){
                    ToastUtil.toastShort("请输入设备编号/地址");
                    return;
                }
                // The activity is registered with Config's list before the result screen starts.
                Config.addActivityToList((Activity) mContext);
                String flag = getIntent().getStringExtra("flag");
                Intent intent = new Intent(mContext, EquimentList.class);
                intent.putExtra("findText",findtext);
                // deviceType is forwarded only for "near", the one branch where EquimentList reads
                // it.
                if ("near".equals(flag)){
                    intent.putExtra("deviceType",getIntent().getStringExtra("deviceType"));
                }
                // EquimentList switches on this flag to choose its endpoint and parameters, so it
                // must be one of "near", "search" or "common" for a device search to be set up.
                intent.putExtra("flag",flag);
                // Coordinates are forwarded whatever the flag, and are null when the caller
                // supplied none; EquimentList uses them only for "near".
                intent.putExtra("lng",getIntent().getStringExtra("lng"));
                intent.putExtra("lat",getIntent().getStringExtra("lat"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called as a pair so Umeng can time this screen's
        // session.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
