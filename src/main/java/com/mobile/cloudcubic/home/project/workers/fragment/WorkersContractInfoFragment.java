/*
 * Shows a project's dispatch-work contract details and runs its approval actions from one screen.
 * onCreate reads projectId and an optional ready-made detail response from the arguments.
 * getDateList then renders either that response or the one fetched by getData (request code 357):
 * detail rows, a collapsible staff list, an image grid and bottom buttons chosen by the contract
 * status. onClick starts edit or create screens, opens audit dialogs, or sends GET requests whose
 * replies come back to onSuccess by request code, and most successful actions reload the details.
 * Submitting through a flow fetches a flow list (5682), shows a picker dialog, checks the tapped
 * flow (38450) and submits when the confirm button is pressed.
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
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.EditWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PersonnelAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.PersonnelEntity;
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
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * (项目)-派工-派工合同信息
 */
@SuppressLint("HandlerLeak")
public class WorkersContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener ,AdapterView.OnItemClickListener{
    /**
     * Host activity captured in onCreate; used for dialogs, toasts, broadcasts, and finish() after
     * a failed detail load or a successful 732 reply.
     */
    private Activity mContext;
    private int projectId;
    private BroadCast mBroadReceiver;
    /**
     * Detail response handed in through newInstance; when non-empty it is rendered directly and no
     * detail request is sent on creation.
     */
    private String goResult;

    private TextView mInstallmentPaymentTx, mInstallmentPaymentHint, mAggregateCollectionTx, mAggregateCollectionHint;
    private LinearLayout total_linear, top_total_linear,subcontract_linear;
    private LinearLayout detailsLinear, pics_img_linear;
    private RecyclerView mRecyclerGird;
    private PullToRefreshScrollView mScrollView;
    /**
     * Backs the image grid; cleared and refilled from the "imagesrows" field on every render.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();

    /**
     * Flags copied from the detail response. isSqpd equal to 1 routes delete, edit, examine,
     * submit and create taps to the isSqpd confirmation instead of their normal action, and
     * isChonseFlow equal to 1 makes submit go through flow selection.
     */
    private int isSqpd,isShowTemplateType,isShowButton,isManager,isChonseFlow;
    private String isSqpdStr;
    /**
     * 流程id  旧流程id  流程节点id
     *
     */
    private int processId, processOldId, myWorkFlowId;
    /**
     * Kept from the last detail response so the create button can pass them to
     * CreatedWorkersActivity without another request.
     */
    private String contractAmount,fenbao,area,durationStart,durationEnd,projectName;
    private int hasPiePay,planDay;
    /**
     * isOldRangePerson comes from the detail response for the flow already on the contract;
     * isRangePerson comes from the 38450 reply for a flow tapped in the picker. The confirm button
     * reads one or the other depending on whether processId still equals processOldId.
     */
    private int isRangePerson,isOldRangePerson;//设计的流程人员判断

    private LinearLayout bottomLinear;
    private TextView mCreateWorkersTx, mConnectToWorkTx;
    private TextView procedureNameTx;
    private View workersView, mViewLine, mEditView, mExamineView;
    private RelativeLayout procedureRela;
    private View mMeasureAntiIcon;
    private ListViewScroll mOpinionList;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();
    private ContractImgItemAdapter mGridAdapter;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear;
    private TextView mEditTx, mExamineTx, mSubmitTx;
    /**
     * Status from the detail response: the code's comment lists 0 draft, 1 under review, 2
     * approved, 4 rejected; -1 shows only the create button and hides the bottom bar.
     */
    private int mContractStatus;

