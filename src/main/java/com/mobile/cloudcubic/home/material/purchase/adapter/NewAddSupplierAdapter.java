/*
 * Renders a list of CustomAttrs as form rows in a RecyclerView. Each row has a name, a required
 * marker, either an editable field or a read-only label, an optional auxiliary button and a
 * separator. onBindViewHolder picks each row's input type, filters, visibility and colours from
 * the bean's isShow, isRequired, isinput, type and keyId values. Row clicks, auxiliary clicks,
 * text changes and focus loss all go to the one AddCustomerItemClickListener given to
 * setOnItemClickListener. The adapter position travels as a view tag set at bind time and is read
 * back by every handler; the adapter never writes edits back into the beans itself.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

/**
 * The adapter is the click and focus listener for every row, and tells the sources apart by view
 * id and tag.
 */
public class NewAddSupplierAdapter extends RecycleAdapter implements View.OnClickListener,View.OnFocusChangeListener{
	private Context context;
	private List<CustomAttrs> lists;
	/**
	 * Passed back unchanged in every listener callback, so the receiver knows which list fired.
	 */
	private RecyclerViewRelease mRecyView;

	public NewAddSupplierAdapter(Context context, List<CustomAttrs> lists,
								 RecyclerViewRelease mRecyView) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.mRecyView = mRecyView;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = inflate(R.layout.home_material_equipment_createinlibraryequipment_item, parent);
		ViewHolder itemViewHolder = new ViewHolder(view);
		// The watcher is attached once per holder, not on each bind, so recycled holders don't
		// stack watchers; it reads the current position from the tag when text changes.
		itemViewHolder.inputEdit.addTextChangedListener(new AttTextWatcher(itemViewHolder));
		return itemViewHolder;
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
		ViewHolder holder = (ViewHolder) viewHolder;

			CustomAttrs bean = lists.get(position);
			// The tags hold the adapter position as an Integer; onClick, onFocusChange and
			// AttTextWatcher cast them back, so they must be set before setText runs further down.
			holder.view.setTag(position);
			holder.view.setOnClickListener(this);
			holder.inputEdit.setTag(position);
			holder.inputEdit.setOnFocusChangeListener(this);
			holder.inputEdit.setTag(position);

			holder.inputEdit.setGravity(Gravity.RIGHT);
			holder.lableTx.setGravity(Gravity.RIGHT);

			// isShow == 1 collapses the row to zero size; any other value shows it.
			if (bean.isShow == 1) {
				holder.setVisibility(false);
			} else {
				holder.setVisibility(true);
			}

			holder.nameTv.setText(bean.name);
			// A marker with INVISIBLE still takes up space and keeps names aligned; keyId 1011 or
			// 2013 drops it entirely and narrows the name to 90dp.
			if(bean.isRequired == 1 ||bean.isRequired ==2){
				holder.requiredTx.setVisibility(View.VISIBLE);
				holder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
			}else{
				if(bean.keyId ==1011 || bean.keyId ==2013){
					holder.requiredTx.setVisibility(View.GONE);
					holder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
				}else{
					holder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
					holder.requiredTx.setVisibility(View.INVISIBLE);
				}
			}

