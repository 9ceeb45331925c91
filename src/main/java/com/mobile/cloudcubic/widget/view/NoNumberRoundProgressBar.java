/*
 * Draws a ring whose coloured arc grows with progress over max. setMax and setProgress keep the
 * progress between 0 and max and ask for a redraw with postInvalidate, so they may be called off
 * the UI thread. onDraw reads both values to size the arc.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring without the figure in the middle: a grey ring with the done part drawn
 * over it in blue, clockwise from the top. ImagerLoaderUtil drives it while a big picture loads.
 */
public class NoNumberRoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRingColor = Color.parseColor("#66FFFFFF");
    private int mProgressColor = Color.parseColor("#1F79FF");
    /**
     * 4dp, set in the constructor from the screen density.
     */
    private float mRingWidth;
    private int mMax = 100;
    private int mProgress;

    public NoNumberRoundProgressBar(Context context) {
        this(context, null);
    }

    public NoNumberRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNumberRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingWidth = 4 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the arc rounded ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The value of a full ring; a value below 1 counts as 1.
     */
    public synchronized void setMax(int max) {
        // Never below 1, so the division in onDraw is never by zero.
        mMax = max < 1 ? 1 : max;
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        postInvalidate();
    }

    /**
     * The done part, kept between 0 and the max. Safe to call from any thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        mProgress = progress > mMax ? mMax : progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The radius is inset by half the stroke so the ring stays inside the view: a 100px view
        // with an 8px stroke gets radius 46.
        float radius = size / 2f - mRingWidth / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(mRingWidth);

        mPaint.setColor(mRingColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mProgressColor);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of max 100 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
    }
}
