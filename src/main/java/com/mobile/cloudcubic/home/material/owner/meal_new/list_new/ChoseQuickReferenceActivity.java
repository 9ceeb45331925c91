/*
 * Shows a paged, searchable list of quick-reference entries for one project from the
 * material-choice endpoint, and returns the tapped entry's id and name to the caller with result
 * code 293. onCreate builds the request URL from the intent extras and wires up pull-down (reset
 * and reload), pull-up (next page, keeping any search keyword) and search, then loads the first
 * page. Every request uses tag 355, so onSuccess handles all of them: page 1 clears the two
 * parallel lists, and later pages append to them. Item clicks read both lists at the same index,
 * so they must keep the same length and order.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.list_new;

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
 * 选择快速引用
 */
public class ChoseQuickReferenceActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private PullToRefreshScrollView mScrollView; // 下拉刷新
    private SearchView searchView; // 搜索
    private ListViewScroll gencenter_list; // 列表数据

    private String url;
    /**
     * Parallel to checklist: entry i of each list comes from the same JSON row, so onItemClick can
     * use one index for both.
     */
    private List<Integer> checkId = new ArrayList<Integer>();
    private List<String> checklist = new ArrayList<String>();
    /**
     * One-based page counter; onSuccess clears the lists only when it equals 1, so it must be set
     * before each request is sent.
     */
    private int pageIndex = 1;
    /**
     * Empty means no active search; pull-up uses its length to choose between the keyword POST and
     * the plain GET.
     */
    private String keyWord = "";

    private int projectId; //项目ID

    private int ownerRegionMaterialId;//业主选材ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        ownerRegionMaterialId = getIntent().getIntExtra("ownerRegionMaterialId", 0);
        // Fixed for the screen's lifetime; paging values are added by the request helpers and the
        // keyword goes as a POST parameter. When the caller omits ownerRegionMaterialId it
        // defaults to 0, e.g. projectId 12 gives "...projectId=12&ownerRegionMaterialId=0".
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=uselist&projectId=" + projectId + "&ownerRegionMaterialId=" + ownerRegionMaterialId;
        //search
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索名称");
        searchView.setHintImage(R.drawable.serach3);
        // content
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down refresh and pull-up loading of further pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the current search, so the whole unfiltered list reloads from
                // page 1.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is advanced before the request is sent, so onSuccess sees the
                // new value and appends to the list instead of clearing it. After a search, the
                // next page is asked with the same keyword.
                pageIndex = pageIndex + 1;
                if (keyWord.length() > 0) {
                    setLoadingDiaLog(true);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseQuickReferenceActivity.this);
                } else {
                    getData();
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                // A new search restarts at page 1, so the results replace the earlier rows instead
                // of being appended.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                // Removes any "&keyword=" text from the search input, e.g. "&keyword=tile" becomes
                // "tile", and keeps the result for later pull-up pages.
                keyWord = editcon.replace("&keyword=", "");
                params.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseQuickReferenceActivity.this);
            }
        });

        gencenter_list.setOnItemClickListener(this);
        // Initial load: page 1 with no keyword.
        getData();
    }

    /**
     * Plain GET without a keyword, using whatever page pageIndex currently holds.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoseQuickReferenceActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择快速引用";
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
        // Stops the pull indicator whichever way the request was started.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Page 1 replaces the rows and later pages append; e.g. 20 rows plus a second page
                // of 10 gives 30.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // The "data" field is parsed again as JSON and must hold a "rows" array whose
                // items have "id" and "name".
                JSONArray jsonArray = JSON.parseObject(jsonobj.getString("data")).getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    checkId.add(j.getIntValue("id"));
                    checklist.add(j.getString("name"));
                }
                // A new adapter is built over the same checklist instance each time, so it shows
                // every page loaded so far.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else
                DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        Intent intent = new Intent();
        // The list position indexes both lists directly, which works because they were filled
        // together in onSuccess.
        intent.putExtra("choseId", checkId.get(index)); // 模板ID
        intent.putExtra("choseName", checklist.get(index)); //模板名称
        // 293 is the result code NewOwnerMaterialSelectionActivity checks for its request 4901.
        setResult(293, intent);
        finish();
    }

    /**
     * Shows one name per row from the list it is given, using the list index as the item id.
     */
    private class ChangeProcessAdapter extends BaseAdapter {


        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            super();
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
            // A row is inflated only when no recycled view is available, and its holder is stored
            // in the view's tag so later calls skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
