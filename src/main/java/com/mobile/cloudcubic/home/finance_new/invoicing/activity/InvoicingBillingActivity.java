/*
 * Shows one billing or receipt bill fetched by id. It lays the bill's fields out as generated
 * label and value rows and drives delete, edit and approval submission from a bottom bar. onCreate
 * reads the bill id and type from the intent and requests the detail, and onSuccess routes every
 * server reply by request code. The detail reply fills the views and then triggers a workflow
 * check, whose reply decides how the submit button behaves. The submission paths share submitType,
 * processId and the range-person flags, which must be set before _getSubmit runs because it reads
 * them to choose the endpoint. Pull-down, the details broadcast and a successful submit all rerun
 * the detail request.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.CollectionOrderActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.PaymentOrderActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：开票单详情
 */
@SuppressLint("HandlerLeak")
public class InvoicingBillingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; its only effect is to rerun getData
     * when the details broadcast arrives.
     */
    private BroadCast mBroadReceiver;//广播
    /**
     * First read from the intent for the title, then overwritten by the server's billType in
     * getDateList, so every tap after a load uses the server value. It also selects flow type 49
     * (value 1) or 50 (any other value) in both flow requests.
     */
    private int mBillType;//单据类型（1：开票，其他：收票）
    private TextView annex_size_tx;//附件数量
    private GridView mGridView;
    private LinearLayout detailsLinear, invoiceDetailsLinear;
    private PullToRefreshScrollView mScrollView;
    /**
     * Rebuilt from attachList on every detail load. The grid adapter and the preview in
     * onItemClick both read it, so grid positions and list indexes stay aligned.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();//图片数据

    /*********审批流程*********/
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;//审批流程

    /*********底部按钮*********/
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear;
    private TextView mDeleteTx, mEditTx, mSubmitTx, mExamineTx, mMoreTx;

    /**
     * Each value selects one branch of _getSubmit. The 503 confirmation resubmits with whatever
     * value is still stored here, so it must not be changed between a request and its reply.
     */
    private int submitType;//提交类型  1审核/重新审批 2提交审批 3打回 4 自选流程选择后提交
    private int billId;//开票ID
    private int projectId;//项目ID
    private int mDelayStatus;//审核状态
    /**
     * isChonseFlow comes from the flow check reply. isRangePerson is set only by an 801 reply and
     * is cleared again right after the selector is opened. isOldRangePerson holds the flag read in
     * getDateList and is consulted when the chosen flow is unchanged.
     */
    private int isChonseFlow, isRangePerson, isOldRangePerson;//判断是否有自选流程0 否、1是
    /**
     * processId is the flow sent on submit: loaded from the detail, replaced by the flow check's
     * workFlowId and by a tap in the flow list. processOldId keeps the detail's flowId so that
     * _getSubmit can tell whether a different flow was picked. workFlowCount above 1 means a flow
     * must be chosen in the dialog.
     */
    private int processId, myWorkFlowId, processOldId, confirmInvoicePop, workFlowCount;//流程ID
    /**
     * Prefix for the title and the delete prompt, fixed in onCreate from the intent type even
     * though mBillType may change after the first load.
     */
    private String reminderStr;
    /**
     * Built by mProcessBuilder only once a non-empty flow list arrives and null until then, which
     * is why it is null-checked before show and dismiss.
     */
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;//流程列表适配器
    private List<GroupEdition> mEditionList = new ArrayList<>();//流程列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Missing extras default to 0. projectId is replaced later by the server's value in
        // getDateList.
        billId = getIntent().getIntExtra("billId", 0);
        mBillType = getIntent().getIntExtra("billType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        if (mBillType == 1) {
            reminderStr = "开票";
        } else {
            reminderStr = "收票";
        }
        setTitleContent(reminderStr + "详情");

        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("invoicing_details");
        // Listening starts before the first load, so a broadcast during the initial request simply
        // triggers one more getData.
        BRConstants.registerReceiver(this, mBroadReceiver, filter);

        // The views must be bound before getData, because its reply writes into them through
        // getDateList.
        initView();
        getData();
    }

    private void initView() {
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        detailsLinear = findViewById(R.id.details_linear);
        invoiceDetailsLinear = findViewById(R.id.invoice_details_linear);
        annex_size_tx = findViewById(R.id.annex_size_tx);
        mGridView = findViewById(R.id.annex_grid);

        procedureRela = findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = findViewById(R.id.procedure_name_tx);

        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mDeleteLinear = findViewById(R.id.measure_delete_linear);
        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mDeleteTx = findViewById(R.id.measure_delete_tx);
        mEditTx = findViewById(R.id.measure_edit_tx);
        mSubmitTx = findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        mMoreTx = findViewById(R.id.measure_more_tx);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 routes the reply to getDateList in onSuccess. The loading dialog opened
        // here is closed there or in onFailure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/GetDetail", 357, mapParameter(
                put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        // A single bill has nothing further to page, so pull-up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Every reply closes the loading dialog and the refresh indicator first, whatever its
        // request code.
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {//开票单详情
            getDateList(result);

            // The flow check waits for the detail reply because it uses projectId and mBillType,
            // which getDateList has just overwritten. Its reply (5682) sets processId,
            // workFlowCount and the submit button text.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + (mBillType == 1 ? "49" : "50") + "&projectid=" + projectId, 5682, InvoicingBillingActivity.this);
        } else if (requestCode == 732) {//删除
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On status 200 the AllInvoicing event is posted on the bus before the message is
                // shown. Any other status shows the message in a plain alert.
                EventBus.getDefault().post("AllInvoicing");
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20872) {//提交审批
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllInvoicing");
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                // Reload so that the bottom bar, which is driven by the approval state, matches
                // the new state.
                getData();
            } else if (jsonobj.getIntValue("status") == 801) {
                // Status 801 means reviewers must be picked. The flag and node id from the reply's
                // data are stored, and the reviewer selector reposts SubmitReceipt with the
                // current processId. Both range flags are cleared afterwards.
                JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));

                isRangePerson = jsonData.getIntValue("isRangePerson");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                // The node id is kept in preferences for the selector; onDestroy resets it to 0.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView("/api/Invoice/SubmitReceipt", mapParameter(
                        put("id", billId),
                        put("flowId", processId)
                ), 20872);
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (jsonobj.getIntValue("status") == 503) {
                // Status 503 asks for confirmation. 否 only records 0 in confirmInvoicePop, while 是
                // records 1 and reruns _getSubmit with the submitType still stored.
                AlertDialog alertDia = new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsonobj.getString("msg"))
                        .setCancelable(false).setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop = 0;
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop = 1;
                        _getSubmit();
                    }
                });
                alertDia.show();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 5682) {//流程信息
            // Reply to the flow check that is issued after each detail load.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 5475) {//流程列表
            // Reply to the flow list request. It is sent only from the submit button when no flow
            // is set and several are available.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Without the detail there is nothing to show, so a failed detail load closes the page;
        // other failures leave it open. Config.setRequestFailure then reports the error in every
        // case.
        if (requestCode == 357) {
            finish();
        }
        Config.setRequestFailure(InvoicingBillingActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_invoicing_billing_activity);
    }

    @Override
    protected String setTitleString() {
        // The visible title comes from setTitleContent in onCreate instead.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    private void getDateList(String result) {
        // Parses the detail reply and rebuilds both detail panels, the attachment grid, the
        // approval row and the bottom bar. A non-200 status shows the message through alertFins
        // instead, and a null data object leaves every view as it was.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject jsonobject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonobject.getString("data"));
            if (jsonData != null) {
                // The server type overrides the intent's. It chooses the party row below and the
                // target screen of the source links.
                mBillType = jsonData.getIntValue("billType");//单据类型（1：开票，其他：收票）

                //开票详情
                detailsLinear.removeAllViews();
                // The panel was just cleared so that a refresh does not append duplicate rows. A
                // 12dp spacer opens the panel and 8dp spacers separate the rows.
                detailsLinear.addView(getLinesView(this, 12));
                detailsLinear.addView(getDetailsGroup(this, "开票编号：", jsonData.getString("invoiceApplyNo")));
                detailsLinear.addView(getLinesView(this, 8));

                // Each source becomes a tappable row. Only the first is labelled 开票来源; later rows
                // get a label that getDetailsGroupIntent makes transparent. A missing array adds
                // no rows.
                JSONArray jsonArr = JSON.parseArray(jsonData.getString("invoiceSource"));
                if (jsonArr != null) {
                    for (int j = 0; j < jsonArr.size(); j++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(j);
                        if (j == 0) {
                            detailsLinear.addView(getDetailsGroupIntent(this, "开票来源：", jsonObj.getString("name"), jsonObj.getIntValue("id"), jsonObj.getIntValue("type")));
                        } else {
                            detailsLinear.addView(getDetailsGroupIntent(this, "开票多源：", jsonObj.getString("name"), jsonObj.getIntValue("id"), jsonObj.getIntValue("type")));
                        }
                        detailsLinear.addView(getLinesView(this, 8));
                    }
                }

                // Billing bills show the project address; all others show the payee account name.
                if (mBillType == 1) {
                    detailsLinear.addView(getDetailsGroup(this, "施工项目：", jsonData.getString("projectAddress")));
                } else {
                    detailsLinear.addView(getDetailsGroup(this, "收款人：", jsonData.getString("accountName")));
                }
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "本次收款：", "¥" + jsonData.getString("bencishoufukuan")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "未开票金额：", "¥" + jsonData.getString("weikaijine")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "已开金额：", "¥" + jsonData.getString("yikaijine")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "本次开票金额：", "¥" + jsonData.getString("amount")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "开票日期：", jsonData.getString("billingDate")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "增值税金额：", "¥" + jsonData.getString("vat")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "税率：", jsonData.getString("taxRate")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "发票编号：", jsonData.getString("invoiceNumber")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "开票类型：", jsonData.getString("invoiceTypeStr")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "有效期：", jsonData.getString("expirationDate")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "归档类别：", jsonData.getString("archiveTypeStr")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "备注：", jsonData.getString("remark")));
                detailsLinear.addView(getLinesView(this, 8));

                //发票信息
                invoiceDetailsLinear.removeAllViews();
                // Same clear-then-append pattern for the invoice header panel, which was emptied
                // just above.
                invoiceDetailsLinear.addView(getLinesView(this, 12));
                invoiceDetailsLinear.addView(getDetailsGroup(this, "抬头类型：", jsonData.getString("headerTypeStr")));
                invoiceDetailsLinear.addView(getLinesView(this, 8));
                invoiceDetailsLinear.addView(getDetailsGroup(this, "开票抬头：", jsonData.getString("invoiceHeader")));
                invoiceDetailsLinear.addView(getLinesView(this, 8));
                invoiceDetailsLinear.addView(getDetailsGroup(this, "开户银行：", jsonData.getString("bank")));
                invoiceDetailsLinear.addView(getLinesView(this, 8));
                invoiceDetailsLinear.addView(getDetailsGroup(this, "纳税识别号：", jsonData.getString("taxIdentificationNumber")));
                invoiceDetailsLinear.addView(getLinesView(this, 8));
                invoiceDetailsLinear.addView(getDetailsGroup(this, "开户账号：", jsonData.getString("bankAccount")));
                invoiceDetailsLinear.addView(getLinesView(this, 8));
                invoiceDetailsLinear.addView(getDetailsGroup(this, "开户地址：", jsonData.getString("bankAddress")));
                invoiceDetailsLinear.addView(getLinesView(this, 8));

                //开票附件
                imageRows.clear();
                // imageRows was cleared just above, so a reload replaces the attachments instead
                // of adding to them. Each path is trimmed and resolved to a URL before it is
                // stored.
                JSONArray rows = JSON.parseArray(jsonData.getString("attachList"));
                if (rows != null) {
                    for (int j = 0; j < rows.size(); j++) {
                        JSONObject jsonObj = rows.getJSONObject(j);
                        PicsItems entity = new PicsItems();
                        entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                        imageRows.add(entity);
                    }
                }
                // With zero attachments the whole attachment section is hidden.
                if (imageRows == null || imageRows.size() <= 0) {
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);

                    // The background view and its overlay row appear only from three images up.
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    int ImgColumn;
                    // The column factor steps in groups of three: 1 to 3 images give 1, 4 to 6
                    // give 2, 7 to 9 give 3, and more give 4.
                    if (imageRows.size() <= 3) {
                        ImgColumn = 1;
                    } else if (imageRows.size() <= 6) {
                        ImgColumn = 2;
                    } else if (imageRows.size() <= 9) {
                        ImgColumn = 3;
                    } else {
                        ImgColumn = 4;
                    }
                    // Width W times the factor, minus 25dp per image. This formula is kept only
                    // when the count is a multiple of 3; for example, 6 images give 2W minus
                    // 150dp.
                    double size = (DynamicView.dynamicWidth(InvoicingBillingActivity.this) * ImgColumn)
                            - ((imageRows.size()) * (Utils.dp2px(InvoicingBillingActivity.this, 25)));
                    // Otherwise the width is a third of W per image minus 25dp each, and the
                    // factor is ignored. For example, 4 images give (W/3)×4 minus 100dp.
                    if (imageRows.size() % 3 != 0) {
                        size = ((DynamicView.dynamicWidth(InvoicingBillingActivity.this) / 3) * (imageRows.size()))
                                - ((imageRows.size()) * (Utils.dp2px(InvoicingBillingActivity.this, 25)));
                    }
                    paran.width = (int) size;
                    paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255),
                            findViewById(R.id.annex_bg_view));
                    mGridView.setLayoutParams(paran);
                    // The column count equals the image count, so every image sits in one row of
                    // the computed width.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                    mGridView.setOnItemClickListener(this);
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                }

                //审批流程
                procedureNameTx.setText(jsonData.getString("currentNodeName"));
                // The approval row is shown only when the bill has a non-zero workflow id.
                if (jsonData.getIntValue("myWorkFlowId") == 0) {
                    procedureRela.setVisibility(View.GONE);
                } else {
                    procedureRela.setVisibility(View.VISIBLE);
                }

                //审核状态0：待提交 1：审核中 2：通过 3：拒绝
                projectId = jsonData.getIntValue("projectId");
                // processId and processOldId both start at the bill's flowId. Later, only
                // processId changes, through the flow check reply or a tap in the flow list.
                processId = jsonData.getIntValue("flowId");
                processOldId = jsonData.getIntValue("flowId");
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                mDelayStatus = jsonData.getIntValue("state");
                // State 0 shows edit, delete and submit; state 2 shows only the send-back control;
                // state 3 hides them all. State 1 and any other value make no call, so the bar
                // keeps its previous visibility.
                if (mDelayStatus == 0) {
                    setBottomButton(1, 1, 1, 0, 0, 0);
                } else if (mDelayStatus == 2) {
                    setBottomButton(0, 0, 0, 0, 0, 1);
                } else if (mDelayStatus == 3) {
                    setBottomButton(0, 0, 0, 0, 0, 0);
                }
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    /**
     * 底部按钮的显示
     *
     * @param edit      编辑
     * @param delete    删除
     * @param submit    提交
     * @param examine   重新提交
     * @param reject    加签
     * @param noexamine 打回
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noexamine) {
        // Every flag works the same way: 1 shows its control unless the package check hides it,
        // and any other value hides it. The check hides when the pack type is 13 or the condition
        // is 1, except when the pack type is 13 and the condition is 2. For example, pack 13 with
        // condition 2 shows, pack 13 with condition 0 hides, and pack 5 with condition 1 hides.
        if (edit == 1) {
            if ((ProjectDisUtils.getAppPackType() == 13 || ProjectDisUtils.getHaierCondition() == 1) &&
                    !(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mEditLinear.setVisibility(View.GONE);
            } else {
                mEditLinear.setVisibility(View.VISIBLE);
            }
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1) {
            if ((ProjectDisUtils.getAppPackType() == 13 || ProjectDisUtils.getHaierCondition() == 1) &&
                    !(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mDeleteLinear.setVisibility(View.GONE);
            } else {
                mDeleteLinear.setVisibility(View.VISIBLE);
            }
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            if ((ProjectDisUtils.getAppPackType() == 13 || ProjectDisUtils.getHaierCondition() == 1) &&
                    !(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mSubmitTx.setVisibility(View.GONE);
            } else {
                mSubmitTx.setVisibility(View.VISIBLE);
            }
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examine == 1) {
            if ((ProjectDisUtils.getAppPackType() == 13 || ProjectDisUtils.getHaierCondition() == 1) &&
                    !(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mExamineLinear.setVisibility(View.GONE);
            } else {
                mExamineLinear.setVisibility(View.VISIBLE);
            }
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        // The reject flag drives the more control, while noexamine drives the send-back control,
        // which is wired to submitType 3.
        if (reject == 1) {
            if ((ProjectDisUtils.getAppPackType() == 13 || ProjectDisUtils.getHaierCondition() == 1) &&
                    !(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mMoreLinear.setVisibility(View.GONE);
            } else {
                mMoreLinear.setVisibility(View.VISIBLE);
            }
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (noexamine == 1) {
            if ((ProjectDisUtils.getAppPackType() == 13 || ProjectDisUtils.getHaierCondition() == 1) &&
                    !(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mNoExamineLinear.setVisibility(View.GONE);
            } else {
                mNoExamineLinear.setVisibility(View.VISIBLE);
            }
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the approval history with type 29 for this bill and project.
            case R.id.procedure_rela://审批流程
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", billId);//ID
                innt.putExtra("type", 29);//流程类型
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            case R.id.measure_delete_linear:
                // Deletion needs confirmation. Only the positive button sends the request, whose
                // reply comes back on 732; the negative button does nothing.
                new AlertDialog(InvoicingBillingActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该" + reminderStr + "吗？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/DeleteInvoice", 732, mapParameter(
                                put("id", billId)), InvoicingBillingActivity.this);

                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.measure_edit_linear:
                // Passes the current mBillType, which after a load is the server's value.
                startActivity(new Intent(InvoicingBillingActivity.this, NewInvoicingEditActivity.class)
                        .putExtra("billId", billId)
                        .putExtra("billType", mBillType)
                );
                break;
            case R.id.measure_examine_linear:
                // The examine control posts AuditInvoice through _getSubmit.
                submitType = 1;
                _getSubmit();
                break;
            case R.id.measure_no_examine_linear:
                // The send-back control posts ReAuditInvoice through _getSubmit.
                submitType = 3;
                _getSubmit();
                break;
            case R.id.measure_submit_tx:
                // When no flow is set but flows are choosable and there are several, the list is
                // fetched (reply 5475) and the dialog is built from it. With workFlowCount of 1 or
                // less this branch sends nothing.
                if (processId == 0 && isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist" + "&projectId="
                                + projectId + "&type=" + (mBillType == 1 ? "49" : "50"), 5475, InvoicingBillingActivity.this);

                    }
                } else {
                    // A flow is already set. If several exist, the dialog built earlier is
                    // reopened for re-picking; otherwise the flow is submitted directly. When
                    // flows are not enabled, the tap audits at once.
                    if (isChonseFlow == 1) {
                        if (workFlowCount > 1) {
                            // mEditionList is filled only by a flow list reply and is emptied by
                            // each flow check reply.
                            if (mEditionList.size() == 0) {
                                ToastUtils.showShortCenterToast(this, "暂无相关流程");
                            } else {
                                if (mProcessDialog != null) {
                                    mProcessDialog.show();
                                }
                            }
                        } else {
                            submitType = 2;
                            _getSubmit();
                        }
                    } else {
                        submitType = 1;
                        _getSubmit();
                    }
                }
                break;
            // Confirm button inside the flow dialog; processId already holds the row tapped in
            // onItemClick.
            case R.id.determine_btn://确定自由流程
                submitType = 4;
                _getSubmit();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Sends the request chosen by submitType, and every branch answers on 20872. Types 2 and 4 go
     * through the reviewer selector when the relevant range flag is 1, and the selector posts
     * SubmitReceipt itself with the same id and flowId. Any other submitType sends nothing.
     */
    private void _getSubmit() {
        if (submitType == 1) {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/AuditInvoice", 20872, mapParameter(
                    put("id", billId)), this);
        } else if (submitType == 2) {
            if (isRangePerson == 1) {
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView("/api/Invoice/SubmitReceipt", mapParameter(
                        put("id", billId),
                        put("flowId", processId)
                ), 20872);
            } else {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/SubmitReceipt", 20872, mapParameter(
                        put("id", billId),
                        put("flowId", processId)
                ), this);
            }
        } else if (submitType == 3) {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/ReAuditInvoice", 20872, mapParameter(
                    put("id", billId)), this);
        } else if (submitType == 4) {
            boolean isRange;

            // Type 4 picks the range flag by whether the chosen flow changed: an unchanged flow
            // uses isOldRangePerson from the detail, and a different flow uses isRangePerson. For
            // example, processOldId 7 and processId 7 with isOldRangePerson 1 opens the selector.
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
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView("/api/Invoice/SubmitReceipt", mapParameter(
                        put("id", billId),
                        put("flowId", processId)
                ), 20872);
            } else {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/SubmitReceipt", 20872, mapParameter(
                        put("id", billId),
                        put("flowId", processId)
                ), this);
            }
        }
    }

    /**
     * 自由流程选择
     */
    private void mProcessBuilder() {
        // Builds a fresh dialog around mEditionList each time a list arrives, so row taps and the
        // confirm button reach this activity's onItemClick and onClick. The list is half the UI
        // size high, and the panel is 85% of the dynamic width.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);

        LinearLayout mProcessDiabg = view.findViewById(R.id.lLayout_diabg);
        ListView companyList = view.findViewById(R.id.company_list);
        Button mChoseProcessBtn = view.findViewById(R.id.determine_btn);

        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));

        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);

        mChoseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 流程信息
     */
    private void setProcessData(String result) {
        // Reads the flow check. isEnable decides whether submitting goes through a flow (button
        // text 提交审批) or audits directly (立即审核), and workFlowId replaces processId. Clearing the
        // list here drops any earlier flow list.
        mEditionList.clear();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
        workFlowCount = jsonData.getIntValue("workFlowCount");
        isChonseFlow = jsonData.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即审核");
        }
        processId = jsonData.getIntValue("workFlowId");
        // When flows are enabled but none exist, the server's message is shown as an alert.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, jsonData.getString("msgStr"));
        }
    }

    /**
     * 流程列表
     */
    private void setProcessList(String result) {
        // Each row becomes an unchecked entry carrying its id, name and range flag. A null row
        // array yields an empty list and no dialog.
        mEditionList.clear();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = JSON.parseArray(jsonData.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                mEditionList.add(edition);
            }
        }
        // The dialog is rebuilt and shown only when at least one flow came back. mProcessBuilder
        // must run before notifyDataSetChanged because it creates editionAdapter.
        if (mEditionList.size() != 0) {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * 类描述：详情内容布局
     *
     * @param mContext 上下文对象
     * @param title    标题
     * @param hint     默认提示
     * @return layout 标签与内容横行布局
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Builds a label and value row. The label gets the fixed id 100000003, and the value is
        // placed to its right through that id and ellipsized at the end.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().
                getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView posiText = ViewUtils.getTextView(
                mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);

        layout.addView(posiText, contentParams);
        // Callers pass this activity, which implements View.OnClickListener, so the cast holds and
        // row taps reach onClick.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 类描述：详情内容布局（单击事件）
     *
     * @param mContext 上下文对象
     * @param title    标题
     * @param hint     默认提示
     * @param id       订单ID
     * @param type     订单种类
     * @return layout 标签与内容横行布局
     */
    private RelativeLayout getDetailsGroupIntent(Activity mContext, String title, String hint, int id, int type) {
        // Same row layout as getDetailsGroup, but the value acts as a link to a source bill, with
        // its own listener on the value text.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView titleTx = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().
                getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title);
        // Labels other than 开票来源 are made transparent rather than removed, so they keep their
        // width and the values line up under the first source.
        if (!title.contains("开票来源")) {
            titleTx.setTextColor(ContextCompat.getColor(mContext, R.color.transparent));
        }
        layout.addView(titleTx, lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView posiText = ViewUtils.getTextView(
                mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        // Only positive ids are shown in blue and are navigable; with id 0 the text stays plain
        // and a tap does nothing.
        if (id > 0) {
            posiText.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_blue_color_1f79ff));
        }
        layout.addView(posiText, contentParams);

        posiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id > 0) {
                    // Billing bills open the collection screen; other bills open the payment
                    // screen. Source type 1 sends billType 2 (预收款单 or 付款申请), and any other type
                    // sends billType 1 (收款单 or 付款单).
                    if (mBillType == 1) {
                        Intent intent = new Intent(mContext, CollectionOrderActivity.class);
                        intent.putExtra("id", id);
                        if (type == 1) {
                            intent.putExtra("billType", 2);
                            intent.putExtra("reminderStr", "预收款单");
                        } else {
                            intent.putExtra("billType", 1);
                            intent.putExtra("reminderStr", "收款单");
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, PaymentOrderActivity.class);
                        intent.putExtra("id", id);
                        if (type == 1) {
                            intent.putExtra("billType", 2);
                            intent.putExtra("reminderStr", "付款申请");
                        } else {
                            intent.putExtra("billType", 1);
                            intent.putExtra("reminderStr", "付款单");
                        }
                        startActivity(intent);
                    }
                }

            }
        });
        return layout;
    }

    /**
     * 分割线
     */
    private View getLinesView(Activity mContext, int height) {
        // A blank full-width view whose height is given in dp and converted to pixels; it serves
        // as spacing between detail rows.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    /**
     * A tap in the attachment grid opens the preview at that image. A tap in the flow list selects
     * flow row `position`: its id becomes processId, and the checks are reset so that exactly one
     * row is marked.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Both the attachment grid and the flow list report here, so the parent view decides the
        // branch.
        if (parent == mGridView) {
            // The preview takes FileProjectDynamic entries, so the URLs are copied from imageRows
            // in order, keeping the tapped position valid.
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = imageRows.get(i).getImg_url();
                mFileList.add(entity);
            }
            FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
            return;
        }
        processId = mEditionList.get(position).id;
        for (int i = 0; i < mEditionList.size(); i++) {
            GroupEdition edition = mEditionList.get(i);
            edition.ischeck = false;
            mEditionList.set(i, edition);
        }
        final GroupEdition entity = mEditionList.get(position);
        entity.ischeck = true;
        mEditionList.set(position, entity);
        // editionAdapter exists here because the flow list is only on screen after mProcessBuilder
        // has run.
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the node id stored by an 801 reply.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        // Pairs with the registration made in onCreate.
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * An inner class, so it can call getData on this activity.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the details action reloads the bill; it is also the only action in the filter
            // registered in onCreate.
            if (intent.getAction().equals("invoicing_details")) {
                getData();
            }
        }
    }
}
