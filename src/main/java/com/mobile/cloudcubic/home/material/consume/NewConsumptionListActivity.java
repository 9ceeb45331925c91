/*
 * Collects a consumption order (project, counterpart, contract, approval flow, remark, up to nine
 * images and a list of MachineInfo rows) and saves or submits it to LaborExpendHandler. onCreate
 * fetches a bill number and, when detailsId is set, loads existing rows; every network reply
 * arrives in onSuccess and every child-screen result in onActivityResult, each keyed by an integer
 * code. Rows live in allScreens, a list the adapter shares, so each change is followed by
 * notifyDataSetChanged and calculationMaterial. Saving always runs in order: submit validates and
 * uploads the images (20840), setloadpath posts the form (20872), and the 801 or 509 replies
 * re-enter this chain.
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
import android.view.ViewGroup;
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
 * Implements the adapter's SubcribeCount callbacks, so every edit, delete or quantity change made
 * inside a list row calls back into this activity, which owns the row data and the totals.
 */
public class NewConsumptionListActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditConsumptionListAdapter.SubcribeCount, AdapterView.OnItemClickListener {
    /**
     * Project id; 0 means no project has been chosen yet, which makes the project row clickable
     * and blocks the counterpart picker. It is sent in every request URL.
     */
    private int pid;
    /**
     * Row list handed to EditConsumptionListAdapter by reference, so the adapter always draws this
     * exact list; after any change here notifyDataSetChanged must be called.
     */
    private List<MachineInfo> allScreens = new ArrayList<>();
    /**
     * Stock ids of the rows as strings, appended when rows are loaded or added and removed by
     * position when a row is deleted.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    private SideslipListView mListView;
    private EditConsumptionListAdapter materialAdapter;
    private TextView checkProcess, matebeizhu_ed, projectNameTx, supplierTitleTx, supplierTx, contractTx;
    private TextView selectMaterialCount, selectMaterialMoney;//选择工料机数量，金额
    private Button nocontent_btn, update_tijiao, submit_bt;
    private ImageSelectView720Panorama mSelectView;
    private Switch mOpenMeasureSw;//流程开关
    /**
     * Selected approval flow; 0 means none. setloadpath switches to the flow URLs when it is above
     * 0, and submit refuses to send while it is 0 and isChonseFlow is 1.
     */
    private int processId;//流程ID数
    private RelativeLayout nocontent_img, checkProcessRela;
    private TextView nocontent_tx, djnumber_tx;
    private LinearLayout purchaseBottomLinear;
    private LinearLayout mProjectLinear, mSupplierLinear, mContractLinear, mBatchLinear, mSupplierSwitchLinear;
    private int contractId;//合同ID
    /**
     * Counterpart type; it selects which picker the supplier row opens and is sent as userType.
     */
    private int isSupplier;//0：供应商，1承包方，2工人
    private View purchase_material_project_view, passView, noPassView, noWorkerView;//项目下划线
    private String mCompanyCode;
    private int supplierId;
    /**
     * Re-entry guard for saving: cleared when an upload starts, set back to true on any failure,
     * on the 20872 reply and on the reviewer path, so a double tap cannot start two uploads.
     */
    private Boolean sumbittype = true;
    /**
     * Message from the 509 reply, kept until the 5682 flow lookup returns so it can be shown in
     * the excess dialog.
     */
    private String dialogMsgStr = "";
    /**
     * Set from the 801 reply; when 1 and a flow is chosen, setloadpath hands the request to
     * SelectNodeReviewerManager instead of posting it directly.
     */
    private int isRangePerson;//判断流程是否需要选择指定人员
    private String workFlowName;//流程名称
    private TextView textView;//模块流程名称
    private String msgStr;
    /**
     * Number of flows available for the excess approval; 0 makes the flow chooser show msgStr
     * instead of opening the picker.
     */
    private int workFlowCount;//操作流程判断
    /**
     * 1 shows the approval flow row and makes a chosen flow mandatory in submit; set by the
     * getcode reply and by the 355 reply.
     */
    private int isChonseFlow;//判断是否流程可选
    /**
     * Id of an existing order; above 0 makes onCreate load its rows through request 732.
     */
    private int detailsId;
    /**
     * Set just before submit: 1 from submit_bt (save and submit), 0 from update_tijiao (save
     * only). It selects both the URL in setloadpath and what happens after a 200 reply.
     */
    private int isSubmit;//1是保存并提交，0是保存
    /**
     * Starts at 0 and becomes 1 only after an excess reason and flow are confirmed; it is sent as
     * the isExcess query parameter.
     */
    private int isExcess; // 是否超额 1超额 0 未超额
    private String excessReason = ""; // 超额理由
    /**
     * Taken from the launching intent; 0 loads details by GET, 1 by JSON POST, and it is echoed in
     * every save URL.
     */
    private int fromType;
    /**
     * Sent with the fromType 1 detail load; the 601 dialog resends that request with 1 after the
     * user confirms.
     */
    private int confirmPop; // 是否需要提示
    /**
     * Bill number from the getcode reply, sent as billNo when saving.
     */
    private String djNum;
    private BroadReceiver broad;
    /**
     * Fixed view id given to the text view inside the excess dialog's flow chooser, so the view
     * can be found again and updated when the flow picker returns.
     */
    @IdRes
    int workTextId = 100001049;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Besides wiring views, this registers with EventBus and the broadcast receiver, sends the
        // getcode request and, for an existing order, the detail request. The receiver and the
        // EventBus registration are both removed in onDestroy.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive rows added on other screens.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        // All four extras default to 0, which means a new order with no preset project.
        fromType = getIntent().getIntExtra("fromType", 0);
        confirmPop = getIntent().getIntExtra("confirmPop", 0);
        pid = getIntent().getIntExtra("projectId", 0);
        detailsId = getIntent().getIntExtra("detailsId", 0);
        broad = new BroadReceiver();
        // Rows edited elsewhere are sent back under this action with a position and an entity; see
        // BroadReceiver.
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
        // With no project passed in, the project row opens ChoseProjectActivity; with one, the
        // name is shown fixed, the underline hidden and no click listener is set.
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

