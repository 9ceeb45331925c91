/*
 * Fills a list of sort options, each row showing a label between an up-arrow view and a down-arrow
 * view. Three flags on each entry are applied in order: isSort picks the text colour, and isTrue
 * may override that colour and set both arrows. isUpDown, when it is 1 or 2, then replaces the
 * arrows. Rows are reused through a holder kept in the view's tag.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class SignCnDesignRankSortAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SignCnDesignRankList.Currency> currList;
	private int resourceId;
	private Activity mContext;

	public SignCnDesignRankSortAdapter(Activity context,
			List<SignCnDesignRankList.Currency> currList, int generalpurposeItem) {
		this.currList = currList;
		this.mContext = context;
		resourceId = generalpurposeItem;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return currList.size();
	}

	public Object getItem(int position) {
		return currList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when there is none to reuse; a reused row's holder comes from its tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.sorltUpView = convertView.findViewById(R.id.sorlt_up_view);
			holder.sorlt_tx = (TextView) convertView.findViewById(R.id.sorlt_tx);
			holder.sorltDownView = convertView.findViewById(R.id.sorlt_down_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// isSort 1 picks one text colour and any other value a grey one; the isTrue branch below
		// can still replace it.
		if (currList.get(position).isSort == 1) {
			holder.sorlt_tx.setTextColor(mContext.getResources().getColor(R.color.wuse377));
		} else {
			holder.sorlt_tx.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
		

		// isTrue 1 sets the arrows and overrides the text colour chosen above; otherwise both
		// arrows are cleared to transparent.
		if (currList.get(position).isTrue == 1) {
			holder.sorltUpView.setBackgroundResource(R.drawable.icon_upsort_alpah);
			holder.sorltDownView.setBackgroundResource(R.drawable.icon_downsort);
			holder.sorlt_tx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
		} else {
			holder.sorltUpView.setBackgroundResource(R.drawable.transparent);
			holder.sorltDownView.setBackgroundResource(R.drawable.transparent);
		}
		// Runs after isTrue, so 1 or 2 sets the arrows even when isTrue cleared them. Other values
		// keep what the isTrue branch chose.
		if (currList.get(position).isUpDown == 1) {
			holder.sorltUpView.setBackgroundResource(R.drawable.icon_upsort);
			holder.sorltDownView.setBackgroundResource(R.drawable.icon_downsort_alpah);
		} else if (currList.get(position).isUpDown == 2) {
			holder.sorltUpView.setBackgroundResource(R.drawable.icon_upsort_alpah);
			holder.sorltDownView.setBackgroundResource(R.drawable.icon_downsort);
		}
		
		holder.sorlt_tx.setText(currList.get(position).value);
		return convertView;
	}

	class ViewHolder {
		View sorltUpView;
		TextView sorlt_tx;
		View sorltDownView;
	}
}
