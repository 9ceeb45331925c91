/*
 * Shows a project's acceptance items or its patrol inspections in one pull-to-refresh list, with a
 * two-entry filter that switches between them and a bottom bar of workflow actions. The selected
 * filter sets type, getData sends the matching paged request, and onSuccess routes every network
 * answer by its request code: list codes refill the shared datas list, and action codes (submit,
 * reject, finish, report) reload page 1. The bottom-bar buttons follow the status and showBtnType
 * of the last acceptance list response, and the click handlers read showBtnType again to pick the
 * server status to send. Submitting for approval is a chain: check the flow (5682), ask whether
 * the flow needs a reviewer (38450), optionally load flow versions (5475) for the user to pick in
 * a dialog, then call submitAcceptance. A broadcast receiver registered in onCreate lets other
 * screens trigger sharing or a refresh.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.ImportPatrolTemplateActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.PatrolInspectionStandardDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.AcceptanceNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.InspectionStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that hosts both list modes and is its own refresh, click, list-item and filter
 * callback, so all user input and every network result end up in methods of this one class.
 */
@SuppressLint("HandlerLeak")
public class AcceptanceFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener, View.OnClickListener, RectificationFilterSetListAdapter.onFilterSetClick {

    /**
     * Root view kept from onCreate so that onItemClick(int) and onSuccess can look up views that
     * have no field of their own.
     */
    private View getView;

    /**
     * Project id read from the "id" argument set by newInstance; it stays 0 without arguments and
     * is sent in every request URL.
     */
    private int id;
    /**
     * 0 means acceptance and any other value means patrol; it chooses the endpoint in getData and
     * the branch in the list item click.
     */
    private int type;
    /**
     * Acceptance status from the last 357 response, used for the first pass over the bottom bar.
     */
    private int status;
    /**
     * Shared by whichever adapter is attached, so switching modes reuses the same list object;
     * page 1 responses clear it and later pages append to it.
     */
    private List<ProjectAcceptanceBean> datas = new ArrayList<>();
    /**
     * The share fields are filled by the 6501 response; urlPath is filled by the list and report
     * responses.
     */
    private String shareTitle, shareContent, shareIco, urlPath;
    /**
     * showBtnType picks the bottom-bar buttons after a 357 response, and onClick reads it again to
     * decide which server status an action sends.
     */
    private int showCompleteBtn, showBtnType;
    private String AllStatus, AccountMsg;
    /**
     * Set to "1" as each acceptance row is parsed and set back to "0" in onDestroy.
     */
    private String AllTemplate = "0";
    /**
     * Passed together with AccountMsg to the PDF viewer that opens after a 5411 response.
     */
    private int AccountStatus;
    /**
     * 1-based page number for the paged list requests; pull-up increments it, every reload resets
     * it to 1, and onFailure steps it back.
     */
    private int pageIndex = 1;
    /**
     * ------控件-----
     **/
    private PullToRefreshScrollView mScrollView;
    /**
     * Horizontal list that holds the two mode filters.
     */
    private RecyclerView mFilterSetRCView;
    /**
     * Import-template row, made visible only in patrol mode.
     */
    private LinearLayout importPatrolTemplateLinear;
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    private AcceptanceNewAdapter mAdapter;
    /**
     * Patrol adapter, created only when patrol mode is chosen; the 5717 handler notifies it.
     */
    private InspectionStandardAdapter adapter;
    private LinearLayout mRejectLinear, mExamineLinear, mESignLinear, mBottomLinear;
    private View mRejectView, mESignSealView, mBottomView;
    private TextView mRejectTx, mESignNameTx, mESignSealTx;
    private ListViewScroll gencenter_list;
    private TextView acceptance_progress_tx, accepted_count_tx, to_be_accepted_tx, owner_confirmed_tx;
    private TextView mToBeFinishedTx, mGeneratePresentationTx;

    /**
     * ----设置数据
     **/
    private List<FilterSet> mFilterList = new ArrayList<>();
    /**
     * Registered in onCreate for the share and refresh broadcasts and unregistered in onDestroy.
     */
    private MyAcceptanceBroad broad;
    /**
     * Flow-version picker; mProcessBuilder rebuilds it each time a version list arrives.
     */
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    /**
     * Approval-submit state. processOldId and isOldRangePerson come from the list response.
     * processId and isRangePerson follow the user's latest choice and the last 38450 answer.
     * workFlowCount and isChonse come from the 5682 check.
     */
    private int processId, myWorkFlowId, isOldRangePerson, processOldId, isRangePerson, workFlowCount, isChonse;

