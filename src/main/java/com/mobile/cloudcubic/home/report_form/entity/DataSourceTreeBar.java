/*
 * Public fields with two constructors; Serializable, so bars and cells can be passed in an Intent
 * or Bundle.
 */
package com.mobile.cloudcubic.home.report_form.entity;

import java.io.Serializable;

/**
 * One bar of a business report's bar, ring, funnel or curve chart, and one cell of the report's
 * details table: its name (the cell text), colour, value (barCount), share text, unit, whether
 * it is a ratio (isProportion 1) and its sort (1 descending, 2 ascending, other none).
 */
public class DataSourceTreeBar implements Serializable {
    public int id;
    public String name;
    public String color;
    public String proportionStr;
    /**
     * A double, so fractional values and ratios keep their decimals.
     */
    public double barCount;
    public int isProportion;
    public String unit;
    public int sort;

    /**
     * Leaves every field at its default: null text, value 0 and sort 0, which means no sort.
     */
    public DataSourceTreeBar() {
    }

    /** A table cell showing name. */
    public DataSourceTreeBar(String name) {
        this.name = name;
    }
}
