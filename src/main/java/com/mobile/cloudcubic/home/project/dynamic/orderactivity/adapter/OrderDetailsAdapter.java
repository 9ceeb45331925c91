/*
 * Shows an order's items with their image, spec, quantities, status text, supplier and optional
 * remark, plus a tappable selection area for items not yet fully confirmed. Each bind stores the
 * row position as the tag of the selection area. The adapter is the only click listener: it reads
 * that tag back, refuses items already confirmed or with orderStatus 2, and otherwise flips
 * isChoise in the shared list. After a flip it calls the registered OrderDeailAdapterListener and
 * then redraws, so the selection icons follow the list state.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 订单详情子项界面
 */
public class OrderDetailsAdapter extends BaseAdapter implements View.OnClickListener {
	/**订单*/
	private List<CommodityInfo> commodityInfos;
	private Context mContext;
	/**
	 * Optional; while it is null, toggles still happen but no one is notified.
	 */
	private OrderDeailAdapterListener listener = null;
	public OrderDetailsAdapter(Context context,List<CommodityInfo> commodityInfos){
		this.mContext = context;
		this.commodityInfos = commodityInfos;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder orderViewHolder;
		if (convertView == null) {
			orderViewHolder = new OrderViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_fragment_order_form_detail_item, null);
			orderViewHolder.mOrderChoiseRela = (RelativeLayout)convertView.findViewById(R.id.order_choise_rela);
			orderViewHolder.mOrderChoiseView = convertView.findViewById(R.id.order_choise_view);
			orderViewHolder.img = (ImageActi)convertView.findViewById(R.id.img_material_list_item);		
			orderViewHolder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
			orderViewHolder.tv_commodity_status = (TextView) convertView.findViewById(R.id.tv_commodity_status);
			orderViewHolder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
			orderViewHolder.tv_commodity_deliver_count = (TextView) convertView.findViewById(R.id.tv_commodity_deliver_count);
			orderViewHolder.tv_commodity_check_status = (TextView) convertView.findViewById(R.id.tv_commodity_check_status);
			orderViewHolder.tv_commodity_order_count = (TextView) convertView.findViewById(R.id.tv_commodity_order_count);
			orderViewHolder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);
			orderViewHolder.tv_commodity_order_remark = (TextView) convertView.findViewById(R.id.tv_commodity_order_remark);
			orderViewHolder.materialSupplierNameTx = (TextView) convertView.findViewById(R.id.material_supplier_name_tx);
			//点击切换选中状态
			orderViewHolder.mOrderChoiseRela.setOnClickListener(this);
			convertView.setTag(orderViewHolder);//存储控件
		} else {
			orderViewHolder = (OrderViewHolder) convertView.getTag();//读取控件
		}
		// Rewritten on each bind so a recycled row reports its current item. For example, a row
		// moved from item 0 to item 7 reports 7.
		orderViewHolder.mOrderChoiseRela.setTag(position);
		// Items whose isAllConfirm is nonzero hide the selection area completely.
		if (commodityInfos.get(position).isAllConfirm == 0){//未单项确认
			orderViewHolder.mOrderChoiseRela.setVisibility(View.VISIBLE);
		} else {
			orderViewHolder.mOrderChoiseRela.setVisibility(View.GONE);
		}
		if (commodityInfos.get(position).isChoise == 0){//未选择
			orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
		} else {
			orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
		}
		// A null path and the initial null tag both become "", so an item with no image on a fresh
		// row starts no load. The loader runs only when the path differs from the one last drawn
		// into this ImageActi, so scrolling back to the same item does not reload it.
		String imagePathStr = commodityInfos.get(position).imgPath == null ? "" : commodityInfos.get(position).imgPath;
		Object tag = orderViewHolder.img.getTag() == null ? "" : orderViewHolder.img.getTag();
		if(!imagePathStr.equals(tag)){
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(commodityInfos.get(position).imgPath, orderViewHolder.img, R.mipmap.icon_material_img);
			// The raw path, possibly null, is stored; the comparison above maps null to "" again.
			orderViewHolder.img.setTag(commodityInfos.get(position).imgPath);
		}
		
		orderViewHolder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
		if (commodityInfos.get(position).isConfirm == 1){
			orderViewHolder.tv_commodity_status.setText("单项确认");
		} else {
			orderViewHolder.tv_commodity_status.setText("");
		}
		orderViewHolder.tv_commodity_size.setText("规格：" + commodityInfos.get(position).j_spec);
		orderViewHolder.tv_commodity_deliver_count.setText(commodityInfos.get(position).orderStatusStr);
		orderViewHolder.tv_commodity_check_status.setText("发货数量：" + commodityInfos.get(position).postQty);
		orderViewHolder.tv_commodity_order_count.setText("订单数量：" + commodityInfos.get(position).qty);
		orderViewHolder.tv_commodity_check_count.setText("已确认数量：" + commodityInfos.get(position).confirmCount);
		// A null or empty remark hides the whole line, so no bare label is shown.
		if (TextUtils.isEmpty(commodityInfos.get(position).remark)){
			orderViewHolder.tv_commodity_order_remark.setVisibility(View.GONE);
		} else {
			orderViewHolder.tv_commodity_order_remark.setVisibility(View.VISIBLE);
			orderViewHolder.tv_commodity_order_remark.setText("备注：" + commodityInfos.get(position).remark);
		}
		orderViewHolder.materialSupplierNameTx.setText(commodityInfos.get(position).supplierName);
	
		return convertView;
	}

	private class OrderViewHolder {
		RelativeLayout mOrderChoiseRela;
		View mOrderChoiseView;
		ImageActi img;
		TextView tv_commodity_name;
		TextView tv_commodity_status;
		TextView tv_commodity_size;
		TextView tv_commodity_deliver_count;
		TextView tv_commodity_check_status;
		TextView tv_commodity_order_count;
		TextView tv_commodity_check_count;
		TextView tv_commodity_order_remark;
		TextView materialSupplierNameTx;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position written during getView.
		int c_position = (Integer)v.getTag();
		// The order of the checks matters: an item already confirmed gets this message even if it
		// was also refused.
		if (commodityInfos.get(c_position).isConfirm == 1){//已单项确认
			ToastUtils.showShortCenterToast(mContext,"该材料已单项确认");
		} else {
			if (commodityInfos.get(c_position).orderStatus == 2){//已拒单
				ToastUtils.showShortCenterToast(mContext,"已拒单材料不可签收！");
			} else {
				if (commodityInfos.get(c_position).isChoise == 0){//未选中
					// The entity is changed in place and stored back at the same index.
					CommodityInfo entity = commodityInfos.get(c_position);
					entity.isChoise = 1;
					commodityInfos.set(c_position, entity);
				} else {
					CommodityInfo entity = commodityInfos.get(c_position);
					entity.isChoise = 0;
					commodityInfos.set(c_position, entity);
				}
				// Called before the redraw, so the listener already sees the flipped isChoise.
				if (listener != null) listener.checkChoise();
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Fired after every accepted selection toggle.
	 */
	public interface OrderDeailAdapterListener{
		void checkChoise();
	}
	/**监听回调*/
	public void setMaterilsSignForConfirmListener(OrderDeailAdapterListener lis) { this.listener = lis;}
}
