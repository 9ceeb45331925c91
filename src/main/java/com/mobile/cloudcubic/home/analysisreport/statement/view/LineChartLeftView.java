/*
 * A custom View that draws one column per scale. add() and clearData() change the list and call
 * invalidate(). onDraw splits the width evenly among the scales, puts each name on the first text
 * line, and spaces STEPS + 1 values from the maximum at the top down to the minimum at the bottom.
 * Values are right-aligned in their column and print as whole numbers when they have no fraction.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The value axis drawn left of a line chart: for each scale added (a name, a minimum and a
 * maximum), the name on top and five evenly spaced values from the maximum down to the minimum
 * along the view's height. BossBoardListAdapter resets it to one scale from 0 to 100 on every
 * bind.
 */
public class LineChartLeftView extends View {

    /**
     * Four intervals, so five labels per scale.
     */
    private static final int STEPS = 4;

    private final List<Scale> scales = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartLeftView(Context context) {
        this(context, null);
    }

    public LineChartLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Right alignment makes the x given to drawText the right edge of each label.
        paint.setColor(Color.parseColor("#9E9E9E"));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /** Removes every scale. */
    public void clearData() {
        scales.clear();
        invalidate();
    }

    /** Adds a scale named name running from min (bottom) to max (top). */
    public void add(String name, float min, float max) {
        scales.add(new Scale(name, min, max));
        invalidate();
    }

    /** The number of scales added since the last clearData. */
    public int getScaleCount() {
        return scales.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no scales nothing is drawn, not even a name.
        if (scales.isEmpty()) {
            return;
        }
        float textHeight = paint.getTextSize();
        // The value labels start below the name line and end one text height above the bottom, so
        // the first and last values are not clipped.
        float top = textHeight * 2;
        float bottom = getHeight() - textHeight;
        // With two scales on a 200px-wide view, each gets a 100px column, and its labels end at
        // 100 or 200 minus half a text height.
        float columnWidth = getWidth() / (float) scales.size();
        for (int i = 0; i < scales.size(); i++) {
            Scale scale = scales.get(i);
            float right = columnWidth * (i + 1) - textHeight / 2;
            if (scale.name != null) {
                canvas.drawText(scale.name, right, textHeight, paint);
            }
            for (int step = 0; step <= STEPS; step++) {
                // From 0 to 100 the steps give 100, 75, 50, 25, 0; a scale with max below min
                // counts up instead.
                float value = scale.max - (scale.max - scale.min) * step / STEPS;
                // At a 200px height with 20px text, top is 40 and bottom 180, so the labels sit at
                // y 40, 75, 110, 145 and 180.
                float y = top + (bottom - top) * step / STEPS;
                canvas.drawText(format(value), right, y, paint);
            }
        }
    }

    private static String format(float value) {
        // 75.0 prints as "75" and 12.5 as "12.5", with one decimal kept.
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format("%.1f", value);
    }

    private static class Scale {
        final String name;
        final float min;
        final float max;

        Scale(String name, float min, float max) {
            this.name = name;
            this.min = min;
            this.max = max;
        }
    }
}
