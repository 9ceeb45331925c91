/*
 * Shows a list of custom reports fetched from the server and opens a filter screen for the one
 * tapped. getData sends the list request, and the response comes back through onSuccess or
 * onFailure. initDatas turns the response into CustomReport entries in checklist, and the inner
 * adapter reads that same list directly. The list reloads on first create, on pull-down, and when
 * an EventBus String equal to "CustomReport" arrives while the activity is registered. Tapping a
 * row passes that entry's fields as extras to ScreeningCriteriaActivity.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.app.Activity;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 自定义报表
 */
public class CustomReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mTree;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place; assigning a
     * new list here would leave the adapter showing the old rows.
     */
    private List<CustomReport> checklist = new ArrayList<CustomReport>();
    private ProcessTemplateAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        this.mTree = (ListView) findViewById(R.id.template_list);
        ScrollConstants.setListViewEmpty(mTree, this);
        mAdapter = new ProcessTemplateAdapter(CustomReportActivity.this, checklist);
        mTree.setAdapter(mAdapter);
        mTree.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // Initial load; pull-down and the event handler reuse the same request.
        getData();
    }

    /**
     * The host is the stored company code used as a subdomain, or the custom domain when one is
     * set. Request code 355 must match the check in onSuccess.
     */
    private void getData() {
        // The loading dialog and the refresh indicator are both closed in onSuccess and in
        // onFailure, so they end however the request finishes.
        this.setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET(
                Utils.getCompanyHost("https://" + SharePreferencesUtils.getBasePreferencesStr(CustomReportActivity.this, "permission_params_companycode")
                        + ".reports-host.example") + "/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx?action=reportList"
                        + "&uid=" + SharePreferencesUtils.getBasePreferencesInteger(CustomReportActivity.this, "innerUserId")
                        + "&ucompany=" + PermissionUtils.getSignPermission(CustomReportActivity.this, "permission_params_main_branchOfficeInfo")
                , 355, this);
    }

    /**
     * EventBus callback delivered on the main thread: a posted String equal to "CustomReport"
     * reloads the list, and any other string is ignored.
     */
    public void onEventMainThread(String value) {
        if (value.equals("CustomReport")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep calling
        // onEventMainThread on the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_custom_report_customreport_activity);
    }

    @Override
    protected String setTitleString() {
        return "自定义报表";
    }


    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // Cleanup runs before the code check, so it happens for any request code, not only 355.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CustomReportActivity.this, error);
    }

    /**
     * Only a status of 200 replaces the list: it is cleared first and then rebuilt from the data
     * array. Any other status shows the server's msg in a dialog and leaves the existing rows
     * unchanged.
     */
    private void initDatas(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            checklist.clear();
            // If data is missing, the array is null and the list stays empty after the clear; the
            // adapter is still notified, so the old rows disappear.
            JSONArray row = JSON.parseArray(jsonobj.getString("data"));
            if (row != null) {
                for (int i = 0; i < row.size(); i++) {
                    // Each element is turned back into text and parsed again as an object, and
                    // entries that parse to null are skipped, so the list can hold fewer rows than
                    // the array.
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        CustomReport entity = new CustomReport();
                        // A key missing from the JSON leaves the matching field null; no defaults
                        // are filled in.
                        entity.id = obj.getString("id");
                        entity.url = obj.getString("url");
                        entity.name = obj.getString("name");// 名称
                        entity.project = obj.getString("project");//":"项目"
                        entity.Store = obj.getString("Store");//":"仓库",
                        entity.Supplier = obj.getString("Supplier");//":"供应商",
                        entity.Goods = obj.getString("Goods");//": "商品",
                        entity.Internal = obj.getString("Internal");//":"内部用户",
                        entity.Stuff = obj.getString("Stuff");//":"员工
                        checklist.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes checklist directly, which lines up with the rows because the
        // adapter uses the same list. The project value travels under the key projectId, while the
        // other filter fields keep their JSON key names.
        Intent intent = new Intent(CustomReportActivity.this, ScreeningCriteriaActivity.class);
        intent.putExtra("title", checklist.get(position).name);//名称
        intent.putExtra("id", checklist.get(position).id);
        intent.putExtra("projectId", checklist.get(position).project);//":"项目"
        intent.putExtra("Store", checklist.get(position).Store);//":"仓库",
        intent.putExtra("Supplier", checklist.get(position).Supplier);//":"供应商",
        intent.putExtra("Goods", checklist.get(position).Goods);//": "商品",
        intent.putExtra("Internal", checklist.get(position).Internal);//":"内部用户",
        intent.putExtra("Stuff", checklist.get(position).Stuff);//":"员工
        startActivity(intent);
    }

    /**
     * Read-only view over the activity's list in which each row shows only the report name; the
     * item id is simply the position.
     */
    private class ProcessTemplateAdapter extends BaseAdapter {

        private List<CustomReport> general;
        private Activity mContext;

        public ProcessTemplateAdapter(Activity context, List<CustomReport> general) {
            this.mContext = context;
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
            ViewHolder mHolder;
            // A row is inflated only when no recycled view is offered, and its TextView is cached
            // in a ViewHolder tag so reused rows skip the findViewById lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_template_progresstemplate_item, null);
                mHolder = new ViewHolder();
                mHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(mHolder);
            }
            mHolder = (ViewHolder) convertView.getTag();

            mHolder.name.setText(general.get(position).name);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

}
