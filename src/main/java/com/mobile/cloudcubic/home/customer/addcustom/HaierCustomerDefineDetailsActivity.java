/*
 * Shows one customer project's details and runs the actions for it. onResume and pull-down refresh
 * request the detail with code 732. onSuccess fills the report, contact, finance, picture,
 * allocation and tracking sections from that response, then requests type labels with code 75107
 * that rename the action buttons. Clicks open other screens or start request chains (357, 5682,
 * 5475, 5477, 5481) that move the customer to another type or open assignment. A broadcast
 * receiver registered in onCreate reads the newest call-log entry for the dialled number and posts
 * it; mPostMobile and the delayed handler message allow one post at a time, and onDestroy removes
 * the receiver, pending messages and CallService.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingProjectActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.CustomerDistributionActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.ProjectStateActivity;
import com.mobile.cloudcubic.home.customer.adapter.ProjectCheckAdapter;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;
import com.mobile.cloudcubic.home.customer.news.adapter.AllocationAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.FinanceInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.FollowInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ProjectUser;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.customer.report.NewReportActivity;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.customer.report.ReportHistoryActivity;
import com.mobile.cloudcubic.home.customer.report.ReportNumberOfStoresActivity;
import com.mobile.cloudcubic.home.customer.service.CallService;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.owner.StageSelectionOwnerActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectSummaryActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every clickable view, including dialog buttons and the generated
 * report-time row, all handled by one switch on the view id. It is also the project-list item
 * callback (click) and the item listener for the workflow picker list. Each _Volley request passes
 * a numeric code, and onSuccess/onFailure branch on that code to tell the responses apart.
 */
public class HaierCustomerDefineDetailsActivity extends BaseActivity implements View.OnClickListener ,ProjectCheckAdapter.onClickItem, AdapterView.OnItemClickListener {
    private final String TAG = "CustomerDetailActivity";

    private TextView nameTv,phoneNumberTv,nameTwoTv,phoneNumberTwoTv,addressTv,houseNumberTv,roomNumberTv,areaTv,
            customerSourceTv,customerTypeTv,projectStatusTv,contractTv,remarkTv,projectNameTv;
    private LinearLayout lineCall,lineContract,lineTopayfor,lineAllocation,mProjectinfoLinear;

    private ListViewScroll lvFollowInfo;

    private FollowInfoAdapter followAdapter;
    private List<FollowBenas> followBenasList;

    private TextView checkMoreTv;

    private TextView selectTv1,selectTv2,selectTv3,selectTv4;
    private PullToRefreshScrollView mScrollView;

    /**
     * Permission flags read from the 732 "rows" object; the 5481 response overwrites the assign*
     * values right before they are forwarded to CustomerDistributionActivity, so that response,
     * not the detail load, decides what the distribution screen receives.
     */
    private int isShowContract,isShowLetter,assignClerk,assignFZClerk,assignDesign,assignFZDesign,assignFZService,assignService,assignMaterialclerk,assignJL,assignYWJL,assignSJJL,assignKFJL,assignGCJL,assignYSY,assignGcsupervision;
    private int isShowComplaint; //是否显示投诉建议
    /**
     * Set from the 732 response; only the value 1 adds the Edit entry to the title-bar action
     * sheet in onIntentClick.
     */
    private int isEditStatus;//是否有 编辑权限
    private TextView moreTv;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView contentTv;//解释内容
    /**
     * Filled from rows.sourceId and rows.source on every detail load, overwriting the previous
     * project's values when the user switches projects.
     */
    private int sourceId;//用户来源id
    private String sourceName;//用户来源name

    private RecyclerView recyPicture; // 图片Recycle
    private PictureAdapter pictureAdapter;
    private List<String> urlLists;

    private RecyclerView recyvAllocation; // 分配Recycle
    private AllocationAdapter allocationAdapter;
    private ArrayList<ProjectUser> projectUsers;

    private FlowLayout flowLayout;
    private List<FlowLayoutEntity> flowLayoutEntitys;
    private LinearLayout diabg;

    private LinearLayout mIntoWorkDesignLinear,mChoiseClerkLinear,
            mReportDetailsLinear,mToTheStoreLinear,mRemindingPeopleLinear,
            mRemarkLinear,mReportDetailsInfoLinear;
    /**
     * treasureId comes from report.reportId, while projectId and clientId come from the 732 "rows"
     * object; every launched screen reads projectId, so these are only meaningful after the first
     * successful detail load.
     */
    private int treasureId,projectId,clientId;
    private TextView createdPersonTx,mReportTimeTx,mActualTimeTx,mReachTimeTx,
            mWayToStoreTx,mRemindingPeopleTx,mRemarkTx,mToTheStoreCountTx,mReportHistoryTx;
    private TextView mIntoWorkTx,mIntoDesignTx;

    private Dialog dialog;
    private ListView customerList;
    private List<GroupEdition> customerdatalist = new ArrayList<>();
    private GroupEditionAdapter customerAdapter;
    private int customerType;//用户类型  1 潜在 2目标 3有效 4丢单 5签单 6报备 7登记
    private Button determineBtn;

    /**
     * Raw arrays kept from the last 732 response so the client-info and project-info clicks can
     * pass them as JSON strings; while they are still null those clicks start nothing.
     */
    private JSONArray clientJson,clientCustomList,projectJson,projectCustomList;
    private TextView mCustomerLogCountTx;
    private View mPhoneCallTwoTv;

    /**
     * phoneId stays 0 until a 291 response returns the new call record id, after which call-log
     * posts update that record (4691) instead of adding one. id starts as the intent's project id
     * and is replaced by rows.projectId on each load; while it is 0, projectErpId is used in its
     * place.
     */
    private int phoneId,id,custType,isFree;
    private String strNumber,designername,serverName,number;
    private TextView mClientinfoTx;
    private TextView mProjectAddress,mProjectTotalmoneyTx;

    private String custlistType,propertyname;
    private LinearLayout mTwoLinear;
    /**
     * True while a call-log post is in flight, and the receiver posts nothing while it is set. The
     * handler clears it 1500 ms after the 291 or 4691 response, or it is cleared at once when that
     * post fails.
     */
    private boolean mPostMobile;

    private LinearLayout mFinanceLinear,mStateLinear;
    /**
     * Backs mAdapter directly, so the 732 branch clears and refills this same list and then calls
     * notifyDataSetChanged instead of building a new list.
     */
    private ArrayList<FinanceInfo> mFinance = new ArrayList<>();
    private ListViewScroll mFinanceList;
    private FinanceInfoAdapter mAdapter;
    private TextView mReportRemarkTx;

    private final int POTENTIAL =1,AIM=2,VALID=3,SIGN=5,REPORT=6,ABANDON=4;

    private final int DEPOSIT = 7;
    /**
     * Filled from rows.clientDescription; showExplainView copies it into the explain dialog each
     * time that dialog is built.
     */
    private String remarkString="";//上一个页面完善备注

    /**
     * True while the project switch list is hidden; project_check_linear flips it and rotates the
     * arrow so the arrow's direction matches the list's visibility.
     */
    private boolean isProjectCheckTo = true;

    private LinearLayout mProjectCheckLinear;
    private TextView mProjectCheckTx;
    private View mProjectCheckView;
    private RecyclerView mRecyclerGird;
    private ProjectCheckAdapter mGridAdapter;
    /**
     * Shared with mGridAdapter; the 732 branch refills it and always appends a last entry of type
     * 1, which click() treats as "add project".
     */
    private ArrayList<ProjectListEntity> projectList = new ArrayList<>();

    private int workFlowCount,processId,isChonseFlow,projectType;//工作流数量  选中流程id  是否启用流程  转移的用户类型id
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;

    private String projectErpId;
    private Dialog mProcessDialog;

