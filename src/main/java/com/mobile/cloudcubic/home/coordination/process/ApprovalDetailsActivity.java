/*
 * Shows one workflow approval item and lets the current user act on it. _getData requests the item
 * by requestId under code 357, and setContent turns the reply into the header, the form rows,
 * grouped custom rows, price items, attachments and the node list (flowList) that
 * ApprovalDetailsAdapter renders. Adapter callbacks record the action in mSubmitCode, the opinion
 * in remark and the node index in postion. mUploadImg then uploads the selected images, and the
 * upload reply (20840, or 20963 on the retry) reaches submitProcess, which posts the chosen action
 * and gets its answer back as code 20872. Pickers started for a result report back through
 * onActivityResult into these same shared fields.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalDetailsAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.IntentBusiness;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.SignViewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作流审批详情页面
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ApprovalDetailsActivity extends BaseFragmentActivity
        implements View.OnClickListener, ApprovalDetailsAdapter.ApprovalOperation {
    // Rebuilt from scratch by every setContent call: removeAllViews runs first, so a reload after
    // a submit or an EventBus refresh replaces the rows instead of appending to them.
    private LinearLayout detailsLinear;//详情大部分信息，表单、流程、金额、附件等
    private TextView approvalName, approvalContent;
    private CircleImageView approvalCircle;
    private GridViewScroll approvalGridview;
    private ListViewScroll gencenter_list;
    private LinearLayout mBottomOperationLinear, mApprovalCommentLinear;//评论意见
    private LinearLayout mApprovalUrgeLinear, undoLinear;//催办撤销
    private View mApprovalOperationView;//用于控制图标背景颜色
    private TextView mApprovalOperationTx;//撤销、重新提交
    // id is the numeric work id. setContent overwrites it with the server's "id", and a
    // push-triggered submit overwrites it with nextMyWorkFlow. status drives the header colour,
    // the bottom buttons and whether undo starts a resubmit or a withdraw.
    private int id, status, formId, flowId, workFlowNode, ownerRegionMaterialId;
    // requestId is the string sent as workId by _getData. It comes from the "requestId" extra only
    // when the "id" extra is missing or 0. Otherwise it mirrors id.
    private String requestId, workName;
    private LinearLayout mBusinessDetailsLinear;
    private TextView mBusinessTitleTx;//审批类型标题
    private TextView mBusinessContentTx;
    private TextView mBusinessTypeTx;
    private TextView mBusinessMoneyTx;
    private TextView approvalTx;//审批意见
    private TextView mApprovalSellingOffTx;//销假
    // mSubmitCode selects the branch in submitProcess: 0 agree, 1 reject, 2 void, 3 reject to a
    // chosen node, 4 transfer. postion is the flowList index that every callback and
    // onActivityResult read and write, so it must be set before a picker result or a submit
    // arrives.
    private int mSubmitCode, isRangePersonAgreen, isRangePersonLXAgreen, isMyRecord, postion;//是否自选人同意，是否自选连续审核人同意，是否显示底部控制按钮，点击流程的哪个位置
    // noteusersId and nodeApproverUserId start empty and go out with every non-transfer submit.
    // They are reset only after a successful push-triggered submit. transferId and transferType
    // are filled only when images must be uploaded before the transfer is posted.
    private String transferId, transferType, noteusersId = "", nodeApproverUserId = "", remark, stagename;
    private ApprovalGroupAdapter mApprovakGroupAdapter;//自定义列表type=10
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();//自定义列表type=10
    private ListViewScroll listViewScroll;//自定义列表type=10
    // Blocks a second withdraw request while one is pending. It is set in the confirm dialog and
    // cleared by the 732 reply and by any failure.
    private boolean isUNDO = false;//是否撤销
    private Button mNextApprovalBtn;
    // 1 when the user agreed to merge this approval with the next node that has the same approver.
    // It is sent as the isLXSP query parameter and chooses the -1 or -2 reviewer flow in
    // submitProcess.
    private int isLXSP;
    private ApprovalDetailsAdapter adapter;
    // The same list instance is handed to the adapter in onCreate. It is cleared and refilled in
    // place so that notifyDataSetChanged is enough to redraw it.
    private List<FlowItem> flowList = new ArrayList<>();
    private ArrayList<Attach> attachList = new ArrayList<>();
    // Bound to the looper of the thread that builds the activity. The delayed reloads posted after
    // a push-triggered submit are removed in onDestroy, so none run after the page is gone.
    private Handler mHander = new Handler(Looper.myLooper());
    // Holds the local image paths queued for upload. Their count decides whether the "uploading"
    // text is shown, and whether a transfer is posted at once or only after an upload.
    private ImageSelectView mSelectView;//上传附件
    /***跳转关联项目使用**/
    private int projectId;
    private String typeStr;
    private int typeModelId;
    private int isNewRegionType;// 是否新分区 '0老分区，1新分区'
    private int isPackageIn;//是否套餐内
    private int isBigcategory;//是否是大类型
    private int isremind;// 是否是从推送过来的 1是
    private int isEnbleApplyBackOut;//是否可以申请销假 1可以 0不可以
    private int nodeId;//节点id
    // nodeId and isRangePerson are filled from the node chooser result (request 4096) and read
    // only by the mSubmitCode 3 branch of submitProcess.
    private int isRangePerson;//是否是自选人 1是
    private int backoutMyWorkFlow;//申请销假的流程id
    private int backOutStatus;// 销假审批状态
    private String projectName;
    private int projectType;
    /*** 跳转关联项目使用 **/

    private AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application-wide activity registry kept by
        // SysApplication.
        SysApplication.getInstance().addActivity(this);
        // The registration lets onEventMainThread reload this page when another screen posts the
        // refresh string. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this); // 注册eventbus，发送消息刷新本页面
        isremind = getIntent().getIntExtra("isremind", 0);
        // An "id" extra of 0 means none was passed, so the string extra is used instead. Example:
        // id 0 with requestId "123" loads workId=123, while id 57 loads workId=57.
        id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            requestId = getIntent().getStringExtra("requestId");
        } else {
            requestId = id + "";
        }

        // Must run before the adapter is attached, because gencenter_list and mSelectView are
        // created inside initView.
        initView();
        adapter = new ApprovalDetailsAdapter(this, flowList, R.layout.home_coordination_process_approval_details_item);
        adapter.setOperationListener(this);
        gencenter_list.setAdapter(adapter);
        // The first load. Its reply comes back through onSuccess with code 357.
        _getData();
    }

    /**
     * 获取数据
     */
    private void _getData() {
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // Code 357 routes the reply to setContent. A failure on this request falls into the last
        // branch of onFailure, which closes the page.
        _Volley().volleyRequest_GET("/mobilehandle/workflow/workflowhandle.ashx?action=newmyworkdetailv2&workId=" + requestId, 357, this);
    }

    /**
     * 接收eventbus发来的标识
     */
    public void onEventMainThread(String Refresh) {
        // Only the exact string "ApprovalRefresh" triggers a reload. Any other string posted on
        // the bus is ignored.
        if (Refresh.equals("ApprovalRefresh")) {
            _getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored sign-image key value that onFailure sets while an upload retry is
        // pending.
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", ""); // 退出流程时，清空签字前和签字后的图片的key value
        // Passing null removes every pending runnable and message, including the 800 ms reloads.
        mHander.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        approvalCircle = (CircleImageView) findViewById(R.id.approval_circle);
        approvalName = (TextView) findViewById(R.id.approval_name);
        approvalContent = (TextView) findViewById(R.id.approval_content);
        approvalGridview = (GridViewScroll) findViewById(R.id.approval_gridview);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        // Installs the shared empty view for the node list and sizes it to its children, because
        // it sits inside a scrolling layout.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        ScrollConstants.setListViewHeightBasedOnChildren(gencenter_list);
        mBottomOperationLinear = (LinearLayout) findViewById(R.id.bottom_operation_linear);
        mApprovalUrgeLinear = (LinearLayout) findViewById(R.id.approval_urge_linear);
        undoLinear = (LinearLayout) findViewById(R.id.approval_undo_linear);
        mApprovalOperationView = findViewById(R.id.approval_operation_view);
        mApprovalOperationTx = (TextView) findViewById(R.id.approval_operation_tx);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mApprovalUrgeLinear.setOnClickListener(this);
        undoLinear.setOnClickListener(this);
        mApprovalCommentLinear = (LinearLayout) findViewById(R.id.approval_comment_linear);
        mApprovalCommentLinear.setOnClickListener(this);
        mApprovalSellingOffTx = (TextView) findViewById(R.id.approval_selling_off_tx);
        mApprovalSellingOffTx.setOnClickListener(this);
        mNextApprovalBtn = (Button) findViewById(R.id.next_approval_btn);
        mNextApprovalBtn.setOnClickListener(this);
        mBusinessDetailsLinear = (LinearLayout) findViewById(R.id.business_details_linear);
        mBusinessDetailsLinear.setOnClickListener(this);
        mBusinessTitleTx = (TextView) findViewById(R.id.business_title_tx);
        mBusinessContentTx = (TextView) findViewById(R.id.business_content_tx);
        mBusinessTypeTx = (TextView) findViewById(R.id.business_type_tx);
        mBusinessMoneyTx = (TextView) findViewById(R.id.business_money_tx);
        approvalTx = (TextView) findViewById(R.id.approval_tx);

        // Created here rather than found in the layout, so mSelectView is non-null from the start.
        // onActivityResult only replaces its results list.
        mSelectView = new ImageSelectView(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // 20872 is the reply code for every action posted by submitProcess and by the direct
        // transfer in onActivityResult.
        if (code == 20872) { // 提交过程
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success, refresh broadcasts go to the "all" and "pending" lists so that those
            // screens reload.
            if (jsonObject.getIntValue("status") == 200) {
                // 发送刷新更新页面数据
                BRConstants.sendBroadcastActivity(ApprovalDetailsActivity.this,
                        new String[]{"com.mobile.cloudcubic.refresh.all",
                                "com.mobile.cloudcubic.refresh.pending"});
                // When the page was opened from a push (isremind 1), it stays open and loads the
                // next item. Chosen users and queued images are reset so they do not carry over to
                // that item.
                if (isremind == 1) { // 从推送触发的
                    noteusersId = "";
                    nodeApproverUserId = "";
                    mSelectView.setResults(new ArrayList<String>());
                    // With nextMyWorkFlow 0, id becomes 0 but requestId keeps its old value, so
                    // the delayed reload fetches the same item again. setContent then restores id
                    // from the reply.
                    id = jsonObject.getIntValue("nextMyWorkFlow");
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                    if (id > 0) {
                        requestId = id + "";
                        // The 800 ms delay leaves the toast visible before the loading dialog
                        // returns.
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _getData();
                            }
                        }, 800);
                    } else {
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _getData();
                            }
                        }, 800);

                    }
                } else {
                    // Outside the push flow the result message is shown through
                    // DialogBox.alertFins.
                    DialogBox.alertFins(ApprovalDetailsActivity.this, jsonObject.getString("msg"));
                }
            } else {
                // Any status other than 200 shows the server message and keeps the page as it is.
                DialogBox.alert(ApprovalDetailsActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 732) { // 撤销过程
            isUNDO = false;
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // 发送刷新更新页面数据
                BRConstants.sendBroadcastActivity(ApprovalDetailsActivity.this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                DialogBox.alertFins(ApprovalDetailsActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(ApprovalDetailsActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 357) { // 获取表单
            setLoadingDiaLog(false);
            setContent(result);
        } else if (code == 20840 || code == 20963) {
            submitProcess(result);
        } else if (code == 25381) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONArray imageRows = JSONArray.parseArray(jsonObject.getJSONObject("data")
                        .getString("row"));
                if (imageRows != null) {
                    if (imageRows.size() == 0) {
                        DialogBox.alert(ApprovalDetailsActivity.this, "暂无销假流程");
                    } else {
                        for (int i = 0; i < imageRows.size(); i++) {
                            JSONObject object = JSON
                                    .parseObject(imageRows.get(i).toString());
                            Intent intent = new Intent(ApprovalDetailsActivity.this,
                                    ApprovalProcessEditorActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("fromId", formId);
                            intent.putExtra("flowId", flowId);
                            intent.putExtra("title", workName);
                            intent.putExtra("requestId", requestId);
                            // processId comes from the row, while id, formId, flowId, workName and
                            // requestId come from the fields that setContent last filled.
                            intent.putExtra("processId", object.getIntValue("id"));
                            intent.putExtra("name", object.getString("formName"));
                            intent.putExtra("isSelling", 1);
                            startActivity(intent);
                        }
                    }
                }
            } else {
                DialogBox.alert(ApprovalDetailsActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failure first unlocks the withdraw guard and hides the loading dialog.
        isUNDO = false;
        setLoadingDiaLog(false);
        // A failed first upload (20840) is retried once under 20963. When images are queued, the
        // sign-image preference is also marked first. A failed retry only reports the error, and
        // the submit does not go on.
        if (code == 20840) { // 上传
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
                SharePreferencesUtils.setBasePreferencesStr(ApprovalDetailsActivity.this,
                        "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        } else if (code == 20963) {
            Config.setRequestFailure(ApprovalDetailsActivity.this, obj);
        } else {
            Config.setRequestFailure(this, obj);
            finish();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout to the base activity. initView looks up its views after
        // super.onCreate returns.
        setContentView(R.layout.home_coordination_process_approval_details_activity);
    }

    @Override
    protected String setTitleString() {
        // No fixed title. setContent sets it from workName through setTitleContent.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (status == 0) {

        }
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_details_linear:
                try {
                    // With no typeStr the linked item is another approval, opened as a new
                    // instance of this page by typeModelId. Otherwise IntentBusiness routes by
                    // typeStr, and project address errors are swallowed so navigation still
                    // happens. The panel is visible only when typeModelId > 0.
                    if (TextUtils.isEmpty(typeStr)) {
                        if (typeModelId > 0) {
                            Intent intent = new Intent(ApprovalDetailsActivity.this,
                                    ApprovalDetailsActivity.class);
                            intent.putExtra("id", typeModelId);
                            startActivity(intent);
                        }
                    } else {
                        try {
                            Config.setCameraProjectAddress(ApprovalDetailsActivity.this, projectName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IntentBusiness._goIntent(ApprovalDetailsActivity.this, typeStr,
                                projectId, typeModelId, status, isNewRegionType, isPackageIn, stagename,
                                isBigcategory, ownerRegionMaterialId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.approval_selling_off_tx:
                // The back-out list is requested when applying is enabled and no back-out exists
                // yet (-1), or when backOutStatus is 0 or 3 whatever the enable flag says.
                // Example: flag 0 with status 3 still sends the request, flag 0 with status 1
                // shows the "not supported" alert, and flag 1 with status 1 does nothing.
                if ((isEnbleApplyBackOut == 1 && backOutStatus == -1) || backOutStatus == 0
                        || backOutStatus == 3) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(
                            "/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId="
                                    + formId + "&flowid=" + flowId, 25381, this);
                } else if (isEnbleApplyBackOut == 0) {
                    DialogBox.alert(ApprovalDetailsActivity.this,
                            "婚假、产假、看护假不支持销假");
                }
                break;
            case R.id.approval_comment_linear: // 评论
                // The comment screen receives workFlowNode as commentId together with the work id.
                startActivity(new Intent(ApprovalDetailsActivity.this, RejectCommentActivity.class)
                        .putExtra("commentId", workFlowNode).putExtra("myworkflowid", id));
                break;
            case R.id.approval_urge_linear:
                Intent urgeintent = new Intent(this, ApprovalUrgeNoticeActivity.class);
                urgeintent.putExtra("requestId", requestId);
                // The urge screen targets the first node with isAudit == 1. If no node has it, the
                // screen opens with requestId alone.
                for (int i = 0; i < flowList.size(); i++) {
                    if (flowList.get(i).isAudit == 1) {
                        urgeintent.putExtra("userName", flowList.get(i).userName);
                        urgeintent.putExtra("auditUserId", flowList.get(i).auditUserId);
                        urgeintent.putExtra("userListType", flowList.get(i).userListType);
                        break;
                    }
                }
                startActivity(urgeintent);
                break;
            case R.id.approval_undo_linear:
                // A status 0 item reopens the editor so the user can resubmit it. Any other status
                // asks to confirm a withdraw.
                if (status == 0) {
                    Intent intent = new Intent(this, ApprovalProcessEditorActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("fromId", formId);
                    intent.putExtra("flowId", flowId);
                    intent.putExtra("title", workName);
                    startActivity(intent);
                } else {
                    new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要撤销该审批？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 撤销当前审批业务
                            if (isUNDO == false) {
                                isUNDO = true;
                                _Volley().volleyRequest_GET(
                                        "/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId="
                                        + id, 732, ApprovalDetailsActivity.this);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            // 100020 is the view id given to the project row built in setContent, so clicks on
            // that row arrive in this switch.
            case 100020: // 跳转项目详情
                try {
                    Config.setCameraProjectAddress(this, projectName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intt = new Intent(ApprovalDetailsActivity.this, CustomerDefineDetailsNewActivity.class);
                intt.putExtra("id", projectId);
                intt.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(
                        ApprovalDetailsActivity.this, "permission_params_companyisfree"));
                // projectType maps to custType: 2 gives 1, 6 gives 2 and any other value gives 3.
                // For 6 the first branch writes 1 and the string check below overwrites it with 2.
                if (projectType == 2 || projectType == 6) {
                    intt.putExtra("custType", 1);
                } else {
                    intt.putExtra("custType", 3);
                }
                if (("" + projectType).equals("6")) {
                    intt.putExtra("custType", 2);
                }
                intt.putExtra("number", projectType + "");
                intt.putExtra("custlistType", projectType);
                startActivity(intt);
                break;
        }
    }

    /**
     * 获取匹配数据
     *
     * @param result
     */
    private void setContent(String result) {
        // Parses the detail reply and rebuilds the whole page from it. Every scalar field read
        // later by the click handlers and submitProcess is refreshed here, so a submit after a
        // reload always uses the latest values.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            // listViewScroll is reset so that the first type-10 row of this reply creates a new
            // grouped list instead of reusing one removed with the old views.
            detailsLinear.removeAllViews();
            listViewScroll = null;
            formId = data.getIntValue("formId");
            flowId = data.getIntValue("flowId");
            isRangePersonAgreen = data.getIntValue("isRangePersonAgreen");
            isRangePersonLXAgreen = data.getIntValue("isRangePersonLXAgreen");
            int isApplyBackOut = data.getIntValue("isApplyBackOut"); //是否申请销假
            backoutMyWorkFlow = data.getIntValue("backoutMyWorkFlow"); //申请销假的流程id
            backOutStatus = data.getIntValue("backOutStatus"); //销假审批状态
            workFlowNode = data.getIntValue("workFlowNode");
            workName = data.getString("workName"); //申请标题
            if (data.getIntValue("isShowRemind") == 1) {
                mApprovalUrgeLinear.setVisibility(View.VISIBLE);
            } else {
                mApprovalUrgeLinear.setVisibility(View.GONE);
            }
            // The page title uses the full workName, before the applicant prefix is stripped
            // below.
            setTitleContent(data.getString("workName"));
            approvalName.setText(data.getString("userName")); // 申请人姓名
            // Removes the "applicant_" prefix for the editor and back-out screens. Example:
            // workName "user1_Leave" with userName "user1" becomes "Leave". A workName without
            // that prefix stays unchanged.
            workName = workName.replace(data.getString("userName") + "_", "");
            approvalContent.setText(data.getString("auditName"));
            mBusinessTitleTx.setText(data.getString("typeTitle")); // 审批类型标题
            if ((backoutMyWorkFlow > 0)) {
                approvalTx.setText("申请销假(当前)");
            } else {
                approvalTx.setText("审批意见");
            }
            // Status 0 to 3 each get a colour for the audit text. Any other value keeps the
            // current colour.
            status = data.getIntValue("status");
            if (status == 0) {
                approvalContent.setTextColor(getResources().getColor(R.color.wuse38));
            } else if (status == 1) {
                approvalContent.setTextColor(getResources().getColor(R.color.wuse37));
            } else if (status == 2) {
                approvalContent.setTextColor(getResources().getColor(
                        R.color.Gray_Auxiliary_Label_Prompt));
            } else if (status == 3) {
                approvalContent.setTextColor(getResources().getColor(R.color.wuse39));
            }
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "申请人", data.getString("userName")));
            detailsLinear.addView(ViewUtils.getLinesView(this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "申请部门", data.getString("department")));
            detailsLinear.addView(ViewUtils.getLinesView(this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "申请时间", data.getString("createTime")));
            detailsLinear.addView(ViewUtils.getLinesView(this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "流程编号", data.getString("flowNo")));
            detailsLinear.addView(ViewUtils.getLinesView(this, 20));
            try {
                // Read inside a try block. If one read throws, the fields after it keep their
                // values from the previous load, and the panel visibility is not updated.
                isNewRegionType = data.getIntValue("isNewRegionType");
                isPackageIn = data.getIntValue("isPackageIn");
                isBigcategory = data.getIntValue("isBigcategory");
                ownerRegionMaterialId = data.getIntValue("ownerRegionMaterialId");
                stagename = data.getString("stageName");
                typeStr = data.getString("typeStr");
                typeModelId = data.getIntValue("typeModelId");
                if (typeModelId > 0) { // 流程关联type表id
                    mBusinessDetailsLinear.setVisibility(View.VISIBLE);
                } else {
                    mBusinessDetailsLinear.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            projectId = data.getIntValue("projectId");
            projectName = data.getString("projectAddress");
            projectType = data.getIntValue("projectType");
            // The project row is added only when an address exists. Its label (id 100021) is
            // looked up after addView, because findViewById only finds views already in the
            // hierarchy.
            if (!TextUtils.isEmpty(data.getString("projectAddress"))) {
                Config.setCameraProjectAddress(this, data.getString("projectAddress"));
                detailsLinear.addView(ControlGroupUtils.getChoiceGroup(this, 100020, 100021, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "  所属项目", ""));
                ((TextView) findViewById(100021)).setText("  " + data.getString("projectAddress"));
                detailsLinear.addView(ViewUtils.getLinesView(this, 20));
            }
            ImagerLoaderUtil.getInstance(getApplicationContext()).displayMyImage(
                    data.getString("avatars"), approvalCircle, R.drawable.userhead_portrait);
            isMyRecord = data.getIntValue("isMyRecord"); //显示底部按钮的标识
            // The server's id replaces the one from the intent, and requestId follows it, so
            // refreshes and submits use the id the server returned.
            id = data.getIntValue("id");
            requestId = id + "";
            // Comments are hidden only for status 2.
            if (status != 2) {
                mApprovalCommentLinear.setVisibility(View.VISIBLE);
            } else {
                mApprovalCommentLinear.setVisibility(View.GONE);
            }
            String backOuntStatuStr = data.getString("backOuntStatuStr");//销假
            isEnbleApplyBackOut = data.getIntValue("isEnbleApplyBackOut");
            // An empty server label falls back to the default back-out text.
            if (TextUtils.isEmpty(backOuntStatuStr)) {
                mApprovalSellingOffTx.setText("销假");
            } else {
                mApprovalSellingOffTx.setText(backOuntStatuStr);
            }
            // An item flagged isApplyBackOut shows an active back-out button and skips the owner
            // block below. The undo and bottom bar then keep whatever visibility they already had.
            if (isApplyBackOut == 1) {// 是否申请销假
                mApprovalSellingOffTx.setVisibility(View.VISIBLE);
                try {
                    mApprovalSellingOffTx.setTextColor(getResources().getColor(R.color.wuse37));
                    mApprovalSellingOffTx.setBackgroundColor(getResources().getColor(R.color.background_white));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise the button is shown greyed out for back-out status 1 or 2, and hidden
                // in every other case.
                if ((isApplyBackOut == 0 && backOutStatus == 1) || backOutStatus == 2) {
                    mApprovalSellingOffTx.setVisibility(View.VISIBLE);
                    try {
                        mApprovalSellingOffTx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    mApprovalSellingOffTx.setBackgroundResource(R.drawable.munifamegray_linght);
                } else {// 其它情况，隐藏
                    mApprovalSellingOffTx.setVisibility(View.GONE);
                }
                // isMyRecord 1 marks the applicant's own record. The applicant gets the bottom bar
                // with undo, labelled "withdraw" while in progress (1) and "resubmit" after
                // rejection (0). Undo is hidden at status 2 or once isHandle is 1.
                if (isMyRecord == 1) {
                    undoLinear.setVisibility(View.VISIBLE);
                    mBottomOperationLinear.setVisibility(View.VISIBLE);
                    if (status == 1) { // 审批中
                        mApprovalOperationView.setVisibility(View.VISIBLE);
                        mApprovalOperationTx.setText("撤消申请");
                    }
                    if (status == 0) { // 已驳回
                        mApprovalOperationView.setVisibility(View.GONE);
                        mApprovalOperationTx.setText("重新提交");
                    }
                    if ((status == 2) || (data.getIntValue("isHandle") == 1)) {
                        undoLinear.setVisibility(View.GONE);
                    }
                } else {
                    undoLinear.setVisibility(View.GONE);
                    // For other viewers undo is hidden, and the bottom bar is hidden only at
                    // status 2. Other statuses leave its visibility unchanged.
                    if (status == 2) {
                        mBottomOperationLinear.setVisibility(View.GONE);
                    }
                }
            }

            // Each form row becomes one view plus a zero-height divider: type 9 is money, type 10
            // a group of custom rows, and anything else a plain name and value pair.
            JSONArray rows = JSONArray.parseArray(data.getString("rows"));
            if (rows != null) {
                mProcessGroupTypes.clear();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject object = JSON.parseObject(rows.get(i).toString());
                    if (object.getIntValue("type") == 9) {
                        //金额类型附加中文大写金额
                        try {

                            // An empty money value is shown as is. Otherwise the uppercase Chinese
                            // amount from MoneyUtil.toChinese is appended in parentheses. If the
                            // conversion throws, the raw value is shown.
                            if (TextUtils.isEmpty(object.getString("value"))) {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this,
                                        object.getString("name"), object.getString("value")));
                            } else {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this,
                                        object.getString("name"), object.getString("value") + "(" + MoneyUtil.toChinese(object.getString("value")) + ")"));
                            }
                        } catch (Exception e) {
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this,
                                    object.getString("name"), object.getString("value")));
                        }
                    } else if (object.getIntValue("type") == 10) {
                        // A type-10 row holds its sub-rows in groupRow, and each sub-row may list
                        // child options in chilRows. They become one ProcessGroupType with a
                        // Process per sub-row.
                        ProcessGroupType ProcessEntity = new ProcessGroupType();
                        ProcessEntity.groupName = object.getString("name");
                        ProcessEntity.mProcess = new ArrayList<>();
                        //分组的各行信息
                        JSONArray groupRows = JSON.parseArray(object.getString("groupRow"));
                        if (groupRows != null) {
                            for (int j = 0; j < groupRows.size(); j++) {
                                JSONObject groupRowsObj = JSON.parseObject(groupRows.get(j).toString());//自定义当前行，列信息
                                com.mobile.cloudcubic.home.coordination.process.entity.Process groupRowsProcess = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                                groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                groupRowsProcess.name = groupRowsObj.getString("name");
                                groupRowsProcess.type = 0;//自定义类型传递0为初始默认类型
                                groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                groupRowsProcess.choiseId = "";//自定义一开始都是没选择内容的
                                //金额类型附加中文大写金额
                                if (groupRowsObj.getIntValue("type") == 9) {
                                    try {
                                        if (TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                            groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                        } else {
                                            groupRowsProcess.contentStr = groupRowsObj.getString("value") + "(" + MoneyUtil.toChinese(groupRowsObj.getString("value")) + ")";
                                        }
                                    } catch (Exception e) {
                                        groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                    }
                                } else {
                                    groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                }
                                // The sub-row index is added to the ids so rows sharing one server
                                // id still differ. Example: controlId 5 and labelId 5 at j = 2
                                // give controlId 7 and labelId 30039.
                                groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + j;
                                groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + j + 30032;
                                ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> groupRowsChilist = new ArrayList<>();
                                JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("chilRows")); //自定义当前列的ID和名称
                                if (groupRowschildren != null) {
                                    for (int t = 0; t < groupRowschildren.size(); t++) {
                                        JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                        com.mobile.cloudcubic.home.coordination.process.entity.Process.Children entity = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                                        entity.chilId = objch.getIntValue("chilId");
                                        entity.chilName = objch.getString("chilName");
                                        groupRowsChilist.add(entity);
                                    }
                                }
                                groupRowsProcess.children = groupRowsChilist;
                                ProcessEntity.mProcess.add(groupRowsProcess);
                            }
                        }
                        mProcessGroupTypes.add(ProcessEntity);
                        // Only the first type-10 row creates the list view and its adapter, titled
                        // with that row's name. Later groups are appended to mProcessGroupTypes
                        // and shown through the same adapter.
                        if (listViewScroll == null) {
                            listViewScroll = ControlGroupUtils.getDynamicGroupDetails(ApprovalDetailsActivity.this,
                                    detailsLinear, object.getString("name"));
                            mApprovakGroupAdapter = new ApprovalGroupAdapter(this,
                                    mProcessGroupTypes, 1);
                            listViewScroll.setAdapter(mApprovakGroupAdapter);
                        }
                    } else {
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"),
                                object.getString("value")));
                    }
                    detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                }
            }
            // One refresh after all groups are in, because the adapter was created while the list
            // was still filling.
            if (listViewScroll != null) {
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
            // Price items come after the form rows, each with a divider of height 20.
            JSONArray PriceItemRows = JSON.parseArray(data.getString("PriceItemRows"));
            if (PriceItemRows != null) {
                for (int i = 0; i < PriceItemRows.size(); i++) {
                    JSONObject object = JSON.parseObject(PriceItemRows.get(i).toString());
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("PriceKey"),
                            object.getString("PriceValue")));
                    detailsLinear.addView(ViewUtils.getLinesView(this, 20));
                }
            }
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "抄送人", data.getString("copyUsersName")));
            detailsLinear.addView(ViewUtils.getLinesView(this, 20));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "备注", data.getString("remark")));
            detailsLinear.addView(ViewUtils.getLinesView(this, 20));
            // Each node copies its own fields from the row. workFlowNode, workFlowSetup and
            // isChonseNode come from the top-level data, so every node carries the same values,
            // and myworkflowid is the id set above.
            JSONArray flowItemRows = JSON.parseArray(data.getString("flowItemRows"));
            if (flowItemRows != null) {
                flowList.clear();
                for (int i = 0; i < flowItemRows.size(); i++) {
                    JSONObject object = JSON.parseObject(flowItemRows.get(i).toString());
                    FlowItem entity = new FlowItem();
                    entity.NodeName = object.getString("NodeName");
                    entity.isCurrentNode = object.getIntValue("isCurrentNode");
                    entity.isAudit = object.getIntValue("isAudit");
                    entity.workFlowNode = data.getIntValue("workFlowNode");
                    entity.myworkflowid = id;
                    entity.workFlowSetup = data.getIntValue("workFlowSetup");
                    entity.isChonseNode = data.getIntValue("isChonseNode");
                    entity.auditUserId = object.getIntValue("auditUserId");
                    entity.userListType = object.getIntValue("userListType");
                    entity.approvalIdeaId = object.getIntValue("approvalIdeaId");
                    entity.myWorkFlowInfoStatus = object.getIntValue("myWorkFlowInfoStatus");
                    entity.userName = object.getString("userName");
                    entity.guide = object.getString("guide");
                    entity.signImg = object.getString("writestr");
                    entity.ApprovalIdea = object.getString("ApprovalIdea");
                    entity.addtime = object.getString("auditTime");
                    entity.waitDateStr = object.getString("waitDateStr");
                    JSONArray attachments = JSON.parseArray(object.getString("attachRows"));
                    if (attachments == null) {
                        attachments = new JSONArray();
                    }
                    // The array has one slot per attachment. A slot whose element parses to null
                    // stays null, and a missing attachRows gives an empty array.
                    String[] paths = new String[attachments.size()];
                    if (attachments.size() > 0) {
                        for (int k = 0; k < attachments.size(); k++) {
                            JSONObject jsobj = JSON.parseObject(attachments.get(k)
                                    .toString());
                            if (jsobj != null) {
                                String path = jsobj.getString("path");
                                paths[k] = Utils.getImageFileUrl(path);
                            }
                        }
                    }
                    entity.imagePath = paths;
                    // The selected-image count starts at 0. onActivityResult (request 732) sets it
                    // for the node at postion.
                    entity.imgSum = 0;
                    // 加入评论内容
                    entity.replysList = new ArrayList<Replys>();
                    // Comments on a node become Replys with their image paths. Child replies are
                    // never filled here, so each reply gets an empty list.
                    JSONArray replyArray = object.getJSONArray("commentRows");
                    if (replyArray != null) {
                        for (int j = 0; j < replyArray.size(); j++) {
                            JSONObject replyObj = replyArray.getJSONObject(j);
                            Replys replys = new Replys();
                            replys.id = replyObj.getIntValue("id");
                            replys.name = replyObj.getString("personName"); // 评论人姓名
                            replys.time = replyObj.getString("createTime");
                            replys.content = replyObj.getString("remark");
                            JSONArray imageRows = JSON.parseArray(replyObj.getString("pathRows"));
                            replys.imageRows = new ArrayList<FileProjectDynamic>();
                            if (imageRows != null) {
                                for (int t = 0; t < imageRows.size(); t++) {
                                    JSONObject imageRowsObj = JSON.parseObject(imageRows.get(t).toString());
                                    if (imageRowsObj != null) {
                                        FileProjectDynamic entityImg = new FileProjectDynamic();
                                        entityImg.url = imageRowsObj.getString("path");
                                        replys.imageRows.add(entityImg);
                                    }
                                }
                            }
                            replys.childReplies = new ArrayList<>();
                            entity.replysList.add(replys);
                        }
                    }
                    flowList.add(entity);
                }
            }
            JSONArray imageRows = JSON
                    .parseArray(data.getString("imageRows"));
            // The attachment list is refilled only when imageRows is present. When it is absent,
            // the list keeps the previous entries.
            if (imageRows != null) {
                attachList.clear();
                for (int i = 0; i < imageRows.size(); i++) {
                    JSONObject object = JSON
                            .parseObject(imageRows.get(i).toString());
                    attachList.add(new Attach(object.getString("path"), object.getIntValue("isPdf") + ""));
                }
            }
            // A new adapter over the same attachList is set on every load. A tap passes every
            // attachment path to FileLoaderUtil, so the viewer can page through all of them
            // starting at the tapped position.
            approvalGridview.setAdapter(new GalleryAdapter(this, attachList));
            approvalGridview
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            ArrayList<FileProjectDynamic> mList = new ArrayList<FileProjectDynamic>();
                            for (int i = 0; i < attachList.size(); i++) {
                                FileProjectDynamic entity = new FileProjectDynamic();
                                entity.url = attachList.get(i).getImagePath();
                                mList.add(entity);
                            }
                            FileLoaderUtil.getInstance(ApprovalDetailsActivity.this)
                                    .mFindFile(mList, position, "审批详情");
                        }
                    });

            // Redraws the node list only after flowList has been fully refilled.
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(ApprovalDetailsActivity.this, jsonObject.getString("msg"));
        }
    }

    /*****************流程对外开放的操作**********************/

    @Override
    public void toimg(int position) {
        // Only records the node index. The image picker result (request 732) then attaches the
        // chosen images to flowList at this position.
        postion = position;
    }

    @Override
    public void agree(int position, String esc) {
        // Before agreeing, this checks whether the next node has the same auditUserId and
        // userListType. Example: postion 1 in a list of 3, where node 2 has the same approver,
        // asks whether to merge. The last node and any exception skip the question and use isLXSP
        // 0.
        postion = position;
        mSubmitCode = 0;
        remark = esc;
        try {
            if ((flowList.size() - 1) > postion) {
                if ((flowList.get(postion).auditUserId == flowList.get(postion + 1).auditUserId)
                        && (flowList.get(postion).userListType == flowList.get(postion + 1).userListType)) {
                    new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("本流程下一个审批节点依旧由你审批，是否合并审批通过？").setCancelable(false)
                            .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Merging sets isLXSP 1. The upload then runs, and its reply leads to
                            // submitProcess with mSubmitCode 0.
                            isLXSP = 1;
                            if (adapter != null) {
                                mUploadImg();
                            } else {
                                setLoadingContent("数据提交中");
                                setLoadingDiaLog(true);
                                submitProcess("");
                            }
                        }
                    }).setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isLXSP = 0;
                            if (adapter != null) {
                                mUploadImg();
                            } else {
                                setLoadingContent("数据提交中");
                                setLoadingDiaLog(true);
                                submitProcess("");
                            }
                        }
                    }).show();
                } else {
                    isLXSP = 0;
                    if (adapter != null) {
                        mUploadImg();
                    } else {
                        setLoadingContent("数据提交中");
                        setLoadingDiaLog(true);
                        submitProcess("");
                    }
                }
            } else {
                isLXSP = 0;
                if (adapter != null) {
                    mUploadImg();
                } else {
                    setLoadingContent("数据提交中");
                    setLoadingDiaLog(true);
                    submitProcess("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLXSP = 0;
            if (adapter != null) {
                mUploadImg();
            } else {
                setLoadingContent("数据提交中");
                setLoadingDiaLog(true);
                submitProcess("");
            }
        }
    }

    // Reject sets mSubmitCode 1 and the remark. Nothing is sent until the user confirms, and then
    // the usual upload and submit chain runs.
    @Override
    public void reject(String esc) {
        // 驳回
        mSubmitCode = 1;
        remark = esc;
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("审批将被驳回，是否确定？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    mUploadImg();
                } else {
                    setLoadingContent("数据提交中");
                    setLoadingDiaLog(true);
                    submitProcess("");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    // No request is made here. The node chooser reply (4096 with result 1848) supplies nodeId and
    // isRangePerson and then starts the upload and submit.
    @Override
    public void rejectSetup(String esc) {
        // 指定节点驳回
        mSubmitCode = 3;
        remark = esc;
        Intent intent = new Intent(this, ChoiseNodeNameActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 4096);
    }

    // Void sets mSubmitCode 2 and submits through the upload chain after confirmation.
    @Override
    public void tovoid(String esc) {
        // 作废
        mSubmitCode = 2;
        remark = esc;
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("审批将被作废，是否确定？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    mUploadImg();
                } else {
                    setLoadingContent("数据提交中");
                    setLoadingDiaLog(true);
                    submitProcess("");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    // Both branches open the personnel picker under request 387, and onActivityResult performs the
    // transfer. An empty opinion only adds a warning first, because the opinion cannot be edited
    // once a person is picked.
    @Override
    public void transfer(String esc) {
        // 转交
        mSubmitCode = 4;
        remark = esc;
        if (TextUtils.isEmpty(esc)) {
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您还没未输入审批意见，选择转交人后将不可编辑意见，是否继续？").setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ApprovalDetailsActivity.this,
                            XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 22);
                    data.putInt("formid", id);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 387);
                }
            }).show();
        } else {
            Intent intent = new Intent(ApprovalDetailsActivity.this,
                    XZPersonnelActivity.class);
            Bundle data = new Bundle();
            data.putInt("num", 22);
            data.putInt("formid", id);
            intent.putExtra("data", data);
            startActivityForResult(intent, 387);
        }
    }

    // Opens the copy-user picker (request 1000). Its result sets noteusersId and the display text
    // of the node at this position.
    @Override
    public void choiseNoticeUser(int position) {
        postion = position;
        Intent intent = new Intent(ApprovalDetailsActivity.this, AddCopyActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 1);
        intent.putExtra("data", data);
        intent.putExtra("istitle", 1);
        startActivityForResult(intent, 1000);
    }

    // Opens the approver picker (request 390). Its result sets nodeApproverUserId for the next
    // submit.
    @Override
    public void choiseApproverUser(int position) {
        postion = position;
        Intent intent = new Intent(ApprovalDetailsActivity.this, XZPersonnelActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 22);
        data.putInt("formid", id);
        intent.putExtra("data", data);
        startActivityForResult(intent, 390);
    }

    // Nodes other than the current one, and a current node that already has a signature, open the
    // signature in the photo viewer. Only a current node without a signature opens the signing
    // screen (request 5478).
    @Override
    public void clickSignImg(int position) {
        // 点击签名图片
        postion = position;
        if (flowList.get(position).isCurrentNode == 0) {
            // 查看
            ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
            PicsItems pics = new PicsItems();
            pics.setImg_url(flowList.get(postion).signImg);
            datas.add(pics);
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("position", 0);
            data.putString("title", "审批签名");
            intent.putExtra("data", data);
            intent.putExtra("img_data", datas);
            intent.setClass(this, PhotoViewActivity.class);
            startActivity(intent);
        } else {
            if (TextUtils.isEmpty(flowList.get(postion).signImg)) {
                // 编辑
                Intent intent = new Intent(this, SignViewActivity.class);
                startActivityForResult(intent, 5478);
            } else {
                // 查看
                ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
                PicsItems pics = new PicsItems();
                pics.setImg_url(flowList.get(postion).signImg);
                datas.add(pics);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putString("title", "审批签名");
                intent.putExtra("data", data);
                intent.putExtra("img_data", datas);
                intent.setClass(this, PhotoViewActivity.class);
                startActivity(intent);
            }
        }
    }

    // Clearing the signature makes the next submit send an empty writestr for this node.
    @Override
    public void deleteSignImg(int position) {
        postion = position;
        FlowItem entity = flowList.get(postion);
        entity.signImg = "";
        flowList.set(postion, entity);
        adapter.notifyDataSetChanged();
    }

    /**
     * 上传图片
     */
    private void mUploadImg() {
        // The upload runs even with no images queued. Its reply code, 20840, is what moves the
        // flow on to submitProcess.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
    }

    /**
     * 提交审批流程操作
     *
     * @param path
     */
    private void submitProcess(String path) {
        // Builds the common parameters from the remark, the chosen copy users and approvers, the
        // signature of the node at postion, and the upload reply as imagePath. Then it posts to
        // the action that mSubmitCode selects. Every post replies under 20872.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        params.put("remark", remark);
        params.put("noteusers", noteusersId);
        params.put("noteapproverusers", nodeApproverUserId);
        params.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? "" : flowList
                .get(postion).signImg);
        params.put("imagePath", path);
        // Agree has two paths. isLXSP 0 is a plain agree and isLXSP 1 an agree merged with the
        // next node. Each has its own flag saying whether the approver must pick the next
        // reviewer.
        if (mSubmitCode == 0) {
            if (isLXSP == 0) {
                // 同意
                if (isRangePersonAgreen == 1) {
                    // 是自选人
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance()
                            .SelectNodeReviewerInit(ApprovalDetailsActivity.this,
                                    getLoadingDialog(), projectId, flowId, id, -1, 30)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, params, 20872);
                } else {
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP
                            , 20872, params, this);
                }
            } else {
                // 同意并合并审批后续节点
                if (isRangePersonLXAgreen == 1) {
                    // 是自选人
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance()
                            .SelectNodeReviewerInit(ApprovalDetailsActivity.this,
                                    getLoadingDialog(), projectId, flowId, id, -2, 30)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, params, 20872);
                } else {
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP
                            , 20872, params, this);
                }
            }
        } else if (mSubmitCode == 1) {
            // 驳回
            _Volley().volleyStringRequest_POST(
                    "/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, params, this);
        } else if (mSubmitCode == 2) {
            // 作废
            _Volley().volleyStringRequest_POST(
                    "/mobileHandle/workflow/workflowhandle.ashx?action=cancel&workId=" + id + "&isremind=" + isremind, 20872, params, this);
        } else if (mSubmitCode == 3) {
            // 指定节点驳回
            params.put("nodeid", nodeId + "");
            if (isRangePerson == 1) {
                // 是自选人
                setLoadingDiaLog(false);
                if (nodeId == 0) {
                    SelectNodeReviewerManager.getInstance()
                            .SelectNodeReviewerInit(ApprovalDetailsActivity.this,
                                    getLoadingDialog(), projectId, flowId, id, 29)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, params, 20872);
                } else {
                    SelectNodeReviewerManager.getInstance()
                            .SelectNodeReviewerInit(ApprovalDetailsActivity.this,
                                    getLoadingDialog(), projectId, flowId, id, nodeId,
                                    29).getView(
                            "/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind
                            , params, 20872);
                }
            } else {
                _Volley().volleyStringRequest_POST(
                        "/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, params, this);
            }
        } else if (mSubmitCode == 4) {
            // 转交人处理
            Map<String, String> map = new HashMap<>();
            map.put("remark", remark);
            map.put("imagePath", path);
            map.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? ""
                    : flowList.get(postion).signImg);
            if ((TextUtils.isEmpty(transferId) == false)
                    && (TextUtils.isEmpty(transferType) == false)) {
                _Volley().volleyStringRequest_POST(
                        "/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid="
                                + id + "&userid=" + transferId + "&isremind=" + isremind + "&usertype="
                                + transferType, 20872, map, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker result attaches the paths to the node at postion and queues them in
        // mSelectView for the next upload.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) { // 选择图片
                ArrayList<String> mResults = data
                        .getStringArrayListExtra("selector_results");
                assert mResults != null;
                if (adapter != null) {
                    FlowItem entity = flowList.get(postion);
                    entity.imgSum = mResults.size();
                    entity.mResults = mResults;
                    flowList.set(postion, entity);
                    adapter.notifyDataSetChanged();
                    if (mSelectView == null) { // 上传图片
                        mSelectView = adapter.getImageSelectView();
                    }
                    mSelectView.setResults(mResults);
                }
            }
        } else if (requestCode == 1000) { // 选择抄送人
            // 10001 is the result code the copy-user picker returns on a choice. Other result
            // codes leave the selection unchanged.
            if (resultCode == 10001) {
                noteusersId = data.getStringExtra("addId");
                FlowItem entity = flowList.get(postion);
                entity.noteNoticeStr = data.getStringExtra("addName");
                flowList.set(postion, entity);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 390) { // 选择审批人
            if (resultCode == 256) {
                nodeApproverUserId = data.getStringExtra("addId");
                FlowItem entity = flowList.get(postion);
                entity.noteApproverStr = data.getStringExtra("addName");
                flowList.set(postion, entity);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 387) { // 选择转交人
            if (resultCode == 256) {
                // With no images queued, the transfer is posted at once without an imagePath.
                // Otherwise the chosen user is stored and the upload runs first, and submitProcess
                // (mSubmitCode 4) posts the transfer from the upload reply.
                if (mSelectView.getResults().size() == 0) {
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    map.put("remark", remark);
                    map.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? ""
                            : flowList.get(postion).signImg);
                    _Volley()
                            .volleyStringRequest_POST(
                                    "/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid="
                                            + id + "&userid=" + data.getStringExtra("addId") + "&isremind=" + isremind + "&usertype="
                                            + data.getStringExtra("type"), 20872,
                                    map, this);
                } else {
                    transferId = data.getStringExtra("addId");
                    transferType = data.getStringExtra("type");
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        } else if (requestCode == 4096) {
            // Only result 1848 from the node chooser continues the node rejection. Any other
            // result leaves the submit unsent.
            if (resultCode == 1848) {
                nodeId = data.getIntExtra("nodeId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);
                if (adapter != null) {
                    mUploadImg();
                } else {
                    setLoadingContent("数据提交中");
                    setLoadingDiaLog(true);
                    submitProcess("");
                }
            }
        } else if (requestCode == 5478) { // 签名
            // On a signature result, the image URL is stored on the node at postion and the list
            // is redrawn. An empty list, or any exception, shows a toast instead.
            if (resultCode == 4662) {
                try {
                    if (flowList.size() == 0) {
                        ToastUtils.showShortCenterToast(this, "签名失败，请尝试重新打开流程");
                    } else {
                        FlowItem entity = flowList.get(postion);
                        entity.signImg = data.getStringExtra("signImgUrl");
                        flowList.set(postion, entity);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortCenterToast(this, "签名失败，审批列表出错，请尝试重新打开流程");
                }
            }
        }
    }

    /**
     * Gallery适配器
     *
     */
    private class GalleryAdapter extends BaseAdapter {

        /**
         * Wraps the activity's attachList without copying it, so it reflects changes made before
         * its next redraw.
         */
        private Activity mContext;
        private ArrayList<Attach> general;

        public GalleryAdapter(Activity context, ArrayList<Attach> general) {
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Attach entity = (Attach) getItem(position);
            // Views are inflated only when none is recycled. The thumbnail is sized once to 0.205
            // of the screen width, for example 221 px on a 1080 px wide screen, and the holder is
            // stored in the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_coordination_process_quoteimage_item, null);
                ViewHolder holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.205),
                        (int) (DynamicView.dynamicWidth(mContext) * 0.205), holder.gallery_item_img);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The image or file-type icon is loaded on every bind, recycled views included.
            ImageFileIconUtils.mImageViewMainIcon(getApplicationContext(), entity.getImagePath(), holder.gallery_item_img);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }

    // One gallery attachment: its path, and in houzhui the server's isPdf value as a string.
    private class Attach {

        public String getImagePath() {
            return imagePath;
        }

        public String getHouzhui() {
            return houzhui;
        }

        private String imagePath;
        private String houzhui;

        public Attach(String imagePath, String houzhui) {
            this.imagePath = imagePath;
            this.houzhui = houzhui;
        }
    }

}
