/*
 * Shows a project's delay requests as a paged list, with a horizontal row of status filters and a
 * button that starts a new request. getData sends one GET with the project id, the current status
 * filter (type) and the page number, tagged with request code 357. onSuccess then either replaces
 * the rows (page 1) or appends them, and stores the flags that gate the add button. Pull-down, a
 * filter tap and the "project_delay" broadcast each set pageIndex to 1 before reloading; pull-up
 * advances it. The same datas list backs the adapter and the tap handler, so positions in the list
 * match the rows the server returned.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DelayFilterSetListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DelayNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/***项目延期申请***/
@SuppressLint("HandlerLeak")
public class DelayNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, DelayFilterSetListAdapter.onFilterSetClick, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mFilterSetRCView;
    private DelayFilterSetListAdapter mFilterSetAdapter;
    private TextView rectificationAddTx;
    private ListViewScroll gencenter_list;
    /**
     * Page number sent with the next request; 1 means the reply replaces the list rather than
     * extending it.
     */
    private int pageIndex = 1;
    /**
     * Starts at 0, so the first load is unfiltered; the filter row can set it to 1–5 but never
     * back to 0.
     */
    private int type;//用于判断延期申请的状态//0:不限，1:待提交,2:待审核,3:已审核/未签署,4:已审核/签署中,5:已审核/已签署
    private int id;
    private int isFree;//是否是自由版
    private int nodeCount;//可视节点的个数
    /**
     * Registered in onCreate and unregistered in onDestroy, so a broadcast reloads the list only
     * while the fragment exists.
     */
    private MyAcceptanceBroad broad;
    private int isOpen;//是否开工 0:未开；1:已开
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, never reassigned
     * after the adapter is built, so the adapter keeps seeing the same rows.
     */
    private List<DelayEntity> datas = new ArrayList<>();
    private DelayNewAdapter mAdapter;
    /**
     * Filter chips built once in initView; their ids double as the status codes sent as type.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();

    /**
     * Reads the project id put there by newInstance; without arguments id stays 0 and requests go
     * out with projectId=0.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_delay_new_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }

        // The receiver listens only for the "project_delay" action.
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_delay");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);

        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is what onSuccess switches on to recognise this reply; page size comes
        // from Config.pageSize.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=delaylist&v=1&projectId="
                + id+"&type="+type, pageIndex, Config.pageSize, 357, this);
    }

    private void initView(View view) {
        mFilterSetRCView = (RecyclerView) view.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity());
        linearlayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearlayoutmanager);
        // The array order fixes each chip's id: index i gets id i+1.
        String[] strings = {"待提交", "待审核", "已审核/未签署", "已审核/签署中", "已审核/已签署"};

        for (int i = 0; i < strings.length; i++) {
            FilterSet entity = new FilterSet();
            // Example: "待提交" at index 0 gets id 1, and "已审核/已签署" at index 4 gets id 5, matching
            // the codes listed on type.
            entity.id = i + 1;
            entity.value = strings[i];
            mFilterList.add(entity);
        }
        mFilterSetAdapter = new DelayFilterSetListAdapter(getActivity(), mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        //不需要notifyDataSetChanged()//构建的时候，进来的List就是初始化的默认值

        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mAdapter = new DelayNewAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        rectificationAddTx = (TextView) view.findViewById(R.id.rectification_add_tx);
        rectificationAddTx.setOnClickListener(this);
    }

    /**
     * Handles the add button. The checks use nodeCount and isOpen from the last successful reply;
     * before any reply both are 0, so the first branch alerts.
     */
    @Override
    public void onClick(View v) {
        if (nodeCount == 0) {
            // When the pack type is 13 the no-nodes message is worded differently; otherwise a
            // generic no-progress message is shown.
            if (ProjectDisUtils.getAppPackType() == 13) {
                DialogBox.alert(getActivity(), "暂无可视节点开工，无法申请拖期！");
            } else {
                DialogBox.alert(getActivity(), "暂无进度！");//没有可视节点
            }
        } else if (isOpen == 0) {
            DialogBox.alert(getActivity(), "暂未开工！");
        } else {
            // Only reached when nodeCount is non-zero and isOpen is non-zero; passes the project
            // id to the request screen.
            Intent intent = new Intent(getActivity(), ExtensionRequestActivity.class);
            intent.putExtra("projectId", id);
            startActivity(intent);
        }
    }

    /**
     * Filter chip callback: the parameter is the chip id (1–5), stored as the status filter; the
     * field id (project id) is untouched. Resetting pageIndex makes onSuccess clear the old rows
     * before adding the filtered ones.
     */
    @Override
    public void onItemClick(int id) {
        this.type = id;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    /**
     * Ends the refresh indicator at once, then requests the next page. Example: after two pull-ups
     * pageIndex is 3, and the reply's rows are appended after pages 1 and 2.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
        pageIndex++;
        getData();
    }

    /**
     * Every reply stops the loading dialog and the pull indicator first, whatever its status.
     */
    @Override
    public void onSuccess(String result, int t) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object;
        switch (t) {
            case 357:
                object = Utils.jsonIsTrue(result);
                // A non-200 status shows the server's msg and leaves the current rows as they are.
                if (object.getIntValue("status") != 200) {
                    DialogBox.alert(getActivity(), object.getString("msg"));
                }  else {
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    // Page 1 replaces the list; any later page keeps existing rows and appends.
                    if (pageIndex == 1) {
                        datas.clear();
                    }
                    JSONObject obj = JSON.parseObject(result);
                    JSONObject dataObj = JSON.parseObject(obj.getString("data"));
                    if (dataObj != null) {
                        // These flags are overwritten by every successful page, so the add button
                        // always reflects the latest reply.
                        isFree = dataObj.getIntValue("isFree");
                        nodeCount = dataObj.getIntValue("nodeCount");
                        isOpen = dataObj.getIntValue("isOpen");
                        JSONArray array = JSON.parseArray(dataObj.getString("rows"));
                        // A missing rows array adds nothing, but a page-1 reply still leaves the
                        // list cleared, which the adapter then shows as empty.
                        if (array != null) {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject jsonObj = array.getJSONObject(i);
                                DelayEntity bean = new DelayEntity();
                                bean.id = jsonObj.getIntValue("id");
                                bean.delayTypeStr = jsonObj.getString("delayTypeStr");//退回类型
                                bean.typeName = jsonObj.getString("typeName");//节点类型： 如：项目原因
                                bean.beginDate = jsonObj.getString("beginDate");//申请日期
                                bean.day = jsonObj.getIntValue("day");//延期天数
                                bean.status = jsonObj.getIntValue("status");//状态 0草稿，1签审中，2审批中，3审批通过，4协商，5自动作废，6审批未通过，7超级管理员作废
                                bean.statusStr = jsonObj.getString("newStatusStr");//开工状态 如：协商
                                bean.statusfontcolor = jsonObj.getString("fontColor");
                                bean.statusbackcolor = jsonObj.getString("backGroundColor");
                                bean.statusFontColor = jsonObj.getString("statusFontColor");//签署状态颜色
                                bean.cspNodeName = jsonObj.getString("cspNodeName");//申请节点名称
                                bean.delayType = jsonObj.getIntValue("delayType");//0-顺延 1-新增
                                bean.cspId = jsonObj.getIntValue("cspId");
                                bean.isShowesign = jsonObj.getIntValue("isShowesign");//1:展示facadeUrl  隐藏esingStatusStr和leftBottomStatusStr签署状态 0:展示esingStatusStr和leftBottomStatusStr签署状态
                                bean.esignStatus = jsonObj.getIntValue("esignStatus");//签署状态
                                bean.esignStatusStr = jsonObj.getString("esignStatusStr");//签署状态
                                datas.add(bean);
                            }
                        }
                        // Runs only when the reply has a data object.
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Row tap: position indexes datas directly, which matches the list shown by mAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DelayNewDetailsActivity.class);
        intent.putExtra("isFree", isFree);
        // The id parameter here is the row id from AdapterView, so this.id is needed to pass the
        // project id.
        intent.putExtra("projectId", this.id);//项目ID
        intent.putExtra("id", datas.get(position).id);//列表项的ID
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing details activity higher in the task be reused
        // and everything above it closed, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Unregisters the receiver registered in onCreate; this requires getActivity() to still be
     * non-null at this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }

    /**
     * Failure stops both progress indicators and shows a toast; the list and pageIndex are left
     * unchanged.
     */
    @Override
    public void onFailure(Object t, int error) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired when a deferral is submitted elsewhere; reloads from page 1 with the current
            // filter.
            if (intent.getAction().equals("project_delay")) {// 顺延提交的时候
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * Factory that stores the project id under "id", the key onCreate reads back.
     */
    public static DelayNewFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        DelayNewFragment fragment = new DelayNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
