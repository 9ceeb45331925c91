package com.mobile.cloudcubic.home.customer.entity;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 客户列表信息 待阅读 status 0算今日 1算明天
 * 发起协同 0/1回退成功/2评论成功 followid状态每一次发生协同再改变一次
 * 确定合作 isCooperation是否合作0/1否/是 isExpired是否过期0/1未/过期
 * 发起指派 -2回退成功 0否 1是 | isread是否评论0/1否/是  treasureIDint宝藏id名称
 */
public class AllCustomerList implements Serializable {

    /**
     * Serializable with no serialVersionUID, so adding, removing or retyping fields changes the
     * computed version and breaks reading copies serialized earlier.
     */
    public int id, custSum, paiDanStatu, status, treasureId, projectType;
    /**
     * isCooperation 0否 1是
     * isExpired 0 过期 1 未过期
     */
    public int isReach, isExpired, isManager, isCooperation;

    /** isShow和isSelect 客户批量操作 0 不显示 1显示 可以由于楼盘为空时，需要插入地址*/
    public int isShow, isSelect;

    /**
     * 同步工作表为0 默认为1
     */
    public int custTypeInt;

    /**
     * negotiateCount 客户跟进数 0不显示 大于0个数+1 小于0不显示 + 号 ，显示红色
     */
    public int negotiateCount;

    public String time, statusStr, projectName, customerName, letterTime, cooperationStr, custType, jlName, blanceTime;
    public String customerMobile, design, Latitude, service, area, gcName, measure, realPrice, allPrice, business;
    public String negotiate, stress, statusbackcolor, statusfontcolor, bgcolor, reportDesign, reportService, companyname;
    public String companycode, isRead, exName, dayOrTime, createName, Longitude;
    /**
     * Serializing this object also serializes this list, so the list and every FlowLayoutEntity in
     * it must be serializable.
     */
    public List<FlowLayoutEntity> lables;
}
