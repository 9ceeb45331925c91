/*
 * A plain holder for one day group; the adapter shows day and year as its header and lists mList
 * below them.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

import java.util.List;

/**
 * One day of the field sign-in records: its day, month (year) and date (time, the key rows are
 * grouped by) with that day's sign-ins.
 */
public class FieldSignRecord {
    public String day;//日
    public String year;//年月
    public String time;//日期
    public List<FieldSignRecordChild> mList;
}
