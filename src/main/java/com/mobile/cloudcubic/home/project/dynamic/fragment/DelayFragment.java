/*
 * Shows a project's delay records in a pull-to-refresh list and lets the user apply for a new
 * delay. One unpaged delaylist request, tagged 357, is sent on load, on pull-down and on any
 * "project_delay" broadcast; the last two clear the list first. onSuccess appends the returned
 * rows to datas, which the adapter renders, and stores isFree, nodeCount and isOpen. The bottom
 * apply button uses nodeCount and isOpen and opens the request screen only when there are nodes
 * and the project has started. isFree is passed on when a row is opened.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DelayAdapter;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayDeclarationActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态->项目延期页面
 */
@SuppressLint("HandlerLeak")
public class DelayFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
	//===============================  XML获取  ======================================================
	private ListViewScroll gencenter_list;						//延期列表
	private PullToRefreshScrollView mScrollView;				//上下滚动
	private LinearLayout mBottomLinear;							//底部申请延期
	//===============================  数据  =========================================================
	private List<DelayEntity> datas;                            //延期列表
	private DelayAdapter mAdapter;								//延期列表适配器
	private MyAcceptanceBroad broad;                            //广播
	private int id;												//项目ID
	/**
	 * Read from the list response and only forwarded to the detail screen on row click.
	 */
	private int isFree;											//是否免费版
	/**
	 * Stays zero until a list response arrives, so the apply button shows the no-progress alert
	 * before the first successful load.
	 */
	private int nodeCount;										//节点数量
	private int isOpen;											//是否开工 0未开工
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_dynamic_project_delay_fragment,container,false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments id stays 0 and requests use projectId=0.
			id = bundle.getInt("id");
		}
		broad = new MyAcceptanceBroad();
		IntentFilter filter = new IntentFilter("project_delay");
		// Paired with the unregister call in onDestroy.
		BRConstants.registerReceiver(getActivity(), broad, filter);
		datas = new ArrayList<DelayEntity>();
		initView(view);
		// Checked after initView because mBottomLinear is only bound there.
		if(ProjectDisUtils.getHaierCondition()==1){//海尔版无延期操作
			mBottomLinear.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected void executeLoad() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaylist&projectId="+id,357,this);
	}

	/**
	 * 销毁广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broad);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View v) {
		gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
		mBottomLinear=(LinearLayout)v.findViewById(R.id.bottom_linear);
		ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
		mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
		mScrollView.setOnRefreshListener(this);
		mAdapter = new DelayAdapter(getActivity(), datas);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		mBottomLinear.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bottom_linear://申请延期
			// The checks run in order, no nodes first and then not started. For example, nodeCount
			// 3 with isOpen 0 gives the not-started alert, while nodeCount 3 with isOpen 1 opens
			// the request screen.
			if(nodeCount==0){
				// Pack type 13 only changes the wording of the no-nodes alert.
				if(ProjectDisUtils.getAppPackType()== 13){
					DialogBox.alert(getActivity(),"暂无可视节点开工，无法申请拖期！");
				}else{
					DialogBox.alert(getActivity(),"暂无进度！");
				}
			}else{
				if(isOpen == 0)
					DialogBox.alert(getActivity(),"暂未开工！");
				else {
					Intent intent = new Intent(getActivity(), ExtensionRequestActivity.class);
					// cspId is read from a static field of ProgressFragment, so it holds whatever
					// value that class last stored.
					intent.putExtra("cspId", ProgressFragment.cspId);
					intent.putExtra("projectId", id);
					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * 下拉刷新时
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is cleared before the request because onSuccess only appends, and the fresh
		// rows would otherwise follow the old ones.
		datas.clear();
		mAdapter.notifyDataSetChanged();
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaylist&projectId="+id,357,this);
	}

	/**
	 * 上拉加载时
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up is enabled, but the delay list comes in one request, so this only ends the
		// gesture.
		mScrollView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (code) {
		case 357:
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			// An error status shows the server message and keeps the current rows and flags.
			if (jsonIsTrue.getIntValue("status") != 200){
				DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
			}else{
				// The data object is read again from the raw result rather than from jsonIsTrue;
				// if data is missing, the rows and flags stay unchanged.
				JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
				if (jsonData != null) {
					isFree = jsonData.getIntValue("isFree");
					nodeCount = jsonData.getIntValue("nodeCount");
					isOpen = jsonData.getIntValue("isOpen");
					JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							// Each JSON row becomes one DelayEntity appended to datas.
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							DelayEntity bean = new DelayEntity();
							bean.id = jsonObj.getIntValue("id");
							bean.typeName = jsonObj.getString("typeName");
							bean.beginDate = jsonObj.getString("beginDate");
							bean.day = jsonObj.getIntValue("day");
							bean.status = jsonObj.getIntValue("status");
							bean.statusStr = jsonObj.getString("statusStr");
							bean.statusfontcolor = jsonObj.getString("fontColor");
							bean.statusbackcolor = jsonObj.getString("backGroundColor");
							bean.isShowesign = jsonObj.getIntValue("isShowesign");
							bean.esignStatus = jsonObj.getIntValue("esignStatus");
							bean.esignStatusStr = jsonObj.getString("esignStatusStr");
							datas.add(bean);
						}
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
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}
	
	/**
	 * 点击延期中某条信息时
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		Intent intent = new Intent(getActivity(), DelayDeclarationActivity.class);
		intent.putExtra("isFree", isFree);
		intent.putExtra("projectId", id);
		intent.putExtra("id", datas.get(position).id);
		// With CLEAR_TOP, if DelayDeclarationActivity is already in the task, the activities above
		// it are closed and that instance receives this intent instead of a new one being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 广播刷新界面
	 */
	class MyAcceptanceBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any project_delay broadcast reloads, whatever its extras; the list is emptied first
			// so the reply replaces it.
			datas.clear();
			mAdapter.notifyDataSetChanged();
			setLoadingDiaLog(true);
			// DelayFragment.this is needed because a plain this here would be the receiver, not
			// the fragment that handles the callbacks.
			_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaylist&projectId="+id,357,DelayFragment.this);
		}
	}
	
	/**
	 * Only the project id is stored; onCreate reads it back under "id".
	 */
	public static DelayFragment newInstance(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		DelayFragment fragment = new DelayFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
