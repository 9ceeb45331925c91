/*
 * Shows a paged, searchable list of companies fetched from the server for the current user's
 * mobile number, and passes the chosen company on to InvitingWorkersCodeActivity. Pull-down,
 * pull-up and the search box all send requests tagged 355 to the same url. onSuccess then fills
 * four parallel lists from the reply and rebinds the list adapter. pageIndex and keyWord are
 * shared by these paths: page 1 clears the lists first, and later pages append to them.
 */
package com.mobile.cloudcubic.mine.inviting_workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Acts as its own item click listener, so tapping a row opens the next screen directly.
 */
public class ChoseCompanyNameActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String url;
    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * These four lists run in parallel: index i in each holds one field of the i-th row. They must
     * be added to and cleared together, because a list position indexes checkId and checkCode
     * directly.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checkCode = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private List<String> mlist = new ArrayList<>();
    /**
     * One-based page number. A value of 1 means the next successful reply replaces the rows
     * instead of appending.
     */
    private int pageIndex = 1;
    /**
     * An empty keyWord means no search is active. Pull-up uses its length to choose between the
     * POST search request and the plain GET request.
     */
    private String keyWord = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Built once from the username. Page number and page size are passed to the request helper
        // separately on each call.
        url= "/mobileHandle/publicHandler.ashx?action=getexcompany&mobile="+ Utils.getUsername(this);
        searchView = (SearchView)findViewById(R.id.search_view);
        searchView.setHint("请输入公司名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both the pull-down and pull-up callbacks registered below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears the box and the keyword so the refresh shows the unfiltered first page.
                searchView.setClear();
                keyWord = "";
                pageIndex=1;
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number goes up before the request. Results for it are appended in
                // onSuccess. After a search, the next page is asked with the same keyword.
                pageIndex=pageIndex+1;
                if (keyWord.length() > 0) {
                    setLoadingDiaLog(true);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,355,params,ChoseCompanyNameActivity.this);
                } else {
                    getData();
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search restarts at page 1, so onSuccess drops the rows of the previous
                // listing.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                // Keeps only the typed words; for example, "&keyword=abc" becomes "abc".
                keyWord = editcon.replace("&keyword=","");
                params.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,355,params,ChoseCompanyNameActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Unfiltered GET of the current pageIndex. It is used on create, on pull-down, and on pull-up
     * when no keyword is set.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,355,ChoseCompanyNameActivity.this);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择公司";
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
        // Both onSuccess and onFailure end the pull animation; otherwise the refresh indicator
        // would stay visible.
        mScrollView.onRefreshComplete();
        // Every request in this screen uses tag 355, and only replies with that tag are read.
        if(code==355){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Example: after two pages of 20 rows, a pull-down sets pageIndex to 1, so all 40
                // rows are dropped before the new 20 are added.
                if(pageIndex==1){
                    checkId.clear();
                    checkCode.clear();
                    checklist.clear();
                    mlist.clear();
                }
                // The "data" value is read as a string and parsed a second time to reach its
                // "rows" array.
                JSONArray jsonArray = JSON.parseObject(jsonobj.getString("data")).getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    // Each row adds to all four lists in the same order, which keeps their indexes
                    // aligned.
                    checkId.add(j.getIntValue("branchofficeInfo"));
                    checkCode.add(j.getString("comapnyCode"));
                    checklist.add(j.getString("companyName"));
                    mlist.add(j.getString("parentName"));
                }
                // A new adapter is built over the same lists each time, so the list shows every
                // page loaded so far.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist, mlist));
            } else {
                // For a status other than 200, the server message is shown and the existing rows
                // stay as they were.
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, InvitingWorkersCodeActivity.class);
        // The adapter draws rows from checklist in the same order, so position picks the matching
        // id and code.
        intent.putExtra("branchofficeInfo", checkId.get(position));
        intent.putExtra("comapnyCode", checkCode.get(position));
        startActivity(intent);
        // Finishing removes this screen, so going back from the code screen does not return here.
        finish();
    }

    /**
     * Draws each company name with its parent name below it. It keeps references to the activity's
     * lists rather than copies.
     */
    private class ChangeProcessAdapter extends BaseAdapter {

        private Activity mContext;
        private List<String> general;
        private List<String> list;

        public ChangeProcessAdapter(Activity context, List<String> general, List<String> list) {
            mContext = context;
            this.general = general;
            this.list = list;
        }

        @Override
        public int getCount() {
            // The row count follows the company names; the parent-name list is filled alongside it
            // to the same length.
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
            // A holder is inflated and created only for a new row; recycled views reuse the holder
            // stored in their tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.mine_inviting_workers_chosecompanyname_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.upname = (TextView) convertView.findViewById(R.id.upname_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            // The parent line is hidden when its text is null or empty, so rows without a parent
            // show only the company name.
            if(TextUtils.isEmpty(list.get(position))){
                holder.upname.setVisibility(View.GONE);
            }else{
                holder.upname.setVisibility(View.VISIBLE);
            }
            holder.upname.setText(list.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView upname;
        }
    }

}
