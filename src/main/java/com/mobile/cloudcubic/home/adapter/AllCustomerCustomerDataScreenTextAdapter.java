/*
 * Shows each ChangeScreen row as an option chip with an optional date button. When selectId was
 * supplied, tapping the date button opens a date picker. The picked date is written both into the
 * row's nameTx and into selectId under a key built from "customerData-" plus the row's
 * CustomFieldId and CustomFieldHint, and the list is then redrawn. Row positions travel to the
 * click handler through view tags.
 */
package com.mobile.cloudcubic.home.adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 选择输入框Adapter
 */
@SuppressLint("InflateParams")
public class AllCustomerCustomerDataScreenTextAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<ChangeScreen> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Caller-owned map that is changed in place; the two-argument constructor leaves it null,
	 * which turns date picking off.
	 */
	private HashMap<String, String> selectId;

	public AllCustomerCustomerDataScreenTextAdapter(Context mContext,
			List<ChangeScreen> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
	}
	public AllCustomerCustomerDataScreenTextAdapter(Context mContext,
			List<ChangeScreen> mList,HashMap<String, String> selectId) {
		this.mContext = mContext;
		this.mList = mList;
		this.selectId = selectId;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from mList by position, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in the tag instead of looking the views up
		// again.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.free_roles_assignrolepermissions_child_item, null);
			holder = new ViewHolder();
			holder.sty_btn = (TextView) convertView.findViewById(R.id.btn_btn);
			holder.check_time_line_view = (TextView) convertView
					.findViewById(R.id.check_time_line_view);
			holder.check_time_btn = (TextView) convertView
					.findViewById(R.id.check_time_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 到店状态选择 */
		if (mList.get(position).state == 1) {
			// state 1 gives a blue-tinted fill with blue text; any other value gives a grey fill
			// with dark text. The background must be a GradientDrawable for the cast to work.
			GradientDrawable myGrad = (GradientDrawable) holder.sty_btn
					.getBackground();
			myGrad.setColor(Color.parseColor("#141F79FF"));
			holder.sty_btn.setTextColor(mContext.getResources().getColor(
					R.color.purpose_important_blue_color_1f79ff));
		} else {
			GradientDrawable myGrad = (GradientDrawable) holder.sty_btn
					.getBackground();
			myGrad.setColor(mContext.getResources().getColor(
					R.color.purpose_search_color_f8f8f8));
			holder.sty_btn.setTextColor(mContext.getResources().getColor(
					R.color.purpose_important_color_212121));
		}
		holder.sty_btn.setText(mList.get(position).name);
		/** 是否有时间选择 */
		if (mList.get(position).isCheckTime == 1) {
			// isCheckTime 1 shows the divider and the date button with the row's nameTx; any other
			// value hides both with GONE.
			holder.check_time_line_view.setVisibility(View.VISIBLE);
			holder.check_time_btn.setVisibility(View.VISIBLE);
			GradientDrawable myGrad = (GradientDrawable) holder.check_time_btn
					.getBackground();
			myGrad.setColor(mContext.getResources().getColor(
					R.color.purpose_search_color_f8f8f8));
			holder.check_time_btn.setTextColor(mContext.getResources()
					.getColor(R.color.purpose_important_color_212121));
			holder.check_time_btn.setText(mList.get(position).nameTx);
		} else {
			holder.check_time_line_view.setVisibility(View.GONE);
			holder.check_time_btn.setVisibility(View.GONE);
		}
		// Tags are reset on every bind because a recycled view may still carry an older row's
		// position.
		holder.check_time_line_view.setTag(position);
		holder.check_time_line_view.setOnClickListener(this);
		holder.check_time_btn.setTag(position);
		holder.check_time_btn.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(final View resale) {
		// Only the date button reacts; the divider has a listener, but its id falls into the
		// default branch.
		switch (resale.getId()) {
			case R.id.check_time_btn :
				if(selectId != null){
					// Sets the process-wide default locale to the resource locale before the
					// Calendar and the picker are created.
					Locale locale = mContext.getResources().getConfiguration().locale;
					Locale.setDefault(locale);
					// The picker opens on today's date, and the same Calendar receives the chosen
					// date.
					final Calendar calendar = Calendar.getInstance();
					/** 日期控件 */
					DatePickerDialog dialog = new DatePickerDialog(mContext,
							android.R.style.Theme_Holo_Light_Dialog,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year,int monthOfYear,int dayOfMonth) {
									calendar.set(year, monthOfYear, dayOfMonth);
									// Example key: a CustomFieldId of 5 with a hint of "Date"
									// gives "customerData-5Date", so each field keeps its own
									// entry in the map.
									if(selectId.containsKey("customerData-"+mList.get((Integer)resale.getTag()).CustomFieldId+mList.get((Integer)resale.getTag()).CustomFieldHint))
										selectId.remove("customerData-"+mList.get((Integer)resale.getTag()).CustomFieldId+mList.get((Integer)resale.getTag()).CustomFieldHint);
									ChangeScreen entity = mList.get((Integer)resale.getTag());
									// The same formatted text goes into nameTx and into the map,
									// so the button label and the filter value always agree.
									entity.nameTx = (String) DateFormat.format("yyy-MM-dd",calendar);
									selectId.put("customerData-"+mList.get((Integer)resale.getTag()).CustomFieldId+mList.get((Integer)resale.getTag()).CustomFieldHint, (String) DateFormat.format("yyy-MM-dd",calendar));
									// The same object is set back; notifyDataSetChanged makes
									// getView redraw the button with the new text.
									mList.set((Integer)resale.getTag(), entity);
									notifyDataSetChanged();
								}
							},
					calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
					// A transparent window background lets the Holo dialog theme draw its own
					// frame.
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setTitle("选择时间");
					dialog.show();
				}
				break;
			default :
				break;
		}
	}

	class ViewHolder {
		TextView sty_btn;
		TextView check_time_line_view;
		TextView check_time_btn;
	}
}
