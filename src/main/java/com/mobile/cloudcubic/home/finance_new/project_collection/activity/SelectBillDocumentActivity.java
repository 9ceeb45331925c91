/*
 * Lists the invoice documents for one project page by page and returns the chosen one to the
 * screen that opened it. Each load posts projectId, the current keyword and pageIndex under tag
 * 355. onSuccess turns the returned rows into BillReceipt items, clearing the list only on page 1
 * so that later pages are appended. Pull-down and search both restart at page 1, pull-up moves on
 * one page, and tapping an item returns its ids and names under result code 293.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.SelectBillDocumentListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SelectBillDocumentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<BillReceipt> mList = new ArrayList<BillReceipt>();
	private PullToRefreshScrollView mScrollView;
	private SelectBillDocumentListAdapter mAdapter;
	private SearchView searchView;
	/**
	 * keyword and pageIndex are read by every getData call, so each trigger sets them before it
	 * loads.
	 */
	private String keyword = "";
	private int pageIndex = 1, projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHintImage(R.drawable.serach3);
		projectId = getIntent().getIntExtra("projectId", 0);
		searchView.setHint("请输入编号、项目名称搜索");
		ListViewScroll mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull-down refresh and pull-up paging.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(mListView, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down drops any search: it clears the box and the keyword and restarts at
				// page 1.
				searchView.setClear();
				pageIndex = 1;
				keyword = "";
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex++;
				getData();
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String editcon) {
				pageIndex = 1;
				// Any "&keyword=" in the text that SearchView passes is removed before the term is
				// posted.
				keyword = editcon.replace("&keyword=", "");
				getData();
			}
		});
		mAdapter = new SelectBillDocumentListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		setLoadingDiaLog(true);
		_Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialGetReceive/GetMakeInvoiceInfo", pageIndex,
				Config.pageSize, 355, mapParameter(put("id", projectId), put("keyword", keyword)), this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_new_project_payment_activity_select_order_base_activity);

	}

	@Override
	protected String setTitleString() {
		return "选择开票单据";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// The pull indicator is stopped whatever the tag is, so it never stays spinning after a
		// response.
		mScrollView.onRefreshComplete();
		if (tag == 355) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Page 1 replaces the list, e.g. after a new search resets pageIndex the old rows
				// are cleared before the results are added; pages 2 and above append.
				if (pageIndex == 1) {
					mList.clear();
				}
				JSONArray row = JSON.parseArray(jsonobj.getString("data"));
				if (row != null) {
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						if (obj != null) {
							BillReceipt entity = new BillReceipt();
							// id holds invoiceID and title the application number; onItemClick
							// sends them back as BillingId and BillingName.
							entity.id = obj.getIntValue("invoiceID");
							entity.cId = obj.getIntValue("cId");
							entity.projectId = obj.getIntValue("projectId");
							entity.title = obj.getString("invoiceApplyNo");
							entity.statusStr = obj.getString("statusStr");
							entity.color = obj.getString("stateColor");
							entity.numberStr = obj.getString("billNoSource");
							entity.name = obj.getString("projectAddress");
							entity.money = obj.getString("invoiceAmount");
							entity.paidStr = obj.getString("realPrice");
							entity.VATAmountStr = obj.getString("vat");
							entity.unpaidStr = obj.getString("unReceiptAmount");
							entity.preparerStr = obj.getString("userName");
							mList.add(entity);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// A failed load stops the pull indicator and the loading dialog, then passes the error to
		// Config.setRequestFailure.
		Config.setRequestFailure(this, obj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intt = new Intent();
		// projectNameId carries the item's cId and projectName carries the project address; these
		// are the extras that CollectionSourceListDetailsActivity reads under result code 293.
		intt.putExtra("projectId", mList.get(position).projectId);
		intt.putExtra("projectNameId", mList.get(position).cId);
		intt.putExtra("projectName", mList.get(position).name);
		intt.putExtra("BillingId", mList.get(position).id);
		intt.putExtra("BillingName", mList.get(position).title);
		setResult(293, intt);
		finish();
	}
}
