/*
 * Each listener keeps its own last accepted time, starting at 0 so the first click passes. Of
 * clicks at 5000 and 5600 ms only the first is handled, and a rejected click does not restart the
 * wait.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.view.View;

/**
 * 防止连续点击：两次点击间隔不足一秒时，后一次不处理
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
