/*
 * Lists MeasureOpinion entries in a BaseAdapter. getView inflates a row once, keeps its views in a
 * ViewHolder stored as the row's tag, and rebinds all four views from the entry on every call. The
 * portrait is loaded through ImagerLoaderUtil, with the default avatar as the fallback.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * The review history of a measurement, contract or change (who reversed or rejected it, when,
 * and why): portrait, name, time and the reason.
 */
public class MeasureOpinionAdapter extends BaseAdapter {

    private Context mContext;
    private List<MeasureOpinion> mList;
    private LayoutInflater inflater;

    public MeasureOpinionAdapter(Context context, List<MeasureOpinion> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows an empty list. getItem and getView assume a non-null list and are only
        // reached when the count is above zero.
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
        if (convertView == null) {
            // Inflating against the parent without attaching applies the row's XML layout params.
            // The ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.home_design_details_measure_opinion_item, parent, false);
            holder = new ViewHolder();
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.opinion_head_img);
            holder.nameTx = (TextView) convertView.findViewById(R.id.opinion_name_tx);
            holder.timeTx = (TextView) convertView.findViewById(R.id.opinion_time_tx);
            holder.contentTx = (TextView) convertView.findViewById(R.id.opinion_content_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MeasureOpinion entity = mList.get(position);
        // The portrait is set on every bind, so a recycled row does not keep the previous person's
        // picture. misc_avatar_default is the fallback image.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.headImg, holder.headImg, R.drawable.misc_avatar_default);
        holder.nameTx.setText(entity.name);
        holder.timeTx.setText(entity.time);
        holder.contentTx.setText(entity.opinion);
        return convertView;
    }

    class ViewHolder {
        CircleImageView headImg;
        TextView nameTx, timeTx, contentTx;
    }
}
