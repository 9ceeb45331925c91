/*
 * Binds a list of work-order reply records to list rows, reusing each inflated row through a
 * holder kept as its tag. For each position it fills the name, time and content text, colours the
 * name by the record's system flag, and loads the avatar through the shared image loader. It also
 * gives the row's nested RecyclerView a three-column grid of the record's pictures. The list
 * passed to the constructor is kept by reference and read on every call, so changes to it appear
 * once the host refreshes the adapter.
 */
package com.mobile.cloudcubic.mine.workorder.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.mine.workorder.bean.OrderReplyInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.RatingView;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderReplyInfo> list;

    public ReplyAdapter(Context context, List<OrderReplyInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list counts as empty, so the widget shows no rows and never reads list.size().
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up. A recycled row reuses the
        // holder stored as its tag, which is why each displayed field below is set again on every
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mine_workorder_detail_item, null);
            holder = new ViewHolder();
            holder.pictureRecyv = convertView.findViewById(R.id.recyv_picture);
            holder.ratingView = convertView.findViewById(R.id.ratingView);
            holder.ivHead = convertView.findViewById(R.id.iv_head);
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.timeTv = convertView.findViewById(R.id.tv_time);
            holder.contentTv = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderReplyInfo info = list.get(position);
        holder.nameTv.setText(info.name);
        holder.timeTv.setText(info.time);
        holder.contentTv.setText(info.content);
        // Flag "0" gives the normal dark name colour and "1" gives red. Any other value leaves the
        // colour untouched, so a recycled row keeps whatever colour its previous record set.
        switch (info.issys) {
            case "0":
                //正常
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                break;
            case "1":
                //红色
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.red));
                break;
        }
        // When the record's avatar cannot be shown, the default portrait drawable passed here is
        // used.
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.headUrl,holder.ivHead,R.drawable.userhead_portrait);

        // A new layout manager and picture adapter are set on every bind. Without this, a recycled
        // row's grid would still show the previous record's pictures.
        holder.pictureRecyv.setLayoutManager(new GridLayoutManager(context, 3));
        holder.pictureRecyv.setAdapter(new PictureAdapter(context, info.pisList));
        return convertView;
    }

    private class ViewHolder {
        RatingView ratingView;
        CircleImageView ivHead;
        TextView nameTv,timeTv,contentTv;
        RecyclerView pictureRecyv;
    }

}
