/*
 * Receives each state InsightPlayer enters, including ERROR and END, right after it is set.
 */
package core;

import com.talnobex.insightvision.openadsdk.media.model.PlayerState;

public interface OnVideoStateChangeListener {
    void onStateChange(InsightPlayer player, PlayerState state);
}
