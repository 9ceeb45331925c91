/*
 * Builds the screen for creating a return order on a project's materials, or a labour order when
 * type is 1. onCreate sends the load request. Its response supplies the order number and consignee
 * defaults, then triggers a workflow check and, for goods orders, internal-control quota tables.
 * Materials arrive through fragment arguments, EventBus lists and template responses and gather in
 * allScreens. mateScreens is the subset shown under the current index tab. Quantity edits from the
 * list adapter and the popup input dialog recompute totals. submit and setloadpath upload images,
 * then post the form and goods JSON.
 */
package com.mobile.cloudcubic.home.material.purchase.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialReturnListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.InternalControlQuotaAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 项目申购-退货页面
 */
@SuppressLint("HandlerLeak")
public class NewReturnPurchaseFragment extends NoBarBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialReturnListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
	/**
	 * Plus button of the quantity input dialog; assigned in initInputDialog and wired there to
	 * raise the current item's count.
	 */
	public TextView add;
	private AlertDialog alertDialog;
	/**
	 * Set by submit; after a successful post it decides between offering the offline image-upload
	 * screen or finishing, and opening the new order's list screen.
	 */
	private boolean isPager;//是否立即上传
	/**
	 * Bill ids last returned by SelectBillTypeActivity, sent back to it on the next open so the
	 * previous choice can be shown; a null result is replaced by an empty list.
	 */
	private ArrayList<String> selectId = new ArrayList<>();

	/**
	 * Sent as "billType" in the submit form; stays null until a bill type is chosen.
	 */
	private String billType;
	private Button auxiliaryBtn, principalAllBtn, principalBtn, nocontent_btn, update_tijiao;
	private SideslipListView gencenter_list;
	public ImageActi img;
	/**
	 * Current tab filter for mateScreens: 0 shows all of allScreens, 1 only j_property 0, 2 only
	 * j_property 1. Bind, onEventMainThread and the tab buttons all rebuild mateScreens from it.
	 */
	private int index;
	/**
	 * 1 when the server reports the approval workflow as enabled; together with workFlowCount and
	 * processId it gates submission in isSubmit and the submit button.
	 */
	private int isChonseFlow;
	/**
	 * When 1, setloadpath leaves zero-count goods out of goodsjson; the submit button sets it to
	 * 0, so every item in allScreens is sent.
	 */
	private int isFilter;
	/**
	 * clickInput sets isOne to 1 so the next focus on the dialog's number field clears the text
	 * and shows the current count as a hint; later focuses select all instead.
	 */
	private int isInit, isOne;
	private ListViewScroll mAuxiliaryControlList, mMainControlList, mControlList;
	private LinearLayout mInternalControlQuotaLinear;
	private LinearLayout mInternalControlQuotaOpenLinear;
	private RelativeLayout checkProcessRela;
	private LinearLayout consigneeLinear, stopDateLinear;
	private Switch mOpenMeasureSw;
	private LinearLayout purchaseMaterialLinear;
	private TextView selectMaterialCount, selectMaterialMoney;
	private int pid;
	public TextView title, manumber, model, specifications, unit, price, reduce;
	private RelativeLayout nocontent_img;
	private TextView nocontent_tx, djnumber_tx, stopDate_bt, purchaseOrderTypeBt, startBtn;//startDate_bt
	private EditText consignee_name_bt;
	public EditText number;
	private EditText consignee_mobile_bt;

	private TextView matebeizhu_ed;
	private EditPurchaseMaterialReturnListAdapter dementioAdapter;
	/**
	 * allScreens is the full material list that is submitted; mateScreens is the filtered list the
	 * adapter and dialog index into. Both hold the same entity objects, so a count changed through
	 * mateScreens is also the value submitted from allScreens.
	 */
	private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>(), allScreens = new ArrayList<>();
	/**
	 * Index into mateScreens of the item shown in the input dialog; the dialog's previous and next
	 * buttons move it by one.
	 */
	private int position;
	/**
	 * String form of each entity id in allScreens; Bind skips template rows whose id is already
	 * here, and deletions remove the matching entry.
	 */
	private ArrayList<String> goodids = new ArrayList<>();
	/**
	 * djNum comes from the load response and is sent as orderNo; mCompanyCode decides the default
	 * stop date and which date picker variant opens.
	 */
	private String djNum, mCompanyCode;
	private InternalControlQuotaAdapter mAdapter, mMainAdapter, mAuxiliaryAdapter;
	private TextView mMainQuotaTx, mMainChangeTx, mMainTotalTx, mAuxiliaryQuotaTx, mAuxiliaryChangeTx, mAuxiliaryTotalTx, mOpenTx;
	private ImageSelectView720Panorama mSelectView;
	private View v;
	/**
	 * Cleared in submit before any request so repeated taps do nothing; set back to true by the
	 * submit response or by any request failure.
	 */
	private Boolean sumbittype = true;//防止按钮连点
	private TextView checkProcess;
	private String msgStr;
	/**
	 * workFlowCount, msgStr and processId come from the workflow check response; processId is
	 * replaced when the user picks a flow and reset to 0 when the switch is turned off.
	 */
	private int workFlowCount;
	private int processId;

	/**
	 * Selects the load and submit endpoints; only type 0 also loads quota data, shows the material
	 * panel and sends goodsjson.
	 */
	private int type;//0商品1人工
	private ArrayList<FinanceInfo> mControl = new ArrayList<>();//内控额度
	private ArrayList<FinanceInfo> mMainControl = new ArrayList<>();
	private ArrayList<FinanceInfo> mAuxiliaryControl = new ArrayList<>();
	private LinearLayout mMaterialMemberLinear;
	private TextView mMaterialMemberTx;
	/**
	 * Starts at 0 and is replaced by the parsed "addId" from the personnel picker; sent as
	 * "stuffUser".
	 */
	private int stuffUser;//发料人
	private LinearLayout purchaseBottomLinear;

	/**
	 * Reads the arguments, wires every view, sets the start date to today and sends the load
	 * request that begins the response chain in onSuccess.
	 */
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.home_material_purchase_newpurchase_fragment, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			pid = bundle.getInt("projectId", 0);
			type = bundle.getInt("type", 0);
			if (bundle.getInt("nodeType", 0) == 1) {
				// With nodeType 1 the passed list fills both mateScreens and allScreens with the
				// same entity references.
				List<Material.AuxiliaryPurchaseMaterialList> mate = (List<Material.AuxiliaryPurchaseMaterialList>) bundle.getSerializable("mateScreens");
				mateScreens.addAll(mate);
				allScreens.addAll(mateScreens);
			}
		}
		// Registration lets onEventMainThread receive material lists; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		matebeizhu_ed = (TextView) view.findViewById(R.id.matebeizhu_ed);
		consigneeLinear = (LinearLayout) view.findViewById(R.id.consignee_linear);
		consignee_name_bt = (EditText) view.findViewById(R.id.consignee_name_bt);
		consignee_mobile_bt = (EditText) view.findViewById(R.id.consignee_mobile_bt);
		startBtn = (TextView) view.findViewById(R.id.startDate_bt);
		stopDateLinear = (LinearLayout) view.findViewById(R.id.stopDate_linear);
		stopDateLinear.setOnClickListener(this);
		consigneeLinear.setOnClickListener(this);
		purchaseOrderTypeBt = (TextView) view.findViewById(R.id.purchase_order_type_bt);
		view.findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);
		stopDate_bt = (TextView) view.findViewById(R.id.stopDate_bt);
		djnumber_tx = (TextView) view.findViewById(R.id.djnumber_tx);
		selectMaterialCount = (TextView) view.findViewById(R.id.select_material_count);
		selectMaterialMoney = (TextView) view.findViewById(R.id.select_material_money);
		purchaseMaterialLinear = (LinearLayout) view.findViewById(R.id.purchase_material_linear);
		mInternalControlQuotaLinear = (LinearLayout) view.findViewById(R.id.internal_control_quota_linear);
		mInternalControlQuotaOpenLinear = (LinearLayout) view.findViewById(R.id.internal_control_quota_open_linear);
		mInternalControlQuotaOpenLinear.setOnClickListener(this);
		purchaseBottomLinear = (LinearLayout) view.findViewById(R.id.purchase_bottom_linear);
		mMaterialMemberLinear = (LinearLayout) view.findViewById(R.id.purchase_material_member_linear);
		mMaterialMemberLinear.setOnClickListener(this);
		mMaterialMemberTx = (TextView) view.findViewById(R.id.purchase_material_member_bt);
		update_tijiao = (Button) view.findViewById(R.id.update_tijiao);
		mSelectView = (ImageSelectView720Panorama) view.findViewById(R.id.imgage_select_view);
		// The picker grid and the selector opened from it both cap the selection at
		// Config.fileMaxSize images.
		mSelectView.setGridNum(Config.fileMaxSize);
		mSelectView.setPanoramaStr("");
		mSelectView.clearStyle(R.color.white);
		mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(getActivity(), WaterMarkImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", Config.fileMaxSize);
				// min size of image which will be shown; to filter tiny images (mainly icons)
				intent.putExtra("selector_min_image_size", 100000);
				// show camera or not
				intent.putExtra("selector_show_camera", true);
				// pass current selected images as the initial value
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// The result comes back to onActivityResult under 732; the same number is also
				// used as a Volley request code for template goods, but that arrives in onSuccess,
				// so the two do not collide.
				startActivityForResult(intent, 732);
			}

			@Override
			public void clickPanorama() {

			}
		});
		mOpenMeasureSw = (Switch) view.findViewById(R.id.createcontract_sw);
		mOpenMeasureSw.setOnCheckedChangeListener(this);
		checkProcessRela = (RelativeLayout) view.findViewById(R.id.check_process_rela);
		checkProcess = (TextView) view.findViewById(R.id.check_process);
		checkProcessRela.setOnClickListener(this);
		principalAllBtn = (Button) view.findViewById(R.id.purchase_all);
		principalBtn = (Button) view.findViewById(R.id.purchase_principal);
		auxiliaryBtn = (Button) view.findViewById(R.id.purchase_auxiliary);
		principalAllBtn.setOnClickListener(this);
		principalBtn.setOnClickListener(this);
		auxiliaryBtn.setOnClickListener(this);
		//内控
		mOpenTx = (TextView) view.findViewById(R.id.open_tx);
		mMainQuotaTx = (TextView) view.findViewById(R.id.main_quota_tx);
		mMainChangeTx = (TextView) view.findViewById(R.id.main_change_tx);
		mMainTotalTx = (TextView) view.findViewById(R.id.main_total_tx);
		mAuxiliaryQuotaTx = (TextView) view.findViewById(R.id.auxiliary_quota_tx);
		mAuxiliaryChangeTx = (TextView) view.findViewById(R.id.auxiliary_change_tx);
		mAuxiliaryTotalTx = (TextView) view.findViewById(R.id.auxiliary_total_tx);
		mControlList = (ListViewScroll) view.findViewById(R.id.internal_control_quota_list);
		mMainControlList = (ListViewScroll) view.findViewById(R.id.main_internal_control_quota_list);
		mAuxiliaryControlList = (ListViewScroll) view.findViewById(R.id.auxiliary_internal_control_quota_list);

		mAdapter = new InternalControlQuotaAdapter(getActivity(), mControl);
		mControlList.setAdapter(mAdapter);
		mMainAdapter = new InternalControlQuotaAdapter(getActivity(), mMainControl);
		mMainControlList.setAdapter(mMainAdapter);
		mAuxiliaryAdapter = new InternalControlQuotaAdapter(getActivity(), mAuxiliaryControl);
		mAuxiliaryControlList.setAdapter(mAuxiliaryAdapter);
		gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
		nocontent_tx = (TextView) view.findViewById(R.id.nocontent_tx);
		nocontent_btn = (Button) view.findViewById(R.id.nocontent_btn);
		nocontent_btn.setOnClickListener(this);
		nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
		// Must run after gencenter_list is found, since it installs the swipe-delete menu on that
		// list.
		initSwipeMenu();
		// The empty-state panel takes the full screen width and 58 percent of its height.
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int)(DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);
		// The adapter is built over mateScreens itself, so notifyDataSetChanged after changing
		// that list refreshes the rows; the tab buttons replace this adapter with new ones.
		dementioAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
		dementioAdapter.setPurchaseCountListener(this);
		gencenter_list.setAdapter(dementioAdapter);
		gencenter_list.setOnItemClickListener(this);
		nocontent_btn.setText("添加材料");
		nocontent_tx.setText("暂无材料\n请添加");

		//获取当前时间
		Calendar dd = Calendar.getInstance();// 获得当前日期
		// Month is 0-based in Calendar, hence the +1; only the month is zero-padded, so month 3
		// and day 5 give "-03-5" at the end of the text.
		String mMouth = dd.get(Calendar.MONTH) + 1 + "";
		startBtn.setText(dd.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + dd.get(Calendar.DAY_OF_MONTH));
		startBtn.setOnClickListener(this);
		stopDate_bt.setOnClickListener(this);
		update_tijiao.setOnClickListener(this);
		// A list passed in the arguments is shown at once, with its count and money totals
		// computed before any response arrives.
		if (mateScreens.size() == 0) {
			nocontent_img.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		} else {
			nocontent_img.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
			calculationMaterial();
		}
		// Only type 0 and type 1 send a load request; both use request code 357, so onSuccess
		// handles them the same way.
		setLoadingDiaLog(true);
		if (type == 0) {
			purchaseMaterialLinear.setVisibility(View.VISIBLE);
			// For type 0 the material selection panel is shown before loading.
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId=" + pid, 357, this);
		} else if (type == 1) {
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newlabourload&version=1&projectId=" + pid, 357, this);
		}
		// 第一次提示是选择拼写还是手写
		if (SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "InputTypeState") == 0) {
			choseSingleData(getActivity());
		}
		return view;
	}

	/**
	 * Returns the live list, so callers see and can change the same entities this fragment
	 * submits.
	 */
	public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
		return allScreens;
	}

	/**
	 * Dispatches on request code: 357 load, 355 workflow check, 5717 quota, 732 template goods,
	 * 20840 image upload, 20872 order submit.
	 */
	@Override
	public void onSuccess(String result, int code) {
		if (code == 357) {
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			try {
				if (jsonobj.getIntValue("status") == 200) {
					// A missing companycode makes the equals call throw inside this try. The rest
					// of the block, including the consignee defaults, is then skipped, while the
					// workflow request below still runs.
					djNum = jsonobj.getString("num");
					djnumber_tx.setText(djNum + "");
					mCompanyCode = jsonobj.getString("companycode");
					if (mCompanyCode.equals("HZMO")) {
						// Only for company code HZMO is the stop date prefilled, with the first
						// ten characters of DateTimeUtil.getNLaterDateTimeString(5, 2).
						stopDate_bt.setText(DateTimeUtil.getNLaterDateTimeString(5, 2).substring(0, 10));
					}
					consignee_name_bt.setText(jsonobj.getString("personnelName"));
					consignee_mobile_bt.setText(jsonobj.getString("exMobile"));
					// Quota tables apply only to goods orders, so only type 0 requests them.
					if (type == 0) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getprojectnkdata&projectinfo=" + pid, 5717, this);
					}
				} else {
					DialogBox.alertFins(getContext(), jsonobj.getString("msg"));
				}
			} catch (Exception e) {
			}
			// Sits outside the try, so the workflow check is sent after every load response,
			// whatever its status.
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=52&projectid=" + pid, 355, this);
		} else if (code == 355) {
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				workFlowCount = data.getIntValue("workFlowCount");
				msgStr = data.getString("msgStr");
				isChonseFlow = data.getIntValue("isEnable");
				// isEnable 1 shows the approval-flow row; any other value hides it, and isSubmit
				// then skips the workflow checks.
				if (isChonseFlow == 1) {
					checkProcessRela.setVisibility(View.VISIBLE);
				} else {
					checkProcessRela.setVisibility(View.GONE);
				}
				// The server's default flow id becomes processId; 0 means no flow chosen, which
				// blocks submission while the flow is enabled.
				processId = data.getIntValue("workFlowId");
				checkProcess.setText(data.getString("workFlowName"));
			} else if (jsonobj.getIntValue("status") == 500) {
				DialogBox.alert(getActivity(), jsonobj.getString("msg"));
			}
		} else if (code == 20872) {
			setLoadingDiaLog(false);
			// Re-enables submission for every submit response, so a rejected order can be sent
			// again.
			sumbittype = true;
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Notifies EventBus subscribers and the MaterialSubscribeFragment receiver that an
				// order was created, before routing the user onward.
				EventBus.getDefault().post(true);
				BRConstants.sendBroadcastActivity(getActivity(), new String[]{"MaterialSubscribeFragment"}, true);
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				if (isPager) {
					// setImageTerm returning 2 leads to a dialog that can open UploadPicsActivity;
					// any other value shows the message and closes the activity.
					if (UploadPicsUtils.setImageTerm(getActivity(), mSelectView.getResults(), jsonobj.getString("addUrl"), jsonobj.getString("projectName"), "材料申购") == 2) {
						DialogBox.alertCloseIntent(getActivity(), jsonobj.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(getContext(), UploadPicsActivity.class));
					} else {
						ToastUtils.showShortCenterToast(getActivity(), jsonobj.getString("msg"));
						getActivity().finish();
					}
				} else {
					// Here the setImageTerm result is not checked; the user is offered the new
					// order, opened by the returned data id in the list screen for its type.
					UploadPicsUtils.setImageTerm(getActivity(), mSelectView.getResults(), jsonobj.getString("addUrl"), jsonobj.getString("projectName"), "材料申购");
					if (type == 0) {
						Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
						intent.putExtra("projectId", pid);
						intent.putExtra("orderId", data.getIntValue("id"));
						intent.putExtra("state", 0);
						intent.putExtra("requestType", 1);
						DialogBox.alertIntent(getActivity(), jsonobj.getString("msg"), intent);
					} else {
						Intent intent = new Intent(getActivity(), SubcribeListActivity.class);
						intent.putExtra("projectId", pid);
						intent.putExtra("orderId", data.getIntValue("id"));
						intent.putExtra("state", 0);
						DialogBox.alertIntent(getActivity(), jsonobj.getString("msg"), intent);
					}
				}
			} else {
				DialogBox.alert(getActivity(), jsonobj.getString("msg"));
			}
		} else if (code == 20840) {
			//图片上传路径下一步
			setloadpath(result);
		} else if (code == 732) {
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Template goods are merged into the list by Bind.
				Bind(result);
			} else {
				ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
			}
		} else if (code == 5717) {
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// isShow 1 shows both the quota panel and its expand toggle and fills the tables;
				// otherwise both are hidden.
				if (jsonobj.getIntValue("isShow") == 1) {
					mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
					mInternalControlQuotaOpenLinear.setVisibility(View.VISIBLE);
					mControlBind(result);
				} else {
					mInternalControlQuotaLinear.setVisibility(View.GONE);
					mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
				}
			} else {
				ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// Clears the loading dialog and the submit guard for every failed request, so the user can
		// retry.
		setLoadingDiaLog(false);
		sumbittype = true;
		if (code == 20840) {
			Config.setRequestFailure(getActivity(), obj);
		} else {
			Config.setRequestFailure(getActivity(), obj);
		}
	}

	/**
	 * 绑定数据
	 *
	 * @param json
	 */
	public void Bind(String json) {

		// Reads data.rows from the template response; a missing rows array adds nothing but still
		// rebuilds the visible list and totals.
		JSONArray rows = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("rows"));
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
					// The row's "goodsId" becomes entity.id, the key used for duplicate checks,
					// deletion and the submitted goodsId; the row's "id" goes into entity.goodsId.
					entity.goodsId = obj.getIntValue("id");//商品id
					entity.id = obj.getIntValue("goodsId");
					entity.j_property = obj.getIntValue("j_property");
					entity.name = obj.getString("goodsName");
					entity.spec = obj.getString("spec");
					entity.unit = obj.getString("unit");
					entity.imgPath = obj.getString("imagePath");
					entity.barCode = obj.getString("brandCode");
					entity.j_salePrice = obj.getString("amount");//金额
					entity.count = obj.getDoubleValue("num");//数量

					entity.proposedId = obj.getIntValue("proposedId");
					entity.isKeepInt = obj.getIntValue("isKeepInt");
					// goodids still holds only the ids present before this batch, so two rows with
					// the same goodsId in one response are both added.
					if (!goodids.contains(entity.id + "")) {
						allScreens.add(entity);
					}
				}
			}
		}
		// mateScreens is rebuilt from allScreens under the current tab, and goodids is rebuilt
		// from the whole of allScreens.
		mateScreens.clear();
		goodids.clear();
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
		for (int i = 0; i < allScreens.size(); i++) {
			goodids.add(allScreens.get(i).id + "");
		}
		dementioAdapter.notifyDataSetChanged();
		calculationMaterial();
		if (mateScreens.size() == 0) {
			nocontent_img.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		} else {
			nocontent_img.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 内控额度数据绑定
	 *
	 * @param result
	 */
	public void mControlBind(String result) {
		// Fills the quota text views and three tables from the quota response; each table keeps a
		// header entity as its first row.
		JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
		mMainQuotaTx.setText("内控额度：" + data.getString("zc"));
		mMainChangeTx.setText("变更额：：" + data.getString("zcChange"));
		mMainTotalTx.setText("合计：" + data.getString("fcTotal"));
		mAuxiliaryQuotaTx.setText("内控额度：" + data.getString("fc"));
		mAuxiliaryChangeTx.setText("变更额：" + data.getString("fcChange"));
		mAuxiliaryTotalTx.setText("合计：" + data.getString("zcTotal"));

		// The overall table has one header row and one data row, each flagged isUnpaid 1 with an
		// empty unpaid column.
		mControl.clear();
		FinanceInfo headerEntity = new FinanceInfo();
		headerEntity.name = "内控总额";
		headerEntity.contractname = "内控限额";
		headerEntity.receivable = "内控变更";
		headerEntity.paid = "已申购";
		headerEntity.discount = "内控余额";
		headerEntity.unpaid = "";
		headerEntity.isUnpaid = 1;
		mControl.add(headerEntity);

		FinanceInfo dataEntity = new FinanceInfo();
		dataEntity.name = data.getString("total");
		dataEntity.contractname = data.getString("limit");
		dataEntity.receivable = data.getString("change");
		dataEntity.paid = data.getString("apply");
		dataEntity.discount = data.getString("balance");
		dataEntity.unpaid = "";
		dataEntity.isUnpaid = 1;
		mControl.add(dataEntity);
		mAdapter.notifyDataSetChanged();
		try {
			// When the total parses to 0 the panel is toggled the same way as a tap on the expand
			// row; onSuccess has just made it visible, so a zero total collapses it. A missing or
			// non-numeric total throws, is printed and leaves the panel as it was.
			if (Double.valueOf(data.getString("total")) == 0) {
				if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
					mOpenTx.setText("展开");
					mInternalControlQuotaLinear.setVisibility(View.GONE);
					DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(getActivity(), 10), mInternalControlQuotaOpenLinear);
				} else {
					mOpenTx.setText("收起");
					mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
					DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The main-material table is cleared and rebuilt as a header row plus one row per zcRow
		// entry; a missing zcRow leaves only the header.
		mMainControl.clear();
		FinanceInfo mainHeaderEntity = new FinanceInfo();
		mainHeaderEntity.name = "材料大类";
		mainHeaderEntity.contractname = "总额";
		mainHeaderEntity.receivable = "限额";
		mainHeaderEntity.paid = "变更";
		mainHeaderEntity.discount = "已申购";
		mainHeaderEntity.unpaid = "余额";
		mMainControl.add(mainHeaderEntity);
		JSONArray rows = JSON.parseArray(data.getString("zcRow"));
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					FinanceInfo entity = new FinanceInfo();
					entity.id = obj.getIntValue("id");
					entity.contractname = obj.getString("name");
					entity.name = obj.getString("total");
					entity.receivable = obj.getString("limit");
					entity.paid = obj.getString("change");
					entity.discount = obj.getString("apply");
					entity.unpaid = obj.getString("balance");
					mMainControl.add(entity);
				}
			}
		}
		mMainAdapter.notifyDataSetChanged();

		mAuxiliaryControl.clear();
		FinanceInfo auxiliaryHeaderEntity = new FinanceInfo();
		auxiliaryHeaderEntity.name = "材料大类";
		auxiliaryHeaderEntity.contractname = "总额";
		auxiliaryHeaderEntity.receivable = "限额";
		auxiliaryHeaderEntity.paid = "变更";
		auxiliaryHeaderEntity.discount = "已申购";
		auxiliaryHeaderEntity.unpaid = "余额";
		mAuxiliaryControl.add(auxiliaryHeaderEntity);
		// The auxiliary table is filled the same way from fcRow.
		JSONArray fcRows = JSON.parseArray(data.getString("fcRow"));
		if (fcRows != null) {
			for (int i = 0; i < fcRows.size(); i++) {
				JSONObject obj = JSON.parseObject(fcRows.get(i).toString());
				if (obj != null) {
					FinanceInfo entity = new FinanceInfo();
					entity.id = obj.getIntValue("id");
					entity.name = obj.getString("name");
					entity.contractname = obj.getString("total");
					entity.receivable = obj.getString("limit");
					entity.paid = obj.getString("change");
					entity.discount = obj.getString("apply");
					entity.unpaid = obj.getString("balance");
					mAuxiliaryControl.add(entity);
				}
			}
		}
		mAuxiliaryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nocontent_btn:
				// This local list shadows the goodids field and is built fresh from allScreens, so
				// the picker receives the ids and entities already chosen.
				ArrayList<String> goodids = new ArrayList<>();
				for (int i = 0; i < allScreens.size(); i++) {
					goodids.add(allScreens.get(i).id + "");
				}
				Intent mIntentt = new Intent(getActivity(), AuxiliaryMaterialsActivity.class);
				mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntentt.putExtra("createPurchase", 1);
				mIntentt.putExtra("projectId", pid);
				mIntentt.putExtra("isNailSupply", 2);
				mIntentt.putExtra("companycode", mCompanyCode);
				mIntentt.putStringArrayListExtra("goodids", goodids);
				mIntentt.putExtra("mates", (Serializable) allScreens);
				startActivity(mIntentt);
				break;
			case R.id.check_process_rela:
				Intent intent = new Intent(getActivity(), CheckProcessActivity.class);
				intent.putExtra("projectId", pid);
				intent.putExtra("type", 47);//项目物品申购
				// CheckProcessActivity replies with result code 293, handled in onActivityResult.
				startActivityForResult(intent, 296);
				break;
			case R.id.update_tijiao:
				// Same checks in the same order as isSubmit: stop date first, then the workflow
				// count, then a chosen flow.
				if (stopDate_bt.getText().toString().equals("")) {
					ToastUtils.showShortToast(getActivity(), "请选择日期");
				} else if (isChonseFlow == 1 && workFlowCount == 0) {
					ToastUtils.showShortCenterToast(getActivity(), msgStr);
				} else if (isChonseFlow == 1 && processId == 0) {
					ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
				} else {
					int second = 0;
					for (int i = 0; i < allScreens.size(); i++) {
						if (allScreens.get(i).count != 0) {
							break;
						}
					}
					for (int i = 0; i < allScreens.size(); i++) {
						if (allScreens.get(i).count > 0) {
							second++;
						}
					}
					// Passing the checks sends every item, zero counts included, and posts
					// "isSubmit" on EventBus; the post itself is the only submit step taken here.
					isFilter = 0;
					EventBus.getDefault().post("isSubmit");
				}

				break;
			case R.id.startDate_bt:
				ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.startDate_bt);
				break;
			case R.id.stopDate_linear:
			case R.id.stopDate_bt:
				// Constant-first equals keeps this working while mCompanyCode is still null before
				// the load response.
				if ("HZMO".equals(mCompanyCode)) {
					ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt, 2);
				} else {
					ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt);
				}
				break;
			case R.id.purchase_all:
				// Each tab button highlights itself, sets index, rebuilds mateScreens from
				// allScreens and attaches a new adapter, which needs the count listener set again.
				principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				index = 0;
				mateScreens.clear();
				mateScreens.addAll(allScreens);
				dementioAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
				dementioAdapter.setPurchaseCountListener(this);
				gencenter_list.setAdapter(dementioAdapter);
				// Totals come from mateScreens, so the count and money shown follow the selected
				// tab.
				calculationMaterial();
				if (mateScreens.size() == 0) {
					nocontent_img.setVisibility(View.VISIBLE);
					gencenter_list.setVisibility(View.GONE);
				} else {
					nocontent_img.setVisibility(View.GONE);
					gencenter_list.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.purchase_principal:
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
				dementioAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
				dementioAdapter.setPurchaseCountListener(this);
				gencenter_list.setAdapter(dementioAdapter);
				calculationMaterial();
				if (mateScreens.size() == 0) {
					nocontent_img.setVisibility(View.VISIBLE);
					gencenter_list.setVisibility(View.GONE);
				} else {
					nocontent_img.setVisibility(View.GONE);
					gencenter_list.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.purchase_auxiliary:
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

				dementioAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
				dementioAdapter.setPurchaseCountListener(this);
				gencenter_list.setAdapter(dementioAdapter);
				calculationMaterial();
				if (mateScreens.size() == 0) {
					nocontent_img.setVisibility(View.VISIBLE);
					gencenter_list.setVisibility(View.GONE);
				} else {
					nocontent_img.setVisibility(View.GONE);
					gencenter_list.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.purchase_material_member_linear:
				Intent intent3 = new Intent(getContext(), XZPersonnelActivity.class);
				Bundle data3 = new Bundle();
				data3.putInt("num", 1); // 0多选 1单选
				data3.putInt("id", pid);
				intent3.putExtra("data", data3);
				// The personnel picker result under 5783 sets stuffUser and its label.
				startActivityForResult(intent3, 5783);
				break;
			case R.id.consignee_linear:
				Intent intent2 = new Intent(getContext(), XZPersonnelActivity.class);
				Bundle data2 = new Bundle();
				data2.putInt("num", 1); // 0多选 1单选
				data2.putInt("id", pid);
				intent2.putExtra("data", data2);
				// Under 256 the picked person fills the consignee name and mobile.
				startActivityForResult(intent2, 256);
				break;
			case R.id.purchase_order_type_linear://选择单据类型
				// Passing selectId lets the bill-type screen show the previous selection; the
				// reply arrives under 5687.
				startActivityForResult(new Intent(getContext(), SelectBillTypeActivity.class).putExtra("projectId", pid).putExtra("selectId", selectId), 5687);
				break;
			case R.id.internal_control_quota_open_linear:
				// Collapsing the quota panel adds a 10dp bottom margin to the toggle row;
				// expanding removes it.
				if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
					mOpenTx.setText("展开");
					mInternalControlQuotaLinear.setVisibility(View.GONE);
					DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(getActivity(), 10), mInternalControlQuotaOpenLinear);
				} else {
					mOpenTx.setText("收起");
					mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
					DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
				}
				break;
		}
	}

	/**
	 * Checks, in order, a stop date, workflow steps when the flow is enabled, and a chosen flow;
	 * only the first failing check shows its message. Returns true only if all pass.
	 */
	public boolean isSubmit() {
		boolean isSubimt = false;
		if (stopDate_bt.getText().toString().equals("")) {
			ToastUtils.showShortToast(getActivity(), "请选择日期");
		} else if (isChonseFlow == 1 && workFlowCount == 0) {
			ToastUtils.showShortCenterToast(getActivity(), msgStr);
		} else if (isChonseFlow == 1 && processId == 0) {
			ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
		} else {
			isSubimt = true;
		}
		return isSubimt;
	}

	/**
	 * Writes the text as given into the stop date field, with no format check.
	 */
	public void setDate(String res) {
		stopDate_bt.setText(res);
	}

	/**
	 * Stores isPager for the response handler, then runs at most once until sumbittype is reset by
	 * a response or failure.
	 */
	public void submit(boolean isPager) {
		this.isPager = isPager;
		if (sumbittype) {
			sumbittype = false;

			if (mSelectView.getResults().size() > 0) {
				setLoadingContent("上传图片中");
			}
			setLoadingDiaLog(true);
			int isUploadValue = 0;
			// Above Config.fileLimitSize images the offline path decides; otherwise the Wi-Fi
			// check does. A value of 1 uploads first and continues in onSuccess under 20840, 2
			// submits straight away with no image path, and any other value sends nothing here.
			if (mSelectView.getResults().size() > Config.fileLimitSize) {
				isUploadValue = UploadPicsUtils.getOffLine(getActivity(), mSelectView.getResults().size());
			} else {
				isUploadValue = UploadPicsUtils.getIsWifi(getActivity(), mSelectView.getResults());
			}
			if (isUploadValue == 1) {
				if (mSelectView.getResults().size() > 0) {
					setLoadingContent("上传图片中");
				}
				_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			} else if (isUploadValue == 2) {
				setloadpath("");
			}
		}
	}

	/**
	 * 图片上传路径下一步
	 *
	 * @param avatars
	 */
	public void setloadpath(String avatars) {
		// Collects the form fields and posts the order under request code 20872; an empty avatars
		// string means no uploaded images.
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		String remarks = matebeizhu_ed.getText().toString();
		String sday = startBtn.getText().toString();
		String eday = stopDate_bt.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", djNum);
		map.put("billType", billType);
		map.put("stuffUser", stuffUser + "");
		map.put("consigneeUser", consignee_name_bt.getText().toString());
		map.put("consigneeIphone", consignee_mobile_bt.getText().toString());
		map.put("orderDate", sday);
		map.put("sendDate", eday);
		map.put("remark", remarks);
		map.put("imagePath", avatars);
		if (type == 0) {
			// goodsjson is built by hand from allScreens. isSize counts objects written so far, so
			// commas go only between them: counts 2, 0 and 1 with isFilter 1 give two objects and
			// one comma.
			StringBuilder goodsbuild = new StringBuilder();
			int isSize = 0;
			goodsbuild.append("[");
			for (int i = 0; i < allScreens.size(); i++) {
				if (isFilter == 1 && allScreens.get(i).count == 0) {
				} else {
					if (isSize > 0) {
						goodsbuild.append(",");
					}
					goodsbuild.append("{");
					goodsbuild.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
					goodsbuild.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
					goodsbuild.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
					// The remark is sent twice: Base64 of its default-charset bytes as
					// encodeGoodsRemark and as plain text as goodsRemark; a null remark becomes
					// empty.
					goodsbuild.append("\"encodeGoodsRemark\":\"" + Base64.encodeToString((allScreens.get(i).remark == null ? "" : allScreens.get(i).remark).getBytes(), Base64.DEFAULT) + "\",");
					goodsbuild.append("\"MaterialIntroduce\":\"" + (allScreens.get(i).goodsRemark == null ? "" : allScreens.get(i).goodsRemark) + "\",");//材料说明
					goodsbuild.append("\"measureDate\":\"" + (allScreens.get(i).measureDate == null ? "" : allScreens.get(i).measureDate) + "\",");//测量时间
					goodsbuild.append("\"deliveyDate\":\"" + (allScreens.get(i).deliveyDate == null ? "" : allScreens.get(i).deliveyDate) + "\",");//交货时间
					goodsbuild.append("\"setupDate\":\"" + (allScreens.get(i).setupDate == null ? "" : allScreens.get(i).setupDate) + "\",");//安装时间
					goodsbuild.append("\"goodsRemark\":\"" + (allScreens.get(i).remark == null ? "" : allScreens.get(i).remark) + "\"");
					goodsbuild.append("}");
					isSize++;
				}
			}
			goodsbuild.append("]");
			map.put("goodsjson", goodsbuild.toString());
			// The chosen flow goes in the query as flowId; 0 when none is selected.
			_Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newadd&projectId=" + pid + "&flowId=" + processId + "&v=1.2&requestType=1", 20872, map, this);
		} else if (type == 1) {
			// Labour orders send the form without goodsjson.
			_Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newaddlabour&projectId=" + pid + "&flowId=" + processId + "&v=1.1", 20872, map, this);
		}

	}

	/**
	 * Null until the load response supplies companycode.
	 */
	public String getCompanyCode() {
		return mCompanyCode;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image selector replaces the picker's whole selection with its results.
		if (requestCode == 732) {
			if (resultCode == Activity.RESULT_OK) {
				// selected images
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;
				mSelectView.setResults(mResults);
			}
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			HashSet<io.rong.imkit.model.FileInfo> selectedFileInfos = (HashSet<io.rong.imkit.model.FileInfo>) data.getSerializableExtra("sendSelectedFiles");
			Iterator<io.rong.imkit.model.FileInfo> fileInfoIterator = selectedFileInfos.iterator();
			ArrayList<String> mResults = new ArrayList<String>();
			for (int i = 0; i < mSelectView.getResults().size(); i++) {
				mResults.add(mSelectView.getResults().get(i));
			}
			while (fileInfoIterator.hasNext()) {
				io.rong.imkit.model.FileInfo fileInfo = fileInfoIterator.next();
				Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mResults.add(AboutUsActivity.getPath(getActivity(), filePath));
				} else {
					mResults.add(filePath.getPath());
				}
			}
			mSelectView.setResults(mResults);
		} else if (requestCode == 296 && resultCode == 293) {
			processId = data.getIntExtra("processId", 0);
			checkProcess.setText(data.getStringExtra("name"));
		} else if (requestCode == 291 && resultCode == 4691) {//模板
			setLoadingDiaLog(true);
			// A chosen template fetches its goods; the reply comes back to onSuccess under 732 and
			// is merged by Bind.
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId") + "&projectid" + "=" + pid, 732, this);
		} else if (requestCode == 4149 && resultCode == 25426) {
			// The detail screen's "position" extra, default 0, indexes mateScreens. The entity is
			// changed in place, so allScreens sees the same changes before totals are recomputed.
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(data.getIntExtra("position", 0));
			entity.count = data.getDoubleExtra("count", 0);
			entity.measureDate = data.getStringExtra("measureDate");
			entity.deliveyDate = data.getStringExtra("deliveyDate");
			entity.setupDate = data.getStringExtra("setupDate");
			entity.remark = data.getStringExtra("remark");
			mateScreens.set(data.getIntExtra("position", 0), entity);
			dementioAdapter.notifyDataSetChanged();
			calculationMaterial();
		} else if (requestCode == 256 && resultCode == 256) {
			consignee_name_bt.setText(data.getStringExtra("addName"));
			consignee_mobile_bt.setText(data.getStringExtra("mobile"));
		} else if (requestCode == 5783 && resultCode == 256) {
			try {
				// A non-numeric addId is caught and printed, leaving stuffUser and the label
				// unchanged.
				stuffUser = Integer.parseInt(data.getStringExtra("addId"));
				mMaterialMemberTx.setText(data.getStringExtra("addName"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 5687 && resultCode == 256) {
			try {
				// A null bill id list from the picker becomes an empty list, so selectId can still
				// be passed back later.
				selectId = null;
				selectId = data.getStringArrayListExtra("billIdList");
				if (selectId == null) {
					selectId = new ArrayList<>();
				}
				billType = data.getStringExtra("billId");
				purchaseOrderTypeBt.setText(data.getStringExtra("billName"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning the switch off also clears processId, so no flow id is sent unless one is picked
		// again.
		if (isChecked) {
			checkProcessRela.setVisibility(View.VISIBLE);
		} else {
			processId = 0;
			checkProcessRela.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Ignores null; otherwise merges the posted list into allScreens and rebuilds the current tab,
	 * ids and totals.
	 */
	public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
		if (mates == null) {

		} else {
			mateScreens.clear();
			//判断是否有施工设备
			boolean isCheckDevice = false;
			// Entries with type 1 are removed from the posted list itself, so the sender's list
			// changes too. The post that follows tells subscribers whether any were found.
			Iterator<Material.AuxiliaryPurchaseMaterialList> item = mates.iterator();
			while (item.hasNext()) {
				Material.AuxiliaryPurchaseMaterialList entity = item.next();
				if (entity.type == 1) {
					isCheckDevice = true;
					item.remove();//删除这个分类里面的设备
				}
			}
			if (isCheckDevice) {
				EventBus.getDefault().post("isCheckDevice");
			} else {
				EventBus.getDefault().post("nOCheckDevice");
			}

			// Appended with no duplicate check against goodids, unlike Bind.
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
			for (int i = 0; i < mates.size(); i++) {
				goodids.add(mates.get(i).id + "");
			}
			dementioAdapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only hides the soft keyboard when the input manager reports it active; opening details
		// goes through itemIntent.
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// 判断软键盘有没有打开，即editText有没有获取焦点
		boolean isOpen = im.isActive();
		if (isOpen) {
			View v = getActivity().getWindow().peekDecorView();
			if (v != null) {
				im.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			}
		}

	}

	@Override
	public void itemIntent(int position) {
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// 判断软键盘有没有打开，即editText有没有获取焦点
		boolean isOpen = im.isActive();
		if (isOpen) {
			View v = getActivity().getWindow().peekDecorView();
			if (v != null) {
				im.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				// Totals are recomputed only when the keyboard was open, picking up counts typed
				// into the list.
				calculationMaterial();
			}
		}
		// The adapter can pass a position beyond the current list after removals, so the detail
		// screen opens only for a valid index.
		if (mateScreens.size() <= position) {
			ToastUtils.showShortCenterToast(getActivity(), "数据已移除，请重新尝试进入详情");
		} else {
			Intent mIntent = new Intent(getActivity(), PurchaseMaterialDetailsActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("status", 0);
			mIntent.putExtra("goodsId", mateScreens.get(position).id);//商品id
			mIntent.putExtra("property", mateScreens.get(position).j_property);//材料, 配套
			mIntent.putExtra("count", mateScreens.get(position).count);//数量
			mIntent.putExtra("measureDate", mateScreens.get(position).measureDate);//测量时间
			mIntent.putExtra("deliveyDate", mateScreens.get(position).deliveyDate);//交货时间
			mIntent.putExtra("setupDate", mateScreens.get(position).setupDate);//安装时间
			if (mateScreens.get(position).isAmount == 1) {
				mIntent.putExtra("remark", mateScreens.get(position).remark);//备注
			} else {
				mIntent.putExtra("remark", mateScreens.get(position).remark);//备注
			}
			mIntent.putExtra("projectDescription", mateScreens.get(position).goodsRemark);//材料说明
			mIntent.putExtra("oderId", position);//编辑商品所在列表的位置
			mIntent.putExtra("projectId", pid);//项目id
			mIntent.putExtra("createPurchase", 1);
			mIntent.putExtra("isNailSupply", 2);
			mIntent.putExtra("isAdd", false);
			// The edited values return under 4149 with result 25426 and are written back in
			// onActivityResult.
			startActivityForResult(mIntent, 4149);
		}
	}

	@Override
	public void delete(final int position) {
		new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？")
				.setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mateScreens.get(position) must be read before mateScreens.remove, since
						// the id drives both the goodids removal and the first allScreens match
						// removed.
						goodids.remove(mateScreens.get(position).id + "");
						for (int i = 0; i < allScreens.size(); i++) {
							if (allScreens.get(i).id == mateScreens.get(position).id) {
								allScreens.remove(i);
								break;
							}
						}
						mateScreens.remove(position);
						dementioAdapter.notifyDataSetChanged();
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
		if (position == 1) {

		} else if (position == 2) {
			calculationMaterial();
			purchaseBottomLinear.setVisibility(View.VISIBLE);
		} else {
			InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// 判断软键盘有没有打开，即editText有没有获取焦点
			boolean isOpen = im.isActive();
			if (isOpen) {
				View v = getActivity().getWindow().peekDecorView();
				if (v != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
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
	public void input(int position, String lessNum) {
		if (!TextUtils.isEmpty(lessNum)) {
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
			try {
				if (entity.isKeepInt == 1) {
					entity.count = Math.ceil(Double.valueOf(lessNum));
				} else {
					entity.count = Double.valueOf(lessNum);
				}
				mateScreens.set(position, entity);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void end(int position, String lessNum) {
		if (!TextUtils.isEmpty(lessNum)) {
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
			try {
				if (entity.isKeepInt == 1) {
					entity.count = Math.ceil(Double.valueOf(lessNum));
				} else {
					entity.count = Utils.setDouble(lessNum);
				}
				if (entity.count < 0) {
					entity.count = 0;
					ToastUtils.showShortCenterToast(getActivity(), "退货数不允许小于0");
				} else if (entity.count > entity.allowQty) {
					entity.count = entity.allowQty;
					ToastUtils.showShortCenterToast(getActivity(), "退货数不允许超过签收数");
				}
				mateScreens.set(position, entity);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void clickInput(int position) {
		this.position = position;
		isInit = 1;
		isOne = 1;
		showInputDialog();
	}

	/**
	 * Sums j_salePrice times count and count over mateScreens. Prices "2.5" with count 4 and "10"
	 * with count 1 show 5.0 and ¥20.0. An unparsable price throws and leaves the previous totals
	 * showing.
	 */
	private void calculationMaterial() {
		double money = 0.0;
		String moneyStr;
		double count = 0.0;
		try {
			for (int i = 0; i < mateScreens.size(); i++) {
				money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
				count = DoubleArithUtil.add(count, mateScreens.get(i).count);
			}
			moneyStr = money + "";
			selectMaterialCount.setText(count + "");
			selectMaterialMoney.setText("¥" + moneyStr);
		} catch (Exception e) {
		}

	}

	void initSwipeMenu() {
		// One swipe item, 100dp wide, labelled for deletion.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
				// set item background
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				item2.setWidth(Utils.dp2px(getActivity(), 100));
				// set item title
				item2.setTitle("删除");
				// set item title fontsize
				item2.setTitleSize(18);
				// set item title font color
				item2.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(item2);
			}

		};
		gencenter_list.setMenuCreator(creator);
		gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Removes the swiped item the same way as delete but with no confirmation, then
				// updates the empty-state panel.
				goodids.remove(mateScreens.get(position).id + "");
				for (int i = 0; i < allScreens.size(); i++) {
					if (allScreens.get(i).id == mateScreens.get(position).id) {
						allScreens.remove(i);
						break;
					}
				}
				mateScreens.remove(position);
				dementioAdapter.notifyDataSetChanged();
				calculationMaterial();
				if (mateScreens.size() == 0) {
					nocontent_img.setVisibility(View.VISIBLE);
					gencenter_list.setVisibility(View.GONE);
				} else {
					nocontent_img.setVisibility(View.GONE);
					gencenter_list.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the swipe handling to the list view.
				return false;
			}
		});
	}

	private void initInputDialog() {
		// The dialog and its views are created once. Every listener reads the position field when
		// clicked, so one set of handlers serves whichever item is shown.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
			v = LayoutInflater.from(getActivity()).inflate(R.layout.home_material_purchase_editmateriallist_dialog_item, null);
			title = (TextView) v.findViewById(R.id.material_title);
			manumber = (TextView) v.findViewById(R.id.material_j_number);
			specifications = (TextView) v.findViewById(R.id.material_Specifications);
			model = (TextView) v.findViewById(R.id.material_model);
			price = (TextView) v.findViewById(R.id.material_price);
			unit = (TextView) v.findViewById(R.id.material_unit);
			reduce = (TextView) v.findViewById(R.id.material_count_reduce);
			number = (EditText) v.findViewById(R.id.material_number);
			add = (TextView) v.findViewById(R.id.material_count_add);
			number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The first focus after clickInput clears the field and hints the current
					// count; later focuses select the whole text.
					if (hasFocus) {
						if (isOne == 0) {
							number.setSelectAllOnFocus(true);
							number.selectAll();
						} else {
							isOne = 0;
							number.setText("");
							number.setHint(mateScreens.get(position).count + "");
						}
					}
				}
			});
			reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
					// A count of 0, or one that would go below 0 (0.5 gives -0.5), is refused with
					// a message; 3 becomes 2.
					if (entity.count == 0) {
						ToastUtils.showShortCenterToast(getActivity(), "退货数不允许小于0");
					} else {
						if (DoubleArithUtil.sub(entity.count, 1) < 0) {
							ToastUtils.showShortCenterToast(getActivity(), "退货数不允许小于0");
						} else {
							entity.count = DoubleArithUtil.sub(entity.count, 1);
							number.setText(entity.count + "");
							mateScreens.set(position, entity);
							dementioAdapter.notifyDataSetChanged();
							subtract(position);
						}
					}
				}
			});
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
					// A count of -1 jumps to 1. A step past allowQty sets the count to allowQty,
					// so allowQty 4 and count 3.5 give 4. Otherwise the count rises by 1.
					if (entity.count == -1) {
						entity.count = DoubleArithUtil.add(entity.count, 2);
						number.setText(entity.count + "");
						mateScreens.set(position, entity);
						dementioAdapter.notifyDataSetChanged();
						operation(position);
					} else if (DoubleArithUtil.add(entity.count, 1) > entity.allowQty) {
						entity.count = entity.allowQty;
						number.setText(entity.count + "");
						mateScreens.set(position, entity);
						dementioAdapter.notifyDataSetChanged();
						operation(position);
						ToastUtils.showShortCenterToast(getActivity(), "退货数不允许超过签收数");
					} else {
						entity.count = DoubleArithUtil.add(entity.count, 1);
						number.setText(entity.count + "");
						mateScreens.set(position, entity);
						dementioAdapter.notifyDataSetChanged();
						operation(position);
					}
				}
			});
			TextView completeTv = (TextView) v.findViewById(R.id.iv_complete);
			completeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Commits the typed text through input and then end, so rounding runs before
					// the range check, then refreshes the list and totals and closes.
					input(position, number.getText().toString());
					end(position, number.getText().toString());
					dementioAdapter.notifyDataSetChanged();
					calculationMaterial();
					alertDialog.dismiss();
				}
			});
			TextView closeIv = (TextView) v.findViewById(R.id.iv_close);
			closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving to the previous item first commits the current text; at index 0 it
					// stays put with a message.
					if (position - 1 >= 0) {
						input(position, number.getText().toString());
						end(position, number.getText().toString());
						dementioAdapter.notifyDataSetChanged();
						calculationMaterial();
						position = position - 1;
						showInputDialogChange();
					} else {
						ToastUtils.showShortCenterToast(getActivity(), "当前材料已是第一项");
					}
				}
			});
			TextView offTv = (TextView) v.findViewById(R.id.tv_off);
			offTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving to the next item commits the current text; it stops at the last index
					// of mateScreens.
					if (position + 1 <= mateScreens.size() - 1) {
						input(position, number.getText().toString());
						end(position, number.getText().toString());
						dementioAdapter.notifyDataSetChanged();
						calculationMaterial();
						position = position + 1;
						showInputDialogChange();
					} else {
						ToastUtils.showShortCenterToast(getActivity(), "当前材料已是最后一项");
					}
				}
			});
			alertDialog.setCanceledOnTouchOutside(true);
		}
		// Looked up on every call, after v exists, so img always belongs to the dialog's view.
		img = (ImageActi) v.findViewById(R.id.img_material_list_item);
	}

	private void showInputDialog() {
		// Fills the dialog for mateScreens.get(position); the count shows as a double, such as
		// "3.0".
		initInputDialog();
		img.setBackgroundResource(R.drawable.icon_material_img);
		ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(mateScreens.get(position).imgPath, img, R.mipmap.icon_material_img);
		title.setText(mateScreens.get(position).name);
		manumber.setVisibility(View.GONE);
		specifications.setText("规格：" + mateScreens.get(position).spec);
		model.setText("型号：" + mateScreens.get(position).barCode);
		price.setText("￥" + mateScreens.get(position).j_salePrice);
		if (!TextUtils.isEmpty(mateScreens.get(position).unit)) {
			unit.setText("/" + mateScreens.get(position).unit);
		} else {
			unit.setText("");
		}
		number.setText(mateScreens.get(position).count + "");
		// show runs before setContentView, so the custom view replaces the dialog's content only
		// once it exists.
		alertDialog.show();
		alertDialog.setContentView(v);

		//解除alertDialog 无法弹出软键盘
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Refreshes the already shown dialog for the new position without reinflating it, and selects
	 * the count for overwriting.
	 */
	private void showInputDialogChange() {
		img.setBackgroundResource(R.drawable.icon_material_img);
		ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(mateScreens.get(position).imgPath, img, R.mipmap.icon_material_img);
		title.setText(mateScreens.get(position).name);
		manumber.setVisibility(View.GONE);
		specifications.setText("规格：" + mateScreens.get(position).spec);
		model.setText("型号：" + mateScreens.get(position).barCode);
		price.setText("￥" + mateScreens.get(position).j_salePrice);
		if (!TextUtils.isEmpty(mateScreens.get(position).unit)) {
			unit.setText("/" + mateScreens.get(position).unit);
		} else {
			unit.setText("");
		}
		number.setText(mateScreens.get(position).count + "");
		number.setSelectAllOnFocus(true);
		number.selectAll();
	}

	private void choseSingleData(Context mContext) {
		// A one-element array lets the click listeners record the choice. Picking an item stores
		// InputType right away as 1 or 2.
		final int[] whichPosition = {-1};
		android.support.v7.app.AlertDialog dialog = (new android.support.v7.app.AlertDialog.Builder(mContext)).setTitle("请正确选择当前软键盘使用的方式").setSingleChoiceItems(new String[]{"拼音输入", "手写输入"}, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				whichPosition[0] = which;
				SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputType", which + 1);
			}
		}).setPositiveButton("确定并不再提醒", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With nothing chosen, either button shows a message and opens a new dialog, since
				// the dialog cannot be cancelled.
				if (whichPosition[0] == -1) {
					ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
					choseSingleData(getActivity());
				} else {
					// The confirm-and-don't-remind button sets InputTypeState to 1 so onCreate
					// stops asking.
					SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 1);
					dialog.dismiss();
					dementioAdapter.setPurchaseCountInputType();
					DialogBox.alert(mContext, "如后续切换了输入方式可前往\"我的-设置-通用设置\"进行切换");
				}

			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (whichPosition[0] == -1) {
					ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
					choseSingleData(getActivity());
				} else {
					// The plain confirm button leaves InputTypeState at 0, so the question returns
					// on the next open; both buttons refresh the adapter's input type.
					SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 0);
					dialog.dismiss();
					dementioAdapter.setPurchaseCountInputType();
				}
			}
		}).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * Packs the arguments onCreate reads; the list is restored only when nodeType is 1, and it
	 * must be Serializable for the cast to succeed.
	 */
	public static NewReturnPurchaseFragment newInstance(int pid, int type, int nodeType, List<Material.AuxiliaryPurchaseMaterialList> mateScreens) {
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", pid);
		bundle.putInt("type", type);
		bundle.putInt("nodeType", nodeType);
		bundle.putSerializable("mateScreens", (Serializable) mateScreens);
		NewReturnPurchaseFragment fragment = new NewReturnPurchaseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
