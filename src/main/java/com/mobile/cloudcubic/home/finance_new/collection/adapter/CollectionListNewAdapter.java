/*
 * Binds a list of WorkOrderList records to list rows. Each row layout is inflated once, and its
 * child views are cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups. A screen-wide mode flag, set in the constructor or through setIsAssignment, decides
 * whether rows show a selection marker, and each record's own flag picks that marker's image. Each
 * row then shows an optional outlined reminder label, an optional coloured status text and plain
 * text fields, with colours parsed from strings in the record.
 */
package com.mobile.cloudcubic.home.finance_new.collection.adapter;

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

public class CollectionListNewAdapter extends BaseAdapter {
    private List<WorkOrderList> datas;
    private Context mContext;
    /**
     * A value of 1 shows the selection marker on every row; any other value hides it.
     */
    private int isAssignment;

    public CollectionListNewAdapter(Context mContext, List<WorkOrderList> commodityInfo,int isAssignment) {
        this.mContext = mContext;
        this.datas = commodityInfo;
        this.isAssignment = isAssignment;
    }

    /**
     * This affects only rows bound after the change, because rows already on screen keep their
     * marker until getView runs for them again.
     */
    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        // The list is held by reference and must not be null.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position gives null here and 0 from getItemId, so callers cannot fetch records
        // through these methods.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_collection_activity_collection_list_item, null);
            holder.assignmentView = view.findViewById(R.id.empty_distribution_view);
            holder.device_info = view.findViewById(R.id.order_info);
            holder.name = view.findViewById(R.id.order_name);
            holder.status = view.findViewById(R.id.order_status);
            holder.title = view.findViewById(R.id.order_title);
            holder.type = view.findViewById(R.id.order_type);
            holder.company_layout=  view.findViewById(R.id.company_layout);
            holder.brand = view.findViewById(R.id.order_company);
            holder.payee = view.findViewById(R.id.payee_name);
            holder.time = view.findViewById(R.id.order_time);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set visibility explicitly because a recycled row would otherwise keep the
        // previous row's marker state.
        if (isAssignment!=1){
            holder.assignmentView.setVisibility(View.GONE);
        }else {
            holder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(position).isAssignment==1){
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            }else {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        }

        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // Resetting the background and then calling mutate() gives this row its own drawable
            // state, so its stroke change does not alter the shape shared by other rows.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Colour strings may lack the leading "#": "FF0000" becomes "#FF0000". A null or
                // malformed value throws, and the catch leaves whatever colours were already
                // applied.
                if (datas.get(position).statusStrbgcolor.contains("#")){
                    myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                }else {
                    myGrad.setStroke(1, Color.parseColor("#"+datas.get(position).statusStrbgcolor));
                }
                myGrad.setColor(Color.TRANSPARENT);
                if (datas.get(position).statusStrcolor.contains("#")){
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                }else {
                    holder.device_info.setTextColor(Color.parseColor("#"+datas.get(position).statusStrcolor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spaces pad the text away from the outline.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        if (TextUtils.isEmpty(datas.get(position).statusStr)) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(datas.get(position).statusStr);
            try {
                // Unlike the reminder label, this colour gets no added "#". If parsing fails, a
                // recycled row may keep the prior row's text colour.
                holder.status.setTextColor(Color.parseColor(datas.get(position).color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These fields are set on every bind, so recycled rows never show stale text.
        holder.title.setText(datas.get(position).title);
        // 经办人
        holder.name.setText(datas.get(position).name);
        holder.type.setText(datas.get(position).categoryname);
        holder.brand.setText(datas.get(position).companyName);
        holder.payee.setText(datas.get(position).payeeName);
        holder.time.setText(datas.get(position).add_time);
        return view;
    }

    private class ViewHolder {
        TextView device_info,  type, brand,payee, name, status, title, time;
        LinearLayout company_layout;
        View assignmentView;
    }
}
