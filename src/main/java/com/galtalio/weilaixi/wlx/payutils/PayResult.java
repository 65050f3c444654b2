/*
 * Copies resultStatus and result out of the raw map; both stay null when the map is null or lacks
 * the key.
 */
package com.galtalio.weilaixi.wlx.payutils;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus为9000表示支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
