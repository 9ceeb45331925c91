/*
 * Serves refusal rows through the sign-for adapter; only item lookup is declared here, over the
 * same list passed to the parent.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;

import java.util.List;

/**
 * Goods rows of a refusal (deny visa): each row shows the ordered, shipped and already confirmed
 * quantities and takes the quantity refused this time, at most what was shipped (or ordered) and
 * not yet confirmed. The screen reads input_count and signfor_remark back from each row.
 * Joined to {@link MaterialsSignForConfirmAdapter}: the row, its limit on the typed quantity and
 * its focus handling are its.
 */
public class MaterialsSignDenyVisaForConfirmAdapter extends MaterialsSignForConfirmAdapter {
    /**
     * The same list instance given to the parent, kept here so getItem can return its rows.
     */
    private List<CommodityInfo> commodityInfos;

    public MaterialsSignDenyVisaForConfirmAdapter(Context context, List<CommodityInfo> commodityInfos, int signType) {
        super(context, commodityInfos, signType);
        this.commodityInfos = commodityInfos;
    }

    @Override
    public Object getItem(int position) {
        // Returns the CommodityInfo at that position, so callers can cast it straight to the row
        // object.
        return commodityInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows carry no other stable id here.
        return position;
    }
}
