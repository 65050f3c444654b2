/*
 * Lazily makes one VideoPreloader over the m3 cache from the first context given; synchronized so
 * that concurrent first calls build only one.
 */
package preload;

import android.content.Context;

import m3.ResourceManagerFactory;

/** The app's one preloader. */
public class VideoPreloaderProvider {
    private static VideoPreloader preloader;

    public static synchronized VideoPreloader get(Context context) {
        if (preloader == null) {
            preloader = new VideoPreloader(ResourceManagerFactory.get(context));
        }
        return preloader;
    }
}
