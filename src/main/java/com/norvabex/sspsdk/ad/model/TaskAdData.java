package com.norvabex.sspsdk.ad.model;

import org.json.JSONObject;

/**
 * The ad of a task: its creative (image, title) and the page's extra config.
 */
public class TaskAdData {
    private final JSONObject creative;
    private final JSONObject extraConfig;

    public TaskAdData(JSONObject creative, JSONObject extraConfig) {
        this.creative = creative;
        this.extraConfig = extraConfig;
    }

    public JSONObject getCreative() {
        return creative;
    }

    public JSONObject getExtraConfig() {
        return extraConfig;
    }
}
