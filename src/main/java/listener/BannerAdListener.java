package listener;

/** Events of a banner ad. */
public interface BannerAdListener {
    void onLoad();

    void onShow();

    void onError(String code, String message);

    void onClick();

    void onClose();
}
