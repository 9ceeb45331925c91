/*
 * Runs a list screen on one request. onCreate wires the optional SearchView and pull-to-refresh,
 * binds RowAdapter to rows and calls getData, which shows the loading dialog and has the subclass
 * send requestList(). onSuccess keeps only answers under listCode(): it replaces rows on page 1
 * and appends on later pages, filtered by acceptRow. Pull, search and tap handlers change
 * pageIndex and keyWords and call getData again. handBack returns the chosen row to the caller.
 */
package com.mobile.cloudcubic.basedata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the picker (and plain list) screens that load the rows of data.rows from one request
 * and hand back the row tapped. Each screen names its layout, its request, how a row is shown and
 * what a tap does; the rest has defaults a screen may change:
 * <ul>
 * <li>the list R.id.gencenter_list inside the PullToRefreshScrollView R.id.pullScrollview
 * ({@link #scrollId()} 0: no pull to refresh); the no-content picture when empty, or a TextView
 * ({@link #emptyTextId()}) shown while the list is empty;</li>
 * <li>paged ({@link #isPaged()}): pull down reloads page 1, pull up adds the next page; unpaged:
 * pull down reloads, pull up only ends the pull;</li>
 * <li>a SearchView ({@link #searchViewId()}, none by default): a search reloads page 1 with
 * {@link #keyWords}, pull down clears it;</li>
 * <li>rows: R.layout.home_design_details_choise_list_item with the row's "name", no content line.</li>
 * </ul>
 * A failed answer (status not 200) is shown with its msg.
 */
public abstract class BasePickListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /** The rows loaded so far, in the order of the answer. */
    protected final List<JSONObject> rows = new ArrayList<>();
    /**
     * The page the next request asks for. At 1 the answer replaces rows; at anything higher it is
     * appended.
     */
    protected int pageIndex = 1;
    /** The search text (without the "&keyword=" the SearchView puts before it). */
    protected String keyWords = "";

    private PullToRefreshScrollView scrollView;
    private SearchView searchView;
    private TextView emptyTx;
    private RowAdapter adapter;

    /** Sends the list request for {@link #pageIndex}, answered under {@link #listCode()}. */
    protected abstract void requestList();

    /** A row was tapped. */
    protected abstract void onPick(JSONObject row);

    protected int listCode() {
        return Config.LIST_CODE;
    }

    protected boolean isPaged() {
        return true;
    }

    protected int scrollId() {
        return R.id.pullScrollview;
    }

    protected int listId() {
        return R.id.gencenter_list;
    }

    /** A TextView shown while the list is empty; 0 for the no-content picture. */
    protected int emptyTextId() {
        return 0;
    }

    protected int searchViewId() {
        return 0;
    }

    /** Whether a row is listed (default all). */
    protected boolean acceptRow(JSONObject row) {
        return true;
    }

    protected int itemLayout() {
        return R.layout.home_design_details_choise_list_item;
    }

    /** Shows one row in the view inflated from {@link #itemLayout()}. */
    protected void bindRow(View view, JSONObject row) {
        ((TextView) view.findViewById(R.id.choise_name_tx)).setText(row.getString("name"));
        view.findViewById(R.id.choise_content_tx).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if (searchViewId() != 0) {
            searchView = (SearchView) findViewById(searchViewId());
            searchView.setOnSearchClick(new SearchView.onSearch() {
                @Override
                public void startSearch(String editcon) {
                    keyWords = editcon.replace("&keyword=", "");
                    // A new search restarts at page 1 so its answer replaces the rows instead of
                    // adding to them.
                    pageIndex = 1;
                    getData();
                }
            });
        }
        if (scrollId() != 0) {
            scrollView = (PullToRefreshScrollView) findViewById(scrollId());
            // Paged screens can pull both ways; unpaged ones only pull down (PULL_FROM_START).
            ScrollConstants.setScrollInit(scrollView, isPaged() ? PullToRefreshBase.Mode.BOTH
                    : PullToRefreshBase.Mode.PULL_FROM_START, isPaged());
            scrollView.setOnRefreshListener(this);
        }
        ListView listView = (ListView) findViewById(listId());
        // With no empty-text id, ScrollConstants sets the ListView's empty view instead. emptyTx
        // then stays null and onSuccess skips it.
        if (emptyTextId() != 0) {
            emptyTx = (TextView) findViewById(emptyTextId());
        } else {
            ScrollConstants.setListViewEmpty(listView, this);
        }
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first load runs last, after the adapter is in place, because onSuccess notifies it.
        getData();
    }

    protected void getData() {
        setLoadingDiaLog(true);
        requestList();
    }

    /** Redraws the rows (after a screen changed what they show). */
    protected void refreshRows() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull is ended before the code check, so it stops even for answers this class
        // ignores.
        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }
        // Answers under other codes are left to the subclass; here they only close the dialog and
        // the pull.
        if (code != listCode()) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Rows are cleared only when a page-1 answer with status 200 arrives, so a failed reload
        // keeps the old rows. For example, after pages 1 and 2 of 10 rows each, a pull down leaves
        // 10 rows, not 30.
        if (pageIndex == 1) {
            rows.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Missing data or a missing rows array counts as an empty page. Null entries, and rows
        // that acceptRow turns down, are dropped.
        JSONArray array = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject row = array.getJSONObject(i);
                if (row != null && acceptRow(row)) {
                    rows.add(row);
                }
            }
        }
        if (emptyTx != null) {
            emptyTx.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pulling down clears any search first, so the reload lists everything again.
        if (searchView != null) {
            searchView.setClear();
            keyWords = "";
        }
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Unpaged screens only end the pull; pageIndex is left as it is.
        if (!isPaged()) {
            scrollView.onRefreshComplete();
            return;
        }
        // For example, after page 1 a pull up asks for page 2, and onSuccess appends its rows.
        pageIndex++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match rows because RowAdapter shows rows one to one, in order.
        onPick(rows.get(position));
    }

    /**
     * Hands back a picked row: its "id" (int) under idKey and its "name" under nameKey, added to
     * intent (which may carry more), with resultCode; then closes.
     */
    protected void handBack(int resultCode, Intent intent, JSONObject row, String idKey, String nameKey) {
        // getIntValue gives 0 when the row has no "id".
        intent.putExtra(idKey, row.getIntValue("id"));
        intent.putExtra(nameKey, row.getString("name"));
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so bindRow must set everything it changes on every call, not
            // only for newly inflated views.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout(), parent, false);
            }
            bindRow(convertView, rows.get(position));
            return convertView;
        }
    }
}
