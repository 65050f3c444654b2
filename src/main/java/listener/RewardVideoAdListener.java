package listener;

/**
 * Events of a reward video ad. Screens written at different times name the same event
 * differently (loaded: onLoad, onAdLoaded, onAdReady, onLoaded; failed: onError, onAdFailed;
 * video ended: onVideoEnd, onAdVideoComplete); the ad calls every name and each method is empty
 * unless the listener overrides it.
 */
public interface RewardVideoAdListener {
    default void onLoad() {
    }

    default void onAdLoaded() {
    }

    default void onAdReady() {
    }

    default void onLoaded() {
    }

    default void onError(String code, String message) {
    }

    default void onAdFailed(String code, String message) {
    }

    default void onShow() {
    }

    default void onVideoStart() {
    }

    default void onVideoEnd() {
    }

    default void onAdVideoComplete() {
    }

    /** The reward was earned; the argument is the ad's request id. */
    default void onReward(String requestId) {
    }

    default void onClick() {
    }

    default void onClose() {
    }
}
