/*
 * Fills a list view with one row per Budget, showing its type, date, name, a status label,
 * optional content text and a file count, plus a three-column grid of the budget's images. getView
 * inflates a row only when no recycled view is passed, caching its child views in a ViewHolder
 * stored as the view's tag, then rebinds every field from lists at the given position. Each bind
 * builds a new non-scrolling grid manager and a new DesignImgItemAdapter for the row's imageRows.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.Budget;

import java.util.List;

/**
 * 预算
 */
public class BudgetAdapter extends BaseAdapter {
    /**
     * Kept for the grid layout manager and cast to Activity for the image adapter, so the adapter
     * must be built with an Activity.
     */
    private Context context;
    private LayoutInflater mInflater;
    private List<Budget> lists;

    public BudgetAdapter(Context context, List<Budget> lists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // resolved against the list.
            view = mInflater.inflate(R.layout.home_design_details_fragment_budget_fragment_item, null);
            mHolder = new ViewHolder();
            mHolder.mBudgetType = (TextView) view.findViewById(R.id.design_type);
            mHolder.mBudgetTime = (TextView) view.findViewById(R.id.create_date);
            mHolder.mName = (TextView) view.findViewById(R.id.budget_name);
            mHolder.mNameinfo = (TextView) view.findViewById(R.id.measure_info);
            mHolder.mContent = (TextView) view.findViewById(R.id.measure_content);
            mHolder.gridlist = view.findViewById(R.id.listview_measure_rl);
            mHolder.findRela = view.findViewById(R.id.find_file_rela);
            mHolder.mCount = view.findViewById(R.id.file_count);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.mBudgetType.setText(lists.get(position).budgetType);
        mHolder.mBudgetTime.setText(lists.get(position).createDate);
        mHolder.mName.setText(lists.get(position).budgetName);
        mHolder.mNameinfo.setText(lists.get(position).budgetInfo);
        // Status 0, 1 and 2 pick the red, blue and orange frame behind the info label.
        if (lists.get(position).status == 0) {
            mHolder.mNameinfo.setBackgroundResource(R.drawable.munifamered);
        } else if (lists.get(position).status == 1) {
            mHolder.mNameinfo.setBackgroundResource(R.drawable.munifameblue);
        } else if (lists.get(position).status == 2) {
            mHolder.mNameinfo.setBackgroundResource(R.drawable.munifameorange);
        }
        // budgetContent must be non-null; an empty string hides the content view so the row
        // shrinks, and any other text shows it again, which matters because a recycled row may
        // have hidden it.
        if (lists.get(position).budgetContent.equals("")) {
            mHolder.mContent.setVisibility(View.GONE);
        } else {
            mHolder.mContent.setVisibility(View.VISIBLE);
            mHolder.mContent.setText(lists.get(position).budgetContent);
        }
        // For a count of 4 the label reads 共4个.
        mHolder.mCount.setText("共" + lists.get(position).count + "个");
        // Lays out the images three per row and turns off the grid's vertical scrolling, leaving
        // scroll gestures to the enclosing list.
        GridLayoutManager manager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mHolder.gridlist.setLayoutManager(manager);
        mHolder.gridlist.setAdapter(new DesignImgItemAdapter((Activity) context, lists.get(position).imageRows));
        return view;
    }

    /**
     * Holds the row's child views, found once at inflation; findRela is looked up but not bound
     * here.
     */
    class ViewHolder {
        public TextView mBudgetType;
        public TextView mBudgetTime;
        public TextView mName;
        public TextView mNameinfo;
        public TextView mContent;
        public RecyclerView gridlist;
        public RelativeLayout findRela;
        public TextView mCount;
    }

}
