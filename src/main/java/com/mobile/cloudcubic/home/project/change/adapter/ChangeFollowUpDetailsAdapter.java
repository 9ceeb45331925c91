/*
 * Fills a ListView with follow-up entries. Each row shows the author's avatar, name, date and
 * text, plus an optional three-column image grid and an optional nested reply list. One onClick
 * handler serves every clickable child and recovers the row from the position stored in the view's
 * tag. The follow action opens AddFollowUpActivity directly, while the row body and the
 * reply-count label report the entry's id through ReplyCommentListener. setProjectId() supplies
 * the ids that both the intents and the nested reply adapters carry; until it is called they are
 * 0.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.AddFollowUpActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.DynamicImgItemAdapter;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

public class ChangeFollowUpDetailsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, so changes the owner makes show after notifyDataSetChanged(). A null list
     * makes getCount() return 0.
     */
    private List<FollowUpDeatilsItem> lists;
    private Context context;
    private LayoutInflater mInflater;
    private int projectId;
    private int id;
    private ReplyCommentListener listener;

    public ChangeFollowUpDetailsAdapter(Context context, List<FollowUpDeatilsItem> lists) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Uses the view-holder pattern. Click listeners are attached once, when a row is first
     * inflated, while the position tags are rewritten on every bind. Nested adapters are rebuilt
     * on every bind, so recycled rows never show another entry's images or replies.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FollowUpDeatilsItem bean = lists.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_item, null);
            holder = new ViewHolder();
            holder.mMsgTv = convertView.findViewById(R.id.msg_tv_coment_message);
            holder.mGridView = convertView.findViewById(R.id.gridview_comment_message);
            holder.mListView = convertView.findViewById(R.id.listview_comment_message);
            holder.nameTv = convertView.findViewById(R.id.name_dynamic);
            holder.headIv = convertView.findViewById(R.id.head_dynamic);
            holder.dateTv = convertView.findViewById(R.id.date_dynamic);
            holder.mReplycount = convertView.findViewById(R.id.replycount);
            holder.mReplyLinear = convertView.findViewById(R.id.reply_linear);
            holder.mReplyFollowView = convertView.findViewById(R.id.reply_follow_view);
            holder.mStatusView = convertView.findViewById(R.id.status_view);

            holder.mReplyFollowView.setOnClickListener(this);
            holder.mReplyLinear.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must point at the current position
        holder.mReplyFollowView.setTag(position);
        holder.mReplyLinear.setTag(position);

        ImagerLoaderUtil loaderUtil = ImagerLoaderUtil.getInstance(context);
        loaderUtil.displayMyImage(bean.avatar, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(bean.userName);
        holder.dateTv.setText(bean.createTime);

        holder.mMsgTv.setText(bean.remark);

        // The reply-count label appears only when there are more than 2 replies. For example,
        // replyCount 3 shows "共3条回复" and makes the label clickable, while a count of 2 hides it.
        // Its tag and listener are set only in the visible branch.
        if (bean.replyCount > 2) {
            holder.mReplycount.setVisibility(View.VISIBLE);
            holder.mReplycount.setText("共" + bean.replyCount + "条回复");
            holder.mReplycount.setTag(position);
            holder.mReplycount.setOnClickListener(this);
        } else {
            holder.mReplycount.setVisibility(View.GONE);
            holder.mReplycount.setText("");
        }

        // The grid is hidden when imageRows is null or empty. Otherwise it gets a fresh 3-column
        // layout and adapter.
        if (bean.imageRows != null && bean.imageRows.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            holder.mGridView.setLayoutManager(manager);
            // Casts the context to Activity, so this adapter must be created with an Activity.
            DynamicImgItemAdapter rectificationAdapter = new DynamicImgItemAdapter((Activity) context, bean.imageRows);
            holder.mGridView.setAdapter(rectificationAdapter);
            holder.mGridView.setTag(position);
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }

        // Each entry's replies get their own ChangeFollowUpDetailsItemAdapter, built with the
        // entry's id and the projectId in effect at bind time. setProjectId() must therefore come
        // before the rows are drawn for the nested clicks to carry it.
        if (bean.replyRows != null && bean.replyRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager linmanager = new LinearLayoutManager(context);
            holder.mListView.setLayoutManager(linmanager);
            ChangeFollowUpDetailsItemAdapter adapter = new ChangeFollowUpDetailsItemAdapter(context, bean.replyRows, bean.id, projectId);
            holder.mListView.setAdapter(adapter);
        } else {
            holder.mListView.setVisibility(View.GONE);
        }

        // The status view is hidden on every row.
        holder.mStatusView.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {
        public View mReplyFollowView;
        public TextView dateTv;
        public TextView nameTv;
        public TextView mReplycount;
        public CircleImageView headIv;
        public MessageTextView mMsgTv;
        public LinearLayout mReplyLinear;
        public RecyclerView mListView;
        public RecyclerView mGridView;
        public View mStatusView;
    }

    /**
     * projectId is sent as the "commentId" extra and passed to the nested reply adapters. id is
     * sent unchanged as the "id" extra.
     */
    public void setProjectId(int projectId, int id) {
        this.projectId = projectId;
        this.id = id;
    }

    /**
     * The tag must be an Integer position set in getView(). The reply-count label is tagged only
     * when it is visible, so it can only be clicked in that state. The two info cases pass the
     * entry's id, not its position.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.reply_follow_view:
                Intent addFollow = new Intent(context, AddFollowUpActivity.class);
                // The entry's own id becomes replyId, so the new follow-up is attached to this
                // entry.
                addFollow.putExtra("commentId", projectId);
                addFollow.putExtra("id", id);
                addFollow.putExtra("replyId", lists.get(position).id);
                context.startActivity(addFollow);
                break;
            case R.id.reply_linear:
                // The listener is optional; when it is unset, taps on the row body and the reply
                // count do nothing.
                if (listener != null)
                    listener.onClickInfo(lists.get(position).id);
                break;
            case R.id.replycount:
                if (listener != null)
                    listener.onClickInfo(lists.get(position).id);
                break;
        }

    }

    /**
     * Implemented by the owning screen to receive the id of the follow-up entry the user wants to
     * open.
     */
    public interface ReplyCommentListener {
        void onClickInfo(int replyid);
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public ChangeFollowUpDetailsAdapter setReplyCommentListener(ReplyCommentListener lis) {
        listener = lis;
        return this;
    }
}
