/*
 * Shows one piece of equipment, fetched from the device management handler using the id passed in
 * the intent, and lets the user edit it, open its tracking log or delete it from an action sheet.
 * onCreate sets up the pull-to-refresh scroll view, the attribute list adapter, the image grid and
 * a receiver for the "DetailsRes" broadcast, then calls getData. A pull-down or that broadcast
 * calls getData again. onSuccess routes each response by its request code, and the detail response
 * goes to Bind, which rebuilds mInfoList and fills the remark and images. The isEdit and isDel
 * values from the latest detail response decide which action sheet items appear.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentContentProvider;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**设备详情*/
public class EquipmentDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener{
	private PullToRefreshScrollView mScrollView;//下拉刷新
	private ImageSelectView mSelectView;//相册
	private TextView remark_input_edit;//备注
	private RecyclerViewRelease mCustomerInfo;//基础资料
	private CreateInLibraryEquipmentAdapter mInfoAdapter;
	private List<CustomAttrs> mInfoList = new ArrayList<CustomAttrs>();
	/**
	 * Intent extra: when it is 1, Bind adds the valuation rows and the three record rows, and the
	 * edit screen receives the same value.
	 */
	private int type;
	/**
	 * Set to 1 before every reload, and Bind clears mInfoList only when it is 1, so each detail
	 * response rebuilds the list instead of appending to it.
	 */
	private int pageIndex = 1;
	private int id;
	/**
	 * Intent extra: 0 shows the edit icon, while 1 makes onIntentClick do nothing; any other value
	 * shows no icon but still allows the sheet.
	 */
	private int auxiliary;
	private MyBroadCast broadCast;
	/**
	 * Flags from the latest detail response: 1 adds the edit or delete item to the action sheet,
	 * and both stay 0 until the first Bind.
	 */
	private int isEdit;
	private int isDel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);
		auxiliary = getIntent().getIntExtra("auxiliary", 0);
		if (auxiliary == 0) setOperationImage(R.mipmap.icon_design_progress_edit_nor);

		mScrollView = findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up loads nothing; it only ends the refresh animation that Mode.BOTH allows.
				mScrollView.onRefreshComplete();
			}
		});
		remark_input_edit = findViewById(R.id.remark_input_edit);

		mCustomerInfo = findViewById(R.id.customer_info_recycler);
		mCustomerInfo.setLinearLayoutManager(this, 1);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title")))
			setTitleContent(getIntent().getStringExtra("title"));
		
		broadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("DetailsRes");
		// Registered before the first request so a "DetailsRes" broadcast can reload the details
		// at any time; onDestroy unregisters it.
		BRConstants.registerReceiver(this, broadCast, filter);
		mInfoAdapter = new CreateInLibraryEquipmentAdapter(this, mInfoList, mCustomerInfo);
		mCustomerInfo.setAdapter(mInfoAdapter);
		mInfoAdapter.setOnItemClickListener(this);
		//图片显示布局
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		// Lays the read-only image grid out nine per row, with the grid's margins and style reset
		// for display.
		mSelectView.setGridNum(9);
		mSelectView.clearMargin();
		mSelectView.setClientUrlStyle();
		mSelectView.clearStyle(R.color.white);
		getData();
	}

	private void getData(){
		setLoadingDiaLog(true);
		// Request code 357 tags this response so onSuccess hands it to Bind; onSuccess or
		// onFailure closes the loading dialog.
		_Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=devicedetail&id="+id, 357, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
	}
	
	@Override
	protected String setTitleString() {
		return "设备详情";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View v) {
		if(auxiliary != 1) {
			ActionSheetDialog action = new ActionSheetDialog(this);
			action.builder();
			action.setCancelable(true);
			action.setCanceledOnTouchOutside(true);
			// The edit item is only offered when the last detail response gave isEdit 1, so
			// tapping the icon before data arrives shows only the log item.
			if(isEdit==1){
				action.addSheetItem("编辑资料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						startActivity(new Intent(EquipmentDetailsActivity.this,CreateInLibraryEquipmentEditActivity.class)
								.putExtra("type",type).putExtra("id",id));
					}
				});
			}
			// 跟踪日志
			action.addSheetItem("跟踪日志", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					Intent intent = new Intent(EquipmentDetailsActivity.this, EquipmentTrackingLogActivity.class);
					intent.putExtra("orderId", id);
					// The tracking log screen receives the device id as orderId together with
					// fixed logType and submitType values of 1.
					intent.putExtra("logType", 1);
					intent.putExtra("submitType", 1);
					startActivity(intent);
				}
			});
			if(isDel==1) {
				action.addSheetItem("删除设备", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						new AlertDialog(EquipmentDetailsActivity.this).builder()
								.setTitle(getResources().getString(R.string.activity_name))
								.setMsg("确定删除该设备？").setCancelable(false)
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										// Request code 20872 sends the delete result to the second
										// branch of onSuccess.
										_Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=devicedelete&id=" + id, 20872, EquipmentDetailsActivity.this);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
					}
				});
			}
			action.show();
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Both callbacks close the loading dialog and end any pull refresh, whichever request
		// finished.
		mScrollView.onRefreshComplete();
		if(code == 357){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alertFins(this, jsonobj.getString("msg"));
			}
		}else if(code == 20872){
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				// A successful delete posts the string "AllEquipment" on EventBus before showing
				// the server message; a failure only shows a toast.
				EventBus.getDefault().post("AllEquipment");
				DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
			} else {
				ToastUtils.showShortToast(this,jsonIsTrue.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}
	
	//绑定数据
	private void Bind(String json) {
		JSONObject jsonobj = JSON.parseObject(json);
		JSONObject data = JSON.parseObject(jsonobj.getString("data"));
		isEdit = data.getIntValue("isEdit");
		isDel = data.getIntValue("isDel");
		if(pageIndex == 1)mInfoList.clear();
		// content and ids are parallel arrays handed to EquipmentContentProvider: for example
		// index 2 pairs categoryName with the category id, and fields without an id use 0.
		String[] content = {data.getString("name"),data.getString("number"),data.getString("categoryName"),data.getString("ParentName"),
				data.getString("brandName"),data.getString("barCode"),data.getString("unitName")};
		Integer[] ids = {0,0,data.getIntValue("category"),data.getIntValue("parentInfo"),data.getIntValue("brandInfo"),0,data.getIntValue("unitInfo")};

		EquipmentContentProvider.getListData(mInfoList,content,ids);
		if(type == 1){
			String[] contentOne = {data.getString("buyDate"),data.getString("rawValue"),data.getString("planServiceLife"),data.getString("realServiceLife"),
					data.getString("planScrapValue"),data.getString("deValue"),data.getString("amortizeCost"),data.getString("deValueDate"),
					data.getString("currentValue"),data.getString("deValueRate"),data.getString("planCost"),data.getString("checkCycleStr"),data.getString("lastCheckDate"),data.getString("storehouseName")};
			Integer[] idsOne = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,data.getIntValue("storehouse")};

			EquipmentContentProvider.getListOneData(mInfoList,contentOne,idsOne);
			// Each count becomes a label such as 5 + "条" = "5条", shown on the three record rows
			// that getListData builds.
			getListData(mInfoList,new String[]{data.getIntValue("lyghCount")+"条",data.getIntValue("jxCount")+"条",data.getIntValue("clCount")+"条"});
		}
		remark_input_edit.setText(data.getString("remark"));
		//图片处理
		mSelectView.getResults().clear();
		JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
		if(imgpaths  != null){
			ArrayList<String> gallPics = new ArrayList<>();
			for (int j = 0; j < imgpaths.size(); j++) {
				// Each element is parsed again from its string form, null entries are skipped, and
				// each path becomes a full URL via Utils.getImageFileUrl.
				JSONObject path =  JSON.parseObject(imgpaths.get(j).toString());
				if (path != null) {
					gallPics.add(Utils.getImageFileUrl(path.getString("path")));
				}
			}
			mSelectView.setResults(gallPics);
		}
		//处理自定义数据
		JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
		if(clientCustomList  != null){
			for (int i = 0; i < clientCustomList.size(); i++) {
				JSONObject obj =  JSON.parseObject(clientCustomList.get(i).toString());
				if (obj != null) {
					CustomAttrs entity = new CustomAttrs();
					//基本信息
					entity.id = obj.getIntValue("id");
					entity.name = obj.getString("title");
					entity.inputHint = "";
					entity.type =3;
					entity.isinput = 0;
					entity.auIcon = R.drawable.transparent;
					entity.auStr = "";
					entity.inputStr ="";
					//其他
					entity.isRequired = 0;
					// ishide takes the label's status value directly.
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.customLabelDataID = obj.getIntValue("customLabelDataID");
					entity.choiseId = obj.getIntValue("customLableItemInfo");
					entity.choiseIdStr = obj.getString("muliteItemID");
					// The label's remark replaces the empty inputStr set above, so this is the
					// value the row shows.
					entity.inputStr = obj.getString("remark");
					entity.childList = new ArrayList<CalendrCustomChildBean>();
					JSONArray childArray = obj.getJSONArray("childRows");
					if (childArray != null && childArray.size() > 0) {
						JSONObject childObj;
						CalendrCustomChildBean childBean;
						for (int k = 0; k < childArray.size(); k++) {
							childObj = childArray.getJSONObject(k);
							childBean = new CalendrCustomChildBean();
							childBean.id = childObj.getIntValue("id");
							childBean.checkStatus = childObj.getIntValue("isCheck");
							childBean.remark = childObj.getString("remark");
							childBean.code = childObj.getString("code");
							childBean.labelData = childObj.getString("selectCustomLabelData");
							entity.childList.add(childBean);
						}
					}
					mInfoList.add(entity);
				}
			}
		}
		// A single refresh after every row is added, so the adapter never sees a half-built list.
		mInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends three record rows with keyId 3000, 3001 and 3002, which onItemClick maps to the
	 * collection-return, maintenance and processing record screens. content must hold at least
	 * three values, in that same order. Only the last row gets an empty mMoreAttrs list.
	 */
	public static void getListData(List<CustomAttrs> mInfoList, String[] content){
		String[] names = {"领用归还记录","检修记录","处理记录"};
		for (int i = 0; i < names.length; i++) {
			CustomAttrs entity = new CustomAttrs();
			entity.keyId = 3000+i;
			entity.mSubmitParameters = "";
			entity.name = names[i];
			entity.inputHint = "";
			entity.type = 3;
			entity.isRequired = 0;
			entity.isinput = 3;
			entity.auIcon = R.drawable.arrow;
			entity.auStr = "";
			entity.choiseId =0;
			entity.choiseIdStr = "";
			entity.inputStr = content[i];
			if(names.length-1 == i){
				entity.mMoreAttrs = new ArrayList<CustomAttrs>();
			}
			mInfoList.add(entity);
		}
	}

	
	@Override
	public void onItemClick(RecyclerViewRelease mRecyView, int position) {
		// Rows are matched by the keyId set in getListData, and each one opens a record list for
		// this device, passed as deviceInfo.
		if(mInfoList.get(position).type==3){
			if(mInfoList.get(position).keyId==3000){
				startActivity(new Intent(this,AllCollectionReturnActivity.class).putExtra("deviceInfo",id));
			}else if(mInfoList.get(position).keyId==3001){
				startActivity(new Intent(this,AllMaintenanceRecordActivity.class).putExtra("deviceInfo",id));
			}else if(mInfoList.get(position).keyId==3002){
				startActivity(new Intent(this,AllProcessingRecordActivity.class).putExtra("deviceInfo",id));
			}
		}		
	}

	/**
	 * The remaining adapter callbacks do nothing on this screen.
	 */
	@Override
	public void onMobileRequest(RecyclerViewRelease mRecyView, int position,
			String mobile) {

	}


	@Override
	public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {

	}

	@Override
	public void onContentCheck(RecyclerViewRelease mRecyView, int position) {

	}

	@Override
	public void onInputContent(RecyclerViewRelease mRecyView, int position,
			String content) {
	}
	
	//Activity销毁时自动调用
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCast);
		// Clears the shared list that the adapter was built on.
		mInfoList.clear();
		System.gc();
	}
	//接收广播
	class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "DetailsRes" broadcast resets pageIndex and reloads, so the list is rebuilt from
			// scratch.
			if (intent.getAction().equals("DetailsRes")) {
				pageIndex = 1;
				getData();
			}
		}
	}

}
