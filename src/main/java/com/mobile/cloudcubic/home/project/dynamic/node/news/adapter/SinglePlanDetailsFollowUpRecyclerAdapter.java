/*
 * Binds each FollowBenas follow-up record to one RecyclerView row: avatar, name, date, an HTML
 * message that may name a reply target, a reply-count link, a one-row picture grid, two coloured
 * status badges and a "more" view. onBindViewHolder stores the row index as the tag of every
 * clickable view. The adapter itself is the click and grid-item listener, so it reads that tag
 * back and forwards the row index to the FollowListens registered through setFollowListens. Grid
 * taps collect the row's picture URLs and pass them to FileLoaderUtil for preview. While no
 * listener is set, row taps are ignored.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.adapter;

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

/**
 * One adapter instance is the shared click and grid-item listener for every row, so row identity
 * must come from view tags rather than from captured state.
 */
public class SinglePlanDetailsFollowUpRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows that contain pictures cast this to Activity for width calculations, so it must be an
     * Activity whenever any record has pictures.
     */
    private Context context;
    /**
     * The same list passed to the base class; every position received in bind and click callbacks
     * indexes into it.
     */
    private List<FollowBenas> mList;
    private FollowListens listens;
    /**
     * When this is 1, the divider line is shown above row 0 only; any other value hides it,
     * including the default 0 left by the first constructor.
     */
    private int positionMore;

    public SinglePlanDetailsFollowUpRecyclerAdapter(Context mContext, List<FollowBenas> mList) {
        super(mContext, mList);
        this.context = mContext;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The position argument becomes positionMore, so passing 1 enables the divider above the first
     * row.
     */
    public SinglePlanDetailsFollowUpRecyclerAdapter(Context mContext, List<FollowBenas> mList, int position) {
        super(mContext, mList);
        context = mContext;
        positionMore = position;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_comment_followinfo_new_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position, int viewType) {
        final ViewHolder holder = (ViewHolder) _holder;
        if (positionMore == 1 && position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name);
        holder.dateTv.setText(mList.get(position).date);
        // Both branches go through Utils.isContentHtml; a non-empty replyUserName adds a reply
        // prefix and the target name in a blue font tag.
        if (TextUtils.isEmpty(mList.get(position).replyUserName)) {
            holder.mMsgTv.setText(Utils.isContentHtml("" + mList.get(position).content + ""));
        } else {
            holder.mMsgTv.setText(Utils.isContentHtml("回复<font color='#1F79FF'>" + mList.get(position).replyUserName + "</font>：" + mList.get(position).content + ""));
        }

        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);
        // The anonymous listener captures this bind's position; returning true consumes the long
        // press so the normal click does not also fire.
        holder.click_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listens != null)
                    listens.onItemLongClick(position);
                return true;
            }
        });
        holder.findAllContentTx.setTag(position);
        holder.findAllContentTx.setOnClickListener(this);
        holder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        // With zero replies the count link is hidden, but its tag and listener are still set.
        if (mList.get(position).replyCount == 0) {
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }

        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The overlay and its count label appear only for three or more pictures.
            if (mList.get(position).pics.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            // Grid width is the base width times a band (1 for up to 3 pictures, 2 for up to 6, 3
            // for up to 9, 4 above), minus 25dp per picture. For example, with a base width of
            // 900px and 25dp = 75px, 6 pictures give 1800 - 450 = 1350.
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView
                    .getLayoutParams();
            int width = 0;
            if (mList.get(position).pics.size() <= 3) {
                width = DynamicView.dynamicWidth((Activity) context)
                        * 1;
            } else if (mList.get(position).pics.size() <= 6) {
                width = DynamicView.dynamicWidth((Activity) context)
                        * 2;
            } else if (mList.get(position).pics.size() <= 9) {
                width = DynamicView.dynamicWidth((Activity) context)
                        * 3;
            } else {
                width = DynamicView.dynamicWidth((Activity) context)
                        * 4;
            }
            width = width
                    - mList.get(position).pics.size()
                    * Utils.dp2px(context, 25);
            // A count that is not a multiple of 3 replaces the banded value with a third of the
            // base width per picture. For 5 pictures with the numbers above, 900/3*5 - 5*75 = 1500
            // - 375 = 1125. Integer division happens before the multiplication.
            if (mList.get(position).pics.size() % 3 != 0) {
                width = DynamicView.dynamicWidth((Activity) context) / 3
                        * mList.get(position).pics.size()
                        - mList.get(position).pics.size()
                        * Utils.dp2px(context, 25);
            }
            paran.width = width;
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255d), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            // One column per picture keeps every picture in a single horizontal row.
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // onItemClick receives only the grid, so this tag is how it finds the parent record.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }

        // Setting the shape resource again gives each bind a fresh background, so a colour from a
        // recycled row cannot leak in before the badge is recoloured.
        holder.visible_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        holder.confirm_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);

        if (!TextUtils.isEmpty(mList.get(position).visualStr)) {
            holder.visible_state_tx.setVisibility(View.VISIBLE);
            holder.visible_state_tx.setText(" " + mList.get(position).visualStr + " ");
            try {
                // mutate() lets this badge's colour change without altering other views that share
                // the same drawable state.
                GradientDrawable myGrad = (GradientDrawable) holder.visible_state_tx.getBackground().mutate();
                // Colour strings are accepted with or without a leading '#'.
                if (mList.get(position).visualStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(mList.get(position).visualStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + mList.get(position).visualStrbgcolor));
                }
                myGrad.setStroke(0, 0);
                if (mList.get(position).visualStrcolor.contains("#")) {
                    holder.visible_state_tx.setTextColor(Color.parseColor(mList.get(position).visualStrcolor));
                } else {
                    holder.visible_state_tx.setTextColor(Color.parseColor("#" + mList.get(position).visualStrcolor));
                }
            } catch (Exception e) {
                // A null or unparsable colour field throws here and is caught, so the badge keeps
                // whatever colour was already applied.
                e.printStackTrace();
            }
        } else {
            holder.visible_state_tx.setVisibility(View.GONE);
        }

        // Follows the same pattern as the visibility badge, using the confirm text and colour
        // fields.
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            holder.confirm_state_tx.setVisibility(View.VISIBLE);
            holder.confirm_state_tx.setText(" " + mList.get(position).confirmStr + " ");
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.confirm_state_tx.getBackground().mutate();
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));
                }
                myGrad.setStroke(0, 0);
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    holder.confirm_state_tx.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                } else {
                    holder.confirm_state_tx.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.confirm_state_tx.setVisibility(View.GONE);
        }

        holder.more_view.setTag(position);
        holder.more_view.setOnClickListener(this);
        // The more view is shown only when isShow is exactly 1, but its tag and listener are bound
        // either way.
        if (mList.get(position).isShow == 1) {
            holder.more_view.setVisibility(View.VISIBLE);
        } else {
            holder.more_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener in onBindViewHolder received an Integer tag, so the
        // unboxing cast holds.
        int position = (int) view.getTag();
        switch (view.getId()) {
            // Tapping the reply-count link requests the full reply list for this row.
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            case R.id.more_view:
                if (listens != null) {
                    listens.onClickVisible((int) view.getTag());
                }
                break;
            // Message, name, date and the row container all fall through to the generic follow
            // tap.
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private CircleImageView headIv;
        private TextView dateTv;
        private TextView findAllContentTx;
        private LinearLayout click_item;
        private TextView visible_state_tx;
        private TextView confirm_state_tx;
        private View more_view;
        private View lineView;

        public ViewHolder(View convertView) {
            super(convertView);
            annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) convertView.findViewById(R.id.annex_linear);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            listViewScroll = (ListViewScroll) convertView.findViewById(R.id.lv_commtent);
            mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            findAllContentTx = (TextView) convertView.findViewById(R.id.find_all_content_tx);
            click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            visible_state_tx = (TextView) convertView.findViewById(R.id.visible_state_tx);
            confirm_state_tx = (TextView) convertView.findViewById(R.id.confirm_state_tx);
            more_view = convertView.findViewById(R.id.more_view);
            lineView = convertView.findViewById(R.id.line_view);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tag set in onBindViewHolder identifies the record; the position argument is the
        // tapped picture inside it.
        int parentPosition = (int) adapterView.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // Only each picture's URL is copied into a new FileProjectDynamic, in grid order, so the
        // tapped index matches the preview list.
        for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        // Opens the preview at the tapped picture.
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }

    /**
     * Can be called at any time, since every callback checks for null when the event fires.
     * Replacing the listener affects rows that are already bound.
     */
    public void setFollowListens(FollowListens lis) {
        listens = lis;
    }

    /**
     * All callbacks receive the row index into the adapter's list, taken from the tag or captured
     * position at bind time.
     */
    public interface FollowListens {
        /**
         * Fired for taps on the message, name, date or row container.
         */
        void onClickFollow(int position);

        /**
         * Fired from the reply-count link, which is shown only when replyCount is non-zero.
         */
        void onClickMoreFollow(int position);

        /**
         * Fired from the more view, which is visible only when isShow equals 1.
         */
        void onClickVisible(int position);

        /**
         * Fired on a long press of the row container.
         */
        void onItemLongClick(int position);
    }
}
