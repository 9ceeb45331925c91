/*
 * Specialises ReoprtAdapter for tasks. It swaps in the task row layout and fills the task-only
 * views in bindRow. The base class keeps the holder and the fields shared with reports, and sets
 * the ordinary status label through bindLabel.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * The task list: creator, time, project, title, executors, content and state label. A task made
 * from a plan node (cspId > 0) is labelled "进度生成任务" with a construction or done mark. Each
 * row's measured height is kept by task id (getMeasure) so the list can scroll to the next
 * unread task. Joined to {@link ReoprtAdapter}: only the row layout and its own views differ.
 */
public class MissionAdapter extends ReoprtAdapter {

    public MissionAdapter(Context context, List<ReportInfo> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.home_workreport_report_mission_item;
    }

    @Override
    protected void bindRow(Holder holder, ReportInfo info, int position) {
        holder.titleTv.setText(info.missionTitle);
        // Tasks without executors hide the line, so no empty gap is left.
        if (TextUtils.isEmpty(info.executorStr)) {
            holder.executorTx.setVisibility(View.GONE);
        } else {
            holder.executorTx.setVisibility(View.VISIBLE);
            holder.executorTx.setText(info.executorStr);
        }
        // The label background is set on every bind, so both branches below share it.
        holder.missionStatusTx.setBackgroundResource(R.drawable.shape_workreport_mission_item);
        // A positive cspId takes priority over the ordinary label. A cspStatus of 0 shows the
        // construction icon, and any other value shows the completed icon.
        if (info.cspId > 0) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.missionStatusTx.setVisibility(View.VISIBLE);
            holder.missionStatusTx.setText("进度生成任务");
            holder.statusView.setBackgroundResource(info.cspStatus == 0 ? R.mipmap.icon_construction_nor : R.mipmap.icon_completed_dis);
        } else {
            holder.statusView.setVisibility(View.GONE);
            // Ordinary tasks get the label the base class computes, with no status icon.
            bindLabel(holder, info);
        }
        // Content may hold HTML, so it goes through Utils.isContentHtml and is shown as the
        // resulting string. A null content shows nothing.
        holder.contentTv.setText(info.content == null ? "" : Utils.isContentHtml(info.content).toString());
    }
}
