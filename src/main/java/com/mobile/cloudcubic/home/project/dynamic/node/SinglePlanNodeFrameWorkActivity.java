/*
 * Shows the node tree of one plan's progress schedule. onCreate reads projectId and cspId from the
 * launching intent and requests every node with request code 355, and a pull-down sends the same
 * request again. onSuccess passes code 355 to initDatas, which rebuilds mDatas from the response
 * rows as id, pid and name entries, wraps them in a tree adapter and binds it to mTree. Tapping a
 * node whose parent id is nonzero opens the progress details screen with that node's id.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一计划进度节点进度结构
 *
 */
public class SinglePlanNodeFrameWorkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshScrollView mScrollView; //刷新容器
	private ListViewScroll mTree; // 结构树
	private int projectId; // 项目ID
	private int cspId; // 工程编号Id
	private TreeListViewAdapter mAdapter; // 结构树适配器
	/**
	 * Flat node list that is emptied and refilled on each successful load; each entry holds its
	 * own id and its parent's id.
	 */
	private List<FrameWork> mDatas = new ArrayList<FrameWork>(); // 节点列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		projectId = intent.getIntExtra("projectId", 0);
		cspId = intent.getIntExtra("cspId", 0);
		mTree = (ListViewScroll) findViewById(R.id.framework_view);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH enables pulling both ways, but pulling up only ends the refresh indicator.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);
		ScrollConstants.setListViewEmpty(mTree, SinglePlanNodeFrameWorkActivity.this);
		setLoadingDiaLog(true);
		// Request code 355 routes the response to initDatas in onSuccess; onPullDownToRefresh
		// repeats this URL, so change both together.
		_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode&projectid="
				+ projectId + "&cspId=" + cspId, 355, SinglePlanNodeFrameWorkActivity.this);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Reloads the whole node list; initDatas clears mDatas first, so the new rows replace the
		// old ones instead of being appended.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode&projectid="
				+ projectId + "&cspId=" + cspId, 355, SinglePlanNodeFrameWorkActivity.this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mScrollView.onRefreshComplete();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_single_plan_nodeframework_activity);
	}

	@Override
	protected String setTitleString() {
		return "进度结构";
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
		// The dialog and refresh indicator are closed before the code is checked, so they close
		// for any response.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (code) {
		case 355: // 查询全部节点
			initDatas(result);
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(SinglePlanNodeFrameWorkActivity.this, obj);

	}

	/**
	 * 
	 * 功能: 构建树所需的数据
	 * 
	 * 返回: void
	 */
	private void initDatas(String result) {
		JSONObject jsonobj = Utils.jsonIsTrue(result);
		// Only status 200 rebuilds the tree; any other status shows the server's msg and leaves
		// the current list and adapter as they are.
		if (jsonobj.getIntValue("status") == 200) { // 成功
			mDatas.clear();
			// The data field is itself a JSON string, and its "rows" field is parsed as the node
			// array.
			JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
			if (row != null && row.size() > 0) {
				for (int i = 0; i < row.size(); i++) {
					JSONObject obj = JSON.parseObject(row.get(i).toString());
					if (obj != null) {
						FrameWork entity = new FrameWork();
						entity.setId(obj.getIntValue("id"));
						// getIntValue gives 0 when "pid" is missing, so such a row counts as a
						// root node, which the click handler ignores.
						entity.setpId(obj.getIntValue("pid"));
						MemberInfo entityInfo = new MemberInfo();
						entityInfo.name = obj.getString("name");
						entity.setInfo(entityInfo);
						mDatas.add(entity);
					}
				}
			}

			try {
				// A fresh adapter is built from the full mDatas list on every successful load.
				mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, SinglePlanNodeFrameWorkActivity.this,
						mDatas, 10); // 进度结构树适配器

				mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

					@Override
					public void onClick(Node node, int position) { // 节点的点击事件

						// A pid of 0 marks a top-level node; tapping it does nothing, so only
						// child nodes open the details screen.
						if (node.getpId() != 0) { // 处于非根节点状态
							Intent intent = new Intent();
							intent.setClass(SinglePlanNodeFrameWorkActivity.this,
									SinglePlanOrNodeProgressDetailsActivity.class);
							intent.putExtra("projectId", projectId);
							// The tapped node's own id is sent as cspId, not this screen's cspId;
							// projectId is passed through unchanged.
							intent.putExtra("cspId", node.getId());
							intent.putExtra("type", 1);
							startActivity(intent);
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Binding sits after the try block, so it still runs if building the adapter or
			// setting its listener throws.
			mTree.setAdapter(mAdapter);
		} else {
			DialogBox.alertFins(SinglePlanNodeFrameWorkActivity.this, jsonobj.getString("msg")); // 获取数据失败
		}

	}

}
