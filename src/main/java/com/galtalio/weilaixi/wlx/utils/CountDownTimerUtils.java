/*
 * Turns a TextView into a countdown button. Once started, CountDownTimer calls onTick every
 * interval, which blocks clicks and shows the seconds left with red digits. At the end it calls
 * onFinish, which shows the retry text and allows clicks again.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

/**
 *
 *倒计时类，只需要new对象，传入相应值即可
 *
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    //在这里设置倒计时的样式
    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false); //设置不可点击
        mTextView.setTextSize(13);
        // Whole seconds by integer division, so 59400 ms left shows as "59 s".
        mTextView.setText(millisUntilFinished / 1000 + " s");  //设置倒计时时间
        mTextView.setBackgroundResource(R.drawable.blue_getcode);  //设置倒计时期间的背景

        //设置倒计时时间的颜色
        SpannableString span = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan spans = new ForegroundColorSpan(Color.RED);
        // Colours the first two characters: "59 s" reds "59", but "9 s" reds "9 " and "120 s" reds
        // only "12".
        span.setSpan(spans,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置倒计时时间颜色显示
        mTextView.setText(span);
    }

    //在这里重新恢复初始样式
    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setBackgroundResource(R.drawable.blue_getcode);  //还原背景色
    }
}
