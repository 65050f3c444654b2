package listener;

/** Events of a splash ad. */
public interface SplashAdListener {
    void onLoaded();

    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);
}
