/*
 * Binds one row per ReportInfo in a reused view whose Holder is kept as the view's tag. After each
 * bind it measures the row and records its height in the measure map under the report id, so
 * callers can add up row heights, for instance to reach an unread report. getItemLayout, bindRow
 * and bindLabel are hooks that a subclass overrides to reuse the shared parts (read state, author,
 * time, project, head) for another kind of row. A single onClick serves every row's head and finds
 * the report through the position stored in the head's tag.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportUserInfoActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The daily, weekly and monthly report lists: author, time, report kind, project, content, the
 * label and the read state (a red point while unread, "N人已读" once read). Each row's measured
 * height is kept by report id (getMeasure) so the list can scroll to the next unread report.
 * Tapping the author's head opens that person's reports.
 */
public class ReoprtAdapter extends BaseAdapter implements View.OnClickListener {

    private final List<ReportInfo> list;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Insertion ordered, so iterating it follows the order in which rows were last bound; see the
     * remove-then-put in getView.
     */
    private final LinkedHashMap<Integer, Integer> measure = new LinkedHashMap<>();

    public ReoprtAdapter(Context context, List<ReportInfo> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /** The measured height of each shown row, by report id, in the order last drawn. */
    public LinkedHashMap<Integer, Integer> getMeasure() {
        return measure;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        Holder holder;
        if (contentView == null) {
            // The layout comes from getItemLayout, so a subclass that changes it gets the same
            // holder; any id missing from that layout leaves its Holder field null.
            contentView = inflater.inflate(getItemLayout(), null);
            holder = new Holder();
            holder.headIv = (ImageHeadView) contentView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) contentView.findViewById(R.id.tv_nickName);
            holder.timeTv = (TextView) contentView.findViewById(R.id.tv_time);
            holder.readCountTv = (TextView) contentView.findViewById(R.id.tv_read_count);
            holder.projectNameTx = (TextView) contentView.findViewById(R.id.projectname_tx);
            holder.contentTv = (TextView) contentView.findViewById(R.id.tv_content);
            holder.missionStatusTx = (TextView) contentView.findViewById(R.id.mission_status_tx);
            holder.pointView = contentView.findViewById(R.id.view_red_point);
            holder.classTv = (TextView) contentView.findViewById(R.id.tv_class);
            holder.titleTv = (TextView) contentView.findViewById(R.id.tv_title);
            holder.executorTx = (TextView) contentView.findViewById(R.id.tv_executor);
            holder.statusView = contentView.findViewById(R.id.left_status);
            // Stored so a recycled row skips the findViewById lookups.
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        ReportInfo info = list.get(position);
        // ifRead 0 means unread: the red point shows and the count hides. Any other value shows
        // the count; for example readCount 3 gives "3人已读".
        if (info.ifRead == 0) {
            holder.pointView.setVisibility(View.VISIBLE);
            holder.readCountTv.setVisibility(View.GONE);
        } else {
            holder.pointView.setVisibility(View.GONE);
            holder.readCountTv.setVisibility(View.VISIBLE);
            holder.readCountTv.setText(info.readCount + "人已读");
        }
        holder.nameTv.setText(info.userName);
        holder.timeTv.setText(info.time);
        if (TextUtils.isEmpty(info.projectName)) {
            holder.projectNameTx.setVisibility(View.GONE);
        } else {
            holder.projectNameTx.setVisibility(View.VISIBLE);
            holder.projectNameTx.setText(info.projectName);
        }
        // Shows the default portrait until the head loads, or if it does not load.
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead, holder.headIv, R.drawable.userhead_portrait);
        // Called after the shared fields, so a subclass only binds what differs.
        bindRow(holder, info, position);
        // 0 for both specs is MeasureSpec.UNSPECIFIED with size 0, so the height is the row's
        // natural height for its current content.
        contentView.measure(0, 0);
        // A put on an existing key would keep its old place in the LinkedHashMap; removing it
        // first moves the id to the end. For example, ids 5 then 7 drawn, then 5 redrawn, iterate
        // as 7, 5.
        measure.remove(info.id);
        measure.put(info.id, contentView.getMeasuredHeight());
        return contentView;
    }

    /** The row's layout. */
    protected int getItemLayout() {
        return R.layout.home_workreport_report_daily_item;
    }

    /** Binds what differs between the lists: here the report kind, content, head tap and label. */
    protected void bindRow(Holder holder, ReportInfo info, int position) {
        holder.classTv.setText(info.missionTitle);
        holder.contentTv.setText(info.content);
        // The position, not the report, is stored; onClick reads it back to index the list.
        holder.headIv.setTag(position);
        // The adapter itself is the one listener shared by every row's head.
        holder.headIv.setOnClickListener(this);
        bindLabel(holder, info);
    }

    /** The state label: hidden without a colour, else its text in its colours. */
    protected void bindLabel(Holder holder, ReportInfo info) {
        // Only color decides whether the label shows; backcolor is not checked here.
        if (TextUtils.isEmpty(info.color)) {
            holder.missionStatusTx.setVisibility(View.GONE);
        } else {
            holder.missionStatusTx.setVisibility(View.VISIBLE);
            holder.missionStatusTx.setText(info.typeStr);
            try {
                // The text colour is applied before the background, so if backcolor fails to
                // parse, the new text colour stays. mutate() gives this row's background its own
                // state, so colouring it does not recolour the other rows sharing that drawable.
                holder.missionStatusTx.setTextColor(Color.parseColor(info.color));
                ((GradientDrawable) holder.missionStatusTx.getBackground().mutate()).setColor(Color.parseColor(info.backcolor));
            } catch (Exception e) {
                // An unreadable colour keeps the label's own colours.
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Guards on the id because this listener belongs to the adapter and only head taps are
        // meant.
        if (v.getId() == R.id.iv_head) {
            // The boxed Integer from bindRow is unboxed back to the position.
            ReportInfo info = list.get((int) v.getTag());
            // A report with userinfoId 0 or less has no person page, so the tap does nothing.
            if (info.userinfoId > 0) {
                Intent intent = new Intent(context, ReportUserInfoActivity.class);
                intent.putExtra("title", info.userName);
                intent.putExtra("userId", info.userinfoId);
                intent.putExtra("isRegular", info.isRegular);
                intent.putExtra("projectId", info.projectId);
                // Passes projectNameStr, a different field from the projectName shown on the row.
                intent.putExtra("projectName", info.projectNameStr);
                context.startActivity(intent);
            }
        }
    }

    /** The row's views; those of the other list's layout stay null (classTv: report; titleTv, executorTx, statusView: task). */
    protected static class Holder {
        ImageHeadView headIv;
        TextView nameTv;
        TextView timeTv;
        TextView readCountTv;
        TextView projectNameTx;
        TextView contentTv;
        TextView missionStatusTx;
        View pointView;
        TextView classTv;
        TextView titleTv;
        TextView executorTx;
        View statusView;
    }
}
