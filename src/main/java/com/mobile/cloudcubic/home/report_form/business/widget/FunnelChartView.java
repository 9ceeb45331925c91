/*
 * Draws stacked trapezoid layers sized to the view and turns taps into a layer index. setChartData
 * copies the entries and clears the mark, and onMeasure gives each layer a default height. onDraw
 * computes each layer's top and bottom half widths through halfWidth, then paints the shape, the
 * mark and the label. onTouchEvent uses layerAt, which uses the same layer height as onDraw, to
 * find the tapped layer. selected is the only state shared between touch handling and drawing.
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

import com.mobile.cloudcubic.home.report_form.business.widget_interface.CustomLabelCallback;
import com.mobile.cloudcubic.home.report_form.business.widget_interface.HalfWidthCallback;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A layered chart (FunnelShapeView): one layer per entry, top to bottom in list order, each a
 * trapezoid centred on the left part of the view, in the entry's colour, with its label to the
 * right. A layer's half width is the chart's own (growing from the top layer to the bottom one)
 * unless a HalfWidthCallback chooses it. A tap on a layer marks it (drawn with a dark frame) and
 * tells FunnelClick its position and the raw screen point; a tap beside every layer tells -1.
 * setClear removes the mark.
 */
public class FunnelChartView extends View {

    /** Told of a tap: the layer (or -1) and the raw screen point. */
    public interface FunnelClick {
        void onClick(int position, int x, int y);
    }

    private static final String DEFAULT_COLOR = "#386fa8";

    private final List<DataSourceTreeBar> mList = new ArrayList<>();
    private final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HalfWidthCallback halfWidthCallback;
    private CustomLabelCallback labelCallback;
    private FunnelClick onFunnelClick;
    /**
     * Index into mList, or -1 when no layer is marked; reset by setChartData and by setClear.
     */
    private int selected = -1;

    public FunnelChartView(Context context) {
        this(context, null);
    }

    public FunnelChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layerPaint.setStyle(Paint.Style.FILL);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.parseColor("#3e3a39"));
        markPaint.setStrokeWidth(dp(2));
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        labelPaint.setColor(Color.parseColor("#3e3a39"));
    }

    /** The layers to draw, and the half width chooser (may be null). */
    public void setChartData(List<DataSourceTreeBar> list, HalfWidthCallback callback) {
        // The entries are copied into the view's own list, so later changes to the caller's list
        // show only after another call.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        halfWidthCallback = callback;
        selected = -1;
        // requestLayout is needed because the default height depends on the number of entries.
        requestLayout();
        invalidate();
    }

    /** Draws each layer's label through callback instead of the entry's name. */
    public void addCustomLabelCallback(CustomLabelCallback callback) {
        labelCallback = callback;
        invalidate();
    }

    public void setOnFunnelClick(FunnelClick click) {
        onFunnelClick = click;
    }

    /** Removes the mark of a tapped layer. */
    public void setClear() {
        selected = -1;
        invalidate();
    }

    /** The marked layer, or -1. */
    public int getSelected() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 36 dp per layer, and at least one layer's worth when empty: 4 entries and no padding
        // give 144 dp. An exact height from the parent overrides this.
        int height = (int) (Math.max(mList.size(), 1) * dp(36) + getPaddingTop() + getPaddingBottom());
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    private float halfWidth(int position, float maxHalf) {
        // Linear growth: with 4 layers and maxHalf 100, the half widths are 25, 50, 75 and 100.
        float def = maxHalf * (position + 1) / mList.size();
        return halfWidthCallback == null ? def : halfWidthCallback.getHalfStrategy(def, mList.size(), position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mList.isEmpty()) {
            return;
        }
        float top = getPaddingTop();
        // The layers share the padded height evenly, so any measured height works; layerAt uses
        // the same formula, so taps match what is drawn.
        float layerHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mList.size();
        // The shape is centred at 30% of the width and reaches at most 28% on each side, leaving
        // the right part for labels, which start 12 dp past the widest point.
        float centerX = getWidth() * 0.3f;
        float maxHalf = getWidth() * 0.28f;
        float gap = dp(2);
        for (int i = 0; i < mList.size(); i++) {
            float half = halfWidth(i, maxHalf);
            // The bottom edge meets the next layer's top width. The last layer widens by half its
            // own growth step: halves 25, 50, 75, 100 give 100 + (100 - 75) / 2 = 112.5, and a
            // single layer of half 100 gives 150.
            float nextHalf = i + 1 < mList.size() ? halfWidth(i + 1, maxHalf) : half + (half - (i > 0 ? halfWidth(i - 1, maxHalf) : 0)) / 2;
            float y0 = top + layerHeight * i;
            // Each layer stops 2 dp short of the next one, leaving a gap.
            float y1 = y0 + layerHeight - gap;
            Path path = new Path();
            path.moveTo(centerX - half, y0);
            path.lineTo(centerX + half, y0);
            path.lineTo(centerX + nextHalf, y1);
            path.lineTo(centerX - nextHalf, y1);
            path.close();
            // A missing or malformed colour falls back to DEFAULT_COLOR through parse.
            layerPaint.setColor(parse(mList.get(i).color));
            canvas.drawPath(path, layerPaint);
            if (i == selected) {
                canvas.drawPath(path, markPaint);
            }
            float labelX = centerX + maxHalf + dp(12);
            // drawText places the baseline, so adding a third of the text size brings the text
            // near the layer's vertical middle.
            float labelY = (y0 + y1) / 2 + labelPaint.getTextSize() / 3;
            if (labelCallback != null) {
                labelCallback.drawText(canvas, labelPaint, labelX, labelY, i);
            } else if (mList.get(i).name != null) {
                canvas.drawText(mList.get(i).name, labelX, labelY, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting counts; returning true for every action keeps ACTION_UP coming
        // to this view after the down.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int position = layerAt(event.getY());
            // A tap outside all layers sets -1, which also clears the mark.
            selected = position;
            invalidate();
            if (onFunnelClick != null) {
                onFunnelClick.onClick(position, (int) event.getRawX(), (int) event.getRawY());
            }
            // Lets any OnClickListener and accessibility see the tap as a click.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The layer at height y of the view, or -1 above or below every layer. */
    public int layerAt(float y) {
        if (mList.isEmpty()) {
            return -1;
        }
        float layerHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mList.size();
        if (layerHeight <= 0) {
            return -1;
        }
        // Only y is checked, so a tap within a layer's band but beside its shape still picks it;
        // e.g. height 400, 4 layers, no padding: y 250 gives 250 / 100 = 2.
        int position = (int) ((y - getPaddingTop()) / layerHeight);
        // y above the top padding is tested separately, because the int cast turns values between
        // -1 and 0 into 0.
        return y < getPaddingTop() || position >= mList.size() ? -1 : position;
    }

    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.parseColor(DEFAULT_COLOR);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
