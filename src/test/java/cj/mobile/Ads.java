package cj.mobile;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.galtalio.weilaixi.wlx.Stub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.RewardVideoAd;
import callback.RewardListenerHolder;
import cj.mobile.ad.supply.reward.SupplyVideoActivity;
import listener.RewardVideoAdListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the reward video that a screen started, watched as a user watches it. */
public class Ads {

    /** Builds the player that host started, its 20 s video prepared. */
    public static SupplyVideoActivity open(Activity host) {
        Stub.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SupplyVideoActivity.class.getName(), intent.getComponent().getClassName());
        SupplyVideoActivity video = Robolectric.buildActivity(SupplyVideoActivity.class, intent).setup().get();
        shadowOf(video.videoView).setDuration(20000);
        shadowOf(video.videoView).getOnPreparedListener().onPrepared(player());
        return video;
    }

    /** Opens the player that host started and plays it up to its reward (the close button shows). */
    public static SupplyVideoActivity play(Activity host) {
        SupplyVideoActivity video = open(host);
        seek(video, 15000);
        assertEquals(View.VISIBLE, video.closeView.getVisibility());
        return video;
    }

    /** Forgets the shared reward ad (RewardVideoAd.getInstance), so that the next screen loads its own. */
    public static void forgetRewardAd() {
        ReflectionHelpers.setStaticField(RewardVideoAd.class, "instance", null);
    }

    /** A player of a 20 s video. */
    public static MediaPlayer player() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ad.mp4"), new ShadowMediaPlayer.MediaInfo(20000, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource("ad.mp4");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return player;
    }

    /** Moves the video to ms and lets the player's ticker run (it starts a second after onResume). */
    public static void seek(SupplyVideoActivity video, int ms) {
        video.videoView.seekTo(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Thread.interrupted(); // the ticker sets the main thread's interrupt flag
    }

    /** Plays the video up to its reward and closes it. */
    public static void watch(Activity host) {
        Stub.click(play(host).closeView);
    }

    /** The rewards that the host app's listener is told of from now on. */
    public static List<String> rewards() {
        List<String> rewards = new ArrayList<>();
        RewardListenerHolder.listener = new RewardVideoAdListener() {
            @Override
            public void onReward(String requestId) {
                rewards.add(requestId);
            }
        };
        return rewards;
    }
}
