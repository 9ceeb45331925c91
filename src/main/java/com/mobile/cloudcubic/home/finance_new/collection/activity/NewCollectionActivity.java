/*
 * Builds and submits a new receipt document. It is either a project receipt (billType 1), whose
 * source documents come from the caller or a picker, or an advance receipt (billType 2), whose
 * rows are edited one by one. Rows live in mateScreens and are shown by one of two adapters. The
 * row EditTexts can hold newer amounts than the list, so _GetViewContent or _GetAdvanceViewContent
 * copies them into mateScreens before rows are swiped away, opened in detail or submitted, and
 * calculationMaterial then refreshes the shown total. Pickers report back through onActivityResult
 * keyed by request and result code, and network replies arrive in onSuccess or onFailure keyed by
 * request code. Saving has two steps: _submit validates and uploads attachments, then the upload
 * reply (20840) calls setloadpath, which builds the JSON and posts it; the 20872 reply either
 * closes the screen or asks for confirmation.
 */
package com.mobile.cloudcubic.home.finance_new.collection.activity;

import android.app.Activity;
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
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.AdvanceCollectionSourceListDetailsActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.CollectionSourceListDetailsActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.SelectBillDocumentActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.SelectCollectionSourceDocActivity;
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

//新增收款单
public class NewCollectionActivity extends BaseActivity implements View.OnClickListener, NewCollectionOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * The row list; the two view-scanning methods read its visible children by position, so its
     * row layouts and the adapter layouts must stay in step.
     */
    private SideslipListView gencenter_list;

    private ImageSelectView mSelectView;//上传附件用的
    private RelativeLayout nocontent_img;

    /**
     * Holds NewCollectionOrderListAdapter when billType is 1 and AdvanceCollectionAdapter
     * otherwise; both wrap the same mateScreens list, so any change to that list needs
     * notifyDataSetChanged on this adapter.
     */
    private BaseAdapter materialAdapter;

    /**
     * The rows that are totalled, validated and sent as sourceInfo; for billType 1 they come from
     * the caller or the source-document picker, for billType 2 from the caller and the adapter's
     * add callback.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>();//订单集合
    /**
     * When non-empty, the receipt is split over several accounts (type 1 in receiveAccountInfo),
     * and tapping the account row opens the split editor instead of the single-account popup.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();//多收款账户
    /**
     * Sent to the server as billType - 1, so 1 becomes 0 and 2 becomes 1, both in the number
     * request and in the save.
     */
    private int billType;//1=工程收款单，2=预收款
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    private TextView selectMaterialMoney;

    /**
     * Zero means no customer; _submit and the source-document picker both refuse to go on while it
     * is 0.
     */
    private int cId;//客商id
    private int projectId;//项目id
    private int mBillReceiptId;//增票id
    private int mDiscountAccountId;//折扣账户id
    private int mServiceChargeTypeId;//手续费id
    private int isFactorage;//0不显示手续费 1显示
    /**
     * Filled by the 357 network reply and sent as dataId; it stays null if that reply fails or
     * lacks status 200.
     */
    private String djNum;//单号

    private LinearLayout checkProcessRela;//选择审批流程的布局
    private TextView checkProcess;
    /**
     * Starts as the server's workFlowId and can be replaced from the flow picker; _submit requires
     * a non-zero value when isChonseFlow is 1.
     */
    private int processId;//审批流程的ID
    private String msgStr; //提示信息
    private int isChonseFlow;//是否选择审批流程
    private int workFlowCount;//可用审批流程数量
    /**
     * Sent with every save; set to 1 only when the user accepts the 503 prompt, and back to 0 when
     * they decline.
     */
    private int confirmInvoicePop;//是否继续提交 0否 1是
    /**
     * When 1, setloadpath hands the save to SelectNodeReviewerJsonManager instead of posting it
     * directly.
     */
    private int isRangePerson;//是否开启审批流程人员范围

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        // Any value other than 1 or 2 leaves the title unset but still takes the advance-receipt
        // adapter branch below, because that branch is a plain else.
        billType = getIntent().getIntExtra("billType", 0);
        if (billType == 1) {
            setTitleContent("新增收款单");
        } else if (billType == 2) {
            setTitleContent("新增预收款单");

            // For advance receipts this button opens the project picker for all rows (request 360)
            // instead of the source-document picker, hence the changed text.
            getTextView(R.id.materials_order_screen_tx).setText("批量选择收入项目");
        }
        //选项点击事件
        findViewById(R.id.payee_linear).setOnClickListener(this);//收款项目
        findViewById(R.id.payment_account_linear).setOnClickListener(this);//收款账户
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);//增票
        findViewById(R.id.discount_account_linear).setOnClickListener(this);//折扣账户
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);//手续费
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);

        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = (TextView) findViewById(R.id.check_process); //审批流程

        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);//计算出来的金额

        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);//编辑、保存布局
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);


        findViewById(R.id.save_btn).setOnClickListener(this);//保存

        //上传附件
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image picker with at most 9 images, a minimum size of 100000 and
                // the current selection preselected.
                Intent intent = new Intent(NewCollectionActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The reply comes back under 732 and replaces the whole selection rather than
                // appending to it.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        //暂无数据布局初始化
        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无单据");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);

        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Sizes the empty-state panel to the full screen width and 58% of the height; for example,
        // a 2000-pixel-tall screen gives 1160 pixels.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

        //初始化适配器
        if (billType == 1) {
            materialAdapter = new NewCollectionOrderListAdapter(this, mateScreens);
            ((NewCollectionOrderListAdapter) materialAdapter).setPurchaseCountListener(this);
            // Project receipts start with the empty-state panel until rows are known.
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            // The advance adapter starts with one blank row of byType 32 titled as an advance
            // receipt, so the user has a line to fill in.
            BillReceipt entity = new BillReceipt();
            entity.byType = 32;
            entity.title = "预收款";
            mateScreens.add(entity);
            materialAdapter = new AdvanceCollectionAdapter(this, mateScreens);
            ((AdvanceCollectionAdapter) materialAdapter).setOprationListener(new AdvanceCollectionAdapter.OperationCostStructure() {
                @Override
                public void add(int position) {
                    // Typed values are saved into mateScreens before the new row is appended,
                    // since redrawing the list rebuilds the row views.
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
                    // A focus change in a row recomputes the total from the stored amounts.
                    calculationMaterial();
                }

                @Override
                public void edit(int position) {
                    // Project choice for this one row; the position travels in the intent and
                    // comes back under request 361.
                    startActivityForResult(new Intent(NewCollectionActivity.this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1).putExtra("position", position), 361);
                }

                @Override
                public void input(int position, String value) {
                    // Empty text is ignored, and text Double.valueOf cannot parse, such as a lone
                    // "-" while typing a negative, is swallowed, so the row keeps its previous
                    // amount.
                    if (!TextUtils.isEmpty(value)) {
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
                    // Applies the same parse-and-store rule as input above.
                    if (!TextUtils.isEmpty(value)) {
                        BillReceipt entity = mateScreens.get(position);
                        try {
                            entity.thisInputMoney = Double.valueOf(value);
                            mateScreens.set(position, entity);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void itemIntent(int position) {
                    // Stores typed values and hides the keyboard before leaving, so amounts typed
                    // but not yet stored survive the trip to the detail screen.
                    _GetAdvanceViewContent();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //强制隐藏键盘
                    boolean isOpen = imm.isActive(); //isOpen若返回true，则表示输入法打开

                    if (isOpen) {
                        View editView = getWindow().peekDecorView();
                        if (editView != null) {
                            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                            calculationMaterial();
                        }
                    }

                    // The position may point at a row removed since the tap was queued; the size
                    // check turns that case into a toast instead of an index error.
                    if (mateScreens.size() <= position) {//解决删除后的异步操作
                        ToastUtils.showShortCenterToast(NewCollectionActivity.this, "数据已移除，请重新尝试进入详情");
                    } else {
                        // Hands every field of the row to the advance detail screen; its reply,
                        // under request 4149 and result 360, writes project, amounts, discount and
                        // remark back into the same position.
                        Intent mIntent = new Intent(NewCollectionActivity.this, AdvanceCollectionSourceListDetailsActivity.class);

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
                        startActivityForResult(mIntent, 4149);
                    }
                }
            });
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        initSwipeMenu();//滑动删除
        // isFactorage mirrors this switch and, when 1, makes _submit require a charge type and a
        // positive charge amount.
        Switch switch_view = (Switch) findViewById(R.id.switch_view); //开关选项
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


        // Customer, project and project name come from the caller, so the payee selector view is
        // hidden.
        cId = getIntent().getIntExtra("cId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        getTextView(R.id.payee_tv).setText(getIntent().getStringExtra("projectName"));
        findViewById(R.id.payee_view).setVisibility(View.GONE);
        // Clearing replaces any rows set up above, including the blank advance row, with the list
        // passed as mBillList.
        mateScreens.clear();
        mateScreens.addAll((List<BillReceipt>) getIntent().getSerializableExtra("mBillList"));

        materialAdapter.notifyDataSetChanged();

        // Shows the empty-state panel in place of the list when the caller passed no rows.
        if (mateScreens.size() == 0) {//没数据走提示
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        calculationMaterial();

        purchaseMaterialLinear.setVisibility(View.VISIBLE);

        //获取收款单单号
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetReceiptNumber?type=" + (billType - 1), 357, this);
        // The number request above sends type billType - 1, for example 0 for project receipts.
        // This request asks whether the project uses an approval flow; its reply under 355 shows
        // or hides the flow row and presets the default flow.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid=" + projectId, 355, this);//获取项目是否开启审批流程的接口
    }

    @Override
    public void onSuccess(String result, int code) {
        // Network codes 357 and 355 are separate from the activity request codes of the same value
        // handled in onActivityResult.
        if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            try {
                // Any exception in this block is swallowed, leaving the number blank.
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("data");
                    getTextView(R.id.order_number_tx).setText(djNum + "");//单号
                } else {
                    DialogBox.alertFins(NewCollectionActivity.this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {

            }
        } else if (code == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The data field arrives as a JSON string and is parsed a second time.
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));

                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // Only isEnable 1 shows the flow row; any other value hides it.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow is kept even when the row is hidden, and it is sent as
                // flowId either way.
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(NewCollectionActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Re-enables submitting whatever the save outcome, so a failed or rejected save can be
            // retried.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {

                // Notifies EventBus subscribers of the "AllCollection" string before the screen
                // closes.
                EventBus.getDefault().post("AllCollection");
                ToastUtils.showShortCenterToast(NewCollectionActivity.this, R.mipmap.icon_prompt_one_nor, "保存成功");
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
                DialogBox.alert(NewCollectionActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {
            // The upload reply carries the stored image paths, which become imagePath in the saved
            // document.
            setloadpath(result);
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, including the upload and the save, closes the loading dialog and
        // clears the submit guard so save can be pressed again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {
            Config.setRequestFailure(NewCollectionActivity.this, obj);
        } else {
            Config.setRequestFailure(NewCollectionActivity.this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_add_collection_order_activity);
    }

    @Override
    protected String setTitleString() {
        // The title is set in onCreate from billType instead.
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
            // The empty-state button and the filter text open the same picker.
            case R.id.nocontent_btn:          //选源单
            case R.id.materials_order_screen_tx:    //筛选
                if (billType == 1) {
                    // Project receipts need a customer for the source-document search.
                    if (cId == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择项目名称");
                    } else {
                        // Typed amounts are stored first, because the picker receives the current
                        // rows as mData and its reply under 339 replaces the whole list.
                        _GetViewContent();
                        startActivityForResult(new Intent(NewCollectionActivity.this, SelectCollectionSourceDocActivity.class).putExtra("mData", (Serializable) mateScreens).putExtra("cId", cId), 339);
                    }
                } else if (billType == 2) {
                    // Advance receipts open the project picker for all rows; the reply under 360
                    // writes the chosen project into every row.
                    startActivityForResult(new Intent(NewCollectionActivity.this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1), 360);
                }
                break;
            case R.id.save_btn://保存
                _submit();
                break;
            case R.id.check_process_rela://审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);//项目
                intent.putExtra("type", 42);//审批流程代码
                startActivityForResult(intent, 296);
                break;
            case R.id.payment_account_linear://收款账户
                // With a split already set up, the split editor (request 1586) edits it. Otherwise
                // the single-account popup writes into payment_account_tv, whose text and tag
                // submit reads later.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(NewCollectionActivity.this, OverpaymentAccountActivity.class).putExtra("mList", mList), 1586);
                } else {
                    new SelectPaymentAccountPopup(NewCollectionActivity.this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 0).show();
                }
                break;
            case R.id.bill_receipt_linear://增票
                // The invoice picker's reply (356) also replaces the customer and project.
                startActivityForResult(new Intent(NewCollectionActivity.this, SelectBillDocumentActivity.class).putExtra("projectId", projectId), 356);
                break;
            case R.id.discount_account_linear://折扣账户
                // The same picker serves two fields: type 1 lists discount accounts (reply 357),
                // type 2 service-charge types (reply 358).
                startActivityForResult(new Intent(NewCollectionActivity.this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear://手续费
                startActivityForResult(new Intent(NewCollectionActivity.this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
            default:
                break;
        }
    }

    //提交前进行判断
    private void _submit() {
        // Typed amounts are copied out of the visible rows and the total is refreshed before any
        // check reads mateScreens.
        if (billType == 1)
            _GetViewContent();
        else
            _GetAdvanceViewContent();
        calculationMaterial();

        if (cId == 0) {
            ToastUtils.showShortCenterToast(this, "请先选择项目名称");
        } else if (!TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            boolean isDiscount = false;//折扣&截圈
            boolean isZero = false;//未填写本次金额
            boolean isNegative = false;//负数判断
            for (int i = 0; i < mateScreens.size(); i++) {
                // A row counts as unfilled when its amount is 0. For 预收款 the document amount must
                // also be non-zero. The checks stop at the first row that is unfilled or has a
                // mismatched sign. A discount row is noted and the check goes on.
                if ((billType == 1 && mateScreens.get(i).thisInputMoney == 0) || (billType == 2 && mateScreens.get(i).thisOrderMoney == 0) || (billType == 2 && mateScreens.get(i).thisInputMoney == 0)) {
                    isZero = true;
                    break;
                } else if ((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0) || (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)) {
                    isNegative = true;
                    break;
                } else if (mateScreens.get(i).discountPrice != 0) {
                    isDiscount = true;
                }
            }
            // The checks run in a fixed order and stop at the first failure. For example, a row
            // with amount 100 and discount -5 sets isNegative, while amount 100 with discount 5
            // sets isDiscount and then requires a discount account.
            if (isZero) {
                if (billType == 1)
                    ToastUtils.showShortToast(this, "本次收款为必填");
                else
                    ToastUtils.showShortToast(this, "单据金额与本次收款为必填");
                return;
            } else if (isNegative) {
                ToastUtils.showShortToast(this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
                return;
            } else if (isDiscount && mDiscountAccountId == 0) {
                ToastUtils.showShortToast(this, "请选择折扣账户");
                return;
            } else if (isFactorage == 1) {
                if (mServiceChargeTypeId == 0) {
                    ToastUtils.showShortToast(this, "请选择手续费类型");
                    return;
                }
                if (Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                    ToastUtils.showShortToast(this, "请输入手续费金额");
                    return;
                }
            }
            // Flow checks come after the amount checks: an enabled flow with no usable flows shows
            // the server's message, and an enabled flow needs a chosen one.
            if (isChonseFlow == 1 && workFlowCount == 0) {
                ToastUtils.showShortCenterToast(this, msgStr);
                return;
            } else if (isChonseFlow == 1 && processId == 0) {
                ToastUtils.showShortToast(this, "请选择一项审批流程");
                return;
            } else if (mateScreens.size() == 0) {
                ToastUtils.showShortToast(this, "请选择源单");
                return;
            }

            // The guard blocks a second upload while one is in flight; it is cleared again in
            // onFailure, in the 20872 reply and before handing off to the reviewer manager.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The upload runs even with no images; its reply under 20840 continues in
                // setloadpath.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }

        } else {
            ToastUtils.showShortToast(this, "请选择收款账户");
        }
    }

    /**
     * Shared between _submit, setloadpath and the network callbacks; true means a new save may
     * start.
     */
    private Boolean sumbittype = true;

    //提交
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("confirmInvoicePop", confirmInvoicePop);//是否继续提交
        // An id of 0 marks a new document.
        jsonObject.put("id", 0);//	ID （新增传0）
        jsonObject.put("dataId", djNum);//单号

        // 收款账户信息
        JSONObject jsonAccount = new JSONObject();
        // Type 1 sends each split account with its amount and remark; type 0 sends a single
        // account id parsed from the tag on payment_account_tv.
        if (mList.size() > 0) {
            jsonAccount.put("type", 1);
            JSONArray mEntityAccountArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonChild = new JSONObject();
                jsonChild.put("accountId", mList.get(i).id);
                // Each split entry sends its money field as that account's price.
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


        //源单信息
        JSONArray mEntityEntriesArray = new JSONArray();
        // One entry per row, in list order.
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("id", 0);//新增传0
            jsonChild.put("gatheringProject", mateScreens.get(i).projectId);//收款项目
            jsonChild.put("byTypeId", mateScreens.get(i).byType);//byTypeId:业务订单类型
            jsonChild.put("byTypeStr", mateScreens.get(i).title);//源单类型
            // Project receipts send the row's receivable amount; advance receipts send the
            // document amount the user typed.
            if (billType == 1) {
                jsonChild.put("receivablePrice", mateScreens.get(i).takeReceivablePrice);
            } else {
                jsonChild.put("receivablePrice", mateScreens.get(i).thisOrderMoney);//预收款单据金额
            }
            jsonChild.put("zkPrice", mateScreens.get(i).discountPrice);//折扣
            jsonChild.put("nowCheck", mateScreens.get(i).thisInputMoney);//本次金额
            jsonChild.put("remark", mateScreens.get(i).remark);//本源单备注
            // tid is the row's index, for example 0, 1 and 2 for three rows.
            jsonChild.put("tid", i);//新增的行号
            // Every row carries the same invoice id, chosen once for the whole document.
            jsonChild.put("invoiceId", mBillReceiptId);//增票Id
            jsonChild.put("invoiceDataId", 0);//增票数据ID
            jsonChild.put("invoiceByType", 0);//发票单据对应的类型
            jsonChild.put("dataId", mateScreens.get(i).id);//源单Id
            jsonChild.put("custmoUserID", mateScreens.get(i).sqr);//申请人ID
            jsonChild.put("gatheringType", mateScreens.get(i).gatheringType);//收款类型
            jsonChild.put("projectGathering", mateScreens.get(i).projectGathering);
            jsonChild.put("realPrice", mateScreens.get(i).takeRealPrice);//收款金额
            jsonChild.put("allprice", mateScreens.get(i).allprice);
            mEntityEntriesArray.add(jsonChild);
        }
        jsonObject.put("sourceInfo", mEntityEntriesArray);

        jsonObject.put("type", billType - 1);//0=工程收款，1=预收款
        jsonObject.put("customDetailId", cId);//客户
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());//收款单位
        jsonObject.put("invoice", mBillReceiptId);//增票
        jsonObject.put("discountAccountId", mDiscountAccountId);//折扣账户
        // Payer and remark are sent as typed, including empty text.
        jsonObject.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());//备注

        jsonObject.put("isFactorage", isFactorage);//是否开启手续费 1开启 0不开启
        jsonObject.put("factorageProjectId", mServiceChargeTypeId);//手续费类型ID
        // The charge amount is sent as raw text, even when the switch is off.
        jsonObject.put("factoragePrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//手续费金额
        jsonObject.put("flowId", processId);//审批流程id
        // avatars is the upload reply passed through unchanged.
        jsonObject.put("imagePath", avatars);//上传图片后返回的数组

        // When reviewers must be picked per node, the dialog and guard are reset first and the
        // manager receives the JSON object itself with the save URL and code 20872. Otherwise the
        // JSON is posted as a string under With_array.
        if(isRangePerson == 1){
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewCollectionActivity.this,
                    getLoadingDialog(), 0, processId, 33)
                    .getView("/api/FinancialGetReceive/SaveReceipt", mapParameter(put("With_array", jsonObject)), 20872);
        }else{
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SaveReceipt", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch needs both the request code that started the picker and the result code that
        // picker returns; any other pair, such as a cancelled picker, changes nothing.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {//审批流程选择
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson",0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 355 && resultCode == 293) {//选择项目回调
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 356 && resultCode == 293) {//选择增票回调
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
            mBillReceiptId = data.getIntExtra("BillingId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("BillingName"));
        } else if (requestCode == 357 && resultCode == 293) {//选择折扣账户回调
            mDiscountAccountId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {//选择手续费回调
            mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 1586 && resultCode == 295) {//多收款账户回调
            mList.clear();
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));
            String value = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(value)) {
                    value = mList.get(i).name;
                } else {
                    value = value + "<br/>" + mList.get(i).name;
                }
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(value));
        } else if (requestCode == 339 && resultCode == 291) {//选源单回调
            findViewById(R.id.payee_view).setVisibility(View.GONE);
            mateScreens.clear();
            mateScreens.addAll((List<BillReceipt>) data.getSerializableExtra("mData"));
            materialAdapter.notifyDataSetChanged();
            if (mateScreens.size() == 0) {//没数据走提示
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            calculationMaterial();
        } else if (requestCode == 4149 && resultCode == 360) {//预收款返回
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            // Missing amounts fall back to 0.00, which _submit treats as unfilled.
            entity.thisOrderMoney = data.getDoubleExtra("thisOrderMoney", 0.00);
            entity.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0.00);
            entity.discountPrice = data.getDoubleExtra("discountPrice", 0.00);
            entity.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 359 && resultCode == 293) {//单行项目选择
            _GetViewContent();
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 360 && resultCode == 293) {//多行项目选择
            _GetAdvanceViewContent();
            for (int i = 0; i < mateScreens.size(); i++) {
                BillReceipt entity = mateScreens.get(i);
                entity.projectId = data.getIntExtra("projectId", 0);
                entity.projectName = data.getStringExtra("projectName");
                mateScreens.set(i, entity);
            }
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 361 && resultCode == 293) {//预收款单行项目选择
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a row only hides the keyboard, and only when an input method is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //强制隐藏键盘
        boolean isOpen = imm.isActive(); //isOpen若返回true，则表示输入法打开

        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {//进入详情
        // Project-receipt counterpart of the advance itemIntent: store typed values, hide the
        // keyboard, check the position, then open the detail screen under 4149.
        _GetViewContent();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //强制隐藏键盘
        boolean isOpen = imm.isActive(); //isOpen若返回true，则表示输入法打开
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }

        if (mateScreens.size() <= position) {//解决删除后的异步操作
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
            mIntent.putExtra("cId", cId);
            mIntent.putExtra("position", position);
            startActivityForResult(mIntent, 4149);
        }
    }

    /**
     * The loop runs only when every row has a view, because a ListView's children are only the
     * rows on screen. For example, 10 rows with 6 on screen give 6 children, the sizes differ and
     * nothing is copied. When the sizes match, child i is row i.
     */
    private void _GetViewContent() {//遍历获取外层ListView的子项，然后在遍历子项获取EditText，类型必须是外层先子项后。不然只能获取最后一项数值
        //总共多少子项
        for (int i = 0; i < gencenter_list.getChildCount() && mateScreens.size() == gencenter_list.getChildCount(); i++) {
            SwipeMenuLayout menuLayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
            // Walks a fixed row layout: first child of the swipe layout, then the fourth child of
            // materials_list_item_relative, whose first two children hold the discount and amount
            // fields. Changing the row layout breaks these casts.
            LinearLayout layout2 = (LinearLayout) ((LinearLayout) ((LinearLayout) menuLayout.getChildAt(0)).findViewById(R.id.materials_list_item_relative)).getChildAt(3);

            LinearLayout child1 = (LinearLayout) layout2.getChildAt(0); //第三个
            LinearLayout child2 = (LinearLayout) layout2.getChildAt(1); //第四个

            EditText discount = (EditText) child1.findViewById(R.id.discount_money);//折扣
            EditText money = (EditText) child2.findViewById(R.id.material_number);//本次收款

            BillReceipt entity = mateScreens.get(i);
            // Values parsed by Utils.setDouble overwrite whatever the row held, including amounts
            // stored earlier by input and end.
            entity.discountPrice = Utils.setDouble(discount.getText().toString());
            entity.thisInputMoney = Utils.setDouble(money.getText().toString());
            mateScreens.set(i, entity);
        }
    }

    private void _GetAdvanceViewContent() {//遍历获取外层ListView的子项，然后在遍历子项获取EditText，类型必须是外层先子项后。不然只能获取最后一项数值
        //总共多少子项
        for (int i = 0; i < gencenter_list.getChildCount() && mateScreens.size() == gencenter_list.getChildCount(); i++) {
            // Advance rows nest differently: the second child of the row content holds the
            // document-amount field, and the third holds the discount and amount fields side by
            // side. The same all-rows-visible condition applies.
            LinearLayout layout1 = (LinearLayout) ((LinearLayout) ((SwipeMenuLayout) gencenter_list.getChildAt(i)).getChildAt(0)).getChildAt(1);

            LinearLayout layout2 = (LinearLayout) layout1.getChildAt(1);
            LinearLayout layout3 = (LinearLayout) layout1.getChildAt(2);

            LinearLayout child1 = (LinearLayout) layout2.getChildAt(1); //第二个
            LinearLayout child2 = (LinearLayout) layout3.getChildAt(0); //第三个
            LinearLayout child3 = (LinearLayout) layout3.getChildAt(1); //第四个

            EditText order = (EditText) child1.findViewById(R.id.order_money);//单据金额
            EditText discount = (EditText) child2.findViewById(R.id.discount_money);//折扣
            EditText money = (EditText) child3.findViewById(R.id.material_number);//本次收款

            BillReceipt entity = mateScreens.get(i);
            entity.thisOrderMoney = Utils.setDouble(order.getText().toString());
            entity.discountPrice = Utils.setDouble(discount.getText().toString());
            entity.thisInputMoney = Utils.setDouble(money.getText().toString());
            mateScreens.set(i, entity);
        }
    }

    @Override
    public void delete(final int position) {//删除
        // Removes the row only after confirmation, then refreshes the list, the empty-state panel
        // and the total.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该单据？").setCancelable(false)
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
                }).setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void edit(int position) {
        // The argument is used as a mode: 1 does nothing, 2 recalculates the total, and any other
        // value hides the keyboard, recalculates and shows the bottom bar.
        if (position == 1) {//编辑
        } else if (position == 2) {//保存
            calculationMaterial();
        } else {//第一次期数
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //强制隐藏键盘
            boolean isOpen = imm.isActive(); //isOpen若返回true，则表示输入法打开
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
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String value) {
        // Same rule as the advance adapter's input callback: empty or unparsable text keeps the
        // previous amount.
        if (!TextUtils.isEmpty(value)) {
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
        if (!TextUtils.isEmpty(value)) {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    private void calculationMaterial() {//订单中试算
        try {
            // Sums only the entered amounts through DoubleArithUtil.add; discounts are not
            // deducted. For example, rows of 100 and 50.5 show "150.5". Any exception leaves the
            // previous total on screen.
            double money = 0;

            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, mateScreens.get(i).thisInputMoney);
            }

            String moneyStr = money + "";
            selectMaterialMoney.setText(moneyStr);
        } catch (Exception e) {
        }
    }

    /**
     * 左滑删除按钮自定义
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            // create "delete" item
            private void createMenu(SwipeMenu menu) {
                // Each row gets one delete item, 100 dp wide, on a red background.
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                item2.setWidth(Utils.dp2px(NewCollectionActivity.this, 100));// 宽
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);

        // 设置左滑监听
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Advance receipts must keep at least one row.
                if (billType == 2 && mateScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewCollectionActivity.this, "预收款已是最后一项，无法删除");
                } else {
                    // Typed values are copied before removal so the remaining rows keep them when
                    // the list redraws.
                    if (billType == 1) {
                        _GetViewContent();
                    } else {
                        _GetAdvanceViewContent();
                    }
                    mateScreens.remove(position);
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    if (mateScreens.size() == 0) {
                        nocontent_img.setVisibility(View.VISIBLE);
                        gencenter_list.setVisibility(View.GONE);
                        // With no rows left, the payee selector view is shown again.
                        findViewById(R.id.payee_view).setVisibility(View.VISIBLE);
                    } else {
                        nocontent_img.setVisibility(View.GONE);
                        gencenter_list.setVisibility(View.VISIBLE);
                        findViewById(R.id.payee_view).setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
    }
}
