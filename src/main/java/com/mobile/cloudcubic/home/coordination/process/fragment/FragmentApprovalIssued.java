/*
 * Shows one tab of approval lists, chosen by the id passed to newInstance, with the same paging,
 * pull-to-refresh and row parsing as the all-approvals list. The id picks the request's tabIndex
 * and when the first load happens: ids 0 and 1 load in onCreate, larger ids in executeLoad.
 * Filters come from EventBus events in onEventMainThread or from the static setSreen on the latest
 * instance, and initData clears them on page 1. A refresh.issued broadcast reloads page 1. For id
 * 1, an empty result swaps the list for a prompt whose button opens InitiateApprovalListActivity.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.home.coordination.process.entity.EventBusEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class FragmentApprovalIssued extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private RelativeLayout mNocontentRela;
    private TextView mNocontentTx;
    private Button mNocontentBtn;
    private ApprovalAllAdapter adapter;
    private List<Approval> setApproval;
    /**
     * Tab id from the arguments; it is 0 when no arguments were given.
     */
    private int id;
    /**
     * Starts at 0 and is set to 1 before the first load, so a pull-up before any load requests
     * page 1.
     */
    private int pageIndex;
    private int pageSize = 20;
    private String mSearchEdit = "";
    private String starttime = "";
    private String endtime = "";
    private String stateids = "";
    private String typeids = "";
    private String formids = "";
    private boolean isRgeister;
    /**
     * One-shot flag set by setSreen so that the next page-1 initData keeps keyword and dates;
     * initData resets it on every call.
     */
    private boolean isScreen;
    /**
     * Latest instance created; setSreen acts only on it, even when several tabs exist.
     */
    private static FragmentApprovalIssued mContext;
    private int isFromMain;//是否从首页点开的

    /**
     * The id is stored in the arguments and read back in onCreate.
     */
    public static FragmentApprovalIssued newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        FragmentApprovalIssued newFragment = new FragmentApprovalIssued();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);
        Bundle bundle = getArguments();
        if (bundle != null)
            id = bundle.getInt("id");
        // The check stops a second onCreate on the same instance from registering it twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMainApproval");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setApproval = new ArrayList<>();
        mContext = this;
        initView(view);
        // Tabs 0 and 1 load at once; the other tabs wait for executeLoad.
        if (id == 1 || id == 0) {
            pageIndex = 1;
            initData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Only ids above 1 load here, so tabs 0 and 1, already loaded in onCreate, are not
        // requested again by this method.
        if (id > 1) {
            pageIndex = 1;
            initData();
        }
    }

    /**
     * Every instance stores the event's filters, but only the tab whose id equals event.current
     * reloads, or every tab when current is 4. Unlike initData, this request does not clear the
     * keyword, dates or ids.
     */
    public void onEventMainThread(EventBusEntity event) {
        // These values stay for this tab's pull-up pages, but its next page-1 initData, for
        // example after a pull-down, clears them.
        mSearchEdit = event.keyword;
        starttime = event.starttime;
        endtime = event.endtime;

        stateids = event.stateids;
        typeids = event.typeids;
        formids = event.formids;

        if (id == event.current || event.current == 4) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("starttime", starttime);
            params.put("endtime", endtime);
            params.put("keyWord", mSearchEdit);
            params.put("stateids", stateids);
            params.put("typeids", typeids);
            params.put("formids", formids);
            params.put("isFromMain", isFromMain + "");
            // Uses the same tab-to-tabIndex mapping as initData and leaves isScreen untouched.
            String analyticsJSON = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=";
            if (id == 1)
                HttpClientManager.getInstance().volleyStringRequest_POST(analyticsJSON + "5&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
            else if (id == 2)
                HttpClientManager.getInstance().volleyStringRequest_POST(analyticsJSON + "6&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
            else if (id == 3)
                HttpClientManager.getInstance().volleyStringRequest_POST(analyticsJSON + "7&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
            else
                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=2&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
        }
    }

    /**
     * Sends keyword, dates, the state, type and form ids and isFromMain. Page 1 clears the ids, and
     * also the keyword and dates unless they were just set through setSreen.
     */
    private void initData() {
        // Example: after setSreen("a", s, e), page 1 sends keyword a with empty ids and resets
        // isScreen, and a later pull-down sends an empty keyword.
        if (pageIndex == 1) {
            if (!isScreen) {
                mSearchEdit = "";
                starttime = "";
                endtime = "";
            }
            stateids = "";
            typeids = "";
            formids = "";
        }
        isScreen = false;
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("keyWord", mSearchEdit);
        params.put("stateids", stateids);
        params.put("typeids", typeids);
        params.put("formids", formids);
        params.put("isFromMain", isFromMain + "");
        String analyticsJSON = "/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=";
        // id 1 sends tabIndex 5, id 2 sends 6 and id 3 sends 7. Any other id uses tabIndex 2 with
        // the lowercase action name.
        if (id == 1)
            HttpClientManager.getInstance().volleyStringRequest_POST(analyticsJSON + "5&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
        else if (id == 2)
            HttpClientManager.getInstance().volleyStringRequest_POST(analyticsJSON + "6&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
        else if (id == 3)
            HttpClientManager.getInstance().volleyStringRequest_POST(analyticsJSON + "7&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
        else
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=2&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, params, this);
    }

    /**
     * Acts on the latest instance whatever its tab. isScreen makes initData keep these three
     * values while it still clears the ids.
     */
    public static void setSreen(String mSearch, String starttime, String endtime) {
        mContext.mSearchEdit = mSearch;
        mContext.starttime = starttime;
        mContext.endtime = endtime;
        mContext.pageIndex = 1;
        mContext.isScreen = true;
        mContext.initData();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);

        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Roll back the pull-up increment so the failed page is retried; setContent does the same
        // for a non-200 status.
        if (pageIndex > 1) {
            pageIndex--;
        }

        Config.setRequestFailure(getContext(), obj);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; isRgeister tells onDestroy to unregister.
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are removed here, matching the registrations in onResume and onCreate.
        if (isRgeister) getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // Reloads page 1 through initData, which clears the ids, and the keyword and dates too
            // unless isScreen is set.
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.issued")) {
                pageIndex = 1;
                initData();
            }
        }
    };

    private void regFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.mobile.cloudcubic.refresh.issued");
        BRConstants.registerReceiver(getActivity(), mReceiver, myIntentFilter);
        isRgeister = true;
    }

    private void initView(View v) {
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        // Tab 1 gets no empty view; setContent toggles the nocontent layout for it instead.
        if (id != 1) ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
        mNocontentRela = (RelativeLayout) v.findViewById(R.id.nocontent_linear);
        mNocontentTx = (TextView) v.findViewById(R.id.nocontent_tx);
        mNocontentBtn = (Button) v.findViewById(R.id.nocontent_btn);
        // This click listener is attached only to the prompt button, so onClick does not check the
        // view id.
        mNocontentBtn.setOnClickListener(this);
        mNocontentBtn.setText("发起审批");
        mNocontentTx.setText("暂无申请审批\n添加");
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getContext(), InitiateApprovalListActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        // position indexes setApproval directly, and the approval id is sent under the extra key
        // id.
        intent.putExtra("id", setApproval.get(position).id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // isFromMain is zeroed in memory only, so manual refreshes stop sending the preference
        // value while a new instance reads it again.
        isFromMain = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // From 0, before any load, this requests page 1; otherwise it requests the next page,
        // which setContent appends.
        pageIndex = pageIndex + 1;
        initData();
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            // A non-200 response also undoes a pull-up increment, then shows the server's msg, and
            // the list stays as it was.
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) setApproval.clear();
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // getIntValue gives 0 for a missing key and getString gives null.
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    Approval approval = new Approval();
                    approval.id = object.getIntValue("id");
                    approval.name = object.getString("workName");
                    approval.urlHead = object.getString("icon");
                    approval.content = object.getString("remarks");
                    approval.hint = object.getString("auditUserName");
                    approval.isShowAuditUserName = object.getIntValue("isShowAuditUserName");
                    approval.formId = object.getString("formId");
                    // The row's status is stored as isColor.
                    approval.isColor = object.getIntValue("status");
                    approval.time = object.getString("time");
                    approval.projectAddress = object.getString("projectAddress");
                    approval.isShowRequestOrderBillType = object.getIntValue("isShowRequestOrderBillType");
                    approval.requestOrderBillTypeStr = object.getString("requestOrderBillTypeStr");
                    setApproval.add(approval);
                }
            }
            adapter.notifyDataSetChanged();
            // 仅第一个标签页在列表为空时显示发起审批的提示
            if (id == 1) {
                // Both branches set both views, so a non-empty page 1 after an empty one brings
                // the list back.
                if (setApproval.size() == 0) {
                    mNocontentRela.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    mNocontentRela.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
