/*
 * Lets the user pick one entry from a paged, searchable list and returns it to the calling screen.
 * The entry is a task package, a process step or a reward/punishment item, depending on the "type"
 * extra. onCreate builds the endpoint for that type and wires pull-to-refresh and search to
 * getData, which posts the current keyWords and pageIndex. onSuccess parses the reply into mList,
 * clearing it only for page 1, and refreshes the adapter. Tapping a row returns its id and name
 * (plus the worker fields for type 1) under result code 293. Every refresh path sets pageIndex and
 * keyWords before it calls getData.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择任务包、工序或赏罚项目
 */
public class ChoseTaskPackageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The same list instance is handed to RealEstateAdapter, so changes made here appear on screen
	 * after notifyDataSetChanged.
	 */
	private List<PropertiesEntity> mList = new ArrayList<>();
	private RealEstateAdapter mAdapter;
	private SearchView searchView;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	/**
	 * Sent as the "keyWord" parameter for types 1 and 2; the pull-down refresh resets it to empty.
	 */
	private String keyWords = "";
	/**
	 * 1-based page number: page 1 replaces mList and any higher page appends to it.
	 */
	private int pageIndex = 1;
	/**
	 * Picks the title, the endpoint, the request form, and which fields are parsed and returned.
	 */
	private int type;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		// Defaults to 0 when the extra is absent, and 0 matches none of the branches below.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			setTitleContent("选择任务包");
			url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=gettaskpackage&projectId="
					+ getIntent().getIntExtra("projectId", 0);
		}else if (type == 2){
			setTitleContent("选择工序");
			// Needs both the projectId and the parent id; for example projectId=5 and id=12 end
			// the URL with "&projectId=5&id=12".
			url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=gettaskpackageitem&projectId="
					+ getIntent().getIntExtra("projectId", 0) + "&id=" + getIntent().getIntExtra("id",0);
		}else if (type == 3) {
			setTitleContent("选择赏罚项目");
			// This URL carries no query; the projectId goes in the JSON body built in getData.
			url = "/api/CommanManage/GetConlist";
		}

		searchView = (SearchView) findViewById(R.id.search_view);
		findViewById(R.id.add_address).setVisibility(View.GONE);
		searchView.setHint("请输入名称搜索");
		searchView.setHintImage(R.drawable.serach3);

		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);

		// Mode.BOTH enables both the pull-down and pull-up handlers below.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		// 刷新数据监听
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down also clears the search box and keyword, so it reloads the unfiltered
				// first page.
				searchView.setClear();
				keyWords = "";
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page with the current keyword; onSuccess appends
				// because pageIndex is then above 1.
				pageIndex += 1;
				getData();
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String editcon) {
				pageIndex = 1;
				// Strips a "&keyword=" fragment from the search text and resets to page 1, so the
				// results replace the list.
				keyWords = editcon.replace("&keyword=", "");
				getData();
			}
		});
		// 初始化列表适配器
		mAdapter = new RealEstateAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		getData();
	}

	/**
	 * Both branches use request code 355, which onSuccess checks; for type 3 the body holds a
	 * fixed type of 52 and the projectId, and params is used only in the other branch.
	 */
	private void getData(){
		Map<String, String> params = new HashMap<>();
		params.put("keyWord", keyWords);

		setLoadingDiaLog(true);
		if (type == 3) {
			_Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,
					mapParameter(
							put("type", 52),
							put("projectId", getIntent().getIntExtra("projectId", 0))
					), ChoseTaskPackageActivity.this);
		} else {
			_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseTaskPackageActivity.this);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_realestateaddress_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// The dialog and the refresh spinner are stopped before the status is checked, so they
		// also end on error replies.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (requestCode == 355) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			// Any status other than 200 shows the server's msg and leaves mList unchanged.
			if (jsonobj.getIntValue("status") == 200) {
				if (pageIndex == 1) {
					mList.clear();
				}
				JSONArray row;

				// Type 3 returns "data" as a bare array; types 1 and 2 return an object whose
				// "rows" field holds the array.
				if (type == 3) {
					row = JSON.parseArray(jsonobj.getString("data"));
				} else{
					row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
				}
				if (row != null) {
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj  = JSON.parseObject(row.get(i).toString());
						if (obj != null) {
							PropertiesEntity entity = new PropertiesEntity();
							entity.id = obj.getIntValue("id");
							entity.propterName = obj.getString("name");

							// Only task packages carry a worker: supplierlocalid and
							// propterAddress hold workerId and workerName, and onItemClick reads
							// them back.
							if (type == 1){
								entity.supplierlocalid = obj.getIntValue("workerId");
								entity.propterAddress = obj.getString("workerName");
							}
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
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Clears the loading state first, then passes the failure to Config.setRequestFailure;
		// mList is not touched.
		Config.setRequestFailure(this, result);
	}


	/**
	 * Shows each entity's propterName in one TextView and reuses inflated rows through the holder
	 * kept in the view tag.
	 */
	private class RealEstateAdapter extends BaseAdapter {
		private Activity mContext;
		private List<PropertiesEntity> mList;

		public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 加载布局为一个视图
			if (convertView == null) {
				// The holder is created only for a newly inflated row; recycled views already
				// carry it in their tag.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(mList.get(position).propterName);
			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intt = new Intent();
		intt.putExtra("id", mList.get(position).id);
		intt.putExtra("name", mList.get(position).propterName);

		// Only type 1 adds the worker extras, matching what onSuccess stored for that type.
		if (type == 1){
			intt.putExtra("workerId", mList.get(position).supplierlocalid);
			intt.putExtra("workerName", mList.get(position).propterAddress);
		}
		// The caller receives this intent under result code 293.
		setResult(293, intt);
		finish();
	}
}
