package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.home.customer.bid.project.BidSubmitApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择前置审批: before an approval whose flow needs a front approval is filled in, the user picks
 * one of the approvals they started of the front flow; its id goes with the new approval as
 * frontworkid.
 * <p>
 * Intent: "frontId" (the front flow, isFrontWork), "fromId" (the flow type, a String) and "id"
 * (the form id, an int) of the approval to start, "title", "tabIndex", and whatever the approval
 * form needs passed through ("workflowType", "processId", "name", "content", "isbzj",
 * "projectId", the sign-card times...).
 * <p>
 * Loads the approvals the user started, as the 我发起的 tab does: POST
 * /mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&amp;type=Android&amp;tabIndex=2
 * &amp;pageindex=..&amp;pageSize=20 with formids = frontId (and empty starttime, endtime, keyWord;
 * isFromMain 0); data.rows: id, workName, remarks, time. Pull down reloads, pull up adds a page.
 * <p>
 * Tapping one opens the approval form (BidSubmitApprovalProcessActivity when "isbzj" is 1,
 * otherwise ApprovalProcessActivity) with all the extras it was given, except that "id" carries
 * the flow type (fromId) and "fromId" the form id, as that form reads them, and "frontId" the
 * picked approval's id; then it closes.
 */
public class ChoiseFrontApprovalActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private final ArrayList<Approval> approvals = new ArrayList<>();
    private int frontId;
    private int pageIndex = 1;

    private PullToRefreshScrollView scrollView;
    private TextView emptyTx;
    private ApprovalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        frontId = getIntent().getIntExtra("frontId", 0);
        emptyTx = (TextView) findViewById(R.id.choise_front_empty_tx);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.choise_front_scroll);
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, true);
        scrollView.setOnRefreshListener(this);
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.choise_front_list);
        adapter = new ApprovalAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        load();
    }

    private void load() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("starttime", "");
        params.put("endtime", "");
        params.put("keyWord", "");
        params.put("formids", frontId + "");
        params.put("isFromMain", "0");
        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=2&pageindex="
                + pageIndex + "&pageSize=" + Config.pageSize, 355, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (pageIndex == 1) {
            approvals.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row == null) {
                    continue;
                }
                Approval approval = new Approval();
                approval.id = row.getIntValue("id");
                approval.name = row.getString("workName");
                approval.content = row.getString("remarks");
                approval.time = row.getString("time");
                approvals.add(approval);
            }
        }
        emptyTx.setVisibility(approvals.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        load();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex++;
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (getIntent().getIntExtra("isbzj", 0) == 1) {
            intent.setClass(this, BidSubmitApprovalProcessActivity.class);
        } else {
            intent.setClass(this, ApprovalProcessActivity.class);
        }
        Object flowType = getIntent().getExtras() == null ? null : getIntent().getExtras().get("fromId");
        Object formId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        intent.putExtra("id", flowType == null ? "" : String.valueOf(flowType));
        intent.putExtra("fromId", toInt(formId));
        intent.putExtra("frontId", approvals.get(position).id);
        startActivity(intent);
        finish();
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choisefrontapproval_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择前置审批";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /** The rows: name, remarks and time of each approval. */
    private class ApprovalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return approvals.size();
        }

        @Override
        public Object getItem(int position) {
            return approvals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_process_choisefrontapproval_item, parent, false);
            }
            Approval approval = approvals.get(position);
            ((TextView) convertView.findViewById(R.id.front_name_tx)).setText(approval.name);
            ((TextView) convertView.findViewById(R.id.front_content_tx)).setText(approval.content);
            ((TextView) convertView.findViewById(R.id.front_time_tx)).setText(approval.time);
            return convertView;
        }
    }
}
