/*
 * Holds a column name and its state; Serializable, so a configuration can be passed between
 * screens.
 */
package com.mobile.cloudcubic.home.report_form.entity;

import java.io.Serializable;

/**
 * One column of a report's page configuration: its name and its state (1 fixed, always shown;
 * 2 shown; 0 hidden).
 */
public class PageEntity implements Serializable {
    public String name;
    public int state;
}
