/*
 * Shows one project type's customers as a paged, multi-select list, with a tabbed filter panel and
 * a bottom bar of batch operations on the selected rows. At start, onCreate fires two requests.
 * The 357 reply builds the first-level filters and then calls getData, and the 75107 reply sets
 * the button labels and the swipe menu. Each 355 list reply goes through Bind, which on the first
 * page also builds the tab filters, and then triggers a 4662 request that fills the bottom bar.
 * Filter choices collect in selectId and are copied into mSubmitSelectId, which getData reads. All
 * replies meet in onSuccess, routed by the code passed with each request.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllBatchCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerCustomerDateScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click, item-click, long-click, filter-tab and filter-chip listener for its own
 * views, so most handlers below branch on the view id or on the parent adapter view's id.
 */
@SuppressLint("HandlerLeak")
public class AllBatchCustomerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {

    /**
     * Customer rows with swipe menus; a tap toggles the row's isSelect flag instead of opening the
     * customer.
     */
    private SideslipListView gencenter_list;
    private Button mStickBtn, mAmapLoc;
    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    private RecyclerView mFilterSetRCView;//已选筛选条件列表
    private PullToRefreshScrollView mScrollView;
    private AllBatchCustomerSignthebillListAdapter recordAdapter;
    /**
     * Rows gathered across all loaded pages, cleared only when Bind handles page 1; list positions
     * from taps, tags, delPosition and positionInt all index into it.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    /**
     * Chips for the submitted filters, rebuilt from mSubmitSelectId whenever filters are submitted
     * or a chip is deleted.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();

    /**
     * One-based page sent with each list request; pull-up raises it, and onFailure lowers it again
     * so the same page is retried, never going below 1.
     */
    private int pageIndex = 1;
    /**
     * url is the list endpoint chosen in onCreate from the project type; customerkeywordjson comes
     * back from the search screen and is cleared on pull-down.
     */
    private String url, customerkeywordjson = "";

    private String keyWord = "";//搜索关键词
    private String projectType;//项目类型
    /**
     * For timeId, rangeId and postId, 0 means no filter; getData always sends timeId and rangeId,
     * but sends postId (as postType|postId) only when it is above 0.
     */
    private int timeId;//时间筛选条件
    private int rangeId, residuecount;//来源，剩余短信条数
    private int smscount;//记录总数
    private int postId;//职务ID
    private String postName, postType;//职务名字
    /**
     * When 1, getData adds isip=1 to the list request.
     */
    private int isNetWorkMobile;

    /**
     * Makes sure the tab filters are parsed from only the first page-1 reply after start or after
     * a pull-down reset, so later page-1 reloads keep the user's tab selections.
     */
    private boolean isAddScreen;//标识是否添加筛选条件

    /**
     * Tab-panel groups (time, range or source, post and so on), each holding its options; for the
     * post group each option also holds a list of users.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();//创建二级筛选看条件集合对象
    /**
     * Groups for the "more" panel; getData also scans them to build the custom-field JSON.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();//创建一级筛选看条件集合对象
    /**
     * Options of the tab group now on screen; it holds the same ChangeScreen objects as the group
     * in mScreenEntity, so state changes show up in both.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();//创建二级筛选看条件展示集合对象
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();//创建三级筛选看条件展示集合对象
    /**
     * Filter choices being edited. The filter adapters get this map in their constructors and
     * write into it, and nothing is sent until the submit button copies it into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();//记录选择的筛选条件：key：值名称，value：值ID；
    /**
     * Submitted filters that getData reads. Keys are group names, the date-range pair, or composed
     * custom-date keys. Values are option ids, comma-joined for multi-choice groups.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();//提交筛选器拼装筛选条件
    /**
     * One entry per custom date field. Its start date is stored under "customerData-" + name + id
     * and its end under "customerData-" + id + name, so for name X and id 7 the keys are
     * customerData-X7 and customerData-7X.
     */
    private ArrayList<AllCustomerEntity> mCustomerTimeModule = new ArrayList<AllCustomerEntity>();//动态添加自定义日期筛选条件；
    private AllCustomerCustomerDateScreenAdapter mCustomerTimeModuleAdapter;//自定义日期筛选条件展示适配器；
    private ListViewScroll mTypeChildList;//一级筛选展示控件；
    private ListView mCustomerList;
    private ScrollView mTypeChildView;//一级筛选展示布局控件；
    private View mViewList;//背景
    private Button mSubmitBtn;//筛选器提交按钮
    private TextView mClearScreenTx;//清除筛选器按钮
    private TextView mScreenNameTx, screenTx;
    private RelativeLayout mListRela;//筛选器布局
    private FilterSetListAdapter mFilterSetAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;//一级筛选器条件显示适配器
    private AllCustomerScreenTextAdapter mScreenAdapter;//二级筛选器条件显示适配器
    private GridView mTypeList, mChildList;
    private AllCustomerScreenTextAdapter mScreenUserAdapter;//三级筛选器条件显示适配器
    /**
     * At most one of isScreen1 to isScreen4 is 1, marking which tab panel is open; a second tap on
     * the same tab closes it. Once isSendBR is 1, every later list reply or failure broadcasts
     * mList.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4, isSendBR;
    private int isFree;

    private LinearLayout bottomLinear;
    private TextView allSelectTx, sendSmsTx, moreTx, slipTx;//底部全选，发短信，更多按钮

    private Button mChoiseProcessBtn;
    /**
     * Row whose arrival was submitted with the workflow check; the flow requests and the confirm
     * button read the project id from this row.
     */
    private int positionInt;//项目在列表中位置;
    /**
     * Stay "0" until the staff picker returns an id; submitValid sends them as serviceId and
     * designerId.
     */
    private String mSeriveId = "0", mDesignId = "0";//服务ID，设计师ID
    private TextView mDesignTx, mServiceTx;//查找服务文本框和设计师文本框；
    /**
     * Tells onActivityResult which dialog text field the picker's result fills.
     */
    private int checkSend;// 1:客服 2：设计师；

    private Dialog dialog, mProcessDialog;//dialog:弹出框
    private LinearLayout diabg, mProcessDiabg;//dialog:弹出框背景

    /**
     * Row removed from mList when a 732 reply succeeds; arrival edits set it to -1 so no row is
     * removed.
     */
    private int projectId, delPosition;//项目ID：位置
    /**
     * Operations returned by the server. Once the bottom bar is bound, it holds only what the more
     * menu lists.
     */
    private List<AllTitleBar> mOperationList = new ArrayList<AllTitleBar>();
    private TextView mCheckTime;

