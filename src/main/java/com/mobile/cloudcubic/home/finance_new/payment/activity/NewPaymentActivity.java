/*
 * Builds and submits a new payment document from a payee and a list of source bills handed in by
 * the calling screen. The billType extra selects a payment order (1) or a payment request (2).
 * onCreate fills the form and starts two requests: one for the document number (code 357) and one
 * for the approval-flow settings (code 355). Picker screens started with startActivityForResult
 * write their choices back through onActivityResult into fields such as mList, mBillReceiptId and
 * mateScreens. Row edits in the list adapter call the PurchaseCount methods, which refresh the
 * total. Saving runs _submit, which validates the form and uploads the attached images (code
 * 20840); the upload result then reaches setloadpath, which builds the JSON and posts it (code
 * 20872).
 */
package com.mobile.cloudcubic.home.finance_new.payment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.ChoseReceivingBranchActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.OverpaymentAccountActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectBillReceiptActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectPaymentAccountPopup;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectSourceDocActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SourceListDetailsActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.NewPaymentOrderListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the form rows, as the source-bill adapter's PurchaseCount callback
 * for row edits and deletes, and as item-click listener for the bill list.
 */
public class NewPaymentActivity extends BaseActivity implements View.OnClickListener , NewPaymentOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    private LinearLayout checkProcessRela;
    private TextView checkProcess;
    private ImageSelectView mSelectView;
    /**
     * billType is 1 or 2 from the intent. isChonseFlow == 1 means an approval flow must be chosen
     * before saving. workFlowCount == 0 blocks saving while a flow is required. processId 0 means
     * no flow is chosen yet. isRangePerson == 1 sends the save through the reviewer selector
     * instead of a direct post. platformAccount holds the platformId from the account popup and is
     * 0 until one is picked.
     */
    private int billType, platformAccount, isChonseFlow, processId, isRangePerson, workFlowCount, receivingBranchId;
    /**
     * Ids returned by the picker screens, with 0 meaning nothing chosen; _submit compares
     * mDiscountAccountId and mServiceChargeTypeId against 0 to decide whether to block saving.
     */
    private int mBillReceiptId, mDiscountAccountId, mServiceChargeTypeId;
    private RelativeLayout nocontent_img;
    private SideslipListView gencenter_list;//数据显示列表
    private NewPaymentOrderListAdapter materialAdapter;//源单列表适配器
    /**
     * The adapter is built on this same list instance, so every add, remove or set here must be
     * followed by notifyDataSetChanged for the rows to match.
     */
    private List<BillReceipt> mateScreens = new ArrayList<BillReceipt>();//已选源单数据
    private String msgStr, djNum;
    private TextView selectMaterialMoney;//本次支付总金额
    /**
     * Guards against double submission: it is cleared just before the image upload, and set again
     * on the save response (20872), on any failure, or when the save is handed to the reviewer
     * selector.
     */
    private Boolean sumbittype = true;//判断是否进行下一步操作
    /**
     * Mirrors the fee switch; it chooses which validation branch _submit takes and is sent in the
     * payload.
     */
    private boolean isFactorage;//是否启用手续费
    /**
     * Several payment accounts chosen on the overpayment screen; when not empty, the
     * payment-account row reopens that screen, and setloadpath sends account type 1 with an
     * accountList instead of a single account id.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Compared in several places against "100000000"; that value shows the platform-account row
     * and requires a platform account before source bills can be picked.
     */
    private String payeeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // For billType 2 the payment-account row is hidden, _submit skips the payment-account
        // check, and setloadpath leaves out the account object.
        billType = getIntent().getIntExtra("billType", 0);
        if (billType == 1) {
            setTitleContent("新增付款单");
        } else if (billType == 2) {
            setTitleContent("新增付款申请");
            findViewById(R.id.payment_account_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.payee_linear).setOnClickListener(this);// 收款人
        findViewById(R.id.payment_account_linear).setOnClickListener(this);//付款账户
        findViewById(R.id.receiving_company_linear).setOnClickListener(this);//收款单位
        findViewById(R.id.receiving_account_linear).setOnClickListener(this);//收款账户
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);// 票据收到
        findViewById(R.id.discount_account_linear).setOnClickListener(this);// 折扣账户
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);// 手续费类型
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);// 选单据按钮
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);//审批流程
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);//总金额
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);//列表
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        findViewById(R.id.save_btn).setOnClickListener(this);
        //--------------------------------------------------文件选择器----------------------------------------------------
        mSelectView = ((ImageSelectView) findViewById(R.id.imgage_select_view));
        // Up to 9 attachments. The picker gets the current selection as its initial list, so
        // returning with request code 732 replaces the whole selection rather than appending to
        // it.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();//清除四边空隙
        mSelectView.clearWithinMargin();//清除图片之间的空隙
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewPaymentActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        //--------------------------------------------------无数据图片显示----------------------------------------------------
        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无单据");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Sizes the empty-state view to the full screen width and 58% of the screen height; for
        // example, a 2000-pixel-tall screen gives a 1160-pixel view.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14f);
        nocontent_tx.setMinLines(6);
        //--------------------------------------------------源单列表----------------------------------------------------
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // The adapter reports row edits back through this activity's PurchaseCount methods,
        // registered on the next line.
        materialAdapter = new NewPaymentOrderListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        initSwipeMenu();
        Switch switch_view = (Switch) findViewById(R.id.switch_view);
        // Shows the fee rows only while the switch is on; when it is off, _submit skips the fee
        // type and fee amount checks.
        switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFactorage = isChecked;
                if (isChecked) {
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        // The two responses arrive in onSuccess: code 357 fills the document number, and code 355
        // sets the approval-flow fields used by the save checks.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetCode?xmlsort=" + billType, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=48&projectid=", 355, this);
        // The payee is fixed by the caller; the payee row only reopens its picker while no bills
        // are listed.
        payeeId = getIntent().getStringExtra("payeeId");
        if (payeeId.equals("100000000")) {
            findViewById(R.id.account_platform_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.account_platform_linear).setVisibility(View.GONE);
        }
        getTextView(R.id.payee_tv).setText(getIntent().getStringExtra("payeeName"));
        // Hidden here and shown again only when a swipe delete empties the list.
        findViewById(R.id.payee_view).setVisibility(View.GONE);
        mateScreens.clear();
        // Seeds the list with the bills chosen before this screen opened, then syncs the empty
        // view and the total.
        mateScreens.addAll((List<BillReceipt>) getIntent().getSerializableExtra("mBillList"));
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

    @Override
    public void onSuccess(String result, int code) {
        JSONObject jsonobj;
        if (code == 357) {
            setLoadingDiaLog(false);
            jsonobj = Utils.jsonIsTrue(result);
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("msg");
                    getTextView(R.id.order_number_tx).setText("" + djNum);
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {

            }
        } else if (code == 355) {
            setLoadingDiaLog(false);
            jsonobj = Utils.jsonIsTrue(result);
            // workFlowCount, isEnable and workFlowId drive the checks in onClick and _submit; when
            // isEnable is 1, the flow row is shown so the user can pick a different flow.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount"); //0：没有流程
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");//流程Id
                isRangePerson = data.getIntValue("isRangePerson");//是否指定审批人，0 默认  1 自选
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Re-enables saving whatever the outcome. On status 200 it posts two string events so
            // that other screens can refresh, then closes.
            sumbittype = true;
            jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllPayment");
                EventBus.getDefault().post("AllPaymentOrder");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {
            // The upload response text is passed on as the file field of the save payload.
            setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request hides the loading dialog and re-enables saving, so the user can
        // retry.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_add_pay_order_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增付款单";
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
            // Both buttons open the source-bill picker. It needs a payee, and for payee
            // "100000000" it also needs a platform account picked (platformAccount not 0). The
            // result arrives as request 339 with result 291.
            case R.id.nocontent_btn:
            case R.id.materials_order_screen_tx://选单据

                if (TextUtils.isEmpty(payeeId)) {
                    ToastUtils.showShortCenterToast(NewPaymentActivity.this, "请先选择收款人");
                } else if (payeeId.equals("100000000") && platformAccount == 0) {
                    ToastUtils.showShortCenterToast(NewPaymentActivity.this, "请选择平台账户类型的付款账户");
                } else {
                    startActivityForResult(new Intent(NewPaymentActivity.this, SelectSourceDocActivity.class).putExtra("payeeId", payeeId), 339);
                }
                break;
            case R.id.save_btn://提交
                // The same flow checks run again inside _submit; these only stop the tap early.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewPaymentActivity.this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(NewPaymentActivity.this, "请选择一项审批流程");
                } else {
                    _submit();
                }
                break;

            case R.id.check_process_rela://审批流程
                // The result comes back as request 296 with result 293 and sets processId and
                // isRangePerson.
                Intent intent = new Intent(NewPaymentActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", 0);
                intent.putExtra("type", 43);
                startActivityForResult(intent, 296);
                break;
            case R.id.payee_linear://收款人
                // The payee can be changed only while no bills are listed, so bills picked for one
                // payee are never kept under another payee.
                if (mateScreens.size() <= 0) {
                    startActivityForResult(new Intent(NewPaymentActivity.this, ApprovalPickGroupActivity.class).putExtra("isMultiple", false).putExtra("isJson", 1).putExtra("jsonCheckTab", 1), 10001);
                }
                break;
            case R.id.payment_account_linear://付款账户
                // Three paths: if several accounts were already chosen, reopen that screen; if the
                // payee is "100000000", use the popup with a callback; otherwise let the popup
                // fill the text view directly.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(NewPaymentActivity.this, OverpaymentAccountActivity.class).putExtra("billType", 1).putExtra("mList", mList), 1586);
                } else {
                    if (payeeId.equals("100000000")) {
                        new SelectPaymentAccountPopup(this).builder(false).getShareDialog(new SelectPaymentAccountPopup.OperationPayment() {
                            @Override
                            public void submit(int id, int platformId, String name) {
                                // A platformId of 1 hides the amount row, and _submit checks the
                                // entered amount only while that row is visible. The account id is
                                // kept as a string tag that setloadpath parses back into an
                                // integer.
                                platformAccount = platformId;
                                if (platformAccount == 1) {
                                    findViewById(R.id.payment_amount_linear).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.payment_amount_linear).setVisibility(View.VISIBLE);
                                }
                                getTextView(R.id.payment_account_tv).setTag(id + "");
                                getTextView(R.id.payment_account_tv).setText(name);
                            }
                        }, 1).show();
                    } else {
                        new SelectPaymentAccountPopup(this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 1).show();
                    }
                }
                break;
            case R.id.bill_receipt_linear:// 票据收到
                if (payeeId.equals("")) {
                    ToastUtils.showShortCenterToast(NewPaymentActivity.this, "请先选择收款人");
                } else {
                    startActivityForResult(new Intent(NewPaymentActivity.this, SelectBillReceiptActivity.class).putExtra("payeeId", payeeId), 356);
                }
                break;
            case R.id.discount_account_linear:// 折扣账户
                startActivityForResult(new Intent(NewPaymentActivity.this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear:// 手续费类型
                startActivityForResult(new Intent(NewPaymentActivity.this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.receiving_company_linear://收款单位
                startActivityForResult(new Intent(NewPaymentActivity.this, ChoseReceivingBranchActivity.class), 5430);
                break;
            case R.id.receiving_account_linear://收款账户
                // The account list is scoped by receivingBranchId, which stays 0 until a receiving
                // company is picked.
                new SelectPaymentAccountPopup(this).builder(false).getUrl("/api/CommanManage/GetUserAccountlist", receivingBranchId).getShareDialog(getTextView(R.id.receiving_account_tv), 0).show();
                break;
        }
    }

    private void _submit() {
        // Copies the typed amounts and discounts from the visible rows into mateScreens first, so
        // the checks below see what is on screen.
        _GetViewContent();
        if (payeeId.equals("")) {
            ToastUtils.showShortToast(NewPaymentActivity.this, "请选择收款人");
        } else if (billType == 1 && TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(NewPaymentActivity.this, "请选择付款账户");
        } else if (payeeId.equals("100000000") && TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(NewPaymentActivity.this, "请选择收款账户");
        } else if (findViewById(R.id.payment_amount_linear).getVisibility() == View.VISIBLE && Utils.setDouble(((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString()) == 0) {
            ToastUtils.showShortCenterToast(NewPaymentActivity.this, "请输入付款金额并且大于0");
        } else {
            //——————————————————————————————————判断本次支付金额不能为零和折扣时折扣账户不能为空——————————————————————————————————
            boolean isDiscount = false;//true: 有折扣，false：无折扣
            boolean isZero = false;//true: 本次支付有为0的，false：本次支付都不为0
            boolean isNegative = false;//true: 本次支付金额为正数，输入负数折扣，本次支付金额为负数时，输入正数折扣
            // The scan stops at the first row with amount 0 or a sign problem, and rows after it
            // are not examined. A row with amount 0 is reported before sign or discount problems
            // in that same row.
            for (int i = 0; i < mateScreens.size(); i++) {
                // Example: for rows (amount 100, discount 0) then (amount 0), isZero is set at the
                // second row. Amount 100 with discount -5 sets isNegative. Amount -100 with
                // discount -5 passes and sets isDiscount.
                if (mateScreens.get(i).thisInputMoney == 0) {
                    isZero = true;
                    break;
                } else if ((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0) || (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)) {
                    //当为负数折扣时，本次收款金额必须为负数
                    isNegative = true;
                    break;
                } else if (mateScreens.get(i).discountPrice != 0) {
                    isDiscount = true;
                }
            }
            // The messages follow a fixed order: zero amount first, then a sign mismatch, then a
            // missing discount account; only after these does the fee branch or the plain branch
            // run.
            if (isZero) {
                ToastUtils.showShortToast(NewPaymentActivity.this, "本次收款为必填");
            } else if (isNegative) {
                ToastUtils.showShortToast(NewPaymentActivity.this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            } else if (isDiscount && mDiscountAccountId == 0) {
                ToastUtils.showShortToast(NewPaymentActivity.this, "请选择折扣账户");
            } else if (isFactorage) {
                //手续费
                if (mServiceChargeTypeId == 0) {
                    ToastUtils.showShortToast(NewPaymentActivity.this, "请选择手续费类型");
                } else if (Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                    ToastUtils.showShortToast(NewPaymentActivity.this, "请输入手续费金额");
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewPaymentActivity.this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(NewPaymentActivity.this, "请选择一项审批流程");
                } else if (mateScreens.size() == 0) {
                    ToastUtils.showShortToast(NewPaymentActivity.this, "请选择源单");
                } else {
                    // The upload call runs whether or not images were picked; only the loading
                    // text changes. Its response, code 20840, continues the save in setloadpath.
                    if (sumbittype) {
                        sumbittype = false;
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    }
                }
            } else {
                // Same as the fee branch, without the fee type and fee amount checks.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewPaymentActivity.this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(NewPaymentActivity.this, "请选择一项审批流程");
                } else {
                    if (mateScreens.size() == 0) {
                        ToastUtils.showShortToast(NewPaymentActivity.this, "请选择源单");
                    } else {
                        if (sumbittype) {
                            sumbittype = false;
                            if (mSelectView.getResults().size() > 0) {
                                setLoadingContent("上传图片中");
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the save payload from the current fields and list, then posts it directly or through
     * the reviewer selector.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", 0);
        if (billType == 1) {
            JSONObject jsonAccount = new JSONObject();
            // Sends type 1 with one entry (id, money, remark) per chosen account, or type 0 with
            // the single account id taken from the text view's tag.
            if (mList.size() > 0) {
                jsonAccount.put("type", 1);
                JSONObject jsonChild;
                JSONArray mEntityAccountArray = new JSONArray();
                for (int i = 0; i < mList.size(); i++) {
                    jsonChild = new JSONObject();
                    jsonChild.put("acctId", mList.get(i).id);
                    jsonChild.put("price", mList.get(i).money);
                    jsonChild.put("remarks", mList.get(i).remark);
                    mEntityAccountArray.add(jsonChild);
                }
                jsonAccount.put("accountList", mEntityAccountArray);
            } else {
                jsonAccount.put("type", 0);
                jsonAccount.put("account", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
            }
            jsonObject.put("account", jsonAccount);
        }
        JSONObject jsonChild;
        JSONArray mEntityEntriesArray = new JSONArray();
        // Each bill becomes one entry. tid is its row index, id and level are fixed at 0, and
        // byType carries the bill title while byTypeID carries its byType field.
        for (int i = 0; i < mateScreens.size(); i++) {
            jsonChild = new JSONObject();
            jsonChild.put("projectInfo", mateScreens.get(i).cId);
            jsonChild.put("id", 0);
            jsonChild.put("dataId", mateScreens.get(i).id);
            jsonChild.put("level", 0);
            jsonChild.put("byType", mateScreens.get(i).title);
            jsonChild.put("byTypeID", mateScreens.get(i).byType);
            jsonChild.put("zkPrice", mateScreens.get(i).discountPrice);
            jsonChild.put("tid", i);
            jsonChild.put("navid", mateScreens.get(i).projectId);
            jsonChild.put("nav", mateScreens.get(i).projectName);
            jsonChild.put("receivablePrice", mateScreens.get(i).receivablePrice);
            jsonChild.put("allprice", mateScreens.get(i).paidStr);
            jsonChild.put("nowCheck", mateScreens.get(i).thisInputMoney);
            jsonChild.put("remarks", mateScreens.get(i).remark);
            jsonChild.put("applyDetail", 0);
            mEntityEntriesArray.add(jsonChild);
        }
        jsonObject.put("entries", mEntityEntriesArray);
        // Converts billType 1 and 2 to 0 and 1.
        jsonObject.put("transType", billType - 1);//1:付款单    2:付款申请
        jsonObject.put("buId", payeeId);
        jsonObject.put("contactName", getTextView(R.id.payee_tv).getText().toString());//联系人
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());//收款人
        jsonObject.put("invoice", mBillReceiptId);//票据收到
        jsonObject.put("disCountProject", mDiscountAccountId);//折扣账户
        jsonObject.put("description", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());//备注
        jsonObject.put("isFactorage", isFactorage);//是否有手续费
        jsonObject.put("factorageProject", isFactorage);//是否有手续费
        jsonObject.put("factorageProject", mServiceChargeTypeId);//手续费类型id
        jsonObject.put("workFlow", processId);//流程id
        // The fee amount and transfer amount are sent as the raw text of their fields, even when
        // their rows are hidden.
        jsonObject.put("factorage", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//手续费金额
        jsonObject.put("receiveAccount", Utils.setInteger((String) getTextView(R.id.receiving_account_tv).getTag()));
        jsonObject.put("transferAmount", ((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString());//付款金额
        jsonObject.put("file", avatars);
        // With isRangePerson set to 1, the reviewer selector receives the payload object and
        // request code 20872. The loading dialog and the submit guard are reset here because this
        // activity no longer drives that request.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewPaymentActivity.this, getLoadingDialog(), 0, processId, 33).getView("/api/Financial/PostAddPaid", mapParameter(put("With_array", jsonObject)), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostAddPaid", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 10001 && resultCode == 256) {//选择联系人返回
            // A new payee shows or hides the platform-account row in the same way onCreate does.
            payeeId = data.getStringExtra("addId");
            if (payeeId.equals("100000000")) {
                findViewById(R.id.account_platform_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.account_platform_linear).setVisibility(View.GONE);
            }
            getTextView(R.id.payee_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 5430 && resultCode == 293) {// 收款单位
            // A new receiving company clears the receiving account text and tag, so no account
            // from the previous company is sent.
            receivingBranchId = data.getIntExtra("id", 0);
            getTextView(R.id.receiving_company_tv).setText(data.getStringExtra("name"));
            getTextView(R.id.receiving_account_tv).setText("");
            getTextView(R.id.receiving_account_tv).setTag("");
        } else if (requestCode == 356 && resultCode == 293) {// 票据收到
            mBillReceiptId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 293) {// 折扣账户
            mDiscountAccountId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {// 手续费类型
            mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 1586 && resultCode == 295) {//选择付款账户
            // Replaces the chosen accounts and shows their names one per line as HTML; for
            // example, accounts A and B display as "A<br/>B".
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
        } else if (requestCode == 339 && resultCode == 291) {  //选源单
            // Newly picked bills are added after the existing ones, and the empty view and total
            // are then updated.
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
        } else if (requestCode == 4149 && resultCode == 360) {  //选源单详情
            // The detail screen returns the row position along with its edited project, amount,
            // discount and remark; the bill is updated in place and the total is recomputed.
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            entity.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0);
            entity.discountPrice = data.getDoubleExtra("discountPrice", 0);
            entity.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 359 && resultCode == 293) {
            //选择项目
            _GetViewContent();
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
        // Tapping a row closes the soft keyboard if it is open.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0); // 强制隐藏键盘
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        // Saves the typed values and hides the keyboard, recomputing the total only when a window
        // view is available. It then opens the bill's detail screen (request 4149), unless the row
        // has meanwhile been removed.
        _GetViewContent();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0); // 强制隐藏键盘
                calculationMaterial();
            }
        }
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewPaymentActivity.this, "数据已移除，请重新尝试进入详情");
        } else {
            //选源单详情
            Intent mIntent = new Intent(NewPaymentActivity.this, SourceListDetailsActivity.class);
            mIntent.putExtra("title", mateScreens.get(position).title);
            mIntent.putExtra("name", mateScreens.get(position).name);
            mIntent.putExtra("paidStr", mateScreens.get(position).paidStr);
            mIntent.putExtra("VATAmountStr", mateScreens.get(position).VATAmountStr);
            mIntent.putExtra("savePrice", mateScreens.get(position).savePrice);
            mIntent.putExtra("projectId", mateScreens.get(position).projectId);
            mIntent.putExtra("projectName", mateScreens.get(position).projectName);
            mIntent.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
            mIntent.putExtra("discountPrice", mateScreens.get(position).discountPrice);
            mIntent.putExtra("remark", mateScreens.get(position).remark);
            mIntent.putExtra("position", position);
            startActivityForResult(mIntent, 4149);
        }
    }

    /**
     * Reads discount and amount from each visible row by fixed view positions: the fourth child of
     * materials_list_item_relative holds the discount field at index 0 and the amount field at
     * index 1. Child i is taken as bill i, so nothing is read unless every bill has a row on
     * screen. For example, 10 bills with 6 rows visible copy nothing. Utils.setDouble turns the
     * field text into each value.
     */
    private void _GetViewContent() {
        SwipeMenuLayout itemLayout;
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() != gencenter_list.getChildCount()) {
                break;
            }
            itemLayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
            LinearLayout layout = (LinearLayout) itemLayout.getChildAt(0);
            LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.materials_list_item_relative);
            LinearLayout layout2 = (LinearLayout) layout1.getChildAt(3);
            LinearLayout child1 = (LinearLayout) layout2.getChildAt(0); // 折扣
            LinearLayout child2 = (LinearLayout) layout2.getChildAt(1); // 收款
            EditText discount = (EditText) child1.findViewById(R.id.discount_money);  // 折扣
            EditText money = (EditText) child2.findViewById(R.id.material_number);   // 收款
            BillReceipt entity = mateScreens.get(i);
            entity.discountPrice = Utils.setDouble(discount.getText().toString());
            entity.thisInputMoney = Utils.setDouble(money.getText().toString());
            mateScreens.set(i, entity);
        }
    }

    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该单据？")
                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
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
        // The argument works as an action code: 1 does nothing, 2 recomputes the total, and any
        // other value hides the keyboard, recomputes the total and shows the bottom bar.
        if (position == 1) {//减法
        } else if (position == 2) {//加法
            calculationMaterial();
        } else {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                View editView = getWindow().peekDecorView();
                if (editView != null) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0); // 强制隐藏键盘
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
        // Stores the typed amount as it changes. Empty or unparsable text leaves the previous
        // amount, and the total is not recomputed here.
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
        // Same as input, for when editing ends.
        if (!TextUtils.isEmpty(value)) {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 计算本次支付总金额
     */
    private void calculationMaterial() {
        // Sums thisInputMoney over all bills with DoubleArithUtil.add and shows the result as a
        // double string; for example, 100 and 50.5 show "150.5", and an empty list shows "0.0".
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

    /**
     * Each row gets one red 100dp delete item. Tapping it removes the bill at once, without
     * confirmation, then recomputes the total and syncs the empty view and payee_view.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(NewPaymentActivity.this, 100));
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
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                    findViewById(R.id.payee_view).setVisibility(View.VISIBLE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                    findViewById(R.id.payee_view).setVisibility(View.GONE);
                }
                return false;
            }
        });
    }
}
