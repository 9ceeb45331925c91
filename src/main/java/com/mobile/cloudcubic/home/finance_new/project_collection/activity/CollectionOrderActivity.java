/*
 * Shows one receivable-collection bill loaded from the server, with its header amounts and detail
 * rows, and drives the approval actions on it. onCreate reads the bill id, bill type and project
 * id from the intent, and getData requests the bill under code 357. That reply fills the screen,
 * picks the bottom buttons, and then chains a check (5682) of whether an approval process is
 * enabled for the project. Button clicks set submitType and call _getSubmit, which posts audit,
 * return or submit requests under code 20872; onSuccess dispatches every reply by its request
 * code. When several processes exist, a list request (5475) fills a picker dialog whose selection
 * sets processId before submitting, and a broadcast with action "project_collection_order_details"
 * reloads the bill.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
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
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.NewInvoicingActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.CollectionDocumentDetailsAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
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

import java.util.ArrayList;
import java.util.List;

/** 应收回款
 */

@SuppressLint("HandlerLeak")
public class CollectionOrderActivity extends BaseActivity implements
														PullToRefreshBase.OnRefreshListener2,View.OnClickListener,AdapterView.OnItemClickListener{
	//数据
	private int billId;
	/**
	 * Used both as the screen title and inside the delete confirmation message.
	 */
	private String reminderStr;//父级传过来的标题
	private int mBillType;//用款类型
	private int isChonseFlow;//是否开启流程（1为开启，0为关闭）
	private int workFlowCount;//流程数量
	private int myWorkFlowId; //我的工程流程ID
	/**
	 * Filled only by setProcessList and cleared again by setProcessData on every reload; onClick
	 * uses its emptiness to choose between a toast and showing the picker dialog.
	 */
	private List<GroupEdition> mEditionList = new ArrayList<GroupEdition>(); // 流程列表

	//流程
	private Dialog mProcessDialog;
	//控件
	private PullToRefreshScrollView mScrollView;
	private CollectionDocumentDetailsAdapter mAdapter;
	private SideslipListView mListView;
	private BroadCast mBroadReceiver;
	private TextView mSubmitTx; //提交审批\立即审核
	private GroupEditionAdapter editionAdapter;
	//删除、编辑、审核、更多
	private View mDeleteLine,mEditView,mExamineView,mMoreView;
	private LinearLayout mDeleteLinear,mEditLinear,mExamineLinear,mNoExamineLinear,mMoreLinear;
	private TextView mDeleteTx,mEditTx,mExamineTx,mMoreTx;
	/**
	 * Taken from auditState; only 0, 2 and 3 change the bottom buttons in getDateList, and any
	 * other value leaves their visibility as it was.
	 */
	private int mDelayStatus;//审核状态
	private int projectId;//项目ID
	private int processId;//流程ID
	/**
	 * Holds the flowId the bill was loaded with; _getSubmit compares the current processId against
	 * it to tell whether the user picked a different process in the picker.
	 */
	private int processOldId;//原流程ID
	private  List<BillReceipt>  mList = new ArrayList<>();//列表
	/**
	 * Stays 0 until the user answers "是" to a 503 prompt; it is sent with every audit and submit
	 * request and only the "否" answer sets it back to 0.
	 */
	private int confirmInvoicePop;
	/**
	 * Kept in a field so the 503 confirmation can call _getSubmit again and repeat the same
	 * action.
	 */
	private int submitType;//1 审核 2 提交 3 退回 4 选择流程后提交
	private int isRangePerson;//是否是需要指定审核人的流程(0为否,1为是)
	private int isOldRangePerson;//原是否是需要指定审核人的流程(0为否,1为是)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Defaults to 0 when the caller passes no id; every request in this screen is keyed on
		// this value.
		billId = getIntent().getIntExtra("id", 0); //直接的上级传输的ID
		mBillType = getIntent().getIntExtra("billType", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		reminderStr  = getIntent().getStringExtra("reminderStr");
		setTitleContent(reminderStr);//标题
		mBroadReceiver = new BroadCast();
		// Registered before the first load so refresh broadcasts are caught from the start;
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("project_collection_order_details");// 刷新
		BRConstants.registerReceiver(this, mBroadReceiver, filter);
		initView();
		getData();
	}
	private void initView(){
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// BOTH allows a pull-up gesture as well, but onPullUpToRefresh only ends the refresh,
		// since the detail list is not paged.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false); //设置刷新模式
		mScrollView.setOnRefreshListener(this);
		findViewById(R.id.bill_click_view).setVisibility(View.VISIBLE);
		findViewById(R.id.bill_click_linear).setOnClickListener(this);
		mListView = (SideslipListView) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(mListView, CollectionOrderActivity.this);
		// The anonymous listener set just below replaces this one on the same list, so the
		// activity's own onItemClick is reached only from the process picker's list.
		mListView.setOnItemClickListener(this);
		mAdapter = new CollectionDocumentDetailsAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sends each field back under the server's original key, reversing the renaming
				// done in getDateList; for example BillReceipt.name carries billPrice and money
				// carries receivePrice.
				Intent intent = new Intent(CollectionOrderActivity.this, CollectionOrderBillDetailsActivity.class);
				intent.putExtra("mBillType", mBillType);
				intent.putExtra("byType", mList.get(position).title);
				intent.putExtra("projectName", mList.get(position).projectName);
				intent.putExtra("receivePrice", mList.get(position).money);
				intent.putExtra("noReceivePrice", mList.get(position).takeNoPrice);
				intent.putExtra("incomeProject", mList.get(position).numberStr);
				intent.putExtra("billPrice", mList.get(position).name);
				intent.putExtra("currentPrice", mList.get(position).VATAmountStr);
				intent.putExtra("discountPrice", mList.get(position).paidStr);
				intent.putExtra("remark", mList.get(position).remark);
				startActivity(intent);
			}
		});
		mDeleteLine =  findViewById(R.id.measure_delete_view);
		mEditView = findViewById(R.id.measure_edit_view);
		mExamineView = findViewById(R.id.measure_examine_view);
		mMoreView = findViewById(R.id.measure_more_view);
		mDeleteLinear =  (LinearLayout) findViewById(R.id.measure_delete_linear);
		mEditLinear =  (LinearLayout) findViewById(R.id.measure_edit_linear);
		mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
		mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
		mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
		mDeleteLinear.setOnClickListener(this);
		mEditLinear.setOnClickListener(this);
		mExamineLinear.setOnClickListener(this);
		mNoExamineLinear.setOnClickListener(this);
		mMoreLinear.setOnClickListener(this);
		mDeleteTx = (TextView)findViewById(R.id.measure_delete_tx);
		mEditTx = (TextView)findViewById(R.id.measure_edit_tx);
		mSubmitTx = (TextView)findViewById(R.id.measure_submit_tx); //提交审批
		mSubmitTx.setOnClickListener(this);
		mExamineTx = (TextView)findViewById(R.id.measure_examine_tx);
		mMoreTx = (TextView)findViewById(R.id.measure_more_tx);
	}
	private void getData(){
		// The loading dialog and the refresh indicator are closed in both onSuccess and onFailure,
		// whatever the request code.
		setLoadingDiaLog(true);
		_Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetInfo?id="+billId, 357, this);
	}
	
	/**
	 刷新和加载
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 刷新
		getData();
	}
	/**
	 * Completes the gesture at once so the pull-up indicator does not stay spinning.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 加载更多
		mScrollView.onRefreshComplete();
	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// The bill is drawn first and the process check is chained after it, so a pull-down or
		// broadcast reload also resets processId through setProcessData.
		if(requestCode==357){
			getDateList(result);
			_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid="+projectId, 5682, this);
		}else if(requestCode==732){
			// Reply to the delete request sent from the confirmation dialog in onClick.
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status")==200){
				// Notifies other screens listening on "project_delay"; this screen itself listens
				// on a different action.
				BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});//发送广播
				DialogBox.alertFins(this,jsonobj.getString("msg"));
			}else{
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}else if(requestCode == 20872){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status")==200){
				BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});//发送广播
				ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
				// Reloads so the buttons follow the new auditState returned by the server.
				getData();
			}else if(jsonobj.getIntValue("status") == 801){
				JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
				isRangePerson = jsonData.getIntValue("isRangePerson");
				isOldRangePerson = jsonData.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));
				SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(
				CollectionOrderActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,33)
				.getView("/api/FinancialGetReceive/SubmitReceipt",mapParameter(put("id", billId),put("flowId", processId)
						,put("confirmInvoicePop",confirmInvoicePop)), 20872);
				isRangePerson = 0;
				isOldRangePerson = 0;
			}else if(jsonobj.getIntValue("status") == 503){
                AlertDialog alertDia = new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg(jsonobj.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop = 0;
                            }
                        })
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop = 1;
                                _getSubmit();
                            }
                        });
                alertDia.show();
            }else{
                DialogBox.alert(this,  jsonobj.getString("msg"));
            }
		}else if(requestCode==5682){//判断是否开启流程
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status")==200){
				setProcessData(result);
			}else{
				ToastUtils.showShortToast(this, jsonobj.getString("msg"));
			}
		}else if(requestCode==5475){//获取流程列表
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status")==200){
				setProcessList(result);
			}else{
				ToastUtils.showShortToast(this, jsonobj.getString("msg"));
			}
		}
	}
	/**
	 * Only a failed bill load closes the screen, since there is nothing to show; other failures
	 * leave it open, and Config reports the error in every case.
	 */
	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(requestCode==357){
			finish();
		}
		Config.setRequestFailure(this, error);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_new_project_collection_activity_collection_order_activity);
	}
	/**
	 * Empty because the real title is set from reminderStr in onCreate.
	 */
	@Override
	protected String setTitleString() {
		return "";
	}
	@Override
	protected void onIntentClick(View view) {
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	
	/**
	 * Fills the header, the detail rows and the bill state from the 357 reply; on a status other
	 * than 200 it only shows the server message and fills nothing.
	 */
	private void getDateList(String result) {
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if(jsonIsTrue.getIntValue("status")!=200){
			DialogBox.alertFins(CollectionOrderActivity.this,jsonIsTrue.getString("msg"));
		}else{
			JSONObject jsonObject = JSON.parseObject(result);
			JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
			if(jsonData!=null){
				getTextView(R.id.bill_time_tx).setText(jsonData.getString("projectName"));
				getTextView(R.id.bill_code_tx).setText(jsonData.getString("costCode"));
				getTextView(R.id.payee_name_tx).setText(jsonData.getString("clientName"));
				getTextView(R.id.this_payment_tx).setText(jsonData.getString("currentReceiveMoney"));
				getTextView(R.id.amount_payable_tx).setText(jsonData.getString("shouldReceiveMoney"));
				getTextView(R.id.cumulative_payment_tx).setText(jsonData.getString("totalReceiveMoney"));
				// Cleared before refilling so repeated reloads do not duplicate rows.
				mList.clear();
				JSONArray row = JSON.parseArray(jsonData.getString("detailArray"));
				if (row!=null){
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						// Entries that do not parse to an object are skipped, so the list can be
						// shorter than detailArray.
						if (obj!=null) {
							BillReceipt entity = new BillReceipt();
							entity.id  = obj.getIntValue("id");
							entity.projectName = obj.getString("projectName");
							entity.title = obj.getString("byType");
							entity.numberStr   = obj.getString("incomeProject");
							entity.name = obj.getString("billPrice");
							entity.money  = obj.getString("receivePrice");
							entity.takeNoPrice = obj.getString("noReceivePrice");
							entity.paidStr  = obj.getString("discountPrice");
							entity.VATAmountStr = obj.getString("currentPrice");
							entity.remark = obj.getString("remark");
							// The numeric byType is overwritten with this screen's bill type,
							// while the server's byType string is kept in title.
							entity.byType = mBillType;
							mList.add(entity);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				// These replace the ids read from the intent; processId and processOldId both
				// start at flowId, so submitting without touching the picker counts as an
				// unchanged process.
				projectId = jsonData.getIntValue("projectId");
				processId = jsonData.getIntValue("flowId");
				processOldId = jsonData.getIntValue("flowId");
				myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
				isOldRangePerson = jsonData.getIntValue("isRangePerson"); //是否需要指定审批人
				mDelayStatus = jsonData.getIntValue("auditState");
				// State 0 offers edit, delete and submit; state 2 offers return, plus invoicing
				// when invoiceBtnType is 2; state 3 hides everything.
				if (mDelayStatus==0){
					setBottomButton(1, 1, 1, 0, 0, 0);  //编辑、删除、提交
				}else if (mDelayStatus==2){
					// 审核通过
					if (jsonData.getIntValue("invoiceBtnType")==2) {
						setBottomButton(0, 0, 0, 0, 1, 1); //开票、退回
					}else {
						// 只显示退回
						setBottomButton(0, 0, 0, 0, 0, 1);
					}
				}else if (mDelayStatus==3){
					//隐藏
					setBottomButton(0, 0, 0, 0, 0, 0);
				}
				// The "more" slot is relabelled as invoicing on every successful load, whichever
				// buttons were chosen above.
				mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
				mMoreTx.setText("开票");
			}
		}
	}
	/**
	 删除、编辑、审核、更多
	 */
	private void setBottomButton(int edit,int del,int sub,int examine,int back,int ncnm){
		// && binds tighter than ||, so this reads flag==1 && ((type != 13 && condition != 1) ||
		// (type == 13 && condition == 2)); the same test repeats for every button.
		if(edit==1&&(ProjectDisUtils.getAppPackType() != 13 &&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType() == 13 &&ProjectDisUtils.getHaierCondition()==2))){
			mEditLinear.setVisibility(View.VISIBLE);
		}else{
			mEditLinear.setVisibility(View.GONE);
		}
		if(del==1&&(ProjectDisUtils.getAppPackType() != 13 &&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType() == 13 &&ProjectDisUtils.getHaierCondition()==2))){
			mDeleteLinear.setVisibility(View.VISIBLE);
		}else{
			mDeleteLinear.setVisibility(View.GONE);
		}
		if (sub==1&&(ProjectDisUtils.getAppPackType() != 13 &&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType() == 13 &&ProjectDisUtils.getHaierCondition()==2))) {
			mSubmitTx.setVisibility(View.VISIBLE);
		}else {
			mSubmitTx.setVisibility(View.GONE);
		}
		if(examine==1&&(ProjectDisUtils.getAppPackType() != 13 &&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType() == 13 &&ProjectDisUtils.getHaierCondition()==2))){
			mExamineLinear.setVisibility(View.VISIBLE);
			// This slot is relabelled as refund when shown, but every call in getDateList passes 0
			// for examine.
			mExamineView.setBackgroundResource(R.mipmap.icon_finace_refund);
			mExamineTx.setText("退款");
		}else{
			mExamineLinear.setVisibility(View.GONE);
		}
		if(back==1&&(ProjectDisUtils.getAppPackType() != 13 &&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType() == 13 &&ProjectDisUtils.getHaierCondition()==2))){
			mMoreLinear.setVisibility(View.VISIBLE);
		}else{
			mMoreLinear.setVisibility(View.GONE);
		}
		if(ncnm==1&&(ProjectDisUtils.getAppPackType() != 13 &&ProjectDisUtils.getHaierCondition()!=1||(ProjectDisUtils.getAppPackType() == 13 &&ProjectDisUtils.getHaierCondition()==2))){
			mNoExamineLinear.setVisibility(View.VISIBLE);
		}else{
			mNoExamineLinear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.measure_delete_linear:  //删除
				// Asks for confirmation first; only "确定" sends the delete request, whose reply
				// arrives under code 732.
				new AlertDialog(this).builder()
						.setTitle(
								"["
										+ getResources().getString(R.string.activity_name)
										+ "]").setMsg("确定删除该"+reminderStr+"吗？")
						.setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/DeleteReceipt",732,mapParameter(
										put("id", billId)),CollectionOrderActivity.this);

							}
						}).setNegativeButton("取消", ContextCompat.getColor(this,R.color.purpose_important_color_212121), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case R.id.measure_edit_linear:  //编辑
				startActivity(new Intent(CollectionOrderActivity.this,NewCollectionOrderEditActivity.class)
						.putExtra("billId", billId).putExtra("billType",mBillType));
				break;
			case R.id.measure_submit_tx://审核 提交
				// Process enabled but none bound yet: the list is fetched only when workFlowCount
				// is above 1, so with 0 or 1 processes this tap sends nothing.
				if (processId==0&&isChonseFlow==1){//开启了流程但未指定流程时
					if (workFlowCount>1) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist"
								+"&projectId="+ projectId+"&type=47", 5475, this);// 获取流程数据
					}
				}else {
					//已指定流程或未开启流程
					if (isChonseFlow==1){//开启
						if (workFlowCount > 1) {
							//有多条流程时
							if (mEditionList.size() == 0) {
								ToastUtils.showShortCenterToast(
                                        CollectionOrderActivity.this, "暂无相关流程");
								return;
							}
							// The dialog exists only after a list fetch returned at least one
							// process.
							if (mProcessDialog != null) {
								mProcessDialog.show();
							}
						}else{ //当只有一条流程时
							// With a single process the bound processId is submitted directly.
							submitType = 2; //提交
							_getSubmit();
						}
					}else { //未开启
						// Without a process the bill is audited at once, which matches the "立即审核"
						// label set in setProcessData.
						submitType = 1; //审核
						_getSubmit();
					}
				}
				break;
			case R.id.determine_btn://下面的审核流程
				// Submits with the processId last set by onItemClick, or with the value from
				// setProcessData if no row was tapped.
				submitType = 4; //1 审核 2 提交 3 退回 4 选择流程后提交
				_getSubmit();
				if(mProcessDialog!=null){
					mProcessDialog.dismiss();
				}
			break;
			case R.id.bill_click_linear://单据详情
				Intent intent = new Intent(this,CollectionOrderDetailsActivity.class);
				intent.putExtra("billId",billId);
				intent.putExtra("mBillType",mBillType);
				startActivity(intent);
				break;
			case R.id.measure_no_examine_linear: //退回
				submitType = 3; //1 审核 2 提交 3 退回 4 选择流程后提交
				_getSubmit();
				break;
			case R.id.measure_more_linear: //更多
				// Needs the header loaded, because the client name is read from the payee text
				// view; billId is passed as a String.
				startActivity(new Intent(this,
						NewInvoicingActivity.class).putExtra("billType", 1).putExtra("intentType", 2).putExtra("isPaymentType", 1)
						.putExtra("billId",""+billId).putExtra("clientName",getTextView(R.id.payee_name_tx).getText().toString()));
				break;
		}
	}

	/**
	 审核
	 */
	private void _getSubmit() {
		// Types 1 and 3 both post to AuditReceipt and differ only in operatetype (1 audit, 2
		// return); types 2 and 4 post to SubmitReceipt with flowId.
		if (submitType==1){
			setLoadingDiaLog(true);
			_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/AuditReceipt",20872,mapParameter(
					put("id", billId),put("operatetype",1),put("confirmInvoicePop",confirmInvoicePop)),
					CollectionOrderActivity.this);
		}else if (submitType==2){
			// isRangePerson is set only in the 801 branch and reset to 0 right after, so this path
			// normally posts directly.
			if (isRangePerson==1){
				SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(
						CollectionOrderActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,33)
						.getView("/api/FinancialGetReceive/SubmitReceipt",mapParameter(put("id", billId),put("flowId", processId)
								,put("confirmInvoicePop",confirmInvoicePop)), 20872);
			}else {
				setLoadingDiaLog(true);
				_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SubmitReceipt",20872,mapParameter(
						put("id", billId),put("flowId", processId),put("confirmInvoicePop",confirmInvoicePop)),
						CollectionOrderActivity.this);
			}
		}else if (submitType==3){
			setLoadingDiaLog(true);
			_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/AuditReceipt",20872,mapParameter(
					put("id", billId),put("operatetype",2),put("confirmInvoicePop",confirmInvoicePop)),
					CollectionOrderActivity.this);
		}else if (submitType==4){
			boolean isRange;
			// Example: a bill loaded with flowId 7 and isRangePerson 1 opens the reviewer selector
			// when process 7 is kept, while picking process 9 falls back to the isRangePerson
			// field.
			if (processId==processOldId){
				isRange = isOldRangePerson == 1;
			}else {
				isRange = isRangePerson == 1;
			}
			if (isRange){
				SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(
						CollectionOrderActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,33)
						.getView("/api/FinancialGetReceive/SubmitReceipt",mapParameter(put("id", billId),put("flowId", processId)
								,put("confirmInvoicePop",confirmInvoicePop)), 20872);
			}else {
				setLoadingDiaLog(true);
				_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SubmitReceipt",20872,mapParameter(
						put("id", billId),put("flowId", processId),put("confirmInvoicePop",confirmInvoicePop)),
						CollectionOrderActivity.this);
			}
		}
	}

	/**
	 * Builds a new picker dialog and adapter on each call; the list is sized with
	 * Utils.getUISize(this, 0.5) and the panel to 85 % of the screen width. The confirm button is
	 * routed to onClick (determine_btn) and rows to onItemClick, so the shared fields link picker
	 * and submit.
	 */
	private void mProcessBuilder() {
		View view = LayoutInflater.from(CollectionOrderActivity.this).inflate(
				R.layout.home_design_details_progress_submitprocess_dialog, null);
		LinearLayout mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
		ListView companyList = (ListView) view.findViewById(R.id.company_list);
		Button mChoseProcessBtn = (Button) view
				.findViewById(R.id.determine_btn);
		companyList.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
		editionAdapter = new GroupEditionAdapter(this,
				R.layout.home_groupedition_dialog_item, mEditionList);
		mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
		mProcessDialog.setContentView(view);
		mProcessDialog.setCancelable(true);
		mProcessDialog.setCanceledOnTouchOutside(true);
		mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (DynamicView.dynamicWidth(this) * 0.85),
				LayoutParams.WRAP_CONTENT));
		companyList.setAdapter(editionAdapter);
		mChoseProcessBtn.setOnClickListener(this);
		companyList.setOnItemClickListener(this);
	}


	/** 设置流程信息 **/
	private void setProcessData(String result) {
		mEditionList.clear();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		JSONObject object = JSON.parseObject(jsonIsTrue.getString("data"));
		workFlowCount = object.getIntValue("workFlowCount");
		isChonseFlow = object.getIntValue("isEnable"); //1为开启，0为关闭
		if (isChonseFlow==1){
			mSubmitTx.setText("提交审批");
		}else {
			mSubmitTx.setText("立即审核");
		}
		processId = object.getIntValue("workFlowId");
		//返回没有流程的时候，弹框提示
		if (workFlowCount==0&&isChonseFlow==1) {
			DialogBox.alert(this, object.getString("msgStr"));
		}
	}
	/** 设置流程列表 **/
	private void setProcessList(String result) {
		mEditionList.clear();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		JSONObject jsonObject = JSON.parseObject(jsonIsTrue.getString("data"));
		JSONArray row = JSON.parseArray(jsonObject.getString("row"));
		if (row != null) {
			for (int i = 0; i < row.size(); i++) {
				JSONObject obj = JSON.parseObject(row.get(i).toString());
				GroupEdition entity = new GroupEdition();
				entity.ischeck = false;
				entity.id =  obj.getIntValue("id");
				entity.isRangePerson = obj.getIntValue("isRangePerson");
				entity.company = obj.getString("name");
				mEditionList.add(entity);
			}
		}
		//有流程时弹出流程选择框
		if (mEditionList.size() != 0) {
			mProcessBuilder();
			editionAdapter.notifyDataSetChanged();
			mProcessDialog.show();
		}
	}

	// 水平排列布局
	@SuppressWarnings("deprecation")
	private RelativeLayout getDetailsGroup(Activity mContext,String LineText,String PlainText){
		RelativeLayout mLayout = null;
		mLayout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
		mLayout.setBackgroundResource(R.drawable.all_bg_tran);
		RelativeLayout.LayoutParams crIParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LineText), crIParams);

		RelativeLayout.LayoutParams crIParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Places the value right of the label, so this id must match the one given to the hint
		// view above.
		crIParams2.addRule(RelativeLayout.RIGHT_OF,100000003);
		crIParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView mPlainText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, PlainText);
		mPlainText.setText(PlainText);
		mPlainText.setEllipsize(TextUtils.TruncateAt.END);
		mLayout.addView(mPlainText, crIParams2);

		mLayout.setOnClickListener((View.OnClickListener)mContext);
		return mLayout;
	}

	/**
	 * Returns a full-width empty view whose height is the given dp converted to pixels, for use as
	 * a spacer or divider.
	 */
	private View getLinesView(Activity mContext,int dp) {
		View mLinesView = new View(mContext);
		LinearLayout.LayoutParams layoutlineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, dp));
		mLinesView.setLayoutParams(layoutlineParams);
		return mLinesView;
	}

	/**
	 * Keeps a single selection in the picker: every entry is unchecked, then the tapped one is
	 * checked and its id becomes processId for the next submit.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		processId = mEditionList.get(position).id;
		for (int i = 0; i < mEditionList.size(); i++) {
			GroupEdition entity = mEditionList.get(i);
			entity.ischeck = false;
			mEditionList.set(i, entity);
		}
		GroupEdition entity = mEditionList.get(position);
		entity.ischeck = true;
		mEditionList.set(position, entity);
		editionAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the reviewer node id stored by the 801 branch back to 0 when the screen closes.
		SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
		unregisterReceiver(mBroadReceiver); //注销广播
	}
	/**
	 * Reloads the bill when the "project_collection_order_details" action arrives, for example
	 * after the bill is changed elsewhere.
	 */
	class BroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("project_collection_order_details")) { //刷新后页面
				getData();
			}
		}
	}
}