    /**
     * The only messages sent here are the delayed ones from the 291 and 4691 branches, so handling
     * them just reopens call-log posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };

    /**
     * Passed to PermissionUtils both when READ_CALL_LOG is requested and in
     * onRequestPermissionsResult. For request code 100 it only shows a toast asking the user to
     * tap dial again, because the click that asked for the permission is not repeated.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(HaierCustomerDefineDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A value of 0 means no numeric project id came in the intent; projectErpId from the
        // "projectId" extra then drives the first detail request in onResume.
        id = getIntent().getIntExtra("id",0);
        // 一个项目保存 erp项目id
        if(id==0){
            projectErpId = getIntent().getStringExtra("projectId");
        }
        isFree = getIntent().getIntExtra("isFree",0);
        custType = getIntent().getIntExtra("custType",0);
        number = getIntent().getStringExtra("number");
        custlistType = getIntent().getStringExtra("custlistType");
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        // customerType starts from the "number" extra, e.g. "5" gives 5. A non-numeric extra, or a
        // null one (Integer.valueOf(null) throws NumberFormatException), shows a toast and falls
        // back to 1. The server's projectType replaces this value on the first 732 response.
        try {
            customerType = Integer.valueOf(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "用户类型有误，请联系客服");
            customerType = 1;
        }
        // Both lists must exist before initView, because initView builds PictureAdapter and
        // FollowInfoAdapter on these exact list objects, and later loads refill them in place.
        urlLists = new ArrayList<>();
        followBenasList = new ArrayList<>();

        // Must run after customerType is parsed, since initView sets the starting visibility of
        // the contract, allocation and work/design rows from it.
        initView();

        //项目切换列表
        mProjectCheckLinear = (LinearLayout)findViewById(R.id.project_check_linear);
        mProjectCheckLinear.setOnClickListener(this);
        mProjectCheckTx = (TextView)findViewById(R.id.project_check_tx);
        mProjectCheckView = findViewById(R.id.project_check_view);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mGridAdapter = new ProjectCheckAdapter(this, projectList);
        mGridAdapter.setOnClickItem(this);
        mRecyclerGird.setAdapter(mGridAdapter);

        // Registers mReceiver for the call and data broadcasts; onDestroy unregisters it, so each
        // onCreate pairs with exactly one unregister.
        reFilter();

        // CallService runs for the life of this screen and is stopped in onDestroy.
        Intent intentCall = new Intent(this, CallService.class);
        startService(intentCall);
    }

    @Override
    public void click(int position) {
        if(projectList.get(position).type==0){
            id = projectList.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectList.get(position).id + "&resingle=" + number+"&projectType="+custlistType+"&isnew=1"+"&v=1.1", 732, this);
        }else{
            if(ProjectDisUtils.getAppPackType()== 13){
                Intent intent = new Intent(this,EditSelfOrganizingProjectActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("number", number);
                intent.putExtra("clientId",clientId);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this,CustomerDefinedEditProjectActivity.class);
                intent.putExtra("projectId", id);
                intent.putExtra("number", number);
                intent.putExtra("clientId",clientId);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        String url ;
        if(ProjectDisUtils.getAppPackType()==13){
            url="/haier/add_client.ashx?action=detail&projectid=";
        }else{
            url = "/mobileHandle/client/myclientdetail.ashx?projectid=";
        }
        if(id ==0){
            _Volley().volleyRequest_GET(url + projectErpId + "&resingle=" + number+"&projectType="+custlistType+"&isnew=1"+"&v=1.1", 732, this);
        }else{
            _Volley().volleyRequest_GET(url + id + "&resingle=" + number+"&projectType="+custlistType+"&isnew=1"+"&v=1.1", 732, this);
        }
    }

    private void initView() {
        //滑动监听器
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures, but only pull-down does work; pull-up completes the
        // refresh immediately.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        //监听滚动事件
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                String url ;
                if(ProjectDisUtils.getAppPackType()==13){
                    url="/haier/add_client.ashx?action=detail&projectid=";
                }else{
                    url = "/mobileHandle/client/myclientdetail.ashx?projectid=";
                }

                if(id==0){
                    _Volley().volleyRequest_GET(url + projectErpId+ "&resingle=" + number+"&projectType="+custlistType+"&isnew=1"+"&v=1.1", 732, HaierCustomerDefineDetailsActivity.this);
                }else{
                    _Volley().volleyRequest_GET(url + id + "&resingle=" + number+"&projectType="+custlistType+"&isnew=1"+"&v=1.1", 732, HaierCustomerDefineDetailsActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });


        //用户详情+项目详情
        mClientinfoTx = (TextView)findViewById(R.id.clientinfo_tx);//用户资料
        mClientinfoTx.setOnClickListener(this);
        mClientinfoTx.setText("更多用户详情");
        mProjectinfoLinear = (LinearLayout) findViewById(R.id.projectinfo_linear);
        mProjectinfoLinear.setOnClickListener(this);

        // 融资
        mFinanceLinear = (LinearLayout) findViewById(R.id.finance_linear);
        // Starts hidden; the 732 branch shows it only when finance rows exist and the pack type is
        // not 13.
        mFinanceLinear.setVisibility(View.GONE);

        //报备信息
        mIntoWorkDesignLinear = (LinearLayout) findViewById(R.id.into_work_design_linear);
        mReportDetailsInfoLinear = (LinearLayout)findViewById(R.id.report_detailsinfo_linear);
        mReportDetailsLinear = (LinearLayout)findViewById(R.id.report_details_linear);
        mReportDetailsLinear.setOnClickListener(this);
        mRemindingPeopleLinear = (LinearLayout)findViewById(R.id.reminding_people_linear);
        mRemarkLinear = (LinearLayout)findViewById(R.id.remark_linear);
        mToTheStoreLinear = (LinearLayout)findViewById(R.id.tothestore_linear);
        mToTheStoreLinear.setOnClickListener(this);
        mToTheStoreCountTx = (TextView) findViewById(R.id.tothestore_count);
        mReportHistoryTx = (TextView) findViewById(R.id.reporthistory_tx);
        mReportHistoryTx.setOnClickListener(this);
        createdPersonTx = (TextView) findViewById(R.id.created_person_tx);
        mReportTimeTx = (TextView) findViewById(R.id.report_time_tx);
        mActualTimeTx = (TextView) findViewById(R.id.actual_time_tx);
        mReachTimeTx = (TextView) findViewById(R.id.reach_time_tx);
        mWayToStoreTx = (TextView) findViewById(R.id.way_to_store_tx);
        mRemindingPeopleTx = (TextView) findViewById(R.id.reminding_people_tx);
        mRemarkTx = (TextView) findViewById(R.id.remark_tx);
        mRemindingPeopleLinear.setOnClickListener(this);
        mRemarkLinear.setOnClickListener(this);

        //工作与设计
        nameTv = (TextView)findViewById(R.id.tv_name);
        mIntoWorkTx = (TextView) findViewById(R.id.into_work_tx);
        mIntoWorkTx.setOnClickListener(this);
        mIntoDesignTx = (TextView) findViewById(R.id.into_design_tx);
        mIntoDesignTx.setOnClickListener(this);
        if (ProjectDisUtils.getAppPackType()== 13){
            mIntoDesignTx.setText("查看设计");
        }
        phoneNumberTv = (TextView)findViewById(R.id.tv_number);
        nameTwoTv = (TextView) findViewById(R.id.tv_name_two);
        phoneNumberTwoTv = (TextView)findViewById(R.id.tv_number_two);
        mPhoneCallTwoTv = findViewById(R.id.tv_phonecall_two);
        projectNameTv = (TextView)findViewById(R.id.tv_project);
        addressTv = (TextView)findViewById(R.id.tv_address);
        mProjectAddress = (TextView)findViewById(R.id.project_address);
        mPhoneCallTwoTv.setOnClickListener(this);
        houseNumberTv = (TextView)findViewById(R.id.tv_house_number);
        roomNumberTv = (TextView)findViewById(R.id.tv_room_number);
        areaTv = (TextView)findViewById(R.id.tv_area);
        customerSourceTv = (TextView)findViewById(R.id.tv_customer_source);
        mProjectTotalmoneyTx = (TextView) findViewById(R.id.project_totalmoney_tx);
        customerTypeTv = (TextView)findViewById(R.id.tv_customer_type);
        projectStatusTv = (TextView)findViewById(R.id.tv_project_staus);
        contractTv = (TextView)findViewById(R.id.tv_contract);
        remarkTv = (TextView)findViewById(R.id.tv_remark);
        checkMoreTv = (TextView)findViewById(R.id.tv_check_more);
        checkMoreTv.setVisibility(View.GONE);
        moreTv = (TextView)findViewById(R.id.tv_more);
        mCustomerLogCountTx = (TextView) findViewById(R.id.customer_log_count_tx);
        lineCall = (LinearLayout)findViewById(R.id.line_call);
        mTwoLinear = (LinearLayout) findViewById(R.id.tv_two_linear);
        mStateLinear = (LinearLayout) findViewById(R.id.projectstate_linear);
        lineContract = (LinearLayout)findViewById(R.id.line_contract);
        lineTopayfor = (LinearLayout)findViewById(R.id.line_topayfor);

        mChoiseClerkLinear = (LinearLayout)findViewById(R.id.choise_clerk_linear);

        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);//流程标签
        flowLayoutEntitys = new ArrayList<>();

        // 用户类型
        if (customerType==1 || customerType ==6 || customerType ==4){
            lineContract.setVisibility(View.INVISIBLE);
        }

        if (customerType ==5){
            mIntoWorkTx.setVisibility(View.VISIBLE);
            mIntoWorkDesignLinear.setVisibility(View.VISIBLE);
        }else {
            mIntoWorkTx.setVisibility(View.GONE);
            mIntoWorkDesignLinear.setVisibility(View.GONE);
        }

        // custType 2 hides the store-visit and report rows at start; a later 732 response with
        // reportId > 0 makes them visible again.
        if (custType ==2){
            mToTheStoreLinear.setVisibility(View.GONE);
            mReportDetailsInfoLinear.setVisibility(View.GONE);
        }

        if (customerType == 3){
            lineTopayfor.setVisibility(View.VISIBLE);
        }

        if (customerType == 3 || customerType==7){
            lineContract.setVisibility(View.VISIBLE);
        }else {
            lineContract.setVisibility(View.INVISIBLE);
        }

        lineAllocation = (LinearLayout)findViewById(R.id.line_allocation);
        if (customerType == 1 || customerType ==4 || customerType ==6){
            lineAllocation.setVisibility(View.GONE);
        }

        //融资信息
        mFinanceList = (ListViewScroll) findViewById(R.id.finance_list);
        mAdapter = new FinanceInfoAdapter(this, mFinance);
        mFinanceList.setAdapter(mAdapter);

        //跟踪记录
        lvFollowInfo = (ListViewScroll) findViewById(R.id.lv_follow_info);

        recyPicture = (RecyclerView) findViewById(R.id.recyv_picture); // 图片 list
        // Pictures use a three-column grid and assigned staff use two columns. Both adapters are
        // bound to lists that later loads clear and refill.
        recyPicture.setLayoutManager(new GridLayoutManager(this, 3));
        recyPicture.addItemDecoration(new PicItemDecoration(0));

        recyvAllocation = (RecyclerView) findViewById(R.id.recyv_allocation); // 分配 list
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyvAllocation.setLayoutManager(gridLayoutManager);

        followAdapter = new FollowInfoAdapter(this,followBenasList);

        projectUsers = new ArrayList<>();
        pictureAdapter = new PictureAdapter(this,urlLists,true);
        allocationAdapter = new AllocationAdapter(this,projectUsers);

        recyPicture.setAdapter(pictureAdapter);
        lvFollowInfo.setAdapter(followAdapter);
        recyvAllocation.setAdapter(allocationAdapter);



        /** 操作按钮*/
        selectTv1 = (TextView) findViewById(R.id.tv_selection1);
        selectTv2 = (TextView) findViewById(R.id.tv_selection2);
        selectTv3 = (TextView) findViewById(R.id.tv_selection3);
        selectTv4 = (TextView) findViewById(R.id.tv_selection4);
        selectTv1.setOnClickListener(this);
        selectTv3.setOnClickListener(this);
        selectTv4.setOnClickListener(this);

