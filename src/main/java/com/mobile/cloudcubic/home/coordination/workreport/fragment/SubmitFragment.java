/*
 * Reads its query from the arguments once, sends the request in onCreate and parses the reply with
 * StatisticsFragment.readRows into its own rows list. The rows are shown by an adapter built on
 * StatisticsFragment.RowsAdapter, and tapping one opens ReportUserInfoActivity for that person.
 * Nothing reloads after the first request; each tab is its own fragment with its own arguments.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportUserInfoActivity;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a report statistic: the people who handed the report in ("class" submitdata) or
 * did not (notsubmitdata). Tapping a person opens their reports.
 * <p>
 * Arguments: class, statistName (dailylist, weeklylist, monthlylist, tasklist), moduletype,
 * selectTime, begintime, endtime.
 * <p>
 * Loads GET /newmobilehandle/newcalenderprogramme.ashx?action=class&amp;statistname=...
 * &amp;moduletype=...&amp;selecttime=...&amp;begintime=...&amp;endtime=...; data.rows: id (the
 * person), userName, departmentName, submitTime.
 */
public class SubmitFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener {

    private final List<JSONObject> rows = new ArrayList<>();
    private String className;
    private String statistName;
    private int moduletype;
    private String selectTime;
    private String begintime;
    private String endtime;
    private BaseAdapter adapter;
    private TextView emptyTx;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // class is sent as the action itself, so it decides which list the server returns.
        className = args.getString("class");
        statistName = args.getString("statistName");
        moduletype = args.getInt("moduletype");
        selectTime = args.getString("selectTime");
        begintime = args.getString("begintime");
        endtime = args.getString("endtime");
        View v = inflater.inflate(R.layout.home_workreport_submit_fragment, container, false);
        emptyTx = (TextView) v.findViewById(R.id.tv_hint);
        ListView list = (ListView) v.findViewById(R.id.list_view);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=" + className
                + "&statistname=" + statistName + "&moduletype=" + moduletype + "&selecttime=" + nullToEmpty(selectTime)
                + "&begintime=" + nullToEmpty(begintime) + "&endtime=" + nullToEmpty(endtime), 732, this);
        return v;
    }

    private static String nullToEmpty(String s) {
        // Without this, a missing value would be concatenated as the text "null".
        return s == null ? "" : s;
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (!StatisticsFragment.readRows(getActivity(), result, rows)) {
            return;
        }
        // The hint appears only after a successful load that returns no one; a failed load leaves
        // it as the layout set it.
        emptyTx.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(getActivity(), obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes rows directly, since this list adds no header views.
        JSONObject row = rows.get(position);
        Intent intent = new Intent(getActivity(), ReportUserInfoActivity.class);
        // The person's name becomes the next screen's title, and the row id is passed as their
        // userId.
        intent.putExtra("title", row.getString("userName"));
        intent.putExtra("userId", row.getIntValue("id"));
        startActivity(intent);
    }

    private class RowAdapter extends StatisticsFragment.RowsAdapter {
        RowAdapter() {
            super(rows);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
            }
            JSONObject row = rows.get(position);
            ((TextView) view.findViewById(R.id.item_name_tx)).setText(row.getString("userName"));
            // The second line joins department and submit time with two spaces, e.g. department A
            // and 09:12 give "A  09:12". A missing part is dropped, and if both are missing the
            // line is hidden.
            String sub = row.getString("departmentName");
            if (!TextUtils.isEmpty(row.getString("submitTime"))) {
                sub = (TextUtils.isEmpty(sub) ? "" : sub + "  ") + row.getString("submitTime");
            }
            TextView subTx = (TextView) view.findViewById(R.id.item_sub_tx);
            subTx.setText(sub);
            subTx.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
            // The row layout has a tick box; it is hidden because this list is not for picking.
            view.findViewById(R.id.item_check).setVisibility(View.GONE);
            return view;
        }
    }
}
