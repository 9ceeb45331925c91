/*
 * hireMoney starts at "0" and the other strings start empty, so a new period binds without null
 * checks. The three computed doubles stay 0 until set.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * One period of a receivables plan: its name, ratio (hirePurchase, a percentage without "%"),
 * amount (hireMoney), remark, the period id fixed fees are tied to (hireId), and the computed
 * installment (fqMoeny), fixed (gdMoeny) and total (hjMoeny) amounts.
 */
public class ProportionInfo {
    public int id;
    public String Proportion = "";//分期名称
    public String remark = "";//备注
    public String hireMoney = "0";//金额
    public String hirePurchase = "";//比例
    public int hireId;//期数id
    public double fqMoeny;//分期金额
    public double gdMoeny;//固定金额
    public double hjMoeny;//合计
    public int isInputPurchase;//1: 输入比例时金额随比例重算
}
