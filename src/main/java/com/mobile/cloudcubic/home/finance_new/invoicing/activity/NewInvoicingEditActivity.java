/*
 * Edits an existing invoice record (issued or received, chosen by the intent's billType) by
 * loading it from the server, letting the user change pickers, and saving it back. onCreate posts
 * GetEditInfo; its response fills the form in getDateList and then triggers a workflow check that
 * shows or hides the approval-flow row. Save runs _submit, which validates and uploads the
 * selector's images; the upload callback calls setloadpath, which builds the JSON payload and
 * posts SaveInvoice, either directly or through the node-reviewer selector. A 503 reply asks the
 * user to confirm and resubmits with confirmInvoicePop set to 1. The sumbittype flag blocks
 * repeated saves until a response or failure comes back.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Handles its own clicks, and every network response arrives in onSuccess/onFailure keyed by
 * request code: 357 load, 355 workflow check, 732 invoice types, 20840 image upload, 20872 save.
 */
public class NewInvoicingEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Submit guard. _submit sets it false before uploading, and saving stays blocked until
     * onFailure, the 20872 response, or the hand-off to the reviewer selector sets it back to
     * true.
     */
    private Boolean sumbittype=true;
    /**
     * Drives the two radio images, is sent as headerTypeId, and decides whether picking a payee
     * fills or clears the bank and header fields.
     */
    private int siteType=0;//抬头类型（0：单位，1：个人）
    private int projectId;//项目id

    private int mTaxRateId;//税率id
    private int mBillingTypeId;//开票类型id
    private int mCategoryId;//存档类型id
    private int mValidityId;//有效期id
    private int mBankId;//开户银行
    private int mPayeeId;//收款人ID
    /**
     * Starts as the intent extra "billId" (0 if absent), then is replaced by the server's "id" in
     * getDateList and sent back on save.
     */
    private int id;//开票id
    private String billId;//编号
    private String fromModule;//开票来源类型
    /**
     * Holds image URLs that Utils.mIncluteDomainUrl accepts, meaning images already on the server.
     * It is filled on load, rebuilt on each camera tap, and placed before newly picked local files
     * in onActivityResult.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();//图片

    private View passView,noPassView;
    private ImageSelectView mSelectView;//图片选择器

    private TextView checkProcess;//审批流程
    /**
     * Current flow choice. It is sent as flowId and compared with processOldId to pick which range
     * flag applies.
     */
    private int processId=0;//审批流程id
    /**
     * Loaded flow id; nothing in this class changes it after getDateList.
     */
    private int processOldId=0;//审批流程id
    /**
     * Loaded from the record and passed only to the reviewer selector.
     */
    private int myWorkFlowId;//工作流id
    /**
     * Set with msgStr from the 355 response. When flows are enabled and this is 0, _submit shows
     * msgStr and stops.
     */
    private int workFlowCount;
    private String msgStr;
    private LinearLayout checkProcessRela;
    /**
     * Range flag returned by CheckProcessActivity for a newly chosen flow.
     */
    private int isRangePerson;
    /**
     * Range flag of the flow loaded with the record.
     */
    private int isOldRangePerson;
    /**
     * Value 1 shows the approval row and makes a flow choice mandatory in _submit.
     */
    private int isChonseFlow;
    /**
     * Starts at 0 and becomes 1 only when the user answers "是" to a 503 prompt. It is sent in
     * every payload, so it stays 1 for later saves unless "否" resets it.
     */
    private int confirmInvoicePop;
    /**
     * Chooses the titles, which picker the project row opens, whether projectId or accountId is
     * sent, and the type numbers used in the workflow requests.
     */
    private int billType;//1:开发票；2:收发票

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The extra named "billId" carries the numeric record id used for the load request.
        id=getIntent().getIntExtra("billId", 0);
        billType=getIntent().getIntExtra("billType", 0);
        // Titles and hints are set only for 1 and 2, and setTitleString returns an empty string,
        // so any other value leaves no title.
        if (billType == 1){
            setTitleContent("编辑开票");
            getTextView(R.id.project_hint).setText("施工项目");
            getTextView(R.id.project_tv).setHint("请选择施工项目");
        } else if (billType == 2){
            setTitleContent("编辑收票");
            getTextView(R.id.project_hint).setText("收款人");
            getTextView(R.id.project_tv).setHint("请选择收款人");
        }

        // The number row is shown because an existing record carries an invoiceApplyNo, which
        // getDateList writes into it.
        findViewById(R.id.order_number_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.project_linear).setOnClickListener(this);
        findViewById(R.id.invoicing_date_linear).setOnClickListener(this);
        findViewById(R.id.tax_rate_linear).setOnClickListener(this);
        findViewById(R.id.billing_type_linear).setOnClickListener(this);
        findViewById(R.id.validity_linear).setOnClickListener(this);
        findViewById(R.id.category_linear).setOnClickListener(this);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);

        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        findViewById(R.id.save_btn).setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The 9-cell grid matches the 9 - pathSum cap passed to the image picker below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current results into server URLs (kept in gallPics and counted) and
                // local paths (passed as the picker's preselection). Example: 3 server URLs and 2
                // local files give a cap of 6 with those 2 preselected.
                int pathSum=0;
                gallPics.clear();
                ArrayList<String> filePath =new ArrayList<String>();
                for (int i=0;i<mSelectView.getResults().size();i++){
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                        filePath.add(mSelectView.getResults().get(i));
                    }else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewInvoicingEditActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9-pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // 732 here is an activity request code handled in onActivityResult; the network
                // request for invoice types also uses 732, but that reply arrives in onSuccess
                // instead.
                startActivityForResult(intent,732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        // Today's date is only a placeholder until getDateList writes the record's billingDate.
        getTextView(R.id.invoicing_date_tv).setText(DateTimeUtil.getCurrentDateString());
        setLoadingDiaLog(true);
        // Loading dialog stays up until the 357 reply; onSuccess then fills the form and chains
        // the 355 workflow check.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/GetEditInfo", 357,
                mapParameter(put("id", id)), this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if(requestCode == 20840){
            // Upload finished; result holds the server paths of the newly uploaded files, which
            // setloadpath appends to the payload.
            setloadpath(result);
        }else if(requestCode == 357){
            setLoadingDiaLog(false);
            getDateList(result);
            // Runs only after the record has loaded. The type is 49 for billType 1 and 50
            // otherwise.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type="+
                    (billType == 1?49:50)+"&projectid=",355,this);
        }else if(requestCode == 355){
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Only a 200 reply updates the flow fields; otherwise they keep their defaults (0 and
            // null), so _submit does not require a flow.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
            }else if (jsonobj.getIntValue("status") == 500){
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }else if(requestCode == 20872){
            setLoadingDiaLog(false);
            sumbittype=true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Notifies invoice lists through EventBus and the details screen through a
                // broadcast before closing.
                EventBus.getDefault().post("AllInvoicing");
                BRConstants.sendBroadcastActivity(this, new String[]{"invoicing_details"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor,"保存成功");
                finish();
            }else if(jsonobj.getIntValue("status") == 503){
                AlertDialog alertDia = new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg(jsonobj.getString("msg")).setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop=0;
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop=1;
                        _submit();
                    }
                });
                alertDia.show();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if(requestCode == 732){
            setLoadingDiaLog(false);
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray!=null){
                    String[] args = new String[jsonArray.size()];
                    Integer[] ids = new Integer[jsonArray.size()];
                    for (int i=0;i<jsonArray.size();i++){
                        JSONObject j = jsonArray.getJSONObject(i);
                        ids[i] = j.getIntValue("id");
                        args[i] = j.getString("name");
                    }
                    choiseSingleData(mBillingTypeId,args,ids,"请选择开票类型",this);
                }

            }else{
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request hides loading and re-enables saving, so the user can retry; both
        // branches report the error the same way.
        setLoadingDiaLog(false);
        sumbittype=true;
        if(requestCode == 20840){
            Config.setRequestFailure(this, error);
        }else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * 界面赋值
     * @param result
     */
    private void getDateList(String result){
        // A non-200 status shows the message through alertFins and leaves the form empty; on 200
        // the raw result is parsed again to read "data".
        JSONObject jsonIsTrue= Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200){
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }else {
            JSONObject jsonData= JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (jsonData!=null){
                fromModule = jsonData.getString("fromModule");
                getTextView(R.id.order_number_tx).setText(jsonData.getString("invoiceApplyNo"));//编号
                // Issued invoices show the project row when isShowKPProject is 1; received
                // invoices reuse that row for the payee, shown when isShowSPAccount is 1.
                if (billType == 1) {
                    if (jsonData.getIntValue("isShowKPProject") == 1) {//项目
                        findViewById(R.id.project_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.project_linear).setVisibility(View.GONE);
                    }
                    projectId = jsonData.getIntValue("projectId");//项目ID
                    getTextView(R.id.project_tv).setText(jsonData.getString("projectAddress"));//项目名称
                }else{
                    if (jsonData.getIntValue("isShowSPAccount") == 1) {//收款人
                        findViewById(R.id.project_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.project_linear).setVisibility(View.GONE);
                    }
                    mPayeeId = jsonData.getIntValue("accountId");
                    getTextView(R.id.project_tv).setText(jsonData.getString("accountName"));
                }

                getTextView(R.id.invoicing_source_tv).setText(jsonData.getString("invoiceSource"));//开票来源
                getTextView(R.id.current_collection_tv).setText(jsonData.getString("bencishoufukuan"));//本次收付款
                getTextView(R.id.uninvoiced_amount_tv).setText(jsonData.getString("weikaijine"));//未开票金额
                getTextView(R.id.issued_amount_tv).setText(jsonData.getString("yikaijine"));//已开票金额
                ((EditText) findViewById(R.id.input_invoiced_amount_ed)).setText(jsonData.getString("amount"));//本次开票金额

                getTextView(R.id.invoicing_date_tv).setText(jsonData.getString("billingDate"));//本次开票日期
                ((EditText) findViewById(R.id.input_amount_ed)).setText(jsonData.getString("vat"));//增值税
                getTextView(R.id.tax_rate_tv).setText(jsonData.getString("taxRate"));//税率
                ((EditText) findViewById(R.id.input_invoice_no_ed)).setText(jsonData.getString("invoiceNumber"));//发票号码

                // The type id is what _submit checks and what gets sent; the text only shows the
                // name.
                mBillingTypeId = jsonData.getIntValue("invoiceTypeId");//开票类型ID
                getTextView(R.id.billing_type_tv).setText(jsonData.getString("invoiceTypeStr"));//开票类型

                getTextView(R.id.validity_tv).setText(jsonData.getString("expirationDate"));//有效期至
                mCategoryId = jsonData.getIntValue("archiveTypeId");//存档类型ID
                getTextView(R.id.category_tv).setText(jsonData.getString("archiveTypeStr"));//存档类型
                ((EditText) findViewById(R.id.remark_added_edit)).setText(jsonData.getString("remark"));

                // Any value other than 0 shows the personal option selected, while siteType keeps
                // the server value.
                siteType = jsonData.getIntValue("headerTypeId");//抬头类型（0：单位，1：个人）
                if (siteType == 0) {
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                } else {
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                }

                ((EditText) findViewById(R.id.input_billing_header_ed)).setText(jsonData.getString("invoiceHeader"));//开票抬头
                ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText(jsonData.getString("bank"));//开户银行
                ((EditText) findViewById(R.id.input_identification_ed)).setText(jsonData.getString("taxIdentificationNumber"));//纳税人识别号
                ((EditText) findViewById(R.id.input_account_number_ed)).setText(jsonData.getString("bankAccount"));//账户号码
                ((EditText) findViewById(R.id.input_address_ed)).setText(jsonData.getString("bankAddress"));//注册地址

                // From here on the server's id replaces the intent value in the save payload.
                id = jsonData.getIntValue("id");//申请id
                billId = jsonData.getString("billId");//编号
                // Both fields take flowId, so until the user picks another flow processId equals
                // processOldId and isOldRangePerson decides reviewer selection.
                processId = jsonData.getIntValue("flowId");//工作流id
                processOldId = jsonData.getIntValue("flowId");//工作流id
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");//临时工作流id
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                checkProcess.setText(jsonData.getString("workFlowName"));//工作流名称

                // Each attachment path is converted by Utils.getImageFileUrl and added to
                // gallPics, which then becomes the selector's initial list.
                JSONArray imgpaths = JSON.parseArray(jsonData.getString("attachList"));//附件
                if (imgpaths != null) {
                    for (int j = 0; j < imgpaths.size(); j++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null) {
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_invoicing_new_invoicing_activity);
    }

    @Override
    protected String setTitleString() {
        // The visible title comes from setTitleContent in onCreate instead.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_btn://保存
                _submit();
                break;
            case R.id.pass_added_follow_up://单位
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType=0;
                break;
            case R.id.no_pass_added_follow_up://个人
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType=1;
                break;
            case R.id.check_process_rela://审批流程
                Intent intent = new Intent(NewInvoicingEditActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // Type is 44 for billType 1 and 45 otherwise; the chosen flow comes back as
                // request 296 with result 293.
                intent.putExtra("type",billType == 1?44:45);
                startActivityForResult(intent, 296);
                break;
            case R.id.project_linear://项目名称
                // The project picker returns on 357/293 with projectId and projectName. The payee
                // picker returns on 10001/256 with a Plan.
                if (billType == 1) {//开发票
                    startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class).
                            putExtra("projectId", projectId).
                            putExtra("type", 3), 357);
                } else {
                    startActivityForResult(new Intent(this, PayeePickGroupActivity.class).
                            putExtra("isMultiple", false).
                            putExtra("isJson", 1).
                            putExtra("jsonCheckTab", 1), 10001);
                }
                break;
            case R.id.invoicing_date_linear://日期
                ControlGroupUtils.showDataTimeDialog(this, R.id.invoicing_date_tv);
                break;
            case R.id.tax_rate_linear://税率
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class).putExtra("projectId", projectId).putExtra("type", 1), 356);
                break;
            case R.id.billing_type_linear://开票类型
                setLoadingDiaLog(true);
                // Invoice types are fetched on every tap, and the picker opens from the 732 branch
                // of onSuccess.
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetInvoiceType", 732, this);
                break;
            case R.id.validity_linear://有效期至
                ControlGroupUtils.showDataTimeDialog(this, R.id.validity_tv);
                break;
            case R.id.category_linear://存档类型
                // Both this and the bank branch use request code 358, so their results land in the
                // archive-type branch of onActivityResult.
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.deposit_bank_linear://开户银行
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class).putExtra("type", 5), 358);
                break;
        }
    }

    /**
     * Preselects the entry whose id equals choiseId (Integer unboxed for ==). whichPosition is a
     * one-element array so the anonymous listeners can update it. If no id matches, no item is
     * checked but the index stays 0, so pressing OK without tapping picks the first entry.
     * Example: ids {3,5,8} with choiseId 5 checks index 1.
     */
    private void choiseSingleData(int choiseId,final String[] args, final Integer[] ids, String title, Context mContext){
        int choiseIndex = -1;
        final int[] whichPosition = {0};
        for(int i=0;i<args.length;i++){
            if(ids[i] == choiseId){
                choiseIndex = i;
                whichPosition[0] = i;
            }
        }
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext).setTitle(title)
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] =which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The chosen name and id are written to the form only on OK; cancelling
                        // keeps the previous type.
                        getTextView(R.id.billing_type_tv).setText(args[whichPosition[0]]);
                        mBillingTypeId = ids[whichPosition[0]];
                    }
                }).setNegativeButton("取消",null).create();
        dialog.show();
    }

    /**
     * 提交数据
     */
    private void _submit(){
        // Checks run in order and only the first failure is shown: an amount of at most 0, no
        // invoice type, flows enabled with none available, then flows enabled with none chosen.
        if (Utils.setDouble(((EditText)findViewById(R.id.input_invoiced_amount_ed)).getText().toString())<=0){
            ToastUtils.showShortToast(this,"请输入本次开票金额");
        }else if (mBillingTypeId == 0){
            ToastUtils.showShortCenterToast(this,"请选择开票类型");
        }else if (isChonseFlow==1&&workFlowCount ==0){//单据类型启用了审批流程
            ToastUtils.showShortCenterToast(this,msgStr);
        }else if (isChonseFlow==1&&processId==0){//单据类型启用了审批流程，但没有选择
            ToastUtils.showShortToast(this,"请选择一项审批流程");
        } else {
            // While a save is in flight, further taps pass validation but send nothing.
            if (sumbittype) {
                sumbittype=false;
                // The upload runs even with an empty list, so the 20840 callback, and with it
                // setloadpath, always runs after the upload succeeds.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * 图片上传完成后组装并提交表单数据
     * @param avatars
     */
    public void setloadpath(String avatars) {
        // Builds the save payload from the form fields and stored ids, then either posts it or
        // hands it to the reviewer selector.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("confirmInvoicePop", confirmInvoicePop);
        jsonObject.put("id", id);
        jsonObject.put("billId", billId);
        jsonObject.put("fromModule",fromModule);
        // Issued invoices send projectId and received invoices send accountId, matching what the
        // project row picked.
        if (billType == 1){
            jsonObject.put("projectId", projectId);
        }else {
            jsonObject.put("accountId", mPayeeId);
        }
        // The tax rate is sent as the displayed text, not mTaxRateId.
        jsonObject.put("taxRate", getTextView(R.id.tax_rate_tv).getText().toString());
        jsonObject.put("headerTypeId", siteType);
        jsonObject.put("invoiceTypeId", mBillingTypeId);
        jsonObject.put("expirationDate", getTextView(R.id.validity_tv).getText().toString());
        jsonObject.put("archiveTypeId", mCategoryId);
        jsonObject.put("billingDate", getTextView(R.id.invoicing_date_tv).getText().toString());
        jsonObject.put("invoiceSource", getTextView(R.id.invoicing_source_tv).getText().toString());
        jsonObject.put("amount", ((EditText) findViewById(R.id.input_invoiced_amount_ed)).getText().toString());
        jsonObject.put("vat", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
        jsonObject.put("invoiceNumber", ((EditText) findViewById(R.id.input_invoice_no_ed)).getText().toString());
        jsonObject.put("invoiceHeader", ((EditText) findViewById(R.id.input_billing_header_ed)).getText().toString());
        jsonObject.put("bank", ((EditText) findViewById(R.id.input_deposit_bank_ed)).getText().toString());
        jsonObject.put("taxIdentificationNumber", ((EditText) findViewById(R.id.input_identification_ed)).getText().toString());
        jsonObject.put("bankAccount", ((EditText) findViewById(R.id.input_account_number_ed)).getText().toString());
        jsonObject.put("bankAddress", ((EditText) findViewById(R.id.input_address_ed)).getText().toString());
        jsonObject.put("flowId", processId);
        jsonObject.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        String path = "";
        // Joins the server URLs still in the selector with commas, then adds the new upload paths
        // after a comma. Example: server URLs a and b with avatars "c" give "a,b,c"; with avatars
        // empty, "a,b".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i);
                } else {
                    path = path + "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (avatars.equals("")) {
            jsonObject.put("imagePath", path);
        } else {
            jsonObject.put("imagePath", path + "," + avatars);
        }
        // With the flow unchanged, the loaded flag applies; otherwise the flag from
        // CheckProcessActivity does. Example: loaded flow 7 with isOldRangePerson 1, user picks
        // flow 9 with isRangePerson 0, so the payload is posted directly.
        boolean isRange=false;
        if (processId==processOldId){
            if (isOldRangePerson==1){
                isRange=true;
            }
        }else {
            if (isRangePerson==1){
                isRange=true;
            }
        }
        // Before handing over, this screen hides its own loading and re-enables saving. The
        // selector gets the JSONObject itself, with node type 34 and request code 20872.
        if (isRange){
            setLoadingDiaLog(false);
            sumbittype=true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(
                    this, getLoadingDialog(), 0, processId, myWorkFlowId, 34).getView("/api/Invoice/SaveInvoice", mapParameter(put("With_array", jsonObject)), 20872);
        }else {
            // Direct path: the payload is sent as a JSON string under "With_array", and the reply
            // arrives as 20872.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/SaveInvoice", 20872,
                    mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {

                // Rebuilds the selector list as the kept server URLs followed by every file now
                // picked. Example: gallPics {a} and picks {x, y} give {a, x, y}.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<String>();
                for(int i=0;i<gallPics.size();i++){
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 357 && resultCode == 293) {//项目
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.project_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 10001 && resultCode == 256) {//收款人
            Plan entity = (Plan) data.getSerializableExtra("plan");
            mPayeeId = entity.getId();
            getTextView(R.id.project_tv).setText(entity.getName());

            if (siteType == 0) {//单位
                ((EditText) findViewById(R.id.input_billing_header_ed)).setText(entity.getName());
                ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText(entity.bankName);
                ((EditText) findViewById(R.id.input_identification_ed)).setText(entity.personnelName);
                ((EditText) findViewById(R.id.input_account_number_ed)).setText(entity.bankAccount);
                ((EditText) findViewById(R.id.input_address_ed)).setText(entity.bankAddress);
            } else {//个人
                ((EditText) findViewById(R.id.input_billing_header_ed)).setText("");
                ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText("");
                ((EditText) findViewById(R.id.input_identification_ed)).setText("");
                ((EditText) findViewById(R.id.input_account_number_ed)).setText("");
                ((EditText) findViewById(R.id.input_address_ed)).setText("");
            }
        } else if (requestCode == 356 && resultCode == 293) {//税率
            // All SelectInvoicingBaseActivity results use the extras "projectId" and
            // "projectName", whatever the picker type.
            mTaxRateId = data.getIntExtra("projectId", 0);
            getTextView(R.id.tax_rate_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 359 && resultCode == 293) {//有效期至
            mValidityId = data.getIntExtra("projectId", 0);
            getTextView(R.id.validity_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {//存档类型
            // Reached by both the category and bank taps because both start with request code 358.
            mCategoryId = data.getIntExtra("projectId", 0);
            getTextView(R.id.category_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 361 && resultCode == 293) {//开户银行
            mBankId = data.getIntExtra("projectId", 0);
            getTextView(R.id.deposit_bank_tv).setText(data.getStringExtra("projectName"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
