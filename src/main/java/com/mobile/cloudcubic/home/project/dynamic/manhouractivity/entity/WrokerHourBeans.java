/*
 * Holds one worker-hours record: who, which trade, when, how long, and unit and total price.
 * Everything is kept as text except the id.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import java.io.Serializable;

public class WrokerHourBeans implements Serializable {
    public int id;
    public String dateTime;
    public String stockerName;
    public String totalPrice;
    public String unitPrice;
    public String userName;
    public String workTime;
}
