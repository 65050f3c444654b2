package adhelper;

import com.talnobex.insightvision.openadsdk.api.INativeAd;

import core.LogUtil;

/**
 * Bidding results of the ads. The ad service that takes these reports is not rebuilt here, so the
 * reports go to the log.
 */
public class BiddingReporter {

    private static final BiddingReporter INSTANCE = new BiddingReporter();

    public static BiddingReporter getInstance() {
        return INSTANCE;
    }

    public void reportWin(INativeAd ad, double price) {
        LogUtil.e("BiddingReporter", "win: " + price + " " + ad);
    }

    public void reportLoss(INativeAd ad, int reason, Double winPrice) {
        LogUtil.e("BiddingReporter", "loss: " + reason + ", win price " + winPrice + " " + ad);
    }
}
