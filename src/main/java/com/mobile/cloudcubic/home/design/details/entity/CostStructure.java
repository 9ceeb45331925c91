/*
 * Serializable, so a row can be passed whole in an Intent or Bundle. No field has a default, so an
 * unset string is null, and the amounts are held as strings.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import java.io.Serializable;

/**
 * One row of an account or cost list: a name, an amount and its remark.
 */
public class CostStructure implements Serializable {
    public int id;
    public String name;
    public String money;//金额
    public String remark;
    public String costInfo;
    public int hireId;
    public String hirePurchase;
    public int isChose;//是否选中
    public int platformAccount;
    public int postId;
    public String postStr;
    public String quota;
    public String balance;
    public String changeLimit;
    public String usePrice;
}
