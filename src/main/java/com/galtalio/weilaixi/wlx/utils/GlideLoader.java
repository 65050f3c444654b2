/*
 * Adapts Glide to the image picker's loader interface: each call shows the default placeholder
 * until the file loads, then centre-crops the image into the view.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtalio.weilaixi.wlx.R;
import com.jaiky.imagespickers.ImageLoader;

/**
 * 图片选择器用Glide加载图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.drawable.global_img_default).centerCrop().into(imageView);
    }
}
