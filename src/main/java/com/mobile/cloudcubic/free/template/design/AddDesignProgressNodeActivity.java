/*
 * Lets the user add one node to an existing design progress template and send it to the server.
 * The template id, its name and a starting parent node id come from the launching Intent. The
 * parent can then be replaced by an EventBus Intent that is posted after the user picks a node on
 * GeDesigntProgressNodeActivity, and a form can be picked through CheckDesignFormActivity's
 * result. The radio-style rows, the workflow switch and the form picker only write into int
 * fields. setSubmit reads those fields and the text inputs and builds one POST tagged 20872, and
 * onSuccess then either clears the inputs or shows the server message, depending on submitType.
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
 * 设计进度模板--添加设计进度节点
 * */
public class AddDesignProgressNodeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    //追加进度，是
    private LinearLayout passLl;
    //追加进度，否
    private LinearLayout noPassLl;
    //选中状态图标
    private View passView;
    /**
     * onClick and the post-save reset always set both backgrounds together, so exactly one dot of
     * the pair marks the current status.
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
    private int status = 0 , fileStatus;
    //提交，防止多次提交
    private boolean isSubmit;
    private EditText inputContact,inputProgressName,inputProgressTime,inputTemplateName;
    //选择上级节点
    private LinearLayout up_node_linear;
    //开启工作流
    private int isOpen = 0;
    //提交
    private Button mContractSaveBtn;
    //父节点ID,模板id
    private int parentNodeId,templateid;
    private String templateName;
    private TextView mSubmitNode;
    /**
     * Set to 1 by the title-bar save and to 2 by the bottom button. onSuccess uses it to choose
     * between showing the server message and clearing the inputs.
     */
    private int submitType = 0;
    /**
     * Stays 0 until a form is returned, so the request carries "0" when no form was picked.
     */
    private int formId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the parent node choice; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        setOperationContent("保存");
        // A missing int extra falls back to 0.
        parentNodeId=getIntent().getIntExtra("parentNodeId", 0);
        templateid=getIntent().getIntExtra("templateid", 0);
        templateName=getIntent().getStringExtra("templateName");
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passfileLl = (LinearLayout) findViewById(R.id.pass_added_file_up);
        noPassfileLl = (LinearLayout) findViewById(R.id.no_pass_added_file_up);
        passfileView = findViewById(R.id.pass1_view);
        noPassfileView = findViewById(R.id.no_pass1_view);
        checkFormRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkForm = (TextView) findViewById(R.id.check_process);
        checkStartDateRela = (RelativeLayout) findViewById(R.id.check_startdate_rela);
        checkStartDate = (TextView) findViewById(R.id.check_startdate);
        mOpenMeasureSw = (Switch) findViewById(R.id.createmeasure_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        inputContact=(EditText) findViewById(R.id.input_progresscontent);
        up_node_linear=(LinearLayout) findViewById(R.id.up_node_linear);
        up_node_linear.setOnClickListener(this);
        inputTemplateName=(EditText) findViewById(R.id.template_name);
        // The template name field is read-only because it is not focusable, so a tap reaches
        // onClick and opens the parent node picker instead of the keyboard.
        inputTemplateName.setText(templateName);
        inputTemplateName.setFocusable(false);
        inputTemplateName.setOnClickListener(this);
        inputProgressName=(EditText) findViewById(R.id.progress_name);
        inputProgressTime=(EditText) findViewById(R.id.progress_time);
        mSubmitNode=(TextView) findViewById(R.id.saveandnode_btn);
        // The save-and-add-node button shares its layout with the template screen, but here it is
        // hidden and gets no listener.
        mSubmitNode.setVisibility(View.GONE);
        mContractSaveBtn = (Button) findViewById(R.id.saveandadd_btn);
        mContractSaveBtn.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        passfileLl.setOnClickListener(this);
        noPassfileLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
    }
    //选择上级节点后回传
    public void onEventMainThread(Intent data){
        // Only Intents whose action is "AddProgressNode" are used. The picked node id replaces
        // parentNodeId for the next submit, and the node name is shown in the template name field.
        // The keys "prentNodeId" and "name" must match what the sender puts in.
        if(data.getAction().equals("AddProgressNode")){
         parentNodeId=data.getIntExtra("prentNodeId", 0);
         inputTemplateName .setText(data.getStringExtra("name"));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.template_name:
            case R.id.up_node_linear:
                // Both the name field and the parent row open the picker, with parentId 0 and the
                // current templateid. Its choice comes back through onEventMainThread, not
                // onActivityResult.
                Intent templateintent=new Intent(this, GeDesigntProgressNodeActivity.class);
                templateintent.putExtra("parentId", 0);
                templateintent.putExtra("tempateId",templateid);
                startActivity(templateintent);
                break;
            case R.id.check_startdate_rela:
                // The chosen date is written into check_startdate, which setSubmit requires to be
                // non-empty.
                ContractView.showDataTimeDialog(this, R.id.check_startdate,0,0);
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
                Intent intent=new Intent(this,CheckDesignFormActivity.class);
                // Request code 1589 is matched in onActivityResult, which accepts only result code
                // 1848.
                startActivityForResult(intent, 1589);
                break;
            case  R.id.saveandadd_btn://提交保存
                // submitType 2 makes onSuccess clear the node inputs after a successful save, so
                // another node can be entered under the same parent.
                submitType = 2;
              setSubmit();
                break;
            default:break;
        }

    }
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Only responses to the add-node request, tag 20872, are handled here.
        if (tag == 20872) {
            isSubmit=false;
            JSONObject jsonObject= Utils.jsonIsTrue(result);
            // Status 200 means success. The "TemplateNode" string event is posted for other bus
            // listeners before the local UI changes.
            if(jsonObject.getIntValue("status")== 200){
                EventBus.getDefault().post("TemplateNode");
                if (submitType == 2){
                    // The reset keeps the template name, parentNodeId and the chosen form, and
                    // puts both choices back to 0 with matching dots. Unchecking the switch also
                    // sets isOpen to 0 through onCheckedChanged.
                    inputProgressName.setText("");
                    inputProgressTime.setText("");
                    checkStartDate.setText("");
                    inputContact.setText("");
                    mOpenMeasureSw.setChecked(false);
                    //追加进度，0-是，1-否;上传文件，0-是，1-否;
                    passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    status = 0;
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    fileStatus = 0;
                }
                else if (submitType == 1){
                    // A save from the title bar shows the server message with alertFins, while a
                    // non-200 status uses alert instead.
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            }else{
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        isSubmit=false;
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
        return "添加设计进度节点";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Sets submitType before validation, so that onSuccess shows the message rather than
        // clearing the inputs.
        submitType = 1;
       setSubmit();
    }
    private void setSubmit(){
        // Checks run in this order: name, planned start date, expected time. The first empty one
        // shows a toast and nothing is sent. Only length is tested, so text made of spaces passes.
        if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "进度名称不能为空!");
        } else if (checkStartDate.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "计划开始时间不能为空!");
        } else if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "预计时间不能为空!");
        } else {
            if (!isSubmit) {
                isSubmit=true;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put("templatename", inputTemplateName.getText().toString());//模版名称
                params.put("name", inputProgressName.getText().toString());//进度名称
                params.put("plandate", checkStartDate.getText().toString());//计划开始时间
                params.put("time", inputProgressTime.getText().toString());//预计时间
                // Int choices are sent as decimal strings; for example, status 1 becomes "1".
                params.put("timetype", status + "");//追加进度
                params.put("isdwg", fileStatus + "");//是否有图纸
                params.put("formId", formId + "");//表单id
                params.put("isworkflow", isOpen + "");//开启工作流
                params.put("remark", inputContact.getText().toString());//备注
                // The ids travel in the query string while the node fields go in the POST body.
                // For example, templateid 12 and parentNodeId 0 give
                // "...&templateid=12&parentId=0".
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=addtemplatenode&templateid="+templateid+"&parentId="+parentNodeId, 20872, params, this);
            }
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked){
            isOpen = 1;
        }else {
            isOpen = 0;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1589:
                // Only result code 1848 updates the form. Any other result leaves the previous
                // formId and label unchanged, and data is read only in this branch.
                if(resultCode==1848){
                    formId=data.getIntExtra("jobId", 0);
                    checkForm.setText(data.getStringExtra("jobName"));
                }
                break;
            default:break;
        }
    }
}
