/*
 * A list adapter for the general filter panel, using the same row-and-grid layout as the date
 * adapter but with AllCustomerScreenTextAdapter for the cells. Each option's state is 1 when
 * selected, and selectId maps each row's name to its selected ids. Rows with isMultipleChoice 1
 * toggle options in and out of a comma-separated id list. Other rows keep at most one id, and
 * tapping the selected option again clears it. The option with id 123456 opens a date picker and
 * stores the date under the row name instead.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 筛选控件
 */
@SuppressLint("InflateParams")
public class AllCustomerScreenAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AllCustomerEntity> mList;
	private HashMap<String, String> selectId;

	public AllCustomerScreenAdapter(Context context, List<AllCustomerEntity> list, HashMap<String, String> selectId) {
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
		holder.grid.setNumColumns(mList.get(position).number);
		holder.grid.setAdapter(new AllCustomerScreenTextAdapter(mContext, mList.get(position).mScreenList, selectId));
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
		final ChangeScreen entity = mList.get((Integer) parent.getTag()).mScreenList.get(position);
		// state is captured before any change and decides whether this tap selects or deselects.
		int state = entity.state;
		if (entity.id == 123456) {
			Locale locale = mContext.getResources().getConfiguration().locale;
			Locale.setDefault(locale);
			final Calendar c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							c.set(year, monthOfYear, dayOfMonth);
							entity.name = (String) DateFormat.format("yyy-MM-dd", c);
							if (selectId.containsKey(mList.get((Integer) parent.getTag()).name)) {
								selectId.remove(mList.get((Integer) parent.getTag()).name);
							}
							// The key is just the row name, so a picked date replaces any ids
							// stored for that row.
							selectId.put(mList.get((Integer) parent.getTag()).name, (String) DateFormat.format("yyy-MM-dd", c));
							mList.get((Integer) parent.getTag()).mScreenList.set(position, entity);
							notifyDataSetChanged();
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setTitle("选择时间");
			dialog.show();
		} else {
			// Multi-select row: the tap toggles this option within the comma-separated list.
			if (mList.get((Integer) parent.getTag()).isMultipleChoice == 1) {
				// Deselect path: clear the flag and remove this id from the stored list.
				if (state == 1) {
					mList.get((Integer) parent.getTag()).mScreenList.get(position).state = 0;
					String idS = selectId.get(mList.get((Integer) parent.getTag()).name) == null ? "" :
							selectId.get(mList.get((Integer) parent.getTag()).name);
					if (idS.contains(",")) {
						String ids = selectId.get(mList.get((Integer) parent.getTag()).name) == null ? ""
								: selectId.get(mList.get((Integer) parent.getTag()).name);
						if (selectId.containsKey(mList.get((Integer) parent.getTag()).name)) {
							selectId.remove(mList.get((Integer) parent.getTag()).name);
						}
						// With "4,7,9" and id 7, removing "7," leaves "4,9". With id 9 nothing
						// matches "9,", so the next step removes ",9" instead, giving "4,7".
						String id = ids.replace(entity.id + ",", "");
						if (id.contains("" + entity.id)) {
							if (id.contains(",")) {
								id = id.replace("," + entity.id, "");
							} else {
								id = id.replace("" + entity.id, "");
							}
						}
						selectId.put(mList.get((Integer) parent.getTag()).name, id);
					} else {
						if (selectId.containsKey(mList.get((Integer) parent.getTag()).name)) {
							selectId.remove(mList.get((Integer) parent.getTag()).name);
						}
					}
					notifyDataSetChanged();
					// The early return skips the write-back below, since the flag was already
					// cleared on the list's own item.
					return;
				} else {
					// An empty or absent list starts with this id; otherwise ",id" is appended, so
					// "4" plus a tap on 7 becomes "4,7".
					if (TextUtils.isEmpty(selectId.get(mList.get((Integer) parent.getTag()).name) == null ? ""
						: selectId.get(mList.get((Integer) parent.getTag()).name))) {
						selectId.put(mList.get((Integer) parent.getTag()).name, entity.id + "");
					} else {
						selectId.put(mList.get((Integer) parent.getTag()).name,
								selectId.get(mList.get((Integer) parent.getTag()).name) == null ? ""
								: selectId.get(mList.get((Integer) parent.getTag()).name) + "," + entity.id);
					}
					entity.state = 1;
				}
			} else {
				// Single-select row: every option is cleared and the row's key removed before
				// deciding.
				for (int i = 0; i < mList.get((Integer) parent.getTag()).mScreenList.size(); i++) {
					mList.get((Integer) parent.getTag()).mScreenList.get(i).state = 0;
				}
				if (selectId.containsKey(mList.get((Integer) parent.getTag()).name)) {
					selectId.remove(mList.get((Integer) parent.getTag()).name);
				}
				// Tapping the option that was already selected leaves the row with nothing
				// selected.
				if (state == 1) {
					notifyDataSetChanged();
					return;
				} else {
					selectId.put(mList.get((Integer) parent.getTag()).name, entity.id + "");
					entity.state = 1;
				}
			}
			// The updated option is stored back at its index before the panel redraws.
			mList.get((Integer) parent.getTag()).mScreenList.set(position, entity);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public LinearLayout extend_linear;
		public TextView name;
		public View extend_view;
		public GridViewScroll grid;
	}
}
