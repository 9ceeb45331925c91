/*
 * Shows one project's material-selection stages and their totals, loaded from the server, and lets
 * the user add stages, submit, reject, approve or reverse approval, delete stages and generate a
 * purchase requisition. onCreate reads the intent extras, builds the list URL and sends the first
 * GET request. Every network reply comes back through onSuccess, which picks its branch by the
 * request code. Bind parses the list reply into mateScreens, the list shared with the adapter, and
 * sets the state fields that the menus, buttons and item clicks read later. The list reloads on
 * pull-down, on a Boolean EventBus event, on an "OwnerSelection" broadcast, and after each
 * successful submit or delete.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.StandardPackageNewActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阶段选材
 */
@SuppressLint("HandlerLeak")
public class StageSelectionActivity extends BaseObjectActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Request codes passed to each Volley call and compared in onSuccess to route the reply: mID
	 * loads the stage list, mID2 is shared by stage deletion and the submit/review posts, and mID3
	 * generates the purchase requisition.
	 */
	private int mID=355;//阶段选材首页
	private int mID1=357;//阶段提交
	private int mID2=20872;//删除阶段选材、提交/审核
	private int mID3=732;//请求生成申购单
	private int projectId,customerType;
	/**
	 * Also written to shared preferences in onCreate; the submit and review posts in onClick read
	 * it back from there instead of from this field.
	 */
	private int ownerRegionMaterialId;//业主选材Id

	private PullToRefreshScrollView mScrollView;
	private Button  submitBtn,addBtn,generateBtn;
	private TextView materailMoney,materialNum,materialStatus, materialTitle;
	private SideslipListView gencenter_list;
	private List<Material.OwnerRegionList> mateScreens;
	private StageSelectionAdapter materialAdapter;

	private Button nocontent_btn;
	private TextView nocontent_tx;
	private RelativeLayout nocontent_img;

	/**
	 * This field and the ones below are set by Bind from each list reply. Until the first load
	 * succeeds they hold Java defaults (0 or null), so the menus behave as for an old-version,
	 * unsubmitted record.
	 */
	private int isNewRegionType; // 是否新版本(0-老版本，1-新版本)
	private int isShowConfirm;//是否显示确认按钮(0-否，1-是)
	private String packagename;
	private int templateCount;
	/**
	 * Read from the button labels in Bind: 0 means not yet submitted, 1 means submitted and
	 * awaiting review, 2 means reviewed.
	 */
	private int state;//订单状态
	private int isHideOperate; //隐藏生成申购编辑按钮
	private String packageBtnName;  //套餐选材按钮名称

	private MyAcceptanceBroad broad;
	/**
	 * Built once in onCreate and reused by every reload path, so projectId and
	 * ownerRegionMaterialId stay fixed for the life of the screen.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		// Each extra falls back to 0 when the starting intent does not carry it.
		projectId = getIntent().getIntExtra("projectId", 0);
		customerType = getIntent().getIntExtra("customerType",0);
		ownerRegionMaterialId=getIntent().getIntExtra("ownerRegionMaterialId",0);
		// Stored as a string so that onClick can append it to the submit URL.
		SharePreferencesUtils.setBasePreferencesStr(this, "ownerRegionMaterialId", ""+ownerRegionMaterialId);

		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		materialTitle = (TextView) findViewById(R.id.material_title);
		materailMoney = (TextView) findViewById(R.id.materail_money);
		materialNum = (TextView) findViewById(R.id.material_num);
		materialStatus = (TextView) findViewById(R.id.material_status);

		submitBtn = (Button) findViewById(R.id.submit_btn);
		addBtn = (Button) findViewById(R.id.add_btn);
		generateBtn = (Button) findViewById(R.id.generate_btn);

		nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
		nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
		nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);

		setOperationImage1(R.mipmap.icon_all_add);
		setOperationImage(R.mipmap.icon_all_xm);

		// Sizes the empty-state panel to the full screen width and 58% of the screen height.
		DynamicView.dynamicSizeLinear(
				DynamicView.dynamicWidth(StageSelectionActivity.this),
				(int) (DynamicView.dynamicHeight(StageSelectionActivity.this) * 0.58), nocontent_img);
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);

		// Created once and handed to the adapter by reference; Bind and the reload paths clear and
		// refill this same instance, then call notifyDataSetChanged so the adapter sees the
		// change.
		mateScreens = new ArrayList<Material.OwnerRegionList>();
		materialAdapter = new StageSelectionAdapter(StageSelectionActivity.this, mateScreens);
		gencenter_list.setAdapter(materialAdapter);

		nocontent_btn.setText("添加阶段");
		nocontent_tx.setText("暂无阶段材料\n请添加");
		url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsestagelist" +
				"&projectId=" + projectId + "&ownerRegionMaterialId=" + ownerRegionMaterialId;
		materialStatus.setVisibility(View.GONE);

		materialTitle.setText("已选材料");
		submitBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		generateBtn.setOnClickListener(this);
		nocontent_btn.setOnClickListener(this);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but pull-up only ends the refresh animation because
		// the whole stage list arrives in one request.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, mID, StageSelectionActivity.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		// Starts with the list visible; Bind or onFailure switches to the empty panel when there
		// is nothing to show.
		nocontent_img.setVisibility(View.GONE);
		gencenter_list.setVisibility(View.VISIBLE);

		// The receiver reloads the list on "OwnerSelection" broadcasts and is unregistered in
		// onDestroy.
		broad = new MyAcceptanceBroad();
		IntentFilter filter = new IntentFilter("OwnerSelection");
		BRConstants.registerReceiver(this, broad, filter);

		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, mID, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_owner_selection_main);
	}

	@Override
	protected String setTitleString() {
		return "业主选材";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	/**
	 * Builds the menu for the first title-bar icon. The confirmation item appears only when
	 * operations are not hidden, state is above 0 and isShowConfirm is 1. The requisition item
	 * appears only for customerType 0 or 5. If neither applies, the sheet shows with just its
	 * title.
	 */
	@Override
	protected void onIntentClick(View v) {
		ActionSheetDialog action=new ActionSheetDialog(StageSelectionActivity.this);
		action.builder();
		action.setTitle("请选择");
		action.setCancelable(true);
		action.setCanceledOnTouchOutside(true);
		if(isHideOperate == 0 && state > 0){
			if(isShowConfirm == 1){
				action.addSheetItem("材料确认申请", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(StageSelectionActivity.this, OwnerMaterialConfirmDeatilsActivity.class);
								intent.putExtra("projectId", projectId);
								intent.putExtra("totalAmount", materailMoney.getText().toString());
								intent.putExtra("totalRegion", materialNum.getText().toString());
								startActivity(intent);
							}
						});
			}
		}
		if(customerType == 0 || customerType == 5){
			action.addSheetItem("生成申购单", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							setLoadingDiaLog(true);
							// The reply arrives in onSuccess under mID3, which opens the new
							// requisition.
							_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder" +
									"&projectid="+ projectId+"&ownerRegionMaterialId="+ownerRegionMaterialId,
									mID3, StageSelectionActivity.this);
						}
					});
		}
		action.show();
	}


	/**
	 * Builds the menu for the second title-bar icon. It does nothing while isHideOperate is 1, and
	 * Bind also clears the icon in that case. For an unsubmitted record it offers ways to add
	 * materials; otherwise it only shows a toast.
	 */
	@Override
	protected void onIntentClick1(View v) {
		if(isHideOperate == 0) {
			if (state == 0) {
				final ActionSheetDialog action = new ActionSheetDialog(StageSelectionActivity.this);
				action.builder();
				action.setTitle("请选择选材的方式");
				action.setCancelable(true);
				action.setCanceledOnTouchOutside(true);
				// packageBtnName comes from the last Bind, so the item label is null before the
				// first load.
				action.addSheetItem(packageBtnName, ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerMealActivity.class));
								intent.putExtra("projectId", projectId);
								startActivity(intent);
							}
						});
				// Adding a stage by hand is offered here only for old-version records.
				if(isNewRegionType != 1) {
					action.addSheetItem("新增选材阶段", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent mIntentt = new Intent(StageSelectionActivity.this, CreatedStageSelectionActivity.class);
									mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mIntentt.putExtra("projectId", projectId);
									startActivity(mIntentt);
								}
							});
				}
				action.addSheetItem("导入选材模板", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// templateCount comes from Bind; when it is 0 a toast is shown and
								// the template picker is not opened.
								if (templateCount == 0) {
									ToastUtils.showShortCenterToast(StageSelectionActivity.this,
											"暂无模板，请前往ERP\n创建业主选材模板");
								} else {
									Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerTemplateActivity.class));
									intent.putExtra("projectId", projectId);
									startActivity(intent);
								}
							}
						});
				action.show();
			} else {
				ToastUtils.showShortCenterToast(StageSelectionActivity.this, "阶段材料已提交");
			}
		}
	}

	/**
	 * Stops the loading dialog and the pull refresh for every reply, then branches on the request
	 * code. Each branch treats status 200 as success and otherwise shows the server's msg.
	 */
	@Override
	public void onSuccess(String result,int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
	    if (code == mID) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				Bind(result);
			} else
				DialogBox.alert(StageSelectionActivity.this, jsonobj.getString("msg"));
		}else if(code==mID1){
	    	JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// The list is cleared but not redrawn here; the adapter updates when the reload's
				// Bind calls notifyDataSetChanged.
				mateScreens.clear();
				_Volley().volleyRequest_GET(url, mID, StageSelectionActivity.this);
				DialogBox.alert(StageSelectionActivity.this, jsonobj.getString("msg"));
			}else
				DialogBox.alert(StageSelectionActivity.this, jsonobj.getString("msg"));
		}else if(code ==mID2){
	    	JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Clears and redraws at once so a deleted stage disappears before the reload
				// returns. This reload turns on no loading dialog.
				mateScreens.clear();
				materialAdapter.notifyDataSetChanged();
				_Volley().volleyRequest_GET(url, mID, StageSelectionActivity.this);
	            DialogBox.alert(StageSelectionActivity.this, jsonobj.getString("msg"));
			}else
	            DialogBox.alert(StageSelectionActivity.this, jsonobj.getString("msg"));
		}else if (code == mID3) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// data.id is the new requisition id. The intent to open the purchase list in state
				// 0 is handed to DialogBox.alertIntent along with the server message.
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				Intent intent = new Intent(StageSelectionActivity.this,
						PurchaseMaterialListActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("orderId", data.getIntValue("id"));
				intent.putExtra("state", 0);
				DialogBox.alertIntent(StageSelectionActivity.this, jsonobj.getString("msg"), intent);
			} else
				DialogBox.alert(StageSelectionActivity.this, jsonobj.getString("msg"));
		}
	}

	/**
	 * Any failed request, including a submit or delete, replaces the list with the empty panel.
	 */
	@Override
	public void onFailure(Object result,int code) {
		setLoadingDiaLog(false);
		nocontent_img.setVisibility(View.VISIBLE);
		gencenter_list.setVisibility(View.GONE);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(StageSelectionActivity.this,result);
	}

	/**
	 * Unregisters the EventBus subscriber and the broadcast receiver that onCreate registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(broad);
	}

	/**
	 * EventBus
	 */
	public void onEventMainThread(Boolean isRefresh) {
		if (isRefresh) {
			mateScreens.clear();
			materialAdapter.notifyDataSetChanged();
			_Volley().volleyRequest_GET(url, mID, StageSelectionActivity.this);
		}
	}

	/**
	 * Reads the flags and state before building the rows, because each row's labels depend on
	 * isNewRegionType. It also sets the buttons and the list's swipe and click handlers.
	 */
	public void Bind(String json) {
		mateScreens.clear();
		Material.OwnerRegionList entity;
		JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
		packagename = data.getString("packageName");
		// A failure while saving the package name is only logged, so binding carries on.
		try {
			SharePreferencesUtils.setBasePreferencesStr(this, "OwnerPackageName", data.getString("packageName"));
		}catch (Exception e){
			e.printStackTrace();
		}

		packageBtnName = data.getString("packageBtnName");

		JSONArray rows = JSON.parseArray(data.getString("rows"));
		isNewRegionType = data.getIntValue("isNewRegionType");
		isShowConfirm = data.getIntValue("isShowConfirm");
		templateCount = data.getIntValue("templateCount");
		isHideOperate = data.getIntValue("isHideOperate");
		// New-version records title the totals "confirmed materials"; old-version records title
		// them "selected materials".
		if(isNewRegionType == 1){
			materialTitle.setText("已确认材料");
		}else {
			materialTitle.setText("已选材料");
		}
		materialStatus.setText(data.getString("esignStatusStr"));
		// Button layout by state: 0 shows only submit, labelled "提交"; 1 shows submit relabelled
		// "驳回" plus generate labelled "审核"; 2 shows only generate labelled "反审核". Any other
		// non-zero state shows both buttons and keeps generate's previous label.
		state=data.getIntValue("state");
		if (state==0){
			submitBtn.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);
			generateBtn.setVisibility(View.GONE);
			submitBtn.setText("提交");
		}else {
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setText("驳回");
			addBtn.setVisibility(View.GONE);
			if(state==1) {
				generateBtn.setText("审核");
			} else if(state == 2){
				generateBtn.setText("反审核");
				submitBtn.setVisibility(View.GONE);
			}
			generateBtn.setVisibility(View.VISIBLE);
		}
		// Overrides the layout above by hiding all three buttons and removing the add icon.
		if(isHideOperate == 1){
			generateBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			submitBtn.setVisibility(View.GONE);
			setOperationImage1(0);
		}

		// The totals are concatenated from doubles, so an amount of 12 shows as "12.0". These
		// strings are passed on as they are to the confirmation screen.
		materailMoney.setText("" + data.getDoubleValue("totalAmount"));
		materialNum.setText("" + data.getDoubleValue("totalRegion"));

		// A missing or empty rows array leaves mateScreens empty, which shows the empty panel
		// below.
		if (rows == null || rows.size() <= 0) {
		} else {
			for (int i = 0; i < rows.size(); i++) {
				// Each row is parsed again from its string form, and null rows are skipped.
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					entity = new Material.OwnerRegionList();
					entity.id = obj.getIntValue("id");
					entity.name = obj.getString("name");
					entity.title = obj.getString("title");
					entity.status = obj.getIntValue("status");
					entity.isPackageIn = obj.getIntValue("isPackageIn");
					entity.isclStage = obj.getIntValue("isclStage");
					entity.isBigcategory = obj.getIntValue("isBigcategory");
					entity.statusStr = obj.getString("statusStr");
					entity.totalAmount = obj.getString("totalAmount");
					entity.materialNum = obj.getString("materialNum");
					entity.sendNum = obj.getString("sendNum");
                    // New-version rows whose package is unchanged blank the third label and
                    // sendNum so only two figures show. Changed rows show noConfirmQuantity as the
                    // unconfirmed count. Old-version rows keep sendNum as the delivered count.
                    if(isNewRegionType == 1){  // 新版本
						if(entity.isPackageIn == 0){  // 未改变
							entity.materialconfirmcountStr = "已选材料数：";
							entity.materialconfirmMoneyStr = "已选材料金额：";
							entity.materialcountStr = "";
							entity.sendNum = "";
						} else { // 改变
							entity.materialconfirmcountStr = "材料确认数：";
							entity.materialconfirmMoneyStr = "材料确认金额：";
							entity.materialcountStr = "材料未确认数：";
							entity.sendNum = obj.getString("noConfirmQuantity");
						}
					}else { // 老版本
						entity.materialconfirmcountStr = "材料数量：";
						entity.materialconfirmMoneyStr = "材料金额：";
						entity.materialcountStr = "已经派送：";
					}
					mateScreens.add(entity);
				}
			}
		}

		if(mateScreens.size() == 0){
			nocontent_img.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		}else {
			nocontent_img.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
		}

		materialAdapter.notifyDataSetChanged();

		// The swipe-to-delete menu is attached only when the reply marks the record as
		// old-version.
		if(isNewRegionType == 0){  // 老版本才可以删除
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					createMenu(menu);
				}

				private void createMenu(SwipeMenu menu) {
					SwipeMenuItem item2 = new SwipeMenuItem(
							getApplicationContext());
					item2.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// A 100dp wide button, which dp2px turns into pixels.
					item2.setWidth(dp2px(100));
					item2.setTitle("删除");
					item2.setTitleSize(18);
					item2.setTitleColor(Color.WHITE);
					menu.addMenuItem(item2);
				}
			};
			gencenter_list.setMenuCreator(creator);
			gencenter_list
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(final int position, SwipeMenu menu,
													   int index) {
							// Deletion is refused only when state is 1; any other state asks for
							// confirmation first.
							if(state == 1){
								DialogBox.alert(StageSelectionActivity.this, "已提交不能删除!");
							}else {
								new AlertDialog(StageSelectionActivity.this).builder()
										.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
										.setMsg("您确定要删除该材料信息？")
										.setCancelable(false)
										.setPositiveButton("确定",
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// position is captured when the item is swiped and
														// indexes mateScreens when OK is tapped. The reply
														// is handled under mID2, which clears and reloads
														// the list.
														_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial" +
																		".ashx?action=deletechonsestage&projectId=" + projectId + "&stageId="+ mateScreens.get(position).id,
																mID2, StageSelectionActivity.this);
													}
												}).setNegativeButton("取消",
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												}).show();
							}
							return false;
						}
					});
		}
		gencenter_list.setOnItemClickListener(this);

		mScrollView.onRefreshComplete();
	}

	/**
	 * Converts density-independent pixels to pixels using the screen metrics; for example, 100dp
	 * at a density of 2.0 gives 200 pixels.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}


	@Override
	public void onClick(View v) {
		// The submit and generate buttons both post to the same submitstagetotal action with a
		// status chosen from state, and both replies come back under mID2.
		switch (v.getId()) {
			case R.id.generate_btn://审核/反审核
				Map<String, String> map = new HashMap<>();
				// In state 1 the post is an approval (status 2); in any other state it is a
				// reverse approval (status 4).
				if (state == 1) {
					map.put("status", "2");
				} else {
					map.put("status", "4");
				}
				setLoadingDiaLog(true);
				// ownerRegionMaterialId is the string that onCreate stored in preferences.
				_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstagetotal" +
								"&projectId=" + projectId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(StageSelectionActivity.this, "ownerRegionMaterialId"),
						mID2, map, StageSelectionActivity.this);
				break;
			case R.id.submit_btn:
				Map<String, String> params = new HashMap<>();
				// In state 0 the post submits (status 1); in any other state it rejects (status
				// 3).
				if (state == 0) {
					params.put("status", "1");
				} else {//驳回
					params.put("status", "3");
				}
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstagetotal" +
								"&projectId=" + projectId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(StageSelectionActivity.this, "ownerRegionMaterialId"),
						mID2, params, StageSelectionActivity.this);
				break;
			// Unlike the title-bar menu, this sheet always includes adding a stage by hand and
			// does not check isHideOperate.
			case R.id.nocontent_btn:
			case R.id.add_btn:
				if (state == 0) {
					final ActionSheetDialog action = new ActionSheetDialog(StageSelectionActivity.this);
					action.builder();
					action.setTitle("请选择选材的方式");
					action.setCancelable(true);
					action.setCanceledOnTouchOutside(true);
					action.addSheetItem(packageBtnName, ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerMealActivity.class));
									intent.putExtra("projectId", projectId);
									startActivity(intent);
								}
							});
					action.addSheetItem("新增选材阶段", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent mIntentt = new Intent(StageSelectionActivity.this, CreatedStageSelectionActivity.class);
									mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mIntentt.putExtra("projectId", projectId);
									startActivity(mIntentt);
								}
							});
					action.addSheetItem("导入选材模板", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (templateCount == 0) {
										ToastUtils.showShortCenterToast(StageSelectionActivity.this,
												"暂无模板，请前往ERP\n创建业主选材模板");
									} else {
										Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerTemplateActivity.class));
										intent.putExtra("projectId", projectId);
										startActivity(intent);
									}
								}
							});
					action.show();
				} else {
					// For a submitted record, the confirmation screen opens only when
					// isShowConfirm is 1; otherwise the tap does nothing.
					if(isShowConfirm == 1){ // 显示确认材料申请按钮
						Intent intent = new Intent(this, OwnerMaterialConfirmDeatilsActivity.class);
						intent.putExtra("projectId", projectId);
						intent.putExtra("totalAmount", materailMoney.getText().toString());
						intent.putExtra("totalRegion", materialNum.getText().toString());
						startActivity(intent);
					}
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// New-version stages open StandardPackageNewActivity when isBigcategory is 1 and
		// StandardPackageActivity otherwise, with the package and stage flags. Old-version stages
		// open the region product list with fewer extras.
		if(isNewRegionType == 1){  // 新版本列表
            intent = new Intent(this, StandardPackageActivity.class);
			if(mateScreens.get(position).isBigcategory == 1){  // 新品类
                intent = new Intent(this, StandardPackageNewActivity.class);
            }
            intent.putExtra("stageId", mateScreens.get(position).id);
            intent.putExtra("projectId", projectId);
            intent.putExtra("packagename", "" + packagename);
            intent.putExtra("isPackageIn", mateScreens.get(position).isPackageIn);
            intent.putExtra("title", mateScreens.get(position).title);
            intent.putExtra("isclStage", mateScreens.get(position).isclStage);
            intent.putExtra("stagename", mateScreens.get(position).name);
            intent.putExtra("status", mateScreens.get(position).status);
            intent.putExtra("ownerRegionMaterialId", ownerRegionMaterialId);
            startActivity(intent);
        }else { //老版本列表
            intent = new Intent(this, OwnerMaterialRegionProductListActivity.class);
            intent.putExtra("stageId", mateScreens.get(position).id);
            intent.putExtra("projectId", projectId);
            intent.putExtra("stagename", mateScreens.get(position).name);
            intent.putExtra("title", mateScreens.get(position).title);
            intent.putExtra("status", mateScreens.get(position).status);
            startActivity(intent);
        }
	}

	/**
	 * Reloads the stage list, with the loading dialog, when an "OwnerSelection" broadcast arrives.
	 */
	class MyAcceptanceBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("OwnerSelection")) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, mID, StageSelectionActivity.this);
			}
		}
	}
}
