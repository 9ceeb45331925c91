/*
 * Fetches the node's sign records in one request and shows them in a plain ListView through
 * SignWorkerListAdapter. The reply groups records under rows, each with its own chilRows, and
 * onSuccess flattens every group into mList in order, so no group headings appear. mList is shared
 * with the adapter and rebuilt in place after each successful reply. Only the first page of
 * Config.pageSize records is asked for, with an empty signDate.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.SignWorkerListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourListEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The worker sign-in tab of a node: its sign records, loaded as SignManhourListActivity loads them
 * (workerSign.ashx list, v=2, by cspid), one row per record. Argument: cspId.
 */
public class SignManhourDetailsFragment extends SingleBaseFragment {
    private int cspId;
    /**
     * Kept as the same instance the adapter was given; replacing it would cut the adapter off from
     * later updates.
     */
    private ArrayList<SignManhourListEntity> mList = new ArrayList<>();
    private SignWorkerListAdapter mAdapter;
    private TextView hintTx;

    public static SignManhourDetailsFragment newInstance(int cspId) {
        SignManhourDetailsFragment fragment = new SignManhourDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("cspId", cspId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_manhour_list_fragment, container, false);
        // With no arguments the node id falls back to 0, and the request still goes out.
        cspId = getArguments() == null ? 0 : getArguments().getInt("cspId");
        hintTx = (TextView) v.findViewById(R.id.hint_tx);
        // The shared layout also carries a RecyclerView; this tab uses the ListView, so the other
        // is hidden.
        v.findViewById(R.id.recyv).setVisibility(View.GONE);
        ListView list = (ListView) v.findViewById(R.id.list_view);
        mAdapter = new SignWorkerListAdapter(getActivity(), mList);
        list.setAdapter(mAdapter);
        executeLoad();
        return v;
    }

    @Override
    protected void executeLoad() {
        Map<String, String> params = new HashMap<>();
        // The date filter is posted as an empty string rather than left out.
        params.put("signDate", "");
        // Always page 1 with Config.pageSize items; records past the first page are not fetched.
        _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=list&v=2&cspid=" + cspId
                + "&pageIndex=1&pageSize=" + Config.pageSize, 355, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Other request codes are ignored, and so are replies that arrive after the fragment has
        // left its activity.
        if (code != 355 || getActivity() == null) return;
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(getActivity(), json.getString("msg"));
            return;
        }
        // Clearing waits for a status of 200, so an error reply leaves the old records showing.
        mList.clear();
        JSONObject data = json.getJSONObject("data");
        JSONArray group = data == null ? null : data.getJSONArray("rows");
        if (group != null) {
            for (int i = 0; i < group.size(); i++) {
                JSONArray child = group.getJSONObject(i).getJSONArray("chilRows");
                // A group without chilRows is skipped, so it adds nothing instead of failing.
                if (child == null) continue;
                for (int k = 0; k < child.size(); k++) {
                    JSONObject o = child.getJSONObject(k);
                    SignManhourListEntity e = new SignManhourListEntity();
                    e.id = o.getString("id");
                    e.exId = o.getString("exId");
                    e.img = o.getString("avatar");
                    e.name = o.getString("realName");
                    // Keys map one to one, for example avatar to img and realName to name; keys
                    // missing from a record leave their fields null.
                    e.staytime = o.getString("stayTime");
                    e.signtime = o.getString("signInTime");
                    e.signouttime = o.getString("signOutTime");
                    mList.add(e);
                }
            }
        }
        // The hint shows when no group had any child record, even if groups were present.
        hintTx.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        if (getActivity() != null) ToastUtils.showShortCenterToast(getActivity(), "网络请求失败，请稍后重试");
    }
}
