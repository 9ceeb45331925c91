/*
 * Leaves row layout to subclasses and handles view reuse itself. A new row goes through
 * initConvertView and then bindHolder, once. Every call, new or reused, ends in bindViewData with
 * the item at that position.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that keeps one holder per row view: a subclass inflates the row
 * (initConvertView), finds its views once (bindHolder) and fills them for each item
 * (bindViewData).
 *
 * @param <T> the item type
 * @param <H> the holder type
 */
public abstract class NewBaseAdapter<T, H> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater mInflat;

    public NewBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.mInflat = LayoutInflater.from(context);
    }

    /**
     * Called only when the list view offers no row to reuse.
     */
    public abstract View initConvertView(ViewGroup parent);

    public abstract H bindHolder(View convertView);

    /**
     * Runs on every getView call, so it must set every view it touches; a reused holder still
     * shows the previous item.
     */
    public abstract void bindViewData(H holder, T t, int position);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = initConvertView(parent);
            holder = bindHolder(convertView);
            convertView.setTag(holder);
        } else {
            // This unchecked cast holds only while the tag set above stays in place; a subclass
            // that puts another tag on the row view breaks it.
            holder = (H) convertView.getTag();
        }
        bindViewData(holder, list.get(position), position);
        return convertView;
    }
}
