/*
 * Shows site statistics rows, each with four text labels and one indicator view, in a ListView.
 * Row 0 is styled apart from the rest, with different label colours. Rows from index 4 onward get
 * a different background and can be collapsed. The collapse flag is set in the constructor or by
 * setIsVi and read on every getView. Rows are reused through a holder kept in the view's tag.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class SiteStatisicsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SiteStatisics> sitelist;
	private int resourceId;
	private Activity mContext;
	/**
	 * When 1, only rows 0 to 3 are visible; any other value shows every row.
	 */
	private int isVisibi;

	public SiteStatisicsAdapter(Activity context, List<SiteStatisics> sitelist, int generalpurposeItem,int isVibiliti) {
		this.sitelist = sitelist;
		this.mContext = context;
		resourceId = generalpurposeItem;
		this.isVisibi=isVibiliti;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * The new flag is used the next time getView runs, for example after notifyDataSetChanged.
	 */
	public void setIsVi(int isVibiliti){
		this.isVisibi=isVibiliti;
	}
	public int getCount() {
		return sitelist.size();
	}

	public Object getItem(int position) {
		return sitelist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every colour, background and visibility is set again on each call, so a reused row does not
	 * keep the previous row's look, except for the indicator noted below.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.siteLinear = (LinearLayout) convertView.findViewById(R.id.site_statis_linear);
			holder.lable1 = (TextView) convertView.findViewById(R.id.board_site_lable1);
			holder.lable2 = (TextView) convertView.findViewById(R.id.board_site_lable2);
			holder.lable3 = (TextView) convertView.findViewById(R.id.board_site_lable3);
			holder.lable4 = (TextView) convertView.findViewById(R.id.board_site_lable4);
			holder.site =  convertView.findViewById(R.id.board_site_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row 0 gets the grey label colour and every later row another colour, so the first row
		// stands out.
		if(position>0){
			holder.lable1.setTextColor(mContext.getResources().getColor(R.color.wuse41));
			holder.lable2.setTextColor(mContext.getResources().getColor(R.color.wuse41));
			holder.lable3.setTextColor(mContext.getResources().getColor(R.color.wuse41));
			holder.lable4.setTextColor(mContext.getResources().getColor(R.color.wuse41));
		}else{
			holder.lable1.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			holder.lable2.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			holder.lable3.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			holder.lable4.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
		// Rows 0 to 3 keep a white background; index 4 and later use another colour.
		if(position>3){
			holder.siteLinear.setBackgroundColor(mContext.getResources().getColor(R.color.wuse34));
		}else{
			holder.siteLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		holder.lable1.setText(sitelist.get(position).lable1);
		holder.lable2.setText(sitelist.get(position).lable2);
		holder.lable3.setText(sitelist.get(position).lable3);
		holder.lable4.setText(sitelist.get(position).lable4);
		
		// judge 0 clears the indicator, 1 shows the down icon and 2 the up icon. Any other value
		// sets nothing, so a reused row keeps its old icon.
		if(sitelist.get(position).judge==0){
			holder.site.setBackgroundResource(R.drawable.transparent);
		}
		if(sitelist.get(position).judge==1){
			holder.site.setBackgroundResource(R.drawable.icon_down_nor);
		}else if(sitelist.get(position).judge==2){
			holder.site.setBackgroundResource(R.drawable.icon_up_nor);
		}
		// Hides only the inner layout of rows 4 and later. getCount still counts them, so the list
		// keeps all its entries.
		if(isVisibi==1){
			if(position>3){
				holder.siteLinear.setVisibility(View.GONE);
			}else{
				holder.siteLinear.setVisibility(View.VISIBLE);
			}
		}else{
			holder.siteLinear.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout siteLinear;
		TextView  lable1;
		TextView  lable2;
		TextView  lable3;
		TextView  lable4;
		View site;
	}

}
