/*
 * Public fields only, with no logic; Serializable, so a pair can be put in an Intent or Bundle,
 * and the two halves are kept in matching field pairs.
 */
package com.mobile.cloudcubic.home.report_form.entity;

import java.io.Serializable;

/**
 * One pair of bars (or one legend entry) of a business report chart: the two names, sizes and
 * colours, the highlight behind each half ("#00000000" when not chosen, "#000000" when chosen),
 * which half was tapped (isClick, isClick1), and the value and share shown for it.
 */
public class DataSourceChart implements Serializable {
    public int id;
    public String name;
    public String name1;
    public int width;
    public int width1;
    public int height;
    public int height1;
    public String color;
    public String color1;
    /**
     * Both halves start with the not-chosen highlight, so a new pair shows no choice.
     */
    public String colorback = "#00000000";
    public String colorback1 = "#00000000";
    public int isClick;
    public int isClick1;
    public int isProportion;
    public int count;
    public String proportion;
}
