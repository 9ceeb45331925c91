/*
 * A plain View with only the two constructors needed to build it in code or from a layout.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plotting area of a statement's line chart, beside its LineChartLeftView axis.
 * BossBoardListAdapter takes it as a parameter but draws its lines with a LineGraph, so it holds
 * no data of its own.
 */
public class LineChartView extends View {

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
