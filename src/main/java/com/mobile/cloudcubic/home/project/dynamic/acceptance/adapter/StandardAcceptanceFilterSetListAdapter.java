/*
 * Shows filter chips built from MealMarking items, where state 1 marks a selected chip. A tap
 * first clears every chip, then toggles the tapped one, so at most one chip stays selected.
 * Selecting a chip reports its id, and deselecting reports tableIndex instead, each with the
 * tapped position. Taps do nothing until setOnSetClick supplies a listener. onBindViewHolder then
 * redraws each chip as blue or grey from its state.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 描述: 验收标准筛选
 */
public class StandardAcceptanceFilterSetListAdapter extends RecyclerView.Adapter<StandardAcceptanceFilterSetListAdapter.ViewHolder> implements View.OnClickListener {

    private Activity mContext;
    private List<MealMarking> mList;
    private onFilterSetClick onSetClick;
    /**
     * Sent in place of an item id when the selected chip is tapped again.
     */
    private int tableIndex;

    public StandardAcceptanceFilterSetListAdapter(Activity context, List<MealMarking> list, int tableIndex) {
        this.mContext = context;
        this.mList = list;
        this.tableIndex = tableIndex;
    }

    public interface onFilterSetClick {
        void onItemClick(int id, int currentIndex);
    }

    @Override
    public StandardAcceptanceFilterSetListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the parent's layout params aren't applied here; the ViewHolder
        // constructor sets size and margins afterwards.
        StandardAcceptanceFilterSetListAdapter.ViewHolder viewHolder = new StandardAcceptanceFilterSetListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StandardAcceptanceFilterSetListAdapter.ViewHolder holder, int position) {
        if (mList.get(position).state == 1) {
            // mutate() keeps the colour change on this view's drawable and off others sharing its
            // state. The cast needs the chip background to be a GradientDrawable. Both colours
            // carry a low 0x14 alpha, giving a faint tint.
            GradientDrawable myGrad = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#141F79FF"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            GradientDrawable myGrad = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#149E9E9E"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }
        holder.tvNickName.setText(mList.get(position).regionname);
        // The position stored here is how onClick finds the tapped item.
        holder.tvNickName.setTag(position);
        holder.tvNickName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero chips instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNickName;

        public ViewHolder(View convertView) {
            super(convertView);
            tvNickName = convertView.findViewById(R.id.btn_btn);
            // The chip has a 54dp minimum width and 5dp side padding. It gets a 12dp right margin,
            // wraps its content in width, and is 26dp high.
            tvNickName.setMinWidth(Utils.dp2px(mContext, 54));
            tvNickName.setPadding(Utils.dp2px(mContext, 5), 0, Utils.dp2px(mContext, 5), 0);
            DynamicView.dynamicMarginLinear(0, 0, Utils.dp2px(mContext, 12), 0, tvNickName);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dp2px(mContext, 26), tvNickName);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap changes no state and nothing is redrawn.
        if (onSetClick != null) {
            MealMarking mealEntity = mList.get((int) v.getTag());
            // The old state must be read before the reset loop; afterwards it would always be 0,
            // and a chip could never be deselected.
            int state = mealEntity.state;
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 0;
            }
            // Example: A is 0 and B is 1. Tapping B clears both and reports (tableIndex, 1).
            // Tapping A then sets A to 1 and reports (A.id, 0).
            if (state == 0) {
                mealEntity.state = 1;
                onSetClick.onItemClick(mList.get((int) v.getTag()).id, (int) v.getTag());
            } else {
                mealEntity.state = 0;
                onSetClick.onItemClick(tableIndex, (int) v.getTag());
            }
            mList.set((int) v.getTag(), mealEntity);
            // A full refresh is needed because the chip that was selected before, at another
            // position, has also changed.
            notifyDataSetChanged();
        }
    }

    public void setOnSetClick(onFilterSetClick tabClick) {
        this.onSetClick = tabClick;
    }
}
