/*
 * Plain data holder for one tab. The count text defaults to an empty string rather than null, and
 * name stays null with the no-argument constructor.
 */
package com.mobile.cloudcubic.widget.entity;

/**
 * One tab of an EnhanceTabLayout: its name, an optional count text and an id.
 */
public class EnhanceTab {
    public int id;
    public String name;
    public String hint_Count_Str = "";//数量提示

    public EnhanceTab() {
    }

    public EnhanceTab(String name) {
        this.name = name;
    }
}
