/*
 * One ad as the ad service delivers it (JSON): its id, its creative (image or video, title, icon),
 * the texts of its exit dialog and its config.
 */
package com.norvabex.sspsdk.internal.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdInfo {
    private final String id;
    private final JSONObject creativeJson;
    private final Config config = new Config();
    private final String exitDialogMessage;
    private final String conversionText;

    public AdInfo(JSONObject json) {
        id = json.optString("id");
        JSONObject creative = json.optJSONObject("creative");
        creativeJson = creative != null ? creative : new JSONObject();
        exitDialogMessage = json.optString("exitDialogMessage");
        conversionText = json.optString("conversionText");
        JSONObject configJson = json.optJSONObject("config");
        if (configJson != null) {
            config.positiveButtonText = configJson.optString("positiveButtonText");
            config.negativeButtonText = configJson.optString("negativeButtonText");
            config.adSourceArbitrage = configJson.optInt("adSourceArbitrage");
        }
    }

    public String getId() {
        return id;
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(creativeJson.optString("video"));
    }

    public Config getConfig() {
        return config;
    }

    public String getExitDialogMessage() {
        return exitDialogMessage;
    }

    public String getIconUrl() {
        return creativeJson.optString("icon");
    }

    public String getConversionText() {
        return conversionText;
    }

    public JSONObject getCreativeJson() {
        return creativeJson;
    }

    /**
     * Nothing here downloads from a landing page, so the flag is not kept.
     */
    public void setAutoDownloadInLandingPage(boolean autoDownload) {
    }

    public static class Config {
        public String positiveButtonText;
        public String negativeButtonText;
        /**
         * Non-zero: the ad comes from an arbitrage source, and a sequence stops after it.
         */
        public int adSourceArbitrage;
    }
}
