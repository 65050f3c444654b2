/*
 * Receives the playback position in milliseconds, about every 200 ms while playing.
 */
package core;

public interface OnVideoPositionListener {
    void onPosition(int position);
}
