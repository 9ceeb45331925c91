/*
 * Shows follow-up feedback records in a RecyclerView. Each row has an avatar, name, date,
 * HTML-rendered content, a reply-count link, a strip of images, nested comments and an optional
 * coloured status badge. Row views share one click handler. It reads the row index from each
 * view's tag and passes it to a FollowListens set from outside. Image taps go to onItemClick,
 * which builds a preview list from that row's pictures. The list given to the constructor is kept
 * as mList and read by index on every bind and click, so it must stay the same list the base
 * adapter counts.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FollowUpFeedbackRecordRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Stays 0 when the two-argument constructor is used, so the divider is then hidden on every
     * row.
     */
    private int positionMore;//查看更多参数,positionMore=1时，第一条记录前加横线
    private List<FollowBenas> mList;
    /**
     * Null until setFollowListens is called; until then onClick drops every click.
     */
    private FollowListens listens;

    public FollowUpFeedbackRecordRecyclerAdapter(Context context, List<FollowBenas> evaList) {
        super(context, evaList);
        this.context = context;
        mList = evaList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Differs from the other constructor only in taking positionMore, which controls the top
     * divider.
     */
    public FollowUpFeedbackRecordRecyclerAdapter(Context context, List<FollowBenas> evaList, int positionMore) {
        super(context, evaList);
        this.context = context;
        this.positionMore = positionMore;
        mList = evaList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.mine_workorder_myworkorder_details_follow_info_recycler_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Visibility is set in both branches because holders are recycled: a divider shown for row
        // 0 must be hidden again when the same holder is rebound to another row.
        if (positionMore == 1 && position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name);
        holder.dateTv.setText(mList.get(position).date);
        holder.mMsgTv.setText(Utils.isContentHtml(mList.get(position).content));
        // Each clickable view carries its adapter position as a tag, so the single shared onClick
        // can tell which record was tapped.
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);
        holder.findAllContentTx.setTag(position);
        holder.findAllContentTx.setOnClickListener(this);
        // The reply text is set even when the count is 0, and the view is then hidden just below.
        holder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        if (mList.get(position).replyCount == 0) {
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The overlay background and the count banner only show when a record has three or
            // more pictures.
            if (mList.get(position).pics.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            //动态设置gv的宽度
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            //计算gridview的总宽度
            int width = DynamicView.dynamicWidth((Activity) context) * (mList.get(position).pics.size() <= 3 ? 1 : (mList.get(position).pics.size() <= 6 ? 2 : (mList.get(position).pics.size() <= 9 ? 3 : 4))) - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            // Width is first dynamicWidth times a row factor (1 for up to 3 pictures, 2 up to 6, 3
            // up to 9, else 4), less 25dp per picture. When the count is not a multiple of 3, it
            // is replaced by a third of dynamicWidth per picture. With W as dynamicWidth: 3
            // pictures give W − 3·25dp, 6 give 2W − 6·25dp, and 4 give (W/3)·4 − 4·25dp. W/3 is
            // integer division and truncates.
            if (mList.get(position).pics.size() % 3 != 0) {
                width = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            }
            paran.width = width;
            paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            // The column count equals the picture count, so all pictures sit side by side in a
            // single grid row sized by the width above.
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // The grid's tag is the record index, which onItemClick reads back as parent.getTag().
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        // commentContents is sized without a null check, so every record must carry a non-null
        // list here.
        if (mList.get(position).commentContents.size() == 0) {
            holder.listViewScroll.setVisibility(View.GONE);
        } else {
            holder.listViewScroll.setVisibility(View.VISIBLE);
            holder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));
        }

        // The background is reset from the resource on every bind. mutate() below then gives this
        // view its own drawable, so one row's badge colour does not carry into other rows.
        holder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(" " + mList.get(position).confirmStr + " ");
            // Any exception here is caught and only printed: a background that is not a
            // GradientDrawable, a null colour field, or a colour string Color.parseColor rejects.
            // The badge then keeps whatever was applied before the failure.
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.info.getBackground().mutate();
                // Colours are accepted with or without a leading '#'. "FF8800" is prefixed to
                // "#FF8800", and "#FF8800" is used as is.
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));
                }
                myGrad.setStroke(0, 0); //去掉边框
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    holder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                } else {
                    holder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.info.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer. Every view registered with this listener gets one in
        // onBindViewHolder.
        int position = (int) v.getTag();
        // Only the reply-count link goes to onClickMoreFollow. Content, name, date and the
        // whole-item area all fall to the default branch and call onClickFollow.
        switch (v.getId()) {
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the tapped row's grid, whose tag holds the record index. position is the index
        // of the tapped picture within that record.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
        // Each picture is rebuilt as a FileProjectDynamic holding only its image URL, in the same
        // order as pics, so the tapped index still matches.
        for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        // Opens the preview over the whole list, starting at the tapped picture, with a fixed
        // title string.
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }

    /**
     * Looks up the row layout's child views once per inflated view, so binding reuses the
     * references instead of searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headIv;
        private TextView nameTv;
        private TextView info;
        private TextView dateTv;
        private MessageTextView mMsgTv;
        private TextView annex_size_tx;
        private MyGridView mGridView;
        private View annex_bg_view;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private ListViewScroll listViewScroll;
        private TextView findAllContentTx;
        private LinearLayout click_item;//整个item的点击效果
        private View lineView;//分割线

        public ViewHolder(View convertView) {
            super(convertView);
            annex_size_tx = convertView.findViewById(R.id.annex_size_tx);
            annex_rela = convertView.findViewById(R.id.annex_rela);
            annex_linear = convertView.findViewById(R.id.annex_linear);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            mGridView = convertView.findViewById(R.id.gridview_comment_message);
            listViewScroll = convertView.findViewById(R.id.lv_commtent);
            mMsgTv = convertView.findViewById(R.id.msg_tv_coment_message);
            nameTv = convertView.findViewById(R.id.name_dynamic);
            info = convertView.findViewById(R.id.order_info);
            headIv = convertView.findViewById(R.id.head_dynamic);
            dateTv = convertView.findViewById(R.id.date_dynamic);
            findAllContentTx = convertView.findViewById(R.id.find_all_content_tx);
            click_item = convertView.findViewById(R.id.click_item);
            lineView = convertView.findViewById(R.id.line_view);
        }
    }

    /**
     * Both callbacks receive the adapter position of the record whose view was clicked.
     */
    public interface FollowListens {
        void onClickFollow(int position);

        void onClickMoreFollow(int position);
    }

    /**
     * Replaces any earlier listener. Passing null makes onClick ignore clicks again.
     */
    public void setFollowListens(FollowListens lis) {
        listens = lis;
    }
}
