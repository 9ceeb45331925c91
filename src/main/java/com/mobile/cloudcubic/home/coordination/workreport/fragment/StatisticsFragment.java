/*
 * Keeps one Calendar day, loads that day's counts from the server and lists one row per report
 * kind. onCreate reads the arguments and starts the first load; the arrows move the day by one and
 * load again; onSuccess refills the shared rows list through readRows and redraws. A tapped count
 * passes the row's class, module type and period, plus the day on screen, on to
 * DailyStatisticsActivity. readRows and RowsAdapter are static and public, so SubmitFragment and
 * other statistics screens reuse the reply parsing and the list adapter over the same kind of
 * rows.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DailyStatisticsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 统计: how many people handed in each kind of report (daily, weekly, monthly) and task on a
 * day, and how many did not. The arrows change the day. Tapping "已提交" or "未提交" of a kind
 * opens its statistics (DailyStatisticsActivity) on that tab.
 * <p>
 * Arguments: isRegular (1 project meetings), projectId, projectName.
 * <p>
 * Loads GET /newmobilehandle/newcalenderprogramme.ashx?action=statistics&amp;workType=isRegular
 * &amp;projectInfo=projectId&amp;date=yyyy-MM-dd; data.rows: className (dailylist, weeklylist,
 * monthlylist, tasklist), title, moduletype, submitCount, notSubmitCount, begintime, endtime.
 */
public class StatisticsFragment extends SingleBaseFragment implements View.OnClickListener {

    /**
     * The one list the adapter reads. readRows clears and refills it in place, so the adapter
     * never needs a new list.
     */
    private final List<JSONObject> rows = new ArrayList<>();
    /**
     * Starts at the moment the fragment is created, and only the arrows move it. Calendar.add
     * rolls over month and year ends, e.g. one day back from the 1st is the last day of the month
     * before.
     */
    private final Calendar day = Calendar.getInstance();
    private int isRegular;
    private int projectId;
    private TextView dateTx;
    private BaseAdapter adapter;
    private View contentV;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, isRegular and projectId stay 0 and are sent as 0.
        if (getArguments() != null) {
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
        }
        contentV = inflater.inflate(R.layout.home_workreport_statistics_fragment, container, false);
        dateTx = (TextView) contentV.findViewById(R.id.yearMonth_tx);
        contentV.findViewById(R.id.front_view).setOnClickListener(this);
        contentV.findViewById(R.id.back_view).setOnClickListener(this);
        ListViewScroll list = (ListViewScroll) contentV.findViewById(R.id.list_view);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        load();
        return contentV;
    }

    private String dateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    private void load() {
        // The label changes before the reply arrives, so it always shows the day that was asked
        // for.
        dateTx.setText(dateStr());
        setLoadingDiaLog(true);
        // 732 is handed through as the request code; onSuccess here does not read the code.
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=statistics&workType=" + isRegular
                + "&projectInfo=" + projectId + "&date=" + dateStr(), 732, this);
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.front_view:
                // front_view steps one day back and back_view one day forward; both reload.
                day.add(Calendar.DAY_OF_MONTH, -1);
                load();
                break;
            case R.id.back_view:
                day.add(Calendar.DAY_OF_MONTH, 1);
                load();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // On a non-200 status, readRows has already shown the msg, and the list keeps its old
        // rows.
        if (!readRows(getActivity(), result, rows)) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces rows with data.rows of a reply. A status other than 200 shows its msg and leaves
     * rows as they were (false). Shared with the report and attendance statistics pages.
     */
    public static boolean readRows(Activity activity, String result, List<JSONObject> rows) {
        JSONObject json = Utils.jsonIsTrue(result);
        // getIntValue reads a missing status as 0, which also counts as a failure.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(activity, json.getString("msg"));
            return false;
        }
        // Cleared only after a 200, so a failed reply never empties the list.
        rows.clear();
        JSONObject data = json.getJSONObject("data");
        // A 200 with no data or no rows leaves rows empty and still returns true, so the page
        // shows an empty list.
        JSONArray array = data == null ? null : data.getJSONArray("rows");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                rows.add(array.getJSONObject(i));
            }
        }
        return true;
    }

    /** A list of reply rows; the statistics pages only add each row's view. */
    public abstract static class RowsAdapter extends BaseAdapter {
        private final List<JSONObject> rows;

        protected RowsAdapter(List<JSONObject> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions; they are not stable ids.
            return position;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(getActivity(), obj);
    }

    /**
     * page picks the tab DailyStatisticsActivity opens on and travels under the extra name
     * "pageSize": 0 for handed in, 1 for not.
     */
    private void open(JSONObject row, int page) {
        Intent intent = new Intent(getActivity(), DailyStatisticsActivity.class);
        intent.putExtra("className", row.getString("className"));
        intent.putExtra("moduletype", row.getIntValue("moduletype"));
        // selectTime is the day on screen now, so the details follow the arrows.
        intent.putExtra("selectTime", dateStr());
        intent.putExtra("begintime", row.getString("begintime"));
        intent.putExtra("endtime", row.getString("endtime"));
        intent.putExtra("pageSize", page);
        startActivity(intent);
    }

    /** One kind a row: its title, then the handed-in and missing counts, each tappable. */
    private class RowAdapter extends RowsAdapter {
        RowAdapter() {
            super(rows);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_workreport_statistics_item, parent, false);
            }
            // row is final and both listeners are set again on every bind, so a recycled view
            // always opens the row it currently shows.
            final JSONObject row = rows.get(position);
            ((TextView) view.findViewById(R.id.tv_title)).setText(row.getString("title"));
            TextView submit = (TextView) view.findViewById(R.id.tv_send);
            TextView notSubmit = (TextView) view.findViewById(R.id.tv_count);
            // getIntValue shows a missing count as 0.
            submit.setText("已提交 " + row.getIntValue("submitCount"));
            notSubmit.setText("未提交 " + row.getIntValue("notSubmitCount"));
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(row, 0);
                }
            });
            notSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(row, 1);
                }
            });
            return view;
        }
    }
}
