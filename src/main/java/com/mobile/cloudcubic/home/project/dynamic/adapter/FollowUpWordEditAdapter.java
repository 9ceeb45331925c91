/*
 * ListView adapter that shows FollowUpWords entries the same way as the follow-up word list, as
 * one comment line each with an optional image find string. Unlike that list, every row gets a
 * white background and a 12dp margin on all four sides. The adapter is registered as each row's
 * comment listener. Comment taps go to OnFollowCliok and then to the optional input box. Taps on
 * the find string open PhotoViewActivity with the entry's images converted to URLs.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.CommentListTextView;
import com.mobile.cloudcubic.widget.view.CommentListTextView.CommentInfo;
import com.mobile.cloudcubic.widget.view.MessageEditText;

import java.util.ArrayList;
import java.util.List;

public class FollowUpWordEditAdapter extends BaseAdapter implements CommentListTextView.onCommentListener {
    private List<FollowUpWords> general;
    private Activity mContext;
    /**
     * Null when built without an input box; the callbacks check for this before writing to it.
     */
    private MessageEditText remarkTv;
    private OnFollowCliok onFollowCliok;

    class ViewHolder {
        public CommentListTextView commentMessage;
    }

    /**
     * 带输入框的构造方法
     */
    public FollowUpWordEditAdapter(Activity context, List<FollowUpWords> general, MessageEditText remarkTv) {
        this.mContext = context;
        this.general = general;
        this.remarkTv = remarkTv;
    }

    /**
     * 不带输入框的构造方法
     */
    public FollowUpWordEditAdapter(Activity context, List<FollowUpWords> general) {
        this.mContext = context;
        this.general = general;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_followupword_talking_item, null);
            holder = new ViewHolder();
            holder.commentMessage = (CommentListTextView) convertView.findViewById(R.id.follow_up_comment_message);
            // Registered only at inflation, because a recycled view keeps its listener.
            holder.commentMessage.setonCommentListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<CommentInfo> mCommentInfos = new ArrayList<CommentInfo>();
        // Resets text left over from the row this view showed before.
        holder.commentMessage.setTalkStr("");

        // An empty path list means no images, so only the remark is shown; path must not be null.
        if (general.get(position).path.size() == 0) {
            // setID(position) lets the callbacks map a tap back to its entry.
            mCommentInfos.add(new CommentInfo().setComment(general.get(position).remark).setNickname("").setTonickname("").setID(position));
        } else {
            // The remark is followed by a space and then the find string that starts the image
            // viewer.
            mCommentInfos.add(new CommentInfo().setComment(general.get(position).remark + " ").setFindStr("的查看图片").setNickname("").setTonickname("").setID(position));
            // The 17dp icon size is applied only in the image case.
            holder.commentMessage.setIconSize(new Rect(0, 0, Utils.dip2px(mContext, 17), Utils.dip2px(mContext, 17)));
        }
        holder.commentMessage.setData(mCommentInfos, position);
        // The background is set on every bind, so recycled rows always end up white.
        holder.commentMessage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_white));
        // A uniform 12dp margin on every side, including the last row, unlike the list that leaves
        // out bottom margins.
        DynamicView.dynamicMarginLinear(Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), holder.commentMessage);
        return convertView;
    }

    @Override
    public void onNickNameClick(int position, CommentInfo mInfo) {

    }

    @Override
    public void onToNickNameClick(int position, CommentInfo mInfo) {

    }

    @Override
    public void onCommentItemClick(int position, CommentInfo mInfo) {
        //评论内容点击事件
        if (onFollowCliok != null) {
            onFollowCliok.click(position);
        }
        if (remarkTv != null) {
            if (mInfo != null) {
                // Prefers the tapped CommentInfo's text and falls back to the list entry's remark
                // when mInfo is null.
                remarkTv.setSelection(mInfo.getComment());
            } else {
                remarkTv.setSelection(general.get(position).remark);
            }

        }
    }

    @Override
    public void onFindImgClick(int position) {//点击查看图片
        ArrayList<PicsItems> picsData = new ArrayList<>();
        // Collects every path of the tapped entry in order, converting each through
        // Utils.getImageFileUrl.
        for (int k = 0; k < general.get(position).path.size(); k++) {
            PicsItems entity = new PicsItems();
            entity.setImg_url(Utils.getImageFileUrl(general.get(position).path.get(k)));
            picsData.add(entity);
        }
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // The viewer starts at index 0 whichever image triggered the tap.
        data.putInt("position", 0);
        data.putString("title", "跟进标准预览");
        intent.putExtra("data", data);
        intent.putExtra("img_data", picsData);
        intent.setClass(mContext, PhotoViewActivity.class);
        // mContext is an Activity, so the viewer opens in the current task.
        mContext.startActivity(intent);


    }

    @Override
    public void onOtherClick() {
        if (remarkTv != null) {

        }
    }

    //点击时间的回调
    public interface OnFollowCliok {
        void click(int position);
    }

    /**
     * Stores a single listener and replaces any earlier one.
     */
    public void setOnFollowCliok(OnFollowCliok lis) {
        onFollowCliok = lis;
    }

}
