/*
 * Binds AllCustomerList entries into card rows and reuses row views through a ViewHolder kept in
 * each view's tag. getView shows or hides sections by custTypeInt and by which fields are empty.
 * It writes a "position/custSum" counter and colours a status badge from hex strings in the entry.
 * isTextContent sets one text view and toggles its visibility. getItem returns null, so callers
 * must read entries from their own list.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * 说明： 验收派工列表适配器
 */
@SuppressLint("InflateParams")
public class AcceptanceDispatchListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AllCustomerList> mList;

	public AcceptanceDispatchListAdapter(Context mContext, List<AllCustomerList> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// The inflater is created once and reused for every new row.
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than the entry, so item lookups must go through the list that was
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position,View convertview, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views in a ViewHolder tag. A recycled row
		// reuses that holder, so every branch below must set visibility itself or the previous
		// row's state would remain.
		if(convertview==null){
			convertview=mInflater.inflate(R.layout.home_project_workers_workmanagementlist_item, null);
			holder=new ViewHolder();
			holder.companyName=(TextView)convertview.findViewById(R.id.companyName_tx);
			holder.projectName=(TextView)convertview.findViewById(R.id.projectName_tx);
			holder.custName=(TextView)convertview.findViewById(R.id.custName_tx);
			
			holder.slipTime=(TextView)convertview.findViewById(R.id.sliptime_tx);
			holder.custTime=(TextView)convertview.findViewById(R.id.custtime_tx);
			
			holder.business=(TextView)convertview.findViewById(R.id.business_tx);
			holder.design=(TextView)convertview.findViewById(R.id.design_tx);
			holder.service=(TextView)convertview.findViewById(R.id.service_tx);

			holder.gc=(TextView)convertview.findViewById(R.id.gc_tx);
			holder.jl=(TextView)convertview.findViewById(R.id.jl_tx);
			holder.ex=(TextView)convertview.findViewById(R.id.ex_tx);
			holder.positionLinear=(LinearLayout)convertview.findViewById(R.id.position_linear);
			holder.roleLinear=(LinearLayout)convertview.findViewById(R.id.role_linear);
			holder.lableLinear=(FlowLayout) convertview.findViewById(R.id.lable_linear);
			
			holder.dataRecordTx=(TextView)convertview.findViewById(R.id.dataRecord_tx);
			
			holder.mStatusView=(TextView)convertview.findViewById(R.id.status_tx);
			holder.noreadView=convertview.findViewById(R.id.noread_view);

			convertview.setTag(holder);
		}else{
			holder=(ViewHolder) convertview.getTag();
		}
		AllCustomerList entity=mList.get(position);
		// Only the visibility depends on emptiness. The text is set below with the "项目地址:" prefix
		// either way.
		if(TextUtils.isEmpty(mList.get(position).companyname)){
			holder.companyName.setVisibility(View.GONE);
		}else{
			holder.companyName.setVisibility(View.VISIBLE);
		}
		
		holder.projectName.setText(mList.get(position).projectName);
		holder.companyName.setText("项目地址:" + mList.get(position).companyname);
		holder.custName.setText("客户姓名：" + mList.get(position).customerName);
		// The unread marker is hidden on every row.
		holder.noreadView.setVisibility(View.GONE);
		// Type 1 shows only the creator name, placed in the business slot. The labels, role row,
		// design and service views are hidden.
		if(entity.custTypeInt==1){
			holder.lableLinear.setVisibility(View.GONE);
			holder.roleLinear.setVisibility(View.GONE);
			if(TextUtils.isEmpty(mList.get(position).createName)){
				holder.positionLinear.setVisibility(View.GONE);
			}else{
				holder.positionLinear.setVisibility(View.VISIBLE);
				holder.design.setVisibility(View.GONE);
				holder.service.setVisibility(View.GONE);
				isTextContent("",mList.get(position).createName, holder.business);
			}
		} else {
			// Other types turn design and service back on, because a recycled type-1 row may have
			// hidden them.
			holder.design.setVisibility(View.VISIBLE);
			holder.service.setVisibility(View.VISIBLE);
			// The position row is hidden only when all three names are empty. Otherwise each name
			// view is shown or hidden on its own.
			if(TextUtils.isEmpty(mList.get(position).business)&&TextUtils.isEmpty(mList.get(position).design)&&TextUtils.isEmpty(mList.get(position).service)){
				holder.positionLinear.setVisibility(View.GONE);
			}else{
				holder.positionLinear.setVisibility(View.VISIBLE);
				isTextContent("",mList.get(position).business,holder.business);
				isTextContent("",mList.get(position).design, holder.design);
				isTextContent("",mList.get(position).service, holder.service);
			}
			if(TextUtils.isEmpty(mList.get(position).gcName)&&TextUtils.isEmpty(mList.get(position).jlName)&&TextUtils.isEmpty(mList.get(position).exName)){
				holder.roleLinear.setVisibility(View.GONE);
			}else{
				holder.roleLinear.setVisibility(View.VISIBLE);
				isTextContent("",mList.get(position).gcName,holder.gc);
				isTextContent("",mList.get(position).jlName, holder.jl);
				isTextContent("",mList.get(position).exName, holder.ex);
			}
			// The labels go to the FlowLayout only when the list has entries.
			if(mList.get(position).lables.size()==0){
				holder.lableLinear.setVisibility(View.GONE);
			}else{
				holder.lableLinear.setVisibility(View.VISIBLE);
				holder.lableLinear.setLables(mList.get(position).lables);
			}
		}
		//记录条数
		holder.dataRecordTx.setText((position+1)+"/"+mList.get(position).custSum);
		
		// For the badge colours, a missing leading "#" is added, so "ff0000" becomes "#ff0000".
		// Any exception, such as a colour string that cannot be parsed, is logged and the colour
		// change is cut short.
		if (!TextUtils.isEmpty(mList.get(position).statusStr)) {
			holder.mStatusView.setVisibility(View.VISIBLE);
			holder.mStatusView.setText(mList.get(position).statusStr);
			try {
				// mutate() gives this view its own drawable state, so recoloring one badge does
				// not change others that share the background resource.
				GradientDrawable myGrad = (GradientDrawable)holder.mStatusView.getBackground().mutate();
				if(mList.get(position).statusbackcolor.contains("#")){
					myGrad.setColor(Color.parseColor(mList.get(position).statusbackcolor));
				}else{
					myGrad.setColor(Color.parseColor("#"+mList.get(position).statusbackcolor));
				}
				// A stroke width of 0 removes the badge border.
				myGrad.setStroke(0,0);
				if(mList.get(position).statusfontcolor.contains("#")){
					holder.mStatusView.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
				}else{
					holder.mStatusView.setTextColor(Color.parseColor("#"+mList.get(position).statusfontcolor));
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
		}else{
			holder.mStatusView.setVisibility(View.GONE);
		}
		return convertview;
	}

	class ViewHolder{
		public TextView companyName,projectName,custName,slipTime,custTime,business,design,service,gc,jl,ex;
		public LinearLayout positionLinear,roleLinear;
		public FlowLayout lableLinear;
		public TextView dataRecordTx,mStatusView;
		public View noreadView;
	}
	
	/**
	 * 判断字段是否为空
	 * @param hint 提示语
	 * @param text 内容
	 * @param tv 设置的TextView
	 */
	@SuppressLint("NewApi")
	private void isTextContent(String hint, String text, TextView tv) {
		// The hint is put before the text. When the hint is "客服：" the visibility is left alone.
		// All calls here pass "", so for example ("", "Zhang", tv) shows "Zhang", and an empty
		// text hides the view.
		if (!TextUtils.isEmpty(text)) {
			tv.setText(hint + text);
			if (!hint.equals("客服：")) {
				tv.setVisibility(View.VISIBLE);
			}
		} else {
			// Clears the text so a recycled row does not keep the previous value.
			tv.setText("");
			if (!hint.equals("客服：")) {
				tv.setVisibility(View.GONE);
			}
		}
	}
}
