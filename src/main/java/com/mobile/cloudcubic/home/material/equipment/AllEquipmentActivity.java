/*
 * Shows a paged list of equipment records fetched from the server, filtered by a search keyword
 * and by brand, category, status and storehouse tabs. onCreate first requests the filter options
 * (request code 357). The first successful reply builds the status and storehouse option groups
 * and the brand and category tree adapters, then calls getData for the first list page (code 355),
 * whose rows Bind puts into mList. keyWord, pageIndex and the four filter ids are shared state
 * that getData reads on every request; search, tab choices, tree clicks and item clicks set them,
 * close the overlay mListRela and request again. Pull-down resets every filter to page 1, while
 * pull-up and an EventBus "AllEquipment" event fetch the next page.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.equipment.adapter.AllEquipmentAdapter;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:全部设备
 */
public class AllEquipmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ScreenTermTabView.onScreenTabCick {
    /**
     * Main equipment list; tapping a row opens EquipmentDetailsActivity with that row's id and
     * type.
     */
    private SideslipListView gencenter_list;
    /**
     * Rows from every loaded page; Bind clears it only when pageIndex is 1, so later pages are
     * appended.
     */
    private ArrayList<AllEquipment> mList = new ArrayList<AllEquipment>();
    private AllEquipmentAdapter recordAdapter;
    /**
     * Relative endpoint for the paged list, set in onCreate and posted to by getData.
     */
    private String url;
    /**
     * One-based page number sent with each list request; pull-up and the EventBus event raise it,
     * and onFailure lowers it again when it is above 1.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    private Button mSubmitBtn;
    private RelativeLayout mListRela;
    private TextView mClearScreenTx;
    private ListViewScroll mTypeChildList;
    /**
     * Holds the two option groups built by mScreenBind, named "状态" and "仓库"; setScreenData finds a
     * group by that name and copies its options into mScreenList.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Groups filled by mScreenTypeBind and shown through mTypeAdapter; clear_screen_tx resets
     * every option's state to 0.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    private ListView mTypeList, mBrandList, mCategoryList;
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Backing list of type_list. setScreenData copies references, so setting state on an entry
     * here also changes the same object inside its mScreenEntity group.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Open flags for the four tabs; setClearNumberScreen sets at most one of them to 1, and
     * onItemClick checks them in order to decide which filter a type_list tap sets.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
    private ListView mChildList;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Selections made in mTypeAdapter; the submit button copies them into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    private String postName, postType;
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();
    /**
     * Becomes true once a 357 reply has built the filter options, so a later 357 reply only
     * triggers getData; pull-down sets it back to false.
     */
    private boolean isAddScreen;
    private Button mStickBtn, mAmapLoc;
    private TreeListViewAdapter mBrandAdapter, mCategoryAdapter;
    /**
     * Filter ids posted by getData. Each is 0 after a pull-down, and brandId is 0 after the "全部品牌"
     * node is chosen.
     */
    private int brandId, categoryId, statusId, storehouseId;
    /**
     * Flat node lists for the brand (mDatas) and category (mDatas1) trees; BindType1 puts a root
     * node with id 0 and pid 0 at the start of each.
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();
    private View mViewList;
    private ScrollView mTypeChildView;
    /**
     * Set to 1 by the EventBus event; onFailure then broadcasts the current mList.
     */
    private int isSendBR; //发送广播

