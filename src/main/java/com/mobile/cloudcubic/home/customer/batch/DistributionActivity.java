/*
 * Lets the user assign the customers chosen on the batch list to one person in a given role, or
 * leave them unassigned, and posts that choice to the server. The launching intent supplies the
 * endpoint path, the comma-separated ids, the role key (pykey) and the selected rows, and the
 * first row fills the header. Choosing the assign option enables the person picker, whose result
 * is kept in exId, while the blank option resets exId to "0". Submitting posts the ids to the path
 * with userid appended, and a 200 reply broadcasts a list refresh event.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class DistributionActivity extends BaseActivity implements View.OnClickListener {
	/** 项目地址 **/
	private TextView project_address;
	/** 客户姓名和联系方式 **/
	private TextView cust_name_tx,cust_phone_tx;
	/** 找客户列表 **/
	private LinearLayout mFindCustomerLinear;
	private TextView selectCustomerTx;
	/** 空白分配和分配 **/
	private LinearLayout nullDistrbutionLinear,distrbutionLinear;
	private View nullDistrbutionView,distrbutionView;
	/** 分配和分配下一步 **/
	private TextView distrbutionTx,selectUserTx;
	private Button submit_titx;
	/**
	 * Endpoint path whose query string is already present; only userid is appended on submit.
	 */
	private String requestUrl;
	/**要分配的客户id**/
	private String ids,key;
	private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
	/** 确定人员 **/
	private String exId = "0";
	/**是不是选中分配**/
	private int isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		getIntent().getBundleExtra("data");
		requestUrl = getIntent().getStringExtra("requestUrl");
		ids = getIntent().getStringExtra("ids");
		key = getIntent().getStringExtra("pykey");
		mList = (ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
		// A missing path also discards the passed rows, so the screen then shows zero customers
		// and an empty header.
		if (TextUtils.isEmpty(requestUrl)) {
			requestUrl = "";
			mList = new ArrayList<AllCustomerList>();
		}
		if (TextUtils.isEmpty(ids)) {
			ids = "";
		}
		setTitleContent(getIntent().getStringExtra("title"));
		project_address = findViewById(R.id.project_address);
		cust_phone_tx = findViewById(R.id.cust_phone_tx);
		cust_name_tx = findViewById(R.id.cust_name_tx);
		
		mFindCustomerLinear = findViewById(R.id.find_customer_linear);
		mFindCustomerLinear.setOnClickListener(this);
		selectCustomerTx = findViewById(R.id.select_customer_tx);
		selectCustomerTx.setText("已选" + mList.size() + "个客户");
		nullDistrbutionLinear = findViewById(R.id.null_distrbution_linear);
		nullDistrbutionLinear.setOnClickListener(this);
		nullDistrbutionView = findViewById(R.id.null_distrbution_view);
		distrbutionLinear = findViewById(R.id.distrbution_linear);
		distrbutionView = findViewById(R.id.distrbution_view);
		distrbutionTx = findViewById(R.id.distrbution_tx);
		distrbutionTx.setOnClickListener(this);
		selectUserTx = findViewById(R.id.select_user_tx);
		selectUserTx.setOnClickListener(this);
		distrbutionTx.setText(getIntent().getStringExtra("title"));
		// This runs after setOnClickListener, which turns clickable on, so the order matters: the
		// person picker stays disabled until the assign option is chosen.
		selectUserTx.setClickable(false);
		selectUserTx.setFocusable(false);
		// An empty list makes get(0) throw; the catch leaves name, phone and address blank instead
		// of ending the activity.
		try {
			cust_name_tx.setText(mList.get(0).customerName);
			cust_phone_tx.setText(mList.get(0).customerMobile);
			project_address.setText(mList.get(0).projectName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		submit_titx = findViewById(R.id.submit_titx);
		submit_titx.setOnClickListener(this);
	}
	
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Only the assignment request code is handled. A status other than 200 or 500 gives no
		// feedback beyond closing the loading dialog.
		if (requestCode == 20872) {// 客户分配
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// 更新客户列表
				EventBus.getDefault().post("BatchCustomerList");
				DialogBox.alertFins(this, jsonobj.getString("msg"));
			} else if (jsonobj.getIntValue("status") == 500) {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, result);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_batch_distribution_activity);
	}

	@Override
	protected String setTitleString() {
		return "分配";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View view) {
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_customer_linear:
			// Opens a viewer for the selected rows with plain startActivity, so nothing comes back
			// and the selection here is not changed by it.
			startActivity(new Intent(DistributionActivity.this, SelectBatchCustomerListActivity.class).putExtra("custList", mList));
			break;
		case R.id.null_distrbution_linear:
			// Blank assignment: exId goes back to "0", which is sent as userid on submit, and the
			// picker is disabled again.
			exId = "0";
			isClick = 0;
			nullDistrbutionView.setBackgroundResource(R.drawable.icon_company_selected);
			distrbutionView.setBackgroundResource(R.drawable.icon_company_nnchecked);
			selectUserTx.setClickable(false);
			selectUserTx.setFocusable(false);
			break;
		case R.id.distrbution_tx:
			// Assign option: enables the picker. exId keeps any earlier choice, so submit has to
			// check that a person was actually picked.
			isClick = 1;
			nullDistrbutionView.setBackgroundResource(R.drawable.icon_company_nnchecked);
			distrbutionView.setBackgroundResource(R.drawable.icon_company_selected);
			selectUserTx.setClickable(true);
			selectUserTx.setFocusable(true);
			break;
		case R.id.select_user_tx:
			Intent intent = new Intent(DistributionActivity.this, XZPersonnelActivity.class);
			Bundle data = new Bundle();
			data.putInt("num", 26);
			data.putInt("id", 0);
			// key chooses the checkSend value handed to the picker, and a key not listed adds no
			// checkSend. These branches need key to be non-null, since equals is called on it.
			if (key.equals("FPYW")) {//分配业务员
				data.putInt("checkSend", 0);
			}else if (key.equals("FPYWJL")) {// 分配业务员经理
				data.putInt("checkSend", 4);
			}else if (key.equals("FPSJ")) {// 分配设计师
				data.putInt("checkSend", 1);
			}else if (key.equals("FPSJJL")) {// 分配设计师经理
				data.putInt("checkSend", 5);
			}else if (key.equals("FPKF")) {// 分配客服
				data.putInt("checkSend", 2);
			}else if (key.equals("FPKFJL")) {// 分配客服经理
				data.putInt("checkSend", 6);
			}else if (key.equals("FPYSY")) {
				data.putInt("checkSend", 8);
			}else if (key.equals("FPCLY")) {// 分配材料员
				data.putInt("checkSend", 3);
			}else if (key.equals("FPGCJL")) {// 分配工程经理
				data.putInt("checkSend", 7);
			}
			intent.putExtra("data", data);
			// The pick returns through onActivityResult under request code 16.
			startActivityForResult(intent, 16);
			break;
		case R.id.submit_titx:
			// With the assign option on, an exId still at "0" means no person was picked, so
			// submit stops here. With the blank option, "0" is sent as is.
			if(isClick == 1 && exId.equals("0")){
				ToastUtils.showShortCenterToast(this, "请选择人员");
				return;
			}
			Map<String,String> params = new HashMap<String,String>();
			params.put("ids", ids);
			// The ids go in the POST body and the person id goes in the query. For example, exId
			// "35" turns a path ending in &projecttype=1 into ...&projecttype=1&userid=35.
			_Volley().volleyStringRequest_POST(requestUrl + "&userid=" + exId, 20872, params, this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 256 from request 16 is taken; any other result, such as backing out,
		// keeps the previous exId and label.
		if (requestCode == 16 && resultCode == 256) {
			exId = data.getStringExtra("addId");
			selectUserTx.setText(data.getStringExtra("addName"));
		}
	}
}
