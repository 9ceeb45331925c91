/*
 * RecyclerView adapter over a caller-owned list of ProjectUser, which it reads but never changes.
 * onCreateViewHolder inflates one cell per person, and onBindViewHolder fills it, choosing between
 * the avatar image and a coloured letter badge. The caller must call the notify methods after
 * changing the list. A null list shows no cells.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.ProjectUser;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 分配信息: the team of a customer's project, two to a row in the details screen. Each cell shows
 * the person's avatar, or, without one, a round badge with the first character (xing) on the
 * person's colour, then the name and the job.
 */
public class AllocationAdapter extends RecyclerView.Adapter<AllocationAdapter.ViewHolder> {

    private final Context mContext;
    private final List<ProjectUser> mList;

    public AllocationAdapter(Context context, List<ProjectUser> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_customer_news_allocation_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectUser user = mList.get(position);
        holder.name.setText(user.username);
        holder.job.setText(user.projectJobStr);
        // Both branches set the visibility of the avatar and the badge, because recycled cells
        // keep whichever view the previous person showed.
        if (!TextUtils.isEmpty(user.avatar)) {
            holder.head.setVisibility(View.VISIBLE);
            holder.xing.setVisibility(View.GONE);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(user.avatar, holder.head, R.drawable.userhead_portrait);
        } else {
            holder.head.setVisibility(View.GONE);
            holder.xing.setVisibility(View.VISIBLE);
            // A missing first character shows an empty badge instead of the text "null".
            holder.xing.setText(TextUtils.isEmpty(user.xing) ? "" : user.xing);
            // A new drawable is made on every bind, so cells never share one badge and its colour.
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(GradientDrawable.OVAL);
            badge.setColor(parseColor(user.color));
            holder.xing.setBackgroundDrawable(badge);
        }
    }

    /**
     * Null, empty or malformed colours, such as a hex value without its leading "#", fall back to
     * the same blue instead of throwing while binding.
     */
    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.parseColor("#1F79FF");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items, so the adapter can be set before the data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView xing, name, job;

        ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.iv_head);
            xing = (TextView) itemView.findViewById(R.id.tv_under);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            job = (TextView) itemView.findViewById(R.id.tv_position);
        }
    }
}
