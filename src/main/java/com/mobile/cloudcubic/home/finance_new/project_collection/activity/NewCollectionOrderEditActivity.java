/*
 * Edits an existing receipt bill or advance-receipt bill. onCreate picks a row adapter by billType
 * and posts GetEditInfo; its reply (code 357) goes to getDateList, which fills the form, the
 * source rows in mateScreens, the accounts in mList and the images, and then triggers the
 * approval-flow request (code 355). Typed row amounts live in the list's EditTexts until
 * _GetViewContent or _GetAdvanceViewContent copies them into mateScreens. Saving runs _submit to
 * validate, then uploads images (code 20840); only that reply lets setloadpath build and post
 * SaveReceipt (code 20872). Picker results return through onActivityResult.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.AdvanceCollectionAdapter;
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.NewCollectionOrderListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.OverpaymentAccountActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectPaymentAccountPopup;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收款编辑和预收款编辑
 */
public class NewCollectionOrderEditActivity extends BaseActivity implements View.OnClickListener,
        NewCollectionOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Builds the SaveReceipt payload from the form fields and mateScreens and posts it. It runs
     * from onSuccess once the image upload answers, with avatars holding that upload reply, which
     * is appended to the image paths.
     */
    public void setloadpath(String avatars) {
        // The loading text changes to the submit message only when the selector holds images; the
        // dialog itself has stayed open since _submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        // Starts as 0 and becomes 1 only after the user answers 是 to the 503 prompt, so a resend
        // carries the user's answer.
        jsonObject.put("confirmInvoicePop", confirmInvoicePop);
        jsonObject.put("id", billId);
        // djNum is the bill number loaded by getDateList and sent back unchanged.
        jsonObject.put("dataId", djNum);

        JSONObject jsonAccount = new JSONObject();
        // A non-empty mList means the bill is split over several receiving accounts (type 1, each
        // with its own amount and remark). Otherwise a single account (type 0) is sent, its id
        // read from the tag of the account text view, which the cast requires to be a String.
        if (mList.size() > 0) {
            jsonAccount.put("type", 1);
            JSONArray mEntityAccountArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonChild = new JSONObject();
                jsonChild.put("accountId", mList.get(i).id);
                jsonChild.put("price", mList.get(i).money);
                jsonChild.put("remark", mList.get(i).remark);
                mEntityAccountArray.add(jsonChild);
            }
            jsonAccount.put("accountList", mEntityAccountArray);
        } else {
            jsonAccount.put("type", 0);
            jsonAccount.put("accountId", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
        }
        jsonObject.put("receiveAccountInfo", jsonAccount);

        JSONArray mEntityEntriesArray = new JSONArray();
        // Each source row becomes one sourceInfo entry. The row's dataId goes out as id and its id
        // as dataId, mirroring the crosswise read in getDateList, so a loaded row is saved under
        // its original keys.
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("id", mateScreens.get(i).dataId);
            jsonChild.put("byTypeId", mateScreens.get(i).byType);
            jsonChild.put("gatheringProject", mateScreens.get(i).projectId);
            jsonChild.put("byTypeStr", mateScreens.get(i).title);
            // For advance bills the receivable sent is the order amount typed into the row
            // (thisOrderMoney), not the text received from the server.
            if (billType == 1) {//只有收款单才有应收款
                jsonChild.put("receivablePrice", mateScreens.get(i).takeReceivablePrice);
            } else {
                jsonChild.put("receivablePrice", mateScreens.get(i).thisOrderMoney);
            }
            jsonChild.put("zkPrice", mateScreens.get(i).discountPrice);
            jsonChild.put("nowCheck", mateScreens.get(i).thisInputMoney);
            jsonChild.put("remark", mateScreens.get(i).remark);
            // tid is the row's 0-based position in the list at save time.
            jsonChild.put("tid", i);
            // Every row carries the bill-level receipt document id; the invoice-source fields set
            // next are fixed at 0.
            jsonChild.put("invoiceId", mBillReceiptId);

            /**
             * 发票来源
             */
            jsonChild.put("invoiceDataId", 0);
            jsonChild.put("invoiceByType", 0);

            jsonChild.put("dataId", mateScreens.get(i).id);
            jsonChild.put("custmoUserID", mateScreens.get(i).sqr);
            jsonChild.put("gatheringType", mateScreens.get(i).gatheringType);
            jsonChild.put("projectGathering", mateScreens.get(i).projectGathering);
            jsonChild.put("realPrice", mateScreens.get(i).takeRealPrice);
            jsonChild.put("allprice", mateScreens.get(i).allprice);
            mEntityEntriesArray.add(jsonChild);
        }
        jsonObject.put("sourceInfo", mEntityEntriesArray);

        // billType 1 or 2 maps to type 0 or 1 in the payload.
        jsonObject.put("type", billType - 1);
        jsonObject.put("customDetailId", cId);
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());
        jsonObject.put("invoice", mBillReceiptId);
        jsonObject.put("discountAccountId", mDiscountAccountId);
        jsonObject.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        jsonObject.put("isFactorage", isFactorage);
        jsonObject.put("factorageProjectId", mServiceChargeTypeId);
        // The fee amount is sent as the raw text of the field even when the switch is off; _submit
        // checks it only while isFactorage is 1.
        jsonObject.put("factoragePrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());

        jsonObject.put("flowId", processId);
        // Only entries passing Utils.mIncluteDomainUrl are listed here, joined by commas. Local
        // picks are represented by the upload reply in avatars instead. For example, remote u1 and
        // u2 plus one local file give path "u1,u2".
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i);
                } else {
                    path += "," + mSelectView.getResults().get(i);
                }
            }
        }
        // With an empty upload reply the joined paths go alone; otherwise the reply follows a
        // comma, e.g. "u1,u2" and "r" give "u1,u2,r".
        if (avatars.equals("")) {
            jsonObject.put("imagePath", path);
        } else {
            jsonObject.put("imagePath", path + "," + avatars);
        }

        // While the flow is still the one loaded with the bill, the loaded isOldRangePerson
        // decides. Once the user picks another flow, the isRangePerson returned by that picker
        // decides.
        boolean isRange = processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
        if (isRange) {
            // When reviewers must be chosen, the dialog is hidden and the guard reopened before
            // SelectNodeReviewerJsonManager takes the JSON object itself, along with the same
            // 20872 code.
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager
                    .getInstance()
                    .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                    .getView("/api/FinancialGetReceive/SaveReceipt", mapParameter(put("With_array", jsonObject)), 20872);
        } else {
            // Without reviewer selection the payload is posted directly, as a JSON string under
            // With_array.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SaveReceipt",
                    20872, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    /**
     * Routes network replies by request code: 357 is the edit data, 355 the flow settings, 20872
     * the save and 20840 the image upload. The number 357 also tags the discount-account picker,
     * but picker results arrive in onActivityResult, not here.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == 357) {
            setLoadingDiaLog(false);
            // The flow-settings request is sent only after the bill data is applied, so the
            // isEnable value from 355 overwrites the isOpen value getDateList stored in
            // isChonseFlow.
            getDateList(result);
            //获取审批流程
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid=" + projectId, 355,
                    this);
        } else if (code == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Status 200 stores workFlowCount and msgStr, which _submit uses to refuse a save when
            // flow choice is on but no flow exists. Status 500 shows the server message; other
            // statuses leave the earlier values.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // isChonseFlow 1 shows the process row; any other value hides it.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Every save reply reopens the submit guard, so the user can save again after an error
            // message.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On success the change is announced by an EventBus string event and a broadcast
                // named project_collection_order_details, then the activity closes.
                EventBus.getDefault().post("AllCollectionOrder");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_collection_order_details"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsonobj.getIntValue("status") == 503) {
                AlertDialog alertDia = new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonobj.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop = 0;
                            }
                        })
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop = 1;
                                _submit();
                            }
                        });
                alertDia.show();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {//上传图片成功
            // The upload reply is handed to setloadpath as-is, as the new image path text.
            setloadpath(result);
        }
    }

    /**
     * Both branches do the same thing: any failure, upload or request, hides the dialog, reopens
     * the submit guard and reports through Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {//上传图片
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }

    /**
     * 根据id获取数据
     *
     * @param result
     */
    private void getDateList(String result) {
        // A non-200 status only shows the message through DialogBox.alertFins and loads nothing. A
        // missing data object leaves the form empty.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (null != jsonData) {
                // djNum keeps the bill number so setloadpath can send it back as dataId.
                djNum = jsonData.getString("dataId");
                getTextView(R.id.order_number_tx).setText(jsonData.getString("dataId"));//单号
                getTextView(R.id.payee_tv).setText(jsonData.getString("projectName"));//收款单位
                projectId = jsonData.getIntValue("projectId");
                // cId is what _submit and the receipt source picker check. A bill loaded with 0
                // cannot be saved until a picker supplies a value.
                cId = jsonData.getIntValue("customDetailId");
                mDiscountAccountId = jsonData.getIntValue("discountAccountId");//折扣账户
                getTextView(R.id.discount_account_tv).setText(jsonData.getString("discountAccountName"));
                isFactorage = jsonData.getIntValue("isFactorage");//是否收取手续费
                // CompoundButton only notifies on a change. Checking the switch therefore runs its
                // listener and shows the fee section, while an unchanged state fires nothing.
                if (isFactorage == 1) {
                    switch_view.setChecked(true);
                } else {
                    switch_view.setChecked(false);
                }
                mServiceChargeTypeId = jsonData.getIntValue("factorageProjectId");//手续费类型
                getTextView(R.id.service_charge_type_tv).setText(jsonData.getString("factorageProjectName"));
                ((EditText) findViewById(R.id.input_amount_ed)).setText(jsonData.getString("factoragePrice"));//手续费金额
                ((EditText) findViewById(R.id.input_payee_ed)).setText(jsonData.getString("paymentUser"));//付款人
                ((EditText) findViewById(R.id.remark_added_edit)).setText(jsonData.getString("remark"));
                mBillReceiptId = jsonData.getIntValue("invoice");//票据单据
                getTextView(R.id.bill_receipt_tv).setText(jsonData.getString("invoiceApplyNo"));//票据单据

                // Each sourceInfo element that parses becomes a BillReceipt; null elements are
                // skipped. id and dataId are read crosswise into dataId and id, which setloadpath
                // reverses.
                JSONArray row = JSON.parseArray(jsonData.getString("sourceInfo"));//明细
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            BillReceipt entity = new BillReceipt();
                            entity.dataId = obj.getIntValue("id");
                            entity.id = obj.getIntValue("dataId");
                            entity.title = obj.getString("byTypeStr");
                            entity.byType = obj.getIntValue("byTypeId");
                            entity.isShowYSHXBtn = obj.getIntValue("isShowYSHXBtn");
                            entity.sqr = obj.getIntValue("custmoUserID");
                            entity.projectId = obj.getIntValue("gatheringProject");
                            entity.projectName = obj.getString("gatheringProjectName");
                            entity.gatheringType = obj.getIntValue("gatheringType");
                            entity.projectGathering = obj.getIntValue("projectGathering");
                            entity.name = obj.getString("projectName");//来源
                            // receivablePrice is read twice: as text for display and as a double
                            // into thisOrderMoney, so an advance row starts with its saved order
                            // amount.
                            entity.takeReceivablePrice = obj.getString("receivablePrice");//应收款
                            entity.takeRealPrice = obj.getString("realPrice");//实收款
                            entity.discountPrice = obj.getDoubleValue("zkPrice");//折扣
                            entity.thisInputMoney = obj.getDoubleValue("nowCheck");//本次实收款
                            entity.thisOrderMoney = obj.getDoubleValue("receivablePrice");//本次单据金额
                            entity.takeNoPrice = obj.getString("noPrice");//未收款
                            entity.allprice = obj.getString("allprice");
                            entity.remark = obj.getString("remark");//备注
                            mateScreens.add(entity);
                        }
                    }
                }
                // The adapter holds the same mateScreens list, so notifying it is enough to
                // redraw. With no rows, the empty view with its 选源单 button replaces the list.
                materialAdapter.notifyDataSetChanged();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                // The total is recomputed from the thisInputMoney of every loaded row.
                calculationMaterial();

                // processId and processOldId start equal; setloadpath compares them to see whether
                // the user switched flows.
                processId = jsonData.getIntValue("flowId");//审核流程
                processOldId = jsonData.getIntValue("flowId");//老的审核流程
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                checkProcess.setText(jsonData.getString("flowName"));
                isChonseFlow = jsonData.getIntValue("isOpen");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                //收款账户信息
                JSONObject receiveAccountInfo = JSON.parseObject(jsonData.getString("receiveAccountInfo"));
                // Type 0 shows one bank name and keeps its accountId as the view's tag. Any other
                // type rebuilds mList and shows the names joined by <br/> as HTML, so accounts A
                // and B appear on two lines.
                if (receiveAccountInfo.getIntValue("type") == 0) {//type 0 单银行 1 多银行
                    getTextView(R.id.payment_account_tv).setText(receiveAccountInfo.getString("bankName"));
                    getTextView(R.id.payment_account_tv).setTag(receiveAccountInfo.getString("accountId"));
                } else {
                    //收款账户列表
                    mList.clear();
                    JSONArray accountList = JSON.parseArray(receiveAccountInfo.getString("accountList"));
                    if (accountList != null) {
                        for (int i = 0; i < accountList.size(); i++) {
                            JSONObject obj = JSON.parseObject(accountList.get(i).toString());
                            if (obj != null) {
                                CostStructure entity = new CostStructure();
                                entity.id = obj.getIntValue("accountId");
                                entity.name = obj.getString("bankName");
                                entity.money = obj.getString("price");
                                entity.remark = obj.getString("remark");
                                mList.add(entity);
                            }
                        }
                    }
                    String value = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (TextUtils.isEmpty(value)) {
                            value = mList.get(i).name;
                        } else {
                            value = value + "<br/>" + mList.get(i).name;
                        }
                    }
                    getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(value));
                }
                //图片
                JSONArray imgpaths = JSON.parseArray(jsonData.getString("imageList"));
                // Saved image paths are turned into full addresses with Utils.getImageFileUrl,
                // kept in gallPics and shown in the selector.
                if (imgpaths != null) {
                    for (int i = 0; i < imgpaths.size(); i++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(i).toString());
                        if (paobj != null) {
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            }
        }
    }

    /**
     * Holds the selector entries that pass Utils.mIncluteDomainUrl. The camera callback rebuilds
     * it, and the picker result puts it in front of the new picks.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private ImageSelectView mSelectView;

    /**
     * Source rows, shared with the adapter by reference, so changes show after
     * notifyDataSetChanged.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>();//源单列表

    private TextView checkProcess;
    private LinearLayout checkProcessRela;
    private TextView selectMaterialMoney;
    private SideslipListView gencenter_list;
    private RelativeLayout nocontent_img;
    /**
     * A NewCollectionOrderListAdapter for receipts and an AdvanceCollectionAdapter otherwise.
     * Their row layouts differ, which is why two view-reading methods exist.
     */
    private BaseAdapter materialAdapter;

    private LinearLayout purchaseMaterialLinear;
    private LinearLayout purchaseBottomLinear;
    private int billId;//收款单id
    /**
     * Also decides the row reader, the validation rules and the payload type (billType - 1).
     */
    private int billType;//1收款单2预收款
    private Switch switch_view;//是否收取手续费
    private String msgStr;
    /**
     * Filled by the 355 reply and by getDateList. isChonseFlow 1 shows the process row and makes a
     * flow mandatory on save.
     */
    private int workFlowCount, isChonseFlow;
    private int projectId, cId;
    /**
     * processId is the current flow; processOldId is the one loaded with the bill.
     */
    private int processId, processOldId;
    /**
     * isOldRangePerson comes with the bill and isRangePerson from the flow picker. setloadpath
     * uses one of them depending on whether processId still equals processOldId.
     */
    private int myWorkFlowId, isRangePerson, isOldRangePerson;//审批人range
    private int mDiscountAccountId;//折扣账户id
    private int isFactorage;//是否收取手续费
    private int mServiceChargeTypeId;//手续费项目id
    private int mBillReceiptId;
    /**
     * True while a save may start. _submit sets it false before uploading. The save reply, the
     * reviewer hand-off and onFailure set it back to true.
     */
    private Boolean sumbittype = true;   //防止2次点击
    /**
     * Accounts of a bill split over several receiving accounts. When this is empty, the single
     * account held in the text view's tag is used.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private String djNum;//单号
    private int confirmInvoicePop;//票据提示确认，1是0否

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // billId defaults to 0 when the extra is missing; it is posted as id to both GetEditInfo
        // and SaveReceipt.
        billId = getIntent().getIntExtra("billId", 0);
        billType = getIntent().getIntExtra("billType", 0);
        // Only 1 and 2 set a title. Any other value still falls to the advance adapter below.
        if (billType == 1) {
            setTitleContent("编辑收款单");
        } else if (billType == 2) {
            setTitleContent("编辑预收款单");
            getTextView(R.id.materials_order_screen_tx).setText("批量选择收入项目");
        }
        findViewById(R.id.payee_linear).setOnClickListener(this);
        findViewById(R.id.payment_account_linear).setOnClickListener(this);//收款账户
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);//票据单据
        findViewById(R.id.discount_account_linear).setOnClickListener(this);//折扣账户
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);//手续费类型
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);//选源单
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);//总金额
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        findViewById(R.id.save_btn).setOnClickListener(this);//保存
        findViewById(R.id.payee_view).setVisibility(View.GONE);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images. Entries passing Utils.mIncluteDomainUrl are kept in
                // gallPics and counted; the rest go to the picker as its preselection. For
                // example, 3 remote and 2 local images open the picker with the 2 local ones
                // preselected.
                gallPics.clear();
                int pathSum = 0;
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewCollectionOrderEditActivity.this, ImagesSelectorActivity.class);//自定义编辑页面跳转
                // The picker's limit is 9 minus the remote images, so with 3 remote images it
                // allows 6 more.
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        //初始化源单控制器
        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无单据");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);//选源单
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // Receipt rows report through the PurchaseCount methods this activity implements. Advance
        // rows use the inline listener, and any billType other than 1 gets that adapter.
        if (billType == 1) {
            materialAdapter = new NewCollectionOrderListAdapter(this, mateScreens);
            ((NewCollectionOrderListAdapter) materialAdapter).setPurchaseCountListener(this);//两个计算方法
        } else {
            materialAdapter = new AdvanceCollectionAdapter(this, mateScreens);
            ((AdvanceCollectionAdapter) materialAdapter).setOprationListener(new AdvanceCollectionAdapter.OperationCostStructure() {
                @Override
                public void add(final int position) {
                    //在添加预收款时调用
                    _GetAdvanceViewContent();
                    // Typed values of the existing rows are copied in first so the redraw keeps
                    // them. The new advance row starts with byType 32 and the title 预收款.
                    BillReceipt entity = new BillReceipt();
                    entity.byType = 32;
                    entity.title = "预收款";
                    mateScreens.add(entity);
                    materialAdapter.notifyDataSetChanged();
                }

                @Override
                public void delete(int position) {
                }

                // Focus changes in an advance row only refresh the total.
                @Override
                public void onFocus() {
                    calculationMaterial();
                }

                @Override
                public void edit(final int position) {
                    // Opens the project picker for this one row; the choice returns under request
                    // code 361 together with the position.
                    startActivityForResult(new Intent(NewCollectionOrderEditActivity.this, SelectOrderBaseActivity.class)
                            .putExtra("type", 5).putExtra("baseType", 1).putExtra("position", position), 361);
                }

                // Text that parses as a double becomes thisInputMoney while the user types. Empty
                // or unparsable text leaves the old value. end does the same when editing stops.
                @Override
                public void input(int position, String value) {
                    if (TextUtils.isEmpty(value)) {
                    } else {
                        BillReceipt entity = mateScreens.get(position);
                        try {
                            entity.thisInputMoney = Double.valueOf(value);
                            mateScreens.set(position, entity);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void end(int position, String value) {
                    if (TextUtils.isEmpty(value)) {
                    } else {
                        BillReceipt entity = mateScreens.get(position);
                        try {
                            entity.thisInputMoney = Double.valueOf(value);
                            mateScreens.set(position, entity);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void itemIntent(final int position) {
                    // Before the details open, typed values are copied in and the keyboard is
                    // hidden with a total refresh. A position past the end of the list, for a row
                    // already removed, only shows a toast.
                    _GetAdvanceViewContent();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        View editView = getWindow().peekDecorView();
                        if (editView != null) {
                            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                            calculationMaterial();
                        }
                    }

                    if (mateScreens.size() <= position) {
                        ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, "数据已移除，请重新尝试进入详情");
                    } else {
                        // Advance details also receive the row's order amount; the edited row
                        // comes back under request code 4149 with its position.
                        Intent mIntent = new Intent(NewCollectionOrderEditActivity.this, AdvanceCollectionSourceListDetailsActivity.class);
                        mIntent.putExtra("thisOrderMoney", mateScreens.get(position).thisOrderMoney);//本次单据金额
                        mIntent.putExtra("dataId", mateScreens.get(position).id);
                        mIntent.putExtra("byType", mateScreens.get(position).byType);
                        mIntent.putExtra("title", mateScreens.get(position).title);
                        mIntent.putExtra("name", mateScreens.get(position).name);
                        mIntent.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
                        mIntent.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
                        mIntent.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
                        mIntent.putExtra("projectId", mateScreens.get(position).projectId);
                        mIntent.putExtra("projectName", mateScreens.get(position).projectName);
                        mIntent.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
                        mIntent.putExtra("discountPrice", mateScreens.get(position).discountPrice);
                        mIntent.putExtra("remark", mateScreens.get(position).remark);
                        mIntent.putExtra("isShowYSHXBtn", mateScreens.get(position).isShowYSHXBtn);
                        mIntent.putExtra("cId", cId);//项目名称
                        mIntent.putExtra("position", position);
                        startActivityForResult(mIntent, 4149);
                    }
                }
            });
        }
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        initSwipeMenu();
        // Keeps isFactorage in step with the switch and shows the fee section only while the
        // switch is on.
        switch_view = (Switch) findViewById(R.id.switch_view);
        switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isFactorage = 1;
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                } else {
                    isFactorage = 0;
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });

        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        // The request is posted only after every view and listener is wired, so getDateList can
        // fill them. The dialog stays open until onSuccess hides it.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/GetEditInfo", 357,
                mapParameter(put("id", billId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_add_collection_order_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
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
        // The empty-view button and the header text both open the source picker. Receipts need a
        // cId and pass the current rows plus cId, with the reply under 339. Advances open
        // SelectOrderBaseActivity to set one project on every row, with the reply under 360.
        switch (v.getId()) {
            case R.id.nocontent_btn://选源单
            case R.id.materials_order_screen_tx:
                if (billType == 1) {//收款单
                    if (cId == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择项目名称");
                    } else {
                        _GetViewContent();
                        startActivityForResult(new Intent(this, SelectCollectionSourceDocActivity.class)
                                .putExtra("mData", (Serializable) mateScreens).putExtra("cId", cId), 339);
                    }
                } else if (billType == 2) {//预收款单
                    startActivityForResult(new Intent(this, SelectOrderBaseActivity.class)
                            .putExtra("type", 5).putExtra("baseType", 1), 360);
                }
                break;
            case R.id.save_btn://保存
                _submit();
                break;
            case R.id.check_process_rela:
                //审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 42);
                startActivityForResult(intent, 296);
                break;
            case R.id.payment_account_linear:
                // With several accounts, the multi-account editor opens with mList and answers
                // under 1586/295. Otherwise SelectPaymentAccountPopup writes into the account text
                // view directly.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(this, OverpaymentAccountActivity.class)
                            .putExtra("mList", mList), 1586);
                } else {
                    new SelectPaymentAccountPopup(this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 0).show();
                }
                break;
            case R.id.bill_receipt_linear://票据单据
                // The document, discount-account and fee-type pickers answer with result code 293
                // under request codes 356, 357 and 358.
                startActivityForResult(new Intent(this, SelectBillDocumentActivity.class).putExtra("projectId", projectId), 356);
                break;
            case R.id.discount_account_linear://折扣账户
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear://手续费类型
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
        }
    }

    /**
     * Copies typed amounts into mateScreens with the reader matching the row layout, refreshes the
     * total, validates in a fixed order and starts the image upload. The save request itself
     * follows in onSuccess under code 20840.
     */
    private void _submit() {
        if (billType == 1) {
            _GetViewContent();
        } else {
            _GetAdvanceViewContent();
        }
        calculationMaterial();
        // Project and receiving-account checks come first. The account check only asks whether the
        // account text view shows any text.
        if (cId == 0) {
            ToastUtils.showShortCenterToast(this, "请先选择项目名称");
        } else if (TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(this, "请选择收款账户");
        } else {
            // Row rules. For receipts, this-time amount must be non-zero. For advances, both the
            // order amount and this-time amount must be non-zero (&& binds before ||). Discount
            // and this-time amount may not have opposite signs: 100 with -5 is refused, and a zero
            // discount always passes. Any non-zero discount needs a discount account. The loop
            // stops at the first row with a zero amount or opposite signs.
            boolean isDiscount = false, isZero = false, isNegative = false;
            for (int i = 0; i < mateScreens.size(); i++) {
                if (billType == 1 && mateScreens.get(i).thisInputMoney == 0 || billType == 2 &&
                        mateScreens.get(i).thisOrderMoney == 0 || billType == 2 && mateScreens.get(i).thisInputMoney == 0) {
                    isZero = true;
                    break;
                } else if ((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0)
                        || (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)) {
                    isNegative = true;
                    break;
                } else if (mateScreens.get(i).discountPrice != 0) {
                    isDiscount = true;
                }
            }

            // One problem is reported at a time: a zero amount before a sign mismatch, and a
            // missing discount account only when neither of those applies.
            if (isZero) {
                if (billType == 1) {
                    ToastUtils.showShortToast(this, "本次收款为必填");
                } else {
                    ToastUtils.showShortToast(this, "单据金额与本次收款为必填");
                }
                return;
            } else if (isNegative) {
                ToastUtils.showShortToast(this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
                return;
            } else if (isDiscount) {
                if (mDiscountAccountId == 0) {
                    ToastUtils.showShortToast(this, "请选择折扣账户");
                    return;
                }
            }

            // With the fee switch on, both a fee type and an amount parsing above 0 are required;
            // "0" or "-3" is refused.
            if (isFactorage == 1) {
                if (mServiceChargeTypeId == 0) {
                    ToastUtils.showShortToast(this, "请选择手续费类型");
                    return;
                } else if (Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                    ToastUtils.showShortToast(this, "请输入手续费金额");
                    return;
                }
            }

            // These checks apply only when flow choice is enabled. With no available flows the
            // server's msgStr is shown; otherwise a flow must be picked.
            if (isChonseFlow == 1 && workFlowCount == 0) {
                ToastUtils.showShortCenterToast(this, msgStr);
                return;
            } else if (isChonseFlow == 1 && processId == 0) {
                ToastUtils.showShortToast(this, "请选择一项审批流程");
                return;
            }

            // An empty row list is refused last, after all other checks have passed.
            if (mateScreens.size() == 0) {
                ToastUtils.showShortToast(this, "请选择源单");
                return;
            }
            //保存
            if (sumbittype) {
                // The guard closes before the upload, so a second tap does nothing until a reply
                // or failure reopens it. The upload is sent however many images there are, because
                // its reply is what triggers setloadpath.
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * Applies picker results by request and result code pair; pairs not listed here are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {//多图选择
            if (resultCode == RESULT_OK) {
                // The new list is gallPics followed by the picker results, so earlier local picks
                // that are not reselected drop out. For example, gallPics [u1] and picks [f2, f3]
                // give [u1, f2, f3].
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
        } else if (requestCode == 296 && resultCode == 0x125) {//审批流程
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));

        } else if (requestCode == 355 && resultCode == 293) {//收款单位
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));//收款单位

        } else if (requestCode == 356 && resultCode == 293) {//票据单据
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));//收款单位
            mBillReceiptId = data.getIntExtra("BillingId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("BillingName"));
        } else if (requestCode == 357 && resultCode == 293) {//折扣账户
            mDiscountAccountId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));

        } else if (requestCode == 358 && resultCode == 293) {//手续费类型
            mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));

        } else if (requestCode == 1586 && resultCode == 295) {//收款账户
            mList.clear();
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));//账户
            String value = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(value)) {
                    value = mList.get(i).name;
                } else {
                    value = value + "<br/>" + mList.get(i).name;
                }
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(value));
        } else if (requestCode == 339 && resultCode == 291) {//收款单选源单
            mateScreens.clear();
            mateScreens.addAll((List<BillReceipt>) data.getSerializableExtra("mData"));
            materialAdapter.notifyDataSetChanged();
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            calculationMaterial();
        } else if (requestCode == 4149 && resultCode == 360) {//收款单、预收款单详情 折扣和填写实收款，项目名称，返回值都是金额
            // Writes the returned project, amounts, discount and remark onto the row at the
            // returned position, then refreshes the list and the total.
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            entity.thisOrderMoney = data.getDoubleExtra("thisOrderMoney", 0);
            entity.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0);
            entity.discountPrice = data.getDoubleExtra("discountPrice", 0);
            entity.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 359 && resultCode == 293) {//改收入受益人
            _GetViewContent();
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 360 && resultCode == 293) {//批量改收入受益人
            _GetAdvanceViewContent();
            for (int i = 0; i < mateScreens.size(); i++) {
                BillReceipt entity = mateScreens.get(i);
                entity.projectId = data.getIntExtra("projectId", 0);
                entity.projectName = data.getStringExtra("projectName");
                mateScreens.set(i, entity);
            }
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 361 && resultCode == 293) {//改单项收入受益人
            _GetAdvanceViewContent();
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tapping a row only hides the soft keyboard; details open through itemIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 详情
     *
     * @param position
     */
    @Override
    public void itemIntent(final int position) {
        _GetViewContent();//点击跳转之前保存数据
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }

        // A position beyond the list shows a toast. Otherwise the row's fields and cId go to
        // CollectionSourceListDetailsActivity, whose result returns under 4149 with the same
        // position.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(this, CollectionSourceListDetailsActivity.class);
            mIntent.putExtra("dataId", mateScreens.get(position).id);
            mIntent.putExtra("byType", mateScreens.get(position).byType);
            mIntent.putExtra("title", mateScreens.get(position).title);
            mIntent.putExtra("name", mateScreens.get(position).name);
            mIntent.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
            mIntent.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
            mIntent.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
            mIntent.putExtra("projectId", mateScreens.get(position).projectId);
            mIntent.putExtra("projectName", mateScreens.get(position).projectName);
            mIntent.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
            mIntent.putExtra("discountPrice", mateScreens.get(position).discountPrice);
            mIntent.putExtra("remark", mateScreens.get(position).remark);
            mIntent.putExtra("isShowYSHXBtn", mateScreens.get(position).isShowYSHXBtn);
            mIntent.putExtra("cId", cId);//项目名称
            mIntent.putExtra("position", position);
            startActivityForResult(mIntent, 4149);
        }
    }

    /**
     * Copies the discount and this-time amount from receipt row views into mateScreens through
     * Utils.setDouble. It walks fixed child positions of the row layout (child 3 of
     * materials_list_item_relative, then that child's first and second children), so a layout
     * change must be mirrored here. It runs only when the child view count equals the row count.
     * When more rows exist than fit on screen it changes nothing, and the input and end callbacks
     * are the only sync.
     */
    private void _GetViewContent() {
        for (int i = 0; i < gencenter_list.getChildCount() && mateScreens.size() == gencenter_list.getChildCount(); i++) {
            SwipeMenuLayout menuLayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
            LinearLayout layout1 = (LinearLayout) menuLayout.getChildAt(0);
            LinearLayout linearLayout = (LinearLayout) layout1.findViewById(R.id.materials_list_item_relative);
            LinearLayout layout2 = (LinearLayout) linearLayout.getChildAt(3);
            LinearLayout child1 = (LinearLayout) layout2.getChildAt(0);
            LinearLayout child2 = (LinearLayout) layout2.getChildAt(1);
            EditText discount = (EditText) child1.findViewById(R.id.discount_money);
            EditText money = (EditText) child2.findViewById(R.id.material_number);
            BillReceipt entity = mateScreens.get(i);
            entity.discountPrice = Utils.setDouble(discount.getText().toString());
            entity.thisInputMoney = Utils.setDouble(money.getText().toString());
            mateScreens.set(i, entity);
        }
    }

    /**
     * Advance counterpart that also reads the order amount from order_money. It follows the
     * advance layout's own path (child 1 of the row, then that child's children 1 and 2) and runs
     * under the same equal-count condition.
     */
    private void _GetAdvanceViewContent() {
        for (int i = 0; i < gencenter_list.getChildCount() && mateScreens.size() == gencenter_list.getChildCount(); i++) {
            SwipeMenuLayout menuLayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
            LinearLayout linearLayout = (LinearLayout) menuLayout.getChildAt(0);
            LinearLayout layout1 = (LinearLayout) linearLayout.getChildAt(1);
            LinearLayout layout2 = (LinearLayout) layout1.getChildAt(1);
            LinearLayout layout3 = (LinearLayout) layout1.getChildAt(2);
            LinearLayout child1 = (LinearLayout) layout2.getChildAt(1);
            LinearLayout child2 = (LinearLayout) layout3.getChildAt(0);
            LinearLayout child3 = (LinearLayout) layout3.getChildAt(1);
            EditText order = (EditText) child1.findViewById(R.id.order_money);//本次金额
            EditText discount = (EditText) child2.findViewById(R.id.discount_money);
            EditText money = (EditText) child3.findViewById(R.id.material_number);
            BillReceipt entity = mateScreens.get(i);
            entity.thisOrderMoney = Utils.setDouble(order.getText().toString());
            entity.discountPrice = Utils.setDouble(discount.getText().toString());
            entity.thisInputMoney = Utils.setDouble(money.getText().toString());
            mateScreens.set(i, entity);
        }
    }

    /**
     * On 确定 the row is removed, the empty view toggled and the total recomputed; 取消 does nothing.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该单据？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        if (mateScreens.size() == 0) {
                            nocontent_img.setVisibility(View.VISIBLE);
                            gencenter_list.setVisibility(View.GONE);
                        } else {
                            nocontent_img.setVisibility(View.GONE);
                            gencenter_list.setVisibility(View.VISIBLE);
                        }
                        calculationMaterial();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Here position selects which field changed, not a row. 2 (discount) only recalculates. Values
     * other than 1 and 2 hide the keyboard, recalculate and show the bottom bar.
     */
    @Override
    public void edit(int position) {
        if (position == 1) {//项目名称

        } else if (position == 2) {//折扣金额
            calculationMaterial();
        } else {//本次收款金额
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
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

    @Override
    public void subtract(int position) {
        // subtract and operation only refresh the total.
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * Same parsing as the advance listener: non-empty text that parses as a double becomes
     * thisInputMoney, and anything else is ignored.
     */
    @Override
    public void input(int position, String value) {
        if (TextUtils.isEmpty(value)) {
        } else {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String value) {
        if (TextUtils.isEmpty(value)) {
        } else {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sums thisInputMoney over all rows with DoubleArithUtil.add; discounts and order amounts are
     * not included. The text uses Java's double form: rows of 100.5 and 20 show "120.5", rows of
     * 100 and 20 show "120.0". An exception leaves the previous total shown.
     */
    private void calculationMaterial() {
        try {
            double money = 0;
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, mateScreens.get(i).thisInputMoney);
            }
            String moneyStr = money + "";
            selectMaterialMoney.setText(moneyStr);
        } catch (Exception e) {
        }
    }

    // 创建滑动菜单项
    void initSwipeMenu() {
        // Each row gets one red 删除 item, 100dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                // set item background 设置菜单项背景
                item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width 设置菜单项宽度
                item2.setWidth(Utils.dp2px(NewCollectionOrderEditActivity.this, 100));
                // set item title 设置菜单项名称
                item2.setTitle("删除");
                // set item title fontsize 设置文字大小
                item2.setTitleSize(18);
                // set item title font color 设置菜单项名称文字颜色
                item2.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // An advance bill must keep at least one row, so deleting its last row is refused.
                // Otherwise the typed values are copied in first, so the remaining rows keep them,
                // and the row is removed without a confirmation dialog.
                if (billType == 2 && mateScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, "预收款" +
                            "已是最后一项，无法删除");
                } else {
                    if (billType == 1) {
                        _GetViewContent();//删除前保存界面数据还原
                    } else {
                        _GetAdvanceViewContent();
                    }
                    mateScreens.remove(position);
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    if (mateScreens.size() == 0) {
                        nocontent_img.setVisibility(View.VISIBLE);
                        gencenter_list.setVisibility(View.GONE);
                    } else {
                        nocontent_img.setVisibility(View.GONE);
                        gencenter_list.setVisibility(View.VISIBLE);
                    }
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }
}
