/*
 * Shows FilterSet options as chips in a RecyclerView, with state 1 meaning selected. A tap clears
 * every option, then either selects the tapped one or, in toggle mode, clears it if it was already
 * selected. It reports the chosen FilterSet id, or 0 when nothing is left selected, then redraws
 * all chips. With isCheck set, a tap always selects and never deselects.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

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

public class RectificationFilterSetListAdapter extends RecyclerView.Adapter<RectificationFilterSetListAdapter.ViewHolder> implements  View.OnClickListener {

    private Activity mContext;
    private List<FilterSet> mList;
    private onFilterSetClick onSetClick;
    /**
     * When true, a tap always selects and reports an id. When false, tapping the selected chip
     * deselects it and reports 0.
     */
    private boolean isCheck;
    public RectificationFilterSetListAdapter(Activity context, List<FilterSet> list) {
        this.mContext = context;
        this.mList = list;
    }

    public RectificationFilterSetListAdapter(Activity context, List<FilterSet> list, boolean isCheck) {
        this.mContext = context;
        this.mList = list;
        this.isCheck=isCheck;
    }


    @Override
    public RectificationFilterSetListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item,null));
    }

    @Override
    public void onBindViewHolder(RectificationFilterSetListAdapter.ViewHolder viewHolder, int position) {
        // Selected and unselected chips differ only in background fill and text colour. The
        // background must be a GradientDrawable for the cast to succeed.
        if (mList.get(position).state==1){
            GradientDrawable myGrad = (GradientDrawable) viewHolder.tvNickName.getBackground();
            myGrad.setColor(Color.parseColor("#141F79FF"));
            viewHolder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        }else{
            GradientDrawable myGrad = (GradientDrawable) viewHolder.tvNickName.getBackground();
            myGrad.setColor(Color.parseColor("#149E9E9E"));
            viewHolder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }
        viewHolder.tvNickName.setText(mList.get(position).value);
        viewHolder.tvNickName.setTag(position);
        viewHolder.tvNickName.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView tvNickName;
        public ViewHolder(View convertView ) {
            super(convertView);
            tvNickName = (TextView) convertView.findViewById(R.id.btn_btn);
            // Chip margin and size are fixed once per holder through DynamicView, from 12dp, 54dp
            // and 26dp values.
            DynamicView.dynamicMarginLinear(0,0, Utils.dp2px(mContext,12),0,tvNickName);
            DynamicView.dynamicSizeLinear(Utils.dp2px(mContext,54),Utils.dp2px(mContext,26),tvNickName);
        }
    }

    public interface onFilterSetClick {
        public void onItemClick(int position);
    }


    @Override
    public void onClick(View v) {
        // Without a listener the tap changes nothing, not even the stored states.
        if(onSetClick != null) {
            FilterSet entity = mList.get((int) v.getTag());
            // The old state is read before the loop below clears it; the toggle decision depends
            // on it.
            int state = entity.state ;
            //先去除是选中的状态
            for (int i = 0 ;i< mList.size(); i++) {
                FilterSet list = mList.get(i);
                list.state = 0;
            }
            // Example: states [0,1,0]. With isCheck false, tapping index 1 clears all and reports
            // 0, while tapping index 2 leaves only index 2 set and reports its id. With isCheck
            // true, tapping index 1 keeps it selected and reports its id.
            if (isCheck){
                entity.state = 1;
                onSetClick.onItemClick(mList.get((int) v.getTag()).id);
            }else{
                //如果不是选中状态则采用设置为选中状态
                if (state == 0) {
                    entity.state = 1;
                    onSetClick.onItemClick(mList.get((int) v.getTag()).id);
                } else {
                    //选中状态则使其状态恢复
                    entity.state = 0;
                    onSetClick.onItemClick(0);
                }
            }
            mList.set((int) v.getTag(), entity);
            //刷新UI
            notifyDataSetChanged();
        }
    }
    public void setOnSetClick(onFilterSetClick tabClick) {
        this.onSetClick = tabClick;
    }
}
