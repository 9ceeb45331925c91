/*
 * Shows one labour order and lets the user edit it, delete it, submit it for approval, approve or
 * reject it, or start a consumption bill from it. onCreate reads the bill and project ids,
 * registers a receiver that reloads on a broadcast, and calls getData. Every network reply comes
 * back to onSuccess or onFailure, keyed by a request code. A detail reply (357) fills the header,
 * the item list and the bottom buttons, then starts a flow check (5682) whose answer decides how
 * the submit button behaves. Submitting may fetch a flow list (5475) into a selection dialog, open
 * a reviewer picker, or post at once; submit, audit and picker results all return under 20872.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.consume.NewConsumptionListActivity;
import com.mobile.cloudcubic.home.material.labor_purchase.adapter.LabourPurchaseDetailsAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for the pull-to-refresh view, for the button clicks and for taps in the
 * flow-selection dialog list. The item list gets its own anonymous tap listener instead.
 */
public class LabourPurchaseDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * billId starts from the launch intent. projectId is replaced by the detail reply before the
     * flow check is sent.
     */
    private int billId,projectId;
    /**
     * processId is the flow that will be submitted, and it changes as replies arrive and as the
     * user taps flows. processOldId keeps the flow the bill came with, so the confirm button can
     * tell whether the user picked a different one.
     */
    private int processId ,processOldId;
    /**
     * Bill status from the detail reply: 0, 1 and 2 each select a different set of bottom buttons.
     */
    private int mDelayStatus ;
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListView;
    /**
     * Backs mAdapter directly, so it must be changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<MachineInfo> mList = new ArrayList<>();
    private LabourPurchaseDetailsAdapter mAdapter;
    private BroadCast mBroadReceiver;
    private TextView mDeleteTx, mEditTx, mSubmitTx, mExamineTx, mMoreTx;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear;
    private View mDeleteLine, mEditView, mExamineView, mMoreView;

    /**
     * isChonseFlow and workFlowCount come from the 5682 reply. isRangePerson and isOldRangePerson
     * are only set in the 801 branch of the submit reply, and that branch sets both back to 0
     * before it returns. myWorkFlowId comes from the detail reply.
     */
    private int myWorkFlowId, isRangePerson,isOldRangePerson,isChonseFlow,workFlowCount;//是否需要选择流程
    /**
     * Built by mProcessBuilder each time a non-empty flow list arrives; it stays null until then,
     * which is why its callers check for null.
     */
    private Dialog mProcessDialog;
    /**
     * Filled only by setProcessList and emptied by setProcessData as well, so it holds the flows
     * from the latest list reply at most.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0. The receiver is registered before the first load, so a
        // refresh broadcast sent while loading still triggers a reload.
        billId = getIntent().getIntExtra("id",0);
        projectId = getIntent().getIntExtra("projectId",0);
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_labour_purchase_details");
        BRConstants.registerReceiver(this, mBroadReceiver, filter);
        initView();
        getData();
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up merely ends the
        // refresh animation because the detail has no paging.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        findViewById(R.id.bill_click_view).setVisibility(View.GONE);
        findViewById(R.id.bill_click_linear).setOnClickListener(this);
        mListView = (SideslipListView)findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView,this);
        // This listener is replaced by the anonymous one set a few lines below, since a view keeps
        // only its last item-click listener. List taps therefore open the item detail, and the
        // activity's onItemClick serves the flow dialog list.
        mListView.setOnItemClickListener(this);
        mAdapter = new LabourPurchaseDetailsAdapter(LabourPurchaseDetailsActivity.this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LabourPurchaseDetailsActivity.this, LabourPurchaseMaterialDetailsActivity.class);
                // The tapped MachineInfo is passed whole as a Serializable extra, so it is assumed
                // to implement Serializable.
                intent.putExtra("entity",(Serializable) mList.get(position));
                startActivity(intent);
            }
        });
        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    private void getData(){
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess or onFailure under code 357. That code is also why a
        // failed load closes the screen.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetDetail", 357,mapParameter(put("id", billId)),this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Stops the pull-up spinner at once; without this call the view would stay in its
        // refreshing state.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Run for every code, because any request may have been started by a pull-down and the
        // spinner must always stop.
        mScrollView.onRefreshComplete();
        if(code==357){
            getDateList(result);
            // Sent only after getDateList has run, so the query uses the projectId from the detail
            // reply rather than the one from the intent. Its reply (5682) then sets the submit
            // label and the flow state that the submit click depends on.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid="+projectId,5682,this);
        }else if(code == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // A successful delete tells the "project_delay" receivers to refresh and then shows
            // the server's message; a failure shows the message in a plain alert.
            if(jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(LabourPurchaseDetailsActivity.this, new String[]{"project_delay"});
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }else DialogBox.alert(this, jsonobj.getString("msg"));
        }else if(code ==20872 ){
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                // Posts a plain string event so that other screens listening on EventBus can
                // refresh, then reloads this bill so its status and buttons match the server.
                EventBus.getDefault().post("OrderDetails");
                ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
                getData();
            }else if(jsonobj.getIntValue("status")==801){
                JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
                isRangePerson = jsonData.getIntValue("isRangePerson");
                // Both flags are read from the same "isRangePerson" key.
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",jsonData.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerJsonManager.getInstance()
                        .SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,myWorkFlowId,33)
                        .getView("/api/LaborOrder/Submit",mapParameter(put("id", billId),put("flowId",processId)),20872);
                isRangePerson = 0;
                isOldRangePerson = 0;
            }else{
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }else if(code == 5682){ //检测项目是否有审批流程详细情况
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                setProcessData(result);
            }else{
                ToastUtils.showShortToast(this,jsonobj.getString("msg"));
            }
        }else if(code == 5475) {//有审批流程列表
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                setProcessList(result);
            }else{
                ToastUtils.showShortToast(this,jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(code==357){
            finish();
        }
        // Always runs, even after finish() for a failed detail load, so the user still gets the
        // failure report.
        Config.setRequestFailure(LabourPurchaseDetailsActivity.this,error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views initView looks up by id.
        setContentView(R.layout.home_material_labour_purchase_labour_purchase_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "劳务订购";
    }

    @Override
    protected void onBackClick(View v) {
       // Closes the screen; the receiver is released in onDestroy.
       finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Turns the detail reply into screen state. A non-200 status only shows the message. Otherwise
     * the header texts and item list are filled, the flow ids and status are cached, and the
     * bottom buttons are chosen.
     */
    private void getDateList(String result){
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // jsonIsTrue is used only for the status and message; the data object is parsed again from
        // the raw result below.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }else{
            JSONObject json = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(json.getString("data"));
            if (jsonData != null) {
                getTextView(R.id.bill_name_tx).setText(jsonData.getString("contactName")); //联系人
                getTextView(R.id.bill_code_tx).setText(jsonData.getString("billNo"));//单据编号
                getTextView(R.id.bill_time_tx).setText(jsonData.getString("date"));//制单日期
                getTextView(R.id.this_payment_tx).setText(jsonData.getString("showTotalAmount"));  //含税总价
                getTextView(R.id.amount_payable_tx).setText(jsonData.getString("showTypeCount"));  //类别总数
                getTextView(R.id.cumulative_payment_tx).setText(jsonData.getString("showQtyCount"));   //总数量
                // Cleared before parsing so that a reload replaces the rows instead of adding
                // duplicates; if the array is missing, the list ends up empty.
                mList.clear();
                JSONArray row = JSON.parseArray(jsonData.getString("laborOrderDetailsByDetail"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        // Entries that parse to null are skipped, so the row count can be lower
                        // than the array size.
                        if (obj != null) {
                            MachineInfo entity = new MachineInfo();
                            // getIntValue and getDoubleValue return 0 for missing keys, and
                            // getString returns null, so absent fields give zeros or nulls rather
                            // than failing.
                            entity.grgsId = obj.getIntValue("grgsId");
                            entity.qingId = obj.getIntValue("qingId");
                            entity.source = obj.getIntValue("source");
                            entity.externalStaffId = obj.getIntValue("externalStaffId");
                            // Read from "srcOrderEntryId" in the reply.
                            entity.labourDetailId =obj.getIntValue("srcOrderEntryId");

                            entity.tid =obj.getIntValue("tid");
                            entity.id = obj.getIntValue("invId"); //物料id
                            entity.machineName = obj.getString("stocker"); //物料名称
                            entity.machineModel = obj.getString("stockerModuleName"); //型号
                            entity.machineClassify = obj.getString("stockerCategoryName"); //分类
                            entity.machineNumber = obj.getString("stockerNumber");//编号
                            entity.unit = obj.getString("unitName");//单位
                            entity.totalMoney = obj.getString("taxAmount");//总金额
                            entity.machinePrice = obj.getString("amount");//金额
                            entity.taxrate = obj.getString("taxRate");//税率
                            entity.tax = obj.getString("tax");//税额
                            entity.salesPrice = obj.getString("salesPrice");//含税单价
                            entity.unitPrice = obj.getString("price");//单价
                            entity.spec = obj.getString("spec");//规格
                            entity.count = obj.getDoubleValue("qty");//数量
                            entity.remark = obj.getString("description");   //备注
                            //销售额 利润 成本价
                            entity.salesAmount = obj.getString("salesAmount");
                            entity.profits = obj.getString("profits");
                            entity.costPrice = obj.getString("costPrice");
                            mList.add(entity);
                        }
                    }
                }
                // Called once after the whole list is rebuilt instead of once per row.
                mAdapter.notifyDataSetChanged();
                projectId = jsonData.getIntValue("projectId");
                // Both ids start equal. setProcessData later replaces processId with the project's
                // default flow, and taps in the flow dialog replace it again, while processOldId
                // keeps this value.
                processId = jsonData.getIntValue("workflow");//当前单据的审批流程id
                processOldId = jsonData.getIntValue("workflow");//缓存当前单据的审批
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");//当前审批id
                mDelayStatus = jsonData.getIntValue("status");  //审批状态
                // Example: status 1 with isShowExpandBtn 1 gives flags (0,0,0,0,1,1), which shows
                // only the consumption button and the no-examine button. With isShowExpandBtn 0
                // only no-examine is shown. Status 2 hides every button, and any other status
                // leaves the buttons as they were.
                if (mDelayStatus == 0) { //单据未提交
                    setBottomButton(1,1,1,0,0,0);
                } else if (mDelayStatus == 1) { //审批中
                    //判断 当前审批是否可以执行操作
                    if (jsonData.getIntValue("isShowExpandBtn") == 1) {
                        setBottomButton(0,0,0,0,1,1);
                    } else {
                        setBottomButton(0,0,0,0,0,1);
                    }
                } else if (mDelayStatus == 2) {//已完成
                    setBottomButton(0,0,0,0,0,0);
                }
                // The "more" slot is always relabelled with the icon and the consumption-bill
                // text, because its click opens NewConsumptionListActivity.
                mMoreView.setBackgroundResource(R.mipmap.icon_owner_purchase);
                mMoreTx.setText("生成消耗单");
            }
        }
    }

    /**
     * Each flag set to 1 makes its view visible, subject to the same ProjectDisUtils check. In
     * order, the flags control the edit, delete, submit, examine, more and no-examine views. The
     * examine flag is 0 in every call in getDateList.
     */
    private void setBottomButton(int edit,int delete,int submit,int examine,int reject,int noexamine){
        // Since && binds tighter than ||, the check reads (pack type not 13 and condition not 1)
        // or (pack type 13 and condition 2). Example: pack type 5 with condition 0 passes, pack
        // type 13 with condition 1 fails, and pack type 13 with condition 2 passes.
        if (edit == 1 && (ProjectDisUtils.getAppPackType()!= 13 && ProjectDisUtils.getHaierCondition() !=1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mEditLinear.setVisibility(View.VISIBLE);
        }else{
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1 && (ProjectDisUtils.getAppPackType()!= 13 && ProjectDisUtils.getHaierCondition() !=1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mDeleteLinear.setVisibility(View.VISIBLE);
        }else{
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1 && (ProjectDisUtils.getAppPackType()!= 13 && ProjectDisUtils.getHaierCondition() !=1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mSubmitTx.setVisibility(View.VISIBLE);
        }else{
            mSubmitTx.setVisibility(View.GONE);
        }
        // The examine button's icon and label are reset each time it is shown.
        if (examine == 1 && (ProjectDisUtils.getAppPackType()!= 13 && ProjectDisUtils.getHaierCondition() !=1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mExamineLinear.setVisibility(View.VISIBLE);
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("审核");
        }else{
            mExamineLinear.setVisibility(View.GONE);
        }
        if (reject == 1&& (ProjectDisUtils.getAppPackType()!= 13 && ProjectDisUtils.getHaierCondition() !=1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mMoreLinear.setVisibility(View.VISIBLE);
        }else{
            mMoreLinear.setVisibility(View.GONE);
        }
        if (noexamine == 1 && (ProjectDisUtils.getAppPackType()!= 13 && ProjectDisUtils.getHaierCondition() !=1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mNoExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.measure_delete_linear:
                // Asks for confirmation first. Only the positive button sends the Delete request,
                // whose reply comes back under 732; the negative button only closes the dialog.
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该劳务订购单吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_GET_JSON("/api/LaborOrder/Delete?id="+billId, 732, LabourPurchaseDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.measure_edit_linear:
                // The "projectName" extra is the text currently shown in bill_name_tx, which
                // getDateList fills from contactName.
                startActivity(new Intent(this,NewLabourPurchaseListEditActivity.class).putExtra("detailsId",billId).putExtra("projectId",projectId).putExtra("projectName",getTextView(R.id.bill_name_tx).getText().toString()));
                break;
            case R.id.measure_submit_tx:
                // With no flow chosen yet, flow selection required and more than one flow
                // available, the flow list is fetched and the dialog is shown when it arrives
                // (5475). With one flow or none in this case, the click sends nothing.
                if(processId==0&&isChonseFlow==1) {
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=51", 5475, this);
                    }
                }else{
                    // A flow is already set or selection is off. With several flows the cached
                    // dialog is reopened. With one flow the bill is submitted at once, or through
                    // the reviewer picker when isRangePerson is 1.
                    if (isChonseFlow == 1) {
                        if(workFlowCount > 1){
                            // mEditionList is filled only by setProcessList, so when no flow list
                            // has been loaded the toast appears instead of the dialog.
                            if (mEditionList.size() == 0) {
                                ToastUtils.showShortCenterToast(LabourPurchaseDetailsActivity.this, "暂无相关流程");
                            }else{
                                if (mProcessDialog != null) mProcessDialog.show();
                            }
                        }else{
                            if(isRangePerson==1){
                                SelectNodeReviewerJsonManager.getInstance()
                                        .SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,myWorkFlowId,33)
                                        .getView("/api/LaborOrder/Submit",mapParameter(put("id", billId),put("flowId",processId)),20872);
                            }else{
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Submit",20872,mapParameter(put("id", billId),put("flowId",processId)),this);
                            }
                        }
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Audit",20872,mapParameter(put("id", billId),put("operateType",1)),this);
                    }
                }
                break;
            case R.id.determine_btn:
                boolean isRange;
                // If the user kept the bill's original flow, the saved flag decides whether to
                // open the reviewer picker; otherwise the current flag decides. Either way the
                // submit uses the processId set by the last tap in the list.
                if (processId == processOldId) {//选中为为原有选中项
                    if(isOldRangePerson==1){
                        isRange = true;
                    }else{
                        isRange = false;
                    }
                }else{
                    if(isRangePerson==1){
                        isRange = true;
                    }else{
                        isRange = false;
                    }
                }
                if(isRange){
                    SelectNodeReviewerJsonManager.getInstance()
                            .SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,myWorkFlowId,33)
                            .getView("/api/LaborOrder/Submit",mapParameter(put("id", billId),put("flowId",processId)),20872);
                }else{
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Submit",20872,mapParameter(put("id", billId),put("flowId",processId)),this);
                }
                // The dialog is closed after the request starts whichever path was taken, and the
                // result arrives under 20872.
                if (mProcessDialog != null) mProcessDialog.dismiss();
                break;
            case R.id.measure_no_examine_linear:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Audit",20872,mapParameter(put("id", billId),put("operateType",2)),this);
                break;
            case R.id.measure_more_linear:
                Intent intentPurchase = new Intent(this, NewConsumptionListActivity.class);
                intentPurchase.putExtra("projectId", projectId);
                intentPurchase.putExtra("detailsId", billId);
                intentPurchase.putExtra("projectName", (getTextView(R.id.bill_name_tx)).getText().toString());
                intentPurchase.putExtra("fromType", 1);
                intentPurchase.putExtra("confirmPop", 0);
                startActivity(intentPurchase);
                break;
        }
    }


    /**
     * Builds a new adapter and dialog over mEditionList each time. The dialog's confirm button and
     * list taps are routed to this activity's onClick and onItemClick.
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(LabourPurchaseDetailsActivity.this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView companyList = (ListView) view.findViewById(R.id.company_list);
        Button mChoseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(LabourPurchaseDetailsActivity.this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        // The dialog panel is 85% of the width from DynamicView; for example, a value of 1080
        // gives 918 pixels.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Reads the flow check reply. It empties the flow list, stores the flow count and the
     * selection switch, sets the submit label, and makes the project's default flow the one to
     * submit.
     */
    private void setProcessData(String result) { //流程个数
        mEditionList.clear();
        JSONObject data=JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        if(isChonseFlow==1){//需要选择流程状态
            mSubmitTx.setText("提交审批");
        }else{
            mSubmitTx.setText("立即审核");

        }
        processId = data.getIntValue("workFlowId");

        /*
         *  workFlowCount == 0 && isChonseFlow == 1
         *  流程个数为0 需要审批
         */
        if (workFlowCount == 0&&isChonseFlow==1) {
            DialogBox.alert(this,data.getString("msgStr"));
        }
    }

    /**
     * Builds the flow choices from the list reply, with none marked as checked, and opens the
     * dialog only when at least one flow came back.
     */
    private void setProcessList(String result){
        mEditionList.clear();
        JSONObject j=Utils.jsonIsTrue(result);
        JSONObject json=JSON.parseObject(j.getString("data"));
        JSONArray rows = JSON.parseArray(json.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // Assigned on every pass, so after the loop processId is the last row's id until
                // the user taps a flow. An empty or missing array leaves it unchanged.
                processId = obj.getIntValue("id");
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                mEditionList.add(edition);
            }
        }
        if (mEditionList.size() != 0) {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * Builds a label and value row. The value is anchored to the right of the view with id
     * 100000003, the id given to the label, so the two ids must stay in step. The click cast
     * requires mContext to implement View.OnClickListener, otherwise it throws ClassCastException.
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String strTitle, String content){
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView lableText = ViewUtils.getHintTextView(mContext,
                100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, strTitle);
        layout.addView(lableText, lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005,mContext.getResources().getColor(R.color.purpose_important_color_212121),14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content);
        posiText.setText(content);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        layout.setOnClickListener((View.OnClickListener)mContext);
        return layout;
    }

    //获取间隔横线
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = mEditionList.get(position).id;
        for (int i = 0; i < mEditionList.size(); i++) {
            GroupEdition edition = mEditionList.get(i);
            edition.ischeck = false;
            mEditionList.set(i, edition);
        }
        GroupEdition edition = mEditionList.get(position);
        edition.ischeck = true;
        mEditionList.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the node id that the 801 submit branch stored, so another screen does not pick up
        // this bill's value. The receiver registered in onCreate is released here as well.
        SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",0);
        unregisterReceiver(mBroadReceiver);
    }


    /**
     * Reloads the detail when the "project_labour_purchase_details" broadcast arrives, for example
     * after another screen changes this bill.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_labour_purchase_details")) {
                getData();
            }
        }
    }
}
