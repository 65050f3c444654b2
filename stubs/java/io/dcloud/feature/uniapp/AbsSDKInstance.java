// Stand-in for the DCloud uni-app host (io.dcloud.feature.uniapp, not served): the page instance
// that the host hands to its modules. It holds the host's Context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class AbsSDKInstance {

    private final Context context;

    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
