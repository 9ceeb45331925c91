/*
 * Binds follow-up reply records into one CommentListTextView per row and routes that view's click
 * callbacks back through this adapter. Each ViewHolder registers the adapter as its comment
 * listener, so every callback arrives here with the row position. Taps on either nickname, on the
 * comment body or elsewhere in the view all open ProgressTranslateFollowUpActivity with the type
 * and id given to the constructor. The image link instead opens each panorama image in its own web
 * view and gathers the remaining images into a single PhotoViewActivity preview.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.ProgressTranslateFollowUpActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进记录
 */

public class ProgressFollowUpDetailsItemAdapter extends RecyclerView.Adapter<ProgressFollowUpDetailsItemAdapter.ViewHolder>implements CommentListTextView.onCommentListener {
    private LayoutInflater inflater;
    private List<FollowUpDeatilsReplyItem> mList;
    private Context context;
    /**
     * Passed unchanged as the "type" extra on every navigation; the adapter itself never branches
     * on it.
     */
    private int mType;
    private int id;
    public ProgressFollowUpDetailsItemAdapter(Context context, List<FollowUpDeatilsReplyItem> mList,int id,int type) {
        this.mList = mList;
        this.context = context;
        inflater =  LayoutInflater.from(context);
        this.id = id;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root layout's layout_* attributes are not applied, so the row
        // falls back to the RecyclerView's default item layout params.
        ViewHolder holder=new ViewHolder(inflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_followup_comment_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        List<CommentListTextView.CommentInfo> mCommentInfos = new ArrayList<>();
        // replyUserName must not be null, because equals is called on it. An empty name gives a
        // plain "user：remark" line with no talk string. A non-empty name inserts the reply label
        // between the two names, and the colon moves onto the replied-to name.
        if(mList.get(position).replyUserName.equals("")){
            holder.commentMessage.setTalkStr("");
            // imageRows must be non-null; an empty list means no image link is appended to the
            // comment.
            if(mList.get(position).imageRows.size() == 0) {
                // setID(position) is what lets CommentListTextView pass the list position back
                // into the listener callbacks.
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName + "：").setTonickname("").setID(position));
            }
            else {
                // The trailing space keeps the remark apart from the appended find-link text, and
                // the icon size is set only in the branches that have images.
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark + " ").setFindStr("的查看图片").setNickname(mList.get(position).userName + "：").setTonickname("").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context,17), Utils.dip2px(context,17)));
            }
        }else{
            holder.commentMessage.setTalkStr("回复");
            if(mList.get(position).imageRows.size() == 0) {
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark).setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName + "：").setID(position));
            }else{
                mCommentInfos.add(new CommentListTextView.CommentInfo().setComment(mList.get(position).remark + " ").setFindStr("的查看图片").setNickname(mList.get(position).userName).setTonickname(mList.get(position).replyUserName + "：").setID(position));
                holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(context,17), Utils.dip2px(context,17)));
            }
        }
        // A fresh CommentInfo list is built on every bind, so nothing from the holder's previous
        // row carries over.
        holder.commentMessage.setData(mCommentInfos);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public void onNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
        // The position and CommentInfo are ignored; every row opens the same screen for the
        // adapter-wide id.
        Intent intentInfo = new Intent(context, ProgressTranslateFollowUpActivity.class);
        intentInfo.putExtra("type",mType);
        intentInfo.putExtra("id",id);
        context.startActivity(intentInfo);
    }

    @Override
    public void onToNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
        Intent intentInfo = new Intent(context, ProgressTranslateFollowUpActivity.class);
        intentInfo.putExtra("type",mType);
        intentInfo.putExtra("id",id);
        context.startActivity(intentInfo);
    }

    @Override
    public void onCommentItemClick(int position, CommentListTextView.CommentInfo mInfo) {
        Intent intentInfo = new Intent(context, ProgressTranslateFollowUpActivity.class);
        intentInfo.putExtra("type",mType);
        intentInfo.putExtra("id",id);
        context.startActivity(intentInfo);
    }

    @Override
    public void onFindImgClick(int position) { //传入为列表所处位置
        ArrayList<PicsItems> picsData = new ArrayList<>();
        for (int k = 0; k < mList.get(position).imageRows.size(); k++) {
            if (mList.get(position).imageRows.get(k).isPanorama == 1) {
                context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", mList.get(position).imageRows.get(k).panoramaStr)
                        .putExtra("title", mList.get(position).imageRows.get(k).shareTitle));
            } else {
                PicsItems entity = new PicsItems();
                entity.setImg_url(Utils.getImageFileUrl(mList.get(position).imageRows.get(k).url));
                picsData.add(entity);
            }
        }
        // When every image is a panorama the list is empty, and no photo preview is started.
        if (picsData.size() > 0) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("position", 0);
            data.putString("title", "文件预览");
            intent.putExtra("data", data);
            intent.putExtra("img_data", picsData);
            intent.setClass(context, PhotoViewActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onOtherClick() {
        Intent intentInfo = new Intent(context, ProgressTranslateFollowUpActivity.class);
        intentInfo.putExtra("type",mType);
        intentInfo.putExtra("id",id);
        context.startActivity(intentInfo);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public CommentListTextView commentMessage;

        public ViewHolder(View convertView) {
            super(convertView);
            commentMessage = (CommentListTextView)convertView.findViewById(R.id.follow_up_comment_message);
            // Registration happens once per holder rather than per bind, and the same adapter
            // instance serves every row.
            commentMessage.setonCommentListener(ProgressFollowUpDetailsItemAdapter.this);
        }
    }
}
