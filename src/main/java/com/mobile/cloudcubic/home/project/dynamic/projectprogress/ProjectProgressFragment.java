/*
 * Shows a paged, pull-to-refresh list of project progress rows fetched from the server, and opens
 * a detail screen when a row is tapped. The "id" argument decides when loading happens: with 0 the
 * list loads as soon as the view is built and reloads on resume, otherwise the base class's
 * executeLoad starts the first load. A broadcast receiver stores new date and label filters and
 * raises the onResume flag, so the reload with the new filter runs on the next resume or
 * visibility change rather than inside the receiver. Every request goes through getData with the
 * shared index page counter, and getBind either replaces or extends the shared list behind the
 * adapter.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectProgressFragment extends SingleBaseFragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private Context context;
	private ListViewScroll mListView;
	private PullToRefreshScrollView mScrollView;
	private ProjectProgressAdapter mAdapter;
	private String projectId = "";
	/**
	 * Filter values sent with every request; they start empty (dateflitertype "-1") and only the
	 * broadcast receiver changes them.
	 */
	private String begindate = "", enddate = "", labelid = "", dateflitertype = "-1";
	/**
	 * Sent as the flitertype query parameter and also picks when loading happens: 0 loads in init
	 * and again on resume, any other value loads only through executeLoad.
	 */
	private int id;
	private BroadCast mBroadReceiver;//开启更新筛选时间标签广播
	/**
	 * Set to 1 by the receiver when filters change; onResume and setUserVisibleHint consume it by
	 * resetting it to 0 and reloading page 1, so one filter change causes one reload.
	 */
	private int onResume;
	private List<ProjectProgress> lists = new ArrayList<ProjectProgress>();
	/**
	 * 1-based page number; at 1 getBind clears the list before adding rows, at larger values it
	 * appends.
	 */
	private int index = 1;

	@Override
	protected View onCreate(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.home_project_dynamic_projectprogress_fragment,
				container, false);
		// The null check keeps a rebuilt view from registering a second receiver while the field
		// still holds the first one.
		if (mBroadReceiver == null) {
			mBroadReceiver = new BroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("ProjectProgressFragment");
			BRConstants.registerReceiver(getActivity(), mBroadReceiver, filter);
		}
		init();
		return view;
	}

	
	@Override
	protected void executeLoad() {
		if (id != 0) {
			getData();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only fragments with id 0 reload here; the visibility hint below handles every id.
		if (id == 0) {
			if (onResume == 1) {
				index = 1;
				onResume = 0;
				getData();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 相当于Fragment的onResume
		if(this.getUserVisibleHint()){
			if (onResume == 1) {
				index = 1;
				onResume = 0;
				getData();
			}
		}
	}
	
	private void init() {
		context = getContext();
		mListView = view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(mListView, getActivity());
		mScrollView = view
				.findViewById(R.id.pulltorefreshscrollview_project_dynamic);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down restarts at page 1 so getBind replaces the list, while pull-up
						// asks for the next page so rows are appended.
						index = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						index = index + 1;
						getData();
					}
				});
		// The arguments must carry "projectId" and "id" as newInstance puts them; a fragment
		// created without arguments fails here.
		Bundle bundle = getArguments();
		projectId = bundle.getString("projectId");
		id = bundle.getInt("id");
		mAdapter = new ProjectProgressAdapter(context, lists);
		mListView.setAdapter(mAdapter);
		if (id == 0) {
			getData();
		}
	}

	private void getData() {
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("begindate", begindate);
		map.put("enddate", enddate);
		map.put("labelidstr", labelid);
		map.put("projectids", projectId);
		// Filters go both in the POST body and in the query string; 357 is the code onSuccess
		// checks to route the reply into getBind.
		_Volley().volleyStringRequest_POST_PAGE(
				"/newmobilehandle/projectdynamic.ashx?action=getallconstructionscheduleproject"
						+ "&flitertype=" + id + "&labelid=" + labelid + "&dateflitertype=" + dateflitertype, index, Config.pageSize, 357,
				map, this);
	}

	public ProjectProgressFragment newInstance(String projectId, int id) {
		Bundle bundle = new Bundle();
		bundle.putString("projectId", projectId);
		bundle.putInt("id", id);
		ProjectProgressFragment fragment = new ProjectProgressFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// A non-200 status shows the server message and leaves the list as it was.
		if (jsonIsTrue.getIntValue("status") != 200) {
			DialogBox.alert(context, jsonIsTrue.getString("msg"));
		} else {
			if (code == 357) {
				getBind(result);
			}
		}
	}

	/**
	 * Reads data.rows; a missing rows array leaves list and adapter untouched, even on page 1.
	 * Example: page 1 with 3 rows clears and fills 3, then page 2 with 2 rows gives 5.
	 */
	private void getBind(String result) {
		JSONObject object = JSON.parseObject(result);
		JSONObject jo = JSON.parseObject(object.getString("data"));
		JSONArray array = JSON.parseArray(jo.getString("rows"));
		if (array != null) {
			if (index == 1) {
				lists.clear();
			}
			for (int i = 0; i < array.size(); i++) {
				JSONObject rows = array.getJSONObject(i);
				if (rows != null) {
					ProjectProgress bean = new ProjectProgress();
					bean.id = rows.getIntValue("id");
					bean.projectID = rows.getIntValue("projectID");
					bean.type = rows.getIntValue("type");
					bean.nodeName = rows.getString("name");
					bean.projectName = rows.getString("projectfullname");
					bean.actualTime = rows.getString("plandatestr");
					bean.remainingTime = rows.getString("realdatestr");
					bean.iconState = rows.getIntValue("status");
					bean.followup = rows.getString("markcountstr");
					bean.acceptance = rows.getString("yscountstr");
					bean.planColor = rows.getString("exceptionstatuscolor");//进度状态标识颜色
					bean.planTime = rows.getString("exceptionstatusstr");//进度状态标识
					lists.add(bean);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intentSingle = new Intent();
		intentSingle.setClass(getContext(),
				SinglePlanOrNodeProgressDetailsActivity.class);
		// The position indexes lists directly because the adapter was built on this same list.
		intentSingle.putExtra("projectId", lists.get(position).projectID);
		intentSingle.putExtra("cspId", lists.get(position).id);
		intentSingle.putExtra("type", 1);// 区别于计划和节点详情
		getActivity().overridePendingTransition(R.anim.window_enter,
				R.anim.window_exit);
		startActivity(intentSingle);
	}

	class BroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ProjectProgressFragment")) {
				// Filters are only stored here; the reload waits for onResume or
				// setUserVisibleHint, which see this flag.
				onResume = 1;
				Map<String, String> map = new HashMap<String, String>();
				dateflitertype = intent.getStringExtra("fliterdate");
				// An empty starttime keeps the previous begindate, while endtime and labelid are
				// always overwritten.
				if (intent.getStringExtra("starttime").length() > 0) {
					begindate = intent.getStringExtra("starttime");
				}
				enddate = intent.getStringExtra("endtime");
				labelid = intent.getStringExtra("labelid");
			} 
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadReceiver != null) {
			getActivity().unregisterReceiver(mBroadReceiver);
		}
	}
	
}
