package com.norvabex.sspsdk.ssp.fullscreen;

/**
 * Tells the host app why a full-screen ad could not be shown.
 */
public interface ErrorListener {
    void onError(String msg);
}