			if (bean.isinput == 1) {
				// Filters are cleared and min lines reset on every bind because holders are
				// recycled, and a previous bean may have left a length filter or a five-line
				// minimum.
				holder.inputEdit.setFilters(new InputFilter[] {});
				holder.inputEdit.setMinLines(1);
				// type 9 gets the CustomViewUtils filter and a decimal number keyboard; otherwise
				// keyId decides, e.g. keyId 104 allows at most 11 characters on a phone keyboard.
				if (bean.type == 9) {
					InputFilter fileter[] = { new CustomViewUtils().getFilter() };
					holder.inputEdit.setFilters(fileter);
					holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					if (bean.keyId ==104 || bean.keyId ==107) {
						holder.inputEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
						holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
					} else if (bean.keyId ==109 || bean.keyId ==110) {
						holder.inputEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});
						holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);

					}else if (bean.keyId ==113) {
						holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
					}else if (bean.keyId ==114) {
						holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					}else if (bean.keyId ==115) {
						holder.inputEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});
						holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					}else if (bean.keyId ==116) {
						holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					} else if (bean.keyId ==2010) {
						// isPass 0 sets the password variation together with the text class; any
						// other value sets only the variation flag.
						if (bean.isPass == 0) {
							holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
						} else {
							holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						Utils.setEditCursorLast(holder.inputEdit);// 密码输入框光标在最后
					} else {
						holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
						if (bean.keyId ==3004) {
							holder.inputEdit.setMinLines(5);
							holder.inputEdit.setSingleLine(false);
						}
					}
				}

				// keyId 2007 shows a grey read-only label, and keyId 16 a label in the normal
				// colour; every other editable row shows the EditText.
				if (bean.keyId ==2007) {
					holder.inputEdit.setVisibility(View.GONE);
					holder.lableTx.setVisibility(View.VISIBLE);
					holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
					holder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				} else {
					if(bean.keyId ==16){
						holder.inputEdit.setVisibility(View.GONE);
						holder.lableTx.setVisibility(View.VISIBLE);
					}else {
						// When the name and hint contain these substrings, the field is shown but
						// can't be edited or focused.
						if ((bean.name.contains("姓名") && bean.inputHint.contains("未填写")) || (bean.name.contains("手机号码") && bean.inputHint.contains("未填写"))) {
							holder.inputEdit.setEnabled(false);
							holder.inputEdit.setFocusable(false);
						} else {
							holder.inputEdit.setEnabled(true);
							holder.inputEdit.setFocusable(true);
							holder.inputEdit.setFocusableInTouchMode(true);
						}
						holder.inputEdit.setVisibility(View.VISIBLE);
						holder.lableTx.setVisibility(View.GONE);
					}
					holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
					holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
				}
			} else {
				// Rows with isinput other than 1 are always label-only; keyId 3000, 3001 and 3002
				// recolour the label.
				holder.inputEdit.setVisibility(View.GONE);
				holder.lableTx.setVisibility(View.VISIBLE);
				holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
				holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
				 if (bean.keyId ==3000||bean.keyId ==3001||bean.keyId ==3002 ) {
					holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse37));
				}
			}
			
			
			// Both views get the hint and value, so whichever is visible shows them; setting the
			// EditText text also fires AttTextWatcher.
			holder.lableTx.setHint(bean.inputHint);
			holder.lableTx.setText(bean.inputStr);
			holder.inputEdit.setHint(bean.inputHint);
			holder.inputEdit.setText(bean.inputStr);

			holder.auxiliaryTx.setText(bean.auStr);
			holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
			holder.auxiliaryTx.setTag(position);
			holder.auxiliaryTx.setOnClickListener(this);
			// The auxiliary view is hidden only when it has a transparent background and no text.
			if (bean.auIcon ==R.drawable.transparent && TextUtils.isEmpty(bean.auStr)) {
				holder.auxiliaryTx.setVisibility(View.GONE);
			} else {
				holder.auxiliaryTx.setVisibility(View.VISIBLE);
			}
			
			// These keyIds turn the separator into a full-width 10dp block with no left margin;
			// all others get a 0.5dp line indented by 10dp.
			if (bean.keyId ==3002||bean.keyId ==40002||bean.keyId ==40005||bean.keyId ==3005) {
				DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
				holder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
				DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), holder.line);
			}else{
				DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holder.line);
				holder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
				DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holder.line);
			}
			
			// The last row never shows a separator.
			if(position == lists.size() - 1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void onClick(View v) {
		{
			// Only the auxiliary view has a specific case; any other view, which here is the row
			// itself, counts as a row click.
			switch (v.getId()) {
			case R.id.auxiliary_view_tx:
				if (mListener != null) {
					mListener.onAuxiliaryClick(mRecyView,(Integer) v.getTag());
				}
				break;
			default:
				if (mListener != null) {
					mListener.onItemClick(mRecyView, (Integer) v.getTag());
				}
				break;
			}
		}
	}
	
	/***
	 * 自定义输入监听事件
	 * */
	private class AttTextWatcher implements TextWatcher {
		/**
		 * Bound once to the holder that created this watcher; the holder's tag changes as it is
		 * reused.
		 */
		ViewHolder holder = null;

		public AttTextWatcher(ViewHolder viewholder) {
			holder = viewholder;
			// Runs at construction, before the EditText has any text.
			holder.inputEdit.setSelection(0);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The position is read when the text changes, so it follows whatever row the holder is
			// bound to now.
			int position = (Integer) holder.inputEdit.getTag();
			if (mListener != null) {
				
				if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 || lists.get(position).keyId != 14) {
					mListener.onInputContent(mRecyView, position, s.toString());
				}
				
				// Fires only when the length is exactly 11 and keyId is 1004: typing the 11th
				// character triggers it, and a 12th does not.
				if (s.length() == 11 && lists.get(position).keyId ==1004) {// 检查手机号
					mListener.onMobileRequest(mRecyView, position, s.toString());
				}
				
			}
		}
	}
	
	// 添加点击事件
	private AddCustomerItemClickListener mListener;

	public void setOnItemClickListener(AddCustomerItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Every callback receives the list view and the adapter position of the row concerned.
	 */
	public interface AddCustomerItemClickListener {
		void onItemClick(RecyclerViewRelease recyView, int position);// 编辑
		void onInputContent(RecyclerViewRelease recyView, int position, String content);// 输入文本框
		void onAuxiliaryClick(RecyclerViewRelease recyView, int position);// 辅助框点击
		void onMobileRequest(RecyclerViewRelease recyView, int position, String mobile);// 手机号检查
		void onContentCheck(RecyclerViewRelease recyView, int position);// 输入框检查，失去焦点时
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		View line;
		EditText inputEdit;
		TextView nameTv,auxiliaryTx,lableTx;
		TextView requiredTx;
		
		View view;
		public ViewHolder(View convertView) {
			super(convertView);
			line = convertView.findViewById(R.id.line_view);
			nameTv = (TextView) convertView.findViewById(R.id.name_tx);
			requiredTx = (TextView) convertView.findViewById(R.id.required_tx);
			inputEdit = (EditText) convertView.findViewById(R.id.input_edit);
			lableTx = (TextView) convertView.findViewById(R.id.lable_tx);
			auxiliaryTx = (TextView) convertView.findViewById(R.id.auxiliary_view_tx);
			view = convertView;
		}

		/**
		 * 是否显示
		 */
		public void setVisibility(boolean isVisible) {
			/* itemView 是 viewHolder 的属性 */
			RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			if (isVisible) {
				param.width = ViewGroup.LayoutParams.MATCH_PARENT;
				param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.GONE);
				param.height = 0;
				param.width = 0;
			}
			itemView.setLayoutParams(param);
		}
	}

	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		if(lists.size()!=0){
		 EditText editText=(EditText) v;
		 int position = (Integer) editText.getTag();
		 if(lists.size()>position){
			if (!hasFocus && mListener != null) {
				mListener.onContentCheck(mRecyView, position);
			 }
		  }
		}
	}

}
