/*
 * Shows one project's dispatch record: it loads the record from a list request (or from a JSON
 * string passed in as an argument), then rebuilds the summary totals, detail rows, personnel list,
 * image grid and bottom action bar from that response. Every request goes through _Volley with
 * this fragment as callback and a numeric request code, and onSuccess and onFailure branch on that
 * code. The action buttons send delete, submit, flow-submit or sync requests, and most successful
 * responses trigger a fresh list load. A broadcast with action "project_workers_details" and
 * isRefresh=true reloads the data, and a lazily built dialog lets the user pick an approval flow
 * before submitting.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractImgItemAdapter;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.workers.HaierAddWorkRejectOrExamineActivity;
import com.mobile.cloudcubic.home.project.workers.HaierCreatedWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.HaierEditWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PersonnelAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.PersonnelEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is its own pull-to-refresh listener, click listener, flow-list item listener and
 * network callback, so every view event and response lands in this one object.
 */
@SuppressLint("HandlerLeak")
public class HaierWorkersContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the arguments. It is appended to every request URL and passed to each activity
     * started from here; it is 0 when no arguments were set.
     */
    private int projectId;
    private Activity mContext;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear, top_total_linear, total_linear, subcontract_linear;
    private TextView mInstallmentPaymentTx, mInstallmentPaymentHint, mAggregateCollectionTx, mAggregateCollectionHint;
    private RecyclerView mRecyclerGird;
    private LinearLayout pics_img_linear;

    /*图片*/
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
    /**
     * Recreated on every load around imageRows, so it always shows the images from the latest
     * response.
     */
    private ContractImgItemAdapter mGridAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy; it only reacts to
     * "project_workers_details".
     */
    private BroadCast mBroadReceiver;
    private TextView procedureNameTx;
    private RelativeLayout procedureRela;
    /**
     * Both belong to the personnel block inflated in getDateList, so they stay null until a load
     * succeeds; the collapse toggle in onClick uses them.
     */
    private View mMeasureAntiIcon;
    private ListViewScroll mOpinionList;
    private View mViewLine;
    /**
     * Optional JSON of an already fetched list response; when it is non-empty, onCreate renders it
     * without a network request.
     */
    private String goResult;
    /**
     * isShowButton and isManager come from each load response; personnelCount is reset and
     * recounted on every render of the personnel block.
     */
    private int isShowButton, isManager, personnelCount;

    private TextView mCreateWorkersTx, mConnectToWorkTx;
    private View mEditView, mExamineView, workersView;
    private TextView mEditTx, mExamineTx, mSubmitTx;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, bottomLinear;
    private Button mChoiseProcessBtn;
    /**
     * Record status, flow-choice flag and the selected approval flow id; the status decides both
     * the bottom bar layout and what the edit and examine buttons open.
     */
    private int mContractStatus, isChonseFlow, processId;
    /**
     * Built only the first time a non-empty flow list arrives, then reused by later submit taps
     * instead of refetching the flow list.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private GroupEditionAdapter editionAdapter;
    /**
     * Backing list of the flow dialog adapter; setProcessData refills it and onItemClick keeps
     * exactly one entry checked.
     */
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private ListView companyList;
    /**
     * Copied from the last load response and forwarded unchanged to the create screen when the
     * create button is tapped.
     */
    private String durationStart, durationEnd, fenbao, contractAmount, area;
    private int planDay;
    /*费用状态*/
    private int hasPiePay;


    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_workers_fragment_contractinfo_fragment, container, false);
        // With no arguments, projectId stays 0 and goResult stays null, which leads to a network
        // fetch below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            goResult = bundle.getString("goResult");
        }
        mContext = getActivity();
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_workers_details");
        // The receiver is registered before any load starts, so a refresh broadcast can arrive
        // while the first request is still running.
        BRConstants.registerReceiver(mContext, mBroadReceiver, filter);
        // initView must run before getData or getDateList, because rendering writes into the view
        // fields it assigns.
        initView(view);
        // An empty or null goResult fetches the record; otherwise the passed JSON is rendered
        // directly, exactly as a response with code 357 would be.
        if (TextUtils.isEmpty(goResult)) {
            getData();
        } else {
            getDateList(goResult);
        }
        return view;
    }

    /**
     * Left empty: loading is started from onCreate, pull-down refresh and the broadcast receiver
     * instead.
     */
    @Override
    protected void executeLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed fragment no longer reloads on
        // broadcasts.
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * Caches every view used later and wires the click listeners; views inside the personnel block
     * and the flow dialog are looked up elsewhere because they are inflated later.
     */
    private void initView(View v) {
        top_total_linear = v.findViewById(R.id.top_total_linear);
        total_linear = v.findViewById(R.id.total_linear);
        subcontract_linear = v.findViewById(R.id.subcontract_linear);
        mInstallmentPaymentTx = v.findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHint = v.findViewById(R.id.installment_payment_hint);
        mAggregateCollectionTx = v.findViewById(R.id.aggregate_collection_tx);
        mAggregateCollectionHint = v.findViewById(R.id.aggregate_collection_hint);
        //个人信息
        detailsLinear = v.findViewById(R.id.details_linear);
        pics_img_linear = v.findViewById(R.id.pics_img_linear);
        mRecyclerGird = v.findViewById(R.id.listview_contractinfo_rl);
        procedureRela = v.findViewById(R.id.procedure_rela);
        procedureNameTx = v.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        mScrollView = v.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        workersView = v.findViewById(R.id.workers_view);
        mViewLine = v.findViewById(R.id.view1);
        mEditView = v.findViewById(R.id.measure_edit_view);
        mExamineView = v.findViewById(R.id.measure_examine_view);
        bottomLinear = v.findViewById(R.id.bottom_linear);
        mCreateWorkersTx = v.findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setOnClickListener(this);
        mConnectToWorkTx = v.findViewById(R.id.connect_to_work_tx);
        mConnectToWorkTx.setOnClickListener(this);
        mDeleteLinear = v.findViewById(R.id.measure_delete_linear);
        mEditLinear = v.findViewById(R.id.measure_edit_linear);
        mExamineLinear = v.findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = v.findViewById(R.id.measure_edit_tx);
        mExamineTx = v.findViewById(R.id.measure_examine_tx);
        mSubmitTx = v.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the whole record through the same request as the first load.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No paging exists, so pull-up only closes the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the refresh indicator are closed before any branch runs, so every
        // response code ends both.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Code 357 is the list load, 5682 the flow list for a submit, 20872 any delete, submit,
        // flow-submit or sync action, and 355 a response whose success only triggers a reload.
        if (code == 357) {
            getDateList(result);
        } else if (code == 5682) {
            // A flow list with status 200 builds and shows the flow dialog; any other status only
            // shows the server message as a toast.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            // On success it posts "AllManagementList" on the event bus, broadcasts
            // "project_workers_plan" and finishes the host activity; otherwise it shows the
            // message in an alert.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert(mContext, jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {
            // On success the plan screen is told to refresh through the "project_workers_plan"
            // broadcast and this record is reloaded so the new status and buttons appear.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonIsTrue.getString("msg"));
            }
        } else if (code == 355) {
            // Only a status of 200 reloads the record; any other status shows the server message
            // in an alert.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                getData();
            } else {
                DialogBox.alert(getActivity(), josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Failures also clear the loading dialog and refresh indicator, so the screen never stays
        // stuck in a loading state.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed list load finishes the host activity, since there is no record to show; the
        // failure toast is still shown for every code.
        if (code == 357) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /*列表初始化*/
    private void getDateList(String result) {
        // Renders a list response. A status other than 200 goes to DialogBox.alertFins with the
        // server message; a missing "data" object leaves the current views unchanged.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
        } else {
            JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
            // The status and the data object are read from separate parses of the same response
            // text.
            JSONObject jsonData = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                // Clears the detail rows first, so a reload replaces the rows instead of appending
                // a second copy.
                detailsLinear.removeAllViews();
                //总额
                if (jsonData.getIntValue("isShowConstuctionMoney") == 1) {
                    total_linear.setVisibility(View.VISIBLE);
                } else {
                    total_linear.setVisibility(View.GONE);
                }
                /*合同对应的操作权限*/
                isShowButton = jsonData.getIntValue("isShowButton");
                /*分包*/
                isManager = jsonData.getIntValue("isManager");
                // The subcontract section shows for any non-zero isManager; when it and the totals
                // section are both hidden, the whole top block is hidden too.
                if (isManager == 0) {
                    subcontract_linear.setVisibility(View.GONE);
                } else {
                    subcontract_linear.setVisibility(View.VISIBLE);
                }
                /*总费用*/
                if (total_linear.getVisibility() == View.GONE && subcontract_linear.getVisibility() == View.GONE) {
                    top_total_linear.setVisibility(View.GONE);
                } else {
                    top_total_linear.setVisibility(View.VISIBLE);
                }
                // The top block is always hidden when getAppPackType returns 13, whatever the two
                // flags above say.
                if (ProjectDisUtils.getAppPackType() == 13) {
                    top_total_linear.setVisibility(View.GONE);
                }
                mInstallmentPaymentHint.setText("施工总造价");
                mAggregateCollectionHint.setText("分包金额");
                // These values are cached only for the create button; the same fields are also
                // read again below for display.
                contractAmount = jsonData.getString("contractAmount");
                fenbao = jsonData.getString("fenbao");
                area = jsonData.getString("area");
                hasPiePay = jsonData.getIntValue("hasPiePay");
                planDay = jsonData.getIntValue("planDay");
                durationStart = jsonData.getString("durationStart");
                durationEnd = jsonData.getString("durationEnd");
                mInstallmentPaymentTx.setText(jsonData.getString("contractAmount"));
                mAggregateCollectionTx.setText(jsonData.getString("fenbao"));
                detailsLinear.addView(
                        ContractConfigView.getDetailsGroup(mContext, "楼盘名称：", jsonData.getString("propertyName")));
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, "业主姓名：", jsonData.getString("clientname")),
                        ContractConfigView.getDetailsGroup(mContext, "栋号：", jsonData.getString("floorCode"))));
                detailsLinear.addView(
                        ContractConfigView.getDetailsLinear(mContext,
                                ContractConfigView.getDetailsGroup(mContext, "业主电话：", jsonData.getString("clientMobile"))
                                ,
                                ContractConfigView.getDetailsGroup(mContext, "房号：", jsonData.getString("roomCode"))));
                detailsLinear.addView(
                        ContractConfigView.getDetailsGroup(mContext, "派工公司：", jsonData.getString("companyname")));
                // A divider row between the party details and the schedule details.
                detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
                // An area of "120" is shown as "120㎡"; a null or empty area shows the placeholder
                // "---- -- --".
                detailsLinear
                        .addView(
                                ContractConfigView.getDetailsLinear(mContext,
                                        ContractConfigView.getDetailsGroup(mContext, "开始日期：",
                                                jsonData.getString("durationStart")),
                                        ContractConfigView.getDetailsGroup(mContext, "房屋面积：",
                                                !TextUtils.isEmpty(jsonData.getString("area")) ? jsonData.getString("area") + "㎡" : "---- -- --")));
                detailsLinear
                        .addView(ContractConfigView.getDetailsLinear(mContext,
                                ContractConfigView.getDetailsGroup(mContext, "结束日期：",
                                        jsonData.getString("durationEnd")),
                                ContractConfigView.getDetailsGroup(mContext, "计划天数：", jsonData.getString("planDay"))));

                //项目人员配置
                try {
                    // The personnel block is inflated fresh on each render and adds one row per
                    // role, eight in all, including roles with no assigned user.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_workers_fragment_contractinfo_item, null);
                    RelativeLayout mMeasureAntiAuditOpinionRela = view.findViewById(R.id.contract_anti_audit_opinion_rela);
                    mMeasureAntiAuditOpinionRela.setOnClickListener(this);
                    mMeasureAntiIcon = view.findViewById(R.id.contract_anti_icon);
                    mOpinionList = view.findViewById(R.id.contract_anti_list);
                    List<PersonnelEntity> mlist = new ArrayList<PersonnelEntity>();
                    // Reset before counting, so a reload does not add to the previous total.
                    personnelCount = 0;
                    // Each call adds a row and counts it only when the id is positive: for example
                    // gcid 12 with every other id 0 gives eight rows and a count of 1.
                    calculationCount(mlist, "场景总监：", jsonData.getIntValue("gcid"), jsonData.getString("gcName"), jsonData.getString("gcMobile"));
                    calculationCount(mlist, "设计师：", jsonData.getIntValue("designerid"), jsonData.getString("designerName"), jsonData.getString("designerMobile"));
                    calculationCount(mlist, "中央空调工程师：", jsonData.getIntValue("clerkManager"), jsonData.getString("clerkManagerUserName"), jsonData.getString("clerkManagerUserMobile"));
                    calculationCount(mlist, "地暖工程师：", jsonData.getIntValue("designerManager"), jsonData.getString("designerManagerUserName"), jsonData.getString("designerManagerUserMobile"));
                    calculationCount(mlist, "净水工程师：", jsonData.getIntValue("gcManager"), jsonData.getString("gcManagerUserName"), jsonData.getString("gcManagerUserMobile"));
                    calculationCount(mlist, "新风工程师：", jsonData.getIntValue("serviceManager"), jsonData.getString("serviceManagerUserName"), jsonData.getString("serviceManagerUserMobile"));
                    calculationCount(mlist, "橱柜工程师：", jsonData.getIntValue("clid"), jsonData.getString("clName"), jsonData.getString("clMobile"));
                    calculationCount(mlist, "全屋智能工程师：", jsonData.getIntValue("budgeterUser"), jsonData.getString("budgeterUserName"), jsonData.getString("budgeterUserMobile"));
                    TextView personnelcountTx = view.findViewById(R.id.personnelcount_tx);
                    personnelcountTx.setText(personnelCount + "");
                    mOpinionList.setAdapter(new PersonnelAdapter(getContext(), mlist));
                    mOpinionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Rows with an empty mobile ignore taps; a number containing "*" uses
                            // the three-argument setDial call, any other number the call that also
                            // passes this fragment and projectId.
                            if (!TextUtils.isEmpty(mlist.get(position).mobile)) {
                                if (mlist.get(position).mobile.contains("*")) {
                                    DialPhoneConstants.getInstance().setDial(mlist.get(position).mobile, getActivity(), mlist.get(position).mobile);
                                } else {
                                    DialPhoneConstants.getInstance().setDial(getActivity(), mlist.get(position).mobile,
                                            HaierWorkersContractInfoFragment.this, projectId);
                                }
                            }
                        }
                    });
                    detailsLinear.addView(view);
                } catch (Exception e) {
                    // An exception anywhere in the personnel block drops only that block; the
                    // remark row, images and buttons below are still rendered.
                    e.printStackTrace();
                }

                detailsLinear.addView(
                        ContractConfigView.getDetailsGroup(mContext, "补充事项：", jsonData.getString("remark")));
                // A three-column grid that refuses vertical scrolling, so scrolling stays with the
                // outer pull-to-refresh scroll view.
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };// 创建布局管理
                mRecyclerGird.setLayoutManager(manager);// 设置布局管理器
                imageRows.clear();
                // Each image row only keeps its "path"; a missing "imagesrows" leaves the list
                // empty, yet the image section is still made visible below.
                JSONArray rows = com.alibaba.fastjson.JSON.parseArray(jsonData.getString("imagesrows"));
                if (rows != null) {
                    imageRows.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = jsonObj.getString("path");
                        imageRows.add(entity);
                    }
                }
                mGridAdapter = new ContractImgItemAdapter(mContext, imageRows);
                mRecyclerGird.setAdapter(mGridAdapter);
                pics_img_linear.setVisibility(View.VISIBLE);
                // The approval flow row shows only for a non-zero myWorkFlowId; tapping it opens
                // the approval process screen.
                if (jsonData.getIntValue("myWorkFlowId") == 0) {
                    procedureRela.setVisibility(View.GONE);
                } else {
                    procedureRela.setVisibility(View.VISIBLE);
                }
                procedureNameTx.setText(jsonData.getString("nodeName"));
                // When isChonseFlow is 1, submit first asks for a flow and the button reads
                // "提交审批"; otherwise submit posts directly.
                isChonseFlow = jsonData.getIntValue("isChonseFlow");
                if (isChonseFlow == 1) {
                    mSubmitTx.setText("提交审批");
                } else {
                    mSubmitTx.setText("提交");
                }
                // Status -1 shows only the create button and hides the whole bottom bar; every
                // other status hides create and shows the bar.
                mContractStatus = jsonData.getIntValue("status");
                if (mContractStatus == -1) {
                    mCreateWorkersTx.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                } else {
                    mCreateWorkersTx.setVisibility(View.GONE);
                    bottomLinear.setVisibility(View.VISIBLE);
                }
                //同步到派工
                int isaccept = jsonData.getIntValue("isaccept");
                // isaccept 1 shows the synced marker; the sync button appears only for status 2
                // with isaccept 0.
                if (isaccept == 1) {
                    workersView.setVisibility(View.VISIBLE);
                } else {
                    workersView.setVisibility(View.GONE);
                }

                //同步完成【字段：isaccept】  0未同步、1已同步
                mConnectToWorkTx.setVisibility(View.GONE);
                // Hides every bottom action first, so a status with no branch below, such as 4,
                // ends with an empty bar.
                setBottomButton(0, 0, 0, 0, 0, 0);
                // Status 0 shows edit, delete and submit: reject=1 keeps the edit button visible
                // and noExamine=0 keeps examine hidden.
                if (mContractStatus == 0) {
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                } else if (mContractStatus == 1) {
                    // Status 1 turns the edit button into reject and shows the examine button with
                    // white text on a coloured background.
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.white));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mContractStatus == 2) {
                    // Status 2 shows only the reverse-audit button, and only when isUnAuditRole is
                    // 1; without that role the bar stays empty.
                    if (isaccept == 0) {
                        mConnectToWorkTx.setVisibility(View.VISIBLE);
                    }
                    if (jsonData.getIntValue("isUnAuditRole") == 1) {
                        mExamineTx.setText("反审核");
                        mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                        mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                        mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                        setBottomButton(0, 0, 0, 1, 0, 1);
                    }
                }
            }
        }
    }

    /**
     * Takes 1 to show and anything else to hide; edit and reject drive the same edit button and
     * divider, as do examine and noExamine for the examine button.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int
            noExamine) {
        if (edit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (delete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }

        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }

        if (examine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        // Applied after the edit flag, so the reject value decides the final visibility of the
        // edit button and its divider.
        if (reject == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        // Applied after the examine flag, so noExamine decides the final visibility of the examine
        // button.
        if (noExamine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /*人员累计*/
    private void calculationCount(List<PersonnelEntity> mlist, String hint, int id, String name, String mobile) {
        // Counts only positive ids but always adds a row, so a role with id 0 still appears in the
        // list with its label.
        if (id > 0) {
            personnelCount++;
        }
        PersonnelEntity entity = new PersonnelEntity();
        entity.id = id;
        entity.hint = hint;
        entity.name = name;
        entity.mobile = mobile;
        mlist.add(entity);
    }

    @Override
    public void onClick(View v) {
        // Each button reads the fields saved by the last getDateList, so a tap before the first
        // load sees zeros and nulls.
        switch (v.getId()) {
            case R.id.procedure_rela:
                Intent innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 14);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            case R.id.contract_anti_audit_opinion_rela:
                // Collapses or expands the personnel list and turns the arrow icon 180 degrees to
                // match.
                if (mOpinionList.getVisibility() == View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                } else {
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.measure_delete_linear:
                // Deletion is asked for in a confirm dialog; the delete request is answered under
                // code 20872 and a success reloads the record.
                new AlertDialog(mContext).builder().setMsg("确定删除该派工信息？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET(
                                        "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=delete&projectId="
                                                + projectId,
                                        20872, HaierWorkersContractInfoFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.measure_edit_linear:
                // Status 0 or 4 opens the edit screen; any other status shows a "under review"
                // toast when isShowButton is 1, or else opens the reject screen with typeId 1.
                if (mContractStatus == 0 || mContractStatus == 4) {
                    Intent intentEdit = new Intent(mContext, HaierEditWorkersActivity.class);
                    intentEdit.putExtra("isManager", isManager);
                    intentEdit.putExtra("projectId", projectId);
                    startActivity(intentEdit);
                } else {
                    if (isShowButton == 1) {
                        ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
                    } else {//驳回
                        startActivity(new Intent(getActivity(), HaierAddWorkRejectOrExamineActivity.class)
                                .putExtra("typeId", 1).putExtra("projectId", projectId + ""));
                    }
                }
                break;
            case R.id.measure_examine_linear:
                // Status 2 opens the same screen with typeId 3 for reverse audit; other statuses
                // follow the isShowButton check and use typeId 2 for audit.
                if (mContractStatus == 2) {//反审核
                    startActivity(new Intent(getActivity(), HaierAddWorkRejectOrExamineActivity.class)
                            .putExtra("typeId", 3).putExtra("projectId", projectId + ""));
                } else {//审核
                    if (isShowButton == 1) {
                        ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
                    } else {
                        startActivity(new Intent(getActivity(), HaierAddWorkRejectOrExamineActivity.class)
                                .putExtra("typeId", 2).putExtra("projectId", projectId + ""));
                    }
                }
                break;
            case R.id.measure_submit_tx:
                //是否选择流程(isChonseFlow==1 选择)
                if (isChonseFlow == 1) {
                    // With flow choice on, a dialog already built is shown again; otherwise the
                    // flow list is fetched under code 5682 and onSuccess builds the dialog.
                    if (mProcessDialog != null) {
                        mProcessDialog.show();
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET(
                                "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId
                                        + "&type=19",
                                5682, HaierWorkersContractInfoFragment.this);
                    }
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(
                            "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submit&v=1.0&projectId="
                                    + projectId,
                            20872, HaierWorkersContractInfoFragment.this);
                }
                break;
            // Submits with the selected processId, which is the first flow unless the user picked
            // another row, then closes the dialog.
            case R.id.determine_btn:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(
                        "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId
                                + "&projectId=" + projectId,
                        20872, HaierWorkersContractInfoFragment.this);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            // Passes the cached amounts, dates and flags from the last load, so the create screen
            // starts from the current record.
            case R.id.create_workers_tx:
                Intent intent1 = new Intent(mContext, HaierCreatedWorkersActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("hasPiePay", hasPiePay);
                intent1.putExtra("planDay", planDay);
                intent1.putExtra("durationStart", durationStart);
                intent1.putExtra("durationEnd", durationEnd);
                intent1.putExtra("contractAmount", contractAmount);
                intent1.putExtra("fenbao", fenbao);
                intent1.putExtra("area", area);
                intent1.putExtra("isManager", isManager);
                startActivity(intent1);
                break;
            case R.id.connect_to_work_tx:
                // Sends the sync request; a success reloads the record, which hides this button
                // again once isaccept becomes 1.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(
                        "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=update&projectId="
                                + projectId,
                        20872, HaierWorkersContractInfoFragment.this);
                break;
            default:
                break;
        }

    }

    /*初始化数据*/
    private void getData() {
        // Shows the loading dialog; onSuccess or onFailure for code 357 hides it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(
                "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId, 357,
                this);
    }

    /**
     * goResult may be null or empty to make the fragment fetch its own data; a non-empty value is
     * rendered without a request.
     */
    public static HaierWorkersContractInfoFragment newInstance(int projectId, String goResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putString("goResult", goResult);
        HaierWorkersContractInfoFragment fragment = new HaierWorkersContractInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /*审批流程*/
    private void mProcessBuilder() {
        // Builds the flow dialog once around editionlist; the adapter keeps a reference to that
        // list, so later updates only need notifyDataSetChanged.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view.findViewById(R.id.lLayout_diabg);
        companyList = view.findViewById(R.id.company_list);
        mChoiseProcessBtn = view.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with factor 0.5, and the dialog body is 85%
        // of DynamicView.dynamicWidth, for example 1080 gives 918.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /*审批流程*/
    private void setProcessData(String result) {
        // Refills the flow list from data.row; an empty or missing row array shows a "no flow"
        // toast and creates no dialog.
        editionlist.clear();
        JSONObject jbo = Utils.jsonIsTrue(result);
        JSONObject jsonobj = com.alibaba.fastjson.JSON.parseObject(jbo.getString("data"));
        JSONArray rows = com.alibaba.fastjson.JSON.parseArray(jsonobj.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = com.alibaba.fastjson.JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // The first flow is checked by default and its id is stored in processId, so
                // confirming without a tap submits that flow.
                if (i == 0) {
                    processId = obj.getIntValue("id");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = obj.getIntValue("id");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // The dialog is built here and then shown straight away for the first non-empty flow list.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /*流程单选*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: every row is unchecked, then the tapped row is checked and its id becomes
        // processId for the confirm button.
        processId = editionlist.get(position).id;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition entity = editionlist.get(position);
        entity.ischeck = true;
        editionlist.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * Inner receiver: reloads only when the intent action matches and isRefresh is true, since the
     * extra defaults to false.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_workers_details")) {
                // A broadcast without isRefresh, or with it set to false, is ignored.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }
}
