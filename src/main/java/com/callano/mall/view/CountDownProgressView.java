/*
 * Draws a translucent round backdrop with a red ring over its text and, once started, shrinks the
 * ring in 100 equal steps posted on the view's own message queue. progress is the state shared by
 * the posted task and onDraw: each tick lowers it, redraws and tells the listener, and the chain
 * ends at 0. start must be called to begin; stop only removes the pending step and leaves the ring
 * where it is.
 */
package com.callano.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round "skip" button of the ad screen with a ring that empties over setTimeMillis. The listener
 * hears the progress fall from 100 to 0; 0 means the time is up.
 */
public class CountDownProgressView extends TextView {

    private long timeMillis = 3000;
    private int progress = 100;
    private OnProgressListener mProgressListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float ringWidth;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The first tick reports 99 and the last reports 0; with timeMillis 3000 each step
            // waits 30 ms, so the 100 steps take about 3 s.
            progress--;
            invalidate();
            if (mProgressListener != null) {
                mProgressListener.onProgress(progress);
            }
            if (progress > 0) {
                postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 2 * context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        if (getText().length() == 0) {
            setText("跳过");
        }
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
    }

    public void start() {
        // Removing a pending step first keeps a second start from running two chains, which would
        // count down twice as fast.
        stop();
        progress = 100;
        invalidate();
        postDelayed(progressTask, timeMillis / 100);
    }

    public void reStart() {
        start();
    }

    public void stop() {
        removeCallbacks(progressTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#80000000"));
        canvas.drawCircle(cx, cy, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.parseColor("#E8380D"));
        // Inset by half the stroke so the ring's outer edge stays inside the view.
        float r = size / 2f - ringWidth / 2f;
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        // The sweep starts at 12 o'clock and runs clockwise; progress 25 gives a 90-degree arc.
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, paint);
        // The text is drawn last so it sits on top of the circle.
        super.onDraw(canvas);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
