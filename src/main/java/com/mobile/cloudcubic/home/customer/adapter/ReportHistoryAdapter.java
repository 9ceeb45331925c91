/*
 * Fills a ListView with report rows and handles their delete buttons. getView binds each text
 * field, showing --- for blanks, derives the state label, and tags the delete button with its
 * position. onClick reads that tag and confirms in a dialog, then sends the delete through the
 * hosting Activity, which receives the answer as an HttpManagerIn. Nothing is removed from the
 * list here.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.List;

/**
 * 报备历史: one row per report of a customer (projectId): when it was made and by whom, the
 * expected and the actual store date, the arrival state and the remark. "删除" asks first, then
 * deletes the report (GET /mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=ID,
 * the same request the customer list uses) with request code 732; the screen, which must answer
 * the request, then reloads the list. The list is held by reference.
 */
public class ReportHistoryAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * This is held as an Activity for two reasons: the dialog needs it, and it is checked as the
     * request callback.
     */
    private final Activity mContext;
    private final List<ReportHistory> mList;
    private final LayoutInflater inflater;
    /** The customer (project) whose reports these are. */
    private final int projectId;

    public ReportHistoryAdapter(Activity context, List<ReportHistory> list, int projectId) {
        this.mContext = context;
        this.mList = list;
        this.projectId = projectId;
        this.inflater = LayoutInflater.from(context);
    }

    public int getProjectId() {
        return projectId;
    }

    @Override
    public int getCount() {
        // Expects a non-null list.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_customer_reporthistory_item, parent, false);
            holder = new ViewHolder();
            holder.createTime = (TextView) convertView.findViewById(R.id.report_time_tx);
            holder.reporter = (TextView) convertView.findViewById(R.id.created_person_tx);
            holder.treasureDate = (TextView) convertView.findViewById(R.id.estimate_time_tx);
            holder.reachDate = (TextView) convertView.findViewById(R.id.reach_time_tx);
            holder.reachState = (TextView) convertView.findViewById(R.id.way_to_store_tx);
            holder.state = (TextView) convertView.findViewById(R.id.tv_project_staus);
            holder.remark = (TextView) convertView.findViewById(R.id.remark_tx);
            holder.delete = (TextView) convertView.findViewById(R.id.delete_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportHistory entity = mList.get(position);
        holder.createTime.setText(orDash(entity.createTime));
        // Shows treasureUserName, falling back to userName when it is null or empty; for example,
        // treasureUserName "" and userName "A" shows "A".
        holder.reporter.setText(orDash(TextUtils.isEmpty(entity.treasureUserName) ? entity.userName : entity.treasureUserName));
        holder.treasureDate.setText(orDash(entity.treasureDate));
        holder.reachDate.setText(orDash(entity.reachDate));
        holder.reachState.setText(orDash(entity.reachState));
        // isReach is checked before isExpired, so a report with both flags at 1 shows 已到店, and one
        // with neither flag set shows 未到店.
        if (entity.isReach == 1) {
            holder.state.setText("已到店");
        } else if (entity.isExpired == 1) {
            holder.state.setText("已失效");
        } else {
            holder.state.setText("未到店");
        }
        holder.remark.setText(orDash(entity.remark));
        // The tag is rewritten on every bind, so a recycled button deletes the report it shows
        // now.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        return convertView;
    }

    private static String orDash(String text) {
        // TextUtils.isEmpty treats null and "" alike, so both show ---.
        return TextUtils.isEmpty(text) ? "---" : text;
    }

    @Override
    public void onClick(View v) {
        final int position = (Integer) v.getTag();
        // Ignores a tag that no longer fits the list, such as when the list has shrunk since the
        // bind.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        // The id is read before the dialog opens, so the request targets the tapped report even if
        // the list changes while the dialog is up.
        final int reportId = mList.get(position).id;
        new AlertDialog(mContext).builder()
                .setMsg("确定删除该条报备吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the context does not implement HttpManagerIn, confirming sends
                        // nothing; code 732 lets the screen tell this answer apart.
                        if (mContext instanceof HttpManagerIn) {
                            HttpClientManager.getInstance().volleyRequest_GET(
                                    "/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + reportId,
                                    732, (HttpManagerIn) mContext);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    // The cancel button has no action of its own.
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    static class ViewHolder {
        TextView createTime, reporter, treasureDate, reachDate, reachState, state, remark, delete;
    }
}
