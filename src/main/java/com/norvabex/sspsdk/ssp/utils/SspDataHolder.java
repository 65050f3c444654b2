/*
 * Hands the ad data to the SDK's screens: the host sets it before it starts a screen, which reads
 * it in onCreate.
 */
package com.norvabex.sspsdk.ssp.utils;

public class SspDataHolder {
    private static volatile Object data;

    public static Object getData() {
        return data;
    }

    public static void setData(Object value) {
        data = value;
    }
}
