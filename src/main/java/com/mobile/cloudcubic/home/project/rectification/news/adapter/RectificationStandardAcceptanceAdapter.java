/*
 * RecyclerView adapter for a list of acceptance standards. Each row shows a name and HTML content
 * behind a grey "验收标准：" label. When the row has pictures it also shows a one-row grid of
 * thumbnails. Tapping a thumbnail opens a preview of all that row's pictures, starting at the
 * tapped one.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class RectificationStandardAcceptanceAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener{
	private Activity mContext;
	private List<AcceptanceStandardEntity> mList;

	public RectificationStandardAcceptanceAdapter(Activity context, List<AcceptanceStandardEntity> list) {
		super(context, list);
		this.mContext = context;
		this.mList = list;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = inflate(R.layout.home_project_dynamic_acceptance_rectification_standrad_item, parent);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.name.setText(mList.get(position).name);
		// The content is combined with the label as HTML, so any markup in the content is rendered
		// as well.
		holder.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>验收标准：</font>" + mList.get(position).content));

		// 附件
		if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
			holder.annex_rela.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
			// The grid is one row with a column per picture. A count that is a multiple of 3 uses
			// 1, 2, 3 or 4 screen widths minus 25dp per picture; example: 6 pictures give 2 widths
			// minus 150dp.
			paran.width = DynamicView.dynamicWidth(mContext) * (mList.get(position).pics.size() <= 3 ? 1 : (mList.get(position).pics.size() <= 6 ? 2 : (mList.get(position).pics.size() <= 9 ? 3 : 4)))
					- (mList.get(position).pics.size() * Utils.dp2px(mContext, 25));
			// Any other count uses a third of the screen width per picture; example: 4 pictures
			// give 4/3 of the screen width minus 100dp.
			if (mList.get(position).pics.size() % 3 != 0) {
				paran.width = (DynamicView.dynamicWidth(mContext) / 3) * mList.get(position).pics.size() - (mList.get(position).pics.size() * Utils.dp2px(mContext, 25));
			}
			paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), holder.annex_bg_view);
			holder.mGridView.setLayoutParams(paran);
			holder.mGridView.setNumColumns(mList.get(position).pics.size());
			holder.mGridView.setHorizontalSpacing(10);
			holder.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).pics));
			// The row position stored here lets onItemClick find which row's pictures were tapped.
			holder.mGridView.setTag(position);
			holder.mGridView.setOnItemClickListener(this);
			holder.annex_size_tx.setText("共 " + mList.get(position).pics.size()+ " 张");
		} else {
			holder.annex_rela.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建ViewHolder
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView name, content, annex_size_tx;
		GridView mGridView;
		RelativeLayout annex_rela;
		View annex_bg_view;
		public ViewHolder(View convertView) {
			super(convertView);
			name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
			content = (TextView) convertView.findViewById(R.id.acceptance_remark_tx);
			annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
			mGridView = (GridView) convertView.findViewById(R.id.annex_grid);
			annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
			annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Copies the row's picture URLs into file entries and opens the preview at the tapped index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int parentPosition = (int) parent.getTag();
		List<FileProjectDynamic> mFileList = new ArrayList<>();
		for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
			FileProjectDynamic entity = new FileProjectDynamic();
			entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
			mFileList.add(entity);
		}
		FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "附件预览");
	}
}
