/*
 * Checks the full-screen short video feed. start() attaches a ShortVideoFragment to a bare
 * FragmentActivity, and shown() asserts that exactly one row fills the list and returns its
 * VideoView. The tests swipe through the pages, listen for video starts and watch feed.page and
 * feed.loading while more pages load. They fire VerticalLayoutManager's page callbacks directly to
 * cover duplicate and failing loads. They also trigger VideoView error listeners to check that
 * failed videos are dropped and reported, and that server errors reach a toast only while the
 * fragment is attached.
 */
package cj.mobile.content.shortvideo;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.ShortVideoListener;
import cj.ad.ly.R;
import cj.mobile.Ads;
import stubserver.ContentFeeds;
import video.PageChangeListener;
import video.VideoItem;

import static com.galtalio.weilaixi.wlx.Stub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoFragmentTest {

    /**
     * The fragment is configured by the caller before this is called, because commitNow attaches
     * it and starts its first load immediately.
     */
    private static ShortVideoFragment start(ShortVideoFragment feed) {
        Stub.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        return feed;
    }

    /**
     * One screen shows one page: a single child whose height equals the list's height.
     */
    private static VideoView shown(RecyclerView list) {
        assertEquals(1, list.getChildCount());
        assertEquals(list.getHeight(), list.getChildAt(0).getHeight());
        return list.getChildAt(0).findViewById(R.id.vv_video);
    }

    @Test
    public void playsOneVideoAScreenASwipePlaysTheNextAndMorePagesLoadNearTheEnd() {
        List<String> started = new ArrayList<>();
        ShortVideoFragment feed = start(new ShortVideoFragment().setAdId("video-native").setAdListener(new ShortVideoListener() {
            @Override
            public void onVideoStarted(int position, boolean isAd) {
                started.add(position + (isAd ? " ad" : ""));
            }

            @Override
            public void onVideoCompleted(int position, boolean isAd) {
            }

            @Override
            public void onVideoPaused(int position, boolean isAd) {
            }

            @Override
            public void onVideoResumed(int position, boolean isAd) {
            }
        }));
        Stub.waitFor(() -> feed.videos.size() >= 6);
        idle(500);
        RecyclerView list = feed.recyclerView;
        VideoView first = shown(list);
        // The first page starts playing by itself, from a path ending in .mp4.
        assertEquals(ShadowVideoView.START, shadowOf(first).getCurrentVideoState());
        assertTrue(shadowOf(first).getVideoPath().endsWith(".mp4"));
        // Index 3 of the feed holds an ad view rather than a plain video.
        assertNotNull(feed.videos.get(3).getAdView());

        // A swipe of one list height moves to page 1, which starts the new video and stops the one
        // that left the screen.
        list.smoothScrollBy(0, list.getHeight());
        idle(500);
        assertEquals(1, feed.currentPosition);
        VideoView second = shown(list);
        assertEquals(ShadowVideoView.START, shadowOf(second).getCurrentVideoState());
        assertEquals(ShadowVideoView.STOP, shadowOf(first).getCurrentVideoState());
        MediaPlayer player = Ads.player();
        // The prepared and rendering-start callbacks are fired by hand on the second video, so
        // only position 1 is reported as started and it is not an ad.
        shadowOf(second).getOnPreparedListener().onPrepared(player);
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(Arrays.asList("1"), started);

        // Swiping near the end of the loaded videos requests the next page; afterwards the last id
        // is "12" and page is 2.
        list.smoothScrollBy(0, list.getHeight());
        idle(500);
        Stub.waitFor(() -> feed.videos.size() >= 12);
        assertEquals("12", feed.videos.get(feed.videos.size() - 1).getId());
        assertEquals(2, feed.page);
    }

    @Test
    public void aSecondSwipeWhileAPageLoadsSkipsNoPage() {
        ShortVideoFragment feed = start(new ShortVideoFragment());
        Stub.waitFor(() -> feed.videos.size() >= 6);
        idle(500);
        RecyclerView list = feed.recyclerView;
        // The list jumps two screens, and the same page is reported twice while a load is running;
        // the second report must not request a further page.
        list.scrollBy(0, 2 * list.getHeight());
        View page = list.getChildAt(0);
        VerticalLayoutManager pages = (VerticalLayoutManager) list.getLayoutManager();
        pages.listener.onPageSelected(false, page);
        pages.listener.onPageSelected(false, page);
        Stub.waitFor(() -> feed.videos.size() >= 12);
        assertEquals(2, feed.page);

        // a page that fails to load is asked for again, not skipped
        list.scrollBy(0, 8 * list.getHeight());
        View nearEnd = list.getChildAt(0);
        Stub.failing("api.content-sdk.example/shortvideo", () -> {
            pages.listener.onPageSelected(false, nearEnd);
            Stub.waitFor(() -> !feed.loading);
        });
        // Reporting the same page again retries the failed page, which then loads and ends with id
        // "18" on page 3.
        pages.listener.onPageSelected(false, nearEnd);
        Stub.waitFor(() -> !feed.loading);
        assertEquals("18", feed.videos.get(feed.videos.size() - 1).getId());
        assertEquals(3, feed.page);
    }

    @Test
    public void aFeedThatLeftTheWindowAndCameBackReleasesEachPageOnce() {
        ShortVideoFragment feed = start(new ShortVideoFragment());
        RecyclerView list = feed.recyclerView;
        ViewGroup screen = (ViewGroup) list.getParent();
        // The list is detached and attached again before the feed loads, to check that this does
        // not make a single scroll report a release twice.
        screen.removeView(list);
        screen.addView(list);
        Stub.waitFor(() -> feed.videos.size() >= 6);
        idle(500);
        List<View> released = new ArrayList<>();
        ((VerticalLayoutManager) list.getLayoutManager()).setListener(new PageChangeListener() {
            @Override
            public void onPageSelected(boolean backward, View view) {
            }

            @Override
            public void onPageRelease(boolean forward, View view) {
                released.add(view);
            }
        });
        list.scrollBy(0, list.getHeight());
        // Scrolling one screen releases exactly one page.
        assertEquals(1, released.size());
    }

    @Test
    public void aVideoThatFailsIsDroppedAndReportedAndAServerErrorShowsItsMessage() {
        ShortVideoFragment feed = start(new ShortVideoFragment());
        Stub.waitFor(() -> feed.videos.size() >= 6);
        idle(500);
        String failed = feed.videos.get(0).getId();
        // An error on the visible video drops it from the list, so index 0 then holds a different
        // id, and the failed id is reported to the server.
        shadowOf(shown(feed.recyclerView)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertNotEquals(failed, feed.videos.get(0).getId());
        Stub.waitFor(() -> ContentFeeds.INVALID.contains(failed));

        // two rows in view: the upper one fails, then the lower one, now moved up; each drops its own
        RecyclerView list = feed.recyclerView;
        // Half a screen of scrolling leaves two rows in view, the upper showing item 0 and the
        // lower showing item 1.
        list.scrollBy(0, list.getHeight() / 2);
        VideoView upper = list.getChildAt(0).findViewById(R.id.vv_video);
        VideoView lower = list.getChildAt(1).findViewById(R.id.vv_video);
        List<String> both = Arrays.asList(feed.videos.get(0).getId(), feed.videos.get(1).getId());
        VideoItem next = feed.videos.get(2);
        // The upper row fails first and the list shifts up, then the lower row fails; each error
        // must remove its own video, so the item that was third becomes first.
        shadowOf(upper).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle(500);
        shadowOf(lower).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(next, feed.videos.get(0));
        Stub.waitFor(() -> ContentFeeds.INVALID.containsAll(both));
        // The reported ids are cleared so that the next check starts clean.
        ContentFeeds.INVALID.removeAll(both);

        // A page past the end of the feed makes the server answer with an error, whose message is
        // shown as a toast.
        feed.page = 9;
        feed.loadPage();
        Stub.waitFor(() -> "没有更多视频了".equals(ShadowToast.getTextOfLatestToast()));

        // the same error after the feed was closed shows nothing
        int toasts = ShadowToast.shownToastCount();
        // A load is started, then the fragment is removed before it ends, and its error must show
        // no new toast.
        feed.loadPage();
        feed.getFragmentManager().beginTransaction().remove(feed).commitNow();
        Stub.waitFor(() -> !feed.loading);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
