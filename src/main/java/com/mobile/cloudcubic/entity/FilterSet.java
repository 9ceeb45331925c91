/*
 * A bare holder with no logic of its own; id and state start at 0, and key and value at null,
 * until a caller sets them.
 */
package com.mobile.cloudcubic.entity;

/**
 * One entry of a list screen's filter summary: the filter's name (key), its chosen value and
 * whether it is the selected entry.
 */
public class FilterSet {
    public int id;
    public int state;//1 选中
    public String key;//筛选项名称
    public String value;//筛选项取值
}
