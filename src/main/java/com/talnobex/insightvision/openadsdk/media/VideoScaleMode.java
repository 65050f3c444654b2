package com.talnobex.insightvision.openadsdk.media;

/**
 * How a video fills its view: cropped to cover it, or fitted whole inside it.
 */
public enum VideoScaleMode {
    CENTER_CROP,
    FIT_CENTER
}
