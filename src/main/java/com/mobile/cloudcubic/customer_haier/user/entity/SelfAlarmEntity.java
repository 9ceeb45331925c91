/*
 * Holds one alarm item as public fields with no logic of its own. Each field stays 0 or null until
 * a caller sets it, and type, typeStr and statusbackcolor give the same kind as a number, a text
 * and a colour.
 */
package com.mobile.cloudcubic.customer_haier.user.entity;

/**
 * One alarm item of a project's self-alarm detail (SelfAlarmDetailsActivity): a node missing its
 * material, or an exception (1 a node, 2 a delay, 3 a change) with its delay figures.
 */
public class SelfAlarmEntity {
    public int id;
    public String name;
    /** the exception's kind: 1 node, 2 delay, 3 change */
    public int type;
    /** the badge colour of the kind, "#aarrggbb" */
    public String statusbackcolor;
    /** the kind as text */
    public String typeStr;
    /** createTime */
    public String time;
    public String days;
    public String delayBeginTime;
    public String delayPlansToStart;
    public String delayPlanedCompletion;
}
