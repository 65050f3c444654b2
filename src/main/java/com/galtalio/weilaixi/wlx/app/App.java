package com.galtalio.weilaixi.wlx.app;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * 应用入口：保存全局上下文，初始化网络请求（xUtils）和微信
 */
public class App extends Application {

    //微信开放平台的应用ID
    public static final String WX_APP_ID = "wx0000000000000000";

    public static Context APP_CONTEXT;
    public static IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        APP_CONTEXT = getApplicationContext();
        x.Ext.init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
    }

    public static Context getContext() {
        return APP_CONTEXT;
    }
}
