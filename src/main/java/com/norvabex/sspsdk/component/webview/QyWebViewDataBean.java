/*
 * The landing page of one ad as the ad service sends it (JSON): the page, the app it advertises
 * (name, package, icon, download URL, deeplink) and how the page behaves.
 */
package com.norvabex.sspsdk.component.webview;

import org.json.JSONObject;

public class QyWebViewDataBean {
    private final JSONObject json;

    public QyWebViewDataBean(JSONObject json) {
        this.json = json;
    }

    public String getPageUrl() {
        return json.optString("pageUrl");
    }

    /**
     * The app's download (APK) URL.
     */
    public String getLandingUrl() {
        return json.optString("landingUrl");
    }

    public String getScriptUrl() {
        return json.optString("scriptUrl", null);
    }

    public String getExtraInfo() {
        return json.optString("extraInfo", null);
    }

    public boolean isExtraInfoEnabled() {
        return json.optBoolean("extraInfoEnabled");
    }

    public boolean isAutoDownload() {
        return json.optBoolean("autoDownload");
    }

    public boolean requiresTouchToOpen() {
        return json.optBoolean("requiresTouchToOpen");
    }

    public boolean isDownloadAd() {
        return json.optBoolean("downloadAd");
    }

    public String getAppName() {
        return json.optString("appName");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getDeeplink() {
        return json.optString("deeplink");
    }

    public String getTrackingInfo() {
        return json.optString("trackingInfo");
    }
}
