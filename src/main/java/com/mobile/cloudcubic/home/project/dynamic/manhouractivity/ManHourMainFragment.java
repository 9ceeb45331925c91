/*
 * Loads the node's work-hour rows once its view is built and shows them in a RecyclerView through
 * WorkerManHourRecyclerAdapter. executeLoad sends request code 355, and onSuccess rebuilds mList
 * in place from data.rows and notifies the adapter, which holds the same list. A row tap comes
 * back through the WorkManHour callback as an index into mList. newInstance and withArgs store
 * cspId and projectId as arguments, and withArgs is generic so subclasses get the same arguments.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.WorkerManHourRecyclerAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The man-hours tab of a node: the work hours booked on it (worker, trade, date, hours, unit price,
 * amount), from workPersonHourHandler.ashx (the handler the man-hour screens use); a row opens
 * WorkerHourDetailActivity. Arguments: cspId (the node), projectId.
 */
public class ManHourMainFragment extends SingleBaseFragment implements WorkerManHourRecyclerAdapter.WorkManHour {
    /**
     * Protected so subclasses can use the node and project ids; both stay 0 when no arguments were
     * set.
     */
    protected int cspId, projectId;
    /**
     * Shared by reference with mAdapter; it is cleared and refilled rather than replaced,
     * otherwise the adapter would keep showing the old list.
     */
    private List<WrokerHourBeans> mList = new ArrayList<>();
    private WorkerManHourRecyclerAdapter mAdapter;
    private TextView hintTx;

    public static ManHourMainFragment newInstance(int cspId, int projectId) {
        return withArgs(new ManHourMainFragment(), cspId, projectId);
    }

    /**
     * Returns the same fragment it was given, typed as F, so a subclass made with new is set up
     * without a cast.
     */
    protected static <F extends ManHourMainFragment> F withArgs(F fragment, int cspId, int projectId) {
        Bundle args = new Bundle();
        args.putInt("cspId", cspId);
        args.putInt("projectId", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_manhour_list_fragment, container, false);
        if (getArguments() != null) {
            cspId = getArguments().getInt("cspId");
            projectId = getArguments().getInt("projectId");
        }
        hintTx = (TextView) v.findViewById(R.id.hint_tx);
        // The layout holds both a ListView and a RecyclerView; this tab uses only the
        // RecyclerView, so the other is hidden.
        v.findViewById(R.id.list_view).setVisibility(View.GONE);
        RecyclerView recyv = (RecyclerView) v.findViewById(R.id.recyv);
        recyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new WorkerManHourRecyclerAdapter(getActivity(), mList);
        mAdapter.setWorkManHour(this);
        recyv.setAdapter(mAdapter);
        // The load starts only after the adapter is attached and hintTx is found, so the reply
        // handled in onSuccess always has both.
        executeLoad();
        return v;
    }

    @Override
    protected void executeLoad() {
        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=workhourlist&id=" + cspId
                + "&projectid=" + projectId, 355, this);
    }

    @Override
    public void onClick(int index) {
        // targetId and id both carry the row's id; the index matches mList because the adapter was
        // built on this same list.
        startActivity(new Intent(getActivity(), WorkerHourDetailActivity.class)
                .putExtra("targetId", mList.get(index).id).putExtra("projectId", projectId).putExtra("id", mList.get(index).id));
    }

    @Override
    public void onSuccess(String result, int code) {
        // Other request codes are ignored, and so are replies that arrive after the fragment has
        // left its activity, since the toast needs it.
        if (code != 355 || getActivity() == null) return;
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(getActivity(), json.getString("msg"));
            return;
        }
        // The list is cleared only after a status of 200, so a failed reply keeps the previous
        // rows on screen.
        mList.clear();
        JSONObject data = json.getJSONObject("data");
        // A missing data or rows object gives an empty list and shows the hint instead of failing.
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject o = rows.getJSONObject(i);
                WrokerHourBeans b = new WrokerHourBeans();
                // getIntValue gives 0 for a missing id, while missing string fields stay null.
                b.id = o.getIntValue("id");
                b.userName = o.getString("userName");
                b.stockerName = o.getString("stockerName");
                b.dateTime = o.getString("dateTime");
                b.workTime = o.getString("workTime");
                b.unitPrice = o.getString("unitPrice");
                b.totalPrice = o.getString("totalPrice");
                mList.add(b);
            }
        }
        // For example, zero rows show hintTx over an empty list, and one or more rows hide it.
        hintTx.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        if (getActivity() != null) ToastUtils.showShortCenterToast(getActivity(), "网络请求失败，请稍后重试");
    }
}
