package com.talnobex.insightvision.openadsdk.api;

/**
 * Why an ad lost a bidding, as the bidding report gives it.
 */
public enum FanTiBidLossCode implements INotConfused {
    PRICE_LOWER(1),
    OTHER(2);

    private final int value;

    FanTiBidLossCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
