/*
 * Shows one purchase order's details, its line items and attachments, and runs the actions a user
 * can take on it: delete, edit, submit or audit, send to the supplier, close, and sign off chosen
 * items. Each request passes a numeric code, and onSuccess uses that code to pick a branch. The
 * detail load (732) and the keyword search (355) both fall into the last branch, which refreshes
 * the header fields, button visibility and the item list in one pass. A submit goes through
 * submitFlow. Its reply (20872) may first ask for an over-limit reason and a workflow, or for a
 * reviewer, and then the submit is sent again. The flow, button and signer fields written by each
 * detail load are read later by submitFlow, onIntentClick and the click handlers, so they always
 * hold the last loaded order state.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.EditPurchaseOrderActivity;
import com.mobile.cloudcubic.home.project.SeeFileActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanOrNodeDetailsImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.OrderDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.AddSmallSingleFeeActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.SmallSingleFeeDetailsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseOrderDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, OrderDetailsAdapter.OrderDeailAdapterListener {

    /**
     * The base detail endpoint. onCreateView appends the order id once, so every reload, the
     * search POST and the attachment viewer reuse that completed URL. excessReason starts empty,
     * and submitFlow sends it encoded until the over-limit dialog stores a real reason.
     */
    private String URL = "/newmobilehandle/projectdynamic.ashx?action=goodorderdetailv1&orderid=", ToDaySignUserId, ToDaySignUserName, ToDaySignCount, msgStr, excessReason = "";
    /**
     * These ints are copied from server replies. btnTypeShow picks the bottom actions, auditBtn
     * switches submitFlow between audit and submit, and processId, processOldId and the range
     * flags decide whether a reviewer must be chosen. All of them are 0 until the first detail
     * reply arrives.
     */
    private int pageIndex = 1, auditBtn, btnTypeShow, sendSupplierShow,isRangePerson,processId,projectId, id, status, type,
            myWorkFlowId, workFlowCount,  processOldId,
            isAllChoise, isShowLC, requestOrderId, isChonseFlow;
    /**
     * The same list object is handed to mGridAdapter, so the detail branch clears and refills it
     * in place and then notifies the adapter. Assigning a new list here would detach the adapter.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private RecyclerView mRecyclerGird;
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private TextView tv_order_title, tv_order_time,
            tv_order_people, tv_order_supplier, tv_order_check, tv_order_follow, tv_order_approval_process, tv_order_single_fee, tv_order_see_single_fee,
            procedureNameTx, delete_tx, edit_tx, submit_tx, send_tx, mOrderAllchoiseTx, consignee_name_tx, consignee_mobile_tx;
    private Button btn_order_close, btn_order_check;
    private ListViewScroll listView;
    private BroadCast mBroadReceiver;
    private RelativeLayout procedureRela;
    private OrderDetailsAdapter orderDeailAdapter;
    private SinglePlanOrNodeDetailsImgItemAdapter mGridAdapter;
    /**
     * Backs orderDeailAdapter. Page 1 replaces its contents and later pages append to it. The
     * select-all, checkChoise and sign-off code read and change each row's isChoise in place.
     */
    private List<CommodityInfo> commodityInfos;
    private LinearLayout mOrderAllchoiseLinear;
    private LinearLayout mAnnexLinear;
    private TextView mAnnexCount, mAnnexTx;
    private View mOrderAllchoiseView;
    /**
     * isOldRangePerson is only set by the status 801 branch and is read when the current flow
     * equals processOldId. isExcess becomes 1 once a reason is submitted in the over-limit dialog,
     * and nothing on this screen resets it.
     */
    private int isOldRangePerson,isExcess;
    /**
     * Taken from the intent. Only a value of 0 lets the detail reply fill it from postQty, so a
     * non-zero value passed in is kept. It is forwarded to the sign-off screen.
     */
    private float numberCount;
    /**
     * dialogMsgStr holds the msg of a status 509 submit reply until the flow check (5682) returns
     * and the confirm dialog shows it. workFlowName is the default flow's name from that check.
     */
    private String dialogMsgStr = "",workFlowName;
    /**
     * The flow label inside the over-limit dialog. It is assigned only when that dialog is built,
     * and onActivityResult writes the picked flow name into it.
     */
    private TextView textView;
    /**
     * A fixed view id given to the flow label built by ControlGroupUtils, so the label can be
     * found again with findViewById on that row.
     */
    @IdRes
    int workTextId = 100001049;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Extras missing from the intent read as 0. Appending id completes URL; for example, id 42
        // gives ...orderid=42, and all later requests reuse it unchanged.
        setContentView(R.layout.home_project_dynamic_fragment_purchaseorder_detail_activity);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        numberCount = getIntent().getFloatExtra("numberCount", 0);
        URL += id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        initViews();
        setLoadingDiaLog(true);
        // The first load asks for page 1 with code 732. Its reply is handled by the last branch of
        // onSuccess.
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);

    }

    private void initViews() {
        // Listens for the order_details action so that other screens can make this one reload; see
        // BroadCast.
        mBroadReceiver = new BroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("order_details");
        BRConstants.registerReceiver(this, mBroadReceiver, myIntentFilter);

        mOrderAllchoiseLinear = (LinearLayout) findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView = findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx = (TextView) findViewById(R.id.order_allchoise_tx);

        delete_tx = (TextView) findViewById(R.id.delete_tx);
        edit_tx = (TextView) findViewById(R.id.edit_tx);
        submit_tx = (TextView) findViewById(R.id.submit_tx);
        send_tx = (TextView) findViewById(R.id.send_tx);
        delete_tx.setOnClickListener(this);
        edit_tx.setOnClickListener(this);
        submit_tx.setOnClickListener(this);
        send_tx.setOnClickListener(this);

        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_people = (TextView) findViewById(R.id.tv_order_people);
        tv_order_supplier = (TextView) findViewById(R.id.tv_order_supplier);
        tv_order_check = (TextView) findViewById(R.id.tv_order_check);
        tv_order_follow = (TextView) findViewById(R.id.tv_order_follow);

        btn_order_close = (Button) findViewById(R.id.btn_order_close);
        btn_order_close.setOnClickListener(this);
        btn_order_check = (Button) findViewById(R.id.btn_order_check);

        searchView = (SearchView) findViewById(R.id.search_view);
        listView = (ListViewScroll) findViewById(R.id.lv_order_form);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);

        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        tv_order_approval_process = (TextView) findViewById(R.id.tv_order_approval_process);
        tv_order_single_fee = (TextView) findViewById(R.id.tv_order_single_fee);
        tv_order_see_single_fee = (TextView) findViewById(R.id.tv_order_see_single_fee);
        tv_order_see_single_fee.setOnClickListener(this);

        consignee_name_tx = (TextView) findViewById(R.id.consignee_name_tx);
        consignee_mobile_tx = (TextView) findViewById(R.id.consignee_mobile_tx);

        // Stays hidden until a detail reply reports a requestOrderId above 0.
        tv_order_check.setVisibility(View.GONE);

        mOrderAllchoiseLinear.setOnClickListener(this);
        btn_order_check.setOnClickListener(this);
        tv_order_follow.setOnClickListener(this);
        tv_order_check.setOnClickListener(this);

        //附件
        mAnnexLinear = (LinearLayout) findViewById(R.id.annex_linear);
        mAnnexLinear.setOnClickListener(this);
        mAnnexCount = (TextView) findViewById(R.id.annex_count);
        mAnnexTx = (TextView) findViewById(R.id.annex_tx);
        mAnnexTx.setOnClickListener(this);

        mRecyclerGird = (RecyclerView) findViewById(R.id.materials_annex_rl);
        // Attachments scroll horizontally in a single row.
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGridAdapter = new SinglePlanOrNodeDetailsImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        // The title comes from the intent type for now. It is set again from the server's type
        // after each load, so the server value wins.
        if(type==1){
            setTitleContent("采购订单-送工地详情");
        }else {
            setTitleContent("采购订单-入仓库详情");
        }

        //搜索
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        // A search starts again at page 1 and POSTs the keyword with code 355, after stripping any
        // &keyword= text. No branch in onSuccess is keyed to 355, so the reply goes through the
        // detail branch, which clears the list because pageIndex is 1.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, String> map = new HashMap<String, String>();
                map.put("keyWord", editcon.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST(URL + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map, PurchaseOrderDetailActivity.this);
            }
        });
        ScrollConstants.setListViewEmpty(listView, this);
        // Both pull directions are enabled: pulling down reloads page 1 and pulling up fetches the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        commodityInfos = new ArrayList<>();
        orderDeailAdapter = new OrderDetailsAdapter(this, commodityInfos);
        // Registers this activity as the adapter's OrderDeailAdapterListener, so row changes can
        // call checkChoise.
        orderDeailAdapter.setMaterilsSignForConfirmListener(this);
        listView.setAdapter(orderDeailAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the rangePersonnodeId preference that the status 801 branch of onSuccess writes.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }

    @Override
    protected String setTitleString() {
        return "订单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("生成小单费", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                startActivity(new Intent(PurchaseOrderDetailActivity.this, AddSmallSingleFeeActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("goodsid", id));
            }
        });
        if (sendSupplierShow == 1) {
            actionSheetDialog.addSheetItem("发送供应商", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new AlertDialog(PurchaseOrderDetailActivity.this).builder().setTitle("即将给供应商发送订单信息").setMsg("将订单信息发送给材料供应商，确定是否发送？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=sendsupplier&id=" + id+"&projectId="+projectId, 4691, PurchaseOrderDetailActivity.this);
                        }
                    }).setNegativeButton("取消", ContextCompat.getColor(PurchaseOrderDetailActivity.this, R.color.wuse37), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
        }
        actionSheetDialog.show();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (code == 20872) {
            // For status 509, this keeps the reply's msg and flow ids and then asks the server
            // (5682) whether a flow can be chosen. The message is shown only when that second
            // reply arrives.
            if (jsonIsTrue.getIntValue("status") == 509) {
                dialogMsgStr = jsonIsTrue.getString("msg");
                processOldId = jsonIsTrue.getIntValue("workFlow");
                myWorkFlowId = jsonIsTrue.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=41&projectid=" + projectId, 5682, this);
                return;
            } else if (jsonIsTrue.getIntValue("status") == 801) {
                isRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                isOldRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;
                isOldRangePerson = 0;
                return;
            }
        }
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else {
            // After a successful delete (357), the sign-off controls are hidden, the server
            // message is shown and the screen closes.
            if (code == 357) {
                btn_order_check.setVisibility(View.GONE);
                mOrderAllchoiseLinear.setVisibility(View.GONE);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                finish();
            } else if (code == 20872) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                setLoadingDiaLog(true);
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
            } else if (code == 4691) {
                ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor, "发送供应商成功");
            } else if (code == 5942) {
                // After the order is closed (5942), true and the string OrderDetails are posted on
                // EventBus for subscribers elsewhere, and then the message is shown through
                // DialogBox.alertFins.
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("OrderDetails");
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else if (code == 5411) {
                JSONObject jsonObj = Utils.jsonIsTrue(result);
                if (jsonObj.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObj.getString("data"));
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                    JSONArray rows = JSON.parseArray(data.getString("rows"));
                    if (rows != null) {
                        for (int i = 0; i < rows.size(); i++) {
                            // Each row is parsed again from its string form. obj is final so the
                            // click listener can read its id later.
                            final JSONObject obj = JSON.parseObject(rows.get(i).toString());
                            if (obj != null) {
                                actionSheetDialog.addSheetItem(obj.getString("billno"), ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent purchase = new Intent(PurchaseOrderDetailActivity.this, PurchaseMaterialListActivity.class);
                                        purchase.putExtra("projectId", projectId);
                                        purchase.putExtra("orderId", obj.getIntValue("id"));
                                        startActivity(purchase);
                                    }
                                });
                            }
                        }
                        // The sheet is shown only when at least one row came back. An empty or
                        // absent rows array shows nothing.
                        if (rows.size() > 0) {
                            actionSheetDialog.show();
                        }
                    }

                } else {
                    DialogBox.alert(this, jsonObj.getString("msg"));
                }
            }else if (code == 5682) {
                setLoadingDiaLog(false);
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                    workFlowCount = data.getIntValue("workFlowCount");
                    msgStr = data.getString("msgStr");
                    processId = data.getIntValue("workFlowId");
                    workFlowName = data.getString("workFlowName");

                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reason box and the flow row are built in code and stacked in one
                            // vertical layout, which becomes the second dialog's body.
                            LinearLayout layout = new LinearLayout(PurchaseOrderDetailActivity.this);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(PurchaseOrderDetailActivity.this);
                            editText.setMinLines(5);
                            editText.setHint("请输入超额原因");
                            editText.setTextSize(14);
                            editText.setGravity(Gravity.START);
                            editText.setPadding(10, 10, 10, 10);
                            editText.setTextColor(ContextCompat.getColor(PurchaseOrderDetailActivity.this, R.color.purpose_important_color_212121));
                            editText.setBackgroundResource(0);
                            layout.addView(editText, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // The flow row is created with click id 1313, which matches the case
                            // in onClick that opens CheckProcessActivity. workTextId marks the
                            // label that shows the chosen flow.
                            RelativeLayout  layout1 = ControlGroupUtils.getChoiceExcessGroup(PurchaseOrderDetailActivity.this,1313,workTextId, ViewUtils.getDrawView(PurchaseOrderDetailActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                            layout1.setBackgroundColor(Color.TRANSPARENT);
                            layout1.setPadding( 0, ViewUtils.dip2px(PurchaseOrderDetailActivity.this, 15), 0, ViewUtils.dip2px(PurchaseOrderDetailActivity.this, 15));
                            layout.addView(layout1);
                            textView = (TextView) layout1.findViewById(workTextId);
                            // Starts with the default flow name from the 5682 reply.
                            // onActivityResult replaces it when another flow is picked.
                            textView.setText(workFlowName + "");
                            final AlertDialog alertDg = new AlertDialog(PurchaseOrderDetailActivity.this).builder();
                            alertDg.setTitle("提交申购超额审批").setView(layout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Submitting needs a non-empty reason and a non-zero
                                    // processId. When both are present, isExcess becomes 1, the
                                    // reason is stored and submitFlow sends again with them.
                                    if (TextUtils.isEmpty(editText.getText().toString())) {
                                        ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, "请输入超额原因");
                                    } else {
                                        // processId is 0 when the 5682 reply gave no default flow
                                        // and none has been picked yet.
                                        if (processId == 0) {
                                            ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, "请选择审批流程");
                                        } else {
                                            isExcess = 1;
                                            excessReason = editText.getText().toString();
                                            submitFlow();
                                            alertDg.dismiss();
                                        }
                                    }
                                }
                            }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    pageIndex = 1;
                                    _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                                }
                            });
                            alertDg.show();
                            // Sets match-parent width and wrap-content height on the body after
                            // the dialog is shown.
                            DynamicView.dynamicSizeRela(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layout);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            pageIndex = 1;
                            _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                        }
                    }).show();
                }else if(jsonobj.getIntValue("status") == 500){
                    DialogBox.alert(this,jsonobj.getString("msg"));
                }
            } else {
                // Handles the detail load (732), the search (355) and any other code without its
                // own branch. Page 1 clears the list before rows are added; later pages append.
                if (pageIndex == 1) {
                    commodityInfos.clear();
                }
                JSONObject orderData = jsonIsTrue.getJSONObject("data");
                // The server's type replaces the intent's type. Per the comment further down, 1
                // means an order delivered to the site and 0 means one put into the warehouse; the
                // title follows it.
                type = orderData.getIntValue("type");
                if(type==1){
                    setTitleContent("采购订单-送工地详情");
                }else {
                    setTitleContent("采购订单-入仓库详情");
                }
                if (numberCount == 0) {
                    numberCount = orderData.getFloatValue("postQty");
                }
                // processId and processOldId are both set to the order's workFlow here. submitFlow
                // compares them to decide which range flag to read.
                processId=orderData.getIntValue("workFlow");
                isRangePerson = orderData.getIntValue("isRangePerson");
                myWorkFlowId = orderData.getIntValue("myWorkFlowId");
                btnTypeShow = orderData.getIntValue("btnTypeShow");
                auditBtn = orderData.getIntValue("auditBtn");
                sendSupplierShow = orderData.getIntValue("sendSupplierShow");
                processOldId = orderData.getIntValue("workFlow");
                requestOrderId = orderData.getIntValue("requestOrderId");
                isChonseFlow = orderData.getIntValue("isChonseFlow");
                // The related-order link shows only when this order refers to a request order with
                // an id above 0.
                if (requestOrderId > 0) {
                    tv_order_check.setVisibility(View.VISIBLE);
                } else {
                    tv_order_check.setVisibility(View.GONE);
                }
                tv_order_title.setText(orderData.getString("proejctName"));
                tv_order_time.setText(orderData.getString("orderCreateTime"));
                tv_order_people.setText(orderData.getString("personnelName"));
                tv_order_supplier.setText(orderData.getString("supplierName"));

                ToDaySignCount = orderData.getString("signTitle");
                // The signer id is built as loginUserType|loginUserId; for example, type 2 and id
                // 15 give 2|15. It is forwarded with the signer name and signTitle to the item and
                // sign-off screens.
                ToDaySignUserId = orderData.getString("loginUserType") + "|" + orderData.getString("loginUserId");
                ToDaySignUserName = orderData.getString("loginUserName");

                procedureNameTx.setText(orderData.getString("CGDDnodeName"));
                // The approval-process line is hidden when the node name is empty or absent.
                if (TextUtils.isEmpty(orderData.getString("CGDDnodeName"))) {
                    tv_order_approval_process.setVisibility(View.GONE);
                } else {
                    tv_order_approval_process.setVisibility(View.VISIBLE);
                }
                tv_order_approval_process.setText("审批流程：" + orderData.getString("CGDDnodeName"));
                tv_order_single_fee.setText("小单费：" + orderData.getString("billFeeStr"));
                consignee_name_tx.setText("收货人姓名：" + orderData.getString("consigneeUser"));
                consignee_mobile_tx.setText("收货人电话：" + orderData.getString("consigneeIphone"));
                if (orderData.getIntValue("btnBillShow") == 1) {
                    tv_order_see_single_fee.setVisibility(View.VISIBLE);
                } else {
                    tv_order_see_single_fee.setVisibility(View.GONE);
                }
                // The procedure row opens ChangeApprovalProcessActivity and is shown only when
                // myWorkFlowId is above 0.
                if (myWorkFlowId > 0) {
                    procedureRela.setVisibility(View.VISIBLE);
                } else {
                    procedureRela.setVisibility(View.GONE);
                }
                // Attachments are rebuilt only when the reply carries imageRows. If it is absent,
                // the previous entries remain and the adapter is still notified.
                JSONArray attachRow = JSON.parseArray(orderData.getString("imageRows"));
                if (attachRow != null) {
                    imageRows.clear();
                    for (int i = 0; i < attachRow.size(); i++) {
                        JSONObject jsonObj = attachRow.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.id = jsonObj.getIntValue("id");
                        entity.url = jsonObj.getString("path");
                        entity.fileName = jsonObj.getString("title");
                        imageRows.add(entity);
                    }
                }
                mGridAdapter.notifyDataSetChanged();

                // With no attachments the whole section is hidden. With more than 16, the 查看更多
                // link is shown, which opens SeeFileActivity. For example, 17 files show the link
                // and 16 do not.
                if (imageRows.size() == 0) {
                    mAnnexTx.setText("暂无附件");
                    mRecyclerGird.setVisibility(View.GONE);
                    mAnnexLinear.setVisibility(View.GONE);
                } else {
                    mAnnexCount.setText(imageRows.size() + "");
                    if (imageRows.size() > 16) {
                        mAnnexTx.setText("查看更多");
                        mAnnexTx.setVisibility(View.VISIBLE);
                    } else {
                        mAnnexTx.setVisibility(View.GONE);
                    }
                    mAnnexLinear.setVisibility(View.VISIBLE);
                }

                // Buttons and rows change only when this page has at least one row, so an empty
                // later page leaves the screen as it was.
                JSONArray jsonArray = orderData.getJSONArray("rows");
                if (jsonArray.size() != 0) {
                    if (orderData.getString("isShowAllOk").equals("0")) {
                        btn_order_check.setVisibility(View.VISIBLE);
                        mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                    } else {
                        btn_order_check.setVisibility(View.GONE);
                        mOrderAllchoiseLinear.setVisibility(View.GONE);
                    }

                    // Every action control is reset to hidden first, and then btnTypeShow turns on
                    // only the ones for the current state. This way nothing from a previous load
                    // stays visible.
                    delete_tx.setVisibility(View.GONE);
                    edit_tx.setVisibility(View.GONE);
                    submit_tx.setVisibility(View.GONE);
                    send_tx.setVisibility(View.GONE);

                    btn_order_close.setVisibility(View.GONE);
                    mOrderAllchoiseLinear.setVisibility(View.GONE);
                    btn_order_check.setVisibility(View.GONE);

                    if (sendSupplierShow == 1) {
                        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
                    }

                    // btnTypeShow 0 shows delete, edit and submit, and auditBtn 1 relabels submit
                    // as 审核; that same flag makes submitFlow use action=audit. Value 1 shows
                    // select-all and sign-off, and value 3 adds close order; both apply only to
                    // to-site orders (type 1). Value 2 shows nothing.
                    if (btnTypeShow == 0) {
                        //删除  编辑  提交
                        delete_tx.setVisibility(View.VISIBLE);
                        edit_tx.setVisibility(View.VISIBLE);
                        submit_tx.setVisibility(View.VISIBLE);
                        if (auditBtn == 1) {
                            submit_tx.setText("审核");
                        }
                    } else if (btnTypeShow == 1) {
                        //全部选择  已提交
                        if (type == 1) {
                            //订单类型 1 送工地   0 入仓库
                            mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                            btn_order_check.setVisibility(View.VISIBLE);
                        }
                    } else if (btnTypeShow == 2) {
                    } else if (btnTypeShow == 3) {
                        //全部选择 关闭订单
                        if (type == 1) {
                            mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                            btn_order_close.setVisibility(View.VISIBLE);
                            btn_order_check.setVisibility(View.VISIBLE);
                        }
                    }

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject rowJson = jsonArray.getJSONObject(i);
                        CommodityInfo commdityInfo = new CommodityInfo();
                        commdityInfo.id = rowJson.getIntValue("id");
                        commdityInfo.imgPath = rowJson.getString("imgPath");
                        commdityInfo.j_name = rowJson.getString("j_name");
                        commdityInfo.j_spec = rowJson.getString("j_spec");
                        commdityInfo.j_barCode = rowJson.getString("j_barCode");
                        commdityInfo.orderStatusStr = rowJson.getString("orderStatusStr");
                        commdityInfo.orderStatus = rowJson.getIntValue("orderStatus");
                        commdityInfo.name = rowJson.getString("name");
                        commdityInfo.supplierName = rowJson.getString("supplierName");
                        commdityInfo.remark = rowJson.getString("remark");
                        commdityInfo.qty = rowJson.getFloat("qty");
                        commdityInfo.postQty = rowJson.getFloat("postQty");
                        commdityInfo.confirmCount = rowJson.getFloat("confirmCount");

                        commdityInfo.isConfirm = rowJson.getIntValue("isConfirm");
                        // isAllConfirm is 0 only for to-site orders in state 3 whose isShowAllOk
                        // is 0. Warehouse orders (type 0) are forced to 1 right after.
                        if (orderData.getString("isShowAllOk").equals("0") && btnTypeShow == 3 && type == 1) {
                            commdityInfo.isAllConfirm = 0;
                        } else {
                            commdityInfo.isAllConfirm = 1;
                        }
                        if (type == 0) {
                            //入仓库
                            commdityInfo.isAllConfirm = 1;
                        }
                        commodityInfos.add(commdityInfo);
                    }
                    orderDeailAdapter.notifyDataSetChanged();
                    // Each loaded page resets isAllChoise and the select-all icon to unchecked.
                    mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                    isAllChoise = 0;
                }
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, CommodityDetailsActivity.class);
        i.putExtra("projectId", projectId);
        i.putExtra("orderId", this.id);
        i.putExtra("id", commodityInfos.get(position).id);
        i.putExtra("orderStatus", commodityInfos.get(position).orderStatus);
        i.putExtra("ToDaySignCount", ToDaySignCount);
        i.putExtra("ToDaySignUserName", ToDaySignUserName);
        i.putExtra("ToDaySignUserId", ToDaySignUserId);
        i.putExtra("isChonseFlow", isChonseFlow);
        i.putExtra("btnTypeShow", btnTypeShow);
        i.putExtra("type", 1);
        startActivity(i);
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
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onClick(View v) {
        Intent innt;
        switch (v.getId()) {

            // This case comes from the flow row in the over-limit dialog. When workFlowCount is 0,
            // the server's msgStr is shown instead of the picker. A pick returns through
            // onActivityResult with request code 297.
            case 1313:
                // 选择审批流程
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else {
                    innt = new Intent(this, CheckProcessActivity.class);
                    innt.putExtra("projectId", projectId);
                    innt.putExtra("type", 38);
                    startActivityForResult(innt, 297);
                }
                break;

            case R.id.submit_tx:
                //提交
                submitFlow();
                break;

            // The button roles are swapped here: the positive slot is the no-op 取消, and the
            // coloured negative slot sends the delete with code 357.
            case R.id.delete_tx:
                //删除
                new AlertDialog(this).builder().setTitle("删除订单").setMsg("如果此订单已经不再需要了，你可以删除它，确定要删除此订单吗？").setCancelable(false).setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeButton("删除", ContextCompat.getColor(this, R.color.wuse39), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=delete&id=" + id+"&projectId="+projectId, 357, PurchaseOrderDetailActivity.this);
                    }
                }).show();
                break;
            case R.id.procedure_rela:
                //审批流程
                innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 15);
                innt.putExtra("id", this.id);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            case R.id.tv_order_see_single_fee:
                //查看小单费
                startActivity(new Intent(PurchaseOrderDetailActivity.this, SmallSingleFeeDetailsActivity.class)
                        .putExtra("id", this.id)
                        .putExtra("projectId", projectId));
                break;
            // Fetches related orders with code 5411; the reply builds the action sheet in
            // onSuccess.
            case R.id.tv_order_check:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getorderlist&projectId="+projectId+"&type=1"+"&id="+id, 5411, this);
                break;
            case R.id.annex_tx:
                //查看 附件
                if (imageRows.size() > 0) {
                    Intent intent = new Intent(this, SeeFileActivity.class);
                    intent.putExtra("url", URL);
                    startActivity(intent);
                }
                break;
            // Checking selects every row whose isConfirm is not 1 and clears confirmed rows; for
            // example, isConfirm 1,0,0 gives isChoise 0,1,1. The icon turns checked only if at
            // least one row became selected. Unchecking clears every row.
            case R.id.order_allchoise_linear:
                //全选
                if (isAllChoise == 0) {
                    //否 没选择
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

                    // When every row is already confirmed, nothing is selected and isAllChoise
                    // stays 0.
                    if (choise == 1) {
                        isAllChoise = 1;
                        mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
                    }
                } else {
                    //是  选择全部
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
            // Gathers the rows with isChoise 1 and passes them, along with numberCount, signType 1
            // and the signer fields from the last load, to MaterilsSignForConfirmActivity.
            case R.id.btn_order_check:
                //选择物料去签收
                ArrayList<CommodityInfo> materils = new ArrayList<>();
                for (int i = 0; i < commodityInfos.size(); i++) {
                    if (commodityInfos.get(i).isChoise == 1) {
                        materils.add(commodityInfos.get(i));
                    }
                }
                if (materils.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择材料");
                } else {
                    startActivity(new Intent(this, MaterilsSignForConfirmActivity.class).putExtra("projectId", projectId).putExtra("numberCount", numberCount).putExtra("orderId", this.id).putExtra("signType", 1).putExtra("ToDaySignCount", ToDaySignCount).putExtra("ToDaySignUserName", ToDaySignUserName).putExtra("ToDaySignUserId", ToDaySignUserId).putExtra("isChonseFlow", isChonseFlow).putExtra("materilslist", materils));
                }
                break;
            case R.id.tv_order_follow:
                //跟踪日志
                Intent intent1 = new Intent(this, OrderTrackingLogActivity.class);
                // The tracking log receives the order id under the extra name projectId.
                intent1.putExtra("projectId", this.id);
                intent1.putExtra("logType", 1);
                startActivity(intent1);
                break;
            // Confirming closes the order with code 5942; cancel does nothing.
            case R.id.btn_order_close:
                //关闭订单
                new AlertDialog(this).builder().setTitle("提示").setMsg("未确认材料统一关闭不再做确认").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=closegoodsorder&id=" + id, 5942, PurchaseOrderDetailActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.edit_tx:
                //编辑
                Intent intentPurchase = new Intent(this, EditPurchaseOrderActivity.class);
                intentPurchase.putExtra("projectId", projectId);
                // The edit screen receives the order id under the extra name oderId.
                intentPurchase.putExtra("oderId", this.id);
                startActivity(intentPurchase);
                break;
            // Sends the same supplier request as the header menu, also with reply code 4691.
            case R.id.send_tx:
                //发送供应商
                new AlertDialog(this).builder().setTitle("即将给供应商发送订单信息").setMsg("将订单信息发送给材料供应商，确定是否发送？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=sendsupplier&id=" + id+"&projectId="+projectId, 4691, PurchaseOrderDetailActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.wuse37), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    /**
     * Listener method from OrderDetailsAdapter. It recomputes isAllChoise from the current rows
     * and sets the select-all icon to match.
     */
    @Override
    public void checkChoise() {
        // Ends with isAllChoise 1 when every unchosen row is fully confirmed, meaning confirmCount
        // is at least both postQty and qty. The first unchosen row short of either stops the scan
        // with 0. Example: postQty 10, qty 12, confirmCount 10 counts as short, giving 0. An empty
        // list leaves isAllChoise as it was.
        for (int i = 0; i < commodityInfos.size(); i++) {
            CommodityInfo entity = commodityInfos.get(i);
            if (entity.isChoise == 0) {
                if (entity.confirmCount >= entity.postQty && entity.confirmCount >= entity.qty) {
                    isAllChoise = 1;
                } else {
                    isAllChoise = 0;
                    break;
                }
            } else {
                isAllChoise = 1;
            }
        }
        // Here 1 shows the selected icon.
        if (isAllChoise == 1) {
            //是
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        } else {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }
    }

    //提交流程
    private void submitFlow() {
        // Builds the audit or submit URL with the current processId. It then either hands the URL
        // to SelectNodeReviewerManager to choose a reviewer or sends it directly. Both routes pass
        // 20872, so the 509 and 801 handling in onSuccess applies to the reply.
        String url;
        if (auditBtn == 1) {
            //审核
            url = "/newmobilehandle/newGoodsOrder.ashx?action=audit&projectId=" + projectId + "&flowId=" + processId + "&id=" + id;
        } else {
            url = "/newmobilehandle/newGoodsOrder.ashx?action=submitflow&projectId=" + projectId + "&flowId=" + processId + "&id=" + id;
        }

        boolean isRange = false;
        // Reads isOldRangePerson when the flow is unchanged and isRangePerson when a different
        // flow was picked. For example, if the load gives workFlow 7 and flow 9 is then picked,
        // processId is 9 and isRangePerson decides.
        if (processId == processOldId) {
            if (isOldRangePerson == 1) {
                isRange = true;
            }
        } else {
            if (isRangePerson == 1) {
                isRange = true;
            }
        }

        if (isRange) {
            // Both routes append version=1, isExcess and the URI-encoded reason. isExcess stays 0
            // until the over-limit dialog sets it.
            SelectNodeReviewerManager.getInstance()
                    .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId,18)
                    .getView(url + "&version=1&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason), new HashMap<String, String>(), 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url + "&version=1&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason), 20872, this);
        }

    }

    /**
     * Receives the order_details action registered in initViews. Only an isRefresh extra of true
     * reloads page 1; a missing extra counts as false.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("order_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    setLoadingDiaLog(true);
                    pageIndex = 1;
                    _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 297) {
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        }
    }

}
