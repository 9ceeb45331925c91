/*
 * Shows the devices chosen for a purchase request, one reused row per device, and passes taps on a
 * row or its delete label to the PurchaseCount listener. getView tags both clickable views with
 * the row position and onClick reads it back, so the listener gets positions into the list the
 * screen passed in. The list is used as given, so the screen must call notifyDataSetChanged after
 * it adds or removes devices, for example once it has handled delete.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPickingMaterialListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 描述:设备申购清单适配器
 * A device is bought as a whole, so a row has no quantity field: it shows the device and offers
 * its details (itemIntent) and its removal (delete). Both go to the listener, which is set with
 * setPurchaseCountListener; until then taps do nothing.
 */
@SuppressLint("InflateParams")
public class EditDevicePurchaseMaterialListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Used as given; the list must not be null, since getCount has no guard.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Null until set; onClick returns early while it is null.
     */
    private PurchaseCount icallBack = null;

    public EditDevicePurchaseMaterialListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            // Inflated with no parent, so the item root's layout parameters are not applied; the
            // class-level SuppressLint silences the lint warning about this.
            convertview = mInflater.inflate(R.layout.home_material_equipment_device_purchase_adapter_item, null);
            holder = new ViewHolder();
            holder.mItemRelative = convertview.findViewById(R.id.device_list_item_relative);
            holder.img = (ImageActi) convertview.findViewById(R.id.img_device_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.device_title);
            holder.model = (TextView) convertview.findViewById(R.id.device_model);
            holder.specifications = (TextView) convertview.findViewById(R.id.device_specifications);
            holder.remark = (TextView) convertview.findViewById(R.id.device_remark);
            holder.delete = (TextView) convertview.findViewById(R.id.device_delete_tx);
            convertview.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag.
            holder = (ViewHolder) convertview.getTag();
        }
        Material.AuxiliaryPurchaseMaterialList entity = mList.get(position);
        // The image is reloaded only when the path differs from the one tagged on the view.
        String path = entity.imgPath == null ? "" : entity.imgPath;
        // A null path and a missing tag both count as empty, so moving between two rows without
        // images starts no load.
        if (!path.equals(holder.img.getTag() == null ? "" : holder.img.getTag())) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgPath, holder.img, R.mipmap.icon_material_img);
            // The path is tagged only after the load has started, and the next bind of this view
            // compares against it.
            holder.img.setTag(path);
        }
        holder.title.setText(entity.name);
        // The model line is filled from barCode; null shows only the label.
        holder.model.setText("型号：" + (entity.barCode == null ? "" : entity.barCode));
        holder.specifications.setText("规格：" + (entity.spec == null ? "" : entity.spec));
        // Visibility is set in both branches because a recycled row may still show an earlier
        // device's remark.
        if (TextUtils.isEmpty(entity.remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText("备注：" + entity.remark);
        }
        // Both views get the position on every bind, because a recycled row may have held another
        // device.
        holder.mItemRelative.setTag(position);
        holder.mItemRelative.setOnClickListener(this);
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        return convertview;
    }

    class ViewHolder {
        public View mItemRelative;
        public ImageActi img;
        public TextView title, model, specifications, remark, delete;
    }

    /**
     * 设置监听对象
     */
    public void setPurchaseCountListener(PurchaseCount iBack) {
        this.icallBack = iBack;
    }

    /**
     * Same callbacks as the material lists' count listener, so a screen can serve both. This list
     * raises itemIntent and delete.
     * Joined to {@link EditPickingMaterialListAdapter.PurchaseCount}: the same callbacks.
     */
    public interface PurchaseCount extends EditPickingMaterialListAdapter.PurchaseCount {
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Without a listener the tap is ignored, and this adapter never changes the list itself.
        if (icallBack == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.device_list_item_relative:
                // Asks the listener to open the device's details.
                icallBack.itemIntent(position);
                break;
            case R.id.device_delete_tx:
                // The listener removes the device and must refresh the list itself.
                icallBack.delete(position);
                break;
            default:
                break;
        }
    }
}
