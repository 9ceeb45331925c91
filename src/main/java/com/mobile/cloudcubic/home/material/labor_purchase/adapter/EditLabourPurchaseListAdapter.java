/*
 * Only supplies the hooks EditConsumptionListAdapter calls while building a row: its layout, the
 * price line's text, and the text of the line the parent calls worker text, which here holds the
 * tax rate. Everything else, SubcribeCount included, stays with the parent.
 */
package com.mobile.cloudcubic.home.material.labor_purchase.adapter;

import android.content.Context;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.consume.adapter.EditConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 描述:编辑劳务采购单清单适配器
 * One row a labour item (工料机) of a labour purchase bill being written: name, spec, unit price
 * (tap: inputMoney), tax rate (tap: checkWork), the amount with tax, and the quantity with minus
 * and plus buttons and a field to type it. Every change goes to SubcribeCount. It works as the
 * consumption bill's rows do; only its layout and the price and tax lines differ.
 */
public class EditLabourPurchaseListAdapter extends EditConsumptionListAdapter {

    public EditLabourPurchaseListAdapter(Context mContext, List<MachineInfo> mList) {
        super(mContext, mList);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.home_material_labour_purchase_editlabourpurchaselist_item;
    }

    @Override
    protected String priceText(MachineInfo entity) {
        return "单价：¥" + Utils.setEmpty(entity.unitPrice);
    }

    @Override
    protected String workerText(MachineInfo entity) {
        // Any % already in the rate is removed before one is appended, so a stored 13% and a
        // stored 13 both show as 税率：13%.
        return "税率：" + Utils.setEmpty(entity.taxrate).replace("%", "") + "%";
    }
}
