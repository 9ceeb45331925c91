/*
 * Shows a paged list of project payment bills from the server, with a drop-down filter panel and a
 * batch mode that collects checked bill ids for an invoicing step. On create and on pull-down,
 * request 357 loads the filter option groups. Its success branch rebuilds the filter models and
 * then calls getData, whose request 355 fills mList through Bind. The chosen filters live in the
 * int fields timeId, rangeId, postId, dateId and moreId, and getData sends them together with
 * pageIndex, keyWord and the two date button texts. Replies to the requests made here arrive in
 * onSuccess or onFailure, which branch on the integer code passed with each request.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.ProjectPaymentListNewAdapter;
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

/**
 * 项目付款列表
 */
@SuppressLint("HandlerLeak")
public class ProjectPaymentListNewActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {

    /**
     * Rows shown by recordAdapter. Bind replaces them on page 1 and appends on later pages. Each
     * row's isAssignment flag (1 = checked) drives the batch selection count and the ids sent for
     * invoicing.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    /**
     * Chips shown in mFilterSetRCView. They are rebuilt from mSubmitSelectId by _ErgodicScreenTab,
     * the submit button branch and delete.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private View selectView;
    private TextView allSelectTx;
    private PullToRefreshScrollView mScrollView;
    /**
     * Set to true when the first page is bound and reset to false on pull-down.
     */
    private boolean isAddScreen;//屏幕是否已经筛选过预留字段
    private ListViewScroll genCenter_list;
    private RecyclerView mFilterSetRCView;
    private TextView submitMoreTx;
    /**
     * One-based page number sent with each list request. Pull-up increments it, and onFailure
     * steps it back so the same page is retried.
     */
    private int pageIndex = 1;
    /**
     * 搜索关键字
     */
    private String keyWord = "";
    /**
     * Batch selection mode flag: 0 is normal browsing and 1 is selection mode. onIntentClick sets
     * it to 1; onBackClick and the back key set it to 0.
     */
    private int isAssignment;//是否在工作列表选择

    private ScreenTermTabView tabBtn;//筛选条件插件
    private TextView screenTx, mScreenNameTx;//屏幕名称
    /**
     * Filter groups built by mScreenBind from data.screeModule, each with a name and its options.
     * The tabs copy a named group's options into mScreenList or mUserList for display.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Backs mTypeAdapter and the chip label lookup. It holds the "供应商" group from mScreenTypeBind
     * plus the added "时间区间" group from mScreenBind.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * 屏幕显示哪一页
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * 筛选ID：时间类型，类型，状态，日期范围，供应商
     */
    private int timeId, rangeId, postId, dateId, moreId;
    /**
     * 一级分类
     */
    private GridView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
    private RelativeLayout mListRela;
    private TextView mClearScreenTx;
    private View mViewList;
    private Button mSubmitBtn;
    private ListViewScroll mTypeChildList;
    /**
     * 屏幕数据集合,时间，范围，状态
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * Options of the group named "时间", shown in mChildList. A tap there sets dateId.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * 选择子项数据集合
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();

    /**
     * These strings are both panel titles and the group names setScreenData looks up in
     * mScreenEntity, so they must match the server's group names.
     */
    private String tab1 = "日期类型", tab2 = "付款类型", tab3 = "状态", tab4 = "供应商";

    private ProjectPaymentListNewAdapter recordAdapter;
    /**
     * 选中单据ID，逗号分隔
     */
    private String billId = "";

