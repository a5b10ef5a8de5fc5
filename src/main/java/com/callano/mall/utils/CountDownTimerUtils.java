/*
 * Drives a verification-code button through a countdown. Each tick blocks clicks and shows the
 * seconds left, and the finish callback restores the retry label and clickability.
 */
package com.callano.mall.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.callano.mall.R;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    //mTextView，控件
    //millisInFuture,总时间
    // countDownInterval 间隔
    public CountDownTimerUtils(TextView mTextView, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.mTextView =mTextView;
    }

    /**
     * Seconds come from integer division, so 59,400 ms left shows as (59s). The label is rewritten
     * and the background reset on every tick.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    mTextView.setClickable(false);
    mTextView.setText("("+millisUntilFinished / 1000+"s)重新获取");
        mTextView.setBackgroundResource(R.drawable.buttonstyle);
    SpannableString  spannableString=new SpannableString(mTextView.getText().toString());
    ForegroundColorSpan span=new ForegroundColorSpan(Color.RED);
    spannableString.setSpan(span, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    mTextView.setText(spannableString);
        
    }

    /**
     * Runs once when time runs out, re-enabling the view so the user can request another code.
     */
    @Override
    public void onFinish() {
    mTextView.setText("重新获取验证码");
    mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.buttonstyle);
    }
}
