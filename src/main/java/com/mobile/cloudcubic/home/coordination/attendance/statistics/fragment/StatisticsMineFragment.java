/*
 * Shows one month of the user's attendance figures as name/value rows. onCreate builds the list
 * and calls load, which sets the month label, shows the loading dialog and issues a GET with
 * request code 355; onSuccess or onFailure hides the dialog. The arrows move the one Calendar a
 * month and reload, so the label and the query always name the same month.
 * StatisticsFragment.readRows parses the reply into rows, and RowAdapter only supplies each row's
 * view.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.StatisticsFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 我的 (the attendance statistics' own page): one's attendance figures of a month (days worked,
 * late, early leave, missing punches...), the month chosen with the arrows.
 * <p>
 * Arguments: class ("我的").
 * <p>
 * Loads GET /mobileHandle/myproject/mysinginnew.ashx?action=mystatistics&amp;month=yyyy-MM;
 * data.rows: name, value.
 */
public class StatisticsMineFragment extends SingleBaseFragment implements View.OnClickListener {

    /**
     * The one list that readRows fills and RowAdapter reads. It is final because the adapter was
     * given this instance when it was built.
     */
    private final List<JSONObject> rows = new ArrayList<>();
    /**
     * Starts at the current month and is changed only by onClick.
     */
    private final Calendar month = Calendar.getInstance();
    private TextView monthTx;
    private TextView emptyTx;
    private BaseAdapter adapter;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_statisticsmine_fragment, container, false);
        monthTx = (TextView) v.findViewById(R.id.yearMonth_tx);
        emptyTx = (TextView) v.findViewById(R.id.nocontent_text);
        v.findViewById(R.id.front_view).setOnClickListener(this);
        v.findViewById(R.id.back_view).setOnClickListener(this);
        ListViewScroll list = (ListViewScroll) v.findViewById(R.id.list_view);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        load();
        return v;
    }

    private String monthStr() {
        // The locale is fixed so that the query does not vary with the device's language. Months
        // get a leading zero, so the third month ends in "-03".
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
    }

    private void load() {
        monthTx.setText(monthStr());
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=mystatistics&month=" + monthStr(), 355, this);
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onClick(View v) {
        // Calendar.add moves the year too: going back from January gives December of the year
        // before.
        month.add(Calendar.MONTH, v.getId() == R.id.front_view ? -1 : 1);
        load();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // If readRows reports false, the method stops here and the empty hint and the list are not
        // refreshed.
        if (!StatisticsFragment.readRows(getActivity(), result, rows)) {
            return;
        }
        // The hint shows only when the reply held no rows.
        emptyTx.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(getActivity(), obj);
    }

    private class RowAdapter extends StatisticsFragment.RowsAdapter {
        RowAdapter() {
            // Passes the very list that onSuccess refreshes, so notifyDataSetChanged is enough to
            // redraw.
            super(rows);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates only when there is no recycled row; both texts are set on every bind.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_attendance_namevalue_item, parent, false);
            }
            JSONObject row = rows.get(position);
            ((TextView) view.findViewById(R.id.name_tx)).setText(row.getString("name"));
            ((TextView) view.findViewById(R.id.count_tx)).setText(row.getString("value"));
            return view;
        }
    }
}
