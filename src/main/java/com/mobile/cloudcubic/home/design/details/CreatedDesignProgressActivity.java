/*
 * Collects the fields of a new design progress node, checks them, and posts them to the
 * designSchemeHandle add action under request code 20872. The save button and onIntentClick send
 * the same fields and differ only in submittype. Submittype 1 clears the form for another entry.
 * Submittype 0 either offers to open the chosen design form or shows the server message. The
 * isSubmit flag blocks a second post while one is pending and is cleared in both onSuccess and
 * onFailure. The two switches feed mFlowId and mVisible. In pack type 13 the start-date row is
 * hidden and the node is labelled 可视.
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * onClick serves the date row, the two approval rows, the form row and the save button. The
 * class-level onCheckedChanged is registered only on the measure switch; the visible switch has
 * its own listener.
 */
public class CreatedDesignProgressActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private int projectId;//项目ID
    private int parentId;//父项ID
    private EditText inputProgressName;//可视名称
    private TextView checkStartDate;//计划开始时间
    private EditText inputProgressTime;//预计时间
    private Button mContractSaveBtn;//保存按钮
    private TextView checkForm;//设计表单
    private LinearLayout passLl, noPassLl;//是否通过审批
    private View passView, noPassView;//是否通过按钮
    /**
     * Posted under the key "timetype", so 0 or 1 goes to the server as the selected option.
     */
    private int status = 0;//0.通过 1.不通过
    private EditText inputContact;//备注
    private int formId;//节点表单id
    private RelativeLayout checkFormRela;//选择设计表单
    /**
     * Read once from the intent. It sets the measure switch in onCreate and is used again to
     * restore the switch after a continuous-add save.
     */
    private int choiseFlow;//整套工作流 1是 0为否
    /**
     * Changed only through the measure switch listener and posted as "isworkflow". Without a
     * checked-state change it keeps its default of 0.
     */
    private int mFlowId;//是否走审批流程 1是 0为否
    private Switch mOpenMeasureSw;//是否生成量房计划
    private Switch mOpenVisibleSw;//是否开启可视
    /**
     * Inverted relative to the switch: the switch on gives 0, and the value is posted as
     * "noCustomerVisual".
     */
    private int mVisible;//是否启用客户可视 0是 1 为否
    private boolean isSubmit;//是否正在提交
    private String jdName = "进度";
    /**
     * Set to 1 by the save button and 0 by onIntentClick. It is posted as submittype and picks the
     * branch onSuccess takes.
     */
    private int isSubmitType;//是否为连续添加的提交
    private RelativeLayout checkStartDateRela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("保存");
        // All three extras default to 0 when the caller does not pass them.
        projectId = getIntent().getIntExtra("projectId", 0);
        parentId = getIntent().getIntExtra("parentId", 0);
        choiseFlow = getIntent().getIntExtra("choiseFlow", 0);
        // In pack type 13 the word 可视 replaces 进度, and it also prefixes the empty-name toast.
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            ((TextView) findViewById(R.id.progress_name_tx)).setText("可视名称");
        }
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        mOpenMeasureSw = (Switch) findViewById(R.id.createmeasure_sw);
        // The listener is attached before the switch is set from choiseFlow, so a change to
        // checked there already sets mFlowId to 1.
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        mOpenVisibleSw = (Switch) findViewById(R.id.open_user_visible_sw);
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVisible = 0;
                } else {
                    mVisible = 1;
                }
            }
        });
        // This runs after the listener is attached, so any state change sets mVisible to 0. The
        // field's default is also 0, so a new node starts customer-visible either way.
        mOpenVisibleSw.setChecked(true);
        // Even when the frame is hidden, mVisible is still posted with its current value.
        if (getIntent().getIntExtra("isShowCustomerVisualCheck", 0) == 1) {
            findViewById(R.id.open_user_visible_frame).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.open_user_visible_frame).setVisibility(View.GONE);
        }
        inputContact = (EditText) findViewById(R.id.input_progresscontent);
        inputProgressName = (EditText) findViewById(R.id.progress_name);
        inputProgressTime = (EditText) findViewById(R.id.progress_time);
        checkFormRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkForm = (TextView) findViewById(R.id.check_process);
        checkStartDateRela = (RelativeLayout) findViewById(R.id.check_startdate_rela);
        checkStartDate = (TextView) findViewById(R.id.check_startdate);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setVisibility(View.VISIBLE);
        mContractSaveBtn.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
        if (ProjectDisUtils.getAppPackType() == 13) {
            // With the row hidden, the start-date check is skipped, and "plandate" is posted with
            // whatever text the view holds.
            checkStartDateRela.setVisibility(View.GONE);
        }
        // The user cannot toggle the measure switch. Its state, and so mFlowId, comes only from
        // choiseFlow.
        mOpenMeasureSw.setClickable(false);
        mOpenMeasureSw.setEnabled(false);
        if (choiseFlow == 0) {
            mOpenMeasureSw.setChecked(false);
        } else {
            mOpenMeasureSw.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_startdate_rela:
                // The start-date TextView id is handed to the dialog helper together with two zero
                // arguments.
                ContractView.showDataTimeDialog(CreatedDesignProgressActivity.this, R.id.check_startdate, 0, 0);
                break;
            case R.id.pass_added_follow_up:
                // The two rows act as a radio pair: the icons swap and status records the choice.
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                status = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                status = 1;
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(CreatedDesignProgressActivity.this, CheckDesignFormActivity.class);
                // The result comes back through onActivityResult under 1589, which reads jobId and
                // jobName when the result code is 1848.
                startActivityForResult(intent, 1589);
                break;
            case R.id.contractsave_btn:
                // Checks run in a fixed order (name, start date, time, time limit), and only the
                // first failure is reported.
                if (inputProgressName.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(CreatedDesignProgressActivity.this, jdName + "名称不能为空!");
                    return;
                }
                if (ProjectDisUtils.getAppPackType() != 13) {
                    if (checkStartDate.getText().length() == 0) {
                        ToastUtils.showShortCenterToast(CreatedDesignProgressActivity.this, "计划开始时间不能为空!");
                        return;
                    }
                }
                if (inputProgressTime.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(CreatedDesignProgressActivity.this, "预计时间不能为空!");
                    return;
                } else {
                    if (progressTimeOverLimit()) return;
                }
                isSubmitType = 1;
                // While a post is pending, a further click is ignored without any message.
                if (!isSubmit) {
                    isSubmit = true;
                    setLoadingContent("数据提交中");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", inputProgressName.getText().toString());
                    params.put("plandate", checkStartDate.getText().toString());
                    params.put("time", inputProgressTime.getText().toString());
                    params.put("timetype", status + "");
                    params.put("formId", formId + "");
                    params.put("isworkflow", mFlowId + "");
                    params.put("noCustomerVisual", mVisible + "");
                    params.put("remark", inputContact.getText().toString());
                    setLoadingDiaLog(true);
                    // The response is matched on 20872 in onSuccess.
                    _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=add&projectid=" + projectId
                            + "&submittype=" + isSubmitType + "&parentId=" + parentId, 20872, params, this);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int mothead) {
        // The loading dialog is dismissed for every request code, before the code is compared.
        setLoadingDiaLog(false);
        if (mothead == 20872) {
            // Clearing the flag here allows another save, including after a non-200 status.
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Notifies the receivers registered under ProgressFragmentReceiver that a node was
                // added.
                BRConstants.sendBroadcastActivity(CreatedDesignProgressActivity.this, new String[]{"ProgressFragmentReceiver"}, true);
                // On a continuous add, only the name, time and remark are cleared. The start date,
                // formId and form label stay for the next entry.
                if (isSubmitType == 1) {
                    inputProgressName.setText("");
                    inputProgressTime.setText("");
                    inputContact.setText("");
                    // Resets the approval choice to pass. When status is already 0 the icons
                    // already match, so nothing is done.
                    if (status == 1) {
                        passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                        noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                        status = 0;
                    }
                    // The switch goes back to the state given by choiseFlow. setChecked only fires
                    // the listener on a change, so mFlowId is also set explicitly.
                    mOpenMeasureSw.setChecked(choiseFlow != 0);
                    mFlowId = choiseFlow == 0 ? 0 : 1;
                    ToastUtils.showShortCenterToast(CreatedDesignProgressActivity.this, jsonObject.getString("msg"));
                } else {
                    // formId is above 0 only after a form was picked in onActivityResult.
                    // Otherwise it keeps its default of 0.
                    if (formId > 0) {
                        Intent intent = new Intent(CreatedDesignProgressActivity.this, ProgressApprovalProcessNewActivity.class);
                        intent.putExtra("id", formId + "");
                        // The dsItemId of the newly created node comes from the response and is
                        // passed to the form screen.
                        intent.putExtra("itemId", jsonObject.getIntValue("dsItemId"));
                        intent.putExtra("title", checkForm.getText().toString());
                        intent.putExtra("currentState", 1);
                        // The dialog cannot be dismissed by back or by touching outside it. Both
                        // buttons end with finish(), and the positive one first opens the form
                        // screen.
                        new AlertDialog(CreatedDesignProgressActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg(jsonObject.getString("msg") + "\n您刚才选择了设计表单，是否现在去填写")
                                .setCancelable(false)
                                .setNegativeButton("暂不填写", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).setPositiveButton("去填写", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(intent);
                                finish();
                            }
                        }).show();
                    } else {
                        DialogBox.alertFins(CreatedDesignProgressActivity.this, jsonObject.getString("msg"));
                    }
                }
            } else {
                // On a non-200 status the activity stays open with every field intact, so the user
                // can correct the input and save again.
                DialogBox.alert(CreatedDesignProgressActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int mothead) {
        // Resetting the flag lets the user retry after a network failure. Both branches report the
        // failure the same way.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (mothead == 20840) {
            Config.setRequestFailure(CreatedDesignProgressActivity.this, result);
        } else {
            Config.setRequestFailure(CreatedDesignProgressActivity.this, result);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_createddesignprogress_activity);
    }

    @Override
    protected String setTitleString() {
        // The title follows the same pack-type-13 switch as the labels in onCreate.
        return ProjectDisUtils.getAppPackType() == 13 ? "新增设计可视节点" : "创建设计进度";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // This repeats the save button's checks and parameters but sends submittype 0. onSuccess
        // then shows a dialog and closes the activity instead of clearing the form.
        if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(CreatedDesignProgressActivity.this, jdName + "名称不能为空!");
            return;
        }
        if (ProjectDisUtils.getAppPackType() != 13) {
            if (checkStartDate.getText().length() == 0) {
                ToastUtils.showShortCenterToast(CreatedDesignProgressActivity.this, "计划开始时间不能为空!");
                return;
            }
        }
        if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(CreatedDesignProgressActivity.this, "预计时间不能为空!");
            return;
        }
        if (progressTimeOverLimit()) return;
        // Set before the isSubmit check, the same as on the save button.
        isSubmitType = 0;
        if (!isSubmit) {
            isSubmit = true;
            setLoadingContent("数据提交中");
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", inputProgressName.getText().toString());
            params.put("plandate", checkStartDate.getText().toString());
            params.put("time", inputProgressTime.getText().toString());
            params.put("timetype", status + "");
            params.put("formId", formId + "");
            params.put("isworkflow", mFlowId + "");
            params.put("noCustomerVisual", mVisible + "");
            params.put("remark", inputContact.getText().toString());
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=add&projectid=" + projectId
                    + "&submittype=" + isSubmitType + "&parentId=" + parentId, 20872, params, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both branches store a form id in formId and show its name in checkForm. They read
            // different extra keys for the two request and result code pairs.
            case 291:
                if (resultCode == 293) {
                    formId = data.getIntExtra("processId", 0);
                    checkForm.setText(data.getStringExtra("name"));
                }
                break;
            case 1589:
                if (resultCode == 1848) {
                    formId = data.getIntExtra("jobId", 0);
                    checkForm.setText(data.getStringExtra("jobName"));
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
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
            // For example, "1001" shows the alert and returns true, while "1000" or "-5" return
            // false. Empty text never arrives here because both callers check the length first.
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
