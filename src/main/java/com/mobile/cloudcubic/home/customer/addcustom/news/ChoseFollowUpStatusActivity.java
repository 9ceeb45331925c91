/*
 * Shows a project's follow-up states as a list and returns the one the user taps to the calling
 * screen. onCreate reads projectId from the intent, builds the list URL and loads page 1 with
 * request code 355; the search box posts keyWord to the same URL under the same code. onSuccess
 * fills two parallel lists, ids and names, and sets a new adapter over the names each time. A tap
 * hands back the id and name at that position with result code 293 and closes the screen.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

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
 * @功能描述: 选择跟进状态
 */
public class ChoseFollowUpStatusActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private String url;
    private SearchView searchView;
    /**
     * checkId and checklist are parallel: index i in both belongs to the same row, and onItemClick
     * relies on that pairing.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    /**
     * Only ever set to 1 here; onSuccess clears both lists when it is 1, so each reply replaces
     * the list.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Assigned before the URL is built; a missing extra gives 0, which yields "projectid=0".
        projectId = getIntent().getIntExtra("projectId", 0);
        // For example, projectId 12 gives "...action=trackingstatelist&projectid=12".
        url = "/mobilehandle/client/mymerchandisdetail.ashx?action=trackingstatelist&projectid=" + projectId;
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索名称");
        searchView.setVisibility(View.GONE);
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search text and reloads page 1 without a keyword.
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up sends no request; it only ends the refresh animation, so the list is
                // left as it is.
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                // Removes a "&keyword=" fragment if the search text carries one, so "&keyword=abc"
                // is sent as "abc".
                params.put("keyWord", editcon.replace("&keyword=", ""));
                // Uses the same code 355 as getData, so search results go through the same
                // onSuccess branch and replace the list.
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseFollowUpStatusActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private int projectId;

    /**
     * 网络请求
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择跟进状态";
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
        // Replies under any other request code are ignored.
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // Expects "data" to be a JSON string whose "rows" array holds objects with "id"
                // and "name".
                JSONArray jsonArray = JSON.parseObject(jsonobj.getString("data")).getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    checkId.add(j.getIntValue("id"));
                    checklist.add(j.getString("name"));
                }
                // The adapter keeps a reference to checklist, so row positions match checkId.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Ends the loading dialog and refresh animation first, so the screen does not stay busy
        // after an error.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes both parallel lists directly, so they must not change between the tap
        // and this call.
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        // The caller tells this result apart by result code 293.
        setResult(293, intent);
        finish();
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
            if (convertView == null) {
                // Inflated without a parent; the holder is stored as the view's tag for reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            // Read from the tag for both new and recycled views, so only the text is set per
            // position.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