    /**
     * Flow-picker dialog, built again by mProcessBuilder each time a non-empty flow list arrives;
     * null until the first one is built.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;


    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_workers_fragment_contractinfo_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            goResult = bundle.getString("goResult");
        }
        mContext = getActivity();
        // Registered before the first load so a "project_workers_details" broadcast carrying
        // isRefresh true reloads the details; unregistered in onDestroy.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("project_workers_details");
        //注册广播
        BRConstants.registerReceiver(mContext, mBroadReceiver, filter);
        // Must run before getDateList or getData, because rendering writes into the views bound
        // here.
        initView(view);
        // An empty or missing goResult triggers a network load; otherwise the passed response is
        // shown at once without a round trip.
        if (TextUtils.isEmpty(goResult)){
            getData();
        }else {
            getDateList(goResult);
        }
        return view;
    }

    /**
     * Intentionally empty: loading starts from onCreate, not from the base class's lazy-load hook.
     */
    @Override
    protected void executeLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the rangePersonnodeId preference written by the 38450 reply, so the node id
        // stored while this screen was open does not carry over.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * Binds the static views and registers this fragment as their click listener; rows created
     * later in getDateList (project name, staff header) register their listeners there.
     */
    private void initView(View v) {
        top_total_linear = (LinearLayout) v.findViewById(R.id.top_total_linear);
        total_linear = (LinearLayout) v.findViewById(R.id.total_linear);
        subcontract_linear = (LinearLayout) v.findViewById(R.id.subcontract_linear);
        mInstallmentPaymentTx = (TextView) v.findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHint = (TextView) v.findViewById(R.id.installment_payment_hint);
        mAggregateCollectionTx = (TextView) v.findViewById(R.id.aggregate_collection_tx);
        mAggregateCollectionHint = (TextView) v.findViewById(R.id.aggregate_collection_hint);
        detailsLinear = (LinearLayout) v.findViewById(R.id.details_linear);
        pics_img_linear = (LinearLayout) v.findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) v.findViewById(R.id.listview_contractinfo_rl);
        procedureRela = (RelativeLayout) v.findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) v.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up gestures; only pull-down reloads, pull-up just ends
        // the indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        workersView = v.findViewById(R.id.workers_view);
        mViewLine = v.findViewById(R.id.view1);
        mEditView = v.findViewById(R.id.measure_edit_view);
        mExamineView = v.findViewById(R.id.measure_examine_view);
        bottomLinear = (LinearLayout) v.findViewById(R.id.bottom_linear);
        mCreateWorkersTx = (TextView) v.findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setOnClickListener(this);
        mConnectToWorkTx = (TextView) v.findViewById(R.id.connect_to_work_tx);
        mConnectToWorkTx.setOnClickListener(this);
        mDeleteLinear = (LinearLayout) v.findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) v.findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) v.findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = (TextView) v.findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) v.findViewById(R.id.measure_examine_tx);
        mSubmitTx = (TextView) v.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads the details; the refresh indicator is stopped in onSuccess or onFailure when the
        // reply arrives.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so a pull-up only has to stop the refresh animation.
        mScrollView.onRefreshComplete();
    }

    /**
     * Every reply first hides the loading dialog and ends the pull refresh, then branches on the
     * request code that was passed with the GET.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Detail reply from getData, rendered the same way as a passed-in goResult.
        if (code == 357) {
            getDateList(result);
        }else if (code==5682){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 732) {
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
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext,new String[]{"project_workers_plan"},true);
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonIsTrue.getString("msg"));
            }
        } else if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                getData();
            } else {
                DialogBox.alert(getActivity(), josnobj.getString("msg"));
            }
        }else if (code==38450){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"rangePersonnodeId",data.getIntValue("rangePersonnodeId"));
                isRangePerson=data.getIntValue("isRangePerson");
            }else {
                DialogBox.alert(getActivity(),jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load finishes the host activity; every failure, that one included, also
        // shows the generic request-failure toast.
        if (code == 357) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * 详情
     *
     * @param result
     */
    private void getDateList(String result) {
        // A non-200 status shows the server message through DialogBox.alertFins and renders
        // nothing else.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
        } else {
            // The "data" field is read as a string and parsed again; if it is null the previously
            // rendered views stay unchanged.
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                // Clears earlier rows so that a reload after refresh or broadcast does not append
                // a second copy of every detail row.
                detailsLinear.removeAllViews();
                //施工造价
                if (jsonData.getIntValue("isShowConstuctionMoney") == 1) {
                    total_linear.setVisibility(View.VISIBLE);
                } else {
                    total_linear.setVisibility(View.GONE);
                }
                isSqpd=jsonData.getIntValue("isSqpd");
                isSqpdStr =jsonData.getString("isSqpdStr");
                isShowTemplateType=jsonData.getIntValue("isShowTemplateType");
                isShowButton=jsonData.getIntValue("isShowButton");
                isManager=jsonData.getIntValue("isManager");
                if (isManager==0){
                    subcontract_linear.setVisibility(View.GONE);
                }else {
                    subcontract_linear.setVisibility(View.VISIBLE);
                }

                // The summary band hides only when both parts are hidden, e.g.
                // isShowConstuctionMoney 0 and isManager 0; either one visible keeps it shown.
                if (total_linear.getVisibility() == View.GONE && subcontract_linear.getVisibility() == View.GONE) {
                    top_total_linear.setVisibility(View.GONE);
                } else {
                    top_total_linear.setVisibility(View.VISIBLE);
                }
                // Pack type 13 hides the summary band whatever the two flags say; the same check
                // later leaves the material staff row out.
                if (ProjectDisUtils.getAppPackType() == 13) {
                    top_total_linear.setVisibility(View.GONE);
                }

                mInstallmentPaymentHint.setText("施工总造价");
                mAggregateCollectionHint.setText("分包金额");
                // Cached for the create screen's extras, alongside the summary texts set just
                // below.
                contractAmount=jsonData.getString("contractAmount");
                fenbao=jsonData.getString("fenbao");
                area=jsonData.getString("area");
                hasPiePay=jsonData.getIntValue("hasPiePay");
                planDay=jsonData.getIntValue("planDay");
                durationStart=jsonData.getString("durationStart");
                durationEnd=jsonData.getString("durationEnd");
                mInstallmentPaymentTx.setText(jsonData.getString("contractAmount"));
                mAggregateCollectionTx.setText(jsonData.getString("fenbao"));
                projectName=jsonData.getString("propertyName");

                // isLinkContract 0 gives a plain row; otherwise a clickable row is built with view
                // id 10001038, which onClick matches to open DesignSummaryActivity.
                if (jsonData.getIntValue("isLinkContract")==0){
                    //项目名称
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "项目名称：",jsonData.getString("propertyName")));
                }else {
                    RelativeLayout mMobileRelative = ContractConfigView.getChoiceGroup(getActivity(), 10001038, 100001038, ViewUtils.getDrawView(getActivity(), 0,
                            15, 15, R.mipmap.icon_all_more), "项目名称：", jsonData.getString("propertyName"), 1);
                    mMobileRelative.setOnClickListener(this);
                    detailsLinear.addView(mMobileRelative);
                }

                //业主信息
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, "业主姓名：",jsonData.getString("clientname")),
                        ContractConfigView.getDetailsGroup(mContext, "栋号：",jsonData.getString("floorCode"))));
                //业主电话
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, "业主电话：",jsonData.getString("clientMobile")),
                        ContractConfigView.getDetailsGroup(mContext, "房号：",jsonData.getString("roomCode"))));
                //派工公司
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "派工公司：",jsonData.getString("companyname")));
                //线
                detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
                //开始日期 房屋面积
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, "开始日期：",jsonData.getString("durationStart")),
                        ContractConfigView.getDetailsGroup(mContext, "房屋面积：",!TextUtils.isEmpty(jsonData.getString("area"))?jsonData.getString("area")+"㎡":"---- -- --")));
                //结束日期 计划天数
                detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                        ContractConfigView.getDetailsGroup(mContext, "结束日期：",jsonData.getString("durationEnd")),
                        ContractConfigView.getDetailsGroup(mContext, "计划天数：",jsonData.getString("planDay"))));
                //施工进度
                if(jsonData.getIntValue("templateTypeId")>0){
                    // The progress-template row is added only when templateTypeId is positive.
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "施工进度：",jsonData.getString("templateTypeName")));
                }
                // Wraps the staff block so an exception there only drops this block; the remark
                // row, images and buttons below are still rendered.
                try {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_workers_fragment_contractinfo_item, null);
                    RelativeLayout mMeasureAntiAuditOpinionRela = (RelativeLayout) view.findViewById(R.id.contract_anti_audit_opinion_rela);
                    mMeasureAntiAuditOpinionRela.setOnClickListener(this);
                    mMeasureAntiIcon = view.findViewById(R.id.contract_anti_icon);
                    mOpinionList = (ListViewScroll) view.findViewById(R.id.contract_anti_list);

                    List<PersonnelEntity> mlist = new ArrayList<>();
                    // The counter is a field that survives between renders, so it must be zeroed
                    // before calculationCount adds to it.
                    personnelCount = 0;
                    // Each role always adds a row, even with id 0, but only positive ids are
                    // counted; e.g. eight rows with three zero ids show a count of 5. Pack type 13
                    // skips the material row, giving seven rows.
                    calculationCount(mlist, Utils.getCustomName(getActivity(), "custom_params_jlStr") + "：", jsonData.getIntValue("jlid"), jsonData.getString("jlName"), jsonData.getString("jlMobile"));
                    calculationCount(mlist, Utils.getCustomName(getActivity(), "custom_params_exStr") + "：", jsonData.getIntValue("exid"), jsonData.getString("projectmaster"), jsonData.getString("exMobile"));
                    calculationCount(mlist, Utils.getCustomName(getActivity(), "custom_params_gcStr") + "：", jsonData.getIntValue("gcid"), jsonData.getString("gcName"), jsonData.getString("gcMobile"));
                    calculationCount(mlist, Utils.getCustomName(getActivity(), "custom_params_clerkStr") + "：", jsonData.getIntValue("clerkid"), jsonData.getString("clerkName"), jsonData.getString("clerkMobile"));
                    calculationCount(mlist, Utils.getCustomName(getActivity(), "custom_params_designStr") + "：", jsonData.getIntValue("designerid"), jsonData.getString("designerName"), jsonData.getString("designerMobile"));
                    if (ProjectDisUtils.getAppPackType() != 13) {
                        calculationCount(mlist, "材料员：", jsonData.getIntValue("clid"), jsonData.getString("clName"), jsonData.getString("clMobile"));
                    }
                    // These two labels come from response fields rather than from
                    // Utils.getCustomName settings.
                    calculationCount(mlist, jsonData.getString("szServerName") + "：", jsonData.getIntValue("onSaleServerUserId"), jsonData.getString("onSaleServerUserName"), jsonData.getString("onSaleServerUserMobile"));
                    calculationCount(mlist, jsonData.getString("serviceNameText") + "：", jsonData.getIntValue("serviceID"), jsonData.getString("serviceName"), jsonData.getString("serviceMobile"));
                    TextView personnelcountTx = (TextView) view.findViewById(R.id.personnelcount_tx);
                    personnelcountTx.setText(personnelCount + "");
                    mOpinionList.setAdapter(new PersonnelAdapter(getContext(), mlist));

                    // Tapping a staff row dials that person; an empty mobile does nothing, a
                    // number containing "*" uses the setDial overload that takes the number twice,
                    // and any other number uses the overload given this fragment and projectId.
                    mOpinionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if (!TextUtils.isEmpty(mlist.get(position).mobile)){
                                if (mlist.get(position).mobile.contains("*")){
                                    DialPhoneConstants.getInstance().setDial(mlist.get(position).mobile,getActivity(),mlist.get(position).mobile);
                                }else {
                                    DialPhoneConstants.getInstance().setDial(getActivity(),mlist.get(position).mobile,WorkersContractInfoFragment.this,projectId);
                                }
                            }
                        }
                    });
                    detailsLinear.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //补充事项
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "补充事项：", jsonData.getString("remark")));
                //图片
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
                    // Vertical scrolling is turned off so the grid lays out at full height inside
                    // the outer pull-to-refresh scroll view instead of scrolling by itself.
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRecyclerGird.setLayoutManager(manager);
                imageRows.clear();
                // A missing "imagesrows" gives null and leaves the list empty; only each row's
                // "path" is copied into an entity.
                JSONArray rows = JSON.parseArray(jsonData.getString("imagesrows"));
                if (rows != null) {
                    imageRows.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url= jsonObj.getString("path");
                        imageRows.add(entity);
                    }
                }
                // A new adapter is made on each render, and the image area is shown even when the
                // list is empty.
                mGridAdapter = new ContractImgItemAdapter(mContext, imageRows);
                mRecyclerGird.setAdapter(mGridAdapter);
                pics_img_linear.setVisibility(View.VISIBLE);

                // Both ids start as the contract's flow; onItemClick later changes only processId,
                // so the confirm button can tell whether a different flow was picked.
                processId = jsonData.getIntValue("workFlow");
                processOldId = jsonData.getIntValue("workFlow");
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                isOldRangePerson=jsonData.getIntValue("isRangePerson");
                //流程节点
                if (jsonData.getIntValue("myWorkFlowId") == 0) {
                    procedureRela.setVisibility(View.GONE);
                } else {
                    procedureRela.setVisibility(View.VISIBLE);
                }
                procedureNameTx.setText(jsonData.getString("nodeName"));
                isChonseFlow=jsonData.getIntValue("isChonseFlow");
                if (isChonseFlow==1){
                    mSubmitTx.setText("提交审批");
                }else {
                    mSubmitTx.setText("提交");
                }
                // Status -1 shows only the create button; any other status hides it and shows the
                // bottom bar.
                mContractStatus = jsonData.getIntValue("status");
                if (mContractStatus == -1) {
                    mCreateWorkersTx.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                } else {
                    mCreateWorkersTx.setVisibility(View.GONE);
                    bottomLinear.setVisibility(View.VISIBLE);
                }
                int isaccept = jsonData.getIntValue("isaccept");
                int isShowAccept = jsonData.getIntValue("isShowAccept");
                // isaccept toggles workersView; isShowAccept separately toggles the accept button,
                // which sends action=update.
                if (isaccept == 1) {
                    workersView.setVisibility(View.VISIBLE);
                } else {
                    workersView.setVisibility(View.GONE);
                }
                if (isShowAccept == 1) {
                    mConnectToWorkTx.setVisibility(View.VISIBLE);
                } else {
                    mConnectToWorkTx.setVisibility(View.GONE);
                }

                // Hides every bottom button first, so status 4, or status 2 without isUnAuditRole,
                // ends with an empty bar.
                setBottomButton(0, 0, 0, 0, 0, 0);
                //0 草稿拟稿 1 审核中 2 审核通过  4 审核驳回
                if (mContractStatus == 0) {//草稿
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                } else if (mContractStatus == 1) {//审核中
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.white));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mContractStatus == 2) {
                    if (jsonData.getIntValue("isUnAuditRole") == 1) {//审核通过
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
     * Edit and reject both drive mEditLinear and mViewLine, and examine and noExamine both drive
     * mExamineLinear; the later check sets the final state. E.g. (0,0,0,1,0,1) shows examine,
     * while (1,0,0,0,0,0) leaves edit hidden because reject is 0.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noExamine) {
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
        if (reject == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        if (noExamine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Number of staff rows with a positive id in the current render; reset to 0 at the start of
     * the staff block.
     */
    private int personnelCount;

    /**
     * Appends one row per role whatever the id, and increments personnelCount only when id is
     * greater than 0.
     */
    private void calculationCount(List<PersonnelEntity> mlist, String hint, int id, String name, String mobile) {
        if (id > 0) {
            personnelCount = personnelCount + 1;
        }
        PersonnelEntity entity = new PersonnelEntity();
        entity.id = id;
        entity.hint = hint;
        entity.name = name;
        entity.mobile = mobile;
        mlist.add(entity);
    }

    /**
     *是否派工预算
     */
    private void isSqpd(){
        // Shows the server-provided isSqpdStr with no outside-tap cancel. Confirm requests the
        // flow list with type=28 under code 5682, which opens the picker; cancel does nothing.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(isSqpdStr).setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=28",5682,WorkersContractInfoFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * isRange is filled in only by the confirm-button branch; other branches ignore it.
     */
    @Override
    public void onClick(View v) {
        boolean isRange=false;
        switch (v.getId()) {
            // Matches the id given to the clickable project-name row; stores the project name
            // through Config before opening the design summary with CLEAR_TOP.
            case 10001038:{//直接跳转到设计概述
                Config.setCameraProjectAddress(getActivity(),projectName);
                Intent mIntent = new Intent(getContext(), DesignSummaryActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("projectId",projectId);
                mIntent.putExtra("isContractIntent",1);
                startActivity(mIntent);
            }
            break;
            case R.id.procedure_rela:
                Intent innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 14);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            case R.id.contract_anti_audit_opinion_rela://展开/收起人员列表
                // Toggles the staff list and turns the arrow icon 180 degrees to match the
                // expanded state.
                if (mOpinionList.getVisibility() == View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                } else {
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.measure_delete_linear://删除
                if (isSqpd==1){
                    this.isSqpd();
                }else {
                    new AlertDialog(mContext).builder().setMsg("确定删除该派工信息？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Delete reply returns under 20872, which reloads the details
                                    // on success.
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=delete&projectId="+projectId,20872,WorkersContractInfoFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.measure_edit_linear:
                //编辑
                if (isSqpd==1){
                    this.isSqpd();
                }else {
                    // Draft or rejected opens the editor. In any other status this slot acts as
                    // reject: isShowButton 1 only shows an under-review toast, otherwise an audit
                    // dialog opens with setToExamine(1) and the audit and return URLs.
                    if (mContractStatus == 0 || mContractStatus == 4) {
                        Intent intentEdit = new Intent(mContext, EditWorkersActivity.class);
                        intentEdit.putExtra("isManager",isManager);
                        intentEdit.putExtra("hasPiePay",hasPiePay);
                        intentEdit.putExtra("projectId",projectId);
                        intentEdit.putExtra("isShowTemplateType",isShowTemplateType);
                        startActivity(intentEdit);
                    } else {
                        //驳回
                        if (isShowButton==1){
                            ToastUtils.showShortCenterToast(getActivity(),"工程派单正在审核中");
                        }else {
                            new ToExamineDialog(getContext()).builder().setChannel(9).setToExamine(1).setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=2.0&projectId=" + projectId,
                                    "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId="+projectId).setCanceledOnTouchOutside(false).show();
                        }
                    }
                }
                break;
            case R.id.measure_examine_linear:
                if (isSqpd==1){
                    this.isSqpd();
                }else {
                    // Approved opens a reverse-audit dialog with setToExamine(3) and the unaudit
                    // URL; any other status opens the audit dialog with setToExamine(2), unless
                    // isShowButton is 1.
                    if (mContractStatus == 2) {
                        //反审核-弹出输入反审核的意见
                        new ToExamineDialog(getContext()).builder().setChannel(9).setToExamine(3).setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=unaudit&v=1.0&projectId=" + projectId).setCanceledOnTouchOutside(false).show();
                    } else {
                        //审核
                        if (isShowButton==1){
                            ToastUtils.showShortCenterToast(getActivity(),"工程派单正在审核中");
                        }else {
                            new ToExamineDialog(getContext()).builder().setChannel(9).setToExamine(2).setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=2.0&projectId=" + projectId,
                                    "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId="+projectId).setCanceledOnTouchOutside(false).show();
                        }
                    }
                }
                break;
            case R.id.measure_submit_tx://提交
                if (isSqpd==1){
                    this.isSqpd();
                }else {
                    // With flow selection the flow list is fetched (type=19) and the picker
                    // appears in the 5682 reply; without it the contract is submitted directly and
                    // reloaded via 20872.
                    if (isChonseFlow==1){
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+projectId+"&type=19",5682,this);
                    }else {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submit&v=1.0&projectId=" + projectId, 20872,this);
                    }
                }
                break;
            // Confirm button of the flow-picker dialog; isSqpd picks between the submitflowsq and
            // submitflow actions, and both send processId as flowid.
            case R.id.determine_btn:
                /**
                 * 派工预算流程提交
                 */
                if (isSqpd==1) {
                    // Unchanged flow uses isOldRangePerson from the details; a newly picked flow
                    // uses isRangePerson from the 38450 reply. E.g. workFlow 5 and picked flow 7
                    // give 7 ≠ 5, so isRangePerson decides.
                    if (processId == processOldId) {
                        if (isOldRangePerson==1){
                            isRange=true;
                        }
                    } else {
                        if (isRangePerson == 1) {
                            isRange=true;
                        }
                    }
                    // When reviewers are needed, SelectNodeReviewerManager is set up with this
                    // request and sends it under 20872; otherwise the same URL is requested
                    // directly.
                    if (isRange){
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId,7, this).getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid=" + processId + "&projectId=" + projectId, new HashMap<>(), 20872);
                    }else {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid=" + processId + "&projectId=" + projectId, 20872, this);
                    }
                }else {
                    if (processId == processOldId) {
                        if (isOldRangePerson==1){
                            isRange=true;
                        }
                    } else {
                        if (isRangePerson == 1) {
                            isRange=true;
                        }
                    }
                    if (isRange){
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId, 6,this).getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + projectId, new HashMap<>(), 20872);
                    }else {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + projectId, 20872,this);
                    }
                }
                // Closes the picker in every branch once the submission has been started.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            // Passes the cached detail values to the create screen; gated by isSqpd like the other
            // actions.
            case R.id.create_workers_tx:
                //创建打开工程派单页面
                if (isSqpd==1){
                    this.isSqpd();
                }else {
                    Intent intent1 = new Intent(mContext, CreatedWorkersActivity.class);
                    intent1.putExtra("projectId",projectId);
                    intent1.putExtra("hasPiePay",hasPiePay);
                    intent1.putExtra("planDay",planDay);
                    intent1.putExtra("durationStart",durationStart);
                    intent1.putExtra("durationEnd",durationEnd);
                    intent1.putExtra("contractAmount",contractAmount);
                    intent1.putExtra("fenbao",fenbao);
                    intent1.putExtra("area",area);
                    intent1.putExtra("isManager",isManager);
                    intent1.putExtra("isShowTemplateType",isShowTemplateType);
                    startActivity(intent1);
                }
                break;
            // Accept is not gated by isSqpd; its reply uses 20872, so success reloads the details.
            case R.id.connect_to_work_tx://接单-更新
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=update&projectId="+projectId,20872,WorkersContractInfoFragment.this);
                break;
        }
    }

    /**
     * 详情 list
     */
    private void getData() {
        // Detail request; the reply arrives in onSuccess under 357 and is rendered by getDateList.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId="+projectId, 357, this);
    }

    /**
     * 实例化-fragment
     * @param projectId
     * @param goResult
     * @return
     */
    public static WorkersContractInfoFragment newInstance(int projectId,String goResult) {
        // Packs the arguments onCreate reads; a null or empty goResult makes the fragment load the
        // details itself.
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putString("goResult",goResult);
        WorkersContractInfoFragment fragment = new WorkersContractInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 流程Dialog
     */
    private void mProcessBuilder() {
        // Builds a new dialog on each call around the shared editionlist; the list height is
        // Utils.getUISize at 0.5 and taps go to this fragment's onItemClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);

        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        /**
         * 调整dialog背景大小
         */
        int dynamicWidth = DynamicView.dynamicWidth(getActivity());
        // Panel width is 85% of the dynamic width, e.g. 1080 gives 918 pixels; height wraps
        // content.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (dynamicWidth * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Rebuilds editionlist from the "row" array with every entry unchecked; an empty or missing
     * array shows a no-flow toast and no dialog.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject obj = Utils.jsonIsTrue(result);
        obj = JSON.parseObject(obj.getString("data"));
        JSONArray rows = JSON.parseArray(obj.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each row is turned to a string and parsed again to read id, isRangePerson and
                // name.
                obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson=obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }

        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
        } else {
            // mProcessBuilder must come first because it creates the editionAdapter that is then
            // notified.
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // processId changes at once, before the range check returns; the 38450 request then
        // fetches isRangePerson for this flow.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId="+projectId+"&flowId="+processId+"&type=19",38450,this);
        // Single selection: all entries are unchecked, then only the tapped one is checked, e.g.
        // tapping position 2 of 4 leaves just that entry checked.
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

    //广播接受
    class BroadCast extends BroadcastReceiver {
        /**
         * Handles only "project_workers_details"; it reloads only when the isRefresh extra is
         * true, which defaults to false when absent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "project_workers_details":
                    boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                    if (isRefresh) {
                        getData();
                    }
                    break;
            }
        }
    }

}
