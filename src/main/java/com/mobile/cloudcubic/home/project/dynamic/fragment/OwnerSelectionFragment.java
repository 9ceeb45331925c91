/*
 * Shows one project's owner material-selection stages. It loads a stage list from the server,
 * binds totals, the submit state and an e-sign badge into the header, and lists the stages in a
 * swipe-to-delete list. Every server call goes through _Volley() with a request code, and
 * onSuccess dispatches on that code: 355 binds the list, 20872 (delete or submit/withdraw) clears
 * and reloads it, and 732 opens the newly created purchase order. The fields state,
 * isNewRegionType, isShowConfirm, templateCount and esignStatus are written in Bind and then steer
 * the click handlers, so clicks follow the last successful load.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.CheckOwnerMealActivity;
import com.mobile.cloudcubic.home.material.owner.CheckOwnerTemplateActivity;
import com.mobile.cloudcubic.home.material.owner.CreatedStageSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerMaterialConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.StageSelectionAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc:清单选材(业主材)。
 */
@SuppressLint("HandlerLeak")
public class OwnerSelectionFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SideslipListView gencenter_list;
	private TextView materialTitle, materailMoney, materialNum, materialStatus,contractESign;
	private Button submitBtn,generateBtn, addBtn;
	private RelativeLayout nocontent_img;
	private TextView nocontent_tx;
	private Button nocontent_btn;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Backing list shared with materialAdapter. Bind clears and refills it in place, so the
	 * adapter keeps the same reference, and click positions index straight into it.
	 */
	private List<Material.OwnerRegionList> mateScreens = new ArrayList<>();
	private StageSelectionAdapter materialAdapter;
	/**
	 * 0 means not yet submitted, and Bind and onClick treat any other value as submitted. The
	 * swipe-delete listener blocks deletion only when the value equals 1.
	 */
	private int state;
	private int projectId;
	/**
	 * Stage-list request built once in onCreate from projectId. It is reused by executeLoad,
	 * pull-down, the reload after 20872 and the broadcast receiver.
	 */
	private String url,packagename,packageBtnName;
	/**
	 * 1 selects the confirmed-material mode: no add button, no swipe delete, and item clicks open
	 * the package detail screen instead of the stage editor.
	 */
	private int isNewRegionType;
	private MyAcceptanceBroad broad;
	/**
	 * esignStatus 2 blocks the submit button, templateCount 0 blocks template import, and
	 * isShowConfirm 1 enables the confirmation application after submission.
	 */
	private int isShowConfirm,templateCount,esignStatus;

	@Override
	protected View onCreate(LayoutInflater myinflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View layout = myinflater.inflate(R.layout.home_project_dynamic_fragment_selection_fragment, container, false);

		// projectId stays 0 when no arguments were set; newInstance is what stores it under "id".
		Bundle bundle = getArguments();
		if (bundle != null) {
			projectId = bundle.getInt("id");
		}
		gencenter_list = (SideslipListView) layout.findViewById(R.id.gencenter_list);
		materialTitle = (TextView) layout.findViewById(R.id.material_title);
		materailMoney = (TextView) layout.findViewById(R.id.materail_money);
		materialNum = (TextView) layout.findViewById(R.id.material_num);
		materialStatus = (TextView) layout.findViewById(R.id.material_status);
		submitBtn = (Button) layout.findViewById(R.id.submit_btn);
		addBtn = (Button) layout.findViewById(R.id.add_btn);
		generateBtn = (Button) layout.findViewById(R.id.generate_btn);
		generateBtn.setOnClickListener(this);
		nocontent_tx = (TextView) layout.findViewById(R.id.nocontent_tx);
		nocontent_btn = (Button) layout.findViewById(R.id.nocontent_btn);
		nocontent_img = (RelativeLayout) layout.findViewById(R.id.nocontent_linear);
		contractESign = (TextView)layout.findViewById(R.id.contractesign_info);
//		按屏幕的宽高设置空内容区域大小
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()),
				(int) ((DynamicView.dynamicHeight(getActivity())) * 0.58), nocontent_img);
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);

		// The adapter is created over the shared list before any data arrives, so it starts empty
		// until Bind fills it.
		materialAdapter = new StageSelectionAdapter(getActivity(), mateScreens);
		gencenter_list.setAdapter(materialAdapter);
		nocontent_btn.setText("添加阶段");
		nocontent_btn.setVisibility(View.GONE);
		nocontent_tx.setText("暂无阶段材料\n请添加");

		// Built after projectId is read; building it earlier would embed 0 in the query.
		url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsestagelist&projectId="
				+ projectId;

		materialStatus.setVisibility(View.VISIBLE);
		submitBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		nocontent_btn.setOnClickListener(this);

		mScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.pullScrollview);
		// Both gestures are enabled, but pull-up only ends the refresh animation, while pull-down
		// repeats the list load.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, 355, OwnerSelectionFragment.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		// The list is shown and the empty view hidden until the first response decides which of
		// them applies.
		nocontent_img.setVisibility(View.GONE);
		gencenter_list.setVisibility(View.VISIBLE);
		broad = new MyAcceptanceBroad();
		IntentFilter intentFilter = new IntentFilter("OwnerSelection");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment, including while another screen is on top.
		BRConstants.registerReceiver(getActivity(), broad, intentFilter);
		return layout;
	}

	/**
	 * 加载列表数据
	 */
	@Override
	protected void executeLoad() {
		// The loading dialog opened here is closed by onSuccess or onFailure.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, OwnerSelectionFragment.this);
	}

	/**
	 * 联网成功回调
	 */
	@Override
	public void onSuccess(String result, int code) {
		// The dialog and the refresh indicator are closed before dispatching, so even a code not
		// matched below ends the loading state.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (code == 355) {
			JSONObject josnobj = Utils.jsonIsTrue(result);
			// On any status other than 200 the current rows stay as they were and the server
			// message is shown.
			if (josnobj.getIntValue("status") == 200) {
				Bind(result);
			} else {
				submitBtn.setText("提交");
				DialogBox.alert(getActivity(), josnobj.getString("msg"));
			}
		}else if(code == 357){
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				mateScreens.clear();
				_Volley().volleyRequest_GET(url, 355, OwnerSelectionFragment.this);
				DialogBox.alert(getActivity(), josnobj.getString("msg"));
				return;
			} else {
				DialogBox.alert(getActivity(), josnobj.getString("msg"));
			}
		} else if (code == 20872) {
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				// 20872 answers both delete and submit/withdraw. On success the rows are cleared
				// and the adapter notified at once, so stale rows cannot be clicked while the 355
				// reload is in flight.
				mateScreens.clear();
				materialAdapter.notifyDataSetChanged();
				_Volley().volleyRequest_GET(url, 355, OwnerSelectionFragment.this);
				DialogBox.alert(getActivity(), josnobj.getString("msg"));
				return;
			} else {
				DialogBox.alert(getActivity(), josnobj.getString("msg"));
				return;
			}
		}else if (code == 732){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// The id of the created order is passed as orderId, with state 0, to the purchase
				// list screen.
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				ToastUtils.showShortCenterToast(getContext(),jsonobj.getString("msg"));
				Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
				intent.putExtra("projectId",projectId);
				intent.putExtra("orderId",data.getIntValue("id"));
				intent.putExtra("state",0);
				startActivity(intent);
			} else {
				DialogBox.alert(getActivity(), jsonobj.getString("msg"));
			}
		}
	}

	/**
	 * 联网失败回调
	 */
	@Override
	public void onFailure(Object result, int code) {
		setLoadingDiaLog(false);
		// Any failed request, not only the list load, hides the list and shows the empty view.
		nocontent_img.setVisibility(View.VISIBLE);
		gencenter_list.setVisibility(View.GONE);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	/**
	 * 销毁广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(broad);
	}

	/**
	 * 数据绑定布局
	 */
	public void Bind(String json) {
		// Cleared first, so each successful load replaces the rows instead of appending to them.
		mateScreens.clear();
		JSONObject obj = JSON.parseObject(json);
		// The outer object is parsed again from the raw json, and data is parsed from its string
		// form.
		JSONObject data = JSON.parseObject(obj.getString("data"));
		packagename = data.getString("packageName");
		packageBtnName = data.getString("packageBtnName");

		JSONArray rows = JSON.parseArray(data.getString("rows"));
		isNewRegionType = data.getIntValue("isNewRegionType");
		isShowConfirm = data.getIntValue("isShowConfirm");
		templateCount = data.getIntValue("templateCount");

		int isShowesign = data.getIntValue("isShowesign");
		esignStatus = data.getIntValue("esignStatus");
		// The text is set whatever the flags say; visibility and colors are decided below.
		contractESign.setText(" " + data.getString("esignStatusStr") + " ");
		//0-灰色 1-黄色 2-红色
		try {
			// The badge shows only when isShowesign is 1, with esignStatus 0, 1 and 2 picking
			// gray, yellow and red styling. Other values keep the previous colors but still show.
			// If the fragment is detached, getActivity() is null; the exception is printed and
			// binding continues.
			if(isShowesign==1) {
				if (esignStatus == 0) {
					contractESign.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
					contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
				} else if (esignStatus == 1) {
					contractESign.setTextColor(getActivity().getResources().getColor(R.color.white));
					contractESign.setBackgroundResource(R.drawable.munifameyellow);
				} else if (esignStatus == 2) {
					contractESign.setTextColor(getActivity().getResources().getColor(R.color.white));
					contractESign.setBackgroundResource(R.drawable.munifamered);
				}
				contractESign.setVisibility(View.VISIBLE);
			}else{
				contractESign.setVisibility(View.INVISIBLE);
			}
		}catch (Exception e){e.printStackTrace();}

		if(isNewRegionType==1){//如果订单是新模式  待确认页面不显示按钮   改名
			addBtn.setVisibility(View.GONE);
			materialTitle.setText("已确认材料");
		}else{
			materialTitle.setText("已选材料");
		}

		state = data.getIntValue("state");
		// In the old mode this makes addBtn visible again, before the state checks below may hide
		// it.
		addBtn.setVisibility(isNewRegionType == 1 ? View.GONE : View.VISIBLE);
		// In state 0 the generate button is hidden, submit reads as submit, and add opens the
		// selection sheet. Otherwise submit becomes withdraw, generate is shown, and add remains
		// only as the confirmation application when isShowConfirm is 1.
		if (state == 0) {
			generateBtn.setVisibility(View.GONE);
			submitBtn.setText("提交");
			materialStatus.setText("未提交");
			addBtn.setText("新增选材");
			try {
				addBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.wuse37));
				addBtn.setTextColor(getActivity().getResources().getColor(R.color.white));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			submitBtn.setText("撤销");
			materialStatus.setText("已提交");
			if(isShowConfirm ==1) {
				addBtn.setText("材料确认申请");
				try {
					addBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.background_white));
					addBtn.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				addBtn.setVisibility(View.GONE);
			}
			generateBtn.setVisibility(View.VISIBLE);
		}

		// getDoubleValue yields 0 for a missing key, so the header shows "0.0". Counts are shown
		// as doubles too, e.g. 3 regions displays "3.0".
		materailMoney.setText("" + data.getDoubleValue("totalAmount"));
		materialNum.setText("" + data.getDoubleValue("totalRegion"));
		// Missing or empty rows leave mateScreens empty, which the size check below handles.
		if (rows == null || rows.size() <= 0) {
		} else {
			for (int i = 0; i < rows.size(); i++) {
				// Each element is re-parsed from its string. Null results are skipped, so list
				// positions follow only the non-null rows.
				JSONObject object = JSON.parseObject(rows.get(i).toString());
				if (object != null) {
					Material.OwnerRegionList entity = new Material.OwnerRegionList();
					entity.id = object.getIntValue("id");
					entity.name = object.getString("name");
					entity.title = object.getString("title");
					entity.status = object.getIntValue("status");
					entity.isPackageIn = object.getIntValue("isPackageIn");
					entity.isclStage = object.getIntValue("isclStage");
					entity.statusStr = object.getString("statusStr");
					entity.materialNum = object.getString("materialNum");
					entity.sendNum = object.getString("sendNum");

					// Label rules. In the new mode, a stage outside the package shows only the
					// selected count and blanks sendNum, while a stage in the package replaces
					// sendNum with noConfirmQuantity. The old mode keeps sendNum as sent.
					if (isNewRegionType == 1) {
						if (entity.isPackageIn == 0) {
							entity.materialconfirmcountStr = "已选材料数：";
							entity.materialcountStr = "";
							entity.sendNum = "";
						} else {
							entity.materialconfirmcountStr = "材料确认数：";
							entity.materialcountStr = "材料未确认数：";
							entity.sendNum = object.getString("noConfirmQuantity");
						}
					}else{
						entity.materialconfirmcountStr = "材料数量：";
						entity.materialcountStr = "已经派送：";
					}
					mateScreens.add(entity);
				}
			}
		}
		// With no rows the submit button is hidden and the status cleared, so an empty selection
		// cannot be submitted from here.
		if(mateScreens.size()==0){
			materialStatus.setText("");
			submitBtn.setVisibility(View.GONE);
			nocontent_img.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		}else{
			submitBtn.setVisibility(View.VISIBLE);
			nocontent_img.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
		}

		materialAdapter.notifyDataSetChanged();
		// The swipe menu is installed only in the old mode, with a new creator on each Bind.
		if(isNewRegionType == 0){
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					createMenu(menu);
				}

				private void createMenu(SwipeMenu menu) {
					SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
					item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					// 100 dp is converted to pixels so the menu width scales with density, e.g.
					// 200 px at density 2.0.
					item2.setWidth(dp2px(100));
					item2.setTitle("删除");
					item2.setTitleSize(18);
					item2.setTitleColor(0xFFFFFFFF);
					menu.addMenuItem(item2);
				}
			};
			gencenter_list.setMenuCreator(creator);
			gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
					// Only state 1 is blocked. Otherwise deletion needs confirmation, and it uses
					// code 20872 so that success reloads the list.
					if(state==1){
						DialogBox.alert(getActivity(),"已提交不能删除!");
					}else{
						final AlertDialog dialog = new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料信息？").setCancelable(false);
						dialog.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The stage id is read from the current list when confirm is
								// clicked, at the position captured from the swipe.
								_Volley().volleyRequest_GET(
										"/mobileHandle/materialcategory/clientchosematerial.ashx?action=deletechonsestage&projectId=" + projectId
												+ "&stageId=" + mateScreens.get(position).id, 20872,
										OwnerSelectionFragment.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
					return false;
				}
			});
		}
		// The same item-click listener is set again on every Bind.
		gencenter_list.setOnItemClickListener(this);
		mScrollView.onRefreshComplete();
	}

	/**
	 * Uses getResources(), which needs the fragment to be attached.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nocontent_btn:
		case R.id.add_btn:
			// The add button and the empty-view button share this path. The first sheet item's
			// label is packageBtnName from the last Bind, so it is null before any load.
			if (state == 0) {
				ActionSheetDialog action= new ActionSheetDialog(getActivity());
				action.builder();
				action.setTitle("请选择选材的方式");
				action.setCancelable(true);
				action.setCanceledOnTouchOutside(true);
				action.addSheetItem(packageBtnName, ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(new Intent(getActivity(), CheckOwnerMealActivity.class));//标准配置套包
								intent.putExtra("projectId", projectId);
								startActivity(intent);
							}
						});
				action.addSheetItem("新增选材阶段", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent mIntentt = new Intent(getActivity(),CreatedStageSelectionActivity.class);
								// CLEAR_TOP brings an existing instance of the creation screen to
								// the top instead of stacking a new one.
								mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mIntentt.putExtra("projectId",projectId);
								startActivity(mIntentt);
							}
						});
				action.addSheetItem("导入选材模板", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// templateCount comes from the last Bind; 0 shows a toast instead
								// of opening the template screen.
								if(templateCount==0){
									ToastUtils.showShortCenterToast(getContext(),"暂无模板，请前往ERP\n创建业主选材模板");
									return;
								}
								Intent intent = new Intent(new Intent(getActivity(), CheckOwnerTemplateActivity.class));//业主套包模板
								intent.putExtra("projectId", projectId);
								startActivity(intent);
							}
						});
				action.show();
			} else {
				// After submission this opens the confirmation details only when isShowConfirm is
				// 1. It passes the header totals as displayed text, e.g. "1200.0".
				if(isShowConfirm ==1) {
					Intent intent = new Intent(getActivity(), OwnerMaterialConfirmDeatilsActivity.class);
					intent.putExtra("projectId", projectId);
					intent.putExtra("totalAmount", materailMoney.getText().toString());
					intent.putExtra("totalRegion", materialNum.getText().toString());
					startActivity(intent);
				}
			}
			break;
		case R.id.submit_btn:
			// esignStatus 2 blocks the request. Otherwise the status toggles: "1" to submit from
			// state 0, "0" to withdraw from any other state. The reply uses 20872, so it reloads
			// the list.
			if(esignStatus==2){
				ToastUtils.showShortCenterToast(getActivity(),"该项目延期已签署盖章，无法撤销。");
			}else {
				Map<String, String> params = new HashMap<String, String>();
				if (state == 0) {
					params.put("status", "1");
				} else {
					params.put("status", "0");
				}
				setLoadingDiaLog(true);
				// ownerRegionMaterialId is read from shared preferences rather than from this
				// screen's data.
				_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstagetotal&projectId="
								+ projectId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "ownerRegionMaterialId"),
						20872, params, this);
			}
			break;
		case R.id.generate_btn:
			//生成要货单。
			setLoadingDiaLog(true);
			// Reply code 732 makes onSuccess open the created order in the purchase list.
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&projectid=" + projectId + "&ownerRegionMaterialId=" +  SharePreferencesUtils.getBasePreferencesStr(getActivity(), "ownerRegionMaterialId"), 732, OwnerSelectionFragment.this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The mode from the last Bind picks the target: the stage editor in the old mode, or the
		// package detail screen with package flags in the new mode.
		if(isNewRegionType == 0) {
			Intent intent = new Intent(getActivity(), OwnerSelectionActivity.class);
			intent.putExtra("stageId", mateScreens.get(position).id);
			intent.putExtra("projectId", projectId);
			intent.putExtra("stagename", mateScreens.get(position).name);
			intent.putExtra("title", mateScreens.get(position).title);
			intent.putExtra("status", mateScreens.get(position).status);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), StandardPackageActivity.class);     //标准配置套包明细
			intent.putExtra("stageId", mateScreens.get(position).id);
			intent.putExtra("projectId", projectId);
			// Concatenation turns a null packagename into the text "null" rather than passing
			// null.
			intent.putExtra("packagename", ""+packagename);
			intent.putExtra("isPackageIn",mateScreens.get(position).isPackageIn);
			intent.putExtra("title", mateScreens.get(position).title);
			intent.putExtra("isclStage",mateScreens.get(position).isclStage);
			intent.putExtra("stagename", mateScreens.get(position).name);
			intent.putExtra("status", mateScreens.get(position).status);
			startActivity(intent);
		}
	}

	/**
	 * Stores the project id under "id", the key onCreate reads.
	 */
	public static OwnerSelectionFragment newInstance(int param1) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", param1);
		OwnerSelectionFragment fragment = new OwnerSelectionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	class MyAcceptanceBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action, and a match repeats the same list load as
			// pull-down.
			if(intent.getAction().equals("OwnerSelection")){
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, 355, OwnerSelectionFragment.this);
			}
		}
	}

}
