/*
 * Builds and submits an approval request form whose fields are defined by the server. onCreate
 * either asks for the list of processes (tag 355, handled by setProcess, which then asks for the
 * fields) or, when a process was passed in, asks for the field definitions directly (tag 357,
 * handled by setContent). setContent turns each server row into a Process in listCess and an
 * IdType in listID, and builds its widget through processView. Picks are kept in the static
 * hashProcess by control id, typed text is read through the static hashEditView, and repeatable
 * groups live in three maps keyed by the group's control id. Submission runs onIntentClick, an
 * optional attachment upload, then submitData. pickId, pickGroupId and groupId record which
 * control opened a picker, so onActivityResult and the upload callbacks can write each result back
 * to it.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.CopyPersonnelView;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorDepartmentActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 发起审批界面
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class ApprovalProcessActivity extends BaseActivity implements View.OnClickListener, ApprovalGroupIn {
    // Filled from the int intent extra named fromId, or from saved state after a restore. It is
    // sent as flowid in the process-list and default field requests and passed to
    // ChoiseProcessActivity and ChoseProjectActivity. A value of 0 stops submission in onSuccess.
    private int id;
    // Filled from the string extra named id and used as formId in every workflow URL. Submission
    // is refused when it is empty or "0".
    private String fromId;
    // Passed through unchanged and posted as frontworkid by submitData.
    private int frontId;
    // A value of 1 means the caller already chose a process. onCreate then skips the process list,
    // and FindApprovalProcessActivity gets the processId extra instead of id.
    private int workflowType = 0;
    private String title;
    // When non-empty, the system date pickers for systemType 3 and 6 are bounded with setRangeDate
    // from this time, and submitData posts it as launchtime.
    private String signCardBeginTime;
    // Prefilled into the begin date field of a systemType 3 form and sent as beginDate to
    // checkoverworktype. onCreate turns null into an empty string, and a 605 reply clears it.
    private String startSignTime;
    // Prefilled into the end date field of a systemType 3 form, or into the begin date of a
    // systemType 6 form, where it also triggers a getworktime request. A 605 reply clears it.
    private String endSignTime;
    // Second argument to setRangeDate. A missing extra gives 4, and onCreate turns an explicit 0
    // into 5.
    private int signCardTomorrowTime;
    // Forwarded as tabIndex in the workflowinfolist request only.
    private int tabIndex;
    // Control ids of the begin and end date fields of a systemType 3 form, with endId below.
    // setContent records them so a 605 reply can blank both TextViews.
    private int startId;
    private int endId;
    //选择者id
    private int pickId;
    //选择者所在组
    private int pickGroupId;
    // Header title view that mirrors setTitleContent. It is updated again when another process is
    // chosen.
    private TextView titleName;
    // Records which kind of picker is open. 10 sends picker results and picture uploads into a
    // dynamic group row. Any other value, which clickView sets to the field type, writes to
    // hashProcess and the top-level TextView.
    private int groupId;
    //选择结果，按控件id保存
    public static HashMap<Integer, String> hashProcess = new HashMap<>();
    //标签id
    private List<IdType> listID = new ArrayList<>();
    // One Process per server row, appended in the same loop as listID. onIntentClick reads
    // isSystem from listCess at listID's index. The work-time and overtime replies patch children
    // and checkNull in place, and the location listener scans it for type-7 and type-10 fields.
    private List<Process> listCess = new ArrayList<>();
    // Set to the control id of a type-7 field just before a one-shot location request starts.
    private int locationId;
    /**
     * 选择审批流层级
     */
    private List<Process.Children> chilist = new ArrayList<>();
    // Process id used when hashProcess has no usable entry under processNameViewId; it is also
    // passed to SelectNodeReviewerManager. It comes from the intent, from the first listed process
    // or from ChoiseProcessActivity's result.
    private int flowId;
    /**
     * 可滑动布局
     */
    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;
    // Main attachment grid shown under the remark. Its images are uploaded with tag 20840 before
    // submitData runs, and IsForceUploadFile 1 requires at least one.
    private ImageSelectView mSelectView;
    // Three stacked containers. Fixed and server-defined rows go into the first, the second is
    // added hidden, and setContent puts the remark input and mSelectView into the third.
    private LinearLayout mFilletLayerLinearLayout, mFilletLayerDynamicLinearLayout, mFilletLayerDoubleLinearLayout;
    // Row that opens FindApprovalProcessActivity for the current process.
    private LinearLayout mFindNextNodeUser;
    // Carbon-copy people picker. setContent seeds it from sharidUserRows, every activity result is
    // forwarded to it first, and getPartyId() is posted as copyusers.
    private CopyPersonnelView copyPersonnelView;
    private LinearLayout processLienar;
    /**
     * 定位
     */
    private AMapLocationClient mLocationClient;
    /**
     * 选择图片列表
     */
    private HashMap<Integer, ImageSelectView> mPictureFileList = new HashMap<>();
    /**
     * 选择动态布局
     */
    private HashMap<Integer, ListViewScroll> mGroupListView = new HashMap<>();
    // Rows of each repeatable group, keyed by the group's control id. setContent creates one row
    // per group, mAddGroupView appends copies of row 0, and delete never removes row 0.
    private HashMap<Integer, ArrayList<ProcessGroupType>> mProcessGroupDataList = new HashMap<>();
    // Adapter per group control id. It is notified after any change to that group's rows, so the
    // list redraws from the Process models.
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<>();

    /**
     * 动态输入保存对象
     */
    public static HashMap<Integer, EditText> hashEditView = new HashMap<>();
    private Resources res;
    /**
     * 请假度量单位
     */
    private int levaeunitAttr = 0;
    // Date-conversion and calculation settings of the last child picked in a system single-choice
    // field, posted as dateconvert and calctype. String concatenation sends the text null when
    // nothing was picked.
    private String dayconvert;
    private String calctype;
    // Read from setContent's reply. When it is 0 and no signCardBeginTime was given, picking a
    // systemType 3 date asks checkoverworktype for the compensation type.
    private int restSetting;
    // Control ids from the last getworktime reply, in reply order. submitData treats the first as
    // the work-group name field and each later one as a time-slot choice.
    private List<Integer> ApplyIds = new ArrayList<>();
    // State from the checkoverworktype reply, posted as state. "0" keeps the first option of the
    // compensation field and "1" keeps the second.
    private String workOvertimeState = "";
    // Full option list of the compensation field, saved on the first checkoverworktype reply so
    // that later replies can restore it before trimming.
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<>();
    // Sent as plans to ApprovalPickGroupActivity for both top-level and group pickers.
    private ArrayList<Plan> isPlans = new ArrayList<>();
    // Departments last returned by PersonSelectorDepartmentActivity. They are sent back as
    // mSelectedList, so the next top-level department pick starts with them selected.
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    /**
     * 是否提交中
     */
    private boolean isSubmit;
    /**
     * 指引内容
     */
    private String mGuidelinesContent;
    /**
     * 是否必填为空
     */
    private boolean isRequired;
    // Set from setContent's reply. A value of 1 makes onIntentClick demand a remark, or at least
    // one main attachment, before anything is sent.
    private int IsForceRemark, IsForceUploadFile;
    // Result of the last attachment upload, kept so a 801 reply can resubmit with the same
    // imagePath.
    private String upLoadUrl = "";
    // Set only while a 801 reply is handled. submitData sees 1 and hands the request to
    // SelectNodeReviewerManager, and onSuccess puts it back to 0 right after that call.
    private int isRangePerson;
    // Becomes 1 once any type-9 field is parsed. onMoneyCheck does nothing while it is 0.
    private int isMoneyKit;
    // Control id of the last type-9 field in the reply. onMoneyCheck writes the group total into
    // the EditText registered under it in hashEditView.
    private int getMoenyKitId;
    // JSON array text of all field entries built by onIntentClick. submitData posts it as json and
    // again, Base64-encoded, as encodeJson.
    private String mGroupStr;
    /**
     * 申请人的主键
     */
    @IdRes
    int applyNameViewId = 100500020;
    /**
     * 部门的主键
     */
    @IdRes
    int departmentViewId = 100300020;
    @IdRes
    int reservedViewId = 100200020;
    /**
     * 审批流程名字的ID
     */
    @IdRes
    int processNameViewId = 10012693;
    /**
     * 流程选择的ID
     */
    @IdRes
    int processChoiceViewId = 10012692;
    /**
     * 指引
     */
    @IdRes
    int guidelinesViewId = 10013692;
    @IdRes
    int spareViewId = 100000020;

    // The static maps are cleared first because they outlive any single activity and would
    // otherwise feed a previous form's values into retultView. Then extras are read, the layout
    // skeleton and location client are built, and one GET starts the loading chain.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //清空静态控件记录值
        hashProcess.clear();
        hashEditView.clear();
        workflowType = getIntent().getIntExtra("workflowType", 0);
        // The string extra id becomes fromId, and the int extra fromId becomes id. The names are
        // crossed, so callers must pass them that way round.
        fromId = getIntent().getStringExtra("id");
        id = getIntent().getIntExtra("fromId", 0);
        frontId = getIntent().getIntExtra("frontId", 0);
        title = getIntent().getStringExtra("title");
        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        startSignTime = getIntent().getStringExtra("startSignTime");
        endSignTime = getIntent().getStringExtra("endSignTime");
        // Null times are replaced by empty strings, so later setText calls and isEmpty checks see
        // a plain empty value.
        if (TextUtils.isEmpty(startSignTime)) {
            startSignTime = "";
        }
        if (TextUtils.isEmpty(endSignTime)) {
            endSignTime = "";
        }
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        // An explicit 0 becomes 5, while an absent extra already defaults to 4 above.
        if(signCardTomorrowTime==0){
            signCardTomorrowTime = 5;
        }
        // Must be assigned before initContainer, which reads the scroll view's background colour
        // from it.
        res = getResources();
        //初始化布局
        initContainer();
        //初始化定位
        initLocation();
        // Direct path. The processId extra is stored in hashProcess so submitData finds the
        // process id, the name and guideline come from the intent, and the fields are requested
        // with tag 357, which setContent handles.
        if (workflowType == 1) {
            hashProcess.put(processNameViewId, "" + getIntent().getIntExtra("processId", 0));
            flowId = getIntent().getIntExtra("processId", 0);
            // This TextView exists because initContainer already added the process choice row with
            // processNameViewId.
            TextView textView = (TextView) findViewById(processNameViewId);
            textView.setText(getIntent().getStringExtra("name"));
            mGuidelinesContent = getIntent().getStringExtra("content");
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                this.findViewById(guidelinesViewId).setVisibility(View.GONE);
            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2" + "&formId=" + fromId + "&flowid=" + flowId,
                    357, this);
        } else {
            // List path. Tag 355 reaches setProcess, which picks the first process and then
            // requests that process's fields itself.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist" + "&formId=" + fromId + "&flowid=" + id+ "&tabIndex=" + tabIndex,
                    355, this);

        }
    }

    // Only the three ids are saved. Form state lives in views and in the static maps, which
    // onCreate clears again.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromId", fromId);
        outState.putInt("id", id);
        outState.putInt("frontId", frontId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Saved values are used only while the fields are still empty or 0, so anything onCreate
        // read from the intent wins.
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(fromId)) {
            fromId = savedInstanceState.getString("fromId");
        }
        if (id == 0) {
            id = savedInstanceState.getInt("id", 0);
        }
        if (frontId == 0) {
            frontId = savedInstanceState.getInt("frontId", 0);
        }
    }

    // Builds the fixed skeleton in code: a scroll view holding three containers, the required rows
    // (process choice, guideline, applicant, department), the carbon-copy view and the main
    // attachment grid. setContent fills these containers later, so this must run before any reply
    // arrives.
    private void initContainer() {
        // Tapping this row shows who handles the next node of the current process.
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        //上方布局容器
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        // The scroll view is created here and added to process_lienar, so every row below scrolls
        // as one piece.
        mScrollView = new ScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);
        //圆角容器
        mFilletLayerLinearLayout = new LinearLayout(this);
        mFilletLayerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerLinearLayout);
        // The first container gets 12 dp side margins and the rounded white background.
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), 0, Utils.dip2px(this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        //动态添加布局
        mFilletLayerDynamicLinearLayout = new LinearLayout(this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0, Utils.dip2px(this, 12), 0, 0, mFilletLayerDynamicLinearLayout);
        // The second container only gets a 12 dp top margin and starts hidden.
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE);
        //第二容器
        mFilletLayerDoubleLinearLayout = new LinearLayout(this);
        mFilletLayerDoubleLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        // The third container gets 12 dp margins on all sides. The remark and the attachments are
        // placed here once the field reply arrives.
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        /******必须加的内容*******/
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, processChoiceViewId, processNameViewId,
                ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批流程<font color='#FF3D3E'>*</font>", ""));
        //线
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        //指引
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, guidelinesViewId, 100553010,
                ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批申请指引", mGuidelinesContent));
        //线
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        //申请人
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000050, applyNameViewId, null, "申请人", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        //申请部门
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000030, departmentViewId, null, "申请部门", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        /******必须加的内容*******/
        //抄送人员
        copyPersonnelView = new CopyPersonnelView(this);
        //附件
        mSelectView = new ImageSelectView(this);
        // The main grid is styled flat with 12 dp inner margins and allows up to
        // Config.fileMaxSize images.
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
        mSelectView.clearMargin();
        mSelectView.setGridNum(Config.fileMaxSize);
        // The camera tile opens the multi-image selector seeded with the current picks. The result
        // returns under request code 732 and replaces mSelectView's results.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ApprovalProcessActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });

        // The save button goes through onClick to onIntentClick, which validates the form and
        // starts submission.
        findViewById(R.id.contractsave_btn).setOnClickListener(this);
        setTitleContent(title);
        titleName.setText(title);
    }

    // Every request in this class reports here, and the tag picks the handler, so a new request
    // needs a tag not used below. 355 and 357 load the form, 21172 and 21192 are field picture
    // uploads, and 20840 and 20963 are attachment uploads followed by submission. 20872 is the
    // submit reply, 3358 the work-time reply and 3359 the overtime-type reply.
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 355) {
            setLoadingDiaLog(false);
            setProcess(result);
        }
        //审批流程字段请求返回数据
        else if (tag == 357) {
            setLoadingDiaLog(false);
            setContent(result);
        }
        //动态内容图片上传
        else if (tag == 21172 || tag == 21192) {
            // For a picture field inside a group, the upload result goes into the matching row
            // Process as contentStr. Otherwise it becomes the tag of the top-level
            // ImageSelectView, which retultView reads back for type 17.
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            entity.contentStr = result;
                            break;
                        }
                    }
                }
            } else {
                // A new ImageSelectView is built when pickId has no grid, so setTag never runs on
                // null. That new view is not stored anywhere.
                ImageSelectView contractImageSelectView = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this);
                contractImageSelectView.setTag(result);
            }
        }
        //附件上传完成后提交
        else if (tag == 20840 || tag == 20963) {
            // Before submitting, both ids must be usable. id 0, an empty fromId or a fromId of "0"
            // shows a message naming the cause, clears isSubmit and stops.
            try {
                if (id == 0 || TextUtils.isEmpty(fromId) || fromId.equals("0")) {
                    if (TextUtils.isEmpty(fromId)) {
                        fromId = "";
                    }
                    ToastUtils.showShortCenterToast(this, "系统数据错误，请尝试重新打开页面，"
                            + (id == 0 ? "id为0" : fromId.equals("0") ? "fromId为0" : ""));
                    isSubmit = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The upload result is kept in upLoadUrl, so a later 801 reply can resubmit with the
            // same attachment path.
            setLoadingDiaLog(true);
            upLoadUrl = result;
            submitData(result);
        }
        //提交结果
        else if (tag == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success a refresh is broadcast and the process chooser and the initiate list are
            // removed from the app's activity list. Then setImageTerm decides: a return of 2
            // offers the offline upload screen, and any other value closes the screen with the
            // message.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);
                if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent()) == 2) {
                    DialogBox.alertCloseIntent(ApprovalProcessActivity.this, jsonObject.getString("msg")
                            + "，是否需要跳转到离线上传界面立即上传图片", new Intent(ApprovalProcessActivity.this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(ApprovalProcessActivity.this, jsonObject.getString("msg"));
                }
            }
            //801 需要指定审批人后再次提交
            else if (jsonObject.getIntValue("status") == 801) {
                // The reply names the node that needs a reviewer, and its id goes to preferences
                // for the reviewer picker. isRangePerson is 1 only during this submitData call,
                // which hands the request to SelectNodeReviewerManager.
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(ApprovalProcessActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                submitData(upLoadUrl);
                isRangePerson = 0;
            }
            //605 时间冲突，清空时间
            else if (jsonObject.getIntValue("status") == 605) {
                // Both stored times and the begin and end date views recorded by setContent are
                // blanked, so the user must pick new times.
                startSignTime = "";
                endSignTime = "";
                TextView startTextView = (TextView) findViewById(startId);
                TextView endTextView = (TextView) findViewById(endId);
                startTextView.setText("");
                endTextView.setText("");
                DialogBox.alert(ApprovalProcessActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(ApprovalProcessActivity.this, jsonObject.getString("msg"));
            }
        }
        //工作时间
        else if (tag == 3358) {
            // Work-time reply. ApplyIds is rebuilt from rows. Each row can hide or show a label,
            // set a control's text and hint, and replace the children and checkNull of the field
            // with the same server id in listCess and listID.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                ApplyIds.clear();
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    // An empty row list hides the views with ids 3 and 4 when they exist and
                    // leaves ApplyIds empty.
                    if (rows.size() == 0) {
                        ApplyIds.clear();
                        try {
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(3);
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                            }
                            RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(4);
                            if (relativeLayout2 != null) {
                                relativeLayout2.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject obj = JSON.parseObject(rows.get(i).toString());
                            try {
                                RelativeLayout relativeLayout = (RelativeLayout) findViewById(obj.getIntValue("labelId"));
                                if (relativeLayout != null) {
                                    // isShow 1 hides the label row and any other value shows it.
                                    // Missing views are skipped by the empty catch.
                                    if (obj.getIntValue("isShow") == 1) {
                                        relativeLayout.setVisibility(View.GONE);
                                    } else {
                                        relativeLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                TextView textView = (TextView) findViewById(obj.getIntValue("controlId"));
                                textView.setText(obj.getString("value"));
                                textView.setHint(obj.getString("typeStr"));
                            } catch (Exception e) {

                            }
                            // This local list shadows the field of the same name. It only replaces
                            // the children of the matching Process.
                            ArrayList<Process.Children> chilist = new ArrayList<>();
                            JSONArray children = JSON.parseArray(obj.getString("children"));
                            if (children != null && children.size() > 0) {
                                for (int k = 0; k < children.size(); k++) {
                                    JSONObject objch = JSON.parseObject(children.get(k).toString());
                                    Process.Children entity = new Process.Children();
                                    entity.chilId = objch.getIntValue("chilId");
                                    entity.type = objch.getIntValue("leaveUnit");
                                    entity.dayconvert = objch.getString("dateConvert");
                                    entity.calctype = objch.getString("calcType");
                                    entity.chilName = objch.getString("chilName");
                                    chilist.add(entity);
                                }
                            }
                            for (int k = 0; k < listCess.size(); k++) {
                                if (obj.getIntValue("id") == listCess.get(k).id) {
                                    Process process = listCess.get(k);
                                    process.checkNull = obj.getIntValue("checkNull");
                                    process.children = chilist;
                                    listCess.set(k, process);
                                    break;
                                }
                            }
                            for (int k = 0; k < listID.size(); k++) {
                                if (obj.getIntValue("id") == listID.get(k).id) {
                                    IdType entity = listID.get(k);
                                    entity.checkNull = obj.getIntValue("checkNull");
                                    listID.set(k, entity);
                                    break;
                                }
                            }
                            // Order matters: submitData reads the first id as the work-group name
                            // and the rest as time slots.
                            ApplyIds.add(obj.getIntValue("controlId"));
                        }
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(ApprovalProcessActivity.this, jsonObject.getString("msg"));
            }
        }
        //加班类型
        else if (tag == 3359) {
            // Overtime-type reply. State "0" keeps the first option of the 加班补偿方式 field and "1"
            // keeps the second; any other state leaves the field alone. Example: options [Pay,
            // Leave] with state "1" remove index 0, so Leave is stored and shown.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workOvertimeState = data.getString("state");
                int position = 0;
                if (!TextUtils.isEmpty(workOvertimeState)) {
                    if (workOvertimeState.equals("0")) {
                        position = 1;
                    } else if (workOvertimeState.equals("1")) {
                        position = 2;
                    }
                }
                if (position != 0) {
                    for (int i = 0; i < listCess.size(); i++) {
                        // The field is found by its display name with the red required marker
                        // stripped, because setContent appended that marker to required names.
                        if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                            Process process = listCess.get(i);
                            // The first reply saves the full option list. Later replies restore it
                            // before trimming, so switching between states never runs out of
                            // options.
                            if (workOvertimeChilist.size() == 0) {
                                workOvertimeChilist.addAll(process.children);
                            } else {
                                process.children.clear();
                                process.children.addAll(workOvertimeChilist);
                            }
                            try {
                                if (position == 1) {
                                    process.children.remove(1);
                                } else {
                                    process.children.remove(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            listCess.set(i, process);
                            // The first remaining option becomes the stored choice, and the method
                            // returns after the first matching field.
                            if (hashProcess.containsKey(listCess.get(i).controlId)) {
                                hashProcess.remove(listCess.get(i).controlId);
                            }
                            hashProcess.put(listCess.get(i).controlId, process.children.get(0).chilId + "");
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            textView.setText(process.children.get(0).chilName);
                            return;
                        }
                    }
                    return;
                }
            } else {
                ToastUtils.showShortCenterToast(ApprovalProcessActivity.this, jsonObject.getString("msg"));
            }
        }
    }


    // Any failure first clears isSubmit and the loading dialog. A failed attachment upload (20840)
    // is retried once as 20963, and a failed field picture upload (21172) once as 21192. Failures
    // of those retry tags only report the error, so retries never loop.
    @Override
    public void onFailure(Object errorMsg, int tag) {
        isSubmit = false;
        setLoadingDiaLog(false);
        if (tag == 20840) {
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
                // The image_key_value preference is set for the retried upload and reset to empty
                // in onDestroy.
                SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        }
        else if (tag == 21172) {
            // The retry for a group picture walks every row for the matching control id and
            // uploads that Process's mResults.
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            setLoadingDiaLog(true);
                            setLoadingContent("上传图片中");
                            _Volley().volleyUpload(entity.mResults, 21192, this);
                        }
                    }
                }
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload((mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this)).getResults(), 21192, this);
            }
        }
        else if (tag == 20963) {
            Config.setRequestFailure(ApprovalProcessActivity.this, errorMsg);
        } else {
            Config.setRequestFailure(ApprovalProcessActivity.this, errorMsg);
        }
    }

    // Preference values written during submission are reset when the screen closes, so the next
    // form starts without a leftover reviewer node or image key.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_process_activity);
    }

    // Returns null because the title is set from the intent extra and later from the chosen
    // process.
    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    // Left empty; the no-argument overload below is the submit entry point.
    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 提交按钮
     */
    protected void onIntentClick() {
        // Validation runs in this order: forced remark, forced attachment, saving group text, then
        // serializing every visible field while retultView flags empty required fields. The remark
        // is the EditText that setContent creates with control id 100020050.
        if (IsForceRemark == 1) {
            EditText editText = hashEditView.get(100020050) != null ? hashEditView.get(100020050) : null;
            String remark = editText != null ? editText.getText().toString() : "";
            if (TextUtils.isEmpty(remark)) {
                ToastUtils.showShortCenterToast(this, "审批必须填写备注");
                return;
            }
        }
        if (IsForceUploadFile == 1 && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(this, "审批必须上传附件");
            return;
        }
        // Typed group values live only in the row widgets until mAddGroupView(false) copies them
        // into each Process, so this must run before the rows are read.
        boolean isGroup = false;
        if (mProcessGroupDataList.size() > 0) {
            isGroup = true;
            mAddGroupView(false);
        }
        // Two forms are built side by side: alist becomes mGroupStr and is posted, while str only
        // goes to the log.
        List<Hashtable<String, String>> alist = new ArrayList();
        Hashtable<String, String> ht = new Hashtable<>();
        StringBuilder str = new StringBuilder();
        str.append("[");
        for (int i = 0; i < listID.size(); i++) {
            ht = new Hashtable<>();
            // Fields with isShow 1 are left out of both forms.
            if (listID.get(i).isShow == 1) {
                //隐藏项不提交
            } else {
                if (i > 0) str.append(",");
                str.append("{");
                // A required field found empty by an earlier retultView call ends the loop. The
                // flag itself is handled after the loop.
                if (isRequired) {
                    break;
                }
                // Text-like and picker types send the value with chilId 0. The default branch,
                // which covers the choice types 3, 4 and 5, sends the chosen ids as chilId, the
                // shown text from getResultStr as chilName, and an empty value.
                switch (listID.get(i).type) {
                    case 1:
                    case 2:
                    case 7:
                    case 8:
                    case 9:
                    case 17:
                    case 18:
                        ht.put("id", listID.get(i).id + "");
                        ht.put("num", "0");
                        ht.put("isGroup", "0");
                        ht.put("chilId", "0");
                        ht.put("type", listID.get(i).type + "");
                        ht.put("isSystem", listCess.get(i).isSystem + "");
                        // retultView returns "id|value", and the prefix is cut off here. Example:
                        // id 57 with the text abc gives "57|abc", which is sent as abc.
                        ht.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                        alist.add(ht);
                        str.append("\"id\":" + listID.get(i).id + ",");
                        str.append("\"num\":0,");
                        str.append("\"isGroup\":\"0\",");
                        str.append("\"chilId\":\"0\",");
                        str.append("\"type\":" + listID.get(i).type + ",");
                        str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                        str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                        break;
                    case 6:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        ht.put("id", listID.get(i).id + "");
                        ht.put("num", "0");
                        ht.put("isGroup", "0");
                        ht.put("chilId", "0");
                        ht.put("type", listID.get(i).type + "");
                        ht.put("isSystem", listCess.get(i).isSystem + "");
                        ht.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                        alist.add(ht);
                        str.append("\"id\":" + listID.get(i).id + ",");
                        str.append("\"num\":0,");
                        str.append("\"isGroup\":\"0\",");
                        str.append("\"chilId\":\"0\",");
                        str.append("\"type\":" + listID.get(i).type + ",");
                        str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                        str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                        break;
                    // Group fields are written after the switch, in the type-10 branch below.
                    case 10:
                        break;
                    default:
                        ht.put("id", listID.get(i).id + "");
                        ht.put("num", "0");
                        ht.put("isGroup", "0");
                        ht.put("type", listID.get(i).type + "");
                        ht.put("isSystem", listCess.get(i).isSystem + "");
                        ht.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                        ht.put("chilName", getResultStr(listID.get(i).subItemId));
                        ht.put("value", "");
                        alist.add(ht);
                        str.append("\"id\":" + listID.get(i).id + ",");
                        str.append("\"num\":0,");
                        str.append("\"isGroup\":\"0\",");
                        str.append("\"type\":" + listID.get(i).type + ",");
                        str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                        str.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                        str.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                        str.append("\"value\":\"\"");
                        break;
                }
                // Without group data, a single empty entry with isGroup 1 is sent. With data, each
                // row adds a header entry and one entry per field, all with num set to the row
                // number. Example: two rows of three fields give eight entries, four with num 1
                // and four with num 2.
                if (listID.get(i).type == 10) {
                    if (!isGroup) {
                        ht.put("id", listID.get(i).id + "");
                        ht.put("num", "0");
                        ht.put("isGroup", "1");
                        ht.put("chilId", "");
                        ht.put("type", listID.get(i).type + "");
                        ht.put("value", "");
                        alist.add(ht);
                        str.append("\"id\":" + listID.get(i).id + ",");
                        str.append("\"num\":0,");
                        str.append("\"isGroup\":\"1\",");
                        str.append("\"chilId\":\"\",");
                        str.append("\"type\":" + listID.get(i).type + ",");
                        str.append("\"value\":\"\"");
                        str.append("}");
                    } else {
                        // Rows are looked up in mProcessGroupDataList by the IdType's subItemId.
                        for (int j = 0; j < mProcessGroupDataList.get(listID.get(i).subItemId).size(); j++) {
                            ProcessGroupType ProcessGroupEntity = mProcessGroupDataList.get(listID.get(i).subItemId).get(j);
                            if (j > 0) {
                                str.append(",");
                                str.append("{");
                            }
                            ht = new Hashtable<>();
                            ht.put("id", listID.get(i).id + "");
                            ht.put("num", (j + 1) + "");
                            ht.put("isGroup", "1");
                            ht.put("chilId", "");
                            ht.put("type", listID.get(i).type + "");
                            ht.put("value", "");
                            alist.add(ht);
                            str.append("\"id\":" + listID.get(i).id + ",");
                            str.append("\"num\":" + (j + 1) + ",");
                            str.append("\"isGroup\":\"1\",");
                            str.append("\"chilId\":\"\",");
                            str.append("\"type\":" + listID.get(i).type + ",");
                            str.append("\"value\":\"\"");
                            str.append("}");
                            for (int k = 0; k < ProcessGroupEntity.mProcess.size(); k++) {
                                Process entity = ProcessGroupEntity.mProcess.get(k);
                                str.append(",");
                                str.append("{");
                                ht = new Hashtable<>();
                                ht.put("id", entity.id + "");
                                ht.put("num", (j + 1) + "");
                                ht.put("isGroup", "1");
                                ht.put("type", entity.type + "");
                                str.append("\"id\":" + entity.id + ",");
                                str.append("\"num\":" + (j + 1) + ",");
                                str.append("\"isGroup\":\"1\",");
                                str.append("\"type\":" + entity.type + ",");
                                // Inside a row, picker types send choiseId as value, choice types
                                // 3 to 5 send choiseId as chilId and the shown text as value, and
                                // everything else sends contentStr. A required field left empty
                                // sets isRequired and leaves the switch before its value is
                                // written.
                                switch (entity.type) {
                                    case 6:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.choiseId)) {
                                            isRequired = true;
                                            break;
                                        }
                                        str.append("\"chilId\":\"0\",");
                                        str.append("\"value\":\"" + entity.choiseId + "\"");
                                        ht.put("chilId", "0");
                                        ht.put("value", entity.choiseId);
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.choiseId)) {
                                            isRequired = true;
                                            break;
                                        }
                                        str.append("\"chilId\":\"" + entity.choiseId + "\",");
                                        str.append("\"value\":\"" + entity.contentStr + "\"");
                                        ht.put("chilId", entity.choiseId);
                                        ht.put("value", entity.contentStr);
                                        break;
                                    case 1:
                                    case 2:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 17:
                                    case 18:
                                    default:
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                            isRequired = true;
                                            break;
                                        }
                                        str.append("\"chilId\":\"0\",");
                                        str.append("\"value\":\"" + entity.contentStr + "\"");
                                        ht.put("chilId", "0");
                                        ht.put("value", entity.contentStr);
                                        break;
                                }
                                str.append("}");
                                alist.add(ht);
                            }
                        }
                    }

                }
                // Group entries close their own braces inside the loop above.
                if (listID.get(i).type != 10) {
                    str.append("}");
                }
            }
        }
        str.append("]");
        // Nothing is sent while any required field is empty. The flag is cleared so the next
        // attempt starts fresh.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(this, "必填项不能为空");
            return;
        }
        mGroupStr = JSONArray.toJSONString(alist);
        Log.d("ApprovalProcess", str.toString());
        // isSubmit blocks a second tap until a submit reply or a failure clears it.
        if (!isSubmit) {
            isSubmit = true;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            int isUploadValue = 0;
            // More than Config.fileLimitSize images go through getOffLine, fewer go through
            // getIsWifi. A result of 1 uploads now with tag 20840 and submits from onSuccess; a
            // result of 2 submits at once without an image path.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                isUploadValue = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            if (isUploadValue == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, ApprovalProcessActivity.this);
            } else if (isUploadValue == 2) {
                submitData("");
            }
        }
    }


    // One listener serves the fixed rows, the server fields and the group rows. Fixed ids are
    // checked first, then the label ids in listID, then the Process tag carried by group-row
    // views.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_nextnodeuser) {
            //查询下一节点人员
            Intent intent = new Intent(ApprovalProcessActivity.this, FindApprovalProcessActivity.class);
            // The direct path sends the processId extra and the list path sends id.
            if (workflowType == 1) {
                intent.putExtra("flowId", getIntent().getIntExtra("processId", 0));
            } else {
                intent.putExtra("flowId", id);
            }
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (v.getId() == R.id.approvalprocess_linear) {
            // The add-row view carries its group's control id as tag. The new row is appended
            // after current input is saved.
            pickGroupId = (int) v.getTag();
            mAddGroupView(true);
        } else if (v.getId() == R.id.contractsave_btn) {
            onIntentClick();
        }
        /**
         * 审批流程
         */
        else if (v.getId() == processChoiceViewId) {
            // The process chooser answers with result code 293 under request 13864.
            Intent intent2 = new Intent(this, ChoiseProcessActivity.class);
            intent2.putExtra("fromId", fromId);
            intent2.putExtra("id", id);
            intent2.putExtra("title", title);
            intent2.putExtra("type", 0);
            startActivityForResult(intent2, 13864);
        }
        /**
         * 审批申请指引
         */
        else if (v.getId() == guidelinesViewId) {
            startActivity(new Intent(this, ApprovalGuidelinesActivity.class)
                    .putExtra("content", mGuidelinesContent));
        } else {
            // A tap on a server field's label row opens that field's picker through clickView.
            for (int i = 0; i < listID.size(); i++) {
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            if (v.getTag() != null) {
                // Views inside group rows carry their Process as tag. Only a tap on the label
                // itself opens a picker, and the group is taken from the Process's
                // controlParentId.
                Process entity = (Process) v.getTag();
                if (entity != null) {
                    if (v.getId() == entity.labelId) {
                        pickGroupId = entity.controlParentId;
                        clickGroupView(entity.type, entity.controlId);
                    }
                }
            }
        }
    }

    // Row 0 cannot be removed because mAddGroupView copies it as the template for new rows. Other
    // positions are removed from the data and the adapter redraws.
    @Override
    public void delete(int position) {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(this, "当前为第一项不能删除");
            } else {
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).remove(position);
                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
            }
        }
    }


    // Sums every type-9 input across the rows of the group at pickGroupId and writes the total
    // into the field under getMoenyKitId. Rows are read only when the list's child count equals
    // the row count. Text that does not parse as a number is skipped. The total is written with
    // Java's double-to-string form, so a sum of 20 shows as 20.0.
    @Override
    public void onMoneyCheck() {
        if (isMoneyKit != 0) {
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
                double moneySum = 0;
                for (int i = 0; i < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); i++) {
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
                        LinearLayout rootView = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(i);
                        LinearLayout approvalprocess = (LinearLayout) rootView.findViewById(R.id.approvalprocess_linear);
                        ProcessGroupType groupEntity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i);
                        for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                            Process entity = groupEntity.mProcess.get(k);
                            switch (entity.type) {
                                case 9:
                                    RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                    if (inputRela != null) {
                                        EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                        if (inputSingle != null) {
                                            try {
                                                moneySum = DoubleArithUtil.add(moneySum, Double.valueOf(inputSingle.getText().toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
                EditText editText = hashEditView.get(getMoenyKitId) != null ? hashEditView.get(getMoenyKitId) : new EditText(this);
                editText.setText(moneySum + "");
            }
        }
    }

    /**
     * 添加动态布局
     *
     * @param id
     * @param type
     * @param labelId
     * @param controlId
     * @param lable
     * @param hint
     * @param checkNull
     * @param isShow
     */
    private void processView(int id, int type, int labelId, int controlId, String lable, String hint, int checkNull, int isShow) {
        // Records the field in listID first, then adds its widget and a divider to the first
        // container. Types 3 to 6, 8, 11 to 16 and 18 share the tappable choice row and differ
        // only in what clickView opens. 1 and 2 are text inputs, 9 a money input, 7 a location
        // row, 10 a repeatable group and 17 a picture grid.
        listID.add(new IdType(id, labelId, type, controlId, checkNull, isShow));
        switch (type) {
            case 1:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getSingleInputGroup(this, labelId, controlId,
                        lable, hint, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 2:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getMultipleLineInputGroup(this, labelId, controlId, lable, hint, 5));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 3:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 4:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 5:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 6:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 7:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                // The one-shot location started here fills every type-7 field when the listener
                // fires.
                locationId = controlId;
                mLocationClient.startLocation();
                break;
            case 8:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 9:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getMoneySingleInputGroup(this, labelId, controlId,
                        lable, hint, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 10:
                // The adapter receives the row list that setContent stored under this control id
                // just before this call. Its callbacks record which group, control and kind of
                // field opened a picker.
                ListViewScroll listViewScroll = ControlGroupUtils.getDynamicGroup(this, mFilletLayerLinearLayout, lable, controlId);
                ApprovalGroupAdapter mApprovalGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupDataList.get(controlId));
                mApprovalGroupAdapter.setOnPicListClick(new ApprovalGroupAdapter.onPicListClick() {
                    @Override
                    public void change(int pickGroup, int pick, int group) {
                        pickGroupId = pickGroup;
                        pickId = pick;
                        groupId = group;
                    }

                    @Override
                    public void change(int pickGroup) {
                        pickGroupId = pickGroup;
                    }
                });
                mApprovalGroupAdapter.setApprovalLisnter(this);
                listViewScroll.setAdapter(mApprovalGroupAdapter);
                mGroupListView.put(controlId, listViewScroll);
                mGroupAdapterList.put(controlId, mApprovalGroupAdapter);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 11:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 12:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 13:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 14:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 15:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 16:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 17:
                TextView labTv = ViewUtils.getTitleHintTextView(ApprovalProcessActivity.this, 100000005, getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                        DynamicView.dynamicWidth(this) - ViewUtils.dip2px(ApprovalProcessActivity.this, 48), ViewGroup.LayoutParams.WRAP_CONTENT, lable);
                labTv.setPadding(ViewUtils.dip2px(ApprovalProcessActivity.this, 12), ViewUtils.dip2px(ApprovalProcessActivity.this, 12), ViewUtils.dip2px(ApprovalProcessActivity.this, 12), 0);
                mFilletLayerLinearLayout.addView(labTv);
                // This local mSelectView shadows the attachment grid field. Each picture field
                // gets its own grid of up to 9 images, stored in mPictureFileList under its
                // control id.
                ImageSelectView mSelectView = new ImageSelectView(this);
                mSelectView.clearStyle(R.color.transparent);
                mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
                mSelectView.clearMargin();
                mSelectView.setGridNum(9);
                mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        pickId = controlId;
                        Intent intent = new Intent(ApprovalProcessActivity.this, ImagesSelectorActivity.class);
                        // max number of images to be selected
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        // pass current selected images as the initial value
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(controlId).getResults());
                        // The request code is the control id plus 732, and onActivityResult
                        // matches it by subtracting 732 and comparing with pickId. Example:
                        // control 501 gives request 1233.
                        startActivityForResult(intent, pickId + 732);
                    }
                });
                mSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> picList, int position) {
                        // When a picture is removed, the comma-separated upload paths in the tag
                        // are rebuilt without that position. Example: tag a,b,c with position 1
                        // becomes a,c.
                        String tempPath = "";
                        if (!TextUtils.isEmpty(mPictureFileList.get(controlId).getTag() != null ? mPictureFileList.get(controlId).getTag().toString() : "")) {
                            String[] path = (mPictureFileList.get(controlId).getTag() != null ? mPictureFileList.get(controlId).getTag().toString() : "").split(",");
                            if (path.length > 0) {
                                for (int i = 0; i < path.length; i++) {
                                    if (i != position) {
                                        if (TextUtils.isEmpty(tempPath)) {
                                            tempPath = path[i];
                                        } else {
                                            tempPath = tempPath + "," + path[i];
                                        }
                                    }
                                }
                                ImageSelectView contractImageSelectView = mPictureFileList.get(controlId) != null ? mPictureFileList.get(controlId) : new ImageSelectView(ApprovalProcessActivity.this);
                                contractImageSelectView.setTag(tempPath);
                            }
                        }
                    }
                });
                mPictureFileList.put(controlId, mSelectView);
                mFilletLayerLinearLayout.addView(mSelectView);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 18:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(ApprovalProcessActivity.this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
        }
    }

    /**
     * 选择选项
     */
    private void clickView(int type, int id) {
        // Opens the picker for a top-level field, given its type and control id. Choice types
        // build their option arrays from the field's children. Screen pickers record pickId and
        // groupId for onActivityResult. Date types choose the dialog by the leave and sign-card
        // rules.
        switch (type) {
            case 3:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        final String[] chilname = new String[listCess.get(i).children.size()];
                        final int[] chilid = new int[listCess.get(i).children.size()];
                        final int[] levaeunit = new int[listCess.get(i).children.size()]; // 请假单位类型
                        final String[] dayc = new String[listCess.get(i).children.size()];
                        final String[] calc = new String[listCess.get(i).children.size()];
                        boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            levaeunit[j] = listCess.get(i).children.get(j).type;
                            dayc[j] = listCess.get(i).children.get(j).dayconvert;
                            calc[j] = listCess.get(i).children.get(j).calctype;
                            chilbool[j] = false;
                        }
                        final int position = i;
                        AlertDialog.Builder builder = new AlertDialog.Builder(ApprovalProcessActivity.this,
                                android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("请选择");
                        // The preselected option is the last child whose id text occurs in the
                        // stored value, or 0 when none does.
                        int index = 0;
                        for (int k = 0; k < chilid.length; k++) {
                            if (hashProcess.containsKey(id)) {
                                if (hashProcess.get(id).contains(chilid[k] + "")) {
                                    index = k;
                                }
                            }
                        }
                        builder.setSingleChoiceItems(chilname, index, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView tv = (TextView) findViewById(id);
                                tv.setText(chilname[which]);
                                if (hashProcess.containsKey(id)) {
                                    hashProcess.remove(id);
                                }
                                hashProcess.put(id, chilid[which] + "");
                                // A choice in a system field sets the leave unit and conversion
                                // settings. Every date field with typeAttr 1 is then cleared,
                                // because its value was picked under the old unit.
                                if (listCess.get(position).isSystem == 1) {
                                    levaeunitAttr = levaeunit[which];
                                    dayconvert = dayc[which];
                                    calctype = calc[which];
                                }
                                for (int j = 0; j < listCess.size(); j++) {
                                    if (listCess.get(position).isSystem == 1 && listCess.get(j).typeAttr == 1) {
                                        TextView tv1 = (TextView) findViewById(listCess.get(j).controlId);
                                        tv1.setText("");
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        // With more than five options, the dialog height is set from
                        // Utils.getUISize with 0.8.
                        if (chilname.length > 5) {
                            //选项较多时限制对话框高度
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.height = Utils.getUISize(this, 0.8);
                            dialogWindow.setAttributes(lp);
                        }
                        break;
                    }
                }
                break;
            case 4:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            if (hashProcess.containsKey(id)) {
                                // Stored multi-select values are split on runs of non-digits.
                                // Example: 3,15 gives 3 and 15, so the children with ids 3 and 15
                                // start checked.
                                if (Arrays.asList(hashProcess.get(id).split("\\D+")).contains(chilid[j] + "")) {
                                    chilbool[j] = true;
                                } else {
                                    chilbool[j] = false;
                                }
                            }
                        }
                        ControlGroupUtils.showMultiselectDialog(this, chilname, chilbool, chilid, id);
                        break;
                    }
                }
                break;
            case 5:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                        }
                        ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, id);
                        break;
                    }
                }
                break;
            case 6:
                // num 1 opens an empty selection, and 3 passes the stored ids and shown names for
                // editing. The reply comes back under request 1000 with result code 10001.
                groupId = type;
                pickId = id;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle data = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                data.putString("addName", textView == null ? "" : textView.getText().toString());
                intent.putExtra("data", data);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);

                break;
            case 8:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // Date fields with typeAttr 1 follow the leave rules. A leave unit above 0
                        // on a system field gets the plain picker. System fields of systemType 6
                        // or 3 also query the server for work time or overtime type. All other
                        // dates use ControlGroupUtils.showDataTimeDialog.
                        if (listCess.get(i).typeAttr == 1) {
                            //判断单位
                            if (levaeunitAttr > 0 && listCess.get(i).isSystem == 1) {
                                final int datetimeid = id;
                                new DateTimeDialog(ApprovalProcessActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                                    @Override
                                    public void getDateTime(String dateTime) {
                                        TextView tv = (TextView) findViewById(datetimeid);
                                        tv.setText(dateTime);
                                    }
                                }).setOldDate(((TextView) findViewById(datetimeid)).getText().toString()).show();
                            } else if (listCess.get(i).isSystem == 1) {
                                final int datetimeid = id;
                                final int finalI = i;
                                if (listCess.get(finalI).systemType == 6 || listCess.get(finalI).systemType == 3) {
                                    if (TextUtils.isEmpty(signCardBeginTime)) {
                                        new DateTimeDialog(ApprovalProcessActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                                            @Override
                                            public void getDateTime(String dateTime) {
                                                // For systemType 6 the picked time is sent to
                                                // getworktime with tag 3358, and that reply reshapes
                                                // the form.
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> params = new HashMap<>();
                                                    if (TextUtils.isEmpty(signCardBeginTime)) {
                                                        params.put("time", dateTime);
                                                    } else {
                                                        params.put("time", signCardBeginTime);
                                                    }
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ApprovalProcessActivity.this.id,
                                                            3358, params, ApprovalProcessActivity.this);
                                                }
                                                TextView tv = (TextView) findViewById(datetimeid);
                                                tv.setText(dateTime);
                                                // With restSetting 0 and both begin and end dates
                                                // filled, checkoverworktype is asked which
                                                // compensation option applies.
                                                if(restSetting==0 && listCess.get(finalI).systemType == 3){
                                                    String begindate="",enddate="";
                                                    for (int i = 0; i < listCess.size(); i++) {
                                                        if(listCess.get(i).typeName.equals("beginDate")){
                                                            begindate = ((TextView)findViewById(listCess.get(i).controlId)).getText().toString();

                                                        }else if(listCess.get(i).typeName.equals("endDate")){
                                                            enddate = ((TextView)findViewById(listCess.get(i).controlId)).getText().toString();
                                                        }
                                                    }
                                                    if(!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)){
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("beginDate", begindate);
                                                        params.put("endDate", enddate);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype",
                                                                3359, params, ApprovalProcessActivity.this);
                                                    }
                                                }
                                            }
                                        }).setOldDate(((TextView) findViewById(datetimeid)).getText().toString()).setMaxDate();
                                    } else {
                                        // With signCardBeginTime set, the picker is bounded by
                                        // setRangeDate, and the overtime check runs whatever
                                        // restSetting is.
                                        new DateTimeDialog(ApprovalProcessActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                                            @Override
                                            public void getDateTime(String dateTime) {
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("time", dateTime);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ApprovalProcessActivity.this.id,
                                                            3358, params, ApprovalProcessActivity.this);
                                                }
                                                TextView tv = (TextView) findViewById(datetimeid);
                                                tv.setText(dateTime);
                                                if (listCess.get(finalI).systemType == 3) {
                                                    String begindate = "", enddate = "";
                                                    for (int i = 0; i < listCess.size(); i++) {
                                                        if (listCess.get(i).typeName.equals("beginDate")) {
                                                            begindate = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();

                                                        } else if (listCess.get(i).typeName.equals("endDate")) {
                                                            enddate = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("beginDate", begindate);
                                                        params.put("endDate", enddate);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype",
                                                                3359, params, ApprovalProcessActivity.this);
                                                    }
                                                }
                                            }
                                        }).setOldDate(((TextView) findViewById(datetimeid)).getText().toString()).setRangeDate(signCardBeginTime,signCardTomorrowTime);
                                    }
                                } else {
                                    ControlGroupUtils.showDataTimeDialog(this, id);
                                }
                            } else {
                                ControlGroupUtils.showDataTimeDialog(this, id);
                            }
                        } else {
                            ControlGroupUtils.showDataTimeDialog(this, id);
                        }
                        break;
                    }
                }
                break;
            case 11:
                // The project picker reports back under request 14424 with result code 5414.
                groupId = type;
                pickId = id;
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
                projectIntent.putExtra("fromId", this.id + "");
                startActivityForResult(projectIntent, 14424);
                break;
            case 12:
                groupId = type;
                pickId = id;
                int extype;
                // Types 12, 13 and 14 open the same people picker with MemberType 1, 2 and 3. num
                // is 1 for a fresh pick and 3 to edit the stored ids.
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    extype = 1;
                } else {
                    extype = 3;
                }
                TextView extextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class).putExtra("num", extype)
                                .putExtra("addAvtar", "").putExtra("title", "选择人员")
                                .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                                .putExtra("addName", extextView == null ? "" : extextView.getText().toString())
                                .putExtra("MemberType", 1)
                        , 1000);
                break;
            case 13:
                groupId = type;
                pickId = id;
                int grtype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    grtype = 1;
                } else {
                    grtype = 3;
                }
                TextView grtextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class).putExtra("num", grtype)
                                .putExtra("addAvtar", "").putExtra("title", "选择人员")
                                .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                                .putExtra("addName", grtextView == null ? "" : grtextView.getText().toString())
                                .putExtra("MemberType", 2)
                        , 1000);
                break;
            case 14:
                groupId = type;
                pickId = id;
                int gystype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    gystype = 1;
                } else {
                    gystype = 3;
                }
                TextView gystextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class).putExtra("num", gystype)
                                .putExtra("addAvtar", "").putExtra("title", "选择人员")
                                .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                                .putExtra("addName", gystextView == null ? "" : gystextView.getText().toString())
                                .putExtra("MemberType", 3)
                        , 1000);
                break;
            case 15:
                // The group picker reports back under request 10001 with result code 256.
                groupId = type;
                pickId = id;
                startActivityForResult(new Intent(this, ApprovalPickGroupActivity.class)
                        .putExtra("isMultiple", false)
                        .putExtra("plans", isPlans)
                        .putExtra("noCheckTab", 1), 10001);
                break;
            case 16:
                // Previous department picks are sent as mSelectedList. The reply comes back under
                // request 16 with result code 256.
                groupId = type;
                pickId = id;
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class)
                        .putExtra("projectId", 0)
                        .putExtra("mSelectedList", mSelectedList)
                        .putExtra("isMultiple", true)
                        .putExtra("isCopyUser", 0)
                        .putExtra("isSingleDepartment", 1)
                        .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist"), 16);
                break;
            case 18:
                // A plain date-time dialog writes the chosen value straight into the field's
                // TextView.
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        new DateTimeDialog(ApprovalProcessActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                            @Override
                            public void getDateTime(String dateTime) {
                                TextView tv = (TextView) findViewById(id);
                                tv.setText(dateTime);
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    /**
     * 提交表单
     */
    private void submitData(final String imagePath) {
        // Builds the flat form parameters and posts them to newaddv2 with tag 20872. imagePath is
        // the attachment upload result, or empty. retultView runs again for every field, so a
        // required field emptied since validation still stops submission.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<String, String>();
        String value = "", chilValue = "";
        for (int i = 0; i < listID.size(); i++) {
            if(isRequired){
                break;
            }
            if (listID.get(i).type != 10) {
                // Types 3, 4, 5 and 7 go into chilValue joined by -, and every other non-group
                // type goes into value joined by ^. Example: optional text fields 5 and 9 holding
                // abc and nothing give 5|abc^9|^, which is trimmed below to 5|abc^9|.
                if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                    chilValue += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "-";
                } else {
                    value += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "^";
                }
            }
        }
        if (isRequired) {
            isRequired = false;
            isSubmit = false;
            setLoadingDiaLog(false);
            DialogBox.alert(ApprovalProcessActivity.this, "必填项不能为空");
            return;
        }
        TextView applyNameTextview = (TextView) findViewById(applyNameViewId);
        TextView departmentTextview = (TextView) findViewById(departmentViewId);

        String applyName = applyNameTextview.getText().toString();
        String departmentName = departmentTextview.getText().toString();
        List<Process.Children> chilist;
        String workmanagetime;
        TextView workmanagetimetextView;
        // The first work-time id sends the group name. Each later id builds a slot list of
        // flag,name pairs joined by /, with 1 for the option shown. Example: options Morning and
        // Afternoon with Afternoon shown give 0,Morning/1,Afternoon. Every later id writes the
        // same key, so the last one is what gets sent.
        for (int j = 0; j < ApplyIds.size(); j++) {
            if (j == 0) {
                //组名称
                TextView workmanagenametextView = (TextView) findViewById(ApplyIds.get(j));
                params.put("workmanagename", workmanagenametextView != null ? workmanagenametextView.getText().toString() : "");
            } else {
                chilist = null;
                for (int k = 0; k < listCess.size(); k++) {
                    if (ApplyIds.get(j) == listCess.get(k).controlId) {
                        Process process = listCess.get(k);
                        chilist = process.children;
                        break;
                    }
                }
                if (chilist == null) {
                    chilist = new ArrayList<>();
                }
                workmanagetimetextView = (TextView) findViewById(ApplyIds.get(j));
                //组时间
                workmanagetime = "";
                for (int i = 0; i < chilist.size(); i++) {
                    if (TextUtils.isEmpty(workmanagetime)) {
                        if (workmanagetimetextView.getText().toString().equals(chilist.get(i).chilName)) {
                            workmanagetime = "1," + chilist.get(i).chilName;
                        } else {
                            workmanagetime = "0," + chilist.get(i).chilName;
                        }
                    } else {
                        if (workmanagetimetextView.getText().toString().equals(chilist.get(i).chilName)) {
                            workmanagetime += "/1," + chilist.get(i).chilName;
                        } else {
                            workmanagetime += "/0," + chilist.get(i).chilName;
                        }
                    }
                }
                params.put("workmanagetime", workmanagetime);
            }
        }
        params.put("applyName", applyName);
        params.put("departmentName", departmentName);
        params.put("frontworkid", frontId + "");
        params.put("leaveunit", levaeunitAttr + "");
        params.put("dateconvert", dayconvert + "");
        params.put("calctype", calctype + "");//计算方式
        params.put("state", workOvertimeState + "");
        // 抄送人员
        params.put("copyusers", copyPersonnelView.getPartyId());
        //备注
        EditText remarkEditText = hashEditView.get(100020050) != null ? hashEditView.get(100020050) : null;
        params.put("remark", remarkEditText != null ? remarkEditText.getText().toString() : "");
        //附件 为图片服务器返回的值
        if (!imagePath.equals("")) {
            params.put("imagePath", imagePath);
        }
        if (value.length() > 0) {
            // The trailing separator left by the loop is cut off.
            params.put("value", value.substring(0, value.length() - 1));
        }
        if (chilValue.length() > 0) {
            params.put("chilValue", chilValue.substring(0, chilValue.length() - 1));
        }
        if (!TextUtils.isEmpty(mGroupStr)) {
            params.put("json", mGroupStr);
            // The same JSON is also sent Base64-encoded with flag 0, the DEFAULT mode, which
            // inserts line breaks into long output.
            params.put("encodeJson", Base64.encodeToString(mGroupStr.getBytes(),0));
        }
        if (!TextUtils.isEmpty(signCardBeginTime)) {
            params.put("launchtime", signCardBeginTime);
        }
        String flowIdStr;
        // The process id stored under processNameViewId wins. flowId is used when none is stored
        // or the stored text is empty.
        if (hashProcess.get(processNameViewId) != null) {
            flowIdStr = hashProcess.get(processNameViewId);
        } else {
            flowIdStr = flowId + "";
        }
        if (TextUtils.isEmpty(flowIdStr)) {
            flowIdStr = flowId + "";
        }
        // In reviewer mode the URL, params and tag 20872 are handed to SelectNodeReviewerManager,
        // so this screen drops its loading state and its submit lock.
        if(isRangePerson == 1){
            //需要先选择节点审批人再提交
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ApprovalProcessActivity.this, getLoadingDialog(),0,flowId,27).
                    getView("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + flowIdStr, params, 20872);
        }else {
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + flowIdStr, 20872, params, ApprovalProcessActivity.this);
        }
    }

    /**
     * 获取结果
     *
     * @param groupId
     * @param type
     * @param id
     * @return
     */
    private String retultView(int groupId, int type, int id, int checkNull) {
        // Reads the current value of one field by type: the EditText in hashEditView for 1, 2 and
        // 9, the pick in hashProcess for 3 to 6 and 11 to 16, TextView text for 7, 8 and 18, and
        // the upload tag for 17. Type 10 and unknown types give an empty value. It sets isRequired
        // when a required field is empty, and callers check and clear it.
        String result = "";
        //输入
        if (type == 1) {
            if (hashEditView.get(id) != null) {
                EditText editText = hashEditView.get(id);
                result = editText.getText().toString();
            } else {
                result = "";
            }
        }
        //多行输入
        else if (type == 2) {
            if (hashEditView.get(id) != null) {
                EditText editText = hashEditView.get(id);
                result = editText.getText().toString();
            } else {
                result = "";
            }
        }
        //单选
        else if (type == 3) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        }
        //多选
        else if (type == 4) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        }
        else if (type == 5 || type == 11) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        }
        else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15 || type==16) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        }
        //定位
        else if (type == 7) {
            TextView textView = (TextView) findViewById(id);
            if (textView != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        }
        //选择日期
        else if (type == 8) {
            TextView textView = (TextView) findViewById(id);
            if (textView != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        }
        //图片
        else if (type == 17) {
            // The picture grid must have been registered by processView under this control id.
            if (mPictureFileList.get(id).getTag() != null) {
                result = mPictureFileList.get(id).getTag().toString();
            } else {
                result = "";
            }
        }
        else if (type == 18) {
            TextView textView = (TextView) findViewById(id);
            if (textView != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        }
        //金额
        else if (type == 9) {
            if (hashEditView.get(id) != null) {
                EditText editText = hashEditView.get(id);
                result = editText.getText().toString();
            } else {
                result = "";
            }
        }
        if (type != 10) //动态组不在这里校验必填
        {
            if (checkNull == 1 && result.equals("")) {
                isRequired = true;
            }
        }
        // The result is prefixed with the server id, and double quotes become single quotes.
        // Example: id 12 with say "hi" gives 12|say 'hi'.
        return groupId + "|" + result.replace("\"", "'");
    }

    // Returns the text currently shown by the view with this id, or empty when there is no such
    // view. onIntentClick sends it as chilName.
    private String getResultStr(int id) {
        TextView tx = (TextView) findViewById(id);
        return tx == null ? "" : tx.getText().toString();
    }

    // Each picker result is matched by request and result code. With groupId 10 it goes into the
    // matching row of the group at pickGroupId; otherwise it is stored in hashProcess and shown in
    // the field's TextView. The carbon-copy view sees every result first, and its exceptions are
    // only printed.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            copyPersonnelView.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == 1000 && resultCode == 10001) {
            String pickid = data.getStringExtra("addId");
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            entity.choiseId = pickid;
                            entity.contentStr = data.getStringExtra("addName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }

            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, pickid);
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 16 && resultCode == 256) {
            String pickid = data.getStringExtra("partyDepartId");
            mSelectedList.clear();
            mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            entity.choiseId = pickid;
                            entity.contentStr = data.getStringExtra("partyName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }

            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, pickid);
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("partyName"));
            }
        } else if (requestCode == 10001 && resultCode == 256) {
            // Group-picker results are written only to hashProcess and the top-level TextView.
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, data.getStringExtra("addId"));
            TextView textView = (TextView) findViewById(pickId);
            textView.setText(data.getStringExtra("addName"));
        }
        /**
         * 选择审批流程返回
         */
        else if (requestCode == 13864 && resultCode == 293) {
            // A newly chosen process updates the stored process id, flowId, both titles and the
            // guideline row. The fields already on screen stay as they are.
            if (hashProcess.containsKey(processNameViewId)) {
                hashProcess.remove(processNameViewId);
            }
            hashProcess.put(processNameViewId, data.getIntExtra("processId", 0) + "");
            flowId = data.getIntExtra("processId", 0);
            TextView textView = (TextView) findViewById(processNameViewId);
            textView.setText(data.getStringExtra("name"));
            setTitleContent(data.getStringExtra("name")); /**** 设置标题 ****/
            titleName.setText(data.getStringExtra("name"));
            mGuidelinesContent = data.getStringExtra("content");
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                this.findViewById(guidelinesViewId).setVisibility(View.GONE);
            } else {
                this.findViewById(guidelinesViewId).setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 14424 && resultCode == 5414)//选择项目回调
        {
            int projectId = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            entity.choiseId = projectId + "";
                            entity.contentStr = data.getStringExtra("projectName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                try {
                    hashProcess.put(pickId, projectId + "");
                    TextView textView = (TextView) findViewById(pickId);
                    textView.setText(data.getStringExtra("projectName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Request 732 is the main attachment grid. Its images upload later, during submission.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode - 732 == pickId) {
            // A picture field's images are stored in its grid or group row and uploaded at once
            // with tag 21172, so onSuccess can save the returned path before submission.
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                if (groupId == 10) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                        for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                            if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                                Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                                entity.mResults.clear();
                                entity.mResults.addAll(mResults);
                                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ImageSelectView contractImageSelectView = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this);
                    contractImageSelectView.setResults(mResults);
                }
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(mResults, 21172, this);
            }
        }
    }

    /**
     * 设置内容容器数据
     *
     * @param result
     */
    private void setContent(String result) {
        // Turns the field reply into the form. It fills applicant and department, an optional
        // balance row and the leave defaults. Each row then gets a Process, optional group rows,
        // the widget from processView, hiding and date prefills. Last come the carbon-copy list,
        // the remark input and the attachment grid. A non-200 status only shows the message.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            //是否必须填写备注
            IsForceRemark = data.getIntValue("IsForceRemark");
            //是否必须上传附件
            IsForceUploadFile = data.getIntValue("IsForceUploadFile");
            TextView textView = (TextView) findViewById(applyNameViewId);
            textView.setText(data.getString("userName"));
            TextView textView2 = (TextView) findViewById(departmentViewId);
            textView2.setText(data.getString("department"));
            // systemType 2 adds a read-only balance row with fixed ids, showing
            // totalOvertWorkToTX.
            if(data.getIntValue("systemType") == 2){
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 1365, 46684,
                        null, "调休余额", data.getString("totalOvertWorkToTX")));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
            }
            // The leave unit from the reply is the default until a system choice in clickView
            // overrides it.
            levaeunitAttr = data.getIntValue("leaveUnit");
            restSetting = data.getIntValue("restSetting");
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    Process process = new Process();
                    process.id = obj.getIntValue("id");
                    process.name = obj.getString("name");
                    process.type = obj.getIntValue("type");
                    process.typeAttr = obj.getIntValue("typeAttr");
                    process.systemType = obj.getIntValue("systemType");
                    process.isSystem = obj.getIntValue("isSystem");
                    process.checkNull = obj.getIntValue("checkNull");
                    // Required names get a red asterisk in HTML, so code that matches fields by
                    // name must strip it first.
                    if (process.checkNull == 1) {
                        process.name = process.name + "<font color='#FF3D3E'>*</font>";
                    }
                    process.isShow = obj.getIntValue("isShow");
                    process.typeStr = obj.getString("typeStr");
                    process.typeName = obj.getString("typeName");
                    process.controlId = obj.getIntValue("controlId");
                    process.labelId = obj.getIntValue("labelId");
                    // The last type-9 field seen becomes the target of onMoneyCheck.
                    if (process.type == 9) {
                        isMoneyKit = 1; //存在金额合计类型
                        getMoenyKitId = process.controlId;
                    }
                    ArrayList<Process.Children> chilist = new ArrayList<>();
                    JSONArray children = JSON.parseArray(obj.getString("children"));
                    if (children != null && children.size() > 0) {
                        for (int k = 0; k < children.size(); k++) {
                            JSONObject objch = JSON.parseObject(children.get(k).toString());
                            Process.Children entity = new Process.Children();
                            entity.chilId = objch.getIntValue("chilId");
                            entity.type = objch.getIntValue("leaveUnit");
                            entity.dayconvert = objch.getString("dateConvert");
                            entity.calctype = objch.getString("calcType");
                            entity.chilName = objch.getString("chilName");
                            chilist.add(entity);
                        }
                    }
                    process.children = chilist;
                    /** 动态内容 **/
                    if (process.type == 10) {
                        ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();
                        ProcessGroupType ProcessEntity = new ProcessGroupType();
                        ProcessEntity.groupName = obj.getString("name");
                        ProcessEntity.mProcess = new ArrayList<>();
                        ProcessEntity.controlId = obj.getIntValue("controlId");
                        JSONArray groupRows = JSON.parseArray(obj.getString("groupRows"));
                        if (groupRows != null) {
                            for (int j = 0; j < groupRows.size(); j++) {
                                JSONObject groupRowsObj = JSON.parseObject(groupRows.get(j).toString());
                                Process groupRowsProcess = new Process();
                                groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                groupRowsProcess.name = groupRowsObj.getString("name");
                                groupRowsProcess.type = groupRowsObj.getIntValue("type");
                                groupRowsProcess.checkNull = groupRowsObj.getIntValue("checkNull");
                                if (groupRowsProcess.checkNull == 1) {
                                    groupRowsProcess.name = groupRowsProcess.name + "<font color='#FF3D3E'>*</font>";
                                }
                                groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                groupRowsProcess.choiseId = "";
                                groupRowsProcess.contentStr = "";
                                // Ids are offset by field position so fields within a row do not
                                // share ids. Example: controlId 700 and labelId 900 at position 1
                                // become 701 and 30933.
                                groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + j;
                                groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + j + 30032;
                                ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
                                JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("children"));
                                if (groupRowschildren != null) {
                                    for (int t = 0; t < groupRowschildren.size(); t++) {
                                        JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                        Process.Children entity = new Process.Children();
                                        entity.chilId = objch.getIntValue("chilId");
                                        entity.type = objch.getIntValue("leaveUnit");
                                        entity.dayconvert = objch.getString("dateConvert");
                                        entity.calctype = objch.getString("calcType");
                                        entity.chilName = objch.getString("chilName");
                                        groupRowsChilist.add(entity);
                                    }
                                }
                                groupRowsProcess.children = groupRowsChilist;
                                groupRowsProcess.controlParentId = obj.getIntValue("controlId");
                                ProcessEntity.mProcess.add(groupRowsProcess);
                            }
                        }
                        mProcessGroupTypes.add(ProcessEntity);
                        mProcessGroupDataList.put(obj.getIntValue("controlId"), mProcessGroupTypes);
                    }
                    processView(obj.getIntValue("id"), obj.getIntValue("type"), obj.getIntValue("labelId"),
                            obj.getIntValue("controlId"), process.name, obj.getString("typeStr"), obj.getIntValue("checkNull"), obj.getIntValue("isShow"));
                    //隐藏处理
                    if (obj.getIntValue("isShow") == 1) {
                        try {
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(obj.getIntValue("labelId"));
                            relativeLayout.setVisibility(View.GONE);
                            //文本框不可编辑
                            if (obj.getIntValue("type") == 1) {
                                EditText inputView = hashEditView.get(obj.getIntValue("controlId"));
                                inputView.setFocusable(false);
                            }
                        } catch (Exception e) {
                        }
                    }
                    try {
                        if (!TextUtils.isEmpty(obj.getString("typeName"))) {
                            // A systemType 6 begin date is prefilled with endSignTime, and a
                            // work-time request is sent at once.
                            if (obj.getIntValue("systemType") == 6 && obj.getString("typeName").equals("beginDate") && obj.getIntValue("type") == 8) {
                                if (!TextUtils.isEmpty(endSignTime)) {
                                    textView2 = (TextView) findViewById(obj.getIntValue("controlId"));
                                    textView2.setText(endSignTime);
                                    setLoadingDiaLog(true);
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("time", endSignTime);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id,
                                            3358, params, ApprovalProcessActivity.this);
                                }
                            } else if (obj.getIntValue("systemType") == 3 && obj.getString("typeName").equals("beginDate") && obj.getIntValue("type") == 8) {
                                // For systemType 3 the begin and end fields are remembered for a
                                // 605 reply and prefilled. When both times are known, the overtime
                                // type is requested.
                                startId = obj.getIntValue("controlId");
                                textView2 = (TextView) findViewById(obj.getIntValue("controlId"));
                                textView2.setText(startSignTime);
                            } else if (obj.getIntValue("systemType") == 3 && obj.getString("typeName").equals("endDate") && obj.getIntValue("type") == 8) {
                                endId = obj.getIntValue("controlId");
                                textView2 = (TextView) findViewById(obj.getIntValue("controlId"));
                                textView2.setText(endSignTime);
                                if (!TextUtils.isEmpty(startSignTime) && !TextUtils.isEmpty(endSignTime)) {
                                    setLoadingDiaLog(true);
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("beginDate", startSignTime);
                                    params.put("endDate", endSignTime);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype",
                                            3359, params, ApprovalProcessActivity.this);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Added after processView, so listID and listCess grow by one entry per row in
                    // the same order.
                    listCess.add(process);
                }
            }
            // The carbon-copy view goes after the field containers, directly into the scroll
            // content.
            mLinearLayout.addView(copyPersonnelView.getView());//抄送人员
            String pickid = "";
            String name = "";
            String addAvtars = "";
            JSONArray sharidUserRows = JSON.parseArray(data.getString("sharidUserRows"));
            // Default carbon-copy users are joined comma-separated in reply order. Example: users
            // 4 and 9 give ids 4,9, and names and avatars line up the same way.
            if (sharidUserRows != null) {
                for (int i = 0; i < sharidUserRows.size(); i++) {
                    JSONObject obj = JSON.parseObject(sharidUserRows.get(i).toString());
                    if (TextUtils.isEmpty(pickid)) {
                        pickid = obj.getIntValue("id") + "";
                        name = obj.getString("userName");
                        addAvtars = obj.getString("avatars");
                    } else {
                        pickid += "," + obj.getIntValue("id");
                        name += "," + obj.getString("userName");
                        addAvtars += "," + obj.getString("avatars");
                    }
                }
            }

            copyPersonnelView.setPartyId(pickid);
            copyPersonnelView.setPartyName(name);
            copyPersonnelView.setData(addAvtars);

            // The remark input takes control id 100020050, the key that onIntentClick and
            // submitData read.
            mFilletLayerDoubleLinearLayout.addView(ControlGroupUtils.getMultipleLineInputGroup(this, 100020030, 100020050, "备注", "请输入备注", 5));
            mFilletLayerDoubleLinearLayout.addView(mSelectView);
        } else {
            DialogBox.alert(ApprovalProcessActivity.this, jsonObject.getString("msg"));
        }
    }

    /**
     * 设置流程数据
     *
     * @param result
     */
    private void setProcess(String result) {
        // Fills chilist with the processes in the row array and preselects the first one, with its
        // guideline, before requesting the fields. An empty list ends the screen with a message.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray rows = JSON.parseArray(data.getString("row"));
            if (rows != null) {
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        Process.Children entity = new Process.Children();
                        entity.chilId = obj.getIntValue("id");
                        entity.chilName = obj.getString("formName");
                        entity.mGuidelinesContent = obj.getString("content");
                        chilist.add(entity);
                    }
                    try {
                        if (chilist.size()>0){
                            hashProcess.put(processNameViewId, chilist.get(0).chilId + "");
                            flowId = chilist.get(0).chilId;
                            TextView textView = (TextView) findViewById(processNameViewId);
                            textView.setText(chilist.get(0).chilName);
                            mGuidelinesContent = chilist.get(0).mGuidelinesContent;
                            if(TextUtils.isEmpty(mGuidelinesContent)){
                                this.findViewById(guidelinesViewId).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShortCenterToast(this, "该审批暂无流程");
                    finish();
                }
            }
            // With a single process there is nothing to choose, so the choice row is hidden.
            if (chilist.size() == 1) {
                ((RelativeLayout) findViewById(processChoiceViewId)).setVisibility(View.GONE);
            }
            // Fields are requested with id as flowid, the same value the list request used.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2" + "&formId=" + fromId + "&flowid=" + id,
                    357, this);
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**************************************************************定位**********************************************************/
    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        // Sets up a one-shot, high-accuracy location. The listener writes the address, or a
        // failure text with the error info, into every top-level type-7 field and every type-7
        // field in the group rows, then refreshes the group adapters.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    for (int i = 0; i < listCess.size(); i++) {
                        if (7 == listCess.get(i).type) {
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            if (aMapLocation.getErrorCode() == 0) {
                                String city = aMapLocation.getCity();
                                String district = aMapLocation.getDistrict();
                                Log.e("onLocationChanged", "city: " + city);
                                Log.e("onLocationChanged", "district: " + district);
                                textView.setText(aMapLocation.getAddress());
                            } else {
                                textView.setText("定位失败," + aMapLocation.getErrorInfo());
                            }
                        } else if (listCess.get(i).type == 10) {
                            // For each type-10 field, all groups are walked, not only that field's
                            // group.
                            for (int choseId : mGroupListView.keySet()) {
                                for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(choseId)).size(); k++) {
                                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(choseId)).get(k).mProcess.size(); j++) {
                                        Process entity = getProcessGroupDataList(mProcessGroupDataList.get(choseId)).get(k).mProcess.get(j);
                                        if (entity.type == 7) {
                                            if (aMapLocation.getErrorCode() == 0) {
                                                String city = aMapLocation.getCity();
                                                String district = aMapLocation.getDistrict();
                                                Log.e("onLocationChanged", "city: " + city);
                                                Log.e("onLocationChanged", "district: " + district);
                                                entity.contentStr = aMapLocation.getAddress();
                                            } else {
                                                entity.contentStr = "定位失败," + aMapLocation.getErrorInfo();
                                            }
                                            getProcessGroupDataList(mProcessGroupDataList.get(choseId)).get(k).mProcess.set(j, entity);
                                        }
                                    }
                                }
                                getGroupAdapterList(mGroupAdapterList.get(choseId)).notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**************************************************************定位结束**********************************************************/


    /**************************************************************动态开始**********************************************************/


    /**
     * 保存动态组输入内容，可选添加新的一组
     */
    private void mAddGroupView(boolean isAdd) {
        // Copies what is typed in each visible group row into its Process, because the row widgets
        // are rebuilt on every adapter refresh. A group is read only when its list's child count
        // equals its row count. With isAdd, a new row is copied from row 0 of the group at
        // pickGroupId.
        for (int choseId : mGroupListView.keySet()) {
            for (int i = 0; i < mGroupListView.get(choseId).getChildCount(); i++) {
                if (mProcessGroupDataList.get(choseId).size() == mGroupListView.get(choseId).getChildCount()) {
                    LinearLayout rootView = (LinearLayout) mGroupListView.get(choseId).getChildAt(i);
                    LinearLayout approvalprocess = (LinearLayout) rootView.findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType groupEntity = mProcessGroupDataList.get(choseId).get(i);
                    for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                        Process entity = groupEntity.mProcess.get(k);
                        switch (entity.type) {
                            case 1:
                            case 9:
                                // Single-line and money inputs sit in a RelativeLayout label row,
                                // multi-line inputs in a LinearLayout, and choice, date and
                                // location text in a RelativeLayout.
                                RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputRela != null) {
                                    EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                    if (inputSingle != null) {
                                        entity.contentStr = inputSingle.getText().toString();
                                    }
                                }
                                break;
                            case 2:
                                LinearLayout inputLinear = (LinearLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputLinear != null) {
                                    EditText inputEdit = (EditText) inputLinear.findViewById(entity.controlId);
                                    if (inputEdit != null) {
                                        entity.contentStr = inputEdit.getText().toString();
                                    }
                                }
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 18:
                                RelativeLayout textRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (textRela != null) {
                                    TextView text = (TextView) textRela.findViewById(entity.controlId);
                                    if (text != null) {
                                        entity.contentStr = text.getText().toString();
                                    }
                                }
                                break;
                        }
                        groupEntity.mProcess.set(k, entity);
                    }
                }
            }
        }
        if (isAdd) {
            if(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size()>0){
                ProcessGroupType groupEntity = new ProcessGroupType();
                groupEntity.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).id;
                groupEntity.groupName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).groupName;
                // sizeCount is the row count before the add, which is the new row's index.
                groupEntity.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                groupEntity.mProcess = new ArrayList<>();
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.size(); i++) {
                    Process entity = new Process();
                    entity.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).id;
                    entity.name = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).name;
                    entity.choiseId = "";
                    // Location text is carried over from row 0 because location is fetched only
                    // once; every other value starts empty.
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type == 7) {
                        entity.contentStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).contentStr;
                    } else {
                        entity.contentStr = "";
                    }
                    entity.type = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type;
                    entity.typeStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).typeStr;
                    entity.controlParentId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).controlParentId;
                    // Each copied row takes ids one above the highest that field has in any row.
                    // Example: rows with controlId 701 and 702 and labelId 30933 and 30934 give
                    // 703 and 30935 for the new row.
                    entity.controlId = ProcessGroupType.nextId(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)), i, false);
                    entity.labelId = ProcessGroupType.nextId(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)), i, true);
                    // Each field's sizeCount is the row count before the add plus the fields
                    // already copied. Example: two rows and the third field give 2 + 2 = 4.
                    entity.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() + groupEntity.mProcess.size();
                    entity.children = new ArrayList<>();
                    // Only the id and name of each option are copied.
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.size(); k++) {
                        Process.Children child = new Process.Children();
                        child.chilId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.get(k).chilId;
                        child.chilName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.get(k).chilName;
                        entity.children.add(child);
                    }
                    groupEntity.mProcess.add(entity);
                }
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).add(groupEntity);
            }
            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
        }
    }

    /**
     * 动态组内控件点击
     *
     * @param type
     */
    private void clickGroupView(int type, int id) {
        // Saves typed row input first, so the refresh after a pick does not lose it, then opens
        // the picker for a field inside a group row. List dialogs edit the row Process directly,
        // while screen pickers set groupId 10 and pickId for onActivityResult.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            mAddGroupView(false);
        }
        switch (type) {
            case 3:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k),
                                    k, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 4:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ControlGroupUtils.showMultiselectDialog(this, chilname, chilbool, chilid,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k),
                                    k, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 5:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k),
                                    k, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 6:
                groupId = 10;
                pickId = id;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle data = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                data.putString("addName", textView == null ? "" : textView.getText().toString());
                intent.putExtra("data", data);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 8:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            ControlGroupUtils.showDataTimeDialog(this,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k),
                                    k, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 11:
                groupId = 10;
                pickId = id;
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
                projectIntent.putExtra("fromId", this.id + "");
                startActivityForResult(projectIntent, 14424);
                break;
            case 15:
                groupId = 10;
                pickId = id;
                startActivityForResult(new Intent(this, ApprovalPickGroupActivity.class)
                        .putExtra("isMultiple", false)
                        .putExtra("plans", isPlans)
                        .putExtra("noCheckTab", 1), 10001);
                break;
            case 16:
                groupId = 10;
                pickId = id;
                // Unlike the top-level department picker, no previous selection is passed here.
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class)
                        .putExtra("projectId", 0)
                        .putExtra("isMultiple", true)
                        .putExtra("isCopyUser", 0)
                        .putExtra("isSingleDepartment", 1)
                        .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist"), 16);
                break;
            case 18:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            final int finalI = i;
                            final int finalK = k;
                            new DateTimeDialog(ApprovalProcessActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                                @Override
                                public void getDateTime(String dateTime) {
                                    // The picked date is written into the row Process and the
                                    // adapter redraws.
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalI).mProcess.get(finalK).contentStr = dateTime;
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalI).mProcess.set(finalK, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalI).mProcess.get(finalK));
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                                }
                            }).show();
                            break;
                        }
                    }
                }
                break;
        }
    }


    // A missing group list shows a message and finishes the screen, but still returns an empty
    // view so the caller can finish without a null check.
    private ListViewScroll getGroupListView(ListViewScroll listView) {
        if (listView == null) {
            ToastUtils.showShortCenterToast(this, "审批组列表异常");
            finish();
            listView = new ListViewScroll(this);
        }
        return listView;
    }

    // Same pattern for the row data: a missing list closes the screen, and an empty list is
    // returned so loops simply run zero times.
    private ArrayList<ProcessGroupType> getProcessGroupDataList(ArrayList<ProcessGroupType> ProcessGroupList) {
        if (ProcessGroupList == null) {
            ToastUtils.showShortCenterToast(this, "审批组数据异常");
            finish();
            ProcessGroupList = new ArrayList<>();
        }
        return ProcessGroupList;
    }

    // Same pattern for the adapter: a missing one closes the screen, and a new adapter over an
    // empty list absorbs the notify calls.
    private ApprovalGroupAdapter getGroupAdapterList(ApprovalGroupAdapter approvalGroupAdapter) {
        if (approvalGroupAdapter == null) {
            ToastUtils.showShortCenterToast(this, "审批组功能异常");
            finish();
            approvalGroupAdapter = new ApprovalGroupAdapter(this, new ArrayList<ProcessGroupType>());
        }
        return approvalGroupAdapter;
    }

    /**************************************************************动态结束**********************************************************/
}
