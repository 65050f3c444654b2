/*
 * Receives InsightPlayer's buffering updates, each a BufferingInfo wrapping MediaPlayer's percent.
 */
package core;

import com.talnobex.insightvision.openadsdk.media.model.BufferingInfo;

public interface OnVideoBufferingListener {
    void onBuffering(BufferingInfo info);
}
