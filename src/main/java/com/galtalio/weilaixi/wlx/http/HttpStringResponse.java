/*
 * Gives the xUtils string callback an optional onStart hook that does nothing unless overridden.
 */
package com.galtalio.weilaixi.wlx.http;

import org.xutils.common.Callback;

/**
 * 请求开始前会被通知的回调
 */
public abstract class HttpStringResponse implements Callback.CommonCallback<String> {

    public void onStart() {
    }
}
