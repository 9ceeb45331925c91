/*
 * Shows one reward or penalty record (赏罚详情) loaded from the server and offers edit, delete,
 * submit, audit, reject and unaudit actions on it. onCreate reads the ids from the intent,
 * registers a receiver, builds the views and calls getData. Responses come back through onSuccess,
 * keyed by the request flags 357 (detail), 20872 (submit) and 732 (delete). getDateList fills the
 * views and stores the server's permission flags in fields, and setBottomButton combines those
 * flags with the record status to decide which buttons are shown. onClick reads the same fields,
 * so the actions depend on the last detail response that was parsed.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridFileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赏罚详情
 *
 */
@SuppressLint("HandlerLeak")
public class RewardDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    /**
     * Project id from the "projectId" extra. It is sent as projectid in the submit and audit URLs
     * and as projectId to the screens this activity opens.
     */
    private int id;
    /**
     * Reused across refreshes. It is cleared only when a response carries an imageRows array, so a
     * response without one leaves the previous images in the list.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private TextView mCreateDate;//金额
    private TextView mMoneyDate;//公司
    private TextView mReceivableMoney;//项目
    private TextView mPaidMoney;//审核状态
    private TextView mSubmitTx;//提交审批
    private TextView mEventTx;//创建日期
    private TextView mToPayForInfo;//创建人
    private LinearLayout mEditLinear, mDeleteLinear, mExamineLinear;//删除编辑审批按钮
    private TextView mTopayforContent, annex_size_tx;//描述
    private GridView mGridView;
    private PullToRefreshScrollView mScrollView;
    private BroadCast mBroadReceiver;
    private TextView procedureNameTx;//审批流程
    private RelativeLayout procedureRela;//流程
    /**
     * isSubmit through isDelete hold the server's 0/1 flags. A value of 1 allows the matching
     * action; they are read both by setBottomButton and by onClick.
     */
    private int isSubmit;
    private int isEdit;
    private int isAudit;
    private int isUnAudit;
    private int isReject;
    private int isSubmitFlow;
    /**
     * Record status from the server. Values 0 to 4 select a button set in getDateList, and onClick
     * rechecks it for edit and audit.
     */
    private int mTopayForStatus;
    private int isDelete;
    private int mInspectionId;
    private int workFlow;//流程id
    private int isRangePerson;//流程负责人 0不是 1是
    /**
     * Stored as the server value plus one, so server 0 becomes 1 (settlement row shown). It is
     * passed unchanged as addType to the edit screen.
     */
    private int objType;//单据类型
    private TextView moneyHintTx;//罚款奖金描述
    private TextView settlementStatusTx;//结算状态
    private LinearLayout settlementStatusLinear;
    private TextView citationTx;//结算引用
    private LinearLayout citationLiner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        // The intent extras are swapped in name: "projectId" fills id, and "id" fills the record
        // id mInspectionId.
        id = getIntent().getIntExtra("projectId", 0);
        mInspectionId = getIntent().getIntExtra("id", 0);

        // Registered before the first load so that edits made on other screens can trigger a
        // reload; onDestroy unregisters it.
        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter("project_Inspection");
        BRConstants.registerReceiver(this, mBroadReceiver, intentFilter);

        initView();// 实例化控件
        getData();// 获取数据
    }

    /**
     * 获取数据
     **/
    private void getData() {
        // The loading dialog is closed again in onSuccess or onFailure, whichever one the request
        // reaches.
        setLoadingDiaLog(true);
        // Fetches the record by mInspectionId. Flag 357 routes the response to getDateList.
        String url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=detailv1&v=1&id=" + mInspectionId;
        _Volley().volleyRequest_GET(url, 357, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除缓存的流程对象
        SharePreferencesUtils.setBasePreferencesInteger(RewardDetailsActivity.this, "rangePersonnodeId", 0);
        // Pairs with the registration in onCreate; each activity instance registers one receiver
        // and releases it here.
        unregisterReceiver(mBroadReceiver);
    }

    // 实例化控件
    private void initView() {
        moneyHintTx = (TextView) findViewById(R.id.money_hint_tx);
        mCreateDate = (TextView) findViewById(R.id.create_date);
        mMoneyDate = (TextView) findViewById(R.id.money_date);
        mReceivableMoney = (TextView) findViewById(R.id.receivable_money);
        mPaidMoney = (TextView) findViewById(R.id.status_tx);
        mEventTx = (TextView) findViewById(R.id.event_tx);
        mToPayForInfo = (TextView) findViewById(R.id.create_name_tx);
        mTopayforContent = (TextView) findViewById(R.id.topayfor_content);

        settlementStatusLinear = (LinearLayout) findViewById(R.id.settlement_status_linear);
        settlementStatusTx = (TextView) findViewById(R.id.settlement_status_tx);
        citationLiner = (LinearLayout) findViewById(R.id.citation_linear);
        citationTx = (TextView) findViewById(R.id.citation_tx);


        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        // Opens the approval-process screen. The row is visible only when myWorkFlowId is
        // positive.
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);

        mDeleteLinear = (LinearLayout) findViewById(R.id.topayfor_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.topayfor_examine_linear);
        // The reject and unaudit rows are looked up by id each time they are needed, because they
        // are not kept in fields.
        findViewById(R.id.measure_more_linear).setOnClickListener(this);
        findViewById(R.id.measure_no_examine_linear).setOnClickListener(this);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mSubmitTx = (TextView) findViewById(R.id.topayfor_submit_tx);
        mSubmitTx.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads the same record, and onSuccess ends the refresh indicator.
        getData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging here, so pull-up only dismisses the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_news_rewarddetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "赏罚详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The spinner and refresh state are reset before the flag is checked, so every response,
        // whatever its flag, ends the loading UI.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 357) {//获取详情
            getDateList(result);
        } else if (flag == 20872) {//提交
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Tells listeners through EventBus and a broadcast that the record changed, so
                // list screens can reload.
                EventBus.getDefault().post(true);
                //通知现场检查列表
                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment"}, true);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                // Reloads after submitting, because the status and permissions have changed and
                // the visible buttons must change with them.
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (flag == 732) {//删除
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                //通知现场检查列表
                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment"}, true);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                // Closes this screen because the record it shows no longer exists.
                finish();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Network and parse failures only reset the UI and report the error. The fields keep their
        // previous values.
        Config.setRequestFailure(this, error);
    }

    /**
     * 解析详情数据
     **/
    private void getDateList(String result) {
        // A non-200 status shows the server message and leaves every view and field as it was.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else {
            // The "data" field is read as a string and parsed again. If it is missing, jsonData is
            // null and nothing is updated.
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {

                // Replaces the intent's id with the server's id, and every later action URL uses
                // this value.
                mInspectionId = jsonData.getIntValue("id");
                // This label is provisional; the isSubmit and isSubmitFlow checks further down can
                // overwrite it.
                if (mInspectionId>0){
                    mSubmitTx.setText("提交");
                }
                int type = jsonData.getIntValue("type");
                // Type 2 is treated as a bonus (label and colour wuse37); any other type,
                // including a missing one that reads as 0, is shown as a fine.
                if (type==2){
                    moneyHintTx.setText("奖金金额");
                    mCreateDate.setTextColor(getResources().getColor(R.color.wuse37));
                }else {
                    moneyHintTx.setText("罚款金额");
                    mCreateDate.setTextColor(getResources().getColor(R.color.wuse388));
                }
                objType = jsonData.getIntValue("objType");
                // Example: server objType 0 becomes 1, which shows the settlement-status row and
                // hides the citation row; server 1 becomes 2, which does the reverse.
                objType++;
                if (objType==1){
                    settlementStatusLinear.setVisibility(View.VISIBLE);
                    citationLiner.setVisibility(View.GONE);
                }else {
                    settlementStatusLinear.setVisibility(View.GONE);
                    citationLiner.setVisibility(View.VISIBLE);
                }
                // The citation text is set even when its row is hidden, so switching the row
                // visible needs no further update.
                citationTx.setText(jsonData.getString("orderNo"));

                procedureNameTx.setText(jsonData.getString("nodeName"));
                // The process row appears only for a positive myWorkFlowId; 0 or a missing value
                // hides it.
                if (jsonData.getIntValue("myWorkFlowId") > 0) {
                    procedureRela.setVisibility(View.VISIBLE);
                } else {
                    procedureRela.setVisibility(View.GONE);
                }

                mCreateDate.setText(jsonData.getString("amount"));

                mMoneyDate.setText(jsonData.getString("companyName"));

                mReceivableMoney.setText(jsonData.getString("projectName"));

                getTextView(R.id.task_name_tx).setText(jsonData.getString("packageName"));
                getTextView(R.id.working_tx).setText(jsonData.getString("taskName"));

                mPaidMoney.setText(jsonData.getString("workFlowStatus"));
                // Color.parseColor throws when the colour string is missing or malformed. The
                // catch keeps the previous text colour instead of aborting the rest of the parse.
                try {
                    mPaidMoney.setTextColor(Color.parseColor(jsonData.getString("statusColor")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mEventTx.setText(jsonData.getString("createTime"));

                mToPayForInfo.setText(" " + jsonData.getString("createUsers") + " ");
                // workFlow and isRangePerson are read later by the submit branch of onClick to
                // choose how the approval is submitted.
                workFlow = jsonData.getIntValue("workFlow");
                isRangePerson = jsonData.getIntValue("isRangePerson");
                //缓存当前负责的流程节点人
                SharePreferencesUtils.setBasePreferencesInteger(RewardDetailsActivity.this, "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));

                mTopayforContent.setText(jsonData.getString("remark"));

                // When the field is absent the parsed array is null, and the old imageRows are
                // kept.
                JSONArray attachRow = JSON.parseArray(jsonData.getString("imageRows"));
                if (attachRow != null) {
                    imageRows.clear();
                    for (int i = 0; i < attachRow.size(); i++) {
                        JSONObject jsonObj = attachRow.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        // Only the path is copied into each entry; other attachment fields are
                        // ignored.
                        entity.url = jsonObj.getString("path");
                        imageRows.add(entity);
                    }
                }
                if (imageRows != null && imageRows.size() > 0) {
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    // The overlay and the "more" strip show once there are three or more images.
                    // With one or two they are hidden.
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_linear).setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    int columnWidth = 0;
                    // This multiplier is used only when the count is a multiple of 3, because the
                    // next branch overrides it otherwise. For example, 3→1, 6→2, 9→3, and 12 or
                    // more→4.
                    if (imageRows.size() <= 3) {
                        columnWidth = 1;
                    } else if (imageRows.size() <= 6) {
                        columnWidth = 2;
                    } else if (imageRows.size() <= 9) {
                        columnWidth = 3;
                    } else {
                        columnWidth = 4;
                    }
                    // With W = dynamicWidth, 6 images give W*2 - 6*dp(25). Counts above 12 keep
                    // the multiplier at 4 while the subtracted term keeps growing.
                    int imgSize = DynamicView.dynamicWidth(this) * columnWidth - (imageRows.size() * Utils.dp2px(this, 25));
                    if (imageRows.size() % 3 != 0) {
                        // For counts that are not a multiple of 3, the width scales per image. For
                        // example, 4 images give W/3*4 - 4*dp(25).
                        imgSize = (DynamicView.dynamicWidth(this) / 3 * imageRows.size() - (imageRows.size() * Utils.dp2px(this, 25)));

                    }
                    paran.width = imgSize;
                    paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                    mGridView.setLayoutParams(paran);
                    // One column per image lays the attachments out in a single horizontal row
                    // whose width was computed above.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridFileAdapter(this, imageRows));
                    // Shows the total count, which can be larger than what fits behind the
                    // overlay.
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else {
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }


                mTopayForStatus = jsonData.getIntValue("status");
                isDelete = jsonData.getIntValue("isDelete");
                isEdit = jsonData.getIntValue("isEdit");
                isSubmit = jsonData.getIntValue("isSubmit");
                isAudit = jsonData.getIntValue("isAudit");
                isUnAudit = jsonData.getIntValue("isUnAudit");
                isReject = jsonData.getIntValue("isReject");
                // Both flags are read again in setBottomButton and onClick.
                isSubmitFlow = jsonData.getIntValue("isSubmitFlow");//根据流程判断提交按钮
                if (isSubmit == 1) {
                    mSubmitTx.setText("立即提交");
                }
                // Checked after isSubmit, so when both are 1 the label reads 提交审批. The click
                // handler, however, takes the isSubmit path first.
                if (isSubmitFlow == 1) {
                    mSubmitTx.setText("提交审批");
                }

                // The masked overload only ever sets views to VISIBLE, so everything is hidden
                // first. Without this, buttons from an earlier status would still show after a
                // refresh.
                setBottomButton();
                // Statuses outside 0 to 4 fall through with every button left hidden, the same as
                // status 3.
                if (mTopayForStatus == 0) {
                    setBottomButton(1, 1, 1, 0, 0, 0);//编辑 删除 提交
                } else if (mTopayForStatus == 1) {
                    setBottomButton(0, 0, 0, 0, 0, 1);//反审核
                } else if (mTopayForStatus == 2) {
                    setBottomButton(0, 0, 0, 1, 1, 0);//审核
                } else if (mTopayForStatus == 3) {
                    setBottomButton(0, 0, 0, 0, 0, 0);//无按钮
                } else if (mTopayForStatus == 4) {
                    setBottomButton(1, 1, 1, 0, 0, 0);//编辑 删除 提交
                }
            }
        }
    }

    /**
     * 设置底部按钮显示，参数为1且对应权限为1时显示
     *
     * @param isEdit_    编辑按钮
     * @param isDelete_  删除按钮
     * @param isSubmit_  提交按钮
     * @param isAudit_   审核按钮
     * @param isReject_  退回审核按钮
     * @param isUnAudit_ 反审核按钮
     */
    private void setBottomButton(int isEdit_, int isDelete_, int isSubmit_, int isAudit_, int isReject_, int isUnAudit_) {
        // A button shows only when both the status mask and the server permission are 1. For
        // example, status 2 with isAudit 0 shows no audit button.
        if (isEdit_ == 1 && isEdit == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        }
        if (isDelete_ == 1 && isDelete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        }
        // isSubmitFlow alone is enough to show submit, whatever the status mask. For example,
        // status 3 with isSubmitFlow 1 still shows the submit button.
        if ((isSubmit_ == 1 && isSubmit == 1) || isSubmitFlow == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        }
        if (isAudit_ == 1 && isAudit == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        }
        if (isReject_ == 1 && isReject == 1) {
            // The reject mask controls the measure_more_linear row, and the unaudit mask controls
            // measure_no_examine_linear.
            findViewById(R.id.measure_more_linear).setVisibility(View.VISIBLE);
        }
        if (isUnAudit_ == 1 && isUnAudit == 1) {
            findViewById(R.id.measure_no_examine_linear).setVisibility(View.VISIBLE);
        }
    }

    // 隐藏底部显示按钮
    private void setBottomButton() {
        mEditLinear.setVisibility(View.GONE);
        mDeleteLinear.setVisibility(View.GONE);
        mSubmitTx.setVisibility(View.GONE);
        findViewById(R.id.measure_more_linear).setVisibility(View.GONE);
        mExamineLinear.setVisibility(View.GONE);
        findViewById(R.id.measure_no_examine_linear).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela://审批流程
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", mInspectionId);
                innt.putExtra("projectId", id);
                // Type 8 is passed to the approval-process screen together with the record id and
                // the project id.
                innt.putExtra("type", 8);
                startActivity(innt);
                break;
            case R.id.topayfor_submit_tx://提交审批
                // Nothing happens until a positive record id is known. When neither isSubmit nor
                // isSubmitFlow is 1, the tap is also ignored.
                if (mInspectionId > 0) {
                    // Direct submission (submitv1) takes priority over the workflow path when both
                    // flags are 1.
                    if (isSubmit == 1) {
                        setLoadingDiaLog(true);
                        String url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=submitv1&id=" + mInspectionId +
                                "&projectid=" + id;
                        _Volley().volleyRequest_GET(url, 20872, this);
                    } else if (isSubmitFlow == 1) {//工作流提交审批
                        // When the current user is the node owner, the submitflow URL and flag
                        // 20872 are handed to SelectNodeReviewerManager instead of being requested
                        // here. Flag 20872 is the same one used for direct submission.
                        if (isRangePerson == 1) {//当前登录人为节点负责人
                            //选择节点审核人
                            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), id, workFlow, 11)
                                    .getView("/mobileHandle/myproject/projectaccountsdetail.ashx?action=submitflow&id=" + mInspectionId +
                                            "&projectid=" + id + "&flowid=" + workFlow, new HashMap<>(), 20872);
                        } else {
                            // Otherwise the workflow submission goes straight to the server, and
                            // its reply is handled by the same 20872 branch in onSuccess.
                            setLoadingDiaLog(true);
                            String url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=submitflow&id=" + mInspectionId +
                                    "&projectid=" + id + "&flowid=" + workFlow;
                            _Volley().volleyRequest_GET(url, 20872, this);
                        }
                    }
                }
                break;
            case R.id.topayfor_edit_linear://编辑
                // Status is checked again even though the button is shown only for statuses 0 and
                // 4, so a stale button cannot open the editor.
                if (mTopayForStatus == 0 || mTopayForStatus == 4) {
                    startActivity(new Intent(this, EditOnSiteInspectionActivity.class).putExtra("projectId", id)
                            .putExtra("mInspectionId", mInspectionId)
                            .putExtra("title", "编辑").putExtra("addType", objType));
                }
                break;
            case R.id.topayfor_examine_linear://审核
                if (mTopayForStatus == 2) {
                    // The audit dialog receives both the approve (auditv1) and the reject
                    // (rejectv1) URLs, each with type=2.
                    new ToExamineDialog(this).builder().setChannel(6).setToExamine(2).
                        setUrl("/mobileHandle/myproject/projectaccountsdetail.ashx?action=auditv1&id=" + mInspectionId +
                                    "&projectid=" + id + "&type=2",
                            "/mobileHandle/myproject/projectaccountsdetail.ashx?action=rejectv1&id=" + mInspectionId +
                                    "&projectid=" + id + "&type=2").setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.topayfor_delete_linear://删除
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该记录？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sent only after the user confirms. No loading dialog is shown
                                // here; the reply arrives with flag 732.
                                String url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=deletev1&id=" + mInspectionId;
                                _Volley().volleyRequest_GET(url, 732, RewardDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.measure_no_examine_linear://反审核
                // The unaudit dialog is given a single URL (unauditv1) and setToExamine(3).
                new ToExamineDialog(this).builder().setChannel(6).setToExamine(3).
                    setUrl("/mobileHandle/myproject/projectaccountsdetail.ashx?action=unauditv1&id=" + mInspectionId +
                                "&projectid=" + id + "&type=2").setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_more_linear://驳回反审核
                // Uses the same approve and reject URLs as the audit button but calls
                // setToExamine(1), and unlike audit it has no status check.
                new ToExamineDialog(this).builder().setChannel(6).setToExamine(1).
                    setUrl("/mobileHandle/myproject/projectaccountsdetail.ashx?action=auditv1&id=" + mInspectionId +
                                "&projectid=" + id + "&type=2",
                        "/mobileHandle/myproject/projectaccountsdetail.ashx?action=rejectv1&id=" + mInspectionId +
                                "&projectid=" + id + "&type=2").setCanceledOnTouchOutside(false).show();
                break;
            default:
                break;
        }
    }

    /**
     * An inner class so that onReceive can call getData on this activity.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate already limits delivery to this action; the check
            // repeats that rule.
            if (intent.getAction().equals("project_Inspection")) {//查看修改传递数据改变
                boolean isChange = intent.getBooleanExtra("isRefresh", false);
                // Reloads only when the sender sets isRefresh to true. Without the extra, the
                // default is false and nothing happens.
                if (isChange) {
                    getData();
                }
            }
        }
    }
}
