/*
 * Shows the user's pending approval items as a paged list. Pull-up adds the next page and
 * pull-down starts again from page 1. Each load posts the filter fields to the workflow handler
 * and turns every returned row into an Approval for the adapter. Every load path (first load,
 * refresh gestures, the toggle, the refresh broadcast and the static search calls) ends in
 * initData or searchData. The reply comes back through onSuccess or onFailure into setContent.
 * These paths share pageIndex, the filter strings, isFromMain and state. The static mContext lets
 * other screens push search input into the most recently created instance.
 */
package com.mobile.cloudcubic.home.coordination.process.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批管理待办事宜的界面
 */
@SuppressLint("HandlerLeak")
public class FragmentApprovalPending extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private ListViewScroll gencenter_list;
    private ApprovalAllAdapter adapter;

    private PullToRefreshScrollView mScrollView;
    private List<Approval> setApproval;
    //页码和每页数量
    private int pageIndex;
    private int pageSize = 20;
    /**
     * The keyword and the two dates are wiped by initData whenever it starts at page 1, while the
     * state, type and form ids keep their values until setScreen replaces them.
     */
    private String mSearchEdit = "", starttime = "", endtime = "", stateids = "", typeids = "", formids = "";
    /**
     * Read once from preferences in onCreate and sent with every request; pull-down refresh and
     * the toggle set it to 0, so it only affects loads made before the user refreshes or toggles.
     */
    private int isFromMain;//判断是否是从首页的审核信息点击进来

    /**
     * Holds the most recently created instance so the static setSreen and setScreen can reach it;
     * it stays null until onCreate has run on some instance.
     */
    private static FragmentApprovalPending mContext;
    private View mSeeRecordView;
    /**
     * Restored from and saved to the preference key see_record1, and sent as isshowrelateme on
     * every request.
     */
    private int state;//“只显示我经办的”，0-不选中，1-选中

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);
        setApproval = new ArrayList<Approval>();
        mContext = this;
        //从首页的审核信息点击进来才需要传入isFromMain字段
        try {
            // If the preference read throws, isFromMain keeps its default of 0.
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMainApproval");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        pageIndex = 1;
        // Clearing here empties the list at once, before the first page arrives; setContent would
        // clear it again on page 1 anyway.
        setApproval.clear();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A page-1 load drops the keyword and dates, so a pull-down after a search shows the
        // unfiltered list again; pages 2 and up keep them, so appended rows come from the same
        // search.
        if (pageIndex == 1) {
            mSearchEdit = "";
            starttime = "";
            endtime = "";
        }
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("keyWord", mSearchEdit);
        map.put("stateids", stateids);
        map.put("typeids", typeids);
        map.put("formids", formids);
        map.put("isFromMain", isFromMain + "");
        String url = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=1&pageindex=" + pageIndex + "&pageSize=" + pageSize + "&version=1&isshowrelateme=" + state;
        // The tag 355 is not checked by onSuccess or onFailure; every reply goes through
        // setContent.
        HttpClientManager.getInstance().volleyStringRequest_POST(url, 355, map, this);
    }

    /**
     * Sends the same request as initData but skips the page-1 reset, so the keyword, dates and ids
     * just stored by setSreen or setScreen actually reach the server.
     */
    private void searchData() {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("keyWord", mSearchEdit);
        map.put("stateids", stateids);
        map.put("typeids", typeids);
        map.put("formids", formids);
        map.put("isFromMain", isFromMain + "");
        String url = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=1&pageindex=" + pageIndex + "&pageSize=" + pageSize + "&version=1&isshowrelateme=" + state;
        HttpClientManager.getInstance().volleyStringRequest_POST(url, 355, map, this);
    }

    /**
     * Dereferences mContext without a check, so an instance must have gone through onCreate first;
     * it restarts at page 1, and the reply replaces the list.
     */
    public static void setSreen(String mSearch, String starttime, String endtime) {
        mContext.mSearchEdit = mSearch;
        mContext.starttime = starttime;
        mContext.endtime = endtime;
        mContext.pageIndex = 1;
        mContext.searchData();
    }

    /**
     * Unlike setSreen, any exception here, including one from a null mContext, is caught and
     * printed, and the call then does nothing further.
     */
    public static void setScreen(String state,String type,String form){
        try {
            mContext.stateids = state;
            mContext.typeids = type;
            mContext.formids = form;
            mContext.pageIndex = 1;
            mContext.searchData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int Tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object error, int Tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Rolls back the page that failed so the next pull-up asks for it again; for example, a
        // failure on page 3 leaves pageIndex at 2.
        if (pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(getContext(), error);

    }

    @Override
    public void onResume() {
        super.onResume();
        //注册广播
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set by regFilter on each onResume, so the receiver is only unregistered if
        // the fragment was resumed at least once.
        if (isRgeister) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private boolean isRgeister;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context content, Intent intent) {
            // A refresh broadcast reloads page 1 through initData, which also clears any keyword
            // and dates.
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.pending")) {
                pageIndex = 1;
                initData();
            }
        }
    };

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobile.cloudcubic.refresh.pending");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRgeister = true;
    }

    private void initView(View view) {
        ((TextView)view.findViewById(R.id.see_record_tx)).setText("只显示我经办的");
        view.findViewById(R.id.see_record_linear).setVisibility(View.VISIBLE);
        view.findViewById(R.id.see_record_linear).setOnClickListener(this);
        mSeeRecordView = view.findViewById(R.id.see_record_view);
        // Any stored value other than 0 is drawn as checked and is sent as is in isshowrelateme.
        state = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_record1");
        if(state == 0){
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }else {
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables both gestures, which are routed to onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The adapter is given the setApproval list itself, so setContent only changes that list
        // and calls notifyDataSetChanged.
        adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //进入审核的详情页面
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        // The position indexes setApproval directly because the adapter is backed by that same
        // list.
        intent.putExtra("id", setApproval.get(position).id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        isFromMain = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances the page before requesting; onFailure or a non-200 status undoes this step.
        pageIndex++;
        initData();
    }

    /**
     * 待办事宜的数据
     * @param result
     */
    private void setContent(String result) {
        JSONObject resultdata = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and rolls back pageIndex; on success
        // page 1 replaces the list and later pages append to it.
        if (resultdata.getIntValue("status") != 200) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), resultdata.getString("msg"));
        } else {
            if (pageIndex == 1) {
                setApproval.clear();
            }
            JSONObject object = JSON.parseObject(resultdata.getString("data"));
            // The rows array is read as a string inside data; when it is missing or empty nothing
            // is added, but the adapter is still notified, so an empty first page leaves the list
            // empty.
            JSONArray array = JSON.parseArray(object.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = JSON.parseObject(array.get(i).toString());
                    Approval list = new Approval();
                    list.id = item.getIntValue("id");
                    list.name = item.getString("workName");
                    list.urlHead = item.getString("icon");
                    list.content = item.getString("remarks");
                    list.hint = item.getString("auditUserName");
                    list.isShowAuditUserName = item.getIntValue("isShowAuditUserName");
                    list.formId = item.getString("formId");
                    // The row's status is kept in isColor for the adapter to use.
                    list.isColor = item.getIntValue("status");
                    list.time = item.getString("time");
                    list.projectAddress = item.getString("projectAddress");
                    list.isShowRequestOrderBillType = item.getIntValue("isShowRequestOrderBillType");
                    list.requestOrderBillTypeStr = item.getString("requestOrderBillTypeStr");
                    setApproval.add(list);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.see_record_linear){
            if(state == 0){//0-不选中，点击之后变成1-选中
                state = 1;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            }else{
                state = 0;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // Saves the new choice before reloading so the next visit starts with it, then
            // refetches page 1 with the new isshowrelateme value.
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_record1",state);
            pageIndex = 1;
            isFromMain = 0;
            initData();
        }
    }
}
