/*
 * Lists projects page by page, with keyword search, and returns the tapped project to the caller.
 * isSign picks one of five list endpoints in onCreate. The first page is fetched by GET. Pull-down
 * clears the search and reloads page 1, pull-up fetches the next page, and a search posts the
 * keyword starting again from page 1. Every response returns to onSuccess under code 355, which
 * clears the two parallel lists when pageIndex is 1 and otherwise appends. A tap returns the
 * project's id and name as result 5414.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择项目（审批流程）
 */
public class ChoseProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String url;
    /**
     * Parallel to checklist: index i in both lists is the same project row.
     */
    private List<Integer> checkId;
    private List<String> checklist;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * Shared by every request path. onSuccess reads it to choose between replacing and appending,
     * so it must be set before each request is sent.
     */
    private int pageIndex=1;//页码;
    private SearchView searchView;
    private String fromId;
    private int isSign;
    /**
     * Empty means no search is active. Any other value makes pull-up paging post this keyword.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        checkId = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        fromId= getIntent().getStringExtra("fromId");
        isSign =getIntent().getIntExtra("isSign",0);
        // isSign 1 uses the sign-in project list. Values 2, 3 and 4 use the same applyAccept list
        // with isAll 1, 2 and 3. Any other value lists the workflow's projects for fromId.
        if(isSign==1){
            url = "/mobileHandle/myproject/mysigninadd.ashx?action=myprojectlist";
        }else if (isSign == 2) {
            url = "/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=1";
        }else if(isSign==3){
            url = "/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=2";
        }else if(isSign==4){
            url = "/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=3";
        }else{
            url = "/mobilehandle/workflow/workflowhandle.ashx?action=projectlist&flowid="+fromId;
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称");
        searchView.setHintImage(R.drawable.serach3);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        ScrollConstants.setListViewEmpty(gencenter_list,this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing both the search box and keyWord makes the refreshed page and every
                // later page unfiltered.
                searchView.setClear();
                keyWord = "";
                // Page 1 makes onSuccess replace the current rows instead of appending to them.
                pageIndex=1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoseProjectActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request and is not rolled back in onFailure.
                // After a search, paging posts the same keyword; otherwise it uses GET.
                pageIndex+=1;
                setLoadingDiaLog(true);
                if (keyWord.length() > 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseProjectActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoseProjectActivity.this);
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                // Resetting to page 1 makes the search results replace the rows already listed.
                pageIndex=1;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                // Any "&keyword=" text is removed from the box's value, so "&keyword=abc" becomes
                // "abc". That result is also kept for later pages.
                keyWord = editcon.replace("&keyword=", "");
                params.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseProjectActivity.this);
            }
        });

        gencenter_list.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择项目";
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

        if(code == 355){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){

                // Page 1 replaces the rows. After pulling up to page 3, for example, that page's
                // rows are added after those from pages 1 and 2.
                if(pageIndex==1){
                    checkId.clear();
                    checklist.clear();
                }
                // This endpoint's list sits under data.rows. The other screens in this package
                // read data.row.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));

                // A missing or empty array adds nothing, and pageIndex keeps its advanced value.
                if(row != null){
                    for(int i=0;i<row.size();i++){
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if(obj != null){
                            checkId.add(obj.getIntValue("id"));
                            checklist.add(obj.getString("projectName"));
                        }
                    }
                }
                // A new adapter is set over the same list after each successful response, so the
                // view rebuilds from the full list.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
            }else{
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoseProjectActivity.this, obj);
    }

    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name_tx);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long idd) {
        // Only the extras reach the caller through setResult. The activity class set on this
        // intent is not started here.
        Intent intent = new Intent(ChoseProjectActivity.this, ApprovalProcessActivity.class);
        intent.putExtra("projectId", checkId.get(position));
        intent.putExtra("projectName", checklist.get(position));
        setResult(5414, intent);
        finish();
    }
}
