/*
 * Shows one workflow approval record and lets the current approver act on it. _getData requests
 * the record, and onSuccess hands the reply (code 357) to setContent, which rebuilds the detail
 * rows, the attachment grid and the flowList rows that ApprovalDetailsAdapter renders. Row actions
 * come back through the ApprovalOperation callbacks, which store the row index in postion and the
 * action in mSubmitCode. For agree, reject, void and special reject, the images picked in
 * mSelectView are uploaded first (code 20840) and submitProcess then posts the decision (code
 * 20872). Transfer posts straight from onActivityResult. Picker and signature results also return
 * through onActivityResult and patch the flowList row at postion.
 */
package com.mobile.cloudcubic.home.design.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalUrgeNoticeActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseNodeNameActivity;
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
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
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
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：流程审批详情
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ProgressApprovalDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ApprovalDetailsAdapter.ApprovalOperation {
    private CircleImageView approvalCircle; //人员头像
    private TextView approvalName, approvalContent; //人员名称，审批状态
    private GridViewScroll approvalGridview; //gridview
    private ListViewScroll gencenter_list,listViewScroll; //listview
    private LinearLayout mBottomOperationLinear, mApprovalUrgeLinear, undoLinear;
    private View mApprovalOperationView;
    private TextView mApprovalOperationTx;
    private LinearLayout detailsLinear; //内容线性布局
    private ApprovalDetailsAdapter adapter;  //设计阶段流程进度adapter
    private ApprovalGroupAdapter mApprovakGroupAdapter;//审批分组
    // Rows of the approval progress list, which setContent fills from flowItemRows. The same list
    // instance is handed to ApprovalDetailsAdapter, so it is changed in place and followed by
    // notifyDataSetChanged, never replaced.
    private List<FlowItem> flowList = new ArrayList<>(); //流程进度
    // Top-level attachments built from imageRows in setContent. GalleryAdapter holds this same
    // list, and the grid click handler reads it.
    private ArrayList<Attach> attachList=new ArrayList<>();//头部多张图片
    private int flowId, formId, currentState, typeModelId, status; //审批id，类型id 进入来源 审批状态
    // postion is the flowList index of the row that last raised a callback. Picker results, the
    // signature and submitProcess all read it. It starts at 0 until a row callback runs.
    private int id, projectId, postion, nodeId,isremind;  //id 项目id 位置，流程驳回分组
    // Chosen in agree, reject, tovoid or rejectSetup and read later by submitProcess. The upload
    // or node-picker round trip happens in between, so the value must survive until the submit.
    private int mSubmitCode; //提交类型（0:同意 1:驳回 2:作废 3:特殊驳回）
    private int isNewRegionType, isPackageIn, isBigcategory,  ownerRegionMaterialId; //商务明细条件
    private String requestId, workName, typeStr, stagename, remark; //id 名称,商务类型,备注信息
    // Comma-free ids as returned by the copy and approver pickers. They are sent as-is in the
    // submit params and reset to empty after a reminder-mode submit succeeds.
    private String noteusersId = "", nodeApproverUserId = ""; //抄送人id,审批人id
    private int isMyRecord; //自已申请+1 或 审批+1 的流程
    // Guards the undo request against repeated confirm taps. It is set before the request and
    // cleared in both onSuccess code 732 and onFailure.
    private boolean isUNDO; //是否撤销，判断是否点击了多次
    // Bound to the looper of the creating (main) thread. Reminder-mode reloads are posted here,
    // and onDestroy removes them so none run after the screen is gone.
    private Handler mHander = new Handler(Looper.myLooper());
    private LinearLayout mBusinessDetailsLinear; //商务明细
    private TextView mBusinessTitleTx, mBusinessContentTx, mBusinessTypeTx, mBusinessMoneyTx; //商务明细标题,商务明细内容,商务明细类型,商务明细金额
    // Holds the images the approver attaches to the decision, up to 9. Its results list is what
    // mUploadImg uploads and what the confirm dialog counts.
    private ImageSelectView mSelectView; //选择图片,视频
    // Dialog that hosts mSelectView. toimg shows it, and its confirm button records the picked
    // image count on the current row.
    private AlertDialog alert; //上传多图，视频dialog,
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();//流程中图片分组数据
    /**
     * 拼接控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id extra takes priority: when it is nonzero it becomes requestId as text. Otherwise
        // the string extra requestId is used, e.g. id=57 gives requestId "57". setContent later
        // overwrites id with the record id from the server.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isremind = getIntent().getIntExtra("isremind", 0);
        currentState = getIntent().getIntExtra("currentState", 0);// 判断跳转的那个页面
        id=getIntent().getIntExtra("id", 0);
        if(id==0){
            requestId = getIntent().getStringExtra("requestId");
        }else{
            requestId = id+"";
        }
        // Views must be bound before the adapter is attached to gencenter_list.
        initView();
        adapter = new ApprovalDetailsAdapter(this, flowList, R.layout.home_coordination_process_approval_details_item);
        adapter.setOperationListener(this);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setVisibility(View.GONE);
        // The list stays hidden here; setContent fills flowList and notifies the adapter once the
        // reply arrives.
        _getData();
    }
    /**
     * 流程审批数据
     */
    private void _getData() {
        // Loads the record for requestId with isFormFile=1. The reply comes back to onSuccess
        // under code 357 and ends in setContent, which closes the loading dialog before parsing.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?" +
                "action=formdetail" +
                "&isFormFile=" + 1 +
                "&itemid=" + requestId, 357, this);
    }
    @Override
    protected void onResume() {
        // Reloads every time the screen returns to the foreground, for example after the editor or
        // a picker closes, so the detail reflects the server state. setContent clears its
        // containers first, so repeated loads do not stack views.
        super.onResume();
        _getData(); //回调更新数据
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the preference that mUploadImg sets before an upload, and drops any delayed
        // reload still queued on mHander.
        SharePreferencesUtils.setBasePreferencesStr(this,"image_key_value","");
        mHander.removeCallbacksAndMessages(null);
    }
    /**
     * 绑定控件id
     */
    private void initView() {
        //头像，姓名，内容
        approvalCircle = (CircleImageView) findViewById(R.id.approval_circle);
        approvalName = (TextView) findViewById(R.id.approval_name);
        approvalContent = (TextView) findViewById(R.id.approval_content);
        approvalGridview=(GridViewScroll)findViewById(R.id.approval_gridview);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewHeightBasedOnChildren(gencenter_list);
        //底部布局
        mBottomOperationLinear = (LinearLayout) findViewById(R.id.bottom_operation_linear);
        mApprovalUrgeLinear = (LinearLayout) findViewById(R.id.approval_urge_linear);
        undoLinear = (LinearLayout) findViewById(R.id.approval_undo_linear);
        //撤销布局
        mApprovalOperationView = findViewById(R.id.approval_operation_view);
        mApprovalOperationTx = (TextView) findViewById(R.id.approval_operation_tx);
        //内容线性布局
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mApprovalUrgeLinear.setOnClickListener(this);
        undoLinear.setOnClickListener(this);
        //商务明细布局设置
        mBusinessDetailsLinear = (LinearLayout) findViewById(R.id.business_details_linear);
        mBusinessDetailsLinear.setOnClickListener(this);
        mBusinessTitleTx = (TextView) findViewById(R.id.business_title_tx);
        mBusinessContentTx = (TextView) findViewById(R.id.business_content_tx);
        mBusinessTypeTx = (TextView) findViewById(R.id.business_type_tx);
        mBusinessMoneyTx = (TextView) findViewById(R.id.business_money_tx);


        //选择图片初始化
        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProgressApprovalDetailsActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 here is an activity result handled in onActivityResult. The
                // same number as a network code arrives in onSuccess for the undo request, so the
                // two never meet.
                startActivityForResult(intent, 732);
            }
        });
        // Non-cancelable dialog around mSelectView. Confirming writes the number of picked images
        // into the row at postion so the adapter can show the count.
        alert = new AlertDialog(this);
        alert.builder().setProgress(mSelectView).
                setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowItem entity = flowList.get(postion);
                entity.imgSum = mSelectView.getResults().size();
                flowList.set(postion, entity);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 布局id
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_approval_details_activity);
    }
    /**
     * 标题名称
     */
    @Override
    protected String setTitleString() {
        return null;
    }
    /**
     * 点击返回
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    /**
     * 点击编辑
     */
    @Override
    protected void onIntentClick(View v) {
        // Editing is offered only for status 0 (draft) or 1 (in approval), matching setContent,
        // which shows the 编辑 action under the same test.
        if (status < 2) {
            Intent intent = new Intent(this, ProgressApprovalProcessNewEditorActivity.class);
            intent.putExtra("id", requestId);
            intent.putExtra("fromId",formId);
            intent.putExtra("flowId", flowId);
            intent.putExtra("title", workName);
            intent.putExtra("currentState", currentState);
            startActivity(intent);
        }
    }
    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_details_linear: //商务(基础数据)跳转
                // Opens the business detail page for the type fields captured in setContent. Any
                // exception from the jump is printed and swallowed, so a bad type only does
                // nothing.
                try {
                    IntentBusiness._goIntent(this, typeStr, projectId, typeModelId, status,isNewRegionType,isPackageIn, stagename, isBigcategory, ownerRegionMaterialId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 100020 is the id that setContent gives the project choice row through
            // getChoiceGroup, so this case fires only when a project address was present.
            case 100020: //项目
                Intent mIntent = new Intent(this, ProjectSummaryNewActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("projectId", projectId);
                startActivity(mIntent);
                break;
            case R.id.approval_urge_linear:
                //审批催办形势
                Intent urgeintent=new Intent(this,ApprovalUrgeNoticeActivity.class);
                urgeintent.putExtra("requestId",requestId);

                // The first row still awaiting audit (isAudit==1) names who the reminder goes to.
                // If no row qualifies, the notice screen opens with only requestId.
                for(int i=0;i<flowList.size();i++){
                    //判断如果审批中，说明还没有审批完
                    if(flowList.get(i).isAudit==1){
                        urgeintent.putExtra("userName", flowList.get(i).userName);
                        urgeintent.putExtra("auditUserId", flowList.get(i).auditUserId);
                        urgeintent.putExtra("userListType", flowList.get(i).userListType);
                        break;
                    }
                }
                startActivity(urgeintent);
                break;
            case R.id.approval_undo_linear:
                // A draft (status 0) is reopened in the editor instead of being withdrawn. Any
                // other status asks for confirmation and sends deletev1 for id, answered in
                // onSuccess under code 732.
                if (status == 0) {
                    Intent intent = new Intent(this, ProgressApprovalProcessNewEditorActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("fromId",formId);
                    intent.putExtra("flowId", flowId);
                    intent.putExtra("currentState", currentState);
                    intent.putExtra("title", workName);
                    startActivity(intent);
                } else {
                    new AlertDialog(ProgressApprovalDetailsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name)
                            + "]").setMsg("您确定要撤销该审批？")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A second tap on 确定 before the first reply arrives is ignored,
                            // because isUNDO stays true until onSuccess or onFailure clears it.
                            if (!isUNDO) {
                                isUNDO = true;
                                _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId=" + id,
                                        732, ProgressApprovalDetailsActivity.this);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
        }
    }
    /**
     * 根据返回判断
     *
     * @param result
     * @param code
     */
    @Override
    public void onSuccess(String result, int code) {
        // Codes: 20872 answers a decision or transfer post, 732 the undo, 357 the detail load, and
        // 20840 the image upload, whose result text is passed on as the image path to
        // submitProcess.
        if (code == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success, both the all and pending lists are told to refresh by broadcast before
            // this screen decides what to show next.
            if (jsonObject.getIntValue("status") == 200) { //通知刷新列表
                BRConstants.sendBroadcastActivity(ProgressApprovalDetailsActivity.this, new String[]{"com.mobile.cloudcubic.refresh.all", "com.mobile.cloudcubic.refresh.pending"});
                // In reminder mode the screen stays open to process the next item. Cleared
                // selections keep the previous decision's copy users, approvers and images from
                // leaking into the next one.
                if(isremind==1){
                    noteusersId = "";
                    nodeApproverUserId = "";
                    mSelectView.setResults(new ArrayList<String>());
                    // nextMyWorkFlow names the next pending record. When it is above 0, requestId
                    // switches to it so the delayed _getData loads that record; otherwise
                    // requestId is unchanged and the current one reloads.
                    id=jsonObject.getIntValue("nextMyWorkFlow");
                    ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                    if(id>0){
                        requestId=id+"";
                        // The reload waits 800 ms on mHander, leaving the toast visible before the
                        // content is rebuilt.
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _getData(); //下一个审批的数据
                            }
                        }, 800);
                    } else{
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _getData();
                            }
                        }, 800);
                    }
                }else{
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            // Cleared first so the undo button works again whatever the reply says.
            isUNDO = false;
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(ProgressApprovalDetailsActivity.this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 357) { //审批详情
            setLoadingDiaLog(false);
            setContent(result);
        }else if(code == 20840){
            //图片上传成功
            submitProcess(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, whether load, upload, submit or undo, closes the screen after
        // reporting the failure, so no partial state is left on view.
        isUNDO = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        finish();
    }

    /**
     * 内容
     * @param result
     */
    private void setContent(String result) {
        // Builds the whole detail view from the reply. A status other than 200 only shows the
        // message and leaves the previous content in place.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // Every load rebuilds the detail rows from scratch, which keeps repeated onResume loads
        // from duplicating them.
        detailsLinear.removeAllViews();
        formId=data.getIntValue("formId");
        flowId = data.getIntValue("flowId");
        workName = data.getString("workName"); //工作流原本是XXX_审批标题，但是给界面显示时，去掉NAME_
        // The reminder entry is shown only when the server sets isShowRemind to 1.
        if(data.getIntValue("isShowRemind")==1){
            mApprovalUrgeLinear.setVisibility(View.VISIBLE); //审批催办条件
        }else{
            mApprovalUrgeLinear.setVisibility(View.GONE);
        }
        setTitleContent(data.getString("workName"));
        approvalName.setText(data.getString("userName"));
        // The title is shown in full, but the stored workName drops the applicant prefix, e.g.
        // workName "U_Title" with userName "U" becomes "Title". This is the value passed as the
        // editor title.
        workName = workName.replace(data.getString("userName") + "_", "");
        approvalContent.setText(data.getString("auditName")); //审批状态
        mBusinessTitleTx.setText(data.getString("typeTitle")); //商务明细名称

        // The status picks the colour of the state text: 0 draft, 1 in approval, 2 approved, 3
        // rejected. Other values keep the current colour.
        status = data.getIntValue("status");
        if (status == 0) { //草稿
            approvalContent.setTextColor(getResources().getColor(R.color.wuse38));
        } else if (status == 1) { //审批中
            approvalContent.setTextColor(getResources().getColor(R.color.wuse37));
        } else if (status == 2) { //审批通过
            approvalContent.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        } else if (status == 3) { //审批驳回
            approvalContent.setTextColor(getResources().getColor(R.color.wuse39));
        }
        // Fixed header rows: applicant, department and time, each followed by a divider of height
        // 20.
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "申请人", data.getString("userName")));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "申请部门", data.getString("department")));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "申请时间", data.getString("createTime")));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
        //内容
        try {
            // These fields feed the business-detail jump in onClick. typeModelId decides whether
            // that panel is visible, and a parse failure leaves the previous values and visibility
            // untouched.
            isNewRegionType = data.getIntValue("isNewRegionType");
            isPackageIn = data.getIntValue("isPackageIn");
            isBigcategory=data.getIntValue("isBigcategory");
            ownerRegionMaterialId =data.getIntValue("ownerRegionMaterialId");

            stagename = data.getString("stageName");
            typeStr = data.getString("typeStr"); //商务明细类型
            typeModelId = data.getIntValue("typeModelId");
            if (typeModelId > 0) { //类型模块id大于0时显示
                mBusinessDetailsLinear.setVisibility(View.VISIBLE);
            } else {
                mBusinessDetailsLinear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        projectId = data.getIntValue("projectId");
        // The project row is added only when an address exists. The address is also stored through
        // Config for camera use.
        if (!TextUtils.isEmpty(data.getString("projectAddress"))) { //所属项目
            Config.setCameraProjectAddress(this, data.getString("projectAddress"));
            // getChoiceGroup creates the row with ids 100020 and 100021, which is why the text can
            // be looked up by 100021 right after adding it and why onClick can match 100020.
            detailsLinear.addView(ControlGroupUtils.getChoiceGroup(this, 100020, 100021, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "  所属项目", ""));
            ((TextView) findViewById(100021)).setText("  " + data.getString("projectAddress"));
            detailsLinear.addView(ViewUtils.getLinesView(this, 20));
        }
        ImagerLoaderUtil.getInstance(getApplicationContext()).displayMyImage(data.getString("avatars"), approvalCircle, R.drawable.userhead_portrait);

        //修改流程处理,自已申请+1 或 审批+1 的流程
        isMyRecord = data.getIntValue("isMyRecord");
        // id and status are taken from the reply, so decisions, undo and transfer all act on the
        // record actually loaded, even when the screen was opened by requestId alone.
        id = data.getIntValue("id");
        status = data.getIntValue("status");
        if (status < 2) {
            setOperationContent("编辑");
        }

        // Dynamic form rows. Type 9 is money, 17 is images, 10 is a group of sub-rows, and any
        // other type is shown as a plain name/value row. Every row ends with a divider of height
        // 0.
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            mProcessGroupTypes.clear();
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object = JSON.parseObject(rows.get(i).toString());

                // Money values get an uppercase Chinese amount appended, e.g. "100" becomes "100("
                // + MoneyUtil.toChinese("100") + ")". An empty value or a conversion that throws
                // falls back to the raw value.
                if (object.getIntValue("type") == 9) { //金额
                    try {
                        if (TextUtils.isEmpty(object.getString("value"))) {
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value")));
                        } else {
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value") + "(" + MoneyUtil.toChinese(object.getString("value")) + ")"));
                        }
                    } catch (Exception e) {
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value")));
                    }
                } else if (object.getIntValue("type") == 17) {
                    //type=17，说明内容为图片，txtname为名称 value是多张图片
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name") + "：", ""));
                    detailsLinear.addView(ViewUtils.getLinesView(this, 8));
                    if(!TextUtils.isEmpty(object.getString("value"))){
                        // The value is a comma-separated path list, e.g. "a.jpg,b.jpg" gives 2
                        // paths. The grid number is set to the path count (2 here) and the paths
                        // are shown read-only through a fresh ImageSelectView.
                        String[] path = object.getString("value").split(",");
                        if (path.length > 0) {
                            ImageSelectView mSelectView = new ImageSelectView(ProgressApprovalDetailsActivity.this);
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
                }else if (object.getIntValue("type") == 10) {
                    //type=10，说明内容为分组groupRow
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name") + "：", object.getString("value")));
                    // A group row prints its own name/value, then each sub-row under a thin
                    // divider. Sub-rows repeat the money and image handling with a colon appended
                    // to the name.
                    JSONArray groupRows = JSON.parseArray(object.getString("groupRow"));
                    if(groupRows!=null){
                        for(int j=0;j<groupRows.size();j++) {
                            detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                            JSONObject groupRowsObj = JSON.parseObject(groupRows.get(j).toString());
                            //需要区别type=9、17、其他
                            if(groupRowsObj.getIntValue("type")==9){ //type==9说明内容为钱，需要放大写金额
                                try{
                                    if(TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value")));
                                    }else{
                                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value") + "(" + MoneyUtil.toChinese(groupRowsObj.getString("value")) + ")"));
                                    }
                                }catch(Exception e){
                                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value")));
                                }
                            }else if(groupRowsObj.getIntValue("type")==17){//图片
                                //type=17，说明内容为图片，txtname为名称 value是多张图片
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", ""));
                                detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                                if(!TextUtils.isEmpty(groupRowsObj.getString("value"))){
                                    String[] path = groupRowsObj.getString("value").split(",");
                                    if (path.length > 0) {
                                        ImageSelectView mSelectView = new ImageSelectView(ProgressApprovalDetailsActivity.this);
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
                            }else{
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value")));
                            }
                        }
                    }
                } else {
                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value")));
                }
                detailsLinear.addView(ViewUtils.getLinesView(this, 0));
            }
        }
        if(listViewScroll!=null){
            mApprovakGroupAdapter.notifyDataSetChanged();
        }

        // Copy users and remark always close the detail section, even when the server leaves them
        // empty.
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "抄送人", data.getString("copyUsersName")));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "备注", data.getString("remark")));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));

        JSONArray flowItemRows = JSON.parseArray(data.getString("flowItemRows"));
        if (flowItemRows != null) {
            // The list is cleared only when flowItemRows is present. A reply without it keeps the
            // rows from the previous load.
            flowList.clear();
            for (int i = 0; i < flowItemRows.size(); i++) {
                JSONObject object = JSON.parseObject(flowItemRows.get(i).toString());
                FlowItem entity = new FlowItem();
                entity.NodeName = object.getString("NodeName");
                entity.isCurrentNode = object.getIntValue("isCurrentNode");
                entity.isAudit = object.getIntValue("isAudit");

                // workFlowSetup and isChonseNode are read from the record, not from the row, so
                // every row gets the same values.
                entity.workFlowSetup = data.getIntValue("workFlowSetup");
                entity.isChonseNode = data.getIntValue("isChonseNode");
                entity.auditUserId = object.getIntValue("auditUserId");  //审批人id
                entity.userListType = object.getIntValue("userListType");  //审批的列表类型
                entity.approvalIdeaId = object.getIntValue("approvalIdeaId"); //审批意见id
                entity.myWorkFlowInfoStatus = object.getIntValue("myWorkFlowInfoStatus");

                //审核人，审核意见，签名图片，审核时间，等待时间
                entity.userName = object.getString("userName");
                entity.guide = object.getString("guide");
                entity.signImg = object.getString("writestr");
                entity.ApprovalIdea = object.getString("ApprovalIdea");
                entity.addtime = object.getString("auditTime");
                entity.waitDateStr=object.getString("waitDateStr");

                // A missing attachRows becomes an empty array, so imagePath is never null. A slot
                // stays null when its element does not parse to an object.
                JSONArray attachments = JSON.parseArray(object.getString("attachRows"));
                if (attachments == null) attachments = new JSONArray();
                String[] paths = new String[attachments.size()];
                if(attachments.size()>0) {
                    for (int k = 0; k < attachments.size(); k++) {
                        JSONObject jsobj = JSON.parseObject(attachments.get(k).toString());
                        if (jsobj != null) {
                            paths[k] = Utils.getImageFileUrl(jsobj.getString("path")); //图片
                        }
                    }
                }
                entity.imagePath = paths;
                // imgSum restarts at 0 on each load. It is set again only when the picker dialog
                // in initView is confirmed.
                entity.imgSum = 0;
                entity.replysList = new ArrayList<>();
                // Comments on a node become Replys with their image paths. childReplies starts
                // empty because nested replies are not read from the reply.
                JSONArray replyArray = object.getJSONArray("commentRows");
                if(replyArray!=null){
                    for (int j = 0; j < replyArray.size(); j++) {
                        JSONObject replyObj = replyArray.getJSONObject(j);
                        Replys replys=new Replys();
                        replys.id=replyObj.getIntValue("id");
                        replys.name=replyObj.getString("personName");
                        replys.time=replyObj.getString("createTime");
                        replys.content=replyObj.getString("remark");
                        JSONArray imageRows= JSON.parseArray(replyObj.getString("pathRows"));
                        replys.imageRows=new ArrayList<>();
                        if(imageRows!=null){
                            for(int t=0;t<imageRows.size();t++){
                                JSONObject imageRowsObj=JSON.parseObject(imageRows.get(t).toString());
                                if(imageRowsObj!=null){
                                    FileProjectDynamic entityImg=new FileProjectDynamic();
                                    entityImg.url=imageRowsObj.getString("path");
                                    replys.imageRows.add(entityImg);
                                }
                            }
                        }
                        replys.childReplies=new ArrayList<>();
                        entity.replysList.add(replys);
                    }
                }
                flowList.add(entity);
            }
        }

        // Top-level attachments carry a path and an isPdf flag kept as text, e.g. 1 becomes "1",
        // which GalleryAdapter stores with each item.
        JSONArray imageRows = JSON.parseArray(data.getString("imageRows"));
        if (imageRows != null) {
            attachList.clear();
            for (int i = 0; i < imageRows.size(); i++) {
                JSONObject object = JSON.parseObject(imageRows.get(i).toString());
                attachList.add(new Attach(object.getString("path"),object.getIntValue("isPdf")+""));
            }
        }
        // A new adapter is set on every load, and the click handler rebuilds the file list from
        // attachList, so taps always open the current attachments at the tapped position.
        approvalGridview.setAdapter(new GalleryAdapter(this, attachList));
        approvalGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<FileProjectDynamic> mList=new ArrayList<FileProjectDynamic>();
                for(int i=0;i<attachList.size();i++){
                    FileProjectDynamic entity=new FileProjectDynamic();
                    entity.url=attachList.get(i).getImagePath();
                    mList.add(entity);
                }
                FileLoaderUtil.getInstance(ProgressApprovalDetailsActivity.this).mFindFile(mList, position, "审批详情");
            }
        });
        // Runs after flowList has been refilled so the progress list redraws with the new rows.
        adapter.notifyDataSetChanged();
    }
    /**
     * 跳转选中
     * @param position
     */
    @Override
    public void toimg(int position) { //跳转到选择图片，视频
        // Remembers the row so the dialog's confirm button updates that row's image count.
        postion = position;
        alert.show();
    }
    /**
     * 同意
     * @param position
     * @param remark
     */
    @Override
    public void agree(int position, String remark) {
        // Approve path: the decision code and remark are stored, then the picked images are
        // uploaded. submitProcess runs from onSuccess code 20840 with the returned paths.
        postion = position;
        mSubmitCode = 0;
        this.remark = remark;
        // With an adapter present the upload route is taken; otherwise the decision is posted
        // directly with an empty image path.
        if (adapter != null) {
            mUploadImg();
        } else {
            setLoadingContent("数据提交中");
            setLoadingDiaLog(true);
            submitProcess("");
        }
    }
    /**
     * 驳回
     * @param remark
     */
    @Override
    public void reject(String remark) {
        // Rejection follows the same upload-then-submit route as agree but does not update
        // postion, so the signature comes from whichever row last raised a callback.
        mSubmitCode = 1;
        this.remark = remark;
        if (adapter != null) {
            mUploadImg();
        } else {
            setLoadingContent("数据提交中");
            setLoadingDiaLog(true);
            submitProcess("");
        }
    }
    /**
     * 特殊驳回
     * @param remark
     */
    @Override
    public void rejectSetup(String remark) {
        // Special rejection first asks for the target node. The submit happens in onActivityResult
        // after code 4096 returns with result 1848 and a nodeId.
        mSubmitCode = 3;
        this.remark = remark;
        Intent intent = new Intent(this, ChoiseNodeNameActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 4096);
    }
    /**
     * 作废
     * @param remark
     */
    @Override
    public void tovoid(String remark) {
        // Voiding uses code 2, which submitProcess maps to the cancel action without the version
        // parameter.
        mSubmitCode = 2;
        this.remark = remark;
        if (adapter != null) {
            mUploadImg();
        } else {
            setLoadingContent("数据提交中");
            setLoadingDiaLog(true);
            submitProcess("");
        }
    }
    /**
     * 转交
     * @param remark
     */
    @Override
    public void transfer(String remark) {
        this.remark = remark;
        // An empty remark gets a warning, because the remark cannot be changed once a transfer
        // target is picked. Both branches then open the same personnel picker with request code
        // 387.
        if (TextUtils.isEmpty(remark)) {
            new AlertDialog(ProgressApprovalDetailsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您还没未输入审批意见，选择转交人后将不可编辑意见，是否继续？").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProgressApprovalDetailsActivity.this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 22);
                    data.putInt("formid", id);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 387);
                }
            }).show();
        } else {
            Intent intent = new Intent(ProgressApprovalDetailsActivity.this, XZPersonnelActivity.class);
            Bundle data = new Bundle();
            data.putInt("num", 22);
            data.putInt("formid", id);
            intent.putExtra("data", data);
            startActivityForResult(intent, 387);
        }
    }
    /**
     * 选择抄送人
     * @param position
     */
    @Override
    public void choiseNoticeUser(int position) { //选择通知人
        // Opens the copy-user picker. The result comes back under code 1000 with result 10001 and
        // fills noteusersId plus the row's display text.
        postion = position;
        Intent intent = new Intent(this, AddCopyActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 1);
        intent.putExtra("data", data);
        intent.putExtra("istitle", 1);
        startActivityForResult(intent, 1000);
    }
    /**
     * 选择审批人
     * @param position
     */
    @Override
    public void choiseApproverUser(int position) { //选择节点审核人
        // Opens the personnel picker for the next node's approver. The result comes back under 390
        // with result 256.
        postion = position;
        Intent intent = new Intent(ProgressApprovalDetailsActivity.this, XZPersonnelActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 22);
        data.putInt("formid", id);
        intent.putExtra("data", data);
        startActivityForResult(intent, 390);
    }
    /**
     * 点击签名
     * @param position
     */
    @Override
    public void clickSignImg(int position) {
        postion = position;
        // Rows that are not the current node only view their stored signature. The current node
        // captures a new signature when it has none, or shows the existing one.
        if (flowList.get(position).isCurrentNode == 0) { //非下一个审批人
            ArrayList<PicsItems> datas = new ArrayList<>();
            PicsItems pics = new PicsItems();
            pics.setImg_url(flowList.get(postion).signImg);
            datas.add(pics);
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("position", 0);
            data.putString("title", "审批签名");
            intent.putExtra("data", data);
            intent.putExtra("img_data", datas);
            intent.setClass(ProgressApprovalDetailsActivity.this, PhotoViewActivity.class);
            startActivity(intent);
        } else {
            if (TextUtils.isEmpty(flowList.get(postion).signImg)) {
                Intent intent = new Intent(this, SignViewActivity.class);
                // The signature pad returns under 5478 with result 4662 and a signImgUrl, which is
                // written into the row at postion.
                startActivityForResult(intent, 5478);
            } else {
                ArrayList<PicsItems> datas = new ArrayList<>();
                PicsItems pics = new PicsItems();
                pics.setImg_url(flowList.get(postion).signImg);
                datas.add(pics);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putString("title", "审批签名");
                intent.putExtra("data", data);
                intent.putExtra("img_data", datas);
                intent.setClass(ProgressApprovalDetailsActivity.this, PhotoViewActivity.class);
                startActivity(intent);
            }
        }
    }
    /**
     * 删除签名
     * @param position
     */
    @Override
    public void deleteSignImg(int position) { //重新签名
        // Clearing signImg lets the current node sign again through clickSignImg, which then finds
        // it empty.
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
        // The preference flag and the upload text are set only when images exist. The upload is
        // sent even for an empty list, so the submit always passes through onSuccess code 20840.
        if(mSelectView.getResults().size()>0){
            SharePreferencesUtils.setBasePreferencesStr(this,"image_key_value","shenpi");
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
    }

    /**
     * 发起审批
     */
    private void submitProcess(String path) {
        // params always carry remark, copy users, next approver, signature and the uploaded image
        // path, whatever the decision.
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        params.put("remark", remark);
        params.put("noteusers", noteusersId);
        params.put("noteapproverusers", nodeApproverUserId);
        // The signature comes from the row at postion. That is the index stored by the last row
        // callback (agree, toimg, choiseNoticeUser, choiseApproverUser, clickSignImg or
        // deleteSignImg), and it is 0 if none ran.
        params.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? "" : flowList.get(postion).signImg);
        params.put("imagePath", path);
        // Codes 0 and 1 post agreen and disagreen with version=1, and 2 posts cancel. Code 3
        // reuses disagreen but adds nodeid from the node picker, and all four answer under 20872.
        if (mSubmitCode == 0) //同意
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id+"&isremind="+isremind,
                    20872, params, ProgressApprovalDetailsActivity.this);
        else if (mSubmitCode == 1) //驳回
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id+"&isremind="+isremind,
                    20872, params, ProgressApprovalDetailsActivity.this);
        else if (mSubmitCode == 2) //作废
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=cancel&workId=" + id+"&isremind="+isremind,
                    20872, params, ProgressApprovalDetailsActivity.this);
        else if (mSubmitCode == 3) { //特殊驳回
            params.put("nodeid", nodeId + "");
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id+"&isremind="+isremind,
                    20872, params, ProgressApprovalDetailsActivity.this);
        }
    }
    /**
     * 回调 上传图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks the request code and the specific result code the called screen
        // returns. Any other result, such as a cancel, changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) { //上传图片
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                List<String> pathList = data.getStringArrayListExtra("selector_results");
                // The selector's paths replace the current picks in mSelectView. The count on the
                // row changes only when the dialog's confirm is pressed.
                assert pathList != null;
                if (adapter != null) {
                    mSelectView.setResults((ArrayList<String>) pathList);
                }
            }
        } else if (requestCode == 1000) { //回调抄送人
            // The picked ids are kept for the submit, and the names are shown on the row that
            // opened the picker.
            if (resultCode == 10001) {
                noteusersId = data.getStringExtra("addId");
                FlowItem entity = flowList.get(postion);
                entity.noteNoticeStr = data.getStringExtra("addName");
                flowList.set(postion, entity);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 390) { //回调节点审批人
            if (resultCode == 256) {
                nodeApproverUserId = data.getStringExtra("addId");
                FlowItem entity = flowList.get(postion);
                entity.noteApproverStr = data.getStringExtra("addName");
                flowList.set(postion, entity);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 387) { //转交审批
            // A transfer posts at once, without an image upload, sending the remark and the
            // signature of the row at postion. The target id and type come from the picker, and
            // the reply is handled under 20872 like the other decisions.
            if (resultCode == 256) {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("remark", remark);
                map.put("writestr", TextUtils.isEmpty(flowList.get(postion).signImg) ? "" : flowList.get(postion).signImg);
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid=" + id+"&userid=" + data.getStringExtra("addId")+"&isremind="+isremind
                        +"&usertype="+data.getStringExtra("type"), 20872, map, ProgressApprovalDetailsActivity.this);
            }
        } else if (requestCode == 4096) { //驳回
            // The chosen node id is stored before the upload so submitProcess, reached after code
            // 20840, can add it as nodeid.
            if (resultCode == 1848) {
                nodeId = data.getIntExtra("nodeId", 0);
                if (adapter != null) {
                    mUploadImg();
                } else {
                    setLoadingContent("数据提交中");
                    setLoadingDiaLog(true);
                    submitProcess("");
                }
            }
        } else if (requestCode == 5478) { //画布签名
            if (resultCode == 4662) {
                try {
                    // An empty flowList means the rows were not loaded, so there is no row for
                    // postion and the user is told to reopen the record.
                    if(flowList.size()==0){
                        ToastUtils.showShortCenterToast(this,"签名失败，请尝试重新打开流程");
                    }else{
                        FlowItem entity = flowList.get(postion);
                        entity.signImg = data.getStringExtra("signImgUrl");
                        flowList.set(postion, entity);
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortCenterToast(this,"签名失败，审批列表出错，请尝试重新打开流程");
                }
            }
        }
    }

    /**
     * 多张图片类
     */
    private class Attach {
        /**
         * One gallery attachment: its path and the isPdf flag text passed in from setContent.
         */
        private String imagePath;  //路径
        private String houzhui;  //后缀

        public String getImagePath() {
            return imagePath;
        }

        public String getHouzhui() {
            return houzhui;
        }

        public Attach(String imagePath, String houzhui) {
            this.imagePath = imagePath;
            this.houzhui = houzhui;
        }
    }

    /**
     * 适配器
     */
    private class GalleryAdapter extends BaseAdapter {
        /**
         * Adapter for the attachment grid. It reads the shared attachList passed in at
         * construction, so the grid always reflects that list.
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
            // Views are inflated once and reused through the tag. Each thumbnail is sized square
            // at 0.205 of the width from DynamicView, e.g. about 221 px when that width is 1080.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_process_quoteimage_item, null);
                ViewHolder holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img); //图片
                /*适配布局宽，高*/
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.205), (int) (DynamicView.dynamicWidth(mContext) * 0.205), holder.gallery_item_img);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Runs for new and reused views alike, so a recycled cell always shows the attachment
            // at this position.
            ImageFileIconUtils.mImageViewMainIcon(ProgressApprovalDetailsActivity.this.getApplicationContext(),entity.getImagePath(), holder.gallery_item_img);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }
}
