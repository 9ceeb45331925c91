/*
 * Shows a project's patrol-inspection standard items, loaded page by page, as expandable groups of
 * templates, each with its recorded items and pictures. onCreate takes projectId, id and the title
 * from the intent. initViews then wires pull-to-refresh, where pulling down returns to page 1 and
 * pulling up asks for the next page. It also sets up a RecyclerView that cannot scroll by itself,
 * so the outer PullToRefreshScrollView does all scrolling. Replies tagged 732 are parsed in
 * onSuccess into followDetailList, which the adapter shares. A row whose id equals the last stored
 * group's id is merged into that group instead of being added, so a group that spans two pages
 * stays one entry.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter.PatrolInspectionStandardDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.PatrolInspectionStandardGroupDetails;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

public class PatrolInspectionStandardDetailsActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView;
    /**
     * The same list instance is given to the adapter; page 1 clears it, and later pages append to
     * it or merge into its last group.
     */
    private List<PatrolInspectionStandardGroupDetails> followDetailList = new ArrayList<>();
    private PatrolInspectionStandardDetailsAdapter addFollowAdapter;

    /**
     * id is sent to the server as ID; pageIndex starts at 1 and is reset on pull-down.
     */
    private int pageIndex = 1, projectId, id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_patrol_standard_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);

        setTitleContent(getIntent().getStringExtra("title"));
        initViews();
    }

    private void initViews() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Asks for the next page; its rows are added to earlier ones because onSuccess
                // only clears on page 1.
                pageIndex++;
                getData();
            }
        });
        RecyclerView recyv = (RecyclerView) findViewById(R.id.recyv);
        addFollowAdapter = new PatrolInspectionStandardDetailsAdapter(this, followDetailList);
        // MyLayoutManager turns off the RecyclerView's own vertical scrolling, so all rows are
        // laid out inside the outer scroll view.
        recyv.setLayoutManager(new MyLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyv.setAdapter(addFollowAdapter);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Page number and Config.pageSize go with the POST; tag 732 routes the reply in onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionAccept/GetItemList?projectId=" + projectId + "&ID=" + id, pageIndex, Config.pageSize, 732, mapParameter(), this);
    }

    @Override
    protected String setTitleString() {
        // Left empty because the title comes from the intent through setTitleContent in onCreate.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A non-200 status shows msg through alertFins, whatever the request tag.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else if (status == 732) {
            // Page 1 replaces the list; later pages keep earlier groups so the merge check below
            // can see the last one.
            if (pageIndex == 1)
                followDetailList.clear();
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            if (jsonArray != null)
                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    // Each row becomes a group, expanded by default, whose templates go into
                    // mList.
                    PatrolInspectionStandardGroupDetails entity = new PatrolInspectionStandardGroupDetails();
                    entity.id = j1.getIntValue("id");
                    entity.title = j1.getString("name");
                    entity.isExpanded = true;
                    entity.mList = new ArrayList<>();
                    // mergedIndex is the templateRows position of a template whose items were
                    // merged into an existing template, or -1; continuesLast marks a row that
                    // belongs to the last stored group.
                    int mergedIndex = -1;
                    boolean continuesLast = false;

                    // Merge case, for example: page 1 ended with group 5, whose last template is
                    // 9, and page 2 starts with group 5 again.
                    if (followDetailList.size() > 0 && followDetailList.get(followDetailList.size() - 1).id == entity.id) {
                        continuesLast = true;
                        // First pass: walk this row's templates until one matches the last
                        // template of the last stored group.
                        JSONArray chilRows = j1.getJSONArray("templateRows");
                        if (chilRows != null)
                            for (int i = 0; i < chilRows.size(); i++) {
                                JSONObject obj = chilRows.getJSONObject(i);
                                AcceptanceStandardEntity f = new AcceptanceStandardEntity();
                                f.id = obj.getIntValue("id");
                                f.name = obj.getString("name");
                                f.remark = obj.getString("templateRemark");
                                f.lable = obj.getString("stateStr");
                                f.textColor = obj.getString("color");
                                f.backColor = obj.getString("bgcolor");
                                JSONArray imageArray = obj.getJSONArray("imageRows");
                                for (int i1 = 0; i1 < imageArray.size(); i1++) {
                                    JSONObject picObj = imageArray.getJSONObject(i1);
                                    PicsItems item = new PicsItems();
                                    // isPanorama is 1 when isVR holds any text and 0 when it is
                                    // empty or null; path is made a full image URL.
                                    item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                    item.panoramaStr = picObj.getString("isVR");
                                    item.shareTitle = picObj.getString("title");
                                    item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                    item.setTitle(picObj.getString("title"));
                                    f.pics.add(item);
                                }
                                f.mChildList = new ArrayList<>();

                                // Compares against the id of the last template in the last stored
                                // group; in the example, template 9 on page 2 matches.
                                if (followDetailList.get(followDetailList.size() - 1).mList.get(followDetailList.get(followDetailList.size() - 1).mList.size() - 1).id == f.id) {
                                    // The matched template's item rows go into the existing
                                    // template's mChildList, so no second copy of template 9 is
                                    // made.
                                    JSONArray itemRows = obj.getJSONArray("itemRows");
                                    if (itemRows != null)
                                        for (int k = 0; k < itemRows.size(); k++) {
                                            JSONObject childObj = itemRows.getJSONObject(k);
                                            AcceptanceStandardEntity entity1 = new AcceptanceStandardEntity();
                                            entity1.id = childObj.getIntValue("id");
                                            entity1.name = childObj.getString("templateName");
                                            entity1.remark = childObj.getString("templateRemark");
                                            entity1.lable = childObj.getString("stateStr");
                                            entity1.textColor = childObj.getString("color");
                                            entity1.backColor = childObj.getString("bgcolor");
                                            entity1.realName = childObj.getString("userName");
                                            entity1.createTime = childObj.getString("createTime");
                                            // remark first takes templateRemark, then memo
                                            // overwrites it, so the item keeps memo.
                                            entity1.remark = childObj.getString("memo");
                                            entity1.num = childObj.getIntValue("num");
                                            JSONArray imageRows = childObj.getJSONArray("imageRows");
                                            for (int i1 = 0; i1 < imageRows.size(); i1++) {
                                                JSONObject picObj = imageRows.getJSONObject(i1);
                                                PicsItems item = new PicsItems();
                                                item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                                item.panoramaStr = picObj.getString("isVR");
                                                item.shareTitle = picObj.getString("title");
                                                item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                                item.setTitle(picObj.getString("title"));
                                                entity1.pics.add(item);
                                            }
                                            followDetailList.get(followDetailList.size() - 1).mList.get(followDetailList.get(followDetailList.size() - 1).mList.size() - 1).mChildList.add(entity1);
                                        }
                                    // Records which template was merged so the second pass skips
                                    // it; break ends the first pass at the match.
                                    mergedIndex = i;
                                    break;
                                }
                                // Templates before the match collect here, but entity.mList is
                                // cleared below before the second pass.
                                entity.mList.add(f);
                            }
                    }

                    // Every row is then parsed in full. A row that continues the last stored group
                    // adds its other templates to that group instead of a new group entry.
                    entity.mList.clear();
                    JSONArray chilRows = j1.getJSONArray("templateRows");
                    if (chilRows != null)
                        for (int i = 0; i < chilRows.size(); i++) {
                            // Only the merged template is skipped; in the example, with
                            // mergedIndex 0, templates from position 1 on are built normally.
                            if (i == mergedIndex)
                                continue;
                            JSONObject obj = chilRows.getJSONObject(i);
                            AcceptanceStandardEntity f = new AcceptanceStandardEntity();
                            f.id = obj.getIntValue("id");
                            f.name = obj.getString("name");
                            f.remark = obj.getString("templateRemark");
                            f.lable = obj.getString("stateStr");
                            f.textColor = obj.getString("color");
                            f.backColor = obj.getString("bgcolor");
                            JSONArray imageArray = obj.getJSONArray("imageRows");
                            for (int i1 = 0; i1 < imageArray.size(); i1++) {
                                JSONObject picObj = imageArray.getJSONObject(i1);
                                PicsItems item = new PicsItems();
                                item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = picObj.getString("isVR");
                                item.shareTitle = picObj.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                item.setTitle(picObj.getString("title"));
                                f.pics.add(item);
                            }
                            f.mChildList = new ArrayList<>();

                            // Item rows become this template's children, each carrying the user,
                            // the time, memo as remark, num and pictures.
                            JSONArray itemRows = obj.getJSONArray("itemRows");
                            if (itemRows != null)
                                for (int k = 0; k < itemRows.size(); k++) {
                                    JSONObject childObj = itemRows.getJSONObject(k);
                                    AcceptanceStandardEntity entity1 = new AcceptanceStandardEntity();
                                    entity1.id = childObj.getIntValue("id");
                                    entity1.name = childObj.getString("templateName");
                                    entity1.remark = childObj.getString("templateRemark");
                                    entity1.lable = childObj.getString("stateStr");
                                    entity1.textColor = childObj.getString("color");
                                    entity1.backColor = childObj.getString("bgcolor");
                                    entity1.realName = childObj.getString("userName");
                                    entity1.createTime = childObj.getString("createTime");
                                    entity1.remark = childObj.getString("memo");
                                    entity1.num = childObj.getIntValue("num");
                                    JSONArray imageRows = childObj.getJSONArray("imageRows");
                                    for (int i1 = 0; i1 < imageRows.size(); i1++) {
                                        JSONObject picObj = imageRows.getJSONObject(i1);
                                        PicsItems item = new PicsItems();
                                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = picObj.getString("isVR");
                                        item.shareTitle = picObj.getString("title");
                                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                        item.setTitle(picObj.getString("title"));
                                        entity1.pics.add(item);
                                    }
                                    f.mChildList.add(entity1);
                                }
                            entity.mList.add(f);
                        }
                    // For a continuing row, its remaining templates are appended to the last
                    // group's mList, so group 5 gains template 9's new items plus any later
                    // templates; otherwise the row becomes a new group.
                    if (continuesLast)
                        followDetailList.get(followDetailList.size() - 1).mList.addAll(entity.mList);
                    else
                        followDetailList.add(entity);
                }
            // A single refresh after the whole page has been parsed.
            addFollowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object result, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure also closes the dialog and the pull gesture, so the user can pull again.
        Config.setRequestFailure(this, result);
    }

    /**
     * With canScrollVertically false, touch scrolling and pull-to-refresh are left to the outer
     * PullToRefreshScrollView.
     */
    private class MyLayoutManager extends LinearLayoutManager {
        public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            //禁止滑动
            return false;
        }
    }
}
