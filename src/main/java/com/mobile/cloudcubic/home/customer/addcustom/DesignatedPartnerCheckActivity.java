/*
 * Loads the cooperating companies for the project id passed in the intent and shows them as a
 * tree, where a tap hands the chosen company back to the caller. onCreate builds the request URL
 * once and fires a GET straight away, and a pull-down repeats that same GET. The response arrives
 * in onSuccess, which rebuilds mDatas from flat id/parentId rows and installs a new tree adapter.
 * A node click returns its id and name with result code 293 and closes the screen.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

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

public class DesignatedPartnerCheckActivity extends BaseActivity {
	private ListViewScroll mTree;
	private List<FrameWork> mDatas = new ArrayList<FrameWork>();
	private TreeListViewAdapter mAdapter;
	private PullToRefreshScrollView mScrollView;
	private int id;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// id falls back to 0 when the caller omits the extra, and the URL is fixed here, so every
		// reload asks for the same project.
		id = getIntent().getIntExtra("id", 0);
		url = "/mobileHandle/client/myclientdetail.ashx?action=loadcooperationcompany&projectid=" + id;
		mTree = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode BOTH enables pulling both ways, but pull-up has no paging and only closes its
		// spinner.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(mTree, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, 355, DesignatedPartnerCheckActivity.this);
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
		return "指定合作公司";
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
		// The refresh spinner is closed on success and on failure alike, so a pull never leaves it
		// showing.
		mScrollView.onRefreshComplete();
		if (code == 355) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Clearing first makes a pull-down reload replace the rows rather than append to
				// them.
				mDatas.clear();
				// "data" is an object whose branchOfficeList array holds flat rows; for example, a
				// row {id:5, parentId:2, name:"A"} becomes a FrameWork with id 5, pId 2 and a
				// MemberInfo named "A".
				JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("branchOfficeList"));
				if (row != null && row.size() > 0) {
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						if (obj != null) {
							FrameWork entity = new FrameWork();
							entity.setId(obj.getIntValue("id"));
							entity.setpId(obj.getIntValue("parentId"));
							MemberInfo entityInfo = new MemberInfo();
							entityInfo.name = obj.getString("name");
							entity.setInfo(entityInfo);
							mDatas.add(entity);
						}
					}
				}
				try {
					// A fresh adapter is built over mDatas on every successful load; if
					// construction throws, the exception is printed and the next line sets
					// whatever mAdapter already held.
					mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							Intent intt = new Intent();
							intt.putExtra("id", node.getId());
							// The node name is the MemberInfo set on each entity.
							intt.putExtra("name", node.getName().name);
							// The caller reads the "id" and "name" extras under result code 293,
							// and the screen closes at once.
							setResult(293, intt);
							finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTree.setAdapter(mAdapter);
			} else {
				// On a non-200 status the server's msg is shown and the previous list stays on
				// screen.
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
}
