/*
 * Shows each ChangeScreen option as a single text row that is highlighted when its state is 1,
 * recycling rows through a ViewHolder kept in the view tag.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

public class ChangeScreenAdapter extends BaseAdapter {
    /**
     * Used only to resolve color resources; inflation uses the parent's context.
     */
    private Activity mContext;
    private List<ChangeScreen> general;

    public ChangeScreenAdapter(Activity context, List<ChangeScreen> general) {
        this.mContext = context;
        this.general = general;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is created only on inflation, and the getTag that follows serves fresh and
        // recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.home_customer_allcustomerlist_screen_item, null);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // A state of 1 selects the highlight text and background colors, and any other value, such
        // as 0, restores the default pair. Both branches set both colors, so a recycled row never
        // keeps an earlier highlight.
        if (general.get(position).state == 1) {
            holder.name.setTextColor(mContext.getResources().getColor(
                    R.color.wuse37));
            holder.name.setBackgroundColor(mContext.getResources().getColor(
                    R.color.wuse34));
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(
                    R.color.purpose_important_color_212121));
            holder.name.setBackgroundColor(mContext.getResources().getColor(
                    R.color.background_white));
        }

        holder.name.setText(general.get(position).name);
        return convertView;
    }

    class ViewHolder {
        public TextView name;
    }

}
