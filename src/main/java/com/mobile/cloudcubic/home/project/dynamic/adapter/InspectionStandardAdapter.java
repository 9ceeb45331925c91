/*
 * Lists ProjectAcceptanceBean stages, one row per stage, with the stage name, a date line and up
 * to four coloured label chips. The date line falls back to stateStr only when markDate is empty
 * and yhCount is zero; otherwise it joins markDate and the count. getView first hides all four
 * chip views, then calls getBackground once per label in list order. getBackground colours the
 * chip from hex strings written with or without a leading '#' and shows it only if the label text
 * is not empty.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.ArrayList;
import java.util.List;

public class InspectionStandardAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context context;
	private List<ProjectAcceptanceBean> datas;
	
	public InspectionStandardAdapter(Context context,List<ProjectAcceptanceBean> datas) {
		this.context = context;
		this.datas = datas;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {		
		// Rows follow the caller's list directly, so changes to it show on the next refresh.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_new_item, null);
			mHolder = new ViewHolder();
			mHolder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
			mHolder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
			mHolder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
			mHolder.acceptanceState1 = (TextView) convertView.findViewById(R.id.acceptance1_state);
			mHolder.acceptanceState2 = (TextView) convertView.findViewById(R.id.acceptance2_state);
			mHolder.acceptanceState3 = (TextView) convertView.findViewById(R.id.acceptance3_state);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		mHolder.stageName.setText(datas.get(position).name);
		//日期
		if(TextUtils.isEmpty(datas.get(position).markDate)&&datas.get(position).yhCount==0){
			mHolder.acceptanceDate.setText(datas.get(position).stateStr);
		}else{
			mHolder.acceptanceDate.setText(datas.get(position).markDate+" / 巡检"+datas.get(position).yhCount+"次");
		}
		//样式
		mHolder.acceptanceState.setVisibility(View.GONE);
		mHolder.acceptanceState1.setVisibility(View.GONE);
		mHolder.acceptanceState2.setVisibility(View.GONE);
		mHolder.acceptanceState3.setVisibility(View.GONE);
		// This order decides where each label goes: label 0 fills acceptanceState, label 1 fills
		// acceptanceState1, and so on.
		ArrayList<TextView> textViews=new ArrayList<>();
		textViews.add(mHolder.acceptanceState);
		textViews.add(mHolder.acceptanceState1);
		textViews.add(mHolder.acceptanceState2);
		textViews.add(mHolder.acceptanceState3);
		for(int i=0;i<datas.get(position).lables.size();i++){
			getBackground(textViews.get(i),datas.get(position).lables.get(i).lable,datas.get(position).lables.get(i).textColor,datas.get(position).lables.get(i).backColor);
		}
		return convertView;
	}
	/**
	 * Sets the chip's shape background, then its fill and text colours, then the padded text and
	 * its visibility. A colour string such as "FF0000" gets "#" added in front, and "#FF0000" is
	 * used as it is.
	 */
	private void getBackground(TextView stateTx, String statusStr,String statusStrcolor, String statusStrbgcolor){
		stateTx.setBackgroundResource(R.drawable.shape_all_finance_status);
		try {
			/** 先设置背景色 再设置字体色 */
			GradientDrawable myGrad = (GradientDrawable) stateTx.getBackground().mutate();
			if (statusStrbgcolor.contains("#")) {
				myGrad.setColor(Color.parseColor(statusStrbgcolor));// 设置内部背景色
			} else {
				myGrad.setColor(Color.parseColor("#" + statusStrbgcolor));
			}
			// A zero-width stroke removes any border from the shape.
			myGrad.setStroke(0, 0);

			if (statusStrcolor.contains("#")) {
				stateTx.setTextColor(Color.parseColor(statusStrcolor));
			} else {
				stateTx.setTextColor(Color.parseColor("#" + statusStrcolor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The spaces pad the label inside its coloured background.
		stateTx.setText(" " + statusStr + " ");
		// An empty label leaves the chip hidden even though its background was already set.
		if (TextUtils.isEmpty(statusStr)) {
			stateTx.setVisibility(View.GONE);
		} else {
			stateTx.setVisibility(View.VISIBLE);
		}
	}
	class ViewHolder {		
		TextView stageName;
		TextView acceptanceDate;
		TextView acceptanceState;		
		TextView acceptanceState1;
		TextView acceptanceState2;			
		TextView acceptanceState3;
		
	}

}
