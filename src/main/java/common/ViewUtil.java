/*
 * Applies one visibility or one click listener to any number of views, skipping null entries.
 */
package common;

import android.view.View;

public class ViewUtil {

    /** VISIBLE or GONE; null views are skipped. */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A null listener is passed on unchanged, so it clears the click listener of each non-null
     * view.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
