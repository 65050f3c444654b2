package com.talnobex.insightvision.openadsdk.media.model;

/**
 * How much of a network video has been buffered, in percent.
 */
public class BufferingInfo {
    public final int percent;

    public BufferingInfo(int percent) {
        this.percent = percent;
    }
}
