/*
 * Lists replies to a report. Each row shows the author, time, text, a three-column picture grid
 * and a nested ListView of child replies. Tapping a reply row, or a child-reply line, hands a
 * Replys to the ReplyInter set through setReplyInter; for a child line this is a new Replys
 * holding only the child's id and sender name. The fifth child line can show a control that opens
 * CommentReplyDetailsActivity for the parent reply. The context must be an Activity, because it is
 * cast for sizing and for the image adapter.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CommentReplyDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    private List<Replys> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Optional tap callback. It stays null until setReplyInter is called, and taps are ignored
     * while it is null.
     */
    private ReplyInter replyInter;

    public ReplyAdapter(Context context, List<Replys> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_workreport_daily_reply_item, null);
            holder = new InfoViewHolder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.replyLv = (ListView) convertView.findViewById(R.id.lv_reply);
            holder.picRecyv = (RecyclerView) convertView.findViewById(R.id.recyv_reply_pic);
            convertView.setTag(holder);
        }else {
            holder = (InfoViewHolder) convertView.getTag();
        }

        final Replys replys = list.get(position);
        holder.nameTv.setText(replys.name);
        holder.timeTv.setText(replys.time);
        holder.contentTv.setText(replys.content);

        //图片
        GridLayoutManager manager = new GridLayoutManager(context,3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.picRecyv.setLayoutManager(manager);
        LinearLayout.LayoutParams paran =(LinearLayout.LayoutParams)holder.picRecyv.getLayoutParams();
        // The grid's width is three slots of Utils.getUISize(activity, 0.182) each, while the
        // image adapter gets cells sized with 0.17.
        paran.width = Utils.getUISize((Activity)context,0.182)*3;
        holder.picRecyv.setLayoutParams(paran);
        holder.picRecyv.addItemDecoration(new PicItemDecoration(0));
        // A null imageRows is replaced by an empty list and written back into the Replys, so later
        // binds of this entry reuse that list.
        ArrayList<String> imgs = replys.imageRows == null ? (replys.imageRows = new ArrayList<String>()):replys.imageRows;
        holder.picRecyv.setAdapter(new ReplyImgItemAdapter((Activity)context,imgs, Utils.getUISize((Activity)context,0.17)));

        ImagerLoaderUtil.getInstance(context).displayMyImage(replys.headUrl,holder.headIv,R.drawable.userhead_portrait);
        // The child list is hidden when there are no child replies. A new ReplyChildAdapter is
        // still set on every bind, tied to this reply's id for the details screen.
        if (replys.childReplies.size()==0){
            holder.replyLv.setVisibility(View.GONE);
        }else {
            holder.replyLv.setVisibility(View.VISIBLE);
        }
        holder.replyLv.setAdapter(new ReplyChildAdapter(context,replys.childReplies,replys.id));
        // The listener is set again on each bind, so a recycled row always reports the entry it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyInter!=null){
                    replyInter.reply(replys);
                }
            }
        });
        return convertView;
    }

    private class InfoViewHolder {
        RecyclerView picRecyv;
        ImageView headIv;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        ListView replyLv;
    }

    /**
     * Builds each child-reply line from scratch; convertView is never reused.
     */
    private class ReplyChildAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<ChildReply> childReplies;
        private int replysId;

        public ReplyChildAdapter(Context context, ArrayList<ChildReply> childReplies,int replysId) {
            this.context = context;
            this.childReplies = childReplies;
            this.replysId = replysId;
        }

        @Override
        public int getCount() {
            return childReplies == null?0:childReplies.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = layoutInflater.inflate(R.layout.home_workreport_daily_reply_childitem,null);
            TextView tv= (TextView) v.findViewById(R.id.tv_reply);
            TextView count = (TextView) v.findViewById(R.id.replycount);
            // Only the fifth line (position 4) can show the count view, and only when that child's
            // isReply is 0. Tapping it opens CommentReplyDetailsActivity with the parent reply id.
            if (position ==4&&childReplies.get(position).isReply == 0){
                count.setVisibility(View.VISIBLE);
                count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommentReplyDetailsActivity.class);
                        intent.putExtra("replysId", replysId);
                        context.startActivity(intent);
                    }
                });
            }else {
                count.setVisibility(View.GONE);
            }
            final ChildReply childReply = childReplies.get(position);
            final String name = childReply.replyUserName +":";
            final String name1 = childReply.name;
            final String reply = childReply.content;
                // The line reads name1, then the two-character connective, then the replied-to
                // name with its colon, then the content.
                String str = name1 +"回复"+name +reply;

                SpannableString spannableString =new SpannableString(str);
                // Spans colour each part by offset. Example: name1 "AB" and replyUserName "CDE"
                // give name "CDE:" and a prefix of length 8. The spans cover 0-2 (sender, blue),
                // 2-4 (connective), 4-7 (CDE, blue) and 8 to the end (content); the colon at 7
                // keeps the view's own colour. The offsets for the third and fourth spans add up
                // name, connective and name1, which is the same total length as the prefix.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4275AA")),0,name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.purpose_important_color_212121)),name1.length(),(name1+"回复").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4275AA")),(name1+"回复").length(),(name+"回复"+name1).length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.purpose_important_color_212121)),(name+"回复"+name1).length(),str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv.setText(spannableString);
				v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A child tap passes a fresh Replys holding only the child's id and name1 with
					// every connective occurrence removed, through the same callback used for
					// top-level rows.
					Replys replys =new Replys();
					replys.id = childReply.id;
					replys.name = name1.replace("回复","");
					if(replyInter!=null){
						replyInter.reply(replys);
					}

				}
			});
			// The picture grid is shown only for a child with at least one image; otherwise the
			// view keeps the visibility set in its layout.
			if (childReply.imageRows.size()>0){
				RecyclerView picRecyv = (RecyclerView) v.findViewById(R.id.recyv_reply_pic);
				picRecyv.setVisibility(View.VISIBLE);
				GridLayoutManager manager = new GridLayoutManager(context,3){
					@Override
					public boolean canScrollVertically() {
						return false;
					}
				};
				picRecyv.setLayoutManager(manager);
				picRecyv.setAdapter(new ReplyImgItemAdapter((Activity)context,childReply.imageRows, Utils.getUISize((Activity)context,0.17)));

			}
			return v;
		}
	}


    /**
     * Replaces any earlier callback; passing null stops taps from being forwarded.
     */
    public void setReplyInter(ReplyInter reply) {
        this.replyInter = reply;
    }

    /**
     * Receives the reply the user tapped: either a row's own Replys or one built from a child
     * line.
     */
    public interface ReplyInter{
        void reply(Replys replys);
    }
}
