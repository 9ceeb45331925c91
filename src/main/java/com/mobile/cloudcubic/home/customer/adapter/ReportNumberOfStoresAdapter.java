/*
 * Binds a list of ReportHistory records to list rows, one row per record, with createTime,
 * treasureDate and reachDate each in its own text view. Rows are recycled through a ViewHolder
 * stored as the row's tag, and an empty treasureDate or reachDate shows "---".
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;

import java.util.List;

public class ReportNumberOfStoresAdapter extends BaseAdapter{

	private Activity mContext;
	/**
	 * The caller's list is stored by reference, not copied, and is read again on every getCount
	 * and getView call.
	 */
	private List<ReportHistory> mList;
	private LayoutInflater inflater;
	
	public ReportNumberOfStoresAdapter(Activity context,List<ReportHistory> list){
		mContext = context;
		mList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the findViewById lookups happen only when no recycled row is passed in; a
		// recycled row already carries its holder in its tag, set below.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_customer_news_reportnumberofstores_item, null);
			holder = new ViewHolder();
			holder.mReportTimeTx = (TextView) convertView.findViewById(R.id.store_time_tx);
			holder.mActualTimeTx = (TextView) convertView.findViewById(R.id.service_name_tx);
			holder.mReachTimeTx = (TextView) convertView.findViewById(R.id.design_name_tx);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// createTime has no "---" fallback, so a null or empty value leaves this cell blank.
		holder.mReportTimeTx.setText(mList.get(position).createTime);
		// treasureDate goes into the view with id service_name_tx; a null or empty value shows
		// "---" rather than a blank cell.
		holder.mActualTimeTx.setText(TextUtils.isEmpty(mList.get(position).treasureDate)?"---":mList.get(position).treasureDate);
		holder.mReachTimeTx.setText(TextUtils.isEmpty(mList.get(position).reachDate)?"---":mList.get(position).reachDate);
		return convertView;
	}
	class ViewHolder {
		public TextView mReportTimeTx,mActualTimeTx,mReachTimeTx;
	}
}
