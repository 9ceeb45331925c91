/*
 * Shows the tasks linked to a report, capped by a fold state. shown turns the list length and fold
 * state into a row count, and the static bind fills one row. Both are static with package access,
 * so other classes in the package can draw the same rows without an adapter. The size field starts
 * at 0, so a new adapter is folded.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;

import java.util.List;

/**
 * The tasks linked to a report, as shown in the report form and the report detail: number and
 * title, project, last follow-up, days without follow-up (plan tasks) and the label. Folded
 * (setSize(0), the start) it shows the first five; setSize(1) shows them all.
 */
public class MissionItemAdapter extends RecyclerView.Adapter<MissionItemAdapter.ViewHolder> {

    /** Rows shown while folded. */
    static final int FOLDED_COUNT = 5;

    private final List<MissionItem> list;
    private final LayoutInflater inflater;
    private int size;

    public MissionItemAdapter(Context context, List<MissionItem> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /** 0 folded (first five tasks), 1 all tasks. */
    public void setSize(int size) {
        // Does not notify the recycler, so the caller must refresh the adapter after changing this
        // for the new row count to show.
        this.size = size;
    }

    static int shown(List<?> list, int size) {
        int count = list == null ? 0 : list.size();
        // Any size other than 0 means all rows. 8 tasks give 5 rows folded and 8 unfolded, while 3
        // tasks give 3 either way.
        return size == 0 ? Math.min(count, FOLDED_COUNT) : count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_workreport_missionitem_chose_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Passes the shown count, not the full list size, so when folded, the fifth row counts as
        // last and loses its divider.
        bind(holder.itemView, list.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return shown(list, size);
    }

    /** Fills a task row (the check mark hidden). */
    static void bind(View view, MissionItem item, int position, int count) {
        // The row layout is shared with the task picker, whose tick is hidden here.
        view.findViewById(R.id.checked_project_node_item).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText((position + 1) + "." + (item.title == null ? "" : item.title));
        ((TextView) view.findViewById(R.id.hint_tx)).setText(item.content);
        view.findViewById(R.id.hint_linear).setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
        // The follow-up row shows when there is a last follow-up time or the task comes from a
        // plan (cspId not 0). That way, plan tasks keep their days-without-follow-up text even
        // without a time.
        view.findViewById(R.id.time_linear).setVisibility(TextUtils.isEmpty(item.lastTrackTime) && item.cspId == 0 ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.time_tx)).setText(TextUtils.isEmpty(item.lastTrackTime) ? "" : "最后跟进时间：" + item.lastTrackTime);
        ((TextView) view.findViewById(R.id.no_track_days_tx)).setText(item.cspId > 0 ? item.noTrackDays + "天未跟进" : "");
        TextView label = (TextView) view.findViewById(R.id.mission_status_tx);
        // The label is drawn only when a colour string is present, and typeStr is its text.
        if (TextUtils.isEmpty(item.color)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(item.typeStr);
            // A malformed or missing colour makes parseColor throw, and a non-gradient background
            // fails the cast. The catch leaves the rest as set, so the text colour may already be
            // changed if only backcolor fails. mutate keeps the recolour from reaching other
            // labels that share the same drawable.
            try {
                label.setTextColor(Color.parseColor(item.color));
                ((GradientDrawable) label.getBackground().mutate()).setColor(Color.parseColor(item.backcolor));
            } catch (Exception e) {
                // An unreadable colour keeps the label's own colours.
            }
        }
        // With count 5, position 4 gets no divider.
        view.findViewById(R.id.line_view).setVisibility(position == count - 1 ? View.GONE : View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
