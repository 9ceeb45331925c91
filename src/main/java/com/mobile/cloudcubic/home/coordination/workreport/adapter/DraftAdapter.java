/*
 * Binds saved ReportInfo drafts to the report list's row layout and repurposes parts of that row.
 * The status label shows the draft kind from kindOf, the unread dot and read count are hidden, and
 * the project line instead shows the start and end times. kindOf is public and static, so other
 * code can name a draft's kind the same way.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;

import java.util.List;

/**
 * The drafts: the author, when it was saved, its kind (itemType 1 daily, 2 weekly, 3 monthly
 * report; a task otherwise), its title and content.
 */
public class DraftAdapter extends BaseAdapter {

    private final List<ReportInfo> list;
    private final LayoutInflater inflater;
    private final Context context;

    public DraftAdapter(Context context, List<ReportInfo> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /** The kind of draft shown on its label. */
    public static String kindOf(int itemType) {
        // Any itemType other than 1, 2 or 3, including 0 or negative values, falls to 任务. So 2
        // gives 周报 and 7 gives 任务.
        switch (itemType) {
            case 1:
                return "日报";
            case 2:
                return "周报";
            case 3:
                return "月报";
            default:
                return "任务";
        }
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
        // Recycled rows are reused. Every view and its visibility is set below, so nothing carries
        // over from the previous draft.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.home_workreport_report_daily_item, parent, false);
        }
        ReportInfo info = list.get(position);
        ((TextView) contentView.findViewById(R.id.tv_nickName)).setText(info.userName);
        ((TextView) contentView.findViewById(R.id.tv_time)).setText(info.time);
        ((TextView) contentView.findViewById(R.id.tv_class)).setText(info.missionTitle);
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(info.content);
        TextView kind = (TextView) contentView.findViewById(R.id.mission_status_tx);
        // Always shown for drafts, since every itemType maps to some kind.
        kind.setVisibility(View.VISIBLE);
        kind.setText(kindOf(info.itemType));
        // Drafts have no read state, so the unread dot and read count are always hidden.
        contentView.findViewById(R.id.view_red_point).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_read_count).setVisibility(View.GONE);
        TextView project = (TextView) contentView.findViewById(R.id.projectname_tx);
        // The line hides only when both times are empty. If just one exists, the other prints
        // blank, so a start "A" with no end shows "A ~ ".
        if (TextUtils.isEmpty(info.startTime) && TextUtils.isEmpty(info.endTime)) {
            project.setVisibility(View.GONE);
        } else {
            project.setVisibility(View.VISIBLE);
            project.setText((info.startTime == null ? "" : info.startTime) + " ~ " + (info.endTime == null ? "" : info.endTime));
        }
        // The avatar loads from userHead, with the default portrait used as fallback.
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead,
                (ImageHeadView) contentView.findViewById(R.id.iv_head), R.drawable.userhead_portrait);
        return contentView;
    }
}