    /**
     * Wiring order matters here. initScreenView assigns mTypeChildList, mTypeList and mChildList,
     * so it must run before their adapters are set further down, or those calls would hit null
     * fields. The list itself is not requested here; it follows once the filter options arrive in
     * onSuccess.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        //设置搜索图片
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);

        // 获取listView
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The visible tab captions differ from tab1, tab2 and tab4; only those field strings are
        // used for group lookup.
        tabBtn.setContent("时间", "类型", tab3, "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);
        //设置筛选条目
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);
        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
        submitMoreTx.setOnClickListener(this);
        submitMoreTx.setText("新增收票");
        //设置屏幕
        initScreenView();

        // isAssignment is still 0 here. Batch mode is switched on later through
        // recordAdapter.setIsAssignment.
        recordAdapter = new ProjectPaymentListNewAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables both gestures: pull-down resets and reloads, while pull-up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down drops the keyword, page, selected filters and filter ids, then
                // reloads the option groups. mScreenBind and mScreenTypeBind build fresh option
                // objects with state 0, and the 357 success branch then fetches page 1.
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
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Financial/GetPaidMoreScreen", 357, ProjectPaymentListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page with the current filters. Bind appends because pageIndex
                // is now above 1; a failure rolls pageIndex back.
                pageIndex++;
                getData();
            }
        });
        // 设置筛选子列表适配器
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        //设置筛选主列表适配器
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        //设置屏幕数据
        setLoadingDiaLog(true);
        // The 357 reply is parsed first, and only then does getData request the list.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Financial/GetPaidMoreScreen", 357, this);

    }

    /**
     * POSTs one page of bills using the current filter ids, the keyword and the raw texts of the
     * two date buttons; the date texts are sent whatever dateId is. Right after a pull-down every
     * id is 0, the keyword is empty and pageIndex is 1. The reply comes back as code 355 and goes
     * to Bind.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/GetPaidList",
                pageIndex, Config.pageSize, 355, mapParameter(
                        put("auditStatus", postId),//状态
                        put("gatherBillType", rangeId),//类型
                        put("dateType", timeId),//时间类型
                        put("dateRange", dateId),//更多日期范围
                        put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),//开始
                        put("endDate", getTextView(R.id.date_end_btn).getText().toString()),//结束
                        put("sid", moreId),//哪个供应商
                        put("keyword", keyWord)//关键字
                )
                , this);
    }

    /**
     * Called on the main thread by the EventBus registered in onCreate. When another screen posts
     * "AllPaymentOrder", the first page is reloaded with the filters still in place.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllPaymentOrder")) {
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
        return "项目付款";
    }

    /**
     * In batch mode the title back button leaves that mode: it restores the icons, unchecks every
     * row and hides the bottom bar. Outside batch mode it closes the screen. The back key branch
     * in onKeyDown does the same.
     */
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

