/*
 * Shows a paged list of invoicing and receiving bills from the server, with a four-tab filter
 * panel and a row of removable filter chips above the list. At creation and on pull-down, the
 * filter module is requested first (code 357). Its response fills the tab options and the "more"
 * groups, and only then does getData request the list (code 355). getData reads the shared fields
 * timeId, rangeId, postId, keyWord and the submitted map mSubmitSelectId. First-layer tab clicks
 * set one of those fields and reload page 1. The "more" panel edits selectId, which is copied into
 * mSubmitSelectId on submit, on chip deletion or when the groups are rebound. onSuccess and
 * onFailure route replies by request code and keep pageIndex in step with what was actually
 * loaded.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.finance_new.invoicing.adapter.InvoicingListNewAdapter;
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
 * desc   : 开票收票列表
 */
@SuppressLint("HandlerLeak")
public class InvoicingListNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        ,ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Shows mList through recordAdapter; a row click goes through onItemClick to the detail screen
     * with the row's id and billType.
     */
    private ListViewScroll genCenter_list;
    private InvoicingListNewAdapter recordAdapter;
    /**
     * Rows currently shown: Bind clears it for page 1 and appends for later pages, and the adapter
     * holds this same list instance.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;

    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Chips rebuilt from mSubmitSelectId, one per key; the chip row is hidden whenever this list
     * is empty.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();// 筛选条件
    /**
     * Sent with every list request; onCreate replaces a missing extra with "" so the request never
     * carries null here.
     */
    private String fromModule;//从哪个模块过来
    /**
     * Besides being sent with the list request, an empty value makes the filter-module request ask
     * for billType 0 instead of the intent's billType.
     */
    private String billId;
    /**
     * One-based page number. Pull-up increments it before requesting, and onFailure steps it back
     * when it is above 1, so a failed page is retried on the next pull.
     */
    private int pageIndex = 1;
    private String keyWord = "";

    private int dateId;
    private int postId;//审核状态id
    private int moreId;
    /**
     * Starts as the intent's billType, so a screen opened for one category lists only that
     * category until the filter is cleared or pulled down; 0 sends no category.
     */
    private int rangeId;//单据类别id
    /**
     * Sent as dateRange; when it equals 5 the begin and end date buttons open a picker, otherwise
     * tapping them does nothing.
     */
    private int timeId;//日期范围id
    // 筛选
    private TextView screenTx;// 当前筛选标题
    private TextView mScreenNameTx;
    private RelativeLayout mListRela;//筛选条件大布局
    private GridView mTypeList;// 第一层的数据
    private GridView mChildList;// 第二层的数据
    private TextView mClearScreenTx;// 清空
    private Button mSubmitBtn;//提交
    private ScreenTermTabView tabBtn;
    /**
     * At most one of the four flags is 1, set through setClearNumberScreen by the open tab.
     * onItemClick uses them to decide which field a first-layer click writes, and each tab handler
     * uses its own flag to choose between opening and closing the panel.
     */
    private int isScreen1 ; //日期
    private int isScreen2; //类别
    private int isScreen3; //状态
    private int isScreen4; //更多
    /**
     * Every group from the filter-module response, each with its name and options; tab handlers
     * find their options by matching the group name with tab1 to tab4.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>(); // 保存整个筛选里面数据
    /**
     * Only the groups named 类型, 客户类别, 归档类别 and 合作方式, shown by mTypeAdapter in the "more" panel and
     * used to turn stored ids back into chip labels.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>(); // 保存上面

    /**
     * Holds the same ChangeScreen objects as the open tab's group in mScreenEntity, so a state
     * change on an item is also seen through the group.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(); // 当前第一层选项
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>(); // 第二层选项
    private AllCustomerScreenTextAdapter mScreenAdapter;
    private AllCustomerScreenTextAdapter mScreenUserAdapter;
    /**
     * Pending "more" selections keyed by group name, with the chosen option id as a string. It is
     * handed to mTypeAdapter, and the list request does not read it until it is copied into
     * mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<>(); // 根据类别选择的结果

    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;

    /**
     * The copy of selectId that getData sends. Panel edits only reach the server once submit, chip
     * deletion or _ErgodicScreenTab copies selectId into it.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>(); // 根据类别选择的结果
    private View mViewList;
    private ScrollView mTypeChildView;
    /**
     * Intent extra, 0 when absent; used in the filter-module URL only when billId is non-empty.
     */
    private int billType;
    private boolean isAddScreen; // 是否添加筛选

    /**
     * These four names must match group names in the filter-module data, since setScreenData and
     * setScreenDataState look groups up by them.
     */
    private String tab1 = "单据日期";
    private String tab2 = "单据类别";
    private String tab3 = "状态";
    private String tab4 = "类型";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive reload events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        billType = getIntent().getIntExtra("billType",0);
        // The intent's category becomes the initial list filter.
        rangeId = billType;
        billId = getIntent().getStringExtra("billId");
        fromModule = getIntent().getStringExtra("fromModule");
        // Blank extras become "" so later string concatenation and request parameters never see
        // null.
        if(TextUtils.isEmpty(billId)) billId = "";
        if(TextUtils.isEmpty(fromModule)) fromModule = "";
        setTitleContent(getIntent().getStringExtra("title"));//名称

        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = findViewById(R.id.tabBtn_view);
        tabBtn.setContent("日期","类别","状态","更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);
        mFilterSetRCView = findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // Must run before the adapters below are attached, because it assigns mTypeList,
        // mChildList and mTypeChildList; setAdapter on them would otherwise fail on null.
        initScreenView();// 初始化筛选视图
        recordAdapter = new InvoicingListNewAdapter(this, mList);
        genCenter_list.setAdapter(recordAdapter);
        // Installs the list's empty-state view through the shared scroll helper.
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);

        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which resets everything, and pull-up, which loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉
                // Pull-down discards the keyword, every filter and the pending and submitted
                // "more" selections. It then refetches the filter module; that response rebinds
                // the groups, rebuilds the now empty chips and reloads page 1.
                keyWord = "";
                pageIndex = 1;
                selectId.clear();
                mSubmitSelectId.clear();
                // 单据日期
                timeId = 0;
                dateId = 0;
                //单据类型
                rangeId = 0;
                postId = 0;
                moreId = 0;
                isAddScreen = false;
                setLoadingDiaLog(true);
                // Example: with billId "" the URL ends "?billType=0"; with billId "12" and
                // billType 2 it ends "?billType=2".
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + (TextUtils.isEmpty(billId)? "0" : billType), 357, InvoicingListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉
                // The page is advanced before the request so that Bind appends; onFailure undoes
                // this if the request fails.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        // The adapter gets selectId itself rather than a copy, so choices made in the "more" panel
        // land directly in that map.
        mTypeAdapter = new AllCustomerScreenAdapter(InvoicingListNewActivity.this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // The first list load is not started here; it follows from the 357 response handler once
        // the filters are bound.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + (TextUtils.isEmpty(billId)? "0" : billType), 357, InvoicingListNewActivity.this);
    }

    // 获取数据
    private void getData(){
        // Posts the current page with Config.pageSize rows; the reply arrives in onSuccess under
        // 355. The date strings are read from the two date buttons on every call. Each "more"
        // group missing from mSubmitSelectId is sent as "". Example: with mSubmitSelectId {类型=3},
        // invoiceType is "3" and the other three are "".
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Invoice/GetList", pageIndex, Config.pageSize,
                355, mapParameter(
                        put("dateRange", timeId),
                        put("billType", rangeId),
                        put("auditState",postId),
                        put("dateType",1),
                        put("fromModule", fromModule),
                        put("billId",billId),
                        put("beginDate",getTextView(R.id.date_begin_btn).getText().toString()),
                        put("endDate",getTextView(R.id.date_end_btn).getText().toString()),
                        put("invoiceType", mSubmitSelectId.get("类型") == null ? "" : mSubmitSelectId.get("类型")),
                        put("customerType", mSubmitSelectId.get("客户类别") == null ? "" : mSubmitSelectId.get("客户类别")),
                        put("archiveCategory", mSubmitSelectId.get("归档类别") == null ? "" : mSubmitSelectId.get("归档类别")),
                        put("cooperationType", mSubmitSelectId.get("合作方式") == null ? "" : mSubmitSelectId.get("合作方式")),
                        put("keyword",keyWord)), InvoicingListNewActivity.this);
    }

    // 刷新列表
    public void onEventMainThread(String eventbus){
        // Only the "AllInvoicing" event reloads; it returns to page 1 but keeps the current
        // filters and keyword, and any other string is ignored.
        if (eventbus.equals("AllInvoicing")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_invoicing_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "开票收票";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
    @Override
    protected void onIntentClick(View v) {
        // The search screen's reply comes back in onActivityResult under request 294; the zero
        // transitions suppress the open animation.
        startActivityForResult(new Intent(InvoicingListNewActivity.this, ProjectSearchActivity.class)
                .putExtra("type",16), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply first hides the loading dialog and ends the pull animation, then is routed
        // by its request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(code == 355){
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // Status 200 means success; for any other status the server's msg is shown in a dialog
            // and the list is left as it was.
            if (josnobj.getIntValue("status") == 200) { //列表
                // Bind reparses the raw string rather than reusing the parsed object.
                Bind(result);
            } else {
                DialogBox.alertFins(InvoicingListNewActivity.this, josnobj.getString("msg"));
            }
        }else if (code == 357) { // 获取筛选值
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Order matters: mScreenTypeBind runs _ErgodicScreenTab, which refreshes
                // mSubmitSelectId from selectId before getData reads it for the list request.
                mScreenTypeBind(jsonobj); // 上面筛选名字
                mScreenBind(jsonobj); // 筛选赋值
                getData(); // 获取列表值
            } else {
                DialogBox.alertFins(InvoicingListNewActivity.this, jsonobj.getString("msg"));
            }

        }else if (code == 5717) { // 切换类别后获取筛选
            // 5717 follows a category change and only rebinds the "more" groups and chips; tab
            // options are untouched, and the list reload is started separately by the click
            // handler.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                mScreenTypeBind(jsonobj); // 上面筛选名字
            } else {
                DialogBox.alertFins(InvoicingListNewActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            // On success this reloads using the current pageIndex, which is not reset to 1 here.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if(jsonIsTrue.getIntValue("status") == 200){
                ToastUtils.showShortCenterToast(InvoicingListNewActivity.this, jsonIsTrue.getString("msg"));
                getData();
            }else {
                DialogBox.alert(InvoicingListNewActivity.this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object response, int code) {
        // A failed request still stops the spinner and pull animation so the list can be pulled
        // again.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(InvoicingListNewActivity.this, response);
        // Undoes the pull-up increment so the same page is requested on the next pull-up.
        if(pageIndex > 1){
            pageIndex--;
        }
        // Closes the screen when the first page fails with nothing to show. Example: the initial
        // load fails, so pageIndex is 1 and mList is empty, and the screen finishes; a failed page
        // 2 steps back to 1 but keeps the rows it has.
        if(pageIndex== 1 && mList.size() == 0 ){
            finish();
        }
    }

    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        // Page 1 replaces the rows, so a refresh or filter change never mixes old results with new
        // ones.
        if (pageIndex == 1) {
            mList.clear();
            if(!isAddScreen){
                isAddScreen = true;
            }
        }
        // When "data" is absent, rows is null and nothing is added, but the adapter is still
        // notified; after a page-1 clear the list then shows empty.
        JSONArray rows = JSON.parseArray(jsonobj.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = obj.getIntValue("id");
                    entity.billType = obj.getIntValue("billType");
                    // billType 1 is labelled 开票 in blue; every other value is labelled 收票 in
                    // orange.
                    if(entity.billType==1){
                        entity.reminderStr = "开票";
                        entity.statusStrbgcolor = "#1F79FF";
                        entity.statusStrcolor = "#1F79FF";
                    } else {
                        entity.reminderStr = "收票";
                        entity.statusStrbgcolor = "#FA9016";
                        entity.statusStrcolor = "#FA9016";
                    }
                    entity.title = obj.getString("invoiceApplyNo");
                    // Only states 0, 2 and 3 get a label; any other state shows a blank label,
                    // while the color always comes from the server's stateColor.
                    if(obj.getIntValue("state")==0){
                        entity.statusStr="待提交";
                    }else if(obj.getIntValue("state")==2){
                        entity.statusStr="已审核";
                    }else if(obj.getIntValue("state")==3){
                        entity.statusStr="待审核";
                    }else{
                        entity.statusStr="";
                    }
                    entity.color = obj.getString("stateColor");
                    entity.name = obj.getString("projectAddress");
                    // Example: invoiceAmount "1200.00" becomes "开票金额¥1200.00".
                    entity.categoryname = "开票金额¥" + obj.getString("invoiceAmount");
                    entity.companyName =obj.getString("createUserName");
                    entity.add_time = obj.getString("createTime");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();

    }

    public void mScreenBind(JSONObject json) {  // 筛选数据绑定
        // Rebuilds every tab group from scratch, so every option starts unselected with state 0;
        // mScreenList still holds the previous objects until a tab is opened again.
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("data"));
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
                }
            }
        }

    }

    // 筛选类别
    public void mScreenTypeBind(JSONObject json) {
        // Keeps only the four "more" groups and drops the others. number is 2 for 类型 and 4 for the
        // rest, and is read by mTypeAdapter.
        mScreenTypeEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("data"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    if(entity.name.equals("类型")|| entity.name.equals("客户类别")||entity.name.equals("归档类别")||entity.name.equals("合作方式")){
                        if(entity.name.equals("类型")){
                            entity.number = 2;
                        }else{
                            entity.number = 4;
                        }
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
                                    entity.mScreenList.add(chilEntity);
                                }
                            }
                        }
                        mScreenTypeEntity.add(entity);
                    }
                }
            }
        }
        // After the groups are rebuilt, _ErgodicScreenTab also overwrites mSubmitSelectId with
        // selectId, so a pending panel choice becomes active on any rebind.
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab(); // 筛选TAB赋值
    }

    // 筛选TAB赋值
    private void _ErgodicScreenTab() {
        // Each key yields one chip, whose value is the name of the option whose id, as a string,
        // equals the stored value. Example: selectId {客户类别="7"} and option id 7 named "A" give
        // chip key 客户类别 with value "A". With no matching option the value stays unset, and chip
        // order follows HashMap key order.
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
        if(mFilterList.size()==0){
            mFilterSetRCView.setVisibility(View.GONE);
        }else{
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit makes the pending selections active and reloads page 1. The chips are rebuilt
            // the same way as in _ErgodicScreenTab after the request is queued, which is fine
            // since getData already copied mSubmitSelectId. The panel then closes and every tab
            // flag returns to 0.
            case R.id.submit_btn: // 提交
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData(); // 刷新列表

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

                if(mFilterList.size()==0){
                    mFilterSetRCView.setVisibility(View.GONE);
                }else{
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;

            // Tapping the dim area closes the panel without applying anything; selectId keeps its
            // pending edits until the next submit or rebind.
            case R.id.list_view://半透明区域点击关闭
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;

            case R.id.clear_screen_tx: // 清空
                // Clears every filter id, including the category taken from the intent, and
                // unmarks options in both tab lists and the "more" groups. The list is not
                // reloaded here, so the cleared values reach the server on the next request.
                timeId  = 0;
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

                // 所有类别应该都清空
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                // Offers two create actions; each opens NewInvoicingActivity with billType 1 or 2.
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("新增开票", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(InvoicingListNewActivity.this, NewInvoicingActivity.class).putExtra("billType",1));
                            }
                        });
                action.addSheetItem("新增收票", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(InvoicingListNewActivity.this, NewInvoicingActivity.class).putExtra("billType",2));
                            }
                        });
                action.show();
                break;

            case R.id.date_begin_btn:
                // The date buttons only react while timeId is 5; otherwise their text, which
                // getData sends, stays unchanged.
                if(timeId==5){
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn:
                if(timeId==5){
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            default:
                break;
        }
    }

    private void setDate(final TextView textView) {
        // Locale.setDefault changes the process-wide default to the app configuration's locale,
        // not just this dialog's.
        final Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        // A new Calendar on each call, so the picker always opens on today's date rather than the
        // button's current text.
        final Calendar c = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(InvoicingListNewActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        // The chosen date becomes the button text, which getData later reads back
                        // as beginDate or endDate.
                        textView.setText((String) DateFormat.format("yyy-MM-dd", c));

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The transparent window background lets the Holo dialog theme draw its own frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String key) {
        // Called by the chip adapter; a key not present in selectId is ignored. It first unmarks
        // every option in every group that currently has a selection, then removes the key,
        // rebuilds mSubmitSelectId and the chips, and reloads page 1.
        if (selectId.containsKey(key)) { // 此列表更新生成列表
            // 清空
            for (String keyone : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(keyone)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged(); //清空完毕

            selectId.remove(key);
            mSubmitSelectId.clear(); // 生成列表等下提交使用
            mSubmitSelectId.putAll(selectId); // 生产保存数据的提交版本
            mFilterList.clear(); // 生产列表
            for (String keyone : mSubmitSelectId.keySet()) {
                FilterSet entity = new FilterSet();
                entity.key = keyone;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(keyone)) {
                        for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                            if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId.get(keyone))) {
                                entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                            }
                        }
                    }
                }
                mFilterList.add(entity);
            }
            mFilterSetAdapter.notifyDataSetChanged();

            if(mFilterList.size()==0){
                mFilterSetRCView.setVisibility(View.GONE);
            }else{
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            pageIndex = 1;
            getData(); // 筛选条件
        }
    }

    @Override
    public void tabLeft() {
        // Shared pattern for the four tabs: with its flag at 0, a tab marks itself as the only
        // open tab, loads its group into mScreenList and shows the panel; tapping it again closes
        // the panel and resets the flag. Only this first tab shows the date row.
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
        // The fourth tab shows the scrolling "more" groups instead of the first-layer grid and
        // hides both titles; setScreenData still loads a group named tab4 into mScreenList if one
        // exists.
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
     * Passing all zeros marks no tab as open, and first-layer clicks in onItemClick then change
     * nothing.
     */
    private void setClearNumberScreen(int number1, int number2, int number3, int number4) {
        isScreen1 = number1;
        isScreen2 = number2;
        isScreen3 = number3;
        isScreen4 = number4;
    }

    private void setScreenData(String screenName) { // 设置筛选按钮
        // Copies the references of the group's options into mScreenList; if no group has this
        // name, mScreenList keeps its previous contents.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screenName)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Fills the second-layer list mUserList the same way setScreenData fills the first layer.
     */
    private void setScreenUserData(String screenName) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screenName)) {
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the named group so the next opening of that tab starts from the
     * current states.
     */
    private void setScreenDataState(String screenName) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screenName)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataUserState(String screenName) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screenName)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mUserList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // 清空第一层
    private void setScreenDataClearState() {
        // Unmarks every first-layer option; callers run it before marking the clicked one, which
        // keeps the selection single.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    private void setScreenDataUserClearState() {
        for (int i = 0; i < mUserList.size(); i++) {
            mUserList.get(i).state = 0;
        }
    }


    // 详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from three different lists arrive here and are told apart by the parent view's
        // id.
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList pro = mList.get(position);
            try {
                Intent intent = new Intent(InvoicingListNewActivity.this, InvoicingBillingActivity.class);
                intent.putExtra("billId", pro.id);
                intent.putExtra("billType", pro.billType);
                startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {//第一层
            // A first-layer click toggles: tapping an unselected option selects it alone and
            // stores its id, and tapping the selected one clears it to 0. Example: with timeId 0,
            // tapping an option with id 5 sets timeId to 5 and enables the date buttons. For this
            // tab the list is not reloaded; the value is applied on submit.
            if (isScreen1 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int type = entity.state;
                setScreenDataClearState();
                if (type == 0) {
                    timeId = entity.id;
                    entity.state = 1;
                } else {
                    timeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();

            }else if (isScreen2 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int type = entity.state;
                setScreenDataClearState();
                if (type == 0) {
                    rangeId = entity.id;
                    entity.state = 1;
                } else {
                    rangeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab2);

                // A category change refetches the "more" groups under 5717. rangeId 2 is sent as
                // is, and any other value falls back to the initial rule; example: rangeId 1 with
                // billId "" sends billType=0.
                if(rangeId==2){
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + rangeId, 5717, InvoicingListNewActivity.this);
                }else{
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + (TextUtils.isEmpty(billId)? "0" : billType), 5717, InvoicingListNewActivity.this);
                }

                // Selecting closes the panel, while deselecting keeps it open for another choice;
                // in both cases page 1 is then reloaded.
                if(entity.state==1){
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }else{
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }else if (isScreen3 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int type = entity.state;
                setScreenDataClearState();
                if (type == 0) {
                    postId = entity.id;
                    entity.state = 1;
                } else {
                    postId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab3);

                if(entity.state==1){
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }else{
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }else if (isScreen4 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int type = entity.state;
                setScreenDataClearState();
                if (type == 0) {
                    moreId = entity.id;
                    entity.state = 1;
                } else {
                    moreId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab4);

                if(entity.state==1){
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }else{
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }
        }else if (parent.getId() == R.id.child_list) { // 第二层
            // Second-layer clicks use the same single-select toggle on mUserList, store the id in
            // dateId and write the list back into the group named 禁用状态 if one exists.
            ChangeScreen entity = mUserList.get(position);
            int type = entity.state;
            setScreenDataUserClearState();
            if (type== 0) {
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


    private void initScreenView() {
        mListRela = findViewById(R.id.list_rela); // 主布局
        mTypeList = findViewById(R.id.type_list);
        mChildList = findViewById(R.id.child_list);
        mTypeChildView = findViewById(R.id.typechild_view);
        mClearScreenTx = findViewById(R.id.clear_screen_tx);

        screenTx = findViewById(R.id.screen_tx);
        mScreenNameTx = findViewById(R.id.screen_name_tx);
        screenTx.setOnClickListener(this);
        findViewById(R.id.date_begin_btn).setOnClickListener(this);
        findViewById(R.id.date_end_btn).setOnClickListener(this);
        mScreenNameTx.setOnClickListener(this);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mTypeChildList = findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);

        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // The cast requires the "more" scroll view's parent to be a LinearLayout; its height is
        // set through Utils.getUISize with factor 1.15.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params.height = Utils.getUISize(InvoicingListNewActivity.this, 1.15);
        mTypeChildView.setLayoutParams(params);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search result: the "&keyword=" prefix is stripped, for example "&keyword=abc" becomes
        // "abc", and page 1 reloads with the current filters kept.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }else if(requestCode == 16 && resultCode == 256) {
            final String exId = data.getStringExtra("addId");
            new AlertDialog(InvoicingListNewActivity.this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ids = "";
                            for(int i=0; i < mList.size(); i++){
                                if(mList.get(i).isAssignment == 1){
                                    if(TextUtils.isEmpty(ids)){
                                        ids = "" + mList.get(i).id;
                                    }else {
                                        ids = ids + "," + mList.get(i).id;
                                    }
                                }
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign" +
                                    "&workorderidstr="+ ids+"&userid="+ exId, 20872, InvoicingListNewActivity.this);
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
        // Back first closes an open filter panel and resets the tab flags; only with the panel
        // hidden does it leave the screen. super is not called for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mListRela.getVisibility() == View.VISIBLE){
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            }else{
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscriber that onCreate registered, so no reload events reach
        // a destroyed activity.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

}
