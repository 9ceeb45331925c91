/*
 * Draws a completion ring from one clamped value, percentage. The constructor fixes paints sized
 * in dp, setPercentage stores the value and redraws, and onDraw turns it into both the arc's sweep
 * and the rounded label.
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
 * A ring showing a node's completion: a grey track, a blue arc for the share done (0..1) and the
 * percentage in the middle.
 */
public class ProgressNodeAnnulusView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double percentage;

    public ProgressNodeAnnulusView(Context context) {
        this(context, null);
    }

    public ProgressNodeAnnulusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Track and arc both use 6dp strokes, so onDraw can use the arc's width to inset both.
        trackPaint.setStrokeWidth(6 * d);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * d);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1F79FF"));
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * d);
    }

    /** The share done, 0 to 1 (values outside are clamped). */
    public void setPercentage(double percentage) {
        // -0.2 becomes 0 and 1.5 becomes 1, so the arc never passes a full circle.
        this.percentage = Math.max(0, Math.min(1, percentage));
        invalidate();
    }

    public double getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The square is the shorter side less one stroke, centred: a 120×100px view with a 12px
        // stroke gets an 88px square at left 16, top 6, so half a stroke stays inside each edge.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // From the top, clockwise, 360 degrees times the share.
        canvas.drawArc(oval, -90, (float) (360 * percentage), false, arcPaint);
        // ascent is negative, so this moves the baseline down by half the text's height to centre
        // it vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // 0.456 shows as 46%.
        canvas.drawText(Math.round(percentage * 100) + "%", getWidth() / 2f, y, textPaint);
    }
}
