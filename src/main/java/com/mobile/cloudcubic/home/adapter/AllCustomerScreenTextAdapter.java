/*
 * Renders the same option chips and optional date button as the customer-data variant. When
 * selectId is present, a picked date is written to the row's nameTx and to selectId under the
 * single fixed key "到店日期时间", and the list is then redrawn. Because that key is shared by all rows,
 * the map holds at most one such date, and the last pick wins.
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
public class AllCustomerScreenTextAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ChangeScreen> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Caller-owned filter map; it is null with the two-argument constructor, and in that case
	 * tapping the date button does nothing.
	 */
	private HashMap<String, String> selectId;
	
	public AllCustomerScreenTextAdapter(Context mContext,List<ChangeScreen> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
	}
	public AllCustomerScreenTextAdapter(Context mContext,List<ChangeScreen> mList,HashMap<String, String> selectId) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then recycled, with child views cached in the ViewHolder tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.free_roles_assignrolepermissions_child_item, null);
			holder = new ViewHolder();
			holder.sty_btn = (TextView)convertView.findViewById(R.id.btn_btn);
			holder.check_time_line_view = (TextView)convertView.findViewById(R.id.check_time_line_view);
			holder.check_time_btn = (TextView)convertView.findViewById(R.id.check_time_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		/** 到店状态选择*/
		if(mList.get(position).state ==1){
			// Casts to GradientDrawable, so the layout's button background must be a shape
			// drawable.
			GradientDrawable myGrad = (GradientDrawable)holder.sty_btn.getBackground();
			myGrad.setColor(Color.parseColor("#141F79FF"));
			holder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
		}else{
			GradientDrawable myGrad = (GradientDrawable)holder.sty_btn.getBackground();
			myGrad.setColor(mContext.getResources().getColor(R.color.purpose_search_color_f8f8f8));
			holder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
		}
		holder.sty_btn.setText(mList.get(position).name);
		/** 是否有时间选择*/
		if(mList.get(position).isCheckTime == 1){
			holder.check_time_line_view.setVisibility(View.VISIBLE);
			holder.check_time_btn.setVisibility(View.VISIBLE);
			GradientDrawable myGrad = (GradientDrawable)holder.check_time_btn.getBackground();
			myGrad.setColor(mContext.getResources().getColor(R.color.purpose_search_color_f8f8f8));
			holder.check_time_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
			holder.check_time_btn.setText(mList.get(position).nameTx);
		}else{
			holder.check_time_line_view.setVisibility(View.GONE);
			holder.check_time_btn.setVisibility(View.GONE);
		}
		// Positions are re-tagged on each bind so that onClick reads the current row even from
		// recycled views.
		holder.check_time_line_view.setTag(position);
		holder.check_time_line_view.setOnClickListener(this);
		holder.check_time_btn.setTag(position);
		holder.check_time_btn.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder {
		TextView sty_btn;
		TextView check_time_line_view;
		TextView check_time_btn;
	}
	@Override
	public void onClick(final View resale) {
		// The divider view also has this listener, but only the date button's id opens the picker.
		switch (resale.getId()) {
		case R.id.check_time_btn:
			if(selectId != null){
				Locale locale=mContext.getResources().getConfiguration().locale;
				// Changes the JVM default locale to the app's resource locale, which affects later
				// formatting across the whole process.
				Locale.setDefault(locale);
				final Calendar calendar = Calendar.getInstance();
				/** 日期控件 */
				DatePickerDialog dialog = new DatePickerDialog(mContext,android.R.style.Theme_Holo_Light_Dialog,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
								calendar.set(year, monthOfYear, dayOfMonth);
								// Removing the entry before putting it is equivalent to the put
								// alone, since put replaces the value for an existing key.
								if(selectId.containsKey("到店日期时间"))
									selectId.remove("到店日期时间");
								ChangeScreen entity = mList.get((Integer)resale.getTag());
								// The date is formatted once for the label and once for the map
								// with the same pattern, so both hold identical text.
								entity.nameTx = (String) DateFormat.format("yyy-MM-dd",calendar);
								selectId.put("到店日期时间", (String) DateFormat.format("yyy-MM-dd",calendar));
								mList.set((Integer)resale.getTag(), entity);
								// Redraws the list so the tapped row shows its new date.
								notifyDataSetChanged();
							}
						},calendar.get(Calendar.YEAR), 
						  calendar.get(Calendar.MONTH), 
						  calendar.get(Calendar.DAY_OF_MONTH));
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setTitle("选择时间");
				dialog.show();
			}
			break;
		default:
			break;
		}
		
	}
}
