/*
 * Binds RemarkBean records to rows that show an avatar, name, time, note, place and a photo grid.
 * Each row view gets a three-column GridLayoutManager once when inflated. Every bind then sets a
 * new ReplyImgItemAdapter for that record's photos. A missing note, place or photo list hides its
 * view on that bind, so recycled rows carry nothing over.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 巡检记录: the inspections made under a dispatch, one a row: who (avatar and name), when, what
 * they noted, where, and the pictures taken (tapped to open them large).
 */
public class InspectionFollowUpAdapter extends BaseAdapter {

    private Activity mContext;
    private List<RemarkBean> mList;

    public InspectionFollowUpAdapter(Activity context, List<RemarkBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_accep_dispatch_inspectionfollowup_item, parent, false);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.name = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.date = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.memo = (TextView) convertView.findViewById(R.id.remark_tx);
            holder.address = (TextView) convertView.findViewById(R.id.address_tx);
            holder.pics = (RecyclerView) convertView.findViewById(R.id.pics_recycler);
            // The layout manager is set once per row view. Each bind only swaps the adapter, in a
            // grid of three columns.
            holder.pics.setLayoutManager(new GridLayoutManager(mContext, 3));
            // Nested scrolling is turned off so the photo grid does not take scroll gestures from
            // the list that contains it.
            holder.pics.setNestedScrollingEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RemarkBean bean = mList.get(position);
        // The avatar is requested on every bind, with userhead_portrait as the placeholder.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(bean.avatars, holder.head, R.drawable.userhead_portrait);
        holder.name.setText(bean.realName);
        holder.date.setText(bean.createTime);
        holder.memo.setText(bean.memo);
        // A note or address that is null or empty hides its view, so a recycled row never keeps
        // the previous record's text.
        holder.memo.setVisibility(TextUtils.isEmpty(bean.memo) ? View.GONE : View.VISIBLE);
        holder.address.setText(bean.checkAddress);
        holder.address.setVisibility(TextUtils.isEmpty(bean.checkAddress) ? View.GONE : View.VISIBLE);
        if (bean.pics == null || bean.pics.size() == 0) {
            holder.pics.setVisibility(View.GONE);
        } else {
            holder.pics.setVisibility(View.VISIBLE);
            // Each photo is sized to a quarter of DynamicView.dynamicWidth. For example, a width
            // of 1080 gives 270. A new adapter is built on every bind.
            holder.pics.setAdapter(new ReplyImgItemAdapter(mContext, bean.pics, (int) (DynamicView.dynamicWidth(mContext) * 0.25)));
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView head;
        TextView name, date, memo, address;
        RecyclerView pics;
    }
}
