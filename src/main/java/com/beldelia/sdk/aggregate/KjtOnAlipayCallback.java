/*
 * Reports whether the payment page opened: onSuccess, or onError with a code and message.
 */
package com.beldelia.sdk.aggregate;

/**
 * 打开支付宝的结果
 */
public interface KjtOnAlipayCallback {

    void onError(String errorCode, String errorMsg);

    void onSuccess();
}
