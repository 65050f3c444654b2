package com.norvabex.sspsdk.internal.event;

/**
 * An event from an ad view to its screen.
 */
public interface Callback {
    void onCallback(Object event);
}
