/*
 * Lists SignInfo bill types as checkbox rows for a picking screen. Tapping a row finishes the
 * hosting Activity with result code 256, returning the tapped bill's id and name together with the
 * selectId list. The selection lists and the count TextView belong to the caller and are shared by
 * reference. The Context has to be an Activity, since onClick casts it to one.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectBillTypeAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private Context context;
	private List<SignInfo> signInfoList;//账单类型列表
	private ArrayList<String> selectId;//账单ID列表
	private ArrayList<String> selectName;//账单名称列表
	private LayoutInflater layoutInflater;
	private TextView checkTv;

	/**
	 * The lists are kept by reference, not copied, so the caller sees any change made to them
	 * here.
	 */
	public SelectBillTypeAdapter(Context context, List<SignInfo> signInfoList, ArrayList<String> selectId, ArrayList<String> selectName, TextView checkTv) {
		this.context = context;
		this.signInfoList = signInfoList;
		this.selectId = selectId;
		this.selectName = selectName;
		this.checkTv = checkTv;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return signInfoList == null ? 0 : signInfoList.size();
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
	public View getView(int position, View v, ViewGroup parent) {
		SignHolder signHolder;
		// A new view is inflated only when none is recycled; its holder is stored in the view's
		// tag and reused afterwards.
		if (v == null) {
			signHolder = new SignHolder();
			v = layoutInflater.inflate(R.layout.home_material_purchase_newpurchase_select_bill_type_item, null);

			signHolder.chName = (CheckBox) v.findViewById(R.id.check);
			signHolder.mItemView = v.findViewById(R.id.item_view);

			//在item布局中将文字内容设为不可点击，防止拦截掉点击事件
			signHolder.chName.setClickable(false);
			signHolder.mItemView.setVisibility(View.VISIBLE);
			v.setTag(signHolder);
		} else {
			signHolder = (SignHolder) v.getTag();
		}

		signHolder.chName.setText(signInfoList.get(position).name);
		// The position tag is set again on every call, because a recycled view may now stand for a
		// different row.
		signHolder.mItemView.setTag(position);
		signHolder.mItemView.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
			case R.id.item_view:
				Intent intent = new Intent();
				intent.putExtra("billIdList", selectId);//账单ID列表
				intent.putExtra("billId", signInfoList.get(position).id);//当前选择账单的ID
				intent.putExtra("billName", signInfoList.get(position).name);//当前选择账单的名称

				((Activity) context).setResult(256, intent);
				((Activity) context).finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int position = (Integer) buttonView.getTag();
		if (isChecked) {
			if (selectId.contains(signInfoList.get(position).id)){
				selectId.remove(signInfoList.get(position).id);
				selectName.remove(signInfoList.get(position).name);
			}

			selectId.add(signInfoList.get(position).id);
			selectName.add(signInfoList.get(position).name);
		} else {
			selectId.remove(signInfoList.get(position).id);
			selectName.remove(signInfoList.get(position).name);
		}

		checkTv.setText("确定(" + selectId.size() + ")");
	}

	private class SignHolder {
		CheckBox chName;
		View mItemView;
	}
}
