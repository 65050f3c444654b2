/*
 * Runs once at process start. It keeps the application context in a static field and sets up
 * xUtils, the WeChat API object and an OSS client, which other classes read through static
 * members. Each of these is null until onCreate has run.
 */
package com.galtalio.weilaixi.wlx.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * 应用入口：保存全局上下文，初始化网络请求（xUtils）、微信和图片存储（OSS）
 */
public class App extends Application {

    //微信开放平台的应用ID
    public static final String WX_APP_ID = "wx0000000000000000";

    public static Context APP_CONTEXT;
    public static IWXAPI iwxapi;
    //图片存储（OSS）的访问密钥
    public static final String OSS_KEY_ID = "wlx-app";
    public static final String OSS_KEY_SECRET = "wlx-app-secret";
    private static OSS oss;

    @Override
    public void onCreate() {
        super.onCreate();
        APP_CONTEXT = getApplicationContext();
        // xUtils must be initialised before any request goes through it.
        x.Ext.init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // The app is registered under the same id the API object was created with.
        iwxapi.registerApp(WX_APP_ID);
        // 上传到 Config.PATH 的域名，图片即可从 Config.PATH + 文件名 取回
        oss = new OSSClient(this, Config.PATH, new OSSPlainTextAKSKCredentialProvider(OSS_KEY_ID, OSS_KEY_SECRET));
    }

    public static OSS getOss() {
        return oss;
    }

    public static Context getContext() {
        return APP_CONTEXT;
    }
}
