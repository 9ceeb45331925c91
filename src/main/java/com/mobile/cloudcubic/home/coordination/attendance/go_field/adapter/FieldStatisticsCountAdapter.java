/*
 * Binds a list of BillBoard entries to ranking rows: each row shows an avatar loaded through
 * ImagerLoaderUtil, a name, a position string, a count string and a progress bar. A marker text is
 * also shown when the entry's isException is 0. The list belongs to the caller and is read live by
 * getCount and getView, so changes appear only after the caller notifies the adapter.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBoard;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 外勤宝-统计详情(按排行)
 */
public class FieldStatisticsCountAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BillBoard> mList;
    private Activity mContext;


    /**
     * Keeps a reference to the caller's list and resolves the LayoutInflater once from the
     * activity, so getView does not look it up for every row.
     */
    public FieldStatisticsCountAdapter(Activity context, List<BillBoard> signlist) {
        mList = signlist;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Row ids are just positions, so an id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a ViewHolder tag. Otherwise the cached holder is reused, which
        // avoids repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticscount_item, null);
            holder = new ViewHolder();
            holder.boardImg = (CircleImageView) convertView.findViewById(R.id.board_img);
            holder.boardName = (TextView) convertView.findViewById(R.id.name_tx);
            holder.exception_tx = (TextView) convertView.findViewById(R.id.exception_tx);
            holder.boardPosition = (TextView) convertView.findViewById(R.id.position_tx);
            holder.boardCount = (TextView) convertView.findViewById(R.id.count_tx);
            holder.boardProgress = (ProgressBar) convertView.findViewById(R.id.board_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, holder.boardImg, R.drawable.userhead_portrait);
        holder.boardName.setText(mList.get(position).name);
        holder.boardPosition.setText(mList.get(position).positionStr);
        holder.boardCount.setText(mList.get(position).countStr);
        // progressCount is passed to the bar unscaled, so it must already fit the bar's range.
        holder.boardProgress.setProgress(mList.get(position).progressCount);
        // Visibility is set in both branches because a recycled row still carries the visibility
        // its previous item left behind.
        if (mList.get(position).isException == 0) {
            holder.exception_tx.setVisibility(View.VISIBLE);
        } else {
            holder.exception_tx.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView boardImg;
        TextView boardName;
        TextView boardPosition;
        TextView boardCount;
        ProgressBar boardProgress;
        TextView exception_tx;
    }
}
