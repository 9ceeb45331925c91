/*
 * Binds TemplateNode rows without a ViewHolder. Each bind looks up the name text and check image
 * again and resets the row's padding, so recycled rows never keep an earlier node's indentation or
 * tick.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

/** Progress nodes to pick one of: name per row, indented by its level, ticked when checkId is 1. */
public class CheckProgressNodeAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateNode> list;

    public CheckProgressNodeAdapter(Context context, List<TemplateNode> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_label_sign_item, parent, false);
        }
        TemplateNode node = list.get(position);
        // A null name shows as empty text.
        String text = node.name == null ? "" : node.name;
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(text);
        // One indent step is 15dp in pixels, truncated toward zero.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        // Left padding is one step per level plus one, with negative levels counted as 0; at
        // density 2 a step is 30px, so level 2 gets 90px on the left and 30px on the right.
        convertView.setPadding(pad * (Math.max(node.leve, 0) + 1), 0, pad, 0);
        ((ImageView) convertView.findViewById(R.id.check_img)).setImageResource(node.checkId == 1
                ? R.mipmap.icon_acceptance_single_select : R.mipmap.icon_acceptance_single_uncheck);
        return convertView;
    }
}
