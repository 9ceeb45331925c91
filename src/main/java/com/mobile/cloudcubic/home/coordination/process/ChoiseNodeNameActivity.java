/*
 * Fills BasePickListActivity's hooks for the reject-node picker: requestList posts the node list
 * for the approval in the "id" extra, bindRow shows only the node name, and onPick returns the
 * chosen node to the caller through setResult and closes.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;
import com.mobile.cloudcubic.utils.Config;

import java.util.HashMap;

/**
 * 选择驳回节点: the nodes an approval can be sent back to, for a reject to a chosen node.
 * The list itself is BasePickListActivity's.
 * <p>
 * Extra: "id" (int, the approval, myworkflowid). Loads the nodes as the node picker of the
 * approval screens does: POST /mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist
 * &amp;myworkflowid=ID with its page; data.rows: id, nodeName, isRangePerson. Pull down reloads,
 * pull up adds a page.
 * <p>
 * Tapping a node hands back result 1848 with "nodeId" (int), "nodeName" and "isRangePerson" (int,
 * 1 when the next approvers of that node are chosen by hand), and closes.
 */
public class ChoiseNodeNameActivity extends BasePickListActivity {

    @Override
    protected void requestList() {
        // A missing id extra gives myworkflowid=0.
        String url = "/mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist&myworkflowid="
                + getIntent().getIntExtra("id", 0);
        // Paging goes through POST_PAGE with the base's pageIndex and Config.pageSize; no other
        // fields are posted, so the params map is empty.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, listCode(),
                new HashMap<String, String>(), this);
    }

    @Override
    protected void bindRow(View view, JSONObject row) {
        ((TextView) view.findViewById(R.id.choise_name_tx)).setText(row.getString("nodeName"));
        // The row layout has a second text line this list does not use, so it is hidden on every
        // bind.
        view.findViewById(R.id.choise_content_tx).setVisibility(View.GONE);
    }

    @Override
    protected void onPick(JSONObject node) {
        Intent intent = new Intent();
        intent.putExtra("nodeId", node.getIntValue("id"));
        intent.putExtra("nodeName", node.getString("nodeName"));
        intent.putExtra("isRangePerson", node.getIntValue("isRangePerson"));
        // The caller must match result code 1848 in onActivityResult to read the node; nodeId and
        // isRangePerson are 0 when the row lacks them.
        setResult(1848, intent);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Reuses a list layout from the design module, so the ids bindRow and the base look up
        // must exist in it.
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择驳回节点";
    }
}
