/*
 * Collects one decision on a workflow item and posts it to the workflow handler. The decision can
 * be agree, reject, reject to a chosen node, void, or agree and transfer, and it carries a remark,
 * a signature, up to nine images, copy recipients and a replacement approver. onCreate reads the
 * item and mode from the launching intent and derives mSubmitCode. onClick confirms the choice and
 * calls sendSubmit, which first uploads the images; the upload reply (tag 20840) feeds
 * submitProcess, which picks the endpoint from mSubmitCode and posts with tag 20872, handled back
 * in onSuccess. Pickers opened from onClick return through onActivityResult, which fills the id
 * fields later sent as form parameters.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.SelectProcessNodeUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnSubmitOperation so the node-selection dialog opened for a reject-to-node can hand
 * its choice back through submit().
 */
@SuppressLint("HandlerLeak")
public class RejectAgreeActivity extends BaseActivity implements View.OnClickListener, SelectProcessNodeUtils.OnSubmitOperation {
    /**
     * id                          流程ID
     * settingType                 当前提交审批操作类型：0：同意，1:驳回，2：作废
     * projectId                   工作流所属项目ID
     * flowId        int           工作流模板的ID，仅当选择下一节点审批人时需要该参数
     * isRangePersonAgreen:同意是否选人 0 :不需选人   1：需要选人
     */
    private int id, settingType;

    /**
     * Flags read from the launching intent, each defaulting to 0. isLXSP picks which of
     * isRangePersonAgreen or isRangePersonLXAgreen applies on agree; workFlowSetup and setUpType
     * together gate the transfer row; isremind is appended to every request URL and decides how a
     * successful reply is handled.
     */
    private int isLXSP, isRangePersonAgreen, isRangePersonLXAgreen, workFlowSetup, setUpType, isremind, projectId, flowId;
    /**
     * Filled either by submit() or by the 0x1000 result, and only read when mSubmitCode is 3.
     */
    private int nodeId, isRangePerson;//当节点设置人员类型并选人则值对应为节点ID和1;

    private EditText remark_ed;
    private ImageSelectView mSelectView;
    /**
     * True while no submission is in flight; sendSubmit clears it, and onFailure or the tag 20872
     * reply sets it back, so taps made during a request are ignored.
     */
    private boolean typetrue = true;
    private SignViewNewLinearLayout mSignViewLinear;
    /**
     * 0 agree, 1 reject, 2 void, 3 reject to a chosen node, 4 agree and transfer; set from
     * settingType in onCreate and raised to 4 at submit time when a transfer person has been
     * picked.
     */
    private int mSubmitCode;
    /**
     * Ids written by onActivityResult when a picker returns; they stay empty strings until then
     * and are sent as they are.
     */
    private String noteusersId = "", nodeApproverUserId = "",
            transferId = "", transferType = "";
    /**
     * Built only when a reject-to-node is confirmed, so it is null in every other mode.
     */
    private SelectProcessNodeUtils selectProcessNodeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        settingType = getIntent().getIntExtra("settingType", 0);
        isLXSP = getIntent().getIntExtra("isLXSP", 0);
        isRangePersonAgreen = getIntent().getIntExtra("isRangePersonAgreen", 0);
        isRangePersonLXAgreen = getIntent().getIntExtra("isRangePersonLXAgreen", 0);
        workFlowSetup = getIntent().getIntExtra("workFlowSetup", 0);
        setUpType = getIntent().getIntExtra("setUpType", 0);
        isremind = getIntent().getIntExtra("isremind", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        flowId = getIntent().getIntExtra("flowId", 0);

        remark_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        // A settingType outside 0 to 2 sets no title and leaves mSubmitCode at 0, so the screen
        // submits as an agree.
        if (settingType == 0) {
            setTitleContent("审批意见");
            remark_ed.setHint("请输入审批意见（选填）");
            // The transfer row appears only for agree when workFlowSetup is 1 and setUpType is 0;
            // otherwise transferId stays empty and code 4 can never be chosen.
            if (workFlowSetup == 1 && setUpType == 0) {
                findViewById(R.id.transfer_personnel_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.transfer_personnel_linear).setOnClickListener(this);
            }
            // Changing the approver is offered on every agree, unlike transfer.
            findViewById(R.id.change_personnel_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.change_personnel_linear).setOnClickListener(this);
            mSubmitCode = 0;
        } else if (settingType == 1) {
            setTitleContent("驳回意见");
            remark_ed.setHint("请输入驳回意见（选填）");
            mSubmitCode = 1;
            // isReject 1 turns a plain reject into a reject to a chosen node, so confirming opens
            // the node picker before anything is uploaded.
            if (getIntent().getIntExtra("isReject", 0) == 1) {
                mSubmitCode = 3;
            }
        } else if (settingType == 2) {
            setTitleContent("作废意见");
            remark_ed.setHint("请输入作废意见（选填）");
            mSubmitCode = 2;
        }
        // The guideline label keeps its layout text unless the intent carries a non-empty guide
        // string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("guide"))) {
            ((TextView) findViewById(R.id.approval_guidelines)).setText("[审批指引] " + getIntent().getStringExtra("guide"));
        }
        findViewById(R.id.submit_btn).setOnClickListener(this);
        // The copy-recipient row is wired in every mode, so noteusers can accompany agree, reject
        // or void.
        findViewById(R.id.copy_personnel_linear).setOnClickListener(this);

