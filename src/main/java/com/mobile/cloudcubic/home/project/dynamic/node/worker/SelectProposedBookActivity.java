/*
 * Lets the user pick one or more proposed books for a project from a single server page and sends
 * the picks back to the caller. onCreate reads projectId and the preselected ids, wires refresh
 * and the list, then calls getData. The reply with request id 355 goes through onSuccess to Bind,
 * which rebuilds mDepartList and ticks the rows found in selectIds. onItemClick flips ticks and
 * keeps selectlist and selectNamelist in step, and onIntentClick joins them into comma lists and
 * finishes with result code 5414.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CheckProgressTemplateAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectProposedBookActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private PullToRefreshScrollView mScrollView;

    /**
     * The adapter keeps this same list object, so it is cleared and refilled in place, and
     * notifyDataSetChanged then shows the new rows.
     */
    private List<TemplateNode> mDepartList = new ArrayList<>();

    private CheckProgressTemplateAdapter mDepartAdapter;
    private ListViewScroll department_list;
    private SearchView searchView;
    private String selectIds;
    /**
     * These are parallel lists: the id at index i in selectlist goes with the name at index i in
     * selectNamelist, and the joined strings in onIntentClick rely on that pairing.
     */
    private List<Integer> selectlist = new ArrayList<Integer>();
    private List<String> selectNamelist = new ArrayList<String>();

    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        // The trailing comma lets Bind test membership with contains("," + id + ",") after putting
        // a comma in front, so the last id matches too. For example, "4,9" becomes "4,9," and
        // item 9 matches ",9," in ",4,9,". A missing extra gives "null,", which matches no id.
        selectIds=getIntent().getStringExtra("selectIds")+",";
        setOperationContent("确定");
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索预算名称");
        // The search box is hidden, so in normal use keyWord stays empty and getData sends an
        // empty name filter.
        searchView.setVisibility(View.GONE);
        searchView.setHintImage(R.drawable.serach3);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads page 1. Bind then replaces the rows and re-derives the ticks
                // from selectIds, so ticks changed on screen are lost.
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing and only ends the refresh animation, so pageIndex never
                // moves past 1 and only the first page of Config.pageSize rows is shown.
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        department_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        getData();
    }

    private int pageIndex = 1;
    private String keyWord = "";//名称

    private void getData() {
        setLoadingDiaLog(true);
        Map<String,String> params=new HashMap<>();
        params.put("name",keyWord);
        // Request id 355 tags the reply for onSuccess; paging uses pageIndex, which stays at 1 on
        // this screen.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=proposelist&projectId="+projectId,pageIndex, Config.pageSize, 355, params,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
              }

    @Override
    protected String setTitleString() {
        return "选择预算";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Confirming needs at least one pick; with none, a toast is shown and the screen stays
        // open.
        if(selectlist.size()==0){
            ToastUtils.showShortToast(this, "请选择预算");
        }else{
            String ids="";
            String nameStr="";
            // Builds the two comma lists in tick order, with no comma before the first item. For
            // ids [4, 9] and names [A, B], the results are "4,9" and "A,B".
            for (int i = 0; i < selectlist.size(); i++) {
                if(TextUtils.isEmpty(ids)){
                    ids+=String.valueOf(selectlist.get(i));
                    nameStr+=selectNamelist.get(i);
                }else{
                    ids+=","+String.valueOf(selectlist.get(i));
                    nameStr+=","+selectNamelist.get(i);
                }
            }
            Intent intent=new Intent();
            intent.putExtra("nodeId",ids);
            intent.putExtra("nodeName",nameStr);
            // The caller gets the ids as nodeId and the names as nodeName under result code 5414.
            setResult(5414,intent);
            finish();
        }
    }



    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (id) {
            case 355:
                Bind(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object object, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, object);
    }

    public void Bind(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            // Every successful reply clears all three lists first, since only one page is ever
            // loaded.
            selectlist.clear();
            selectNamelist.clear();
            mDepartList.clear();
            JSONArray row=JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            if(row!=null){
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj=JSON.parseObject(row.get(i).toString());
                    if(obj!=null){
                        TemplateNode entity=new TemplateNode();
                        entity.id=obj.getIntValue("proposedbookId");
                        entity.name=obj.getString("proposedbookName");
                        // Rows whose proposedbookId is in selectIds start ticked and go into both
                        // selection lists, which is how earlier picks show again when the screen
                        // is reopened.
                        if((","+selectIds).contains(","+obj.getIntValue("proposedbookId")+",")){
                            entity.checkId=1;
                            selectlist.add(entity.id);
                            selectNamelist.add(entity.name);
                        }else{
                            entity.checkId=0;
                        }
                        mDepartList.add(entity);
                    }
                }
            }
            // With no rows the list view is hidden; the adapter is only notified when there are
            // rows to show.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            // Any status other than 200 shows the server's msg text in a dialog and keeps the
            // existing rows and ticks.
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping toggles the row. A ticked item is unticked, and its id and name are removed at
        // the same index from both lists; an unticked item is ticked and appended to both.
        TemplateNode entity=mDepartList.get(position);
        if(entity.checkId==1){
            entity.checkId=0;
            for (int i = 0; i < selectlist.size(); i++) {
                // entity.id is an int, so the Integer from selectlist is unboxed and compared by
                // value.
                if (entity.id ==selectlist.get(i)){
                    selectlist.remove(i);
                    selectNamelist.remove(i);
                    break;
                }
            }
        }else{
            entity.checkId=1;
            selectlist.add(entity.id);
            selectNamelist.add(entity.name);
        }
        mDepartList.set(position,entity);
        mDepartAdapter.notifyDataSetChanged();

    }
}
