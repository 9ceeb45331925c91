/*
 * Android screen that builds and sends a worker labour-cost request for a construction project.
 * onCreate binds the views and sends GET requests for the order number, the default fee type and
 * the approval-flow setup, and every reply comes back through onSuccess, which branches on the
 * request code. Choices made on other screens (project, worker, approval flow, fee type, images)
 * come back through onActivityResult and fill shared fields such as id, exid, flowId, stockdetail
 * and peopleInfo. Save and submit run postPic, which checks the form and uploads images; the
 * upload reply drives postData, and the send reply may lead to a resend with a chosen reviewer
 * (801) or an excess-approval dialog (508).
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.worker.AddWorkerActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工人工费申请
 */
public class WorkerCostCreateActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView serialNumberTv;//编号
    private TextView workerTv;//工人
    private TextView workerTypeTv;//工种
    private TextView apporveTv;//审批流程
    private TextView submitTv;//提交
    /**
     * costEt holds the fee being requested; every edit to it goes through onTextChanged, which
     * refreshes the total label and the budget grid.
     */
    private EditText costEt, remarkEt;
    /**
     * The stub holds the worker detail and budget area; it is inflated once, on the first need, by
     * inflateStub.
     */
    private ViewStub dataStub;
    private TextView spendTv;//总申请
    private TextView numberTv;//工人手机号码
    private TextView addressTv;//施工地址
    private TextView bankNameTv;//开户银行
    private TextView bankAccountTv;//银行账号
    private TextView applyDateTv;//申请日期
    private TextView applyPeopleTv;//申请人
    private TextView auditTv;//审核日期
    private TextView auditPeopleTv;//审核人
    private RecyclerView countRecyv;
    private CountAdapter countAdapter;
    /**
     * Rows of the budget grid, rebuilt in place by setSelectData so the adapter built on the first
     * call keeps seeing the same list.
     */
    private ArrayList<CountInfo> countList = new ArrayList<>();
    /**
     * Worker types of the chosen worker, copied from peopleInfo.stockRows; the worker-type dialog
     * lists these.
     */
    private List<AllTitleBar> workerType = new ArrayList<>();
    /**
     * Chosen worker with its budget figures; null until a worker is picked and again after a
     * project change, which stops onTextChanged from recomputing the grid.
     */
    private PeopleInfo peopleInfo;
    String orderNo;
    String fee;
    private TextView tv_budget;
    private TextView tv_total_budget;
    private String totalBudgetStr;
    private String budgetStr;
    private String projectAddress;
    private LinearLayout selectApproveLine, selectWorkerLine, selectWorkerTypeLine;
    /**
     * Project id; 0 means no project yet, and the worker, flow and fee-type pickers refuse to open
     * in that case.
     */
    private int id;
    private ImageSelectView mSelectView;
    @IdRes
    int workTextId = 100001049;
    //审批流程id 工人id 工种id 状态(0草稿 1提交) 是否提交
    private int flowId = 0, exid = -1, stockdetail, status, isSubmit;
    /**
     * workFlowId is the flow picked inside the excess-approval dialog, kept apart from flowId;
     * workFlowCount and msgStr come from the flow-setup reply.
     */
    private int workFlowId, workFlowCount;
    private String msgStr;

    /**
     * Set to 1 by the flow-setup reply when a flow must be chosen; postPic then needs
     * workFlowCount and flowId to be non-zero.
     */
    private int isChonseFlow;
    /**
     * From the order-number reply; 1 shows the add-worker button and lets onIntentClick open
     * AddWorkerActivity.
     */
    private int isCreateWorker;
    /**
     * From the order-number reply; 0 hides the budget summaries and grid, but it is only read when
     * the stub is inflated.
     */
    private int isShowNK;
    private int workerFeeType;//劳务费类型（工人工费类型）

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Project id and address come from the starting intent; a missing id gives 0, which leaves
        // the project picker visible.
        setContentView(R.layout.home_project_worker_cost_apply);
        id = getIntent().getIntExtra("projectId", 0);
        projectAddress = getIntent().getStringExtra("projectAddress");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);// activity管理
        mSelectView = findViewById(R.id.image_selelt);
        //以下根据实际情况进行设置
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        //增加点击事件监听
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(WorkerCostCreateActivity.this, ImagesSelectorActivity.class);
                // 自由选择条件
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The picker reply returns to onActivityResult under 0x2DC; the number request
                // uses the same code, but its reply goes to onSuccess, so the two do not clash.
                startActivityForResult(intent, 0x2DC);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        selectApproveLine = findViewById(R.id.line_select_approve);
        selectWorkerLine = findViewById(R.id.line_select_worker);
        selectWorkerTypeLine = findViewById(R.id.line_select_worker_type);
        serialNumberTv = findViewById(R.id.tv_serial_number);
        workerTv = findViewById(R.id.tv_worker);
        workerTypeTv = findViewById(R.id.tv_worker_type);
        apporveTv = findViewById(R.id.tv_apporve);
        submitTv = findViewById(R.id.tv_submit);
        mCategoryOfWorkersWagesTv = findViewById(R.id.category_of_workers_wages_tv);
        findViewById(R.id.category_of_workers_wages_linear).setOnClickListener(this);
        findViewById(R.id.line_select_project).setOnClickListener(this);
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        selectApproveLine.setOnClickListener(this);//选择审批流程
        selectWorkerLine.setOnClickListener(this);//选择工人
        selectWorkerTypeLine.setOnClickListener(this);//选择工种

        costEt = findViewById(R.id.et_cost);
        remarkEt = findViewById(R.id.et_remark);
        dataStub = findViewById(R.id.stub_data);
        // The cost field gets a decimal number keyboard, the filter from CustomViewUtils and this
        // activity as its text watcher.
        InputFilter[] filters = {new CustomViewUtils().getFilter()};
        costEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        costEt.addTextChangedListener(this);
        costEt.setFilters(filters);

        setLoadingDiaLog(true);
        // The order number is fetched even without a project, so the form gets its number first.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getusercostcode&version=1&projectId=" + id, 0x2DC, this);// 获取编号
        // With a project already known, fee type and flow setup are fetched now and the project
        // row is hidden; otherwise the same two requests are sent after a project is picked under
        // 0x3858.
        if (id > 0) {
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getdefaultconfig&projectId=" + id, 5717, this);// 获取工人工费类型
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=10&projectid=" + id, 0x165, this);  //审批流程
            findViewById(R.id.line_select_project).setVisibility(View.GONE);
        }
    }

    @Override
    protected String setTitleString() {
        return "工人工费申请";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (isCreateWorker == 1) {
            startActivity(new Intent(this, AddWorkerActivity.class));
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 0x2DC) {// 获取编号
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getIntValue("status") == 200) {
                orderNo = jsonObject.getString("num");
                // The two budget strings are only shown when inflateStub builds the summary lines.
                totalBudgetStr = jsonObject.getString("totalBudgetStr");
                budgetStr = jsonObject.getString("budgetStr");
                serialNumberTv.setText(orderNo);
                isCreateWorker = jsonObject.getIntValue("isCreateWorker");
                isShowNK = jsonObject.getIntValue("isShowNK");
                // 可添加工人时显示添加按钮
                if (isCreateWorker == 1) {
                    // Widens the title-bar action area and its button to 80dp wide, with -2 being
                    // WRAP_CONTENT for the height, so the add-worker label fits.
                    DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, (RelativeLayout) findViewById(R.id.alloperation_rela));
                    DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, (Button) findViewById(R.id.all_operation_btn));
                    this.setOperationContent("添加工人");
                }
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (code == 5717) { // 劳务费类型
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The fee-type reply fills both the id sent with the order and its name shown on
                // screen.
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workerFeeType = data.getIntValue("id");
                mCategoryOfWorkersWagesTv.setText(data.getString("name"));
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (code == 0x5168) {// 获取服务器返回数据
            // The uploaded path is kept so a resend after status 801 or 508 can reuse it without
            // uploading the images again.
            resultPath = result;
            postData(result);
        } else if (code == 0x5188) {// 提交结果
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Success posts true and "LaborCost" on the EventBus for any subscribers, then
                // shows the server message.
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("LaborCost");
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else if (jsonIsTrue.getIntValue("status") == 801) {
                isRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));
                postData(resultPath);
                isRangePerson = 0;
            } else if (jsonIsTrue.getIntValue("status") == 508) {
                msgExcessStr = jsonIsTrue.getString("msg");
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsonIsTrue.getString("msg")).setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //线性布局
                                LinearLayout layout = new LinearLayout(WorkerCostCreateActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                //创建输入框
                                final EditText editText = new EditText(WorkerCostCreateActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超量原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(WorkerCostCreateActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                //选择审批流程
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceGroup(
                                        WorkerCostCreateActivity.this, 1313, workTextId,
                                        ViewUtils.getDrawView(WorkerCostCreateActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(WorkerCostCreateActivity.this, 15), 0, ViewUtils.dip2px(WorkerCostCreateActivity.this, 15));
                                layout.addView(layout1);
                                // Kept in a field because the flow chosen from this dialog comes
                                // back through onActivityResult under 0x129, which writes its name
                                // here.
                                textView = layout1.findViewById(workTextId);
                                AlertDialog alertDg = new AlertDialog(WorkerCostCreateActivity.this).builder();
                                alertDg.setTitle("提交工人工费超量审批").setView(layout).setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The reason is checked first, then the dialog's own
                                                // flow in workFlowId; either failure shows a toast
                                                // and keeps the dialog open.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(WorkerCostCreateActivity.this,
                                                            "请输入超量原因");
                                                } else if (workFlowId == 0) {
                                                    ToastUtils.showShortCenterToast(WorkerCostCreateActivity.this,
                                                            "请选择审批流程");
                                                } else {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> map = new HashMap<>();
                                                    if (remarkEt.getText() != null) {
                                                        map.put("remark", remarkEt.getText().toString());
                                                    }
                                                    map.put("imagePath", resultPath);
                                                    map.put("orderNo", orderNo);
                                                    map.put("clreason", editText.getText().toString());

                                                    // When a named reviewer is needed, the reviewer
                                                    // manager sends the order instead of a direct POST;
                                                    // the loading dialog is closed because it is handed
                                                    // to the manager through getLoadingDialog.
                                                    if (isRangePerson == 1) {
                                                        setLoadingDiaLog(false);
                                                        SelectNodeReviewerManager.getInstance().
                                                                SelectNodeReviewerInit(WorkerCostCreateActivity.this, getLoadingDialog(),
                                                                        id, workFlowId, 15
                                                                ).getView("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&" + "projectid="
                                                                        + id + "&exid=" + exid + "&flowId=" + workFlowId + "&fee=" + fee
                                                                        + "&status=" + 1 + "&stockdetail=" + stockdetail
                                                                        + "&isnew=1&version=2&iscl=1&workerFeeType=" + workerFeeType, map, 0x5188);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&"
                                                                + "projectid=" + id + "&exid=" + exid + "&flowId=" + workFlowId + "&fee=" + fee
                                                                + "&status=" + 1 + "&stockdetail=" + stockdetail
                                                                + "&isnew=1&version=2&iscl=1&workerFeeType=" + workerFeeType, 0x5188, map, WorkerCostCreateActivity.this);
                                                    }
                                                    // The dialog is dismissed only after a valid send
                                                    // has started.
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                alertDg.show();
                                // Sized after show to full width (-1) and wrapped height (-2).
                                DynamicView.dynamicSizeRela(-1, -2, layout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 0x165) {
            // Flow-setup reply: isEnable decides whether the approval row is shown and required,
            // and the default flow id and name are filled in so the user need not pick one.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1)
                    selectApproveLine.setVisibility(View.VISIBLE);
                else {
                    selectApproveLine.setVisibility(View.GONE);
                }
                flowId = data.getIntValue("workFlowId");
                apporveTv.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failed request, whatever its code, just closes the loading dialog and shows the
        // shared failure text.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * Flow TextView inside the excess-approval dialog, set when that dialog is built.
     */
    private TextView textView;
    /**
     * 1 while a named reviewer is needed; set from the 801 reply and read by postData and the
     * excess dialog.
     */
    private int isRangePerson;//是否指定审批人
    private String resultPath;//上一次上传返回路径
    private String msgExcessStr;//超量提示信息
    private TextView mCategoryOfWorkersWagesTv;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's results replace the whole selection, since the current list was passed in
        // as the starting selection.
        if (requestCode == 0x2DC) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");   //获取按键添加图片的信息
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 0x165) {
            // A flow chosen on SelectApproveActivity replaces the default flowId from the setup
            // reply.
            if (resultCode == RESULT_OK) {
                flowId = data.getIntExtra("id", 0);
                String name = data.getStringExtra("name");
                apporveTv.setText(name);
                Log.e("approveId", "onActivityResult: " + id);
            }
        } else if (requestCode == 0x163) {
            if (resultCode == RESULT_OK) {
                // Worker picked: the first worker type is preselected, its fee goes into the cost
                // field, and its type budget figures are copied into peopleInfo so setSelectData
                // works out balances for that type.
                peopleInfo = (PeopleInfo) data.getSerializableExtra("peopleInfo");
                workerType.clear();
                workerType.addAll(peopleInfo.stockRows);
                if (workerType.size() > 0) {
                    stockdetail = workerType.get(0).id;
                    workerTypeTv.setText(workerType.get(0).name);
                    costEt.setText(workerType.get(0).fee);
                    peopleInfo.ysPrice = workerType.get(0).ysPrice;
                    peopleInfo.realPrice = workerType.get(0).realPrice;
                    peopleInfo.ysRemain = workerType.get(0).ysRemain;
                } else {
                    stockdetail = 0;
                    workerTypeTv.setText("");
                }
                selectWorkerTypeLine.setVisibility(View.VISIBLE);
                // Runs after the type figures are copied, so the grid reflects the chosen type.
                setSelectData();
            }
        } else if (requestCode == 0x129 && resultCode == 0x125) {// 审批流程
            workFlowId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 5717 && resultCode == 0x125) {// 劳务费类型
            workerFeeType = data.getIntExtra("projectNameId", 0);
            mCategoryOfWorkersWagesTv.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x3858 && resultCode == 5414) {// 选择项目
            id = data.getIntExtra("projectId", 0);
            getTextView(R.id.tv_project).setText(data.getStringExtra("projectName"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getdefaultconfig&projectId=" + id, 5717, this);// 获取工人工费类型
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=10&projectid=" + id, 0x165, this);  //审批流程
            workerFeeType =0;
            mCategoryOfWorkersWagesTv.setText("");
            stockdetail =0;
            workerTypeTv.setText("");
            // peopleInfo is cleared before the cost field so that clearing the text does not
            // recompute the grid with the old worker.
            peopleInfo = null;
            workerType.clear();
            costEt.setText("");
            countList.clear();
            exid = -1;
            workerTv.setText("");
            // The stub is inflated here if needed because numberTv and the other detail views are
            // only assigned in inflateStub, and they are cleared just below.
            if (dataStub.getParent() != null) {
                inflateStub();
            }
            numberTv.setText("");
            addressTv.setText("");
            bankNameTv.setText("");
            bankAccountTv.setText("");
            applyDateTv.setText("");
        }
    }

    /**
     * Shows the chosen worker's details and rebuilds the budget grid from peopleInfo and the fee
     * in costEt; it is called after a worker or type is chosen and on each fee edit.
     */
    private void setSelectData() {
        exid = peopleInfo.id;
        String name = peopleInfo.name;
        workerTv.setText(name);
        // A ViewStub loses its parent once inflated, so this check makes sure inflateStub runs
        // only once.
        if (dataStub.getParent() != null) {
            inflateStub();
        }
        numberTv.setText(peopleInfo.mobile);
        addressTv.setText(projectAddress);
        bankNameTv.setText(peopleInfo.bankName);
        bankAccountTv.setText(peopleInfo.bankAccount);
        Date date = new Date();
        // Application date is today's date, formatted as year.month.day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        applyDateTv.setText(simpleDateFormat.format(date));

        countList.clear();
        // Any unreadable number in peopleInfo, null included, ends the try quietly, and only the
        // rows added before it stay in the grid.
        try {
            float ysTotal = Float.parseFloat(peopleInfo.ysTotal);
            float ysRealTotal = Float.parseFloat(peopleInfo.ysRealTotal);
            float ysTotalRemain = Float.parseFloat(peopleInfo.ysTotalRemain);
            // An empty cost field counts as 0, so the balances show the full remaining amounts.
            float submit = 0;
            if (costEt.getText() != null && !TextUtils.isEmpty(costEt.getText().toString())) {
                submit = Float.parseFloat(costEt.getText().toString());
            }
            // The total balance is flagged only when total control is on and the fee exceeds it:
            // remaining 1000 with a fee of 1200 gives -200, flagged when isOpenTotalXZ is 1.
            boolean isAll = ysTotalRemain - submit < 0 && peopleInfo.isOpenTotalXZ == 1;
            countList.add(new CountInfo("内控总额", peopleInfo.ysTotal));
            countList.add(new CountInfo("已付总额", peopleInfo.ysRealTotal));
            // Balance after this request, made by joining the float to a string: 1000 minus 250.5
            // shows "749.5".
            countList.add(new CountInfo("内控余额", ysTotalRemain - submit + "", isAll));
            if (peopleInfo.isOpenTotalXZ == 1) {
                countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
            }
            float price = Float.parseFloat(peopleInfo.ysPrice);
            float realPrice = Float.parseFloat(peopleInfo.realPrice);
            float remain = Float.parseFloat(peopleInfo.ysRemain);
            // Same check for the worker type's budget: remaining 300 with a fee of 500 gives -200,
            // flagged only when isOpenXZ is 1.
            boolean islimit = remain - submit < 0 && peopleInfo.isOpenXZ == 1;
            countList.add(new CountInfo("工种额度", peopleInfo.ysPrice));
            countList.add(new CountInfo("已付额度", peopleInfo.realPrice));
            countList.add(new CountInfo("工种余额", remain - submit + "", islimit));

            if (peopleInfo.isOpenXZ == 1) {
                countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
            }
        } catch (Exception e) {
        }
        // The adapter is built once, on a 4-column grid, so the eight rows of a full parse fill
        // two lines of four; later calls only notify it.
        if (countAdapter == null) {
            countAdapter = new CountAdapter(this, countList);
            countRecyv.setLayoutManager(new GridLayoutManager(this, 4));
            countRecyv.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ViewStub.inflate may only be called once, so callers check getParent first; after inflating,
     * this binds the detail views and fills the two budget summaries from the order-number reply.
     */
    private void inflateStub() {
        dataStub.inflate();
        tv_total_budget = findViewById(R.id.tv_total_budget);
        tv_budget = findViewById(R.id.tv_budget);
        tv_total_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>内控总额：</font>" + totalBudgetStr));
        tv_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>工种余额：</font>" + budgetStr));
        spendTv = findViewById(R.id.tv_all_spend);
        numberTv = findViewById(R.id.tv_number);
        addressTv = findViewById(R.id.tv_address);
        bankNameTv = findViewById(R.id.tv_bank_name);
        bankAccountTv = findViewById(R.id.tv_bank_account);
        applyDateTv = findViewById(R.id.tv_apply_date);
        applyPeopleTv = findViewById(R.id.tv_apply_people);
        countRecyv = findViewById(R.id.recyv_count);
        auditTv = findViewById(R.id.tv_audit);
        auditPeopleTv = findViewById(R.id.tv_audit_people);
        // Audit date and auditor do not apply to a new request, so they are hidden.
        auditTv.setVisibility(View.GONE);
        auditPeopleTv.setVisibility(View.GONE);
        // The applicant is the signed-in user's name stored in preferences.
        applyPeopleTv.setText(SharePreferencesUtils.getBasePreferencesStr(this, "userinfoname"));
        // isShowNK as it stands when the stub is inflated decides whether the budget summaries and
        // grid are visible.
        if (isShowNK == 0) {
            tv_total_budget.setVisibility(View.GONE);
            tv_budget.setVisibility(View.GONE);
            countRecyv.setVisibility(View.GONE);
        } else {
            tv_total_budget.setVisibility(View.VISIBLE);
            tv_budget.setVisibility(View.VISIBLE);
            countRecyv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 1313 is the id given to the flow row built inside the excess-approval dialog; its
            // result returns under 0x129 with result code 0x125.
            case 1313:
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                    return;
                }
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", id).putExtra("type", 27), 0x129);
                break;
            // Save sends the order as a draft (status 0), and isSubmit 0 keeps postData off the
            // reviewer path.
            case R.id.tv_save:
                status = 0;
                isSubmit = 0;
                postPic();
                break;
            case R.id.tv_submit:
                // Submit sends status 1, and isSubmit 1 allows the reviewer path after an 801
                // reply.
                status = 1;
                isSubmit = 1;
                postPic();
                break;
            case R.id.line_select_project:
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
                projectIntent.putExtra("isSign", 3);
                // The chosen project comes back under 0x3858 with result code 5414.
                startActivityForResult(projectIntent, 0x3858);
                break;
            case R.id.line_select_worker://选择工人弹窗
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                    return;
                }
                // The chosen worker comes back under 0x163 with RESULT_OK.
                startActivityForResult(new Intent(this, SelectWorkerActivity.class).putExtra("projectId", id), 0x163);
                break;
            case R.id.line_select_worker_type://选择工种弹窗
                if (workerType.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "该工人暂无工种");
                    return;
                }
                String[] title = new String[workerType.size()];
                for (int i = 0; i < workerType.size(); i++) {
                    title[i] = workerType.get(i).name;
                }
                // A one-element array lets the anonymous listeners update the chosen index; it
                // starts at 0 to match the default checked item.
                final int[] whichPosition = {0};
                android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle("选择工人工种")
                        .setSingleChoiceItems(title, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                whichPosition[0] = which;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    // Confirming a type does what choosing a worker does for the
                                    // first type: set stockdetail, fill the fee, copy that type's
                                    // budget figures, then rebuild the grid.
                                    AllTitleBar entity = WorkerCostCreateActivity.this.workerType.get(whichPosition[0]);
                                    workerTypeTv.setText(entity.name);
                                    stockdetail = entity.id;
                                    costEt.setText(entity.fee);
                                    peopleInfo.ysPrice = entity.ysPrice;
                                    peopleInfo.realPrice = entity.realPrice;
                                    peopleInfo.ysRemain = entity.ysRemain;
                                    // Setting the fee above already triggers a recompute with the
                                    // old figures, so this call is the one that shows the new
                                    // type's balances.
                                    setSelectData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", null).create();
                dialog.show();
                break;
            case R.id.category_of_workers_wages_linear:// 劳务费类型
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                    return;
                }
                // Fee type choices come back under 5717 with result code 0x125.
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", id).putExtra("type", 4), 5717);
                break;
            case R.id.line_select_approve:
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                    return;
                }
                // Flow choices come back under 0x165 with RESULT_OK.
                startActivityForResult(new Intent(this, SelectApproveActivity.class).putExtra("projectId", id), 0x165);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: worker chosen, flows available when required, flow chosen when
     * required, fee entered, and only the first failure is shown.
     */
    private void postPic() {
        if (exid == -1) {
            ToastUtils.showShortToast(this, "请选择支付对象");
        } else if (isChonseFlow == 1 && workFlowCount == 0) {// 如果有审批流程
            ToastUtils.showShortCenterToast(this, msgStr);
        } else if (isChonseFlow == 1 && flowId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
        } else if (costEt.getText() == null || TextUtils.isEmpty(costEt.getText().toString())) {
            ToastUtils.showShortToast(this, "请输入工费");
        } else {
            // The fee string is kept in a field because postData and the excess dialog build their
            // URLs from it later.
            fee = costEt.getText().toString();
            ArrayList<String> filePath = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                // Only images without a domain URL, that is not yet uploaded, are sent.
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    String path = mSelectView.getResults().get(i);
                    filePath.add(path);
                }
            }
            if (filePath.size() > 0) {
                setLoadingContent("上传图片中");
            }
            // The upload runs even with no files, so its 0x5168 reply always leads on to postData.
            setLoadingDiaLog(true);
            _Volley().volleyUpload(filePath, 0x5168, this);
        }
    }

    // 开始提交数据
    private void postData(String path) {
        Map<String, String> map = new HashMap<>();
        if (remarkEt.getText() != null) {
            map.put("remark", remarkEt.getText().toString());
        }
        map.put("imagePath", path);
        map.put("orderNo", orderNo);
        // The reviewer picker is used only for a real submit after the server asked for a named
        // reviewer; drafts always use the plain POST.
        if (isRangePerson == 1 && isSubmit == 1) {
            setLoadingDiaLog(false);
            SelectNodeReviewerManager.getInstance().
                    SelectNodeReviewerInit(this, getLoadingDialog(),
                            id, flowId, 15
                    ).getView("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&" + "projectid=" + id + "&exid="
                            + exid + "&flowId=" + flowId + "&fee=" + fee + "&status=" + status +
                            "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType, map, 0x5188);

        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&"
                    + "projectid=" + id + "&exid=" + exid + "&flowId=" + flowId + "&fee=" + fee + "&status=" + status +
                    "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType, 0x5188, map, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // spendTv exists only after the stub is inflated, so edits before a worker is chosen
        // change nothing on screen.
        if (spendTv != null) {
            spendTv.setText("¥" + charSequence.toString() + "元");
            // 未选择工人时没有可计算的额度数据
            if (peopleInfo != null) {
                setSelectData();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id stored by the 801 branch when the screen is destroyed.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}
