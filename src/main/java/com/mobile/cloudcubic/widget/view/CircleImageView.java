/*
 * ImageView that runs its normal drawing inside a circular clip. onDraw rebuilds a circle path
 * from the current size and padding each time, clips the canvas to it, draws, then restores the
 * canvas. The constructors only decide the default scale type.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle (a head portrait). The circle is the
 * largest one that fits inside the padding, centred. Unless the layout gives a scaleType, the
 * picture is centre-cropped to fill it.
 */
public class CircleImageView extends ImageView {

    /**
     * Namespace of the framework's XML attributes, used to ask whether the layout set
     * android:scaleType.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Reused across draws so onDraw allocates nothing; it is reset before each use.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs can be null when this constructor is called from code.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no picture, or no room inside the padding, nothing is clipped and the plain drawing
        // runs.
        if (getDrawable() == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // A 100 by 60 content area gives radius 30, centred in that area.
        float radius = Math.min(width, height) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, Path.Direction.CW);
        // Saving first and restoring to that count removes the clip again once the picture is
        // drawn.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
