/*
 * Builds a labour order, either new or loaded from an existing order when a positive detailsId
 * arrives, and saves it to /api/LaborOrder/Save. The line items live in allScreens, which the
 * adapter shares by reference and which calculationMaterial re-prices after every edit, picker
 * result, broadcast or EventBus delivery. Submitting always goes through two steps: submit
 * validates and uploads the images (request 20840), then setloadpath builds the JSON payload and
 * posts it (request 20872). A save reply of 801 repeats the submit through reviewer selection, and
 * a reply of 509 opens an excess-approval dialog that restarts the upload itself. The flag
 * sumbittype guards against double submits, and isSupplier decides how supplierId is sent.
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
import android.view.ViewGroup;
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

/********************************************************
 功能：新建劳务订购单
 ********************************************************/
public class NewLabourPurchaseListActivity extends BaseActivity implements View.OnClickListener,EditLabourPurchaseListAdapter.SubcribeCount, AdapterView.OnItemClickListener {
    /**
     * Radio-style indicators for the three contractor types; exactly one shows the selected icon
     * after a type button is clicked.
     */
    private View passView;
    private View noPassView,noWorkerView;
    private Button submit_bt;
    /**
     * remark_added_edit holds the description sent on save; order_number_tx shows the bill number
     * of a loaded order.
     */
    private TextView checkProcess,contractTx,selectMaterialMoney,selectMaterialCount,projectNameTx,supplierTx,order_number_tx,remark_added_edit;
    private BroadReceiver broad;
    private String mCompanyCode;
    /**
     * pid is 0 until it is set from the intent or the project picker, and 0 blocks the supplier
     * picker; isSupplierVoid becomes 1 when a loaded order already has a supplier, which turns the
     * type buttons and the supplier picker into no-ops; supplierId is read as supplier, contractor
     * or worker id according to isSupplier.
     */
    private int pid, detailsId,buId,isSupplierVoid,isExcess,contractId,supplierId,tenderingId;
    /**
     * Id given to the flow-name TextView inside the excess dialog's group, so that it can be
     * looked up again with findViewById.
     */
    @IdRes
    int workTextId=100001049;
    private TextView supplierTitleTx,textView;
    /**
     * Bound to the looper of the thread that creates the activity; the broadcast receiver uses it
     * to hide the keyboard 100 ms later.
     */
    private Handler handler=new Handler(Looper.myLooper());
    private LinearLayout mContractLinear, mBatchLinear, checkProcessRela, purchaseBottomLinear, mSupplierLinear;
    private EditText inputPaymentAmountEd;
    private ImageSelectView720Panorama mSelectView;
    /**
     * String ids kept alongside allScreens; deletions remove the same index from both lists.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * True while a submit may start; it is set false when an image upload begins and set true
     * again on any failure, on the save reply and before reviewer selection.
     */
    private Boolean sumbittype = true;
private SideslipListView mListView;
    /**
     * Line items shown by the adapter; every change here is followed by notifyDataSetChanged and,
     * in most paths, by calculationMaterial.
     */
    private List<MachineInfo> allScreens = new ArrayList<>();
    /**
     * dialogMsgStr keeps the server message from a 509 reply for the first excess dialog;
     * excessReason is the text typed in the second dialog and is always sent with the save, empty
     * unless that dialog was used.
     */
    private String dialogMsgStr = "", excessReason = "";
    private EditLabourPurchaseListAdapter materialAdapter;
    /**
     * isChonseFlow 1 means an approval flow is required, so submit refuses while processId is 0;
     * workFlowCount 0 makes the excess-dialog flow picker show msgStr instead of opening;
     * isRangePerson 1 sends the next save through reviewer selection; isSupplier is 0 for
     * supplier, 1 for contractor and 2 for worker.
     */
    private int isChonseFlow, processId, workFlowCount, isRangePerson,isSupplier;
    /**
     * djNum is the bill number from the loaded order and is sent back as billNo; it stays null for
     * a new order.
     */
    private String msgStr,djNum,workFlowName;
    /**
     * Reads the intent, registers for picker results, binds the views and the adapter, and only
     * when detailsId is positive fetches the existing order; the adapter is attached before the
     * fetch because the reply fills allScreens in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive the lists of MachineInfo chosen in the item
        // picker; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        pid = getIntent().getIntExtra("projectId", 0);
        // Both extras default to 0, and a detailsId of 0 skips the order fetch, so the screen
        // starts empty.
        detailsId = getIntent().getIntExtra("detailsId", 0);

        broad = new BroadReceiver();
        // The "updateConsumption" broadcast replaces one line item; the receiver is unregistered
        // in onDestroy.
        BRConstants.registerReceiver(this, broad, new IntentFilter("updateConsumption"));
        remark_added_edit=(TextView)findViewById(R.id.remark_added_edit);
        //编号
        order_number_tx = (TextView)findViewById(R.id.order_number_tx);
        projectNameTx = (TextView)findViewById(R.id.purchase_material_project_bt);
        supplierTitleTx = (TextView)findViewById(R.id.purchase_material_supplier_switch_tx);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        noWorkerView=findViewById(R.id.no_worker_view);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_worker_added_follow_up).setOnClickListener(this);
        supplierTx = (TextView)findViewById(R.id.purchase_material_supplier_bt);
        contractTx = (TextView)findViewById(R.id.purchase_material_member_bt);
        mSupplierLinear = (LinearLayout)findViewById(R.id.purchase_material_supplier_linear);
        mContractLinear=(LinearLayout)findViewById(R.id.purchase_material_member_linear);

        mBatchLinear = (LinearLayout)findViewById(R.id.update_tax_rate_batch_linear);
        // submit and the contract picker only check that this text is non-empty, so the project
        // name from the intent counts as a chosen project.
        projectNameTx.setText(getIntent().getStringExtra("projectName"));

        mSupplierLinear.setOnClickListener(this);
        mContractLinear.setOnClickListener(this);
        mBatchLinear.setOnClickListener(this);
        selectMaterialCount = (TextView)findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView)findViewById(R.id.select_material_money);
        purchaseBottomLinear = (LinearLayout)findViewById(R.id.purchase_bottom_linear);
        submit_bt = (Button)findViewById(R.id.submit_bt);
        mSelectView = (ImageSelectView720Panorama)findViewById(R.id.imgage_select_view);
        // Nine cells, the same limit the image selector is given below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin(0, 0, 0, 0);
        mSelectView.clearStyle(R.color.white);
        // The camera cell opens the watermark selector seeded with the current images; its result
        // comes back to onActivityResult under 732 and replaces the grid contents.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewLabourPurchaseListActivity.this, WaterMarkImagesSelectorActivity.class);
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
            @Override
            public void clickPanorama() {
            }
        });
        inputPaymentAmountEd = (EditText)findViewById(R.id.input_payment_amount_ed);
        findViewById(R.id.order_date_linear).setOnClickListener(this);
        checkProcessRela = (LinearLayout)findViewById(R.id.check_process_rela);
        checkProcess = (TextView)findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mListView = (SideslipListView)findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);

        // Must run after mListView is assigned, because it installs the menu creator and the
        // delete handler on it.
        initSwipeMenu();
        // The adapter gets the same list object, so the later in-place clear, add, set and remove
        // calls on allScreens show up after notifyDataSetChanged.
        materialAdapter=new EditLabourPurchaseListAdapter(this,allScreens);
        materialAdapter.setPurchaseCountListener(this);
        mListView.setAdapter(materialAdapter);
        mListView.setOnItemClickListener(this);
        submit_bt.setOnClickListener(this);
        // The fetch uses 732 as its result code; its reply comes back through onSuccess, not
        // onActivityResult, so it does not clash with the image selector's request code.
        if(detailsId>0){
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetLaborOrderInfoBysSG", 732,mapParameter(put("projectId", pid),put("id",detailsId)),this);
        }
    }

    /**
     * Routes each network reply by its request code: 732 loads an order, 355 and 5682 read
     * approval-flow settings, 20840 is the finished image upload, and 20872 is the save reply.
     */
    @Override
    public void onSuccess(String json, int result) {
        // Reply of the flow check made after an order loads; it shares the number 355 with the
        // supplier picker, but that result arrives in onActivityResult.
        if(result==355){
            JSONObject jsonobj = Utils.jsonIsTrue(json);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // When isEnable is 1 the flow row is shown, and submit then insists on a non-zero
                // processId.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow is preselected, so the user only has to pick a flow to
                // change it.
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if(result==20872){
            // Any save reply hides the loading dialog and re-enables submitting before its status
            // is checked.
            setLoadingDiaLog(false);
            sumbittype=true;
            JSONObject jsonobj = Utils.jsonIsTrue(json);
            if(jsonobj.getIntValue("status")==200){
                // On success the details screen is prepared for the new order id found in data.id,
                // and the message dialog is given that intent.
                Intent intent=new Intent(NewLabourPurchaseListActivity.this, LabourPurchaseDetailsActivity.class);
                intent.putExtra("projectId",pid);
                intent.putExtra("id", JSON.parseObject(jsonobj.getString("data")).getIntValue("id"));
                DialogBox.alertIntent(this, jsonobj.getString("msg"),intent);
            }else if (jsonobj.getIntValue("status") == 801) {
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                submit();
                // sumbittype is still true only when submit did not start an upload (a validation
                // failed), so the flag is cleared to keep it from affecting a later, unrelated
                // save.
                if (sumbittype) isRangePerson = 0;
            }else if(jsonobj.getIntValue("status") == 509){
                dialogMsgStr = jsonobj.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid="+pid,5682,this);
            }else{
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if(result==20840){
            // The raw upload reply is passed through as the imagePath value of the payload.
            setloadpath(json);
        }else if(result==732){
            // Order load reply, also used by the template branch in onActivityResult: it fills the
            // header fields and rebuilds allScreens from laborOrderDetails.
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(json);
            if(jsonIsTrue.getIntValue("status") == 200){
                JSONObject dataJson=jsonIsTrue.getJSONObject("data");
                djNum=dataJson.getString("billNo");
                order_number_tx.setText(djNum);
                //公司编号
                mCompanyCode=dataJson.getString("companyCode");
                //项目
                projectNameTx.setText(dataJson.getString("contactName"));
                //日期
                getTextView(R.id.order_date_bt).setText(dataJson.getString("date"));
                // The paid-money text is always cleared here rather than filled from the reply.
                getTextView(R.id.paid_money_tx).setText("");
                tenderingId=dataJson.getIntValue("tenderingId");
                buId=dataJson.getIntValue("buId");
                contractId=dataJson.getIntValue("cghtId");
                contractTx.setText(dataJson.getString("cghtName"));
                supplierId=dataJson.getIntValue("supplierId");
                // A loaded supplier locks the contractor type; isSupplier is not read from the
                // reply, so it keeps its current value (0 on the first load) and setloadpath sends
                // the id under supplierId.
                if(supplierId>0){
                    isSupplierVoid=1;
                }
                supplierTx.setText(dataJson.getString("supplierName"));
                remark_added_edit.setText(dataJson.getString("description"));
                JSONArray jsonArray=dataJson.getJSONArray("laborOrderDetails");
                // Cleared first so that a second load, such as a template, replaces the items
                // instead of adding to them.
                allScreens.clear();

                for(int i=0;i<jsonArray.size();i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    MachineInfo machineInfo=new MachineInfo();
                    // srcOrderEntryId is kept as labourDetailId and sent back under the same key
                    // on save.
                    machineInfo.labourDetailId=jsonObject.getIntValue("srcOrderEntryId");
                    machineInfo.tid=jsonObject.getIntValue("tid");
                    machineInfo.id=jsonObject.getIntValue("invId");
                    machineInfo.machineName=jsonObject.getString("stocker");
                    machineInfo.machineClassify=jsonObject.getString("stockerCategoryName");
                    machineInfo.machineNumber=jsonObject.getString("number");
                    machineInfo.unit=jsonObject.getString("unitName");
                    machineInfo.totalMoney=jsonObject.getString("amount");
                    // machinePrice keeps the tax-inclusive amount with a leading yen sign;
                    // setloadpath and calculationMaterial strip the sign before parsing.
                    machineInfo.machinePrice="\u00a5"+jsonObject.getString("taxAmount");
                    machineInfo.taxrate=jsonObject.getString("taxRate");
                    machineInfo.salesPrice=jsonObject.getString("salesPrice");
                    machineInfo.unitPrice=jsonObject.getString("price");
                    machineInfo.spec=jsonObject.getString("spec");
                    // A quantity of 0 here makes submit stop on this item until it is changed.
                    machineInfo.count=jsonObject.getDoubleValue("qty");
                    machineInfo.remark=jsonObject.getString("description");
                    machineInfo.salesAmount=jsonObject.getString("salesAmount");
                    machineInfo.profits=jsonObject.getString("profits");
                    machineInfo.costPrice=jsonObject.getString("costPrice");
                    allScreens.add(machineInfo);
                }
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                // calculationMaterial then recomputes amount and tax amount from price, quantity
                // and tax rate, overwriting the amount and taxAmount values just read from the
                // reply.
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // The flow check runs only after a successful load; its reply (355) sets
                // isChonseFlow and the default processId.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid="+pid,355,this);
            }else{
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        }else if(result==5682){
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(json);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The second dialog's content is built in code: a multi-line
                                // reason field above a flow-choice row.
                                LinearLayout layout = new LinearLayout(NewLabourPurchaseListActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewLabourPurchaseListActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewLabourPurchaseListActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                // The row is created with view id 1313, which onClick matches to
                                // open the flow picker with request 297, and its text view gets
                                // workTextId.
                                RelativeLayout layout1 =ControlGroupUtils.getChoiceExcessGroup(NewLabourPurchaseListActivity.this,1313,workTextId, ViewUtils.getDrawView(
                                        NewLabourPurchaseListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(NewLabourPurchaseListActivity.this, 15), 0, ViewUtils.dip2px(NewLabourPurchaseListActivity.this, 15));
                                layout.addView(layout1);
                                // Kept in a field so that onActivityResult for 297 can write the
                                // picked flow name into this dialog.
                                textView = (TextView) layout1.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final AlertDialog alertDg = new AlertDialog(NewLabourPurchaseListActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批")
                                        .setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Both a reason and a non-zero processId are
                                                // required; when either is missing only a toast is
                                                // shown.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "请输入超额原因");
                                                } else if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "请选择审批流程");
                                                } else {
                                                    // From here the dialog restarts the upload directly,
                                                    // skipping submit's checks, and excessReason goes
                                                    // into the next payload.
                                                    isExcess = 1;
                                                    excessReason = editText.getText().toString();

                                                    // The same guard as submit, so a click while an
                                                    // upload is running does not start a second one.
                                                    if (sumbittype) {
                                                        sumbittype = false;
                                                        if(mSelectView.getResults().size()>0){
                                                            setLoadingContent("上传图片中");
                                                        }
                                                        setLoadingDiaLog(true);
                                                        //上传图片组
                                                        _Volley().volleyUpload(mSelectView.getResults(),20840,NewLabourPurchaseListActivity.this);
                                                    }
                                                    // The explicit dismiss is reached only after the
                                                    // input has passed both checks.
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1)
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Cancelling either dialog clears the chosen flow,
                                                // so a later submit with a required flow asks for
                                                // one again.
                                                processId = 0;
                                                checkProcess.setText("");
                                            }
                                        });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                processId = 0;
                                checkProcess.setText("");
                            }
                        }).show();
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    /**
     * Every failed request hides the loading dialog and re-enables submitting; both branches
     * report the failure the same way.
     */
    @Override
    public void onFailure(Object info, int result) {
        setLoadingDiaLog(false);
        sumbittype=true;
        if(result==20840){
            Config.setRequestFailure(this, info);
        }else{
            Config.setRequestFailure(this, info);
        }
    }


