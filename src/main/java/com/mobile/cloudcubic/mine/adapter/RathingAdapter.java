/*
 * Maps an int array of drawable ids to cells: each getView reuses or inflates the caller's layout
 * and sets its rathing_img image to the id at that position, so cell order is array order.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;

/**
 * 评分星星
 * A row of rating stars: one cell per drawable id, shown in order. The screens build the ids (a
 * selected star for each point of the score, then unselected ones) and set a new adapter on every
 * tap. resourceId is the cell layout supplied by the caller; it holds the rathing_img view.
 */
public class RathingAdapter extends BaseAdapter {

    private Context mContext;
    private int[] ratings;
    private int resourceId;
    private LayoutInflater inflater;

    public RathingAdapter(Context context, int[] ratings, int resource) {
        this.mContext = context;
        this.ratings = ratings;
        this.resourceId = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives no cells.
        return ratings == null ? 0 : ratings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id, boxed as an Integer.
        return ratings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; the image is set on every call, so it never keeps a
        // previous star.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.rathing_img);
        img.setImageResource(ratings[position]);
        return convertView;
    }
}
