/*
 * Binds AllCustomerList entries into patrol project rows. Row views are reused through a
 * ViewHolder kept in each view's tag. Some entry fields fill views named for other data:
 * customerName fills the inspection view, companyname the plan time view and service the actual
 * time text. The actual time text is coloured from bgcolor. A status badge is filled and coloured
 * from statusStr, statusbackcolor and statusfontcolor, and is hidden when statusStr is empty.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

public class DynamicAdditionalPatrolProjectAdapter extends BaseAdapter{
	private Activity mContext;
	private List<AllCustomerList> general;
	public DynamicAdditionalPatrolProjectAdapter(Activity context,List<AllCustomerList> general){
		this.mContext=context;
		this.general=general;
	}
	@Override
	public int getCount() {
		return general.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the entry itself, so callers can get it from the adapter by position.
		return general.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// The layout is inflated from the parent's context. The stored activity is not used
			// here.
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_accep_dispatch_dynamic_additionalpatrolproject_item, null);
			ViewHolder holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.name_tx);
			holder.inspection_jl_tx=(TextView) convertView.findViewById(R.id.inspection_jl_tx);
			holder.plan_time_tx=(TextView) convertView.findViewById(R.id.plan_time_tx);

			holder.reality_hint_tx=(TextView) convertView.findViewById(R.id.reality_hint_tx);
			holder.reality_tx=(TextView) convertView.findViewById(R.id.reality_tx);
			holder.mStatusView = (TextView) convertView.findViewById(R.id.status_tx);

			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		holder.name.setText(general.get(position).projectName);
		// customerName goes into the inspection view, and companyname into the plan time view.
		holder.inspection_jl_tx.setText(general.get(position).customerName);
		holder.plan_time_tx.setText(general.get(position).companyname);

		// The label is the same on every row.
		holder.reality_hint_tx.setText("实际巡检时间：");

		// The service field supplies the actual inspection time text.
		holder.reality_tx.setText(general.get(position).service);
		
		// bgcolor colours the actual time text. Like the status colours, a missing leading "#" is
		// added and a bad colour is logged. When bgcolor is empty, the text colour is left
		// unchanged.
		if(!TextUtils.isEmpty(general.get(position).bgcolor)){
			try {
				holder.reality_tx.setTextColor(Color.parseColor(general.get(position).bgcolor.contains("#") ? general.get(position).bgcolor : "#" + general.get(position).bgcolor));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		//项目状态显示
		if (!TextUtils.isEmpty(general.get(position).statusStr)) {
			holder.mStatusView.setVisibility(View.VISIBLE);
			holder.mStatusView.setText(general.get(position).statusStr);
			try {
				// mutate() keeps this row's colour change from reaching other views that share the
				// background resource.
				GradientDrawable myGrad = (GradientDrawable)holder.mStatusView.getBackground().mutate();
				if(general.get(position).statusbackcolor.contains("#")){
					myGrad.setColor(Color.parseColor(general.get(position).statusbackcolor));
				}else{
					myGrad.setColor(Color.parseColor("#"+general.get(position).statusbackcolor));
				}
				// A stroke width of 0 removes the badge border.
				myGrad.setStroke(0,0);

				if(general.get(position).statusfontcolor.contains("#")){
					holder.mStatusView.setTextColor(Color.parseColor(general.get(position).statusfontcolor));
				}else{
					holder.mStatusView.setTextColor(Color.parseColor("#"+general.get(position).statusfontcolor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// The badge is hidden when statusStr is empty, so a recycled row does not show the
			// previous row's status.
			holder.mStatusView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder{
		public TextView name;
		public TextView inspection_jl_tx;
		public TextView plan_time_tx;
		public TextView mStatusView;
		public TextView reality_hint_tx,reality_tx;
    }
}
