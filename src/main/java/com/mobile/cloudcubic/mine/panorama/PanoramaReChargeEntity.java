package com.mobile.cloudcubic.mine.panorama;

/**
 * One recharge option of PanoramaRechargeActivity: its price, how many panoramas it buys and what
 * is paid for it.
 */
public class PanoramaReChargeEntity {
    /** money, as text (may carry a yen sign) */
    public String price;
    /** getsmsnumber: what the option buys, as text */
    public String smsCount;
    /** getnumberbymoney: the struck-through original price text */
    public String hintStr;
    /** 1-based position in the list */
    public int type;
    /** amount paid through WeChat */
    public double jinqian;
    /** amount paid through Alipay */
    public double zfjinqian;
    /** number of panoramas */
    public int count;
    /** youhui: the discount label, empty for none */
    public String isDiscount;
}
