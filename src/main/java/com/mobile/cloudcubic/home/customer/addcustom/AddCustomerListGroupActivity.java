/*
 * Screen that creates a list group: it collects a name, a sort value and a remark, posts them to
 * the server, and on a status-200 reply shows the server message, sets result 355 and closes. A
 * click on the save text is the only place the request is sent. onSuccess matches the reply by
 * request code 20872, and onFailure passes errors to Config.setRequestFailure. Both callbacks hide
 * the loading dialog that onClick shows.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AddCustomerListGroupActivity extends BaseActivity implements OnClickListener{

	private TextView save_add_tx;
	private EditText nameEdit,sortEdit,remarkEdit;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_addcustom_customer_list_group_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		nameEdit = (EditText) findViewById(R.id.input_group_name);
		sortEdit = (EditText) findViewById(R.id.input_group_sort);
		remarkEdit = (EditText) findViewById(R.id.remark_added_follow_up);
		save_add_tx = (TextView) findViewById(R.id.save_add_tx);
		save_add_tx.setOnClickListener(this);
	}
	
	@Override
	protected String setTitleString() {
		return "创建名单组";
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
		case 20872:
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			// A status other than 200 keeps the screen open, so the user can correct the input and
			// save again, and shows the server's msg in a dialog.
			if (jsonobj.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
				// Result 355 is set only here, on success; leaving through onBackClick finishes
				// without setting a result.
				setResult(355);
				finish();
			}else {
				DialogBox.alert(this,jsonobj.getString("msg"));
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

	@Override
	public void onClick(View v) {
		// Only the name is checked. Sort and remark are sent even when empty, as empty strings.
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			ToastUtils.showShortCenterToast(this, "请输入名单组名称");
			return;
		}
		setLoadingDiaLog(true);
		setLoadingContent("数据提交中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", nameEdit.getText().toString());
		map.put("sort", sortEdit.getText().toString());
		map.put("remark", remarkEdit.getText().toString());
		// Request code 20872 ties the reply to its case in onSuccess.
		_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addqzgroup", 20872, map, this);
	}
}
