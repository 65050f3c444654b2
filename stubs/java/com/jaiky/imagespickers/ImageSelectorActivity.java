// Stand-in for the jaiky image picker (com.jaiky.imagespickers, not served): its picking screen.
// It asks Android's own chooser for images (or a photo from the camera when showCamera is set),
// copies each into a file in the app's cache under the configured path, crops it when crop is set,
// and answers the caller with the kept paths (earlier ones first, up to the maximum).
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageConfig config = ImageSelector.config;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
        Intent chooser = Intent.createChooser(pick, null);
        if (config.showCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageConfig config = ImageSelector.config;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> paths = new ArrayList<>(config.multiSelect ? config.pathList : new ArrayList<String>());
        int max = config.multiSelect ? config.maxSize : 1;
        try {
            File dir = new File(getCacheDir(), config.filePath);
            dir.mkdirs();
            List<Object> picked = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                picked.add(data.getExtras().get("data"));
            }
            // Picks beyond the maximum are silently dropped here; Android's chooser lets the user
            // mark any number of images, and this stub only enforces the limit afterwards.
            for (int i = 0; i < picked.size() && paths.size() < max; i++) {
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    if (picked.get(i) instanceof Bitmap) {
                        ((Bitmap) picked.get(i)).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } else {
                        try (InputStream in = getContentResolver().openInputStream((Uri) picked.get(i))) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        }
                    }
                }
                if (config.outputX > 0) {
                    crop(file, config);
                }
                paths.add(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config.getContainerAdapter() != null) {
            config.getContainerAdapter().refreshData(paths, config.loader);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths));
        finish();
    }

    /** Cuts the middle of the image to the aspect ratio and scales it to the output size. */
    private static void crop(File file, ImageConfig config) throws Exception {
        Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (src == null) {
            return;
        }
        int w = src.getWidth();
        int h = w * config.aspectY / config.aspectX;
        if (h > src.getHeight()) {
            h = src.getHeight();
            w = h * config.aspectX / config.aspectY;
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        Bitmap out = Bitmap.createScaledBitmap(cut, config.outputX, config.outputY, true);
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}
