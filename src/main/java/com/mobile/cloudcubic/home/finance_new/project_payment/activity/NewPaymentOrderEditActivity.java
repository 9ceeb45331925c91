/*
 * Loads an existing payment bill or payment application from the server by id, fills the edit form
 * and a swipeable list of source-document rows, lets the user change them, and then saves
 * everything back. onCreate requests the edit data (tag 357). onSuccess parses it through
 * getDateList and then asks whether a workflow must be chosen (tag 355). Save runs through onClick
 * and _submit for validation, uploads images (tag 20840), builds the JSON in setloadpath and posts
 * it (tag 20872). The rows in mateScreens are changed by adapter callbacks and activity results,
 * and _GetViewContent must copy typed values into them before they are read. The sumbittype flag
 * blocks a second save until a response or failure arrives.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.NewPaymentOrderListAdapter;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Description:新付款单编辑
 */
public class NewPaymentOrderEditActivity extends BaseActivity implements View.OnClickListener, NewPaymentOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Sent as "id" when the edit data is fetched, and posted back as "id" in setloadpath, so both
     * calls refer to the same bill.
     */
    private int billId;//单据id
    /**
     * Only 1 and 2 are handled. The value picks the title, hides the payment-account row for 2, is
     * sent as transType (billType - 1, so 1 becomes 0 and 2 becomes 1), and limits the "account"
     * object in the save request to type 1.
     */
    private int billType;//单据类型 1：付款单 2：付款申请单
    /**
     * selectMaterialMoney shows the total that calculationMaterial computes over all rows.
     * checkProcess shows the name of the chosen approval workflow.
     */
    private TextView selectMaterialMoney, checkProcess;    //选中的物料金额
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear, checkProcessRela;    //物料整体，底部的区域
    /**
     * This same list instance is handed to the adapter. Every add, remove or set must be followed
     * by notifyDataSetChanged so the list view shows the change.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>();
    private NewPaymentOrderListAdapter materialAdapter;
    private RelativeLayout nocontent_img;
    private SideslipListView gencenter_list;
    private ImageSelectView mSelectView;

    /**
     * processId is the workflow that will be saved. isChonseFlow, workFlowCount and msgStr come
     * from the tag 355 response. isRangePerson comes back from CheckProcessActivity. myWorkFlowId
     * is passed to the reviewer selector. receivingBranchId is the chosen receiving company, used
     * to load its accounts.
     */
    private int processId, isChonseFlow, workFlowCount, myWorkFlowId, isRangePerson, receivingBranchId;    //正在使用，正在使用-是否选择人 新的-是否选择人
    /**
     * A snapshot of the workflow the bill was loaded with. setloadpath compares processId to
     * processOldId and, while they match, uses isOldRangePerson instead of isRangePerson.
     */
    private int processOldId, isOldRangePerson;    //已经有的数据使用
    /**
     * An empty payeeId means no payee has been chosen yet. Several checks compare it with equals,
     * and a fixed id value turns on the platform-account rules in onClick and _submit.
     */
    private String djNum, msgStr, payeeId = "";
    /**
     * Set to false when an upload starts. It is set back to true by the tag 20872 response, by any
     * failure, and before handing off to the reviewer selector, so a retry is possible after each
     * outcome.
     */
    private Boolean sumbittype = true;    //提交方式,防止重复提交,true为可以提交

    /**
     * Split payment accounts. When the list is non-empty the save request sends account type 1
     * with this list. When it is empty it sends type 0 with the single account id kept in the tag
     * of payment_account_tv.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Image URLs that are already on the server. They are filled from the loaded bill and rebuilt
     * on every camera tap, so they can be put back in front of newly picked local files.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();

    private Switch switch_view;
    /**
     * Set only by the payment-account popup callback in onClick. Until that popup is used, it
     * stays 0.
     */
    private int platformAccount;//平台账户 0：非 1：是
    private boolean isFactorage;//是否有手续费 true:有 false:无
    /**
     * A value of 0 means nothing has been chosen. _submit demands a discount account when any row
     * has a discount, and a fee type when the fee switch is on.
     */
    private int mServiceChargeTypeId, mDiscountAccountId, mBillReceiptId;//手续费类型id，折扣账户id,发票id

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers this screen with the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("billId", 0);
        billType = getIntent().getIntExtra("billType", 0);
        if (billType == 1)
            setTitleContent("编辑付款单");
        else if (billType == 2) {
            setTitleContent("编辑付款申请");
            // Applications have no payment account. This matches _submit, which checks the account
            // only for billType 1, and setloadpath, which adds "account" only for billType 1.
            findViewById(R.id.payment_account_linear).setVisibility(View.GONE);
        }

        findViewById(R.id.payee_linear).setOnClickListener(this);
        findViewById(R.id.payment_account_linear).setOnClickListener(this);
        findViewById(R.id.receiving_company_linear).setOnClickListener(this);
        findViewById(R.id.receiving_account_linear).setOnClickListener(this);
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);
        findViewById(R.id.discount_account_linear).setOnClickListener(this);
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);

        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.payee_view).setVisibility(View.GONE);

        mSelectView = findViewById(R.id.imgage_select_view);
        // Nine slots. This is the same total that the camera handler subtracts remote images from
        // when it sets the picker's maximum.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images into server URLs and local paths. Server URLs are
                // counted and kept in gallPics. Local paths go to the picker as its initial
                // selection. Example: 3 server images and 2 local files give a picker maximum of 9
                // - 3 = 6, with those 2 files preselected. The 732 result then rebuilds the list
                // as gallPics followed by the picker's results.
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum = pathSum + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewPaymentOrderEditActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无单据");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // The empty-state panel takes the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        gencenter_list = findViewById(R.id.gencenter_list);
        materialAdapter = new NewPaymentOrderListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        initSwipeMenu();

        switch_view = findViewById(R.id.switch_view);
        // Keeps isFactorage in step with the switch and shows or hides the fee section.
        // getDateList calls setChecked, which fires this listener only when the loaded value
        // differs from the switch's current state.
        switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFactorage = isChecked;
                if (isChecked)
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
            }
        });

        purchaseMaterialLinear.setVisibility(View.VISIBLE);

        // Shows the loading dialog while the edit data is fetched. The reply comes back to
        // onSuccess with tag 357.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetEditInfo", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onSuccess(String result, int enumtype) {
        // Responses are routed by the tag given with each request: 357 is the edit data, 355 is
        // whether a workflow must be chosen, 20840 is the image upload, and 20872 is the save.
        if (enumtype == 357) {
            setLoadingDiaLog(false);
            getDateList(result);
            // The workflow query goes out only after the edit data is parsed. Until it returns,
            // isChonseFlow stays 0, so the workflow checks in onClick and _submit do not apply.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=48&projectid=", 355, this);
        } else if (enumtype == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // isEnable equal to 1 shows the workflow picker row. Any other value hides it, and
                // the save path then skips the workflow checks.
                if (isChonseFlow == 1) {//需要选择
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {//不需要选择
                    checkProcessRela.setVisibility(View.GONE);
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (enumtype == 20872) {//付款单编辑提交
            setLoadingDiaLog(false);
            // The flag is reset before the status is checked, so a rejected save can be tried
            // again from the same screen.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Before closing, sends an EventBus event and a broadcast so that other open
                // screens can react to the change.
                EventBus.getDefault().post("AllPaymentOrder");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_payment_order_details"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (enumtype == 20840) {
            // The raw upload response string is passed on as the uploaded paths. setloadpath
            // appends it after the server URLs with a comma.
            setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object obj, int enumtype) {
        setLoadingDiaLog(false);
        // Re-enables submitting after any failed request, so one network error does not lock the
        // save button.
        sumbittype = true;
        if (enumtype == 20840)
            Config.setRequestFailure(this, obj);
        else
            Config.setRequestFailure(this, obj);
    }

    /**
     * 编辑数据获取
     */
    private void getDateList(String result) {
        // Utils.jsonIsTrue is used only to read the status. The data object is then parsed again
        // from the raw result string.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                djNum = jsonData.getString("costCode");
                getTextView(R.id.order_number_tx).setText(jsonData.getString("costCode"));

                //基本信息
                payeeId = jsonData.getString("buId");
                getTextView(R.id.payee_tv).setText(jsonData.getString("contactName"));

                // Both the ids and the display names of the discount account, the fee type and the
                // receipt are restored, so an unchanged bill saves its original choices.
                mDiscountAccountId = jsonData.getIntValue("disCountProject");
                getTextView(R.id.discount_account_tv).setText(jsonData.getString("disCountProjectName"));
                isFactorage = jsonData.getBooleanValue("isFactorage");
                switch_view.setChecked(isFactorage);
                mServiceChargeTypeId = jsonData.getIntValue("factorageProject");
                getTextView(R.id.service_charge_type_tv).setText(jsonData.getString("factorageProjectName"));
                ((EditText) findViewById(R.id.input_amount_ed)).setText(jsonData.getString("factorage"));
                ((EditText) findViewById(R.id.input_payee_ed)).setText(jsonData.getString("paymentUser"));
                ((EditText) findViewById(R.id.remark_added_edit)).setText(jsonData.getString("description"));
                mBillReceiptId = jsonData.getIntValue("invoice");
                getTextView(R.id.bill_receipt_tv).setText(jsonData.getString("invoiceBillNo"));

                //源单列表
                JSONArray row = JSON.parseArray(jsonData.getString("entries"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            BillReceipt entity = new BillReceipt();
                            entity.dataId = obj.getIntValue("id");
                            entity.id = obj.getIntValue("dataId");
                            entity.projectId = obj.getIntValue("navid");
                            entity.projectName = obj.getString("nav");
                            entity.level = obj.getIntValue("level");
                            entity.byType = obj.getIntValue("byTypeID");
                            entity.title = obj.getString("byType");
                            entity.name = obj.getString("projectAddress");
                            // Several entity fields are named differently from their keys: paidStr
                            // holds allprice, VATAmountStr holds realPrice, unpaidStr holds
                            // noPrice, and preparerStr holds discountPrice. The editable amount
                            // and discount come from nowCheck and zkPrice.
                            entity.paidStr = obj.getString("allprice");
                            entity.receivablePrice = obj.getString("receivablePrice");
                            entity.VATAmountStr = obj.getString("realPrice");
                            entity.unpaidStr = obj.getString("noPrice");
                            entity.preparerStr = obj.getString("discountPrice");
                            entity.savePrice = obj.getString("savePrice");
                            entity.thisInputMoney = obj.getDoubleValue("nowCheck");
                            entity.discountPrice = obj.getDoubleValue("zkPrice");
                            entity.remark = obj.getString("remarks");
                            mateScreens.add(entity);
                        }
                    }
                }
                materialAdapter.notifyDataSetChanged();
                // Shows either the empty panel with its source-document button or the row list.
                // The same toggle is repeated after every change to the rows.
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                calculationMaterial();

                //审批流程
                processId = jsonData.getIntValue("workFlow");
                processOldId = jsonData.getIntValue("workFlow");
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                checkProcess.setText(jsonData.getString("workFlowName"));

                // Account type 0 means one account: its name is shown and its id is kept as the
                // view's tag, which setloadpath parses back. Any other type loads a split list
                // into mList.
                JSONObject account = JSON.parseObject(jsonData.getString("account"));
                if (account.getIntValue("type") == 0) {
                    getTextView(R.id.payment_account_tv).setText(account.getString("accountName"));
                    getTextView(R.id.payment_account_tv).setTag(account.getString("account"));
                } else {
                    mList.clear();
                    JSONArray accountList = JSON.parseArray(account.getString("accountList"));
                    if (accountList != null) {
                        for (int i = 0; i < accountList.size(); i++) {
                            JSONObject obj = JSON.parseObject(accountList.get(i).toString());
                            if (obj != null) {
                                CostStructure entity = new CostStructure();
                                entity.id = obj.getIntValue("acctId");
                                entity.name = obj.getString("acctName");
                                entity.money = obj.getString("price");
                                entity.remark = obj.getString("remarks");
                                mList.add(entity);
                            }
                        }
                    }
                    // Joins the account names with HTML line breaks. For example, accounts A and B
                    // give "A<br/>B", which Utils.isContentHtml renders on two lines.
                    String value = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (TextUtils.isEmpty(value))
                            value = mList.get(i).name;
                        else
                            value = value + "<br/>" + mList.get(i).name;
                    }
                    getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(value));
                }

                //附件
                JSONArray imgpaths = JSON.parseArray(jsonData.getString("file"));
                if (imgpaths != null) {
                    for (int j = 0; j < imgpaths.size(); j++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null) {
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            }
        } else {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_add_pay_order_activity);
    }

    @Override
    protected String setTitleString() {
        // A fixed title. onCreate replaces it through setTitleContent for bill types 1 and 2.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nocontent_btn:
            case R.id.materials_order_screen_tx:
                // Choosing source documents needs a payee first. For the fixed platform payee id,
                // it also needs a platform-type payment account, that is, platformAccount equal to
                // 1.
                if (TextUtils.isEmpty(payeeId))
                    ToastUtils.showShortCenterToast(NewPaymentOrderEditActivity.this, "请先选择收款人");
                else {
                    if (payeeId.equals("100000000") && platformAccount == 0)
                        ToastUtils.showShortCenterToast(NewPaymentOrderEditActivity.this, "请选择平台账户类型的付款账户");
                    else
                        startActivityForResult(new Intent(NewPaymentOrderEditActivity.this, SelectSourceDocActivity.class).putExtra("payeeId", payeeId), 339);
                }
                break;
            case R.id.save_btn:
                // These are the same workflow checks that _submit repeats after its field checks.
                // Stopping here avoids running _GetViewContent and the other checks for nothing.
                if (isChonseFlow == 1 && workFlowCount == 0)//如果需要选择流程的单据，该单据类型没有设置审核流程
                    ToastUtils.showShortCenterToast(this, msgStr);
                else if (isChonseFlow == 1 && processId == 0)
                    ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择一项审批流程");
                else {
                    _submit();
                }
                break;
            case R.id.check_process_rela:
                // Opens the workflow chooser with project 0 and type 43. The choice returns with
                // request code 296 and result code 293, which updates processId and isRangePerson.
                Intent intent = new Intent(NewPaymentOrderEditActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", 0);
                intent.putExtra("type", 43);
                startActivityForResult(intent, 296);
                break;
            case R.id.payment_account_linear:
                // When split accounts exist, the multi-account editor is opened with the current
                // list. Its result (1586 / 295) replaces mList entirely.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(NewPaymentOrderEditActivity.this, OverpaymentAccountActivity.class)
                            .putExtra("billType", 1).putExtra("mList", mList), 1586);
                } else {
                    // For the platform payee, the popup callback records platformAccount, hides
                    // the transfer-amount row when it is 1, and stores the id as the tag. For
                    // other payees, the popup writes straight into the TextView.
                    if (payeeId.equals("100000000"))
                        new SelectPaymentAccountPopup(NewPaymentOrderEditActivity.this).builder(false).getShareDialog(new SelectPaymentAccountPopup.OperationPayment() {
                            @Override
                            public void submit(int id, int platformAccount, String name) {
                                NewPaymentOrderEditActivity.this.platformAccount = platformAccount;
                                if (NewPaymentOrderEditActivity.this.platformAccount == 1)
                                    findViewById(R.id.payment_amount_linear).setVisibility(View.GONE);
                                else
                                    findViewById(R.id.payment_amount_linear).setVisibility(View.VISIBLE);
                                getTextView(R.id.payment_account_tv).setTag("" + id);
                                getTextView(R.id.payment_account_tv).setText(name);
                            }
                        }, 1).show();
                    else
                        new SelectPaymentAccountPopup(NewPaymentOrderEditActivity.this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 1).show();
                }
                break;
            case R.id.bill_receipt_linear:
                // Choosing a receipt is filtered by payee, so a payee is needed first. The result
                // (356 / 293) sets mBillReceiptId.
                if (payeeId.equals(""))
                    ToastUtils.showShortCenterToast(NewPaymentOrderEditActivity.this, "请先选择收款人");
                else
                    startActivityForResult(new Intent(NewPaymentOrderEditActivity.this, SelectBillReceiptActivity.class).putExtra("payeeId", payeeId), 356);
                break;
            case R.id.discount_account_linear:
                // The same chooser serves two lists. Type 1 returns with request code 357 for the
                // discount account, and type 2 with 358 for the fee type. Both results carry
                // projectNameId and projectName.
                startActivityForResult(new Intent(NewPaymentOrderEditActivity.this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear:
                startActivityForResult(new Intent(NewPaymentOrderEditActivity.this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.receiving_company_linear:
                startActivityForResult(new Intent(NewPaymentOrderEditActivity.this, ChoseReceivingBranchActivity.class), 5430);
                break;
            case R.id.receiving_account_linear:
                // Loads the receiving accounts of receivingBranchId, which is 0 when no company
                // has been picked, and writes the chosen account into receiving_account_tv.
                new SelectPaymentAccountPopup(NewPaymentOrderEditActivity.this).builder(false).getUrl("/api/CommanManage/GetAccontlist", receivingBranchId).getShareDialog(getTextView(R.id.receiving_account_tv), 0).show();
                break;
        }
    }

    /**
     * 提交
     */
    private void _submit() {
        // Copies the amounts and discounts typed into the visible rows into mateScreens, so the
        // row checks below see what is on screen.
        _GetViewContent();
        if (payeeId.equals("")) {
            ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择收款人");
        } else if (billType == 1 && TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择付款账户");
        } else if (payeeId.equals("100000000") && TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择收款账户");
        } else if (findViewById(R.id.payment_amount_linear).getVisibility() == View.VISIBLE && Utils.setDouble(((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString()) == 0) {
            ToastUtils.showShortCenterToast(NewPaymentOrderEditActivity.this, "请输入付款金额并且大于0");
        } else {
            boolean isDiscount = false, isZero = false, isNegative = false;

            // The loop stops at the first row with a zero amount or a sign mismatch; a non-zero
            // discount is noted and the check goes on. Per row, a zero amount is checked first,
            // then a sign mismatch, then a non-zero discount.
            for (int i = 0; i < mateScreens.size(); i++) {
                if (mateScreens.get(i).thisInputMoney == 0.00) {
                    isZero = true;
                    break;
                } else if ((mateScreens.get(i).discountPrice < 0.00 && mateScreens.get(i).thisInputMoney > 0.00) || (mateScreens.get(i).discountPrice > 0.00 && mateScreens.get(i).thisInputMoney < 0.00)) {
                    isNegative = true;
                    break;
                } else if (mateScreens.get(i).discountPrice != 0.00) {
                    isDiscount = true;
                }
            }

            // Messages are shown in a fixed order of priority, and only the first failing rule is
            // reported. The source-document count is checked last.
            if (isZero)
                ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "本次收款为必填");
            else if (isNegative)
                ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            else if (isDiscount && mDiscountAccountId == 0)
                ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择折扣账户");
            else if (isFactorage && mServiceChargeTypeId == 0)
                ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择手续费类型");
            else if (isFactorage && Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0)
                ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请输入手续费金额");
            else if (isChonseFlow == 1 && workFlowCount == 0)//如果需要选择流程的单据，该单据类型没有设置审核流程
                ToastUtils.showShortCenterToast(this, msgStr);
            else if (isChonseFlow == 1 && processId == 0)
                ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择一项审批流程");
            else if (mateScreens.size() == 0)
                ToastUtils.showShortToast(NewPaymentOrderEditActivity.this, "请选择源单");
            else {
                // A second tap while a save is in flight is ignored. Only the response and failure
                // handlers turn sumbittype back on.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload request is sent even when there are no images. Its 20840 response
                    // is what triggers setloadpath, so the save always waits for this call.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        }
    }

    /**
     * 上传图片成功后获取的图片路径
     */
    public void setloadpath(String uploadedPaths) {
        // Builds the save body. The "account" object is added for type 1 only, the rows go in as
        // "entries", the header fields follow, and the file list combines server URLs with the
        // upload result.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", billId);

        if (billType == 1) {
            JSONObject jsonAccount = new JSONObject();
            // With split accounts, each entry carries acctId, price and remarks, as edited in the
            // multi-account screen.
            if (mList.size() > 0) {
                jsonAccount.put("type", 1);
                JSONArray mEntityAccountArray = new JSONArray();
                for (int i = 0; i < mList.size(); i++) {
                    JSONObject jsonChild = new JSONObject();
                    jsonChild.put("acctId", mList.get(i).id);
                    jsonChild.put("price", mList.get(i).money);
                    jsonChild.put("remarks", mList.get(i).remark);
                    mEntityAccountArray.add(jsonChild);
                }
                jsonAccount.put("accountList", mEntityAccountArray);
            } else {
                jsonAccount.put("type", 0);
                // The tag is a String: it is set from the loaded bill or by the popup, and
                // Utils.setInteger parses it to the account id.
                jsonAccount.put("account", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
            }
            jsonObject.put("account", jsonAccount);
        }

        JSONArray mEntityEntriesArray = new JSONArray();
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject jsonChild = new JSONObject();
            // tid is the row's position in the list. applyDetail is always 0 for rows saved from
            // this screen.
            jsonChild.put("projectInfo", mateScreens.get(i).cId);
            jsonChild.put("id", mateScreens.get(i).dataId);
            jsonChild.put("dataId", mateScreens.get(i).id);
            jsonChild.put("level", mateScreens.get(i).level);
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

        // Converts the bill type to the server's transType: 1 becomes 0 and 2 becomes 1.
        jsonObject.put("transType", billType - 1);
        jsonObject.put("buId", payeeId);
        jsonObject.put("contactName", getTextView(R.id.payee_tv).getText().toString());
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());
        jsonObject.put("invoice", mBillReceiptId);
        jsonObject.put("disCountProject", mDiscountAccountId);
        jsonObject.put("description", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        jsonObject.put("isFactorage", isFactorage);
        jsonObject.put("factorageProject", isFactorage);
        jsonObject.put("factorageProject", mServiceChargeTypeId);
        jsonObject.put("workFlow", processId);
        jsonObject.put("factorage", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
        // The receiving account id is read from the tag. The tag is cleared to an empty string
        // whenever a new receiving company is chosen.
        jsonObject.put("receiveAccount", Utils.setInteger((String) getTextView(R.id.receiving_account_tv).getTag()));
        jsonObject.put("transferAmount", ((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString());

        // Only server URLs go into path, joined by commas. Local files are covered by the upload
        // result. For example, URLs u1 and u2 with upload result r give "u1,u2,r".
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals(""))
                    path = path + mSelectView.getResults().get(i);
                else
                    path = path + "," + mSelectView.getResults().get(i);
            }
        }

        if (uploadedPaths.equals("")) {
            jsonObject.put("file", path);
        } else {
            jsonObject.put("file", path + "," + uploadedPaths);
        }

        // Decides whether reviewers must be picked before posting. While the loaded workflow is
        // kept, the loaded flag decides. After a new pick, the flag returned by
        // CheckProcessActivity decides.
        boolean isRange;
        if (processId == processOldId)
            isRange = isOldRangePerson == 1;
        else
            isRange = isRangePerson == 1;

        // The reviewer selector takes over the post to the same endpoint with the same tag 20872.
        // The loading dialog and the submit flag are therefore released here first.
        if (isRange) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewPaymentOrderEditActivity.this, getLoadingDialog(), 0, processId, myWorkFlowId, 33).getView("/api/Financial/PostEditPaid", mapParameter(put("With_array", jsonObject)), 20872);
        } else {
            // Posts the body as a JSON string. The reply arrives in onSuccess with tag 20872.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostEditPaid", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched on request code and result code together. A result with an
        // unexpected result code is ignored.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // Server URLs come first, then the picker's results. The picker was given the
                // earlier local picks as its initial selection.
                ArrayList<String> mResultsFile = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);//返回流程id
            isRangePerson = data.getIntExtra("isRangePerson", 0);//返回是否选择人
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 10001 && resultCode == 256) {
            payeeId = data.getStringExtra("addId");
            // The fixed platform payee id shows the platform-account row, and any other payee
            // hides it.
            if (payeeId.equals("100000000"))
                findViewById(R.id.account_platform_linear).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.account_platform_linear).setVisibility(View.GONE);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 5430 && resultCode == 293) {
            receivingBranchId = data.getIntExtra("id", 0);
            getTextView(R.id.receiving_company_tv).setText(data.getStringExtra("name"));
            // Clears both the text and the tag of the receiving account, because accounts belong
            // to the previous company. The empty tag then reaches setloadpath.
            getTextView(R.id.receiving_account_tv).setText("");
            getTextView(R.id.receiving_account_tv).setTag("");
        } else if (requestCode == 356 && resultCode == 293) {
            mBillReceiptId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 293) {
            mDiscountAccountId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {
            mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 1586 && resultCode == 295) {
            // Replaces the split accounts with the edited list and rebuilds the joined name text,
            // as getDateList does.
            mList.clear();
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));
            String value = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(value))
                    value = mList.get(i).name;
                else
                    value = value + "<br/>" + mList.get(i).name;
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(value));
        } else if (requestCode == 339 && resultCode == 291) {//源单
            // The payee returned with the source documents is used only when none is set yet, so
            // an existing payee is kept.
            if (TextUtils.isEmpty(payeeId)) {
                payeeId = data.getStringExtra("payeeId");
                getTextView(R.id.payee_tv).setText(data.getStringExtra("payeeName"));
            }

            // Returned rows are appended to the current ones, and this step does not remove
            // duplicates.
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
        } else if (requestCode == 4149 && resultCode == 360) {
            // The position sent by itemIntent comes back here. It picks the row whose workflow,
            // amount, discount and remark are overwritten, and the total is then recomputed.
            BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.projectId = data.getIntExtra("projectId", 0);
            entity.projectName = data.getStringExtra("projectName");
            entity.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0.00);
            entity.discountPrice = data.getDoubleExtra("discountPrice", 0.00);
            entity.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            //重新计算所有选中的物料金额
            calculationMaterial();
        } else if (requestCode == 359 && resultCode == 293) {
            // Typed values are captured first, because notifyDataSetChanged rebinds the rows and
            // would otherwise lose unsaved input.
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

    /**
     * 物料选择监听
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //点击空白区域隐藏软键盘以及光标
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Tapping a row only hides the soft keyboard. Row details open through the adapter's
        // itemIntent callback instead.
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {//隐藏软键盘以及光标
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 物料列表详情
     */
    @Override
    public void itemIntent(int position) {
        // Captures typed values and recomputes the total before leaving. The position is checked
        // because a row may have been removed since the tap.
        _GetViewContent();
        //点击空白区域隐藏软键盘以及光标
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (editView != null) {    //隐藏软键盘以及光标
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewPaymentOrderEditActivity.this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(NewPaymentOrderEditActivity.this, SourceListDetailsActivity.class);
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
     * 需要先获取界面上输入的数据,才能够进行修改数据等操作
     */
    private void _GetViewContent() {
        // Reads values from the visible row views, and only when their count equals the number of
        // rows, so view i maps to row i. Example: with 3 rows all on screen, each is read. With 10
        // rows and 6 visible, the first check breaks and nothing is copied. The lookups depend on
        // the item layout: child 0, materials_list_item_relative, its fourth child, then the
        // discount and amount fields.
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {
                SwipeMenuLayout menuLayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
                LinearLayout menuLinearLayout = (LinearLayout) menuLayout.getChildAt(0);
                LinearLayout taskLinearLayout = (LinearLayout) menuLinearLayout.findViewById(R.id.materials_list_item_relative);

                LinearLayout gride_item_view = (LinearLayout) taskLinearLayout.getChildAt(3);

                LinearLayout discountLayout = (LinearLayout) gride_item_view.getChildAt(0);
                LinearLayout amountLayout = (LinearLayout) gride_item_view.getChildAt(1);

                EditText discount = (EditText) discountLayout.findViewById(R.id.discount_money);
                EditText money = (EditText) amountLayout.findViewById(R.id.material_number);

                BillReceipt entity = mateScreens.get(i);
                entity.discountPrice = Utils.setDouble(discount.getText().toString());
                entity.thisInputMoney = Utils.setDouble(money.getText().toString());
                mateScreens.set(i, entity);
            } else
                break;
        }
    }

    @Override
    public void delete(final int position) {
        // Asks for confirmation before removing a row, then updates the list, the empty state and
        // the total.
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
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void edit(int selection) {
        // Selection 1 does nothing and 2 only recomputes. Any other value hides the keyboard,
        // recomputes the total and shows the bottom bar.
        if (selection == 1) {    //输入

        } else if (selection == 2) {//完成
            calculationMaterial();
        } else {    //其他情况
            //点击空白区域隐藏软键盘以及光标
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
            if (isOpen) {
                View editView = getWindow().peekDecorView();
                if (editView != null) {    //隐藏软键盘以及光标
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            //计算物料选中总金额
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int i) {
        //计算物料选中总金额
        calculationMaterial();
    }

    @Override
    public void operation(int i) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String input) {
        // Parses the typed text into the row's amount. Empty or unparsable text leaves the
        // previous value, and the discount is not changed here.
        if (!TextUtils.isEmpty(input)) {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(input);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String end) {
        // Same handling as input, called when editing of the amount ends.
        if (!TextUtils.isEmpty(end)) {
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(end);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 计算物料选中总金额
     */
    private void calculationMaterial() {
        // Sums the amounts of every row with DoubleArithUtil.add. The total becomes text by string
        // concatenation, so a whole total such as 100 shows as "100.0".
        double money = 0.00;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, mateScreens.get(i).thisInputMoney);
            }
            String moneyStr = "" + money;
            selectMaterialMoney.setText(moneyStr);
        } catch (Exception e) {
        }
    }

    /**
     * Gives each row one swipe action that deletes it. Unlike delete(), this removes the row at
     * once, without a confirmation dialog.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem menuItem = new SwipeMenuItem(
                        getApplicationContext());
                menuItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The delete button is 100 dp wide, converted to pixels for the current screen.
                menuItem.setWidth(Utils.dp2px(NewPaymentOrderEditActivity.this, 100));
                menuItem.setTitle("删除");
                menuItem.setTitleSize(18);
                menuItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(menuItem);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        // step 2. listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                //根据索引进行删除
                mateScreens.remove(position);
                // The total is recomputed right after the list is updated, so the shown sum
                // matches the remaining rows.
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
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
