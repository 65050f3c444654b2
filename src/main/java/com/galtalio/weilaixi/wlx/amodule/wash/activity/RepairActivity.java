/*
 * Collects a device repair report (device number, contact phone, fault description and up to three
 * photos), or shows a past report read-only when started with the "flag" extra set. In report mode
 * the grid shows the picked photos plus an add cell. The picker result fills photoPaths and
 * photoUris in onActivityResult, and the grid's delete buttons trim both lists. Confirming
 * validates the form and uploads every photo through the OSS client. Only after the last upload
 * succeeds does it post the encrypted report, whose faultImg joins the stored names with "|".
 * Detail mode splits that same string back into imageUrls for display.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.main.FinishActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.MessageActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.GlideLoader;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.MyGridView;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import org.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RepairActivity extends BaseActivity {
    @BindView(R.id.content_lin)
    LinearLayout contentLin;
    @BindView(R.id.gridview)
    MyGridView gridView;
    @BindView(R.id.deviceNo_edt)
    XEditText deviceNoEdt;
    @BindView(R.id.phone_edt)
    XEditText phoneEdt;
    @BindView(R.id.description_edt)
    XEditText descriptionEdt;
    @BindView(R.id.textview)
    TextView textview;
    @BindView(R.id.linlay_buttom)
    LinearLayout linlayButtom;
    @BindView(R.id.right_imgbtn)
    ImageView rightImgbtn;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.btn_confirm)
    ImageButton btnConfirm;


    /**
     * True when the screen is a read-only detail view. It is set once in initView from the "flag"
     * extra, then read by initData and the grid's click handler, so initView must run first.
     */
    private boolean isDetail;
    /**
     * The activity itself, cast back to RepairActivity or Activity where a concrete type is
     * needed.
     */
    private Context mContext = this;
    /**
     * Picker settings built in initData, reused for every picker launch and for refreshing the
     * picker's container after a delete.
     */
    ImageConfig imageConfig;
    /**
     * Holds the same photos as photoPaths, by position, as file Uris for the grid. Both lists must
     * be added to and removed from together, or the grid and the upload list drift apart.
     */
    private List<Uri> photoUris = new ArrayList<>();
    /**
     * Grid adapter for report mode; it stays null in detail mode, where imgAdp is installed
     * instead.
     */
    ImageAdapter adapter;
    private onlyshowAdp imgAdp = null;


    /**
     * Passed to the picker and matched in onActivityResult to recognise the picker's result.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Local file paths of the chosen photos, in grid order. The picker receives this list as its
     * current selection, and submitData uploads from it.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();                //上传需要
    /**
     * Remote image addresses of a past report, filled only in detail mode from the faultImg
     * string; onlyshowAdp reads this same list object.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        ButterKnife.bind(this);
        // initView must run before initData because it sets isDetail, which decides which adapter
        // initData installs.
        initView();
        initData();
    }

    private void initView() {
        titleLay.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (isImmerse()) {
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            // Extends the title bar under the status bar: its height becomes the y36 dimension
            // plus the status bar height.
            params.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((RepairActivity) mContext));
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(params);
        }
        Intent intent = getIntent();
        isDetail = intent.getBooleanExtra("flag", false);
        if (isDetail) {
            btnConfirm.setVisibility(View.GONE);
            linlayButtom.setVisibility(View.VISIBLE);
            titleText.setText("报修详情");
            deviceNoEdt.setFocusable(false);
            phoneEdt.setFocusable(false);
            descriptionEdt.setFocusable(false);
            // The past report arrives as a serialized map. deviceNo, contact, faultImg and status
            // are read without checks, while faultContent falls back to a placeholder text when
            // the key is absent.
            Map<String, Object> map = (Map<String, Object>) intent.getSerializableExtra("list");
            deviceNoEdt.setText(map.get("deviceNo").toString());
            phoneEdt.setText(map.get("contact").toString());
            descriptionEdt.setText(map.containsKey("faultContent") ? map.get("faultContent").toString() : "暂无");
            String img = map.get("faultImg").toString();
            // Status "0" shows the red pending label; any other status value is shown as finished.
            if ("0".equals(map.get("status").toString())) {
                textview.setTextColor(getResources().getColor(R.color.redNewMsg));
                textview.setText("审核中");
            } else {
                textview.setText("完成");
            }
            // faultImg holds either one address or several joined by "|", as built in submitData.
            // For example, "a|b" becomes two entries, and a string without "|" stays a single
            // entry.
            if (img.contains("|")) {
                imageUrls.addAll(Arrays.asList(img.split("\\|")));
            } else {
                imageUrls.add(img);
            }
            imgAdp = new onlyshowAdp(mContext, imageUrls);
            gridView.setAdapter(imgAdp);

        } else {
            titleText.setText("设备报修");
            rightImgbtn.setImageResource(R.drawable.icon_fixhistory);
            rightImgbtn.setVisibility(View.VISIBLE);
        }

    }


    private void initData() {
        if (!isDetail) {
            adapter = new ImageAdapter(mContext, photoUris);
            gridView.setAdapter(adapter);
        }

        // Multi-select is capped at 3, matching ImageAdapter's three-cell limit. The picker gets
        // photoPaths as the current selection, so its result is the whole new set rather than an
        // addition to it.
        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                .titleBgColor(getResources().getColor(R.color.titleBlue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(3)
                .setContainer(contentLin, 3, true)
                .pathList(photoPaths)// 路径集合
                .filePath("/temp")
                .showCamera()
                .requestCode(REQUEST_CODE)
                .build();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adp, View v, int position, long id) {
                if (isDetail) {
                    // Detail mode previews the remote addresses, starting at the tapped cell.
                    Intent intent = new Intent(mContext, MultiImgShowActivity.class);
                    intent.putStringArrayListExtra("photos", imageUrls);
                    intent.putExtra("position", position);
                    Activity activity = (Activity) mContext;
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.zoom_in, 0);
                } else {
                    // When fewer than 3 photos exist, the cell at index photoUris.size() is the "add"
                    // cell. Tapping it opens the picker, and any other cell previews that photo.
                    // With 3 photos there is no add cell, so every tap previews.
                    if (photoUris.size() < 3 && position == photoUris.size()) {
                        ImageSelector.open((RepairActivity) mContext, imageConfig);
                    } else {
                        Intent intent = new Intent(mContext, MultiImgShowActivity.class);
                        // The preview uses photoPaths, and the tapped position matches because
                        // photoPaths and photoUris hold the same photos in the same order.
                        intent.putStringArrayListExtra("photos", photoPaths);
                        intent.putExtra("position", position);
                        Activity activity = (Activity) mContext;
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.zoom_in, 0);
                    }
                }
            }
        });
    }

    /**
     * Read-only grid adapter for detail mode: one cell per address, each loaded with Glide, with
     * cells recycled through the ViewHolder tag.
     */
    class onlyshowAdp extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private List<String> mList = new ArrayList<String>();

        public onlyshowAdp(Context context, List<String> list) {
            mContext = context;
            // Keeps the caller's list object itself, so later changes to imageUrls appear after a
            // data-set change notice.
            mList = list;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.only_show_img_adp, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Glide.with(mContext).load(mList.get(position)).into(holder.sdvImage);
            return convertView;
        }

        class ViewHolder {
            private ImageView sdvImage;

            public ViewHolder(View view) {
                sdvImage = view.findViewById(R.id.sdv_image);
            }
        }
    }




    /**
     * Editable grid adapter over photoUris: one cell per chosen photo with a delete button, plus
     * the add cell described on getCount.
     */
    class ImageAdapter extends BaseAdapter {
        List<Uri> list;
        LayoutInflater inflater;
        Context context;

        public ImageAdapter(Context context, List<Uri> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        // one extra cell for the "add" button while fewer than 3 images are chosen
        @Override
        public int getCount() {
            return list.size() < 3 ? list.size() + 1 : list.size();
        }

        @Override
        public Uri getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh cell, so nothing from a previous binding carries over to
            // the next one.
            View view = inflater.inflate(R.layout.fx_item_gridview_image, null);
            SimpleDraweeView sdvImage = view.findViewById(R.id.sdv_image);
            ImageView imgDetail = view.findViewById(R.id.img_detail);

            // The add cell shows the add drawable as its placeholder and hides the delete button.
            // For example, with two photos, position 2 is the add cell.
            if (position == list.size() && list.size() < 3) {
                GenericDraweeHierarchy hierarchy = sdvImage.getHierarchy();
                imgDetail.setVisibility(View.GONE);
                hierarchy.setPlaceholderImage(R.drawable.btn_add);
            } else {
                imgDetail.setVisibility(View.VISIBLE);
                sdvImage.setImageURI(getItem(position));
            }

            imgDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the photo at this cell's index from both lists and refreshes the
                    // picker's container. This way a later picker launch and the upload both start
                    // from the reduced set.
                    photoPaths.remove(position);
                    imageConfig.getContainerAdapter().refreshData(photoPaths, imageConfig.getImageLoader());
                    photoUris.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    /**
     * Click handler that the generated view binding attaches to the history, back and confirm
     * buttons.
     */
    @OnClick({R.id.right_imgbtn, R.id.back_img, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_imgbtn:
                Intent intent = new Intent();
                intent.setClass(mContext, MessageActivity.class);
                intent.putExtra("flag", false);
                startActivity(intent);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_confirm:
                submitData();
                break;
        }
    }


    /**
     * Validates the form and uploads the photos; the report is posted when they are stored. The
     * phone number is not checked, so it may be sent empty.
     */
    private void submitData() {
        final String sbCode = deviceNoEdt.getText().toString().trim();
        final String sbGZ = descriptionEdt.getText().toString().trim();
        final String sbTel = phoneEdt.getText().toString().trim();
        if (TextUtils.isEmpty(sbCode)) {
            ToastUtil.toastShort("请输入设备编号");
            return;
        }
        if (TextUtils.isEmpty(sbGZ)) {
            ToastUtil.toastShort("请输入设备故障描述");
            return;
        }
        if (photoPaths.size() < 1) {
            ToastUtil.toastShort("请上传设备照片");
            return;
        }
        // path accumulates the stored names separated by "|". For example, two photos give
        // Config.PATH + name0 + "|" + Config.PATH + name1; there is no trailing separator because
        // the last name is appended without one.
        String path = "";
        List<PutObjectRequest> puts = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            // Each file gets its own name: the current millis, the photo's position and the file
            // name's extension. For example, "/sd/abcdefghijk.jpg" at 1500000000000 as the first
            // photo gives "1500000000000_0.jpg"; a file name without a dot gives no extension.
            String current = String.valueOf(System.currentTimeMillis());
            String imgpath = photoPaths.get(i);
            String fileName = new File(imgpath).getName();
            String signImg = current + "_" + i + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
            if (i == photoPaths.size() - 1) {
                path += Config.PATH + signImg;
            } else {
                path += Config.PATH + signImg + "|";
            }
            // Each request uploads the local file, using its generated name as the object key.
            puts.add(new PutObjectRequest("weilaixi", signImg, imgpath));
        }

        // The report is posted once every photo is uploaded, so faultImg names only stored files.
        final String faultImg = path;
        // Counts the uploads still outstanding; it is atomic because callbacks may arrive on other
        // threads. With three photos it goes 3, 2, 1, 0, and only the callback that reaches 0
        // posts saveReport to the UI thread. A failure never decrements the count, so after any
        // failure saveReport is not called.
        final AtomicInteger left = new AtomicInteger(puts.size());
        showDialog("正在上传...");
        for (PutObjectRequest put : puts) {
            App.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtil.d("维修图片上传成功！");
                    if (left.decrementAndGet() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveReport(sbCode, sbTel, sbGZ, faultImg);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    LogUtil.d("维修图片上传失败！");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                            ToastUtil.toastShort("维修图片上传失败！");
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts the report. The fields and token are serialized to JSON, RSA-encrypted with
     * HttpUrl.PUBLIC_KEY, Base64-encoded and sent as "params", with the token also sent
     * unencrypted alongside.
     */
    private void saveReport(String sbCode, String sbTel, String sbGZ, String path) {
        try {
            Map<String, String> map = new HashMap<>();
            Map<String, String> requestParams = new HashMap<>();
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            map.put("deviceNo", sbCode);
            map.put("contact", sbTel);
            map.put("faultContent", sbGZ);
            map.put("faultImg", path);

            String encrypted = com.galtalio.weilaixi.wlx.utils.Base64Utils.encode(
                    RSAUtils.encryptByPublicKey(
                            com.alibaba.fastjson.JSON.toJSONString(map).getBytes(), HttpUrl.PUBLIC_KEY));

            requestParams.put("params", encrypted);
            requestParams.put("token", ACache.get(App.getContext()).getAsString("token"));

            HttpUtil.post("https://api.washapp.example/app/user/addDeviceRepair", System.currentTimeMillis() + "", requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The reply is decoded in reverse order: Base64 first, then RSA with the
                        // same public key, then the UTF-8 JSON is parsed into an HttpResult.
                        byte[] content = RSAUtils.decryptByPublicKey(com.galtalio.weilaixi.wlx.utils.Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(content, "UTF-8"));
                        // C10000 opens FinishActivity and closes this screen. U10010 sends the
                        // user to login unless LoginActivity is already in front. Any other code
                        // shows the server's message.
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                            Intent intent = new Intent(mContext, FinishActivity.class);
                            startActivity(intent);
                            finish();
                        } else if ("U10010".equals(httpResult.getCode())) {
                            if (!CommonUtil.isForeground(RepairActivity.this, "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请重新登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.toastLong(httpResult.getMessage());
                        }
                    }catch (Exception e){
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
                    closeDialog();
                    LogUtil.d("请求完成！");
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries data is used; a cancelled pick leaves the
        // current photos untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {

            final List<String> pathList = data.getStringArrayListExtra("select_result");
            // Both lists are cleared and refilled from the same pathList in the same order, which
            // keeps them index-aligned.
            photoPaths.clear();
            photoUris.clear();
            photoPaths.addAll(pathList);

            for (int i = 0; i < pathList.size(); i++) {
                photoUris.add(Uri.fromFile(new File(pathList.get(i))));
            }

            // adapter is non-null here because the picker is launched only in report mode.
            adapter.notifyDataSetChanged();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session calls come in pairs: onResume here and onPause in onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
