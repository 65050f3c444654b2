/*
 * The SDK's reward-video API for the host app.
 */
package com.norvabex.sspsdk;

import java.util.HashMap;

public interface IQyRewardVideoAd {

    /**
     * What a reward-video screen tells the host app.
     */
    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onRewardVerify(HashMap<String, Object> reward);

        void onVideoComplete();

        void onVideoError(int code, String msg);

        void onAdClose();
    }
}
