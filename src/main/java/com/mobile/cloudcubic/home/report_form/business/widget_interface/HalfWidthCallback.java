package com.mobile.cloudcubic.home.report_form.business.widget_interface;

/**
 * Chooses the half width of one layer of a FunnelChartView.
 */
public interface HalfWidthCallback {
    /**
     * @param defHalfWidth the half width the chart would give the layer by itself (px)
     * @param listSize     the number of layers
     * @param position     the layer, 0 at the top
     * @return the half width to draw (px)
     */
    float getHalfStrategy(float defHalfWidth, int listSize, int position);
}
