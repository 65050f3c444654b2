/*
 * Shows video from an InsightPlayer supplied from outside on a TextureView, with a cover ImageView
 * stacked over it and a player controller that is shown or hidden by volume and state. The Surface
 * comes from the texture callbacks and the player from setInsightPlayer; whichever arrives second
 * joins them, and onSurfaceTextureDestroyed and release take them apart. setInsightPlayer wraps
 * the player in listeners that update the cover, controller and background, then pass each event
 * on to the listeners registered on this view. Video size reports drive transformVideo, which
 * builds the texture matrix for scaleMode. Calls that need a player do nothing until one is set.
 */
package com.talnobex.insightvision.openadsdk.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnobex.insightvision.openadsdk.media.PlayerError;
import com.talnobex.insightvision.openadsdk.media.VideoScaleMode;
import com.talnobex.insightvision.openadsdk.media.model.BufferingInfo;
import com.talnobex.insightvision.openadsdk.media.model.PlayerState;
import com.talnobex.insightvision.openadsdk.proxy.InsightProxy;
import com.talnobex.insightvision.openadsdk.view.InsightAdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import core.OnVideoPositionListener;
import core.LogUtil;
import core.OnVideoStateChangeListener;
import core.PlayerController;
import core.OnVideoErrorListener;
import core.InsightPlayer;
import core.OnVideoSizeChangedListener;
import core.OnVideoBufferingListener;
import core.PlayerControllerImpl;

/**
 * Acts as its own SurfaceTextureListener, so the Surface lifecycle follows the textureView
 * registered in initViews.
 */
public class InsightPlayerView extends InsightAdView implements TextureView.SurfaceTextureListener {
    /**
     * Wraps the SurfaceTexture from onSurfaceTextureAvailable. It is null before that callback and
     * after destruction or release, and is read by setInsightPlayer to hand it to a player set
     * later.
     */
    public Surface surface;
    /**
     * Read only inside transformVideo, so a change takes effect at the player's next video size
     * report.
     */
    public VideoScaleMode scaleMode = VideoScaleMode.CENTER_CROP;
    /**
     * Last non-empty path given to setDataSource(String); the Uri overloads leave it unchanged.
     */
    public String dataSource;
    public String coverUrl;
    public boolean looping = false;
    /**
     * These four are read when each event arrives, not when the player is bound, so they can be
     * set or replaced before or after setInsightPlayer.
     */
    public OnVideoPositionListener positionListener;
    public OnVideoStateChangeListener stateChangeListener;
    public OnVideoBufferingListener bufferingListener;
    public OnVideoErrorListener errorListener;

    public InsightPlayer insightPlayer;
    public TextureView textureView;

    public ImageView coverView;
    public PlayerController mediaController;
    /**
     * Created on the first transformVideo call, then reset and reused on later calls.
     */
    public Matrix transformMatrix;


    public InsightPlayerView(Context context) {
        this(context, null);
    }

    public InsightPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    /**
     * Every constructor ends here, so the cover, texture view and controller exist before any
     * setter runs.
     */
    public InsightPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Clears all five listeners so the old player's callbacks no longer reach this view, then
     * hides the controller that still belongs to that player.
     */
    private void detachPlayer(InsightPlayer insightPlayer) {
        insightPlayer.setOnStateChangeListener(null);
        insightPlayer.setOnBufferingListener(null);
        insightPlayer.setOnErrorListener(null);
        insightPlayer.setOnVideoSizeChangedListener(null);
        insightPlayer.setOnPositionListener(null);
        mediaController.hide();
    }

    /**
     * Adds the texture first and the cover second, so the cover draws on top of the video until it
     * is hidden.
     */
    private void initViews() {
        // Built while insightPlayer is still null; setInsightPlayer builds it again with the player.
        mediaController = new PlayerControllerImpl(getContext(), insightPlayer);
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);

