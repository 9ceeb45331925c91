/*
 * Plain holder for one report entry: its name, id and url, plus the raw filter values read from
 * the report list.
 */
package com.mobile.cloudcubic.home.custom_report;

public class CustomReport {
    public String name;
    public String id;
    public String url;
    public String Store;//":"仓库","Supplier":"供应商",
    public String Supplier;
    public String project;//":"项目"
    public String Goods;//":"商品",
    public String Internal;//":"内部用户",
    public String Stuff;//":"员工
}
