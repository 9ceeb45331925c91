/*
 * Shows one follow-up of a rectification, followed by its replies, in a single list. onCreate
 * reads the ids and the kind, binds FollowUpDetailsAdapter to mFollowList and calls getData. The
 * first load and every pull-down send the same GET with request code 357. onSuccess then clears
 * mFollowList, puts the follow-up at index 0 and appends each reply, building every entry with
 * toItem. No reply listener is set on the adapter, so taps on rows do nothing here.
 */
package com.mobile.cloudcubic.home.project.rectification;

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
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.adapter.FollowUpDetailsAdapter;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 整改 -- 跟进详情: one follow-up of a rectification and its replies.
 * <p>
 * Extras: "id" (the rectification), "trackId" (the follow-up), "type" (its kind). Loads
 * GET /newmobilehandle/ProjectRemould.ashx?action=trackingdetailv1&id=ID&trackid=TRACKID (as the
 * rectification reply dialog does): "sourceData" is the follow-up, shown first, and "replyRow" its
 * replies. Pull down reloads. Nothing is handed back.
 */
public class RectificationInfoDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;
    private FollowUpDetailsAdapter adapter;
    private final ArrayList<FollowUpDeatilsItem> mFollowList = new ArrayList<>();
    /**
     * Both are read as int extras, so a missing extra gives 0, and the request is still sent.
     */
    private int id, trackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        trackId = getIntent().getIntExtra("trackId", 0);
        // type is only passed on to the adapter, which reports it to a listener; none is set on
        // this screen.
        int type = getIntent().getIntExtra("type", 0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(list, this);
        adapter = new FollowUpDetailsAdapter(this, mFollowList, type);
        list.setAdapter(adapter);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is the one onSuccess checks for.
        _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=trackingdetailv1&id=" + id + "&trackid=" + trackId, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code != 357) {
            return;
        }
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // The list is cleared before it is filled, so a refresh replaces the entries instead of
        // appending. When data is null, the list ends up empty.
        mFollowList.clear();
        if (data != null) {
            // When sourceData is null or absent, no header entry is added, and the replies then
            // start at index 0.
            JSONObject source = JSON.parseObject(data.getString("sourceData"));
            if (source != null) {
                mFollowList.add(toItem(source));
            }
            JSONArray replies = JSON.parseArray(data.getString("replyRow"));
            if (replies != null) {
                // The title counts the replies only when replyRow is present; for example, three
                // replies give "跟进详情(3条回复)". Without replyRow, the title stays as it was.
                setTitleContent("跟进详情(" + replies.size() + "条回复)");
                for (int i = 0; i < replies.size(); i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    // Null entries in replyRow are skipped, so the list can hold fewer entries
                    // than the count in the title.
                    if (reply != null) {
                        mFollowList.add(toItem(reply));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps either the follow-up or a reply onto one item, reading the same field names for both.
     * The server's typeStr is stored as stateStr, which the adapter shows as the row's chip.
     * replyRows is left empty.
     */
    private FollowUpDeatilsItem toItem(JSONObject obj) {
        FollowUpDeatilsItem item = new FollowUpDeatilsItem();
        item.id = obj.getIntValue("id");
        item.avatar = obj.getString("avatar");
        item.userName = obj.getString("userName");
        item.replyUserName = obj.getString("replyUserName");
        item.createTime = obj.getString("createTime");
        item.remark = obj.getString("remark");
        item.state = obj.getIntValue("state");
        item.stateStr = obj.getString("typeStr");
        item.replyCount = obj.getIntValue("replyCount");
        // imageRows is parsed from its string form. Each entry's path becomes a full URL, and a
        // missing title becomes an empty file name.
        JSONArray images = JSON.parseArray(obj.getString("imageRows"));
        if (images != null) {
            for (int j = 0; j < images.size(); j++) {
                JSONObject image = images.getJSONObject(j);
                if (image != null) {
                    FileProjectDynamic file = new FileProjectDynamic();
                    file.url = Utils.getImageFileUrl(image.getString("path"));
                    file.fileName = image.getString("title") == null ? "" : image.getString("title");
                    item.imageRows.add(file);
                }
            }
        }
        return item;
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed load resets the loading dialog and the pull state and keeps the current list.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_rectification_infodetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "跟进详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
