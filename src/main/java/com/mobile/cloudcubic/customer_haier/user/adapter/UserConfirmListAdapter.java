/*
 * A ListView adapter over decoration nodes, one row per node. Each row shows the node's picture,
 * its title, its content, the sender's name and the time. Rows are reused through a ViewHolder in
 * the view tag. The Activity is kept only to reach ImagerLoaderUtil, which loads the picture into
 * the row's ImageView.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.standard.EntityDecoration;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * The nodes a customer is to confirm (or has confirmed): the node's picture, its name, its parent
 * node, who sent it and when.
 */
public class UserConfirmListAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held as given; the screen changes this list and then calls notifyDataSetChanged.
     */
    private List<EntityDecoration> mList;
    private int resourceId;
    private LayoutInflater mInflater;

    public UserConfirmListAdapter(Activity context, List<EntityDecoration> list, int resource) {
        this.mContext = context;
        this.mList = list;
        this.resourceId = resource;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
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
        // A new row is inflated and its five views are looked up once. A recycled row brings its
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_simple);
            holder.title = (TextView) convertView.findViewById(R.id.title_tx);
            holder.content = (TextView) convertView.findViewById(R.id.content_tx);
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.time = (TextView) convertView.findViewById(R.id.time_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EntityDecoration entity = mList.get(position);
        // The picture is requested again on every bind, so a recycled row gets the current entry's
        // picture instead of keeping the old one. R.drawable.default_image is passed as the
        // fallback picture.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.urlHead, holder.img, R.drawable.default_image);
        // dTitle fills the title and dContent fills the content line (the parent node). The
        // sender's name and the time follow.
        holder.title.setText(entity.dTitle);
        holder.content.setText(entity.dContent);
        holder.name.setText(entity.name);
        holder.time.setText(entity.time);
        return convertView;
    }

    /**
     * Static so that it holds no reference to the adapter. It only caches one row's views.
     */
    private static class ViewHolder {
        ImageView img;
        TextView title, content, name, time;
    }
}
