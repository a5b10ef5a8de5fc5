/*
 * Draws a pill-shaped track in a faint tint of the progress colour, then a full-colour pill whose
 * width is the progress fraction of the view width. setCurProgress either sets the value at once
 * or drives it with a ValueAnimator that redraws on each frame.
 */
package com.callano.mall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal rounded bar filled to curProgress / maxProgress in the progress colour; the fill can
 * grow from empty to its value over a given time.
 */
public class CustomProgressBar extends View {

    private int maxProgress = 100;
    private float curProgress;
    private int progressColor = Color.RED;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    /** Sets the progress, growing the fill from empty over animMillis (at once when 0). */
    public void setCurProgress(int progress, long animMillis) {
        // Cancelling the old animation keeps two animators from writing curProgress at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        if (animMillis <= 0) {
            curProgress = progress;
            invalidate();
            return;
        }
        // Always starts from 0, not from the value shown now.
        animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(animMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives round ends.
        float radius = getHeight() / 2f;
        paint.setColor(progressColor);
        // setColor also set the alpha from the colour, so this overrides it to give the track a
        // faint 0x33 tint.
        paint.setAlpha(0x33);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // With max 0 or no progress, only the track is drawn.
        if (maxProgress > 0 && curProgress > 0) {
            // Clamped so progress above max fills the bar exactly once; e.g. width 300 with
            // progress 40 of 100 fills 120 px.
            float fraction = Math.min(curProgress / maxProgress, 1f);
            // Sets the full colour again, which also restores the colour's own alpha.
            paint.setColor(progressColor);
            rect.set(0, 0, getWidth() * fraction, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
