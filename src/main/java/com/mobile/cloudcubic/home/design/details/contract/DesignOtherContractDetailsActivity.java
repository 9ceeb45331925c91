/*
 * Shows one project contract in detail and runs the actions on it: edit, delete, submit, review,
 * reject, reverse review, send, e-signature and attachment upload. onCreate reads projectId, id
 * and type from the Intent and calls getData. Every network reply comes back through onSuccess or
 * onFailure, which branch on the integer request code given with each request, and most write
 * actions end with getData so that getDateList rebuilds the screen. getDateList stores status
 * flags, workflow ids and e-sign paths in fields (some in view tags) that the click handlers and
 * the top-right action sheet read later. A chosen-workflow submit runs flowlist, then a pick in
 * the process dialog that triggers israngeperson, then submitflow; a "design_contract_other"
 * broadcast also triggers a reload.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the callback for every request it makes, for pull-to-refresh, for view clicks,
 * for item clicks in the process dialog and for taps in the attachment grid (click). State moves
 * between these callbacks only through the fields below.
 */
@SuppressLint("HandlerLeak")
public class DesignOtherContractDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase
        .OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, ContactUpLoadImgItemAdapter.ClickUpload{
    //合同金额
    private TextView mInstallmentPaymentTx, mInstallmentPaymentHint;
    //合同已付款
    private TextView mAggregateCollectionTx, mAggregateCollectionHint;
    //合同类型
    private TextView mContractType, mCreatedTime;
    /**
     * Header holding the contract amount and paid amount; getDateList hides it when isShowMoney is
     * 0, and no branch sets it visible again, so once hidden it stays hidden until the activity is
     * recreated.
     */
    private LinearLayout top_total_linear;
    //合同类型：3其它，4劳务，其余为分包
    private int typeId, id, isRangePerson, isOldRangePerson;
    /**
     * Shows the detail's nodeName; its row (procedureRela) opens the approval process screen.
     */
    private TextView procedureNameTx;
    /**
     * Hidden when the detail's myWorkFlowId is 0, visible otherwise.
     */
    private RelativeLayout procedureRela;
    /**
     * Wrapper of the attachment grid; getDateList sets its visibility from imageRows.
     */
    private LinearLayout pics_img_linear;
    /**
     * Approval log list; it starts hidden when empty and is otherwise shown or hidden by tapping
     * mMeasureAntiAuditOpinionRela.
     */
    private ListViewScroll mOpinionList;
    private RelativeLayout mMeasureAntiAuditOpinionRela;
    private View mMeasureAntiIcon;
    private LinearLayout detailsLinear;
    /**
     * projectId comes from the Intent; contractType and templateId are filled later, from the
     * detail reply and from the chosen e-sign template, and are copied into send, submitflow,
     * israngeperson and PDF-viewer requests.
     */
    private int projectId, contractType, templateId;
    private PullToRefreshScrollView mScrollView;
    /**
     * The same list instance is handed to mOpinionAdapter, so getDateList refills it in place and
     * only calls notifyDataSetChanged.
     */
    private List<MeasureOpinion> opinionsList = new ArrayList<>();
    private MeasureOpinionAdapter mOpinionAdapter;
    /**
     * All of these are set from server replies. isShowButton equal to 1 blocks edit, delete,
     * submit and review with a toast; isChonseFlow equal to 1 sends submit through the workflow
     * dialog; processId is the currently chosen workflow and processOldId the one from the last
     * detail load, and comparing them decides which range-person flag the confirm button uses.
     */
    private int isShowButton, isChonseFlow, processId, processOldId, myWorkFlowId, AccountStatus,esignStatus;
    /**
     * Account message from the detail reply, passed unchanged to the PDF viewer together with
     * AccountStatus.
     */
    private String AccountMsg;
    /**
     * Separator and action views looked up from the layout; mESignSealView shows the seal state
     * icon chosen by esignStatus.
     */
    private View mEditView, mExamineView, mViewLine,mESignSealView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mESignLinear;
    private TextView mEditTx, mSubmitTx, mExamineTx, mESignNameTx,mESignSealTx;
    /**
     * mContractStatus holds the detail's "status" and selects which items onIntentClick offers; it
     * is 0 until the first detail reply, so the sheet offers edit, delete and submit before data
     * arrives. isShowSend equal to 1, together with status 2, adds the send item.
     */
    private int mContractStatus,isShowSend;
    /**
     * Registered in onCreate and unregistered in onDestroy; it only reloads the detail.
     */
    private BroadCast mBroadReceiver;
    private TextView mSendTx,mInitiatingSignatureTx;
    /**
     * Three-column attachment grid; a new adapter is attached on every detail load.
     */
    private RecyclerView mRecyclerGird;
    private ContactUpLoadImgItemAdapter mGridAdapter;
    /**
     * Attachment entries from the detail's "rows", always followed by one placeholder entry with
     * fileType 1 that acts as the upload tile.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Stays null until a workflow list arrives; once built, later submits show it again directly
     * instead of fetching flowlist.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    /**
     * Adapter, list and confirm button of the process dialog, all built in mProcessBuilder.
     */
    private GroupEditionAdapter editionAdapter;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    /**
     * Workflow choices parsed in setProcessData; onItemClick marks exactly one entry as checked.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();

    /**
     * initView must run before getData, because getDateList writes into the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity with the app-wide activity holder.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, so a detail request is still sent with id=0 and type=0.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("type", 0);
        // Icon on the title bar; tapping it calls onIntentClick, which builds the action sheet.
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        initView();
        // Listens for "design_contract_other", which other screens can send to make this one
        // reload.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("design_contract_other");
        BRConstants.registerReceiver(this, mBroadReceiver, filter);
        setLoadingDiaLog(true);
        getData();
    }

    /**
     * Gives the layout whose views initView looks up by id.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_designothercontractdetails_activity);
    }

    @Override
    protected String setTitleString() {
        // Screen title, meaning "contract details".
        return "合同详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Chooses the action sheet items from mContractStatus: 0 and 4 give edit, delete and submit; 1
     * and 3 give review and reject; 2 gives reverse review. Any other value opens no sheet.
     * setOperationDialog can add a send item for status 2 as well, so status 2 with isShowSend 1
     * shows send and reverse review.
     */
    @Override
    protected void onIntentClick(View v) {
        if (mContractStatus == 0) {
            setOperationDialog(1, 1, 1,
                    0, 0, 0);
        } else if (mContractStatus == 1) {
            setOperationDialog(0, 0, 0,
                    1, 1, 0);
        } else if (mContractStatus == 2) {
            setOperationDialog(0, 0, 0,
                    0, 0, 1);
        } else if (mContractStatus == 3) {
            setOperationDialog(0, 0, 0,
                    1, 1, 0);
        } else if (mContractStatus == 4) {
            setOperationDialog(1, 1, 1,
                    0, 0, 0);
        }
    }

    /**
     * Looks up every view once; all registered click listeners point at this activity, and onClick
     * tells them apart by view id.
     */
    private void initView() {
        top_total_linear = findViewById(R.id.top_total_linear);
        mESignLinear = findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = findViewById(R.id.e_sign_name_tx);
        mESignSealTx = findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);
        mInitiatingSignatureTx = findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);
        mSendTx = findViewById(R.id.measure_send_tx);
        mContractType = findViewById(R.id.contract_type);
        mCreatedTime = findViewById(R.id.created_time);
        mInstallmentPaymentTx = findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHint = findViewById(R.id.installment_payment_hint);
        mAggregateCollectionTx = findViewById(R.id.aggregate_collection_tx);
        mAggregateCollectionHint = findViewById(R.id.aggregate_collection_hint);
        procedureRela = findViewById(R.id.procedure_rela);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        detailsLinear = findViewById(R.id.details_linear);
        pics_img_linear = findViewById(R.id.pics_img_linear);
        // The attachment grid gets its layout manager and adapter later, in getDateList.
        mRecyclerGird = findViewById(R.id.listview_contractinfo_rl);
        //审批意见
        mMeasureAntiAuditOpinionRela = findViewById(R.id.contract_anti_audit_opinion_rela);
        mMeasureAntiIcon = findViewById(R.id.contract_anti_icon);
        mOpinionList = findViewById(R.id.contract_anti_list);
        mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        // The adapter is bound now to the still empty opinionsList; getDateList fills that list
        // and notifies the adapter.
        mOpinionAdapter = new MeasureOpinionAdapter(this, opinionsList);
        mOpinionList.setAdapter(mOpinionAdapter);
        mScrollView = findViewById(R.id.pullScrollview);
        // Pull is enabled in both directions; a downward pull reloads and an upward pull only ends
        // the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mViewLine = findViewById(R.id.view1);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        //底部操作布局
        mDeleteLinear = findViewById(R.id.measure_delete_linear);
        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        //操作
        mEditTx = findViewById(R.id.measure_edit_tx);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        //提交
        mSubmitTx = findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        // The send text view also dispatches through onClick to the sendothecon request.
        mSendTx.setOnClickListener(this);
    }

    /**
     * Fetches the contract detail with request code 357; onSuccess hands a status 200 reply to
     * getDateList, and onFailure for 357 closes the screen.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&version=1&projectId=" +
                projectId + "&id=" + id + "&type=" + typeId, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A downward pull reloads the whole detail; the refresh animation ends in onSuccess or
        // onFailure.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing loads on an upward pull, so the refresh indicator is dismissed at once.
        mScrollView.onRefreshComplete();
    }

    /**
     * Runs for every successful HTTP reply; the loading dialog and refresh animation are ended
     * first for all codes, then the request code picks the handler. For codes other than 20840, a
     * JSON "status" of 200 counts as success and anything else shows the "msg" text.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 20840 is the file upload reply; its raw result is posted as pathstr to uploadv1, and
        // that reply comes back as 20872.
        if (code == 20840) {//上传附件
            Map<String, String> params = new HashMap<>();
            params.put("pathstr", result);
            _Volley().volleyStringRequest_POST(
                    "/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=2&projectId=" +
                            projectId, 20872, params, this);
        } else if (code == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 4707) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", new
                        ArrayList<String>());
                startActivityForResult(intent, 732);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 6450) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", jsonData.getString
                        ("pdfName"))
                        .putExtra("downPath", jsonData.getString("pdfPath"))
                        .putExtra("path", jsonData.getString("htmlPath"))
                        .putExtra("typeId", typeId)
                        .putExtra("module", 1)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("id", id)
                        .putExtra("projectId", projectId)
                        .putExtra("templateId", templateId)
                );
                // The detail is reloaded right away, so the e-sign name and the paths kept in the
                // view tags match the newly generated document.
                getData();
            } else {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5411) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (rows != null) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(
                            DesignOtherContractDetailsActivity.this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    for (int i = 0; i < rows.size(); i++) {
                        final JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            actionSheetDialog.addSheetItem(obj.getString("name"), ActionSheetDialog
                                            .SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // mESignSealTx's tag holds the pdfPath from the last
                                            // detail load. When it is empty, a PDF is generated
                                            // for the tapped template (code 6450); otherwise a
                                            // document exists and the dialog offers to open it
                                            // from the stored paths.
                                            if (TextUtils.isEmpty((CharSequence) mESignSealTx.getTag())) {
                                                setLoadingDiaLog(true);
                                                // Stored before the request because the 6450 handler
                                                // forwards this field to the viewer.
                                                templateId = obj.getIntValue("contractIndex");
                                                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement" +
                                                                ".ashx?action=createpdf&module=1&type=" +
                                                                typeId + "&projectId=" + projectId + "&templateId=" +
                                                                obj.getIntValue("contractIndex") + "&id=" + id, 6450,
                                                        DesignOtherContractDetailsActivity.this);
                                            } else {
                                                new AlertDialog(DesignOtherContractDetailsActivity.this).builder()
                                                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                                        .setMsg("生成合同文档成功，为【PDF】格式，现在去看看。")
                                                        .setCancelable(false)
                                                        .setPositiveButton("去看看", new android.view.View
                                                                .OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                startActivity(new Intent(DesignOtherContractDetailsActivity.this, ESignPDFWebViewActivity.class)
                                                                        .putExtra("title", mESignNameTx.getText().toString())
                                                                        .putExtra("downPath", (String) mESignSealTx.getTag())
                                                                        .putExtra("path", (String) mESignNameTx.getTag())
                                                                        .putExtra("typeId", typeId)
                                                                        .putExtra("module", 1)
                                                                        .putExtra("AccountStatus", AccountStatus)
                                                                        .putExtra("AccountMsg", AccountMsg)
                                                                        .putExtra("id", id)
                                                                        .putExtra("projectId", projectId)
                                                                        .putExtra("templateId", obj.getIntValue("contractIndex"))
                                                                );
                                                            }
                                                        }).setNegativeButton("稍后再看", new android.view.View
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                }).show();
                                            }
                                        }
                                    });
                        }
                    }
                    actionSheetDialog.show();
                }
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 5717) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // The node id is written to shared preferences on each detail load and on each
                // workflow pick, and it is reset to 0 in onDestroy.
                SharePreferencesUtils.setBasePreferencesInteger(this,
                        "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                // Read by the confirm button only when processId no longer equals processOldId.
                isRangePerson = data.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    /**
     * On failure of the detail request (357) the screen closes because there is nothing to show;
     * every failure is passed on to the shared failure handler.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            finish();
        }
        Config.setRequestFailure(this, obj);
    }

    /**
     * Parses the detail reply, stores the flags used by the actions and rebuilds every data-driven
     * view. A null "data" object leaves the screen and the fields as they were.
     */
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            // The reply is parsed a second time because jsonIsTrue's object is only used for the
            // status check here.
            JSONObject jsonObject = JSON.parseObject(result);
            final JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                SharePreferencesUtils.setBasePreferencesInteger(this,
                        "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));
                // Both ids start equal after each load; only onItemClick changes processId, which
                // makes the confirm button switch from isOldRangePerson to isRangePerson.
                processId = jsonData.getIntValue("workFlow");
                processOldId = jsonData.getIntValue("workFlow");
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                if (jsonData.getIntValue("isShowMoney") == 0) {
                    top_total_linear.setVisibility(View.GONE);
                }
                // A value of 1 shows the button that starts an e-signature (template list, code
                // 5411); any other value hides it.
                if (jsonData.getIntValue("isShowesignbutton") ==1){
                    mInitiatingSignatureTx.setVisibility(View.VISIBLE);
                }else{
                    mInitiatingSignatureTx.setVisibility(View.GONE);
                }
                // A value of 1 shows the e-sign row and seal icon together; any other value hides
                // both.
                if (jsonData.getIntValue("isShowesign") ==1){
                    mESignLinear.setVisibility(View.VISIBLE);
                    mESignSealView.setVisibility(View.VISIBLE);
                }else{
                    mESignLinear.setVisibility(View.GONE);
                    mESignSealView.setVisibility(View.GONE);
                }
                // The view tags store paths: mESignNameTx keeps htmlPath and mESignSealTx keeps
                // pdfPath. The e-sign row and the template sheet read them back as "path" and
                // "downPath".
                mESignNameTx.setText(jsonData.getString("pdfName"));
                mESignNameTx.setTag(jsonData.getString("htmlPath"));
                mESignSealTx.setText(jsonData.getString("esignStatusStr"));
                mESignSealTx.setTag(jsonData.getString("pdfPath"));
                AccountMsg = jsonData.getString("AccountMsg");
                AccountStatus = jsonData.getIntValue("AccountStatus");
                esignStatus = jsonData.getIntValue("esignStatus");
                // esignStatus 0, 1 and 2 each pick a seal icon, and any other value keeps the
                // previous background. esignStatus 2 together with contract status 2 blocks
                // reverse review in both onClick and the action sheet.
                if (esignStatus == 0){
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
                }else if (esignStatus == 1){
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
                }else if (esignStatus == 2){
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
                }
                // Clearing first keeps a reload from stacking a second copy of every detail row.
                detailsLinear.removeAllViews();
                isShowSend = jsonData.getIntValue("isShowSend");
                contractType = jsonData.getIntValue("contractType");
                mContractType.setText(jsonData.getString("contractTypeStr"));
                mCreatedTime.setText("创建日期:" + jsonData.getString("createTime"));
                mInstallmentPaymentHint.setText("合同金额");
                mAggregateCollectionHint.setText("已付金额");
                mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
                mAggregateCollectionTx.setText(jsonData.getString("paidPrice"));
                // Contract number and contract type share one row, built by getDetailsLinear from
                // two label groups.
                detailsLinear.addView(ContractConfigView.getDetailsLinear(this,
                        ContractConfigView.getDetailsGroup(this, "合同编号：",
                                jsonData.getString("clientContractCode")),
                        ContractConfigView.getDetailsGroup(this, "合同类型：",
                                jsonData.getString("contractTypeStr"))));
                // Only typeId 3 shows the contract category, and further down the measure, install
                // and delivery dates.
                if (typeId == 3) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "合同类别：",
                            jsonData.getString("qtTypeName")));
                }
                detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "合同名称：",
                        jsonData.getString("contractName")));
                // The party label is "商家" by default and "合同方" when typeId is 4 or 5.
                String businessStr = "商家";
                if (typeId == 4 || typeId == 5){
                    businessStr = "合同方";
                }
                detailsLinear.addView(ContractConfigView.getDetailsGroup(this, businessStr + "：",
                        jsonData.getString("supplierName")));
                detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03)));
                if (typeId == 3) {
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(this,
                            ContractConfigView.getDetailsGroup(this, "测量日期：",
                                    jsonData.getString("measureDate")),
                            ContractConfigView.getDetailsGroup(this, "安装日期：",
                                    jsonData.getString("setupDate"))));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this,
                            "发货日期：", jsonData.getString("deliveyDate")));
                    detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03)));
                }
                detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "合同说明：",
                        jsonData.getString("memo")));
                // Extra fields from "labels"; each entry adds a divider, then its title and
                // remark, and null entries are skipped.
                JSONArray clientCustomList = JSON.parseArray(jsonData.getString("labels"));
                if (clientCustomList != null) {
                    for (int i = 0; i < clientCustomList.size(); i++) {
                        JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                        if (obj != null) {
                            detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03)));
                            detailsLinear.addView(ContractConfigView.getDetailsGroup(
                                    this, obj.getString("title") + "：", obj.getString("remark")));
                        }
                    }
                }
                if (jsonData.getIntValue("myWorkFlowId") == 0) {
                    procedureRela.setVisibility(View.GONE);
                } else {
                    procedureRela.setVisibility(View.VISIBLE);
                }
                procedureNameTx.setText(jsonData.getString("nodeName"));
                // Vertical scrolling is turned off for the grid so that the pull-to-refresh scroll
                // view does all the scrolling.
                GridLayoutManager manager = new GridLayoutManager(this, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRecyclerGird.setLayoutManager(manager);
                // The list is cleared before parsing so a reload does not keep old attachments;
                // each row keeps its path as url and its title as fileName.
                imageRows.clear();
                JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
                if (rows != null) {
                    imageRows.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = jsonObj.getString("path");
                        entity.fileName = jsonObj.getString("title");
                        imageRows.add(entity);
                    }
                }
                // The upload tile is appended last, with fileType 1, which click() checks to start
                // an upload instead of a preview. Because it is last, real files keep indexes 0 to
                // n-1.
                FileProjectDynamic NewEntity = new FileProjectDynamic();
                NewEntity.fileType = 1;
                NewEntity.url = Utils.getHost();
                imageRows.add(NewEntity);
                // A new adapter is built over the same imageRows on every load, with this activity
                // as its ClickUpload callback.
                mGridAdapter = new ContactUpLoadImgItemAdapter(this, imageRows);
                mGridAdapter.setClickUpload(this);
                mRecyclerGird.setAdapter(mGridAdapter);
                if (imageRows.size() == 0) {
                    pics_img_linear.setVisibility(View.GONE);
                } else {
                    pics_img_linear.setVisibility(View.VISIBLE);
                }
                // The opinion list is cleared only when dataLogRows parses to an array; if it is
                // absent, the entries from the previous load stay.
                JSONArray dataLogRows = JSON.parseArray(jsonData.getString("dataLogRows"));
                if (dataLogRows != null) {
                    opinionsList.clear();
                    for (int i = 0; i < dataLogRows.size(); i++) {
                        JSONObject jsonObj = dataLogRows.getJSONObject(i);
                        if (jsonObj != null) {
                            MeasureOpinion bean = new MeasureOpinion();
                            bean.name = jsonObj.getString("actionUserName");
                            bean.headImg = jsonObj.getString("actionUserAvatars");
                            bean.time = jsonObj.getString("actionUserTime");
                            bean.opinion = jsonObj.getString("description");
                            opinionsList.add(bean);
                        }
                    }
                }
                mOpinionAdapter.notifyDataSetChanged();
                // With entries, only the header is shown and the list keeps its toggled
                // visibility; with none, both are hidden.
                if (opinionsList.size() > 0) {
                    mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
                } else {
                    mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
                    mOpinionList.setVisibility(View.GONE);
                }
                isShowButton = jsonData.getIntValue("isShowButton");
                isChonseFlow = jsonData.getIntValue("isChonseFlow");
                // A value of 1 labels the button "提交审批" (submit for approval), which goes through
                // workflow selection; any other value labels it "立即提交" (submit now) and submits
                // directly.
                if (isChonseFlow == 1) {
                    mSubmitTx.setText("提交审批");
                } else {
                    mSubmitTx.setText("立即提交");
                }
                // Stored last; onIntentClick and the edit and review handlers branch on it.
                mContractStatus = jsonData.getIntValue("status");
            }
        }
    }

    /**
     * Each flag equal to 1 shows its part and any other value hides it. edit and reject both set
     * the edit row and the separator, and examine and noExamine both set the review row, so the
     * later flag of each pair decides: edit=1 with reject=0 leaves the edit row hidden.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noExamine) {
        if (edit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (delete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (reject == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (noExamine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches the click listeners set in initView and mProcessBuilder by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the approval process screen for this contract with type 7.
            case R.id.procedure_rela:
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", id);
                innt.putExtra("type", 7);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            // Opens the viewer with the paths kept in the view tags, without the account and
            // template extras that the template path sends.
            case R.id.e_sign_linear:
                startActivity(new Intent(DesignOtherContractDetailsActivity.this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag())
                        .putExtra("typeId", typeId)
                );
                break;
            // Toggles the approval log and turns its arrow: 180 degrees when open, 0 when closed.
            case R.id.contract_anti_audit_opinion_rela:
                if (mOpinionList.getVisibility() == View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);//角度
                    mOpinionList.setVisibility(View.GONE);
                } else {
                    mMeasureAntiIcon.setRotation(180);//角度
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            // Delete is refused while isShowButton is 1; otherwise, after confirmation, deletev1
            // is called with code 732, whose success closes the screen.
            case R.id.measure_delete_linear:
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    new AlertDialog(this).builder().setMsg("确定删除该合同？").setCancelable(false)
                            .setPositiveButton("确定", new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx" +
                                            "?action" +
                                            "=deletev1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 732,
                                            DesignOtherContractDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            // Status 0 or 4 opens the contract editor with a title picked from typeId (3 gives
            // 其它合同, 4 gives 劳务合同, anything else gives 分包合同); any other status opens
            // AddContractRejectOrExamineActivity with typeId 1.
            case R.id.measure_edit_linear:
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    if (mContractStatus == 0 || mContractStatus == 4) {
                        Intent intent = new Intent(this, EditOtherContractActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("id", id);
                        intent.putExtra("type", typeId);
                        intent.putExtra("title", typeId == 3 ? "其它合同" : typeId == 4 ? "劳务合同" : "分包合同");
                        startActivity(intent);
                    } else {
                        Intent RejectIntent = new Intent(this, AddContractRejectOrExamineActivity.class);
                        RejectIntent.putExtra("typeId", 1);
                        RejectIntent.putExtra("projectId", projectId);
                        RejectIntent.putExtra("id", id);
                        RejectIntent.putExtra("contractType", typeId);
                        startActivity(RejectIntent);
                    }

                }
                break;
            // Sends the contract with sendothecon; the reply comes back as 20872 and reloads the
            // detail.
            case R.id.measure_send_tx:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement" +
                                ".ashx?action=sendothecon&type=" + typeId + "&id=" + id + "&contracttype=" +
                                contractType + "&projectId=" + projectId,
                        20872, this);
                break;
            // Status 2 leads to reverse review (typeId 3) unless esignStatus is 2, in which case
            // it returns with a toast; every other status opens review with typeId 2.
            case R.id.measure_examine_linear:
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    Intent ExamineIntent = new Intent(this, AddContractRejectOrExamineActivity.class);
                    if (mContractStatus == 2) {
                        if (esignStatus == 2){
                            ToastUtils.showShortCenterToast(this, "该项目合同已签署盖章，无法反审核。");
                            return;
                        }else{
                            ExamineIntent.putExtra("typeId", 3);
                        }
                    } else {
                        ExamineIntent.putExtra("typeId", 2);
                    }
                    ExamineIntent.putExtra("contractType", typeId);
                    ExamineIntent.putExtra("projectId", projectId);
                    ExamineIntent.putExtra("id", id);
                    startActivity(ExamineIntent);
                }
                break;
            // Refused while isShowButton is 1. With isChonseFlow 1, the cached process dialog is
            // shown, or the workflow list is fetched when the contract has an id; the flowlist
            // type is 7 by default, 33 for typeId 4 and 34 for typeId 5. Otherwise submitv1 is
            // called with actiontype=1.
            case R.id.measure_submit_tx:
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    if (isChonseFlow == 1) {
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        } else {
                            if (id > 0) {
                                setLoadingDiaLog(true);
                                int type = 7;
                                if (typeId == 4) {
                                    type = 33;
                                } else if (typeId == 5) {
                                    type = 34;
                                }
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange" +
                                        ".ashx?action=flowlist&projectId=" +
                                        projectId + "&type=" + type, 5682, DesignOtherContractDetailsActivity.this);
                            }
                        }
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" +
                                projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1", 20872,
                                DesignOtherContractDetailsActivity.this);
                    }
                }
                break;
            // Fetches the e-sign template list; the reply (5411) builds the template sheet.
            case R.id.initiating_signature_tx:{//发起电子签
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx" +
                        "?action=templatelist&type=" + typeId + "&projectId=" + projectId, 5411, this);
                }
                break;
            // Confirm button of the process dialog. If the workflow is unchanged, the detail's
            // isOldRangePerson applies, otherwise the flag from the last israngeperson reply.
            // Example: detail workFlow 12, user picks 15, so 15 differs from 12 and isRangePerson
            // decides.
            case R.id.determine_btn:
                boolean isRange = false;
                if (processId == processOldId) {
                    if (isOldRangePerson == 1) {
                        isRange = true;
                    }
                } else {
                    if (isRangePerson == 1) {
                        isRange = true;
                    }
                }
                // When the range flag is set, the reviewer selector takes the submitflow URL,
                // empty params and code 20872, so its submission lands in the same success branch
                // as a direct submit.
                if (isRange) {
                    //初始化
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(DesignOtherContractDetailsActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 4).getView(
                            "/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&contracttype=" + contractType + "&projectId=" + projectId,
                            new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&contracttype=" + contractType + "&projectId=" + projectId,
                            20872, DesignOtherContractDetailsActivity.this);
                }
                // The dialog is closed after the request starts; it stays cached for the next
                // submit.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the process dialog: the list is given a fixed height of half the UI size unit, and
     * the panel 85% of the dynamic width. The confirm button and list items call back into onClick
     * and onItemClick.
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog,
                null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils
                .getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        // Not cancelable by back or outside touch, so only the confirm button closes it.
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }
    //设置流程

    private void setProcessData(String result) {
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            // A new dialog and adapter are built on each successful list, replacing
            // mProcessDialog.
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * Records the picked workflow and asks israngeperson (5717) whether it uses range reviewers,
     * then clears every check mark and sets only the picked one so the list shows a single choice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long d) {
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange" +
                        ".ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&contractType=" + contractType + "&id=" + id,
                5717, DesignOtherContractDetailsActivity.this);
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition entity = editionlist.get(position);
        entity.ischeck = true;
        editionlist.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the shared rangePersonnodeId to 0 so the value does not carry over to another screen,
     * and removes the refresh receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * The upload tile (fileType 1) starts the upload permission check (4707). Any other tile
     * previews the files without the tile; positions still match because the tile is last.
     * Example: A, B, tile; tapping B (position 1) gives list [A, B] and index 1, which is B.
     */
    @Override
    public void click(int position) {
        if (imageRows.get(position).fileType == 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/checkPower" +
                    ".ashx?action=checkisocupload&projectId=" + projectId, 4707, this);
        } else {
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                if (imageRows.get(i).fileType != 1) {
                    mFileList.add(imageRows.get(i));
                }
            }
            FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
        }

    }

    /**
     * The image picker started from the 4707 reply returns here under 732; the chosen paths are
     * uploaded with code 20840, whose reply is then posted to uploadv1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mResults, 20840, this);
        }
    }

    /**
     * Reloads the detail only when the broadcast carries isRefresh true; any other action is
     * ignored.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_other")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();//刷新详情数据
                }
            }
        }
    }

    /**
     * Builds the top-right sheet from six 0/1 flags. Items are added as edit, submit, delete,
     * reject, review, send and reverse review, so they appear in that order. Every handler checks
     * isShowButton again when tapped, because the value may have changed since the sheet opened.
     */
    private void setOperationDialog(int edit, int delete, int submit,
                                    int examine, int reject, int noExamine) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(DesignOtherContractDetailsActivity.this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        if (edit == 1) {
            actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isShowButton == 1) {
                                ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                            } else {
                                Intent intent = new Intent(DesignOtherContractDetailsActivity.this, EditOtherContractActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("id", id);
                                intent.putExtra("type", typeId);
                                intent.putExtra("title", typeId == 3 ? "其它合同" : typeId == 4 ? "劳务合同" : "分包合同");
                                startActivity(intent);
                            }
                        }
                    });
        }
        // Same flow as the submit button in onClick: the workflow dialog, or the flowlist request
        // with the typeId mapping when it is not built, or a direct submitv1 with actiontype=1.
        if (submit == 1) {
            String mSubmitStr = "";
            if (isChonseFlow == 1) {
                mSubmitStr = "提交审批";
            } else {
                mSubmitStr = "立即提交";
            }
            actionSheetDialog.addSheetItem(mSubmitStr, ActionSheetDialog.SheetItemColor
                            .Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isShowButton == 1) {
                                ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                            } else {
                                if (isChonseFlow == 1) {
                                    if (mProcessDialog != null) {
                                        mProcessDialog.show();
                                    } else {
                                        if (id > 0) {
                                            setLoadingDiaLog(true);
                                            int type = 7;
                                            if (typeId == 4) {
                                                type = 33;
                                            } else if (typeId == 5) {
                                                type = 34;
                                            }
                                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" +
                                                    projectId + "&type=" + type, 5682, DesignOtherContractDetailsActivity.this);
                                        }
                                    }
                                } else {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action" +
                                                    "=submitv1&projectId=" +
                                                    projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1",
                                            20872, DesignOtherContractDetailsActivity.this);
                                }
                            }
                        }
                    });
        }
        // Same confirm-then-delete flow as the delete button, with request code 732.
        if (delete == 1) {
            actionSheetDialog.addSheetItem("删除",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isShowButton == 1) {
                                ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                            } else {
                                new AlertDialog(DesignOtherContractDetailsActivity.this).builder().setMsg("确定删除该合同？").setCancelable(false)
                                        .setPositiveButton("确定", new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement" +
                                                                ".ashx?action=deletev1&projectId=" +
                                                                projectId + "&id=" + id + "&type=" + typeId,
                                                        732,
                                                        DesignOtherContractDetailsActivity.this);
                                            }
                                        }).setNegativeButton("取消", new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        }
                    });
        }
        // Opens ToExamineDialog in mode 1 with two submitv1 URLs that differ only in actiontype, 2
        // and 4.
        if (reject == 1) {
            actionSheetDialog.addSheetItem("驳回",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isShowButton == 1) {
                                ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                            } else {
                                new ToExamineDialog(DesignOtherContractDetailsActivity.this)
                                        .builder()
                                        .setChannel(1)
                                        .setToExamine(1)
                                        .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" +
                                                        id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                                "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" +
                                                        id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")
                                        .setCanceledOnTouchOutside(false)
                                        .show();

                            }
                        }
                    });
        }
        // Review uses ToExamineDialog in mode 2 with the same two URLs as reject, after the
        // signed-and-sealed check.
        if (examine == 1) {
            actionSheetDialog.addSheetItem("审核",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isShowButton == 1) {
                                ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                            } else {
                                if (mContractStatus == 2 && esignStatus == 2) {
                                    ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该项目合同已签署盖章，无法反审核。");
                                    return;
                                }else{
                                    new ToExamineDialog(DesignOtherContractDetailsActivity.this)
                                            .builder()
                                            .setChannel(1)
                                            .setToExamine(2)
                                            .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" +
                                                            id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",
                                                    "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" +
                                                            id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")
                                            .setCanceledOnTouchOutside(false)
                                            .show();
                                }
                            }
                        }
                    });
        }
        // Added from state rather than from a flag: only when isShowSend is 1 and the status is 2;
        // it calls sendothecon with code 20872.
        if (isShowSend == 1 && mContractStatus == 2) {
            actionSheetDialog.addSheetItem("发送",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement" +
                                            ".ashx?action=sendothecon&type=" + typeId + "&id=" + id + "&contracttype="+contractType+"&projectId="+projectId,
                                    20872, DesignOtherContractDetailsActivity.this);
                        }
                    });
        }
        // Reverse review uses ToExamineDialog in mode 3 with a single URL, actiontype=3, and is
        // refused when the contract is status 2 and already sealed (esignStatus 2).
        if (noExamine == 1) {
            actionSheetDialog.addSheetItem("反审核",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isShowButton == 1) {
                                ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                            } else {
                                if (mContractStatus ==2 && esignStatus == 2){
                                    ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该项目合同已签署盖章，无法反审核。");
                                    return;
                                }else{
                                    new ToExamineDialog(DesignOtherContractDetailsActivity.this)
                                            .builder()
                                            .setChannel(1)
                                            .setToExamine(3)
                                            .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" +
                                                            id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=3")
                                            .setCanceledOnTouchOutside(false)
                                            .show();

                                }
                            }
                        }
                    });
        }
        // Shown even when no flag added an item.
        actionSheetDialog.show();
    }

}
