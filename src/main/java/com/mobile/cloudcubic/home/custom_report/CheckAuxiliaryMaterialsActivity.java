/*
 * Shows the materials that can be picked for a project, narrows them by brand, category and
 * material class through a pull-down overlay, pages through them with pull-to-refresh, and either
 * hands the picked items back to the caller or posts them to the server. onCreate reads the intent
 * extras, builds the base url, and fires two requests: the filter tree (code 732) and the first
 * list page (code 355). Every response comes back through onSuccess, which dispatches on the
 * request code: list pages go to Bind, filter data goes to BindType1 and from there to initScreen,
 * and the other codes handle title tabs, submission and the add-item menu. All handlers share the
 * filter fields bid, cid and lostid, plus keyWord, pageIndex, tabIndex and url, and each filter
 * change resets pageIndex to 1 before calling getData. The isScreen1..3 flags record which
 * header's overlay panel is open, and the tab and close handlers keep them consistent with the
 * overlay's visibility.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.adapter.AllTitleBarAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.equipment.CreateInLibraryEquipmentActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 辅材采购
 */
@SuppressLint("HandlerLeak")
public class CheckAuxiliaryMaterialsActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, AdapterView.OnItemClickListener, GeneralTab.onTabCick,
        AuxiliaryExpandAdapter.AuxiliaryScreenLisneren, AuxiliaryMaterialsListAdapter.AuxiliaryLis {
    private Button mback_btn;
    private TextView checkTv;
    private SearchView searchView;
    private GeneralTab tabBtn;
    /**
     * Material list whose adapter is replaced by Bind each time page 1 loads, so any code holding
     * the old adapter must read recordAdapter again.
     */
    private SideslipListView gencenter_list;

    //已选择数量
    private TextView isSelectTv;

    //新增辅材按钮
    private Button newPurchaseAddmaterial;

    //数据判断加载
    private PullToRefreshScrollView mScrollView;

    //加载进度条
    private LoadingDialog mDialog;

    //辅材列表适配器
    private AuxiliaryMaterialsListAdapter recordAdapter;

    //参数===========================================
    private String cid = "" ;                             //分类id
    /**
     * Empty means no material-class filter. It is compared with Integer.valueOf, which throws on
     * "", so those comparisons sit in try blocks that mark nothing selected.
     */
    private String lostid = "";                           //配置id
    /**
     * Every search, filter or tab change sets this back to 1. Bind treats 1 as "start a fresh
     * list" and any other value as "append".
     */
    private int pageIndex = 1;                            //当前加载页数
    /**
     * Starts at 2 and is replaced by the id of the first title tab when a 357 response arrives.
     * The value 3 switches url to the budget endpoint, 4 switches it to the device endpoint and
     * the device field set in Bind, and -1 marks that no tab exists.
     */
    private int tabIndex = 2;                             //获取顶部切换状态
    private String keyWord = "";                          //搜索关键字
    /**
     * Read from the intent and used only to build the budget-tab host.
     */
    private String companycode ;                          //返回企业code

    //固定标签
    private List<BillSipnner> cleft = new ArrayList<BillSipnner>();
    /**
     * Filled only by BindType, with one leading "all" entry followed by one entry per server row.
     */
    private List<BillSipnner> ccenter = new ArrayList<BillSipnner>();
    /**
     * Backing list of recordAdapter. Bind clears it on page 1 and appends every parsed row.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();  //加载的集合
    /**
     * Picker-mode materials passed in under the "mates" extra. A missing extra becomes an empty
     * list.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateScreenList = new ArrayList<>();  //返回的集合
    /**
     * Holds the adapter's selected materials while Bind swaps in a new adapter, so those
     * selections carry over to it.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateChoiseList = new ArrayList<>();  //临时的集合
    private String bid = "";  //品牌id
    /**
     * Sent as ordertype. When it is 1, submission posts a JSON array to a different handler.
     */
    private int isNailSupply;
    private int projectId, orderId;
    /**
     * 1 means picker mode: ids and materials are preloaded from the intent, url leaves out
     * orderId, and the check button returns the selection through setResult instead of posting it.
     */
    private int createPurchase;
    /**
     * Non-zero only for the single reload that follows adding an item in onActivityResult.
     */
    private int googsId;
    /**
     * 1 while that header's panel is open in the overlay. Callers set at most one of the three to
     * 1 at a time.
     */
    private int isScreen1, isScreen2, isScreen3;

    //编辑================================
    private ArrayList<String> goodids = new ArrayList<>(); //采购单传过来的id集合
    /**
     * Comma-joined goodids, built once in onCreate; for example ["5","9"] becomes "5,9".
     */
    private String mPostGoodIds = "";  //单拼提交的id
    private ListView mBrandList, mTypeList, mChildList;              //筛选的品牌，类型，大类listview
    private View mViewList;                                          //空点击隐藏
    private RelativeLayout mListRela;                                //筛选的布局
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();   //材料大类数据
    private ChangeScreenAdapter mScreenUserAdapter;                  //材料大类
    /**
     * Base list endpoint that getData extends with filter parameters. It contains "http" only
     * after the budget tab sets a full host.
     */
    private String url;                                              //地址

    //标题头
    private List<AllTitleBar> mTitleBar = new ArrayList<>();         //新增的头部导航taB
    /**
     * Created only after a 357 response that contains at least one tab.
     */
    private AllTitleBarAdapter mTitleAdapter;

    /**
     * Sent with relative-path list requests. It is set to 1 only when tabIndex is 2 in picker
     * mode, and to 0 on every tab switch.
     */
    private int isDevice = 1;
    /**
     * 1 on the budget tab (id 3), which makes Bind copy each row's "amount".
     */
    private int isAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_material_purchase_check_auxiliary_main);
        //获取到需要的值
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        if (createPurchase == 1) {
            goodids = getIntent().getStringArrayListExtra("goodids");
            if (goodids == null) {
                goodids = new ArrayList<>();
            }
            // Joins the ids with commas and puts no leading comma on the first one; ["3","4","7"]
            // gives "3,4,7".
            for (int i = 0; i < goodids.size(); i++) {
                if (TextUtils.isEmpty(mPostGoodIds)) {
                    mPostGoodIds = goodids.get(i);
                } else {
                    mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
                }
            }
            // The extra is cast without a type check and guarded against null, so callers must
            // pass a serializable list of this material type.
            mMateScreenList = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mates");
            if (mMateScreenList == null) {
                mMateScreenList = new ArrayList<>();
            }
        }
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        companycode = getIntent().getStringExtra("companycode");
        //请求初始化
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mback_btn = findViewById(R.id.all_back_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        TextView title = (TextView) findViewById(R.id.all_titlename);
        title.setText("材料");
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        //辅材采购的搜索
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        //顶部导航栏
        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("全部品牌", "全部分类", "材料大类");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(CheckAuxiliaryMaterialsActivity.this);

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Strips a "&keyword=" prefix the search text may carry. The keyword itself goes
                // in the POST body built by getData, not in the URL.
                keyWord = editcon.replace("&keyword=", "");
                getData("");
            }
        });

        // Picker mode leaves out orderId and ordertype. The tab-click handler later rebuilds url
        // with both of them for every tab except 3.
        if (createPurchase == 1) {
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId;
        } else {
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
        }
        //点击监听
        mback_btn.setOnClickListener(this);

        //筛选
        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(CheckAuxiliaryMaterialsActivity.this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);


        //加载辅材列表
        recordAdapter = new AuxiliaryMaterialsListAdapter(CheckAuxiliaryMaterialsActivity.this, mList);
        recordAdapter.setAuxiliaryLis(this);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH allows pulling down and pulling up: pulling down reloads from page 1, and pulling
        // up raises pageIndex and appends the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData("");
            }
        });

        // The filter-tree request (code 732) runs alongside the first page request. Each result is
        // routed by its code in onSuccess, so they may arrive in either order.
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId + "&from=1", 732, CheckAuxiliaryMaterialsActivity.this);
        getData("");
    }

    /**
     * Sends one list request with code 355, always passing keyWord in the body. A full URL (budget
     * host) uses a plain POST with pageIndex and pageSize in the query string; a relative path
     * uses the paged POST helper, which takes them as arguments and also sends isDevice and
     * repeats cid and bid as category and brandInfo.
     */
    public void getData(String editWrokKey) {
        try {
            // Showing the dialog is wrapped so that an exception from it cannot stop the request
            // from being sent.
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        if (createPurchase == 1) {
        }
        if (url.contains("http")) {
            HttpClientManager.getInstance().volleyRequest_POST(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid +
                            "&brandId=" + bid + "&from=1&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize + "&googsId=" + googsId,
                    355, map, this);
        } else {
            // Tab 4 overwrites url with the device endpoint, and it stays that way until a
            // title-tab click rebuilds url. For example, tabIndex 2, cid "7", empty bid and
            // lostid, and googsId 0 give url plus
            // "&tabIndex=2&commconfigId=&categoryId=7&brandId=&from=1&googsId=0&isDevice=…&category=7&brandInfo=".
            if (tabIndex == 4) {
                url = "/newmobilehandle/deviceManagement.ashx?action=materiallist&projectId=" + projectId;
            }
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid +
                            "&brandId=" + bid + "&from=1&googsId=" + googsId + "&isDevice=" + isDevice + "&category=" + cid + "&brandInfo=" + bid,
                    pageIndex, Config.pageSize, 355, map, this);
        }
    }

    /**
     * Tree adapters for the brand and category panels. initScreen rebuilds both from mDatas and
     * mDatas1 each time filter data arrives.
     */
    private TreeListViewAdapter mBrandAdapter;
    private TreeListViewAdapter mTypeAdapter;
    /**
     * Flat id/pid lists: mDatas holds brands and mDatas1 holds categories, each led by an id-0
     * "all" root.
     */
    private List<FrameWork> mDatas = new ArrayList<>(), mDatas1 = new ArrayList<>();

    /**
     * Called from BindType1 after both flat lists are filled, and builds a fresh adapter for each
     * panel every time. A node click stores the node id as the filter, shows the node name on the
     * header, reloads from page 1 and closes the overlay.
     */
    private void initScreen() {
        try {
            // If construction throws, the field keeps its previous adapter (null on the first
            // call), and that adapter is still set on the list below.
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mBrandList, CheckAuxiliaryMaterialsActivity.this,
                    mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    bid = "" + node.getId();
                    tabBtn.setLeft(node.getName().name);
                    // The "all brands" root has id 0. Matching its label clears bid, so no brand
                    // filter is sent instead of brand 0.
                    if (node.getName().name.equals("全部品牌")) {
                        bid = "";
                    }
                    pageIndex = 1;
                    getData("");
                    // Closing the overlay in code also resets every panel flag, so the next header
                    // tap opens its panel again rather than closing it.
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBrandList.setAdapter(mBrandAdapter);

        try {
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mTypeList, CheckAuxiliaryMaterialsActivity.this,
                    mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // The category click follows the same pattern as the brand click, but cid is
                    // also cleared when the node has no name object.
                    cid = "" + node.getId();
                    tabBtn.setCenter(node.getName().name);
                    if (node.getName() != null) {
                        if (node.getName().name.equals("全部分类")) {
                            cid = "";
                        }
                    } else {
                        cid = "";
                    }
                    pageIndex = 1;
                    getData("");
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTypeList.setAdapter(mTypeAdapter);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response, whatever its code, first dismisses the dialog and ends any
        // pull-to-refresh in progress.
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        JSONObject josnobj;
        // List page: a status of 200 hands the raw text to Bind; any other status shows the server
        // message.
        if (code == 355) {
            josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(jsonIsTrue.getString("data"));
                JSONArray rows = JSON.parseArray(json.getString("rows"));
                if (rows != null) {
                    mTitleBar.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        AllTitleBar entity = new AllTitleBar();
                        entity.id = jsonObj.getIntValue("id");
                        entity.name = jsonObj.getString("name");
                        if (i == 0) {
                            tabIndex = entity.id;
                            isDevice = 0;
                            // Picker mode on tab 2 is the only case that requests device rows
                            // (isDevice 1) when the tabs load.
                            if (tabIndex == 2 && createPurchase == 1) {
                                isDevice = 1;
                            }
                            entity.isCheck = 1;
                            if (tabIndex == 3) {
                                isAmount = 1;
                                // The budget tab loads from a per-company host built from
                                // companycode (or from the custom domain, when one is set). If
                                // that extra was missing, the host contains the text "null".
                                url = Utils.getCompanyHost("https://" + companycode + ".company-portal.example") + "/ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&" +
                                        "projectinfo=" + projectId + "&mobile=" + Utils.getUsername(this);
                            }
                        }
                        mTitleBar.add(entity);
                    }
                }
                // With no tabs, tabIndex becomes -1 and the screen finishes after a toast, and the
                // server message is also passed to a dialog.
                if (mTitleBar.size() == 0) {
                    tabIndex = -1;
                    ToastUtils.showShortCenterToast(this, "没有材料可选取，请前往配置");
                    finish();
                    DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, jsonIsTrue.getString("msg"));
                } else {
                    mTitleAdapter = new AllTitleBarAdapter(this, mTitleBar);
                    // Clicking an already-checked tab does nothing. Any other click unchecks all
                    // tabs, checks the clicked one, resets paging, picks url for the new tab and
                    // reloads.
                    mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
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
                                tabIndex = mTitleBar.get(position).id;
                                isDevice = 0;
                                if (tabIndex == 3) {
                                    isAmount = 1;
                                    url = Utils.getCompanyHost("https://" + companycode + ".company-portal.example") + "/ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&" +
                                            "projectinfo=" + projectId + "&mobile=" + Utils.getUsername(CheckAuxiliaryMaterialsActivity.this);
                                } else {
                                    isAmount = 0;
                                    url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                                }
                                // isDevice is set after url because it depends only on tabIndex
                                // and createPurchase, not on the chosen endpoint.
                                if (tabIndex == 2 && createPurchase == 1) {
                                    isDevice = 1;
                                }
                                getData("");
                                // Tab 4 hides the right header and loads the device filter tree.
                                // Leaving tab 4 is detected by the empty right header, which
                                // restores all three headers and reloads the material filter tree.
                                if (tabIndex == 4) {
                                    tabBtn.setContent("全部品牌", "全部分类", "");
                                    tabBtn.setSettingTable(1, 1, 0);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, CheckAuxiliaryMaterialsActivity.this);
                                } else if (tabBtn.getRightContent().equals("")) {
                                    tabBtn.setContent("全部品牌", "全部分类", "材料大类");
                                    tabBtn.setSettingTable(1, 1, 1);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, CheckAuxiliaryMaterialsActivity.this);
                                }
                            }
                        }
                    });
                }
            } else {
                DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 732) {
            josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                BindType1(result);
            } else {
                DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {
            JSONObject josn = Utils.jsonIsTrue(result);
            if (josn.getIntValue("status") == 200) {
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setTitle("请选择");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("新增材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Both add screens are started with request code 355, and onActivityResult
                        // reloads the list only when they return result code 293.
                        startActivityForResult(new Intent(CheckAuxiliaryMaterialsActivity.this, AddMaterialsActivity.class), 355);
                    }
                });
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
                    action.addSheetItem("新增设备", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivityForResult(new Intent(CheckAuxiliaryMaterialsActivity.this, CreateInLibraryEquipmentActivity.class).
                                    putExtra("type", 0).putExtra("auxiliary", 1), 355);
                        }
                    });
                }
                action.show();
            } else {
                DialogBox.alert(this, josn.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Failures do the same cleanup as successes, then Config shows the error. No filter or
        // paging state is rolled back.
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * Adapter callback after an item is added. The id argument is not used in the count, which
     * counts entries of the adapter's checked-id list that are absent from goodids; with checked
     * ["4","8"] and goodids ["8"] the label reads 1 item.
     */
    @Override
    public void setAdd(String id) {
        int count = 0;
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                count++;
            }
        }
        isSelectTv.setText("已选择：" + count + "项");
    }

    @Override
    public void setRemove(String id) {
        // The id is removed from goodids before recounting, so if that id is still in the
        // adapter's checked list it is counted again.
        goodids.remove(id);
        int count = 0;
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                count++;
            }
        }
        isSelectTv.setText("已选择：" + count + "项");
    }

    /**
     * Clears the shared lists once the activity is being destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodids.clear();
        mUserList.clear();
        auxiliaryList.clear();
        mList.clear();
    }

    //分类
    private List<BillSipnner> auxiliaryList = new ArrayList<>();

    /**
     * Builds list rows from a 355 response. On page 1, before anything is cleared, it saves the
     * current selection: the adapter's checked ids are merged into goodids, and in picker mode the
     * selected materials are copied, before a fresh adapter is built over the emptied mList. Rows
     * are then parsed and appended. Finally, on page 1, the checked-id list keeps only ids that
     * appear among the loaded rows.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (pageIndex == 1) {
            mList.clear();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                if (!goodids.contains(recordAdapter.getList().get(i))) {
                    goodids.add(recordAdapter.getList().get(i));
                }
            }
            if (createPurchase == 1) {
                mMateChoiseList.clear();
                // The copy has to happen before the adapter is replaced, because the new adapter
                // starts from whatever setSelectList gives it.
                mMateChoiseList.addAll(recordAdapter.getSelectList());
            }
            recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
            recordAdapter.setAuxiliaryLis(this);
            if (createPurchase == 1) {
                recordAdapter.setSelectList(mMateChoiseList);
            }
            gencenter_list.setAdapter(recordAdapter);
        }
        // A missing or empty "rows" appends nothing, so page 1 then shows an empty list.
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = JSON.parseArray(jsondata.getString("rows"));
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.id = obj.getIntValue("id");
                    // Device rows (tab 4) read fewer fields, take the image from "imagePath", and
                    // are marked type 1. Material rows take the image from "imgPath" and the stock
                    // from "repertoryBlance".
                    if (tabIndex == 4) {
                        entity.name = obj.getString("name");
                        entity.barCode = obj.getString("barCode");
                        entity.brandName = obj.getString("brandName");
                        entity.categoryName = obj.getString("categoryName");
                        entity.imgPath = obj.getString("imagePath");
                        entity.type = 1;
                    } else {
                        entity.j_property = obj.getIntValue("j_property");
                        entity.proposedId = obj.getIntValue("proposedId");
                        entity.isKeepInt = obj.getIntValue("isKeepInt");
                        entity.name = obj.getString("name");
                        entity.j_number = obj.getString("j_number");
                        if (isAmount == 1) {
                            entity.amount = "" + obj.getString("amount");
                        }
                        entity.spec = obj.getString("spec");
                        entity.barCode = obj.getString("barCode");
                        entity.brandName = obj.getString("brandName");
                        entity.categoryName = obj.getString("categoryName");
                        entity.j_salePrice = obj.getString("j_salePrice");
                        entity.stock = obj.getString("repertoryBlance");
                        entity.imgPath = obj.getString("imgPath");
                    }
                    // The server's type field is used only for tab 2 in picker mode; in all other
                    // cases type keeps whatever the tab-4 branch or the entity default set.
                    if (tabIndex == 2 && createPurchase == 1) {
                        entity.type = obj.getIntValue("type");
                    }
                    // The row's index at the moment it is added: the third row parsed into an
                    // empty list gets 2.
                    entity.datasize = mList.size();
                    entity.count = 1;
                    if (createPurchase == 1) {
                        // In picker mode a row takes the count of a matching selected material.
                        // The match is then removed from the select list, so each selection
                        // restores at most one row.
                        for (int k = 0; k < recordAdapter.getSelectList().size(); k++) {
                            if (recordAdapter.getSelectList().get(k).id == entity.id) {
                                entity.count = recordAdapter.getSelectList().get(k).count;
                                recordAdapter.getSelectList().remove(k);
                                break;
                            }
                        }
                    }
                    mList.add(entity);
                }
            }
        }
        if (pageIndex == 1) {
            ArrayList<String> mId = new ArrayList<>();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                for (int k = 0; k < mList.size(); k++) {
                    // The checked ids must be numeric strings, because parseInt throws on anything
                    // else. An id matched by several rows is added once per match.
                    if (Integer.parseInt(recordAdapter.getList().get(i)) == (mList.get(k).id)) {
                        mId.add(String.valueOf(mList.get(k).id));
                    }
                }
            }
            recordAdapter.getList().clear();
            recordAdapter.getList().addAll(mId);
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the older spinner-style filter lists. Brands and categories each get a leading "all"
     * entry, which is selected when bid or cid is empty, followed by server rows with their
     * children. Material origins get a leading "all origins" entry. An entry is marked selected
     * when its id equals the current filter.
     */
    public void BindType(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        cleft.clear(); //品牌
        ccenter.clear(); //材料分类
        mUserList.clear(); //配置
        BillSipnner bill1 = new BillSipnner();
        bill1.id = 0;
        bill1.name = "全部品牌";
        if (bid.equals("")) {
            bill1.state = 1;
        } else {
            bill1.state = 0;
        }
        cleft.add(bill1);
        BillSipnner bill2 = new BillSipnner();
        bill2.id = 0;
        bill2.name = "全部分类";
        if (cid.equals("")) {
            bill2.state = 1;
        } else {
            bill2.state = 0;
        }
        ccenter.add(bill2);
        JSONArray goodsbrands = JSON.parseArray(jsondata.getString("brandrows"));
        if (goodsbrands != null) {
            for (int i = 0; i < goodsbrands.size(); i++) {
                JSONObject obj = JSON.parseObject(goodsbrands.get(i).toString());
                if (obj != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = obj.getIntValue("brandnameId");
                    entity.name = obj.getString("brandName");
                    try {
                        // With bid empty, Integer.valueOf throws and the catch marks the entry
                        // unselected, so only the "all" entry ends up selected.
                        if (Integer.valueOf(bid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    entity.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray childArr = obj.getJSONArray("chilRows");
                    if (childArr != null) {
                        for (int j = 0; j < childArr.size(); j++) {
                            JSONObject nodeJSON = childArr.getJSONObject(j);
                            BillSipnner node = new BillSipnner();
                            node.id = nodeJSON.getIntValue("chilBrandnameId");
                            node.name = nodeJSON.getString("chilBrandName");
                            try {
                                if (Integer.valueOf(bid) == node.id) {
                                    node.state = 1;
                                } else {
                                    node.state = 0;
                                }
                            } catch (Exception e) {
                                node.state = 0;
                            }
                            entity.sipnnerList.add(node);
                        }
                    }
                    cleft.add(entity);
                }
            }
        }

        JSONArray categorys = JSON.parseArray(jsondata.getString("categoryRows"));
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                JSONObject obj = JSON.parseObject(categorys.get(i).toString());
                if (obj != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = obj.getIntValue("categoryId");
                    entity.name = obj.getString("categoryName");
                    try {
                        if (Integer.valueOf(cid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    entity.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray childArr = obj.getJSONArray("chilRows");
                    if (childArr != null) {
                        for (int j = 0; j < childArr.size(); j++) {
                            JSONObject nodeJSON = childArr.getJSONObject(j);
                            BillSipnner node = new BillSipnner();
                            node.id = nodeJSON.getIntValue("chilCategoryId");
                            node.name = nodeJSON.getString("chilCategoryName");
                            try {
                                if (Integer.valueOf(cid) == node.id) {
                                    node.state = 1;
                                } else {
                                    node.state = 0;
                                }
                            } catch (Exception e) {
                                node.state = 0;
                            }
                            entity.sipnnerList.add(node);
                        }
                    }
                    ccenter.add(entity);
                }
            }
        }
        ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "全部产地";
        if (lostid.equals("")) {
            chilEntity1.state = 1;
        } else {
            chilEntity1.state = 0;
        }
        mUserList.add(chilEntity1);
        JSONArray localitys = JSON.parseArray(jsondata.getString("localityRows"));
        if (localitys != null) {
            for (int i = 0; i < localitys.size(); i++) {
                JSONObject obj = JSON.parseObject(localitys.get(i).toString());
                if (obj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
                    chilEntity.id = obj.getIntValue("id");
                    chilEntity.name = obj.getString("localityName");
                    try {
                        if (Integer.valueOf(lostid) == chilEntity.id) {
                            chilEntity.state = 1;
                        } else {
                            chilEntity.state = 0;
                        }
                    } catch (Exception e) {
                        chilEntity.state = 0;
                    }
                    mUserList.add(chilEntity);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a 732 response into flat id/pid lists for the brand and category trees, rebuilds their
     * adapters, then rebuilds the material-class list from "commConfigRows". The leading entry of
     * that list is selected when lostid is empty.
     */
    public void BindType1(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        mDatas.clear();
        mDatas1.clear();
        // The material-class list is cleared here but its adapter is only notified at the end,
        // after the list has been refilled.
        mUserList.clear(); //配置
        FrameWork Frameentity = new FrameWork();
        Frameentity.setId(0);
        Frameentity.setpId(0);
        MemberInfo FrameEntityInfo = new MemberInfo();
        FrameEntityInfo.name = "全部品牌";
        Frameentity.setInfo(FrameEntityInfo);
        mDatas.add(Frameentity);
        FrameWork Frameentity1 = new FrameWork();
        Frameentity1.setId(0);
        Frameentity1.setpId(0);
        MemberInfo FrameEntityInfo1 = new MemberInfo();
        FrameEntityInfo1.name = "全部分类";
        Frameentity1.setInfo(FrameEntityInfo1);
        mDatas1.add(Frameentity1);
        JSONArray goodsbrands = JSON.parseArray(jsondata.getString("brandrows"));
        if (goodsbrands != null) {
            for (int i = 0; i < goodsbrands.size(); i++) {
                JSONObject obj = JSON.parseObject(goodsbrands.get(i).toString());
                if (obj != null) {
                    FrameWork entity = new FrameWork();
                    entity.setId(obj.getIntValue("id"));
                    entity.setpId(obj.getIntValue("pid"));
                    MemberInfo entityInfo = new MemberInfo();
                    entityInfo.name = obj.getString("name");
                    entity.setInfo(entityInfo);
                    mDatas.add(entity);
                }
            }
        }

        JSONArray categorys = JSON.parseArray(jsondata.getString("categoryRows"));
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                JSONObject obj = JSON.parseObject(categorys.get(i).toString());
                if (obj != null) {
                    FrameWork entity = new FrameWork();
                    entity.setId(obj.getIntValue("id"));
                    entity.setpId(obj.getIntValue("pid"));
                    MemberInfo entityInfo = new MemberInfo();
                    entityInfo.name = obj.getString("name");
                    entity.setInfo(entityInfo);
                    mDatas1.add(entity);
                }
            }
        }
        // Must come after both flat lists are filled, because the tree adapters are built from
        // them at construction.
        initScreen();
        ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "材料大类";
        if (lostid.equals("")) {
            chilEntity1.state = 1;
        } else {
            chilEntity1.state = 0;
        }
        mUserList.add(chilEntity1);
        JSONArray localitys = JSON.parseArray(jsondata.getString("commConfigRows"));
        if (localitys != null) {
            for (int i = 0; i < localitys.size(); i++) {
                JSONObject obj = JSON.parseObject(localitys.get(i).toString());
                if (obj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
                    // The entry whose id equals lostid is marked selected. With lostid empty,
                    // valueOf throws, so only the leading entry stays selected.
                    chilEntity.id = obj.getIntValue("id");
                    chilEntity.name = obj.getString("commConfigName");
                    try {
                        if (Integer.valueOf(lostid) == chilEntity.id) {
                            chilEntity.state = 1;
                        } else {
                            chilEntity.state = 0;
                        }
                    } catch (Exception e) {
                        chilEntity.state = 0;
                    }
                    mUserList.add(chilEntity);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the brand panel only. If its flag is clear, the panel opens and its flag is set;
     * otherwise the overlay closes and the flag is reset. Tapping the left header twice opens and
     * then closes it; tapping center while left is open switches panels without closing the
     * overlay.
     */
    @Override
    public void tabLeft() {
        mBrandList.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * Same toggle as the left header, for the category panel and isScreen2.
     */
    @Override
    public void tabCenter() {
        mBrandList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * Same toggle as the left header, for the material-class panel and isScreen3.
     */
    @Override
    public void tabRight() {
        mBrandList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.VISIBLE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * Overwrites all three panel flags. The fourth argument is not stored.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_back_btn:  //返回上一级
                finish();
                break;
            // Runs the add-permission check. The 5682 response then builds the add menu.
            case R.id.mintent_show: //新增采购辅材
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscreategoods", 5682, CheckAuxiliaryMaterialsActivity.this);
                break;
            case R.id.tv_check:  //选取
                // Picker mode returns the adapter's selected materials as "mateScreens" with
                // result code 5414, without contacting the server.
                if (createPurchase == 1) {
                    List<Material.AuxiliaryPurchaseMaterialList> mates = recordAdapter.getSelectList();
                    Intent intent = new Intent();
                    intent.setAction("isRefresh");
                    intent.putExtra("mateScreens", (Serializable) mates);
                    setResult(5414, intent);
                    finish();
                } else {
                    //手机端点击选取
                    for (int i = 0; i < recordAdapter.getList().size(); i++) {
                        if (!goodids.contains(recordAdapter.getList().get(i))) {
                            goodids.add(recordAdapter.getList().get(i));
                        }
                    }
                    List<String> proposedList = new ArrayList<>();
                    // Each chosen id is paired with its row's proposedId. Only rows still in mList
                    // can be paired, so an id picked under an earlier filter leaves the two lists
                    // different in size.
                    for (int i = 0; i < goodids.size(); i++) {
                        for (int k = 0; k < mList.size(); k++) {
                            if (goodids.get(i).equals("" + mList.get(k).id)) {
                                proposedList.add(mList.get(k).proposedId + "");
                            }
                        }
                    }

                    // Stops on a size mismatch, because the next loop pairs the two lists by
                    // index.
                    if (goodids.size() != proposedList.size()) {
                        ToastUtils.showShortCenterToast(CheckAuxiliaryMaterialsActivity.this, "选取有误，请关闭打开重试!");
                        return;
                    }

                    String goodsId = "";
                    for (int i = 0; i < goodids.size(); i++) {
                        // For example, goodids ["5","9"] with proposed ids 103 and 200 build
                        // "5|103,9|200," and the trailing comma is cut below.
                        goodsId = goodsId + goodids.get(i) + "|" + proposedList.get(i) + ",";
                    }

                    if (!TextUtils.isEmpty(goodsId)) {
                        goodsId = goodsId.substring(0, goodsId.length() - 1);
                        try {
                            mDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Map<String, String> map = new HashMap<>();
                        // When isNailSupply is 1, the body is a JSON array of {goodsId, count "1",
                        // saleprice} built from mList rows, sent to a different handler.
                        if (isNailSupply == 1) {
                            StringBuilder str = new StringBuilder();
                            str.append("[");
                            for (int i = 0; i < goodids.size(); i++) {
                                for (int k = 0; k < mList.size(); k++) {
                                    if (goodids.get(i).equals("" + mList.get(k).id)) {
                                        // A comma goes before the entry of every goodid after the
                                        // first, so the array stays valid when each id matches
                                        // exactly one row.
                                        if (i > 0) {
                                            str.append(",");
                                        }
                                        str.append("{");
                                        str.append("\"goodsId\":\"" + mList.get(k).id + "\",");
                                        str.append("\"count\":\"1\",");
                                        str.append("\"saleprice\":\"" + mList.get(k).j_salePrice + "\"");
                                        str.append("}");
                                    }
                                }
                            }
                            str.append("]");
                            map.put("json", str.toString());
                            HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addmaterial&projectid=" + projectId + "&orderid=" + orderId, 20872, map, this);
                        } else {
                            map.put("goodsIdStr", goodsId);  //103|200 类型
                            HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addmaterial&projectId=" + projectId + "&orderId=" + orderId, 20872, map, this);
                        }
                    } else {
                        ToastUtils.showShortToast(CheckAuxiliaryMaterialsActivity.this, "请选择材料");
                    }
                }
                break;
            // Tapping the dim background outside the panels closes the overlay and resets the
            // panel flags.
            case R.id.material_list_view:  //帅选部分的背景
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    /**
     * A group picked in auxiliaryList sets the brand when the brand panel is open and the category
     * otherwise, then reloads page 1. It also requests filter data narrowed by the current bid and
     * cid, which BindType1 handles.
     */
    @Override
    public void groupSrceen(int position) {
        BillSipnner bill = auxiliaryList.get(position);
        if (isScreen1 == 1) {  //点击list的品牌
            bid = "" + bill.id;
            tabBtn.setLeft(bill.name);  //顶部的显示
            // Matching the "all" labels clears the filter, so the request sends an empty id
            // instead of the entry's id.
            if (bill.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;  //回到第一页
            getData("");  //请求后台
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, CheckAuxiliaryMaterialsActivity.this);
        } else {  //非第一个mui的选择【类】
            cid = "" + bill.id;
            tabBtn.setCenter(bill.name);
            if (bill.name.equals("全部分类")) {
                cid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, CheckAuxiliaryMaterialsActivity.this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    /**
     * Same as groupSrceen, but for a child entry under the given group, read through both
     * positions.
     */
    @Override
    public void childSrceen(int groupPos, int childPos) {
        BillSipnner bill = auxiliaryList.get(groupPos).sipnnerList.get(childPos);
        if (isScreen1 == 1) {  //点击list的品牌
            bid = "" + bill.id;
            tabBtn.setLeft(bill.name);  //顶部的显示
            if (bill.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;  //回到第一页
            getData("");  //请求后台
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, CheckAuxiliaryMaterialsActivity.this);
        } else {  //非第一个mui的选择【类】
            cid = "" + bill.id;
            tabBtn.setCenter(bill.name);
            if (bill.name.equals("全部分类")) {
                cid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, CheckAuxiliaryMaterialsActivity.this);

        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }


    /**
     * Handles only the material-class list: it stores lostid, marks the matching entry, closes the
     * overlay and reloads page 1. The material list also routes its clicks here, and those clicks
     * do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.material_addrees_list) {
            ChangeScreen entity = mUserList.get(position);
            lostid = "" + entity.id;
            tabBtn.setRight(entity.name);
            // The leading entry's label means no class filter, so lostid is cleared and only that
            // entry is marked.
            if (entity.name.equals("材料大类")) {
                lostid = "";
            }
            if (lostid.equals("")) {
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity1 = mUserList.get(i);
                    entity1.state = 0;
                    mUserList.set(i, entity1);
                }
                // Swallows the exception thrown when the list is empty, so clearing the filter
                // never fails on an empty list.
                try {
                    ChangeScreen entity1 = mUserList.get(0);
                    entity1.state = 1;
                    mUserList.set(0, entity1);
                } catch (Exception e) {
                }
            } else {
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity1 = mUserList.get(i);
                    try {
                        if (Integer.valueOf(lostid) == entity1.id) {
                            entity1.state = 1;
                        } else {
                            entity1.state = 0;
                        }
                    } catch (Exception e) {
                        entity1.state = 0;
                    }
                    mUserList.set(i, entity1);
                }
            }
            mScreenUserAdapter.notifyDataSetChanged();
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            pageIndex = 1;
            getData("");
        } else if (tabIndex == 4) {
        }
    }

    /**
     * 筛选view的初始化
     */
    private void initScreenView() {
        // Looks up the overlay views and wires the background and material-class listeners. It
        // must run before any adapter is set on these lists.
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mChildList = (ListView) findViewById(R.id.material_addrees_list);
        mViewList = findViewById(R.id.material_list_view);
        mViewList.setOnClickListener(this);
        mChildList.setOnItemClickListener(this);
    }

    /**
     * 监听返回键，判断帅选的布局是否显示
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open overlay and resets the panel flags, and finishes only when the
        // overlay is hidden. Other keys go to the superclass.
        boolean canBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //按的返回键
            if (mListRela.getVisibility() == View.VISIBLE) {  //帅选界面是否显示
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            canBack = super.onKeyDown(keyCode, event);
        }
        return canBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screens return 293. googsId is set for exactly one getData call and then
        // cleared, so later reloads do not carry it. The reload keeps the current pageIndex.
        if (requestCode == 355 && resultCode == 293) {
            googsId = data.getIntExtra("googsId", 0);
            getData("");
            googsId = 0;
        }
    }
}
