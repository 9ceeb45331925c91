/*
 * A single-select row of filter chips for delay lists, each backed by a FilterSet whose state is 1
 * when it is selected. Tapping a chip selects it and deselects every other chip, or clears all
 * chips if it was already selected. It then reports the chosen id, or 0 for no selection, to the
 * listener and rebinds every item.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 延期筛选条件列表 adapter
 */
public class DelayFilterSetListAdapter extends RecyclerView.Adapter<DelayFilterSetListAdapter.ViewHolder> implements View.OnClickListener {
    private Activity mContext;
    private List<FilterSet> mList;
    private onFilterSetClick onSetClick;

    public DelayFilterSetListAdapter(Activity context, List<FilterSet> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent; the ViewHolder sets its margin and size in code
        // afterwards.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Eight-digit colour strings are ARGB, so the leading byte makes the fill a faint tint
        // behind the blue (selected) or grey (unselected) text.
        if (mList.get(position).state == 1) {
            GradientDrawable myGrad = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#141F79FF"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            GradientDrawable myGrad = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#149E9E9E"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }

        holder.tvNickName.setText(mList.get(position).value);
        // The position is stored in the tag so the shared onClick knows which item was tapped.
        holder.tvNickName.setTag(position);
        holder.tvNickName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNickName;

        public ViewHolder(View convertView) {
            super(convertView);
            tvNickName = convertView.findViewById(R.id.btn_btn);

            // Adds a 12dp right margin, 5dp side padding, a 54dp minimum width and a fixed 26dp
            // height, with width wrapping the text.
            DynamicView.dynamicMarginLinear(0, 0, Utils.dp2px(mContext, 12), 0, tvNickName);
            tvNickName.setPadding(Utils.dp2px(mContext, 5), 0, Utils.dp2px(mContext, 5), 0);
            tvNickName.setMinWidth(Utils.dp2px(mContext, 54));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dp2px(mContext, 26), tvNickName);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps change nothing, not even the selection state.
        if (onSetClick != null) {
            FilterSet entity = mList.get((int) view.getTag());
            // The old state is read before every item is cleared. For example, with A selected,
            // tapping B gives A=0 and B=1 and reports B's id; tapping B again leaves all items at
            // 0 and reports 0.
            int state = entity.state;
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 0;
            }
            if (state == 0) {
                entity.state = 1;
                onSetClick.onItemClick(mList.get((int) view.getTag()).id);
            } else {
                entity.state = 0;
                onSetClick.onItemClick(0);
            }
            mList.set((int) view.getTag(), entity);
            notifyDataSetChanged();
        }
    }

    /**
     * An id of 0 means no filter is selected.
     */
    public interface onFilterSetClick {
        void onItemClick(int id);
    }

    public void setOnSetClick(onFilterSetClick tabClick) {
        this.onSetClick = tabClick;
    }

}
