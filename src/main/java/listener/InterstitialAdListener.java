package listener;

/** Events of an interstitial ad; loaded is onLoad or onAdLoaded, failed onError or onAdFailed. */
public interface InterstitialAdListener {
    default void onLoad() {
    }

    default void onAdLoaded() {
    }

    default void onError(String code, String message) {
    }

    default void onAdFailed(String code, String message) {
    }

    default void onShow() {
    }

    default void onClick() {
    }

    default void onClose() {
    }
}
