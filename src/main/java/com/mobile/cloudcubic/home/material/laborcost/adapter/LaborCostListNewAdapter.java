/*
 * Feeds a ListView with WorkOrderList entries shown as labor-cost rows. Each row has an optional
 * reminder badge, a colored status, and text fields for title, code, category, company, payee and
 * time. getView reuses convertView and caches child lookups in a ViewHolder stored as the view's
 * tag. Colors arrive as strings and are parsed at bind time, and parse failures are caught so the
 * row still binds.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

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

public class LaborCostListNewAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkOrderList> datas;

	public LaborCostListNewAdapter(Context mContext, List<WorkOrderList> commodityInfo) {

		this.mContext = mContext;
		datas = commodityInfo;
	}

	@Override
	public int getCount() {

		// Requires datas to be non-null.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null, so callers needing the entry at a position must read it from the list they
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh view is inflated and its holder stored in the tag; a recycled view gets its
		// holder back from the tag, skipping the lookups.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_worker_labor_cost_list_item, null);

			holder.device_info = (TextView)convertView.findViewById(R.id.order_info);
			holder.name = (TextView)convertView.findViewById(R.id.order_name);
			holder.status = (TextView)convertView.findViewById(R.id.order_status);
			holder.title = (TextView)convertView.findViewById(R.id.order_title);
			holder.type = (TextView)convertView.findViewById(R.id.order_type);
			holder.company_layout = (LinearLayout) convertView.findViewById(R.id.company_layout);
			holder.brand = (TextView)convertView.findViewById(R.id.order_company);
			holder.payee = (TextView)convertView.findViewById(R.id.payee_name);
			holder.time = (TextView)convertView.findViewById(R.id.order_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty or null reminderStr hides the badge entirely.
		if(TextUtils.isEmpty(datas.get(position).reminderStr)){
			holder.device_info.setVisibility(View.GONE);
		}else{
			holder.device_info.setVisibility(View.VISIBLE);
			// Resets the badge to its shape drawable, then mutate() gives this view its own copy,
			// so changing stroke and color does not alter other views sharing that drawable.
			holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
			try {
				GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
				// Accepts colors with or without a leading '#': "ff6600" becomes "#ff6600". A null
				// or unparsable string throws inside the try, which leaves the remaining colors
				// unset, but the badge text is still applied after the catch.
				if(datas.get(position).statusStrbgcolor.contains("#")){
					myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
				}else{
					myGrad.setStroke(1, Color.parseColor("#"+datas.get(position).statusStrbgcolor));
				}
				// A fully transparent fill leaves only the 1-pixel outline in the parsed color.
				myGrad.setColor(0x00000000);
				if(datas.get(position).statusStrcolor.contains("#")){
					holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
				}else{
					holder.device_info.setTextColor(Color.parseColor("#"+datas.get(position).statusStrcolor));
				}   //设置字体颜色
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Pads the reminder with a space on each side so the text does not touch the outline.
			holder.device_info.setText(" "+datas.get(position).reminderStr+" ");
		}
		holder.status.setText(datas.get(position).statusStr);
		try {
			// Parsed as given with no '#' added, so the string must be in Color.parseColor form;
			// on failure the view keeps its current color.
			holder.status.setTextColor(Color.parseColor(datas.get(position).color));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row's name view shows the entry's title, and its title view shows the code.
		holder.name.setText(datas.get(position).title);
		holder.title.setText(datas.get(position).code);
		holder.type.setText(datas.get(position).categoryname);
		holder.brand.setText(datas.get(position).companyName);
		holder.payee.setText(datas.get(position).payeeName);
		holder.time.setText(datas.get(position).add_time);
		return convertView;
	}

	/**
	 * Cached child views for one row, kept in the row's tag.
	 */
	private class ViewHolder {
		TextView device_info,name,status,title,type;
		LinearLayout company_layout;
		TextView brand,payee,time;
	}
}
