/*
 * Drives a bid-customer entry screen whose fields come from the server rather than the layout. The
 * form definition is loaded first, split into four field lists (customer info, project details,
 * outreach staff and custom labels), and each list is shown by its own adapter. After that the
 * source and company lists are loaded and one details field is preset from preferences. A row
 * click stores the row index in `position`, and for the EventBus path the section in
 * `checkPeopleIndex`; picker screens and EventBus events then write their result back into that
 * row. Submitting goes through a Handler message to `_submit`, which copies typed text, validates,
 * uploads images, then `submitBase` posts the form; `isAddType` decides what happens after a
 * successful save.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.ChoseSourceActivity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidCustomerOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectApprovalDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint's HandlerLeak warning is silenced for the anonymous `Handler` subclass held in `mHander`;
 * the activity also serves as click listener and as row callback for all four adapters.
 */
@SuppressLint("HandlerLeak")
public class BidCustomerDefinedAddActivity extends BaseActivity implements
		View.OnClickListener, BidDefinedAddAdapter.AddCustomerItemClickListener {
	private TextView mSaveAddCustomerTx, mSaveAddProjectTx;//保存并新建客户，保存并新建项目,保存
	private Button
			mCustomerAddBtn;//提交等按钮
	private RecyclerViewRelease mCustomerInfo;//客户信息
	private RecyclerViewRelease mProjectDetails;//项目详情
	private RecyclerViewRelease mOutreachRecyclers;//外联人员
	private RecyclerViewRelease mOtherRecycler;//如果有自定义列表此表项

	private BidDefinedAddAdapter mInfoAdapter;//客户信息
	private BidDefinedAddAdapter mDetailsAdapter;//项目详情
	private BidDefinedAddAdapter mOutreachAdapter;//外联人员
	private BidDefinedAddAdapter mOtherAdapter;//自定义项

	/**
	 * These four lists are handed to their adapters in `initSwap`; `Bind` clears and refills these
	 * same list objects and never reassigns the fields, then notifies each adapter.
	 */
	private List<BidCustomAttrs> mInfoList = new ArrayList<>();
	private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
	private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
	private List<BidCustomAttrs> mOtherList = new ArrayList<>();

	private ImageSelectView mSelectView;//图片视图
	private EditText mRemarkInputEdit;//备注信息
	/**
	 * Guards against a second submit: `_submit` sets it false just before starting the image
	 * upload, and every `onSuccess` and `onFailure` call, whatever its code, sets it back to true.
	 */
	private Boolean sumbittype = true;//用于判断是否能够点击提交
	/**
	 * Values 0 to 3 match the section clicked in `onItemClick`; only
	 * `onEventMainThread(CopyPeople)` reads it, to pick which list receives the chosen person.
	 */
	private int checkPeopleIndex;//区分 那个list
	private int choiseMould;//0：房屋结构 1:设计形式 2：套餐类型 3:项目活动
	private List<Source> mSourceList = new ArrayList<>();
	private List<Company> mCompanyList = new ArrayList<>();
	/**
	 * Stays empty until the source/company response is handled in `getCheckData`, where it is read
	 * from preferences; `submitBase` always sends it as `companycode`.
	 */
	private String mCompanyCode = "";
	/**
	 * 0 for the submit button, 1 for save-and-new-customer, 2 for save-and-new-project; set in
	 * `onClick` before the submit message and read only when the save response arrives.
	 */
	private int isAddType;//是新建客户 还是新建项目

	/**
	 * Both stay 0 until the map picker result arrives, and `submitBase` sends them as strings
	 * either way, so an unpicked location goes out as "0.0".
	 */
	private double latitude;//纬度
	private double longitude;//经度
	/**
	 * `submitBase` splits it on '/' and uses it only when there are exactly three parts.
	 */
	private String pca;//省市区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration with EventBus is needed for the two `onEventMainThread` handlers to receive
		// events; `onDestroy` undoes it.
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		// A non-empty title extra replaces the text from `setTitleString`; an empty or missing
		// extra leaves that default title in place.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		mSaveAddCustomerTx = findViewById(R.id.save_add_customer_tx);
		mSaveAddCustomerTx.setVisibility(View.VISIBLE);
		mSaveAddCustomerTx.setOnClickListener(this);
		mSaveAddProjectTx = findViewById(R.id.save_add_project_tx);
		mSaveAddProjectTx.setVisibility(View.VISIBLE);
		mSaveAddProjectTx.setOnClickListener(this);
		mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
		mCustomerAddBtn.setOnClickListener(this);

		mRemarkInputEdit = findViewById(R.id.remark_input_edit);
		mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
		mCustomerInfo.setLinearLayoutManager(this, 1);
		mCustomerInfo.setNestedScrollingEnabled(false);
		mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
		mProjectDetails.setLinearLayoutManager(this, 1);
		mProjectDetails.setNestedScrollingEnabled(false);
		mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);
		mOutreachRecyclers.setLinearLayoutManager(this, 1);
		mOutreachRecyclers.setNestedScrollingEnabled(false);
		mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
		mOtherRecycler.setLinearLayoutManager(this, 1);
		mOtherRecycler.setNestedScrollingEnabled(false);

		// Adapters must exist before `getData` runs, because `Bind` notifies all four of them when
		// the form arrives.
		initSwap();

		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		// Nine grid cells match the nine-image limit passed to the picker below.
		mSelectView.setGridNum(9);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(BidCustomerDefinedAddActivity.this,
						ImagesSelectorActivity.class);
				// The current selection is passed in so the picker reopens with it; the chosen
				// list comes back to `onActivityResult` under request code 732, which is separate
				// from the network request code 732 handled in `onSuccess`.
				intent.putExtra("selector_max_image_number", 9);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list",
						mSelectView.getResults());
				startActivityForResult(intent, 732);
			}
		});
		mSelectView.clearStyle(R.color.white);
		getData();
	}

	/**
	 * 获取自定义表单
	 */
	private void getData() {
		// The response is routed by code 355 in `onSuccess`; if this request fails, `onFailure`
		// closes the screen because there is no form to show.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getdetailform&v=1", 355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_bid_biddefinedadd_activity);
	}

	@Override
	protected String setTitleString() {
		return "投标客户录入";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// All three buttons send the same message 294 and differ only in `isAddType`; the
			// handler ignores the message code and always runs `_submit`.
			case R.id.save_add_customer_tx://保存并新建客户
				isAddType = 1;
				mHander.sendEmptyMessage(294);
				break;
			case R.id.save_add_project_tx://保存并新建项目 调用项目立项的界面
				isAddType = 2;
				mHander.sendEmptyMessage(294);
				break;
			case R.id.customer_add_btn://提交等按钮
				isAddType = 0;
				mHander.sendEmptyMessage(294);
				break;
		}
	}


	@Override
	public void onSuccess(String result, int code) {
		sumbittype = true;
		setLoadingDiaLog(false);
		// `Bind` must finish before the source/company request is sent, because `getCheckData`
		// searches `mDetailsList` for the field with keyId 32.
		if (code == 355) {
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				Bind(result);
				_Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);
			} else {
				DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
			}
		} else if (code == 20872) {//追加
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				EventBus.getDefault().post("BidAllCustomerList");
				if (isAddType == 1) {//提交后继续新建
					getData();
					ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
				} else if (isAddType == 2) {//去項目立项新建
					Intent intent = new Intent(this, BidProjectApprovalDefinedAddActivity.class);
					// The server-returned `id` of the saved client is passed on so the project
					// screen can link to it.
					intent.putExtra("clientId", jsonobj.getIntValue("id"));
					intent.putExtra("number", "2");
					DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);
				} else {
					DialogBox.alertFins(this, jsonobj.getString("msg"));
				}
			} else {
				ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
			}

		} else if (code == 20840) {
			submitBase(result);
		} else if (code == 357) {
			// Only a failure is reported here; a success status is silent.
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") != 200) {
				ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
			}
		} else if (code == 732) {
			getCheckData(result);
		} else if (code == 390) {
			getDesignType(result);
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// Resetting the flag lets the user submit again after a failed upload or save.
		sumbittype = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
		if (code == 355) {
			finish();
		}
	}

	/**
	 * 选择多个的形势，房屋结构 套餐类型。。。。
	 *
	 * @param result
	 */
	private void getDesignType(String result) {
		// Builds parallel arrays from `data.rows`; for example rows
		// `[{id:5,name:"A"},{id:7,name:"B"}]` give `args` ["A","B"] and `ids` [5,7]. An empty
		// array shows a toast and stops, while a missing `rows` key does nothing.
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (jsonIsTrue.getIntValue("status") == 200) {
			JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
			if (jsonArray != null) {
				String[] args = new String[jsonArray.size()];
				Integer[] ids = new Integer[jsonArray.size()];
				JSONObject j;
				for (int i = 0; i < jsonArray.size(); i++) {
					j = jsonArray.getJSONObject(i);
					ids[i] = j.getIntValue("id");
					args[i] = j.getString("name");
				}
				if (args.length == 0) {
					ToastUtils.showShortCenterToast(this, "暂无内容可选");
					return;
				}

				// Every branch writes into `mDetailsList` at the shared `position`; `choiseMould`
				// changes only the dialog title.
				if (choiseMould == 0) {//房屋结构
					BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择房屋结构", position, this);
				} else if (choiseMould == 1) {//设计形式
					BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择设计类别", position, this);
				} else if (choiseMould == 2) {//套餐类型
					BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择套餐类别", position, this);
				} else if (choiseMould == 3) {//项目活动
					BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择项目活动", position, this);
				}
			}
		}
	}

	/**
	 * 解析客户来源和分公司数据
	 *
	 * @param result
	 */
	private void getCheckData(String result) {
		// Both lookup lists are rebuilt from scratch; a non-empty `mSourceList` is what lets the
		// source picker open for keyId 2 in `getDefineTypeIntent`.
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (jsonIsTrue.getIntValue("status") == 200) {
			JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
			JSONArray jsonArray = jsonObject.getJSONArray("source");
			JSONArray jsonArray2 = jsonObject.getJSONArray("company");
			JSONObject j;
			Source source;
			Company company;
			mSourceList.clear();
			for (int i = 0; i < jsonArray.size(); i++) {
				j = jsonArray.getJSONObject(i);
				source = new Source();
				source.name = j.getString("sourceName");
				source.id = j.getIntValue("id");
				mSourceList.add(source);
			}
			mCompanyList.clear();
			for (int i = 0; i < jsonArray2.size(); i++) {
				j = jsonArray2.getJSONObject(i);
				company = new Company();
				company.name = j.getString("companyname");
				company.companycode = j.getString("companycode");
				mCompanyList.add(company);
			}
			mCompanyCode = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode");
			BidCustomAttrs entity;
			// Only the first details field with keyId 32 is preset, with the company name shown
			// and the company code kept as its chosen id.
			for (int i = 0; i < mDetailsList.size(); i++) {
				if (mDetailsList.get(i).keyId == 32) {//分公司
					entity = mDetailsList.get(i);
					entity.inputStr = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname");
					entity.choiseIdStr = mCompanyCode;
					break;
				}
			}
			mDetailsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 渲染界面
	 *
	 * @param json
	 */
	public void Bind(String json) {
		// Each of the four server arrays (`clientRows`, `behalfRows`, `wluserRows`, `labels`)
		// fills one list; a missing array leaves its list empty but its adapter is still notified.
		JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
		mInfoList.clear();
		mDetailsList.clear();
		mOutreachList.clear();
		mOtherList.clear();
		BidCustomAttrs entity;
		JSONObject obj;
		JSONArray rows = JSON.parseArray(data.getString("clientRows"));
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				// Each row is re-serialised and parsed again, and null rows are skipped, so list
				// indices line up with the rows that parsed.
				obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					// Only customer-info rows and custom-label rows set `isEditSource` to 1; only
					// customer-info rows set `custType`.
					entity.isEditSource = 1;
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = obj.getString("placeholder");
					entity.custType = obj.getIntValue("type");
					entity.type = obj.getIntValue("type");
					// `isinput` becomes 1 for the text types 1, 2 and 9, which is what the copy
					// loops in `onInputContent` and `_submit` test for.
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					// Child options get a fresh list per field; for these sections `code` and
					// `labelData` are blanked because the server rows carry only id, check state
					// and name.
					entity.childList = new ArrayList<>();
					JSONObject childObj;
					JSONArray childArray = obj.getJSONArray("chilrows");
					CalendrCustomChildBean childBean;
					if (childArray != null && childArray.size() > 0) {
						for (int k = 0; k < childArray.size(); k++) {
							childObj = childArray.getJSONObject(k);
							childBean = new CalendrCustomChildBean();
							childBean.id = childObj.getIntValue("id");
							childBean.checkStatus = childObj.getIntValue("isCheck");
							childBean.remark = childObj.getString("name");
							childBean.code = "";
							childBean.labelData = "";
							entity.childList.add(childBean);
						}
					}
					mInfoList.add(entity);
				}
			}
		}
		mInfoAdapter.notifyDataSetChanged();
		JSONArray projectList = JSON.parseArray(data.getString("behalfRows"));
		if (projectList != null) {
			for (int i = 0; i < projectList.size(); i++) {
				obj = JSON.parseObject(projectList.get(i).toString());
				if (obj != null) {
					entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = obj.getString("placeholder");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					entity.childList = new ArrayList<>();
					JSONObject childObj;
					JSONArray childArray = obj.getJSONArray("chilrows");
					CalendrCustomChildBean childBean;
					if (childArray != null && childArray.size() > 0) {
						for (int k = 0; k < childArray.size(); k++) {
							childObj = childArray.getJSONObject(k);
							childBean = new CalendrCustomChildBean();
							childBean.id = childObj.getIntValue("id");
							childBean.checkStatus = childObj.getIntValue("isCheck");
							childBean.remark = childObj.getString("name");
							childBean.code = "";
							childBean.labelData = "";
							entity.childList.add(childBean);
						}
					}
					mDetailsList.add(entity);
				}
			}
		}
		mDetailsAdapter.notifyDataSetChanged();

		JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));
		if (wluserRows != null) {
			for (int i = 0; i < wluserRows.size(); i++) {
				obj = JSON.parseObject(wluserRows.get(i).toString());
				if (obj != null) {
					entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = obj.getString("placeholder");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					entity.childList = new ArrayList<>();
					JSONObject childObj;
					JSONArray childArray = obj.getJSONArray("chilrows");
					CalendrCustomChildBean childBean;
					if (childArray != null && childArray.size() > 0) {
						for (int k = 0; k < childArray.size(); k++) {
							childObj = childArray.getJSONObject(k);
							childBean = new CalendrCustomChildBean();
							childBean.id = childObj.getIntValue("id");
							childBean.checkStatus = childObj.getIntValue("isCheck");
							childBean.remark = childObj.getString("name");
							childBean.code = "";
							childBean.labelData = "";
							entity.childList.add(childBean);
						}
					}
					mOutreachList.add(entity);
				}
			}
		}
		mOutreachAdapter.notifyDataSetChanged();

		// Label rows use other keys (`id`, `defaultContent`, `childRows`, `remark`) and arrive
		// with saved values, unlike the other three sections, which start empty.
		JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
		if (clientCustomList != null) {
			for (int i = 0; i < clientCustomList.size(); i++) {
				obj = JSON.parseObject(clientCustomList.get(i).toString());
				if (obj != null) {
					entity = new BidCustomAttrs();
					entity.id = obj.getIntValue("id");
					entity.name = obj.getString("title");
					entity.isEditSource = 1;
					entity.inputHint = obj.getString("defaultContent");
					entity.type = obj.getIntValue("type");
					entity.isinput = getType(obj.getIntValue("type"));
					// `keyId` is never assigned for label entries, so both this icon lookup and
					// the `keyId <= 0` filter in `getDefineCustomerArray` see whatever value
					// `BidCustomAttrs` starts with.
					entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = obj.getIntValue("checkNull");
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.customLabelDataID = obj.getIntValue("customLabelDataID");
					entity.choiseId = obj.getIntValue("customLableItemInfo");
					entity.choiseIdStr = obj.getString("muliteItemID");
					entity.code = obj.getString("code");
					// This overwrites the empty `inputStr` set a few lines earlier with the saved
					// remark from the server.
					entity.inputStr = obj.getString("remark");
					entity.childList = new ArrayList<>();
					JSONObject childObj;
					JSONArray childArray = obj.getJSONArray("childRows");
					CalendrCustomChildBean childBean;
					if (childArray != null && childArray.size() > 0) {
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
					mOtherList.add(entity);
				}
			}
		}
		mOtherAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化自定义的列表
	 */
	private void initSwap() {
		// Each adapter is given its own RecyclerView, and that view comes back in the row
		// callbacks so the activity can tell the four sections apart by view id.
		mInfoAdapter = new BidDefinedAddAdapter(this, mInfoList, mCustomerInfo);//客户信息
		mInfoAdapter.setOnItemClickListener(this);
		mDetailsAdapter = new BidDefinedAddAdapter(this, mDetailsList, mProjectDetails);//项目详情
		mDetailsAdapter.setOnItemClickListener(this);
		mCustomerInfo.setAdapter(mInfoAdapter);
		mProjectDetails.setAdapter(mDetailsAdapter);
		mOutreachAdapter = new BidDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);//外联人员自定义项
		mOutreachAdapter.setOnItemClickListener(this);
		mOtherAdapter = new BidDefinedAddAdapter(this, mOtherList, mOtherRecycler);
		mOtherAdapter.setOnItemClickListener(this);
		mOutreachRecyclers.setAdapter(mOutreachAdapter);
		mOtherRecycler.setAdapter(mOtherAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image picker result replaces the whole selection, not adds to it.
		if (requestCode == 732) {//选择图片
			if (resultCode == RESULT_OK) {
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;
				mSelectView.setResults(mResults);
			}
		} else {
			BidCustomAttrs entity;
			int i;
			// Every other branch writes into the row at `position`, the row clicked last, so those
			// results belong to that click.
			if (requestCode == 296 && resultCode == 294) {//添加联系人(手机通讯录)
				for (i = 0; i < mInfoList.size(); i++) {
					// The phone number from the contact goes into the first field with keyId 4,
					// with spaces removed ("138 0000 0000" becomes "13800000000"); the contact
					// name goes into the clicked row.
					if (mInfoList.get(i).keyId == 4) {//手机号码
						entity = mInfoList.get(i);
						entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
						mInfoList.set(i, entity);
						break;
					}
				}
				entity = mInfoList.get(position);
				entity.inputStr = data.getStringExtra("name");//姓名
				mInfoList.set(position, entity);
				// Adapter refresh failures are only logged so a bad refresh cannot crash the
				// result handling.
				try {
					mInfoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 297 && resultCode == 294) {//添加联系电话(手机通讯录)
				for (i = 0; i < mDetailsList.size(); i++) {
					// Same contact handling for the details section: the number goes to keyId 11
					// and the name to the clicked row.
					if (mDetailsList.get(i).keyId == 11) {
						entity = mDetailsList.get(i);
						entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
						mDetailsList.set(i, entity);
						break;
					}
				}
				entity = mDetailsList.get(position);
				entity.inputStr = data.getStringExtra("name");
				mDetailsList.set(position, entity);
				try {
					mDetailsAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 355 && resultCode == 293) {//添加详细地址(选择地图地址)
				// The map result fills the keyId 13 field with the address without spaces and the
				// keyId 14 field with "longitude,latitude", e.g. 113.2 and 23.1 give "113.2,23.1";
				// `continue` only moves to the next row, so the loop still reaches both fields.
				pca = data.getStringExtra("pca");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				for (i = 0; i < mDetailsList.size(); i++) {
					if (mDetailsList.get(i).keyId == 13) {//详细地址
						entity = mDetailsList.get(i);
						entity.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
						mDetailsList.set(i, entity);
						continue;
					} else if (mDetailsList.get(i).keyId == 14) {//获取经度 纬度
						entity = mDetailsList.get(i);
						entity.inputStr = longitude + "," + latitude;
						mDetailsList.set(i, entity);
					}
				}
				entity = mDetailsList.get(position);
				entity.inputStr = data.getStringExtra("projectName");
				mDetailsList.set(position, entity);
				mDetailsAdapter.notifyDataSetChanged();
			} else if (requestCode == 4645 && resultCode == 4648) {//选择竞争对手
				entity = mDetailsList.get(position);
				entity.choiseIdStr = data.getStringExtra("competeId");
				entity.inputStr = data.getStringExtra("competeName");
				mDetailsList.set(position, entity);
				mDetailsAdapter.notifyDataSetChanged();
			} else if (requestCode == 4901 && resultCode == 293) {//客户来源
				entity = mInfoList.get(position);
				// The id arrives as an int and is stored as text; a missing extra gives the
				// default 0, stored as "0".
				entity.choiseIdStr = data.getIntExtra("choseId", 0) + "";
				entity.inputStr = data.getStringExtra("choseName");
				mInfoList.set(position, entity);
				mInfoAdapter.notifyItemChanged(position);
			} else if (requestCode == 256 && resultCode == 256) {//所属业务员
				entity = mInfoList.get(position);
				entity.choiseIdStr = data.getStringExtra("addId");
				entity.inputStr = data.getStringExtra("addName");
				mInfoList.set(position, entity);
				mInfoAdapter.notifyItemChanged(position);
			} else if (requestCode == 257 && resultCode == 5414) {//外联人
				entity = mOutreachList.get(position);
				entity.choiseIdStr = data.getStringExtra("liaisonId");
				entity.inputStr = data.getStringExtra("liaisonName");
				// The returned checklist replaces the previous one, so the next open of the keyId
				// 8 picker starts from this selection.
				entity.mLiaisonList.clear();
				entity.mLiaisonList.addAll((List) data.getSerializableExtra("checklist"));//回调返回的数据集合
				mOutreachList.set(position, entity);
				mOutreachAdapter.notifyItemChanged(position);
			}
		}
	}

	/**
	 * Index of the row clicked last within its own section; result handlers and EventBus handlers
	 * read it later, so a new click before a result arrives changes which row gets that result.
	 */
	private int position;

	/**
	 * 跳转到相应界面
	 *
	 * @param mRecyView
	 * @param position
	 */
	@Override
	public void onItemClick(RecyclerViewRelease mRecyView, int position) {
		// A bad index or a row that throws while opening its picker is caught and only logged.
		this.position = position;
		try {
			if (mRecyView.getId() == R.id.customer_info_recycler) {//客户信息
				checkPeopleIndex = 0;
				getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
			} else if (mRecyView.getId() == R.id.project_details_recycler) {//项目详情
				checkPeopleIndex = 1;
				getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
			} else if (mRecyView.getId() == R.id.outreach_details_recycler) {//外联人员
				checkPeopleIndex = 2;
				getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
			} else if (mRecyView.getId() == R.id.other_details_recycler) {//其他信息
				checkPeopleIndex = 3;
				getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到通讯录界面
	 *
	 * @param mRecyView
	 * @param position
	 */
	@Override
	public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
		// Only the contact rows (keyId 3 in customer info, keyId 10 in details, the same rows that
		// get the contacts icon) open the phone book, under request codes 296 and 297.
		this.position = position;
		try {
			if (mRecyView.getId() == R.id.customer_info_recycler) {
				if (mInfoList.get(position).keyId == 3) {//联系人
					Intent mIntent = new Intent(this, MobilePhoneAddressBookActivity.class);
					startActivityForResult(mIntent, 296);
				}
			} else if (mRecyView.getId() == R.id.project_details_recycler) {
				if (mDetailsList.get(position).keyId == 10) {//联系电话
					Intent mIntent = new Intent(this, MobilePhoneAddressBookActivity.class);
					startActivityForResult(mIntent, 297);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
		this.position = position;
		try {
			if (mRecyView.getId() == R.id.customer_info_recycler) {
				if (mInfoList.get(position).keyId == 3) {
				}
			} else if (mDetailsList.get(position).keyId == 19) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 输入完成后给实体赋值
	 *
	 * @param mRecyView
	 * @param position
	 * @param content
	 */
	@Override
	public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
		// Text is copied from the visible EditTexts only when the section's child count equals its
		// list size, pairing list item i with child view i; if the counts differ nothing is
		// copied.
		EditText name;
		BidCustomAttrs entity;
		try {
			if (mRecyView.getId() == R.id.customer_info_recycler) {
				for (int i = 0; i < mCustomerInfo.getChildCount()
						&& mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
					if (mInfoList.get(i).isinput == 1) {//编辑
						// Each row is expected to be a LinearLayout whose first child is a
						// LinearLayout holding `input_edit`; a different layout throws and leads
						// to the alert below.
						name = ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
						entity = mInfoList.get(i);
						entity.inputStr = name.getText().toString();
						mInfoList.set(i, entity);
					}
				}
			} else if (mRecyView.getId() == R.id.project_details_recycler) {
				for (int i = 0; i < mProjectDetails.getChildCount()
						&& mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
					if (mDetailsList.get(i).isinput == 1) {
						name = ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
						entity = mDetailsList.get(i);
						entity.inputStr = name.getText().toString();
						mDetailsList.set(i, entity);
					}
				}
			} else if (mRecyView.getId() == R.id.outreach_details_recycler) {
				for (int i = 0; i < mOutreachRecyclers.getChildCount()
						&& mOutreachList.size() == mOutreachRecyclers.getChildCount(); i++) {
					if (mOutreachList.get(i).isinput == 1) {
						name = ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
						entity = mOutreachList.get(i);
						entity.inputStr = name.getText().toString();
						mOutreachList.set(i, entity);
					}
				}
			} else if (mRecyView.getId() == R.id.other_details_recycler) {
				for (int i = 0; i < mOtherRecycler.getChildCount()
						&& mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
					if (mOtherList.get(i).isinput == 1) {
						name = ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
						entity = mOtherList.get(i);
						entity.inputStr = name.getText().toString();
						mOtherList.set(i, entity);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
		}
	}

	/**
	 * Folds the text types 1, 2 and 9 into 1 and returns any other type unchanged; for example 9
	 * gives 1 and 5 gives 5.
	 */
	private int getType(int type) {
		if (type == 1 || type == 2 || type == 9) {
			return 1;
		} else {
			return type;
		}
	}

	/**
	 * keyId 3 and 10 always get the contacts icon whatever their type; otherwise types 3 to 7 get
	 * an arrow, type 8 the time icon, and every other type stays transparent.
	 */
	private int getDefineTypeIcon(int type, int keyId) {
		//获取辅助的箭头信息
		int i = R.drawable.transparent;
		if (keyId == 3 || keyId == 10) {
			i = R.mipmap.icon_forms_tcontacts_n;
		} else {
			if (type == 1 || type == 2 || type == 9) {
				i = R.drawable.transparent;
			} else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
				i = R.drawable.arrow;
			} else if (type == 8) {
				i = R.mipmap.time2;
			}
		}
		return i;

	}

	/**
	 * 选择相应的内容
	 *
	 * @param type
	 * @param keyId
	 */
	private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList, BidDefinedAddAdapter mAdapter) {
		// Only keyId 2, 6 and 8 open screens from here; every other field, including those with
		// keyId 0 or below, goes to `BidCustomerOperation` with the same list, adapter and shared
		// `position`.
		if (keyId > 0) {//特定字段
			switch (keyId) {
				case 2://客户来源
					// The source picker opens only after the source list has loaded; before that
					// the click does nothing.
					if (mSourceList.size() > 0) {
						startActivityForResult(new Intent(this, ChoseSourceActivity.class), 4901);
					}
					break;
				case 6://所属业务员
					Intent intentYW = new Intent(this, XZPersonnelActivity.class);
					Bundle bundle = new Bundle();//传入数据
					bundle.putInt("num", 1);//这个页面只能选择一个
					intentYW.putExtra("data", bundle);
					startActivityForResult(intentYW, 256);
					break;
				case 8:
					// The row's current liaison list is passed in so the picker shows what is
					// already chosen; the result returns under request code 257.
					startActivityForResult(new Intent(this, CheckLiaisonActivity.class).putExtra("checklist",
							(Serializable) mList.get(position).mLiaisonList),
							257);
					break;
				default:
					BidCustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
					break;
			}
		} else {//普通字段
			BidCustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
		}
	}

	/**
	 * 选中（录入人，跟进人） 通知notfi
	 *
	 * @param copyPeople
	 */
	public void onEventMainThread(CopyPeople copyPeople) {
		try {
			if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
				BidCustomAttrs entity;
				if (checkPeopleIndex == 0) {
					entity = mInfoList.get(position);
					entity.choiseIdStr = copyPeople.stringId;
					entity.inputStr = copyPeople.name;
					mInfoList.set(position, entity);
					mInfoAdapter.notifyItemChanged(position);
				} else if (checkPeopleIndex == 1) {
					entity = mDetailsList.get(position);
					entity.choiseIdStr = copyPeople.stringId;
					entity.inputStr = copyPeople.name;
					mDetailsList.set(position, entity);
					mDetailsAdapter.notifyItemChanged(position);
				} else if (checkPeopleIndex == 2) {
					entity = mOutreachList.get(position);
					entity.choiseIdStr = copyPeople.stringId;
					entity.inputStr = copyPeople.name;
					mOutreachList.set(position, entity);
					mOutreachAdapter.notifyItemChanged(position);
				} else if (checkPeopleIndex == 3) {
					entity = mOtherList.get(position);
					entity.choiseIdStr = copyPeople.stringId;
					entity.inputStr = copyPeople.name;
					mOtherList.set(position, entity);
					mOtherAdapter.notifyItemChanged(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShortCenterToast(this, "选取人员失败");
		}
	}

	/**
	 * Any screen posting the string "Refresh" reloads the form definition.
	 */
	public void onEventMainThread(String refresh) {
		if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages keeps a queued submit from running `_submit` after the screen
		// is gone.
		EventBus.getDefault().unregister(this);
		mInfoList.clear();
		mDetailsList.clear();
		mHander.removeCallbacksAndMessages(null);
		System.gc();
	}

	/**
	 * Every message, whatever its code, triggers `_submit`.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			_submit();
		}
	};

	/**
	 * 提交
	 */
	private void _submit() {
		// Text is copied from the views first, then each section is checked in turn; each loop
		// stops at its first problem, but later loops still run and may overwrite `hint`. For
		// example, a bad phone in customer info plus an empty required outreach field shows only
		// the required-field message.
		setLoadingDiaLog(true);
		//判断输入正确与否
		String hint = "";
		boolean isRequired = false;
		BidCustomAttrs entity;
		int i;
		try {
			EditText name;
			for (i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
				if (mInfoList.get(i).isinput == 1) {//编辑
					name = ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
					entity = mInfoList.get(i);
					entity.inputStr = name.getText().toString();
					mInfoList.set(i, entity);
				}
			}
			for (i = 0; i < mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
				if (mDetailsList.get(i).isinput == 1) {
					name = ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
					entity = mDetailsList.get(i);
					entity.inputStr = name.getText().toString();
					mDetailsList.set(i, entity);
				}
			}
			for (i = 0; i < mOutreachRecyclers.getChildCount() && mOutreachList.size() == mOutreachRecyclers.getChildCount(); i++) {
				if (mOutreachList.get(i).isinput == 1) {
					name = ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
					entity = mOutreachList.get(i);
					entity.inputStr = name.getText().toString();
					mOutreachList.set(i, entity);
				}
			}
			for (i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
				if (mOtherList.get(i).isinput == 1) {
					name = ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);//内容
					entity = mOtherList.get(i);
					entity.inputStr = name.getText().toString();
					mOtherList.set(i, entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
			setLoadingDiaLog(false);
			return;
		}

		for (i = 0; i < mInfoList.size(); i++) {
			entity = mInfoList.get(i);
			// Both `isRequired` values 1 and 2 count as required; an empty field is null or "".
			if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
				hint = "必填项不能为空！";
				isRequired = true;
				break;
			} else if (entity.keyId > 0) {
				// The phone format is checked only when something was entered, so an optional
				// empty phone passes.
				if (entity.keyId == 4) {
					if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isMobile(entity.inputStr)) {
						hint = "手机号码格式不正确，请检查！";
						isRequired = true;
						break;
					}
				}
			}

		}

		for (i = 0; i < mDetailsList.size(); i++) {
			entity = mDetailsList.get(i);
			if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
				isRequired = true;
				hint = "必填项不能为空！";
				break;
			} else if (entity.keyId > 0) {
				// In the details section keyId 12 is checked as an email and keyId 11 as a phone
				// number, again only when not empty.
				if (entity.keyId == 12) {//邮箱
					if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isEmail(entity.inputStr)) {
						isRequired = true;
						hint = "邮箱格式不正确，请检查！";
						break;
					}
				} else if (entity.keyId == 11) {//手机号码
					if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isMobile(entity.inputStr)) {
						isRequired = true;
						hint = "手机号码格式不正确，请检查！";
						break;
					}
				}
			}

		}

		for (i = 0; i < mOutreachList.size(); i++) {
			if ((mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) && TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
				hint = "必填项不能为空！";
				isRequired = true;
				break;
			}

		}
		for (i = 0; i < mOtherList.size(); i++) {
			if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
				hint = "必填项不能为空！";
				isRequired = true;
				break;
			}

		}

		// On a failed check the loading dialog is closed; otherwise the upload starts even with no
		// images selected, and only its 20840 response leads on to `submitBase`.
		if (isRequired) {
			ToastUtils.showShortCenterToast(this, hint);
			setLoadingDiaLog(false);
		} else {
			if (sumbittype) {
				sumbittype = false;
				if (mSelectView.getResults().size() > 0) {
					setLoadingContent("上传图片中");
				}
				_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			}
		}
	}

	/**
	 * Builds one JSON object of fixed fields plus the first three sections, and sends the custom
	 * labels separately as an array.
	 */
	private void submitBase(String imgpath) {
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		Map<String, String> map = new HashMap<>();
		JSONObject jsonObject = new JSONObject();

		if (!TextUtils.isEmpty(pca)) {
			// For example "A/B/C" fills province A, city B and county C; any other number of
			// parts, or no `pca`, sends three empty strings.
			String[] pcc = pca.split("/");
			if (pcc.length == 3) {
				jsonObject.put("province", pcc[0]);
				jsonObject.put("city", pcc[1]);
				jsonObject.put("county", pcc[2]);
			} else {
				jsonObject.put("province", "");
				jsonObject.put("city", "");
				jsonObject.put("county", "");
			}
		} else {
			jsonObject.put("province", "");
			jsonObject.put("city", "");
			jsonObject.put("county", "");
		}
		jsonObject.put("lng", longitude + "");
		jsonObject.put("lat", latitude + "");
		// Fields are written in section order, so a later section overwrites an earlier one that
		// uses the same `keyName`.
		getDefineCustomerObject(mInfoList, jsonObject);
		getDefineCustomerObject(mDetailsList, jsonObject);
		getDefineCustomerObject(mOutreachList, jsonObject);
		jsonObject.put("memo", mRemarkInputEdit.getText().toString());
		jsonObject.put("photolist", imgpath);

		try {
			String s1 = jsonObject.toString();
			String s2 = getDefineCustomerArray(mOtherList).toString();
			// A failure while building either string shows a toast, but the request is still sent
			// with whatever keys were already put into the map.
			if (TextUtils.isEmpty(s1)) {
				s1 = "";
			}
			map.put("json", s1);
			if (TextUtils.isEmpty(s2)) {
				s2 = "";
			}
			map.put("customEntityStr", s2);


		} catch (Exception e) {
			ToastUtils.showShortCenterToast(this, "数据获取失败");
			e.printStackTrace();
		}
		map.put("companycode", mCompanyCode);
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=add&v=1", 20872, map, this);

	}

	/**
	 * 获取自定义字段
	 *
	 * @param mInfoList
	 * @param jsonObject
	 */
	private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList, JSONObject jsonObject) {
		// Text types 1, 2, 8 and 9 send the typed text; other types send `choiseId` when non-zero,
		// otherwise `choiseIdStr`, so choiseId 5 sends the number 5 while choiseId 0 with "3,4"
		// sends "3,4".
		BidCustomAttrs entity;
		for (int i = 0; i < mInfoList.size(); i++) {
			entity = mInfoList.get(i);
			if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
				//录入类字段直接取输入内容
				jsonObject.put(entity.keyName, entity.inputStr);
			} else {
				//选择类字段取选中的id
				jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
			}
		}
	}

	/**
	 * 获取自定义类型
	 *
	 * @param mInfoList
	 * @return
	 */
	@NonNull
	private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mInfoList) {
		// Builds one object per label entry with keyId 0 or below: `ID` carries the saved data id,
		// `customLableInfo` carries the label id, and `remark` carries either the typed text or
		// the selected id string, chosen by type as in `getDefineCustomerObject`.
		BidCustomAttrs entity;
		JSONObject jsonObject;
		JSONArray mEntityArray = new JSONArray();
		for (int i = 0; i < mInfoList.size(); i++) {
			entity = mInfoList.get(i);
			if (entity.keyId <= 0) {
				jsonObject = new JSONObject();
				jsonObject.put("ID", entity.customLabelDataID);
				jsonObject.put("number", entity.number);
				jsonObject.put("type", entity.type);
				jsonObject.put("title", entity.name);
				jsonObject.put("customLableInfo", entity.id);
				jsonObject.put("customLableItemInfo", entity.choiseId);
				if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {//录入类字段
					// For text-type labels, remark is the typed text.
					// choiseIdStr comes from "muliteItemID" in the form data.
					jsonObject.put("remark", entity.inputStr);
				} else {//选择类字段
					jsonObject.put("remark", entity.choiseIdStr);
				}
				mEntityArray.add(jsonObject);
			}
		}
		return mEntityArray;
	}


}
