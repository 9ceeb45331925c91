/*
 * Shows a paged, filterable list of bid customers and routes row gestures to follow-up, arrival
 * and delete actions. Startup first fetches the "more" filter modules (reply code 357), and that
 * reply then triggers the list load (code 355). The first page-1 list reply also carries the time,
 * range and post options that the other three filter tabs show. Filter state lives in timeId,
 * rangeId, postType/postId and selectId, and getData turns whatever is current into POST
 * parameters, so each change to them is followed by a getData call. Pull-down clears every filter
 * and restarts from the module fetch, pull-up asks for the next page, and deletes and arrival
 * cancellations reply with code 732 and refresh the loaded rows in place.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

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
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.AllBidCustomerListAdapter;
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
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, item-click, filter-tab and chip-removal listener, so one instance
 * receives the callbacks of the customer list, the filter panel and the chip strip; item clicks
 * from three different lists are told apart by parent id in onItemClick.
 */
@SuppressLint("HandlerLeak")
public class AllBidCustomerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener, ScreenTermTabView.onScreenTabCick ,FilterSetListAdapter.onFilterSetCick{
    /**
     * Horizontal strip with one chip per submitted "more" filter; it is hidden whenever
     * mFilterList is empty.
     */
    private RecyclerView mFilterSetRCView;

    private SideslipListView genCenter_list;

    private PullToRefreshScrollView mScrollView;
    private AllBidCustomerListAdapter recordAdapter;
    /**
     * Rows loaded so far across all pages; a page-1 reply replaces it and later pages append.
     * Positions from the list view, the swipe menu and the arrival dialog index into it directly,
     * and it is also the payload of the refresh broadcast.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    private SearchView searchView;
    /**
     * Search term sent as the keyword parameter; empty means no text filter. Pull-down clears it.
     */
    private String keyWord = "";
    private Button mAmapLoc;
    private Button mStickBtn;
    /**
     * List endpoint read by getData; no list request is issued before onCreate assigns it, because
     * the first getData call comes from the 357 reply.
     */
    private String url;

    /**
     * 1-based page number for the next list request; 1 means the reply replaces mList, higher
     * values append. Pull-up and the BidAllCustomerList event advance it, and onFailure steps it
     * back.
     */
    private int pageIndex = 1;
    /**
     * Set to 1 by the BidAllCustomerList event; from then on every list reply, success or failure,
     * broadcasts mList under the com.cloudcubic.mobile.refresh action. Nothing in this class sets
     * it back to 0.
     */
    private int isSendBR;
    private ScreenTermTabView tabBtn;
    private ListViewScroll mTypeChildList;
    private ListView mTypeList;
    private ListView mChildList;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Chip entries backing mFilterSetAdapter, rebuilt from mSubmitSelectId each time the submitted
     * filters change.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();

