/*
 * Shows a paged, searchable list of customers of one category, chosen by the "num" extra and
 * narrowed by the "groupId" extra. getData posts the keyword, type and page number; setContent
 * turns the reply rows into AllCustomerList entries for ChoseCustomerProjectAdapter. The search
 * box, pull-to-refresh and the "mList" broadcast all change keyword or pageIndex and call getData
 * again. Tapping a row broadcasts "mSelected" with the row's id, customer name and type 1, which
 * ChoseCustomerProjectActivity turns into its result, and this screen then closes.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.adapter.ChoseCustomerProjectAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择潜在客户
 */
@SuppressLint("HandlerLeak")
public class ChosePotentialCustomerProjectListActivity extends BaseActivity implements HttpManagerIn, AdapterView.OnItemClickListener {

    // 地址
    private String url;
    /**
     * Category type taken from the "num" extra. It is sent as projecttype and also decides which
     * extra fields setContent reads.
     */
    private String projectType;
    //客户列表
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private ChoseCustomerProjectAdapter recordAdapter;
    //广播
    private boolean isRegrise = false;
    // 控件
    private SearchView searchView;
    private String keyWord = "";
    private ListViewScroll gencenter_list;
    /**
     * Page to request next. A value of 1 means a fresh list, which setContent clears before
     * filling.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;// 下拉刷新控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        projectType = getIntent().getStringExtra("num");
        setTitleContent(getIntent().getStringExtra("title"));
        url = "/mobileHandle/client/myclientList.ashx?action=list";
        initView();
        regFilter();
        getData();
    }

    private void getData() {
        // Posts the keyword and projecttype together with pageIndex and Config.pageSize. The
        // groupId extra goes out both as a templates URL parameter and in the posted map, and
        // replies come back under code 355.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        map.put("projecttype", projectType);
        map.put("templates", getIntent().getIntExtra("groupId", 0) + "");
        _Volley().volleyStringRequest_POST_PAGE(url + "&templates=" + getIntent().getIntExtra("groupId", 0), pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fragment_chosepotentialcustomerproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "潜在客户";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        // mReceiver is a field initialised with the instance, so it already exists when it is
        // registered here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("mList");
        BRConstants.registerReceiver(this, mReceiver, filter);
        isRegrise = true;
    }

    // 刷新列表的广播
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Another screen can send "mList" to reload from page 1, keeping the current keyword.
            if (intent.getAction().equals("mList")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // 搜索功能实现
                pageIndex = 1;
                // The search text arrives with a "&keyword=" prefix, which is stripped before the
                // text is posted.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        //下拉刷新
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // Pulling down clears both the search box and the keyword and reloads page 1. Pulling up
        // asks for the next page, which setContent appends.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                pageIndex += 1;
                getData();
            }
        });
        recordAdapter = new ChoseCustomerProjectAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull-to-refresh spinner is stopped on both success and failure, so it never stays
        // open.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * 赋值
     *
     * @param json
     */
    public void setContent(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // Only a page-1 reply clears mList; later pages are added below the rows already shown.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                final JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("id");//项目id
                    // isShow, like dataRecord below, is read from the page's data object, so every
                    // row on a page gets the same value.
                    entity.isShow = data.getIntValue("isShow");//判断底部显示还是不显示
                    //项目名称
                    entity.projectName = obj.getString("propertyName");
                    // The project name joins propertyName, floorCode and roomCode with no
                    // separator; Java string concatenation turns a missing field into the text
                    // "null".
                    entity.projectName += obj.getString("floorCode");
                    entity.projectName += obj.getString("roomCode");
                    //客户姓名、手机号码
                    entity.customerName = obj.getString("clientName");
                    entity.customerMobile = obj.getString("clientMobile");
                    entity.letterTime = obj.getString("letterTime");
                    // 转化时间
                    entity.time = obj.getString("converDateTime");
                    // 面积
                    entity.area = obj.getString("area");
                    // 创建人
                    entity.createName = obj.getString("createName");
                    //业务，设计,服务
                    entity.business = obj.getString("clerkUserName");
                    entity.design = obj.getString("designerName");
                    entity.service = obj.getString("serviceName");
                    //汇报人
                    entity.reportDesign = obj.getString("dName");
                    entity.reportService = obj.getString("sName");
                    //工程经理
                    entity.gcName = obj.getString("gcName");
                    entity.jlName = obj.getString("jlName");
                    // 执行
                    entity.exName = obj.getString("exName");
                    // 客户状态
                    entity.custTypeInt = obj.getIntValue("projectType");
                    entity.lables = new ArrayList<>();
                    // 流程节点
                    final JSONArray projectFlowRows = JSON.parseArray(obj.getString("projectFlowRows"));
                    // Each flow node becomes a label with its own background and text colour; if
                    // projectFlowRows is absent, lables stays empty.
                    if (projectFlowRows != null) {
                        for (int k = 0; k < projectFlowRows.size(); k++) {
                            final JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                            if (mFlowobj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("flowNameStr");
                                entity1.backColor = mFlowobj.getString("color");
                                entity1.textColor = mFlowobj.getString("fontColor");
                                entity.lables.add(entity1);
                            }
                        }
                    }
                    // Types "8" and "6" show projectTypeStr, and "6" also reads the treasure
                    // fields; every other type gets an empty custType.
                    if (projectType.equals("8")) {
                        entity.custType = obj.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        entity.custType = obj.getString("projectTypeStr");
                        entity.treasureId = obj.getIntValue("treasureId");
                        // 判断宝贝是否到达
                        entity.isReach = obj.getIntValue("isReach");
                        // 判断是否快过期
                        entity.isExpired = obj.getIntValue("isExpired");
                    } else {
                        entity.custType = "";
                    }
                    // 压力
                    entity.stress = obj.getString("level");
                    // 尺寸
                    entity.measure = obj.getString("measurementStr");
                    // 商谈次数
                    entity.negotiateCount = obj.getIntValue("talkCount");
                    // 商谈
                    entity.negotiate = obj.getString("talkCountStr");
                    // 记录总数
                    entity.custSum = data.getIntValue("dataRecord");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Sends "mSelected", limited to this app's package, with the row id, customer name and
        // typeStr 1. ChoseCustomerProjectActivity receives it and returns these values to its own
        // caller, while this list closes. The click position is used directly as the mList index.
        Intent it = new Intent();
        it.setAction("mSelected");
        it.setPackage(getPackageName());
        it.putExtra("idStr", mList.get(position).id);
        it.putExtra("nameStr", mList.get(position).customerName);
        it.putExtra("typeStr",1);
        sendBroadcast(it);
        finish();
    }

}
