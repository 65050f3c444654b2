package listener;

import android.support.v4.app.Fragment;

import com.kwad.sdk.api.KsContentPage;

/** A content page's events: it failed or is ready (its fragment), and each item's play state. */
public interface ContentPageCallback {
    void onError(String code, String message);

    void onPageReady(Fragment fragment);

    void onItemPlay(KsContentPage.ContentItem item);

    void onItemPause(KsContentPage.ContentItem item);

    void onItemStop(KsContentPage.ContentItem item);

    void onItemRestart(KsContentPage.ContentItem item);
}
