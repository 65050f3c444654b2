/*
 * The task page's dialogs (redeem, speed-up, exit, rules): an image, a title, a content that is a
 * text or, for an http URL, a page, a confirm button and an optional cancel button. Either button
 * closes the dialog and tells the callback; an auto-dismiss closes it after the given time.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cj.ad.ly.R;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.util.DisplayUtils;

/**
 * The builder holds every setting and this dialog keeps it, reading callback and autoDismiss after
 * construction.
 */
public class TaskPageDialog extends Dialog implements View.OnClickListener {
    private final DialogBuilder builder;

    TaskPageDialog(DialogBuilder builder) {
        super(builder.context, R.style.qy_custom_dialog_style);
        this.builder = builder;
        // The content view is set before any findViewById, which finds nothing on a Dialog without
        // one.
        setContentView(R.layout.qy_layout_task_page_dialog);
        // Taps outside do not close it.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.qy_task_dialog_title)).setText(builder.title);
        QYNiceImageView image = findViewById(R.id.qy_task_dialog_image);
        // An Integer is a drawable resource id, a String an image URL; anything else, null
        // included, hides the image.
        if (builder.image instanceof Integer) {
            image.setImageResource((Integer) builder.image);
        } else if (builder.image instanceof String) {
            image.loadImage((String) builder.image);
        } else {
            image.setVisibility(View.GONE);
        }
        TextView content = findViewById(R.id.qy_task_dialog_content);
        // Any string starting with "http", https included, becomes a WebView 320 dp high added
        // beside the text view; the parent of the content view must be a FrameLayout for this
        // cast.
        if (builder.content instanceof String && ((String) builder.content).startsWith("http")) {
            WebView page = new WebView(getContext());
            page.loadUrl((String) builder.content);
            ((FrameLayout) content.getParent()).addView(page, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getContext(), 320)));
            content.setVisibility(View.GONE);
        } else if (builder.content != null) {
            // Any other non-null content is shown through String.valueOf; example: the number 3
            // shows as "3".
            content.setText(String.valueOf(builder.content));
        } else {
            content.setVisibility(View.GONE);
        }
        TextView confirm = findViewById(R.id.qy_task_dialog_confirm);
        confirm.setText(builder.confirmText);
        confirm.setOnClickListener(this);
        TextView cancel = findViewById(R.id.qy_task_dialog_cancel);
        cancel.setText(builder.cancelText);
        // Both buttons get this listener; the cancel button is hidden unless setShowCancel(true).
        cancel.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Zero, the default, or a negative time means no auto-dismiss.
        if (builder.autoDismiss > 0) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog may already have been closed before the delay ran out; an
                    // auto-dismiss tells the callback nothing.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, builder.autoDismiss);
        }
    }

    @Override
    public void onClick(View v) {
        // Closes first, and closes even when no callback is set.
        dismiss();
        if (builder.callback == null) {
            return;
        }
        if (v.getId() == R.id.qy_task_dialog_confirm) {
            builder.callback.onConfirm();
        } else {
            // Any view other than the confirm button, here only the cancel button, counts as
            // cancel.
            builder.callback.onCancel();
        }
    }

    public static class DialogBuilder {
        final Context context;
        String title;
        Object content;
        Object image;
        /**
         * Default button texts, used unless replaced by the setters.
         */
        String confirmText = "确定";
        String cancelText = "取消";
        boolean showCancel;
        /**
         * Milliseconds, as passed to postDelayed.
         */
        long autoDismiss;
        DialogCallback callback;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A text, or an http URL of a page to show.
         */
        public DialogBuilder setContent(Object content) {
            this.content = content;
            return this;
        }

        /**
         * A drawable resource id, or an image URL.
         */
        public DialogBuilder setImage(Object image) {
            this.image = image;
            return this;
        }

        public DialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DialogBuilder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * Takes milliseconds; example: 3000 closes the shown dialog three seconds after show().
         */
        public DialogBuilder setAutoDismiss(long millis) {
            this.autoDismiss = millis;
            return this;
        }

        public DialogBuilder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public TaskPageDialog build() {
            // Builds the views at once; the dialog still has to be shown with show().
            return new TaskPageDialog(this);
        }
    }

    /**
     * Both methods do nothing by default, so a subclass overrides only the one it needs.
     */
    public abstract static class DialogCallback {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }
}
