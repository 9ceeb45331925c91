/*
 * Shows one material purchase request, or a return order when requestType is 1, with its paged
 * material lines, and runs its actions: submit, audit or reverse audit, send to supplier, delete,
 * edit, save as template, and open linked purchase orders. Every server call goes through
 * _Volley() with a numeric request code, and onSuccess routes each reply by that code, so a new
 * request needs both a code and a matching branch there. Bind rebuilds the header, buttons and
 * list from the detail reply, and it overwrites state, orderId and the flow fields that the click
 * handlers read later. When a submit is rejected with status 508 or 509, the screen runs a flow
 * lookup (5682), then shows a reason dialog that posts to sendUrl. A status 801 reply re-sends the
 * same request after recording the node-reviewer flags.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.defaultmaterial.MaterialTemplateActivity;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.NewPurchaseOrderActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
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
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
    * 材料申请单
    */
@SuppressLint("HandlerLeak")
public class PurchaseMaterialListActivity extends BaseObjectActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Order identity and workflow state. projectId, orderId and state come from the intent and are
     * then overwritten by every Bind. requestType 1 marks a return order. isCheckFlow and
     * processId control whether an approval flow must be picked before submit. processOldId holds
     * the flow id from a 508/509 reply. isRangePerson and isOldRangePerson hold the 801 reviewer
     * flags. isInit keeps the submitted-state list setup to one run.
     */
    private int projectId, orderId,state,requestType,goodsordeId, isCheckFlow,processId, isShowLC, isInit,processOldId,myWorkFlowId, isOldRangePerson, isRangePerson;
    /**
     * Used in the list URL only when the intent's int orderId is 0.
     */
    private String orderIdStr;
    private PullToRefreshScrollView mScrollView;
    /**
     * url is the list endpoint ending in "&tabIndex=", so each request appends tabIndex and then
     * any paging parameters. sendUrl keeps the last over-quantity or over-amount submission so a
     * status 801 reply can re-send it unchanged.
     */
    private String keyword = "", url,companycode, sendUrl;
    /**
     * tabIndex -1 lists all materials, 0 lists main materials and 1 lists auxiliary materials,
     * following the three filter buttons in onClick.
     */
    private int pageIndex = 1, tabIndex = -1;
    /**
     * This list is shared with the adapter and changed in place by Bind, so it must not be swapped
     * for a new list object.
     */
    private List<Material.PurchaseMaterialList> mateScreens;
    private PurchaseMaterialListAdapter materialAdapter;
    private Button nocontent_btn, principalAllBtn, principalBtn, auxiliaryBtn, alloperationBtn;
    private SearchView searchView;
    private RelativeLayout checkProcessRela, nocontent_img,alloperationRela;
    private TextView checkProcess, submitBtn,auditBtn;
    private SideslipListView gencenter_list;
    private LinearLayout purchaseMaterialsDetails;
    private EditText nameEt;
    private Dialog mDialog;
    private TextView nocontent_tx, materialTitle, materailMoney, materialNum,textView;
    /**
     * checkType is set to 21 or 28 by a 508/509 submit reply. It picks which dialog the 5682
     * branch builds and is passed as the type to CheckProcessActivity from case 1313. workFlowId
     * and workFlowCount come from the 5682 flow lookup.
     */
    private int isAdd,checkType,workFlowId,workFlowCount;
    /**
     * dialogMsgStr holds the server message shown in the first over-limit confirmation. msgStr is
     * the toast used when no flows exist. isAddStr is the toast used when generating a purchase
     * order is not allowed.
     */
    private String dialogMsgStr="",workFlowName,msgStr,isAddStr;
    /**
     * Copied from the lookup's isEnable. When it is 1, an over-limit submission is blocked until
     * workFlowId is non-zero.
     */
    private  int isChonseFlow;
    /**
     * Both are server flags read in Bind. AuditBtnType also decides which audit request onClick
     * sends.
     */
    private int isShowSendSupplierBtn,AuditBtnType;
    /**
     * Passed to the choice-group helpers and then used with findViewById to find the text view
     * that shows the chosen flow name.
     */
    @IdRes
    int workTextId = 100001049;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing int extras default to 0, which the code treats as a draft (state 0) request
        // order (requestType 0).
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        requestType = getIntent().getIntExtra("requestType", 0);
        orderIdStr=getIntent().getStringExtra("orderIdStr");
        state = getIntent().getIntExtra("state", 0);
        isShowLC = getIntent().getIntExtra("isShowLC", 0);
        // Example: orderId 12 and requestType 0 give "...&orderId=12&requestType=0&tabIndex=", and
        // getData then adds "-1" for the all tab. The URL is built once here and is not rebuilt
        // when Bind later overwrites orderId.
        url = "/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + orderId + "&requestType="+requestType+"&tabIndex=";
        // Falls back to the string extra when no numeric order id was passed.
        if (orderId==0){
            url = "/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + orderIdStr + "&requestType="+requestType+"&tabIndex=";
        }
        // Return orders replace the default title from setTitleString.
        if (requestType==1){//退货
            setTitleContent("退货单详情");
        }
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        principalAllBtn = (Button) findViewById(R.id.purchase_all);
        principalBtn = (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        // A search resets to page one and stores the cleaned term in keyword, so pull-up pages
        // keep the same filter. It posts directly rather than calling getData because getData
        // clears keyword.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex=1;
                // The SearchView hands over text containing a "&keyword=" prefix; it is stripped
                // before the term is stored and sent as the keyWord form field.
                keyword=editcon.replace("&keyword=", "");
                Map<String, String> map = new HashMap<>();
                map.put("keyWord", editcon.replace("&keyword=", ""));
                // Example: tab -1 and page 1 give url + "-1&pageIndex=1&pageSize=" +
                // Config.pageSize. The reply comes back as code 355 and goes to Bind.
                _Volley().volleyStringRequest_POST(url+tabIndex+"&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map, PurchaseMaterialListActivity.this);
            }
        });
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        materialTitle = (TextView) findViewById(R.id.material_title);
        materailMoney = (TextView) findViewById(R.id.materail_money);
        materialNum = (TextView) findViewById(R.id.material_num);
        auditBtn = (TextView) findViewById(R.id.audit_btn);
        submitBtn = (TextView) findViewById(R.id.submit_btn);
        purchaseMaterialsDetails = (LinearLayout) findViewById(R.id.purchase_materialsdetails);
        //异常提醒
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);

        // Attaches the swipe-to-delete menu and the row click listener to gencenter_list before
        // the adapter is set.
        initSwipeMenu();
        // The empty-list placeholder fills the screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens = new ArrayList<>();
        // The adapter wraps mateScreens itself, so Bind only has to change the list and call
        // notifyDataSetChanged.
        materialAdapter = new PurchaseMaterialListAdapter(PurchaseMaterialListActivity.this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        //加载数据
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        //监听
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        auditBtn.setOnClickListener(this);
        findViewById(R.id.send_supplier_btn).setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        findViewById(R.id.measure_delete_linear).setOnClickListener(this);
        findViewById(R.id.measure_edit_linear).setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        purchaseMaterialsDetails.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down refresh and pull-up loading of more pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //刷新
                pageIndex = 1;
                // Clearing the search box and keyword makes a pull-down refresh show the
                // unfiltered first page.
                searchView.setClear();
                keyword="";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //加载更多
                pageIndex++;
                Map<String, String> map = new HashMap<>();
                // Re-sends the current search term so the next page matches the filter already on
                // screen.
                map.put("keyWord", keyword);
                _Volley().volleyStringRequest_POST(url+tabIndex+"&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map, PurchaseMaterialListActivity.this);
            }
        });
        //初始化数据
        getData();
    }

    /**
        * 请求
        */
    public void getData() {
        // Loads the current page of the current tab without a search filter. keyword is cleared so
        // that later pull-up pages match this unfiltered load. getData does not touch pageIndex;
        // callers that want page one set it to 1 first.
        setLoadingDiaLog(true);
        keyword="";
        // The paging helper gets pageIndex and pageSize as separate arguments, unlike the search
        // and pull-up posts, which put them into the URL.
        _Volley().volleyStringRequest_GET_PAGE(url + tabIndex, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * EventBus calls this on the main thread for each posted Boolean. true resets to page one and
     * reloads, and false is ignored. This screen posts true itself after a delete or a submit, and
     * because it is registered it receives those posts too.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh){//刷新
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The findViewById calls in onCreate rely on the ids in this layout.
        setContentView(R.layout.home_material_purchase_materiallist_main);
    }

    @Override
    protected String setTitleString() {
        // Default title; onCreate replaces it for return orders.
        return "申购单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick1(View v) {
        // Only draft request orders open the template picker. state comes from the intent until
        // the first Bind overwrites it.
        if (state==0&&requestType==0){
            startActivity(new Intent(this,MaterialTemplateActivity.class)
                    .putExtra("projectId",projectId)
                    .putExtra("orderId",orderId)
            );
        }
    }

    @Override
    protected void onIntentClick(View v) {
        // The two blocks below are independent. A draft with isShowLC 1 both opens the
        // auxiliary-material screen and shows the save-as-template sheet.
        if (state==0){//添加辅材
            Intent mIntent = new Intent(PurchaseMaterialListActivity.this, AuxiliaryMaterialsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("projectId", projectId);
            mIntent.putExtra("orderId", orderId);
            if (requestType==1){
                // Return orders pass isNailSupply 2, the same extra onItemClick sets for a return
                // order's lines.
                mIntent.putExtra("isNailSupply",2);//退货
            }
            // companycode stays null until the first detail reply has been bound.
            mIntent.putExtra("companycode",companycode);
            startActivity(mIntent);
        }
        //另存为模板
        if (isShowLC == 1) {//流程触发
            // A single-item sheet; choosing it opens the template-name dialog built by builder().
            new ActionSheetDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem("存为模板", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            builder();
                        }
                    }).show();
        }
    }

    void builder() {
        // Builds the save-as-template name dialog. mDialog and nameEt are kept in fields because
        // the close and confirm clicks are handled in onClick, which reads them, so those cases
        // only work after builder() has run.
        View convertview = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeIv = (ImageView) convertview.findViewById(R.id.close_added_area_name_dialog);
        TextView titleTv = (TextView) convertview.findViewById(R.id.title_area_name_dialog);
        TextView nameTv = (TextView) convertview.findViewById(R.id.name_tx);
        nameEt = (EditText) convertview.findViewById(R.id.name_added_area_name_dialog);
        Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
        titleTv.setText("新增模板名称");
        nameTv.setText("模板名称");
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertview);
        // The dialog can only be closed by its close icon or by a successful confirm.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Both clicks go to this activity's onClick, under the close and query ids.
        closeIv.setOnClickListener(this);
        query.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the pull-to-refresh indicator are stopped for every reply,
        // whatever its code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Code 355 serves getData, the search and the pull-up requests.
        if (code == 355) {//获取申购详情
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {//请求成功
                // Bind parses the raw string again rather than reusing jsonObj.
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObj.getString("msg"));
            }
        }else if(code == 5682){//超领流程是否设置
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount=data.getIntValue("workFlowCount");
                msgStr=data.getString("msgStr");
                isChonseFlow=data.getIntValue("isEnable");
                workFlowId=data.getIntValue("workFlowId");
                workFlowName=data.getString("workFlowName");
                //检查超领对话
                if (checkType==21){
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reason dialog's content is built in code as a vertical layout: a
                            // multi-line text box, then the flow choice row.
                            LinearLayout layout = new LinearLayout(PurchaseMaterialListActivity.this);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(PurchaseMaterialListActivity.this);
                            editText.setMinLines(5);
                            editText.setHint("请输入超量原因");
                            editText.setTextSize(14);
                            editText.setGravity(Gravity.START);
                            editText.setPadding(10, 10, 10, 10);
                            editText.setTextColor(ContextCompat.getColor(PurchaseMaterialListActivity.this, R.color.purpose_important_color_212121));
                            editText.setBackgroundResource(0);
                            layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            //添加审批选择
                            RelativeLayout layout1 = ControlGroupUtils.getChoiceGroup(PurchaseMaterialListActivity.this, 1313, workTextId,
                                    ViewUtils.getDrawView(PurchaseMaterialListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                            layout1.setBackgroundColor(Color.TRANSPARENT);
                            layout1.setPadding(0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15), 0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15));
                            layout.addView(layout1);
                            // textView is kept in a field so onActivityResult can write the picked
                            // flow's name into it.
                            textView = (TextView) layout1.findViewById(workTextId);
                            textView.setText(workFlowName + "");
                            final AlertDialog alertDg = new AlertDialog(PurchaseMaterialListActivity.this).builder();
                            alertDg.setTitle("提交申购超量审批").setView(layout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // isRange decides between the node-reviewer picker and
                                            // a direct GET.
                                            boolean isRange = false;
                                            // An empty reason returns early and leaves the dialog
                                            // open.
                                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                                ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, "请输入超量原因");
                                                return;
                                            }
                                            // When a flow is required and none is chosen, only a
                                            // toast is shown; the dialog is dismissed explicitly
                                            // only on the path below.
                                            if (isChonseFlow == 1 && workFlowId == 0) {
                                                ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, "请选择审批流程");
                                            } else {
                                                // The URL is stored in sendUrl so a later 801 reply
                                                // can re-send it. Uri.encode escapes the reason, for
                                                // example "too many" becomes "too%20many".
                                                sendUrl = "/newmobilehandle/newRequestOrder.ashx?action=clsgsubmitflow&id=" + orderId + "&projectId=" + projectId + "&remark=" + Uri.encode(editText.getText().toString()) + "&flowId=" + workFlowId;
                                                // If the chosen flow is still the one reported with
                                                // the 508 reply, the old flag is used; otherwise the
                                                // current flag is used. Both are 0 until an 801
                                                // reply sets them, and they are reset right after
                                                // it, so a first attempt goes by direct GET.
                                                if (workFlowId==processOldId){
                                                    if (isOldRangePerson == 1) {
                                                        isRange=true;
                                                    }
                                                }else {
                                                    if (isRangePerson == 1) {
                                                        isRange=true;
                                                    }
                                                }
                                                if (isRange) {//指定节点负责人
                                                    // The reviewer picker gets the same URL and request
                                                    // code 20872 as the direct path.
                                                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(), projectId, workFlowId, 17).getView(sendUrl, new HashMap<String, String>(), 20872);
                                                } else {
                                                    setLoadingDiaLog(true);
                                                    _Volley().volleyRequest_GET(sendUrl, 20872, PurchaseMaterialListActivity.this);
                                                }
                                                alertDg.dismiss();
                                            }
                                        }
                                    }, 1)
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            alertDg.show();
                            DynamicView.dynamicSizeRela(-1, -2, layout);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }else if(checkType==28){//超额流程
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout layout = new LinearLayout(PurchaseMaterialListActivity.this);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(PurchaseMaterialListActivity.this);
                            editText.setMinLines(5);
                            editText.setHint("请输入超额原因");
                            editText.setTextSize(14);
                            editText.setGravity(Gravity.START);
                            editText.setPadding(10, 10, 10, 10);
                            editText.setTextColor(ContextCompat.getColor(PurchaseMaterialListActivity.this, R.color.purpose_important_color_212121));
                            editText.setBackgroundResource(0);
                            layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            //添加审批选择
                            RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(PurchaseMaterialListActivity.this, 1313, workTextId,
                                    ViewUtils.getDrawView(PurchaseMaterialListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");

                            layout1.setBackgroundColor(Color.TRANSPARENT);
                            layout1.setPadding(0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15), 0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15));
                            layout.addView(layout1);
                            textView = (TextView) layout1.findViewById(workTextId);
                            textView.setText(workFlowName + "");

                            final AlertDialog alertDg = new AlertDialog(PurchaseMaterialListActivity.this).builder();
                            // Same validation and dispatch as the over-quantity dialog; only the
                            // action name and the messages differ.
                            alertDg.setTitle("提交申购超额审批").setView(layout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boolean isRange = false;
                                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                                ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, "请输入超额原因");
                                                return;
                                            }
                                            if (isChonseFlow == 1 && workFlowId == 0) {
                                                ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, "请选择审批流程");
                                            } else {
                                                // Kept in sendUrl for re-sending after a status 801
                                                // reply.
                                                sendUrl="/newmobilehandle/newRequestOrder.ashx?action=cesgsubmitflow&id="
                                                        + orderId+"&projectId="+projectId+"&remark="+Uri.encode(editText.getText().toString())+"&flowId="+workFlowId;
                                                if (workFlowId==processOldId){//流程的id与老的审批流程id相等
                                                    if (isOldRangePerson == 1) {
                                                        isRange=true;
                                                    }
                                                }else {
                                                    if (isRangePerson == 1) {
                                                        isRange=true;
                                                    }
                                                }
                                                if (isRange) {//指定节点负责人
                                                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(), projectId, workFlowId, 17).getView(sendUrl, new HashMap<String, String>(), 20872);
                                                } else {
                                                    setLoadingDiaLog(true);
                                                    _Volley().volleyRequest_GET(sendUrl, 20872, PurchaseMaterialListActivity.this);
                                                }
                                                alertDg.dismiss();
                                            }
                                        }
                                    }, 1)
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            alertDg.show();
                            DynamicView.dynamicSizeRela(-1, -2, layout);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }else if (code==5411){//获取采购订单
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObj.getString("data"));
                final ActionSheetDialog actionSheetDialog= new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                final JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows!=null){
                    for (int i=0;i<rows.size();i++){
                        // obj is final and captured per item, so each sheet entry opens the detail
                        // of its own row id.
                        final JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            actionSheetDialog.addSheetItem(obj.getString("billno"), ActionSheetDialog.SheetItemColor.Grad,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            startActivity(new Intent(PurchaseMaterialListActivity.this, PurchaseOrderDetailActivity.class)
                                                    .putExtra("projectId", projectId)
                                                    .putExtra("id", obj.getIntValue("id"))
                                                    .putExtra("numberCount", 0));
                                        }
                                    });
                        }
                    }
                    // With no rows, or a null rows array, no sheet is shown and the user gets no
                    // message.
                    if (rows.size()>0){
                        actionSheetDialog.show();
                    }
                }

            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }else if (code == 732) {//删除材料
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Reloads from page 1 after a material line is removed.
                pageIndex = 1;
                getData();
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }else if (code == 20872) {//存模板、审核、发送供应商、超量超额审批
            final JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else if (jsonObj.getIntValue("status") == 801) {
                isRangePerson = jsonObj.getIntValue("isRangePerson");
                isOldRangePerson = jsonObj.getIntValue("isRangePerson");
                // The node id is stored in shared preferences; onDestroy writes it back to 0.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObj.getIntValue("rangePersonnodeId"));//指定流程负责人节点id
                boolean isRange=false;
                if (workFlowId==processOldId){//流程的id与老的审批流程id相等
                    if (isOldRangePerson == 1) {
                        isRange=true;
                    }
                }else {
                    if (isRangePerson == 1) {
                        isRange=true;
                    }
                }
                if (isRange) {//指定节点负责人
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, workFlowId, 17).getView(sendUrl, new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(sendUrl, 20872, PurchaseMaterialListActivity.this);
                }
                // Resetting both flags means the next fresh attempt starts again with a direct
                // GET.
                isRangePerson=0;//还原
                isOldRangePerson=0;
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }else if (code == 5717) {//删除材料订单
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment"},true);
                DialogBox.alertFins(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }else if (code == 357) {//提交申购单
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                isInit=0;
                getData();
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment"},true);
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else if (jsonObj.getIntValue("status") == 801) {
                isRangePerson = jsonObj.getIntValue("isRangePerson");
                isOldRangePerson = jsonObj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObj.getIntValue("rangePersonnodeId"));//指定流程负责人节点id
                if (isRangePerson == 1) {//指定节点负责人
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 13).getView("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId + "&flowId=" + processId+"&v=1.2", new HashMap<String, String>(), 357);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId + "&flowId=" + processId+"&v=1.2", 357, PurchaseMaterialListActivity.this);
                }
                isRangePerson=0;//还原
                isOldRangePerson=0;
            }else if (jsonObj.getIntValue("status") == 508) {
                processOldId = jsonObj.getIntValue("workFlow");
                myWorkFlowId = jsonObj.getIntValue("myWorkFlow");
                checkType=21;
                dialogMsgStr=jsonObj.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 22 + "&projectid=" + projectId, 5682, PurchaseMaterialListActivity.this);
            }else if (jsonObj.getIntValue("status") == 509) {//超额
                processOldId = jsonObj.getIntValue("workFlow");
                myWorkFlowId = jsonObj.getIntValue("myWorkFlow");
                checkType=28;
                dialogMsgStr=jsonObj.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 31 + "&projectid=" + projectId, 5682, PurchaseMaterialListActivity.this);
            }else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //还原指定流程人员对话框状态
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
        * 绑定
        */
    public void Bind(String json) {
        // Page 1 replaces the list and later pages append to it, which is how pull-up paging
        // builds the full list.
        JSONObject jsonobj = JSON.parseObject(json);
        if (pageIndex == 1) {
            mateScreens.clear();
        }
        final JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // Server flags decide which buttons are visible; 1 shows a button and any other value
        // hides it.
        isShowSendSupplierBtn=data.getIntValue("isShowSendSupplierBtn");
        if (isShowSendSupplierBtn==1){//1可以 0不可以
            findViewById(R.id.send_supplier_btn).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.send_supplier_btn).setVisibility(View.GONE);
        }
        AuditBtnType=data.getIntValue("AuditBtnType");
        isAdd = data.getIntValue("isAdd");//单据添加明细按钮--0--否 1-是
        isAddStr = data.getString("isAddStr");//提示
        companycode=data.getString("companycode");
        // These overwrite the intent values, so every later request and click uses the ids and
        // status from the latest reply.
        state = data.getIntValue("status");
        projectId = data.getIntValue("projectId");
        orderId = data.getIntValue("orderId");
        goodsordeId = data.getIntValue("goodsorderId");
        isCheckFlow = data.getIntValue("isChonse");
        processId = data.getIntValue("flowId");
        // An isShowLC of 1 from the intent is kept; only a 0 is replaced by the server's value.
        if (isShowLC==0){
            isShowLC = data.getIntValue("isShowLC");
        }
        checkProcess.setText(data.getString("flowStr"));
        // The approval-flow row is shown only for a draft that requires a flow; submit checks the
        // same condition.
        if (state == 0 && isCheckFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            checkProcessRela.setVisibility(View.GONE);
        }
        // The submit button is shown first and hidden again below for submitted orders.
        submitBtn.setVisibility(View.VISIBLE);
        if (data.getIntValue("isShowDelBtn")==1){
            findViewById(R.id.measure_delete_linear).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.measure_delete_linear).setVisibility(View.GONE);
        }
        if (data.getIntValue("isShowEditBtn")==1){
            findViewById(R.id.measure_edit_linear).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.measure_edit_linear).setVisibility(View.GONE);
        }
        //审批
        auditBtn.setVisibility(View.VISIBLE);
        // 1 shows an audit button and 2 a reverse-audit button; any other value hides the button.
        // onClick sends state=1 for type 1 and state=2 for anything else.
        if (AuditBtnType==1){//审核
            auditBtn.setText("审核");
            auditBtn.setTextColor(ContextCompat.getColor(this,R.color.white));
            auditBtn.setBackgroundResource(R.drawable.munifameblue);
        }else if (AuditBtnType==2){//反审核
            auditBtn.setText("反审核");
            auditBtn.setTextColor(ContextCompat.getColor(this,R.color.purpose_important_blue_color_1f79ff));
            auditBtn.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
        }else {
            auditBtn.setVisibility(View.GONE);
        }
        // Submitted order: no template or add action, no submit button, and an edit icon only when
        // isShowLC is 1.
        if (state == 1) {//已提交
            setOperationImage(0);
            setOperationOneContent("");
            submitBtn.setVisibility(View.GONE);
            if (isShowLC == 1) {//流程触发
                setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            }
            // Gives the operation area and its button a fixed 80 dp width.
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,80),-2,alloperationRela);
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,80),-2,alloperationBtn);
            // Runs on the first bind in the submitted state and again after each successful
            // submit, since the 357 branch sets isInit back to 0.
            if (isInit==0){
                isInit=1;
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                ScrollConstants.setListViewEmpty(gencenter_list, this);
            }
        } else if (state == 0) {
            if (requestType==0){
                setOperationOneContent("模板");
            }
            setOperationImage(R.mipmap.icon_all_add);
            submitBtn.setText("立即提交");
        } else if (state == 2) {
            // In onClick, state 2 makes submit generate a purchase order and state 3 makes it list
            // the linked orders.
            submitBtn.setText("生成采购订单");
        } else if (state == 3) {
            submitBtn.setText("下查订单");
        }
        // Header: order number, total amount and the server's count text.
        materialTitle.setText("单据(" + data.getString("orderNo") + ")");
        materailMoney.setText("¥ " + data.getString("totalAmount"));
        materialNum.setText(data.getString("countStr"));
        // A missing or unparsable rows value appends nothing, but the header and buttons above are
        // still updated.
        final JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.PurchaseMaterialList entity = new Material.PurchaseMaterialList();
                    entity.id = obj.getIntValue("id");
                    entity.goodsId = obj.getIntValue("goodsId");
                    entity.name = obj.getString("goodsName");
                    entity.spec = obj.getString("spec");
                    entity.imgUrl = obj.getString("imagePath");
                    entity.model = obj.getString("brandCode");
                    // Entity fields take differently named keys: the server's amount fills price
                    // and num fills amount.
                    entity.price = obj.getString("amount");
                    entity.amount= obj.getString("num");
                    // qty is read as a double; submit checks it for zero to find lines without a
                    // quantity.
                    entity.count = obj.getDoubleValue("qty");
                    mateScreens.add(entity);
                }
            }
        }
        // The placeholder is switched only for drafts; in other states the list and placeholder
        // keep their current visibility.
        if (state==0){
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
        // Must follow the in-place changes to mateScreens so the adapter redraws.
        materialAdapter.notifyDataSetChanged();
    }

    private int dp2px(int dp) {
        // Converts dp to pixels for the current screen density, for example 100 dp at density 2.0
        // gives 200 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(final View v) {
        // One listener handles the screen's buttons, the template dialog's views and the flow
        // choice row inside the over-limit dialog.
        switch (v.getId()) {
            //选择超量、超额审批流程
            case 1313:
                // With no flows available the server's message is shown. Otherwise the picker
                // opens with checkType and returns under 0x0129.
                if (workFlowCount==0){
                    ToastUtils.showShortCenterToast(this, msgStr);
                }else {
                    startActivityForResult(new Intent(this, CheckProcessActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("type", checkType), 0x0129);
                    break;
                }
                break;
            // Opens the same auxiliary-material screen as onIntentClick, but without the
            // return-order extra.
            case R.id.nocontent_btn://添加辅材
                Intent mIntentt = new Intent(PurchaseMaterialListActivity.this, AuxiliaryMaterialsActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("projectId", projectId);
                mIntentt.putExtra("orderId", orderId);
                mIntentt.putExtra("companycode",companycode);
                startActivity(mIntentt);
                break;
            case R.id.submit_btn:
                if (state==2){//生成采购订单
                    // When the server does not allow adding (isAdd 0) its message is shown instead
                    // of opening the new purchase order screen.
                    if (isAdd==0){//是否添加明细按钮
                        ToastUtils.showShortCenterToast(this,isAddStr+"");
                    }else {
                        Intent intentPurchase = new Intent(PurchaseMaterialListActivity.this, NewPurchaseOrderActivity.class);
                        intentPurchase.putExtra("projectId", projectId);
                        // The new purchase order screen gets the order id under the key "oderId",
                        // spelled as the other screens here also use it.
                        intentPurchase.putExtra("oderId", orderId);
                        startActivity(intentPurchase);
                    }
                } else if (state==3){//下查订单
                    setLoadingDiaLog(true);
                    // The reply arrives as code 5411 and is shown as a sheet of purchase orders.
                    _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getorderlist&projectId=" + projectId + "&type=0&id=" + orderId, 5411, this);//采购订单
                } else {//提交申购单
                    // A draft that requires a flow cannot be submitted until one is picked through
                    // check_process_rela.
                    if (state==0&&isCheckFlow==1&&processId==0){
                        ToastUtils.showShortToast(this, "请选择流程");
                        break;
                    }
                    // Finds the first line with a zero quantity and counts lines above zero.
                    // Example: counts [0, 3, 0, 2] give materialPosition 0 and isNotZero 2, so the
                    // warning names the first line and says 4 - 2 = 2 items will be skipped. A
                    // negative count sets neither variable but still counts toward the skipped
                    // number.
                    int materialPosition = -1;
                    int isNotZero=0;
                    for (int i = 0; i < mateScreens.size(); i++) {
                        if (mateScreens.get(i).count == 0) {
                            materialPosition = i;
                            break;
                        }
                    }
                    for (int i = 0; i < mateScreens.size(); i++) {
                        if (mateScreens.get(i).count > 0) {
                            isNotZero++;
                        }
                    }
                    // Lines without a quantity lead to a warning and then a second confirmation.
                    // The break stops the single confirmation below from also being shown.
                    if (materialPosition >= 0) {//有未填写的申购数量的材料
                        try{
                            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(mateScreens.get(materialPosition).name + "等" + (mateScreens.size() - isNotZero) + "种材料未填写数量，将被自动忽略，是否继续提交").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要提交申购单？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The reviewer picker is used only when isRangePerson
                                            // is 1; otherwise the submit goes out directly, and an
                                            // 801 reply re-routes it.
                                            if (isRangePerson == 1) {//指定节点负责人
                                                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(), projectId, processId, 13).getView("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId + "&flowId=" + processId +"&v=1.2", new HashMap<String, String>(), 357);
                                            } else {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId + "&flowId=" + processId +"&v=1.2", 357, PurchaseMaterialListActivity.this);
                                            }
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                            break;
                        }catch (Exception e){}

                    }
                    // Every line has a quantity (or the list is empty): one confirmation, then the
                    // same submit request as above.
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要提交申购单？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isRangePerson == 1) {//指定节点负责人
                                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(), projectId, processId, 13).getView("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId + "&flowId=" + processId +"&v=1.2", new HashMap<String, String>(), 357);
                            } else {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId + "&flowId=" + processId+"&v=1.2", 357, PurchaseMaterialListActivity.this);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.check_process_rela://审批流程------------
                // Return orders ask for flow type 47 and request orders for type 11. The pick
                // comes back under 0x0128 and sets processId.
                Intent iProcess= new Intent(this, CheckProcessActivity.class);
                iProcess.putExtra("projectId", projectId);
                if (requestType==1){//退货单
                    iProcess.putExtra("type", 47);
                }else {//申购单
                    iProcess.putExtra("type", 11);
                }
                startActivityForResult(iProcess, 0x0128);
                break;
            case R.id.close_added_area_name_dialog:
                // mDialog exists only after builder() has shown the template dialog.
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog://另存为模板
                // A blank or whitespace-only name is rejected and the dialog stays open.
                String materialName = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(materialName)) {
                    ToastUtils.showShortToast(this, "材料模板名称不能为空");
                } else {
                    Map<String, String> p = new HashMap<>();
                    p.put("templateName", materialName);
                    setLoadingDiaLog(true);
                    // The reply is handled under the shared code 20872. The dialog closes without
                    // waiting for the reply.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addtemplateandmaterial&orderId=" + orderId, 20872, p, PurchaseMaterialListActivity.this);
                    mDialog.cancel();
                }
                break;
            case R.id.measure_delete_linear://删除申购单
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该申购单？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        // The reply arrives as code 5717.
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=delete&id=" + orderId, 5717, PurchaseMaterialListActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear://修改申购单
                // Opens the editor for this order with type 0 and the current requestType.
                startActivity(new Intent(this,NewPurchasePagerEditActivity.class)
                        .putExtra("projectId",projectId)
                        .putExtra("orderId",orderId)
                        .putExtra("type",0)
                        .putExtra("requestType",requestType)
                );
                break;
            // Each tab button resets to page one, sets tabIndex, reloads, then highlights itself
            // and dims the other two buttons.
            case R.id.purchase_all://筛选全部
                pageIndex=1;
                tabIndex=-1;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_principal://筛选主材
                pageIndex=1;
                tabIndex=0;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_auxiliary://筛选辅材
                pageIndex=1;
                tabIndex=1;
                getData();
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_materialsdetails://单据详情
                // Opens the order's detail screen, passing the order id under "oderId".
                Intent intent=new Intent(this,PurchaseMaterialsDetailsActivity.class);
                intent.putExtra("projectId",projectId);
                intent.putExtra("oderId",orderId);
                intent.putExtra("requestType", requestType);
                startActivity(intent);
                break;
            case R.id.audit_btn: //审批操作
                // Both audit directions reply under 20872, which reloads on success.
                setLoadingDiaLog(true);
                if (AuditBtnType==1){//审核
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=audit&state=1&id="+orderId, 20872, PurchaseMaterialListActivity.this);
                }else {//反审核
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=audit&state=2&id="+orderId, 20872, PurchaseMaterialListActivity.this);
                }
                break;
            case R.id.send_supplier_btn:
                setLoadingDiaLog(true);
                // The reply arrives under 20872, like audit.
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=sendsupplier&projectId=" + projectId + "&id=" + orderId, 20872, PurchaseMaterialListActivity.this);//发送供应商
                break;
        }
    }

    /**
        * listview点击事件
        */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mateScreens directly, and the line's id and goodsId identify it on the
        // detail screen.
        Material.PurchaseMaterialList entity = mateScreens.get(position);
        Intent intent = new Intent(PurchaseMaterialListActivity.this, PurchaseMaterialDetailsActivity.class);
        // isAdd false and the current state are passed so the detail screen opens an existing
        // line.
        intent.putExtra("isAdd",false);
        intent.putExtra("status", state);
        intent.putExtra("id", entity.id);
        intent.putExtra("goodsId", entity.goodsId);
        intent.putExtra("oderId", orderId);
        if (requestType==1){
            intent.putExtra("isNailSupply", 2);//退货
        }
        intent.putExtra("projectId", projectId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes must match the ones used with startActivityForResult, and 0x0125 is
        // the result code both pickers are expected to return. 0x0128 sets the order's submit
        // flow; 0x0129 sets the over-limit flow and shows its name in textView.
        if (requestCode==0x0128&&resultCode==0x0125){
            processId=data.getIntExtra("processId",0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if (requestCode==0x0129&&resultCode==0x0125){//超量、超额流程
            // The picked flow replaces the default from the 5682 lookup; the dialog's submit then
            // compares it with processOldId.
            workFlowId=data.getIntExtra("processId",0);
            textView.setText(data.getStringExtra("name"));
        }
    }

    /**
        * 初始化左滑删除
        */
    void initSwipeMenu() {
        // Each row gets one swipe item, a delete button; index is not checked because there is
        // only that item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            // create "delete" item
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 100 dp is converted to pixels so the button has the same physical width on every
                // screen density.
                item2.setWidth(dp2px(100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };


        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Submitted orders refuse line deletion. Any other state asks for confirmation,
                // then deletes the swiped line by its id with reply code 732.
                if (state==1) {
                    DialogBox.alert(PurchaseMaterialListActivity.this, "已提交不能删除!");
                }else {
                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料信息？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // position is final and captured, so the confirmation deletes the row
                            // that was swiped even though it runs later.
                            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistdelete&id=" + mateScreens.get(position).id, 732, PurchaseMaterialListActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }

                return false;
            }
        });

        // Row taps go to onItemClick, which opens the line's detail screen.
        gencenter_list.setOnItemClickListener(this);

    }

}
