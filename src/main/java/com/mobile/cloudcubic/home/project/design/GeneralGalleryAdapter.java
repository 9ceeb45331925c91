/*
 * Binds Sketch items into grid cells, each with a square thumbnail, a title and, for panorama
 * items, a badge. Each cell's root view is registered through the inherited setOnClickListener
 * with its position. onClick forwards the tapped view's tag as an int to the inherited onItem
 * listener when one is set.
 */
package com.mobile.cloudcubic.home.project.design;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**设计效果图Abapter**/
public class GeneralGalleryAdapter extends RecycleAdapter {

	private List<Sketch> general;
	private Context mContext;

	public GeneralGalleryAdapter(Context context, List<Sketch> list) {
		super(context, list);
		this.mContext = context;
		this.general = list;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = inflate(R.layout.home_project_desgin_sketch_item, parent);
		ViewHolder itemViewHolder = new ViewHolder(view);
		return itemViewHolder;
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
		Sketch entity = general.get(position);
		ViewHolder holder = (ViewHolder) viewHolder;
		// Only isPanorama == 1 shows the badge; any other value hides it, which also clears a
		// badge left on a recycled cell.
		if(entity.isPanorama==1){
			holder.panoramaView.setVisibility(View.VISIBLE);
			holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
		}else{
			holder.panoramaView.setVisibility(View.GONE);
		}
		ImageFileIconUtils.mImageViewMainIcon(context, entity.path, holder.gallery_item_img);
		holder.gallery_item_text.setText(entity.title);
		setOnClickListener(holder.view, position);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		// Without a registered listener, taps are ignored; otherwise the view's tag must hold an
		// Integer position.
		if (onItem != null) {
			onItem.onItemClick((int) v.getTag());
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		View view;
		public View panoramaView;
		ImageView gallery_item_img;
		TextView gallery_item_text;
		public ViewHolder(View convertView) {
			super(convertView);
			view=convertView;
			panoramaView=convertView.findViewById(R.id.panorama_view);
			gallery_item_img = (ImageView) convertView.findViewById(R.id.img_sketch_item);
			gallery_item_text = (TextView) convertView.findViewById(R.id.text_sketch_item);
			// The thumbnail is a square 30.5% of DynamicView's width, and the cast requires
			// mContext to be an Activity.
			DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth((Activity) mContext) * 0.305), (int) (DynamicView.dynamicWidth((Activity) mContext) * 0.305), gallery_item_img);
		}
	}
}
