/*
 * Binds the owner-complaint list rows from ComplaintInfo: summary, time, rating text and status
 * text, with the status coloured by statusid. Cells are recycled, and each view is looked up again
 * on every bind.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.ComplaintInfo;

import java.util.List;

/**
 * The owner complaints: summary, time, status and rating state. Status 0 (pending) is orange,
 * 2 (finished) grey, others blue.
 */
public class ServiceComplaintHomeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ComplaintInfo> mList;
    private LayoutInflater mInflater;

    public ServiceComplaintHomeAdapter(Context context, List<ComplaintInfo> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_ownercomplaint_home_item, parent, false);
        }
        ComplaintInfo info = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(info.content);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.time);
        ((TextView) convertView.findViewById(R.id.tv_result)).setText(info.strpj);
        TextView status = (TextView) convertView.findViewById(R.id.tv_status);
        status.setText(info.statusStr);
        // color holds a colour resource id, not a colour; it is resolved through the resources
        // below. For example, statusid 1 or 3 falls to the last branch.
        int color;
        if (info.statusid == 0) {
            color = R.color.rankcolor;
        } else if (info.statusid == 2) {
            color = R.color.Gray_Auxiliary_Label_Prompt;
        } else {
            color = R.color.Blue_Btn_Tx_Stare;
        }
        // The colour is set on every bind because the cell may be recycled from a row with another
        // status.
        status.setTextColor(mContext.getResources().getColor(color));
        return convertView;
    }
}
