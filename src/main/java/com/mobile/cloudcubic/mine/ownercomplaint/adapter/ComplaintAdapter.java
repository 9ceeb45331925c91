/*
 * Binds the reply rows of a complaint's detail list, filling each row from one OrderReplyInfo.
 * Each row's views are looked up once and kept in a ViewHolder tag. A reply's pictures go to a
 * nested RecyclerView backed by a new ComplainPicAdapter, so every row carries its own picture
 * grid.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.OrderReplyInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.RatingView;

import java.util.List;

/**
 * The replies on a complaint: avatar, name, time, text, the score (stars, hidden when none) and
 * the pictures three a row.
 */
public class ComplaintAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderReplyInfo> mList;
    private LayoutInflater mInflater;

    public ComplaintAdapter(Context context, List<OrderReplyInfo> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing; getItem and getView still assume the list
        // is set.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched. A recycled one brings its ViewHolder in its
        // tag, so findViewById runs once per view, not once per bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_workorder_detail_item, parent, false);
            holder = new ViewHolder();
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ratingView = (RatingView) convertView.findViewById(R.id.ratingView);
            holder.pictureRecyv = (RecyclerView) convertView.findViewById(R.id.recyv_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderReplyInfo info = mList.get(position);
        holder.nameTv.setText(info.name);
        holder.timeTv.setText(info.time);
        holder.contentTv.setText(info.content);
        // The portrait drawable is passed as the default image for the avatar.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(info.headUrl, holder.ivHead, R.drawable.userhead_portrait);
        // Both branches set visibility because the row may be recycled. A reply with score 0 shown
        // after one with score 4 would otherwise keep showing stars.
        if (info.score > 0) {
            holder.ratingView.setVisibility(View.VISIBLE);
            holder.ratingView.setRating(info.score);
        } else {
            holder.ratingView.setVisibility(View.GONE);
        }
        // The grid and its adapter are replaced on every bind, so a recycled row never shows
        // another reply's pictures. An empty pisList gives an empty grid.
        holder.pictureRecyv.setLayoutManager(new GridLayoutManager(mContext, 3));
        holder.pictureRecyv.setAdapter(new ComplainPicAdapter(mContext, info.pisList));
        return convertView;
    }

    private static class ViewHolder {
        CircleImageView ivHead;
        TextView nameTv, timeTv, contentTv;
        RatingView ratingView;
        RecyclerView pictureRecyv;
    }
}
