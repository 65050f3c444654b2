package preload;

import resource.ResourceManager;

/** Saves videos ahead of their turn in the app's video cache (m3), and plays them from there. */
public class VideoPreloader implements ResourceManager {
    private final m3.ResourceManager cache;

    VideoPreloader(m3.ResourceManager cache) {
        this.cache = cache;
    }

    public void preload(String url) {
        cache.getProxyUrl(url);
    }

    @Override
    public String resolveUrl(String path) {
        return cache.getProxyUrl(path);
    }
}
