package com.norvabex.sspsdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.util.HttpUtils;

import org.json.JSONObject;

import java.util.Map;

import stubserver.SspAds;
import stubserver.StubServer;

/** The host app's part in the tests: the ad data from the stand-in ad service, and view look-ups. */
public class SspHost {

    public static JSONObject ad(String file) throws Exception {
        StubServer.start();
        return new JSONObject(HttpUtils.get(file));
    }

    /** The first view under root that shows this text. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the ad service got a report with all these fields. */
    public static boolean reported(String... fields) {
        for (Map<String, String> report : SspAds.REPORTS) {
            boolean all = true;
            for (int i = 0; i < fields.length; i += 2) {
                all &= fields[i + 1].equals(report.get(fields[i]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
