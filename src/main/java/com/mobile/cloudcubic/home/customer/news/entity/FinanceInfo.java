/*
 * Plain data row with no logic. platformList starts as an empty list rather than null;
 * FinancePlatformInfoAdapter joins it into one line of text.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a finance table: names and amounts as display text.
 */
public class FinanceInfo {
    public int id;
    public String name;
    public String contractname;
    public String receivable;//应收
    public String paid;//已收
    public String unpaid;//未收
    public String discount;
    public int isUnpaid;
    public List<String> platformList = new ArrayList<>();
}
