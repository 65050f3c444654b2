/*
 * An image view that loads its picture from a URL (through Glide), blurred on request.
 */
package com.norvabex.sspsdk.component.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class QYNiceImageView extends ImageView {
    private boolean blur;

    public QYNiceImageView(Context context) {
        super(context);
    }

    public QYNiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Affects only later loadImage calls, so it must be set before loading.
     */
    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    public void loadImage(String url) {
        // A null or empty URL leaves the current picture as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Glide requests made with the application context follow the application's lifecycle, not
        // the activity's.
        Context app = getContext().getApplicationContext();
        DrawableRequestBuilder<String> request = Glide.with(app).load(url);
        if (blur) {
            request = request.bitmapTransform(new Blur(app));
        }
        request.into(this);
    }

    /**
     * A cheap blur: the picture is shrunk to an eighth and drawn back at full size, filtered.
     */
    static class Blur extends BitmapTransformation {
        Blur(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // An 800x600 source shrinks to 100x75; Math.max keeps at least one pixel, so a source
            // 5 pixels wide becomes 1 pixel wide.
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
                    Math.max(1, source.getHeight() / 8), true);
            // Scales back up to the source size, not to outWidth and outHeight; bilinear filtering
            // smears the lost detail into the blur.
            return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so blurred and plain copies of the same URL are
            // cached apart.
            return "qy_blur";
        }
    }
}
