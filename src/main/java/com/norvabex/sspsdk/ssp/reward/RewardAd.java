/*
 * Wraps the AdInfo of one ad in a reward sequence; RewardAdView.Builder.rewardAd reads isVideoAd
 * to choose video or picture.
 */
package com.norvabex.sspsdk.ssp.reward;

import com.norvabex.sspsdk.internal.model.AdInfo;

/**
 * One ad of a reward sequence.
 */
public class RewardAd {
    private final AdInfo adInfo;

    public RewardAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isVideoAd() {
        return adInfo.isVideo();
    }
}
