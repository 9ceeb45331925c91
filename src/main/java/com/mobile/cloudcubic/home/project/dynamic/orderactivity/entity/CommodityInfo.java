/*
 * A serializable goods row that list adapters and sign screens pass around, including as intent
 * extras, holding server quantities together with the user's choice and typed input.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods row of a purchase order, a delivery or a sign-for: what was ordered (qty), what was
 * shipped (postQty), what was signed for (confirmCount / signQty) and the row's choice state.
 */
public class CommodityInfo implements Serializable {
    /**
     * The row id; DistributionDetailActivity fills it from each row's "id".
     */
    public int id;
    public int goodsId;
    public String name;
    public String j_name;
    public String j_spec;
    public String j_barCode;
    public String unitName;
    public String imgPath;
    public String remark;
    public String supplierName;
    public String amount;
    public float price;
    public float qty;
    public float postQty;
    public float confirmCount;
    public float signQty;
    public float signAmount;
    public int isConfirm;
    /**
     * DistributionDetailActivity sets 0 on every row while the bill can still be signed, and 1
     * otherwise.
     */
    public int isAllConfirm;
    /**
     * 1 marks a picked row; DistributionDetailActivity sends only rows with 1 to the sign or
     * refuse screen, and resets this to 0 on every load.
     */
    public int isChoise;
    public int isChoseGone;
    public int isShowPostQty;
    public int orderStatus;
    public String orderStatusStr;
    public String stateStr;
    public String hintStr;
    public int selectPicterSum;
    public float refuseSignQty;
    public double thisConfirmCount;
    public int isSelect;
    public int unControl;
    /**
     * Text as typed, kept as a string so an unfinished entry is not lost before it is parsed.
     */
    public String inputCount;
    public String inputMoney;
    public int isCountOverdue;
    public int isMoneyOverdue;
    /** Pictures picked for this row (local paths), and their uploaded paths joined by the upload. */
    public ArrayList<String> addPicList = new ArrayList<>();
    public String stringsPath;
}
