/*
 * Shows toasts through the application context, so callers need no Activity or Context of their
 * own.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.widget.Toast;

import com.galtalio.weilaixi.wlx.app.App;

public class ToastUtil {

    public static void toastShort(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