        mSignViewLinear = (SignViewNewLinearLayout) findViewById(R.id.signview_linear);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin();
        mSelectView.clearMargin();
        // Nine grid cells, matching the nine-image cap passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {//调用相册
                Intent intent = new Intent(RejectAgreeActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passes the current selection, so reopening the selector starts from what was
                // already picked instead of clearing it.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The picked paths come back in onActivityResult under the same request code.
                startActivityForResult(intent, 0x2dc);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle coordinationNum;
        switch (v.getId()) {
            case R.id.submit_btn:
                // On agree with a transfer person chosen but no remark, the user is warned,
                // because the remark cannot be edited after the transfer. Confirming switches to
                // code 4 before submitting; cancelling leaves the screen as it was.
                if (settingType == 0) {
                    if (!TextUtils.isEmpty(transferId) && TextUtils.isEmpty(remark_ed.getText().toString())) {
                        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您还没未输入审批意见，选择转交人后将不可编辑意见，是否继续？").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSubmitCode = 4;
                                sendSubmit();
                            }
                        }).show();
                    } else {
                        // When a remark is already present, a chosen transfer person switches
                        // straight to code 4 without asking.
                        if (!TextUtils.isEmpty(transferId)) {
                            mSubmitCode = 4;
                        }
                        sendSubmit();
                    }
                } else if (settingType == 1) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否驳回？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For a reject to a chosen node, confirming shows the node dialog for
                            // this item instead of submitting; its submit callback stores the node
                            // and then calls sendSubmit.
                            if (mSubmitCode == 3) {
                                selectProcessNodeUtils = new SelectProcessNodeUtils(RejectAgreeActivity.this)
                                        .builder().getShareDialog(id)
                                        .setOperationListener(RejectAgreeActivity.this);
                                selectProcessNodeUtils.show();
                            } else {
                                sendSubmit();
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else if (settingType == 2) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否作废？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendSubmit();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            // Transfer and change-approver open the same picker with num 22 and this form id; only
            // the request code differs (0x183 and 0x186), which lets onActivityResult fill
            // transferId or nodeApproverUserId.
            case R.id.transfer_personnel_linear:
                intent = new Intent(this, XZPersonnelActivity.class);
                coordinationNum = new Bundle();
                coordinationNum.putInt("num", 22);
                coordinationNum.putInt("formid", id);
                intent.putExtra("data", coordinationNum);
                startActivityForResult(intent, 0x183);
                break;
            case R.id.change_personnel_linear://更换审批人
                intent = new Intent(this, XZPersonnelActivity.class);
                coordinationNum = new Bundle();
                coordinationNum.putInt("num", 22);
                coordinationNum.putInt("formid", id);
                intent.putExtra("data", coordinationNum);
                startActivityForResult(intent, 0x186);
                break;
            // The copy picker answers under request code 0x3e8 and only counts when the result
            // code is 10001.
            case R.id.copy_personnel_linear:
                intent = new Intent(this, AddCopyActivity.class);
                coordinationNum = new Bundle();
                coordinationNum.putInt("num", 1);
                intent.putExtra("data", coordinationNum);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 0x3e8);
                break;
        }

    }

    /**
     * Starts the two-step submit: it always uploads first, even with zero images, because
     * submitProcess runs only from the upload reply. Calls made while typetrue is false do
     * nothing.
     */
    private void sendSubmit() {
        if (typetrue) {
            typetrue = false;
            // The loading text is changed only when there are images to upload; otherwise the
            // default loading text is shown.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);//上传图片接口
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        switch (tag) {
            // The upload reply string is passed on unchanged and becomes the imagePath parameter
            // of the decision request.
            case 20840:
                submitProcess(result);
                break;
            case 20872:
                setLoadingDiaLog(false);
                typetrue = true;
                // A status of 200 means the decision was accepted; any other status keeps the
                // screen open and shows the server message.
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                if (jsonObject.getIntValue("status") == 200) {
                    // Posts true and the "ApprovalRefresh" event on EventBus and broadcasts the
                    // refresh actions, so other screens reload after the change.
                    EventBus.getDefault().post(true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.all", "com.mobile.cloudcubic.refresh.pending"});
                    // With isremind 1 the reply carries nextMyWorkFlow, which overwrites id. For
                    // example, nextMyWorkFlow 57 returns 57 to the caller with result code 0x139
                    // and finishes; 0 or a missing field (fastjson yields 0) shows the message in
                    // a dialog instead.
                    if (isremind == 1) {
                        id = jsonObject.getIntValue("nextMyWorkFlow");
                        ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                        if (id > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("nextMyWorkFlow", id);
                            setResult(0x139, intent);
                            finish();
                        } else {
                            DialogBox.alertFins(this, jsonObject.getString("msg"));
                        }
                    } else {
                        EventBus.getDefault().post("ApprovalRefresh");
                        // A void also removes the open ApprovalDetailsNewActivity through
                        // SysApplication before the closing dialog.
                        if (mSubmitCode == 2) {//作废
                            SysApplication.getInstance().removeActivity(ApprovalDetailsNewActivity.class);
                        }
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    }
                } else {
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }
                break;

        }
    }

    @Override
    public void onFailure(Object msg, int tag) {
        // Every failure, whatever its tag, re-enables submitting, hides the loading dialog and
        // reports the error; both branches do the same.
        typetrue = true;
        setLoadingDiaLog(false);
        switch (tag) {
            case 20840:
                Config.setRequestFailure(this, msg);
                break;
            default:
                Config.setRequestFailure(this, msg);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_reject_agree_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Builds the form shared by codes 0 to 3 and chooses the endpoint from mSubmitCode. In the
     * reviewer-picking cases the loading dialog is hidden, and SelectNodeReviewerManager receives
     * the URL, the parameters and tag 20872 instead of a direct post.
     */
    private void submitProcess(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> textParams = new HashMap<String, String>();
        textParams.put("remark", remark_ed.getText().toString());
        textParams.put("noteusers", noteusersId);
        textParams.put("noteapproverusers", nodeApproverUserId);
        textParams.put("writestr", mSignViewLinear.getSignStr());
        textParams.put("imagePath", result);
        if (mSubmitCode == 0) {//同意
            // isLXSP 0 consults isRangePersonAgreen and passes -1 to the manager; any other isLXSP
            // consults isRangePersonLXAgreen and passes -2. Otherwise both post the same agreen
            // URL directly.
            if (isLXSP == 0) {
                if (isRangePersonAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -1, 30)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP,
                                    textParams, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP,
                            20872, textParams, this);
                }
            } else {
                if (isRangePersonLXAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -2, 30)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP,
                                    textParams, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP,
                            20872, textParams, this);
                }
            }
        } else if (mSubmitCode == 1) {//驳回
            // Reject and void use the same form and differ only in the action; the void URL
            // carries no version parameter.
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind,
                    20872, textParams, this);
        } else if (mSubmitCode == 2) {//作废
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=cancel&workId=" + id + "&isremind=" + isremind,
                    20872, textParams, this);
        } else if (mSubmitCode == 3) {//驳回指定节点
            // Sent as a decimal string. For a node id of 0 the manager is built with the overload
            // that takes no node argument, and the node id is passed otherwise.
            textParams.put("nodeid", nodeId+"");
            if (isRangePerson == 1) {
                setLoadingDiaLog(false);
                if(nodeId == 0){//没设置节点驳回枚举
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, 29)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind,
                                    textParams, 20872);
                }else{
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, nodeId, 29)
                            .getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind,
                                    textParams, 20872);
                }
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind,
                        20872, textParams, this);
            }
        } else if (mSubmitCode == 4) {
            // Transfer uses a separate map without the copy and approver ids. It posts only when
            // both transferId and transferType are non-empty.
            Map<String, String> textParams2 = new HashMap<String, String>();
            textParams2.put("remark", remark_ed.getText().toString());
            textParams2.put("writestr", mSignViewLinear.getSignStr());
            textParams2.put("imagePath", result);
            if (!TextUtils.isEmpty(transferId) && !TextUtils.isEmpty(transferType)) {
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid=" + id + "&userid=" + transferId + "&isremind=" + isremind + "&usertype=" + transferType,
                        20872, textParams2, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches a request code from this screen, and each one checks its own result
        // code before reading the returned data.
        switch (requestCode) {
            case 0x2dc:
                if (resultCode == RESULT_OK) {
                    // The selector returns the whole selection, which replaces the previous list
                    // instead of adding to it.
                    ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    mSelectView.setResults(mResults);
                }
                break;
            case 0x1566:
                if (resultCode == 0x1236) {//工作签名
                    // The stored signature is what getSignStr later sends as writestr.
                    mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
                }
                break;
            case 0x186:
                if (resultCode == 0x100) {
                    nodeApproverUserId = data.getStringExtra("addId");
                    ((TextView) findViewById(R.id.change_personnel)).setText(data.getStringExtra("addName"));
                }
                break;
            case 0x3e8:
                if (resultCode == 10001) {
                    noteusersId = data.getStringExtra("addId");
                    ((TextView) findViewById(R.id.copy_personnel)).setText(data.getStringExtra("addName"));
                }
                break;
            case 0x183:
                if (resultCode == 0x100) {
                    transferId = data.getStringExtra("addId");
                    transferType = data.getStringExtra("type");
                    ((TextView) findViewById(R.id.transfer_personnel)).setText(data.getStringExtra("addName"));
                }
                break;
            case 0x1000:
                if (resultCode == 0x738) {
                    // A node chosen here submits at once, just like the submit() callback;
                    // isRangePerson then decides whether reviewers are picked.
                    nodeId = data.getIntExtra("nodeId",0);
                    isRangePerson = data.getIntExtra("isRangePerson",0);
                    sendSubmit();
                }
                break;
        }
    }

    @Override
    public void submit(int id, int isRangePerson, String choseName) {
        nodeId = id;
        this.isRangePerson = isRangePerson;
        sendSubmit();
    }
}
