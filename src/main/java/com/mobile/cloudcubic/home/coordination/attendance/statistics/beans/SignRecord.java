/*
 * A plain holder filled from the server's JSON. The adapters read its public fields directly, with
 * no accessors or checks. Both lists start empty rather than null, so a parser can append without
 * a null test. Either list can still be replaced with null, and PunchTheClockAdapter checks
 * mImageList for that.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One punch of the day's attendance (or one approval form that can be started from it, or one
 * field visit in progress): its kind and state, times, place, remark and pictures, the
 * exception it shows and the approval form an exception is settled with.
 */
public class SignRecord {
    public int id;
    /**
     * PunchTheClockAdapter shows 更新打卡 only when this is 2.
     */
    public int signType;//打卡类型
    public int isShowLine;
    public int exceptiontype;//1：可发起审批
    public String exceptionIcon;
    public String exceptionStr;
    public String exceptionFontColor;
    public String exceptionBackColor;
    public String signDateStr;
    public String workSignDate;
    /**
     * Kept apart from id, which is the record's own number.
     */
    public int idd;//审批表单id
    public int isFrontWork;
    public int signCardTomorrowTime;
    public String fromId;
    public String workFlowName;
    public int workFlowInfoCount;
    public String memoStr;
    public String timeStr;
    public int isInnerSign;
    /**
     * When non-empty, 查看详情 is offered; memoStr is the text shown in the row.
     */
    public String memo;//打卡备注
    public int signState;
    public String signStateStr;
    public String signBlockStr;
    public String signBlockColor;
    public String signStateRemark;
    public String signDate;
    public String signAddress;
    public String signStateColor;
    public String workOverApplyMsg;
    /**
     * Rows with 1 show their texts but no buttons.
     */
    public int isnoSign;//1：旷工
    public String userName;//外勤：拜访的客户
    public double latitude;//外勤：签到纬度
    public double longitude;//外勤：签到经度
    /**
     * A non-empty list also makes 查看详情 appear.
     */
    public ArrayList<String> mImageList = new ArrayList<>();
    public List<FlowLayoutEntity> lables = new ArrayList<>();
}
