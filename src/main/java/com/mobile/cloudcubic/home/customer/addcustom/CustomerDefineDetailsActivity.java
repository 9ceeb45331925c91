/*
 * Shows one customer's detail screen and runs the actions offered on it. Each resume sends two
 * requests: the detail request (reply code 732) and a flag request (611). The 732 handler fills
 * every section and replaces id and customerType with the server's values. It then chains a label
 * request (75107) that renames some action buttons. Button clicks branch on customerType: they
 * open other screens or send a status change (357), and some moves first check whether a workflow
 * must be picked (5682, then 5475). A call broadcast receiver, registered in onCreate and removed
 * in onDestroy, reads the call log and posts one call record at a time, gated by mPostMobile.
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
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.owner.StageSelectionOwnerActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.NavigationUtils;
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
 * 描述：自定义客户详情
 */
public class CustomerDefineDetailsActivity extends BaseActivity implements View.OnClickListener, ProjectCheckAdapter.onClickItem, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    private final String TAG = "CustomerDetailActivity";
    /**
     * Both come from the 732 reply's data object and are only forwarded to NewReportActivity. They
     * stay null until that reply has been handled.
     */
    private String userId,userName;
    /**
     * Path prefix that a project id is appended to; onResume picks it by app pack type. click(),
     * the pull-down refresh and the 4965 reply all reuse it, so it must be set by onResume before
     * any of them run. The normal lifecycle ensures this, because onResume always follows
     * onCreate.
     */
    private String mRequestUrl = "";
    /**
     * Backing list of mFinanceList's adapter, so it is cleared and refilled in place rather than
     * replaced. Each financelist entry that has an mRows array becomes one FinanceInfo carrying
     * the names found in that array.
     */
    private ArrayList<FinanceInfo> mFinance = new ArrayList<FinanceInfo>();
    /**
     * The switches in onSuccess and onClick compare customerType against these values.
     * customerType starts from the "number" extra and is then overwritten by projectType in each
     * 732 reply. The values are not in label order: ABANDON is 4, SIGN is 5, REPORT is 6.
     */
    private final int POTENTIAL=1;
    private final int AIM=2;
    private final int VALID=3;
    private final int SIGN=5;
    private final int REPORT=6;
    private final int ABANDON=4;
    private final int DEPOSIT=7;
    /**
     * Client description taken from the 732 reply; showExplainView puts it in its content text by
     * default.
     */
    private String remarkString = "";
    /**
     * Workflow choice dialog created by mProcessBuilder. The determine_btn case dismisses it after
     * submitting, and it stays null until a workflow list reply arrives.
     */
    private Dialog mProcessDialog;
    /**
     * Date row built only in the 357 reply branch for an AIM customer. Both the auto-report
     * confirm handler and the DateTimeDialog callback look up its text view, so neither may run
     * before that branch has created it.
     */
    private RelativeLayout relativeLayout;
    private TextView mReportTimeTx,nameTv,mActualTimeTx,mReachTimeTx,mWayToStoreTx,mRemindingPeopleTx,mRemarkTx,addressTv,mProjectAddress;
    /**
     * Dial trigger for the second contact; onClick handles it as tv_phonecall_two.
     */
    private View mPhoneCallTwoTv;
    private TextView phoneNumberTv,mCustomerLogCountTx,mReportCountTx,mToTheStoreCountTx;
    private TextView projectNameTv;
    private TextView houseNumberTv;
    private TextView roomNumberTv;
    private TextView areaTv;
    private TextView customerSourceTv;
    private TextView customerTypeTv;
    private TextView projectStatusTv;
    private TextView contractTv;
    private TextView remarkTv;
    private TextView checkMoreTv;
    private TextView moreTv;
    private TextView selectTv1;
    private TextView selectTv2;
    private TextView selectTv3;
    private TextView selectTv4;
    private FlowLayout flowLayout;
    private List<FlowLayoutEntity> flowLayoutEntitys;
    private PictureAdapter pictureAdapter;
    private ListViewScroll lvFollowInfo;
    private RecyclerView recyPicture;
    private FollowInfoAdapter followAdapter;
    private RecyclerView recyvAllocation;
    private AllocationAdapter allocationAdapter;
    private ListViewScroll mFinanceList;
    private LinearLayout lineCall,lineContract,lineTopayfor,lineAllocation,linear_address,linear_project_address,
            mChoiseClerkLinear,mProjectCheckLinear;
    private TextView mClientinfoTx,mReportHistoryTx,mIntoWorkTx,mIntoDesignTx,mProjectTotalMoneyTx,mProjectTotalPaidTx,mProjectTotalUnPaidTx,nameTwoTv,phoneNumberTwoTv,mProjectCheckTx;
    private View mProjectCheckView;
    private ProjectCheckAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    private TextView mReportRemarkTx,contentTv;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private LinearLayout mTwoLinear;
    private LinearLayout mFinanceLinear,mReportDetailsInfoLinear,mToTheStoreLinear;
    private FinancePlatformInfoAdapter mAdapter;
    private LinearLayout mProjectinfoLinear,mIntoWorkDesignLinear,mReportDetailsLinear,mRemindingPeopleLinear,mRemarkLinear,mStateLinear,mReportLinear;
    /**
     * The real mobile from clientMobile, which can differ from the contactMobile text shown in
     * phoneNumberTv. Dialing uses this value, and the call-log receiver filters on it. The second
     * contact's number is never looked up in the call log.
     */
    private String mCustomerMobile;
    private String mCustomerMobileTwo;
    /**
     * processId is the workflow that will be submitted. processOldId keeps the workflow from the
     * detail reply, so a later choice can be compared against it to decide between
     * isOldRangePerson and isRangePerson. istuozhan comes from the 611 reply and gates the revert
     * items in onIntentClick.
     */
    private int processId,istuozhan,myWorkFlowId,isReach,IsShowCooperation,workFlowCount,isChonseFlow,processOldId;
    private Button determineBtn,mChoiseProcessBtn;
    private LinearLayout diabg,mProcessDiabg;
    private Dialog dialog;
    private ListView customerList;
    private ListView companyList;
    private GroupEditionAdapter customerAdapter;
    private GroupEditionAdapter editionAdapter;
    private int projectType;

    /**
     * id is the project id used in request URLs. When the intent carries 0, the screen uses the
     * string projectErpId until the first 732 reply sets id and projectId from rows.projectId. The
     * assign fields hold per-role permission flags from the 732 and 5481 replies.
     */
    private int id,isFree,custType,customerType,clientId,projectId,isShowContract,isShowLetter,assignClerk,assignYWJL,assignSJJL,assignKFJL,assignGCJL,assignYSY,assignGcsupervision,
            assignDesign,assignService,assignMaterialclerk,assignJL,treasureId;
    /**
     * number is the "number" extra that seeds customerType and is sent back as resingle. The
     * qianzai, mubiao, youxiao and qidan labels come from the 75107 reply and stay null until it
     * arrives. They are concatenated into button texts and dialog messages.
     */
    private String number,custlistType,qianzai,youxiao,mubiao,qidan,sourceName,propertyname,designername,serverName,projectErpId;
    /**
     * isRangePerson belongs to the workflow picked after the detail reply, from setProcessData,
     * setProcessList or onItemClick. isOldRangePerson belongs to the detail reply's own workflow.
     */
    private int isEditStatus,assignFZClerk,assignFZDesign,assignFZService,isShowComplaint,isRangePerson,isOldRangePerson;
    /**
     * View id given to the date text view inside the row built by getChoiceGroup; it is used again
     * to find that view.
     */
    @IdRes int dateTextViewId = 10651028;
    private List<String> urlLists;
    private List<FollowBenas> followBenasList;
    private ArrayList<ProjectUser> projectUsers;
    /**
     * True while the project list is collapsed. Each tap on project_check_linear flips it and runs
     * the matching arrow rotation.
     */
    private boolean isProjectCheckTo = true;
    /**
     * Projects from the 732 reply, followed by one extra entry of type 1. click() treats that last
     * entry as the way to add a project instead of switching to it.
     */
    private ArrayList<ProjectListEntity> projectList = new ArrayList<ProjectListEntity>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Raw arrays kept from the 732 reply so they can be passed as strings to
     * CustomerDatumActivity. They are null before the first reply, and the datum clicks do nothing
     * until then.
     */
    private JSONArray clientJson,clientCustomList,projectJson,projectCustomList;
    /**
     * Call type read from the call log: 1 incoming, 2 outgoing, 3 missed, following CallLog.Calls.
     */
    private int type;
    private int sourceId;
    /**
     * Record id returned by the add-call-record reply (291). While it is above zero, later calls
     * update that record through 4691 instead of adding a new one.
     */
    private int phoneId;
    private TextView createdPersonTx;


    /**
     * Supplies this screen's layout to BaseActivity.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedetails_activity);
    }

    /**
     * Reads the launch extras. For pack type 13 it forwards the same extras to
     * HaierCustomerDefineDetailsActivity and finishes this screen. Otherwise it parses number into
     * customerType before initView, because initView's visibility rules read customerType. The
     * lists handed to adapters are created before initView too. Example: number "3" gives 3. Text
     * that is not a number, or a null number (Integer.valueOf(null) throws NumberFormatException),
     * shows a toast and falls back to 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id=getIntent().getIntExtra("id",0);
        if (id == 0){
            // A zero id means the caller passed the project as a string, so every request before
            // the first 732 reply uses projectErpId.
            projectErpId = getIntent().getStringExtra("projectId");
        }
        isFree=getIntent().getIntExtra("isFree",0);
        custType=getIntent().getIntExtra("custType",0);
        number=getIntent().getStringExtra("number");
        custlistType=getIntent().getStringExtra("custlistType");
        //包类型13使用单独的详情页
        if(ProjectDisUtils.getAppPackType() == 13){
            Intent intt = new Intent(this,HaierCustomerDefineDetailsActivity.class);
            intt.putExtra("id",id);
            if (id == 0){
                intt.putExtra("projectId", projectErpId);
            }
            intt.putExtra("isFree",isFree);
            intt.putExtra("custType",custType);
            intt.putExtra("number", number);
            intt.putExtra("custlistType",custlistType);
            startActivity(intt);
            finish();
        }

        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        try{
            customerType=Integer.valueOf(number);
        }catch (NumberFormatException e){

            e.printStackTrace();
            // A bad number extra shows a toast and falls back to 1, which is the POTENTIAL value.
            ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this,"客户类型有误，请联系客服");
            customerType=1;
        }
        urlLists=new ArrayList<>();
        followBenasList=new ArrayList<>();
        initView();
        // These project picker views are bound here instead of in initView. They must exist before
        // any 732 reply writes mProjectCheckTx and notifies mGridAdapter.
        mProjectCheckLinear = (LinearLayout)findViewById(R.id.project_check_linear);
        mProjectCheckLinear.setOnClickListener(this);
        mProjectCheckTx = (TextView)findViewById(R.id.project_check_tx);
        mProjectCheckView = findViewById(R.id.project_check_view);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mGridAdapter = new ProjectCheckAdapter(this, projectList);
        mGridAdapter.setOnClickItem(this);
        mRecyclerGird.setAdapter(mGridAdapter);
        // Starts listening for call broadcasts and starts CallService; onDestroy undoes both.
        reFilter();
        startService(new Intent(this, CallService.class));
    }

    /**
     * Project list tap callback from ProjectCheckAdapter. An entry of type 0 switches the screen
     * to that project: it sets id, stores the project name through Config and reloads the detail
     * with code 732. The trailing type 1 entry opens CustomerDefinedEditProjectActivity with the
     * current id, clientId and customerType.
     */
    @Override
    public void click(int position) {
        if(projectList.get(position).type==0){
            id = projectList.get(position).id;

            // Any exception from storing the name is printed and ignored, so the reload still
            // runs.
            try{
                Config.setCameraProjectAddress(CustomerDefineDetailsActivity.this,projectList.get(position).name);
            }catch (Exception e){
                e.printStackTrace();
            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(mRequestUrl + projectList.get(position).id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1&v=1.1", 732, this);

        }else{
            Intent intent = new Intent(CustomerDefineDetailsActivity.this, CustomerDefinedEditProjectActivity.class);
            intent.putExtra("projectId", id);
            intent.putExtra("number", number);
            intent.putExtra("clientId", clientId);
            intent.putExtra("customerType", customerType);
            startActivity(intent);
        }

    }

    /**
     * Runs on every return to the screen, so edits made in other screens show up again. It picks
     * the detail endpoint by pack type and then requests the detail (732) and the flag (611).
     * Before the first reply id is 0 and projectErpId is used. Once a 732 reply has set id, the
     * numeric id is used from then on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        if(ProjectDisUtils.getAppPackType() == 13){
            mRequestUrl = "/haier/add_client.ashx?action=detail&projectid=";
        }else{
            mRequestUrl = "/mobileHandle/client/myclientdetail.ashx?version=2&projectid=";
        }
        if (id == 0){
            _Volley().volleyRequest_GET(mRequestUrl + projectErpId + "&resingle="+number+"&projectType="+custlistType+"&isnew=1&v=1.1",732,this);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectType="+custlistType+"&projectid="+projectErpId,611,this);
        }else{
            _Volley().volleyRequest_GET(mRequestUrl + id + "&resingle="+number+"&projectType="+custlistType+"&isnew=1&v=1.1",732,this);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectType="+custlistType+"&projectid="+id,611,this);
        }

    }


    /**
     * 功能描述：初始化控件
     */
    private void initView(){
        // Binds views, installs listeners and applies the visibility rules that depend on the
        // intent's customerType and custType. These rules run once; a later change of customerType
        // from a 732 reply does not re-run them. The two ListViewScroll lists and the two
        // RecyclerViews get their adapters over lists that onSuccess refills in place.
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        // Pull-down only re-requests the detail (732), not the 611 flag. onSuccess ends the
        // refresh animation when the reply arrives, and onFailure does not end it. Pull-up has
        // nothing to load, so it ends the refresh at once.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                if (id == 0){
                    _Volley().volleyRequest_GET(mRequestUrl+projectErpId+"&resingle="+number+"&projectType="+custlistType+"&isnew=1&v=1.1",732,CustomerDefineDetailsActivity.this);
                }else{
                    _Volley().volleyRequest_GET(mRequestUrl+id+"&resingle="+number+"&projectType="+custlistType+"&isnew=1&v=1.1",732,CustomerDefineDetailsActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        mClientinfoTx = (TextView) findViewById(R.id.clientinfo_tx);
        mClientinfoTx.setOnClickListener(this);
        mProjectinfoLinear = (LinearLayout) findViewById(R.id.projectinfo_linear);
        mProjectinfoLinear.setOnClickListener(this);
        mFinanceLinear = (LinearLayout) findViewById(R.id.finance_linear);
        mFinanceLinear.setVisibility(View.GONE);


        mIntoWorkDesignLinear = (LinearLayout) findViewById(R.id.into_work_design_linear);
        mReportDetailsInfoLinear = (LinearLayout) findViewById(R.id.report_detailsinfo_linear);
        mReportDetailsLinear = (LinearLayout) findViewById(R.id.report_details_linear);
        mReportDetailsLinear.setOnClickListener(this);
        mRemindingPeopleLinear = (LinearLayout) findViewById(R.id.reminding_people_linear);
        mRemarkLinear = (LinearLayout) findViewById(R.id.remark_linear);
        mReportLinear = (LinearLayout) findViewById(R.id.report_linear);
        mReportLinear.setOnClickListener(this);
        mReportCountTx = (TextView) findViewById(R.id.report_count);

        mToTheStoreLinear = (LinearLayout) findViewById(R.id.tothestore_linear);
        mToTheStoreLinear.setOnClickListener(this);
        mToTheStoreCountTx = (TextView) findViewById(R.id.tothestore_count);

        mReportHistoryTx = (TextView) findViewById(R.id.reporthistory_tx);
        mReportHistoryTx.setOnClickListener(this);
        createdPersonTx=(TextView) findViewById(R.id.created_person_tx);
        mReportTimeTx = (TextView) findViewById(R.id.report_time_tx);
        mActualTimeTx = (TextView) findViewById(R.id.actual_time_tx);
        mReachTimeTx = (TextView) findViewById(R.id.reach_time_tx);
        mWayToStoreTx = (TextView) findViewById(R.id.way_to_store_tx);
        mRemindingPeopleTx = (TextView) findViewById(R.id.reminding_people_tx);
        mRemarkTx = (TextView) findViewById(R.id.remark_tx);
        mRemindingPeopleLinear.setOnClickListener(this);
        mRemarkLinear.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.tv_name);
        mIntoWorkTx = (TextView) findViewById(R.id.into_work_tx);

        mIntoWorkTx.setOnClickListener(this);
        mIntoDesignTx = (TextView) findViewById(R.id.into_design_tx);

        mIntoDesignTx.setOnClickListener(this);
        if (ProjectDisUtils.getAppPackType() == 13){
            mIntoDesignTx.setText("查看设计");
        }
        phoneNumberTv = (TextView) findViewById(R.id.tv_number);
        nameTwoTv = (TextView) findViewById(R.id.tv_name_two);
        phoneNumberTwoTv = (TextView) findViewById(R.id.tv_number_two);
        mPhoneCallTwoTv = findViewById(R.id.tv_phonecall_two);
        projectNameTv = (TextView) findViewById(R.id.tv_project);
        addressTv = (TextView) findViewById(R.id.tv_address);
        mProjectAddress = (TextView) findViewById(R.id.project_address);
        mPhoneCallTwoTv.setOnClickListener(this);
        linear_address = (LinearLayout) findViewById(R.id.linear_address);
        linear_address.setOnClickListener(this);
        linear_project_address = (LinearLayout) findViewById(R.id.linear_project_address);
        linear_project_address.setOnClickListener(this);

        houseNumberTv = (TextView) findViewById(R.id.tv_house_number);
        roomNumberTv = (TextView) findViewById(R.id.tv_room_number);
        areaTv = (TextView) findViewById(R.id.tv_area);
        customerSourceTv = (TextView) findViewById(R.id.tv_customer_source);
        mProjectTotalMoneyTx = (TextView) findViewById(R.id.project_totalmoney_tx);
        mProjectTotalPaidTx = (TextView) findViewById(R.id.project_totalPaid_tx);
        mProjectTotalUnPaidTx = (TextView) findViewById(R.id.project_totalUnPaid_tx);
        customerTypeTv = (TextView) findViewById(R.id.tv_customer_type);
        projectStatusTv = (TextView) findViewById(R.id.tv_project_staus);
        contractTv = (TextView) findViewById(R.id.tv_contract);
        remarkTv = (TextView) findViewById(R.id.tv_remark);
        checkMoreTv = (TextView) findViewById(R.id.tv_check_more);
        checkMoreTv.setVisibility(View.GONE);
        moreTv = (TextView) findViewById(R.id.tv_more);
        mCustomerLogCountTx = (TextView) findViewById(R.id.customer_log_count_tx);

        lineCall = (LinearLayout) findViewById(R.id.line_call);
        mTwoLinear = (LinearLayout) findViewById(R.id.tv_two_linear);
        mStateLinear = (LinearLayout) findViewById(R.id.projectstate_linear);
        lineContract = (LinearLayout) findViewById(R.id.line_contract);
        lineTopayfor = (LinearLayout) findViewById(R.id.line_topayfor);

        mChoiseClerkLinear = (LinearLayout) findViewById(R.id.choise_clerk_linear);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayoutEntitys=new ArrayList<>();
        // The 420 block below sets lineContract again for every type, so it is the one that
        // decides. The contract row is visible only for types 3 and 7.
        if (customerType==1||customerType==6||customerType==4){
            lineContract.setVisibility(View.INVISIBLE);
        }
        // The into-work and into-design row appears only for customerType 5; every other type
        // hides it.
        if (customerType==5){
            mIntoWorkTx.setVisibility(View.VISIBLE);
            mIntoWorkDesignLinear.setVisibility(View.VISIBLE);
        }else{
            mIntoWorkTx.setVisibility(View.GONE);
            mIntoWorkDesignLinear.setVisibility(View.GONE);
        }
        if (custType==2){
            mReportDetailsInfoLinear.setVisibility(View.GONE);
        }
        // The payment row is only ever made visible here, for type 3; other types keep the
        // layout's default.
        if (customerType==3){
            lineTopayfor.setVisibility(View.VISIBLE);
        }
        if (customerType==3||customerType==7){
            lineContract.setVisibility(View.VISIBLE);
        }else{
            lineContract.setVisibility(View.INVISIBLE);
        }
        lineAllocation = (LinearLayout) findViewById(R.id.line_allocation);
        // The allocation row is hidden for types 1, 4 and 6.
        if (customerType==1||customerType==4||customerType==6){
            lineAllocation.setVisibility(View.GONE);
        }

        mFinanceList = (ListViewScroll) findViewById(R.id.finance_list);
        mAdapter = new FinancePlatformInfoAdapter(CustomerDefineDetailsActivity.this,mFinance);
        mFinanceList.setAdapter(mAdapter);

        lvFollowInfo = (ListViewScroll) findViewById(R.id.lv_follow_info);
        recyPicture = (RecyclerView) findViewById(R.id.recyv_picture);
        // Image grid with three columns. The allocation grid below uses two columns of project
        // users.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyPicture.setLayoutManager(manager);
        recyPicture.addItemDecoration(new PicItemDecoration(0));
        recyvAllocation = (RecyclerView) findViewById(R.id.recyv_allocation);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(CustomerDefineDetailsActivity.this,2);
        recyvAllocation.setLayoutManager(gridLayoutManager);
        followAdapter = new FollowInfoAdapter(CustomerDefineDetailsActivity.this,followBenasList);
        projectUsers=new ArrayList<>();
        pictureAdapter=new PictureAdapter(CustomerDefineDetailsActivity.this,urlLists,true);
        allocationAdapter=new AllocationAdapter(CustomerDefineDetailsActivity.this,projectUsers);
        recyPicture.setAdapter(pictureAdapter);
        lvFollowInfo.setAdapter(followAdapter);
        // A long press on a follow-up entry offers deletion; see onItemLongClick.
        lvFollowInfo.setOnItemLongClickListener(this);
        recyvAllocation.setAdapter(allocationAdapter);
        selectTv1 = (TextView) findViewById(R.id.tv_selection1);
        selectTv2 = (TextView) findViewById(R.id.tv_selection2);
        selectTv3 = (TextView) findViewById(R.id.tv_selection3);
        selectTv4 = (TextView) findViewById(R.id.tv_selection4);
        selectTv1.setOnClickListener(this);
        selectTv3.setOnClickListener(this);
        selectTv4.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        lineCall.setOnClickListener(this);
        checkMoreTv.setOnClickListener(this);
        mStateLinear.setOnClickListener(this);
        lineTopayfor.setOnClickListener(this);
        lineContract.setOnClickListener(this);
        mChoiseClerkLinear.setOnClickListener(this);
    }

    /**
     * Builds a new bottom sheet dialog on each call and stores its title and content views in
     * mReportRemarkTx and contentTv. Callers that need other text overwrite those views after this
     * returns. The content defaults to remarkString. The window is stretched to full width and
     * anchored at the bottom once the dialog is showing.
     */
    private void showExplainView() {
        View v = LayoutInflater.from(this).inflate(R.layout.home_customer_customer_explain, null);
        mReportRemarkTx = (TextView)v.findViewById(R.id.remark_tx);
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
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Builds one labelled row. The label sits at a quarter of the UI width and has view id
     * 100000003, and the value text sits right of it at 0.55 of the UI width. The optional icon is
     * 18 dp and aligned right. mContext is cast to View.OnClickListener for the row's click
     * listener, so the activity passed in must implement that interface; this activity does, and
     * its onClick handles relaId.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext,0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext,0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, hint), contentParams);
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
                ViewUtils.dip2px(mContext, 18F), ViewUtils.dip2px(mContext, 18F));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // A null draw leaves the row without an icon.
        if (draw != null) {
            layout.addView(draw, drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 3F),
                ViewUtils.dip2px(mContext, 15F),
                ViewUtils.dip2px(mContext, 3F),
                ViewUtils.dip2px(mContext, 15F));
        layout.setOnClickListener((View.OnClickListener)mContext);
        return layout;
    }

    /**
     * Central reply handler for every request in this class, dispatched on the request code. Every
     * reply first hides the loading dialog and ends the pull refresh. A status other than 200
     * shows the server message and, for call-record replies (291, 4691), clears mPostMobile so the
     * next call can post. Every other branch assumes status 200.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Log.e(TAG, "onSuccess: "+result );
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            setLoadingContent("数据加载中");
            DialogBox.alert(this,jsonIsTrue.getString("msg"));
            if (code == 291 || code == 4691) {
                mPostMobile = false;
            }
        } else {
            // Reply to a status change. ClientArchives is posted on EventBus, and the follow-up
            // depends on customerType as it was before the change, since no new detail has been
            // loaded yet. AIM either shows the message or offers an automatic report. Type 4 shows
            // the message. Every other type offers a choice between finishing and opening
            // NewReportActivity.
            if (code == 357){
                final JSONObject josnobj = JSON.parseObject(result);
                EventBus.getDefault().post("ClientArchives");
                if(customerType==2){
                    if (josnobj.getIntValue("isApply")==1){
                        DialogBox.alertFins(this,josnobj.getString("msg"));
                    }else{
                        if (josnobj.getIntValue("isPrepare")==0){
                            DialogBox.alertFins(this,josnobj.getString("msg"));
                        }else{
                            // The id 3583402 given to this row is the same value onClick checks to
                            // open the date picker. The row is never added to a visible layout
                            // here; it only holds the date text that the picker writes and the
                            // confirm handler reads.
                            relativeLayout = getChoiceGroup(CustomerDefineDetailsActivity.this, 3583402, dateTextViewId,
                                    ViewUtils.getDrawView(CustomerDefineDetailsActivity.this, 100564654, 20, 20,
                                            R.drawable.icon_appoval_time), "报备时间", "请选择时间");
                            relativeLayout.setBackgroundResource(0);
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            final TextView textView = (TextView) relativeLayout.findViewById(dateTextViewId);

                            try {
                                // The date text starts as the current time in yyyy-MM-dd HH:mm:ss
                                // form. Any formatting failure leaves the hint text in place.
                                textView.setText(sDateFormat.format(new java.util.Date()));
                            } catch (Exception ex) {

                            }
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name)).setCancelable(false)
                                    .setMsg(josnobj.getString("msg")+"是否继续对该客户自动报备并前往确认到店？").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TextView textView = (TextView) relativeLayout.findViewById(dateTextViewId);
                                    setLoadingDiaLog(true);
                                    setLoadingContent("正在报备中");
                                    try {
                                        // The remark built from the youxiao label and the chosen
                                        // date are both URL-encoded with UTF-8, because both
                                        // contain non-ASCII text or spaces. The reply comes back
                                        // as 20872. UTF-8 is always supported by the Java
                                        // platform, so the catch is never reached in practice.
                                        _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=add&projectid=" + projectId + "&remarks=" + URLEncoder.encode("转" + youxiao + "自动报备", "UTF-8")+ "&treasureDate=" + URLEncoder.encode(textView.getText().toString(), "UTF-8"), 20872, CustomerDefineDetailsActivity.this);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    }
                }else if(customerType==4){
                    DialogBox.alertFins(this,josnobj.getString("msg"));
                }else{
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                            .setTitle(getResources().getString(R.string.activity_name)).setCancelable(false)
                            .setMsg(josnobj.getString("msg")).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setNegativeButton("报备客户", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent inac = new Intent(CustomerDefineDetailsActivity.this, NewReportActivity.class);
                            Bundle indatac = new Bundle();
                            indatac.putInt("projectId", id);
                            inac.putExtra("data", indatac);
                            inac.putExtra("userId", userId);
                            inac.putExtra("userName", userName);
                            startActivity(inac);
                            finish();
                        }
                    }).show();
                }
            }
            // Reply to a follow-up deletion. The detail is reloaded with the numeric id and an
            // extra version flag, so the follow-up list is rebuilt without the deleted entry.
            if (code == 4965){
                if (jsonIsTrue.getIntValue("status") == 200) {
                    _Volley().volleyRequest_GET(mRequestUrl + id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1&v=1.1&version=1", 732, this);
                    ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,"删除成功");
                }else{
                    ToastUtils.showShortToast(this,jsonIsTrue.getString("msg"));
                }
            }else if (code == 20872) {
                JSONObject josnobj = Utils.jsonIsTrue(result);
                if (josnobj.getIntValue("status") == 200) {
                    Intent arrivalIntent = new Intent(this,ReportArrivalActivity.class);
                    arrivalIntent.putExtra("projectId",projectId);
                    arrivalIntent.putExtra("treasureId",josnobj.getIntValue("treasureId"));
                    arrivalIntent.putExtra("custTypeInt",3);
                    startActivity(arrivalIntent);
                    finish();
                } else {
                    ToastUtils.showShortCenterToast(this,josnobj.getString("msg"));
                }
            } else if(code==611){
                JSONObject josnobj = Utils.jsonIsTrue(result);
                if (josnobj.getIntValue("status") == 200) {
                    JSONObject jsonObject=jsonIsTrue.getJSONObject("data");
                    istuozhan= jsonObject.getIntValue("istuozhan");

                } else {
                    ToastUtils.showShortCenterToast(this,josnobj.getString("msg"));
                }
            }
            else if (code == 732) {
                JSONObject jsonObject=jsonIsTrue.getJSONObject("data");
                clientJson = JSON.parseArray(jsonObject.getString("clientSystemSort"));
                clientCustomList = JSON.parseArray(jsonObject.getString("clientCustomRows"));
                projectJson = JSON.parseArray(jsonObject.getString("projectSystemSort"));
                projectCustomList = JSON.parseArray(jsonObject.getString("projectCustomRows"));
                isEditStatus=jsonObject.getIntValue("isEdit");
                isShowComplaint=jsonObject.getIntValue("isShowComplaint");
                IsShowCooperation = jsonObject.getIntValue("IsShowCooperation");
                //工作流参数
                processId = jsonObject.getIntValue("workFlow");
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                isOldRangePerson = jsonObject.getIntValue("isRangePerson");
                userId = jsonObject.getString("userId");
                userName = jsonObject.getString("userName");

                JSONArray projList = jsonObject.getJSONArray("projectList");
                if(projList!=null){
                    // The list is cleared only when projectList is present. The add-project entry
                    // below is appended in either case.
                    projectList.clear();
                    for (int i = 0 ;i<projList.size();i++){
                        JSONObject obj =projList.getJSONObject(i);
                        if(obj!=null){
                            ProjectListEntity entity = new ProjectListEntity();
                            entity.id = obj.getIntValue("id");
                            entity.isCurrentProject = obj.getIntValue("isCurrentProject");
                            entity.name = obj.getString("projectName");
                            projectList.add(entity);
                        }
                    }
                }
                // The entry always goes last with type 1, which is how click() tells it apart from
                // real projects.
                ProjectListEntity plentity = new ProjectListEntity();
                plentity.type = 1;
                plentity.name = "新增项目";
                projectList.add(plentity);
                mGridAdapter.notifyDataSetChanged();
                JSONObject report=jsonObject.getJSONObject("report");
                if (TextUtils.isEmpty(report.getString("createUserName"))){
                    createdPersonTx.setVisibility(View.GONE);
                }else{
                    createdPersonTx.setVisibility(View.VISIBLE);
                    createdPersonTx.setText("报备人：" + report.getString("createUserName"));
                }
                mReportTimeTx.setText("创建时间：" + report.getString("createTime"));
                mActualTimeTx.setText("预计见面时间：" + report.getString("treasureDate"));
                mReachTimeTx.setText("到店时间：" + report.getString("reachDate"));
                mWayToStoreTx.setText("到店方式：" + report.getString("reachState"));
                mRemindingPeopleTx.setText("提醒人：" + report.getString("userName"));
                mRemarkTx.setText("备注：" + report.getString("remark"));
                // A positive reportId reveals the to-store and report detail rows. Zero leaves
                // them as they were, so custType 2 keeps its report details hidden.
                treasureId = report.getIntValue("reportId");
                if (treasureId > 0){
                    mToTheStoreLinear.setVisibility(View.VISIBLE);
                    mReportDetailsInfoLinear.setVisibility(View.VISIBLE);
                }
                //isReach为0时显示到店确认入口
                isReach = report.getIntValue("isReach");
                if (isReach == 0) {
                    mReportHistoryTx.setVisibility(View.VISIBLE);
                }else{
                    mReportHistoryTx.setVisibility(View.GONE);
                }
                // rows.projectId overwrites both id and projectId. A screen opened with an ERP
                // string id switches to the numeric id here, and later requests use it.
                JSONObject jsonrows=jsonObject.getJSONObject("rows");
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
                nameTv.setText(jsonrows.getString("clientname"));
                nameTwoTv.setText(jsonrows.getString("secondclientname"));
                id=jsonrows.getIntValue("projectId");
                projectId=jsonrows.getIntValue("projectId");
                clientId=jsonrows.getIntValue("clientId");
                // The displayed numbers come from contactMobile, while dialing and the call log
                // use clientMobile. The second contact row is hidden when secondclientMobile is
                // blank after trimming, so the reply must always include that key.
                phoneNumberTv.setText(jsonrows.getString("contactMobile"));
                phoneNumberTwoTv.setText(jsonrows.getString("secondcontactMobile"));
                mCustomerMobile=jsonrows.getString("clientMobile");
                mCustomerMobileTwo=jsonrows.getString("secondclientMobile");
                if (TextUtils.isEmpty(mCustomerMobileTwo.trim())){
                    mTwoLinear.setVisibility(View.GONE);
                }else {
                    mTwoLinear.setVisibility(View.VISIBLE);
                }
                SharePreferencesUtils.setBasePreferencesStr(this,"permission_params_ex_companyname", jsonrows.getString("companyName"));//保存公司名称
                designername = jsonrows.getString("designername");
                serverName=jsonrows.getString("serverName");
                propertyname=jsonrows.getString("fullProjectName");
                String floorCode=jsonrows.getString("floorCode");
                String roomCode=jsonrows.getString("roomCode");
                // The full project name is stored through Config before any camera or navigation
                // screen is opened from here.
                Config.setCameraProjectAddress(this,propertyname);
                projectNameTv.setText("项目：" + propertyname);
                mProjectCheckTx.setText( jsonrows.getString("propertyName"));
                addressTv.setText("楼盘地址：" + propertyname);
                houseNumberTv.setText("栋号：" + floorCode);
                roomNumberTv.setText("房号：" + roomCode);
                areaTv.setText("建筑面积：" + jsonrows.getString("area") + "m²");
                customerSourceTv.setText("客户来源：" + jsonrows.getString("source"));
                sourceName=jsonrows.getString("source");
                sourceId=jsonrows.getIntValue("sourceId");
                customerTypeTv.setText("客户类型：" + jsonrows.getString("projectTypeStr"));
                if (jsonrows.getIntValue("contractCount")==0){
                    contractTv.setText("暂无合同");
                }else{
                    contractTv.setText("合同列表");
                }
                mProjectAddress.setText("项目地址：" + jsonrows.getString("projectaddress"));
                projectStatusTv.setText(jsonrows.getString("CurrentProjectStatus"));
                mReportCountTx.setText(jsonObject.getString("treasureCount")+"次");
                mToTheStoreCountTx.setText(jsonObject.getString("reachcount")+"次");
                remarkString=jsonrows.getString("clientDescription");
                remarkTv.setText(remarkString);
                // From here on customerType is the server's projectType rather than the intent's
                // number. The switches below, and every later click, act on this value.
                customerType=jsonrows.getIntValue("projectType");
                mProjectTotalMoneyTx.setText(jsonrows.getString("totalContractAmount"));
                mProjectTotalPaidTx.setText(jsonrows.getString("totalPaid"));
                mProjectTotalUnPaidTx.setText(jsonrows.getString("totalUnPaid"));

                // Finance rows are rebuilt from scratch. One FinanceInfo is added per financelist
                // entry that has mRows, holding each name in that array.
                mFinance.clear();
                JSONArray financelist = jsonrows.getJSONArray("financelist");
                if(financelist!=null){
                    for (int i = 0;i<financelist.size();i++){
                        JSONObject obj = financelist.getJSONObject(i);
                        if(obj!=null){
                            JSONArray mRows = obj.getJSONArray("mRows");
                            if(mRows!=null){
                                FinanceInfo entity = new FinanceInfo();
                                for (int k = 0 ; k<mRows.size() ; k++){
                                    JSONObject objEntity = mRows.getJSONObject(k);
                                    if(objEntity!=null){
                                        entity.platformList.add(objEntity.getString("name"));
                                    }
                                }
                                mFinance.add(entity);
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The finance section is hidden when exactly one entry was built. Zero entries or
                // two or more show it, except in pack type 13. Example: an empty financelist
                // leaves mFinance at size 0, and the section becomes visible.
                if (mFinance.size()==1){
                    mFinanceLinear.setVisibility(View.GONE);
                }else{
                    if(ProjectDisUtils.getAppPackType()!=13)
                        mFinanceLinear.setVisibility(View.VISIBLE);
                }
                JSONArray picArray=jsonrows.getJSONArray("imagesrows");
                urlLists.clear();
                for (int i=0;i<picArray.size();i++){
                    JSONObject j=picArray.getJSONObject(i);
                    urlLists.add(j.getString("path"));
                }
                pictureAdapter.notifyDataSetChanged();
                // Labels are rebuilt only when projectFlowRows is present. Otherwise the previous
                // labels stay, and the second setLables call below reapplies the same list.
                JSONArray jsonLables=jsonrows.getJSONArray("projectFlowRows");
                if(jsonLables!=null){
                    flowLayoutEntitys.clear();
                    flowLayout.removeAllViews();
                    for (int i=0;i<jsonLables.size();i++){
                        JSONObject j=jsonLables.getJSONObject(i);
                        FlowLayoutEntity entity=new FlowLayoutEntity();
                        entity.lable=j.getString("flowNameStr");
                        entity.backColor=j.getString("color");
                        entity.textColor=j.getString("fontColor");
                        flowLayoutEntitys.add(entity);
                    }
                    flowLayout.setLables(flowLayoutEntitys);
                }
               JSONArray projectArray=jsonrows.getJSONArray("projectUsersRows");
                projectUsers.clear();
                for (int i=0;i<projectArray.size();i++){
                    JSONObject j=projectArray.getJSONObject(i);
                    ProjectUser p=new ProjectUser();
                    p.projectJobStr=j.getString("projectJobStr");
                    p.avatar=j.getString("avatar");
                    p.username=j.getString("username");
                    p.xing=j.getString("xing");
                    p.color=j.getString("color");
                    projectUsers.add(p);
                }
                allocationAdapter.notifyDataSetChanged();
                flowLayout.setLables(flowLayoutEntitys);
                // Only the first three tracking logs are kept. Each kept log carries at most three
                // replies, because the reply loop breaks once commentContents reaches three.
                // Example: five logs keep three, reveal the check-more link and show a count of 3.
                // Each reply's id is set to its parent log's id, not to the reply's own id.
                JSONArray trackingArray=jsonrows.getJSONArray("trackingLogRows");
                followBenasList.clear();
                for (int i=0;i<trackingArray.size();i++){
                    JSONObject j=trackingArray.getJSONObject(i);
                    FollowBenas foll=new FollowBenas();
                    foll.id=j.getIntValue("id");
                    int replyId=j.getIntValue("id");
                    foll.headUrl=j.getString("avatars");
                    foll.name=j.getString("userName");
                    foll.date=j.getString("createTime");
                    foll.content=j.getString("remark");
                    foll.nextFollow=j.getString("trackingTime");
                    foll.replyCount=j.getIntValue("replyCount");
                    foll.projectId=projectId;
                    JSONArray imageRowsArray=j.getJSONArray("trackingLogImageRows");
                    for (int k=0;k<imageRowsArray.size();k++){
                        JSONObject imageObj = imageRowsArray.getJSONObject(k);
                        foll.commentPics.add(imageObj.getString("path"));
                    }
                    JSONArray replyArray=j.getJSONArray("replyRows");
                    // Once three logs are kept, each further log only reveals the link to the full
                    // tracking log. Nothing in this class hides the link again.
                    if (followBenasList.size()<3){
                        for (int k=0;k<replyArray.size();k++){
                            JSONObject replyObj = replyArray.getJSONObject(k);
                            ReplyRows reply = new ReplyRows();
                            reply.userName = replyObj.getString("userName");
                            reply.replyUserName = replyObj.getString("replyUserName");
                            reply.remark = replyObj.getString("remark");
                            reply.id = replyId;
                            reply.projectid = projectId;
                            JSONArray replyPicArray = replyObj.getJSONArray("replyImageRows");
                            for(int m = 0 ; m<replyPicArray.size() ; m++){
                                JSONObject picJ = replyPicArray.getJSONObject(m);
                                reply.picList.add(picJ.getString("path"));
                            }
                            if (foll.commentContents.size()<3) {
                                foll.commentContents.add(reply);
                            }else{
                                break;
                            }
                        }
                        followBenasList.add(foll);
                    }else{
                        checkMoreTv.setVisibility(View.VISIBLE);
                    }
                }
                mCustomerLogCountTx.setText("客户跟踪 "+followBenasList.size());
                followAdapter.notifyDataSetChanged();
                // First button labels from customerType using fixed texts. The 75107 reply then
                // relabels POTENTIAL and AIM with the server's client-type names. Types outside
                // these seven leave the buttons as the layout defines them.
                switch (customerType){
                    case POTENTIAL:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转目标客户");
                        break;
                    case AIM:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备客户");
                        selectTv4.setText("转有效客户");
                        break;
                    case VALID:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备客户");
                        // For VALID, the fourth button appears only when isFree is 0.
                        if (isFree==0){
                            selectTv4.setText("业主选材");
                        }else{
                            selectTv4.setVisibility(View.GONE);
                        }
                        break;
                    case ABANDON:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转移客户");
                        break;
                    case SIGN:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("添加项目监控");
                        selectTv4.setText("业主选材");
                        break;
                    case REPORT:
                        selectTv1.setVisibility(View.GONE);
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("客户跟踪");
                        break;
                    case DEPOSIT:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备客户");
                        selectTv4.setText("业主选材");
                        break;
                }
                // The loading dialog is shown again because the chained label request keeps the
                // screen busy until 75107 arrives.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype",75107,this);
            } else if (code == 75107){
                JSONObject jsonObject=jsonIsTrue.getJSONObject("data");
                qianzai = jsonObject.getString("qianzaiClient");
                mubiao = jsonObject.getString("mubiaoClient");
                youxiao = jsonObject.getString("youxiaoClient");
                qidan = jsonObject.getString("qidanClient");
                switch (customerType){
                    case POTENTIAL:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.GONE);
                        selectTv3.setVisibility(View.GONE);
                        selectTv4.setText("转" + mubiao);
                        break;
                    case AIM:
                        selectTv1.setText("客户跟踪");
                        selectTv2.setVisibility(View.VISIBLE);
                        selectTv3.setText("报备客户");
                        selectTv4.setText("转" + youxiao);
                        break;
                }
            } else if(code==4691){
                handler.sendMessageDelayed(new Message(),1500);

            }else if(code==291){
                phoneId = jsonIsTrue.getIntValue("id");
                handler.sendMessageDelayed(new Message(),1500);
            }else if(code==5682){
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status")==200){
                    setProcessData(result);
                }else{
                    ToastUtils.showShortToast(CustomerDefineDetailsActivity.this, jsonobj.getString("msg"));
                }
            }else if(code==5475){
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status")==200){
                    setProcessList(result);
                }else{
                    ToastUtils.showShortToast(CustomerDefineDetailsActivity.this, jsonobj.getString("msg"));
                }
            }else if(code==5477){
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status")==200){
                    setCustomerList(result);
                }else{
                    ToastUtils.showShortToast(CustomerDefineDetailsActivity.this, jsonobj.getString("msg"));
                }
            }else if(code==5481){
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status")==200){
                    JSONObject jsonrows=jsonobj.getJSONObject("data");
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
                    if(assignClerk==0&&assignDesign==0&&assignService==0&&assignMaterialclerk==0&&assignYWJL==0&&
                            assignSJJL==0&&assignKFJL==0&&assignGCJL==0&&assignYSY==0&&assignGcsupervision==0){
                        DialogBox.alert(CustomerDefineDetailsActivity.this,"暂无分配权限");
                    }else{
                        Intent custIntent = new Intent(CustomerDefineDetailsActivity.this, CustomerDistributionActivity.class);
                        custIntent.putExtra("assignClerk",assignClerk);
                        custIntent.putExtra("assignFZClerk",assignFZClerk);
                        custIntent.putExtra("assignDesign",assignDesign);
                        custIntent.putExtra("assignFZDesign",assignFZDesign);
                        custIntent.putExtra("assignFZService",assignFZService);
                        custIntent.putExtra("assignService",assignService);
                        custIntent.putExtra("assignMaterialclerk",assignMaterialclerk);
                        custIntent.putExtra("assignJL",assignJL);
                        custIntent.putExtra("assignYWJL",assignYWJL);
                        custIntent.putExtra("assignSJJL",assignSJJL);
                        custIntent.putExtra("assignKFJL",assignKFJL);
                        custIntent.putExtra("assignGCJL",assignGCJL);
                        custIntent.putExtra("assignYSY",assignYSY);
                        custIntent.putExtra("assignGcsupervision",assignGcsupervision);
                        custIntent.putExtra("projectId",projectId);
                        custIntent.putExtra("resingle", jsonrows.getIntValue("resingle"));
                        startActivity(custIntent);
                    }
                }else{
                    ToastUtils.showShortToast(CustomerDefineDetailsActivity.this, jsonobj.getString("msg"));
                }


            }
        }
    }

    /**
     * A failed call-record request clears mPostMobile at once, with no 1.5 s wait, so the next
     * call can post. The pull refresh is not ended here.
     */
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
        return "客户详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Builds the top-right action sheet from flags in the latest replies. istuozhan 1 with AIM
     * offers a revert to type 1. With VALID it offers reverts to type 2 and type 1. All reverts go
     * through 357 with the current type as clientType. The other items depend on IsShowCooperation
     * being 1, isEditStatus being 1 and isShowComplaint being 0. When no flag matches, the sheet
     * opens with no items.
     */
    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(CustomerDefineDetailsActivity.this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(false);
        if (istuozhan==1&&customerType==2){
            actionSheetDialog.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                            .setTitle("转回提示").setMsg("确定要将该目标客户转回至潜在客户吗？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1&clientType=" + customerType, 357,CustomerDefineDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
        }else if (istuozhan==1&&customerType==3){
            actionSheetDialog.addSheetItem("转回目标", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                            .setTitle("转回提示").setMsg("确定要将该有效客户转回至目标客户吗？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=2&clientType=" + customerType, 357,CustomerDefineDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
            actionSheetDialog.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                            .setTitle("转回提示").setMsg("确定要将该有效客户转回至潜在客户吗？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1&clientType=" + customerType, 357,CustomerDefineDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
        }
        if (IsShowCooperation==1){
            actionSheetDialog.addSheetItem("指定合作公司", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(CustomerDefineDetailsActivity.this,DesignatedPartnerActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("number",number);
                    startActivity(intent);
                }
            });
        }
        if (isEditStatus==1){
            actionSheetDialog.addSheetItem("编辑客户资料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Pack type 13 edits through EditSelfOrganizingActivity; other packs use
                    // CustomerDefinedEditActivity. Both receive the same extras.
                    if(ProjectDisUtils.getAppPackType() == 13){
                        Intent intent = new Intent(CustomerDefineDetailsActivity.this,EditSelfOrganizingActivity.class);
                        intent.putExtra("projectId",projectId);
                        intent.putExtra("number",number);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(CustomerDefineDetailsActivity.this,CustomerDefinedEditActivity.class);
                        intent.putExtra("projectId",projectId);
                        intent.putExtra("number",number);
                        startActivity(intent);
                    }

                }
            });
        }
        if(isShowComplaint==0){
            actionSheetDialog.addSheetItem("在线登记投诉", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(CustomerDefineDetailsActivity.this,ComplaintCreateActivity.class);
                    intent.putExtra("isService",1);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("projectName",projectNameTv.getText().toString());
                    startActivity(intent);
                }
            });
        }

        actionSheetDialog.show();
    }

    /**
     * Permission results are handed to PermissionUtils, which reports grants to mPermissionGrant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Only request code 100 is handled; its grant shows a toast telling the user to tap dial
     * again, since the original tap was not retried.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };

    /**
     * Single click handler for every view that registers this activity, including the generated
     * date row and the workflow dialog's confirm button. Most cases open another screen with
     * projectId. A few send requests whose replies are handled in onSuccess.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The date row built in the 357 branch. The chosen date replaces the row's text, which
            // the auto-report confirm reads when it builds its request.
            case 3583402:
                //报备时间
                new DateTimeDialog(CustomerDefineDetailsActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        TextView textView = (TextView) relativeLayout.findViewById(dateTextViewId);
                        try {
                            textView.setText(dateTime);
                        } catch (Exception ex) {
                        }
                    }
                }).show();
                break;
            // An isShowContract of 1 blocks viewing. Otherwise the project name, minus its label
            // prefix, is stored and DesignSummaryActivity opens with isContractIntent 1. The
            // payment case below opens the same screen with 2.
            case R.id.line_contract:
                //合同金额
                if (isShowContract==1){
                    ToastUtils.showShortCenterToast(this,"暂无查看权限");
                }else{
                    Config.setCameraProjectAddress(CustomerDefineDetailsActivity.this,projectNameTv.getText().toString().replace("项目：",""));
                    Intent mIntent = new Intent(this, DesignSummaryActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("projectId", projectId);
                    mIntent.putExtra("isContractIntent",1);
                    startActivity(mIntent);
                }
                break;
            case R.id.report_details_linear:
            case R.id.report_linear:
                Intent reportIntent=new Intent(this,ReportHistoryActivity.class);
                reportIntent.putExtra("projectId",projectId);
                startActivity(reportIntent);
                break;
            // READ_CALL_LOG must be granted before dialing, because the receiver reads the call
            // log after the call. Without it the permission is requested and nothing is dialed. A
            // displayed number containing an asterisk goes to setDial with both the shown text and
            // the real mobile; any other number goes through the overload that takes projectId.
            case R.id.line_call:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestCustomerMultiPermissions(CustomerDefineDetailsActivity.this, new String[]{Manifest.permission.READ_CALL_LOG}, mPermissionGrant);
                    return;
                }
                if (phoneNumberTv.getText().toString().contains("*")) {
                    DialPhoneConstants.getInstance().setDial(phoneNumberTv.getText().toString(), this, mCustomerMobile);
                } else {
                    DialPhoneConstants.getInstance().setDial(CustomerDefineDetailsActivity.this, mCustomerMobile, this, projectId);
                }
                break;
            // Same flow for the second contact, using mCustomerMobileTwo and the second number's
            // displayed text.
            case R.id.tv_phonecall_two:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestCustomerMultiPermissions(CustomerDefineDetailsActivity.this, new String[]{Manifest.permission.READ_CALL_LOG},mPermissionGrant);
                } else {
                    if (phoneNumberTwoTv.getText().toString().contains("*")) {
                        DialPhoneConstants.getInstance().setDial(phoneNumberTwoTv.getText().toString(), this, mCustomerMobileTwo);
                    } else {
                        DialPhoneConstants.getInstance().setDial(CustomerDefineDetailsActivity.this, mCustomerMobileTwo,this, projectId);
                    }
                }
                break;
            // Opens the client datum screen with type 1 only after a 732 reply has filled both
            // client arrays; earlier taps do nothing.
            case R.id.clientinfo_tx:
                Intent clientInfo = new Intent(this, CustomerDatumActivity.class);
                if(clientJson!=null&&clientCustomList!=null){
                    clientInfo.putExtra("type",1);
                    clientInfo.putExtra("jsonResultsys", clientJson.toString());
                    clientInfo.putExtra("jsonResultdefine", clientCustomList.toString());
                    startActivity(clientInfo);
                }
                break;
            case R.id.into_work_tx:
                Config.setCameraProjectAddress(CustomerDefineDetailsActivity.this,projectNameTv.getText().toString());
                //进入工作
                Intent mIntentProject = new Intent(this, ProjectSummaryNewActivity.class);
                mIntentProject.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentProject.putExtra("projectId", projectId);
                startActivity(mIntentProject);
                break;
            case R.id.into_design_tx:
                Config.setCameraProjectAddress(CustomerDefineDetailsActivity.this,projectNameTv.getText().toString());
                Intent mDesignIntent = new Intent(this, DesignSummaryActivity.class);
                mDesignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mDesignIntent.putExtra("projectId", projectId);
                startActivity(mDesignIntent);
                break;
            // Toggles the project list and turns the arrow 180 degrees over 200 ms. setFillAfter
            // keeps the arrow in its turned position after the animation ends.
            case R.id.project_check_linear:
                if(isProjectCheckTo) {
                    isProjectCheckTo = false;
                    RotateAnimation ra = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mProjectCheckView.startAnimation(ra);
                    mRecyclerGird.setVisibility(View.VISIBLE);
                }  else{
                    isProjectCheckTo = true;
                    RotateAnimation ra = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mProjectCheckView.startAnimation(ra);
                    mRecyclerGird.setVisibility(View.GONE);
                }
                break;
            case R.id.tothestore_linear:
                Intent reportNumberIntent=new Intent(CustomerDefineDetailsActivity.this,ReportNumberOfStoresActivity.class);
                reportNumberIntent.putExtra("projectId",projectId);
                startActivity(reportNumberIntent);
                break;
            // Opens the navigation dialog for the building address, with its label prefix removed,
            // and four zeros as the other arguments.
            case R.id.linear_address:
                if (TextUtils.isEmpty(addressTv.getText().toString().replace("项目地址：", ""))) {
                    ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this, "地址为空，无法导航");
                } else {
                    new NavigationUtils(CustomerDefineDetailsActivity.this).builder().getNavigationDialog(0, 0, 0, 0,
                            addressTv.getText().toString().replace("楼盘地址：", ""));
                }
                break;
            // The project address check strips the same prefix it was written with. A reply with
            // an empty projectaddress therefore gives an empty string, and the empty-address toast
            // is shown instead of navigating.
            case R.id.linear_project_address:
                if (TextUtils.isEmpty(mProjectAddress.getText().toString().replace("项目地址：", ""))) {
                    ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this, "地址为空，无法导航");
                } else {
                    new NavigationUtils(CustomerDefineDetailsActivity.this).builder().getNavigationDialog(0, 0, 0, 0,
                            mProjectAddress.getText().toString().replace("项目地址：", ""));
                }
                break;
            // An isShowLetter of 1 blocks viewing. Otherwise the flow matches the contract case,
            // but with isContractIntent 2.
            case R.id.line_topayfor:
                if (isShowLetter==1){
                    ToastUtils.showShortCenterToast(this,"暂无查看权限");
                }else{
                    Config.setCameraProjectAddress(CustomerDefineDetailsActivity.this,projectNameTv.getText().toString().replace("项目：",""));
                    Intent mIntent = new Intent(this, DesignSummaryActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("projectId", projectId);
                    mIntent.putExtra("isContractIntent",2);
                    startActivity(mIntent);
                }
                break;
            case R.id.projectstate_linear:
                Intent intt = new Intent(CustomerDefineDetailsActivity.this, ProjectStateActivity.class);
                Bundle data = new Bundle();
                data.putInt("id",projectId);
                intt.putExtra("data", data);
                startActivity(intt);
                break;
            // Asks for assignment permissions for the current project; the 5481 reply decides
            // whether CustomerDistributionActivity opens.
            case R.id.choise_clerk_linear:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid="+id+"&resingle="+custlistType, 5481,this);
                break;
            // Same as the client datum case, but with type 2 and the project arrays.
            case R.id.projectinfo_linear:
                Intent projectInfo = new Intent(this, CustomerDatumActivity.class);
                if(projectJson!=null&&projectCustomList!=null){
                    projectInfo.putExtra("type",2);
                    projectInfo.putExtra("jsonResultsys", projectJson.toString());
                    projectInfo.putExtra("jsonResultdefine", projectCustomList.toString());
                    startActivity(projectInfo);

                }
                break;
            case R.id.tv_more:
                showExplainView();
                break;
            case R.id.tv_check_more:
                //跟单日志
                Intent log = new Intent(this, DocumentaryLogActivity.class);
                Bundle logdata = new Bundle();
                logdata.putString("title", "跟单日志");
                logdata.putInt("id", projectId);
                logdata.putInt("num", 2);
                log.putExtra("data", logdata);
                startActivity(log);
                break;
            // Every type except REPORT opens the full tracking log with num 2. REPORT does nothing
            // here, and its first button is hidden anyway.
            case R.id.tv_selection1:
                switch (customerType){
                    case POTENTIAL:
                    case AIM:
                    case VALID:
                    case SIGN:
                    case DEPOSIT:
                    case ABANDON:
                        Intent intent1 =new  Intent(this, DocumentaryLogActivity.class);
                        Bundle indata = new Bundle();
                        indata.putString("title", "跟单日志");
                        indata.putInt("id", projectId);
                        indata.putInt("num", 2);
                        intent1.putExtra("data", indata);
                        startActivity(intent1);
                        break;
                }
                break;
            // AIM, VALID and DEPOSIT open a new report for the current id. SIGN opens the project
            // monitor screen. Every other type does nothing.
            case R.id.tv_selection3:
                switch (customerType){
                    case AIM:
                    case VALID:
                    case DEPOSIT:
                        //报备
                        Intent inac = new Intent(this, NewReportActivity.class);
                        Bundle indatac = new Bundle();
                        indatac.putInt("projectId", id);
                        inac.putExtra("data", indatac);
                        inac.putExtra("userId", userId);
                        inac.putExtra("userName", userName);
                        startActivity(inac);
                        break;
                    case SIGN:
                        //添加项目监控
                        Intent projectContact = new Intent(this, AddProjectContactActivity.class);
                        projectContact.putExtra("projectId", projectId);
                        startActivity(projectContact);
                        break;
                }
                break;
            // The fourth button's action depends on customerType. POTENTIAL converts directly to
            // type 2 through 357. AIM confirms and then runs the workflow check (5682). SIGN,
            // VALID and DEPOSIT open material selection. ABANDON loads the transfer type list
            // (5477). REPORT opens the tracking log.
            case R.id.tv_selection4:
                switch (customerType){
                    case POTENTIAL:
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                                .setTitle(getResources().getString(R.string.activity_name)).setMsg("将客户进行转" + mubiao + "，您确认要进行此操作吗？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        setLoadingContent("提交数据中");
                                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=2", 357,CustomerDefineDetailsActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case AIM:
                        // Both AIM dialogs send the same check request. They differ only in their
                        // message, which warns when neither a designer nor a service name is set.
                        if(TextUtils.isEmpty(designername)&&TextUtils.isEmpty(serverName)) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name)).setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //检查是否需要选择工作流
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, CustomerDefineDetailsActivity.this);

                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();

                        }else{
                            //有效
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name)).setMsg("将客户进行转" + youxiao + "，您确认要进行此操作吗？")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //检查是否需要选择工作流
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, CustomerDefineDetailsActivity.this);

                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                        break;
                    case SIGN:
                    case VALID:
                    case DEPOSIT:
                        //选材
                        Intent intentSelection = new Intent(this, StageSelectionOwnerActivity.class);
                        intentSelection.putExtra("projectId", projectId);
                        intentSelection.putExtra("customerType", customerType);
                        intentSelection.putExtra("projectName", projectNameTv.getText().toString());
                        startActivity(intentSelection);
                        break;
                    case ABANDON:
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=convertmenu",5477,this);
                        break;
                    case REPORT:
                        Intent intent1 =new  Intent(this, DocumentaryLogActivity.class);
                        Bundle indata = new Bundle();
                        indata.putString("title", "跟单日志");
                        indata.putInt("id", projectId);
                        indata.putInt("num", 2);
                        intent1.putExtra("data", indata);
                        startActivity(intent1);
                        break;
                }
                break;
            // showExplainView must run first, because it creates the views being written. Setting
            // text before it would reach the previous dialog's views, or null on first use.
            case R.id.reminding_people_linear:
                //提醒人
                showExplainView();
                mReportRemarkTx.setText("提醒人");
                contentTv.setText(mRemindingPeopleTx.getText().toString());
                break;
            // Only the content changes here; the title stays as the dialog layout defines it.
            case R.id.remark_linear:
                //报备备注
                showExplainView();
                contentTv.setText(mRemarkTx.getText().toString());
                break;
            // Closes the most recent explain dialog, the one that owns this tv_under view.
            case R.id.tv_under:
                alertDialog.dismiss();
                break;
            case R.id.reporthistory_tx:
                Intent arrivalIntent=new Intent(this, ReportArrivalActivity.class);
                arrivalIntent.putExtra("projectId",projectId);
                arrivalIntent.putExtra("custTypeInt",customerType);
                arrivalIntent.putExtra("reportService",serverName);
                arrivalIntent.putExtra("reportDesign",designername);
                arrivalIntent.putExtra("treasureId",treasureId);
                arrivalIntent.putExtra("isReach",isReach);
                startActivity(arrivalIntent);
                break;
            // Reached only from the workflow dialog's confirm button. The customer type dialog's
            // button of the same id has its own listener. If processId still equals processOldId,
            // isOldRangePerson decides whether node reviewers must be chosen; otherwise the
            // isRangePerson of the chosen flow decides. Example: if the detail reply gave workflow
            // 5 and the user picks 8, isRangePerson applies. The dialog is then dismissed.
            case R.id.determine_btn:
                boolean isRange = false;
                //如果当前流程是首选流程 就用第一次获取的 rangePerson
                if(processId==processOldId){
                    if(isOldRangePerson==1){
                        isRange = true;
                    }else{
                        isRange = false;
                    }
                }else{//如果是其他流程 就用二次获取的 rangePerson
                    if(isRangePerson==1){
                        isRange = true;
                    }else{
                        isRange = false;
                    }
                }
                // Reviewer selection is handed to SelectNodeReviewerManager with the submit URL
                // and code 357. Otherwise the conversion is sent directly with the chosen flowId.
                if(isRange){//需要选择节点审核人
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(CustomerDefineDetailsActivity.this, getLoadingDialog(),projectId, processId, myWorkFlowId,26).getView("/mobileHandle/client/myclientdetail.ashx?projectid="
                            +id + "&action=youxiaov2&flowId="+processId, new HashMap<String,String>(),357);
                }else{
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2&"+"flowId="+processId, 357,CustomerDefineDetailsActivity.this);
                }
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }
    /**
     * 功能描述： 弹窗 选择客户类型
     */
    private void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        TextView tv = (TextView) view.findViewById(R.id.check_title_tx);
        tv.setText("选择客户类型");
        customerList = (ListView) view.findViewById(R.id.company_list);
        determineBtn = (Button) view.findViewById(R.id.determine_btn);
        customerList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(this,0.5)));
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        customerAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item,customerdatalist);
        customerList.setAdapter(customerAdapter);
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
                        .setTitle(getResources().getString(R.string.activity_name)).setMsg("将客户进行转移，您确认要进行此操作吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                setLoadingContent("数据提交中");
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2&projectType="+projectType, 357,CustomerDefineDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Single selection: every item is cleared, the tapped one is marked and
                // projectType follows it.
                projectType=customerdatalist.get(position).id;
                for (int i=0;i<customerdatalist.size();i++){
                    GroupEdition edition=customerdatalist.get(i);
                    edition.ischeck=false;
                    customerdatalist.set(i,edition);
                }
                GroupEdition entity=customerdatalist.get(position);
                entity.ischeck=true;
                customerdatalist.set(position,entity);
                customerAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Backing list of the customer type dialog's adapter, refilled by setCustomerList.
     */
    private List<GroupEdition> customerdatalist = new ArrayList<GroupEdition>();
    /**
     * Fills the transfer type list from data.rows and preselects the first entry, so confirming
     * without a tap uses its ID. The dialog is rebuilt and shown even when rows is missing or
     * empty; projectType then keeps its earlier value, which starts at 0. editionlist, the
     * workflow list, is cleared here as well.
     */
    private void setCustomerList(String result){
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("rows"));
        customerdatalist.clear();
        if(rows!=null){
            for (int i = 0;i<rows.size();i++){
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition =new GroupEdition();
                if(i==0){
                    projectType = obj.getIntValue("ID");
                    edition.ischeck = true;
                }else{
                    edition.ischeck = false;
                }
                edition.id =obj.getIntValue("ID");
                edition.company =obj.getString("Name");
                customerdatalist.add(edition);
            }
        }
        builder();
        customerAdapter.notifyDataSetChanged();
        dialog.show();

    }

    /**
     * These fields hold the last call read by the receiver. callStatusText stays unchanged for
     * call types other than incoming, outgoing and missed, so it can carry an older value or null.
     */
    private Date date;
    private String strNumber;
    private String callStatusText = null;
    private String strName = "";
    private String time = "";
    /**
     * Handles the call broadcast registered in reFilter. After a delay it queries the call log for
     * calls whose number exactly equals mCustomerMobile, newest first, and reads only the first
     * row. Any exception inside the read is swallowed. The data action is registered but does
     * nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cloudcubic.mobile.call")) {
                // The call log is read 1.5 s after the broadcast arrives, posted through the
                // handler to the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                ContentResolver cr = getContentResolver();
                if (cr != null) {
                    try {
                        // The query is skipped unless READ_CALL_LOG is still granted when the
                        // delayed task runs.
                        if (ActivityCompat.checkSelfPermission(CustomerDefineDetailsActivity.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER , CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                                    CallLog.Calls.NUMBER + "=?", new String[]{mCustomerMobile}, CallLog.Calls.DATE + " DESC");
                            if (cursor.moveToFirst()) {
                                strNumber = cursor.getString(0);
                                strName = cursor.getString(1);
                                type = cursor.getInt(2);
                                if (type == CallLog.Calls.INCOMING_TYPE) {
                                    callStatusText = "来电";
                                } else if (type == CallLog.Calls.OUTGOING_TYPE) {
                                    callStatusText = "拨出";
                                } else if (type == CallLog.Calls.MISSED_TYPE) {
                                    callStatusText = "未接";
                                }
                                long duration = cursor.getLong(4);
                                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                // CallLog.Calls.DATE holds epoch milliseconds, so it is parsed as
                                // a long before it is formatted.
                                date = new Date(Long.parseLong(cursor.getString(3)));
                                time = sfd.format(date);
                                StringBuilder smsBuilder1 = new StringBuilder();
                                smsBuilder1.append(strNumber+",");
                                smsBuilder1.append(strName+",");
                                smsBuilder1.append(callStatusText+",");
                                smsBuilder1.append(duration+",");
                                smsBuilder1.append(time+"\n");
                                // Incoming calls (type 1) are never posted. The posted status maps
                                // missed (3) to 1 and outgoing (2) to 2; any other type is sent as
                                // 0. The call duration in seconds goes in the URL.
                                if(type!=1){
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("status",(type==3?1:(type==2?2:0))+"");
                                    params.put("content", callStatusText);
                                    params.put("clientMobile", mCustomerMobile);
                                    params.put("flowUpMobile", Utils.getUsername(CustomerDefineDetailsActivity.this));
                                    // mPostMobile lets a single record post through and blocks
                                    // later broadcasts. It is cleared by the handler 1.5 s after
                                    // the add (291) or update (4691) reply arrives, or at once
                                    // when that request fails.
                                    if (!mPostMobile) {
                                        mPostMobile = true;
                                        // phoneId starts at 0, so the first record for the project
                                        // is added through 291. After that reply stores the
                                        // returned id, later calls update that record through
                                        // 4691.
                                        if (phoneId > 0){
                                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updaterecordstate&id=" + phoneId+"&second="+duration, 4691,params, CustomerDefineDetailsActivity.this);
                                        }else{
                                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId+"&second="+duration, 291,params, CustomerDefineDetailsActivity.this);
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
    /**
     * Gate flag for call-record posting; the receiver sets it, and the handler or the failure
     * paths clear it.
     */
    private boolean mPostMobile;

    /**
     * Registers mReceiver for both broadcast actions through BRConstants. onDestroy removes the
     * receiver with unregisterReceiver.
     */
    private void reFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.cloudcubic.mobile.data");
        mFilter.addAction("com.cloudcubic.mobile.call");
        BRConstants.registerReceiver(this, mReceiver, mFilter);
    }

    /**
     * Any message clears the posting gate; the replies to 291 and 4691 send an empty message with
     * a 1.5 s delay. The delayed call-log runnables go through this handler too, so removing its
     * callbacks and messages stops both.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };
    @Override
    protected void onDestroy() {
        // This tears down what onCreate set up: the call receiver, any pending gate-reset message
        // or call-log read and CallService.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        stopService(new Intent(this, CallService.class));
    }
    /**
     * 功能描述：选择流程弹出框
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(this,0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);

    }

    /**
     * 功能描述：判断是否需要多选流程
     */
    private void setProcessData(String result) {
        boolean isRange = false;
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        processId = data.getIntValue("workFlowId");
        isRangePerson = data.getIntValue("isRangePerson");
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(CustomerDefineDetailsActivity.this, data.getString("msgStr"));
        } else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + id + "&type=14", 5475, this);
        } else if (isChonseFlow == 1) {
            // Same rule as the confirm button: a flow equal to the detail reply's workflow uses
            // isOldRangePerson, and any other flow uses this reply's isRangePerson.
            if(processId==processOldId){
                if(isOldRangePerson==1){
                    isRange = true;
                }else{
                    isRange = false;
                }
            }else{
                if(isRangePerson==1){
                    isRange = true;
                }else{
                    isRange = false;
                }
            }
            if(isRange){
                setLoadingContent("提交数据中");
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(CustomerDefineDetailsActivity.this, getLoadingDialog(),projectId, processId, myWorkFlowId,26).getView("/mobileHandle/client/myclientdetail.ashx?projectid="
                        + id + "&action=youxiaov2&flowId="+processId, new HashMap<String,String>(),357);
            }else{
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2&"+"flowId="+processId, 357,CustomerDefineDetailsActivity.this);
            }
        } else {
            setLoadingDiaLog(true);
            setLoadingContent("提交数据中");
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2", 357,CustomerDefineDetailsActivity.this);

        }
    }

    /**
     * Backing list of the workflow dialog's adapter. It holds each flow's id, name and
     * isRangePerson so that a tap can update the submit state.
     */
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    /**
     * 功能描述：显示流程列表
     */
    private void setProcessList(String result) {
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if(rows!=null){
            for (int i = 0;i<rows.size();i++){
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition =new GroupEdition();
                if(i==0){
                    processId = obj.getIntValue("id");
                    isRangePerson = obj.getIntValue("isRangePerson");
                    edition.ischeck = true;
                }else{
                    edition.ischeck = false;
                }
                edition.id =obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company =obj.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * Workflow list tap. It makes the tapped flow the one to submit and marks it as the only
     * checked row. The id parameter shadows the id field, which this method does not use.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = editionlist.get(position).id;
        isRangePerson = editionlist.get(position).isRangePerson;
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
     * Offers deletion of the long-pressed follow-up and confirms it in a second titled sheet. The
     * request (4965) uses the id of followBenasList at that position, which matches the adapter's
     * list of at most three entries. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(CustomerDefineDetailsActivity.this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(false);
            actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new ActionSheetDialog(CustomerDefineDetailsActivity.this).builder()
                            .setTitle("删除我的跟进").setCancelable(false).setCanceledOnTouchOutside(false)
                            .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=deletetrackinglog&trackingLogId="+followBenasList.get(position).id,4965,CustomerDefineDetailsActivity.this);
                                }
                            }).show();
                }
            });
        actionSheetDialog.show();
        return false;
    }
}
