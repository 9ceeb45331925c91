/*
 * Shows a paged, pull-to-refresh list of approvals, 20 per page, fetched by POST with keyword,
 * date and state/type/form id filters. initData and searchData build the same request. onSuccess
 * hands the JSON to setContent, which fills the setApproval list given to the adapter, and
 * onFailure steps pageIndex back. Filters arrive through the static setSreen and setScreen, which
 * act on the most recently created instance, and a refresh.all broadcast or a pull-down reloads
 * page 1. The "only pending for me" toggle is kept in preferences under see_record and sent as
 * isshowrelateme.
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
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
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

@SuppressLint("HandlerLeak")
public class FragmentApprovalAll extends NoBarBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private ApprovalAllAdapter adapter;
    /**
     * List given to the adapter; setContent clears it on page 1 and appends to it on later pages,
     * and onItemClick indexes it by list position.
     */
    private List<Approval> setApproval;
    /**
     * 1-based page number. Pull-up increments it before requesting and onFailure takes it back, so
     * a failed page 3 leaves it at 2 and the next pull-up asks for page 3 again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String mSearchEdit = "";
    private String starttime = "";
    private String endtime = "";
    private String stateids = "";
    private String typeids = "";
    private String formids = "";
    private boolean isRgeister;
    /**
     * Most recently created instance, used by the static setSreen and setScreen; it stays null
     * until onCreate has run once.
     */
    private static FragmentApprovalAll mContext;
    private View mSeeRecordView;
    private int state;//0-未勾选 1-只显示待我审批
    private int isInit;//0-第一次显示 1-不是第一次显示
    //判断首页跳转过来的 0-不是 1-是 刷新后置为零
    private int isFromMain;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);

        setApproval = new ArrayList<>();
        mContext = this;
        // If the preference read throws, isFromMain keeps its default of 0.
        try {
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMainApproval");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run before initData, because it reads state and creates the adapter that
        // setContent later notifies.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Page 1 drops keyword and dates but keeps the state, type and form ids, so a pull-down
        // keeps setScreen's filters and discards setSreen's; later pages keep both.
        if (pageIndex == 1) {
            mSearchEdit = "";
            starttime = "";
            endtime = "";
        }
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("keyWord", mSearchEdit);
        params.put("stateids", stateids);
        params.put("typeids", typeids);
        params.put("formids", formids);
        params.put("isFromMain", isFromMain + "");
        // state goes out as isshowrelateme (0 or 1 after a toggle). The 355 code passed here is
        // not read by onSuccess.
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=0&pageindex=" + pageIndex + "&pageSize=" + pageSize + "&version=1&isshowrelateme=" + state, 355, params, this);
    }

    /**
     * Same request as initData but without clearing keyword and dates on page 1, so filters just
     * set by setSreen are sent.
     */
    private void searchData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("keyWord", mSearchEdit);
        params.put("stateids", stateids);
        params.put("typeids", typeids);
        params.put("formids", formids);
        params.put("isFromMain", isFromMain + "");
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=0&pageindex=" + pageIndex + "&pageSize=" + pageSize + "&version=1&isshowrelateme=" + state, 355, params, this);
    }

    /**
     * 设置筛选
     *
     * @param mSearch
     * @param starttime
     * @param endtime
     */
    public static void setSreen(String mSearch, String starttime, String endtime) {
        // If no instance exists yet, mContext is null, the exception is caught and printed, and no
        // request is sent.
        try {
            mContext.mSearchEdit = mSearch;
            mContext.starttime = starttime;
            mContext.endtime = endtime;
            // New filters change the result set, so paging restarts at 1 and setContent clears the
            // list before adding the new rows.
            mContext.pageIndex = 1;
            mContext.searchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置筛选
     *
     * @param state
     * @param type
     * @param form
     */
    public static void setScreen(String state, String type, String form) {
        try {
            mContext.stateids = state;
            mContext.typeids = type;
            mContext.formids = form;
            mContext.pageIndex = 1;
            mContext.searchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int code) {

        setLoadingDiaLog(false);

        // The request code is ignored, and every successful response is parsed as an approval
        // list.
        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undo the increment made by onPullUpToRefresh so the failed page is requested again; page
        // 1 never goes below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }

        Config.setRequestFailure(getContext(), obj);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume; isRgeister then tells onDestroy to unregister.
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRgeister) getActivity().unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // Any sender of this action reloads page 1 through initData, which also clears keyword
            // and dates.
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
                pageIndex = 1;
                initData();
            }
        }
    };

    public void regFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.mobile.cloudcubic.refresh.all");
        BRConstants.registerReceiver(getActivity(), mReceiver, myIntentFilter);
        isRgeister = true;
    }

    /**
     * 初始化页面
     *
     * @param v 布局view
     */
    private void initView(View v) {
        v.findViewById(R.id.see_record_linear).setVisibility(View.VISIBLE);
        v.findViewById(R.id.see_record_linear).setOnClickListener(this);
        mSeeRecordView = v.findViewById(R.id.see_record_view);
        ((TextView) v.findViewById(R.id.see_record_tx)).setText("只显示待我审批");
        // Restores the choice saved by onClick; 0 shows the unchecked icon, and any other value
        // shows the selected one.
        state = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_record");
        if (state == 0) {
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The adapter is given setApproval, which setContent fills before calling
        // notifyDataSetChanged.
        adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);

        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        // position maps straight into setApproval, and the approval id is sent under the extra key
        // id.
        intent.putExtra("id", setApproval.get(position).id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // A manual refresh stops sending the preference value; pull-up keeps whatever isFromMain
        // holds.
        isFromMain = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page's rows are appended by setContent, because pageIndex is no longer 1.
        pageIndex = pageIndex + 1;
        initData();
    }

    /**
     * 解析返回数据并绑定
     *
     * @param result json字符串
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg and leaves the list and pageIndex
        // unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
        } else {
            // The list is cleared only for page 1, so pull-up pages append; clearing after the
            // response keeps the old rows visible while loading.
            if (pageIndex == 1) setApproval.clear();
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each row is serialised and parsed again. getIntValue gives 0 for a missing
                    // key and getString gives null.
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    Approval approval = new Approval();
                    approval.id = object.getIntValue("id");
                    approval.name = object.getString("workName");
                    approval.urlHead = object.getString("icon");
                    approval.content = object.getString("remarks");
                    approval.hint = object.getString("auditUserName");
                    approval.isShowAuditUserName = object.getIntValue("isShowAuditUserName");
                    approval.formId = object.getString("formId");
                    // The row's status number is stored in isColor.
                    approval.isColor = object.getIntValue("status");
                    approval.time = object.getString("time");
                    approval.projectAddress = object.getString("projectAddress");
                    approval.isShowRequestOrderBillType = object.getIntValue("isShowRequestOrderBillType");
                    approval.requestOrderBillTypeStr = object.getString("requestOrderBillTypeStr");
                    setApproval.add(approval);
                }
            }
            adapter.notifyDataSetChanged();
            // This runs only on the first successful response. If that first list is empty and an
            // activity is still attached, the Apply broadcast is sent; later empty results send
            // nothing.
            if (isInit == 0) {
                isInit = 1;
                if (setApproval.size() == 0 && getActivity() != null)
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"Apply"});
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.see_record_linear) {
            // Flip between 0 and 1; any stored value other than 0 counts as checked and flips to
            // 0.
            if (state == 0) {
                state = 1;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                state = 0;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // The choice is saved so a new instance starts with it, and page 1 is reloaded with
            // the new isshowrelateme value.
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_record", state);
            pageIndex = 1;
            isFromMain = 0;
            initData();
        }
    }
}
