/*
 * Loads and pages the records of one device for a subclass that names the back-end action and the
 * details screen. onCreate reads the device id, wires the pull-to-refresh view and the list, and
 * asks for page 1. Each pull changes pageIndex and calls getData. onSuccess or onFailure then ends
 * the refresh and either fills mList or rolls the page back. pageIndex and mList are shared by all
 * these methods, and the adapter holds mList itself, so notifyDataSetChanged is all it needs after
 * a change.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.equipment.adapter.AllCollectionReturnAdapter;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * The records of one device (extra "deviceInfo", its id), a page at a time: pull down reloads,
 * pull up loads the next page. A tapped record opens its details screen with its "id" and "type".
 * The three record lists of the device details screen differ only in their back-end action, title
 * and details screen.
 */
public abstract class DeviceRecordListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private AllCollectionReturnAdapter mAdapter;
    /**
     * Shared with the adapter; it is cleared and filled in place, never replaced.
     */
    private ArrayList<AllEquipment> mList = new ArrayList<>();
    /**
     * The device id from the intent; it is 0 when the extra is missing.
     */
    private int deviceInfo;
    /**
     * The 1-based number of the page last asked for.
     */
    private int pageIndex = 1;

    /** The back-end list action for this kind of record, e.g. "uselist". */
    protected abstract String listAction();

    /** The screen that shows one record of this kind. */
    protected abstract Class<?> detailsActivity();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_device_record_list_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        deviceInfo = getIntent().getIntExtra("deviceInfo", 0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions, which the two refresh callbacks rely on.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        // The adapter gets mList itself, so later changes only need notifyDataSetChanged.
        mAdapter = new AllCollectionReturnAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(mListView, this);
        // The first load runs with pageIndex still at 1.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Config.pageSize rows are asked for per page; 357 is the code the reply comes back with,
        // and onSuccess does not check it.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/deviceManagement.ashx?action=" + listAction() + "&deviceInfo=" + deviceInfo,
                pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The spinner and the refresh are ended before the status check, so a rejected reply also
        // stops them.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A status other than 200 shows msg and leaves the list as it was.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
            return;
        }
        // Page 1 replaces the list, later pages add to it.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = jsonIsTrue.getJSONObject("data");
        // Missing data or rows count as an empty page: page 1 then shows an empty list, and a
        // later page adds nothing.
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                // The row adapter labels number 单据编号, brandName 经手人 and barCode 审核状态.
                AllEquipment entity = new AllEquipment();
                // getIntValue gives 0 when id or type is missing.
                entity.id = obj.getIntValue("id");
                entity.type = obj.getIntValue("type");
                entity.name = obj.getString("name");
                entity.number = obj.getString("billNo");
                // The record date is kept in categoryName.
                entity.categoryName = obj.getString("date");
                entity.brandName = obj.getString("managerName");
                entity.barCode = obj.getString("statusStr");
                mList.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The page that failed is asked for again on the next pull up.
        if (pageIndex > 1) {
            // For example, a failed pull up from page 2 to 3 leaves pageIndex at 2 again, so the
            // next pull up asks for page 3 once more.
            pageIndex--;
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check skips taps that do not match an entry in mList.
        if (position >= mList.size()) {
            return;
        }
        AllEquipment entity = mList.get(position);
        // The details screen gets the record's own type from the row, alongside its id.
        startActivity(new Intent(this, detailsActivity()).putExtra("id", entity.id).putExtra("type", entity.type));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Going back to 1 makes onSuccess clear the list before it adds the fresh first page.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page number is raised before the request, and onFailure lowers it again.
        pageIndex++;
        getData();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
