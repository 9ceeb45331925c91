/*
 * Shows a paged, searchable customer list loaded from a server endpoint, with filter panels,
 * arrival (到店) actions and a follow-up workflow picker. getData builds the POST parameters from
 * the search keyword, the id list and the applied filters, and sends them under request code
 * 0X163. onSuccess routes each response by its request code, and Bind parses list pages into
 * mList. The filter panels share state through mScreenEntity, mScreenTypeEntity, selectId and
 * mSubmitSelectId. The arrival flow runs in a fixed order: builder opens the dialog, submitValid
 * posts the edit and may start a workflow check (0X1632), and setProcessData then either submits
 * directly or fetches a list (0X1563) that setProcessList shows for a choice.
 */
package com.mobile.cloudcubic.im.notice_module;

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
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.batch.AllBatchCustomerListActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.ipmobile.activity.CustomerFollowActivity;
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

/**
 * The activity is its own listener for button clicks, item clicks on the three lists, long clicks
 * on rows, filter-tab taps and filter-chip callbacks, so the handlers below tell their sources
 * apart by view id or by the flags that are currently set.
 */
@SuppressLint("HandlerLeak")
public class NoticeCustomerListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Main customer list. Its rows come from mList through recordAdapter, and its item clicks open
     * the customer detail screens.
     */
    private SideslipListView gencenter_list;
    /**
     * Pull-to-refresh wrapper around the list: pulling down reloads page 1 and pulling up loads
     * the next page.
     */
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;//搜索框
    private String keyWord = "";//关键字搜索
    private Button mStickBtn, mAmapLoc;
    private ListView mTypeList, mChildList;
    private AllCustomerSignthebillListAdapter recordAdapter;
    /**
     * Rows loaded so far, across all pages. Bind clears it only when page 1 arrives. The same list
     * is passed to other screens and broadcast as the "customerList" extra.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();

    private View mViewList;
    private TextView mCheckTime, mServiceTx, mDesignTx;
    /**
     * checkSend records which picker is open (1 service, 2 designer) so onActivityResult fills the
     * right field. processId is the chosen workflow id, and positionInt is the row that the
     * workflow submission targets.
     */
    private int projectId, checkSend, processId, positionInt;
    //筛选布局
    private RelativeLayout mListRela;
    /**
     * Scroll container for the "more" filter panel, which tabRight1 shows in place of the two
     * plain lists.
     */
    private ScrollView mTypeChildView;
    private ScreenTermTabView tabBtn;//筛选
    private ListViewScroll mTypeChildList;
    private AllCustomerScreenAdapter mTypeAdapter;
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    /**
     * projectType is fixed to "8" in onCreate and drives parameters, parsing and extras. postType
     * comes from the job row picked in the third filter tab.
     */
    private String projectType, ids, postType;

    /**
     * 1-based page number. It goes up before a pull-up request and is rolled back by onFailure, so
     * a failed page can be requested again.
     */
    private int pageIndex = 1;//页码
    /**
     * When this is 1, getData adds isip=1 and a row tap opens CustomerFollowActivity instead of
     * the detail screen.
     */
    private int isNetWorkMobile = 0;
    private String companyCode;
    private int isFree;
    private Dialog dialog;
    private Dialog mProcessDialog;
    private LinearLayout diabg;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    /**
     * Makes mScreenBind run only once per refresh cycle. Bind sets it on the first page-1
     * response, and a pull-down resets it so the tab modules are parsed again.
     */
    private boolean isAddScreen;
    /**
     * delPosition is the row index for a pending 0X2DC delete, and -1 for an arrival edit.
     * positionInt is the row index used by the workflow check and flow submission.
     */
    private int timeId, rangeId, postId, isSendBR, smscount, delPosition;
    private String postName, url;
    /**
     * Tab modules (时间, 范围/来源, 职务) parsed from the first list page by mScreenBind. Each module
     * keeps its child rows and their selected state.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Modules for the "more" panel, filled by mScreenTypeBind. Their names are the keys of
     * selectId and mSubmitSelectId.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Rows of the tab that is open now. setScreenData fills it with the same objects the module
     * holds, so a state change on a row is seen through both lists.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    /**
     * Users of the job row last tapped. Picking one sets postId.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Records which of the four panels is open. setClearNumberScreen sets all four together, so at
     * most one is 1 after any call.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//筛选哪块数据
    /**
     * Pending "more" panel choices, keyed by module name with the child id as a string. The same
     * map is handed to mTypeAdapter, and it only reaches the server after submit_btn copies it.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    /**
     * Applied filter values that getData reads. They change only on submit_btn or on delete, so
     * choices that were not submitted never affect the request.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();//筛选提交时的
    /**
     * Service and designer ids sent with an arrival edit. They stay "0" until the personnel picker
     * returns an addId.
     */
    private String mSeriveId = "0";
    private String mDesignId = "0";
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private GroupEditionAdapter editionAdapter;
    /**
     * isChonseFlow and workFlowCount are filled from the workflow-check response by setProcessData
     * and decide which submission path it takes.
     */
    private int isChonseFlow;
    private int workFlowCount;  // 工作流数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onEventMainThread. onDestroy unregisters, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);
        companyCode = getIntent().getStringExtra("companyCode");
        // The "num" extra is read and then replaced with the constant "8". That value is what
        // every projectType check below compares against, and it is also what this screen forwards
        // as "num" and "projectType".
        projectType = getIntent().getStringExtra("num");
        projectType = "8";
        ids = getIntent().getStringExtra("ids");

        isFree = getIntent().getIntExtra("isFree", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        // The missing case falls back to an empty string, so getData always sends a non-null
        // idArr.
        if (TextUtils.isEmpty(ids)) {
            ids = "";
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
        // The second tab is labelled 来源 for type "1" and 范围 otherwise. tabCenter looks the module
        // up under the same two names, so the labels and those lookups must stay in step.
        if (projectType.equals("1")) {
            tabBtn.setSettingTable(1, 1, 0, 0);
            tabBtn.setContent("时间", "来源", "职务", "更多");
        } else {
            tabBtn.setContent("时间", "范围", "职务", "更多");
        }
        tabBtn.setVisibility(View.GONE);
        tabBtn.setOnTabClick(this);

        // Horizontal strip of applied-filter chips built from mFilterList. submit_btn and delete
        // rebuild it and hide it when it is empty.
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // Must run before the adapters are attached below, because it looks up mTypeChildList,
        // mTypeList and mChildList. Without it those setAdapter calls would hit null fields.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search always starts again at page 1. Any "&keyword=" text is stripped
                // from the entered string before it becomes the keywords parameter.
                pageIndex = 1;
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        // Base list endpoint. The page number and Config.pageSize are added by the paging POST
        // helper in getData.
        url = "/mobileHandle/users/message.ashx?action=getbulidinglist";

        recordAdapter = new AllCustomerSignthebillListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        // Long-pressing a row opens the arrival dialog only on a type "6" list.
        if (projectType.equals("6")) {
            gencenter_list.setOnItemLongClickListener(this);
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pulling down reloads and pulling up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down drops the search text and re-enables parsing of the filter modules.
                // The tab and "more" filters stay applied.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                isAddScreen = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request is sent. If the request fails, onFailure
                // steps it back.
                pageIndex += 1;
                getData();
            }
        });
        // The adapter gets the live selectId map, so the choices it records there are what
        // submit_btn later copies.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        // mTypeList and mChildList share onItemClick with the main list, which tells them apart by
        // parent id.
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        getData();
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Shows the loading dialog. onSuccess and onFailure both hide it, whatever the request
        // code.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("companycode", TextUtils.isEmpty(companyCode) ? "" : companyCode);
        map.put("keywords", keyWord);
        map.put("idArr", ids);
        map.put("projecttype", projectType);
        // Each applied "more" filter maps to its own server parameter, and an absent key is sent
        // as "". For example, {"报备状态":"3"} sends treasurestate=3 and leaves the other nine
        // parameters empty.
        map.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map.put("isReach", mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        map.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        // timeId is 0 until a row in the time tab is picked, so 0 is sent when no time filter is
        // chosen.
        map.put("datetimescree", "" + timeId);
        // For type "1" the source parameter put just above is overwritten with rangeId. Every
        // other type sends rangeId as scope instead.
        if (projectType.equals("1")) {
            map.put("source", "" + rangeId);
        } else {
            map.put("scope", "" + rangeId);
        }
        if (isNetWorkMobile == 1) {//移动网络
            map.put("isip", "1");
        }

        if (projectType.equals("1")) {
            map.put("templates", "" + getIntent().getIntExtra("groupId", 0));
        }
        // The position parameter is sent only once a user has been picked in the job tab, in the
        // form "type|id". For example, postType "2" with postId 15 gives "2|15".
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }

        // Both branches use request code 0X163, so onSuccess passes the reply to Bind. Type "1"
        // also repeats the template id in the URL.
        if (projectType.equals("1")) {
            _Volley().volleyStringRequest_POST_PAGE(url + "&templates=" + getIntent().getIntExtra("groupId", 0), pageIndex, Config.pageSize, 0X163, map, this);
        } else {
            _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0X163, map, this);
        }
    }

    /**
     * EventBus string events: "AllCustomerList" loads the next page and turns on the broadcast of
     * the result, and "ArrivalCustomerList" reloads from page 1. Any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex += 1;
            getData();
        } else if (event.equals("ArrivalCustomerList")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_activity);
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
        Intent intent = new Intent(this, AllBatchCustomerListActivity.class);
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
        intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int code) {
        // These two steps run for every request code, so the loading dialog and the refresh
        // indicator are always cleared.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        //状态-获取
        if (code == 0X163) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                //刷新页面
                Bind(result);
                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
                }
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 0X165) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                //刷新页面
                mScreenTypeBind(josnobj);
                getData();
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 0X5188) {//到店
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 0X2DC) {//删除
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                // A successful 0X2DC response drops the row at delPosition locally instead of
                // reloading. An arrival edit (delPosition -1) drops no row.
                if (delPosition >= 0) {
                    mList.remove(delPosition);
                }
                recordAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 0X1632) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (code == 0X1563) {//工作流
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The event-driven broadcast also goes out on failure, carrying the list as it stands.
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
        }
        Config.setRequestFailure(this, obj);
        // Undoes the page step made by a pull-up or an event. Page 1 is never decremented.
        if (pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        // If the first page fails while the list is empty, the screen closes. This covers a failed
        // initial load.
        if (pageIndex == 1 && mList.size() == 0) {
            finish();
        }
    }

    /**
     * 绑定数据
     */
    public void Bind(String json) {
        // The reply's "data" field is itself a JSON string, so it is parsed twice.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // Page 1 replaces the list, and later pages append to it. The tab modules are parsed only
        // on the first page-1 reply after isAddScreen was reset.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(data);
            }
        }
        smscount = data.getIntValue("dataRecord");
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        // If rows is absent, nothing is added but the adapter is still notified, so a page-1 reply
        // without rows shows an empty list.
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("id");
                    // isShow comes from the data level, so every row in a page gets the same
                    // value. A value of 0 blocks opening the details in onItemClick.
                    entity.isShow = data.getIntValue("isShow");
                    entity.projectName = obj.getString("ProjectName");
                    entity.customerName = obj.getString("Name");
                    entity.customerMobile = obj.getString("clientMobile");
                    // Fields this endpoint does not supply are set to empty strings, so the shared
                    // adapter finds no null text.
                    entity.letterTime = "";
                    entity.time = "";
                    entity.area = "";
                    entity.createName = "";
                    entity.business = "";

                    entity.design = "";
                    entity.service = "";

                    entity.reportDesign = "";
                    entity.reportService = "";

                    entity.gcName = obj.getString("memo");
                    entity.jlName = "";
                    entity.exName = "";
                    // The row's project type. onItemClick uses it to choose the detail mode, and
                    // the arrival dialog reads it.
                    entity.custTypeInt = obj.getIntValue("ProjectType");
                    entity.lables = new ArrayList<>();
                    // Type "6" rows also carry report fields (treasureId, isReach, isExpired) that
                    // the arrival actions rely on.
                    if (projectType.equals("8")) {
                        entity.custType = obj.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        entity.custType = obj.getString("projectTypeStr");
                        entity.treasureId = obj.getIntValue("treasureId");
                        entity.isReach = obj.getIntValue("isReach");
                        entity.isExpired = obj.getIntValue("isExpired");
                    } else {
                        entity.custType = "";
                    }
                    entity.stress = "";//重要程度
                    entity.measure = "";//测量状态
                    // -1 is the value used when there is no negotiation count.
                    entity.negotiateCount = -1;//洽谈次数
                    entity.negotiate = "";
                    // The server's totalCount is copied onto every row.
                    entity.custSum = data.getIntValue("totalCount");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定筛选数据
     */
    public void mScreenBind(JSONObject json) {
        // Rebuilds the tab modules from the "screeModule" array. The 职务 module's children carry a
        // type and a nested user list, while the other modules' children carry an id and an
        // unselected state.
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
                                // The check is on the parent module's name, so every child of 职务
                                // takes the user-list branch.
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
     * Rebuilds the "more" panel from data.rows. Each module's children become selectable rows with
     * state 0.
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
                    // Each module gets number 3, except 参与活动, which gets 1. mTypeAdapter reads
                    // this value.
                    entity.number = 3;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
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
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the activity, the filter panel and the arrival and workflow dialogs all
        // arrive here and are told apart by view id.
        switch (v.getId()) {
            case R.id.cancel_tx:
                dialog.dismiss();
                break;
            // The tag holds the row position set in builder. Type 0 records the arrival only.
            case R.id.submit_tx:
                submitValid((Integer) v.getTag(), 0);
                break;
            case R.id.submit_btn://筛选提交
                // Applies the pending choices: they are copied into the map getData reads, and the
                // request is sent before the chips are rebuilt.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                // For each applied key, the chip text is the name of the child whose id string
                // equals the stored value. For example, 重要程度 → "4" finds the child with id 4. If
                // nothing matches, value stays unset.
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
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                startActivity(new Intent(this, InstalledMapActivity.class));
                break;
            // Tapping the dim area behind the panel closes it without applying anything.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx://清空筛选
                // Clears only the pending highlights and selectId. mSubmitSelectId is left
                // unchanged, so the list keeps its filters until submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.design_linear://设计
                // checkSend tells onActivityResult to fill the designer field. The row id comes
                // from the tag builder set.
                checkSend = 2;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent intentdesign = new Intent(this, XZPersonnelActivity.class);
                Bundle datadesign = new Bundle();
                datadesign.putInt("num", 1);
                datadesign.putInt("id", projectId);
                intentdesign.putExtra("data", datadesign);
                startActivityForResult(intentdesign, 0X10);
                break;
            case R.id.service_linear://客服
                // The same picker with checkSend 1 fills the service field instead.
                checkSend = 1;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", projectId);
                intent1.putExtra("data", data);
                startActivityForResult(intent1, 0X10);
                break;
            case R.id.stick_btn://置顶
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.check_time_linear:
                // The chosen time goes into mCheckTime, and submitValid will not post until it is
                // non-empty.
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() { // 时间选择后回调
                    @Override
                    public void getDateTime(String dateTime) {
                        mCheckTime.setText(dateTime);
                    }
                }).show();
                break;
            case R.id.submit_valid_tx://确认到店并立即跟单
                // Type 1 records the arrival and also starts the workflow check for this row.
                submitValid((Integer) v.getTag(), 1);
                break;
            case R.id.determine_btn://确定选择流程
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");//加载的提示内容
                // Submits the workflow picked in the dialog, or the first one preselected by
                // setProcessList, for the row in positionInt.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 0X233, this);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void delete(String name) {
        // Acts only if the removed chip is among the pending keys.
        if (selectId.containsKey(name)) {
            // Resets every child's state in each module named by any pending key, not only the
            // removed one, while the other keys stay in selectId.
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
            //数据刷新
            selectId.remove(name);

            //筛选提交时的
            mSubmitSelectId.clear();
            // The removal is applied at once: the applied map is replaced, the chips are rebuilt
            // by the same id-to-name lookup as submit_btn, and the list is reloaded.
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
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            if (projectType.equals("1")) {
                setScreenData("来源");
            } else {
                setScreenData("范围");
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
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The user list stays visible when reopening only if a user was already picked.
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
        // The "more" panel shows its own scroll view. Its data comes from mScreenTypeEntity, so
        // nothing is loaded here.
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
     * 设置筛选状态
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * 重置加载数据
     */
    private void setScreenData(String content) {
        // Copies the children of the first module with this name into mScreenList. If no module
        // matches, the list keeps what it had.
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
     * 重置筛选数据状态
     */
    private void setScreenDataState(String content) {
        // Writes mScreenList back as the children of the named module, so the highlight survives
        // reopening the tab.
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
     * 重置筛选用户数据状态
     */
    private void setScreenUserDataState(String content) {
        // Replaces the user list of each child named content with mUserList. The break leaves only
        // the inner loop, so same-named children in later modules are also updated.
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
     * 重置筛选用户数据状态
     */
    private void setScreenUserDataClearState(String content) {
        // Unselects every user under every child of the named module, so only one user across all
        // jobs is highlighted.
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
     * 重置加载数据状态
     */
    private void setScreenDataClearState() {
        // Single-choice reset: clears the highlight on all rows of the open tab before one is
        // marked.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The label follows the row's arrival state. Returning true consumes the press, so no item
        // click follows it.
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else {
            showListDialog(position, "确认到店");
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            // On a mobile network the whole list and the tapped index go to the follow screen.
            if (isNetWorkMobile == 1) {//网络环境
                startActivity(new Intent(this, CustomerFollowActivity.class)
                        .putExtra("mChoiseIndex", position)
                        .putExtra("resingleId", mList.get(position).custTypeInt).putExtra("customerList", mList));
            } else {
                AllCustomerList pro = null;
                // A tap outside the loaded rows is logged and turns into the "no details" toast
                // rather than a crash.
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro == null) {
                    ToastUtils.showShortToast(this, "该客户暂无详情！");
                    return;
                }
                if (pro.isShow == 0) {//判断有没有查看客户详情的权限
                    ToastUtils.showShortToast(this, "没有查看客户详情的权限！");
                    return;
                }
                Config.setCameraProjectAddress(this, pro.projectName);
                // A custTypeInt of 2 or 6 opens the details with custType 1, and any other value
                // with 3. A type "6" list overrides both with 2. For example, a row with
                // custTypeInt 2 on a type "8" list sends custType 1 and number "2".
                if (pro.custTypeInt == 2 || pro.custTypeInt == 6) {
                    Intent intt = new Intent(this, CustomerDefineDetailsNewActivity.class);
                    intt.putExtra("id", pro.id);
                    intt.putExtra("isFree", isFree);
                    intt.putExtra("custType", 1);
                    if (projectType.equals("6")) {
                        intt.putExtra("custType", 2);
                    }
                    intt.putExtra("number", "" + pro.custTypeInt);//页面跳转条件
                    intt.putExtra("custlistType", projectType);
                    startActivity(intt);
                } else {
                    Intent intt = new Intent(this, CustomerDefineDetailsNewActivity.class);
                    intt.putExtra("id", pro.id);
                    intt.putExtra("isFree", isFree);
                    intt.putExtra("custType", 3);
                    if (projectType.equals("6")) {
                        intt.putExtra("custType", 2);
                    }
                    intt.putExtra("number", "" + pro.custTypeInt);
                    intt.putExtra("custlistType", projectType);
                    startActivity(intt);
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // Tab rows: time and range are single choices that apply at once, close the panel and
            // reload. A job row only shows its users, and nothing is requested until a user is
            // picked.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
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
                entity.state = 1;
                mScreenList.set(position, entity);
                if (projectType.equals("1")) {
                    setScreenDataState("来源");
                } else {
                    setScreenDataState("范围");
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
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
            }
        } else if (parent.getId() == R.id.child_list) {
            // Picking a user sets postId, saves the highlight under the current job name, closes
            // the panel and reloads with the position parameter.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            postId = entity.id;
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
     * 侧滑菜单
     */
    void initSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Menus are built only for rows whose view type is 2.
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            // Menu index order: 0 is always 跟单. Index 1 is 弃单 for types 1–3, 到店操作 for type 6 and
            // 删除 for type 4. Type 6 alone has 删除 at index 2. The click handler below depends on
            // this order.
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                item1.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                item1.setTitle("跟单");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
                if (projectType.equals("1") || projectType.equals("2")
                        || projectType.equals("3")) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                            0x25)));
                    item2.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                    item2.setTitle("弃单");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
                if (projectType.equals("6")) {
                    SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                    item3.setBackground(new ColorDrawable(Color.rgb(255, 163,
                            32)));
                    item3.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 90));
                    item3.setTitle("到店操作");
                    item3.setTitleSize(15);
                    item3.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item3);

                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                            0x25)));
                    item2.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                } else if (projectType.equals("4")) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                            0x25)));
                    item2.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                    item2.setTitle("删除");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList pro = null;
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    switch (index) {
                        case 0:// 第一个按钮，跟单
                            Intent intent = new Intent(NoticeCustomerListActivity.this, DocumentaryLogActivity.class);
                            Bundle indata = new Bundle();
                            indata.putString("title", "跟单日志");
                            indata.putInt("id", pro.id);
                            indata.putInt("num", 2);
                            intent.putExtra("data", indata);
                            startActivity(intent);
                            break;
                        case 1:// 第二个按钮
                            if (projectType.equals("6")) {//到店操作
                                if (mList.get(position).isReach == 1) {
                                    showListDialog(position, "取消到店");
                                } else {
                                    showListDialog(position, "确认到店");
                                }
                            } else if (projectType.equals("4")) {//公海删除
                                // Type 4 deletes through the delqidan action. delPosition
                                // remembers the row so a successful reply can drop it.
                                setLoadingDiaLog(true);
                                delPosition = position;
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan" + "&id=" + mList.get(position).id, 0X2DC, NoticeCustomerListActivity.this);
                            } else {//弃单
                                Intent intt = new Intent(NoticeCustomerListActivity.this, DisposableActivity.class);
                                Bundle data = new Bundle();
                                data.putInt("id", pro.id);
                                data.putInt("num", 1);
                                intt.putExtra("data", data);
                                startActivity(intt);
                            }
                            break;
                        // Index 2 is created only for type "6" lists, so this delete is reached
                        // only on them.
                        case 2://删除
                            setLoadingDiaLog(true);
                            delPosition = position;
                            if (projectType.equals("6")) {
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport" + "&id=" + mList.get(position).id, 0X2DC, NoticeCustomerListActivity.this);
                            } else {
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport" + "&id=" + mList.get(position).id, 0X2DC, NoticeCustomerListActivity.this);
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化筛选数据
     */
    private void initScreenView() {
        // Finds the filter panel views and wires the backdrop, clear and submit controls to
        // onClick.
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
     * 到店操作选择编辑框
     */
    private void showListDialog(final int position, String label) {
        // A one-item dialog with the label passed in. Choosing it depends on the row's current
        // state at that moment.
        final String[] items = {label};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("treasureId", "" + mList.get(position).treasureId);
                // An arrived row is reset to not arrived by a direct POST, with delPosition -1 so
                // the row stays. Otherwise ReportArrivalActivity is opened with the row's report
                // data, and nothing is posted here.
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                    setLoadingDiaLog(true);
                    delPosition = -1;
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 0X2DC, map, NoticeCustomerListActivity.this);
                } else {
                    map.put("isReach", "1");
                    Intent arrivalIntent = new Intent(NoticeCustomerListActivity.this, ReportArrivalActivity.class);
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
     * 确认到店对话框
     */
    private void builder(int position) {
        View view;
        try {
            // If inflation fails, the method returns without showing a dialog and leaves the
            // earlier dialog fields as they were.
            view = LayoutInflater.from(this).inflate(R.layout.home_customer_arrival_dialog, null);
            if (view == null) {
                return;
            }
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
        // The service and designer labels use the company's custom names.
        mCustomServiceTx.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        TextView mCustomDesignTx = (TextView) view.findViewById(R.id.custom_design_tx);
        mCustomDesignTx.setText(Utils.getCustomName(this, "custom_params_designStr"));
        // Prefills the row's reported service and designer, and submitValid treats these texts as
        // already set.
        mServiceTx.setText(mList.get(position).reportService);
        mDesignTx.setText(mList.get(position).reportDesign);

        TextView cancel_tx = (TextView) view.findViewById(R.id.cancel_tx);
        TextView submit_tx = (TextView) view.findViewById(R.id.submit_tx);
        View validView = view.findViewById(R.id.valid_view);
        TextView submit_valid_tx = (TextView) view.findViewById(R.id.submit_valid_tx);
        // Rows with custTypeInt 3 cannot use "arrival and follow up", so that button and its
        // divider are hidden.
        if (mList.get(position).custTypeInt == 3) {
            validView.setVisibility(View.GONE);
            submit_valid_tx.setVisibility(View.GONE);
            submit_tx.setTextColor(getResources().getColor(R.color.wuse37));
        }

        check_time_linear.setOnClickListener(this);
        service_linear.setOnClickListener(this);
        // Tags carry the row position into onClick, which passes it on to the picker and to
        // submitValid.
        service_linear.setTag(position);
        design_linear.setOnClickListener(this);
        design_linear.setTag(position);
        cancel_tx.setOnClickListener(this);
        submit_tx.setOnClickListener(this);
        submit_tx.setTag(position);
        submit_valid_tx.setOnClickListener(this);
        submit_valid_tx.setTag(position);

        // The dialog is not cancelable and closes only through cancel or submit.
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 确认到店
     *
     * @param position 位置
     * @param type     1 时同时检查跟单工作流
     */
    private void submitValid(final int position, final int type) {
        // The arrival time is required. Without it only a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请选择到店时间");
        } else {
            // When neither the row nor the dialog has a service or a designer, a confirmation is
            // asked first. Both paths then send the same request.
            if (TextUtils.isEmpty(mList.get(position).service) && TextUtils.isEmpty(mList.get(position).design) &&
                    TextUtils.isEmpty(mServiceTx.getText().toString()) && TextUtils.isEmpty(mDesignTx.getText().toString())) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name))
                        .setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("treasureId", "" + mList.get(position).treasureId);
                                // Toggles the state: an arrived row (1) is sent as 0, and any
                                // other value as 1.
                                if (mList.get(position).isReach == 1) {
                                    map.put("isReach", "0");
                                } else {
                                    map.put("isReach", "1");
                                }
                                map.put("reachDateTime", mCheckTime.getText().toString());
                                // The ids are "0" unless the picker supplied one in this session.
                                map.put("serviceId", mSeriveId);
                                map.put("designerId", mDesignId);
                                delPosition = -1;
                                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 0X2DC, map, NoticeCustomerListActivity.this);

                                // The workflow check is sent right after the edit without waiting
                                // for its reply, so the two replies may come back in either order.
                                if (type == 1) {//跟单
                                    positionInt = position;
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + mList.get(position).id, 0X1632, NoticeCustomerListActivity.this);
                                }
                                // The arrival dialog closes only after a confirmed submission. The
                                // negative button leaves it open.
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                // The same submission as the confirmed path, sent at once because a service or a
                // designer is present.
                setLoadingDiaLog(true);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("treasureId", "" + mList.get(position).treasureId);
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                } else {
                    map.put("isReach", "1");
                }
                map.put("reachDateTime", mCheckTime.getText().toString());
                map.put("serviceId", mSeriveId);
                map.put("designerId", mDesignId);
                delPosition = -1;
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 0X2DC, map, NoticeCustomerListActivity.this);

                if (type == 1) {//跟单
                    positionInt = position;
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + mList.get(position).id, 0X1632, NoticeCustomerListActivity.this);
                }
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the personnel picker's result code 0X100 is handled. checkSend chooses whether the
        // id and name go to the service field or the designer field.
        if (requestCode == 0X10 && resultCode == 0X100) {
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter panel first and finishes only when none is open. For other
        // keys the base class decides.
        boolean f = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            f = super.onKeyDown(keyCode, event);
        }
        return f;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the rows and unregisters, matching the registration in onCreate.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    private void mProcessBuilder() {
        // Builds a new workflow dialog each time it is called. The list height comes from
        // Utils.getUISize(this, 0.5), and the width is 85% of the screen.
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
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        // Single choice: the tapped workflow becomes processId and the only checked entry.
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                //选中流程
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
     * 处理工作流检查结果
     */
    private void setProcessData(String result) {
        // The branches are tried in order. With a count of 0 and isEnable 1, the server message is
        // shown and nothing is sent. With more than one workflow, the list is fetched. Otherwise,
        // isEnable 1 submits with workFlowId and isEnable 0 submits without a flow. For example,
        // count 1, isEnable 1 and workFlowId 7 send flowId=7.
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        processId = data.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, data.getString("msgStr"));
        } else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + mList.get(positionInt).id + "&type=14", 0X1563, NoticeCustomerListActivity.this);
        } else if (isChonseFlow == 1) {
            setLoadingDiaLog(true);
            setLoadingContent("提交数据中");//加载的提示内容
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 0X233, this);
        } else {
            setLoadingDiaLog(true);
            setLoadingContent("提交数据中");//加载的提示内容
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao", 0X233, this);
        }
    }

    /**
     * 设置工作流数据
     */
    private void setProcessList(String result) {
        // The first workflow is preselected and becomes processId, so pressing confirm without
        // tapping submits it. An empty list shows a toast and no dialog.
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
