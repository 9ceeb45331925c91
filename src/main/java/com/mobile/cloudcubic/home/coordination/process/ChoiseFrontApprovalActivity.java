/*
 * Wires BasePickListActivity's list to the front-approval picker. The base drives paging and calls
 * requestList, which posts the user's started approvals filtered by the front flow; bindRow fills
 * each row and onPick builds the approval form's intent. That intent copies every incoming extra,
 * then overwrites id, fromId and frontId, so the form gets the flow type and form id under swapped
 * keys plus the picked approval. The screen finishes after starting the form, so Back from the
 * form skips the picker.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidSubmitApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;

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
 * picked approval's id; then it closes. The list itself is BasePickListActivity's.
 */
public class ChoiseFrontApprovalActivity extends BasePickListActivity {

    /**
     * These three ids tell the base class which scroll view, list and empty-state text in this
     * layout it drives.
     */
    @Override
    protected int scrollId() {
        return R.id.choise_front_scroll;
    }

    @Override
    protected int listId() {
        return R.id.choise_front_list;
    }

    @Override
    protected int emptyTextId() {
        return R.id.choise_front_empty_tx;
    }

    @Override
    protected void requestList() {
        Map<String, String> params = new HashMap<>();
        params.put("starttime", "");
        params.put("endtime", "");
        params.put("keyWord", "");
        // A missing frontId is sent as formids 0.
        params.put("formids", getIntent().getIntExtra("frontId", 0) + "");
        params.put("isFromMain", "0");
        // pageIndex is the base's page counter and the page size comes from Config; the answer
        // comes back under listCode().
        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=2&pageindex="
                + pageIndex + "&pageSize=" + Config.pageSize, listCode(), params, this);
    }

    @Override
    protected void onPick(JSONObject approval) {
        Intent intent = new Intent();
        // Extras are copied first so every pass-through value reaches the form; the puts below
        // then replace id, fromId and frontId.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (getIntent().getIntExtra("isbzj", 0) == 1) {
            intent.setClass(this, BidSubmitApprovalProcessActivity.class);
        } else {
            intent.setClass(this, ApprovalProcessActivity.class);
        }
        // Read as plain Objects so the caller's value types are not relied on: fromId always goes
        // on as a String and id as an int. For example fromId "12" and id 5 reach the form as id
        // "12" and fromId 5; a missing fromId becomes "".
        Object flowType = getIntent().getExtras() == null ? null : getIntent().getExtras().get("fromId");
        Object formId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        intent.putExtra("id", flowType == null ? "" : String.valueOf(flowType));
        intent.putExtra("fromId", toInt(formId));
        intent.putExtra("frontId", approval.getIntValue("id"));
        startActivity(intent);
        finish();
    }

    /**
     * A Number keeps its int value, null becomes 0, and anything else is turned to a String and
     * read by Utils.setInteger.
     */
    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : Utils.setInteger(String.valueOf(value));
    }

    @Override
    protected int itemLayout() {
        return R.layout.home_coordination_process_choisefrontapproval_item;
    }

    /** A row: name, remarks and time of the approval. */
    @Override
    protected void bindRow(View view, JSONObject approval) {
        ((TextView) view.findViewById(R.id.front_name_tx)).setText(approval.getString("workName"));
        ((TextView) view.findViewById(R.id.front_content_tx)).setText(approval.getString("remarks"));
        ((TextView) view.findViewById(R.id.front_time_tx)).setText(approval.getString("time"));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choisefrontapproval_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择前置审批";
    }
}
