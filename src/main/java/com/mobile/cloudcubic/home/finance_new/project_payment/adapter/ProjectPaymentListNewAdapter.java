/*
 * Fills payment list rows from WorkOrderList entries: title, code, category, company, payee, time
 * and a coloured status, plus an optional reminder badge and an optional assignment marker. The
 * marker shows only when the adapter-wide isAssignment flag is 1, and then each row's own
 * isAssignment picks the selected or unchecked icon. Colours come from strings in the entries and
 * are parsed at bind time; parse failures are caught so a bad value leaves the row's text in
 * place.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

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

public class ProjectPaymentListNewAdapter extends BaseAdapter {
    private Context mContext;
    private List<WorkOrderList> datas;
    private int isAssignment;//0：不显示；1：显示

    public ProjectPaymentListNewAdapter(Context context, List<WorkOrderList> commodityInfo, int isAssignment) {
        mContext = context;
        datas = commodityInfo;
        this.isAssignment = isAssignment;
    }

    /**
     * Changes only the stored flag; rows pick it up the next time getView binds them.
     */
    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_pay_list_item, null);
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

        // Both the flag and the row's own value must be 1 for the selected icon; any other row
        // value, such as 0 or 2, shows the unchecked icon.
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
        // An empty or null reminderStr hides the badge, so a recycled row never keeps the previous
        // entry's badge.
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // The background is reset and then mutated so the stroke and fill set below apply to
            // this row's drawable only and do not change other views using the same resource.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Colour strings work with or without a leading '#': "FF6600" becomes "#FF6600"
                // before parsing. The stroke is 1 pixel wide and fill colour 0 is fully
                // transparent.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    myGrad.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                myGrad.setColor(0);
                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Spaces pad the text inside the outlined badge.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        holder.status.setText(datas.get(position).statusStr);
        try {
            // Unlike the badge colours, this one is parsed as given, so it needs its own '#'; on
            // failure the error is logged and the status keeps the colour it had.
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(datas.get(position).title);
        holder.title.setText(datas.get(position).code);
        holder.type.setText(datas.get(position).categoryname);
        holder.brand.setText(datas.get(position).companyName);
        holder.payee.setText(datas.get(position).payeeName);
        holder.time.setText(datas.get(position).add_time);
        return convertView;
    }

    private class ViewHolder {
        View assignmentView;//分配状态
        TextView device_info;//状态说明
        TextView name;//名称
        TextView status;//状态
        TextView title;//编号
        TextView type;//付款类型

        LinearLayout company_layout;
        TextView brand;//公司
        TextView payee;//收款单位
        TextView time;//添加时间
    }
}
