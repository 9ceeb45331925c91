/*
 * Shows an editable list of advance-receipt rows backed by the caller's BillReceipt list, each row
 * holding an order amount, a discount and a this-time amount. getView fills three EditTexts from
 * the row and installs focus listeners. When one of these fields loses focus, the listener stores
 * the amount or discount back into the row, lets calculation fill in or rebalance the third field,
 * and then calls onFocus on the registered OperationCostStructure. Typing in the this-time field
 * is reported through AttTextWatcher as input and end calls, keyed by the row position kept in the
 * field's tag. Clicks on the row, its project name and the add link go through onClick to the same
 * callback.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 预收款项
 *
 */
@SuppressLint("InflateParams") public class AdvanceCollectionAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BillReceipt> mList;
	/**
	 * Stays null until setOprationListener is called, and every use checks for null, so events
	 * raised before then are dropped.
	 */
	private OperationCostStructure icallBack = null;
	
	public AdvanceCollectionAdapter(Context mContext,List<BillReceipt> mList){
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(this.mContext);
	}
	
	@Override
	public int getCount() {
		// The adapter shares the caller's list rather than copying it, so changes to that list
		// must be followed by notifyDataSetChanged.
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			convertview = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_advance_collection_order_list_item, null);
			holder = new ViewHolder();
			holder.mMaterialsListItemRelative = convertview.findViewById(R.id.materials_list_item_relative);
			holder.deleteLinear = (LinearLayout)convertview.findViewById(R.id.delete_linear);
			holder.delete = convertview.findViewById(R.id.delete_view);
			holder.delete_tx = (TextView)convertview.findViewById(R.id.delete_tx);
			holder.hintTx = (TextView)convertview.findViewById(R.id.hint_tx);
			holder.model = (TextView)convertview.findViewById(R.id.material_model);
			holder.price = (EditText)convertview.findViewById(R.id.order_money);
			holder.money = (EditText)convertview.findViewById(R.id.discount_money);
			holder.number = (EditText) convertview.findViewById(R.id.material_number);
			holder.mAddNodeLinear = (LinearLayout)convertview.findViewById(R.id.add_node_linear);
			// The watcher is attached only once per inflated view and finds its row through this
			// tag, so on reuse only the tag is refreshed.
			holder.number.setTag(position);
			holder.number.addTextChangedListener(new AttTextWatcher(holder));
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
			// Refreshed before the setText calls below, so the watcher callbacks that those calls
			// fire already report the new row.
			holder.number.setTag(position);
		}
		// The first row's label has no suffix and later rows append their position, so positions
		// 0, 1 and 2 read as the label, label1 and label2.
		holder.hintTx.setText("预收款"+(position > 0 ? position : ""));
		holder.model.setText(mList.get(position).projectName);
		final ViewHolder finalHolder = holder;
		holder.price.setText(""+mList.get(position).thisOrderMoney);
		// setOnFocusChangeListener replaces any earlier listener, so a recycled row's handlers
		// always capture the current position, not the one the view was built for.
		holder.price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && !TextUtils.isEmpty(finalHolder.price.getText().toString())){
					// Only non-empty text is stored; text that Double.valueOf cannot parse throws
					// NumberFormatException out of this callback.
					mList.get(position).thisOrderMoney = Double.valueOf(finalHolder.price.getText().toString());
					calculation(finalHolder.price,finalHolder.money,finalHolder.number,1);
					if (icallBack != null) {
						icallBack.onFocus();
					}
				}
			}
		});
		holder.money.setText(""+mList.get(position).discountPrice);
		holder.money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && !TextUtils.isEmpty(finalHolder.money.getText().toString())){
					mList.get(position).discountPrice = Double.valueOf(finalHolder.money.getText().toString());
					calculation(finalHolder.price,finalHolder.money,finalHolder.number,2);
					if (icallBack != null) {
						icallBack.onFocus();
					}
				}
			}
		});
		holder.number.setText(""+mList.get(position).thisInputMoney);
		holder.number.setOnFocusChangeListener(new View.OnFocusChangeListener() {//本期付款
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && !TextUtils.isEmpty(finalHolder.number.getText().toString())){
					// Unlike the other two fields, the this-time amount is not written back to the
					// list here; its value reaches the caller only through the watcher's input and
					// end calls.
					calculation(finalHolder.price,finalHolder.money,finalHolder.number,3);
					if (icallBack != null) {
						icallBack.onFocus();
					}
				}
			}
		});
		holder.model.setTag(position);
		holder.model.setOnClickListener(this);
		holder.mAddNodeLinear.setTag(position);
		holder.mAddNodeLinear.setOnClickListener(this);
		holder.mMaterialsListItemRelative.setTag(position);
		holder.mMaterialsListItemRelative.setOnClickListener(this);
		// Only the last row shows the add link, so new rows are requested from the end of the
		// list.
		if(position == mList.size()-1){
			holder.mAddNodeLinear.setVisibility(View.VISIBLE);
		}else{
			holder.mAddNodeLinear.setVisibility(View.GONE);
		}
		return convertview;
	}
	
	/**
	 * Keeps order amount (edit1) equal to discount (edit2) plus this-time amount (edit3). When one
	 * field is zero and the other two are not, that field is derived: 100, 10, 0 gives edit3 = 90.
	 * When all three are non-zero, type names the field just edited: 1 changes nothing, 2
	 * recomputes edit3 and 3 recomputes edit2, so 100, 20, 90 becomes 100, 20, 80 after a discount
	 * edit. Results go only to the views and fire the watcher.
	 */
	private void calculation(EditText edit1,EditText edit2,EditText edit3,int type){
		if(Utils.setDouble(edit1.getText().toString()) == 0){
			if(Utils.setDouble(edit2.getText().toString()) != 0 && Utils.setDouble(edit3.getText().toString()) != 0){
				edit1.setText(""+(Utils.setDouble(edit2.getText().toString()) + Utils.setDouble(edit3.getText().toString())));
			}
		}else if(Utils.setDouble(edit2.getText().toString()) == 0){
			if(Utils.setDouble(edit1.getText().toString()) != 0 && Utils.setDouble(edit3.getText().toString()) != 0){
				edit2.setText(""+(Utils.setDouble(edit1.getText().toString()) - Utils.setDouble(edit3.getText().toString())));
			}
		}else if(Utils.setDouble(edit3.getText().toString()) == 0){
			if(Utils.setDouble(edit1.getText().toString()) != 0 && Utils.setDouble(edit2.getText().toString()) != 0){
				edit3.setText(""+(Utils.setDouble(edit1.getText().toString()) - Utils.setDouble(edit2.getText().toString())));
			}
		}else {
			if(type != 1){
				if(Utils.setDouble(edit2.getText().toString()) != 0 && Utils.setDouble(edit3.getText().toString()) != 0){
					if(type == 2){//优惠金额
						edit3.setText(""+(Utils.setDouble(edit1.getText().toString()) - Utils.setDouble(edit2.getText().toString())));
					}else{
						edit2.setText(""+(Utils.setDouble(edit1.getText().toString()) - Utils.setDouble(edit3.getText().toString())));
					}
				}
			}
		}
		
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_node_linear:
			if (icallBack != null) {
				icallBack.add((Integer)v.getTag());
			}
			break;
		case R.id.materials_list_item_relative:
			if (icallBack != null) {
				icallBack.itemIntent((Integer)v.getTag());
			}
			break;
		case R.id.material_model:
			if (icallBack != null) {
				icallBack.edit((Integer)v.getTag());
			}
			break;
		case R.id.delete_linear:
			// A delete is forwarded only when the tagged position is the last row, so rows can be
			// removed only from the end.
			if (icallBack != null && (Integer)v.getTag() == (mList.size()-1)) {
				icallBack.delete((Integer)v.getTag());
			}
			break;
		default:
			break;
		}
	}
	
	class ViewHolder {
		public View mMaterialsListItemRelative,delete;
		public LinearLayout deleteLinear,mAddNodeLinear;
		public TextView model,delete_tx,hintTx;
		public EditText number,price,money;
	}

	public void setOprationListener(OperationCostStructure iBack){
		icallBack = iBack;
	}
	
	/**
	 * 订单操作回调
	 */
	public interface OperationCostStructure{
		//新增一个订单
		public void add(int position);
		//删除一个订单
		public void delete(int position);
		//编辑一个订单
		public void edit(int position);
		//跳转订单详情
		public void itemIntent(int position);
		//编辑完成后回调
		public void end(int position,String value);
		//编辑过程中回调
		public void input(int position, String value);
		//监听焦点获取
		public void onFocus();
	}
	
	/**
	 * 这是一个输入框监听器
	 */
	private class AttTextWatcher implements TextWatcher{
		/**
		 * beforeTextChanged sends the old text and onTextChanged the new text, both through input;
		 * afterTextChanged sends the final text through end. Programmatic setText calls in getView
		 * and calculation fire these too.
		 */
		ViewHolder holder = null;
		public AttTextWatcher (ViewHolder holder){
			this.holder = holder;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(icallBack != null){
				int position =  (Integer)holder.number.getTag();
				icallBack.input(position,s.toString());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			if(icallBack != null){
				int position =  (Integer)holder.number.getTag();
				icallBack.input(position,s.toString());
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(icallBack != null){
				int position =  (Integer)holder.number.getTag();
				icallBack.end(position,s.toString());
			}
		}
	}
}
