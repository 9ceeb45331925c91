/*
 * Plain holder keeping every value, amount included, as a string, so no number handling happens
 * here.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

/**
 * One payment made on a labour-cost bill.
 */
public class PayInfo {
    public String payDate;
    public String payOrder;
    public String payUserMobile;
    public String payName;
    public String realPrice;
}
