/*
 * Fills each progress-step cell from a DetailsProcess: the icon resource as given, and the step
 * name coloured by colorFont when that string is set. Cells are recycled, and their views are
 * looked up again on every bind.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.DetailsProcess;

import java.util.List;

/**
 * A complaint's progress steps side by side: each its icon over its name, in its colour.
 */
public class DetailsProcessAdapter extends BaseAdapter {
    private List<DetailsProcess> mList;
    private LayoutInflater mInflater;

    public DetailsProcessAdapter(Context context, List<DetailsProcess> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_ownercomplaint_process_item, parent, false);
        }
        DetailsProcess entity = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.img_simple)).setImageResource(entity.iconId);
        TextView name = (TextView) convertView.findViewById(R.id.name_tx);
        name.setText(entity.nametx);
        // An empty or null colorFont leaves the text colour as it is.
        if (!TextUtils.isEmpty(entity.colorFont)) {
            try {
                // A missing hash is added, so "ff6600" and "#ff6600" give the same colour. A value
                // that parseColor rejects is caught and logged, and the cell keeps its current
                // colour.
                name.setTextColor(Color.parseColor(entity.colorFont.startsWith("#") ? entity.colorFont : "#" + entity.colorFont));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
