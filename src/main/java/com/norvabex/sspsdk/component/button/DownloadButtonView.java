/*
 * A centered, white-text TextView on a blue background. It takes its app URL from the binder and
 * asks DownloadManager for that URL's status; the binder sets the text.
 */
package com.norvabex.sspsdk.component.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.norvabex.sspsdk.core.binder.DownloadButtonBinder;
import com.norvabex.sspsdk.downloader.DownloadManager;

/**
 * The button of an ad's app download; its binder keeps its text on the download's state.
 */
public class DownloadButtonView extends TextView {
    private DownloadButtonBinder binder;

    public DownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Starts with square corners; a later setCornerRadius call rounds them.
        setCornerRadius(0);
    }

    public void setCornerRadius(float radius) {
        // Each call builds a new drawable, so the blue fill is set again along with the radius.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF1E88E5);
        background.setCornerRadius(radius);
        setBackground(background);
    }

    public void setBinder(DownloadButtonBinder binder) {
        this.binder = binder;
    }

    /**
     * DownloadManager's status of the app's URL; 1 while it downloads.
     */
    public int getStatus() {
        // With no binder the URL is null, and getStatus then returns STATUS_IDLE (0).
        return DownloadManager.getInstance().getStatus(getApkUrl());
    }

    public String getApkUrl() {
        return binder == null ? null : binder.getUrl();
    }
}
