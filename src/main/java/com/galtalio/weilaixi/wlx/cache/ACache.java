/*
 * Stores strings or serialised objects as files in one directory under the app cache dir, one file
 * per key. Each file is named by the key's hashCode, so a put followed by getAsString with the
 * same key reads back the same bytes.
 */
package com.galtalio.weilaixi.wlx.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 本地缓存：每个键一个文件，放在应用的缓存目录下
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context ctx) {
        // Every call builds a new instance over the same ACache directory, so nothing is held in
        // memory between calls.
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        // Storing null deletes the entry, so a later getAsString returns null.
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // If serialising fails, nothing is written and any earlier value for the key stays.
        write(key, out.toByteArray());
    }

    /**
     * @return 缓存的字符串，没有时为null
     */
    public String getAsString(String key) {
        // The file name is the key's hash as a decimal string; for example, key "a" gives 97. Keys
        // with the same hash share one file.
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Bytes are decoded as UTF-8, matching how put stores strings.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        return new File(dir, String.valueOf(key.hashCode())).delete();
    }

    private void write(String key, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
