/*
 * Opens the about screen with no server and checks its title and version text against the app's
 * resources and build version.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheAppsNameAndVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
    }
}
