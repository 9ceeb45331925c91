/*
 * Lets a user pick materials from a paged, filterable server list and then either hand the picked
 * entities back to a purchase screen or save them in bulk to an order. onCreate reads the launch
 * extras, wires the views and sends two GET requests: the tab list (code 357) and the brand,
 * category and material-class filter tree (code 732). The tab response picks the active tab and
 * triggers the first page load through getData, whose response (code 355) Bind merges into the
 * list while carrying earlier ticks forward. Every network answer arrives in onSuccess, which
 * dispatches on the request code, and the filter fields bid, cid, lostid, tabIndex and pageIndex
 * are shared by every path that reloads the list. The confirm buttons either broadcast and post
 * the selected entities (createPurchase 1) or build a goods-id payload and POST it (code 20872).
 */
package com.mobile.cloudcubic.home.material.picking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryPickingMaterialsListAdapter;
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
 * Activity that implements its own callbacks: HTTP results, clicks on the material list and the
 * material-class list, the three-tab filter bar, group and child picks from a filter adapter, and
 * add or remove notices from the list adapter. Each callback changes the shared filter fields and
 * reloads through getData.
 */
@SuppressLint("HandlerLeak")
public class AuxiliaryPickingMaterialsActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, AdapterView.OnItemClickListener, GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren, AuxiliaryPickingMaterialsListAdapter.AuxiliaryLis {
    /**
     * The four top buttons each switch the data source and restyle themselves.
     * newPurchaseAddmaterial is bound only when the permission flag is 1, so in every other case
     * it stays null.
     */
    private Button allPurchaseBtn, principalBtn, auxiliaryBtn, quotebookBtn, newPurchaseAddmaterial, mback_btn;
    /**
     * Shows mList through recordAdapter; item clicks come to onItemClick.
     */
    private SideslipListView gencenter_list;
    /**
     * Replaced by a new instance on every first-page load in Bind. Its getList holds ticked goods
     * ids as strings and its getSelectList holds the chosen entities.
     */
    private AuxiliaryPickingMaterialsListAdapter recordAdapter;
    private LoadingDialog mDialog;
    private RecyclerView mTitleRecyclerview;
    /**
     * Pull-to-refresh in both directions: pulling down resets pageIndex to 1 and pulling up moves
     * to the next page.
     */
    private PullToRefreshScrollView mScrollView;
    private AllTitleBarAdapter mTitleAdapter;
    private SearchView searchView;
    private GeneralTab tabBtn;
    /**
     * isSelectTv shows the selected count written by setAdd and setRemove. checkTv confirms the
     * selection.
     */
    private TextView isSelectTv, checkTv;
    /**
     * Assigned only in onCreate. The budget-list URL builds its host from it through
     * Utils.getCompanyHost.
     */
    private String companycode;
    /**
     * All four come from intent extras and default to 0. createPurchase 1 switches to purchase
     * mode, and warehouse is sent as the storehouse parameter.
     */
    private int projectId, orderId, createPurchase, warehouse;
    //--------------筛选框方面-------------
    private RelativeLayout mListRela;
    /**
     * The three dropdown panels inside mListRela: the brand tree, the category tree and the
     * single-level material-class list. The tab methods keep exactly one of them visible.
     */
    private ListView mBrandList, mTypeList, mChildList;
    private View mViewList;
    /**
     * Filled only by BindType, where each entry's state of 1 marks the current bid or cid.
     */
    private List<BillSipnner> cleft = new ArrayList<>(), ccenter = new ArrayList<>(); //左右框的数据集
    private TreeListViewAdapter mBrandAdapter, mTypeAdapter; //品牌、分类树形列表的适配器
    private ChangeScreenAdapter mScreenUserAdapter; //单级别列表框适配器
    /**
     * mList holds the rows currently shown. mMateScreenList is taken from the intent in purchase
     * mode. mMateChoiseList is a snapshot of the selected entities that Bind hands to each new
     * adapter.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>(), mMateScreenList = new ArrayList<>(), mMateChoiseList = new ArrayList<>();
    /**
     * An empty string means no filter. The values are appended to the list query as they are, so
     * "" sends an empty parameter.
     */
    private String bid = "", cid = "", lostid = "", url;//bid:品牌；cid：分类；lostid：材料大类
    /**
     * pageIndex is 1-based, and 1 makes Bind rebuild the list instead of appending. isAmount is 1
     * only for the budget source, and it makes Bind read the amount field.
     */
    private int pageIndex = 1, isAmount;
    /**
     * tabIndex starts at 2, which is what the first top button sets, and the first tab from the
     * 357 response replaces it. The value 4 makes row clicks open equipment details. isScreen1 to
     * isScreen3 record which dropdown is open. googsId is sent with each list request and is
     * non-zero only during onActivityResult.
     */
    private int tabIndex = 2, isScreen1, isScreen2, isScreen3, googsId, isNailSupply;
    private String keyWord = "";
    /**
     * Read by position in groupSrceen and childSrceen.
     */
    private List<BillSipnner> auxiliaryList = new ArrayList<>(); //辅材时分组筛选器数据集
    /**
     * Rows of the material-class list. BindType and BindType1 both put their "all" row at index 0.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>(); //右侧筛选项数据集
    /**
     * Ticked goods ids as strings. In purchase mode they are seeded from the intent, and Bind and
     * the confirm handler merge the adapter's ids into this list.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * Comma-joined form of goodids built in onCreate, for example ["12","40"] becomes "12,40". It
     * is sent as goodsid on every list request in purchase mode.
     */
    private String mPostGoodIds = "";
    /**
     * Tabs from the 357 response. An isCheck of 1 marks the single active tab.
     */
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    /**
     * mDatas is the brand tree and mDatas1 the category tree. BindType1 starts each with a root
     * entry whose id and pid are 0.
     */
    private List<FrameWork> mDatas = new ArrayList<>(), mDatas1 = new ArrayList<>();

