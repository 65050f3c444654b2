package com.norvabex.sspsdk.core.stat;

/**
 * Kinds of stat reports: an ad shown, an ad screen closed.
 */
public enum StatType {
    ST_SHOW,
    ST_CLOSE
}
