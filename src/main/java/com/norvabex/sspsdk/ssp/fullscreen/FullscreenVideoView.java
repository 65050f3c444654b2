/*
 * A full-screen video ad: the video plays in a loop, muted when the slot asks for it.
 */
package com.norvabex.sspsdk.ssp.fullscreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

/**
 * Replaces the picture of FullscreenView with a VideoView; since this createMedia always returns a
 * view, render never throws its no-creative error for this class.
 */
public class FullscreenVideoView extends FullscreenView {
    private VideoView videoView;

    public FullscreenVideoView(Context context) {
        super(context, null);
    }

    @Override
    protected View createMedia() {
        videoView = new VideoView(getContext());
        videoView.setVideoPath(ad.getCreativeJson().optString("video"));
        // The MediaPlayer exists only once the video is prepared, so looping and the muted volume
        // are set in this callback; mute was read by applySettings, which must run before render.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                if (mute) {
                    mp.setVolume(0f, 0f);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError("video error " + what + "/" + extra);
                }
                // Returning true marks the error handled, so VideoView runs no error handling of
                // its own.
                return true;
            }
        });
        videoView.start();
        return videoView;
    }

    @Override
    public void release() {
        // videoView is null when render never ran.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