    private RelativeLayout mListRela;
    /**
     * Whether the tab options in mScreenEntity have been built; Bind rebuilds them only on page 1
     * while this is false, and pull-down resets it so fresh options are read.
     */
    private boolean isAddScreen;
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Options for the time, range and post tabs, one entry per module name, parsed from the
     * screeModule array of a page-1 list reply. Post options carry a nested user list.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Modules of the "more" panel from the getmorescreen reply; their names are the keys of
     * selectId and their option ids, as text, are its values.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Options of the currently open time, range or post tab, copied out of mScreenEntity by
     * setScreenData; it holds the same ChangeScreen objects, so a state change made through either
     * list shows in both.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    /**
     * Users under the post option last tapped, shown in the second column of the post tab.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
    /**
     * Pending "more" selections, module name to option id as text; they only reach requests once
     * submit copies them into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    //最后提交的筛选条件
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private ScrollView mTypeChildView;
    private View mViewList;
    /**
     * Chosen time option id, sent as datetimescree; 0 until a choice is made and again after
     * pull-down.
     */
    private int timeId;
    /**
     * Chosen range option id, sent as scope; 0 means no range chosen.
     */
    private int rangeId;
    /**
     * Chosen user id under a post; getData only sends a position parameter while it is above 0,
     * and tabRight keeps the user column visible while it is set.
     */
    private int postId;
    /**
     * Name and type of the post option last tapped: postName finds that option again when the user
     * choice is written back, and postType is the first half of the position parameter.
     */
    private String postName;
    private String postType;
    /**
     * A single slot, so it always refers to the most recently issued 732 request.
     */
    private int delPosition;
    private int isCreate;
    private int isFree;
    /**
     * Open-tab flags for time, range, post and more. At most one is 1 because setClearNumberScreen
     * writes all four together; a tab whose flag is 1 closes on its next tap, and onItemClick
     * reads them to know which tab the type column belongs to.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    private int isNetWorkMobile;  //是否手机网络
    /**
     * 左滑弹出来的菜单
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "跟单" item
            SwipeMenuItem followUp = new SwipeMenuItem(getApplicationContext());
            // set item background
            followUp.setBackground(new ColorDrawable(Color.rgb(0xC9,
                    0xC9, 0xCE)));
            // set item width
            followUp.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 70));
            // set item title
            followUp.setTitle("跟单");
            // set item title fontsize
            followUp.setTitleSize(15);
            // set item title font color
            followUp.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(followUp);
            // The follow-up item is always at index 0; the row's view type adds delete (type 3) or
            // arrival plus delete (type 4), and any other type gets only follow-up. These indexes
            // are what onMenuItemClick switches on.
            switch (menu.getViewType()) {
                case 3: //只有删除功能
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 70));
                    // set item title
                    deleteItem.setTitle("删除");
                    // set item title fontsize
                    deleteItem.setTitleSize(15);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                    break;
                case 4: //有确认到店功能和删除功能
                    SwipeMenuItem reachItem = new SwipeMenuItem(getApplicationContext());
                    // set item background
                    reachItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                            0xA3, 0x20)));
                    // set item width
                    reachItem.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 90));
                    // set item title
                    reachItem.setTitle("到店操作");
                    // set item title fontsize
                    reachItem.setTitleSize(15);
                    // set item title font color
                    reachItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(reachItem);
                    // create "delete" item
                    SwipeMenuItem deleteItem1 = new SwipeMenuItem(getApplicationContext());
                    // set item background
                    deleteItem1.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem1.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 70));
                    // set item title
                    deleteItem1.setTitle("删除");
                    // set item title fontsize
                    deleteItem1.setTitleSize(15);
                    // set item title font color
                    deleteItem1.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        // Both extras default to 0 when the launching intent omits them.
        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);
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
        tabBtn.setContent("时间","范围","职务","更多");
        tabBtn.setSettingTable(1,0,1,1);
        tabBtn.setOnTabClick(this);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 设置RecyclerView 布局
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        //创建适配器，并且设置
        mFilterSetAdapter = new FilterSetListAdapter(this,mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // Must run before the adapters are attached further down, since it assigns mTypeList,
        // mChildList and mTypeChildList; calling setAdapter on them earlier would hit null fields.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Any "&keyword=" text is stripped so only the term itself is sent; a new search
                // restarts from page 1 but keeps the current filters.
                keyWord = editcon.replace("&keyword=","");
                getData();
            }
        });
        url = "/mobilehandle/tender/tenderClient.ashx?action=list";
        recordAdapter = new AllBidCustomerListAdapter(this, mList);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables both gestures: pull-down for a full reset and pull-up for the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search text, every tab filter and the submitted "more"
                // filters, and clears isAddScreen so the next page-1 reply rebuilds the tab
                // options.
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
                setLoadingDiaLog(true);
                // The list is not requested here directly: the 357 reply rebuilds the "more"
                // modules and then calls getData, so options and rows reload in that order.
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getmorescreen", 357, AllBidCustomerListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // If this page fails, onFailure steps pageIndex back so the same page is asked for
                // on the next pull.
                pageIndex += 1;
                getData();
            }
        });
        // Adapters for the three filter columns: the "more" modules, the first-level tab options
        // and the chosen post's users; the last two report taps to this activity's onItemClick.
        mTypeAdapter = new AllCustomerScreenAdapter(this,mScreenTypeEntity,selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this,mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this,mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Starts the startup chain: the 357 reply binds the modules and then requests the first
        // list page.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getmorescreen", 357, this);
        allInitSwipeMenu();
    }

    /**
     * Builds the list request from current state: keyword, the three submitted "more" choices,
     * timeId, rangeId and, when a user is chosen, the post. It always shows the loading dialog and
     * uses pageIndex as it stands, so callers set pageIndex first; the reply arrives in onSuccess
     * with code 355.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyword", keyWord);
        // A missing key sends an empty string, which leaves that module unfiltered.
        map.put("projecttype", mSubmitSelectId.get("项目类型")==null?"":mSubmitSelectId.get("项目类型"));
        map.put("condition", mSubmitSelectId.get("项目状况")==null?"":mSubmitSelectId.get("项目状况"));
        map.put("source", mSubmitSelectId.get("客户来源")==null?"":mSubmitSelectId.get("客户来源"));
        map.put("datetimescree", timeId+"");
        map.put("scope", rangeId+"");
        // Example: postType "2" with postId 15 sends "2|15"; with postId 0 the parameter is left
        // out, so tapping a post without picking a user does not filter.
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }
    /**
     * EventBus handler for string events, delivered on the main thread. BidAllCustomerList loads
     * the next page and turns on the refresh broadcast; ArrivalCustomerList reloads from page 1.
     * Other strings are ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("BidAllCustomerList")) {
            isSendBR = 1;
            pageIndex += 1;
            getData();
        } else if (event.equals("ArrivalCustomerList")) {
            pageIndex = 1;
            getData();
        }

    }
    /**
     * Supplies the layout that every findViewById in onCreate and initScreenView reads from.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "投标客户";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Opens BidCustomerDefinedAddActivity to add a bid customer.
     */
    @Override
    protected void onIntentClick(View v) {
            startActivity(new Intent(AllBidCustomerListActivity.this, BidCustomerDefinedAddActivity.class));
    }

