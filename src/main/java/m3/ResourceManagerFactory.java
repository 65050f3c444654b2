/*
 * Creates the ResourceManager on the first call, under the cache folder's ad_video directory, and
 * returns that same instance afterwards.
 */
package m3;

import android.content.Context;

import java.io.File;

/** The app's one video cache. */
public class ResourceManagerFactory {
    private static ResourceManager manager;

    /**
     * Synchronized, so concurrent first calls build only one manager; the context is read only on
     * the first call.
     */
    public static synchronized ResourceManager get(Context context) {
        if (manager == null) {
            manager = new ResourceManager(new File(context.getCacheDir(), "ad_video"));
        }
        return manager;
    }
}
