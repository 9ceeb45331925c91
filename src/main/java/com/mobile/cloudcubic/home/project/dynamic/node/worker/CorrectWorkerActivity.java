/*
 * Loads the worker dispatch details for a project from the server, shows one collapsible group per
 * trade with its assigned workers, and posts the chosen workers and nodes back. onCreate sends the
 * detail request under code 355, and onSuccess routes that reply into Bind, which fills the budget
 * header and rebuilds mList. CorrectWorkerAdapter holds the same mList. The adapter starts picker
 * screens, and their results come back through onActivityResult, which first copies on-screen
 * texts into mList via _GetViewContent and then edits the matching item. Choosing a budget reloads
 * the details with the new ids, and Submit validates the input and posts it under code 20872.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorker;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorkerItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CorrectWorkerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Groups shown by the adapter; the adapter holds this same list object, so it is cleared and
     * refilled in place, never replaced.
     */
    private ArrayList<CorrectWorker> mList = new ArrayList<>();
    private CorrectWorkerAdapter mAdapter = null;
    private RecyclerView mRecyclerView;
    private TextView budgetNameTx, budgetNameHintTx, feeApplicationTx;
    private View budgetNameView;
    private int projectId;
    /**
     * Comma-joined budget ids, empty at start, so the first detail request sends an empty
     * proposeIds. Bind fills it from proposeRows, or the budget picker result sets it, and the
     * submit sends it.
     */
    private String selectIds = "";//预算单id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        budgetNameTx = (TextView) findViewById(R.id.budget_name_tx);
        budgetNameHintTx = (TextView) findViewById(R.id.budget_name_hint_tx);
        feeApplicationTx = (TextView) findViewById(R.id.fee_application_tx);
        budgetNameView = findViewById(R.id.budget_name_view);
        mRecyclerView = findViewById(R.id.recyv);
        mAdapter = new CorrectWorkerAdapter(this, mList, projectId);
        // Scrolling inside this list is turned off, so its child views stay in list order from the
        // top, which _GetViewContent relies on when it treats a child index as a list position.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });// 布局管理器。
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.item_view).setOnClickListener(this);
        findViewById(R.id.save_collection_plan_tx).setOnClickListener(this);
        // The loading dialog stays up until onSuccess or onFailure clears it.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("proposeIds", selectIds);
        // Request code 355 marks this reply in onSuccess, where it is passed to Bind.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=cspstockerdetail&projectId=" + projectId, 355, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_node_workers_correctworker_activity);
    }

    @Override
    protected String setTitleString() {
        return "工人派单";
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
        // Replies are told apart by the code given when posting: 355 for a detail load (at start
        // and after budget selection) and 20872 for the submit.
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Only status 200 counts as success; any other status shows the server's msg instead
            // of binding.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                Bind(data);
            } else {
                DialogBox.alertFins(CorrectWorkerActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                DialogBox.alertFins(CorrectWorkerActivity.this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(CorrectWorkerActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * Fills the header and rebuilds the groups from the detail JSON. When isEditPropose is 1 the
     * budget row becomes selectable and its hint is shown. Otherwise the budget names come from
     * proposeRows, but only while selectIds is still empty, so a reload keeps ids already chosen.
     * Each element of rows becomes one expanded group holding exactly one item. cspName fills
     * nodeName while nodeId stays unset here.
     */
    public void Bind(JSONObject jsonData) {
        if (jsonData != null) {
            if (jsonData.getIntValue("isEditPropose") == 1) {
                budgetNameTx.setText("关联预算");
                budgetNameTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
                budgetNameHintTx.setVisibility(View.VISIBLE);
                budgetNameView.setVisibility(View.VISIBLE);
            } else {
                budgetNameTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
                budgetNameHintTx.setVisibility(View.GONE);
                budgetNameView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(selectIds)) {
                    JSONArray proposeRows = JSON.parseArray(jsonData.getString("proposeRows"));
                    if (proposeRows != null) {
                        if (proposeRows.size() > 0) {
                            String nameStr = "";
                            // Example: rows with proposeIds 5 and 8 and names A and B give
                            // selectIds "5,8" and a two-line text "A" and "B"; null elements are
                            // skipped.
                            for (int i = 0; i < proposeRows.size(); i++) {
                                JSONObject jsonObj = proposeRows.getJSONObject(i);
                                if (jsonObj != null) {
                                    if (TextUtils.isEmpty(selectIds)) {
                                        selectIds = jsonObj.getString("proposeId");
                                        nameStr = jsonObj.getString("proposeName");
                                    } else {
                                        selectIds = selectIds + "," + jsonObj.getString("proposeId");
                                        nameStr = nameStr + "\n" + jsonObj.getString("proposeName");
                                    }
                                }
                            }
                            budgetNameTx.setText(nameStr);
                        } else {
                            // An empty proposeRows shows 无, while a missing one leaves the text as
                            // it was.
                            budgetNameTx.setText("无");
                        }
                    }
                }
            }
            feeApplicationTx.setText(jsonData.getString("memo"));
            JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
            // Clearing first makes a reload after budget selection replace the groups instead of
            // appending to them.
            mList.clear();
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject jsonObj = rows.getJSONObject(i);
                    if (jsonObj != null) {
                        CorrectWorker entity = new CorrectWorker();
                        entity.id = jsonObj.getIntValue("stockerId");
                        entity.title = "分配" + jsonObj.getString("stockerName");
                        entity.isExpanded = true;
                        CorrectWorkerItem bean = new CorrectWorkerItem();
                        bean.name = jsonObj.getString("stockerName");
                        bean.workerId = jsonObj.getString("workerId");
                        bean.workerName = jsonObj.getString("workerName");
                        bean.ysStockerId = jsonObj.getString("ysStockerId");
                        bean.ysStockerName = jsonObj.getString("ysStockerName");
                        bean.budgetAmount = jsonObj.getString("budgetAmount");
                        bean.nodeName = jsonObj.getString("cspName");
                        bean.isAdd = jsonObj.getIntValue("isAddMore");
                        bean.isApplyFee = jsonObj.getIntValue("isApplyFee");
                        entity.mList.add(bean);
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_view://关联预算
                // The budget picker opens only when the hint is visible, which Bind sets only for
                // isEditPropose 1.
                if (budgetNameHintTx.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, SelectProposedBookActivity.class);
                    intent.putExtra("selectIds", selectIds);
                    intent.putExtra("projectId", projectId);
                    // The picker's result returns under request code 341 in onActivityResult.
                    startActivityForResult(intent, 341);
                }
                break;
            case R.id.save_collection_plan_tx://提交
                // A budget is required only when the budget row is selectable.
                // _GetViewContent(true) both copies the shown texts into mList and reports whether
                // a required node is missing.
                if (TextUtils.isEmpty(selectIds) && budgetNameHintTx.getVisibility() == View.VISIBLE) {
                    ToastUtils.showShortCenterToast(this, "请选择预算");
                } else if (_GetViewContent(true)) {
                    ToastUtils.showShortCenterToast(this, "必填项不能为空");
                } else {
                    requestSubmitData();
                }
                break;
        }
    }

    /**
     * 提交数据
     */
    private void requestSubmitData() {
        // Builds two forms of the same assignments. postData joins groupId|firstWorkerId per group
        // with commas; for example, groups 3 and 7 whose first workers are 11 and empty give
        // "3|11,7|". The json array holds, per group, stockerId plus a workerRow entry for every
        // item, with null or empty ids sent as empty strings. Each group must hold at least one
        // item, since its first item is read directly.
        JSONArray mCoststructureArray = new JSONArray();
        String postData = "";
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.isEmpty(postData)) {
                postData = mList.get(i).id + "|" + (TextUtils.isEmpty(mList.get(i).mList.get(0).workerId) ? "" : mList.get(i).mList.get(0).workerId);
            } else {
                postData = postData + "," + mList.get(i).id + "|" + (TextUtils.isEmpty(mList.get(i).mList.get(0).workerId) ? "" : mList.get(i).mList.get(0).workerId);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stockerId", mList.get(i).id);
            JSONArray mCorrectArray = new JSONArray();
            for (int k = 0; k < mList.get(i).mList.size(); k++) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("workerId", TextUtils.isEmpty(mList.get(i).mList.get(k).workerId) ? "" : mList.get(i).mList.get(k).workerId);//工人id
                jsonData.put("cspidStr", TextUtils.isEmpty(mList.get(i).mList.get(k).nodeId) ? "" : mList.get(i).mList.get(k).nodeId);//节点id
                mCorrectArray.add(jsonData);
            }
            jsonObject.put("workerRow", mCorrectArray);
            mCoststructureArray.add(jsonObject);
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("json", mCoststructureArray.toString());//派单要提交的数据
        params.put("proposeIds", selectIds);//预算id
        params.put("postData", postData);
        // The reply is handled under code 20872 in onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworkpersonbatch&projectId=" + projectId, 20872, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Worker picker result started by the adapter's onClickWorker, which replaces the worker
        // of the item at position/positionChild. _GetViewContent(false) runs first so that texts
        // shown in the rows are saved into mList before notifyDataSetChanged rebinds them.
        if (requestCode == 257 && resultCode == 256) {//所属工人数据返回
            _GetViewContent(false);
            int position = data.getIntExtra("position", 0);
            int positionChild = data.getIntExtra("positionChild", 0);
            CorrectWorker entity = mList.get(position);
            CorrectWorkerItem bean = entity.mList.get(positionChild);
            bean.workerId = data.getStringExtra("addId");
            bean.workerName = data.getStringExtra("addName");
            mList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 309 && resultCode == 5414) {//所属节点数据返回
            _GetViewContent(false);
            int position = data.getIntExtra("positionId", 0);
            int positionChild = data.getIntExtra("positionChildId", 0);
            CorrectWorker entity = mList.get(position);
            CorrectWorkerItem bean = entity.mList.get(positionChild);
            bean.nodeId = data.getStringExtra("nodeId");
            bean.nodeName = data.getStringExtra("nodeName");
            mList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 341 && resultCode == 5414) {//预算单选择结果返回
            selectIds = data.getStringExtra("nodeId");
            budgetNameHintTx.setText(data.getStringExtra("nodeName"));
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("proposeIds", data.getStringExtra("nodeId"));
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=cspstockerdetail&projectId=" + projectId, 355, map, this);
        } else if (requestCode == 732 && resultCode == 10001) {//人员选择返回
            _GetViewContent(false);
            int position = data.getIntExtra("positionId", 0);
            try {
                CorrectWorker entity = mList.get(position);
                String[] addId = data.getStringExtra("addId").split(",");
                String[] addName = data.getStringExtra("addName").split(",");
                for (int i = 0; i < addId.length; i++) {
                    CorrectWorkerItem bean = new CorrectWorkerItem();
                    bean.name = entity.title;
                    bean.workerId = addId[i];
                    bean.workerName = addName[i];
                    entity.mList.add(bean);
                }
                mList.set(position, entity);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 验证数据（返回是否缺少必要项）私有方法
     */
    private boolean _GetViewContent(boolean isCheck) {
        // Visits each group's child view and its inner list, but reads inner rows only when the
        // inner view count equals the group's item count. A node is required for an item only when
        // its group holds more than one item. With isCheck true, the loop stops before the next
        // group once a missing node is found. With false, it visits every group just to copy
        // texts.
        boolean isRequired = false;
        for (int position = 0; position < mList.size(); position++) {
            if (isRequired && isCheck) {
                break;
            }
            // Child views are fetched by index and cast to the expected layout nesting (group
            // LinearLayout, header LinearLayout, RelativeLayout at index 1), so changing the item
            // layout breaks these casts.
            LinearLayout linearLayout = (LinearLayout) mRecyclerView.getChildAt(position);
            LinearLayout childLayout = (LinearLayout) linearLayout.getChildAt(0);
            RelativeLayout childRelaLayout = (RelativeLayout) childLayout.getChildAt(1);
            RecyclerView recyvPic = childRelaLayout.findViewById(R.id.recyv);//2级ListView
            for (int i = 0; i < recyvPic.getChildCount(); i++) {
                if (mList.get(position).mList.size() == recyvPic.getChildCount()) {//两个数据源大小相同
                    if (TextUtils.isEmpty(mList.get(position).mList.get(i).nodeId)
                            && mList.get(position).mList.size() != 1) {//未选节点（且不是唯一一项）
                        isRequired = true;
                    }
                    LinearLayout layout = (LinearLayout) recyvPic.getChildAt(i);
                    LinearLayout item_view = layout.findViewById(R.id.item_view);
                    LinearLayout worker_name_linear = item_view.findViewById(R.id.worker_name_linear);
                    TextView worker_name_tx = worker_name_linear.findViewById(R.id.worker_name_tx);
                    LinearLayout node_name_linear = item_view.findViewById(R.id.node_name_linear);
                    LinearLayout node_child_linear = (LinearLayout) node_name_linear.getChildAt(1);
                    TextView node_name_tx = node_child_linear.findViewById(R.id.node_name_tx);
                    CorrectWorkerItem entity = mList.get(position).mList.get(i);
                    // Copies the displayed worker and node texts back into the item, so the next
                    // rebind shows the same texts.
                    entity.workerName = worker_name_tx.getText().toString();
                    entity.nodeName = node_name_tx.getText().toString();
                    mList.get(position).mList.set(i, entity);
                }
            }
        }
        return isRequired;
    }

}
