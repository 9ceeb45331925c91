/*
 * getView builds or reuses a row holder, binds the image, title and model, and hands the remaining
 * lines to bindDetails, which subclasses override. It then attaches a fresh check listener and
 * sets the box from isChoise; tapping the image flips the box. A checked state is kept in three
 * places that the listener keeps in step: isChoise on the item, the base's id list and the base's
 * list of selected items. Screens hear of each change through AuxiliaryLis only after all three
 * are updated.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.equipment.adapter.AuxiliaryEquipmentListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 选材列表（材料/设备）
 * Rows can be checked. The adapter keeps the checked ids (getList) and the checked items
 * (getSelectList) itself, and reports every change through AuxiliaryLis. isChoise 1 on an item
 * restores its check when the row is bound again. Device rows (type 1) show brand and category;
 * material rows show spec, model, price and stock, and the budget quantity on the budget tab.
 * Joined to {@link AuxiliaryEquipmentListAdapter}: the selection lists, setSelectList and the
 * AuxiliaryLis callbacks are its; this list has its own row and matches selected items by id.
 */
@SuppressLint("InflateParams")
public class AuxiliaryMaterialsListAdapter extends AuxiliaryEquipmentListAdapter {

    /**
     * The same list that was handed to the base; row positions index into it.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Null until setAuxiliaryLis is called; while it is null, check changes still update the lists
     * but are not reported.
     */
    private AuxiliaryLis auxiliaryLis;

    /**
     * The checked ids start as a list of the adapter's own; getList returns it, and screens merge
     * it into their own selection before replacing the adapter.
     */
    public AuxiliaryMaterialsListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        // A fresh id list means no ids from an earlier adapter are carried over, although isChoise
        // on the items still restores the boxes.
        super(mContext, mList, new ArrayList<String>());
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /** The base keeps the listener for itself, so this list keeps it too for its own rows. */
    @Override
    public void setAuxiliaryLis(AuxiliaryLis lis) {
        super.setAuxiliaryLis(lis);
        this.auxiliaryLis = lis;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            // Inflated without a parent, which the InflateParams suppression on the class covers.
            convertview = mInflater.inflate(R.layout.home_material_purchase_auxiliary_materials_adapter_item, null);
            holder = new ViewHolder();
            holder.checkMaterial = (CheckBox) convertview.findViewById(R.id.check_material);
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.type = (TextView) convertview.findViewById(R.id.material_type);
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            holder.stock = (TextView) convertview.findViewById(R.id.material_stock);
            holder.amount = (TextView) convertview.findViewById(R.id.material_amount);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        final Material.AuxiliaryPurchaseMaterialList entity = mList.get(position);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgPath, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(entity.name);
        holder.model.setText("型号：" + Utils.setEmpty(entity.barCode));
        // Subclasses change only these lines; the check and image handling stay here.
        bindDetails(holder, entity);
        // The listener is replaced before setChecked below so callbacks use this row's position.
        holder.checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
                String id = String.valueOf(item.id);
                if (isChecked) {
                    // Removed first so the id and the item are held only once after the add.
                    getList().remove(id);
                    removeSelect(item.id);
                    getList().add(id);
                    getSelectList().add(item);
                    // isChoise is written on the item so the box comes back checked when this row
                    // is bound again after scrolling.
                    item.isChoise = 1;
                    if (auxiliaryLis != null) {
                        auxiliaryLis.setAdd(id);
                    }
                } else {
                    // Unchecking drops every copy of the id and every item with that id; an absent
                    // id is simply not found.
                    getList().remove(id);
                    removeSelect(item.id);
                    item.isChoise = 0;
                    if (auxiliaryLis != null) {
                        auxiliaryLis.setRemove(id);
                    }
                }
            }
        });
        final CheckBox check = holder.checkMaterial;
        // The new listener is already attached, so this call fires it whenever the stored state
        // differs from the reused box. For example, a box left checked by another item, now
        // showing an item with isChoise 0, reports setRemove for this item. The reverse case adds,
        // and the remove-first step keeps the id from being held twice.
        check.setChecked(entity.isChoise == 1);
        // Tapping the image toggles the checkbox, which runs the same listener as a direct tap.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(!check.isChecked());
            }
        });
        return convertview;
    }

    /**
     * The detail lines: device rows (type 1) show brand and category; material rows show spec,
     * brand, price and stock. The budget quantity shows where the item has one.
     */
    protected void bindDetails(ViewHolder holder, Material.AuxiliaryPurchaseMaterialList entity) {
        if (entity.type == 1) {//设备
            holder.specifications.setText("品牌：" + Utils.setEmpty(entity.brandName));
            holder.type.setText("类别：" + Utils.setEmpty(entity.categoryName));
            holder.price.setVisibility(View.GONE);
            holder.stock.setVisibility(View.GONE);
        } else {//材料
            holder.specifications.setText("规格：" + Utils.setEmpty(entity.spec));
            holder.type.setText("品牌：" + Utils.setEmpty(entity.brandName));
            holder.price.setVisibility(View.VISIBLE);
            // For example, price 12.5 and unit 个 show as ¥12.5/个; with no unit the slash is
            // dropped.
            holder.price.setText("¥" + Utils.setEmpty(entity.j_salePrice) + (TextUtils.isEmpty(entity.unit) ? "" : "/" + entity.unit));
            holder.stock.setVisibility(View.VISIBLE);
            // An empty stock shows as 0.
            holder.stock.setText("库存：" + (TextUtils.isEmpty(entity.stock) ? "0" : entity.stock));
        }
        // The budget quantity only exists on the budget list (isAmount 1).
        if (entity.isAmount == 1 && !TextUtils.isEmpty(entity.amountHint)) {
            holder.amount.setVisibility(View.VISIBLE);
            holder.amount.setText("预算量：" + entity.amountHint);
        } else {
            holder.amount.setVisibility(View.GONE);
        }
    }

    /**
     * Items are matched by id, because a reload brings new objects for the same goods.
     */
    private void removeSelect(int id) {
        List<Material.AuxiliaryPurchaseMaterialList> selected = getSelectList();
        // Walks backwards so a removal does not shift entries still to be checked, and removes
        // every match, not only the first.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.get(i).id == id) {
                selected.remove(i);
            }
        }
    }

    /**
     * Kept in the row's tag so findViewById runs only when a row is first inflated. It is visible
     * to the package so subclasses' bindDetails can fill it.
     */
    class ViewHolder {
        public CheckBox checkMaterial;
        public ImageActi img;
        public TextView title;
        public TextView model;
        public TextView specifications;
        public TextView type;
        public TextView price;
        public TextView stock;
        public TextView amount;
    }
}
