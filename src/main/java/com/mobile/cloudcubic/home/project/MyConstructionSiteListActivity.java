/*
 * Shows a paged list of the user's construction sites and lets the user narrow it with a
 * site-state tab, a search keyword, three dropdown tabs (time, range, and post with a person
 * sub-list) and a "more" panel of category options. On create it requests the screening
 * definitions (request code 357). Their reply fills the "more" panel and its default choices, then
 * calls getData for the list itself (code 355), and the first list page also builds the dropdown
 * definitions once. Choices in the "more" panel are staged in selectId and only copied to
 * mSubmitSelectId when applied, and getData reads the applied map plus timeId, rangeId, postId,
 * gdIndex and keyWord. Pull-down resets every filter and repeats that sequence, while pull-up
 * fetches the next page and appends it. Swipe menus on a row open its dispatch details or a
 * navigation map.
 */
package com.mobile.cloudcubic.home.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.home.project.workers.WorkMangementDetailsActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的工地
 */
@SuppressLint("HandlerLeak")
public class MyConstructionSiteListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Site list; swipe menus are attached to it only when the permission check in onCreate passes.
     */
    private SideslipListView gencenter_list;
    private Button mStickBtn, mAmapLoc, mProjectProgress;
    private TabAdvanced tabadvancedView;//设置tab头的样式
    /**
     * Rows behind recordAdapter; Bind clears it when pageIndex is 1 and appends to it for later
     * pages.
     */
    private List<AllCustomerList> mList = new ArrayList<>();
    private MyConstructionSiteListAdapter recordAdapter;
    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    private LinearLayout haier_user_linear;
    private CircleImageView user_circleimg;
    private TextView user_name;
    /**
     * Chips for the applied "more" filters, rebuilt from mSubmitSelectId; the horizontal row is
     * hidden whenever this is empty.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;

    /**
     * One-based page number sent with every list request; each filter or keyword change resets it
     * to 1, and pull-up increments it.
     */
    private int pageIndex = 1;
    /**
     * keyWord holds the search text without any "&keyword=" prefix, and an empty keyword means no
     * search.
     */
    private String url, keyWord = "";

    /**
     * Overwritten by every list reply and handed to the progress screen, so it always reflects the
     * most recent page received.
     */
    private String projectids;//进度汇报id

    private PullToRefreshScrollView mScrollView;

    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private View mViewList;
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;

    /**
     * Definitions for the time, range and post dropdowns, built by mScreenBind from the first list
     * page after creation or pull-down.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Definitions for the "more" panel, built by mScreenTypeBind from the screening reply; the
     * chip text lookups also read option names from here.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Marks which dropdown tab is open (1) or closed (0); setClearNumberScreen sets all four
     * together, and onItemClick uses them to decide which filter a row click sets.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Options currently shown in the dropdown list; filled from mScreenEntity when a tab opens and
     * written back after a choice.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * People belonging to the post picked in the post dropdown, shown in the child list.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Staged "more" choices keyed by category name, valued with an option id or, for
     * multiple-choice categories, comma-separated ids; it is handed to mTypeAdapter.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Applied copy of selectId; only this map reaches the request, so staged changes have no
     * effect until they are copied here.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Ids picked in the time, range and post-person dropdowns; zero until a choice is made, and
     * all are reset by pull-down.
     */
    private int timeId, rangeId, postId;
    private String postType, postName;
    /**
     * Ensures mScreenBind runs only on the first page-1 reply after creation or after a pull-down,
     * so later reloads keep the dropdown state.
     */
    private boolean isAddScreen;
    private int isShowBranchProject;
    /**
     * Never null after onCreate; forwarded when a site is opened.
     */
    private String mGoodsId;
    /**
     * Site-state tab value 1, 2 or 3, sent only while there is no search keyword.
     */
    private int gdIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // An absent extra is stored as an empty string so the value forwarded later is never null.
        mGoodsId = getIntent().getStringExtra("GoodsId");
        if (TextUtils.isEmpty(mGoodsId)) {
            mGoodsId = "";
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mProjectProgress = (Button) findViewById(R.id.project_progress);
        mProjectProgress.setVisibility(View.VISIBLE);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mProjectProgress.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        // Text passed in by the caller is placed into the search box.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户、设计师、承包方");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);
        tabadvancedView = (TabAdvanced) findViewById(R.id.tabadvanced_view);//设置tab头的样式
        tabadvancedView.setVisibility(View.VISIBLE);
        tabadvancedView.setContent("在建工地", "完工工地", "结算工地");
        tabadvancedView.setOnTabClick(new TabAdvanced.onTabCick() {
            @Override
            public void tabLeft() {
                // Switching the site-state tab reloads from the first page with the current filters.
                gdIndex = 1;
                pageIndex = 1;
                getData();
            }

            @Override
            public void tabCenter() {
                gdIndex = 2;
                pageIndex = 1;
                getData();
            }

            @Override
            public void tabRight() {
                gdIndex = 3;
                pageIndex = 1;
                getData();
            }
        });
        haier_user_linear = (LinearLayout) findViewById(R.id.haier_user_linear);
        user_circleimg = (CircleImageView) findViewById(R.id.user_circleimg);
        user_name = (TextView) findViewById(R.id.user_name);
        // For app pack type 13 the inline search and map button are hidden; search moves to the
        // title-bar action handled in onIntentClick, and the stored user picture and name are
        // shown instead.
        if (ProjectDisUtils.getAppPackType() == 13) {
            setOperationImage(R.mipmap.icon_all_search_sel);
            searchView.setVisibility(View.GONE);
            mAmapLoc.setVisibility(View.GONE);
            haier_user_linear.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(this).displayMyImage(SharePreferencesUtils
                    .getBasePreferencesStr(this, "userinfoimg"), user_circleimg, R.mipmap.icon_haier_home_default_head_h);
            user_name.setText(SharePreferencesUtils.getBasePreferencesStr(this, "userinfoname"));
        }
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        // Horizontal layout so the filter chips lie in one scrolling row.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // Must run before the adapters are set on mTypeChildList, mTypeList and mChildList below,
        // because it is what finds those views.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // The site-state tabs are hidden during a search because getData leaves out
                // gdIndex when a keyword is present, so results span every state.
                keyWord = editcon.replace("&keyword=", "");
                if (TextUtils.isEmpty(keyWord)) {
                    tabadvancedView.setVisibility(View.VISIBLE);
                } else {
                    tabadvancedView.setVisibility(View.GONE);
                }
                getData();
            }
        });
        // Endpoint used by every page request in getData.
        url = "/mobileHandle/client/myclientList.ashx?action=myworksite";
        recordAdapter = new MyConstructionSiteListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);

        // The swipe menu is left off only when isClient is 1, nb is 0 and isProjectManager is 0;
        // for example isClient 1, nb 0, isProjectManager 1 still installs it.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isClient") != 1 ||
                SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") != 0 ||
                SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isProjectManager") != 0) {
            initSwipeMenu();
        }
        // Sets what the list shows while it has no rows.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down to reset and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the keyword, paging, staged and applied selections and dropdown
                // ids, and sets isAddScreen back so the next first page rebuilds the dropdown
                // definitions; gdIndex is kept.
                keyWord = "";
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
                tabadvancedView.setVisibility(View.VISIBLE);
                mFilterList.clear();
                mFilterSetAdapter.notifyDataSetChanged();
                // The chips were just cleared, so this branch hides the row here.
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setLoadingDiaLog(true);
                // The list is not requested directly: the reply to this definitions request calls
                // getData once defaults are re-applied.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=gdscreen&version=1&v=1",
                        357, MyConstructionSiteListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Bind appends this page because pageIndex is no longer 1.
                pageIndex++;
                getData();
            }
        });
        // The adapter receives the live definition list and selectId, so changes made through it
        // are the ones read on submit.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // The initial load also goes through the definitions request, and getData runs only from
        // its successful reply.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=gdscreen&version=1&v=1",
                357, this);
        try {
            // Two is passed for pack types above 2 and zero otherwise; any exception from the
            // request is only printed, and the grant callback does nothing.
            int count = 0;
            if (ProjectDisUtils.getAppPackType() > 2) {
                count = 2;
            }
            PermissionUtils.requestMultiPermissions(this, new PermissionUtils.PermissionGrant() {
                @Override
                public void onPermissionGranted(int requestCode) {
                }
            }, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取工地信息
     */
    public void getData() {
        // Builds the POST parameters from the applied state and requests one page. Each "more"
        // category is looked up in mSubmitSelectId by its category name and sent under its own
        // parameter, with an empty string when absent; for example an applied 项目状态 of "3,5" is
        // sent as newstate=3,5.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("projecttype", "5");
        if (mSubmitSelectId.get("施工状态") == null) {
            map.put("sgstate", "");
        } else {
            map.put("sgstate", mSubmitSelectId.get("施工状态"));
        }
        if (mSubmitSelectId.get("派工状态") == null) {
            map.put("pgstate", "");
        } else {
            map.put("pgstate", mSubmitSelectId.get("派工状态"));
        }
        if (mSubmitSelectId.get("项目状态") == null) {
            map.put("newstate", "");
        } else {
            map.put("newstate", mSubmitSelectId.get("项目状态"));
        }
        if (mSubmitSelectId.get("完成状态") == null) {
            map.put("completionStr", "");
        } else {
            map.put("completionStr", mSubmitSelectId.get("完成状态"));
        }
        if (mSubmitSelectId.get("来源类型") == null) {
            map.put("source", "");
        } else {
            map.put("source", mSubmitSelectId.get("来源类型"));
        }
        if (mSubmitSelectId.get("项目类型") == null) {
            map.put("cooperationtype", "");
        } else {
            map.put("cooperationtype", mSubmitSelectId.get("项目类型"));
        }
        if (mSubmitSelectId.get("下属分公司") == null) {
            map.put("branchOfficeStr", "");
        } else {
            map.put("branchOfficeStr", mSubmitSelectId.get("下属分公司"));
        }
        // Time and range are always sent, as "0" when nothing was picked.
        map.put("datetimescree", "" + timeId);
        map.put("scope", "" + rangeId);
        if (TextUtils.isEmpty(keyWord)) {
            map.put("gdIndex", "" + gdIndex);//工地类型：1在建工地，2完工工地，3结算工地
        }
        // The post filter is sent only after a person is chosen, as type and person id joined by a
        // bar; a post of type "2" and person 17 gives "2|17".
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }
        // The reply comes back to onSuccess with code 355 and is handled by Bind.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_myconstructionsitelist_activity);
    }

    @Override
    protected String setTitleString() {
        return "我的工地";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title-bar action only opens the search screen for pack type 13; its result comes
        // back under request code 294.
        if (ProjectDisUtils.getAppPackType() == 13) {
            startActivityForResult(new Intent(this, ProjectSearchActivity.class), 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search-screen result code of 338 is handled; the returned text is stripped and
        // applied the same way as the inline search, restarting at page 1.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            if (TextUtils.isEmpty(keyWord)) {
                tabadvancedView.setVisibility(View.VISIBLE);
            } else {
                tabadvancedView.setVisibility(View.GONE);
            }
            getData();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply hides the loading dialog and ends any pull gesture before being dispatched
        // by request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // A status of 200 means success; any other status shows the reply's msg and leaves the
            // list unchanged.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Definitions and their defaults are bound before getData so the first list
                // request already carries the default filters.
                mScreenTypeBind(josnobj);
                getData();
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // A successful reply for code 20872 broadcasts true on the event bus before
                // showing its message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request hides the loading state, closes this screen and passes the failure to
        // Config for reporting.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(this, obj);
    }

    /**
     * 将值显示到界面
     *
     * @param json
     */
    public void Bind(String json) {
        // The reply's data field is itself parsed again as a JSON object holding rows, projectids
        // and dataRecord.
        JSONObject obj = JSONObject.parseObject(json);
        JSONObject data = JSON.parseObject(obj.getString("data"));
        // A first page replaces the list; the dropdown definitions are built from the same data
        // object only once per reset cycle.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(data);
            }
        }
        projectids = data.getString("projectids");
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("id");
                    entity.Longitude = obj.getString("Longitude");
                    entity.Latitude = obj.getString("Latitude");
                    // The project name joins property, floor and room codes with no separator.
                    entity.projectName = obj.getString("propertyName") + obj.getString("floorCode") + obj.getString("roomCode");
                    entity.customerName = obj.getString("clientName");
                    entity.customerMobile = obj.getString("clientMobile");
                    entity.time = obj.getString("converDateTime");
                    entity.createName = obj.getString("createName");
                    entity.business = obj.getString("clerkUserName");
                    entity.design = obj.getString("designerName");
                    entity.service = obj.getString("serviceName");
                    entity.gcName = obj.getString("gcName");
                    entity.jlName = obj.getString("jlName");
                    entity.exName = obj.getString("exName");
                    entity.paiDanStatu = obj.getIntValue("paiDanStatu");
                    entity.custTypeInt = obj.getIntValue("projectType");
                    entity.isCooperation = obj.getIntValue("iscooperation");
                    entity.lables = new ArrayList<>();
                    // Each flow row becomes a label with its own text, background and font colors.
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
                    entity.dayOrTime = obj.getString("dayOrTime");
                    entity.blanceTime = obj.getString("blanceTime");
                    // custType receives the balance-time color field.
                    entity.custType = obj.getString("blanceTimeColor");
                    // dataRecord is the total count for the whole query and is copied onto every
                    // row.
                    entity.custSum = data.getIntValue("dataRecord");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the dropdown definitions from the screeModule array. Modules other than "职务" yield
     * options with id, name and an unchecked state; the "职务" module yields posts, each carrying
     * its type and its people (id and userName) as a nested list. setScreenData later copies one
     * module's options into the visible list.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("screeModule"));
        JSONObject obj;
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                obj = JSON.parseObject(rows.get(i).toString());
                AllCustomerEntity entity;
                if (obj != null) {
                    entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
                    JSONObject childobj;
                    if (chilmodule != null) {
                        ChangeScreen chilEntity;
                        for (int k = 0; k < chilmodule.size(); k++) {
                            childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                chilEntity = new ChangeScreen();
                                // The branch is chosen by the parent module's name, so every child
                                // of "职务" is parsed as a post with a user list.
                                if (obj.getString("name").equals("职务")) {
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.type = childobj.getString("type");
                                    chilEntity.userList = new ArrayList<>();
                                    JSONArray userRows = JSON.parseArray(childobj.getString("userRows"));
                                    JSONObject userobj;
                                    if (userRows != null) {
                                        ChangeScreen userEntity;
                                        for (int j = 0; j < userRows.size(); j++) {
                                            userobj = JSON.parseObject(userRows.get(j).toString());
                                            if (userobj != null) {
                                                userEntity = new ChangeScreen();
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
                                    chilEntity.userList = new ArrayList<>();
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
     * Rebuilds the "more" panel definitions from the screening reply's data.rows, each with a
     * moduleStr and a chilModuleArr of options. 项目状态 and 下属分公司 are marked multiple-choice, number
     * is 3 except 1 for "活动", and any option flagged isdefault is pre-checked and staged. It ends
     * by applying the staged defaults, which is why getData can run straight after.
     */
    public void mScreenTypeBind(JSONObject json) {
        // selectId is not cleared here; pull-down clears it before re-requesting, so defaults are
        // added to whatever was staged.
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        isShowBranchProject = data.getIntValue("isShowBranchProject");
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        JSONObject obj;
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                obj = JSON.parseObject(rows.get(i).toString());
                AllCustomerEntity entity;
                if (obj != null) {
                    entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    if (entity.name.equals("项目状态") || entity.name.equals("下属分公司")) {
                        entity.isMultipleChoice = 1;
                    }
                    entity.number = 3;
                    if (obj.getString("moduleStr").equals("活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleArr"));
                    JSONObject childobj;
                    if (chilmodule != null) {
                        ChangeScreen chilEntity;
                        for (int k = 0; k < chilmodule.size(); k++) {
                            childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                chilEntity.state = 0;
                                if (childobj.getIntValue("isdefault") == 1) {
                                    chilEntity.state = 1;
                                    // Staging replaces by key, so if two options in one category
                                    // are both default, the later one's id is the one kept.
                                    selectId.put(entity.name, "" + chilEntity.id);
                                }
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * 同步已选的筛选条件并刷新筛选标签
     */
    private void _ErgodicScreenTab() {
        // Applies the staged selection and rebuilds the chips; each chip shows the name of the
        // option whose id string equals the whole stored value, and stays without a value if none
        // does.
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet entity = new FilterSet();
            entity.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId.get(key))) {
                            entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                        }
                    }
                }
            }
            mFilterList.add(entity);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // The chip row is shown only while at least one filter is applied.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Handles the screening panel buttons, the map and progress buttons and scroll-to-top,
        // switching on the clicked view's id.
        switch (v.getId()) {
            case R.id.submit_btn:
                // Submit copies staged choices into the applied map and reloads from page 1; the
                // chips are then rebuilt and the panel closed.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet entity = new FilterSet();
                    entity.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                // For multiple-choice categories the stored value is split on
                                // commas and the names of matching options are joined with "-" in
                                // the order the options are listed; for stored "5,3" where option
                                // 3 is "A" and option 5 is "B", the chip reads "A-B".
                                if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                    String[] splitStr = mSubmitSelectId.get(key).split(",");
                                    if (splitStr.length > 0) {
                                        for (String aSplitStr : splitStr) {
                                            if (!TextUtils.isEmpty(aSplitStr)) {
                                                if (aSplitStr.equals("" + mScreenTypeEntity.get(i).mScreenList.get(k).id)) {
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
                // Clearing all four flags marks every dropdown closed, so the next tab tap opens
                // rather than closes.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                startActivity(new Intent(this, InstalledMapActivity.class));
                break;
            // Tapping this view closes the panel without applying staged choices.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Unchecks every "more" option and empties the staged map; the applied filters and
                // list stay as they are until submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.project_progress:
                // The ids passed are those from the most recent list reply.
                startActivity(new Intent(this, ProjectProgressActivity.class).putExtra("projectId", projectids));
                break;
        }
    }

    @Override
    public void delete(String name) {
        if (selectId.containsKey(name)) {
            for (String key : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            if (selectId.containsKey(name)) {
                selectId.remove(name);
            }
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String key : mSubmitSelectId.keySet()) {
                FilterSet entity = new FilterSet();
                entity.key = key;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                String[] splitStr = mSubmitSelectId.get(key).split(",");
                                if (splitStr.length > 0) {
                                    for (String aSplitStr : splitStr) {
                                        if (!TextUtils.isEmpty(aSplitStr)) {
                                            if (aSplitStr.equals("" + mScreenTypeEntity.get(i).mScreenList.get(k).id)) {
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
            // The list is reloaded from the first page with the remaining filters.
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {
        // The time tab toggles: closed, it opens with the time options; open, it closes and resets
        // its flag; the "more" panel and person list are hidden either way.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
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
        // Same toggle as the time tab, for the range options.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData("范围");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The person list reappears on reopening only if a person was already chosen for a post.
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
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
        // The "more" tab shows the category panel instead of the single-column option list,
        // toggling like the other tabs.
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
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
     * Arguments follow tab order (time, range, post, more); all zeros means every tab is closed.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * Loads the named module's options into the visible list; addAll copies references, so state
     * set on a shown option also changes the definition object.
     */
    private void setScreenData(String content) {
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
     * Replaces the named module's options with the visible list after a choice, keeping the two
     * lists in step.
     */
    private void setScreenDataState(String content) {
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
     * Finds the option whose name matches, across all modules, and replaces its people with the
     * visible person list.
     */
    private void setScreenUserDataState(String content) {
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
     * Unchecks every person under every post of the named module, so at most one person ends up
     * checked after a new pick.
     */
    private void setScreenUserDataClearState(String content) {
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
     * Unchecks all visible options so a dropdown choice is single-select.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList pro = null;
            try {
                // A position outside the list leaves pro null and shows a "no details" toast
                // instead of opening the site.
                pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(this, "该工地暂无详情！");
            } else {
                // The chosen project's id and name are stored in preferences before the next
                // screen opens, and the name also becomes the camera's project address.
                SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectId", pro.id);
                SharePreferencesUtils.setBasePreferencesStr(this, "mProjectName", pro.projectName);
                startActivity(new Intent(this, ProjectGetWaterMarkCompanyNameActivity.class)
                        .putExtra("projectId", pro.id).putExtra("mGoodsId", mGoodsId));
                Config.setCameraProjectAddress(this, pro.projectName);
            }
        } else if (parent.getId() == R.id.type_list) {
            // A time or range pick records its id, marks it checked, writes the list back, closes
            // the dropdown and reloads from page 1.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // Picking a post does not reload the list; it only stores the post's name and type
                // and shows its people, and the filter takes effect once a person is picked.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                postName = entity.name;
                postType = entity.type;
                mUserList.clear();
                mUserList.addAll(entity.userList);
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Picking a person sets postId, which together with the stored post type forms the
            // position filter, then closes the dropdown and reloads from page 1.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            postId = entity.id;
            pageIndex = 1;
            entity.state = 1;
            mUserList.set(position, entity);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * Installs swipe menus whose items depend on each row's view type: type 1 gets "派工" and "导航",
     * type 2 gets "查看派单" and "导航". In both, index 0 opens the dispatch details screen and index 1
     * opens navigation.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 1:
                        createMenuRevoke(menu);
                        break;
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                // Each item is 80 dp wide, converted to pixels for this screen.
                item1.setWidth(Utils.dp2px(MyConstructionSiteListActivity.this, 80));
                item1.setTitle("查看派单");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(19, 194, 194)));
                item2.setWidth(Utils.dp2px(MyConstructionSiteListActivity.this, 80));
                item2.setTitle("导航");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }

            private void createMenuRevoke(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());// 派工
                item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item2.setWidth(Utils.dp2px(MyConstructionSiteListActivity.this, 80));
                item2.setTitle("派工");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(19, 194, 194)));
                item1.setWidth(Utils.dp2px(MyConstructionSiteListActivity.this, 80));
                item1.setTitle("导航");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        gencenter_list.setMenuCreator(creator);

        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList pro = null;
                try {
                    // A position outside the list leaves pro null and the tap does nothing.
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    switch (index) {
                        case 0:
                            Intent intt = new Intent(MyConstructionSiteListActivity.this, WorkMangementDetailsActivity.class);
                            intt.putExtra("projectId", mList.get(position).id);
                            startActivity(intt);
                            break;
                        case 1:
                            // Navigation starts only when both coordinates are present; otherwise
                            // a toast says the project has no address.
                            if (!TextUtils.isEmpty(mList.get(position).Latitude) &&
                                    !TextUtils.isEmpty(mList.get(position).Longitude)) {
                                startActivity(new Intent(MyConstructionSiteListActivity.this, MyConstructionNavigationMapActivity.class)
                                        .putExtra("projectName", mList.get(position).projectName)
                                        .putExtra("clientName", mList.get(position).customerName)
                                        .putExtra("PT_mobile", mList.get(position).customerMobile)
                                        .putExtra("Latitude", mList.get(position).Latitude)
                                        .putExtra("Longitude", mList.get(position).Longitude)
                                        .putExtra("projectId", mList.get(position).id));
                            } else {
                                ToastUtils.showShortCenterToast(MyConstructionSiteListActivity.this, "该项目没有设置地址");
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Finds the screening panel views and routes the backdrop, clear and submit clicks to onClick;
     * onCreate must call this before setting the panel adapters.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open screening panel; only when no panel is showing does it finish
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The site rows are released when the screen is destroyed.
        mList.clear();
    }
}
