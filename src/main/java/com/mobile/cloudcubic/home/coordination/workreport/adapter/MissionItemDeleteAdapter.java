/*
 * Feeds a list with the tasks linked to a report, handing both the row count and the row binding
 * to MissionItemAdapter's static helpers so this list and that one fold and draw rows alike. The
 * only state is the size flag, which setSize writes and getCount reads. setSize does not redraw by
 * itself, so the caller has to call notifyDataSetChanged afterwards for the new count to show.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;

import java.util.List;

/**
 * The tasks linked to a report being written, in the swipe list where a task can be slid away
 * ("删除"). Rows as MissionItemAdapter; folded (setSize(0), the start) it shows the first five,
 * setSize(1) all of them.
 */
public class MissionItemDeleteAdapter extends BaseAdapter {

    private final List<MissionItem> list;
    private final LayoutInflater inflater;
    /**
     * Starts at 0, so a new adapter is folded until setSize(1) is called.
     */
    private int size;

    public MissionItemDeleteAdapter(Context context, List<MissionItem> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /** 0 folded (first five tasks), 1 all tasks. */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getCount() {
        return MissionItemAdapter.shown(list, size);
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
        if (view == null) {
            // Inflated against the parent without attaching, so the row takes the list's layout
            // params.
            view = inflater.inflate(R.layout.home_workreport_missionitem_chose_item, parent, false);
        }
        // Passes getCount() rather than list.size(), so the binder sees the folded count when the
        // list is folded.
        MissionItemAdapter.bind(view, list.get(position), position, getCount());
        return view;
    }
}
