/*
 * Shows a single approval item and lets the viewer comment on it, urge it, withdraw or resubmit
 * it, request leave cancellation, or act on the current node by agreeing, rejecting, voiding or
 * transferring. Every network reply comes back through onSuccess, keyed by an integer code. Code
 * 357 renders the item through setContent. Codes 5717 and then 5840 post a follow-up comment once
 * its photos are uploaded, and codes 20840 and then 20872 submit a decision once its photos are
 * uploaded. A decision runs through shared state in a fixed order: position (the node row acted
 * on), settingType and mSubmitCode are recorded first, getRemark copies the typed opinion into
 * that row's FlowItem, and sendSubmit and then submitProcess read it back. The flags sumbittype,
 * typetrue and isUNDO block repeated submits until a reply or failure resets them.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalDetailsNewRecyclerOperationAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.coordination.process.utils.IntentBusiness;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.coordination.process.utils.SelectProcessNodeUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class ApprovalDetailsNewActivity extends BaseFragmentActivity implements OnRefreshListener2, OnClickListener, OnItemClickListener, InputView.OnInputSendListenner, ApprovalDetailsNewRecyclerOperationAdapter.FollowListens, SelectProcessNodeUtils.OnSubmitOperation {

    // requestId is the string sent as workId when loading; content holds the follow-up text
    // between the photo upload and the comment post; workName has the "userName_" prefix stripped
    // in setContent before it is passed on as an editor title.
    private String guide, requestId, workName, userName, content;
    // Mostly copied from the details response in setContent. status picks the bottom action: 0
    // opens the editor, 1 offers withdraw, and 2 hides the comment entry. isLXSP is set when
    // agreeing and goes into the agree URL, 1 meaning the user chose to merge with their next
    // node.
    private int id, status, formId, flowId, workFlowSetup, setUpType, isLXSP, projectType, userListType, auditUserId;
    // workFlowNode is sent as nodeid with follow-up comments. backOutStatus and
    // isEnbleApplyBackOut decide whether a leave-cancellation request may be started. A positive
    // isAudityByMeNextNode makes the agree button ask about merged approval.
    private int workFlowNode, backoutMyWorkFlow, backOutStatus, isEnbleApplyBackOut, isAudityByMeNextNode, projectId, typeModelId;
    // isShowTransferBtn gates the transfer entry in the more menu. isRangePersonAgreen (and the LX
    // variant on the next line) route an agree through SelectNodeReviewerManager instead of a
    // plain post. The remaining values are only forwarded to IntentBusiness.
    private int isBigcategory, isNewRegionType, isPackageIn, ownerRegionMaterialId, isShowTransferBtn, isRangePersonAgreen;
    // nodeId and isRangePerson are filled by the node picker (submit callback or request 4096) and
    // are read only on the reject-to-node path, mSubmitCode 3.
    private int isRangePersonLXAgreen, nodeId, isRangePerson;
    // Set while a withdraw request is in flight so repeated taps on the confirm button send only
    // one request; onSuccess code 732 and onFailure clear it.
    private boolean isUNDO;
    // Read once from the intent and echoed in the agree, reject and void URLs; when it is 1, a
    // successful decision jumps to the next item returned by the server instead of closing.
    private int isremind;
    // projectName is stored through Config before project or business navigation. stagename and
    // typeStr feed IntentBusiness, and an empty typeStr falls back to opening the linked item by
    // typeModelId.
    private String projectName, stagename, typeStr;
    private PullToRefreshScrollView mScrollView;

    /**
     * 项目头像
     **/
    private CircleImageView approvalCircle;
    private LinearLayout mBusinessDetailsLinear, mHorizontalView;
    private GridView mGridView;
    private TextView approvalName, approvalContent, annex_size_tx, approvalTx, mBusinessTitleTx;
    private TextView mBusinessContentTx, mBusinessTypeTx, mBusinessMoneyTx;
    private LinearLayout detailsLinear, undoLinear;
    private LinearLayout mApprovalUrgeLinear, mApprovalCommentLinear;
    /**
     * 功能布局区域
     **/
    private View mApprovalOperationView;

    private TextView mApprovalOperationTx;
    private RecyclerView mListView;
    private TextView mApprovalSellingOffTx;

    // Ids returned by the next-approver and copy-person pickers, posted as noteapproverusers and
    // noteusers; setContent clears them so a reload starts without picks.
    private String nodeApproverUserId = "", noteusersId = "";
    // Chosen transfer target; a non-empty transferId turns an agree into mSubmitCode 4, and both
    // values must be non-empty for that post to be sent.
    private String transferId = "", transferType = "";
    private Button mNextApprovalBtn;

    // Attachment images of the item, rebuilt on every load; it backs the attachment grid and the
    // preview list built in onItemClick.
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();
    private ApprovalDetailsNewRecyclerOperationAdapter adapter;
    // One list shared with the adapter by reference, so setContent and onActivityResult change it
    // in place and then notify the adapter.
    private List<FlowItem> flowList = new ArrayList<FlowItem>();
    // Both handlers run on the main looper. mHander posts the delayed reloads and is cleared in
    // onDestroy; handler posts the short keyboard show and hide delays.
    private Handler mHander = new Handler(Looper.myLooper()), handler = new Handler(Looper.myLooper());
    // Created only when a reject is confirmed with mSubmitCode 3; its submit callback supplies the
    // target node and triggers sendSubmit.
    private SelectProcessNodeUtils selectProcessNodeUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus so onEventMainThread can receive refresh requests; the
        // registration is undone in onDestroy.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        isremind = getIntent().getIntExtra("isremind", 0);
        id = getIntent().getIntExtra("id", 0);
        // When the caller passes only a string requestId, the int id stays 0 until setContent
        // fills it from the response; otherwise the id is reused as text, so id 57 gives requestId
        // "57".
        if (id == 0) {
            requestId = getIntent().getStringExtra("requestId");
        } else {
            requestId = id + "";
        }
        // Views must exist before the input popup and the first request. At this point
        // builderInput sees projectId as 0; the comment click later passes the loaded projectId
        // again.
        initView();
        builderInput();
        _getData();
    }

    // Shows the loading dialog and GETs the item with workId=requestId; the reply arrives in
    // onSuccess with code 357 and is rendered by setContent. Called on create, on pull-down, on
    // the EventBus refresh and after successful actions.
    private void _getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/workflow/workflowhandle.ashx?action=newmyworkdetailv2&workId=" + requestId + "&auditversion=1", 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        _getData();
    }

    // The list has no paging, so a pull-up only stops the refresh spinner.
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    // EventBus delivers posted strings here on the main thread; only "ApprovalRefresh" triggers a
    // reload, and any other string is ignored.
    public void onEventMainThread(String Refresh) {
        if (Refresh.equals("ApprovalRefresh")) {
            _getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the "image_key_value" preference, then drops pending delayed reloads so no
        // _getData runs after the screen is gone, then stops EventBus delivery.
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");
        mHander.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull is enabled in both directions; the down pull reloads and the up pull just
        // completes.
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        approvalCircle = (CircleImageView) findViewById(R.id.approval_circle);
        approvalName = (TextView) findViewById(R.id.approval_name);
        approvalContent = (TextView) findViewById(R.id.approval_content);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mHorizontalView = (LinearLayout) findViewById(R.id.tab_correlation_people);
        /** 适配器数据 **/
        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        // Vertical scrolling is disabled on the node list so that it sits inside the
        // pull-to-refresh scroll view and the outer view does all the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        // The adapter wraps flowList itself, so later clear and add calls on that list, followed
        // by a notify, are what the adapter shows.
        adapter = new ApprovalDetailsNewRecyclerOperationAdapter(this, flowList);
        // Routes node-row events back here: onClickImage and onClickOperation record the row index
        // that later submits read.
        adapter.setFollowListens(this);
        mListView.setAdapter(adapter);

        mApprovalUrgeLinear = (LinearLayout) findViewById(R.id.approval_urge_linear);
        undoLinear = (LinearLayout) findViewById(R.id.approval_undo_linear);
        mApprovalOperationView = findViewById(R.id.approval_operation_view);
        mApprovalOperationTx = (TextView) findViewById(R.id.approval_operation_tx);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mApprovalUrgeLinear.setOnClickListener(this);
        undoLinear.setOnClickListener(this);
        mApprovalCommentLinear = (LinearLayout) findViewById(R.id.approval_comment_linear);
        mApprovalCommentLinear.setOnClickListener(this);
        // The comment entry and confirm_followup_linear share one branch in onClick that opens the
        // input popup.
        mApprovalCommentLinear.setOnClickListener(this);
        mApprovalSellingOffTx = (TextView) findViewById(R.id.approval_selling_off_tx);
        findViewById(R.id.approval_selling_off_linear).setOnClickListener(this);
        findViewById(R.id.more_linear).setOnClickListener(this);
        findViewById(R.id.confirm_followup_linear).setOnClickListener(this);
        findViewById(R.id.confirm_reject_tx).setOnClickListener(this);
        findViewById(R.id.confirm_examine_tx).setOnClickListener(this);
        mNextApprovalBtn = (Button) findViewById(R.id.next_approval_btn);
        mNextApprovalBtn.setOnClickListener(this);
        //业务详情
        mBusinessDetailsLinear = (LinearLayout) findViewById(R.id.business_details_linear);
        // The business row is shown only when the loaded typeModelId is positive.
        mBusinessDetailsLinear.setOnClickListener(this);
        mBusinessTitleTx = (TextView) findViewById(R.id.business_title_tx);
        mBusinessContentTx = (TextView) findViewById(R.id.business_content_tx);
        mBusinessTypeTx = (TextView) findViewById(R.id.business_type_tx);
        mBusinessMoneyTx = (TextView) findViewById(R.id.business_money_tx);
        approvalTx = (TextView) findViewById(R.id.approval_tx);
    }


    @Override
    public void onSuccess(String result, int code) {
        // Every reply first stops the refresh spinner and re-arms both submit guards, so a new
        // comment or decision can be sent after any response, successful or not.
        mScrollView.onRefreshComplete();
        sumbittype = true;
        typetrue = true;
        // Code 20840 is the photo upload for a decision; its result string is passed to
        // submitProcess and posted as imagePath.
        if (code == 20840) {
            //提交信息
            submitProcess(result);
        } else if (code == 20872) {
            //点击同意or不同or作废
            setLoadingDiaLog(false);
            // Every handler treats a parsed status of 200 as success and otherwise shows the
            // server's msg in an alert.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Broadcasts both refresh actions so that list screens elsewhere in the app reload
                // after a decision.
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.all", "com.mobile.cloudcubic.refresh.pending"});
                // In remind mode the response names the next item: with nextMyWorkFlow 88, id
                // becomes 88 and the screen reloads after 800 ms; with 0 it shows msg through
                // alertFins.
                if (isremind == 1) {
                    id = jsonObject.getIntValue("nextMyWorkFlow");
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                    if (id > 0) {
                        requestId = id + "";
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _getData();
                            }
                        }, 800L);
                    } else {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    }
                } else {
                    // Reject (1), reject-to-node (3) and void (2) end through alertFins. Agree (0)
                    // and agree-with-transfer (4) toast and reload, because the item stays open.
                    if (mSubmitCode == 1 || mSubmitCode == 3 || mSubmitCode == 2) {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    } else {
                        ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                        _getData();
                    }
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            //撤销
            isUNDO = false;
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 357) {
            //审批内容
            setLoadingDiaLog(false);
            setContent(result);
        } else if (code == 5717) {
            //提交接口
            setLoadPath(result);
        } else if (code == 5840) {
            //跟进提交
            inputView.hideGraphic();
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _getData();
                    }
                }, 800L);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 25381) {
            //销假
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObj = jsonObject.getJSONObject("data");
                // This local list shadows the attachment field; it holds the leave-cancellation
                // forms and leaves the attachments untouched.
                JSONArray imageRows = JSON.parseArray(jsonObj.getString("row"));
                if (imageRows != null) {
                    // An empty form list shows a notice. Otherwise one editor is started per form,
                    // each flagged with isSelling 1 and given the current id, formId, flowId and
                    // title.
                    if (imageRows.size() == 0) {
                        DialogBox.alert(this, "暂无销假流程");
                    } else {
                        for (int i = 0; i < imageRows.size(); i++) {
                            JSONObject object = JSON.parseObject(imageRows.get(i).toString());
                            Intent intent = new Intent(this, ApprovalProcessEditorActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("fromId", formId);
                            intent.putExtra("flowId", flowId);
                            intent.putExtra("title", workName);
                            intent.putExtra("requestId", requestId);
                            intent.putExtra("processId", object.getIntValue("id"));
                            intent.putExtra("name", object.getString("formName"));
                            intent.putExtra("isSelling", 1);
                            startActivity(intent);
                        }
                    }
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        typetrue = true;
        mScrollView.onRefreshComplete();
        isUNDO = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_details_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // These are the row and text ids that setContent passes to getChoiceGroup for the
            // project row, so a tap on either opens the project detail screen.
            case 10001038:
            case 100001038:
                //跳转项目详情
                try {
                    Config.setCameraProjectAddress(this, projectName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intt = new Intent(this, CustomerDefineDetailsNewActivity.class);
                intt.putExtra("id", projectId);
                intt.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
                // custType comes from projectType: 2 gives 1, 6 first gives 1 and is then
                // overwritten to 2, and any other value such as 4 gives 3.
                if (projectType == 2 || projectType == 6) {
                    intt.putExtra("custType", 1);
                } else {
                    intt.putExtra("custType", 3);
                }
                if ((projectType + "").equals("6")) {
                    intt.putExtra("custType", 2);
                }
                intt.putExtra("number", projectType + "");
                intt.putExtra("custlistType", projectType);
                startActivity(intt);
                break;
            case R.id.business_details_linear:
                try {
                    // A non-empty typeStr hands off to IntentBusiness with the stored business
                    // values. Otherwise a positive typeModelId opens another copy of this screen
                    // for that item. Any exception is only logged.
                    if (!TextUtils.isEmpty(typeStr)) {
                        try {
                            Config.setCameraProjectAddress(ApprovalDetailsNewActivity.this, projectName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IntentBusiness._goIntent(ApprovalDetailsNewActivity.this, typeStr, projectId, typeModelId, status, isNewRegionType, isPackageIn, stagename, isBigcategory, ownerRegionMaterialId);
                    } else {
                        if (typeModelId > 0) {
                            Intent intent1 = new Intent(ApprovalDetailsNewActivity.this, ApprovalDetailsNewActivity.class);
                            intent1.putExtra("id", typeModelId);
                            startActivity(intent1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.approval_comment_linear:
            case R.id.confirm_followup_linear:
                // The loaded projectId is passed again here because builderInput ran before the
                // first load.
                inputView.setShowAddFriend(false, projectId);
                inputView.setShowAddMore(true);
                popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                // The keyboard is requested 150 ms later, after the popup has been shown, so that
                // its EditText can take focus.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(ApprovalDetailsNewActivity.this, inputView.getEditText());
                    }
                }, 150);

                break;
            case R.id.approval_urge_linear:
                // Hands the urge screen the item id together with the auditor fields from the last
                // load.
                Intent urgeintent = new Intent(this, ApprovalUrgeNoticeActivity.class);
                urgeintent.putExtra("requestId", requestId);
                urgeintent.putExtra("userName", userName);
                urgeintent.putExtra("auditUserId", auditUserId);
                urgeintent.putExtra("userListType", userListType);
                startActivity(urgeintent);

                break;
            case R.id.approval_undo_linear:
                // A rejected item awaiting the applicant's edit (status 0) opens the editor
                // directly. Any other status asks for confirmation before withdrawing, and isUNDO
                // stops a second request until code 732 or a failure arrives.
                if (status == 0) {
                    //审批驳回，待发起人编辑
                    Intent intent1 = new Intent(this, ApprovalProcessEditorActivity.class);
                    intent1.putExtra("id", id);
                    intent1.putExtra("fromId", formId);
                    intent1.putExtra("flowId", flowId);
                    intent1.putExtra("title", workName);
                    startActivity(intent1);
                    break;
                } else {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要撤销该审批？").setCancelable(false)
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isUNDO) {
                                        isUNDO = true;
                                        // Withdraw uses the numeric id rather than requestId; both
                                        // hold the same value after a load.
                                        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId=" + id, 732, ApprovalDetailsNewActivity.this);
                                    }
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }

                break;
            case R.id.more_linear:
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                // Transfer is offered only when all three server flags match; the person picker
                // returns with request 387, which posts the transfer at once. Void is always
                // offered.
                if (isShowTransferBtn == 1 && workFlowSetup == 1 && setUpType == 0) {
                    actionSheetDialog.addSheetItem("转交", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(ApprovalDetailsNewActivity.this, XZPersonnelActivity.class);
                            Bundle data = new Bundle();
                            data.putInt("num", 22);
                            data.putInt("formid", id);
                            intent.putExtra("data", data);
                            startActivityForResult(intent, 387);
                        }
                    });
                }
                actionSheetDialog.addSheetItem("作废", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //作废（2）
                        sendRejectAgree(2);
                    }
                });
                actionSheetDialog.show();

                break;
            case R.id.confirm_reject_tx:
                // Reject goes through sendRejectAgree, which becomes mSubmitCode 3 when the
                // current node lets the rejecter choose the return node.
                sendRejectAgree(1);
                break;
            case R.id.confirm_examine_tx:

                try {
                    // When the next node is also the viewer's, a dialog decides isLXSP before
                    // sending. The break inside the try stops the agree from also being sent by
                    // the fall-through call below.
                    if (isAudityByMeNextNode > 0) {
                        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("本流程下一个审批节点依旧由你审批，是否合并审批通过？").setCancelable(false)
                                .setPositiveButton("是", new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        isLXSP = 1;
                                        sendRejectAgree(0);
                                    }
                                }).setNegativeButton("否", new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                isLXSP = 0;
                                sendRejectAgree(0);
                            }
                        }).show();
                        break;
                    } else {
                        isLXSP = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isLXSP = 0;
                }
                sendRejectAgree(0);
                break;
            case R.id.approval_selling_off_linear:
                // Allowed when cancellation is enabled and none has been requested yet
                // (backOutStatus -1), or when backOutStatus is 0 or 3 whatever the enable flag. A
                // disabled item gets a notice, and a case such as enable 1 with status 1 does
                // nothing.
                if ((isEnbleApplyBackOut == 1 && backOutStatus == -1) || backOutStatus == 0 || backOutStatus == 3) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId=" + formId + "&flowid=" + flowId, 25381, ApprovalDetailsNewActivity.this);
                } else if (isEnbleApplyBackOut == 0) {
                    DialogBox.alert(this, "婚假、产假、看护假不支持销假");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 驳回（1） 作废（2）同意（0）
     **/
    private int settingType, mSubmitCode;

    // Maps the choice to a submit code, then getSubmit confirms and sends; a reject becomes 3 when
    // setContent marked the current node with isReject 1.
    private void sendRejectAgree(int settingType) {
        this.settingType = settingType;
        if (settingType == 0) {
            mSubmitCode = 0;
        } else if (settingType == 1) {
            mSubmitCode = 1;
            if (isReject == 1) {
                mSubmitCode = 3;
            }
        } else if (settingType == 2) {
            mSubmitCode = 2;
        }
        getSubmit();
    }


    // Builds one label/value row. The value is placed right of the label by a fixed id; each row
    // is its own RelativeLayout, so the repeated ids do not clash. The context must implement
    // OnClickListener or the cast throws. The row gets no id, so taps fall to the default case.
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        //设置属性
        int TextViewOne = 100000003;
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, TextViewOne, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        int TextViewTwo = 10000005;
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, TextViewOne);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, TextViewTwo, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);//省略展示
        layout.addView(posiText, contentParams);
        //监听
        layout.setOnClickListener((OnClickListener) mContext);
        return layout;
    }

    // Returns an empty spacer of the given height in dp, used between detail rows.
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    // Like getDetailsGroup, but the row and value text get the supplied ids so that onClick can
    // recognise them. isRight 1 puts the icon 8 dp right of the text, vertically centred; 0 gives
    // the text a 30 dp right margin and pins the icon to the parent's right edge.
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, int isRight) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        int TextViewOne = 100000003;
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layout.addView(ViewUtils.getHintTextView(mContext, TextViewOne, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, TextViewOne);
        if (isRight == 0) { //设置右间距
            contentParams.rightMargin = Utils.dp2px(mContext, 30);
        }
        TextView tv = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        tv.setText(hint);
        tv.setGravity(Gravity.RIGHT);
        tv.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        tv.setOnClickListener((OnClickListener) mContext);
        layout.addView(tv, contentParams);
        //设置控件
        if (draw != null) {
            layout.addView(draw);
            // The cast holds because addView has already run: a RelativeLayout replaces or
            // supplies non-matching params with RelativeLayout.LayoutParams before attaching a
            // child.
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            if (isRight == 1) {
                drawParams.leftMargin = Utils.dp2px(mContext, 8);
                drawParams.addRule(RelativeLayout.RIGHT_OF, TextId);
                drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }
            draw.setLayoutParams(drawParams);
        }
        return layout;
    }

    // 1 when the current node's isChonseNode is 1; it decides whether a reject asks for a target
    // node.
    private int isReject;

    /**
     * 审批详情基本数据
     *
     * @param result
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 just shows the message, leaving the previously rendered
        // content in place.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            isShowTransferBtn = data.getIntValue("isShowTransferBtn");
            guide = data.getString("guide");
            userName = data.getString("userName");
            auditUserId = data.getIntValue("auditUserId");
            userListType = data.getIntValue("userListType");
            isAudityByMeNextNode = data.getIntValue("isAudityByMeNextNode");
            workFlowSetup = data.getIntValue("workFlowSetup");
            setUpType = data.getIntValue("setUpType");
            int isMyRecord = data.getIntValue("isMyRecord");
            // The server id replaces the one from the intent, and requestId is kept in step with
            // it, so later reloads and posts use the canonical id.
            id = data.getIntValue("id");
            requestId = id + "";
            status = data.getIntValue("status");
            // Selections made on the previous load do not carry over to the reloaded item.
            transferId = "";
            transferType = "";
            noteusersId = "";
            nodeApproverUserId = "";
            // The detail rows are rebuilt from scratch on each load, so without this a reload
            // would append duplicates.
            detailsLinear.removeAllViews();
            formId = data.getIntValue("formId");
            flowId = data.getIntValue("flowId");
            isRangePersonAgreen = data.getIntValue("isRangePersonAgreen");
            isRangePersonLXAgreen = data.getIntValue("isRangePersonLXAgreen");
            /** 销假相关 **/
            int isApplyBackOut = data.getIntValue("isApplyBackOut");
            backoutMyWorkFlow = data.getIntValue("backoutMyWorkFlow"); //销假id
            backOutStatus = data.getIntValue("backOutStatus"); //销假状态
            workFlowNode = data.getIntValue("workFlowNode");
            workName = data.getString("workName");
            ImagerLoaderUtil.getInstance(getApplicationContext()).displayMyImage(data.getString("avatars"), approvalCircle, R.drawable.userhead_portrait);
            approvalName.setText(data.getString("workName"));
            // Only the display uses the full workName; the stored copy drops the "userName_"
            // prefix, so "A_Leave" with userName "A" becomes "Leave".
            workName = workName.replace(data.getString("userName") + "_", "");
            approvalContent.setText(data.getString("statusStr"));
            try {
                // parseColor throws on a missing or malformed colour; the exception is logged and
                // the status text keeps its current colour.
                approvalContent.setTextColor(Color.parseColor(data.getString("statusColor")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (backoutMyWorkFlow > 0) {
                approvalTx.setText("申请销假(当前)");
            } else {
                approvalTx.setText("审批流程");
            }
            //申请人
            detailsLinear.addView(getDetailsGroup(this, "申请人：", data.getString("userName")));
            detailsLinear.addView(getLinesView(this, 8));
            //审批编号
            detailsLinear.addView(getDetailsGroup(this, "审批编号：", data.getString("flowNo")));
            detailsLinear.addView(getLinesView(this, 8));
            //日期
            detailsLinear.addView(getDetailsGroup(this, "申请日期：", data.getString("createTime")));
            detailsLinear.addView(getLinesView(this, 8));
            //部门
            detailsLinear.addView(getDetailsGroup(this, "申请部门：", data.getString("department")));
            detailsLinear.addView(getLinesView(this, 8));
            //所属项目
            projectId = data.getIntValue("projectId");
            projectName = data.getString("projectAddress");
            projectType = data.getIntValue("projectType");
            // The project row is added only for a non-empty address; its two ids match the first
            // case in onClick, and the address is also stored through Config.
            if (!TextUtils.isEmpty(data.getString("projectAddress"))) {
                Config.setCameraProjectAddress(this, data.getString("projectAddress"));
                RelativeLayout mMobileRelative = getChoiceGroup(this, 10001038, 100001038, ViewUtils.getDrawView(this, 0, 18, 18, R.mipmap.icon_all_more), "所属项目：", data.getString("projectAddress"), 1);
                mMobileRelative.setOnClickListener(this);
                detailsLinear.addView(mMobileRelative);
                detailsLinear.addView(getLinesView(this, 8));
            }

            try {
                isNewRegionType = data.getIntValue("isNewRegionType");
                isPackageIn = data.getIntValue("isPackageIn");
                isBigcategory = data.getIntValue("isBigcategory");
                ownerRegionMaterialId = data.getIntValue("ownerRegionMaterialId");
                stagename = data.getString("stageName");
                typeStr = data.getString("typeStr");
                typeModelId = data.getIntValue("typeModelId");
                if (typeModelId > 0) {
                    mBusinessDetailsLinear.setVisibility(View.VISIBLE);
                } else {
                    mBusinessDetailsLinear.setVisibility(View.GONE);
                }
                mBusinessTitleTx.setText(data.getString("typeTitle"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //动态字段
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject object = JSON.parseObject(rows.get(i).toString());
                    if (object.getIntValue("type") == 9) {
                        try {
                            if (TextUtils.isEmpty(object.getString("value"))) {
                                detailsLinear.addView(getDetailsGroup(this, object.getString("name") + "：", object.getString("value")));
                            } else {
                                detailsLinear.addView(getDetailsGroup(this, object.getString("name") + "：", object.getString("value") + "(" + MoneyUtil.toChinese(object.getString("value")) + ")"));
                            }
                        } catch (Exception e) {
                            detailsLinear.addView(getDetailsGroup(this, object.getString("name") + "：", object.getString("value")));
                        }
                    } else if (object.getIntValue("type") == 17) {
                        detailsLinear.addView(getDetailsGroup(this, object.getString("name") + "：", ""));
                        detailsLinear.addView(getLinesView(this, 8));

                        if (!TextUtils.isEmpty(object.getString("value"))) {
                            // The length check matters because a value of only commas, such as
                            // ",", splits into zero paths; "a.jpg,b.jpg" gives two paths and a
                            // grid count of 2.
                            String[] path = object.getString("value").split(",");
                            if (path.length > 0) {
                                ImageSelectView mSelectView = new ImageSelectView(this);
                                mSelectView.setClientUrlStyle();
                                mSelectView.clearMargin();
                                mSelectView.clearWithinMargin();
                                mSelectView.setGridNum(path.length);
                                mSelectView.clearStyle(R.color.transparent);
                                ArrayList<String> mResults = new ArrayList<>();
                                Collections.addAll(mResults, path);
                                mSelectView.setResults(mResults);
                                detailsLinear.addView(mSelectView);
                            }
                        }
                    } else if (object.getIntValue("type") == 10) {
                        detailsLinear.addView(getDetailsGroup(this, object.getString("name") + "：", object.getString("value")));
                        // Group children use the same type rules as top-level fields, apart from
                        // the type 2 layout, and each child is preceded by a spacer.
                        JSONArray groupRows = JSON.parseArray(object.getString("groupRow"));
                        if (groupRows != null) {
                            for (int j = 0; j < groupRows.size(); j++) {
                                detailsLinear.addView(getLinesView(this, 8));
                                JSONObject groupRowsObj = JSON.parseObject(groupRows.get(j).toString());
                                if (groupRowsObj.getIntValue("type") == 9) {
                                    try {
                                        if (TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                            detailsLinear.addView(getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value")));
                                        } else {
                                            detailsLinear.addView(getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value") + "(" + MoneyUtil.toChinese(groupRowsObj.getString("value")) + ")"));
                                        }
                                    } catch (Exception e) {
                                        detailsLinear.addView(getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value")));
                                    }
                                } else if (groupRowsObj.getIntValue("type") == 17) {
                                    detailsLinear.addView(getDetailsGroup(this, groupRowsObj.getString("name") + "：", ""));
                                    detailsLinear.addView(getLinesView(this, 8));

                                    if (!TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                        String[] path = groupRowsObj.getString("value").split(",");
                                        if (path.length > 0) {
                                            ImageSelectView mSelectView = new ImageSelectView(this);
                                            mSelectView.setClientUrlStyle();
                                            mSelectView.clearMargin();
                                            mSelectView.clearWithinMargin();
                                            mSelectView.setGridNum(path.length);
                                            mSelectView.clearStyle(R.color.transparent);
                                            ArrayList<String> mResults = new ArrayList<>();
                                            Collections.addAll(mResults, path);
                                            mSelectView.setResults(mResults);
                                            detailsLinear.addView(mSelectView);
                                        }
                                    }
                                } else {
                                    detailsLinear.addView(getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value")));
                                }
                            }
                        }
                    } else {
                        if (object.getIntValue("type") == 2) {
                            detailsLinear.addView(getDetailsGroup(this, object.getString("name") + "：", ""));
                            detailsLinear.addView(getLinesView(this, 8));
                            detailsLinear.addView(getDetailsGroup(this, "", object.getString("value")));
                        } else {
                            detailsLinear.addView(getDetailsGroup(this, object.getString("name") + "：", object.getString("value")));
                        }
                    }
                    // A spacer follows every field, whatever its type.
                    detailsLinear.addView(getLinesView(this, 8));
                }
            }

            // Price items are plain key and value pairs, each rendered as one row.
            JSONArray PriceItemRows = JSON.parseArray(data.getString("PriceItemRows"));
            if (PriceItemRows != null) {
                for (int i = 0; i < PriceItemRows.size(); i++) {
                    JSONObject object = JSON.parseObject(PriceItemRows.get(i).toString());
                    detailsLinear.addView(getDetailsGroup(this, object.getString("PriceKey") + "：", object.getString("PriceValue")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
            }

            if (data.getIntValue("isShowRequestOrderBillType") == 1) {
                //单据类型
                detailsLinear.addView(getDetailsGroup(this, "单据类型：", data.getString("requestOrderBillTypeStr")));
                detailsLinear.addView(getLinesView(this, 8));
            }


            //备注
            detailsLinear.addView(getDetailsGroup(this, "备注：", data.getString("remark")));
            //审批流程
            JSONArray flowItemRows = JSON.parseArray(data.getString("flowItemRows"));
            // The node list is cleared only when the response carries flowItemRows; without them
            // the previous nodes remain.
            if (flowItemRows != null) {
                flowList.clear();
                for (int i = 0; i < flowItemRows.size(); i++) {
                    JSONObject object = JSON.parseObject(flowItemRows.get(i).toString());
                    FlowItem entity = new FlowItem();
                    entity.guide = object.getString("guide");
                    entity.NodeName = object.getString("nodeName");
                    entity.isCurrentNode = object.getIntValue("isCurrentNode");
                    entity.isAudit = object.getIntValue("isAudit");
                    // workFlowNode, workFlowSetup, setUpType and isChonseNode come from the
                    // item-level data and are the same on every node; the remaining fields are per
                    // node.
                    entity.workFlowNode = data.getIntValue("workFlowNode");
                    entity.myworkflowid = id;
                    entity.workFlowSetup = data.getIntValue("workFlowSetup");
                    entity.setUpType = data.getIntValue("setUpType");
                    entity.isChonseNode = data.getIntValue("isChonseNode");
                    entity.auditUserId = object.getIntValue("auditUserId");
                    entity.userListType = object.getIntValue("userListType");
                    entity.approvalIdeaId = object.getIntValue("approvalIdeaId");
                    entity.myWorkFlowInfoStatus = object.getIntValue("myWorkFlowInfoStatus");
                    entity.headUrl = object.getString("averter");
                    entity.userName = object.getString("userName");
                    entity.signImg = object.getString("writestr");
                    entity.ApprovalIdea = object.getString("approvalIdea");
                    entity.addtime = object.getString("auditTime");
                    entity.waitDateStr = object.getString("waitDateStr");
                    entity.labels = new ArrayList<>();

                    // Every status label is kept in labels, while the confirmStr fields are
                    // overwritten on each pass, so with two labels they hold the second label's
                    // values.
                    JSONArray statuLabel = JSON.parseArray(object.getString("statuLabel"));
                    if (statuLabel != null) {
                        for (int j = 0; j < statuLabel.size(); j++) {
                            JSONObject obj = statuLabel.getJSONObject(j);
                            entity.confirmStr = obj.getString("name");
                            entity.confirmStrcolor = obj.getString("color");
                            entity.confirmStrbgcolor = obj.getString("bgcolor");
                            FlowLayoutEntity entity1 = new FlowLayoutEntity();
                            entity1.lable = obj.getString("name");
                            entity1.backColor = obj.getString("bgcolor");
                            entity1.textColor = obj.getString("color");
                            entity.labels.add(entity1);
                        }
                    }

                    // Only a current node updates isReject; if several are current the last one
                    // wins, and if none is current the previous value remains.
                    if (entity.isCurrentNode > 0) {
                        if (entity.isChonseNode == 1) {
                            isReject = 1;
                        } else {
                            isReject = 0;
                        }
                    }


                    entity.imageRowsPath = new ArrayList<>();
                    JSONArray attachments = JSON.parseArray(object.getString("attachRows"));
                    if (attachments != null) {
                        for (int j = 0; j < attachments.size(); j++) {
                            JSONObject picObj = attachments.getJSONObject(j);
                            PicsItems item = new PicsItems();
                            // A node image counts as panorama whenever isVR is non-empty; the raw
                            // isVR text is kept alongside it.
                            item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                            item.panoramaStr = picObj.getString("isVR");
                            item.shareTitle = picObj.getString("title");
                            item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                            item.setTitle(picObj.getString("title"));
                            entity.imageRowsPath.add(item);
                        }
                    }

                    // The picked-image count starts at 0 on each load and is updated when request
                    // 357 returns.
                    entity.imgSum = 0;
                    //评论区域
                    entity.replysList = new ArrayList<>();
                    // Each comment becomes a Replys entry with its own images, built with the same
                    // panorama rule as node attachments; childReplies always starts empty.
                    JSONArray replyArray = object.getJSONArray("commentRows");
                    if (replyArray != null) {
                        for (int j = 0; j < replyArray.size(); j++) {
                            JSONObject replyObj = replyArray.getJSONObject(j);
                            Replys replys = new Replys();
                            replys.id = replyObj.getIntValue("id");
                            replys.name = replyObj.getString("personName");
                            replys.time = replyObj.getString("createTime");
                            replys.content = replyObj.getString("remark");
                            JSONArray imageRows = JSON.parseArray(replyObj.getString("pathRows"));
                            replys.imageRowsPath = new ArrayList<>();
                            if (imageRows != null) {
                                for (int t = 0; t < imageRows.size(); t++) {
                                    JSONObject imageRowsObj = JSON.parseObject(imageRows.get(t).toString());
                                    if (imageRowsObj != null) {
                                        PicsItems item = new PicsItems();
                                        item.isPanorama = TextUtils.isEmpty(imageRowsObj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = imageRowsObj.getString("isVR");
                                        item.shareTitle = imageRowsObj.getString("title");
                                        item.setImg_url(Utils.getImageFileUrl(imageRowsObj.getString("path")));
                                        item.setTitle(imageRowsObj.getString("title"));
                                        replys.imageRowsPath.add(item);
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
            // Attachments are rebuilt on each load, and each path is trimmed before it is turned
            // into an image URL.
            this.imageRows.clear();
            JSONArray imgRows = JSON.parseArray(data.getString("imageRows"));
            if (imgRows != null) {
                for (int i = 0; i < imgRows.size(); i++) {
                    JSONObject jsonObj = imgRows.getJSONObject(i);
                    PicsItems entity = new PicsItems();
                    entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                    this.imageRows.add(entity);
                }
            }
            //附件
            if (this.imageRows != null && this.imageRows.size() > 0) {
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                // The extra background view and label appear only when there are at least three
                // attachments.
                if (this.imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                int dynamicWidth = DynamicView.dynamicWidth(this);
                int line = 3;

                if (this.imageRows.size() <= 3) {
                    line = 1;
                } else if (this.imageRows.size() <= 6) {
                    line = 2;
                } else if (this.imageRows.size() <= 9) {
                    line = 3;
                } else {
                    line = 4;
                }
                // The grid is one row with a column per image. For 3 images the width is dw -
                // 3*25dp; for 4 images it is (dw/3)*4 - 4*25dp. Both come to about size*(dw/3 -
                // 25dp).
                int width = line * dynamicWidth - this.imageRows.size() * Utils.dp2px(this, 25);

                if (this.imageRows.size() % 3 != 0) {
                    width = (DynamicView.dynamicWidth(this) / 3) * this.imageRows.size() - this.imageRows.size() * Utils.dp2px(this, 25);
                }
                paran.width = width;
                paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(paran);
                mGridView.setNumColumns(this.imageRows.size());
                mGridView.setHorizontalSpacing(10);
                mGridView.setAdapter(new ImgGridAdapter(this, this.imageRows));
                mGridView.setOnItemClickListener(this);
                annex_size_tx.setText("共 " + this.imageRows.size() + " 张");
            } else {
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }

            // Copy recipients are rebuilt on each load; setData runs only when at least one entry
            // was parsed.
            mHorizontalView.removeAllViews();
            List<ProjectPersonBean> lists = new ArrayList<>();
            // 关联人
            JSONArray personArr = JSON.parseArray(data.getString("copyArrayList"));
            if (personArr != null) {
                for (int i = 0; i < personArr.size(); i++) {
                    JSONObject personObg = personArr.getJSONObject(i);
                    if (personObg != null) {
                        ProjectPersonBean bean = new ProjectPersonBean();
                        bean.realName = personObg.getString("name");
                        bean.avatar = personObg.getString("avatars");
                        lists.add(bean);
                    }
                }
            }
            if (lists.size() > 0) {
                setData(lists);
                findViewById(R.id.copy_people_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.copy_people_linear).setVisibility(View.GONE);
            }
            // Notified only after flowList has been fully rebuilt, so the adapter never binds a
            // half-filled list.
            adapter.notifyDataSetChanged();
            if (data.getIntValue("isShowRemind") == 1) {
                mApprovalUrgeLinear.setVisibility(View.VISIBLE);
            } else {
                mApprovalUrgeLinear.setVisibility(View.GONE);
            }
            // A status of 2 hides the comment entry; every other status shows it.
            if (status != 2) {
                mApprovalCommentLinear.setVisibility(View.VISIBLE);
            } else {
                mApprovalCommentLinear.setVisibility(View.GONE);
            }
            //销假相关
            String backOuntStatuStr = data.getString("backOuntStatuStr");
            isEnbleApplyBackOut = data.getIntValue("isEnbleApplyBackOut");// 是否允许申请销假 1：允许 0：不允许
            if (TextUtils.isEmpty(backOuntStatuStr)) {
                mApprovalSellingOffTx.setText("销假");
            } else {
                mApprovalSellingOffTx.setText(backOuntStatuStr);
            }
            // When cancellation is allowed the button shows, and the withdraw or resubmit area is
            // left as it was. Otherwise the button shows only for backOutStatus 1 or 2, and the
            // bottom action depends on ownership.
            if (isApplyBackOut == 1) {
                findViewById(R.id.approval_selling_off_linear).setVisibility(View.VISIBLE);
            } else {
                if ((isApplyBackOut == 0 && backOutStatus == 1) || backOutStatus == 2) {
                    findViewById(R.id.approval_selling_off_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.approval_selling_off_linear).setVisibility(View.GONE);
                }
                if (isMyRecord == 1) {
                    //我的审批显示底部操作
                    undoLinear.setVisibility(View.VISIBLE);
                    //审批自己所有，依据状态显示View显示不同状态
                    if (status == 1) {
                        mApprovalOperationView.setBackgroundResource(R.mipmap.icon_approval_undo_new);
                        mApprovalOperationTx.setText("撤消");
                    }
                    if (status == 0) {
                        mApprovalOperationView.setBackgroundResource(R.mipmap.icon_approval_again_submit_new);
                        mApprovalOperationTx.setText("重新提交");
                    }
                    if (status == 2 || data.getIntValue("isHandle") == 1) {
                        undoLinear.setVisibility(View.GONE);
                    }
                } else {
                    undoLinear.setVisibility(View.GONE);
                }
            }
            // 审批判断
            if (data.getIntValue("isCurrentNodeAuditUser") > 0) {
                findViewById(R.id.yes_approval_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.non_approval_linear).setVisibility(View.GONE);
            } else {
                findViewById(R.id.yes_approval_linear).setVisibility(View.GONE);
                findViewById(R.id.non_approval_linear).setVisibility(View.VISIBLE);
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }


    private PopupWindow popupWindow;
    private InputView inputView;

    // Builds the comment popup once; it is reused for every follow-up. The send callback is
    // inputSendListenner.
    void builderInput() {
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);// 设置popupwindow可点击
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the EditText inside the popup can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);

        // A window keeps one soft input mode, so the second call replaces the first and the popup
        // ends up in adjust-resize.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    // While the popup is open the activity swallows touches and returns false, so its content
    // cannot be tapped; the popup's own window still gets its events. Otherwise the InputView sees
    // each event before normal dispatch.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            b = false;
        } else {
            inputView.TouchEvent(ev);
            b = super.dispatchTouchEvent(ev);
        }
        return b;
    }

    /**
     * 键盘收回监听
     **/
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };

    /****************** 底部文字框图片发送 ******************/
    private boolean sumbittype = true;

    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
        this.content = content;
        if (sumbittype) {
            sumbittype = false;
            if (photos.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 5717, this);
        }
    }

    // Second step of a comment: posts the text and uploaded paths against this item and its
    // workFlowNode, with dataid 0, and the reply returns as code 5840.
    public void setLoadPath(String avatars) {
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("remark", content);
        params.put("path", avatars);
        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=addreplyv1&dataid=0&nodeid=" + workFlowNode + "&myworkflowid=" + id, 5840, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of an editor flow: moves to the returned next item, or keeps the current id if
        // none is given, and reloads after 800 ms.
        if (requestCode == 361 && resultCode == 313) {
            id = data.getIntExtra("nextMyWorkFlow", id);
            requestId = id + "";
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _getData();
                }
            }, 800L);
        } else if (requestCode == 387 && resultCode == 256) {
            //转交
            Map<String, String> map = new HashMap<>();
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid=" + id + "&userid=" + data.getStringExtra("addId") + "&setupType=1&usertype=" + data.getStringExtra("type"), 20872, map, ApprovalDetailsNewActivity.this);
        } else if (requestCode == 357) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                if (adapter != null) {
                    getRemark();
                    FlowItem entity = flowList.get(position);
                    entity.imgSum = mResults.size();
                    entity.mResults = mResults;
                    flowList.set(position, entity);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 5478 && resultCode == 4662) {
            if (adapter != null) {
                //更新签名图片
                FlowItem entity = flowList.get(position);
                entity.signImg = data.getStringExtra("signImgUrl");
                flowList.set(position, entity);
                adapter.notifyItemChanged(position);
            }
        } else if (requestCode == 390 && resultCode == 256) {
            //选择下一个审批人
            nodeApproverUserId = data.getStringExtra("addId");
            if (adapter != null) {
                getRemark();
                FlowItem entity = flowList.get(position);
                entity.noteApproverStr = data.getStringExtra("addName");
                flowList.set(position, entity);
                adapter.notifyItemChanged(position);
            }
        } else if (requestCode == 1000 && resultCode == 10001) {
            //抄送人
            noteusersId = data.getStringExtra("addId");
            if (adapter != null) {
                FlowItem entity = flowList.get(position);
                entity.noteNoticeStr = data.getStringExtra("addName");
                flowList.set(position, entity);
                adapter.notifyItemChanged(position);
            }
        } else if (requestCode == 389 && resultCode == 256) {
            //转交人
            transferId = data.getStringExtra("addId");
            transferType = data.getStringExtra("type");
            if (adapter != null) {
                FlowItem entity = flowList.get(position);
                entity.transferStr = data.getStringExtra("addName");
                flowList.set(position, entity);
                adapter.notifyItemChanged(position);
            }
        } else if (requestCode == 4096 && resultCode == 1848) {
            nodeId = data.getIntExtra("nodeId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            sendSubmit();
        } else {
            // Every other request code is treated as the InputView's own picker result.
            inputView.onActivityForResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClickFollow(int position) {

    }

    @Override
    public void onClickMoreFollow(int position) {

    }

    // Records which row will receive the images returned by request 357 and saves its typed
    // opinion first.
    @Override
    public void onClickImage(int position) {
        this.position = position;
        getRemark();
    }

    // Types 1 and 2 open the same person picker under request codes 389 (transfer) and 390 (next
    // approver); type 3 opens the copy picker under 1000. The row index and remark are stored
    // before leaving the screen.
    @Override
    public void onClickOperation(int type, int position) {
        this.position = position;
        getRemark();
        if (type == 1) {
            //转交
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle data = new Bundle();
            data.putInt("num", 22);
            data.putInt("formid", id);
            intent.putExtra("data", data);
            startActivityForResult(intent, 389);
        } else if (type == 2) {
            //下一节点审批人
            Intent change = new Intent(this, XZPersonnelActivity.class);
            Bundle changeData = new Bundle();
            changeData.putInt("num", 22);
            changeData.putInt("formid", id);
            change.putExtra("data", changeData);
            startActivityForResult(change, 390);
        } else if (type == 3) {
            Intent copy = new Intent(this, AddCopyActivity.class);
            Bundle copyData = new Bundle();
            copyData.putInt("num", 1);
            copy.putExtra("data", copyData);
            copy.putExtra("istitle", 1);
            startActivityForResult(copy, 1000);
        }
    }

    // Callback from SelectProcessNodeUtils after a reject with mSubmitCode 3: stores the chosen
    // node and its isRangePerson, then sends.
    @Override
    public void submit(int id, int isRangePerson, String choseName) {
        this.nodeId = id;
        this.isRangePerson = isRangePerson;
        sendSubmit();
    }

    // Index of the node row last acted on, starting at 0. getRemark, getSubmit, sendSubmit and
    // submitProcess all read this row, so a decision made without touching any row uses row 0.
    private int position;

    /**
     * 获取审批意见
     **/
    private void getRemark() {
        try {
            LinearLayout footTab = (LinearLayout) mListView.getChildAt(position);
            LinearLayout footTabOne = (LinearLayout) ((LinearLayout) footTab.getChildAt(0)).getChildAt(0);
            LinearLayout footTabTwo = (LinearLayout) footTabOne.getChildAt(1);
            LinearLayout footTabThree = (LinearLayout) footTabTwo.findViewById(R.id.approval_operation_linear);
            LinearLayout footTabFoot = (LinearLayout) footTabThree.getChildAt(0);
            EditText name = (EditText) footTabFoot.findViewById(R.id.adddepobeizhu_ed);
            FlowItem entity = flowList.get(position);
            entity.inputStr = name.getText().toString();
            flowList.set(position, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交审批
     **/
    private void getSubmit() {
        // The opinion is captured before any branch, because submitProcess posts the row's
        // inputStr.
        getRemark();
        if (settingType == 0) {
            // An agree with a transfer target but no opinion asks for confirmation first, and
            // confirming sends as mSubmitCode 4; with an opinion present a transfer also becomes 4
            // without asking.
            if (settingType == 0 && !TextUtils.isEmpty(transferId) && TextUtils.isEmpty(flowList.get(position).inputStr)) {
                new AlertDialog(ApprovalDetailsNewActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您还没未输入审批意见，选择转交人后将不可编辑意见，是否继续？").setCancelable(false)
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSubmitCode = 4;
                        sendSubmit();
                    }
                }).show();
            } else {
                if (!TextUtils.isEmpty(transferId)) {
                    mSubmitCode = 4;
                }
                sendSubmit();
            }
        } else if (settingType == 1) {
            // A reject always asks for confirmation. With mSubmitCode 3 the node picker opens and
            // its submit callback sends; otherwise the reject is sent directly.
            new AlertDialog(ApprovalDetailsNewActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否驳回？").setCancelable(false)
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mSubmitCode == 3) {
                                selectProcessNodeUtils = new SelectProcessNodeUtils(ApprovalDetailsNewActivity.this).builder().getShareDialog(id).setOperationListener(ApprovalDetailsNewActivity.this);
                                selectProcessNodeUtils.show();
                            } else {
                                sendSubmit();
                            }
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else if (settingType == 2) {
            // A void also asks for confirmation; then it follows the same upload-then-post path
            // under mSubmitCode 2.
            new AlertDialog(ApprovalDetailsNewActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否作废？").setCancelable(false)
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendSubmit();
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    // Starts false and is set true only in onSuccess and onFailure, so no decision can upload
    // before the first details reply arrives and none can start while one is in flight.
    private boolean typetrue;

    // First step of a decision: uploads the current row's picked images under code 20840, and
    // onSuccess then hands the returned path to submitProcess.
    private void sendSubmit() {
        if (typetrue) {
            typetrue = false;
            if (flowList.get(position).mResults.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(flowList.get(position).mResults, 20840, this);
        }
    }

    // 同意提交接口，驳回提交接口，作废提交接口
    private void submitProcess(String path) {
        if (flowList.get(position).mResults.size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        params.put("remark", flowList.get(position).inputStr);
        params.put("noteusers", noteusersId);
        params.put("noteapproverusers", nodeApproverUserId);
        params.put("writestr", flowList.get(position).signImg);
        params.put("imagePath", path);
        // For an agree, isRangePersonAgreen or isRangePersonLXAgreen, depending on isLXSP, decides
        // whether SelectNodeReviewerManager gets the URL and body. That path hides the loading
        // dialog first; otherwise the agree is posted directly.
        if (mSubmitCode == 0) {
            // 同意（0）
            if (isLXSP == 0) {
                if (isRangePersonAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -1, 30).getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, params, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, 20872, params, ApprovalDetailsNewActivity.this);
                }
            } else {
                if (isRangePersonLXAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -2, 30).getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, params, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, 20872, params, ApprovalDetailsNewActivity.this);
                }
            }
        } else if (mSubmitCode == 1) {
            // 驳回（1）
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, params, ApprovalDetailsNewActivity.this);
        } else if (mSubmitCode == 2) {
            // 作废（2）
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=cancel&workId=" + id + "&isremind=" + isremind, 20872, params, ApprovalDetailsNewActivity.this);
        } else if (mSubmitCode == 3) {
            // A reject-to-node adds the chosen nodeid. With isRangePerson 1 the reviewer manager
            // is used, through the overload without a node argument when nodeId is 0.
            params.put("nodeid", nodeId + "");
            if (isRangePerson == 1) {
                setLoadingDiaLog(false);
                if (nodeId == 0) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, 29).getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, params, 20872);
                } else {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, nodeId, 29).getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, params, 20872);
                }
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, params, ApprovalDetailsNewActivity.this);
            }
        } else if (mSubmitCode == 4) {
            // Agree-with-transfer posts a smaller body without the copy or next-approver ids, and
            // only when both transferId and transferType are set.
            Map<String, String> map = new HashMap<>();
            map.put("remark", flowList.get(position).inputStr);
            map.put("writestr", flowList.get(position).signImg);
            map.put("imagePath", path);
            if (!TextUtils.isEmpty(transferId) && !TextUtils.isEmpty(transferType)) {
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid=" + id + "&userid=" + transferId + "&isremind=" + isremind + "&usertype=" + transferType, 20872, map, this);
            }

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
    }


    // Adds one avatar-and-name view per copy recipient to the row cleared in setContent; the
    // divider is hidden after the last entry.
    private void setData(List<ProjectPersonBean> lists) {
        for (int i = 0; i < lists.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_project_rectification_new_details_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            LinearLayout clickLinear = (LinearLayout) view.findViewById(R.id.person_click);
            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.person_head);
            TextView personName = (TextView) view.findViewById(R.id.person_name);
            View line_view = view.findViewById(R.id.line_view);
            if (lists.size() - 1 == i) {
                line_view.setVisibility(View.GONE);
            } else {
                line_view.setVisibility(View.VISIBLE);
            }

            ImagerLoaderUtil.getInstance(this).displayMyImage(lists.get(i).avatar, headIv, R.drawable.userhead_portrait);
            personName.setText(lists.get(i).realName);
            clickLinear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mHorizontalView.addView(view);
        }
    }


}
