package com.norvabex.sspsdk.ssp.callback;

import com.norvabex.sspsdk.internal.event.AdClickInfo;

import java.util.HashMap;

/**
 * Events of a reward ad view to the screen that shows it.
 */
public interface RewardCallback {
    void onAdShow();

    void onAdClicked(AdClickInfo clickInfo);

    void onRewardReceived(HashMap<String, Object> reward);

    void onRewardVerify(HashMap<String, Object> reward);

    void onAdComplete();

    void onAdSkip();

    void onVideoError(int code, String msg);

    void onAdClose();
}
