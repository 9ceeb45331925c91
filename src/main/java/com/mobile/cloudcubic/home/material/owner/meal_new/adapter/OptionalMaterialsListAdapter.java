/*
 * Shows optional auxiliary materials as checkable rows and keeps a running selection of them. Each
 * row's checkbox listener records a choice in three places: the id string in goodids, the entity
 * in mSelectList, and the isChoise flag on the entity itself. It then reports the id to an
 * optional AuxiliaryLis. getView reads isChoise back to set the checkbox, so the flag on the
 * shared entities is what carries a row's state across view recycling. Callers read the selection
 * through getList and getSelectList.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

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
 * description:可选辅材列表
 */
@SuppressLint("InflateParams") public class OptionalMaterialsListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied: getView writes isChoise into these entities and sets them
     * back, so the caller's list sees the changes.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Selected entities in the order they were checked, filled by the checkbox listener and by
     * setSelectList.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mSelectList;
    /**
     * Ids of checked rows as strings, kept in step with mSelectList by the checkbox listener.
     */
    private ArrayList<String> goodids;
    private AuxiliaryLis auxiliaryLis;

    public OptionalMaterialsListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
        goodids = new ArrayList<>();
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        }
    }

    /**
     * Returns the live id list, so later checks and unchecks show up in a reference the caller
     * already holds.
     */
    public ArrayList<String> getList() {
        return goodids;
    }

    public List<Material.AuxiliaryPurchaseMaterialList> getSelectList() {
        return mSelectList;
    }

    /**
     * Appends each element of mates without clearing the list or skipping duplicates, and without
     * touching goodids or any isChoise flag; mates must not be null.
     */
    public void setSelectList(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        for (int i = 0; i < mates.size(); i++) {
            mSelectList.add(mates.get(i));
        }
    }

    @Override public int getCount() {
        return mList.size();
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * The field names and the labels set in getView differ: specifications shows the brand, brand
     * shows the spec, and stock shows barCode under the model label.
     */
    class ViewHolder {
        public ImageActi img;    //图片
        public TextView title;    //标题
        public CheckBox checkMaterial;    //选中商品
        public TextView type;// 类型
        public TextView specifications;// 品牌
        public TextView stock;// 型号
        public TextView brand;// 规格
        public TextView manumber;// 编码
        public TextView price;// 价格
        public TextView remark;// 备注
        public TextView amount;// 金额
    }

    @Override public View getView(final int position, View convertview, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates the row and looks up its views only for a new row; a recycled row brings its
        // holder back through the tag.
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_purchase_auxiliarymaterials_item, null);
            holder = new ViewHolder();
            holder.checkMaterial = (CheckBox) convertview.findViewById(R.id.check_material);
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);// 图片
            holder.title = (TextView) convertview.findViewById(R.id.material_title);// 标题
            holder.type = (TextView) convertview.findViewById(R.id.material_type_tx);// 类型
            holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);// 编码
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);// 品牌
            holder.price = (TextView) convertview.findViewById(R.id.material_price);// 价格
            holder.brand = (TextView) convertview.findViewById(R.id.material_brand);// 规格
            holder.stock = (TextView) convertview.findViewById(R.id.material_stock);// 型号
            holder.amount = (TextView) convertview.findViewById(R.id.material_amount);// 金额
            holder.remark = (TextView) convertview.findViewById(R.id.material_remark);// 备注
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        holder.checkMaterial.setTouchDelegate(new TouchDelegate(new Rect(100, 100, 100, 100), holder.checkMaterial));
        ImagerLoaderUtil.getInstance(mContext)
                .displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.manumber.setText("编号：" + mList.get(position).j_number);
        holder.specifications.setText("品牌：" + mList.get(position).brandName);
        holder.brand.setText("规格：" + mList.get(position).spec);
        holder.stock.setText("型号：" + mList.get(position).barCode);
        // Price, amount, remark and type stay in the layout but are hidden for every row.
        holder.price.setVisibility(View.GONE);
        holder.amount.setVisibility(View.GONE);
        holder.remark.setVisibility(View.GONE);
        holder.type.setVisibility(View.GONE);

        // The listener is replaced on each bind so that it closes over the current position; a
        // recycled checkbox would otherwise keep updating the row it was first bound to.
        holder.checkMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Drops an id that is already present before adding it again, so a repeated
                    // check leaves one copy in goodids; for example, id 42 checked twice still
                    // yields a single "42".
                    if (goodids.contains(String.valueOf(mList.get(position).id))) {
                        goodids.remove(String.valueOf(mList.get(position).id));
                        mSelectList.remove(mList.get(position));
                        Material.AuxiliaryPurchaseMaterialList entityList = mList.get(position);
                        entityList.isChoise = 0;
                        mList.set(position, entityList);
                    }
                    goodids.add(String.valueOf(mList.get(position).id));
                    mSelectList.add(mList.get(position));
                    Material.AuxiliaryPurchaseMaterialList entityList = mList.get(position);
                    entityList.isChoise = 1;
                    mList.set(position, entityList);
                    // The callback gets the single id that was added and is skipped while no
                    // listener is set.
                    if (auxiliaryLis != null) {
                        auxiliaryLis.setAdd(String.valueOf(mList.get(position).id));
                    }

                } else {
                    // Unchecking removes the id and the entity, clears isChoise and reports the id
                    // through setRemove.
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
        // The listener is already attached at this point. So when setChecked changes a recycled
        // checkbox's state, the listener runs and brings the selection lists and the callback in
        // line with isChoise. Setting the state the checkbox already has fires nothing.
        final CheckBox finalPush_check = holder.checkMaterial;
        if (mList.get(position).isChoise == 1) {
            finalPush_check.setChecked(true);
        } else {
            finalPush_check.setChecked(false);
        }
        // Tapping the image flips the checkbox, which goes through the same listener as a direct
        // tap.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                if (finalPush_check.isChecked()) {
                    finalPush_check.setChecked(false);
                } else {
                    finalPush_check.setChecked(true);
                }
            }
        });
        return convertview;
    }

    /**
     * May be set at any time; until then, check changes still update the lists but report nothing.
     */
    public void setAuxiliaryLis(AuxiliaryLis lis) {
        auxiliaryLis = lis;
    }

    public interface AuxiliaryLis {
        void setAdd(String ids);

        void setRemove(String ids);
    }

}
