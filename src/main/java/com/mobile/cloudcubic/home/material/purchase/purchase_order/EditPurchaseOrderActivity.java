/*
 * Loads one existing purchase order and its material lines from the server, lets the user edit the
 * header, images, approval flow and line quantities, then saves the edit. onCreate sends two GETs,
 * and onSuccess handles each reply by its request code: 355 brings the approval-flow settings, and
 * 732 goes through Bind, which fills the form and appends the lines to allScreens. allScreens
 * holds every line and mateScreens holds the subset for the current tab (index); both lists share
 * the same entity objects, so edits made through the displayed list also reach the list that is
 * posted. _submit validates the form and uploads the images (20840), then setloadpath posts the
 * form (20872); server statuses 801, 601 and 509 lead back into _submit or into the
 * excess-purchase flow (5682). The sumbittype flag blocks a second upload until a 20872 reply or a
 * failure sets it back to true.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑采购订单
 */

public class EditPurchaseOrderActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener

        ,EditPurchaseMaterialListAdapter.PurchaseCount,AdapterView.OnItemClickListener{

    /**
     * The label of materialsOrderScreenTx also holds the auto-filter state: onClick reads "取消过滤"
     * as filtered and any other text as unfiltered.
     */
    private TextView order_type_bt,supplier_bt,warehouse_bt,contract_bt,materialsOrderScreenTx;
    private LinearLayout mOrderTypeLinear,mSupplierLinear,mContactLinear,mWarehouseLinear,mMoreLinear;

    /**
     * Set from the server field "type" in Bind and from the type action sheet; when it is 0 the
     * warehouse row is shown, and both _submit and the auto-filter refuse a warehouse of 0.
     */
    private int orderType;//单据类型（0入仓库类型、1送工地类型）
    /**
     * supplier comes from "supplierId" in Bind or from "projectNameId" of the supplier picker
     * (request 355) and is posted as supplierId; supplierlocalid is assigned only by that picker
     * and is sent as the "sulier" parameter of the auto-filter.
     */
    private int supplier,supplierlocalid;//供应商
    /**
     * Filled from "shopContactId" or from the contact picker (request 356), and posted as
     * shopContactId.
     */
    private int contract;//供应商联系人
    /**
     * Filled from "storehouseId" or from the warehouse picker (request 357); 0 counts as not
     * chosen.
     */
    private int warehouse;//仓库
    private LinearLayout stopDateLinear;//要求到货日期
    private TextView stopDate_bt;
    private EditText consignee_name_bt,consignee_mobile_bt;
    /**
     * Taken from the "projectId" extra, default 0; used in every request URL and passed to each
     * picker.
     */
    private int pid;//项目id
    /**
     * Taken from the "oderId" extra; it identifies the order in the detail GET, as id in the edit
     * URL and as the form field sourceId.
     */
    private int oderId;//采购订单id
    private LinearLayout consigneeLinear;//收货人
    private Button auxiliaryBtn,principalAllBtn,principalBtn;//辅材|全部|主材
    private LinearLayout purchaseMaterialLinear,purchaseBottomLinear,mMaterialsOrderScreenLinear;//材料表，底部结算
    private Button update_tijiao;//保存|提交审核
    private SideslipListView gencenter_list;
    /**
     * The list that backs the adapter. It is rebuilt in place with clear and add and never
     * reassigned, so notifyDataSetChanged on any adapter built from it sees the change. Its
     * entries are the same objects that allScreens holds.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens=new ArrayList<>();//筛选后的材料表（全部|主材|辅材）
    /**
     * Every line of the order, whatever tab is selected; _submit checks its counts and setloadpath
     * serializes it into goodsjson.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens=new ArrayList<>();//全部的材料表
    /**
     * Material ids (entity.id) of the lines, stored as strings. Bind rebuilds it from allScreens,
     * onEventMainThread extends it, and each delete removes the entry at the deleted row's
     * position.
     */
    private ArrayList<String> goodids=new ArrayList<>();//已选材料id
    private Button nocontent_btn;//无材料添加
    private RelativeLayout nocontent_img;//无数据界面
    private EditPurchaseMaterialListAdapter materialAdapter;
    /**
     * Current tab: 0 shows all lines, 1 shows lines with j_property 0, 2 shows lines with
     * j_property 1. Bind and onEventMainThread apply it again whenever the lines change.
     */
    private int index;
    /**
     * Base URL taken from the detail reply; the auto-filter appends "&sulier=" and "&ids=" to it.
     */
    private String url="";
    private EditText money_edit;
    private ImageSelectView mSelectView;
    private Switch mOpenMeasureSw;//是否开启签审
    /**
     * Taken from "isEnable" in the 355 reply. The value 1 shows the flow row, adds the
     * save-and-submit choice, and makes _submit require a flow that is available and chosen.
     */
    private int isChonseFlow;
    private LinearLayout checkProcessRela;//选择审批流程布局
    private TextView checkProcess;//选择审批流程
    /**
     * Sent as flowId. Bind sets it from "workFlow", the 355 reply sets it only while it is still
     * 0, the 5682 reply and both flow pickers set it, and turning the switch off sets it to 0.
     */
    private int processId;//流程id
    /**
     * The flow the order was loaded with, or the "workFlow" of a 509 reply; setloadpath compares
     * processId with it to choose between isOldRangePerson and isRangePerson.
     */
    private int processOldId;//流程oldid
    /**
     * Passed to SelectNodeReviewerManager; taken from "myWorkFlowId" in Bind or from "myWorkFlow"
     * in a 509 reply.
     */
    private int myWorkFlowId;//选择审批流程myWorkFlowId

    /**
     * 0 means the server offers no flow; _submit and the excess flow row then show msgStr and go
     * no further.
     */
    private int workFlowCount;//判断是否有审批流程
    private String msgStr;//提示信息
    /**
     * Set from an 801 reply; setloadpath reads one of the two to decide whether node executors
     * must be picked before the post.
     */
    private int isRangePerson, isOldRangePerson;//是否存在可选择节点执行人
    /**
     * Sent as isconfirm in the edit URL; the 601 dialog sets it to 1 on yes and to 0 on no.
     */
    private int confirmInvoicePop;//是否已经弹出过申购超额弹框
    /**
     * Row position of the last swipe delete; the 1543 branch also removes rows by this position.
     */
    private int mPosition;//item点击位置
    /**
     * Sent as isSaveSubmit; the submit action sheet sets it before calling _submit.
     */
    private int submitType;//是否保存并提交  0-否  1-是

    /**
     * Sent as isExcess in the edit URL; set to 1 once a reason is entered in the excess dialog,
     * and not reset anywhere in this class.
     */
    private int isExcess;//是否超额申购
    /**
     * Posted as excessReason; stays empty until the excess dialog fills it.
     */
    private String excessReason="";//超额原因
    /**
     * Bottom totals; calculationMaterial writes them from mateScreens, and Bind then overwrites
     * them with the server's totals.
     */
    private TextView selectMaterialCount,selectMaterialMoney;//选择辅料的数量
    /**
     * Taken from "billNo" in Bind and posted as orderNo.
     */
    private String djNum;//单据单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registers with the event bus so onEventMainThread receives lists of material lines;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        pid=getIntent().getIntExtra("projectId",0);
        oderId=getIntent().getIntExtra("oderId",0);
        matebeizhu_ed=(TextView)findViewById(R.id.matebeizhu_ed);//备注信息

        mOrderTypeLinear=(LinearLayout)findViewById(R.id.order_type_linear);//类型选择
        mOrderTypeLinear.setOnClickListener(this);
        mFindOrderDetailsView=findViewById(R.id.find_order_details_view);//查看更多详情
        mFindOrderDetailsLinear=(LinearLayout)findViewById(R.id.find_order_details_linear);
        mFindOrderDetailsLinear.setOnClickListener(this);
        mMoreLinear=(LinearLayout)findViewById(R.id.more_linear);//详情信息
        mSupplierLinear=(LinearLayout)findViewById(R.id.supplier_linear);//供应商选择
        mContactLinear=(LinearLayout)findViewById(R.id.contact_linear);//联系人
        mWarehouseLinear=(LinearLayout)findViewById(R.id.warehouse_linear);//仓库
        consigneeLinear=(LinearLayout)findViewById(R.id.consignee_linear);//收货人
        mMaterialsOrderScreenLinear=(LinearLayout)findViewById(R.id.materials_order_screen_linear);//材料订单过滤
        mSupplierLinear.setOnClickListener(this);
        mContactLinear.setOnClickListener(this);
        mWarehouseLinear.setOnClickListener(this);
        mMaterialsOrderScreenLinear.setOnClickListener(this);
        consigneeLinear.setOnClickListener(this);
        order_type_bt=(TextView)findViewById(R.id.order_type_bt);//类型选择
        supplier_bt=(TextView)findViewById(R.id.supplier_bt);//供应商
        warehouse_bt=(TextView)findViewById(R.id.warehouse_bt);//仓库选择
        contract_bt=(TextView)findViewById(R.id.contact_bt);//联系人
        materialsOrderScreenTx=(TextView)findViewById(R.id.materials_order_screen_tx);//材料表过滤
        money_edit=(EditText)findViewById(R.id.money_edit);//预付款

        consignee_name_bt=(EditText)findViewById(R.id.consignee_name_bt);//收货人姓名
        consignee_mobile_bt=(EditText)findViewById(R.id.consignee_mobile_bt);//收货人电话
        // Default label until Bind applies the server's type.
        order_type_bt.setText("入仓库");
        stopDateLinear=(LinearLayout)findViewById(R.id.stopDate_linear);//到货日期模块
        stopDateLinear.setOnClickListener(this);
        stopDate_bt=(TextView)findViewById(R.id.stopDate_bt);//到货日期
        djnumber_tx=(TextView)findViewById(R.id.djnumber_tx);//单据单号

        selectMaterialCount=(TextView)findViewById(R.id.select_material_count);//已选择材料数量
        selectMaterialMoney=(TextView)findViewById(R.id.select_material_money);
        purchaseMaterialLinear=(LinearLayout)findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear=(LinearLayout)findViewById(R.id.purchase_bottom_linear);
        update_tijiao=(Button)findViewById(R.id.update_tijiao);
        mSelectView=(ImageSelectView)findViewById(R.id.imgage_select_view);
        // At most 9 images; the camera callback below keeps that total across the server images
        // that are kept and the new picks.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images into server URLs, which are kept in gallPics and
                // counted, and local files, which become the picker's initial selection. Example:
                // 3 URLs and 2 files give pathSum 3, so the picker allows 9 - 3 = 6 images and
                // starts with the 2 files.
                int pathSum = 0;
                // gallPics is emptied and refilled from the view, so it holds only the URLs still
                // shown.
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditPurchaseOrderActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // Request code 732 here is answered in onActivityResult, while the same number
                // used as a Volley code is answered in onSuccess, so the two paths do not meet.
                EditPurchaseOrderActivity.this.startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        mOpenMeasureSw=(Switch)findViewById(R.id.createcontract_sw);//是否开启审核
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela=(LinearLayout)findViewById(R.id.check_process_rela);//审批流程
        checkProcess=(TextView)findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        //辅材（全部|主材|辅材）
        principalAllBtn=(Button)findViewById(R.id.purchase_all);
        principalBtn=(Button)findViewById(R.id.purchase_principal);
        auxiliaryBtn=(Button)findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);

        gencenter_list=(SideslipListView) findViewById(R.id.gencenter_list);
        nocontent_tx=(TextView)findViewById(R.id.nocontent_tx);
        nocontent_btn=(Button)findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img=(RelativeLayout)findViewById(R.id.nocontent_linear);
        // The empty-state area takes the full dynamic width and 58% of the dynamic height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),(int)(DynamicView.dynamicHeight(this)*0.58),nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // Built over mateScreens; _clear later replaces it with a new adapter over the same list.
        materialAdapter = new EditPurchaseMaterialListAdapter(this,mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);//辅料item点击响应
        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂无材料");
        // The "PurchaseOrder" preference stays 1 while this screen exists; onDestroy sets it back
        // to 0.
        SharePreferencesUtils.setBasePreferencesInteger(this,"PurchaseOrder",1);
        initSwipeMenu();
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        // Approval settings for type 18. The reply (355) may arrive before or after the detail
        // reply, and the processId == 0 check in onSuccess handles either order.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid="+pid,355,this);
        // The empty state stays visible until Bind has lines to show.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        // Loads the order with up to 1000 lines in a single page; the reply reaches Bind through
        // code 732.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=editdetail&id="+oderId+"&projectId="+pid+"&pageIndex=1&pageSize=1000",732,this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Each branch handles the reply to one request code; a code with no branch is ignored.
        if (code == 355) {//审批流程
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Status 200 carries the settings and 500 shows the server message; any other status
            // leaves the state unchanged.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // Keeps a flow that is already set. If Bind ran first with a non-zero "workFlow",
                // this reply's default is not applied; if this reply comes first, Bind overwrites
                // the default afterwards.
                if (processId == 0) {
                    processId = data.getIntValue("workFlowId");
                    checkProcess.setText(data.getString("workFlowName"));
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if (code == 20872) {//编辑保存（签审）
            // Any reply to the edit post sets sumbittype back to true, so another save can start.
            setLoadingDiaLog(false);
            sumbittype=true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On success, posts true on the bus and broadcasts "order_details", then closes
                // the screen.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsonobj.getIntValue("status") == 801) {//需要选择节点执行人，重新提交
                // 801: stores the node-executor flags, saves the node id in preferences, and runs
                // _submit again, which repeats the validation and the upload.
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                isOldRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",jsonobj.getIntValue("rangePersonnodeId"));
                _submit();
                isRangePerson=0;
                isOldRangePerson=0;
            }else if(jsonobj.getIntValue("status") == 601){
                // 601: asks yes or no. Yes sets confirmInvoicePop to 1 and resubmits, so the edit
                // URL carries isconfirm=1; no only records 0.
                final AlertDialog alertDia=new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg(jsonobj.getString("msg")).setCancelable(false).
                        setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop=0;
                            }
                        }).
                        setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop=1;
                                _submit();
                            }
                        });
                alertDia.show();
            }else if(jsonobj.getIntValue("status")==509) {//超额提示弹框
                // 509: keeps the message and both flow ids, then fetches the type 41 flow settings
                // (code 5682); that branch shows the message and then the reason dialog.
                dialogMsgStr=jsonobj.getString("msg");
                processOldId= jsonobj.getIntValue("workFlow");
                myWorkFlowId= jsonobj.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=41&projectid="+pid,5682,this);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {
            // The image upload has finished; the reply string holds the uploaded paths, which
            // setloadpath joins into imagePath.
            setloadpath(result);
        } else if (code == 732||code==5717) {
            // Every reply with code 732 (initial load, filter cancel, template) and the reload
            // after cancelling the excess dialog (5717) goes through Bind; for 5717, Bind
            // refreshes only the flow fields.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200){
                Bind(result,code);
            }else {
                ToastUtils.showShortToast(this,jsonobj.getString("msg"));
            }
        }else if(code==1543){
            // 1543: on success, removes the row at mPosition from goodids, allScreens and
            // mateScreens, then updates the totals and the empty state.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            if (jsonobj.getIntValue("status") == 200) {
                goodids.remove(mPosition);
                // 材料表（全部|辅材|主材）
                for (int i=0;i<allScreens.size();i++){
                    // Lines are matched by material id, and only the first match in allScreens is
                    // removed.
                    if (allScreens.get(i).id==mateScreens.get(mPosition).id){
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(mPosition);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();//计算选中辅料总价格
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
            }
        }else if (code==5667){//根据供应商自动过滤采购订单内材料
            // 5667: reply to the auto-filter. A non-empty "id" is a comma list of localid values;
            // mateScreens becomes the allScreens lines whose localid appears in that list, in list
            // order, and the tab resets to all.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                if (!TextUtils.isEmpty(jsonobj.getString("id"))) {
                    materialsOrderScreenTx.setText("取消过滤");
                    // Example: "3,7" against five lines, where one line has localid 3 and one has
                    // 7, gives two shown lines and a message of 2 matched and 5 - 2 = 3 filtered
                    // out.
                    String[] idslist = jsonobj.getString("id").split(",");
                    //遍历筛选
                    mateScreens.clear();
                    for (int i=0;i<idslist.length;i++){
                        for (int k=0;k<allScreens.size();k++){
                            if (((allScreens.get(k).localid)+"").equals((idslist[i]))){
                                mateScreens.add(allScreens.get(k));
                            }
                        }
                    }
                    //重刷UI
                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    // index goes back to 0 so that later reloads keep the all tab.
                    index = 0;
                    // _clear rebinds the list and recomputes the totals for the filtered lines.
                    _clear();
                    //提示信息
                    new AlertDialog(EditPurchaseOrderActivity.this).builder()
                            .setTitle("自动过滤成功")
                            .setMsg("该供应商匹配的材料有"+mateScreens.size()+"个，已过滤掉"+(allScreens.size()-idslist.length)+"个。")
                            .setCancelable(false)
                            .setNegativeButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    // allScreens is replaced by the filtered lines only after the message has used
                    // its old size; from here on the dropped lines are neither shown nor posted.
                    allScreens.clear();
                    allScreens.addAll(mateScreens);
                } else {
                    // No match: the user can reopen the supplier picker with request 355, whose
                    // result updates supplier and supplierlocalid.
                    new AlertDialog(EditPurchaseOrderActivity.this).builder()
                            .setTitle("自动过滤无匹配")
                            .setMsg("该供应商没有匹配的材料报价，请重新选择新的供应商或在ERP重新选择材料新增采购订单。")
                            .setCancelable(false)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("重选供应商", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent supplier = new Intent(EditPurchaseOrderActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid);
                                    startActivityForResult(supplier, 355);
                                }
                            })
                            .show();
                }
            } else {
                ToastUtils.showShortToast(this,jsonobj.getString("msg"));
            }
        }else if (code==5682){//超额弹框
            // 5682: settings for the excess flow. processId and workFlowName take the flow
            // defaults, then the message kept from the 509 reply is shown.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName=data.getString("workFlowName");
                new AlertDialog(EditPurchaseOrderActivity.this).builder()
                        .setTitle("["+getResources().getString(R.string.activity_name)+"]")
                        .setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the dialog body in code: a multi-line reason box and a
                                // flow row whose id 1313 is handled in onClick.
                                LinearLayout layout = new LinearLayout(EditPurchaseOrderActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText=new EditText(EditPurchaseOrderActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10,10,10,10);
                                editText.setTextColor(ContextCompat.getColor(EditPurchaseOrderActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                                RelativeLayout layout1= ControlGroupUtils.getChoiceExcessGroup(EditPurchaseOrderActivity.this,1313,workTextId, ViewUtils.getDrawView(EditPurchaseOrderActivity.this,100564654,20,20, R.drawable.icon_appoval_choose),"选择审批流程","请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0,ViewUtils.dip2px(EditPurchaseOrderActivity.this,15),0,ViewUtils.dip2px(EditPurchaseOrderActivity.this,15));
                                layout.addView(layout1);
                                    // textView is kept in a field so the result of request 297 can
                                    // relabel this row.
                                    textView= (TextView)layout1.findViewById(workTextId);
                                    textView.setText(""+workFlowName);

                                final AlertDialog alertDg=new AlertDialog(EditPurchaseOrderActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批").setView(layout).setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A reason and a non-zero processId are both
                                                // required before the upload starts.
                                                if (TextUtils.isEmpty(editText.getText().toString())){
                                                    ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this,"请输入超额原因");
                                                }else if(processId==0){
                                                    ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this,"请选择审批流程");
                                                }else{
                                                    // setloadpath reads isExcess and excessReason later,
                                                    // so both must be set before the upload starts.
                                                    isExcess=1;
                                                    excessReason=editText.getText().toString();
                                                    // The same guard as in _submit: no second upload
                                                    // starts while one is running.
                                                    if (sumbittype) {
                                                        sumbittype=false;
                                                        if (mSelectView.getResults().size() > 0) {
                                                            setLoadingContent("上传图片中");
                                                        }
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, EditPurchaseOrderActivity.this);
                                                    }
                                                    alertDg.dismiss();
                                                }
                                            }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Cancelling reloads the order with code 5717, which
                                                // only refreshes the flow fields in Bind.
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=editdetail&id="+oderId+"&projectId="+pid+"&pageIndex=1&pageSize=1000",5717,EditPurchaseOrderActivity.this);
                                            }
                                });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(-1, -2, layout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining the message also reloads with 5717, which resets the
                                // flow fields to the order's stored values.
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=editdetail&id="+oderId+"&projectId="+pid+"&pageIndex=1&pageSize=1000",5717,EditPurchaseOrderActivity.this);
                            }
                        }).show();
            }else if(jsonobj.getIntValue("status")==500){
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure closes the loading dialog and sets sumbittype back to true so saving can be
        // retried; both branches report the failure the same way.
        setLoadingDiaLog(false);
        sumbittype=true;
        if (code==20840){
            Config.setRequestFailure(this,obj);
        }else{
            Config.setRequestFailure(this,obj);
        }
    }

    /**
     * Reads the reply's "data". The flow fields are always taken. For any code other than 5717 it
     * also fills the header, appends every row to allScreens, rebuilds mateScreens and goodids for
     * the current tab, shows the server totals and loads the images.
     */
    public void Bind(String json,int code){
        JSONObject obj= JSON.parseObject(json);
        JSONObject data= JSON.parseObject(obj.getString("data"));

        // processOldId equals processId right after a load, so setloadpath uses isOldRangePerson
        // until another flow is chosen.
        processId = data.getIntValue("workFlow");
        processOldId = data.getIntValue("workFlow");
        myWorkFlowId = data.getIntValue("myWorkFlowId");
        checkProcess.setText(data.getString("workFlowName"));

        if(code!=5717){
            url=data.getString("url");
            orderType= data.getIntValue("type");
            // Type 0 shows the warehouse row; any other value is treated as delivery to site and
            // hides it.
            if (orderType==0){
                order_type_bt.setText("入仓库");
                mWarehouseLinear.setVisibility(View.VISIBLE);
            }else{
                order_type_bt.setText("送工地");
                mWarehouseLinear.setVisibility(View.GONE);
            }
            supplier= data.getIntValue("supplierId");//供应商
            supplier_bt.setText(data.getString("supplierName"));
            contract= data.getIntValue("shopContactId");//供应商联系人
            contract_bt.setText(data.getString("shopContactName"));
            warehouse= data.getIntValue("storehouseId");//仓库
            warehouse_bt.setText(data.getString("storehouseName"));
            stopDate_bt.setText(data.getString("sendDate"));//到货日期
            money_edit.setText(data.getString("imprest"));//预付款现金
            consignee_name_bt.setText(data.getString("consigneeUser"));//收货人姓名
            consignee_mobile_bt.setText(data.getString("consigneeIphone"));//收货人电话
            matebeizhu_ed.setText(data.getString("remark"));//备注

            // If this block fails, billNo and companycode are skipped and the rest of the load
            // goes on.
            try {
                djNum=data.getString("billNo");//单据单号
                djnumber_tx.setText(""+djNum);
                mCompanyCode=data.getString("companycode");//材料管控分支码
            }catch (Exception e){}

            // Rows are appended here; neither allScreens nor ids is cleared in this method.
            JSONArray rows= JSON.parseArray(data.getString("rows"));//材料表（材料list）
            if (rows!=null){
                for (int i=0;i<rows.size();i++){
                    JSONObject obj2= JSON.parseObject(rows.get(i).toString());
                    if (obj2!=null){
                        Material.AuxiliaryPurchaseMaterialList entity=new Material.AuxiliaryPurchaseMaterialList();
                        // The names cross: goodsId takes the row's "id" and id takes its
                        // "goodsId". setloadpath writes them back crossed the same way, so the
                        // posted keys match the loaded ones.
                        entity.goodsId=obj2.getIntValue("id");
                        entity.id=obj2.getIntValue("goodsId");
                        entity.localid=obj2.getIntValue("localid");
                        // ids collects every localid as a comma list; for example 3 then 7 gives
                        // "3,7". The auto-filter sends this list.
                        if (TextUtils.isEmpty(ids)){
                            ids=""+obj2.getIntValue("localid");
                        }else{
                            ids=ids+","+obj2.getIntValue("localid");
                        }
                        entity.j_property=obj2.getIntValue("j_property");
                        entity.name=obj2.getString("goodsName");
                        entity.spec=obj2.getString("spec");
                        entity.imgPath=obj2.getString("imagePath");
                        entity.barCode=obj2.getString("brandCode");
                        entity.j_salePrice=obj2.getString("amount");
                        entity.supplierHint="唯一商家：";
                        entity.supplierName=obj2.getString("supplierName");
                        entity.remark=obj2.getString("remarks");
                        // Quantity as a double; calculationMaterial multiplies it by j_salePrice,
                        // and _submit rejects a line whose count is 0.
                        entity.count=obj2.getDoubleValue("qty");
                        entity.proposedId=obj2.getIntValue("proposedId");
                        allScreens.add(entity);//材料表（全部）
                    }
                }
            }

            //更新mateScreens、goodids
            mateScreens.clear();
            goodids.clear();
            // The same tab filter as the tab buttons in onClick: tab 1 keeps j_property 0 and tab
            // 2 keeps j_property 1.
            if (index == 0) {
                mateScreens.addAll(allScreens);//全部的  材料表（筛选后的材料表）（全部|主材|辅材）
            } else if (index == 1) {
                //主材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {
                // 辅材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            //记录已选材料id
            for (int i=0;i<allScreens.size();i++){
                // goodids follows allScreens, not the filtered tab view.
                goodids.add(""+allScreens.get(i).id);
            }
            materialAdapter.notifyDataSetChanged();
            // The computed totals are overwritten right after by the server's totalNum and
            // totalAmount.
            calculationMaterial();
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            selectMaterialCount.setText(data.getString("totalNum"));//材料数量
            selectMaterialMoney.setText("¥"+data.getString("totalAmount"));//材料总额

            // Server image paths become full URLs through Utils.getImageFileUrl and are added to
            // gallPics, which the camera click treats as kept images.
            JSONArray imgpaths=JSON.parseArray(data.getString("imageRows"));//图片
            if (imgpaths!=null){
                for (int j=0;j<imgpaths.size();j++){
                    JSONObject paobj= JSON.parseObject(imgpaths.get(j).toString());
                    if (paobj!=null){
                        gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                    }
                }
                mSelectView.setResults(gallPics);
            }


        }

    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_material_purchase_order_newpurchase_activity);
    }
    @Override
    protected String setTitleString() {
        return "编辑采购订单";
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
        switch (v.getId()){
            // Excess flow row from the dialog. If no flow exists, shows msgStr instead of opening
            // the picker; the chosen flow returns as request 297 with type 36.
            case 1313:
                //超额审批选择流程
                if (workFlowCount==0){
                    ToastUtils.showShortCenterToast(this,msgStr);
                    break;
                }
                startActivityForResult(new Intent(this,CheckProcessActivity.class).putExtra("projectId",pid).putExtra("type",36),297);
                break;
            case R.id.nocontent_btn:
                //添加材料
                ArrayList<String> mListMates=new ArrayList<>();
                // Sends the ids of all current lines so the picker can leave them out, together
                // with the whole list and the company code.
                for (int i=0;i<allScreens.size();i++){
                    mListMates.add(""+allScreens.get(i).id);
                }
                Intent mIntentt=new Intent(this, AuxiliaryMaterialsActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("createPurchase",1);//采购来源=1、采购订单
                mIntentt.putExtra("projectId",pid);
                mIntentt.putExtra("companycode",mCompanyCode);//项目材料分支码
                mIntentt.putStringArrayListExtra("goodids", mListMates);//已选材料自动排除
                mIntentt.putExtra("mates", (Serializable) allScreens);
                startActivity(mIntentt);
                break;
            // With approval enabled, the sheet offers save-and-submit (submitType 1) and save (0);
            // otherwise it offers only save. Both choices call _submit.
            case R.id.update_tijiao://保存并提交审核
                if(isChonseFlow==1){//如果开启审批，自动弹出
                    new ActionSheetDialog(this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("保存并提交审批", ActionSheetDialog.SheetItemColor.Grad,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            submitType=1;
                                            _submit();
                                        }
                                    })
                            .addSheetItem("保存", ActionSheetDialog.SheetItemColor.Grad,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            submitType=0;
                                            _submit();
                                        }
                                    })
                            .show();
                }else {
                    new ActionSheetDialog(this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("保存", ActionSheetDialog.SheetItemColor.Grad,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            submitType=0;
                                            _submit();
                                        }
                                    })
                            .show();
                }

                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
            // The row and the label open the same date dialog for stopDate_bt, whose text _submit
            // requires.
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            // Each tab recolors the three buttons, rebuilds mateScreens from allScreens and calls
            // _clear, so the list and the totals match the tab.
            case R.id.purchase_all:
                //全部
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index=0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                _clear();
                break;
            case R.id.purchase_principal:
                //主材
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index=1;
                mateScreens.clear();
                for (int i=0;i<allScreens.size();i++){
                    if (allScreens.get(i).j_property==0){
                        mateScreens.add(allScreens.get(i));
                    }
                }
                _clear();
                break;
            case R.id.purchase_auxiliary:
                //辅料
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index=2;
                mateScreens.clear();
                for (int i=0;i<allScreens.size();i++){
                    if (allScreens.get(i).j_property==1){
                        mateScreens.add(allScreens.get(i));
                    }
                }
                _clear();
                break;

            case R.id.consignee_linear:
                //收货人
                Bundle data=new Bundle();
                // Personnel picker for one person in this project; request 256 returns the name
                // and phone.
                data.putInt("num",1);
                data.putInt("id", pid);
                startActivityForResult(new Intent(this,XZPersonnelActivity.class).putExtra("data",data),256);
                break;
            case R.id.warehouse_linear:
                // The same picker activity as for suppliers, with type 1 to list warehouses.
                startActivityForResult(new Intent(this,SelectPurchaseOrderSupplierActivity.class).putExtra("projectId",pid).putExtra("type",1),357);
                break;
            // Changing the type only toggles the warehouse row; a warehouse already chosen is kept
            // and still posted.
            case R.id.order_type_linear:
                //选择类型
                ActionSheetDialog actionSheetDialog= new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("入仓库", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                orderType = 0;
                                order_type_bt.setText("入仓库");
                                mWarehouseLinear.setVisibility(View.VISIBLE);
                            }
                        });
                actionSheetDialog.addSheetItem("送工地", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                orderType=1;
                                order_type_bt.setText("送工地");
                                mWarehouseLinear.setVisibility(View.GONE);
                            }
                        }).show();
                break;
            case R.id.supplier_linear:
                // 选择供应商
                Intent supplier=new Intent(this,SelectPurchaseOrderSupplierActivity.class).putExtra("projectId",pid);
                startActivityForResult(supplier,355);
                break;
            // Toggles the extra details section and flips the arrow icon to match.
            case R.id.find_order_details_linear:
                //更多模块
                if (mMoreLinear.getVisibility()==View.GONE){
                    mMoreLinear.setVisibility(View.VISIBLE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_up_n);
                }else{
                    mMoreLinear.setVisibility(View.GONE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_down_n);
                }
                break;
            case R.id.contact_linear:
                // 采购订单联系人
                startActivityForResult(new Intent(this,SelectPurchaseOrderContractActivity.class).putExtra("projectId",pid),356);break;
            // Flow picker for type 19; the choice returns as request 296.
            case R.id.check_process_rela:
                // 审批流程
                Intent intent=new Intent(this,CheckProcessActivity.class);
                intent.putExtra("projectId",pid);
                intent.putExtra("type",19);
                startActivityForResult(intent,296);
                break;
            // When filtered, cancelling resets to the all tab and reloads the lines from another
            // endpoint with code 732, so they pass through Bind.
            case R.id.materials_order_screen_linear:
                //材料过滤
                if (materialsOrderScreenTx.getText().toString().equals("取消过滤")){
                    materialsOrderScreenTx.setText("自动过滤");
                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    index = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId="+oderId+"&tabIndex=-1&pageIndex=1&pageSize=1000&type=1",732,this);
                }else {
                    // Applying the filter needs a supplier and, for type 0, a warehouse; the reply
                    // returns as 5667.
                    if (this.supplier == 0) {
                        ToastUtils.showShortToast(this,"自动过滤前请先选择供应商");
                        return;
                    }
                    if (warehouse == 0&&orderType==0) {
                        ToastUtils.showShortToast(this,"自动过滤前请先选择材料仓库");
                        return;
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_GET(url + "&sulier=" + supplierlocalid + "&ids=" + ids, 5667, this);
                }
                break;
        }
    }

    /**
     * Comma list of the lines' localid values, built in Bind and sent by the auto-filter.
     */
    private String ids="";
    /**
     * Binds a new adapter over mateScreens, then recomputes the totals and toggles the empty
     * state. The tab buttons and the auto-filter call it after they rebuild mateScreens.
     */
    private void _clear(){
        materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        calculationMaterial();//计算选中辅料总价格
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while no upload or edit post is running. It is cleared before an upload starts, and set
     * again by the 20872 reply, by onFailure, or just before the node reviewer manager takes over.
     */
    private Boolean sumbittype=true;
    /**
     * Runs the checks in order and shows a toast for the first that fails: arrival date set, a
     * flow available and chosen when approval is on, a warehouse for type 0, then a consignee
     * phone that is empty or valid. It then rejects any line with count 0, and finally starts the
     * image upload, whose reply (20840) continues in setloadpath.
     */
    private void _submit() {
        if (submitType==1){
        }
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(this,"请选择日期");
        } else if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this,msgStr);
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this,"请选择一项审批流程");
        } else if (warehouse == 0&&orderType==0) {
            ToastUtils.showShortToast(this,"保存前请先选择材料仓库");
        } else if (TextUtils.isEmpty(consignee_mobile_bt.getText().toString()) || Validator.isMobile(consignee_mobile_bt.getText().toString())) {
            //提交前，找到数量为0 辅材的position
            int materialPosition=-1;
            // The zero check scans allScreens, so lines hidden by the current tab also block the
            // save. Example: counts 2, 0 and 1 stop at the second line and name it.
            for (int i=0;i<allScreens.size();i++){
                if (allScreens.get(i).count==0){
                    materialPosition=i;
                    break;
                }
            }
            if (materialPosition>=0){//数量为0
                // The name lookup is wrapped so that a failure still shows the generic message.
                try {
                    ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this,allScreens.get(materialPosition).name+"，数量不能为0");
                }catch (Exception e){
                    ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this,"数量不能为0");
                }
            }else{
                // Only one upload at a time; sumbittype stays false until the edit reply or a
                // failure arrives.
                if (sumbittype) {
                    sumbittype=false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Every image in the view is handed to the upload; the result arrives as code
                    // 20840.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        } else  {
            ToastUtils.showShortToast(this,"请检查收货人电话格式");
        }
    }

    /**
     * Server image URLs that are kept; Bind adds to it, and the camera click rebuilds it from the
     * view.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Message from the 509 reply, shown by the 5682 branch.
     */
    private String dialogMsgStr="";//接口返回的超额提示内容

    /**
     * Builds the edit form from the current fields and posts it; avatars is the upload reply
     * holding the paths of the newly uploaded files.
     */
    public void setloadpath(String avatars) {//提交图片路径
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String _beizhu = matebeizhu_ed.getText().toString();
        String eday = stopDate_bt.getText().toString();
        Map<String, String> map = new HashMap<>();
        String path = "";
        // Collects the server URLs still shown. Example: URLs A and B with avatars "c" give
        // imagePath "A,B,c"; with avatars empty it is "A,B".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i);
                } else {
                    path += "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (avatars.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path + "," + avatars);
        }

        // Form keys as the edit handler reads them; numbers are sent as decimal strings, so
        // orderType 1 becomes "1".
        map.put("orderNo", djNum);//单据单号
        map.put("sendDate", eday);
        map.put("consigneeUser", consignee_name_bt.getText().toString());
        map.put("consigneeIphone", consignee_mobile_bt.getText().toString());
        map.put("remark",  _beizhu);
        map.put("sourceId", oderId+"");
        map.put("type", orderType+"");
        map.put("supplierId", supplier+"");
        map.put("storehouseId", warehouse+"");
        map.put("shopContactId",  contract+"");
        map.put("flowId", processId+"");
        map.put("excessReason", excessReason);//超额申购原因
        map.put("isSaveSubmit",submitType+"");//1-保存、提交审批  0-普通保存
        map.put("imprest",money_edit.getText().toString());//预付款
        // goodsJson is built by hand with every value quoted. Example line: goodsId 12, id 34,
        // count 2.0, proposedId 0, price "5.5" and a null remark give
        // {"id":"12","goodsId":"34","goodsNum":"2.0","proposedId":"0","price":"5.5","goodsRemark":""}.
        StringBuilder str=new StringBuilder();
        str.append("[");
        for (int i=0;i<allScreens.size();i++){
            if (i>0){
                str.append(",");
            }
            str.append("{");
            str.append("\"id\":\""+allScreens.get(i).goodsId+"\",");
            str.append("\"goodsId\":\""+allScreens.get(i).id+"\",");
            str.append("\"goodsNum\":\""+allScreens.get(i).count+"\",");
            str.append("\"proposedId\":\""+allScreens.get(i).proposedId+"\",");
            str.append("\"price\":\""+allScreens.get(i).j_salePrice+"\",");
            str.append("\"goodsRemark\":\""+(allScreens.get(i).remark==null?"":allScreens.get(i).remark)+"\"");
            str.append("}");
        }
        str.append("]");
        map.put("goodsjson",str.toString());
        //提交
        boolean isRange;
        // If the flow is unchanged since the load, isOldRangePerson decides; if the flow changed,
        // isRangePerson decides. A flag of 1 sends the post through node executor selection.
        if(processId==processOldId){
            if (isOldRangePerson==1){
                isRange=true;
            }else {
                isRange=false;
            }
        }else{//新流程，isRangePerson=1 走指定审批流
            if (isRangePerson==1){
                isRange = true;
            } else {
                isRange = false;
            }
        }
        if (isRange){
            // The loading dialog and the guard are released here because the manager sends the
            // post itself, with the same URL, map and code 20872.
            setLoadingDiaLog(false);
            sumbittype=true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),pid,processId,myWorkFlowId,18).
                    getView("/newmobilehandle/newGoodsOrder.ashx?action=edit&projectId=" + pid + "&flowId=" + processId + "&v=1&isnew=1&version=1&isExcess=" + isExcess + "&id=" + oderId+"&isconfirm="+confirmInvoicePop,map,20872);
        }else {
            // Direct post; the reply reaches the 20872 branch of onSuccess.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=edit&projectId=" + pid + "&flowId=" + processId + "&v=1&isnew=1&version=1&isExcess=" + isExcess +"&id=" + oderId + "&isconfirm="+confirmInvoicePop, 20872, map, this);
        }
    }

    /**
     * Handles the result by request code; the flow, supplier, contact and warehouse pickers all
     * answer with result code 293.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended after the kept server URLs in gallPics, so the view shows both.
        if (requestCode == 732) {//图片选择器回调
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 296 && resultCode == 293) {//选择审批流程1
            // 296 updates the main flow row; 297 updates the row in the excess dialog through
            // textView.
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if (requestCode == 297 && resultCode == 293) {//选择审批流程2
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode==291&&resultCode==4691){//材料模版调取成功，更新材料界面
            // A template result loads its lines with code 732, so they pass through Bind and are
            // appended to allScreens.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId="+data.getStringExtra("templateId"),732,this);
        }else if (requestCode==355&&resultCode==293){//更新供应商
            // Stores both supplier ids; this is the only place that sets supplierlocalid.
            supplier=data.getIntExtra("projectNameId",0);
            supplierlocalid=data.getIntExtra("supplierlocalid",0);
            supplier_bt.setText(data.getStringExtra("projectName"));
        }else if (requestCode==356&&resultCode==293){//更新联系人
            contract=data.getIntExtra("projectNameId",0);
            contract_bt.setText(data.getStringExtra("projectName"));
        }else if (requestCode==357&&resultCode==293){//更新仓库
            warehouse=data.getIntExtra("projectNameId",0);
            warehouse_bt.setText(data.getStringExtra("projectName"));
        }else if (requestCode==256&&resultCode==256){//更新收货人
            // The consignee picker answers with result 256 and fills both the name and the phone.
            consignee_name_bt.setText(data.getStringExtra("addName"));
            consignee_mobile_bt.setText(data.getStringExtra("mobile"));
        }else if (requestCode==4149&&resultCode==25426){//更新购物车选择的材料
            // Result from the detail screen for a row position in mateScreens, default 0. The
            // entity is shared with allScreens, so the new price, count and remark are also
            // posted.
            Material.AuxiliaryPurchaseMaterialList entity=mateScreens.get(data.getIntExtra("position",0));
            entity.j_salePrice=data.getStringExtra("price");
            entity.count=data.getDoubleExtra("count",0);
            entity.remark=data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position",0),entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();//计算选中辅料总价格
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off clears the chosen flow and the node flag and hides the flow row;
        // turning it on only shows the row.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    /**
     * 界面销毁，将广播对应的标识置为0
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the stored node id that the 801 branch wrote.
        SharePreferencesUtils.setBasePreferencesInteger(this,"PurchaseOrder",0);
        SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param mates 添加材料跳转回调
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates){
        // A null list is ignored. Otherwise the received lines are appended to allScreens,
        // mateScreens is rebuilt for the current tab, and their ids are added to goodids.
        if (mates!=null){
            mateScreens.clear();
            allScreens.addAll(mates);
            if (index == 0) {
                mateScreens.addAll(allScreens);//全部的  材料表（筛选后的材料表）（全部|主材|辅材）
            } else if (index == 1) {
                //主材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {
                // 辅材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            //记录新添加材料的id
            for (int i=0;i<mates.size();i++){
                goodids.add(""+mates.get(i).id);
            }
            // The current adapter still wraps mateScreens, so notifying it is enough.
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();//计算选中辅料总价格
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                EditPurchaseOrderActivity.this.INPUT_METHOD_SERVICE);
        // Row taps only hide the soft keyboard when the input method is active; details open
        // through itemIntent.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 跳转至采购材料详情
     * @param position
     */
    @Override
    public void itemIntent(int position) {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(EditPurchaseOrderActivity.this.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                // Totals are recomputed so that a quantity typed just before is counted.
                calculationMaterial();
            }
        }
        // Guards against a position that belongs to a row removed since.
        if (mateScreens.size()<=position){
            ToastUtils.showShortCenterToast(this,"数据已移除，请重新尝试进入详情");
            return;
        }
        Intent mIntent=new Intent(this, PurchaseMaterialDetailsActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("status",0);
        // goodsId and id are passed back under their server names, crossed as in Bind.
        mIntent.putExtra("id",mateScreens.get(position).goodsId);//关联采购子类id
        mIntent.putExtra("goodsId",mateScreens.get(position).id);//材料id
        mIntent.putExtra("property",mateScreens.get(position).j_property);//是否为主材
        mIntent.putExtra("count",mateScreens.get(position).count);//材料数量
        mIntent.putExtra("remark",mateScreens.get(position).remark);//材料备注
        mIntent.putExtra("oderId",oderId);//关联采购订单id
        mIntent.putExtra("position",position);//关联材料位置
        mIntent.putExtra("projectId",pid);
        mIntent.putExtra("createPurchase",1);
        mIntent.putExtra("isNailSupply",1);
        mIntent.putExtra("type",1);
        mIntent.putExtra("isAdd",false);//编辑材料需传false
        // The result returns as request 4149 with the position, price, count and remark.
        startActivityForResult(mIntent,4149);
    }

    @Override
    public void delete(final int position) {
        // Asks first. On confirm, removes the row from goodids, allScreens (first line with the
        // same material id) and mateScreens, then recomputes the totals; the empty state is not
        // toggled here.
        new AlertDialog(this).builder()
                .setTitle("["+getResources().getString(R.string.activity_name)+"]")
                .setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        // 材料表（全部|辅材|主材）
                        for (int i=0;i<allScreens.size();i++){
                            if (allScreens.get(i).id==mateScreens.get(position).id){
                                allScreens.remove(i);
                                break;
                            }
                        }
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();//计算选中辅料总价格
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void edit(int position) {
        // Here position works as a state value from the adapter: 1 hides the bottom totals bar, 2
        // recomputes and shows it, and any other value first hides the keyboard.
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();//计算选中辅料总价格
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(EditPurchaseOrderActivity.this.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                View editView = getWindow().peekDecorView();
                if (editView != null) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();//计算选中辅料总价格
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int position) {
        // A quantity change from the adapter only needs new totals.
        calculationMaterial();//计算选中辅料总价格
    }

    @Override
    public void operation(int position) {
        // Same as subtract: recomputes the totals from mateScreens.
        calculationMaterial();//计算选中辅料总价格
    }

    @Override
    public void input(int position, String count) {
        // Parses the typed count into the row's entity. Empty text is ignored and a parse failure
        // keeps the old count; the totals are not recomputed here.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList entity=mateScreens.get(position);
            try{
                entity.count=Double.valueOf(count);
                mateScreens.set(position,entity);
            }catch (Exception e){}
        }
    }

    @Override
    public void end(int position, String count) {
        // Same parsing as input, applied to the final text of the field.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList entity=mateScreens.get(position);
            try{
                entity.count=Double.valueOf(count);
                mateScreens.set(position,entity);
            }catch (Exception e){}
        }
    }

    @Override
    public void clickInput(int position) {}

    /**
     * Totals over mateScreens, so they follow the current tab: the sum of price times count and
     * the sum of counts, computed with DoubleArithUtil. Example: "5.5" x 2 and "3" x 1 give 14.0
     * and 3.0. A price that does not parse throws, and the catch leaves both labels unchanged.
     */
    private void calculationMaterial() {
        double money = 0;
        double mat_counts = 0;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money,DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice),mateScreens.get(i).count));
                mat_counts = DoubleArithUtil.add(mat_counts, mateScreens.get(i).count);
            }
            String moneyStr = money + "";
            selectMaterialCount.setText(mat_counts+"");
            selectMaterialMoney.setText("¥"+ moneyStr);
        } catch (Exception e) {

        }
    }
    /**
     * Company code from the detail reply; passed to the add-materials screen.
     */
    private String mCompanyCode;//材料表公司码
    private LinearLayout mFindOrderDetailsLinear;//查看更多详情
    private View mFindOrderDetailsView;
    private TextView matebeizhu_ed;
    private TextView djnumber_tx;
    /**
     * View id of the flow label inside the excess dialog; the label is looked up by this id right
     * after the row is built.
     */
    @IdRes
    int workTextId=100001049;
    /**
     * textView points at that label so that request 297 can update it.
     */
    private TextView textView,nocontent_tx;
    /**
     * Flow name from the 5682 reply, shown in the excess dialog.
     */
    private String workFlowName;
    /**
     * Gives each row's swipe menu a single delete action, 100 dp wide.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                item.setWidth(Utils.dp2px(EditPurchaseOrderActivity.this,100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Removes the swiped row locally and at once: goodids and mateScreens by position,
                // allScreens by the first matching material id. Then refreshes the totals and the
                // empty state.
                mPosition=position;
                goodids.remove(mPosition);
                // 材料表（全部|辅材|主材）
                for (int i=0;i<allScreens.size();i++){
                    if (allScreens.get(i).id==mateScreens.get(mPosition).id){
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(mPosition);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();//计算选中辅料总价格
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

}
