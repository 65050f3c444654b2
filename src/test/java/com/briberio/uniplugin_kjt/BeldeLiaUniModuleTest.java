/*
 * Tests the plugin module that opens the Alipay cashier and WeChat mini-programs, under
 * Robolectric. Each test gives the module a fresh SDK instance over the test application. It fakes
 * the other apps: Alipay is a package installed in the shadow package manager, and WeChat is a
 * signed package plus a content provider that records each query. Every callback answer lands in
 * one shared list, read back by index in call order. The Alipay SDK turns away a call that comes
 * too soon after the last, so tests wait between calls or expect that refusal.
 */
package com.briberio.uniplugin_kjt;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the package manager, started activities and content providers that the
 * module's SDKs talk to.
 */
@RunWith(RobolectricTestRunner.class)
public class BeldeLiaUniModuleTest {

    /**
     * The prefix every Alipay cashier link must start with; each test then checks only that the
     * order number ends the link.
     */
    private static final String CASHIER = "alipays://platformapi/startapp?appId=20000067&url=";

    private Application app;
    private BeldeLiaUniModule module;
    /**
     * Each answer passed to a callback, in call order, so index 0 is the first call's answer.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        module = new BeldeLiaUniModule();
        module.mUniSDKInstance = new AbsSDKInstance(app);
        Thread.sleep(700); // the SDK takes one call in 700 ms
    }

    private void install(String packageName, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = signatures;
        // Registers the package so the SDKs' installed-app checks find it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void assertAnswer(int index, String code, String msg) {
        JSONObject answer = (JSONObject) answers.get(index);
        assertEquals(code, answer.getString("code"));
        assertEquals(msg, answer.getString("msg"));
    }

    private Intent cashier() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent = shadow.getNextStartedActivity();
        // A started cashier intent must be browsable and carry FLAG_ACTIVITY_NEW_TASK, which
        // starting it from an application context needs.
        assertTrue(intent.getCategories().contains(Intent.CATEGORY_BROWSABLE));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void openAlipayStartsAlipaysCashierForTheOrder() {
        install("com.eg.android.AlipayGphone");
        module.openAlipay("T20240101", answers::add);

        String url = cashier().getDataString();
        assertTrue(url, url.startsWith(CASHIER) && url.endsWith("T20240101"));
        assertAnswer(0, "1", "接口调用成功！");
    }

    @Test
    public void openAlipayByTestGoesThroughAnotherAddress() throws InterruptedException {
        install("com.eg.android.AlipayGphone");
        module.openAlipay("T7", answers::add);
        // Both calls open the cashier. The 700 ms sleep keeps the second call from being refused
        // as too frequent.
        String online = cashier().getDataString();
        Thread.sleep(700);
        module.openAlipayByTest("T7", answers::add);
        String pre = cashier().getDataString();

        assertTrue(pre, pre.startsWith(CASHIER) && pre.endsWith("T7"));
        // Test mode must build a different link for the same order, though it uses the same
        // cashier prefix.
        assertNotEquals(online, pre);
        // Index 1 is the test-mode call's answer; index 0 belongs to the first call.
        assertAnswer(1, "1", "接口调用成功！");
    }

    @Test
    public void alipayErrorsComeBackWithTheSdksCodes() {
        module.openAlipay("", answers::add);
        // An empty order number comes back with the SDK's own code and message, not the module's.
        assertAnswer(0, "SDK_100", "context or url is null");

        module.openAlipayByTest("T1", answers::add);
        assertAnswer(1, "SDK_101", "alipay have not installed");
        install("com.eg.android.AlipayGphone");
        module.openAlipay("T1", answers::add);
        // This call follows the two failed ones within 700 ms, so the SDK refuses it even though
        // Alipay is now installed, and no activity starts.
        assertAnswer(2, "SDK_101", "frequency is too fast");
        assertNull(shadowOf(app).getNextStartedActivity());

        // With no context in the instance, or no instance at all, both calls get the module's
        // generic code "0" answer instead of an SDK code.
        module.mUniSDKInstance = new AbsSDKInstance(null);
        module.openAlipay("T1", answers::add);
        module.mUniSDKInstance = null;
        module.openAlipayByTest("T1", answers::add);
        assertAnswer(3, "0", "未知错误！");
        assertAnswer(4, "0", "未知错误！");
    }

    /** WeChat's side of the mini-program request: the SDK queries this provider. */
    public static class WeChatProvider extends ContentProvider {
        static final List<String[]> REQUESTS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            REQUESTS.add(args);
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void installWeChat() throws Exception {
        // The WeChat SDK accepts only a package signed with the signature it holds, so the test
        // reads that value from the SDK's own class.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        install("com.tencent.mm", new Signature((String) signature.get(null)));
        WeChatProvider.REQUESTS.clear();
        // Registers the provider under the authority the SDK queries.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    @Test
    public void openWechatSendsTheMiniProgramRequestWithThePayToken() throws Exception {
        installWeChat();
        module.openWechat("wx01", "gh_shop", "pages/pay", "tk9", "NO42", 2, answers::add);

        // The first four query arguments are the app id, the mini-program id, the path with
        // pay_token and out_trade_no appended as a query string, and the type as a string.
        assertEquals(Arrays.asList("wx01", "gh_shop", "pages/pay?pay_token=tk9&out_trade_no=NO42", "2"),
                Arrays.asList(WeChatProvider.REQUESTS.get(0)).subList(0, 4));
        assertAnswer(0, "1", "接口调用成功！");
    }

    @Test
    public void openWechatWithoutAPathOpensTheHomePageAndWithoutWeChatOrAnInstanceFails() throws Exception {
        // WeChat is not installed yet, so the launch fails with code "0".
        module.openWechat("wx01", "gh_shop", "", "tk9", "NO42", 0, answers::add);
        assertAnswer(0, "0", "拉起微信小程序失败！");

        installWeChat();
        module.openWechat("wx01", "gh_shop", "", "tk9", "NO42", 0, answers::add);
        // With an empty path nothing is appended, so the path argument stays empty instead of
        // carrying the token.
        assertEquals(Arrays.asList("gh_shop", ""), Arrays.asList(WeChatProvider.REQUESTS.get(0)).subList(1, 3));
        assertAnswer(1, "1", "接口调用成功！");

        module.mUniSDKInstance = null;
        module.openWechat("wx01", "gh_shop", "pages/pay", "tk9", "NO42", 0, answers::add);
        // Without an SDK instance the module never queries the provider, so only the earlier
        // request is recorded.
        assertEquals(1, WeChatProvider.REQUESTS.size());
        assertAnswer(2, "0", "未知错误！");
    }
}
