/*
 * Plain public fields with no logic: whatever builds an instance fills them, and views read them
 * directly. Money values (amount, costPrice, costRate) and changePayNumber stay strings, so they
 * display as given and need parsing before any arithmetic. The status is held three ways: code,
 * label text, and its text and background colours as strings.
 */
package com.mobile.cloudcubic.home.project.change.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * One change order (change, negotiation or visa) as the change list and the owner's confirmation
 * details show it: name, status and its colours, the amounts, who made it and when, the
 * approval flow it is in, its e-signature state and its pictures.
 */
public class ChangeListEntity {
    public int id;
    public String name;
    /** status code */
    public int statu;
    public String statuStr;
    public String statusfontcolor;
    public String statusbackcolor;
    public String amount;
    public String costPrice;
    public String costRate;
    public String changePayNumber;
    public String remark;
    /** avatar of the maker */
    public String avatar;
    /** the maker */
    public String userName;
    /** the contract the change belongs to */
    public String contractAssociation;
    public String createTime;
    /** the approval node the change stands at */
    public String nodeName;
    /** 0 when the change is in no approval flow */
    public int myWorkFlowId;
    /** 1 when the e-signature state is shown */
    public int isShowesign;
    public int esignStatus;
    public String esignStatusStr;
    /** null when the change has no pictures */
    public ArrayList<PicsItems> pics;
}
