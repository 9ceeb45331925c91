/*
 * Serializable holder of public, mutable fields describing a machine line item, so it can travel
 * through Java serialization. Prices, quantities and tax are kept as strings; only count is
 * numeric. The fields from taxrate onward start as empty strings, while the rest start as null, 0
 * or false.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.beans;

import java.io.Serializable;

public class MachineInfo implements Serializable {
    public int id;
    public int tid;
    public int externalStaffId;
    public String machineName;
    public String machineModel;
    public String machineClassify;
    public String machineNumber;
    public String machineCount;
    public String remark;
    public String unit;
    public String tax;
    public String machineReferencePrice;
    public String blanceQty;

    public int qingId;


    public String workId;
    public String workName;
    public String workImg;

    public boolean isChoise;
    public String machinePrice;
    public int grgsId;
    public int labourDetailId;
    public String amount;
    public double count;
    public int source;

    /**
     * Defaulting these to empty strings means code that reads them without a null check still gets
     * a usable value.
     */
    public String taxrate = "";
    public String spec = "";
    public String unitPrice = "";
    public String salesPrice = "";
    public String totalMoney = "";
    public String salesAmount = "";
    public String profits = "";
    public String costPrice = "";
}
