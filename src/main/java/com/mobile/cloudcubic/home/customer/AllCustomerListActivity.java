/*
 * Shows a paged, filterable customer list loaded from a server endpoint chosen by the num extra,
 * and lets the user act on each row through swipe buttons, long presses and dialogs. Startup first
 * requests the filter configuration; its success builds the More filter modules, applies any
 * preset selections and only then calls getData. The first page-1 Bind builds the Time, Range or
 * Source, and Position dropdowns from the same list response. Filter choices collect in selectId
 * while a panel is open and are copied into mSubmitSelectId, which getData reads, when the user
 * submits, removes a chip or taps a single-choice item that applies at once. Every network reply
 * comes back through onSuccess or onFailure, keyed by the integer request code passed with the
 * request, and pageIndex with mList carries the paging state between them.
 */
package com.mobile.cloudcubic.home.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerCustomerDateScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.batch.AllBatchCustomerListActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.ipmobile.activity.CustomerFollowActivity;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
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
 * The activity is its own click, item-click, long-click, tab and chip-delete listener, so every
 * panel and dialog view registered with setOnClickListener(this) lands in the single onClick
 * switch, which tells them apart only by view id. A new button therefore needs both a unique id
 * and its own case there.
 */
@SuppressLint("HandlerLeak")
public class AllCustomerListActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * recordAdapter is built over this same list, so it is only changed in place (clear, add,
     * remove) and followed by notifyDataSetChanged, never replaced. The whole list is also sent in
     * the refresh broadcast and to the follow screen.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();//列表数据源
    /**
     * Rebuilt from mSubmitSelectId after every submit, chip removal or preset load. The same list
     * is handed to FilterSetListAdapter in onCreate, so it is cleared and refilled rather than
     * reassigned.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();//筛选筛选条件

    private SideslipListView genCenter_list;//列表
    private AllCustomerSignthebillListAdapter recordAdapter;
    private Button mStickBtn, mAmapLoc;
    private SearchView searchView;
    /**
     * 1-based page sent with each list request. Bind clears mList only when it is 1, pull-up
     * increments it before fetching, and onFailure steps it back, so a failed page 3 leaves it at
     * 2 and the next pull-up asks for page 3 again.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    /**
     * Set only from the search screen's result in onActivityResult and sent unchanged with every
     * list request; the inline search box leaves it alone and pull-down resets it to empty.
     */
    private String customerkeywordjson = "";//搜索项目名称的关键词
    private String keyWord = "";//关键词筛选
    private ScreenTermTabView tabBtn;//筛选条件
    private RecyclerView mFilterSetRCView;//筛选条件
    /**
     * Container of the whole dropdown panel; onKeyDown checks its visibility to decide whether
     * back closes the panel or the screen.
     */
    private RelativeLayout mListRela;//筛选条件列表
    private GridView mTypeList, mChildList;//筛选条件列表
    private ScrollView mTypeChildView;//筛选条件列表模块
    private ListViewScroll mTypeChildList;//筛选条件列表子模块
    private AllCustomerScreenAdapter mTypeAdapter;//筛选条件适配
    private AllCustomerCustomerDateScreenAdapter mCustomerTimeModuleAdapter;//筛选条件适配
    private ListView mCustomerList;//客户自定义时间筛选条件列表
    private View mViewList;//取消列表
    private TextView mClearScreenTx, screenTx/*筛选类型*/, mScreenNameTx;/*筛选人员所属部门*/
    private Button mSubmitBtn;//筛选条件提交
    private AllCustomerScreenTextAdapter mScreenAdapter;//筛选单项条件适配
    private AllCustomerScreenTextAdapter mScreenUserAdapter;//筛选二级人员适配
    /**
     * Dropdown groups built in mScreenBind (time, range or source, position). The grid never shows
     * them directly but through mScreenList, which holds the same child objects.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选条件(所有)
    /**
     * More-panel modules from mScreenTypeBind. The chip builders and getData also use it as the
     * lookup table that turns a submitted id into a display name, or a custom field name into its
     * id, type and number.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选条件(所有)
    /**
     * Children of the one dropdown group currently shown in mTypeList; setScreenData refills it
     * whenever a tab opens a panel.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//选择筛选条件(当前选中)
    /**
     * People of the position picked in the Position panel, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//选择筛选条件(当前选中的人员)
    /**
     * Custom date fields from the list data. Each holds one date-pair child and is sent in
     * getData's customerdatejson whether or not a date was picked.
     */
    private ArrayList<AllCustomerEntity> mCustomerTimeModule = new ArrayList<>();//客户自定义时间筛选条件
    private String url;//列表请求数据地址
    private int smscount;//总的客户数
    /**
     * When the intent extra makes this 1, getData adds isip=1 and tapping a row opens the follow
     * screen with the whole list instead of the detail screen.
     */
    private int isNetWorkMobile;// 是否网络来电客户
    /**
     * These four flags record which dropdown panel is open. setClearNumberScreen sets all four at
     * once, so at most one is 1; each tab method reads its own flag to decide whether a tap opens
     * or closes its panel, and onItemClick reads them to know which filter a tapped grid cell
     * belongs to.
     */
    private int isScreen1;// 是否选择了时间
    private int isScreen2;/*是否选择了类型 的 范围*/
    private int isScreen3;/*是否选择了人员*/
    private int isScreen4;/*是否选择了更多*/
    /**
     * Single-choice filters from the dropdown panels, 0 meaning no filter. They are sent as
     * datetimescree, source or scope, and position, and they are kept outside selectId, so they do
     * not appear as chips.
     */
    private int timeId;// 时间筛选id
    private int rangeId;// 大范围筛选id
    private int postId;// 人员筛选条件岗位id
    /**
     * Guards the one-time build of the dropdown groups in Bind. It is false until the first page-1
     * response and is set back to false by pull-down, so the groups are rebuilt from the next
     * page-1 response.
     */
    private boolean isAddScreen;// 是否加载了筛选条件
    /**
     * postName finds the picked position group again when a person is chosen; postType is joined
     * with postId as type|id, for example type|35 for person 35, into the position parameter.
     */
    private String postName;// 人员筛选条件岗位姓名
    private String postType;// 人员筛选条件岗位类型
    /**
     * Row id the current swipe action or staff picker refers to; the 5481 reply passes it to the
     * distribution screen and submitValid uses it for the workflow check.
     */
    private int projectId;//项目id
    /**
     * Remembers which staff picker was opened with request code 16, so onActivityResult knows
     * whether the returned id and name belong to the service or the designer slot.
     */
    private int checkSend;//1客服 2设计
    private TextView mCheckTime;
    private TextView mServiceTx;
    private TextView mDesignTx;
    /**
     * Set to 1 by the AllCustomerList event; from then on each list reply or failure broadcasts
     * the current mList with the refresh action. Nothing in this class sets it back to 0.
     */
    private int isSendBR;// 是否给全部客户发送广播
    /**
     * Service and designer ids posted with an arrival submit; both stay "0" until the staff picker
     * returns a choice.
     */
    private String mSeriveId = "0";
    private String mDesignId = "0";
    private String projectType;
    /**
     * Read from the intent and forwarded to the detail screen; the batch screen instead receives
     * the value stored in preferences.
     */
    private int isFree;// 是否为免费版
    /**
     * Read from the filter configuration reply; when 1 it enables one of the preset project-type
     * selections in mScreenTypeBind.
     */
    private int isShowBranchProject;// 是否显示分支项目

    /**
     * Label for the abandon swipe button. The 75107 reply replaces it with the server's
     * qidanClient text, and both swipe menus cut it to its first two characters when it is longer
     * than two.
     */
    private String qidan = "弃单";//默认弃单是否修改名称

    /**
     * Binds views and adapters, then fires two requests: the filter configuration (357), whose
     * success triggers the first list load, and the client-type label (75107), whose success
     * installs the swipe menu. The num extra must be present, since projectType.equals is called
     * on it throughout the class and a missing extra yields null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; onEventMainThread receives String events only
        // while registered.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);
        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);
        projectType = getIntent().getStringExtra("num");
        isFree = getIntent().getIntExtra("isFree", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        setHelpView("client", getIntent().getStringExtra("value"));

        genCenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Only list type 1 relabels the second tab as source; getData and tabCenter use the same
        // test to send rangeId as source rather than scope.
        if (projectType.equals("1")) {
            tabBtn.setSettingTable(1, 0, 1, 1);
            tabBtn.setContent("时间", "来源", "人员", "更多");
        } else {
            tabBtn.setContent("时间", "范围", "人员", "更多");
        }
        tabBtn.setOnTabClick(this);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(AllCustomerListActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new FilterSetListAdapter(AllCustomerListActivity.this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Must run before the adapters below are attached, because it is where mTypeChildList,
        // mCustomerList, mTypeList and mChildList are looked up; attaching first would meet null
        // fields.
        initScreenView();
        // A search from the inline box restarts at page 1 and keeps every current filter and
        // customerkeywordjson; a literal &keyword= in the text is stripped before it is sent.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        // Type 6 uses the report list action and every other type the plain list action; getData
        // appends &v=1 and, for type 1, the templates group id to this base.
        if (projectType.equals("6")) {
            url = "/mobileHandle/client/myclientList.ashx?action=reportlist&projecttype=6";
        } else {
            url = "/mobileHandle/client/myclientList.ashx?action=list";
        }
        if (projectType.equals("9")) {
            // Type 9 clears the operation text and image, removing the batch entry point;
            // onIntentClick also ignores taps for type 9.
            setOperationContent("");
            setOperationImage(0);
        }

        // Types 8 and 9 use the adapter variant with the extra argument 8; Bind fills gcName and
        // custType differently for the same two types.
        if (projectType.equals("8") || projectType.equals("9")) {
            recordAdapter = new AllCustomerSignthebillListAdapter(AllCustomerListActivity.this, mList, 8);
        } else {
            recordAdapter = new AllCustomerSignthebillListAdapter(AllCustomerListActivity.this, mList);
        }
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, AllCustomerListActivity.this);
        genCenter_list.setOnItemClickListener(this);
        // Long press opens the arrival dialog, so it is wired only for list type 6, whose rows
        // carry isReach and treasureId.
        if (projectType.equals("6")) {
            genCenter_list.setOnItemLongClickListener(this);
        }

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // Pull-down is a full reset: keyword, search json, page, both filter maps, the
        // single-choice ids and the position data are cleared and the filter configuration is
        // fetched again, so presets come back and its success reloads page 1. Pull-up only asks
        // for the next page.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                keyWord = "";
                customerkeywordjson = "";
                pageIndex = 1;
                searchView.setClear();

                // Both maps are cleared in place because the More and custom-date adapters hold
                // the selectId instance itself.
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                // Lets the next page-1 Bind rebuild the dropdown groups from fresh data.
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=4&projecttype=" + projectType, 357, AllCustomerListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });

        // Both adapters receive this activity's selectId instance, which is why selectId is only
        // cleared, put into or removed from, and never reassigned.
        mTypeAdapter = new AllCustomerScreenAdapter(AllCustomerListActivity.this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mCustomerTimeModuleAdapter = new AllCustomerCustomerDateScreenAdapter(AllCustomerListActivity.this, mCustomerTimeModule, selectId);
        mCustomerList.setAdapter(mCustomerTimeModuleAdapter);

        // mTypeList and mChildList report taps to onItemClick, which tells them apart by parent id
        // (type_list or child_list).
        mScreenAdapter = new AllCustomerScreenTextAdapter(AllCustomerListActivity.this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // Both startup requests share the loading dialog; whichever reply arrives first hides it,
        // since onSuccess and onFailure always switch it off.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=4&projecttype=" + projectType, 357, AllCustomerListActivity.this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, this);
    }

    /**
     * Posts the list query for pageIndex with Config.pageSize rows under code 355. Built-in
     * filters are read from mSubmitSelectId by module name and sent as empty strings when absent;
     * custom choice and custom date fields go as JSON arrays; the single-choice ids go as plain
     * numbers. Only submitted selections count, so choices still pending in selectId are not sent.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("customerkeywordjson", customerkeywordjson);
        map.put("projecttype", projectType);
        // Each lookup yields the stored value, which for multiple-choice modules is a comma list
        // such as 1,3, or an empty string when the module has no submitted selection.
        map.put("multiplyProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map.put("newtreasureState", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map.put("isReach", mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map.put("levestr", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map.put("projectStatusstr", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        map.put("projectStagestr", mSubmitSelectId.get("项目阶段") == null ? "" : mSubmitSelectId.get("项目阶段"));
        map.put("cooperationtype", mSubmitSelectId.get("项目类型") == null ? "" : mSubmitSelectId.get("项目类型"));
        map.put("activestr", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map.put("sourcestr", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        map.put("customerTypestr", mSubmitSelectId.get("客户类别") == null ? "" : mSubmitSelectId.get("客户类别"));
        map.put("otherStatus", mSubmitSelectId.get("其他") == null ? "" : mSubmitSelectId.get("其他"));
        // The arrival date uses three keys: 到店日期 for the preset range choice, 时间区间 for the start
        // date and 到店日期时间 for the end date; the chip builders merge the last two into one chip.
        map.put("reachDateType", mSubmitSelectId.get("到店日期") == null ? "" : mSubmitSelectId.get("到店日期"));
        map.put("reachBeginDate", mSubmitSelectId.get("时间区间") == null ? "" : mSubmitSelectId.get("时间区间"));
        map.put("reachEndDate", mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
        JSONArray mEntityArray = new JSONArray();
        // Custom choice fields are matched to submitted selections by module name, and each match
        // adds an object with id, type, number and childIds; a field with id 7 and selection 2,5
        // yields childIds 2,5.
        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
            if (mScreenTypeEntity.get(i).isCustomField == 1) {
                for (Map.Entry<String, String> entry : mSubmitSelectId.entrySet()) {
                    if (mScreenTypeEntity.get(i).name.equals(entry.getKey())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", mScreenTypeEntity.get(i).CustomFieldId);
                        jsonObject.put("type", mScreenTypeEntity.get(i).CustomFieldType);
                        jsonObject.put("number", mScreenTypeEntity.get(i).CustomFieldNumber);
                        jsonObject.put("childIds", entry.getValue() == null ? "" : entry.getValue());
                        mEntityArray.add(jsonObject);
                    }
                }
            }
        }
        // Sent as a JSON string in the form body; with no custom selections it is the empty array
        // [].
        map.put("customercheckjson", mEntityArray.toString());

        // Every custom date field is sent, picked or not, with empty dates when nothing was
        // chosen. The begin date lives under customerData- plus name plus id and the end under
        // customerData- plus id plus name, so a field named Visit with id 12 reads
        // customerData-Visit12 and customerData-12Visit.
        JSONArray mEntityDataArray = new JSONArray();
        for (int i = 0; i < mCustomerTimeModule.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mCustomerTimeModule.get(i).CustomFieldId);
            jsonObject.put("type", mCustomerTimeModule.get(i).CustomFieldType);
            jsonObject.put("number", mCustomerTimeModule.get(i).CustomFieldNumber);
            jsonObject.put("begindate", mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i)
                    .name + mCustomerTimeModule.get(i).CustomFieldId) == null ? "" : mSubmitSelectId
                    .get("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId));
            jsonObject.put("enddate", mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                    .get(i).name) == null ? "" : mSubmitSelectId
                    .get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                            .get(i).name));
            mEntityDataArray.add(jsonObject);
        }
        map.put("customerdatejson", mEntityDataArray.toString());
        map.put("datetimescree", timeId + "");
        map.put("v", "2");
        // rangeId goes out as source for type 1 and as scope otherwise, matching the tab label
        // chosen in onCreate.
        if (projectType.equals("1")) {
            map.put("source", rangeId + "");
        } else {
            map.put("scope", rangeId + "");
        }
        if (isNetWorkMobile == 1) {
            map.put("isip", "1");
        }
        if (projectType.equals("1")) {
            map.put("templates", getIntent().getIntExtra("groupId", 0) + "");
        }
        // A person filter exists only once a person is picked in the Position panel; choosing a
        // position group alone leaves postId at 0 and sends nothing.
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }
        // Type 1 puts the templates group id into the query string as well as into the form body.
        if (projectType.equals("1")) {
            _Volley().volleyStringRequest_POST_PAGE(url + "&v=1&templates=" + getIntent().getIntExtra("groupId", 0), pageIndex, Config.pageSize, 355, map, AllCustomerListActivity.this);
        } else {
            _Volley().volleyStringRequest_POST_PAGE(url + "&v=1", pageIndex, Config.pageSize, 355, map, AllCustomerListActivity.this);
        }

    }

    /**
     * @param event
     * @description 列表刷新事件监听
     */
    public void onEventMainThread(String event) {
        // AllCustomerList advances to the next page and turns broadcasting on, so listeners get
        // the grown mList after the reply; ArrivalCustomerList reloads page 1, which clears and
        // refills mList. Other strings are ignored.
        if (event.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        } else if (event.equals("ArrivalCustomerList")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_new_activity);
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
        // Opens the batch screen with the same query state getData uses (keyword, single-choice
        // ids, group id and submitted selections) so it can repeat the current query; type 9 has
        // no batch action.
        if (!projectType.equals("9")) {
            Intent intent = new Intent(AllCustomerListActivity.this, AllBatchCustomerListActivity.class);
            intent.putExtra("keyWord", keyWord);
            intent.putExtra("projectType", projectType);
            intent.putExtra("postType", postType);
            intent.putExtra("timeId", timeId);
            intent.putExtra("rangeId", rangeId);
            intent.putExtra("postId", postId);
            intent.putExtra("groupId", getIntent().getIntExtra("groupId", 0));
            intent.putExtra("selectId", mSubmitSelectId);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("num", projectType);
            intent.putExtra("value", getIntent().getStringExtra("value"));
            intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(AllCustomerListActivity.this, "permission_params_companyisfree"));
            startActivity(intent);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // The search screen is expected to answer with result code 338, handled in
        // onActivityResult by replacing the keyword and search json and reloading page 1.
        startActivityForResult(new Intent(AllCustomerListActivity.this, ProjectSearchActivity.class).putExtra("type", 1), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply first hides the loading dialog and ends the pull-to-refresh animation; codes
        // without a branch below, such as 563 from the valid-submit requests, do nothing further.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A list page: bound into mList, then broadcast when the AllCustomerList event has enabled
        // broadcasting.
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
                }
            } else {
                DialogBox.alertFins(AllCustomerListActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The configuration must be bound before getData, because mScreenTypeBind puts the
                // preset selections into mSubmitSelectId that the list request reads.
                mScreenTypeBind(josnobj);
                getData();
            } else {
                DialogBox.alertFins(AllCustomerListActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 75107) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                qidan = jsonObject.getString("qidanClient");
            }
            // The swipe menu is installed whether or not the label request succeeded; on a failed
            // status the default qidan text stays. Types 8 and 9 get the per-view-type creator,
            // all others the per-list-type one.
            if (projectType.equals("8") || projectType.equals("9")) {
                allInitSwipeMenu();
            } else {
                initSwipeMenu();
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Posts true on the event bus before showing the message with alertFins; a failed
                // status uses alert instead.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(AllCustomerListActivity.this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(AllCustomerListActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(AllCustomerListActivity.this, josnobj.getString("msg"));
                // Shared by row deletions and arrival updates. Deletions set delPosition to the
                // swiped row so it is removed locally; arrival updates set it to -1 so the row
                // stays and only the adapter refreshes. Removal is by index, so mList must not
                // have been reloaded between request and reply.
                if (delPosition >= 0) {
                    mList.remove(delPosition);
                }
                recordAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(AllCustomerListActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 5682) {
            // 5682 answers the workflow check started by a valid submit and 5475 the flow list;
            // each passes the raw reply to its parser.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(AllCustomerListActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 5475) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(AllCustomerListActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 5481) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Assignment permissions for the swiped customer. If every checked flag is 0 the
                // user is told there is no assignment permission; otherwise all flags plus
                // projectId go to the distribution screen, where the FZ extras repeat the clerk,
                // designer and service values.
                JSONObject jsonrows = jsonobj.getJSONObject("data");
                int assignClerk = jsonrows.getIntValue("assignClerk");
                int assignDesign = jsonrows.getIntValue("assignDesign");
                int assignService = jsonrows.getIntValue("assignService");
                int assignFZService = jsonrows.getIntValue("assignService");
                int assignMaterialclerk = jsonrows.getIntValue("assignMaterialClerk");
                int assignJL = jsonrows.getIntValue("assignJL");
                int assignYWJL = jsonrows.getIntValue("assignYWJL");
                int assignSJJL = jsonrows.getIntValue("assignSJJL");
                int assignKFJL = jsonrows.getIntValue("assignKFJL");
                int assignGCJL = jsonrows.getIntValue("assignGCJL");
                int assignYSY=jsonrows.getIntValue("assignYSY");
                int assignGcsupervision=jsonrows.getIntValue("assignGcsupervision");
                if (assignClerk == 0 && assignDesign == 0 && assignService == 0 && assignMaterialclerk == 0
                        &&assignYWJL==0&&assignSJJL==0&&assignKFJL==0&&assignGCJL==0&&assignYSY==0&&assignGcsupervision==0) {
                    DialogBox.alert(AllCustomerListActivity.this, "暂无分配权限");
                } else {
                    Intent custIntent = new Intent(AllCustomerListActivity.this, CustomerDistributionActivity.class);
                    custIntent.putExtra("assignClerk", assignClerk);
                    custIntent.putExtra("assignFZClerk", jsonrows.getIntValue("assignClerk"));
                    custIntent.putExtra("assignDesign", assignDesign);
                    custIntent.putExtra("assignFZDesign", jsonrows.getIntValue("assignDesign"));
                    custIntent.putExtra("assignFZService", assignFZService);
                    custIntent.putExtra("assignService", assignService);
                    custIntent.putExtra("assignJL", assignJL);
                    custIntent.putExtra("assignMaterialclerk", assignMaterialclerk);
                    custIntent.putExtra("assignYWJL",assignYWJL);
                    custIntent.putExtra("assignSJJL",assignSJJL);
                    custIntent.putExtra("assignKFJL",assignKFJL);
                    custIntent.putExtra("assignGCJL",assignGCJL);
                    custIntent.putExtra("assignYSY",assignYSY);
                    custIntent.putExtra("assignGcsupervision",assignGcsupervision);
                    custIntent.putExtra("projectId", projectId);
                    startActivity(custIntent);
                }
            } else {
                ToastUtils.showShortToast(AllCustomerListActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Also broadcasts on failure when broadcasting is on, just as on success, then undoes the
        // page step so the same page can be retried.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
        }
        Config.setRequestFailure(this, obj);
        // Example: a failed pull-up from page 2 to 3 sets pageIndex back to 2; a failed page 1
        // stays at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // Page 1 with no rows means nothing has loaded, so the screen closes instead of showing an
        // empty list; this is what happens when the very first list load fails.
        if (pageIndex == 1 && mList.size() == 0) {
            finish();
        }
    }

    /**
     * @param json
     * @description 数据绑定
     */
    public void Bind(String json) {
        // Parses the data object of a 355 reply. Page 1 clears mList first, and the first page-1
        // reply since start or pull-down also builds the dropdown groups from the same data; later
        // pages are appended.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(data);
            }
        }
        // smscount and each row's custSum hold the server's total record count, not the number of
        // rows received on this page.
        smscount = data.getIntValue("dataRecord");
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("id");
                    // isShow comes from the data object, not the row, so the detail permission is
                    // the same for every row of a page; onItemClick refuses details when it is 0.
                    entity.isShow = data.getIntValue("isShow");
                    // A missing part arrives as null from getString and is concatenated as the
                    // text null.
                    entity.projectName = obj.getString("propertyName") + obj.getString("floorCode") + obj.getString("roomCode");
                    entity.customerName = obj.getString("clientName");
                    entity.customerMobile = obj.getString("clientMobile");
                    entity.letterTime = obj.getString("letterTime");
                    entity.time = obj.getString("converDateTime");
                    entity.area = obj.getString("area");
                    entity.createName = obj.getString("createName");
                    entity.business = obj.getString("clerkUserName");
                    entity.design = obj.getString("designerName");
                    entity.service = obj.getString("serviceName");

                    entity.reportDesign = obj.getString("dName");
                    entity.reportService = obj.getString("sName");
                    entity.custTypeInt = obj.getIntValue("projectType");
                    entity.isCooperation = obj.getIntValue("iscooperation");
                    entity.cooperationStr = obj.getString("newcooperationStr");
                    // gcName holds the gcName field for types 8 and 9 and the memo field for every
                    // other type.
                    if (projectType.equals("8") || projectType.equals("9")) {
                        entity.gcName = obj.getString("gcName");
                    } else {
                        entity.gcName = obj.getString("memo");
                    }
                    entity.jlName = obj.getString("jlName");
                    entity.exName = obj.getString("exName");
                    entity.lables = new ArrayList<>();
                    // Each flow entry becomes a label with its own background and text colour;
                    // rows without projectFlowRows keep an empty label list.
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
                    // custType text is filled only for types 6, 8 and 9; type 6 rows also get
                    // treasureId, isReach and isExpired, which the arrival dialog and long press
                    // read.
                    if (projectType.equals("8") || projectType.equals("9")) {
                        entity.custType = obj.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        entity.custType = obj.getString("projectTypeStr");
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
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * @param json
     * @description 数据绑定(下拉筛选)
     */
    public void mScreenBind(JSONObject json) {
        // Builds two sets from the list data: the custom date fields shown in the Time panel and
        // the dropdown groups that setScreenData copies into the grid. Both lists are cleared
        // first, so a repeat call replaces rather than appends.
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
                    // Every custom date field gets one child with id 123456 whose name and nameTx
                    // hold the start and end placeholders; the clear and chip-delete paths find
                    // this child by that id and restore the placeholders.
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
                                // Children of the 职务 group are positions carrying the type used in
                                // the position parameter and their people as userList; children of
                                // every other group are plain options with an id, state 0 and an
                                // empty userList.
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
     * @param json
     * @description 顶部数据绑定
     */
    public void mScreenTypeBind(JSONObject json) {
        // Rebuilds the More panel from the filter configuration reply. Each module gets its
        // children, a multiple-choice flag and possibly preset selections written straight into
        // selectId; _ErgodicScreenTab at the end copies selectId into mSubmitSelectId and rebuilds
        // the chips, so presets take effect on the very next getData.
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        isShowBranchProject = data.getIntValue("isShowBranchProject");
        JSONArray rows = JSON.parseArray(data.getString("rows"));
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
                    // Built-in modules are multiple choice only when named in this list, while
                    // custom fields take the flag from the server; the chip builders use it to
                    // decide whether a stored value is split on commas.
                    if (entity.isCustomField == 0) {
                        if (entity.name.equals("项目状态") || entity.name.equals("项目阶段")
                                || entity.name.equals("参与活动") || entity.name.equals("其他")
                                || entity.name.equals("重要程度") || entity.name.equals("来源类型")
                                || entity.name.equals("客户类别") || entity.name.equals("客户类型")) {
                            entity.isMultipleChoice = 1;
                        }
                    } else {
                        entity.isMultipleChoice = obj.getIntValue("IsCustomMultipleCheck");
                    }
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
                                // Presets: list type 6 starts with 报备状态 id 2 and 到店状态 id 1
                                // selected. Each preset both marks the child with state 1 and
                                // stores its id in selectId, so the panel and the request agree.
                                if (projectType.equals("6")) {
                                    if (entity.name.equals("报备状态")) {
                                        if (chilEntity.id == 2) {
                                            chilEntity.state = 1;
                                            selectId.put(entity.name, "" + chilEntity.id);
                                        }
                                    } else if (entity.name.equals("到店状态")) {
                                        if (chilEntity.id == 1) {
                                            chilEntity.state = 1;
                                            selectId.put(entity.name, "" + chilEntity.id);
                                        }
                                    }
                                } else if (projectType.equals("3") || projectType.equals("5") || projectType.equals("7")) {
                                    // The project-type preset, id 1 for types 3, 5 and 7 and id 3
                                    // for types 2 and 8 when isShowBranchProject is 1, applies
                                    // only when the company code stored in preferences equals the
                                    // literal compared here.
                                    if (SharePreferencesUtils.getBasePreferencesStr(AllCustomerListActivity.this, "permission_params_companycode").equals("HTZS")) {
                                        if (entity.name.equals("项目类型")) {
                                            if (chilEntity.id == 1) {
                                                chilEntity.state = 1;
                                                selectId.put(entity.name, "" + chilEntity.id);
                                            }
                                        }
                                    }
                                }
                                if (isShowBranchProject == 1 && (projectType.equals("2") || projectType.equals("8"))) {
                                    if (SharePreferencesUtils.getBasePreferencesStr(AllCustomerListActivity.this, "permission_params_companycode").equals("HTZS")) {
                                        if (entity.name.equals("项目类型")) {
                                            if (chilEntity.id == 3) {
                                                chilEntity.state = 1;
                                                selectId.put(entity.name, "" + chilEntity.id);
                                            }
                                        }
                                    }
                                }
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);

                    // Right after the 到店日期 module a synthetic 时间区间 module with a single 123456
                    // date child is added, so it appears next to it in the panel; getData sends
                    // 时间区间 as reachBeginDate and 到店日期时间 as reachEndDate.
                    if (entity.name.equals("到店日期")) {
                        AllCustomerEntity entity1 = new AllCustomerEntity();
                        entity1.name = "时间区间";
                        entity1.number = 1;
                        entity1.mScreenList = new ArrayList<ChangeScreen>();
                        ChangeScreen chilEntity = new ChangeScreen();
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
        _ErgodicScreenTab();
    }

    /**
     * @param
     * @description 已选筛选条件、已提交筛选条件
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    /**
     * selectId is the working selection edited by the panels and adapters; mSubmitSelectId is the
     * copy getData and the batch screen read, refreshed only by submit, chip delete and presets,
     * and emptied by the clear button. Both map a module name or customerData- key to an id, a
     * comma id list or a date string.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();
    private FilterSetListAdapter mFilterSetAdapter;

    /**
     * @param
     * @description 遍历筛选项
     */
    private void _ErgodicScreenTab() {
        // Publishes the working selection: copies it into mSubmitSelectId and makes one chip per
        // key, labelled with the name of the More child whose id equals the stored value. A key
        // with no exact single-id match, such as a comma list or a date, gets no label from this
        // loop. The chip row is hidden when empty.
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet entity = new FilterSet();
            entity.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId
                                .get(key))) {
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
    }

    @Override
    public void onClick(View v) {
        // Dialog cases rely on the dialog having been built first and on the row position stored
        // as the view's tag.
        switch (v.getId()) {
            case R.id.cancel_tx:
                dialog.dismiss();
                break;
            case R.id.submit_tx:
                // The tag is the row position set in builder; type 0 submits the arrival only, 1
                // also starts the workflow check.
                submitValid((Integer) v.getTag(), 0);
                break;
            case R.id.submit_btn://筛选的确定布局
                // Applying the panel: the working selection becomes the submitted one and page 1
                // is requested before the chips are rebuilt; getData only reads the maps, so this
                // order does not change the request.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet entity = new FilterSet();
                    entity.key = key;
                    // Date-pair keys: the begin key's chip shows begin — end, with an empty end
                    // when none was set, and the end key is skipped so each field yields one chip.
                    // For field Visit with id 12, customerData-Visit12 gets the chip and
                    // customerData-12Visit is skipped.
                    if (key.contains("customerData-")) {
                        boolean isContinue = false;
                        for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                            if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(
                                    i).CustomFieldId).equals(key)) {
                                entity.value = mSubmitSelectId.get(key)
                                        + " — "
                                        + (mSubmitSelectId.get(("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                                        .get(i).name)) == null ? "" : mSubmitSelectId
                                        .get(("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                                                .get(i).name)));
                                break;
                            } else if (("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                                    .get(i).name).equals(key)) {
                                isContinue = true;
                                break;
                            }
                        }
                        if (isContinue) {
                            continue;
                        }
                    } else if (key.equals("时间区间")) {
                        entity.value = mSubmitSelectId.get(key) + " — "
                                + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                    } else if (key.equals("到店日期时间")) {
                        continue;
                    } else {
                        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                            if (mScreenTypeEntity.get(i).name.equals(key)) {
                                for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                    // Multiple-choice values are comma lists; each child whose id
                                    // appears adds its name, joined with -. With value 1,3 and
                                    // children 1 named A and 3 named B the chip reads A-B, in the
                                    // children's order rather than the ids' order.
                                    if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                        String choiceStr = mSubmitSelectId.get(key);
                                        String[] splitStr = choiceStr.split(",");
                                        if (splitStr.length > 0) {
                                            for (String aSplitStr : splitStr) {
                                                if (!TextUtils.isEmpty(aSplitStr) && aSplitStr.equals(mScreenTypeEntity
                                                        .get(i).mScreenList.get(k).id + "")) {
                                                    if (TextUtils.isEmpty(entity.value)) {
                                                        entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                                        break;
                                                    } else {
                                                        entity.value = entity.value + "-"
                                                                + mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Single-choice modules show the one child whose id equals
                                        // the stored value.
                                        if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(mSubmitSelectId
                                                .get(key))) {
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
                // Closes the panel and resets the tab style once the new query has been queued.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                startActivity(new Intent(AllCustomerListActivity.this, InstalledMapActivity.class));
                break;
            case R.id.list_view:
                // Tapping the dimmed area closes the panel without applying; pending changes stay
                // in selectId and go out with the next submit.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx://清空筛选所有条件
                // Resets every option state and date placeholder in the custom date and More
                // lists, zeroes timeId, rangeId and postId and empties both maps. It neither
                // refetches nor rebuilds the chips, so the current results and chips stay until
                // the next submit or chip removal.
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
                // Resets only the group currently held in mScreenList; the other dropdown groups
                // and the people lists keep their state flags.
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
            case R.id.design_linear:
                // Opens the staff picker for the designer of the tagged row; it also sets
                // projectId, which submitValid later uses for the workflow check.
                checkSend = 2;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent intentdesign = new Intent(AllCustomerListActivity.this, XZPersonnelActivity.class);
                Bundle datadesign = new Bundle();
                datadesign.putInt("num", 1);
                datadesign.putInt("id", projectId);
                intentdesign.putExtra("data", datadesign);
                startActivityForResult(intentdesign, 16);
                break;
            case R.id.service_linear:
                // Same picker for the service person; checkSend 1 routes the reply to mSeriveId
                // and mServiceTx.
                checkSend = 1;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent intent1 = new Intent(AllCustomerListActivity.this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", projectId);
                intent1.putExtra("data", data);
                startActivityForResult(intent1, 16);
                break;
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.check_time_linear:
                // The picked text is what submitValid requires before posting and is sent as
                // reachDateTime.
                new DateTimeDialog(AllCustomerListActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        mCheckTime.setText(dateTime);
                    }
                }).show();
                break;
            case R.id.submit_valid_tx:
                submitValid((Integer) v.getTag(), 1);
                break;
            case R.id.determine_btn://确定
                // Confirms the flow picked in the process dialog: processId holds the checked flow
                // and positionInt the row saved by submitValid. The dialog is dismissed after the
                // request is queued.
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, AllCustomerListActivity.this);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void delete(String name) {
        // Removes one chip's selection and reloads page 1: it resets the matching option states,
        // removes name and, for a custom date field, its end-date key, then rebuilds
        // mSubmitSelectId and the chips the way the submit button does. A name not in selectId is
        // ignored.
        if (selectId.containsKey(name)) {//去除红色X删除的对应的id
            String customerData = "";
            for (String key : selectId.keySet()) {
                // For custom date keys either form of the key identifies its field; the field's
                // child gets its start and end placeholders back.
                if (key.contains("customerData-")) {
                    for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                        if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(
                                i).CustomFieldId).equals(key) || ("customerData-" + mCustomerTimeModule
                                .get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(key)) {
                            // For the removed chip, customerData takes the id-then-name (end date)
                            // form, which is the key removed below along with name.
                            if (key.equals(name)) {
                                customerData = "customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(
                                        i).name;
                            }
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
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                                // The synthetic 时间区间 child gets its start and end placeholders
                                // back.
                                if (key.equals("时间区间")) {
                                    mScreenTypeEntity.get(i).mScreenList.get(k).name = "开始时间";
                                    mScreenTypeEntity.get(i).mScreenList.get(k).nameTx = "结束时间";
                                }
                            }
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            mCustomerTimeModuleAdapter.notifyDataSetChanged();
            if (selectId.containsKey(name)) {
                selectId.remove(name);
            }
            // Removing both keys clears the whole date pair, so getData sends empty begin and end
            // dates for that field.
            if (selectId.containsKey(customerData)) {
                selectId.remove(customerData);
            }
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String key : mSubmitSelectId.keySet()) {
                FilterSet entity = new FilterSet();
                entity.key = key;
                if (key.contains("customerData-")) {
                    boolean isContinue = false;
                    for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                        if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(
                                i).CustomFieldId).equals(key)) {
                            entity.value = mSubmitSelectId.get(key)
                                    + " — "
                                    + (mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                                    .get(i).name) == null ? "" : mSubmitSelectId
                                    .get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                                            .get(i).name));
                            break;
                        } else if (("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule
                                .get(i).name).equals(key)) {
                            isContinue = true;
                            break;
                        }
                    }
                    if (isContinue) {
                        continue;
                    }
                } else if (key.equals("时间区间")) {
                    entity.value = mSubmitSelectId.get(key) + " — "
                            + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                } else if (key.equals("到店日期时间")) {
                    continue;
                } else {
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                    String[] splitStr = mSubmitSelectId.get(key).split(",");
                                    if (splitStr.length > 0) {
                                        for (String aSplitStr : splitStr) {
                                            if (!TextUtils.isEmpty(aSplitStr) && aSplitStr.equals(mScreenTypeEntity
                                                    .get(i).mScreenList.get(k).id + "")) {
                                                if (TextUtils.isEmpty(entity.value)) {
                                                    entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                                    break;
                                                } else {
                                                    entity.value = entity.value + "-"
                                                            + mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(mSubmitSelectId
                                            .get(key))) {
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

            // Unlike the clear button, a chip removal takes effect at once with a fresh page-1
            // load.
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {
        // Toggles the time panel: a tap while it is closed fills the grid with the 时间 group and
        // opens it, and a tap while it is open closes it. The custom date list below is shown only
        // when the list data supplied custom date fields.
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

    @Override
    public void tabCenter() {
        // Same toggle for the second tab; the group shown is 来源 for type 1 and 范围 otherwise,
        // matching how getData names rangeId.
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

    @Override
    public void tabRight() {
        // Position panel: the grid lists the 职务 positions, and when a person is already selected
        // (postId above 0) the people grid under it stays visible.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        screenTx.setText("类别（单选）");
        mScreenNameTx.setText("人员");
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

    @Override
    public void tabRight1() {
        // More panel: shows the scrolling list of More modules instead of the grid; choices there
        // go into selectId and wait for the submit button.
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
     * @param s1   时间
     * @param s2   范围
     * @param s3   人员
     * @param s4   更多
     * @description 筛选条件点击赋值
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        // Calling it with all zeros marks every panel closed; every path that hides mListRela does
        // so, so the next tab tap opens again.
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * @param content
     * @description 自动添加筛选条件
     */
    private void setScreenData(String content) {
        // Copies the named group's children into mScreenList for the grid. Only references are
        // copied, so state changes on grid items change the group's own children too; an unknown
        // name leaves the grid as it was.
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
     * @param content
     * @description 赋值
     */
    private void setScreenDataState(String content) {
        // Writes the grid list back into the named group; both hold the same child objects, so
        // this keeps the group's list equal to mScreenList.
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
     * @param content
     * @description 赋值
     */
    private void setScreenUserDataState(String content) {
        // Replaces the people list of the position whose name equals content with mUserList. The
        // break leaves only the inner loop, so a same-named position in another group would be
        // updated too.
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
     * @param content
     * @description 清空赋值
     */
    private void setScreenUserDataClearState(String content) {
        // Resets every person under every position of the named group, so at most one person
        // across all positions shows as selected.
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
     * @param
     * @description 清空赋值
     */
    private void setScreenDataClearState() {
        // Unchecks every grid item; callers run it before checking the tapped item, which makes
        // the grid single choice.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * @param position 位置
     * @return 长按监听
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Offers to cancel the arrival when the row is already marked arrived, otherwise to
        // confirm it; returning true consumes the long press so no normal click follows.
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else {
            showListDialog(position, "确认到店");
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Three lists share this listener, told apart by parent id: the customer list, the
        // dropdown grid and the people grid.
        if (parent.getId() == R.id.gencenter_list) {
            if (isNetWorkMobile == 1) {
                // Network-call customers open the follow screen with the full list and the tapped
                // index.
                startActivity(new Intent(AllCustomerListActivity.this, CustomerFollowActivity.class)
                        .putExtra("mChoiseIndex", position)
                        .putExtra("resingleId", mList.get(position).custTypeInt)
                        .putExtra("customerList", mList));
            } else {
                // An index outside mList is caught and reported with a no-details toast rather
                // than crashing.
                AllCustomerList pro = null;
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro == null) {
                    ToastUtils.showShortToast(AllCustomerListActivity.this, "该客户暂无详情！");
                } else {
                    if (pro.isShow == 0) {
                        ToastUtils.showShortToast(AllCustomerListActivity.this, "没有查看客户详情的权限！");
                    } else {
                        Config.setCameraProjectAddress(AllCustomerListActivity.this, pro.projectName);
                        Intent intt = new Intent(AllCustomerListActivity.this, CustomerDefineDetailsNewActivity.class);
                        intt.putExtra("id", pro.id);
                        intt.putExtra("isFree", isFree);
                        // custType is 1 for customer types 2 and 6 and 3 otherwise, then list type
                        // 6 overrides it with 2; number always carries the row's custTypeInt.
                        if (pro.custTypeInt == 2 || pro.custTypeInt == 6) {
                            intt.putExtra("custType", 1);
                        } else {
                            intt.putExtra("custType", 3);
                        }
                        if (projectType.equals("6")) {
                            intt.putExtra("custType", 2);
                            intt.putExtra("number", pro.custTypeInt + "");
                        } else
                            intt.putExtra("number", pro.custTypeInt + "");
                        intt.putExtra("custlistType", projectType);
                        startActivity(intt);
                    }
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // Time grid: tapping a checked item unchecks it and sets timeId back to 0, otherwise
            // it becomes the only checked item. Without custom date fields the choice applies at
            // once, closing the panel on a selection; with them only the grid refreshes and the
            // new timeId goes out with the next request.
            if (isScreen1 == 1) {// 时间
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
            } else if (isScreen2 == 1) {// 大范围
                // Range or source grid: same single-choice toggle, written back into its group and
                // applied at once with a page-1 load; the panel closes only when something was
                // selected.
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
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {// 职务
                // Picking a position shows its people and remembers its name and type but does not
                // fetch; deselecting clears postId while postName and postType keep their last
                // values.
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
        } else if (parent.getId() == R.id.child_list) {// 人员
            // People grid: everyone under every position is unchecked first, then the tapped
            // person toggles. A selection sets postId, stores the list back under postName and
            // closes the panel; both cases reload page 1.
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
            pageIndex = 1;
            getData();
        }
    }

    /**
     * @param
     * @description 布局初始化
     */
    private void initScreenView() {
        // Looks up the dropdown panel views and registers this activity for their clicks. The two
        // height changes cast the existing layout params to LinearLayout.LayoutParams, so
        // typechild_view and customer_list must sit directly inside LinearLayouts.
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

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);

        LinearLayout.LayoutParams mCustomerParams = (LinearLayout.LayoutParams) mCustomerList.getLayoutParams();
        mCustomerParams.height = Utils.getUISize(this, 0.9);
        mCustomerList.setLayoutParams(mCustomerParams);
    }

    /**
     * @param
     * @description 客户列表侧滑按钮（按列表类型）
     */
    void initSwipeMenu() {
        // Swipe menu for every type except 8 and 9. Only rows whose view type is 2 get buttons,
        // and their set depends on projectType alone, so all such rows show the same buttons.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            // Clicks are dispatched by index, so order matters: 跟单 is always index 0 and 分配 comes
            // last for every type except 4. Type 6 gets 跟单, 到店操作, 删除, 分配; types 1 to 3 get 跟单, the
            // abandon label, 分配; type 4 gets 跟单, 删除; other types get 跟单, 分配.
            private void createMenu(SwipeMenu menu) {//打开一个List对应的按键（跟单，弃单/到店/删除，分配）
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));//背景颜色
                item1.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));//设置按键的长度
                item1.setTitle("跟单");//设置按键显示的字
                item1.setTitleSize(15);//设置按键显示文字的大小
                item1.setTitleColor(Color.WHITE);//设置显示文字的颜色
                menu.addMenuItem(item1);

                if (projectType.equals("1") || projectType.equals("2") || projectType.equals("3")) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    // Labels longer than two characters keep their first two; shorter or empty
                    // labels are used as they are.
                    if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                        try {
                            item2.setTitle(qidan.substring(0, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                            item2.setTitle(qidan);
                        }
                    } else {
                        item2.setTitle(qidan);
                    }
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
                if (projectType.equals("6")) {
                    SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                    item3.setBackground(new ColorDrawable(Color.rgb(255, 163, 32)));
                    item3.setWidth(Utils.dp2px(AllCustomerListActivity.this, 90));
                    item3.setTitle("到店操作");
                    item3.setTitleSize(15);
                    item3.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item3);
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                } else if (projectType.equals("4")) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
                if (!projectType.equals("4")) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(20, 164, 244)));
                    item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item2.setTitle("分配");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
            }
        };
        // set creator
        genCenter_list.setMenuCreator(creator);
        // 分配 is recognised by title because its index differs per type; the other buttons go by
        // index. For type 6 index 1 opens the arrival dialog and 2 deletes the report, for type 4
        // index 1 deletes the record, and for types 1 to 3 index 1 opens the abandon screen.
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList pro = null;
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    // projectId is recorded for every button so the 5481 reply can pass it to the
                    // distribution screen.
                    projectId = mList.get(position).id;

                    if (menu.getMenuItem(index).getTitle().equals("分配")) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid=" + mList.get(position).id + "&resingle=" + mList.get(position).custTypeInt, 5481, AllCustomerListActivity.this);
                    } else {
                        switch (index) {
                            case 0:// 打开跟单日志
                                // Index 0 is 跟单 in both menus, so it always opens the follow-up
                                // log for the row.
                                Intent intent = new Intent(AllCustomerListActivity.this, DocumentaryLogActivity.class);
                                Bundle indata = new Bundle();
                                indata.putString("title", "跟单日志");// 标题
                                indata.putInt("id", pro.id);// 项目id
                                indata.putInt("num", 2);
                                intent.putExtra("data", indata);
                                startActivity(intent);
                                break;
                            case 1:
                                if (projectType.equals("6")) {
                                    if (mList.get(position).isReach == 1) {
                                        showListDialog(position, "取消到店");
                                    } else {
                                        showListDialog(position, "确认到店");
                                    }
                                } else if (projectType.equals("4")) {
                                    setLoadingDiaLog(true);
                                    // delPosition lets the 732 reply remove this row from mList
                                    // once the server confirms.
                                    delPosition = position;
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id=" + mList.get(position).id, 732, AllCustomerListActivity.this);
                                } else {
                                    Intent intt = new Intent(AllCustomerListActivity.this, DisposableActivity.class);
                                    Bundle data = new Bundle();
                                    data.putInt("id", pro.id);// 项目id
                                    data.putInt("num", 1);
                                    intt.putExtra("data", data);
                                    startActivity(intt);
                                }
                                break;
                            // Index 2 reaches this case only for type 6, where it is 删除; for types
                            // 1 to 3 it is 分配, caught by the title check above.
                            case 2: // 删除
                                setLoadingDiaLog(true);
                                delPosition = position;
                                if (projectType.equals("6")) {
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllCustomerListActivity.this);
                                } else {
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllCustomerListActivity.this);
                                }
                                break;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Swipe menu for list types 8 and 9, installed by allInitSwipeMenu. Buttons follow each row's
     * view type from the adapter: 1 adds the abandon button, 3 a delete button, 4 arrival and
     * delete; type 9 lists get only 跟单 and 分配. 跟单 is always first and 分配 always last.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
            item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));//背景颜色
            item1.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));//设置按键的长度
            item1.setTitle("跟单");//设置按键显示的字
            item1.setTitleSize(15);//设置按键显示文字的大小
            item1.setTitleColor(Color.WHITE);//设置显示文字的颜色
            menu.addMenuItem(item1);
            if (!projectType.equals("9")) {
                // 按列表项的视图类型添加按键
                switch (menu.getViewType()) {
                    case 1: {
                        SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                        item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                        item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                        if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                            try {
                                item2.setTitle(qidan.substring(0, 2));
                            } catch (Exception e) {
                                e.printStackTrace();
                                item2.setTitle(qidan);
                            }
                        } else {
                            item2.setTitle(qidan);
                        }
                        item2.setTitleSize(15);
                        item2.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item2);
                        break;
                    }
                    case 3: {
                        SwipeMenuItem item5 = new SwipeMenuItem(getApplicationContext());
                        item5.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                        item5.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                        item5.setTitle("删除");
                        item5.setTitleSize(15);
                        item5.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item5);
                        break;
                    }
                    case 4: {
                        SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                        item3.setBackground(new ColorDrawable(Color.rgb(255, 163, 32)));
                        item3.setWidth(Utils.dp2px(AllCustomerListActivity.this, 90));
                        item3.setTitle("到店操作");
                        item3.setTitleSize(15);
                        item3.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item3);
                        SwipeMenuItem item4 = new SwipeMenuItem(getApplicationContext());
                        item4.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                        item4.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                        item4.setTitle("删除");
                        item4.setTitleSize(15);
                        item4.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item4);
                        break;
                    }
                    default:
                        break;
                }
            }
            SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
            item2.setBackground(new ColorDrawable(Color.rgb(20, 164, 244)));
            item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
            item2.setTitle("分配");
            item2.setTitleSize(15);
            item2.setTitleColor(Color.WHITE);
            menu.addMenuItem(item2);
        }

        private void createMenu(SwipeMenu menu) {//按客户类型添加按键（弃单，到店操作，删除）
            AllCustomerList pro = null;
            try {
                pro = mList.get(position - 1);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro != null) {
                if (pro.custTypeInt == 1 || pro.custTypeInt == 2 || pro.custTypeInt == 3) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                        try {
                            item2.setTitle(qidan.substring(0, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                            item2.setTitle(qidan);
                        }
                    } else {
                        item2.setTitle(qidan);
                    }
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
                if (pro.custTypeInt == 6) {
                    SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                    item3.setBackground(new ColorDrawable(Color.rgb(255, 163, 32)));
                    item3.setWidth(Utils.dp2px(AllCustomerListActivity.this, 90));
                    item3.setTitle("到店操作");
                    item3.setTitleSize(15);
                    item3.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item3);
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                } else if (pro.custTypeInt == 4) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    item2.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
            }
        }
    };

    /**
     * @param
     * @description 客户列表侧滑按钮（按客户类型）
     */
    void allInitSwipeMenu() {
        // set creator
        genCenter_list.setMenuCreator(creator);
        // Dispatches like the listener in initSwipeMenu but branches on each row's custTypeInt
        // instead of projectType: 6 gives the arrival dialog and report deletion, 4 the record
        // deletion at index 1, and any other value the abandon screen at index 1.
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList pro = null;
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    projectId = mList.get(position).id;

                    if (menu.getMenuItem(index).getTitle().equals("分配")) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid=" + mList.get(position).id + "&resingle=" + mList.get(position).custTypeInt, 5481, AllCustomerListActivity.this);
                    } else {
                        switch (index) {
                            case 0:// 打开跟单日志
                                Intent intent = new Intent(AllCustomerListActivity.this, DocumentaryLogActivity.class);
                                Bundle indata = new Bundle();
                                indata.putString("title", "跟单日志");// 标题
                                indata.putInt("id", pro.id);// 项目id
                                indata.putInt("num", 2);
                                intent.putExtra("data", indata);
                                startActivity(intent);
                                break;
                            case 1:
                                if (pro.custTypeInt == 6) {
                                    if (mList.get(position).isReach == 1) {
                                        showListDialog(position, "取消到店");
                                    } else {
                                        showListDialog(position, "确认到店");
                                    }
                                } else if (pro.custTypeInt == 4) {
                                    setLoadingDiaLog(true);
                                    delPosition = position;
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id=" + mList.get(position).id, 732, AllCustomerListActivity.this);
                                } else {
                                    Intent intt = new Intent(AllCustomerListActivity.this, DisposableActivity.class);
                                    Bundle data = new Bundle();
                                    data.putInt("id", pro.id);// 项目id
                                    data.putInt("num", 1);
                                    intt.putExtra("data", data);
                                    startActivity(intt);
                                }
                                break;
                            // Index 2 is a button other than 分配 only on rows that carry both the
                            // arrival and delete buttons.
                            case 2: // 删除
                                setLoadingDiaLog(true);
                                delPosition = position;
                                if (pro.custTypeInt == 6) {
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllCustomerListActivity.this);
                                } else {
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllCustomerListActivity.this);
                                }
                                break;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Create a chioce dialog
     */
    private void showListDialog(final int position, String label) {
        // Builds a one-item dialog titled 到店操作 with label as its item. Choosing it on an arrived
        // row posts isReach 0 at once (code 732 with delPosition -1, so the row stays); on a row
        // not yet arrived it opens the arrival report screen with the row's ids and staff names
        // instead of posting.
        String[] items = {label};
        // 创建对话框构建器
        AlertDialog.Builder listDialog = new AlertDialog.Builder(AllCustomerListActivity.this);
        // 设置标题
        listDialog.setTitle("到店操作");
        // 设置列表显示的内容，并设置点击事件
        listDialog.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("treasureId", mList.get(position).treasureId + "");
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                    setLoadingDiaLog(true);
                    delPosition = -1;
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, AllCustomerListActivity.this);
                } else {
                    map.put("isReach", "1");
                    Intent arrivalIntent = new Intent(AllCustomerListActivity.this, ReportArrivalActivity.class);
                    arrivalIntent.putExtra("projectId", mList.get(position).id);
                    arrivalIntent.putExtra("custTypeInt", mList.get(position).custTypeInt);
                    arrivalIntent.putExtra("reportService", mList.get(position).reportService);
                    arrivalIntent.putExtra("reportDesign", mList.get(position).reportDesign);
                    arrivalIntent.putExtra("treasureId", mList.get(position).treasureId);
                    arrivalIntent.putExtra("isReach", mList.get(position).isReach);
                    startActivity(arrivalIntent);
                }
            }

        });
        listDialog.show();
    }

    private Dialog dialog;
    private LinearLayout diabg;

    // 初始化dialog
    private void builder(int position) {
        // Inflates the arrival dialog for one row and keeps its time, service and designer views
        // in fields that submitValid and onActivityResult read, so it must run before either of
        // them. An inflate failure returns without a dialog, and customer type 3 rows hide the
        // valid-submit button.
        View view;
        try {
            view = LayoutInflater.from(AllCustomerListActivity.this).inflate(R.layout.home_customer_arrival_dialog, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        LinearLayout check_time_linear =(LinearLayout) view.findViewById(R.id.check_time_linear);
        mCheckTime =(TextView) view.findViewById(R.id.check_time);
        LinearLayout service_linear =(LinearLayout) view.findViewById(R.id.service_linear);
        mServiceTx =(TextView) view.findViewById(R.id.service_tx);
        LinearLayout design_linear =(LinearLayout) view.findViewById(R.id.design_linear);
        mDesignTx =(TextView) view.findViewById(R.id.design_tx);
        TextView mCustomServiceTx =(TextView) view.findViewById(R.id.custom_service_tx);
        mCustomServiceTx.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        TextView mCustomDesignTx =(TextView) view.findViewById(R.id.custom_design_tx);
        mCustomDesignTx.setText(Utils.getCustomName(this, "custom_params_designStr"));
        mServiceTx.setText(mList.get(position).reportService);
        mDesignTx.setText(mList.get(position).reportDesign);
        TextView cancel_tx =(TextView) view.findViewById(R.id.cancel_tx);
        TextView submit_tx =(TextView) view.findViewById(R.id.submit_tx);
        View validView = view.findViewById(R.id.valid_view);
        TextView submit_valid_tx =(TextView) view.findViewById(R.id.submit_valid_tx);
        if (mList.get(position).custTypeInt == 3) {
            validView.setVisibility(View.GONE);
            submit_valid_tx.setVisibility(View.GONE);
            submit_tx.setTextColor(getResources().getColor(R.color.wuse37));
        }

        check_time_linear.setOnClickListener(this);
        service_linear.setOnClickListener(this);
        // Each actionable view carries the row position as its tag, which onClick reads back with
        // a cast to Integer.
        service_linear.setTag(position);
        design_linear.setOnClickListener(this);
        design_linear.setTag(position);
        cancel_tx.setOnClickListener(this);
        submit_tx.setOnClickListener(this);
        submit_tx.setTag(position);
        submit_valid_tx.setOnClickListener(this);
        submit_valid_tx.setTag(position);

        // Neither back nor an outside touch closes it, so only cancel or a submit does; its panel
        // is 85% of the screen width.
        dialog = new Dialog(AllCustomerListActivity.this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);// 不能取消
        dialog.setCanceledOnTouchOutside(false);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(AllCustomerListActivity.this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * @param position
     * @param type     0 不需要审核  1需要
     * @description 提交
     */
    private void submitValid(final int position, final int type) {
        // Refuses to post until an arrival time is picked. When neither the row nor the dialog has
        // a service or designer, a confirmation comes first; both paths post the same edit with
        // isReach flipped from the row's value, the picked time and the staff ids ("0" when none
        // was picked).
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(AllCustomerListActivity.this, "请选择到店时间");
        } else {
            if (TextUtils.isEmpty(mList.get(position).service) && TextUtils.isEmpty(mList.get(position).design) && TextUtils.isEmpty(mServiceTx.getText()
                    .toString()) && TextUtils.isEmpty(mDesignTx.getText().toString())) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(AllCustomerListActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("treasureId", mList.get(position).treasureId + "");
                        if (mList.get(position).isReach == 1) {
                            map.put("isReach", "0");
                        } else {
                            map.put("isReach", "1");
                        }
                        map.put("reachDateTime", mCheckTime.getText().toString());
                        map.put("serviceId", mSeriveId);
                        map.put("designerId", mDesignId);
                        // An update, not a deletion, so the 732 reply must keep the row in the
                        // list.
                        delPosition = -1;
                        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, AllCustomerListActivity.this);
                        // A valid submit also starts the workflow check; it uses the projectId
                        // field set by the last swipe action or staff picker, while positionInt
                        // stores position for the follow-up requests in setProcessData and the
                        // process dialog.
                        if (type == 1) {
                            positionInt = position;
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, AllCustomerListActivity.this);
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
                map.put("treasureId", mList.get(position).treasureId + "");
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                } else {
                    map.put("isReach", "1");
                }
                map.put("reachDateTime", mCheckTime.getText().toString());
                map.put("serviceId", mSeriveId);
                map.put("designerId", mDesignId);
                delPosition = -1;
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, AllCustomerListActivity.this);
                if (type == 1) {
                    positionInt = position;
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, AllCustomerListActivity.this);
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * event事件返回
     *
     * @param requestCode 请求跳转界面标示
     * @param resultCode  点击后的后退按钮
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 with result 256 is the staff picker: addId and addName fill the service or
        // designer slot chosen by checkSend. Request 294 with result 338 is the search screen,
        // whose searchStr and customerkeywordjson replace the current search before page 1
        // reloads; filters are kept.
        if (requestCode == 16 && resultCode == 256) {
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        }else if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            customerkeywordjson = data.getStringExtra("customerkeywordjson");
            getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isexit = false;
        // Back first closes an open filter panel and finishes the activity only when none is open,
        // returning false in both cases without calling super; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {// 打开筛选
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            isexit = super.onKeyDown(keyCode, event);
        }
        return isexit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        // Pairs with the register in onCreate, so no event reaches the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private Button mChoiseProcessBtn;
    // 流程数量
    private int workFlowCount;
    // 流程是否启用
    private int isChonseFlow;
    // 流程id
    private int processId;
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    /**
     * Flow choices for the process dialog; refilled by setProcessList and shared with the adapter
     * created in mProcessBuilder.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * Row index saved by a valid submit for the workflow requests that follow it.
     */
    private int positionInt;
    /**
     * Set before each 732 request: the swiped row for deletions, -1 for arrival updates whose row
     * must stay.
     */
    private int delPosition;// 删除对应的位置

    private void mProcessBuilder() {
        // Builds a fresh flow-choice dialog over editionlist each time setProcessList finds flows.
        // Tapping a flow makes it the only checked one and stores its id in processId; the confirm
        // button reaches onClick as determine_btn.
        View view;
        view = LayoutInflater.from(AllCustomerListActivity.this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(AllCustomerListActivity.this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(AllCustomerListActivity.this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(AllCustomerListActivity.this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);

        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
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
        });
    }

    /**
     * 提交验证是否需要提交流程
     *
     * @param json
     */
    private void setProcessData(String json) {
        // Decides how a valid submit continues from the workflow check reply: flows enabled but
        // none defined only shows the server message, more than one flow loads the list to choose
        // from, and anything else submits at once, adding flowId when flows are enabled. Example:
        // count 1 with isEnable 1 submits with the single workFlowId; count 0 with isEnable 0
        // submits with no flow.
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(json).getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        processId = data.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {// 未设置流程直接提示
            DialogBox.alert(AllCustomerListActivity.this, data.getString("msgStr"));
        } else if (workFlowCount > 1) {// 加载流程列表
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + mList.get(positionInt).id + "&type=14", 5475, AllCustomerListActivity.this);
        } else {// 直接提交
            if (isChonseFlow == 1) {
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, AllCustomerListActivity.this);
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao", 563, AllCustomerListActivity.this);
            }
        }
    }

    /**
     * 加载流程列表
     *
     * @param json
     */
    private void setProcessList(String json) {
        // Fills editionlist from the data.row array with the first flow preselected and its id
        // copied to processId, so confirming without a tap submits the first flow. An empty result
        // only shows a toast and opens no dialog.
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(json).getString("data")).getString("row"));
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
            ToastUtils.showShortCenterToast(AllCustomerListActivity.this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * Child index last computed by onTapDown.
     */
    private int position;

    /**
     * @param ev
     * @param listview
     * @return
     * @description 点击下拉菜单任意一项, 回调函数
     */
    public boolean onTapDown(MotionEvent ev, ListView listview) {
        // Finds which child view of listview lies under the touch's y coordinate, treating the
        // first child as a header whose visible height may differ and assuming rows share the
        // second child's height. Example: header 40 px visible, rows 100 px tall, tap at y 250
        // gives (250 - 40) / 100 = 2, plus 1, so child 3. Every path returns false.
        float eY = ev.getY();
        int index_of_childview;
        int index_in_adapter;
        Rect r = new Rect();
        // With no children the lookup throws and the method returns without updating position.
        try {
            listview.getChildAt(0).getGlobalVisibleRect(r);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        int first = listview.getFirstVisiblePosition();
        index_in_adapter = first;
        // When the list is at its top, a tap on the header itself is ignored.
        if (first == 0) {// listview的第一个Item是标签Item, 这里特殊处理
            if (eY > r.height()) {
                index_of_childview = (int) ((eY - r.height()) / listview.getChildAt(1).getHeight()) + 1;
                index_in_adapter += index_of_childview - 1;
            } else {
                return false;

            }
        } else if (eY > r.height()) {
            index_of_childview = (int) ((eY - r.height()) / listview.getChildAt(1).getHeight()) + 1;
            index_in_adapter += index_of_childview - 1;
        } else/*eY<=r.height()*/ {
            // When scrolled and the tap falls in the partly visible first child, the adapter index
            // is one before the first visible position.
            index_of_childview = 0;
            index_in_adapter -= 1;
        }
        ViewGroup childAt = (ViewGroup) listview.getChildAt(index_of_childview);
        // Only the child index is kept; the adapter index computed above is not stored.
        if (position != index_of_childview) {
            position = index_of_childview;
        }
        return false;
    }

}
