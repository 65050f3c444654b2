/*
 * Reads and writes one private preferences file, "wlx", through the application context. The
 * instance from getInstance holds no state, so static and instance methods reach the same file.
 * Writes use apply, which returns before the data reaches disk.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.galtalio.weilaixi.wlx.app.App;

/**
 * SharedPreferences 工具类
 */
public class SPUtil {

    private static final SPUtil INSTANCE = new SPUtil();

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences("wlx", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 以JSON文本保存对象
     */
    public void saveObject(String key, Object value) {
        // fastjson turns the object into JSON text, which is stored as an ordinary string under
        // key.
        setString(key, JSON.toJSONString(value));
    }
}