        textureView = new TextureView(getContext());
        // TextureView renders only in a hardware-accelerated window, hence the hardware layer.
        textureView.setLayerType(LAYER_TYPE_HARDWARE, null);
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(layoutParams);
        addView(textureView, layoutParams);
        addView(coverView, layoutParams);
        // Black fills the view until the PREPARED state turns the background transparent.
        setBackgroundColor(Color.BLACK);
    }

    public void attach() {
        LogUtil.e("FantiPlayerView", "attach ... " + this);
    }


    /**
     * The loader comes from the InsightProxy singleton. setDataSource(String) sets coverView's
     * bitmap to null, so a cover image already showing is removed by it.
     */
    public void setCover(String coverUrl) {
        this.coverUrl = coverUrl;
        InsightProxy.getInstance().getImageLoader().load(getContext(), coverUrl, coverView);
    }

    public void setDataSource(Uri uri) {
        openUri(uri, null);
    }

    /**
     * A null or empty path returns at once, keeping the old dataSource and cover. A string with an
     * http or https protocol goes to the network source; anything else, such as /sdcard/a.mp4,
     * which new URL rejects, takes the local path.
     */
    public void setDataSource(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.dataSource = path;
        if (isNetworkUrl(dataSource)) {
            if (insightPlayer != null) {
                // With no player set, a network source is dropped here and not replayed when a
                // player arrives.
                insightPlayer.setNetworkDataSource(getContext(), path);
            }
        } else {
            setLocalDataSource(path);
        }
        // Runs for every non-empty path, even when no player took the source.
        coverView.setImageBitmap(null);
    }

    /**
     * Errors thrown by the player are caught and logged, and the cover is made visible so a frame
     * is not left blank.
     */
    public void setLocalDataSource(String path) {
        try {
            if (insightPlayer != null) {
                // An empty path makes the cover visible but is still passed on to the player.
                if (TextUtils.isEmpty(path)) {
                    setCoverShown(false);
                    coverView.setVisibility(VISIBLE);
                }
                insightPlayer.setLocalDataSource(path);
            }
        } catch (Exception e) {
            LogUtil.error("FantiPlayerView setDataSource", e);
            setCoverShown(false);
            coverView.setVisibility(VISIBLE);
        }
    }


    /**
     * The Uri is turned into a string and parsed again before it reaches the player; headers may
     * be null, as setDataSource(Uri) passes. A null uri throws inside the try, so it is logged and
     * the cover is shown.
     */
    public void openUri(Uri uri, Map<String, String> headers) {
        try {
            if (insightPlayer != null) {
                String path;
                path = uri.toString();
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(uri.toString())) {
                    setCoverShown(false);
                    coverView.setVisibility(VISIBLE);
                }
                insightPlayer.setDataSource(getContext(), Uri.parse(path), headers);
            }
        } catch (Exception e) {
            LogUtil.error("FantiPlayerView setDataSource", e);
            setCoverShown(false);
            coverView.setVisibility(VISIBLE);
        }
    }

    private void setCoverShown(boolean shown) {
    }

    /**
     * Only an exact http or https protocol counts; a parseable scheme such as file returns false,
     * and so does any string URL cannot parse.
     */
    private boolean isNetworkUrl(String url) {
        try {
            String protocol = new URL(url).getProtocol();
            if (protocol.equals("http") || protocol.equals("https")) {
                return true;
            }
        } catch (MalformedURLException e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Each callback closes over newPlayer and calls the matching listener field at event time, so
     * external listeners get events after the view has updated its own cover, controller and
     * background.
     */
    private void bindPlayer(final InsightPlayer newPlayer) {
        newPlayer.setOnStateChangeListener(new OnVideoStateChangeListener() {
            @Override
            public void onStateChange(InsightPlayer insightPlayer, PlayerState state) {
                LogUtil.e("FantiPlayerView", "onStateChange:" + state.name() + " insightPlayer.isPlayWhenReady() : " + newPlayer.isPlayWhenReady());
                // On PREPARED the player is sought to the position it reports, started only if it
                // was asked to play when ready, and the black background is dropped.
                if (state == PlayerState.PREPARED) {
                    setCoverShown(true);
                    newPlayer.seekTo(newPlayer.getCurrentPosition());
                    if (newPlayer.isPlayWhenReady()) {
                        newPlayer.start();
                    }
                    setBackgroundColor(Color.TRANSPARENT);
                } else if (state == PlayerState.STARTED) {
                    onPlayStarted();
                    if (newPlayer.getVolume() > 0 && mediaController != null) {
                        mediaController.show();
                    }
                    LogUtil.e("FantiPlayerView", " getVolume:" + newPlayer.getVolume());
                } else if (state == PlayerState.COMPLETED) {
                    setCoverShown(false);
                } else if (state == PlayerState.STOPPED || state == PlayerState.END) {
                    mediaController.hide();
                } else if (state == PlayerState.ERROR) {
                    mediaController.hide();
                    setCoverShown(false);
                    coverView.setVisibility(VISIBLE);
                }
                // Runs for every state, including ones no branch above handles.
                if (stateChangeListener != null) {
                    stateChangeListener.onStateChange(insightPlayer, state);
                }
            }
        });

        newPlayer.setOnBufferingListener(new OnVideoBufferingListener() {
            @Override
            public void onBuffering(BufferingInfo progress) {
                if (bufferingListener != null) {
                    bufferingListener.onBuffering(progress);
                }
            }
        });

        // The external listener's return value is ignored; false is returned to the player in
        // every case.
        newPlayer.setOnErrorListener(new OnVideoErrorListener() {
            @Override
            public boolean onError(InsightPlayer insightPlayer, PlayerError error) {
                if (errorListener != null) {
                    errorListener.onError(insightPlayer, error);
                }
                return false;
            }
        });

        newPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(InsightPlayer insightPlayer, int videoWidth, int videoHeight) {
                LogUtil.e("FantiPlayerView", "onVideoSizeChanged, width=" + videoWidth + ",height=" + videoHeight);
                transformVideo(videoWidth, videoHeight);
            }
        });

        newPlayer.setOnPositionListener(new OnVideoPositionListener() {
            @Override
            public void onPosition(int position) {
                if (positionListener != null) {
                    // The cover is hidden on position ticks only while a positionListener is set;
                    // without one the cover keeps its visibility.
                    if (coverView.getVisibility() != GONE) {
                        coverView.setVisibility(GONE);
                    }
                    positionListener.onPosition(position);
                }
            }
        });
    }

    // Scales the texture so the video is cropped or fitted into the view according to scaleMode.
    private void transformVideo(int videoWidth, int videoHeight) {
        // A view not yet laid out returns with no matrix; nothing here retries once it has a size.
        if (getHeight() == 0 || getWidth() == 0) {
            Log.e("FantiPlayerView", "transformVideo, getMeasuredWidth=" + getMeasuredWidth() + " getMeasuredHeight=" + getMeasuredHeight());
            Log.e("FantiPlayerView", "transformVideo, getHeight=" + getHeight() + ",getWidth=" + getWidth());
            return;
        }
        LogUtil.e("FantiPlayerView", "transformVideo, getMeasuredWidth=" + getMeasuredWidth() + " getMeasuredHeight=" + getMeasuredHeight());
        LogUtil.e("FantiPlayerView", "transformVideo, getWidth=" + getWidth() + " getHeight=" + getHeight());
        // Measured sizes give the fit ratios. Example: view 1080x1920 and video 1920x1080 give sx
        // = 0.5625 and sy ≈ 1.778.
        float sx = (float) getMeasuredWidth() / (float) videoWidth;
        float sy = (float) getMeasuredHeight() / (float) videoHeight;
        LogUtil.e("FantiPlayerView", "transformVideo, sx=" + sx + " sy=" + sy);
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        } else {
            transformMatrix.reset();
        }
        // TextureView stretches content to the view by default. The pre-scale undoes that stretch,
        // giving the video its own pixel size, and the pre-translate centres it; in the example
        // the offset is (1080-1920)/2 = -420 and (1920-1080)/2 = 420.
        transformMatrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        transformMatrix.preScale((float) videoWidth / getWidth(), (float) videoHeight / getHeight());
        // CENTER_CROP takes the larger ratio: 1.778 makes the 1920x1080 video about 3413x1920,
        // filling the height and cropping the sides. FIT_CENTER takes the smaller: 0.5625 gives
        // 1080x607.5, filling the width and leaving space above and below. Any other mode keeps
        // the centred native size. All scaling is about the view centre.
        if (scaleMode == VideoScaleMode.CENTER_CROP) {
            if (sy > sx) {
                transformMatrix.postScale(sy, sy, getWidth() / 2, getHeight() / 2);
            } else {
                transformMatrix.postScale(sx, sx, getWidth() / 2, getHeight() / 2);
            }
        } else if (scaleMode == VideoScaleMode.FIT_CENTER) {
            transformMatrix.postScale(Math.min(sx, sy), Math.min(sx, sy), getWidth() / 2, getHeight() / 2);
        }
        LogUtil.e("FantiPlayerView", "transformVideo, maxScale=" + sx + " , videoScaleMode = " + scaleMode);
        textureView.setTransform(transformMatrix);
        postInvalidate();
        LogUtil.e("FantiPlayerView", "transformVideo, videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);
    }

    public void pause() {
        if (insightPlayer != null) {
            insightPlayer.pause();
        }
    }

    public void resume() {
        attach();
        if (insightPlayer != null) {
            insightPlayer.resume();
        }
    }

    public boolean isPlaying() {
        return insightPlayer != null && insightPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        if (insightPlayer != null) {
            // Returns 0 when no player is set, as getDuration does.
            return (int) insightPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void setInsightPlayer(InsightPlayer insightPlayer) {
        // The player held before stops reporting to this view; the new one gets the controller
        // and the surface. A null argument throws here.
        if (this.insightPlayer != null) {
            detachPlayer(this.insightPlayer);
        }
        this.insightPlayer = insightPlayer;
        LogUtil.e("FantiPlayerView", "setInsightPlayer:" + insightPlayer);
        this.bindPlayer(insightPlayer);
        // Rebuilt for the new player after detachPlayer, because detachPlayer hides the controller
        // that belonged to the old player.
        mediaController = new PlayerControllerImpl(getContext(), insightPlayer);
        // A surface that already exists is handed over now; otherwise onSurfaceTextureAvailable
        // hands it over when it arrives.
        if (surface != null) {
            insightPlayer.setSurface(surface);
        }
    }

    public InsightPlayer getInsightPlayer() {
        return insightPlayer;
    }

    /**
     * IDLE stands in for the state while no player is set.
     */
    public PlayerState getState() {
        if (insightPlayer == null) {
            return PlayerState.IDLE;
        }
        return insightPlayer.getState();
    }

    /**
     * The surface is released and nulled before the player. After this, player calls are no-ops
     * until setInsightPlayer, and a later player gets a surface only from the next
     * onSurfaceTextureAvailable.
     */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (insightPlayer != null) {
            insightPlayer.release();
            insightPlayer = null;
            if (mediaController != null){
                mediaController.hide();
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean getLooping() {
        return this.looping;
    }

    public void setOnVideoPositionListener(OnVideoPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setOnVideoBufferingListener(OnVideoBufferingListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    public void setOnVideoErrorListener(OnVideoErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void onPlayStarted() {
    }

    public int getDuration() {
        if (insightPlayer != null) {
            return (int) insightPlayer.getDuration();
        }
        return 0;
    }

    /**
     * The controller follows the volume the player reports back after the change, not the value
     * passed in: shown above zero, hidden otherwise.
     */
    public void setVolume(int value) {
        if (insightPlayer != null) {
            insightPlayer.setVolume(value);
            if (insightPlayer != null && mediaController != null) {
                if (insightPlayer.getVolume() > 0) {
                    mediaController.show();
                } else {
                    mediaController.hide();
                }
            }
        }

    }

    public void setVideoScaleMode(VideoScaleMode videoScaleMode) {
        this.scaleMode = videoScaleMode;
    }

    public void start() {
        if (insightPlayer != null) {
            insightPlayer.start();
        }
    }

    /**
     * Logs the state the player reports after stopping.
     */
    public void stop() {
        if (insightPlayer != null) {
            insightPlayer.stop();
            getState();
            LogUtil.e("FantiPlayerView", getState().name());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.e("FantiPlayerView", "onSizeChanged, w=" + w + ",h=" + h);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.e("FantiPlayerView", "onSurfaceTextureSizeChanged, width=" + width + ",height=" + height);
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(surface);
        // When no player is set yet, the surface is kept for the player set later.
        if (insightPlayer != null) {
            insightPlayer.setSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.e("FantiPlayerView", "onSurfaceTextureSizeChanged, width=" + width + ",height=" + height);
        if (textureView.getSurfaceTexture() != surface) {
            textureView.setSurfaceTexture(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.e("FantiPlayerView", "onSurfaceTextureDestroyed, mSurfaceTexture =  , surfaceTexture = " + surface);
        if (insightPlayer != null) {
            insightPlayer.setSurface(null);
        }
        // The wrapping Surface is released here, and returning true has the TextureView release
        // the SurfaceTexture; the next available callback brings a new one.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (textureView.getSurfaceTexture() != surface) {
            textureView.setSurfaceTexture(surface);
        }
    }
}
