/*
 * Shows every record of one item by loading the same detail the item's screen loads and keeping
 * only one group from it. getData is the only loader, called from onCreate, pull-down and the
 * EventBus event. onSuccess rebuilds mFollowList each time, turning rows into FollowUpDeatilsItem
 * through records and each image list through files. The adapter receives the list and the item id
 * once and is only notified afterwards, so the list must be refilled in place, never replaced. The
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressFollowUpAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDetails;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进记录: every follow-up (or, for type 2, every acceptance) record of one design progress item
 * with all its replies; the item's detail screen shows only the first three with two replies each.
 * <p>
 * Extras: "id" (int, the design progress item, cspId), "type" (int: 2 acceptance, otherwise
 * follow-up) and, when known, "projectId". Loads the item's detail as ProgressDetailsActivity does:
 * GET /mobileHandle/designphase/designSchemeHandle.ashx?action=detailv1&amp;isFormFile=1&amp;id=ID
 * &amp;projectid=P, and shows data.markRows (markTotalCount) or data.acceptanceRows
 * (acceptanceCount), each with its imageRows and its replies chilMarkRows. "回复" on a record opens
 * the reply screen; the "ProgressTranslateFollowUp" event (posted after a reply) and pull down
 * reload.
 */
public class ProgressTranslateFollowUpActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;
    private ProgressFollowUpAdapter adapter;
    /**
     * Holds at most one group: the follow-ups or the acceptances, never both.
     */
    private final ArrayList<FollowUpDetails> mFollowList = new ArrayList<>();
    private int id, type, projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        // The title follows type here, while setTitleString always returns the follow-up title.
        // For type 2, this call is what shows 验收记录.
        setTitleContent(type == 2 ? "验收记录" : "跟进记录");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(list, this);
        // The item id goes to the adapter with the list. The list object itself is kept for the
        // screen's lifetime.
        adapter = new ProgressFollowUpAdapter(this, mFollowList, id);
        adapter.setShowMore(false);
        list.setAdapter(adapter);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // projectId is 0 when the extra was not given, and it is still sent.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=detailv1&isFormFile=1&id=" + id
                + "&projectid=" + projectId, 355, this);
    }

    public void onEventMainThread(String tag) {
        if ("ProgressTranslateFollowUp".equals(tag)) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no reload event reaches the screen while it
        // is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pull-up only ends the gesture.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only the detail request is sent from here, so any other code just ends the loading
        // states.
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Cleared before parsing, so a successful answer without data shows an empty list rather
        // than the previous records.
        mFollowList.clear();
        if (data != null) {
            FollowUpDetails group = new FollowUpDetails();
            // Any type other than 2 is shown as follow-ups, but the group keeps its own type
            // value.
            if (type == 2) {
                group.type = 2;
                group.typeStr = "验收";
                group.count = data.getIntValue("acceptanceCount");
                group.chilRows = records(JSON.parseArray(data.getString("acceptanceRows")));
            } else {
                group.type = type;
                group.typeStr = "跟进";
                group.count = data.getIntValue("markTotalCount");
                group.chilRows = records(JSON.parseArray(data.getString("markRows")));
            }
            // When the server gives no total, the count falls back to the rows received. Example:
            // markTotalCount missing or 0 with five markRows gives a count of 5.
            if (group.count == 0) {
                group.count = group.chilRows.size();
            }
            // An empty group is not added, so the list stays empty instead of showing a header
            // with no records.
            if (!group.chilRows.isEmpty()) {
                mFollowList.add(group);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private List<FollowUpDeatilsItem> records(JSONArray rows) {
        List<FollowUpDeatilsItem> items = new ArrayList<>();
        if (rows == null) {
            return items;
        }
        for (int k = 0; k < rows.size(); k++) {
            JSONObject row = rows.getJSONObject(k);
            if (row == null) {
                continue;
            }
            FollowUpDeatilsItem item = new FollowUpDeatilsItem();
            item.id = row.getIntValue("id");
            // The JSON keys differ from the field names here: avatars feeds avatar, status feeds
            // state, statusStr feeds stateStr and mark feeds remark.
            item.avatar = row.getString("avatars");
            item.userName = row.getString("userName");
            item.state = row.getIntValue("status");
            item.stateStr = row.getString("statusStr");
            item.createTime = row.getString("createTime");
            item.remark = row.getString("mark");
            // replyCount comes from the server field, not from how many chilMarkRows entries are
            // parsed below.
            item.replyCount = row.getIntValue("replyCount");
            item.imageRows = files(JSON.parseArray(row.getString("imageRows")));
            JSONArray replies = JSON.parseArray(row.getString("chilMarkRows"));
            if (replies != null) {
                for (int j = 0; j < replies.size(); j++) {
                    JSONObject replyObj = replies.getJSONObject(j);
                    // Null replies are skipped, so replyRows holds only parsed entries.
                    if (replyObj == null) {
                        continue;
                    }
                    FollowUpDeatilsReplyItem reply = new FollowUpDeatilsReplyItem();
                    reply.replyId = replyObj.getIntValue("id");
                    reply.userName = replyObj.getString("userName");
                    // A missing replyUserName becomes an empty string rather than null.
                    reply.replyUserName = replyObj.getString("replyUserName") == null ? "" : replyObj.getString("replyUserName");
                    reply.remark = replyObj.getString("mark");
                    reply.imageRows = files(JSON.parseArray(replyObj.getString("imageRows")));
                    item.replyRows.add(reply);
                }
            }
            items.add(item);
        }
        return items;
    }

    private List<FileProjectDynamic> files(JSONArray rows) {
        List<FileProjectDynamic> files = new ArrayList<>();
        if (rows != null) {
            for (int t = 0; t < rows.size(); t++) {
                JSONObject obj = rows.getJSONObject(t);
                if (obj != null) {
                    FileProjectDynamic file = new FileProjectDynamic();
                    file.id = obj.getIntValue("id");
                    // Any non-empty isVR value marks the file as panoramic and is also kept as
                    // panoramaStr. Null or "" gives 0.
                    file.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                    file.panoramaStr = obj.getString("isVR");
                    // The same title fills both shareTitle and fileName.
                    file.shareTitle = obj.getString("title");
                    file.url = obj.getString("path");
                    file.fileName = obj.getString("title");
                    files.add(file);
                }
            }
        }
        return files;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "跟进记录";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * The title bar's operation has no action on this screen.
     */
    @Override
    protected void onIntentClick(View view) {
    }
}
