package ads;

import android.app.Activity;
import android.content.Context;

import listener.RewardVideoAdListener;

/** The reward video of one position for a mediation host: the SDK's reward video, with its bid. */
public class RewardVideoAd {
    private final ad.RewardVideoAd ad = new ad.RewardVideoAd();

    /** The ad needs no context to load; it plays in the activity given to show. */
    public RewardVideoAd withContext(Context context) {
        return this;
    }

    /** The ad loads only on load(), so an ad cached ahead is never made. */
    public RewardVideoAd setAutoCache(boolean autoCache) {
        return this;
    }

    public RewardVideoAd setUserId(String userId) {
        ad.setUserId(userId);
        return this;
    }

    public RewardVideoAd setListener(RewardVideoAdListener listener) {
        ad.setListener(listener);
        return this;
    }

    public void load(String placementId) {
        ad.loadAd(placementId);
    }

    public void show(Activity activity) {
        ad.show(activity);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    /** In fen. */
    public int getPrice() {
        return ad.getPrice();
    }

    public void destroy() {
        ad.setListener(null);
    }
}
