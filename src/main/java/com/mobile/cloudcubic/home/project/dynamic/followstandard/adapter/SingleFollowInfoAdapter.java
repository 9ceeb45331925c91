/*
 * Adapts a list of FollowInfo records to list rows, keeping the list it was given by reference.
 * getCount reports the list's size, or 0 when the list is null. getView reuses the recycled row
 * and loads the avatar into the circle image with the default portrait as a fallback, then sets
 * name, date and content.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/** Follow-up records of a single node: avatar, name, date and content per row. */
public class SingleFollowInfoAdapter extends BaseAdapter {
    private Context context;
    private List<FollowInfo> list;

    public SingleFollowInfoAdapter(Context context, List<FollowInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing; getItem and
        // getView are only called for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the records have no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is set again to avoid showing
        // another record's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_comment_followinfo_new_item, parent, false);
        }
        FollowInfo info = list.get(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.avatars, (CircleImageView) convertView.findViewById(R.id.head_dynamic), R.drawable.userhead_portrait);
        ((TextView) convertView.findViewById(R.id.name_dynamic)).setText(info.userName);
        ((TextView) convertView.findViewById(R.id.date_dynamic)).setText(info.createTime);
        ((TextView) convertView.findViewById(R.id.msg_tv_coment_message)).setText(info.content);
        return convertView;
    }
}
