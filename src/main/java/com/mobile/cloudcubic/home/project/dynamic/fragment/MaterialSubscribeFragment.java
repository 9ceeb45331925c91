/*
 * Shows one project's paged list of requests in a pull-to-refresh scroll view, or a
 * goods-distribution list when the "num" argument is nonzero. Either list is fetched from server
 * endpoints into the shared material list behind the MaterialSubscribe adapter. Every response
 * comes back through onSuccess, keyed by a request code: 357 for the request list, 355 for
 * distribution, 389 for the kinds of request that can be created, 18 for delete and 19 for revoke.
 * The shared url and pageIndex fields decide what getData fetches; pull gestures, the filter
 * event, the refresh broadcast and delete or revoke results each reset or advance them. A
 * request-list response also rebuilds the static filter groups, which the bottom filter dialog
 * copies. Submitting that dialog posts a ScreenBean over EventBus, and the handler rebuilds url
 * with the chosen filter values.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.AddPurchaseActivity;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.NewDevicePurchaseActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.PurchaseDeviceListActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostCreateActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostDetailActivity;
import com.mobile.cloudcubic.home.material.laborcost.bean.ScreenBean;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.NewPurchasePagerActivity;
import com.mobile.cloudcubic.home.material.purchase.NewReturnPurchasePagerActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.NewServicePurchaseActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.MaterialSubscribe;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, list-item, check-change and adapter delete/revoke listener, so all of
 * these callbacks share the fields below.
 */
