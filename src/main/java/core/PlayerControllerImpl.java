/*
 * Adapts an InsightPlayer to the MediaPlayerControl interface that the MediaController bar polls.
 * Play, pause, seek, duration and position are forwarded to the player, with long values narrowed
 * to int. The bar is told it can always pause and seek both ways. It gets 0 as the buffer
 * percentage and 0 as the audio session id.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.widget.MediaController;

/**
 * The video controls: Android's MediaController bar (play/pause and seek) over the bottom of the
 * activity's content, driving the given player.
 */
public class PlayerControllerImpl extends MediaController implements PlayerController, MediaController.MediaPlayerControl {
    private final InsightPlayer player;

    public PlayerControllerImpl(Context context, InsightPlayer player) {
        super(context);
        this.player = player;
        // With a null player, no control is attached to the bar.
        if (player != null) {
            setMediaPlayer(this);
        }
        // Only an Activity context gets an anchor, the activity's content view, against which the
        // bar is placed.
        if (context instanceof Activity) {
            setAnchorView(((Activity) context).findViewById(android.R.id.content));
        }
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, so the bar's buffered (secondary) progress stays empty.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