    /**
     * The findViewById calls in onCreate depend on this layout being the content view.
     */
    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_material_labour_purchase_newlabourpurchaselist_main);
    }

    @Override
    protected String setTitleString() {
        return "新建劳务订购单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v){
    }

    /**
     * Handles taps on the screen's rows and buttons and on the excess dialog's flow row; several
     * branches open pickers whose request codes are matched in onActivityResult.
     */
    @Override
    public void onClick(View view){
        switch (view.getId()) {
            //超额审批弹窗中的审批流程选择
            case 1313:
                // With no flows available the server's msgStr is shown; otherwise the picker opens
                // with type 40 and returns under 297, while the main flow row uses type 46 and
                // returns under 296.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, msgStr);
                } else {
                    startActivityForResult(new Intent(this, CheckProcessActivity.class)
                            .putExtra("projectId",pid)
                            .putExtra("type", 40), 297);
                }
                break;
            case R.id.nocontent_btn: {
                //选择工料机
                ArrayList<String> goodids=new ArrayList<>();
                for(int i=0;i<allScreens.size();i++){
                    goodids.add(allScreens.get(i).id+"");
                }
                Intent mIntentt=new Intent(NewLabourPurchaseListActivity.this,AddSubcribeActivity.class);
                mIntentt.putExtra("mCompanyCode", mCompanyCode);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putStringArrayListExtra("goodids", goodids);
                mIntentt.putExtra("mates", (Serializable) allScreens);
                mIntentt.putExtra("projectId",pid);
                startActivity(mIntentt);
                break;
            }
            case R.id.submit_bt:
                submit();
                break;
            //选择承包方类型
            case R.id.pass_added_follow_up:
                // Ignored when a loaded order locked the supplier; otherwise switching type clears
                // the shown name, so submit requires choosing again.
                if(isSupplierVoid<=0){
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    isSupplier=0;
                    supplierTitleTx.setText("供应商");
                    supplierTx.setHint("请选择供应商");
                    supplierTx.setText("");
                }
                break;
            case R.id.no_pass_added_follow_up:
                if(isSupplierVoid<=0){
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    isSupplier=1;
                    supplierTitleTx.setText("承包方");
                    supplierTx.setHint("请选择承包方");
                    supplierTx.setText("");
                }
                break;
            //审批流程
            case R.id.check_process_rela: {
                // The main approval flow picker; its result sets processId and the row text.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 46);
                startActivityForResult(intent, 296);
                break;
            }
            case R.id.no_worker_added_follow_up:
                if(isSupplierVoid<=0){
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    isSupplier=2;
                    supplierTitleTx.setText("工人");
                    supplierTx.setHint("请选择工人");
                    supplierTx.setText("");
                }
                break;
            //开始日期
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(NewLabourPurchaseListActivity.this, R.id.startDate_bt);
                break;
            //到期日期
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(NewLabourPurchaseListActivity.this, R.id.stopDate_bt);
                break;
            //施工项目
            case R.id.purchase_material_project_linear: {
                Intent projectIntent=new Intent(NewLabourPurchaseListActivity.this,ChoseProjectActivity.class);
                projectIntent.putExtra("isSign", 2);
                startActivityForResult(projectIntent, 14424);
                break;
            }
            //供应商或者承包方
            case R.id.purchase_material_supplier_linear:
                // A project must be chosen first; the picker then depends on isSupplier, and its
                // result comes back under 355, 16 or 258.
                if(pid==0){
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择施工项目");
                    return;
                }
                    if(isSupplierVoid<=0){
                        if(isSupplier==0){
                            Intent supplier=new Intent(this, SelectSupplierActivity.class);
                            supplier.putExtra("projectId",pid);
                            startActivityForResult(supplier,355);
                        }else if(isSupplier==1){
                            Intent intent=new Intent(NewLabourPurchaseListActivity.this, XZPersonnelActivity.class);
                            Bundle data=new Bundle();
                            data.putInt("num", 5);
                            data.putInt("id", pid);
                            intent.putExtra("data", data);
                            startActivityForResult(intent, 16);
                        }else if(isSupplier==2){
                            //工人
                            Intent intent=new Intent(NewLabourPurchaseListActivity.this, XZPersonnelActivity.class);
                            Bundle data=new Bundle();
                            data.putInt("num", 24);
                            data.putInt("id", pid);
                            intent.putExtra("data", data);
                            intent.putExtra("module",3);
                            startActivityForResult(intent, 258);
                        }
                    }
                break;
            //承包合同
            case R.id.purchase_material_member_linear:
                //选择承包合同
                if(TextUtils.isEmpty(projectNameTx.getText().toString())){
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择施工项目");
                }else if(isSupplier==2){
                    ToastUtils.showShortToast(this, "请选择供应商或者承包方");
                }else if(TextUtils.isEmpty(supplierTx.getText().toString())){
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择"+supplierTitleTx.getText().toString());
                }else{
                    startActivityForResult(new Intent(this, SelectPurchaseOrderContractActivity.class)
                            .putExtra("projectId",pid)
                            .putExtra("isConsume", 1)
                            .putExtra("userType", isSupplier)
                            .putExtra("userId", supplierId), 356);
                }
                break;
            //批量修改税率
            case R.id.update_tax_rate_batch_linear:
                // Needs at least one line item; the rate picked under 357 is applied to every
                // item.
                if(allScreens.size()==0){
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请先选择工料机");
                }else{
                    startActivityForResult(new Intent(this, NewChoseTaxTateActivity.class)
                            .putExtra("projectId",pid), 357);
                }
                break;
            //订单日期
            case R.id.order_date_linear:
                ControlGroupUtils.showDataTimeDialog(NewLabourPurchaseListActivity.this, R.id.order_date_bt);
                break;
        }
    }
    //提交数据
    private void submit(){
        //判断项目
        if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
            ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择施工项目");
        //判断供应商或者承包
        }else if(TextUtils.isEmpty(supplierTx.getText().toString())){
            ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择"+supplierTitleTx.getText().toString());
        //判断审批流程
        }else if(isChonseFlow==1&&processId==0){
                ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择一项审批流程");
        }else{
            // Stays -1 when every quantity is non-zero; otherwise it holds the first offending
            // index, for example 2 when only the third item has count 0.
            int materialPosition=-1;
            //判断是否存在数量为0的工料机
            for(int i=0;i<allScreens.size();i++){
                if(allScreens.get(i).count==0){
                    materialPosition=i;
                    break;
                }
            }
            if(materialPosition>=0){
                // If building the message with the item name throws, a generic message is shown
                // instead.
                try{
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, allScreens.get(materialPosition).machineName+"，数量不能为0");
                }catch (Exception e){
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "数量不能为0");
                }
                return;
            }
                // Only one upload may be in flight; sumbittype is restored by onFailure or by the
                // save reply.
                if (sumbittype) {
                    sumbittype = false;
                    if(mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    //上传图片组
                    _Volley().volleyUpload(mSelectView.getResults(),20840,NewLabourPurchaseListActivity.this);
                }
        }
    }
    /**
     * Builds the save payload from the header fields and allScreens, then posts it either directly
     * or through reviewer selection when isRangePerson is 1.
     */
    public void setloadpath(String avatars){
        // The loading text changes only when images were uploaded, matching the text submit chose.
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        String remarks=remark_added_edit.getText().toString();
        JSONObject jsonObject=new JSONObject();
        // id is always sent as 0, whatever detailsId is; billNo carries the loaded bill number, or
        // null for a new order.
        jsonObject.put("id", 0);
        jsonObject.put("billNo",djNum);
        jsonObject.put("projectId",pid+"");
        jsonObject.put("imprest",inputPaymentAmountEd.getText().toString());
        jsonObject.put("description",remarks);
        jsonObject.put("excessReason",excessReason);
        jsonObject.put("imagePath",avatars);
        jsonObject.put("flowId",processId);
        jsonObject.put("cghtId",contractId);
        // supplierId is put under exactly one key: for example, isSupplier 1 with supplierId 42
        // gives supplierId 0, exterId 42, workId 0, and any value other than 0 or 1 is treated as
        // a worker.
        if(isSupplier==0){
            jsonObject.put("supplierId",supplierId);
            jsonObject.put("exterId",0);
            jsonObject.put("workId",0);
        }else if(isSupplier==1){
            jsonObject.put("supplierId",0);
            jsonObject.put("exterId",supplierId);
            jsonObject.put("workId",0);
        }else{
            jsonObject.put("supplierId",0);
            jsonObject.put("exterId",0);
            jsonObject.put("workId",supplierId);
        }
        jsonObject.put("tenderingId",tenderingId);
        jsonObject.put("buId",buId);
        jsonObject.put("date",getTextView(R.id.order_date_bt).getText().toString());
        // One entry per item in list order; grgsId, externalStaffId, qingId and source are sent as
        // the MachineInfo holds them, and the load path in this class never sets them.
        JSONArray mEntityEntriesArray = new JSONArray();
        for (int i = 0; i < allScreens.size(); i++) {
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("tid", allScreens.get(i).tid);
            jsonChild.put("grgsId", allScreens.get(i).grgsId);
            jsonChild.put("srcOrderEntryId", allScreens.get(i).labourDetailId);
            jsonChild.put("invId", allScreens.get(i).id);
            jsonChild.put("qty", allScreens.get(i).count);
            jsonChild.put("amount", allScreens.get(i).totalMoney+"");
            // The yen sign is stripped, so "¥226.0" is sent as "226.0".
            jsonChild.put("taxAmount", allScreens.get(i).machinePrice.replace("\u00a5",""));
            jsonChild.put("price", allScreens.get(i).unitPrice);
            jsonChild.put("taxRate", allScreens.get(i).taxrate);
            jsonChild.put("externalStaffId", allScreens.get(i).externalStaffId);
            jsonChild.put("qingId",allScreens.get(i).qingId);
            jsonChild.put("source",allScreens.get(i).source);
            jsonChild.put("description",allScreens.get(i).remark);
            mEntityEntriesArray.add(jsonChild);
        }
        jsonObject.put("laborOrderDetails",mEntityEntriesArray);
        // The flag is used once and then cleared; loading and the submit guard are reset before
        // SelectNodeReviewerJsonManager takes over, getting the payload object, processId, the
        // Save path and result code 20872.
        if(isRangePerson==1){
            isRangePerson = 0;
            setLoadingDiaLog(false);
            sumbittype=true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewLabourPurchaseListActivity.this,
                    getLoadingDialog(), 0, processId, 33).getView("/api/LaborOrder/Save",mapParameter(put("With_array",jsonObject)),20872);
        }else{
            // The direct path sends the payload as a JSON string under With_array, and the reply
            // arrives in onSuccess as 20872.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Save", 20872,mapParameter(put("With_array", jsonObject.toString())),this);
        }
    }
    /**
     * Applies each picker's result by request code and result code; every branch except 732 and 1
     * needs a specific non-standard result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector returns the full chosen set, which replaces the grid rather than being
        // added to it.
        if (requestCode == 732){
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        }else if(requestCode==1){
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator it = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    FileInfo file = (FileInfo) it.next();
                    Uri mUri = Uri.parse("file://" + file.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, mUri));
                    } else {
                        mResults.add(mUri.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        }else if(requestCode==296&&resultCode==293){
            processId=data.getIntExtra("processId",0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if(requestCode==297&&resultCode==293){
            processId=data.getIntExtra("processId",0);
            textView.setText(data.getStringExtra("name"));
        }else if(requestCode==291&&resultCode==4691){//选择模板
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"),732,this);
        }else if(requestCode==4149&&resultCode==25426){
            MachineInfo entity=allScreens.get(data.getIntExtra("position",0));
            entity.count=data.getDoubleExtra("count",0);
            entity.remark=data.getStringExtra("remark");
            entity.workId = data.getStringExtra("workId");
            entity.workName =  data.getStringExtra("workName");
            entity.workImg = data.getStringExtra("workImg");
            allScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }else if(requestCode==257&&resultCode==256){
            MachineInfo entity=allScreens.get(data.getIntExtra("position",0));
            entity.workId = data.getStringExtra("addId");
            entity.workName =  data.getStringExtra("addName");
            entity.workImg = data.getStringExtra("img");
            allScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
        }else if(requestCode==14424&&resultCode==5414){
            pid=data.getIntExtra("projectId",0);
            projectNameTx.setText(data.getStringExtra("projectName"));
        }else if(requestCode==355&&resultCode==293){
            supplierId=data.getIntExtra("projectNameId",0);
            supplierTx.setText(data.getStringExtra("projectName"));
         }else if(requestCode==16&&resultCode==256){
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
         }else if(requestCode==258&&resultCode==256){
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        }else if(requestCode==356&&resultCode==293){
            contractId=data.getIntExtra("projectNameId",0);
            contractTx.setText(data.getStringExtra("projectName"));
        }else if(requestCode==357&&resultCode==5414){
            data.getIntExtra("id",0);
            for(int i=0;i<allScreens.size();i++) {
                MachineInfo entity = allScreens.get(i);
                entity.taxrate = data.getStringExtra("name");
                allScreens.set(i, entity);
            }
            calculationMaterial();
            materialAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Resets the stored reviewer node id to 0 so that a later screen does not reuse it, and undoes
     * both registrations made in onCreate.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
    }
    //接收选中的工料机
    public void onEventMainThread(List<MachineInfo> mates){
        if(mates!=null){
            allScreens.addAll(mates);
            for(int i=0;i<mates.size();i++){
                goodids.add(mates.get(i).id+"");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    //item点击
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // 隐藏软键盘
            View v = this.getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
    //跳转意图
    @Override
    public void itemIntent(int position) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // 隐藏软键盘
            View v = this.getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if(allScreens.size()<=position){
            ToastUtils.showShortCenterToast(this,"数据已移除，请重新尝试进入详情");
        }else {
            Intent intent = new Intent(this, AddOrEditMachineActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("orderId", position);
            intent.putExtra("projectId", pid);
            intent.putExtra("isAdd", 1);
            intent.putExtra("createPurchase", 1);
            intent.putExtra("workId", allScreens.get(position).workId);
            intent.putExtra("workName", allScreens.get(position).workName);
            intent.putExtra("workImg", allScreens.get(position).workImg);
            intent.putExtra("machieid", allScreens.get(position).id);
            intent.putExtra("count", allScreens.get(position).count);
            intent.putExtra("remark", allScreens.get(position).remark);
            startActivityForResult(intent, 4149);
        }
    }

    /**
     * inputMoney and checkWork both open the same input dialog for the tapped item and its
     * position.
     */
    @Override
    public void inputMoney(int position) {
        new NewLabourPurchaseListInputUtils(this).builder().getShareDialog(allScreens.get(position), position).show();
    }

    @Override
    public void checkWork(int position) {
        new NewLabourPurchaseListInputUtils(this).builder().getShareDialog(allScreens.get(position), position).show();
    }

    /**
     * Removes the item only after confirmation, taking the same index out of goodids and
     * allScreens and re-pricing the rest; unlike the swipe menu, it can remove the last item.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该劳务？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goodids.remove(position);
                        allScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                }).show();
    }

    /**
     * Operation 1 hides the bottom bar while an item is being edited (INVISIBLE keeps its space);
     * 2 re-prices and shows it; any other value also hides the keyboard and refreshes the list.
     */
    @Override
    public void edit(int operation) {
        if (operation==1) {
            //编辑状态隐藏
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        }else if (operation==2){
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }else{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                // 隐藏软键盘
                View v = this.getWindow().peekDecorView();
                if (null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
            materialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Quantity steps in the adapter only need a re-price and a redraw, because the adapter already
     * changed the item.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    /**
     * Stores typed quantities without re-pricing; empty or non-numeric text leaves the old count,
     * and totals update on a later callback such as edit.
     */
    @Override
    public void input(int position, String s) {
        if (!TextUtils.isEmpty(s)) {
            MachineInfo entity=allScreens.get(position);
            try{
                entity.count=Double.valueOf(s);
                allScreens.set(position, entity);
            }catch (Exception e){

            }
        }
    }

    /**
     * Same parsing as input, called when typing ends; an invalid value is ignored silently.
     */
    @Override
    public void end(int position, String s) {
        if (!TextUtils.isEmpty(s)) {
            MachineInfo entity=allScreens.get(position);
            try{
                entity.count=Double.valueOf(s);
                allScreens.set(position, entity);
            }catch (Exception e){

            }
        }
    }

    //计算金额
    private void calculationMaterial(){
        // Each item: totalMoney = price × count, and machinePrice = "¥" + (totalMoney + price ×
        // rate/100 × count). For example, price "100", count 2 and rate "13%" give "200.0" and
        // "¥226.0". The totals add up machinePrice (with half- or full-width yen stripped) and
        // count. A value that fails to parse stops the loop: earlier items keep their new prices
        // and the labels are not updated.
        double money=0,count=0;
        try{
            for(int i=0;i<allScreens.size();i++){
                MachineInfo entity=allScreens.get(i);
                entity.totalMoney=""+DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count);
                entity.machinePrice="\u00a5"+(Double.valueOf(entity.totalMoney)+DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%","")),100)),entity.count));
                money= DoubleArithUtil.add(money,Double.valueOf(allScreens.get(i).machinePrice.replace("\u00a5","").replace("￥","")));
                count= DoubleArithUtil.add(count,entity.count);
            }
            // The count is a double, so two items of quantity 1 show as "2.0".
            selectMaterialCount.setText("已选：" + count + "个，");
            selectMaterialMoney.setText(money + "");
        }catch(Exception e3){

        }
    }

    /**
     * Installs a swipe menu with one red 100 dp delete item; deleting this way keeps at least one
     * item and asks for no confirmation.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creater = new SwipeMenuCreator() {
            //创建菜单
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(NewLabourPurchaseListActivity.this, 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        mListView.setMenuCreator(creater);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // When only one item is left, a toast is shown and nothing is removed.
                if (allScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "工料机信息不能为空！");
                } else {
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
     * Replaces the item at the broadcast position (default 0) with the serialized entity,
     * refreshes and re-prices, then hides the keyboard 100 ms later through handler.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, and the receiver is registered only for it.
            if (intent.getAction().equals("updateConsumption")) {
                allScreens.set(intent.getIntExtra("position", 0), (MachineInfo) intent.getSerializableExtra("entity"));
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        boolean isOpen = imm.isActive();
                        if (isOpen) {
                            // 隐藏软键盘
                            View v = getWindow().peekDecorView();
                            if (null != v) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

}
