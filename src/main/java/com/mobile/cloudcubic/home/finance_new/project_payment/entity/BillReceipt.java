/*
 * Carries one bill receipt or source document row as plain public fields with no logic of its own.
 * Being Serializable, every field added must itself be serializable.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.entity;

import java.io.Serializable;

public class BillReceipt implements Serializable {

    /**
     * The String fields through refunded are preformatted text that the adapters put straight into
     * views.
     */
    public String title;
    public String statusStr;
    public String color;
    public String numberStr;
    public String name;
    public String money;
    public String paidStr;
    public String VATAmountStr;
    public String unpaidStr;
    public String preparerStr;
    public String apply;
    public String refunded;

    public int id;
    public int cId;
    public String allprice;
    public String savePrice;
    public int projectId;
    public String projectName;
    public int byType;
    public String receivablePrice;
    public String takeReceivablePrice;
    public String takeDiscountPrice;
    public int level;
    public String remark;
    /**
     * Only 1 marks the row as selected in the source document adapters.
     */
    public int isChose;

    public String takeNoPrice;
    public String takeRealPrice;
    public int isShowYSHXBtn;//是否显示应收核销按钮（0不显示1显示）
    public int gatheringType;
    public int dataId;
    public int sqr;
    public double thisOrderMoney;
    public double discountPrice;
    public int projectGathering;
    public double thisInputMoney;
}
