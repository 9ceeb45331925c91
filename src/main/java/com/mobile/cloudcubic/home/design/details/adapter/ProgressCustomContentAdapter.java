/*
 * Builds the read-only view of a design progress item's custom contents. Each DesignCustomContent
 * becomes a group row, and recordView inflates each of its markRows records and appends it
 * beneath. The group and record layouts are the same ones the follow-up list uses, but here the
 * record's state, replies and reply button are hidden. Pictures go into a three-column grid run by
 * DesignImgItemAdapter, and avatars load through ImagerLoaderUtil with a default head picture.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.DesignCustomContent;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * The custom contents of a design progress item (定制内容): one row per entry with its title and
 * number of records ("共3条"), then each record (markRows) with the author's avatar and name, the
 * time, the remark and its pictures. Read only: records carry no replies here.
 */
public class ProgressCustomContentAdapter extends BaseAdapter {

    /**
     * Kept as an Activity because the image loader and the picture adapter both take it.
     */
    private Activity context;
    private LayoutInflater mInflater;
    private List<DesignCustomContent> lists;
    private int id;//设计进度id

    public ProgressCustomContentAdapter(Activity context, List<DesignCustomContent> lists, int id) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.id = id;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the sibling adapters, the row id here is the entry's own id, not its position.
        return lists.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DesignCustomContent content = lists.get(position);
        // A new group row is inflated on every call instead of reusing convertView. This way,
        // record views appended for one entry never carry over to another.
        View view = mInflater.inflate(R.layout.home_design_details_progress_followup_group, null);
        ((TextView) view.findViewById(R.id.followup_group_title)).setText(content.title == null ? "" : content.title);
        TextView count = (TextView) view.findViewById(R.id.followup_group_more);
        // The number comes from the entry's count field, not from the size of markRows, so it can
        // differ from the records drawn. A count of 3 shows as 共3条.
        count.setText("共" + content.count + "条");
        LinearLayout records = (LinearLayout) view.findViewById(R.id.followup_group_linear);
        // A null markRows leaves the group with only its title and count.
        if (content.markRows != null) {
            for (FollowUpDeatilsItem item : content.markRows) {
                records.addView(recordView(item));
            }
        }
        return view;
    }

    private View recordView(FollowUpDeatilsItem item) {
        View view = mInflater.inflate(R.layout.home_design_details_progress_followup_item, null);
        ImageView avatar = (ImageView) view.findViewById(R.id.followup_avatar);
        ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.getImageFileUrl(item.avatar), avatar, R.drawable.userhead_portrait);
        ((TextView) view.findViewById(R.id.followup_name)).setText(item.userName == null ? "" : item.userName);
        view.findViewById(R.id.followup_state).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.followup_time)).setText(item.createTime == null ? "" : item.createTime);
        ((TextView) view.findViewById(R.id.followup_remark)).setText(item.remark == null ? "" : item.remark);
        RecyclerView images = (RecyclerView) view.findViewById(R.id.followup_images);
        // With no pictures, the grid is hidden so it takes no room in the record.
        if (item.imageRows == null || item.imageRows.isEmpty()) {
            images.setVisibility(View.GONE);
        } else {
            // Vertical scrolling is turned off, so the grid does not scroll on its own inside the
            // row and the outer list scrolls instead.
            images.setLayoutManager(new GridLayoutManager(context, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            images.setAdapter(new DesignImgItemAdapter(context, item.imageRows));
        }
        // Both reply views are hidden, which keeps these records read only.
        view.findViewById(R.id.followup_replies).setVisibility(View.GONE);
        view.findViewById(R.id.followup_reply_tx).setVisibility(View.GONE);
        return view;
    }
}
