/*
 * Holds one index card's values as public fields; Serializable, so a card can be put in an Intent
 * or Bundle.
 */
package com.mobile.cloudcubic.home.report_form.entity;

import java.io.Serializable;

/**
 * One data index of a business report (a card of the index pages): its name, its count, and its
 * comparison with the last period. isProportion 1 marks a ratio.
 */
public class DataIndex implements Serializable {
    public int id;
    public String name;
    public String countStr;
    public String proportionStr;
    public int isProportion;
}
