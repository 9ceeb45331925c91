/*
 * Lets the user create a design progress template together with its first progress node in one
 * POST. The radio-style rows, the workflow switch and the form picker only write into int fields.
 * setSubmit validates the text inputs and sends everything under tag 20872, with submitType in the
 * query string. onSuccess posts a "DesignProgressTemplate" bus event and then, by submitType,
 * opens AddDesignProgressNodeActivity for the new template id and closes, clears the inputs, or
 * shows the server message. Unlike the node screen, this one registers no bus receiver and sends
 * no parent id.
 */
package com.mobile.cloudcubic.free.template.design;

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
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 设计进度模板--添加设计进度模板
 * */
public class AddDesignProgressTemplateActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    //追加进度，是
    private LinearLayout passLl;
    //追加进度，否
    private LinearLayout noPassLl;
    //选中状态图标
    private View passView;
    /**
     * Both backgrounds of a pair are always set together in onClick and in the reset, so exactly
     * one dot marks the current choice.
     */
    private View noPassView;
    //上传文件，是
    private LinearLayout passfileLl;
    //上传文件，否
    private LinearLayout noPassfileLl;
    //选中状态图标
    private View passfileView;
    private View noPassfileView;
    //选择表单
    private RelativeLayout checkFormRela;
    //选中的表单名称
    private TextView checkForm;
    //计划开始时间
    private RelativeLayout checkStartDateRela;
    private TextView checkStartDate;
    private Switch mOpenMeasureSw;
    //追加进度，0-是，1-否;上传文件，0-是，1-否;
    private int status = 0, fileStatus;
    private EditText inputContact,inputProgressName, inputProgressTime, inputTemplateName;
    //开启工作流
    private int isOpen = 0;
    //提交
    private Button mContractSaveBtn;
    //保存并添加节点
    private TextView mSubmitNode;
    //提交，防止多次提交
    private boolean isSubmit;
    //提交类型，0-直接保存模板;1-提交模板，并添加节点;2-提交保存后，继续添加下级
    private int submitType = 0;
    /**
     * Stays 0 until a form is returned, so "0" is sent when no form was picked.
     */
    private int formId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passfileLl = (LinearLayout) findViewById(R.id.pass_added_file_up);
        noPassfileLl = (LinearLayout) findViewById(R.id.no_pass_added_file_up);
        passfileView = findViewById(R.id.pass1_view);
        noPassfileView = findViewById(R.id.no_pass1_view);
        mOpenMeasureSw = (Switch) findViewById(R.id.createmeasure_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        inputContact = (EditText) findViewById(R.id.input_progresscontent);
        inputTemplateName=(EditText) findViewById(R.id.template_name);
        inputProgressName = (EditText) findViewById(R.id.progress_name);
        inputProgressTime = (EditText) findViewById(R.id.progress_time);
        checkFormRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkForm = (TextView) findViewById(R.id.check_process);
        checkStartDateRela = (RelativeLayout) findViewById(R.id.check_startdate_rela);
        checkStartDate = (TextView) findViewById(R.id.check_startdate);
        mSubmitNode = (TextView) findViewById(R.id.saveandnode_btn);
        mSubmitNode.setOnClickListener(this);
        // The button is hidden in this layout; if it is shown, its click submits with submitType
        // 1.
        mSubmitNode.setVisibility(View.GONE);
        mContractSaveBtn = (Button) findViewById(R.id.saveandadd_btn);
        // Relabels the shared layout's bottom button; its click submits with submitType 0.
        mContractSaveBtn.setText("保存");
        mContractSaveBtn.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        passfileLl.setOnClickListener(this);
        noPassfileLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_startdate_rela:
                ContractView.showDataTimeDialog(this, R.id.check_startdate, 0, 0);
                break;
            case R.id.pass_added_follow_up://追加进度，是
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                status = 0;
                break;
            case R.id.no_pass_added_follow_up://追加进度，否
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                status = 1;
                break;
            case R.id.pass_added_file_up://上传文件，是
                passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                fileStatus = 0;
                break;
            case R.id.no_pass_added_file_up://上传文件，否
                passfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                fileStatus = 1;
                break;
            case R.id.check_process_rela://选择表单
                Intent intent=new Intent(this, CheckDesignFormActivity.class);
                startActivityForResult(intent, 1589);
                break;
            case  R.id.saveandnode_btn://保存并添加节点
                submitType = 1;
                setSubmit();
                break;
            case  R.id.saveandadd_btn://提交保存
                // With submitType 0, onSuccess shows the server message with alertFins.
                submitType = 0;
                setSubmit();
                break;
            default:break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Only responses to the add-template request, tag 20872, are handled.
        if (tag == 20872) {
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Status 200 means success. The bus event is posted before any branch, so listeners
            // refresh whatever happens next.
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("DesignProgressTemplate");
                if (submitType == 2) {
                    // This reset also clears the template name, while the planned start date and
                    // the chosen form are left as they are.
                    inputTemplateName.setText("");
                    inputProgressName.setText("");
                    inputProgressTime.setText("");
                    inputContact.setText("");
                    mOpenMeasureSw.setChecked(false);
                    //追加进度，0-是，1-否;上传文件，0-是，1-否;
                    passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    status = 0;
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    fileStatus = 0;
                } else if (submitType == 1) {
                    // 保存后进入添加节点
                    Intent intentNode=new Intent(this, AddDesignProgressNodeActivity.class);
                    // The id comes from the response, not from any input. fastjson's getIntValue
                    // yields 0 if the key is absent.
                    intentNode.putExtra("templateid",jsonObject.getIntValue("templateid"));
                    intentNode.putExtra("templateName",inputTemplateName.getText().toString());
                    startActivity(intentNode);
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                    // Closing after starting the node screen means back from that screen skips
                    // this one.
                    finish();
                }else {
                    //弹出提示框
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        isSubmit = false;
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_design_createdtemplateprogress_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加设计进度模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only sets the type and sends nothing; submitting goes through setSubmit from onClick.
        submitType = 0;
    }

    private void setSubmit() {
        // Checks run in this order: template name, progress name, planned start date, expected
        // time. The first empty one shows a toast and stops the submit, and only length is tested.
        if (inputTemplateName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "模板名称不能为空!");
        } else if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "进度名称不能为空!");
        } else if (checkStartDate.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "计划开始时间不能为空!");
        } else if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "预计时间不能为空!");
        } else {
            if (!isSubmit) {
                isSubmit = true;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put("templatename", inputTemplateName.getText().toString());//模版名称
                params.put("name", inputProgressName.getText().toString());//进度名称
                params.put("plandate", checkStartDate.getText().toString());//计划开始时间
                params.put("time", inputProgressTime.getText().toString());//预计时间
                params.put("timetype", status + "");//追加进度
                params.put("isdwg", fileStatus + "");//是否有图纸
                params.put("isworkflow", isOpen + "");//开启工作流
                params.put("formId", formId + "");//表单id
                params.put("remark",inputContact.getText().toString());//备注
                // For example, submitType 0 gives "...action=addtemplate&submittype=0"; the form
                // fields go in the POST body.
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=addtemplate&submittype="+submitType, 20872, params, this);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            isOpen = 1;
        } else {
            isOpen = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1589:
                // Only result code 1848 updates formId and the label. Any other result keeps the
                // earlier choice, and data is read only here.
                if (resultCode == 1848) {
                    formId = data.getIntExtra("jobId", 0);
                    checkForm.setText(data.getStringExtra("jobName"));
                }
                break;
            default:
                break;
        }
    }
}
