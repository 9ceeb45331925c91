/*
 * Binds a list of Material.OwnerRegionList entries to rows that show a name, a material count and
 * a delivered count, with an optional selection icon. The icon appears only when
 * isGenerateSubscription is 1. Tapping it flips that entry's isSelect between 0 and 1 and calls
 * notifyDataSetChanged, so getView redraws the icon as selected or unchecked. The adapter keeps
 * the caller's list reference, so toggled isSelect values are visible to whoever passed the list
 * in.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import java.util.List;

public class ProprietorSelectionMaterialAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<Material.OwnerRegionList> mList;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, not copied; a null list is allowed and yields zero rows
     * through getCount.
     */
    public ProprietorSelectionMaterialAdapter(Context mContext, List<Material.OwnerRegionList> row) {
        this.mContext = mContext;
        mList = row;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // view's tag; a recycled row reuses that holder instead of looking the views up again.
        if (view == null) {
            view = mInflater.inflate(R.layout.home_material_proprietor_selection_material_item, null);
            holder = new ViewHolder();
            holder.arrowIcon = view.findViewById(R.id.id_arrows_icon);
            holder.proprietorTitle = (TextView) view
                    .findViewById(R.id.proprietor_title);
            holder.materialNum = (TextView) view
                    .findViewById(R.id.proprietor_material_num);
            holder.havedelivery = (TextView) view
                    .findViewById(R.id.proprietor_material_havedelivery);
            holder.status = (TextView) view
                    .findViewById(R.id.proprietor_material_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // If isGenerateSubscription is neither 0 nor 1, the icon keeps whatever visibility and
        // background the recycled view last had.
        if (mList.get(position).isGenerateSubscription == 0) {
            //不可点
            holder.arrowIcon.setVisibility(View.GONE);
        } else if (mList.get(position).isGenerateSubscription == 1) {
            //可点--选择状态
            holder.arrowIcon.setVisibility(View.VISIBLE);
            if (mList.get(position).isSelect == 1) {
                holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
            } else {
                holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
            }
        }

        // The position tag is rewritten on every bind because a recycled row may now show a
        // different entry; onClick relies on it to find the tapped entry.
        holder.arrowIcon.setTag(position);
        holder.arrowIcon.setOnClickListener(this);
        holder.proprietorTitle.setText(mList.get(position).name);
        // Labels read "Material quantity:" and "Already delivered:", followed by the raw values.
        holder.materialNum.setText("材料数量：" + mList.get(position).materialNum);
        holder.havedelivery.setText("已经派送：" + mList.get(position).sendNum);

        return view;
    }

    class ViewHolder {
        private View arrowIcon;
        public TextView proprietorTitle;
        public TextView materialNum;
        public TextView havedelivery;
        public TextView status;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        Material.OwnerRegionList entity = mList.get(position);
        switch (v.getId()) {
            case R.id.id_arrows_icon:
                // Toggle rule: 0 becomes 1, and any other value becomes 0 (for example 1 → 0, 2 →
                // 0).
                if (entity.isSelect == 0) {
                    entity.isSelect = 1;
                    // set stores the same object back, so the real change is the field write;
                    // notifyDataSetChanged makes getView redraw the icon.
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    entity.isSelect = 0;
                    mList.set(position, entity);
                    notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }
}
