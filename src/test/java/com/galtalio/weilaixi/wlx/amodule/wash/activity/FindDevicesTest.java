/*
 * Drives the device-finding screens under Robolectric against the stubserver data, with a user
 * logged in by setUp before each test. nearWashers opens the nearby list from the equipment-select
 * screen, placing a GPS fix first when asked. The tests read rows through shown, which waits for
 * the asynchronous load before collecting each row's device number. next takes the activity an
 * action started and checks its class, so each later screen is built from that very intent. The
 * other test files in this package import shown and next statically.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby devices, and finding one by number or address. */
@RunWith(RobolectricTestRunner.class)
public class FindDevicesTest {

    @Before
    public void setUp() {
        // Each test starts with this session, so every screen below opens as a logged-in user.
        Stub.login("13800000101");
    }

    /** The device numbers a device list shows, once the stand-in has answered. */
    static List<String> shown(ListView list) {
        // The wait ends only once at least one row exists, so an empty result makes this wait
        // rather than return an empty list.
        Stub.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a map, and deviceNo is read with toString, so a row without that key
            // throws a NullPointerException here.
            numbers.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("deviceNo").toString());
        }
        return numbers;
    }

    static Intent next(Activity from, Class<?> to) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same start gets the following one or null; a null here fails with a
        // NullPointerException rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * When fix is false no last-known location is set, so the nearby list has no position to query
     * with.
     */
    private NearEquipmentActivity nearWashers(boolean fix) {
        if (fix) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(30.5201);
            location.setLongitude(114.3501);
            location.setTime(System.currentTimeMillis());
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        EquipmentSelectActivity select = Robolectric.buildActivity(EquipmentSelectActivity.class).setup().get();
        Stub.click(select.findViewById(R.id.pic_near_wash));
        // The select screen finishes itself once it opens the nearby list, passing type "0" for
        // the picture tapped.
        assertTrue(select.isFinishing());
        Intent intent = next(select, NearEquipmentActivity.class);
        assertEquals("0", intent.getStringExtra("type"));
        return Robolectric.buildActivity(NearEquipmentActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFreeAndBusyDevicesOfTheChosenTypeNearTheFix() {
        NearEquipmentActivity near = nearWashers(true);
        ListView list = near.findViewById(R.id.near_list);
        // With the fix the nearby list holds two devices: row 0 is free with its reserve button
        // enabled, and row 1 shows the busy status text with its button disabled.
        assertEquals(Arrays.asList("100001", "100002"), shown(list));
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.appointment_Btn).isEnabled());
        TextView busy = list.getAdapter().getView(1, null, list).findViewById(R.id.status_text);
        assertEquals("使用中", busy.getText().toString());
        // The button is reached by going up two parents from the status text to the row view.
        assertFalse(((View) busy.getParent().getParent()).findViewById(R.id.appointment_Btn).isEnabled());
    }

    @Test
    public void withoutAFixAPullSaysTheLocationFailed() {
        NearEquipmentActivity near = nearWashers(false);
        // A downward pull of 300 starts a refresh; with no known location it shows the
        // location-failed toast and the list stays empty.
        Stub.pull(near.findViewById(R.id.refreshLayout), 300);
        assertEquals("获取位置失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) near.findViewById(R.id.near_list)).getAdapter().getCount());
    }

    @Test
    public void findsDevicesByAddress() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FindCodeActivity.class).putExtra("flag", "search");
        FindCodeActivity find = Robolectric.buildActivity(FindCodeActivity.class, start).setup().get();
        // An empty search field is refused with a toast and nothing is started, which the null
        // check confirms.
        Stub.click(find.findViewById(R.id.btn_search));
        assertEquals("请输入设备编号/地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(find).getNextStartedActivity());

        ((TextView) find.findViewById(R.id.find_edt)).setText("二号宿舍楼");
        Stub.click(find.findViewById(R.id.btn_search));
        EquimentList found = Robolectric.buildActivity(EquimentList.class, next(find, EquimentList.class)).setup().get();
        assertEquals(Arrays.asList("100003", "300002"), shown(found.findViewById(R.id.equipment_list)));
    }

    @Test
    public void aSearchFromTheNearbyListKeepsTheFixAndTheType() {
        NearEquipmentActivity near = nearWashers(true);
        // Waiting for the list first means the search button is pressed after the nearby load has
        // finished.
        shown(near.findViewById(R.id.near_list));
        Stub.click(near.findViewById(R.id.right_imgbtn));
        FindCodeActivity find = Robolectric.buildActivity(FindCodeActivity.class, next(near, FindCodeActivity.class)).setup().get();
        ((TextView) find.findViewById(R.id.find_edt)).setText("洗衣房");
        Stub.click(find.findViewById(R.id.btn_search));
        EquimentList found = Robolectric.buildActivity(EquimentList.class, next(find, EquimentList.class)).setup().get();
        // The result equals the nearby list's two devices rather than every match for the text,
        // showing the search carried the nearby screen's fix and type.
        assertEquals(Arrays.asList("100001", "100002"), shown(found.findViewById(R.id.equipment_list)));
    }
}
