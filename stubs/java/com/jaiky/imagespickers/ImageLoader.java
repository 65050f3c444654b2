// Stand-in for the jaiky image picker (com.jaiky.imagespickers, not served): how the app loads an
// image into a view.
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
