/*
 * Lets the user pick an information category from a tree. It fetches the category list with a GET,
 * turns each row into a FrameWork entry carrying its id, parent id and name, and shows them
 * through a tree adapter inside a pull-to-refresh scroll view. Choosing a node returns its id and
 * name to the caller with result code 293 and closes the screen. The first load starts in onCreate
 * and pulling down repeats it; both are answered in onSuccess under tag 355.
 */
package com.mobile.cloudcubic.free.information.news.activity;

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

/**
 * 选择信息分类
 *
 */
public class ChoseInformationTypeActivity extends BaseActivity {

    private PullToRefreshScrollView mScrollView;                //在scrollView中添加 ListView
    private String url;                                         //请求接口
    private ListViewScroll mTree;                               //树状目录显示
    private TreeListViewAdapter mAdapter;                       //树状目录适配器
    /**
     * Flat entry list rebuilt from each reply; each entry carries its id and parent id for the
     * tree adapter.
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();//树状目录实体类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        url = "/newmobilehandle/NewsInfos.ashx?action=categorylistAndroid";

        mTree = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mTree, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, ChoseInformationTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // Initial load, using the same request and tag as pull-down.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, ChoseInformationTypeActivity.this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected String setTitleString() {
        return "选择信息分类";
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
        // The refresh indicator is stopped on every reply, whatever the tag, so a pull-down does
        // not stay spinning.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Cleared first so a pull-down reload replaces the tree instead of appending to
                // it; a null rows array leaves the list empty.
                mDatas.clear();
                JSONObject jsonobject = JSON.parseObject(jsonobj.getString("data"));
                JSONArray row = JSON.parseArray(jsonobject.getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        // Each row is reparsed from its string form, and rows that parse to null
                        // are skipped.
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
                    // A new adapter is built on every reload. If construction throws, the
                    // exception is only printed and mAdapter keeps its earlier value, which is
                    // null on the first load.
                    mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, ChoseInformationTypeActivity.this,
                            mDatas, 10);
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            // The chosen node's id and name are returned under result code 293,
                            // which the caller reads in onActivityResult.
                            Intent intt = new Intent();
                            intt.putExtra("id", node.getId());
                            intt.putExtra("name", node.getName().name);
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
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Failure also stops the pull indicator so the view can be pulled again to retry.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }
}
