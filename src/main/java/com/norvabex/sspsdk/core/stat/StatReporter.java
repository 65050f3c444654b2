/*
 * Sends stat reports (impressions, closes) to the ad service.
 */
package com.norvabex.sspsdk.core.stat;

import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.util.HttpUtils;

import java.util.HashMap;

public class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void reportStat(StatType type, AdInfo ad, HashMap<String, String> extras) {
        // Copying leaves the caller's map without the added "type"; null extras give a map holding
        // only the type.
        HashMap<String, String> fields = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
        // Overwrites any "type" key that came in with the extras.
        fields.put("type", type.name());
        HttpUtils.report("stat", ad, fields);
    }
}
