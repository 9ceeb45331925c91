package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.activity.DynamicFollowDetailInfoActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论adapter
 */

public class DynamicFollowInfoAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Held by reference and may be null; getCount treats null as an empty list.
     */
    private List<FollowBenas> followBenases;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Optional callback; while it is null, follow and visible-range taps do nothing.
     */
    private FollowListens listens;


    public DynamicFollowInfoAdapter(Context context, List<FollowBenas> followBenases) {
        this.context = context;
        this.followBenases = followBenases;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView simply shows nothing.
        return followBenases == null ? 0 : followBenases.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; click handling reaches rows only through the position tags
        // set in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the id passed to list callbacks cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the ViewHolder stored as
        // the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_project_dynamic_comment_followinfo_item, null);
            holder = new ViewHolder();
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            holder.listViewScroll = (ListViewScroll) convertView.findViewById(R.id.lv_commtent);
            holder.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.findAllContentTx = (TextView) convertView.findViewById(R.id.find_all_content_tx);
            holder.more_view_lienar = (LinearLayout) convertView.findViewById(R.id.more_view_lienar);
            holder.visible_state_tx = (TextView) convertView.findViewById(R.id.visible_state_tx);
            holder.confirm_state_tx = (TextView) convertView.findViewById(R.id.confirm_state_tx);
            holder.click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            holder.more_view = convertView.findViewById(R.id.more_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This container is hidden on every bind whatever the row's data.
        holder.more_view_lienar.setVisibility(View.GONE);
        ImagerLoaderUtil.getInstance(context).displayMyImage(followBenases.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(followBenases.get(position).name);//姓名
        holder.dateTv.setText(followBenases.get(position).date);//日期
        holder.mMsgTv.setText(Utils.isContentHtml(followBenases.get(position).content));//内容
        // The message, name, date and click_item views have no case of their own in onClick, so
        // their taps fall through to onClickFollow.
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);

        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        holder.more_view.setTag(position);
        holder.more_view.setOnClickListener(this);
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);
        holder.findAllContentTx.setTag(position);
        holder.findAllContentTx.setOnClickListener(this);
        // The label embeds replyCount, but it is shown only when the count is 3 or more; e.g. a
        // count of 2 hides it and 5 shows it.
        holder.findAllContentTx.setText("查看" + followBenases.get(position).replyCount + "条回复>");
        if (followBenases.get(position).replyCount < 3) {
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }

        // Null or empty pics hide the grid. Otherwise a new ImgGridAdapter is bound, and the grid
        // is tagged with the row position that onItemClick reads.
        if (followBenases.get(position).pics == null || followBenases.get(position).pics.size() <= 0) {//图片
            holder.mGridView.setVisibility(View.GONE);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, followBenases.get(position).pics, 1));
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
        }
        // A new reply adapter is created on every bind; an empty list hides the nested list view.
        if (followBenases.get(position).commentContents.size() == 0) {
            holder.listViewScroll.setVisibility(View.GONE);
        } else {
            holder.listViewScroll.setVisibility(View.VISIBLE);
            holder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, followBenases.get(position).commentContents));
        }
        //可见范围
        //确认范围
        holder.visible_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        // The background is reset from the resource on each bind, and the mutate() below gives
        // each badge its own drawable, so a colour change does not spread to other views sharing
        // that shape.
        holder.confirm_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        // Empty or null text hides the badge; otherwise the text is padded with one space on each
        // side.
        if (!TextUtils.isEmpty(followBenases.get(position).visualStr)) {
            holder.visible_state_tx.setVisibility(View.VISIBLE);
            holder.visible_state_tx.setText(" " + followBenases.get(position).visualStr + " ");
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.visible_state_tx.getBackground().mutate();
                // A colour string without '#' gets one prepended, so "FF0000" is parsed as
                // "#FF0000". A parse failure or a background that is not a GradientDrawable is
                // caught and logged, leaving the badge visible with whatever colouring had already
                // been applied.
                if(followBenases.get(position).visualStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(followBenases.get(position).visualStrbgcolor));
                }else{
                    myGrad.setColor(Color.parseColor("#" + followBenases.get(position).visualStrbgcolor));
                }
                // A zero-width stroke drops the shape's border so only the fill colour shows.
                myGrad.setStroke(0, 0);
                if(followBenases.get(position).visualStrcolor.contains("#")){
                    holder.visible_state_tx.setTextColor(Color.parseColor(followBenases.get(position).visualStrcolor));
                }else{
                    holder.visible_state_tx.setTextColor(Color.parseColor("#" + followBenases.get(position).visualStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.visible_state_tx.setVisibility(View.GONE);
        }
        // Same colouring rules as the visible-range badge, using the confirm fields.
        if (!TextUtils.isEmpty(followBenases.get(position).confirmStr)) {
            holder.confirm_state_tx.setVisibility(View.VISIBLE);
            holder.confirm_state_tx.setText(" " + followBenases.get(position).confirmStr + " ");
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.confirm_state_tx.getBackground().mutate();
                if(followBenases.get(position).confirmStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(followBenases.get(position).confirmStrbgcolor));
                }else{
                    myGrad.setColor(Color.parseColor("#" + followBenases.get(position).confirmStrbgcolor));
                }
                myGrad.setStroke(0, 0);
                if(followBenases.get(position).confirmStrcolor.contains("#")){
                    holder.confirm_state_tx.setTextColor(Color.parseColor(followBenases.get(position).confirmStrcolor));
                }else{
                    holder.confirm_state_tx.setTextColor(Color.parseColor("#" + followBenases.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            holder.confirm_state_tx.setVisibility(View.GONE);
        }
        // The "more" button appears only when isShow is 1.
        if (followBenases.get(position).isShow == 1) {
            holder.more_view.setVisibility(View.VISIBLE);
        } else {
            holder.more_view.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView dateTv;
        private TextView nameTv;
        private CircleImageView headIv;
        private TextView findAllContentTx;
        private LinearLayout more_view_lienar;
        private TextView visible_state_tx;
        private TextView confirm_state_tx;
        private LinearLayout click_item;
        private View more_view;
    }

    @Override
    public void onClick(View v) {
        // Every view routed here must carry an Integer position tag, or the cast fails before the
        // switch runs.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.find_all_content_tx://查看
                // Opens the reply detail screen for this comment, passing its cspId, id and
                // projectId as extras.
                Intent intent = new Intent(context, DynamicFollowDetailInfoActivity.class);
                intent.putExtra("cspId", followBenases.get(position).cspId);
                intent.putExtra("id", followBenases.get(position).id);//动态id
                intent.putExtra("projectid", followBenases.get(position).projectId);
                context.startActivity(intent);
                break;
            case R.id.more_view://可见范围
                if (listens != null) {
                    // The re-read tag is the same row position as the position variable above.
                    listens.onClickVisible((int) v.getTag());
                }
                break;
            default:
                if (listens != null) {
                    listens.onClickFollow((int) v.getTag());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag is the row position; the position argument is the index of the tapped
        // image within that row, and it becomes the preview's start index.
        int parentPosition = (Integer) parent.getTag();
        //文件浏览
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // Builds the preview list from every picture in the row, passing getImg_url values
        // unchanged.
        for (int i = 0; i < followBenases.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = followBenases.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }


    /**
     * The listener can be replaced at any time; onClick reads the field on each tap.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    /**
     * Row-level callbacks for the host: onClickFollow for taps on the row's text and body,
     * onClickVisible for the "more" button.
     */
    public interface FollowListens {
        void onClickFollow(int position);

        void onClickVisible(int position);//可见范围
    }

}
