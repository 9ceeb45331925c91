/*
 * Lists a project's materials in pages so the user can filter, search and select them, then either
 * hands the selection back to a purchase being created or posts it to an existing order. onCreate
 * requests the tab list (code 357); that response activates the first tab, builds the tab bar and
 * calls getData. List responses (code 355) go to Bind, which on the first load after a tab change
 * requests the filter tree (code 732). That tree feeds BindType1, plus BindType2 via code 5717 on
 * tab 3, and from there the tree adapters that initScreen builds. getData reads shared fields
 * (url, tabIndex, pageIndex and the bid, cid, lostid and detailId filters), and filter changes
 * reset pageIndex to 1 so Bind replaces rows instead of appending them. Selection lives in goodids
 * and in the adapter's select list; calculationMaterial recomputes the totals after each change,
 * and the tv_check button sends the result.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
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
 * @describe 采购系统---材料搜索页、选取页
 */
@SuppressLint("HandlerLeak")
public class AuxiliaryMaterialsActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, AdapterView.OnItemClickListener, GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren, AuxiliaryMaterialsListAdapter.AuxiliaryLis {

    /**
     * Shown before each request and dismissed in onSuccess and onFailure whatever the response
     * code, so a spinner never outlives its request.
     */
    private LoadingDialog mDialog;
    /**
     * Overlay holding the three filter lists; it is visible while a filter tab is open and hidden
     * by the dim background view, the back key or any filter choice.
     */
    private RelativeLayout mListRela;
    /**
     * mBrandList shows the brand tree, mTypeList the category tree and mChildList the flat
     * third-filter list backed by mUserList; the tab handlers show exactly one of them.
     */
    private ListView mBrandList, mTypeList, mChildList;
    private View mViewList;

    private SideslipListView gencenter_list;
    private TextView isSelectTv, checkTv, selectMaterialMoney;//数量，金额
    private LinearLayout mAllChoseLinear;
    private View mAllChoseView;

    private Button allPurchaseBtn;
    private Button principalBtn;
    private Button auxiliaryBtn;
    private Button quotebookBtn;

    /**
     * Replaced by a new instance in Bind whenever page 1 loads, so code must read this field at
     * the time of use rather than keep an older reference; it owns the id list and the select list
     * used by the totals and by the confirm button.
     */
    private AuxiliaryMaterialsListAdapter recordAdapter;
    /**
     * Rebuilt by initScreen each time filter data arrives, so they always wrap the current
     * contents of mDatas and mDatas1.
     */
    private TreeListViewAdapter mBrandAdapter, mTypeAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;

    private SearchView searchView;
    private Button newPurchaseAddmaterial;
    private GeneralTab tabBtn;
    private Button mback_btn;

    /**
     * Filled by BindType from brand and category rows; each list begins with an "all" entry whose
     * state is 1 when the matching filter id is empty.
     */
    private List<BillSipnner> cleft = new ArrayList<>();    //筛选左侧集合
    private List<BillSipnner> ccenter = new ArrayList<>();    //筛选中间集合
    /**
     * Rows currently shown: Bind clears it on page 1 and appends later pages, and select-all, the
     * confirm button and row clicks all index into it.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();
    /**
     * Holds the materials the caller passes in the "mates" extra when a purchase is being created;
     * a null extra becomes an empty list.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateScreenList = new ArrayList<>();
    /**
     * Snapshot of the adapter's selected materials, taken in Bind just before the adapter is
     * replaced, so the selection survives a reload while a purchase is being created.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateChoiseList = new ArrayList<>();

    private int projectId, orderId, createPurchase, isNailSupply;
    /**
     * An empty filter id means no filter, and choosing an entry whose label is the "all" label
     * resets it to empty; url is a relative path for most tabs but an absolute "http" address on
     * tab 3, and getData and the 732 handler branch on that.
     */
    private String bid = "", cid = "", lostid = "", url;
    /**
     * pageIndex is 1-based and 1 means replace the list; tabIndex stays 2 until the first row of
     * the 357 response overrides it; isAmount becomes 1 on tab 3, where Bind reads amount and
     * remark fields instead of goodsRemark.
     */
    private int pageIndex = 1, tabIndex = 2, isAmount;
    private String keyWord = "";
    private List<BillSipnner> auxiliaryList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Ids of chosen rows as strings; setAdd skips duplicates, and Bind marks any row whose id
     * appears here as chosen, so an id must be compared as "" + id.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * Comma-joined copy of goodids built in onCreate; for ids "3" and "8" it becomes "3,8".
     */
    private String mPostGoodIds = "";

    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    private RecyclerView mTitleRecyclerview;
    private AllTitleBarAdapter mTitleAdapter;
    private String companycode;
    /**
     * isDevice is sent with relative-url list requests and is set to 1 again only for tab 2 while
     * creating a purchase; isLoadScreen 0 means the next successful list load requests the filter
     * tree.
     */
    private int isDevice = 1, isLoadScreen;

    private int selectType, isScreen1, isScreen2, isScreen3, googsId; //1 :品牌   2：分类  3：产地
    /**
     * categoryStr labels the "all categories" root and switches to the list-summary label on tab
     * 3; tree nodes carrying this label clear cid and detailId, and detailId is sent only by the
     * absolute-url branch of getData.
     */
    private String categoryStr = "全部分类", detailId = "";

