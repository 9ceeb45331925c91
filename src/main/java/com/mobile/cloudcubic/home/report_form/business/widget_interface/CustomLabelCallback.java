package com.mobile.cloudcubic.home.report_form.business.widget_interface;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the label of one layer of a FunnelChartView in place of the chart's own.
 */
public interface CustomLabelCallback {
    /**
     * @param canvas      the chart's canvas
     * @param mPaintLabel the chart's label paint (its text size set)
     * @param pointX      where the label starts, right of the layer
     * @param pointY      the label's baseline, at the layer's middle
     * @param position    the layer, 0 at the top
     */
    void drawText(Canvas canvas, Paint mPaintLabel, float pointX, float pointY, int position);
}
