/*
 * Drives the full-screen ad activity under Robolectric. start() hands SspDataHolder an ad, an
 * error collector and a scene extra before the activity is built, so the activity can read them
 * while it is set up. One test checks that an ad with an image renders its picture and text,
 * reports a show stat tagged with the ad id and scene, ignores back, and finishes only when its
 * close text is tapped. The other checks that an ad with an empty creative reports one error,
 * files exception and failure reports, and closes at once.
 */
package com.norvabex.sspsdk.ssp.fullscreen;

import com.galtalio.weilaixi.wlx.Stub;
import com.norvabex.sspsdk.SspHost;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.ssp.utils.SspDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cj.ad.ly.R;

import static com.norvabex.sspsdk.SspHost.reported;
import static com.norvabex.sspsdk.SspHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QyFullActivityTest {
    /**
     * Gathers every message passed to the holder's error listener; JUnit builds a new test
     * instance per test, so the list starts empty each time.
     */
    private final List<String> errors = new ArrayList<>();

    private QyFullActivity start(AdInfo ad) {
        AdHolder holder = new AdHolder();
        holder.adInfo = ad;
        holder.errorListener = errors::add;
        holder.extras = new HashMap<>();
        holder.extras.put("scene", "home");
        // Has to run before buildActivity, because the activity takes the holder during setup.
        SspDataHolder.setData(holder);
        return Robolectric.buildActivity(QyFullActivity.class).setup().get();
    }

    @Test
    public void showsTheAdUntilItsCloseIsTapped() throws Exception {
        QyFullActivity activity = start(new AdInfo(SspHost.ad("full.json")));
        FullscreenView view = (FullscreenView) ((android.view.ViewGroup) activity.findViewById(R.id.qy_reward_root)).getChildAt(0);
        assertTrue(view.getChildAt(0) instanceof QYNiceImageView);
        assertNotNull(text(view, "周末洗衣 满 30 减 5"));
        Stub.waitFor(() -> reported("kind", "stat", "type", "ST_SHOW", "ad", "full-1", "scene", "home"));

        // Back is swallowed: the activity is still not finishing after it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Stub.click(text(view, "关闭"));
        assertTrue(activity.isFinishing());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void anAdWithoutPictureIsReportedOnceAndTheScreenCloses() throws Exception {
        // An ad whose creative object is empty, so there is no picture to show.
        QyFullActivity activity = start(new AdInfo(new org.json.JSONObject("{\"id\":\"bad\",\"creative\":{}}")));
        assertTrue(activity.isFinishing());
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("ad has no creative"));
        Stub.waitFor(() -> reported("kind", "exception", "tag", "ssp_fullscreen")
                && reported("kind", "feedback", "ad", "bad", "event", "AD_EVENT_FAILURE_HTTP_ERROR"));
    }
}
