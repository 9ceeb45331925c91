/*
 * Shows a paged list of bid projects for one project type, with a tab bar of filters (time, range,
 * position, project, more), a row of chips for the applied "more" filters, pull-to-refresh and a
 * swipe menu on each row. Startup and every pull-down first fetch the filter setup (request code
 * 357); its success builds the "more" groups and only then calls getData, which posts the keyword,
 * the applied filters and the page number (request code 355). Bind turns each page into list rows,
 * and on a page-1 response after startup or a refresh it also builds the tab filter groups from
 * the same data. Pending "more" choices live in selectId and are copied into mSubmitSelectId when
 * applied; tab choices live in timeId, rangeId, postId and projectId, and the isScreen flags
 * record which filter panel is open. Every server reply comes back through onSuccess or onFailure,
 * keyed by request code, and EventBus string events can trigger further loads.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.AllBidProjectListAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabNewView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 项目
 *
 */
@SuppressLint("HandlerLeak")
public class AllBidProjectListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ScreenTermTabNewView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Rows shown by recordAdapter; a page-1 response clears it first, later pages are appended,
     * and a successful delete removes one row in place.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private SideslipListView genCenter_list;
    private PullToRefreshScrollView mScrollView;
    private View mViewList;
    private ScreenTermTabNewView tabBtn;
    private Button mStickBtn, mAmapLoc;
    private SearchView searchView;
    /**
     * Row index that a code-732 success removes from mList; set just before a delete request, and
     * -1 when the request is an arrival edit so no row is dropped.
     */
    private int delPosition;
    /**
     * Project type from the "num" extra, sent as projectType/projecttype with every request;
     * onCreate calls equals on it, so the launching intent is expected to carry this extra.
     */
    private String number;

    // 请求数据
    private int pageIndex = 1;
    /**
     * Search text; emptied by a pull-down, replaced by each search.
     */
    private String keyWord = "";
    /**
     * Base list endpoint set in onCreate; getData appends the projecttype parameter to it.
     */
    private String url;

    /**
     * Overlay that holds every filter panel; showing or hiding it opens or closes the current
     * panel.
     */
    private RelativeLayout mListRela;
    /**
     * mTypeList lists the first-level options of the open tab; mChildList lists the second-level
     * users or items of the position and project tabs.
     */
    private ListView mTypeList, mChildList;
    private TextView mClearScreenTx;// 清空
    private Button mSubmitBtn;
    private AllCustomerScreenAdapter mTypeAdapter;// 类型适配器
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Holds the "more" panel, which tabRight1New shows instead of the two plain lists.
     */
    private ScrollView mTypeChildView;// 项目/任务布局
    private AllBidProjectListAdapter recordAdapter;// 布局
    private RecyclerView mFilterSetRCView;

    // 筛选
    private boolean isAddScreen;
    /**
     * Tab filter groups (time, range, position, project) parsed from the list response's
     * screeModule; the panels show options taken from here.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * "More" filter groups parsed from the getmorescreen response; chip labels are resolved
     * against these groups.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Options of the open tab; addAll copies references, so a state change on an item here also
     * shows in the matching group of mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * Second-level entries of the chosen position or project option, shown by mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Chips for applied "more" filters; rebuilt from mSubmitSelectId after each apply, removal or
     * config load.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();// 筛选子集列表
    private FilterSetListAdapter mFilterSetAdapter;//筛选集合适配器
    private ListViewScroll mTypeChildList;// 类型列表
    // 筛选  时间  范围   职务  项目
    private int isScreen1, isScreen2, isScreen3, isScreen4, isScreen5, timeId,
            rangeId, postId, projectId;
    // 筛选条件
    private String postType, projectType, postName;
    /**
     * Pending "more" choices, group name to chosen option id as text; handed to mTypeAdapter and
     * copied into mSubmitSelectId only on submit, chip removal or a config reload.
     */
    private HashMap<String, String> selectId = new HashMap<>();// 筛选已选择
    /**
     * Applied "more" choices that getData reads; a group with no entry is sent as an empty string.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();// 筛选提交
    /**
     * Once a BidAllProjectList event sets it to 1, it stays 1, and each later list success or
     * failure broadcasts the current mList.
     */
    private int isSendBR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus string events handled by onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        // Must be read before the tab bar is configured below, since the tab layout depends on it.
        number = getIntent().getStringExtra("num");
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
        tabBtn = (ScreenTermTabNewView) findViewById(R.id.tabBtn_view);
        // Type "4" hides the fourth (project) tab by passing 0 in its slot and an empty label;
        // every other type shows all five tabs.
        if (number.equals("4")) {
            tabBtn.setSettingTable(1, 1, 1, 0, 1);
            tabBtn.setContent("时间", "范围", "职务", "", "更多");
        } else {
            tabBtn.setContent("时间", "范围", "职务", "项目", "更多");
        }
        tabBtn.setOnTabClick(this);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(layoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Must run before the adapters are attached below, because it looks up mTypeChildList,
        // mTypeList and mChildList.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search always starts again from page 1 with the current filters.
                pageIndex = 1;
                // Removes any "&keyword=" text from the entered string before it is stored and
                // sent.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        url = "/mobilehandle/tender/tenderProject.ashx?action=list";
        recordAdapter = new AllBidProjectListAdapter(this, mList);
        genCenter_list.setAdapter(recordAdapter);
        // Gives the list its empty view when there are no rows.
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down (full reset) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down throws away every filter: keyword, search box, pending and applied
                // "more" choices, all tab ids and names, and isAddScreen, so the next page-1
                // response rebuilds the tab groups.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                projectId = 0;
                postName = "";
                projectType = "";
                postType = "";
                isAddScreen = false;
                setLoadingDiaLog(true);
                // Reloads the filter setup rather than the list directly; the 357 success rebuilds
                // the "more" groups, resyncs the chips from the now empty selectId and then calls
                // getData.
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getmorescreen&projectType=" + number, 357, AllBidProjectListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page; onFailure steps pageIndex back so the same page is asked
                // for again on the next pull.
                pageIndex += 1;
                getData();
            }
        });
        // The type adapter gets the same selectId map object, so choices made in the "more" panel
        // land in selectId.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // First load: filter setup first, and its success in onSuccess then fetches page 1 of the
        // list.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getmorescreen&projectType=" + number, 357, AllBidProjectListActivity.this);
        // Installs the per-row swipe menu and its click handling.
        allInitSwipeMenu();
    }

    //请求数据
    public void getData() {
        // Builds the form for the list request; each "more" filter is looked up by its Chinese
        // group name, which has to match the moduleStr the server sent, and an absent key is sent
        // as "". Example: with mSubmitSelectId holding 招标方式 mapped to "12", the request carries
        // tendertype=12.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyWord);
        map.put("projectcategory", mSubmitSelectId.get("项目类别") == null ? "" : mSubmitSelectId.get("项目类别"));//项目类别
        map.put("turnstate", mSubmitSelectId.get("转投标状态") == null ? "" : mSubmitSelectId.get("转投标状态"));//转投标状态
        map.put("tendertype", mSubmitSelectId.get("招标方式") == null ? "" : mSubmitSelectId.get("招标方式"));//招标方式
        map.put("applytype", mSubmitSelectId.get("报名方式") == null ? "" : mSubmitSelectId.get("报名方式"));//报名方式
        map.put("tendercontent", mSubmitSelectId.get("招标内容") == null ? "" : mSubmitSelectId.get("招标内容"));//招标内容
        map.put("tenderscope", mSubmitSelectId.get("招标范围") == null ? "" : mSubmitSelectId.get("招标范围"));//招标范围
        map.put("cooperationtype", mSubmitSelectId.get("合作方式") == null ? "" : mSubmitSelectId.get("合作方式"));//合作方式
        map.put("deposittype", mSubmitSelectId.get("保证金方式") == null ? "" : mSubmitSelectId.get("保证金方式"));//保证金方式
        map.put("openstate", mSubmitSelectId.get("开标状态") == null ? "" : mSubmitSelectId.get("开标状态"));//开标状态
        map.put("tenderrules", mSubmitSelectId.get("中标法则") == null ? "" : mSubmitSelectId.get("中标法则"));//中标法则
        map.put("depositstate", mSubmitSelectId.get("保证金状态") == null ? "" : mSubmitSelectId.get("保证金状态"));//保证金状态
        map.put("turnstate", mSubmitSelectId.get("转投标状态") == null ? "" : mSubmitSelectId.get("转投标状态"));//转投标状态
        map.put("project_type", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));//项目状态
        // Time and range are sent as 0 while nothing is chosen in those tabs.
        map.put("datetimescree", timeId + "");
        map.put("scope", rangeId + "");
        // Always sent as "type|id"; after a pull-down reset with no project chosen this is "|0",
        // and choosing an item with id 7 under type t gives "t|7".
        map.put("projectstate", projectType + "|" + projectId);
        // Position is sent only once a user under a position option is picked, as "type|userId".
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }
        // Paged POST using pageIndex and Config.pageSize; the reply comes back to onSuccess or
        // onFailure with code 355.
        _Volley().volleyStringRequest_POST_PAGE(url + "&projecttype=" + number, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * EventBus calls this on the main thread. "BidAllProjectList" loads the next page and turns on
     * the mList broadcast; "ArrivalCustomerList" reloads page 1 with the current filters.
     */
    public void onEventMainThread(String result) {
        if (result.equals("BidAllProjectList")) {
            isSendBR = 1;
            pageIndex += 1;
            getData();
        } else if (result.equals("ArrivalCustomerList")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_allprojectlist_activity);// 初始化view
    }

    @Override
    protected String setTitleString() {
        return "投标客户";// 界面名字
    }

    @Override
    protected void onBackClick(View bt) {
        finish();// 返回
    }

    ;

    @Override
    protected void onIntentClick(View bt) {
        // The add button opens the add screen for the current project type.
        startActivity(new Intent(this, BidProjectApprovalDefinedAddActivity.class).putExtra("number", number));

    }

    /**
     * Every response first stops the loading dialog and the pull-to-refresh spinner, then is
     * handled by its request code.
     */
    @Override
    public void onSuccess(String result, int lo) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (lo == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // Only status 200 counts as success; any other status shows the server's msg in a
            // dialog.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
                if (isSendBR == 1) {
                    // Sends the whole current list as an extra under the action
                    // com.cloudcubic.mobile.refresh.
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
                }
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (lo == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The "more" groups are built before the list is fetched, so chip labels and
                // filter lookups have their groups ready.
                mScreenTypeBind(josnobj);
                getData();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (lo == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Posts true on EventBus, then shows the server message in a DialogBox.alertFins
                // dialog.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(AllBidProjectListActivity.this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (lo == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                // The row at delPosition is dropped locally instead of reloading the list. An
                // arrival edit sets delPosition to -1 and drops no row.
                if (delPosition >= 0) {
                    mList.remove(delPosition);
                }
                recordAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int lo) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The broadcast is sent on failure too, carrying whatever mList holds now.
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
        }
        Config.setRequestFailure(this, result);
        // Rolls back a pull-up so the failed page is asked for again, e.g. a failed page 3 leaves
        // pageIndex at 2; page 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // If page 1 fails while the list is empty, such as a failed first load, the screen is
        // closed.
        if (pageIndex == 1 && mList.size() == 0) {
            finish();
        }
    }

    /**
     * Parses the data object and turns each row into an AllCustomerList entry; the rows are
     * appended to mList and the adapter is refreshed.
     */
    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));//数据格式
        // Page 1 replaces the list; the tab filter groups are built only on the first page-1
        // response after startup or a pull-down.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(data);
            }
        }
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        // A missing rows array adds nothing, so page 1 with no rows leaves an empty list.
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("projectId");// 客户id
                    entity.projectType = obj.getIntValue("projectType");
                    entity.projectName = obj.getString("projectName");
                    entity.customerName = obj.getString("clientName"); // 客户名称
                    entity.createName = obj.getString("businessManager");// 业务员
                    entity.business = obj.getString("wlUser");// wl
                    // dataRecord is the total for the whole result and is copied onto every row.
                    entity.custSum = data.getIntValue("dataRecord");// 客户数量
                    // Each row's own projectType (a local that hides the field number) picks its
                    // extra lines: 4 and 5 also set blanceTime from realTenderTime, 2 and 3 show
                    // planned times, and any other type leaves these text fields unset.
                    String number = obj.getString("projectType");
                    if (number.equals("4")) {
                        entity.blanceTime = obj.getString("realTenderTime");
                        entity.time = "公告中标单位：" + obj.getString("winTenderUnitName");
                        entity.letterTime = "中标者排名：" + obj.getString("winTenderRank") + "     我司排名：" + obj.getString("selfRank");
                    } else if (number.equals("5")) {
                        entity.blanceTime = obj.getString("realTenderTime");
                        entity.time = "公告中标工期：" + obj.getString("winTenderDuration");
                        entity.letterTime = "预计开工时间：" + obj.getString("planBeginTime");
                    } else if (number.equals("2")) {
                        entity.time = "预计开标时间：" + obj.getString("planTenderTime");
                        entity.letterTime = "交标截止时间：" + obj.getString("tenderEndTime");
                    } else if (number.equals("3")) {
                        entity.time = "预计开标时间：" + obj.getString("planTenderTime");
                        entity.letterTime = "预计交保证金时间：" + obj.getString("planDepositTime");
                    }
                    //标签
                    entity.lables = new ArrayList<FlowLayoutEntity>();
                    JSONArray projectFlowRows = JSON.parseArray(obj
                            .getString("labelRow"));
                    if (projectFlowRows != null) {
                        for (int k = 0; k < projectFlowRows.size(); k++) {
                            JSONObject mFlowobj = JSON.parseObject(projectFlowRows
                                    .get(k).toString());
                            if (mFlowobj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("name");
                                entity1.backColor = mFlowobj.getString("bgcolor");
                                entity1.textColor = mFlowobj.getString("color");
                                entity.lables.add(entity1);
                            }
                        }
                    }
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    //项目 任务筛选
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("screeModule"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {//一级
                JSONObject obj = JSON.parseObject(rows.get(i).toString());

                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {//二级
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                // Only the position and project groups keep a type, which getData
                                // sends before the "|".
                                if (obj.getString("name").equals("职务")) {
                                    chilEntity.name = childobj.getString("str");//名字
                                    chilEntity.type = childobj.getString("type");
                                    chilEntity.userList = new ArrayList<>();
                                    JSONArray useros = JSON.parseArray(childobj.getString("userRows"));
                                    if (useros != null) {
                                        for (int j = 0; j < useros.size(); j++) {
                                            JSONObject userobj = JSON.parseObject(useros.get(j).toString());
                                            if (userobj != null) {
                                                ChangeScreen userEntity = new ChangeScreen();
                                                userEntity.id = userobj.getIntValue("id");
                                                userEntity.name = userobj.getString("userName");
                                                chilEntity.userList.add(userEntity);
                                            }
                                        }
                                    }
                                } else if (obj.getString("name").equals("项目")) {
                                    chilEntity.name = childobj.getString("name");//名字
                                    chilEntity.type = childobj.getString("type");
                                    chilEntity.userList = new ArrayList<>();
                                    JSONArray useros = JSON.parseArray(childobj.getString("chilModuleArr"));
                                    if (useros != null) {
                                        for (int j = 0; j < useros.size(); j++) {
                                            JSONObject userobj = JSON.parseObject(useros.get(j).toString());
                                            if (userobj != null) {
                                                ChangeScreen userEntity = new ChangeScreen();
                                                userEntity.id = userobj.getIntValue("id");
                                                userEntity.name = userobj.getString("str");
                                                chilEntity.userList.add(userEntity);
                                            }
                                        }
                                    }
                                } else {
                                    // Flat options such as time and range start unselected; their
                                    // id is what getData sends.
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
     * Rebuilds the "more" filter groups from the getmorescreen response, each option starting with
     * state 0 and number set to 3 (1 for the group named 参与活动), then refreshes the panel.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {//一级
                JSONObject obj = JSON.parseObject(rows.get(i).toString());

                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    entity.number = 3;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleArr"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {//二级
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
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        // Copies the pending choices into the applied map and redraws the chips against the new
        // groups; after a pull-down selectId is empty, so the chip row is hidden.
        _ErgodicScreenTab();
    }

    @Override
    public void onClick(View v) {
        // The submit button applies the "more" panel, the map button opens the map screen, the
        // backdrop closes the open panel, the clear text resets pending choices and the stick
        // button scrolls to the top.
        switch (v.getId()) {
            case R.id.submit_btn:
                mSubmitSelectId.clear();
                // Applies the pending choices, replacing the previous applied set, and fetches the
                // list with them.
                mSubmitSelectId.putAll(selectId);
                getData();
                // 初始化筛选view
                mFilterList.clear();
                Set keys = mSubmitSelectId.keySet();
                for (Object key : keys) {
                    FilterSet entity = new FilterSet();
                    entity.key = (String) key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(k).id+"").equals(mSubmitSelectId.get(key))) {
                                    entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(entity);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                // The chip row is hidden when no filter is applied.
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                // Closes the panel and resets the tab bar look after applying.
                setClearNumberScreen(0, 0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                startActivity(new Intent(this, InstalledMapActivity.class));
                break;
            case R.id.list_view:
                // Tapping the backdrop closes the panel without applying anything.
                setClearNumberScreen(0, 0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Unmarks every "more" option and empties the pending map; the applied filters
                // stay until submit is pressed.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                // Scrolls the pull-to-refresh container to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the applied map equal the pending one and rebuilds the chip row the same way submit
     * does, but without fetching.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        Set keys = mSubmitSelectId.keySet();
        for (Object key : keys) {
            FilterSet entity = new FilterSet();
            entity.key = (String) key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        if ((mScreenTypeEntity.get(i).mScreenList.get(k).id+"").equals(mSubmitSelectId.get(key))) {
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

    /**
     * Chip removal callback; acts only when the name is in the pending map. It clears the state of
     * every option in each group that currently has a pending choice, not just the removed group,
     * while the other pending entries stay in selectId; then it drops the key, re-applies the
     * rest, rebuilds the chips and reloads.
     */
    @Override
    public void delete(String name) {
        if (selectId.containsKey(name)) {
            Set keys = selectId.keySet();//枚举键
            for (Object key : keys) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(name);
            // 初始化筛选view
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            keys = mSubmitSelectId.keySet();
            for (Object key : keys) {
                FilterSet entity = new FilterSet();
                entity.key = (String) key;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            if ((mScreenTypeEntity.get(i).mScreenList.get(k).id+"").equals(mSubmitSelectId.get(key))) {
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

    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0, 0);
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
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0, 0);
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
        // A picked user shows up as postId above 0.
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0, 0);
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
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        if (projectId > 0) {
            mUserList.clear();
            for (AllCustomerEntity group : mScreenEntity) {
                if (group.name.equals("项目")) {
                    for (ChangeScreen item : group.mScreenList) {
                        if (item.state == 1) {
                            postName = item.name;
                            mUserList.addAll(item.userList);
                        }
                    }
                }
            }
            mScreenUserAdapter.notifyDataSetChanged();
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1, 0);
            setScreenData("项目");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    @Override
    public void tabRight1New() {
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen5 == 0) {
            setClearNumberScreen(0, 0, 0, 0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen5 = 0;
        }
    }

    /**
     * Sets all five panel flags at once; callers pass a single 1 to open that tab or all zeros to
     * close.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4, int s5) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
        isScreen5 = s5;
    }

    //设置筛选-四个筛选布局展现
    private void setScreenData(String conter) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(conter)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    //设置筛选-四个筛选布局展现 改变筛选状态
    private void setScreenDataState(String conter) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(conter)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    //设置筛选-四个筛选布局展现 职务筛选
    private void setScreenUserDataState(String conter) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(conter)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //清空筛选
    private void setScreenUserDataClearState(String conter) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(conter)) {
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
     * Unmarks every option in the open panel before the tapped one is marked, which makes each tab
     * single-choice.
     */
    private void setScreenDataClearState() {
        // 选中改变
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * Offers one arrival action, cancel or confirm, chosen by the row's isReach flag; returning
     * true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else {
            showListDialog(position, "确认到店");
        }
        return true;
    }

    /**
     * One handler for three lists, told apart by the parent's view id: the project list, the
     * first-level filter list and the second-level filter list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList pro = null;
            // A position outside mList leaves pro null, which shows a toast instead of opening
            // details.
            try {
                pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(this, "该客户暂无详情！");
            } else {
                // Stores the project name through Config.setCameraProjectAddress before the
                // details screen opens.
                Config.setCameraProjectAddress(this, pro.projectName);
                startActivity(new Intent(this, BidProjectDetailsActivity.class)
                        .putExtra("clientId", pro.id).putExtra("number", pro.projectType + ""));
            }
        } else if (parent.getId() == R.id.type_list) {//第一个筛选布局
            // Time pick: marks the option, stores its id, closes the panel and reloads right away.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();//点击筛选刷新数据
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);
                setClearNumberScreen(0, 0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();//点击筛选刷新数据
            } else if (isScreen3 == 1) {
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
            } else if (isScreen4 == 1) {
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                postName = entity.name;
                projectType = entity.type;
                mUserList.clear();
                mUserList.addAll(entity.userList);
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("项目");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // User pick under a position: clears earlier marks in the 职务 group, records postId and
            // reloads. Example: type t with user id 42 makes getData send position "t|42".
            if (isScreen3 == 1) {
                setScreenUserDataClearState("职务");
                ChangeScreen entity = mUserList.get(position);
                postId = entity.id;
                entity.state = 1;
                mUserList.set(position, entity);
                setScreenUserDataState(postName);
                setClearNumberScreen(0, 0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();//点击筛选刷新数据
            } else if (isScreen4 == 1) {
                setScreenUserDataClearState("项目");
                ChangeScreen entity = mUserList.get(position);
                projectId = entity.id;
                entity.state = 1;
                mUserList.set(position, entity);
                setScreenUserDataState(postName);
                setClearNumberScreen(0, 0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();//点击筛选刷新数据
            }
        }
    }

    // 点击跟单
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {

            SwipeMenuItem genDan = new SwipeMenuItem(getApplicationContext());
            genDan.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
            genDan.setWidth(Utils.dp2px(AllBidProjectListActivity.this, 70));
            genDan.setTitle("跟单");
            genDan.setTitleSize(15);
            genDan.setTitleColor(Color.WHITE);
            menu.addMenuItem(genDan);
            switch (menu.getViewType()) {
                case 3:
                    SwipeMenuItem delDan5 = new SwipeMenuItem(
                            getApplicationContext());
                    delDan5.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    delDan5.setWidth(Utils.dp2px(AllBidProjectListActivity.this, 70));
                    delDan5.setTitle("删除");
                    delDan5.setTitleSize(15);
                    delDan5.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delDan5);
                    break;
                case 4:
                    SwipeMenuItem refresh = new SwipeMenuItem(getApplicationContext());
                    refresh.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xA3, 0x20)));
                    refresh.setWidth(Utils.dp2px(AllBidProjectListActivity.this, 90));
                    refresh.setTitle("到店操作");
                    refresh.setTitleSize(15);
                    refresh.setTitleColor(Color.WHITE);
                    menu.addMenuItem(refresh);
                    SwipeMenuItem delDan6 = new SwipeMenuItem(getApplicationContext());
                    delDan6.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    delDan6.setWidth(Utils.dp2px(AllBidProjectListActivity.this, 70));
                    delDan6.setTitle("删除");
                    delDan6.setTitleSize(15);
                    delDan6.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delDan6);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Connects the swipe menu builder and maps the tapped item index to an action for the swiped
     * row; a position outside mList does nothing.
     */
    void allInitSwipeMenu() {
        genCenter_list.setMenuCreator(creator);
        genCenter_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        AllCustomerList pro = null;
                        try {
                            pro = mList.get(position);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("AllCustomerListActivity", e.toString());
                        }
                        if (pro != null) {
                            switch (index) {
                                // 跟单
                                case 0:
                                    startActivity(new Intent(AllBidProjectListActivity.this, BidTrackingLogActivity.class).putExtra("clientId", pro.id).putExtra("logType", 1));
                                    break;
                                // 到店提醒
                                case 1:
                                    // Index 1 depends on the row's custTypeInt: 6 opens the
                                    // arrival dialog, 4 sends a delqidan delete, and any other
                                    // value opens DisposableActivity with the id and num 1 in a
                                    // "data" bundle.
                                    if (pro.custTypeInt == 6) {
                                        if (mList.get(position).isReach == 1) {
                                            showListDialog(position, "取消到店");
                                        } else {
                                            showListDialog(position, "确认到店");
                                        }
                                    } else if (pro.custTypeInt == 4) {//删除
                                        setLoadingDiaLog(true);
                                        // The index is stored before the request so the code-732
                                        // success removes this row.
                                        delPosition = position;
                                        _Volley().volleyRequest_GET(
                                                "/mobileHandle/client/myclientList.ashx?action=delqidan&id="
                                                        + mList.get(position).id, 732, AllBidProjectListActivity.this);
                                    } else {
                                        Intent intt = new Intent(AllBidProjectListActivity.this, DisposableActivity.class);
                                        Bundle b = new Bundle();
                                        b.putInt("id", pro.id);
                                        b.putInt("num", 1);
                                        intt.putExtra("data", b);
                                        startActivity(intt);
                                    }
                                    break;
                                // 删除
                                case 2:
                                    setLoadingDiaLog(true);
                                    // Both custTypeInt branches send the same deletereport
                                    // request; the 732 success then removes the row at
                                    // delPosition.
                                    delPosition = position;
                                    if (pro.custTypeInt == 6) {
                                        _Volley().volleyRequest_GET(
                                                "/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                                        + mList.get(position).id, 732, AllBidProjectListActivity.this);
                                    } else {
                                        _Volley().volleyRequest_GET(
                                                "/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                                        + mList.get(position).id, 732, AllBidProjectListActivity.this);
                                    }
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
     * Looks up the filter overlay views and connects the backdrop, clear text and submit button to
     * onClick.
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

    /**
     * Shows a one-item "到店操作" dialog. For a row already marked arrived, a tap posts edittreasure
     * with isReach 0 and delPosition -1, so the list keeps the row; otherwise it opens
     * ReportArrivalActivity with the row's ids and flags.
     */
    private void showListDialog(final int position, String item) {
        final String[] items = {item};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The row is read when the dialog item is tapped, so the position must still be
                // valid in mList at that moment.
                map.put("treasureId", "" + mList.get(position).treasureId);
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                    setLoadingDiaLog(true);
                    delPosition = -1;
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId="
                                    + mList.get(position).id, 732, map, AllBidProjectListActivity.this);
                } else {
                    map.put("isReach", "1");
                    // 报到页面
                    Intent arrivalIntent = new Intent(AllBidProjectListActivity.this, ReportArrivalActivity.class);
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

    /**
     * 重写物理后退键方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter panel first, and closes the screen when none is open; back
        // returns false, and other keys go to the base class.
        boolean skip = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {// 调用业务方法
            skip = super.onKeyDown(keyCode, event);
        }
        return skip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list and stops EventBus delivery once the activity is gone.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
