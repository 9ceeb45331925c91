/*
 * Renders a list of tracking-log entries into recycled rows that show the author's avatar, name
 * and time, the log text, an optional reply block and two image grids. Each grid stores its path
 * array in its tag. The adapter is the click listener for both grids: a tap rebuilds thedatas from
 * that tag and opens PhotoViewActivity at the tapped image. It also handles taps on the reply
 * area, reading the row position from the tag and opening BidTrackingLogAddActivity to reply to
 * that entry.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.adapter.GalleryImageAdapter;
import com.mobile.cloudcubic.home.customer.bid.BidTrackingLogAddActivity;
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

public class BidTrackingLogItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity mContext;
    private LayoutInflater inflater;
    private int resourceId;
    /**
     * Rebuilt on every grid tap from the tapped grid's tag and sent as the "img_data" extra; it
     * keeps the previous list if the tapped grid matches neither known id.
     */
    private ArrayList<PicsItems> thedatas;//跳转传的数据
    private List<DocuLog> newlog;
    private int projectId;

    /**
     * generalpurposeItem is the row layout inflated for each new row. The list is kept as passed,
     * and projectId is only forwarded when the reply area is tapped.
     */
    public BidTrackingLogItemAdapter(Activity context, List<DocuLog> newlog, int generalpurposeItem, int projectId) {
        this.mContext = context;
        this.resourceId = generalpurposeItem;
        this.newlog = newlog;
        this.projectId=projectId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return newlog.size();
    }

    @Override
    public Object getItem(int position) {
        return newlog.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }//此方法仅为默认值

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocuLog entity = (DocuLog) getItem(position);
        ViewHolder holder;
        // A row is inflated and its views are looked up only when no recycled view is given; after
        // that the holder stored in the tag is reused, so every field below must be reset on each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            //实例化控件

            holder = new ViewHolder();
            holder.imgavatars = (CircleImageView) convertView.findViewById(R.id.img_circle);
            holder.tx1 = (TextView) convertView.findViewById(R.id.text_mname);
            holder.tx2 = (TextView) convertView.findViewById(R.id.text_time);
            holder.tx3 = (TextView) convertView.findViewById(R.id.text_conten);
            holder.tx4 = (TextView) convertView.findViewById(R.id.text_nexttime);
            holder.tx5 = (TextView) convertView.findViewById(R.id.textup_conten);
            holder.tx6 = (TextView) convertView.findViewById(R.id.textup_nexttime);
            holder.huifu = (LinearLayout) convertView.findViewById(R.id.huifu_linear);
            holder.list1 = (GridViewScroll) convertView.findViewById(R.id.newdoculog_grid);
            holder.list2 = (GridViewScroll) convertView.findViewById(R.id.newdoculogup_grid);
            holder.reply_rela= (RelativeLayout) convertView.findViewById(R.id.reply_rela);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //渲染数据
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.avatars, holder.imgavatars, R.drawable.userhead_portrait);
        holder.tx1.setText(entity.userName);
        holder.tx2.setText(entity.createTime);
        // Memos starting with "回复@" get a coloured span from '@' up to, but not including, the
        // full-width colon. For "回复@Li：ok", stat=2 and end=5, so "@Li" is coloured. With no colon,
        // end is -1, no span is set and the text is shown plainly, without HTML processing.
        if(entity.memo.indexOf("回复@")==0){
            SpannableStringBuilder builder = new SpannableStringBuilder(entity.memo);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse37));
            int stat=entity.memo.indexOf("@");
            int end=entity.memo.indexOf("：");
            if (end > stat) {
                builder.setSpan(redSpan, stat, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tx3.setText(builder);
        }else {
            holder.tx3.setText(Utils.isContentHtml(entity.memo));
        }
        // Only the visibility of the reply block depends on replyMemo; its texts are set below in
        // either case.
        if(entity.replyMemo.length()>0){
            holder.huifu.setVisibility(View.VISIBLE);
        }else {
            holder.huifu.setVisibility(View.GONE);
        }
        holder.tx4.setText(entity.nextTrackingDate);
        holder.tx5.setText(entity.replyMemo);
        holder.tx6.setText(entity.replyNextTrackingDate);

        // The array is put in the grid's tag so onItemClick can rebuild the full-size image list.
        // Cells are 20% of dynamicWidth square, for example 216 px when it is 1080. The reply grid
        // uses 19%, which gives 205.
        if (entity.imageRows.length > 0) {
            holder.list1.setVisibility(View.VISIBLE);
            holder.list1.setTag(entity.imageRows);
            holder.list1.setAdapter(new GalleryImageAdapter(mContext, entity.imageRows,
                    R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.2), (int) (DynamicView.dynamicWidth(mContext) * 0.2), R.drawable.loadin));
            holder.list1.setOnItemClickListener(this);
        } else {
            holder.list1.setVisibility(View.GONE);
        }
        if (entity.replyImageRows.length > 0) {
            holder.list2.setVisibility(View.VISIBLE);
            holder.list2.setTag(entity.replyImageRows);
            holder.list2.setAdapter(new GalleryImageAdapter(mContext, entity.replyImageRows,
                    R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.19), (int) (DynamicView.dynamicWidth(mContext) * 0.19), R.drawable.loadin));
            holder.list2.setOnItemClickListener(this);
        } else {
            holder.list2.setVisibility(View.GONE);
        }

        // The tag is reset on every bind because a recycled row can now show a different position,
        // and onClick reads it to find the entry.
        holder.reply_rela.setTag(position);
        holder.reply_rela.setOnClickListener(this);
        return convertView;
    }

    /**
     * 点击图片看大图
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped grid is identified by its view id, and each of its paths becomes one
        // PicsItems. A null path turns into the string "null" through the string concatenation.
        String[] path ;
        switch (parent.getId()) {
            case R.id.newdoculog_grid:
                path = (String[]) parent.getTag();
                thedatas = new ArrayList<>();
                for (int i = 0; i < path.length; i++) {
                    PicsItems ps = new PicsItems();
                    ps.setImg_url("" + path[i]);
                    thedatas.add(ps);
                }
                break;
            case R.id.newdoculogup_grid:
                String[] pathup;
                pathup = (String[]) parent.getTag();
                thedatas = new ArrayList<>();
                for (int i = 0; i < pathup.length; i++) {
                    PicsItems ps = new PicsItems();
                    ps.setImg_url("" + pathup[i]);
                    thedatas.add(ps);
                }
                break;
        }
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        Bundle data = new Bundle();
        // position is the index within the tapped grid, so the viewer opens on the image that was
        // tapped.
        data.putInt("position", position);
        data.putString("title", "跟踪日志");
        intent.putExtra("data", data);
        intent.putExtra("img_data", thedatas);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer set in getView, so p indexes newlog directly.
        int p= (int) v.getTag();
        Intent intent=new Intent(mContext,BidTrackingLogAddActivity.class);//跳转到回复页面
        // logType 2 plus replyId marks the new log as a reply to the tapped entry's trackingLogId.
        intent.putExtra("logType",2);
        intent.putExtra("projectId",projectId);
        intent.putExtra("replyId",newlog.get(p).trackingLogId);
        mContext.startActivity(intent);
    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        CircleImageView imgavatars;//用户头像
        TextView tx1;//用户名
        TextView tx2;//跟踪时间
        TextView tx3;//跟踪内容
        TextView tx4;//下次跟踪日期
        TextView tx5;//回复跟踪内容
        TextView tx6;//回复 下次跟踪日期
        LinearLayout huifu;//是否有回复
        GridViewScroll list1;//图片集合
        GridViewScroll list2;//回复图片集合
        RelativeLayout reply_rela;//回复
    }
}
