/*
 * A serializable record of one sign-for; CommodityDetailsAdapter shows its creator, quantity,
 * receiver, date, remark and signature.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One sign-for record of a goods row: who signed, when, how many, its signature and pictures. */
public class OrderConfirmRemark implements Serializable {
    public int id;
    public int amount;
    /**
     * A string shown as given after 确认数量：.
     */
    public String count;
    public String signAmount;
    public String Avatars;
    public String createName;
    public String createTime;
    public String signName;
    public String signDate;
    /**
     * An empty value hides the signature image in the adapter.
     */
    public String imgUrl;
    public String remark;
    /**
     * Shown instead of remark whenever it is not empty.
     */
    public String remarkAll;
    public int status;
    public int isEdit;
    public List<FileProjectDynamic> imageRows = new ArrayList<>();
}
