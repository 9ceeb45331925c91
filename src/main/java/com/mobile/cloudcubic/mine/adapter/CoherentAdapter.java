/*
 * Binds a list of Coherent companies to list rows using a ViewHolder. getView inflates the
 * caller's layout only when no recycled view is given, and caches the row's six child views in the
 * view's tag. On every call it then rebinds the row's text and logo, rebuilds the row of star
 * ImageViews, and sets a click listener that starts CompanyScoreActivity with the company id
 * inside a "data" Bundle. The adapter keeps a reference to the caller's list, so changes to that
 * list show after notifyDataSetChanged.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.CompanyScoreActivity;
import com.mobile.cloudcubic.mine.entity.Coherent;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 合作单位: a row per company (its logo, name, star rating, good-rating rate, number of comments
 * and its phones); a row opens the company's score page. pageid is the page the list serves (1 the user's units, 2 a project's).
 */
public class CoherentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Coherent> cohe;
    private int resourceId;
    private int pageid;
    private LayoutInflater inflater;

    public CoherentAdapter(Context context, List<Coherent> cohe, int resource, int pageid) {
        this.mContext = context;
        this.cohe = cohe;
        this.resourceId = resource;
        this.pageid = pageid;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return cohe == null ? 0 : cohe.size();
    }

    @Override
    public Object getItem(int position) {
        return cohe.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // resourceId must contain img_simple, company_name_tx, img_linear, fen_num_tx, count_tx
        // and contact_tx, or the holder fields come back null and binding fails.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.img_simple);
            holder.name = (TextView) convertView.findViewById(R.id.company_name_tx);
            holder.stars = (LinearLayout) convertView.findViewById(R.id.img_linear);
            holder.grade = (TextView) convertView.findViewById(R.id.fen_num_tx);
            holder.count = (TextView) convertView.findViewById(R.id.count_tx);
            holder.phone = (TextView) convertView.findViewById(R.id.contact_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // final so the listener captures this row's company; because a new listener is set on
        // every bind, a recycled row opens the company it now shows, not the one it was built for.
        final Coherent item = cohe.get(position);
        // A row opens the company's score page (its rating and comments).
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CompanyScoreActivity.class);
                Bundle data = new Bundle();
                data.putInt("id", item.id);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
        holder.name.setText(item.companyName);
        // For example, goodgrade 95 shows "好评率 95%" and commentrecore 12 shows "12人评价".
        holder.grade.setText("好评率 " + item.goodgrade + "%");
        holder.count.setText(item.commentrecore + "人评价");
        String phone = item.tel;
        // The fixed-line tel wins; a null or empty tel falls back to complaintmobile, and if that
        // is also null the text is cleared.
        if (phone == null || phone.length() == 0) {
            phone = item.complaintmobile;
        }
        holder.phone.setText(phone == null ? "" : phone);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(item.CompanyImgUrl, holder.logo, R.drawable.default_image);
        // Stars left from a recycled row's earlier binding are removed first; without this, each
        // rebind would append another set.
        holder.stars.removeAllViews();
        if (item.startImgPath != null) {
            // Each star is a 14dp square with a 2dp right margin, converted to pixels for the
            // screen.
            int size = Utils.dip2px(mContext, 14);
            // One ImageView is added per path, in array order; a null or empty array leaves the
            // row with no stars.
            for (String path : item.startImgPath) {
                ImageView star = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = Utils.dip2px(mContext, 2);
                holder.stars.addView(star, params);
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(path, star, R.drawable.default_image);
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as that row view's tag so findViewById runs once per
     * inflated view.
     */
    static class ViewHolder {
        ImageView logo;
        TextView name;
        LinearLayout stars;
        TextView grade;
        TextView count;
        TextView phone;
    }
}
