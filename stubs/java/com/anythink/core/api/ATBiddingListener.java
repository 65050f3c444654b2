// Stand-in for TopOn's listener of a custom network's bid (com.anythink, not served).
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBidResult(ATBiddingResult result);

    /** The bid, with the ad it was made with (null: the network keeps it). */
    void onC2SBiddingResultWithCache(ATBiddingResult result, Object ad);
}
