// Stand-in for the GuideView overlay library (com.guideview, not served): the shape of the light
// around the highlighted view.
package com.guideview;

public enum LightType {
    Rectangle
}