public class MaterialSubscribeFragment extends SingleBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MaterialSubscribe.OnItemDeleteListenner,
        CompoundButton.OnCheckedChangeListener {
    private PullToRefreshScrollView mScrollView;
    private TextView titleTv;
    private int projectId;
    /**
     * 0 selects the request list and keeps the add view visible; any other value selects the
     * distribution list and hides that view.
     */
    private int type;
    private ListViewScroll mListView;
    /**
     * Query for the request list only: the filter event replaces it with one carrying filter
     * parameters, and pull-down resets it to the unfiltered form.
     */
    private String url;
    /**
     * One-based page number sent with each list request; a response for page 1 clears material
     * before appending, later pages append.
     */
    private int pageIndex = 1;
    private List<Material.MaterialBean> material;
    private MaterialSubscribe<Material.MaterialBean> adapter;
    private View addView;
    private MyBroadCast broadCast;
    /**
     * Filled only by the 389 response; while it is empty, each request-list response asks the
     * server for it again.
     */
    private List<AllTitleBar> mPurchase = new ArrayList<AllTitleBar>();//新增申购的列表
    /**
     * Static, so every instance of this fragment shares it; rebuilt from the filter modules of
     * each request-list response.
     */
    public static ArrayList<AllCustomerEntity> entitys = new ArrayList<>();
    private TextView signTv;
    /**
     * One checkbox per entry is added to the dialog's flow layout, and the ids of checked entries
     * are collected in selectId.
     */
    private List<SignInfo> stringList = new ArrayList<>();
    private ArrayList<String> selectId = new ArrayList<>();
    /**
     * Built lazily and kept between openings; null means the next opening copies entitys afresh
     * and inflates a new dialog.
     */
    private AlertDialog alertDialog;//标签列表
    private AlertDialog.Builder builder;
    private LableFlowLayout flowLayout;
    private LayoutInflater layoutInflater;
    private View v;
    private TextView mResetTx;
    private TextView mSubmitTx;
    private ListViewScroll mTypeChildList;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Holds the same entity objects as entitys, not copies, so resetting choice states here also
     * changes the static list.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Shared with AllCustomerScreenAdapter; submit reads it by group name, so its keys must match
     * the group names the server sends.
     */
    private HashMap<String, String> stateselectId = new HashMap<String, String>();

    /**
     * Registers with EventBus before init so the fragment can receive ScreenBean posts; the
     * matching unregister is in onDestroyView.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_material_subscribe_fragment, container, false);
        EventBus.getDefault().register(this);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a request-list instance (type 0) reacts; other instances ignore the post. Because the
     * filtered query replaces the stored url, later pull-up pages and delete or revoke reloads
     * keep the filters, while pull-down drops them.
     */
    public void onEventMainThread(ScreenBean screenBean) {//刷新页面
        if (type != 0) {
            return;
        }
        // Each value is appended as sent, so an unchosen group becomes an empty parameter; for
        // example, an empty sgstatus gives "&sgstatus=" in the query.
        url = "/newmobilehandle/newRequestOrder.ashx?action=newlist&projectId=" + projectId + "&isnew=4&sgclstatus=" + screenBean.sgclstatus
                + "&grgfstatus=" + screenBean.grgfstatus
                + "&sgstatus=" + screenBean.sgstatus
                + "&sbsgstatus=" + screenBean.sbsgstatus
                + "&btype=" + screenBean.btype
                + "&closestatus=" + screenBean.closeStatus
                + "&clthstatus=" + screenBean.clthstatus;
        // A new filter always starts from page 1, so the response clears the old rows instead of
        // appending to them.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 357, this);
    }

    /**
     * Reads projectId and type from the arguments set by newInstance, so it must run before any
     * data request builds a URL.
     */
    private void init(View view) {
        addView = view.findViewById(R.id.added_material_subscribe);
        view.findViewById(R.id.find_materials_tx).setOnClickListener(this);
        view.findViewById(R.id.new_add_tx).setOnClickListener(this);
        view.findViewById(R.id.screen_tx).setOnClickListener(this);
        mListView = (ListViewScroll) view.findViewById(R.id.list_material_subscribe);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        material = new ArrayList<>();
        broadCast = new MyBroadCast();
        // The receiver listens for this action string and reloads page 1 only when the intent's
        // isRefresh extra is true.
        IntentFilter filter = new IntentFilter(
                "MaterialSubscribeFragment");
        BRConstants.registerReceiver(getContext(), broadCast, filter);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode.BOTH enables both gestures handled below: pull-down reloads from the start and
        // pull-up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                url = "/newmobilehandle/newRequestOrder.ashx?action=newlist&projectId=" + projectId + "&isnew=4";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Keeps the current url, so the next page follows the active filter; the response
                // appends because pageIndex is above 1.
                pageIndex++;
                getData();
            }
        });

        Bundle bundle = getArguments();
        projectId = bundle.getInt("projectId", 0);
        // A missing "num" defaults to 0, which selects the request list.
        type = bundle.getInt("num", 0);
        if (type != 0) {
            addView.setVisibility(View.GONE);
        }
        url = "/newmobilehandle/newRequestOrder.ashx?action=newlist&projectId=" + projectId + "&isnew=4";
        // The adapter is given the same list object that onSuccess clears and fills, so
        // notifyDataSetChanged is enough to redraw it.
        adapter = new MaterialSubscribe<>(getContext(), material);
        mListView.setAdapter(adapter);
        adapter.setOnItemDeleteListenner(this);
        mListView.setOnItemClickListener(this);
        addView.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog and fetches whichever page and query are currently stored.
     */
    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        getData();
    }

    /**
     * The distribution branch uses a fixed query with code 355 and ignores url, so filters and the
     * stored query never apply there.
     */
    protected void getData() {
        if (type == 0)
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 357, this);
        else
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialapply/goodsdistribution.ashx?action=list&n=1&pId=" + projectId, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit dismisses the dialog but keeps it, so the selections are still shown when it
            // is reopened.
            case R.id.submit_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // A group with no choice has no key and gives null here, which the lines below
                // turn into an empty string.
                String sgstatus = stateselectId.get("劳务申请");
                String sgclstatus = stateselectId.get("材料申请");
                String grgfstatus = stateselectId.get("工人工费");
                String sbsgstatus = stateselectId.get("设备申请");
                String btype = stateselectId.get("单据类型");
                String closeStatus = stateselectId.get("关闭状态");
                String clthstatus = stateselectId.get("材料退货");
                ScreenBean screenBean = new ScreenBean();
                screenBean.sgstatus = sgstatus == null ? "" : sgstatus;//劳务申请
                screenBean.sgclstatus = sgclstatus == null ? "" : sgclstatus;//材料申请
                screenBean.grgfstatus = grgfstatus == null ? "" : grgfstatus;//工人工费
                screenBean.sbsgstatus = sbsgstatus == null ? "" : sbsgstatus;//设备申购
                screenBean.btype = btype == null ? "" : btype;//单据类型
                screenBean.closeStatus = closeStatus == null ? "" : closeStatus;//关闭状态
                screenBean.clthstatus = clthstatus == null ? "" : clthstatus;//材料退货
                // Delivered to onEventMainThread of every registered instance; request-list
                // instances rebuild the url and reload.
                EventBus.getDefault().post(screenBean);
                break;
            case R.id.screen_tx:
                // Copies the filter groups only when no dialog exists yet, so an open or kept
                // dialog keeps its earlier snapshot even after entitys is rebuilt.
                if (alertDialog == null) {
                    mScreenTypeEntity.clear();
                    for (int i = 0; i < entitys.size(); i++) {
                        AllCustomerEntity allCustomerEntity = entitys.get(i);
                        mScreenTypeEntity.add(allCustomerEntity);
                    }
                }
                showSignsDialog();
                break;
            case R.id.find_materials_tx:
                Intent materialsIntent = new Intent(getContext(), BillOfMaterialActivity.class);
                Bundle materialsData = new Bundle();
                materialsData.putString("title", "项目材料");
                materialsData.putInt("id", projectId);
                materialsData.putInt("num", 3);
                materialsIntent.putExtra("data", materialsData);
                materialsIntent.putExtra("type", 1);
                startActivity(materialsIntent);
                break;
            // Reset drops the dialog and zeroes every choice in the snapshot, then rebuilds the
            // dialog from that snapshot. It posts no event, so the list stays filtered until the
            // next submit.
            case R.id.reset_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = null;
                selectId.clear();
                stateselectId.clear();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    List<ChangeScreen> mScreenList = mScreenTypeEntity.get(i).mScreenList;
                    for (int j = 0; j < mScreenList.size(); j++) {
                        mScreenList.get(j).state = 0;
                    }
                }
                showSignsDialog();
                break;
            // This view is hidden when type is not 0, so this branch only runs for the request
            // list.
            case R.id.added_material_subscribe:
                Intent addIntent = new Intent(getContext(), AddPurchaseActivity.class);
                Bundle data = new Bundle();
                data.putInt("id", projectId);
                addIntent.putExtra("data", data);
                getContext().startActivity(addIntent);
                break;
            // Builds one sheet item per entry in mPurchase; if the 389 response has not arrived
            // yet, the sheet opens with no items.
            case R.id.new_add_tx:
                ActionSheetDialog action = new ActionSheetDialog(getContext());
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                for (int i = 0; i < mPurchase.size(); i++) {
                    // A final copy of the loop index is needed so the anonymous listener can read
                    // the entry it was built for.
                    final int finalI = i;
                    action.addSheetItem(mPurchase.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Ids 1 to 5 each open a different creation screen; an entry
                                    // with any other id does nothing when tapped.
                                    if (mPurchase.get(finalI).id == 1) {
                                        Intent intentPurchase = new Intent(getContext(), NewPurchasePagerActivity.class);
                                        intentPurchase.putExtra("projectId", projectId);
                                        startActivity(intentPurchase);
                                    } else if (mPurchase.get(finalI).id == 2) {
                                        Intent intentPurchase = new Intent(getContext(), NewServicePurchaseActivity.class);
                                        intentPurchase.putExtra("projectId", projectId);
                                        intentPurchase.putExtra("type", 1);
                                        startActivity(intentPurchase);
                                    } else if (mPurchase.get(finalI).id == 4) {
                                        Intent intentPurchase = new Intent(getContext(), NewDevicePurchaseActivity.class);
                                        intentPurchase.putExtra("projectId", projectId);
                                        startActivity(intentPurchase);
                                    } else if (mPurchase.get(finalI).id == 3) {
                                        Intent intentPurchase = new Intent(getContext(), WorkerCostCreateActivity.class);
                                        intentPurchase.putExtra("projectId", projectId);
                                        // The worker-cost screen also receives the project name
                                        // stored in shared preferences under "mProjectName".
                                        intentPurchase.putExtra("projectAddress", SharePreferencesUtils.getBasePreferencesStr(getActivity(), "mProjectName"));
                                        startActivity(intentPurchase);
                                    } else if (mPurchase.get(finalI).id == 5) {
                                        Intent intentPurchase = new Intent(getContext(), NewReturnPurchasePagerActivity.class);
                                        intentPurchase.putExtra("projectId", projectId);
                                        startActivity(intentPurchase);
                                    }
                                }
                            });
                }
                action.show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog once and reuses it on later openings; it is shown as a full-width sheet
     * anchored to the bottom of the screen.
     */
    private void showSignsDialog() {
        if (alertDialog == null) {
            layoutInflater = LayoutInflater.from(getActivity());
            v = layoutInflater.inflate(R.layout.home_project_dynamic_select_sign_dialog, null);
            builder = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            flowLayout = (LableFlowLayout) v.findViewById(R.id.flow_sign);
            // Clears any views the layout file may have placed in the flow layout, so it holds
            // only the checkboxes added below.
            flowLayout.removeAllViews();
            mTypeChildList = (ListViewScroll) v.findViewById(R.id.typechild_list);
            mTypeAdapter = new AllCustomerScreenAdapter(getActivity(), mScreenTypeEntity, stateselectId);
            mTypeChildList.setAdapter(mTypeAdapter);
            mResetTx = (TextView) v.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) v.findViewById(R.id.submit_tx);
            titleTv = (TextView) v.findViewById(R.id.tv_title);
            signTv = (TextView) v.findViewById(R.id.tv_sign);
            signTv.setVisibility(View.INVISIBLE);
            titleTv.setText("选择状态");
            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);
            for (int i = 0; i < stringList.size(); i++) {
                View view1 = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox mCheckBox = (CheckBox) view1.findViewById(R.id.check_sign);
                mCheckBox.setText(stringList.get(i).name);
                // The index stored as the tag lets onCheckedChanged find the matching stringList
                // entry.
                mCheckBox.setTag(i);
                mCheckBox.setOnCheckedChangeListener(this);
                flowLayout.addView(view1);
            }
        }
        // The content view is set after show because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        alertDialog.show();
        alertDialog.setContentView(v);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Adds the id of the toggled entry on check and removes one matching occurrence on uncheck, so
     * selectId follows the checkbox states.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            selectId.add(stringList.get((int) compoundButton.getTag()).id);
        } else {
            selectId.remove(stringList.get((int) compoundButton.getTag()).id);
        }
    }

    /**
     * Packs projectId and num into the arguments that init reads, so instances should be created
     * here and not by the bare constructor.
     */
    public static MaterialSubscribeFragment newInstance(int projectId, int num) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("num", num);
        MaterialSubscribeFragment engineeringChangeFragment = new MaterialSubscribeFragment();
        engineeringChangeFragment.setArguments(bundle);

        return engineeringChangeFragment;
    }

    @Override
    public void onSuccess(String result, int what) {
        // Runs first for every response code, so the loading dialog and the refresh indicator end
        // even when the status is not 200.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            switch (what) {
                // mPurchase is replaced only when the response holds a rows array; a missing array
                // leaves the previous entries in place.
                case 389:// 新的采购
                    JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                    JSONArray macRows = JSON.parseArray(data.getString("rows"));
                    if (macRows != null) {
                        mPurchase.clear();
                        for (int i = 0; i < macRows.size(); i++) {
                            JSONObject obj = JSON.parseObject(macRows.get(i).toString());
                            if (obj != null) {
                                AllTitleBar table = new AllTitleBar();
                                table.id = obj.getIntValue("id");
                                table.name = obj.getString("name");
                                mPurchase.add(table);
                            }
                        }
                    }
                    break;
                case 18:// 删除请求
                    DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
                    // The reload uses the current url from page 1, so any active filters stay in
                    // effect.
                    pageIndex = 1;
                    getData();
                    break;
                // Like a delete, a revoke reloads page 1 with the current url.
                case 19:// 撤销申请
                    DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
                    pageIndex = 1;
                    getData();
                    break;
                // Distribution rows are built from the "items" array; a missing or empty array
                // still refreshes the list, which after a page-1 clear becomes empty.
                case 355:// 项目材料
                    if (pageIndex == 1)
                        material.clear();
                    jsonIsTrue.getString("companyname");
                    JSONObject jsondatas = JSON.parseObject(jsonIsTrue.getString("data"));
                    JSONArray itemss = JSON.parseArray(jsondatas.getString("items"));
                    if (itemss != null && itemss.size() > 0) {
                        for (int i = 0; i < itemss.size(); i++) {
                            JSONObject obj = JSON.parseObject(itemss.get(i).toString());
                            if (obj != null) {
                                String number = obj.getString("number");
                                String num = obj.getString("num");
                                String djId = obj.getString("djId");
                                String status = obj.getString("status");
                                String date = obj.getString("date");
                                String dateyear = obj.getString("dateyear");
                                String datemd = obj.getString("datemd");
                                String datehm = obj.getString("datehm");
                                int totalQty = obj.getIntValue("totalQty");
                                Material.MaterialBean entity = new Material.MaterialBean(number, num, dateyear, datemd,
                                        datehm, djId, status, date, totalQty, type);
                                material.add(entity);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 357:// 物料申请列表
                    // Requests the creatable kinds after a list response while none are known; the
                    // loading dialog stays up until that 389 response closes it.
                    if (mPurchase.size() == 0) {//判断那些申请有
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET(
                                "/newmobilehandle/newRequestOrder.ashx?action=getcreaterequestlist&projectId="
                                        + projectId + "&isnew=4", 389, this);
                    }
                    if (pageIndex == 1)
                        material.clear();
                    JSONObject jsondata = JSON.parseObject(jsonIsTrue.getString("data"));
                    // The request list reads its rows from "row", not from the "rows" key used by
                    // the 389 response.
                    JSONArray items = JSON.parseArray(jsondata.getString("row"));
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            JSONObject obj = JSON.parseObject(items.get(i).toString());
                            if (obj != null) {
                                String billNo = obj.getString("billNo");
                                String djId = obj.getString("id");
                                String status = obj.getString("statusStr");
                                String datet = obj.getString("createTime");
                                int totalQty = obj.getIntValue("requestNumber");
                                // The shown time text joins the creation time and the creator's
                                // name, for example a createTime of T and a creator N give "T
                                // 创建人:N".
                                datet = datet + "  创建人:" + obj.getString("createusername");
                                String yck = obj.getString("sendCountStr");
                                Material.MaterialBean entity = new Material.MaterialBean(djId, status, datet, totalQty,
                                        billNo, yck, type);
                                entity.materialtype = obj.getIntValue("type");
                                entity.id = obj.getIntValue("id");
                                entity.state = obj.getIntValue("status");
                                entity.isShowLC = obj.getIntValue("isShowLC");
                                entity.fontColor = obj.getString("clor");
                                entity.statusType = obj.getIntValue("statusType");
                                entity.useCount = obj.getIntValue("useCount");
                                entity.operateBtn = obj.getIntValue("operateBtn");
                                entity.requestAmount = obj.getString("requestAmount");
                                entity.countStr = obj.getString("countStr");
                                entity.description = obj.getString("description");
                                entity.requestNumberStr = obj.getString("requestNumberStr");
                                entity.exname = obj.getString("exname");
                                entity.materilName = obj.getString("materilName");
                                material.add(entity);
                            }
                        }
                    }
                    // The filter groups are rebuilt on every page, including pull-up pages, and
                    // every choice starts with state 0.
                    entitys.clear();
                    JSONArray entityArray = jsondata.getJSONArray("fliterModule");
                    if (entityArray != null) {
                        for (int i = 0; i < entityArray.size(); i++) {
                            JSONObject object = entityArray.getJSONObject(i);
                            AllCustomerEntity allCustomerEntity = new AllCustomerEntity();
                            allCustomerEntity.name = object.getString("name");
                            allCustomerEntity.mScreenList = new ArrayList<>();
                            allCustomerEntity.number = 3;
                            JSONArray jsonArray = object.getJSONArray("chilModuleRows");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.size(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    ChangeScreen changeScreen = new ChangeScreen();
                                    changeScreen.id = jsonObject.getIntValue("id");
                                    changeScreen.name = jsonObject.getString("str");
                                    changeScreen.state = 0;
                                    allCustomerEntity.mScreenList.add(changeScreen);
                                }
                            }
                            entitys.add(allCustomerEntity);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } else {
            // A status other than 200 shows the server message and leaves the list and mPurchase
            // unchanged.
            DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object result, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 0) {
            // materialtype picks the detail screen: 0 opens the material list, 2 worker cost, 3
            // device, and 4 the material list in return mode; any other value opens
            // SubcribeListActivity.
            if (material.get(position).materialtype == 0) {
                Material.MaterialBean rep = material.get(position);
                Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", rep.id);
                intent.putExtra("state", rep.state);
                intent.putExtra("isShowLC", rep.isShowLC);
                startActivity(intent);
            } else if (material.get(position).materialtype == 2) {
                Material.MaterialBean bean = material.get(position);
                Intent intent = new Intent(getActivity(), WorkerCostDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", bean.id);
                intent.putExtra("state", bean.state);
                startActivity(intent);
            } else if (material.get(position).materialtype == 3) {
                Material.MaterialBean rep = material.get(position);
                Intent intent = new Intent(getActivity(), PurchaseDeviceListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", rep.id);
                intent.putExtra("state", rep.state);
                intent.putExtra("isShowLC", rep.isShowLC);
                startActivity(intent);
            } else if (material.get(position).materialtype == 4) {//材料退货
                Material.MaterialBean rep = material.get(position);
                Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", rep.id);
                intent.putExtra("state", rep.state);
                intent.putExtra("isShowLC", rep.isShowLC);
                intent.putExtra("requestType", 1);//材料退货
                startActivity(intent);
            } else {
                Material.MaterialBean rep = material.get(position);
                Intent intent = new Intent(getActivity(), SubcribeListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", rep.id);
                intent.putExtra("state", rep.state);
                startActivity(intent);
            }
        } else {
            // Distribution rows open the bill screen in mode 4, identified by the row's djId.
            Material.MaterialBean rep = material.get(position);
            Intent intent = new Intent(getContext(), BillOfMaterialActivity.class);
            Bundle data = new Bundle();
            data.putString("title", "配送详情");
            data.putString("djId", rep.djId);
            data.putInt("id", projectId);
            data.putInt("num", 4);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    @Override
    public void onItemDelete(View view, Material.MaterialBean object) {
        setLoadingDiaLog(true);
        if (object.materialtype == 0 || object.materialtype == 4) {
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?action=delete&id=" + object.id, 18, this);
        } else if (object.materialtype == 2) {//工人工费
            // Only a worker-cost entry with statusType 0 is deleted; any other status hides the
            // loading dialog and shows a toast without sending a request.
            if (object.statusType == 0) {//暂存
                _Volley().volleyRequest_GET(
                        "/newmobilehandle/newRequestOrder.ashx?action=deleteworkercostorder&id=" + object.id, 18, this);
            } else {
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(getActivity(), "已提交内容不能删除");
            }
        } else if (object.materialtype == 3) {
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/deviceManagement.ashx?action=requestdelete&id=" + object.id + "&projectId=" + projectId, 18, this);
        } else {
            //删除劳务
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?action=labourdelete&id=" + object.id, 18, this);
        }
    }

    @Override
    public void onItemRevoke(View view, Material.MaterialBean object) {
        setLoadingDiaLog(true);
        if (object.materialtype == 0 || object.materialtype == 4) {
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/PublicMethod.ashx?action=revokebill&type=1&id=" + object.id + "&projectId=" + projectId, 19, this);
        } else if (object.materialtype == 2) {//工人工费
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/PublicMethod.ashx?action=revokebill&type=4&id=" + object.id + "&projectId=" + projectId, 19, this);
        } else if (object.materialtype == 3) {
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/PublicMethod.ashx?action=revokebill&type=3&id=" + object.id + "&projectId=" + projectId, 19, this);
        } else {
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/PublicMethod.ashx?action=revokebill&type=2&id=" + object.id + "&projectId=" + projectId, 19, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
        mListView.destroyDrawingCache();
    }

    /**
     * Listens for the "MaterialSubscribeFragment" action and reloads page 1 through getData, using
     * the current url and keeping any filter.
     */
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getExtras().getBoolean("isRefresh", false);
            if (isRefresh) {
                pageIndex = 1;
                getData();
            }
        }

    }
}
