/*
 * Binds follow-up records into a RecyclerView list. Each row shows the author's avatar, name and
 * date, and the message text, prefixed with the replied-to user's name when one is set. A row can
 * also show a single-row strip of picture thumbnails, inline comments and a reply-count link.
 * Clickable views carry their row position as a tag, so one shared handler can map a tap back to a
 * record. Taps on the reply-count link go to FollowListens.onClickMoreFollow and taps on the other
 * tagged views go to onClickFollow, but only after setFollowListens has registered a listener.
 * Tapping a thumbnail opens a preview of all of that record's pictures.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 * @Description:跟进记录
 */
public class ChangeFollowUpRecordRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Set only by the three-argument constructor and otherwise 0; a value of 1 makes the first row
     * show its top divider line.
     */
    private int positionMore;
    /**
     * Kept here as well as passed to the superclass; binding and both click handlers index into it
     * with the position stored in view tags.
     */
    private List<FollowBenas> mList;


    public ChangeFollowUpRecordRecyclerAdapter(Context context, List<FollowBenas> mList) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Variant that also takes positionMore; pass 1 to draw the divider above the first row.
     */
    public ChangeFollowUpRecordRecyclerAdapter(Context context, List<FollowBenas> mList, int position) {
        super(context, mList);
        this.context = context;
        this.positionMore = position;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_change_changedetails_follow_info_recycler_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Only row 0 of an adapter built with positionMore 1 shows the line; every other case
        // hides it explicitly, which also resets recycled views.
        if (positionMore == 1 && position == 0) {//判断是否显示顶部线
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name);
        holder.dateTv.setText(mList.get(position).date);
        // Without a reply target the raw content goes through Utils.isContentHtml; with one, the
        // content is prefixed with a reply marker and the user name in colored HTML markup.
        if (TextUtils.isEmpty(mList.get(position).replyUserName)) {
            holder.mMsgTv.setText(Utils.isContentHtml(mList.get(position).content + ""));
        } else {
            holder.mMsgTv.setText(Utils.isContentHtml("回复<font color='#1F79FF'>" + mList.get(position).replyUserName + "</font>：" + mList.get(position).content));
        }
        // Each clickable view stores its row position as a tag because one onClick serves all
        // rows; the tag is rewritten on every bind so recycled views report their new row.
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
        holder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        // The reply-count link is hidden only when replyCount is 0, so a record with 4 replies
        // shows it and one with none does not.
        if (mList.get(position).replyCount == 0) {
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        // The pictures section appears only for a non-null, non-empty pics list; the background
        // view and linear overlay appear only from three pictures up.
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            if (mList.get(position).pics.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // Grid width is W from DynamicView.dynamicWidth times 1, 2, 3 or 4 for up to 3, 6, 9
            // or more pictures, minus 25dp per picture; 6 pictures give 2W minus 6 times 25dp. A
            // count that is not a multiple of 3 is instead sized at a third of W per picture, so 2
            // pictures give W/3 times 2 minus 2 times 25dp, with W/3 rounded down first.
            int width = DynamicView.dynamicWidth((Activity) context) * (mList.get(position).pics.size() <= 3 ? 1 : (mList.get(position).pics.size() <= 6 ? 2 : (mList.get(position).pics.size() <= 9 ? 3 : 4))) - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            if (mList.get(position).pics.size() % 3 != 0) {
                width = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            }
            paran.width = width;
            paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            // One column per picture, so all thumbnails lie in a single horizontal row whose width
            // was set above.
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // The grid keeps the row position so onItemClick can find which record's pictures were
            // tapped.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        // commentContents is read without a null check, so every record must carry a list,
        // possibly an empty one.
        if (mList.get(position).commentContents.size() == 0) {
            holder.listViewScroll.setVisibility(View.GONE);
        } else {
            holder.listViewScroll.setVisibility(View.VISIBLE);
            holder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));
        }
        holder.replyView.setTag(position);
        holder.replyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this handler gets an Integer tag in onBindViewHolder; the cast
        // relies on that.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.find_all_content_tx://查看全部回复
                if (listens != null)
                    listens.onClickMoreFollow(position);
                break;
            // Message, name, date, item container and reply view all fall through to the general
            // follow callback.
            default:
                if (listens != null)
                    listens.onClickFollow(position);
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private View replyView;
        private CircleImageView headIv;
        private TextView dateTv;
        private TextView findAllContentTx;
        private LinearLayout click_item;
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
            replyView = convertView.findViewById(R.id.reply_view);
            headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            findAllContentTx = (TextView) convertView.findViewById(R.id.find_all_content_tx);
            click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            lineView = convertView.findViewById(R.id.line_view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position comes from the grid's tag, while position is the tapped thumbnail's
        // index within that row.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // Builds preview entries carrying only each picture's URL, in the same order as the grid,
        // so the tapped index points at the same picture.
        for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        // Opens a preview of the whole set starting at the tapped picture, with a fixed preview
        // title.
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }


    public void setFollowListens(FollowListens lis) {
        this.listens = lis;
    }

    /**
     * Stays null until setFollowListens is called; both click paths check for null and then do
     * nothing.
     */
    private FollowListens listens;

    public interface FollowListens {
        void onClickFollow(int position);//点击item

        void onClickMoreFollow(int position);//点击更多回复
    }
}
