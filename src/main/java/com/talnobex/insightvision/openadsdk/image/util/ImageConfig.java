/*
 * An image request fixed at build time. The Builder takes the context when it is made and keeps
 * the last url set, and build copies both into final fields.
 */
package com.talnobex.insightvision.openadsdk.image.util;

import android.content.Context;

/**
 * One image request: where from, and the context that loads it.
 */
public class ImageConfig {
    public final Context context;
    public final String url;

    /**
     * Protected so that subclasses can be built from the same builder; url stays null if url() was
     * never called.
     */
    protected ImageConfig(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
    }

    public static class Builder {
        private final Context context;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            // Returns the builder itself so that calls can chain.
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
