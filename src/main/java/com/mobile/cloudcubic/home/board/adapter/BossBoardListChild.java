/*
 * A data holder for one chart series, filled field by field by its readers.
 */
package com.mobile.cloudcubic.home.board.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a boss board chart (a BossBoardList card): its name, its value ("num") and second
 * value ("num2") for the pie and bar charts, and its points ("data") for the line chart.
 */
public class BossBoardListChild {
    public int id;
    public String name;
    public float num;
    public float num1;
    /**
     * Starts as an empty list, never null unless it is replaced.
     */
    public List<Float> dataList = new ArrayList<>();
}
