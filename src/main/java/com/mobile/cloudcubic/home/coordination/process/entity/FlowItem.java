/*
 * Gathers everything the screens show about one flow step in a single object with public fields
 * and no methods. Callers fill it field by field, so strings stay null and numbers stay 0 until
 * they are set.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of an approval flow: its approver, state, opinion, attachments and replies.
 */
public class FlowItem {
    public int myworkflowid;
    public int workFlowNode;
    public int workFlowSetup;
    public int auditUserId;//审批人ID
    public int userListType;
    public String userName;//审批人
    public String headUrl;
    public String NodeName;//节点名称
    public String addtime;//审批时间
    public String ApprovalIdea;//审批意见
    public int approvalIdeaId;
    public int isAudit;
    public int isCurrentNode;//是否当前节点
    public int isChonseNode;
    public int setUpType;
    public int myWorkFlowInfoStatus;
    public String confirmStr;
    public String confirmStrcolor;
    public String confirmStrbgcolor;
    public String guide;//指引
    public String inputStr;
    public String signImg;//签名图片
    public String transferStr;
    public String noteApproverStr;
    public String noteNoticeStr;
    public String waitDateStr;
    public int imgSum;
    /**
     * Unlike the collections below, this array has no initial value and is null until assigned, so
     * readers must check it.
     */
    public String[] imagePath;
    /**
     * These four collections are created with the object, so they can be appended to at once and
     * are never null unless reassigned.
     */
    public ArrayList<PicsItems> imageRowsPath = new ArrayList<>();
    public ArrayList<String> mResults = new ArrayList<>();
    public List<FlowLayoutEntity> labels = new ArrayList<>();
    public ArrayList<Replys> replysList = new ArrayList<>();
}
