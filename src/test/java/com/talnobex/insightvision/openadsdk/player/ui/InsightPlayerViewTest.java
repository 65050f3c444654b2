/*
 * Tests the video player view with Robolectric's MediaPlayer. setUp sets the media info that
 * player reports and keeps each MediaPlayer that is created, so tests can fire its callbacks. It
 * then puts the view in an activity, gives it a player, a source and a cover, starts it, and waits
 * for the cover image to load. The tests cover playback hiding the cover, the two scale modes, an
 * error bringing the cover back, the surface passing to a later player and being released, and a
 * replaced player no longer reaching the view.
 */
package com.talnobex.insightvision.openadsdk.player.ui;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;
import android.widget.MediaController;

import com.galtalio.weilaixi.wlx.Stub;
import com.talnobex.insightvision.openadsdk.media.VideoScaleMode;
import com.talnobex.insightvision.openadsdk.media.model.PlayerState;
import com.talnobex.insightvision.openadsdk.proxy.InsightProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.InsightPlayer;

import static com.galtalio.weilaixi.wlx.Stub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InsightPlayerViewTest {

    private InsightPlayerView view;
    private MediaPlayer mediaPlayer;

    @Before
    public void setUp() {
        Stub.start();
        InsightProxy.init(RuntimeEnvironment.getApplication());
        // Robolectric's MediaPlayer: a 3 s video, ready 2 s after it is asked for
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 2000));
        // Holds the most recently created MediaPlayer; tests that swap players copy it first when
        // they need the old one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new InsightPlayerView(activity);
        activity.setContentView(view);
        view.setInsightPlayer(new InsightPlayer());
        view.setOnVideoPositionListener(position -> { });
        view.setDataSource("http://ad.insight.example/insight/video.mp4");
        view.setCover("http://ad.insight.example/insight/cover.png");
        view.start();
        Stub.waitFor(() -> view.coverView.getDrawable() != null);
    }

    private boolean controllerShown() {
        return ((MediaController) view.mediaController).isShowing();
    }

    /** The video's frame as the view shows it, for a 16:9 video. */
    private RectF frame(VideoScaleMode mode) {
        view.setVideoScaleMode(mode);
        // The size listener is read from the MediaPlayer by reflection and called with 1920x1080,
        // as if the player had reported that size.
        MediaPlayer.OnVideoSizeChangedListener sizes = ReflectionHelpers.getField(mediaPlayer, "mOnVideoSizeChangedListener");
        sizes.onVideoSizeChanged(mediaPlayer, 1920, 1080);
        // Mapping the whole view rectangle through the texture's transform gives the area the
        // video covers.
        RectF frame = new RectF(0, 0, view.getWidth(), view.getHeight());
        view.textureView.getTransform(new Matrix()).mapRect(frame);
        return frame;
    }

    @Test
    public void playsWithTheCoverUntilItsFirstFrameScaledByItsMode() {
        assertEquals(View.VISIBLE, view.coverView.getVisibility());
        assertEquals(PlayerState.IDLE, view.getState());
        // 2200 ms passes the 2 s preparation, so playback has started and the first frame has
        // replaced the cover.
        idle(2200);
        assertEquals(PlayerState.STARTED, view.getState());
        assertEquals(View.GONE, view.coverView.getVisibility());
        assertTrue(controllerShown());
        // Setting the volume hides the media controller.
        view.setVolume(0);
        assertFalse(controllerShown());

        int w = view.getWidth();
        int h = view.getHeight();
        assertTrue(h > w);
        // In a portrait view FIT_CENTER fills the width, giving a height of w*9/16 (a width of 480
        // gives 270), and CENTER_CROP fills the height, giving a width of h*16/9 (a height of 800
        // gives about 1422), each within 1 px.
        RectF fit = frame(VideoScaleMode.FIT_CENTER);
        assertEquals(w, fit.width(), 1);
        assertEquals(w * 9 / 16f, fit.height(), 1);
        RectF crop = frame(VideoScaleMode.CENTER_CROP);
        assertEquals(h, crop.height(), 1);
        assertEquals(h * 16 / 9f, crop.width(), 1);
    }

    @Test
    public void anErrorShowsTheCoverAgain() {
        idle(2200);
        assertTrue(controllerShown());
        shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(PlayerState.ERROR, view.getState());
        assertEquals(View.VISIBLE, view.coverView.getVisibility());
        assertNotNull(view.coverView.getDrawable());
        assertFalse(controllerShown());
    }

    @Test
    public void theSurfaceGoesToALaterPlayerAndIsReleasedWithItsTexture() {
        SurfaceTexture texture = new SurfaceTexture(0);
        // Called by hand, so the view builds its Surface from this texture.
        view.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        Surface held = view.surface;
        List<Surface> given = new ArrayList<>();
        view.setInsightPlayer(new InsightPlayer() {
            @Override
            public void setSurface(Surface surface) {
                given.add(surface);
                super.setSurface(surface);
            }
        });
        // A player set after the surface exists is given that same surface, exactly once.
        assertEquals(Arrays.asList(held), given);

        // Destroying the texture returns true, releases the held surface and clears the view's
        // field.
        assertTrue(view.onSurfaceTextureDestroyed(texture));
        assertFalse(held.isValid());
        assertNull(view.surface);
    }

    @Test
    public void aPlayerSetInPlaceOfAnotherNoLongerReportsToTheView() {
        idle(2200);
        MediaPlayer old = mediaPlayer;
        view.setInsightPlayer(new InsightPlayer());
        // An error from the replaced player leaves the cover hidden and the state IDLE, so it no
        // longer reaches the view.
        shadowOf(old).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(View.GONE, view.coverView.getVisibility());
        assertEquals(PlayerState.IDLE, view.getState());
    }
}
