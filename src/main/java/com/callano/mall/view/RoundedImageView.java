/*
 * Clips the whole draw pass to a rounded rectangle the size of the view, with a 6 dp corner radius
 * fixed at construction.
 */
package com.callano.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn (background and image) inside a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * draw is overridden rather than onDraw so the background is clipped as well as the image.
     */
    @Override
    public void draw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // Rebuilt on every draw so the shape follows size changes.
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
