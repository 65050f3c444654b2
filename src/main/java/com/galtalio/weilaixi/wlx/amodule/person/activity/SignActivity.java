/*
 * Runs the weekly check-in screen. On creation it binds the views, styles the two animated number
 * tickers and requests the sign-in list. The decrypted reply sets the streak and points counters,
 * the four milestone images and the state of each of the seven day slots. When the slot at index
 * nowWeek - 1 is still unsigned, autoSign posts a supplement request and on success reloads the
 * list through initData. Clicking a missed day stores that slot's index and date in the static
 * Config fields and opens RechargeActivity, and a later "SupplementarySignature" EventBus message
 * reloads the list while Config.isSupplementarySignature is set.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CalendarUtil;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseActivity {

    /**
     * Points at the activity itself, so initView can cast it back to SignActivity when asking
     * DisplayUtil for the status bar height.
     */
    private Context mContext = this;

    @BindView(R.id.sign_continuity_text)    //连续签到天数
    TickerView signContinuityText;
    @BindView(R.id.btn_add_score)      //领取按钮
    Button btnScore;
    @BindView(R.id.sign_btn)    //签到按钮
    ImageButton singBtn;
    @BindView(R.id.integrals_text)     //积分
    TickerView integralsText;


    private AnimationSet set;

    /**
     * Per-day action images: the list reply hides each one, shows it or gives it the btn_buqian
     * image, and a click on one starts the recharge flow for that slot.
     */
    @BindView(R.id.sign_one)
    ImageView signOne;
    @BindView(R.id.sign_two)
    ImageView signTwo;
    @BindView(R.id.sign_three)
    ImageView signThree;
    @BindView(R.id.sign_four)
    ImageView signFour;
    @BindView(R.id.sign_five)
    ImageView signFive;
    @BindView(R.id.sign_six)
    ImageView signSix;
    @BindView(R.id.sign_seven)
    ImageView signSeven;
    /**
     * Milestone images for the 7, 14, 21 and 28 day marks, chosen in initData from whole weeks of
     * the streak.
     */
    @BindView(R.id.qi_img)
    ImageView qiImg;
    @BindView(R.id.shisi_img)
    ImageView shisiImg;
    @BindView(R.id.ershiyi_img)
    ImageView ershiyiImg;
    @BindView(R.id.ershiba_img)
    ImageView ershibaImg;

    /**
     * Red-packet image per day slot, switched between pic_hongbao_s for flg "1" and pic_hongbao_d
     * for flg "0".
     */
    @BindView(R.id.oneredpage_img)
    ImageView oneredpageImg;
    @BindView(R.id.tworedpage_img)
    ImageView tworedpageImg;
    @BindView(R.id.threeredpage_img)
    ImageView threeredpageImg;
    @BindView(R.id.fourredpage_img)
    ImageView fourredpageImg;
    @BindView(R.id.fiveredpage_img)
    ImageView fiveredpageImg;
    @BindView(R.id.sixredpage_img)
    ImageView sixredpageImg;
    @BindView(R.id.sevenredpage_img)
    ImageView sevenredpageImg;
    /**
     * Device day of week from Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
     * Saturday; set in initView.
     */
    private int nowxinqi;

    /**
     * Per-day text views, shown in place of the slot's action image when that day needs no button.
     */
    @BindView(R.id.text_one)
    TextView textOne;
    @BindView(R.id.text_two)
    TextView textTwo;
    @BindView(R.id.text_three)
    TextView textThree;
    @BindView(R.id.text_four)
    TextView textFour;
    @BindView(R.id.text_five)
    TextView textFive;
    @BindView(R.id.text_six)
    TextView textSix;
    @BindView(R.id.text_seven)
    TextView textSeven;

    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.top_lin)
    LinearLayout topLin;

    /**
     * Streak and points parsed from the last successful list reply; both stay 0 until a reply
     * arrives.
     */
    private int days = 0;
    private int jifen = 0;
    /**
     * Entries of the last signList reply in server order; onClick reads entry n for slot n, so it
     * relies on index 0..6 matching Monday..Sunday.
     */
    private List<Map<String, Object>> timelist = new ArrayList<>();


    String time = "2000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Must run before initView and initData, because both use the @BindView fields, which are
        // null until bound.
        ButterKnife.bind(this);

        initView();

        initData();

    }

    //初始化界面
    private void initView() {
        // Read from the device clock, independent of the nowWeek value the server sends later.
        nowxinqi = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        titleLay.setBackgroundColor(getResources().getColor(R.color.transparent));
        // In immersive mode the title bar height becomes the y36 dimension plus the status bar
        // height. For example, 100px plus a 60px status bar gives a 160px bar, keeping its content
        // below the status bar.
        if (isImmerse()) {
            ViewGroup.LayoutParams lp = titleLay.getLayoutParams();
            lp.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((SignActivity) mContext));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(lp);
        }

        // A digits-only character list lets the ticker roll each digit when setText changes the
        // number, and the monospace face keeps the digit columns from shifting width.
        integralsText.setCharacterList(TickerUtils.getDefaultNumberList());
        integralsText.setAnimationInterpolator(new DecelerateInterpolator());
        integralsText.setTypeface(Typeface.MONOSPACE);
        integralsText.setTextColor(getResources().getColor(R.color.scroll_num));
        //签到天数
        signContinuityText.setCharacterList(TickerUtils.getDefaultNumberList());
        signContinuityText.setAnimationInterpolator(new DecelerateInterpolator());
        signContinuityText.setTypeface(Typeface.MONOSPACE);
        signContinuityText.setTextColor(getResources().getColor(R.color.scroll_num));


    }

    //数据填充
    private void initData() {

        // Any exception while building or encrypting the request is only printed, so the screen
        // keeps its layout defaults.
        try {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> map = new HashMap<>();
            // The token goes out twice: inside the RSA-encrypted, Base64-encoded JSON under
            // "params", and in plain form under "token".
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            map.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), HttpUrl.PUBLIC_KEY)));

            map.put("token", ACache.get(App.getContext()).getAsString("token"));

            HttpUtil.post("https://api.app-host.example/app/user/signInList",
                    "" + System.currentTimeMillis(), map, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The reply is Base64 text that decrypts with the same public key
                                // into a JSON envelope. Its code picks success, the login redirect
                                // for "U10010", or a toast of the server message.
                                byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                                HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                                if ("C10000".equals(httpResult.getCode())) {
                                    LogUtil.d("请求成功！");
                                    Map<String, Object> dataMap = JsonUtil.json2map(httpResult.getData());

                                    // A missing key makes toString() throw, and the catch below
                                    // only prints it, leaving the screen unchanged; an empty
                                    // string is read as 0.
                                    String dat = dataMap.get("continuityDays").toString();
                                    if (TextUtils.isEmpty(dat)) dat = "0";
                                    days = Integer.parseInt(dat);

                                    String integ = dataMap.get("integrals").toString();
                                    // nowWeek is compared with the loop position as i == now - 1,
                                    // so a nowWeek of 3 treats list entry 2 as today.
                                    int now = Integer.parseInt(dataMap.get("nowWeek").toString());

                                    if (TextUtils.isEmpty(integ)) integ = "0";
                                    jifen = Integer.parseInt(integ);

                                    signContinuityText.setText(dat);
                                    integralsText.setText(integ);


                                    // The cast needs the parsed value to be an Integer. Whole
                                    // weeks pick the images: 1 to 4 weeks give the _0 image to the
                                    // first one to four milestones, and any other count, including
                                    // 0 or 5 and up, sets all four to _1. Example: 15 days / 7 =
                                    // 2, so the 7 and 14 images get _0.
                                    int weeks = ((Integer) dataMap.get("continuityDays")) / 7;


                                    if (weeks == 1) {
                                        qiImg.setImageResource(R.drawable.pic_7_0);
                                    } else if (weeks == 2) {
                                        qiImg.setImageResource(R.drawable.pic_7_0);
                                        shisiImg.setImageResource(R.drawable.pic_14_0);
                                    } else if (weeks == 3) {
                                        qiImg.setImageResource(R.drawable.pic_7_0);
                                        shisiImg.setImageResource(R.drawable.pic_14_0);
                                        ershiyiImg.setImageResource(R.drawable.pic_21_0);
                                    } else if (weeks == 4) {
                                        qiImg.setImageResource(R.drawable.pic_7_0);
                                        shisiImg.setImageResource(R.drawable.pic_14_0);
                                        ershiyiImg.setImageResource(R.drawable.pic_21_0);
                                        ershibaImg.setImageResource(R.drawable.pic_28_0);
                                    } else {
                                        qiImg.setImageResource(R.drawable.pic_7_1);
                                        shisiImg.setImageResource(R.drawable.pic_14_1);
                                        ershiyiImg.setImageResource(R.drawable.pic_21_1);
                                        ershibaImg.setImageResource(R.drawable.pic_28_1);
                                    }

                                    // Disabled on every successful load, whatever the day flags
                                    // say.
                                    singBtn.setEnabled(false);
                                    singBtn.setImageResource(R.drawable.pic_btn_sign);

                                    List<Map<String, Object>> list = JsonUtil.json2list(dataMap.get("signList").toString());

                                    // Clear then add, so reloads after autoSign or the event
                                    // replace the previous week instead of appending to it.
                                    timelist.clear();
                                    timelist.addAll(list);

                                    // Each entry's week label picks its slot. flg "1" shows the
                                    // text and the s red packet. flg "0" shows the d red packet
                                    // and then compares position i with now - 1: earlier entries
                                    // get the make-up button, the entry at now - 1 triggers
                                    // autoSign for today, and later ones show the text. Other flg
                                    // values and unknown labels leave the slot untouched.
                                    for (int i = 0; i < list.size(); i++) {
                                        Map<String, Object> map = list.get(i);
                                        String weekday = map.get("week").toString();
                                        map.get("date").toString();
                                        String flg = map.get("flg").toString();

                                        //未签到 的补签逻辑
                                        switch (weekday) {
                                            // The other six cases repeat this block for their own
                                            // slot views.
                                            case "周一":
                                                if ("1".equals(flg)) {
                                                    signOne.setVisibility(View.GONE);
                                                    textOne.setVisibility(View.VISIBLE);
                                                    oneredpageImg.setImageResource(R.drawable.pic_hongbao_s);
                                                } else if ("0".equals(flg)) {
                                                    signOne.setVisibility(View.VISIBLE);
                                                    textOne.setVisibility(View.GONE);
                                                    oneredpageImg.setImageResource(R.drawable.pic_hongbao_d);
                                                    if (i < now - 1) {
                                                        signOne.setVisibility(View.VISIBLE);
                                                        signOne.setImageResource(R.drawable.btn_buqian);
                                                    } else if (i == now - 1) {
                                                        textOne.setVisibility(View.VISIBLE);
                                                        signOne.setVisibility(View.GONE);
                                                        // An empty date makes autoSign send the device's
                                                        // current date, and its success handler calls
                                                        // initData again to redraw the slots.
                                                        autoSign("");
                                                    } else {
                                                        signOne.setVisibility(View.GONE);
                                                        textOne.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                            case "周二":
                                                if ("1".equals(flg)) {
                                                    textTwo.setVisibility(View.VISIBLE);
                                                    signTwo.setVisibility(View.GONE);
                                                    tworedpageImg.setImageResource(R.drawable.pic_hongbao_s);
                                                } else if ("0".equals(flg)) {
                                                    signTwo.setVisibility(View.VISIBLE);
                                                    textTwo.setVisibility(View.GONE);
                                                    tworedpageImg.setImageResource(R.drawable.pic_hongbao_d);
                                                    if (i < now - 1) {
                                                        signTwo.setVisibility(View.VISIBLE);
                                                        signTwo.setImageResource(R.drawable.btn_buqian);
                                                    } else if (i == now - 1) {
                                                        textTwo.setVisibility(View.VISIBLE);
                                                        signTwo.setVisibility(View.GONE);
                                                        autoSign("");
                                                    } else {
                                                        signTwo.setVisibility(View.GONE);
                                                        textTwo.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                            case "周三":
                                                if ("1".equals(flg)) {
                                                    textThree.setVisibility(View.VISIBLE);
                                                    signThree.setVisibility(View.GONE);
                                                    threeredpageImg.setImageResource(R.drawable.pic_hongbao_s);
                                                } else if ("0".equals(flg)) {
                                                    signThree.setVisibility(View.VISIBLE);
                                                    textThree.setVisibility(View.GONE);
                                                    threeredpageImg.setImageResource(R.drawable.pic_hongbao_d);
                                                    if (i < now - 1) {
                                                        signThree.setVisibility(View.VISIBLE);
                                                        signThree.setImageResource(R.drawable.btn_buqian);
                                                    } else if (i == now - 1) {
                                                        textThree.setVisibility(View.VISIBLE);
                                                        signThree.setVisibility(View.GONE);
                                                        autoSign("");
                                                    } else {
                                                        signThree.setVisibility(View.GONE);
                                                        textThree.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                            case "周四":
                                                if ("1".equals(flg)) {
                                                    textFour.setVisibility(View.VISIBLE);
                                                    signFour.setVisibility(View.GONE);
                                                    fourredpageImg.setImageResource(R.drawable.pic_hongbao_s);
                                                } else if ("0".equals(flg)) {
                                                    signFour.setVisibility(View.VISIBLE);
                                                    textFour.setVisibility(View.GONE);
                                                    fourredpageImg.setImageResource(R.drawable.pic_hongbao_d);
                                                    if (i < now - 1) {
                                                        signFour.setVisibility(View.VISIBLE);
                                                        signFour.setImageResource(R.drawable.btn_buqian);
                                                    } else if (i == now - 1) {
                                                        textFour.setVisibility(View.VISIBLE);
                                                        signFour.setVisibility(View.GONE);
                                                        autoSign("");
                                                    } else {
                                                        signFour.setVisibility(View.GONE);
                                                        textFour.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                            case "周五":
                                                if ("1".equals(flg)) {
                                                    textFive.setVisibility(View.VISIBLE);
                                                    signFive.setVisibility(View.GONE);
                                                    fiveredpageImg.setImageResource(R.drawable.pic_hongbao_s);
                                                } else if ("0".equals(flg)) {
                                                    signFive.setVisibility(View.VISIBLE);
                                                    textFive.setVisibility(View.GONE);
                                                    fiveredpageImg.setImageResource(R.drawable.pic_hongbao_d);
                                                    if (i < now - 1) {
                                                        signFive.setVisibility(View.VISIBLE);
                                                        signFive.setImageResource(R.drawable.btn_buqian);
                                                    } else if (i == now - 1) {
                                                        textFive.setVisibility(View.VISIBLE);
                                                        signFive.setVisibility(View.GONE);
                                                        autoSign("");
                                                    } else {
                                                        signFive.setVisibility(View.GONE);
                                                        textFive.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                            case "周六":
                                                if ("1".equals(flg)) {
                                                    textSix.setVisibility(View.VISIBLE);
                                                    signSix.setVisibility(View.GONE);
                                                    sixredpageImg.setImageResource(R.drawable.pic_hongbao_s);
                                                } else if ("0".equals(flg)) {
                                                    signSix.setVisibility(View.VISIBLE);
                                                    textSix.setVisibility(View.GONE);
                                                    sixredpageImg.setImageResource(R.drawable.pic_hongbao_d);
                                                    if (i < now - 1) {
                                                        signSix.setVisibility(View.VISIBLE);
                                                        signSix.setImageResource(R.drawable.btn_buqian);
                                                    } else if (i == now - 1) {
                                                        textSix.setVisibility(View.VISIBLE);
                                                        signSix.setVisibility(View.GONE);
                                                        autoSign("");
                                                    } else {
                                                        signSix.setVisibility(View.GONE);
                                                        textSix.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                            case "周日":
                                                if ("1".equals(flg)) {
                                                    textSeven.setVisibility(View.VISIBLE);
                                                    signSeven.setVisibility(View.GONE);
                                                    sevenredpageImg.setImageResource(R.drawable.pic_hongbao_s);
                                                } else if ("0".equals(flg)) {
                                                    signSeven.setVisibility(View.VISIBLE);
                                                    textSeven.setVisibility(View.GONE);
                                                    sevenredpageImg.setImageResource(R.drawable.pic_hongbao_d);
                                                    if (i < now - 1) {
                                                        signSeven.setVisibility(View.VISIBLE);
                                                        signSeven.setImageResource(R.drawable.btn_buqian);
                                                    } else if (i == now - 1) {
                                                        textSeven.setVisibility(View.VISIBLE);
                                                        signSeven.setVisibility(View.GONE);
                                                        autoSign("");
                                                    } else {
                                                        signSeven.setVisibility(View.GONE);
                                                        textSeven.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                        }
                                    }

                                } else if ("U10010".equals(httpResult.getCode())) {

                                    // The login screen opens only when CommonUtil.isForeground
                                    // does not report LoginActivity, so repeated expired replies
                                    // do not keep starting it.
                                    if (!CommonUtil.isForeground(SignActivity.this, "LoginActivity")) {
                                        ToastUtil.toastShort("token失效，请重新登录！");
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
                            // Network errors are only logged; the counters and slots keep whatever
                            // the last reply set.
                            LogUtil.d("请求出错，" + ex.getMessage());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            LogUtil.d("请求取消！");
                        }

                        @Override
                        public void onFinished() {
                            LogUtil.d("请求结束！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 自动补签
     *
     * @param date 补签日期，为空时取当天日期
     */
    private void autoSign(final String date) {
        // The dialog is closed in onFinished, which xUtils calls after success, error and cancel
        // alike, so every outcome dismisses it.
        try {
            showDialog("正在为您签到。。。");

            Map<String, Object> params = new HashMap<>();
            Map<String, Object> map = new HashMap<>();
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            // Only the exact empty string selects CalendarUtil.getDate(); any other value, null
            // included, is sent as given.
            if ("".equals(date)) {
                params.put("supplementDay", CalendarUtil.getDate());
            } else {
                params.put("supplementDay", date);
            }

            // Same envelope as the list request: encrypted JSON params plus the plain token.
            map.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), HttpUrl.PUBLIC_KEY)));


            map.put("token", ACache.get(App.getContext()).getAsString("token"));

            HttpUtil.post("https://api.app-host.example/app/user/supplement",
                    "" + System.currentTimeMillis(), map, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                                HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                                if ("C10000".equals(httpResult.getCode())) {

                                    LogUtil.d("签到成功！");
                                    singBtn.setEnabled(false);
                                    singBtn.setImageResource(R.drawable.pic_btn_sign);

                                    ToastUtil.toastLong("签到成功！");

                                    // Reloads the list so the slots and counters show the new
                                    // state; if the reply still marks today's slot flg "0",
                                    // initData calls autoSign again.
                                    initData();

                                    // When the recharge flow is pending, the flag stays set and
                                    // the position becomes 7, a value outside the 0..6 slot
                                    // indices that onClick writes.
                                    if (Config.isSupplementarySignature) {
                                        Config.isSupplementarySignature = true;
                                        Config.supplementarySignaturePosition = 7;
                                    }

                                } else if ("U10010".equals(httpResult.getCode())) {
                                    if (!CommonUtil.isForeground(SignActivity.this, "LoginActivity")) {
                                        ToastUtil.toastShort("token失效，请重新登录！");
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
                            LogUtil.d("请求出错，" + ex.getMessage());
                            // In the recharge flow a failure also shows a retry toast and sets the
                            // position to 7, the same as on success.
                            if (Config.isSupplementarySignature) {
                                ToastUtil.toastLong("补签失败，请重试！");
                                Config.isSupplementarySignature = true;
                                Config.supplementarySignaturePosition = 7;
                            }
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            LogUtil.d("请求取消！");
                        }

                        @Override
                        public void onFinished() {
                            // Runs after every outcome, pairing with the showDialog call at the
                            // start.
                            closeDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ButterKnife routes clicks from the seven day slots, the points button and the back image
     * here.
     */
    @OnClick({R.id.sign_one, R.id.sign_two, R.id.sign_three, R.id.sign_four, R.id.sign_five, R.id.sign_six,
            R.id.sign_seven, R.id.btn_add_score, R.id.back_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_add_score:
                // Only changes the displayed ticker value; jifen and the server are not touched.
                integralsText.setText(String.valueOf(9999));


                break;
            case R.id.sign_one:
                // Acts only when the last list held exactly seven entries, so the timelist.get(n)
                // lookups stay in range; before the first successful load the click does nothing.
                // Slot n stores position n - 1 and that entry's date in Config for the recharge
                // flow, then opens RechargeActivity.
                if (timelist.size() == 7) {
                    ToastUtil.toastShort("请先充值再补签！");
                    Config.isSupplementarySignature = true;
                    Config.supplementarySignaturePosition = 0;
                    Config.supplementarySignaturePositionDate = timelist.get(0).get("date").toString();
                    startActivity(new Intent(this, RechargeActivity.class));
                }

                break;
            case R.id.sign_two:
                if (timelist.size() == 7) {
                    ToastUtil.toastShort("请先充值再补签！");
                    Config.isSupplementarySignature = true;
                    Config.supplementarySignaturePosition = 1;
                    Config.supplementarySignaturePositionDate = timelist.get(1).get("date").toString();
                    startActivity(new Intent(this, RechargeActivity.class));
                }

                break;
            case R.id.sign_three:
                if (timelist.size() == 7) {
                    ToastUtil.toastShort("请先充值再补签！");
                    Config.isSupplementarySignature = true;
                    Config.supplementarySignaturePosition = 2;
                    Config.supplementarySignaturePositionDate = timelist.get(2).get("date").toString();
                    startActivity(new Intent(this, RechargeActivity.class));
                }

                break;
            case R.id.sign_four:
                if (timelist.size() == 7) {
                    ToastUtil.toastShort("请先充值再补签！");
                    Config.isSupplementarySignature = true;
                    Config.supplementarySignaturePosition = 3;
                    Config.supplementarySignaturePositionDate = timelist.get(3).get("date").toString();
                    startActivity(new Intent(this, RechargeActivity.class));
                }

                break;
            case R.id.sign_five:
                if (timelist.size() == 7) {
                    ToastUtil.toastShort("请先充值再补签！");
                    Config.isSupplementarySignature = true;
                    Config.supplementarySignaturePosition = 4;
                    Config.supplementarySignaturePositionDate = timelist.get(4).get("date").toString();
                    startActivity(new Intent(this, RechargeActivity.class));
                }
                break;
            case R.id.sign_six:
                if (timelist.size() == 7) {
                    ToastUtil.toastShort("请先充值再补签！");
                    Config.isSupplementarySignature = true;
                    Config.supplementarySignaturePosition = 5;
                    Config.supplementarySignaturePositionDate = timelist.get(5).get("date").toString();
                    startActivity(new Intent(this, RechargeActivity.class));
                }
                break;
            case R.id.sign_seven:
                if (timelist.size() == 7) {
                    ToastUtil.toastShort("请先充值再补签！");
                    Config.isSupplementarySignature = true;
                    Config.supplementarySignaturePosition = 6;
                    Config.supplementarySignaturePositionDate = timelist.get(6).get("date").toString();
                    startActivity(new Intent(this, RechargeActivity.class));
                }

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering in onDestroy rather than onStop keeps events arriving while
        // RechargeActivity covers this screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because initData and its callbacks update views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MessageEvent event) {
        // Reloads only for this exact message and only while the static recharge flag is set;
        // other messages are ignored.
        if ("SupplementarySignature".equals(event.getMessage()) && Config.isSupplementarySignature) {
            initData();
        }
    }


}