    /**
     * Pull-to-refresh container around the list; its callbacks drive paging through pageIndex.
     */
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_material_purchase_auxiliary_main);

        // createPurchase 1 changes the list and tab URLs, turns on isDevice for tab 2 and makes
        // the confirm button return the selection instead of posting it.
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        if (createPurchase == 1) {
            if (goodids == null) goodids = new ArrayList<>();
            for (int i = 0; i < goodids.size(); i++) {
                if (TextUtils.isEmpty(mPostGoodIds))
                    mPostGoodIds = goodids.get(i);
                else
                    mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
            }
            // Unchecked cast of the caller's serialized list; a missing extra yields null, which
            // the next line turns into an empty list.
            mMateScreenList = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mates");
            if (mMateScreenList == null) mMateScreenList = new ArrayList<>();
        }
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        // Company code used to build the absolute host for the tab 3 budget list.
        companycode = getIntent().getStringExtra("companycode");

        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mback_btn = (Button) findViewById(R.id.mback_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        mAllChoseLinear = (LinearLayout) findViewById(R.id.all_chose_linear);
        mAllChoseView = findViewById(R.id.all_chose_view);
        mAllChoseLinear.setOnClickListener(this);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        checkTv = (TextView) findViewById(R.id.tv_check);

        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);

        allPurchaseBtn = (Button) findViewById(R.id.all_purchase_principal);
        principalBtn = (Button) findViewById(R.id.purchase_principal_btn);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary_btn);
        quotebookBtn = (Button) findViewById(R.id.purchase_quotebook_btn);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        // The add button is wired only when the stored permission value is 1; otherwise its click
        // case in onClick is never reached.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
            newPurchaseAddmaterial = (Button) findViewById(R.id.mintent_show);
            newPurchaseAddmaterial.setText("新增  ");
            newPurchaseAddmaterial.setOnClickListener(this);
        }


        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        // Left tab is the brand filter, centre the category filter and right the third filter held
        // in lostid.
        tabBtn.setContent("全部品牌", categoryStr, "材料大类");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Strips a "&keyword=" prefix from the search text, so "&keyword=pipe" becomes
                // "pipe", and restarts at page 1 because the result set changes.
                keyWord = editcon.replace("&keyword=", "");
                getData("");
            }
        });

        // While creating a purchase no orderId is sent; a tab click later resets url to the form
        // with orderId.
        if (createPurchase == 1)
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&ordertype=" + isNailSupply;
        else
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;

        mback_btn.setOnClickListener(this);
        allPurchaseBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        quotebookBtn.setOnClickListener(this);


        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(AuxiliaryMaterialsActivity.this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
        recordAdapter.setAuxiliaryLis(this);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, AuxiliaryMaterialsActivity.this);
        gencenter_list.setOnItemClickListener(this);


        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page, which Bind
        // appends.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // The next page number is sent before any response; onRefreshComplete in onSuccess
                // or onFailure then stops the pull indicator.
                pageIndex++;
                getData("");
            }
        });

        // Any exception from showing the dialog is printed and startup still continues to the
        // request.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests the tab list under code 357; the create-purchase form adds isDevice=1 to the
        // query.
        if (createPurchase == 1) {
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materiallisttab&isDevice=1&projectid=" + projectId + "&ordertype=" + isNailSupply, 357, this);
        } else {
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materiallisttab&projectid=" + projectId + "&ordertype=" + isNailSupply,
                    357, this
            );
        }
    }

    /**
     * Issues one list request under code 355 from the shared fields; it hides the select-all row
     * first, then reshows it only for an absolute url.
     */
    public void getData(String editWrokKey) {
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<>();
        // The search keyword travels in the POST body, while filters and paging go in the query
        // string.
        map.put("keyWord", keyWord);
        if (createPurchase == 1) {
        }
        mAllChoseLinear.setVisibility(View.GONE);
        // An absolute url means tab 3; this branch puts paging, detailId and brandId in the query
        // and is the only place the select-all row becomes visible.
        if (url.contains("http")) {
            mAllChoseLinear.setVisibility(View.VISIBLE);
            HttpClientManager.getInstance().volleyRequest_POST(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&brandId=" + bid + "&detailId=" + detailId +
                    "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize + "&googsId=" + googsId, 355, map, this);
        } else {
            // Tab 4 swaps url to the device endpoint; that url stays set until a tab click
            // replaces it, so later pages of tab 4 keep using it.
            if (tabIndex == 4)
                url = "/newmobilehandle/deviceManagement.ashx?action=materiallist&projectId=" + projectId;
            // Paging goes as arguments to volleyStringRequest_POST_PAGE, and the category and
            // brand ids are each sent under two parameter names.
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(
                    url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid + "&googsId=" + googsId + "&isDevice=" + isDevice + "&category=" + cid + "&brandInfo=" + bid, pageIndex, Config.pageSize, 355, map, this);
        }
    }

    /**
     * mDatas holds brand tree nodes and mDatas1 category tree nodes; BindType1 starts each with a
     * root of id 0 and pid 0 standing for "all".
     */
    private List<FrameWork> mDatas = new ArrayList<>();
    private List<FrameWork> mDatas1 = new ArrayList<>();

    /**
     * 初始化整个筛选条件
     */
    private void initScreen() {
        // Must run after mDatas and mDatas1 are filled; it is called from BindType1, BindType2 and
        // the tab 3 branch of the 732 handler, and each call replaces both adapters.
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // A brand node sets bid to its id, and the all-brands label clears it; the
                    // list reloads from page 1 and the panel closes.
                    bid = node.getId() + "";
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName().name.equals("全部品牌"))
                        bid = "";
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

        mBrandList.setAdapter(mBrandAdapter);

        try {
            // The category tree comes from mDatas1, which BindType2 may extend after this adapter
            // is first built, hence the rebuild there.
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // BindType2 sets isChonse to isFilter + 1, so a node with isFilter 0 (isChonse
                    // 1) ignores clicks while one with isFilter 1 (isChonse 2) applies as a
                    // filter.
                    if (node.getName().isChonse == 1) {
                        //只允许二级
                    } else {
                        // Both ids get the node id because getData sends cid on relative urls and
                        // detailId on the absolute tab 3 url.
                        cid = node.getId() + ""; //value=""表示查询全部分类
                        detailId = node.getId() + "";
                        tabBtn.setCenter(node.getName().name);
                        if (node.getName() != null) {
                            if (node.getName().name.equals(categoryStr)) {
                                cid = "";
                                detailId = "";
                            }
                        } else {
                            cid = "";
                            detailId = "";
                        }
                        pageIndex = 1;
                        getData("");
                        setClearNumberScreen(0, 0, 0, 0);
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTypeList.setAdapter(mTypeAdapter);
    }


    @Override
    public void onSuccess(String result, int code) {
        try {
            // Dismissal and onRefreshComplete run before any code check, so the pull indicator
            // stops for every response type.
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        if (code == 355) {
            // A status of 200 is success; anything else shows the server's msg through
            // DialogBox.alertFins.
            final JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {

                Bind(result);

                // The filter tree is fetched after the first successful list load for a tab other
                // than the device tab, which requests its own tree. Tab changes reset isLoadScreen
                // to 0 so that the next load fetches it again.
                if (isLoadScreen == 0 && tabIndex != 4) {
                    isLoadScreen = 1;
                    HttpClientManager.getInstance().volleyRequest_GET(
                            "/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, this);
                }

            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The tab list is data.rows, each row giving an id and a name.
                final JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));

                final JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
                if (rows != null) {
                    mTitleBar.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        final JSONObject jsonObj = rows.getJSONObject(i);
                        AllTitleBar entity = new AllTitleBar();
                        entity.id = jsonObj.getIntValue("id");
                        entity.name = jsonObj.getString("name");
                        // The first row becomes the active tab: its id sets tabIndex, it is marked
                        // checked and isDevice is recomputed from tabIndex and createPurchase.
                        if (i == 0) {
                            tabIndex = entity.id;
                            isDevice = 0;
                            if (tabIndex == 2 && createPurchase == 1)
                                isDevice = 1;
                            entity.isCheck = 1;

                            // Tab 3 points url at the absolute budget product list and turns on
                            // isAmount, so getData and Bind switch to their tab 3 branches.
                            if (tabIndex == 3) {
                                isAmount = 1;
                                url = Utils.getCompanyHost("https://" + companycode + ".materials-portal.example") + "/" +
                                        "ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&" +
                                        "projectinfo=" + projectId + "&mobile=" + Utils.getUsername(this);
                            }


                            // Both branches set isLoadScreen to 0 so the first list load requests
                            // the filter tree; only the label differs.
                            if (tabIndex == 3) {
                                isLoadScreen = 0;
                                categoryStr = "清单汇总";
                            } else {
                                isLoadScreen = 0;
                                categoryStr = "全部分类";
                            }

                            // Tab 4 hides the right filter and requests its device filter tree
                            // here under code 732, which is why the list handler skips the tree
                            // request on tab 4.
                            if (tabIndex == 4) {
                                tabBtn.setContent("全部品牌", categoryStr, "");
                                tabBtn.setSettingTable(1, 1, 0);

                                HttpClientManager.getInstance().volleyRequest_GET(
                                        "/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, this);
                            } else {
                                tabBtn.setContent("全部品牌", categoryStr, "材料大类");
                                // The right filter tab is enabled only when its label is
                                // non-empty.
                                if (!tabBtn.getRightContent().equals("")) {
                                    tabBtn.setSettingTable(1, 1, 1);
                                    isLoadScreen = 0;
                                }
                            }
                        }


                        mTitleBar.add(entity);
                    }
                }
                // With no tabs there is nothing to list: tabIndex becomes -1, a toast tells the
                // user to configure materials and the screen closes.
                if (mTitleBar.size() == 0) {
                    tabIndex = -1;
                    ToastUtils.showShortCenterToast(this, "没有材料可选取，请前往配置");
                    finish();
                    DialogBox.alertFins(this, jsonIsTrue.getString("msg"));

                } else {

                    // More than five tabs use a horizontally scrolling row sized through
                    // Utils.getUISize with 0.756 and 29dp high; five or fewer use a grid with one
                    // column per tab and vertical scrolling disabled, so all fit on one line.
                    if (mTitleBar.size() > 5) {
                        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.756), Utils.dip2px(this, 29), mTitleRecyclerview);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AuxiliaryMaterialsActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        mTitleRecyclerview.setLayoutManager(linearLayoutManager);

                    } else {
                        GridLayoutManager manager = new GridLayoutManager(this, mTitleBar.size()) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        mTitleRecyclerview.setLayoutManager(manager);
                    }


                    mTitleAdapter = new AllTitleBarAdapter(this, mTitleBar);
                    mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
                            // Tapping the already checked tab does nothing; otherwise every tab is
                            // unchecked, the tapped one checked and the list state reset.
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

                                // Same setup as the first-tab branch, but the else branch also
                                // restores the relative url with orderId, which undoes an absolute
                                // or device url left by an earlier tab.
                                if (tabIndex == 3) {
                                    isLoadScreen = 0;
                                    categoryStr = "清单汇总";
                                    isAmount = 1;
                                    // Depending on Utils.getNoConnectRongHost and whether the
                                    // company code equals the literal in the check, the budget
                                    // list uses Utils.getHost or the company-specific host; each
                                    // path yields the same query.
                                    if (Utils.getNoConnectRongHost()) {
                                        if (companycode.equals("XIAO"))
                                            url = Utils.getHost() + "/" +
                                                    "ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&" +
                                                    "projectinfo=" + projectId + "&mobile=" + Utils.getUsername(AuxiliaryMaterialsActivity.this);
                                        else
                                            url = Utils.getCompanyHost("https://" + companycode + ".materials-portal.example") + "/" +
                                                    "ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&" +
                                                    "projectinfo=" + projectId + "&mobile=" + Utils.getUsername(AuxiliaryMaterialsActivity.this);
                                    } else
                                        url = Utils.getCompanyHost("https://" + companycode + ".materials-portal.example") + "/" +
                                                "ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&" +
                                                "projectinfo=" + projectId + "&mobile=" + Utils.getUsername(AuxiliaryMaterialsActivity.this);
                                } else {
                                    isLoadScreen = 0;
                                    categoryStr = "全部分类";
                                    isAmount = 0;
                                    url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                                }

                                // isDevice is 1 only for tab 2 while creating a purchase, and 0
                                // for every other tab.
                                if (tabIndex == 2 && createPurchase == 1)
                                    isDevice = 1;

                                // Tab 4 requests its own filter tree immediately; other tabs get
                                // theirs from the first list load because isLoadScreen is 0.
                                if (tabIndex == 4) {
                                    tabBtn.setContent("全部品牌", categoryStr, "");
                                    tabBtn.setSettingTable(1, 1, 0);

                                    HttpClientManager.getInstance().volleyRequest_GET(
                                            "/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, AuxiliaryMaterialsActivity.this);
                                } else {
                                    tabBtn.setContent("全部品牌", categoryStr, "材料大类");
                                    if (!tabBtn.getRightContent().equals("")) {
                                        tabBtn.setSettingTable(1, 1, 1);
                                        isLoadScreen = 0;
                                    }
                                }
                                // Loads page 1 of the newly chosen tab.
                                getData("");
                            }
                        }
                    });
                    mTitleRecyclerview.setAdapter(mTitleAdapter);


                    // First list load after the tab bar is built.
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getData("");
                }
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 732) {
            final JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                BindType1(result);

                // On tab 3 the category tree from BindType1 is discarded and left with one root
                // labelled categoryStr; initScreen gives the panel a working adapter before the
                // getBQD request (code 5717) adds its nodes through BindType2.
                if (url.contains("http")) {
                    mDatas1.clear();
                    FrameWork Frameentity1 = new FrameWork();
                    Frameentity1.setId(0);
                    Frameentity1.setpId(0);
                    MemberInfo FrameEntityInfo1 = new MemberInfo();
                    FrameEntityInfo1.name = categoryStr;
                    Frameentity1.setInfo(FrameEntityInfo1);
                    mDatas1.add(Frameentity1);

                    initScreen();
                    HttpClientManager.getInstance().volleyRequest_GET(
                            "/newmobilehandle/newRequestOrder.ashx?action=getBQD&projectId=" + projectId, 5717, this);
                }


            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 5717) {
            final JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                BindType2(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Posts true to EventBus subscribers before showing the server's message with
                // alertFins.
                EventBus.getDefault().post(true);

                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 5682) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The permission check passed, so an action sheet offers to add a material; both
                // entries start activities with request code 355, which onActivityResult checks
                // together with result code 293.
                ActionSheetDialog action = new ActionSheetDialog(
                        AuxiliaryMaterialsActivity.this);
                action.builder();
                action.setTitle("请选择");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("新增材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivityForResult(new Intent(AuxiliaryMaterialsActivity.this, AddMaterialsActivity.class), 355);
                            }
                        });
                // The unpurchased-equipment entry is offered only when the stored permission value
                // is 1.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
                    action.addSheetItem("新增未购设备", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivityForResult(new Intent(AuxiliaryMaterialsActivity.this, CreateInLibraryEquipmentActivity.class).putExtra("type", 0).putExtra("auxiliary", 1), 355);
                                }
                            });
                }
                action.show();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        // Only the dialog and refresh indicator are reset here; reporting the failure is left to
        // Config.setRequestFailure.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void setAdd(String id) {
        // Adapter callback when a row is chosen; the id is added once and the totals are
        // recomputed.
        if (!goodids.contains(id)) {
            goodids.add(id);
        }
        calculationMaterial();
    }

    @Override
    public void setRemove(String id) {
        // Removes the id if present and recomputes the totals.
        goodids.remove(id);
        calculationMaterial();
    }

    /**
     * Recomputes the selected quantity and amount from the adapter's select list, not from
     * goodids.
     */
    private void calculationMaterial() {
        double money = 0;
        double count = 0;
        try {

            // Amount is the sum of price times count through DoubleArithUtil: prices "12.5" and
            // "3" with counts 2 and 1 give 28.0 and a count of 3.0; a null or non-numeric price
            // throws, which the empty catch absorbs, leaving both labels unchanged.
            for (int i = 0; i < recordAdapter.getSelectList().size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(recordAdapter.getSelectList().get(i).j_salePrice), recordAdapter.getSelectList().get(i).count));
                count += recordAdapter.getSelectList().get(i).count;
            }
            // Default double-to-string formatting is used, so a count of 3 shows as "3.0".
            String moneyStr = money + "";
            isSelectTv.setText(count + "");
            selectMaterialMoney.setText("¥" + moneyStr);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the activity-held lists when the screen is destroyed.
        goodids.clear();
        mUserList.clear();
        auxiliaryList.clear();
        mList.clear();
    }

    /**
     * Parses data.rows into material entries and appends them to mList; page 1 first rebuilds the
     * adapter and afterwards trims its id list, then the totals are recomputed.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (pageIndex == 1) {
            mList.clear();
            // Ids recorded by the old adapter are merged into goodids before it is discarded, so
            // those rows stay marked as chosen after the reload.
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                if (!goodids.contains(recordAdapter.getList().get(i))) {
                    goodids.add(recordAdapter.getList().get(i));
                }
            }
            // The current selection is copied before the new adapter is created and handed back to
            // it on the lines below.
            if (createPurchase == 1) {
                mMateChoiseList.clear();
                mMateChoiseList.addAll(recordAdapter.getSelectList());
            }
            // From here on recordAdapter refers to the new adapter, including in the row loop and
            // the trimming step.
            recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
            recordAdapter.setAuxiliaryLis(this);
            if (createPurchase == 1) {
                recordAdapter.setSelectList(mMateChoiseList);
            }
            gencenter_list.setAdapter(recordAdapter);
        }


        // data arrives as a string, so it is parsed again before rows is read.
        final JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.id = obj.getIntValue("id");
                    entity.goodsId = obj.getIntValue("goodsId");
                    // Device rows read imagePath and get type 1; material rows read the fields
                    // below instead.
                    entity.allowQty = obj.getDoubleValue("allowQty");

                    if (tabIndex == 4) {
                        entity.name = obj.getString("name");
                        entity.barCode = obj.getString("barCode");

                        entity.brandName = obj.getString("brandName");
                        entity.categoryName = obj.getString("categoryName");
                        entity.imgPath = obj.getString("imagePath");
                        entity.type = 1;//type==1--设备  0---材料
                    } else {
                        // Material rows keep proposedId, which the confirm button pairs with each
                        // selected id.
                        entity.j_property = obj.getIntValue("j_property");

                        entity.proposedId = obj.getIntValue("proposedId");
                        entity.isKeepInt = obj.getIntValue("isKeepInt");
                        entity.name = obj.getString("name");
                        entity.unit = obj.getString("unit");
                        entity.j_number = obj.getString("j_number");

                        // In amount mode the raw amount becomes the hint, and isKeepInt 1 rounds
                        // it up: "2.3" gives "3.0"; an empty amount is copied unrounded.
                        if (isAmount == 1) {
                            entity.amountHint = obj.getString("amount") + "";
                            if (entity.isKeepInt == 1 && !TextUtils.isEmpty(obj.getString("amount")))
                                entity.amount = Math.ceil(Double.parseDouble(obj.getString("amount"))) + "";
                            else
                                entity.amount = obj.getString("amount") + "";
                            entity.goodsRemark = obj.getString("projectDescription") + "";
                            entity.remark = obj.getString("detailRemark");
                        } else {
                            entity.goodsRemark = obj.getString("goodsRemark");
                        }
                        entity.isAmount = isAmount;
                        entity.spec = obj.getString("spec");
                        entity.barCode = obj.getString("barCode");

                        entity.brandName = obj.getString("brandName");
                        entity.categoryName = obj.getString("categoryName");
                        entity.j_salePrice = obj.getString("j_salePrice");
                        entity.stock = obj.getString("repertoryBlance");
                        entity.imgPath = obj.getString("imgPath");
                        entity.desc = obj.getString("remark");
                    }
                    // goodids holds strings, so the numeric id is converted before lookup.
                    if (goodids.contains("" + entity.id)) {
                        entity.isChoise = 1;
                    }
                    // The server's type overrides the default only for tab 2 while creating a
                    // purchase.
                    if (tabIndex == 2 && createPurchase == 1)
                        entity.type = obj.getIntValue("type");
                    // Records how many rows were already in mList, i.e. the position this row
                    // takes once it is added.
                    entity.datasize = mList.size();
                    // A missing amount reads as 0, so the count defaults to 1; an amount of 4.5
                    // gives a count of 4.5.
                    if (obj.getDoubleValue("amount") == 0)
                        entity.count = 1;
                    else
                        entity.count = obj.getDoubleValue("amount");
                    // A row already in the selection takes over its chosen count, and that entry
                    // is removed from the select list as soon as it is matched.
                    if (createPurchase == 1) {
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

        //刷新后重新赋值
        if (pageIndex == 1) {
            // Keeps only the adapter ids present in the new page: ids "5" and "9" with mList ids 5
            // and 7 leave just "5"; each id is parsed with Integer.parseInt, so the entries must
            // be numeric strings.
            ArrayList<String> mId = new ArrayList<>();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                for (int k = 0; k < mList.size(); k++) {
                    if (Integer.parseInt(recordAdapter.getList().get(i)) == mList.get(k).id)
                        mId.add(String.valueOf(mList.get(k).id));
                }
            }
            // Content is replaced in place, so the adapter's list object stays the same.
            recordAdapter.getList().clear();
            recordAdapter.getList().addAll(mId);
        }
        recordAdapter.notifyDataSetChanged();
        calculationMaterial();
    }

    /**
     * Rebuilds cleft, ccenter and mUserList from brand, category and locality rows, with state 1
     * marking the current filter value.
     */
    public void BindType(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        final JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        cleft.clear();
        ccenter.clear();
        mUserList.clear();

        // With bid empty the all-brands entry is selected; Integer.valueOf("") then throws in the
        // loop below and the catch sets each brand's state to 0.
        BillSipnner bill1 = new BillSipnner();
        bill1.id = 0;
        bill1.name = "全部品牌";
        if (bid.equals(""))
            bill1.state = 1;
        else
            bill1.state = 0;
        cleft.add(bill1);

        BillSipnner bill2 = new BillSipnner();
        bill2.id = 0;
        bill2.name = categoryStr;
        if (cid.equals(""))
            bill2.state = 1;
        else
            bill2.state = 0;
        ccenter.add(bill2);

        final JSONArray goodsbrands = JSON.parseArray(jsondata.getString("brandrows"));
        if (goodsbrands != null) {
            for (int i = 0; i < goodsbrands.size(); i++) {
                JSONObject obj = JSON.parseObject(goodsbrands.get(i).toString());
                if (obj != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = obj.getIntValue("brandnameId");
                    entity.name = obj.getString("brandName");
                    try {
                        // A brand or child is selected only when its id equals the numeric value
                        // of bid.
                        if (Integer.valueOf(bid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    entity.sipnnerList = new ArrayList<>();

                    // Child entries come from each row's "chilRows" array and follow the same
                    // matching rule.
                    final JSONArray childArr = obj.getJSONArray("chilRows");
                    if (childArr != null) {
                        for (int j = 0; j < childArr.size(); j++) {
                            final JSONObject nodeJSON = childArr.getJSONObject(j);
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


        // Categories are matched against cid the same way brands are matched against bid.
        final JSONArray categorys = JSON.parseArray(jsondata.getString("categoryRows"));
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                final JSONObject obj = JSON.parseObject(categorys.get(i).toString());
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
                    entity.sipnnerList = new ArrayList<>();
                    final JSONArray childArr = obj.getJSONArray("chilRows");
                    if (childArr != null) {
                        for (int j = 0; j < childArr.size(); j++) {
                            final JSONObject nodeJSON = childArr.getJSONObject(j);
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

        // The third list begins with an "all localities" entry, selected when lostid is empty.
        final ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "全部产地";
        if (lostid.equals(""))
            chilEntity1.state = 1;
        else
            chilEntity1.state = 0;
        mUserList.add(chilEntity1);

        final JSONArray localitys = JSON.parseArray(jsondata.getString("localityRows"));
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
     * Builds the tree data from flat rows: each node carries its id and a parent pid, and the root
     * for each tree uses id 0 and pid 0.
     */
    public void BindType1(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        final JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();

        // Brand root under the all-brands label; choosing it clears bid in initScreen's listener.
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
        FrameEntityInfo1.name = categoryStr;
        Frameentity1.setInfo(FrameEntityInfo1);
        mDatas1.add(Frameentity1);

        // Brand and category rows read the same id, pid and name keys, so both trees share one
        // node shape.
        final JSONArray goodsbrands = JSON.parseArray(jsondata.getString("brandrows"));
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

        final JSONArray categorys = JSON.parseArray(jsondata.getString("categoryRows"));
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                final JSONObject obj = JSON.parseObject(categorys.get(i).toString());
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
        // Trees are rebuilt as soon as both node lists are filled; the third list is rebuilt after
        // and does not depend on them.
        initScreen();

        // The first third-filter entry carries the label that onItemClick treats as clearing
        // lostid, and it is selected when lostid is empty.
        final ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "材料大类";
        if (lostid.equals(""))
            chilEntity1.state = 1;
        else
            chilEntity1.state = 0;
        mUserList.add(chilEntity1);

        // Third-filter entries come from commConfigRows, selected when their id equals lostid.
        final JSONArray localitys = JSON.parseArray(jsondata.getString("commConfigRows"));
        if (localitys != null) {
            for (int i = 0; i < localitys.size(); i++) {
                JSONObject obj = JSON.parseObject(localitys.get(i).toString());
                if (obj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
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
     * Appends getBQD rows to the category nodes using newId as the node id, then rebuilds the
     * trees so these nodes appear under the tab 3 root.
     */
    public void BindType2(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        final JSONArray categorys = JSON.parseArray(jsonobj.getString("data"));
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                final JSONObject obj = JSON.parseObject(categorys.get(i).toString());
                if (obj != null) {
                    FrameWork entity = new FrameWork();
                    entity.setId(obj.getIntValue("newId"));
                    entity.setpId(obj.getIntValue("pid"));
                    MemberInfo entityInfo = new MemberInfo();
                    entityInfo.name = obj.getString("name");
                    // isFilter 0 gives isChonse 1 (click ignored) and isFilter 1 gives isChonse 2
                    // (click filters).
                    entityInfo.isChonse = obj.getIntValue("isFilter") + 1;
                    entity.setInfo(entityInfo);
                    mDatas1.add(entity);
                }
            }
        }
        // Rebuilds both trees so the category panel shows the appended nodes.
        initScreen();
        mScreenUserAdapter.notifyDataSetChanged();
    }


    /**
     * Toggles the brand panel: from all closed, tapping sets isScreen1 to 1 and shows it; tapping
     * again hides it and clears the flag.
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
     * Same toggle for the category panel; tapping it while the brand panel is open switches the
     * visible list and keeps the overlay shown.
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
     * Same toggle for the third-filter panel.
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
     * Records which panel is open; all zeros means the overlay is closed.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;


            // Select-all does nothing on an empty list; otherwise selectType flips between 1,
            // which marks every loaded row chosen, and 0, which unmarks them.
            case R.id.all_chose_linear:
                if (mList.size() != 0) {
                    if (selectType == 0) {
                        selectType = 1;
                        mAllChoseView.setBackgroundResource(R.drawable.selected_work);
                        for (int i = 0; i < mList.size(); i++) {
                            Material.AuxiliaryPurchaseMaterialList entity = mList.get(i);
                            entity.isChoise = 1;
                            mList.set(i, entity);
                        }
                    } else {
                        selectType = 0;
                        mAllChoseView.setBackgroundResource(R.drawable.uncheck_work);
                        for (int i = 0; i < mList.size(); i++) {
                            Material.AuxiliaryPurchaseMaterialList entity = mList.get(i);
                            entity.isChoise = 0;
                            // Deselecting also drops each row's id from goodids.
                            goodids.remove("" + mList.get(i).id);
                            mList.set(i, entity);
                        }
                    }
                    recordAdapter.notifyDataSetChanged();

                    calculationMaterial();
                }
                break;


            // While creating a purchase the adapter's select list is sent as the "mateScreens"
            // extra of an "isRefresh" broadcast and also posted on EventBus, and the screen
            // closes.
            case R.id.tv_check: //选材---确定
                if (createPurchase == 1) {
                    List<Material.AuxiliaryPurchaseMaterialList> mates = recordAdapter.getSelectList();
                    Intent intent = new Intent();
                    intent.setAction("isRefresh");
                    intent.putExtra("mateScreens", (Serializable) mates);
                    sendBroadcast(intent);
                    EventBus.getDefault().post(recordAdapter.getSelectList());

                    finish();
                } else {
                    // When adding to an order, ids recorded by the adapter are merged into goodids
                    // first.
                    for (int i = 0; i < recordAdapter.getList().size(); i++) {
                        if (!goodids.contains(recordAdapter.getList().get(i))) {
                            goodids.add(recordAdapter.getList().get(i));
                        }
                    }
                    // Each selected id is paired with the proposedId of its row in mList; ids
                    // without a loaded row get no entry.
                    final List<String> proposedList = new ArrayList<>();
                    for (int i = 0; i < goodids.size(); i++) {
                        for (int k = 0; k < mList.size(); k++) {
                            if (goodids.get(i).equals("" + mList.get(k).id)) {
                                proposedList.add("" + mList.get(k).proposedId);
                            }
                        }
                    }
                    // Equal sizes mean the pairing lined up: with goodids "5" and "9" but only row
                    // 5 loaded, the sizes are 2 and 1 and a retry toast appears.
                    if (goodids.size() == proposedList.size()) {
                        String goodsId = "";
                        // Ids "5" and "9" with proposedIds 11 and 0 give "5|11,9|0," and the
                        // trailing comma is cut below.
                        for (int i = 0; i < goodids.size(); i++) {
                            goodsId = goodsId + goodids.get(i) + "|" + proposedList.get(i) + ",";
                        }
                        if (!TextUtils.isEmpty(goodsId)) {
                            // A non-empty string means at least one material was chosen; an empty
                            // one falls through to the "select material" toast.
                            goodsId = goodsId.substring(0, goodsId.length() - 1);
                            try {
                                mDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final Map<String, String> params = new HashMap<>();
                            // isNailSupply 1 posts a "json" array of goodsId, a fixed count of "1"
                            // and saleprice to the addmaterial action of JGHandler; both paths
                            // report back under code 20872.
                            if (isNailSupply == 1) {
                                StringBuilder str = new StringBuilder();
                                str.append("[");
                                for (int i = 0; i < goodids.size(); i++) {
                                    for (int k = 0; k < mList.size(); k++) {
                                        if (goodids.get(i).equals("" + mList.get(k).id)) {
                                            if (i > 0)
                                                str.append(",");
                                            str.append("{");
                                            str.append("\"goodsId\":\"" + mList.get(k).id + "\",");
                                            str.append("\"count\":\"1\",");
                                            str.append("\"saleprice\":\"" + mList.get(k).j_salePrice + "\"");
                                            str.append("}");
                                        }
                                    }
                                }
                                str.append("]");
                                params.put("json", str.toString());
                                HttpClientManager.getInstance().volleyStringRequest_POST(
                                        "/newmobilehandle/JGHandler.ashx?action=addmaterial&projectid=" + projectId + "&orderid=" + orderId, 20872, params, this);
                            } else {
                                // Other orders send goodsIdStr plus a "goodsjson" array carrying
                                // proposedId, remark and introduction for each selected row.
                                params.put("goodsIdStr", goodsId);
                                StringBuilder str = new StringBuilder();
                                str.append("[");
                                for (int i = 0; i < goodids.size(); i++) {
                                    for (int k = 0; k < mList.size(); k++) {
                                        if (goodids.get(i).equals("" + mList.get(k).id)) {
                                            if (i > 0)
                                                str.append(",");
                                            str.append("{");
                                            str.append("\"goodsId\":\"" + mList.get(k).id + "\",");
                                            str.append("\"IsYsGoods\":\"1\",");
                                            str.append("\"proposedId\":\"" + mList.get(k).proposedId + "\",");
                                            // free text is escaped so quotes in remarks keep the JSON valid
                                            str.append("\"goodRemark\":" + JSON.toJSONString(String.valueOf(mList.get(k).remark)) + ",");
                                            str.append("\"MaterialIntroduce\":" + JSON.toJSONString(String.valueOf(mList.get(k).goodsRemark)));
                                            str.append("}");
                                        }
                                    }
                                }
                                str.append("]");
                                params.put("goodsjson", str.toString());
                                HttpClientManager.getInstance().volleyStringRequest_POST(
                                        "/newmobilehandle/newRequestOrder.ashx?action=addmaterial&v=1&projectId=" + projectId + "&orderId=" + orderId, 20872, params, this);
                            }
                        } else
                            ToastUtils.showShortToast(AuxiliaryMaterialsActivity.this, "请选择材料");
                    } else
                        ToastUtils.showShortCenterToast(this, "选取有误，请关闭打开重试!");
                }
                break;

            case R.id.mintent_show:
                // Checks the add permission first; the action sheet appears only when the 5682
                // response reports success.
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscreategoods", 5682, this);
                break;

            case R.id.material_list_view:
                // Tapping the dim area behind the panels closes them without changing any filter.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;

            default:
                break;
        }
    }


    /**
     * isScreen1 1 means the brand panel is open, so the choice sets bid; otherwise it sets cid;
     * the list reloads from page 1 and newfilterlist with both ids is requested under code 732,
     * whose response rebuilds the trees.
     */
    @Override
    public void groupSrceen(int position) {
        final BillSipnner bill = auxiliaryList.get(position);
        if (isScreen1 == 1) {
            bid = bill.id + "";
            tabBtn.setLeft(bill.name);
            if (bill.name.equals("全部品牌"))
                bid = "";
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = bill.id + "";
            tabBtn.setCenter(bill.name);
            // Choosing the entry labelled categoryStr clears the category filter.
            if (bill.name.equals(categoryStr))
                cid = "";
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    /**
     * Same as groupSrceen, but for an entry nested inside a group.
     */
    @Override
    public void childSrceen(int groupPos, int childPos) {
        final BillSipnner bill = auxiliaryList.get(groupPos).sipnnerList.get(childPos);
        if (isScreen1 == 1) {
            bid = bill.id + "";
            tabBtn.setLeft(bill.name);
            if (bill.name.equals("全部品牌"))
                bid = "";
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = bill.id + "";
            tabBtn.setCenter(bill.name);
            if (bill.name.equals(categoryStr))
                cid = "";
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The third-filter list sets lostid, and its first entry's label clears it.
        if (parent.getId() == R.id.material_addrees_list) {
            ChangeScreen entity = mUserList.get(position);
            lostid = entity.id + "";
            tabBtn.setRight(entity.name);
            // Each entry's state is recomputed so only the chosen one shows as selected, with the
            // first entry selected when the filter is cleared.
            if (entity.name.equals("材料大类"))
                lostid = "";
            if (lostid.equals("")) {
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity1 = mUserList.get(i);
                    entity1.state = 0;
                    mUserList.set(i, entity1);
                }
                // Index 0 is the "all" entry; the catch covers an empty list.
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
        } else {
            // List rows on tab 4 open equipment details; other tabs open material details with the
            // row's id, property, count, proposedId and remarks.
            if (tabIndex == 4) {
                startActivity(new Intent(AuxiliaryMaterialsActivity.this, EquipmentDetailsActivity.class).putExtra("id", mList.get(position).id).putExtra("type", 0).putExtra("auxiliary", 1));
            } else {

                Intent mIntent = new Intent(AuxiliaryMaterialsActivity.this, PurchaseMaterialDetailsActivity.class);
                // CLEAR_TOP reuses a detail screen already in the back stack instead of stacking
                // another one.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("status", 0); //0采购材料数据库跳转
                mIntent.putExtra("goodsId", mList.get(position).id);
                mIntent.putExtra("property", mList.get(position).j_property);
                mIntent.putExtra("count", mList.get(position).count);
                mIntent.putExtra("oderId", orderId);
                mIntent.putExtra("proposedId", mList.get(position).proposedId);
                mIntent.putExtra("isAmount", isAmount);
                if (isAmount == 1) {
                    mIntent.putExtra("remark", mList.get(position).remark);
                } else {
                    mIntent.putExtra("remark", mList.get(position).remark);
                }
                mIntent.putExtra("projectDescription", mList.get(position).goodsRemark);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("createPurchase", createPurchase);
                mIntent.putExtra("isNailSupply", isNailSupply);
                mIntent.putExtra("isAdd", true);
                startActivity(mIntent);
            }
        }
    }


    /**
     * Binds the overlay views; onCreate calls it before setting mChildList's adapter.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mChildList = (ListView) findViewById(R.id.material_addrees_list);
        mViewList = findViewById(R.id.material_list_view);

        mViewList.setOnClickListener(this);
        mChildList.setOnItemClickListener(this);
    }


    /**
     * Back closes an open filter panel first and closes the screen only when none is open; it
     * returns false for the back key, and other keys fall to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFlag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            isFlag = super.onKeyDown(keyCode, event);
        }
        return isFlag;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 355 with result code 293 triggers a reload: googsId from the result is
        // placed in the URL that getData builds right away.
        if (requestCode == 355 && resultCode == 293) {
            googsId = data.getIntExtra("googsId", 0);

            getData("");
            // Reset right after the request is built, so only that one request carries the id; a
            // googsId of 42 adds "&googsId=42" to it alone, and pageIndex is not reset, so the
            // current page is reloaded.
            googsId = 0;
        }
    }
}
