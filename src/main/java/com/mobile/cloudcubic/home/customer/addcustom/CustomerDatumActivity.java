/*
 * Displays customer or project data that arrives as two JSON array strings in the launching
 * intent. onCreate turns each system field (jsonResultsys) and then each custom field
 * (jsonResultdefine) into a CustomAttrs entry, and shows the combined list through
 * DefinedAddAdapter in a vertical recycler. The intent's type picks the section heading, and a
 * non-empty title extra replaces the screen title. onSuccess reacts only to request code 355,
 * showing the server message when the status is not 200.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

public class CustomerDatumActivity extends BaseActivity{
	
	/**
	 * A value of 1 selects the customer-info heading. Any other value, including the default 0
	 * when the extra is absent, selects the project-details heading.
	 */
	private int type;
	private TextView mInfoTitleTx;
	private RecyclerViewRelease mCustomerInfo;
	private List<CustomAttrs> mInfoList = new ArrayList<CustomAttrs>();
	private DefinedAddAdapter mInfoAdapter;
	private String jsonResultSys;
	private String jsonResultDefine;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_addcustom_datum_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		type = getIntent().getIntExtra("type", 0);
		jsonResultSys = getIntent().getStringExtra("jsonResultsys");
		jsonResultDefine = getIntent().getStringExtra("jsonResultdefine");
		mInfoTitleTx = (TextView) findViewById(R.id.info_title_tx);
		mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
		// 1 = vertical orientation
		mCustomerInfo.setLinearLayoutManager(this, 1);
		
		if (type == 1) {//客户信息
			mInfoTitleTx.setText("客户信息");
		}else {
			mInfoTitleTx.setText("项目详情");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		// A null parse result is skipped, which leaves the system-field section out of the list.
		JSONArray rows = JSON.parseArray(jsonResultSys);
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				// Each array element is turned back into text and parsed as its own JSONObject
				// before its fields are read.
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					CustomAttrs entity = new CustomAttrs();
					entity.id = obj.getIntValue("ID");
					entity.keyId = obj.getIntValue("keyId");
					entity.name = obj.getString("title");
					entity.keyName = obj.getString("keyName");
					entity.inputHint = "";
					// The server's own field type is kept in custType, because type is fixed to 3
					// two lines below.
					entity.custType = obj.getIntValue("type");
					// Both loops set the same fixed display values (type 3, isinput 0, isRequired
					// 0, a transparent icon and empty auStr and inputHint), so rows differ only in
					// the data values they carry.
					entity.type = 3;
					entity.isinput = 0;
					entity.auIcon = R.drawable.transparent;
					entity.auStr = "";
					entity.choiseId = obj.getIntValue("valueid");
					entity.inputStr = obj.getString("value");
					entity.isRequired = 0;
					// The server's status value is stored as ishide.
					entity.ishide = obj.getIntValue("status");
					entity.guid = obj.getIntValue("guid");
					entity.number = obj.getIntValue("number");
					entity.category = obj.getIntValue("category");
					mInfoList.add(entity);
				}
			}
		}
		// Custom fields are appended after the system fields, so they always follow them in the
		// list.
		JSONArray clientCustomList = JSON.parseArray(jsonResultDefine);
		if (clientCustomList != null) {
			for (int i = 0; i < clientCustomList.size(); i++) {
				JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
				if (obj != null) {
					CustomAttrs entity = new CustomAttrs();
					entity.id = obj.getIntValue("id");
					entity.name = obj.getString("title");
					entity.inputHint = "";
					entity.type = 3;
					entity.isinput = 0;
					entity.auIcon = R.drawable.transparent;
					entity.auStr = "";
					entity.inputStr = "";
					entity.isRequired = 0;
					entity.ishide = obj.getIntValue("status");
					entity.number = obj.getIntValue("number");
					entity.customLabelDataID = obj.getIntValue("customLabelDataID");
					// Custom fields carry a single choice id from customLableItemInfo and a
					// multi-choice id string from muliteItemID; the system loop reads valueid
					// instead.
					entity.choiseId = obj.getIntValue("customLableItemInfo");
					entity.choiseIdStr = obj.getString("muliteItemID");
					entity.inputStr = obj.getString("remark");
					// childList is always non-null, and stays empty when childRows is missing or
					// has no items.
					entity.childList = new ArrayList<CalendrCustomChildBean>();
					JSONArray childArray = obj.getJSONArray("childRows");
					if (childArray != null && childArray.size() > 0) {
						for (int k = 0; k < childArray.size(); k++) {
							JSONObject childObj = childArray.getJSONObject(k);
							CalendrCustomChildBean childBean = new CalendrCustomChildBean();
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
		// The adapter receives the recycler itself as well as the combined list.
		mInfoAdapter = new DefinedAddAdapter(this, mInfoList,mCustomerInfo);
		mCustomerInfo.setAdapter(mInfoAdapter);
	}
	
	@Override
	protected String setTitleString() {
		return "客户资料";
	}
	
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		switch (code) {
		case 355:
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			// Only a non-200 status reacts, passing the server's msg to DialogBox.alertFins; a 200
			// reply changes nothing.
			if (jsonobj.getIntValue("status") != 200) {
				DialogBox.alertFins(this,jsonobj.getString("msg"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
	}

}
