/*
 * Reuses the purchase list's row, check handling and selection lists unchanged, and overrides only
 * bindDetails. Every row therefore gets the material lines, whatever its type. The base calls
 * bindDetails on each bind, after the title and model are set and before the check box is set.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * Description 领料选材列表
 * The materials to pick from the warehouse for a picking bill. Rows can be checked. The adapter
 * keeps the checked ids (getList) and the checked items (getSelectList) itself, and reports every
 * change through AuxiliaryLis. isChoise 1 on an item restores its check when the row is bound
 * again. A row shows spec, model, brand, price and the stock on hand, and the budget quantity on
 * the budget tab. It works as the purchase list's rows do; only the detail lines differ.
 */
public class AuxiliaryPickingMaterialsListAdapter extends AuxiliaryMaterialsListAdapter {

    public AuxiliaryPickingMaterialsListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        super(mContext, mList);
    }

    @Override
    protected void bindDetails(ViewHolder holder, Material.AuxiliaryPurchaseMaterialList entity) {
        // No device branch here: type is not read, so every row shows spec and brand.
        holder.specifications.setText("规格：" + Utils.setEmpty(entity.spec));
        holder.type.setText("品牌：" + Utils.setEmpty(entity.brandName));
        holder.price.setVisibility(View.VISIBLE);
        holder.price.setText("¥" + Utils.setEmpty(entity.j_salePrice) + (TextUtils.isEmpty(entity.unit) ? "" : "/" + entity.unit));
        // Picking takes from stock, so the stock on hand is always shown.
        holder.stock.setVisibility(View.VISIBLE);
        // An empty stock string falls back to repertoryBlance; for example, empty stock with
        // repertoryBlance 8 shows 库存：8.
        holder.stock.setText("库存：" + (TextUtils.isEmpty(entity.stock) ? "" + entity.repertoryBlance : entity.stock));
        // The budget quantity is filled only on the budget list.
        if (!TextUtils.isEmpty(entity.amount)) {
            holder.amount.setVisibility(View.VISIBLE);
            holder.amount.setText("预算量：" + entity.amount);
        } else {
            holder.amount.setVisibility(View.GONE);
        }
    }
}
