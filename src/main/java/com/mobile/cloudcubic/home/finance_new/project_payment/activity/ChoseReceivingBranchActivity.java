/*
 * Lets the user pick a receiving branch office from a tree and sends the choice back to the
 * calling screen. getData sends a GET with request code 355, and onSuccess turns the returned flat
 * rows into FrameWork entries that keep each row's id and parentNode. Those entries go into a
 * SinglePlanNodeSimpleTreeAdapter. Tapping a node returns its id and name under result code 293
 * and closes the screen. Pulling down reloads the list. Pulling up only ends the refresh, because
 * there is no paging. The loading dialog opened in getData is closed in both the success and the
 * failure callback.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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

public class ChoseReceivingBranchActivity extends BaseActivity {
    private ListViewScroll mTree;
    private PullToRefreshScrollView mScrollView;
    private List<FrameWork> mDatas = new ArrayList<>();
    private TreeListViewAdapter mAdapter;
    private String url;//请求地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A relative endpoint path, reused by every getData call, including pull-down refreshes.
        url = "/api/CommanManage/GetBranchOfficeDataList";
        mTree = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);

        // Mode.BOTH turns on both pull gestures, so the pull-up handler below must end the refresh
        // itself.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mTree, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();//重新拉取数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Nothing more is loaded on pull-up. Without this call the pull-up indicator would
                // stay visible.
                mScrollView.onRefreshComplete();
            }
        });
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The code 355 must match the case in onSuccess, because responses carrying any other code
        // are ignored there.
        _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // onCreate calls findViewById right after super.onCreate, so it relies on this layout
        // already being set by then.
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected String setTitleString() {
        return "选择收款公司";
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
        // The dialog and the refresh indicator are closed before parsing, so a non-200 status or a
        // parse path that adds no rows still leaves the screen idle.
        mScrollView.onRefreshComplete();
        switch (code) {
            case 355:
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                // On a non-200 status only the server message is shown, and the list already on
                // screen is left as it was.
                if (jsonobj.getIntValue("status") == 200) {
                    // The list is cleared before refilling, so a pull-down refresh replaces the
                    // nodes instead of adding duplicates.
                    mDatas.clear();
                    JSONArray row = JSON.parseArray(jsonobj.getString("data"));
                    if (row != null && row.size() > 0) {
                        JSONObject obj;
                        FrameWork entity;
                        for (int i = 0; i < row.size(); i++) {
                            // Each element is parsed again from its string form, and null results
                            // are skipped. Rows missing id or parentNode get 0 from getIntValue.
                            obj = JSON.parseObject(row.get(i).toString());
                            if (obj != null) {
                                entity = new FrameWork();
                                entity.setId(obj.getIntValue("id"));
                                entity.setpId(obj.getIntValue("parentNode"));
                                MemberInfo entityInfo = new MemberInfo();
                                // Only the display name is stored in MemberInfo, and it is read
                                // back through node.getName().name when a node is tapped.
                                entityInfo.name = obj.getString("name");

                                entity.setInfo(entityInfo);
                                mDatas.add(entity);
                            }
                        }
                    }
                    try {
                        // A new tree adapter is built on every successful load. If building it
                        // throws, mAdapter keeps its earlier value, which is null on the first
                        // load, and that value is still handed to the list below.
                        mAdapter = new SinglePlanNodeSimpleTreeAdapter<>(mTree, this, mDatas, 10);
                        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(Node node, int position) {
                                Intent intt = new Intent();
                                intt.putExtra("id", node.getId());
                                intt.putExtra("name", node.getName().name);
                                // The caller receives an int "id" and a String "name" under result
                                // code 293 and must check for that code.
                                setResult(293, intt);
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
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }
}
