// Stand-in for Fresco's GenericDraweeHierarchy (see SimpleDraweeView): the placeholder of a view.
package com.facebook.drawee.generic;

import android.widget.ImageView;

public class GenericDraweeHierarchy {

    private final ImageView view;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resourceId) {
        view.setImageResource(resourceId);
    }
}
