/*
 * Shows a paged list of receivable bills loaded from the server and lets the user narrow it with
 * four filter tabs, a keyword search and removable filter chips. Loading always happens in two
 * steps. The filter-module request (code 357) rebuilds the filter groups and then calls getData,
 * whose list response (code 355) is bound into mList. The filter ids, keyWord and pageIndex are
 * shared fields that getData reads on every request, so every filter path sets them before calling
 * it. In multi-select mode the selected rows are checked for a common payer and type, gathered
 * into mBillList, and passed to NewCollectionActivity, sometimes after a check request (732) or a
 * detail request (5717).
 */
package com.mobile.cloudcubic.home.finance_new.collection.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.mobile.cloudcubic.home.finance_new.collection.adapter.CollectionListNewAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for view clicks, for item clicks on the bill list and both option
 * grids, for the four tab callbacks, and for filter-chip deletion. The shared fields below carry
 * state between these callbacks and the network responses.
 */
@SuppressLint("HandlerLeak")
public class CollectionListNewActivity extends BaseObjectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Set from the first selected row with a nonzero cId in the submit_more_tx handler, and passed
     * as extras to NewCollectionActivity.
     */
    private int projectId;
    private String projectName;
    /**
     * Stays 0 while no selected row has a nonzero cId. The selection loop uses this 0 as its
     * signal to take the ids from the current row.
     */
    private int cId;
    /**
     * Comma-separated ids of the selected rows whose byTypeID is 15. When it is empty, the 732
     * response opens NewCollectionActivity at once instead of first fetching details with code
     * 5717.
     */
    private String byTypeIDStr;
    /**
     * Starts at 1 for multi-select mode and 0 for the normal mode, taken from the intent extra
     * with a default of 0. It is passed to the adapter and decides what a row tap does.
     */
    private int isAssignment;
    /**
     * The label text of allSelectTx doubles as the select-all state. The onClick handler compares
     * it with the select-all text to decide which way to toggle.
     */
    private TextView allSelectTx;
    private TextView submitMoreTx;
    private View selectView;

    private ListViewScroll genCenter_list;
    /**
     * Backing list of recordAdapter. It is cleared when page 1 binds and appended to for later
     * pages. Each row's isAssignment field marks whether it is selected.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<WorkOrderList>();
    /**
     * Page number starting at 1. Pull-up adds one, and onFailure takes one back off so that a
     * failed page can be requested again.
     */
    private int pageIndex = 1;

    private ScrollView mTypeChildView;
    private GridView mTypeList;
    private ListViewScroll mTypeChildList;
    private GridView mChildList;
    private ScreenTermTabView tabBtn;

    /**
     * Set to true once page 1 has bound and reset to false by pull-down refresh.
     */
    private boolean isAddScreen;
    private View mViewList;
    private PullToRefreshScrollView mScrollView;// 滚动布局
    private RelativeLayout mListRela;
    private AllCustomerScreenTextAdapter mScreenAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    private AllCustomerScreenTextAdapter mScreenUserAdapter;
    private CollectionListNewAdapter recordAdapter;
    private TextView mScreenNameTx;
    private TextView mClearScreenTx;
    private TextView screenTx;

    private Button mSubmitBtn;

    /**
     * Chips for the applied selections in mSubmitSelectId. The adapter holds this same list, so it
     * is rebuilt in place and then notified.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;

    /**
     * Search text returned by ProjectSearchActivity and sent as "keyword". It is cleared by
     * pull-down refresh.
     */
    private String keyWord = "";

    /**
     * Sent as "dateRange". When it equals 5, the begin and end date buttons open a date picker.
     */
    private int timeId;
    /**
     * Sent as "customerType". As with the other filter ids, 0 means no option chosen, and every
     * clear path writes 0.
     */
    private int rangeId;
    /**
     * Sent as "disabledState". The filter-module bind presets it to the id of the option named
     * "未禁用", and the child grid changes it.
     */
    private int dateId;

    /**
     * Sent as "receiveState", set from the third tab.
     */
    private int postId;
    /**
     * Sent as "finishState", set from the fourth tab.
     */
    private int moreId;

    /**
     * Filter groups from the filter-module response, looked up by their name. The tab names and
     * the "禁用状态" string must match these names exactly, or a tab opens with an empty grid.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Groups built by mScreenTypeBind; only groups named "供应商" are kept. The chips resolve their
     * display names from these groups.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Working copy of the options of the group the open tab shows. It holds the same ChangeScreen
     * objects as the group, so a state change made here is also seen in mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    /**
     * Same as mScreenList, but for the child grid shown under the fourth tab.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();

    /**
     * Selections being edited. It is handed to mTypeAdapter, and the submit button, the chip
     * builder and delete all read it.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    /**
     * Snapshot of selectId taken when filters are applied. The chip row is built from this map.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();
    /**
     * Tab titles that double as group names for lookups in mScreenEntity.
     */
    private String tab1 = "单据日期";
    private String tab2 = "客户类别";
    private String tab3 = "收款状态";
    private String tab4 = "完工状态";

    /**
     * Flags for which tab's panel is open. setClearNumberScreen sets at most one of them to 1.
     * onItemClick on type_list uses them to decide which filter id a tap changes.
     */
    private int isScreen1;
    private int isScreen2;
    private int isScreen3;
    private int isScreen4;

    /**
     * Bills handed to NewCollectionActivity. It is filled from the selected rows and, for byTypeID
     * 15 rows, extended by getByTypeBind.
     */
    private List<BillReceipt> mBillList = new ArrayList<BillReceipt>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy. Without it, onEventMainThread would never
        // receive the refresh event.
        EventBus.getDefault().register(this); // 注册
        SysApplication.getInstance().addActivity(this);
        // A caller can open the screen already in multi-select mode by passing 1 here.
        isAssignment = getIntent().getIntExtra("isAssignment", 0);

        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);

        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("日期", "类别", "状态", "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setVisibility(View.GONE);

        // The chip row scrolls horizontally. It is hidden whenever mFilterList is empty.
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        // 创建一个线性布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 设置布局管理器
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);
        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
        submitMoreTx.setOnClickListener(this);

        // Must run before the adapters below are attached, because it assigns mTypeChildList,
        // mTypeList and mChildList. Attaching them first would dereference null fields.
        initScreenView();
        // The adapter shares mList and learns the starting mode through isAssignment.
        recordAdapter = new CollectionListNewAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled. Pull-down resets everything, and pull-up loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down discards the keyword, every filter id, both selection maps and the
                // page number. It then requests the filter module again; that response calls
                // getData, so the list reloads from page 1 with the default filters.
                keyWord = "";
                pageIndex = 1;
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                dateId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialShouldGathering/GetFilterModule", 357, CollectionListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moves to the next page. getData sends the new pageIndex, and Bind appends rather
                // than clears because the page is no longer 1.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        // Grid for the "供应商" groups. Its adapter receives selectId, the map that the submit, chip
        // and delete code reads.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        // Both option grids route taps to onItemClick, which tells them apart by view id.
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        // The list is not requested directly at startup. The 357 response first builds the filter
        // groups and sets the default dateId, and only then calls getData.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialShouldGathering/GetFilterModule", 357, this);
    }

    /**
     * 获取应收款列表数据
     */
    private void getData() {
        // Posts one page with every current filter. The begin and end dates are read from the
        // button texts at send time, so a date picked with setDate only takes effect on the next
        // call. The response comes back to onSuccess with code 355.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialShouldGathering/GetList", pageIndex, Config.pageSize,
                355, mapParameter(put("receiveState", postId), put("disabledState", dateId), put("dateType", 1),
                        put("dateRange", timeId), put("customerType", rangeId), put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),
                        put("endDate", getTextView(R.id.date_end_btn).getText().toString()), put("finishState", moreId), put("keyword", keyWord)),
                this);
    }

    /**
     * EventBus main-thread callback. When the posted string is "AllCollection", it reloads page 1
     * with the current filters; any other string is ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("AllCollection")) {
            // 刷新列表
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_collection_activity_collection_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "应收款";
    }

    @Override
    protected void onBackClick(View view) {
        if (isAssignment == 1) {
            isAssignment = 0;
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_xrj);

            recordAdapter.setIsAssignment(isAssignment);
            WorkOrderList worPro;
            for (int i = 0; i < mList.size(); i++) {
                worPro = mList.get(i);
                worPro.isAssignment = 0;
                mList.set(i, worPro);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View view) {
        if (isAssignment == 0) {
            isAssignment = 1;
            setOperationImage1(0);
            setOperationImage(R.mipmap.icon_all_search_sel);

            recordAdapter.setIsAssignment(isAssignment);
            WorkOrderList worPro;
            for (int i = 0; i < mList.size(); i++) {
                worPro = mList.get(i);
                worPro.isAssignment = 0;
                mList.set(i, worPro);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        } else {
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 14), 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onIntentClick1(View view) {
        startActivityForResult(new Intent(CollectionListNewActivity.this, ProjectSearchActivity.class).putExtra("type", 14), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) { // 数据
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // Only a status of 200 binds the page. Any other status shows the server message and
            // leaves mList as it was.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 357) { // 数据筛选
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The groups must be rebuilt before getData, because mScreenBind can change
                // dateId, which getData sends.
                mScreenBind(jsonobj);
                getData();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 732) { // 检查项目收款状态
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // With no byTypeID 15 rows selected, mBillList already holds every selected bill,
                // so the screen opens at once. Otherwise, the details of those rows are fetched
                // first and appended by the 5717 branch.
                if (TextUtils.isEmpty(byTypeIDStr)) {
                    startActivity(new Intent(this, NewCollectionActivity.class).putExtra("billType", 1)
                            .putExtra("projectId", projectId).putExtra("projectName", projectName)
                            .putExtra("cId", cId).putExtra("mBillList", (Serializable) mBillList));
                } else {
                    // 获取其他类型单据的收款明细
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetProjectGatheringDetail", 5717,
                            mapParameter(put("ids", byTypeIDStr)), this);
                }

            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5717) { // 其他类型单据的收款明细
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Appends the fetched bills to the ones already built from the non-15 rows in
                // submit_more_tx, so NewCollectionActivity receives both sets together.
                getByTypeBind(result);
                startActivity(new Intent(this, NewCollectionActivity.class).putExtra("billType", 1)
                        .putExtra("projectId", projectId).putExtra("projectName", projectName)
                        .putExtra("cId", cId).putExtra("mBillList", (Serializable) mBillList));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        // This runs for a failure of any request code, so the page rollback and the finish below
        // apply even to the filter, check and detail requests.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
        // Undoes the pull-up increment so that the same page is requested next time. For example,
        // if page 3 fails, pageIndex returns to 2.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // If the first page fails while nothing is listed, there is nothing to show, so the
        // activity closes instead of staying on an empty list.
        if (pageIndex == 1 && mList.size() == 0) {// 请求数据失败，如果没有数据，返回前页
            this.finish();
        }
    }

    /**
     * Turns the "data" array of the 5717 response into BillReceipt entries and appends them to
     * mBillList without clearing it. Each price field is stored both as a display string and as a
     * take* copy, and discountPrice is also stored as a number via Utils.setDouble. Elements that
     * parse to null are skipped.
     */
    public void getByTypeBind(String entity) {
        JSONObject jsonobj = JSON.parseObject(entity);
        JSONArray rows = JSON.parseArray(jsonobj.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    BillReceipt entity1 = new BillReceipt();
                    entity1.id = obj.getIntValue("dataId");
                    entity1.byType = obj.getIntValue("byTypeID");
                    entity1.title = obj.getString("byTypeStr");
                    entity1.isShowYSHXBtn = obj.getIntValue("isShowYSHXBtn");

                    entity1.projectId = obj.getIntValue("projectId");
                    entity1.name = obj.getString("projectName");
                    entity1.paidStr = obj.getString("receivablePrice");
                    entity1.VATAmountStr = obj.getString("realPrice");
                    entity1.unpaidStr = obj.getString("noPrice");
                    entity1.preparerStr = obj.getString("discountPrice");
                    entity1.takeReceivablePrice = obj.getString("receivablePrice");
                    entity1.takeRealPrice = obj.getString("realPrice");
                    entity1.takeDiscountPrice = obj.getString("discountPrice");
                    entity1.discountPrice = Utils.setDouble(obj.getString("discountPrice"));
                    entity1.takeNoPrice = obj.getString("noPrice");

                    entity1.gatheringType = obj.getIntValue("gatheringType");
                    entity1.allprice = obj.getString("allprice");
                    entity1.remark = obj.getString("remark");

                    // This overwrites the projectId set from "projectId" above, so the final value
                    // comes from "gatheringProject". The same happens for rows built in the
                    // submit_more_tx handler.
                    entity1.projectId = obj.getIntValue("gatheringProject");
                    entity1.projectName = obj.getString("gatheringProjectName");
                    entity1.projectGathering = obj.getIntValue("projectGathering");
                    mBillList.add(entity1);
                }
            }
        }
    }

    /**
     * Binds one page of the 355 response into mList. Page 1 clears the list first and later pages
     * append. A missing "data" array adds nothing, so a page-1 response without data leaves the
     * list empty.
     */
    public void Bind(String entity) {
        JSONObject jsonobj = JSON.parseObject(entity);
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        JSONArray rows = JSON.parseArray(jsonobj.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    WorkOrderList entity1 = new WorkOrderList();
                    entity1.id = obj.getIntValue("id");
                    entity1.dataId = obj.getIntValue("dataId");
                    entity1.byTypeID = obj.getIntValue("byTypeID");
                    entity1.byTypeStr = obj.getString("byTypeStr");
                    entity1.defineType = obj.getIntValue("defineType");
                    entity1.title = obj.getString("title");
                    entity1.cId = obj.getIntValue("cId");

                    entity1.projectId = obj.getIntValue("projectId");
                    entity1.name = obj.getString("projectName");
                    entity1.cName = obj.getString("cName");
                    // Builds the summary line shown for each row. For example, receivablePrice
                    // "1000" and noPrice "200" give "总金额¥1000 / 未收金额¥200".
                    entity1.categoryname = "总金额¥" + obj.getString("receivablePrice") + " / 未收金额¥" + obj.getString("noPrice");
                    entity1.companyName = obj.getString("createByName");
                    entity1.payeeName = obj.getString("paymentUser");
                    entity1.add_time = obj.getString("createDate");
                    entity1.isShowYSHXBtn = obj.getIntValue("isShowYSHXBtn");

                    entity1.receivablePrice = obj.getString("receivablePrice");
                    entity1.noPrice = obj.getString("noPrice");
                    entity1.realPrice = obj.getString("realPrice");
                    entity1.discountPrice = obj.getString("discountPrice");
                    entity1.gatheringType = obj.getIntValue("gatheringType");
                    entity1.allprice = obj.getString("allprice");
                    entity1.remark = obj.getString("remark");
                    entity1.custmoUserID = obj.getIntValue("custmoUserID");
                    entity1.project_C_Id = obj.getIntValue("gatheringProject");
                    entity1.project_C_Name = obj.getString("gatheringProjectName");
                    mList.add(entity1);
                }
            }
        }

        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from the filter-module "data" array. Each element is a group name
     * with options read from "childArray", using "id" and "str". The group list is cleared first,
     * so repeated loads do not duplicate groups.
     */
    public void mScreenBind(JSONObject jsonobj) {
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(jsonobj.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("childArray"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                // The option named "未禁用" starts selected, and its id becomes
                                // dateId, so the first list request filters by it. If several
                                // options carry that name, the last one's id wins. If none do,
                                // dateId keeps its previous value.
                                if (chilEntity.name.equals("未禁用")) {
                                    dateId = chilEntity.id;
                                    chilEntity.state = 1;
                                } else {
                                    chilEntity.state = 0;
                                }
                                chilEntity.userList = new ArrayList<ChangeScreen>();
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
     * Reads groups from data.screeModule and keeps only those named "供应商", giving each the number
     * 4 and options from "chilModuleArr" with no selection. Afterwards it notifies the grid and
     * rebuilds the chips through _ErgodicScreenTab.
     */
    public void mScreenTypeBind(JSONObject jsonobj) {
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("screeModule"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    if (entity.name.equals("供应商")) {
                        entity.number = 4;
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
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * Applies selectId by copying it into mSubmitSelectId, then rebuilds one chip per key. A
     * chip's value is the name of the option, in the group with the key's name, whose id string
     * equals the stored value. For example, {"供应商": "7"} with an option id 7 named "A" gives the
     * chip 供应商 = A. If no option matches, the value stays unset.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        FilterSet entity;
        for (String key : mSubmitSelectId.keySet()) {
            entity = new FilterSet();
            entity.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "")
                                .equals(mSubmitSelectId.get(key))) {
                            entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                        }
                    }
                }
            }
            mFilterList.add(entity);
        }
        mFilterSetAdapter.notifyDataSetChanged();

        // The chip row takes no space when no selection has been applied.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Applies the edited selections and reloads page 1. It then rebuilds the chips the
            // same way _ErgodicScreenTab does and closes the filter panel.
            case R.id.submit_btn:// 提交
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);

                getData();

                mFilterList.clear();
                FilterSet entity;
                for (String key : mSubmitSelectId.keySet()) {
                    entity = new FilterSet();
                    entity.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "")
                                        .equals(mSubmitSelectId.get(key))) {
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
            // Tapping the dim area outside the panel closes it without applying anything and
            // without reloading.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Resets every filter id to 0, clears the state of every option in the working lists
            // and in both group lists, and empties both selection maps. No request is sent here;
            // the cleared ids take effect on the next getData.
            case R.id.clear_screen_tx:// 清空筛选
                timeId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                dateId = 0;
                setScreenDataClearState();
                setScreenDataUserClearState();
                for (int i = 0; i < mScreenEntity.size(); i++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                mScreenAdapter.notifyDataSetChanged();
                mScreenUserAdapter.notifyDataSetChanged();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();

                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.select_view:
            case R.id.all_select_tx:
                // The label text is the toggle state. Selecting all marks every loaded row, so the
                // count shown is mList.size(). For example, 12 loaded rows give "新增收款 (12)".
                if (allSelectTx.getText().toString().equals("全选")) {
                    WorkOrderList worPro;
                    for (int i = 0; i < mList.size(); i++) {
                        worPro = mList.get(i);
                        worPro.isAssignment = 1;
                        mList.set(i, worPro);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");

                    submitMoreTx.setText("新增收款 (" + mList.size() + ")");

                } else {
                    WorkOrderList worPro;
                    for (int i = 0; i < mList.size(); i++) {
                        worPro = mList.get(i);
                        worPro.isAssignment = 0;
                        mList.set(i, worPro);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增收款 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_more_tx:
                // Walks the selected rows. The first one fixes the payee name and defineType that
                // all the others must match. At the first mismatch the loop stops with isCheck or
                // isCheckType set, and nothing is launched. mBillList and byTypeIDStr are reset
                // beforehand so that an earlier attempt leaves nothing behind.
                int count = 0;
                String payeeStr = "";
                boolean isCheck = false;
                int collectionType = 0;
                int collectionTypeNew = 0;
                boolean isCheckType = false;
                String projectStr = "";
                byTypeIDStr = "";
                cId = 0;
                mBillList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count++;
                        if (count == 1) {
                            payeeStr = mList.get(i).payeeName;
                            collectionType = mList.get(i).defineType;
                        } else {
                            if (!mList.get(i).payeeName.equals(payeeStr)) {
                                isCheck = true;
                                break;
                            } else if (collectionType != mList.get(i).defineType) {
                                collectionTypeNew = mList.get(i).defineType;
                                isCheckType = true;
                                break;
                            }
                        }
                        // Takes cId, projectId and projectName (from cName) from the first
                        // selected row with a nonzero cId. If every selected cId is 0, the last
                        // selected row's values remain.
                        if (cId == 0) {
                            cId = mList.get(i).cId;
                            projectId = mList.get(i).projectId;
                            projectName = mList.get(i).cName;
                        }
                        // Collects the positive project ids as a comma-separated string. For
                        // example, rows with projectIds 3, 0 and 8 give "3,8". A non-empty result
                        // triggers the payment-state check.
                        if (mList.get(i).projectId > 0) {
                            if (TextUtils.isEmpty(projectStr)) {
                                projectStr = mList.get(i).projectId + "";
                            } else {
                                projectStr = projectStr + "," + mList.get(i).projectId;
                            }
                        }
                        // Rows with byTypeID 15 contribute their id, not their dataId, to
                        // byTypeIDStr. Their BillReceipt entries come later from the 5717
                        // response. Every other row is built into a BillReceipt here.
                        if (mList.get(i).byTypeID == 15) {
                            if (TextUtils.isEmpty(byTypeIDStr)) {
                                byTypeIDStr = mList.get(i).id + "";
                            } else {
                                byTypeIDStr = byTypeIDStr + "," + mList.get(i).id;
                            }
                        }
                        if (mList.get(i).byTypeID != 15) {
                            BillReceipt entity1 = new BillReceipt();
                            entity1.id = mList.get(i).dataId;
                            entity1.byType = mList.get(i).byTypeID;
                            entity1.title = mList.get(i).byTypeStr;
                            entity1.isShowYSHXBtn = mList.get(i).isShowYSHXBtn;
                            entity1.sqr = mList.get(i).custmoUserID;
                            entity1.numberStr = mList.get(i).payeeName;

                            entity1.projectId = mList.get(i).projectId;
                            entity1.name = mList.get(i).name;
                            entity1.paidStr = mList.get(i).receivablePrice;
                            entity1.VATAmountStr = mList.get(i).realPrice;
                            entity1.unpaidStr = mList.get(i).noPrice;
                            entity1.preparerStr = mList.get(i).discountPrice;
                            entity1.takeReceivablePrice = mList.get(i).receivablePrice;
                            entity1.takeRealPrice = mList.get(i).realPrice;
                            entity1.takeDiscountPrice = mList.get(i).discountPrice;
                            entity1.discountPrice = Utils.setDouble(mList.get(i).discountPrice);
                            entity1.takeNoPrice = mList.get(i).noPrice;

                            entity1.gatheringType = mList.get(i).gatheringType;
                            entity1.allprice = mList.get(i).allprice;
                            entity1.remark = mList.get(i).remark;

                            entity1.projectId = mList.get(i).project_C_Id;
                            entity1.projectName = mList.get(i).project_C_Name;

                            mBillList.add(entity1);
                        }
                    }
                }
                // Chooses the next step. A mixed payee or a mixed type shows an alert. With no
                // project ids and no 15 rows, the screen opens directly. With only 15 rows, the
                // details are fetched (5717). With any project id, the payment state is checked
                // first (732), and that branch continues the flow.
                if (count > 0) {
                    if (isCheck) {
                        DialogBox.alert(this, "只能选择同一付款方的付款单据");
                    } else if (isCheckType) {
                        // defineType values 1 to 3 index these three labels through defineType -
                        // 1. For example, types 1 and 3 name the first and third labels in the
                        // alert.
                        String[] hintStr = {"项目收款单", "其它收款单", "项目退款单"};
                        DialogBox.alert(this, "不能同时选择" + hintStr[collectionType - 1] + "与"
                                + hintStr[collectionTypeNew - 1]);
                    } else {
                        if (TextUtils.isEmpty(projectStr) && TextUtils.isEmpty(byTypeIDStr)) {
                            startActivity(new Intent(this, NewCollectionActivity.class).putExtra("billType", 1)
                                    .putExtra("projectId", projectId).putExtra("projectName", projectName)
                                    .putExtra("cId", cId).putExtra("mBillList", (Serializable) mBillList));
                        } else if (TextUtils.isEmpty(projectStr)) {
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetProjectGatheringDetail",
                                    5717, mapParameter(put("ids", byTypeIDStr)), this);
                        } else {
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/CheckProjectPaymentState",
                                    732, mapParameter(put("projectId", projectStr)), this);
                        }
                    }
                } else {
                    ToastUtils.showShortCenterToast(this, "请选择需要收款的单据");
                }
                break;
            case R.id.date_begin_btn:
                // The date buttons respond only while the date-range filter id is 5. Otherwise a
                // tap does nothing.
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn:
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a date picker on today's date and writes the chosen date into the given button.
     * getData sends that text as beginDate or endDate. The default locale is first set to the
     * resource locale, so the Calendar and the dialog use it.
     */
    private void setDate(TextView textView) {
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        textView.setText((String) DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String key) {
        if (selectId.containsKey(key)) {
            for (String str : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(str)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(key);

            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);

            mFilterList.clear();
            FilterSet entity;
            for (String key1 : mSubmitSelectId.keySet()) {
                entity = new FilterSet();
                entity.key = key1;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key1)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "")
                                    .equals(mSubmitSelectId.get(key1))) {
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

            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText(tab1);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);

        findViewById(R.id.date_time_linear).setVisibility(View.VISIBLE);

        if (isScreen1 == 0) {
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

        findViewById(R.id.date_time_linear).setVisibility(View.GONE);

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

        findViewById(R.id.date_time_linear).setVisibility(View.GONE);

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
        mChildList.setVisibility(View.VISIBLE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setText("禁用状态");
        mScreenNameTx.setVisibility(View.VISIBLE);

        findViewById(R.id.date_time_linear).setVisibility(View.GONE);

        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData(tab4);
            setScreenUserData("禁用状态");
            screenTx.setText(tab4);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Records which tab panel is open. Passing all zeros marks the panel as closed.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * Loads the options of the named group into the shared grid list. The list holds the same
     * option objects, so state changes show in both places. If no group has that name, the
     * previous contents stay.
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

    private void setScreenUserData(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes the edited grid list back into the named group, so that reopening the tab shows the
     * same selection.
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

    private void setScreenDataUserState(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mUserList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unselects every option in the open grid. The single-choice taps below rely on this before
     * marking the new choice.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    private void setScreenDataUserClearState() {
        for (int i = 0; i < mUserList.size(); i++) {
            mUserList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long id) {
        if (adapterView.getId() == R.id.gencenter_list) {
            WorkOrderList pro = mList.get(position);
            // In multi-select mode a tap toggles the row and recounts the selection for the submit
            // label. Unselecting any row puts the select-all label back, so the next select-all
            // tap selects every row again.
            if (isAssignment == 1) {
                if (pro.isAssignment == 1) {
                    pro.isAssignment = 0;
                    allSelectTx.setText("全选");
                } else {
                    pro.isAssignment = 1;
                }

                int count = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count++;
                    }
                }
                submitMoreTx.setText("新增收款 (" + count + ")");
                mList.set(position, pro);
                recordAdapter.notifyDataSetChanged();
            } else {
                // In the normal mode a tap opens the bill's details, identified by its id, dataId
                // and type.
                try {
                    Intent intent = new Intent(this, CollectionDetailsActivity.class);
                    intent.putExtra("billId", pro.id);
                    intent.putExtra("dataId", pro.dataId);
                    intent.putExtra("bytypeId", pro.byTypeID);
                    intent.putExtra("byTypeStr", pro.byTypeStr);
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (adapterView.getId() == R.id.type_list) {
            ChangeScreen entity;
            int state;
            // Each tab's options are single-choice. The previous state is remembered, all options
            // are cleared, and the tapped one is toggled. For example, with option id 2 selected,
            // tapping option id 3 sets timeId to 3; tapping id 3 again sets it back to 0. The date
            // tab stays open and does not reload, so its choice applies on the next request.
            if (isScreen1 == 1) {
                entity = mScreenList.get(position);
                state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = entity.id;
                    entity.state = 1;
                } else {
                    timeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                entity = mScreenList.get(position);
                state = entity.state;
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
                entity = mScreenList.get(position);
                state = entity.state;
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
                entity = mScreenList.get(position);
                state = entity.state;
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
        } else if (adapterView.getId() == R.id.child_list) {
            // Single-choice selection in the child grid sets dateId. It does not reload the list;
            // the next request sends it.
            ChangeScreen entity;
            int state;

            entity = mUserList.get(position);
            state = entity.state;
            setScreenDataUserClearState();
            if (state == 0) {
                dateId = entity.id;
                entity.state = 1;
            } else {
                dateId = 0;
                entity.state = 0;
            }
            mUserList.set(position, entity);
            setScreenDataUserState("禁用状态");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the filter panel views and routes their clicks to onClick. It also sets the height of
     * the scroll area around the "供应商" grid from Utils.getUISize with a factor of 1.15.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (GridView) findViewById(R.id.type_list);
        mChildList = (GridView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mScreenNameTx = (TextView) findViewById(R.id.screen_name_tx);
        screenTx.setOnClickListener(this);

        findViewById(R.id.date_begin_btn).setOnClickListener(this);
        findViewById(R.id.date_end_btn).setOnClickListener(this);

        mScreenNameTx.setOnClickListener(this);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);

        mSubmitBtn.setOnClickListener(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search result: the returned string's "&keyword=" prefix is removed. For example,
        // "&keyword=abc" becomes "abc", and page 1 is reloaded with it.
        if (requestCode == 294 && resultCode == 338) {
            // 搜索
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {// 选择分派人员
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ids = "";
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isAssignment == 1) {
                                    if (TextUtils.isEmpty(ids)) {
                                        ids = mList.get(i).id + "";
                                    } else {
                                        ids = ids + "," + mList.get(i).id;
                                    }
                                }
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET(
                                    "/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + ids
                                            + "&userid=" + exId, 20872, CollectionListNewActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                if (isAssignment == 1) {
                    isAssignment = 0;
                    setOperationImage1(R.mipmap.icon_all_search_sel);
                    setOperationImage(R.mipmap.icon_all_xrj);

                    recordAdapter.setIsAssignment(isAssignment);
                    WorkOrderList worPro;
                    for (int i = 0; i < mList.size(); i++) {
                        worPro = mList.get(i);
                        worPro.isAssignment = 0;
                        mList.set(i, worPro);
                    }
                    recordAdapter.notifyDataSetChanged();
                    findViewById(R.id.bottom_linear).setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);// 注销
    }

}
