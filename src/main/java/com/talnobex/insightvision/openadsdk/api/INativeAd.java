package com.talnobex.insightvision.openadsdk.api;

import java.util.Map;

/**
 * One ad as the ad service delivered it; its extra info carries the bidding fields (such as its price).
 */
public interface INativeAd extends INotConfused {
    Map<String, Object> getExtraInfo();
}
