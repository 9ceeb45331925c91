/*
 * Shows a pageable, searchable list of units from the tender project competitor endpoint, hides
 * the units the caller has already chosen, and returns the tapped unit's ID and name as an
 * activity result. The caller supplies the title and the already-chosen ids through intent extras.
 * Every request uses request code 355, so replies from onCreate, pull-down, pull-up and search all
 * arrive in onSuccess, which builds the parallel lists checkId and checklist. pageIndex and
 * keyWord are shared by the handlers: a non-empty keyWord makes pull-up page through search
 * results by POST, and an empty one makes it page through the full list by GET.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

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
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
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
 * 选择参与单位
 */
public class ParticipatingUnitsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ListViewScroll gencenter_list; // 单位列表
    /**
     * Unit IDs, index-aligned with checklist. Hidden rows are left out of both lists, so a tapped
     * position still finds the matching ID.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private String url; //接口
    /**
     * Comma-joined IDs of units already chosen, read from the idsStr extra; matching rows are left
     * out of the list.
     */
    private String idsStr;
    /**
     * Empty means no search is active; a non-empty value switches pull-up to a POST carrying this
     * text.
     */
    private String keyWord = ""; //当前搜索关键字

    /**
     * Page last requested; 1 means the list is rebuilt, and any higher page is appended.
     */
    private int pageIndex = 1; //当前页数

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "参与单位";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        url = "/mobilehandle/tender/tenderProject.ashx?action=competitorlist";
        // The caller sets the heading shown on this screen through the title extra.
        setTitleContent(getIntent().getStringExtra("title"));
        idsStr = getIntent().getStringExtra("idsStr");
        // A missing extra becomes an empty string, because string concatenation turns null into
        // "null" inside the filter in onSuccess.
        if (TextUtils.isEmpty(idsStr))
            idsStr = "";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索单位名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list); // 单位列表
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down refresh and pull-up paging, which both depend on the listener
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                searchView.setClear();
                // Pull-down ends any search: the box and keyWord are cleared and page 1 of the
                // full list is reloaded, so onSuccess drops the old rows.
                keyWord = "";
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ParticipatingUnitsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载
                pageIndex += 1;
                setLoadingDiaLog(true);
                // The counter is already advanced. For example, with no search, two pull-ups after
                // the first load request page 3 by GET; with a search active, page 3 is sent by
                // POST with keyWord.
                if (TextUtils.isEmpty(keyWord)) {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ParticipatingUnitsActivity.this);
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ParticipatingUnitsActivity.this);
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {//搜索点击事件

            @Override
            public void startSearch(String editcon) {

                // A new search restarts at page 1 so its reply replaces the shown rows.
                pageIndex = 1;
                setLoadingDiaLog(true);

                Map<String, String> params = new HashMap<String, String>();
                // Any "&keyword=" text in the input is removed, and the result is kept so later
                // pull-ups page through the same search.
                keyWord = editcon.replace("&keyword=", "");
                params.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ParticipatingUnitsActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and the pull indicator are closed before the request code check, so they stop
        // for every reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any other status shows the server's msg and leaves the current rows as they are.
            if (jsonobj.getIntValue("status") == 200) {
                // Page 1 comes from onCreate, a pull-down or a new search, so both lists are
                // emptied before the new rows are added.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // The rows sit under data.rows, where data is a JSON string that is parsed again.
                // A null rows value adds nothing, but the adapter is still reset.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        // 跳过已选的单位
                        if (obj != null && !(idsStr + ",").contains("," + obj.getIntValue("ID") + ",")) {
                            // idsStr holds the already chosen IDs, each preceded by a comma, e.g.
                            // ",5,12". Rows whose ",ID," appears in it (with a comma appended) are left out of both lists,
                            // so positions still match checkId. Rows here use the key ID, not id.
                            checkId.add(obj.getIntValue("ID"));
                            // The name is added only for kept rows, right after the ID, so the two
                            // lists always grow together.
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A new adapter over the same checklist shows all kept rows so far. If every row
                // of a page is hidden, that page adds nothing and pageIndex stays advanced.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else
                DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only the error is reported; the lists and pageIndex keep their values.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, ApprovalProcessActivity.class);
        // position indexes the filtered lists, so hidden rows never shift the ID that is returned.
        intent.putExtra("projectId", checkId.get(position));
        intent.putExtra("projectName", checklist.get(position));
        // Returns result code 5414, with the unit ID in projectId and its name in projectName; the
        // intent is only a carrier for these extras.
        setResult(5414, intent);
        finish();
    }

    /**
     * Renders each string of the activity's own checklist, so it reflects later changes to that
     * list.
     */
    private class ChangeProcessAdapter extends BaseAdapter {

        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return this.general.size();
        }

        @Override
        public Object getItem(int position) {
            return this.general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; onItemClick relies on position alone.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated and given a holder only when none is being reused; recycled
            // rows already keep their holder in the tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(viewHolder);
            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.name.setText(this.general.get(position));

            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
