/*
 * Edits an existing labour order. It loads the order named by the detailsId extra, fills the
 * header fields and the row list, lets the user change rows, party, contract, date, workflow and
 * images, and saves the order back. Saving is a chain keyed by request codes: submit() validates
 * the form and uploads the image list (20840), then setloadpath() turns the upload result and the
 * form into one JSON body for /api/LaborOrder/Save (20872). The save reply may restart the chain
 * for reviewer selection (801) or route it through an excess-approval dialog (509, then 5682).
 * allScreens is the one row list shared by the adapter, the totals in calculationMaterial(), the
 * broadcast receiver, EventBus additions and the save body. sumbittype is cleared when an upload
 * starts and set again in the save reply and in onFailure, so repeated taps do not start parallel
 * uploads.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.labor_purchase.adapter.EditLabourPurchaseListAdapter;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderContractActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddSubcribeActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.inspection.news.SelectSupplierActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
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
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The row adapter calls back through SubcribeCount for per-row actions such as open, delete,
 * quantity input and edit-mode changes, and each callback works on allScreens by position.
 */
public class NewLabourPurchaseListEditActivity extends BaseActivity implements View.OnClickListener, EditLabourPurchaseListAdapter.SubcribeCount, AdapterView.OnItemClickListener {

    /**
     * Workflow row, shown only when the loaded order reports isOpen == 1; tapping it opens
     * CheckProcessActivity with type 46.
     */
    private LinearLayout checkProcessRela;
    private TextView checkProcess;

    /**
     * Advance amount, sent unchanged as the "imprest" string in the save body.
     */
    private EditText inputPaymentAmountEd;
    private SideslipListView mListView;
    /**
     * Rows of the order; the adapter holds this same list, so every change here must be followed
     * by notifyDataSetChanged() to show up.
     */
    private List<MachineInfo> allScreens = new ArrayList<>();
    private TextView projectNameTx;
    private EditLabourPurchaseListAdapter materialAdapter;
    /**
     * Row ids as strings, appended in the same order as allScreens so that delete by position
     * removes the matching entry from both lists.
     */
    private ArrayList<String> goodids = new ArrayList<String>();
    /**
     * True when no upload or save is in flight; submit() and the excess dialog only start an
     * upload while it is true, and they clear it when they do.
     */
    private Boolean sumbittype = true;
    /**
     * Taken from the loaded order and passed on to AddSubcribeActivity when rows are added from
     * the empty-list button.
     */
    private String mCompanyCode;

    private TextView selectMaterialCount;
    private TextView selectMaterialMoney;
    private LinearLayout purchaseBottomLinear;
    private Button submit_bt;
    private TextView order_number_tx;
    /**
     * Bill number from the loaded order, shown read-only and sent back as billNo.
     */
    private String djNum;

