/*
 * Receives the video's width and height in pixels whenever MediaPlayer reports them.
 */
package core;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(InsightPlayer player, int width, int height);
}
