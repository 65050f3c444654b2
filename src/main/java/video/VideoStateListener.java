package video;

/** The four events of a video in the feed; a player's started and completed reach them. */
public interface VideoStateListener extends VideoActionListener {
    void onVideoCompleted(int position, boolean isAd);

    void onVideoStarted(int position, boolean isAd);

    void onVideoPaused(int position, boolean isAd);

    void onVideoResumed(int position, boolean isAd);

    @Override
    default void onPrepared(int position, boolean isAd) {
        onVideoStarted(position, isAd);
    }

    @Override
    default void onCompleted(int position, boolean isAd) {
        onVideoCompleted(position, isAd);
    }
}