    /**
     * Inflates the layout, reads the project id, and registers the receiver for both actions
     * before the views are bound. Data is loaded here at once only for pack type 13; other pack
     * types wait for executeLoad.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_acceptance_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments, id keeps its default of 0.
        if (bundle != null) id = bundle.getInt("id");
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_acceptance");
        filter.addAction("shareAcceptance");
        // Both actions arrive in MyAcceptanceBroad.onReceive, which tells them apart by action
        // string.
        BRConstants.registerReceiver(getActivity(), broad, filter);
        getView = view;
        initView(view);
        if (ProjectDisUtils.getAppPackType() == 13) {//该包类型在创建时直接请求数据
            getData();//请求最新数据
        }
        return view;
    }

    /**
     * Shows the loading dialog and sends the list request for the current type and pageIndex. The
     * codes 357 and 5717 tell onSuccess which parser to run. The acceptance list is a paged GET;
     * the patrol list is a paged JSON POST whose body comes from mapParameter.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (type == 0) {//验收
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/constructionAccept.ashx?action=listv1&v=1&projectId=" +
                    id, pageIndex, Config.pageSize, 357, this);
        } else {//巡查
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionAccept/GetList?projectId=" + id,
                    pageIndex, Config.pageSize, 5717, mapParameter(), this);
        }
    }

    /**
     * Mirror of the pack-type check in onCreate, so for a given pack type the first load starts
     * either there or here, not in both places.
     */
    @Override
    protected void executeLoad() {
        //普通情况
        if (ProjectDisUtils.getAppPackType() != 13) {
            getData();//请求最新数据
        }
    }

