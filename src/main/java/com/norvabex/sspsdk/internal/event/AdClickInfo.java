/*
 * One click on an ad: where it was, the view and its geometry, and the touch points.
 */
package com.norvabex.sspsdk.internal.event;

import android.view.View;

import com.norvabex.sspsdk.constant.AdPosition;

public class AdClickInfo {
    public AdPosition position;
    public View view;
    public int[] viewInfo;
    public int rawX, rawY;
    public float[] touchPoints;

    public static class Builder {
        private final AdClickInfo info = new AdClickInfo();

        public Builder setPosition(AdPosition position) {
            info.position = position;
            return this;
        }

        public Builder setView(View view) {
            info.view = view;
            return this;
        }

        public Builder setViewInfo(int[] viewInfo) {
            info.viewInfo = viewInfo;
            return this;
        }

        public Builder setRawPoint(int x, int y) {
            info.rawX = x;
            info.rawY = y;
            return this;
        }

        public Builder setTouchPoints(float x, float y, float lastX, float lastY) {
            info.touchPoints = new float[]{x, y, lastX, lastY};
            return this;
        }

        public AdClickInfo build() {
            return info;
        }
    }
}
