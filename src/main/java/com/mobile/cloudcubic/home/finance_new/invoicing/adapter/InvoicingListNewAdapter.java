/*
 * Binds WorkOrderList entries to invoice list rows, reusing recycled rows through a ViewHolder
 * kept in the view tag. Each row shows status, title, name, category, company and time. It also
 * shows an outlined reminder badge whose stroke and text colours come from the entry's colour
 * strings.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.adapter;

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

public class InvoicingListNewAdapter extends BaseAdapter {
	private List<WorkOrderList> datas;
	private Context mContext;

	public InvoicingListNewAdapter(Context mContext, List<WorkOrderList> commodityInfo) {
		this.mContext = mContext;
		datas = commodityInfo;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_invoicing_activity_invoicing_list_item, null);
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
		// The badge is hidden when reminderStr is empty, so a recycled row needs the VISIBLE reset
		// in the other branch.
		if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
			holder.device_info.setVisibility(View.GONE);
		} else {
			holder.device_info.setVisibility(View.VISIBLE);
			// Resetting the background and then calling mutate() gives this row its own drawable,
			// so changing its stroke does not recolour other rows that use the same shape
			// resource.
			holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
			try {
				GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
				// Colour strings are accepted with or without a leading '#': "FF6600" becomes
				// "#FF6600" before parsing.
				if (datas.get(position).statusStrbgcolor.contains("#")) {
					myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
				} else {
					myGrad.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
				}
				myGrad.setColor(Color.TRANSPARENT);
				if (datas.get(position).statusStrcolor.contains("#")) {
					holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
				} else {
					holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
				}
			} catch (Exception e) {
				// A missing or unparseable colour is only logged; the badge keeps whatever colours
				// were set before the failure.
				e.printStackTrace();
			}
			// Spaces pad the text inside the outline.
			holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
		}
		holder.status.setText(datas.get(position).statusStr);
		try {
			// Unlike the badge colours, color is parsed as given, so it must already carry its
			// '#'; otherwise the exception is logged and the status keeps its earlier colour.
			holder.status.setTextColor(Color.parseColor(datas.get(position).color));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The order_name view shows title and the order_title view shows name.
		holder.name.setText(datas.get(position).title);
		holder.title.setText(datas.get(position).name);
		holder.type.setText(datas.get(position).categoryname);
		holder.brand.setText(datas.get(position).companyName);
		holder.time.setText(datas.get(position).add_time);
		return convertView;
	}

	private class ViewHolder {
		TextView device_info, name, status, title, type, brand, payee, time;
		LinearLayout company_layout;
	}
}
