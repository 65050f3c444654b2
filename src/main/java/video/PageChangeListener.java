package video;

import android.view.View;

/** A page of a paged list came into view (selected) or left it (released), with the direction of the scroll. */
public interface PageChangeListener {
    void onPageSelected(boolean backward, View view);

    void onPageRelease(boolean forward, View view);
}
