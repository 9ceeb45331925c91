package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The task list: creator, time, project, title, executors, content and state label. A task made
 * from a plan node (cspId > 0) is labelled "进度生成任务" with a construction or done mark. Each
 * row's measured height is kept by task id (getMeasure) so the list can scroll to the next
 * unread task.
 */
public class MissionAdapter extends BaseAdapter {

    private final List<ReportInfo> list;
    private final LayoutInflater inflater;
    private final Context context;
    private final LinkedHashMap<Integer, Integer> measure = new LinkedHashMap<>();

    public MissionAdapter(Context context, List<ReportInfo> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /** The measured height of each shown row, by task id, in the order last drawn. */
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
            contentView = inflater.inflate(R.layout.home_workreport_report_mission_item, null);
            holder = new Holder();
            holder.headIv = (ImageHeadView) contentView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) contentView.findViewById(R.id.tv_nickName);
            holder.timeTv = (TextView) contentView.findViewById(R.id.tv_time);
            holder.readCountTv = (TextView) contentView.findViewById(R.id.tv_read_count);
            holder.projectNameTx = (TextView) contentView.findViewById(R.id.projectname_tx);
            holder.contentTv = (TextView) contentView.findViewById(R.id.tv_content);
            holder.titleTv = (TextView) contentView.findViewById(R.id.tv_title);
            holder.executorTx = (TextView) contentView.findViewById(R.id.tv_executor);
            holder.missionStatusTx = (TextView) contentView.findViewById(R.id.mission_status_tx);
            holder.pointView = contentView.findViewById(R.id.view_red_point);
            holder.statusView = contentView.findViewById(R.id.left_status);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        ReportInfo info = list.get(position);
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
        holder.titleTv.setText(info.missionTitle);
        if (TextUtils.isEmpty(info.executorStr)) {
            holder.executorTx.setVisibility(View.GONE);
        } else {
            holder.executorTx.setVisibility(View.VISIBLE);
            holder.executorTx.setText(info.executorStr);
        }
        holder.missionStatusTx.setBackgroundResource(R.drawable.shape_workreport_mission_item);
        if (info.cspId > 0) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.missionStatusTx.setVisibility(View.VISIBLE);
            holder.missionStatusTx.setText("进度生成任务");
            holder.statusView.setBackgroundResource(info.cspStatus == 0 ? R.mipmap.icon_construction_nor : R.mipmap.icon_completed_dis);
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.missionStatusTx.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.color)) {
                holder.missionStatusTx.setVisibility(View.VISIBLE);
                holder.missionStatusTx.setText(info.typeStr);
                try {
                    holder.missionStatusTx.setTextColor(Color.parseColor(info.color));
                    ((GradientDrawable) holder.missionStatusTx.getBackground()).setColor(Color.parseColor(info.backcolor));
                } catch (Exception e) {
                    // An unreadable colour keeps the label's own colours.
                }
            }
        }
        holder.contentTv.setText(info.content == null ? "" : Utils.isContentHtml(info.content).toString());
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead, holder.headIv, R.drawable.userhead_portrait);
        contentView.measure(0, 0);
        measure.remove(info.id);
        measure.put(info.id, contentView.getMeasuredHeight());
        return contentView;
    }

    private static class Holder {
        ImageHeadView headIv;
        TextView nameTv;
        TextView timeTv;
        TextView readCountTv;
        TextView projectNameTx;
        TextView contentTv;
        TextView titleTv;
        TextView executorTx;
        TextView missionStatusTx;
        View pointView;
        View statusView;
    }
}
