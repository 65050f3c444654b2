/*
 * Lists the states of a media player, from IDLE through to END and ERROR.
 */
package com.talnobex.insightvision.openadsdk.media.model;

public enum PlayerState {
    IDLE,
    PREPARED,
    STARTED,
    PAUSED,
    COMPLETED,
    STOPPED,
    END,
    ERROR
}
