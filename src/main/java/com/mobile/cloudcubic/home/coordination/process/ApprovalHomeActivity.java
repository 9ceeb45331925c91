/*
 * Hosts the approval workflow screen with two tabs: an approvals list in MineApprovalFragment and
 * an applications list in MineApplyFragment. Two radio buttons switch between them, and the code
 * keeps those buttons mutually exclusive. A filter panel is filled from a server request (code
 * 357) whose tabIndex depends on the active tab and on that tab's chosen sub-index, and the user's
 * picks collect in selectId, which the adapter shares. Submitting the panel, or returning from
 * ApprovalSearchActivity, hands the criteria to the relevant fragment by calling its
 * onActivityResult directly. An "Apply" broadcast switches the screen to the applications tab.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.fragment.MineApplyFragment;
import com.mobile.cloudcubic.home.coordination.process.fragment.MineApprovalFragment;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Function:工作流
 */
public class ApprovalHomeActivity extends BaseFragmentObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private RadioButton allCb, mineCb;
	private Fragment allFragment, mineFragment; // 全部,我申请
	/**
	 * Taken once when the activity is constructed and used for every tab show, hide and add
	 * transaction.
	 */
	private FragmentManager manager = getSupportFragmentManager();

	private AllCustomerScreenAdapter mTypeAdapter;
	private LinearLayout mTypeChildView;
	private ListViewScroll mTypeChildList;
	private TextView mClearScreenTx;
	private Button mSubmitBtn;
	private ScrollView mScrollView;
	private ImageView addIv;

	/**
	 * Set once the receiver has been registered, so onDestroy unregisters it only in that case.
	 */
	private boolean isRgeister;
	private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
	// 记录已选中的筛选条件
	private HashMap<String, String> selectId = new HashMap<>();
	/**
	 * Snapshot of selectId taken on submit, from which the three filter values are read.
	 */
	private HashMap<String, String> mSubmitSelectId = new HashMap<>();

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_approvalhome_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		setOperationImage(R.mipmap.icon_all_screen);
		setOperationImage1(R.mipmap.icon_all_search_sel);

		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		// Stores 1 in base preferences when the caller passed a positive dataCount, and 0
		// otherwise; a missing extra counts as 0.
		try {
			if (getIntent().getIntExtra("dataCount", 0) > 0) {
				SharePreferencesUtils.setBasePreferencesInteger(ApprovalHomeActivity.this, "isFromMainApproval", 1);
			} else {
				SharePreferencesUtils.setBasePreferencesInteger(ApprovalHomeActivity.this, "isFromMainApproval", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initView();
		initScreenView();
		initData();
	}

	private void initView() {
		addIv = (ImageView) findViewById(R.id.iv_add);
		allCb = (RadioButton) findViewById(R.id.cb_all);
		mineCb = (RadioButton) findViewById(R.id.cb_mine);

		addIv.setOnClickListener(this);
		allCb.setOnCheckedChangeListener(this);
		mineCb.setOnCheckedChangeListener(this);
	}

	private void initData() {
		// Only the approvals fragment is created up front. The applications fragment is created
		// the first time its tab is checked.
		allFragment = new MineApprovalFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.line_space, allFragment);
		transaction.commit();
		try {
			// A choiseType extra of 1 makes the activity call setChoiseIndex on the approvals
			// fragment right after the add transaction is committed.
			if (getIntent().getIntExtra("choiseType", 0) == 1) {
				((MineApprovalFragment) allFragment).setChoiseIndex();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 294 comes from a search opened on the approvals tab. Every other code goes to
		// the applications fragment, including 291 from a search opened on the applications tab.
		if (requestCode == 294) {
			allFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			mineFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Only the filter-list response is handled. The panel is made visible after its data is
		// bound, so it opens only once the request has returned.
		if (requestCode == 357) {
			mScreenTypeBind(result);
			mTypeChildView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 筛选条件
	 **/
	public void mScreenTypeBind(String result) {
		// The group list is refilled in place rather than replaced, because the adapter holds this
		// same list object. The adapter is notified even when status is not 200, which leaves the
		// list empty.
		mScreenTypeEntity.clear();
		JSONObject parseObject = Utils.jsonIsTrue(result);
		if (parseObject.getIntValue("status") == 200) {
			JSONObject parseObject1 = JSON.parseObject(parseObject.getString("data"));
			JSONArray rows = JSON.parseArray(parseObject1.getString("rows"));
			if (rows != null) {
				for (int i = 0; i < rows.size(); i++) {
					// Rows or children that parse to null are skipped. Example: a row with a
					// moduleStr and two chilModuleArr entries becomes one group whose two children
					// carry the server id and str and start unselected.
					JSONObject object = JSON.parseObject(rows.get(i).toString());
					if (object != null) {
						AllCustomerEntity entity = new AllCustomerEntity();
						entity.name = object.getString("moduleStr");
						entity.number = 3;
						entity.mScreenList = new ArrayList<>();
						// 添加子筛选条件
						JSONArray chilmodule = JSON.parseArray(object.getString("chilModuleArr"));
						if (chilmodule != null) {
							for (int k = 0; k < chilmodule.size(); k++) {
								JSONObject childobject = JSON.parseObject(chilmodule.get(k).toString());
								if (childobject != null) {
									ChangeScreen chilEntity = new ChangeScreen();
									chilEntity.id = childobject.getIntValue("id");
									chilEntity.name = childobject.getString("str");
									chilEntity.state = 0;
									entity.mScreenList.add(chilEntity);
								}
							}
						}
						mScreenTypeEntity.add(entity);
					}
				}
			}
		}
		// Needed because the adapter reads the shared list directly and would otherwise keep
		// drawing the old rows.
		mTypeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}


	@Override
	protected String setTitleString() {
		return "审批";
	}

	@Override
	protected void onBackClick(View v) {
		// The back arrow first closes an open filter panel; it leaves the screen only when the
		// panel is already hidden.
		if (mTypeChildView.getVisibility() == View.VISIBLE) {
			mTypeChildView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	protected void onIntentClick(View v) {
		// The filter button toggles the panel. If the panel is open, it closes. Otherwise every
		// child choice and selectId are reset, the list scrolls to the top, and fresh filter data
		// is requested, with the panel shown later in onSuccess.
		if (mTypeChildView.getVisibility() == View.VISIBLE) {
			mTypeChildView.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < mScreenTypeEntity.size(); i++) {
				for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
					mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
				}
			}
			selectId.clear();
			mTypeAdapter.notifyDataSetChanged();

			mScrollView.smoothScrollTo(0, 0);
			setLoadingDiaLog(true);
			// 将当前选中的标签页映射为接口的 tabIndex
			if (allCb.isChecked()) {
				// The fragment's sub-tab index must lie in 0 to 3 to index this array. For
				// example, sub-tab 2 on the approvals tab sends tabIndex=3.
				Integer[] index = {0, 1, 3, 4};
				_Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=filterlist&tabIndex=" + index[((MineApprovalFragment) allFragment).getChoiseIndex()], 357, this);
			} else {
				// The applications tab uses its own mapping: sub-tab 0 sends tabIndex=5 and
				// sub-tab 3 sends tabIndex=2.
				Integer[] index = {5, 6, 7, 2};
				_Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=filterlist&tabIndex=" + index[((MineApplyFragment) mineFragment).getChoiseIndex()], 357, this);
			}
		}
	}

	@Override
	protected void onIntentClick1(View v) {
		// The request code records which tab opened the search, so onActivityResult can route the
		// result: 291 when the applications tab is checked and 294 otherwise.
		if (mineCb.isChecked()) {
			startActivityForResult(new Intent(ApprovalHomeActivity.this, ApprovalSearchActivity.class), 291);
			// Passing 0 and 0 turns off the open animation.
			overridePendingTransition(0, 0);
		} else {
			startActivityForResult(new Intent(ApprovalHomeActivity.this, ApprovalSearchActivity.class), 294);
			overridePendingTransition(0, 0);
		}
	}

	private void initScreenView() {
		mTypeChildView = (LinearLayout) findViewById(R.id.typechild_view);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);

		mClearScreenTx.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);

		// The adapter receives the same list and map objects that this activity clears and
		// refills. Changes made here appear after notifyDataSetChanged.
		mTypeAdapter = new AllCustomerScreenAdapter(ApprovalHomeActivity.this, mScreenTypeEntity, selectId);
		mTypeChildList.setAdapter(mTypeAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// The selections are copied before reading. Any of the three category keys with no
			// selection becomes an empty string extra.
			mSubmitSelectId.clear();
			mSubmitSelectId.putAll(selectId);
			Intent intent = new Intent();
			intent.putExtra("state", mSubmitSelectId.get("审批状态") == null ? "" : mSubmitSelectId.get("审批状态"));
			intent.putExtra("type", mSubmitSelectId.get("审批类别") == null ? "" : mSubmitSelectId.get("审批类别"));
			intent.putExtra("form", mSubmitSelectId.get("审批表单") == null ? "" : mSubmitSelectId.get("审批表单"));
			// The criteria go straight to the checked tab's fragment with result code 338, the
			// same code ApprovalSearchActivity returns. Request 291 is used for the approvals
			// fragment and 292 for the applications fragment.
			if (allCb.isChecked()) {
				allFragment.onActivityResult(291, 338, intent);

			} else {
				mineFragment.onActivityResult(292, 338, intent);

			}
			mTypeChildView.setVisibility(View.GONE);
			break;
		case R.id.clear_screen_tx:
			// Clearing resets every child to unselected and empties selectId. It leaves the panel
			// open and sends nothing to the fragments.
			for (int i = 0; i < mScreenTypeEntity.size(); i++) {
				for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
					mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
				}
			}
			selectId.clear();
			mTypeAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_add:
			startActivity(new Intent(ApprovalHomeActivity.this, InitiateApprovalListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored. Checking one button unchecks the other, and that button's
		// resulting false event returns here.
		if (!isChecked) {
			return;
		}
		switch (buttonView.getId()) {
		case R.id.cb_all:
			try {
				mineCb.setChecked(false);
				// Any exception thrown while building or committing the transaction is caught and
				// printed.
				manager.beginTransaction().hide(mineFragment).show(allFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.cb_mine:
			try {
				allCb.setChecked(false);
				// The applications fragment is added on first selection; after that it is hidden
				// and shown like the approvals fragment.
				if (mineFragment == null) {
					mineFragment = new MineApplyFragment();
					manager.beginTransaction().add(R.id.line_space, mineFragment).commit();
				}
				manager.beginTransaction().hide(allFragment).show(mineFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			// Checking the applications button runs onCheckedChanged, which performs the actual
			// tab switch.
			if (intent.getAction().equals("Apply")) {
				mineCb.setChecked(true);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registration runs on every resume. The flag set in regFilter lets onDestroy unregister
		// the receiver.
		regFilter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRgeister) {
			unregisterReceiver(mReceiver);
		}
	}

	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Apply");
		BRConstants.registerReceiver(this, mReceiver, intentFilter);
		isRgeister = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key mirrors onBackClick and returns false once it has handled the key
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mTypeChildView.getVisibility() == View.VISIBLE) {
				mTypeChildView.setVisibility(View.GONE);
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
