/*
 * Stand-in for HoloGraphLibrary (com.echo.holographlibrary.LineGraph): a view that draws the lines
 * it is given (onDraw with a Canvas): optional horizontal grid, the Y range set or found from the
 * points, the area under one chosen line filled, points marked, min / max values written, and a
 * tap near a point told to the OnPointClickedListener. Written from this app's callers.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LineGraph extends View {

    /** Told which point of which line was tapped. */
    public interface OnPointClickedListener {
        void onClick(int lineIndex, int pointIndex);
    }

    private static final int GRID_SECTIONS = 4;

    private final ArrayList<Line> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    private boolean showHorizontalGrid;
    private boolean showMinAndMaxValues;
    private int gridColor = Color.LTGRAY;
    private int textColor = Color.BLACK;
    private float textSize;
    private boolean rangeYSet;
    private float rangeMinY, rangeMaxY;
    private int lineToFill = -1;
    private OnPointClickedListener listener;

    public LineGraph(Context context) {
        this(context, null);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textSize = 12 * density;
    }

    public void setLines(ArrayList<Line> lines) {
        this.lines.clear();
        if (lines != null) {
            this.lines.addAll(lines);
        }
        invalidate();
    }

    public void removeAllLines() {
        lines.clear();
        invalidate();
    }

    public void showHorizontalGrid(boolean show) {
        showHorizontalGrid = show;
        invalidate();
    }

    public void showMinAndMaxValues(boolean show) {
        showMinAndMaxValues = show;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setGridColor(int color) {
        gridColor = color;
        invalidate();
    }

    /** Fixes the Y axis to run from min (bottom) to max (top). */
    public void setRangeY(float min, float max) {
        rangeYSet = true;
        rangeMinY = min;
        rangeMaxY = max;
        invalidate();
    }

    /** Fills the area under the line at this index; an index with no line fills nothing. */
    public void setLineToFill(int index) {
        lineToFill = index;
        invalidate();
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        this.listener = listener;
    }

    // ------------------------------------------------------------------ geometry

    private float minX() {
        float min = Float.MAX_VALUE;
        for (Line line : lines) for (LinePoint p : line.getPoints()) min = Math.min(min, p.getX());
        return min == Float.MAX_VALUE ? 0 : min;
    }

    private float maxX() {
        float max = -Float.MAX_VALUE;
        for (Line line : lines) for (LinePoint p : line.getPoints()) max = Math.max(max, p.getX());
        return max == -Float.MAX_VALUE ? 0 : max;
    }

    private float minY() {
        if (rangeYSet) return rangeMinY;
        float min = Float.MAX_VALUE;
        for (Line line : lines) for (LinePoint p : line.getPoints()) min = Math.min(min, p.getY());
        return min == Float.MAX_VALUE ? 0 : min;
    }

    private float maxY() {
        if (rangeYSet) return rangeMaxY;
        float max = -Float.MAX_VALUE;
        for (Line line : lines) for (LinePoint p : line.getPoints()) max = Math.max(max, p.getY());
        return max == -Float.MAX_VALUE ? 0 : max;
    }

    private float padding() {
        return 8 * density;
    }

    private float left() {
        return getPaddingLeft() + padding();
    }

    private float right() {
        return getWidth() - getPaddingRight() - padding();
    }

    private float top() {
        return getPaddingTop() + padding() + (showMinAndMaxValues ? textSize : 0);
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - padding();
    }

    private float screenX(float x, float minX, float maxX) {
        float span = maxX - minX;
        if (span == 0) return (left() + right()) / 2;
        return left() + (x - minX) / span * (right() - left());
    }

    private float screenY(float y, float minY, float maxY) {
        float span = maxY - minY;
        if (span == 0) return bottom();
        return bottom() - (y - minY) / span * (bottom() - top());
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = minX(), maxX = maxX(), minY = minY(), maxY = maxY();

        if (showHorizontalGrid) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1, density / 2));
            paint.setColor(gridColor);
            paint.setAlpha(60);
            for (int i = 0; i <= GRID_SECTIONS; i++) {
                float y = top() + (bottom() - top()) * i / GRID_SECTIONS;
                canvas.drawLine(left(), y, right(), y, paint);
            }
            paint.setAlpha(255);
        }

        if (lineToFill >= 0 && lineToFill < lines.size()) {
            Line line = lines.get(lineToFill);
            if (line.getSize() > 0) {
                path.reset();
                LinePoint first = line.getPoint(0);
                path.moveTo(screenX(first.getX(), minX, maxX), bottom());
                for (LinePoint p : line.getPoints()) {
                    path.lineTo(screenX(p.getX(), minX, maxX), screenY(p.getY(), minY, maxY));
                }
                path.lineTo(screenX(line.getPoint(line.getSize() - 1).getX(), minX, maxX), bottom());
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getColor());
                paint.setAlpha(50);
                canvas.drawPath(path, paint);
                paint.setAlpha(255);
            }
        }

        for (Line line : lines) {
            paint.setColor(line.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            for (int i = 1; i < line.getSize(); i++) {
                LinePoint a = line.getPoint(i - 1), b = line.getPoint(i);
                canvas.drawLine(screenX(a.getX(), minX, maxX), screenY(a.getY(), minY, maxY),
                        screenX(b.getX(), minX, maxX), screenY(b.getY(), minY, maxY), paint);
            }
            if (line.isShowingPoints()) {
                for (LinePoint p : line.getPoints()) {
                    float x = screenX(p.getX(), minX, maxX), y = screenY(p.getY(), minY, maxY);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(line.getColor());
                    canvas.drawCircle(x, y, 4 * density, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, 2 * density, paint);
                }
            }
        }

        if (showMinAndMaxValues) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            canvas.drawText(format(maxY), left(), top() - paint.descent(), paint);
            canvas.drawText(format(minY), left(), bottom() - paint.descent(), paint);
        }
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    // ------------------------------------------------------------------ taps

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float minX = minX(), maxX = maxX(), minY = minY(), maxY = maxY();
            float reach = 20 * density;
            float best = reach * reach;
            int bestLine = -1, bestPoint = -1;
            for (int l = 0; l < lines.size(); l++) {
                Line line = lines.get(l);
                for (int i = 0; i < line.getSize(); i++) {
                    LinePoint p = line.getPoint(i);
                    float dx = screenX(p.getX(), minX, maxX) - event.getX();
                    float dy = screenY(p.getY(), minY, maxY) - event.getY();
                    float d = dx * dx + dy * dy;
                    if (d <= best) {
                        best = d;
                        bestLine = l;
                        bestPoint = i;
                    }
                }
            }
            if (bestLine >= 0) {
                listener.onClick(bestLine, bestPoint);
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
