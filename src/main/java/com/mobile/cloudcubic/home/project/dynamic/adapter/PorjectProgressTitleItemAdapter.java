/*
 * Lays out ChangeScreen entries as cells with a count above a name, padded past the end of the
 * list up to the number passed in.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

/**
 * The project statistics grid: each cell shows a count over its name. Cells past the end of the
 * list (number rounds the list up to full rows) are drawn empty.
 */
public class PorjectProgressTitleItemAdapter extends BaseAdapter {
    private Context mContext;
    private int mLayout;
    private List<ChangeScreen> mList;
    /**
     * The smallest number of cells. With 5 entries and number 6, getCount gives 6 and the sixth
     * cell is blank. A number below the list size has no effect.
     */
    private int number;

    public PorjectProgressTitleItemAdapter(Context context, int layout, List<ChangeScreen> list, int number) {
        this.mContext = context;
        this.mLayout = layout;
        this.mList = list;
        this.number = number;
    }

    @Override
    public int getCount() {
        // mList must not be null, since its size is read here.
        return Math.max(number, mList.size());
    }

    @Override
    public Object getItem(int position) {
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        TextView countTx = (TextView) convertView.findViewById(R.id.count_tx);
        TextView nameTx = (TextView) convertView.findViewById(R.id.tv_name);
        if (position < mList.size()) {
            countTx.setText(mList.get(position).count);
            nameTx.setText(mList.get(position).name);
        } else {
            // Padding cells clear both texts because a reused cell may still show an entry's count
            // and name.
            countTx.setText("");
            nameTx.setText("");
        }
        return convertView;
    }
}
