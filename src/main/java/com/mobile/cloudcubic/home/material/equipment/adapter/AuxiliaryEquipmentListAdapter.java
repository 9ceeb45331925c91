/*
 * Lists materials with checkboxes and keeps three records of the selection in step. These are the
 * goodids id strings shared with the caller, mSelectList holding the chosen entities, and each
 * item's isChoise flag, which getView uses to restore the check state on recycled rows. Checking
 * or unchecking updates all three and reports the id to an optional AuxiliaryLis. Tapping the
 * image toggles the checkbox, so it goes through the same listener.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 商品列表集合
 */

@SuppressLint("InflateParams")
public class AuxiliaryEquipmentListAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference and returned as is by getList, so caller and adapter
     * see the same selected ids.
     */
    private ArrayList<String> goodids;
    private List<Material.AuxiliaryPurchaseMaterialList> mList, mSelectList;
    private LayoutInflater mInflater;
    private Context mContext;
    private AuxiliaryLis auxiliaryLis;

    public AuxiliaryEquipmentListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList, ArrayList<String> goodids) {
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
        this.goodids = goodids;
        // No initializer sets mSelectList, so it is still null here and each adapter starts with a
        // new, empty selection.
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        }
    }

    public ArrayList<String> getList() {
        return this.goodids;
    }

    public List<Material.AuxiliaryPurchaseMaterialList> getSelectList() {
        return mSelectList;
    }

    /**
     * Appends to the current selection without clearing it or skipping duplicates. It does not
     * touch goodids or any isChoise flag.
     */
    public void setSelectList(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        for (int i = 0; i < mates.size(); i++) {
            mSelectList.add(mates.get(i));
        }
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_equipment_purchase_auxiliary_generate_equipment_item, null);
            holder = new ViewHolder();
            holder.checkMaterial = (CheckBox) convertview.findViewById(R.id.check_material);
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.type = (TextView) convertview.findViewById(R.id.material_type);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        holder.checkMaterial.setTouchDelegate(new TouchDelegate(new Rect(100, 100, 100, 100), holder.checkMaterial));
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.model.setText("型号：" + mList.get(position).barCode);
        holder.specifications.setText("品牌：" + mList.get(position).brandName);
        holder.type.setText("类别：" + mList.get(position).categoryName);
        // This listener replaces the recycled row's previous one before the stored state is
        // applied below. So when that setChecked changes the box, it fires here with the current
        // position. For example, a recycled unchecked row bound to an item whose isChoise is 1
        // re-adds the id and calls setAdd again.
        holder.checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    // When the id is already selected it is removed first and then added again
                    // below. For example, goodids ["12"] stays ["12"] on checking item 12, and
                    // mSelectList likewise keeps a single entry.
                    if (goodids.contains(String.valueOf(mList.get(position).id))) {
                        goodids.remove(String.valueOf(mList.get(position).id));
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList entityList = mList.get(position);
                        entityList.isChoise = 0;
                        mList.set(position, entityList);
                    }
                    goodids.add(String.valueOf(mList.get(position).id));
                    Material.AuxiliaryPurchaseMaterialList list = mList.get(position);
                    mSelectList.add(mList.get(position));
                    Material.AuxiliaryPurchaseMaterialList entityList = mList.get(position);
                    entityList.isChoise = 1;
                    mList.set(position, entityList);
                    if (auxiliaryLis != null) {
                        auxiliaryLis.setAdd(String.valueOf(mList.get(position).id));
                    }
                } else {
                    // Unchecking removes the id string and the entity if present, clears isChoise,
                    // and reports the id through setRemove.
                    if (goodids != null) {
                        goodids.remove(String.valueOf(mList.get(position).id));
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList entityList = mList.get(position);
                        entityList.isChoise = 0;
                        mList.set(position, entityList);
                        if (auxiliaryLis != null) {
                            auxiliaryLis.setRemove(String.valueOf(mList.get(position).id));
                        }
                    }
                }
            }
        });
        final CheckBox finalPush_check = holder.checkMaterial;
        // isChoise, not the recycled view's old state, decides the check mark, so each row shows
        // its own item's selection.
        if (mList.get(position).isChoise == 1) {
            finalPush_check.setChecked(true);
        } else {
            finalPush_check.setChecked(false);
        }
        // The image toggles the box through setChecked, which fires onCheckedChanged, so all
        // selection bookkeeping runs in that one listener.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalPush_check.isChecked()) {
                    finalPush_check.setChecked(false);
                } else {
                    finalPush_check.setChecked(true);
                }
            }
        });
        return convertview;
    }

    class ViewHolder {

        public CheckBox checkMaterial;
        public ImageActi img;
        public TextView title;
        public TextView model;
        public TextView specifications;
        public TextView type;

    }

    public void setAuxiliaryLis(AuxiliaryLis lis) {
        this.auxiliaryLis = lis;
    }

    /**
     * Both callbacks receive the item id as a string. setAdd is called on every check, including
     * the re-check of an item that is already selected.
     */
    public interface AuxiliaryLis {
        void setAdd(String id);

        void setRemove(String id);
    }

}
