/*
 * Backs a plain list of Speed scores. Each row shows the entry's name, its getTotalPerson and
 * getTotalcomment texts, and a row of grade icons, and tapping the row opens ScoreListActivity for
 * that entry. The row layout comes from the constructor, so it must contain the score_linear,
 * pingfen_ll, gentitle, left_red_tx and right_red_tx ids looked up in getView.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.ScoreListActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.Speed;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * Title: ScoreAdapter
 * Description: 项目评分适配器
 */
public class ScoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<Speed> speed;
	private int resourceId;
	private LayoutInflater inflater;
	/**
	 * Sent as the "priid" value inside the Bundle that each row's click passes to
	 * ScoreListActivity.
	 */
	private int  id;

	public ScoreAdapter(Context context,  List<Speed> speed, int resource,int id) {
		this.mContext = context;
		this.speed = speed;
		this.id = id;
		this.resourceId = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return speed==null?0:speed.size();
	}

	@Override
	public Object getItem(int position) {
		return speed.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取每项数据
		final Speed entity = (Speed) getItem(position);

		// Holder
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);

			// 新建一个Holder对象，并把获取到的对象给存进去
			holder = new ViewHolder();
			holder.scorelinear = (LinearLayout) convertView
					.findViewById(R.id.score_linear);
			holder.pingfen = (LinearLayout) convertView
					.findViewById(R.id.pingfen_ll);
			holder.gentitle = (TextView) convertView
					.findViewById(R.id.gentitle);
			holder.planDays_tx = (TextView) convertView
					.findViewById(R.id.left_red_tx);
			holder.actualDays_tx = (TextView) convertView
					.findViewById(R.id.right_red_tx);
			convertView.setTag(holder);

		} else {

			// 如果convertView已经初始化则直接使用
			holder = (ViewHolder) convertView.getTag();
		}

		// 数据适配到控件
		holder.scorelinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh listener is attached on each bind and captures this row's entity, so a
				// recycled row opens the entry it currently shows. The Bundle travels under the
				// extra key "data", holding the keys "id" and "priid".
				Intent intt = new Intent (mContext ,ScoreListActivity.class);
				Bundle data = new Bundle ();
				data.putInt("id", entity.getId ());
				data.putInt("priid", id);// 项目ID
				intt.putExtra("data",data);
				mContext.startActivity (intt);
			}
		});
		holder.gentitle.setText (entity.getName ());
		holder.planDays_tx.setText (entity.getTotalPerson ());
		holder.actualDays_tx.setText (entity.getTotalcomment ());

		setLinearPingFenView (holder.pingfen, entity.getMyavgstartimgpath ());
		return convertView;
	}

	/**
	 * 综合评分的等级
	 *
	 * @param ll
	 * @param path
	 */
	public void setLinearPingFenView(LinearLayout ll, List<ImagePath> path) {
		// Clears the icons added by the previous bind first, since a recycled row still holds
		// them.
		ll.removeAllViews ();

		// Adds one icon per ImagePath; a null list throws, and an empty one leaves the row blank.
		// The checks run in order: a path containing "xx.png" gets xx1, one containing "xx2.png"
		// gets xx2, and anything else gets xx3.
		for (int i = 0; i < path.size (); i++) {
			ImageView im = new ImageView (mContext);

			if (path.get (i).getPath ().contains ("xx.png")) {
				ImagerLoaderUtil.getInstance (mContext).setImageResoure (R.drawable.xx1, im);
			} else if (path.get (i).getPath ().contains ("xx2.png")) {
				ImagerLoaderUtil.getInstance (mContext).setImageResoure (R.drawable.xx2, im);
			} else {
				ImagerLoaderUtil.getInstance (mContext).setImageResoure (R.drawable.xx3, im);
			}
			ll.addView (im);
			// Each icon is sized to 18 by 18, converted with Utils.dip2px, after it has been added
			// to the row.
			DynamicView.dynamicSizeLinear (Utils.dip2px (mContext, 18), Utils.dip2px (mContext, 18), im);
		}
	}

	class ViewHolder {
		LinearLayout scorelinear;
		LinearLayout pingfen;
		TextView planDays_tx, actualDays_tx;
		TextView gentitle;
	}
}
