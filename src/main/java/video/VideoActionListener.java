package video;

/** What a row's player tells: its video (or ad, isAd) started or completed. */
public interface VideoActionListener {
    void onPrepared(int position, boolean isAd);

    void onCompleted(int position, boolean isAd);
}
