/*
 * Receives InsightPlayer errors after its state is already ERROR; the returned boolean is ignored.
 */
package core;

import com.talnobex.insightvision.openadsdk.media.PlayerError;

public interface OnVideoErrorListener {
    boolean onError(InsightPlayer player, PlayerError error);
}
