/*
 * Binds FollowBenas records to recycled ListView rows. Each row gets its writer's avatar and name,
 * the date, the text, the next follow-up line, a three-column picture grid and the reply lines.
 * Views are found once and cached in a ViewHolder tag. Every bind then resets each part,
 * visibility included, because a reused row still shows the previous record. The picture grid is
 * handed to PictureAdapter, while the reply lines are plain TextViews built here on each bind.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 客户跟踪: the latest tracking logs on the customer details screen. Each row shows the writer
 * (avatar and name), the time, the text, the next follow-up time, the log's pictures and up to
 * three replies ("甲 回复 乙：内容"), with the number of replies.
 */
public class FollowInfoAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Read on each call and never copied; a null list means no rows.
     */
    private final List<FollowBenas> mList;

    public FollowInfoAdapter(Context context, List<FollowBenas> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_customer_news_follow_info_item, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.head_dynamic);
            holder.name = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.date = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.content = (TextView) convertView.findViewById(R.id.tv_explain_content);
            holder.nextFollow = (TextView) convertView.findViewById(R.id.follow_up_tx);
            holder.pictures = (RecyclerView) convertView.findViewById(R.id.recyv_picture);
            // The three-column layout is set once per inflated row; each bind only swaps the
            // adapter.
            holder.pictures.setLayoutManager(new GridLayoutManager(mContext, 3));
            holder.replies = (LinearLayout) convertView.findViewById(R.id.lv_commtent);
            holder.replyCount = (TextView) convertView.findViewById(R.id.id_discuss_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FollowBenas entity = mList.get(position);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.headUrl, holder.head, R.drawable.userhead_portrait);
        holder.name.setText(entity.name);
        holder.date.setText(entity.date);
        holder.content.setText(entity.content);
        // Visibility is set in both branches, because a recycled row may come from a record whose
        // next follow-up was hidden or shown.
        if (TextUtils.isEmpty(entity.nextFollow)) {
            holder.nextFollow.setVisibility(View.GONE);
        } else {
            holder.nextFollow.setVisibility(View.VISIBLE);
            holder.nextFollow.setText("下次跟进：" + entity.nextFollow);
        }
        if (entity.commentPics == null || entity.commentPics.isEmpty()) {
            holder.pictures.setVisibility(View.GONE);
        } else {
            holder.pictures.setVisibility(View.VISIBLE);
            // A new adapter on every bind, so a recycled row never keeps the previous record's
            // pictures.
            holder.pictures.setAdapter(new PictureAdapter(mContext, entity.commentPics));
        }
        // The reply lines are added in code, so the container must be emptied first; otherwise a
        // recycled row would show the old record's replies above the new ones.
        holder.replies.removeAllViews();
        if (entity.commentContents != null) {
            for (ReplyRows reply : entity.commentContents) {
                TextView replyTx = new TextView(mContext);
                // setTextSize takes sp here, while setPadding takes pixels.
                replyTx.setTextSize(13);
                replyTx.setPadding(0, 4, 0, 4);
                StringBuilder text = new StringBuilder();
                // Example: userName 甲, replyUserName 乙, remark 好 gives "甲 回复 乙：好". Without
                // replyUserName it is "甲：好", and a null name or remark becomes empty text.
                text.append(reply.userName == null ? "" : reply.userName);
                if (!TextUtils.isEmpty(reply.replyUserName)) {
                    text.append(" 回复 ").append(reply.replyUserName);
                }
                text.append("：").append(reply.remark == null ? "" : reply.remark);
                replyTx.setText(text.toString());
                holder.replies.addView(replyTx);
            }
        }
        // Decided by the views actually added, so a null or empty commentContents hides the block.
        holder.replies.setVisibility(holder.replies.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        // Taken from the record's replyCount field, independent of how many reply lines were drawn
        // above.
        holder.replyCount.setText(String.valueOf(entity.replyCount));
        return convertView;
    }

    static class ViewHolder {
        ImageView head;
        TextView name, date, content, nextFollow, replyCount;
        RecyclerView pictures;
        LinearLayout replies;
    }
}
