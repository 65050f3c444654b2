/*
 * Kinds of feedback events sent to the ad service.
 */
package com.norvabex.sspsdk.constant;

public enum AdEvent {
    AD_EVENT_INCENTIVETASK,
    AD_EVENT_CLOSE,
    AD_EVENT_SKIP,
    AD_EVENT_FAILURE_HTTP_ERROR
}
