/*
 * Covers the saved-device list: modeScreen reaches a device's mode screen through a search by its
 * number, and star taps the star and waits for its selected state, which the test reads as whether
 * the device is saved. CommonEquipmentActivity lists the saved devices, filters them by a type
 * chosen in a popup, and loads further pages on a pull up. Devices.COMMON holds each user's saved
 * numbers, and each test logs in as its own user, so one test's saved list does not mix into the
 * other's.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Devices;

import static com.galtalio.weilaixi.wlx.amodule.wash.activity.FindDevicesTest.next;
import static com.galtalio.weilaixi.wlx.amodule.wash.activity.FindDevicesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving devices with the star, listing them and filtering them by type. */
@RunWith(RobolectricTestRunner.class)
public class SavedDevicesTest {

    /** The mode screen of a device, opened from its row in the search results. */
    private static ModeSelectActivity modeScreen(String deviceNo) {
        // The search text is the whole device number, and the device is taken from row 0 of the
        // results.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), EquimentList.class)
                .putExtra("flag", "search").putExtra("findText", deviceNo);
        EquimentList list = Robolectric.buildActivity(EquimentList.class, search).setup().get();
        ListView rows = list.findViewById(R.id.equipment_list);
        shown(rows);
        Stub.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.appointment_Btn));
        Stub.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ModeSelectActivity.class, next(list, ModeSelectActivity.class)).setup().get();
    }

    private static void star(ModeSelectActivity mode, boolean saved) {
        Stub.click(mode.findViewById(R.id.collection_Btn));
        // Waiting on the selected state rather than checking right after the click lets the state
        // change once the request has finished.
        Stub.waitFor(() -> mode.findViewById(R.id.collection_Btn).isSelected() == saved);
    }

    @Test
    public void theStarSavesDevicesWhichTheListShowsAndFiltersByType() {
        Stub.login("13800000401");
        ModeSelectActivity washer = modeScreen("100001");
        // A device not yet saved opens with its star unselected.
        assertFalse(washer.findViewById(R.id.collection_Btn).isSelected());
        star(washer, true);
        star(modeScreen("300001"), true);

        CommonEquipmentActivity common = Robolectric.buildActivity(CommonEquipmentActivity.class).setup().get();
        ListView list = common.findViewById(R.id.common_list);
        // Both starred devices are listed, here in the order they were starred.
        assertEquals(Arrays.asList("100001", "300001"), shown(list));
        Stub.click(common.findViewById(R.id.title_text));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.popup_lv);
        assertEquals("洗鞋机", ((TextView) types.getAdapter().getView(3, null, types)).getText().toString());
        // Type item 3 filters the list down to the one saved device of that type, puts the type
        // name in the title and closes the popup.
        types.performItemClick(null, 3, 0);
        Stub.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Collections.singletonList("300001"), shown(list));
        assertEquals("洗鞋机", ((TextView) common.findViewById(R.id.title_text)).getText().toString());
        assertFalse(popup.isShowing());

        ModeSelectActivity shoes = modeScreen("300001");
        assertTrue(shoes.findViewById(R.id.collection_Btn).isSelected());
        star(shoes, false);
        // Unstarring removes the number from this user's entry in Devices.COMMON, leaving only
        // 100001.
        assertEquals(Collections.singletonList("100001"), Devices.COMMON.get("13800000401"));
    }

    @Test
    public void pullingUpLoadsEveryPageOfTheSavedDevices() {
        Stub.login("13800000402");
        // Twenty-five copies of device 100001, numbered 910010 to 910034, are added and saved for
        // this user; the finally block removes them from Devices.DEVICES so other tests see the
        // usual devices.
        List<String> saved = Devices.COMMON.computeIfAbsent("13800000402", k -> new CopyOnWriteArrayList<>());
        for (int i = 10; i < 35; i++) {
            Map<String, Object> device = new LinkedHashMap<>(Devices.DEVICES.get("100001"));
            device.put("deviceNo", "9100" + i);
            Devices.DEVICES.put("9100" + i, device);
            saved.add("9100" + i);
        }
        try {
            CommonEquipmentActivity common = Robolectric.buildActivity(CommonEquipmentActivity.class).setup().get();
            ListView list = common.findViewById(R.id.common_list);
            // The first page shows 10 rows, and the two pulls bring 20 and then all 25, so pages
            // hold 10 and the last one holds 5.
            assertEquals(10, shown(list).size());
            for (int rows : new int[]{20, 25}) {
                // Selecting the last row puts the list at its end, where the negative, upward pull
                // asks for the next page; the pauses around each pull let scrolling and loading
                // settle.
                list.setSelection(list.getAdapter().getCount() - 1);
                Stub.idle(100);
                Stub.pull(common.findViewById(R.id.refreshLayout), -300);
                Stub.waitFor(() -> list.getAdapter().getCount() == rows);
                Stub.idle(2000);
            }
        } finally {
            Devices.DEVICES.keySet().removeAll(saved);
        }
    }
}
