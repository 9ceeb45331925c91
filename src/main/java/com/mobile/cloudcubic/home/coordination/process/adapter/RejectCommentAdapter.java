/*
 * Shows reject comments in a ListView, one row per Replys item, with its name, time, text, a
 * three-column picture grid and a nested list of child replies. getView fills a recycled row
 * through InfoViewHolder, then gives the row a new ReplyChildAdapter over that item's
 * childReplies. Row taps and child-reply taps both go to the one ReplyInter callback set through
 * setReplyInter. The nested adapter also opens CommentReplyDetailsActivity for one particular
 * child row. Both adapters cast the Context to Activity, so it must be an Activity.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CommentReplyDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyImgItemAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:对驳回意见的适配器
 */

public class RejectCommentAdapter extends BaseAdapter{
    private Context context;
    private List<Replys> list;
    private LayoutInflater layoutInflater;
    /**
     * Optional listener that row and child-reply clicks call; while it is null, clicks do nothing.
     */
    private ReplyInter replyInter;

    public RejectCommentAdapter(Context context, List<Replys> list) {
        this.context = context;
        this.list = list;

        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed, so callers must read rows from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        InfoViewHolder viewHolder;
        // A new row is inflated and its views looked up only when there is no recycled view;
        // otherwise the holder stored in the tag is reused.
        if(view == null){
            view = layoutInflater.inflate(R.layout.home_coordination_process_adapter_rejectcomment_item, null);
            viewHolder = new InfoViewHolder();

            viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.replyLv = (ListView) view.findViewById(R.id.lv_reply);
            viewHolder.picRecyv = (RecyclerView) view.findViewById(R.id.recyv_reply_pic);

            view.setTag(viewHolder);
        } else {
            viewHolder = (InfoViewHolder) view.getTag();
        }

        // Final so the click listener below reports this position's item, not whatever the
        // recycled view showed before.
        final Replys replys = list.get(position);
        viewHolder.nameTv.setText(replys.name);
        viewHolder.timeTv.setText(replys.time);
        viewHolder.contentTv.setText(replys.content);

        // Three columns with vertical scrolling turned off, so the picture grid does not scroll
        // inside the list row.
        GridLayoutManager groupGridManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        viewHolder.picRecyv.setLayoutManager(groupGridManager);
        // A null imageRows is swapped for an empty list that is stored back on the item, so later
        // binds of the same item see a list.
        viewHolder.picRecyv.setAdapter(new ReplyImgItemAdapter((Activity) context, replys.imageRows == null ? (replys.imageRows = new ArrayList<>()) : replys.imageRows, Utils.getUISize((Activity) context, 0.17)));

        // Hides the nested reply list for items with no child replies; it gets a fresh adapter
        // either way.
        if(replys.childReplies.size() == 0){
            viewHolder.replyLv.setVisibility(View.GONE);
        } else {
            viewHolder.replyLv.setVisibility(View.VISIBLE);
        }
        viewHolder.replyLv.setAdapter(new ReplyChildAdapter(context, replys.childReplies, replys.id));

        // The listener is set again on every bind so a recycled row reports its current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(replyInter != null){
                    replyInter.reply(replys);
                }
            }
        });
        return view;
    }

    public void setReplyInter(ReplyInter reply){
        this.replyInter = reply;
    }

    public interface ReplyInter {
        void reply(Replys replys);
    }

    /**
     * Lists one item's child replies; replysId is the parent item's id and is passed to the
     * details screen.
     */
    private class ReplyChildAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ChildReply> childReplies;
        private int replysId;
        public ReplyChildAdapter(Context context, ArrayList<ChildReply> childReplies, int replysId) {
            this.context = context;
            this.childReplies = childReplies;
            this.replysId = replysId;
        }
        @Override
        public int getCount() {
            // A null child list counts as empty.
            return childReplies == null ? 0 : childReplies.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on every call, so visibility set for an earlier row never
            // carries over to this one.
            view = layoutInflater.inflate(R.layout.home_workreport_daily_reply_childitem, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_reply);
            TextView count = (TextView) view.findViewById(R.id.replycount);
            // Only the fifth child row (position 4) whose isReply is 0 shows the count view;
            // tapping it opens CommentReplyDetailsActivity with the parent's replysId.
            if(position == 4 && childReplies.get(position).isReply==0){
                count.setVisibility(View.VISIBLE);
                count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CommentReplyDetailsActivity.class);
                        intent.putExtra("replysId", replysId);
                        context.startActivity(intent);
                    }
                });
            } else count.setVisibility(View.GONE);

            final ChildReply childReply = childReplies.get(position);
            String replyName = childReply.replyUserName + ":";
            final String name = childReply.name;
            String content = childReply.content;
            // The text reads name, then "回复", then the replied-to user with a colon, then the
            // content; the spans below colour it by character offsets.
            String text = name + "回复"+replyName + content;

            // Example with name "Li", replyName "Wang:" and content "ok": text "Li回复Wang:ok";
            // spans give [0,2) blue, [2,4) dark, [4,8) "Wang" blue and [9,11) "ok" dark.
            SpannableString spannableString = new SpannableString(text);
            //设置第一个名字的颜色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4275AA")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //"回复"字体颜色与内容保持一致
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.purpose_important_color_212121)), name.length(), (name + "回复").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置冒号前面名字的颜色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4275AA")), (name+"回复").length(), (replyName + "回复"+name).length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //冒号后面内容的字体颜色
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.purpose_important_color_212121)), (replyName + "回复"+name).length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(spannableString);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a minimal Replys that carries only the child's id and name, so the
                    // same callback can handle a reply to a child reply.
                    Replys replys = new Replys();
                    replys.id = childReply.id;
                    replys.name = name.replace("回复", "");
                    if(replyInter != null){
                        replyInter.reply(replys);
                    }
                }
            });

            // The picture grid is shown only when this child has images; otherwise it keeps the
            // layout's default state from the fresh inflation.
            if(childReply.imageRows.size() > 0){
                RecyclerView picRecyv = (RecyclerView) view.findViewById(R.id.recyv_reply_pic);
                picRecyv.setVisibility(View.VISIBLE);

                GridLayoutManager groupGridManager = new GridLayoutManager(context, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                picRecyv.setLayoutManager(groupGridManager);
                picRecyv.setAdapter(new ReplyImgItemAdapter((Activity) context, childReply.imageRows, Utils.getUISize((Activity) context, 0.17)));
            }

            return view;
        }
    }

    private class InfoViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        ListView replyLv;
        RecyclerView picRecyv;
    }
}
