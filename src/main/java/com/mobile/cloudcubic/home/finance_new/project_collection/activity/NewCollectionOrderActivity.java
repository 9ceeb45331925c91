/*
 * Builds and submits a new collection order, either a receipt drawn from chosen source documents
 * (billType 1) or an advance receipt made of manually entered income rows (any other billType).
 * Rows live in mateScreens and are shown by one of two adapters. Amounts are typed into EditTexts
 * inside the list, so _GetViewContent or _GetAdvanceViewContent copy them back into the rows
 * before totals, navigation, deletion or submission. Picker screens are opened with
 * startActivityForResult, and onActivityResult stores the chosen ids in fields such as cId,
 * projectId and processId. Saving takes two requests: _submit validates and uploads the images
 * (code 20840), then onSuccess hands the returned paths to setloadpath, which builds the JSON
 * payload and posts it (code 20872).
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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
 * 新建收款单
 */
public class NewCollectionOrderActivity extends BaseActivity implements View.OnClickListener, NewCollectionOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * List that shows mateScreens; its visible children are read directly by _GetViewContent and
     * _GetAdvanceViewContent.
     */
    private SideslipListView gencenter_list;
    /**
     * Holds a NewCollectionOrderListAdapter for receipts or an AdvanceCollectionAdapter otherwise,
     * so code that is shared by both types only calls notifyDataSetChanged on it.
     */
    private BaseAdapter materialAdapter;

    private LinearLayout checkProcessRela;
    private TextView selectMaterialMoney;

    private RelativeLayout nocontent_img;
    /**
     * Rows of the order, shared by the adapter, the totals and the payload; each position matches
     * the position of a list row.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>();

    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;

    /**
     * Document number returned by request 357 and sent as dataId on save; it stays null if that
     * request fails or returns another status.
     */
    private String djNum;

    private ImageSelectView mSelectView;
    /**
     * Guards against double submission: _submit clears it before uploading, and onSuccess(20872),
     * onFailure or the reviewer branch of setloadpath set it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * Every id here defaults to 0, which the checks read as not chosen; cId 0 blocks both picking
     * source documents and saving, and isFactorage is 1 only while the fee switch is on.
     */
    private int isFactorage, mBillReceiptId, mServiceChargeTypeId, mDiscountAccountId, cId, isChonseFlow, processId, workFlowCount, confirmInvoicePop, isRangePerson, projectId;
    private String msgStr;
    private TextView checkProcess;
    /**
     * 1 selects the receipt mode; any other value, including the default 0, gets the
     * advance-receipt list and adapter.
     */
    private int billType;
    /**
     * Filled only by the multi-account screen (result 1586); when it is non-empty, the account is
     * saved as a list (type 1) rather than as the single id held in the tag of payment_account_tv.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();//收款账户集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title is set only for 1 and 2; with any other value the default title stays, but the
        // advance list below is still used.
        billType = getIntent().getIntExtra("billType", 0);
        if (billType == 1) {//收款单
            setTitleContent("新增收款单");
        } else if (billType == 2) {//预收款
            setTitleContent("新增预收款单");
            getTextView(R.id.materials_order_screen_tx).setText("批量选择收入项目");
        }
        findViewById(R.id.payee_linear).setOnClickListener(this);
        findViewById(R.id.payment_account_linear).setOnClickListener(this);
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);
        findViewById(R.id.discount_account_linear).setOnClickListener(this);
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);

        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);//本次收款合计金额

        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);//新增的页面
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);//底部的合计保存的布局
        findViewById(R.id.save_btn).setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the selector's maximum of nine images set below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Passes the current selection as the initial list so the selector reopens with
                // it; the result returns under code 732.
                Intent intent = new Intent(NewCollectionOrderActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);//空内容显示
        nocontent_tx.setText("暂无单据");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);//选源单-按钮
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);//显示
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Sizes the empty-state block to the full dynamic width and 58% of the dynamic height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (
                DynamicView.dynamicHeight(this) * 0.58), nocontent_img);//动态设置高度
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);//最小显示行数

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // In receipt mode the list starts empty with the empty-state block shown, and this
        // activity acts as the PurchaseCount listener for the row callbacks.
        if (billType == 1) {//收款单
            materialAdapter = new NewCollectionOrderListAdapter(this, mateScreens);
            ((NewCollectionOrderListAdapter) materialAdapter).setPurchaseCountListener(this);
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {//预收款
            // The advance list is seeded with one row of byType 32, so it is never empty; the
            // swipe handler refuses to delete the last row.
            BillReceipt entity = new BillReceipt();
            entity.byType = 32;
            entity.title = "预收款";
            mateScreens.add(entity);
            materialAdapter = new AdvanceCollectionAdapter(this, mateScreens);
            ((AdvanceCollectionAdapter) materialAdapter).setOprationListener(new AdvanceCollectionAdapter.OperationCostStructure() {

                @Override
                public void add(int position) {
                    // Copies the typed values of the visible rows into mateScreens before a new
                    // row is added and the list is redrawn.
                    _GetAdvanceViewContent();
                    BillReceipt entity = new BillReceipt();
                    entity.byType = 32;
                    entity.title = "预收款";
                    mateScreens.add(entity);
                    materialAdapter.notifyDataSetChanged();
                }

                @Override
                public void delete(int position) {

                }

                @Override
                public void onFocus() {
                    // Recomputes the footer total whenever a row field reports focus.
                    calculationMaterial();
                }

                @Override
                public void edit(int position) {//修改单据收入项目
                    // Result 361 writes the chosen income project into this one row only.
                    startActivityForResult(new Intent(NewCollectionOrderActivity.this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1).putExtra("position", position), 361);
                }

                @Override
                public void input(int position, String text) {
                    // Empty text is ignored, and text that Double.valueOf rejects (such as "-")
                    // throws an exception that is swallowed, so the row keeps its previous amount;
                    // "12." parses to 12.0.
                    if (!TextUtils.isEmpty(text)) {
                        BillReceipt entity = mateScreens.get(position);
                        try {
                            entity.thisInputMoney = Double.valueOf(text);
                            mateScreens.set(position, entity);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void end(int position, String text) {
                    if (!TextUtils.isEmpty(text)) {
                        BillReceipt entity = mateScreens.get(position);
                        try {
                            entity.thisInputMoney = Double.valueOf(text);
                            mateScreens.set(position, entity);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void itemIntent(int position) {
                    // Syncs the rows first so the details screen receives the amounts just typed;
                    // the total is recalculated only when an open keyboard is actually hidden.
                    _GetAdvanceViewContent();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                    if (isOpen) {
                        // 拿到InputMethodManager的实例，获取当前的button所在的view，也就是当前Activity的view还有另外一种获取方式
                        View decorView = NewCollectionOrderActivity.this.getWindow().peekDecorView();
                        if (decorView != null) {
                            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            calculationMaterial();
                        }
                    }
                    // A position at or beyond the list size means the row was removed meanwhile,
                    // so the details screen is not opened.
                    if (mateScreens.size() <= position) {
                        ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, "数据已移除，请重新尝试进入详情");
                    } else {
                        Intent mIntent = new Intent(NewCollectionOrderActivity.this, AdvanceCollectionSourceListDetailsActivity.class);
                        // Unlike the receipt version, the advance details screen also receives
                        // thisOrderMoney; an edited row comes back under 4149 with result code
                        // 360.
                        mIntent.putExtra("thisOrderMoney", mateScreens.get(position).thisOrderMoney);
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
                        mIntent.putExtra("cId", cId);
                        mIntent.putExtra("position", position);
                        NewCollectionOrderActivity.this.startActivityForResult(mIntent, 4149);
                    }
                }
            });

            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }

        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        initSwipeMenu();

        Switch switch_view = (Switch) findViewById(R.id.switch_view);
        switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isFactorage drives both the fee checks in _submit and the isFactorage field of
                // the payload.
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
        // The type query is billType minus one, so 0 for receipts and 1 for advance receipts; the
        // reply comes to onSuccess under 357, a code that onActivityResult reuses separately for
        // the discount account.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetReceiptNumber?type=" + (billType - 1), 357, this);//获取单据号
        //流程
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid=", 355, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 357) {//单据号
            setLoadingDiaLog(false);
            // Any exception raised while reading the reply is swallowed, leaving djNum unchanged.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("data");
                    getTextView(R.id.order_number_tx).setText("" + djNum);
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 355) {//检查是否选择流程
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // isEnable 1 shows the process row and makes a process required in _submit; workFlowId
            // is taken as the preselected process, and isRangePerson later picks how setloadpath
            // saves.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {//强制选择
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");//是否指定审批人
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20872) {//保存
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The posted string lets other screens that listen on the event bus reload their
                // collection orders.
                EventBus.getDefault().post("AllCollectionOrder");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsonobj.getIntValue("status") == 503) {//503时让用户确认后重新提交
                // On 是 the whole _submit path runs again with confirmInvoicePop set to 1, images
                // included; on 否 the flag returns to 0 and the form stays open.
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
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20840) {//图片上传
            // The upload reply is passed unchanged as imagePath of the save payload.
            setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object VolleyError, int requestCode) {
        // Every failure closes the loading dialog and re-enables saving, so the user can press
        // save again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {//图片上传
            Config.setRequestFailure(NewCollectionOrderActivity.this, VolleyError);
        } else {
            Config.setRequestFailure(NewCollectionOrderActivity.this, VolleyError);
        }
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
        switch (v.getId()) {
            // Both the empty-state button and the batch-select text share this branch.
            case R.id.nocontent_btn://源单
            case R.id.materials_order_screen_tx://批量选择源单
                if (billType == 1) {//收款单
                    if (cId == 0) {
                        ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, "请先选择项目名称");
                    } else {
                        // The rows are synced first because the current list is passed to the
                        // source picker; its result (339) replaces the whole list.
                        _GetViewContent();
                        startActivityForResult(new Intent(this, SelectCollectionSourceDocActivity.class).putExtra("mData", (Serializable) mateScreens).putExtra("cId", cId), 339);
                    }
                } else if (billType == 2) {//预收款
                    // Advance mode picks an income project instead, and result 360 applies it to
                    // every row.
                    startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1), 360);
                }

                break;
            case R.id.save_btn:
                _submit();
                break;
            case R.id.check_process_rela://流程审批。
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 42);
                startActivityForResult(intent, 296);
                break;
            case R.id.payee_linear://选收款项目，收款单已选源单时不可修改
                // In receipt mode, once any source row exists the tap does nothing, so the project
                // cannot change under the chosen documents.
                if(billType==1&&mateScreens.size()>0){

                }else{
                    startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 4), 355);

                }
                break;
            case R.id.payment_account_linear://收款账户
                // Once multiple accounts have been chosen, the multi-account screen reopens with
                // them; otherwise the single-account popup targets payment_account_tv, whose tag
                // setloadpath reads as the account id.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(this, OverpaymentAccountActivity.class).putExtra("mList", mList), 1586);
                } else {
                    new SelectPaymentAccountPopup(this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 0).show();
                }
                break;
            case R.id.bill_receipt_linear://收票单据
                // The result (356) sets the bill and also overwrites cId, projectId and the
                // project name.
                startActivityForResult(new Intent(this, SelectBillDocumentActivity.class).putExtra("projectId",projectId), 356);
                break;
            case R.id.discount_account_linear://折扣账户
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear://手续费类型
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
        }
    }

    private void _submit() {
        if (billType == 1) {
            // The typed values are pulled from the list first so the checks and the payload see
            // what is on screen.
            _GetViewContent();
        } else {
            _GetAdvanceViewContent();
        }
        calculationMaterial();
        // Checks run in a fixed order and only the first failing one shows a message, so a missing
        // project hides every later error.
        if (cId == 0) {
            ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, "请先选择项目名称");
        } else if (!TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            boolean isDiscount = false;//是否存在折扣
            boolean isZero = false;//收款金额
            boolean isNegative = false;//正负数处理
            // The loop stops at the first row with a zero amount or opposite signs, so rows after
            // it are not examined. A discount row only sets isDiscount and the check goes on.
            for (int i = 0; i < mateScreens.size(); i++) {
                // Receipt rows need a non-zero amount; advance rows need both a non-zero document
                // amount and a non-zero amount. For example, an advance row with order 500 and
                // amount 0 sets isZero.
                if ((billType == 1 && mateScreens.get(i).thisInputMoney == 0) || (billType == 2 && mateScreens.get(i).thisOrderMoney == 0) || (billType == 2 && mateScreens.get(i).thisInputMoney == 0)) {
                    isZero = true;
                    break;
                } else if ((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0) || (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)) {
                    isNegative = true;//正负数处理
                    break;
                } else if (mateScreens.get(i).discountPrice != 0) {
                    isDiscount = true;
                }
            }
            if (isZero) {
                if (billType == 1) {
                    ToastUtils.showShortToast(NewCollectionOrderActivity.this, "本次收款为必填");
                } else {
                    ToastUtils.showShortToast(NewCollectionOrderActivity.this, "单据金额与本次收款为必填");
                }
            } else if (isNegative) {//正负数处理
                ToastUtils.showShortToast(NewCollectionOrderActivity.this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            } else if (isDiscount && mDiscountAccountId == 0) {
                ToastUtils.showShortToast(NewCollectionOrderActivity.this, "请选择折扣账户");
            } else if (isFactorage == 1 && mServiceChargeTypeId == 0) {
                ToastUtils.showShortToast(NewCollectionOrderActivity.this, "请选择手续费类型");
            } else if (isFactorage == 1 && Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                ToastUtils.showShortToast(NewCollectionOrderActivity.this, "请输入手续费金额");
            } else if (isChonseFlow == 1 && workFlowCount == 0) {
                ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, msgStr);
            } else if (isChonseFlow == 1 && processId == 0) {
                ToastUtils.showShortToast(NewCollectionOrderActivity.this, "请选择一项审批流程");
            } else if (mateScreens.size() == 0) {
                ToastUtils.showShortToast(NewCollectionOrderActivity.this, "请选择源单");
            } else if (sumbittype) {
                sumbittype = false;
                // The loading text is changed only when images exist, but the upload call runs
                // even with an empty list, and its reply still leads to setloadpath.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }

        } else {
            ToastUtils.showShortToast(NewCollectionOrderActivity.this, "请选择收款账户");
        }
    }

    /**
     * Runs after the upload reply and builds the full save payload from the fields, the rows and
     * the form views.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        // Stays 0 unless the user confirmed the dialog shown for a 503 reply.
        jsonObject.put("confirmInvoicePop", confirmInvoicePop);//确认框的选择结果，默认0
        jsonObject.put("id", 0);//数据ID：新增为0
        jsonObject.put("dataId", djNum);//单据号

        //收款账户
        JSONObject jsonAccount = new JSONObject();
        // Type 1 carries a list of accounts with their amounts and remarks; type 0 carries the
        // single id parsed from the tag of the account TextView.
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
        // One entry per row, in list order; tid is the row index, so its value follows the current
        // order of the list.
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("id", 0);//明细ID:新增为0
            jsonChild.put("gatheringProject", mateScreens.get(i).projectId);//收入项目ID
            jsonChild.put("byTypeId", mateScreens.get(i).byType);//类型ID
            jsonChild.put("byTypeStr", mateScreens.get(i).title);//类型名称
            // Receipts send the receivable amount of the source document; advance rows send the
            // document amount typed by the user.
            if (billType == 1) {
                jsonChild.put("receivablePrice", mateScreens.get(i).takeReceivablePrice);//应收金额
            } else {
                jsonChild.put("receivablePrice", mateScreens.get(i).thisOrderMoney);//单据金额
            }
            jsonChild.put("zkPrice", mateScreens.get(i).discountPrice);//折扣金额
            jsonChild.put("nowCheck", mateScreens.get(i).thisInputMoney);//本次收款金额
            jsonChild.put("remark", mateScreens.get(i).remark);//备注
            jsonChild.put("tid", i);//临时索引
            // The same invoice id is repeated on every row and again as invoice at the top level.
            jsonChild.put("invoiceId", mBillReceiptId);//发票ID
            jsonChild.put("invoiceDataId", 0);//发票的数据ID
            jsonChild.put("invoiceByType", 0);//发票的typeId
            jsonChild.put("dataId", mateScreens.get(i).id);//数据ID
            jsonChild.put("custmoUserID", mateScreens.get(i).sqr);//收款
            jsonChild.put("gatheringType", mateScreens.get(i).gatheringType);//收入项
            jsonChild.put("projectGathering", 0);//关联收款单数据id
            jsonChild.put("realPrice", mateScreens.get(i).takeRealPrice);//实际入账金额
            jsonChild.put("allprice", mateScreens.get(i).allprice);//原币合计金额
            mEntityEntriesArray.add(jsonChild);

        }
        jsonObject.put("sourceInfo", mEntityEntriesArray);//明细信息

        // Same mapping as the number request: 0 for a receipt, 1 for an advance receipt.
        jsonObject.put("type", billType - 1);//0：收款单 1：预收款单
        jsonObject.put("customDetailId", cId);//收款项目id
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());//付款方
        jsonObject.put("invoice", mBillReceiptId);//收票类型ID
        jsonObject.put("discountAccountId", mDiscountAccountId);//折扣账户
        jsonObject.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());//备注信息
        jsonObject.put("isFactorage", isFactorage);//是否有手续费  1有 0无
        jsonObject.put("factorageProjectId", mServiceChargeTypeId);//手续费类型ID
        // The fee amount is sent as the raw text of the field, not as a parsed number.
        jsonObject.put("factoragePrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//手续费金额
        jsonObject.put("flowId", processId);//审批流程ID
        jsonObject.put("imagePath", avatars);//图片路径
        // When reviewers must be named, the loading state and save guard are reset first and the
        // payload goes to SelectNodeReviewerJsonManager with the same URL and reply code 20872;
        // otherwise it is posted directly as a JSON string.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), 0, processId, 33).getView("/api/FinancialGetReceive/SaveReceipt", mapParameter(put("With_array", jsonObject)), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SaveReceipt", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is paired with the result code its picker returns; results with any
        // other pairing are ignored.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                // do save img
                assert mResults != null;
                // Replaces the image selection with the selector's result list.
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {//审批流程
            // A process chosen by hand also updates isRangePerson, which selects the save path in
            // setloadpath.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 355 && resultCode == 293) {//选择收款项目
            // cId is the collection project used by the source picker and the payload, while
            // projectId goes to the process and bill screens.
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 356 && resultCode == 293) {//收票单据
            cId =  data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
            mBillReceiptId = data.getIntExtra("BillingId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("BillingName"));
        } else if (requestCode == 357 && resultCode == 293) {//折扣账户
            mDiscountAccountId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {//手续费类型
            mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 1586 && resultCode == 295) {//收款账户
            // The account list is replaced, not merged, with the screen's result.
            mList.clear();
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));
            // Account names are joined with <br/> and shown as HTML, so two accounts A and B
            // produce "A<br/>B" and show on two lines.
            String value = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(value)) {
                    value = mList.get(i).name;
                } else {
                    value = value + "<br/>" + mList.get(i).name;
                }
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(value));
        } else if (requestCode == 339 && resultCode == 291) {//收款单->源单选择
            // Hides payee_view once source documents are chosen; the swipe handler shows it again
            // when the list becomes empty.
            findViewById(R.id.payee_view).setVisibility(View.GONE);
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
        } else if (requestCode == 4149 && resultCode == 360) {//单据列表详情->更新单据
            // The position defaults to 0 if the details screen did not return one; only the fields
            // that screen can change are written back.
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
        } else if (requestCode == 359 && resultCode == 293) {//收款单->修改单据收入项目
            // Syncs the typed values before the redraw so the project change does not lose the
            // amounts just entered.
            _GetViewContent();
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 360 && resultCode == 293) {//修改全部单据收入项目
            // Applies one income project to every row of the advance list after saving the typed
            // values.
            _GetAdvanceViewContent();
            for (int i = 0; i < mateScreens.size(); i++) {
                BillReceipt entity = mateScreens.get(i);
                entity.projectId = data.getIntExtra("projectId", 0);
                entity.projectName = data.getStringExtra("projectName");
                mateScreens.set(i, entity);
            }
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 361 && resultCode == 293) {//预收款->修改单据收入项目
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a row only hides the keyboard; opening details goes through itemIntent.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            // 拿到InputMethodManager的实例，获取当前的button所在的view，也就是当前Activity的view还有另外一种获取方式
            View decorView = NewCollectionOrderActivity.this.getWindow().peekDecorView();
            if (decorView != null) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        // Receipt version of row details: the rows are synced, the keyboard is hidden, and the row
        // is sent to the receipt details screen, whose reply returns under 4149.
        _GetViewContent();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            // 拿到InputMethodManager的实例，获取当前的button所在的view，也就是当前Activity的view还有另外一种获取方式
            View decorView = NewCollectionOrderActivity.this.getWindow().peekDecorView();
            if (decorView != null) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // A stale position beyond the list size shows a message instead of opening details.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(NewCollectionOrderActivity.this, CollectionSourceListDetailsActivity.class);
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
            mIntent.putExtra("cId", cId);
            mIntent.putExtra("position", position);
            NewCollectionOrderActivity.this.startActivityForResult(mIntent, 4149);
        }
    }

    /**
     * 获取收款单列表数据-修改后的数值
     */
    private void _GetViewContent() {
        // Copies the typed discount and amount of each visible row into mateScreens; it relies on
        // child i matching row i, so nothing is copied when the number of visible children differs
        // from the list size.
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {//数据一致
                SwipeMenuLayout menuLayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
                // Walks a fixed path in the row layout: the fourth child of
                // materials_list_item_relative holds the discount and amount groups, and a layout
                // change here breaks these casts.
                LinearLayout layout2 = (LinearLayout) ((LinearLayout) menuLayout.getChildAt(0)).findViewById(R.id.materials_list_item_relative);
                LinearLayout layout3 = (LinearLayout) layout2.getChildAt(3);
                LinearLayout child1 = (LinearLayout) layout3.getChildAt(0);
                LinearLayout child2 = (LinearLayout) layout3.getChildAt(1);

                EditText discount = (EditText) child1.findViewById(R.id.discount_money);
                EditText money = (EditText) child2.findViewById(R.id.material_number);

                BillReceipt entity = mateScreens.get(i);
                // Utils.setDouble converts the field text into the stored value, so what the user
                // sees becomes the row value.
                entity.discountPrice = Utils.setDouble((discount.getText().toString()));
                entity.thisInputMoney = Utils.setDouble((money.getText().toString()));//本次收款
                mateScreens.set(i, entity);
            }
        }
    }

    /**
     * 获取预收款列表数据-修改后的数值
     */
    private void _GetAdvanceViewContent() {
        // Advance version of the sync; it also reads the document amount and uses the same
        // visible-children check, so a list that is only partly shown is not synced.
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {//数据一致
                SwipeMenuLayout menuLayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
                // The path goes through the second child of the row's first layout; its second and
                // third children hold the order field and the discount and amount groups.
                LinearLayout layout2 = (LinearLayout) ((LinearLayout) menuLayout.getChildAt(0)).getChildAt(1);
                LinearLayout layout3 = (LinearLayout) layout2.getChildAt(1);
                LinearLayout layout4 = (LinearLayout) layout2.getChildAt(2);
                LinearLayout child1 = (LinearLayout) layout3.getChildAt(1);
                LinearLayout child2 = (LinearLayout) layout4.getChildAt(0);
                LinearLayout child3 = (LinearLayout) layout4.getChildAt(1);

                EditText order = (EditText) child1.findViewById(R.id.order_money);
                EditText discount = (EditText) child2.findViewById(R.id.discount_money);
                EditText money = (EditText) child3.findViewById(R.id.material_number);

                BillReceipt entity = mateScreens.get(i);
                entity.thisOrderMoney = Utils.setDouble((order.getText().toString()));//单据金额
                entity.discountPrice = Utils.setDouble((discount.getText().toString()));//折扣金额
                entity.thisInputMoney = Utils.setDouble((money.getText().toString()));//本次收款
                mateScreens.set(i, entity);
            }
        }
    }

    //删除单据
    @Override
    public void delete(final int position) {
        // Deletes after a confirmation dialog and then switches between the list and the
        // empty-state block; the footer total is recomputed from the remaining rows.
        new AlertDialog(NewCollectionOrderActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该单据？").setCancelable(false)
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
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }

    @Override
    public void edit(int position) {
        // The position argument is used as a mode: 1 does nothing, 2 only recomputes, and any
        // other value hides the keyboard, recomputes and shows the bottom bar.
        if (position == 1) {
            // 不处理
        } else if (position == 2) {
            calculationMaterial();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
            if (isOpen) {
                // 拿到InputMethodManager的实例，获取当前的button所在的view，也就是当前Activity的view还有另外一种获取方式
                View decorView = NewCollectionOrderActivity.this.getWindow().peekDecorView();
                if (decorView != null) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    //输入本次收款金额
    @Override
    public void input(int position, String text) {
        // Same parsing rule as the advance callbacks: empty text is ignored and unparsable text
        // leaves the row unchanged.
        if (!TextUtils.isEmpty(text)) {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(text);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }

    }

    //输入本次收款金额结束
    @Override
    public void end(int position, String text) {
        if (!TextUtils.isEmpty(text)) {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(text);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }

    }

    //计算本次收款合计金额
    private void calculationMaterial() {
        // Sums thisInputMoney over all rows with DoubleArithUtil.add; for example, rows of 100 and
        // 50.5 show "150.5", and a total of 150 shows "150.0" because of the string concatenation.
        double money = 0;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, mateScreens.get(i).thisInputMoney);
            }
            String moneyStr = money + "";
            selectMaterialMoney.setText(moneyStr);
        } catch (Exception e) {
        }

    }

    //侧滑删除定义
    void initSwipeMenu() {
        // step 1. 定义创建左滑菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            // 创建左滑按钮
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The button width is converted from 100 dp to pixels for the current screen.
                item.setWidth(Utils.dp2px(NewCollectionOrderActivity.this, 100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Advance receipts must keep at least one row, so deleting the last one is
                // refused.
                if (billType == 2 && mateScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, "预收款已是最后一项，无法删除");
                } else {
                    // The typed values are saved before removal so the remaining rows keep their
                    // unsaved edits when the list redraws.
                    if (billType == 1) {
                        _GetViewContent();
                    } else {
                        _GetAdvanceViewContent();
                    }
                    mateScreens.remove(position);
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    // When the list becomes empty the empty-state block and payee_view return,
                    // which lets the project be changed again.
                    if (mateScreens.size() == 0) {
                        nocontent_img.setVisibility(View.VISIBLE);
                        gencenter_list.setVisibility(View.GONE);
                        findViewById(R.id.payee_view).setVisibility(View.VISIBLE);
                    } else {
                        nocontent_img.setVisibility(View.GONE);
                        gencenter_list.setVisibility(View.VISIBLE);
                        findViewById(R.id.payee_view).setVisibility(View.GONE);
                    }
                }
                // Returning false lets the swipe list handle the menu click in its usual way after
                // the row is removed.
                return false;
            }
        });
    }

}
