/*
 * A serializable small-fee record of an order with its display and permission flags and an
 * attached picture list.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.io.Serializable;
import java.util.ArrayList;

/** One small single fee (a minor expense) of an order: its money, state, node and pictures. */
public class SmallSingleFeeDetails implements Serializable {
    public int id;
    public String title;
    public int type;
    public String number;
    public String money;
    public String remark;
    public String createTime;
    public String nodeName;
    public String nodeCurrentStr;
    public int status;
    public String statusStr;
    /**
     * The status colours are kept as strings, exactly as the server sends them.
     */
    public String statusbackcolor;
    public String statusfontcolor;
    public int auditBtn;
    public int isChonseFlow;
    public int isDel;
    public int isEdit;
    public int myWorkFlow;
    public int isCheck;
    public int isSelect;
    /**
     * Starts empty, never null unless reassigned.
     */
    public ArrayList<PicsItems> pics = new ArrayList<>();
}
