// Stand-in for TopOn's result of a custom network's bid (com.anythink, not served).
package com.anythink.core.api;

public class ATBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final ATAdConst.CURRENCY currency;

    private ATBiddingResult(boolean isSuccess, double price, ATAdConst.CURRENCY currency) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.currency = currency;
    }

    /** A bid of price in currency; token and notice are what a server-side auction would carry. */
    public static ATBiddingResult success(double price, String token, Object notice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, currency);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null);
    }
}
