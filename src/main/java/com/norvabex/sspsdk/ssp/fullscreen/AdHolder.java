/*
 * What the host hands QyFullActivity through SspDataHolder: the ad, the listener of its errors,
 * and how to show it (render config, slot settings, extra fields for its stat reports).
 */
package com.norvabex.sspsdk.ssp.fullscreen;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.internal.model.AdInfo;

import java.util.HashMap;

public class AdHolder {
    public AdInfo adInfo;
    public ErrorListener errorListener;
    public Object renderConfig;
    public QyAdSlot settings;
    public HashMap<String, String> extras;
}
