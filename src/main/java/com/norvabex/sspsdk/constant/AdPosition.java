/*
 * Where on the SDK's screens an ad click happened.
 */
package com.norvabex.sspsdk.constant;

public enum AdPosition {
    REWARD_VIDEO,
    REWARD_EXIT_DIALOG
}
