/*
 * Renders the replies of one follow-up entry as a RecyclerView in which each row is a single
 * CommentListTextView line. A row reads "name：remark" when the reply has no target, or "name 回复
 * target：remark" when it answers someone. A reply that has images also gets a find-image marker.
 * Taps on either nickname, on the comment or elsewhere in the row open
 * ChangeFollowInfoDetailsActivity with the parent entry's id and the project id. Taps on the image
 * marker open PhotoViewActivity with that reply's images.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.ChangeFollowInfoDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;

import java.util.ArrayList;
import java.util.List;

public class ChangeFollowUpDetailsItemAdapter extends RecyclerView.Adapter<ChangeFollowUpDetailsItemAdapter.ViewHolder>implements CommentListTextView.onCommentListener  {

    private Context context;
    private List<FollowUpDeatilsReplyItem> mList;
    private LayoutInflater inflater;
    /**
     * id is the parent follow-up entry's id and is the same for every row. Both values are only
     * forwarded into intents.
     */
    private int projectId, id;

    public ChangeFollowUpDetailsItemAdapter(Context context, List<FollowUpDeatilsReplyItem> list, int id, int projectId) {
        mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.id = id;
        this.projectId = projectId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's layout parameters come from defaults rather
        // than from the RecyclerView.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_comment_item, null));
        return holder;
    }

    /**
     * Builds a fresh one-element list of CommentInfo on every bind. Its ID is set to the adapter
     * position, which is the value the listener callbacks receive. replyUserName and imageRows
     * must be non-null, because they are dereferenced without checks.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        List<CommentListTextView.CommentInfo> mCommentInfos = new ArrayList<>();
        // An empty replyUserName means the reply has no target. In that case the linking word is
        // cleared and the colon follows the author's name; otherwise "回复" sits between the two
        // names and the colon follows the target.
        if (mList.get(position).replyUserName.equals("")) {
            holder.commentMessage.setTalkStr("");
            if (mList.get(position).imageRows.size() == 0)
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName+"：").setTonickname("")
                        .setID(position));
            else {
                // The trailing space separates the remark from the find-image marker. The marker's
                // icon is set to a square of 17 dp converted to pixels.
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark+" ").setFindStr("的查看图片").setNickname(mList.get(position).userName+"：").setTonickname("")
                        .setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        } else {
            holder.commentMessage.setTalkStr("回复");
            if (mList.get(position).imageRows.size() == 0)
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName+"：")
                        .setID(position));
            else {
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark+" ").setFindStr("的查看图片").setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName+"：")
                        .setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context, 17), Utils.dip2px(context, 17)));
            }
        }
        holder.commentMessage.setData(mCommentInfos);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The adapter registers itself as the comment listener once per holder, at creation, rather
     * than on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CommentListTextView commentMessage;

        public ViewHolder(View convertView) {
            super(convertView);
            commentMessage = convertView.findViewById(R.id.follow_up_comment_message);
            commentMessage.setonCommentListener(ChangeFollowUpDetailsItemAdapter.this);
        }
    }

    /**
     * The position and info are ignored here. Every nickname tap opens the same detail screen for
     * the parent entry, just as the comment and other-area taps do.
     */
    @Override
    public void onNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
        Intent intentInfo = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intentInfo.putExtra("projectId", projectId);
        intentInfo.putExtra("id", id);
        context.startActivity(intentInfo);
    }

    @Override
    public void onToNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
        Intent intentInfo = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intentInfo.putExtra("projectId", projectId);
        intentInfo.putExtra("id", id);
        context.startActivity(intentInfo);
    }

    @Override
    public void onCommentItemClick(int position, CommentListTextView.CommentInfo mInfo) {
        Intent intentInfo = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intentInfo.putExtra("projectId", projectId);
        intentInfo.putExtra("id", id);
        context.startActivity(intentInfo);
    }

    /**
     * The position is the CommentInfo ID set in onBindViewHolder(), so it selects the reply whose
     * marker was tapped. Each image url is converted into a PicsItems entry; for example, a reply
     * with 3 images yields 3 entries. The viewer always opens at index 0 with the title "变更预览".
     */
    @Override
    public void onFindImgClick(int position) {
        ArrayList<PicsItems> picsData = new ArrayList<>();
        PicsItems entity;
        for (int k = 0; k < mList.get(position).imageRows.size(); k++) {
            entity = new PicsItems();
            entity.setImg_url(Utils.getImageFileUrl(mList.get(position).imageRows.get(k).url));
            picsData.add(entity);
        }
        Intent intent;
        Bundle data;
        intent = new Intent();
        data = new Bundle();
        data.putInt("position", 0);
        data.putString("title", "变更预览");
        intent.putExtra("data", data);
        intent.putExtra("img_data", picsData);
        intent.setClass(context, PhotoViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * A tap outside the names and the marker leads to the same detail screen as the other text
     * taps.
     */
    @Override
    public void onOtherClick() {
        Intent intentInfo = new Intent(context, ChangeFollowInfoDetailsActivity.class);
        intentInfo.putExtra("projectId", projectId);
        intentInfo.putExtra("id", id);
        context.startActivity(intentInfo);
    }
}
