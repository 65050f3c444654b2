package m3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video cache: a video is played from the network the first time while a copy is saved in
 * the app's cache folder, and from that copy afterwards.
 */
public class ResourceManager {
    private final File dir;
    private final Set<String> saving = ConcurrentHashMap.newKeySet();

    ResourceManager(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The path of the saved copy, else the url itself (and the copy is started). */
    public String getProxyUrl(final String url) {
        final File file = new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (saving.add(url)) {
            new Thread(() -> {
                File part = new File(file.getPath() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    part.delete();
                }
                part.renameTo(file);
                saving.remove(url);
            }).start();
        }
        return url;
    }
}
