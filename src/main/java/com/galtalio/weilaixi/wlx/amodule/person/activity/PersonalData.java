/*
 * Shows the signed-in user's profile, read from the ACache store, and lets the user edit it.
 * initView fills the text rows and the avatar from cached keys, and onResume refreshes the WeChat
 * binding label from the cached "openId". Nickname, real name and school are edited in other
 * activities started for a result; onActivityResult writes the returned value to both the view and
 * the cache, choosing which by request code. Sex and avatar changes are posted here to the update
 * endpoint: the parameter map is turned into JSON, RSA-encrypted with the public key and
 * Base64-encoded, and the response is decoded the reverse way and branched on its result code. An
 * avatar is first picked and cropped with ImageSelector, then uploaded to OSS, and only after that
 * is its URL posted.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.bottompopfragmentmenu.BottomMenuFragment;
import com.galtalio.weilaixi.wlx.bottompopfragmentmenu.MenuItem;
import com.galtalio.weilaixi.wlx.bottompopfragmentmenu.MenuItemOnClickListener;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.LoginBean;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CircleImageView;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.GlideLoader;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalData extends BaseActivity {

    /**
     * Request codes for the editor screens; they must differ from each other and from REQUEST_CODE
     * (123) so that onActivityResult can tell which screen answered.
     */
    public static final int SCHOOL_CODE = 10;

    public static final int NICKNAME_CODE = 11;

    public static final int NAME_CODE = 12;

    /**
     * Endpoint shared by the sex update and the avatar update; both send the same form shape, with
     * only the encrypted fields changing.
     */
    private static final String UPDATE_USER_URL = "https://api.sample-app.example/app/user/updateUser";

    // Request parameters are encrypted and responses decrypted with this key
    private static final String RSA_PUBLIC_KEY = HttpUrl.PUBLIC_KEY;

    /**
     * Set when the instance is built, so it is the activity itself; initView relies on this when
     * it casts it back to PersonalData for the status bar height.
     */
    private Context mContext = this;

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so no method that touches
     * them may run before that.
     */
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.head_imageview)
    CircleImageView headImageview;
    @BindView(R.id.phone_num)
    TextView phoneNum;

    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.ture_name)
    TextView tureName;
    @BindView(R.id.sex_textview)
    TextView sexTextview;
    @BindView(R.id.schoolname_text)
    TextView schoolnameText;




    @BindView(R.id.bindwx_state)
    TextView bindwxState;
    /**
     * Rebuilt every time the change-avatar item is tapped and handed straight to
     * ImageSelector.open.
     */
    private ImageConfig imageConfig;

    /**
     * Request code given to the image picker; its result arrives in onActivityResult with the
     * "select_result" path list.
     */
    public static final int REQUEST_CODE = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // Binding has to come before initView, which writes to the bound views at once.
        ButterKnife.bind(this);
        initView();
    }



    private void initView() {
        titleText.setText("个人资料");
        // In immersive mode the title bar is stretched by the status bar height so its content
        // sits below the status bar; for example, if y36 resolves to 48 px and the status bar is
        // 24 px, the bar becomes 72 px tall and fills the width.
        if (isImmerse()) {
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            layoutParams.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((PersonalData) mContext));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(layoutParams);
        }
        // The keys read here are the same ones that onActivityResult and the update callbacks
        // write back, so reopening the screen shows the latest saved values.
        phoneNum.setText(ACache.get(App.getContext()).getAsString("phone"));
        nickName.setText(ACache.get(App.getContext()).getAsString("nickName"));
        tureName.setText(ACache.get(App.getContext()).getAsString("fullName"));
        String sex = ACache.get(App.getContext()).getAsString("sex");
        // Only the exact string "0" shows 男; every other value, including a missing one, shows 女.
        // This matches the "0" and "1" codes the sex menu posts.
        sexTextview.setText("0".equals(sex) ? "男" : "女");
        schoolnameText.setText(ACache.get(App.getContext()).getAsString("schoolName"));

        String headportrait = ACache.get(App.getContext()).getAsString("headPath");
        // A null, empty or "暂无" path counts as having no avatar and falls back to the bundled
        // default drawable.
        if ((headportrait != null) && (!"".equals(headportrait)) &&
                (!"暂无".equals(headportrait))) {
            Glide.with(mContext).load(headportrait).into(headImageview);
        }else{
            headImageview.setImageResource(R.drawable.pic_head_blue);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in initView, so the label can change after the
        // user comes back from another screen or app.
        String openId = ACache.get(App.getContext()).getAsString("openId");
        if ((openId != null) && (!"".equals(openId))) {
            bindwxState.setText("已绑定");
        } else {
            bindwxState.setText("未绑定");
        }
        // The Umeng page statistics need onResume and onPause in pairs, so each lifecycle method
        // makes its matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * One handler for every clickable row, dispatched by view id; each case either finishes the
     * screen, opens another one or shows a bottom menu.
     */
    @OnClick({R.id.back_img, R.id.nickname_lay, R.id.name_lay, R.id.school_lay, R.id.sex_lay, R.id.bindwx_lay, R.id.head_imageview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;

            case R.id.bindwx_lay:
                // Without WeChat installed, only a toast is shown and no request is sent.
                if (CommonUtil.isWechatApkInstalled(this)) {
                    // Config.wxLoginFlag is set before sendReq, so further taps send nothing while
                    // it stays true; this handler never clears it.
                    if (!Config.wxLoginFlag) {
                        Config.wxLoginFlag = true;
                        Config.TYPE = 2;
                        final SendAuth.Req req = new SendAuth.Req();
                        // The snsapi_userinfo scope asks WeChat for authorization to read the
                        // user's basic profile.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        App.iwxapi.sendReq(req);
                    }
                }else{
                    ToastUtil.toastLong("微信未安装，请前往应用市场下载！");
                }
                break;
            case R.id.nickname_lay: {
                Intent intent = new Intent();
                intent.setClass(mContext, ModifyName.class);
                // The same ModifyName screen edits both names: false here is used for the nickname
                // and true below for the real name. Both return their text under the "name" extra,
                // and the request code decides which field and cache key receive it.
                intent.putExtra("flag", false);
                startActivityForResult(intent, NICKNAME_CODE);
                break;
            }
            case R.id.name_lay: {
                Intent intent = new Intent();
                intent.setClass(mContext, ModifyName.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, NAME_CODE);
                break;
            }
            case R.id.school_lay: {
                Intent intent = new Intent();
                intent.setClass(mContext, SchoolActivity.class);
                // The school screen returns its choice in the "school" extra under SCHOOL_CODE.
                startActivityForResult(intent, SCHOOL_CODE);
                break;
            }


            case R.id.sex_lay:

                // Bottom menu with two items, male then female; tapping one posts the change at
                // once.
                final BottomMenuFragment fragment = new BottomMenuFragment();

                List<MenuItem> menuItems = new ArrayList<>();

                final MenuItem maleItem = new MenuItem();
                maleItem.setText("男");
                maleItem.setStyle(MenuItem.MenuItemStyle.COMMON);


                final MenuItem femaleItem = new MenuItem();
                femaleItem.setText("女");
                femaleItem.setStyle(MenuItem.MenuItemStyle.COMMON);

                // Posts sex "0". The view and cache change only after the server answers C10000,
                // so a failed request leaves the old value shown.
                maleItem.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, maleItem) {

                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        try {
                            // params becomes the encrypted payload and map is the form that is
                            // actually sent; the token goes both inside the encrypted payload and
                            // in clear in the form.
                            Map<String, String> params = new HashMap<>();
                            Map<String, String> map = new HashMap<>();
                            params.put("token",
                                    ACache.get(App.getContext()).getAsString("token"));
                            params.put("sex", "0");

                            // Encoding chain: {"token":…,"sex":"0"} as JSON, then bytes, then RSA
                            // encryption with the public key, then Base64 text in the "params"
                            // field.
                            map.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), RSA_PUBLIC_KEY)));
                            map.put("token",
                                    ACache.get(App.getContext()).getAsString("token"));
                            // The current time in milliseconds, as a string, is passed as the
                            // second argument of every update post in this class.
                            HttpUtil.post(UPDATE_USER_URL, String.valueOf(System.currentTimeMillis()), map, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        // The response body is undone in reverse order: Base64
                                        // decoding, RSA decryption with the same key, a UTF-8
                                        // string, then parsing into HttpResult.
                                        byte[] decode = RSAUtils.decryptByPublicKey(Base64Utils.decode(s), RSA_PUBLIC_KEY);

                                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decode, "UTF-8"));
                                        if ("C10000".equals(httpResult.getCode())) {
                                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                                            LoginBean loginBean = JsonUtil.json2bean(httpResult.getData(), LoginBean.class);
                                            sexTextview.setText("男");
                                            ACache.get(App.getContext()).put("sex", "0");
                                            ToastUtil.toastShort(httpResult.getMessage());
                                        } else if ("U10010".equals(httpResult.getCode())) {
                                            if (!CommonUtil.isForeground(PersonalData.this, "LoginActivity")) {
                                                ToastUtil.toastShort("token失效，请重新登录！");
                                                Intent intent = new Intent();
                                                intent.setClass(mContext, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        } else {
                                            ToastUtil.toastShort(httpResult.getMessage());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    // Network errors are only logged; the user sees no message.
                                    LogUtil.d("EX---" + throwable.getMessage());
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException e) {
                                    LogUtil.d("修改性别，请求取消");
                                }

                                @Override
                                public void onFinished() {
                                    LogUtil.d("修改性别，请求完成");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Mirrors the male item but posts sex "1" and, on C10000, shows 女 and caches "1".
                femaleItem.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, femaleItem) {

                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        try {
                            Map<String, String> params = new HashMap<>();
                            Map<String, String> map = new HashMap<>();
                            params.put("token",
                                    ACache.get(App.getContext()).getAsString("token"));
                            params.put("sex", "1");

                            map.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), RSA_PUBLIC_KEY)));
                            map.put("token",
                                    ACache.get(App.getContext()).getAsString("token"));
                            HttpUtil.post(UPDATE_USER_URL, String.valueOf(System.currentTimeMillis()), map, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        byte[] decode = RSAUtils.decryptByPublicKey(Base64Utils.decode(s), RSA_PUBLIC_KEY);

                                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decode, "UTF-8"));
                                        if ("C10000".equals(httpResult.getCode())) {
                                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                                            LoginBean loginBean = JsonUtil.json2bean(httpResult.getData(), LoginBean.class);
                                            sexTextview.setText("女");
                                            ACache.get(App.getContext()).put("sex", "1");
                                            ToastUtil.toastShort(httpResult.getMessage());
                                        } else if ("U10010".equals(httpResult.getCode())) {
                                            if (!CommonUtil.isForeground(PersonalData.this, "LoginActivity")) {
                                                ToastUtil.toastShort("token失效，请重新登录！");
                                                Intent intent = new Intent();
                                                intent.setClass(mContext, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        } else {
                                            ToastUtil.toastShort(httpResult.getMessage());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    LogUtil.d("EX---" + throwable.getMessage());
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException e) {
                                    LogUtil.d("修改性别，请求取消");
                                }

                                @Override
                                public void onFinished() {
                                    LogUtil.d("修改性别，请求完成");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The order added here is the order shown in the menu.
                menuItems.add(maleItem);
                menuItems.add(femaleItem);

                fragment.setMenuItems(menuItems);
                // Both menus use the platform fragment manager and the same tag.
                fragment.show(getFragmentManager(), "BottomMenuFragment");
                break;

            case R.id.head_imageview:
                // Avatar menu with a single item that opens the image picker.
                final BottomMenuFragment headMenuFragment = new BottomMenuFragment();

                List<MenuItem> headMenuItems = new ArrayList<>();

                final MenuItem changeHeadItem = new MenuItem();
                changeHeadItem.setText("更换头像");
                changeHeadItem.setStyle(MenuItem.MenuItemStyle.COMMON);

                changeHeadItem.setMenuItemOnClickListener(new MenuItemOnClickListener(headMenuFragment, changeHeadItem) {

                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        // Single selection with a square 1:1 crop at 400 by 400, a camera option
                        // and REQUEST_CODE, so the result comes back to onActivityResult under
                        // that code.
                        imageConfig = new ImageConfig.Builder(
                                new GlideLoader())
                                .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                .titleTextColor(getResources().getColor(R.color.white))
                                .singleSelect()
                                .crop(1, 1, 400, 400)
                                .showCamera()
                                .requestCode(REQUEST_CODE)
                                .build();

                        ImageSelector.open(PersonalData.this, imageConfig);
                    }
                });
                headMenuItems.add(changeHeadItem);

                headMenuFragment.setMenuItems(headMenuItems);
                headMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled screens and results without data are ignored for every request code, so no
        // view or cache entry changes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {

            case SCHOOL_CODE:
                // The cache is written together with the view so that initView shows the same
                // school the next time the screen opens.
                schoolnameText.setText(data.getStringExtra("school"));
                ACache.get(App.getContext()).put("schoolName", data.getStringExtra("school"));

                break;
            case NICKNAME_CODE:
                nickName.setText(data.getStringExtra("name"));
                ACache.get(App.getContext()).put("nickName", data.getStringExtra("name"));
                break;
            case NAME_CODE:

                tureName.setText(data.getStringExtra("name"));
                ACache.get(App.getContext()).put("fullName", data.getStringExtra("name"));
                break;
            case REQUEST_CODE:
                // Local file paths of the chosen images; with singleSelect configured, the loop
                // normally runs once.
                List<String> paths = data.getStringArrayListExtra("select_result");

                for (String path : paths) {
                    // The local image is previewed at once, before the upload or the server update
                    // has finished.
                    Glide.with(mContext)
                            .load(path)
                            .into(headImageview);

                    // The OSS object key is the current time in milliseconds as text; the same
                    // string is reused below to build the public URL.
                    final String imgName = String.valueOf(System.currentTimeMillis());

                    // Arguments are the bucket name, the object key and the local file to upload.
                    PutObjectRequest put = new PutObjectRequest("sample-bucket", imgName, path);

                    // The upload runs asynchronously, and the server update is sent only from its
                    // success callback, so the profile never points at an object that failed to
                    // upload.
                    App.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            try {
                                // The URL is built from the same bucket and key as the upload, so
                                // it names the object just stored.
                                String headPath = "http://sample-bucket.oss.example/" + imgName;
                                Map<String, String> params = new HashMap<>();
                                Map<String, String> map = new HashMap<>();
                                params.put("token",
                                        ACache.get(App.getContext()).getAsString("token"));
                                params.put("headPath", headPath);
                                // Same encryption chain as the sex update, with the avatar URL in
                                // place of the sex code.
                                map.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), RSA_PUBLIC_KEY)));
                                map.put("token",
                                        ACache.get(App.getContext()).getAsString("token"));
                                HttpUtil.post(UPDATE_USER_URL, String.valueOf(System.currentTimeMillis()), map, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            byte[] decode = RSAUtils.decryptByPublicKey(Base64Utils.decode(s), RSA_PUBLIC_KEY);

                                            HttpResult httpResult = JsonUtil.json2HttpResult(new String(decode, "UTF-8"));
                                            if ("C10000".equals(httpResult.getCode())) {
                                                LogUtil.d("获取的数据内容：" + httpResult.getData());
                                                LoginBean loginBean = JsonUtil.json2bean(httpResult.getData(), LoginBean.class);
                                                // The cache keeps the headPath the server returns,
                                                // not the locally built URL; initView loads this on
                                                // the next open. The preview already shows the
                                                // image, so the view is not touched here.
                                                ACache.get(App.getContext()).put("headPath", loginBean.getHeadPath());
                                            } else if ("U10010".equals(httpResult.getCode())) {
                                                if (!CommonUtil.isForeground(PersonalData.this, "LoginActivity")) {
                                                    ToastUtil.toastShort("token失效，请重新登录！");
                                                    Intent intent = new Intent();
                                                    intent.setClass(mContext, LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                // Other result codes show the server's message in a
                                                // long toast.
                                                ToastUtil.toastLong(httpResult.getMessage());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable, boolean b) {
                                        LogUtil.d("请求出错：" + throwable.getMessage());
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException e) {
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

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                        }
                    });
                }
                break;
            // Unknown request codes are ignored.
            default:
                break;
        }
    }
}
