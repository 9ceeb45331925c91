/*
 * Pages through a project's reward and fine records and shows them in a list inside a
 * pull-to-refresh scroll view. getData always asks for the current pageIndex: pull-down and the
 * broadcast set it to 1 first, and pull-up raises it. onSuccess clears the list only for page 1,
 * appends the parsed rows and refreshes the adapter, which shares mList with this activity.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards and fines (赏罚) of one kind on a project: one row per record with its type, amount,
 * status, who it concerns, its remark, date and pictures; a row opens the record's details.
 * Extras: projectId, objtype (the kind: 1 company, 2 internal, 4 supplier, 5 worker) and title.
 * Pull-down reloads the first page, pull-up loads the next; the "SiteInspectionFragment" broadcast
 * (sent when a record changes) reloads.
 */
public class RewardAndPunishmentListActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView;
    private RewardAndPunishmentListAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and filled in place and
     * never replaced.
     */
    private List<RewardAndPunishment> mList = new ArrayList<>();
    private int projectId;
    private int objtype;
    /**
     * 1-based page number sent with each request; a reply while it is 1 rebuilds the list.
     */
    private int pageIndex = 1;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        objtype = getIntent().getIntExtra("objtype", 0);
        // The title extra replaces the default 赏罚记录 only when it is not empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(listView, this);
        mAdapter = new RewardAndPunishmentListAdapter(this, mList, projectId);
        listView.setAdapter(mAdapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull directions used by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request, and the reply for that page
                // appends its rows.
                pageIndex++;
                getData();
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A change broadcast restarts from page 1, so the whole list is reloaded without
                // the loading dialog.
                pageIndex = 1;
                getData();
            }
        };
        BRConstants.registerReceiver(this, receiver, new IntentFilter("SiteInspectionFragment"));
        setLoadingDiaLog(true);
        // Only this first load shows the loading dialog; later loads rely on the pull indicator.
        getData();
    }

    private void getData() {
        // pageIndex and Config.pageSize go to the request helper. Tag 357 is the only request on
        // this screen, so onSuccess does not look at the tag.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/projectaccountsdetail.ashx?action=recordlistv1&projectId="
                + projectId + "&objtype=" + objtype, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver set up in onCreate, so no broadcast reaches the closed screen.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_news_rewardandpunishmentlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "赏罚记录";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull indicator is stopped on every reply, including an error.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // On an error status, the rows already shown are left as they were.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // The list is cleared only after a good reply for page 1, so a failed refresh keeps the
        // old rows.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Missing data or rows leave the list cleared (page 1) or unchanged (later pages), and the
        // adapter is still notified.
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                // Null entries in rows are skipped.
                if (obj == null) {
                    continue;
                }
                RewardAndPunishment bean = new RewardAndPunishment();
                bean.id = obj.getIntValue("id");
                bean.type = obj.getIntValue("type");
                bean.typeStr = obj.getString("typeStr");
                bean.money = obj.getString("money");
                bean.name = obj.getString("name");
                bean.remark = obj.getString("remark");
                bean.time = obj.getString("time");
                bean.statusStr = obj.getString("statusStr");
                bean.statusfont = obj.getString("statusfont");
                bean.statusback = obj.getString("statusback");
                JSONArray images = obj.getJSONArray("imageRows");
                if (images != null) {
                    for (int j = 0; j < images.size(); j++) {
                        JSONObject img = images.getJSONObject(j);
                        FileProjectDynamic file = new FileProjectDynamic();
                        // Each image becomes a FileProjectDynamic with the full URL built from its
                        // path; a missing title becomes an empty name.
                        file.url = Utils.getImageFileUrl(img.getString("path"));
                        file.fileName = img.getString("title") == null ? "" : img.getString("title");
                        bean.imageRows.add(file);
                    }
                }
                mList.add(bean);
            }
        }
        // Called even when nothing was added, so a cleared page 1 is drawn as well.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config.setRequestFailure reports the error; the rows already shown are kept.
        Config.setRequestFailure(this, error);
    }
}
