/*
 * Lists approval items for one tab of the approval screen, chosen by the id argument passed to
 * newInstance. Id 1 requests tabIndex 4 with a toggle that shows only items copied to the user;
 * any other id requests tabIndex 3 without the toggle. Loads start from executeLoad, the pull
 * gestures, the toggle, broadcasts or the static setSreen, and all of them end in initData or
 * searchData. The reply returns through onSuccess or onFailure into setContent, which fills the
 * list the adapter shares. These paths share pageIndex, the filter strings, isFromMain and state,
 * and the static mContext keeps only the most recently created instance.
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
 * 审批管理列表的fragment，id为1时显示“抄送给我的”选项
 */
@SuppressLint("HandlerLeak")
public class FragmentApprovalReceived extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private ListViewScroll gencenter_list;
    private ApprovalAllAdapter adapter;

    private PullToRefreshScrollView mScrollView;
    private List<Approval> setApproval;
    /**
     * Comes from the arguments set by newInstance and stays 0 when none were given; it picks the
     * request URL, decides whether the toggle is shown, and decides which Search or Screen
     * broadcasts this instance fetches for.
     */
    private int id;
    private int pageIndex;
    private int pageSize = 20;
    private String mSearchEdit = "", starttime = "", endtime = "", stateids = "", typeids = "", formids = "";
    private int isFromMain;//判断是否是从首页的审核信息点击进来

    /**
     * Keeps only the most recently created instance, so when several tabs exist setSreen reaches
     * just one of them.
     */
    private static FragmentApprovalReceived mContext;
    private View mSeeRecordView;
    /**
     * Used only when id is 1; saved under see_record2 and sent as isshowrelateme.
     */
    private int state;//“抄送给我的”，0-不选中，1-选中

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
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
        // The list is not cleared here; setContent replaces it when page 1 arrives, so the old
        // rows stay visible until then.
        pageIndex = 1;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A page-1 load drops the keyword and dates, while the state, type and form ids keep their
        // last values.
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
        // For any id other than 1, the URL carries neither version nor isshowrelateme, so state
        // has no effect on those tabs.
        if (id == 1) {
            String url = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=4&pageindex=" + pageIndex + "&pageSize=" + pageSize+"&version=1&isshowrelateme="+state;
            HttpClientManager.getInstance().volleyStringRequest_POST(url, 355, map, this);
        } else {
            String url = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=3&pageindex=" + pageIndex + "&pageSize=" + pageSize;
            HttpClientManager.getInstance().volleyStringRequest_POST(url, 355, map, this);
        }
    }

    /**
     * Skips initData's page-1 reset so the keyword, dates and ids just stored are the ones sent.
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
        if (id == 1) {
            String url = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=4&pageindex=" + pageIndex + "&pageSize=" + pageSize+"&version=1&isshowrelateme="+state;
            HttpClientManager.getInstance().volleyStringRequest_POST(url, 355, map, this);
        } else {
            String url = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=3&pageindex=" + pageIndex + "&pageSize=" + pageSize;
            HttpClientManager.getInstance().volleyStringRequest_POST(url, 355, map, this);
        }
    }

    /**
     * Stores the search fields on mContext even when its id differs from type, but only requests
     * on a match. For example, with type 2 and mContext.id 1 nothing is fetched, and the stored
     * keyword is wiped by the next page-1 initData.
     */
    public static void setSreen(String mSearch, String starttime, String endtime, int type) {
        mContext.mSearchEdit = mSearch;
        mContext.starttime = starttime;
        mContext.endtime = endtime;
        mContext.pageIndex = 1;
        if (mContext.id == type) {
            mContext.searchData();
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
        Config.setRequestFailure(getContext(), error);
        // Undoes the step taken by pull-up, so a failed page 2 is requested again on the next
        // pull-up.
        if (pageIndex > 1) {
            pageIndex--;
        }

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
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.Received")) {
                pageIndex = 1;
                initData();
            } else if (intent.getAction().equals("Search")) {
                mSearchEdit = intent.getStringExtra("searchStr");
                starttime = intent.getStringExtra("starttime");
                endtime = intent.getStringExtra("endtime");
                pageIndex = 1;
                if (id == intent.getIntExtra("type", 0))
                    searchData();
            } else if (intent.getAction().equals("Screen")) {
                // The broadcast's state extra goes into stateids, a filter sent in the body, and
                // not into the toggle field state.
                stateids = intent.getStringExtra("state");
                typeids = intent.getStringExtra("typeStr");
                formids = intent.getStringExtra("form");
                pageIndex = 1;
                if (id == intent.getIntExtra("type", 0))
                    searchData();
            }
        }
    };

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobile.cloudcubic.refresh.Received");
        filter.addAction("Search");
        filter.addAction("Screen");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRgeister = true;
    }

    private void initView(View view) {
        // The toggle is wired only for id 1; on other tabs mSeeRecordView stays null and no click
        // listener is set, so onClick never runs there.
        if(id == 1) {
            ((TextView) view.findViewById(R.id.see_record_tx)).setText("抄送给我的");
            view.findViewById(R.id.see_record_linear).setVisibility(View.VISIBLE);
            view.findViewById(R.id.see_record_linear).setOnClickListener(this);
            mSeeRecordView = view.findViewById(R.id.see_record_view);
            state = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_record2");
            if (state == 0) {
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            } else {
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            }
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
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        // The position indexes setApproval directly because the adapter is backed by that same
        // list.
        intent.putExtra("id", setApproval.get(position).id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Resetting isFromMain here means any later load no longer sends the value read from
        // preferences.
        isFromMain = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances the page before requesting; onFailure or a non-200 status undoes this step.
        pageIndex++;
        initData();
    }

    private void setContent(String result) {
        JSONObject resultdata = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and rolls back pageIndex; on success
        // page 1 replaces the list and later pages append to it.
        if (resultdata.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), resultdata.getString("msg"));
            if (pageIndex > 1) {
                pageIndex--;
            }
        } else {
            if (pageIndex == 1) {
                setApproval.clear();
            }
            JSONObject object = JSON.parseObject(resultdata.getString("data"));
            // The rows array is read as a string inside data; when it is missing or empty nothing
            // is added, but the adapter is still notified.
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

    /**
     * Stores id in the arguments, where onCreate reads it back; a fragment built without arguments
     * keeps id 0 and behaves as a tabIndex 3 tab.
     */
    public static FragmentApprovalReceived newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        FragmentApprovalReceived tabFragment = new FragmentApprovalReceived();
        tabFragment.setArguments(args);
        return tabFragment;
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
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_record2",state);
            pageIndex = 1;
            isFromMain = 0;
            initData();
        }
    }
}
