/*
 * Shows the approval-flow detail for one record of a project and lets the user urge the current
 * approver or revoke the approval. onCreate reads the record id, project id and type from the
 * launching Intent, then picks the header labels and the request path for that type. getData sends
 * the request with code 355, and onSuccess passes a status-200 reply to Bind. Bind fills the
 * header from the reply and rebuilds flowList, which the adapter renders. Bind also stores
 * requestId, which the urge and revoke actions in onClick need, so those actions depend on at
 * least one successful load.
 */
package com.mobile.cloudcubic.home.project.change;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalUrgeNoticeActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeApprovalAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 审批流程
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ChangeApprovalProcessActivity extends BaseActivity implements View.OnClickListener {

	// Renders flowList through ChangeApprovalAdapter. The list and the adapter share the same list
	// instance, so Bind refreshes the view by clearing and refilling it, not by replacing it.
	private ListViewScroll gencenter_list; // 列表

	private int projectId ;

	// Holds the reply's isSelfFlow value. A value of 1 makes the urge area visible.
	private int isMyRecord ;
	// Holds the reply's isShowReturn value. A value of 1 makes the revoke area visible.
	private int isShowReturn ;
	private int workId ;            //id
	// Holds the reply's myWorkFlow string. The urge screen receives it as an extra, and the revoke
	// request sends it as workId. It stays null until Bind has run.
	private String requestId ;         //审批工作流id
	private LinearLayout mApprovalUrgeLinear ;    //审批催办区域
	private LinearLayout mBottomOperationLinear ; //底部操作区域
	private LinearLayout undoLinear ; //撤回区域

	private PullToRefreshScrollView mScrollView ;
	private ChangeApprovalAdapter adapter ;
	private List<FlowItem> flowList ;

	// Selects both the request path in onCreate and the reply fields read in Bind. The branches in
	// the code handle values 0 through 29.
	private int type;//类型 0:工程变更类型 1:延期申报 3:进度维护 4:设计工程延期申报
	// Built once in onCreate and reused for every pull-down refresh. For types 27 to 29 it is a
	// bare API path, and the id is sent in the POST body instead.
	private String url ; //请求数据路径
	// Header views shared by all types. addreduceTx shows the record name, moneyCount the amount
	// or day value, and count_tx the quantity where the type has one.
	private TextView addreduceTx,moneyTitleTx,moneyCount,moneyFullTx,count_hint,count_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Both ids default to 0 when the extra is absent. That 0 is then put straight into the
		// query string.
		projectId = getIntent().getIntExtra("projectId", 0);
		workId = getIntent().getIntExtra("id", 0);
		// Type defaults to 0, which selects the first branch below.
		type=getIntent().getIntExtra("type", 0);
		addreduceTx=(TextView)findViewById(R.id.addreduce_project_tx);
		moneyTitleTx=(TextView)findViewById(R.id.money_title_tx); //金额标题
		moneyFullTx=(TextView)findViewById(R.id.money_full_tx); //金额之后的内容
		moneyCount=(TextView)findViewById(R.id.money_count); //金额
		count_hint=(TextView)findViewById(R.id.count_hint);
		count_tx=(TextView)findViewById(R.id.count_tx);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mBottomOperationLinear = (LinearLayout) findViewById(R.id.bottom_operation_linear);
		mApprovalUrgeLinear = (LinearLayout) findViewById(R.id.approval_urge_linear);
		undoLinear = (LinearLayout) findViewById(R.id.approval_undo_linear);
		mApprovalUrgeLinear.setOnClickListener(this);
		undoLinear.setOnClickListener(this);

		// Each branch sets the amount label and builds the path. Many branches blank moneyFullTx,
		// while some hide views outright, and Bind never restores those views. For example, type 1
		// with projectId 7 and id 42 gives
		// "/newmobilehandle/projectdynamic.ashx?action=delayflowdetail&projectId=7&id=42".
		if(type==0){
			moneyTitleTx.setText("产生费用：");
			url="/newmobilehandle/projectChange.ashx?action=flowdetail&id="+workId+"&projectId="+projectId;
		}else if(type==1){
			moneyTitleTx.setText("延期：");
			moneyFullTx.setText("");
			url="/newmobilehandle/projectdynamic.ashx?action=delayflowdetail&projectId="+projectId+"&id="+workId;
		}else if(type==2){
			moneyTitleTx.setText("整改天数：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ProjectRemould.ashx?action=flowdetail&id="+workId;
		}else if(type==3){
			moneyTitleTx.setText("设计进度：");
			moneyFullTx.setText("");
			url="/mobileHandle/designphase/designSchemeHandle.ashx?action=schemeflowdetail&itemid="+workId+"&projectid="+projectId;
		}else if(type==4){
			moneyTitleTx.setText("延期：");//设计工程延期
			moneyFullTx.setText("");
			url="/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=delayflowdetail&projectid="+projectId+"&itemid="+workId;
		}else if(type==5){
			moneyTitleTx.setText("合同金额：");//设计技术服务合同
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=1";
		}else if(type==6){
			moneyTitleTx.setText("合同金额：");//设计施工合同
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=2";
		}else if(type==7){
			moneyTitleTx.setText("合同金额：");//设计其它合同
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=3";
		}else if(type==8){
			moneyTitleTx.setText("巡检金额：");//项目巡检
			moneyFullTx.setText("");
			url="/mobileHandle/myproject/projectaccountsdetail.ashx?action=accountsflowdetail&projectId="+projectId+"&id="+workId;
		}else if(type==9){
			moneyTitleTx.setText("金额：");//验货
			url="/newmobilehandle/newRequestOrder.ashx?action=checkworkflow&projectId="+projectId+"&orderId="+workId;
			// For types 9, 10 and 11 the amount comes from the Intent's "money" extra. Bind sets
			// only the name for these types and leaves this text alone.
			moneyCount.setText(getIntent().getStringExtra("money"));
		}else if(type==10){
			moneyTitleTx.setText("金额：");//用工
			url="/newmobilehandle/newRequestOrder.ashx?action=checklabourworkflow&projectId="+projectId+"&orderId="+workId;
			moneyCount.setText(getIntent().getStringExtra("money"));
		}else if(type==11){
			moneyTitleTx.setText("金额：");//竣工
			url="/newmobilehandle/JGHandler.ashx?action=checkworkflow&projectId="+projectId+"&orderId="+workId;
			moneyCount.setText(getIntent().getStringExtra("money"));
		}else if(type==12){
			moneyTitleTx.setText("合同金额：");//施工合同
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=6";
		}else if(type==13){
			moneyTitleTx.setText("合同金额：");//施工补充协议
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=7";
		} else if(type==14){
			moneyTitleTx.setText("");
			moneyFullTx.setText("");
			url="/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=workflowdeail&projectId="+projectId;
		}else if(type == 15){
			moneyTitleTx.setText("采购金额：");//采购申请单
			// Reads the "id" extra again, which gives the same value as workId.
			url="/newmobilehandle/newGoodsOrder.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if(type == 16){
			moneyTitleTx.setText("数量：");//设备管理---审批执行
			moneyFullTx.setText("");
			// The path takes its type parameter from a separate "deviceType" extra, defaulting to
			// 0, and does not include the project id.
			url="/newmobilehandle/deviceManagement.ashx?action=workflowdeail&type="+getIntent().getIntExtra("deviceType", 0)+"&id="+getIntent().getIntExtra("id", 0);
		}else if(type == 17){
			moneyTitleTx.setText("金额：");
			url="/newmobilehandle/newGoodsOrder.ashx?action=workflowdeail&type=1&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if(type == 18){
			moneyTitleTx.setText("金额：");//销售开单--审批流程详情
			moneyFullTx.setText("");
			count_hint.setText("数量：");
			url="/newmobilehandle/SaleBill.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if(type == 19){
			moneyTitleTx.setText("金额：");//投标项目 --审批流程详情
			moneyFullTx.setText("");
			url="/mobilehandle/tender/tenderProject.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if(type == 20){
			moneyTitleTx.setVisibility(View.GONE);//选材申请--审批流程详情
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			// The record id is sent as stageid here, and the type-22 branch sends it as signid.
			url="/mobileHandle/materialcategory/clientchosematerial.ashx?action=workflowdeail&projectId="+projectId+"&stageid="+getIntent().getIntExtra("id", 0);
		}else if(type == 21){
			moneyTitleTx.setText("金额：");
			moneyFullTx.setText("");
			url="/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if(type == 22){
			moneyTitleTx.setVisibility(View.GONE);
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setText("数量：");
			url="/mobilehandle/materialapply/goodsdistribution.ashx?action=workflowdeail&projectId="+projectId+"&signid="+getIntent().getIntExtra("id", 0);
		}else if(type == 23){//劳务用工审核
			moneyTitleTx.setVisibility(View.GONE);
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setText("数量：");
			url="/newmobilehandle/LaborExpendHandler.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if(type == 24){//技术咨询合同
			moneyTitleTx.setText("合同金额：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=8";
		}else if(type == 25){
			moneyTitleTx.setText("合同金额：");//一户一表
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=9";
		}else if(type == 26){//隐蔽验收
			moneyTitleTx.setVisibility(View.GONE);
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			// Only the project id goes in this path, so the record id does not reach the server
			// for type 26.
			url="/newmobilehandle/constructionAccept.ashx?action=checkworkflow&projectId="+projectId;
		}else if (type == 27){
			moneyTitleTx.setText("金额：");//收款
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			// Types 27 to 29 use fixed paths. getData switches these types to a JSON POST that
			// carries the id.
			url="/api/Financial/GetReceiptWorkFlowNodeInfo";
		}else if (type == 28){
			moneyTitleTx.setText("金额：");//已收款
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			url="/api/FinancialGetReceive/GetReceiptWorkFlowNodeInfo";
		}else if (type == 29){
			moneyTitleTx.setText("金额：");//发票
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			url="/api/Invoice/GetInvoiceWorkFlowNodeInfo";
		}
		// The list is set up before the adapter is attached, and the adapter is bound to the empty
		// flowList that Bind fills later.
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		flowList = new ArrayList<>() ;
		adapter = new ChangeApprovalAdapter(this,flowList, R.layout.home_coordination_process_approval_details_item);
		gencenter_list.setAdapter(adapter);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode BOTH enables pulling in both directions, but only the pull-down gesture reloads the
		// data.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false) ;
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Re-runs the same request, and Bind then clears and rebuilds the flow list from
				// the new reply.
				getData(url);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A pull-up has nothing to load, so it only ends the refresh animation. Without
				// this call the footer would stay in its refreshing state.
				mScrollView.onRefreshComplete();
			}
		});

		// Makes the first load as soon as the activity is created, so the user does not have to
		// pull.
		getData(url);
	}

	/**
	 * url:请求路径
	 * */
	private void getData(String url)
	{
		// Shows the loading dialog. Both onSuccess and onFailure hide it again, so each request
		// ends with the dialog dismissed.
		setLoadingDiaLog(true) ;
		// Types 27, 28 and 29 POST a JSON body with the single key "id" set to workId. The two
		// branches make identical calls. Every request here uses code 355, so onSuccess handles
		// all of them in the same branch.
		if(type == 27){
			_Volley().ok_http_netCodeRequest_POST_JSON(url, 355,mapParameter(put("id",workId)), this) ;
		}else if(type == 28 || type == 29){
			_Volley().ok_http_netCodeRequest_POST_JSON(url, 355,mapParameter(put("id",workId)), this) ;
		}else {
			// Every other type sends a GET with the parameters already in the url built in
			// onCreate.
			_Volley().volleyRequest_GET(url, 355, this);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Sets the layout that holds every view onCreate looks up with findViewById.
		setContentView(R.layout.home_project_change_projectchangeprocess_main);
	}

	@Override
	protected String setTitleString() {
		return "审批流程";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int code) {
		// Ends the loading dialog and the pull refresh for every reply code, before the code is
		// examined.
		setLoadingDiaLog(false) ;
		mScrollView.onRefreshComplete();
		// Code 355 is the detail load. A status of 200 hands the whole raw string to Bind, which
		// parses it again to reach "data". Any other status shows the server's msg in a dialog.
		if(code == 355)
		{
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if(josnobj.getIntValue("status") == 200)
			{
				Bind(result);
			}else
			{
				DialogBox.alertFins(this, josnobj.getString("msg"));
			}
		}else if(code == 20872){
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				// On a successful revoke, types 1, 2, 3, 5, 6 and 7 each show the message with
				// their own string tag. Types 5 and 6 share the same tag. Any other type gets no
				// message on success.
				if (type == 1){
					DialogBox.alertFins(this, josnobj.getString("msg"),"ProgressDelayDeclaration");
				}else if (type ==2){
					DialogBox.alertFins(this, josnobj.getString("msg"),"FollowDetails");
				}else if (type == 3){
					DialogBox.alertFins(this, josnobj.getString("msg"),"ProgressDetails");
				} else if (type == 5) {
					DialogBox.alertFins("design_contract_details",this, josnobj.getString("msg"));
				} else if (type == 6) {
					DialogBox.alertFins("design_contract_details",this, josnobj.getString("msg"));
				} else if (type == 7) {
					DialogBox.alertFins("design_contract_other",this, josnobj.getString("msg"));
				}
			} else {
				// A failed revoke shows the server's msg as a short centred toast instead of a
				// dialog.
				ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// Network failures also dismiss the loader and end the refresh. Config then reports the
		// failure object.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj) ;
	}

	public void Bind(String json)
	{
		// The "data" member is read as a string and parsed a second time into an object. Every
		// header field and the flowRows array are taken from this object.
		JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
		// This must be stored before the user taps urge or revoke, because both actions read
		// requestId.
		requestId = data.getString("myWorkFlow");
		isMyRecord = data.getIntValue("isSelfFlow");
		isShowReturn = data.getIntValue("isShowReturn");
		// Any value other than 1, including a missing field, which getIntValue reads as 0, hides
		// the urge area.
		if(isMyRecord == 1)
		{
			mApprovalUrgeLinear.setVisibility(View.VISIBLE);
		}
		else mApprovalUrgeLinear.setVisibility(View.GONE);

		if(isShowReturn == 1)
		{
			undoLinear.setVisibility(View.VISIBLE) ;
		}else
		{
			undoLinear.setVisibility(View.GONE) ;
		}

		// The bottom bar is hidden only when both flags are 0. If either action is available, the
		// bar stays visible to hold it.
		if(isMyRecord == 0 && isShowReturn == 0)
		{
			mBottomOperationLinear.setVisibility(View.GONE);
		}
		else mBottomOperationLinear.setVisibility(View.VISIBLE);
		if(type==0){
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 1){
			addreduceTx.setText(data.getString("typeName"));
			moneyCount.setText(data.getString("day")+"天");
		}else if(type == 2){
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("day")+"天");
		}else if(type == 3){
			addreduceTx.setText(data.getString("itemName"));
			moneyCount.setText(data.getString("day"));
		}else if(type == 4){//设计工程延期
			addreduceTx.setText(data.getString("itemName"));
			moneyCount.setText(data.getString("day"));
		}else if(type == 5){//设计技术服务合同
			addreduceTx.setText(data.getString("changeName"));
			// For types 5 to 7, an isShowMoney of 0 hides the amount view. The non-zero branch
			// sets the text but does not set visibility.
			if(data.getIntValue("isShowMoney") == 0){
				moneyCount.setVisibility(View.GONE);
			}else{
				moneyCount.setText(data.getString("amount"));
			}
		}else if(type == 6){//设计施工合同
			addreduceTx.setText(data.getString("changeName"));
			if(data.getIntValue("isShowMoney") == 0){
				moneyCount.setVisibility(View.GONE);
			}else{
				moneyCount.setText(data.getString("amount"));
			}
		}else if(type == 7){//设计其他合同
			addreduceTx.setText(data.getString("changeName"));
			if(data.getIntValue("isShowMoney") == 0){
				moneyCount.setVisibility(View.GONE);
			}else{
				moneyCount.setText(data.getString("amount"));
			}
		}else if(type == 8){//项目巡检
			addreduceTx.setText(data.getString("accountsName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 9){//验货
			// Types 9 to 11 read only the name from the reply, because onCreate already filled the
			// amount from the Intent.
			addreduceTx.setText(data.getString("accountsName"));
		}else if(type == 10){//用工
			addreduceTx.setText(data.getString("accountsName"));
		}else if(type == 11){//竣工
			addreduceTx.setText(data.getString("accountsName"));
		}else if(type == 12){//施工合同
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 13){//施工补充协议
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 14){
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 15){//采购申请单
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 16){//设备管理
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 17){//采购申请单详情
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
		}else if(type == 18){
			addreduceTx.setText(data.getString("changeName"));//销售开单--审批流程详情
			moneyCount.setText(data.getString("amount"));
			// From type 18 on, every branch also fills count_tx with the reply's "qty".
			count_tx.setText(data.getString("qty"));
		}else if(type == 19){
			addreduceTx.setText(data.getString("changeName"));//投标项目 --审批流程详情
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 20){
			addreduceTx.setText(data.getString("changeName"));//选材申请--审批流程详情
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 21){
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 22){
			addreduceTx.setText(data.getString("changeName"));
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 23){
			addreduceTx.setText(data.getString("changeName"));//劳务用工审核
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 24){
			addreduceTx.setText(data.getString("changeName"));//技术咨询合同
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 25){
			addreduceTx.setText(data.getString("changeName"));//一户一表
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 26){
			addreduceTx.setText(data.getString("changeName"));//隐蔽验收
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 27){
			addreduceTx.setText(data.getString("accountsName"));//收款
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 28){
			addreduceTx.setText(data.getString("accountsName"));//已收款
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}else if(type == 29){
			addreduceTx.setText(data.getString("accountsName"));//发票
			moneyCount.setText(data.getString("amount"));
			count_tx.setText(data.getString("qty"));
		}

		// Clears the list first, so a refresh replaces the old rows instead of appending to them.
		// If flowRows is missing or empty, the list stays empty.
		flowList.clear() ;
		// Each row is turned into a FlowItem, and the items keep the server's order.
		JSONArray flowRows = JSON.parseArray(data.getString("flowRows"));
		if(flowRows != null && flowRows.size() > 0)
		{
			for (int i = 0; i < flowRows.size(); i++) {
				// Each element is converted to a string and re-parsed, and null elements are
				// skipped without adding an entry.
				JSONObject object = JSON.parseObject(flowRows.get(i).toString());
				if(object != null)
				{
					FlowItem entity = new FlowItem() ;
					entity.NodeName = object.getString("NodeName") ;
					entity.isCurrentNode = object.getIntValue("isCurrentNode") ;
					entity.isAudit = object.getIntValue("isAudit") ;
					entity.userName = object.getString("userName") ;
					entity.auditUserId = object.getIntValue("auditUserId") ;
					entity.userListType = object.getIntValue("userListType") ;
					entity.ApprovalIdea = object.getString("ApprovalIdea") ;
					entity.addtime = object.getString("auditTime") ;
					//判断是否有附件
					JSONArray attachments = JSON.parseArray(object.getString("attachRows"));
					if(attachments != null) {
						// The array size matches the attachment count. A slot whose element parses
						// to null stays null, so the array can hold gaps. For example, three
						// attachments where the second is null give [url0, null, url2].
						String[] paths = new String[attachments.size()];
						for (int k=0;k<attachments.size();k++) {
							JSONObject jsobj = JSON.parseObject(attachments.get(k).toString());
							if(jsobj!=null) {
								String path = jsobj.getString("path");
								// Each stored path is turned into a full image address by
								// Utils.getImageFileUrl.
								paths[k] = Utils.getImageFileUrl(path);
							}
						}
						entity.imagePath = paths ;
					}
					// imgSum is always set to 0, whatever the number of attachments.
					entity.imgSum = 0 ;
					flowList.add(entity) ;
				}
			}
		}
		// The list was changed in place, so this call is what makes the view show the new rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.approval_urge_linear:
				Intent urgeintent = new Intent(this,ApprovalUrgeNoticeActivity.class) ;
				urgeintent.putExtra("requestId", requestId);
				// Passes on the first flow item whose isAudit is 1. If no item matches, only
				// requestId is sent to the urge screen.
				for (int i = 0; i < flowList.size(); i++)
				{
					if(flowList.get(i).isAudit == 1)
					{
						urgeintent.putExtra("userName", flowList.get(i).userName) ;
						urgeintent.putExtra("auditUserId", flowList.get(i).auditUserId) ;
						urgeintent.putExtra("userListType", flowList.get(i).userListType) ;
						break;
					}
				}
				startActivity(urgeintent);
				break;
			case R.id.approval_undo_linear:
				// Asks for confirmation before revoking. The dialog cannot be cancelled, so the
				// user has to choose one of the two buttons.
				new AlertDialog(this).builder()
						.setTitle("["+getResources().getString(R.string.activity_name)+"]")
						.setMsg("您确定要撤销该审批？")
						.setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Sends the revoke as a GET with requestId as workId. The reply
								// arrives in onSuccess under code 20872.
								_Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId="+requestId, 20872, ChangeApprovalProcessActivity.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					// Cancel does nothing extra here beyond what the dialog itself does.
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			default:
				break;
		}
	}
}
