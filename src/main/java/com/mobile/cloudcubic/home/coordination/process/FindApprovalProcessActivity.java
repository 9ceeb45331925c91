/*
 * Shows the chain of approval nodes for one workflow. It reads them from the workflownode endpoint
 * for the flowId extra and shows the title extra above the list. The RecyclerView adapter is built
 * once over flowList. onSuccess clears that list, then Bind refills it from data.row and notifies
 * the adapter, so the adapter and this activity must share the same list object. Pull-down repeats
 * the same request, and pull-up only closes the indicator.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalDetailsNewRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class FindApprovalProcessActivity extends BaseActivity {

    private String url;
    private PullToRefreshScrollView mScrollView;
    private ApprovalDetailsNewRecyclerAdapter adapter;
    // Shared with the adapter. It is changed in place and never reassigned, because reassigning
    // would leave the adapter showing the old list.
    private List<FlowItem> flowList = new ArrayList<FlowItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        TextView project_name = (TextView) findViewById(R.id.addreduce_project_tx);
        project_name.setText(getIntent().getStringExtra("title"));
        // flowId defaults to 0 when the caller did not supply it.
        url = "/mobilehandle/workflow/workflowhandle.ashx?action=workflownode&v=1&flowid=" + getIntent().getIntExtra("flowId", 0);
        RecyclerView mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        // 列表嵌套在下拉刷新的 ScrollView 中，禁止其自身纵向滚动
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        adapter = new ApprovalDetailsNewRecyclerAdapter(this, flowList);
        mListView.setAdapter(adapter);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down goes through the same path as the first load, so its result also lands
                // in onSuccess under code 355.
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        getData(url);
    }

    // Both the first load and pull-down call this with the url field, so every request goes to the
    // same endpoint.
    private void getData(String url) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_find_approval_activity);
    }

    @Override
    protected String setTitleString() {
        return "流程审批人";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The list is cleared only on status 200. On an error status the nodes already
                // shown remain.
                flowList.clear();
                // Bind parses the raw result again rather than reusing josnobj.
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(FindApprovalProcessActivity.this, obj);
    }

    public void Bind(String json) {

        JSONObject jsonobj = JSON.parseObject(json);

        // Reads data.row. When it is missing or empty the loop is skipped, but the notify below
        // still runs, so the cleared list shows as empty.
        JSONArray flowRows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("row"));
        if (flowRows != null && flowRows.size() > 0) {
            FlowItem entity = null;
            JSONObject object = null;
            for (int i = 0; i < flowRows.size(); i++) {
                object = JSON.parseObject(flowRows.get(i).toString());
                if (object != null) {
                    entity = new FlowItem();

                    entity.NodeName = object.getString("nodeName");
                    // getIntValue gives 0 when isCurrentNode or isAudit is absent.
                    entity.isCurrentNode = object.getIntValue("isCurrentNode");
                    entity.isAudit = object.getIntValue("isAudit");
                    entity.userName = object.getString("userName");
                    // The remark, time and image fields are given empty values (empty strings, an
                    // empty array and a count of 0) rather than left unset.
                    entity.ApprovalIdea = "";
                    entity.addtime = "";

                    JSONArray statuLabel = JSON.parseArray(object.getString("statuLabel"));
                    if (statuLabel != null) {
                        // Each label overwrites the previous one, so only the last entry's name
                        // and colours remain. With two labels, for example, the second one's
                        // values are kept.
                        for (int j = 0; j < statuLabel.size(); j++) {
                            JSONObject obj = statuLabel.getJSONObject(j);
                            entity.confirmStr = obj.getString("name");
                            entity.confirmStrcolor = obj.getString("color");
                            entity.confirmStrbgcolor = obj.getString("bgcolor");
                        }
                    }

                    entity.imagePath = new String[0];
                    entity.imgSum = 0;
                    flowList.add(entity);
                }
            }
        }

        // A full refresh is signalled because the whole list was rebuilt.
        adapter.notifyDataSetChanged();
    }
}
