/*
 * Shows a paged, searchable list of projects loaded from the server, and hands the tapped project
 * back to the screen that opened it. The first load and a pull-down request page 1 by GET. A
 * pull-up requests the next page, by POST with the search keyword while a search is active and by
 * GET otherwise. A search also starts again at page 1. Every request uses code 355, so onSuccess
 * parses each reply into AdditionalPatrolProject rows in mList. pageIndex, keyword and mList are
 * shared by the listeners and the callbacks.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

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
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionDispatchProjectAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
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
 * 验收派工--添加增派巡检项目
 * InspectionDispatchProjectActivity
 */
public class InspectionDispatchProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mListView;
	private SearchView searchView;//搜索关键字
	/**
	 * Holds rows across pages. It is cleared only when a page-1 reply arrives, and onItemClick
	 * reads it by list position.
	 */
	private List<AdditionalPatrolProject> mList=new ArrayList<AdditionalPatrolProject>();
	/**
	 * One-based page number. A pull-up raises it before its request, and pull-down or search
	 * resets it to 1, so onSuccess can tell whether to replace rows or append them.
	 */
	private int pageIndex = 1;
	private String url;
	/**
	 * Null means no search is active. Once set, pull-up pages are sent by POST with KeyWord so
	 * paging stays inside the search results.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		url="/newmobilehandle/applyAccept.ashx?action=checkprojectlist";
		searchView=(SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索客户姓名或项目名称");
		searchView.setHintImage(R.drawable.serach3);
		mListView=(ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView=(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both the pull-down and the pull-up gestures handled by the listener
		// below.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
		ScrollConstants.setListViewEmpty(mListView, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing both the box and keyword makes later pull-ups fall back to the
				// unfiltered GET request.
				searchView.setClear();
				keyword = null;
				pageIndex = 1;
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, InspectionDispatchProjectActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page number is raised before the request so that onSuccess sees a value
				// above 1 and appends.
				pageIndex = pageIndex + 1;
				setLoadingDiaLog(true);
				if (keyword != null) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("KeyWord", keyword);
					_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, InspectionDispatchProjectActivity.this);
				} else {
					_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, InspectionDispatchProjectActivity.this);
				}
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String editcon) {
				pageIndex = 1;
				setLoadingDiaLog(true);
				Map<String, String> params = new HashMap<String, String>();
				// Removes any "&keyword=" text from the search string, so "&keyword=Li" is sent as
				// "Li".
				keyword = editcon.replace("&keyword=", "");
				params.put("KeyWord", keyword);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, InspectionDispatchProjectActivity.this);
			}
		});
		mListView.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		// Initial load: page 1 with no filter.
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected String setTitleString() {
		return "添加增派巡检项目";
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
		// Stops the pull indicator on every reply, including the first load, which was not started
		// by a gesture.
		mScrollView.onRefreshComplete();
		if (code==355) {
			JSONObject jsonobj=Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Page 1 replaces the list. Later pages add to it.
				if (pageIndex==1) {
					mList.clear();
				}
				// The project rows sit in the "rows" array inside the "data" object. When no array
				// is produced, the loop is skipped but the adapter is still rebuilt.
				JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
				if (row!=null) {
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj=JSON.parseObject(row.get(i).toString());
						if (obj!=null) {
							AdditionalPatrolProject entity=new AdditionalPatrolProject();
							entity.id=obj.getIntValue("id");
							entity.projectName=obj.getString("projectName");
							entity.projectAddress=obj.getString("projectAddress");
							// The server's clientName field is stored as customerName.
							entity.customerName=obj.getString("clientName");
							entity.programManager=obj.getString("programManager");
							entity.checkcount=obj.getString("checkcount");
							entity.lastdayStr=obj.getString("lastdayStr");
							// The coordinates are read inside a try, so a value that cannot be
							// read as a double is logged and the row is still added.
							try{
								entity.lat=obj.getDoubleValue("lat");
								entity.lon=obj.getDoubleValue("lon");
							}catch(Exception e){
								e.printStackTrace();
							}
							mList.add(entity);
						}
					}
				}
				// A new adapter over the whole of mList is set after each successful reply.
				mListView.setAdapter(new InspectionDispatchProjectAdapter(this, mList));
			} else {
				// Any status other than 200 shows the server's msg text and leaves the list
				// unchanged.
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
		Intent intent=new Intent();

		// The caller reads these keys. projectId is an int, and lat and lon are doubles.
		intent.putExtra("projectId", mList.get(position).id);
		intent.putExtra("projectName", mList.get(position).projectName);
		intent.putExtra("projectAddress", mList.get(position).projectAddress);
		intent.putExtra("customerName", mList.get(position).customerName);
		intent.putExtra("programManager", mList.get(position).programManager);
		intent.putExtra("checkcount", mList.get(position).checkcount);
		intent.putExtra("lastdayStr", mList.get(position).lastdayStr);
		intent.putExtra("lat", mList.get(position).lat);
		intent.putExtra("lon", mList.get(position).lon);
		// Result code 5414 is returned rather than RESULT_OK, so the launching screen must check
		// for this code before it reads the extras.
		setResult(5414, intent);
		finish();
	}
}
