/*
 * Binds a list of entries to chips inflated from a layout the caller picks, showing each name and
 * reporting taps by position to one optional listener. The layout decides whether the chip is
 * plain or carries the type and time views. HaierSelfAlarmDetails2Adapter fills those extra views
 * and reads mList directly.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.customer_haier.user.entity.SelfAlarmEntity;

import java.util.List;

/**
 * The nodes of a project still missing their material: a chip a node (its name); a tap opens the node.
 */
public class HaierSelfAlarmDetailsAdapter extends RecyclerView.Adapter<HaierSelfAlarmDetailsAdapter.ViewHolder> {

    /**
     * A tap reports only the position, so the receiver looks the entry up in its own copy of the
     * list.
     */
    public interface DecorationIcon {
        void itemClick(int position);
    }

    /**
     * Protected so the subclass can read the entry being bound. The list is held as given, not
     * copied.
     */
    protected List<SelfAlarmEntity> mList;
    /**
     * The layout for every chip. Its ids decide which ViewHolder fields are found.
     */
    private int resourceId;
    private LayoutInflater mInflater;
    private DecorationIcon decorationIcon;

    public HaierSelfAlarmDetailsAdapter(Context context, int resource, List<SelfAlarmEntity> list) {
        this.mList = list;
        this.resourceId = resource;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * May be set or changed at any time, because onClick reads the field when the tap happens, not
     * when the row is bound.
     */
    public void setDecorationIcon(DecorationIcon decorationIcon) {
        this.decorationIcon = decorationIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SelfAlarmEntity entity = mList.get(position);
        holder.name.setText(entity.name);
        // A new listener is set on each bind, so a recycled chip never reports the position of an
        // older entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (decorationIcon != null) {
                    decorationIcon.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    /** type and time are only in the exceptions' chip (null in the plain one). */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, type, time;

        ViewHolder(View itemView) {
            super(itemView);
            // findViewById gives null for an id missing from the inflated layout, which is how
            // type and time end up null in the plain chip.
            name = (TextView) itemView.findViewById(R.id.name_tx);
            type = (TextView) itemView.findViewById(R.id.type_tx);
            time = (TextView) itemView.findViewById(R.id.time_tx);
        }
    }
}
