/*
 * Binds SiteInspection rows to a reused list row. There is no view holder, so every bind looks up
 * the TextViews with findViewById. Null money values show as "0", and the last-record line is
 * hidden or shown on each bind.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.SiteInspection;

import java.util.List;

/**
 * The site inspection summary: one row per reward/fine kind with its name, its total rewards and
 * fines, and its latest record (hidden when there is none).
 */
public class SiteInspectionAdapter extends BaseAdapter {
    private Context context;
    private List<SiteInspection> mList;

    public SiteInspectionAdapter(Context context, List<SiteInspection> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
            // The row is inflated only when there is no convertView to reuse, and the same layout
            // then serves every position.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_siteinspection_item, parent, false);
        }
        // bean.str is the text shown as the row's name.
        SiteInspection bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.str);
        ((TextView) convertView.findViewById(R.id.money_tx)).setText("奖励：" + text(bean.reward) + "    罚款：" + text(bean.fine));
        TextView last = (TextView) convertView.findViewById(R.id.tv_content);
        // Visibility is set on both branches because a recycled row may have been hidden by an
        // earlier item.
        if (TextUtils.isEmpty(bean.last)) {
            last.setVisibility(View.GONE);
        } else {
            last.setVisibility(View.VISIBLE);
            last.setText(bean.last);
        }
        return convertView;
    }

    /**
     * Only null turns into "0", and an empty string stays empty. A null reward with fine "50"
     * shows "奖励：0    罚款：50".
     */
    private static String text(String s) {
        return s == null ? "0" : s;
    }
}
