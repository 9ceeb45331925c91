/*
 * Binds a list of tracking-log entries to rows: each row shows the author's avatar, name and time,
 * the memo text, an optional reply block and two image grids. getView reuses inflated rows through
 * a ViewHolder cached in the view tag, and stores the row position or image arrays in view tags.
 * Tapping a grid image hands the tapped row's image URLs to PhotoViewActivity, and tapping a row's
 * reply area opens OrderTrackingLogAddActivity for that entry. The adapter itself is the click
 * listener for every row, so the tags set in getView are the only link back to the data.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.adapter.GalleryImageAdapter;
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogAddActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

public class OrderTrackingLogItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity mContext;
	private int resourceId;
	private LayoutInflater inflater;
	/**
	 * Backing rows, kept by reference as passed in; getCount, getItem and onClick all read this
	 * same list.
	 */
	private List<DocuLog> newlog;
	/**
	 * submitType stays 0 when the four-argument constructor is used, and that 0 is what onClick
	 * then forwards.
	 */
	private int submitType,projectId;
	/**
	 * Rebuilt on every grid tap in onItemClick and passed to the photo viewer; it only holds the
	 * last tapped grid's images.
	 */
	private ArrayList<PicsItems> thedatas;

	public OrderTrackingLogItemAdapter(Activity context, List<DocuLog> newlog, int generalpurposeItem, int projectId) {
		mContext = context;
		resourceId = generalpurposeItem;
		this.newlog = newlog;
		this.projectId = projectId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Same as the other constructor but also sets submitType, which onClick passes on to the add
	 * screen.
	 */
	public OrderTrackingLogItemAdapter(Activity context, List<DocuLog> newlog, int generalpurposeItem, int projectId, int submitType) {
		mContext = context;
		resourceId = generalpurposeItem;
		this.newlog = newlog;
		this.projectId = projectId;
		this.submitType = submitType;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return newlog.size();
	}

	@Override
	public Object getItem(int position) {
		return newlog.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocuLog entity = (DocuLog) getItem(position);
		ViewHolder holder;
		// Inflate and look up the child views only for a new row; a recycled row brings its
		// ViewHolder back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.imgavatars = (CircleImageView) convertView.findViewById(R.id.img_circle);
			holder.tx1 = (TextView) convertView.findViewById(R.id.text_mname);
			holder.tx2 = (TextView) convertView.findViewById(R.id.text_time);
			holder.tx3 = (TextView) convertView.findViewById(R.id.text_conten);
			holder.tx4 = (TextView) convertView.findViewById(R.id.text_nexttime);
			holder.tx5 = (TextView) convertView.findViewById(R.id.textup_conten);
			holder.tx6 = (TextView) convertView.findViewById(R.id.textup_nexttime);
			holder.huifu = (LinearLayout) convertView.findViewById(R.id.huifu_linear);
			holder.list1 = (GridViewScroll) convertView.findViewById(R.id.newdoculog_grid);
			holder.list2 = (GridViewScroll) convertView.findViewById(R.id.newdoculogup_grid);
			holder.reply_rela = (RelativeLayout) convertView.findViewById(R.id.reply_rela);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The user-head drawable is passed to the image loader as its default for this avatar
		// slot.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.avatars, holder.imgavatars, R.drawable.userhead_portrait);
		holder.tx1.setText(entity.userName);
		holder.tx2.setText(entity.createTime);
		// Memos that begin with the reply prefix get the "@name" part colored instead of going
		// through Utils.isContentHtml.
		if (entity.memo.indexOf("回复@") == 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(entity.memo);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse37));
			// For memo "回复@abc：ok", start is 2 (the "@") and end is 6 (the full-width colon), so
			// the span covers "@abc" and leaves the colon uncolored.
			int start = entity.memo.indexOf("@");
			int end = entity.memo.indexOf("：");
			// With no full-width colon, end is -1 and no span is set; an ASCII colon is not
			// matched.
			if (end > start) {
				builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.tx3.setText(builder);
		} else {
			holder.tx3.setText(Utils.isContentHtml(entity.memo));
		}
		// The reply block is hidden for an empty reply memo, but its text views are still filled
		// below.
		if (entity.replyMemo.length() > 0) {
			holder.huifu.setVisibility(View.VISIBLE);
		} else {
			holder.huifu.setVisibility(View.GONE);
		}

		holder.tx4.setText(entity.nextTrackingDate);
		holder.tx5.setText(entity.replyMemo);
		holder.tx6.setText(entity.replyNextTrackingDate);

		// The image array is stored as the grid's tag so onItemClick can read the paths back from
		// the parent.
		if (entity.imageRows.length > 0) {
			holder.list1.setVisibility(View.VISIBLE);
			holder.list1.setTag(entity.imageRows);
			// Cells are 20% of the width DynamicView reports, e.g. 1080 px gives 216 px squares;
			// the reply grid uses 19%, giving 205 px.
			holder.list1.setAdapter(new GalleryImageAdapter(mContext, entity.imageRows, R.layout.home_push_subord_cardbusiness_item, (int) ((DynamicView.dynamicWidth(mContext)) * 0.2),
					(int) ((DynamicView.dynamicWidth(mContext)) * 0.2), R.drawable.loadin));
			holder.list1.setOnItemClickListener(this);
		} else {
			holder.list1.setVisibility(View.GONE);
		}
		if (entity.replyImageRows.length > 0) {
			holder.list2.setVisibility(View.VISIBLE);
			holder.list2.setTag(entity.replyImageRows);
			holder.list2.setAdapter(new GalleryImageAdapter(mContext, entity.replyImageRows, R.layout.home_push_subord_cardbusiness_item, (int) ((DynamicView.dynamicWidth(mContext)) * 0.19),
					(int) ((DynamicView.dynamicWidth(mContext)) * 0.19), R.drawable.loadin));
			holder.list2.setOnItemClickListener(this);
		} else {
			holder.list2.setVisibility(View.GONE);
		}
		// The row position tag lets onClick find the entry to reply to.
		holder.reply_rela.setTag(position);
		holder.reply_rela.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// gridview添加监听
		// The grid id picks nothing but the log; both branches turn the array stored as the tag
		// into PicsItems.
		switch (parent.getId()) {
			case R.id.newdoculog_grid:
				String[] path = (String[]) parent.getTag();
				thedatas = new ArrayList<PicsItems>();
				for (int i = 0; i < path.length; i++) {
					PicsItems ps = new PicsItems();
					ps.setImg_url("" + path[i]);
					thedatas.add(ps);
				}
				break;
			case R.id.newdoculogup_grid:
				String[] pathup = (String[]) parent.getTag();
				thedatas = new ArrayList<PicsItems>();
				for (int i = 0; i < pathup.length; i++) {
					PicsItems ps = new PicsItems();
					ps.setImg_url("" + pathup[i]);
					thedatas.add(ps);
				}
				break;
		}
		// The tapped image index goes in as "position" so the viewer opens at that picture.
		Intent intent = new Intent(mContext, PhotoViewActivity.class);

		Bundle data = new Bundle();
		data.putInt("position", position);
		data.putString("title", "跟踪日志");
		intent.putExtra("data", data);
		intent.putExtra("img_data", thedatas);

		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// logType 2, plus the tapped entry's trackingLogId as replyId, opens the add screen as a
		// reply to that entry.
		Intent intent = new Intent(mContext, OrderTrackingLogAddActivity.class);
		intent.putExtra("logType", 2);
		intent.putExtra("submitType", submitType);
		intent.putExtra("projectId", projectId);
		// The tag set in getView is an Integer row position, unboxed here to index newlog.
		intent.putExtra("replyId", newlog.get((int)v.getTag()).trackingLogId);
		mContext.startActivity(intent);
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		CircleImageView imgavatars;
		TextView tx1;// 姓名
		TextView tx2;// 时间
		TextView tx3;// 类容
		TextView tx4;// 下次时间
		TextView tx5;// 回复类容
		TextView tx6;// 回复下次时间
		LinearLayout huifu;// 回复
		GridViewScroll list1;
		GridViewScroll list2;
		RelativeLayout reply_rela;
	}
}
