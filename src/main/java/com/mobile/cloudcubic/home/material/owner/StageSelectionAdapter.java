/*
 * Binds Material.OwnerRegionList entries to read-only stage rows, with no click handling. Each row
 * shows the name and three figures, and each figure is prefixed by a label string taken from the
 * entry itself. A status badge takes its text, text color and background from status values 0, 1
 * or 2.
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

public class StageSelectionAdapter extends BaseAdapter  {

    private Context mContext;
    private List<Material.OwnerRegionList> mList;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference and may be null, which shows zero rows; the context is kept so
     * getView can resolve colors.
     */
    public StageSelectionAdapter(Context mContext, List<Material.OwnerRegionList> row) {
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
        // A new row is inflated once and its child views are cached in a ViewHolder held as the
        // tag; recycled rows reuse the holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.home_material_owner_stageselection_item, null);
            holder = new ViewHolder();
            holder.proprietorTitle = (TextView) view
                    .findViewById(R.id.proprietor_title);
            holder.materialNum = (TextView) view
                    .findViewById(R.id.proprietor_material_num);
            holder.money = (TextView) view
                    .findViewById(R.id.proprietor_material_money);
            holder.havedelivery = (TextView) view
                    .findViewById(R.id.proprietor_material_havedelivery);
            holder.status = (TextView) view
                    .findViewById(R.id.proprietor_material_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.proprietorTitle.setText(mList.get(position).name);
        // Each figure is the entry's own label concatenated with its value, so a label "Qty: "
        // with materialNum 5 shows "Qty: 5".
        holder.materialNum.setText(mList.get(position).materialconfirmcountStr + mList.get(position).materialNum);
        holder.money.setText(mList.get(position).materialconfirmMoneyStr + mList.get(position).totalAmount);
        holder.havedelivery.setText(mList.get(position).materialcountStr + mList.get(position).sendNum);

        // Status 0 gives "Not submitted" with a gray background, 1 gives "Submitted" in white on
        // red, and 2 gives "Reviewed" in white on blue. Any other value leaves the badge as the
        // recycled view last had it, or as the layout default for a new row.
        if (mList.get(position).status == 0) {
            holder.status.setText(" 未提交 ");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse41));
            holder.status.setBackgroundResource(R.drawable.munifamegray_linght);
        } else if (mList.get(position).status == 1) {
            holder.status.setText(" 已提交 ");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.status.setBackgroundResource(R.drawable.munifamered);
        } else if (mList.get(position).status == 2) {
            holder.status.setText(" 已审核 ");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.status.setBackgroundResource(R.drawable.munifameblue);
        }
        return view;
    }

    class ViewHolder {
        public TextView proprietorTitle;
        public TextView materialNum;
        public TextView money;
        public TextView havedelivery;
        public TextView status;
    }
}
