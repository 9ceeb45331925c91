/*
 * Lists the companies of a people picker, one row per DepartmentInfo. Each row shows the name, an
 * optional chosen/total head count and a tick box. A tap can flip a row's selectStatus, and the
 * row is then re-bound from the model. The tick box only reflects selectStatus; the model, not the
 * view, holds the choice.
 */
package com.mobile.cloudcubic.free.information.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;

import java.util.List;

/**
 * The companies (or top departments) of a people picker: the name, how many of its people are
 * chosen when counted (isShowCount), and a tick box showing selectStatus. With checkMode 1 a
 * tap ticks or unticks the row.
 */
public class FindNewsDepartmentAdapter extends BaseAdapter {

    private final Context context;
    private final List<DepartmentInfo> list;
    /**
     * When true, the tick box is hidden on every row; any selectStatus is still kept.
     */
    private final boolean hideCheck;
    private final int type;
    private final int checkMode;

    /**
     * @param hideCheck true lists the rows without tick boxes
     * @param type      the picker's type (1 visible, 2 copy, 6 executor)
     * @param checkMode 1 lets a tap tick or untick a row
     */
    public FindNewsDepartmentAdapter(Context context, List<DepartmentInfo> list, boolean hideCheck, int type, int checkMode) {
        this.context = context;
        this.list = list;
        this.hideCheck = hideCheck;
        this.type = type;
        this.checkMode = checkMode;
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
        }
        final DepartmentInfo company = list.get(position);
        ((TextView) view.findViewById(R.id.item_name_tx)).setText(company.name);
        TextView sub = (TextView) view.findViewById(R.id.item_sub_tx);
        // The count only shows when isShowCount is 1. For example, chonseCount 3 and personCount
        // 10 read "3/10人".
        if (company.isShowCount == 1) {
            sub.setVisibility(View.VISIBLE);
            sub.setText(company.chonseCount + "/" + company.personCount + "人");
        } else {
            sub.setVisibility(View.GONE);
        }
        CheckBox check = (CheckBox) view.findViewById(R.id.item_check);
        check.setVisibility(hideCheck ? View.GONE : View.VISIBLE);
        // The box is set from the model on every bind, because a recycled row would otherwise keep
        // the previous company's tick.
        check.setChecked(company.selectStatus);
        // With any checkMode but 1 the listener is null, so tapping a row does nothing.
        view.setOnClickListener(checkMode != 1 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped and the whole list re-bound, and that re-bind is what moves
                // the tick; the CheckBox itself is never toggled here.
                company.selectStatus = !company.selectStatus;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
