/*
 * Shows each AcceptanceSuccessEntity as a ListView row with its name and a coloured status label
 * whose text, text colour and background colour all come from the entity. getView reuses
 * convertView through a ViewHolder kept in its tag. getBackground restyles the label on every
 * call, so recycled rows do not keep old colours.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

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
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;

import java.util.List;

/**
 * 验收列表
 */
public class AcceptanceStandardAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AcceptanceSuccessEntity> entitylist;

	public AcceptanceStandardAdapter(Activity context, List<AcceptanceSuccessEntity> entitylist) {
		super();
		this.entitylist = entitylist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return entitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return entitylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_project_dynamic_acceptance_allstandardacceptance_as_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
			holder.acceptance_state = (TextView) convertView.findViewById(R.id.acceptance_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(entitylist.get(position).name);
		getBackground(holder.acceptance_state,entitylist.get(position).lable,entitylist.get(position).textColor,entitylist.get(position).backColor);
		return convertView;
	}
	/**
	 * 设置状态
	 * @param stateTx：标签对象
	 * @param statusStr：标签
	 * @param statusStrcolor:字体颜色
	 * @param statusStrbgcolor：背景颜色
	 */
	private void getBackground(TextView stateTx, String statusStr,String statusStrcolor,String statusStrbgcolor) {
		// The shared shape is reapplied each time, then mutate() gives this view its own drawable
		// state, so recolouring one label does not recolour others using the same resource.
		stateTx.setBackgroundResource(R.drawable.shape_all_finance_status);
		try {
			GradientDrawable myGrad= (GradientDrawable) stateTx.getBackground().mutate();
			// Colours are accepted with or without a leading '#', so 'FF6600' becomes '#FF6600'. A
			// null or unparseable value throws inside the try and is only logged, and the label
			// text is still set below.
			if (statusStrbgcolor.contains("#")){
				myGrad.setColor(Color.parseColor(statusStrbgcolor));
			}else {
				myGrad.setColor(Color.parseColor("#"+statusStrbgcolor));
			}
			myGrad.setStroke(0, 0);
			if (statusStrcolor.contains("#")){
				stateTx.setTextColor(Color.parseColor(statusStrcolor));
			}else {
				stateTx.setTextColor(Color.parseColor("#"+statusStrcolor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stateTx.setText(" " + statusStr + " ");
		// The label is padded with a space on each side, and it is hidden when the status text is
		// null or empty.
		if (TextUtils.isEmpty(statusStr)) {
			stateTx.setVisibility(View.GONE);
		}else {
			stateTx.setVisibility(View.VISIBLE);
		}
	}

	class ViewHolder {
		TextView name, acceptance_state;
	}
}
