/*
 * A two-column recycler adapter that keeps exactly one chosen position in the field selected. A
 * tap stores the tapped row's current position, rebinds every row so the highlight moves, and then
 * tells the listener. No listener is required; without one, the highlight still moves.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.ReChargeTypeNew;

import java.util.List;

/**
 * The recharge packages of the monitor interface account, two a row: each with its price and
 * how many uses it gives (and the discount, when there is one). One package is chosen at a time,
 * the first at the start; choosing one hands its position to the listener.
 */
public class DeviceRechargeNewAdapter extends RecyclerView.Adapter<DeviceRechargeNewAdapter.ViewHolder> {

    /** Receives the position of the package chosen. */
    public interface SelectChangListener {
        void select(int position);
    }

    private final Context context;
    private final List<ReChargeTypeNew> list;
    private SelectChangListener listener;
    /**
     * Starts at 0, so the first package is shown as chosen before any tap, and the listener is not
     * called for that start.
     */
    private int selected;

    public DeviceRechargeNewAdapter(Context context, List<ReChargeTypeNew> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(SelectChangListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_coordination_videocamera_rechargetype_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ReChargeTypeNew item = list.get(position);
        holder.priceTv.setText(item.price);
        holder.countTv.setText((item.count + item.youhuiCount) + "次");
        holder.youhuiTv.setText(item.youhui);
        // Discount text is hidden when it is null or empty, so packages without a discount keep no
        // blank line.
        holder.youhuiTv.setVisibility(TextUtils.isEmpty(item.youhui) ? View.GONE : View.VISIBLE);
        // Both the selected state and the background are set on every bind, because a recycled
        // holder still carries the look of the row it showed before.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setBackgroundResource(position == selected
                ? R.drawable.shape_coordination_rechargetype_selected : R.drawable.shape_coordination_rechargetype_normal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position rather than the bound one, which can be
                // stale by the time of the tap.
                selected = holder.getAdapterPosition();
                // Rebinding every row is what clears the old row's highlight; notifying only the
                // tapped row would leave two rows marked.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.select(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the three text views once per inflated row. The price goes into tv_name, and the
     * discount goes into tv_content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView priceTv;
        final TextView countTv;
        final TextView youhuiTv;

        ViewHolder(View itemView) {
            super(itemView);
            priceTv = (TextView) itemView.findViewById(R.id.tv_name);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            youhuiTv = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
