/*
 * Binds a list of WorkOrderList records into the rows of a list view and reuses row views through
 * a ViewHolder stored in each view's tag. The adapter-wide isAssignment mode decides whether each
 * row shows a selection marker, and each record's own isAssignment picks the selected or unchecked
 * icon. The reminder label gets an outlined background whose stroke and text colours are parsed
 * from the record, with "#" added when it is missing. Parse failures are printed and the row is
 * still filled in. getItem returns null and getItemId returns 0, so click handlers must read
 * records from the caller's list by position.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;

import java.util.List;

public class ProjectCollectionListNewAdapter extends BaseAdapter {
    private Context mContext;//上下文
    private List<WorkOrderList> datas;
    /**
     * Adapter-wide mode: only the value 1 shows the marker view on every row, and any other value
     * hides it.
     */
    private int isAssignment; //是否分配

    public ProjectCollectionListNewAdapter(Context context, List<WorkOrderList> commodityInfo, int isAssignment) {
        mContext = context;
        datas = commodityInfo;
        this.isAssignment = isAssignment;
    }

    /**
     * Only the field changes here, so rows already on screen keep their old marker state until the
     * list is redrawn, for example through notifyDataSetChanged.
     */
    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        // The list is stored by reference from the constructor, so it must not be null, and
        // changes the caller makes to it show up after the next redraw.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code that needs the record must index the list
        // itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a brand-new row: the layout is inflated without a parent and
        // every child lookup is cached once in the holder. A recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_collect_list_item, null);

            holder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
            holder.device_info = (TextView) convertView.findViewById(R.id.order_info);
            holder.name = (TextView) convertView.findViewById(R.id.order_name);
            holder.status = (TextView) convertView.findViewById(R.id.order_status);
            holder.title = (TextView) convertView.findViewById(R.id.order_title);
            holder.type = (TextView) convertView.findViewById(R.id.order_type);
            holder.company_layout = (LinearLayout) convertView.findViewById(R.id.company_layout);
            holder.brand = (TextView) convertView.findViewById(R.id.order_company);
            holder.payee = (TextView) convertView.findViewById(R.id.payee_name);
            holder.time = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility and both icon cases set a background, because a recycled
        // row may still carry the state of another position.
        if (isAssignment == 1) {
            holder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(position).isAssignment == 1) {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else {
            holder.assignmentView.setVisibility(View.GONE);
        }
        //催办和状态信息
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            // A null or empty reminderStr hides the label. The else branch is where the outlined
            // status badge is built.
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // The background resource is set again on every bind and mutate() gives this view its
            // own drawable copy. Without this, stroke colours set for one row could show on other
            // views that share the same shape resource.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
                // The colour may come with or without a leading "#". For example "FF6600" becomes
                // "#FF6600", and "#FF6600" is used unchanged. A null or unparsable colour throws,
                // the catch below prints it, and the label keeps whatever was applied before the
                // failure.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    myGrad.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                // A fill colour of 0 is fully transparent, so only the one-pixel outline and the
                // text colour mark the badge.
                myGrad.setColor(0);

                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The text is padded with one space on each side so it does not touch the outline.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }

        holder.status.setText(datas.get(position).statusStr);
        try {
            // Unlike the badge colours, color gets no "#" prefix, so it must already be a full
            // colour string. On failure the text keeps its previous colour, which may come from a
            // recycled row.
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view fields do not match the record fields by name: title goes into the name view,
        // code into the title view, and companyName into the brand view.
        holder.name.setText(datas.get(position).title);
        holder.title.setText(datas.get(position).code);
        holder.type.setText(datas.get(position).categoryname);
        holder.brand.setText(datas.get(position).companyName);
        holder.payee.setText(datas.get(position).payeeName);
        holder.time.setText(datas.get(position).add_time);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row. company_layout
     * is looked up but is not changed in getView.
     */
    private class ViewHolder {
        View assignmentView;
        TextView device_info;
        TextView name;
        TextView status;
        TextView title;
        TextView type;
        LinearLayout company_layout;
        TextView brand;
        TextView payee;
        TextView time;
    }
}
