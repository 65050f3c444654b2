/*
 * Checks the horoscope flow from the sign dial to the details screen. The activity is built from
 * an intent carrying ad ids and a user id, and a sign is tapped on its twelve-cell grid. The
 * reward video is then watched through Ads.watch, and the details intent it starts is run as its
 * own activity. That page fills its fortune from the server, and its progress bars are sized only
 * after a layout pass. A second tap followed by destroying the screen checks that a late-loading
 * video opens nothing.
 */
package cj.mobile.content.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ad.RewardVideoAd;
import cj.ad.ly.R;
import cj.mobile.Ads;
import stubserver.AdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CJHoroscopeActivityTest {

    @Test
    public void aSignOpensAfterTheRewardVideoWithItsFortuneFromTheServer() {
        // The server and the cached reward ad are reset first, so the tap below starts a fresh
        // video load and no earlier test's ad is shown.
        Stub.start();
        Ads.forgetRewardAd();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJHoroscopeActivity.class)
                .putExtra("rewardId", "horoscope-reward").putExtra("bannerId", "horoscope-banner")
                .putExtra("interstitialId", "horoscope-inter").putExtra("userId", "u1");
        // setup() runs the activity through create, start and resume, so the grid and the banner
        // are already inflated when they are checked.
        ActivityController<CJHoroscopeActivity> controller = Robolectric.buildActivity(CJHoroscopeActivity.class, intent).setup();
        Activity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gv_dial);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.fl_banenr)).getChildCount());

        // Position 4 is the fifth cell, and that sign's name and icon are expected in the details
        // intent below.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Ads.watch(activity);
        // The last recorded ad request must carry the userId extra, which shows that the intent's
        // user id reaches the reward request.
        assertEquals("u1", AdService.REQUESTS.get(AdService.REQUESTS.size() - 1).get("userId"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("狮子座", details.getStringExtra("name"));
        assertEquals(R.mipmap.ly_constellatory_shizi, details.getIntExtra("drawable", 0));

        Activity page = Robolectric.buildActivity(CJHoroscopeDetailsActivity.class, details).setup().get();
        TextView work = page.findViewById(R.id.tv_num_work);
        // The fortune arrives asynchronously, so the test waits for the work score to read 92
        // before it reads the other fields.
        Stub.waitFor(() -> "92".equals(work.getText().toString()));
        assertEquals("狮子座", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("金色", ((TextView) page.findViewById(R.id.tv_color)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_number)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_summary)).getText().toString().startsWith("表现欲旺盛"));
        // The bars get their widths only after a layout pass, so the main looper is run on for 100
        // ms before any width is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int track = page.findViewById(R.id.v_progress_all_bg).getWidth();
        assertTrue(track > 0);
        View bar = page.findViewById(R.id.v_progress_work);
        // The work bar's width is the track width scaled by the score; for a 500 px track, 500 /
        // 100.0 * 92 = 460.
        assertEquals((int) (track / 100.0 * 92), bar.getWidth());

        // A second tap starts another video load, and the screen is destroyed before that load
        // ends.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        controller.pause().stop().destroy();
        Stub.waitFor(() -> !RewardVideoAd.getInstance().isLoading());
        // After the load has finished, the destroyed screen must have started no details activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Ads.forgetRewardAd();
    }
}
