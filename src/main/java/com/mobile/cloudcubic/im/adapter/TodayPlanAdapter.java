/*
 * Binds one ProgressNodeBean per row from the given list. The state colour is worked out once per
 * row and used for both the state text and the mark, falling back to a default. Missing dates and
 * names become empty text or 暂无. The avatar is loaded through ImagerLoaderUtil with the default
 * picture as placeholder.
 */
package com.mobile.cloudcubic.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * A row of today's plan (TodayPlanActivity): the node's name and state (in its colour), the
 * planned dates, who plans it (with picture) and who did it.
 */
public class TodayPlanAdapter extends RecyclerView.Adapter<TodayPlanAdapter.ViewHolder> {

    private Context mContext;
    private List<ProgressNodeBean> mList;

    public TodayPlanAdapter(Context context, List<ProgressNodeBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.im_todayplan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProgressNodeBean item = mList.get(position);
        holder.name.setText(item.name);
        // Only status 1 is finished; any other value, 0 included, shows 未完成.
        holder.status.setText(item.status == 1 ? "已完成" : "未完成");
        // Default used when colourvalue is empty or Color.parseColor rejects it, so a bad value
        // never stops the row from binding.
        int colour = Color.parseColor("#2C86FF");
        if (!TextUtils.isEmpty(item.colourvalue)) {
            try {
                colour = Color.parseColor(item.colourvalue);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        holder.status.setTextColor(colour);
        holder.mark.setBackgroundColor(colour);
        // nonNull keeps a missing date from showing as "null": no start date gives "计划： 至 "
        // followed by the end date.
        holder.date.setText("计划：" + nonNull(item.plansToStart) + " 至 " + nonNull(item.plannedCompletion));
        holder.planner.setText("计划人：" + nonNull(item.realname));
        // An empty or null surname shows 暂无.
        holder.finisher.setText("完成人：" + (TextUtils.isEmpty(item.surname) ? "暂无" : item.surname));
        // With no avatar the default is set directly, so a recycled row does not keep the previous
        // person's picture.
        if (TextUtils.isEmpty(item.avatars)) {
            holder.avatar.setImageResource(R.drawable.misc_avatar_default);
        } else {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(item.avatars, holder.avatar, R.drawable.misc_avatar_default);
        }
    }

    /**
     * Turns null into an empty string for the texts built by concatenation.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mark;
        TextView name, status, date, planner, finisher;
        ImageView avatar;

        ViewHolder(View itemView) {
            super(itemView);
            mark = itemView.findViewById(R.id.todayplan_mark);
            name = (TextView) itemView.findViewById(R.id.todayplan_name_tx);
            status = (TextView) itemView.findViewById(R.id.todayplan_status_tx);
            date = (TextView) itemView.findViewById(R.id.todayplan_date_tx);
            planner = (TextView) itemView.findViewById(R.id.todayplan_planner_tx);
            finisher = (TextView) itemView.findViewById(R.id.todayplan_finisher_tx);
            avatar = (ImageView) itemView.findViewById(R.id.todayplan_avatar_img);
        }
    }
}
