/*
 * Public fields with no logic; prices are held both as text and as doubles, and isSelect marks the
 * package chosen in a list.
 */
package com.mobile.cloudcubic.home.sms.bean;

/**
 * One recharge package of the monitor interface account: its price (money and the amount paid),
 * how many uses it gives, the discount and extra uses, the hint shown ("N元得M次"), and whether
 * it is the chosen one.
 */
public class ReChargeTypeNew {
    public int type;
    public String price;
    public String smsCount;
    public String hintStr;
    public String youhui;
    public int count;
    public int youhuiCount;
    public double jinqian;
    public double zfjinqian;
    public boolean isSelect;
}
