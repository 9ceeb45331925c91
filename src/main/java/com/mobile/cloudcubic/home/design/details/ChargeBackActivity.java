/*
 * Collects a chargeback request (amount, date, remark, an optional approval flow and up to nine
 * images) and submits it. On save, the input is checked first. The images are then uploaded under
 * request code 20840, and the upload reply is passed into submitData as the image path for the
 * form POST under code 20872. If the server answers 801, the activity stores isRangePerson and a
 * node id in shared preferences, then runs the upload and submit again, this time through
 * SelectNodeReviewerManager. The isSubmit flag stops a second submission while one is in flight;
 * it is cleared on a reply or a failure.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChargeBackActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Picks the approval-flow type sent to CheckProcessActivity and is sent to the server as type
     * minus one. A value of 1 makes a successful save refresh the project receivables tab; any
     * other value refreshes the design contract details.
     */
    private int type;
    private int toPayForId;//待收款id

    private EditText downPayment;//定金/退款
    private EditText inputContact;//单据内容
    private TextView checkProcess;//审批流程
    private TextView checkTime;//退单日期

    private RelativeLayout checkProcessRela;
    private RelativeLayout checkTimeRela;
    private ImageSelectView mSelectView;

    /**
     * Set before an upload starts and cleared when the final reply or a failure arrives, so
     * repeated taps on save do not send duplicate requests.
     */
    private boolean isSubmit;
    private int projectId;
    /**
     * Stays 0 until a flow is returned from CheckProcessActivity; it is sent as flowid either way.
     */
    private int processId;
    /**
     * When 1, a flow must be chosen before saving; when 0, the flow row is hidden and processId
     * stays 0.
     */
    private int isChonseDJTDFlow;
    /**
     * Set only from an 801 reply and read by the next submitData call, which resets it to 0 so it
     * applies to one submission only.
     */
    private int isRangePerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, so a missing id is sent to the server as id=0.
        toPayForId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        isChonseDJTDFlow = getIntent().getIntExtra("isChonseDJTDFlow", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        setOperationContent("保存");
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        checkTimeRela = (RelativeLayout) findViewById(R.id.check_time_rela);
        checkTime = (TextView) findViewById(R.id.check_time);
        checkTimeRela.setOnClickListener(this);

        downPayment = (EditText) findViewById(R.id.down_payment);
        inputContact = (EditText) findViewById(R.id.input_letterocontent);


        if (isChonseDJTDFlow == 0){//不选择审批控制隐藏
            checkProcessRela.setVisibility(View.GONE);
        }

        mSelectView = (ImageSelectView) this.findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);

        // The selector opens with the current picks preselected, so reopening it edits the
        // existing set instead of starting empty; its result comes back under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ChargeBackActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 最小图片尺寸
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示拍摄图片的按钮
                intent.putExtra("selector_show_camera", true);
                // 设置初始选中的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargeback_activity);
    }

    @Override
    protected String setTitleString() {
        return "退单";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The checks run in this order and stop at the first failure: flow chosen (only when
        // required), amount not empty, amount not zero, date chosen.
        if (isChonseDJTDFlow == 1 && (processId == 0)){
            ToastUtils.showShortCenterToast(this, "请选择审批流程");
            return;
        }
        if (downPayment.getText().length() == 0){
            ToastUtils.showShortCenterToast(this, "退单金额不能为空！");
            return;
        }
        try {
            // A parsed zero such as "0.00" is rejected. Text that does not parse goes to the catch
            // below, and validation carries on to the date check.
            if (Double.valueOf(downPayment.getText().toString()) == 0){
                ToastUtils.showShortCenterToast(this, "请输入退单金额");
                return;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(checkTime.getText().toString())){
            ToastUtils.showShortCenterToast(this, "请选择退单日期");
            return;
        }
        // The upload runs even with no images selected. Its reply string always arrives in
        // onSuccess under 20840 and becomes the image path for the form.
        if (!isSubmit) {
            isSubmit = true;
            setLoadingDiaLog(true);
            if (mSelectView.getResults().size() > 0)
                setLoadingContent("上传图片中");
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }

    }

    //处理返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 and 293 are the request and result codes paired with CheckProcessActivity; the
        // returned name is only shown, while processId is what gets submitted.
        if (requestCode == 291 && resultCode == 293){
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
        else if (requestCode == 732 && resultCode == RESULT_OK){
                // Replaces the whole selection with the selector's result, including images that
                // were deselected there.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
        }
    }

    //提交审核
    private void submitData(String imagePath){
        // Called only from onSuccess after the upload, with the upload reply as imagePath.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("date", checkTime.getText().toString());
        params.put("money", downPayment.getText().toString());
        params.put("remark", inputContact.getText().toString());
        // An empty upload reply means there are no images, so the path parameter is left out
        // entirely.
        if (!imagePath.equals("")){
            params.put("path", imagePath);
        }
        // After an 801 reply, reviewer selection takes over the same URL, parameters and request
        // code 20872. The loading dialog is closed and isSubmit cleared first, because the manager
        // now drives the request.
        if (isRangePerson == 1){
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 5).getView("/mobileHandle/designphase/letterInfoHandle.ashx?action=addreturninfo&id=" + toPayForId + "&flowid=" + processId + "&type="+ (type - 1), params, 20872);
        }
        else {
            // The URL sends type minus one; for example, type 1 sends type=0 and type 10 sends
            // type=9.
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=addreturninfo&id=" + toPayForId + "&flowid=" + processId + "&type=" + (type - 1), 20872, params, this);
        }
        // Resetting here means a later save uses the plain POST unless the server answers 801
        // again.
        isRangePerson = 0;
    }

    @Override
    public void onSuccess(String result, int code) {
        // 20840 marks a finished image upload, which leads straight into the form submission.
        if (code == 20840)
            submitData(result);
        else if (code == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Status 200 means the chargeback was saved. A broadcast refreshes the screen that
            // opened this one, and alertFins reports the server message.
            if (jsonObject.getIntValue("status") == 200) {
                if (type == 1) {
                    //项目详情收款选项卡
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor"}, true);
                } else {
                    //退单 设计合同退单
                    BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                }
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }else if (jsonObject.getIntValue("status") == 801){
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                if (!isSubmit) {
                    isSubmit = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Clearing the flag and the dialog lets the user retry the save after any failed request.
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.check_time_rela:
                Calendar c = Calendar.getInstance();
                android.app.DatePickerDialog d1 = new android.app.DatePickerDialog(this,
                        R.style.DatePickerDialog,
                        new android.app.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                // The month index is zero-based, so 1 is added; parts are not
                                // zero-padded, so single-digit months and days stay one digit.
                                checkTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        },
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                // Blocks keyboard focus inside the picker, so values can only be changed by
                // scrolling.
                d1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                d1.show();
                break;
            case R.id.check_process_rela:
                intent = new Intent(this, CheckProcessActivity.class);
                // Maps this screen's type to the flow type CheckProcessActivity expects; a type
                // not listed sends no type extra, only projectId.
                if (type == 1)
                    intent.putExtra("type", 16);
                else if (type == 2)
                    intent.putExtra("type", 17);
                else if (type == 3)
                    intent.putExtra("type", 24);
                else if (type == 9)
                    intent.putExtra("type", 34);
                else if (type == 10)
                    intent.putExtra("type", 35);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent,291);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id stored by an 801 reply, so it does not carry over to a later
        // chargeback screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}
