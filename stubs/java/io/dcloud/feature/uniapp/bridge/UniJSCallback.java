// Stand-in for the DCloud uni-app host (io.dcloud.feature.uniapp, not served): a JS callback that
// a module answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);
}
