/*
 * Overrides only the per-line text hooks of ConsumptionListDetailsAdapter, each building one
 * labelled string from the MachineInfo fields, while layout and binding stay with the parent.
 */
package com.mobile.cloudcubic.home.material.labor_purchase.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.material.consume.adapter.ConsumptionListDetailsAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 描述:劳务采购单详情清单
 * One row a labour item of a saved labour purchase bill: name, category, model and spec,
 * quantity with unit, unit price and tax rate, and the amount with tax (totalMoney). It works as
 * the consumption bill's rows do; only the lines' contents differ.
 */
public class LabourPurchaseDetailsAdapter extends ConsumptionListDetailsAdapter {

    public LabourPurchaseDetailsAdapter(Context mContext, List<MachineInfo> mList) {
        super(mContext, mList);
    }

    @Override
    protected String specText(MachineInfo entity) {
        return "型号：" + Utils.setEmpty(entity.machineModel) + "  规格：" + Utils.setEmpty(entity.spec);
    }

    @Override
    protected String workerText(MachineInfo entity) {
        // The parent's worker line shows the machine number here.
        return "编号：" + Utils.setEmpty(entity.machineNumber);
    }

    @Override
    protected String countText(MachineInfo entity) {
        // The quantity is followed by its unit with no space: 3.0 and 台 give 数量：3台.
        return "数量：" + count(entity.count) + Utils.setEmpty(entity.unit);
    }

    @Override
    protected String priceText(MachineInfo entity) {
        // As in the editing rows, any % in the rate is dropped before one is appended.
        return "单价：¥" + Utils.setEmpty(entity.unitPrice) + "  税率：" + Utils.setEmpty(entity.taxrate).replace("%", "") + "%";
    }

    @Override
    protected String amountText(MachineInfo entity) {
        return "¥" + Utils.setEmpty(entity.totalMoney);
    }

    /** Whole numbers are shown without the decimal part: 2.0 shows "2", 2.5 shows "2.5". */
    private static String count(double count) {
        // The infinity test is needed because floor leaves an infinite value equal to itself; such
        // a value, like NaN, falls to String.valueOf and shows as Infinity or NaN.
        return count == Math.floor(count) && !Double.isInfinite(count) ? String.valueOf((long) count) : String.valueOf(count);
    }
}
