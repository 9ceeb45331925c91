/*
 * Shows a paged list of project collection bills fetched from the server, with a drop-down filter
 * panel, keyword search, a multi-select mode for starting an invoice, and a sheet for creating new
 * bills. On start only the filter module is requested (code 357); its reply fills the filter
 * groups and only then calls getData for the list (code 355), so the groups exist before any rows
 * arrive. Filter choices live in the int fields postId, rangeId, timeId, dateId and moreId and in
 * the date buttons' text, and getData reads them on every request. onSuccess dispatches each
 * network reply by its request code, and Bind replaces or appends rows in mList depending on
 * pageIndex. Multi-select mode is switched on through isAssignment and switched off by the back
 * button or the back key.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.NewInvoicingActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.ProjectCollectionListNewAdapter;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*
 * 项目收款  --新版本
 */
@SuppressLint("HandlerLeak")
public class ProjectCollectionListNewActivity extends BaseObjectActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick,
        FilterSetListAdapter.onFilterSetCick {

    private ListViewScroll genCenter_list;
    private ProjectCollectionListNewAdapter recordAdapter;
    /**
     * Rows shown by recordAdapter; passed to it at creation and only ever changed in place (clear,
     * add, set), never reassigned, with notifyDataSetChanged after each change.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    /**
     * Chips for the applied supplier choices, rebuilt from mSubmitSelectId and shown in a
     * horizontal RecyclerView that is hidden whenever this list is empty.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    /**
     * 1-based page for GetList; set to 1 for every new query, raised on pull-up, and stepped back
     * by one in onFailure when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Search text returned by ProjectSearchActivity and sent as "keyword"; cleared on pull-down.
     */
    private String keyWord = "";

    private ScreenTermTabView tabBtn;
    private GridView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * mScreenEntity holds every filter group from the filter module with its options;
     * mScreenTypeEntity holds only the group named "供应商" and backs mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>(),
            mScreenTypeEntity = new ArrayList<>();
    private ListViewScroll mTypeChildList;
    private RelativeLayout mListRela;
    private View mViewList;
    private TextView mClearScreenTx, screenTx, mScreenNameTx;
    private PullToRefreshScrollView mScrollView;
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
    private Button mSubmitBtn;
    /**
     * mScreenList holds the options of the open tab's group (type_list grid) and mUserList those
     * of the "时间" group (child_list grid). ArrayList.addAll copies references, so both hold the
     * same ChangeScreen objects as mScreenEntity and a state change on one shows in the other.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();
    /**
     * selectId is the pending group-name-to-option-id choice handed to mTypeAdapter;
     * mSubmitSelectId is the copy taken when choices are applied, and the chips are built from it.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Group names matched against mScreenEntity by exact text, so they must equal the "name"
     * values the filter module returns; tab4 also labels the panel.
     */
    private String tab1 = "日期类型", tab2 = "收款类型", tab3 = "状态", tab4 = "供应商";
    private TextView allSelectTx, submitMoreTx;
    private View selectView;
    /**
     * 1 while multi-select mode for invoicing is on, 0 otherwise; passed to recordAdapter and
     * decides what the title bar buttons and the back key do.
     */
    private int isAssignment;
    /**
     * Comma-joined ids of the checked rows; kept after the check request so the 732 reply can pass
     * it to NewInvoicingActivity.
     */
    private String billId = "";

    /**
     * Filter ids sent to GetList, 0 meaning no choice: postId goes out as auditStatus, rangeId as
     * gatherBillType, timeId as dateType and dateId as dateRange; moreId is set by the supplier
     * panel.
     */
    private int postId, rangeId, timeId, moreId, dateId;
    /**
     * Which tab panel is open: at most one is 1 while the panel shows and all are 0 once it
     * closes, set through setClearNumberScreen. Tapping a tab whose flag is already 1 closes the
     * panel.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Set to true once a first page has been bound and back to false on pull-down; only written in
     * this class.
     */
    private boolean isAddScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables onEventMainThread; balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);

        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The tab labels differ from tab1 to tab4, which serve only to look up filter groups and
        // to title the open panel.
        tabBtn.setContent("日期", "类型", tab3, "更多");
        tabBtn.setSettingTable(1, 1, 1, 0);
        tabBtn.setOnTabClick(this);

        findViewById(R.id.stick_btn).setOnClickListener(this);

        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        // The adapter is given mFilterList itself, so _ErgodicScreenTab, submit_btn and delete
        // refresh the chips by clearing and refilling that list.
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);

        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
        submitMoreTx.setOnClickListener(this);
        submitMoreTx.setText("新增开票");

        // Must run before the adapters below are attached, since it assigns mTypeChildList,
        // mTypeList and mChildList; otherwise setAdapter would be called on null fields.
        initScreenView();

        recordAdapter = new ProjectCollectionListNewAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);

        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both the pull-down and the pull-up callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down is a full reset: keyword, page, both selection maps and all filter ids
                // return to defaults before the filter module is reloaded; its 357 reply rebuilds
                // every group with options unselected and then calls getData.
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
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetFilterModule",
                        357, ProjectCollectionListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page; if that request fails, onFailure steps pageIndex back so
                // the next pull asks for the same page again.
                pageIndex++;
                getData();
            }
        });

        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // The first load asks only for filters; the list request follows from the 357 branch in
        // onSuccess.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetFilterModule", 357,
                this);
    }

    /**
     * Sends the current filters and page with Config.pageSize per page. Begin and end dates are
     * read from the date buttons' text on each call, so whatever they show is sent whatever range
     * option is chosen. The reply comes back as code 355.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(
                "/api/FinancialGetReceive/GetList", pageIndex, Config.pageSize, 355,
                mapParameter(put("auditStatus", postId), put("gatherBillType", rangeId),
                        put("dateType", timeId), put("dateRange", dateId),
                        put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),
                        put("endDate", getTextView(R.id.date_end_btn).getText().toString()),
                        put("keyword", keyWord)), this);
    }

    /**
     * The EventBus registered in onCreate delivers String posts here on the main thread; only
     * "AllCollectionOrder" reloads page 1 with the current filters, any other text is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllCollectionOrder")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_pay_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目收款";
    }

    @Override
    protected void onBackClick(View v) {
        // In multi-select mode the back button leaves that mode: it restores the title icons,
        // unchecks every row and hides the bottom bar. Outside it the screen closes.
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
        // The first tap turns on multi-select mode with every row unchecked and the bottom bar
        // shown; in that mode the same button opens search instead, with request code 294 matched
        // in onActivityResult.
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
            startActivityForResult(
                    new Intent(this, ProjectSearchActivity.class).putExtra("type", 11), 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // Opens search with type 11; a result code of 338 brings the keyword back to
        // onActivityResult.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 11),
                294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply first hides the loading dialog and ends any pull refresh, then branches on
        // the request code: 355 list, 357 filters, 20872 assignment, 732 invoice check.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // A status of 200 means success; any other status shows the server's msg instead.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The supplier group is bound before the full set; mScreenTypeBind also rebuilds
                // the chip row from whatever selectId still holds.
                mScreenTypeBind(jsonobj);
                mScreenBind(jsonobj);

                // The list is loaded only after the filter groups are in place.
                getData();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                // Reloads using the current pageIndex, which this branch does not reset.
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Opens invoicing for the checked rows; billId still holds the ids joined in the
                // submit_more_tx branch.
                startActivity(new Intent(this, NewInvoicingActivity.class).putExtra("billType", 1)
                        .putExtra("intentType", 4).putExtra("isMultipleChoice", 1)
                        .putExtra("isPaymentType", 1).putExtra("billId", billId));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed page past the first steps pageIndex back, e.g. a failed page 3 leaves it at 2.
        // If pageIndex is then 1 and mList is empty, the activity closes.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
        if (pageIndex > 1)
            pageIndex--;
        if (pageIndex == 1 && mList.size() == 0) {
            finish();
        }
    }

    /**
     * Turns a list reply into WorkOrderList rows, reusing that entity's fields for collection
     * bills: page 1 replaces all rows, later pages append.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);

        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen)
                isAddScreen = true;
        }
        // A missing "data" leaves rows null, so page 1 ends empty and later pages add nothing; the
        // adapter is notified either way.
        JSONArray rows = JSON.parseArray(jsonobj.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = obj.getIntValue("id");

                    entity.status = obj.getIntValue("state");
                    // state , 0待提交 3待审核 其余已审核
                    entity.statusStr = obj.getIntValue("state") == 0 ? "待提交"
                            : obj.getIntValue("state") == 3 ? "待审核" : "已审核";
                    // Text color and background color both come from typeColor.
                    entity.statusStrcolor = obj.getString("typeColor");
                    entity.statusStrbgcolor = obj.getString("typeColor");

                    entity.color = obj.getString("stateColor");

                    // type 0 becomes a receipt bill, any other value an advance receipt;
                    // onItemClick later compares this text with "预收款单" to choose billType 2.
                    entity.reminderStr = obj.getIntValue("type") == 0 ? "收款单" : "预收款单";
                    // title holds the cost code and code holds the project name, as the adapter
                    // displays them.
                    entity.title = obj.getString("costCode");
                    entity.code = obj.getString("projectName");
                    entity.add_time = obj.getString("createTime");

                    // Amounts are joined exactly as the server sent them, e.g. 500 and 1000 give
                    // "本次收款¥500/应收金额¥1000"; a missing field prints as "null".
                    entity.categoryname = "本次收款¥" + obj.getString("currentReceiveMoney") + "/应收金额¥"
                            + obj.getString("shouldReceiveMoney");
                    entity.companyName = obj.getString("createUserName");
                    entity.payeeName = obj.getString("paymentUser");

                    mList.add(entity);
                }
            }
        }

        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every filter group from the filter module reply, each option starting unselected
     * with state 0. setScreenData and setScreenUserData later copy one group's options into a grid
     * by name.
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
                    entity.mScreenList = new ArrayList<>();

                    JSONArray chilmodule = JSON.parseArray(obj
                            .getString("childArray"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                chilEntity.state = 0;
                                chilEntity.userList = new ArrayList<>();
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
     * Keeps only the group named "供应商" from the same reply, tags it number 4 and feeds it to
     * mTypeAdapter; every other group is skipped here.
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
                    // entity.name must not be null, since equals is called on it.
                    if (entity.name.equals("供应商")) {
                        entity.number = 4;
                        entity.mScreenList = new ArrayList<>();

                        JSONArray chilmodule = JSON.parseArray(obj
                                .getString("childArray"));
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

        // Chips are rebuilt after the group is refreshed so their values are looked up among the
        // new options.
        _ErgodicScreenTab();
    }

    /**
     * Copies the pending choices into mSubmitSelectId and builds one chip per key. The value is
     * the name of the option in the group of the same name whose id, as text, equals the stored
     * id: {"供应商": "7"} with option id 7 named "A" gives key 供应商, value A. With no match the chip
     * is still added, its value unset.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);

        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet entity = new FilterSet();
            entity.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id)
                                .equals(mSubmitSelectId.get(key))) {
                            entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                        }
                    }
                }
            }
            mFilterList.add(entity);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // The chip row is hidden when no choice is applied.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Applies the pending choices: copies selectId, reloads page 1, rebuilds the chips
                // as _ErgodicScreenTab does, then closes the panel. Date choices made in the first
                // panel are sent by this request, since tapping them does not reload.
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
                                if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id)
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
            case R.id.list_view:
                // Tapping the area outside the grids closes the panel without applying or
                // reloading anything.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // 显示清除筛选
                timeId = 0;
                // Resets every filter id, every option's state in the open grids and in the stored
                // groups, and both selection maps; the list is not reloaded, so results change
                // only at the next request.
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
                // The button's own text is the mode: "全选" checks every row and shows mList.size()
                // in the counter, any other text unchecks all and shows 0.
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 1;
                        mList.set(i, entity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("新增开票 (" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 0;
                        mList.set(i, entity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增开票 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_more_tx:// 新增开票
                // Counts checked rows and joins their ids with commas; ids of 0 or less are
                // counted but left out, e.g. checked ids 12, 0 and 15 give count 3 and billId
                // "12,15". The server check (code 732) must succeed before the invoicing screen
                // opens.
                int count = 0;
                billId = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count += 1;
                        if (mList.get(i).id > 0) {
                            if (TextUtils.isEmpty(billId)) {
                                billId = "" + mList.get(i).id;
                            } else {
                                billId += "," + mList.get(i).id;
                            }
                        }
                    }
                }
                if (count > 0) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON(
                            "/api/Invoice/CheckCanKP",
                            732, mapParameter(put("id", billId)), this);
                } else {
                    ToastUtils.showShortCenterToast(this, "请选择收款单据");
                }
                break;
            case R.id.stick_btn:// 新增收款单
                // Both sheet items open NewCollectionOrderActivity, billType 1 for a receipt bill
                // and 2 for an advance receipt, the same values onItemClick passes.
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("新增收款单", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(ProjectCollectionListNewActivity.this,
                                        NewCollectionOrderActivity.class)
                                        .putExtra("billType", 1));
                            }
                        });
                action.addSheetItem("新增预收款单", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(ProjectCollectionListNewActivity.this,
                                        NewCollectionOrderActivity.class)
                                        .putExtra("billType", 2));
                            }
                        });
                action.show();
                break;
            case R.id.date_begin_btn:
                // Date buttons open the picker only when dateId is 5, dateId being the id of the
                // option checked in the "时间" grid; any other value makes the taps do nothing.
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn:
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置日期
     */
    private void setDate(final TextView textView) {
        // Sets the JVM default locale to the current configuration's before the picker is built,
        // which also affects later default-locale formatting in the process.
        Locale locale = getResources().getConfiguration().locale; // 系统语言
        Locale.setDefault(locale);
        // The picker starts at today; the listener reuses c to format the chosen date into the
        // tapped button, whose text getData then sends.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this,
                android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                textView.setText(DateFormat.format("yyy-MM-dd", c));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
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
                            if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id)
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
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {// 时间
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.VISIBLE);

        screenTx.setText(tab1);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.VISIBLE);
        findViewById(R.id.date_time_linear).setVisibility(View.VISIBLE);

        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData(tab1);
            setScreenUserData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {// 类型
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
    public void tabRight() {// 状态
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
    public void tabRight1() {// 供应商
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);

        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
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
     * Records which panel is open; onItemClick branches on these flags to decide which filter id a
     * tap in type_list sets.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * Shows one group's options in the upper grid by exact name; if no group matches, the grid
     * keeps its previous options.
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
     * Same lookup for the lower grid, used only with the "时间" group.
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
     * Writes the upper grid's options back into the stored group so a choice survives switching
     * tabs. The two are separate lists holding the same objects, so clearing the group's list
     * first does not empty mScreenList.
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
     * Same write-back for the lower grid's options.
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
     * Unchecks every option in the upper grid; run before a new choice is marked so at most one
     * option per group stays checked.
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
            // In multi-select mode a tap toggles the row and recounts, e.g. three checked rows
            // show "新增开票 (3)"; unchecking any row resets the select-all text to "全选".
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
                submitMoreTx.setText("新增开票 (" + count + ")");

                mList.set(position, pro);
                recordAdapter.notifyDataSetChanged();
            } else {
                // Outside multi-select mode the tap opens the bill; billType follows the type text
                // set in Bind.
                try {
                    Intent intent = new Intent(this, CollectionOrderActivity.class)
                            .putExtra("id", pro.id).putExtra("reminderStr", pro.reminderStr);
                    if (pro.reminderStr.equals("预收款单"))
                        intent.putExtra("billType", 2);
                    else
                        intent.putExtra("billType", 1);
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // In the date panel a tap only records timeId and marks the option; nothing reloads
            // until submit_btn.
            if (isScreen1 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                // Tapping the checked option unchecks it and sets the id back to 0; any other
                // option becomes the only checked one.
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
                // Type, status and supplier taps reload page 1 at once; a new choice also closes
                // the panel, while unchecking keeps it open and only redraws the grid.
                pageIndex = 1;
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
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
                pageIndex = 1;
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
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
                pageIndex = 1;
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {
            // The lower grid holds the "时间" options; the chosen id becomes dateId, which decides
            // whether the date buttons open a picker, and the state is written back to that group.
            ChangeScreen entity = mUserList.get(position);
            int state = entity.state;
            setScreenDataUserClearState();
            if (state == 0) {
                dateId = entity.id;
                entity.state = 1;
            } else {
                dateId = 0;
                entity.state = 0;
            }
            mUserList.set(position, entity);
            setScreenDataUserState("时间");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the filter panel views and sets their click handlers; onCreate depends on it for
     * mTypeList, mChildList and mTypeChildList.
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

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView
                .getLayoutParams();
        // Sets typechild_view's height from Utils.getUISize with factor 1.15; the cast requires
        // its parent to be a LinearLayout.
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 294 with 338 is the search result; the "&keyword=" prefix is stripped before sending,
        // e.g. "&keyword=abc" becomes "abc". data must be present for this result.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {
            // 16 with 256 brings an addId; after confirmation the checked rows' ids are joined
            // with commas and sent with it, and the reply returns as code 20872.
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ids = "";
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isAssignment == 1) {
                                    if (TextUtils.isEmpty(ids)) {
                                        ids = "" + mList.get(i).id;
                                    } else {
                                        ids += "," + mList.get(i).id;
                                    }
                                }
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET(
                                    "/mobileHandle/workorder/workorderhandler.ashx?action=assign"
                                            + "&workorderidstr=" + ids + "&userid=" + exId, 20872,
                                    ProjectCollectionListNewActivity.this);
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
        // The back key closes an open filter panel first, then leaves multi-select mode, and only
        // after that closes the screen; super is not called for this key, so this method alone
        // decides the outcome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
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
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();

        // Matches the register in onCreate so the bus no longer delivers events to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
