/*
 * Shows one project's detail screen: owner and address data, a scrolling row of project people, an
 * organisation tree, finance rows, file and settlement lists, and several icon grids that open
 * other screens. init binds the views, builds the fixed meeting tiles and sends the first
 * requests. Every answer comes back through onSuccess, which tells them apart by request code (355
 * progress tiles, 732 design tiles, 20872 statistics, 357 project detail, 17 coordinate update)
 * and fills the lists that the adapters read. Pull-down refresh and a successful coordinate update
 * both ask for 357 again. Grid and list taps go through onItemClick, which maps a tapped position
 * back into the matching list. App pack type 13 swaps several labels and the tile request URL, and
 * hides the payment and finance parts.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.SudoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkTasksHomeActivity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.PorjectProgressTitleItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SimpleTreeListViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.PersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.TreeBean;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.tree.Node;
import com.mobile.cloudcubic.utils.tree.TreeListViewAdapter;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.HorizontalListViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用项目详情
 *
 */
public class ProjectDetailsActivity extends BaseActivity implements View.OnClickListener, TreeListViewAdapter.onTreeNodeClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * Holds the activity itself so that adapters, dialogs and image loading inside anonymous
     * callbacks can reach it without qualifying this.
     */
    private Context context = this;
    private PullToRefreshScrollView mScrollView;
    private HorizontalListViewScroll mListView;
    /**
     * Flat list of organisation tree nodes, each carrying its own id and its parent id; the 357
     * answer clears and refills it, then hands it to the tree adapter.
     */
    private List<TreeBean> treeBeans;
    private LinearLayout mHorizontalView;

    private int projectId;//项目id
    private TextView ownerName;      //业主姓名
    /**
     * Raw owner phone number from the last 357 answer, dialled when the owner phone text is
     * tapped; it stays null until that answer arrives.
     */
    private String contactMobile;   //业主电话
    private TextView ownerTelephone; //业主电话
    private TextView projectName;    //  项目名称
    private TextView projectAddress; //项目地址
    private TextView addressLocation; //地址定位
    private TextView locationCoord;//位置坐标
    private TextView payStatus;       //付款状态
    private TextView clientResource;  //客户来源
    private TextView constructionCompany;// 施工公司
    private TextView projectPersonNum;//项目人数
    private LinearLayout listLl;

    /**
     * Tree adapter over treeBeans; its node taps come back to onClick(Node, int), and its deepest
     * level sets the width of the list.
     */
    private SimpleTreeListViewAdapter<TreeBean> adapter;
    private TextView mProjectTotalMoneyTx, mProjectTotalPaidTx, mProjectTotalUnPaidTx;
    private LinearLayout mFinanceLinear;
    private ListViewScroll mFinanceList, mProejctFilelv;
    private FinancePlatformInfoAdapter mAdapter;
    private ArrayList<FinanceInfo> mFinance = new ArrayList<>();
    /**
     * Filled only by the 355 answer, in the order of the flag checks there; that order fixes both
     * the grid layout and the positions that onItemClick reads back.
     */
    private ArrayList<HomeModular> ProjectProgressList = new ArrayList<>();
    private GridViewScroll mProjectProgressGv;// 项目进展
    private ArrayList<HomeModular> DesignProgressList = new ArrayList<>();
    private GridViewScroll mDesignProgressGv;// 设计进展
    /**
     * Four fixed tiles built in init; their ids, not their positions, decide which screen and tab
     * a tap opens.
     */
    private ArrayList<HomeModular> RegularScheduleMeeting = new ArrayList<>();
    private GridViewScroll mRegularScheduleMeetingGv;// 日程例会
    private ListViewScroll mProejctSettlementlv;// 工程结算
    /**
     * One entry per row of the 20872 answer; each entry's id is sent on to the statistics screen
     * when its cell is tapped.
     */
    private ArrayList<ChangeScreen> ProjectStatisticsList = new ArrayList<>();
    private GridViewScroll mProjectStatisticsGv;// 项目统计
    private FileAdapter mFileAdapter, mSettlementAdapter;
    /**
     * Backs the project file list; the whole list is also passed to the "more" screen and turned
     * into preview URLs on a tap.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    /**
     * Settlement list; the 357 answer puts at most one entry in it, built from paymentXmlPath.
     */
    private List<ProjectFile> mSettlementList = new ArrayList<>();
    private LinearLayout mProjectFileLinear, mProjectProgressLinear, mDesignProgressLinear, mRegularScheduleMeetingLinear, mProjectStatisticsLinear;
    private TextView mProjectFileTx, mProejctSettlementTx;
    private View locationView;
    private TextView contractDaysTx;    //合同天数
    private TextView csDayTx;           //开工天数
    /**
     * Tile labels for progress, monitoring, delay and score; onCreate swaps all four for pack type
     * 13 before any answer arrives, and the progress label is also what gets sent on as pd_Jump.
     */
    private String jdName = "进度";
    private String jkName = "监控";
    private String yqName = "延期";
    private String pfName = "评分";

    /**
     * Both come from intent extras and default to 0; pd_details picks the layout, and pd_details 2
     * together with projectType 5 marks the branch in init that shows the progress and statistics
     * sections.
     */
    private int projectType, pd_details;
    private Switch mOpenSettingIntentSw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Read before init runs, because init uses projectType to choose which sections to show.
        projectType = getIntent().getIntExtra("projectType", 0);

        // Pack type 13 uses other words for four tiles; these fields are read later when onSuccess
        // builds the tiles, so they must be set before the answers come back.
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            jkName = "直播";
            yqName = "拖期";
            pfName = "评价";
        }
        // init looks up views by id, so it depends on the layout chosen in onCreateView already
        // being set at this point.
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // pd_details 1 selects the first detail layout and any other value, 0 included, selects
        // the alternative; init later reads the same field again to pick its request branch.
        pd_details = getIntent().getIntExtra("pd_details", 0);
        if (pd_details == 1) {
            setContentView(R.layout.home_project_dynamic_project_details_activity);
        } else {
            setContentView(R.layout.home_project_dynamic_project_details1_activity);
        }
    }

    @Override
    protected String setTitleString() {
        return "切换视图";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 获取树形对象数据
     *
     * @param i
     * @param chidArr
     * @param serviceList
     */
    protected void getChidArr(int i, com.alibaba.fastjson.JSONArray chidArr, List<TreeBean> serviceList) {
        // Walks one level of chilRow children and recurses depth first, adding each person as a
        // TreeBean whose id is the parent id times ten plus its index, with i as its parent id.
        // Example: the second top node has id 2; its fourth child gets 2*10+3 = 23 with parent 2,
        // and that child's first child gets 230 with parent 23.
        for (int j = 0; j < chidArr.size(); j++) {
            com.alibaba.fastjson.JSONObject chidObj = chidArr.getJSONObject(j);
            String realName = chidObj.getString("realName");
            String avatar = chidObj.getString("avatar");
            String shenfen = chidObj.getString("shenfen");
            int chilCount = chidObj.getIntValue("chilCount");

            PersonBean bean = new PersonBean();
            bean.realName = realName;
            bean.avatar = avatar;
            bean.shenfen = shenfen;
            bean.chilCount = chilCount;

            // The node is added before its children are visited, so serviceList comes out in
            // pre-order, with every parent ahead of its descendants.
            serviceList.add(new TreeBean(i * 10 + j, i, bean));
            // chilRow is read as a string and parsed again; a missing or empty array ends this
            // branch of the walk.
            com.alibaba.fastjson.JSONArray parseArray = JSON.parseArray(chidObj.getString("chilRow"));
            if (parseArray == null || parseArray.size() == 0) {
                continue;
            } else {
                //如果不为空，重新向下找
                getChidArr(i * 10 + j, parseArray, serviceList);
            }
        }
    }

    /**
     * Binds views, builds the fixed meeting grid and sends the startup requests; every
     * findViewById here assumes that the chosen layout holds these ids.
     */
    private void init() {
        mOpenSettingIntentSw = (Switch) findViewById(R.id.open_settingIntent_sw);

        // The switch shows the stored value: 1 means checked, and any other value, including one
        // never stored, means unchecked.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_projecthome") == 1) {
            mOpenSettingIntentSw.setChecked(true);
        } else {
            mOpenSettingIntentSw.setChecked(false);
        }

        // The listener is attached only after the switch is set from storage, so restoring the
        // state does not run onCheckedChanged and write the same value back.
        mOpenSettingIntentSw.setOnCheckedChangeListener(this);

        // Pack type 13 renames the two section titles and the owner label, and hides the payment
        // status row.
        if (ProjectDisUtils.getAppPackType() == 13) {
            TextView projectprogress_tx = ((TextView) findViewById(R.id.projectprogress_tx));
            projectprogress_tx.setText("项目可视");

            TextView designprogress_tx = ((TextView) findViewById(R.id.designprogress_tx));
            designprogress_tx.setText("设计可视");

            TextView owner_name_tx = ((TextView) findViewById(R.id.owner_name_tx));
            owner_name_tx.setText("用户姓名：");

            LinearLayout pay_status_linear = ((LinearLayout) findViewById(R.id.pay_status_linear));
            pay_status_linear.setVisibility(View.GONE);
        }
        // The file header opens the full list only once its "more" text is shown; it starts hidden
        // and the 357 answer shows it when there are more than eight files.
        mProjectFileLinear = (LinearLayout) findViewById(R.id.projectfile_linear);
        mProjectFileLinear.setOnClickListener(this);
        mProjectFileTx = (TextView) findViewById(R.id.find_more_tx);
        mProjectFileTx.setVisibility(View.GONE);

        contractDaysTx = (TextView) findViewById(R.id.contract_days_tx);
        csDayTx = (TextView) findViewById(R.id.cs_days_tx);

        // The file and settlement lists use the same FileAdapter and item layout and share this
        // activity as click listener; onItemClick tells them apart by the parent view id.
        mProejctFilelv = (ListViewScroll) findViewById(R.id.projectfile_list);
        mFileAdapter = new FileAdapter(this, mFileList, R.layout.home_project_dynamic_file_item);
        mProejctFilelv.setAdapter(mFileAdapter);
        mProejctFilelv.setOnItemClickListener(this);

        mProejctSettlementTx = (TextView) findViewById(R.id.projectsettlement_tx);
        mProejctSettlementlv = (ListViewScroll) findViewById(R.id.projectsettlement_list);
        mSettlementAdapter = new FileAdapter(this, mSettlementList, R.layout.home_project_dynamic_file_item);
        mProejctSettlementlv.setAdapter(mSettlementAdapter);
        mProejctSettlementlv.setOnItemClickListener(this);

        mProjectProgressLinear = (LinearLayout) findViewById(R.id.projectprogress_linear);
        mDesignProgressLinear = (LinearLayout) findViewById(R.id.designprogress_linear);
        mRegularScheduleMeetingLinear = (LinearLayout) findViewById(R.id.regular_schedule_meeting_linear);
        mProjectStatisticsLinear = (LinearLayout) findViewById(R.id.projectstatistics_linear);

        mProjectProgressGv = (GridViewScroll) findViewById(R.id.projectprogress_grid);
        mDesignProgressGv = (GridViewScroll) findViewById(R.id.designprogress_grid);
        mRegularScheduleMeetingGv = (GridViewScroll) findViewById(R.id.regular_schedule_meeting_grid);
        mProjectStatisticsGv = (GridViewScroll) findViewById(R.id.projectstatistics_grid);

        // All four grids report to the same onItemClick, which checks the grid id to decide which
        // list the position belongs to.
        mProjectProgressGv.setOnItemClickListener(this);
        mDesignProgressGv.setOnItemClickListener(this);
        mRegularScheduleMeetingGv.setOnItemClickListener(this);
        mProjectStatisticsGv.setOnItemClickListener(this);

        //日程例会
        RegularScheduleMeeting.add(getEntity(1, -1, "-1", "pd_rcrlh_icon", "日例会"));
        // Ids 1 to 3 are the three meeting kinds and 4 is the task tile; onItemClick opens the
        // task screen for 4 and adds 3 to the others to get a tab index.
        RegularScheduleMeeting.add(getEntity(2, -1, "-1", "pd_rczlh_icon", "周例会"));
        RegularScheduleMeeting.add(getEntity(3, -1, "-1", "pd_rcylh_icon", "月例会"));
        RegularScheduleMeeting.add(getEntity(4, -1, "-1", "pd_rcrw_icon", "任务"));

        // Rounds the cell count up to a multiple of four so that the last grid row is full.
        // Example: 4 tiles give 4 cells, and 5 tiles would give 5 + (4 - 1) = 8. Cells past the
        // list size are filler, which onItemClick ignores through its size checks.
        int number = 0;
        if (RegularScheduleMeeting.size() % 4 == 0) {
            number = RegularScheduleMeeting.size();
        } else {
            number = RegularScheduleMeeting.size() + (4 - RegularScheduleMeeting.size() % 4);
        }
        mRegularScheduleMeetingGv.setAdapter(new SudoAdapter(this, R.layout.home_view_sudoku_item, RegularScheduleMeeting, number));

        mProjectTotalMoneyTx = (TextView) findViewById(R.id.project_totalmoney_tx);
        mProjectTotalPaidTx = (TextView) findViewById(R.id.project_totalPaid_tx);
        mProjectTotalUnPaidTx = (TextView) findViewById(R.id.project_totalUnPaid_tx);
        mFinanceLinear = (LinearLayout) findViewById(R.id.finance_linear);
        // Hidden from the start; the 357 answer decides from the number of finance entries whether
        // to show it.
        mFinanceLinear.setVisibility(View.GONE);
        mFinanceList = (ListViewScroll) findViewById(R.id.finance_list);
        // The adapter reads mFinance directly, so the 357 answer refills that same list and then
        // calls notifyDataSetChanged instead of building a new adapter.
        mAdapter = new FinancePlatformInfoAdapter(this, mFinance);
        mFinanceList.setAdapter(mAdapter);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_project_details);
        mHorizontalView = (LinearLayout) findViewById(R.id.tab_correlation_people);
        mListView = (HorizontalListViewScroll) findViewById(R.id.listview_project_details);
        listLl = (LinearLayout) findViewById(R.id.list_ll);
        ownerName = (TextView) findViewById(R.id.owner_name);
        ownerTelephone = (TextView) findViewById(R.id.owner_telephone);
        projectName = (TextView) findViewById(R.id.project_name);
        projectAddress = (TextView) findViewById(R.id.project_address);
        addressLocation = (TextView) findViewById(R.id.address_location);
        addressLocation.setOnClickListener(this);
        locationCoord = (TextView) findViewById(R.id.location_coord);
        payStatus = (TextView) findViewById(R.id.pay_status);
        clientResource = (TextView) findViewById(R.id.client_resource);
        constructionCompany = (TextView) findViewById(R.id.construction_company);
        projectPersonNum = (TextView) findViewById(R.id.project_person_num);
        locationView = findViewById(R.id.location_view);

        ownerTelephone.setOnClickListener(this);
        // Defaults to 0 when the extra is missing; every request URL and the extras sent to other
        // screens carry this value, so it is read before any request below is sent.
        projectId = getIntent().getIntExtra("projectId", 0);
        // Pull is enabled in both directions, but only pull-down loads anything.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        locationCoord.setOnClickListener(this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Only the 357 detail request is repeated; the tile requests 355, 732 and 20872
                // are sent just once, from init.
                _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId,
                        357, ProjectDetailsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up has nothing to load, so the refresh ends at once and the indicator does
                // not stay visible.
                mScrollView.onRefreshComplete();
            }
        });
        // The tree starts empty; the 357 answer refills this same list and passes it to
        // adapter.setData.
        treeBeans = new ArrayList<TreeBean>();
        try {
            // The adapter constructor declares two checked exceptions; both are caught and
            // printed, and setup goes on.
            adapter = new SimpleTreeListViewAdapter<TreeBean>(mListView, context, treeBeans, 0);
            mListView.setAdapter(adapter);
            adapter.setOnTreeNodeClickListener(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Pack type 13 asks a different endpoint for the progress tile flags; both answer under
        // code 355.
        String url = "/newmobilehandle/projectdynamic.ashx?action=projectdetail";
        if (ProjectDisUtils.getAppPackType() == 13) {
            url = "/haier/work_site.ashx?action=tablist";
        }

        // Both branches send the same two requests, 20872 for statistics and 355 for progress
        // tiles, only in the opposite order. Only this branch forces the progress and statistics
        // sections visible; otherwise they keep what the layout gives them.
        if (pd_details == 2 && projectType == 5) {
            mProjectProgressLinear.setVisibility(View.VISIBLE);
            mProjectProgressGv.setVisibility(View.VISIBLE);

            mProjectStatisticsLinear.setVisibility(View.VISIBLE);
            mProjectStatisticsGv.setVisibility(View.VISIBLE);

            // The statistics endpoint takes the project id as the projectids form field and
            // answers with code 20872.
            Map<String, String> map = new HashMap<>();
            map.put("projectids", projectId + "");
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount",
                    20872, map, this);
            _Volley().volleyRequest_GET(url + "&projectId=" + projectId, 355, ProjectDetailsActivity.this);
        } else {
            _Volley().volleyRequest_GET(url + "&projectId=" + projectId, 355, ProjectDetailsActivity.this);

            Map<String, String> map = new HashMap<>();
            map.put("projectids", projectId + "");
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount",
                    20872, map, this);
        }

        // With the inspection role permission, the design and meeting sections are shown and the
        // design tiles are requested (code 732); without it, both sections are hidden and 732 is
        // never sent.
        if (Utils.getPermission(this, "permission_params_inspection_role")) {
            mDesignProgressLinear.setVisibility(View.VISIBLE);
            mDesignProgressGv.setVisibility(View.VISIBLE);

            mRegularScheduleMeetingLinear.setVisibility(View.VISIBLE);
            mRegularScheduleMeetingGv.setVisibility(View.VISIBLE);

            _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=designtabshow&projectid=" + projectId, 732, ProjectDetailsActivity.this);
        } else {
            mDesignProgressLinear.setVisibility(View.GONE);
            mDesignProgressGv.setVisibility(View.GONE);

            mRegularScheduleMeetingLinear.setVisibility(View.GONE);
            mRegularScheduleMeetingGv.setVisibility(View.GONE);
        }

        System.gc();
        // The loading dialog opened here is closed by the answer to 357 (or 17), or by any
        // failure; the tile answers leave it open.
        setLoadingDiaLog(true);
        // First load of the project detail; the answer under code 357 fills everything except the
        // tile grids.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId, 357, ProjectDetailsActivity.this);
    }

    /**
     * Appends one card of fixed width per person to mHorizontalView without clearing it first, so
     * a caller must call removeAllViews beforehand, as the 357 branch does. Avatar paths are
     * prefixed with Utils.host, and the default head picture is used while loading.
     */
    private void setData(List<ProjectPersonBean> lists) {
        int width = (int) context.getResources().getDimension(R.dimen.project_correlation_person_width);
        for (int i = 0; i < lists.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            LinearLayout clickLinear = (LinearLayout) view.findViewById(R.id.person_click);
            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.person_head);
            TextView personName = (TextView) view.findViewById(R.id.person_name);
            TextView personPost = (TextView) view.findViewById(R.id.person_post);
            ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.host + lists.get(i).avatar, headIv, R.drawable.userhead_portrait);
            personName.setText(lists.get(i).realName);
            personPost.setText(lists.get(i).shenfen);
            // The loop index is copied into a final local so that the click listener can still
            // find this person after the loop has moved on.
            final int finalI = i;
            clickLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a person opens an action sheet with call and SMS options; it closes
                    // neither on back-cancel nor on a touch outside, only through its items.
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(ProjectDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    actionSheetDialog.addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                // For pack types below 2, dialling needs READ_CALL_LOG; without it
                                // the tap only asks for the permission and does not dial, so the
                                // user must tap again. Other pack types dial right away.
                                if (ProjectDisUtils.getAppPackType() < 2 && ActivityCompat.checkSelfPermission(ProjectDetailsActivity.this,
                                        Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                                    PermissionUtils.requestCustomerMultiPermissions(ProjectDetailsActivity.this, new String[]{android.Manifest.permission.READ_CALL_LOG}, null);
                                } else {
                                    // Unlike the owner phone tap, this dial passes the activity as
                                    // an extra argument along with projectId.
                                    DialPhoneConstants.getInstance().setDial(ProjectDetailsActivity.this, lists.get(finalI).mobile, ProjectDetailsActivity.this, projectId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    actionSheetDialog.addSheetItem("发送短信", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            try {
                                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed
                                // to the person, with an empty body; any exception, such as no app
                                // to handle it, is printed and the tap does nothing.
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                sendIntent.setData(Uri.parse("smsto:" + lists.get(finalI).mobile)); // 发送短信
                                sendIntent.putExtra("sms_body", ""); // 发送的内容
                                context.startActivity(sendIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
            });

            mHorizontalView.addView(view);

        }

    }

    /**
     * Widens the list container and the tree list so that the deepest level fits: width = screen
     * width + (maxlevel - 1) * indent. Example: a 1080 px screen, a 40 px indent and maxlevel 3
     * give 1080 + 2 * 40 = 1160 px; maxlevel 1 gives exactly the screen width.
     */
    private void setListItemWidth(int maxlevel) {
        ViewGroup.LayoutParams layoutParams = listLl.getLayoutParams();
        int indentSpec = (int) getResources().getDimension(R.dimen.spec_indent);//缩进距离
        int screentWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = (maxlevel - 1) * indentSpec + screentWidth;
        listLl.setLayoutParams(layoutParams);
        // Measures the list with unspecified size before its width is replaced, so it takes its
        // content size against the widened container.
        mListView.measure(0, 0);
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.width = (maxlevel - 1) * indentSpec + screentWidth;
        mListView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:// 返回
                finish();
                break;

            case R.id.projectfile_linear:
                // The full file screen opens only when the "more" text is visible, that is, after
                // an answer with more than eight files; the list is cast to Serializable, which
                // holds because mFileList is an ArrayList.
                if (mProjectFileTx.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, ProjectDetailsFileMoreActivity.class);
                    intent.putExtra("mFileList", (Serializable) mFileList);
                    startActivity(intent);
                }
                break;

            case R.id.owner_telephone:
                // Uses the number from the last 357 answer; before that answer contactMobile is
                // still null.
                DialPhoneConstants.getInstance().setDial(this, contactMobile);
                break;

            case R.id.location_coord://定位

                // Asks for confirmation first; only the positive button starts taking a location,
                // and that location becomes the project coordinate.
                new AlertDialog(this)
                        .builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("该操作会将当前定位地址设为项目坐标地址，是否确定要更新？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clearing the flag lets the next successful fix send exactly one
                                // coordinate update; the listener sets it again as soon as it
                                // sends.
                                isLostion = false;
                                // 监视地理位置变化（高德）
                                initLocation();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

                break;

            case R.id.address_location://定位
                // The map screen opens only when the coordinate text is filled, which the 357
                // answer does only when both x and y are present.
                if (!TextUtils.isEmpty(addressLocation.getText().toString())) {
                    startActivity(new Intent(this, InstalledMapActivity.class).putExtra("intentType", 1).putExtra("projectId", projectId));
                }
                break;

            default:
                break;
        }
    }

    private LocationManager locationManager;
    /**
     * The last fix received; the update request sends longitude as x and latitude as y.
     */
    private double latitude, longitude;
    /**
     * Guard that allows one update request per confirmation: the confirm button resets it to false
     * and the first successful fix sets it to true.
     */
    private boolean isLostion;

    //声明mLocationClient对象
    private AMapLocationClient mLocationClient = null;

    /**
     * Builds a new AMap client on every confirmation, in high-accuracy and single-fix mode. A fix
     * with error code 0 stores the coordinates and sends the update under code 17; any other error
     * code shows an alert asking the user to check permission and GPS.
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Single-fix mode means the listener gets one result and the client stops by itself, so
        // nothing here has to stop it.
        option.setOnceLocation(true);
        //设置定位选项
        mLocationClient.setLocationOption(option);
        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // A null result is ignored without any message; only a result carrying a non-zero
                // error code shows the alert.
                if (null != loc) {
                    if (loc.getErrorCode() == 0) {
                        latitude = loc.getLatitude();
                        longitude = loc.getLongitude();
                        // Even if a second fix arrives, the flag lets only the first one reach the
                        // server until the user confirms again.
                        if (!isLostion) {
                            isLostion = true;
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid=" + projectId + "&x=" + longitude + "&y=" + latitude, 17,
                                    ProjectDetailsActivity.this);
                        }
                    } else {
                        DialogBox.alert(ProjectDetailsActivity.this, "无法获取位置信息,请检查权限或是否打开GPS(高精度模式)");
                    }
                }
            }
        });

        //启动定位
        mLocationClient.startLocation();
    }

    // 监视是否有获取到数据(普通版)
    private void getLocationInfo() {
        // 初始化LocationManager定位对象
        if (locationManager == null) {
            locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        }
        // 用于定位sdk获取位置
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setBearingRequired(false);
        // 从可用定位器中选择最佳
        String provider = LocationManager.NETWORK_PROVIDER;
        try {
            provider = locationManager.getBestProvider(criteria, true);
        } catch (Exception e) {
        }

        // 有定位权限时获取最近位置并注册监听
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(provider);
            updateWithNewLocation(location);
            // 注册，每秒或位移两米触发listener
            locationManager.requestLocationUpdates(provider, 1000L, 2.0F, mLocationListener);
        }
    }

    // 位置改变监听
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationManager != null) {
                if (ActivityCompat.checkSelfPermission(ProjectDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(ProjectDetailsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // 删除service lisenter
                    locationManager.removeUpdates(mLocationListener);
                } else {
                    return;
                }
            }
            updateWithNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private void updateWithNewLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (!isLostion) {
                isLostion = true;
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid=" + projectId + "&x=" + longitude + "&y=" + latitude, 17,
                        ProjectDetailsActivity.this);
            }
        } else {
            DialogBox.alert(this, "无法获取位置信息,请检查权限或是否打开GPS(高精度模式)");
        }
    }

    /**
     * Runs on every tree node tap (expand or collapse) and resizes the list to the adapter's
     * current deepest level, so horizontal scrolling reaches the indented rows.
     */
    @Override
    public void onClick(Node node, int position) {
        int maxlevel = adapter.getMaxlevel();
        Log.i("TAG", "Maxlevel:" + maxlevel);
        setListItemWidth(maxlevel);
    }

    /**
     * Every answer first ends any running pull refresh and is parsed once; the request code then
     * picks the branch. Codes 355, 732 and 20872 each handle their own status check and alert,
     * while 17 and 357 share one status check in the last branch.
     */
    @Override
    public void onSuccess(String result, int status) {
        mScrollView.onRefreshComplete();
        com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (status == 355) {
            if (jsonObject.getIntValue("status") == 200) {
                com.alibaba.fastjson.JSONObject jsonData = jsonObject.getJSONObject("data");

                // The dynamic tile is always first; every other progress tile is added only when
                // its flag is 0, which this endpoint uses to mean "show".
                ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_dynamic_icon", "动态"));
                if (jsonData.getIntValue("isShowConstructionschedule") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_schedule_icon", jdName));
                }

                if (jsonData.getIntValue("isShowDelay") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_delay_icon", yqName));
                }

                if (jsonData.getIntValue("isShowProjectChange") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_change_icon", "变更"));
                }

                if (jsonData.getIntValue("isShowAccept") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_accept_icon", "验收"));
                }

                if (jsonData.getIntValue("isShowProjectRemould") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_remould_icon", "整改"));
                }

                if (jsonData.getIntValue("isShowScore") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_score_icon", pfName));
                }

                if (jsonData.getIntValue("isShowXJ") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_xj_icon", "巡检"));
                }

                if (jsonData.getIntValue("isShowDesign") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_design_icon", "方案"));
                }

                if (jsonData.getIntValue("isShowYS") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_ys_icon", "预算"));
                }

                if (jsonData.getIntValue("isShowFile") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_file_icon", "文件"));
                }

                if (jsonData.getIntValue("isShowClientChonseGoods") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_chonsegoods_icon", "选材"));
                }

                if (jsonData.getIntValue("isShowCLSG") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_clsg_icon", "申购"));
                }

                if (jsonData.getIntValue("isShowGoodsOrder") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_order_icon", "订单"));
                }

                if (jsonData.getIntValue("isShowCLPS") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_clqs_icon", "签收"));
                }

                if (jsonData.getIntValue("isShowMonitor") == 0) {
                    ProjectProgressList.add(getEntity(-1, -1, "-1", "pd_monitor_icon", jkName));
                }

                // Same rounding up to a multiple of four as the meeting grid; for example, 7 tiles
                // give 7 + (4 - 3) = 8 cells.
                int number = 0;
                if (ProjectProgressList.size() % 4 == 0) {
                    number = ProjectProgressList.size();
                } else {
                    number = ProjectProgressList.size() + (4 - ProjectProgressList.size() % 4);
                }
                mProjectProgressGv.setAdapter(new SudoAdapter(this, R.layout.home_view_sudoku_item, ProjectProgressList, number));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (status == 732) {
            if (jsonObject.getIntValue("status") == 200) {
                com.alibaba.fastjson.JSONObject jsonData = jsonObject.getJSONObject("data");

                // Design tiles also show when their flag is 0, but each one carries its own ids,
                // which onItemClick passes on; so the order of the grid and the ids are
                // independent of each other.
                if (jsonData.getIntValue("isShowDynamic") == 0) {
                    DesignProgressList.add(getEntity(-1, -1, "-1", "pd_dynamic_icon", "动态"));
                }

                if (jsonData.getIntValue("isShowMeasurement") == 0) {
                    // Ids here: 1 contract, 2 deposit, 3 measurement, 4 progress, 5 delay, 6
                    // budget; the dynamic tile gets -1.
                    DesignProgressList.add(getEntity(3, -1, "-1", "ds_measurement_icon", "测量"));
                }

                if (jsonData.getIntValue("isShowScheme") == 0) {
                    DesignProgressList.add(getEntity(4, -1, "-1", "pd_schedule_icon", jdName));
                }

                if (jsonData.getIntValue("isShowDelay") == 0) {
                    DesignProgressList.add(getEntity(5, -1, "-1", "pd_delay_icon", yqName));
                }

                if (jsonData.getIntValue("isShowLetterInfo") == 0) {
                    DesignProgressList.add(getEntity(2, -1, "-1", "ds_bookinfo_icon", "交定"));
                }

                if (jsonData.getIntValue("isShowProposedBookInfo") == 0) {
                    DesignProgressList.add(getEntity(6, -1, "-1", "pd_ys_icon", "预算"));
                }

                if (jsonData.getIntValue("isShowCC") == 0) {
                    DesignProgressList.add(getEntity(1, -1, "-1", "ds_cc_icon", "合同"));
                }

                int number = 0;
                if (DesignProgressList.size() % 4 == 0) {
                    number = DesignProgressList.size();
                } else {
                    number = DesignProgressList.size() + (4 - DesignProgressList.size() % 4);
                }

                mDesignProgressGv.setAdapter(new SudoAdapter(this, R.layout.home_view_sudoku_item, DesignProgressList, number));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (status == 20872) {
            if (jsonObject.getIntValue("status") == 200) {
                com.alibaba.fastjson.JSONObject jsonData = jsonObject.getJSONObject("data");

                // rows is read as a string and parsed again; when it is missing, the list stays
                // empty and the grid is still set with zero cells.
                com.alibaba.fastjson.JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        // Each row is parsed again from its own text; a row that yields null still
                        // adds an empty ChangeScreen, so positions stay aligned with the rows.
                        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(rows.get(i).toString());
                        ChangeScreen entity = new ChangeScreen();
                        if (obj != null) {
                            entity.id = obj.getIntValue("id");

                            // An empty or missing totalCountStr shows as "0" instead of blank.
                            String totalCountStr = obj.getString("totalCountStr");
                            if (!TextUtils.isEmpty(totalCountStr)) {
                                entity.count = obj.getString("totalCountStr");
                            } else {
                                entity.count = "0";
                            }

                            entity.name = obj.getString("fliterStr");
                        }
                        ProjectStatisticsList.add(entity);
                    }
                }

                int number = 0;
                if (ProjectStatisticsList.size() % 4 == 0) {
                    number = ProjectStatisticsList.size();
                } else {
                    number = ProjectStatisticsList.size() + (4 - ProjectStatisticsList.size() % 4);
                }
                // The statistics grid uses its own item adapter and layout, with the same cell
                // count rounded up to a multiple of four.
                mProjectStatisticsGv.setAdapter(new PorjectProgressTitleItemAdapter(this, R.layout.home_project_projectprogress_title_item, ProjectStatisticsList, number));

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else {
            // For 17 and 357, any non-200 status closes the loading dialog and shows the server
            // message; a 200 status closes it here before the request code is handled.
            if (jsonObject.getIntValue("status") == 200) {
                // Here the loading dialog is closed by any answer to 17 or 357. The only
                // other place it closes is onFailure; the tile responses above leave it open.
                setLoadingDiaLog(false);
                switch (status) {
                    // 提交最新的经纬度
                    case 17:
                        // Shows the server message for the coordinate update, then fetches the
                        // detail again so that the new coordinate shows up in the address text.
                        DialogBox.alert(ProjectDetailsActivity.this, jsonObject.getString("msg"));
                        // 查询项目信息
                        _Volley().volleyRequest_GET(
                                "/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId, 357, ProjectDetailsActivity.this);
                        break;
                    case 357:

                        if (jsonObject.getIntValue("status") == 200) {
                            List<ProjectPersonBean> lists = new ArrayList<>();
                            String datas = jsonObject.getString("data");
                            com.alibaba.fastjson.JSONObject jsonData = JSON.parseObject(datas);
                            // The displayed project name is propertyName, floorCode and roomCode
                            // joined with no separator.
                            String propertyName = jsonData.getString("propertyName");
                            String floorCode = jsonData.getString("floorCode");
                            String roomCode = jsonData.getString("roomCode");
                            String x = jsonData.getString("x");
                            String y = jsonData.getString("y");
                            String imgPath = jsonData.getString("imgPath");
                            String clientname = jsonData.getString("clientname");//客户姓名
                            contactMobile = jsonData.getString("contactMobile");//客户电话
                            String secondclientname = jsonData.getString("secondclientname");//客户姓名
                            String secondcontactMobile = jsonData.getString("secondcontactMobile");//客户电话
                            String payType = jsonData.getString("payType");//付款方式
                            String clientDescription = jsonData.getString("clientDescription");//客户备注
                            String companyname = jsonData.getString("companyname");//施工公司
                            String externalstaffuserName = jsonData.getString("externalstaffuserName");//质检员
                            String clerkName = jsonData.getString("clerkName");//工程人员
                            String designerName = jsonData.getString("designerName");//设计师
                            String gcsupervisionName = jsonData.getString("gcsupervisionName");//监理
                            int projectPersonCount = jsonData.getIntValue("projectPersonCount");//项目人数
                            // A value of 1 shows the "set current location as project coordinate"
                            // action and its divider; any other value hides both.
                            if (jsonData.getIntValue("isUpdateLocation") == 1) {
                                locationCoord.setVisibility(View.VISIBLE);
                                locationView.setVisibility(View.VISIBLE);
                            } else {
                                locationCoord.setVisibility(View.GONE);
                                locationView.setVisibility(View.GONE);
                            }
                            // One card per entry of projectPerson; the phone field is stored as
                            // mobile for the call and SMS actions.
                            com.alibaba.fastjson.JSONArray personArr = JSON.parseArray(jsonData.getString("projectPerson"));
                            for (int i = 0; i < personArr.size(); i++) {
                                com.alibaba.fastjson.JSONObject personObg = personArr.getJSONObject(i);
                                ProjectPersonBean bean = new ProjectPersonBean();
                                bean.shenfen = personObg.getString("shenfen");
                                bean.realName = personObg.getString("realName");
                                bean.avatar = personObg.getString("avatar");
                                bean.mobile = personObg.getString("phone");
                                lists.add(bean);
                            }
                            // The tree is rebuilt from scratch on each answer: top nodes get ids j
                            // + 1 with parent 0, so the first top node is id 1 and its children
                            // start at 10 through getChidArr.
                            treeBeans.clear();
                            com.alibaba.fastjson.JSONArray projectFrameArr = JSON.parseArray(jsonData.getString("projectFramework"));
                            if (projectFrameArr != null) {
                                for (int j = 0; j < projectFrameArr.size(); j++) {
                                    com.alibaba.fastjson.JSONObject frameObj = projectFrameArr.getJSONObject(j);
                                    String realName = frameObj.getString("realName");
                                    String avatar = frameObj.getString("avatar");
                                    String shenfen = frameObj.getString("shenfen");
                                    int chilCount = frameObj.getIntValue("chilCount");

                                    PersonBean bean = new PersonBean();
                                    bean.realName = realName;
                                    bean.avatar = avatar;
                                    bean.shenfen = shenfen;
                                    bean.chilCount = chilCount;
                                    treeBeans.add(new TreeBean(j + 1, 0, bean));

                                    com.alibaba.fastjson.JSONArray chidArr = JSON.parseArray(frameObj.getString("chilRow"));
                                    if (chidArr == null || chidArr.size() == 0) {
                                        continue;
                                    } else {
                                        //如果不为空，重新向下找
                                        getChidArr(j + 1, chidArr, treeBeans);
                                    }

                                }
                            }
                            ownerName.setText(clientname);
                            ownerTelephone.setText(contactMobile);
                            projectName.setText(propertyName + floorCode + roomCode);
                            // The coordinate is shown only when x and y are both non-empty, as x
                            // then y, separated by a tab and formatted with Utils.df;
                            // Double.valueOf is used for parsing, so each value must be numeric
                            // text.
                            if (x != null && y != null && !x.equals("") && !y.equals(""))
                                addressLocation.setText(Utils.df.format(Double.valueOf(x)) + "\t" + Utils.df.format(Double.valueOf(y)));
                            payStatus.setText(payType);
                            clientResource.setText(clientDescription);
                            constructionCompany.setText(companyname);
                            // The head count is shown with the unit 人 added; a missing value reads
                            // as 0 through getIntValue.
                            projectPersonNum.setText(projectPersonCount + "人");

                            // The people row is cleared before setData adds the cards again, so a
                            // refresh does not double them.
                            mHorizontalView.removeAllViews();
                            try {
                                adapter.setData(treeBeans);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            setData(lists);

                            // The finance list is cleared before it is refilled, and the adapter
                            // is notified only after the loop has finished.
                            mFinance.clear();
                            mProjectTotalMoneyTx.setText(" " + jsonData.getString("totalContractAmount"));
                            mProjectTotalPaidTx.setText(jsonData.getString("totalPaid"));
                            mProjectTotalUnPaidTx.setText(jsonData.getString("totalUnPaid"));
                            contractDaysTx.setText(jsonData.getString("contractDays"));
                            csDayTx.setText(jsonData.getString("csDays"));
                            // Each financelist entry becomes one FinanceInfo that holds the name
                            // of every non-null row in its mRows, in order.
                            com.alibaba.fastjson.JSONArray financelist = jsonData.getJSONArray("financelist");
                            if (financelist != null) {
                                for (int i = 0; i < financelist.size(); i++) {
                                    com.alibaba.fastjson.JSONObject obj = financelist.getJSONObject(i);
                                    if (obj != null) {
                                        com.alibaba.fastjson.JSONArray mRows = obj.getJSONArray("mRows");
                                        FinanceInfo entity = new FinanceInfo();
                                        for (int k = 0; k < mRows.size(); k++) {
                                            com.alibaba.fastjson.JSONObject objEntity = mRows.getJSONObject(k);
                                            if (objEntity != null) {
                                                entity.platformList.add(objEntity.getString("name"));
                                            }
                                        }
                                        mFinance.add(entity);
                                    }
                                }
                            }

                            mAdapter.notifyDataSetChanged();

                            // Exactly one finance entry hides the section; any other count, zero
                            // included, shows it, except that pack type 13 never shows it from
                            // here.
                            if(mFinance.size() == 1){
                                mFinanceLinear.setVisibility(View.GONE);
                            } else {
                                if (ProjectDisUtils.getAppPackType() != 13) {
                                    mFinanceLinear.setVisibility(View.VISIBLE);
                                }
                            }

                            // Files come from imagesRows; more than eight shows the "more" text,
                            // and nothing in this screen hides it again once shown.
                            mFileList.clear();
                            com.alibaba.fastjson.JSONArray imagesRows = jsonData.getJSONArray("imagesRows");
                            if (imagesRows != null) {
                                if(imagesRows.size() > 8){
                                    mProjectFileTx.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < imagesRows.size(); i++) {
                                    com.alibaba.fastjson.JSONObject obj = imagesRows.getJSONObject(i);
                                    if (obj != null) {
                                        ProjectFile entity = new ProjectFile();
                                        entity.id = obj.getIntValue("id");
                                        entity.filePath = obj.getString("path");
                                        entity.fileName = obj.getString("title");
                                        entity.uploadTime = obj.getString("createTime");
                                        entity.fileSize = obj.getString("size");
                                        // The answer carries no uploader name, so it is set to
                                        // empty for the adapter.
                                        entity.uploadName = "";
                                        mFileList.add(entity);
                                    }
                                }
                            }
                            mFileAdapter.notifyDataSetChanged();
                            // With no files, both the header and the list are hidden; otherwise
                            // both are shown.
                            if(mFileList.size() == 0){
                                mProjectFileLinear.setVisibility(View.GONE);
                                mProejctFilelv.setVisibility(View.GONE);
                            } else {
                                mProjectFileLinear.setVisibility(View.VISIBLE);
                                mProejctFilelv.setVisibility(View.VISIBLE);
                            }
                            // The settlement list is emptied and its adapter notified before the
                            // new state is decided, so an old entry never stays on screen.
                            mSettlementList.clear();
                            mSettlementAdapter.notifyDataSetChanged();
                            // With isViewXml set to 1, the section title stays and the list shows
                            // the single payment entry when paymentXmlPath is non-empty; with any
                            // other value, title and list are both hidden.
                            if (jsonData.getIntValue("isViewXml") == 1) {
                                if (!TextUtils.isEmpty(jsonData.getString("paymentXmlPath"))) {
                                    ProjectFile entity = new ProjectFile();
                                    entity.filePath = jsonData.getString("paymentXmlPath");
                                    entity.fileName = "";
                                    entity.uploadTime = "";
                                    entity.fileSize = "";
                                    entity.uploadName = "";
                                    mSettlementList.add(entity);
                                    mSettlementAdapter.notifyDataSetChanged();
                                }
                                // With an empty path, only the list is hidden and the title stays
                                // visible.
                                if(mSettlementList.size() == 0){
                                    mProejctSettlementlv.setVisibility(View.GONE);
                                } else {
                                    mProejctSettlementlv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mProejctSettlementTx.setVisibility(View.GONE);
                                mProejctSettlementlv.setVisibility(View.GONE);
                            }
                        } else {
                            DialogBox.alert(context, jsonObject.getString("msg"));
                        }
                        break;
                }
            } else {
                setLoadingDiaLog(false);
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int status) {
        // Any failure, whatever its request code, closes the loading dialog and ends a running
        // pull refresh before the shared failure handling runs.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, msg);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores 1 or 0 under the same key that init reads to restore the switch.
        if (isChecked) {
            SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_projecthome", 1);
        } else {
            SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_projecthome", 0);
        }
    }

    /**
     * Builds one grid tile. ids drives design and meeting taps, name is both the label and the
     * pd_Jump value for progress taps, and every caller here passes -1 and "-1" for dataIds and
     * menucode.
     */
    private HomeModular getEntity(int ids, int dataIds, String menucode, String icon, String name) {
        HomeModular entity = new HomeModular();
        entity.ids = ids;
        entity.dataIds = dataIds;
        entity.menucode = menucode;
        entity.name = name;
        entity.iconStr = icon;
        return entity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.projectprogress_grid) {// 项目进展
            if (position < ProjectProgressList.size()) {
                Intent mIntent = new Intent(this, ProjectSummaryNewActivity.class);
                // SINGLE_TOP means that if the target screen is already on top of the stack, it is
                // reused instead of a second copy being started.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.putExtra("projectId", projectId);
                // The target screen receives the tile's display name. In pack type 13 that is the
                // renamed label, for example 可视 instead of 进度, so changing a label changes what is
                // sent. The 巡检 tile's tab is named 赏罚 there.
                mIntent.putExtra("pd_Jump", "巡检".equals(ProjectProgressList.get(position).name) ? "赏罚" : ProjectProgressList.get(position).name);
                startActivity(mIntent);
            }
        } else if (parent.getId() == R.id.designprogress_grid) {// 设计进展
            if (position < DesignProgressList.size()) {
                Intent mIntent = new Intent(this, DesignSummaryActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.putExtra("projectId", projectId);
                // The design screen receives the tile's ids as isContractIntent; for example, the
                // contract tile sends 1 and the measurement tile sends 3.
                mIntent.putExtra("isContractIntent", DesignProgressList.get(position).ids);
                startActivity(mIntent);
            }
        } else if (parent.getId() == R.id.regular_schedule_meeting_grid) {// 日程例会
            if (position < RegularScheduleMeeting.size()) {
                // The task tile (ids 4) opens the task screen with tab index 4; the three meeting
                // tiles open the report screen instead.
                if (RegularScheduleMeeting.get(position).ids == 4) {
                    startActivity(new Intent(this, WorkTasksHomeActivity.class).putExtra("title", "日程例会任务")
                            .putExtra("isRegular", 1).putExtra("projectId", projectId)
                            .putExtra("projectName", projectName.getText().toString())
                            .putExtra("tabIndex", RegularScheduleMeeting.get(position).ids));
                } else {
                    // The tab index is ids + 3, so the three meeting tiles with ids 1, 2 and 3
                    // open tabs 4, 5 and 6.
                    startActivity(new Intent(this, WorkReportHomeActivity.class).putExtra("title", "日程例会")
                            .putExtra("isRegular", 1).putExtra("projectId", projectId)
                            .putExtra("projectName", projectName.getText().toString())
                            .putExtra("tabIndex", RegularScheduleMeeting.get(position).ids + 3));
                }
            }
        } else if (parent.getId() == R.id.projectfile_list) {// 项目文件
            // Builds preview URLs for every file, in list order, and passes the tapped position,
            // so the preview opens on that file and can move through the others.
            ArrayList<FileProjectDynamic> mList = new ArrayList<>();
            for (int i = 0; i < mFileList.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                mList.add(entity);
            }
            FileLoaderUtil.getInstance(context).mFindFile(mList, position, "文件预览");
        } else if (parent.getId() == R.id.projectsettlement_list){// 工程结算
            // The settlement preview works the same way, over its list of at most one entry.
            ArrayList<FileProjectDynamic> mList = new ArrayList<>();
            for (int i = 0; i < mSettlementList.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = Utils.getImageFileUrl(mSettlementList.get(i).filePath);
                mList.add(entity);
            }
            FileLoaderUtil.getInstance(context).mFindFile(mList, position, "文件预览");
        } else {
            // The only other view reporting here is the statistics grid; the project id is sent as
            // a string, together with the tapped row's id.
            if (position < ProjectStatisticsList.size()) {
                startActivity(new Intent(this, ProjectProgressActivity.class).putExtra("projectId", projectId + "")
                        .putExtra("ids", ProjectStatisticsList.get(position).id));
            }
        }
    }
}
