/*
 * Keeps the plan as one in-memory list of PayPlanEntity that the adapter draws and that every
 * change goes through: the load replaces it, the add button appends, a confirmed tap removes, and
 * each change is followed by notifyDataSetChanged and updateSum. Saving serializes the whole list,
 * so the server receives the full plan rather than only the changes. Both requests share onSuccess
 * and are told apart by request code, 357 for the load and 20872 for the save.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PayPlanAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.PayPlanEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (项目)-派工-付款计划: sets the payment plan of a workers contract.
 * <p>
 * Extras: "projectId", "id" (the contract), "totalAmount" (施工总造价, a String) and, from the
 * create screen, "mSubcontractingAmount" (分包金额). The saved plan is loaded first
 * (GET mypiesingleinfodetail.ashx?action=payplan&projectId=ID) so an existing plan is edited. A
 * period is added from its name and amount (both required) with an optional remark; a tap on a
 * period removes it after a confirm. "保存" (at least one period) posts the periods as JSON under
 * "rows" to mypiesingleinfodetail.ashx?action=addpayplan&projectId=ID&id=CONTRACT; on success the
 * plan tab is told to reload ("project_workers_plan") and the screen closes.
 */
public class CreatedWorkersReceivablesPlanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both default to 0 when the extra is absent; projectId goes into the load and save URLs, id
     * only into the save URL.
     */
    private int projectId, id;
    private EditText mNameEdit, mAmountEdit, mRemarkEdit;
    private TextView mSumTx;
    /**
     * The adapter holds this same instance, so the list is only cleared and refilled, never
     * reassigned, or the adapter would keep drawing a stale list.
     */
    private final List<PayPlanEntity> mList = new ArrayList<>();
    private PayPlanAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        setOperationContent("保存");

        String total = getIntent().getStringExtra("totalAmount");
        ((TextView) findViewById(R.id.plan_total_tx)).setText(TextUtils.isEmpty(total) ? "0" : total);
        String subcontracting = getIntent().getStringExtra("mSubcontractingAmount");
        // Only the presence of the extra decides the row: an empty string still shows the 分包金额
        // row, while a screen that passes nothing hides it.
        if (subcontracting != null) {
            findViewById(R.id.plan_subcontract_linear).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.plan_subcontract_tx)).setText(subcontracting);
        } else {
            findViewById(R.id.plan_subcontract_linear).setVisibility(View.GONE);
        }
        mNameEdit = (EditText) findViewById(R.id.plan_name_edit);
        mAmountEdit = (EditText) findViewById(R.id.plan_amount_edit);
        mRemarkEdit = (EditText) findViewById(R.id.plan_remark_edit);
        mSumTx = (TextView) findViewById(R.id.plan_sum_tx);
        findViewById(R.id.plan_add_tx).setOnClickListener(this);
        ListViewScroll list = (ListViewScroll) findViewById(R.id.plan_list);
        mAdapter = new PayPlanAdapter(this, mList);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Run once before the load so 合计 shows 0 instead of staying blank while the request is
        // out.
        updateSum();

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=payplan&projectId=" + projectId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_createdreceivablesplan_activity);
    }

    @Override
    protected String setTitleString() {
        return "付款计划";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /** 保存 */
    @Override
    protected void onIntentClick(View v) {
        // An empty plan is never posted; the user must add at least one period first.
        if (mList.size() == 0) {
            ToastUtils.showShortToast(this, "请添加付款计划");
            return;
        }
        JSONArray rows = new JSONArray();
        for (PayPlanEntity entity : mList) {
            JSONObject obj = new JSONObject();
            // Periods loaded from the server keep their id, while periods added here were never
            // given one and go out with id 0.
            obj.put("id", entity.id);
            obj.put("name", entity.name);
            obj.put("amount", entity.amount);
            // A null remark, possible for loaded periods, is sent as an empty string.
            obj.put("remark", entity.remark == null ? "" : entity.remark);
            rows.add(obj);
        }
        Map<String, String> params = new HashMap<>();
        params.put("rows", rows.toJSONString());
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The plan travels as one form field holding a JSON array string, for example
        // rows=[{"id":0,"name":"第1期","amount":"5000","remark":""}].
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=addpayplan&projectId="
                + projectId + "&id=" + id, 20872, params, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plan_add_tx) {
            String name = mNameEdit.getText().toString().trim();
            String amount = mAmountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast(this, "请输入期数名称");
                return;
            }
            // A lone "." is rejected here; any other text is stored as typed, and updateSum skips
            // amounts that BigDecimal cannot read.
            if (TextUtils.isEmpty(amount) || amount.equals(".")) {
                ToastUtils.showShortToast(this, "请输入付款金额");
                return;
            }
            PayPlanEntity entity = new PayPlanEntity();
            entity.name = name;
            entity.amount = amount;
            entity.remark = mRemarkEdit.getText().toString().trim();
            mList.add(entity);
            // The inputs are cleared so the next period starts empty; the stored entity keeps its
            // own copies of the strings.
            mNameEdit.setText("");
            mAmountEdit.setText("");
            mRemarkEdit.setText("");
            mAdapter.notifyDataSetChanged();
            updateSum();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId) {
        // position is captured when the dialog opens and used by the confirm button to remove that
        // row.
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除" + mList.get(position).name + "？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        updateSum();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /** 合计: the sum of the periods' amounts. */
    private void updateSum() {
        // BigDecimal keeps decimal amounts exact, so 0.1 + 0.2 sums to 0.3 rather than a binary
        // rounding error.
        BigDecimal sum = BigDecimal.ZERO;
        for (PayPlanEntity entity : mList) {
            try {
                sum = sum.add(new BigDecimal(entity.amount));
            } catch (Exception e) {
                // an amount that is not a number adds nothing
            }
        }
        // "1000.00" plus "1000" gives 2000.00; stripTrailingZeros makes that 2E+3 and
        // toPlainString prints it as "2000".
        mSumTx.setText(sum.stripTrailingZeros().toPlainString());
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (code == 357) {
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // A reply without data keeps whatever the list already holds.
                if (data != null) {
                    mList.clear();
                    // Clearing first means a repeated load replaces the periods instead of
                    // duplicating them.
                    mList.addAll(PayPlanEntity.parse(data.getJSONArray("rows")));
                    mAdapter.notifyDataSetChanged();
                    updateSum();
                }
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            if (jsonobj.getIntValue("status") == 200) {
                // The plan tab is told to reload before the screen closes, so it shows the saved
                // periods when it returns.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_plan"}, true);
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Dismissing the dialog on failure too keeps the screen usable after a network error.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
