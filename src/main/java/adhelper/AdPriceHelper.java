package adhelper;

import com.talnobex.insightvision.openadsdk.api.INativeAd;

import java.util.Map;

/**
 * The price (ecpm) of an ad, from the "price" of its extra info; 0 when it has none.
 */
public class AdPriceHelper {

    public static double getPrice(INativeAd ad) {
        Map<String, Object> extra = ad == null ? null : ad.getExtraInfo();
        Object price = extra == null ? null : extra.get("price");
        return price instanceof Number ? ((Number) price).doubleValue() : 0;
    }
}
