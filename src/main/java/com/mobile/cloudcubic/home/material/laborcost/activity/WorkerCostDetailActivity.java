/*
 * Shows one worker labour-cost order. Its detail is loaded from the server on start, on pull-down
 * and when the string "WorkerCostDetail" arrives on the EventBus. Each reply fills the header, the
 * status badge, attachment thumbnails, the payment list and a four-column grid of budget figures.
 * The order's status decides which bottom actions appear. Delete, edit, revoke and submit send
 * requests whose replies come back through onSuccess, told apart by request code. A submit reply
 * of 801 may open a reviewer picker before resubmitting, and a reply of 508 asks for an overrun
 * reason and a flow chosen through onActivityResult.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.adapter.PayForAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PayInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：工人工费详情
 * 1.判断单据状态
 * 2.删除单据
 * 3.重新编辑
 * 4.单据审批
 * 5.提交审批
 */
public class WorkerCostDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView pullScrollview;//下拉刷新
    /**
     * id and projectId come from the launching intent. status, exid, flowId, processOldId and
     * myWorkFlowId are overwritten by each detail reply, and flowId and processOldId both take the
     * same "flowID" value. workFlowId is set only in onActivityResult. isRangePerson and
     * isOldRangePerson are set by an 801 submit reply and reset to 0 straight after use.
     */
    private int id, projectId, exid, status, flowId, isRangePerson, isOldRangePerson = 0, workFlowId, processOldId, myWorkFlowId;
    /**
     * Amount of this order: shown twice, subtracted from both remaining budgets and sent as the
     * fee parameter of every submit request.
     */
    private double fee;
    /**
     * Raw JSON text of the last detail reply, handed unchanged to the edit screen.
     */
    private String data;
    private TextView serialTv, payForTv, statusTv, thispayTv, currentNodeTv, workerMoneyTv,
            workTypeTv, numberTv, addressTv, bankNameTv, bankAccountTv, applyDateTv, createPeopleTv, auditTv,
            auditPeopleTv, remarkTv, tv_total_budget, tv_budget;
    /**
     * Text label of the flow-choice row in the overrun dialog. It is reassigned each time that
     * dialog is built and written by onActivityResult with the chosen flow's name.
     */
    private TextView textView;
    private LinearLayout approveLine, progressLinear;
    private PayForAdapter payForAdapter;
    private CountAdapter countAdapter;
    private RecyclerView pictureRecyv, payListRecyv, countRecyv;
    private DailyReportPicturAdapter picturAdapter;
    /**
     * These three lists are given to their adapters in onCreate and are later cleared and refilled
     * in place, never replaced, before notifyDataSetChanged is called.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private ArrayList<CountInfo> countList = new ArrayList<>();
    private ArrayList<PayInfo> payList = new ArrayList<>();

    /**
     * Bottom action rows whose visibility setBottomButton sets from the order status.
     */
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear, mNoExamineLinear;
    private TextView mDeleteTx, mEditTx, mSubmitTx, mExamineTx, mMoreTx;
    private View mEditView, mDeleteLine, mExamineView, mMoreView;

    /**
     * Read from "stockDetail" in the detail reply and only echoed back as the stockdetail
     * parameter of submit requests.
     */
    private int stockdetail;

    //审批流程选择项中文字控件的id
    @IdRes
    int workTextId = 100001049;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_detail);
        // id and projectId go into every request URL and intent in this activity. Missing extras
        // default to 0.
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive posted strings. onDestroy unregisters.
        EventBus.getDefault().register(this);
        pullScrollview = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Pulling is enabled both ways, but only pull-down reloads the detail. Pull-up just ends
        // the refresh.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        serialTv = (TextView) findViewById(R.id.tv_serial);
        payForTv = (TextView) findViewById(R.id.tv_pay_for);
        statusTv = (TextView) findViewById(R.id.tv_status);
        thispayTv = (TextView) findViewById(R.id.tv_this_pay);
        currentNodeTv = (TextView) findViewById(R.id.tv_current_node);
        workerMoneyTv = (TextView) findViewById(R.id.tv_worker_money);
        approveLine = (LinearLayout) findViewById(R.id.line_approve_detail);
        progressLinear = (LinearLayout) findViewById(R.id.line_progress_detail);
        progressLinear.setOnClickListener(this);
        payListRecyv = (RecyclerView) findViewById(R.id.recyv_pay_list);
        payForAdapter = new PayForAdapter(this, payList);
        payListRecyv.setLayoutManager(new LinearLayoutManager(this));
        payListRecyv.setAdapter(payForAdapter);
        workTypeTv = (TextView) findViewById(R.id.tv_work_type);
        numberTv = (TextView) findViewById(R.id.tv_number);
        addressTv = (TextView) findViewById(R.id.tv_address);
        bankNameTv = (TextView) findViewById(R.id.tv_bank_name);
        bankAccountTv = (TextView) findViewById(R.id.tv_bank_account);
        applyDateTv = (TextView) findViewById(R.id.tv_apply_date);
        createPeopleTv = (TextView) findViewById(R.id.tv_create_people);
        auditTv = (TextView) findViewById(R.id.tv_audit);
        auditPeopleTv = (TextView) findViewById(R.id.tv_audit_people);
        remarkTv = (TextView) findViewById(R.id.tv_remark);
        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        approveLine.setOnClickListener(this);

        //底部图标
        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.tv_edit);
        mSubmitTx = (TextView) findViewById(R.id.tv_submit);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);

        tv_total_budget = (TextView) findViewById(R.id.tv_total_budget);
        tv_budget = (TextView) findViewById(R.id.tv_budget);
        // Attachments scroll horizontally, one thumbnail per path in urlList.
        pictureRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 4));
        picturAdapter = new DailyReportPicturAdapter(this, urlList);
        pictureRecyv.setAdapter(picturAdapter);

        countRecyv = (RecyclerView) findViewById(R.id.recyv_count);
        countAdapter = new CountAdapter(this, countList);
        // Four columns. The grid gets eight entries per reply (four for the total budget, four for
        // the trade budget), so each group fills one row.
        GridLayoutManager layout = new GridLayoutManager(this, 4);
        countRecyv.setLayoutManager(layout);
        countRecyv.setAdapter(countAdapter);
        setLoadingDiaLog(true);
        // First load of the detail. Request code 732 routes the reply to the detail branch of
        // onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + id + "&projectid=" + projectId, 732, this);
    }

    @Override
    protected String setTitleString() {
        return "工人工费详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int responseID) {
        // The loading dialog is closed for every reply, whatever its request code.
        setLoadingDiaLog(false);
        if (responseID == 732) {
            // The raw text is kept before the status check, so the edit screen receives the last
            // reply even if it was an error.
            data = result;
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server message and stops, leaving all views with
            // their previous values.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
                return;
            }
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            status = jsonObject.getIntValue("status");
            fee = jsonObject.getDoubleValue("fee");
            exid = jsonObject.getIntValue("exid");
            flowId = jsonObject.getIntValue("flowID");
            processOldId = jsonObject.getIntValue("flowID");//流程id
            myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
            // The same fee value is shown with a currency sign here and without one in
            // workerMoneyTv below.
            thispayTv.setText("¥" + fee);
            stockdetail = jsonObject.getIntValue("stockDetail");
            tv_total_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>内控总额：</font>" + jsonObject.getString("totalBudgetStr")));
            tv_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>工种余额：</font>" + jsonObject.getString("budgetStr")));
            // isShowNK equal to 0 hides both budget lines and the whole count grid. Any other
            // value shows them.
            if (jsonObject.getIntValue("isShowNK") == 0) {
                tv_total_budget.setVisibility(View.GONE);
                tv_budget.setVisibility(View.GONE);
                countRecyv.setVisibility(View.GONE);
            } else {
                tv_total_budget.setVisibility(View.VISIBLE);
                tv_budget.setVisibility(View.VISIBLE);
                countRecyv.setVisibility(View.VISIBLE);
            }
            // The worker-confirmation row is shown only when the server sends non-empty text for
            // it.
            if (TextUtils.isEmpty(jsonObject.getString("workerConfirmStr"))) {
                findViewById(R.id.this_pay_status_linear).setVisibility(View.GONE);
            } else {
                findViewById(R.id.this_pay_status_linear).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_this_pay_status)).setText(jsonObject.getString("workerConfirmStr"));
            }
            String auditName = jsonObject.getString("auditName");
            if (TextUtils.isEmpty(auditName)) {
                auditTv.setVisibility(View.GONE);
                auditPeopleTv.setVisibility(View.GONE);
            } else {
                auditTv.setVisibility(View.VISIBLE);
                auditPeopleTv.setVisibility(View.VISIBLE);
                auditPeopleTv.setText(auditName);
            }
            currentNodeTv.setText(jsonObject.getString("nodeName"));
            //是否是流程中的一个节点人
            int myWorkFlow = jsonObject.getIntValue("myWorkFlow");
            // The approval-detail row is visible only when myWorkFlow is positive. A missing key
            // reads as 0 and hides it.
            if (myWorkFlow > 0) {
                approveLine.setVisibility(View.VISIBLE);
            } else {
                approveLine.setVisibility(View.GONE);
            }
            // Flags are edit, delete, submit, examine, reject, noexamine. Status 0 offers edit,
            // delete and submit. Status 1 shows only the row that sends unauditworkerfee. Status 2
            // shows only the row that sends revokebill. Any other status hides every action.
            if (status == 0) {//编辑 删除 提交
                setBottomButton(1, 1, 1, 0, 0, 0);
            } else if (status == 1) {//审批中
                setBottomButton(0, 0, 0, 0, 0, 1);
            } else if (status == 2) {
                setBottomButton(0, 0, 0, 0, 1, 0);
            } else {
                setBottomButton(0, 0, 0, 0, 0, 0);
            }

            getTextView(R.id.tv_project_name).setText(jsonObject.getString("projectName"));
            serialTv.setText(jsonObject.getString("orderNumber"));
            payForTv.setText(jsonObject.getString("exName"));
            workerMoneyTv.setText("" + fee);
            workTypeTv.setText(jsonObject.getString("workerType"));
            getTextView(R.id.tv_worker_fee_type).setText(jsonObject.getString("workerFeeTypeStr"));
            numberTv.setText(jsonObject.getString("mobile"));
            ((TextView) findViewById(R.id.tv_clientName)).setText(jsonObject.getString("clientName"));
            addressTv.setText(jsonObject.getString("projectAddress"));
            bankNameTv.setText(jsonObject.getString("bankName"));
            bankAccountTv.setText(jsonObject.getString("bankAccount"));
            applyDateTv.setText(jsonObject.getString("sendDate"));
            createPeopleTv.setText(jsonObject.getString("sendName"));
            remarkTv.setText(jsonObject.getString("remark"));
            statusTv.setText(jsonObject.getString("statusStr"));
            // The cast requires the badge background to be a GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) statusTv.getBackground().mutate();// mutate 避免影响共用的背景
            // A colour string that Color.parseColor cannot read is caught here, so the text and
            // stroke keep their previous colours instead of the screen failing.
            try {
                statusTv.setTextColor(Color.parseColor(jsonObject.getString("statusColor")));
                drawable.setStroke(Utils.dip2px(this, 1), Color.parseColor(jsonObject.getString("statusColor")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            urlList.clear();
            // Paths are added in server order. When attmentList is absent the list is still
            // emptied by the clear above.
            JSONArray pathArray = jsonObject.getJSONArray("attmentList");
            if (pathArray != null) {
                for (int i = 0; i < pathArray.size(); i++) {
                    JSONObject pathObj = pathArray.getJSONObject(i);
                    urlList.add(pathObj.getString("path"));
                }
                picturAdapter.notifyDataSetChanged();
            }

            payList.clear();
            JSONArray jsonArray = jsonObject.getJSONArray("gatheringList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PayInfo info = new PayInfo();
                    // The PayInfo is added before its fields are filled. This works because the
                    // list holds that same object.
                    payList.add(info);
                    info.payDate = object.getString("payDate");
                    info.payOrder = object.getString("payOrder");
                    info.payUserMobile = object.getString("payUserMobile");
                    info.payName = object.getString("payUserName");
                    info.realPrice = object.getString("realPrice");
                }
                // Inside this block an empty gatheringList hides the payment list. A missing array
                // leaves its visibility as it was.
                if (payList.size() == 0) {
                    payListRecyv.setVisibility(View.GONE);
                } else {
                    payListRecyv.setVisibility(View.VISIBLE);
                }
                payForAdapter.notifyDataSetChanged();
            }

            countList.clear();
            // Grid order: total budget, paid total, total remaining, total control, then the same
            // four for the trade.
            countList.add(new CountInfo("内控总额", jsonObject.getString("ysTotal")));
            countList.add(new CountInfo("已付总额", jsonObject.getString("ysRealTotal")));
            // 内控余额
            String ysTotalRemain = jsonObject.getString("ysTotalRemain");
            boolean ysTotTrue = false;
            double ysTotDouble = 0;
            try {
                // The remaining figure shown already subtracts this order's fee. For example,
                // ysTotalRemain "500" with a fee of 800 gives -300.0, which sets the negative
                // flag. A null or unparsable value is caught and leaves 0 with the flag false,
                // shown as "0.0".
                ysTotDouble = Double.parseDouble(ysTotalRemain) - fee;
                if (ysTotDouble < 0) {
                    ysTotTrue = true;
                } else {
                    ysTotTrue = false;
                }
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            // Only when isOpenTotalXZ is 1 does the remaining entry carry the negative flag and
            // the control entry get WorkerCostSign.RIGHT. Otherwise the flag is omitted and the
            // sign is WRONG.
            if (jsonObject.getIntValue("isOpenTotalXZ") == 1) {
                countList.add(new CountInfo("内控余额", "" + ysTotDouble, ysTotTrue));
                countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("内控余额", "" + ysTotDouble));
                countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
            }
            countList.add(new CountInfo("工种额度", jsonObject.getString("ysPrice")));
            countList.add(new CountInfo("已付额度", jsonObject.getString("realPrice")));
            // 工种余额
            String ysRemain = jsonObject.getString("ysRemain");
            boolean ysRemTrue = false;
            double ysRemDouble = 0;
            try {
                // Same computation as for the total budget, applied to ysRemain. For example,
                // "1200" minus a fee of 200 gives 1000.0 with the flag false.
                ysRemDouble = Double.parseDouble(ysRemain) - fee;
                if (ysRemDouble < 0) {
                    ysRemTrue = true;
                } else {
                    ysRemTrue = false;
                }
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            // isOpenXZ plays for the trade budget the role that isOpenTotalXZ plays for the total
            // budget.
            if (jsonObject.getIntValue("isOpenXZ") == 1) {
                countList.add(new CountInfo("工种余额", "" + ysRemDouble, ysRemTrue));
                countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("工种余额", "" + ysRemDouble));
                countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
            }
            countAdapter.notifyDataSetChanged();
        } else if (responseID == 5717) {
            // Reply to the delete confirmed in onClick. The message is shown without checking the
            // status, and "LaborCost" is posted for other listeners.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else if (responseID == 355) {
            // Both revoke actions use code 355. After showing the message, the detail is reloaded
            // so the status and buttons reflect the change.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + id + "&projectid=" + projectId, 732, this);
        } else if (responseID == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Every submit reply posts "LaborCost", whatever its status.
            EventBus.getDefault().post("LaborCost");
            if (jsonIsTrue.getIntValue("status") == 801) {
                boolean isRange;
                // Both fields receive the same server value. The node id is kept in shared
                // preferences and reset to 0 in onDestroy.
                isRangePerson = jsonIsTrue.getIntValue("isRangePerson");//是否指定流程中的人
                isOldRangePerson = jsonIsTrue.getIntValue("isRangePerson");//默认审批流程中的人
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));//流程中的第几个人
                // After a detail load, flowId equals processOldId, so this branch reads
                // isOldRangePerson. Both fields hold the same value here anyway.
                if (flowId == processOldId) {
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
                // When reviewers must be picked, SelectNodeReviewerManager is given the same
                // submit URL and code 20872. Otherwise the submit is sent again directly, so an
                // 801 reply always leads to a second submit with the same parameters.
                if (isRange) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 15).
                            getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1", new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1", 20872, this);
                }
                // Resetting means a later tap on submit goes straight to the direct request unless
                // a new 801 reply sets the flags again.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (jsonIsTrue.getIntValue("status") == 508) {
                // These locals hide the fields of the same names. The dialog below compares
                // workFlowId with this reply's workFlow value, not with the one from the detail
                // load.
                final int processOldId = jsonIsTrue.getIntValue("workFlow");//流程id
                final int myWorkFlowId = jsonIsTrue.getIntValue("myWorkFlow");
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonIsTrue.getString("msg"))
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dialog content: a five-line reason box above a flow-choice row.
                                // 1313 is also the id that onClick answers by opening
                                // CheckProcessActivity for a result.
                                LinearLayout layout = new LinearLayout(WorkerCostDetailActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(WorkerCostDetailActivity.this);
                                editText.setMinLines(5);//最小行为5行的固定大小
                                editText.setHint("请输入超量原因");//设置hint提示
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(WorkerCostDetailActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceGroup(WorkerCostDetailActivity.this, 1313, workTextId, ViewUtils.getDrawView(WorkerCostDetailActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(WorkerCostDetailActivity.this, 15), 0, ViewUtils.dip2px(WorkerCostDetailActivity.this, 15));
                                layout.addView(layout1);
                                textView = (TextView) layout1.findViewById(workTextId);
                                final AlertDialog alertDg = new AlertDialog(WorkerCostDetailActivity.this).builder();
                                alertDg.setTitle("提交工人工费超量审批")
                                        .setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // An empty reason or a workFlowId of 0 shows a toast
                                                // and leaves the dialog open. workFlowId is never
                                                // reset, so a flow chosen in an earlier dialog still
                                                // passes this check.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(WorkerCostDetailActivity.this, "请输入超量原因");
                                                } else if (workFlowId == 0) {
                                                    ToastUtils.showShortCenterToast(WorkerCostDetailActivity.this, "请选择审批流程");
                                                } else {
                                                    setLoadingDiaLog(true);
                                                    boolean isRange;
                                                    Map<String, String> map = new HashMap<String, String>();
                                                    // The reason travels as the form field clreason. The
                                                    // URL adds iscl=1 and carries the chosen workFlowId
                                                    // instead of flowId.
                                                    map.put("clreason", editText.getText().toString());
                                                    if (workFlowId == processOldId) {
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
                                                    // The reviewer path receives the same reason map.
                                                    // The direct path sends it as a POST body under code
                                                    // 20872, so the reply comes back to this same
                                                    // branch.
                                                    if (isRange) {
                                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(WorkerCostDetailActivity.this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 15).
                                                                getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=1&flowId=" + workFlowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1&iscl=1", map, 20872);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=1&flowId=" + workFlowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1&iscl=1", 20872, map, WorkerCostDetailActivity.this);
                                                    }
                                                    // The dialog closes only after valid input has been
                                                    // sent.
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1)
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                alertDg.show();
                                // Sizing is applied after show, to the content layout that was
                                // passed to setView.
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + id + "&projectid=" + projectId, 732, this);
            }
        }
    }

    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noexamine) {
        // Each action row shows only if its flag is 1 and the build check passes. The check passes
        // when the pack type is not 13 and the condition is not 1, or when the pack type is 13 and
        // the condition is 2, because && binds tighter than ||. For example, pack type 13 with
        // condition 1 hides every row.
        if (edit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examine == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            // Every call in this activity passes examine as 0, so this branch, including the icon
            // change, is never reached from here.
            mExamineLinear.setVisibility(View.VISIBLE);
            mExamineView.setBackgroundResource(R.mipmap.icon_finace_refund);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (reject == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (noexamine == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request closes the loading dialog and shows one generic toast, whichever
        // action sent it.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.line_progress_detail://工人工费进度
                // Both detail screens receive only the order id and project id.
                startActivity(new Intent(this, ProjectProgressActivity.class).putExtra("id", id).putExtra("projectId", projectId));
                break;
            case R.id.line_approve_detail://工人工费审批详情
                Intent intent = new Intent(this, ApproveDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.measure_delete_linear://删除
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该工人工费吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Deletion is sent only after confirmation. The reply arrives as
                                // code 5717.
                                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=deleteworkercostorder&id=" + id, 5717, WorkerCostDetailActivity.this);
                            }
                        })
                        .setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
            case R.id.measure_edit_linear://重新编辑
                Intent editIntent = new Intent(this, EditWorkerCostActivity.class);
                // The edit screen gets the raw detail JSON plus the type extra from this
                // activity's own intent, which defaults to 0.
                editIntent.putExtra("data", data);
                editIntent.putExtra("id", id);
                editIntent.putExtra("projectId", projectId);
                editIntent.putExtra("type", getIntent().getIntExtra("type", 0));
                startActivity(editIntent);
                break;
            case R.id.measure_no_examine_linear://撤销审批
                // Both revoke actions share reply code 355, which shows the message and reloads
                // the detail.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=unauditworkerfee&id=" + id + "&projectid=" + projectId, 355, this);
                break;
            case R.id.measure_more_linear://撤销单据
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=4&id=" + id + "&projectId=" + projectId, 355, this);
                break;
            case R.id.tv_submit://提交审批
                boolean isRange;
                // Before any 801 reply, isOldRangePerson is 0, so the first tap always sends the
                // submit directly using flowId from the last detail load.
                if (flowId == processOldId) {
                    if (isOldRangePerson == 1 ) {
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
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 15).
                            getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1", new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=1&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&version=1", 20872, this);
                }
                break;

            case 1313:
                // Opens the flow list with type 27 under request code 297. Only result code 293 is
                // read back in onActivityResult.
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId).putExtra("type", 27), 297);
                break;
        }
    }

    /**
     * Posting "WorkerCostDetail" on the EventBus reloads the detail. Any other string is ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("WorkerCostDetail")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + id + "&projectid=" + projectId, 732, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id saved by an 801 reply so that it does not outlive this
        // screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull indicator ends at once, and progress is shown by the loading dialog until the
        // 732 reply arrives.
        refreshView.onRefreshComplete();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + id + "&projectid=" + projectId, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up loads nothing. It only ends the refresh gesture.
        refreshView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 297:
                switch (resultCode) {
                    case 293://选择审批流程
                        // A missing processId reads as 0, which keeps the overrun dialog refusing
                        // to submit. textView is the label from the most recently built overrun
                        // dialog.
                        workFlowId = data.getIntExtra("processId", 0);
                        textView.setText(data.getStringExtra("name"));
                        break;
                }
                break;
        }
    }
}
