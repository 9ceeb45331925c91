/*
 * Plain holder for one policy row; InsuranceAdapter shows each string as given, after its label.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.adapter;

/**
 * A project's insurance policy, as the insurance list shows it.
 */
public class Insurance {
    public int id;
    public String name;//保险公司
    public String statusStr;
    /**
     * Given to Color.parseColor, for example "#FF0000"; a value it rejects is ignored.
     */
    public String statusFontColor;
    public String certificate;//保单号
    public String date;//起保日期
    public String period;//保险期间
    public String premium;//责任险
    public String works;//安装工程险
    public String total;//总保费
    public String insurancePhone;//保险公司电话
    public String insuranceFileUrl;//保单文件
}
