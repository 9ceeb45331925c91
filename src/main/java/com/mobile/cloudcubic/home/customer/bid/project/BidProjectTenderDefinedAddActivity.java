/*
 * Builds a registration form from a server-defined layout and posts it to the turntender action,
 * optionally followed by a workflow submit. On start it loads the layout, fills four editable
 * RecyclerView sections and an attachment list, and lets each row open a picker, a date dialog or
 * a selection screen. A row tap records the row index in position and the section in
 * checkPeopleIndex, and the later result (onActivityResult, event-bus handlers, choice dialogs)
 * writes into that row, so only one pending selection is tracked at a time. Saving goes through
 * the Handler into _submit, which copies typed text out of the row views, checks required rows,
 * uploads picked images and then lets submitBase post the form. Server responses reach onSuccess
 * keyed by the code passed with each request, and the save response chains into the flow-submit
 * request when the submit button started it.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidProjectOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidFileAttachmentAdapter;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.customer.CheckLiaisonActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  转投标登记
 */
@SuppressLint("HandlerLeak")
public class BidProjectTenderDefinedAddActivity extends BaseActivity implements View.OnClickListener,
		BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {
	/**
	 * Project id from the launching Intent, 0 when the extra is absent. It is appended to the
	 * load, save and flow-submit URLs and passed to the process and reviewer screens.
	 */
	private int projectId;
	private RecyclerViewRelease mProjectDetails;
	private RecyclerViewRelease mBiddingRecycler;
	private RecyclerViewRelease mBidRecyclers;
	private RecyclerViewRelease mOtherRecycler;
	private BidProjectDefinedAddAdapter mDetailsAdapter;
	private BidProjectDefinedAddAdapter mBiddingAdapter;
	private BidProjectDefinedAddAdapter mBidAdapter;
	private BidProjectDefinedAddAdapter mOtherAdapter;
	private RecyclerViewRelease mAttachmentRecy;
	private BidFileAttachmentAdapter mAdapter;
	private ImageSelectView mSelectView;
	/**
	 * Row models for the four form sections and the attachment list. Each list is the one its
	 * adapter was built over in initSwap, so Bind clears and refills these same instances instead
	 * of replacing them, and callbacks edit rows in place and then notify the adapter.
	 */
	private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
	private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
	private List<BidCustomAttrs> mBidList = new ArrayList<>();
	private List<BidCustomAttrs> mOtherList = new ArrayList<>();
	private List<BidCustomAttrs> imageRows =new ArrayList<>();
	private Button mCustomerAddBtn;
	private EditText mRemarkInputEdit;
	/**
	 * position is the row index last tapped in any list, and choiseMould tags which server option
	 * list was requested. Both are set before an asynchronous pick and read when its result
	 * arrives, so a result always lands on the most recently tapped row.
	 */
	private int position,choiseMould;
	/**
	 * Cleared in _submit just before the image upload starts, and set back to true by onSuccess,
	 * by onFailure and before the reviewer selector opens. While it is false, _submit still
	 * validates but sends nothing.
	 */
	private Boolean sumbittype = true;//防止提交两次
	/**
	 * Sent as the companycode field of every save request built in submitBase.
	 */
	private String mCompanyCode="";//选择公司编码
	private TextView mEditSortTx,mCheckProcessTx;
	private TextView mCheckUnitCountTx,mCheckUnitMoreTx;
	/**
	 * Replaced by the results of the unit screen (request 291) and the sort screen (request 293).
	 * getUnitsArray serialises the units in list order, so the order held here becomes each unit's
	 * sort value.
	 */
	private List<ParticipatingUnits> mProjectMore = new ArrayList<>();// 投标单位
	/**
	 * When 1, both the save in submitBase and the flow submit after a save go through
	 * SelectNodeReviewerManager instead of a direct request. It gets a server value only in the
	 * 801 branch of onSuccess, where it is reset to 0 right after that use.
	 */
	private int isRangePerson;
	/**
	 * Approval process id returned by CheckProcessActivity under request 296. It stays 0 until one
	 * is chosen and is appended to the turntender and zrtbsubmitflow URLs.
	 */
	private int flowId;
	private TextView mSaveAddProjectTx;//保存

	/**
	 * Wires the click listeners, prepares the five vertical lists with nested scrolling off, and
	 * attaches the adapters through initSwap before calling getData, so Bind always finds the
	 * adapters it notifies. The EventBus registration here is matched by the unregister call in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		projectId = getIntent().getIntExtra("projectId",0);
		mSaveAddProjectTx = (TextView)findViewById(R.id.save_add_project_tx);
		mSaveAddProjectTx.setVisibility(View.VISIBLE);
		mSaveAddProjectTx.setOnClickListener(this);
		mCustomerAddBtn = (Button)findViewById(R.id.customer_add_btn);
		mCustomerAddBtn.setOnClickListener(this);
		mRemarkInputEdit = (EditText)findViewById(R.id.remark_input_edit);
		mEditSortTx = (TextView) findViewById(R.id.edit_sort_tx);
		mCheckUnitCountTx = (TextView) findViewById(R.id.check_unit_count_tx);
		mCheckUnitMoreTx = (TextView) findViewById(R.id.check_unit_more_tx);
		mEditSortTx.setOnClickListener(this);
		mCheckUnitCountTx.setOnClickListener(this);
		mCheckUnitMoreTx.setOnClickListener(this);
		mCheckProcessTx =(TextView)findViewById(R.id.check_process_tx);
		mCheckProcessTx.setOnClickListener(this);
		mProjectDetails = (RecyclerViewRelease)findViewById(R.id.project_details_recycler);
		mProjectDetails.setLinearLayoutManager(this,LinearLayout.VERTICAL);
		mProjectDetails.setNestedScrollingEnabled(false);

		mBiddingRecycler = (RecyclerViewRelease)findViewById(R.id.project_bidding_recycler);
		mBiddingRecycler.setLinearLayoutManager(this,LinearLayout.VERTICAL);
		mBiddingRecycler.setNestedScrollingEnabled(false);

		mBidRecyclers = (RecyclerViewRelease)findViewById(R.id.bid_details_recycler);
		mBidRecyclers.setLinearLayoutManager(this,LinearLayout.VERTICAL);
		mBidRecyclers.setNestedScrollingEnabled(false);

		mOtherRecycler= (RecyclerViewRelease)findViewById(R.id.other_details_recycler);
		mOtherRecycler.setLinearLayoutManager(this,LinearLayout.VERTICAL);
		mOtherRecycler.setNestedScrollingEnabled(false);

		mAttachmentRecy = (RecyclerViewRelease)findViewById(R.id.attachment_recy);
		mAttachmentRecy.setLinearLayoutManager(this,LinearLayout.VERTICAL);
		mAttachmentRecy.setNestedScrollingEnabled(false);

		initSwap();//初始化列表适配器

		mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
		// The grid and the selector both cap at 9 images. The current picks are passed back to the
		// selector so reopening it keeps them, and its result under activity request 732 replaces
		// the grid contents. That activity request code is separate from the network code 732
		// handled in onSuccess.
		mSelectView.setGridNum(9);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(BidProjectTenderDefinedAddActivity.this, ImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", 9);
				// min size of image which will be shown; to filter tiny images (mainly icons)
				intent.putExtra("selector_min_image_size", 100000);
				// show camera or not
				intent.putExtra("selector_show_camera", true);
				// pass current selected images as the initial value
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// start the selector
				startActivityForResult(intent, 732);
			}
		});
		mSelectView.clearStyle(R.color.white);
		getData();//获取基础数据
	}

	/**
	 * Shows the loading dialog and requests the form layout. The response arrives in onSuccess
	 * under code 355 and goes to Bind, while a failure closes the screen. This also runs again
	 * when a "Refresh" string event arrives.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getturndetailform&type=0&projectId="+projectId,355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_bid_bidprojecttenderdefinedadd_activity);
	}

	@Override
	protected String setTitleString() {
		return "转投标登记信息";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	/**
	 * Both save buttons go through the Handler instead of calling _submit directly. isAddType is
	 * set before the message is sent, and after the save response it decides whether the
	 * flow-submit request follows. The unit and sort screens receive the current unit list and
	 * return a new one.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.customer_add_btn://保存提交
				// Only the submit button sets isAddType to 1. The plain save button sets it back to
				// 0 before posting the same message.
				isAddType = 1;
				mHander.sendEmptyMessage(294);
				break;
			case R.id.save_add_project_tx://保存
				isAddType = 0;
				mHander.sendEmptyMessage(294);
				break;
			case R.id.edit_sort_tx://调整排序
				startActivityForResult(new Intent(this, BidCheckCompanyActivity.class).putExtra("projectMore",(Serializable)mProjectMore), 293);
				break;
			case R.id.check_unit_count_tx:
			case R.id.check_unit_more_tx://投标单位更多
				startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class)
						.putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 291);
				break;
			// The process picker opens with type 25, and the chosen id comes back under request
			// 296 and is stored in flowId.
			case R.id.check_process_tx:
				Intent intent =new Intent(this, CheckProcessActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("type", 25);
				startActivityForResult(intent, 296);
				break;
		}
	}

	/**
	 * Set by onClick just before each save and read when the save response (20872) arrives; 0
	 * means the save is not followed by a flow submit.
	 */
	private int isAddType;//1 提交
	/**
	 * Set by onItemClick. getUnitType and onEventMainThread read it to choose which list receives
	 * a picked value.
	 */
	private int checkPeopleIndex;//当前操作的列表：1 项目信息  2 招标信息  4 投标信息  6 其他信息

	/**
	 * Every response first re-enables submitting and hides the loading dialog, then is dispatched
	 * by request code: 355 layout, 20840 image upload, 20872 save, 732 flow submit, 357 status
	 * check only, and 390 and 391 option lists.
	 */
	@Override
	public void onSuccess(String result, int code) {
		sumbittype = true;
		setLoadingDiaLog(false);
		if (code == 355) {//基础数据
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				Bind(result);
			}else {
				DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
			}
		}else if(code == 20872){//转投标
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				EventBus.getDefault().post("BidAllProjectList");
				BRConstants.sendBroadcastActivity(this,new String[]{"BidProjectInfo","BidProjectLiaison","BidProjectBidInfo","BidProjectOpeningInfo"});
				//发送下一个节点
				if (isAddType ==1){//提交
					if(isRangePerson==1){
						// 选择节点接收人/抄送人，并会发送数据到服务器
						setLoadingDiaLog(false);
						sumbittype=true;
						SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId,26).getView("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId="+projectId+"&flowId="+flowId,new HashMap<String, String>(),732);
					}else {
						_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId="+projectId+"&flowId="+flowId,732, this);
					}
					ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
				}else{//保存
					DialogBox.alertFins(this,jsonobj.getString("msg"));
				}
			} else {
				ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
			}
		}else if(code == 732) {//提交流程
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				DialogBox.alertFins(this, jsonobj.getString("msg"));
			}else if (jsonobj.getIntValue("status") == 801) {
				isRangePerson = jsonobj.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",jsonobj.getIntValue("rangePersonnodeId"));
				SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId,26).getView("/mobilehandle/tender/tenderProject.ashx?action=zrtbsubmitflow&projectId="+projectId+"&flowId="+flowId,new HashMap<String, String>(),732);
				isRangePerson = 0;
			} else {
				ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
			}
		} else if(code == 20840){//提交转投标  返回上传图片地址
			submitBase(result);
		}else if(code == 357){
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") != 200) {
				ToastUtils.showShortToast(this,jsonIsTrue.getString("msg"));
			}
		}else if(code == 390) {//筛选类型获取数据
			getDesignType(result);
		}else if(code == 391) {//投标单位
			getUnitType(result);
		}
	}

	/**
	 * A failed layout load (355) leaves nothing to edit, so the screen closes. Other failures only
	 * report the error and re-enable submitting.
	 */
	@Override
	public void onFailure(Object obj, int code) {
		sumbittype = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
		if (code == 355) {
			finish();
		}
	}

	/**
	 * Turns an option-list response into parallel name and integer id arrays, then opens a
	 * single-choice dialog for the row at position. choiseMould picks the target list: 2 to 5 go
	 * to the details list, 6 to 8 to the bidding list, and 9 and 10 to the bid list. A response
	 * with two rows gives arrays of length 2, and zero rows shows a toast instead. A status other
	 * than 200 or missing rows does nothing.
	 */
	private void getDesignType(String result) {
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (jsonIsTrue.getIntValue("status") == 200) {
			JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
			if (jsonArray !=null) {
				String[] args = new String[jsonArray.size()];
				Integer[] ids = new Integer[jsonArray.size()];
				for (int i=0;i <jsonArray.size();i++){
					JSONObject j = jsonArray.getJSONObject(i);
					ids[i] =j.getIntValue("id");
					args[i] =j.getString("name");
				}
				if (args.length == 0){
					ToastUtils.showShortCenterToast(this,"暂无内容可选");
				}else {
					if(choiseMould == 2){//招标方式
						BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择招标方式",position,this);
					}else if(choiseMould == 3){//报名方式
						BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择报名方式",position,this);
					}else if(choiseMould == 4){//投标单位
						BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择投标单位",position,this);
					}else if(choiseMould == 5){//合作方式
						BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择合作方式",position,this);
					}else if(choiseMould == 6){//招标内容
						BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,args,ids,"请选择招标内容",position,this);
					}else if(choiseMould == 7){//招标范围
						BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,args,ids,"请选择招标范围",position,this);
					}else if(choiseMould == 8){//中标法则
						BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,args,ids,"请选择中标法则",position,this);
					}else if(choiseMould == 9){//保证金方式
						BidProjectOperation.choiseSingleData(mBidList,mBidAdapter,args,ids,"请选择保证金方式",position,this);
					}else if(choiseMould == 10){//开户银行
						BidProjectOperation.choiseSingleData(mBidList,mBidAdapter,args,ids,"请选择开户银行",position,this);
					}
				}
			}
		}
	}

	/**
	 * Works like getDesignType, but the ids are read as strings from upper-case "ID". A competitor
	 * choice (11) goes into the section that was tapped: checkPeopleIndex 2, 4 or 6 selects that
	 * section, and any other value selects the details list.
	 */
	private void getUnitType(String result) {
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (jsonIsTrue.getIntValue("status") == 200) {
			JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
			if (jsonArray !=null) {
				String[] args = new String[jsonArray.size()];
				String[] ids = new String[jsonArray.size()];
				for (int i=0;i <jsonArray.size();i++){
					JSONObject j = jsonArray.getJSONObject(i);
					ids[i] =j.getString("ID");
					args[i] =j.getString("name");
				}
				if (args.length == 0){
					ToastUtils.showShortCenterToast(this,"暂无内容可选");
				}else {
					if(choiseMould == 4){//投标单位
						BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择投标单位",position,this);
					}else if(choiseMould == 11){//竞争单位
						List<BidCustomAttrs> list = checkPeopleIndex == 2 ? mBiddingList : checkPeopleIndex == 4 ? mBidList : checkPeopleIndex == 6 ? mOtherList : mDetailsList;
						BidProjectDefinedAddAdapter adapter = checkPeopleIndex == 2 ? mBiddingAdapter : checkPeopleIndex == 4 ? mBidAdapter : checkPeopleIndex == 6 ? mOtherAdapter : mDetailsAdapter;
						BidProjectOperation.choiseSingleData(list,adapter,args,ids,"请选择竞争单位",position,this);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds every section from the layout response. Each list is cleared first so a reload
	 * after a Refresh event does not duplicate rows, and each adapter is notified right after its
	 * list is filled. The server's rangePersonnodeId is stored in preferences, and the unit list
	 * is emptied, so the count label shows 0个.
	 */
	public void Bind(String json) {
		JSONObject jsonobj = JSON.parseObject(json);
		JSONObject data = JSON.parseObject(jsonobj.getString("data"));
		SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",data.getIntValue("rangePersonnodeId"));
		mDetailsList.clear();
		mBiddingList.clear();
		mBidList.clear();
		mOtherList.clear();
		imageRows.clear();

		mProjectMore.clear();
		mCheckUnitCountTx.setText(mProjectMore.size() + "个");

		// Each row keeps the server type and gets isinput (1 for typed text) from getType and its
		// trailing icon from getDefineTypeIcon. checkNull becomes isRequired, which _submit treats
		// as required when it is 1 or 2. A missing array leaves the section empty.
		JSONArray projectList = JSON.parseArray(data.getString("reportRows"));//项目信息
		if (projectList !=null) {
			for (int i=0;i <projectList.size();i++){
				JSONObject obj = JSON.parseObject(projectList.get(i).toString());
				if(obj !=null){
					BidCustomAttrs entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = obj.getString("placeholder");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					mDetailsList.add(entity);
				}
			}
		}
		mDetailsAdapter.notifyDataSetChanged();

		JSONArray zbRows = JSON.parseArray(data.getString("zbRows"));//招标信息
		if (zbRows !=null) {
			for (int i=0;i <zbRows.size();i++){
				JSONObject obj = JSON.parseObject(zbRows.get(i).toString());
				if(obj !=null) {
					BidCustomAttrs entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = obj.getString("placeholder");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					mBiddingList.add(entity);
				}
			}
		}
		mBiddingAdapter.notifyDataSetChanged();

		JSONArray tbRows = JSON.parseArray(data.getString("tbRows"));//投标信息
		if (tbRows !=null) {
			for (int i=0;i <tbRows.size();i++){
				JSONObject obj = JSON.parseObject(tbRows.get(i).toString());
				if(obj !=null){
					BidCustomAttrs entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = obj.getString("placeholder");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					entity.childList = new ArrayList<>();
					// Bid rows may carry child options under "chilrows". Each child keeps its id,
					// check state and name, with code and labelData left blank.
					JSONArray childArray = obj.getJSONArray("chilrows");
					if (childArray !=null && childArray.size()>0){
						for (int k=0;k<childArray.size();k++){
							JSONObject childObj =childArray.getJSONObject(k);
							CalendrCustomChildBean childBean = new CalendrCustomChildBean();
							childBean.id=childObj.getIntValue("id");
							childBean.checkStatus=childObj.getIntValue("isCheck");
							childBean.remark=childObj.getString("name");
							childBean.code="";
							childBean.labelData="";
							entity.childList.add(childBean);
						}
					}
					mBidList.add(entity);
				}
			}
		}
		mBidAdapter.notifyDataSetChanged();

		// Custom label rows use lower-case "id", set isEditSource, take their hint from
		// defaultContent and take their saved value from remark, which overwrites the blank
		// inputStr set a few lines above. keyId is not taken from these rows, and their children
		// come from "childRows" with code and selectCustomLabelData.
		JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));//自定义
		if (clientCustomList !=null) {
			for (int i = 0; i < clientCustomList.size(); i++) {
				JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
				if (obj != null) {
					BidCustomAttrs entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("id");
					entity.name = obj.getString("title");
					entity.isEditSource = 1;
					entity.inputHint = obj.getString("defaultContent");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.customLabelDataID = obj.getIntValue("customLabelDataID");
					entity.choiseId = obj.getIntValue("customLableItemInfo");
					entity.choiseIdStr = obj.getString("muliteItemID");
					entity.code = obj.getString("code");
					entity.inputStr = obj.getString("remark");
					entity.childList = new ArrayList<>();
					JSONArray childArray = obj.getJSONArray("childRows");
					if (childArray !=null && childArray.size()>0){
						for (int k=0;k<childArray.size();k++){
							JSONObject childObj =childArray.getJSONObject(k);
							CalendrCustomChildBean childBean = new CalendrCustomChildBean();
							childBean.id=childObj.getIntValue("id");
							childBean.checkStatus=childObj.getIntValue("isCheck");
							childBean.remark=childObj.getString("remark");
							childBean.code=childObj.getString("code");
							childBean.labelData=childObj.getString("selectCustomLabelData");
							entity.childList.add(childBean);
						}
					}
					mOtherList.add(entity);
				}
			}
		}
		mOtherAdapter.notifyDataSetChanged();
		// Attachment rows feed the file adapter. Their choiseIdStr, filled later from the
		// BidMakeImageFileActivity result, is what getFileObject posts.
		JSONArray filesRows = JSON.parseArray(data.getString("filesRows"));//附件信息
		if (filesRows !=null) {
			for (int i=0;i <filesRows.size();i++){
				JSONObject obj = JSON.parseObject(filesRows.get(i).toString());
				if(obj !=null){
					BidCustomAttrs entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = obj.getString("placeholder");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					imageRows.add(entity);
				}}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化列表适配器
	 */
	private void initSwap() {
		// Each adapter is bound to its own list and RecyclerView, and this activity handles the
		// clicks for all five. onItemClick tells them apart by the RecyclerView id.
		mDetailsAdapter =new BidProjectDefinedAddAdapter(this,mDetailsList,mProjectDetails);
		mDetailsAdapter.setOnItemClickListener(this);
		mProjectDetails.setAdapter(mDetailsAdapter);

		mBiddingAdapter =new BidProjectDefinedAddAdapter(this,mBiddingList,mBiddingRecycler);
		mBiddingAdapter.setOnItemClickListener(this);
		mBiddingRecycler.setAdapter(mBiddingAdapter);

		mBidAdapter =new BidProjectDefinedAddAdapter(this,mBidList,mBidRecyclers);
		mBidAdapter.setOnItemClickListener(this);
		mBidRecyclers.setAdapter(mBidAdapter);

		mOtherAdapter =new BidProjectDefinedAddAdapter(this,mOtherList,mOtherRecycler);
		mOtherAdapter.setOnItemClickListener(this);
		mOtherRecycler.setAdapter(mOtherAdapter);

		mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
		mAdapter.setOnItemClickListener(this);
		mAttachmentRecy.setAdapter(mAdapter);
	}
	/**
	 * Results are matched on both the request code and the result code. The name, person,
	 * project/customer and contact results write into mDetailsList at position, whichever section
	 * was tapped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 732) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;
				mSelectView.setResults(mResults);
			}
		} else if (requestCode ==297 && resultCode ==294){//获取姓名
			for (int i=0;i <mDetailsList.size();i++){
				if (mDetailsList.get(i).keyId ==11){
					BidCustomAttrs entity = mDetailsList.get(i);
					entity.inputStr = data.getStringExtra("mobile").replace(" ","");
					mDetailsList.set(i,entity);
					break;
				}
			}
			BidCustomAttrs entity = mDetailsList.get(position);
			entity.inputStr =data.getStringExtra("name");
			mDetailsList.set(position,entity);
			try {
				mDetailsAdapter.notifyDataSetChanged();
			}catch (Exception e){
				e.printStackTrace();
			}
		} else if(requestCode ==256 && resultCode==256){
			BidCustomAttrs entity = mDetailsList.get(position);
			entity.choiseIdStr = data.getStringExtra("addId");
			entity.inputStr = data.getStringExtra("addName");
			mDetailsList.set(position,entity);
			mDetailsAdapter.notifyItemChanged(position);
		} else if (requestCode ==4097 && resultCode ==5426){
			BidCustomAttrs entity = imageRows.get(position);
			entity.choiseIdStr = data.getStringExtra("result");
			entity.imageRows = (ArrayList)data.getSerializableExtra("imageRows");
			entity.inputStr = data.getIntExtra("size",0)+"个";
			imageRows.set(position,entity);
			mAdapter.notifyItemChanged(position);
		} else if(requestCode ==291 && resultCode ==4691){//投标单位更多
			// Only moretype 1, which is also the default when the extra is absent, replaces the
			// unit list and updates its count label.
			if (data.getIntExtra("moretype",1)==1){
				mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
				assert mProjectMore != null;
				mCheckUnitCountTx.setText(mProjectMore.size() + "个");
			}
		} else if(requestCode ==293 && resultCode ==4691){
			// The sort screen returns the units in a new order. The count does not change, so the
			// label is left alone, but the new order sets each unit's sort value in getUnitsArray.
			mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
			assert mProjectMore != null;
		} else if(requestCode ==296 && resultCode ==293){//获取审核流程id
			flowId=data.getIntExtra("processId",0);
			mCheckProcessTx.setText(data.getStringExtra("name"));
		} else if ((requestCode == 294 || requestCode == 305) && resultCode == 5414) {//选择项目、客户
			// The project, customer and unit pickers all return projectId and projectName. The id
			// is kept both as a number and as a string.
			BidCustomAttrs entity = mDetailsList.get(position);
			entity.choiseId = data.getIntExtra("projectId",0);
			entity.choiseIdStr = data.getIntExtra("projectId",0)+"";
			entity.inputStr = data.getStringExtra("projectName");
			mDetailsList.set(position, entity);
			mDetailsAdapter.notifyDataSetChanged();
		} else if (requestCode == 257 && resultCode == 5414) {//选择联系人
			BidCustomAttrs entity = mDetailsList.get(position);
			entity.choiseIdStr = data.getStringExtra("liaisonId");
			entity.inputStr = data.getStringExtra("liaisonName");
			mDetailsList.set(position, entity);
			mDetailsAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * Stores the tapped index and, for the four form sections, the section number before routing
	 * by the row's type and keyId. Attachment rows open the file screen with their current images
	 * instead. Any exception, such as an index past the end of the list, is only logged.
	 */
	@Override
	public void onItemClick(RecyclerViewRelease mRecyView, int position) {
		this.position = position;
		try {
			if (mRecyView.getId() == R.id.project_details_recycler){
				checkPeopleIndex = 1;
				getDefineTypeIntent(mDetailsList.get(position).type,mDetailsList.get(position).keyId,mDetailsList,mDetailsAdapter);
			}else if (mRecyView.getId() == R.id.project_bidding_recycler){
				checkPeopleIndex = 2;
				getDefineTypeIntent(mBiddingList.get(position).type,mBiddingList.get(position).keyId,mBiddingList,mBiddingAdapter);
			}else if (mRecyView.getId() == R.id.bid_details_recycler){
				checkPeopleIndex = 4;
				getDefineTypeIntent(mBidList.get(position).type,mBidList.get(position).keyId,mBidList,mBidAdapter);
			}else if (mRecyView.getId() == R.id.other_details_recycler){
				checkPeopleIndex = 6;
				getDefineTypeIntent(mOtherList.get(position).type,mOtherList.get(position).keyId,mOtherList,mOtherAdapter);
			}else if (mRecyView.getId() == R.id.attachment_recy){
				startActivityForResult(new Intent(this,BidMakeImageFileActivity.class)
						.putExtra("title",imageRows.get(position).name)
						.putExtra("imageRows",imageRows.get(position).imageRows),4097);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the tapped index is recorded, so a later result tied to this tap lands on this row.
	 */
	@Override
	public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
		this.position = position;
		try {
			if (mRecyView.getId() == R.id.project_details_recycler){
				int keyId = mDetailsList.get(position).keyId;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Records the row index only.
	 */
	@Override
	public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
		this.position = position;
	}

	/**
	 * Ignores the position and content it is given and re-reads every typed row of the named
	 * section from its EditText. The copy runs only when the RecyclerView has one child view per
	 * list row, because child i is taken to be row i. Each row view must be a LinearLayout whose
	 * first child is a LinearLayout holding input_edit; otherwise the cast fails and the catch
	 * shows an alert.
	 */
	@Override
	public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
		try {
			if (mRecyView.getId() == R.id.project_details_recycler){
				if (mProjectDetails.getChildCount() == mDetailsList.size()){
					for (int i=0;i <mProjectDetails.getChildCount();i++) {
						if (mDetailsList.get(i).isinput ==1){
							LinearLayout Layout0 = (LinearLayout)mProjectDetails.getChildAt(i);
							LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
							EditText name = Layout1.findViewById(R.id.input_edit);

							BidCustomAttrs entity = mDetailsList.get(i);
							entity.inputStr = name.getText().toString();
							mDetailsList.set(i,entity);
						}
					}
				}
			}else if (mRecyView.getId() == R.id.project_bidding_recycler){
				if (mBiddingRecycler.getChildCount() == mBiddingList.size()){
					for (int i=0;i <mBiddingRecycler.getChildCount();i++) {
						if (mBiddingList.get(i).isinput ==1){
							LinearLayout Layout0 = (LinearLayout)mBiddingRecycler.getChildAt(i);
							LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
							EditText name = Layout1.findViewById(R.id.input_edit);

							BidCustomAttrs entity = mBiddingList.get(i);
							entity.inputStr = name.getText().toString();
							mBiddingList.set(i,entity);
						}
					}
				}
			}else if (mRecyView.getId() == R.id.bid_details_recycler){
				if (mBidRecyclers.getChildCount() == mBidList.size()){
					for (int i=0;i <mBidRecyclers.getChildCount();i++) {
						if (mBidList.get(i).isinput ==1){
							LinearLayout Layout0 = (LinearLayout)mBidRecyclers.getChildAt(i);
							LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
							EditText name = Layout1.findViewById(R.id.input_edit);

							BidCustomAttrs entity = mBidList.get(i);
							entity.inputStr = name.getText().toString();
							mBidList.set(i,entity);
						}
					}
				}
			}else if (mRecyView.getId() == R.id.other_details_recycler){
				if (mOtherRecycler.getChildCount() == mOtherList.size()){
					for (int i=0;i <mOtherRecycler.getChildCount();i++) {
						if (mOtherList.get(i).isinput ==1){
							LinearLayout Layout0 = (LinearLayout)mOtherRecycler.getChildAt(i);
							LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
							EditText name = Layout1.findViewById(R.id.input_edit);

							BidCustomAttrs entity = mOtherList.get(i);
							entity.inputStr = name.getText().toString();
							mOtherList.set(i,entity);
						}
					}
				}
			}else if (mRecyView.getId() == R.id.attachment_recy){
				if (mAttachmentRecy.getChildCount() == imageRows.size()){
					for (int i=0;i <mAttachmentRecy.getChildCount();i++) {
						if (imageRows.get(i).isinput ==1){
							LinearLayout Layout0 = (LinearLayout)mAttachmentRecy.getChildAt(i);
							LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
							EditText name = Layout1.findViewById(R.id.input_edit);

							BidCustomAttrs entity = imageRows.get(i);
							entity.inputStr = name.getText().toString();
							imageRows.set(i,entity);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
		}
	}

	/**
	 * Collapses the text-entry types 1, 2 and 9 to 1 and returns every other type unchanged, so 2
	 * gives 1 and 8 stays 8. Only rows whose result is 1 have their EditText read back.
	 */
	private int getType(int type) {
		int atint = type;
		switch (type) {
			case 1:
			case 2:
			case 9:
				atint = 1;
				break;
		}
		return atint;
	}

	/**
	 * Picks the trailing icon from the type alone: blank for 1, 2 and 9, an arrow for types 3 to
	 * 7, the time2 image for 8, and blank for any other value.
	 */
	private int getDefineTypeIcon(int type,int keyId) {
		int atint = R.drawable.transparent;
		switch (type) {
			case 1:
			case 2:
			case 9:
				atint = R.drawable.transparent;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				atint = R.drawable.arrow;
				break;
			case 8:
				atint = R.mipmap.time2;
				break;
		}
		return atint;
	}

	/**
	 * Rows with a positive keyId are fixed fields routed by keyId. Some open a selection screen
	 * whose result comes back in onActivityResult, the date keys show a date picker, and the list
	 * keys set choiseMould and fetch options that return as code 390 or 391. Rows with keyId at or
	 * below 0, and keyId 32, are handed to BidProjectOperation by type. A positive keyId that is
	 * not listed does nothing.
	 */
	private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList, BidProjectDefinedAddAdapter mAdapter) {
		if (keyId >0){
			switch (keyId) {
				case 1://选择客户
					startActivityForResult(new Intent(this,CheckCustomerActivity.class),305);
					break;
				case 18://日期
				case 19:
				case 20:
				case 21:
				case 23:
				case 12:
				case 22:
				case 44:
				case 36:
					final Calendar mCalendar = Calendar.getInstance();
					DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year, int month, int day) {
							BidCustomAttrs entity = mList.get(position);
							// The month is zero-based, so it is shifted by one: month index 2 with
							// day 5 is stored as year-3-5, without zero padding.
							entity.inputStr = year + "-" + (month + 1) + "-" + day;
							mList.set(position, entity);
							mAdapter.notifyItemChanged(position);
						}
					}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
					mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 屏蔽DatePicker弹出软键盘
					mDialog1.show();
					break;
				case 17: {//选择人员
					Intent intent = new Intent(this,XZPersonnelActivity.class);
					Bundle data =new Bundle();
					data.putInt("num",1);
					intent.putExtra("data",data);
					startActivityForResult(intent,256);
					break;
				}
				case 16://合作方式
					choiseMould =5;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4",390, this);
					break;
				case 35://开户银行
					choiseMould =10;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist",390, this);
					break;
				case 27://招标内容
					choiseMould =6;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5",390, this);
					break;
				case 28://招标范围
					choiseMould =7;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6",390, this);
					break;
				case 29://中标法则
					choiseMould =8;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7",390, this);
					break;
				case 13://招标方式
					choiseMould =2;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2",390, this);
					break;
				case 14://报名方式
					choiseMould =3;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3",390, this);
					break;
				// The unit picker uses request 294, which onActivityResult handles in the same
				// branch as the customer picker, storing projectId and projectName into the row.
				case 15: {//投标单位
					choiseMould =4;
					Intent intent = new Intent(this,ParticipatingUnitsActivity.class);
					intent.putExtra("title","投标单位");
					startActivityForResult(intent,294);
					break;
				}
				case 5://来源
					choiseMould =1;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist",390, this);
					break;
				case 32://保证金方式
					choiseMould =9;
					BidProjectOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
					break;
				case 3:
					choiseMould =0;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1",390, this);
					break;
				// Competitor options come back as code 391, and getUnitType routes them to the
				// tapped section.
				case 41://竞争单位
					choiseMould =11;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=competitorlist",391, this);
					break;
				case 47://选择联系人
					startActivityForResult(new Intent(this,CheckLiaisonActivity.class),257);
					break;
			}
		}else {
			BidProjectOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
		}
	}

	//消息通知  选取人位置
	public void onEventMainThread(CopyPeople copyPeople) {
		// Writes a person picked through the event bus into the row at position, as an id and a
		// name, but only when checkPeopleIndex is 1 or 6. Events without a name or id, or arriving
		// while another section is active, are dropped.
		try {
			if(copyPeople !=null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)){//获得数据
				if(checkPeopleIndex == 1){
					BidCustomAttrs entity = mDetailsList.get(position);
					entity.choiseIdStr = copyPeople.stringId;
					entity.inputStr = copyPeople.name;
					mDetailsList.set(position,entity);
					mDetailsAdapter.notifyItemChanged(position);
				}else if(checkPeopleIndex == 6){
					BidCustomAttrs entity = mOtherList.get(position);
					entity.choiseIdStr = copyPeople.stringId;
					entity.inputStr = copyPeople.name;
					mOtherList.set(position,entity);
					mOtherAdapter.notifyItemChanged(position);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			ToastUtils.showShortCenterToast(this,"选取人员失败");
		}
	}
	/**
	 * Reloads the whole form when the string "Refresh" is posted. Other strings, including the
	 * "BidAllProjectList" this activity posts itself, are ignored here.
	 */
	public void onEventMainThread(String refresh) {
		if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")){
			getData();
		}
	}

	/**
	 * Resets the stored rangePersonnodeId to 0 so this form's value does not carry over, and
	 * unregisters from EventBus to match onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",0);
		EventBus.getDefault().unregister(this);
		mDetailsList.clear();
		mHander.removeCallbacks(null);
		System.gc();
	}

	//保存----------------------------------------------------------------------------------------------------------------------------------
	private Handler mHander = new Handler() {
		// Every message runs _submit whatever its what value. Both save buttons send 294, so the
		// save pass starts on a later main-loop turn instead of inside the click.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			_submit();
		}
	};
	/**
	 * Copies typed values from the row views into the models, checks required fields, then starts
	 * the image upload. submitBase continues when the upload response (code 20840) arrives. If the
	 * text copy throws, the loading dialog closes and nothing is sent.
	 */
	private void _submit() {
		setLoadingDiaLog(true);
		try {
			// A section is read only when its RecyclerView holds one child per row. Otherwise its
			// models keep whatever onInputContent last stored.
			if (mProjectDetails.getChildCount() == mDetailsList.size()){
				for (int i=0;i <mProjectDetails.getChildCount();i++) {
					if (mDetailsList.get(i).isinput ==1){
						LinearLayout Layout0 = (LinearLayout)mProjectDetails.getChildAt(i);
						LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
						EditText name = Layout1.findViewById(R.id.input_edit);

						BidCustomAttrs entity = mDetailsList.get(i);
						entity.inputStr = name.getText().toString();
						mDetailsList.set(i,entity);
					}
				}
			}
			if (mBiddingRecycler.getChildCount() == mBiddingList.size()){
				for (int i=0;i <mBiddingRecycler.getChildCount();i++) {
					if (mBiddingList.get(i).isinput ==1){
						LinearLayout Layout0 = (LinearLayout)mBiddingRecycler.getChildAt(i);
						LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
						EditText name = Layout1.findViewById(R.id.input_edit);

						BidCustomAttrs entity = mBiddingList.get(i);
						entity.inputStr = name.getText().toString();
						mBiddingList.set(i,entity);
					}
				}
			}
			if (mBidRecyclers.getChildCount() == mBidList.size()){
				for (int i=0;i <mBidRecyclers.getChildCount();i++) {
					if (mBidList.get(i).isinput ==1){
						LinearLayout Layout0 = (LinearLayout)mBidRecyclers.getChildAt(i);
						LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
						EditText name = Layout1.findViewById(R.id.input_edit);

						BidCustomAttrs entity = mBidList.get(i);
						entity.inputStr = name.getText().toString();
						mBidList.set(i,entity);
					}
				}
			}
			if (mOtherRecycler.getChildCount() == mOtherList.size()){
				for (int i=0;i <mOtherRecycler.getChildCount();i++) {
					if (mOtherList.get(i).isinput ==1){
						LinearLayout Layout0 = (LinearLayout)mOtherRecycler.getChildAt(i);
						LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
						EditText name = Layout1.findViewById(R.id.input_edit);

						BidCustomAttrs entity = mOtherList.get(i);
						entity.inputStr = name.getText().toString();
						mOtherList.set(i,entity);
					}
				}
			}
			if (mAttachmentRecy.getChildCount() == imageRows.size()){
				for (int i=0;i <mAttachmentRecy.getChildCount();i++) {
					if (imageRows.get(i).isinput ==1){
						LinearLayout Layout0 = (LinearLayout)mAttachmentRecy.getChildAt(i);
						LinearLayout Layout1 = (LinearLayout)Layout0.getChildAt(0);
						EditText name = Layout1.findViewById(R.id.input_edit);

						BidCustomAttrs entity = imageRows.get(i);
						entity.inputStr = name.getText().toString();
						imageRows.set(i,entity);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
			setLoadingDiaLog(false);
			return;
		}

		// A row is required when isRequired is 1 or 2, and it fails when inputStr is empty or
		// null. The break leaves only the current section, but the flag is kept, so one empty
		// required field in any of the four sections blocks the save. Attachment rows are not
		// checked.
		boolean isRequired = false;
		String str = "";
		for (int i=0;i <mDetailsList.size();i++){//必填项
			if (mDetailsList.get(i).isRequired ==1 || mDetailsList.get(i).isRequired ==2){
				if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)){
					isRequired = true;
					str = "必填项不能为空！";
					break;
				}
			}
		}
		for (int i=0;i <mBiddingList.size();i++){//必填项
			if (mBiddingList.get(i).isRequired ==1 || mBiddingList.get(i).isRequired ==2){
				if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)){
					isRequired = true;
					str = "必填项不能为空！";
					break;
				}
			}
		}
		for (int i=0;i <mBidList.size();i++){//必填项
			if (mBidList.get(i).isRequired ==1 || mBidList.get(i).isRequired ==2){
				if (TextUtils.isEmpty(mBidList.get(i).inputStr)){
					isRequired = true;
					str = "必填项不能为空！";
					break;
				}
			}
		}
		for (int i=0;i <mOtherList.size();i++){//必填项
			if (mOtherList.get(i).isRequired ==1 || mOtherList.get(i).isRequired ==2){
				if (TextUtils.isEmpty(mOtherList.get(i).inputStr)){
					isRequired = true;
					str = "必填项不能为空！";
					break;
				}
			}
		}
		if (isRequired){
			ToastUtils.showShortCenterToast(this,str);
			setLoadingDiaLog(false);
		}else {
			// The upload call is made even when no images are picked, so every save waits for code
			// 20840. The status text changes only when there are images to send.
			if (sumbittype) {
				sumbittype = false;
				if (mSelectView.getResults().size() > 0) setLoadingContent("上传图片中");
				_Volley().volleyUpload(mSelectView.getResults(),20840,this);
			}
		}
	}
	/**
	 * Builds the request map. json holds the fixed fields of the details, bidding and bid
	 * sections, the attachments, the memo, the uploaded image paths and the unit array, while
	 * customEntityStr carries the other section as its own array. All three sections write into
	 * one JSONObject by keyName, so a later row with the same keyName replaces an earlier one.
	 */
	private void submitBase(String imgpath) {
		if (mSelectView.getResults().size()>0){
			setLoadingContent("数据提交中");
		}
		Map<String, String> map = new HashMap<>();
		//报名信息   投标信息  其他信息
		JSONObject jsonObject = new JSONObject();
		getDefineCustomerObject(mDetailsList,jsonObject);
		getDefineCustomerObject(mBiddingList,jsonObject);
		getDefineCustomerObject(mBidList,jsonObject);
		getFileObject(imageRows,jsonObject);
		jsonObject.put("memo", mRemarkInputEdit.getText().toString());
		if (!TextUtils.isEmpty(imgpath)) {
			jsonObject.put("otherfiles",imgpath);
		}
		//投标单位
		try {
			// If building these strings throws, a toast is shown, but the request below is still
			// sent with whatever map entries were already set.
			jsonObject.put("units",getUnitsArray(mProjectMore));
			String objectStr = jsonObject.toString();
			String defineStr = getDefineCustomerArray(mOtherList).toString();//自定义其他信息，个性化
			if (TextUtils.isEmpty(objectStr)) objectStr ="";
			map.put("json", objectStr);
			if (TextUtils.isEmpty(defineStr)) defineStr ="";
			map.put("customEntityStr",defineStr);
		}catch (Exception e){
			ToastUtils.showShortCenterToast(this,"数据获取失败");
			e.printStackTrace();
		}
		//公司信息
		map.put("companycode", mCompanyCode);
		//转投标
		if(isRangePerson==1){
			// 选择节点接收人/抄送人，并会发送数据到服务器
			setLoadingDiaLog(false);
			sumbittype=true;
			SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId,26).getView("/mobilehandle/tender/tenderProject.ashx?action=turntender&type=0&flowId="+flowId+"&projectId="+projectId,map,20872);
		}else {
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=turntender&type=0"
					+ "&flowId="+flowId
					+ "&projectId="+projectId,20872,map,this);
		}
	}
	/**
	 * Types 1, 2, 9 and 8 send the typed inputStr. Every other type sends choiseId when it is
	 * non-zero, else choiseIdStr. For example, choiseId 7 is put as the number 7, while choiseId 0
	 * with choiseIdStr "3,5" is put as that string.
	 */
	private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList,JSONObject jsonObject) {
		for (int i=0;i <mInfoList.size();i++){
			BidCustomAttrs entity =mInfoList.get(i);
			//基础信息  自定义信息  个性化信息
			switch (entity.type) {
				case 1:
				case 2:
				case 9:
					jsonObject.put(entity.keyName, entity.inputStr);
					break;
				case 8:
					jsonObject.put(entity.keyName, entity.inputStr);
					break;
				default:
					jsonObject.put(entity.keyName,entity.choiseId ==0?entity.choiseIdStr:entity.choiseId);
					break;
			}
		}
	}
	/**
	 * Puts each attachment row's choiseIdStr, as returned from the file screen, under that row's
	 * keyName.
	 */
	private void getFileObject(List<BidCustomAttrs> imageRows, JSONObject jsonObject) {
		for (int i=0;i <imageRows.size();i++){
			BidCustomAttrs entity =imageRows.get(i);
			jsonObject.put(entity.keyName, entity.choiseIdStr);
		}
	}
	/**
	 * Only rows with keyId at or below 0 are sent. Each becomes an object with its saved-data ID,
	 * number, type, title, label id and chosen item id, plus a remark chosen by type.
	 */
	@NonNull
	private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mInfoList) {
		JSONArray mEntityArray = new JSONArray();
		for (int i=0;i <mInfoList.size();i++){
			BidCustomAttrs entity =mInfoList.get(i);
			//基础信息  自定义信息  个性化信息
			if (entity.keyId <= 0){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ID", entity.customLabelDataID);
				jsonObject.put("number", entity.number);
				jsonObject.put("type", entity.type);
				jsonObject.put("title", entity.name);
				jsonObject.put("customLableInfo", entity.id);
				jsonObject.put("customLableItemInfo", entity.choiseId);
				switch (entity.type) {
					case 1:
					case 2:
					case 8:
					case 9:
						// For text and date types, remark is the typed text. Every other type
						// sends only choiseIdStr.
						jsonObject.put("remark",entity.inputStr);
						break;
					default:
						jsonObject.put("remark",entity.choiseIdStr);
						break;
				}
				mEntityArray.add(jsonObject);
			}
		}
		return mEntityArray;
	}
	/**
	 * Writes each unit with its scores and a 1-based sort value taken from its list position, so
	 * the first unit gets sort 1 and the third gets 3. An empty list gives an empty array.
	 */
	@NonNull
	private JSONArray getUnitsArray(List<ParticipatingUnits> mInfoList) {
		JSONArray mEntityArray = new JSONArray();
		for (int i=0;i <mInfoList.size();i++){
			ParticipatingUnits entity =mInfoList.get(i);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ID", entity.id);
			jsonObject.put("name", entity.name);
			jsonObject.put("sort", i+1);
			jsonObject.put("tenderPrice",entity.tenderPrice);
			jsonObject.put("tenderDuration",entity.tenderDuration);
			jsonObject.put("businessScore",entity.businessScore);
			jsonObject.put("creditScore",entity.creditScore);
			jsonObject.put("skillScore",entity.skillScore);
			jsonObject.put("totalScore",entity.totalScore);
			jsonObject.put("remark",entity.remark);
			mEntityArray.add(jsonObject);
		}
		return mEntityArray;
	}

}
