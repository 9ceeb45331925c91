/*
 * Shows one package category's materials for a project stage as a region-grouped list, with a
 * horizontal row of region filters above it. A paged GET built by _getData returns through
 * onSuccess into setContent, which turns each region row and its child rows into one flat list,
 * mateScreens, rebuilds the filter row when the region count changes, and broadcasts the list. Row
 * taps open detail activities by row state, and swipe-menu actions send return, revoke or delete
 * requests whose replies reload page 1. A receiver registered in onCreate lets other screens query
 * or switch this fragment, matched on bigCategory or index, and it answers with in-app broadcasts
 * that carry mateScreens.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.material.owner.meal_new.MealMaterialsReplaceListActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealConfirmDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealReplaceDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealReplaceOutsideDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.StandardMarkingFilterSetListAdapter;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.StandardMarkingListNewAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for pull refresh, filter taps, list row clicks and view clicks, and
 * as the network callback for both request codes it sends (357 for the list, 732 for row actions).
 * Most fields below are shared state read by both the request builder and the broadcast handlers.
 */
@SuppressLint("HandlerLeak")
public class StandardMarkingNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, StandardMarkingFilterSetListAdapter.onFilterSetClick, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Visible only while isGenerateSubscription is 1: setContent and the receiver reset its
     * visibility, which overrides the isPackageIn check in initView.
     */
    private LinearLayout allChoseLinear;//全选按钮

    /**
     * Horizontal RecyclerView of regions taken from the response's regionRow array and backed by
     * mFilterList.
     */
    private RecyclerView mFilterSetRCView;//一级列表
    private StandardMarkingFilterSetListAdapter mFilterSetAdapter;
    private PullToRefreshScrollView mScrollView;

    /**
     * Its background switches between the selected and unchecked drawables as isAllChose flips,
     * and goes back to unchecked on every page-1 load.
     */
    private View checkedSelectedView;

    private SideslipListView gencenter_list;
    private StandardMarkingListNewAdapter materialAdapter;
    /**
     * Flat list shared with the list adapter and sent whole in broadcasts: each region header row
     * is followed by its material rows. Header rows are the ones whose isRegionItem is set to 1 or
     * 2 in setContent.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<Material.MaterialList>();
    private ImageView nocontentImg;

    /**
     * Stays -1 until a filter is tapped, so the first request always sends id=-1 and the server
     * picks the region.
     */
    private int id = -1;//套餐区域 ID
    /**
     * 0 or 1. Toggled by the select-all button and reset to 0 whenever page 1 is loaded.
     */
    private int isAllChose;//1全选
    private int stage;
    /**
     * Read from the "id" argument. Receivers compare the "currentIndex" extra against it, and
     * executeLoad skips loading while it is 0.
     */
    private int bigCategory;//当前套餐ID
    /**
     * Page 1 clears the list before rows are added. Higher pages are appended.
     */
    private int pageIndex = 1;//页码
    private BroadReceiver broad;
    /**
     * index is this fragment's slot: 0 loads in onCreate and announces the current region, and
     * "area_marking" broadcasts are matched against it. isPackageIn being 0 or not picks the
     * menus, click targets and summary labels.
     */
    private int index, isPackageIn;

    private TextView materialsConfirmTx, materialsUnconfirmedTx, priceDifferenceTx;
    /**
     * confirmBtn comes from each response and is forwarded in the "chose_marking" replies.
     */
    private int projectId,confirmBtn;//项目 ID，确认按钮状态
    private List<MealMarking> mFilterList = new ArrayList<>();//筛选项
    /**
     * Index into mFilterList of the selected region. It starts at 0, marks that filter as state 1
     * on rebuild, and supplies the extras of "current_marking" broadcasts.
     */
    private int position; //一级标题 选项号
    /**
     * Set only by the "current_marking_GenerateSubscription_fragment" broadcast. A value of 1
     * switches rows and the select-all button into order-generation mode.
     */
    private int isGenerateSubscription;
    /**
     * Replaced by packageName from each response and used as the prefix of the toast shown when
     * swipe actions are blocked.
     */
    private String mPackageStr = "套餐";
    /**
     * Server status of the package: 1 blocks every swipe-menu action, and 2 sets the
     * isGenerateSubscription flag of rows to 1 when not generating.
     */
    private int mealStatus;//套餐最终状态


    /**
     * After each load, any row in mateScreens whose id matches an entry here is replaced by that
     * entry.
     */
    private List<Material.MaterialList> matelist = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key, so a fragment without arguments keeps
        // bigCategory 0 and never loads through executeLoad.
        View view = inflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_new_fragment, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            bigCategory = bundle.getInt("id");
            index = bundle.getInt("index");
            isPackageIn = bundle.getInt("isPackageIn");
        }

        initView(view);
        initSwipeMenu();

        // If onCreate runs again on the same instance, the earlier receiver is still registered.
        // Unregistering it first keeps each broadcast from being handled twice.
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new BroadReceiver();
        // Every action added here has its own branch in BroadReceiver.onReceive; an action left
        // out of the filter never reaches that branch.
        IntentFilter filter = new IntentFilter("area_marking");
        filter.addAction("chose_marking_fragment");
        filter.addAction("confirm_marking_fragment");
        filter.addAction("save_marking_fragment");
        filter.addAction("GenerateSubscription_marking_fragment");
        filter.addAction("single_marking_fragment");
        filter.addAction("current_marking_fragment");
        filter.addAction("current_marking_GenerateSubscription_fragment");
        BRConstants.registerReceiver(getActivity(), broad, filter);

        // Only slot 0 loads at creation, behind a loading dialog. Other slots wait for
        // executeLoad.
        if (index == 0) {//0 默认
            setLoadingDiaLog(true);
            _getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        if(bigCategory != 0){
            _getData();
        }
    }

    private void _getData() {
        // All filters go in the query string, while page number and Config.pageSize are passed
        // separately. Example: before any filter tap with projectId 12, stage 1 and bigCategory 5,
        // the query ends "&id=-1&projectId=12&stage=1&bigCategory=5". Code 357 routes the reply to
        // setContent.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionmaterialsv1&version=1&id=" + id + "&projectId=" + projectId
                        + "&stage=" + stage + "&bigCategory=" + bigCategory,
                pageIndex, Config.pageSize, 357, this);
    }


    @Override
    public void onItemClick(int id, int position) {
        this.id = id;
        this.position = position;
        pageIndex = 1;
        _getData();


        // Tells listeners elsewhere in the app which region is now selected, sending its id,
        // region and name.
        Intent chose_marking = new Intent();
        chose_marking.setAction("current_marking");
        chose_marking.putExtra("regionId", mFilterList.get(position).id);
        chose_marking.putExtra("region", mFilterList.get(position).region);
        chose_marking.putExtra("regionname", mFilterList.get(position).regionname);
        sendAppBroadcast(chose_marking);
    }

    private void initView(View v) {
        mFilterSetRCView = (RecyclerView) v.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the region filters out as one scrollable row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new StandardMarkingFilterSetListAdapter(getActivity(), mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        allChoseLinear = (LinearLayout) v.findViewById(R.id.all_chose_linear);
        checkedSelectedView = v.findViewById(R.id.checked_selected_item);

        allChoseLinear.setOnClickListener(this);

        // Only the first hiding happens here. Each successful load then sets visibility from
        // isGenerateSubscription alone.
        if (isPackageIn == 0) {
            allChoseLinear.setVisibility(View.GONE);
        }


        materialsConfirmTx = (TextView) v.findViewById(R.id.materials_confirm_tx);
        materialsUnconfirmedTx = (TextView) v.findViewById(R.id.materials_unconfirmed_tx);
        priceDifferenceTx = (TextView) v.findViewById(R.id.price_difference_tx);

        gencenter_list = (SideslipListView) v.findViewById(R.id.gencenter_list);
        nocontentImg = (ImageView) v.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Mode BOTH enables both callbacks: pull-down reloads page 1 and pull-up requests the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // The adapter gets the same list instance, so changes to mateScreens here appear after
        // notifyDataSetChanged without handing over a new list.
        materialAdapter = new StandardMarkingListNewAdapter(getActivity(), mateScreens, isPackageIn);
        materialAdapter.setPurchaseCountListener(new StandardMarkingListNewAdapter.OwnerCount() {
            @Override
            public void allSelect(int position) {
                Intent intent = new Intent();
                intent.putExtra("matelist", (Serializable) mateScreens);
                intent.putExtra("currentIndex", bigCategory);
                intent.setAction("chose_marking_fragment");
                sendAppBroadcast(intent);
            }

            @Override
            public void select(int position) {
                // Navigates directly only outside a package and outside order generation. In every
                // other case the tap counts as a selection change and the list is broadcast
                // instead.
                if (isPackageIn == 0 && isGenerateSubscription == 0) {
                    // Rows flagged as excess or upgrade open the replace-outside screen with the
                    // row entity. Other rows open specification selection with typeNumber 1,
                    // whereas the row click in onClick(int) sends typeNumber 2 and isEdit 1.
                    if (mateScreens.get(position).isExcess != 1 && mateScreens.get(position).isUpgrade != 1) {
                        startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class).putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", mateScreens.get(position).id)
                                .putExtra("regioninfo", mateScreens.get(position).regioninfo)
                                .putExtra("goodsId", mateScreens.get(position).goodsId)
                                .putExtra("stage", stage)
                                .putExtra("state", 100)
                                .putExtra("selectIndex", index)
                                .putExtra("typeNumber", 1)
                                .putExtra("id", id));
                    } else {
                        startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                                .putExtra("projectId", projectId)//每一条需求
                                .putExtra("regionmaterilid", mateScreens.get(position).id)//每一条需求
                                .putExtra("stage", stage)
                                .putExtra("typeNumber", 2)
                                .putExtra("isUpgrade", mateScreens.get(position).isUpgrade)
                                .putExtra("selectIndex", index)
                                .putExtra("materialsEntity", (Serializable) mateScreens.get(position))
                                .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("matelist", (Serializable) mateScreens);
                    intent.putExtra("currentIndex", bigCategory);
                    intent.setAction("chose_marking_fragment");
                    sendAppBroadcast(intent);

                }
            }

            @Override
            public void edit(int position) {

            }

            @Override
            public void input(int position, String num) {
            }

            // Called when quantity input finishes. Double.parseDouble("1.5") stores 1.5, while ""
            // or "abc" throws NumberFormatException, which is printed and leaves count unchanged.
            @Override
            public void end(int position, String num) {
                try {
                    Material.MaterialList entity = mateScreens.get(position);
                    entity.count = Double.parseDouble(num);
                    mateScreens.set(position, entity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clickItem(int position) {
                // Routes the adapter's click callback through the same state-based navigation as a
                // list row click.
                onClick(position);
            }
        });
        gencenter_list.setAdapter(materialAdapter);
        // The fragment itself handles row taps through onItemClick(AdapterView...), which forwards
        // to onClick(int).
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chose_linear: {
                if (isAllChose == 0) {
                    isAllChose = 1;
                    checkedSelectedView.setBackgroundResource(R.drawable.selected_work);
                    Material.MaterialList entity;
                    for (int i = 0; i < mateScreens.size(); i++) {
                        entity = mateScreens.get(i);
                        // In package order-generation mode, rows in state 0 or 1 are skipped and
                        // all others selected. Otherwise only state-0 rows with isRegionItem 0 are
                        // selected, so header rows never qualify. Example: material rows in states
                        // 0, 1, 2 and 3 give rows 2 and 3 in the first mode, and only the state-0
                        // row in the second.
                        if (isPackageIn == 1 && isGenerateSubscription == 1) {
                            if (entity.state == 0 || entity.state == 1) {

                            } else {
                                entity.isSelect = 1;
                            }
                        } else {
                            if (entity.state == 0 && entity.isRegionItem == 0) {
                                entity.isSelect = 1;
                            }
                        }
                        mateScreens.set(i, entity);
                    }
                } else {
                    // Deselecting clears isSelect on every row, headers included, with no state
                    // check.
                    isAllChose = 0;
                    checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                    Material.MaterialList entity;
                    for (int i = 0; i < mateScreens.size(); i++) {
                        entity = mateScreens.get(i);
                        entity.isSelect = 0;
                        mateScreens.set(i, entity);
                    }
                }
                materialAdapter.notifyDataSetChanged();
                // The same broadcast as allSelect, so the host learns the new selection and this
                // fragment's receiver replies with "chose_marking".
                Intent intent = new Intent();
                intent.putExtra("matelist", (Serializable) mateScreens);
                intent.putExtra("currentIndex", bigCategory);
                intent.setAction("chose_marking_fragment");
                sendAppBroadcast(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts at page 1 so the reply replaces the list. The "mBottomMarking" string is also
        // posted on the default EventBus for its subscribers.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
        EventBus.getDefault().post("mBottomMarking");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the next page. setContent clears only on page 1, so these rows are appended
        // after the existing ones.
        pageIndex += 1;
        setLoadingDiaLog(true);
        _getData();
    }

    private void setContent(String result) {
        // A non-200 status shows the server message and leaves the list, labels and filters as
        // they were.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            // Clearing on page 1 also resets the select-all state, because the new rows start
            // unselected.
            if (pageIndex == 1) {
                mateScreens.clear();
                isAllChose = 0;
                checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
            }
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            mPackageStr = data.getString("packageName");//套餐名称
            // Stored as a string in base preferences.
            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "ownerRegionMaterialId", data.getIntValue("ownerRegionMaterialId") + "");
            confirmBtn = data.getIntValue("confirmBtn");//确认按钮        状态
            mealStatus = data.getIntValue("status");//最终状态

            // Both modes read the same three response fields and only the labels differ:
            // confirmed/unconfirmed counts for a package, total/excess counts otherwise, plus the
            // price difference.
            if (isPackageIn == 1) {
                materialsConfirmTx.setText("材料已确认：" + data.getString("confirmCount"));
                materialsUnconfirmedTx.setText("未确认：" + data.getString("unconfirmCount"));
                priceDifferenceTx.setText("需补差价：¥" + data.getString("excessAmount"));
            } else {
                materialsConfirmTx.setText("材料总数：" + data.getString("confirmCount"));
                materialsUnconfirmedTx.setText("超量：" + data.getString("unconfirmCount"));
                priceDifferenceTx.setText("需补差价：¥" + data.getString("excessAmount"));
            }

            //  一级标题
            JSONArray regionRow = JSON.parseArray(data.getString("regionRow"));
            // The filter row is rebuilt only when the region count changes. Example: 3 regions
            // before and 3 different regions after keeps the old filters, while 3 then 4 rebuilds
            // them, marking entry `position` as state 1.
            if (null != regionRow && mFilterList.size() != regionRow.size()) {
                mFilterList.clear();
                for (int i = 0; i < regionRow.size(); i++) {
                    JSONObject obj = JSON.parseObject(regionRow.get(i).toString());
                    MealMarking entity = new MealMarking();
                    entity.id = obj.getIntValue("id");
                    entity.stage = obj.getIntValue("stage");
                    entity.region = obj.getString("region");
                    entity.regionname = obj.getString("name");
                    if (i == position) {
                        entity.state = 1;
                    }
                    mFilterList.add(entity);
                }
                mFilterSetAdapter.notifyDataSetChanged();

                // After a rebuild, slot 0 announces the selected region. If position is past the
                // new list, for example 4 with 3 regions, the get throws and the catch only prints
                // it.
                if (index == 0) {
                    try {
                        Intent chose_marking = new Intent();
                        chose_marking.setAction("current_marking");
                        chose_marking.putExtra("regionId", mFilterList.get(position).id);
                        chose_marking.putExtra("region", mFilterList.get(position).region);
                        chose_marking.putExtra("regionname", mFilterList.get(position).regionname);
                        sendAppBroadcast(chose_marking);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs on every successful load, so the select-all button follows
            // isGenerateSubscription and not isPackageIn.
            if (isGenerateSubscription == 1) {
                allChoseLinear.setVisibility(View.VISIBLE);
            } else {
                allChoseLinear.setVisibility(View.GONE);
            }

            //列表
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            // Each row becomes one header entry followed by its chilRows entries. This ordering is
            // the flat layout the adapter and the select-all loop rely on.
            if (null != rows) {
                Material.MaterialList entityChild;
                JSONObject objChild;
                for (int i = 0; i < rows.size(); i++) {
                    objChild = JSON.parseObject(rows.get(i).toString());
                    if (null != objChild) {
                        entityChild = new Material.MaterialList();
                        entityChild.regioninfo = objChild.getIntValue("regionId");
                        entityChild.name = objChild.getString("regionName");
                        // Headers are tagged 2 in order-generation mode and 1 otherwise. The
                        // receiver flips between these two values later.
                        if (isGenerateSubscription == 1) {//生成订单
                            entityChild.isRegionItem = 2;
                        } else {
                            entityChild.isRegionItem = 1;
                        }

                        // Outside a package every header is flagged 1. Inside a package the flag
                        // is 1 only when mealStatus is 2.
                        if (isPackageIn == 0) {
                            entityChild.isGenerateSubscription = 1;
                        } else {
                            entityChild.isGenerateSubscription = mealStatus == 2 ? 1 : 0;
                        }
                        mateScreens.add(entityChild);

                        Material.MaterialList entity;
                        JSONArray chilRows = JSON.parseArray(objChild.getString("chilRows"));
                        if (null != chilRows) {
                            for (int k = 0; k < chilRows.size(); k++) {
                                JSONObject obj = JSON.parseObject(chilRows.get(k).toString());
                                if (obj != null) {
                                    entity = new Material.MaterialList();
                                    entity.id = obj.getIntValue("id");//需求单 id
                                    entity.goodsId = obj.getIntValue("goodsid");
                                    entity.chooseRegionid = obj.getIntValue("chooseRegionid");
                                    entity.regioninfo = obj.getIntValue("regioninfo");
                                    entity.setmealType = obj.getIntValue("type");
                                    entity.name = obj.getString("goodsname");
                                    // ownerState and status both copy the package-level status, so
                                    // every child row of one response carries the same value.
                                    entity.ownerState = data.getIntValue("status");//最终状态

                                    entity.state = obj.getIntValue("state");
                                    entity.isExcess = obj.getIntValue("isExcess");//超量
                                    entity.isUpgrade = obj.getIntValue("isUpgrade");//超出
                                    entity.isLimit = obj.getIntValue("isLimit");//0不是限量商品 默认，1限量商品
                                    entity.isPackageIn = isPackageIn;//套餐内

                                    entity.status = data.getIntValue("status");

                                    entity.amout = obj.getString("amout");//品牌数量
                                    entity.HeadImage = obj.getString("goodsimg");
                                    entity.j_Number = obj.getString("barcode");
                                    entity.model = obj.getString("brandname");//品牌型号
                                    entity.unitname = obj.getString("unitname");

                                    entity.Specifications = obj.getString("spec");
                                    entity.otherSpec = obj.getString("multiSpecStr");
                                    entity.number = obj.getString("number");//默认数量
                                    // The same "number" field is kept twice: as the string given
                                    // by the server and as a double that end() later overwrites
                                    // with user input.
                                    entity.count = obj.getDoubleValue("number");
                                    entity.price = obj.getString("excessprice");
                                    entity.ptprice = obj.getString("price");//原价

                                    // Child rows get 2 while generating orders; otherwise 1 only
                                    // when mealStatus is 2. Unlike headers, non-package children
                                    // are not forced to 1.
                                    if (isGenerateSubscription == 1) {//生成订单
                                        entity.isGenerateSubscription = 2;
                                    } else {
                                        entity.isGenerateSubscription = mealStatus == 2 ? 1 : 0;
                                    }
                                    mateScreens.add(entity);
                                }
                            }
                        }
                    }
                }
            }

            // Switches between the empty image and the list by the total row count, headers
            // included.
            if (mateScreens.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }

            //  恢复页面数据
            for (int i = 0; i < mateScreens.size(); i++) {
                for (int k = 0; k < matelist.size(); k++) {
                    Material.MaterialList entity = mateScreens.get(i);
                    if (entity.id == matelist.get(k).id) {
                        mateScreens.set(i, matelist.get(k));
                    }
                }
            }
            materialAdapter.notifyDataSetChanged();
            try {
                // Each successful load sends the rebuilt list and confirmBtn under
                // "chose_marking".
                Intent chose_marking = new Intent();
                chose_marking.putExtra("matelist", (Serializable) mateScreens);
                chose_marking.putExtra("confirmBtn", confirmBtn);
                chose_marking.setAction("chose_marking");
                sendAppBroadcast(chose_marking);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the pull indicator are closed for every request code before
        // dispatching.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:
                setContent(result);
                break;
            // 732 is the reply to the return, revoke and delete requests. Its message is toasted
            // whatever its status, and the list is reloaded.
            case 732: {
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                ToastUtils.showShortCenterToast(getActivity(), jsonobj.getString("msg"));
                // Reloads from page 1, so the list is cleared and rebuilt.
                pageIndex = 1;
                _getData();//更新
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure only closes the indicators and toasts a generic message. pageIndex keeps the
        // value already incremented by a pull-up.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        onClick(position);
    }

    /**
     * Chooses the detail screen from the row. Inside a package: state 3 opens confirm detail,
     * state 2 opens replace detail with the row entity, state 1 opens detail with typeNumber 2,
     * and any other state opens detail without typeNumber. Outside a package it uses the
     * excess/upgrade split from select(), adding isEdit 1.
     */
    private void onClick(int position) {
        if (isPackageIn != 0) {
            if (mateScreens.get(position).state == 3) {//确认
                startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class).putExtra("projectId", projectId).putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 2)
                        .putExtra("id", id));
            } else if (mateScreens.get(position).state == 2) {//更换
                startActivity(new Intent(getActivity(), StandardMealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("selectIndex", index)
                        .putExtra("materialsEntity", (Serializable) mateScreens.get(position))
                        .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
            } else if (mateScreens.get(position).state == 1) {//待验收
                startActivity(new Intent(getActivity(), StandardMealDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("selectIndex", index)
                        .putExtra("id", id));
            } else {
                startActivity(new Intent(getActivity(), StandardMealDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)
                        .putExtra("id", id));
            }
        } else if (mateScreens.get(position).isExcess != 1 && mateScreens.get(position).isUpgrade != 1) {//标记  生成订单
            startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class).putExtra("projectId", projectId)
                    .putExtra("regionmaterilid", mateScreens.get(position).id)
                    .putExtra("regioninfo", mateScreens.get(position).regioninfo)
                    .putExtra("goodsId", mateScreens.get(position).goodsId)
                    .putExtra("isEdit", 1)
                    .putExtra("stage", stage)
                    .putExtra("state", 100)
                    .putExtra("selectIndex", index)
                    .putExtra("typeNumber", 2)
                    .putExtra("id", id));
        } else {
            startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                    .putExtra("projectId", projectId)//每一条需求
                    .putExtra("regionmaterilid", mateScreens.get(position).id)//每一条需求
                    .putExtra("stage", stage)
                    .putExtra("typeNumber", 2)
                    .putExtra("isUpgrade", mateScreens.get(position).isUpgrade)
                    .putExtra("selectIndex", index)
                    .putExtra("materialsEntity", (Serializable) mateScreens.get(position))
                    .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
        }
    }

    /**
     * Builds the swipe menu for each row by its view type and handles menu taps. The meaning of a
     * menu index depends on both view type and isPackageIn.
     */
    void initSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // In a package, type 1 gets three items (return, replace, confirm) and type 2 gets
                // one revoke item. Outside a package, type 1 gets one delete item and type 2 none.
                // Other types get no items.
                switch (menu.getViewType()) {
                    case 1:
                        if (isPackageIn != 0) {
                            createMenu(menu);
                        } else {
                            createMenuDelete(menu);
                        }
                        break;
                    case 2:
                        if (isPackageIn != 0) {
                            createMenuRevoke(menu);
                        }
                        break;
                }
            }

            //      待确认菜单
            private void createMenu(SwipeMenu menu) {
                // create "退料" item
                SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
                // The three items are added in order, so their menu indexes are 0, 1 and 2,
                // matching the switch cases in the click listener.
                item1.setBackground(new ColorDrawable(Color.rgb(0xF6, 0x56, 0x4D)));
                item1.setWidth(Utils.dp2px(getActivity(), 60));
                item1.setTitle("退料");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);

                // create "更换" item
                SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
                item2.setBackground(new ColorDrawable(Color.rgb(0x07, 0xBE, 0xAB)));
                item2.setWidth(Utils.dp2px(getActivity(), 60));
                item2.setTitle("更换");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);

                // create "确认" item
                SwipeMenuItem item3 = new SwipeMenuItem(getActivity());
                item3.setBackground(new ColorDrawable(Color.rgb(0x14, 0xA4, 0xF4)));
                item3.setWidth(Utils.dp2px(getActivity(), 60));
                item3.setTitle("确认");
                item3.setTitleSize(15);
                item3.setTitleColor(Color.WHITE);
                menu.addMenuItem(item3);
            }

            //      待验收菜单
            private void createMenuRevoke(SwipeMenu menu) {
                // create "撤销" item
                SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
                // Only one item, so on these rows a tap always arrives as index 0.
                item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                item1.setWidth(Utils.dp2px(getActivity(), 60));
                item1.setTitle("撤销");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }

            //      开支标记菜单
            private void createMenuDelete(SwipeMenu menu) {
                // create "删除" item
                SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
                // The only item on non-package rows, which the click listener reaches as index 0.
                item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                item1.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                item1.setTitle("删除");
                // set item title fontsize
                item1.setTitleSize(15);
                // set item title font color
                item1.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item1);
            }
        };

        // set creator
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // While mealStatus is 1, every swipe action is refused with a toast and no request
                // is sent.
                if (mealStatus == 1) {
                    ToastUtils.showShortCenterToast(getContext(), mPackageStr + "已提交");
                    return false;
                }
                switch (index) {
                    // 退料 / 撤销 / 删除
                    case 0:
                        if (isPackageIn != 0) {//套餐
                            // Index 0 has three meanings: a return request for type-1 package
                            // rows, a revoke request for other package rows, and a delete request
                            // outside a package. All three reply with code 732, which reloads page
                            // 1.
                            if (menu.getViewType() == 1) {//退料
                                new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否退料？").setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                // Sends only after the user confirms. The row's id,
                                                // read when the button is pressed, identifies the
                                                // material to return.
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=backregionmaterial&regionmaterilid="
                                                                + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage,
                                                        732, StandardMarkingNewFragment.this);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                //                                                    撤销
                                new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否撤销？").setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                // Same confirm-then-send flow as the return, but
                                                // with the returnpackagematerial action.
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid="
                                                                + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage,
                                                        732, StandardMarkingNewFragment.this);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            }
                        } else {
                            //  开支标记 删除需重新请求（更新区域）
                            new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否删除？").setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Excess rows are refused locally on confirm, so no
                                            // delete request is sent for them.
                                            if (mateScreens.get(position).isExcess == 1) {
                                                ToastUtils.showShortCenterToast(getActivity(), "超量数材料不能删除！");
                                            } else {
                                                setLoadingDiaLog(true);
                                                // Delete identifies the row by its chooseRegionid,
                                                // goodsId and id together.
                                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId=" + projectId + "&chonseRegionId=" + mateScreens.get(position).chooseRegionid
                                                        + "&goodsId=" + mateScreens.get(position).goodsId + "&regionmaterialid=" + mateScreens.get(position).id, 732, StandardMarkingNewFragment.this);
                                            }
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                        break;
                    // 更换
                    case 1:
                        //待确认
                        ActionSheetDialog action = new ActionSheetDialog(getContext());
                        action.builder();
                        action.setTitle("请选择更换材料的方式");
                        action.setCancelable(true);
                        action.setCanceledOnTouchOutside(true);
                        action.addSheetItem("扫码更换", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Scan replace passes the fragment's slot index as
                                        // typeNumber, plus the row id, stage and project.
                                        Intent inte = new Intent(getContext(), CaptuActivity.class);
                                        Bundle data = new Bundle();
                                        data.putInt("num", 3);
                                        inte.putExtra("data", data);
                                        inte.putExtra("id", mateScreens.get(position).id);
                                        inte.putExtra("stage", stage);
                                        inte.putExtra("setmealtype", 0);
                                        inte.putExtra("projectId", projectId);
                                        inte.putExtra("typeNumber", StandardMarkingNewFragment.this.index);
                                        inte.putExtra("ChoiceType", 2);
                                        startActivity(inte);
                                    }
                                });
                        action.addSheetItem("选材更换", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Rows with setmealType 0 open the material replace list.
                                        // Other types open the owner record screen, with the row
                                        // id sent as chonseRegionId and ptprice "0".
                                        if (mateScreens.get(position).setmealType == 0) {
                                            startActivity(new Intent(getContext(), MealMaterialsReplaceListActivity.class)
                                                    .putExtra("projectId", projectId)
                                                    .putExtra("regionmaterilid", mateScreens.get(position).id)
                                                    .putExtra("stage", stage)
                                                    .putExtra("typeNumber", 1)
                                                    .putExtra("selectIndex", StandardMarkingNewFragment.this.index)
                                                    .putExtra("id", id));
                                        } else {
                                            Intent intent = new Intent(getContext(), OwnerRecordActivity.class);
                                            intent.putExtra("status", 1);
                                            intent.putExtra("projectId", projectId);
                                            intent.putExtra("stage", stage);
                                            intent.putExtra("id", id);
                                            intent.putExtra("ptprice", "0");
                                            intent.putExtra("chonseRegionId", mateScreens.get(position).id);
                                            intent.putExtra("typeNumber", StandardMarkingNewFragment.this.index);
                                            intent.putExtra("ChoiceType", 2);
                                            startActivity(intent);
                                        }
                                    }
                                });
                        action.show();
                        break;
                    // 确认
                    case 2:
                        //待确认 详情
                        startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class)
                                .putExtra("projectId", projectId)//每一条需求
                                .putExtra("regionmaterilid", mateScreens.get(position).id)//每一条需求
                                .putExtra("chonseRegionId", mateScreens.get(position).chooseRegionid)
                                .putExtra("stage", stage)
                                .putExtra("selectIndex", StandardMarkingNewFragment.this.index)
                                .putExtra("typeNumber", 1)
                                .putExtra("id", id));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver registered in onCreate is not touched here, so it keeps getting broadcasts
        // until onDestroy.
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the reference from the last onCreate, which is the only one still registered.
        getActivity().unregisterReceiver(broad);
    }

    private void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to receivers inside this application.
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    //region BroadReceiver(广播)
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("area_marking")) {
                // Matches on slot index, not category. A missing selectIndex gives -1, which no
                // slot passed through the arguments can equal.
                if (index == intent.getIntExtra("selectIndex", -1)) {
                    pageIndex = 1;
                    _getData();
                }
            } else if (intent.getAction().equals("chose_marking_fragment")) {
                // Query branches compare currentIndex, default 0, with bigCategory. This branch
                // and the "single" branch send the same "chose_marking" reply with confirmBtn.
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("chose_marking");
                    chose_marking.putExtra("confirmBtn", confirmBtn);
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("single_marking_fragment")) {
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.putExtra("confirmBtn", confirmBtn);
                    chose_marking.setAction("chose_marking");
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("confirm_marking_fragment")) {
                // Replies under "confirm_marking" with the list only, without confirmBtn.
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("confirm_marking");
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("save_marking_fragment")) {
                // Same matching as above; the reply action is "save_marking".
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("save_marking");
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("GenerateSubscription_marking_fragment")) {
                // Same matching as above; the reply action is "GenerateSubscription_marking".
                if (bigCategory == intent.getIntExtra("currentIndex", 0)) {
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("GenerateSubscription_marking");
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("current_marking_fragment")) {
                // The size check keeps an empty filter list from being indexed before the first
                // load has built it.
                if (bigCategory == intent.getIntExtra("currentIndex", 0) && mFilterList.size() > 0) {
                    Intent chose_marking = new Intent();
                    chose_marking.setAction("current_marking");
                    chose_marking.putExtra("regionId", mFilterList.get(position).id);
                    chose_marking.putExtra("region", mFilterList.get(position).region);
                    chose_marking.putExtra("regionname", mFilterList.get(position).regionname);
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("current_marking_GenerateSubscription_fragment")) {
                // Applies to every instance with no category match: it switches mode, retags
                // headers between 2 and 1, and sets every row's flag to 2 or 1. In this case 1
                // does not depend on mealStatus, unlike setContent.
                isGenerateSubscription = intent.getIntExtra("isGenerateSubscription", 0);
                if (isGenerateSubscription == 1) {//生成订单
                    allChoseLinear.setVisibility(View.VISIBLE);
                } else {
                    allChoseLinear.setVisibility(View.GONE);
                }
                Material.MaterialList entity;
                for (int i = 0; i < mateScreens.size(); i++) {
                    entity = mateScreens.get(i);
                    // Only headers have isRegionItem above 0, so material rows keep their value.
                    if (entity.isRegionItem > 0) {
                        if (isGenerateSubscription == 1) {//生成订单
                            entity.isRegionItem = 2;
                        } else {
                            entity.isRegionItem = 1;
                        }
                    }
                    if (isGenerateSubscription == 1) {//生成订单
                        entity.isGenerateSubscription = 2;
                    } else {
                        entity.isGenerateSubscription = 1;
                    }
                    mateScreens.set(i, entity);
                    // The refresh runs once for each row inside the loop; with an empty list no
                    // refresh happens.
                    materialAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    //endregion
}
