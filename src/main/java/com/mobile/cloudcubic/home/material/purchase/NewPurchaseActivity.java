/*
 * Builds and submits a new purchase request for a project, either a material request (type 0) or a
 * labour request (type 1). On start it loads an order number and then the approval-flow settings
 * in sequence. The chosen materials live in allScreens, the full set. mateScreens is the subset
 * for the current tab (index 0 all, 1 j_property 0, 2 j_property 1), and goodids holds the ids of
 * the full set. Materials arrive from the intent, from event-bus lists and from an imported
 * template. Edits come back from the adapter callbacks and from the detail screen. Submitting
 * validates the form, uploads the images (request 20840) and then posts the form (request 20872).
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.defaultmaterial.MaterialTemplateActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registered as the adapter's PurchaseCount listener, so row actions in the list call back into
 * the methods below, mostly to recompute the totals shown in the bottom bar.
 */
public class NewPurchaseActivity extends BaseObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

	/** 选择照片 */
	private ImageSelectView720Panorama mSelectView;
	/** 编号 */
	private TextView djnumber_tx;
	/** 开始时间 */
	private TextView startBtn;
	/** 结束时间 */
	private TextView stopDate_bt;
	/** 材料listView */
	private SideslipListView gencenter_list;
	/** 全部材料 */
	private Button principalAllBtn;
	/** 主料 */
	private Button principalBtn;
	/** 辅料 */
	private Button auxiliaryBtn;
	/** 没有内容 */
	private RelativeLayout nocontent_img;
	/** 没有内容 提示*/
	private TextView nocontent_tx;
	/** 没有内容 按钮*/
	private Button nocontent_btn;
	/** 材料适配器 */
	private EditPurchaseMaterialListAdapter materialAdapter;
	/** 所有数据 */
	private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>(), mateScreens = new ArrayList<>();
	/** 选中材料总价格 */
	private TextView selectMaterialMoney;
	/** 选中材料数量 */
	private TextView selectMaterialCount;
	/** 底部 */
	private LinearLayout purchaseBottomLinear;
	/** 申购按钮 */
	private Button update_tijiao;
	/** 主辅材 */
	private int index;
	/** 已选材料id */
	private ArrayList<String> goodids = new ArrayList<>();
	/**
	 * Filled from the approval-flow response. isChonseFlow 1 makes a flow mandatory, workFlowCount
	 * 0 then blocks submission, and processId is sent as flowId, with 0 meaning none chosen.
	 */
	private int workFlowCount,processId,isChonseFlow;
	private TextView checkProcess;
	private RelativeLayout checkProcessRela;
	/**
	 * Server text shown when a flow is required but workFlowCount is 0.
	 */
	private String msgStr;
	/** 是否点击--控制重复点击 */
	private Boolean sumbittype = true;
	/** 审批流程开关 */
	private Switch mOpenMeasureSw;
	/**
	 * Its text is sent as the order remark.
	 */
	private TextView matebeizhu_ed;
	/** 0 材料申购，1 劳务申购 */
	private int type;
	/** 单据编号 */
	private String djNum;
	/** 材料列表框 */
	private LinearLayout purchaseMaterialLinear;
	/** 项目id*/
	private int pid;
	/** 子招单位编号*/
	private String mCompanyCode;
	/** 必须日期 */
	private LinearLayout stopDateLinear;

	/**
	 * The unchecked warning covers the cast of the serialized "mateScreens" extra to a typed list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// 注册eventbus
		EventBus.getDefault().register(this);
		setOperationImage(R.mipmap.icon_all_add);

		// Both extras default to 0, so a missing type behaves as a material request.
		pid=getIntent().getIntExtra("projectId",0);
		type=getIntent().getIntExtra("type",0);
		
		// nodeType 1 means the caller passed materials in advance. Both lists are filled with the
		// same entity objects, so an edit made through one list is visible through the other.
		if(getIntent().getIntExtra("nodeType",0)==1)
		{
			List<Material.AuxiliaryPurchaseMaterialList> mate = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mateScreens");
			mateScreens.addAll(mate);
			allScreens.addAll(mateScreens);
		}

		matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
		startBtn= (TextView) findViewById(R.id.startDate_bt); // 申购日期
		stopDateLinear = (LinearLayout) findViewById(R.id.stopDate_linear); // 必须日期
		stopDateLinear.setOnClickListener(this);
		stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
		djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);

		selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
		selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
		purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
		purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
		update_tijiao = (Button) findViewById(R.id.update_tijiao); // 提交
		mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
		// Nine slots, matching the nine-image limit passed to the picker below.
		mSelectView.setGridNum(9);
		mSelectView.setPanoramaStr("");
		mSelectView.clearStyle(R.color.white);
		mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
			@Override
			public void clickPanorama() {
				
			}
			
			@Override	
			public void click() {
				// The picker's selection returns to onActivityResult under request 732. The same
				// number is reused as a network code for template goods in onSuccess, but the two
				// travel on separate callbacks and do not collide.
				Intent intent = new Intent(NewPurchaseActivity.this, WaterMarkImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 9);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				startActivityForResult(intent, 732);
			}
		});
		mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
		// Toggling the switch shows or hides the flow chooser and clears processId when off.
		mOpenMeasureSw.setOnCheckedChangeListener(this);
		checkProcessRela=(RelativeLayout) findViewById(R.id.check_process_rela);
		checkProcess=(TextView) findViewById(R.id.check_process);

		checkProcessRela.setOnClickListener(this);
		// 主辅材
		principalAllBtn = (Button) findViewById(R.id.purchase_all);
		principalBtn = (Button) findViewById(R.id.purchase_principal);
		auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
		principalAllBtn.setOnClickListener(this);
		principalBtn.setOnClickListener(this);
		auxiliaryBtn.setOnClickListener(this);
		// 材料相关
		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

		nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
		nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
		nocontent_btn.setOnClickListener(this);
		nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
		// 初始化侧滑删除
		initSwipeMenu();
		// 初始化没有内容的大小
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int)(DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
		// 设置字体
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);
		
		// The adapter is built over mateScreens and reports row actions back to this activity.
		materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
		materialAdapter.setPurchaseCountListener(this);
		gencenter_list.setAdapter(materialAdapter);
		gencenter_list.setOnItemClickListener(this);

		nocontent_btn.setText("添加材料");
		nocontent_tx.setText("暂无材料\n请添加");

		// 初始化日期
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. The month is padded to two digits and the
		// day is not, so month index 2 and day 5 give "...-03-5".
		String mMouth = (c.get(Calendar.MONTH) + 1) + "";
		startBtn.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH)); // 时间
		startBtn.setOnClickListener(this);
		stopDate_bt.setOnClickListener(this);

		update_tijiao.setOnClickListener(this);

		// The totals are computed only when preloaded materials exist; otherwise the empty
		// placeholder with its add button is shown.
		if (mateScreens.size() == 0) {
			nocontent_img.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		} else {
			nocontent_img.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
			calculationMaterial();
		}
		
		//生成编号
		setLoadingDiaLog(true);
		// Both branches use request code 357, so onSuccess handles the order-number reply the same
		// way for either type. Only the material type shows the template button and the material
		// box.
		if(type==0){
			setOperationOneContent("模板");
			purchaseMaterialLinear.setVisibility(View.VISIBLE);
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId=" +pid, 357, this);
		}else if(type==1){
			setTitleContent("新增劳务");
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newlabourload&version=1&projectId=" +pid, 357, this);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_purchase_newpurchase_main);
	}
	
	@Override
	protected String setTitleString() { 
		// Default title; the labour branch in onCreate overrides it.
		return "新增申购";
	}
	
	@Override
	protected void onBackClick(View v) {
		this.finish(); 
	}
	
	/**
	 * Opens the template picker for material requests only. orderId 0 marks a new order, and a
	 * result code of 4691 triggers the template import in onActivityResult.
	 */
	@Override
	protected void onIntentClick1(View v) {
		if(type==0){
			startActivityForResult(new Intent(NewPurchaseActivity.this, MaterialTemplateActivity.class).putExtra("projectId", pid).putExtra("orderId", 0), 291);
		}
	}
	
	/**
	 * Opens the material picker with the ids and entities of the full set, not only the visible
	 * tab, together with the project id and the company code loaded in onSuccess.
	 */
	@Override
	protected void onIntentClick(View v) {

		ArrayList<String> goodids=new ArrayList<String>();
		for (int i = 0; i < allScreens.size(); i++)
		{
			goodids.add(""+allScreens.get(i).id);
		}
		Intent mIntentt=new Intent(NewPurchaseActivity.this, AuxiliaryMaterialsActivity.class);
		mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntentt.putExtra("createPurchase", 1);
		mIntentt.putExtra("projectId",pid);
		mIntentt.putExtra("companycode",mCompanyCode);
		mIntentt.putStringArrayListExtra("goodids", goodids);
		mIntentt.putExtra("mates", (Serializable)allScreens);
		startActivity(mIntentt);
	}
	
	@Override
	public void onSuccess(String result, int code) {
		if (code == 357) { 
			setLoadingDiaLog(false);
			// 生成随机的编号 返回编号
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			// Any parse error is swallowed, and the flow check below still runs.
			try {
				if (jsonobj.getIntValue("status") == 200) {
					djNum = jsonobj.getString("num");
					djnumber_tx.setText("" + djNum);
					//子招单位编号
					mCompanyCode=jsonobj.getString("companycode");
				} else {
					DialogBox.alertFins(NewPurchaseActivity.this, jsonobj.getString("msg"));
				}
			} catch (Exception e) {

			}
			// The flow check starts only after the order-number reply, so the two loads run one
			// after another. Type 11 matches the type passed to CheckProcessActivity.
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=11&projectid=" + pid, 355, this);
		} else if (code == 355) { 
			// 审批流程设置
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				JSONObject data=JSON.parseObject(jsonobj.getString("data"));
				workFlowCount = data.getIntValue("workFlowCount");
				msgStr = data.getString("msgStr");
				isChonseFlow=data.getIntValue("isEnable");
				// isEnable 1 shows the flow chooser row; any other value hides it.
				if(isChonseFlow == 1){
					checkProcessRela.setVisibility(View.VISIBLE);
				}else{
					checkProcessRela.setVisibility(View.GONE);
				}
				// The default workflow is preselected. If it is 0, submission asks the user to
				// pick one.
				processId=data.getIntValue("workFlowId");
				checkProcess.setText(data.getString("workFlowName"));
			} else if (jsonobj.getIntValue("status") == 500) {
				DialogBox.alert(NewPurchaseActivity.this,jsonobj.getString("msg"));
			}
		} else if (code == 20872) {//提交
			setLoadingDiaLog(false);
			// Releases the double-submit guard whether the server accepted or rejected the order.
			sumbittype = true;
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Posts a Boolean, so it does not reach this activity's own List handler, then
				// broadcasts to receivers registered under the given name.
				EventBus.getDefault().post(true);
				BRConstants.sendBroadcastActivity(NewPurchaseActivity.this, new String[] { "MaterialSubscribeFragment" }, true);
				JSONObject data=JSON.parseObject(jsonobj.getString("data"));
				// After the message, material orders open PurchaseMaterialListActivity and labour
				// orders open SubcribeListActivity, each with the new order id and state 0.
				if(type==0){
					Intent intent =new Intent(NewPurchaseActivity.this, PurchaseMaterialListActivity.class);
					intent.putExtra("projectId",pid);
					intent.putExtra("orderId",data.getIntValue("id"));
					intent.putExtra("state",0);
					DialogBox.alertIntent(NewPurchaseActivity.this, jsonobj.getString("msg"),intent);
				}else{
					Intent intent =new Intent(NewPurchaseActivity.this, SubcribeListActivity.class);
					intent.putExtra("projectId",pid);
					intent.putExtra("orderId",data.getIntValue("id"));
					intent.putExtra("state",0);
					DialogBox.alertIntent(NewPurchaseActivity.this, jsonobj.getString("msg"),intent);
				}
			} else {

				DialogBox.alert(NewPurchaseActivity.this, jsonobj.getString("msg"));
			}
		} else if (code == 20840) {// 图片上传
			// The upload reply is passed unchanged as the imagePath field of the order form.
			setloadpath(result);
		}else if(code ==732){
			//模板材料
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			// On status 200 the whole reply goes to Bind, which parses it again down to data.rows.
			if (jsonobj.getIntValue("status") == 200) {
				Bind(result);
			}else{
				ToastUtils.showShortToast(NewPurchaseActivity.this,  jsonobj.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object obj, int code) {
		// 网络请求结束数据
		setLoadingDiaLog(false);
		sumbittype = true;
		// 失败
		if (code == 20840) {
			Config.setRequestFailure(NewPurchaseActivity.this, obj);
		} else {
			Config.setRequestFailure(NewPurchaseActivity.this, obj);
		}
	}
	
	/**
	 * 绑定数据
	 * 
	 * @param json
	 *            返回的数据
	 */
	public void Bind(String json) {
		// 主辅材
		JSONArray rows = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("rows"));
		// A missing rows array adds nothing, but the tab view and goodids are still rebuilt below.
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					// Field mapping: brandCode goes to barCode and amount goes to j_salePrice. The
					// price stays a string and is parsed in calculationMaterial.
					Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
					entity.id = obj.getIntValue("goodsId");
					entity.j_property = obj.getIntValue("j_property");
					entity.name = obj.getString("goodsName");
					entity.spec = obj.getString("spec");
					entity.imgPath = obj.getString("imagePath");
					entity.barCode = obj.getString("brandCode");
					entity.j_salePrice = obj.getString("amount");
					entity.count = obj.getDoubleValue("num");
					entity.proposedId =obj.getIntValue("proposedId");
					entity.isKeepInt = obj.getIntValue("isKeepInt");
					// Template goods whose id is already selected are skipped, so importing twice
					// does not duplicate existing materials.
					if(!goodids.contains(""+entity.id)){
						allScreens.add(entity);
					}
				}
			}
		}
		// The tab view is rebuilt from the full set using the current index. goodids is then
		// refilled from allScreens, so it mirrors the full set again.
		mateScreens.clear();
		goodids.clear();
		if (index == 0) {
			mateScreens.addAll(allScreens);
		} else if (index == 1) {
			// 主料
			for (int i = 0; i < allScreens.size(); i++) {
				if (allScreens.get(i).j_property == 0) {
					mateScreens.add(allScreens.get(i));
				}
			}
			
		} else if (index == 2) {
			// 辅料
			for (int i = 0; i < allScreens.size(); i++) {
				if (allScreens.get(i).j_property == 1) {
					mateScreens.add(allScreens.get(i));
				}
			}
		}
		//赋值
		for (int i = 0; i < allScreens.size(); i++) {
			goodids.add(""+allScreens.get(i).id);
		}
		// Refreshes the list before recomputing the totals, then switches between the empty
		// placeholder and the list.
		materialAdapter.notifyDataSetChanged();
		calculationMaterial();
		if (mateScreens.size() == 0) {
			nocontent_img.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		} else {
			nocontent_img.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same launch as onIntentClick: the picker receives the ids and entities of the full
		// selection.
		case R.id.nocontent_btn: // 添加材料（空）
			ArrayList<String> goodids=new ArrayList<String>();
			for (int i = 0; i < allScreens.size(); i++)
			{
				goodids.add(""+allScreens.get(i).id);
			}
			Intent mIntentt=new Intent(NewPurchaseActivity.this, AuxiliaryMaterialsActivity.class);
			mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntentt.putExtra("createPurchase", 1);
			mIntentt.putExtra("projectId",pid);
			mIntentt.putExtra("companycode",mCompanyCode);
			mIntentt.putStringArrayListExtra("goodids", goodids);
			mIntentt.putExtra("mates", (Serializable)allScreens);
			startActivity(mIntentt);
			break;
		case R.id.check_process_rela: //选择审批流程
			// The chooser's reply is accepted in onActivityResult only with result code 293.
			Intent intent = new Intent(NewPurchaseActivity.this, CheckProcessActivity.class);
			intent.putExtra("projectId", pid);
			intent.putExtra("type", 11);
			startActivityForResult(intent, 296);
			break;
		// Checks run in this order: required-by date present, at least one flow when flows are
		// enabled, a flow chosen, no material with count 0, and the double-submit guard. The first
		// failing check shows a toast and stops.
		case R.id.update_tijiao: // 申购
			if (stopDate_bt.getText().toString().equals("")) {
				ToastUtils.showShortToast(NewPurchaseActivity.this, "请选择日期");
				break;
			}
			if (isChonseFlow == 1 && workFlowCount == 0) {
				ToastUtils.showShortCenterToast(this,msgStr);
				break;
			}
			if(isChonseFlow ==1 && processId ==0){
				ToastUtils.showShortToast(NewPurchaseActivity.this, "请选择一项审批流程");
				break;
			}
			//判断是否有数量为0的材料
			int materialPosition = -1;//记录数量为0的材料位置
			// Scans allScreens, not the visible tab, so materials hidden by the filter are
			// validated too. Only the first zero-count item is reported.
			for (int i = 0; i < allScreens.size(); i++) {
				if (allScreens.get(i).count == 0) {
					materialPosition = i;
					break;
				}
			}
			if(materialPosition>=0){
				try {
					ToastUtils.showShortCenterToast(NewPurchaseActivity.this, allScreens.get(materialPosition).name+"，数量不能为0");
				} catch (Exception e) {
					ToastUtils.showShortCenterToast(NewPurchaseActivity.this, "数量不能为0");
				}
				break;
			}
			// The guard stays false until the submit reply or a failure resets it, which blocks
			// repeated taps during upload and post.
			if (sumbittype) {
				sumbittype = false;
				if(mSelectView.getResults().size()>0){
					setLoadingContent("上传图片中");
				}
				setLoadingDiaLog(true);
				// The upload runs even with no images. Its reply always drives setloadpath, so
				// every submission goes through this step.
				_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			}
			break;
		case R.id.startDate_bt: // 时间
			// The dialog is told which view id to write the picked date into.
			ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
			break;
		case R.id.stopDate_linear:
		// Tapping the row or the text both open the required-by date dialog.
		case R.id.stopDate_bt:
			ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
			break;
		// Each tab highlights its own button, sets index, refills mateScreens from allScreens and
		// attaches a new adapter with the listener registered again. For j_property values
		// [0,1,0], the all, principal and auxiliary tabs show 3, 2 and 1 rows.
		case R.id.purchase_all: // 全部
			principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
			principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
			principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
			principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
			auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
			auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
			// Index 0 is also the filter used when Bind and the event handler rebuild the view.
			index = 0;
			mateScreens.clear();
			mateScreens.addAll(allScreens);
			materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
			materialAdapter.setPurchaseCountListener(this);
			gencenter_list.setAdapter(materialAdapter);
			calculationMaterial();
			if (mateScreens.size() == 0) {
				nocontent_img.setVisibility(View.VISIBLE);
				gencenter_list.setVisibility(View.GONE);
			} else {
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.purchase_principal: // 主料
			principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
			principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
			principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
			principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
			auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
			auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
			index = 1;
			mateScreens.clear();
			for (int i = 0; i < allScreens.size(); i++) {
				if (allScreens.get(i).j_property == 0) {
					mateScreens.add(allScreens.get(i));
				}
			}
			materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
			materialAdapter.setPurchaseCountListener(this);
			gencenter_list.setAdapter(materialAdapter);
			calculationMaterial();
			if (mateScreens.size() == 0) {
				nocontent_img.setVisibility(View.VISIBLE);
				gencenter_list.setVisibility(View.GONE);
			} else {
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.purchase_auxiliary: // 辅料
			auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
			auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
			principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
			principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
			principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
			principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
			index = 2;
			mateScreens.clear();
			for (int i = 0; i < allScreens.size(); i++) {
				if (allScreens.get(i).j_property == 1) {
					mateScreens.add(allScreens.get(i));
				}
			}
			materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
			materialAdapter.setPurchaseCountListener(this);
			gencenter_list.setAdapter(materialAdapter);
			calculationMaterial();
			if (mateScreens.size() == 0) {
				nocontent_img.setVisibility(View.VISIBLE);
				gencenter_list.setVisibility(View.GONE);
			} else {
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/** 图片上传后提交申购 */
	public void setloadpath(String avatars) {
		if(mSelectView.getResults().size()>0){
			setLoadingContent("数据提交中");
		}
		String remarks = matebeizhu_ed.getText().toString();
		String sday = startBtn.getText().toString();
		String eday = stopDate_bt.getText().toString();
		Map<String, String> map = new HashMap<>();
		map.put("orderNo",djNum);
		map.put("orderDate",""+sday);
		map.put("sendDate",""+eday);
		map.put("remark",""+remarks);
		map.put("imagePath",avatars);
		// Only material orders carry goodsjson, built by hand from allScreens with every value
		// quoted. Id 12, count 3.0, proposedId 0 and a null remark give
		// [{"goodsId":"12","goodsNum":"3.0","proposedId":"0","goodsRemark":""}].
		if(type==0){
			StringBuilder str=new StringBuilder();
			str.append("[");
			for (int i = 0; i < allScreens.size(); i++) {
				if(i>0){
					str.append(",");
				}
				str.append("{");
				str.append("\"goodsId\":\""+allScreens.get(i).id+"\",");
				str.append("\"goodsNum\":\""+allScreens.get(i).count+"\",");
				str.append("\"proposedId\":\""+ allScreens.get(i).proposedId+"\",");
				str.append("\"goodsRemark\":\""+(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark)+"\"");
				str.append("}");
			}
			str.append("]");
			map.put("goodsjson",str.toString() );
			// processId is 0 when no flow was chosen or the switch was turned off.
			_Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newadd&projectId="+pid+"&flowId="+processId+"&v=1.2", 20872, map, this);
		}else if(type==1){
			_Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newaddlabour&projectId="+pid+"&flowId="+processId+"&v=1.1", 20872, map, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result list replaces the current image selection.
		if (requestCode == 732) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;

				mSelectView.setResults(mResults);
			}
		} else if (requestCode == 1) { // 本地图片
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
				Iterator<FileInfo> fileInfoIterator = selectedFileInfos.iterator();
				ArrayList<String> mResults = new ArrayList<>();
				for (int i = 0; i < mSelectView.getResults().size(); i++) {
					mResults.add(mSelectView.getResults().get(i));
				}

				while (fileInfoIterator.hasNext()) {
					FileInfo fileInfo = fileInfoIterator.next();
					Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mResults.add(AboutUsActivity.getPath(NewPurchaseActivity.this, filePath));
					} else {
						mResults.add(filePath.getPath());
					} 
				}
				mSelectView.setResults(mResults);
			}
			
		}else if(requestCode ==296 && resultCode ==293){//选择审批流程
			processId=data.getIntExtra("processId",0);
			checkProcess.setText(data.getStringExtra("name"));
		}else if(requestCode ==291 && resultCode==4691 ){
			//导入模板材料
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId="+data.getStringExtra("templateId"), 732, this);
		}else if(requestCode==4149&&resultCode == 25426){
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(data.getIntExtra("position", 0));
			entity.count = data.getDoubleExtra("count", 0);
			entity.remark=data.getStringExtra("remark");
			mateScreens.set(data.getIntExtra("position", 0), entity);
			materialAdapter.notifyDataSetChanged();
			calculationMaterial();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			checkProcessRela.setVisibility(View.VISIBLE);
		}else{
			processId=0;
			checkProcessRela.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate so the bus no longer holds this activity.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Called for List events posted on the event bus. Items whose id is already in allScreens are
	 * removed from the incoming list itself, and the rest are appended. With current ids [1,2] and
	 * incoming [2,3], mates becomes [3] and allScreens becomes [1,2,3].
	 */
	public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
		if (mates != null) {
			mateScreens.clear();
			for (int i = 0; i < allScreens.size(); i++) {
			    Iterator<Material.AuxiliaryPurchaseMaterialList> item = mates.iterator();
				while (item.hasNext()) {
					Material.AuxiliaryPurchaseMaterialList entity = item.next();
					if (allScreens.get(i).id == entity.id) {
						item.remove();
					}
				}
			}
			
			allScreens.addAll(mates);
			if (index == 0) {
				mateScreens.addAll(allScreens);
			} else if (index == 1) {
				for (int i = 0; i < allScreens.size(); i++) {
					if (allScreens.get(i).j_property == 0) {
						mateScreens.add(allScreens.get(i));
					}
				}
			} else if (index == 2) {
				for (int i = 0; i < allScreens.size(); i++) {
					if (allScreens.get(i).j_property == 1) {
						mateScreens.add(allScreens.get(i));
					}
				}
			}
			// Only the newly added ids are appended, keeping goodids equal to the ids of
			// allScreens.
			for (int i = 0; i < mates.size(); i++) {
				goodids.add(""+mates.get(i).id);
			}
			materialAdapter.notifyDataSetChanged();
			calculationMaterial();
			if (mateScreens.size() == 0) {
				nocontent_img.setVisibility(View.VISIBLE);
				gencenter_list.setVisibility(View.GONE);
			} else {
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
		if(isOpen){
			View editView = getWindow().peekDecorView();
			if (editView != null) {
				imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
			}
		}
	}
	
	@Override
	public void itemIntent(int position) {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
		if(isOpen){
			View editView = getWindow().peekDecorView();
			if (editView != null) {
				imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
				calculationMaterial();
			}
		}
		//先判断位置是否仍在列表中
		if(mateScreens.size()<=position){
			ToastUtils.showShortCenterToast(NewPurchaseActivity.this, "数据已移除，请重新尝试进入详情");
		}else{
			Intent mIntent = new Intent(NewPurchaseActivity.this, PurchaseMaterialDetailsActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("status", 0);
			mIntent.putExtra("goodsId", mateScreens.get(position).id);
			mIntent.putExtra("property", mateScreens.get(position).j_property);
			mIntent.putExtra("count", mateScreens.get(position).count);
			mIntent.putExtra("remark",mateScreens.get(position).remark);
			mIntent.putExtra("oderId", position);
			mIntent.putExtra("projectId", pid);
			mIntent.putExtra("createPurchase", 1);
			mIntent.putExtra("isAdd", false);
			startActivityForResult(mIntent, 4149);
		}
	}
	
	@Override
	public void delete(final int position) {
		new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false).setPositiveButton
		("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goodids.remove("" + mateScreens.get(position).id);
				for (int i = 0; i < allScreens.size(); i++) {
					if(allScreens.get(i).id == mateScreens.get(position).id){
						allScreens.remove(i);
						break;
					}
				}
				mateScreens.remove(position);
				materialAdapter.notifyDataSetChanged();
				calculationMaterial();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	
	@Override
	public void edit(int position) {
		if(position==1){
			purchaseBottomLinear.setVisibility(View.INVISIBLE);
		}else if(position ==2){
			calculationMaterial();
			purchaseBottomLinear.setVisibility(View.VISIBLE);
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen=imm.isActive();
			if(isOpen){
				View editView = getWindow().peekDecorView();
				if (editView != null) {
					imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
					calculationMaterial();
				}
			}
			calculationMaterial();
			purchaseBottomLinear.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void subtract(int position) {
		calculationMaterial();
	}
	
	@Override
	public void operation(int position) {
		calculationMaterial();
	}
	
	@Override
	public void input(int position, String value) {
		if(!TextUtils.isEmpty(value)){
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
			try {
				if(entity.isKeepInt==1){
					entity.count = Math.ceil(Double.valueOf(value));
				}else{
					entity.count = Double.valueOf(value);
				}
				mateScreens.set(position, entity);
			} catch (Exception e) {

			}
		}
	}
	
	@Override
	public void end(int position, String value) {
		if(!TextUtils.isEmpty(value)){
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
			try {
				if(entity.isKeepInt==1){
					entity.count = Math.ceil(Double.valueOf(value));
				}else{
					entity.count = Double.valueOf(value);
				}
				mateScreens.set(position, entity);
			} catch (Exception e) {

			}
		}
	}
	
	@Override
	public void clickInput(int position) {
	
	}
	
	/** 计算总价 */
	private void calculationMaterial() {
		try {
			double money = 0, count = 0;
			for (int i = 0; i < mateScreens.size(); i++) {
				money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
				count = DoubleArithUtil.add(count, mateScreens.get(i).count);
			}

			String moneyStr = money + "";
			selectMaterialCount.setText("" + count);
			selectMaterialMoney.setText("¥" + moneyStr);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 侧滑删除
	 */
	void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 删除项
				SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
				item.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				item.setWidth(Utils.dp2px(NewPurchaseActivity.this, 100));
				item.setTitle("删除");
				item.setTitleSize(18);
				item.setTitleColor(Color.WHITE);
				menu.addMenuItem(item);
			}
		};
		gencenter_list.setMenuCreator(creator);

		gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// 删除
				goodids.remove("" + mateScreens.get(position).id);
				for (int i = 0; i < allScreens.size(); i++) {
					if(allScreens.get(i).id == mateScreens.get(position).id){
						allScreens.remove(i);
						break;
					}
				}

				mateScreens.remove(position);
				materialAdapter.notifyDataSetChanged();
				calculationMaterial();
				if (mateScreens.size() == 0) {
					nocontent_img.setVisibility(View.VISIBLE);
					gencenter_list.setVisibility(View.GONE);
				} else {
					nocontent_img.setVisibility(View.GONE);
					gencenter_list.setVisibility(View.VISIBLE);
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
	}
}
