/*
 * Adapter for the bid tracking log, where each row is one NewLog period that shows its month and
 * year above a nested list of that period's memos. The nested list gets a new
 * BidTrackingLogItemAdapter on each bind, and the project id is passed to it.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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

public class BidTrackingLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewLog> newlog;
	private Activity mContext;
	/**
	 * Layout inflated for each row, supplied by the caller; it must contain the monthlogtime,
	 * yearlogtime and docu_list views.
	 */
	private int resourceId;
	private int projectId;

	public BidTrackingLogAdapter(Activity context, List<NewLog> list, int generalpurposeItem, int projectId) {
		super();
		this.mContext = context;
		this.resourceId = generalpurposeItem;
		this.newlog = list;
		this.projectId = projectId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final NewLog entity = (NewLog) getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.tx1 = (TextView) convertView.findViewById(R.id.monthlogtime);
			holder.tx2 = (TextView) convertView.findViewById(R.id.yearlogtime);
			holder.list = (ListViewScroll) convertView.findViewById(R.id.docu_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last character of the month text is drawn at size 30, so month must not be empty, or
		// the span start becomes -1.
		SpannableStringBuilder style = new SpannableStringBuilder(entity.month);
		style.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 30, null, null), entity.month.length() - 1, entity.month.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		holder.tx1.setText(style);
		holder.tx2.setText(entity.year);
		// A one-pixel divider is applied on every bind, so recycled rows look the same.
		holder.list.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.wuse24)));
		holder.list.setDividerHeight(1);
		// Builds a new item adapter for each bind from this period's memos, so the nested list
		// always shows the current entity.
		holder.list.setAdapter(new BidTrackingLogItemAdapter(mContext, entity.memos, R.layout.home_customer_documentarylog_newdoculog, projectId));

		return convertView;
	}

	class ViewHolder {
		ListViewScroll list;
		TextView tx1, tx2;
	}

}
