/*
 * Builds one line of labeled facts from the JSON, sets it on the view, and returns whether there
 * was anything to show.
 */
package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Writes the advertised app's facts (name, version, developer) into a label.
 */
public class AppInfoViewHelper {

    public static boolean bindAppInfo(Context context, JSONObject appInfo, TextView view) {
        StringBuilder text = new StringBuilder();
        String[][] facts = {{"name", "应用："}, {"version", "版本："}, {"developer", "开发者："}};
        for (String[] fact : facts) {
            String value = appInfo.optString(fact[0]);
            if (!TextUtils.isEmpty(value)) {
                // Name "Foo" and developer "Bar" without a version give "应用：Foo | 开发者：Bar"; the
                // separator goes only between facts that are present.
                text.append(text.length() > 0 ? " | " : "").append(fact[1]).append(value);
            }
        }
        if (text.length() == 0) {
            // With no facts, the view's text is left unchanged.
            return false;
        }
        view.setText(text);
        return true;
    }
}
