/*
 * Feeds a ListView from a list the caller owns and keeps by reference, so the caller edits that
 * list and then calls notifyDataSetChanged. getView inflates a row only when no recycled view is
 * offered, caches its views in a ViewHolder kept as the view's tag and hides the row's delete
 * control. Every call then rebinds the picture and the four texts from the entry at that position.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 描述:设备申购单清单
 * The rows of a device purchase request: picture, name, brand, model and category. The list
 * screen fills spec with the brand name, model with the bar code and unit with the category.
 */
@SuppressLint("InflateParams")
public class PurchaseDeviceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself; getCount and getView read it on every call.
     */
    private List<Material.PurchaseMaterialList> mList;
    private LayoutInflater mInflater;

    public PurchaseDeviceListAdapter(Context mContext, List<Material.PurchaseMaterialList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            // Runs once per row view; recycled views come back with their holder in the tag and
            // the delete control already gone.
            convertview = mInflater.inflate(R.layout.home_material_equipment_device_purchase_adapter_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertview.findViewById(R.id.img_device_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.device_title);
            holder.model = (TextView) convertview.findViewById(R.id.device_model);
            holder.brand = (TextView) convertview.findViewById(R.id.device_specifications);
            holder.category = (TextView) convertview.findViewById(R.id.device_remark);
            convertview.findViewById(R.id.device_delete_tx).setVisibility(View.GONE);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        Material.PurchaseMaterialList entity = mList.get(position);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgUrl, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(entity.name);
        // Each label is always shown; a null field leaves only the label, so a null spec shows 品牌：
        // alone.
        holder.brand.setText("品牌：" + nullToEmpty(entity.spec));
        holder.model.setText("型号：" + nullToEmpty(entity.model));
        holder.category.setText("类别：" + nullToEmpty(entity.unit));
        return convertview;
    }

    /**
     * Keeps string concatenation from printing null after a label.
     */
    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    class ViewHolder {
        ImageActi img;
        TextView title, model, brand, category;
    }
}
