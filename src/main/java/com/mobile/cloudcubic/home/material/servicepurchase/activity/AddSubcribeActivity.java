/*
 * Lets the user browse a paged, searchable list of labour items or budget items for one project,
 * narrow it by a type list and a category tree shown in a shared popup, tick rows, and then either
 * hand the ticked rows back over EventBus or submit their ids to the server. Search text, tab
 * choice and filter picks only change keyWord, allUrl, classifyUrl and pageIndex, and every one of
 * them ends in getData, whose reply arrives in onSuccess under request code 357. onSuccess
 * rebuilds machineInfos, reuses rows already ticked, and on the first load after a reset also
 * fills the category tree and type list that the popup shows. The ticked state lives in checkIds
 * and checkInfos, which are shared with SelectMachineAdapter, and calculationMaterial totals it
 * into the count and money labels.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.adapter.AllTitleBarAdapter;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.MachineClassifyAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.SelectMachineAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.TypeAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.TypeInfo;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明   添加机械预约
 */

public class AddSubcribeActivity extends BottomActivity implements HttpManagerIn, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    public static final String TAG = "AddSubcribeActivity";

    private PullToRefreshScrollView scrollView;//刷新控件
    private ListViewScroll machineLv;//数据listview
    private MachineClassifyAdapter classifyAdapter;
    private SelectMachineAdapter selectMachineAdapter;
    private SearchView searchView;//搜索按钮
    private ScreenTermTabView screenTermTabView;//全部类型，全部分类标题选择
    private PopupWindow typePop;//全部类型弹出框
    private ListView machineClassifyLv;//机械分类listview
    private ListView textLv;//文本listview
    private TypeAdapter typeAdapter;
    private LinearLayout lineType;//标题布局
    private TextView titleTv;//标题
    /**
     * checkInfos and checkIds are handed to SelectMachineAdapter, which updates them as rows are
     * ticked; the totals and the submit read them, and they are never cleared on reload, so the
     * ticks survive paging and filter changes.
     */
    private List<MachineInfo> checkInfos = new ArrayList<>();
    private List<Integer> checkIds = new ArrayList<>();
    private Context context = this;
    private LoadingDialog mDialog;
    private TextView checkTv;
    private int orderId;
    private int projectId;
    /**
     * 1 means the next list reply replaces machineInfos; any higher value means the reply is
     * appended to it.
     */
    private int pageIndex=1;
    /**
     * 0 means the next 357 reply must also rebuild the category tree and type list; it is set to 1
     * once that has been done.
     */
    private int isLoadScreen;
    private List<MachineInfo> machineInfos;
    private List<MachineBeans> machineParentBaeanses;
    /**
     * Base path with no filters; classifyUrl is built from this plus the filter fragments plus the
     * project id, and getData picks the request style by whether classifyUrl is absolute.
     */
    private String allUrl = "/newmobilehandle/newRequestOrder.ashx?action=quotadetaillist";// 服务采购数据
    private String classifyUrl;
    private List<MachineInfo> subcribeInfos = new ArrayList<>();
    private TextView isSelectTv; //选中 物料
    private TextView selectMaterialMoney;
    private int createPurchase;
    /**
     * queryCondition1 holds "&typeId=<id>" and queryCondition2 holds "&id=<id>"; an empty string
     * means that filter is off, and they are always joined in that order.
     */
    private String queryCondition1 = "";
    private String queryCondition2 = "";
    private String tabName1 = "全部类型";
    private String tabName2 = "全部分类";
    private ArrayList<String> goodids=new ArrayList<>();
    private String mPostGoodIds= "";
    private String keyWord = "";
    /**
     * Chooses how onSuccess maps each row: 0 reads the labour price fields, 1 reads the budget
     * price and uses the balance quantity as the row count.
     */
    private int isAmount;//是否有数量判断 1有数量的
    private LinearLayout mAllChoseLinear;//全选  布局
    private View mAllChoseView;//全选
    /**
     * selectType holds the select-all toggle (0 off, 1 on); selectAll is 1 only during the
     * one-second wait after a toggle, and calculationMaterial does nothing while it is set.
     */
    private int selectType;
    private int selectAll;//全选点击
    private Handler handler;
    private String companycode = "";//编码
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    private RecyclerView mTitleRecyclerview;//标题 全部
    private AllTitleBarAdapter mTitleAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_material_addsubcribe);
        SysApplication.getInstance().addActivity(this);
        handler = new Handler(Looper.myLooper());
        mDialog = new LoadingDialog(AddSubcribeActivity.this, R.style.LodingDialogStyle);
        // The company code is needed to build the budget host later, so without it the activity
        // shows a toast and closes, and everything in the else branch is skipped.
        companycode = getIntent().getStringExtra("mCompanyCode");
        if (TextUtils.isEmpty(companycode)) {
            ToastUtils.showShortCenterToast(this, "编码获取较慢，请重试");
            finish();
        }else{
            orderId = getIntent().getIntExtra("orderId",1);
            projectId = getIntent().getIntExtra("projectId",-1);
            createPurchase = getIntent().getIntExtra("createPurchase",0);
            // createPurchase 1 is picker mode: the incoming good ids are sent with each list
            // request, and the confirm button returns the ticked rows over EventBus instead of
            // posting to the server.
            if (createPurchase == 1){
                goodids = getIntent().getStringArrayListExtra("goodids");
                if(goodids==null){
                    goodids=new ArrayList<>();
                }
                // Joins the ids with commas, e.g. ["12","15"] becomes "12,15"; an empty or missing
                // list leaves mPostGoodIds as "".
                for (int i = 0; i < goodids.size(); i++) {
                    if (TextUtils.isEmpty(mPostGoodIds)) {
                        mPostGoodIds = goodids.get(i);
                    } else {
                        mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
                    }
                }
                subcribeInfos= (List<MachineInfo>) getIntent().getSerializableExtra("mates");
                if(subcribeInfos==null){
                    subcribeInfos=new ArrayList<>();
                }
            }
            findViewById(R.id.mback_btn).setOnClickListener(this);
            findViewById(R.id.mintent_show).setOnClickListener(this);
            initViews();
            // The first request targets the labour list, e.g. projectId 8 gives
            // "...action=quotadetaillist&projectid=8"; the views must be built first because
            // getData and onSuccess use them.
            classifyUrl = allUrl + "&projectid=" + projectId;
            getData();
        }
    }

    /**
     * 请求数据
     */
    private void getData() {
        // The dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        //查询条件
        HashMap<String, String> params =new HashMap<>();
        // keyWord is "" until a search is made, so the first request is unfiltered by text.
        params.put("keyWord",keyWord);
        if (createPurchase == 1){
            params.put("goodsid",mPostGoodIds);
        }
        // Only the budget URL is absolute, so budget requests go here, with paging appended by
        // hand and the "&id" category fragment renamed to "&rgjxid"; labour requests use the
        // relative paging helper. Both come back as code 357.
        if (classifyUrl.contains("http")){
            HttpClientManager.getInstance().volleyRequest_POST(classifyUrl.replace("&id","&rgjxid") + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize,357,params,this);
        }else{
            _Volley().volleyStringRequest_POST_PAGE(classifyUrl, pageIndex, Config.pageSize, 357, params, this);

        }
    }

    /**
     * 加载所有试图
     */
    private void initViews() {
        mAllChoseLinear= (LinearLayout) findViewById(R.id.all_chose_linear);
        mAllChoseView=findViewById(R.id.all_chose_view);
        mAllChoseLinear.setOnClickListener(this);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        // Two tabs, labour (id 1, checked at start) and budget (id 2); the click handler below
        // tells them apart by id.
        mTitleBar.clear();
        AllTitleBar entity = new AllTitleBar();
        entity.id = 1;
        entity.isCheck = 1;
        entity.name = "劳务";
        mTitleBar.add(entity);
        AllTitleBar entity1 = new AllTitleBar();
        entity1.id = 2;
        entity1.name = "预算";
        mTitleBar.add(entity1);
        // The span count equals the tab count, so both tabs sit side by side in one row, and
        // vertical scrolling is turned off.
        GridLayoutManager manager = new GridLayoutManager(this, mTitleBar.size()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mTitleRecyclerview.setLayoutManager(manager);
        mTitleAdapter = new AllTitleBarAdapter(this, mTitleBar);
        //标题 点击事件
        mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
            @Override
            public void getClick(int position) {
                // Tapping the tab that is already checked does nothing; otherwise every tab is
                // unchecked, then the tapped one is checked and page 1 is requested.
                if (mTitleBar.get(position).isCheck != 1) {
                    for (int i = 0; i < mTitleBar.size(); i++) {
                        AllTitleBar entity = mTitleBar.get(i);
                        entity.isCheck = 0;
                        mTitleBar.set(i, entity);
                    }
                    AllTitleBar entity = mTitleBar.get(position);
                    entity.isCheck = 1;
                    mTitleBar.set(position, entity);
                    mTitleAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    //预算
                    if (entity.id==2) {
                        //预算的请求url与劳务的不一样
                        isAmount = 1;
                        // The host differs only for company code "XIAO" on the test line, which
                        // uses Utils.getHost(); every other case builds the company host from the
                        // code, and all three end with the project id and the user's mobile.
                        if(Utils.getNoConnectRongHost()){
                            //测试线
                            if (companycode.equals("XIAO")) {
                                allUrl = Utils.getHost() + "/ajaxsql/GetDocumentList.ashx?action=getbudgetitemlist"+"&projectinfo="+projectId+"&mobile="+Utils.getUsername(AddSubcribeActivity.this);
                                classifyUrl = allUrl;
                            } else {
                                allUrl = Utils.getCompanyHost("https://" + companycode + ".tenant-portal.example") + "/ajaxsql/GetDocumentList.ashx?action=getbudgetitemlist"+"&projectinfo="+projectId+"&mobile="+Utils.getUsername(AddSubcribeActivity.this);
                                classifyUrl = allUrl;
                            }
                        }else{
                            allUrl = Utils.getCompanyHost("https://" + companycode + ".tenant-portal.example") + "/ajaxsql/GetDocumentList.ashx?action=getbudgetitemlist"+"&projectinfo="+projectId+"&mobile="+Utils.getUsername(AddSubcribeActivity.this);
                            classifyUrl = allUrl;
                        }
                    } else {
                        // Going back to labour resets isLoadScreen so the next reply rebuilds the
                        // filters, and it restores the relative base path with no filter
                        // fragments.
                        isLoadScreen = 0;
                        isAmount = 0;
                        //其他
                        allUrl = "/newmobilehandle/newRequestOrder.ashx?action=quotadetaillist";// 服务采购数据
                        classifyUrl = allUrl + "&projectid=" + projectId;
                    }
                    getData();
                }
            }
        });
        mTitleRecyclerview.setAdapter(mTitleAdapter);

        searchView = (SearchView) findViewById(R.id.search_view);
        machineLv = (ListViewScroll) findViewById(R.id.lv_machine);
        screenTermTabView = (ScreenTermTabView) findViewById(R.id.screenterm_subcribe);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Both pull directions are on: pulling down reloads page 1 and pulling up asks for the
        // next page.
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH,true);
        scrollView.setOnRefreshListener(this);
        scrollView.scrollTo(0,0);
        searchView.setHint("搜索材料名称或编号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Any "&keyword=" prefix is stripped because the text is sent as the keyWord POST
                // parameter rather than as part of the URL.
                keyWord = editcon.replace("&keyword=", "");
                pageIndex = 1;
                getData();
            }
        });
        //初始化数据
        machineInfos = new ArrayList<>();
        machineParentBaeanses = new ArrayList<>();
        // The adapter shares machineInfos and the two selection lists with this activity, and each
        // tick change calls back here to recompute the totals.
        selectMachineAdapter = new SelectMachineAdapter(this, machineInfos, checkIds, checkInfos);
        selectMachineAdapter.setCheckListener(new SelectMachineAdapter.checkListener() {
            @Override
            public void check() {
                calculationMaterial();
            }
        });
        machineLv.setAdapter(selectMachineAdapter);
        machineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap opens the edit screen in add mode (type 2) for that row's id; position
                // indexes machineInfos directly because the adapter is built on that same list.
                Intent intent = new Intent(AddSubcribeActivity.this, AddOrEditMachineActivity.class);
                intent.putExtra("type", 2);//添加
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("createPurchase", createPurchase);
                intent.putExtra("machieid", machineInfos.get(position).id);
                startActivity(intent);
            }
        });
        ScrollConstants.setListViewEmpty(machineLv,this);//设置空listview样式
        //全部类型 ，全部分类
        screenTermTabView.setSettingTable(1, 1, 0, 0);
        screenTermTabView.setContent(tabName1, tabName2, "", "");
        // The popup is created on the first tab tap; later taps reuse it, and tapping the tab
        // whose view is already showing closes it, while the other tab switches the same popup
        // between the type list and the category tree.
        screenTermTabView.setOnTabClick(new ScreenTermTabView.onScreenTabCick() {
            @Override
            public void tabLeft() {
                if (typePop == null) {
                    showAllTypeView(1);
                } else {
                    if (typePop.isShowing() && lineType.getVisibility() == View.VISIBLE) {
                        screenTermTabView.setClearStyle();
                        typePop.dismiss();
                    } else {
                        titleTv.setText("全部类型");
                        machineClassifyLv.setVisibility(View.GONE);
                        lineType.setVisibility(View.VISIBLE);
                        showPop(typePop);
                    }
                }
            }

            @Override
            public void tabCenter() {
                if (typePop == null) {
                    showAllTypeView(2);
                } else {
                    if (typePop.isShowing() && machineClassifyLv.getVisibility() == View.VISIBLE) {//第二个条件防止不同pop弹出时取相同的值
                        screenTermTabView.setClearStyle();
                        typePop.dismiss();
                    } else {
                        titleTv.setText("全部分类");
                        machineClassifyLv.setVisibility(View.VISIBLE);
                        lineType.setVisibility(View.GONE);
                        setMachineClassifyData();
                        showPop(typePop);
                    }
                }
            }

            @Override
            public void tabRight() {

            }

            // The two right-hand tab callbacks are empty, so only the type and category tabs
            // react.
            @Override
            public void tabRight1() {

            }
        });
    }

    /**
     * 全部分类
     */
    private void setMachineClassifyData() {
        try {
            // The tree adapter is created only on the first call, from the contents of
            // machineParentBaeanses at that time, and is bound to the popup's category list.
            if (classifyAdapter == null) {
                classifyAdapter = new MachineClassifyAdapter(machineClassifyLv, this, machineParentBaeanses,2);
                classifyAdapter.setOnTreeNodeClickListener(new MachineTreeListAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(MachineNode node, int position) {
                        if (node.getChildren().size() == 0) {//只有叶子节点才允许点击
                            //这里的position指的是每一项在整个树结构中的位置
                            Log.e("treeClick", "onClick: " + node.getName() + " " + node.getId());
                            typePop.dismiss();
                            setLoadingDiaLog(true);
                            // A leaf pick rebuilds the URL with both filters, e.g. typeId 3 and
                            // node 17 give allUrl + "&typeId=3&id=17&projectid=8", then reloads
                            // page 1.
                            queryCondition2 = "&id=" + node.getId();
                            tabName2 = node.getName();
                            screenTermTabView.setContent(tabName1, tabName2, "", "");
                            classifyUrl = allUrl + queryCondition1 + queryCondition2 +  "&projectid=" + projectId;
                            pageIndex = 1;
                            getData();
                        }
                    }
                });
                machineClassifyLv.setAdapter(classifyAdapter);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部数型
     *
     * @param type
     */
    @SuppressLint("InflateParams")
    private void showAllTypeView(int type) {
        // Builds the popup's views once; the type list is bound to typeInfos, which onSuccess
        // refills in place, and type picks whether the type list or the category tree is shown
        // first.
        View v = LayoutInflater.from(this).inflate(R.layout.home_material_type_pop, null);
        machineClassifyLv = (ListView) v.findViewById(R.id.lv_machine);
        textLv = (ListView) v.findViewById(R.id.lv_text);
        typeAdapter = new TypeAdapter(this, typeInfos);
        textLv.setAdapter(typeAdapter);
        lineType = (LinearLayout) v.findViewById(R.id.line_type);
        titleTv = (TextView) v.findViewById(R.id.tv_title);
        titleTv.setOnClickListener(onClickListener);
        switch (type) {
            case 1:
                titleTv.setText("全部类型");
                machineClassifyLv.setVisibility(View.GONE);
                lineType.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleTv.setText("全部分类");
                machineClassifyLv.setVisibility(View.VISIBLE);
                lineType.setVisibility(View.GONE);
                setMachineClassifyData();
                break;
        }
        // Full screen width, height wrapped to content, shown directly below the tab bar.
        typePop = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        showPop(typePop);
        textLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setLoadingDiaLog(true);
                typePop.dismiss();
                tabName1 = typeInfos.get(position).name;
                screenTermTabView.setContent(tabName1, tabName2, "", "");
                // A type pick sets the first filter, e.g. id 3 makes queryCondition1 "&typeId=3",
                // keeps any category filter, and reloads page 1.
                queryCondition1 = "&typeId=" + typeInfos.get(position).id;
                classifyUrl = allUrl + queryCondition1 + queryCondition2 +  "&projectid=" + projectId;
                pageIndex = 1;
                getData();
            }
        });
    }

    /**
     * 显示弹出框
     *
     * @param pop
     */
    private void showPop(PopupWindow pop) {
        // On API 24 only, the popup is placed by hand at the tab bar's screen y plus its height;
        // all other versions anchor it with showAsDropDown.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            screenTermTabView.getLocationOnScreen(location);
            int y = location[1];
            pop.showAtLocation(screenTermTabView, Gravity.NO_GRAVITY, 0, y + screenTermTabView.getHeight());
        } else {
            pop.showAsDropDown(screenTermTabView);
        }
        pop.setOutsideTouchable(false);
    }

    /**
     * 类型
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title:
                    setLoadingDiaLog(true);
                    typePop.dismiss();
                    // These strings must match the titles set in tabLeft, tabCenter and
                    // showAllTypeView, or no filter is cleared.
                    switch (titleTv.getText().toString()) {
                        case "全部类型":
                            queryCondition1 = "";
                            tabName1 = "全部类型";
                            break;
                        case "全部分类":
                            queryCondition2 = "";
                            tabName2 = "全部分类";
                            break;
                    }
                    classifyUrl = allUrl + queryCondition1 + queryCondition2 + "&projectid=" + projectId;
                    screenTermTabView.setContent(tabName1, tabName2, "", "");
                    pageIndex = 1;
                    getData();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // In picker mode only the rows in checkInfos whose id is still in checkIds are
                // posted as a list over EventBus, and the screen closes without a server call.
                if(createPurchase == 1){
                    List<MachineInfo> mateInfos = new ArrayList<>();
                    for (int i = 0;i<checkInfos.size();i++){
                        if (checkIds.contains(checkInfos.get(i).id)){
                            mateInfos.add(checkInfos.get(i));
                        }
                    }
                    EventBus.getDefault().post(mateInfos);
                    finish();
                    return;
                }
                if (checkIds.size() == 0) {
                    DialogBox.alert(context, "请先添加劳务");
                } else {
                    Map<String, String> params = new HashMap<>();
                    String ids = "";
                    // Joins the ticked ids, e.g. [4, 9] gives "4,9", sent as labourIdStr with
                    // request code 20872.
                    for (int i = 0; i < checkIds.size(); i++) {
                        if (ids.equals("")) {
                            ids = "" + checkIds.get(i);
                        } else {
                            ids = ids + "," + checkIds.get(i);
                        }
                    }
                    params.put("labourIdStr", ids);
                    Log.e(TAG, "onIntentClick: " + ids + " " + projectId + " " + orderId + " " + params);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addorderlabour&orderId=" + orderId + "&projectId=" + projectId, 20872, params, this);
                }
                break;
            case R.id.mback_btn:
                finish();
                break;
            case R.id.mintent_show:

                break;
            case R.id.all_chose_linear://全选
                // Select-all works only on the rows loaded so far; it flips every row's isChoise,
                // and unselecting also removes those row ids from goodids.
                if(machineInfos.size()!=0) {
                    selectAll=1;
                    if (selectType == 0) {
                        selectType = 1;
                        mAllChoseView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                        for (int i = 0; i < machineInfos.size(); i++) {
                            MachineInfo entity = machineInfos.get(i);
                            entity.isChoise = true;
                            machineInfos.set(i, entity);
                        }
                    } else {
                        selectType = 0;
                        mAllChoseView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        for (int i = 0; i < machineInfos.size(); i++) {
                            MachineInfo entity = machineInfos.get(i);
                            entity.isChoise = false;
                            goodids.remove(machineInfos.get(i).id + "");
                            machineInfos.set(i, entity);
                        }
                    }
                    selectMachineAdapter.notifyDataSetChanged();
                    // After one second selectAll is cleared and the totals are recomputed once, so
                    // any check callbacks fired during the refresh are ignored.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectAll = 0;
                            calculationMaterial();
                        }
                    }, 1000);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up asks for the next page; onSuccess appends it because pageIndex is then above
        // 1.
        pageIndex++;
        getData();
    }

    /**
     * 计算
     */
    private void calculationMaterial(){
        // Sums salesPrice times count over the ticked rows with DoubleArithUtil, e.g. 12.5 x 2 and
        // 3 x 1 give money 28.0 and count 3.0. If any price cannot be parsed, the exception is
        // caught and the labels keep their old values.
        if(selectAll!=1) {
            String moneyStr;
            try {
                double money = 0;
                double count = 0;
                for (int i = 0; i < checkInfos.size(); i++) {
                    money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(checkInfos.get(i).salesPrice), checkInfos.get(i).count));
                    count = count + checkInfos.get(i).count;
                }
                moneyStr = "" + money;
                isSelectTv.setText("" + count);
                selectMaterialMoney.setText("¥" + moneyStr);
            } catch (Exception e) {
            }
        }
    }

    private HttpClientManager _Volley(){
        return HttpClientManager.getInstance();
    }

    /**
     * Shows the dialog for true and closes it for false; if the dialog was never created it only
     * logs.
     */
    private void setLoadingDiaLog(boolean is){
        if(mDialog==null){
            Log.i("BaseActivity.this",  "对话框为空！");
        }else{
            if(is){
                mDialog.show();
            }else{
                mDialog.dismiss();
            }
        }
    }
    /**
     * Filled from "projectQuotaType" on the first load after a reset; the popup's TypeAdapter
     * reads this same list.
     */
    private List<TypeInfo> typeInfos = new ArrayList<>();
    private int typeId;
    /**
     * 数据返回
     * @param result
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        // Any status other than 200 shows the server message and stops; the dialog and refresh
        // spinner are already closed above.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        int status = jsonIsTrue.getIntValue("status");
        if (status != 200) {
            DialogBox.alert(context, jsonIsTrue.getString("msg"));
            return;
        }
        if (requestCode == 357) {
            Log.e(TAG, "onSuccess: "+result );
            JSONObject object = jsonIsTrue.getJSONObject("data");
            // Page 1 replaces the list and later pages append, which is how pull-up paging builds
            // one long list.
            if (pageIndex == 1) {
                machineInfos.clear();
            }
            JSONArray jsonArray = object.getJSONArray("rows");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MachineInfo machineInfo = new MachineInfo();
                machineInfo.id = jsonObject.getIntValue("id");
                machineInfo.machineName = jsonObject.getString("name");
                machineInfo.machineModel = jsonObject.getString("quotaType");
                machineInfo.machineClassify = jsonObject.getString("typeName");
                machineInfo.machinePrice = jsonObject.getString("basePrice");
                machineInfo.machineNumber = jsonObject.getString("number");
                machineInfo.unit = jsonObject.getString("unitName");
                machineInfo.count = 1;
                // Labour rows keep count 1 and read the labour price fields; budget rows take
                // their price and use the balance quantity as the count.
                if(isAmount==0) {
                    machineInfo.machineReferencePrice = jsonObject.getString("marketPrice");
                    machineInfo.totalMoney = jsonObject.getString("unitPrice");
                    machineInfo.unitPrice=jsonObject.getString("unitPrice");
                    machineInfo.salesPrice=jsonObject.getString("salesPrice");
                    machineInfo.spec=jsonObject.getString("spec");
                }else{
                    //预算
                    if (!TextUtils.isEmpty(jsonObject.getString("price"))) {
                        machineInfo.machinePrice = "¥" + jsonObject.getString("price");
                        machineInfo.salesPrice = "" + jsonObject.getString("price").replace("￥", "").replace("¥","");
                    } else {
                        machineInfo.machinePrice = "¥0.00";
                        machineInfo.salesPrice = "0.00";
                    }
                    machineInfo.unitPrice=jsonObject.getString("price");
                    machineInfo.amount = jsonObject.getString("amount");
                    machineInfo.blanceQty = jsonObject.getString("blanceQty");
                    machineInfo.count = jsonObject.getDoubleValue("blanceQty");
                }
                machineInfo.taxrate = "0";
                // If this id is already ticked, the ticked object replaces the new one, so its
                // check state and count survive reloads, paging and filter changes.
                for(int j=0;j<checkInfos.size();j++){
                    if(machineInfo.id==checkInfos.get(j).id){
                        machineInfo=checkInfos.get(j);
                    }
                }
                if(goodids.contains(""+machineInfo.id)){
                }
                machineInfos.add(machineInfo);
            }
            selectMachineAdapter.notifyDataSetChanged();
            // Only the first reply after isLoadScreen is reset rebuilds the category tree (id,
            // parent id, name) and the type list.
            if (isLoadScreen == 0) {
                isLoadScreen = 1;
                machineParentBaeanses.clear();
                JSONArray jsonArray1 = object.getJSONArray("QuotaType");
                for (int i = 0; i < jsonArray1.size(); i++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    machineParentBaeanses.add(new MachineBeans(jsonObject.getIntValue("id"),jsonObject.getIntValue("pid"),jsonObject.getString("name")));
                }
                typeInfos.clear();
                JSONArray jsonArray2 = object.getJSONArray("projectQuotaType");
                for (int i = 0; i < jsonArray2.size(); i++) {
                    JSONObject jsonObject = jsonArray2.getJSONObject(i);
                    TypeInfo type = new TypeInfo();
                    type.id = jsonObject.getIntValue("id");
                    type.name = jsonObject.getString("str");
                    typeInfos.add(type);
                }
            }
        }else if(requestCode == 732){
            Log.e(TAG, "REQUEST_CODE: "+result );
            Log.e(TAG, "onSuccess: "+classifyUrl );
            pageIndex = 1;
            machineInfos.clear();
            JSONObject object = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = object.getJSONArray("rows");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MachineInfo machineInfo = new MachineInfo();
                machineInfo.id = jsonObject.getIntValue("id");
                machineInfo.machineName = jsonObject.getString("name");
                machineInfo.machineModel = jsonObject.getString("quotaType");
                machineInfo.machineClassify = jsonObject.getString("typeName");
                machineInfo.machinePrice = jsonObject.getString("marketPrice");
                machineInfo.machineReferencePrice = jsonObject.getString("basePrice");
                machineInfo.machineNumber = jsonObject.getString("number");
                machineInfo.unit = jsonObject.getString("unitName");
                machineInfo.count = 1;
                if(!goodids.contains(""+machineInfo.id)) {
                machineInfos.add(machineInfo);
                }

            }
            selectMachineAdapter.notifyDataSetChanged();
        }else if (requestCode == 20872) {//工时预约
            EventBus.getDefault().post(true);
            ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
            finish();
        }
    }
    @Override
    public void onFailure(Object error, int errCode) {
        // On failure the spinner and dialog are closed and a generic failure toast is shown; the
        // list is left unchanged.
        scrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed when the screen stops so it is not left on screen.
        if (typePop != null) {
            typePop.dismiss();
        }
    }
}
