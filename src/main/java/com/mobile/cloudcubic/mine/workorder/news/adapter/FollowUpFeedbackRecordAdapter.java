/*
 * Fills follow-up records into rows showing avatar, name, date, content, an optional image grid,
 * an optional nested comment list, a reply-count link and an optional colored confirmation badge.
 * Clicks on the row's content, name, date, container and reply link carry the row position as a
 * tag and go to the FollowListens set by setFollowListens. The reply link goes to
 * onClickMoreFollow, the others to onClickFollow, and clicks are dropped until a listener is set.
 * Tapping a grid image turns that record's pictures into FileProjectDynamic entries and passes
 * them, with the tapped index, to FileLoaderUtil for preview; the grid's tag holds its record
 * position so onItemClick can find the record.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.content.Context;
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
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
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
 * 跟进记录adapter
 */
public class FollowUpFeedbackRecordAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private List<FollowBenas> followBenases;
    private FollowListens listens;
    private LayoutInflater layoutInflater;
    /**
     * Stays 0 with the two-argument constructor; when 1, the divider line shows only on the first
     * row.
     */
    private int positionMore;

    public FollowUpFeedbackRecordAdapter(Context context, List<FollowBenas> followBenases) {
        this.context = context;
        this.followBenases = followBenases;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    public FollowUpFeedbackRecordAdapter(Context context, List<FollowBenas> followBenases, int position) {
        this.context = context;
        this.positionMore = position;
        this.followBenases = followBenases;
        this.layoutInflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        // A null list yields no rows, so getView is never asked for one.
        return followBenases == null ? 0 : followBenases.size();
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
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.mine_workorder_myworkorder_details_follow_info_item, null);
            mHolder = new ViewHolder();
            mHolder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            mHolder.listViewScroll = (ListViewScroll) convertView.findViewById(R.id.lv_commtent);
            mHolder.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            mHolder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            mHolder.info = (TextView) convertView.findViewById(R.id.order_info);
            mHolder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            mHolder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            mHolder.findAllContentTx = (TextView) convertView.findViewById(R.id.find_all_content_tx);
            mHolder.click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            mHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches are set because the divider state must not carry over to recycled rows.
        if (positionMore == 1 && position == 0) {
            mHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            mHolder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(followBenases.get(position).headUrl, mHolder.headIv, R.drawable.userhead_portrait);
        mHolder.nameTv.setText(followBenases.get(position).name);
        mHolder.dateTv.setText(followBenases.get(position).date);
        mHolder.mMsgTv.setText(Utils.isContentHtml(followBenases.get(position).content));
        mHolder.mMsgTv.setTag(position);
        mHolder.mMsgTv.setOnClickListener(this);
        mHolder.nameTv.setTag(position);
        mHolder.nameTv.setOnClickListener(this);
        mHolder.dateTv.setTag(position);
        mHolder.dateTv.setOnClickListener(this);
        mHolder.click_item.setTag(position);
        mHolder.click_item.setOnClickListener(this);
        mHolder.findAllContentTx.setTag(position);
        mHolder.findAllContentTx.setOnClickListener(this);
        // E.g. replyCount 3 shows "共3条回复 >"; the link is hidden when the count is 0.
        mHolder.findAllContentTx.setText("共" + followBenases.get(position).replyCount + "条回复 >");
        if (followBenases.get(position).replyCount == 0) {
            mHolder.findAllContentTx.setVisibility(View.GONE);
        } else {
            mHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        // pics may be null or empty, and then the grid is hidden. A new ImgGridAdapter is built on
        // every bind, and the grid is re-tagged because a recycled grid may belong to another
        // record.
        if (null != followBenases.get(position).pics && followBenases.get(position).pics.size() > 0) {
            mHolder.mGridView.setVisibility(View.VISIBLE);
            mHolder.mGridView.setAdapter(new ImgGridAdapter(context, followBenases.get(position).pics, 1));
            mHolder.mGridView.setTag(position);
            mHolder.mGridView.setOnItemClickListener(this);
        } else {
            mHolder.mGridView.setVisibility(View.GONE);
        }
        // commentContents is not null-checked, so each record must carry a list, even an empty
        // one.
        if (followBenases.get(position).commentContents.size() == 0) {
            mHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            mHolder.listViewScroll.setVisibility(View.VISIBLE);
            mHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, followBenases.get(position).commentContents));
        }

        // Resetting the background on every bind replaces any drawable a recycled row mutated and
        // colored for another record.
        mHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(followBenases.get(position).confirmStr)) {
            mHolder.info.setVisibility(View.VISIBLE);
            mHolder.info.setText(" " + followBenases.get(position).confirmStr + " ");
            try {
                GradientDrawable myGrad = (GradientDrawable) mHolder.info.getBackground().mutate();
                // Accepts colors with or without '#', e.g. "33AA55" becomes "#33AA55". A null or
                // bad value is caught, so the badge keeps its default colors but still shows its
                // text.
                if (followBenases.get(position).confirmStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(followBenases.get(position).confirmStrbgcolor));// 改变背景颜色
                } else {
                    myGrad.setColor(Color.parseColor("#" + followBenases.get(position).confirmStrbgcolor));// 改变背景颜色
                }
                // A stroke width of 0 removes any outline from the badge shape.
                myGrad.setStroke(0, 0);//变回默认色
                if (followBenases.get(position).confirmStrcolor.contains("#")) {
                    mHolder.info.setTextColor(Color.parseColor(followBenases.get(position).confirmStrcolor));
                } else {
                    mHolder.info.setTextColor(Color.parseColor("#" + followBenases.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mHolder.info.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView nameTv, dateTv;
        private CircleImageView headIv;
        private TextView findAllContentTx;
        private LinearLayout click_item;
        TextView info;   //相关信息
        View lineView;
    }

    /**
     * Implemented by the host screen to handle a click on a given row position.
     */
    public interface FollowListens {
        void onClickMoreFollow(int position);

        void onClickFollow(int position);
    }

    @Override
    public void onClick(View v) {
        // Every view registered here got an Integer position tag in getView, so the cast holds for
        // all of them.
        int tag = (int) v.getTag();
        switch (v.getId()) {
            // Only the reply-count link opens the full reply list; any other tagged view counts as
            // a click on the record itself.
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(tag);
                }
                break;
            default:
                if (listens != null) {
                    listens.onClickFollow(tag);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent is the row's grid, whose tag is the record position, while position is the
        // image's index within that record's pics.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
        // Only the image URL is copied into each preview entry, in the same order as the grid, so
        // the tapped index still points to the same image.
        for (int i = 0; i < followBenases.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = followBenases.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        // "详情预览" is passed as the preview title.
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }

    /**
     * May be called at any time; rows already bound forward their clicks to the newest listener
     * because onClick reads the field when the click happens.
     */
    public void setFollowListens(FollowListens lis) {
        this.listens = lis;
    }
}
