/*
 * Wraps one MediaPlayer in a small state machine. Setting a source resets the player and starts
 * async preparation, and MediaPlayer callbacks move the state to PREPARED, COMPLETED or ERROR. The
 * public controls act only in the states checked by isReady or by their own tests. Every change
 * goes through setState, which notifies the state listener and starts or cancels a main-thread
 * tick that reports the position while STARTED. start() and pause() also set or clear a play flag
 * that only isPlayWhenReady reads back.
 */
package core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.talnobex.insightvision.openadsdk.media.PlayerError;
import com.talnobex.insightvision.openadsdk.media.model.BufferingInfo;
import com.talnobex.insightvision.openadsdk.media.model.PlayerState;

import java.io.IOException;
import java.util.Map;

/**
 * The SDK's video player, over Android's MediaPlayer. A source is prepared as soon as it is set;
 * start() before it is ready asks for play when ready. It reports its state, buffering, errors, the
 * video's size and, while it plays, its position.
 */
public class InsightPlayer {
    /**
     * Milliseconds between position reports; at 200, a listener gets about five reports per second
     * of playback.
     */
    private static final int POSITION_INTERVAL = 200;

    /**
     * Created once; new sources reset it rather than replace it, so the listeners wired in the
     * constructor stay attached.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Main-looper handler that runs the position tick, so onPosition is called on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The state as this class tracks it; the controls read this field instead of querying
     * MediaPlayer.
     */
    private PlayerState state = PlayerState.IDLE;
    private boolean playWhenReady;
    /**
     * A percentage that is divided by 100 for MediaPlayer; for example, 50 gives 0.5 on both
     * channels.
     */
    private int volume = 100;

    private OnVideoStateChangeListener stateListener;
    private OnVideoBufferingListener bufferingListener;
    private OnVideoErrorListener errorListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnVideoPositionListener positionListener;

    /**
     * Reposts itself only while STARTED, so the first run after the state leaves STARTED ends the
     * chain. setState also removes pending runs, so only one chain is alive.
     */
    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.STARTED) {
                if (positionListener != null) {
                    positionListener.onPosition((int) getCurrentPosition());
                }
                handler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    public InsightPlayer() {
        // Async preparation ends here; the state becomes PREPARED and the state listener is told.
        mediaPlayer.setOnPreparedListener(mp -> setState(PlayerState.PREPARED));
        mediaPlayer.setOnCompletionListener(mp -> setState(PlayerState.COMPLETED));
        // Returning true tells MediaPlayer the error is handled, so it does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra);
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingListener != null) {
                bufferingListener.onBuffering(new BufferingInfo(percent));
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(this, width, height);
            }
        });
    }

    public void setOnStateChangeListener(OnVideoStateChangeListener listener) {
        stateListener = listener;
    }

    public void setOnBufferingListener(OnVideoBufferingListener listener) {
        bufferingListener = listener;
    }

    public void setOnErrorListener(OnVideoErrorListener listener) {
        errorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void setOnPositionListener(OnVideoPositionListener listener) {
        positionListener = listener;
    }

    /**
     * An IOException is logged and turned into an error report with MEDIA_ERROR_IO as the extra
     * code, so callers get the error listener instead of an exception.
     */
    public void setNetworkDataSource(Context context, String url) {
        try {
            setDataSource(context, Uri.parse(url), null);
        } catch (IOException e) {
            LogUtil.error("InsightPlayer setNetworkDataSource", e);
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Unlike setNetworkDataSource, this method passes an IOException to the caller and reports no
     * error.
     */
    public void setLocalDataSource(String path) throws IOException {
        // Resetting first lets a new source be set after an earlier one.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        prepare();
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(context, uri, headers);
        prepare();
    }

    private void prepare() {
        // The state is IDLE while preparing, so isReady is false and position, duration, seek and
        // start do nothing until onPrepared.
        state = PlayerState.IDLE;
        // Applies the kept percentage to the new source, so a volume set earlier carries over.
        mediaPlayer.setVolume(volume / 100f, volume / 100f);
        mediaPlayer.prepareAsync();
    }

    /**
     * Sets ERROR before calling the error listener, so the listener sees getState() as ERROR; the
     * listener's boolean result is ignored.
     */
    private void fail(int what, int extra) {
        setState(PlayerState.ERROR);
        if (errorListener != null) {
            errorListener.onError(this, new PlayerError(what, extra));
        }
    }

    /**
     * Cancels the old tick first and posts a new one only for STARTED, so pausing, stopping,
     * completing or failing ends position reports.
     */
    private void setState(PlayerState newState) {
        state = newState;
        handler.removeCallbacks(positionTick);
        if (newState == PlayerState.STARTED) {
            handler.post(positionTick);
        }
        if (stateListener != null) {
            stateListener.onStateChange(this, newState);
        }
    }

    /**
     * STOPPED, ERROR, END and IDLE (preparing) are left out, so after stop() the player needs a
     * new source to play.
     */
    private boolean isReady() {
        return state == PlayerState.PREPARED || state == PlayerState.STARTED
                || state == PlayerState.PAUSED || state == PlayerState.COMPLETED;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Returns 0 outside the ready states instead of querying MediaPlayer.
     */
    public long getCurrentPosition() {
        return isReady() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isReady() ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long position) {
        if (isReady()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    /**
     * The flag is set even when the player is not ready. A second start while STARTED is skipped,
     * so STARTED is not announced twice.
     */
    public void start() {
        playWhenReady = true;
        if (isReady() && state != PlayerState.STARTED) {
            mediaPlayer.start();
            setState(PlayerState.STARTED);
        }
    }

    public void resume() {
        start();
    }

    /**
     * Only a playing player is paused; in any other state, only the flag is cleared.
     */
    public void pause() {
        playWhenReady = false;
        if (state == PlayerState.STARTED) {
            mediaPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public void stop() {
        playWhenReady = false;
        if (isReady()) {
            mediaPlayer.stop();
            setState(PlayerState.STOPPED);
        }
    }

    /**
     * Moves to END, after which setVolume and setSurface no longer touch the MediaPlayer and
     * isReady is false.
     */
    public void release() {
        mediaPlayer.release();
        setState(PlayerState.END);
    }

    public boolean isPlaying() {
        return state == PlayerState.STARTED;
    }

    public PlayerState getState() {
        return state;
    }

    /** The volume in percent. */
    public int getVolume() {
        return volume;
    }

    /**
     * The percentage is always kept but applied only before release; for example, 80 is applied as
     * 0.8.
     */
    public void setVolume(int volume) {
        this.volume = volume;
        if (state != PlayerState.END) {
            mediaPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    public void setSurface(Surface surface) {
        if (state != PlayerState.END) {
            mediaPlayer.setSurface(surface);
        }
    }
}
