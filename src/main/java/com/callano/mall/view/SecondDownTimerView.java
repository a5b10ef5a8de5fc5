/*
 * Holds a duration set by setDownTime. On startDownTimer it replaces any running CountDownTimer
 * with a new one that rewrites the text on each tick and at the end.
 */
package com.callano.mall.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callano.mall.view.base.OnCountDownTimerListener;

import java.util.Locale;

/**
 * Flash-sale countdown shown as "HH:mm:ss" (hours may pass 24). setDownTime takes milliseconds;
 * startDownTimer counts down once a second and calls the listener's onFinish at zero.
 */
public class SecondDownTimerView extends TextView {

    private long downTime;
    private OnCountDownTimerListener downTimerListener;
    private CountDownTimer timer;

    public SecondDownTimerView(Context context) {
        super(context);
    }

    public SecondDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownTime(long millis) {
        downTime = millis;
    }

    public void setDownTimerListener(OnCountDownTimerListener listener) {
        downTimerListener = listener;
    }

    public void startDownTimer() {
        // Cancelling first keeps an earlier timer from writing to the text alongside the new one.
        cancelDownTimer();
        showTime(downTime);
        timer = new CountDownTimer(downTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last tick can still show 00:00:01, so zero is written here.
                showTime(0);
                if (downTimerListener != null) {
                    downTimerListener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancelDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showTime(long millis) {
        // Rounds up to whole seconds, so 1500 ms shows 00:00:02; 90061000 ms is 90061 s, shown as
        // 25:01:01.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
