/*
 * Shows one region's package materials for a project stage as a paged, pull-to-refresh list and
 * lets the user open, select, delete, return, replace, confirm or revoke rows. _getData requests a
 * page with code 357, and setContent turns the reply into Material.MaterialList rows in
 * mateScreens, the list the adapter draws. Row actions from the swipe menu go out with code 732;
 * onSuccess then reloads from page 1. The host exchanges data with this fragment by broadcasts:
 * the inner receiver answers requests tagged with this fragment's id by sending mateScreens back.
 * The fragment also broadcasts the list after each load and after each selection change. Arguments
 * must be read before initView and initSwipeMenu, because both use isPackageIn.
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
import com.mobile.cloudcubic.home.material.owner.meal_new.MealMaterialsReplaceListActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealConfirmDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealReplaceDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardMealReplaceOutsideDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.StandardMarkingListAdapter;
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
 * 已标记
 */
@SuppressLint("HandlerLeak")
public class StandardMarkingFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * Pull-to-refresh container set to Mode.BOTH: pulling down reloads page 1, and pulling up
     * appends the next page.
     */
    private PullToRefreshScrollView mScrollView;
    /**
     * List whose swipe menu is built per row view type in initSwipeMenu; row taps go to
     * onItemClick.
     */
    private SideslipListView gencenter_list;
    private ImageView nocontentImg;
    private StandardMarkingListAdapter materialAdapter;
    /**
     * Rows shown by the adapter; the same list object is handed to the adapter's constructor, so
     * it is changed in place and followed by notifyDataSetChanged. It is also serialized as the
     * "matelist" extra in every outgoing broadcast.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<>();
    /**
     * Read from the arguments, all 0 when absent. id keys the server request and is compared with
     * "currentIndex" in broadcasts, index is compared with "selectIndex", and isPackageIn 0 versus
     * non-zero picks click targets and swipe menus.
     */
    private int projectId, stage,id,index,isPackageIn;
    private LinearLayout allChoseLinear;//全选
    private View checkedSelectedView;//选中样式
    /**
     * 0 or 1, flipped by the select-all row and reset to 0 whenever page 1 is loaded.
     */
    private int  isAllChose;//是否全选
    /**
     * Set only by the "current_marking_GenerateSubscription_fragment" broadcast. Value 1 shows the
     * select-all row, widens which rows select-all picks and tags rows with isGenerateSubscription
     * 2.
     */
    private int isGenerateSubscription;//配套提交状态
    /**
     * 1-based page number; page 1 replaces mateScreens in setContent, while higher pages append to
     * it.
     */
    private int pageIndex = 1;
    /**
     * Replaced by "packageName" from each successful load; used in the toast that blocks swipe
     * actions.
     */
    private String mPackageStr="套餐";//套餐名
    private BroadReceiver broad;
    /**
     * After each load, any row in mateScreens whose id matches an entry here is replaced by that
     * entry.
     */
    private List<Material.MaterialList> matelist = new ArrayList<>();
    /**
     * Taken from each load and forwarded in every "chose_marking" reply.
     */
    private int confirmBtn;//0未操作  1有操作  -1无权限
    private TextView materialsConfirmTx,materialsUnconfirmedTx,priceDifferenceTx;//已确认 /未确认 /需补差价
    /**
     * "status" from the last load. Value 1 blocks every swipe action, and value 2 marks rows
     * isGenerateSubscription 1 when not in subscription mode.
     */
    private int mealStatus;//套餐状态

    /**
     * initView must run before initSwipeMenu, since the menu is attached to the list that initView
     * finds.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_fragment, container, false);
        // With no arguments every key stays 0, so isPackageIn 0 and index 0 apply.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
            isPackageIn = bundle.getInt("isPackageIn");
        }
        initView(view);
        initSwipeMenu();
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new BroadReceiver();
        // The receiver is registered here and unregistered in onDestroy, not in onDestroyView.
        // A receiver left from an earlier view is unregistered before the new one is registered.
        IntentFilter filter = new IntentFilter("area_marking");
        filter.addAction("chose_marking_fragment");
        filter.addAction("confirm_marking_fragment");
        filter.addAction("save_marking_fragment");
        filter.addAction("GenerateSubscription_marking_fragment");
        filter.addAction("single_marking_fragment");
        filter.addAction("current_marking_GenerateSubscription_fragment");
        BRConstants.registerReceiver(getActivity(), broad, filter);

        // Only the fragment at index 0 loads during creation. Others wait for executeLoad.
        // newInstance never sets index, so its fragments load here.
        if (index == 0) {
            setLoadingDiaLog(true);
            _getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // A zero id skips the load, so a fragment created without a region id shows nothing until
        // something else triggers _getData.
        if (id != 0) {
            _getData();
        }
    }

    /**
     * 获取套餐数据
     */
    private void _getData() {
        // Sends the current pageIndex with Config.pageSize. The reply comes back to onSuccess with
        // code 357 and is parsed by setContent.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionmaterials" +
                "&version=1" +
                "&id=" + id +
                "&projectId=" + projectId +
                "&stage=" + stage, pageIndex, Config.pageSize, 357, this);
    }

    private void sendAppBroadcast(Intent intent) {
        // Restricting the intent to this app's package keeps the broadcast inside the app;
        // BRConstants registers the matching receiver.
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    private void initView(View v) {
        materialsConfirmTx=(TextView)v.findViewById(R.id.materials_confirm_tx);
        materialsUnconfirmedTx=(TextView)v.findViewById(R.id.materials_unconfirmed_tx);
        priceDifferenceTx=(TextView)v.findViewById(R.id.price_difference_tx);
        allChoseLinear=(LinearLayout)v.findViewById(R.id.all_chose_linear);
        checkedSelectedView=v.findViewById(R.id.checked_selected_item);
        allChoseLinear.setOnClickListener(this);
        // Hidden outside a package at first; setContent and the subscription broadcast later set
        // visibility from isGenerateSubscription alone.
        if (isPackageIn==0){
            allChoseLinear.setVisibility(View.GONE);
        }
        gencenter_list = (SideslipListView) v.findViewById(R.id.gencenter_list);
        nocontentImg = (ImageView) v.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        // The adapter shares mateScreens and reports row events through OwnerCount. select and
        // clickItem route by mode, and end writes an edited quantity back into the row.
        materialAdapter = new StandardMarkingListAdapter(getActivity(), mateScreens,isPackageIn).setPurchaseCountListener(new StandardMarkingListAdapter.OwnerCount() {
            @Override
            public void select(int position) {
                // Outside a package and outside subscription mode, select opens a detail screen.
                // In every other case it broadcasts the whole list so the host can recount the
                // selection.
                if(isPackageIn==0&&isGenerateSubscription==0){
                    // Excess or upgraded rows open the outside-replace screen with the row itself
                    // serialized. Other rows open specification selection with typeNumber 1;
                    // onClick(int) uses the same split but adds isEdit 1 and uses typeNumber 2.
                    if (mateScreens.get(position).isExcess==1||mateScreens.get(position).isUpgrade==1){
                        startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid",mateScreens.get(position).id)
                                .putExtra("stage", stage)
                                .putExtra("typeNumber", 2)
                                .putExtra("isUpgrade",mateScreens.get(position).isUpgrade)
                                .putExtra("selectIndex", index)
                                .putExtra("materialsEntity", (Serializable) mateScreens.get(position))
                                .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
                    }else {
                        startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", mateScreens.get(position).id)
                                .putExtra("regioninfo",mateScreens.get(position).regioninfo)
                                .putExtra("goodsId", mateScreens.get(position).goodsId)
                                .putExtra("stage", stage)
                                .putExtra("state", 100)
                                .putExtra("selectIndex", index)
                                .putExtra("typeNumber", 1)
                                .putExtra("id", id));
                    }
                }else {
                    // This fragment's own receiver also listens for "chose_marking_fragment". The
                    // fragment whose id equals currentIndex answers with "chose_marking", carrying
                    // the list and confirmBtn, and that reply action is not in the filter, so it
                    // does not loop.
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.putExtra("currentIndex", id);
                    chose_marking.setAction("chose_marking_fragment");
                    sendAppBroadcast(chose_marking);
                }
            }

            @Override
            public void edit(int position) {
            }

            @Override
            public void input(int position, String purchaseCount) {
            }

            // Parses the quantity typed for a row; "2.5" stores 2.5. Text such as "" or "abc"
            // throws NumberFormatException, which is caught, so count keeps its old value.
            @Override
            public void end(int position, String purchaseCount) {
                try {
                    Material.MaterialList data = mateScreens.get(position);
                    data.count = Double.parseDouble(purchaseCount);
                    mateScreens.set(position, data);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Same routing as a plain row tap.
            @Override
            public void clickItem(int position) {
                onClick(position);
            }
        });
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_chose_linear://全选
                // Selecting sets isSelect only on eligible rows and leaves the others unchanged.
                // In package subscription mode, rows with state 2, 3 or -1 are picked and states 0
                // and 1 are skipped. In any other mode only state 0 rows are picked.
                if (isAllChose==0){
                    isAllChose=1;
                    checkedSelectedView.setBackgroundResource(R.drawable.selected_work);
                    for (int i = 0; i <mateScreens.size(); i++) {
                        Material.MaterialList cart=mateScreens.get(i);
                        if (isPackageIn==1&&isGenerateSubscription==1){
                            if (!(cart.state==0||cart.state==1)){
                                cart.isSelect=1;
                            }
                        }else {
                            if (cart.state==0){
                                cart.isSelect=1;
                            }
                        }
                        mateScreens.set(i, cart);
                    }
                }else {
                    // Clearing resets isSelect on every row, whatever its state.
                    isAllChose=0;
                    checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                    for (int i = 0; i <mateScreens.size(); i++) {
                        Material.MaterialList cart=mateScreens.get(i);
                        cart.isSelect=0;
                        mateScreens.set(i, cart);
                    }
                }
                materialAdapter.notifyDataSetChanged();
                // The new selection is broadcast to the host and to the matching receiver, as the
                // per-row select does.
                Intent chose_marking = new Intent();
                chose_marking.putExtra("matelist", (Serializable) mateScreens);
                chose_marking.putExtra("currentIndex", id);
                chose_marking.setAction("chose_marking_fragment");
                sendAppBroadcast(chose_marking);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes setContent clear the list and the select-all mark before
        // adding rows.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
        //通知父界面刷新数据
        EventBus.getDefault().post("mBottomMarking");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is appended to the rows already shown.
        pageIndex++;
        setLoadingDiaLog(true);
        _getData();
    }

    private void setContent(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // A non-200 status only shows the server message; the list, counters and pageIndex stay as
        // they were.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            // Only page 1 starts a fresh list and clears the select-all state; later pages keep
            // existing rows and selections.
            if (pageIndex == 1) {
                mateScreens.clear();
                isAllChose = 0;
                checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
            }
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            mPackageStr=data.getString("packageName");
            // Stored as a string and overwritten on every successful load; a missing key stores
            // "0", since getIntValue returns 0 when the key is absent.
            SharePreferencesUtils.setBasePreferencesStr(getActivity(),"ownerRegionMaterialId",data.getIntValue("ownerRegionMaterialId")+"");
            confirmBtn = data.getIntValue("confirmBtn");
            mealStatus=data.getIntValue("status");
            // The same three server fields get different captions: confirmed/unconfirmed inside a
            // package, total/excess outside it.
            if (isPackageIn==1){
                materialsConfirmTx.setText("材料已确认："+data.getString("confirmCount"));
                materialsUnconfirmedTx.setText("未确认："+data.getString("unconfirmCount"));
                priceDifferenceTx.setText("需补差价：¥"+data.getString("excessAmount"));
            }else {
                materialsConfirmTx.setText("材料总数："+data.getString("confirmCount"));
                materialsUnconfirmedTx.setText("超量："+data.getString("unconfirmCount"));
                priceDifferenceTx.setText("需补差价：¥"+data.getString("excessAmount"));
            }

            // Select-all visibility now depends only on subscription mode, which overrides the
            // isPackageIn check made in initView.
            if (isGenerateSubscription==1){
                allChoseLinear.setVisibility(View.VISIBLE);
            }else {
                allChoseLinear.setVisibility(View.GONE);
            }
            // When the array is absent, the parse yields null and no rows are added, but the
            // empty-state and broadcast steps below still run.
            JSONArray rows = JSON.parseArray(data.getString("firstregionmaterials"));
            if (rows!=null){
                for (int i = 0; i < rows.size(); i++) {
                    // Each element is turned back into text and parsed again into its own
                    // JSONObject before its fields are read.
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        Material.MaterialList entity = new Material.MaterialList();
                        entity.id = obj.getIntValue("id");
                        entity.goodsId = obj.getIntValue("goodsid");
                        entity.chooseRegionid = obj.getIntValue("chooseRegionid");
                        entity.regioninfo = obj.getIntValue("regioninfo");
                        entity.setmealType = obj.getIntValue("type");
                        entity.name = obj.getString("goodsname");
                        // ownerState and status come from the page-level status, so every row of
                        // one load carries the same value.
                        entity.ownerState = data.getIntValue("status");
                        entity.state = obj.getIntValue("state");//-1已退  0未标记  1已标记  2已更换  3已确认
                        entity.isExcess = obj.getIntValue("isExcess");
                        entity.isUpgrade = obj.getIntValue("isUpgrade");
                        entity.isLimit = obj.getIntValue("isLimit");
                        entity.isPackageIn = isPackageIn;
                        entity.status=data.getIntValue("status");


                        entity.amout = obj.getString("amout");//辅材配置
                        entity.HeadImage = obj.getString("goodsimg");
                        entity.j_Number = obj.getString("barcode");
                        entity.model = obj.getString("brandname");
                        entity.unitname = obj.getString("unitname");
                        entity.Specifications = obj.getString("spec");
                        entity.otherSpec = obj.getString("multiSpecStr");
                        entity.number = obj.getString("number");
                        // The quantity is kept twice: as display text in number, and as a double
                        // in count, which the adapter's end callback later overwrites.
                        entity.count = obj.getDoubleValue("number");
                        entity.price = obj.getString("excessprice");
                        entity.ptprice = obj.getString("price");

                        // Each row gets 2 in subscription mode. Otherwise it gets 1 when the page
                        // status is 2, and 0 for any other status. For example,
                        // isGenerateSubscription 0 and status 2 give 1.
                        if (isGenerateSubscription==1){
                            entity.isGenerateSubscription=2;
                        }else {
                            entity.isGenerateSubscription=mealStatus==2?1:0;
                        }
                        mateScreens.add(entity);
                    }
                }
            }
            // Checked after appending, so an empty later page keeps the list visible whenever
            // earlier pages had rows.
            if (mateScreens.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            // Compares every row with every matelist entry; a match swaps in the matelist object,
            // so its fields replace the server's for that row.
            for (int i = 0; i < mateScreens.size(); i++) {
                for (int k = 0; k <matelist.size(); k++) {
                    Material.MaterialList entity = mateScreens.get(i);
                    if (entity.id==matelist.get(k).id){
                        mateScreens.set(i,matelist.get(k));
                    }
                }
            }
            materialAdapter.notifyDataSetChanged();
            // After every load, the host gets the full current list and confirmBtn under
            // "chose_marking".
            try {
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
    /**
     * The single argument is stored as both projectId and id. stage, index and isPackageIn stay 0,
     * so such a fragment loads during onCreate and behaves as outside a package.
     */
    public static StandardMarkingFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", id);
        bundle.putInt("id", id);
        StandardMarkingFragment fragment = new StandardMarkingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the pull indicator are closed for every response code before it
        // is handled.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 357 is the list load. 732 is the reply to a row action; it shows the message and reloads
        // from page 1, so setContent replaces the list.
        switch (code) {
            case 357:
                setContent(result);
                break;
            case 732:
                // The server message is shown whatever its status, and the list is reloaded from
                // page 1 either way.
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                ToastUtils.showShortCenterToast(getActivity(), jsonobj.getString("msg"));
                pageIndex = 1;
                _getData();
                break;
        }

    }

    @Override
    public void onFailure(Object result, int code) {
        // Any failed request, whether a list load or a row action, only closes the progress
        // indicators and shows a generic toast; pageIndex is not rolled back after a failed
        // pull-up.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }


    /**
     * The id parameter hides the field id, so the work is done in onClick(int), where id again
     * means the region field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClick(position);
    }
    /**
     * Inside a package, the target depends on row state: 3 opens the confirm detail, 2 opens the
     * replace detail with the row, and 1 opens the meal detail with typeNumber 2. Any other state
     * opens the meal detail without typeNumber. Outside a package, excess or upgraded rows open
     * the outside-replace screen and the rest open specification selection in edit mode.
     */
    private void onClick(int position){
        if (isPackageIn!=0){
            if (mateScreens.get(position).state == 3) {
                startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 2)
                        .putExtra("id", id));
            } else if (mateScreens.get(position).state == 2) {
                //查看更换详情
                startActivity(new Intent(getActivity(), StandardMealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("selectIndex", index)
                        .putExtra("materialsEntity", mateScreens.get(position))
                        .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
            } else if (mateScreens.get(position).state == 1) {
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
        }else {
            if (mateScreens.get(position).isExcess==1||mateScreens.get(position).isUpgrade==1){
                startActivity(new Intent(getActivity(), StandardMealReplaceOutsideDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid",mateScreens.get(position).id)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", 2)
                        .putExtra("isUpgrade",mateScreens.get(position).isUpgrade)
                        .putExtra("selectIndex", index)
                        .putExtra("materialsEntity", mateScreens.get(position))
                        .putExtra("mChangegoodsId", mateScreens.get(position).goodsId));
            }else {
                startActivity(new Intent(getActivity(), SpecificationSelectionDetailsActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                        .putExtra("regioninfo",mateScreens.get(position).regioninfo)
                        .putExtra("goodsId", mateScreens.get(position).goodsId)
                        .putExtra("isEdit",1)
                        .putExtra("stage", stage)
                        .putExtra("state", 100)
                        .putExtra("selectIndex", index)
                        .putExtra("typeNumber", 2)
                        .putExtra("id", id));
            }
        }
    }
    /**
     * 侧滑删除功能
     */
    @SuppressWarnings("deprecation")
    void initSwipeMenu() {
        // The menu is chosen by the row's view type. Type 1 gets a single delete item outside a
        // package, or return, replace and confirm inside one. Type 2 gets a revoke item only
        // inside a package, and any other type gets no items.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 1:
                        if (isPackageIn == 0) {
                            createMenuDelete(menu);
                        } else {
                            createMenu(menu);
                        }
                        break;
                    case 2:
                        if (isPackageIn != 0) {
                            createMenuRevoke(menu);
                        }
                        break;
                }
            }

            //菜单
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem Item01 = new SwipeMenuItem(getActivity());
                Item01.setBackground(new ColorDrawable(Color.rgb(0xF6, 0x56, 0x4d)));
                Item01.setWidth(Utils.dp2px(getActivity(), 60));
                Item01.setTitle("退料");
                Item01.setTitleSize(15);
                Item01.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item01);

                SwipeMenuItem Item02 = new SwipeMenuItem(getActivity());
                Item02.setBackground(new ColorDrawable(Color.rgb(7, 190, 171)));
                Item02.setWidth(Utils.dp2px(getActivity(), 60));
                Item02.setTitle("更换");
                Item02.setTitleSize(15);
                Item02.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item02);

                SwipeMenuItem Item03 = new SwipeMenuItem(getActivity());
                Item03.setBackground(new ColorDrawable(Color.rgb(20, 164, 244)));
                Item03.setWidth(Utils.dp2px(getActivity(), 60));
                Item03.setTitle("确认");
                Item03.setTitleSize(15);
                Item03.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item03);

            }


            //删除
            private void createMenuDelete(SwipeMenu menu) {
                SwipeMenuItem Item01 = new SwipeMenuItem(getActivity());
                Item01.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                Item01.setWidth(Utils.dp2px(getActivity(), 60));
                Item01.setTitle("删除");
                Item01.setTitleSize(15);
                Item01.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item01);
            }

            private void createMenuRevoke(SwipeMenu menu) {
                SwipeMenuItem Item01 = new SwipeMenuItem(getActivity());
                Item01.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                Item01.setWidth(Utils.dp2px(getActivity(), 60));
                Item01.setTitle("撤销");
                Item01.setTitleSize(15);
                Item01.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item01);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        //侧滑删除  选择
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Status 1 from the last load blocks every swipe action with a toast naming the
                // package.
                if(mealStatus==1){
                    ToastUtils.showShortCenterToast(getContext(),mPackageStr+"已提交");
                }else {
                    switch (index) {
                        // Item 0 means delete outside a package; inside one, it means return on
                        // type 1 rows and revoke on type 2 rows.
                        case 0:
                            if (isPackageIn == 0) {
                                new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否删除？")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The excess check runs only after the user
                                                // confirms, so excess rows still show the dialog
                                                // before being refused.
                                                if (mateScreens.get(position).isExcess == 1) {
                                                    ToastUtils.showShortCenterToast(getActivity(), "超量数材料不能删除！");
                                                } else {
                                                    setLoadingDiaLog(true);
                                                    // Delete, return and revoke all answer with code
                                                    // 732, so onSuccess shows the message and reloads
                                                    // page 1.
                                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?"
                                                                    + "action=deleteregionmaterial"
                                                                    + "&projectId=" + projectId
                                                                    + "&chonseRegionId=" + mateScreens.get(position).chooseRegionid
                                                                    + "&goodsId=" + mateScreens.get(position).goodsId
                                                                    + "&regionmaterialid=" + mateScreens.get(position).id
                                                            , 732, StandardMarkingFragment.this);
                                                }
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                // Return and revoke are both item 0 in their own menus, so the
                                // view type tells them apart.
                                if (menu.getViewType() == 1) {
                                    new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否退料？")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    setLoadingDiaLog(true);
                                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=backregionmaterial&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMarkingFragment.this);
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                                } else {
                                    new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否撤销？")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    setLoadingDiaLog(true);
                                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid=" + mateScreens.get(position).id + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMarkingFragment.this);
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                                }
                            }
                            break;
                        // Item 1 exists only in the three-item menu, so it is reached only for
                        // type 1 rows inside a package.
                        case 1:
                            ActionSheetDialog action = new ActionSheetDialog(getContext());
                            action.builder();
                            action.setTitle("请选择更换材料的方式");
                            action.setCancelable(true);
                            action.setCanceledOnTouchOutside(true);
                            action.addSheetItem("扫码更换", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Scan-based replacement: the scanner gets this row's
                                            // id plus stage, project and tab index.
                                            Intent inte = new Intent(getContext(), CaptuActivity.class);
                                            Bundle data = new Bundle();
                                            data.putInt("num", 3);
                                            inte.putExtra("data", data);
                                            inte.putExtra("id", mateScreens.get(position).id);
                                            inte.putExtra("stage", stage);
                                            inte.putExtra("setmealtype", 0);
                                            inte.putExtra("projectId", projectId);
                                            inte.putExtra("typeNumber", StandardMarkingFragment.this.index);
                                            inte.putExtra("ChoiceType", 2);
                                            startActivity(inte);
                                        }
                                    });
                            action.addSheetItem("选材更换", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Rows of setmeal type 0 open the replacement list for
                                            // that row. Other types open the owner record screen
                                            // with ptprice "0" and the row id passed as
                                            // chonseRegionId.
                                            if (mateScreens.get(position).setmealType == 0) {
                                                startActivity(new Intent(getContext(), MealMaterialsReplaceListActivity.class)
                                                        .putExtra("projectId", projectId)
                                                        .putExtra("regionmaterilid", mateScreens.get(position).id)
                                                        .putExtra("stage", stage)
                                                        .putExtra("typeNumber", 1)
                                                        .putExtra("selectIndex", StandardMarkingFragment.this.index)
                                                        .putExtra("id", id)
                                                );
                                            } else {
                                                Intent intent = new Intent(getContext(), OwnerRecordActivity.class);
                                                intent.putExtra("status", 1);
                                                intent.putExtra("projectId", projectId);
                                                intent.putExtra("stage", stage);
                                                intent.putExtra("id", id);
                                                intent.putExtra("ptprice", "0");
                                                intent.putExtra("chonseRegionId", mateScreens.get(position).id);
                                                intent.putExtra("typeNumber", StandardMarkingFragment.this.index);
                                                intent.putExtra("ChoiceType", 2);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                            action.show();
                            break;
                        case 2:
                            // Item 2 is the confirm item of the three-item menu; it opens the
                            // confirm detail with typeNumber 1 and the row's chooseRegionid.
                            startActivity(new Intent(getActivity(), StandardMealConfirmDetailActivity.class)
                                    .putExtra("projectId", projectId)
                                    .putExtra("regionmaterilid", mateScreens.get(position).id)
                                    .putExtra("chonseRegionId",mateScreens.get(position).chooseRegionid)
                                    .putExtra("stage", stage)
                                    .putExtra("selectIndex", StandardMarkingFragment.this.index)
                                    .putExtra("typeNumber", 1)
                                    .putExtra("id", id));
                            break;

                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gencenter_list.destroyDrawingCache();

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver keeps answering broadcasts
        // while the view is destroyed but the fragment still exists.
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Each handled action is matched to an outgoing one. Most requests are answered only when
     * "currentIndex" equals id, and a missing extra counts as 0, so a fragment with id 0 answers
     * requests that omit it. "area_marking" is instead matched on "selectIndex" against index, and
     * its default of -1 never matches.
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("area_marking")) {
                if (index == intent.getIntExtra("selectIndex", -1)) {
                    // Reloads from page 1, so setContent replaces the rows.
                    pageIndex = 1;
                    _getData();
                }
            }else if (intent.getAction().equals("chose_marking_fragment")) {
                if (id==intent.getIntExtra("currentIndex", 0)){
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("chose_marking");
                    chose_marking.putExtra("confirmBtn", confirmBtn);
                    sendAppBroadcast(chose_marking);
                }
            }else if (intent.getAction().equals("single_marking_fragment")){
                // Gives the same reply as "chose_marking_fragment"; the host gets the list and
                // confirmBtn under "chose_marking".
                if (id==intent.getIntExtra("currentIndex", 0)){
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.putExtra("confirmBtn", confirmBtn);
                    chose_marking.setAction("chose_marking");
                    sendAppBroadcast(chose_marking);
                }
            }else if (intent.getAction().equals("confirm_marking_fragment")) {
                // The confirm, save and subscription requests are answered with the list only,
                // each under its own action and without confirmBtn.
                if (id==intent.getIntExtra("currentIndex", 0)){
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("confirm_marking");
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("save_marking_fragment")) {
                if (id==intent.getIntExtra("currentIndex", 0)){
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("save_marking");
                    sendAppBroadcast(chose_marking);
                }
            } else if (intent.getAction().equals("GenerateSubscription_marking_fragment")) {
                if (id==intent.getIntExtra("currentIndex", 0)){
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("GenerateSubscription_marking");
                    sendAppBroadcast(chose_marking);
                }
            }else if (intent.getAction().equals("current_marking_GenerateSubscription_fragment")){
                // Not filtered by id, so every registered instance applies the new mode. The extra
                // defaults to 0, which leaves subscription mode.
                isGenerateSubscription=intent.getIntExtra("isGenerateSubscription",0);
                if (isGenerateSubscription==1){
                    allChoseLinear.setVisibility(View.VISIBLE);
                }else {
                    allChoseLinear.setVisibility(View.GONE);
                }
                // Rows become 2 in subscription mode and 1 otherwise, whatever the last page
                // status was; setContent gives 0 when status is not 2.
                for (int i=0;i<mateScreens.size();i++){
                    Material.MaterialList entity=mateScreens.get(i);
                    if (isGenerateSubscription==1){
                        entity.isGenerateSubscription=2;
                    }else {
                        entity.isGenerateSubscription=1;
                    }
                    mateScreens.set(i,entity);
                    materialAdapter.notifyDataSetChanged();
                }
            }
        }

    }

}
