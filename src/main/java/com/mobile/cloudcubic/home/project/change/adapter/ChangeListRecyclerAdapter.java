/*
 * Renders each change record as a list row with its title, coloured status, amounts, author,
 * contract, time, remark, an optional approval-process row and a one-row strip of attachment
 * thumbnails. onBindViewHolder stores the row index as the tag on the clickable views. This
 * adapter is the click listener for those views and the item listener for every thumbnail grid, so
 * onClick and onItemClick read the index back from the tag to find the entity in mList. Tapping
 * the row opens the owner confirmation details unless isDetails is 1; tapping the process row
 * opens the approval process; tapping a thumbnail previews all of that row's attachments.
 * projectId stays 0 until setProjectId is called, and that 0 is what the started screens receive.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.change.entity.ChangeListEntity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**变更列表Adapter**/
@SuppressWarnings("unused")
public class ChangeListRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

	private List<ChangeListEntity> mList;

	private Context mContext;

	/**
	 * Passed to both screens started from onClick.
	 */
	private int projectId;

	/**
	 * Only the value 1 stops row taps from navigating; the two-argument constructor leaves it at
	 * 0.
	 */
	private int isDetails;//0:变更列表  1:详情

	public ChangeListRecyclerAdapter(Context context, List<ChangeListEntity> mList) {
		super(context, mList);
		this.mContext = context;
		this.mList = mList;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The position argument is not a list index: it is stored as isDetails and only decides
	 * whether row taps open the details screen.
	 */
	public ChangeListRecyclerAdapter(Context context, List<ChangeListEntity> mList, int position) {
		super(context, mList);
		this.mContext = context;
		this.mList = mList;
		isDetails = position;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = inflate(R.layout.home_project_change_projectchangelist_item, parent);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
		ViewHolder holder = (ViewHolder) viewHolder;
		ChangeListEntity entity = mList.get(position);
		holder.disname.setText(entity.name);//标题
		holder.status.setText(entity.statuStr);//状态
		// The server colour may come with or without a leading '#'; e.g. "ff6600" becomes
		// "#ff6600" before Color.parseColor.
		if (entity.statusfontcolor.contains("#")) {
			holder.status.setTextColor(Color.parseColor(entity.statusfontcolor));
		} else {
			holder.status.setTextColor(Color.parseColor("#" + entity.statusfontcolor));
		}
		// amount goes through Double.valueOf and the Utils.df format before the ¥ prefix, while
		// costPrice below is shown exactly as received.
		holder.changeCostTx.setText("¥"+ Utils.df.format(Double.valueOf(entity.amount)));
		holder.prTx.setText(entity.costRate);
		holder.reTx.setText("¥"+entity.costPrice);
		holder.prMoenyTx.setText(entity.changePayNumber);
		holder.changeNameTx.setText(entity.userName);
		holder.changeContractTx.setText(entity.contractAssociation);
		holder.disciptime.setText(entity.createTime);//时间
		holder.contentrem.setText(entity.remark);//描述
		// A workflow id of 0 means there is no approval process: the row is hidden and gets no
		// listener. Otherwise its tag carries the position that onClick needs.
		if(entity.myWorkFlowId ==0){//流程id
			holder.procedureRela.setVisibility(View.GONE);
		} else {
			holder.procedureRela.setVisibility(View.VISIBLE);
			holder.procedureRela.setTag(position);
			holder.procedureRela.setOnClickListener(this);
		}
		holder.procedureNameTx.setText(entity.nodeName);

		// The attachment block appears only when the entity has at least one picture; otherwise it
		// is hidden so that a recycled row does not keep an earlier entity's thumbnails.
		if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
			holder.annex_rela.setVisibility(View.VISIBLE);
			// From three pictures up, the background view and the linear block are shown as well.
			if(mList.get(position).pics.size()>=3){
				holder.annex_bg_view.setVisibility(View.VISIBLE);
				holder.annex_linear.setVisibility(View.VISIBLE);
			}
			else {
				holder.annex_bg_view.setVisibility(View.GONE);
				holder.annex_linear.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
			//计算gridview中视图的总的宽度
			int width =0;
			// num grows by one for every three pictures and stops at 4: 1–3 pictures give 1, 4–6
			// give 2, 7–9 give 3, and 10 or more give 4.
			int num =mList.get(position).pics.size() <= 3 ? 1 : mList.get(position).pics.size() <= 6 ? 2 : mList.get(position).pics.size() <= 9 ? 3 : 4;
			// The width is num screen units minus 25dp per picture; e.g. 6 pictures give 2*W -
			// 6*25dp, where W is DynamicView.dynamicWidth. The Activity casts require the
			// adapter's context to be an Activity.
			width =DynamicView.dynamicWidth((Activity) mContext) *num- (mList.get(position).pics.size() ) * Utils.dp2px(mContext,25);
			// When the count is not a multiple of three, the width is instead a third of W per
			// picture; e.g. 4 pictures give (W/3)*4 - 4*25dp, with W/3 rounded down by integer
			// division.
			if(mList.get(position).pics.size()%3!=0){//如果不是3的倍数
				width =DynamicView.dynamicWidth((Activity) mContext) /3*mList.get(position).pics.size()-mList.get(position).pics.size()* Utils.dp2px(mContext,25);
			}
			paran.width = width;
			paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize((Activity) mContext, 0.255), holder.annex_bg_view);
			holder.mGridView.setLayoutParams(paran);
			// One column per picture keeps every thumbnail on a single row of the width computed
			// above.
			holder.mGridView.setNumColumns(mList.get(position).pics.size()); //列数与图片数相同
			holder.mGridView.setHorizontalSpacing(10);//设置列与列之间的间隔为10  
			holder.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).pics));
			// The grid's tag is the row index, so onItemClick, which receives the grid as its
			// parent, can find whose pictures were tapped.
			holder.mGridView.setTag(position);
			holder.mGridView.setOnItemClickListener(this);
			holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
		} else {
			holder.annex_rela.setVisibility(View.GONE);
		}
		holder.click_item.setTag(position);
		holder.click_item.setOnClickListener(this);
	}

	// 子项点击事件
	@Override
	public void onClick(View v) {
		// Both clickable views were tagged with an Integer position in onBindViewHolder, and this
		// unboxing depends on that.
		int position = (int)v.getTag();
		switch (v.getId()) {
			case R.id.click_item:
				if (isDetails != 1) {
					Intent intent = new Intent(mContext, OwnerChangeConfirmDetailsActivity.class);
					intent.putExtra("id", mList.get(position).id);
					// Here projectId is sent as a String under "projectIdStr"; the approval screen
					// below gets it as an int under "projectId".
					intent.putExtra("projectIdStr", "" + projectId);
					mContext.startActivity(intent);
				}
				break;
			case R.id.procedure_rela:
				mContext.startActivity(new Intent(mContext, ChangeApprovalProcessActivity.class).putExtra("id", mList.get(position).id).
						putExtra("projectId", projectId));
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is the thumbnail grid tagged with its row index; position is the index of the
		// thumbnail within that row.
		int parentPosition = (int)parent.getTag();
		List<FileProjectDynamic> mFileList = new ArrayList<>();
		// Rebuilds the full list of image URLs for the row, so the previewer opens at the tapped
		// picture and can move through the others.
		for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
			FileProjectDynamic entity = new FileProjectDynamic();
			entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
			mFileList.add(entity);
		}
		FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "详情预览");//预览
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView disname,//标题
				changeCostTx,//预算外变更金额
				status,//状态
				contentrem;//简单描述

		private TextView annex_size_tx;//附件大小

		private RelativeLayout annex_rela;//附件视图
		private LinearLayout annex_linear;
		private View annex_bg_view;

		private MyGridView mGridView;

		TextView disciptime;//创建时间

		TextView changeNameTx;//变更人Tx
		TextView changeContractTx;//合同关联Tx
		TextView prMoenyTx;//按比例合同金额Tx
		TextView procedureNameTx;//流程名称Tx
		TextView prTx;//变更比例Tx
		TextView reTx;//应收款Tx

		RelativeLayout procedureRela;//流程视图
		private LinearLayout click_item;

		/**
		 * Looks up every child view once per inflated row, so binding does not search the view
		 * hierarchy again.
		 */
		public ViewHolder(View convertView) {
			super(convertView);
			disname = (TextView) convertView.findViewById(R.id.disname_tx);
			changeCostTx= (TextView) convertView.findViewById(R.id.change_cost_tx);
			status = (TextView) convertView.findViewById(R.id.status_tx);
			contentrem = (TextView) convertView.findViewById(R.id.contentrem_tx);
			annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
			annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
			annex_linear = (LinearLayout) convertView.findViewById(R.id.annex_linear);
			annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
			mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
			disciptime = (TextView) convertView.findViewById(R.id.disciptime_tx);
			changeNameTx = (TextView) convertView.findViewById(R.id.change_name_tx);
			procedureRela = (RelativeLayout) convertView.findViewById(R.id.procedure_rela);
			procedureNameTx = (TextView) convertView.findViewById(R.id.procedure_name_tx);
			prTx = (TextView) convertView.findViewById(R.id.change_proportion_tx);
			reTx = (TextView) convertView.findViewById(R.id.change_receivables_tx);
			changeContractTx = (TextView) convertView.findViewById(R.id.change_contract_tx);
			prMoenyTx = (TextView) convertView.findViewById(R.id.change_proportionmoney_tx);
			click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
		}
	}
}
