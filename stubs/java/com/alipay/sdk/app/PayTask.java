// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served; a billing service): there is
// no Alipay here, so every payment ends unpaid, as when the user leaves the cashier ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; blocks until the cashier closes, so it runs off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
