package com.norvabex.sspsdk.ssp.taskpage;

import android.text.TextUtils;

/**
 * Asks the image service for a picture of the given size.
 */
public class ImageUrlUtils {

    public static String resize(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }
}
