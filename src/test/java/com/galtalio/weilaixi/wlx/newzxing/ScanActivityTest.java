/*
 * Feeds camera preview frames to the scan activity and checks two cases. A blank frame leaves it
 * open, while a frame carrying a QR code makes it finish with RESULT_SCAN and the decoded text in
 * the qr_scan_result extra. The frame helper uses ZXing's QRCodeWriter to draw the code into the
 * luminance plane of a grey NV21-sized buffer.
 */
package com.galtalio.weilaixi.wlx.newzxing;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** A grey preview frame (its luminance plane) of the given size with the text's QR code in the middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // width*height*3/2 is the NV21 size: 480x320 gives 230400 bytes, of which the first 153600
        // are the luminance plane.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 200);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // Centres the 200x200 code, so for 480x320 left is 140 and top is 60; frames smaller than
        // 200 in either side would give negative offsets.
        int left = (width - 200) / 2;
        int top = (height - 200) / 2;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Dark modules become 10 and light ones 240, which stands out clearly from the 200
                // grey around the code.
                frame[(top + y) * width + left + x] = (byte) (code.get(x, y) ? 10 : 240);
            }
        }
        return frame;
    }

    @Test
    public void answersTheCodeInTheCameraFrames() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Camera.Parameters parameters = scan.camera.getParameters();
        // The preview size has to match the buffers delivered below, so it is set before any
        // frame.
        parameters.setPreviewSize(480, 320);
        scan.camera.setParameters(parameters);

        // A blank frame holds no code, so the activity must stay open.
        shadowOf(scan.camera).invokePreviewCallback(new byte[480 * 320 * 3 / 2]);
        assertFalse(scan.isFinishing());
        shadowOf(scan.camera).invokePreviewCallback(frame("http://www.washapp.example/device/100001", 480, 320));
        assertTrue(scan.isFinishing());
        assertEquals(ScanActivity.RESULT_SCAN, shadowOf(scan).getResultCode());
        assertEquals("http://www.washapp.example/device/100001", shadowOf(scan).getResultIntent().getStringExtra("qr_scan_result"));
    }
}
