/*
 * A full-screen ad: its picture, its title and a close button. render() reports the impression;
 * the close button sends EVENT_CLOSE to the screen's callback. An ad without a picture is a render
 * failure: render() throws, and the screen reports it and closes.
 */
package com.norvabex.sspsdk.ssp.fullscreen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.core.stat.StatReporter;
import com.norvabex.sspsdk.core.stat.StatType;
import com.norvabex.sspsdk.internal.event.Callback;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.util.DisplayUtils;

import java.util.HashMap;

/**
 * bind and applySettings must come before render, which reads ad, callback, extras and, through
 * createMedia, mute; release does nothing here and is overridden to stop media.
 */
public class FullscreenView extends FrameLayout {
    public static final int EVENT_CLOSE = 1;

    protected AdInfo ad;
    protected ErrorListener errorListener;
    protected Callback callback;
    protected boolean mute;
    protected HashMap<String, String> extras;

    public FullscreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void bind(AdInfo ad, Object renderConfig, ErrorListener errorListener, Callback callback) {
        this.ad = ad;
        this.errorListener = errorListener;
        this.callback = callback;
    }

    public void applySettings(QyAdSlot settings, HashMap<String, String> extras) {
        // A null slot means sound on; example: settings null gives mute false.
        mute = settings != null && settings.isMute();
        this.extras = extras;
    }

    public void render() {
        View media = createMedia();
        // Checked before any child is added, so a failing ad leaves the view empty and reports no
        // impression.
        if (media == null) {
            throw new IllegalStateException("ad has no creative");
        }
        // Added first, so the title and close label added later draw on top of it in the
        // FrameLayout.
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int pad = DisplayUtils.dp2px(getContext(), 12);
        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setPadding(pad, pad, pad, pad);
        title.setText(ad.getCreativeJson().optString("title"));
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        // The close label gets half the vertical padding of the title; with pad 36 it has 36 at
        // the sides and 18 above and below.
        close.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(pad, pad, pad, pad);
        addView(close, lp);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the owner of the callback; the view only sends EVENT_CLOSE.
                callback.onCallback(EVENT_CLOSE);
            }
        });
        // The impression is reported only after every child is in place; extras is null when
        // applySettings never ran.
        StatReporter.getInstance().reportStat(StatType.ST_SHOW, ad, extras);
    }

    /**
     * The ad's picture, or null when it has none.
     */
    protected View createMedia() {
        // optString gives an empty string, not null, for a missing key, and isEmpty treats both
        // alike, so a missing or empty image returns null.
        String image = ad.getCreativeJson().optString("image");
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        QYNiceImageView view = new QYNiceImageView(getContext());
        view.loadImage(image);
        return view;
    }

    public void release() {
    }
}
