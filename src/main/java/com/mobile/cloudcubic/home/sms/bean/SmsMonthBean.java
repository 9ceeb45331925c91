/*
 * Groups a month's records under its date; beanList starts empty, so records can be added at once.
 */
package com.mobile.cloudcubic.home.sms.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one month.
 */
public class SmsMonthBean {
    public String date;
    public String getCount;//月合计
    public List<SmsDetailBean> beanList = new ArrayList<>();
}
