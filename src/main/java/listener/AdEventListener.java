package listener;

import android.view.View;

/**
 * Events of a native express (or feed) ad, which hands over the ad's view. The same event goes by
 * several names (loaded: onAdReady, onLoaded, onAdLoaded, onLoad; shown: onAdExposed, onShow,
 * onAdShow; closed: onAdClose, onClose; failed: onAdFailed, onError); the loader calls every name
 * and each method is empty unless the listener overrides it.
 */
public interface AdEventListener {
    default void onAdReady(View view) {
    }

    default void onLoaded(View view) {
    }

    default void onAdLoaded(View view) {
    }

    default void onLoad(View view) {
    }

    default void onAdExposed(View view) {
    }

    default void onShow(View view) {
    }

    default void onAdShow(View view) {
    }

    default void onAdClose(View view) {
    }

    default void onClose(View view) {
    }

    default void onAdFailed(String code, String message) {
    }

    default void onError(String code, String message) {
    }

    default void onClick(View view) {
    }

    default void onVideoStarted(View view) {
    }

    default void onVideoCompleted(View view) {
    }

    default void onVideoPaused(View view) {
    }

    default void onVideoResumed(View view) {
    }
}
