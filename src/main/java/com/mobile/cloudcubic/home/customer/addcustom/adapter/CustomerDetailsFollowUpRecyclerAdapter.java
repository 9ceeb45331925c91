/*
 * Binds follow-up records into recycler rows: avatar, name with an optional grey project suffix,
 * date, a message mixing plain text and inline HTML fragments, a reply count, a one-row image
 * strip, nested comments and a coloured status badge. onBindViewHolder stores the row position as
 * a tag on each clickable view. onClick reads that tag back and forwards it to the FollowListens
 * callback given through setFollowListens. Image taps reach onItemClick through the grid's tag,
 * which turns that row's pictures into a file list and opens a preview starting at the tapped
 * image.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerDetailsFollowUpRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Stays null until setFollowListens is called; clicks made before then are silently dropped.
     */
    private FollowListens listens;
    /**
     * Only the value 1 shows the divider, and only on row 0; the two-argument constructor leaves
     * it at 0, so the divider stays hidden.
     */
    private int positionMore;
    /**
     * Same list passed to the base adapter; binding and both click handlers index into it by
     * position, so it must not be reordered while tags are outstanding.
     */
    private List<FollowBenas> mList;

    public CustomerDetailsFollowUpRecyclerAdapter(Context context, List<FollowBenas> mList) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
        // layoutInflater is inherited from RecycleAdapter, not declared in this class.
        this.layoutInflater = LayoutInflater.from(context);
    }

    public CustomerDetailsFollowUpRecyclerAdapter(Context context, List<FollowBenas> mList, int positionMore) {
        super(context, mList);
        this.context = context;
        this.positionMore = positionMore;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = inflate(R.layout.mine_workorder_myworkorder_details_follow_info_recycler_item, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemLayotId) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Visibility is set in both branches because recycled holders keep whatever state their
        // previous row left.
        if (positionMore == 1 && position == 0) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
        // With a project name the whole label goes through HTML so the project part renders grey
        // in parentheses.
        if (TextUtils.isEmpty(mList.get(position).projectName)) {
            viewHolder.nameTv.setText(mList.get(position).name);
        } else {
            viewHolder.nameTv.setText(Utils.isContentHtml(mList.get(position).name + "<font color='#9E9E9E'>(" + mList.get(position).projectName + ")</font>"));
        }
        viewHolder.dateTv.setText(mList.get(position).date);
        // The content is split on "<" and each piece's "<" is restored; the first piece gets it
        // only if the content starts with "<". A piece whose character after "<" is a letter
        // counts as an opening tag. It is joined with the next piece when that one starts with
        // "</", rendered as HTML, and the next piece is skipped. All other pieces stay literal
        // text, so "1<2" shows as typed.
        if (mList.get(position).content.contains("<")) {
            try {
                // clear text left over from a recycled holder before appending
                viewHolder.mMsgTv.setText("");
                Pattern p = Pattern.compile("[a-zA-Z]");
                String content[] = mList.get(position).content.split("<");
                for (int i = 0; i < content.length; i++) {
                    if (i > 0) {
                        content[i] = "<" + content[i];
                    } else {
                        if (mList.get(position).content.substring(0, 1).contains("<")) {
                            content[i] = "<" + content[i];
                        }
                    }
                    // Bare "<" pieces are skipped here. For example "<b>x" splits into "" and
                    // "b>x"; the first becomes "<" and is dropped, so only "<b>x" is processed.
                    if (content[i].length() > 1) {
                        Matcher m = p.matcher(content[i].substring(content[i].indexOf("<") + 1, content[i].indexOf("<") + 2));
                        if (content[i].startsWith("<") && m.matches()) {
                            // If an opening tag is the last piece, content[i + 1] throws, and the
                            // catch below renders the whole content as HTML instead.
                            String next = "<" + content[i + 1];
                            // Example: "a<b>x</b>" gives pieces "a", "<b>x", "</b>"; here next is
                            // "</b>", so "<b>x</b>" is appended as HTML and i moves past it.
                            if (next.substring(next.indexOf("<") + 1, next.indexOf("<") + 2).contains("/")) {
                                viewHolder.mMsgTv.append(Utils.isContentHtml(content[i] + next));
                                i++;
                            } else {
                                viewHolder.mMsgTv.append(content[i]);
                            }
                        } else {
                            viewHolder.mMsgTv.append(content[i]);
                        }
                    }
                }
                // split drops trailing empty strings, so a final "<" would otherwise vanish; it is
                // re-added as plain text before the log time.
                if (mList.get(position).content.substring(mList.get(position).content.length() - 1, mList.get(position).content.length()).contains("<")) {
                    viewHolder.mMsgTv.append("<");
                    viewHolder.mMsgTv.append(Utils.isContentHtml(mList.get(position).trackingLogTime));
                } else {
                    viewHolder.mMsgTv.append(Utils.isContentHtml(mList.get(position).trackingLogTime));
                }
            } catch (Exception e) {
                // Fallback on any parse failure: the full content plus log time is rendered as
                // HTML in a single call, replacing whatever was appended so far.
                viewHolder.mMsgTv.setText(Utils.isContentHtml(mList.get(position).content + mList.get(position).trackingLogTime));
                e.printStackTrace();
            }
        } else {
            // Content without "<" is shown as plain text; only the tracking log time is treated as
            // HTML.
            viewHolder.mMsgTv.setText(mList.get(position).content + Utils.isContentHtml(mList.get(position).trackingLogTime));
        }
        // Each tag holds the adapter position that onClick later casts back to int.
        viewHolder.mMsgTv.setTag(position);
        viewHolder.mMsgTv.setOnClickListener(this);
        viewHolder.nameTv.setTag(position);
        viewHolder.nameTv.setOnClickListener(this);
        viewHolder.dateTv.setTag(position);
        viewHolder.dateTv.setOnClickListener(this);
        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);
        viewHolder.findAllContentTx.setTag(position);
        viewHolder.findAllContentTx.setOnClickListener(this);
        viewHolder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        // The "N replies" link is hidden when there are no replies.
        if (mList.get(position).replyCount == 0) {
            viewHolder.findAllContentTx.setVisibility(View.GONE);
        } else {
            viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            // The overlay and the "N images" count appear only from three pictures upward.
            if (mList.get(position).pics.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            // Width is sized so the grid fits all images in one row. With a screen width W of 900
            // px and 25 dp = 50 px: 3 pictures give 900·1 − 150 = 750. For 2 pictures the check
            // below gives (900/3)·2 − 100 = 500. The tiered multiplier therefore survives only
            // when the count is a multiple of three.
            int width = DynamicView.dynamicWidth((Activity) context) * (mList.get(position).pics.size() <= 3 ? 1 : mList.get(position).pics.size() <= 6 ? 2 : mList.get(position).pics.size() <= 9 ? 3 : 4) - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            if (mList.get(position).pics.size() % 3 != 0) {
                width = (DynamicView.dynamicWidth((Activity) context) / 3) * (mList.get(position).pics.size()) - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            }
            paran.width = width;
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(paran);
            // One column per picture keeps every image on a single horizontal row.
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // The grid's tag carries the row position, because onItemClick's own position is the
            // image index inside the grid.
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
        // Rows without comments hide the nested list, so a recycled holder does not show another
        // row's comments.
        if (mList.get(position).commentContents.size() == 0) {
            viewHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            viewHolder.listViewScroll.setVisibility(View.VISIBLE);
            viewHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));
        }
        // The background is reset on every bind and then mutated below, so recoloring one badge
        // doesn't alter other views drawn from the same resource.
        viewHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(" " + mList.get(position).confirmStr + " ");
            try {
                GradientDrawable myGrad = (GradientDrawable) viewHolder.info.getBackground().mutate();
                // Colours are accepted with or without a leading "#". If parsing fails, the
                // remaining colour steps are skipped, and the badge keeps any colours already
                // applied.
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));
                }
                myGrad.setStroke(0, 0);
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    viewHolder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                } else {
                    viewHolder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.info.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that gets this listener was tagged with an Integer position during bind.
        int position = (int) v.getTag();
        // Only the replies link calls onClickMoreFollow; the message, name, date and row container
        // all call onClickFollow.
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
        // parent is the row's grid, tagged with its row position in onBindViewHolder.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // Each preview entry carries only the image URL, in the same order as the grid, so the
        // tapped index lines up.
        for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        // Opens the preview at the tapped picture's index within this row's list.
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }

    public void setFollowListens(FollowListens lis) {
        listens = lis;
    }

    /**
     * Implemented by the host; it receives the row position for a row tap or a replies-link tap.
     */
    public interface FollowListens {
        void onClickFollow(int position);

        void onClickMoreFollow(int position);

    }

    /**
     * Looks up all child views once per inflated row so binding does no repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headIv;
        private TextView nameTv, info;
        private TextView dateTv;
        private TextView findAllContentTx;
        private MessageTextView mMsgTv;
        private ListViewScroll listViewScroll;
        private TextView annex_size_tx;
        private MyGridView mGridView;
        private LinearLayout annex_linear, click_item;
        private RelativeLayout annex_rela;
        private View annex_bg_view;
        private View lineView;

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
}
