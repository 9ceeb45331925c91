/*
 * Stand-in for HoloGraphLibrary (com.echo.holographlibrary.PieGraph): a view that draws the slices
 * it is given (onDraw with a Canvas) as a ring of the set thickness, each slice's share of the
 * circle being its value over the sum of the values, clockwise from the top; a tap on a slice is
 * told to the OnSliceClickedListener. Written from this app's callers.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PieGraph extends View {

    /** Told the index of the tapped slice. */
    public interface OnSliceClickedListener {
        void onClick(int index);
    }

    private final ArrayList<PieSlice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int thickness;
    private OnSliceClickedListener listener;

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        thickness = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    /** The ring's width in pixels; 0 or at least the radius draws a full pie. */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        invalidate();
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        this.listener = listener;
    }

    private float total() {
        float total = 0;
        for (PieSlice slice : slices) total += Math.max(0, slice.getValue());
        return total;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(w, h) / 2);
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private boolean isRing() {
        return thickness > 0 && thickness < radius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = total();
        float radius = radius();
        if (total <= 0 || radius <= 0) {
            return;
        }
        boolean ring = isRing();
        float r = ring ? radius - thickness / 2f : radius;
        oval.set(centerX() - r, centerY() - r, centerX() + r, centerY() + r);
        paint.setStyle(ring ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(ring ? thickness : 0);
        float start = -90;
        for (PieSlice slice : slices) {
            float sweep = Math.max(0, slice.getValue()) / total * 360f;
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, start, sweep, !ring, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index >= 0) {
                listener.onClick(index);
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

    private int sliceAt(float x, float y) {
        float total = total();
        float radius = radius();
        float dx = x - centerX(), dy = y - centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (total <= 0 || distance > radius || (isRing() && distance < radius - thickness)) {
            return -1;
        }
        // Angle clockwise from the top, 0..360.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) angle += 360;
        float start = 0;
        for (int i = 0; i < slices.size(); i++) {
            float sweep = Math.max(0, slices.get(i).getValue()) / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}
