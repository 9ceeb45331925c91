/*
 * Shows the approval forms a user can start, grouped by type, and opens the right next screen when
 * a form is tapped. onCreate builds the views and tabs, then calls initData, which posts the
 * current tab, page and keyword with request code 355. onSuccess passes the reply to Bind, which
 * fills fineList, the list the adapter shows, and expands every group. Tab switches, pull-down and
 * a search result each reset pageIndex to 1 before reloading, so Bind replaces the list instead of
 * appending. onChildClick picks one of three activities from the tapped form's workflow count and
 * isFrontWork value.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.InitiateApprovalListAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 名称：InitiateApprovalListActivity.java
 * 描述：发起审批
 *
 */
public class InitiateApprovalListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, ExpandableListView.OnChildClickListener,TabLayout.OnTabSelectedListener {

    private PullToRefreshScrollView mScrollView;
    private MyExpandListView member_list;

    /**
     * Shared by reference with mAdapter, so Bind changes this list in place and then calls
     * notifyDataSetChanged. Reassigning it would disconnect the adapter.
     */
    private ArrayList<InitiateApproval> fineList = new ArrayList<>();
    private InitiateApprovalListAdapter mAdapter;
    /**
     * Starts at 0. It is sent as a query parameter, handed to the adapter, and passed to every
     * screen opened from onChildClick.
     */
    private int tabIndex;//0：分公司   1：总部
    /**
     * Permission values read once in onCreate. They only decide whether the tab bar is visible.
     */
    private int isShowFlow;
    private int isBranId;
    /**
     * Search keyword sent as keyWord. Reset to empty on pull-down and on every tab switch, and set
     * only by a search result.
     */
    private String mSearchEdit = "";
    /**
     * Bind clears the list only when this is 1. No code shown here raises it above 1.
     */
    private int pageIndex = 1;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        member_list = (MyExpandListView) findViewById(R.id.gencenter_list);
        member_list.setEmptyText(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on pull-down and pull-up. Both callbacks arrive through the
        // OnRefreshListener2 set on the next line.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        isShowFlow = PermissionUtils.getSignPermission(this,"permission_params_main_isflow");
        isBranId = PermissionUtils.getSignPermission(this,"permission_params_main_branchOfficeInfo");
        EnhanceTabLayout mEnhanceTabLayout = (EnhanceTabLayout)findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        List<EnhanceTab> mTopList = new ArrayList<>();
        mTopList.add(new EnhanceTab(" 分公司 "));
        mTopList.add(new EnhanceTab(" 总部 "));
        mEnhanceTabLayout.addTab(mTopList);
        // The tab bar is shown only when isShowFlow is 0 and isBranId is positive and not
        // 999999999. Otherwise it is hidden and tabIndex stays 0.
        if(isShowFlow == 0 && isBranId > 0 && isBranId != 999999999){
            mEnhanceTabLayout.setVisibility(View.VISIBLE);
        }else{
            mEnhanceTabLayout.setVisibility(View.GONE);
        }
        // The adapter gets the initial tabIndex here. onTabSelected passes later changes through
        // setTabIndex.
        mAdapter = new InitiateApprovalListAdapter(this,fineList,tabIndex);
        member_list.setAdapter(mAdapter);
        initData();
    }

