/*
 * Binds FilterSet entries to removable chips in a RecyclerView. Each bind stores the row's
 * position in the tag of both the chip and its delete icon, and one shared onClick turns a tap on
 * either into a delete(key) callback. The adapter never removes anything itself; the listener set
 * through setOnSetClick changes the list.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FilterSet;

import java.util.List;

/**
 * The filters applied to a list, as chips under its tab bar: each shows the chosen value (or
 * the filter's name when it has no value text) and a red "x". The "x" hands the filter's key to
 * {@link onFilterSetCick#delete}; the screen drops the filter, rebuilds the chips and reloads.
 */
public class FilterSetListAdapter extends RecyclerView.Adapter<FilterSetListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Kept by reference; the listener changes it and notifies the adapter, and a null list shows
     * no chips.
     */
    private List<FilterSet> mList;
    private LayoutInflater inflater;
    /**
     * Null until setOnSetClick is called; taps are ignored while it is null.
     */
    private onFilterSetCick onSetClick;

    public FilterSetListAdapter(Context context, List<FilterSet> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnSetClick(onFilterSetCick onSetClick) {
        this.onSetClick = onSetClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_design_filterset_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterSet entity = mList.get(position);
        // Example: key "状态" with value "已签约" shows "已签约"; with an empty value it shows "状态".
        holder.valueTx.setText(TextUtils.isEmpty(entity.value) ? entity.key : entity.value);
        holder.deleteImg.setTag(position);
        holder.deleteImg.setOnClickListener(this);
        // The whole chip carries the same tag and listener, so a tap anywhere on it removes the
        // filter, not only on the x.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The bound check skips a tag from a binding made before the list shrank, so no stale
        // position reaches mList.get.
        if (onSetClick != null && position < mList.size()) {
            onSetClick.delete(mList.get(position).key);
        }
    }

    /**
     * Told which filter the user removed.
     */
    public interface onFilterSetCick {
        /**
         * @param key the removed filter's key (FilterSet.key)
         */
        void delete(String key);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView valueTx;
        ImageView deleteImg;

        ViewHolder(View convertView) {
            super(convertView);
            valueTx = (TextView) convertView.findViewById(R.id.filterset_value_tx);
            deleteImg = (ImageView) convertView.findViewById(R.id.filterset_delete_img);
        }
    }
}
