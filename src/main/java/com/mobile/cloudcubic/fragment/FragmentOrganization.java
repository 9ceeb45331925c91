/*
 * Requests the department list on every load. On a 200 reply it puts data's companyName in the
 * header and its rows in the list, filling mIds and mNames alongside the row texts so all three
 * stay indexed alike. A tapped row passes that department's id and name to the organization
 * screen. Other statuses toast msg and leave the list as it was.
 */
package com.mobile.cloudcubic.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.fragment.decoration.DecorationOrganizationActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织 tab of the main screen: the company's name and its departments with their head counts; a
 * department opens in the organization screen.
 */
public class FragmentOrganization extends StartListFragment {

    private static final int LIST_CODE = 355;
    /**
     * Cleared and refilled together with the rows in onSuccess; onRowClick reads both by position.
     */
    private final List<Integer> mIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();

    @Override
    protected String title() {
        return "组织";
    }

    @Override
    protected void load() {
        HttpClientManager.getInstance().volleyRequest_GET(DecorationOrganizationActivity.DEPARTMENT_LIST, LIST_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        if (getActivity() == null) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        mIds.clear();
        mNames.clear();
        List<String> rows = new ArrayList<>();
        // With no data the header is left as it was, and the empty list shows the empty text.
        if (data != null) {
            showHeader(data.getString("companyName"));
            JSONArray list = JSON.parseArray(data.getString("rows"));
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    mIds.add(obj.getIntValue("id"));
                    mNames.add(obj.getString("name"));
                    // Example: name "Sales" with personCount 12 shows "Sales（12人）"; a missing
                    // count reads as 0.
                    rows.add(obj.getString("name") + "（" + obj.getIntValue("personCount") + "人）");
                }
            }
        }
        showRows(rows);
    }

    @Override
    protected void onRowClick(int position) {
        Bundle extras = new Bundle();
        extras.putInt("departmentId", mIds.get(position));
        extras.putString("name", mNames.get(position));
        ModuleIntents.start(getActivity(), DecorationOrganizationActivity.ORGANIZATION, mNames.get(position), 0, extras);
    }
}
