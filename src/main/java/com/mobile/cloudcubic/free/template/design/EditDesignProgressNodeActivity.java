/*
 * Loads one design progress node by the nodeId extra, lets the user edit it, and saves or deletes
 * it on the server. onCreate binds the views and sends the detail GET with code 357, and onSuccess
 * fills the form and the fields formId, parentNodeId, status, fileStatus and isOpen from the
 * result. After that, taps and the switch change those fields. The parent node comes back as an
 * EventBus Intent from GeDesigntProgressNodeActivity, and the form choice comes back through
 * onActivityResult. The title action calls setSubmit, which validates and POSTs; delete and save
 * share request code 20872, so both end the same way in onSuccess.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
*描述：编辑设计进度节点
*/
public class EditDesignProgressNodeActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    /**
     * Sent as isworkflow. The switch sets it to 0 or 1, and the detail load sets it to the
     * server's isWorkFlow value.
     */
    private int isOpen = 0; //是否开启办理流程
    /**
     * Blocks a second edit POST while one is pending. It is cleared in onSuccess for code 20872
     * and in every onFailure.
     */
    private boolean isSubmit = false; //是否正在提交
    /**
     * Id of the node being edited, taken from the nodeId extra (0 if absent). It is used in the
     * detail, edit and delete URLs.
     */
    private int nodeid;
    private Switch mOpenMeasureSw;
    private EditText inputContact,inputTemplateName,inputProgressName,inputProgressTime;
    private LinearLayout up_node_linear,passfileLl,noPassfileLl,passLl,noPassLl;
    private TextView checkForm,mSubmitNode,checkStartDate;
    private Button mContractSaveBtn;
    private View passView,noPassView,passfileView,noPassfileView;
    /**
     * formId comes from the detail load or the form picker result, and parentNodeId from the
     * detail load or the picker event. fileStatus, 0 or 1 from the taps, is sent as isdwg.
     * templateId is passed on to the node picker.
     */
    private int formId,parentNodeId,fileStatus,templateId;
    /**
     * Set to 0 or 1 by the two option taps and sent as timetype. The detail load stores whatever
     * timetype the server returns.
     */
    private int status = 0;    //时间类型
    private RelativeLayout checkFormRela,checkStartDateRela;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered before the picker can be opened, so the returned parent node Intent reaches
        // onEventMainThread. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setOperationContent("保存");//设置选中的操作内容
        nodeid=getIntent().getIntExtra("nodeId",0);
        templateId=getIntent().getIntExtra("templateId",0);
        passLl = (LinearLayout)findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout)findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passfileLl = (LinearLayout)findViewById(R.id.pass_added_file_up);
        noPassfileLl = (LinearLayout)findViewById(R.id.no_pass_added_file_up);
        passfileView = findViewById(R.id.pass1_view);
        noPassfileView = findViewById(R.id.no_pass1_view);
        checkFormRela= (RelativeLayout) findViewById(R.id.check_process_rela);
        checkForm= (TextView)findViewById(R.id.check_process);
        checkStartDateRela= (RelativeLayout) findViewById(R.id.check_startdate_rela);
        checkStartDate= (TextView)findViewById(R.id.check_startdate);
        mOpenMeasureSw= (Switch) findViewById(R.id.createmeasure_sw);//开启办理流程
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        up_node_linear=(LinearLayout)findViewById(R.id.up_node_linear);
        up_node_linear.setOnClickListener(this);
        inputContact=(EditText)findViewById(R.id.input_progresscontent);
        inputTemplateName=(EditText)findViewById(R.id.template_name);
        // Not focusable, so a tap does not bring up the keyboard. The tap goes to onClick instead,
        // which opens the parent node picker.
        inputTemplateName.setFocusable(false);
        inputTemplateName.setOnClickListener(this);
        inputProgressName=(EditText)findViewById(R.id.progress_name);
        inputProgressTime=(EditText)findViewById(R.id.progress_time);
        mSubmitNode= (TextView) findViewById(R.id.saveandnode_btn);
        // The layout's second button is reused here as delete, and the save-and-add button is
        // hidden. Saving goes through the title action instead.
        mSubmitNode.setText("删除进度节点");
        mSubmitNode.setOnClickListener(this);
        mContractSaveBtn= (Button) findViewById(R.id.saveandadd_btn);
        mContractSaveBtn.setVisibility(View.GONE);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        passfileLl.setOnClickListener(this);
        noPassfileLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
        setLoadingDiaLog(true);
        // Detail load whose result, under code 357, fills the form and the state fields. Edits
        // made before it returns are overwritten by it.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=nodedetail&nodeid="+nodeid,357,EditDesignProgressNodeActivity.this);
    }

    //选择上级节点后回传
    public void onEventMainThread(Intent data) {
        // Only Intents with action AddProgressNode are taken, read under the key prentNodeId as
        // the picker writes it. The new parent id is sent as parentId on the next save.
        if (data.getAction().equals("AddProgressNode")) {  //添加节点
            parentNodeId=data.getIntExtra("prentNodeId",0);
            inputTemplateName.setText(data.getStringExtra("name"));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.up_node_linear:
            case R.id.template_name:
                // The extra key is tempateId to match what the picker reads. No parentId extra is
                // passed, so the picker starts from its parentId 0 branch.
                Intent templateintent=new Intent(this,GeDesigntProgressNodeActivity.class);
                templateintent.putExtra("tempateId",templateId);
                startActivity(templateintent);
                break;
            case R.id.check_startdate_rela:
                // Opens ContractView's date/time dialog for the start date view. setSubmit
                // requires that view's text and sends it as plandate.
                ContractView.showDataTimeDialog(EditDesignProgressNodeActivity.this, R.id.check_startdate, 0, 0);
                break;

            // The two time-type options act as a radio pair: each tap swaps the two dot icons and
            // sets status, 0 for the first option and 1 for the second.
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);  //选择按钮
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor); //未选择按钮
                status = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);   //选择按钮
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);   //未选择按钮
                status = 1;
                break;


            // Same radio pattern for fileStatus, which is later sent as isdwg.
            case R.id.pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);  //选择按钮
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor); //未选择按钮
                fileStatus = 0;
                break;
            case R.id.no_pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_nor);   //选择按钮
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_selector);   //未选择按钮
                fileStatus = 1;
                break;
           case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckDesignFormActivity.class);
                // Request code 1589 is matched in onActivityResult, which only takes the result
                // when the picker returns code 1848.
                this.startActivityForResult(intent,1589);
                break;
           case  R.id.saveandnode_btn: //删除进度节点
               new AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("删除后，该进度节点的设置将从模板内被清除，确定要删除该进度？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       setLoadingDiaLog(true);
                       // Delete runs only after the user confirms. It uses code 20872 like the
                       // save, so onSuccess handles both alike.
                       _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=deletenode&id="+nodeid,20872,EditDesignProgressNodeActivity.this);
                   }
               }).setNegativeButton("取消", new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                   }
               }).show();
               break;


        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Shared by delete and save. On status 200 it posts the string TemplateNode on EventBus
        // and shows the server message with alertFins; any other status shows the message with
        // alert.
        if (method==20872) {
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("TemplateNode");
                DialogBox.alertFins(EditDesignProgressNodeActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(EditDesignProgressNodeActivity.this, jsonObject.getString("msg"));
            }
        }else if (method==357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The data field arrives as a JSON string inside the response, so it is parsed a
                // second time.
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                parentNodeId=data.getIntValue("parentNodeId");
                inputTemplateName.setText(data.getString("parentNodeName"));
                inputProgressName.setText(data.getString("name"));
                checkStartDate.setText(data.getString("planStartDate"));
                inputProgressTime.setText(data.getString("day"));
                formId=data.getIntValue("designForm");
                checkForm.setText(data.getString("formName"));
                // Any timetype other than 0 selects the second option; for example, 1 and 2 both
                // light noPassView. status keeps the raw value and sends it back on save.
                status=data.getIntValue("timetype");
                if (status==0){
                    passView.setBackgroundResource(R.mipmap.icon_dot_selector);  //选择按钮
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_nor); //未选择按钮
                }else{
                    passView.setBackgroundResource(R.mipmap.icon_dot_nor);   //选择按钮
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);   //未选择按钮
                }
                // fileStatus and isOpen follow the same rule: 0 picks the first dot or an
                // unchecked switch, and any other value picks the second dot or a checked switch.
                fileStatus=data.getIntValue("isDwg");
                if (fileStatus==0){
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);  //选择按钮
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor); //未选择按钮
                }else{
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_nor);   //选择按钮
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_selector);   //未选择按钮
                }
                isOpen=data.getIntValue("isWorkFlow");
                if (isOpen==0){
                    mOpenMeasureSw.setChecked(false);
                }else{
                    // setChecked fires onCheckedChanged when the state actually changes, and that
                    // rewrites isOpen as 0 or 1.
                    mOpenMeasureSw.setChecked(true);
                }
                inputContact.setText(data.getString("remark"));
            } else {
                // A failed detail load shows the message with alertFins, the same call used after
                // a successful delete or save.
                DialogBox.alertFins(EditDesignProgressNodeActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // Both branches call the same handler. Resetting isSubmit here lets the user retry a
        // failed save.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (method == 20840) {
            Config.setRequestFailure(EditDesignProgressNodeActivity.this, error);
        } else {
            Config.setRequestFailure(EditDesignProgressNodeActivity.this, error);
        }
    }

    /**
     * 创建视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_design_createdtemplateprogress_activity);
    }
    /**
     * 设置标题
     *
     * @return 标题
     */
    @Override
    protected String setTitleString() {
        return "编辑设计进度节点";
    }
    /**
     * 返回按钮事件
     *
     * @param v 控件
     */
    @Override
    protected void onBackClick(View v) {
        finish();//关闭窗口
    }
    /**
     * 操作内容
     */
    @Override
    protected void onIntentClick(View v) {
        setSubmit();
    }

    /**
     * 提交内容
     */
    private void setSubmit() {
        // Checks run in the order name, start date, estimated time. The first empty one shows a
        // toast and nothing is sent. The text is not trimmed, so a single space passes.
        if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(EditDesignProgressNodeActivity.this, "进度名称不能为空!");
        } else if (checkStartDate.getText().length() == 0) {
            ToastUtils.showShortCenterToast(EditDesignProgressNodeActivity.this, "计划开始时间不能为空!");
        } else if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(EditDesignProgressNodeActivity.this, "预计时间不能为空!");
        } else {
            // While a save is pending, another tap does nothing and shows no message.
            if (!isSubmit) {
                isSubmit = true;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("name", inputProgressName.getText().toString());
                params.put("plandate", checkStartDate.getText().toString());
                params.put("time", inputProgressTime.getText().toString());
                params.put("timetype", status + "");
                params.put("isdwg", fileStatus + "");
                params.put("isworkflow", isOpen + "");
                params.put("formId", formId + "");
                params.put("remark", inputContact.getText().toString());
                // id and parentId go in the query string and the rest in the POST body; for
                // example, nodeid 12 with parent 3 gives ...&id=12&parentId=3. parentNodeId stays
                // 0 if neither the load nor the picker set it.
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=edittemplatev1&id="+nodeid+"&parentId="+parentNodeId,20872,params,EditDesignProgressNodeActivity.this);
            }

        }
    }


    /**
     * 是否开启办理流程
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps isOpen at 0 or 1 so the save sends the switch state.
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
                // Only result code 1848 carries a form. The form id arrives under jobId and its
                // name under jobName.
                if (resultCode==1848){
                    formId=data.getIntExtra("jobId",0);
                    checkForm.setText( data.getStringExtra("jobName"));
                }
                break;
        }
    }
}
