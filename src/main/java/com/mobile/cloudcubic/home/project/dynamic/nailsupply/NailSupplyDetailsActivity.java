/*
 * Displays one supply order: a header with bill number, date, signed quantity, supplier and
 * confirmed amount, and a paged list of material rows that can be selected for receiving. Every
 * network call goes through _Volley with a numeric request code, and onSuccess branches on that
 * code: 732 is a paged load, 355 is a keyword search, and 20872 is the audit action. The
 * commodityInfos list is shared with NailSupplyDetailsAdapter, so any change to the list or to a
 * row's isChoise flag must be followed by notifyDataSetChanged. pageIndex controls whether a
 * response replaces the list or is appended to it. A local broadcast with the action
 * "order_details" reloads the first page.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter.NailSupplyDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NailSupplyDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, NailSupplyDetailsAdapter.OrderDeailAdapterListener {

    /**
     * Base query string; onCreateView appends the project and order ids to it, and it is then
     * reused unchanged for loads, searches and refreshes.
     */
    private String URL = "/newmobilehandle/JGHandler.ashx?action=jgorderdetail&projectid=";
    private PullToRefreshScrollView mScrollView;
    /**
     * Starts as the order id from the Intent and is overwritten by the "id" field of each
     * successful load, so audit and receiving requests use the server's value.
     */
    private int id;
    private int requestOrderId;
    private String loginUserName;
    private TextView tv_order_title, tv_order_time, tv_order_count, tv_order_supplier, tv_order_money;
    private Button btn_order_check;
    private TextView mOrderAllchoiseTx;
    private TextView to_examine_tx;
    private LinearLayout mOrderAllchoiseLinear;
    private View mOrderAllchoiseView;
    private ListViewScroll listView;
    private NailSupplyDetailsAdapter orderDeailAdapter;
    private List<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();
    private SearchView searchView;
    /**
     * Set to 1 only when the loaded order has status 0 and isEx 0; it is forwarded to the material
     * detail screen.
     */
    private int isExamine;
    /**
     * 1 means the select-all icon shows as selected, 0 means unselected; every successful load
     * resets it to 0.
     */
    private int isAllChoise;
    /**
     * Page number sent with each request; 1 makes onSuccess clear the list before filling it, and
     * higher values append to it.
     */
    private int pageIndex = 1;
    private int projectId;
    private int numberCount;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_nailsupply_details);
        // Each extra falls back to 0 when absent; a projectId of 0 selects the alternative URL
        // form below.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        numberCount = getIntent().getIntExtra("numberCount", 0);
        URL += projectId + "&orderid=" + id;
        if (projectId == 0) {
            // Replaces the whole URL, dropping the ids appended above, so the caller's "url" extra
            // must carry its own query parameters.
            URL = "/newmobilehandle/JGHandler.ashx?action=jgorderdetail&" + getIntent().getStringExtra("url");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Passes 80dp converted to pixels, and -2, which equals WRAP_CONTENT in Android layout
        // params.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, alloperationBtn);
        initViews();
        setLoadingDiaLog(true);
        // First page load under code 732, using the URL built in onCreateView.
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    private BroadCast mBroadReceiver;

    // 初始化视图
    private void initViews() {
        mBroadReceiver = new BroadCast();
        IntentFilter mFilter = new IntentFilter("order_details");
        // Paired with unregisterReceiver in onDestroy; the filter matches only the "order_details"
        // action.
        BRConstants.registerReceiver(this, mBroadReceiver, mFilter);
        mOrderAllchoiseLinear = (LinearLayout) findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView = findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx = (TextView) findViewById(R.id.order_allchoise_tx);
        to_examine_tx = (TextView) findViewById(R.id.to_examine_tx);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_count = (TextView) findViewById(R.id.tv_order_people);
        tv_order_supplier = (TextView) findViewById(R.id.tv_order_supplier);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        btn_order_check = (Button) findViewById(R.id.btn_order_check);
        searchView = (SearchView) findViewById(R.id.search_view);
        listView = (ListViewScroll) findViewById(R.id.lv_order_form);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        mOrderAllchoiseLinear.setOnClickListener(this);
        btn_order_check.setOnClickListener(this);
        to_examine_tx.setOnClickListener(this);
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, String> map = new HashMap<String, String>();
                // Strips a "&keyword=" prefix if the search view passes one, then sends the bare
                // text as the keyWord form field.
                map.put("keyWord", editcon.replace("&keyword=", ""));
                // Paging parameters are appended to the URL by hand because this is a POST; code
                // 355 is parsed by the same branch of onSuccess as 732.
                _Volley().volleyStringRequest_POST(URL + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize
                        , 355, map, NailSupplyDetailsActivity.this);
            }
        });
        ScrollConstants.setListViewEmpty(listView, this);
        // Mode BOTH turns on both pull-down (reload) and pull-up (next page), which map to the two
        // OnRefreshListener2 callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,
                true);
        mScrollView.setOnRefreshListener(this);
        // The adapter receives the same list instance, so this activity and the adapter see the
        // same rows.
        orderDeailAdapter = new NailSupplyDetailsAdapter(this, commodityInfos);
        orderDeailAdapter.setMaterilsSignForConfirmListener(this);
        listView.setAdapter(orderDeailAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    @Override
    protected String setTitleString() {
        return "配送详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Stops the pull-to-refresh spinner for every response code, including the audit response.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (code == 357) {
            btn_order_check.setVisibility(View.GONE);
            mOrderAllchoiseLinear.setVisibility(View.GONE);
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
        } else if (code == 732 || code == 355) {
            // On a non-200 status the list and header stay as they were; the loading dialog has
            // already been closed above.
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            // Search and first-page responses replace the rows; pull-up pages are appended to
            // them.
            if (pageIndex == 1) {
                commodityInfos.clear();
            }
            JSONObject j1 = json.getJSONObject("data");
            id = j1.getIntValue("id");
            projectId = j1.getIntValue("projectId");
            loginUserName = j1.getString("loginUserName");
            requestOrderId = j1.getIntValue("id");
            tv_order_title.setText(j1.getString("billNo"));
            tv_order_time.setText(j1.getString("date"));
            tv_order_count.setText(j1.getString("totalSignQty"));
            tv_order_supplier.setText(j1.getString("name"));
            tv_order_money.setText("已确认金额：￥" + j1.getString("totalSignAmount"));
            int status = j1.getIntValue("status");
            int isEx = j1.getIntValue("isEx");
            // Both controls are hidden first, so only the conditions below can show them again.
            btn_order_check.setVisibility(View.GONE);
            mOrderAllchoiseLinear.setVisibility(View.GONE);
            // An order with status 0 and isEx 0 can be audited; the rows built below also get
            // isChoseGone = 1 in this case.
            if ((status == 0 && isEx == 0)) {
                to_examine_tx.setVisibility(View.VISIBLE);
                isExamine = 1;
            } else {
                isExamine = 0;
                to_examine_tx.setVisibility(View.GONE);
            }
            // Receiving controls appear only when status is 1 and isShowAllOk is 0; every other
            // combination leaves them hidden.
            if (status == 1) {
                if (j1.getIntValue("isShowAllOk") == 0) {
                    btn_order_check.setVisibility(View.VISIBLE);
                    mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                } else {
                    btn_order_check.setVisibility(View.GONE);
                    mOrderAllchoiseLinear.setVisibility(View.GONE);
                }
            }
            JSONArray jsonArray = j1.getJSONArray("rows");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j2 = jsonArray.getJSONObject(i);
                    CommodityInfo commdityInfo = new CommodityInfo();
                    commdityInfo.id = j2.getIntValue("id");
                    commdityInfo.goodsId = j2.getIntValue("goodsId");
                    commdityInfo.j_name = j2.getString("j_name");
                    // The unit is appended to the spec, so a spec of "10mm" with unit "box"
                    // becomes "10mm(单位：box)".
                    commdityInfo.j_spec = j2.getString("j_spec") + "(单位：" + j2.getString("unitName") + ")";
                    commdityInfo.price = j2.getFloat("price");
                    commdityInfo.qty = j2.getFloat("qty");
                    commdityInfo.signQty = j2.getFloat("signQty");
                    commdityInfo.postQty = j2.getFloat("postQty");
                    commdityInfo.amount = j2.getString("amount");
                    commdityInfo.signAmount = j2.getFloat("signAmount");
                    commdityInfo.isConfirm = j2.getIntValue("state");
                    commdityInfo.stateStr = j2.getString("stateStr");
                    if (status == 0 && isEx == 0) {
                        commdityInfo.isChoseGone = 1;
                    }
                    commdityInfo.selectPicterSum = 3;
                    // isAllConfirm copies the order-level flag onto each row: 0 stays 0, and any
                    // other value becomes 1.
                    if (j1.getIntValue("isShowAllOk") == 0) {
                        commdityInfo.isAllConfirm = 0;
                    } else {
                        commdityInfo.isAllConfirm = 1;
                    }

                    commodityInfos.add(commdityInfo);
                }
            }
            orderDeailAdapter.notifyDataSetChanged();

            // Only the icon and the flag are reset here; isChoise on existing rows is not changed.
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
            isAllChoise = 0;
        } else if (code == 20872) {
            // After a successful audit the first page is reloaded so the new status updates the
            // controls; a non-200 status shows nothing.
            if (json.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        // Every failed request, whatever its code, ends in the same generic toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NailSupplyMaterilsDetailsActivity.class);
        intent.putExtra("isExamine", isExamine);
        intent.putExtra("projectId", projectId);
        // Qualified with the class name because the parameter id (the row id) shadows the order-id
        // field.
        intent.putExtra("orderId", NailSupplyDetailsActivity.this.id);
        // Uses the click position directly as an index into commodityInfos.
        intent.putExtra("id", commodityInfos.get(position).id);
        intent.putExtra("goodsId", commodityInfos.get(position).goodsId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Moves to the next page; the response appends rows because pageIndex is no longer 1.
        pageIndex += 1;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_allchoise_linear:
                // Selecting all marks every row whose isConfirm is not 1. For example, rows with
                // states [1, 0, 2] get isChoise [0, 1, 1]. The flag and icon change only if at
                // least one row could be selected, so a list where every row is confirmed stays
                // unselected.
                if (isAllChoise == 0) {
                    int choise = 0;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo entity = commodityInfos.get(i);
                        if (entity.isConfirm == 1) {
                            entity.isChoise = 0;
                        } else {
                            choise = 1;
                            entity.isChoise = 1;
                        }
                        commodityInfos.set(i, entity);
                    }
                    if (choise == 1) {
                        isAllChoise = 1;
                        mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
                    }
                } else {
                    // A second tap clears isChoise on every row, including rows that were selected
                    // one by one.
                    isAllChoise = 0;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo entity = commodityInfos.get(i);
                        entity.isChoise = 0;
                        commodityInfos.set(i, entity);
                    }
                    mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                }
                orderDeailAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_order_check:
                // Collects the rows that are currently selected, in list order.
                ArrayList<CommodityInfo> materils = new ArrayList<>();
                for (int i = 0; i < commodityInfos.size(); i++) {
                    if (commodityInfos.get(i).isChoise == 1) {
                        materils.add(commodityInfos.get(i));
                    }
                }
                // Nothing is sent without a selection, and the user is asked to choose materials.
                if (materils.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择材料");
                    return;
                }
                // numberCount + 0f sends the count as a float extra; signType 1 and the selected
                // rows under "materilslist" go to the receiving screen.
                startActivity(new Intent(this, MaterialsReceivingActivity.class).putExtra("projectId", projectId).
                        putExtra("numberCount", numberCount + 0f).putExtra("orderId", id).putExtra("signType", 1).putExtra("materilslist", materils));
                break;
            case R.id.to_examine_tx://审核
                setLoadingDiaLog(true);
                // Uses the projectId and id from the last successful load; the response is handled
                // under code 20872.
                _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/JGHandler.ashx?action=audit&projectid=" + projectId + "&orderid=" + id, pageIndex, Config.pageSize, 20872, this);
                break;
        }
    }

    @Override
    public void checkChoise() {
        for (int i = 0; i < commodityInfos.size(); i++) {
            CommodityInfo entity = commodityInfos.get(i);
            // For example, an unselected row with confirmCount 3 and postQty 5 gives 0, while
            // confirmCount 5 with postQty 5 and qty 5 lets the loop go on.
            if (entity.isChoise == 0) {
                // The loop stops at the first unselected row whose confirmCount is below postQty
                // or qty, and sets isAllChoise to 0. If no row matches, it ends at 1. With an
                // empty list, the previous value is kept.
                if ((entity.confirmCount >= entity.postQty) && (entity.confirmCount >= entity.qty)) {
                    isAllChoise = 1;
                } else {
                    isAllChoise = 0;
                    break;
                }
            } else {
                isAllChoise = 1;
            }

        }
        // In this method, 1 shows the selected icon and 0 the unselected one.
        if (isAllChoise == 1) {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        } else {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }
    }

    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the action named in the filter is handled; a missing "isRefresh" extra counts
            // as false, so no reload happens.
            if (intent.getAction().equals("order_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    setLoadingDiaLog(true);
                    // Resets to the first page so the reload replaces the list instead of
                    // appending to it.
                    pageIndex = 1;
                    _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, NailSupplyDetailsActivity.this);
                }
            }
        }
    }
}
