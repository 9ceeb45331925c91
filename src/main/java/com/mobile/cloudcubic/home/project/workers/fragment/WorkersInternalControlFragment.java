/*
 * Holds the rows as plain String arrays in a list shared with the nested ControlAdapter, so each
 * reply clears and refills that list and then notifies the adapter. The first load runs when the
 * view is built and a pull from the top repeats the same request; both paths end in onSuccess or
 * onFailure, which hide the loading dialog and end the refresh indicator. A failed status returns
 * before the list is cleared, so the previous rows stay on screen.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * (项目)-派工-内控设置: the workers contract's internal-control quotas, one row per item with its
 * quota, what is used and what is left.
 * <p>
 * Loads GET /mobileHandle/myproject/mypiesingleinfodetail.ashx?action=internalcontrol&projectId=ID
 * (data.rows of name, quota, used, balance). Pull down reloads.
 */
public class WorkersInternalControlFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private int projectId;
    private PullToRefreshScrollView mScrollView;
    /**
     * Each entry is a four-slot array in the fixed order name, quota, used, balance;
     * ControlAdapter reads the slots by index, so the order here and there must match.
     */
    private final List<String[]> mRows = new ArrayList<>();
    private ControlAdapter mAdapter;

    /**
     * projectId travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static WorkersInternalControlFragment newInstance(int projectId) {
        WorkersInternalControlFragment fragment = new WorkersInternalControlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_workers_internalcontrol_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments projectId stays 0 and the request is sent for project 0.
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
        }
        ListViewScroll list = (ListViewScroll) view.findViewById(R.id.control_list);
        mAdapter = new ControlAdapter(getActivity(), mRows);
        list.setAdapter(mAdapter);
        // Installs the list's empty view so a project without quotas shows that instead of a blank
        // area.
        ScrollConstants.setListViewEmpty(list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.control_scroll);
        // Only pulling from the top is enabled, since the whole list comes in one reply and there
        // is no further page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(this);
        // Loads at once while the view is built; executeLoad below is left empty so the load does
        // not run twice.
        getData();
        return view;
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=internalcontrol&projectId=" + projectId, 357, this);
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only ends the indicator, since there is nothing more to load.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The indicator is ended before the code check so that no reply can leave it spinning.
        mScrollView.onRefreshComplete();
        if (code != 357) {
            return;
        }
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // Returning here, before the clear, keeps the rows of the last successful load.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            return;
        }
        // Cleared only after a good status, so a reply whose data or rows are missing empties the
        // list rather than keeping old rows.
        mRows.clear();
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj != null) {
                    // A row without, say, "used" stores null in slot 2, which the adapter shows as
                    // 0.
                    mRows.add(new String[]{obj.getString("name"), obj.getString("quota"),
                            obj.getString("used"), obj.getString("balance")});
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    /** name, quota, used, balance a row. */
    static class ControlAdapter extends BaseAdapter {
        private final Context context;
        private final List<String[]> rows;

        ControlAdapter(Context context, List<String[]> rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // Not null-checked because it is the fragment's final list, which is never null.
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused and every text is rewritten, so nothing from the
                // previous row remains.
                convertView = LayoutInflater.from(context).inflate(R.layout.home_project_workers_internalcontrol_item, parent, false);
            }
            String[] row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.control_name_tx)).setText(row[0]);
            ((TextView) convertView.findViewById(R.id.control_quota_tx)).setText("额度：" + nullToZero(row[1]));
            ((TextView) convertView.findViewById(R.id.control_used_tx)).setText("已用：" + nullToZero(row[2]));
            ((TextView) convertView.findViewById(R.id.control_balance_tx)).setText("可用：" + nullToZero(row[3]));
            return convertView;
        }

        /**
         * A missing figure prints as 0, for example a row without quota shows "额度：0".
         */
        private static String nullToZero(String s) {
            return s == null ? "0" : s;
        }
    }
}
