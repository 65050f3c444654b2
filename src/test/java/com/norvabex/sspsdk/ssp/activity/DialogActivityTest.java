/*
 * Checks the prompt shown after an ad app's download has been installed. Enqueuing a download task
 * leads to an installer intent, and once the package is added, DialogActivity is started with a
 * message naming the app. The same prompt intent is then launched twice to test both buttons. The
 * positive button opens the task's deeplink and finishes, the negative one finishes with nothing
 * started, and the back key does not close the prompt.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.Stub;
import com.norvabex.sspsdk.common.download.DownloadTask;
import com.norvabex.sspsdk.downloader.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cj.ad.ly.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void afterTheInstallItOffersToOpenTheApp() throws Exception {
        Stub.start();
        DownloadManager.getInstance().enqueue(new DownloadTask.DownloadTaskBuilder()
                .setUrl("https://ssp.ad-service.example/ssp/app.apk?for=prompt").setPackageName("com.example.prompt")
                .setAppName("洗衣助手").setDeeplink("washhelper://home").build());
        // The first started activity is the installer; taking it off the queue means the next wait
        // sees only the prompt.
        Stub.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.prompt";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The broadcast, not the install itself, is what tells the download code that the package
        // has arrived.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.prompt")));
        Stub.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        assertEquals("您刚刚安装了精选应用【洗衣助手】，快来体验一下吧？",
                ((TextView) dialog.findViewById(R.id.qy_dialog_msg)).getText().toString());
        dialog.onBackPressed();
        // Back leaves the prompt open; only its buttons close it.
        assertFalse(dialog.isFinishing());
        Stub.click(dialog.findViewById(R.id.qy_dialog_positive_btn));
        assertEquals(Uri.parse("washhelper://home"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(dialog.isFinishing());

        // A second instance built from the same intent tests the decline path apart from the
        // first.
        DialogActivity declined = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        Stub.click(declined.findViewById(R.id.qy_dialog_negative_btn));
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
