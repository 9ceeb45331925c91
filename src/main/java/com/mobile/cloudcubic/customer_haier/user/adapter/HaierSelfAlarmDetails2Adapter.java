package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.customer_haier.user.entity.SelfAlarmEntity;

import java.util.List;

/**
 * The exceptions of a project (a node, a delay, a change): a chip each, its kind on a badge of the kind's colour, its name and time; a tap acts on it.
 */
public class HaierSelfAlarmDetails2Adapter extends RecyclerView.Adapter<HaierSelfAlarmDetails2Adapter.ViewHolder> {

    public interface DecorationIcon {
        void itemClick(int position);
    }

    private List<SelfAlarmEntity> mList;
    private int resourceId;
    private LayoutInflater mInflater;
    private DecorationIcon decorationIcon;

    public HaierSelfAlarmDetails2Adapter(Context context, int resource, List<SelfAlarmEntity> list) {
        this.mList = list;
        this.resourceId = resource;
        this.mInflater = LayoutInflater.from(context);
    }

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
        if (holder.type != null) {
            holder.type.setText(entity.typeStr);
            if (!TextUtils.isEmpty(entity.statusbackcolor)) {
                holder.type.setBackgroundColor(Color.parseColor(entity.statusbackcolor));
            }
        }
        if (holder.time != null) {
            holder.time.setText(entity.time);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (decorationIcon != null) {
                    decorationIcon.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, type, time;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name_tx);
            type = (TextView) itemView.findViewById(R.id.type_tx);
            time = (TextView) itemView.findViewById(R.id.time_tx);
        }
    }
}
