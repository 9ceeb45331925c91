/*
 * Shows a paged, pull-to-refresh list of work orders with four filter tabs and, when started with
 * isAssignment 1, a multi-select mode for assigning chosen orders to a person. Startup and every
 * pull-down first request the filter configuration (code 357). onSuccess turns that into tab
 * options (mScreenEntity) and type options (mScreenTypeEntity), then calls getData, whose page
 * response (code 355) Bind adds to mList. The filter ids timeId, rangeId, postId and moreId, plus
 * keyWord, are the state getData posts. Tab taps, the search screen, an EventBus message and a
 * successful assignment (code 20872) all change that state or reload from page 1.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.adapter.AllMyWorkOrderAdapter;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的工单
 */
@SuppressLint("HandlerLeak")
public class AllMyWorkOrderActivity extends BaseObjectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick{
    /**
     * Rows shown by recordAdapter, which is built on this same list, so entries are changed in
     * place and then announced with notifyDataSetChanged. Bind clears it when pageIndex is 1 and
     * appends to it otherwise.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<WorkOrderList>();
    /**
     * Chips for applied type filters, one per key of mSubmitSelectId, shared with
     * mFilterSetAdapter; the recycler is hidden whenever this is empty.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    private ListViewScroll genCenter_list;
    private AllMyWorkOrderAdapter recordAdapter;
    /**
     * 1-based page number sent by getData. Reloads set it to 1, pull-up raises it, and onFailure
     * lowers it again so a failed page is retried.
     */
    private int pageIndex = 1;
    /**
     * Built once in onCreate; it carries isAssignment as the isAssign query value, and getData
     * adds "&v=1" on each call.
     */
    private String url;
    /**
     * Search text returned by the search screen; empty means no keyword, and pull-down resets it
     * to empty.
     */
    private String keyWord = "";
    private TextView allSelectTx;//全选
    private TextView submitMoreTx;//分派工单
    private View selectView;
    private RelativeLayout mListRela;
    private GridView mTypeList;
    private TextView mClearScreenTx;
    private TextView screenTx;
    private Button mSubmitBtn;
    private GridView mChildList;
    private ScreenTermTabView tabBtn;
    private boolean isAddScreen;
    private TextView mScreenNameTx;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private AllCustomerScreenAdapter mTypeAdapter;
    private AllCustomerScreenTextAdapter mScreenAdapter;
    private RecyclerView mFilterSetRCView;//设置Tab
    private FilterSetListAdapter mFilterSetAdapter;
    private View mViewList;
    private PullToRefreshScrollView mScrollView;
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();//列表数据
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();//类型数据
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();//表头显示中用
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();//职务
    /**
     * Handed to mTypeAdapter. Keys are type-entity names and values are child ids as strings,
     * which is what the lookups that build mFilterList compare against.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();//列表选中修改（适配器）
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();//已经提交后的选中列表
    /**
     * Child name passed to setScreenUserDataState when a person in child_list is selected;
     * pull-down resets it to an empty string.
     */
    private String postName;
    private AllCustomerScreenTextAdapter mScreenUserAdapter;
    private int isScreen1, isScreen2, isScreen3, isScreen4; // 4个按钮是否显示列表
    private int timeId; //时间选击id
    private int rangeId; //范围选中id
    /**
     * Filled from the third tab and also from child_list, so the later tap wins; getData posts it
     * as categoryid.
     */
    private int postId;
    /**
     * Id chosen in the fourth tab, posted by getData as priority; 0 means no filter.
     */
    private int moreId;
    /**
     * The four tab labels are also the names setScreenData and setScreenDataState look up in
     * mScreenEntity, so they must equal the name values in the screeModule response or the panel
     * stays empty.
     */
    private String tab1 = "时间";
    private String tab2 = "状态";
    private String tab3 = "类型";
    private String tab4 = "优先级";
    /**
     * isAssignment comes from the launching intent. isCreate and isAssign are read from every page
     * response and decide the toolbar icons and what onIntentClick opens.
     */
    private int isAssignment, isCreate, isAssign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; onEventMainThread receives the
        // reload message while the screen exists.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is absent, which gives the normal list without checkboxes
        // or the bottom bar.
        isAssignment = getIntent().getIntExtra("isAssignment", 0);
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent(tab1, tab2, tab3, tab4);
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this); //置顶查看箭头
        //设置选择
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // The select-all views and the assign button are looked up only in assignment mode and
        // stay null otherwise. Every use of them in onClick and onItemClick is reachable only when
        // isAssignment is 1.
        if (isAssignment == 1) {//判断是否是工单分派当跳转页面
            selectView = findViewById(R.id.select_view);
            allSelectTx = (TextView) findViewById(R.id.all_select_tx);
            selectView.setOnClickListener(this);
            allSelectTx.setOnClickListener(this);
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
            submitMoreTx.setOnClickListener(this);
        }
        // Has to run before the adapters are attached below, because it assigns mTypeChildList,
        // mTypeList and mChildList.
        initScreenView();
        url = "/mobileHandle/workorder/workorderhandler.ashx?action=list&version=1&isAssign=" + isAssignment;
        recordAdapter = new AllMyWorkOrderAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // Pull-down discards the keyword, both selection maps, all filter ids and the list
        // position, then fetches the filter configuration again instead of the list. onSuccess for
        // 357 rebuilds the options and only then calls getData for page 1.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                keyWord = "";
                pageIndex = 1;
                // Clearing both maps here means _ErgodicScreenTab, run from mScreenTypeBind, finds
                // no keys and hides the chip row.
                selectId.clear();//对象清空
                mSubmitSelectId.clear();
                timeId = 0; // 筛选对应的id数值 都做0的初始化
                rangeId = 0;
                postId = 0;
                moreId = 0;
                postName = "";
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=screelist&version=1"
                        , 357, AllMyWorkOrderActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Next page is appended by Bind because pageIndex is no longer 1. If the request
                // fails, onFailure steps the number back.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        //筛选
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // First load follows the same order as pull-down: configuration first (357), then the list
        // from inside onSuccess.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=screelist&version=1"
                , 357, AllMyWorkOrderActivity.this);
    }

    /**
     * Posts the current keyword and the four filter ids for page pageIndex with Config.pageSize
     * rows. A zero id is sent as "0", which is the unfiltered value every reset writes. The reply
     * comes back to onSuccess under code 355.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        map.put("timeid", "" + timeId);
        map.put("status", "" + rangeId);
        map.put("categoryid", "" + postId);
        map.put("priority", "" + moreId);
        _Volley().volleyStringRequest_POST_PAGE(url + "&v=1", pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * The name follows the EventBus convention for main-thread delivery. Any other posted String
     * is ignored; "AllWorkOrder" reloads page 1 with the current filters.
     */
    public void onEventMainThread(String action) {
        if (action.equals("AllWorkOrder")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.mine_workorder_myworkorderlist_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "我的工单";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    /**
     * Right toolbar action, chosen in the same order Bind uses for its icons. With no create or
     * assign right it opens search (request 294). Otherwise create takes precedence over assign,
     * and assign opens this same screen in assignment mode.
     */
    @Override
    protected void onIntentClick(View v) {
        if (isCreate == 0 && isAssign == 0) {//显示搜索图标
            startActivityForResult(new Intent(this, ProjectSearchActivity.class)
                    .putExtra("type", 3), 294);
            overridePendingTransition(0, 0);
        } else if (isCreate == 1) {//新增工单
            startActivity(new Intent(this, NewWorkOrderActivity.class));
        } else if (isAssign == 1) {//工单分派
            startActivity(new Intent(this,
                    AllMyWorkOrderActivity.class).putExtra("isAssignment", 1));
        }
    }

    /**
     * Second toolbar icon, which Bind shows only when the first one is taken by create or assign;
     * it always opens the search screen.
     */
    @Override
    protected void onIntentClick1(View v) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class)
                .putExtra("type", 3), 294);
        overridePendingTransition(0, 0);
    }

    /**
     * Single callback for every request of this screen, routed by the request code given with the
     * call. The loading dialog and the pull-to-refresh spinner are closed first, whatever the
     * code.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Page of work orders: a status of 200 hands the raw text to Bind; any other status shows
        // the server message in an alert.
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                mScreenTypeBind(jsonobj);
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                mScreenBind(data);
                // The list is requested only after both option sets are bound, so the tab panels
                // have their entries before rows arrive.
                getData();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    /**
     * Restores pageIndex so the next pull-up retries the same page. For example, a failed pull-up
     * from 2 to 3 leaves pageIndex at 2.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
        if (pageIndex > 1) {
            pageIndex--;
        }
        // If even the first page failed and nothing is shown, the screen closes instead of showing
        // an empty list.
        if (pageIndex == 1 && mList.size() == 0) {
            this.finish();
        }
    }

    /**
     * Adds one page of rows. Page 1 replaces the list, later pages append, so the server's page
     * size and pageIndex must stay in step.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (pageIndex == 1) {
            mList.clear();
            // Marks that a first page has been bound since the last pull-down, which resets the
            // flag to false.
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        JSONObject data = jsonobj.getJSONObject("data");
        isCreate = data.getIntValue("isCreate");
        isAssign = data.getIntValue("isAssign");
        // In assignment mode both rights are forced to 0, so that screen only offers search and
        // cannot open itself again.
        if (isAssignment == 1) {
            isCreate = 0;
            isAssign = 0;
        }
        //添加修改的头部右侧图标
        if (isCreate == 1) {
            setOperationImage(R.mipmap.icon_all_add);
        }
        if (isAssign == 1) {
            setOperationImage(R.mipmap.icon_workorder_assignment);
        }
        //搜索
        if (isCreate == 0 && isAssign == 0) {
            setOperationImage(R.mipmap.icon_all_search_sel);
            setOperationImage1(0);
        } else {
            setOperationImage1(R.mipmap.icon_all_search_sel);
        }
        // A missing or null "rows" leaves the list unchanged apart from the page-1 clear, and null
        // elements are skipped.
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = obj.getIntValue("id");
                    entity.code = obj.getString("code");
                    entity.statusid = obj.getIntValue("statusid");
                    entity.status = obj.getIntValue("status");
                    entity.statusStr = obj.getString("statusStr");
                    // The colour keys are crossed on purpose or by contract: entity.color takes
                    // "statusStrcolor" and entity.statusStrcolor takes "color". Whatever the
                    // adapter expects depends on this exact mapping.
                    entity.color = obj.getString("statusStrcolor");
                    entity.reminderStr = obj.getString("reminderStr");
                    entity.statusStrcolor = obj.getString("color");
                    entity.statusStrbgcolor = obj.getString("bgcolor");
                    entity.title = obj.getString("title");
                    entity.add_time = obj.getString("add_time");
                    entity.content = obj.getString("content");
                    entity.categoryname = obj.getString("categoryname");
                    entity.companyName = obj.getString("companyName");
                    entity.isReminder = obj.getIntValue("isReminder");
                    entity.projectId = obj.getIntValue("projectId");
                    entity.cspId = obj.getIntValue("cspId");
                    // schedulebtnShow is read from the key "schedulebtnType", not from a "...Show"
                    // key like the three lines below.
                    entity.schedulebtnShow = obj.getIntValue("schedulebtnType");
                    entity.reminderbtnShow = obj.getIntValue("reminderbtnShow");
                    entity.feedbackbtnShow = obj.getIntValue("feedbackbtnShow");
                    entity.evaluatebtnShow = obj.getIntValue("evaluatebtnShow");
                    mList.add(entity);
                }
            }
        }
        // Assignment flags start at the entity default on each new row, so a page-1 reload clears
        // all checkboxes.
        recordAdapter.notifyDataSetChanged();
    }


    /**
     * 绑定数据
     */
    public void mScreenBind(JSONObject json) {
        // Rebuilds the tab options from "screeModule". Each top entry's name is matched against a
        // tab label, and its children become the chips of that tab.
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
                                // For the entry named "职务" each child keeps its type and a
                                // userList read from "userRows" (id plus userName). Other children
                                // keep an id and start unselected with an empty userList.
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
     * 绑定数据
     */
    public void mScreenTypeBind(JSONObject json) {
        // Rebuilds the type options from data.rows. These are the names and child ids that
        // selectId and the chip list are matched against.
        mScreenTypeEntity.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    // Entries with one of these six names are marked multiple choice; every other
                    // entry keeps the entity default.
                    if (entity.name.equals("项目状态") || entity.name.equals("项目阶段") || entity.name.equals("参与活动")
                            || entity.name.equals("其他") || entity.name.equals("重要程度") || entity.name.equals("来源类型")) {
                        entity.isMultipleChoice = 1;
                    }
                    // Column count for the entry's grid: 4 by default, and 2 for "参与活动".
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
                    // After an entry named "到店日期", a synthetic "时间区间" entry is added with one
                    // column and one child carrying id 123456, start and end labels, and
                    // isCheckTime set to 1.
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
        // The chips are rebuilt after the options because their values are looked up in
        // mScreenTypeEntity.
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * 遍历顶部tab数据
     */
    private void _ErgodicScreenTab() {
        // Publishes the pending selection: mSubmitSelectId becomes a copy of selectId, and each
        // key becomes a chip. The chip value is the name of the child whose id matches.
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet entity = new FilterSet();
            entity.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        // Ids are compared as strings. For example, selectId {"类型" → "7"} finds
                        // the entry named "类型", then its child with id 7, and shows that child's
                        // name. If nothing matches, the value stays unset.
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId.get(key))) {
                            entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                        }
                    }
                }
            }
            mFilterList.add(entity);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // The chip row takes space only when at least one filter is applied.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Applies the pending type selection the same way _ErgodicScreenTab does, requests the
            // list with it, then closes the panel and resets all four open flags.
            case R.id.submit_btn://查看筛选结果
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                // getData does not read mSubmitSelectId; it posts only the keyword and the four
                // tab ids.
                getData();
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
                // Zeroing every flag means the next tap on any tab opens its panel instead of
                // closing it.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Tapping the dim area outside the panel closes it without changing any selection.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Clears every filter id and every chip and type state, and empties both selection
            // maps. No request is sent, so the list keeps showing the last result until something
            // reloads it.
            case R.id.clear_screen_tx://清除
                timeId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                setScreenDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                //清除筛选所有状态值
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                // Both maps are emptied, so a later submit or _ErgodicScreenTab produces no chips.
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.select_view://全选未选按钮
            case R.id.all_select_tx://全选
                // The label text is the toggle state. "全选" selects every loaded row and switches
                // the label to "取消全选"; any other text deselects all rows and switches it back.
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity1 = mList.get(i);
                        entity1.isAssignment = 1;
                        mList.set(i, entity1);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    // The count is the size of the whole loaded list, because every row was just
                    // selected.
                    submitMoreTx.setText("分派工单 (" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity1 = mList.get(i);
                        entity1.isAssignment = 0;
                        mList.set(i, entity1);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("分派工单 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            // Counts the flagged rows again instead of trusting the label. Only a non-zero count
            // opens the person picker; the reply is handled in onActivityResult under request 16.
            case R.id.submit_more_tx://分派
                int count = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count += 1;
                    }
                }
                if (count > 0) {
                    startActivityForResult(new Intent(this,
                                    PersonSelectorActivity.class).putExtra("type", 2).putExtra("noCheckTab", 1).
                                    putExtra("isCopy", 2).putExtra("isSecondLevel", 2)
                                    .putExtra("fromType", 2).
                                            putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=2")
                                    .putExtra("title", "在职员工"),
                            16);
                } else {
                    ToastUtils.showShortCenterToast(this, "请选择需要分派的工单");
                }
                break;
            // Scrolls the inner scroll view of the pull-to-refresh wrapper back to the top.
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
        }
    }

    @Override
    public void delete(String name) {
        // Removes one applied type filter when its chip is deleted. Names not in selectId are
        // ignored.
        if (selectId.containsKey(name)) {
            // Resets the state of every child of every type entry named by a key still in
            // selectId, including the one being removed, before the key itself is dropped.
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
            // After removal, the pending and applied maps are made equal again and the chips are
            // rebuilt, so the deleted chip disappears.
            selectId.remove(name);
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
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            // Reloads at the current pageIndex with the remaining filters.
            getData();
        }
    }

    /**
     * Each of the four tab handlers toggles its panel. If its flag is 0 it loads that tab's chips
     * and shows the panel with only its own flag set to 1. Otherwise it hides the panel and resets
     * only its own flag.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText(tab1);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        // The flag set here is how onItemClick knows which filter id a tap on type_list should
        // change.
        if (isScreen1 == 0)//判断是否显示列表，没有直接显示，如果显示了，隐藏
        {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData(tab1);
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
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData(tab2);
            screenTx.setText(tab2);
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
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData(tab3);
            screenTx.setText(tab3);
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
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData(tab4);
            screenTx.setText(tab4);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Exactly one argument is 1 while a panel is open, and all are 0 while it is closed.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * 传第一级的Name加载第二级的数值
     */
    private void setScreenData(String content) {
        // Copies the children of the mScreenEntity entry whose name equals the tab label into
        // mScreenList. No match leaves the previous tab's chips in place.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenList.clear();
                // addAll copies references, so changing a state through mScreenList also changes
                // the same ChangeScreen objects in mScreenEntity.
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 传第一次显示的Name来保存第二级的状态
     */
    private void setScreenDataState(String content) {
        // Writes mScreenList back into the matching mScreenEntity entry. Clearing first keeps
        // duplicates out; this is safe because mScreenList is a separate list holding the same
        // objects.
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
     * 传第一次显示的Name来保存第二级数组中第三级的状态
     */
    private void setScreenUserDataState(String content) {
        // Replaces the userList of any child whose name equals content with mUserList.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(content)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    // The break ends only the inner loop, so a matching child in every top-level
                    // entry gets updated.
                    break;
                }
            }
        }
    }

    /**
     * 传第一次显示的Name来清理对应的状态（USEList）
     */
    private void setScreenUserDataClearState(String content) {
        // Resets the state of every user under every child of the first top-level entry named
        // content, so only one person stays selected.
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
     * 清空类的状态
     */
    private void setScreenDataClearState() {
        // Clears only the chips currently loaded in mScreenList, meaning the open tab, before a
        // single new chip is marked.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Three lists share this listener and are told apart by view id: the work-order rows, the
        // tab chips and the person chips.
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList pro = mList.get(position);
            if (isAssignment == 1) {//点击勾选
                // In assignment mode a tap flips the row's checkbox. Unchecking any row sets the
                // label back to "全选", so the next select-all tap selects everything again.
                if (pro.isAssignment == 1) {
                    pro.isAssignment = 0;
                    allSelectTx.setText("全选");
                } else {
                    pro.isAssignment = 1;
                }
                int count = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count += 1;
                    }
                }
                submitMoreTx.setText("分派工单 (" + count + ")");
                // The row object was changed in place, so this set only keeps the list consistent
                // before the adapter is notified.
                mList.set(position, pro);
                recordAdapter.notifyDataSetChanged();
            } else {
                // Outside assignment mode a tap opens the details screen with the row's id.
                try {
                    Intent intent = new Intent(this,
                            WorkOrderDetailsActivity.class);
                    intent.putExtra("id", pro.id);
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // Each of the four branches works the same way and differs only in the tab label and
            // the id it writes. Whether the panel is open decides which branch runs.
            if (isScreen1 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                // The previous state is saved before every chip is cleared, which makes the choice
                // single-select and a toggle. For example, tapping the already chosen chip with id
                // 5 sets the id back to 0 and keeps the panel open. Tapping an unchosen chip
                // stores its id and closes the panel.
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = entity.id;
                    entity.state = 1;
                } else {
                    timeId = 0;
                    entity.state = 0;
                }
                // In this first branch the state is written back only when a chip was chosen. The
                // other three branches always write it back.
                mScreenList.set(position, entity);
                if (entity.state == 1) {
                    setScreenDataState(tab1);
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                // Any change of a tab filter reloads from page 1.
                pageIndex = 1;
                getData();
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
                setScreenDataState(tab2);
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    postId = entity.id;
                    entity.state = 1;
                } else {
                    postId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab3);
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    moreId = entity.id;
                    entity.state = 1;
                } else {
                    moreId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab4);
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Person chips behave like tab chips, but they write postId and, when one is chosen,
            // are stored back through postName.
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
            // Choosing a person closes the panel; unchoosing keeps it open and only refreshes the
            // chips.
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

    private void initScreenView() {
        // Finds the panel views and attaches this activity as the click listener for the panel
        // title, the clear button, the submit button and the dim background.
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
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // The cast assumes the scroll view sits inside a LinearLayout. Its height is set from
        // Utils.getUISize with the factor 1.15.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search reply: only result code 338 for request 294 is accepted, and a cancelled search
        // changes nothing.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            // The returned string is a query fragment, and removing its prefix leaves the bare
            // keyword. For example, "&keyword=abc" becomes "abc".
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {//分派人员
            // Person picker reply for request 16 with result 256; "addId" is the chosen person's
            // id and is sent as userid.
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Joins the ids of the flagged rows with commas. For example,
                                    // rows with ids 11 and 42 give "11,42"; the empty check keeps
                                    // a leading comma off.
                                    String ids = "";
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (mList.get(i).isAssignment == 1) {
                                            if (TextUtils.isEmpty(ids)) {
                                                ids = mList.get(i).id + "";
                                            } else {
                                                ids += "," + mList.get(i).id;
                                            }
                                        }
                                    }
                                    setLoadingDiaLog(true);
                                    // Sends the assignment as a GET. Its reply goes to onSuccess
                                    // under code 20872, which reloads page 1 on success.
                                    _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + ids +
                                            "&userid=" + exId, 20872, AllMyWorkOrderActivity.this);
                                }
                            })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled entirely here and super is not called for it: an open filter panel is
        // closed first, and a second back finishes the screen. Other keys go to the default
        // handling.
        boolean z = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                this.finish();
            }
        } else {
            z = super.onKeyDown(keyCode, event);
        }

        return z;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the rows and drops the EventBus registration made in onCreate, so no reload
        // message reaches a destroyed screen.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
