package com.norvabex.sspsdk.ssp.reward;

/**
 * Builds the views of video reward ads.
 */
public class RewardVideoManager {

    public static RewardAdView.Builder videoBuilder() {
        return new RewardAdView.Builder();
    }
}
