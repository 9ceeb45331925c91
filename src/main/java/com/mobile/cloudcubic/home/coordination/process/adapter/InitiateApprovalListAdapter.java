/*
 * Shows approval categories as an expandable list. Each group row shows the category name with an
 * up or down arrow, and each category with items has exactly one child: a grid filled by
 * InitiateApprovalItemAdapter from its applist. Tapping a grid cell opens one of three screens,
 * chosen from the tapped item's fields. The current tabIndex is passed along as an extra.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseFrontApprovalActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.List;

/**
 * 发起审批列表
 */
public class InitiateApprovalListAdapter extends BaseExpandableListAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Activity mContext;
	private List<InitiateApproval> general;
	/**
	 * Forwarded as the "tabIndex" extra on every launch. setTabIndex changes it for later taps
	 * without rebinding views.
	 */
	private int tabIndex;

	public InitiateApprovalListAdapter(Activity context, List<InitiateApproval> list,int index) {
		this.mContext = context;
		this.general = list;
		this.tabIndex=index;
	}

	public void setTabIndex(int tab) {
		this.tabIndex=tab;
	}
	
	@Override
	public int getGroupCount() {
		return general.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category's whole applist is shown in a single grid child. An empty applist gives no
		// child, so that group expands to nothing.
		return (general.get(groupPosition).applist.size()>0)?1:0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Relies on the base class to pack the group and child positions into one id.
		return getCombinedChildId(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_process_initiateapprovallist_item, null);
			holder = new GroupViewHolder();
			holder.mGroupNameTx = (TextView) convertView.findViewById(R.id.group_name_tx);
			holder.mView = convertView.findViewById(R.id.id_approval_icon);
			convertView.setTag(holder);
			}
		 else {
			 holder = (GroupViewHolder)convertView.getTag();
		}
		holder.mGroupNameTx.setText(general.get(groupPosition).name);
		// The arrow shows the expanded state: up when open, down when closed.
		if (isExpanded) {
			holder.mView.setBackgroundResource(R.mipmap.icon_arrow_up);
		} else {
			holder.mView.setBackgroundResource(R.mipmap.icon_arrow_down);
		}
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_process_initiateapprovallist_child_grid_item, null);
			holder = new ViewHolder();
			holder.grid = (GridViewScroll) convertView.findViewById(R.id.screen_grid_view);
			convertView.setTag(holder);
		}
		// Read from the tag in both cases, since the fresh branch has just stored it there.
		holder = (ViewHolder) convertView.getTag();
		
		// A new item adapter is built on every bind. The grid is tagged with its group position so
		// onItemClick can find which category's applist was tapped.
		holder.grid.setAdapter(new InitiateApprovalItemAdapter(mContext, general.get(groupPosition).applist));
		holder.grid.setTag(groupPosition);
		holder.grid.setOnItemClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Reads the Integer group position set as the grid's tag in getChildView.
		int groupPosition=(Integer) parent.getTag();
		// Checked in order. An item with more than one workflow goes to process choice even if
		// isFrontWork is set; for example, a count of 2 with isFrontWork 3 opens
		// ChoiseProcessActivity.
		if(general.get(groupPosition).applist.get(position).workFlowInfoCount>1){
			intent = new Intent(mContext, ChoiseProcessActivity.class);
			intent.putExtra("fromId",general.get(groupPosition).applist.get(position).fromId);
			intent.putExtra("id", general.get(groupPosition).applist.get(position).id);
			intent.putExtra("title", general.get(groupPosition).applist.get(position).workFlowName);
			// Only this branch sends a "type" extra, fixed at 1.
			intent.putExtra("type", 1);
			intent.putExtra("tabIndex", tabIndex);
			mContext.startActivity(intent);
		}else if(general.get(groupPosition).applist.get(position).isFrontWork>0){
			intent = new Intent(mContext, ChoiseFrontApprovalActivity.class);
			intent.putExtra("fromId",general.get(groupPosition).applist.get(position).fromId);
			intent.putExtra("id", general.get(groupPosition).applist.get(position).id);
			// The isFrontWork value itself is passed as the "frontId" extra.
			intent.putExtra("frontId", general.get(groupPosition).applist.get(position).isFrontWork);
			intent.putExtra("title", general.get(groupPosition).applist.get(position).workFlowName);
			intent.putExtra("tabIndex", tabIndex);
			mContext.startActivity(intent);
		}else{
			intent = new Intent(mContext, ApprovalProcessActivity.class);
			// Here the "fromId" extra carries the item's id and the "id" extra carries its fromId,
			// the reverse of the two branches above.
			intent.putExtra("fromId", general.get(groupPosition).applist.get(position).id);
			intent.putExtra("id",general.get(groupPosition).applist.get(position).fromId);
			intent.putExtra("title", general.get(groupPosition).applist.get(position).workFlowName);
			intent.putExtra("tabIndex", tabIndex);
			mContext.startActivity(intent);
		}
	}

	class GroupViewHolder {
		public TextView mGroupNameTx;
		public View mView;
	}

	class ViewHolder {
		public GridViewScroll grid;
	}
	
}