    private void scrollToPosition(){
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down drops any active search and reloads the first page of the current tab.
        mSearchEdit = "";
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only ends the refresh animation; it requests no further page.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Both branches clear the keyword, reset the page and reload. The only difference is the
        // tabIndex they set, which equals the tab position.
        if(tab.getPosition() == 0){
            mSearchEdit = "";
            pageIndex = 1;
            tabIndex = 0;
            // The null check covers a selection callback that arrives before onCreate creates the
            // adapter.
            if(mAdapter != null){
                mAdapter.setTabIndex(tabIndex);
            }
            initData();
        }else{
            mSearchEdit = "";
            pageIndex = 1;
            tabIndex = 1;
            if(mAdapter != null){
                mAdapter.setTabIndex(tabIndex);
            }
            initData();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void initData(){
        // The loading dialog stays up until onSuccess or onFailure closes it.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", mSearchEdit);
        // The numeric parameters are appended to the URL and the keyword goes in the POST body.
        // 355 is the request code that onSuccess checks before calling Bind.
        _Volley().volleyStringRequest_POST("/mobilehandle/workflow/workflowhandle.ashx?action=groupformlist&tabIndex="+tabIndex+"&pageIndex="+(pageIndex)+"&pageSize=" + Config.pageSize, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_initiateapprovallist_activity);
    }

    @Override
    protected String setTitleString() {
        return "发起审批";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // 42*7 (294) is the request code that onActivityResult matches for the search result.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 4), 42*7);//搜索
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and the pull-to-refresh indicator are closed for every reply, whatever its
        // code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(code == 355){
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failures only close the indicators and report through Config. fineList keeps its
        // previous contents.
        Config.setRequestFailure(this, obj);
    }

    /**
     * 解析数据
     * @param json
     */
    public void Bind(String json){
        // Only a status of 200 updates the list. Any other status shows the reply's msg in a
        // dialog and leaves the list as it was.
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if(jsonobj.getIntValue("status")==200){
            // When pageIndex is 1, the old groups are dropped before the new rows are read.
            if(pageIndex == 1){
                fineList.clear();
            }
            JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
            if(jsonData != null){
                JSONArray group = JSON.parseArray(jsonData.getString("rows"));
                if(group!=null&&group.size()>0){
                    for(int i=0;i<group.size();i++){
                        JSONObject groupObj = group.getJSONObject(i);
                        InitiateApproval fineEntity = new InitiateApproval();
                        fineEntity.name = groupObj.getString("typeName");
                        fineEntity.applist = new ArrayList<>();
                        // If this group's typeName matches the name of the last group already in
                        // fineList, its forms are added to that group and no new group is created.
                        // For example, rows Finance, Finance, HR become two groups, and the first
                        // one holds the forms of both Finance rows. Only neighbouring matches
                        // merge, so Finance, HR, Finance stays three groups.
                        if(fineList.size() > 0 && (fineList.get(fineList.size() - 1).name.equals(fineEntity.name))){//合并分组
                            JSONArray groupChlid = JSON.parseArray(groupObj.getString("formRows"));
                            if(groupChlid!=null&&groupChlid.size()>0){
                                for (int k = 0; k < groupChlid.size(); k++) {
                                    JSONObject jsonObj = groupChlid.getJSONObject(k);
                                    InitiateApproval entity = new InitiateApproval();
                                    // Each form row is copied into a child entity with the same
                                    // fields as in the non-merge branch below. A change to one
                                    // copy must be made in the other too.
                                    entity.id = jsonObj.getIntValue("id");
                                    entity.name =  jsonObj.getString("formName");
                                    entity.isFrontWork = jsonObj.getIntValue("isFrontWork");
                                    entity.fromId = jsonObj.getString("workFlowFromId");
                                    entity.workFlowName = jsonObj.getString("workFlowName");
                                    entity.workFlowInfoCount= jsonObj.getIntValue("workFlowInfoCount");
                                    entity.icon = jsonObj.getString("icon");
                                    fineList.get(fineList.size() - 1).applist.add(entity);
                                }
                            }
                            // Skips the new group object, whose forms have already been added to
                            // the existing group.
                            continue;
                        }
                        JSONArray groupChlid = JSON.parseArray(groupObj.getString("formRows"));
                        if(groupChlid!=null&&groupChlid.size()>0){
                            for (int k = 0; k < groupChlid.size(); k++) {
                                JSONObject jsonObj = groupChlid.getJSONObject(k);
                                InitiateApproval entity = new InitiateApproval();
                                entity.id = jsonObj.getIntValue("id");
                                entity.name =  jsonObj.getString("formName");
                                entity.isFrontWork = jsonObj.getIntValue("isFrontWork");
                                entity.fromId = jsonObj.getString("workFlowFromId");
                                entity.workFlowName = jsonObj.getString("workFlowName");
                                entity.workFlowInfoCount= jsonObj.getIntValue("workFlowInfoCount");
                                entity.icon = jsonObj.getString("icon");
                                fineEntity.applist.add(entity);
                            }
                        }
                        // A group is added even when its formRows is missing or empty, and it then
                        // shows no children.
                        fineList.add(fineEntity);
                    }
                }
                // This runs only when data parsed to an object. A 200 reply without data leaves
                // the adapter unnotified, even after the list has been cleared.
                mAdapter.notifyDataSetChanged();
                // Collapsing every group and then expanding every group leaves all groups open
                // after each load, including groups that were open before the list was rebuilt.
                for (int i = 0; i < fineList.size(); i++) {
                    member_list.collapseGroup(i);
                }
                for (int i = 0; i < fineList.size(); i++) {
                    member_list.expandGroup(i);
                }

                if(pageIndex == 1){
                    scrollToPosition();
                }
            }
        }else{
            DialogBox.alert(this,jsonobj.getString("msg"));
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // More than one workflow leads to a process chooser. Otherwise a positive isFrontWork
        // leads to the prerequisite-approval chooser, with isFrontWork passed as frontId.
        // Otherwise the form goes straight to ApprovalProcessActivity.
        if(fineList.get(groupPosition).applist.get(childPosition).workFlowInfoCount>1){//流程超过1个
            Intent intent=new Intent(this,ChoiseProcessActivity.class);
            intent.putExtra("fromId",fineList.get(groupPosition).applist.get(childPosition).fromId);
            intent.putExtra("id",fineList.get(groupPosition).applist.get(childPosition).id);
            intent.putExtra("title", fineList.get(groupPosition).applist.get(childPosition).workFlowName);
            intent.putExtra("type", 1);
            intent.putExtra("tabIndex",tabIndex);
            startActivity(intent );
        }else if(fineList.get(groupPosition).applist.get(childPosition).isFrontWork>0){//前置审批
            Intent intent=new Intent(this,ChoiseFrontApprovalActivity.class);
            intent.putExtra("fromId",fineList.get(groupPosition).applist.get(childPosition).fromId);
            intent.putExtra("id",fineList.get(groupPosition).applist.get(childPosition).id);
            intent.putExtra("frontId",fineList.get(groupPosition).applist.get(childPosition).isFrontWork);
            intent.putExtra("title", fineList.get(groupPosition).applist.get(childPosition).workFlowName);
            intent.putExtra("tabIndex",tabIndex);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, ApprovalProcessActivity.class);
            // Unlike the two branches above, this one puts the entity's id under "fromId" and its
            // fromId under "id".
            intent.putExtra("fromId",fineList.get(groupPosition).applist.get(childPosition).id);
            intent.putExtra("id",fineList.get(groupPosition).applist.get(childPosition).fromId);
            intent.putExtra("title", fineList.get(groupPosition).applist.get(childPosition).workFlowName);
            intent.putExtra("tabIndex", tabIndex);
            startActivity(intent);
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //搜索
        if (requestCode == 42*7 && resultCode == 338 ) {
            pageIndex = 1;
            mSearchEdit = data.getStringExtra("searchStr").replace("&keyword=", "");
            initData();
        }
    }
}
