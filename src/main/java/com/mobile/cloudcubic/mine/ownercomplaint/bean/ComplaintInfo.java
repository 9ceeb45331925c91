/*
 * Plain data for one row of the owner-complaint list, read by ServiceComplaintHomeAdapter. Strings
 * stay null and ints 0 until set.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.bean;

/**
 * One owner complaint (feedback) of ServiceComplaintHomeFragment's list.
 */
public class ComplaintInfo {
    public int id;
    public int projectid;
    /** zhaiyao: the complaint's summary */
    public String content;
    /** createTime */
    public String time;
    /** status: 0 pending, 1 in hand, 2 finished, 3 replied */
    public int statusid;
    /** pjstatus: 1 once rated */
    public int pjstatus;
    /** strstatus: the status as text */
    public String statusStr;
    /** strpj: the rating state as text */
    public String strpj;
}
