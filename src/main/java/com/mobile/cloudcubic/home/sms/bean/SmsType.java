/*
 * Holds a kind's id, its chip text and whether it is chosen.
 */
package com.mobile.cloudcubic.home.sms.bean;

/**
 * One kind of the record filter chips (all, or one kind of recharge or use).
 */
public class SmsType {
    public int id;
    public String name;
    public boolean isSelect;
}
