/*
 * Shows MealMarking entries as a row of filter chips where at most one is selected at a time.
 * State 1 draws a chip blue and any other value draws it grey. Tapping a chip clears every state,
 * then selects the tapped chip unless it was already selected. The tapped chip's id, or -1 when it
 * was deselected, is reported through onFilterSetClick and the whole list is redrawn.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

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

public class StandardMarkingFilterSetListAdapter extends RecyclerView.Adapter<StandardMarkingFilterSetListAdapter.ViewHolder> implements View.OnClickListener{

    private Activity mContext;
    private List<MealMarking> mList;

    public StandardMarkingFilterSetListAdapter(Activity mContext, List<MealMarking> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Sizes each chip in code: at least 54dp wide, 5dp side padding, a 12dp right margin and a
     * fixed 26dp height.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNickName;

        public ViewHolder(View convertView) {
            super(convertView);
            tvNickName = (TextView) convertView.findViewById(R.id.btn_btn);
            tvNickName.setMinWidth(Utils.dp2px(mContext,54));
            tvNickName.setPadding(Utils.dp2px(mContext,5),0,Utils.dp2px(mContext,5),0);
            DynamicView.dynamicMarginLinear(0,0,Utils.dp2px(mContext,12),0,tvNickName);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.WRAP_CONTENT,Utils.dp2px(mContext,26),tvNickName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(mList.get(position).state==1){
            // The layout's background must be a GradientDrawable or this cast throws. The color
            // string is in ARGB form, so its first hex pair is the alpha.
            GradientDrawable myGrad = (GradientDrawable)holder.tvNickName.getBackground();
            myGrad.setColor(Color.parseColor("#141F79FF"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        }else{
            GradientDrawable myGrad = (GradientDrawable)holder.tvNickName.getBackground();
            myGrad.setColor(Color.parseColor("#149E9E9E"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }
        holder.tvNickName.setText(mList.get(position).regionname);
        // Lets onClick map the tapped chip back to its list index.
        holder.tvNickName.setTag(position);
        holder.tvNickName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    /**
     * 回调接口
     */
    public interface onFilterSetClick {
        /**
         * value is the selected entry's id, or -1 when the tap cleared the selection. position is
         * the tapped index.
         */
        void onItemClick(int value, int position);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps change nothing at all, not even the highlight.
        if (onSetClick != null) {
            MealMarking entity = mList.get((int) v.getTag());
            // The old state is saved before the reset loop below clears every entry, including
            // this one.
            int state = entity.state;
            for(int i=0;i<mList.size();i++){
                mList.get(i).state = 0;
            }
            // For example, tapping an unselected chip at index 2 sets only it to 1 and reports its
            // id. Tapping it again leaves all entries at 0 and reports -1 with index 2.
            if(state==0){
                entity.state = 1;
                onSetClick.onItemClick(mList.get((int) v.getTag()).id, (int) v.getTag());
            }else{
                entity.state = 0;
                onSetClick.onItemClick(-1, (int) v.getTag());
            }
            mList.set((int) v.getTag(),entity);
            notifyDataSetChanged();
        }
    }

    private onFilterSetClick onSetClick;

    public void setOnSetClick(onFilterSetClick tabClick) {
        this.onSetClick = tabClick;
    }
}
