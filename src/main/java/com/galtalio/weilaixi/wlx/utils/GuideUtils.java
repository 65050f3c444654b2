/*
 * Keeps one shared guide helper for the app. withContext sets the Activity, buildAll creates the
 * highlight overlay for a view, and show displays it. The calls must come in that order, since
 * show uses the helper built by buildAll, and that helper is null before buildAll runs.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.app.Activity;
import android.view.View;

import com.guideview.GuideView;
import com.guideview.GuideViewHelper;
import com.guideview.LightType;
import com.guideview.style.RightTopStyle;

public class GuideUtils {

    private static final GuideUtils guideUtils = new GuideUtils();
    private Activity mContext;
    private GuideViewHelper helper;

    private GuideUtils() {

    }

    public static GuideUtils getInstance() {
        return guideUtils;
    }

    public void withContext(Activity context) {
        mContext = context;
    }

    public void buildAll(View view, View hintView, GuideView.OnDismissListener listener) {
        // Each call replaces any helper built earlier and uses whatever Activity withContext last
        // stored.
        helper = new GuideViewHelper(mContext).addView(view, new RightTopStyle(hintView)).type(LightType.Rectangle).autoNext().alpha(150).onDismiss(listener);
    }



    public void show() {
        helper.show();
    }
}
