/*
 * Plain holder for one report row, filled field by field by the screens that show it. reachState
 * holds text for display, while isReach and isExpired are 0 or 1 flags.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * One report (报备) of a customer: when it was made and by whom, when the customer was expected
 * and when they reached the store. The store-visit list reuses the same fields for its own
 * columns (visit time, service, designer).
 */
public class ReportHistory {
    public int id;
    public String createTime;
    public String treasureDate;
    public String reachDate;
    /**
     * Text for display; isReach below is the flag to test in code.
     */
    public String reachState;
    public String userName;
    public String treasureUserName;
    public String remark;
    /** 1 once the customer has reached the store. */
    public int isReach;
    public int treasureId;
    /** 1 when the report has expired. */
    public int isExpired;
}
