/*
 * Binds the dynamic statistics: the outer adapter gives each group a title row and a
 * GridViewScroll, and an inner CellAdapter fills that grid with the group's ChangeScreen figures.
 * Each time a row is bound, it gets a new CellAdapter and a new click listener for that group's
 * mScreenList. Both the grid cells and the click handler index that same list, so the cell at a
 * position is the figure whose ids are sent. Taps on figures without ids do nothing, and the
 * others start the customer list screen by class name.
 */
package com.mobile.cloudcubic.im.notice_module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.List;

/**
 * The groups of the dynamic statistics (DynamicStatisticsActivity): each group's name over a grid
 * of its figures, entity.number to a row, each figure its count with unit and its name. Tapping
 * a figure that lists customers (it has ids) opens those customers in NoticeCustomerListActivity
 * (title the figure's nameTx, "ids", "companyCode").
 */
public class DynamicStatisticsAdapter extends BaseAdapter {

    /** Named, not linked, so this list does not wait on the customer screens it opens. */
    static final String CUSTOMER_LIST = "com.mobile.cloudcubic.im.notice_module.NoticeCustomerListActivity";

    /**
     * Used to inflate rows and cells and to start the customer list, so it must be a Context that
     * can start activities without a new-task flag, such as an Activity.
     */
    private Context mContext;
    /**
     * Held by reference rather than copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<AllCustomerEntity> mList;

    public DynamicStatisticsAdapter(Context context, List<AllCustomerEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the two views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_notice_module_dynamicstatistics_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.statistics_group_tx);
            holder.grid = (GridViewScroll) convertView.findViewById(R.id.statistics_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AllCustomerEntity group = mList.get(position);
        holder.name.setText(group.name);
        // Falls back to 3 columns when number is 0 or negative. For example, number 4 with 6
        // figures gives two rows of 4 and 2, and number 0 lays out the same 6 figures as 3 per
        // row.
        holder.grid.setNumColumns(group.number > 0 ? group.number : 3);
        // Replaced on every bind because a recycled row may have shown another group's figures.
        holder.grid.setAdapter(new CellAdapter(group.mScreenList));
        // Set again on every bind so the listener closes over this row's group and not the one the
        // recycled view showed before.
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                ChangeScreen cell = group.mScreenList.get(index);
                // Figures with null or empty ids are display-only, and tapping them starts
                // nothing.
                if (TextUtils.isEmpty(cell.ids)) {
                    return;
                }
                Intent intent = new Intent().setClassName(mContext, CUSTOMER_LIST);
                intent.putExtra("title", cell.nameTx);
                intent.putExtra("ids", cell.ids);
                intent.putExtra("companyCode", cell.companyCode);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        GridViewScroll grid;
    }

    private class CellAdapter extends BaseAdapter {
        private final List<ChangeScreen> cells;

        CellAdapter(List<ChangeScreen> cells) {
            this.cells = cells;
        }

        @Override
        public int getCount() {
            // A group whose mScreenList is null gets an empty grid instead of failing. getItem and
            // the click handler still assume a non-null list.
            return cells == null ? 0 : cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles cell views; the two TextViews are looked up each time because this inner
            // adapter keeps no holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.im_notice_module_dynamicstatistics_cell, parent, false);
            }
            // The count text is the count, or "0" when count is null or empty, followed by type as
            // the unit when type is not null. For example, count "12" with type "户" shows "12户",
            // and an empty count with a null type shows "0".
            ChangeScreen cell = cells.get(position);
            ((TextView) convertView.findViewById(R.id.statistics_count_tx)).setText(
                    (TextUtils.isEmpty(cell.count) ? "0" : cell.count) + (cell.type == null ? "" : cell.type));
            ((TextView) convertView.findViewById(R.id.statistics_name_tx)).setText(cell.name);
            return convertView;
        }
    }
}
