/*
 * Shows a list of FileProjectDynamic entries as square grid cells. Each cell loads the entry's url
 * into an ImageActi with a default placeholder, adds a panorama badge and shows an optional
 * file-name caption. Cell size is worked out from the screen width and grid dimension resources
 * only when a view is first inflated, and isFollow makes the cells wider. Each image view is
 * tagged with its position so onClick can find the entry again. Panorama entries open
 * Make720FindWebViewNewActivity with their panorama path and share title, and other entries are
 * passed to FileLoaderUtil for preview.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;

public class ImgGridFileAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<FileProjectDynamic> imageRows;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A value of 1 selects the wider cell size in getView; the two-argument constructor leaves it
	 * at 0.
	 */
	private int isFollow;

	public ImgGridFileAdapter(Context context, ArrayList<FileProjectDynamic> imageRows) {
		this.context = context;
		this.imageRows = imageRows;
		inflater = LayoutInflater.from(context);
	}

	public ImgGridFileAdapter(Context context, ArrayList<FileProjectDynamic> imageRows, int isFollow) {
		this.context = context;
		this.imageRows = imageRows;
		this.isFollow = isFollow;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return imageRows == null ? 0 : imageRows.size();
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
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
			mHolder = new ViewHolder();
			mHolder.panoramaView = convertView.findViewById(R.id.panorama_view);
			mHolder.imageView = (ImageActi) convertView.findViewById(R.id.indiv1_img);
			mHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			// Sizing runs only for newly inflated views; recycled views keep the layout params set
			// here.
			int screenW = context.getResources().getDisplayMetrics().widthPixels;
			int screenH = context.getResources().getDisplayMetrics().heightPixels;
			Log.i("TAG", screenH + "屏幕的宽高:" + screenW);
			int left = (int) context.getResources().getDimension(R.dimen.grid_left);
			int right = (int) context.getResources().getDimension(R.dimen.grid_right);
			int padingCount = (int) context.getResources().getDimension(R.dimen.grid_h);
			int followUpW = (int) context.getResources().getDimension(R.dimen.follow_up_w);
			if (isFollow == 1) {
				// Three cells share the width left after removing the follow-up column, both side
				// margins and two gaps, plus 30dp in pixels. Example: screen 1080, followUpW 200,
				// left and right 30 each, gap 20, and 30dp converting to 90 px give
				// (90+1080-200-60-40)/3 = 290 px.
				int imgWidth = (Utils.dp2px(context, 30) + screenW - followUpW - left - right - padingCount * 2) / 3;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
				mHolder.imageView.setLayoutParams(params);
			} else {
				// Same three-way split without the 30dp extra; with the numbers above,
				// (1080-200-60-40)/3 = 260 px.
				int imgWidth = (screenW - followUpW - left - right - padingCount * 2) / 3;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
				mHolder.imageView.setLayoutParams(params);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Everything from here is reset on each bind, because a recycled view still holds the
		// previous row's state.
		mHolder.imageView.setVisibility(View.VISIBLE);
		ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).url, mHolder.imageView, R.drawable.defaultproject);
		// onClick reads this tag back as an int to find the tapped entry, so it must stay an
		// Integer position.
		mHolder.imageView.setTag(position);
		mHolder.imageView.setOnClickListener(this);
		// Only isPanorama 1 shows the badge; any other value hides it, so a recycled cell does not
		// keep a stale badge.
		if (imageRows.get(position).isPanorama == 1) {
			mHolder.panoramaView.setVisibility(View.VISIBLE);
			mHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
		} else {
			mHolder.panoramaView.setVisibility(View.GONE);
		}
		// The caption is hidden for a null or empty file name.
		if (TextUtils.isEmpty(imageRows.get(position).fileName)) {
			mHolder.fileName.setVisibility(View.GONE);
		} else {
			mHolder.fileName.setVisibility(View.VISIBLE);
			mHolder.fileName.setText(imageRows.get(position).fileName);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageActi imageView;
		public View panoramaView;
		public TextView fileName;
	}

	@Override
	public void onClick(View v) {
		// Panorama entries pass "path" and "title" extras to the web view activity. Other entries
		// hand the whole list and the position to the file loader.
		if (imageRows.get((int) v.getTag()).isPanorama == 1) {
			context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", imageRows.get((int) v.getTag()).panoramaStr).putExtra("title", imageRows.get((int) v.getTag()).shareTitle));
		} else {
			int position = (int) v.getTag();
			FileLoaderUtil.getInstance(context).mFindFile(imageRows, position, "详情预览");
		}
	}
}
