package callback;

import listener.RewardVideoAdListener;

/** The host app's reward listener: the content screens tell it each reward (onReward). */
public class RewardListenerHolder {
    public static RewardVideoAdListener listener;
}
