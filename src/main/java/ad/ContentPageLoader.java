/*
 * Wraps KsContentPage.load for one content id. When the page arrives, a video listener is attached
 * to it and then its fragment goes to the callback. A load failure goes to the callback with its
 * numeric code turned into a string.
 */
package ad;

import android.support.v4.app.FragmentActivity;

import com.kwad.sdk.api.KsContentPage;

import listener.ContentPageCallback;

/**
 * Loads the Kuaishou content page of a position and hands over its fragment; the page's items
 * playing, paused, completed and playing again reach the callback as play, pause, stop, restart.
 */
public class ContentPageLoader {

    public void load(FragmentActivity activity, String contentId, final ContentPageCallback callback) {
        KsContentPage.load(contentId, new KsContentPage.LoadListener() {
            @Override
            public void onLoaded(KsContentPage page) {
                // The listener is attached before the fragment is handed over, so it is in place
                // by the time the callback can add the fragment to a screen.
                page.setVideoListener(new KsContentPage.VideoListener() {
                    @Override
                    public void onVideoPlayStart(KsContentPage.ContentItem item) {
                        callback.onItemPlay(item);
                    }

                    @Override
                    public void onVideoPlayPaused(KsContentPage.ContentItem item) {
                        callback.onItemPause(item);
                    }

                    @Override
                    public void onVideoPlayResume(KsContentPage.ContentItem item) {
                        // A resume is reported as a restart, not a play, so the callback can tell
                        // a first start from playback coming back after a pause.
                        callback.onItemRestart(item);
                    }

                    @Override
                    public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
                        callback.onItemStop(item);
                    }
                });
                callback.onPageReady(page.getFragment());
            }

            @Override
            public void onError(int code, String message) {
                // The int code is passed as text to match the callback's string code; for example,
                // code 7 becomes "7".
                callback.onError(String.valueOf(code), message);
            }
        });
    }
}
