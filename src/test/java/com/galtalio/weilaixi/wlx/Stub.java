package com.galtalio.weilaixi.wlx;

import android.os.Looper;

import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.utils.SPUtil;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Laundry;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server, waiting for its answers, a logged-in user. */
public class Stub {

    public static void start() {
        try {
            // each test has new app folders, but FileProvider keeps the roots it first found
            ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
            StubServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (the answers come on xUtils' threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // SupplyVideoActivity's ticker sets the main thread's interrupt flag; wait on
            }
        }
    }

    /** Lets the main looper's clock run on by ms (what is due by then runs). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Taps a view and lets the main looper run (ButterKnife takes the next tap only after that). */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next guarded tap through at once (Config.isFastClick, isLongFastClick), as if the last were long ago. */
    public static void noRecentTap() {
        ReflectionHelpers.setStaticField(Config.class, "lastClickTime", 0L);
    }

    /** Runs steps while the stand-in answers route ("host/path") with a server error, then serves it as before. */
    public static void failing(String route, Runnable steps) {
        Map<String, StubServer.Route> routes = ReflectionHelpers.getStaticField(StubServer.class, "ROUTES");
        StubServer.Route served = routes.get(route);
        StubServer.route(route, request -> request.reply(500, "text/plain", "down"));
        try {
            steps.run();
        } finally {
            if (served == null) {
                routes.remove(route);
            } else {
                routes.put(route, served);
            }
        }
    }

    /** Pulls a refresh layout down (dy > 0, refresh) or up (dy < 0, load more) by dy pixels. */
    public static void pull(android.view.View layout, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = 400;
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[] ys = {y, y + dy / 2, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user of the stand-in, logged in on the app as the login screen does it; returns the user. */
    public static Map<String, Object> login(String phone) {
        start();
        Map<String, Object> user = Laundry.USERS.computeIfAbsent(phone, Laundry::newUser);
        ACache cache = ACache.get(App.getContext());
        String token = Laundry.newToken(phone);
        cache.put("token", token);
        SPUtil.getInstance().setString("token", token);
        cache.put("phone", phone);
        SPUtil.setBoolean("isLogin", true);
        return user;
    }
}
