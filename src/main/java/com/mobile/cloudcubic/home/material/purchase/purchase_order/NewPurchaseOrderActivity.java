/*
 * Builds a new purchase order from the material lines of a source order (oderId) and posts it to
 * the server. onCreate wires the views and fires three GET requests: order number, approval-flow
 * settings and source-order lines. onSuccess routes each response by request code; Bind fills
 * allScreens and derives the shown subset mateScreens from the tab index. Saving runs _submit
 * (checks), then an image upload (20840), then setloadpath (form map plus goods JSON), then a POST
 * (20872) whose status may re-run _submit or open the over-limit approval dialog (509, then 5682).
 * Picker screens report back through onActivityResult, and the adapter's PurchaseCount callbacks
 * edit counts and refresh the totals.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增采购订单
 */
public class NewPurchaseOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * pid and oderId come from the launching intent and default to 0 when the extra is missing;
     * oderId selects the source order lines and is sent back as sourceId when saving.
     */
    private int pid, oderId;//projectId

    private LinearLayout mOrderTypeLinear;
    private TextView order_type_bt;//采购订单类型
    private LinearLayout mSupplierLinear;
    private LinearLayout mContactLinear;
    private LinearLayout mWarehouseLinear;
    private LinearLayout consigneeLinear;
    /**
     * Arrow icon flipped between up and down whenever mMoreLinear is shown or hidden.
     */
    private View mFindOrderDetailsView;
    private LinearLayout mFindOrderDetailsLinear;
    private TextView contract_bt;//进货条款
    private TextView supplier_bt;
    private TextView warehouse_bt;
    private EditText consignee_name_bt, consignee_mobile_bt;//收货人名称、电话
    /**
     * Free-text remarks, sent as "remark" in the save form.
     */
    private TextView matebeizhu_ed;
    /**
     * Shows the order number returned by the 357 response; the same value is sent as orderNo.
     */
    private TextView djnumber_tx;
    /**
     * Prefilled with today's date in onCreate and sent as sendDate; _submit refuses to save while
     * it is empty.
     */
    private TextView stopDate_bt;//截至日期
    private LinearLayout stopDateLinear;
    private LinearLayout mMaterialsOrderScreenLinear;//材料订单筛选
    /**
     * Toggling this switch shows or hides the approval-flow row; turning it off also clears
     * processId and isRangePerson.
     */
    private Switch mOpenMeasureSw;
    private LinearLayout mMoreLinear;
    private LinearLayout checkProcessRela;//审批流程
    private TextView checkProcess;

    /**
     * Its text doubles as filter state: when it reads "取消过滤" an auto-filter is in effect, and the
     * next tap reloads the full list instead of filtering again.
     */
    private TextView materialsOrderScreenTx;//材料筛选文本
    //材料筛选
    private Button principalAllBtn, principalBtn, auxiliaryBtn;//全部、主材、辅材
    /**
     * List backed by materialAdapter over mateScreens, with a swipe "delete" menu added by
     * initSwipeMenu.
     */
    private SideslipListView gencenter_list;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    /**
     * Placeholder shown in place of the list whenever mateScreens is empty.
     */
    private RelativeLayout nocontent_img;
    private LinearLayout purchaseBottomLinear;//材料底部布局
    private LinearLayout purchaseMaterialLinear;//材料布局
    /**
     * Total quantity and total amount of the shown lines, written only by calculationMaterial.
     */
    private TextView selectMaterialCount, selectMaterialMoney;
    //页面布局
    private Button update_tijiao;
    /**
     * Holds up to 9 picked images; its results are uploaded before every save and the upload reply
     * becomes imagePath.
     */
    private ImageSelectView mSelectView;

    /**
     * isChonseFlow is 1 when the 355 response enables approval; isRangePerson 1 sends the save
     * through SelectNodeReviewerManager; confirmInvoicePop goes out as isconfirm; isExcess is 1
     * only on the over-limit path; submitType goes out as isSaveSubmit (1 save and submit, 0 save
     * only).
     */
    private int isChonseFlow, isRangePerson, confirmInvoicePop, isExcess, submitType;//是否开启审批流程
    /**
     * Lines the adapter shows for the current tab; it holds the same entity objects as allScreens,
     * so an edit made through either list is seen by both.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Every line of the order; the zero-count check in _submit and the goods JSON in setloadpath
     * both use this list, not the filtered one.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    /**
     * Goods ids as strings; rebuilt from allScreens in Bind, extended by onEventMainThread and
     * trimmed by position on delete.
     */
    private ArrayList<String> goodids = new ArrayList<>();

    private EditText money_edit;
    /**
     * True while no upload or save is pending; set false before an upload and back to true on the
     * 20872 reply or on any failure, so a second tap cannot start a second save.
     */
    private Boolean sumbittype = true;
    /**
     * url comes from Bind and is the base of the auto-filter request; ids is a comma-joined list
     * of localids appended in Bind; dialogMsgStr keeps the 509 message until the 5682 reply shows
     * it; excessReason is sent with every save.
     */
    private String djNum, url = "", ids = "", mCompanyCode, dialogMsgStr = "", excessReason = "";
    private EditPurchaseMaterialListAdapter materialAdapter;//材料适配器
    /**
     * orderType 1 means deliver to site (default) and 0 means into a warehouse, which then needs
     * warehouse set; supplier, warehouse, contract and processId are picker ids where 0 means not
     * chosen; index is the tab (0 all, 1 j_property 0, 2 j_property 1); workFlowCount 0 means no
     * flow can be chosen and msgStr is shown instead.
     */
    private int orderType, supplier, warehouse, contract, processId, supplierlocalid, index, workFlowCount;
    private String workFlowName, msgStr;
    /**
     * Text inside the over-limit dialog's flow row; it stays null until that dialog has been
     * built, and the 297 result writes the chosen flow name into it.
     */
    private TextView textView;
    @IdRes
    int workTextId = 100001049;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered so onEventMainThread receives material lists posted on the bus; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        pid = getIntent().getIntExtra("projectId", 0);
        oderId = getIntent().getIntExtra("oderId", 0);
        matebeizhu_ed = findViewById(R.id.matebeizhu_ed);
        mOrderTypeLinear = findViewById(R.id.order_type_linear);
        mOrderTypeLinear.setOnClickListener(this);
        mFindOrderDetailsView = findViewById(R.id.find_order_details_view);
        mFindOrderDetailsLinear = findViewById(R.id.find_order_details_linear);
        mFindOrderDetailsLinear.setOnClickListener(this);
        mMoreLinear = findViewById(R.id.more_linear);
        mSupplierLinear = findViewById(R.id.supplier_linear);
        mContactLinear = findViewById(R.id.contact_linear);
        mWarehouseLinear = findViewById(R.id.warehouse_linear);
        consigneeLinear = findViewById(R.id.consignee_linear);
        mMaterialsOrderScreenLinear = findViewById(R.id.materials_order_screen_linear);
        mSupplierLinear.setOnClickListener(this);
        mContactLinear.setOnClickListener(this);
        mWarehouseLinear.setOnClickListener(this);
        mMaterialsOrderScreenLinear.setOnClickListener(this);
        consigneeLinear.setOnClickListener(this);

        order_type_bt = findViewById(R.id.order_type_bt);
        supplier_bt = findViewById(R.id.supplier_bt);
        warehouse_bt = findViewById(R.id.warehouse_bt);
        contract_bt = findViewById(R.id.contact_bt);
        materialsOrderScreenTx = findViewById(R.id.materials_order_screen_tx);
        money_edit = findViewById(R.id.money_edit);
        consignee_name_bt = findViewById(R.id.consignee_name_bt);
        consignee_mobile_bt = findViewById(R.id.consignee_mobile_bt);
        orderType = 1;
        order_type_bt.setText("送工地");
        mWarehouseLinear.setVisibility(View.GONE);
        //截至日期
        stopDateLinear = findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = findViewById(R.id.stopDate_bt);
        Calendar c = Calendar.getInstance();
        // Only the month is zero-padded: month index 2 gives "3", padded to "03", while day 5
        // stays "5".
        String mMouth = (c.get(Calendar.MONTH) + 1) + "";
        stopDate_bt.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));
        djnumber_tx = findViewById(R.id.djnumber_tx);
        selectMaterialCount = findViewById(R.id.select_material_count);
        selectMaterialMoney = findViewById(R.id.select_material_money);
        purchaseMaterialLinear = findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        update_tijiao = findViewById(R.id.update_tijiao);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // Opens the image selector; its result returns as activity request 732, which
        // onActivityResult handles apart from the network reply that also uses 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewPurchaseOrderActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 设置最小选择图片数量
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示相机
                intent.putExtra("selector_show_camera", true);
                // 传入已选图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 here belongs to onActivityResult, not to onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        principalAllBtn = findViewById(R.id.purchase_all);
        principalBtn = findViewById(R.id.purchase_principal);
        auxiliaryBtn = findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        gencenter_list = findViewById(R.id.gencenter_list);
        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = findViewById(R.id.nocontent_linear);
        //动态设置网格布局宽度
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(NewPurchaseOrderActivity.this), (int) (DynamicView.dynamicHeight(NewPurchaseOrderActivity.this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // The adapter keeps the mateScreens list itself, so notifyDataSetChanged after changing
        // that list refreshes the rows.
        materialAdapter = new EditPurchaseMaterialListAdapter(NewPurchaseOrderActivity.this, mateScreens);
        // Row actions (detail, delete, count edits) come back to this activity through the
        // PurchaseCount methods below.
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂无材料");
        // The swipe menu needs gencenter_list, which is assigned above.
        initSwipeMenu();
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        //获取云采购单据号|获取是否开启审批流
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getcode&version=1&projectId=" + pid, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid=" + pid, 355, this);
        //获取订单明细列表
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        // One page of up to 1000 lines; the 732 reply goes to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + oderId + "&tabIndex=-1&pageIndex=1&pageSize=1000&type=1", 732, this);
        // Flags in shared preferences that the order screen is open; onDestroy sets it back to 0.
        SharePreferencesUtils.setBasePreferencesInteger(this, "PurchaseOrder", 1);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 357) {//单据号
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // A malformed reply is swallowed here, leaving djNum and mCompanyCode unset.
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("num");
                    djnumber_tx.setText(djNum + "");
                    mCompanyCode = jsonobj.getString("companycode");
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // With approval enabled the reply also pre-selects workFlowId, so the user can save
            // without opening the flow picker.
            if (jsonobj.getIntValue("status") == 200) {//开启审批流
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");

                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");

                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20872) {//保存采购订单
            setLoadingDiaLog(false);
            // Releases the submit guard before the status check, so the 801 and 601 branches can
            // call _submit again.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Posts true on the bus and broadcasts "order_details" so other screens can
                // refresh, then opens the new order's detail by the returned id and closes this
                // screen.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(NewPurchaseOrderActivity.this, new String[]{"order_details"}, true);
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                startActivity(new Intent(NewPurchaseOrderActivity.this, PurchaseOrderDetailActivity.class)
                        .putExtra("projectId", pid)
                        .putExtra("id", data.getIntValue("id"))
                        .putExtra("numberCount", 0));
                finish();
            } else if (jsonobj.getIntValue("status") == 801) {//当前步骤存在范围授权人员
                // Stores the range flag and node id, re-runs _submit with the flag set, and sets
                // the flag back to 0 as soon as _submit returns.
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                _submit();
                isRangePerson = 0;
            } else if (jsonobj.getIntValue("status") == 601) {//发票超额度提示
                // Choosing "是" sets confirmInvoicePop to 1 and saves again with isconfirm=1; "否"
                // only leaves it at 0, so nothing is sent.
                AlertDialog alertDia = new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsonobj.getString("msg")).setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop = 0;
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop = 1;
                        _submit();
                    }

                });
                alertDia.show();
            } else if (jsonobj.getIntValue("status") == 509) {
                // Keeps the message for the next dialog and loads the type-41 flow settings; the
                // 5682 reply opens the over-limit approval dialogs.
                dialogMsgStr = jsonobj.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=41&projectid=" + pid, 5682, this);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20840) {//附件上传完成
            // The upload reply string becomes imagePath in the save form.
            setloadpath(result);
        } else if (requestCode == 732) {//获取订单明细列表
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Bind parses the whole reply again, so the status was only checked here.
                Bind(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 5667) {//(自动过滤)
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // An empty id means no line matches; the dialog offers to pick another supplier
                // through activity request 355.
                if (!TextUtils.isEmpty(jsonobj.getString("id"))) {
                    materialsOrderScreenTx.setText("取消过滤");
                    String[] idslist = jsonobj.getString("id").split(",");
                    mateScreens.clear();
                    for (int i = 0; i < idslist.length; i++) {
                        for (int k = 0; k < allScreens.size(); k++) {
                            // localid is compared as text because the reply ids are strings.
                            if (("" + allScreens.get(k).localid).equals(idslist[i])) {
                                mateScreens.add(allScreens.get(k));
                            }
                        }
                    }
                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    // Resets to the All tab so every matched line is visible.
                    index = 0;
                    _clear();
                    new AlertDialog(NewPurchaseOrderActivity.this).builder()
                            .setTitle("自动过滤成功").setMsg("该供应商匹配的材料有" + mateScreens.size() + "个，" + "已过滤掉" + (allScreens.size() - idslist.length) + "个。").setCancelable(false)
                            .setNegativeButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    // allScreens is trimmed to the matches only after the dialog text has used the
                    // old size, and from then on the save sends only the matched lines.
                    allScreens.clear();
                    allScreens.addAll(mateScreens);
                } else {
                    new AlertDialog(NewPurchaseOrderActivity.this).builder()
                            .setTitle("自动过滤无匹配").setMsg("该供应商没有匹配的材料报价，请重新选择新的供应商或在ERP重新选择材料新增采购订单。").setCancelable(false)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("重选供应商", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent supplier = new Intent(NewPurchaseOrderActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid);
                                    startActivityForResult(supplier, 355);
                                }
                            }).show();
                }
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 5682) {
            // Two-step dialog: the first shows the 509 message; confirming builds a second dialog
            // with a reason field and a flow row whose clicks reach onClick case 1313.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {//开启审批流
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");

                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");
                new AlertDialog(NewPurchaseOrderActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout layout = new LinearLayout(NewPurchaseOrderActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                EditText editText = new EditText(NewPurchaseOrderActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewPurchaseOrderActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                // 1313 is the click id of the flow row; onClick opens
                                // CheckProcessActivity with type 36 and the result comes back as
                                // 297.
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(NewPurchaseOrderActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPurchaseOrderActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(NewPurchaseOrderActivity.this, 15), 0, ViewUtils.dip2px(NewPurchaseOrderActivity.this, 15));
                                layout.addView(layout1);
                                textView = layout1.findViewById(workTextId);
                                // Shows the flow name from this reply as the default choice.
                                textView.setText(workFlowName + "");
                                AlertDialog alertDg = new AlertDialog(NewPurchaseOrderActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批")
                                        .setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Needs a non-empty reason and a chosen flow;
                                                // otherwise the dialog stays open with a toast.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "请输入超额原因");
                                                } else if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "请选择审批流程");
                                                } else {
                                                    // Marks the save as over limit and starts the same
                                                    // upload as _submit, but without _submit's checks;
                                                    // the reply reaches setloadpath, which sends
                                                    // isExcess=1.
                                                    isExcess = 1;
                                                    excessReason = editText.getText().toString();
                                                    if (sumbittype) {
                                                        sumbittype = false;
                                                        if (mSelectView.getResults().size() > 0) {
                                                            setLoadingContent("上传图片中");
                                                        }
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPurchaseOrderActivity.this);
                                                    }
                                                    // Dismissed only once the input is valid, so a toast
                                                    // leaves the dialog open.
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling clears the chosen flow and the main flow
                                        // label.
                                        processId = 0;
                                        checkProcess.setText("");
                                    }
                                });
                                alertDg.show();

                                // Stretches the custom content to the dialog width.
                                DynamicView.dynamicSizeRela(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layout);//动态设置网格布局宽度

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processId = 0;
                        checkProcess.setText("");
                    }
                }).show();
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;

        if (requestCode == 20840) {
            Config.setRequestFailure(NewPurchaseOrderActivity.this, error);
        } else {
            Config.setRequestFailure(NewPurchaseOrderActivity.this, error);
        }
    }

    /**
     * Rebuilds allScreens from "rows", then mateScreens by the current tab and goodids from every
     * line, then refreshes the list, totals and placeholder.
     */
    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        url = data.getString("url");
        consignee_name_bt.setText(data.getString("consigneeUser"));
        consignee_mobile_bt.setText(data.getString("consigneeIphone"));

        JSONArray rows = JSON.parseArray(data.getString("rows"));
        // When "rows" is missing, allScreens keeps its old lines and the tab filter below runs
        // over them.
        if (rows != null) {
            allScreens.clear();
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                Material.AuxiliaryPurchaseMaterialList entity;
                if (obj != null) {
                    entity = new Material.AuxiliaryPurchaseMaterialList();
                    // The row's "id" goes into goodsId and its "goodsId" into id; setloadpath
                    // writes them back under the same JSON names.
                    entity.goodsId = obj.getIntValue("id");
                    entity.id = obj.getIntValue("goodsId");
                    entity.localid = obj.getIntValue("localid");
                    // Builds a comma list of localids for the auto-filter: 11 then 12 gives
                    // "11,12".
                    if (TextUtils.isEmpty(ids)) {
                        ids = obj.getIntValue("localid") + "";
                    } else {
                        ids = ids + "," + obj.getIntValue("localid");
                    }
                    entity.j_property = obj.getIntValue("j_property");
                    entity.name = obj.getString("goodsName");
                    entity.spec = obj.getString("spec");
                    entity.imgPath = obj.getString("imagePath");
                    entity.barCode = obj.getString("brandCode");
                    entity.j_salePrice = obj.getString("amount");
                    entity.supplierHint = "唯一商家：";
                    entity.supplierName = obj.getString("supplierName");
                    entity.remark = obj.getString("remarks");
                    // Quantity is kept as a double; a 0 here stops the save in _submit.
                    entity.count = obj.getDoubleValue("qty");
                    entity.proposedId = obj.getIntValue("proposedId");
                    allScreens.add(entity);
                }
            }
        }
        mateScreens.clear();
        goodids.clear();
        // Same tab rule as onClick: 1 keeps j_property 0, 2 keeps j_property 1, and any other
        // index shows nothing.
        if (index == 0) {
            mateScreens.addAll(allScreens);
        } else if (index == 1) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        }
        // goodids covers every line, not only the shown tab.
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        // The adapter already holds mateScreens, so only a notify is needed.
        materialAdapter.notifyDataSetChanged();
        calculationMaterial();
        //是否显示暂无内容页面
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_order_newpurchase_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增采购订单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1313://超额审批选择审批流程
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else {
                    startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", pid).putExtra("type", 36), 297);
                }
                break;
            case R.id.nocontent_btn://添加采购材料按钮
                // This local list hides the field of the same name; it and allScreens go to the
                // material picker, whose new lines return on the bus to onEventMainThread.
                ArrayList<String> goodids = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent mIntentt = new Intent(NewPurchaseOrderActivity.this, AuxiliaryMaterialsActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putExtra("projectId", pid);
                mIntentt.putExtra("companycode", mCompanyCode);
                mIntentt.putStringArrayListExtra("goodids", goodids);
                mIntentt.putExtra("mates", (Serializable) allScreens);
                startActivity(mIntentt);
                break;
            case R.id.startDate_bt://开启日期
                ControlGroupUtils.showDataTimeDialog(NewPurchaseOrderActivity.this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear://截至日期
            // The row and the text both open the date dialog aimed at stopDate_bt.
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(NewPurchaseOrderActivity.this, R.id.stopDate_bt);
                break;
            case R.id.consignee_linear://收货人选择
                // The personnel picker gets num 1 and the project id; its 256 result fills
                // consignee name and mobile.
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", pid);
                startActivityForResult(new Intent(NewPurchaseOrderActivity.this, XZPersonnelActivity.class).putExtra("data", data), 256);
                break;
            case R.id.find_order_details_linear://展开/收起更多信息
                if (mMoreLinear.getVisibility() == View.GONE) {
                    mMoreLinear.setVisibility(View.VISIBLE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_up_n);
                } else {
                    mMoreLinear.setVisibility(View.GONE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_down_n);
                }
                break;
            // Highlights All, sets index 0, shows every line and rebuilds the adapter through
            // _clear.
            case R.id.purchase_all://全部
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                _clear();
                break;
            // Highlights 主材 and shows only lines with j_property 0.
            case R.id.purchase_principal://主材
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                _clear();
                break;
            // Highlights 辅材 and shows only lines with j_property 1.
            case R.id.purchase_auxiliary://辅材
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                _clear();
                break;
            case R.id.update_tijiao:
                // With approval on, the sheet offers save-and-submit (submitType 1) or save (0);
                // with it off, only save.
                if (isChonseFlow == 1) {
                    new ActionSheetDialog(NewPurchaseOrderActivity.this).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("保存并提交审批", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    submitType = 1;
                                    _submit();
                                }
                            }).addSheetItem("保存", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitType = 0;
                            _submit();
                        }
                    }).show();
                } else {
                    new ActionSheetDialog(NewPurchaseOrderActivity.this).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("保存", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    submitType = 0;
                                    _submit();
                                }
                            }).show();
                }
                break;
            case R.id.order_type_linear://订单类型
                // "入仓库" sets type 0 and shows the warehouse row; "送工地" sets type 1 and hides it,
                // keeping any warehouse already picked.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(NewPurchaseOrderActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("入仓库", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        orderType = 0;
                        order_type_bt.setText("入仓库");
                        mWarehouseLinear.setVisibility(View.VISIBLE);
                    }
                });
                actionSheetDialog.addSheetItem("送工地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        orderType = 1;
                        order_type_bt.setText("送工地");
                        mWarehouseLinear.setVisibility(View.GONE);
                    }
                }).show();
                break;
            case R.id.check_process_rela://选择审批流程
                // Flow list of type 19; the choice returns as request 296.
                Intent intent1 = new Intent(this, CheckProcessActivity.class);
                intent1.putExtra("projectId", pid);
                intent1.putExtra("type", 19);
                startActivityForResult(intent1, 296);
                break;
            case R.id.supplier_linear://供应商
                // The supplier picker sets supplier and supplierlocalid on result 355; the
                // auto-filter needs both.
                Intent supplier = new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid);
                startActivityForResult(supplier, 355);
                break;
            case R.id.contact_linear://进货条款
                startActivityForResult(new Intent(NewPurchaseOrderActivity.this, SelectPurchaseOrderContractActivity.class).putExtra("projectId", pid), 356);
                break;
            case R.id.warehouse_linear://材料仓库
                // The same picker with type 1 lists warehouses; its result comes back as activity
                // request 357.
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid).putExtra("type", 1), 357);
                break;
            case R.id.materials_order_screen_linear:
                // Undoing the filter reloads the whole list from the server via 732, so Bind
                // replaces every line, including counts edited here.
                if (materialsOrderScreenTx.getText().toString().equals("取消过滤")) {
                    materialsOrderScreenTx.setText("自动过滤");
                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    index = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + oderId + "&tabIndex=-1&pageIndex=1&pageSize=1000&type=1", 732, this);
                } else {
                    // Auto-filter needs a supplier, and a warehouse when the order goes into one.
                    if (this.supplier == 0) {
                        ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "自动过滤前请先选择供应商");
                    } else {
                        if (warehouse == 0 && orderType == 0) {
                            ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "自动过滤前请先选择材料仓库");
                        } else {
                            setLoadingDiaLog(true);
                            // Appends the supplier localid and all line localids to the url from
                            // Bind; the reply returns as 5667.
                            _Volley().volleyStringRequest_GET(url + "&sulier=" + supplierlocalid + "&ids=" + ids, 5667, this);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 刷新材料列表
     */
    private void _clear() {
        // Points a new adapter at mateScreens after a tab or filter change, then refreshes totals
        // and the placeholder.
        materialAdapter = new EditPurchaseMaterialListAdapter(NewPurchaseOrderActivity.this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        calculationMaterial();
        //是否显示暂无内容页面
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交订单
     */
    private void _submit() {
        if (submitType == 1) {

        }
        // Checks run in order and the first failure only shows a toast: date, flow available, flow
        // chosen, warehouse for warehouse orders, then mobile format when a mobile is entered.
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "请选择日期");
        } else if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, msgStr);
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "请选择一项审批流程");
        } else if (warehouse == 0 && orderType == 0) {
            ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "保存前请先选择材料仓库");
        } else if (!TextUtils.isEmpty(consignee_mobile_bt.getText().toString()) && !Validator.isMobile(consignee_mobile_bt.getText().toString())) {
            ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "请检查收货人电话格式");
        } else {
            // Finds the first line with count 0 in allScreens, so a line hidden by the current tab
            // can still block the save.
            int materialPosition = -1;
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).count == 0) {
                    materialPosition = i;
                    break;
                }
            }
            if (materialPosition >= 0) {
                // Falls back to a message without the name if reading the line fails.
                try {
                    ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, allScreens.get(materialPosition).name + "，数量不能为0");
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "数量不能为0");
                }
            } else {
                // A normal save always clears the over-limit flag.
                isExcess = 0;
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Uploads even when no image is picked; the 20840 reply always leads to
                    // setloadpath.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPurchaseOrderActivity.this);
                }
            }
        }
    }

    /**
     * Builds the save form from the screen fields and the uploaded image path, then posts it or
     * hands it to the node reviewer picker.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();
        String eday = stopDate_bt.getText().toString();

        Map<String, String> map = new HashMap<String, String>();
        map.put("orderNo", djNum);
        map.put("sendDate", eday);
        map.put("consigneeUser", consignee_name_bt.getText().toString());
        map.put("consigneeIphone", consignee_mobile_bt.getText().toString());
        map.put("remark", remarks);
        map.put("imagePath", avatars);
        map.put("sourceId", oderId + "");
        map.put("type", orderType + "");
        map.put("supplierId", supplier + "");
        map.put("storehouseId", warehouse + "");
        map.put("shopContactId", contract + "");
        map.put("flowId", processId + "");
        map.put("excessReason", excessReason);
        map.put("isSaveSubmit", submitType + "");
        map.put("imprest", money_edit.getText().toString());
        // Each line becomes an object of quoted strings. Example: goodsId 7, id 42, count 2.0,
        // proposedId 0, price "3.5", remark null gives
        // {"id":"7","goodsId":"42","goodsNum":"2.0","proposedId":"0","price":"3.5","goodsRemark":""}.
        StringBuilder str = new StringBuilder();
        str.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0) {
                str.append(",");
            }
            str.append("{");
            str.append("\"id\":\"" + allScreens.get(i).goodsId + "\",");
            str.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
            str.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
            str.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
            str.append("\"price\":\"" + allScreens.get(i).j_salePrice + "\",");
            str.append("\"goodsRemark\":\"" + (allScreens.get(i).remark == null ? "" : allScreens.get(i).remark) + "\"");
            str.append("}");
        }
        str.append("]");
        map.put("goodsjson", str.toString());
        // On the range path the loading dialog and the submit guard are released first, and
        // SelectNodeReviewerManager sends the same URL and form under 20872.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(NewPurchaseOrderActivity.this, getLoadingDialog(), pid, processId, 18)
                    .getView("/newmobilehandle/newGoodsOrder.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&v=1&isnew=1&version=1&isExcess=" + isExcess
                            + "&isconfirm=" + confirmInvoicePop, map, 20872);
        } else {
            // flowId, isExcess and isconfirm travel in the query string and the other fields in
            // the form body; the reply is handled under 20872.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&v=1&isnew=1&version=1&isExcess=" + isExcess
                    + "&isconfirm=" + confirmInvoicePop, 20872, map, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;//照片
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {//选择审批流程
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            // The over-limit flow choice updates the dialog's text rather than the main flow
            // label.
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {//材料库导入材料
            setLoadingDiaLog(true);
            // The template's lines load through network code 732, so Bind replaces the list.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 355 && resultCode == 293) {//供应商
            // supplier is the id sent as supplierId; supplierlocalid is used only in the
            // auto-filter request.
            supplier = data.getIntExtra("projectNameId", 0);
            supplierlocalid = data.getIntExtra("supplierlocalid", 0);
            supplier_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 356 && resultCode == 293) {//进货条款
            contract = data.getIntExtra("projectNameId", 0);
            contract_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 293) {//采购仓库
            warehouse = data.getIntExtra("projectNameId", 0);
            warehouse_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 256 && resultCode == 256) {
            consignee_name_bt.setText(data.getStringExtra("addName"));
            consignee_mobile_bt.setText(data.getStringExtra("mobile"));
        } else if (requestCode == 4149 && resultCode == 25426) {
            Material.AuxiliaryPurchaseMaterialList entity;
            // Writes the detail screen's price, count and remark into the shown line at the
            // returned position; the same object sits in allScreens, so the save payload sees the
            // change.
            entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.j_salePrice = data.getStringExtra("price");
            entity.count = data.getDoubleExtra("count", 0);
            entity.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//审批流程选择
        if (isChecked == true) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both preference flags set while this screen was open and stops bus delivery.
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "PurchaseOrder", 0);
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 从材料筛选界面返回筛选材料
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        if (mates != null) {
            mateScreens.clear();
            allScreens.addAll(mates);
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if (index == 1) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            for (int i = 0; i < mates.size(); i++) {
                goodids.add(mates.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            //是否显示暂无内容页面
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            //隐藏键盘
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 进入详情
     */
    @Override
    public void itemIntent(int position) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            //隐藏键盘
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        //防止数据已移除
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(NewPurchaseOrderActivity.this, PurchaseMaterialDetailsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("status", 0);
            mIntent.putExtra("id", mateScreens.get(position).goodsId);
            mIntent.putExtra("goodsId", mateScreens.get(position).id);
            mIntent.putExtra("property", mateScreens.get(position).j_property);
            mIntent.putExtra("count", mateScreens.get(position).count);
            mIntent.putExtra("remark", mateScreens.get(position).remark);
            mIntent.putExtra("oderId", position);
            mIntent.putExtra("projectId", pid);
            mIntent.putExtra("createPurchase", 1);
            mIntent.putExtra("isAdd", false);
            mIntent.putExtra("type", 1);
            startActivityForResult(mIntent, 4149);
        }
    }

    /**
     * 删除材料
     */
    @Override
    public void delete(int position) {
        new AlertDialog(NewPurchaseOrderActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        for (int i = 0; i < allScreens.size(); i++) {
                            if (allScreens.get(i).id == mateScreens.get(position).id) {
                                allScreens.remove(i);
                                break;
                            }
                        }
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void edit(int position) {
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                //隐藏键盘
                View editView = getWindow().peekDecorView();
                if (editView != null) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 减号
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    /**
     * 加号
     */
    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * 输入材料数量
     */
    @Override
    public void input(int position, String input) {
        if (!TextUtils.isEmpty(input)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(input);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 材料数量输入结束
     */
    @Override
    public void end(int position, String input) {
        if (!TextUtils.isEmpty(input)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(input);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void clickInput(int position) {

    }

    /**
     * 计算价格
     */
    private void calculationMaterial() {
        double money = 0d, count = 0d;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                count = DoubleArithUtil.add(count, mateScreens.get(i).count);
            }
            String moneyStr = money + "";
            selectMaterialCount.setText(count + "");
            selectMaterialMoney.setText("¥" + moneyStr);
        } catch (Exception e) {
        }
    }

    /**
     * Adds one red 100dp "删除" item to every row; tapping it removes the line at once without the
     * confirmation that delete shows.
     */
    void initSwipeMenu() {
        //创建Item
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                // set item background
                item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                item2.setWidth(Utils.dp2px(NewPurchaseOrderActivity.this, 100));
                // set item title
                item2.setTitle("删除");
                // set item title fontsize
                item2.setTitleSize(18);
                // set item title font color
                item2.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item2);
            }
        };

        gencenter_list.setMenuCreator(creator);//创建Item
        //设置menu点击事件
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Removal order matches delete: goodids by position, then the first allScreens
                // line with the same id, then the shown line.
                goodids.remove(position);
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                //是否显示暂无内容页面
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }
}
