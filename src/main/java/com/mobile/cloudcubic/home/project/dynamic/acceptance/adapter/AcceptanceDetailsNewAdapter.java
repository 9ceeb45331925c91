/*
 * Binds each RemarkBean of an acceptance log to a RecyclerView row: avatar, name, time, message,
 * labels, a signature image, a one-row strip of attached photos, and the share and confirm
 * controls. Each bind tags every clickable view with the row position, and the adapter acts as the
 * click, grid-item and scroll listener. onClick and onItemClick read that tag back to find the
 * bean. Some taps open screens directly (photo preview, signature viewer, confirmation details,
 * mini-program share), and the rest are forwarded to the FollowListens set by the host.
 * setProjectId has to be called before share or confirmation taps, because those send projectId
 * and cspId.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:验收列表-日志列表(详情)
 */
public class AcceptanceDetailsNewAdapter extends RecycleAdapter implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Row data is read from this list by position during binding and in both click handlers.
	 */
	private List<RemarkBean> mList;
	private Context context;

	/**
	 * These ids are sent with the share path and the confirmation screen, and both stay 0 until
	 * setProjectId is called.
	 */
	private int projectId,cspId;

	public AcceptanceDetailsNewAdapter(Context context, List<RemarkBean> lists) {
		super(context, lists);
		this.context = context;
		this.mList = lists;
	}

	public void setProjectId(int projectId,int cspId){
		this.projectId = projectId;
		this.cspId = cspId;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view=inflate(R.layout.home_project_dynamic_follow_up_details_new_item,parent);
		return new ViewHolder(view);
	}


	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
		ViewHolder holder= (ViewHolder) viewHolder;
		RemarkBean bean = mList.get(position);
		ImagerLoaderUtil loaderUtil = ImagerLoaderUtil.getInstance(context);
		loaderUtil.displayMyImage(bean.avatars,holder.headIv,
				R.drawable.userhead_portrait);
		holder.nameTv.setText(""+bean.realName);
		holder.dateTv.setText(""+bean.createTime);
		holder.mMsgTv.setMessage("", "", bean.memo + "");
		// Tags are set again on every bind because holders are reused for other positions, and
		// onClick reads them back to find the right bean.
		holder.mMsgTv.setTag(position);
		holder.mMsgTv.setOnClickListener(this);
		holder.nameTv.setTag(position);
		holder.nameTv.setOnClickListener(this);
		holder.dateTv.setTag(position);
		holder.dateTv.setOnClickListener(this);

		holder.share_view.setTag(position);
		holder.share_view.setOnClickListener(this);
		holder.more_view.setTag(position);
		holder.more_view.setOnClickListener(this);
		// An isHide of 1 hides the more button and any other value shows it, so a recycled row
		// never keeps the previous row's state.
		if(bean.isHide==1){
			holder.more_view.setVisibility(View.GONE);
		}else {
			holder.more_view.setVisibility(View.VISIBLE);
		}

		if (mList.get(position).pics != null) {
			if (mList.get(position).pics.size() > 0) {
				holder.annex_rela.setVisibility(View.VISIBLE);
				// The overlay background and the count bar only appear when the row has three or
				// more photos.
				if (mList.get(position).pics.size() >= 3) {
					holder.annex_bg_view.setVisibility(View.VISIBLE);
					holder.annex_linear.setVisibility(View.VISIBLE);
				} else {
					holder.annex_bg_view.setVisibility(View.GONE);
					holder.annex_linear.setVisibility(View.GONE);
				}
				// 设置gridview表格宽高
				LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
				int width;
				// The grid is one row with one column per photo, so its width scales with the
				// count. For multiples of three the width is W times 1, 2, 3 or 4, minus 25dp per
				// photo, where W is the value DynamicView.dynamicWidth returns. For example, 6
				// photos give 2*W - 6*25dp, and 12 or more use the factor 4.
				width = DynamicView.dynamicWidth((Activity) context)
						* (mList.get(position).pics.size() <= 3 ? 1 : mList.get(position).pics.size() <= 6 ? 2 : mList
						.get(position).pics.size() <= 9 ? 3 : 4)
						- mList.get(position).pics.size() * Utils.dp2px(context, 25);

				// Counts that are not a multiple of three are recomputed at a third of W per
				// photo. For example, 4 photos give (W/3)*4 - 4*25dp, with W/3 rounded down by
				// integer division.
				if (mList.get(position).pics.size() % 3 != 0) {
					width = DynamicView.dynamicWidth((Activity) context) / 3
							* mList.get(position).pics.size()
							- mList.get(position).pics.size() * Utils.dp2px(context, 25);
				}
				paran.width = width;
				paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize(
						(Activity) context, 0.255), holder.annex_bg_view); // 设置背景框宽高
				holder.mGridView.setLayoutParams(paran);
				// One column per photo keeps all thumbnails on a single row, and the grid's tag
				// gives onItemClick the outer row position.
				holder.mGridView.setNumColumns(mList.get(position).pics.size());
				holder.mGridView.setHorizontalSpacing(10);
				holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
				holder.mGridView.setTag(position);
				holder.mGridView.setOnItemClickListener(this);
				holder.annex_size_tx.setText("共 "
						+ mList.get(position).pics.size() + " 张");
			} else {
				holder.annex_rela.setVisibility(View.GONE);
			}
		}else{
			holder.annex_rela.setVisibility(View.GONE);
		}

		// lables is read with no null check, so each bean needs a list, which is empty when there
		// are no labels.
		if (bean.lables.size()==0){
			holder.lableLinear.setVisibility(View.GONE);
		}else {
			holder.lableLinear.setVisibility(View.VISIBLE);
			holder.lableLinear.setLables(bean.lables);
		}
		holder.mSignImg.setTag(position);
		holder.mSignImg.setOnClickListener(this);
		// The signature image is shown only when imgUrl is non-empty, while its tag and listener
		// are set either way.
		if (TextUtils.isEmpty(bean.imgUrl)){
			holder.mSignImg.setVisibility(View.GONE);
		}else {
			ImagerLoaderUtil.getInstance(context).displayMyImage(bean.imgUrl,holder.mSignImg, R.drawable.transparent);
			holder.mSignImg.setVisibility(View.VISIBLE);
		}
		// isConfirm of 1 shows the share-to-confirm control, and confirmState of 1 separately
		// shows the link to view the confirmation.
		if (bean.isConfirm==1){
			holder.share_wx_linear.setVisibility(View.VISIBLE);
		}else {
			holder.share_wx_linear.setVisibility(View.GONE);
		}
		if (bean.confirmState==1){
			holder.see_confirm_tx.setVisibility(View.VISIBLE);
		}else {
			holder.see_confirm_tx.setVisibility(View.GONE);
		}
		holder.share_wx_linear.setTag(position);
		holder.share_wx_linear.setOnClickListener(this);
		holder.see_confirm_tx.setTag(position);
		holder.see_confirm_tx.setOnClickListener(this);

	}

	class ViewHolder extends RecyclerView.ViewHolder{
		private TextView annex_size_tx;
		private RelativeLayout annex_rela;
		private LinearLayout annex_linear;
		private View annex_bg_view;
		private MyGridView mGridView;
		private MessageTextView mMsgTv;
		private TextView nameTv;
		private CircleImageView headIv;
		private TextView dateTv;
		private View share_view,more_view;
		private TextView see_confirm_tx;
		private LinearLayout share_wx_linear;
		private ImageView mSignImg;
		private FlowLayout lableLinear;

		public ViewHolder(View convertView) {
			super(convertView);
			annex_size_tx = (TextView) convertView
					.findViewById(R.id.annex_size_tx);
			annex_rela = (RelativeLayout) convertView
					.findViewById(R.id.annex_rela);
			annex_linear = (LinearLayout) convertView
					.findViewById(R.id.annex_linear);
			annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
			mGridView = (MyGridView) convertView
					.findViewById(R.id.gridview_comment_message);
			mMsgTv = (MessageTextView) convertView
					.findViewById(R.id.msg_tv_coment_message);
			nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
			headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
			dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
			see_confirm_tx = (TextView) convertView.findViewById(R.id.see_confirm_tx);
			share_wx_linear = (LinearLayout) convertView.findViewById(R.id.share_wx_linear);
			lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
			share_view = convertView.findViewById(R.id.share_view);
			more_view = convertView.findViewById(R.id.more_view);
			mSignImg= (ImageView) convertView.findViewById(R.id.sign_img);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<FileProjectDynamic> mFileList;
		// The grid's tag is the outer row position set while binding, and position here is the
		// photo's index within that row, which is passed on as the image to open first.
		int parentPosition = (Integer) parent.getTag();
		mFileList = new ArrayList<FileProjectDynamic>();
		for (int i=0; i<mList.get(parentPosition).pics.size(); i++) {
			FileProjectDynamic entity = new FileProjectDynamic();
			entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
			mFileList.add(entity);
		}
		FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
	}
	
	@Override
	public void onClick(View v) {
		// Handling depends on the tapped view's id. The more and share buttons are forwarded to
		// the host listener and are dropped when none is set.
		if (v.getId() == R.id.more_view) {
			if (listens != null) {
				listens.onClickVisible((Integer) v.getTag());
			}
		}else if (v.getId() == R.id.share_view) {
			if (listens != null) {
				listens.onClickShare((Integer) v.getTag());
			}
		}else if(v.getId() == R.id.share_wx_linear){
			// The share path is built from cspId and projectId rather than from the tapped row, so
			// every row shares the same target.
			ShareUtils utils=new ShareUtils(context);
			utils.builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认","",
					"pages/house/acceptancedetails/acceptancedetails?share=1&id="+cspId+"&type=0&projectid="+projectId);
		}else if(v.getId() == R.id.see_confirm_tx){
			//查看确认
			context.startActivity(new Intent(context, AcceptanceConfirmDeatilsActivity.class)
					.putExtra("id",mList.get((int)v.getTag()).id).putExtra("cspId",cspId).putExtra("projectId",projectId));
		}else if(v.getId() == R.id.sign_img){
			// The row's single signature URL is wrapped in a one-item list so PhotoViewActivity
			// opens at index 0 under its own title.
			ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
			PicsItems pics = new PicsItems();
			pics.setImg_url(mList.get( (int)v.getTag()).imgUrl);
			datas.add(pics);
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("position", 0);
			data.putString("title", "查看签名");
			intent.putExtra("data", data);
			intent.putExtra("img_data", datas);
			intent.setClass(context, PhotoViewActivity.class);
			context.startActivity(intent);
		}else {
			// The remaining tagged views (message, name and date) fall through to onClickFollow
			// with their row position.
			if (listens != null) {
				listens.onClickFollow((Integer) v.getTag());
			}
		}
	}

	// 快速滑动时暂停加载图片
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// During a fling, image loading is paused and a garbage collection is requested, and any
		// other scroll state resumes the queue. This only happens if the adapter is registered as
		// a list's scroll listener.
		if (scrollState == SCROLL_STATE_FLING) {
			ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();
			System.gc();
		} else {
			ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * This is the host callback for row actions. It is null until setFollowListens is called, and
	 * every use checks for null.
	 */
	private FollowListens listens;

	public void setFollowListens(FollowListens lis) {
		this.listens = lis;
	}

	/**
	 * onClickFollow receives message, name and date taps, onClickVisible the more button, and
	 * onClickShare the share button, each with the row position.
	 */
	public interface FollowListens {
		void onClickFollow(int position);
		void onClickVisible(int position);
		void onClickShare(int position);
	}
}
