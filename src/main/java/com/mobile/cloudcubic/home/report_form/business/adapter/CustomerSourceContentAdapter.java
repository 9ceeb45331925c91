/*
 * Binds each inner list of entries to its own nested vertical list, and the outer RecyclerView
 * lays these out as columns. onBindViewHolder creates a fresh item adapter on every bind, so a
 * recycled holder always shows the list at its current position.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling part of the customer source details table (CustomerSourceDetailsActivity): one
 * column per index, side by side; each column lists its cells top to bottom
 * (CustomerSourceContentItemAdapter: the header with its unit first, then one cell per source),
 * so its rows line up with the fixed first column.
 */
public class CustomerSourceContentAdapter extends RecyclerView.Adapter<CustomerSourceContentAdapter.Holder> {

    private Activity mContext;
    /**
     * Each inner list is one column; its order must match the rows of the fixed first column for
     * the cells to line up.
     */
    private List<ArrayList<DataSourceTreeBar>> mList;

    public CustomerSourceContentAdapter(Activity context, List<ArrayList<DataSourceTreeBar>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_customersource_details_column_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.columnRecyv.setAdapter(new CustomerSourceContentItemAdapter(mContext, mList.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list shows no columns instead of failing.
        return mList == null ? 0 : mList.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        RecyclerView columnRecyv;

        public Holder(View itemView) {
            super(itemView);
            columnRecyv = (RecyclerView) itemView.findViewById(R.id.recyv_data);
            // Vertical scrolling is turned off inside each column, so no column can scroll on its
            // own and fall out of line with the fixed first column.
            columnRecyv.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }
}
