/*
 * A list adapter for a date filter on customer data. Each row is an AllCustomerEntity whose title
 * sits over a grid of ChangeScreen options, and the grid is drawn by
 * AllCustomerCustomerDataScreenTextAdapter. That inner adapter shares the same selectId map.
 * Tapping a row header flips isExtend, where 0 shows the grid and 1 hides it. Tapping the option
 * with id 123456 opens a date picker, which stores the picked date both as that option's name and
 * in selectId. Taps on other options do nothing here. The map passed to the constructor is written
 * to directly, so the caller sees every selection.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.adapter.AllCustomerCustomerDataScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 时间筛选
 */
@SuppressLint("InflateParams")
public class AllCustomerCustomerDateScreenAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AllCustomerEntity> mList;
	/**
	 * Shared selections, keyed "customerData-" + row name + CustomFieldId and holding the
	 * formatted date.
	 */
	private HashMap<String, String> selectId;

	public AllCustomerCustomerDateScreenAdapter(Context context, List<AllCustomerEntity> list, HashMap<String, String> selectId) {
		this.mContext = context;
		this.mList = list;
		this.selectId = selectId;
		try {
			mInflater = LayoutInflater.from(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are reached through mList by position, not through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup arg2) {
		ViewHolder holder;
		if (convertview == null) {
			convertview = mInflater.inflate(R.layout.home_customer_allcustomerscreen_item, null);
			holder = new ViewHolder();
			holder.extend_linear = (LinearLayout) convertview.findViewById(R.id.extend_linear);
			holder.name = (TextView) convertview.findViewById(R.id.screen_name_tx);
			holder.extend_view = convertview.findViewById(R.id.extend_view);
			holder.grid = (GridViewScroll) convertview.findViewById(R.id.screen_grid_view);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		holder.name.setText(mList.get(position).name);
		// The entity's number sets how many option columns the grid shows.
		holder.grid.setNumColumns(mList.get(position).number);
		// A new inner adapter is built on every bind, and it receives the same selectId so it can
		// reflect the chosen values.
		holder.grid.setAdapter(new AllCustomerCustomerDataScreenTextAdapter(mContext, mList.get(position).mScreenList, selectId));
		// The row index is stored on the grid because onItemClick only receives the grid. It is
		// reset on each bind since recycled views change rows.
		holder.grid.setTag(position);
		holder.grid.setOnItemClickListener(this);
		if (mList.get(position).isExtend == 0) {
			holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
			holder.grid.setVisibility(View.VISIBLE);
		} else {
			holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
			holder.grid.setVisibility(View.GONE);
		}

		holder.extend_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position is the one captured at this bind; a recycled view gets a new listener
				// the next time it is bound.
				AllCustomerEntity entity = mList.get(position);
				if (entity.isExtend == 1) {
					entity.isExtend = 0;
				} else {
					entity.isExtend = 1;
				}
				mList.set(position, entity);
				notifyDataSetChanged();
			}
		});
		return convertview;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View convertview, final int position, long arg3) {
		// parent's tag is the row index set in getView, and position indexes that row's option
		// list.
		final ChangeScreen entity = mList.get((Integer) parent.getTag()).mScreenList.get(position);
		if (entity.id == 123456) {
			Locale locale = mContext.getResources().getConfiguration().locale;
			// The process-wide default locale is set to the resources' locale before the Calendar
			// and the picker are created.
			Locale.setDefault(locale);
			// The picker opens on the current date, and the same Calendar receives the chosen
			// date.
			final Calendar c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							c.set(year, monthOfYear, dayOfMonth);
							entity.name = (String) DateFormat.format("yyy-MM-dd", c);

							// For a row named "Visit" with CustomFieldId 7, the key is
							// "customerData-Visit7". A new pick replaces the earlier date for that
							// field.
							if (selectId.containsKey("customerData-" + mList.get((Integer) parent.getTag()).name + mList.get((Integer) parent.getTag()).CustomFieldId)) {
								selectId.remove("customerData-" + mList.get((Integer) parent.getTag()).name + mList.get((Integer) parent.getTag()).CustomFieldId);
							}
							selectId.put("customerData-" + mList.get((Integer) parent.getTag()).name + mList.get((Integer) parent.getTag()).CustomFieldId, (String) DateFormat.format("yyy-MM-dd", c));
							// The option now carries the date as its name, and
							// notifyDataSetChanged rebuilds the grids so the date appears in the
							// cell.
							mList.get((Integer) parent.getTag()).mScreenList.set(position, entity);
							notifyDataSetChanged();
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setTitle("选择时间");
			dialog.show();
		}
	}

	class ViewHolder {
		public LinearLayout extend_linear;
		public TextView name;
		public View extend_view;
		public GridViewScroll grid;
	}
}
