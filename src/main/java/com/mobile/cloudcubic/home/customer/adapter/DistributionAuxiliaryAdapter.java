/*
 * Shows each Distribution entry as a read-only row of name, post, proportion and remark, with an
 * arrow shown only for entries whose userid is non-zero. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.Distribution;

import java.util.List;

public class DistributionAuxiliaryAdapter extends BaseAdapter {
	private Activity mContext;
	private List<Distribution> general;

	public DistributionAuxiliaryAdapter(Activity context,
			List<Distribution> general) {
		this.mContext = context;
		this.general = general;
	}

	@Override
	public int getCount() {
		return general.size();
	}

	@Override
	public Object getItem(int position) {
		return general.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is created only on inflation, and the getTag that follows serves fresh and
		// recycled rows alike.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.home_customer_batch_distributionauxiliary_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name_tx);
			holder.post = (TextView) convertView.findViewById(R.id.post_tx);
			holder.proportion = (TextView) convertView
					.findViewById(R.id.proportion_tx);
			holder.remark = (TextView) convertView.findViewById(R.id.remark_tx);
			holder.arrowView = convertView.findViewById(R.id.arrow_view);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.name.setText(general.get(position).name);
		// Appending "" turns postStr into a String whatever its type, so setText uses the text
		// overload.
		holder.post.setText(general.get(position).postStr + "");
		holder.proportion.setText(general.get(position).proportion);
		holder.remark.setText(general.get(position).remark);
		// INVISIBLE rather than GONE keeps the arrow's space, so a row with userid 0 keeps the
		// same layout. Both branches run, so a recycled row never keeps the previous arrow state.
		if (general.get(position).userid == 0) {
			holder.arrowView.setVisibility(View.INVISIBLE);
		} else {
			holder.arrowView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public TextView post;
		public TextView proportion;
		public TextView remark;
		public View arrowView;
	}

}
