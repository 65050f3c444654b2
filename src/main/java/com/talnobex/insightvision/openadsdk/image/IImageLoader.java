/*
 * Declares the image-loading contract: loading a URL straight into an ImageView, or loading a
 * static image or a GIF from a config object while passing an IImageCallBack.
 */
package com.talnobex.insightvision.openadsdk.image;

import android.content.Context;
import android.widget.ImageView;

import com.talnobex.insightvision.openadsdk.api.INotConfused;
import com.talnobex.insightvision.openadsdk.image.util.ImageConfig;

import core.GifImageConfig;

public interface IImageLoader extends INotConfused {
    void load(Context context, String url, ImageView imageView);

    void load(ImageConfig config, IImageCallBack callBack);

    void loadGif(GifImageConfig config, IImageCallBack callBack);
}
