package com.talnobex.insightvision.openadsdk.download;

import java.io.Serializable;

/**
 * One ad as the ad service answers it (the download sheet's "data").
 */
public class AdData implements Serializable {
    private String title;
    private AppInfo appInfo;

    public String getTitle() {
        return title;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
