/*
 * Drawable that fills its bounds with a rounded rectangle. It holds one anti-aliased fill paint,
 * which carries its colour, alpha and colour filter.
 */
package com.mobile.cloudcubic.widget.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A solid rounded-rectangle background of one colour; the corner radius (in pixels) is capped at
 * half the shorter side, so a large radius gives a pill or a circle.
 */
public class CircularBeadDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Wanted corner radius in pixels, fixed at construction.
     */
    private final float mRadius;
    private final RectF mRect = new RectF();

    public CircularBeadDrawable(int color, float radius) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mRadius = radius;
    }

    public int getColor() {
        return mPaint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(getBounds());
        // Recomputed on each draw from the current bounds: radius 50 on a 120 by 40 rect is capped
        // to 20, which gives round ends.
        float r = Math.min(mRadius, Math.min(mRect.width(), mRect.height()) / 2f);
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        // Asks the host to redraw with the changed paint.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners are left uncovered and an alpha can be set.
        return PixelFormat.TRANSLUCENT;
    }
}
