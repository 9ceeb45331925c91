/*
 * Lets the user pick devices from a paged, searchable list. The list can be filtered by a brand
 * tree, a category tree and a material major category. The choice is then either posted back over
 * EventBus (createPurchase == 1) or sent to the server as a JSON array. onCreate reads the intent,
 * fixes the list URL and requests the filter trees (code 732); that reply builds the filter panels
 * and triggers the first list load (code 355). The filter fields bid, cid, lostid and keyWord,
 * plus pageIndex, are shared state read by getData, and each filter change resets pageIndex to 1.
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.equipment.CreateInLibraryEquipmentActivity;
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.home.material.equipment.adapter.AuxiliaryEquipmentListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备管理-添加设备
 */
@SuppressLint("HandlerLeak")
public class AuxiliaryGenerateEquipmentActivity extends BaseActivity implements View.OnClickListener, HttpManagerIn,
        AdapterView.OnItemClickListener, GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren, AuxiliaryEquipmentListAdapter.AuxiliaryLis {
    private SideslipListView gencenter_list;//拖动Item
    private TextView isSelectTv, checkTv;// 已选/完成
    private SearchView searchView;//搜索布局
    private GeneralTab tabBtn;//品牌/分类/材料大类
    private PullToRefreshScrollView mScrollView;
    private TreeListViewAdapter mTypeAdapter, mBrandAdapter;//品牌/分类树形筛选
    private RelativeLayout mListRela;//筛选布局
    private ListView mChildList, mBrandList, mTypeList;//材料大类-品牌-分类
    private ChangeScreenAdapter mScreenUserAdapter;//材料大类筛选
    private View mViewList;//布局面板

    private AuxiliaryEquipmentListAdapter recordAdapter;
    /**
     * Base list endpoint, fixed once in onCreate; getData appends the filter fields to it on every
     * request.
     */
    private String url;
    /**
     * Brand and category entries filled only by BindType, each headed by an id-0 "all" entry.
     */
    private List<BillSipnner> cleft = new ArrayList<BillSipnner>();
    private List<BillSipnner> ccenter = new ArrayList<BillSipnner>();
    /**
     * Rows currently loaded across all fetched pages; cleared when page 1 reloads and appended to
     * for later pages.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    private List<Material.AuxiliaryPurchaseMaterialList> mMateScreenList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Snapshot of the adapter's selected items taken before a page-1 reload, so quantities survive
     * the adapter being recreated.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateChoiseList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    private String bid = "", cid = "", lostid = "";// 筛选品牌,分类,材料大类
    /**
     * tabIndex stays 2 and is sent with every list request; isScreen1..3 record which filter tab's
     * panel is open; googsId is non-zero only for the single reload after a new device is created.
     */
    private int pageIndex = 1, tabIndex = 2, projectId, orderId, isNailSupply, isScreen1, isScreen2, isScreen3, googsId, createPurchase;//页码
    private String keyWord = "";//搜索关键字
    private List<BillSipnner> auxiliaryList = new ArrayList<BillSipnner>();//辅材筛选
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();//材料大类集合
    /**
     * Ids of chosen devices as strings; compared against "" + entity.id, so entries must be the
     * plain decimal id.
     */
    private ArrayList<String> goodids = new ArrayList<String>();
    /**
     * Comma-joined form of the incoming goodids, e.g. ["12","30"] becomes "12,30", posted as
     * goodsid in purchase mode.
     */
    private String mPostGoodIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        // In purchase mode the caller passes its current selection, so the list can open with
        // those devices already chosen.
        if (createPurchase == 1) {
            goodids = getIntent().getStringArrayListExtra("goodids");
            if (goodids == null) goodids = new ArrayList<>();
            for (int i = 0; i < goodids.size(); i++) {
                // The first id starts the string and later ids are prefixed with a comma, so there
                // is no leading or trailing separator.
                if (TextUtils.isEmpty(mPostGoodIds))
                    mPostGoodIds = goodids.get(i);
                else
                    mPostGoodIds += "," + goodids.get(i);
            }
            mMateScreenList = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mates");
            // A missing extra becomes an empty list so later code can iterate it without a null
            // check.
            if (mMateScreenList == null) mMateScreenList = new ArrayList<>();
        }
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        // The "add" action button only appears when this stored permission flag equals 1;
        // onIntentClick checks the same flag again.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1)//新增权限
            setOperationContent("新增");
        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("全部品牌", "全部分类", "");
        // Only the left (brand) and centre (category) tabs are shown; the right tab is left empty
        // here.
        tabBtn.setSettingTable(1, 1, 0);
        tabBtn.setClearStyle();//清除选中样式
        tabBtn.setOnTabClick(this);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Removes any "&keyword=" fragment the search view returns, so only the raw text
                // goes into the POST map.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        // Purchase mode filters by project only; otherwise the order id and order type
        // (isNailSupply) are also part of the query.
        if (createPurchase == 1)
            url = "/newmobilehandle/deviceManagement.ashx?action=materiallist&projectId=" + projectId;
        else
            url = "/newmobilehandle/deviceManagement.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);//材料大类筛选
        mChildList.setAdapter(mScreenUserAdapter);
        // The adapter receives goodids so rows already chosen can be drawn as selected.
        recordAdapter = new AuxiliaryEquipmentListAdapter(this, mList, goodids);//列表展示
        recordAdapter.setAuxiliaryLis(this);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);//下翻刷新
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1, which makes Bind clear mList and rebuild the
                // adapter.
                pageIndex = 1;

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page; Bind appends those rows to mList without
                // clearing it.
                pageIndex += 1;
                getData();
            }
        });

        // Requests the brand, category and major-category trees; the list itself is loaded only
        // when this reply arrives, in onSuccess under code 732.
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, this);
    }

    /**
     * Sends one list request for the current page and filters; the reply returns to onSuccess with
     * code 355. An empty bid, cid or lostid is sent as an empty query value, which stands for
     * "all".
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        if (createPurchase == 1)
            map.put("goodsid", mPostGoodIds);
        // The url built in onCreate is relative, so the paged helper is used and receives
        // pageIndex and Config.pageSize as separate arguments.
        if (url.contains("http")) {//完整地址
            HttpClientManager.getInstance().volleyRequest_POST(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&category=" + cid + "&brandInfo=" + bid + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize + "&googsId=" + googsId
                    , 355, map, this);
        } else {//相对地址分页请求
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&category=" + cid + "&brandInfo=" + bid + "&googsId=" + googsId, pageIndex, Config.pageSize, 355, map, this);
        }
    }

    /**
     * 初始化品牌/类别筛选
     */
    private void initScreen() {
        // Construction sits inside try; if it throws, mBrandAdapter keeps its previous value (null
        // on the first call) and that is what is set on the list below.
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                @Override
                public void onClick(Node node, int position) {
                    // The root "all" node has id 0, so bid would become "0"; the name check below
                    // turns it back into "" so no brand filter is sent.
                    bid = "" + node.getId();
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName().name.equals("全部品牌")) {
                        bid = "";
                    }

                    pageIndex = 1;
                    getData();
                    // Choosing a node closes the panel and clears all open-tab flags, so the next
                    // tab tap opens a panel again.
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
                    // Same pattern as the brand tree: the id-0 "全部分类" (all categories) node maps
                    // cid to "".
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
                    getData();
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
     * 品牌/类别筛选数据
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_purchase_auxiliary_generate_equipment_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加设备";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1)//新增权限
            startActivityForResult(new Intent(this, CreateInLibraryEquipmentActivity.class).putExtra("type", 0).putExtra("auxiliary", 1), 355);
    }

    /**
     * Dispatches on request code: 355 is a list page, 732 is the filter trees and 20872 is the
     * submit result. Any status other than 200 shows the server's msg.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Stops the pull animation for every reply, including the filter and submit replies.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
                int count = 0;
                for (int i = 0; i < recordAdapter.getList().size(); i++) {
                    if (!goodids.contains(recordAdapter.getList().get(i))) {
                        count++;
                    }
                }
                // The label always shows the size of goodids, so it counts selections on every
                // loaded page, not only the visible ones.
                isSelectTv.setText("已选择：" + goodids.size() + "项");
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The list load is started before the trees are bound; the request is
                // asynchronous, so its reply is handled after BindType1 has finished.
                getData();

                BindType1(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {// 提交完毕
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Broadcasts a plain true so other screens can react to devices being added.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Both the loading dialog and the refresh animation are cleared so neither stays on screen
        // after an error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * 勾选
     *
     * @param id
     */
    @Override
    public void setAdd(String id) {
        // Refreshes the selected-count label from goodids.size() after the adapter reports a tick.
        int count = 0;
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                count++;
            }
        }
        isSelectTv.setText("已选择：" + goodids.size() + "项");
    }

    /**
     * 去除勾选
     *
     * @param id
     */
    @Override
    public void setRemove(String id) {
        // goodids holds Strings, so this is remove(Object) and drops only the first matching
        // entry.
        goodids.remove(id);
        int count = 0;
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                count++;
            }
        }
        isSelectTv.setText("已选择：" + goodids.size() + "项");
    }

    /**
     * 销毁释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodids.clear();
        mUserList.clear();
        auxiliaryList.clear();
        mList.clear();
    }

    /**
     * Turns one list page into rows in mList. On page 1 it first carries the adapter's selections
     * into goodids and recreates the adapter. After parsing, it trims the adapter's selection list
     * to the ids present on that page. Each row's id must parse as an int, or the reorder step
     * throws NumberFormatException.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (pageIndex == 1) {
            mList.clear();
            // Merges the old adapter's selected ids into goodids without duplicates, before the
            // adapter is replaced, so ticks made on the previous list are kept.
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                if (!goodids.contains(recordAdapter.getList().get(i))) {
                    goodids.add(recordAdapter.getList().get(i));
                }
            }
            if (createPurchase == 1) {
                mMateChoiseList.clear();
                mMateChoiseList.addAll(recordAdapter.getSelectList());
            }
            // A fresh adapter is built on the cleared mList. In purchase mode it gets the saved
            // selections back, so their quantities can be copied onto the new rows below.
            recordAdapter = new AuxiliaryEquipmentListAdapter(this, mList, goodids);
            recordAdapter.setAuxiliaryLis(this);
            if (createPurchase == 1) {
                recordAdapter.setSelectList(mMateChoiseList);
            }
            gencenter_list.setAdapter(recordAdapter);
        }
        // The payload is read as data.rows; an absent or empty array adds no rows, and on page 1
        // that leaves an empty list.
        JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.barCode = obj.getString("barCode");
                    entity.brandName = obj.getString("brandName");
                    entity.categoryName = obj.getString("categoryName");
                    entity.imgPath = obj.getString("imagePath");
                    // A row is marked chosen when its id, as a string, is already in goodids.
                    if (goodids.contains("" + entity.id)) {
                        entity.isChoise = 1;
                    }
                    // datasize is the row's index in mList at insertion time; for example, the
                    // third row gets 2.
                    entity.datasize = mList.size();
                    entity.count = 1;//默认量
                    if (createPurchase == 1) {//默认选择数据
                        // A saved selection with the same id supplies the quantity and is then
                        // removed, so it is matched at most once. Rows without a match keep the
                        // default count of 1.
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
        // Keeps only the selected ids that appear among the loaded rows, in the adapter's order.
        // For example, list ["5","9"] and rows with ids 9 and 3 give ["9"].
        if (pageIndex == 1) {
            ArrayList<String> mId = new ArrayList<String>();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {//数据重新排列
                for (int k = 0; k < mList.size(); k++) {
                    if (Integer.parseInt(recordAdapter.getList().get(i)) == mList.get(k).id)
                        mId.add(String.valueOf(mList.get(k).id));
                }
            }
            recordAdapter.getList().clear();
            recordAdapter.getList().addAll(mId);
        }
        // Needed for pages after the first as well, since those rows are appended to the adapter's
        // existing list.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 筛选数据解析
     *
     * @param json
     */
    public void BindType(String json) {
        // Builds the cleft/ccenter brand and category lists and the locality entries in mUserList.
        // Each list gets an id-0 "all" entry first, and an entry's state is 1 when it matches the
        // current filter id.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        cleft.clear();
        ccenter.clear();
        mUserList.clear();

        BillSipnner bill1 = new BillSipnner();
        bill1.id = 0;
        bill1.name = "全部品牌";
        if (bid.equals("")) {//是否选中
            bill1.state = 1;
        } else {
            bill1.state = 0;
        }
        cleft.add(bill1);

        BillSipnner bill2 = new BillSipnner();
        bill2.id = 0;
        bill2.name = "全部分类";
        if (cid.equals("")) {//是否选中
            bill2.state = 1;
        } else {
            bill2.state = 0;
        }
        ccenter.add(bill2);

        JSONArray goodsbrands = JSON.parseArray(jsondata.getString("brandrows"));// 品牌数据
        if (goodsbrands != null) {
            for (int i = 0; i < goodsbrands.size(); i++) {
                JSONObject obj = JSON.parseObject(goodsbrands.get(i).toString());
                if (obj != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = obj.getIntValue("brandnameId");
                    entity.name = obj.getString("brandName");
                    try {
                        // With bid empty, Integer.valueOf throws and the catch sets state 0; only
                        // the "all" entry is then marked.
                        if (Integer.valueOf(bid) == entity.id) {//是否选中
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
                                if (Integer.valueOf(bid) == node.id) {//是否选中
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
        JSONArray categorys = JSON.parseArray(jsondata.getString("categoryRows"));// 分类数据
        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                JSONObject obj = JSON.parseObject(categorys.get(i).toString());
                if (obj != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = obj.getIntValue("categoryId");
                    entity.name = obj.getString("categoryName");
                    try {
                        if (Integer.valueOf(cid) == entity.id) {//是否选中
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
                                if (Integer.valueOf(cid) == node.id) {//是否选中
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
        // "全部产地" (all origins) leads the locality list and is selected when lostid is empty.
        ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "全部产地";
        if (lostid.equals("")) {//是否选中
            chilEntity1.state = 1;
        } else {
            chilEntity1.state = 0;
        }
        mUserList.add(chilEntity1);

        JSONArray localitys = JSON.parseArray(jsondata.getString("localityRows"));// 产地数据
        if (localitys != null) {
            for (int i = 0; i < localitys.size(); i++) {
                JSONObject obj = JSON.parseObject(localitys.get(i).toString());
                if (obj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
                    chilEntity.id = obj.getIntValue("id");
                    chilEntity.name = obj.getString("localityName");
                    try {
                        if (Integer.valueOf(lostid) == chilEntity.id) {//是否选中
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
     * Rebuilds both filter trees and the major-category list from the 732 reply, then recreates
     * the tree adapters through initScreen. Each tree is headed by an id-0, pid-0 "all" node.
     * Major-category entries take state 1 when their id equals lostid, so the current choice stays
     * highlighted after a reload.
     */
    public void BindType1(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();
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
        JSONArray goodsbrands = JSON.parseArray(jsondata.getString("brandrows"));// 品牌数据
        if (goodsbrands != null) {
            for (int i = 0; i < goodsbrands.size(); i++) {
                JSONObject obj = JSON.parseObject(goodsbrands.get(i).toString());
                if (obj != null) {
                    FrameWork entity = new FrameWork();
                    // id and pid give the parent link the tree adapter uses to nest nodes; a
                    // missing value reads as 0.
                    entity.setId(obj.getIntValue("id"));
                    entity.setpId(obj.getIntValue("pid"));
                    MemberInfo entityInfo = new MemberInfo();
                    entityInfo.name = obj.getString("name");
                    entity.setInfo(entityInfo);
                    mDatas.add(entity);
                }
            }
        }
        JSONArray categorys = JSON.parseArray(jsondata.getString("categoryRows"));// 分类数据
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
        // Must follow the two loops above, since the tree adapters are built from whatever mDatas
        // and mDatas1 hold at this moment.
        initScreen();
        ChangeScreen chilEntity1 = new ChangeScreen();
        chilEntity1.id = 0;
        chilEntity1.name = "材料大类";
        if (lostid.equals("")) {//是否选中
            chilEntity1.state = 1;
        } else {
            chilEntity1.state = 0;
        }
        mUserList.add(chilEntity1);
        JSONArray localitys = JSON.parseArray(jsondata.getString("commConfigRows"));// 材料大类数据
        if (localitys != null) {
            for (int i = 0; i < localitys.size(); i++) {
                JSONObject obj = JSON.parseObject(localitys.get(i).toString());
                if (obj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
                    chilEntity.id = obj.getIntValue("id");
                    chilEntity.name = obj.getString("commConfigName");
                    try {
                        // Empty lostid makes Integer.valueOf throw; the catch leaves the entry
                        // unselected, and the "材料大类" entry above carries the selection instead.
                        if (Integer.valueOf(lostid) == chilEntity.id) {//是否选中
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
     * 品牌筛选
     */
    @Override
    public void tabLeft() {
        // Shows only the brand list inside the shared panel before deciding whether the panel
        // opens or closes.
        mBrandList.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        // Acts as a toggle. The first tap sets isScreen1 and shows the panel, and a second tap on
        // the same tab hides it. Tapping a different tab clears the other flags through
        // setClearNumberScreen.
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            mListRela.setVisibility(View.VISIBLE);//筛选列表
        } else {
            mListRela.setVisibility(View.GONE);//筛选列表
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * 分类筛选
     */
    @Override
    public void tabCenter() {
        mBrandList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            mListRela.setVisibility(View.VISIBLE);//筛选列表
        } else {
            mListRela.setVisibility(View.GONE);//筛选列表
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * 材料大类筛选
     */
    @Override
    public void tabRight() {
        mBrandList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.VISIBLE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            mListRela.setVisibility(View.VISIBLE);//筛选列表
        } else {
            mListRela.setVisibility(View.GONE);//筛选列表
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * In every call here at most one argument is 1, so at most one tab counts as open.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
    }

    @Override
    public void onClick(View v) {
        // tv_check confirms the selection; material_list_view is the backdrop behind the filter
        // lists, and tapping it closes them.
        switch (v.getId()) {
            case R.id.tv_check://确认
                if (createPurchase == 1) {// 新建采购时回传选中设备
                    // In purchase mode the adapter's selected items, with their quantities, are
                    // posted and the screen closes without a server call.
                    EventBus.getDefault().post(recordAdapter.getSelectList());
                    finish();
                } else {
                    // Adds the adapter's ticked ids to goodids without duplicates, so the
                    // submission covers every chosen device.
                    for (int i = 0; i < recordAdapter.getList().size(); i++) {
                        if (!goodids.contains(recordAdapter.getList().get(i))) {
                            goodids.add(recordAdapter.getList().get(i));
                        }
                    }
                    List<String> proposedList = new ArrayList<String>();
                    // Pairs each chosen id with the proposedId of its loaded row; an id whose row
                    // is not in mList adds nothing.
                    for (int i = 0; i < goodids.size(); i++) {
                        for (int k = 0; k < mList.size(); k++) {
                            if (goodids.get(i).equals("" + mList.get(k).id)) {
                                proposedList.add("" + mList.get(k).proposedId);
                            }
                        }
                    }
                    // Lengths differ when a chosen id has no loaded row or matches more than one
                    // row. The submission then stops so ids and proposed ids cannot be paired out
                    // of step.
                    if (goodids.size() != proposedList.size()) {
                        ToastUtils.showShortCenterToast(this, "选取有误，请关闭打开重试!");
                        return;
                    }
                    String goodsId = "";
                    for (int i = 0; i < goodids.size(); i++) {
                        // For ids ["5","9"] with proposed ids 1 and 2 this gives "5|1,9|2," and
                        // the trailing comma is cut below; the string is only tested for
                        // emptiness.
                        goodsId += goodids.get(i) + "|" + proposedList.get(i) + ",";
                    }
                    if (!TextUtils.isEmpty(goodsId)) {
                        goodsId = goodsId.substring(0, goodsId.length() - 1);
                        setLoadingDiaLog(true);
                        Map<String, String> params = new HashMap<String, String>();
                        StringBuilder str = new StringBuilder();
                        str.append("[");
                        for (int i = 0; i < goodids.size(); i++) {
                            for (int k = 0; k < mList.size(); k++) {
                                if (goodids.get(i).equals("" + mList.get(k).id)) {
                                    // The separator depends on i, the position in goodids, so each
                                    // object after the first matched id is preceded by a comma.
                                    if (i > 0) str.append(",");
                                    str.append("{");
                                    str.append("\"deviceId\":\"" + mList.get(k).id + "\",");
                                    // remark takes the row's j_salePrice; both values are
                                    // concatenated into the JSON text as they are.
                                    str.append("\"remark\":\"" + mList.get(k).j_salePrice + "\"");
                                    str.append("}");
                                }
                            }
                        }
                        str.append("]");
                        params.put("json", str.toString());
                        // The reply comes back under code 20872.
                        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=requestmaterialadd&projectid=" + projectId + "&orderId=" + orderId, 20872, params, this);
                    } else {
                        ToastUtils.showShortToast(this, "请选择材料");
                    }
                }
                break;
            case R.id.material_list_view:
                // Closing by the backdrop also resets the tab flags, so the next tab tap opens a
                // panel again.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);//筛选列表
                tabBtn.setClearStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Handles a group entry from auxiliaryList; isScreen1 == 1 means the brand panel is open, and
     * any other value is treated as the category panel.
     */
    @Override
    public void groupSrceen(int position) {
        BillSipnner bill = auxiliaryList.get(position);
        if (isScreen1 == 1) {//左边
            bid = "" + bill.id;
            tabBtn.setLeft(bill.name);
            if (bill.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData();
            // After the list reload it also requests new filter data for the chosen brand and
            // category. That reply is handled under code 732, which rebinds the trees and loads
            // the list again.
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {//中间
            cid = "" + bill.id;
            tabBtn.setCenter(bill.name);
            if (bill.name.equals("全部分类")) {
                cid = "";
            }
            pageIndex = 1;
            getData();
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);//筛选列表
        tabBtn.setClearStyle();
    }

    @Override
    public void childSrceen(int groupPos, int childPos) {
        // Same as groupSrceen, but the entry comes from a group's child list; both indices must be
        // in range.
        BillSipnner bill = auxiliaryList.get(groupPos).sipnnerList.get(childPos);
        if (isScreen1 == 1) {//左边
            bid = "" + bill.id;
            tabBtn.setLeft(bill.name);
            if (bill.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData();
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {//中间
            cid = "" + bill.id;
            tabBtn.setCenter(bill.name);
            if (bill.name.equals("全部分类")) {
                cid = "";
            }
            pageIndex = 1;
            getData();
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);//筛选列表
        tabBtn.setClearStyle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two lists share this listener: the major-category filter list and the device list, which
        // opens details.
        if (parent.getId() == R.id.material_addrees_list) {
            ChangeScreen entity = mUserList.get(position);
            lostid = "" + entity.id;
            tabBtn.setRight(entity.name);
            // Choosing the leading "材料大类" entry means no major-category filter, so lostid becomes
            // "".
            if (entity.name.equals("材料大类")) {
                lostid = "";
            }
            if (lostid.equals("")) {//改变状态
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity1 = mUserList.get(i);
                    entity1.state = 0;
                    mUserList.set(i, entity1);
                }
                try {
                    // Marks the leading "all" entry; on an empty list get(0) throws and the catch
                    // skips it.
                    ChangeScreen entity1 = mUserList.get(0);
                    entity1.state = 1;
                    mUserList.set(0, entity1);
                } catch (Exception e) {
                }
            } else {
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity1 = mUserList.get(i);
                    try {
                        // For example, lostid "7" selects only the entry with id 7 and clears the
                        // state of every other entry.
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
            mListRela.setVisibility(View.GONE);//筛选列表
            tabBtn.setClearStyle();
            // The filter changed, so the list restarts at page 1.
            pageIndex = 1;
            getData();
        } else {  // 设备详情
            // position indexes mList directly, so row positions must match mList order.
            startActivity(new Intent(this, EquipmentDetailsActivity.class).putExtra("id", mList.get(position).id)
                    .putExtra("type", 0).putExtra("auxiliary", 1));
        }
    }

    /***
     * 筛选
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
     * 返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel; only when none is open does it finish the
        // screen. In both cases it returns false for the back key.
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);//筛选列表
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 355 matches the request code used in onIntentClick and 293 is the create screen's
        // success code; data must be non-null here.
        if (requestCode == 355 && resultCode == 293) {// 添加设备返回
            // googsId is read synchronously into the request URL inside getData, so resetting it
            // right after limits the new id to this single reload.
            googsId = data.getIntExtra("googsId", 0);
            getData();
            googsId = 0;
        }
    }
}
