/*
 * Lets the user build a new payment order (billType 1) or payment application (billType 2). On
 * start it fetches a bill number (response 357) and the approval-flow settings (response 355).
 * Payee, accounts, invoice, discount and fee choices come from child screens started for result,
 * and the chosen source documents sit in a list whose per-row amounts are totalled at the bottom.
 * Submitting runs the checks in _submit, uploads the picked images (response 20840), then
 * setloadpath builds one JSON body and posts it to PostAddPaid, either directly or through the
 * reviewer-selection manager. Row amounts live both in mateScreens and in the list's EditTexts, so
 * _GetViewContent copies the visible inputs back before checks and before rows are redrawn.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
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
 * --------------功能介绍-------------------
 * 功能: 新增付款单界面
 */
public class NewPaymentOrderActivity extends BaseActivity implements View.OnClickListener, NewPaymentOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Bill number from the GetCode response; it is only displayed in order_number_tx.
     */
    private String djNum; // 付款单号
    /**
     * Read from the intent, default 0. 1 shows and requires the payment account, and 2 hides it
     * and leaves the account object out of the body. Sent as transType = billType - 1, so 1 gives
     * 0 and 2 gives 1.
     */
    private int billType; // 1.付款单、2.付款申请单
    /**
     * Invoice id from SelectBillReceiptActivity (request 356); 0 until one is chosen, and sent as
     * invoice.
     */
    private int mBillReceiptId; // 发票ID
    /**
     * 0 means no discount account; _submit requires a non-zero value once any row carries a
     * discount.
     */
    private int mDiscountAccountId; // 折扣账户
    /**
     * 0 means no fee type; required by _submit only while the fee switch is on.
     */
    private int mServiceChargeTypeId; // 手续费类型
    /**
     * Mirrors the fee switch. It shows or hides service_charge_linear and gates the fee type and
     * fee amount checks in _submit.
     */
    private boolean isFactorage; // 是否产生手续费
    private SideslipListView gencenter_list; // 源单列表
    /**
     * Source documents backing the list; the adapter is built on this same list instance, so edits
     * here plus notifyDataSetChanged are enough to refresh it.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>(); // 源单集合

    private RelativeLayout nocontent_img; // 没有数据界面

    /**
     * Reports row events (delete, edit, input, end, itemIntent and others) back to this activity
     * through the PurchaseCount callbacks.
     */
    private NewPaymentOrderListAdapter materialAdapter; //源单列表展示适配器


    /**
     * Shows the sum of every row's thisInputMoney, written only by calculationMaterial.
     */
    private TextView selectMaterialMoney;//合计
    private LinearLayout purchaseMaterialLinear;//底部总
    private LinearLayout purchaseBottomLinear;//底部合计
    private LinearLayout checkProcessRela;//审批流程
    private TextView checkProcess;//审批流程名称
    //附件图片
    private ImageSelectView mSelectView;

    //提交
    private Boolean sumbittype = true;
    /**
     * Split payment accounts from OverpaymentAccountActivity (request 1586). When non-empty, the
     * account goes out as type 1 with an accountList; otherwise as type 0 with the single id kept
     * in payment_account_tv's tag.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Shown when a flow is mandatory but the server reports none available.
     */
    private String msgStr;//提示文字
    /**
     * 0 together with isChonseFlow 1 blocks submission with msgStr.
     */
    private int workFlowCount;//流程数量
    /**
     * 1 shows the approval-flow row and makes a non-zero processId mandatory.
     */
    private int isChonseFlow;//是否需要选择流程
    /**
     * Selected flow id, taken from the 355 response or from the flow picker (request 296); sent as
     * workFlow.
     */
    private int processId;//流程id
    /**
     * 1 routes submission through SelectNodeReviewerJsonManager instead of a direct POST.
     */
    private int isRangePerson;//是否范围
    /**
     * Empty until a payee is picked (request 10001). It gates the source-document and invoice
     * pickers, and the value "100000000" switches the payment account to the platform popup path.
     */
    private String payeeId = ""; // 收款人ID
    /**
     * Set by the platform popup. With payee "100000000", 0 blocks opening the source-document
     * picker, and 1 hides the payment amount row, which also skips its amount check.
     */
    private int platformAccount;// 平台账户
    /**
     * Sent with the GetAccontlist request of the receiving-account popup; 0 until a receiving
     * company is picked.
     */
    private int receivingBranchId;// 收款公司ID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra leaves billType 0, which sets no title here and keeps the payment
        // account row visible, though submission then needs no account.
        billType = getIntent().getIntExtra("billType",0);
        if(billType == 1){
            setTitleContent("新增付款单");
        }else if(billType == 2){
            setTitleContent("新增付款申请");
            // Applications carry no payment account, which matches setloadpath adding the account
            // object only for billType 1.
            findViewById(R.id.payment_account_linear).setVisibility(View.GONE); // 隐藏付款账户
        }
        /** ------------点击事件class区域-------------- **/
        findViewById(R.id.payee_linear).setOnClickListener(this); // 收款人
        findViewById(R.id.payment_account_linear).setOnClickListener(this); // 付款账户
        findViewById(R.id.receiving_company_linear).setOnClickListener(this); // 收款公司
        findViewById(R.id.receiving_account_linear).setOnClickListener(this); // 收款账户
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this); // 发票
        findViewById(R.id.discount_account_linear).setOnClickListener(this); // 折扣账户
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this); // 手续费科目

        // The header link and the empty-state button share one onClick case, and both open the
        // source-document picker.
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);

        findViewById(R.id.save_btn).setOnClickListener(this);
        //图片选择器
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        // The camera tile opens the multi-image selector with the current picks preselected. The
        // result returns under request 732 and replaces mSelectView's list.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewPaymentOrderActivity.this, ImagesSelectorActivity.class);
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
        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无单据");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // The empty-state panel takes the full width and 58% of the screen height; a 1920 px high
        // screen gives (int)(1920 * 0.58) = 1113 px.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58),
                nocontent_img);
        nocontent_tx.setTextSize(14f);
        nocontent_tx.setMinLines(6);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        materialAdapter = new NewPaymentOrderListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        initSwipeMenu(); // 初始化编辑菜单

        Switch switch_view = findViewById(R.id.switch_view);
        // Turning the switch off hides the fee row but leaves mServiceChargeTypeId and the typed
        // fee amount in place; both are still sent in the body.
        switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFactorage = isChecked;
                if(isFactorage){
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });

        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        // Two startup requests run: the bill number for this billType (response 357) and whether
        // an approval flow is needed for type 48 (response 355). Both responses hide the loading
        // dialog.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetCode?xmlsort="+billType, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=48&projectid=", 355, this);
        // The list starts empty, so only the empty panel with its source-document button is shown.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
    }

    /**
     * Dispatches network responses by request code: 357 bill number, 355 flow settings, 20872
     * submit result, and 20840 upload finished, which continues into setloadpath.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == 357) { // 获取付款单号
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any exception while reading this response is swallowed, leaving the number field as
            // it was.
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("msg");
                    getTextView(R.id.order_number_tx).setText(djNum + "");
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }

        }else if(code == 355){ // 是否有审批流程
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status") == 200){
                // The data field is read as a string and parsed again into its own object.
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");//审批流程数量
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow counts as selected, so the processId check in _submit
                // passes unless the server returns 0 here.
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson"); // 是否范围
                checkProcess.setText(data.getString("workFlowName"));
            }else if(jsonobj.getIntValue("status") == 500){
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }else if(code == 20872){ // 提交成功
            setLoadingDiaLog(false);
            // The flag is reset before the status is checked, so a server-side error still lets
            // the user press save again.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                //刷新列表
                EventBus.getDefault().post("AllPaymentOrder");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else {
                //提示服务器返回的错误
                DialogBox.alert(this, jsonobj.getString("msg"));

            }
        }else if (code == 20840) {
            // The upload response string is passed on unchanged and becomes the file field of the
            // submit body.
            setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure clears the loading dialog and re-enables submission, so a failed upload or
        // post can be retried.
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
            case R.id.nocontent_btn:
            case R.id.materials_order_screen_tx:
                // Source documents need a payee first. With payee "100000000", a platform-type
                // payment account must also have been picked (platformAccount non-zero). Rows come
                // back under request 339 with result code 291.
                if(TextUtils.isEmpty(payeeId)){
                    ToastUtils.showShortCenterToast(this,"请先选择收款人");
                }else{
                    if(payeeId.equals("100000000") && platformAccount == 0){
                        ToastUtils.showShortCenterToast(this,"请选择平台账户类型的付款账户");
                    }else{
                        startActivityForResult(new Intent(this, SelectSourceDocActivity.class).putExtra("payeeId",payeeId),339);
                    }
                }
                break;
            case R.id.save_btn: // 提交
                // These flow checks run again inside _submit after the row inputs are read.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                } else {
                    _submit();
                }
                break;
            case R.id.check_process_rela:
                // Opens the flow picker with projectId 0 and type 43; the choice returns under
                // request 296 with result code 293.
                Intent intent = new Intent(NewPaymentOrderActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", 0);
                intent.putExtra("type", 43);
                startActivityForResult(intent, 296);
                break;
            case R.id.payee_linear: // 收款人
                // The payee can be changed only while the list is empty, so listed rows always
                // belong to the payee that was set when they were picked.
                if(mateScreens.size() <= 0){
                    startActivityForResult(new Intent(this,ApprovalPickGroupActivity.class)
                            .putExtra("isMultiple",false).putExtra("isJson",1)
                            .putExtra("jsonCheckTab",1),10001);
                }

                break;
            case R.id.payment_account_linear:
                // 付款账户
                if(mList.size() > 0){
                    startActivityForResult(new Intent(this,OverpaymentAccountActivity.class)
                            .putExtra("billType",1)
                            .putExtra("mList",mList), 1586);
                }else{
                    if(payeeId.equals("100000000")){
                        // For payee "100000000" the popup callback stores the account id in the
                        // tag, shows its name, and keeps the platform id. Platform id 1 hides the
                        // payment amount row, and any other value shows it.
                        new SelectPaymentAccountPopup(this).builder(false).getShareDialog(new SelectPaymentAccountPopup.OperationPayment() {
                            @Override
                            public void submit(int id, int platformId,String name) {
                                platformAccount = platformId;
                                if(platformAccount == 1){
                                    findViewById(R.id.payment_amount_linear).setVisibility(View.GONE);
                                }else{
                                    findViewById(R.id.payment_amount_linear).setVisibility(View.VISIBLE);
                                }
                                getTextView(R.id.payment_account_tv).setTag(id+"");
                                getTextView(R.id.payment_account_tv).setText(name);
                            }
                        },1).show();
                    }else{
                        // Other payees hand payment_account_tv to the popup; setloadpath later
                        // reads the account id from this view's tag.
                        new SelectPaymentAccountPopup(this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv),1).show();
                    }
                }
                break;
            case R.id.bill_receipt_linear: // 发票
                // 先选择收款人再选择发票
                if(payeeId.equals("")){
                    ToastUtils.showShortCenterToast(this,"请先选择收款人");
                }else{
                    startActivityForResult(new Intent(this,SelectBillReceiptActivity.class).putExtra("payeeId",payeeId), 356);
                }
                break;
            case R.id.discount_account_linear: // 折扣账户
                // Discount account (type 1) and fee type (type 2) come from the same picker.
                // Request 357 here is handled in onActivityResult, apart from the network response
                // 357 in onSuccess.
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear: // 手续费类型
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.receiving_company_linear: // 收款公司
                // A picked company returns with result code 293 and clears the receiving account,
                // which then has to be chosen again.
                startActivityForResult(new Intent(this, ChoseReceivingBranchActivity.class),5430);
                break;
            case R.id.receiving_account_linear: // 收款账户
                // The account list is requested for receivingBranchId; setloadpath reads the
                // picked account id from receiving_account_tv's tag.
                new SelectPaymentAccountPopup(this).builder(false).getUrl("/api/CommanManage/GetAccontlist",receivingBranchId).getShareDialog(getTextView(R.id.receiving_account_tv),0).show();
                break;

        }
    }
    /*******************************提交***********************************/

    /**
     * 提交检查
     */
    private void _submit() {
        // 编辑框EditText值获取
        _GetViewContent();
        // The row inputs have already been read at this point, so the checks see typed values.
        // Checks run in a fixed order and only the first failure is shown.
        if(payeeId.equals("")){
            ToastUtils.showShortToast(this,"请选择收款人");
        }else if(billType == 1 && TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())){
            ToastUtils.showShortToast(this,"请选择付款账户");
        }else if(payeeId.equals("100000000") && TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())){
            ToastUtils.showShortToast(this,"请选择收款账户");
        }else if(findViewById(R.id.payment_amount_linear).getVisibility() == View.VISIBLE && Utils.setDouble(((EditText)findViewById(R.id.input_payment_amount_ed)).getText().toString()) == 0){
            ToastUtils.showShortCenterToast(this,"请输入付款金额并且大于0");
        }else{
            boolean isDiscount = false;
            boolean isZero = false;
            boolean isNegative = false;
            // Each row is checked for a zero amount first, then for a sign mismatch; either one
            // stops the loop. A discount alone sets isDiscount and continues. For example, money
            // 100 with discount -5 gives isNegative, money 100 with discount 5 gives isDiscount,
            // and money 0 gives isZero whatever the discount.
            for(int i=0;i<mateScreens.size();i++){
                if(mateScreens.get(i).thisInputMoney == 0){ // 收款金额为0
                    isZero = true;
                    break;
                }else if((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0) || (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)){//折扣与付款金额正负不一致
                    isNegative = true;
                    break;
                }else if(mateScreens.get(i).discountPrice != 0){ // 有折扣时
                    isDiscount = true;
                }
            }
            if(isZero){
                ToastUtils.showShortToast(this,"本次收款为必填");
            }else if(isNegative){
                ToastUtils.showShortToast(this,"本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            }else if(isDiscount && mDiscountAccountId == 0){
                ToastUtils.showShortToast(this,"请选择折扣账户");
            }else if(isFactorage && (mServiceChargeTypeId == 0)){
                ToastUtils.showShortToast(this,"请选择手续费类型");
            }else if(isFactorage && (Utils.setDouble(((EditText)findViewById(R.id.input_amount_ed)).getText().toString()) <= 0)){
                ToastUtils.showShortToast(this,"请输入手续费金额");
            }else if(isChonseFlow == 1 && workFlowCount == 0){
                ToastUtils.showShortCenterToast(this,msgStr);
            }else if (isChonseFlow == 1 && processId == 0) {
                ToastUtils.showShortToast(this, "请选择一项审批流程");
            }else if(mateScreens.size() == 0){
                ToastUtils.showShortToast(this,"请选择源单");
            }else{ // 校验通过
                // Clearing the flag before the upload makes repeated taps do nothing until
                // onSuccess(20872), onFailure or the reviewer hand-off sets it back.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload is called even with no images picked; its success (20840) is what
                    // leads into setloadpath and the POST.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        }
    }
    /**
     * Builds the PostAddPaid body from the screen fields, mateScreens and mList once the upload
     * has returned; avatars is that upload response, stored as file.
     */
    public void setloadpath(String avatars) {
        // 提交
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        // id 0 marks a new record.
        jsonObject.put("id", 0);
        if(billType == 1){
            JSONObject jsonAccount = new JSONObject();
            if(mList.size() > 0){
                jsonAccount.put("type",1);
                JSONArray mEntityAccountArray = new JSONArray();
                JSONObject jsonChild;
                for(int i=0;i<mList.size();i++){
                    jsonChild = new JSONObject();
                    // Each split account becomes {acctId, price, remarks} taken from its
                    // CostStructure.
                    jsonChild.put("acctId", mList.get(i).id);
                    jsonChild.put("price", mList.get(i).money);
                    jsonChild.put("remarks", mList.get(i).remark);
                    mEntityAccountArray.add(jsonChild);
                }
                jsonAccount.put("accountList",mEntityAccountArray);
            }else{
                jsonAccount.put("type",0);
                // The single account id is parsed from the tag that was set when the account was
                // picked.
                jsonAccount.put("account",Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
            }
            jsonObject.put("account",jsonAccount);
        }
        JSONArray mEntityEntriesArray = new JSONArray();
        JSONObject jsonChild;
        // Each row becomes one entry. tid is the row's index, and id, level and applyDetail are
        // fixed at 0. byType carries the row title while byTypeID carries its byType field.
        for (int i = 0; i < mateScreens.size(); i++) {
            jsonChild = new JSONObject();
            jsonChild.put("projectInfo", mateScreens.get(i).cId); // 合同ID
            jsonChild.put("id", 0);
            jsonChild.put("dataId", mateScreens.get(i).id);
            jsonChild.put("level", 0);
            jsonChild.put("byType", mateScreens.get(i).title);
            jsonChild.put("byTypeID", mateScreens.get(i).byType);
            jsonChild.put("zkPrice",mateScreens.get(i).discountPrice);//折扣
            jsonChild.put("tid", i);
            jsonChild.put("navid", mateScreens.get(i).projectId);
            jsonChild.put("nav", mateScreens.get(i).projectName);
            jsonChild.put("receivablePrice", mateScreens.get(i).receivablePrice);//应付款
            jsonChild.put("allprice", mateScreens.get(i).paidStr);//已付款
            jsonChild.put("nowCheck", mateScreens.get(i).thisInputMoney);//本次付款
            jsonChild.put("remarks", mateScreens.get(i).remark);//备注
            jsonChild.put("applyDetail", 0);
            mEntityEntriesArray.add(jsonChild);
        }
        jsonObject.put("entries", mEntityEntriesArray);
        jsonObject.put("transType", billType-1);
        jsonObject.put("buId", payeeId);             //收款人id
        jsonObject.put("contactName", getTextView(R.id.payee_tv).getText().toString());             //收款人名称
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());        //付款单位
        jsonObject.put("invoice", mBillReceiptId);        //发票id
        jsonObject.put("disCountProject", mDiscountAccountId);         //折扣
        jsonObject.put("description", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());           //备注
        jsonObject.put("isFactorage", isFactorage);            //是否产生手续费
        jsonObject.put("factorageProject", isFactorage);
        jsonObject.put("factorageProject", mServiceChargeTypeId);       //手续费科目
        jsonObject.put("workFlow", processId);             //流程id
        // The fee amount goes out as raw text even when the fee switch is off.
        jsonObject.put("factorage", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());            //金额
        // The receiving account id comes from the tag; choosing a new company resets it to "".
        jsonObject.put("receiveAccount",Utils.setInteger((String) getTextView(R.id.receiving_account_tv).getTag()));   //收款账户
        jsonObject.put("transferAmount", ((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString());       //付款金额
        jsonObject.put("file", avatars);           //图片
        // Ranged flows hide the loading dialog, re-enable submission, and hand the URL, the
        // parameters (with the JSONObject itself, not its string) and response code 20872 to the
        // reviewer manager.
        if(isRangePerson == 1){ // 是否范围判断
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),0,processId,33).getView("/api/Financial/PostAddPaid",mapParameter(put("With_array", jsonObject)),20872);
        }else{
            // A direct POST sends the body as a JSON string under With_array; the result arrives
            // as 20872.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostAddPaid", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    /**
     * Each request code accepts only its own result code; any other result, including a cancel, is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // The returned list replaces the whole image selection, since the selector was
                // opened with the current picks.
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296) {
            if (resultCode == 293) {
                // A new flow can also switch isRangePerson, which changes how setloadpath submits.
                processId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson",0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 10001) {
            if (resultCode == 256) {
                // The platform-account row is shown only for payee "100000000".
                payeeId = data.getStringExtra("addId");
                if(payeeId.equals("100000000")){
                    findViewById(R.id.account_platform_linear).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.account_platform_linear).setVisibility(View.GONE);
                }
                getTextView(R.id.payee_tv).setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 5430) { // 收款公司
            if (resultCode == 293) {
                receivingBranchId = data.getIntExtra("id",0);
                getTextView(R.id.receiving_company_tv).setText(data.getStringExtra("name"));
                // Text and tag are both cleared, so the account picked under the previous company
                // is not sent.
                getTextView(R.id.receiving_account_tv).setText("");
                getTextView(R.id.receiving_account_tv).setTag("");
            }
        } else if (requestCode == 356) { // 发票
            if (resultCode == 293) {
                // The invoice, discount and fee pickers all return projectNameId and projectName
                // with result code 293.
                mBillReceiptId = data.getIntExtra("projectNameId",0);
                getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 357) { // 折扣账户
            if (resultCode == 293) {
                mDiscountAccountId = data.getIntExtra("projectNameId",0);
                getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 358) { // 手续费类型
            if (resultCode == 293) {
                mServiceChargeTypeId = data.getIntExtra("projectNameId",0);
                getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 1586) { // 付款账户
            if (resultCode == 295) {
                // The split list is replaced, not merged. Names are joined with <br/> and rendered
                // as HTML, so accounts "A" and "B" show as "A<br/>B" on two lines.
                mList.clear();
                mList.addAll((ArrayList<CostStructure>)data.getSerializableExtra("mData"));
                String value = "";
                for(int i=0;i<mList.size();i++){
                    if(TextUtils.isEmpty(value)){
                        value = mList.get(i).name;
                    }else{
                        value += "<br/>"+mList.get(i).name;
                    }
                }
                getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(value));
            }
        } else if (requestCode == 339) {
            if (resultCode == 291) {
                // Returned documents are appended to the existing rows; a document returned again
                // adds another row.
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
            }
        } else if (requestCode == 4149) { // 收款金额
            if (resultCode == 360) {
                // The detail screen returns the edited values for the row at position (default 0);
                // the total is recomputed afterwards.
                BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
                entity.projectId = data.getIntExtra("projectId", 0);
                entity.projectName = data.getStringExtra("projectName");
                entity.thisInputMoney = data.getDoubleExtra("thisInputMoney",0);
                entity.discountPrice = data.getDoubleExtra("discountPrice",0);
                entity.remark = data.getStringExtra("remark");
                mateScreens.set(data.getIntExtra("position", 0), entity);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        }else if (requestCode == 359) { // 折算款项
            if (resultCode == 293) {
                // Typed amounts are copied into the entities first so they are kept when
                // notifyDataSetChanged redraws the rows; only the project changes here.
                _GetViewContent();
                BillReceipt entity = mateScreens.get(data.getIntExtra("position", 0));
                entity.projectId = data.getIntExtra("projectId", 0);
                entity.projectName = data.getStringExtra("projectName");
                mateScreens.set(data.getIntExtra("position", 0), entity);
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * A row tap only hides the keyboard; opening details goes through the adapter's itemIntent
     * callback.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager imm = (InputMethodManager) getSystemService(NewPaymentOrderActivity.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // 如果开启
            // 隐藏软键盘
            View editView = NewPaymentOrderActivity.this.getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }
    /**
     * Opens a row's details. It saves the visible inputs and hides the keyboard, recomputing the
     * total only if the keyboard was open and a decor view exists. Then it checks the position
     * against the current list and starts SourceListDetailsActivity under 4149 with the row's
     * values and its position.
     */
    @Override
    public void itemIntent(int position) {
        _GetViewContent();
        //隐藏输入框
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // 如果开启
            // 隐藏软键盘
            View editView = NewPaymentOrderActivity.this.getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // The position can be stale if the row was removed after the callback was raised.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(this,SourceListDetailsActivity.class);
            mIntent.putExtra("title",mateScreens.get(position).title);
            mIntent.putExtra("name",mateScreens.get(position).name);
            mIntent.putExtra("paidStr",mateScreens.get(position).paidStr);
            mIntent.putExtra("VATAmountStr",mateScreens.get(position).VATAmountStr);
            mIntent.putExtra("savePrice",mateScreens.get(position).savePrice);
            mIntent.putExtra("projectId",mateScreens.get(position).projectId);
            mIntent.putExtra("projectName",mateScreens.get(position).projectName);
            mIntent.putExtra("thisInputMoney",mateScreens.get(position).thisInputMoney);
            mIntent.putExtra("discountPrice",mateScreens.get(position).discountPrice);
            mIntent.putExtra("remark",mateScreens.get(position).remark);
            mIntent.putExtra("position",position);
            startActivityForResult(mIntent, 4149);
        }

    }

    /**
     * Copies each row's discount_money and material_number EditTexts into mateScreens. It depends
     * on the item layout: child 0 of the swipe layout, then the fourth child of
     * materials_list_item_relative, whose first and second children hold the two fields. When some
     * rows are off screen, child i would not be row i, so nothing is read and the entities keep
     * the values from the input and end callbacks.
     */
    private void _GetViewContent() {
        // 仅在条目数与可见行数一致时读取输入框的值
        if (mateScreens.size() == gencenter_list.getChildCount()) {
            for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                View convertView = gencenter_list.getChildAt(i);
                SwipeMenuLayout swipeLayout = (SwipeMenuLayout) convertView;
                LinearLayout ll = (LinearLayout) swipeLayout.getChildAt(0);
                LinearLayout itemLinear = (LinearLayout) ll.findViewById(R.id.materials_list_item_relative);
                LinearLayout llParent = (LinearLayout) itemLinear.getChildAt(3);
                LinearLayout ll1 = (LinearLayout) llParent.getChildAt(0);
                LinearLayout ll2 = (LinearLayout) llParent.getChildAt(1);
                EditText discount = ll1.findViewById(R.id.discount_money);//折扣金额
                EditText money = ll2.findViewById(R.id.material_number);//本次金额
                BillReceipt entity = mateScreens.get(i);
                entity.discountPrice = Utils.setDouble(discount.getText().toString());
                entity.thisInputMoney = Utils.setDouble(money.getText().toString());
                mateScreens.set(i, entity);
            }
        }
    }
    /**
     * Deletes only after the user confirms; position is captured when the dialog opens. Afterwards
     * it switches between the empty panel and the list and recomputes the total.
     */
    @Override
    public void delete(final int position) {
        //删除条目
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该单据？")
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

    //编辑明细
    @Override
    public void edit(int position) {
        // Here position works as an action flag, not a row index. 1 does nothing and 2 recomputes
        // the total. Any other value hides an open keyboard, recomputes the total and shows the
        // bottom total bar.
        if(position == 1){
            // 不做处理
        }else if(position == 2){
            calculationMaterial();
        }else {

            InputMethodManager imm = (InputMethodManager) getSystemService(NewPaymentOrderActivity.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                // 如果开启
                // 隐藏软键盘
                View editView = NewPaymentOrderActivity.this.getWindow().peekDecorView();
                if (editView != null) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            //重新计算合计
            calculationMaterial();
            //显示底部合计
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any adapter quantity change just refreshes the total from the stored row amounts.
     */
    @Override
    public void subtract(int position) {
        //计算总金额
        calculationMaterial();
    }

    @Override
    public void input(int position, String value) {
        // Typed text is stored as the row amount. Empty text keeps the old amount, and text that
        // Double.valueOf rejects, such as "1.2.3", is ignored. The total is not recomputed here.
        if(!TextUtils.isEmpty(value)){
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
        // Same handling as input, called when editing of the field ends.
        if(!TextUtils.isEmpty(value)){
            BillReceipt entity = mateScreens.get(position);
            try {
                entity.thisInputMoney = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refreshes the total after an adapter-side row change.
     */
    @Override
    public void operation(int position) {
        //计算总金额
        calculationMaterial();
    }
    //计算
    private void calculationMaterial() {
        // Sums each row's thisInputMoney with DoubleArithUtil.add and shows it by string
        // concatenation. Rows of 100.5 and 20 show "120.5", and rows of 100 and 20 show "120.0".
        // An empty list shows "0.0".
        double money = 0.0;
        //本次金额合计
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money,mateScreens.get(i).thisInputMoney);
            }
            String moneyStr = money + "";
            selectMaterialMoney.setText(moneyStr);
        } catch (Exception e) {

        }
    }

    //左滑动

    void initSwipeMenu() {
        // Every row gets a single red delete item 100 dp wide, titled in white at size 18.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(NewPaymentOrderActivity.this, 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }

        };

        gencenter_list.setMenuCreator(creator);

        // A swipe delete removes the row at once, with no confirmation dialog, unlike the
        // adapter's delete callback.
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // Besides the empty panel, this path toggles payee_view: it is shown when the list
                // becomes empty and hidden otherwise.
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
