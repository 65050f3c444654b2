/*
 * Tests WeChat sign-in from the login screen through WXEntryActivity. Before each test, setUp
 * installs a WeChat package and creates a fresh WeChat API object. A test then clicks the WeChat
 * login button, and answer takes the request the login screen sent, has WeChatApp reply to it with
 * an openId, and launches WXEntryActivity with that reply. A bound account ends with its token,
 * openId and nickname cached and isLogin set; an unbound one shows the server's message and caches
 * no token.
 */
package com.galtalio.weilaixi.wlx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.activity.IntegralAcitvity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Laundry;
import stubserver.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Puts the WeChat app on the device; the stand-in is not signed as WeChat, so the SDK skips that check. */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();  // where WeChat takes payments
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(App.getContext().getPackageManager()).installPackage(wechat);
        // The API object is created only after the package is installed, and it replaces whatever
        // an earlier test left in App.iwxapi.
        App.iwxapi = WXAPIFactory.createWXAPI(App.getContext(), App.WX_APP_ID, false);
        // Clears the WeChat login flag; both tests expect it to be false again once sign-in ends.
        Config.wxLoginFlag = false;
    }

    /** WeChat answers the sign-in request that went out as the user openId; the answer starts WXEntryActivity. */
    public static WXEntryActivity answer(Activity from, String openId) {
        // The login click must have started an activity in WeChat's package; any other next intent
        // fails here.
        Intent request = shadowOf(from).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        WeChatApp.answerAuth(App.getContext(), request, openId);
        // WeChatApp's reply is started from the same activity, so it is the next intent in that
        // activity's queue.
        Intent answer = shadowOf(from).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity finishes only after it has handled the reply, so waiting for that
        // makes the cached results ready to check.
        Stub.waitFor(entry::isFinishing);
        return entry;
    }

    @Before
    public void setUp() {
        Stub.start();
        installWeChat();
    }

    @Test
    public void logsInWithABoundWeChatAccount() {
        // computeIfAbsent reuses a user already stored under this key, so the openId binding and
        // the 100 points go onto whichever record exists.
        Map<String, Object> user = Laundry.USERS.computeIfAbsent("13800000031", Laundry::newUser);
        user.put("openId", "wx-user-31");
        Wallet.addPoints(user, 100);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.click(login.findViewById(R.id.weichat_login));
        // The login screen finishes as soon as the WeChat request goes out, before any reply.
        assertTrue(login.isFinishing());

        answer(login, "wx-user-31");
        ACache cache = ACache.get(App.getContext());
        // The cached token must map back to this user's key in the server's token table.
        assertEquals("13800000031", Laundry.TOKENS.get(cache.getAsString("token")));
        assertEquals("wx-user-31", cache.getAsString("openId"));
        assertEquals("未填写", cache.getAsString("nickName"));
        assertTrue(SPUtil.getInstance().getBoolean("isLogin", false));
        assertFalse(Config.wxLoginFlag);

        // the points records come from the old API, which reads the token from the settings
        IntegralAcitvity points = Robolectric.buildActivity(IntegralAcitvity.class).setup().get();
        RecyclerView history = points.findViewById(R.id.mRecyclerView);
        // The history gets its single record only if the old API accepted the token written to the
        // settings.
        Stub.waitFor(() -> history.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anUnboundWeChatAccountShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.click(login.findViewById(R.id.weichat_login));
        // An openId that no user has bound.
        answer(login, "wx-nobody");
        assertEquals("该微信未绑定账号，请先用手机号登录后绑定微信", ShadowToast.getTextOfLatestToast());
        // A failed sign-in caches no token.
        assertNull(ACache.get(App.getContext()).getAsString("token"));
        assertFalse(Config.wxLoginFlag);
    }
}
