/*
 * Clips all drawing of the view, background and image, to one circle rebuilt from its current size
 * on each draw.
 */
package com.callano.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round ImageView (avatars): background and image are drawn inside the largest centred circle.
 */
public class XCRoundImageView extends ImageView {

    private final Path clipPath = new Path();

    public XCRoundImageView(Context context) {
        super(context);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clipPath.reset();
        // The radius is the shorter half-side: a 200x120 view gives centre (100, 60) and radius
        // 60.
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // Restoring afterwards keeps the clip from affecting anything drawn on this canvas after
        // the view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