    /**
     * Builds the filter entries, binds all views and click targets, and attaches the acceptance
     * adapter, so the fragment starts in acceptance mode with type 0.
     */
    private void initView(View v) {
        mFilterSetRCView = v.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        String[] strings = new String[]{"验收", "巡检"};
        // The entry ids 0 and 1 equal the type values that getData switches on; entry 0 starts
        // with state 1, which marks it as selected.
        for (int i = 0; i < strings.length; i++) {
            FilterSet entity = new FilterSet();
            entity.id = i;
            if (i == 0) entity.state = 1;
            entity.value = strings[i];
            mFilterList.add(entity);
        }
        mFilterSetAdapter = new RectificationFilterSetListAdapter(getActivity(), mFilterList, true);
        // Filter taps arrive in onItemClick(int).
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        importPatrolTemplateLinear = v.findViewById(R.id.import_patrol_template_linear);
        v.findViewById(R.id.import_patrol_template_tx).setOnClickListener(this);
        mBottomLinear = v.findViewById(R.id.bottom_linear);
        mBottomView = v.findViewById(R.id.bottom_view);
        mRejectView = v.findViewById(R.id.topayfor_reject_view);
        mESignLinear = v.findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = v.findViewById(R.id.e_sign_name_tx);
        mESignSealTx = v.findViewById(R.id.e_sign_seal_tx);
        mESignSealView = v.findViewById(R.id.e_sign_seal_view);
        mRejectLinear = v.findViewById(R.id.topayfor_reject_linear);
        mExamineLinear = v.findViewById(R.id.topayfor_examine_linear);
        mRejectLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mRejectTx = v.findViewById(R.id.topayfor_edit_tx);
        v.findViewById(R.id.submit_tx).setOnClickListener(this);
        v.findViewById(R.id.findreport_linear).setOnClickListener(this);
        v.findViewById(R.id.examine_approve_linear).setOnClickListener(this);
        acceptance_progress_tx = v.findViewById(R.id.acceptance_progress_tx);
        accepted_count_tx = v.findViewById(R.id.accepted_count_tx);
        to_be_accepted_tx = v.findViewById(R.id.to_be_accepted_tx);
        owner_confirmed_tx = v.findViewById(R.id.owner_confirmed_tx);
        mToBeFinishedTx = v.findViewById(R.id.to_be_finished_tx);
        mGeneratePresentationTx = v.findViewById(R.id.generate_presentation_tx);
        v.findViewById(R.id.to_be_finished_linear).setOnClickListener(this);
        v.findViewById(R.id.generate_presentation_linear).setOnClickListener(this);
        gencenter_list = v.findViewById(R.id.gencenter_list);
        // ScrollConstants sets the empty-list view for the list.
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        //刷新加载
        mScrollView = v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        //设置ScrollView是否同时能够向上滑动刷新和向下滑动刷新，或者单向刷新
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        //设置适配器数据
        mAdapter = new AcceptanceNewAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);
        // Item taps go to onItemClick(AdapterView...), which also serves the version list inside
        // the picker dialog.
        gencenter_list.setOnItemClickListener(this);
    }


    /**
     * Switches mode by storing the tapped id as type, attaching the adapter for that mode to the
     * same datas list, relabelling the three statistics, and reloading from page 1. The old rows
     * stay visible until the response arrives, because datas is only cleared in onSuccess when
     * pageIndex is 1.
     */
    @Override
    public void onItemClick(int id) {
        type = id;
        if (type == 0) {//验收
            // A new acceptance adapter is created on each switch back to acceptance mode.
            mAdapter = new AcceptanceNewAdapter(getActivity(), datas);
            gencenter_list.setAdapter(mAdapter);
            importPatrolTemplateLinear.setVisibility(View.GONE);//隐藏导入巡检模版
            // The owner-confirmed count exists only in acceptance mode.
            getView.findViewById(R.id.owner_confirmed_linear).setVisibility(View.VISIBLE);
            ((TextView) getView.findViewById(R.id.acceptance_progress_hint)).setText("验收满意度");
            ((TextView) getView.findViewById(R.id.accepted_count_hint)).setText("已验收");
            ((TextView) getView.findViewById(R.id.to_be_accepted_hint)).setText("待验收");
        } else {//巡查
            adapter = new InspectionStandardAdapter(getActivity(), datas);
            gencenter_list.setAdapter(adapter);
            importPatrolTemplateLinear.setVisibility(View.VISIBLE);//显示导入巡检模版
            // Patrol mode hides the bottom bar; only the next acceptance list response makes it
            // visible again.
            mBottomLinear.setVisibility(View.GONE);//隐藏底部按钮
            getView.findViewById(R.id.owner_confirmed_linear).setVisibility(View.GONE);
            ((TextView) getView.findViewById(R.id.acceptance_progress_hint)).setText("巡检合格率");
            ((TextView) getView.findViewById(R.id.accepted_count_hint)).setText("合格");
            ((TextView) getView.findViewById(R.id.to_be_accepted_hint)).setText("不合格");
        }
        // Reset before getData so the response replaces the list instead of appending to it.
        pageIndex = 1;
        getData();//请求最新数据
    }

    /**
     * Dispatches bottom-bar, dialog and import clicks. Every acceptance status change goes to the
     * submitprojectaccept action with code 355; its success reloads page 1, so the buttons are
     * redrawn from the new showBtnType.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tx:
                // Submit sends status 1 only when showBtnType is 1; otherwise the tap does
                // nothing.
                if (showBtnType == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submitprojectaccept&projectid=" +
                            id + "&status=1", 355, this);
                }
                break;
            case R.id.e_sign_linear:
                // Opens the viewer with the paths stored as tags by the last 357 response:
                // htmlPath under "path" and pdfPath under "downPath".
                startActivity(new Intent(getActivity(), ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            case R.id.topayfor_examine_linear://审核
                // Review asks for confirmation first and then sends status 3 without a flowId,
                // unlike submitAcceptance, which adds one.
                new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要审核?").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submitprojectaccept&projectid=" +
                                        id + "&status=3", 355, AcceptanceFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //cancel
                    }
                }).show();
                break;
            // Confirm button of the flow-version dialog. If the chosen flow still equals the one
            // from the list, the list's isRangePerson decides; otherwise the last 38450 answer for
            // the chosen flow decides. Example: the list has flow 12 with isRangePerson 1, the
            // user picks flow 15, and 38450 answers 0, so isRange is false and the submit goes out
            // directly.
            case R.id.determine_btn:
                boolean isRange;
                if (processId == processOldId) {//流程未变时使用之前请求的结果
                    isRange = isOldRangePerson == 1;
                } else {
                    isRange = isRangePerson == 1;
                }
                submitAcceptance(isRange);
                // Dismissed only after submitAcceptance has started its request; the dialog cannot
                // be cancelled, so this button is its way out.
                if (mProcessDialog != null) mProcessDialog.dismiss();
                break;
            case R.id.import_patrol_template_tx://导入模板
                startActivity(new Intent(getContext(), ImportPatrolTemplateActivity.class).putExtra("projectId", id));
                break;
            case R.id.topayfor_reject_linear:
                // The same button sends status 2 (reject) for types 2 and 3, and status 4 (reverse
                // review) for types 4 and 6; for any other type it does nothing.
                if (showBtnType == 2 || showBtnType == 3) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submitprojectaccept&projectid=" +
                            id + "&status=2", 355, this);
                } else if (showBtnType == 4 || showBtnType == 6) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submitprojectaccept&projectid=" +
                            id + "&status=4", 355, this);
                }
                break;
            case R.id.examine_approve_linear:
                // Type 3 starts the approval chain with the 5682 check; types 5 and 6 only open
                // the approval-process screen.
                if (showBtnType == 3) {//提交审批
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=40&projectid=" + id, 5682, this);
                } else if (showBtnType == 5 || showBtnType == 6) {//查看审批
                    Intent intent = new Intent(getContext(), ChangeApprovalProcessActivity.class);
                    // Type 26 together with the project id selects which approval process the
                    // screen shows.
                    intent.putExtra("type", 26);
                    intent.putExtra("projectId", id);//projectId;
                    startActivity(intent);
                }
                break;
            case R.id.to_be_finished_linear:
                // Types 4 and 6 label this button "finish"; the other types that show it (7, 8, 9,
                // 11 and showCompleteBtn) go to the else branch, which revokes. Both requests
                // answer with code 732.
                if (showBtnType == 4 || showBtnType == 6) {//完工
                    new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要完工?").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=batchfinish&projectid=" +
                                            id, 732, AcceptanceFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //cancel
                        }
                    }).show();
                } else {//撤销完工
                    new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要撤销完工?").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=batchrevocationfinish&projectId=" +
                                            id, 732, AcceptanceFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //cancel
                        }
                    }).show();
                }
                break;
            case R.id.findreport_linear:
                // Asks the server to create the PDF report; the 5411 answer opens it in the
                // viewer.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=createpdf&module=2&id=" + id, 5411, this);
                break;
            case R.id.generate_presentation_linear:
                // Report generation is confirmed first; the 20872 answer reloads the list, so the
                // button can change to its regenerate text.
                new AlertDialog(getActivity()).builder().setTitle("生成报告提醒")
                        .setMsg("报告生成后为HTML格式，将同步于ERP").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                setLoadingContent("正在生成中");
                                //生成报告
                                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=acceptHtml&isnew=1&projectId="
                                        + id, 20872, AcceptanceFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //cancel
                    }
                }).show();
                break;
        }
    }

    /**
     * Pull-down reloads from page 1; onSuccess clears datas for that page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        //去加载新数据
        getData();
    }

    /**
     * Pull-up asks for the next page; if it fails, onFailure moves pageIndex back so the same page
     * is requested again.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex++;
        //去加载更多更多
        getData();
    }

    /**
     * Handles every successful request by its code. The loading dialog and the refresh indicator
     * are stopped first, whatever the code. Each branch reads the wrapper with Utils.jsonIsTrue
     * and treats a status other than 200 as an error, shown as a dialog or a toast.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//刷新结束
        // Acceptance list: refreshes the header counts, e-sign data, workflow values and
        // bottom-bar buttons, then adds the page's rows.
        if (code == 357) {//验收列表
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            } else {
                // datas is null after onDestroy; a late response recreates it instead of failing.
                if (datas == null) datas = new ArrayList<>();
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex == 1) datas.clear();
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                if (jsonData != null) {
                    AllStatus = jsonData.getString("AllStatus");
                    // status and showBtnType are server codes; onClick reads showBtnType again
                    // later, so every action works on the last loaded state.
                    status = jsonData.getIntValue("status");
                    showBtnType = jsonData.getIntValue("showBtnType");
                    urlPath = jsonData.getString("path");
                    //底部
                    mBottomView.setVisibility(View.VISIBLE);
                    mBottomLinear.setVisibility(View.VISIBLE);
                    getView.findViewById(R.id.submit_tx).setVisibility(View.GONE);
                    getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.GONE);
                    mRejectLinear.setVisibility(View.GONE);
                    mExamineLinear.setVisibility(View.GONE);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.GONE);
                    // status -1 hides the whole bar.
                    if (status == -1) {//不显示底部
                        mBottomView.setVisibility(View.GONE);
                        mBottomLinear.setVisibility(View.GONE);
                    } else if (status == 0)//提交
                        getView.findViewById(R.id.submit_tx).setVisibility(View.VISIBLE);
                    else if (status == 1) {//驳回，审核
                        mRejectTx.setText("驳回");
                        mRejectView.setBackgroundResource(R.mipmap.icon_delay_reject);
                        mRejectLinear.setVisibility(View.VISIBLE);
                        mExamineLinear.setVisibility(View.VISIBLE);
                    } else if (status == 2) {//反审核
                        mRejectLinear.setVisibility(View.VISIBLE);
                        mRejectTx.setText("反审核");
                        mRejectView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                    } else if (status == 4) {//生成竣工报告
                        getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                        // isViewReport 1 means a report already exists, so the label changes to
                        // regenerate.
                        if (jsonData.getIntValue("isViewReport") == 1) {
                            mGeneratePresentationTx.setText("重新生成竣工报告");
                        }
                    }
                    //分析图
                    if (jsonData.getIntValue("isShowesignbutton") == 1) {
                        getView.findViewById(R.id.findreport_linear).setVisibility(View.VISIBLE);
                    } else {
                        getView.findViewById(R.id.findreport_linear).setVisibility(View.GONE);
                    }
                    //esign
                    if (jsonData.getIntValue("isShowesign") == 1) {
                        mESignLinear.setVisibility(View.VISIBLE);
                        mESignSealView.setVisibility(View.VISIBLE);
                    } else {
                        mESignLinear.setVisibility(View.GONE);
                        mESignSealView.setVisibility(View.GONE);
                    }
                    //是否显示完工按钮
                    showCompleteBtn = jsonData.getIntValue("showCompleteBtn");
                    // showCompleteBtn 1 reveals the finish button with its icon.
                    if (showCompleteBtn == 1) {
                        mToBeFinishedTx.setText("完工");
                        getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                        getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                    }
                    /****************完工提交审批操作*************************/
                    processId = jsonData.getIntValue("workFlow");
                    processOldId = jsonData.getIntValue("workFlow");//最初设置的值用于相比
                    // myWorkFlowId is passed on to SelectNodeReviewerManager in submitAcceptance.
                    myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                    isOldRangePerson = jsonData.getIntValue("isRangePerson");
                    // Every action is hidden again so that showBtnType alone decides the final
                    // set. Example: showBtnType 3 leaves reject plus "submit for approval", and
                    // tapping the latter starts the 5682 check.
                    getView.findViewById(R.id.submit_tx).setVisibility(View.GONE);
                    getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.GONE);
                    mGeneratePresentationTx.setTextSize(14);
                    mRejectLinear.setVisibility(View.GONE);
                    mExamineLinear.setVisibility(View.GONE);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.GONE);
                    getView.findViewById(R.id.findreport_linear).setVisibility(View.GONE);
                    getView.findViewById(R.id.examine_approve_linear).setVisibility(View.GONE);
                    mESignLinear.setVisibility(View.GONE);
                    mESignSealView.setVisibility(View.GONE);
                    // showBtnType values 1 to 11 each map to a set of buttons; any other value
                    // leaves all actions hidden while the bar itself stays visible.
                    if (showBtnType == 1) {//提交
                        getView.findViewById(R.id.submit_tx).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 2) {//驳回，审核
                        mRejectTx.setText("驳回");
                        mRejectView.setBackgroundResource(R.mipmap.icon_delay_reject);
                        mRejectLinear.setVisibility(View.VISIBLE);
                        mExamineLinear.setVisibility(View.VISIBLE);
                    } else if (showBtnType == 3) {//驳回，提交审批
                        mRejectTx.setText("驳回");
                        mRejectView.setBackgroundResource(R.mipmap.icon_delay_reject);
                        mRejectLinear.setVisibility(View.VISIBLE);
                        ((TextView) getView.findViewById(R.id.examine_approve_tx)).setText("提交审批");
                        getView.findViewById(R.id.examine_approve_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 4) {//反审核，完工
                        mRejectLinear.setVisibility(View.VISIBLE);
                        mRejectTx.setText("反审核");
                        mRejectView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                        mToBeFinishedTx.setText("完工");
                        getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                        getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 5) {//查看审批
                        ((TextView) getView.findViewById(R.id.examine_approve_tx)).setText("查看审批");
                        getView.findViewById(R.id.examine_approve_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 6) {//查看审批，反审核，完工
                        ((TextView) getView.findViewById(R.id.examine_approve_tx)).setText("查看审批");
                        getView.findViewById(R.id.examine_approve_linear).setVisibility(View.VISIBLE);
                        mRejectTx.setText("反审核");
                        mRejectView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                        mRejectLinear.setVisibility(View.VISIBLE);
                        mToBeFinishedTx.setText("完工");
                        getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                        getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 7) {//撤销完工，生成竣工报告
                        mToBeFinishedTx.setText("撤销完工");
                        getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                        getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                        mGeneratePresentationTx.setText("生成竣工报告");
                        getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 8) {//撤销完工，分析图，重新生成竣工报告
                        mToBeFinishedTx.setText("撤销完工");
                        getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                        getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                        getView.findViewById(R.id.findreport_linear).setVisibility(View.VISIBLE);
                        mGeneratePresentationTx.setText("重新生成竣工报告");
                        // Smaller text for the longer label in type 8; the size is set back to 14
                        // above on each response.
                        mGeneratePresentationTx.setTextSize(12);
                        getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 9) {//撤销完工，重新生成竣工报告
                        mToBeFinishedTx.setText("撤销完工");
                        getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                        getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                        mGeneratePresentationTx.setText("重新生成竣工报告");
                        getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 10) {//重新生成竣工报告
                        mGeneratePresentationTx.setText("重新生成竣工报告");
                        getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                    } else if (showBtnType == 11) {//只显示撤销完工
                        mToBeFinishedTx.setText("撤销完工");
                        getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                        getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                    }
                    //统计数据
                    acceptance_progress_tx.setText(jsonData.getString("degree"));//验收满意度
                    accepted_count_tx.setText(jsonData.getIntValue("yhCount") + "个");//已验收
                    to_be_accepted_tx.setText(jsonData.getIntValue("unYhCount") + "个");//待验收
                    owner_confirmed_tx.setText(jsonData.getIntValue("confirmCount") + "次");//业主确认次数
                    //设置数据
                    mESignNameTx.setText(jsonData.getString("pdfName"));
                    // The tags carry the paths that the e_sign_linear click reads.
                    mESignNameTx.setTag(jsonData.getString("htmlPath"));
                    mESignSealTx.setText(jsonData.getString("esignStatusStr"));
                    mESignSealTx.setTag(jsonData.getString("pdfPath"));
                    // AccountMsg and AccountStatus are kept for the viewer opened after 5411.
                    AccountMsg = jsonData.getString("AccountMsg");
                    AccountStatus = jsonData.getIntValue("AccountStatus");
                    int esignStatus = jsonData.getIntValue("esignStatus");
                    // esignStatus 0, 1 and 2 choose the seal icon; any other value keeps the
                    // previous icon.
                    if (esignStatus == 0) {
                        mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
                    } else if (esignStatus == 1) {
                        mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
                    } else if (esignStatus == 2) {
                        mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
                    }
                    //数据内容
                    JSONArray jsonArray = JSON.parseArray(jsonData.getString("row"));
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            ProjectAcceptanceBean bean = new ProjectAcceptanceBean();
                            bean.id = jsonObj.getIntValue("id");
                            bean.name = jsonObj.getString("name");//验收名称
                            bean.markDate = jsonObj.getString("markDate");//验收时间
                            bean.newYhCountStr = jsonObj.getString("newYhCountStr");
                            bean.yhCount = jsonObj.getIntValue("yhCount");
                            bean.state = jsonObj.getIntValue("state");
                            bean.stateStr = jsonObj.getString("stateStr");
                            bean.newyhCount = jsonObj.getIntValue("newYhCount");
                            bean.newstate = jsonObj.getIntValue("newState");
                            bean.newstateStr = jsonObj.getString("newStateStr");
                            bean.templateTypeId = jsonObj.getIntValue("templateTypeId");
                            // isApply and applyInfo decide in the item click which screen opens.
                            bean.isApply = jsonObj.getIntValue("isApply");
                            bean.applyInfo = jsonObj.getIntValue("applyInfo");
                            List<FlowLayoutEntity> lables_data = new ArrayList<>();
                            // Labels from labelRows become FlowLayoutEntity items; entries that
                            // parse to null are skipped.
                            JSONArray projectFlowRows = JSON.parseArray(jsonObj.getString("labelRows"));
                            if (projectFlowRows != null) {
                                for (int k = 0; k < projectFlowRows.size(); k++) {
                                    JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                                    if (mFlowobj != null) {
                                        FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                        entity1.lable = mFlowobj.getString("name");
                                        entity1.backColor = mFlowobj.getString("bgcolor");
                                        entity1.textColor = mFlowobj.getString("color");
                                        lables_data.add(entity1);
                                    }
                                }
                            }
                            bean.lables = lables_data;
                            AllTemplate = "1";
                            datas.add(bean);
                        }
                    }
                    // The acceptance adapter is notified only in this branch.
                    mAdapter.notifyDataSetChanged();
                    mScrollView.onRefreshComplete();//刷新结束
                    //是否隐藏底部栏
                    if (ProjectDisUtils.getHaierCondition() == 1) mBottomLinear.setVisibility(View.GONE);
                }
            }
        } else if (code == 5717) {//巡检
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            } else {
                if (datas == null) datas = new ArrayList<>();
                if (pageIndex == 1) datas.clear();
                JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                if (jsonData != null) {//统计数据
                    acceptance_progress_tx.setText(jsonData.getString("passRate"));//巡检合格率
                    accepted_count_tx.setText(jsonData.getIntValue("passCount") + "个");//合格
                    to_be_accepted_tx.setText(jsonData.getIntValue("unpassCount") + "个");//不合格
                    //数据内容
                    JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            ProjectAcceptanceBean bean = new ProjectAcceptanceBean();
                            bean.id = jsonObj.getIntValue("id");
                            bean.name = jsonObj.getString("name");//巡检名称
                            bean.title = jsonObj.getString("title");//模板标题
                            // createTime fills markDate and num fills yhCount, so the patrol
                            // adapter reads the same bean fields as the acceptance adapter.
                            bean.markDate = jsonObj.getString("createTime");//创建日期
                            bean.yhCount = jsonObj.getIntValue("num");
                            bean.state = jsonObj.getIntValue("state");//巡检结果
                            bean.stateStr = jsonObj.getString("stateStr");
                            List<FlowLayoutEntity> lables_data = new ArrayList<>();
                            JSONArray projectFlowRows = JSON.parseArray(jsonObj.getString("labelRows"));
                            if (projectFlowRows != null) {
                                for (int k = 0; k < projectFlowRows.size(); k++) {
                                    JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                                    if (mFlowobj != null) {
                                        FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                        entity1.lable = mFlowobj.getString("name");
                                        entity1.backColor = mFlowobj.getString("bgcolor");
                                        entity1.textColor = mFlowobj.getString("color");
                                        lables_data.add(entity1);
                                    }
                                }
                            }
                            bean.lables = lables_data;
                            datas.add(bean);
                        }
                    }
                    // adapter exists here because patrol requests are sent only while type is
                    // non-zero, and onItemClick creates the adapter when it sets such a type.
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (code == 732) {//完工或撤销完工
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();//获取最新数据
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A failed read of path is logged, and the reload still goes ahead.
                try {
                    urlPath = jsonObject.getString("path");//报告URL
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pageIndex = 1;
                getData();//获取最新数据
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 355) {//提交审核流程
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();//获取最新数据
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 5411) {//生成分析报告
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Opens the viewer for the generated PDF with module 2. The project id goes under
                // both "id" and "projectId", and the account fields come from the last list
                // response.
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                startActivity(new Intent(getActivity(), ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonData.getString("pdfName"))
                        .putExtra("downPath", jsonData.getString("pdfPath"))
                        .putExtra("path", jsonData.getString("htmlPath"))
                        .putExtra("module", 2)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("id", id)
                        .putExtra("projectId", id));
            } else {
                ToastUtils.showShortCenterToast(getActivity(), jsonIsTrue.getString("msg"));
            }
        } else if (code == 6501) {//获取分享数据
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
                shareTitle = jsonData.getString("shareTitle");//分享标题
                shareContent = jsonData.getString("shareContent");//分享内容
                shareIco = jsonData.getString("shareImage");//分享图标
                if (TextUtils.isEmpty(shareTitle)) {
                    ToastUtils.showShortCenterToast(getContext(), "该项目暂无验收可分享");
                } else {
                    //分享内容设置
                    setLoadingContent("分享启动中");
                    setLoadingDiaLog(true);
                    // The icon is downloaded on a worker thread and handed to mHandler as the
                    // message object. On any exception the message is still sent, without a
                    // bitmap, so the handler closes the loading dialog either way.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 0x1212;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 0x1212;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            } else {
                ToastUtils.showShortCenterToast(getContext(), josnobj.getString("msg"));
            }
        } else if (code == 5682) {//检查审批流程
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // setProcessData parses the flow check and starts the 38450 request and, when
                // needed, the 5475 request.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        } else if (code == 5475) {//多版本流程列表
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        } else if (code == 38450) {//获取流程节点的人员信息
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                isRangePerson = data.getIntValue("isRangePerson");
                // Submits at once only when no version choice is pending: workFlowCount 1, or 0
                // with isEnable 0. With 0 and isEnable 1, the alert from setProcessData stands;
                // with 2 or more, the dialog's confirm button submits.
                if (workFlowCount <= 1 && !(workFlowCount == 0 && isChonse == 1)) {//无需选择流程时直接提交
                    submitAcceptance(isRangePerson == 1);
                }
            } else {
                DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            }
        }
    }

    /**
     * Any failed request, list or action, rolls pageIndex back by one when it is above 1. A failed
     * pull-up to page 3 leaves pageIndex at 2, so the next pull-up asks for page 3 again; page 1
     * stays 1.
     */
    @Override
    public void onFailure(Object obj, int code) {
        if (pageIndex > 1) pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//刷新结束
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Reads the default flow and always asks whether it needs a reviewer (code 38450). With no
     * flow and isEnable 1 it shows msgStr. With more than one flow it loads the list (5475) for
     * the picker. Otherwise the submit is started once the 38450 answer arrives.
     */
    private void setProcessData(String result) {
        // The previous version list is dropped before each new check.
        editionlist.clear();
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        // isEnable is kept as isChonse and the default flow as processId; the 38450 handler reads
        // both again.
        workFlowCount = data.getIntValue("workFlowCount");//流程版本数量（有流程且有多版本时需要选择流程版本）
        isChonse = data.getIntValue("isEnable");
        processId = data.getIntValue("workFlowId");
        setLoadingDiaLog(true);
        // Sent before the branches, so a 38450 answer for the default flow arrives in every case.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + id +
                "&flowId=" + processId + "&type=40", 38450, this);
        if (workFlowCount == 0 && isChonse == 1) {
            DialogBox.alert(getActivity(), data.getString("msgStr"));
        } else if (workFlowCount > 1) {
            //获取多版本值
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + id +
                    "&type=40", 5475, this);
        }
    }

    /**
     * Fills editionlist with unchecked versions from data.row, using "name" as the shown label,
     * then builds and shows the picker. With no rows no dialog opens, and the 38450 handler does
     * not submit because workFlowCount is above 1.
     */
    private void setProcessList(String result) {
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() != 0) {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * Builds a fresh, non-cancellable picker each time. The list height comes from Utils.getUISize
     * with factor 0.5, the width is 0.85 of DynamicView.dynamicWidth, and determine_btn is bound
     * to onClick. Taps on its list reach onItemClick with parent id company_list.
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout mProcessDiabg = view.findViewById(R.id.lLayout_diabg);
        ListView companyList = view.findViewById(R.id.company_list);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));
        view.findViewById(R.id.determine_btn).setOnClickListener(this);
        //界面的展示
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Flow versions shown by the picker; editionAdapter holds this same list object, so it is
     * cleared and refilled in place.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();

    /**
     * Handles taps on both the picker's version list and the main list. The parameter id hides the
     * project id field, hence AcceptanceFragment.this.id below.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.company_list) {
            // Picking a version sets processId and asks 38450 about that flow; the submit itself
            // waits for the confirm button.
            processId = editionlist.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + AcceptanceFragment.this.id +
                    "&flowId=" + processId + "&type=40", 38450, this);
            // Single selection: every entry is unchecked before the tapped one is checked.
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition edition = editionlist.get(i);
                edition.ischeck = false;
                editionlist.set(i, edition);
            }
            GroupEdition entity = editionlist.get(position);
            entity.ischeck = true;
            editionlist.set(position, entity);
            editionAdapter.notifyDataSetChanged();
        } else if (type == 0) {//验收点击
            // Order matters: a declared item opens the application or dispatch screen even if it
            // also has a template type.
            if (datas.get(position).isApply > 0) {//已申报
                // applyInfo 0 opens the application form with the item id as cspId. Otherwise
                // applyInfo is the dispatch detail id, passed under the "projectId" key.
                if (datas.get(position).applyInfo == 0) {
                    startActivity(new Intent(getContext(), ApplyAcceptanceActivity.class)
                            .putExtra("cspId", datas.get(position).id));
                } else {
                    startActivity(new Intent(getContext(), AcceptanceDispatchDetailsActivity.class)
                            .putExtra("projectId", datas.get(position).applyInfo));//此时applyInfo为详情id
                }
            } else if (datas.get(position).templateTypeId > 0) {//存在报验内容
                Intent intent = new Intent(getActivity(), StandardAcceptanceListActivity.class);//报验内容
                intent.putExtra("projectId", AcceptanceFragment.this.id);
                intent.putExtra("cspId", datas.get(position).id);//验收Id
                intent.putExtra("typeId", datas.get(position).templateTypeId);//验收类型Id
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {//详情
                Intent intent = new Intent(getActivity(), AcceptanceFollowUpDeatilsActivity.class);
                intent.putExtra("projectId", AcceptanceFragment.this.id);
                intent.putExtra("id", datas.get(position).id);
                intent.putExtra("type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {//巡检点击
            // Patrol rows open their details with the row id and the template title.
            Intent intent = new Intent(getActivity(), PatrolInspectionStandardDetailsActivity.class);
            intent.putExtra("projectId", AcceptanceFragment.this.id);
            intent.putExtra("id", datas.get(position).id);//详情id
            intent.putExtra("title", datas.get(position).title);//模板名称
            startActivity(intent);
        }

    }

    /**
     * Receives the share icon from the worker thread and shows the share dialog, with the project
     * id in the share page query.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1212:
                    try {
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        // If building the dialog with the downloaded bitmap throws, the version
                        // with the launcher icon is shown instead.
                        try {
                            new ShareUtils(getActivity()).builder()
                                    .getShareDialog("" + shareTitle, "" + shareContent,
                                            "http://m.share-host.example/aspx/acceptAndFlowUpShare/html/ysnodeList.html?i=" + id,
                                            shareIco, (Bitmap) msg.obj, 150).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ShareUtils(getActivity()).builder()
                                    .getShareDialog("" + shareTitle, "" + shareContent,
                                            "http://m.share-host.example/aspx/acceptAndFlowUpShare/html/ysnodeList.html?i=" + id,
                                            R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Clears the saved rangePersonnodeId, empties and drops datas, unregisters the receiver and
     * resets the template flags; a late list response sees datas as null and recreates it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);
        datas.clear();
        datas = null;
        getActivity().unregisterReceiver(broad);
        AllStatus = "0";
        AllTemplate = "0";
        gencenter_list.destroyDrawingCache();
        gencenter_list = null;
    }

    /**
     * 分享数据获取，删除刷新数据
     */
    class MyAcceptanceBroad extends BroadcastReceiver {

        /**
         * "shareAcceptance" fetches the share info (6501). The other registered action,
         * "project_acceptance", reloads page 1 only when the isRefresh extra is true.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("shareAcceptance")) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=acceptancelist&projectid=" +
                        id, 6501, AcceptanceFragment.this);
            } else {//删除刷新
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {//刷新
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }

    /**
     * Passes the project id under the "id" key that onCreate reads back.
     */
    public static AcceptanceFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        AcceptanceFragment fragment = new AcceptanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Final submit for approval: status 3 with v=1 and flowId set to processId. When the flow
     * needs a reviewer, SelectNodeReviewerManager receives the loading dialog, the ids, processId,
     * myWorkFlowId and this fragment, plus the submit URL, an empty map and code 355. Otherwise
     * the URL is sent directly. In both cases the result code is 355, which reloads page 1.
     */
    private void submitAcceptance(boolean isRange) {
        if (isRange) {
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(), id,
                    processId, myWorkFlowId, 31, this)
                    .getView("/newmobilehandle/constructionAccept.ashx?action=submitprojectaccept&v=1&projectid="
                            + id + "&status=3&flowId=" + processId, new HashMap<>(), 355);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submitprojectaccept&v=1&projectid="
                    + id + "&status=3&flowId=" + processId, 355, this);
        }
    }
}
