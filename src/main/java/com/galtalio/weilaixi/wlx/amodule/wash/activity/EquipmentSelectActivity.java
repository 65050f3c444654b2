/*
 * Offers three device-type images and opens NearEquipmentActivity with a matching "type" extra.
 * This chooser finishes right after, so backing out of the device list skips it. The back image
 * just closes the screen.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;

public class EquipmentSelectActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.pic_near_wash)
    ImageView picNearWash;
    @BindView(R.id.pic_near_airblower)
    ImageView picNearAirblower;
    @BindView(R.id.pic_near_deyer)
    ImageView picNearDeyer;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_select);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleText.setText("设备类型选择");
        //如果沉浸修改顶部状态栏边距
        if (isImmerse()) {
            // Same status-bar adjustment as the other screens: the title bar grows by the status
            // bar height when immersive mode is on.
            float statusBarHeight = DisplayUtil.getStatusBarHeight((EquipmentSelectActivity)mContext);
            float settitleheight = getResources().getDimension(R.dimen.y36);//原始高度
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            params.height = (int) (settitleheight+statusBarHeight);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(params);
        }
    }

    @OnClick({R.id.back_img, R.id.pic_near_wash, R.id.pic_near_airblower, R.id.pic_near_deyer})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Each image maps to a string type code: wash "0", airblower "1", dryer "3". No "2" is
            // produced here.
            case R.id.pic_near_wash:
                intent = new Intent(mContext,NearEquipmentActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
                // Finishing after the start removes this chooser from the back stack.
                finish();
                break;
            case R.id.pic_near_airblower:
                intent = new Intent(mContext,NearEquipmentActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                finish();
                break;
            case R.id.pic_near_deyer:
                intent = new Intent(mContext,NearEquipmentActivity.class);
                intent.putExtra("type","3");
                startActivity(intent);
                finish();
                break;
        }
    }
}
