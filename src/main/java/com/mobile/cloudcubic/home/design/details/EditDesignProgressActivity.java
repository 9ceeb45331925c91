/*
 * Edits one existing design progress entry of a project, called a visual node when the pack type
 * is 13. onCreate reads projectId and cspId from the Intent, wires the views and fetches the
 * entry's detail with request code 355, and onSuccess fills the inputs from that reply. The form
 * picker, the pass and no-pass dots and the two switches set formId, status, mFlowId and mVisible,
 * which both save paths read later. A save runs from the title-bar action (submittype 0) or the
 * save button (submittype 1). Each save validates the inputs, posts with request code 20872 and
 * uses isSubmit to block a second post until a reply or failure arrives.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.template.design.CheckDesignFormActivity;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑设计进度
 */
public class EditDesignProgressActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditText inputProgressName, inputProgressTime, inputContact;
    private Button mContractSaveBtn;
    private LinearLayout passLl, noPassLl;
    private View passView, noPassView;
    /**
     * status is sent as timetype: 0 after tapping the pass dot, 1 after the no-pass dot, or the
     * server's timeType once loaded. mFlowId follows the measure switch as 1 or 0, formId is the
     * chosen design form id, and projectId and cspId come from the Intent and default to 0.
     */
    private int status = 0, projectId, cspId, formId,
            mFlowId;
    /**
     * Set when a save post starts and cleared in onSuccess for code 20872 and in onFailure, so
     * repeated taps while a post is pending send nothing more.
     */
    private boolean isSubmit;
    private RelativeLayout checkFormRela, checkStartDateRela;
    private TextView checkForm, checkStartDate;
    private Switch mOpenMeasureSw, mOpenVisibleSw;
    /**
     * Goes into the submittype query value: 0 from the title-bar action, 1 from the save button.
     */
    private int isSubmitType;
    /**
     * Prefix of the empty-name toast, replaced by "可视" for pack type 13.
     */
    private String jdName = "进度";
    /**
     * Sent as noCustomerVisual: 0 while the visibility switch is on, 1 while it is off.
     */
    private int mVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Label of the title-bar operation, whose tap arrives in onIntentClick.
        setOperationContent("保存");
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        // Pack type 13 switches the wording to visual nodes and, further down, hides the planned
        // start date row, which the save checks then skip as well.
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            ((TextView) findViewById(R.id.progress_name_tx)).setText("可视名称");
        }
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        mOpenMeasureSw = findViewById(R.id.createmeasure_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        mOpenVisibleSw = findViewById(R.id.open_user_visible_sw);
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) mVisible = 0;
                else mVisible = 1;
            }
        });
        // Checked by default so mVisible starts at 0 until the loaded detail decides the real
        // state in onSuccess.
        mOpenVisibleSw.setChecked(true);
        inputContact = (EditText) findViewById(R.id.input_progresscontent);
        inputProgressName = (EditText) findViewById(R.id.progress_name);
        inputProgressTime = (EditText) findViewById(R.id.progress_time);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        checkFormRela = findViewById(R.id.check_process_rela);
        checkForm = findViewById(R.id.check_process);
        checkStartDateRela = findViewById(R.id.check_startdate_rela);
        checkStartDate = findViewById(R.id.check_startdate);
        mContractSaveBtn.setOnClickListener(this);
        // The button starts hidden, so the title-bar action is the save path a user reaches first;
        // onClick still handles the button.
        mContractSaveBtn.setVisibility(View.GONE);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
        if (ProjectDisUtils.getAppPackType() == 13) {
            checkStartDateRela.setVisibility(View.GONE);
        }
        setLoadingDiaLog(true);
        // The reply comes back to onSuccess under code 355; the loading dialog shown just before
        // is closed there or in onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=detail&id=" + cspId, 355, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_startdate_rela:
                // Passes R.id.check_startdate so the picked date is written into that TextView,
                // which is what the save sends as plandate.
                ContractView.showDataTimeDialog(EditDesignProgressActivity.this, R.id.check_startdate, 0, 0);
                break;
            case R.id.pass_added_follow_up:  //达标
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                status = 0;
                break;
            case R.id.no_pass_added_follow_up://未达标
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                status = 1;
                break;
            case R.id.check_process_rela:
                // The picked form returns to onActivityResult with request code 1589.
                Intent intent = new Intent(EditDesignProgressActivity.this, CheckDesignFormActivity.class);
                startActivityForResult(intent, 1589);
                break;
            case R.id.contractsave_btn:   //保存
                // Checks run in order: name, then start date (skipped for pack type 13), then
                // estimated time; the first empty one shows a toast and nothing is posted. With
                // both name and time empty, only the name toast appears.
                if (inputProgressName.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(EditDesignProgressActivity.this, jdName + "名称不能为空!");
                } else if (ProjectDisUtils.getAppPackType() != 13 && checkStartDate.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(EditDesignProgressActivity.this, "计划开始时间不能为空!");
                } else if (inputProgressTime.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(EditDesignProgressActivity.this, "预计时间不能为空!");
                } else {
                    // Runs before the isSubmit lock is taken, so a value over 1000 only shows an
                    // alert and a corrected save can still go out.
                    if (progressTimeOverLimit()) return;
                    isSubmitType = 1;
                    if (!isSubmit) {
                        isSubmit = true;
                        setLoadingContent("数据提交中");
                        Map<String, String> params = new HashMap<>();
                        params.put("name", inputProgressName.getText().toString());
                        params.put("plandate", checkStartDate.getText().toString());
                        params.put("time", inputProgressTime.getText().toString());
                        params.put("timetype", status + "");
                        params.put("workflowid", mFlowId + "");
                        params.put("formId", formId + "");
                        params.put("noCustomerVisual", mVisible + "");
                        params.put("remark", inputContact.getText().toString());
                        setLoadingDiaLog(true);
                        // id, projectid and submittype travel in the query string and the rest as
                        // form fields; this path sends the measure flag under the key workflowid.
                        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=edit&id=" + cspId + "&projectid=" + projectId + "&submittype=" + isSubmitType, 20872, params, this);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 355) {
            // A status of 200 in the parsed reply means success; any other value shows the
            // server's msg instead of filling the fields.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject jsondata = JSON.parseObject(josnobj.getString("data"));
                inputProgressName.setText(jsondata.getString("name"));
                inputProgressTime.setText(jsondata.getString("predictDate"));
                inputContact.setText(jsondata.getString("remark"));
                // Keeping formId from the detail means a save without picking a new form resends
                // the current one. mFlowId is not read from this reply, so it stays 0 until the
                // measure switch changes.
                formId = jsondata.getIntValue("designForm");
                checkForm.setText(jsondata.getString("formName"));
                checkStartDate.setText(jsondata.getString("planStartDate"));
                status = jsondata.getIntValue("timeType");
                if (jsondata.getIntValue("isShowCustomerVisualCheck") == 1) {
                    findViewById(R.id.open_user_visible_frame).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.open_user_visible_frame).setVisibility(View.GONE);
                }

                // The switch ends up in the state that matches noCustomerVisual, and mVisible
                // follows it. Example: noCustomerVisual 1 unchecks the switch, and its listener
                // sets mVisible to 1.
                if (jsondata.getIntValue("noCustomerVisual") == 1) mOpenVisibleSw.setChecked(false);
                else mOpenVisibleSw.setChecked(true);
            } else {
                DialogBox.alertFins(EditDesignProgressActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            // Cleared before the reply is parsed, so a rejected save can be retried at once.
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, the detail screen is told to refresh through the "ProgressDetails"
                // EventBus event and the ProgressFragmentReceiver broadcast before the server
                // message is shown.
                EventBus.getDefault().post("ProgressDetails");
                BRConstants.sendBroadcastActivity(EditDesignProgressActivity.this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(EditDesignProgressActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Cleared for every failed request, including the detail GET.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_createddesignprogress_activity);
    }

    @Override
    protected String setTitleString() {
        // The title text follows the same pack type 13 switch as the labels set in onCreate.
        return ProjectDisUtils.getAppPackType() == 13 ? "编辑设计可视节点" : "编辑设计进度";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Same checks, limit test and isSubmit lock as the save button, but it sends submittype 0
        // and puts the measure flag under the key isworkflow.
        if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(EditDesignProgressActivity.this, jdName + "名称不能为空!");
        } else if (ProjectDisUtils.getAppPackType() != 13 && checkStartDate.getText().length() == 0) {
            ToastUtils.showShortCenterToast(EditDesignProgressActivity.this, "计划开始时间不能为空!");
        } else if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(EditDesignProgressActivity.this, "预计时间不能为空!");
        } else {
            if (progressTimeOverLimit()) return;
            isSubmitType = 0;
            if (!isSubmit) {
                isSubmit = true;
                setLoadingContent("数据提交中");
                Map<String, String> params = new HashMap<>();
                params.put("name", inputProgressName.getText().toString());
                params.put("plandate", checkStartDate.getText().toString());
                params.put("time", inputProgressTime.getText().toString());
                params.put("timetype", status + "");
                params.put("formId", formId + "");
                params.put("isworkflow", mFlowId + "");
                params.put("noCustomerVisual", mVisible + "");
                params.put("remark", inputContact.getText().toString());
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=edit&id=" + cspId + "&projectid=" + projectId + "&submittype=" + isSubmitType, 20872, params, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result 293 sets mFlowId from processId and shows the returned name in checkForm, the
            // same TextView the form picker writes to.
            case 291:
                if (resultCode == 293) {
                    mFlowId = data.getIntExtra("processId", 0);
                    checkForm.setText(data.getStringExtra("name"));
                }
                break;
            case 1589:
                // Only result 1848 takes jobId as formId; any other result code, such as a
                // cancelled pick, leaves formId and the shown name unchanged.
                if (resultCode == 1848) {
                    formId = data.getIntExtra("jobId", 0);
                    checkForm.setText(data.getStringExtra("jobName"));
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked gives 1 and unchecked gives 0; both save paths send this value.
        if (isChecked) {
            mFlowId = 1;
        } else {
            mFlowId = 0;
        }
    }

    // Only values above 1000 stop a save (1000 itself is accepted); text that does not parse as
    // an int skips this check and is posted as typed.
    private boolean progressTimeOverLimit() {
        try {
            if (Integer.valueOf(inputProgressTime.getText().toString()) > 1000) {
                DialogBox.alert(this, "预计时间最大只允许输入1000");
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }
}
