/*
 * Shows one scattered purchase order: its header fields, its material rows filtered by tab and
 * keyword, and the buttons that add, delete, confirm or send it for approval. Every server call
 * goes through _Volley() with a numeric request code, and onSuccess branches on that code, so the
 * code ties each action to how its reply is handled. Bind is the one place that reads the order's
 * state from the server, and it decides which buttons and views show. Later clicks read the state,
 * orderId and companycode that Bind last stored. Successful edits mostly call getData again so the
 * list and state refresh, and EventBus carries a Boolean reload request in and a String notice
 * out.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ScatteredProcurementMaterialListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

	/**
	 * Project and order ids come from the launching Intent and default to 0. Bind later overwrites
	 * orderId with the server's data.orderId, and that value is what the delete, confirm, submit
	 * and material-delete requests use.
	 */
	private int projectId;
	private int orderId;
	/**
	 * Approval flow chosen for submission. It is set from the single row of the flow list (code
	 * 5411) or from CheckProcessActivity's result, and it is also passed to the reviewer selector
	 * on status 801.
	 */
	private int processId;
	private SideslipListView gencenter_list;
	private List<Material.PurchaseMaterialList> mateScreens;
	private PurchaseMaterialListAdapter materialAdapter;
	/**
	 * Search text without the "&keyword=" prefix. Only the POST requests (search and pull-up) send
	 * it, as the keyWord field; getData's GET carries no keyword.
	 */
	private String keyword = "";
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private TextView  tv_order_title, tv_order_time, tv_order_count, tv_order_supplier, tv_order_money;
	private int tabIndex = -1;//代表全部
	private String orderIdStr;
	private  String companycode;
	private  RelativeLayout nocontent_img,alloperationRela;
	private  Button nocontent_btn,alloperationBtn,deleteBtn,submitBtn;
	private TextView nocontent_tx;
	/**
	 * Order state: 0 lets the user add, delete and confirm; 1 hides those buttons and offers an
	 * edit request through the title action; 2 hides them and has no title action. It starts from
	 * the Intent and is then replaced by the server value in Bind.
	 */
	private int state;
	private Button principalAllBtn,principalBtn,auxiliaryBtn;
	private LinearLayout purchaseMaterialsDetails;
	/**
	 * Stays 0 until the first Bind in state 1 or 2 makes the list visible and sets it to 1, so
	 * that setup runs once. The confirm-receipt reply resets it to 0 so the next Bind redoes it.
	 */
	private int isInit;
	/**
	 * Base list request ending in "&tabIndex="; each request appends the current tabIndex. With
	 * orderId 7 and the All tab, the call ends in "orderid=7&tabIndex=-1". It is built once here,
	 * so it keeps the launch-time order id even after Bind changes orderId.
	 */
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// This registration is paired with the unregister in onDestroy, and it lets
		// onEventMainThread receive Boolean reload events.
		EventBus.getDefault().register(this);
		projectId=getIntent().getIntExtra("projectId",0);
		orderId=getIntent().getIntExtra("orderId",0);
		orderIdStr=getIntent().getStringExtra("orderIdStr");
		state=getIntent().getIntExtra("state",0);
		url = "/newmobilehandle/JGHandler.ashx?action=lscgorderdetail&projectid=" + projectId + "&orderid=" + orderId+"&tabIndex=";
		// An orderId of 0 means the caller passed the order as the string extra orderIdStr
		// instead, so that value goes into the URL.
		if (orderId==0){
			url = "/newmobilehandle/JGHandler.ashx?action=lscgorderdetail&projectid=" + projectId + "&orderid=" + orderIdStr+"&tabIndex=";
		}
		alloperationRela=(RelativeLayout) findViewById(R.id.alloperation_rela);
		alloperationBtn=(Button)findViewById(R.id.all_operation_btn);
		// The title operation area and its button both get an 80dp width, converted to pixels for
		// this screen.
		DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT,alloperationRela);
		DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT,alloperationBtn);
		principalAllBtn=(Button) this.findViewById(R.id.purchase_all);
		principalBtn=(Button)this.findViewById(R.id.purchase_principal);
		auxiliaryBtn=(Button)this.findViewById(R.id.purchase_auxiliary);
		tv_order_title = (TextView) this.findViewById(R.id.tv_order_title);
		tv_order_time = (TextView) this.findViewById(R.id.tv_order_time);
		tv_order_count = (TextView) this.findViewById(R.id.tv_order_people);
		tv_order_supplier = (TextView) this.findViewById(R.id.tv_order_supplier);
		tv_order_money = (TextView) this.findViewById(R.id.tv_order_money);


		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索材料名称或型号");
		searchView.setHintImage(R.drawable.serach3);
		// A search POSTs the keyword for the current tab under code 355, so its reply goes through
		// the same Bind path as a normal load, but without the loading dialog.
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String editcon) {
				keyword = editcon.replace("&keyword=","");
				Map<String, String> map = new HashMap<>();
				map.put("keyWord",editcon.replace("&keyword=",""));
				_Volley().volleyStringRequest_POST(url+tabIndex, 355, map, ScatteredProcurementMaterialListActivity.this);
			}
		});
		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		deleteBtn=(Button)this.findViewById(R.id.delete_btn);
		submitBtn=(Button)this.findViewById(R.id.submit_btn);
		purchaseMaterialsDetails=(LinearLayout)this.findViewById(R.id.purchase_materialsdetails);
		nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
		nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
		nocontent_img=(RelativeLayout) findViewById(R.id.nocontent_linear);
		initSwipeMenu();
		// The empty-state panel is sized to the full screen width and 58% of the screen height.
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);
		mateScreens = new ArrayList<>();
		materialAdapter = new PurchaseMaterialListAdapter(this, mateScreens);
		gencenter_list.setAdapter(materialAdapter);
		nocontent_btn.setText("添加材料");
		nocontent_tx.setText("暂无材料\n请添加");
		principalAllBtn.setOnClickListener(this);
		principalBtn.setOnClickListener(this);
		auxiliaryBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		nocontent_btn.setOnClickListener(this);
		purchaseMaterialsDetails.setOnClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled. Pulling down clears the search and reloads the tab;
		// pulling up repeats the last keyword search.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				searchView.setClear();
				keyword = "";
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				Map<String, String> map = new HashMap<>();
				map.put("keyWord",keyword);
				_Volley().volleyStringRequest_POST(url+tabIndex, 355, map, ScatteredProcurementMaterialListActivity.this);
			}

		});
		// First load; Bind then fills the header and picks the button layout from the returned
		// state.
		getData();
	}




	/**
	 * Reloads the current tab with a GET under code 355 and shows the loading dialog, which
	 * onSuccess or onFailure hides. No keyword is sent, so an active search filter is dropped even
	 * though the keyword field and search box keep their text.
	 */
	public void getData()
	{
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url+tabIndex, 355, this);
	}

	/**
	 * EventBus subscriber for Boolean events, delivered on the main thread. True triggers a full
	 * reload and false is ignored. The "NailSupplyList" events this screen posts are Strings, so
	 * they are not delivered here.
	 */
	public void onEventMainThread(Boolean isRefresh)
	{
		if (isRefresh)
		{
			getData();
		}

	}




	@Override
	protected void onCreateView(Bundle savedInstanceState)
	{
		setContentView(R.layout.home_project_dynamic_nailsupply_scatteredprocurementmateriallist_activity);
	}


	@Override
	protected String setTitleString()
	{
		return "零散采购单详情";
	}

	@Override
	protected void onBackClick(View v)
	{
		this.finish();
	}

	/**
	 * The title-bar action depends on state. In state 0 it opens the material picker for this
	 * order with CLEAR_TOP; in state 1 it fetches the type-15 approval flows (code 5411) to submit
	 * the order; in state 2 it does nothing. companycode is only set by Bind, so it is null if
	 * tapped before the first load returns.
	 */
	@Override
	protected void onIntentClick(View v)
	{
		if (state==0) {
			Intent mIntent = new Intent(ScatteredProcurementMaterialListActivity.this, AuxiliaryMaterialsActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("isNailSupply",1);
			mIntent.putExtra("projectId", projectId);
			mIntent.putExtra("orderId", orderId);
			mIntent.putExtra("companycode", companycode);
			startActivity(mIntent);
		}else  if (state==1){
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=15", 5411, this);
		}
	}

	/**
	 * Every reply first hides the loading dialog and ends any pull refresh, then branches on the
	 * request code the call was made with.
	 */
	@Override
	public void onSuccess(String result, int code)
	{
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// List load or search: status 200 rebuilds the screen through Bind, and any other status
		// shows the server message with DialogBox.alertFins.
		if (code == 355) {
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
			}
		}else if (code==732){
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				getData();
				DialogBox.alert(this, jsonIsTrue.getString("msg"));

			}else if (jsonIsTrue.getIntValue("status") == 801) {
				SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));
				SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ScatteredProcurementMaterialListActivity.this,getLoadingDialog(),projectId,processId,0,33)
						.getView("/newmobilehandle/JGHandler.ashx?action=submitflow&projectid="+projectId+"&orderid="+orderId+"&flowid="+processId,new HashMap<String, String>(),732);
			}else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}else if (code==5475){
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				EventBus.getDefault().post("NailSupplyList");
				DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
			}else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}else  if (code==357){
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				isInit=0;
				getData();
				EventBus.getDefault().post("NailSupplyList");
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}else if (code==5411){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200){
				JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("row"));
				if (row!=null){
					for (int i=0;i<row.size();i++){
						JSONObject obj=JSON.parseObject(row.get(i).toString());
						if (obj!=null){
							if (row.size()==1){
								processId=obj.getIntValue("id");
								setLoadingDiaLog(true);
								_Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=submitflow&projectid="+projectId+"&orderid="+orderId+"&flowid="+processId,732 , this);
								break;
							}else{
								Intent iProcess = new Intent(this, CheckProcessActivity.class);
								iProcess.putExtra("projectId", projectId);
								iProcess.putExtra("type",15);
								startActivityForResult(iProcess, 296);
								break;
							}
						}
					}
				}
			}else {
				ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
			}
		}
	}

	/**
	 * Any failed request, whatever its code, clears the dialog and refresh state, closes this
	 * screen and then reports the failure through Config.
	 */
	@Override
	public void onFailure(Object obj, int code)
	{
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		finish();
		Config.setRequestFailure(this, obj);
	}

	/**
	 * Resets the rangePersonnodeId preference written on status 801 back to 0, and undoes the
	 * EventBus registration made in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Rebuilds the screen from a 355 reply. The list is cleared before parsing, the header fields
	 * and state are copied from data, and the button layout is chosen from state. Rows become
	 * PurchaseMaterialList entries, with the row's amount stored as price and its qty stored as
	 * amount.
	 */
	public void Bind(String json)
	{
		JSONObject jsonobj=JSON.parseObject(json);
		mateScreens.clear();
		JSONObject data=JSON.parseObject(jsonobj.getString("data"));
		// companycode, state and orderId replace the Intent values, so later clicks act on what
		// the server reports.
		companycode=data.getString("companycode");
		state=data.getIntValue("state");
		orderId=data.getIntValue("orderId");
		tv_order_title.setText(data.getString("billNo"));
		tv_order_time.setText(data.getString("date"));
		tv_order_count.setText(data.getString("signTotalQty"));
		tv_order_supplier.setText(data.getString("name"));
		tv_order_money.setText("已确认金额：￥" + data.getString("signTotalAmount"));

		JSONArray rows = JSON.parseArray(data.getString("rows"));
		// In state 1 the title action becomes the edit request and the edit buttons hide. The list
		// is shown and ScrollConstants.setListViewEmpty is applied only on the first Bind, while
		// isInit is 0.
		if (state==1){
			setOperationImage(0);
			setOperationContent("申请编辑");
			deleteBtn.setVisibility(View.GONE);
			submitBtn.setVisibility(View.GONE);
			if (isInit==0){
				isInit=1;
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
				ScrollConstants.setListViewEmpty(gencenter_list, this);
			}
		}else if (state==2){
			setOperationImage(0);
			setOperationContent("");
			deleteBtn.setVisibility(View.GONE);
			submitBtn.setVisibility(View.GONE);
			if (isInit==0){
				isInit=1;
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
			}
		}else {
			setOperationImage(R.mipmap.icon_all_add);
			setOperationContent("");
			deleteBtn.setVisibility(View.VISIBLE);
			submitBtn.setVisibility(View.VISIBLE);
		}
		if (rows!=null){
			for (int i=0;i<rows.size();i++){
				JSONObject obj=JSON.parseObject(rows.get(i).toString());
				// Entries that parse to null are skipped, so the list can be shorter than rows.
				if (obj!=null){
					Material.PurchaseMaterialList entity=new Material.PurchaseMaterialList();
					entity.id=obj.getIntValue("id");
					entity.goodsId=obj.getIntValue("goodsId");
					entity.name=obj.getString("j_name");
					entity.spec=obj.getString("j_spec");
					entity.imgUrl=obj.getString("goodsPicture");
					entity.model=obj.getString("j_barCode");
					entity.price=obj.getString("amount");
					entity.amount=obj.getString("qty");
					mateScreens.add(entity);
				}
			}
		}
		// Only state 0 switches between the empty panel and the list by row count. States 1 and 2
		// keep what Bind set the first time.
		if (state==0){
			if(mateScreens.size() == 0) {
				nocontent_img.setVisibility(View.VISIBLE);
				gencenter_list.setVisibility(View.GONE);
			}else{
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
			}
		}
		// The adapter was built over this same mateScreens list, so notifying it redraws the
		// refilled rows.
		materialAdapter.notifyDataSetChanged();
	}
	/**
	 * Converts dp to pixels with the display density; for example, 100dp is 300px at a density of
	 * 3.0.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The empty-state add button opens the same picker as the title action in state 0.
			case R.id.nocontent_btn:
				Intent mIntentt = new Intent(ScatteredProcurementMaterialListActivity.this, AuxiliaryMaterialsActivity.class);
				mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntentt.putExtra("projectId", projectId);
				mIntentt.putExtra("isNailSupply",1);
				mIntentt.putExtra("orderId", orderId);
				mIntentt.putExtra("companycode", companycode);
				startActivity(mIntentt);
				break;
			case R.id.delete_btn:
				// Deleting the whole order uses code 5415-free path code 5475 after confirmation;
				// the cancel handler is empty.
				new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该零散采购单？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=lscgorderdelete&projectid="+projectId+"&orderid="+orderId,5475 , ScatteredProcurementMaterialListActivity.this);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			case R.id.submit_btn:
				// Confirm receipt needs at least one loaded row. mateScreens holds only the last
				// loaded tab or search result, so an empty filtered view also blocks it.
				if (mateScreens.size()==0){
					ToastUtils.showShortCenterToast(this, "请选择材料！");
				}else {
					new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要确认收货？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadingDiaLog(true);
							_Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=lscgorderedit&projectid="+projectId+"&orderid="+orderId,357 , ScatteredProcurementMaterialListActivity.this);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
				break;
			case R.id.check_process_rela://查看流程
				Intent iProcess=new Intent(this, CheckProcessActivity.class);
				iProcess.putExtra("projectId",projectId);
				iProcess.putExtra("type",15);
				startActivityForResult(iProcess, 296);
				break;
			// Each of the three tabs sets tabIndex, reloads, and restyles the buttons so the
			// chosen tab gets the highlighted colour and background and the other two get the
			// plain ones.
			case R.id.purchase_all:
				//查询全部
				tabIndex = -1;
				getData();
				principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.purchase_principal:
				//查询主料
				tabIndex = 0;
				getData();
				principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.purchase_auxiliary:
				//查询辅料
				tabIndex = 1;
				getData();
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.purchase_materialsdetails:
				Intent intent=new Intent(this,ScatteredProcurementDetailsActivity.class);
				intent.putExtra("projectId",projectId);
				intent.putExtra("oderId",orderId);
				startActivity(intent);
				break;

		}
	}

	/**
	 * Opens an existing row (isAdd false) in the material detail screen, passing the row's id and
	 * goodsId plus the current state as status.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Material.PurchaseMaterialList entity=mateScreens.get(position);
		Intent intent=new Intent(this,PurchaseMaterialDetailsActivity.class);
		intent.putExtra("isAdd",false);
		intent.putExtra("isNailSupply",1);
		intent.putExtra("status",state);
		intent.putExtra("id",entity.id);
		intent.putExtra("goodsId",entity.goodsId);
		intent.putExtra("oderId",orderId);
		intent.putExtra("projectId",projectId);
		startActivity(intent);
	}

	/**
	 * Only result 293 from the flow picker (request 296) submits. The chosen processId comes from
	 * the result extras, and the reply arrives under code 732.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==296){
			if (resultCode==293){
				processId=data.getIntExtra("processId",0);
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=submitflow&projectid="+projectId+"&orderid="+orderId+"&flowid="+processId, 732, ScatteredProcurementMaterialListActivity.this);
			}
		}
	}




	/**
	 * Each row gets one red, 100dp-wide "删除" swipe item, and row taps go to onItemClick.
	 */
	void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				item2.setWidth(dp2px(100));
				item2.setTitle("删除");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		gencenter_list.setMenuCreator(creator);
		gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				if (state==0){
					new AlertDialog(ScatteredProcurementMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料信息？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadingDiaLog(true);
							_Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=deletematerial&projectid="+projectId+"&orderid="+orderId+"&orderdetailid="+ mateScreens.get(position).id,732 , ScatteredProcurementMaterialListActivity.this);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}else{
					DialogBox.alert(ScatteredProcurementMaterialListActivity.this, "已确认不能删除!");
				}
				return false;
			}
		});
		gencenter_list.setOnItemClickListener(this);
	}


}
