/*
 * Shows a bottom dialog that pages through a client's projects, lets the user pick one, or opens
 * the screen for adding a project. Callers construct it, call builder() to inflate the views and
 * create the dialog, then getShareDialog() to store the ids and request the current page, and
 * finally show(). builder() must run first, because onSuccess and onFailure use mScrollView and
 * show() uses dialog. Responses come back through the HttpManagerIn callbacks, and getDateList
 * fills projectList, the same list the adapter displays. Tapping a project that is not the current
 * one broadcasts its id, saves its name through Config and closes the dialog.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditProjectActivity;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChoiceOtherProjectUtils implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {

	private Dialog dialog;
	private Context mContext;
	private Display display;
	/**
	 * Starts at 1, so the first load sends page 1; only page 1 clears the list.
	 */
	private int pageIndex = 1;
	private LoadingDialog mDialog;
	private ChoiceOtherProjectAdapter mAdapter;
	/**
	 * id is sent as projectid in the list request and as the projectId extra; number, clientId and
	 * customerType are only forwarded to the edit screen.
	 */
	private int id, clientId, customerType;
	private String number;
	private PullToRefreshScrollView mScrollView;
	private ArrayList<ProjectListEntity> projectList = new ArrayList<ProjectListEntity>();

	public ChoiceOtherProjectUtils(Context context) {
		this.mContext = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		// The loading dialog is created in the constructor, so setLoadingDiaLog already has a
		// dialog to act on before builder() runs.
		mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
	}

	public ChoiceOtherProjectUtils builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_customer_addcustom_news_definedetails_choice_project_utils_main, null);
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);
		dialog = new Dialog(mContext, R.style.InputDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		view.findViewById(R.id.add_project_linear).setOnClickListener(this);
		ListViewScroll mListScroll = (ListViewScroll) view.findViewById(R.id.listviewscroll_area_material_view);
		// Both this cast and the one for the height need the context to be an Activity; any other
		// Context throws ClassCastException.
		ScrollConstants.setListViewEmpty(mListScroll, (Activity) mContext);
		// The adapter holds the same projectList instance, so getDateList changes that list in
		// place and then only notifies.
		mAdapter = new ChoiceOtherProjectAdapter(mContext, projectList);
		mListScroll.setAdapter(mAdapter);
		mListScroll.setOnItemClickListener(this);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		// The dialog spans the full display width, takes its height from Utils.getUISize with 1.5,
		// and is anchored to the bottom edge.
		lp.height = Utils.getUISize((Activity) mContext, 1.5);
		lp.gravity = Gravity.BOTTOM;
		lp.x = 0;
		lp.y = 0;
		dialog.getWindow().setAttributes(lp);
		return this;
	}

	public ChoiceOtherProjectUtils getShareDialog(int id, String number, int clientId, int customerType) {
		this.id = id;
		this.number = number;
		this.clientId = clientId;
		this.customerType = customerType;
		// The request uses the current pageIndex, which is 1 on a fresh instance.
		getData();
		return this;
	}

	/* 获取数据 */
	private void getData() {
		setLoadingDiaLog(true);
		mDialog.setText("数据加载中");
		Map<String, String> map = new HashMap<String, String>();
		// The form map is empty; the paging values pageIndex and Config.pageSize travel as
		// separate arguments, and 355 tags the response for onSuccess.
		HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(
				"/mobileHandle/client/myclientdetail.ashx?action=clientprojectlist&projectid=" + id, pageIndex, Config.pageSize, 355, map, this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up asks for the next page, so after page 1 it sends 2; since that page is not 1,
		// its rows are appended.
		pageIndex++;
		getData();
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (code == 355) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				getDateList(result);
			} else {
				// A non-200 status closes the whole picker before the server's msg is alerted.
				dismiss();
				DialogBox.alert(mContext, jsonObject.getString("msg"));
			}
		}
	}

	private void getDateList(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// Only page 1 replaces the list, so two full pages leave 2 × Config.pageSize entries.
		if (pageIndex == 1) {
			projectList.clear();
		}
		// If "data" is absent, the list stays as it was or as just cleared, and the adapter is
		// still notified.
		JSONArray rowsData = JSON.parseArray(jsonObject.getString("data"));
		if (rowsData != null) {
			for (int i = 0; i < rowsData.size(); i++) {
				JSONObject obj = rowsData.getJSONObject(i);
				if (obj != null) {
					ProjectListEntity entity = new ProjectListEntity();
					entity.id = obj.getIntValue("id");
					entity.isCurrentProject = obj.getIntValue("isCurrentProject");
					entity.name = obj.getString("projectName");
					entity.address = obj.getString("address");
					projectList.add(entity);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		// A failed request only ends the spinners and keeps the rows already loaded.
		mScrollView.onRefreshComplete();
	}

	private void setLoadingDiaLog(boolean is) {
		if (mDialog != null) {
			if (is) {
				mDialog.show();
			} else {
				mDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_project_linear:
			Intent intent = new Intent(mContext, CustomerDefinedEditProjectActivity.class);
			intent.putExtra("projectId", id);
			intent.putExtra("number", number);
			intent.putExtra("clientId", clientId);
			intent.putExtra("customerType", customerType);
			mContext.startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the current project (isCurrentProject == 1) does nothing, and the dialog stays
		// open.
		if (projectList.get(position).isCurrentProject != 1) {
			mContext.sendBroadcast(new Intent("com.cloudcubic.mobile.refresh_choice").putExtra("id", projectList.get(position).id).putExtra("isCurrentProject", projectList.get(position).isCurrentProject));
			try {
				// If saving the name throws, the exception is printed and the dialog still closes.
				Config.setCameraProjectAddress(mContext, projectList.get(position).name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismiss();
		}
	}

	public void show() {
		// Any exception from showing is swallowed; for example, if builder() was never called,
		// dialog is null and the NullPointerException is caught here.
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
