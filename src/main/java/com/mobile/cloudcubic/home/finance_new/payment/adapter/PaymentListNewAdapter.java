/*
 * Binds a list of WorkOrderList records to payment-order rows in a list widget. getView inflates
 * the row layout only when no recycled view is offered, caches its children in a ViewHolder stored
 * as the view tag, then fills them from the record at that position. The isAssignment field, set
 * in the constructor or through setIsAssignment, switches every row between showing and hiding a
 * selection marker whose image follows each record's own isAssignment flag. Optional badge and
 * status texts are hidden when empty and colored from color strings carried by the record.
 */
package com.mobile.cloudcubic.home.finance_new.payment.adapter;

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
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 付款单列表适配器
 *
 */
public class PaymentListNewAdapter extends BaseAdapter {
    private Context mContext;
    private List<WorkOrderList> datas;
    /**
     * When 1, the selection-marker column is shown on all rows; any other value hides it.
     */
    private int isAssignment;

    public PaymentListNewAdapter(Context mContext, List<WorkOrderList> commodityInfo, int isAssignment) {
        this.mContext = mContext;
        this.datas = commodityInfo;
        this.isAssignment = isAssignment;
    }

    /**
     * Only rows bound after this call see the new value, so visible rows change only once the list
     * is redrawn, for example through notifyDataSetChanged.
     */
    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        // The constructor stores the caller's list by reference, so the row count follows whatever
        // the caller adds to or removes from it.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // children cached in the tag; otherwise the cached holder is reused, which is why every
        // field below is set on each call and not only on creation.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_payment_activity_payment_list_item, null);
            holder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
            holder.device_info = (TextView) convertView.findViewById(R.id.order_info);
            holder.name = (TextView) convertView.findViewById(R.id.order_name);
            holder.status = (TextView) convertView.findViewById(R.id.order_status);
            holder.title = (TextView) convertView.findViewById(R.id.order_title);
            holder.type = (TextView) convertView.findViewById(R.id.order_type);
            holder.company_layout = (LinearLayout) convertView.findViewById(R.id.company_layout);
            holder.payee = (TextView) convertView.findViewById(R.id.payee_name);
            holder.time = (TextView) convertView.findViewById(R.id.order_time);
            holder.remark = (TextView) convertView.findViewById(R.id.order_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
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
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);

            try {
                // mutate() gives this row's background its own drawable state, so the stroke set
                // here does not spread to other views built from the same shape resource. The cast
                // expects a GradientDrawable; if any step throws, the trace is printed and the
                // badge keeps its current look.
                GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Colors may arrive with or without a leading #: "ff6600" is parsed as "#ff6600",
                // while "#ff6600" is used as given.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    myGrad.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                // A fully transparent fill leaves only the colored outline visible.
                myGrad.setColor(0x00000000);
                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spaces pad the text away from the outlined border.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        if (TextUtils.isEmpty(datas.get(position).statusStr)) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(datas.get(position).statusStr);
            try {
                // This color string gets no # prefix; if it cannot be parsed, the trace is printed
                // and the text keeps whatever color the view already had.
                holder.status.setTextColor(Color.parseColor(datas.get(position).color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.title.setText(datas.get(position).title);
        holder.name.setText(datas.get(position).name);
        holder.type.setText(Utils.setTitleContentHtml("汇总：", datas.get(position).categoryname));
        holder.time.setText(datas.get(position).add_time);
        holder.remark.setText(Utils.setTitleContentHtml("备注：", datas.get(position).remark));
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView remark, time, type, title, name, status, device_info, payee;
        LinearLayout company_layout;
        View assignmentView;
    }
}
