/*
 * Shows one device message passed in through the launching Intent, as a Serializable Map under the
 * "list" extra. The map supplies device number, address, type, message content, work type and
 * creation date, and each goes into a bound view, with a placeholder text when its key is absent.
 * initView runs once from onCreate, after ButterKnife has bound the views, to size the title bar
 * and decode the message; the status code or work mode it decodes goes into textError. The back
 * icon closes the screen, and the call icon places a phone call, first asking for the call
 * permission on Android 6.0 and later. onResume and onPause report the screen's visible time to
 * Umeng analytics.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Holds this same activity, so the casts to MessageDetailActivity and Activity below always
     * succeed.
     */
    private Context mContext = this;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.textState)
    TextView textState;
    @BindView(R.id.text_number)
    TextView textNumber;
    @BindView(R.id.text_address)
    TextView textAddress;
    @BindView(R.id.text_error)
    TextView textError;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.img_call)
    ImageView imgCall;
    /**
     * nameTitle and timeTitle keep their layout labels unless the message content has no "|"
     * status part, in which case initView relabels them for work mode and creation time.
     */
    @BindView(R.id.name_title)
    TextView nameTitle;
    @BindView(R.id.time_title)
    TextView timeTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout, and must come before initView, which uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleText.setText("消息详情");
        // When isImmerse() reports immersive mode, the title bar grows by the status bar height so
        // its contents sit below the status bar; for example, a y36 dimension of 96px plus a 72px
        // status bar gives a 168px bar.
        if (isImmerse()) {
            ViewGroup.LayoutParams lp = titleLay.getLayoutParams();
            lp.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((MessageDetailActivity) mContext));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(lp);
        }

        Intent intent = getIntent();
        // Precondition: the launching Intent carries a Map under "list". The map is raw-typed, so
        // each value is shown through toString() whatever its type.
        Map detailMap = (Map) intent.getSerializableExtra("list");
        // An absent key shows the placeholder text instead of leaving the layout's text in place.
        textNumber.setText(detailMap.containsKey("deviceNo") ? detailMap.get("deviceNo").toString() : "暂无");
        textAddress.setText(detailMap.containsKey("deviceAddress") ? detailMap.get("deviceAddress").toString() : "暂无");
        // A missing deviceType is treated as "0". Types other than "0" and "3" skip this switch
        // and are decoded by the block after it.
        String deviceType = detailMap.containsKey("deviceType") ? detailMap.get("deviceType").toString() : "0";
        switch (deviceType) {
            case "0":
                // Without messageContent, nothing in this branch runs, and textState and textError
                // keep their layout text.
                if (detailMap.containsKey("messageContent")) {
                    String stateStr = detailMap.get("messageContent").toString();
                    // One exact completion message is replaced by a fuller reminder to collect the
                    // clothes; any other content is shown verbatim.
                    if ("洗衣完成".equals(stateStr)) {
                        textState.setText("您的设备已工作完毕，请及时取走您的衣物");
                    } else {
                        textState.setText(stateStr);
                    }
                    // A "|" marks content that ends with a status code; content without one is
                    // read as a work-mode record instead.
                    if (stateStr.contains("|")) {
                        // split takes a regex, so the bar is escaped, and only the last segment is
                        // used: "x|y|0A" gives [x, y, 0A], and 0A picks the sensor-fault text. A
                        // code not listed, such as "01", falls to the default text.
                        String[] stateParts = stateStr.split("\\|");
                        switch (stateParts[stateParts.length - 1]) {
                            case "00":
                                textError.setText("预约中");
                                break;
                            case "02":
                                textError.setText("消毒中");
                                break;
                            case "03":
                                textError.setText("工作中");
                                break;
                            case "04":
                                textError.setText("洗涤结束");
                                break;
                            case "05":
                                textError.setText("自检中");
                                break;
                            case "06":
                                textError.setText("进水超时");
                                break;
                            case "07":
                                textError.setText("排水超时");
                                break;
                            case "08":
                                textError.setText("脱水时撞桶");
                                break;
                            case "09":
                                textError.setText("脱水时开盖");
                                break;
                            case "0A":
                                textError.setText("水位传感器异常");
                                break;
                            case "0B":
                                textError.setText("溢水报警");
                                break;
                            default:
                                textError.setText("未知异常");
                                break;
                        }
                    } else {
                        // With no status code, the two labels switch to work mode and creation
                        // time, and textError shows the mode name. workType is then read without a
                        // containsKey check, so it must be present in the map.
                        nameTitle.setText("工作模式：");
                        timeTitle.setText("创建时间：");
                        // Codes 1 to 6 map to wash modes, with 5 and 6 adding disinfection; any
                        // other value shows the placeholder.
                        switch (detailMap.get("workType").toString()) {
                            case "1":
                                textError.setText("加强洗");
                                break;
                            case "2":
                                textError.setText("标准洗");
                                break;
                            case "3":
                                textError.setText("快速洗");
                                break;
                            case "4":
                                textError.setText("单脱水");
                                break;
                            case "5":
                                textError.setText("加强+消毒");
                                break;
                            case "6":
                                textError.setText("标准+消毒");
                                break;
                            default:
                                textError.setText("暂无");
                                break;
                        }
                    }
                }
                break;
            // Type 3 repeats the type 0 decoding, but with a shoe-specific completion reminder and
            // its own work-mode table.
            case "3":
                if (detailMap.containsKey("messageContent")) {
                    String stateStr = detailMap.get("messageContent").toString();
                    if ("洗鞋完成".equals(stateStr)) {
                        textState.setText("您的设备已工作完毕，请及时取走您的鞋子");
                    } else {
                        textState.setText(stateStr);
                    }
                    if (stateStr.contains("|")) {
                        String[] stateParts = stateStr.split("\\|");
                        switch (stateParts[stateParts.length - 1]) {
                            case "00":
                                textError.setText("预约中");
                                break;
                            case "02":
                                textError.setText("消毒中");
                                break;
                            case "03":
                                textError.setText("工作中");
                                break;
                            case "04":
                                textError.setText("洗涤结束");
                                break;
                            case "05":
                                textError.setText("自检中");
                                break;
                            case "06":
                                textError.setText("进水超时");
                                break;
                            case "07":
                                textError.setText("排水超时");
                                break;
                            case "08":
                                textError.setText("脱水时撞桶");
                                break;
                            case "09":
                                textError.setText("脱水时开盖");
                                break;
                            case "0A":
                                textError.setText("水位传感器异常");
                                break;
                            case "0B":
                                textError.setText("溢水报警");
                                break;
                            default:
                                textError.setText("未知异常");
                                break;
                        }
                    } else {
                        nameTitle.setText("工作模式：");
                        timeTitle.setText("创建时间：");
                        // Unlike type 0, codes 1 and 2 here are the disinfection variants and 3
                        // and 4 the plain ones; there is no code above 4.
                        switch (detailMap.get("workType").toString()) {
                            case "1":
                                textError.setText("加强+消毒");
                                break;
                            case "2":
                                textError.setText("标准+消毒");
                                break;
                            case "3":
                                textError.setText("加强");
                                break;
                            case "4":
                                textError.setText("标准");
                                break;
                            default:
                                textError.setText("暂无");
                                break;
                        }
                    }
                }
                break;
        }
        // The generic texts, for the types that the switch above does not decode.
        if (!"0".equals(deviceType) && !"3".equals(deviceType) && detailMap.containsKey("messageContent")) {
            String stateStr = detailMap.get("messageContent").toString();
            if ("洗衣完成".equals(stateStr)) {
                textState.setText("您的设备已工作完毕，请及时取走您的衣物");
            } else {
                textState.setText(stateStr);
            }
            if (stateStr.contains("|")) {
                String[] stateParts = stateStr.split("\\|");
                switch (stateParts[stateParts.length - 1]) {
                    case "00":
                        textError.setText("预约中");
                        break;
                    case "02":
                        textError.setText("消毒中");
                        break;
                    case "03":
                        textError.setText("工作中");
                        break;
                    case "04":
                        textError.setText("洗涤结束");
                        break;
                    case "05":
                        textError.setText("自检中");
                        break;
                    case "06":
                        textError.setText("进水超时");
                        break;
                    case "07":
                        textError.setText("排水超时");
                        break;
                    case "08":
                        textError.setText("脱水时撞桶");
                        break;
                    case "09":
                        textError.setText("脱水时开盖");
                        break;
                    case "0A":
                        textError.setText("水位传感器异常");
                        break;
                    case "0B":
                        textError.setText("溢水报警");
                        break;
                    default:
                        textError.setText("未知异常");
                        break;
                }
            } else {
                nameTitle.setText("工作模式：");
                timeTitle.setText("创建时间：");
                // This table covers only codes 1 to 4, so a workType of 5 or 6 shows the
                // placeholder here.
                switch (detailMap.get("workType").toString()) {
                    case "1":
                        textError.setText("加强洗");
                        break;
                    case "2":
                        textError.setText("标准洗");
                        break;
                    case "3":
                        textError.setText("快速洗");
                        break;
                    case "4":
                        textError.setText("单脱水");
                        break;
                    default:
                        textError.setText("暂无");
                        break;
                }
            }
        }
        // createDate fills textTime whichever branch ran; only the label beside it may have
        // changed.
        textTime.setText(detailMap.containsKey("createDate") ? detailMap.get("createDate").toString() : "暂无");
    }

    /**
     * The generated binding routes both icons here, so the view id picks the action.
     */
    @OnClick({R.id.back_img, R.id.img_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.img_call:
                Intent intent = new Intent();
                // Before Android 6.0, CALL_PHONE is granted at install, so the else branch calls
                // directly; from 6.0 on it is a runtime permission and must be checked first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {      //判断当前运行的操作系统是否为6.0以上
                    // When the permission is not granted, only the system dialog is shown and no
                    // call is placed on this tap; the user's answer comes back under
                    // REQUEST_CODE_ASK_CALL_PHONE.
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //参数：第一个是context对象，第二个是权限名字符串，第三个是请求授权码的标识
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
                    } else {
                        // ACTION_CALL dials the fixed number at once, without the confirmation
                        // step that ACTION_DIAL would leave to the dialer.
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(Uri.parse("tel:01234567890"));
                        startActivity(intent);
                    }
                } else {
                    intent.setAction("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:01234567890"));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Tags this screen's call-permission request so its result can be told apart; any other
     * request in the activity needs a different value.
     */
    public static int REQUEST_CODE_ASK_CALL_PHONE = 123;

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume report pairs with the onPause report below, so Umeng can time the page
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
