/*
 * The SDK's own key-value store (SharedPreferences).
 */
package com.norvabex.sspsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedStore {
    private static SharedStore instance;
    private final SharedPreferences prefs;

    private SharedStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("qy_ssp_store", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the context of any later
     * call is ignored.
     */
    public static synchronized SharedStore getInstance(Context context) {
        if (instance == null) {
            instance = new SharedStore(context);
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while getString sees the new value at once.
        prefs.edit().putString(key, value).apply();
    }
}
