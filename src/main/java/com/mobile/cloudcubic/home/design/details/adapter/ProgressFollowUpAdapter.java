/*
 * Builds the follow-up and acceptance groups of one design progress item. getView turns each
 * FollowUpDetails into a group row, sets its counted title and its 查看全部 link, then appends one
 * record view per child built by recordView. Each record shows its pictures in a three-column
 * DesignImgItemAdapter grid and its replies in a ProgressFollowUpDetailsItemAdapter list. The
 * design progress id from the constructor is shared by every link: it goes to the full-list
 * screen, to the reply adapter and to the reply screen. showMore is read only when a group row is
 * built, so changing it after binding needs notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.ProgressAddFollowUpActivity;
import com.mobile.cloudcubic.home.design.details.ProgressTranslateFollowUpActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDetails;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * The follow-up and acceptance records of one design progress item, one row per group
 * (FollowUpDetails: typeStr, count, chilRows; type 2 is acceptance). A group row shows its title
 * ("跟进 3", "验收结果 1") and each record: the author's avatar and name, its state, time and remark,
 * its pictures, and its replies (ProgressFollowUpDetailsItemAdapter). "回复" on a record opens
 * ProgressAddFollowUpActivity as a reply (typeId 2, the item as "id", the record as "moduleid");
 * "查看全部" opens ProgressTranslateFollowUpActivity with the item ("id") and the group's "type".
 */
public class ProgressFollowUpAdapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater mInflater;
    private List<FollowUpDetails> lists;
    private int id;//设计进度id
    /**
     * Defaults to true, so if setShowMore is never called, every group shows the link.
     */
    private boolean showMore = true;

    public ProgressFollowUpAdapter(Activity context, List<FollowUpDetails> lists, int id) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.id = id;
    }

    /** Whether a group offers "查看全部" (not on the full list itself). */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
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
        // Ids are positions, so they identify a group only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FollowUpDetails group = lists.get(position);
        // Inflated afresh on every call, ignoring convertView, so the record views appended to one
        // group never remain under another.
        View view = mInflater.inflate(R.layout.home_design_details_progress_followup_group, null);
        TextView title = (TextView) view.findViewById(R.id.followup_group_title);
        // A follow-up group reads "跟进 3". Any other typeStr gets 结果 appended, so "验收" with count 1
        // reads "验收结果 1". The number is the group's count field, not the size of chilRows.
        if ("跟进".equals(group.typeStr)) {
            title.setText(group.typeStr + " " + group.count);
        } else {
            title.setText(group.typeStr + "结果 " + group.count);
        }
        View more = view.findViewById(R.id.followup_group_more);
        // The listener below is set even when the link is hidden; a view that is gone receives no
        // taps.
        more.setVisibility(showMore ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProgressTranslateFollowUpActivity.class);
                intent.putExtra("id", id);
                // The group's type tells the full-list screen which kind of records to list.
                intent.putExtra("type", group.type);
                context.startActivity(intent);
            }
        });
        LinearLayout records = (LinearLayout) view.findViewById(R.id.followup_group_linear);
        if (group.chilRows != null) {
            for (FollowUpDeatilsItem item : group.chilRows) {
                // The group's type is passed down so that each record's replies know which kind of
                // record they belong to.
                records.addView(recordView(item, group.type));
            }
        }
        return view;
    }

    private View recordView(final FollowUpDeatilsItem item, int type) {
        View view = mInflater.inflate(R.layout.home_design_details_progress_followup_item, null);
        ImageView avatar = (ImageView) view.findViewById(R.id.followup_avatar);
        ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.getImageFileUrl(item.avatar), avatar, R.drawable.userhead_portrait);
        ((TextView) view.findViewById(R.id.followup_name)).setText(item.userName == null ? "" : item.userName);
        TextView state = (TextView) view.findViewById(R.id.followup_state);
        // An empty or null stateStr hides the state label instead of leaving a blank gap.
        if (TextUtils.isEmpty(item.stateStr)) {
            state.setVisibility(View.GONE);
        } else {
            state.setVisibility(View.VISIBLE);
            state.setText(item.stateStr);
        }
        ((TextView) view.findViewById(R.id.followup_time)).setText(item.createTime == null ? "" : item.createTime);
        ((TextView) view.findViewById(R.id.followup_remark)).setText(item.remark == null ? "" : item.remark);

        RecyclerView images = (RecyclerView) view.findViewById(R.id.followup_images);
        if (item.imageRows == null || item.imageRows.isEmpty()) {
            images.setVisibility(View.GONE);
        } else {
            // Three columns with vertical scrolling off, so the picture grid does not scroll
            // inside the row and the outer list does the scrolling.
            images.setLayoutManager(new GridLayoutManager(context, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            images.setAdapter(new DesignImgItemAdapter(context, item.imageRows));
        }

        RecyclerView replies = (RecyclerView) view.findViewById(R.id.followup_replies);
        if (item.replyRows == null || item.replyRows.isEmpty()) {
            replies.setVisibility(View.GONE);
        } else {
            // The reply list likewise does not scroll by itself, which leaves scrolling to the
            // outer list.
            replies.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Each reply list gets the design progress id and the group's type along with its
            // replies.
            replies.setAdapter(new ProgressFollowUpDetailsItemAdapter(context, item.replyRows, id, type));
        }

        view.findViewById(R.id.followup_reply_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply is a new follow-up of typeId 2 under the same progress item, tied to the
                // tapped record through moduleid. Replying to record 57 of item 12 sends typeId 2,
                // id 12 and moduleid 57.
                Intent intent = new Intent(context, ProgressAddFollowUpActivity.class);
                intent.putExtra("typeId", 2);
                intent.putExtra("id", id);
                intent.putExtra("moduleid", item.id);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
