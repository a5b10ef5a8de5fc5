/*
 * One Matrix holds the picture's scale and offset. fitImage resets it whenever the drawable or the
 * view size changes. Pinches and single-finger drags post changes onto it, and keepInside corrects
 * each change against the view's edges. fitScale, set by fitImage, is both the lowest zoom and the
 * base of the highest.
 */
package com.callano.mall.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView whose picture starts fitted and centred, can be zoomed with two fingers (up to four
 * times the fitted size) and dragged while zoomed. Long clicks still reach the view's listener.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * Assigned in the constructor body, so it is still null if setImageDrawable runs from the
     * ImageView constructor; fitImage checks for that.
     */
    private Matrix matrix;
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    /**
     * lastX and lastY follow the finger for drag deltas; downX and downY stay at the first touch
     * for the long-press slop test.
     */
    private float lastX, lastY, downX, downY;
    private int touchSlop;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                // Clamps the new scale between fitScale and four times it. E.g. fitScale 0.5,
                // scale 1.8 and factor 1.2 give 2.16, clamped to 2.0, so the posted factor is 2.0
                // / 1.8, about 1.11.
                float target = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                float factor = target / scale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets any zoom and pan to the fitted view.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passed to ImageView first so click and long-click handling keeps working.
        super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                lastY = downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch, not a long press.
                cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    cancelLongPress();
                }
                // Drags pan only with one finger and no pinch running. lastX and lastY are still
                // updated during pinches, so panning afterwards resumes without a jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepInside();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger at index 0 may be the one lifted; continuing from the remaining
                // finger keeps the next drag delta from jumping by the distance between the
                // fingers.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
        }
        // Always consumed, so this view receives the rest of each gesture.
        return true;
    }

    /** Scales the picture to fit the view and centres it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // There is nothing to fit before layout, or for drawables without an intrinsic size such
        // as a plain colour.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // E.g. view 1080x1920 and picture 2000x1000: fitScale = min(0.54, 1.92) = 0.54, giving
        // 1080x540, moved down by (1920 - 540) / 2 = 690.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    /** Centres the picture on an axis where it is smaller than the view, else leaves no gap at the edges. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // E.g. view width 1000: a mapped width of 800 at left 50 moves by 50 to sit centred; a
        // width of 1500 at left 20 moves by -20 to close the gap.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
