/*
 * Shows a paged list of projects for sign-in, loaded from the server under one of three tabs, with
 * pull-to-refresh, keyword search and navigation to a sign-in list. Every fetch goes through
 * pageData or searchPageData with request code 355. The reply comes back through onSuccess, which
 * passes it to beforeacceptanceBind to append rows to projectGen, the list the adapter draws.
 * page_index, generalIndex and projectGen are shared by the refresh, search and tab handlers. Each
 * reset path sets page_index to 1 and clears projectGen before requesting, while paging up only
 * raises page_index so new rows are appended.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.home.listadapter.ProjectGenAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

public class ProjectSignListActivity extends BottomActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TabAdvanced.onTabCick, HttpManagerIn {

    private TabAdvanced tabBtn;
    private ListView gencenter_list;
    private ProjectGenAdapter mProjectter;
    private List<ProjectGen> projectGen;
    private LoadingDialog mDialog;
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;

    private Button forreal;

    private Button mBack;

    /**
     * Request path ending in "tabIndex=", so the selected tab number is appended directly after
     * it.
     */
    private String url;
    /**
     * 1-based page number sent as pageindex; pull-down, search and every tab switch reset it to 1,
     * and each pull-up raises it by 1.
     */
    private int page_index = 1;
    /**
     * Tab captions read from the launch bundle and handed to tabBtn.setContent.
     */
    private String left, center, right;
    private final int page_size = 20;
    /**
     * Selected tab: 0 left, 1 center, 2 right; sent as the tabIndex value.
     */
    private int generalIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_project_signlist_main);
        SysApplication.getInstance().addActivity(this);
        // The launching Intent must carry a "data" bundle; getBundleExtra returns null without it,
        // and the getString calls below would then throw.
        Bundle data = getIntent().getBundleExtra("data");
        left = data.getString("left");
        center = data.getString("center");
        right = data.getString("right");

        mDialog = new LoadingDialog(ProjectSignListActivity.this, R.style.LodingDialogStyle);
        searchView = (SearchView) findViewById(R.id.search_view);
        tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, ProjectSignListActivity.this);

        tabBtn.setContent(left, center, right);
        // The same list object is handed to the adapter, so the code clears and fills it in place
        // and then calls notifyDataSetChanged instead of replacing it.
        projectGen = new ArrayList<ProjectGen>();
        mProjectter = new ProjectGenAdapter(ProjectSignListActivity.this, projectGen,
                R.layout.home_all_modularlist_item1);
        gencenter_list.setAdapter(mProjectter);

        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("请输入要搜索的关键字");
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=singinprojectlist&tabIndex=";

        // First load is tab 0, page 1, giving ...&tabIndex=0&pageSize=20&pageindex=1.
        pageData(url, generalIndex, page_size, page_index);

        forreal = (Button) findViewById(R.id.forreal);
        mBack = (Button) findViewById(R.id.mback_btn);

        forreal.setOnClickListener(this);

        mBack.setOnClickListener(this);

        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down goes back to page 1, empties the search box and the list, then reloads
                // the current tab with no keyword.
                page_index = 1;
                searchView.setClear();
                listClear();
                initData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page of the current tab; the reply's rows are appended
                // after those already shown.
                page_index = page_index + 1;
                initData();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {

            public void startSearch(String editcon) {
                // The list is cleared and the search starts over at page 1.
                page_index = 1;
                listClear();
                // The keyword text is appended as it is to the end of the query string, right
                // after the pageindex value.
                searchPageData(url, generalIndex, page_size, page_index, editcon);
            }
        });

        tabBtn.setOnTabClick(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the refresh indicator are both stopped before dispatch, so they
        // end even when the reply carries an error status.
        mDialog.dismiss();

        mScrollView.onRefreshComplete();
        switch (code) {
            // Code 355 is used by both pageData and searchPageData, so search replies and plain
            // list replies are bound the same way.
            case 355:
                beforeacceptanceBind(result);
                break;
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        // The list keeps whatever rows it already held; Config.setRequestFailure reports the
        // error.
        Config.setRequestFailure(ProjectSignListActivity.this, obj);

    }

    private void listClear() {
        projectGen.clear();
    }

    /**
     * Re-requests the current tab and page without any search keyword.
     */
    private void initData() {
        pageData(url, generalIndex, page_size, page_index);
    }

    /**
     * Builds the GET query from url, tab, page size and page; for tab 1, page 2 this yields
     * ...tabIndex=1&pageSize=20&pageindex=2.
     */
    private void pageData(String url, int indexnum, int page_size, int page_index) {
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET(
                url + indexnum + "&pageSize=" + page_size + "&pageindex=" + page_index,
                355, ProjectSignListActivity.this);
    }

    /**
     * On status 200 it stores totalCount in Utils.TOTALCOUNT, turns each non-null row into a
     * ProjectGen appended to projectGen, then redraws; any other status shows msg in an alert. It
     * never clears the list itself, so callers that start over must call listClear first.
     */
    private void beforeacceptanceBind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject josndata = JSON.parseObject(jsonobj.getString("data"));
            Utils.TOTALCOUNT = josndata.getIntValue("totalCount");
            JSONArray rows = josndata.getJSONArray("rows");
            if (rows != null) {
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            int projectId = obj.getIntValue("projectId");
                            String projectname = obj.getString("projectname");
                            String propertyName = obj.getString("propertyName");
                            String floorCode = obj.getString("floorCode");
                            String roomCode = obj.getString("roomCode");
                            String summation = obj.getString("summation");
                            String expend = obj.getString("expend");
                            String imgPath = obj.getString("imgPath");
                            String projectType = obj.getString("projectType");
                            String designname = obj.getString("designname");
                            String clientname = obj.getString("clientname");
                            String contactMobile = obj.getString("contactMobile");
                            String projectaddress = obj.getString("projectaddress");
                            int iscloud = obj.getIntValue("iscloud");
                            String companyname = obj.getString("companyname");
                            ProjectGen entity = new ProjectGen(projectId, projectname, propertyName,
                                    floorCode, roomCode, summation, expend, imgPath, projectType, designname,
                                    clientname, contactMobile, projectaddress, iscloud, companyname);
                            projectGen.add(entity);
                        }
                    }
                }
            }
            // Runs even when rows is missing or empty, so a list cleared beforehand is redrawn as
            // empty.
            mProjectter.notifyDataSetChanged();
        } else {
            DialogBox.alert(ProjectSignListActivity.this, jsonobj.getString("msg"));
        }
    }

    /**
     * The three tab handlers differ only in the tab index they select; each restarts at page 1
     * with an empty list and sends no keyword.
     */
    public void tabLeft() {
        generalIndex = 0;
        page_index = 1;
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    public void tabCenter() {
        generalIndex = 1;
        page_index = 1;
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    public void tabRight() {
        generalIndex = 2;
        page_index = 1;
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查看真实签到列表
            case R.id.forreal:
                // Removes any SignListActivity already tracked by SysApplication before opening a
                // new one, then removes this screen as well. It passes id 0 and num 2, where an
                // item tap passes the project id and 1.
                SysApplication.getInstance().removeActivity(SignListActivity.class);
                Intent intt = new Intent(ProjectSignListActivity.this, SignListActivity.class);
                Bundle data = new Bundle();
                data.putString("title", "签到列表");
                data.putInt("id", 0);
                data.putInt("num", 2);

                intt.putExtra("data", data);
                startActivity(intt);
                // Passing zero for both animation resources switches screens with no transition.
                overridePendingTransition(0, 0);
                SysApplication.getInstance().removeActivity(ProjectSignListActivity.class);
                break;

            case R.id.mback_btn:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Same request as pageData, with editcon appended after the pageindex value.
     */
    private void searchPageData(String url, int indexnum, int page_size, int page_index, String editcon) {

        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET(
                url + indexnum + "&pageSize=" + page_size + "&pageindex=" + page_index + editcon,
                355, ProjectSignListActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes projectGen directly; this matches the rows on screen because the
        // adapter shows that same list.
        ProjectGen pro = projectGen.get(position);
        // 缓存项目名称
        Config.setCameraProjectAddress(ProjectSignListActivity.this, pro.getProjectname());
        Intent intt = new Intent(ProjectSignListActivity.this, SignListActivity.class);
        Bundle data = new Bundle();
        data.putString("title", "签到列表");
        // Sends the tapped project's id, with num 1.
        data.putInt("id", pro.getProjectId());
        data.putInt("num", 1);
        intt.putExtra("data", data);
        startActivity(intt);
    }

}
