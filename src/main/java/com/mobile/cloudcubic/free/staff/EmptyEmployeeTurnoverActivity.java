/*
 * Lists the staff who have left and can act as a picker. getData posts the current keyWord and
 * asks for a single page of up to 10000 rows. onSuccess rebuilds mList from the reply and
 * refreshes XzPersonAdapter. Search sets keyWord, and pulling down clears it, so each reload shows
 * either the filtered or the full list. Taps only return a person when isChoseType is 1.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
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
 * 离职人员列表: the staff who have left the company, searchable by name or mobile.
 * <p>
 * Extra "isChoseType": 1 when the screen picks a person; a tapped row then goes back with result
 * 256 and "addId" (the id as text) and "addName", as XZPersonnelActivity reads them. With any
 * other value the list is only shown.
 */
public class EmptyEmployeeTurnoverActivity extends BaseActivity {

    /**
     * With page 1 and a page size of 10000 the whole list arrives in one request, so there is no
     * next page to load.
     */
    private static final String URL = "/newmobilehandle/department.ashx?action=quitperson&pageIndex=1&pageSize=10000";

    private int isChoseType;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private final List<Plan> mList = new ArrayList<>();
    private XzPersonAdapter mAdapter;
    /**
     * An empty keyword asks for everyone; it is sent as the keyWord form field.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isChoseType = getIntent().getIntExtra("isChoseType", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入姓名和手机号码");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Any "&keyword=" text is removed, because the keyword goes in the POST body
                // rather than the URL.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new XzPersonAdapter(this, mList, new HashMap<String, Integer>(), new String[0], true);
        listView.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(listView, this);
        mAdapter.setOnCityClickListener(new XzPersonAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String id, String name, String type) {
                // For any other isChoseType a tap is ignored and the screen stays open.
                if (isChoseType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("addId", id);
                    intent.putExtra("addName", name);
                    // Result 256 carries the id as text, not as an int.
                    setResult(256, intent);
                    finish();
                }
            }
        });
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Only pull-down is enabled; pull-up just ends the refresh in the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down drops the search, clearing both keyWord and the search box, and
                // reloads the full list.
                keyWord = "";
                searchView.setClear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        getData();
    }

    private void getData() {
        // The loading dialog is closed in both callbacks, whatever the reply.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        _Volley().volleyStringRequest_POST(URL, Config.LIST_CODE, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_emptyemployeeturnover_activity);
    }

    @Override
    protected String setTitleString() {
        return "离职人员";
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
        // The dialog and pull indicator are closed before the code check, so no reply leaves them
        // open.
        mScrollView.onRefreshComplete();
        if (code != Config.LIST_CODE) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        // A status other than 200 shows the message and keeps the old list.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // The list is cleared only after a good status, so each good reply replaces the rows
        // rather than adding to them.
        mList.clear();
        // data and rows are parsed from their text form, and a missing part leaves the list empty.
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                // Null entries in rows are skipped.
                if (obj != null) {
                    Plan plan = new Plan(obj.getIntValue("id"), obj.getString("personnelName"), obj.getString("pinyin"),
                            obj.getString("avatar"), "");
                    // The mobile is set after construction because the Plan constructor takes no
                    // mobile.
                    plan.mobile = obj.getString("mobile");
                    mList.add(plan);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config reports the failure; the list keeps its previous rows.
        Config.setRequestFailure(this, obj);
    }
}
