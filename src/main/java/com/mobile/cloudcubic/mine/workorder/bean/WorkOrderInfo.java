/*
 * Plain public fields for one work-order row; unset strings stay null and ints 0.
 */
package com.mobile.cloudcubic.mine.workorder.bean;

/**
 * One work order of a customer's list: its text, date and status.
 */
public class WorkOrderInfo {
    public int id;
    public String content;
    public String time;
    /** the status as text */
    public String stastus;
    /** 0 to 4, picks the badge colour */
    public int statusid;
}
