/*
 * Binds the sign-for records of one goods row into list rows and opens the tapped signature full
 * size. getView fills a cached ViewHolder from each OrderConfirmRemark and tags the signature
 * image with its position. onClick reads that tag back to find the record and starts
 * PhotoViewActivity with a one-picture list.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-for records of one goods row (CommodityDetailsActivity): who recorded it and when, the
 * confirmed quantity, the receiver, the date, the remark and the signature, which opens full size.
 */
public class CommodityDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Kept by reference, not copied: the caller changes this list and calls notifyDataSetChanged.
     */
    private List<OrderConfirmRemark> lists;

    public CommodityDetailsAdapter(Context context, List<OrderConfirmRemark> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their views cached in the tag; recycled rows reuse the
        // holder, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_nailsupply_materilsdetails_item, null);
            holder = new ViewHolder();
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.editTv = (TextView) convertView.findViewById(R.id.edit_tx);
            holder.countTv = (TextView) convertView.findViewById(R.id.confirm_count_tx);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.confirm_money_tx);
            holder.personliableTv = (TextView) convertView.findViewById(R.id.confirm_personliable_tx);
            holder.confirmDateTv = (TextView) convertView.findViewById(R.id.confirm_date_tx);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.confirm_remark_tx);
            holder.mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
            View pics = convertView.findViewById(R.id.recyv_reply_pic);
            // The shared row layout has a picture strip that these records do not use; it is
            // hidden once when the row is created.
            if (pics != null) pics.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderConfirmRemark bean = lists.get(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.Avatars, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(bean.createName);
        holder.dateTv.setText(bean.createTime);
        // The edit label and the money line are hidden on every row, so a recycled view never
        // shows them.
        holder.editTv.setVisibility(View.GONE);
        holder.countTv.setText("确认数量：" + bean.count);
        holder.moneyTv.setVisibility(View.GONE);
        holder.personliableTv.setText("收货人员：" + bean.signName);
        holder.confirmDateTv.setText("收货时间：" + bean.signDate);
        // The full remark is preferred; the short remark is used only when remarkAll is empty.
        holder.remarkTv.setText(TextUtils.isEmpty(bean.remarkAll) ? bean.remark : bean.remarkAll);
        // The tag is reset on every bind because rows are recycled; onClick depends on it to find
        // the right record.
        holder.mSignImg.setTag(position);
        holder.mSignImg.setOnClickListener(this);
        // A record without a signature hides the image, and the else branch makes it visible again
        // on recycled rows.
        if (TextUtils.isEmpty(bean.imgUrl)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.imgUrl, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position set in getView, which maps the tap back to its record.
        if (v.getId() == R.id.sign_img) {
            ArrayList<PicsItems> datas = new ArrayList<>();
            PicsItems pics = new PicsItems();
            pics.setImg_url(lists.get((int) v.getTag()).imgUrl);
            datas.add(pics);
            Bundle d = new Bundle();
            // The viewer opens at index 0, the only picture in the list.
            d.putInt("position", 0);
            d.putString("title", "查看签名");
            Intent intent = new Intent(context, PhotoViewActivity.class);
            intent.putExtra("data", d);
            intent.putExtra("img_data", datas);
            context.startActivity(intent);
        }
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        CircleImageView headIv;
        TextView nameTv, dateTv, editTv, countTv, moneyTv, personliableTv, confirmDateTv, remarkTv;
        ImageView mSignImg;
    }
}
