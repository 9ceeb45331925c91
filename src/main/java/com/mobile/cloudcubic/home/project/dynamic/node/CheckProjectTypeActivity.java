/*
 * Shows the project's schedule type categories as a tree and returns the tapped category to the
 * screen that started this one. One GET with code 355 loads flat rows, each with an id and a
 * parentId, into FrameWork items. SinglePlanNodeSimpleTreeAdapter arranges those items as a tree
 * in mTree. A node click sets result code 293 with the node's id and name and finishes. Pull-down
 * repeats the same request.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class CheckProjectTypeActivity extends BaseActivity {

	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mTree;
    private int id;
	private List<FrameWork> mDatas=new ArrayList<>();
	private TreeListViewAdapter mAdapter;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The "id" extra is the project id; the URL is built once here, so every later refresh
		// uses the same project.
		id=getIntent().getIntExtra("id", 0);
		url="/mobileHandle/myproject/newconstructionschedule.ashx?action=getconstructionscheduletype&projectId="+id;
		mTree = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(mTree, this);
		// Only pull-down reloads; pull-up merely ends the refresh animation.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, 355, CheckProjectTypeActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
			
		});
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_myhander_main);
	}

	@Override
	protected String setTitleString() {
		return "选择项目类别";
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
		mScrollView.onRefreshComplete();
		// Only code 355 is handled; on a non-200 status the server message is shown and the old
		// tree stays.
		if (code == 355) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// mDatas is cleared before parsing, so a reload replaces the categories instead of
				// appending to them.
				mDatas.clear();
				JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
				if (row != null && row.size() > 0) {
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						if (obj != null) {
							FrameWork entity=new FrameWork();
							entity.setId(obj.getIntValue("id"));
							// parentId is what links each category under its parent when the
							// adapter builds the tree.
							entity.setpId(obj.getIntValue("parentId"));
							MemberInfo entityInfo=new MemberInfo();
							entityInfo.name=obj.getString("name");
							entity.setInfo(entityInfo);
							mDatas.add(entity);
						}
					}
				}
				// If building the adapter throws, the trace is printed, and mAdapter keeps its
				// previous value, null on the first load, which is then set on the list.
				try {
					mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, CheckProjectTypeActivity.this, mDatas,10);
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {// 点击事件
							Intent intt=new Intent();
							intt.putExtra("id",node.getId());
							intt.putExtra("name",node.getName().name);
							// The caller recognises this pick by result code 293 and reads the
							// "id" and "name" extras.
							setResult(293,intt);
							finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTree.setAdapter(mAdapter);
			} else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// Clears the loading UI before Config reports the failed request.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}
}
