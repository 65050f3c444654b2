/*
 * One click on an ad. Nothing reads where it was, the view and its geometry or the touch points,
 * so the builder keeps none of them.
 */
package com.norvabex.sspsdk.internal.event;

import android.view.View;

import com.norvabex.sspsdk.constant.AdPosition;

public class AdClickInfo {

    public static class Builder {

        public Builder setPosition(AdPosition position) {
            return this;
        }

        public Builder setView(View view) {
            return this;
        }

        public Builder setViewInfo(int[] viewInfo) {
            return this;
        }

        public Builder setRawPoint(int x, int y) {
            return this;
        }

        public Builder setTouchPoints(float x, float y, float lastX, float lastY) {
            return this;
        }

        public AdClickInfo build() {
            return new AdClickInfo();
        }
    }
}
