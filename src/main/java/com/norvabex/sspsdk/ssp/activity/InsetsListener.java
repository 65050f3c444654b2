package com.norvabex.sspsdk.ssp.activity;

import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps the reward ads clear of cut-outs and system bars by padding the root view.
 */
public class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final QyRewardActivity activity;

    public InsetsListener(QyRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        activity.rootView.setPadding(insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());
        return insets.consumeSystemWindowInsets();
    }
}
