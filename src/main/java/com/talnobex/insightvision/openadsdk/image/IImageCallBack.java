package com.talnobex.insightvision.openadsdk.image;

import android.graphics.Bitmap;

import com.talnobex.insightvision.openadsdk.api.INotConfused;

/**
 * The result of one image load, on the main thread.
 */
public interface IImageCallBack extends INotConfused {
    void onFailure(String message);

    void onSuccess(Bitmap bitmap);
}
