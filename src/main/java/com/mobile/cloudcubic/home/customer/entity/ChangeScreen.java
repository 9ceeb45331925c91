package com.mobile.cloudcubic.home.customer.entity;

import java.util.List;

/**
 * 客户档案信息页面相关筛选字段
 */

public class ChangeScreen {
    /**
     * 字段的ID
     */
    public int id;
    public int state;//1是总部
    public String name;//状态名称
    public String count;//状态总数量
    /**  0 为"全部" -1为 "自定义"*/
    public String ids;//员工ID
    public String nameTx;//员工名称
    public String type;//0是不跟进，1是协助
    public int isCheckTime;
    public int typeNumber;
    public String companyCode;//公司编号
    /**
     * Nested list of the same type, so one filter entry can carry a second level of choices.
     */
    public List<ChangeScreen> userList;//员工的list
    public int numberCount;
    public int CustomFieldId;
    public String CustomFieldHint;
}
