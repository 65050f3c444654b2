/*
 * A plain holder for the app that a download ad offers. Each getter returns its private field
 * unchanged, and nothing in the class sets or checks the values, so any of them may be null. It is
 * Serializable, like the AdData that holds it, so both can be serialized together.
 */
package com.talnobex.insightvision.openadsdk.download;

import java.io.Serializable;

/**
 * The app that a download ad offers, with its compliance info: permissions and privacy are a text
 * or the http address of a page.
 */
public class AppInfo implements Serializable {
    private String appName;
    private String appIconUrl;
    private String appIntroduction;
    private String appPermissionInfo;
    private String appPrivacyUrl;
    private String downloadUrl;
    private String appVersion;
    /**
     * Kept as the string the service sends; no date parsing happens here.
     */
    private String appUpdateTime;
    private String appDeveloperName;
    /**
     * A plain string; nothing in this class compares it with installed packages.
     */
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public String getAppPermissionInfo() {
        return appPermissionInfo;
    }

    public String getAppPrivacyUrl() {
        return appPrivacyUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }

    public String getAppDeveloperName() {
        return appDeveloperName;
    }

    public String getPackageName() {
        return packageName;
    }
}