    /**
     * Registers with EventBus here; onDestroy unregisters it, so the two stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);


        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入编号、名称、型号等");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("品牌", "类别", "状态", "仓库");
        tabBtn.setOnTabClick(this);
        // Must run before the setAdapter calls below, because it assigns mTypeChildList, mTypeList
        // and mChildList.
        initScreenView();
        // A search strips any "&keyword=" text from the typed value and restarts at page 1, so
        // Bind replaces the list instead of appending to it.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        url = "/newmobilehandle/deviceManagement.ashx?action=devicelist";
        recordAdapter = new AllEquipmentAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        // Lets gencenter_list show the helper's empty view when mList has no rows.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both callbacks below: pull-down reloads and pull-up pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the keyword, the search box, both selection maps, all four
                // filter ids and the post fields, then reloads page 1 with no filters.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                brandId = 0;
                categoryId = 0;
                statusId = 0;
                storehouseId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, and Bind appends to mList because pageIndex is
                // above 1. On failure onFailure lowers the page again, so the next pull-up asks
                // for the same page.
                pageIndex++;
                getData();
            }
        });

        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // The first request is only for the filter options. The list itself is requested from
        // onSuccess once that reply arrives. If this request fails while pageIndex is 1 and mList
        // is empty, onFailure closes the activity.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=0", 357, this);
    }

    /**
     * Posts the keyword and all four filter ids, the ids written as decimal strings, with
     * pageIndex and Config.pageSize. Code 355 routes the reply to the list branch of onSuccess.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        map.put("brandInfo", "" + brandId);
        map.put("category", "" + categoryId);
        map.put("state", "" + statusId);
        map.put("storehouse", "" + storehouseId);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * 需要调用刷新增加数据
     */
    public void onEventMainThread(String str) {
        // An "AllEquipment" post loads the next page into mList. It also sets isSendBR, so a
        // failed load broadcasts the list.
        if (str.equals("AllEquipment")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate and initScreenView look up.
        setContentView(R.layout.home_material_equipment_allequipment_activity);
    }

    @Override
    protected String setTitleString() {
        return "全部设备";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Opens an action sheet with two entries. Both start CreateInLibraryEquipmentActivity, with
     * extra "type" set to 1 for the first entry and 0 for the second.
     */
    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog action = new ActionSheetDialog(this);
        action.builder();
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        action.addSheetItem("新增在库设备", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(AllEquipmentActivity.this, CreateInLibraryEquipmentActivity.class).putExtra("type", 1));
                    }
                });
        action.addSheetItem("新增未购设备", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(AllEquipmentActivity.this, CreateInLibraryEquipmentActivity.class).putExtra("type", 0));
                    }
                });
        action.show();
    }

    /**
     * Every reply first hides the loading dialog and ends any pull animation. It then branches on
     * the request code; a status other than 200 shows the reply's msg in a dialog.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The options are built only on the first good 357 reply. getData runs on every
                // good 357 reply, so the list always follows the options.
                JSONObject data = JSON.parseObject(josnobj.getString("data"));
                if (!isAddScreen) {
                    isAddScreen = true;
                    mScreenBind(data);
                    BindType1(result);
                }

                getData();
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        }
    }

    /**
     * Hides the dialog, ends the pull animation and reports the failure. It steps pageIndex back
     * so a failed next page can be retried. If still on page 1 with no rows loaded, it closes the
     * activity: for example, when the first request fails, pageIndex is 1 and mList is empty, so
     * finish runs.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
        }
        Config.setRequestFailure(this, obj);
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (pageIndex == 1 && mList.size() == 0) {
            finish();
        }
    }

    /**
     * Parses data.rows into AllEquipment entries. Page 1 replaces mList and later pages append.
     * Null row objects are skipped, and getIntValue gives 0 for a missing int field. The adapter
     * is notified once, after the loop.
     */
    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllEquipment entity = new AllEquipment();
                    entity.id = obj.getIntValue("id");
                    entity.type = obj.getIntValue("type");
                    entity.name = obj.getString("name");
                    entity.number = obj.getString("number");
                    entity.categoryName = obj.getString("categoryName");
                    entity.brandName = obj.getString("brandName");
                    entity.barCode = obj.getString("barCode");
                    entity.status = obj.getIntValue("status");
                    entity.statusStr = obj.getString("statusStr");
                    entity.statusStrcolor = obj.getString("statusStrcolor");
                    entity.statusStrbgcolor = obj.getString("statusStrbgcolor");
                    entity.storehouseName = obj.getString("storehouseName");
                    entity.projectName = obj.getString("projectName");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity as two groups: "状态" from statusRows and "仓库" from storehouseRows.
     * Each option starts with state 0 and an empty userList, so the userList loops elsewhere never
     * meet null for these options. A missing array leaves its group empty.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        AllCustomerEntity entity = new AllCustomerEntity();
        entity.name = "状态";
        entity.mScreenList = new ArrayList<ChangeScreen>();
        JSONArray chilmodule = JSON.parseArray(json.getString("statusRows"));
        if (chilmodule != null) {
            for (int k = 0; k < chilmodule.size(); k++) {
                JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                if (childobj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
                    chilEntity.id = childobj.getIntValue("id");
                    chilEntity.name = childobj.getString("name");
                    chilEntity.state = 0;
                    chilEntity.userList = new ArrayList<ChangeScreen>();
                    entity.mScreenList.add(chilEntity);
                }
            }
        }
        mScreenEntity.add(entity);

        AllCustomerEntity entity1 = new AllCustomerEntity();
        entity1.name = "仓库";
        entity1.mScreenList = new ArrayList<ChangeScreen>();
        JSONArray chilmodule1 = JSON.parseArray(json.getString("storehouseRows"));
        if (chilmodule1 != null) {
            for (int k = 0; k < chilmodule1.size(); k++) {
                JSONObject childobj = JSON.parseObject(chilmodule1.get(k).toString());
                if (childobj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
                    chilEntity.id = childobj.getIntValue("id");
                    chilEntity.name = childobj.getString("name");
                    chilEntity.state = 0;
                    chilEntity.userList = new ArrayList<ChangeScreen>();
                    entity1.mScreenList.add(chilEntity);
                }
            }
        }
        mScreenEntity.add(entity1);
    }

    /**
     * Rebuilds mScreenTypeEntity from data.rows. Each row becomes a group named by moduleStr, with
     * options taken from chilModuleArr using id and str. number is 3, except 1 for the "参与活动"
     * group.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    entity.number = 3;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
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
        mTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the overlay's buttons and the scroll-to-top button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn://提交
                // Submitting takes a copy of selectId, reloads, and closes the overlay with every
                // tab flag reset.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri://地图
                startActivity(new Intent(this, InstalledMapActivity.class));
                break;
            case R.id.list_view:
                // Tapping list_view closes the overlay and resets the tab flags without a new
                // request.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Unmarks every option in every mScreenTypeEntity group and empties selectId. The
                // list is not reloaded until submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the brand tree and hides the other lists. It then toggles the overlay: with isScreen1
     * at 0 it opens and sets isScreen1 to 1, and a second tap closes it and sets it back to 0.
     * setScreenData("时间") changes mScreenList only if a group with that name exists, and
     * mScreenBind builds only "状态" and "仓库".
     */
    @Override
    public void tabLeft() {
        mBrandList.setVisibility(View.VISIBLE);
        mCategoryList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * Same toggle as tabLeft, but for the category tree, using isScreen2.
     */
    @Override
    public void tabCenter() {
        mBrandList.setVisibility(View.GONE);
        mCategoryList.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData("范围");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * Shows the flat type_list filled from the "状态" group, using isScreen3 as the toggle flag.
     */
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mBrandList.setVisibility(View.GONE);
        mCategoryList.setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("状态");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * Uses the same type_list as tabRight, refilled from the "仓库" group, with isScreen4 as the
     * toggle flag.
     */
    @Override
    public void tabRight1() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mBrandList.setVisibility(View.GONE);
        mCategoryList.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData("仓库");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    //设置各筛选标签的打开标记
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        // Calling it with all zeros marks every tab as closed; each open call passes a single 1.
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }


    /**
     * Replaces mScreenList with the options of the first group whose name matches. If no group
     * matches, mScreenList keeps its old contents.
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
     * Writes mScreenList back into the first group with that name, so the selection marks are kept
     * the next time the tab opens.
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
     * Replaces the userList of each option named content with mUserList's entries. The break
     * leaves only the inner loop, so matching options in every group are updated.
     */
    private void setScreenUserDataState(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(content)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Resets state to 0 for every user entry under the first group named content.
     */
    private void setScreenUserDataClearState(String content) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                    for (int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++) {
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unmarks all visible options, so that after a tap only the tapped entry has state 1.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }


    /**
     * Dispatches on which list was tapped: the equipment list, the flat filter list, or the child
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllEquipment pro = null;
            try {
                // A position outside mList is logged, pro stays null, and the toast is shown
                // instead of opening details.
                pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllEquipmentActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(this, "该设备暂无详情！");
            } else {
                startActivity(new Intent(this, EquipmentDetailsActivity.class)
                        .putExtra("id", pro.id).putExtra("type", pro.type));
            }
        } else if (parent.getId() == R.id.type_list) {//一级
            // The first open flag found decides which filter id the tapped option sets. Each
            // branch marks only that option, saves the marks into its group, closes the overlay
            // and reloads.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                brandId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("品牌");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                categoryId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("类别");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                statusId = entity.id;
                // Resetting to page 1 makes Bind replace mList with the newly filtered rows
                // instead of appending to the old ones.
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("状态");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen4 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                storehouseId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("仓库");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Clears the marks under the "职务" group, marks the tapped user, and copies mUserList
            // into the option named postName before reloading.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            entity.state = 1;
            mUserList.set(position, entity);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * Looks up the overlay views. The overlay's backdrop (list_view), clear text and submit button
     * send their clicks to onClick.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mCategoryList = (ListView) findViewById(R.id.material_type_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);

        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * Builds flat node lists that the tree adapters nest by pid. Each list starts with a root
     * node, id 0 and pid 0, named "全部品牌" or "全部分类". For example, a brandrows entry {id 5, pid 0}
     * becomes a node with id 5 that the adapter nests by its pid 0. Once both lists are filled,
     * initScreen creates the adapters from them.
     */
    public void BindType1(String json) {
        JSONObject jsondata = JSON.parseObject(JSON.parseObject(json).getString("data"));
        mDatas.clear();
        mDatas1.clear();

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

        initScreen();
    }

    /**
     * If building an adapter throws, the stack trace is printed and the list gets whatever the
     * field held before, which is null on the first build.
     */
    private void initScreen() {
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Shows the chosen node's name on the left tab. The brand id comes from the
                    // node, and choosing "全部品牌" forces it to 0. The list then reloads from page 1
                    // and the overlay closes.
                    brandId = node.getId();
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName().name.equals("全部品牌")) {
                        brandId = 0;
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
        mBrandList.setAdapter(mBrandAdapter);

        try {
            mCategoryAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter(mCategoryList, this, mDatas1, 1);
            mCategoryAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Same flow for categories. The root node has id 0, so choosing it gives
                    // categoryId 0 through node.getId().
                    categoryId = node.getId();
                    tabBtn.setCenter(node.getName().name);
                    if (node.getName() != null) {
                        if (node.getName().name.equals("全部类别")) {
                            categoryId = 0;
                        }
                    } else {
                        categoryId = 0;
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
        mCategoryList.setAdapter(mCategoryAdapter);
    }

    /**
     * Back closes an open filter overlay first and closes the screen only when no overlay is
     * showing. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {//List是否可见
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                this.finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the register call in onCreate, so no events reach
        // this activity after it is destroyed.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
