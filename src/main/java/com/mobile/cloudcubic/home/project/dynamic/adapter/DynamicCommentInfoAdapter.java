/*
 * Fills a ListView with reply comments. Each row shows name, time, avatar, comment text with
 * colored spans and a three-column picture grid. Views are reused by storing an InfoViewHolder as
 * the row's tag. Tapping a row's reply icon opens no screen itself; it sends a broadcast with
 * action "InputViewDynamicFollow" carrying the target comment's id, author and project for any
 * receiver registered for that action.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

public class DynamicCommentInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; every getView call reads the entry at its position from this list.
     */
    private List<ReplyRows> commentContents;
    private LayoutInflater layoutInflater;

    public DynamicCommentInfoAdapter(Context context, List<ReplyRows> commentContents) {
        this.context = context;
        this.commentContents = commentContents;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return commentContents == null ? 0 : commentContents.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InfoViewHolder infoViewHolder = null;
        // A new row is inflated and its views looked up only when there is no recycled view;
        // otherwise the holder comes back from the view's tag.
        if (convertView == null) {
            infoViewHolder = new InfoViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_customer_comment_item, null);
            infoViewHolder.line=convertView.findViewById(R.id.line);
            infoViewHolder.recyvPicture = (RecyclerView) convertView.findViewById(R.id.recyv_picture);
            infoViewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            infoViewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            infoViewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            infoViewHolder.headIV = (CircleImageView) convertView.findViewById(R.id.iv_head);
            infoViewHolder.replyIv = (ImageView) convertView.findViewById(R.id.iv_reply);
            convertView.setTag(infoViewHolder);
        } else {
            infoViewHolder = (InfoViewHolder) convertView.getTag();
        }
        // The divider is hidden only on the last row: with 3 comments, position 2 has no line.
        if(position == getCount()-1){
            infoViewHolder.line.setVisibility(View.GONE);
        }else{
            infoViewHolder.line.setVisibility(View.VISIBLE);
        }
        infoViewHolder.nameTv.setText(commentContents.get(position).userName);
        final String replyUserName = commentContents.get(position).replyUserName;
        String content;
        // Replies read "A回复B：text" and other comments read "A：text", where A is userName and B is
        // replyUserName.
        if(commentContents.get(position).IsReply == 1) {
            content = commentContents.get(position).userName + "回复" + replyUserName + "：" + commentContents.get(position).remark;
        }else{
            content = commentContents.get(position).userName + "：" + commentContents.get(position).remark;
        }
        infoViewHolder.timeTv.setText(commentContents.get(position).replyTime);
        ImagerLoaderUtil.getInstance(context).displayMyImage(commentContents.get(position).replyHead, infoViewHolder.headIV, R.drawable.userhead_portrait);
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        infoViewHolder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        if (commentContents.get(position).IsReply == 1) {
            // The gray span starts right after userName and covers two characters, which is
            // exactly "回复". For the user name "Amy" it spans characters 3 to 5.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)), commentContents.get(position).userName.length(), commentContents.get(position).userName.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only the first occurrence of "@" plus the author's own name is colored blue, because
        // indexOf returns the earliest match.
        String substring = "@"+commentContents.get(position).userName;
        if (content.contains(substring)) {
            int start = content.indexOf(substring);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare)), start, start+substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        infoViewHolder.contentTv.setText(spannable);
        // The picture grid gets three columns, with PictureAdapter over this comment's picList.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        infoViewHolder.recyvPicture.setLayoutManager(gridLayoutManager);
        infoViewHolder.recyvPicture.addItemDecoration(new PicItemDecoration(0));
        infoViewHolder.recyvPicture.setAdapter(new PictureAdapter(context, commentContents.get(position).picList, true));
        // A new listener replaces the previous one on each bind, capturing this call's final
        // position.
        infoViewHolder.replyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setAction("InputViewDynamicFollow");
                it.putExtra("parentmarkId", commentContents.get(position).id);
                it.putExtra("replayUserId",commentContents.get(position).fromUserID);
                it.putExtra("userName",commentContents.get(position).userName);
                it.putExtra("projectid",commentContents.get(position).projectid);
                // isSecondLevel is 1 when the current user wrote the comment and 2 otherwise.
                if(commentContents.get(position).currentUserID == commentContents.get(position).fromUserID){
                    it.putExtra("isSecondLevel",1);
                }else{
                    it.putExtra("isSecondLevel",2);
                }
                context.sendBroadcast(it);
            }
        });
        return convertView;
    }

    /**
     * Stored as the row view's tag so recycled rows skip the findViewById lookups.
     */
    private class InfoViewHolder {
        TextView contentTv, nameTv, timeTv;// 评论内容、姓名、时间
        CircleImageView headIV;// 头像
        ImageView replyIv;// 回复
        RecyclerView recyvPicture;
        View line;
    }
}
