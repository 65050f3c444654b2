/*
 * Turns a JSON array of text pieces into a list, and joins such a list back into one text.
 */
package com.norvabex.sspsdk.ad.model;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts that the ad service sends in pieces.
 */
public class TaskTextUtils {

    public static List<String> fromJsonArray(JSONArray array) {
        List<String> pieces = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            pieces.add(array.optString(i));
        }
        return pieces;
    }

    public static CharSequence join(List<String> pieces, String separator, String fallback) {
        // An empty list returns the fallback; ["a", "b"] with ", " gives "a, b".
        return pieces.isEmpty() ? fallback : TextUtils.join(separator, pieces);
    }
}
