/*
 * Lists tracking log entries grouped by month. Each row shows the month with its last character
 * restyled, the year, and a nested ListViewScroll fed by a new OrderTrackingLogItemAdapter over
 * that entry's memos. projectId and submitType are only passed on to the nested adapter, and the
 * shorter constructor leaves submitType at 0.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 订单跟踪适配器
 */
public class OrderTrackingLogAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Layout inflated for each row; it must contain monthlogtime, yearlogtime and docu_list, or
	 * the lookups below return null.
	 */
	private int resourceId;
	private List<NewLog> newlog;
	private LayoutInflater inflater;
	private int projectId,submitType;
	
	public OrderTrackingLogAdapter(Activity context, List<NewLog> objects, int textViewResourceId, int projectId) {
		mContext = context;
		resourceId = textViewResourceId;
		newlog = objects;
		this.projectId = projectId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //实例化layoutinfLater 
	}
	/**
	 * Same as above but with an explicit submitType, which is forwarded to every nested item
	 * adapter.
	 */
	public OrderTrackingLogAdapter(Activity context, List<NewLog> objects, int textViewResourceId, int projectId,int submitType) {
		mContext = context;
		resourceId = textViewResourceId;
		newlog = objects;
		this.projectId = projectId;
		this.submitType = submitType;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //实例化layoutinfLater 
	}
	
	@Override
	public int getCount() {
		return newlog.size();
	}
	
	@Override
	public Object getItem(int position) {
		return newlog.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewLog entity = (NewLog) getItem(position);
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewholder = new ViewHolder();//必须所有的控件定义在此下方.
			viewholder.tx1 = (TextView)convertView.findViewById(R.id.monthlogtime);
			viewholder.tx2 = (TextView) convertView.findViewById(R.id.yearlogtime);
			viewholder.list = (ListViewScroll) convertView.findViewById(R.id.docu_list);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(entity.month);
		// Gives only the final character a 30 px text size; for example, a three-character month
		// gets a span from index 2 to 3. month must not be empty, since that gives a start of -1,
		// which setSpan rejects.
		spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 30, null, null), entity.month.length() - 1, entity.month.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		viewholder.tx1.setText(spanBuilder);
		viewholder.tx2.setText(entity.year);
		viewholder.list.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.wuse24))); //设置分割线
		viewholder.list.setDividerHeight(1); //设置分割线的高度
		// A new nested adapter is built on every bind, so a recycled row shows only the current
		// entry's memos; the item layout is fixed here, while the row layout comes from the
		// constructor.
		viewholder.list.setAdapter(new OrderTrackingLogItemAdapter(mContext, entity.memos, R.layout.home_customer_documentarylog_newdoculog, projectId, submitType));
		return convertView;
	}
	
	class ViewHolder {
		TextView tx1, tx2;
		ListViewScroll list;
	}
}
