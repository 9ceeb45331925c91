/*
 * Shows a paged list of visit records for one project and lets the user add a new record with a
 * chosen date. Paging works through the same request code 355, with pageIndex choosing between
 * replacing and appending to reportList, which the adapter shares. The new-record button opens a
 * dialog built the first time it is needed and then reused. Inside the dialog is a row made in
 * code; tapping it opens a date picker, which writes the chosen text into chekcTimeTx. The
 * dialog's confirm button reads that text and POSTs it with request code 20872. A 200 reply
 * reloads page 1.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ReportNumberOfStoresAdapter;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportNumberOfStoresActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page of the latest page request. Pull-down sets it to 1 and pull-up adds one.
     */
    private int pageIndex = 1;
    /**
     * The adapter is built on this same instance, so the list must only be changed in place.
     */
    private List<ReportHistory> reportList = new ArrayList<>();
    private ListViewScroll mReportListView;
    private ReportNumberOfStoresAdapter mAdpater;
    private int projectId;
    private String url;
    /**
     * chekcTimeTx holds the date text written by the picker callback; the confirm button reads
     * this text and sends it.
     */
    private TextView mNewAddStores,chekcTimeTx;
    /**
     * Made in code rather than in the layout, and embedded as the dialog's content view.
     */
    private LinearLayout clickTimeLinear;
    /**
     * Null until the first tap on the new-record button, then kept and shown again on later taps.
     */
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId",0);
        // Built once from the project id, which falls back to 0 when the intent has no extra;
        // paging values are passed separately.
        url = "/mobileHandle/client/myclienttreasure.ashx?action=reachlist&projectId="+projectId;
        mReportListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mNewAddStores = (TextView) findViewById(R.id.new_add_stores);
        // This button is only made visible and clickable here.
        mNewAddStores.setVisibility(View.VISIBLE);
        mNewAddStores.setOnClickListener(this);
        clickTimeLinear = new LinearLayout(this);
        clickTimeLinear.setOnClickListener(this);
        clickTimeLinear.setPadding(Utils.dip2px(this, 10), 0, Utils.dip2px(this, 10), 0);
        // The id is set by hand so that the case 123 branch of onClick can tell taps on this row
        // apart from taps on the button.
        clickTimeLinear.setId(123);
        clickTimeLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clickTimeLinear.setMinimumHeight(Utils.dip2px(this, 50));
        clickTimeLinear.setOrientation(LinearLayout.HORIZONTAL);
        clickTimeLinear.setGravity(Gravity.CENTER_VERTICAL);
        clickTimeLinear.setBackgroundResource(R.drawable.munifamegraywhite_bg_oval_side);
        chekcTimeTx = new TextView(this);
        chekcTimeTx.setHint("请选择到店日期");
        chekcTimeTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
        chekcTimeTx.setTextSize(15);
        // Width 0 with weight 1 makes the label take all space the icon leaves, so the 18dp icon
        // sits at the right end.
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lableParams.weight = 1;
        chekcTimeTx.setLayoutParams(lableParams);
        clickTimeLinear.addView(chekcTimeTx);
        View view = new View(this);
        view.setBackgroundResource(R.mipmap.time2);
        view.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(this, 18), Utils.dip2px(this, 18)));
        clickTimeLinear.addView(view);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH turns on both gestures that drive the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mReportListView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Page 1 makes onSuccess clear the list before adding rows.
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ReportNumberOfStoresActivity.this);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                pageIndex = pageIndex + 1;
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ReportNumberOfStoresActivity.this);
            }
        });
        mAdpater = new ReportNumberOfStoresAdapter(this,reportList);
        mReportListView.setAdapter(mAdpater);
        mReportListView.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Initial load; pageIndex is still 1.
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ReportNumberOfStoresActivity.this);
    }

    /**
     * 新增到店
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_add_stores:
                // The dialog is built once with clickTimeLinear as its view. Building it again
                // would try to attach the same row to a second parent.
                if (alertDialog == null){
                    alertDialog = new AlertDialog(this).builder()
                            .setTitle("新增报备并确认到店")
                            .setCancelable(false)
                            .setView(clickTimeLinear)
                            .setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no date picked, only a toast is shown and nothing is sent.
                            if (TextUtils.isEmpty(chekcTimeTx.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                            } else {
                                setLoadingDiaLog(true);
                                Map<String,String> map = new HashMap<>();
                                // The picker's text is sent as it is in the reachDateTime form
                                // field. The reply arrives in onSuccess under code 20872.
                                map.put("reachDateTime",chekcTimeTx.getText().toString());
                                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=quicktreasure&projectId="+projectId,20872,map,ReportNumberOfStoresActivity.this);
                            }
                        }
                    });
                    alertDialog.show();
                }else {
                    // Only the hint is reset here; text written by an earlier pick stays in
                    // chekcTimeTx.
                    chekcTimeTx.setHint("请选择到店日期");
                    alertDialog.show();
                }
                break;
            case 123:
                // A new picker is made on each tap, and its callback writes the chosen date into
                // the dialog's label.
                DateTimeDialog dialog = new DateTimeDialog(this);
                dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        chekcTimeTx.setText(dateTime);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Uses the same layout resource as the history screen. The list, scroll view and button
        // ids looked up in onCreate come from it.
        setContentView(R.layout.home_customer_reporthistory_activity);
    }

    /**
     * 初始化表头
     */
    @Override
    protected String setTitleString() {
        return "到店详情";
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
        // Both indicators stop before the code is checked, so they also stop on errors.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Only page 1 clears the list; later pages are appended.
                if (pageIndex == 1)
                    reportList.clear();
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            ReportHistory entity = new ReportHistory();
                            entity.id = obj.getIntValue("id");
                            // Each row's values go into ReportHistory fields with other names:
                            // reachDate into createTime, serviceName into treasureDate,
                            // designerName into reachDate. Whatever reads these entities gets them
                            // under those field names.
                            entity.createTime = obj.getString("reachDate");
                            entity.treasureDate = obj.getString("serviceName");
                            entity.reachDate = obj.getString("designerName");
                            reportList.add(entity);
                        }
                    }
                }
                mAdpater.notifyDataSetChanged();
            } else
                DialogBox.alert(this, jsonobj.getString("msg"));
        } else if(code == 20872){
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // The server message is shown as a toast whether or not the status is 200; only 200
            // triggers the reload.
            ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            if (josnobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                // Reloads from page 1, so onSuccess clears the list before it adds rows.
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ReportNumberOfStoresActivity.this);
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Stops both indicators and reports the failure through Config. pageIndex is left as it
        // is.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
