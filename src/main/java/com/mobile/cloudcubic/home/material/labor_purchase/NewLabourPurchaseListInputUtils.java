/*
 * It overrides nothing and only forwards the context to its parent constructor, so any change to
 * the dialog's behaviour belongs in NewConsumptionListInputUtils and affects both bills.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.content.Context;

import com.mobile.cloudcubic.home.material.consume.NewConsumptionListInputUtils;

/**
 * Bottom input dialog for one labour row's unit price and tax rate. The edits are written into the
 * row and "updateConsumption" is broadcast with the row ("entity") and its "position", which the
 * bill screen's receiver puts back into its list. It is the consumption bill's dialog as it is.
 */
public class NewLabourPurchaseListInputUtils extends NewConsumptionListInputUtils {

    public NewLabourPurchaseListInputUtils(Context mContext) {
        super(mContext);
    }
}
