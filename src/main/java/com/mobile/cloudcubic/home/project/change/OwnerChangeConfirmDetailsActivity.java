/*
 * Shows one project change in detail and lets the user act on it. onCreate reads the change id and
 * the project id string from the intent, wires the views, picks the detail endpoint and calls
 * getData. Every server reply comes back through onSuccess, which routes on the request tag; the
 * detail reply goes to Bind, which fills the change card, follow-up list, e-sign strip, operation
 * log and signer list, and decides which buttons show. onClick later reads the flags Bind stored
 * (status, isShow values, projectId, processId, isChonseFlow), so actions follow the last loaded
 * detail. Submitting can chain checkischonse, flowlist, a flow picker dialog and node-reviewer
 * selection before the submitflow request goes out.
 */
package com.mobile.cloudcubic.home.project.change;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeDetailsMoreFollowUpUtils;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeFollowUpRecordRecyclerAdapter;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeListRecyclerAdapter;
import com.mobile.cloudcubic.home.project.change.entity.ChangeListEntity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.OwnerCodeActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 变更明细
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class OwnerChangeConfirmDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ChangeFollowUpRecordRecyclerAdapter.FollowListens {

    // Holds the single change card shown at the top; Bind clears it on page 1 and appends one
    // entity built from the detail reply.
    private List<ChangeListEntity> changeListEntities = new ArrayList<>();
    // Change id from the intent extra "id", 0 when absent; it goes into the request URLs and is
    // passed to the follow-up and edit screens.
    private int id;
    private ChangeListRecyclerAdapter adapter;
    // Sent as pageindex by getData. It starts at 1 and only pull-down sets it, again to 1, so
    // nothing in this class raises it. Bind clears its lists when it is 1.
    private int page_index = 1;
    // Project id as received from the intent, used in the detail, audit, reject, unaudit and QR
    // URLs; projectId below is the integer the server returns.
    private String projectIdStr = "";
    private TextView mFeedbackTx;// 跟进
    private RecyclerView mFollowListView;
    private ImageView nocontent_img;
    private ChangeFollowUpRecordRecyclerAdapter mFollowAdapter;// 跟进Adapter
    private ArrayList<FollowBenas> mFollowData = new ArrayList<>();
    // Server "status" value: 0 allows edit, delete and submit; 1 shows audit and return; 2 allows
    // unaudit.
    private int mChangeStatus;// 状态
    // Filled by Bind from the reply, so it is 0 until the first detail load succeeds; follow-up,
    // delete, e-sign and flow requests use it.
    private int projectId;
    private LinearLayout mESignLinear;// 电子签数据控件
    private TextView mESignNameTx;// 电子签名称
    private TextView mESignSealTx;// 电子签印章
    private View mESignSealView;// 电子签印章图标
    private TextView mInitiatingSignatureTx;// 发起电子签按钮
    // 反审核理由
    private View mMeasureRejectIcon;// 反审核箭头图标
    private RelativeLayout mMeasureRejectRela;// 反审核理由条
    private ListViewScroll mRejectList;// 反审核选列表
    private List<MeasureOpinion> rejectList = new ArrayList<>();// 反审核列表
    private MeasureOpinionAdapter mRejectAdapter;// 反审核适配器
    private ListViewScroll mListView;
    private ArrayList<RemarkBean> datas = new ArrayList<>();
    private CommentMessageAdapter mAdapter;
    private TextView confirm_reject_tx,examine_tx,confirm_submit_tx,confirm_code_tx;//审核,提交,二维码
    private TextView share_tx;//分享
    // isShowConfirm 0 hides the QR button; isShowNKBtn 1 adds the internal-control item to the
    // more menu and keeps that menu from being hidden.
    private int isShowConfirm,isShowNKBtn;
    private String shareUrl;
    private Button mChoiseProcessBtn;//选择流程提交按钮
    private LinearLayout mProcessDiabg;//提交流程弹窗
    private Dialog mProcessDialog;//提交流程弹窗
    private ListView companyList;
    // Number of flows reported by checkischonse, 0 until that reply arrives; above 1, the submit
    // button reopens the flow picker instead of submitting.
    private int workFlowCount;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();
    // processId is the flow to submit with; processOldId is the flow from the last detail load,
    // and comparing the two chooses which range-person flag applies.
    private int processId,processOldId;
    // Values 0, 1 and 2 choose the seal icon in Bind; 2 stops the unaudit menu.
    private int esignStatus;// 电子签印章状态
    private int isShowDeleteBtn;
    private int isShowUnAuditBtn;
    private int isShowEditBtn;
    private int isShowSubmitBtn;
    private int isShowRejectBtn;
    // Range-person flags for the loaded flow and for a newly picked flow; a value of 1 routes
    // submission through node-reviewer selection.
    private int isOldRangePerson,isRangePerson;
    private int myWorkFlowId;
    private int isShowAuditBtn;
    // Detail endpoint chosen in onCreate; getData appends paging to it, and pull-down refresh,
    // events and successful submits reuse it.
    private String url;
    private PullToRefreshScrollView mScrollView;
    private int AccountStatus;// 电子签审核状态
    private String AccountMsg;// 电子签不通过原因
    private int isShowesignbutton;//电子签名按钮
    private int isChonseFlow;//0不流程，1流程审批
    // Created lazily on the first more-follow-up tap; the event handler only refreshes it once it
    // exists.
    private ChangeDetailsMoreFollowUpUtils changeDetailsMoreFollowUpUtils;
    // The adapters and mScrollView must exist before getData runs, because the reply lands in
    // Bind, which notifies the adapters, and onSuccess calls onRefreshComplete on the scroll view.
    // The EventBus register here is matched by the unregister in onDestroy.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectIdStr = getIntent().getStringExtra("projectIdStr");
        id = getIntent().getIntExtra("id", 0);
        RecyclerView mChangeListView = findViewById(R.id.recycler_change);
        // Vertical scrolling is switched off for this list and for the follow-up list, so both lay
        // out at full height and the enclosing pull-to-refresh scroll view does all the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(this) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mChangeListView.setLayoutManager(manager);
        adapter = new ChangeListRecyclerAdapter(this, changeListEntities,1);
        mChangeListView.setAdapter(adapter);

        mFeedbackTx = findViewById(R.id.feedback_tx);
        mFollowListView = findViewById(R.id.recycler_refresh);
        nocontent_img = findViewById(R.id.nocontent_img);
        LinearLayoutManager mFollowManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;// 禁止recyclerView垂直滑动
            }
        };
        mFollowListView.setLayoutManager(mFollowManager);
        mFollowAdapter = new ChangeFollowUpRecordRecyclerAdapter(this, mFollowData);
        mFollowListView.setAdapter(mFollowAdapter);
        mFollowListView.setFocusable(false);
        // The adapter calls back onClickFollow and onClickMoreFollow with the position of the
        // tapped row.
        mFollowAdapter.setFollowListens(this);

        mESignLinear = findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = findViewById(R.id.e_sign_name_tx);// 电子签名称
        mESignSealTx = findViewById(R.id.e_sign_seal_tx);// 电子签印章
        mESignSealView = findViewById(R.id.e_sign_seal_view);// 电子签印章图标
        mInitiatingSignatureTx = findViewById(R.id.initiating_signature_tx);// 发起电子签按钮
        mInitiatingSignatureTx.setOnClickListener(this);

        mMeasureRejectIcon = findViewById(R.id.measure_reject_icon);
        mMeasureRejectRela = findViewById(R.id.measure_reject_rela);// 反审核理由条
        mMeasureRejectRela.setOnClickListener(this);
        mRejectList = findViewById(R.id.measure_reject_list);// 反审核选列表
        mRejectAdapter = new MeasureOpinionAdapter(this, rejectList);
        mRejectList.setAdapter(mRejectAdapter);

        mListView = findViewById(R.id.list_follow_up_details);
        mAdapter = new CommentMessageAdapter(this, datas);
        mListView.setAdapter(mAdapter);

        confirm_reject_tx = findViewById(R.id.confirm_reject_tx);
        confirm_reject_tx.setOnClickListener(this);
        examine_tx = findViewById(R.id.confirm_examine_tx);
        examine_tx.setOnClickListener(this);
        confirm_submit_tx = findViewById(R.id.confirm_submit_tx);
        confirm_submit_tx.setOnClickListener(this);
        confirm_code_tx = findViewById(R.id.confirm_code_tx);
        confirm_code_tx.setOnClickListener(this);
        share_tx = findViewById(R.id.share_tx);
        share_tx.setOnClickListener(this);
        findViewById(R.id.more_linear).setOnClickListener(this);

        findViewById(R.id.confirm_followup_linear).setOnClickListener(this);//添加跟进
        findViewById(R.id.confirm_followup_tx).setOnClickListener(this);//添加跟进

        // Default detail endpoint. When the app pack type is 13, an endpoint with action
        // changedetail replaces it; both take the same id and projectid.
        url = "/newmobilehandle/projectChange.ashx?action=detailv1&id=" + id + "&projectid=" + projectIdStr;
        if(ProjectDisUtils.getAppPackType()==13){
            url = "/haier/work_site.ashx?action=changedetail&id="+id+"&projectid="+projectIdStr;
        }
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling either way, but only pull-down reloads: it resets the page to
        // 1 and refetches, while pull-up just ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page_index = 1;
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // With Haier condition 1 the add-follow-up strip is hidden here. Bind sets the strip's
        // visibility again on every load, so this holds only until the first reply.
        if(ProjectDisUtils.getHaierCondition() == 1){
            findViewById(R.id.confirm_followup_linear).setVisibility(View.GONE);
        }
        getData(url);
    }

    // Shows the loading dialog and sends a GET tagged 355, which onSuccess hands to Bind on status
    // 200. With page_index 1 the URL ends in &pageindex=1.
    private void getData(String url) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + "&pageSize=" + Config.pageSize
                + "&pageindex=" + page_index, 355, this);
    }

    // EventBus delivers posted strings here on the main thread. Only "project_Change" reloads the
    // detail, and it also refreshes the more-follow-up helper if that was built.
    public void onEventMainThread(String str) {
        if (str.equals("project_Change")) {
            getData(url);
            if (changeDetailsMoreFollowUpUtils != null){
                changeDetailsMoreFollowUpUtils.setRefresh();
            }

        }
    }

    // Resets the stored rangePersonnodeId to 0; onSuccess stores that value from an 801 submit
    // reply.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);//设置给后台的范围id
        EventBus.getDefault().unregister(this);
    }
    /**跟进跟进点击事件**/
    @Override
    public void onClickFollow(int position) {
        // Replies to a follow-up record. The add buttons pass replyId 0, while this passes the
        // tapped record's id and its author name.
        Intent addFollow = new Intent(this, AddFollowUpActivity.class);
        addFollow.putExtra("commentId", projectId);
        addFollow.putExtra("id", id);
        addFollow.putExtra("replyId", mFollowData.get(position).id);
        addFollow.putExtra("name", mFollowData.get(position).name);
        startActivity(addFollow);
    }
    /**更多跟进点击事件**/
    @Override
    public void onClickMoreFollow(int position) {
        // Builds the helper on first use so later taps reuse the same instance, which
        // onEventMainThread can then refresh.
        if (changeDetailsMoreFollowUpUtils == null){
            changeDetailsMoreFollowUpUtils = new ChangeDetailsMoreFollowUpUtils(this).builder();
        }
        changeDetailsMoreFollowUpUtils.getShareDialog(mFollowData.get(position).name,id, mFollowData.get(position).id,projectId).show();
    }
    @Override
    public void onClick(View v) {
        // isRange collects the range-person decision for the two submit paths; it starts false on
        // every click.
        boolean isRange = false;
        switch (v.getId()) {
            // Both the long and the short follow-up button lead here; Bind shows only one of them
            // at a time.
            case R.id.confirm_followup_linear://添加跟进
            case R.id.confirm_followup_tx://添加跟进
                Intent addFollow = new Intent(this, AddFollowUpActivity.class);
                addFollow.putExtra("commentId", projectId);
                addFollow.putExtra("id", id);
                addFollow.putExtra("replyId", 0);
                startActivity(addFollow);
                break;
            case R.id.more_linear://更多菜单
                // The menu is rebuilt on each tap from the flags of the last Bind, so its items
                // match the latest detail. Touching outside does not cancel it.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(OwnerChangeConfirmDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                if(isShowNKBtn == 1){
                    actionSheetDialog.addSheetItem("内控设置",ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(OwnerChangeConfirmDetailsActivity.this, EditReduceChangeProjectActivity.class).putExtra("id", id).putExtra("projectId", projectId+"").putExtra("isShowNKBtn",1).putExtra("title","内控设置"));
                        }
                    });
                }
                //反审核
                if (mChangeStatus == 2 && isShowUnAuditBtn == 1 && (
                        (ProjectDisUtils.getAppPackType()!=13 && ProjectDisUtils.getHaierCondition() != 1) ||
                                (ProjectDisUtils.getAppPackType() == 13) && ProjectDisUtils.getHaierCondition() == 2)) {
                    // Reached only for status 2 with isShowUnAuditBtn 1 that passes the pack-type
                    // check: pack type not 13 with Haier condition not 1, or pack type 13 with
                    // Haier condition 2. With esignStatus 2 the toast shows and the break leaves
                    // the switch, so the more menu is not shown at all on that tap.
                    if (esignStatus==2){
                        ToastUtils.showShortCenterToast(OwnerChangeConfirmDetailsActivity.this,"该项目延期已签署盖章，无法反审核。");
                        break;
                    }
                    actionSheetDialog.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setLoadingDiaLog(true);
                            // Unaudit first asks the server whether the operation is allowed (tag
                            // 5717); the unaudit dialog opens only from onSuccess when that check
                            // returns 200.
                            _Volley().volleyRequest_GET("/mobilehandle/publicHandler.ashx?action=checkOperate&moduletype=1&operatetype=3&id="+id, 5717, OwnerChangeConfirmDetailsActivity.this);
                        }
                    });
                }
                // Edit and delete both need status 0, their own isShow flag and the same pack-type
                // check as unaudit.
                if (mChangeStatus == 0 && isShowEditBtn == 1 && (
                        (ProjectDisUtils.getAppPackType()!=13 && ProjectDisUtils.getHaierCondition() != 1) ||
                                (ProjectDisUtils.getAppPackType() == 13) && ProjectDisUtils.getHaierCondition() == 2)) {
                    actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(OwnerChangeConfirmDetailsActivity.this, EditReduceChangeProjectActivity.class).putExtra("id", id).putExtra("projectId", projectId+"").putExtra("title","编辑变更"));
                        }
                    });
                }
                if (mChangeStatus == 0 && isShowDeleteBtn == 1 && (
                        (ProjectDisUtils.getAppPackType()!=13 && ProjectDisUtils.getHaierCondition() != 1) ||
                                (ProjectDisUtils.getAppPackType() == 13) && ProjectDisUtils.getHaierCondition() == 2)) {
                    actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Deletion is confirmed first. The request is tagged 732, and a 200
                            // reply toasts and closes this screen.
                            new AlertDialog(OwnerChangeConfirmDetailsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该变更？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=delete&id=" + id + "&projectid=" + projectId, 732, OwnerChangeConfirmDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
                }
                actionSheetDialog.show();
                break;
            case R.id.confirm_reject_tx://退回
                // Return and audit open the same dialog with the same audit and reject URLs; they
                // differ only in the setToExamine value, 1 here and 2 for audit.
                new ToExamineDialog(this).builder().setChannel(8).setToExamine(1).setUrl("/newmobilehandle/projectChange.ashx?action=audit&id="+id+"&projectid="+projectIdStr,"/newmobilehandle/projectChange.ashx?action=reject&id="+id+"&projectid="+projectIdStr).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.confirm_examine_tx://审核
                new ToExamineDialog(this).builder().setChannel(8).setToExamine(2).setUrl("/newmobilehandle/projectChange.ashx?action=audit&id="+id+"&projectid="+projectIdStr,"/newmobilehandle/projectChange.ashx?action=reject&id="+id+"&projectid="+projectIdStr).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.e_sign_linear:
                // The tags read here were set in Bind: the name tag holds htmlPath and the seal
                // tag holds pdfPath.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            case R.id.initiating_signature_tx:
                // isShowesignbutton comes from the last Bind. A non-zero value requests a
                // generated PDF (tag 5411), which onSuccess opens in the e-sign viewer.
                if (isShowesignbutton == 0){
                    ToastUtils.showShortCenterToast(this,"暂无权限");
                }else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=createpdf&module=3&projectId=" + projectId + "&id=" + id, 5411, this);
                }
                break;
            case R.id.measure_reject_rela://反审核
                // Toggles the operation-log list and turns the arrow 180 degrees while it is open;
                // Bind opens the list whenever the list has entries.
                if (mRejectList.getVisibility() == View.VISIBLE) {
                    mMeasureRejectIcon.setRotation(0);
                    mRejectList.setVisibility(View.GONE);
                } else {
                    mMeasureRejectIcon.setRotation(180);
                    mRejectList.setVisibility(View.VISIBLE);
                }
                break;
            // Confirm button of the flow picker built in mProcessBuilder. processId here is the
            // row onItemClick last selected, or the first row by default.
            case R.id.determine_btn://提交流程
                // If the chosen flow is still the one from the detail, isOldRangePerson decides;
                // otherwise isRangePerson does. A value of 1 submits through node-reviewer
                // selection, otherwise submitflow is sent directly; both use tag 20872.
                if (processId==processOldId) {
                    if(isOldRangePerson==1){
                        isRange =true;
                    }
                }else{
                    if (isRangePerson==1) {
                        isRange =true;
                    }
                }
                if (isRange) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId,9).getView("/newmobilehandle/projectChange.ashx?action=submitflow&id=" + id + "&projectId=" + projectId + "&flowId=" + processId, new HashMap<>(), 20872);
                }else{
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=submitflow&id=" + id + "&projectId=" + projectId + "&flowId=" + processId,20872, this);
                }
                // The picker closes right after the request starts. A later submit tap shows the
                // same dialog again when several flows exist.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.confirm_code_tx://二维码扫描
                Intent inte = new Intent(this, OwnerCodeActivity.class);
                // The QR screen receives module=3, the change id and the project id string as one
                // query fragment, plus a bundle carrying num 2.
                inte.putExtra("mGroupId", "module=3&id=" +id+ "&projectid=" + projectIdStr);
                inte.putExtra("portrait", "");
                Bundle data = new Bundle();
                data.putInt("num", 2);
                inte.putExtra("data", data);
                startActivity(inte);
                break;
            case R.id.share_tx://分享
                // shareUrl comes from Bind, which hides this button when it is empty.
                new ShareUtils(this).builder().getShareDialog("变更确认","",shareUrl,R.mipmap.ic_launcher_cloudcubic).show();
                break;
            case R.id.confirm_submit_tx://根据新的流程提交
                 // With flow approval on and no flow chosen yet, the first tap only sends
                 // checkischonse (tag 5682). setProcessData then records the flow count and the
                 // default flow, and with more than one flow it fetches the list and opens the
                 // picker. Example: count 1 and workFlowId 7 set processId to 7, so the next tap
                 // takes the branch below and submits directly.
                 if (processId == 0 && isChonseFlow==1) {
                     setLoadingDiaLog(true);
                     _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=0&projectid=" + projectId,5682, this);
                } else if(isChonseFlow==1) {
                     // Several flows: reopen the picker built earlier, or show a toast when the
                     // flow list came back empty.
                     if (workFlowCount > 1) {
                         if (editionlist.size()==0){
                             ToastUtils.showShortCenterToast(this,"暂无相关流程");
                         }else if (mProcessDialog != null) {
                             mProcessDialog.show();
                         }
                     }else{
                         if (processId==processOldId) {
                             if(isOldRangePerson==1){
                                 isRange =true;
                             }
                         }else{
                             if (isRangePerson==1) {
                                 isRange =true;
                             }
                         }
                         if (isRange) {
                             SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId,9).getView("/newmobilehandle/projectChange.ashx?action=submitflow&id=" + id + "&projectId=" + projectId + "&flowId=" + processId, new HashMap<>(), 20872);
                         }else{
                             setLoadingDiaLog(true);
                             _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=submitflow&id=" + id + "&projectId=" + projectId + "&flowId=" + processId,20872, this);
                         }
                     }
                }else{
                     // Flow approval off (isChonseFlow 0): a plain submit action without flowId,
                     // handled under the same tag 20872.
                     setLoadingDiaLog(true);
                     _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=submit&id=" + id + "&projectid=" + projectId,20872, this);
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_ownerchangeconfirmdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "变更详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // Every reply first closes the loading dialog and ends any pull refresh, then is routed by the
    // tag it was sent with. Each branch reads status through Utils.jsonIsTrue and treats 200 as
    // success.
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(OwnerChangeConfirmDetailsActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {//提交
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(OwnerChangeConfirmDetailsActivity.this, jsonobj.getString("msg"));
                getData(url);
            }else if (jsonobj.getIntValue("status")==801) {
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId,9).getView("/newmobilehandle/projectChange.ashx?action=submitflow&id=" + id + "&projectId=" + projectId + "&flowId=" + processId, new HashMap<>(), 20872);
            } else {
                DialogBox.alert(OwnerChangeConfirmDetailsActivity.this,jsonobj.getString("msg"));
            }
        } else if (code == 5717) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                new ToExamineDialog(this).builder().setChannel(8).setToExamine(3).setUrl("/newmobilehandle/projectChange.ashx?action=unaudit&id=" + id + "&projectid="+projectIdStr).setCanceledOnTouchOutside(false).show();
            } else {
                DialogBox.alert(OwnerChangeConfirmDetailsActivity.this, jsonObject.getString("msg"));
            }
        }else if (code == 5682) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status")==200) {
                setProcessData(result);
            }else {
                ToastUtils.showShortToast(this,jsonobj.getString("msg"));
            }
        } else if (code == 5475) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status")==200) {
                setProcessList(result);
            }else {
                ToastUtils.showShortToast(this,jsonobj.getString("msg"));
            }
        } else if (code == 5411){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status")==200) {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                startActivity(new Intent(OwnerChangeConfirmDetailsActivity.this, ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonData.getString("pdfName"))
                        .putExtra("downPath", jsonData.getString("pdfPath"))
                        .putExtra("path", jsonData.getString("htmlPath"))
                        .putExtra("module", 3)
                        .putExtra("AccountStatus", AccountStatus)// 电子签审核状态
                        .putExtra("AccountMsg", AccountMsg)// 电子签不通过原因
                        .putExtra("id", id)
                        .putExtra("projectId", projectId));
            }else {
                ToastUtils.showShortCenterToast(this,jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Failure closes the loading dialog and the refresh state just as success does, then hands
        // the error object to Config.setRequestFailure.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * 绑定首页数据
     */
    public void Bind(String json) {
        // Parses the whole reply again and works on its data object; onSuccess calls this only
        // after status 200.
        JSONObject jsonv1 = JSON.parseObject(json);
        JSONObject jsobj = JSON.parseObject(jsonv1.getString("data"));
        isShowNKBtn = jsobj.getIntValue("isShowNKBtn");
        // 电子签数据
        isShowesignbutton = jsobj.getIntValue("isShowesignbutton");
        if (jsobj.getIntValue("isShowesignbutton") == 1){
            mInitiatingSignatureTx.setVisibility(View.VISIBLE);
        }else {
            mInitiatingSignatureTx.setVisibility(View.GONE);
        }
        // isShowesign 1 shows both the e-sign strip and the seal icon; any other value hides both.
        if (jsobj.getIntValue("isShowesign") == 1) {
            mESignLinear.setVisibility(View.VISIBLE);
            mESignSealView.setVisibility(View.VISIBLE);
        } else {
            mESignLinear.setVisibility(View.GONE);
            mESignSealView.setVisibility(View.GONE);
        }
        // The tags carry the paths that the strip's click handler passes to the viewer.
        mESignNameTx.setText(jsobj.getString("pdfName"));// 电子签名称
        mESignNameTx.setTag(jsobj.getString("htmlPath"));// 电子签html
        mESignSealTx.setText(jsobj.getString("esignStatusStr"));// 电子签印章
        mESignSealTx.setTag(jsobj.getString("pdfPath"));// 电子签pdf
        AccountMsg = jsobj.getString("AccountMsg");
        AccountStatus = jsobj.getIntValue("AccountStatus");
        esignStatus = jsobj.getIntValue("esignStatus");
        // An esignStatus other than 0, 1 or 2 leaves the previous icon in place.
        if (esignStatus == 0) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);// 印章图标无印
        } else if (esignStatus == 1) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);// 印章图标待盖章
        } else if (esignStatus == 2) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);// 印章图标已盖章
        }

        // projectId is taken from the reply, so actions that use it carry a real id only after
        // this runs.
        projectId = jsobj.getIntValue("projectId");
        mFeedbackTx.setText("跟进" + "(" + jsobj.getIntValue("totalTrackCount") + ")");
        // Follow-up records are cleared only on page 1, which is the only page this class
        // requests.
        if (page_index == 1) {
            mFollowData.clear();
        }
        JSONArray markJSON = JSON.parseArray(jsobj.getString("trackRows"));
        if (markJSON != null) {
            for (int i = 0; i < markJSON.size(); i++) {
                JSONObject markObj = markJSON.getJSONObject(i);
                FollowBenas bean = new FollowBenas();
                bean.id = markObj.getIntValue("id");
                bean.projectId = projectId;
                bean.replyCount = markObj.getIntValue("replyCount");
                bean.headUrl = markObj.getString("avatars");
                bean.name = markObj.getString("userName");
                bean.date = markObj.getString("createTime");
                bean.content = markObj.getString("remark");
                bean.pics = new ArrayList<>();
                JSONArray jsonArrs = JSON.parseArray(markObj.getString("imageRows"));
                if (jsonArrs != null) {
                    for (int j = 0; j < jsonArrs.size(); j++) {
                        JSONObject picObj = jsonArrs.getJSONObject(j);
                        PicsItems item = new PicsItems();
                        //全景图
                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                        item.panoramaStr = picObj.getString("isVR");
                        item.shareTitle = picObj.getString("title");
                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                        item.setTitle(picObj.getString("title"));
                        bean.pics.add(item);
                    }
                }
                mFollowData.add(bean);
            }
        }
        mFollowAdapter.notifyDataSetChanged();
        // An empty follow-up list is replaced by the no-content image.
        if (mFollowData.size() > 0) {
            mFollowListView.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        } else {
            mFollowListView.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        }

        shareUrl = jsobj.getString("shareUrl");
        isShowConfirm = jsobj.getIntValue("isShowConfirm");
        if(isShowConfirm==0){
            confirm_code_tx.setVisibility(View.GONE);
        }else{
            confirm_code_tx.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(shareUrl)){
            share_tx.setVisibility(View.GONE);
        }else{
            share_tx.setVisibility(View.VISIBLE);
        }
        // The owner-confirm container is hidden only when both the QR and the share button are
        // hidden. This check runs before the Haier condition 1 hiding at the end of this method.
        if(confirm_code_tx.getVisibility()==View.GONE && share_tx.getVisibility() == View.GONE) {
            findViewById(R.id.owner_confirm_details).setVisibility(View.GONE);
        }else{
            findViewById(R.id.owner_confirm_details).setVisibility(View.VISIBLE);
        }

        JSONArray dataLogRows = JSON.parseArray(jsobj.getString("dataLogRows"));
        // The log list is cleared only when dataLogRows is present, and null rows inside it are
        // skipped.
        if (dataLogRows != null) {
            rejectList.clear();
            for (int i = 0; i < dataLogRows.size(); i++) {
                JSONObject jsonObj = dataLogRows.getJSONObject(i);
                if (jsonObj != null) {
                    MeasureOpinion bean = new MeasureOpinion();
                    bean.name = jsonObj.getString("actionUserName");//操作人
                    bean.headImg = jsonObj.getString("actionUserAvatars");//操作人头像
                    bean.time = jsonObj.getString("actionUserTime");//操作时间
                    bean.opinion = jsonObj.getString("description");//描述
                    rejectList.add(bean);
                }
            }
        }
        mRejectAdapter.notifyDataSetChanged();
        // A non-empty log shows the strip and opens the list; the arrow's rotation is left as it
        // was.
        if (rejectList.size() > 0) {
            mMeasureRejectRela.setVisibility(View.VISIBLE);
            mRejectList.setVisibility(View.VISIBLE);
        } else {
            mMeasureRejectRela.setVisibility(View.GONE);
            mRejectList.setVisibility(View.GONE);
        }

        isShowAuditBtn = jsobj.getIntValue("isShowAuditBtn");
        isShowUnAuditBtn = jsobj.getIntValue("isShowUnAuditBtn");
        isShowRejectBtn = jsobj.getIntValue("isShowRejectBtn");
        isShowSubmitBtn = jsobj.getIntValue("isShowSubmitBtn");
        isShowDeleteBtn = jsobj.getIntValue("isShowDeleteBtn");
        isShowEditBtn = jsobj.getIntValue("isShowEditBtn");
        setOperationContent("");
        mChangeStatus = jsobj.getIntValue("status");
        // && binds tighter than ||, so status 1 shows audit on its own, while status 3 also needs
        // isShowAuditBtn 1 and the pack-type check. Example: status 1 with pack type 13 and Haier
        // condition 1 still shows the button.
        if(mChangeStatus==1 || (mChangeStatus==3 && isShowAuditBtn==1) &&
                ((ProjectDisUtils.getAppPackType()!=13 && ProjectDisUtils.getHaierCondition() != 1) ||
                        (ProjectDisUtils.getAppPackType() == 13) && ProjectDisUtils.getHaierCondition() == 2)){
            examine_tx.setVisibility(View.VISIBLE);
        }else {
            examine_tx.setVisibility(View.GONE);
        }
        // Same shape for return: status 1 on its own, or status 3 with isShowRejectBtn 1 and the
        // pack-type check.
        if(mChangeStatus==1 || (mChangeStatus==3 && isShowRejectBtn==1) &&
                ((ProjectDisUtils.getAppPackType()!=13 && ProjectDisUtils.getHaierCondition() != 1) ||
                        (ProjectDisUtils.getAppPackType() == 13) && ProjectDisUtils.getHaierCondition() == 2)){
            confirm_reject_tx.setVisibility(View.VISIBLE);
        }else {
            confirm_reject_tx.setVisibility(View.GONE);
        }
        // Submit: status 0 on its own, or status 4 with isShowSubmitBtn 1 and the pack-type check.
        if(mChangeStatus==0 || (mChangeStatus==4 && isShowSubmitBtn==1) &&
                ((ProjectDisUtils.getAppPackType()!=13 && ProjectDisUtils.getHaierCondition() != 1) ||
                        (ProjectDisUtils.getAppPackType() == 13) && ProjectDisUtils.getHaierCondition() == 2)){
            confirm_submit_tx.setVisibility(View.VISIBLE);
        }else {
            confirm_submit_tx.setVisibility(View.GONE);
        }
        // Status 2 without the e-sign button shows the short follow-up button; every other case
        // shows the long strip. This overrides the Haier hiding done in onCreate.
        if (mChangeStatus == 2 && isShowesignbutton == 0){
            findViewById(R.id.confirm_followup_linear).setVisibility(View.GONE);// 跟进长按钮
            findViewById(R.id.confirm_followup_tx).setVisibility(View.VISIBLE);// 跟进短按钮
        }else {
            findViewById(R.id.confirm_followup_linear).setVisibility(View.VISIBLE);// 跟进长按钮
            findViewById(R.id.confirm_followup_tx).setVisibility(View.GONE);// 跟进短按钮
        }
        // Without the internal-control item, the more menu is hidden unless status is 0 or 2, the
        // only statuses that can add items to it.
        if(isShowNKBtn==0){
            if (mChangeStatus!=0 && mChangeStatus!=2){
                findViewById(R.id.more_linear).setVisibility(View.GONE);
            }
        }
        // Signer rows replace datas entirely. Both the writeTime and writetime keys are read, into
        // time and createTime, and a non-empty writestr becomes the row's single picture.
        JSONArray jsonArray = JSON.parseArray(jsobj.getString("personRows"));
        datas.clear();
        for(int i = 0;i<jsonArray.size();i++){
            RemarkBean bean = new RemarkBean();
            JSONObject markObj = jsonArray.getJSONObject(i);
            bean.id = markObj.getIntValue("id");
            bean.avatars = markObj.getString("Avatars");
            bean.realName = markObj.getString("realName");
            bean.time = markObj.getString("writeTime");
            bean.createTime = markObj.getString("writetime");
            bean.memo = markObj.getString("remark");
            bean.pics = new ArrayList<>();
            if(!TextUtils.isEmpty(markObj.getString("writestr"))){
                PicsItems item = new PicsItems();
                item.setImg_url(Utils.getImageFileUrl(markObj.getString("writestr")));
                bean.pics.add(item);
            }
            datas.add(bean);
        }
        mAdapter.notifyDataSetChanged();

        // One entity per reply: on page 1 the card list is emptied first, so it holds only the
        // current detail.
        if (page_index == 1) {
            changeListEntities.clear();
        }
        ChangeListEntity entity = new ChangeListEntity();
        entity.id = jsobj.getIntValue("id");
        entity.name = jsobj.getString("name");
        entity.statu = jsobj.getIntValue("status");
        entity.statuStr = jsobj.getString("showStatusStr");
        entity.amount = jsobj.getString("amount");
        entity.costPrice = jsobj.getString("costPrice");
        entity.costRate = jsobj.getString("costRate");
        entity.changePayNumber = jsobj.getString("changePayNumber");
        entity.remark = jsobj.getString("remark");
        entity.avatar = jsobj.getString("avatar");
        entity.userName = jsobj.getString("userName");
        entity.contractAssociation = jsobj.getString("contractName");
        entity.createTime = jsobj.getString("createTime");
        entity.nodeName = jsobj.getString("nodeName");
        entity.myWorkFlowId = jsobj.getIntValue("myWorkFlowId");
        // processId and processOldId both reset to the detail's workFlow on every load, dropping a
        // flow picked in the dialog. Until another pick they are equal, so isOldRangePerson
        // governs.
        processId = jsobj.getIntValue("workFlow");
        processOldId = jsobj.getIntValue("workFlow");
        myWorkFlowId = jsobj.getIntValue("myWorkFlowId");
        // isEnable 1 routes the submit button through flow approval; setProcessData may update
        // this value again.
        isChonseFlow = jsobj.getIntValue("isEnable");
        entity.statusfontcolor = jsobj.getString("showFontColor");
        entity.statusbackcolor = jsobj.getString("backGroundColor");
        JSONArray imageRows = JSON.parseArray(jsobj.getString("imageRows"));
        // entity.pics is only created here when imageRows is present.
        if (imageRows != null) {
            entity.pics = new ArrayList<>();
            for (int j = 0; j < imageRows.size(); j++) {
                JSONObject imageRowsObj = JSON.parseObject(imageRows.get(j).toString());
                if (imageRowsObj != null) {
                    PicsItems item = new PicsItems();
                    //全景图
                    item.isPanorama = TextUtils.isEmpty(imageRowsObj.getString("isVR")) ? 0 : 1;
                    item.panoramaStr = imageRowsObj.getString("isVR");
                    //图片数据
                    item.shareTitle = imageRowsObj.getString("title");
                    item.setImg_url(Utils.getImageFileUrl(imageRowsObj.getString("path")));
                    item.setTitle(imageRowsObj.getString("title"));
                    entity.pics.add(item);
                }
            }
        }
        changeListEntities.add(entity);
        adapter.notifyDataSetChanged();
        // The project id is handed to the adapter after the list has been notified.
        adapter.setProjectId(projectId);

        // Haier condition 1 hides the QR and share buttons after their container's visibility was
        // already decided above.
        if(ProjectDisUtils.getHaierCondition() == 1){
            confirm_code_tx.setVisibility(View.GONE);
            share_tx.setVisibility(View.GONE);
        }
    }

    // Builds a new non-cancelable flow-picker dialog on each call, bound to editionlist. Its width
    // is 85% of DynamicView.dynamicWidth, so a value of 1000 gives 850, and the list height comes
    // from Utils.getUISize with 0.5. Its confirm button and its rows report to onClick and
    // onItemClick.
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view.findViewById(R.id.lLayout_diabg);// 获取布局
        companyList = view.findViewById(R.id.company_list);// 获取listview
        mChoiseProcessBtn = view.findViewById(R.id.determine_btn);// 选择流程按钮
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));// 设置listview的高度
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }
    // Handles the checkischonse reply: clears the flow list, stores workFlowCount, isEnable and
    // the default workFlowId as processId, and relabels the submit button. A count of 0 with
    // approval on shows msgStr; a count above 1 requests the flow list under tag 5475; a count of
    // 1 does nothing more, so the next submit tap sends that flow.
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");//数量
        isChonseFlow = data.getIntValue("isEnable");//0不流程，1流程审批
        if(isChonseFlow==1){
            confirm_submit_tx.setText("提交审批");
        }else{
            confirm_submit_tx.setText("提交");
        }
        processId = data.getIntValue("workFlowId");//默认ID
        if (workFlowCount==0 && isChonseFlow==1) {
            DialogBox.alert(this,data.getString("msgStr"));
        }else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=0", 5475, this);
        }
    }
    // Builds the picker entries from data.row. The first row is pre-checked and becomes processId,
    // replacing the default from setProcessData; rows with ids 12 and 15 give processId 12 with
    // the first row checked.
    private void setProcessList(String result) {
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                if (i == 0) {
                    processId = obj.getIntValue("id");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = obj.getIntValue("id");//流程ID
                edition.isRangePerson = obj.getIntValue("isRangePerson");//是否是部分审批人
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // A fresh dialog is built before showing, replacing any built earlier; nothing is shown
        // when the list is empty.
        if(editionlist.size()!=0){
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }
    /**
     * 弹窗列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id parameter shadows the change id field here, and the selection comes from
        // position. Every row is unchecked and then the tapped one is checked, so exactly one
        // stays selected for the confirm button.
        processId = editionlist.get(position).id; //流程ID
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
}
