/*
 * Lists payment rows, each showing a name, the receivable amount, the received amount and a status
 * label. The received amount's text colour depends on whether status is 1. The label's text and
 * background colours come from hex strings on the entity and are applied on top of a default
 * shape. Row views are recycled through a ViewHolder stored in the view's tag.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.ToPayForEntity;

import java.util.List;

/**
 * 待收款列表适配器
 */
public class ToPayForListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ToPayForEntity> lists;
	private Context context;

	public ToPayForListAdapter(Context context, List<ToPayForEntity> lists) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return lists == null ? 0 : lists.size();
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A view is inflated and its holder built only when there is none to recycle; otherwise
		// the cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_design_details_fragment_topayforlist_fragment_item, null);
			holder = new ViewHolder();
			holder.mToPayForName = (TextView) convertView.findViewById(R.id.topayfor_name); // 名称
			holder.mReceivable = (TextView) convertView.findViewById(R.id.topayfor_receivable); // 应收款
			holder.mNetReceipts = (TextView) convertView.findViewById(R.id.topayfor_netReceipts); // 已收款
			holder.statusTx = (TextView)convertView.findViewById(R.id.progress_status_tx);//状态说明
			convertView.setTag(holder);
		} else holder = (ViewHolder) convertView.getTag();
		holder.mToPayForName.setText(lists.get(position).name);
		holder.mReceivable.setText(lists.get(position).receivable);
		holder.mNetReceipts.setText(lists.get(position).netReceipts);
		// Only status 1 uses the wuse48 colour; every other value uses the gray prompt colour.
		if(lists.get(position).status == 1){
			holder.mNetReceipts.setTextColor(context.getResources().getColor(R.color.wuse48));
		}else{
			holder.mNetReceipts.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
		holder.statusTx.setText(lists.get(position).statusStr);//状态说明
		try {
			// The default shape is set again on every bind so the GradientDrawable cast below
			// works on a recycled view.
			holder.statusTx.setBackgroundResource(R.drawable.shape_home_design_details_fragment_designprogress_status);//状态底色,默认的样式
			// fontColor and backColor are hex digits without the '#'; for example "FF0000" becomes
			// "#FF0000". A null or malformed value throws, and whatever styling is already applied
			// at that point remains.
			holder.statusTx.setTextColor(Color.parseColor("#" + lists.get(position).fontColor));
			GradientDrawable myGrad = (GradientDrawable)holder.statusTx.getBackground();
			myGrad.setColor(Color.parseColor("#" + lists.get(position).backColor));
		} catch (Exception e) {
		}
		return convertView;
	}


	class ViewHolder {
		public TextView mToPayForName, mReceivable, mNetReceipts,statusTx;
	}

}
