/*
 * Shows a full-screen, non-cancelable confirm dialog for reward video ads, with a positive button
 * and a negative button. It can also show an alternate layout with a product icon, conversion text
 * and a title. The caller sets the ad, the countdown, the icon flag and the listener before the
 * first show, because onCreate reads them to choose the layout and fill in text.
 * dispatchTouchEvent records the last ACTION_DOWN position. onClick uses that position to build
 * the click info that goes with conversion clicks, and passes every click to the listener as an
 * ExitEventHandler. show() re-applies the countdown to the message text each time the dialog
 * appears.
 */
package com.norvabex.sspsdk.ssp.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import cj.ad.ly.R;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.AdPosition;
import com.norvabex.sspsdk.internal.event.AdClickInfo;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.util.NumberUtils;

/**
 * exit dialog for reward video ad.
 */
public class QYExitDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts as the no-icon layout. It is switched to the icon layout in onCreate only when an ad
     * is set and iconFlag is nonzero.
     */
    public int layout;      // 布局资源
    public int iconFlag = 0;       // 是否在dialog上显示产品图
    /**
     * Replaces every "%cd" in the ad's exit message.
     */
    public int countdown = 0;
    public AdInfo ad;
    public ExitDialogListener listener; // dialog按钮响应行为接口
    /**
     * -999 marks "no touch yet". These values change only when an ACTION_DOWN arrives, so a click
     * without a recorded press reports the sentinels.
     */
    public float touchX = -999f, touchY = -999f, lastTouchX = -999f, lastTouchY = -999f;
    public int rawX, rawY;

    /**
     * Set dialog action listener.
     */
    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    /**
     * Dialog menu item click event.
     */
    @Keep
    public enum ClickEvent {
        /** Positive button. */
        BUTTON_POSITIVE,
        /** Negative button. */
        BUTTON_NEGATIVE,
        /** Convert.  Not button but icon or diverting text. */
        BUTTON_CONVERT
    }

    /**
     * 自定义退出提示框初始化
     */
    public QYExitDialog(@NonNull Context context) {
        super(context, R.style.qy_custom_dialog_style);
        layout = R.layout.qy_layout_exit_dialog_no_icon;
    }

    /**
     * 设置带产品图icon的dialog
     */
    public void setWithIcon(int iconFlag) {
        this.iconFlag = iconFlag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Get location of touch event
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the press position is stored, and the current and last points are the same
            // value. The click that follows uses this position as its touch data.
            touchX = ev.getX();
            touchY = ev.getY();
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 响应指定点击事件
     */
    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is set. The listener must also be an
        // ExitEventHandler, because each branch casts to that type.
        if (listener == null) {
            return;
        }

        // 点击确定按钮
        if (view.getId() == R.id.qy_dialog_positive_btn) {
            ((ExitEventHandler) listener).onDialogClick(this, ClickEvent.BUTTON_POSITIVE, null);
        }
        // 点击取消按钮
        else if (view.getId() == R.id.qy_dialog_negative_btn) {
            ((ExitEventHandler) listener).onDialogClick(this, ClickEvent.BUTTON_NEGATIVE, null);
        }
        // 点击产品图区域，可触发转化
        else {
            // Every view other than the two buttons counts as a conversion: the icon, the
            // conversion text and the title. Only conversions carry position and touch data.
            AdClickInfo clickInfo = new AdClickInfo.Builder().setPosition(AdPosition.REWARD_EXIT_DIALOG)
                    .setView(view)
                    .setViewInfo(NumberUtils.getViewInfo(view))
                    .setRawPoint(rawX, rawY)
                    .setTouchPoints(touchX, touchY, lastTouchX, lastTouchY)
                    .build();
            ((ExitEventHandler) listener).onDialogClick(this, ClickEvent.BUTTON_CONVERT, clickInfo);
        }
    }

    /**
     * On Create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 必须现有广告信息，必须设置带icon才显示带产品图的
        if (ad != null && iconFlag != 0) {
            layout = R.layout.qy_layout_exit_dialog_with_icon;
        }

        setContentView(layout);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // With FLAG_DIM_BEHIND added below, the content behind the dialog is dimmed to 60
            // percent.
            params.dimAmount = 0.6f;
            window.setAttributes(params);   // 设置dialog layout
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // Together with setCancelable(false), this leaves the two buttons as the only way to close
        // the dialog through the listener.
        setCanceledOnTouchOutside(false);   // 禁止外触
        setCancelable(false);   // 禁止退出

        TextView positiveBtn = findViewById(R.id.qy_dialog_positive_btn);
        TextView negativeBtn = findViewById(R.id.qy_dialog_negative_btn);
        // 设置按钮事件监听
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        // Without an ad, the buttons keep the text from the layout and no message or icon content
        // is filled in.
        if (ad == null) {
            return;
        }

        // Empty or missing texts keep the layout's default labels.
        String positiveText = ad.getConfig().positiveButtonText;
        if (!TextUtils.isEmpty(positiveText)) {
            positiveBtn.setText(positiveText);
        }

        String negativeText = ad.getConfig().negativeButtonText;
        if (!TextUtils.isEmpty(negativeText)) {
            negativeBtn.setText(negativeText);
        }

        // 展示推广语
        TextView textView = findViewById(R.id.qy_dialog_msg);
        String msg = ad.getExitDialogMessage();
        if (!TextUtils.isEmpty(msg)) {
            // For example, the message "%cd seconds left" with countdown 5 becomes "5 seconds
            // left".
            textView.setText(msg.replace("%cd", countdown + ""));
        }

        // 只有带icon时对应布局中才有其他的ui，所以这里只需处理icon关联的部分
        if (iconFlag != 0) {
            // Find product image
            QYNiceImageView imageView = findViewById(R.id.qy_dialog_icon);
            String iconUrl = ad.getIconUrl();
            // Without an icon URL, the image is neither loaded nor clickable.
            if (imageView != null && !TextUtils.isEmpty(iconUrl)) {
                // 设置产品图并关联响应事件
                imageView.loadImage(iconUrl);
                imageView.setOnClickListener(this);
            }

            // Find conversion text
            TextView conversionView = findViewById(R.id.qy_dialog_conversion_btn);
            if (conversionView != null) {
                conversionView.setText(ad.getConversionText());
                conversionView.setOnClickListener(this);
            }

            // Find advertising title
            TextView briefTextView = findViewById(R.id.qy_dialog_detail);
            // optString returns an empty string when the creative has no "title", so the title
            // view can end up blank.
            String brief = ad.getCreativeJson().optString("title");
            if (briefTextView != null) {
                briefTextView.setText(brief);
                briefTextView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 固定dialog全屏属性
        if (hasFocus) {
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void show() {
        try {
            // The countdown may have changed since onCreate, so the message is rebuilt before
            // every show. Failures here, such as a missing view or a null ad, are swallowed so
            // that the dialog still appears.
            TextView textView = findViewById(R.id.qy_dialog_msg);
            String msg = ad.getExitDialogMessage();
            if (!TextUtils.isEmpty(msg)) {
                textView.setText(msg.replace("%cd", countdown + ""));
            }
        } catch (Exception ignored) {
        }

        super.show();
    }

    /**
     * An empty marker type. Clicks are delivered only when the listener is also an
     * ExitEventHandler.
     */
    public interface ExitDialogListener {
    }
}