        /** 查看更多 */
        moreTv.setOnClickListener(this);

        lineCall.setOnClickListener(this);

        checkMoreTv.setOnClickListener(this);

        mStateLinear.setOnClickListener(this);

        lineTopayfor.setOnClickListener(this);
        lineContract.setOnClickListener(this);
        mChoiseClerkLinear.setOnClickListener(this);
    }

    private void showExplainView() {
        // Builds a new bottom sheet on each call and points mReportRemarkTx and contentTv at the
        // new views, so callers can overwrite the title or content right after this returns.
        // show() runs before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        View v =  LayoutInflater.from(this).inflate(R.layout.home_customer_customer_explain,null);
        mReportRemarkTx = (TextView) v.findViewById(R.id.remark_tx);
        contentTv = (TextView)v.findViewById(R.id.tv_explain_content);
        TextView underTv = (TextView)v.findViewById(R.id.tv_under);
        underTv.setOnClickListener(this);

        contentTv.setText(remarkString);

        builder = new AlertDialog.Builder(this,R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(v);
        Window dialogWindow = alertDialog.getWindow();
        // Docks the sheet at the bottom and makes it full screen width by changing the window
        // attributes after it is shown.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 标签带小图标的布局
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId,
                                          View draw, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);//绑定id

        //标签
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
                Utils.getUISize(mContext, 0.25), LayoutParams.WRAP_CONTENT);//宽度为屏幕的25%
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);//居中
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003,//绑定id
                mContext.getResources().getColor(R.color.wuse41), 13, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, title), lableParams);

        //内容
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                Utils.getUISize(mContext, 0.55), LayoutParams.WRAP_CONTENT);
        // RIGHT_OF must name the same id given to the label view above; if the two ids differ, the
        // value would not be placed beside the label.
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources()
                .getColor(R.color.wuse41), 13, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, hint),
                contentParams);


        //右侧图标
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
                ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (draw != null) {
            layout.addView(draw, drawParams);
        }

        layout.setPadding(ViewUtils.dip2px(mContext, 3), ViewUtils.dip2px(mContext, 15),
                ViewUtils.dip2px(mContext, 3), ViewUtils.dip2px(mContext, 15));//内边距
        layout.setOnClickListener((OnClickListener) mContext);
        return layout;
    }

    /**
     * Holds the report-time row built in the type-2 branch of the 357 response; both the date
     * picker (case 3583402) and the confirm button read its text view through reportTimeViewId.
     */
    private RelativeLayout relativeLayout;

    // 报备时间文本的view id
    @IdRes
    int reportTimeViewId = 10651028;

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        //结束滚动
        mScrollView.onRefreshComplete();
        Log.e(TAG, "onSuccess: "+result );
        JSONObject josnobjTrue = Utils.jsonIsTrue(result);
        if(josnobjTrue.getIntValue("status")!=200){
            setLoadingContent("数据加载中");
            DialogBox.alert(this,josnobjTrue.getString("msg"));
            if (code == 291 || code == 4691) {
                mPostMobile = false;
            }
        }else {
            // Response to a type change. Type 2 either shows the server message (isApply == 1) or
            // offers an automatic report and a jump to store-arrival confirmation. Type 4 just
            // shows the message. Any other type offers to close the screen or to open the report
            // screen for this project, and both choices finish this activity.
            if (code == 357) {
                JSONObject josnobj = JSON.parseObject(result);
                // 用户管理刷新
                EventBus.getDefault().post("ClientArchives");
                if (customerType == 2) {
                    if(josnobj.getIntValue("isApply")==1){
                        DialogBox.alertFins(this, josnobj.getString("msg"));
                    }else{
                        // The row is built in code; its text is preset to the current time in
                        // yyyy-MM-dd HH:mm:ss, and that text becomes treasureDate unless the date
                        // picker changes it.
                        relativeLayout = getChoiceGroup(HaierCustomerDefineDetailsActivity.this, 3583402, reportTimeViewId
                                , ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), "报备时间", "请选择时间");
                        relativeLayout.setBackgroundResource(0);
                        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        TextView textView = (TextView) relativeLayout.findViewById(reportTimeViewId);
                        try {
                            String shijianString    =    sDateFormat.format(new    Date());
                            textView.setText(shijianString);
                        } catch (Exception e) {

                        }
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                                .setTitle(getResources().getString(R.string.activity_name))
                                .setCancelable(false)
                                .setMsg(josnobj.getString("msg") + "是否继续对该用户自动报备并前往确认到店？")
                                .setPositiveButton("确认", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TextView textView = (TextView) relativeLayout.findViewById(reportTimeViewId);
                                        setLoadingDiaLog(true);
                                        setLoadingContent("正在报备中");
                                        try {
                                            // Sends the automatic report. The remarks and date are
                                            // URL-encoded as UTF-8, and the remark uses the
                                            // youxiao label stored by the 75107 response. The
                                            // reply comes back as code 20872.
                                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=add&projectid=" + projectId + "&remarks=" + URLEncoder.encode("转" + youxiao + "自动报备", "UTF-8")+"&treasureDate="+URLEncoder.encode(textView.getText().toString(), "UTF-8"), 20872, HaierCustomerDefineDetailsActivity.this);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                } else if (customerType == 4) {
                    DialogBox.alertFins(this, josnobj.getString("msg"));
                }else {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                            .setTitle(getResources().getString(R.string.activity_name))
                            .setCancelable(false)//屏蔽点击背景不会消失这个框的效果
                            .setMsg(josnobj.getString("msg")).setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HaierCustomerDefineDetailsActivity.this.finish();
                        }
                    }).setNegativeButton("报备用户", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent inac = new Intent(HaierCustomerDefineDetailsActivity.this, NewReportActivity.class);
                            Bundle indatac = new Bundle();
                            indatac.putInt("projectId", id);
                            inac.putExtra("data", indatac);
                            startActivity(inac);
                            HaierCustomerDefineDetailsActivity.this.finish();
                        }
                    }).show();
                }
            }else if(code == 20872){
                // On success, opens store-arrival confirmation with the new treasureId from the
                // reply and custTypeInt 3, then finishes this screen so going back does not return
                // to the old state.
                JSONObject josnobj = Utils.jsonIsTrue(result);
                if (josnobj.getIntValue("status") == 200) {
                    Intent arrivalIntent = new Intent(this, ReportArrivalActivity.class);
                    arrivalIntent.putExtra("projectId", projectId);
                    arrivalIntent.putExtra("treasureId", josnobj.getIntValue("treasureId"));
                    arrivalIntent.putExtra("custTypeInt",3);
                    startActivity(arrivalIntent);
                    finish();
                }else{
                    ToastUtils.showShortCenterToast(this,josnobj.getString("msg"));
                }
            }else if (code == 732) {
                // Main detail load. It rebuilds every section from data, then sets customerType
                // from the server and finally requests the type labels.
                JSONObject jsonObject = josnobjTrue.getJSONObject("data");

                //用户详情
                clientJson = JSON.parseArray(jsonObject.getString("clientSystemSort"));
                clientCustomList = JSON.parseArray(jsonObject.getString("clientCustomRows"));

                //项目详情
                projectJson = JSON.parseArray(jsonObject.getString("projectSystemSort"));
                projectCustomList = JSON.parseArray(jsonObject.getString("projectCustomRows"));
                isEditStatus = jsonObject.getIntValue("isEdit");
                isShowComplaint = jsonObject.getIntValue("isShowComplaint ");


                //添加项目选择菜单
                JSONArray projList = jsonObject.getJSONArray("projectList");
                // The list is cleared and rebuilt only when projectList is present. The type-1
                // "add project" entry is appended after this block on every load, so it is always
                // the last item.
                if(projList!=null) {
                    projectList.clear();
                    for (int i = 0; i < projList.size(); i++) {
                        JSONObject obj = projList.getJSONObject(i);
                        if (obj != null) {
                            ProjectListEntity entity = new ProjectListEntity();
                            entity.id = obj.getIntValue("id");
                            entity.isCurrentProject = obj.getIntValue("isCurrentProject");
                            entity.name = obj.getString("projectName");
                            projectList.add(entity);
                        }
                    }

                }
                ProjectListEntity plentity = new ProjectListEntity();
                plentity.type =1;
                plentity.name ="新增项目";
                projectList.add(plentity);
                mGridAdapter.notifyDataSetChanged();

                //报备详情
                JSONObject report = jsonObject.getJSONObject("report");

                if (TextUtils.isEmpty(report.getString("createUserName"))){
                    createdPersonTx.setVisibility(View.GONE);
                }else {
                    createdPersonTx.setVisibility(View.VISIBLE);
                    createdPersonTx.setText("报备人：" + report.getString("createUserName"));
                }

                mReportTimeTx.setText("创建时间：" + report.getString("createTime"));
                mActualTimeTx.setText("预计见面时间：" + report.getString("treasureDate"));
                mReachTimeTx.setText("到店时间：" + report.getString("reachDate"));
                mWayToStoreTx.setText("到店方式：" + report.getString("reachState"));
                mRemindingPeopleTx.setText("提醒人：" + report.getString("userName"));
                mRemarkTx.setText("备注：" + report.getString("remark"));
                treasureId = report.getIntValue("reportId");
                if(treasureId>0){
                    mToTheStoreLinear.setVisibility(View.VISIBLE);
                    mReportDetailsInfoLinear.setVisibility(View.VISIBLE);
                }
                //是否已到店，未到店时显示确认到店入口
                isReach = report.getIntValue("isReach");
                if (isReach == 0 ){
                    mReportHistoryTx.setVisibility(View.VISIBLE);
                }else {
                    mReportHistoryTx.setVisibility(View.GONE);
                }

                JSONObject jsonrows = jsonObject.getJSONObject("rows");

                // For both flags, the value 1 makes the contract or payment row show a
                // no-permission toast instead of opening the design summary.
                isShowContract = jsonrows.getIntValue("isShowContract");
                isShowLetter = jsonrows.getIntValue("isShowLetter");

                assignClerk = jsonrows.getIntValue("assignClerk");
                assignFZClerk = jsonrows.getIntValue("assignFZClerk");
                assignDesign = jsonrows.getIntValue("assignDesign");
                assignFZDesign = jsonrows.getIntValue("assignFZDesign");
                assignService = jsonrows.getIntValue("assignService");
                assignMaterialclerk = jsonrows.getIntValue("assignMaterialClerk");
                assignJL = jsonrows.getIntValue("assignJL");
                assignYSY = jsonrows.getIntValue("assignYSY");
                assignFZService = jsonrows.getIntValue("assignFZService");
                // 工作与设计
                nameTv.setText(jsonrows.getString("clientname"));
                nameTwoTv.setText(jsonrows.getString("secondclientname"));
                // id and projectId both take the server project id here, so a screen opened by
                // projectErpId switches to the numeric id for the next onResume and for every
                // later request.
                id = jsonrows.getIntValue("projectId");
                projectId =  jsonrows.getIntValue("projectId");
                clientId = jsonrows.getIntValue("clientId");
                phoneNumberTv.setText(jsonrows.getString("contactMobile"));
                phoneNumberTwoTv.setText(jsonrows.getString("secondcontactMobile"));
                // Dialling and the call-log lookup use clientMobile, not the contactMobile text
                // shown. An empty or blank second mobile hides the second contact row.
                mCustomerMobile = jsonrows.getString("clientMobile");
                mCustomerMobileTwo = jsonrows.getString("secondclientMobile");
                if (TextUtils.isEmpty(mCustomerMobileTwo.trim())){
                    mTwoLinear.setVisibility(View.GONE);
                }else {
                    mTwoLinear.setVisibility(View.VISIBLE);
                }

                // The company name is saved to shared preferences under
                // "permission_params_ex_companyname", where other code can read it.
                SharePreferencesUtils.setBasePreferencesStr(this,"permission_params_ex_companyname",jsonrows.getString("companyName"));

                designername = jsonrows.getString("designername");
                serverName = jsonrows.getString("serverName");
                propertyname = jsonrows.getString("propertyName");
                String floorCode = jsonrows.getString("floorCode");
                String roomCode = jsonrows.getString("roomCode");
                // The camera address joins the three parts with no separator, while the texts on
                // screen join them with "-".
                Config.setCameraProjectAddress(HaierCustomerDefineDetailsActivity.this,propertyname+floorCode+roomCode);
                projectNameTv.setText("项目：" + propertyname + "-" + floorCode + "-" + roomCode);
                mProjectCheckTx.setText(propertyname + "-" + floorCode + "-" + roomCode);
                addressTv.setText("楼盘地址：" + propertyname);
                houseNumberTv.setText("栋号："+floorCode);
                roomNumberTv.setText("房号：" + roomCode);
                areaTv.setText("建筑面积：" + jsonrows.getString("area") + "m\u00B2");
                // The area text is filled in but the view is hidden right away.
                areaTv.setVisibility(View.GONE);//建筑面积不显示
                customerSourceTv.setText("用户来源：" + jsonrows.getString("source"));
                sourceName = jsonrows.getString("source");
                sourceId = jsonrows.getIntValue("sourceId");
                customerTypeTv.setText("用户类型：" + jsonrows.getString("projectTypeStr"));
                if (jsonrows.getIntValue("contractCount") == 0) {
                    contractTv.setText("暂无合同");
                } else {
                    contractTv.setText("合同列表");
                }
                mProjectAddress.setText("项目地址：" + jsonrows.getString("projectaddress"));

                projectStatusTv.setText(jsonrows.getString("CurrentProjectStatus"));
                mToTheStoreCountTx.setText(jsonObject.getString("reachcount") + "次");
                remarkString = jsonrows.getString("clientDescription");
                remarkTv.setText(remarkString);//备注内容
                // From here on customerType is the server's projectType. The button switch below
                // and every click handler use it, but the initView visibility rules are not run
                // again.
                customerType = jsonrows.getIntValue("projectType");


                // 融资
                mProjectTotalmoneyTx.setText(" "+jsonrows.getString("totalContractAmount"));
                mFinance.clear();
                FinanceInfo entity1 = new FinanceInfo();
                entity1.name = "收款名称";
                entity1.contractname ="合同名称";
                entity1.receivable ="应收金额";
                entity1.paid="已收金额";
                entity1.unpaid ="未收金额";
                mFinance.add(entity1);
                JSONArray financelist = jsonrows.getJSONArray("financelist");
                if(financelist!=null) {
                    for (int i = 0; i < financelist.size(); i++) {
                        JSONObject obj = financelist.getJSONObject(i);
                        if (obj != null) {
                            FinanceInfo entity = new FinanceInfo();
                            entity.id = obj.getIntValue("id");
                            entity.contractname = obj.getString("contractname");
                            entity.name = obj.getString("name");
                            entity.receivable = obj.getString("receivable");
                            entity.paid = obj.getString("paid");
                            entity.unpaid = obj.getString("unpaid");
                            mFinance.add(entity);

                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                if(mFinance.size()==1){
                    mFinanceLinear.setVisibility(View.GONE);
                }else {
                    if (ProjectDisUtils.getAppPackType()!= 13){
                        mFinanceLinear.setVisibility(View.VISIBLE);
                    }
                }

                // 用户图片 imagesrows
                JSONArray piectureArray = jsonrows.getJSONArray("imagesrows");
                // The picture URLs replace the previous load's list in place, so pictureAdapter,
                // which holds the same list, only needs notifyDataSetChanged.
                urlLists.clear();
                for (int i=0;i<piectureArray.size();i++){
                    JSONObject j = piectureArray.getJSONObject(i);
                    urlLists.add(j.getString("path"));

                }
                pictureAdapter.notifyDataSetChanged();
                JSONArray jsonLables = jsonrows.getJSONArray("projectFlowRows");
                // The labels and FlowLayout children are rebuilt only when projectFlowRows is
                // present; otherwise the previous labels stay.
                if(jsonLables!=null) {
                    flowLayoutEntitys.clear();
                    flowLayout.removeAllViews();
                    for (int i = 0; i < jsonLables.size(); i++) {
                        FlowLayoutEntity entity;
                        JSONObject j = jsonLables.getJSONObject(i);
                        entity = new FlowLayoutEntity();
                        entity.lable = j.getString("flowNameStr");
                        entity.backColor = j.getString("color");
                        entity.textColor = j.getString("fontColor");
                        flowLayoutEntitys.add(entity);
                    }

                    flowLayout.setLables(flowLayoutEntitys);
                }
                // 用户分配
                JSONArray projectArray = jsonrows.getJSONArray("projectUsersRows");
                // The assigned-staff list is cleared and refilled in place; each entry takes job,
                // avatar, name, the "xing" value and color straight from its row.
                projectUsers.clear();
                for (int i=0;i<projectArray.size();i++){
                    JSONObject j = projectArray.getJSONObject(i);
                    ProjectUser p = new ProjectUser();
                    p.projectJobStr = j.getString("projectJobStr");
                    p.avatar = j.getString("avatar");
                    p.username = j.getString("username");
                    p.xing = j.getString("xing");
                    p.color = j.getString("color");
                    projectUsers.add(p);
                }
                allocationAdapter.notifyDataSetChanged();
                flowLayout.setLables(flowLayoutEntitys);

                // 用户跟踪 trackingLogRows
                JSONArray admissionArray = jsonrows.getJSONArray("trackingLogRows");
                // Only the first three logs are kept; each later log only reveals checkMoreTv, so
                // the count below is at most 3. For example, five logs show a count of 3 with
                // "more" visible. Replies are checked before each add, so at most three are kept
                // per log. Each reply gets the log's id and the project id.
                followBenasList.clear();
                for (int i = 0; i < admissionArray.size(); i++) {
                    JSONObject j = admissionArray.getJSONObject(i);
                    FollowBenas foll = new FollowBenas();
                    foll.id = j.getIntValue("id");
                    int replyId = j.getIntValue("id");
                    foll.headUrl = j.getString("avatars");
                    foll.name = j.getString("userName");
                    foll.date = j.getString("createTime");
                    foll.content = j.getString("remark");
                    foll.nextFollow = j.getString("trackingTime");
                    foll.replyCount = j.getIntValue("replyCount");
                    foll.projectId = projectId;

                    // Image paths are read for every log, including logs that are then dropped by
                    // the three-entry limit.
                    JSONArray imageRowsArray = j.getJSONArray("trackingLogImageRows");
                    for (int k = 0; k < imageRowsArray.size(); k++) {
                        JSONObject imageObj = imageRowsArray.getJSONObject(k);
                        foll.commentPics.add(imageObj.getString("path"));
                    }
                    JSONArray replyArray = j.getJSONArray("replyRows");
                    // 最多显示3条跟踪记录，每条最多3条回复
                    if(followBenasList.size()<3) {
                        for (int k = 0; k < replyArray.size(); k++) {
                            JSONObject replyObj = replyArray.getJSONObject(k);
                            ReplyRows reply = new ReplyRows();
                            reply.userName = replyObj.getString("userName");
                            reply.replyUserName = replyObj.getString("replyUserName");
                            reply.remark = replyObj.getString("remark");
                            reply.id = replyId;
                            reply.projectid=projectId;
                            JSONArray replyPicArray = replyObj.getJSONArray("replyImageRows");
                            for (int m = 0; m < replyPicArray.size(); m++) {
                                JSONObject picJ = replyPicArray.getJSONObject(m);
                                reply.picList.add(picJ.getString("path"));
                            }
                            if(foll.commentContents.size()>=3){
                                break;
                            }
                            foll.commentContents.add(reply);
                        }
                        followBenasList.add(foll);
                    }else{
                        checkMoreTv.setVisibility(View.VISIBLE);
                    }
                }

                mCustomerLogCountTx.setText("用户跟踪 " + followBenasList.size());
                followAdapter.notifyDataSetChanged();

                //切换按钮
                switch (customerType) {
                    case 1://潜在
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);

                        selectTv4.setText("转目标用户");
                        break;
                    case 2://目标
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        selectTv4.setText("转有效用户");
                        break;
                    case 3://有效
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        if(isFree ==0){
                            selectTv4.setText("业主选材");
                        }else{
                            selectTv4.setVisibility(View.GONE);
                        }

                        if (jsonrows.getIntValue("isOwnerGone")==0){
                            selectTv4.setVisibility(View.GONE);
                        }
                        break;
                    case 4://丢单
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转移用户");
                        break;
                    case 5://签单
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("添加项目监控");
                        selectTv4.setText("业主选材");
                        if (jsonrows.getIntValue("isOwnerGone")==0){
                            selectTv4.setVisibility(View.GONE);
                        }
                        break;
                    case 6://报备
                        selectTv1.setVisibility(View.GONE);
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("用户跟踪");
                        break;
                    case 7: //登记
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        selectTv4.setText("业主选材");

                        if (jsonrows.getIntValue("isOwnerGone")==0){
                            selectTv4.setVisibility(View.GONE);
                        }
                        break;
                }

                // Chains the label request right after the detail is handled; the loading dialog
                // is turned on again and is closed by that response.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, this);
            }else if(code ==75107){
                // Stores the server's display names for the customer types. They feed the confirm
                // dialog texts and the automatic-report remark, and selectTv4 is relabelled as
                // "申请转" plus the next type for types 1 and 2.
                JSONObject jsonObject = josnobjTrue.getJSONObject("data");
                qianzai = jsonObject.getString("qianzaiClient");
                mubiao = jsonObject.getString("mubiaoClient");
                youxiao = jsonObject.getString("youxiaoClient");
                qidan = jsonObject.getString("qidanClient");
                switch (customerType) {
                    case 1://潜在
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("申请转"+mubiao);
                        break;
                    case 2://目标
                        selectTv1.setText("用户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备用户");
                        selectTv4.setText("申请转"+youxiao);
                        break;
                }
            } else if(code ==4691){ //更新通话记录状态
                // The update is done; posting reopens 1500 ms later through the handler, so calls
                // that end close together cannot post twice.
                handler.sendMessageDelayed(new Message(),1500);

            }else if(code == 291){  //添加电话记录
                // Keeping the new record id makes the next call-log post update this record
                // through code 4691 instead of adding another one.
                phoneId = josnobjTrue.getIntValue("id");
                handler.sendMessageDelayed(new Message(),1500);
            }else if(code ==5682){
                // Result of the workflow check before moving to type 3; setProcessData decides
                // between submitting directly and showing the workflow list.
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200){
                    setProcessData(result);
                }else{
                    ToastUtils.showShortToast(this, jsonobj.getString("msg"));
                }
            }else if(code ==5475){
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200){
                    setProcessList(result);
                }else{
                    ToastUtils.showShortToast(this, jsonobj.getString("msg"));
                }
            }else if(code ==5477){
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200){
                    // Fills the type menu for moving a lost customer and opens the transfer
                    // dialog.
                    setCustomerList(result);
                }else{
                    ToastUtils.showShortToast(this, jsonobj.getString("msg"));
                }
            }else if(code ==5481) {
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200) {
                    JSONObject jsonrows = jsonobj.getJSONObject("data");
                    // Each FZ flag is copied from the same key as its main flag. The distribution
                    // screen opens only if at least one of the ten checked flags is non-zero;
                    // otherwise a no-permission alert is shown.
                    assignClerk = jsonrows.getIntValue("assignClerk");
                    assignFZClerk = jsonrows.getIntValue("assignClerk");
                    assignDesign = jsonrows.getIntValue("assignDesign");
                    assignFZDesign = jsonrows.getIntValue("assignDesign");
                    assignService = jsonrows.getIntValue("assignService");
                    assignFZService = jsonrows.getIntValue("assignService");
                    assignMaterialclerk = jsonrows.getIntValue("assignMaterialClerk");
                    assignJL = jsonrows.getIntValue("assignJL");
                    assignYWJL = jsonrows.getIntValue("assignYWJL");
                    assignSJJL = jsonrows.getIntValue("assignSJJL");
                    assignKFJL = jsonrows.getIntValue("assignKFJL");
                    assignGCJL = jsonrows.getIntValue("assignGCJL");
                    assignYSY = jsonrows.getIntValue("assignYSY");
                    assignGcsupervision = jsonrows.getIntValue("assignGcsupervision");
                    if(assignClerk==0&&assignDesign==0&&assignService==0
                            &&assignMaterialclerk==0&&assignYWJL==0
                            &&assignSJJL==0&&assignKFJL==0&&assignGCJL==0
                            &&assignYSY==0&&assignGcsupervision==0){
                        DialogBox.alert(this,"暂无分配权限");
                    }else{
                        Intent custIntent = new Intent(this, CustomerDistributionActivity.class);//用户分配
                        custIntent.putExtra("assignClerk", assignClerk);
                        custIntent.putExtra("assignFZClerk", assignFZClerk);
                        custIntent.putExtra("assignDesign", assignDesign);
                        custIntent.putExtra("assignFZDesign", assignFZDesign);
                        custIntent.putExtra("assignFZService", assignFZService);
                        custIntent.putExtra("assignService", assignService);
                        custIntent.putExtra("assignMaterialclerk", assignMaterialclerk);

                        custIntent.putExtra("assignYWJL", assignYWJL);
                        custIntent.putExtra("assignSJJL", assignSJJL);
                        custIntent.putExtra("assignKFJL", assignKFJL);
                        custIntent.putExtra("assignGCJL", assignGCJL);
                        custIntent.putExtra("assignYSY", assignYSY);
                        custIntent.putExtra("assignGcsupervision", assignGcsupervision);
                        custIntent.putExtra("projectId", projectId);
                        startActivity(custIntent);
                    }
                }else{
                    ToastUtils.showShortToast(this, jsonobj.getString("msg"));
                }
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        if (code == 291 || code == 4691) {
            mPostMobile = false;
        }
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleString() {
        return "用户详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(false);
        if(isEditStatus==1){
            actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (ProjectDisUtils.getAppPackType() == 13){
                                Intent intent = new Intent(HaierCustomerDefineDetailsActivity.this,EditSelfOrganizingActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("number", number);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(HaierCustomerDefineDetailsActivity.this, CustomerDefinedEditActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("number", number);
                                startActivity(intent);
                            }
                        }
                    });
        }

        actionSheetDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 3583402: //报备时间
                // Only reachable after the type-2 branch of the 357 response has built
                // relativeLayout; the chosen date and time replace the row's text, and the
                // automatic report later sends that text.
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        TextView textView = (TextView) relativeLayout.findViewById(reportTimeViewId);
                        try{
                            textView.setText(dateTime);
                        }catch (Exception e){

                        }
                    }
                }).show();
                break;
            case R.id.line_contract: //合同列表
                // The value 1 blocks access. Otherwise the design summary opens on the contract
                // tab (isContractIntent 1), and the camera address is set from the project text
                // with its "项目：" prefix removed. The payment row below does the same with
                // isShowLetter and tab 2.
                if(isShowContract==1){
                    ToastUtils.showShortCenterToast(this,"暂无查看权限");
                }else{
                    Config.setCameraProjectAddress(this,projectNameTv.getText().toString().replace("项目：",""));
                    Intent mIntent = new Intent(HaierCustomerDefineDetailsActivity.this, DesignSummaryActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("projectId", projectId);
                    mIntent.putExtra("isContractIntent"
                            , 1);
                    startActivity(mIntent);
                }
                break;
            case R.id.report_details_linear://进入报备详情
                Intent reportIntent = new Intent(this,ReportHistoryActivity.class);
                reportIntent.putExtra("projectId",projectId);
                startActivity(reportIntent);
                break;
            case R.id.line_call: //打电话
                // READ_CALL_LOG is required first because the receiver reads the call log after
                // the call. A displayed number containing "*" is dialled through the masked-number
                // overload, with the real mobile passed separately; otherwise the mobile is
                // dialled with projectId.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, mPermissionGrant);
                } else {
                    if (phoneNumberTv.getText().toString().contains("*")){
                        DialPhoneConstants.getInstance().setDial(phoneNumberTv.getText().toString(),this,mCustomerMobile);
                    }else {
                        DialPhoneConstants.getInstance().setDial(this, mCustomerMobile, this,projectId);
                    }
                }
                break;
            case R.id.tv_phonecall_two: //打电话
                // Same flow for the second contact, using mCustomerMobileTwo and the second
                // number's text.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, mPermissionGrant);
                } else {
                    if (phoneNumberTwoTv.getText().toString().contains("*")){
                        DialPhoneConstants.getInstance().setDial(phoneNumberTwoTv.getText().toString(),this, mCustomerMobileTwo);
                    }else {
                        DialPhoneConstants.getInstance().setDial(this, mCustomerMobileTwo, this, projectId);
                    }

                }
                break;
            case R.id.clientinfo_tx://用户资料
                Intent clientInfo = new Intent(this,CustomerDatumActivity.class);
                // Does nothing until a detail load has stored both client arrays.
                if(clientJson!=null&&clientCustomList!=null) {
                    clientInfo.putExtra("type", 1);
                    clientInfo.putExtra("title", "用户资料");
                    clientInfo.putExtra("jsonResultsys", clientJson.toString());
                    clientInfo.putExtra("jsonResultdefine", clientCustomList.toString());
                    startActivity(clientInfo);
                }
                break;
            case R.id.into_work_tx: //工作
                // Unlike the contract and payment rows, the work and design entries store the
                // project text with its "项目：" prefix still present.
                Config.setCameraProjectAddress(this,projectNameTv.getText().toString());
                Intent mIntentProject = new Intent(HaierCustomerDefineDetailsActivity.this, ProjectSummaryActivity.class);
                mIntentProject.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentProject.putExtra("projectId",projectId);
                startActivity(mIntentProject);
                break;
            case R.id.into_design_tx: //设计
                Config.setCameraProjectAddress(this,projectNameTv.getText().toString());
                Intent mDesignIntent = new Intent(this,DesignSummaryActivity.class);
                mDesignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mDesignIntent.putExtra("projectId", projectId);
                startActivity(mDesignIntent);
                break;
            case R.id.project_check_linear:
                // Rotates the arrow 180° in 200 ms and keeps the final angle (fillAfter), then
                // shows or hides the project list.
                if(isProjectCheckTo){
                    isProjectCheckTo = false;
                    RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mProjectCheckView.startAnimation(ra);
                    mRecyclerGird.setVisibility(View.VISIBLE);
                }else{
                    isProjectCheckTo = true;
                    RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mProjectCheckView.startAnimation(ra);
                    mRecyclerGird.setVisibility(View.GONE);
                }
                break;
            case R.id.tothestore_linear: //到店次数列表
                Intent reportNumberIntent = new Intent(this,ReportNumberOfStoresActivity.class);
                reportNumberIntent.putExtra("projectId",projectId);
                startActivity(reportNumberIntent);
                break;
            case R.id.line_topayfor:
                if(isShowLetter==1){
                    ToastUtils.showShortCenterToast(this,"暂无查看权限");
                }else{
                    Config.setCameraProjectAddress(this,projectNameTv.getText().toString().replace("项目：",""));
                    Intent mIntent = new Intent(HaierCustomerDefineDetailsActivity.this, DesignSummaryActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("projectId", projectId);
                    mIntent.putExtra("isContractIntent"
                            , 2);
                    startActivity(mIntent);
                }
                break;
            case R.id.projectstate_linear: //项目状态记录
                Intent intt = new Intent(this,ProjectStateActivity.class);
                Bundle data = new Bundle();
                data.putInt("id", projectId);
                intt.putExtra("data", data);
                startActivity(intt);
                break;
            case R.id.choise_clerk_linear://用户分配
                setLoadingDiaLog(true);
                // Asks for the current user's assignment permissions, sending custlistType as
                // resingle; the 5481 branch then opens distribution or shows a no-permission
                // alert.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid="+id+"&resingle="+custlistType,5481,this);
                break;
            case R.id.projectinfo_linear://项目信息
                Intent projectInfo = new Intent(this,CustomerDatumActivity.class);
                // Like the client-info row, this opens nothing until the project arrays have been
                // loaded.
                if(projectJson!=null&&projectCustomList!=null) {
                    projectInfo.putExtra("type", 2);
                    projectInfo.putExtra("title", "用户资料");
                    projectInfo.putExtra("jsonResultsys", projectJson.toString());
                    projectInfo.putExtra("jsonResultdefine", projectCustomList.toString());
                    startActivity(projectInfo);
                }
                break;
            case R.id.tv_more: // 用户解释查看更多
                showExplainView();
                break;
            case R.id.tv_check_more://用户跟踪查看更多
                Intent log = new Intent(this, DocumentaryLogActivity.class);
                Bundle logdata = new Bundle();
                logdata.putString("title", "跟单日志");
                logdata.putInt("id", projectId);
                logdata.putInt("num", 2);
                log.putExtra("data", logdata);
                startActivity(log);
                break;
            case R.id.tv_selection1: //选择按钮1
                // Every type except 6 opens the tracking log; type 6 hides this button and puts
                // tracking on selectTv4 instead.
                switch (customerType) {
                    case 1://潜在
                    case 2://目标
                    case 3://有效
                    case 4://丢单
                    case 5://签单
                    case 7://登记
                        Intent intent1 = new Intent(this, DocumentaryLogActivity.class);
                        Bundle indata = new Bundle();
                        indata.putString("title", "跟单日志");
                        indata.putInt("id", projectId);
                        indata.putInt("num", 2);
                        intent1.putExtra("data", indata);
                        startActivity(intent1);
                        break;
                }
                break;
            case R.id.tv_selection3: //选择按钮3
                // Types 2, 3 and 7 open a new report for the project; type 5 adds a project
                // monitoring contact. Other types do nothing here.
                switch (customerType) {
                    case 2://目标
                    case 3://有效
                    case 7://登记
                        //报备用户
                        Intent inac = new Intent(this, NewReportActivity.class);
                        Bundle indatac = new Bundle();
                        indatac.putInt("projectId", id);
                        inac.putExtra("data", indatac);
                        startActivity(inac);
                        break;
                    case 5://签单
                        Intent projectContact = new Intent(this, AddProjectContactActivity.class);
                        projectContact.putExtra("projectId", projectId);
                        startActivity(projectContact);
                        break;
                }
                break;
            case R.id.tv_selection4: //选择按钮4
                // Type 1 confirms and then moves the customer with projectType=2, handled by code
                // 357. Type 2 confirms with a warning when neither designer nor service staff is
                // set, and both of its dialogs start the workflow check (5682). Types 3, 5 and 7
                // open owner material selection, type 4 loads the transfer menu (5477), and type 6
                // opens tracking.
                switch (customerType) {
                    case 1: //潜在  转目标用户
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                                .setTitle(getResources().getString(R.string.activity_name))
                                .setMsg("将用户进行转"+mubiao+"，您确认要进行此操作吗？")
                                .setPositiveButton("确认",  new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        setLoadingContent("提交数据中");
                                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+ id + "&action=youxiaov2&projectType=2", 357, HaierCustomerDefineDetailsActivity.this);
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                    case 2: //目标  转有效用户
                        // 首先判断设计师 客服 是否为空
                        if(TextUtils.isEmpty(designername) && TextUtils.isEmpty(serverName)){
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name))
                                    .setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？")
                                    .setPositiveButton("确认",  new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, HaierCustomerDefineDetailsActivity.this);
                                        }
                                    }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }else {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name))
                                    .setMsg("将用户进行转"+youxiao+"，您确认要进行此操作吗？")
                                    .setPositiveButton("确认",  new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, HaierCustomerDefineDetailsActivity.this);
                                        }
                                    }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                        break;
                    case 3: // 有效      业主选材
                    case 7: //登记
                    case 5: // 签单
                        //业主选材
                        Intent intentSelection = new Intent(this, StageSelectionOwnerActivity.class);
                        intentSelection.putExtra("projectId", projectId);
                        intentSelection.putExtra("customerType", customerType);
                        intentSelection.putExtra("projectName", projectNameTv.getText().toString());
                        startActivity(intentSelection);

                        break;
                    case 4://丢单 转移用户
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=convertmenu", 5477, this);
                        break;
                    case 6:// 报备 用户跟踪
                        //用户跟踪
                        Intent intent1 = new Intent(this, DocumentaryLogActivity.class);
                        Bundle indata = new Bundle();
                        indata.putString("title", "跟单日志");
                        indata.putInt("id", projectId);
                        indata.putInt("num", 2);
                        intent1.putExtra("data", indata);
                        startActivity(intent1);
                        break;
                }
                break;
            case R.id.reminding_people_linear:
                // Builds the explain sheet, then replaces its title and content with the reminder
                // row; the content keeps the "提醒人：" prefix from the row text.
                showExplainView();
                mReportRemarkTx.setText("提醒人");
                contentTv.setText(mRemindingPeopleTx.getText().toString());
                break;
            case R.id.remark_linear:
                // Only the content is replaced, so the sheet keeps its default title while showing
                // the remark row's text, prefix included.
                showExplainView();
                contentTv.setText(mRemarkTx.getText().toString());
                break;
            case R.id.tv_under:
                alertDialog.dismiss();
                break;
            case R.id.reporthistory_tx:
                Intent arrivalIntent = new Intent(this,ReportArrivalActivity.class);
                arrivalIntent.putExtra("projectId",projectId);
                arrivalIntent.putExtra("custTypeInt",customerType);
                arrivalIntent.putExtra("reportService",serverName);
                arrivalIntent.putExtra("reportDesign",designername);
                arrivalIntent.putExtra("treasureId",treasureId);
                arrivalIntent.putExtra("isReach",isReach);
                startActivity(arrivalIntent);
                break;
            case R.id.determine_btn:
                // The workflow dialog's confirm: submits the move to type 3 with the workflow
                // chosen in onItemClick, then closes that dialog.
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+ id + "&action=youxiaov2&flowId="+processId, 357, HaierCustomerDefineDetailsActivity.this);
                if(mProcessDialog!=null){
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    private void builder() {

        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        customerList = (ListView) view.findViewById(R.id.company_list);
        determineBtn = (Button) view.findViewById(R.id.determine_btn);
        customerList.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));

        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LayoutParams.WRAP_CONTENT));
        customerAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item,
                customerdatalist);

        customerList.setAdapter(customerAdapter);
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(HaierCustomerDefineDetailsActivity.this).builder()
                        .setTitle(getResources().getString(R.string.activity_name))
                        .setMsg("将用户进行转移，您确认要进行此操作吗？")
                        .setPositiveButton("确认",  new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                setLoadingContent("数据提交中");
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+ id + "&action=youxiaov2&projectType="+ projectType, 357, HaierCustomerDefineDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });

        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Sets projectType to the tapped row's id, clears every check and then checks the
                // tapped row, so exactly one row stays checked for the adapter to draw.
                projectType = customerdatalist.get(position).id;
                for (int i1 = 0; i1 < customerdatalist.size(); i1++) {
                    GroupEdition edition = customerdatalist.get(i1);
                    edition.ischeck = false;
                    customerdatalist.set(i1, edition);
                }
                GroupEdition entity = customerdatalist.get(position);
                entity.ischeck = true;
                customerdatalist.set(position, entity);
                customerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setCustomerList(String result) {
        // Parses data.rows and preselects the first row, setting projectType to its ID; for
        // example, rows with IDs 2 and 3 give projectType 2 with the first row checked. The list
        // is filled before builder() binds it. The dialog opens even with no rows, and projectType
        // then keeps its previous value.
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("rows"));
        customerdatalist.clear();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                if (i == 0) {
                    projectType = obj.getIntValue("ID");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = obj.getIntValue("ID");
                edition.company = obj.getString("Name");
                customerdatalist.add(edition);
            }
        }
        builder();
        customerAdapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Filled only by the 75107 response; until then they are null, and the dialogs that insert
     * them show whatever that concatenation gives.
     */
    private String qianzai; //潜在用户文字
    private String mubiao;//目标用户文字
    private String youxiao;//有效用户文字
    private String qidan;//丢单用户文字

    /**
     * clientMobile from the last detail load. It is both the number dialled from the first row and
     * the only number the call-log query matches.
     */
    private String mCustomerMobile;//打电话的号码
    private String mCustomerMobileTwo;
    private int isReach;

    /**
     * 通话记录
     */
    private int type;
    private String callTypeStr = null;
    private String strName = "";
    private Date date;
    private String time = "";
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // On the call broadcast, reads the newest call-log entry whose number equals
        // mCustomerMobile, 1500 ms later. Incoming calls are ignored. Missed calls post status 1
        // and outgoing calls status 2, with the duration in seconds. For example, an outgoing 42 s
        // call with phoneId 0 posts action=add&second=42 (code 291), and the next call updates
        // that record (4691). Exceptions are silently dropped, and the data broadcast does
        // nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cloudcubic.mobile.call")) {
                // The call log is read 1500 ms later, posted through the handler to the main
                // thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                ContentResolver cr = getContentResolver();
                if (cr != null) {
                    try {
                        if (ActivityCompat.checkSelfPermission(HaierCustomerDefineDetailsActivity.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                            // Sorting by DATE DESC makes moveToFirst land on the most recent call
                            // to that exact number string; a number stored in another format would
                            // not match.
                            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, CallLog.Calls.NUMBER + "=?", new String[]{mCustomerMobile}, CallLog.Calls.DATE + " DESC");
                            if (cursor.moveToFirst()) {
                                strNumber = cursor.getString(0);
                                strName = cursor.getString(1);
                                type = cursor.getInt(2);
                                if (type == CallLog.Calls.INCOMING_TYPE) {// 来电
                                    callTypeStr = "来电";
                                } else if (type == CallLog.Calls.OUTGOING_TYPE) {// 拨出
                                    callTypeStr = "拨出";
                                } else if (type == CallLog.Calls.MISSED_TYPE) {// 未接
                                    callTypeStr = "未接";
                                }
                                long duration = cursor.getLong(4);// 通话时长/秒
                                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                date = new Date(Long.parseLong(cursor.getString(3)));
                                time = sfd.format(date);// 通话时间
                                StringBuilder smsBuilder1 = new StringBuilder();
                                smsBuilder1.append(strNumber + ",");
                                smsBuilder1.append(strName + ",");
                                smsBuilder1.append(callTypeStr + ",");
                                smsBuilder1.append(duration + ",");
                                smsBuilder1.append(time + "\n");
                                // Incoming calls produce no post. callTypeStr keeps the previous
                                // call's text if the type is none of the three handled above.
                                if (type != CallLog.Calls.INCOMING_TYPE) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    // Nested ternary: MISSED_TYPE gives 1, OUTGOING_TYPE gives 2,
                                    // and any other non-incoming type gives 0.
                                    params.put("status", (type == CallLog.Calls.MISSED_TYPE ? 1
                                            : (type == CallLog.Calls.OUTGOING_TYPE ? 2 : 0)) + "");
                                    params.put("content", callTypeStr);
                                    params.put("clientMobile", mCustomerMobile);
                                    params.put("flowUpMobile", Utils.getUsername(HaierCustomerDefineDetailsActivity.this));
                                    // The flag is set before the request goes out, so a second
                                    // broadcast within the same window skips posting. It is
                                    // cleared 1500 ms after success, or at once on failure.
                                    if (!mPostMobile) {
                                        mPostMobile = true;
                                        if (phoneId > 0) {
                                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updaterecordstate&id=" + phoneId + "&second=" + duration, 4691, params, HaierCustomerDefineDetailsActivity.this);
                                        } else {
                                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&second=" + duration, 291, params, HaierCustomerDefineDetailsActivity.this);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                    }
                }, 1500);
            } else if (action.equals("com.cloudcubic.mobile.data")) {
            }
        }
    };

    private void reFilter() {
        // Listens for both the call and data actions; registration goes through BRConstants, while
        // onDestroy calls unregisterReceiver directly on the same receiver object.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.cloudcubic.mobile.data");
        mFilter.addAction("com.cloudcubic.mobile.call");
        BRConstants.registerReceiver(this, mReceiver, mFilter);
    }

    /**
     * Undoes onCreate: the receiver is unregistered, the pending mPostMobile reset and call-log
     * read are dropped, and CallService is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        Intent intentCall = new Intent(this, CallService.class);
        stopService(intentCall);
    }

    private void mProcessBuilder() {
        // Builds a new workflow picker on each call. Unlike the transfer dialog, it cannot be
        // cancelled by back or an outside touch. Its confirm button goes to onClick
        // (determine_btn) and its list items go to onItemClick, so processId set there is what
        // gets submitted.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);

        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);

        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this)*0.85), LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);

        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    private void setProcessData(String result){
        // Decides how to move the customer to type 3. A count of 0 with workflows enabled shows
        // msgStr and stops. A count above 1 fetches the list to choose from (5475). Otherwise the
        // move is submitted, with flowId=workFlowId when isEnable is 1 and without it when it is
        // not. For example, count 1, isEnable 1 and workFlowId 8 sends flowId=8.
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount =  data.getIntValue("workFlowCount");
        isChonseFlow =  data.getIntValue("isEnable");
        processId = data.getIntValue("workFlowId");
        if(workFlowCount==0&&isChonseFlow==1){
            DialogBox.alert(this,data.getString("msgStr"));
        }else{
            if(workFlowCount>1){
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + id + "&type="+14, 5475, this);
            }else{
                if(isChonseFlow==1){
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+ id + "&action=youxiaov2&flowId="+processId, 357, HaierCustomerDefineDetailsActivity.this);
                }else{
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+ id + "&action=youxiaov2", 357, HaierCustomerDefineDetailsActivity.this);
                }
            }
        }
    }

    private void setProcessList(String result) {
        // Reads data.row (singular) and preselects the first workflow by setting processId to its
        // id. An empty list shows a toast and opens no dialog, so nothing is submitted.
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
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
        if(editionlist.size()==0){
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        }else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
}
