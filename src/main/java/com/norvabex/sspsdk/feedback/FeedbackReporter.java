/*
 * Sends feedback events and exceptions of the ad screens to the ad service.
 */
package com.norvabex.sspsdk.feedback;

import com.norvabex.sspsdk.constant.AdEvent;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.util.HttpUtils;

import java.util.HashMap;

public class FeedbackReporter {
    private static final FeedbackReporter INSTANCE = new FeedbackReporter();

    public static FeedbackReporter getInstance() {
        return INSTANCE;
    }

    public void reportEvent(AdInfo ad, AdEvent event, String msg) {
        HashMap<String, String> fields = new HashMap<>();
        // The enum constant's name is what gets sent, such as "AD_EVENT_CLOSE".
        fields.put("event", event.name());
        // A null message leaves the field out rather than sending "null".
        if (msg != null) {
            fields.put("msg", msg);
        }
        HttpUtils.report("feedback", ad, fields);
    }

    public void reportException(String tag, String msg, Exception e) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("tag", tag);
        // Joins the message and the exception's toString, such as "load failed:
        // java.io.IOException: timeout".
        fields.put("msg", msg + ": " + e);
        // Exceptions are reported without an ad.
        HttpUtils.report("exception", null, fields);
    }
}