        mSelectView = findViewById(R.id.imgage_select_view);
        // Grid of 9 matches the selector's maximum of 9 images set in the camera callback below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {

            @Override
            public void click() {

                // Opens the watermark image picker preloaded with the current selection; its
                // result returns as requestCode 732 in onActivityResult. The network reply code
                // 732 goes to onSuccess, a separate path, so the two uses do not collide.
                Intent intent = new Intent(NewConsumptionListActivity.this, WaterMarkImagesSelectorActivity.class);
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
        // Must run after mListView is assigned, since it installs the swipe menu and its delete
        // handler on that list.
        initSwipeMenu();
        // Sizes the empty-state block to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58)
                , nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // The adapter receives allScreens itself, not a copy made here, and reports row actions
        // back through the listener set on the next line.
        materialAdapter = new EditConsumptionListAdapter(this, allScreens);
        materialAdapter.setPurchaseCountListener(this);
        mListView.setAdapter(materialAdapter);
        mListView.setOnItemClickListener(this);
        nocontent_btn.setText("添加劳务");
        nocontent_tx.setText("暂无劳务\n请添加");
        update_tijiao.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        // Always sent; its 357 reply supplies the bill number, the company code passed to
        // AddSubcribeActivity and whether the flow row is shown.
        _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=getcode&version=1&projectId=" + pid, 357, this);
        // The screen starts with the empty block visible; it is swapped for the list once rows
        // exist.
        nocontent_img.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // Loads an existing order into the form; fromType 0 uses a GET and fromType 1 a JSON POST,
        // and for other values no request is sent. Both replies are handled by the 732 branch of
        // onSuccess.
        if (detailsId > 0) {
            setLoadingDiaLog(true);
            if (fromType == 0) {
                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslistbyrequestorder&id=" + detailsId, 732, this);
            } else if (fromType == 1) {
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetLaborExpandInfoByDG", 732,
                        mapParameter(put("projectId", pid), put("id", detailsId), put("confirmPop", confirmPop)), this);
            }
        }
    }

    /**
     * Dispatches every network reply by its request code; each branch reads the JSON "status"
     * field, with 200 as success.
     */
    @Override
    public void onSuccess(String result, int code) {
        // getcode reply: fills the bill number and company code, and shows the flow row only when
        // isChonse is 1. Any parsing error is swallowed, leaving those fields as they were.
        if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("num");
                    djnumber_tx.setText(djNum);
                    mCompanyCode = jsonobj.getString("companycode");
                    isChonseFlow = jsonobj.getIntValue("isChonse");
                    if (isChonseFlow == 1) {
                        checkProcessRela.setVisibility(View.VISIBLE);
                    } else {
                        checkProcessRela.setVisibility(View.GONE);
                    }
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } catch (Exception ignored) {
            }
        } else if (code == 355) {
            // Flow settings reply: records workFlowCount and msgStr for the flow chooser, shows or
            // hides the flow row from isEnable, and preselects workFlowId with its name.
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
        } else if (code == 20872) {
            // Save or submit reply. The guard is cleared first so that the 801 branch below can
            // call submit again.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Posts Boolean true on EventBus and broadcasts to ConsumptionListFragment so
                // other screens can refresh; onEventMainThread here only takes a List and is not
                // triggered by this post.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"ConsumptionListFragment"}, true);
                // After save and submit, result 293 is set before the alert is shown. After a
                // plain save, the alert leads on to the details screen for the id in the reply.
                if (isSubmit == 1) {
                    Intent intent = new Intent();
                    setResult(293, intent);
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                } else {
                    JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                    Intent intent = new Intent(this, ConsumptionListSDetailsActivity.class);
                    intent.putExtra("id", data.getIntValue("id"));
                    intent.putExtra("state", 0);
                    DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);
                }
            } else if (jsonobj.getIntValue("status") == 801) {
                // 801 means the flow needs a named reviewer: isRangePerson and the node id are
                // stored, then submit runs the whole chain again. Example: processId 12 with
                // isRangePerson now 1 makes setloadpath take the SelectNodeReviewerManager branch
                // on the second pass.
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(NewConsumptionListActivity.this
                        , "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                submit();
            } else if (jsonobj.getIntValue("status") == 509) {
                // 509 means the order exceeds its allowance: the message is kept and the flow list
                // is queried with type 45, whose reply (5682) opens the excess dialog.
                dialogMsgStr = jsonobj.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=45&projectid=" + pid, 5682, this);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {// 多图上传
            // Upload reply: the result string is passed through unchanged as imagePath, and
            // setloadpath then posts the form.
            setloadpath(result);
        } else if (code == 732) {
            // Rows of an existing order or of a template. For fromType 1 the header fields are
            // also restored from the reply.
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject dataJson = jsonIsTrue.getJSONObject("data");
                projectNameTx.setText(dataJson.getString("projectName"));
                if (fromType == 1) {
                    isSupplier = dataJson.getIntValue("userType");
                    supplierId = dataJson.getIntValue("userId");
                    // userType maps 0, 1 and 2 to the same title and hint that the three radio
                    // options set in onClick.
                    if (isSupplier == 0) {
                        supplierTitleTx.setText("供应商");
                        supplierTx.setHint("请选择供应商");
                    } else if (isSupplier == 1) {
                        supplierTitleTx.setText("承包方");
                        supplierTx.setHint("请选择承包方");
                    } else if (isSupplier == 2) {
                        supplierTitleTx.setText("工人");
                        supplierTx.setHint("请选择工人");
                    }
                    supplierTx.setText(dataJson.getString("userName"));
                    contractId = dataJson.getIntValue("contractId");
                    contractTx.setText(dataJson.getString("contractName"));
                    matebeizhu_ed.setText(dataJson.getString("remark"));
                }
                // The list is cleared first so a reload replaces the rows rather than adding to
                // them. Each row's id comes from "stockerDetailInfo", while its own detail id goes
                // to labourDetailId.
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
                    // Kept with a leading ¥, which calculationMaterial strips again before adding
                    // the rows together.
                    machineInfo.machinePrice = "¥" + jsonObject1.getString("summation");// 单行的价格
                    machineInfo.taxrate = jsonObject1.getString("taxrate");
                    machineInfo.unitPrice = jsonObject1.getString("unitPrice");
                    machineInfo.salesPrice = jsonObject1.getString("salesPrice");
                    machineInfo.spec = jsonObject1.getString("spec");
                    machineInfo.count = jsonObject1.getDoubleValue("qty");
                    machineInfo.workName = jsonObject1.getString("exname");
                    machineInfo.workId = jsonObject1.getString("exid");
                    machineInfo.remark = jsonObject1.getString("tRemark");
                    machineInfo.salesAmount = jsonObject1.getString("salesAmount");
                    machineInfo.profits = jsonObject1.getString("profits");
                    allScreens.add(machineInfo);
                }
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add("" + allScreens.get(i).id);
                }
                materialAdapter.notifyDataSetChanged();
                // Recomputes totalMoney and machinePrice for every row from unitPrice, taxrate and
                // count, replacing the values just read from the server.
                calculationMaterial();
                if (allScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            } else if (jsonIsTrue.getIntValue("status") == 601) {
                // 601 asks for confirmation: "No" resets confirmPop and closes the screen; "Yes"
                // repeats the fromType 1 POST with confirmPop 1, and its reply lands in this same
                // 732 branch.
                AlertDialog alertDia = new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsonIsTrue.getString("msg"))
                        .setCancelable(false).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmPop = 0;
                                finish();
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmPop = 1;
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetLaborExpandInfoByDG", 732,
                                        mapParameter(put("projectId", pid), put("id", detailsId), put("confirmPop", confirmPop)), NewConsumptionListActivity.this);

                            }
                        });
                alertDia.show();
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {
            // Flow lookup for an excess order: stores the first flow as the default, then shows
            // the 509 message. Confirming opens a second dialog that asks for a reason and a flow;
            // cancelling clears the chosen flow.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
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
                            public void onClick(View v) {
                                // Builds the reason dialog in code: a multi-line EditText above a
                                // chooser row.
                                LinearLayout layout = new LinearLayout(NewConsumptionListActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewConsumptionListActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewConsumptionListActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The chooser row is created with view id 1313, the id that
                                // onClick's 1313 case handles by opening the flow picker with
                                // request 297.
                                RelativeLayout workGroup = ControlGroupUtils.getChoiceExcessGroup(NewConsumptionListActivity.this,
                                        1313, workTextId,
                                        ViewUtils.getDrawView(NewConsumptionListActivity.this,
                                                100564654,
                                                20, 20, R.drawable.icon_appoval_choose),
                                        "选择审批流程", "请选择");
                                workGroup.setBackgroundColor(Color.TRANSPARENT);
                                workGroup.setPadding(0, ViewUtils.dip2px(NewConsumptionListActivity.this, 15.0F),
                                        0, ViewUtils.dip2px(NewConsumptionListActivity.this, 15.0F));
                                layout.addView(workGroup);
                                // Kept in a field so the 297 result in onActivityResult can write
                                // the chosen flow name into it.
                                textView = workGroup.findViewById(workTextId);
                                textView.setText("" + workFlowName);
                                final AlertDialog alertDg = new AlertDialog(NewConsumptionListActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批").setView(layout).setCancelable(false).setPositiveButton("提交审批",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Both a reason and a flow are required; on failure
                                                // only a toast appears and the dialog stays open.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(NewConsumptionListActivity.this, "请输入超额原因");
                                                } else {
                                                    if (processId == 0) {
                                                        ToastUtils.showShortCenterToast(NewConsumptionListActivity.this,
                                                                "请选择审批流程");
                                                    } else {
                                                        // Repeats the upload step of submit without its
                                                        // other checks; because isExcess is now 1, the save
                                                        // request that follows carries isExcess=1 and
                                                        // excessReason.
                                                        isExcess = 1;
                                                        excessReason = editText.getText().toString();
                                                        if (sumbittype) {
                                                            sumbittype = false;
                                                            if (mSelectView.getResults().size() > 0) {
                                                                setLoadingContent("上传图片中");
                                                            }
                                                            setLoadingDiaLog(true);
                                                            _Volley().volleyUpload(mSelectView.getResults(), 20840, NewConsumptionListActivity.this);
                                                        }
                                                        // Dismissed only after valid input, even when the
                                                        // guard blocked a second upload.
                                                        alertDg.dismiss();
                                                    }
                                                }
                                            }
                                        }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling either excess dialog clears the chosen flow
                                        // and its label, so a later submit with isChonseFlow 1 is
                                        // refused until a flow is chosen again.
                                        processId = 0;
                                        checkProcess.setText("");
                                    }
                                });
                                alertDg.show();
                                // Runs after show; -1 and -2 are the Android MATCH_PARENT and
                                // WRAP_CONTENT values, giving the content full width and natural
                                // height.
                                DynamicView.dynamicSizeRela(-1, -2, layout);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                processId = 0;
                                checkProcess.setText("");
                            }
                        }).show();
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failure hides the loading dialog and re-enables saving; both branches report the
        // error the same way.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {// 上传图片
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consume_newcomsumptionlist_main);
    }

    @Override
    protected String setTitleString() {
        return "新增消耗单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Local list rebuilt from allScreens each time; it shadows the goodids field.
        ArrayList<String> goodids = new ArrayList<>();
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add("" + allScreens.get(i).id);
        }
        Intent mIntent = new Intent(this, AddSubcribeActivity.class);
        mIntent.putExtra("mCompanyCode", mCompanyCode);
        mIntent.putExtra("createPurchase", 1);
        mIntent.putStringArrayListExtra("goodids", goodids);//去重掉的ID
        mIntent.putExtra("mates", (Serializable) allScreens);
        mIntent.putExtra("projectId", pid);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        // Besides resource ids, this also handles the code-built flow chooser with id 1313 from
        // the excess dialog.
        switch (v.getId()) {
            case 1313:
                // With no flows available, the server's message is shown and the picker stays
                // closed.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                // Result 297 updates the excess dialog's text view, not checkProcess.
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", pid)
                        .putExtra("type", 40), 297);
                break;
            // Empty-state button; does exactly what the toolbar add icon does.
            case R.id.nocontent_btn:
                ArrayList<String> goodids = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add("" + allScreens.get(i).id);
                }
                Intent mIntentt = new Intent(this, AddSubcribeActivity.class);
                mIntentt.putExtra("mCompanyCode", mCompanyCode);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putStringArrayListExtra("goodids", goodids);//去重掉的ID
                mIntentt.putExtra("mates", (Serializable) allScreens);
                mIntentt.putExtra("projectId", pid);
                startActivity(mIntentt);
                break;

            case R.id.submit_bt:
                // isSubmit must be set before submit, because the upload reply later reads it in
                // setloadpath.
                isSubmit = 1;
                submit();
                break;
            case R.id.pass_added_follow_up:
                // The three counterpart options behave as a radio group: they mark the chosen
                // icon, set isSupplier and clear the chosen name so the matching picker has to be
                // used again.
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
                // Picks the order's main approval flow (type 29); the result arrives as request
                // 296 with result 293.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 29);
                startActivityForResult(intent, 296);
                break;
            case R.id.update_tijiao:
                isSubmit = 0;
                submit();
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.purchase_material_project_linear:
                // Only reachable when no project was passed in, since that is the only case in
                // which this row gets a listener.
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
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
                // A project is required because every picker below is scoped to pid.
                if (pid == 0) {
                    ToastUtils.showShortToast(NewConsumptionListActivity.this, "请选择施工项目");
                    return;
                }
                // Each counterpart type opens its own picker with its own request code (355, 16,
                // 258); onActivityResult stores the id and name from each.
                if (isSupplier == 0) {//供应商
                    Intent supplier = new Intent(this, SelectSupplierActivity.class);
                    supplier.putExtra("projectId", pid);
                    startActivityForResult(supplier, 355);
                } else if (isSupplier == 1) {//承包方
                    Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 5);
                    data.putInt("id", pid);
                    intent1.putExtra("data", data);
                    startActivityForResult(intent1, 16);
                } else if (isSupplier == 2) {//工人
                    Intent intent2 = new Intent(this, XZPersonnelActivity.class);
                    Bundle data2 = new Bundle();
                    data2.putInt("num", 24);
                    data2.putInt("id", pid);
                    intent2.putExtra("data", data2);
                    intent2.putExtra("module", 3);
                    startActivityForResult(intent2, 258);
                }
                break;
            case R.id.purchase_material_member_linear:
                // A contract needs a project, a supplier or contractor (workers are refused) and a
                // chosen name; the counterpart type and id are passed to filter contracts.
                if (TextUtils.isEmpty(NewConsumptionListActivity.this.projectNameTx.getText().toString())) {
                    ToastUtils.showShortToast(NewConsumptionListActivity.this, "请选择施工项目");
                    return;
                }
                if (isSupplier == 2) {
                    ToastUtils.showShortToast(NewConsumptionListActivity.this, "请选择供应商或者承包方");
                    return;
                }
                if (TextUtils.isEmpty(NewConsumptionListActivity.this.supplierTx.getText().toString())) {
                    ToastUtils.showShortToast(NewConsumptionListActivity.this, "请选择" + supplierTitleTx.getText().toString());
                    return;
                }
                startActivityForResult(new Intent(this, SelectPurchaseOrderContractActivity.class).putExtra("projectId", pid)
                        .putExtra("isConsume", 1).putExtra("userType", isSupplier).putExtra("userId", supplierId), 356);
                break;
            case R.id.update_tax_rate_batch_linear:
                // The batch tax-rate picker needs at least one row; its result (357, 5414)
                // overwrites the rate on every row.
                if (allScreens.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择工料机");
                    return;
                }
                startActivityForResult(new Intent(this, ChoseTaxTateActivity.class).putExtra("projectId", pid), 357);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure stops with a toast: project name, counterpart
     * name, a flow when one is mandatory, then any row with a count of 0. Only after that does the
     * image upload start.
     */
    private void submit() {
        if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
            ToastUtils.showShortToast(NewConsumptionListActivity.this, "请选择施工项目");
            return;
        }
        if (TextUtils.isEmpty(supplierTx.getText().toString())) {
            ToastUtils.showShortToast(NewConsumptionListActivity.this, "请选择" + supplierTitleTx.getText().toString());
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(NewConsumptionListActivity.this, "请选择一项审批流程");
            return;
        }
        // Finds the first row whose count is exactly 0. Example: counts 2.0, 0.0, 5.0 give index
        // 1, and that row's name is shown in the message.
        int materialPosition = -1;
        for (int i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).count == 0) {
                materialPosition = i;
                break;
            }
        }
        if (materialPosition >= 0) {
            // If reading the row name throws, a generic message is shown instead.
            try {
                ToastUtils.showShortCenterToast(NewConsumptionListActivity.this
                        , allScreens.get(materialPosition).machineName + "，数量不能为0");
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(NewConsumptionListActivity.this, "数量不能为0");
            }
            return;
        }
        // The upload is sent even with an empty image list; the form itself is posted only from
        // the upload's 20840 reply, through setloadpath.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, NewConsumptionListActivity.this);
        }
    }

    /**
     * Second step of saving: builds the form map, serialises the rows by hand and picks the
     * endpoint from isSubmit, processId and isRangePerson. Every reply comes back as code 20872.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("billNo", djNum);
        map.put("projectId", "" + pid);
        map.put("userType", "" + isSupplier);
        map.put("userId", "" + supplierId);
        // contractId is sent under the key "contactId".
        map.put("contactId", "" + contractId);
        map.put("remark", remarks);
        map.put("imagePath", avatars);
        map.put("excessReason", excessReason);
        // Every value is written as a JSON string, with null fields as "". Example: labourDetailId
        // 0, count 2.0, id 15, unitPrice "10", taxrate "3%" and no worker or remark give
        // {"id":"0","num":"2.0","stockerId":"15","workerId":"","price":"10","tax":"3%","tRemark":""}.
        StringBuilder str = new StringBuilder();
        str.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0) {
                str.append(",");
            }
            str.append("{");
            str.append("\"id\":\"" + allScreens.get(i).labourDetailId + "\",");
            str.append("\"num\":\"" + allScreens.get(i).count + "\",");
            str.append("\"stockerId\":\"" + allScreens.get(i).id + "\",");
            str.append("\"workerId\":\"" + (allScreens.get(i).workId == null ? "" : allScreens.get(i).workId) + "\",");
            str.append("\"price\":\"" + (allScreens.get(i).unitPrice == null ? "" : allScreens.get(i).unitPrice) + "\",");
            str.append("\"tax\":\"" + (allScreens.get(i).taxrate == null ? "" : allScreens.get(i).taxrate) + "\",");
            str.append("\"tRemark\":\"" + (allScreens.get(i).remark == null ? "" : allScreens.get(i).remark) + "\"");
            str.append("}");
        }
        str.append("]");
        map.put("json", str.toString());
        // Save and submit goes to saveandsubmitflow when a flow is chosen and to add with
        // saveandsubmit=1 when not. A plain save always goes to add. The reviewer manager is used
        // only when a flow is chosen and isRangePerson is 1.
        if (isSubmit == 1) {
            if (processId > 0) {
                if (isRangePerson == 1) {// 指定审核人员
                    // The reviewer manager takes over the request, so loading is hidden and saving
                    // re-enabled here; its reply still arrives under 20872.
                    setLoadingDiaLog(false);
                    sumbittype = true;
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), pid, processId, 18)
                            .getView("/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId=" + pid
                                    + "&flowId=" + processId + "&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, map, 20872);
                } else {
                    _Volley().volleyStringRequest_POST(
                            "/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId=" + pid + "&flowId=" + processId
                                    + "&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, 20872, map, this);
                }
            } else {
                _Volley().volleyStringRequest_POST(
                        "/newmobilehandle/LaborExpendHandler.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&saveandsubmit=1&version=1&isExcess=" + isExcess
                                + "&fromType=" + fromType, 20872, map, this);
            }
        } else {
            if (processId > 0) {
                //指定人员
                if (isRangePerson == 1) {
                    setLoadingDiaLog(false);
                    sumbittype = true;
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), pid, processId, 18)
                            .getView("/newmobilehandle/LaborExpendHandler.ashx?action=add&projectId=" + pid + "&flowId=" + processId
                                    + "&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, map, 20872);
                    // Returns so the plain add request below is not sent as well.
                    return;
                }
            }
            _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=add&projectId=" + pid + "&flowId=" + processId +
                    "&version=1&isExcess=" + isExcess + "&fromType=" + fromType, 20872, map, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch matches a request code together with the result code its picker returns;
        // pairs that do not match are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> mResults = null;
        // Image picker result: replaces the grid's selection with the returned list.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> fileInfoIterator = selectedFileInfos.iterator();
                Uri fileUri = null;
                mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (fileInfoIterator.hasNext()) {
                    FileInfo fileInfo = fileInfoIterator.next();
                    fileUri = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, fileUri));
                    } else {
                        mResults.add(fileUri.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {//选择模板
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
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
        } else if (requestCode == 257 && resultCode == 256) {
            MachineInfo entity = allScreens.get(data.getIntExtra("position", 0));
            entity.workId = data.getStringExtra("addId");
            entity.workName = data.getStringExtra("addName");
            entity.workImg = data.getStringExtra("img");
            allScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 14424 && resultCode == 5414) {//项目名称
            pid = data.getIntExtra("projectId", 0);
            projectNameTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 355 && resultCode == 293) {//供应商
            supplierId = data.getIntExtra("projectNameId", 0);
            supplierTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 16 && resultCode == 256) {//承包方
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 258 && resultCode == 256) {//获取工人
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));

        } else if (requestCode == 356 && resultCode == 293) {//合同
            contractId = data.getIntExtra("projectNameId", 0);
            contractTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 5414) {// 税率统一改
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching off clears the flow and the reviewer flag, so the next save takes the no-flow
        // endpoints.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node stored by an 801 reply, so a later screen starts from 0.
        SharePreferencesUtils.setBasePreferencesInteger(NewConsumptionListActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
    }

    /**
     * Main-thread EventBus handler for row lists from the add screens; the new rows are appended
     * after the existing ones and a null list is ignored.
     */
    public void onEventMainThread(List<MachineInfo> mates) {
        if (null != mates) {
            allScreens.addAll(mates);
            for (int i = 0; i < mates.size(); i++) {
                goodids.add("" + mates.get(i).id);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a row only closes the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (null != editView) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        // Hides the keyboard and recalculates before leaving, so a count typed but not yet
        // totalled is included.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (null != editView) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // A position past the end means the row was removed meanwhile; a toast is shown instead of
        // opening the editor.
        if (allScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent intent = new Intent(this, AddOrEditMachineActivity.class);
            intent.putExtra("type", 2);
            // The row index is sent as "orderId"; the 4149 result is then applied to the row at
            // its "position" extra.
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

    @Override
    public void inputMoney(int position) {
        // Opens the amount dialog for the row; the dialog is given both the row object and its
        // index.
        new NewConsumptionListInputUtils(this).builder().getShareDialog(allScreens.get(position), position).show();
    }

    @Override
    public void checkWork(int position) {
        // Same worker picker as the counterpart worker option, but the row index goes in the
        // bundle and the result returns as request 257.
        Intent intent = new Intent(this, XZPersonnelActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 24);
        data.putInt("id", pid);
        data.putInt("position", position);
        intent.putExtra("data", data);
        intent.putExtra("module", 3);
        startActivityForResult(intent, 257);
    }

    @Override
    public void delete(final int position) {
        // Asks before deleting; on confirm the row and its id are removed at the same index and
        // the totals recalculated.
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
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
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void edit(int position) {
        // position is used here as an event code: 1 hides the bottom total bar while typing, 2
        // recalculates and shows it, and any other value also hides the keyboard and refreshes the
        // list.
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
        // Quantity changes from the row buttons; totals and list are refreshed.
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void input(int position, String value) {
        // Stores a typed count. Empty or unparsable text is ignored, so the row keeps its last
        // valid count; totals update on the next calculationMaterial call.
        if (!TextUtils.isEmpty(value)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(value);
                allScreens.set(position, entity);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void end(int position, String value) {
        // Same parsing as input, called when typing ends; empty or invalid text leaves the count
        // unchanged.
        if (!TextUtils.isEmpty(value)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(value);
                allScreens.set(position, entity);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Per row, totalMoney = unitPrice × count and machinePrice = "¥" + (totalMoney + unitPrice ×
     * rate/100 × count), then both totals are summed. Example: unitPrice "10", count 3, taxrate
     * "6%" give 30.0 and "¥31.8".
     */
    private void calculationMaterial() {
        double money = 0.00;//选择工料机的总金额
        double count = 0;//选择工料机的总数
        // A row whose unitPrice or taxrate is missing or not a number throws and ends the whole
        // loop: rows before it keep their new values and both total labels keep their old text.
        try {
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo entity = allScreens.get(i);
                entity.totalMoney = "" + DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count);
                entity.machinePrice = "¥" + (Double.valueOf(entity.totalMoney)
                        + DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice),
                        DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                money = DoubleArithUtil.add(money, Double.valueOf(allScreens.get(i).machinePrice.replace("¥", "")));
                count = DoubleArithUtil.add(count, entity.count);
            }
            selectMaterialCount.setText("" + count);
            selectMaterialMoney.setText("¥" + money);
        } catch (Exception ignored) {
        }
    }

    //初始化左滑选项
    void initSwipeMenu() {
        // Gives each row one red delete action, 100 dp wide, revealed by swiping.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(NewConsumptionListActivity.this, 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        mListView.setMenuCreator(creator);
        // Swipe delete removes the row and its id at the same index without asking, then switches
        // to the empty block when no rows remain.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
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

    /**
     * Replaces one row with an edited entity sent by broadcast. An out-of-range position, an
     * unreadable extra or an object that is not a MachineInfo is dropped without any change.
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("updateConsumption".equals(intent.getAction())) {// 修改工料机的广播
                int position = intent.getIntExtra("position", 0);
                if (position < 0 || position >= allScreens.size()) {
                    return;
                }
                Serializable entity;
                try {
                    entity = intent.getSerializableExtra("entity");
                } catch (RuntimeException e) {
                    return;
                }
                if (!(entity instanceof MachineInfo)) {
                    return;
                }
                allScreens.set(position, (MachineInfo) entity);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // The keyboard is hidden after a 100 ms delay, once the list has been redrawn.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        boolean isOpen = imm.isActive();
                        if (isOpen) {
                            View editView = getWindow().peekDecorView();
                            if (null != editView) {
                                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Field initialisers run during construction, so the handler exists before any broadcast
     * arrives. An Activity is constructed on the main thread, so the delayed task runs there.
     */
    private Handler handler = new Handler(Looper.myLooper());


}
