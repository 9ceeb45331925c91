/*
 * Draws the chart from three lists that updateTime replaces together, placing each value inside
 * the plot area bounded by left, right, top and bottom. A point's x comes from its index and the
 * size of its series, and its y comes from its share of maxValue. onDraw paints the grid and value
 * ticks, then the labels under the first series, then each series through drawSeries. A tap
 * reaches onTouchEvent, which finds the nearest point through pointAt using the same pointX and
 * pointY as drawing. It stores that point in selected and selectedLine for drawSeries to enlarge,
 * and reports it to the listener.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of one or two series over the same labels (LineCurveShapeView): the value axis
 * from 0 to the largest value, the labels under the points, each series a line with its points in
 * its colour (setLineColor). A tap near a point marks it and tells LineCurveClick the point's
 * index, its series (0 or 1) and the raw screen point; a tap away from every point tells -1.
 * setClear removes the mark.
 */
public class LineCurveChartView extends View {

    /** Told of a tap: the point (or -1), its series and the raw screen point. */
    public interface LineCurveClick {
        void onClick(int position, int line, int x, int y);
    }

    /**
     * The first series; its size also sets how many labels are drawn and where they sit.
     */
    private final List<Integer> values = new ArrayList<>();
    /**
     * The second series; empty means one line only, and its points are spaced by its own size, so
     * they share x positions with the labels only when both series have the same size.
     */
    private final List<Integer> values1 = new ArrayList<>();
    /**
     * Labels past the first series' size are never drawn.
     */
    private final List<String> labels = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor = Color.parseColor("#1F79FF");
    private int lineColor1 = Color.parseColor("#ec784a");
    private LineCurveClick onLineCurveClick;
    /**
     * Index of the marked point within the series selectedLine names, or -1; drawSeries enlarges a
     * point only when both match, so one index never marks a point on both lines.
     */
    private int selected = -1;
    private int selectedLine = -1;

    public LineCurveChartView(Context context) {
        this(context, null);
    }