    //工作流程选择界面
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    /**
     * workFlowCount, isChonseFlow and processId come from the 5683 check; processId then follows
     * the user's pick in the flow dialog.
     */
    private int workFlowCount;//流程数量
    private int isChonseFlow;//是否可选择流程
    private int processId;//流程ID
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    /**
     * Label for abandoned clients, replaced by the server's label from the 75107 reply and used as
     * the title of the first swipe-menu item.
     */
    private String qidan = "弃单";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with EventBus here lets onEventMainThread get list-refresh strings from
        // other screens until onDestroy unregisters.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//注册event
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        // The launching intent must carry a projectType string, since the switch and many equals
        // calls below dereference it; the int extras fall back to 0.
        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);
        projectType = getIntent().getStringExtra("num");
        isFree = getIntent().getIntExtra("isFree", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        setHelpView("client", getIntent().getStringExtra("value"));
        keyWord = getIntent().getStringExtra("keyWord");
        projectType = getIntent().getStringExtra("projectType");
        postType = getIntent().getStringExtra("postType");
        if (projectType.equals("8")) {

        }
        // The time, range and post filters can arrive preset from the launcher and go out with the
        // first getData call.
        timeId = getIntent().getIntExtra("timeId", 0);
        rangeId = getIntent().getIntExtra("rangeId", 0);
        postId = getIntent().getIntExtra("postId", 0);
        // A submitted filter map can be passed in; an empty map stands in when none is given so
        // getData's lookups always have a map.
        mSubmitSelectId = (HashMap<String, String>) getIntent().getSerializableExtra("selectId");
        if (mSubmitSelectId == null) {
            mSubmitSelectId = new HashMap<>();
        }
        bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        sendSmsTx = (TextView) findViewById(R.id.send_sms_tx);
        slipTx = (TextView) findViewById(R.id.slip_tx);
        moreTx = (TextView) findViewById(R.id.more_tx);
        allSelectTx.setOnClickListener(this);
        sendSmsTx.setOnClickListener(this);
        slipTx.setOnClickListener(this);
        moreTx.setOnClickListener(this);
        // Temporary labels for the middle bottom button, keyed by project type; the 75107 reply
        // sets them again with server wording, and each 4662 reply overwrites them with operation
        // titles.
        switch (projectType) {
            case "1":
                slipTx.setText("转目标");
                break;
            case "2":
            case "3":
            case "7":
                slipTx.setText("转弃单");
                break;
            case "4":
                sendSmsTx.setVisibility(View.GONE);
                slipTx.setText("转潜在");
                moreTx.setText("删除");
                moreTx.setTextColor(getResources().getColor(R.color.wuse388));
                break;
            case "5":
                slipTx.setText("分配业务员");
                break;
            case "6":
                slipTx.setText("分配业务员");
                break;
            case "8":
                slipTx.setText("转移公司");
                moreTx.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Type 1 shows a source tab in the second slot; every other type shows a range tab, and
        // getData sends the same rangeId as source or scope to match.
        if (projectType.equals("1")) {
            tabBtn.setSettingTable(1, 0, 0, 1);
            tabBtn.setContent("时间", "来源", "人员", "更多");
        } else {
            tabBtn.setContent("时间", "范围", "人员", "更多");
        }
        tabBtn.setOnTabClick(this);

        // The filter chips scroll in one horizontal row above the list.
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        //筛选器初始化
        initScreenView();

        // A search starts again from page 1, with the keyword stripped of any "&keyword=" prefix
        // the search view may include.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        //判断request请求
        if (projectType.equals("6")) {
            // Type 6 uses the report-list action, and every other type the plain list action;
            // getData adds &v=2 and, for type 1, the template.
            url = "/mobileHandle/client/myclientList.ashx?action=reportlist&projecttype=6";
        } else {
            url = "/mobileHandle/client/myclientList.ashx?action=list";
        }

        //初始化列表适配器
        recordAdapter = new AllBatchCustomerSignthebillListAdapter(this, mList);

        //初始化左滑删除列表
        gencenter_list.setAdapter(recordAdapter);

        // Long-press opens the arrival dialog and is wired only for type 6, the only type whose
        // rows carry treasureId and isReach.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        if (projectType.equals("6")) {
            gencenter_list.setOnItemLongClickListener(this);
        }

        //上下拉刷新控件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);//注入上下拉刷新控件
        //初始化上下拉刷新控件
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        //上下拉刷新加载事件
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            // Pull-down resets the keyword, every filter and the select-all label, then
            // re-requests the filter module (357). That reply calls getData, and because
            // isAddScreen is false, Bind parses the tab filters again on page 1.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                allSelectTx.setText("全选");
                keyWord = "";
                customerkeywordjson = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=4&projecttype=" + projectType, 357, AllBatchCustomerListActivity.this);
            }

            // Pull-up loads the next page, which Bind appends to mList because pageIndex is no
            // longer 1.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });

        //筛选器一级适配器
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        // mTypeChildList, mCustomerList, mTypeList and mChildList are found in initScreenView, so
        // that call must run before these adapters are attached.
        mTypeChildList.setAdapter(mTypeAdapter);

        // The custom-date adapter shares selectId, so dates picked there become filter entries
        // under the customerData- keys.
        mCustomerTimeModuleAdapter = new AllCustomerCustomerDateScreenAdapter(this, mCustomerTimeModule, selectId);
        mCustomerList.setAdapter(mCustomerTimeModuleAdapter);

        //筛选器二级适配器
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        //筛选器三级适配器
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // Both start-up requests go out together; the 357 reply is what triggers the first list
        // load, and the 75107 reply installs the swipe menu.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=4&projecttype=" + projectType, 357, this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, this);
    }


    /**
     * Builds the form for one list page from the search terms, the submitted filters and the tab
     * ids, then posts it with pageIndex and Config.pageSize; the reply comes back to onSuccess as
     * code 355.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        map.put("customerkeywordjson", customerkeywordjson);
        map.put("projecttype", projectType);
        //筛选器条件拼装
        map.put("multiplyProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));//多选客户类型
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));//竞争对手ID
        map.put("newtreasureState", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));//报备状态ID
        map.put("isReach", mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));//到店状态ID
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));//测量状态ID
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));//洽谈次数ID
        map.put("levestr", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));//重要程度ID
        map.put("projectStatusstr", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));//项目状态
        map.put("projectStagestr", mSubmitSelectId.get("项目阶段") == null ? "" : mSubmitSelectId.get("项目阶段"));//项目阶段ID
        map.put("cooperationtype", mSubmitSelectId.get("项目类型") == null ? "" : mSubmitSelectId.get("项目类型"));//项目类型ID
        map.put("activestr", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));//参与活动ID
        map.put("sourcestr", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));//来源类型ID
        map.put("customerTypestr", mSubmitSelectId.get("客户类别") == null ? "" : mSubmitSelectId.get("客户类别"));//客户类别ID
        map.put("otherStatus", mSubmitSelectId.get("其他") == null ? "" : mSubmitSelectId.get("其他"));//其他ID
        map.put("reachDateType", mSubmitSelectId.get("到店日期") == null ? "" : mSubmitSelectId.get("到店日期"));//到店日期ID
        // The date-range row added after the arrival-date group keeps its start under its own
        // name; the end date is read from the separate arrival-date-time key.
        map.put("reachBeginDate", mSubmitSelectId.get("时间区间") == null ? "" : mSubmitSelectId.get("时间区间"));//时间区间
        map.put("reachEndDate", mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));

        // Each first-level group flagged isCustomField 1 whose name is a submitted key gives one
        // JSON object with its field id, type, number and the chosen ids. Map keys are unique, so
        // each group adds at most one object.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
            if (mScreenTypeEntity.get(i).isCustomField == 1) {
                for (Map.Entry entry : mSubmitSelectId.entrySet()) {
                    if (mScreenTypeEntity.get(i).name.equals(entry.getKey())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", mScreenTypeEntity.get(i).CustomFieldId);
                        jsonObject.put("type", mScreenTypeEntity.get(i).CustomFieldType);
                        jsonObject.put("number", mScreenTypeEntity.get(i).CustomFieldNumber);
                        jsonObject.put("childIds", entry.getValue() == null ? "" : (String) entry.getValue());
                        mEntityArray.add(jsonObject);
                    }
                }
            }
        }
        map.put("customercheckjson", mEntityArray.toString());

        // Each custom date field gives one object even when nothing is picked, with empty
        // begindate and enddate; for name X and id 7 the dates come from customerData-X7 and
        // customerData-7X.
        JSONArray mEntityDataArray = new JSONArray();
        for (int i = 0; i < mCustomerTimeModule.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mCustomerTimeModule.get(i).CustomFieldId);
            jsonObject.put("type", mCustomerTimeModule.get(i).CustomFieldType);
            jsonObject.put("number", mCustomerTimeModule.get(i).CustomFieldNumber);
            jsonObject.put("begindate", mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId) == null ? "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId));
            jsonObject.put("enddate", mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name) == null ? "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name));
            mEntityDataArray.add(jsonObject);
        }

        map.put("customerdatejson", mEntityDataArray.toString());

        // The time filter always goes out, 0 meaning none; the tab id goes out as source for type
        // 1 and as scope for other types.
        map.put("datetimescree", "" + timeId);
        if (projectType.equals("1")) {
            map.put("source", "" + rangeId);
        } else {
            map.put("scope", "" + rangeId);
        }
        if (isNetWorkMobile == 1)
            map.put("isip", "1");
        // Type 1 passes the launcher's groupId as templates, both in the form here and in the URL
        // below.
        if (projectType.equals("1")) {
            map.put("templates", "" + getIntent().getIntExtra("groupId", 0));
        }
        // The post filter is sent as type and user id, for example "2|15", only once a user has
        // been picked.
        if (postId > 0)
            map.put("position", postType + "|" + postId);
        if (projectType.equals("1")) {
            _Volley().volleyStringRequest_POST_PAGE(url + "&v=2&templates=" + getIntent().getIntExtra("groupId", 0), pageIndex, Config.pageSize, 355, map, this);
        } else {
            _Volley().volleyStringRequest_POST_PAGE(url + "&v=2", pageIndex, Config.pageSize, 355, map, this);
        }
    }

    /**
     * Handles EventBus strings from other screens. "AllCustomerList" loads the next page and sets
     * isSendBR, so every later reply broadcasts mList. The other two strings reload from page 1.
     */
    public void onEventMainThread(String str) {
        if (str.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        } else if (str.equals("ArrivalCustomerList")) {
            pageIndex = 1;
            getData();
        } else if (str.equals("BatchCustomerList")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Called by the base activity to set the layout, which must contain every view id looked
        // up in onCreate and initScreenView.
        setContentView(R.layout.home_customer_allbatchcustomerlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "我的客户";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the search screen with request 294; onActivityResult applies its keyword only when
        // it returns result code 338.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 2), 294);
        overridePendingTransition(0, 0);
    }

    /**
     * Every reply first hides the loading dialog and ends the pull-to-refresh, then the code
     * chosen when the request was made selects the branch.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A list page is bound, then the operation module is requested again, so the bottom bar is
        // rebuilt after every page, including pull-up pages.
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
                // After an "AllCustomerList" event, the whole accumulated list is broadcast as the
                // customerList extra.
                if (isSendBR == 1)
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=getoperatemodule&projecttype=" + projectType, 4662, this);
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                mScreenTypeBind(jsonobj);
                getData();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (code == 75107) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                qidan = jsonObject.getString("qidanClient");

                switch (projectType) {
                    case "1":
                        slipTx.setText("转" + jsonObject.getString("mubiaoClient"));
                        break;
                    case "2":
                    case "3":
                    case "7":
                        slipTx.setText("转" + qidan);
                        break;
                    case "4":
                        sendSmsTx.setVisibility(View.GONE);
                        slipTx.setText("转" + jsonObject.getString("qianzaiClient"));
                        moreTx.setText("删除");
                        moreTx.setTextColor(getResources().getColor(R.color.wuse388));
                        break;
                    case "5":
                        slipTx.setText("分配业务员");
                        break;
                    case "6":
                        slipTx.setText("分配业务员");
                        break;
                    case "8":
                        slipTx.setText("转移公司");
                        moreTx.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
            initSwipeMenu();
        } else if (code == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Posts true on EventBus before showing the server message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                // A deleted row is dropped locally without reloading, so the rows after it shift up
                // one position. An arrival edit (delPosition -1) drops no row.
                if (delPosition >= 0) {
                    mList.remove(delPosition);
                }
                recordAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 4662) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                mOperationList.clear();
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // Remaining text-message count, later passed to the send screen as smsSurplus.
                residuecount = data.getIntValue("residuecount");
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            AllTitleBar entity = new AllTitleBar();
                            entity.keyName = obj.getString("key");
                            // The request path for each key comes from AllBatchCustomerUtils, and
                            // requestData posts to it.
                            entity.keyUrl = AllBatchCustomerUtils.getOperationURL(obj.getString("key"));
                            entity.name = obj.getString("title");
                            mOperationList.add(entity);
                        }
                    }
                }
                try {
                    bottomLinear.setVisibility(View.VISIBLE);
                    if (mOperationList.size() <= 2 && mOperationList.size() != 0) {
                        moreTx.setVisibility(View.GONE);
                        sendSmsTx.setText(mOperationList.get(0).name);
                        sendSmsTx.setTag(mOperationList.get(0));

                        if (mOperationList.size() == 1) {
                            slipTx.setVisibility(View.GONE);
                        } else {
                            slipTx.setText(mOperationList.get(1).name);
                            slipTx.setTag(mOperationList.get(1));
                        }
                    } else if (mOperationList.size() > 2) {
                        moreTx.setVisibility(View.VISIBLE);
                        sendSmsTx.setText(mOperationList.get(0).name);
                        sendSmsTx.setTag(mOperationList.get(0));
                        slipTx.setText(mOperationList.get(1).name);
                        slipTx.setTag(mOperationList.get(1));
                        mOperationList.remove(0);
                        mOperationList.remove(0);
                    } else {
                        bottomLinear.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5682) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5683) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(AllBatchCustomerListActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 5475) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(AllBatchCustomerListActivity.this, jsonobj.getString("msg"));
            }
        }

    }

    /**
     * On failure the page number steps back so the next pull-up asks for the same page again; if
     * even the first page has nothing to show, the screen closes.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1)
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
        Config.setRequestFailure(this, obj);
        if (pageIndex > 1)
            pageIndex--;
        if (pageIndex == 1 && mList.size() == 0)
            finish();
    }

    /**
     * 描述：列表展示数据解析
     */
    public void Bind(String json) {
        // Page 1 replaces the list, and only the first page-1 reply after start or pull-down also
        // parses the tab filters carried in the same data object.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(data);
            }
        }
        // The total record count from the page data; the same value is copied onto every row as
        // custSum.
        smscount = data.getIntValue("dataRecord");
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            if (rows.size() > 0) {
                // A non-empty page resets the label to select-all, so a new page never shows
                // "cancel select all" while its fresh rows are unmarked.
                allSelectTx.setText("全选");
            }
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("id");
                    // isShow comes from the page-level data, not the row, so every row on a page
                    // gets the same value.
                    entity.isShow = data.getIntValue("isShow");
                    // The project name is the property, floor and room strings joined with no
                    // separator.
                    entity.projectName = obj.getString("propertyName") + obj.getString("floorCode") + obj.getString("roomCode");
                    entity.customerName = obj.getString("clientName");
                    entity.customerMobile = obj.getString("clientMobile");
                    entity.letterTime = obj.getString("letterTime");
                    entity.time = obj.getString("converDateTime");
                    entity.createName = obj.getString("createName");
                    entity.business = obj.getString("clerkUserName");
                    entity.design = obj.getString("designerName");
                    entity.service = obj.getString("serviceName");
                    entity.reportDesign = obj.getString("dName");
                    entity.reportService = obj.getString("sName");
                    entity.gcName = obj.getString("gcName");
                    entity.jlName = obj.getString("jlName");
                    entity.exName = obj.getString("exName");
                    entity.custTypeInt = obj.getIntValue("projectType");


                    entity.lables = new ArrayList<>();
                    // Each row's workflow stages become coloured labels with their own background
                    // and text colours.
                    JSONArray projectFlowRows = JSON.parseArray(obj.getString("projectFlowRows"));
                    if (projectFlowRows != null) {
                        for (int k = 0; k < projectFlowRows.size(); k++) {
                            JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                            if (mFlowobj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("flowNameStr");
                                entity1.backColor = mFlowobj.getString("color");
                                entity1.textColor = mFlowobj.getString("fontColor");
                                entity.lables.add(entity1);
                            }
                        }
                    }


                    // Type 8 rows get a type label; type 6 rows get the report id and the arrival
                    // and expiry flags that the arrival dialog and swipe menu read; other types
                    // get an empty label.
                    if (projectType.equals("8")) {
                        entity.custType = obj.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        entity.treasureId = obj.getIntValue("treasureId");
                        entity.isReach = obj.getIntValue("isReach");
                        entity.isExpired = obj.getIntValue("isExpired");
                    } else {
                        entity.custType = "";
                    }
                    entity.stress = obj.getString("level");
                    entity.measure = obj.getString("measurementStr");
                    entity.negotiateCount = obj.getIntValue("talkCount");
                    entity.negotiate = obj.getString("talkCountStr");
                    entity.custSum = data.getIntValue("dataRecord");
                    mList.add(entity);
                }
            }
        }
        // One refresh after the loop redraws the appended rows at once.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 描述：解析自定义日期筛选条件和二级筛选条件
     */
    public void mScreenBind(JSONObject json) {
        // Fills the custom date list and the tab-panel groups from the first list page's data; it
        // runs only while isAddScreen is false.
        mCustomerTimeModule.clear();
        JSONArray customeTimeModule = JSON.parseArray(json.getString("customeTimeModule"));
        if (customeTimeModule != null) {
            for (int i = 0; i < customeTimeModule.size(); i++) {
                JSONObject obj = JSON.parseObject(customeTimeModule.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.CustomFieldId = obj.getIntValue("id");
                    entity.CustomFieldType = obj.getIntValue("type");
                    entity.CustomFieldNumber = obj.getIntValue("number");
                    entity.mScreenList = new ArrayList<ChangeScreen>();

                    // Each custom date field gets a single cell with id 123456 and start/end
                    // placeholder texts; the clear and chip-delete handlers look for id 123456 to
                    // put the placeholders back.
                    ChangeScreen chilEntity = new ChangeScreen();
                    chilEntity.id = 123456;
                    chilEntity.CustomFieldId = obj.getIntValue("id");
                    chilEntity.CustomFieldHint = obj.getString("name");
                    chilEntity.name = "开始时间";
                    chilEntity.nameTx = "结束时间";
                    chilEntity.state = 0;
                    chilEntity.isCheckTime = 1;
                    entity.mScreenList.add(chilEntity);
                    mCustomerTimeModule.add(entity);
                }
            }
        }
        mCustomerTimeModuleAdapter.notifyDataSetChanged();

        mScreenEntity.clear();
        // Every group becomes one entry in mScreenEntity, and setScreenData later picks one by its
        // name for a tab.
        JSONArray rows = JSON.parseArray(json.getString("screeModule"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                // Options of the post group carry a post type and a list of users,
                                // which become the third level; options of other groups carry an
                                // id, a cleared state and an empty user list.
                                if (obj.getString("name").equals("职务")) {
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.type = childobj.getString("type");
                                    chilEntity.userList = new ArrayList<ChangeScreen>();
                                    JSONArray userRows = JSON.parseArray(childobj.getString("userRows"));
                                    if (userRows != null) {
                                        for (int j = 0; j < userRows.size(); j++) {
                                            JSONObject userobj = JSON.parseObject(userRows.get(j).toString());
                                            if (userobj != null) {
                                                ChangeScreen userEntity = new ChangeScreen();
                                                userEntity.id = userobj.getIntValue("id");
                                                userEntity.name = userobj.getString("userName");
                                                chilEntity.userList.add(userEntity);
                                            }
                                        }
                                    }
                                } else {
                                    chilEntity.id = childobj.getIntValue("id");
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.state = 0;
                                    chilEntity.userList = new ArrayList<ChangeScreen>();
                                }
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }


    /**
     * 描述：解析一级筛选条件
     */
    public void mScreenTypeBind(JSONObject json) {
        // Rebuilds the "more" panel groups from the filter-module reply, marking custom-field
        // groups and multi-choice groups, and inserting a date-range row right after the
        // arrival-date group.
        mScreenTypeEntity.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    entity.moduleIDStr = obj.getString("moduleIDStr");
                    entity.isCustomField = obj.getIntValue("IsCustomField");
                    entity.CustomFieldType = obj.getIntValue("CustomFieldType");
                    entity.CustomFieldNumber = obj.getIntValue("CustomFieldNumber");
                    entity.CustomFieldId = obj.getIntValue("CustomFieldId");
                    entity.isExtend = 1;
                    // These named groups take several options at once; the submit and delete
                    // handlers split their stored values on commas to find option names.
                    if (entity.name.equals("项目状态") || entity.name.equals("项目阶段") || entity.name.equals("参与活动") || entity.name.equals("其他") || entity.name.equals("重要程度") || entity.name.equals("来源类型") || entity.name.equals("客户类别") || entity.name.equals("客户类型")) {
                        entity.isMultipleChoice = 1;
                    }
                    // number is 4 for most groups, 2 for the activity group and 1 for the
                    // date-range row; the first-level adapter reads it.
                    entity.number = 4;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 2;
                    }
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleArr"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                chilEntity.state = 0;
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                    // The date-range row added here is keyed by its own name in the selection
                    // maps, which is why getData and the chip builders read the start under that
                    // name and the end under the arrival-date-time key.
                    if (entity.name.equals("到店日期")) {
                        AllCustomerEntity entity1 = new AllCustomerEntity();
                        entity1.name = "时间区间";
                        entity1.number = 1;
                        entity1.mScreenList = new ArrayList<ChangeScreen>();
                        ChangeScreen chilEntity = new ChangeScreen();
                        // Same 123456 marker as the custom date cells, so clearing the filters
                        // restores this row's placeholders too.
                        chilEntity.id = 123456;
                        chilEntity.name = "开始时间";
                        chilEntity.nameTx = "结束时间";
                        chilEntity.state = 0;
                        chilEntity.isCheckTime = 1;
                        entity1.mScreenList.add(chilEntity);
                        mScreenTypeEntity.add(entity1);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tx://取消
                // Closes the arrival dialog opened by builder without sending anything.
                dialog.dismiss();
                break;
            case R.id.submit_tx://暂不发起
                // The button tag is the row position set in builder; 0 submits the arrival without
                // a workflow check.
                submitValid((int) v.getTag(), 0);
                break;
            // Commits the edited selection, reloads the list and rebuilds the chips, so chips
            // always match what getData sent.
            case R.id.submit_btn: //提交筛选条件
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet entity = new FilterSet();
                    entity.key = key;
                    // For a custom date, the start key gives one chip reading "start — end" and
                    // the end key is skipped, so each range shows one chip; for example
                    // customerData-X7 with "1-1" and customerData-7X with "1-9" gives "1-1 — 1-9".
                    if (key.contains("customerData-")) {
                        boolean isContinue = false;
                        for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                            if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(key)) {
                                entity.value = mSubmitSelectId.get(key) + " — " + (mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name) == null ? "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name));
                                break;
                            } else {
                                if (("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(key)) {
                                    isContinue = true;
                                    break;
                                }
                            }
                        }
                        if (isContinue == true) {
                            continue;
                        }
                    } else if (key.equals("时间区间")) {
                        entity.value = mSubmitSelectId.get(key) + " — " + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                    } else if (key.equals("到店日期时间")) {
                        continue;
                    } else {
                        // Other keys are turned into option names: a multi-choice value such as
                        // "3,5", with options 3=A and 5=B, gives the chip "A-B"; a single-choice
                        // value must match an option id exactly.
                        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                            if (mScreenTypeEntity.get(i).name.equals(key)) {
                                for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                    if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                        String choiceStr = mSubmitSelectId.get(key);
                                        String[] splitStr = choiceStr.split(",");
                                        if (splitStr.length > 0) {
                                            for (String aSplitStr : splitStr) {
                                                if (!TextUtils.isEmpty(aSplitStr)) {
                                                    if (aSplitStr.equals(mScreenTypeEntity.get(i).mScreenList.get(k).id + "")) {
                                                        if (TextUtils.isEmpty(entity.value)) {
                                                            entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                                        } else {
                                                            entity.value = entity.value + "-" + mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(mSubmitSelectId.get(key))) {
                                            entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    mFilterList.add(entity);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                // Closing the panel clears every tab flag so the next tab tap opens its panel
                // again.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri://地图方法事件
                startActivity(new Intent(this, InstalledMapActivity.class));
                break;
            // Tapping the dimmed background closes the panel without applying anything.
            case R.id.list_view://筛选器背景布局
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Puts every panel back to its empty state: the date cells get their placeholders, the
            // tab ids go to 0, the option states are cleared, and both selection maps are emptied.
            // The list and chips are left as they are until the next submit.
            case R.id.clear_screen_tx://清除筛选器
                timeId = 0;
                for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                    for (int k = 0; k < mCustomerTimeModule.get(i).mScreenList.size(); k++) {
                        mCustomerTimeModule.get(i).mScreenList.get(k).state = 0;
                        if (mCustomerTimeModule.get(i).mScreenList.get(k).id == 123456) {
                            mCustomerTimeModule.get(i).mScreenList.get(k).name = "开始时间";
                            mCustomerTimeModule.get(i).mScreenList.get(k).nameTx = "结束时间";
                        }
                    }
                }
                mCustomerTimeModuleAdapter.notifyDataSetChanged();
                rangeId = 0;
                postId = 0;
                setScreenDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                        if (mScreenTypeEntity.get(i).mScreenList.get(k).id == 123456) {
                            mScreenTypeEntity.get(i).mScreenList.get(k).name = "开始时间";
                            mScreenTypeEntity.get(i).mScreenList.get(k).nameTx = "结束时间";
                        }
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.all_select_tx://全选按钮
                // The label text decides the direction; every loaded row is marked or unmarked,
                // not just the visible ones.
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        AllCustomerList entity = mList.get(i);
                        entity.isSelect = 1;
                        mList.set(i, entity);
                    }
                    allSelectTx.setText("取消全选");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        AllCustomerList entity = mList.get(i);
                        entity.isSelect = 0;
                        mList.set(i, entity);
                    }
                    allSelectTx.setText("全选");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            // Both pickers use request 16, and checkSend records which dialog field should take
            // the result; the tag is the row position set in builder.
            case R.id.design_linear://选择设计
                checkSend = 2;
                projectId = mList.get((int) v.getTag()).id;
                Intent intentdesign = new Intent(this, XZPersonnelActivity.class);
                Bundle datadesign = new Bundle();
                datadesign.putInt("num", 1);
                datadesign.putInt("id", projectId);
                intentdesign.putExtra("data", datadesign);
                startActivityForResult(intentdesign, 16);
                break;
            case R.id.service_linear://选择客服
                checkSend = 1;
                projectId = mList.get((int) v.getTag()).id;
                Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", projectId);
                intent1.putExtra("data", data);
                startActivityForResult(intent1, 16);
                break;
            case R.id.stick_btn://置顶按钮
                // Scrolls the pull-to-refresh container back to its top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.send_sms_tx://底部第一个操作按钮
                // The tag is the operation bound in the 4662 reply; before any is bound the cast
                // tag is null and the resulting exception is caught and printed.
                try {
                    final AllTitleBar send = (AllTitleBar) sendSmsTx.getTag();
                    requestData(send.name, send.keyName, send.keyUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.slip_tx:
                try {
                    AllTitleBar slip = (AllTitleBar) slipTx.getTag();
                    requestData(slip.name, slip.keyName, slip.keyUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.more_tx:
                // The sheet lists only the operations left after the first two were moved onto the
                // side buttons.
                if (mOperationList.size() != 0) {
                    final ActionSheetDialog action = new ActionSheetDialog(AllBatchCustomerListActivity.this);
                    action.builder();
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < mOperationList.size(); i++) {
                        final AllTitleBar bill = mOperationList.get(i);
                        action.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                requestData(bill.name, bill.keyName, bill.keyUrl);
                            }
                        });
                    }
                    action.show();
                }
                break;

            case R.id.check_time_linear://选择报备到店时间
                // The picked date-time goes into mCheckTime, which submitValid requires to be
                // non-empty.
                new DateTimeDialog(this)
                        .setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                            @Override
                            public void getDateTime(String dateTime) {
                                mCheckTime.setText(dateTime);
                            }
                        })
                        .show();
                break;
            case R.id.submit_valid_tx://提交并检查项目流程
                submitValid((int) v.getTag(), 1);
                break;
            case R.id.determine_btn://提交项目流程
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                // Submits the arrival with the flow picked in the flow dialog, using the row
                // remembered in positionInt.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, AllBatchCustomerListActivity.this);
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs one bottom-bar operation on the selected rows. The text-message key hands them to the
     * SMS screen. The delete key on type 6 posts report ids. Other keys first try
     * AllBatchCustomerUtils.requestIntent, and when it returns false, the comma-joined row ids
     * such as "12,15" are posted to the operation's url with reply code 5682.
     */
    private void requestData(String keyname, String key, String url) {
        try {
            // Selected rows are appended to SmsSendActivity's static selection list before it
            // opens, together with the remaining message count.
            if (key.equals("FSDX")) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect == 1) {
                        SmsCustomerBean bean = new SmsCustomerBean();
                        bean.id = mList.get(i).id;
                        bean.name = mList.get(i).customerName;
                        bean.img = "";
                        bean.mobile = mList.get(i).customerMobile;
                        bean.pinyin = "";
                        bean.isSelect = true;
                        SmsSendActivity.allSelectList.add(bean);
                    }
                }
                Intent receiverIntent = new Intent(this, SmsSendActivity.class);
                receiverIntent.putExtra("isCustomer", true);
                receiverIntent.putExtra("isReceiver", true);
                receiverIntent.putExtra("smsSurplus", residuecount);
                startActivity(receiverIntent);
            } else if (key.equals("SC") && projectType.equals("6")) {
                setLoadingDiaLog(true);
                String ids = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect == 1) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = "" + mList.get(i).treasureId;
                        } else {
                            ids += "," + mList.get(i).treasureId;
                        }
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("ids", ids);
                _Volley().volleyStringRequest_POST(url + "&projecttype=" + projectType, 5682, map, this);
            } else if (!AllBatchCustomerUtils.requestIntent(AllBatchCustomerListActivity.this, mList, key, url, projectType, keyname)) {
                setLoadingDiaLog(true);
                String ids = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect == 1) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = "" + mList.get(i).id;
                        } else {
                            ids += "," + mList.get(i).id;
                        }
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("ids", ids);
                _Volley().volleyStringRequest_POST(url + "&projecttype=" + projectType, 5682, map, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the filter behind a deleted chip. It clears that filter's cells and states, drops
     * its keys from selectId, copies the rest into mSubmitSelectId, rebuilds the chips the same
     * way as submit, and reloads. Names not in selectId are ignored.
     */
    @Override
    public void delete(String name) {
        if (selectId.containsKey(name)) {
            String customerData = "";
            for (String key : new String[]{name}) {
                // A custom date chip matches its field by either key; both keys are then dropped,
                // so removing the start also removes the stored end.
                if (key.contains("customerData-")) {
                    for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                        if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(key) || ("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(key)) {
                            customerData = "customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name;
                            for (int k = 0; k < mCustomerTimeModule.get(i).mScreenList.size(); k++) {
                                mCustomerTimeModule.get(i).mScreenList.get(k).state = 0;
                                if (mCustomerTimeModule.get(i).mScreenList.get(k).id == 123456) {
                                    mCustomerTimeModule.get(i).mScreenList.get(k).name = "开始时间";
                                    mCustomerTimeModule.get(i).mScreenList.get(k).nameTx = "结束时间";
                                }
                            }
                        }
                    }
                } else {
                    // For ordinary groups every option of the matching group is unmarked, so the
                    // panel no longer shows the removed choice.
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                            }
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(name);
            if (selectId.containsKey(customerData)) {
                selectId.remove(customerData);
            }

            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String key : mSubmitSelectId.keySet()) {
                FilterSet entity = new FilterSet();
                entity.key = key;
                // End-date keys, both the arrival-date-time key and each customerData-id+name key,
                // are marked as ends so they add no chip of their own.
                boolean isEndDate = key.equals("到店日期时间");
                if (key.equals("时间区间")) {
                    entity.value = mSubmitSelectId.get(key) + " — " + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                }
                for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                    String endKey = "customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name;
                    if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(key)) {
                        entity.value = mSubmitSelectId.get(key) + " — " + (mSubmitSelectId.get(endKey) == null ? "" : mSubmitSelectId.get(endKey));
                    } else if (endKey.equals(key)) {
                        isEndDate = true;
                    }
                }
                if (isEndDate) {
                    continue;
                }
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                // A multi-choice value is split on commas and each matching option
                                // name is joined with "-", as in the submit handler.
                                for (String aSplitStr : mSubmitSelectId.get(key).split(",")) {
                                    if (aSplitStr.equals(mScreenTypeEntity.get(i).mScreenList.get(k).id + "")) {
                                        entity.value = TextUtils.isEmpty(entity.value) ? mScreenTypeEntity.get(i).mScreenList.get(k).name : entity.value + "-" + mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                        break;
                                    }
                                }
                            } else if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId.get(key))) {
                                entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                            }
                        }
                    }
                }
                mFilterList.add(entity);
            }
            mFilterSetAdapter.notifyDataSetChanged();
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            getData();
        }
    }

    /**
     * Opens or closes the time panel: it shows the time group's options and also the custom date
     * list when custom date fields exist.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText("时间");
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        if (mCustomerTimeModule.size() > 0) {
            findViewById(R.id.customer_list).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.customer_list).setVisibility(View.GONE);
        }
        // A first tap opens this panel and marks it as the only open one; a second tap closes it
        // and clears its flag.
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * Shows the second tab's group, named source for type 1 and range for the others, matching the
     * tab labels set in onCreate.
     */
    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            if (projectType.equals("1")) {
                setScreenData("来源");
                screenTx.setText("来源");
            } else {
                setScreenData("范围");
                screenTx.setText("范围");
            }
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * Shows the post options; the user grid shows at once only if a user was already picked, and
     * otherwise appears when a post is tapped.
     */
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        screenTx.setText("类别（单选）");
        screenTx.setVisibility(View.VISIBLE);
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
            mScreenNameTx.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
            mScreenNameTx.setVisibility(View.GONE);
        }
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * The more panel uses the first-level scroll view instead of the option grids and has no title
     * row.
     */
    @Override
    public void tabRight1() {
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.GONE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }


    /**
     * 描述：设置筛选器条件
     */
    private void setClearNumberScreen(int screen1, int screen2, int screen3, int screen4) {
        // Passing all zeros means no panel is open; each tab handler passes a single 1 for its own
        // panel.
        this.isScreen1 = screen1;
        this.isScreen2 = screen2;
        this.isScreen3 = screen3;
        this.isScreen4 = screen4;
    }

    /**
     * 描述：设置二级筛选器数据
     */
    private void setScreenData(String content) {
        // Copies the named group's options into the on-screen list; the objects are shared, so
        // state set through mScreenList is also seen in mScreenEntity.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 描述：保存二级筛选器选择状态
     */
    private void setScreenDataState(String content) {
        // Writes the on-screen options back as the named group's list, which keeps the group's
        // order and states in step with what was tapped.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 描述：保存三级筛选器选择状态
     */
    private void setScreenUserDataState(String content) {
        // Stores the current user list on the post option whose name matches, so reopening that
        // post shows the same user marks.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(content)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 描述：设置筛选器三级清除数据
     */
    private void setScreenUserDataClearState(String content) {
        // Unmarks every user under each option of the named group before a new single user is
        // marked.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                    for (int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++) {
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * 描述：设置筛选器清除状态
     */
    private void setScreenDataClearState() {
        // Unmarks only the options on screen, used before a single-choice tap marks one option.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {// 注意：onItemLongClick多了一个boolean的返回值
        // Offers cancel-arrival for rows already marked as arrived and confirm-arrival for the
        // others; returning true stops a normal click from following the long press.
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else {
            showListDialog(position, "确认到店");
        }
        return true;
    }

    /**
     * One handler serves the customer list and both filter grids, told apart by the parent view's
     * id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList pro = null;
            try {
                // A position past the end of mList is logged and shown as a toast instead of
                // stopping the app.
                pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(AllBatchCustomerListActivity.this, "该客户无法获取，请重新加载尝试！");
            } else {
                // Unmarking any row resets the label to select-all, since the list is no longer
                // fully selected.
                if (pro.isSelect == 1) {
                    pro.isSelect = 0;
                    allSelectTx.setText("全选");
                } else {
                    pro.isSelect = 1;
                }
                mList.set(position, pro);
                recordAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.type_list) {
            // Time options are single choice: all are cleared, then the tapped one is toggled.
            // Without custom date fields a pick closes the panel and reloads from page 1. With
            // them, the pick only highlights until the submit button sends it.
            if (isScreen1 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = entity.id;
                    entity.state = 1;
                } else {
                    timeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                if (mCustomerTimeModule.size() == 0) {
                    if (entity.state == 1) {
                        setScreenDataState("时间");
                        setClearNumberScreen(0, 0, 0, 0);
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                    } else {
                        mScreenAdapter.notifyDataSetChanged();
                    }
                    pageIndex = 1;
                    getData();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
            } else if (isScreen2 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = entity.id;
                    entity.state = 1;
                } else {
                    rangeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                if (projectType.equals("1")) {
                    setScreenDataState("来源");
                } else {
                    setScreenDataState("范围");
                }
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            } else if (isScreen3 == 1) {
                mScreenNameTx.setVisibility(View.VISIBLE);
                mChildList.setVisibility(View.VISIBLE);
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                mUserList.clear();
                if (state == 0) {
                    postName = entity.name;
                    postType = entity.type;
                    mUserList.addAll(entity.userList);
                    entity.state = 1;
                } else {
                    postId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                if (entity.state == 1) {
                    setScreenDataState("职务");
                    mScreenUserAdapter.notifyDataSetChanged();
                    mScreenNameTx.setVisibility(View.VISIBLE);
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                    mScreenUserAdapter.notifyDataSetChanged();
                    mScreenNameTx.setVisibility(View.GONE);
                }
            }
        } else if (parent.getId() == R.id.child_list) {
            // Users are single choice across the whole post group; picking one sets postId, saves
            // the marks under postName, closes the panel and reloads.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            if (entity.state == 0) {
                postId = entity.id;
                entity.state = 1;
            } else {
                postId = 0;
                entity.state = 0;
            }
            mUserList.set(position, entity);
            if (entity.state == 1) {
                setScreenUserDataState(postName);
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                mScreenUserAdapter.notifyDataSetChanged();
            }
            getData();
        }
    }

    // 初始化列表侧滑菜单及其点击事件
    void initSwipeMenu() {
        // Swipe menus are built only for rows whose view type is 2. The first item is always
        // titled with the abandoned label, and the others depend on the project type: one extra
        // for types 1 to 3, arrival and delete for type 6, and delete for type 4.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                    default:
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                item1.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                // Labels longer than two characters are cut to their first two so they fit the
                // 70dp item.
                if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                    try {
                        item1.setTitle(qidan.substring(0, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                        item1.setTitle(qidan);
                    }
                } else {
                    item1.setTitle(qidan);
                }
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
                if (projectType.equals("1") || projectType.equals("2") || projectType.equals("3")) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                    item2.setTitle("弃单");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
                if (projectType.equals("6")) {
                    SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                    item3.setBackground(new ColorDrawable(Color.rgb(255, 163, 32)));
                    item3.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 90));
                    item3.setTitle("到店操作");
                    item3.setTitleSize(15);
                    item3.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item3);
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                } else if (projectType.equals("4")) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
            }

        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A position outside mList is only logged, and no action runs.
                AllCustomerList pro = null;
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    switch (index) {
                        // The first item, whatever its title, opens the follow-up log for the
                        // row's project.
                        case 0:
                            Intent intent = new Intent(AllBatchCustomerListActivity.this, DocumentaryLogActivity.class);
                            Bundle indata = new Bundle();
                            indata.putString("title", "跟单日志");
                            indata.putInt("id", pro.id);
                            indata.putInt("num", 2);
                            intent.putExtra("data", indata);
                            startActivity(intent);
                            break;
                        case 1:
                            // The second item means arrival handling on type 6, deletion on type
                            // 4, and the disposal screen on other types; a deletion reply drops
                            // the row at delPosition.
                            if (projectType.equals("6")) {//确认到店
                                if (mList.get(position).isReach == 1) {
                                    showListDialog(position, "取消到店");
                                } else {
                                    showListDialog(position, "确认到店");
                                }
                            } else if (projectType.equals("4")) {//列表删除
                                setLoadingDiaLog(true);
                                delPosition = position;
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id=" + mList.get(position).id, 732, AllBatchCustomerListActivity.this);
                            } else { //转弃单；暂不跟踪
                                Intent intt = new Intent(AllBatchCustomerListActivity.this, DisposableActivity.class);
                                Bundle data = new Bundle();
                                data.putInt("id", pro.id);
                                data.putInt("num", 1);
                                intt.putExtra("data", data);
                                startActivity(intt);
                            }
                            break;
                        // The third item exists only on type 6 and deletes the report; the 732
                        // reply removes the row at delPosition.
                        case 2:
                            setLoadingDiaLog(true);
                            delPosition = position;
                            if (projectType.equals("6"))
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBatchCustomerListActivity.this);
                            else
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBatchCustomerListActivity.this);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }


    /**
     * 描述：筛选器数据初始化
     */
    private void initScreenView() {
        // Finds the filter panel views and wires their clicks; onCreate needs these before it
        // attaches the filter adapters.
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (GridView) findViewById(R.id.type_list);
        mChildList = (GridView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mScreenNameTx = (TextView) findViewById(R.id.screen_name_tx);
        screenTx.setOnClickListener(this);
        mScreenNameTx.setOnClickListener(this);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);

        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mCustomerList = (ListView) findViewById(R.id.customer_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        //筛选器高度和屏幕比例
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);
        LinearLayout.LayoutParams mCustomerParams = (LinearLayout.LayoutParams) mCustomerList.getLayoutParams();
        mCustomerParams.height = Utils.getUISize(this, 0.90);
        mCustomerList.setLayoutParams(mCustomerParams);
    }

    /**
     * 描述：到店操作选择框
     */
    private void showListDialog(final int position, String str) {
        // The dialog offers the single action that fits the row: cancelling posts isReach 0 at
        // once, with delPosition -1 so the 732 reply keeps the row, while confirming opens the
        // arrival screen with the row's report data.
        String[] items = {str};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(AllBatchCustomerListActivity.this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("treasureId", "" + mList.get(position).treasureId);
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                    setLoadingDiaLog(true);
                    delPosition = -1;
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, AllBatchCustomerListActivity.this);
                } else {
                    map.put("isReach", "1");
                    Intent intent = new Intent(AllBatchCustomerListActivity.this, ReportArrivalActivity.class);
                    intent.putExtra("projectId", mList.get(position).id);
                    intent.putExtra("custTypeInt", mList.get(position).custTypeInt);
                    intent.putExtra("reportService", mList.get(position).reportService);
                    intent.putExtra("reportDesign", mList.get(position).reportDesign);
                    intent.putExtra("treasureId", mList.get(position).treasureId);
                    intent.putExtra("isReach", mList.get(position).isReach);
                    startActivity(intent);
                }
            }
        });
        listDialog.show();
    }

    /**
     * 描述：确认到店
     */
    private void builder(int position) {
        // Builds the arrival dialog for a row, with its time, customer service and designer
        // pickers; if inflating the layout fails the method returns without showing anything.
        View view;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.home_customer_arrival_dialog, null);
            if (view == null)
                return;
        } catch (Exception e) {

            return;
        }
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        LinearLayout check_time_linear = (LinearLayout) view.findViewById(R.id.check_time_linear);
        mCheckTime = (TextView) view.findViewById(R.id.check_time);
        LinearLayout service_linear = (LinearLayout) view.findViewById(R.id.service_linear);
        mServiceTx = (TextView) view.findViewById(R.id.service_tx);
        LinearLayout design_linear = (LinearLayout) view.findViewById(R.id.design_linear);
        mDesignTx = (TextView) view.findViewById(R.id.design_tx);
        TextView mCustomServiceTx = (TextView) view.findViewById(R.id.custom_service_tx);
        mCustomServiceTx.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        TextView mCustomDesignTx = (TextView) view.findViewById(R.id.custom_design_tx);
        mCustomDesignTx.setText(Utils.getCustomName(this, "custom_params_designStr"));
        mServiceTx.setText(mList.get(position).reportService);
        mDesignTx.setText(mList.get(position).reportDesign);
        TextView cancel_tx = (TextView) view.findViewById(R.id.cancel_tx);
        TextView submit_tx = (TextView) view.findViewById(R.id.submit_tx);
        View validView = view.findViewById(R.id.valid_view);
        TextView submit_valid_tx = (TextView) view.findViewById(R.id.submit_valid_tx);
        // Rows of client type 3 lose the submit-with-workflow button, leaving only the plain
        // submit.
        if (mList.get(position).custTypeInt == 3) {
            validView.setVisibility(View.GONE);
            submit_valid_tx.setVisibility(View.GONE);
            submit_tx.setTextColor(getResources().getColor(R.color.wuse37));
        }
        check_time_linear.setOnClickListener(this);
        service_linear.setOnClickListener(this);
        // Each button that acts on the row carries its position as a tag, which the shared onClick
        // reads back.
        service_linear.setTag(position);
        design_linear.setOnClickListener(this);
        design_linear.setTag(position);
        cancel_tx.setOnClickListener(this);
        submit_tx.setOnClickListener(this);
        submit_tx.setTag(position);
        submit_valid_tx.setOnClickListener(this);
        submit_valid_tx.setTag(position);
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is 85% of the screen width and as tall as its content.
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView
                .dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Sends the arrival edit for a row once an arrival time is set; type 1 also remembers the row
     * and asks whether a workflow must be chosen (5683).
     */
    private void submitValid(final int position, final int type) {
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请选择到店时间");
        } else {
            // When the row has no service or designer and none was picked, a confirmation comes
            // first; both paths then post the same request.
            if (TextUtils.isEmpty(mList.get(position).service) &&
                    TextUtils.isEmpty(mList.get(position).design) &&
                    TextUtils.isEmpty(mServiceTx.getText().toString()) &&
                    TextUtils.isEmpty(mDesignTx.getText().toString())) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("treasureId", "" + mList.get(position).treasureId);
                        // The new arrival flag is the reverse of the row's current one.
                        if (mList.get(position).isReach == 1) {
                            map.put("isReach", "0");
                        } else {
                            map.put("isReach", "1");
                        }
                        map.put("reachDateTime", "" + mCheckTime.getText().toString());
                        map.put("serviceId", mSeriveId);
                        map.put("designerId", mDesignId);
                        delPosition = -1;
                        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, AllBatchCustomerListActivity.this);
                        if (type == 1) {
                            positionInt = position;
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + mList.get(position).id, 5683, AllBatchCustomerListActivity.this);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                setLoadingDiaLog(true);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("treasureId", "" + mList.get(position).treasureId);
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                } else {
                    map.put("isReach", "1");
                }
                map.put("reachDateTime", "" + mCheckTime.getText().toString());
                map.put("serviceId", mSeriveId);
                map.put("designerId", mDesignId);
                delPosition = -1;
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, this);
                if (type == 1) {
                    positionInt = position;
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + mList.get(position).id, 5683, this);
                }
                dialog.dismiss();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result 256 fills the field that checkSend chose, and its id goes into the arrival
        // request.
        if (requestCode == 16 && resultCode == 256) {//选择客服或设计师请求码和回传码
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            customerkeywordjson = data.getStringExtra("customerkeywordjson");
            getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel, and only a second press leaves the screen; other
        // keys go to the default handling.
        boolean key = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        // Unregistering stops EventBus from delivering refresh strings to the finished activity.
        EventBus.getDefault().unregister(this);//解注册event
    }


    /**
     * 描述：创建工作流程选择对话框
     */
    private void mProcessBuilder() {
        // Builds the flow choice dialog anew for each list; its confirm button reaches onClick as
        // determine_btn.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Radio-style choice: every flow is unmarked, then the tapped one is marked and
                // its id stored in processId.
                processId = editionlist.get(position).id;
                for (int i = 0; i < editionlist.size(); i++) {
                    GroupEdition edition = editionlist.get(i);
                    edition.ischeck = false;
                    editionlist.set(i, edition);
                }
                GroupEdition edition = editionlist.get(position);
                edition.ischeck = true;
                editionlist.set(position, edition);
                editionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 描述：解析当前项目的流程数据
     */
    private void setProcessData(String result) {
        // Chooses the next step from the check. With no flows but choice enabled, the server
        // message is shown. With more than one flow, the list is fetched so the user can pick.
        // Otherwise the arrival is submitted directly, with the returned flowId only when choice
        // is enabled. For example, count 1 with isEnable 1 submits using workflowId.
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        processId = data.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(AllBatchCustomerListActivity.this, data.getString("msgStr"));
        } else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + mList.get(positionInt).id + "&type=14", 5475, AllBatchCustomerListActivity.this);
        } else {
            if (isChonseFlow == 1) {
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, AllBatchCustomerListActivity.this);
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao", 563, AllBatchCustomerListActivity.this);
            }
        }
    }

    /**
     * 描述：解析工作流程数据
     */
    private void setProcessList(String result) {
        // The first flow is preselected and becomes processId, so confirming without a tap submits
        // it; an empty list shows a toast instead of the dialog.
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
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }

    }
}
