package video;

import android.view.View;

/** A row of the short-video feed: a video (its link and id) or a full-page ad's view. */
public class VideoItem implements ShortVideoItem {
    private String link;
    private String id;
    private View adView;

    public VideoItem(String link, String id) {
        this.link = link;
        this.id = id;
    }

    public VideoItem(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }

    public String getLink() {
        return link;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public String getPath() {
        return link;
    }

    @Override
    public String getId() {
        return id;
    }
}
