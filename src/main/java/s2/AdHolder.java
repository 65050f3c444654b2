package s2;

/** What one shown reward video ad tells its loader (kept in p2.AdCache under its request id). */
public interface AdHolder {
    void onAdShow(int tp, String targetUrl);

    void onAdClick(int tp, String targetUrl);

    void onVideoStart();

    void onReward();

    void onVideoComplete();

    void onClose();
}
