/*
 * Shows a paged list of worker sign-in records for one date, fetched by a POST request whose URL
 * carries cspId, projectId, pageIndex and the page size and whose form body carries the date.
 * Calendar callbacks and pull-to-refresh gestures reset or advance pageIndex and then call
 * initData. The response returns through onSuccess under request code 355, and MemberBind parses
 * it into fineList, the list the adapter displays. Tapping a row opens the details screen only
 * when no positive projectId was passed in, and an "isWorker" extra of "1" opens that screen
 * straight away on creation.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.SignWorkerListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourList;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourListEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SignManhourListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener, SignWorkerCalendarSelectorView.CalendarLinstens{

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll member_list;
    private SignWorkerCalendarSelectorView mCalendarSelectView;
    private TextView mMonthTv;

    private SignWorkerListAdapter mAdapter;
    private String isWorker;

    /**
     * The list handed to the adapter in onCreate; MemberBind clears and appends to this same
     * object and then notifies the adapter, so the reference is never replaced.
     */
    private ArrayList<SignManhourListEntity> fineList = new ArrayList<>();

    private int projectId;
    private int cspId;
    /**
     * Page 1 marks a fresh load: MemberBind clears fineList only when this is 1. Pull-down and a
     * new date reset it to 1, and pull-up increments it so the next page is appended.
     */
    private int pageIndex = 1;
    private int isSignIn;
    private int scancodeIntent;
    /**
     * Built in onCreate as year, month and day joined by hyphens with no zero padding, since the
     * parts are plain Calendar ints; getTime later replaces it with whatever string the calendar
     * view reports.
     */
    private String signDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Missing int extras default to 0, and a projectId of 0 is what later lets list taps open
        // the details screen.
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        isWorker = getIntent().getStringExtra("isWorker");
        // Normalised to an empty string so the isWorker.equals("1") check below cannot throw on a
        // missing extra.
        if(TextUtils.isEmpty(isWorker)){
            isWorker = "";
        }

        mMonthTv = (TextView) findViewById(R.id.tv_month);
        mCalendarSelectView = (SignWorkerCalendarSelectorView) findViewById(R.id.calendarselect_view);
        mCalendarSelectView.setCalendarLinstens(this);

        member_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        member_list.setEmptyText(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull-down reloads the first page and pull-up fetches
        // the next one.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mAdapter = new SignWorkerListAdapter(this, fineList);
        member_list.setAdapter(mAdapter);
        member_list.setOnItemClickListener(this);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to show the calendar month number.
        mMonthTv.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月");
        signDate = c.get(Calendar.YEAR) + "-"+(c.get(Calendar.MONTH) + 1)+"-"+c.get(Calendar.DATE);
        initData(signDate);

        // A worker is sent to the details screen immediately with empty exId and signId and cspId
        // as a string, while the list request started above still completes behind it.
        if(isWorker.equals("1")){
            Intent intent = new Intent(SignManhourListActivity.this, SignManhourDetailsActivity.class);
            intent.putExtra("cspId", "" + cspId);
            intent.putExtra("exId", "");
            intent.putExtra("signId", "");
            intent.putExtra("isWorker", isWorker);
            intent.putExtra("scancodeIntent", scancodeIntent);
            startActivity(intent);
        }
    }

    @Override
    public void getMonth(String month) {
        mMonthTv.setText(month);
    }

    @Override
    public void getTime(String time) {
        // A new day restarts paging at 1 so the results replace the previous day's rows instead of
        // being appended to them.
        signDate = time;
        pageIndex = 1;
        initData(signDate);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        initData(signDate);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        initData(signDate);
    }

    /**
     * 列表请求数据
     * @param signDate
     */
    private void initData(String signDate) {
        // The loading dialog shown here is hidden in both onSuccess and onFailure; 355 is the
        // request code onSuccess matches before parsing.
        setLoadingDiaLog(true);
        Map<String,String> params = new HashMap<>();
        params.put("signDate", "" + signDate);
        _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=list&v=2&cspid=" + cspId +
                "&projectId=" + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_manhouractivity_signmanhourlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "工人签到";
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
        // Ends the pull animation on every response, including ones whose code is not 355.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * 解析数据
     *
     * @param json
     */
    public void MemberBind(String json) {
        // A status of 200 is required; any other status shows the server's msg and leaves the list
        // untouched.
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                fineList.clear();
            }
            JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
            if (jsonData != null) {
                isSignIn = jsonData.getIntValue("isSignIn");
                // Rows arrive grouped by sign date, each group holding its records in chilRows.
                // Every child is appended flat to fineList in group order then child order, so two
                // groups with 3 and 2 children yield 5 list rows.
                JSONArray group = JSON.parseArray(jsonData.getString("rows"));
                if (group != null) {
                    for (int i = 0; i < group.size(); i++) {
                        JSONObject groupObj = group.getJSONObject(i);
                        SignManhourList fineEntity = new SignManhourList();
                        fineEntity.timeInterval = groupObj.getString("signDate");
                        fineEntity.signchildList = new ArrayList<>();

                        JSONArray groupChlid = JSON.parseArray(groupObj.getString("chilRows"));
                        if (groupChlid != null) {
                            for (int k = 0; k < groupChlid.size(); k++) {
                                JSONObject jsonObj = groupChlid.getJSONObject(k);
                                SignManhourListEntity entity = new SignManhourListEntity();
                                entity.id = jsonObj.getString("id");
                                entity.exId = jsonObj.getString("exId");
                                entity.img = jsonObj.getString("avatar");
                                entity.name = jsonObj.getString("realName");
                                entity.staytime = jsonObj.getString("stayTime");
                                entity.signtime = jsonObj.getString("signInTime");
                                entity.signouttime = jsonObj.getString("signOutTime");
                                fineList.add(entity);
                            }
                        }
                    }
                }
                // The adapter is notified only when a data object was present, even if it held no
                // rows.
                mAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open details only when the screen was started without a positive projectId. The
        // tapped position indexes fineList directly, matching the flat order MemberBind built, and
        // signType 1 is sent here but not in the launch from onCreate.
        if(projectId <= 0){
            Intent intent = new Intent(this, SignManhourDetailsActivity.class);
            intent.putExtra("cspId", "" + cspId);
            intent.putExtra("exId", fineList.get(position).exId);
            intent.putExtra("signId", fineList.get(position).id);
            intent.putExtra("signType", 1);
            intent.putExtra("isWorker", isWorker);
            startActivity(intent);
        }
    }

}
