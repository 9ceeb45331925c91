/*
 * Binds each BillReceipt in the caller's list to a read-only row showing its title, number, name,
 * amount, paid amount and VAT amount. Inflated rows are reused through a ViewHolder stored in the
 * view's tag. Rows whose byType is 2 hide the paid section, and all other rows show it.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.util.List;

/**
 * 收款详情订单关联适配器
 */
public class CollectionDocumentDetailsAdapter extends BaseAdapter{
	private Context mContext;
	private List<BillReceipt> datas;
	
	public CollectionDocumentDetailsAdapter(Context c,List<BillReceipt> commodityInfo) {
		mContext = c;
		datas = commodityInfo;
	}
	 
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_collection_activity_collection_order_document_item, null);
			holder.paid_linear = (LinearLayout)convertView.findViewById(R.id.paid_linear);
			holder.title = (TextView) convertView.findViewById(R.id.order_name);
			holder.number = (TextView) convertView.findViewById(R.id.number_tv);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.money = (TextView) convertView.findViewById(R.id.money_tv);
			holder.paid = (TextView) convertView.findViewById(R.id.paid_tv);
			holder.VATAmount = (TextView) convertView.findViewById(R.id.VATAmount_tv);
			convertView.setTag(holder); 
		}else{
			// A reused row keeps its holder in the tag, which skips the findViewById lookups.
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		holder.title.setText(datas.get(position).title);
		holder.number.setText(datas.get(position).numberStr);
		holder.name.setText(datas.get(position).name);
		holder.money.setText(datas.get(position).money);
		holder.paid.setText(datas.get(position).paidStr);
		holder.VATAmount.setText(datas.get(position).VATAmountStr);
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's state; setting only one branch would leave the paid section hidden for the next
		// row.
		if(datas.get(position).byType == 2){
			holder.paid_linear.setVisibility(View.GONE);
		}else{
			holder.paid_linear.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder{
		TextView title,number,name,money,paid,VATAmount;
		LinearLayout paid_linear;
	}

}
