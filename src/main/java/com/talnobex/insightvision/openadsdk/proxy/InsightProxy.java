package com.talnobex.insightvision.openadsdk.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebSettings;

import com.talnobex.insightvision.openadsdk.image.IImageLoader;
import com.talnobex.insightvision.openadsdk.image.ImageLoaderImpl;

/**
 * The SDK's globals: the host's application (handed on by init), the device kind, the user agent
 * and the image loader.
 */
public class InsightProxy {

    private static final InsightProxy INSTANCE = new InsightProxy();
    private static Application application;

    private final IImageLoader imageLoader = new ImageLoaderImpl();

    /** The host calls this once, from its Application, before it uses the SDK. */
    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static InsightProxy getInstance() {
        return INSTANCE;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isPad() {
        int size = application.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(application);
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }
}