    private TextView supplierTitleTx;
    /**
     * These three markers act as one radio group: exactly one shows the selected icon, matching
     * isSupplier 0, 1 or 2.
     */
    private View passView;
    private View noPassView;
    private View noWorkerView;
    private TextView supplierTx, contractTx;
    private LinearLayout mSupplierLinear, mContractLinear, mBatchLinear;
    /**
     * supplierId holds the id for whichever party kind isSupplier selects, and setloadpath()
     * writes it into supplierId, exterId or workId accordingly; ctrId is the contract id sent as
     * cghtId.
     */
    private int supplierId, ctrId, buId;
    /**
     * processId is the chosen workflow (0 means none); isChonseFlow == 1 makes a workflow
     * mandatory in submit(); isRangePerson == 1 sends the next save through reviewer selection.
     */
    private int processId, isChonseFlow, tenderingId, isRangePerson;
    /**
     * Message from a 509 save reply, shown in the first excess dialog once the workflow lookup
     * (5682) returns.
     */
    private String dialogMsgStr = "";
    /**
     * Filled from the 5682 reply; when 0, tapping the workflow chooser in the excess dialog only
     * shows msgStr.
     */
    private int workFlowCount;
    private String msgStr;
    /**
     * View id given to the workflow text inside the excess dialog, so the dialog can find it and
     * onActivityResult(297) can update it.
     */
    @IdRes
    int workTextId = 100001049;
    /**
     * Workflow label inside the excess dialog; it is only assigned once that dialog is built,
     * before any 297 result can arrive.
     */
    private TextView textView;
    private String workFlowName;
    private TextView remark_added_edit;
    /**
     * Receives "updateConsumption" broadcasts that replace one row; unregistered in onDestroy.
     */
    private BroadReceiver broad;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Project id from the intent, replaced by the server's projectId once the order loads; the
     * party picker refuses to open while it is 0.
     */
    private int pid;
    /**
     * Order being edited; 0 skips the initial load, and the value is always sent back as "id" in
     * the save body.
     */
    private int detailsId;
    private int isExcess;
    /**
     * Sent in every save body; stays empty unless the excess dialog supplied a reason.
     */
    private String excessReason = "";
    /**
     * Images already on the server; click() rebuilds it so onActivityResult(732) can put them back
     * in front of the newly picked local files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Bound to the creating thread's looper; used to delay hiding the keyboard after a row update.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here pairs with the unregister in onDestroy, so rows posted as a
        // List<MachineInfo> reach onEventMainThread while the screen exists.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        pid = getIntent().getIntExtra("projectId", 0);
        detailsId = getIntent().getIntExtra("detailsId", 0);

        broad = new BroadReceiver();
        // Broadcasts with this action are handled by BroadReceiver, which replaces one row in
        // place.
        BRConstants.registerReceiver(this, broad, new IntentFilter("updateConsumption"));

        remark_added_edit = (TextView) findViewById(R.id.remark_added_edit);
        order_number_tx = (TextView) findViewById(R.id.order_number_tx);
        projectNameTx = (TextView) findViewById(R.id.purchase_material_project_bt);
        supplierTitleTx = (TextView) findViewById(R.id.purchase_material_supplier_switch_tx);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        noWorkerView = findViewById(R.id.no_worker_view);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_worker_added_follow_up).setOnClickListener(this);
        supplierTx = (TextView) findViewById(R.id.purchase_material_supplier_bt);
        contractTx = (TextView) findViewById(R.id.purchase_material_member_bt);
        mSupplierLinear = (LinearLayout) findViewById(R.id.purchase_material_supplier_linear);
        mContractLinear = (LinearLayout) findViewById(R.id.purchase_material_member_linear);
        mBatchLinear = (LinearLayout) findViewById(R.id.update_tax_rate_batch_linear);
        // Initial project label from the caller; the loaded order later overwrites it with
        // contactName.
        projectNameTx.setText(getIntent().getStringExtra("projectName"));
        findViewById(R.id.paid_money_linear).setVisibility(View.VISIBLE);
        mSupplierLinear.setOnClickListener(this);
        mContractLinear.setOnClickListener(this);
        mBatchLinear.setOnClickListener(this);
        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        submit_bt = (Button) findViewById(R.id.submit_bt);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Up to 9 images; click() uses the same limit when it works out how many more may be
        // picked.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin(0, 0, 0, 0);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current images: entries Utils.mIncluteDomainUrl accepts count as
                // uploaded and go to gallPics, the rest are local files handed to the picker as
                // its preselection.
                int pathSum = 0;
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
                Intent intent = new Intent(NewLabourPurchaseListEditActivity.this, WaterMarkImagesSelectorActivity.class);
                // Uploaded images use up slots; for example, with 3 uploaded and 2 local images
                // the picker gets a limit of 6 and starts with the 2 local paths selected.
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // The request code 732 is also the network code of the order-load request; the two
                // arrive through different callbacks, so they do not collide.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        inputPaymentAmountEd = (EditText) findViewById(R.id.input_payment_amount_ed);

        findViewById(R.id.order_date_linear).setOnClickListener(this);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        // The swipe menu creator must be set before rows are shown so each row gets its delete
        // item.
        initSwipeMenu();
        materialAdapter = new EditLabourPurchaseListAdapter(this, allScreens);
        materialAdapter.setPurchaseCountListener(this);
        mListView.setAdapter(materialAdapter);
        mListView.setOnItemClickListener(this);
        submit_bt.setOnClickListener(this);

        // Only an existing order is loaded; the reply arrives in onSuccess with code 732.
        if (detailsId > 0) {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetEditDetail", 732,
                    mapParameter(put("id", detailsId)), NewLabourPurchaseListEditActivity.this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Reply to the save request sent by setloadpath() or by the reviewer manager.
        if (code == 20872) {
            setLoadingDiaLog(false);
            // Re-arms submission before the status is checked, so the 801 and 509 branches below
            // can start a new upload.
            sumbittype = true;
            com.alibaba.fastjson.JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {//请求成功,直接返回提示页面
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(NewLabourPurchaseListEditActivity.this, new String[]{"project_labour_purchase_details"}, true);
                Intent intent = new Intent();
                // Result code 293 tells the caller that the order was saved; alertFins then shows
                // the server message.
                setResult(293, intent);
                DialogBox.alertFins(NewLabourPurchaseListEditActivity.this, jsonobj.getString("msg"));
            } else if (jsonobj.getIntValue("status") == 801) {
                // 801 asks for reviewer selection: the node id is stored in shared preferences and
                // isRangePerson routes the next setloadpath() through
                // SelectNodeReviewerJsonManager.
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(NewLabourPurchaseListEditActivity.this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                submit();
                // isRangePerson stays 1 until setloadpath uses it for the upload started here. If
                // submit() started no upload, it is 0 again, so later submissions use the plain
                // save request.
                if (sumbittype) isRangePerson = 0;
            } else if (jsonobj.getIntValue("status") == 509) {
                // 509 means the order exceeds its limit: the message is kept, and the project's
                // workflow settings are fetched (5682) before any dialog opens.
                dialogMsgStr = jsonobj.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid=" + pid, 5682, this);
            } else {
                DialogBox.alert(NewLabourPurchaseListEditActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {
            // Upload finished; result holds the uploaded paths, which setloadpath() appends to the
            // image list of the save body.
            setloadpath(result);
        } else if (code == 732) {
            // Reply to the order-load request, and also to the template request sent after a 0x123
            // result, since both use code 732.
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject dataJson = jsonIsTrue.getJSONObject("data");
                // isOpen decides both the visibility of the workflow row and whether submit()
                // requires a workflow.
                isChonseFlow = dataJson.getIntValue("isOpen");
                if(isChonseFlow == 1){
                    checkProcessRela.setVisibility(View.VISIBLE);
                }else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = dataJson.getIntValue("workflow");
                checkProcess.setText(dataJson.getString("workflowName"));
                // The server's project id replaces the intent value and is used by every later
                // picker and by the save body.
                pid = dataJson.getIntValue("projectId");
                djNum = dataJson.getString("billNo");
                order_number_tx.setText(djNum);
                mCompanyCode = dataJson.getString("companyCode");
                projectNameTx.setText(dataJson.getString("contactName"));

                getTextView(R.id.order_date_bt).setText(dataJson.getString("date"));
                inputPaymentAmountEd.setText(dataJson.getString("imprest"));
                getTextView(R.id.paid_money_tx).setText(dataJson.getString("paymentImprest"));
                // tenderingId and buId are not editable here; they are kept only to be echoed back
                // in the save body.
                tenderingId = dataJson.getIntValue("tenderingId");
                buId = dataJson.getIntValue("buId");
                ctrId = dataJson.getIntValue("cghtId");

                contractTx.setText(dataJson.getString("cghtName"));

                // The party kind follows the first non-zero id: supplierId gives kind 0, else
                // exterId gives kind 1, else kind 2 with workId. For example supplierId 0 and
                // exterId 17 selects the middle marker, sets isSupplier 1 and keeps 17 in
                // supplierId.
                supplierId = dataJson.getIntValue("supplierId");
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                if (supplierId > 0) {
                    isSupplier = 0;
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    supplierTx.setText(dataJson.getString("supplierName"));
                } else {
                    supplierId = dataJson.getIntValue("exterId");
                    if (supplierId > 0) {
                        isSupplier = 1;
                        noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                        supplierTx.setText(dataJson.getString("exterName"));
                    } else {
                        isSupplier = 2;
                        noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                        supplierId = dataJson.getIntValue("workId");
                        supplierTx.setText(dataJson.getString("workName"));
                    }
                }

                remark_added_edit.setText(dataJson.getString("description"));

                // Attachment paths are expanded with Utils.getImageFileUrl; setloadpath() later
                // strips Utils.getHost() from entries that Utils.mIncluteDomainUrl accepts, so
                // they are sent back as server paths.
                com.alibaba.fastjson.JSONArray imageRows = JSON.parseArray(dataJson.getString("attachList"));
                if (imageRows != null) {
                    for (int j = 0; j < imageRows.size(); j++) {
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(imageRows.get(j).toString());
                        if (obj != null) {
                            gallPics.add(Utils.getImageFileUrl(obj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
                // Each server row becomes a MachineInfo: invId is the row id, srcOrderEntryId goes
                // to labourDetailId, and taxAmount is stored with a "¥" prefix that setloadpath()
                // strips again.
                JSONArray jsonArray = dataJson.getJSONArray("laborOrderDetailsByEditDetail");
                allScreens.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MachineInfo machineInfo = new MachineInfo();
                    machineInfo.grgsId = jsonObject.getIntValue("grgsId");
                    machineInfo.qingId = jsonObject.getIntValue("qingId");
                    machineInfo.source = jsonObject.getIntValue("source");
                    machineInfo.externalStaffId = jsonObject.getIntValue("externalStaffId");
                    machineInfo.labourDetailId = jsonObject.getIntValue("srcOrderEntryId");
                    machineInfo.tid = jsonObject.getIntValue("tid");
                    machineInfo.id = jsonObject.getIntValue("invId");
                    machineInfo.machineName = jsonObject.getString("stocker");
                    machineInfo.machineClassify = jsonObject.getString("stockerCategoryName");
                    machineInfo.machineNumber = jsonObject.getString("number");
                    machineInfo.unit = jsonObject.getString("unitName");
                    machineInfo.totalMoney = jsonObject.getString("amount");
                    machineInfo.machinePrice = "¥" + jsonObject.getString("taxAmount");
                    machineInfo.taxrate = jsonObject.getString("taxRate");
                    machineInfo.tax = jsonObject.getString("tax");
                    machineInfo.salesPrice = jsonObject.getString("salesPrice");
                    machineInfo.unitPrice = jsonObject.getString("price");
                    machineInfo.spec = jsonObject.getString("spec");
                    // Quantity is a double; a row with 0 blocks submit().
                    machineInfo.count = jsonObject.getDoubleValue("qty");
                    machineInfo.remark = jsonObject.getString("description");
                    machineInfo.salesAmount = jsonObject.getString("salesAmount");
                    machineInfo.profits = jsonObject.getString("profits");
                    machineInfo.costPrice = jsonObject.getString("costPrice");
                    allScreens.add(machineInfo);
                }
                // Keeps goodids in step with the rows just loaded.
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }

                materialAdapter.notifyDataSetChanged();

                // Recalculates every row from price, quantity and tax rate, overwriting the amount
                // and taxAmount the server sent, and refreshes the totals.
                calculationMaterial();

            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {
            setLoadingDiaLog(false);
            com.alibaba.fastjson.JSONObject jsonobj1 = Utils.jsonIsTrue(result);
            // Status 200 means a workflow exists: its count, message, id and name are kept, and
            // processId is preset to the default workflow.
            if (jsonobj1.getIntValue("status") == 200) {//系统设置中维护过审批流程
                JSONObject data = JSON.parseObject(jsonobj1.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");
                // Two dialogs run in sequence: the first shows the 509 message, and its confirm
                // button builds the second dialog, which asks for a reason and a workflow.
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(NewLabourPurchaseListEditActivity.this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr).setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout layout = new LinearLayout(NewLabourPurchaseListEditActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewLabourPurchaseListEditActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewLabourPurchaseListEditActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, -1, -2);
                                // The group gets id 1313, which onClick handles by opening the
                                // workflow chooser, and its text view gets workTextId.
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(NewLabourPurchaseListEditActivity.this,
                                        1313, workTextId,
                                        ViewUtils.getDrawView(NewLabourPurchaseListEditActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                        "选择审批流程", "请选择");
                                layout1.setBackgroundColor(0x00000000);
                                layout1.setPadding(0, ViewUtils.dip2px(NewLabourPurchaseListEditActivity.this, 15), 0, ViewUtils.dip2px(NewLabourPurchaseListEditActivity.this, 15));
                                layout.addView(layout1);
                                textView = (TextView) layout1.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final AlertDialog alertDg = new AlertDialog(NewLabourPurchaseListEditActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批").setView(layout).setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Both a non-empty reason and a workflow are
                                                // required; the dialog stays open until both are
                                                // present.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "请输入超额原因");
                                                } else if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "请选择审批流程");
                                                } else {
                                                    // A valid reason restarts the same upload-then-save
                                                    // chain as submit(); setloadpath() then sends
                                                    // excessReason with the order.
                                                    isExcess = 1;
                                                    excessReason = editText.getText().toString();
                                                    if (sumbittype) {
                                                        sumbittype = false;
                                                        if (mSelectView.getResults().size() > 0)
                                                            setLoadingContent("上传图片中");
                                                        setLoadingDiaLog(true);
                                                        //批量上传图片
                                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewLabourPurchaseListEditActivity.this);
                                                    }
                                                    // Dismissed even when an upload is already running,
                                                    // in which case the new reason is still picked up by
                                                    // the pending setloadpath().
                                                    alertDg.dismiss();
                                                }

                                            }
                                        }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling either dialog drops the workflow choice and
                                        // clears the main workflow label, so a later submit() with
                                        // a required workflow asks for a new one.
                                        processId = 0;
                                        checkProcess.setText("");
                                    }
                                });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(-1, -2, layout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processId = 0;
                        checkProcess.setText("");
                    }
                }).show();
            } else if (jsonobj1.getIntValue("status") == 500) {//系统设置中未维护审批流程
                // 500 means no workflow is set up; any other status ends the flow without a
                // message.
                DialogBox.alert(NewLabourPurchaseListEditActivity.this, jsonobj1.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object info, int code) {
        // Every failure closes the loading dialog and re-arms submission, so the user can retry
        // from submit().
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {
            Config.setRequestFailure(NewLabourPurchaseListEditActivity.this, info);
        } else {
            Config.setRequestFailure(NewLabourPurchaseListEditActivity.this, info);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This layout must contain every view id looked up in onCreate.
        setContentView(R.layout.home_material_labour_purchase_newlabourpurchaselist_main);
    }

    @Override
    protected String setTitleString() {
        return "编辑劳务订购单";
    }

    @Override
    protected void onBackClick(View backImage) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentImage) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Comes from the workflow group in the excess dialog; with no workflows it only shows
            // the server message, otherwise the pick returns as request 297.
            case 1313://查看流程
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, msgStr);
                } else {
                    startActivityForResult(new Intent(NewLabourPurchaseListEditActivity.this, CheckProcessActivity.class).putExtra("projectId", pid).putExtra("type", 40), 297);
                }
                break;
            case R.id.nocontent_btn:
                // Builds a fresh id list from the current rows for AddSubcribeActivity, separate
                // from the goodids field.
                ArrayList<String> goodids = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent mIntentt = new Intent(NewLabourPurchaseListEditActivity.this, AddSubcribeActivity.class);
                mIntentt.putExtra("mCompanyCode", mCompanyCode);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putStringArrayListExtra("goodids", goodids);
                mIntentt.putExtra("mates", (Serializable) allScreens);
                mIntentt.putExtra("projectId", pid);
                startActivity(mIntentt);
                break;
            case R.id.submit_bt://提交订购单
                submit();
                break;
            // Switching the party kind clears the displayed name, so submit() and the contract
            // picker require a new pick of the new kind.
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 0;
                supplierTitleTx.setText("供应商");
                supplierTx.setHint("请选择供应商");
                supplierTx.setText("");
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 1;
                supplierTitleTx.setText("承包方");
                supplierTx.setHint("请选择承包方");
                supplierTx.setText("");
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 46);
                // A pick returns with result 0x125 and sets processId and the workflow label.
                startActivityForResult(intent, 0x128);
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.purchase_material_project_linear://施工项目
                Intent projectIntent = new Intent(NewLabourPurchaseListEditActivity.this, ChoseProjectActivity.class);
                projectIntent.putExtra("isSign", 2);
                startActivityForResult(projectIntent, 14424);
                break;
            case R.id.no_worker_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isSupplier = 2;
                supplierTitleTx.setText("工人");
                supplierTx.setHint("请选择工人");
                supplierTx.setText("");
                break;
            case R.id.purchase_material_supplier_linear:
                // Each party kind has its own picker and request code: 0x163 for kind 0, 0x10 for
                // kind 1 and 0x102 for kind 2. Each one needs a project id.
                if (pid == 0) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                    return;
                }
                if (isSupplier == 0) {
                    Intent supplier = new Intent(NewLabourPurchaseListEditActivity.this, SelectSupplierActivity.class);
                    supplier.putExtra("projectId", pid);
                    startActivityForResult(supplier, 0x163);
                } else if (isSupplier == 1) {
                    Intent intent3 = new Intent(NewLabourPurchaseListEditActivity.this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 5);
                    data.putInt("id", pid);
                    intent3.putExtra("data", data);
                    startActivityForResult(intent3, 0x10);
                } else if (isSupplier == 2) {
                    Intent intent3 = new Intent(NewLabourPurchaseListEditActivity.this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 24);
                    data.putInt("id", pid);
                    intent3.putExtra("data", data);
                    intent3.putExtra("module", 3);
                    startActivityForResult(intent3, 0x102);
                }
                break;
            case R.id.purchase_material_member_linear:
                // A contract can only be chosen for kinds 0 and 1 after a party is picked; the
                // picker receives the party kind and id to filter by.
                if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                } else if (isSupplier == 2) {
                    ToastUtils.showShortToast(this, "请选择供应商或者承包方");
                } else if (TextUtils.isEmpty(supplierTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
                } else {
                    startActivityForResult(new Intent(this, SelectPurchaseOrderContractActivity.class)
                            .putExtra("projectId", pid)
                            .putExtra("isConsume", 1)
                            .putExtra("userType", isSupplier)
                            .putExtra("userId", supplierId), 0x164);
                }
                break;
            case R.id.update_tax_rate_batch_linear:
                // The batch tax-rate picker needs at least one row, since its result is applied to
                // every row.
                if (allScreens.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择工料机");
                } else {
                    startActivityForResult(new Intent(NewLabourPurchaseListEditActivity.this, NewChoseTaxTateActivity.class).putExtra("projectId", pid), 0x165);
                }
                break;
            case R.id.order_date_linear:
                ControlGroupUtils.showDataTimeDialog(this, R.id.order_date_bt);
                break;
        }
    }

    private void submit() {
        // Checks run in order: project, party, then workflow when required; only the first failed
        // check is reported.
        if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择施工项目");
        } else if (TextUtils.isEmpty(supplierTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
        } else {
            // The first row with quantity 0 stops submission; for example, rows with quantities 2,
            // 0, 0 report the row at index 1.
            int consumePosition = -1;
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).count == 0) {
                    consumePosition = i;
                    break;
                }
            }
            if (consumePosition >= 0) {
                // The catch falls back to a message without the row name if building the named
                // message throws.
                try {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, allScreens.get(consumePosition).machineName + "，数量不能为0");
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "数量不能为0");
                }
            } else {
                // Uploads even when there are no images; the upload reply is what leads to
                // setloadpath(), so the save always waits for it.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    //批量上传图片
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, NewLabourPurchaseListEditActivity.this);
                }
            }
        }
    }

    public void setloadpath(String avatars) {

        // Replaces the loading text only when an upload message was shown earlier.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        String remarks = remark_added_edit.getText().toString();

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("id", detailsId);
        jsonObject.put("billNo", djNum);
        jsonObject.put("projectId", pid + "");
        jsonObject.put("imprest", inputPaymentAmountEd.getText().toString());
        jsonObject.put("description", remarks);
        jsonObject.put("excessReason", excessReason);
        // Joins the already uploaded images with commas after removing the host; for example two
        // such URLs become "a.jpg,b.jpg" without the host part.
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // The newly uploaded paths are appended after a comma; if path is empty the body starts
        // with ",".
        if (avatars.equals("")) {
            jsonObject.put("imagePath", path);
        } else {
            jsonObject.put("imagePath", path + "," + avatars);
        }
        jsonObject.put("flowId", processId);
        jsonObject.put("cghtId", ctrId);
        // The single supplierId is written to the field matching the party kind, and the other two
        // fields are sent as 0.
        if (isSupplier == 0) {
            jsonObject.put("supplierId", supplierId);
            jsonObject.put("exterId", 0);
            jsonObject.put("workId", 0);
        } else if (isSupplier == 1) {
            jsonObject.put("supplierId", 0);
            jsonObject.put("exterId", supplierId);
            jsonObject.put("workId", 0);
        } else {
            jsonObject.put("supplierId", 0);
            jsonObject.put("exterId", 0);
            jsonObject.put("workId", supplierId);
        }
        jsonObject.put("tenderingId", tenderingId);
        jsonObject.put("buId", buId);
        jsonObject.put("date", getTextView(R.id.order_date_bt).getText().toString());
        JSONArray mEntityEntriesArray = new JSONArray();
        // Each row is sent with its stored amount and taxAmount, which calculationMaterial()
        // recomputes whenever rows change.
        for (int i = 0; i < allScreens.size(); i++) {
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("tid", allScreens.get(i).tid);
            jsonChild.put("grgsId", allScreens.get(i).grgsId);
            jsonChild.put("srcOrderEntryId", allScreens.get(i).labourDetailId);
            jsonChild.put("invId", allScreens.get(i).id);
            jsonChild.put("qty", allScreens.get(i).count);
            jsonChild.put("amount", allScreens.get(i).totalMoney + "");
            // The display prefix "¥" is removed so the server receives a plain number string.
            jsonChild.put("taxAmount", allScreens.get(i).machinePrice.replace("¥", ""));
            jsonChild.put("price", allScreens.get(i).unitPrice);
            jsonChild.put("taxRate", allScreens.get(i).taxrate);
            jsonChild.put("externalStaffId", allScreens.get(i).externalStaffId);
            jsonChild.put("qingId", allScreens.get(i).qingId);
            jsonChild.put("source", allScreens.get(i).source);
            jsonChild.put("description", allScreens.get(i).remark);
            mEntityEntriesArray.add(jsonChild);
        }
        jsonObject.put("laborOrderDetails", mEntityEntriesArray);

        // The reviewer path is taken once: the flag is cleared and the loading state released
        // before the manager shows its view and sends the save itself with code 20872.
        if (isRangePerson == 1) {
            isRangePerson = 0;
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewLabourPurchaseListEditActivity.this, getLoadingDialog(), 0, processId, 33)
                    .getView("/api/LaborOrder/Save", mapParameter(put("With_array", jsonObject)), 20872);
        } else {
            // The plain path sends the body as a string, while the reviewer path above passes the
            // JSONObject itself.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Save", 20872,
                    mapParameter(put("With_array", jsonObject.toString())), NewLabourPurchaseListEditActivity.this);
        }
    }

    private int isSupplier;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Images from the picker: the uploaded images saved in gallPics come first, followed by
        // the picked local files, and this list replaces what the view showed.
        if (requestCode == 732) {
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
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iter = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (iter.hasNext()) {
                    FileInfo fileInfo = iter.next();
                    Uri mPdfImageUri = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, mPdfImageUri));
                    } else {
                        mResults.add(mPdfImageUri.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 0x128 && resultCode == 0x125) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 0x125) {
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x123 && resultCode == 4691) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId="
                    + data.getStringExtra("templateId"), 732, NewLabourPurchaseListEditActivity.this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            MachineInfo entity = allScreens.get(data.getIntExtra("position", 0));
            entity.count = data.getDoubleExtra("count", 0);
            entity.remark = data.getStringExtra("remark");
            entity.workId = data.getStringExtra("workId");
            entity.workName = data.getStringExtra("workName");
            entity.workImg = data.getStringExtra("workImg");
            allScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 0x101 && resultCode == 0x100) {
            MachineInfo entity = allScreens.get(data.getIntExtra("position", 0));
            entity.workId = data.getStringExtra("addId");
            entity.workName = data.getStringExtra("addName");
            entity.workImg = data.getStringExtra("img");
            allScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 14424 && resultCode == 5414) {
            pid = data.getIntExtra("projectId", 0);
            projectNameTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x163 && resultCode == 0x125) {
            supplierId = data.getIntExtra("projectNameId", 0);
            supplierTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x10 && resultCode == 0x100) {
            // A non-numeric addId leaves the previous supplierId in place, while the displayed
            // name is still replaced.
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x102 && resultCode == 0x100) {
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x164 && resultCode == 0x125) {
            ctrId = data.getIntExtra("projectNameId", 0);
            contractTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x165 && resultCode == 5414) {
            data.getIntExtra("id", 0);
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo entity = allScreens.get(i);
                entity.taxrate = data.getStringExtra("name");
                allScreens.set(i, entity);
            }
            calculationMaterial();
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node so a later screen does not reuse this one's value.
        SharePreferencesUtils.setBasePreferencesInteger(NewLabourPurchaseListEditActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        //动态注册广播接收者的注销
        unregisterReceiver(broad);
    }

    /**
     * Rows posted on EventBus are appended to the current rows, their ids go into goodids, and the
     * totals are refreshed.
     */
    public void onEventMainThread(List<MachineInfo> mates) {
        if (mates != null) {
            allScreens.addAll(mates);
            for (int i = 0; i < mates.size(); i++) {
                goodids.add(mates.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    /**
     * Tapping a row only closes the keyboard; the row editor is opened through itemIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            View mView = this.getWindow().peekDecorView();
            if (mView != null) {
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            View mView = this.getWindow().peekDecorView();
            if (mView != null) {
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // A position past the end means the row was removed while the tap was pending.
        if (allScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent intent = new Intent(NewLabourPurchaseListEditActivity.this, AddOrEditMachineActivity.class);
            // The row's position is passed as "orderId"; the editor returns it as "position" with
            // result 25426.
            intent.putExtra("type", 2);
            intent.putExtra("orderId", position);
            intent.putExtra("projectId", pid);
            intent.putExtra("isAdd", 1);
            intent.putExtra("createPurchase", 1);
            intent.putExtra("workId", allScreens.get(position).workId);
            intent.putExtra("workName", allScreens.get(position).workName);
            intent.putExtra("workImg", allScreens.get(position).workImg);
            intent.putExtra("machieid", allScreens.get(position).id);//工料机ID
            intent.putExtra("count", allScreens.get(position).count);
            intent.putExtra("remark", allScreens.get(position).remark);
            startActivityForResult(intent, 4149);
        }
    }

    @Override
    public void inputMoney(int position) {
        // Both inputMoney and checkWork open the same input dialog for the row.
        new NewLabourPurchaseListInputUtils(NewLabourPurchaseListEditActivity.this).builder().getShareDialog(allScreens.get(position), position).show();
    }

    @Override
    public void checkWork(int position) {
        new NewLabourPurchaseListInputUtils(NewLabourPurchaseListEditActivity.this).builder().getShareDialog(allScreens.get(position), position).show();
    }

    @Override
    public void delete(final int position) {
        new com.mobile.cloudcubic.widget.dialog.AlertDialog(NewLabourPurchaseListEditActivity.this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该劳务？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the swipe menu, this path has no last-row check, so it can empty
                        // the list.
                        goodids.remove(position);
                        allScreens.remove(position);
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
        // position is a mode here, not a row: 1 hides the bottom bar, 2 recalculates and shows it,
        // and any other value also closes the keyboard and refreshes the list.
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
            if (isOpen) {
                View mView = this.getWindow().peekDecorView();
                if (mView != null) {
                    imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }

            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void subtract(int position) {
        // Quantity steps change the row directly in the adapter, so only the totals and the
        // display need refreshing.
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    /**
     * Stores typed text as the quantity without recalculating; text that does not parse leaves the
     * previous quantity.
     */
    @Override
    public void input(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(count);
                allScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(count);
                allScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any unparsable price or tax rate throws inside the loop, so rows before it are already
     * updated and the totals labels keep their old text.
     */
    private void calculationMaterial() {
        try {
            double money = 0, count = 0;
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo entity = allScreens.get(i);
                // amount = price × quantity; for example price "50" and quantity 4 give 200.
                entity.totalMoney = DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "";
                // taxAmount = amount + price × rate/100 × quantity; with rate "6%" that is 200 +
                // 50 × 0.06 × 4 = 212, stored as "¥212.0".
                entity.machinePrice = "¥" + (Double.valueOf(entity.totalMoney) + DoubleArithUtil.mul(DoubleArithUtil.mul(
                        Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100)), entity.count));
                // Both yuan sign forms are removed so values set from other sources can also be
                // summed.
                money = DoubleArithUtil.add(money, Double.valueOf(allScreens.get(i).machinePrice.replace("¥", "").replace("￥", "")));
                count = DoubleArithUtil.add(count, entity.count);
            }
            // The count label is the sum of quantities, not the number of rows, so quantities 1.5
            // and 2 show 3.5.
            selectMaterialCount.setText("已选：" + count + "个，");
            selectMaterialMoney.setText(money + "");
        } catch (Exception e) {
        }

    }

    /**
     * Gives each row one red delete item, 100dp wide.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            //单个创建
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                item2.setWidth(Utils.dp2px(NewLabourPurchaseListEditActivity.this, 100));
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

        // set creator
        mListView.setMenuCreator(creator);
        // 点击事件
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The last row cannot be swiped away, since an order needs at least one row.
                if (allScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "工料机信息不能为空！");
                } else {
                    // goodids and allScreens are removed at the same index to keep them aligned.
                    goodids.remove(position);
                    allScreens.remove(position);
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                }
                return false;
            }

        });
    }

    /**
     * Applies one row that has been edited elsewhere.
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("updateConsumption".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 0);
                Serializable entity = intent.getSerializableExtra("entity");
                // Broadcasts with an out-of-range position or a payload that is not a MachineInfo
                // are ignored, so the set() below cannot throw.
                if (position < 0 || position >= allScreens.size() || !(entity instanceof MachineInfo)) {
                    return;
                }
                allScreens.set(position, (MachineInfo) entity);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // The keyboard is hidden after 100 ms instead of right away.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                        if (isOpen) {
                            View mView = NewLabourPurchaseListEditActivity.this.getWindow().peekDecorView();
                            if (mView != null) {
                                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                            }
                        }
                    }
                }, 100);

            }
        }
    }
}
