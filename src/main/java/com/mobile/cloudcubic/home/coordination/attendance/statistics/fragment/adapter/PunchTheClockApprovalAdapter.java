/*
 * Binds each SignRecord to a two-line approval row: the title from memoStr and the details from
 * signStateRemark, which is hidden when empty. The list is held by reference and getCount treats
 * null as empty. There is no click handling here; the owning screen handles item clicks.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;

import java.util.List;

/**
 * The approvals touching the chosen day (leave, trips, overtime...): each with its title
 * (memoStr) and its dates and hours (signStateRemark). The screen opens the approval on a tap.
 */
public class PunchTheClockApprovalAdapter extends BaseAdapter {

    private final List<SignRecord> list;
    private final LayoutInflater inflater;

    public PunchTheClockApprovalAdapter(Context context, List<SignRecord> list) {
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
        // Inflates only when there is no recycled row; both lines are rebound every time.
        if (view == null) {
            view = inflater.inflate(R.layout.home_coordination_attendance_statistics_punchtheclockapproval_item, parent, false);
        }
        SignRecord record = list.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(record.memoStr);
        TextView remark = (TextView) view.findViewById(R.id.tv_content);
        // The text is set before the visibility is chosen, so a recycled row never shows the
        // remark of another record.
        remark.setText(record.signStateRemark);
        remark.setVisibility(TextUtils.isEmpty(record.signStateRemark) ? View.GONE : View.VISIBLE);
        return view;
    }
}
