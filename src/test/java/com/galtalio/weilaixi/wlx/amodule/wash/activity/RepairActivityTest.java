/*
 * Checks the fault-report screen: RepairActivity, built logged in by setUp, refuses a submit
 * missing a field, takes photos from the image picker or a direct result, uploads them and saves
 * the report. The repair list and the detail view then read the report back. Two PNG drawables of
 * the app supply the photo bytes, and assertPhotosStored matches each uploaded object in
 * Devices.OSS to them by position. pickPhotos walks the full picker path: the grid's add cell
 * starts ImageSelectorActivity, which starts Android's chooser; the chooser's ClipData result goes
 * back to the picker, and the picker's result goes to the report screen.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.main.FinishActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.MessageActivity;
import com.jaiky.imagespickers.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import stubserver.Devices;

import static com.galtalio.weilaixi.wlx.amodule.wash.activity.FindDevicesTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a fault with photos, and reading the report back. */
@RunWith(RobolectricTestRunner.class)
public class RepairActivityTest {

    private RepairActivity repair;
    private final byte[][] photos = new byte[2][];

    @Before
    public void setUp() throws Exception {
        Stub.login("13800000201");
        repair = Robolectric.buildActivity(RepairActivity.class).setup().get();
        // The paths are relative, so the files are found only when the tests run with the module
        // directory as the working directory.
        photos[0] = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_fast.png"));
        photos[1] = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_strength.png"));
    }

    private void type(int id, String text) {
        ((TextView) repair.findViewById(id)).setText(text);
    }

    private void submitRefusedWith(String message) {
        // The refusal is seen only through the latest toast, which must name the field still
        // missing.
        Stub.click(repair.findViewById(R.id.btn_confirm));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the grid's add cell and picks the photos through Android's chooser. */
    private void pickPhotos() {
        GridView grid = repair.findViewById(R.id.gridview);
        // While no photo is picked, item 0 is the add cell that opens the picker.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(repair).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, open.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The first URI creates the ClipData and each later one is added as an item, giving one
        // clip with both photos; each URI is registered on the shadow content resolver so that
        // reading it yields that photo's bytes.
        ClipData clip = null;
        for (int i = 0; i < photos.length; i++) {
            Uri uri = Uri.parse("content://media/external/images/" + i);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photos[i]));
            if (clip == null) {
                clip = ClipData.newRawUri("photo", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The picker finishes as soon as it gets the chooser's result, and its own result code and
        // intent are then passed to RepairActivity by hand.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertTrue(picker.isFinishing());
        shadowOf(repair).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two photos picked leave three cells in the grid, one more than the photos.
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** The report names the two photos, each stored under its own name with its own bytes. */
    private void assertPhotosStored(Map<String, Object> report) {
        // faultImg joins the URLs with a bar; each URL without the host prefix is the OSS key, and
        // the i-th key must hold the i-th photo's bytes, so upload order is kept.
        String[] urls = report.get("faultImg").toString().split("\\|");
        assertEquals(2, urls.length);
        for (int i = 0; i < urls.length; i++) {
            assertArrayEquals(photos[i], Devices.OSS.get(urls[i].substring("http://oss.laundry-app.example/".length())));
        }
    }

    @Test
    public void photosWithoutADotInTheirFileNameAreEachStoredUnderTheirOwnName() throws Exception {
        type(R.id.deviceNo_edt, "100003");
        type(R.id.description_edt, "不进水");
        // The folder name has a dot while the file names photo0 and photo1 have none, which is the
        // case the test name describes.
        File folder = new File(repair.getCacheDir(), "camera.v2");
        folder.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            File photo = new File(folder, "photo" + i);
            Files.write(photo.toPath(), photos[i]);
            paths.add(photo.getPath());
        }
        GridView grid = repair.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(repair).getNextStartedActivityForResult().intent;
        // This skips the picker and returns the file paths directly under select_result.
        shadowOf(repair).receiveResult(open, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));

        Stub.click(repair.findViewById(R.id.btn_confirm));
        Stub.waitFor(repair::isFinishing);
        assertEquals("不进水", Devices.REPAIRS.get(0).get("faultContent"));
        assertPhotosStored(Devices.REPAIRS.get(0));
    }

    @Test
    public void aReportWithPhotosIsUploadedSavedAndShownInTheRepairList() {
        // The refusals come in field order: device number first, then description, then photos.
        submitRefusedWith("请输入设备编号");
        type(R.id.deviceNo_edt, "100003");
        submitRefusedWith("请输入设备故障描述");
        type(R.id.description_edt, "不脱水");
        type(R.id.phone_edt, "13800000201");
        submitRefusedWith("请上传设备照片");
        pickPhotos();

        Stub.click(repair.findViewById(R.id.btn_confirm));
        Stub.waitFor(repair::isFinishing);
        // A successful submit finishes the screen and starts FinishActivity.
        next(repair, FinishActivity.class);
        Map<String, Object> report = Devices.REPAIRS.get(0);
        assertEquals("13800000201", report.get("userId"));
        assertEquals("不脱水", report.get("faultContent"));
        assertPhotosStored(report);

        // A fresh RepairActivity's right button opens the report history in MessageActivity with
        // flag false.
        RepairActivity another = Robolectric.buildActivity(RepairActivity.class).setup().get();
        Stub.click(another.findViewById(R.id.right_imgbtn));
        Intent history = next(another, MessageActivity.class);
        assertFalse(history.getBooleanExtra("flag", true));
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, history).setup().get();
        ListView rows = list.findViewById(R.id.message_list);
        Stub.waitFor(() -> rows.getAdapter().getCount() > 0);
        TextView status = rows.getAdapter().getView(0, null, rows).findViewById(R.id.date);
        // The new report is listed with the pending status text, which the detail view shows too.
        assertEquals("审核中", status.getText().toString());

        rows.performItemClick(null, 0, 0);
        // Tapping the row reopens RepairActivity as a detail view: another title, the saved device
        // number, a description that cannot take focus, and only the two stored photos with no add
        // cell.
        RepairActivity detail = Robolectric.buildActivity(RepairActivity.class, next(list, RepairActivity.class)).setup().get();
        assertEquals("报修详情", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals("100003", ((TextView) detail.findViewById(R.id.deviceNo_edt)).getText().toString());
        assertFalse(detail.findViewById(R.id.description_edt).isFocusable());
        assertEquals("审核中", ((TextView) detail.findViewById(R.id.textview)).getText().toString());
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
