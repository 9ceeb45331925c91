/*
 * Lists AdditionalPatrolProject entries with their project name, address and customer name. Row
 * views are reused through a ViewHolder stored in each view's tag.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;

import java.util.List;

/**
 * 验收派工--添加增派巡检项目适配器
 * AdditionalPatrolProjectAdapter
 */
public class AdditionalPatrolProjectAdapter extends BaseAdapter{
	private Activity mContext;
	private List<AdditionalPatrolProject> general;
	public AdditionalPatrolProjectAdapter(Activity context,List<AdditionalPatrolProject> general){
		this.mContext=context;
		this.general=general;
	}
	@Override
	public int getCount() {
		return general.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the entry itself, so callers can get the entity from the adapter.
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
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_accep_dispatch_additionalpatrolproject_item, null);
			ViewHolder holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.name_tx);
			holder.address=(TextView) convertView.findViewById(R.id.address_tx);
			holder.client=(TextView) convertView.findViewById(R.id.client_tx);
			convertView.setTag(holder);
		}
		// The holder is read from the tag for new and recycled rows alike, and the three texts are
		// reset on each bind.
		ViewHolder holder=(ViewHolder) convertView.getTag();
		holder.name.setText(general.get(position).projectName);
		holder.address.setText(general.get(position).projectAddress);
		holder.client.setText(general.get(position).customerName);
		return convertView;
	}

	class ViewHolder{
		public TextView name;
		public TextView address;
		public TextView client;
    }
}
