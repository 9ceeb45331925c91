/*
 * Shows one payment bill: it loads the bill's header and detail rows from the server, fills the
 * header text views and the sideslip list, and decides which bottom actions appear from the bill's
 * audit state. After each detail load it asks the server whether an approval flow applies to the
 * project, and that answer decides what submit does: post a submit, run an immediate audit, open a
 * flow-picking dialog, or open a node-reviewer selector. Every network reply arrives in onSuccess
 * or onFailure and is told apart by its request code: 357 for the detail, 5682 for the flow check,
 * 5475 for the flow list, 732 for delete, and 20872 for submit, audit and unaudit. processId,
 * isChonseFlow, workFlowCount and the range-person flags are state shared between those replies
 * and the click handlers, so which submit branch runs depends on which replies have already
 * arrived. A "project_payment_order_details" broadcast reloads the bill.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.NewInvoicingActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.DocumentDetailsAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//付款单
@SuppressLint("HandlerLeak")
public class PaymentOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh wrapper around the page; both directions are enabled, but only pull-down
     * reloads, because the bill has no further pages.
     */
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListView;
    /**
     * Rows parsed from the reply's "details" array. The adapter holds this same list, so it is
     * cleared and refilled in place and then notified, never replaced.
     */
    private List<BillReceipt> mList = new ArrayList<>();
    private DocumentDetailsAdapter mAdapter;

    //底部按钮
    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx, mSubmitTx;
    /**
     * Action containers whose visibility setBottomButton sets. mMoreLinear fills the "reject" slot
     * and shows either the 收票 or the 生成付款单 label, depending on the bill type.
     */
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear, mNoExamineLinear;
    private View mDeleteLine, mEditView, mExamineView, mMoreView;

    private int billId; //付款单Id
    private int mBillType; //单据类型
    private int mDelayStatus; //付款单状态
    private int projectId, processId, processOldId, myWorkFlowId; //项目Id、流程Id

    private BroadCast mBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0. mBillType decides the more-button label and whether tapping it
        // opens invoicing.
        billId = getIntent().getIntExtra("id", 0);
        mBillType = getIntent().getIntExtra("billType", 0);
        // This intent value is overwritten by the detail reply's "projectId" before the flow-check
        // request is built, so flow checks use the server's value.
        projectId = getIntent().getIntExtra("projectId", 0);
        mBroadReceiver = new BroadCast();
        IntentFilter mFilter = new IntentFilter("project_payment_order_details");
        // Registered before the first load, so a broadcast sent while the bill is on screen
        // reloads it through getData.
        BRConstants.registerReceiver(this, mBroadReceiver, mFilter);
        initView();
        // initView must run before getData, because the reply handlers write straight into the
        // views found there.
        getData();
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        findViewById(R.id.bill_click_view).setVisibility(View.VISIBLE);
        findViewById(R.id.bill_click_linear).setOnClickListener(this);

        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        mListView.setOnItemClickListener(this);
        mAdapter = new DocumentDetailsAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // This listener replaces the one set just above for the bill list. position indexes mList
        // directly, so the list and the adapter must stay in step.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(PaymentOrderActivity.this, PaymentOrderBillDetailsActivity.class);
                mIntent.putExtra("billId", mList.get(position).id);
                mIntent.putExtra("mBillType", mBillType);
                startActivity(mIntent);
            }
        });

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
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);

        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    //列表数据
    private void getData() {
        // The loading dialog opened here is closed again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidDetailItem", 357, mapParameter(
                put("id", billId)
        ), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With nothing to page, this only stops the pull-up spinner.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After the detail is parsed, the flow check (type=48) is chained. Its 5682 reply sets
        // processId, isChonseFlow and workFlowCount, which the submit button needs.
        if (requestCode == 357) {
            getDateList(result);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx" + "?action=checkischonse&type=48&projectid=" + projectId, 5682, this);
        } else if (requestCode == 732) {
            // Delete reply. On success it broadcasts "project_delay" so listening screens can
            // refresh, then shows the server message.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20872) {
            // Reply code shared by submit, immediate audit and unaudit. Success broadcasts
            // "project_delay" and reloads, which also recomputes the bottom buttons from the new
            // audit state.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                getData();
            } else if (jsonobj.getIntValue("status") == 801) {
                JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
                isRangePerson = jsonData.getIntValue("isRangePerson");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerJsonManager.getInstance()
                        .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                        .getView("/api/Financial/PostSubmitPaid", mapParameter(put("id", billId), put("flowId", processId)), 20872);
                // The flags go back to 0 once the selector is opened, so a later submit posts
                // directly unless the server answers 801 again.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 5682) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On status 200, setProcessData reads the flow settings and relabels the submit
                // button.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }

        } else if (requestCode == 5475) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On status 200, setProcessList fills the flow choices and shows the picking
                // dialog.
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // If the detail load fails there is nothing to show, so the screen closes. Failures of
        // other requests leave it open.
        if (requestCode == 357) {
            finish();
        }
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_activity);
    }

    @Override
    protected String setTitleString() {
        return "付款单";
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    //列表数据
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Utils.jsonIsTrue supplies the status check; the raw result is parsed again to reach
        // "data".
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                getTextView(R.id.bill_time_tx).setText(jsonData.getString("createTime"));
                getTextView(R.id.bill_code_tx).setText(jsonData.getString("costCode"));
                getTextView(R.id.payee_name_tx).setText(jsonData.getString("bankUser"));
                getTextView(R.id.this_payment_tx).setText(jsonData.getString("realPrice"));
                getTextView(R.id.amount_payable_tx).setText(jsonData.getString("allprice"));
                getTextView(R.id.cumulative_payment_tx).setText(jsonData.getString("allRealPrice"));

                mList.clear();
                // If "details" is absent, the list stays empty but the adapter is still notified,
                // so old rows disappear.
                JSONArray row = JSON.parseArray(jsonData.getString("details"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            BillReceipt entity = new BillReceipt();
                            entity.id = obj.getIntValue("ID");
                            entity.title = obj.getString("appendtitle");
                            entity.numberStr = obj.getString("gatheringProject");
                            entity.name = obj.getString("receivablePrice");
                            entity.money = obj.getString("allRealPrice");
                            entity.paidStr = obj.getString("discountPrice");
                            entity.VATAmountStr = obj.getString("realPrice");
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

                // processId and processOldId both start from the bill's flowId. The 5682 reply or
                // a flow pick may later change processId, while processOldId keeps this value for
                // the comparison behind the determine button.
                projectId = jsonData.getIntValue("projectId");
                processId = jsonData.getIntValue("flowId");
                processOldId = jsonData.getIntValue("flowId");
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");

                mDelayStatus = jsonData.getIntValue("auditState");
                // auditState 0 shows edit, delete and submit. State 2 shows unaudit and, for
                // billType 1 with invoiceBtnType 2, the more action. State 3 hides all of them.
                // Any other state leaves visibility as it was.
                if (mDelayStatus == 0) {
                    setBottomButton(1, 1, 1, 0, 0, 0);
                } else if (mDelayStatus == 2) {
                    if (mBillType == 1) {
                        if (jsonData.getIntValue("invoiceBtnType") == 2)
                            setBottomButton(0, 0, 0, 0, 1, 1);
                        else
                            setBottomButton(0, 0, 0, 0, 0, 1);
                    } else {
                        setBottomButton(0, 0, 0, 0, 0, 1);
                    }
                } else if (mDelayStatus == 3) {
                    setBottomButton(0, 0, 0, 0, 0, 0);
                }

                // Both branches use the same icon; only the label differs.
                if (mBillType == 1) {
                    mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                    mMoreTx.setText("收票");
                } else {
                    mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                    mMoreTx.setText("生成付款单");
                }
            }
        } else {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }
    }

    //底部按钮数据 0--隐藏、1--显示
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noexamine) {
        if (edit == 1) {
            if ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                    (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mEditLinear.setVisibility(View.VISIBLE);
            } else {
                mEditLinear.setVisibility(View.GONE);
            }
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1) {
            if ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                    (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mDeleteLinear.setVisibility(View.VISIBLE);
            } else {
                mDeleteLinear.setVisibility(View.GONE);
            }
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            if ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                    (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mSubmitTx.setVisibility(View.VISIBLE);
            } else {
                mSubmitTx.setVisibility(View.GONE);
            }
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        // Besides showing the container, the examine slot sets its own icon and the 审核 label.
        if (examine == 1) {
            if ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                    (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mExamineLinear.setVisibility(View.VISIBLE);
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
                mExamineTx.setText("审核");
            } else {
                mExamineLinear.setVisibility(View.GONE);
            }
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (reject == 1) {
            if ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                    (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mMoreLinear.setVisibility(View.VISIBLE);
            } else {
                mMoreLinear.setVisibility(View.GONE);
            }
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (noexamine == 1) {
            if ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                    (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
                mNoExamineLinear.setVisibility(View.VISIBLE);
            } else {
                mNoExamineLinear.setVisibility(View.GONE);
            }
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Used only by the determine_btn case to pick between the reviewer selector and a direct
        // post.
        boolean isRange;
        switch (view.getId()) {
            case R.id.measure_delete_linear: //删除
                // Delete posts only from the positive button. The negative button does nothing
                // beyond closing the dialog.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该付款单吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/DeletePaid", 732, mapParameter(
                                        put("id", billId)
                                ), PaymentOrderActivity.this);
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;

            case R.id.measure_edit_linear://编辑
                // The edit screen gets the same id and type. After an edit it can refresh this
                // screen through the "project_payment_order_details" broadcast.
                startActivity(new Intent(this, NewPaymentOrderEditActivity.class).putExtra("billId", billId).putExtra("billType", mBillType));
                break;

            case R.id.measure_no_examine_linear: //反审
                // Unaudit uses code 20872, so success reloads the bill and resets the buttons.
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostUnAudit", 20872, mapParameter(
                        put("id", billId)
                ), PaymentOrderActivity.this);
                break;

            case R.id.measure_submit_tx: //提交审批 连环动作操作，存在多个逻辑
                // Flow enabled but no flow id: with more than one flow, the list is fetched and
                // the picker opens from its reply. Otherwise, with a flow enabled, the existing
                // picker is shown when there are several flows, or the single flow is submitted
                // directly or through the reviewer selector. With no flow enabled, the bill is
                // audited at once.
                if (processId == 0 && isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx" + "?action=flowlist&projectId=" + projectId + "&type=48", 5475, PaymentOrderActivity.this);
                    }
                } else {
                    if (isChonseFlow == 1) {
                        if (workFlowCount > 1) {
                            // mEditionList is filled only by a 5475 reply, and mProcessDialog
                            // stays null until one arrives with rows.
                            if (mEditionList.size() == 0) {
                                ToastUtils.showShortCenterToast(this, "暂无相关流程");
                                return;
                            }
                            if (mProcessDialog != null) {
                                mProcessDialog.show();
                            }
                        } else {
                            // isRangePerson is set to 1 only in the 801 branch and is cleared
                            // right after the selector opens there.
                            if (isRangePerson == 1) {
                                SelectNodeReviewerJsonManager.getInstance()
                                        .SelectNodeReviewerInit(PaymentOrderActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                                        .getView("/api/Financial/PostSubmitPaid", mapParameter(put("id", billId), put("flowId", processId)), 20872);
                            } else {
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostSubmitPaid", 20872, mapParameter(
                                        put("id", billId), put("flowId", processId)), PaymentOrderActivity.this);
                            }
                        }
                    } else {
                        setLoadingDiaLog(true);
                        // An immediate audit sends only the bill id and no flowId.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", billId);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostAudit", 20872, map, PaymentOrderActivity.this);
                    }
                }
                break;

            case R.id.determine_btn://确定流程
                // If the chosen flow equals the bill's original flow, the old range flag applies;
                // otherwise the current flag applies. Both come from the last 801 reply and are
                // reset to 0 afterwards.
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
                    SelectNodeReviewerJsonManager.getInstance()
                            .SelectNodeReviewerInit(PaymentOrderActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                            .getView("/api/Financial/PostSubmitPaid", mapParameter(put("id", billId), put("flowId", processId)), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostSubmitPaid", 20872, mapParameter(
                            put("id", billId), put("flowId", processId)), PaymentOrderActivity.this);
                }
                // The dialog is dismissed after the request has been started in either branch.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;

            case R.id.bill_click_linear:
                Intent mIntent = new Intent(this, PaymentOrderDetailsActivity.class);
                mIntent.putExtra("billId", billId);
                mIntent.putExtra("mBillType", mBillType);
                startActivity(mIntent);
                break;

            case R.id.measure_more_linear:
                // The invoicing screen receives billId as a String, unlike the int extras used
                // elsewhere.
                if (mBillType == 1) {
                    Intent mintent1 = new Intent(this, NewInvoicingActivity.class);
                    mintent1.putExtra("billType", 2);
                    mintent1.putExtra("intentType", 2);
                    mintent1.putExtra("isPaymentType", 2);
                    mintent1.putExtra("billId", billId + "");
                    startActivity(mintent1);
                } else if (mBillType == 2) {
                }
                break;
        }
    }

    /**
     * Rebuilt by each 5475 reply that has rows; it stays null until then.
     */
    private Dialog mProcessDialog;
    private int workFlowCount; //流程列表数量
    private int isChonseFlow; //是否存在流程表达式
    private int isRangePerson, isOldRangePerson; //为1时需先选择节点审核人，再提交

    /**
     * Flow choices backing the picker dialog. Each entry's ischeck marks the current pick.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;

    /**
     * Builds the flow picker. The list is sized through Utils.getUISize(this, 0.5) and the panel
     * is 85% of the dynamic width. The confirm button and the list items both call back into this
     * activity, as onClick's determine_btn case and onItemClick.
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView companyList = (ListView) view.findViewById(R.id.company_list);
        Button mChoseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        companyList.setAdapter(editionAdapter);
        mChoseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    private void setProcessData(String result) {
        // Clearing here means a submit that reaches the picker branch before a 5475 reply sees an
        // empty list and shows "暂无相关流程".
        mEditionList.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");//流程列表数量
        isChonseFlow = data.getIntValue("isEnable");//是否存在流程表达式
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即审核");
        }
        // processId is replaced by the server's workFlowId. If that is 0 while a flow is enabled,
        // submit fetches the flow list instead of posting.
        processId = data.getIntValue("workFlowId");
        // A flow is required but none is configured, so the server's explanation is shown.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, data.getString("msgStr"));
        }
    }

    private void setProcessList(String result) {
        mEditionList.clear();
        JSONObject objectData = Utils.jsonIsTrue(result);
        JSONObject object = JSON.parseObject(objectData.getString("data"));
        JSONArray rows = JSON.parseArray(object.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // processId is set on every row, so before the user picks, it holds the last row's
                // id. For example, rows with ids 5 then 7 leave processId at 7.
                processId = obj.getIntValue("id");
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                mEditionList.add(edition);
            }
        }
        // With no rows, no dialog is built or shown.
        if (mEditionList.size() != 0) {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show(); //选择流程操作
        }
    }

    /**
     * Builds a tappable row: a grey title label with the fixed id 100000003, and the content text
     * laid out to its right and vertically centred.
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String mTitle, String mHint) {
        RelativeLayout llGroup = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        llGroup.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llGroup.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mTitle), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF works only because the label above was given the id 100000003.
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mHint);
        posiText.setText(mHint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);

        llGroup.addView(posiText, contentParams);
        // mContext must implement View.OnClickListener; otherwise this cast throws
        // ClassCastException.
        llGroup.setOnClickListener((View.OnClickListener) mContext);
        return llGroup;
    }

    private View getLinesView(Activity mContext, int hightPx) {
        View lines = new View(mContext);
        // hightPx is passed through Utils.dip2px, so it is treated as dp. For example, 1 becomes 3
        // pixels at a density of 3.
        LinearLayout.LayoutParams VLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, hightPx));
        lines.setLayoutParams(VLparams);
        return lines;
    }

    /**
     * Serves the flow picker's list; the bill list uses its own listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: every entry is cleared and only the tapped one is marked. With three
        // entries and position 1, ischeck ends false, true, false.
        processId = mEditionList.get(position).id;
        for (int i = 0; i < mEditionList.size(); i++) {
            GroupEdition entity = mEditionList.get(i);
            entity.ischeck = false;
            mEditionList.set(i, entity);
        }
        GroupEdition entity = mEditionList.get(position);
        entity.ischeck = true;
        mEditionList.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id that the 801 branch stored, so it does not carry over to
        // another bill.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast triggers a full reload, including the chained flow check.
            if (intent.getAction().equals("project_payment_order_details")) {
                getData();
            }
        }
    }

}
