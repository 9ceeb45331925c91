/*
 * Plain data holder for one filter field of the customer screen: flags and counts describing the
 * field, with its selectable options in mScreenList.
 */
package com.mobile.cloudcubic.home.customer.entity;

import java.util.List;

public class AllCustomerEntity {

    /**
     * 是否是扩展字段 1是，0否
     */
    public int isExtend;
    /**
     * 字段名称
     */
    public String name;
    public int number;//字段筛选总数量
    public String moduleIDStr;
    /**
     * 扩展字段内容
     */
    public int CustomFieldId;
    /**
     * 是否是日期类型，1是，0否
     */
    public int CustomFieldType;
    /**
     * 扩展字段多选还是单选，0=单选，1=多选 isMultipleChoice，用于下拉筛选判断
     */
    public int isMultipleChoice;
    /**
     * 扩展字段下拉选项总行数 CustomFieldNumber
     */
    public int CustomFieldNumber;
    /**
     * 默认为正常字段，1为扩展字段
     */
    public int  isCustomField;
    /**
     * Options offered for this field; public and never initialised here, so it stays null until
     * something assigns it.
     */
    public List<ChangeScreen> mScreenList;
}
