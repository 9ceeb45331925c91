/*
 * Lists a labor-cost item's progress nodes in a pull-to-refresh scroll view, fetching ten rows per
 * page. index holds the current page: pulling down resets it to 1 and reloads, while pulling up
 * increments it and appends. A failed or non-200 response steps index back, so the next pull
 * retries the same page. A broadcast with action "ProgressFragmentReceiver" and isRefresh set to
 * true also reloads from page 1. Each row becomes a ProgressNodeBean that carries its child nodes,
 * and the list view swaps places with an empty-state image.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 进度节点
 */
public class ProjectProgressActivity extends BaseActivity {
	private Context context;
	private PullToRefreshScrollView mScrollView;
	private List<ProgressNodeBean> lists = new ArrayList<>();
	private ProgressAdapter mAdapter;
	private RecyclerViewRelease mListView;
	private ImageView nocontentImg;//暂无数据
	/**
	 * Page number, starting at 1. It never drops below 1, because every decrement is guarded by
	 * index > 1.
	 */
	private int index = 1;
	private PBroadcastReceiver receiver;//广播接收器

	/**
	 * Both are read from the intent with a default of 0; projectId is also passed to
	 * ProgressAdapter.
	 */
	private int id, projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		getData();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_worker_cost_project_progress_activity);
	}

	@Override
	protected String setTitleString() {
		return "进度节点";
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	/**
	 *
	 * @describe 初始化
	 */
	private void init() {
		context = this;
		mListView = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
		id = getIntent().getIntExtra("id", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		mListView.setNestedScrollingEnabled(false);
		mListView.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
		mListView.setItemTouchHelper();
		mAdapter = new ProgressAdapter(context, lists, projectId);
		// The touch-helper callbacks are left empty, so this screen adds no handling of its own
		// for delete, swap or scroll events.
		mListView.setDeleteRecyclerListener(new RecyclerViewRelease.DeleteRecyclerListener() {
			@Override
			public void onDelete(RecyclerView.ViewHolder holder) {

			}

			@Override
			public void onSwap(int fromPosition, int toPositon) {

			}

			@Override
			public void onSmoothScrollBy(float dx, float dy) {

			}
		});
		mListView.setAdapter(mAdapter);
		nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
		nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_project_progress);
		// Mode BOTH enables both directions, so the two callbacks below drive reload and next
		// page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				index = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				index++;
				getData();
			}
		});
		//注册广播
		IntentFilter filter = new IntentFilter("ProgressFragmentReceiver");
		receiver = new PBroadcastReceiver();
		// Paired with the unregister in onDestroy; the receiver must stay registered only while
		// this activity lives.
		BRConstants.registerReceiver(context, receiver, filter);
	}

	/**
	 *
	 *@describe 获取数据
	 */
	private void getData() {
		setLoadingDiaLog(true);
		// Page size is fixed at 10. For example, the third pull-up page sends
		// pageIndex=3&pageSize=10.
		_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=getworkerconstructionlist&id=" + id + "&projectid=" + projectId + "&pageIndex=" + index + "&pageSize=" + 10, 0x165,this);
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Called on every result, including errors, so the pull indicator never stays spinning.
		mScrollView.onRefreshComplete();
		switch (code) {
			case 0x165:
				JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
				if(jsonIsTrue.getIntValue("status") != 200) {
					// Undoes the increment from a pull-up. For example, index moved from 2 to 3,
					// the server rejected the request, and index returns to 2.
					if (index > 1) {
						index--;
					}
					DialogBox.alert(context, jsonIsTrue.getString("msg"));
				} else {
					// onDestroy sets lists to null, so a response arriving later would otherwise
					// fail on it.
					if (lists == null) {
						lists = new ArrayList<>();
					}
					// Page 1 replaces the contents, while later pages are appended to what is
					// already shown.
					if (index == 1) {
						lists.clear();
						mAdapter.notifyDataSetChanged();
					}
					//data
					JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
					JSONArray rowsData = JSON.parseArray(jsonObject.getString("rows"));
					if (rowsData != null) {
						for (int i = 0; i < rowsData.size(); i++) {
							JSONObject rowJson = rowsData.getJSONObject(i);
							ProgressNodeBean bean = new ProgressNodeBean();
							bean.id = rowJson.getIntValue("id");
							bean.status = rowJson.getIntValue("status");
							bean.name = rowJson.getString("name");
							bean.exception = rowJson.getString("exception");
							bean.exceptionColor = rowJson.getString("exceptionColor");
							bean.chilCount = rowJson.getIntValue("chilCount");
							// chilRows is always a non-null list, left empty when the row has no
							// chilRows. chilCount is taken from the server, not from the list
							// size.
							bean.chilRows = new ArrayList<>();
							JSONArray childArr = rowJson.getJSONArray("chilRows");
							if (childArr != null) {
								for (int j = 0; j < childArr.size(); j++) {
									ChildNode node = new ChildNode();
									JSONObject nodeJSON = childArr.getJSONObject(j);
									node.id = nodeJSON.getIntValue("id");
									node.name = nodeJSON.getString("name");
									node.exception = nodeJSON.getString("exception");
									node.exceptionColor = nodeJSON.getString("exceptionColor");
									node.status = nodeJSON.getIntValue("status");
									node.chilCount = nodeJSON.getIntValue("chilCount");
									bean.chilRows.add(node);
								}
							}
							lists.add(bean);
						}
						// Runs only when rows is present. A response without rows leaves the
						// empty-state image untouched.
						if (lists.size() == 0) {
							nocontentImg.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							nocontentImg.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Same rollback as the non-200 case, so a failed page-up can be retried by pulling again.
		if (index > 1) {
			index--;
		}
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	/**
	 * 广播接收器
	 *
	 */
	class PBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到刷新通知时重新加载数据
			if (intent.getAction().equals("ProgressFragmentReceiver")) {
				// Defaults to false, so a broadcast without the isRefresh extra is ignored.
				boolean extra = intent.getBooleanExtra("isRefresh", false);
				if (extra) {
					index = 1;
					getData();
				}
			}
		}

	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list is cleared and dropped here; onSuccess recreates it if a late response arrives.
		lists.clear();
		lists=null;
		// 注销广播
		context.unregisterReceiver(receiver);
		mListView.destroyDrawingCache();
	}

}
