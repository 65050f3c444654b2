/*
 * One item of a task page as the ad service sends it: the page itself (its countdown, creative and
 * config) or one task (its id and creative).
 */
package com.norvabex.sspsdk.ad.model;

import org.json.JSONObject;

public class TaskAdItem {
    public final String id;
    private final long countdownSeconds;
    private final TaskAdData adData;

    public TaskAdItem(JSONObject json) {
        id = json.optString("id");
        countdownSeconds = json.optLong("countdownSeconds");
        adData = new TaskAdData(json.optJSONObject("creative"), json.optJSONObject("extraConfig"));
    }

    public TaskAdData getAdData() {
        return adData;
    }

    public long getCountdownSeconds() {
        return countdownSeconds;
    }
}
