package com.talnobex.insightvision.openadsdk.media;

/**
 * A playback error, with the codes that MediaPlayer gave.
 */
public class PlayerError {
    public final int what;
    public final int extra;

    public PlayerError(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }
}