    /**
     * 批量选择
     *
     * @param v
     */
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
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 9), 294);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 单纯的搜索
     *
     * @param v
     */
    @Override
    protected void onIntentClick1(View v) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 9), 294);
        overridePendingTransition(0, 0);
    }

    /**
     * Every reply first hides the loading dialog and ends any pull refresh. It then branches on
     * the request code: 355 is a list page, 357 the filter options, 20872 the assignment reply and
     * 732 the pre-invoicing check.
     */
    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (method == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (method == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // mScreenTypeBind must run before mScreenBind. It clears mScreenTypeEntity, and
                // mScreenBind then appends the "时间区间" group to it; in the reverse order that group
                // would be wiped. mScreenTypeBind parses "data" itself, while mScreenBind takes
                // the parsed data object.
                mScreenTypeBind(jsonobj);//屏幕数据1
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                mScreenBind(data);//屏幕数据2
                // The list is fetched only after both option models are built, so filter state is
                // ready before rows arrive.
                getData();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        } else if (method == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                // After a successful assignment the current page is reloaded; pageIndex is left
                // unchanged.
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (method == 732) {
            //提交前的验证结果
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The server accepted the checked bills, so the invoicing screen opens with the
                // comma-joined ids built in the submit_more_tx branch.
                startActivity(new Intent(this, NewInvoicingActivity.class).putExtra("billType", 2)
                        .putExtra("intentType", 3)
                        .putExtra("isMultipleChoice", 1)
                        .putExtra("isPaymentType", 2)
                        .putExtra("billId", billId));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }


    /**
     * Stepping pageIndex back keeps pull-up paging consistent: if loading page 3 fails, pageIndex
     * returns to 2 and the next pull-up asks for 3 again. If the failed request leaves pageIndex
     * at 1 and no rows have been shown yet, the screen closes.
     */
    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (pageIndex == 1 && mList.size() == 0) {
            finish();
        }
    }

    /**
     * Maps each element of the "data" array to a WorkOrderList row. On page 1 the list is cleared
     * first; later pages append. A missing array leaves the list as it is (empty on page 1), and
     * the adapter is still refreshed.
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
                // Each element is re-serialized and parsed back into an object; null elements are
                // skipped.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = obj.getIntValue("id");
                    entity.status = obj.getIntValue("status");
                    entity.statusStr = obj.getString("state");
                    entity.statusStrcolor = obj.getString("color");
                    entity.statusStrbgcolor = obj.getString("bgcolor");
                    entity.color = obj.getString("stateColor");
                    // onItemClick compares this "type" text with "付款申请" to choose billType 2 or 1
                    // for the detail screen.
                    entity.reminderStr = obj.getString("type");
                    entity.statusStrcolor = obj.getString("color");
                    entity.statusStrbgcolor = obj.getString("bgcolor");
                    entity.title = obj.getString("costCode");
                    entity.code = obj.getString("projectName");
                    entity.add_time = obj.getString("createTime");
                    // The summary line joins the two amounts as text. For example, realPrice "100"
                    // and allprice "300" give "本次付款¥100/应付金额¥300".
                    entity.categoryname = "本次付款¥" + obj.getString("realPrice") + "/应付金额¥" + obj.getString("allprice");
                    entity.companyName = obj.getString("createBy");
                    entity.payeeName = obj.getString("bankUser");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from data.screeModule. Each group gets its name and options read from
     * "childArray", using "id" and "str", with state 0. mScreenEntity is cleared here, but
     * mScreenTypeEntity is not, which is why mScreenTypeBind has to clear it beforehand.
     */
    public void mScreenBind(JSONObject jsonobje) {
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(jsonobje.getString("screeModule"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("childArray"));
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
                    // A group named "单据日期" also adds a "时间区间" group to mScreenTypeEntity. That
                    // group holds one option with id 123456, isCheckTime 1 and the two captions
                    // "开始时间" and "结束时间".
                    if (entity.name.equals("单据日期")) {
                        AllCustomerEntity entity1 = new AllCustomerEntity();
                        entity1.name = "时间区间";
                        entity1.number = 1;
                        entity1.mScreenList = new ArrayList<>();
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
    }

    /**
     * Takes the full response and reads data.screeModule again, keeping only the group named
     * "供应商". Its options come from "chilModuleArr" and the group's number is set to 4. It then
     * refreshes mTypeAdapter and rebuilds the chips from the selections still in selectId.
     */
    public void mScreenTypeBind(JSONObject jsonobje) {
        mScreenTypeEntity.clear();
        JSONObject json = JSON.parseObject(jsonobje.getString("data"));
        JSONArray rows = JSON.parseArray(json.getString("screeModule"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    if (entity.name.equals("供应商")) {
                        entity.number = 4;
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
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * 遍历筛选标签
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Applies the panel: it resets to page 1, snapshots selectId, requests data, rebuilds
            // the chips as _ErgodicScreenTab does, then closes the panel and clears the tab
            // highlight.
            case R.id.submit_btn:
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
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
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Tapping this view closes the panel and clears the open-tab flags without requesting
            // data.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Zeroes every filter id and the state flag of every option. mScreenList and mUserList
            // share their ChangeScreen objects with the mScreenEntity groups, so the first two
            // clears are also visible there. Nothing is fetched here; the zeroed ids are sent by
            // the next getData call.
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
            // The current label text decides the direction. While it reads "全选", every row is
            // checked and the count shows the list size, e.g. 12 rows give "新增收票 (12)". Otherwise
            // every row is unchecked and the count shows 0.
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
                    submitMoreTx.setText("新增收票" + " (" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 0;
                        mList.set(i, entity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增收票" + " (0" + ")");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            // Joins the ids of checked rows that are above 0 with commas, e.g. checked ids 5 and 9
            // give "5,9"; count includes every checked row. With nothing checked the invoicing
            // screen opens directly. Otherwise request 732 runs first and onSuccess opens it on
            // status 200.
            case R.id.submit_more_tx:
                //勾选的单据ID按逗号拼接
                int count = 0;
                billId = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count++;
                        if (mList.get(i).id > 0) {
                            if (TextUtils.isEmpty(billId)) {
                                billId = mList.get(i).id + "";
                            } else {
                                billId += "," + mList.get(i).id;
                            }
                        }
                    }
                }
                if (count > 0) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/CheckCanSP", 732, mapParameter(
                            put("id", billId)
                    ), this);
                } else {
                    startActivity(new Intent(this, NewInvoicingActivity.class).putExtra("billType", 2));
                }
                break;
            // An action sheet with two entries; both open NewPaymentOrderActivity, with billType 1
            // or 2.
            case R.id.stick_btn:
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(ProjectPaymentListNewActivity.this, NewPaymentOrderActivity.class)
                                .putExtra("billType", 1));
                    }
                });
                action.addSheetItem("新增付款申请", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(ProjectPaymentListNewActivity.this, NewPaymentOrderActivity.class)
                                .putExtra("billType", 2));
                    }
                });
                action.show();
                break;
            // The date buttons open a picker only while the chosen date-range option has id 5;
            // otherwise the tap does nothing.
            case R.id.date_begin_btn:
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn:
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
        }
    }

    /**
     * 弹出日期时间选择器
     */
    private void setDate(TextView textView) {
        Locale myLocale = getResources().getConfiguration().locale;
        Locale.setDefault(myLocale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        textView.setText(
                                (String) DateFormat.format("yyy-MM-dd", c));
                    }
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }


    /**
     * Adapter for the chip row over mFilterList; onCreate assigns it and registers this activity
     * for chip deletion.
     */
    private FilterSetListAdapter mFilterSetAdapter;

    /**
     * 删除筛选条件
     *
     * @param content
     */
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
            pageIndex = 1;
            getData();
        }
    }

    /**
     * Toggles the time panel. When isScreen1 is 0 it opens: type_list shows the tab1 group,
     * child_list shows the "时间" group and the date row appears. When the same tab is tapped again
     * while open, isScreen1 is 1, so the panel closes and the flag returns to 0.
     * setClearNumberScreen zeroes the other flags, so any other tab opens on its first tap.
     */
    @Override
    public void tabLeft() {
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

    /**
     * Same toggle for the tab3 group; only type_list is shown.
     */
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

    /**
     * Same toggle for the tab4 group. setScreenData looks for it in mScreenEntity, not
     * mScreenTypeEntity.
     */
    @Override
    public void tabRight1() {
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
     * Records which panel is open; (0, 0, 0, 0) means none is.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * 设置屏幕数据
     *
     * @param content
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
     * 设置屏幕数据
     *
     * @param content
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
     * Writes mScreenList back into the named group's own list after a selection change.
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
     * Writes mUserList back into the named group's own list after a date-range selection.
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
     * Clears every shown option in the first grid before one is set, which keeps the choice
     * single.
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

    /**
     * Three lists share this handler and are told apart by parent id: the bill list, the first
     * filter grid and the date-range grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList pro = mList.get(position);
            // In batch mode a tap toggles the row's check. Unchecking also resets the label to
            // "全选", so the next select-all checks every row. The count is then recounted over all
            // rows, e.g. 3 of 10 checked gives "新增收票 (3)".
            if (isAssignment == 1) {
                if (pro.isAssignment == 1) {
                    pro.isAssignment = 0;
                    allSelectTx.setText("全选");
                } else {
                    pro.isAssignment = 1;
                }
                int number = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        number++;
                    }
                }
                submitMoreTx.setText("新增收票" + " (" + number + ")");
                mList.set(position, pro);
                recordAdapter.notifyDataSetChanged();
            } else {
                // Outside batch mode the tap opens the bill detail, with billType 2 for "付款申请"
                // rows and 1 for the rest.
                try {
                    Intent intent = new Intent(this, PaymentOrderActivity.class);
                    intent.putExtra("id", pro.id);
                    if (pro.reminderStr.equals("付款申请")) {
                        intent.putExtra("billType", 2);
                    } else {
                        intent.putExtra("billType", 1);
                    }
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // Each branch is a single-choice toggle. It remembers the tapped option's state,
            // clears all shown options, then selects the tapped one and takes its id, or deselects
            // it and sets the id to 0. For example, tapping status option 3 sets postId to 3, and
            // tapping it again sets postId back to 0. The time tab neither closes the panel nor
            // fetches; the other tabs close the panel after a selection and reload page 1.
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

            // Single-choice toggle for the date range, which sets dateId. Only the option with id
            // 5 makes the date buttons open the picker.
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
     * 初始化筛选页面标题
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

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        linearParams.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(linearParams);
    }

    /**
     * Handles two results. Search (request 294, result 338) removes the "&keyword=" text from the
     * returned string, e.g. "&keyword=abc" gives "abc", and reloads page 1. Request 16 with result
     * 256 asks for confirmation before assigning the checked rows to the returned "addId".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();

        } else if (requestCode == 16 && resultCode == 256) {
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Joins the ids of every checked row with commas and sends them with
                            // the user id; the reply arrives as code 20872.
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
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + ids + "&userid=" + exId, 20872, ProjectPaymentListNewActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }


    /**
     * The back key handles the innermost state first: an open filter panel closes, otherwise batch
     * mode ends, otherwise the screen closes. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Unregistering pairs with the register call in onCreate, so "AllPaymentOrder" events no
     * longer reach this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

}