    /**
     * Dispatches replies by request code: 355 list page, 357 "more" modules, 20872 a data change,
     * 732 delete or arrival edit. A status other than 200 shows the reply's msg, through alertFins
     * for 355, 357 and a failed 20872... only through alert for 20872 and 732 failures.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull indicator for every reply, including delete and edit replies that were not
        // started by a pull.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
                // While isSendBR is 1, the whole mList is broadcast as the customerList extra
                // after each page is bound.
                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList)
                            .setAction("com.cloudcubic.mobile.refresh"));
                }
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else  if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Modules are bound first so the rebuilt chips look up names in the new option
                // lists; getData then loads pageIndex as it stands.
                mScreenTypeBind(josnobj);
                getData();
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Posts Boolean true on the EventBus before showing the message.
                EventBus.getDefault().post(true);//发送修改数据的信息
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if(code==732){
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                // After a delete, the row is removed locally without reloading. Paging goes on
                // from the pages already loaded.
                // delPosition is the row saved when the swipe delete was issued, or -1 after an
                // arrival edit.
                if (delPosition >= 0) {
                    mList.remove(delPosition);
                }
                // Runs whether or not a row was removed, so an arrival edit still redraws the
                // list.
                recordAdapter.notifyDataSetChanged();
            }else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    /**
     * Mirrors the success path: stops the loading UI, still sends the broadcast while isSendBR is
     * 1, and reports the failure through Config.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList)
                    .setAction("com.cloudcubic.mobile.refresh"));
        }
        Config.setRequestFailure(this, obj);
        // Undoes the page advance of a failed pull-up: failing on page 3 leaves pageIndex at 2, so
        // the next pull-up asks for page 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // With nothing loaded and pageIndex at 1 the screen closes, so a failure of the very first
        // load ends the activity.
        if (pageIndex == 1) {
            if (mList.size() == 0) {
                finish();
            }
        }
    }

    /**
     * Parses a 355 reply into AllCustomerList rows. Page 1 replaces mList, other pages append, so
     * rows stay in server order across pages; the data-level isShow and dataRecord values are
     * copied onto every row of the page.
     */
    public void Bind(String json) {
        JSONObject obj0 = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(obj0.getString("data"));
        isCreate = data.getIntValue("isCreate");
        if (pageIndex == 1) {
            mList.clear();

            // Tab options come only from the first page-1 reply after startup or pull-down;
            // searches and filter changes reload rows without touching them, so marked tab choices
            // survive.
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(data);
            }
        }
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id= obj.getIntValue("clientId");
                    entity.isShow = data.getIntValue("isShow");
                    entity.projectName= obj.getString("clientName");
                    entity.customerName= obj.getString("projectCount");
                    entity.createName = obj.getString("businessManager");
                    entity.business = obj.getString("wlUser");
                    entity.design = obj.getString("clientBehalf");
                    // Labels and custType are left empty, and custTypeInt, isReach and treasureId
                    // are not set here, so those rows keep AllCustomerList's defaults for them.
                    entity.lables = new ArrayList<>();
                    entity.custType = "";
                    entity.custSum = data.getIntValue("dataRecord");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }
    /**
     * Builds mScreenEntity from the screeModule array. Options of the 职务 module take str as name,
     * a type, and a userRows list of users with id and userName, but get no id of their own;
     * options of every other module take id and str, state 0 and an empty user list. Example: one
     * post option with two userRows yields one ChangeScreen holding two users.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("screeModule"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                if (obj.getString("name").equals("职务")) {
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.type = childobj.getString("type");
                                    chilEntity.userList = new ArrayList<>();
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
     * Rebuilds the "more" modules from data.rows of a 357 reply: moduleStr is the module name and
     * chilModuleArr its options, each with id, str and state 0. It then refreshes the panel and
     * rebuilds the chips from selectId.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    // number is 3 for every module except 参与活动, which gets 1;
                    // AllCustomerScreenAdapter receives it with the module.
                    entity.number = 3;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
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
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Submit copies the pending selectId into mSubmitSelectId before getData, because
                // getData reads only the submitted map; the chips are then rebuilt the same way as
                // in _ErgodicScreenTab.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet entity = new FilterSet();
                    entity.key = key;
                    for (int i = 0 ; i < mScreenTypeEntity.size() ; i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0 ; k < mScreenTypeEntity.get(i).mScreenList.size() ; k++) {
                                // Options are matched by id as text: value "7" under key 项目类型
                                // picks the option with id 7 in that module and shows its name;
                                // with no match the chip keeps FilterSet's default value.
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
                // Closes whichever tab was open and resets the tab styling.
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                startActivity(new Intent(AllBidCustomerListActivity.this, InstalledMapActivity.class));
                break;
            // A tap on this backdrop view closes the panel without applying anything.
            case R.id.list_view:
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx://清空所有筛选项
                for (int i = 0 ; i < mScreenTypeEntity.size() ; i++) {
                    for (int k = 0 ; k < mScreenTypeEntity.get(i).mScreenList.size() ; k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                // Only pending choices are cleared; mSubmitSelectId and the current list stay
                // filtered until submit is pressed.
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                // Scrolls the pull-to-refresh container back to its top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
        }
    }

    /**
     * Rebuilds mSubmitSelectId and the chip strip from selectId without sending a request; called
     * after the modules reload so chip values come from the new option lists.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet entity = new FilterSet();
            entity.key = key;
            for (int i = 0 ; i < mScreenTypeEntity.size() ; i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0 ; k < mScreenTypeEntity.get(i).mScreenList.size() ; k++) {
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
     * Chip-removal callback with the module name. It clears the option states of the modules
     * currently in selectId, removes that key, rebuilds the submitted map and the chips, and
     * reloads the list.
     */
    @Override
    public void delete(String name) {
        // Names not present in selectId are ignored, so no request is sent for them.
        if (selectId.containsKey(name)) {
            for (String key : selectId.keySet()) {
                for (int i = 0 ; i < mScreenTypeEntity.size() ; i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0 ; k < mScreenTypeEntity.get(i).mScreenList.size() ; k++) {
                            mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();

            // Removed only after the loop above, which iterates selectId's keys including this
            // one; removing it inside that loop would throw ConcurrentModificationException.
            selectId.remove(name);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String key : mSubmitSelectId.keySet()) {
                FilterSet entity = new FilterSet();
                entity.key = key;
                for (int i = 0 ; i < mScreenTypeEntity.size() ; i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0 ; k < mScreenTypeEntity.get(i).mScreenList.size() ; k++) {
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

    /**
     * Time tab toggle: a tap while its flag is 0 opens the panel with the 时间 options in the type
     * column, and a tap while open closes it. Opening another tab clears this flag, so the next
     * tap here opens again.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1,0,0,0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * Same toggle for the 范围 tab.
     */
    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0,1,0,0);
            setScreenData("范围");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * The user column stays visible when a user is already chosen, so the current choice is shown
     * on reopening.
     */
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (isScreen3 == 0) {
            setClearNumberScreen(0,0,1,0);
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * The "more" tab shows the module scroll view instead of the type column and loads no options,
     * since mTypeAdapter already holds mScreenTypeEntity.
     */
    @Override
    public void tabRight1() {
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0,0,0,1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }
    /**
     * Sets all four open-tab flags at once; all zeros marks every tab closed.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }
    /**
     * Loads one tab's options into mScreenList; if no module has that name, mScreenList keeps the
     * previous tab's options.
     */
    private void setScreenData(String content) {
        for (int i = 0 ; i < mScreenEntity.size() ; i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Writes mScreenList back into the named module so the marked option persists when the tab is
     * reopened.
     */
    private void setScreenDataState(String content) {
        for (int i = 0 ; i < mScreenEntity.size() ; i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Writes mUserList back into the option whose name matches, searched across every module;
     * called with postName after a user is picked.
     */
    private void setScreenUserDataState(String content) {
        for (int i = 0 ; i < mScreenEntity.size() ; i++) {
            for (int k = 0 ; k < mScreenEntity.get(i).mScreenList.size() ; k++) {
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
     * Clears the user marks under every option of the named module, so only one user across all
     * posts is marked.
     */
    private void setScreenUserDataClearState(String content) {
        for (int i = 0 ; i < mScreenEntity.size() ; i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                for (int k = 0 ; k < mScreenEntity.get(i).mScreenList.size() ; k++) {
                    for (int j = 0 ; j < mScreenEntity.get(i).mScreenList.get(k).userList.size() ; j++) {
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }
    /**
     * Clears the marks of every option in the open tab, making the next mark a single choice.
     */
    private void setScreenDataClearState() {
        for (int i = 0 ; i < mScreenList.size() ; i++) {
            mScreenList.get(i).state = 0;
        }
    }
    /**
     * Offers to confirm or cancel arrival depending on the row's isReach; returning true consumes
     * the press.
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
     * Serves three lists, told apart by parent id: a row opens its details, the type column
     * applies the open tab's option, and the user column sets the post filter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList pro = null;
            // A position outside mList leaves pro null and shows the no-details toast instead of
            // throwing.
            try {
                pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(this, "该客户暂无详情！");
            } else {
                Config.setCameraProjectAddress(this, pro.projectName);
                startActivity(new Intent(this, BidCustomerDetailsActivity.class).putExtra("clientId", pro.id));
            }
        } else if (parent.getId() == R.id.type_list) { // 一级筛选
            // Time choice: mark only this option, save it into the 时间 module, close the panel and
            // reload.
            if (isScreen1 == 1) { //时间
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("时间");

                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) { //范围
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);

                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1){ // 职务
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
            setScreenUserDataClearState("职务");
            ChangeScreen userEntity = mUserList.get(position);
            postId = userEntity.id;
            userEntity.state = 1;
            mUserList.set(position, userEntity);
            setScreenUserDataState(postName);

            setClearNumberScreen(0,0,0,0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }
    /**
     * 根据位置弹出相应的跟单、到店、删除操作
     */
    void allInitSwipeMenu() {
        genCenter_list.setMenuCreator(creator);
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position,
                                           SwipeMenu menu, int index) {
                AllCustomerList pro = null;
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    // index 0 is always follow-up; index 1 is decided by the row's custTypeInt,
                    // and index 2 always deletes.
                    switch (index) {
                        case 0: // 跟单
                            // Opens the follow-up log for this client with logType 1.
                            startActivity(new Intent(AllBidCustomerListActivity.this, BidTrackingLogActivity.class).putExtra("clientId", pro.id).putExtra("logType", 1));
                            break;
                        case 1://6为到店操作，4为删除
                            if(pro.custTypeInt==6){
                                if (mList.get(position).isReach == 1) {
                                    showListDialog(position, "取消到店");
                                } else {
                                    showListDialog(position, "确认到店");
                                }
                            }else if(pro.custTypeInt==4){//删除
                                setLoadingDiaLog(true);
                                // Stored before the request so the 732 reply removes this row.
                                delPosition=position;
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id=" + mList.get(position).id, 732, AllBidCustomerListActivity.this);
                            }else {
                                // Any other custTypeInt opens DisposableActivity with the client
                                // id and num 1 in a bundle.
                                Intent intt = new Intent(AllBidCustomerListActivity.this, DisposableActivity.class);
                                Bundle data = new Bundle();
                                data.putInt("id", pro.id);
                                data.putInt("num", 1);
                                intt.putExtra("data", data);
                                startActivity(intt);
                            }
                            break;
                        case 2://删除
                            setLoadingDiaLog(true);
                            delPosition=position;
                            if(pro.custTypeInt==6){
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBidCustomerListActivity.this);
                            }else {
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBidCustomerListActivity.this);
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }
    /**
     * Finds the filter panel views and routes taps on the backdrop, the clear text and submit to
     * onClick.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView)findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildView = (ScrollView)findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * Shows a dialog titled 到店操作 whose only entry is label, so which is never consulted; choosing
     * it acts on the row's current isReach rather than on the label text.
     */
    private void showListDialog(int position, String label) {
        final String[] items = {
                label
        };
        final int rPposition = position;
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, final int which) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("treasureId", mList.get(rPposition).treasureId + "");
                // Already arrived: posts isReach 0 with the row's treasureId to edittreasure,
                // answered with code 732.
                if (mList.get(rPposition).isReach == 1) { // 已确认到店，取消到店
                    map.put("isReach", "0");
                    setLoadingDiaLog(true);
                    delPosition = -1;
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(rPposition).id, 732, map, AllBidCustomerListActivity.this);
                } else {
                    map.put("isReach", "1");
                    // Not yet arrived: hands the row's ids and report fields to
                    // ReportArrivalActivity, which performs the confirmation; nothing is sent from
                    // here.
                    Intent arrivalIntent = new Intent(AllBidCustomerListActivity.this, ReportArrivalActivity.class);
                    arrivalIntent.putExtra("projectId",mList.get(rPposition).id);
                    arrivalIntent.putExtra("custTypeInt",mList.get(rPposition).custTypeInt);
                    arrivalIntent.putExtra("reportService",mList.get(rPposition).reportService);
                    arrivalIntent.putExtra("reportDesign",mList.get(rPposition).reportDesign);
                    arrivalIntent.putExtra("treasureId",mList.get(rPposition).treasureId);
                    arrivalIntent.putExtra("isReach",mList.get(rPposition).isReach);
                    startActivity(arrivalIntent);
                }
            }
        });
        listDialog.show();
    }

    /**
     * Back closes an open filter panel before it leaves the screen, and returns false for that
     * key; all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;

    }

    /**
     * Unregisters from the EventBus that onCreate registered on, so string events stop reaching a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
