/*
 * Loads images with Glide in two ways. One call puts the image straight into an ImageView. The
 * other decodes it to a Bitmap and passes it, or the failure's text, to an IImageCallBack. GIF
 * requests take that same bitmap path.
 */
package com.talnobex.insightvision.openadsdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talnobex.insightvision.openadsdk.image.util.ImageConfig;

import core.GifImageConfig;

/**
 * The SDK's image loader, over Glide.
 */
public class ImageLoaderImpl implements IImageLoader {

    @Override
    public void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void load(ImageConfig config, final IImageCallBack callBack) {
        // asBitmap makes Glide decode even an animated image to a single Bitmap, which is why
        // loadGif hands over only the first frame.
        Glide.with(config.context).load(config.url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                callBack.onSuccess(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // String.valueOf turns a null exception into the text "null" instead of throwing
                // inside Glide's callback.
                callBack.onFailure(String.valueOf(e));
            }
        });
    }

    /** The callback gets the first frame. */
    @Override
    public void loadGif(GifImageConfig config, IImageCallBack callBack) {
        // GifImageConfig is passed where an ImageConfig is expected, so it gets exactly the bitmap
        // decode above.
        load(config, callBack);
    }
}
