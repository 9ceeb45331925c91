/*
 * Shows a paged, filterable list of payable bills from a server and lets the user pick several
 * bills to start a new payment. On create it first fetches the filter definitions (flag 357); that
 * success handler builds both filter models and then calls getData, so the bill list (flag 355,
 * parsed by Bind) always loads after the filters. Filter state lives in shared fields: the ids
 * timeId, rangeId and postId chosen in the tab grids, and the selectId map from the "more" panel,
 * which is copied into mSubmitSelectId before it is sent. Selection mode (isAssignment) toggles
 * per-row flags in mList. The bulk action checks the flagged rows, collects them into mBillList
 * and passes that list to NewPaymentActivity.
 */
package com.mobile.cloudcubic.home.finance_new.payment.activity;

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
import android.view.View.OnClickListener;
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
import com.mobile.cloudcubic.home.finance_new.payment.adapter.PaymentListNewAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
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
 * The activity is the listener for its own clicks, list item clicks, the four filter tabs and chip
 * removal; network results reach onSuccess and onFailure and are routed by the integer flag passed
 * with each request.
 */
@SuppressLint("HandlerLeak")
public class PaymentListNewActivity extends BaseObjectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick,
        FilterSetListAdapter.onFilterSetCick {
    /**
     * Main bill list; its items are mList and its taps go to onItemClick.
     */
    private ListViewScroll genCenter_list;
    private PaymentListNewAdapter recordAdapter;
    private ScreenTermTabView tabBtn;
    /**
     * Rows of the bill list: page 1 replaces them and later pages append; each row's isAssignment
     * field marks it selected in selection mode.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    /**
     * Chips shown above the list, one per key in mSubmitSelectId, rebuilt after each change to the
     * "more" filters.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    private View selectView;
    private TextView allSelectTx;
    private TextView submitMoreTx;
    /**
     * One-based page number; pull-up raises it and onFailure lowers it again, so a page that
     * failed is requested again on the next pull.
     */
    private int pageIndex = 1;
    /**
     * keyWord comes from the search screen; payeeId and payeeName are filled from the first
     * selected row when the bulk action runs, and they go into the new-payment intent.
     */
    private String keyWord = "", payeeId, payeeName;
    private PullToRefreshScrollView mScrollView;
    private RelativeLayout mListRela;
    private GridView mTypeList, mChildList;
    private TextView mClearScreenTx, screenTx, mScreenNameTx;
    private AllCustomerScreenAdapter mTypeAdapter;
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * mScreenEntity holds every filter group from the server; mScreenTypeEntity holds only the
     * three status groups shown in the "more" panel.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>(), mScreenTypeEntity = new ArrayList<>();
    /**
     * mScreenList backs the tab grid with the items of the open group, and mUserList backs the
     * child grid. Both hold the same item objects as the group lists, so a state flag set through
     * one is seen through the other.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();
    private ListViewScroll mTypeChildList;
    private ScrollView mTypeChildView;
    private Button mSubmitBtn;
    private View mViewList;
    /**
     * isScreen1 to isScreen4 record which tab's panel is open, and setClearNumberScreen keeps at
     * most one of them at 1. timeId, rangeId and postId are the chosen item ids that getData
     * sends, with 0 meaning no choice. isAssignment is 1 in selection mode.
     */
    private int moreId, isScreen1, isScreen2, isScreen3, isScreen4, isAssignment, timeId, rangeId, postId, dateId;
    /**
     * selectId maps a status group name to the chosen item id as text and is shared with
     * mTypeAdapter; mSubmitSelectId is the copy that is actually sent, refreshed from selectId on
     * submit, on chip removal and on filter reload.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>(), mSubmitSelectId = new HashMap<String, String>();
    /**
     * Set once the first page is bound, and cleared again by pull-down refresh.
     */
    private boolean isAddScreen;
    /**
     * Group names that setScreenData matches against server filter group names; tab4 is also one
     * of the three names kept in mScreenTypeEntity.
     */
    private String tab1 = "时间", tab2 = "付款类别", tab3 = "完工状态", tab4 = "禁用状态";
    /**
     * Bills chosen for the bulk action. The list is rebuilt each time the action runs and is
     * passed as a serializable extra to NewPaymentActivity.
     */
    private List<BillReceipt> mBillList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; this registration is what lets onEventMainThread
        // receive reload events.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // A caller can open the screen already in selection mode by passing isAssignment 1; the
        // adapter below is created with this value.
        isAssignment = getIntent().getIntExtra("isAssignment", 0);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("日期", "类别", "状态", "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setVisibility(View.GONE);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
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
        // Must run before the adapters are attached below, because it assigns mTypeChildList,
        // mTypeList and mChildList.
        initScreenView();
        recordAdapter = new PaymentListNewAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down refresh as well as pull-up paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets every filter and the keyword, then reloads the filter
                // definitions. Their success handler rebuilds the filter models and calls getData,
                // so the list reload happens there rather than here.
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
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=yfk", 357, PaymentListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Next page; if the request fails, onFailure steps pageIndex back.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        // mTypeAdapter receives the selectId map itself, so choices made in the "more" panel land
        // directly in selectId.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // First load: the filters come first, then the list through the flag 357 handler.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=yfk", 357, this);
    }

    /**
     * Posts the paged bill query with flag 355. Every filter is sent on every call, so changing
     * one id or map entry and calling this applies all of them again. A status key missing from
     * mSubmitSelectId is sent as 0, like timeId, rangeId and postId when nothing is chosen. The
     * begin and end dates are read from the text of the date buttons.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Y_Payable/GetPayBill", pageIndex, Config.pageSize, 355, mapParameter(
                put("finishedStatus", postId),
                put("dateRange", timeId),
                put("type", rangeId),
                put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),
                put("endDate", getTextView(R.id.date_end_btn).getText().toString()),
                put("auditStatus", mSubmitSelectId.get("审核状态") == null ? 0 : Utils.setInteger(mSubmitSelectId.get("审核状态"))),
                put("reconciliationStatus", mSubmitSelectId.get("对账状态") == null ? 0 : Utils.setInteger(mSubmitSelectId.get("对账状态"))),
                put("disableStatus", mSubmitSelectId.get("禁用状态") != null ? Utils.setInteger(mSubmitSelectId.get("禁用状态")) : 0),
                put("keyword", keyWord)), this);
    }

    /**
     * EventBus delivers String events here on the main thread; an "AllPayment" event reloads from
     * page 1, so Bind replaces the rows.
     */
    public void onEventMainThread(String id) {
        if (id.equals("AllPayment")) {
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
        return "应付款";
    }

    @Override
    protected void onBackClick(View v) {
        if (isAssignment == 1) {
            isAssignment = 0;
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_xrj);
            recordAdapter.setIsAssignment(isAssignment);
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList entity = mList.get(i);
                entity.isAssignment = 0;
                mList.set(i, entity);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View v) {
        if (isAssignment == 0) {
            isAssignment = 1;
            setOperationImage1(0);
            setOperationImage(R.mipmap.icon_all_search_sel);
            recordAdapter.setIsAssignment(isAssignment);
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList entity = mList.get(i);
                entity.isAssignment = 0;
                mList.set(i, entity);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        } else {
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 15), 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 15), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (flag == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Order matters: the type bind copies selectId into mSubmitSelectId before getData
                // sends it, so the request uses the synced filters.
                mScreenTypeBind(jsonobj);
                mScreenBind(jsonobj);
                getData();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                // Reloads with the current pageIndex rather than resetting it.
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Uses payeeId, payeeName and mBillList as they currently stand, which the bulk
                // action fills.
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class).putExtra("billType", 1).putExtra("payeeId", payeeId).putExtra("payeeName", payeeName).putExtra("mBillList", (Serializable) mBillList));
                            }
                        });
                action.addSheetItem("新增付款申请",
                        ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class).putExtra("billType", 2).putExtra("payeeId", payeeId).putExtra("payeeName", payeeName).putExtra("mBillList", (Serializable) mBillList));
                            }
                        });
                action.show();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (pageIndex == 1 && mList.size() == 0) {
            finish();
        }
    }

    /**
     * Parses one page: on page 1 the old rows are dropped first, so that page replaces the list,
     * while later pages append. A missing data array adds nothing. Each row keeps the separate
     * price fields as well as a combined caption for the adapter.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        JSONArray rows = JSON.parseArray(jsonobj.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i)
                        .toString());
                if (obj != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = obj.getIntValue("id");
                    entity.dataId = obj.getIntValue("dataId");
                    entity.datalocalid = obj.getIntValue("datalocalid");
                    entity.byTypeID = obj.getIntValue("byType");
                    entity.defineType = obj.getIntValue("defineType");
                    // The applicant id becomes the payee id used by the bulk action.
                    entity.custmoUserID = obj.getIntValue("sqr");
                    entity.cId = obj.getIntValue("cId");
                    entity.projectId = obj.getIntValue("projectId");
                    entity.project_C_Name = obj.getString("projectName");
                    // The applicant name doubles as the payee name that the bulk action compares
                    // across selected rows.
                    entity.title = obj.getString("sqrUserName");
                    entity.name = obj.getString("appendTitle");
                    entity.remark = obj.getString("remark");
                    // Caption that combines the total and unpaid amounts; for example, allprice
                    // "100" and noPrice "40" show a total of 100 and 40 unpaid on one line.
                    entity.categoryname = "总金额¥" + obj.getString("allprice") + " / 未付金额¥" + obj.getString("noPrice");
                    entity.add_time = obj.getString("createTime");
                    entity.noPrice = obj.getString("noPrice");
                    entity.realPrice = obj.getString("realPrice");
                    entity.discountPrice = obj.getString("discountPrice");
                    entity.allprice = obj.getString("allprice");
                    entity.savePrice = obj.getString("savePrice");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every filter group from the filter-module response. Items start unselected with
     * state 0, so a reload drops any highlighted choice in the tab grids. The id of each item is
     * the value timeId, rangeId or postId takes when that item is picked.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("data"));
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
                                chilEntity.state = 0;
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
     * Keeps only the three status groups from the same response for the "more" panel, marking them
     * with number 4, then notifies mTypeAdapter and rebuilds the chips. Groups with other names
     * are skipped, and the group order follows the server.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    // These three names are also the keys that getData looks up in
                    // mSubmitSelectId.
                    if (entity.name.equals("禁用状态") || entity.name.equals("对账状态") || entity.name.equals("审核状态")) {
                        entity.number = 4;
                        entity.mScreenList = new ArrayList<ChangeScreen>();
                        JSONArray chilmodule = JSON.parseArray(obj.getString("childArray"));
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
        //属性的遍历
        _ErgodicScreenTab();
    }

    /**
     * Copies selectId into mSubmitSelectId and builds one chip per key, labelled with the name of
     * the group item whose id, as text, equals the stored value. Example: if selectId maps a group
     * to "2" and item 2 of that group is named X, the chip shows the group name and X. When
     * nothing matches, the chip's value is left unassigned. The chip row hides when no filter is
     * set.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        //集合的遍历
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet entity = new FilterSet();
            entity.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(mSubmitSelectId.get(key))) {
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
        switch (v.getId()) {
            // Applies the "more" panel: copies selectId into the sent map, requests page 1,
            // rebuilds the chips the same way _ErgodicScreenTab does, then closes the panel and
            // resets the tab styles.
            case R.id.submit_btn:
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                //集合的遍历
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet entity = new FilterSet();
                    entity.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(mSubmitSelectId.get(key))) {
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
            // Tapping the area outside the panel closes it without applying anything.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Resets every filter id, every item state in all grids and groups, and both selection
            // maps. No request is sent, so the list keeps its current rows until the next submit
            // or refresh.
            case R.id.clear_screen_tx:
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
            // Toggles all rows by comparing the label with the select-all text. Selecting sets
            // every row's flag and shows the total count; otherwise every flag goes to 0 and the
            // count shows 0.
            case R.id.select_view:
            case R.id.all_select_tx:
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 1;
                        mList.set(i, entity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("新增付款 (" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 0;
                        mList.set(i, entity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增付款 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            // Collects the selected rows into mBillList and checks that they can share one
            // payment. The first selected row sets the reference type (defineType), project and
            // payee. A later row stops the scan if it has type 1 like the reference but a
            // different payee, type 3 like the reference but a different project, or a different
            // type; the conflicting row is not added. Type 2 rows are never compared by payee or
            // project.
            case R.id.submit_more_tx:
                int count = 0, projectId = 0;
                String payeeStr = "", projectStr = "";
                boolean isCheck = false, isCheckProject = false, isCheckType = false;
                int collectionType = 0, collectionTypeNew = 0;
                payeeId = "";
                payeeName = "";
                mBillList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count += 1;
                        if (count == 1) {
                            projectId = mList.get(i).projectId;
                            payeeStr = mList.get(i).title;
                            collectionType = mList.get(i).defineType;
                        } else {
                            // Example: two type 1 rows with payees A and B set isCheck on the
                            // second row; two type 3 rows with projects 7 and 9 set
                            // isCheckProject.
                            if (collectionType == mList.get(i).defineType && collectionType == 1 && !mList.get(i).title.equals(payeeStr)) {
                                isCheck = true;
                                break;
                            } else if (collectionType == mList.get(i).defineType && collectionType == 3 && mList.get(i).projectId != projectId) {
                                isCheckProject = true;
                                break;
                            } else if (collectionType != mList.get(i).defineType) {
                                collectionTypeNew = mList.get(i).defineType;
                                isCheckType = true;
                                break;
                            }
                        }
                        // The payee id and name come only from the first selected row.
                        if (TextUtils.isEmpty(payeeId)) {
                            payeeId = mList.get(i).custmoUserID + "";
                            payeeName = mList.get(i).title;
                        }
                        if (mList.get(i).projectId > 0) {
                            if (TextUtils.isEmpty(projectStr)) {
                                projectStr = mList.get(i).projectId + "";
                            } else {
                                projectStr = projectStr + "," + mList.get(i).projectId;
                            }
                        }
                        // Each selected row is copied into a BillReceipt, field by field, for the
                        // new-payment screen.
                        BillReceipt entity = new BillReceipt();
                        entity.id = mList.get(i).datalocalid;
                        entity.title = mList.get(i).name;
                        entity.byType = mList.get(i).byTypeID;
                        entity.sqr = mList.get(i).custmoUserID;
                        entity.numberStr = mList.get(i).title;
                        entity.name = mList.get(i).project_C_Name;
                        entity.receivablePrice = mList.get(i).allprice;
                        entity.paidStr = mList.get(i).allprice;
                        entity.VATAmountStr = mList.get(i).realPrice;
                        entity.unpaidStr = mList.get(i).noPrice;
                        entity.preparerStr = mList.get(i).discountPrice;
                        entity.savePrice = mList.get(i).savePrice;
                        entity.remark = mList.get(i).remark;
                        mBillList.add(entity);
                    }
                }
                if (count > 0) {
                    if (isCheck) {
                        DialogBox.alert(this, "只能选择同一收款人的付款单据");
                    } else if (isCheckProject) {
                        DialogBox.alert(this, "只能选择同一项目的付款单据");
                    } else if (isCheckType) {
                        // defineType values 1 to 3 select one of the three labels by index; for
                        // example, types 1 and 3 give the first and third labels.
                        String hintStr[] = {"项目付款单", "其它付款单", "项目退单"};
                        DialogBox.alert(this, "不能同时选择" + hintStr[collectionType - 1] + "与" + hintStr[collectionTypeNew - 1]);
                    } else {
                        // With no conflict, a sheet offers bill type 1 or 2, and each choice opens
                        // NewPaymentActivity with the payee and the collected bills.
                        ActionSheetDialog action = new ActionSheetDialog(this);
                        action.builder();
                        action.setCancelable(true);
                        action.setCanceledOnTouchOutside(true);
                        action.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class).putExtra("billType", 1).putExtra("payeeId", payeeId).putExtra("payeeName", payeeName).putExtra("mBillList", (Serializable) mBillList));
                                    }
                                });
                        action.addSheetItem("新增付款申请",
                                ActionSheetDialog.SheetItemColor.Grad,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class).putExtra("billType", 2).putExtra("payeeId", payeeId).putExtra("payeeName", payeeName).putExtra("mBillList", (Serializable) mBillList));
                                    }
                                });
                        action.show();
                    }
                } else {
                    // Shown when no row is selected.
                    ToastUtils.showShortCenterToast(this, "请选择需要收款的单据");
                }
                break;
            // The date buttons open a picker only when the chosen time item has id 5; any other
            // time choice leaves the date text unchanged.
            case R.id.date_begin_btn:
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
     * Opens a date picker set to today, using the resource locale, which also becomes the JVM
     * default. The chosen date is written into the given button as year-month-day, so getData
     * sends it as beginDate or endDate. The picker's month is zero-based like Calendar's, so it is
     * passed through unchanged.
     */
    private void setDate(TextView textView) {
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(PaymentListNewActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                textView.setText(DateFormat.format("yyy-MM-dd", c));
            }
        }, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String content) {
        if (selectId.containsKey(content)) {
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
            selectId.remove(content);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            //集合的遍历
            for (String key : mSubmitSelectId.keySet()) {
                FilterSet entity = new FilterSet();
                entity.key = key;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(mSubmitSelectId.get(key))) {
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
        mTypeList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.GONE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData(tab4);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Setting all four flags at once keeps at most one tab marked open; all zeros marks none, and
     * then onItemClick runs no grid branch.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Fills the tab grid with the items of the first group called name; if no group matches, the
     * grid keeps its previous items.
     */
    private void setScreenData(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same as setScreenData, but for the child grid.
     */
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
     * Writes mScreenList back into the named group's own list. The two are separate list objects
     * holding the same items, so clearing the group list first does not empty mScreenList.
     */
    private void setScreenDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mUserList back into the named group's list in the same way.
     */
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
     * Unselects every item in the tab grid; onItemClick calls this before toggling, which keeps at
     * most one item selected.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList pro = mList.get(position);
            // In selection mode a tap toggles the row and counts all selected rows again for the
            // action label; unselecting any row resets the select-all label.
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
                        count += 1;
                    }
                }
                submitMoreTx.setText("新增付款 (" + count + ")");
                mList.set(position, pro);
                recordAdapter.notifyDataSetChanged();
            } else {
                // Outside selection mode a tap opens the bill details with the row's id, dataId
                // and type.
                try {
                    Intent intent = new Intent(PaymentListNewActivity.this, PaymentDetailsActivity.class);
                    intent.putExtra("billId", pro.id);
                    intent.putExtra("dataId", pro.dataId);
                    intent.putExtra("bytypeId", pro.byTypeID);
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // Single-choice toggle for the open tab. The clicked item's previous state is read
            // before clearing, because clearing resets this same object. Example: A is selected
            // and B is tapped, so A is cleared, B selected and timeId set to B's id; tapping B
            // again clears all and sets timeId to 0. The time tab stays open and does not reload.
            if (isScreen1 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int isSelect = entity.state;
                setScreenDataClearState();
                if (isSelect == 0) {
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
                // A category pick closes the panel, and every tap reloads page 1; unselecting
                // keeps the panel open and only redraws it.
                ChangeScreen entity = mScreenList.get(position);
                int isSelect = entity.state;
                setScreenDataClearState();
                if (isSelect == 0) {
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
                // Same as the category branch, but the pick sets postId.
                ChangeScreen entity = mScreenList.get(position);
                int isSelect = entity.state;
                setScreenDataClearState();
                if (isSelect == 0) {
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
                // Same toggle for the fourth tab, storing the pick in moreId.
                ChangeScreen entity = mScreenList.get(position);
                int isSelect = entity.state;
                setScreenDataClearState();
                if (isSelect == 0) {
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
            // Single-choice toggle in the child grid that sets dateId; the list is written back
            // into the group named like tab4.
            ChangeScreen entity = mUserList.get(position);
            int isSelect = entity.state;
            setScreenDataUserClearState();
            if (isSelect == 0) {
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
     * Binds the filter panel views and routes their taps to onClick; the height of the "more"
     * panel comes from Utils.getUISize with 1.15.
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
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this)
                    .builder()
                    .setTitle(
                            "[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new OnClickListener() {
                        public void onClick(View v) {
                            // Example: selected rows with ids 4 and 9 give "4,9".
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
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + ids + "&userid=" + exId, 20872, PaymentListNewActivity.this);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                public void onClick(View v) {

                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mListRela.getVisibility() == View.VISIBLE) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else if (isAssignment == 1) {
                    isAssignment = 0;
                    setOperationImage1(R.mipmap.icon_all_search_sel);
                    setOperationImage(R.mipmap.icon_all_xrj);
                    recordAdapter.setIsAssignment(isAssignment);
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 0;
                        mList.set(i, entity);
                    }
                    recordAdapter.notifyDataSetChanged();
                    findViewById(R.id.bottom_linear).setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscriber that onCreate registered, and empties the row list.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
