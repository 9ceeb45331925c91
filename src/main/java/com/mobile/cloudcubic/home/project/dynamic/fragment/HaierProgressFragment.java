/*
 * Loads a project's node list with request code 357 once when the view is made and again on every
 * pull-down. onSuccess rebuilds the shared lists from data.rows, copying each row and its chilRows
 * into ProgressNodeBean and ChildNode objects. It then notifies ProgressAdapter and shows the
 * empty text when nothing came back. The adapter is built over the same lists instance and gets
 * projectId when it is created, so projectId must be read from the arguments first. onFailure only
 * stops the indicators and reports the error, and the old list stays.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目进度 of the Haier edition (app pack type 13): the project's construction nodes with their
 * child nodes, as the Haier alarm details screen shows them (SelfAlarmDetailsActivity):
 * GET /haier/work_site.ashx?action=csplist&projectId=P, data.rows each with id, status, name,
 * exception, exceptionColor, chilCount, cameraCount and chilRows. Pull down reloads.
 * <p>
 * Argument: "projectId" (int).
 */
public class HaierProgressFragment extends SingleBaseFragment {

    private int projectId;
    private PullToRefreshScrollView mScrollView;
    private TextView mEmptyTx;
    /**
     * Passed once to ProgressAdapter, so this list is refilled in place and never replaced.
     */
    private final List<ProgressNodeBean> lists = new ArrayList<>();
    private ProgressAdapter mAdapter;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_haierprogress_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, projectId stays 0 and that 0 is sent in the query.
            projectId = bundle.getInt("projectId", 0);
        }
        mEmptyTx = (TextView) view.findViewById(R.id.haier_progress_empty_tx);
        RecyclerViewRelease listView = (RecyclerViewRelease) view.findViewById(R.id.haier_progress_recycler);
        // This must come after projectId is read, because the adapter receives the int's value now
        // and won't see later changes.
        mAdapter = new ProgressAdapter(getActivity(), lists, projectId);
        listView.setAdapter(mAdapter);
        // Nested scrolling is off so the list moves with the outer pull-to-refresh scroll view
        // instead of scrolling on its own.
        listView.setNestedScrollingEnabled(false);
        listView.setLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.haier_progress_scroll);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up is not enabled in PULL_FROM_START mode; if it is called anyway, the
                // spinner is cleared.
                mScrollView.onRefreshComplete();
            }
        });
        getData();
        return view;
    }

    /**
     * The list is loaded when the view is made, so becoming visible in a pager loads nothing more.
     */
    @Override
    protected void executeLoad() {
    }

    private void getData() {
        // The dialog is shown on every load, pull-down ones included, and both callbacks hide it
        // again.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/haier/work_site.ashx?action=csplist&projectId=" + projectId, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only request 357 is handled, and the indicators above are stopped first for any code.
        if (code != 357) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows msg as a toast and keeps the previous list.
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // The list is cleared only after a 200 status, so a failed reload leaves the old nodes
        // showing.
        lists.clear();
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // A missing data or rows leaves the list empty, and the empty text then shows.
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ProgressNodeBean bean = new ProgressNodeBean();
                bean.id = row.getIntValue("id");
                bean.status = row.getIntValue("status");
                bean.name = row.getString("name");
                bean.exception = row.getString("exception");
                bean.exceptionColor = row.getString("exceptionColor");
                bean.chilCount = row.getIntValue("chilCount");
                // The server's cameraCount is stored in videoCount.
                bean.videoCount = row.getIntValue("cameraCount");
                // chilRows is always a non-null list, even when the reply has no chilRows, so the
                // adapter can read its size.
                bean.chilRows = new ArrayList<>();
                JSONArray children = row.getJSONArray("chilRows");
                if (children != null) {
                    for (int j = 0; j < children.size(); j++) {
                        JSONObject child = children.getJSONObject(j);
                        ChildNode node = new ChildNode();
                        node.id = child.getIntValue("id");
                        node.name = child.getString("name");
                        node.exception = child.getString("exception");
                        node.exceptionColor = child.getString("exceptionColor");
                        node.status = child.getIntValue("status");
                        node.chilCount = child.getIntValue("chilCount");
                        // videoStatus is stored in the field spelled videoStutus.
                        node.videoStutus = child.getIntValue("videoStatus");
                        bean.chilRows.add(node);
                    }
                }
                lists.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
        // For example, a reply with rows [] gives 0 nodes, so the list is blank and the empty text
        // shows.
        mEmptyTx.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), obj);
    }
}
