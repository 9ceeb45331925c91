/*
 * Renders follow-up items as list rows showing the avatar, name, time and remark, an optional
 * state chip, a three-column picture grid and a reply count. Each new row view gets this adapter
 * as its click listener once, when it is inflated. getView stores the row's current position in
 * the view holder on every bind. onClick reads that position back and reports the constructor's
 * kind plus that item's id. Until setReplyCommentListener is called, taps do nothing.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * The follow-ups of one kind (跟进, or a result) of a rectification: who, when, what was written,
 * the pictures and how many replies. A tap on a row reports the kind and the follow-up's id to the
 * listener (the outer list opens that follow-up's details).
 */
public class FollowUpDetailsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Receives the kind given to the constructor and the id of the tapped item.
     */
    public interface ReplyCommentListener {
        void onClickInfo(int type, int id);
    }

    private Context context;
    private LayoutInflater mInflater;
    private List<FollowUpDeatilsItem> lists;
    /**
     * The same for every row; it is fixed when the adapter is built.
     */
    private int type;
    private ReplyCommentListener listener;

    public FollowUpDetailsAdapter(Context context, List<FollowUpDeatilsItem> lists, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.type = type;
    }

    /**
     * Returns the adapter for chaining. The listener can be set after rows exist, because onClick
     * reads the field on each tap.
     */
    public FollowUpDetailsAdapter setReplyCommentListener(ReplyCommentListener lis) {
        listener = lis;
        return this;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView index it without that check.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_rectification_followup_details_item, parent, false);
            holder = new ViewHolder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.followup_head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.followup_name_tx);
            holder.dateTv = (TextView) convertView.findViewById(R.id.followup_date_tx);
            holder.stateTv = (TextView) convertView.findViewById(R.id.followup_state_tx);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.followup_remark_tx);
            holder.gridView = (RecyclerView) convertView.findViewById(R.id.followup_img_grid);
            holder.replyTv = (TextView) convertView.findViewById(R.id.followup_reply_tx);
            // The click listener is attached only to new views, and recycled views keep it. The
            // holder carries the part that changes, which is the position.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, so a recycled view reports its current row, not the row it was
        // created for.
        holder.position = position;
        FollowUpDeatilsItem bean = lists.get(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatar, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(bean.userName);
        holder.dateTv.setText(bean.createTime);
        holder.remarkTv.setText(bean.remark);
        // An empty or null stateStr hides the chip; otherwise the chip is shown again, since a
        // recycled row may have hidden it.
        if (TextUtils.isEmpty(bean.stateStr)) {
            holder.stateTv.setVisibility(View.GONE);
        } else {
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setText(bean.stateStr);
        }
        // A new GridLayoutManager and DynamicImgItemAdapter are built on every bind. The context
        // must be an Activity, or the cast throws ClassCastException.
        if (bean.imageRows != null && bean.imageRows.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setLayoutManager(new GridLayoutManager(context, 3));
            holder.gridView.setAdapter(new DynamicImgItemAdapter((Activity) context, bean.imageRows));
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        // For example, replyCount 4 shows "共4条回复". Zero or a negative count hides the line.
        if (bean.replyCount > 0) {
            holder.replyTv.setVisibility(View.VISIBLE);
            holder.replyTv.setText("共" + bean.replyCount + "条回复");
        } else {
            holder.replyTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ViewHolder set in getView, and its position indexes lists as of the last
        // bind.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (listener != null && holder != null) {
            listener.onClickInfo(type, lists.get(holder.position).id);
        }
    }

    class ViewHolder {
        int position;
        ImageView headIv;
        TextView nameTv, dateTv, stateTv, remarkTv, replyTv;
        RecyclerView gridView;
    }
}
