/*
 * Shows the paged list of replies under one follow-up. onCreate reads the project id and follow-up
 * id, enables pull-to-refresh in both directions and loads page 1 through the replydetail action
 * with request code 357. Pulling down, or receiving the "FollowUpInfoDetails" EventBus message,
 * reloads page 1; pulling up asks for the next page. onSuccess passes a status-200 response to
 * ListBind, which rebuilds or extends the list shared with the adapter. The screen registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.mobile.cloudcubic.home.project.change;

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
import com.mobile.cloudcubic.home.project.change.adapter.ChangeFollowUpDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 项目变更 -- 跟进 -- 跟进详情
 */
public class ChangeFollowInfoDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;//滚动控件
    /**
     * pageIndex starts at 1 and counts pages sent to the server; trackId comes from the "id" extra
     * and names the follow-up whose replies are listed.
     */
    private int pageIndex = 1, trackId, projectId;//当前页数
    private ListViewScroll gencenter_list;
    private ChangeFollowUpDetailsAdapter adapter;
    /**
     * This is the same list instance the adapter was built with, so ListBind changes it in place
     * and only has to notify the adapter.
     */
    private ArrayList<FollowUpDeatilsItem> mFollowList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        trackId = getIntent().getIntExtra("id", 0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        setTitleContent("跟进详情");
        adapter = new ChangeFollowUpDetailsAdapter(this, mFollowList);
        adapter.setProjectId(projectId, trackId);
        gencenter_list.setAdapter(adapter);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, this);
    }

    /**
     * Called for String events; only "FollowUpInfoDetails", posted by AddFollowUpActivity after a
     * reply, reloads from page 1, and other strings such as "project_Change" are ignored.
     */
    public void onEventMainThread(String message) {
        if (message.equals("FollowUpInfoDetails")) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The page is raised before the request; for example, after page 1 a pull-up asks for page
        // 2, and ListBind then appends its rows without clearing.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull indicator is stopped on every response, including the first load from onCreate.
        mScrollView.onRefreshComplete();
        if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ListBind(result);
            } else {
                // A non-200 status shows the server's message with alertFins instead of binding
                // any rows.
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_rectification_rectificationinfodetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    public void ListBind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            // Page 1 replaces the list, so a pull-down or event reload does not duplicate rows;
            // later pages only append.
            if (pageIndex == 1) {
                mFollowList.clear();
            }
            // "data" is parsed as an object and its "chilRows" as an array; when chilRows is
            // absent the null check skips the loop, but the adapter is still notified.
            JSONArray chilRows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("chilRows"));
            if (chilRows != null) {
                for (int k = 0; k < chilRows.size(); k++) {
                    // Each element is turned back into text and parsed again into an object;
                    // entries that parse to null are skipped.
                    JSONObject chilRowsObj = JSON.parseObject(chilRows.get(k).toString());
                    if (chilRowsObj != null) {
                        FollowUpDeatilsItem entityItem = new FollowUpDeatilsItem();
                        entityItem.id = chilRowsObj.getIntValue("id");
                        // The server's "avatars" key is stored in the item's avatar field.
                        entityItem.avatar = chilRowsObj.getString("avatars");
                        entityItem.userName = chilRowsObj.getString("userName");
                        entityItem.replyUserName = chilRowsObj.getString("replyUserName");
                        entityItem.createTime = chilRowsObj.getString("createTime");
                        entityItem.remark = chilRowsObj.getString("remark");
                        entityItem.imageRows = new ArrayList<>();
                        // Only the "path" of each image entry is kept, as the url of a
                        // FileProjectDynamic.
                        JSONArray imageRows = JSON.parseArray(chilRowsObj.getString("imageRows"));
                        if (imageRows != null) {
                            for (int j = 0; j < imageRows.size(); j++) {
                                JSONObject imageRowsObj = JSON.parseObject(imageRows.get(j).toString());
                                if (imageRowsObj != null) {
                                    FileProjectDynamic entityImg = new FileProjectDynamic();
                                    entityImg.url = imageRowsObj.getString("path");
                                    entityItem.imageRows.add(entityImg);
                                }
                            }
                        }
                        // Nested replies are not read from the response, so every item gets an
                        // empty replyRows list.
                        entityItem.replyRows = new ArrayList<>();
                        mFollowList.add(entityItem);
                    }
                }
            }
            // The shared list is already updated, so this single notify redraws all rows that were
            // added or cleared.
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling onEventMainThread on this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
