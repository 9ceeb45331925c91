/*
 * Lists one day's worker sign records, one row per record, reusing recycled rows. Every row sets
 * the avatar, name, both times and stay time again. A reused view therefore never keeps text from
 * another record.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourListEntity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/** Worker sign records of a day: avatar, name, sign-in and sign-out times and time stayed. */
public class SignWorkerListAdapter extends BaseAdapter {
    private Context context;
    private List<SignManhourListEntity> list;

    public SignWorkerListAdapter(Context context, List<SignManhourListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
            // The row is inflated only when no recycled view is given.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_manhour_signworker_item, parent, false);
        }
        SignManhourListEntity e = list.get(position);
        // The avatar goes through the shared image loader into the circle view, with the default
        // portrait drawable passed along.
        ImagerLoaderUtil.getInstance(context).displayMyImage(e.img, (CircleImageView) convertView.findViewById(R.id.person_head), R.drawable.userhead_portrait);
        ((TextView) convertView.findViewById(R.id.person_name)).setText(e.name);
        ((TextView) convertView.findViewById(R.id.start_time_tx)).setText("签到：" + (TextUtils.isEmpty(e.signtime) ? "--" : e.signtime));
        ((TextView) convertView.findViewById(R.id.create_time_tx)).setText("签退：" + (TextUtils.isEmpty(e.signouttime) ? "--" : e.signouttime));
        ((TextView) convertView.findViewById(R.id.time_tx)).setText(e.staytime == null ? "" : e.staytime);
        return convertView;
    }
}
