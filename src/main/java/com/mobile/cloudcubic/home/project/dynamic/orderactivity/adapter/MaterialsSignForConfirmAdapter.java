/*
 * Binds each CommodityInfo to a row that shows the order quantity, the shipped quantity and the
 * already-confirmed count, plus an editable confirm amount prefilled with what remains. Rows are
 * recycled through a ViewHolder whose position field is rebound on every getView, so the one
 * TextWatcher attached when a row is first inflated always checks input against the item currently
 * shown. The watcher caps typed values at the remaining quantity, which it bases on postQty when
 * that is positive and on qty otherwise. The adapter is also the focus listener that selects all
 * text when a box gains focus.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.util.List;

/**
 * 商品列表适配器（确认管理）
 */
public class MaterialsSignForConfirmAdapter extends BaseAdapter implements View.OnFocusChangeListener{
	/**
	 * Backing list, read by index on every bind and every keystroke; the caller's list is kept as
	 * passed, so outside edits appear after notifyDataSetChanged.
	 */
	private List<CommodityInfo> commodityInfos;
	private Context mContext;
	/**
	 * 0 marks rows awaiting confirmation, and their count box is made non-focusable in getView.
	 */
	private int signType;
	public MaterialsSignForConfirmAdapter(Context context,List<CommodityInfo> commodityInfos, int signType){
		this.mContext = context;
		this.commodityInfos = commodityInfos;
		this.signType = signType;
	}

	@Override
	public int getCount() {
		return commodityInfos.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_orderactivity_adapter_materilssignforconfirm_item, null);
			holder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
			holder.tv_qty_count = (TextView) convertView.findViewById(R.id.tv_qty_count);
			holder.input_count = (EditText) convertView.findViewById(R.id.input_count);
			holder.signfor_remark = (EditText) convertView.findViewById(R.id.signfor_remark);
			holder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
			holder.deny_or_confirm_tx = (TextView) convertView.findViewById(R.id.deny_or_confirm_tx);
			holder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);

			// onFocusChange reads this tag back as an EditText, so the tag must be the box itself
			// and not the holder.
			holder.input_count.setTag(holder.input_count);
			holder.input_count.setSelectAllOnFocus(true);//获取焦点时全选
			holder.input_count.setOnFocusChangeListener(this);
			//输入确认数量
			final EditText ed = holder.input_count;
			// Created once per inflated row; it reads holder.position instead of the getView
			// argument, so after recycling it checks input against the newly bound item.
			holder.input_count.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				@Override
				public void afterTextChanged(Editable s) {
					//判断字符串是否为空
					if (TextUtils.isEmpty(s.toString())){
						// A cleared box on a return line (negative qty) is refilled with -1; that
						// re-enters this watcher with non-empty text and ends in the negative-qty
						// branch, so it does not loop. For other items an empty box is left empty.
						if(commodityInfos.get(holder.position).qty <0){
							ed.setText("-1");
							Utils.setEditCursorLast(ed);
						}
					} else {
						//该材料无需管控
						if (commodityInfos.get(holder.position).unControl == 1){
							Utils.setEditCursorLast(ed);
						} else {
							//订单负数（退货单） ，不处理
							if (commodityInfos.get(holder.position).qty<0){
							} else{
								// Float.valueOf throws on partial input such as "-" or ".", and
								// the catch leaves such text as typed.
								try {
									//默认使用发货数
									if (commodityInfos.get(holder.position).postQty>0){
										//确认数量大于发货数
										float f1 = Float.valueOf(s.toString());
										// The limit is what remains of the shipped amount. For
										// example, postQty 10 and confirmCount 4 leave 6, so
										// typing 8 is replaced by 6. That replacement fires this
										// watcher again, but 6 is not greater than the limit, so
										// it stops.
										float f2 = DoubleArithUtil.subNot(commodityInfos.get(holder.position).postQty,commodityInfos.get(holder.position).confirmCount);//剩余可编辑数量
										if( f1 > f2) {
											ed.setText(DoubleArithUtil.subNot(commodityInfos.get(holder.position).postQty,commodityInfos.get(holder.position).confirmCount) + "");
										}
									}else{
										//确认数量大于订单数量
										float f1 = Float.valueOf(s.toString());
										// With no positive shipped amount, the order quantity caps
										// the input in the same way.
										float f2 = DoubleArithUtil.subNot(commodityInfos.get(holder.position).qty,commodityInfos.get(holder.position).confirmCount);//剩余可编辑数量
										if( f1 > f2) {
											ed.setText(DoubleArithUtil.subNot(commodityInfos.get(holder.position).qty,commodityInfos.get(holder.position).confirmCount) + "");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
								// Runs after any cap so the cursor ends behind the rewritten text.
								Utils.setEditCursorLast(ed);//光标置后
						}
					}
				}
			});
			convertView.setTag(holder);
		 } else {
			holder = (ViewHolder) convertView.getTag();
		 }
		// Must be set before the setText calls below, because they fire this row's watcher, which
		// looks up the item by this field.
		holder.position = position;
		
		if (signType == 0){//待确认
			holder.input_count.setFocusable(false);
			holder.input_count.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
		}
		holder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
		holder.tv_qty_count.setText("订单数量：" + commodityInfos.get(position).qty);
		holder.tv_commodity_size.setText("发货数量：" + commodityInfos.get(position).postQty);
		holder.deny_or_confirm_tx.setText(commodityInfos.get(position).hintStr);
		holder.tv_commodity_check_count.setText("已确认数：" + commodityInfos.get(position).confirmCount);
		holder.signfor_remark.setText(commodityInfos.get(position).remark);
		
		//默认使用发货数
		if (commodityInfos.get(position).postQty>0){
			// Prefills the remaining amount, preferring postQty when it is positive; this setText
			// also passes through the watcher and its cap.
			holder.input_count.setText(DoubleArithUtil.sub(commodityInfos.get(position).postQty,commodityInfos.get(position).confirmCount) + "" );
		} else {
			holder.input_count.setText(DoubleArithUtil.sub(commodityInfos.get(position).qty,commodityInfos.get(position).confirmCount) + "" );
		}
		return convertView;
	}

	/**
	 * Caches the row's views; position ties the row's single watcher to whichever item is bound.
	 */
	private class ViewHolder {
		TextView tv_commodity_name;
		TextView deny_or_confirm_tx;
		TextView tv_commodity_size;
		TextView tv_qty_count;
		EditText input_count;
		EditText signfor_remark;
		TextView tv_commodity_check_count;
		int position;//当前绑定的位置
	}
	/**
	 * 输入框获取焦点时全选内容
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// The view is the tag itself, as set when the row was inflated.
			EditText ed = (EditText) v.getTag();
			Selection.selectAll(ed.getText());
		}
	}
	
	private TextWatcher mIsCountWatcher = new TextWatcher() {      
        @Override      
        public void onTextChanged(CharSequence s, int start, int before, int count) {      
        }      
        @Override      
        public void beforeTextChanged(CharSequence s, int start, int count,      
                int after) {      
        }      
              
        @Override      
        public void afterTextChanged(Editable s) {
        }      
  
    };      
	
}
