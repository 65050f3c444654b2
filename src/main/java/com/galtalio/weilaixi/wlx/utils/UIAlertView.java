/*
 * A dialog with a title, a message and two text buttons, whose texts are fixed by the constructor.
 * Clicks are passed to the listener set through setClicklistener. A click never closes the dialog
 * itself, so it stays open unless the listener dismisses it.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

/**
 * 两个按钮的提示框
 */
public class UIAlertView extends Dialog {

    private final String title;
    private final String message;
    private final String leftText;
    private final String rightText;
    /**
     * Read at click time, so it may be set before or after show; with none set, clicks do nothing.
     */
    private ClickListenerInterface clickListener;

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }

    public UIAlertView(Context context, String title, String message, String leftText, String rightText) {
        super(context);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Texts are applied here rather than in the constructor because the views exist only once
        // this layout is inflated.
        setContentView(R.layout.ui_alert_view);
        ((TextView) findViewById(R.id.alert_title)).setText(title);
        ((TextView) findViewById(R.id.alert_message)).setText(message);
        TextView left = findViewById(R.id.alert_left);
        TextView right = findViewById(R.id.alert_right);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doRight();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }
}
