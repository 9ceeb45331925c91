/*
 * Fills a grid with one cell per InitiateApproval entry, showing its name and an icon resolved by
 * resource name from the package given by ProjectDisUtils.getPackName().
 * InitiateApprovalListAdapter creates it for each category's applist.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.utils.ProjectDisUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class InitiateApprovalItemAdapter extends BaseAdapter {
    private Context mContext;
	private LayoutInflater mInflater;
    private ArrayList<InitiateApproval> mList;


	public InitiateApprovalItemAdapter(Context ctx, ArrayList<InitiateApproval> list) {
        mContext = ctx;
        mList = list;
        mInflater = LayoutInflater.from(ctx);
    }
	
	@Override
	public int getCount() {
        return mList.size();
    }


	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
            // Inflates with the parent's context; the mInflater built in the constructor is not
            // used here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_process_initiateapprovallist_child_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.approval_grid_item);
			holder.tv = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int resID;
        Drawable drawable;
		try {
            // Looks up the item's icon name among the package's drawables. getIdentifier returns 0
            // for an unknown name, and getDrawable(0) throws, which sends control to the fallback.
            resID = mContext.getResources().getIdentifier(mList.get(position).icon, "drawable", ProjectDisUtils.getPackName());
            drawable = mContext.getResources().getDrawable(resID);
        } catch (Exception e) {
            // Falls back to the drawable named ic_launcher. If that is missing too, this exception
            // is not caught.
            resID = mContext.getResources().getIdentifier("ic_launcher", "drawable", ProjectDisUtils.getPackName());
            drawable = mContext.getResources().getDrawable(resID);
        }
        holder.img.setImageDrawable(drawable);
        // The cell label is the item's name.
        holder.tv.setText(mList.get(position).name);
        return convertView;
    }

	 class ViewHolder {
	  public ImageView img;
	   public TextView tv;
	 }
   
}
