/*
 * Read-only adapter over the caller's list of PurchaseMaterialList entities. getView inflates a
 * row once and keeps its views in a ViewHolder tag. It fills each text with fallbacks, so missing
 * fields show as empty or zero instead of null.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
 * 描述:单据材料清单（只读）
 * Shows the materials of a saved order: picture, name, spec, model, unit price and quantity.
 * Taps and swipe actions are handled by the screen's list view.
 */
@SuppressLint("InflateParams")
public class PurchaseMaterialListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list, not a copy. The caller refills it and calls notifyDataSetChanged, as the
     * template material screen does.
     */
    private List<Material.PurchaseMaterialList> mList;

    public PurchaseMaterialListAdapter(Context mContext, List<Material.PurchaseMaterialList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getView is never asked for one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_purchase_material_list_adapter_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            holder.number = (TextView) convertview.findViewById(R.id.material_number);
            // The holder is kept on the view, so a recycled row skips the findViewById lookups.
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        Material.PurchaseMaterialList entity = mList.get(position);
        // The image is reloaded only when the path differs from the one tagged on the view.
        String path = entity.imgUrl == null ? "" : entity.imgUrl;
        // E.g. a view last showing path A loads again when bound to a row with path B, but not
        // when bound to another row with A.
        if (!path.equals(holder.img.getTag() == null ? "" : holder.img.getTag())) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgUrl, holder.img, R.mipmap.icon_material_img);
            holder.img.setTag(path);
        }
        holder.title.setText(entity.name);
        holder.specifications.setText("规格：" + (entity.spec == null ? "" : entity.spec));
        holder.model.setText("型号：" + (entity.model == null ? "" : entity.model));
        // Price "12.5" shows ¥12.5; an empty or null price shows ¥0.
        holder.price.setText("¥" + (TextUtils.isEmpty(entity.price) ? "0" : entity.price));
        // amount is the quantity text the server sends; the unit follows it when known.
        holder.number.setText("x" + (TextUtils.isEmpty(entity.amount) ? "0" : entity.amount)
                + (TextUtils.isEmpty(entity.unit) ? "" : entity.unit));
        return convertview;
    }

    class ViewHolder {
        public ImageActi img;
        public TextView title, specifications, model, price, number;
    }
}
