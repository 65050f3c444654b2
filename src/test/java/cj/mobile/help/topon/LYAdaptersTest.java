/*
 * Checks the LY adapters for the anythink mediation library. bidAndLoad creates an adapter by
 * reflection from its class name and runs its bid with server and local maps. It waits for the bid
 * result and then loads, so that the load uses whatever the bid cached. Load and show callbacks
 * are appended to the shared events list, and bid results to bids. The tests check reward and
 * splash adapters that win their bids and show their ads, a bid or load that finds no ad, and a
 * splash that fails while showing.
 */
package cj.mobile.help.topon;

import android.app.Activity;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.AdCache;
import cj.mobile.Ads;
import listener.SplashAdListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** TopOn's part: it creates an adapter by its class name, has it bid, loads the winner, shows it. */
@RunWith(RobolectricTestRunner.class)
public class LYAdaptersTest {
    /**
     * events keeps every load and show callback in the order it arrives, and the tests compare the
     * whole list.
     */
    private final List<String> events = new ArrayList<>();
    private final List<ATBiddingResult> bids = new ArrayList<>();
    /**
     * A real activity is used because both the bid and the show need one.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Bids, and loads whatever the bid gave. */
    private ATBaseAdAdapter bidAndLoad(String adapterClass, String unitId) throws Exception {
        Stub.start();
        // Each adapter class must have a public no-argument constructor, because it is created by
        // name the way the mediation library does it.
        ATBaseAdAdapter adapter = (ATBaseAdAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        // The server map holds the app and unit ids, and the local map holds the user id.
        Map<String, Object> server = new HashMap<>();
        server.put("appid", "ly-app");
        server.put("unitid", unitId);
        Map<String, Object> local = new HashMap<>();
        local.put("user_id", "u1");
        // startBiddingRequest must return true to take the bid; the result arrives later through
        // one of the two listener methods.
        assertTrue(adapter.startBiddingRequest(activity, server, local, new ATBiddingListener() {
            @Override
            public void onC2SBidResult(ATBiddingResult result) {
                bids.add(result);
            }

            @Override
            public void onC2SBiddingResultWithCache(ATBiddingResult result, Object ad) {
                bids.add(result);
            }
        }));
        // The load runs only after a bid result arrives, since the load consumes the ad that the
        // bid left.
        Stub.waitFor(() -> !bids.isEmpty());
        adapter.internalLoad(activity, server, local, new ATBaseAdAdapter.LoadListener() {
            @Override
            public void onAdCacheLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadError(String code, String message) {
                events.add("error " + message);
            }
        });
        // Every adapter must report the network name "LYAD".
        assertEquals("LYAD", adapter.getNetworkName());
        return adapter;
    }

    /**
     * A won bid succeeds at the given price in RMB and leaves the adapter with an ad ready to
     * show.
     */
    private void assertWon(ATBaseAdAdapter adapter, double price) {
        assertTrue(bids.get(0).isSuccess);
        assertEquals(price, bids.get(0).price, 0);
        assertEquals(ATAdConst.CURRENCY.RMB, bids.get(0).currency);
        assertTrue(adapter.isAdReady());
    }

    @Test
    public void theRewardVideoAdapterBidsWithTheSdksAdShowsItAndReportsTheRewardAndTheClose() throws Exception {
        CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) bidAndLoad("cj.mobile.help.topon.LYRewardVideoAdapter", "topon-reward");
        // The reward unit bids at 12.5.
        assertWon(adapter, 12.5);
        adapter.internalShow(activity, new CustomRewardVideoAdapter.EventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                events.add("start");
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                events.add("end");
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                events.add("click");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                events.add("close");
            }

            @Override
            public void onReward() {
                events.add("reward");
            }
        });
        Ads.watch(activity);
        // A full watch reports start, reward and close after the load, and neither an end nor a
        // click.
        assertEquals(Arrays.asList("loaded", "start", "reward", "close"), events);
        adapter.destory();
    }

    @Test
    public void aRewardVideoBidWithNoAdFailsItsLoadAndTheAdapterIsDestroyed() throws Exception {
        // An empty unit id gives a failed bid, so the following load fails with "bidding ad no
        // cache" and no ad is ready.
        ATBaseAdAdapter adapter = bidAndLoad("cj.mobile.help.topon.LYRewardVideoAdapter", "");
        assertFalse(bids.get(0).isSuccess);
        assertEquals(Arrays.asList("error bidding ad no cache"), events);
        assertFalse(adapter.isAdReady());
        adapter.destory();
    }

    @Test
    public void theSplashAdapterBidsShowsTheSdksAdInItsContainerAndReportsTheClickAndTheClose() throws Exception {
        CustomSplashAdapter adapter = (CustomSplashAdapter) bidAndLoad("cj.mobile.help.topon.LYSplashAdapter", "topon-splash");
        // The splash unit bids at 8.0.
        assertWon(adapter, 8.0);
        FrameLayout container = new FrameLayout(activity);
        adapter.internalShow(activity, container, new CustomSplashAdapter.EventListener() {
            @Override
            public void onSplashAdShow() {
                events.add("show");
            }

            @Override
            public void onSplashAdClicked() {
                events.add("click");
            }

            @Override
            public void onSplashAdDismiss() {
                events.add("dismiss");
            }
        });
        // The show places the ad view in the container, and a tap on it reports a click and makes
        // the adapter no longer ready.
        container.getChildAt(0).performClick();
        assertFalse(adapter.isAdReady());
        // The splash dismisses itself within the 3 s run here, which reports the dismiss and
        // empties the container.
        Stub.idle(3000);
        assertEquals(Arrays.asList("loaded", "show", "click", "dismiss"), events);
        assertEquals(0, container.getChildCount());
        adapter.destory();
    }

    @Test
    public void aSplashThatFailsWhileItShowsIsDismissed() throws Exception {
        LYSplashAdapter adapter = (LYSplashAdapter) bidAndLoad("cj.mobile.help.topon.LYSplashAdapter", "topon-splash");
        adapter.internalShow(activity, new FrameLayout(activity), new CustomSplashAdapter.EventListener() {
            @Override
            public void onSplashAdShow() {
            }

            @Override
            public void onSplashAdClicked() {
            }

            @Override
            public void onSplashAdDismiss() {
                events.add("dismiss");
            }
        });
        // The listener the adapter passed to the ad is read by reflection, so that an error can be
        // raised as if it came from the ad.
        SplashAdListener sdk = ReflectionHelpers.getField(adapter.splashAd, "listener");
        sdk.onError("-1", "render failed");
        // An error during the show is reported to the host as a dismiss.
        assertEquals(Arrays.asList("loaded", "dismiss"), events);
        adapter.destory();
    }

    @Test
    public void aSplashBidThatFoundNoAdFailsItsLoadAndTheAdapterIsDestroyed() {
        // what a splash bid that found no ad leaves (the splash stand-in always finds one)
        AdCache.cacheFlags.put("topon-splash-none", false);
        LYSplashAdapter adapter = new LYSplashAdapter();
        Map<String, Object> server = new HashMap<>();
        server.put("appid", "ly-app");
        server.put("unitid", "topon-splash-none");
        adapter.internalLoad(activity, server, new HashMap<>(), new ATBaseAdAdapter.LoadListener() {
            @Override
            public void onAdCacheLoaded() {
            }

            @Override
            public void onAdLoadError(String code, String message) {
                events.add("error " + message);
            }
        });
        // The load fails with the same message as a reward load with no ad, and no ad is ready
        // afterwards.
        assertEquals(Arrays.asList("error bidding ad no cache"), events);
        assertFalse(adapter.isAdReady());
        adapter.destory();
    }
}
