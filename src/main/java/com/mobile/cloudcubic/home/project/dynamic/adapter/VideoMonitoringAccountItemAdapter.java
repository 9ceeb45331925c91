/*
 * A grid adapter on the project's RecycleAdapter. Each HomeItem is bound to an icon and a name,
 * and the count badge stays hidden. The adapter is every cell's click listener and routes by the
 * position in the cell's tag. Position 0 opens DeviceRechargeNewActivity. Every other position
 * opens AddDeviceNewActivity with a "count" extra holding residuecount, which is read only at tap
 * time.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.DeviceRechargeNewActivity;
import com.mobile.cloudcubic.home.sms.bean.HomeItem;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * The service grid of the video monitoring account: icon over name. The first entry buys monitor
 * interface calls; the second adds a device, passing the remaining call count.
 */
public class VideoMonitoringAccountItemAdapter extends RecycleAdapter {
    private Context mContext;
    private List<HomeItem> mList;
    /**
     * Stays "0" until setResiduecount is called, so a tap before that passes "0".
     */
    private String residuecount = "0";

    /**
     * Both the base class and this adapter keep the same list, and binding reads from this
     * adapter's reference.
     */
    public VideoMonitoringAccountItemAdapter(Context context, List<HomeItem> list) {
        super(context, list);
        this.mContext = context;
        this.mList = list;
    }

    /** The remaining monitor interface calls, passed on when a device is added. */
    public void setResiduecount(String residuecount) {
        this.residuecount = residuecount;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Uses the inflate helper inherited from RecycleAdapter.
        return new ViewHolder(inflate(R.layout.home_view_sudoku_item, parent));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        HomeItem item = mList.get(position);
        holder.icon.setImageResource(item.icon);
        holder.name.setText(item.name);
        // The badge is hidden on every bind, so a recycled cell never shows a count.
        holder.count.setVisibility(View.GONE);
        // The position stored here is what onClick routes on.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Any position other than 0 falls to the else branch, not just position 1.
        if (position == 0) {
            mContext.startActivity(new Intent(mContext, DeviceRechargeNewActivity.class));
        } else {
            // residuecount is read when the tap happens, so calling setResiduecount later takes
            // effect without rebinding.
            mContext.startActivity(new Intent(mContext, AddDeviceNewActivity.class).putExtra("count", residuecount));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;

        ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.id_tab_img);
            name = (TextView) v.findViewById(R.id.tv_name);
            count = (TextView) v.findViewById(R.id.count_tx);
        }
    }
}