    public LineCurveChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        pointPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#9E9E9E"));
        // Label text is sized in sp, so it follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        gridPaint.setColor(Color.parseColor("#E0E0E0"));
        gridPaint.setStrokeWidth(1);
    }

    /** The colours of the first and the second series ("#RRGGBB"). */
    public void setLineColor(String color, String color1) {
        // A string Color.parseColor rejects keeps the current colour instead of throwing, through
        // parse.
        lineColor = parse(color, lineColor);
        lineColor1 = parse(color1, lineColor1);
        invalidate();
    }

    /** One series, its values over labels. */
    public void updateTime(List<Integer> rateList, List<String> strList) {
        updateTime(rateList, null, strList);
    }

    /** Two series (the second may be null), their values over labels. */
    public void updateTime(List<Integer> rateList, List<Integer> rateList1, List<String> strList) {
        // All three lists are replaced together and the mark is reset, since an old index could
        // point past the new data or at a different point.
        values.clear();
        values1.clear();
        labels.clear();
        if (rateList != null) {
            values.addAll(rateList);
        }
        if (rateList1 != null) {
            values1.addAll(rateList1);
        }
        if (strList != null) {
            labels.addAll(strList);
        }
        selected = -1;
        selectedLine = -1;
        invalidate();
    }

    public void setOnLineCurveClick(LineCurveClick click) {
        onLineCurveClick = click;
    }

    /** Removes the mark of a tapped point. */
    public void setClear() {
        selected = -1;
        selectedLine = -1;
        invalidate();
    }

    /** The number of points of the first series. */
    public int getPointCount() {
        return values.size();
    }

    /** Whether a second series is drawn. */
    public boolean hasSecondLine() {
        return !values1.isEmpty();
    }

    /**
     * Largest value of both series, with null counted as 0; gives 1 when all values are 0 or less,
     * or there are none, so pointY never divides by zero. Example: values {3, 8} and values1 {5}
     * give 8.
     */
    private int maxValue() {
        int max = 0;
        for (Integer v : values) {
            max = Math.max(max, v == null ? 0 : v);
        }
        for (Integer v : values1) {
            max = Math.max(max, v == null ? 0 : v);
        }
        return max <= 0 ? 1 : max;
    }

    private float left() {
        return dp(32);
    }

    private float right() {
        return getWidth() - dp(12);
    }

    private float top() {
        return dp(12);
    }

    private float bottom() {
        return getHeight() - dp(24);
    }

    /**
     * Spreads count points evenly from left to right: with left 100 px, right 700 px and 4 points,
     * index 2 lands at 100 + 600 × 2 / 3 = 500. A single point sits in the middle, and count ≤ 1
     * also avoids dividing by zero.
     */
    private float pointX(int index, int count) {
        if (count <= 1) {
            return (left() + right()) / 2;
        }
        return left() + (right() - left()) * index / (count - 1);
    }

    /**
     * Maps 0 to bottom and maxValue to top: with top 30, bottom 330 and max 8, the value 2 lands
     * at 330 − 300 × 2 / 8 = 255. A negative value falls below bottom.
     */
    private float pointY(int value) {
        return bottom() - (bottom() - top()) * value / maxValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = maxValue();
        // Five grid lines at 0, ¼, ½, ¾ and all of max; the tick text uses integer division, so
        // max 10 gives 0, 2, 5, 7, 10.
        for (int step = 0; step <= 4; step++) {
            float y = bottom() - (bottom() - top()) * step / 4;
            canvas.drawLine(left(), y, right(), y, gridPaint);
            // Tick text starts at x 0 inside the left margin and is lowered by a third of the text
            // size to sit near its line.
            canvas.drawText(String.valueOf(max * step / 4), 0, y + textPaint.getTextSize() / 3, textPaint);
        }
        int count = values.size();
        // Labels use the first series' count, so they sit under its points, with the baseline 6 dp
        // above the view's bottom inside the 24 dp margin.
        for (int i = 0; i < labels.size() && i < count; i++) {
            String label = labels.get(i);
            if (label != null) {
                canvas.drawText(label, pointX(i, count) - textPaint.measureText(label) / 2, getHeight() - dp(6), textPaint);
            }
        }
        // The second series is drawn after the first, so it covers the first where the two cross.
        drawSeries(canvas, values, lineColor, 0);
        drawSeries(canvas, values1, lineColor1, 1);
    }

    private void drawSeries(Canvas canvas, List<Integer> series, int color, int line) {
        if (series.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        pointPaint.setColor(color);
        // One path joins the points in order, with null values drawn at 0; the dots are drawn
        // after the path so they sit on top of the line.
        Path path = new Path();
        for (int i = 0; i < series.size(); i++) {
            float x = pointX(i, series.size());
            float y = pointY(series.get(i) == null ? 0 : series.get(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < series.size(); i++) {
            // The marked point is drawn at 6 dp radius instead of 3.
            float radius = (i == selected && line == selectedLine) ? dp(6) : dp(3);
            canvas.drawCircle(pointX(i, series.size()), pointY(series.get(i) == null ? 0 : series.get(i)), radius, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting finger is handled, after a drag too; returning true for every action
        // keeps the gesture coming to this view, so ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int[] hit = pointAt(event.getX(), event.getY());
            // A lift away from every point stores -1, -1, which also clears an earlier mark.
            selected = hit[0];
            selectedLine = hit[1];
            invalidate();
            if (onLineCurveClick != null) {
                // The listener gets screen coordinates from getRawX and getRawY, not view
                // coordinates.
                onLineCurveClick.onClick(hit[0], hit[1], (int) event.getRawX(), (int) event.getRawY());
            }
            // Calling performClick lets accessibility services and click listeners see the tap.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The point near (x, y) of the view as {index, series}, or {-1, -1}. */
    public int[] pointAt(float x, float y) {
        // Reach is 16 dp; the nearest point in reach wins, and on equal distance the first series
        // and the lower index stay, since only a strictly smaller distance replaces best.
        float reach = dp(16);
        int[] best = {-1, -1};
        float bestDistance = Float.MAX_VALUE;
        // The order of all sets the series number reported: 0 for values, 1 for values1.
        List<List<Integer>> all = new ArrayList<>();
        all.add(values);
        all.add(values1);
        for (int line = 0; line < all.size(); line++) {
            List<Integer> series = all.get(line);
            for (int i = 0; i < series.size(); i++) {
                float dx = pointX(i, series.size()) - x;
                float dy = pointY(series.get(i) == null ? 0 : series.get(i)) - y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance <= reach && distance < bestDistance) {
                    bestDistance = distance;
                    best = new int[]{i, line};
                }
            }
        }
        return best;
    }

    private static int parse(String color, int fallback) {
        // Any exception from Color.parseColor returns the fallback, so a bad string keeps the
        // previous colour.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Converts dp to pixels with the screen's density, read again on every call; all margins,
     * widths and radii of the chart go through it.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
