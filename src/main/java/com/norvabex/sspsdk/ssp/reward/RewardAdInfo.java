/*
 * What the host hands QyRewardActivity through SspDataHolder: the ads to play one after another,
 * the slot and the listener of the host.
 */
package com.norvabex.sspsdk.ssp.reward;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.List;

public class RewardAdInfo {
    private final List<RewardAd> rewardAds;
    private final QyAdSlot adSlot;
    private final IQyRewardVideoAd.IAdInteractionListener listener;

    public RewardAdInfo(List<RewardAd> rewardAds, QyAdSlot adSlot,
                        IQyRewardVideoAd.IAdInteractionListener listener) {
        this.rewardAds = rewardAds;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    public List<RewardAd> getRewardAds() {
        return rewardAds;
    }

    public QyAdSlot getAdSlot() {
        return adSlot;
    }

    public IQyRewardVideoAd.IAdInteractionListener getListener() {
        return listener;
    }
}
