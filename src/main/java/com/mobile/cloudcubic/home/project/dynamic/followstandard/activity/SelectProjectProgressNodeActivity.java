/*
 * Shows a paged, searchable list of construction progress nodes for one project and passes the
 * node the user finally picks back to the caller. onCreate reads projectId and parendId from the
 * intent, wires pull-to-refresh and search to getData, and loads page 1. getData posts a request
 * tagged 355; onSuccess or onFailure stop the spinner and refresh indicator, and on success Bind
 * rebuilds the shared lists that SelectProgressNodeAdapter renders. pageIndex and keyWord are the
 * paging and filter state every request reads, so they must be set before getData is called. A
 * selection result arriving in onActivityResult is forwarded with setResult and closes the screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.SelectProgressNodeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择节点
 */
public class SelectProjectProgressNodeActivity extends BaseActivity {
    /**
     * projectId and parendId come from the launching intent, default to 0 when absent, and are
     * sent unchanged with every request.
     */
    private int projectId, parendId;
    private PullToRefreshScrollView mScrollView;//刷新
    private RecyclerViewRelease mListView;
    /**
     * Owned by this activity and shared by reference with mAdapter, so Bind changes it in place
     * and then notifies the adapter instead of handing over a new list.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();
    private SelectProgressNodeAdapter mAdapter;
    private ImageView nocontentImg;
    /**
     * 1-based page number; pull-up increments it before the request, and onFailure rolls it back.
     */
    private int pageIndex = 1;
    /**
     * Search filter sent as the keyword parameter; empty until a search is run.
     */
    private String keyWord = "";
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // 获取intent
        projectId = getIntent().getIntExtra("projectId", 0);
        parendId = getIntent().getIntExtra("parendId", 0);
        //搜索--------------------------------------------------------------------
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索节点名称");
        searchView.setHintImage(R.drawable.serach3);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH turns on pull-down (reload) and pull-up (next page) on the same scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);


        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down empties the search box and restarts at page 1; the keyWord field is
                // not changed here, so the request still carries the last searched keyword.
                searchView.setClear();
                pageIndex = 1;
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // The search view may hand over text with a "&keyword=" prefix, which is stripped
                // so only the raw term is sent; resetting to page 1 makes Bind replace the list
                // rather than append to it.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        mListView = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);

        // Nested scrolling is off so the outer pull-to-refresh scroll view handles scrolling and
        // the pull gestures.
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mListView.setItemTouchHelper();

        // projectId goes to the adapter as well as to the request.
        mAdapter = new SelectProgressNodeAdapter(this, lists, projectId);
        mListView.setAdapter(mAdapter);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
        // First load: page 1 with an empty keyword.
        this.getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // 355 is the code onSuccess and onFailure use to recognise this call; the page size comes
        // from Config.pageSize.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionSchedule/GetConstructionSchedule", pageIndex, Config.pageSize, 355, mapParameter(put("keyword", keyWord), put("projectId", projectId), put("parendId", parendId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout set here must contain every view that onCreate looks up by id.
        setContentView(R.layout.home_project_dynamic_add_flollows_select_progress_node_activity);

    }

    @Override
    protected String setTitleString() {
        return "选择施工节点";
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
        switch (code) {
            case 355:
                Bind(result);
                break;


        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the increment from a failed pull-up so the next pull-up asks for the same page
        // again: if page 3 fails, pageIndex drops back to 2 and the next pull-up requests 3 again.
        // Page 1 is never lowered.
        if (code == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, obj);
    }

    /**
     * 解析json
     *
     * @param json
     */
    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) {
                lists.clear();
            }

            // Rows are nested under data.rows in the response.
            JSONArray rowsData = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            // When rows is missing, the list, the adapter and the empty-state views are all left
            // as they were.
            if (rowsData != null) {
                for (int i = 0; i < rowsData.size(); i++) {
                    JSONObject rowJson = rowsData.getJSONObject(i);

                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = rowJson.getIntValue("id");
                    bean.status = rowJson.getIntValue("status");
                    bean.otherStatus = rowJson.getIntValue("otherStatus");
                    bean.name = rowJson.getString("name");
                    bean.exception = rowJson.getString("exception");
                    bean.exceptionColor = rowJson.getString("exceptionColor");
                    bean.chilCount = rowJson.getIntValue("chilCount");
                    // Every parent node starts expanded.
                    bean.isExpanded = true;

                    List<ChildNode> chilrows = new ArrayList<>();
                    JSONArray childArr = rowJson.getJSONArray("chilRows");
                    // A missing chilRows array gives the node an empty child list rather than
                    // null.
                    if (childArr != null) {
                        for (int j = 0; j < childArr.size(); j++) {
                            ChildNode node = new ChildNode();
                            JSONObject nodeJSON = childArr.getJSONObject(j);
                            node.id = nodeJSON.getIntValue("id");
                            node.name = nodeJSON.getString("name");
                            node.exception = nodeJSON.getString("exception");
                            node.exceptionColor = nodeJSON.getString("exceptionColor");
                            node.status = nodeJSON.getIntValue("status");
                            node.otherStatus = nodeJSON.getIntValue("otherStatus");
                            node.chilCount = nodeJSON.getIntValue("chilCount");
                            chilrows.add(node);
                        }
                    }

                    bean.chilRows = chilrows;
                    lists.add(bean);
                }
                mAdapter.notifyDataSetChanged();

                // With no rows at all, for example a search that matches nothing on page 1, the
                // placeholder image replaces the list.
                if (lists.size() == 0) {
                    nocontentImg.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    nocontentImg.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }


            }
        } else {
            // Any status other than 200 shows the server's msg in a dialog and leaves the list
            // untouched.
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When the screen started with request 361 reports 293, the chosen node's isNodeStart,
            // cspId and nodeName are copied to a new intent and returned to this screen's caller
            // with the same 293 code; missing int extras become 0. Other codes are ignored and the
            // screen stays open.
            case 361:
                if (resultCode == 293) {
                    Intent intent = new Intent();
                    intent.putExtra("isNodeStart", data.getIntExtra("isNodeStart", 0));
                    intent.putExtra("cspId", data.getIntExtra("cspId", 0));
                    intent.putExtra("nodeName", data.getStringExtra("nodeName"));
                    setResult(293, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
