/*
 * Edits an existing budget's name and remark. onCreate reads the ids from the intent and sends the
 * detail GET with request code 355; its answer fills the two fields. Either save path then goes
 * through save, which checks the name and POSTs with code 20872. Both answers arrive in the one
 * onSuccess and are told apart only by their codes, so a new request needs a code that neither
 * branch already uses. projectId and id are read once and reused in every URL, so the load and the
 * save address the same budget.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑预算: a budget's name and remark, filled from its detail as BudgetDetailsActivity loads it
 * (GET /mobileHandle/designphase/proposedBookInfoHandle.ashx?action=detail&amp;id=ID: the name in
 * receivableDeposit, remark).
 * <p>
 * Extras: "projectId", "id" (the budget) and "isChonseFlow" (ints; 1 hides "保存并提交", as on the
 * create screen). The name is required ("预算名称不能为空!"). The title bar's "保存" (submittype 0) and
 * "保存并提交" (submittype 1) POST title and remark to proposedBookInfoHandle.ashx?action=edit
 * &amp;id=ID&amp;projectid=P&amp;submittype=N; on status 200 the budget screens reload ("project_budget"
 * broadcast, "BudgetDetails" event) and this one closes with the answer's msg.
 */
public class EditBudgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputBudgetEdit, inputContact;
    /**
     * Both default to 0 when the extra is missing, and the URLs are then built with 0 rather than
     * failing locally.
     */
    private int projectId, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("保存");
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        inputBudgetEdit = (EditText) findViewById(R.id.budget_edit);
        inputContact = (EditText) findViewById(R.id.input_budgetcontent);
        Button saveBtn = (Button) findViewById(R.id.contractsave_btn);
        saveBtn.setOnClickListener(this);
        // Only the value 1 hides the button. Any other value, or a missing extra, keeps both save
        // paths.
        if (getIntent().getIntExtra("isChonseFlow", 0) == 1) {
            saveBtn.setVisibility(View.GONE);
        }
        setLoadingDiaLog(true);
        // The fields start empty and are filled only when this GET answers. A save tapped before
        // then sends whatever has been typed so far.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=detail&id=" + id, 355, this);
    }

    @Override
    public void onClick(View v) {
        // The in-layout button always saves with submittype 1, while the title bar's operation
        // (onIntentClick) saves with 0.
        if (v.getId() == R.id.contractsave_btn) {
            save(1);
        }
    }

    @Override
    protected void onIntentClick(View view) {
        save(0);
    }

    private void save(int submitType) {
        // The check uses the raw length, so a name of only spaces passes and is sent untrimmed.
        // The remark may be empty.
        if (inputBudgetEdit.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "预算名称不能为空!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", inputBudgetEdit.getText().toString());
        params.put("remark", inputContact.getText().toString());
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=edit&id=" + id + "&projectid=" + projectId
                + "&submittype=" + submitType, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A failed detail load uses alertFins, since there is nothing to edit. A failed save uses
        // alert instead and keeps the form open for another try.
        if (code == 355) {
            if (json.getIntValue("status") != 200) {
                DialogBox.alertFins(this, json.getString("msg"));
                return;
            }
            JSONObject data = JSON.parseObject(json.getString("data"));
            // When data is missing, both fields keep their current text.
            if (data != null) {
                inputBudgetEdit.setText(data.getString("receivableDeposit"));
                inputContact.setText(data.getString("remark"));
            }
        } else if (code == 20872) {
            if (json.getIntValue("status") == 200) {
                // The broadcast and the event are sent only on status 200, and before the closing
                // dialog.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_budget"}, true);
                EventBus.getDefault().post("BudgetDetails");
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failure, whichever request it belongs to, clears the loading dialog and leaves the
        // form as it was.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_editbudget_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑预算";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
}
