/*
 * Records a granted reward with the ad service.
 */
package com.norvabex.sspsdk.core.stat;

import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.util.HttpUtils;

import java.util.Collections;

public class AdRewardRecorder {
    /**
     * One shared instance for the whole SDK.
     */
    private static final AdRewardRecorder INSTANCE = new AdRewardRecorder();

    public static AdRewardRecorder getInstance() {
        return INSTANCE;
    }

    public void record(AdInfo ad, int count) {
        // Sends a "reward" report for the ad with the count as a text field; a count of 3 becomes
        // {"count": "3"}.
        HttpUtils.report("reward", ad, Collections.singletonMap("count", String.valueOf(count)));
    }
}
