/*
 * Reuses all binding and click reporting of AllTitleBarAdapter and replaces only view creation
 * with this screen's tab layout.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.adapter.AllTitleBarAdapter;
import com.mobile.cloudcubic.home.entity.AllTitleBar;

import java.util.List;

/**
 * 派单分类标签栏
 * One tab per entry; the entry with isCheck 1 is drawn selected (blue text and underline). A tap
 * only reports the position through AllTitleBarFace: the screen decides the selection and calls
 * notifyDataSetChanged.
 * Joined to {@link AllTitleBarAdapter}: only the tab layout differs (and its tabs keep their size).
 */
public class WorkersTitleBarAdapter extends AllTitleBarAdapter {

    public WorkersTitleBarAdapter(Context context, List<AllTitleBar> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's text and underline ids are passed so the base ViewHolder can bind them;
        // both ids must exist in this layout or the base finds no views.
        return new ViewHolder(inflater.inflate(R.layout.home_project_workers_titlebar_adapter_item, parent, false),
                R.id.title_name_tx, R.id.title_line_view);
    }
}
