/*
 * Edits an existing labour consumption bill. onCreate loads the bill by detailsId, and onSuccess
 * fills the header fields, the image grid and the allScreens line list. The user then changes
 * lines through the adapter callbacks, picker activities (handled in onActivityResult), the
 * "updateConsumption" broadcast and MachineInfo lists posted on EventBus; calculationMaterial
 * recomputes the totals after each change. Saving and submitting both start with an image upload
 * whose reply calls setloadpath, which posts the form. The server's reply is then handled in
 * onSuccess, where an excess status opens a two-step approval dialog that runs the same
 * upload-then-post chain again.
 */
package com.mobile.cloudcubic.home.material.consume;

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
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.consume.adapter.EditConsumptionListAdapter;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：编辑消耗单
 */

public class NewConsumptionListEditActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, EditConsumptionListAdapter.SubcribeCount,
        AdapterView.OnItemClickListener {
    /**
     * Workflow-name text inside the excess approval dialog; assigned when that dialog is built and
     * updated from the workflow picker result under request 297.
     */
    private TextView textView;
    /**
     * List with a swipe-to-delete menu, configured in initSwipeMenu.
     */
    private SideslipListView mListView;
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private RelativeLayout nocontent_img;
    private LinearLayout mContractLinear, mProjectLinear, mBatchLinear;
    private View purchase_material_project_view;
    private LinearLayout mSupplierLinear;
    private TextView projectNameTx, supplierTx, contractTx, supplierTitleTx;
    private TextView selectMaterialCount;
    private TextView selectMaterialMoney;
    private LinearLayout purchaseBottomLinear;
    private EditConsumptionListAdapter materialAdapter;
    /**
     * Line items of the bill; the same list object is given to materialAdapter, so changes made in
     * place plus notifyDataSetChanged refresh the rows.
     */
    private List<MachineInfo> allScreens = new ArrayList<MachineInfo>();
    private Switch mOpenMeasureSw;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess, djnumber_tx, matebeizhu_ed;
    /**
     * Number of workflows the server offers; when it is 0, the workflow row in the excess dialog
     * shows msgStr instead of opening the picker.
     */
    private int workFlowCount;
    /**
     * pid is the project id, where 0 means none chosen; processId is the current workflow;
     * processOldId is the workflow from the server, compared with processId to pick which
     * range-person flag applies; isChonseFlow 1 shows the workflow row and makes a workflow
     * required before saving.
     */
    private int pid, supplierId, contractId, detailsId, processId, isChonseFlow, processOldId, isOldRangePerson;
    private View passView, noPassView, noWorkerView;
    private Button update_tijiao, submit_bt;
    /**
     * Party type: 0 supplier, 1 contractor, 2 worker; it picks the party picker and labels and is
     * sent as userType.
     */
    private int isSupplier;
    private int isRangePerson;//是否下一节点执行人
    /**
     * Message from a status 509 reply, shown as the body of the first excess dialog.
     */
    private String dialogMsgStr = "";
    private BroadReceiver broad;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Images that are already on the server (URLs containing the domain); the picker results are
     * appended after them so remote images stay first in the grid.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private int myWorkFlowId;
    /**
     * 1 when the submit button started the save, 0 for the update button; setloadpath reads it to
     * choose saveandsubmitflow or edit, and resets it to 0.
     */
    private int isSubmit;
    /**
     * Stock ids of the lines, appended on load and on EventBus additions and removed by list index
     * when a line is deleted.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * True while no save is in progress; set false before the upload and back to true on a 20872
     * reply, on any failure, or when the request is handed to the reviewer selector.
     */
    private Boolean sumbittype = true;
    @IdRes
    int workTextId = 100001049;
    /**
     * Used to delay hiding the keyboard after a broadcast line update.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * mCompanyCode comes from the loaded bill and is passed to AddSubcribeActivity; djNum is the
     * bill number, sent back as billNo on save.
     */
    private String mCompanyCode, msgStr, workFlowName, djNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered so onEventMainThread receives MachineInfo lists; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        Intent intent = getIntent();
        // The intent's project id, default 0; the loaded bill later overwrites it with its own
        // projectId.
        pid = intent.getIntExtra("projectId", 0);
        detailsId = intent.getIntExtra("detailsId", 0);
        broad = new BroadReceiver();
        // Receives single-line updates; unregistered in onDestroy.
        BRConstants.registerReceiver(this, broad, new IntentFilter("updateConsumption"));
        matebeizhu_ed = findViewById(R.id.matebeizhu_ed);
        djnumber_tx = findViewById(R.id.djnumber_tx);
        projectNameTx = findViewById(R.id.purchase_material_project_bt);
        purchase_material_project_view = findViewById(R.id.purchase_material_project_view);
        supplierTitleTx = findViewById(R.id.purchase_material_supplier_switch_tx);
        supplierTx = findViewById(R.id.purchase_material_supplier_bt);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        noWorkerView = findViewById(R.id.no_worker_view);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_worker_added_follow_up).setOnClickListener(this);
        contractTx = findViewById(R.id.purchase_material_member_bt);
        mProjectLinear = findViewById(R.id.purchase_material_project_linear);
        mSupplierLinear = findViewById(R.id.purchase_material_supplier_linear);
        mContractLinear = findViewById(R.id.purchase_material_member_linear);
        mBatchLinear = findViewById(R.id.update_tax_rate_batch_linear);
        // Without a project id, the project row becomes clickable to choose one; otherwise the
        // passed name is shown and the row's indicator view is hidden, with INVISIBLE keeping its
        // space in the layout.
        if (pid == 0) {
            mProjectLinear.setOnClickListener(this);
        } else {
            projectNameTx.setText(getIntent().getStringExtra("projectName"));
            purchase_material_project_view.setVisibility(View.INVISIBLE);
        }
        mSupplierLinear.setOnClickListener(this);
        mContractLinear.setOnClickListener(this);
        mBatchLinear.setOnClickListener(this);
        selectMaterialCount = findViewById(R.id.select_material_count);
        selectMaterialMoney = findViewById(R.id.select_material_money);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        update_tijiao = findViewById(R.id.update_tijiao);
        submit_bt = findViewById(R.id.submit_bt);
        // The submit button is hidden, so the layout only offers update_tijiao; the submit path
        // (isSubmit = 1) stays reachable through the button's listener.
        submit_bt.setVisibility(View.GONE);
        mSelectView = findViewById(R.id.imgage_select_view);
        // The grid holds up to 9 images; the camera handler below relies on the same limit.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current grid into remote URLs, which are counted and kept in
                // gallPics, and local paths, which are preselected in the picker. The picker may
                // add 9 minus the remote count; for example, 3 remote and 2 local images give a
                // limit of 6, with the 2 local paths preselected.
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                        filePath.add(mSelectView.getResults().get(j));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(j));
                    }
                }
                Intent intent = new Intent(NewConsumptionListEditActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);// 默认显示相机拍照
                // 原始图片列表
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // 732 here is an activity request code; the same number is used for the load
                // request in onSuccess, but the two arrive through different callbacks.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mListView = findViewById(R.id.gencenter_list);
        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = findViewById(R.id.nocontent_linear);

        // Sets the swipe menu creator and delete handler on the list before the adapter is
        // attached.
        initSwipeMenu();
        // The empty-state view takes the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58),
                nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        materialAdapter = new EditConsumptionListAdapter(this, allScreens);
        materialAdapter.setPurchaseCountListener(this);
        mListView.setAdapter(materialAdapter);
        mListView.setOnItemClickListener(this);
        nocontent_btn.setText("添加劳务");
        nocontent_tx.setText("暂无劳务\n请添加");
        update_tijiao.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        // Starts in the empty state; the load reply switches to the list when the bill has lines.
        nocontent_img.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        setLoadingDiaLog(true);
        // Loads the bill; the reply is handled in onSuccess under 732.
        _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id=" + detailsId, 732, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Reply with workflow settings: count, message, enable flag and default workflow id and
        // name.
        if (requestCode == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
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
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            sumbittype = true;
            // 提交审核
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On success, removes the details screen from the activity stack, posts true on
                // EventBus, sets result 293 and broadcasts to ConsumptionListFragment. It then
                // shows the message with an intent that opens the details of the returned id with
                // state 0.
                SysApplication.getInstance().removeActivity(ConsumptionListSDetailsActivity.class);
                EventBus.getDefault().post(true);
                Intent intent1 = new Intent();
                setResult(293, intent1);
                BRConstants.sendBroadcastActivity(this, new String[]{"ConsumptionListFragment"}, true);
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                Intent intent = new Intent(this, ConsumptionListSDetailsActivity.class);
                intent.putExtra("id", data.getIntValue("id"));
                intent.putExtra("state", 0);
                DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);
            } else if (jsonobj.getIntValue("status") == 801) {// 需要选择节点执行人
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                isOldRangePerson = jsonobj.getIntValue("isRangePerson");
                //将提交的号存起来，供选择人使用
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                submit();
            } else if (jsonobj.getIntValue("status") == 509) {
                // Status 509 is the excess case. The message, workflow and range flag are stored,
                // then the workflow choice for type 45 is requested, with its reply handled under
                // 5682.
                dialogMsgStr = jsonobj.getString("msg");
                processOldId = jsonobj.getIntValue("workFlow");
                myWorkFlowId = jsonobj.getIntValue("myWorkFlow");
                isOldRangePerson = jsonobj.getIntValue("isRangePerson");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=45&projectid=" + pid, 5682, this);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // Upload finished; the result holds the uploaded paths, which setloadpath appends to
            // the existing images.
            setloadpath(result);
        } else if (requestCode == 732 || requestCode == 5717) {
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject dataJson = jsonIsTrue.getJSONObject("data");
                mCompanyCode = dataJson.getString("companycode");
                isChonseFlow = dataJson.getIntValue("isChonseFlow");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = dataJson.getIntValue("workFlow");
                processOldId = dataJson.getIntValue("workFlow");
                myWorkFlowId = dataJson.getIntValue("myWorkFlowId");
                isOldRangePerson = dataJson.getIntValue("isRangePerson");
                checkProcess.setText(dataJson.getString("workFlowName"));
                if (requestCode != 5717) {
                    pid = dataJson.getIntValue("projectId");
                    isSupplier = dataJson.getIntValue("userType");
                    supplierId = dataJson.getIntValue("userId");
                    // Clears all three party radio icons, then selects the one matching userType
                    // and sets the matching title and hint.
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    if (isSupplier == 0) {
                        passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                        supplierTitleTx.setText("供应商");
                        supplierTx.setHint("请选择供应商");
                    } else if (isSupplier == 1) {
                        noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                        supplierTitleTx.setText("承包方");
                        supplierTx.setHint("请选择承包方");
                    } else if (isSupplier == 2) {
                        noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                        supplierTitleTx.setText("工人");
                        supplierTx.setHint("请选择工人");
                    }
                    contractId = dataJson.getIntValue("contractId");
                    projectNameTx.setText(dataJson.getString("projectName"));
                    supplierTx.setText(dataJson.getString("userName"));
                    contractTx.setText(dataJson.getString("contractName"));
                    matebeizhu_ed.setText(dataJson.getString("remark"));
                    djNum = dataJson.getString("billNo");
                    djnumber_tx.setText(djNum);
                    // Image rows become full URLs in gallPics, so the camera handler later counts
                    // them as remote images.
                    JSONArray imageRows = JSON.parseArray(dataJson.getString("imageRows"));
                    if (imageRows != null) {
                        for (int j = 0; j < imageRows.size(); j++) {
                            JSONObject obj = JSON.parseObject(imageRows.get(j).toString());
                            if (obj != null) {
                                gallPics.add(Utils.getImageFileUrl(obj.getString("path")));
                            }
                        }
                        mSelectView.setResults(gallPics);
                    }
                    // Rebuilds the lines: the server line id goes to labourDetailId, and
                    // stockerDetailInfo goes to id, which is the stock id used in goodids and sent
                    // as stockerId.
                    JSONArray jsonArray = dataJson.getJSONArray("rows");
                    allScreens.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        MachineInfo machineInfo = new MachineInfo();
                        machineInfo.labourDetailId = jsonObject1.getIntValue("id");
                        machineInfo.id = jsonObject1.getIntValue("stockerDetailInfo");
                        machineInfo.machineName = jsonObject1.getString("name");
                        machineInfo.machineModel = jsonObject1.getString("quotaType");
                        machineInfo.machineClassify = jsonObject1.getString("typeName");
                        machineInfo.machineNumber = jsonObject1.getString("number");
                        machineInfo.unit = jsonObject1.getString("unitName");
                        machineInfo.totalMoney = jsonObject1.getString("totalAmount");
                        // Display price with a ¥ prefix; calculationMaterial later overwrites it
                        // with the tax-inclusive value.
                        machineInfo.machinePrice = "¥" + jsonObject1.getString("summation");
                        machineInfo.taxrate = jsonObject1.getString("taxrate");
                        machineInfo.unitPrice = jsonObject1.getString("unitPrice");
                        machineInfo.salesPrice = jsonObject1.getString("salesPrice");
                        machineInfo.spec = jsonObject1.getString("spec");
                        machineInfo.count = jsonObject1.getDoubleValue("qty");
                        machineInfo.workName = jsonObject1.getString("exname");
                        machineInfo.workId = jsonObject1.getString("exid");
                        machineInfo.remark = jsonObject1.getString("tRemark");
                        allScreens.add(machineInfo);
                    }
                    for (int i = 0; i < allScreens.size(); i++) {
                        goodids.add(allScreens.get(i).id + "");
                    }
                    // Refreshes the rows, then the totals, then chooses between the list and the
                    // empty view.
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    if (allScreens.size() == 0) {
                        nocontent_img.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        nocontent_img.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 5682) {
            // 超额时选择审批流程并填写超额原因
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout layout = new LinearLayout(NewConsumptionListEditActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewConsumptionListEditActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewConsumptionListEditActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The workflow row is created with id 1313 and a text view with id
                                // workTextId.
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(NewConsumptionListEditActivity.this, 1313, workTextId,
                                        ViewUtils.getDrawView(NewConsumptionListEditActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                        "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(NewConsumptionListEditActivity.this, 15), 0,
                                        ViewUtils.dip2px(NewConsumptionListEditActivity.this, 15));
                                layout.addView(layout1);
                                // Kept in the field so the 297 picker result can show the chosen
                                // workflow name.
                                textView = (TextView) layout1.findViewById(workTextId);
                                textView.setText("" + workFlowName);
                                final AlertDialog alertDg = new AlertDialog(NewConsumptionListEditActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批").setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The reason must be non-empty and a workflow
                                                // chosen, in that order, before the excess save
                                                // runs.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(NewConsumptionListEditActivity.this, "请输入超额原因");
                                                } else if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(NewConsumptionListEditActivity.this, "请选择审批流程");
                                                } else {
                                                    // isExcess stays 1 for every later save in this
                                                    // activity and is sent as a query parameter; the
                                                    // reason goes into the form map.
                                                    isExcess = 1;
                                                    excessReason = editText.getText().toString();
                                                    // Same guarded upload as submit; when a save is
                                                    // already running, nothing new starts, but the
                                                    // dialog is still dismissed.
                                                    if (sumbittype) {
                                                        sumbittype = false;
                                                        if (mSelectView.getResults().size() > 0) {
                                                            setLoadingContent("上传图片中");
                                                        }
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewConsumptionListEditActivity.this);// 上传图片
                                                    }
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1)
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id=" + detailsId, 5717, NewConsumptionListEditActivity.this);
                                            }
                                        });
                                alertDg.show();
                                // Resizes the dialog content after it is shown.
                                DynamicView.dynamicSizeRela(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layout);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id=" + detailsId, 5717, NewConsumptionListEditActivity.this);
                            }
                        }).show();
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failure closes the loading dialog and clears the in-progress flag so the user can
        // save again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consume_newcomsumptionlist_main);
    }

    @Override
    protected String setTitleString() {
        return "编辑消耗单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Builds the stock ids from the current lines and opens AddSubcribeActivity with those
        // lines, the company code and the project id, without expecting a result.
        ArrayList<String> goodids = new ArrayList<>();
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        Intent intent = new Intent(this, AddSubcribeActivity.class);
        intent.putExtra("mCompanyCode", mCompanyCode);
        intent.putExtra("createPurchase", 1);
        intent.putStringArrayListExtra("goodids", goodids);
        intent.putExtra("mates", (Serializable) allScreens);
        intent.putExtra("projectId", pid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1313://超额审批选择审批流程
                // With no workflows available, the server message is shown and the picker is not
                // opened.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                // Workflow picker for the excess dialog; the result under 297 updates processId
                // and the dialog text.
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", pid).putExtra("type", 40), 297);
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.nocontent_btn:
                // Same launch as the title bar add button, from the empty view.
                ArrayList<String> goodids = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent mIntentt = new Intent(this, AddSubcribeActivity.class);
                mIntentt.putExtra("mCompanyCode", mCompanyCode);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putStringArrayListExtra("goodids", goodids);
                mIntentt.putExtra("mates", (Serializable) allScreens);
                mIntentt.putExtra("projectId", pid);
                startActivity(mIntentt);
                break;
            case R.id.purchase_material_project_linear://施工项目
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
                projectIntent.putExtra("isSign", 2);
                startActivityForResult(projectIntent, 14424);
                break;
            case R.id.purchase_material_supplier_linear://供应商
                // A party can only be chosen once a project is set. The picker depends on the
                // party type: supplier list (355), personnel with num 5 (16), or personnel with
                // num 24 and module 3 (258).
                if (pid == 0) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                } else {
                    if (isSupplier == 0) {
                        Intent supplier = new Intent(this, SelectSupplierActivity.class);
                        supplier.putExtra("projectId", pid);
                        startActivityForResult(supplier, 355);
                    } else if (isSupplier == 1) {
                        Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("num", 5);
                        data.putInt("id", pid);
                        intent1.putExtra("data", data);
                        startActivityForResult(intent1, 16);
                    } else if (isSupplier == 2) {
                        Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("num", 24);
                        data.putInt("id", pid);
                        intent1.putExtra("data", data);
                        intent1.putExtra("module", 3);
                        startActivityForResult(intent1, 258);
                    }
                }
                break;
            case R.id.purchase_material_member_linear://合同
                // The contract needs a project, a supplier or contractor type (not worker), and a
                // chosen party; the picker gets the project, party type and party id, and replies
                // under 356.
                if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                } else if (isSupplier == 2) {
                    ToastUtils.showShortToast(this, "请选择供应商或者承包方");
                } else if (TextUtils.isEmpty(supplierTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
                } else {
                    startActivityForResult(new Intent(this, SelectPurchaseOrderContractActivity.class).putExtra("projectId", pid).putExtra("isConsume", 1).
                            putExtra("userType", isSupplier).putExtra("userId", supplierId), 356);
                }
                break;
            case R.id.update_tax_rate_batch_linear://统一设置税率
                // Batch tax rate needs at least one line; the 357 result overwrites the tax rate
                // of every line.
                if (allScreens.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择工料机");
                } else {
                    startActivityForResult(new Intent(this, ChoseTaxTateActivity.class).putExtra("projectId", pid), 357);
                }
                break;
            case R.id.no_pass_added_follow_up://承包方
                // Switching party type clears the shown party so submit asks for a new one;
                // supplierId keeps its old value until a new pick.
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 1;
                supplierTitleTx.setText("承包方");
                supplierTx.setHint("请选择承包方");
                supplierTx.setText("");
                break;
            case R.id.no_worker_added_follow_up://工人
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isSupplier = 2;
                supplierTitleTx.setText("工人");
                supplierTx.setHint("请选择工人");
                supplierTx.setText("");
                break;
            case R.id.update_tijiao://修改提交
                // The update button saves through the edit action.
                isSubmit = 0;
                submit();
                break;
            case R.id.check_process_rela://选择审批流程
                // Main workflow picker; the 296 result sets processId and the row text.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 29);
                startActivityForResult(intent, 296);
                break;
            case R.id.submit_bt:// 提交
                isSubmit = 1;
                submit();
                break;
            case R.id.pass_added_follow_up://供应商
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 0;
                supplierTitleTx.setText("供应商");
                supplierTx.setHint("请选择供应商");
                supplierTx.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Checks, in order, the project, the party and a required workflow, then finds the first line
     * with quantity 0. For example, counts [2, 0, 0] stop at index 1 and name that line. Only when
     * everything passes, and no save is running, does it show loading and issue the upload. The
     * upload is issued even with an empty grid, and its 20840 reply continues into setloadpath.
     */
    private void submit() {
        if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择施工项目");
        } else if (TextUtils.isEmpty(supplierTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
        } else {
            int materialPosition = -1;
            for (int j = 0; j < allScreens.size(); j++) {
                if (allScreens.get(j).count == 0) {
                    materialPosition = j;
                    break;
                }
            }
            if (materialPosition >= 0) {
                try {
                    // Names the offending line; if building the message throws, the generic
                    // message is shown instead.
                    ToastUtils.showShortCenterToast(this, allScreens.get(materialPosition).machineName + "，数量不能为0");
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(this, "数量不能为0");
                }
            } else {
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);// 上传图片
                }
            }
        }
    }

    /**
     * Excess flag and reason, set only by the excess dialog; both are sent with every save made
     * after that.
     */
    private int isExcess;
    private String excessReason = "";

    /**
     * Builds the form and posts it. avatars holds the server paths of newly uploaded images.
     * imagePath is the remote URLs with the host removed, joined by commas, followed by a comma
     * and avatars when avatars is non-empty. For example, remote "H/x/a.jpg" with host "H" and
     * avatars "u/b.jpg" give "/x/a.jpg,u/b.jpg".
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("billNo", djNum);
        map.put("projectId", pid + "");
        map.put("userType", isSupplier + "");
        map.put("userId", supplierId + "");
        map.put("contactId", contractId + "");
        map.put("remark", remarks);//备注
        // Only domain URLs are kept here; local paths reach the server through avatars.
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += ("," + mSelectView.getResults().get(i).replace(Utils.getHost(), ""));
                }
            }
        }
        if (avatars.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path + "," + avatars);
        }
        map.put("excessReason", excessReason);
        // Builds the lines JSON by hand. Each line gives id, num, stockerId, workerId, price, tax
        // and tRemark as strings, with null fields written as empty strings. num is a double, so a
        // count of 2 is sent as "2.0".
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0) {
                jsonBuilder.append(",");
            }
            jsonBuilder.append("{");
            jsonBuilder.append("\"id\":\"" + allScreens.get(i).labourDetailId + "\",");
            jsonBuilder.append("\"num\":\"" + allScreens.get(i).count + "\",");
            jsonBuilder.append("\"stockerId\":\"" + allScreens.get(i).id + "\",");
            jsonBuilder.append("\"workerId\":\"" + (allScreens.get(i).workId == null ? "" : allScreens.get(i).workId) + "\",");
            jsonBuilder.append("\"price\":\"" + (allScreens.get(i).unitPrice == null ? "" : allScreens.get(i).unitPrice) + "\",");
            jsonBuilder.append("\"tax\":\"" + (allScreens.get(i).taxrate == null ? "" : allScreens.get(i).taxrate) + "\",");
            // 备注为用户输入，转义反斜杠和引号
            jsonBuilder.append("\"tRemark\":\"" + (allScreens.get(i).remark == null ? "" : allScreens.get(i).remark.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"");
            jsonBuilder.append("}");
        }
        jsonBuilder.append("]");
        map.put("json", jsonBuilder.toString());
        // Submit path; isSubmit is reset first so the next save defaults to edit.
        if (isSubmit == 1) {
            isSubmit = 0;
            boolean isRange;//是否下一及执行人
            // The range-person flag comes from the loaded or 801/509 reply when the workflow is
            // unchanged, and from isRangePerson when another workflow was picked. For example,
            // processId 7, processOldId 7 and isOldRangePerson 1 open the reviewer selector.
            if (processId == processOldId) {
                if (isOldRangePerson == 1) {
                    isRange = true;
                } else {
                    isRange = false;
                }
            } else {
                if (isRangePerson == 1) {
                    isRange = true;
                } else {
                    isRange = false;
                }
            }
            // The reviewer selector sends the request itself with the same URL, form and request
            // code 20872. Loading is closed and the in-progress flag cleared here, because control
            // passes to that selector.
            if (isRange) {
                setLoadingDiaLog(false);
                sumbittype = true;
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),pid,processId,18).getView("/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId=" + pid + "&flowId=" + processId + "&v=1&version=1&isExcess=" + isExcess, map, 20872);
            } else {
                _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId=" + pid + "&flowId=" + processId + "&v=1&version=1&isExcess="+isExcess, 20872, map, this);
            }
        } else {
            // Save path: with a workflow, the same range-person choice applies to the edit action;
            // with processId 0, a plain edit is posted without the v=1 parameter.
            if (processId > 0) {
                boolean isRange;//是否下一及执行人
                if (processId == processOldId) {
                    if (isOldRangePerson == 1) {
                        isRange = true;
                    } else {
                        isRange = false;
                    }
                } else {
                    if (isRangePerson == 1) {
                        isRange = true;
                    } else {
                        isRange = false;
                    }
                }
                if (isRange) {
                    setLoadingDiaLog(false);
                    sumbittype = true;
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),pid,processId,18).getView("/newmobilehandle/LaborExpendHandler.ashx?action=edit&projectId=" + pid + "&flowId=" + processId + "&v=1&id=" + detailsId + "&version=1&isExcess="+isExcess, map, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=edit&projectId=" + pid + "&flowId=" + processId + "&v=1&id=" + detailsId + "&version=1&isExcess="+isExcess, 20872, map, this);
                }
            } else {
                _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=edit&projectId=" + pid + "&flowId=" + processId + "&id=" + detailsId + "&version=1&isExcess="+isExcess, 20872, map, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                final ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                // The new grid is the remote images from gallPics followed by the picker results,
                // matching the split made in the camera handler.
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
                // Files chosen as FileInfo are appended to the current grid; paths are resolved
                // through AboutUsActivity.getPath from KitKat on, and from the URI path before
                // that.
                HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iterator = fileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (iterator.hasNext()) {
                    FileInfo mFileInfo = iterator.next();
                    Uri uri = Uri.parse("file://" + mFileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, uri));
                    } else {
                        mResults.add(uri.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296) {
            // Workflow picker returns 293 with processId and name.
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 297) {
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 4149) {
            // Line editor result: the position extra (default 0) picks the line, whose count,
            // remark and worker fields are replaced before the totals are recomputed.
            if (resultCode == 25426) {
                MachineInfo entity = allScreens.get(data.getIntExtra("position", 0));
                entity.count = data.getDoubleExtra("count", 0);
                entity.remark = data.getStringExtra("remark");
                entity.workId = data.getStringExtra("workId");
                entity.workName = data.getStringExtra("workName");
                entity.workImg = data.getStringExtra("workImg");
                allScreens.set(data.getIntExtra("position", 0), entity);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        } else if (requestCode == 257) {
            // Worker chosen for one line from checkWork; totals are unchanged because only the
            // worker fields change.
            if (resultCode == 256) {
                MachineInfo entity = allScreens.get(data.getIntExtra("position", 0));
                entity.workId = data.getStringExtra("addId");
                entity.workName = data.getStringExtra("addName");
                entity.workImg = data.getStringExtra("img");
                allScreens.set(data.getIntExtra("position", 0), entity);
                materialAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 14424) {
            // Project picker returns 5414 with id and name.
            if (resultCode == 5414) {
                pid = data.getIntExtra("projectId", 0);
                projectNameTx.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 355) {
            if (resultCode == 293) {
                supplierId = data.getIntExtra("projectNameId", 0);
                supplierTx.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 16) {
            // The personnel picker returns the id as a string; a parse failure keeps the previous
            // supplierId but still shows the new name.
            if (resultCode == 256) {
                try {
                    supplierId = Integer.parseInt(data.getStringExtra("addId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                supplierTx.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 258) {
            if (resultCode == 256) {
                try {
                    supplierId = Integer.parseInt(data.getStringExtra("addId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                supplierTx.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 356) {
            // Contract picker returns 293 with id and name.
            if (resultCode == 293) {
                contractId = data.getIntExtra("projectNameId", 0);
                contractTx.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 357) {
            // Applies the returned tax rate name to every line, then recomputes the totals so the
            // prices include the new rate.
            if (resultCode == 5414) {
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
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off also clears the chosen workflow, so a save without a workflow
        // uses the plain edit URL.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Replaces one line with the entity in the intent. A failing extra read, an index
            // outside the list or a non-MachineInfo entity are ignored. The keyboard is hidden 100
            // ms later.
            if ("updateConsumption".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 0);
                Serializable entity;
                try {
                    entity = intent.getSerializableExtra("entity");
                } catch (RuntimeException e) {
                    return;
                }
                if (position < 0 || position >= allScreens.size() || !(entity instanceof MachineInfo)) {
                    return;
                }
                allScreens.set(position, (MachineInfo) entity);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        boolean isOpen = imm.isActive();
                        if (isOpen) {
                            View editView = getWindow().peekDecorView();
                            if (null != editView)
                                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id stored by an 801 reply so it does not carry over to another bill.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
    }

    /**
     * Appends posted lines and their stock ids; a null list is ignored. Totals and the empty view
     * are then refreshed.
     */
    public void onEventMainThread(List<MachineInfo> machineInfos) {
        if (machineInfos != null) {
            allScreens.addAll(machineInfos);
            for (int i = 0; i < machineInfos.size(); i++) {
                goodids.add(machineInfos.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (allScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (null != editView)
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    @Override
    public void itemIntent(int position) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (null != editView) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if (allScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
        } else {
            // Opens the line editor (type 4); the extra named id carries labourDetailId, while
            // labourDetailId and machieid carry the stock id. The result returns under 4149.
            Intent intent = new Intent(this, AddOrEditMachineActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("orderId", position);
            intent.putExtra("id", allScreens.get(position).labourDetailId);
            intent.putExtra("projectId", pid);
            intent.putExtra("isAdd", 1);
            intent.putExtra("createPurchase", 1);
            intent.putExtra("labourDetailId", allScreens.get(position).id);
            intent.putExtra("workId", allScreens.get(position).workId);
            intent.putExtra("workName", allScreens.get(position).workName);
            intent.putExtra("workImg", allScreens.get(position).workImg);
            intent.putExtra("machieid", allScreens.get(position).id);
            intent.putExtra("count", allScreens.get(position).count);
            intent.putExtra("remark", allScreens.get(position).remark);
            startActivityForResult(intent, 4149);
        }
    }

    @Override
    public void inputMoney(int position) {
        // Opens the quantity and amount dialog for the line at this position.
        new NewConsumptionListInputUtils(this).builder().getShareDialog(allScreens.get(position), position).show();
    }

    @Override
    public void checkWork(int position) {
        // Worker picker (num 24, module 3) with the line position in the bundle; the result
        // returns under 257.
        Intent intent1 = new Intent(this, XZPersonnelActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 24);
        data.putInt("id", pid);
        data.putInt("position", position);
        intent1.putExtra("data", data);
        intent1.putExtra("module", 3);
        startActivityForResult(intent1, 257);
    }

    @Override
    public void delete(final int position) {
        // After confirmation, removes the same index from goodids and allScreens, then refreshes
        // the rows and totals.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该劳务？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        allScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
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
        // Here the position argument works as a phase code: 1 hides the bottom totals bar while
        // editing, 2 recomputes and shows it, and any other value also hides the keyboard and
        // refreshes the rows.
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {// 编辑完成后，计算数量和金额
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                View editView = getWindow().peekDecorView();
                if (null != editView) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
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
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void input(int position, String str) {
        // Parses the typed quantity into the line's count; empty or non-numeric text leaves it
        // unchanged. Totals are left for the edit callback to recompute.
        if (!TextUtils.isEmpty(str)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(str);
                allScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String str) {
        // Same parsing as input, called when typing ends.
        if (!TextUtils.isEmpty(str)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(str);
                allScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 描述：计算总数量和含税总金额
     **/
    private void calculationMaterial() {
        // For each line: total = unitPrice × count, and price = total + unitPrice × (taxrate
        // without % / 100) × count. The money label sums the prices and the count label sums the
        // counts. For example, unitPrice 10, count 3 and taxrate "9%" give total 30.0 and price
        // ¥32.7. A null or non-numeric field aborts the loop: the labels stay unchanged, while
        // lines already processed keep their new values.
        double money = 0.00;
        double count = 0.00;
        try {
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo entity = allScreens.get(i);
                entity.totalMoney = (DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count)) + "";
                entity.machinePrice = "¥" + (Double.valueOf(entity.totalMoney) + DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.00)), entity.count));
                money = DoubleArithUtil.add(money, Double.valueOf(allScreens.get(i).machinePrice.replace("¥", "")));
                count = DoubleArithUtil.add(count, entity.count);
            }
            selectMaterialCount.setText(count + "");
            selectMaterialMoney.setText("¥" + money);
        } catch (Exception e) {
        }
    }

    void initSwipeMenu() {
        // Each row gets one red 100 dp delete item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item2.setWidth(Utils.dp2px(NewConsumptionListEditActivity.this, 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Swipe delete removes the same index from goodids and allScreens, recomputes the
                // totals and switches to the empty view when no lines remain; returning false lets
                // the menu close.
                goodids.remove(position);
                allScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (allScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
