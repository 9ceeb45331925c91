/*
 * A plain holder with public fields whose strings default to empty, so a missing value shows as
 * blank. The same class serves list rows and menu entries, so a menu entry leaves the list fields
 * at their defaults.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * One contract of a project's contract list (ContractManagementNew.ashx?action=list rows), or one
 * entry of the "create which contract" menu (createTypeRows: name, type, isHidePayPlanBtn).
 */
public class ContractList {
    public int id;
    public String name = "";//合同名称
    public String contractName = "";
    public int type;//合同类型
    public int status;//0未签订 1待签订 2履行中 3已完成 4无效
    public String statusStr = "";
    public String clientContractCode = "";//编号
    public String price = "";//金额
    public String createTime = "";
    public int isDel;
    public int isEdit;//是否可以编辑
    public int isAudit;//是否可审核
    public int isShowesign;//是否显示电子签章状态
    public int isShowMoney;//是否显示金额
    public int esignStatus;//电子签章状态 0未签署 1签署中 2签署完成
    public String esignStatusStr = "";
    public int isHidePayPlanBtn;//创建时是否隐藏收款计划按钮
}
