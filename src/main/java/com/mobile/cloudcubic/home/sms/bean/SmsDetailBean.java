/*
 * Public fields of one record, with the send time as text and the counts as ints.
 */
package com.mobile.cloudcubic.home.sms.bean;

/**
 * One message or recharge record.
 */
public class SmsDetailBean {
    public int id;
    public String title;
    public String content;
    public String sendTime;
    public int sendCount;
    public int amount;
}
