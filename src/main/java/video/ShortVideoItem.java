package video;

import android.view.View;

/** A row of the short-video list as VideoAdapter reads it: an ad's view, or a video's path and id. */
public interface ShortVideoItem {
    View getView();

    String getPath();

    String getId();
}
