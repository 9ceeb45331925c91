/*
 * Builds the form for a new device purchase order. On creation it fetches an order number and
 * company code (request 357), then the approval-flow settings (request 355), and shows an
 * empty-list placeholder until devices arrive. Device lists arrive through an EventBus event or an
 * "isRefresh" broadcast. Both replace allScreens with only the entries of type 1, and the visible
 * mateScreens is derived from the tab index. Submitting uploads the selected images (request
 * 20840), then setloadpath posts the form fields and a device JSON array (request 20872). The
 * adapter's PurchaseCount callbacks edit counts, open details and delete rows, and
 * calculationMaterial refreshes the shown row count after each change.
 */
package com.mobile.cloudcubic.home.material.purchase.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.material.equipment.adapter.EditDevicePurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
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

/*
 * 新建设备采购Fragment
 */

@SuppressLint("HandlerLeak")
public class NewDevicePurchaseFragment extends NoBarBaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, EditDevicePurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
	/**
	 * stopDate_bt holds the delivery date sent as sendDate, and an empty value blocks submission;
	 * startBtn holds the order date, which defaults to today.
	 */
	private TextView stopDate_bt,djnumber_tx,startBtn;
    private LinearLayout stopDateLinear;
    private EditDevicePurchaseMaterialListAdapter materialAdapter;
    private SideslipListView gencenter_list;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx,matebeizhu_ed;
	private Button nocontent_btn,update_tijiao,principalAllBtn,principalBtn,auxiliaryBtn;
	private RelativeLayout checkProcessRela;
	private TextView checkProcess;
	private LinearLayout purchaseBottomLinear;
	/**
	 * pid comes from the "projectId" argument and goes into every request URL; workFlowCount and
	 * processId come from the 355 response, and processId 0 means no approval flow is selected.
	 */
	private int pid,workFlowCount,processId;
	/**
	 * djNum is the order number from the 357 response, sent as orderNo; msgStr is the server
	 * message shown when a flow is required but workFlowCount is 0.
	 */
	private String djNum,msgStr;
	/**
	 * index picks the tab filter: 0 shows all entries, 1 shows j_property 0 and 2 shows j_property
	 * 1. isChonseFlow equal to 1 makes flow selection mandatory before submit.
	 */
	private int index,isChonseFlow;
	private TextView selectMaterialCount,selectMaterialMoney;
	private LinearLayout purchaseMaterialLinear;
    /**
     * Filtered view that backs the adapter; positions passed to the adapter callbacks index into
     * this list, not into allScreens.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Full device list, which is what gets submitted and handed to the picker screen; mateScreens
     * holds the same object references, so edits through either list affect both.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * String ids of allScreens, used by Bind to skip rows already present.
     */
    private ArrayList<String> goodids = new ArrayList<String>();
    private Switch mOpenMeasureSw;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Guard against a double submission: submit clears it, and it is restored by the 20872
     * response or by any failure.
     */
    private Boolean sumbittype = true;
    private DevicePurchaseBroad broad;
    /**
     * Company code from the 357 response, forwarded to the device picker.
     */
    private String mCompanyCode;

	/**
	 * Inflates the form, reads the project id, registers for EventBus events and the "isRefresh"
	 * broadcast, wires the views, and starts the 357 → 355 request chain.
	 */
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.home_material_equipment_purchase_newdevicepurchase_fragment, container, false);

		Bundle bundle = getArguments();
		// Without arguments pid stays 0, and that 0 is still sent in the requests.
		if (bundle!=null){
			pid = bundle.getInt("projectId",0);
		}
		// Paired with the unregister calls in onDestroy; the subscriber methods here are
		// onEventMainThread.
		EventBus.getDefault().register(this);
		broad =new DevicePurchaseBroad();
		IntentFilter filter=new IntentFilter("isRefresh");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Context.RECEIVER_NOT_EXPORTED
			getActivity().registerReceiver(broad, filter, 0x4);
		} else {
			getActivity().registerReceiver(broad, filter);
		}

		matebeizhu_ed = view.findViewById(R.id.matebeizhu_ed);
		startBtn=view.findViewById(R.id.startDate_bt);
		stopDateLinear = view.findViewById(R.id.stopDate_linear);
		stopDateLinear.setOnClickListener(this);
		stopDate_bt=view.findViewById(R.id.stopDate_bt1);
		djnumber_tx= view.findViewById(R.id.djnumber_tx);
		selectMaterialCount = view.findViewById(R.id.select_material_count);
		selectMaterialMoney = view.findViewById(R.id.select_material_money);
		selectMaterialMoney.setVisibility(View.GONE);
		purchaseMaterialLinear = view.findViewById(R.id.purchase_material_linear);
		purchaseBottomLinear = view.findViewById(R.id.purchase_bottom_linear);
		update_tijiao = view.findViewById(R.id.update_tijiao);
		mSelectView = view.findViewById(R.id.imgage_select_view);
		// Caps the image grid at 9; the picker intent below uses the same limit.
		mSelectView.setGridNum(9);
		mSelectView.setPanoramaStr("");
		mSelectView.clearStyle(R.color.white);
		mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
			@Override
			public void click() {
				// Passing the current results as the initial selection keeps earlier picks; the
				// picker's answer returns as requestCode 732 in onActivityResult, a channel
				// separate from network code 732 in onSuccess.
				Intent intent = new Intent(getActivity(), WaterMarkImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 9);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				startActivityForResult(intent, 732);
			}

			@Override
			public void clickPanorama() {

			}
		});

		mOpenMeasureSw = view.findViewById(R.id.createcontract_sw);
		mOpenMeasureSw.setOnCheckedChangeListener(this);
		checkProcessRela = view.findViewById(R.id.check_process_rela);
		checkProcess = view.findViewById(R.id.check_process);
		checkProcessRela.setOnClickListener(this);

		principalAllBtn = view.findViewById(R.id.purchase_all);
		principalBtn = view.findViewById(R.id.purchase_principal);
		auxiliaryBtn = view.findViewById(R.id.purchase_auxiliary);
		principalAllBtn.setOnClickListener(this);
		principalBtn.setOnClickListener(this);
		auxiliaryBtn.setOnClickListener(this);
		gencenter_list = view.findViewById(R.id.gencenter_list);
		nocontent_tx = view.findViewById(R.id.nocontent_tx);
		nocontent_btn = view.findViewById(R.id.nocontent_btn);
		nocontent_btn.setOnClickListener(this);
		nocontent_img = view.findViewById(R.id.nocontent_linear);
		// 初始化滑动菜单
		initSwipeMenu();
		// Sizes the placeholder to the full screen width and 58% of the screen height.
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()),(int)(DynamicView.dynamicHeight(getActivity())*0.58),nocontent_img);
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);
		materialAdapter=new EditDevicePurchaseMaterialListAdapter(getActivity(),mateScreens);
		gencenter_list.setAdapter(materialAdapter);
		gencenter_list.setOnItemClickListener(this);

		nocontent_btn.setText("添加设备");
		nocontent_tx.setText("暂无设备请添加");

        // The month is zero-based, so one is added and single digits are padded: March gives "03",
        // while day 5 stays "5".
        Calendar c = Calendar.getInstance();
        String mMouth = (c.get(Calendar.MONTH) + 1)+"";
        startBtn.setText(c.get(Calendar.YEAR) + "-" + ((mMouth.length()==1)?("0"+mMouth):mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));
		startBtn.setOnClickListener(this);
		stopDate_bt.setOnClickListener(this);
		update_tijiao.setOnClickListener(this);

		// Starts the chain; onSuccess sends request 355 only after the 357 response has been
		// handled.
		setLoadingDiaLog(true);
		purchaseMaterialLinear.setVisibility(View.GONE);
		_Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestnumber&version=1&projectId=" + pid, 357, this);
		nocontent_img.setVisibility(View.VISIBLE);
		gencenter_list.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Exposes the live full list, not a copy, so changes made by a caller show up here.
	 */
	public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
		return allScreens;
	}

	/**
	 * Routes each response by the request code it was sent with: 357 order number, 355 flow
	 * settings, 20872 submit result, 20840 image upload, and 732 template rows.
	 */
	@Override
	public void onSuccess(String result, int code) {
		if (code == 357) {
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			// Exceptions are swallowed so the 355 request below still goes out even when the 357
			// body is malformed.
			try {
				if (jsonobj.getIntValue("status") == 200) {
					djNum = jsonobj.getString("num");
					djnumber_tx.setText(""+djNum);
					mCompanyCode = jsonobj.getString("companycode");
				}
			}catch (Exception e){}
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=21&projectid="+pid, 355,this);
		} else if (code == 355) {
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				workFlowCount = data.getIntValue("workFlowCount");
				msgStr = data.getString("msgStr");
				isChonseFlow = data.getIntValue("isEnable");
				// isEnable equal to 1 shows the flow picker row; any other value hides it.
				if (isChonseFlow == 1){
					checkProcessRela.setVisibility(View.VISIBLE);
				}else {
					checkProcessRela.setVisibility(View.GONE);
				}
				processId = data.getIntValue("workFlowId");//流程Id
				checkProcess.setText(data.getString("workFlowName"));//流程名字
			} else if (jsonobj.getIntValue("status") == 500) {
				DialogBox.alert(getActivity(), jsonobj.getString("msg"));
			}
		} else if (code == 20872) {
			setLoadingDiaLog(false);
			// Re-arms submit whether or not the server accepted the order.
			sumbittype = true;
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// On success, posts Boolean true on EventBus and broadcasts to
				// MaterialSubscribeFragment before showing the server message.
				EventBus.getDefault().post(true);
				BRConstants.sendBroadcastActivity(getActivity(), new String[]{"MaterialSubscribeFragment"}, true);
				ToastUtils.showShortCenterToast(getActivity(), jsonobj.getString("msg"));
			} else
				DialogBox.alert(getActivity(), jsonobj.getString("msg"));
		} else if (code == 20840) {
			// The upload response string is passed straight through as the imagePath form value.
			setloadpath(result);
		} else if (code == 732) {
			// Template import result, requested from the 291/4691 branch of onActivityResult; only
			// status 200 is merged into the list.
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200) {
				Bind(result);
			}else
				ToastUtils.showShortToast(getContext(), jsonobj.getString("msg"));
		}
	}

	/**
	 * Any failed request re-arms submit and hides the loading dialog, so the user can retry.
	 */
	@Override
	public void onFailure(Object obj,int code) {
		setLoadingDiaLog(false);
		sumbittype = true;
		if (code == 20840)
			Config.setRequestFailure(getActivity(), obj);
		else
			Config.setRequestFailure(getActivity(), obj);
	}

	/**
	 * Reads data.rows from the response and appends each row whose goodsId is not yet in goodids.
	 * It then refilters mateScreens for the current tab and rebuilds goodids from allScreens.
	 * Example: with ids 5 and 7 present, a row with goodsId 7 is skipped, a row with 9 is
	 * appended, and goodids becomes "5","7","9".
	 */
	public void Bind(String json) {
		JSONArray rows = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("rows"));
		if(rows!=null){
			for(int i=0;i<rows.size();i++){
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj!=null){
					Material.AuxiliaryPurchaseMaterialList e = new Material.AuxiliaryPurchaseMaterialList();
					e.id = obj.getIntValue("goodsId");
					e.j_property=obj.getIntValue("j_property");
					e.name = obj.getString("goodsName");
					e.spec = obj.getString("spec");
					e.imgPath = obj.getString("imagePath");
					e.barCode = obj.getString("brandCode");
					e.j_salePrice=obj.getString("amount");
					e.count=obj.getDoubleValue("num");
					e.proposedId=obj.getIntValue("proposedId");
					// goodids is not updated inside this loop, so two rows with the same goodsId
					// in one response are both appended.
					if(!goodids.contains(e.id+"")){
						allScreens.add(e);
					}
				}
			}
		}
		// mateScreens is rebuilt from scratch because it must match the active tab filter after
		// the merge.
		mateScreens.clear();
		goodids.clear();
		if(index==0) {
			mateScreens.addAll(allScreens);
		}else if(index==1){
			for (int i=0;i<allScreens.size();i++){
				if(allScreens.get(i).j_property==0){
					mateScreens.add(allScreens.get(i));
				}
			}
		}else if(index==2) {
			for (int i=0;i<allScreens.size();i++){
				if(allScreens.get(i).j_property==1){
					mateScreens.add(allScreens.get(i));
				}
			}
		}
			// goodids is rebuilt from the merged list so the next import dedupes against
			// everything now present.
			for (int i=0;i<allScreens.size();i++){
				goodids.add(allScreens.get(i).id+"");
			}
		materialAdapter.notifyDataSetChanged();
		calculationMaterial();
		// Toggles between the placeholder and the list, depending on whether the current filter
		// leaves any rows.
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
			case R.id.nocontent_btn://添加设备
			{
				// Local list that shadows the field; it is built fresh from allScreens, so the
				// picker sees exactly the current devices.
				ArrayList<String> goodids=new ArrayList<String>();
				for (int i=0;i<allScreens.size();i++){
					goodids.add(allScreens.get(i).id+"");
				}
				Intent mIntentt =new Intent(getActivity(), AuxiliaryMaterialsActivity.class);
				mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntentt.putExtra("createPurchase",1);
				mIntentt.putExtra("projectId",pid);
				mIntentt.putExtra("companycode", mCompanyCode);
				mIntentt.putStringArrayListExtra("goodids", goodids);
				// The cast works because allScreens is an ArrayList, which is Serializable.
				mIntentt.putExtra("mates", (Serializable) allScreens);
				startActivity(mIntentt);
			}
			break;
			case R.id.check_process_rela:
			{
				Intent intent = new Intent(getActivity(), CheckProcessActivity.class);
				intent.putExtra("projectId", pid);
				intent.putExtra("type", 20);
				// The chosen flow comes back as requestCode 296 with resultCode 293.
				startActivityForResult(intent, 296);
			}
			break;
			case R.id.update_tijiao: // 提交
			{
				// Checks run in a fixed order and stop at the first failure, which is the only one
				// reported.
				if(stopDate_bt.getText().toString().equals("")){
					ToastUtils.showShortToast(getContext(), "请选择日期");
					break;
				}
				if(isChonseFlow==1 && workFlowCount==0){
					ToastUtils.showShortCenterToast(getContext(), msgStr);
					break;
				}
				if(isChonseFlow==1 && processId==0){
					ToastUtils.showShortToast(getContext(), "请选择一项审批流程");
					break;
				}
				// Finds the first device with count 0; a stays -1 when every count is nonzero.
				int a=-1;
				for (int i=0;i<allScreens.size();i++){
					if(allScreens.get(i).count==0){
						a=i;
						break;
					}
				}
				if(a>=0){
					// Falls back to the generic message if building the message with the name
					// throws.
					try{
						ToastUtils.showShortCenterToast(getContext(), allScreens.get(a).name+"，数量不能为0");
					}catch (Exception e){
						ToastUtils.showShortCenterToast(getContext(), "数量不能为0");
					}
					break;
				}

				// Submit is not started here; the string "isSubmit" is posted over EventBus for a
				// subscriber to act on.
				EventBus.getDefault().post("isSubmit");
			}
			break;
			case R.id.startDate_bt: {
				ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.startDate_bt);
			}
			break;
			// The row container and the date text both open the same delivery-date picker.
			case R.id.stopDate_linear:
				case R.id.stopDate_bt1: {
				ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt1);
			}
			break;
			// Each tab button highlights itself, dims the other two, sets index, refilters
			// mateScreens and builds a new adapter with the count listener attached.
			case R.id.purchase_all: //全部表头
			{
				principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				index = 0;
				mateScreens.clear();
				mateScreens.addAll(allScreens);

				// A new adapter is created instead of notifying the old one; the listener must be
				// set again on each new adapter.
				materialAdapter = new EditDevicePurchaseMaterialListAdapter(getActivity(), mateScreens);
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
			}
			break;
			case R.id.purchase_principal:
			{
				principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				// Example: with entries whose j_property values are 0, 1 and 0, this tab shows the
				// first and third entries.
				index = 1;
				mateScreens.clear();
				for (int i = 0; i < allScreens.size(); i++) {
					if (allScreens.get(i).j_property == 0) {
						mateScreens.add(allScreens.get(i));
					}
				}
				materialAdapter = new EditDevicePurchaseMaterialListAdapter(getActivity(), mateScreens);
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
			}
			break;
			case R.id.purchase_auxiliary:
			{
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
				materialAdapter = new EditDevicePurchaseMaterialListAdapter(getActivity(), mateScreens);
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
			}
			break;
			default:
				break;
		}

	}

	/**
	 * Runs the same date and flow checks as the submit button, without the zero-count check;
	 * returns true only when all of them pass, and toasts the first failure otherwise.
	 */
	public boolean isSubmit(){
		boolean check = false;
		if (stopDate_bt.getText().toString().equals("")) {
			ToastUtils.showShortToast(getActivity(), "请选择日期");
		} else if (isChonseFlow == 1 && workFlowCount == 0){
			ToastUtils.showShortCenterToast(getActivity(), msgStr);
		}else if (isChonseFlow == 1 && processId == 0){
			ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
		} else {
			check = true;
		}
		return check;
	}

	/**
	 * Uploads the selected images (possibly none) as request 20840; the loading text changes only
	 * when there are images. While a submission is in flight, further calls do nothing.
	 */
	public void submit(){
		if (sumbittype) {
			sumbittype = false;
			if (mSelectView.getResults().size() > 0) {
				setLoadingContent("上传图片中");
			}
			setLoadingDiaLog(true);
			_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
		}
	}

	/**
	 * Sets the delivery date text that isSubmit and setloadpath read.
	 */
	public void setDate(String date){
		stopDate_bt.setText(date);
	}

	/**
	 * Second submit step, called with the upload response. Builds the form map and a JSON array
	 * from allScreens, so rows hidden by the current tab are also sent. Example: ids 5 (remark
	 * null) and 7 (remark "a") give [{"deviceId":"5","remark":""},{"deviceId":"7","remark":"a"}].
	 */
	public void setloadpath(String avatars) {
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}

		String remarks = matebeizhu_ed.getText().toString();
		String sday = startBtn.getText().toString();
		String eday = stopDate_bt.getText().toString();

		Map<String, String> map = new HashMap<>();
		map.put("orderNo", djNum);
		map.put("orderDate", sday);
		map.put("sendDate", eday);
		map.put("remark", remarks);
		map.put("imagePath", avatars);
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("[");
		for (int i = 0; i < allScreens.size(); i++)
		{
			// A comma goes before every element except the first, so the array has no trailing
			// comma.
			if(i>0) jsonBuilder.append(",");
			jsonBuilder.append("{");
			jsonBuilder.append("\"deviceId\":\""+allScreens.get(i).id+"\",");
			// 备注需转义后写入 JSON
			jsonBuilder.append("\"remark\":"+ JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
			jsonBuilder.append("}");
		}
		jsonBuilder.append("]");
		map.put("json", jsonBuilder.toString());

		// processId is sent as flowId even when it is 0, that is, when no flow is chosen.
		_Volley().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=requestadd&projectId=" + pid + "&flowId=" + processId+"&v=1.2", 20872, map, this);
	}

	/**
	 * Dispatches on requestCode: 732 image picker, 1 file chooser, 296 flow choice, 291 template
	 * import, 4149 device detail edit.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 732) {
			if (resultCode == getActivity().RESULT_OK) {
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;
				// Replaces the grid contents with the picker's full selection, which already
				// includes the initial list passed in.
				mSelectView.setResults(mResults);
			}
		} else if (requestCode == 1) {
			// 合并已选图片和这次新选的文件
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
				Iterator<FileInfo> iterator = selectedFileInfos.iterator();
				ArrayList<String> mResults = new ArrayList<String>();
				for (int i = 0; i < mSelectView.getResults().size(); i++) {
					mResults.add(mSelectView.getResults().get(i));
				}
				while (iterator.hasNext()) {
					FileInfo fileInfo = iterator.next();
					Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mResults.add(AboutUsActivity.getPath(getContext(), filePath));
					} else {
						mResults.add(filePath.getPath());
					}
				}
				mSelectView.setResults(mResults);
			}
		} else if (requestCode == 296 && resultCode == 293) {
			processId = data.getIntExtra("processId", 0);//流程Id
			checkProcess.setText(data.getStringExtra("name"));//流程名字
		} else if (requestCode == 291 && resultCode == 4691) { //导入模板
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"),732,this);
		}  else if (requestCode == 4149 && resultCode == 25426) {
			// position indexes mateScreens; because the entity object is shared with allScreens,
			// the new count and remark are also what setloadpath submits.
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(data.getIntExtra("position",0));
			entity.count = data.getDoubleExtra("count",0);
			entity.remark = data.getStringExtra("remark");
			mateScreens.set(data.getIntExtra("position",0),entity);
			materialAdapter.notifyDataSetChanged();
			calculationMaterial();
		}
	}

	/**
	 * Turning the switch off hides the flow row and clears processId; isChonseFlow is left
	 * unchanged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
			checkProcessRela.setVisibility(View.VISIBLE);
		}else{
			processId = 0;
			checkProcessRela.setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes both registrations made in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		getActivity().unregisterReceiver(broad);
	}

	/**
	 * EventBus handler for posted device lists. It runs the same replacement as the broadcast
	 * receiver: drop entries whose type is not 1, replace allScreens, refilter for the tab, and
	 * refresh the views. Entries are removed from the posted list itself.
	 */
	public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
		if(mates!=null){
			allScreens.clear();
			mateScreens.clear();
			// 只保留 type 为 1 的条目
			Iterator<Material.AuxiliaryPurchaseMaterialList> item = mates.iterator();
			while (item.hasNext()) {
				Material.AuxiliaryPurchaseMaterialList entity = item.next();
				if (entity.type != 1) {
					item.remove();
				}
			}
			allScreens.addAll(mates);
			if(index==0) {
				mateScreens.addAll(allScreens);
			}else if(index==1){
				for (int i=0;i<allScreens.size();i++){
					if(allScreens.get(i).j_property==0){
						mateScreens.add(allScreens.get(i));
					}
				}
			}else if(index==2) {
				for (int i=0;i<allScreens.size();i++){
					if(allScreens.get(i).j_property==1){
						mateScreens.add(allScreens.get(i));
					}
				}
			}
			// New ids are appended to goodids without clearing it first.
			for (int i=0;i<mates.size();i++){
				goodids.add(mates.get(i).id+"");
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
	/**
	 * A row tap only hides the soft keyboard, and only when the input method reports itself
	 * active.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
		if(isOpen){
			View editView = getActivity().getWindow().peekDecorView();
			if (editView != null) {
				imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Opens the detail screen for a visible row with request 4149, passing its id, property, count
	 * and remark; the edited values come back in onActivityResult.
	 */
	@Override
	public void itemIntent(int position) {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
		if(isOpen){
			View editView = getActivity().getWindow().peekDecorView();
			if (editView != null) {
				imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
				calculationMaterial();
			}
		}
		// Protects against a stale position: with 3 visible rows, position 3 shows the toast and
		// nothing opens.
		if(mateScreens.size()<=position){
			ToastUtils.showShortCenterToast(getContext(),"数据已移除，请重新尝试进入详情");
			return;
		}
		Intent mIntent =new Intent(getActivity(), PurchaseMaterialDetailsActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("status",0);
		mIntent.putExtra("goodsId",mateScreens.get(position).id);
		mIntent.putExtra("property",mateScreens.get(position).j_property);
		mIntent.putExtra("count",mateScreens.get(position).count);
		mIntent.putExtra("remark",mateScreens.get(position).remark);
		mIntent.putExtra("oderId",position);
		mIntent.putExtra("projectId",pid);
		mIntent.putExtra("createPurchase",1);
		mIntent.putExtra("isAdd",false);
		startActivityForResult(mIntent, 4149);
	}

	/**
	 * Asks for confirmation before removing the row at this mateScreens position.
	 */
	@Override
	public void delete(int position) {
        new AlertDialog(getContext())
                .builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						goodids.remove(position);
						for (int i=0;i<allScreens.size();i++){
							// The entry is matched by id because position belongs to the filtered
							// list; only the first matching entry in allScreens is removed.
							if(allScreens.get(i).id==mateScreens.get(position).id){
								allScreens.remove(i);
								break;
							}
						}
						// Removed from mateScreens only after the lookup above, which still reads
						// mateScreens.get(position).
						mateScreens.remove(position);
						materialAdapter.notifyDataSetChanged();
						calculationMaterial();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        })
                .show();
	}

	/**
	 * position acts as a mode flag: 1 hides the bottom bar (INVISIBLE keeps its space), 2 recounts
	 * and shows it, and any other value also hides the keyboard first.
	 */
	@Override
	public void edit(int position) {
		if(position==1){
			purchaseBottomLinear.setVisibility(View.INVISIBLE);
		}else if(position==2) {
			calculationMaterial();
			purchaseBottomLinear.setVisibility(View.VISIBLE);
		}else {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			boolean isOpen=imm.isActive();
			if(isOpen){
				View editView = getActivity().getWindow().peekDecorView();
				if (editView != null) {
					imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
					calculationMaterial();
				}
			}
			calculationMaterial();
			purchaseBottomLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recounts after the adapter reports a change to the row.
	 */
	@Override
	public void subtract(int position) {
		calculationMaterial();
	}

	@Override
	public void operation(int position) {
		calculationMaterial();
	}

	/**
	 * Parses the typed quantity into the row's count; empty text is ignored and a non-numeric
	 * value leaves the count unchanged, so "2.5" sets 2.5 while "abc" does nothing.
	 */
	@Override
	public void input(int position, String str) {
		if (!TextUtils.isEmpty(str)){
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
			try {
				entity.count = Double.valueOf(str);
			    mateScreens.set(position,entity);
			}catch (Exception e){

			}
		}
	}

	/**
	 * Same parsing as input, applied when editing ends.
	 */
	@Override
	public void end(int position, String str) {
		if (!TextUtils.isEmpty(str)){
			Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
			try {
				entity.count = Double.valueOf(str);
				mateScreens.set(position,entity);
			}catch (Exception e){

			}
		}
	}

	/**
	 * Shows the number of visible rows, not the sum of their quantities: three rows give "3"
	 * whatever their counts are.
	 */
	private void calculationMaterial() {
		try{
			selectMaterialCount.setText(mateScreens.size()+"");
		}catch (Exception e) {

		}
	}

	// * 初始化滑动菜单
	void initSwipeMenu() {
		// Each row gets a single swipe action, a "删除" button 100dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			// * 创建菜单
			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(getContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				item2.setWidth(Utils.dp2px(getActivity(), 100));
				item2.setTitle("删除");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		/** 为ListView设置创建器 */
		gencenter_list.setMenuCreator(creator);
		/** 滑动菜单项响应侦听器 */
		gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			// Swipe delete uses the same lookup-then-remove order as delete. It also toggles the
			// placeholder and posts "isCheckDeviceNo" once the visible list becomes empty.
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				goodids.remove(position);
				for (int i=0;i<allScreens.size();i++){
					if(allScreens.get(i).id==mateScreens.get(position).id){
						allScreens.remove(i);
						break;
					}
				}
				mateScreens.remove(position);
				materialAdapter.notifyDataSetChanged();
				calculationMaterial();
				if(mateScreens.size()==0){
					nocontent_img.setVisibility(View.VISIBLE);
					gencenter_list.setVisibility(View.GONE);
					EventBus.getDefault().post("isCheckDeviceNo");
				}else{
					nocontent_img.setVisibility(View.GONE);
					gencenter_list.setVisibility(View.VISIBLE);
				}
				// Returning false lets the list view handle the menu's closing after the click.
				return false;
			}
		});
	}


	/**
	 * Wraps the project id in arguments so onCreate can read it as "projectId".
	 */
	public static NewDevicePurchaseFragment newInstance(int pid) {
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", pid);
		NewDevicePurchaseFragment fragment = new NewDevicePurchaseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Receiver for "isRefresh" broadcasts carrying a "mateScreens" list; it applies the same type
	 * filter and tab refilter as onEventMainThread.
	 */
	class DevicePurchaseBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("isRefresh")) {
				List<Material.AuxiliaryPurchaseMaterialList> mates = (List<Material.AuxiliaryPurchaseMaterialList>) intent.getSerializableExtra("mateScreens");
				// A broadcast without the extra leaves the current lists untouched.
				if(mates!=null){
					allScreens.clear();
					mateScreens.clear();
					// 只保留 type 为 1 的条目
					Iterator<Material.AuxiliaryPurchaseMaterialList> item = mates.iterator();
					while (item.hasNext()) {
						Material.AuxiliaryPurchaseMaterialList entity = item.next();
						if (entity.type != 1) {
							item.remove();
						}
					}
					allScreens.addAll(mates);
					if(index==0) {
						mateScreens.addAll(allScreens);
					}else if(index==1){
						for (int i=0;i<allScreens.size();i++){
							if(allScreens.get(i).j_property==0){
								mateScreens.add(allScreens.get(i));
							}
						}
					}else if(index==2) {
						for (int i=0;i<allScreens.size();i++){
							if(allScreens.get(i).j_property==1){
								mateScreens.add(allScreens.get(i));
							}
						}
					}
					for (int i=0;i<mates.size();i++){
						goodids.add(mates.get(i).id+"");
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
		}
	}
}
