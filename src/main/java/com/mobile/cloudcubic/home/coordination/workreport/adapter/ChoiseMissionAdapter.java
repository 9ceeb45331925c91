/*
 * Renders selectable task rows of a ListView from MissionItem entries. It reuses the linked-task
 * row layout, but with the tick showing. The adapter only reads isCheck and never changes it. The
 * layout's views that mean nothing in a picker, the days-without-follow-up text and the status
 * label, are blanked on every bind.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;

import java.util.List;

/**
 * The tasks of the task picker: each with its tick (isCheck), title, project and when it was
 * created. The fragment toggles the tick on a row tap.
 */
public class ChoiseMissionAdapter extends BaseAdapter {

    private final List<MissionItem> list;
    private final LayoutInflater inflater;

    public ChoiseMissionAdapter(Context context, List<MissionItem> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused when offered. Every view is set again below, so nothing from a
        // previous task lingers.
        if (view == null) {
            view = inflater.inflate(R.layout.home_workreport_missionitem_chose_item, parent, false);
        }
        // isCheck is an int flag: only 1 shows the selected mark, and any other value shows
        // unchecked. The title is numbered from 1, so position 0 with title "A" reads "1.A".
        MissionItem item = list.get(position);
        ((ImageView) view.findViewById(R.id.checked_project_node_item)).setImageResource(item.isCheck == 1
                ? R.mipmap.icon_empty_distribution_select : R.mipmap.icon_empty_distribution_unchecked);
        ((TextView) view.findViewById(R.id.tv_title)).setText((position + 1) + "." + (item.title == null ? "" : item.title));
        ((TextView) view.findViewById(R.id.hint_tx)).setText(item.content);
        // The hint block is hidden when the content is null or empty, so tasks without content
        // take no extra space.
        view.findViewById(R.id.hint_linear).setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.time_tx)).setText(TextUtils.isEmpty(item.createTime) ? "" : "创建时间：" + item.createTime);
        // The whole time row collapses when createTime is empty, matching the blank text set just
        // above.
        view.findViewById(R.id.time_linear).setVisibility(TextUtils.isEmpty(item.createTime) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.no_track_days_tx)).setText("");
        // These views belong to the shared layout and carry no meaning here, so they are cleared
        // on every bind.
        view.findViewById(R.id.mission_status_tx).setVisibility(View.GONE);
        // The divider is dropped only under the last row, so with 4 tasks, position 3 has none.
        view.findViewById(R.id.line_view).setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }
}