    /**
     * Order matters here: initScreenView must run before mChildList gets its adapter, and url must
     * be set before search or refresh can call getData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);// 在当前的activity中注册
        setContentView(R.layout.home_material_picking_pickingauxiliary_activity);
        // Every extra falls back to 0 when absent.
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        warehouse = getIntent().getIntExtra("warehouse", 0);
        // Only purchase mode reads the preselected ids and entities.
        if (createPurchase == 1) {
            goodids = getIntent().getStringArrayListExtra("goodids");
            // The null guard keeps the later contains and size calls from failing when the extra
            // is missing.
            if (goodids == null) goodids = new ArrayList<>();
            for (int i = 0; i < goodids.size(); i++) {
                // The first id starts the string and later ids add ",id". For ["3","8","11"] the
                // loop yields "3,8,11".
                if (TextUtils.isEmpty(mPostGoodIds)) mPostGoodIds = goodids.get(i);
                else mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
            }

            // Unchecked cast of the serialized list. A null result is replaced by an empty list
            // just below.
            mMateScreenList = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mates");
            if (mMateScreenList == null) mMateScreenList = new ArrayList<>();
        }
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        // Stays empty, so the budget URL built from it keeps only the literal prefix and suffix
        // around it.
        companycode = "";
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mback_btn = (Button) findViewById(R.id.mback_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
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

        // With the flag set, the title-bar button is relabelled and shares the confirm branch of
        // onClick with tv_check.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
            newPurchaseAddmaterial = (Button) findViewById(R.id.mintent_show);
            newPurchaseAddmaterial.setText("添加  ");
            newPurchaseAddmaterial.setOnClickListener(this);
        }

        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        // The left, centre and right tabs open the brand, category and material-class panels.
        // setClearStyle resets their highlighted state.
        tabBtn.setContent("全部品牌", "全部分类", "材料大类");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);
        // A search restarts at page 1 and keeps the other filters.
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Strips the "&keyword=" prefix from the text the SearchView passes, so only the
                // bare term goes into the POST body.
                keyWord = editcon.replace("&keyword=", "");
                getData("");
            }
        });
        // In purchase mode the URL leaves out orderId and ordertype. The tab handlers later
        // replace it with the order form.
        if (createPurchase == 1)
            url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId=" + projectId;
        else {
            url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
        }
        mback_btn.setOnClickListener(this);
        allPurchaseBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        quotebookBtn.setOnClickListener(this);
        // Binds the filter panels. This must come before the next line, which uses mChildList.
        initScreenView();

        //---------------右侧筛选list方面-----------------
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);

        // Starts over the still-empty mList. The first real page arrives only after the tab
        // response.
        recordAdapter = new AuxiliaryPickingMaterialsListAdapter(this, mList);
        recordAdapter.setAuxiliaryLis(this);
        gencenter_list.setAdapter(recordAdapter);
        // Gives the list its empty-state view.
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions handled below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down restarts from page 1, so Bind clears and rebuilds the list.
                pageIndex = 1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up asks for the next page, and Bind appends its rows because pageIndex
                // is no longer 1.
                pageIndex++;
                getData("");
            }
        });
        //-------------------方法加载-----------------------
        HttpClientManager.getInstance().volleyRequest_GET(
                "/newmobilehandle/newRequestOrder.ashx?" + "action=materiallisttab&projectid=" + projectId + "&ordertype=" + 1, 357, this);//标题栏
        // This request and the tab request above run independently. This one (code 732) fills the
        // filter trees, while the tab reply sets tabIndex and then calls getData for the first
        // page.
        HttpClientManager.getInstance().volleyRequest_GET(
                "/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, this);//二级树型结构
    }

    /**
     * Sends one page request for the current state. Tab, class, category, brand and googsId go in
     * the query, and the keyword (plus goodsid in purchase mode) goes in the POST body. The reply
     * returns to onSuccess as code 355. For example, with tabIndex 2, cid "5" and the rest empty,
     * the relative URL gains
     * "&tabIndex=2&commconfigId=&categoryId=5&brandId=&googsId=0&storehouse=0&category=5&brandInfo=".
     */
    public void getData(String editWrokKey) {
        // Showing the dialog is wrapped so that a failure there cannot stop the request from going
        // out.
        try {
            mDialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        if (createPurchase == 1) map.put("goodsid", mPostGoodIds);
        // An absolute URL is the budget source, which takes pageIndex and pageSize in the query
        // string. Relative URLs go through the paged POST helper, which receives them as arguments
        // together with the storehouse and the duplicated category and brand parameters.
        if (url.contains("http"))
            HttpClientManager.getInstance().volleyRequest_POST(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize + "&googsId=" + googsId, 355, map, this);
        else
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid + "&googsId=" + googsId + "&storehouse=" + warehouse + "&category=" + cid + "&brandInfo=" + bid, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * Rebuilds both tree adapters from mDatas and mDatas1. BindType1 calls it after refilling
     * those lists, so every 732 reply recreates the trees. A node click sets bid or cid, reloads
     * page 1 and closes the panel.
     */
    private void initScreen() {
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // The node id becomes the filter. Picking the root "all" node, found by its
                    // label, resets the filter to empty.
                    bid = "" + node.getId();
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName().name.equals("全部品牌")) {
                        bid = "";
                    }
                    pageIndex = 1;
                    getData("");
                    // All open flags are reset, so the next tap on any tab opens its panel again.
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
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Same flow as the brand tree, but for the category filter and the centre tab
                    // label.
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

    /**
     * Called for every request sent with this listener. The dialog and the pull refresh are always
     * closed first, and then each request code is handled by its own independent if block.
     */
    @Override
    public void onSuccess(String result, int code) {

        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        // A material page. A status of 200 goes to Bind, and anything else shows the server
        // message.
        if (code == 355) {// 材料列表
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        }
        // The tab list. It decides which tabs exist, which one is active first and, through
        // getData, the first page load.
        if (code == 357) { // 标题栏写入
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // "data" is itself a JSON string holding "rows", so it is parsed twice.
                JSONArray rows = (JSONArray.parseArray(JSONObject.parseObject(jsonIsTrue.getString("data")).getString("rows")));
                if (rows != null) {
                    mTitleBar.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        AllTitleBar entity = new AllTitleBar();
                        entity.id = jsonObj.getIntValue("id");
                        entity.name = jsonObj.getString("name");
                        // The first tab becomes the active one. If its id is 3, the budget URL and
                        // the amount field are switched on before the first load.
                        if (i == 0) {
                            tabIndex = entity.id;
                            entity.isCheck = 1;
                            if (tabIndex == 3) {
                                isAmount = 1;
                                url = Utils.getCompanyHost("https://" + companycode + ".buildsite.example") + "/ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&projectinfo=" + projectId + "&mobile=" + Utils.getUsername(this);
                            }
                        }
                        mTitleBar.add(entity);
                    }
                }

                // With no tabs there is nothing to pick: tabIndex becomes -1, a toast is shown and
                // the activity finishes.
                if (mTitleBar.size() == 0) {
                    tabIndex = -1;
                    ToastUtils.showShortCenterToast(this, "没有材料可选取，请前往配置");
                    finish();
                    DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
                } else {
                    // One grid column per tab gives a single row of equal-width tabs. Vertical
                    // scrolling is turned off so the row stays fixed.
                    GridLayoutManager manager = new GridLayoutManager(AuxiliaryPickingMaterialsActivity.this, mTitleBar.size()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };

                    mTitleRecyclerview.setLayoutManager(manager);
                    mTitleAdapter = new AllTitleBarAdapter(this, mTitleBar);
                    mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
                            // Tapping the tab that is already active does nothing. Otherwise every
                            // isCheck is cleared and only the tapped tab is marked.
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
                                // Tab 3 uses the absolute budget URL, which sends getData down its
                                // first branch. Any other tab uses the order material-list URL
                                // with orderId and ordertype, whatever createPurchase is.
                                if (tabIndex == 3) {
                                    isAmount = 1;
                                    url = Utils.getCompanyHost("https://" + companycode + ".buildsite.example") + "/ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&projectinfo=" + projectId + "&mobile=" + Utils.getUsername(AuxiliaryPickingMaterialsActivity.this);
                                } else {
                                    isAmount = 0;
                                    url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                                }
                                getData("");
                                // The device tab hides the class tab and fetches a device filter
                                // tree under the same code 732, so BindType1 parses it into the
                                // same trees.
                                if (tabIndex == 4) {
                                    tabBtn.setContent("全部品牌", "全部分类", "");
                                    tabBtn.setSettingTable(1, 1, 0);
                                    HttpClientManager.getInstance().volleyRequest_GET(
                                            "/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, AuxiliaryPickingMaterialsActivity.this);


                                } else {
                                    // An empty right label means the previous tab was the device
                                    // tab. Only then are the three tabs and the normal filter tree
                                    // restored.
                                    if (tabBtn.getRightContent().equals("")) {
                                        tabBtn.setContent("全部品牌", "全部分类", "材料大类");
                                        tabBtn.setSettingTable(1, 1, 1);
                                        HttpClientManager.getInstance().volleyRequest_GET(
                                                "/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, AuxiliaryPickingMaterialsActivity.this);//二级树型结构
                                    }
                                }
                            }
                        }

                    });
                    mTitleRecyclerview.setAdapter(mTitleAdapter);
                    // The first page loads here, after tabIndex and url reflect the server's first
                    // tab.
                    getData("");
                }
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        }
        // A filter-tree reply from any of the 732 requests rebuilds the trees and the class list
        // through BindType1.
        if (code == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                BindType1(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        }
        // The batch-save reply. On success it posts true on EventBus and shows the message through
        // alertFins. On failure it shows a plain alert.
        if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
        // Opens a chooser for creating a new material or, when the permission flag is set, a new
        // piece of equipment.
        if (code == 5682) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setTitle("请选择");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("新增材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int position) {
                        // Uses request code 355. onActivityResult reacts only when this code comes
                        // back with result code 293.
                        startActivityForResult(new Intent(AuxiliaryPickingMaterialsActivity.this, AddMaterialsActivity.class), 355);
                    }
                });
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
                    action.addSheetItem("新增设备", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int position) {
                            startActivityForResult(new Intent(AuxiliaryPickingMaterialsActivity.this, CreateInLibraryEquipmentActivity.class).putExtra("type", 0).putExtra("auxiliary", 1), 355);
                        }
                    });
                }
                action.show();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }


    /**
     * Closes the dialog and the pull refresh whatever the request was, then hands the message to
     * the shared failure handler.
     */
    @Override
    public void onFailure(Object message, int flag) {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, message);
    }

    /**
     * Recounts ticks by counting the adapter's ids that are not already in goodids. For example,
     * adapter ids ["3","7"] with goodids ["7"] show 1.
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

    /**
     * Drops the id from goodids first, so the recount below sees it as gone.
     */
    @Override
    public void setRemove(String id) {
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
     * Empties the shared lists when the activity is torn down.
     */
    protected void onDestroy() {
        super.onDestroy();
        goodids.clear();
        mUserList.clear();
        auxiliaryList.clear();
        mList.clear();
    }

    /**
     * Merges one page reply into mList. On page 1 it first saves the current ticks into goodids,
     * snapshots the selected entities in purchase mode and attaches a fresh adapter. Then it
     * parses the rows and appends them. On page 1 it finally keeps only those adapter ids whose
     * rows were loaded.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (pageIndex == 1) {
            mList.clear();
            // Ticks are copied into goodids before the adapter is replaced, so they survive a new
            // search or filter.
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                if (!goodids.contains(recordAdapter.getList().get(i))) {
                    goodids.add(recordAdapter.getList().get(i));
                }
            }
            if (createPurchase == 1) {
                mMateChoiseList.clear();
                mMateChoiseList.addAll(recordAdapter.getSelectList());
            }
            // The new adapter shares mList, so the rows appended below appear after
            // notifyDataSetChanged.
            recordAdapter = new AuxiliaryPickingMaterialsListAdapter(this, mList);
            recordAdapter.setAuxiliaryLis(this);
            if (createPurchase == 1) {
                recordAdapter.setSelectList(mMateChoiseList);
            }
            gencenter_list.setAdapter(recordAdapter);
        }
        // "data" is a JSON string containing "rows", so it is parsed a second time.
        JSONArray rows = (JSONArray.parseArray(JSONObject.parseObject(jsonobj.getString("data")).getString("rows")));
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.id = obj.getIntValue("id");
                    entity.j_property = obj.getIntValue("j_property");
                    entity.proposedId = obj.getIntValue("proposedId");//预算材料编号
                    entity.isKeepInt = obj.getIntValue("isKeepInt");
                    entity.name = obj.getString("name");
                    entity.j_number = obj.getString("j_number");
                    // The amount field is read only for the budget source. Elsewhere it is left
                    // unset.
                    if (isAmount == 1) entity.amount = "" + obj.getString("amount");
                    entity.spec = obj.getString("spec");
                    entity.barCode = obj.getString("barCode");
                    entity.brandName = obj.getString("brandName");
                    entity.categoryName = obj.getString("categoryName");
                    entity.j_salePrice = obj.getString("j_salePrice");
                    entity.repertoryBlance = obj.getDoubleValue("repertoryBlance");//当前库存
                    entity.stock = obj.getString("repertoryBlanceStr");
                    entity.imgPath = obj.getString("imgPath");
                    // Rows whose id is already in goodids come in pre-ticked.
                    if (goodids.contains("" + entity.id))
                        entity.isChoise = 1;

                    // Records the row's index before it is added. For example, the third row
                    // appended gets 2.
                    entity.datasize = mList.size();
                    entity.count = 1.0;
                    // In purchase mode a row that matches a selected entity takes over that
                    // entity's count. The match is then removed from the select list so it is used
                    // only once. Rows without a match keep the default count of 1.0.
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

        // Keeps only adapter ids that match a loaded row. Integer.parseInt throws if an id is not
        // numeric.
        if (pageIndex == 1) {
            ArrayList<String> mId = new ArrayList<>();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                for (int k = 0; k < mList.size(); k++) {
                    if (Integer.parseInt(recordAdapter.getList().get(i)) == mList.get(k).id)
                        mId.add(String.valueOf(mList.get(k).id));
                }
            }
            recordAdapter.getList().clear();
            recordAdapter.getList().addAll(mId);
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds flat two-level filter lists from one filter reply, with an "all" entry leading each
     * list. Integer.valueOf("") throws and the catch sets state 0, so with no filter set only the
     * "all" entries are marked.
     */
    public void BindType(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        cleft.clear();
        ccenter.clear();
        mUserList.clear();
        BillSipnner bill1 = new BillSipnner();
        bill1.id = 0;
        bill1.name = "全部品牌";
        if (bid.equals("")) {
            bill1.state = 1;
        } else bill1.state = 0;
        cleft.add(bill1);

        BillSipnner bill2 = new BillSipnner();
        bill2.id = 0;
        bill2.name = "全部分类";
        if (cid.equals("")) {
            bill2.state = 1;
        } else bill2.state = 0;
        ccenter.add(bill2);

        JSONArray goodsbrands = (JSONArray.parseArray(jsondata.getString("brandrows")));
        if (goodsbrands != null) {
            for (int i = 0; i < goodsbrands.size(); i++) {
                JSONObject obj = JSON.parseObject(goodsbrands.get(i).toString());
                if (obj != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = obj.getIntValue("brandnameId");
                    entity.name = obj.getString("brandName");
                    try {
                        // For example, bid "12" marks the brand with id 12. The same check runs
                        // for every child below.
                        if (Integer.valueOf(bid) == entity.id) {
                            entity.state = 1;
                        } else entity.state = 0;
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    entity.sipnnerList = new ArrayList<>();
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
                                } else node.state = 0;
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

        // Same construction for categories, marked against cid.
        JSONArray categorys = (JSONArray.parseArray(jsondata.getString("categoryRows")));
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
                        } else entity.state = 0;
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    entity.sipnnerList = new ArrayList<>();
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
                                } else node.state = 0;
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
        // The third list is fed from localityRows, with its own "all" entry first, marked against
        // lostid.
        ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "全部产地";
        if (lostid.equals("")) {
            chilEntity1.state = 1;
        } else chilEntity1.state = 0;
        mUserList.add(chilEntity1);
        JSONArray localitys = (JSONArray.parseArray(jsondata.getString("localityRows")));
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
                        } else chilEntity.state = 0;
                    } catch (Exception e) {
                        chilEntity.state = 0;
                    }
                    mUserList.add(chilEntity);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    //品牌、分类树形数据及材料大类列表
    public void BindType1(String json) {
        // Refills the brand and category trees and the material-class list from one 732 reply,
        // then rebuilds the tree adapters. Rows carry id and pid, which the tree adapter links
        // into levels under the root entries added first.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();
        // Root "all" entries with id 0 and pid 0. The tree click handlers recognise them by label
        // and clear the filter.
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

        JSONArray goodsbrands = (JSONArray.parseArray(jsondata.getString("brandrows")));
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

        JSONArray categorys = (JSONArray.parseArray(jsondata.getString("categoryRows")));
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
        // Runs only after both trees are filled, because it builds the adapters from them.
        initScreen();

        // The class list again starts with its "all" entry. It is marked when no class filter is
        // set.
        ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "材料大类";
        if (lostid.equals("")) {
            chilEntity1.state = 1;
        } else chilEntity1.state = 0;
        mUserList.add(chilEntity1);
        // Class rows come from commConfigRows. A row whose id equals lostid is marked, and a parse
        // failure leaves it unmarked.
        JSONArray localitys = (JSONArray.parseArray(jsondata.getString("commConfigRows")));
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
                        } else chilEntity.state = 0;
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
     * Shows the brand panel and toggles it. With isScreen1 at 0 it opens and sets the flags to
     * (1,0,0). A second tap closes it and resets the flag.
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
     * Same toggle for the category panel, using isScreen2.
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
     * Same toggle for the material-class list, using isScreen3.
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
     * Records which panel is open. groupSrceen and childSrceen read isScreen1 to tell a brand pick
     * from a category pick.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
    }

    /**
     * Handles the confirm buttons, the dimmed overlay, back and the four source buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
            case R.id.mintent_show:
                // Purchase mode: sends the selected entities in an "isRefresh" broadcast and on
                // EventBus, then closes without a network call.
                if (createPurchase == 1) {//创建采购
                    List<Material.AuxiliaryPurchaseMaterialList> mates = recordAdapter.getSelectList();
                    Intent intent = new Intent();
                    intent.setAction("isRefresh");
                    intent.putExtra("mateScreens", (Serializable) mates);
                    sendBroadcast(intent);
                    EventBus.getDefault().post((recordAdapter.getSelectList()));
                    finish();
                } else {//创建订单
                    // Order mode: merges the current ticks into goodids before building the
                    // payload.
                    for (int i = 0; i < recordAdapter.getList().size(); i++) {
                        if (!goodids.contains(recordAdapter.getList().get(i))) {
                            goodids.add(recordAdapter.getList().get(i));
                        }
                    }
                    // Pairs each ticked id with its budget-material id from the loaded rows. If a
                    // ticked id is not among the loaded rows, or matches more than one, the sizes
                    // differ and the save stops with a toast.
                    List<String> proposedList = new ArrayList<>();//对应的预算材料编号
                    for (int i = 0; i < goodids.size(); i++) {
                        for (int k = 0; k < mList.size(); k++) {
                            if (goodids.get(i).equals("" + mList.get(k).id))
                                proposedList.add("" + mList.get(k).proposedId);
                        }
                    }
                    if (goodids.size() != proposedList.size()) {
                        ToastUtils.showShortCenterToast(this, "选取有误，请关闭打开重试!");
                        break;
                    }
                    // Builds "goods|proposed" pairs. For example, ids ["5","9"] with proposed ids
                    // [0,31] give "5|0,9|31," and the trailing comma is cut below.
                    String goodsId = "";
                    for (int i = 0; i < goodids.size(); i++) {
                        goodsId += goodids.get(i) + "|" + proposedList.get(i) + ",";
                    }
                    if (!TextUtils.isEmpty(goodsId)) {
                        goodsId = goodsId.substring(0, goodsId.length() - 1);
                        try {
                            mDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Map<String, String> params = new HashMap<>();
                        // A nail-supply order sends a JSON array with a fixed count of "1" per
                        // row, for example [{"goodsId":"5","count":"1","saleprice":"12.5"}]. Other
                        // orders send the pair string and the storehouse.
                        if (isNailSupply == 1) {//钉单
                            StringBuilder str = new StringBuilder();
                            str.append("[");
                            for (int i = 0; i < goodids.size(); i++) {
                                for (int k = 0; k < mList.size(); k++) {
                                    if (goodids.get(i).equals("" + mList.get(k).id)) {
                                        if (i > 0) str.append(",");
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
                            HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=savebatchmaterial&projectId=" + projectId + "&orderid=" + orderId, 20872, params, this);
                        } else {
                            params.put("goodsIdStr", goodsId);
                            HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=savebatchmaterial&projectId=" + projectId + "&orderId=" + orderId + "&storehouse=" + warehouse, 20872, params, this);
                        }
                    } else {
                        // Nothing is ticked, so no request is sent.
                        ToastUtils.showShortToast(this, "请选择材料");
                    }
                }
                break;
            // Tapping the dimmed area under a panel closes it and resets every open flag.
            case R.id.material_list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.mback_btn:
                finish();
                break;
            // Each source button resets to page 1, sets the URL and isAmount, reloads and restyles
            // all four buttons so only the tapped one is highlighted.
            case R.id.all_purchase_principal:
                tabIndex = 2;
                pageIndex = 1;
                isAmount = 0;
                url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_stroke);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setBackgroundResource(R.drawable.shape_materials_top_right_stroke);
                break;
            case R.id.purchase_principal_btn:
                tabIndex = 0;
                pageIndex = 1;
                isAmount = 0;
                url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setBackgroundResource(R.drawable.shape_materials_top_right_stroke);
                break;
            case R.id.purchase_auxiliary_btn:
                tabIndex = 1;
                pageIndex = 1;
                isAmount = 0;
                url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setBackgroundResource(R.drawable.topbkhide);
                break;
            // The quote-book source keeps the current tabIndex and switches to the absolute budget
            // URL, with amount reading turned on.
            case R.id.purchase_quotebook_btn:
                pageIndex = 1;
                isAmount = 1;
                url = Utils.getCompanyHost("https://" + companycode + ".buildsite.example") + "/ajaxsql/GetDocumentList.ashx?action=getbudgetproductlist&projectinfo=" + projectId + "&mobile=" + Utils.getUsername(this);
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                quotebookBtn.setBackgroundResource(R.drawable.topbkright);
                break;
        }
    }

    /**
     * Applies a group pick to the brand filter when the brand panel is open, and to the category
     * filter otherwise. It then reloads page 1 and requests a filter reply narrowed by both bid
     * and cid.
     */
    @Override
    public void groupSrceen(int position) {
        BillSipnner bill = auxiliaryList.get(position);
        if (isScreen1 == 1) {
            bid = "" + bill.id;
            tabBtn.setLeft(bill.name);
            if (bill.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?"
                            + "action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryPickingMaterialsActivity.this);
        } else {
            cid = "" + bill.id;
            tabBtn.setCenter(bill.name);
            if (bill.name.equals("全部分类")) {
                cid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?"
                            + "action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryPickingMaterialsActivity.this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    /**
     * Same as groupSrceen, but takes the entry from the group's child list.
     */
    @Override
    public void childSrceen(int groupPos, int childPos) {
        BillSipnner bill = auxiliaryList.get(groupPos).sipnnerList.get(childPos);
        if (isScreen1 == 1) {
            bid = "" + bill.id;
            tabBtn.setLeft(bill.name);
            if (bill.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?"
                            + "action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryPickingMaterialsActivity.this);
        } else {
            cid = "" + bill.id;
            tabBtn.setCenter(bill.name);
            if (bill.name.equals("全部分类")) {
                cid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?"
                            + "action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryPickingMaterialsActivity.this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    /**
     * Shared by the material-class list and the material list, told apart by the parent view id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.material_addrees_list) {
            ChangeScreen entity = mUserList.get(position);
            lostid = "" + entity.id;
            tabBtn.setRight(entity.name);
            // Picking the "all" row clears the class filter.
            if (entity.name.equals("材料大类")) {
                lostid = "";
            }
            // With no filter only row 0 is marked. The try covers an empty list.
            if (lostid.equals("")) {
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity1 = mUserList.get(i);
                    entity1.state = 0;
                    mUserList.set(i, entity1);
                }
                try {
                    ChangeScreen entity1 = mUserList.get(0);
                    entity1.state = 1;
                    mUserList.set(0, entity1);
                } catch (Exception e) {
                }
            } else {
                // Otherwise only the row whose id equals lostid is marked.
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
            // The device tab opens equipment details. Every other tab opens the material detail
            // screen with the order context.
            if (tabIndex == 4) {//设备详情
                startActivity(new Intent(AuxiliaryPickingMaterialsActivity.this, EquipmentDetailsActivity.class).putExtra("id", mList.get(position).id).putExtra("type", 0).putExtra("auxiliary", 1));
            } else {
                Intent mIntent = new Intent(AuxiliaryPickingMaterialsActivity.this, PickingMaterialDetailsActivity.class);
                // CLEAR_TOP reuses an existing instance of the detail screen in the task instead
                // of stacking a second one.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("status", 0);
                mIntent.putExtra("goodsId", mList.get(position).id);
                mIntent.putExtra("property", mList.get(position).j_property);
                mIntent.putExtra("oderId", orderId);
                mIntent.putExtra("proposedId", mList.get(position).proposedId);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("createPurchase", createPurchase);//判断是创建采购的，为1，其余为0
                mIntent.putExtra("isNailSupply", isNailSupply);//判断是项目还是钉单
                mIntent.putExtra("storehouse", warehouse);
                mIntent.putExtra("isAdd", true);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Binds the dropdown container and its three panels. The overlay closes the panels, and class
     * picks go to onItemClick.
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
     * Back first closes an open dropdown and only finishes when none is open. It returns false for
     * the back key and leaves other keys to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * After a new material is created, its id is sent once as googsId. getData reads the field
     * while building the URL, and it is set back to 0 so later loads leave it out.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 355 && resultCode == 293) {
            googsId = data.getIntExtra("googsId", 0);
            getData("");
            googsId = 0;
        }
    }
}
