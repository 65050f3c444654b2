package core;

import com.talnobex.insightvision.openadsdk.image.util.ImageConfig;

/**
 * A request for an animated (GIF) image.
 */
public class GifImageConfig extends ImageConfig {

    public GifImageConfig(Builder builder) {
        super(builder);
    }
}
