/*
 * Builds and submits a server-defined approval form. The activity first fetches the flows
 * available for a form and preselects the first one. It then fetches the form's field rows and
 * turns each row into a view by its numeric type, including repeatable field groups shown in list
 * views. Pickers and dialogs store choices in hashProcess, EditTexts are kept in hashEditView, and
 * group values live in ProcessGroupType entries, while pickId, pickGroupId and groupId record
 * which control a pending picker result belongs to. On submit, onIntentClick validates and
 * serialises the fields, optionally uploads the attached images, and submitData posts everything,
 * with replies routed through onSuccess and onFailure by integer flags in the order 355, 357, then
 * 20840/20963, then 20872.
 */
package com.mobile.cloudcubic.home.design.details;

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
import android.view.ViewGroup.LayoutParams;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGuidelinesActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.Process.Children;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.CopyPersonnelView;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupUtils;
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

//审批通用界面
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class ProgressApprovalProcessNewActivity extends BaseActivity implements View.OnClickListener, ApprovalGroupIn {
    // Title text view; it shows the intent title at start and is reset to the flow name whenever
    // the flow chooser returns a result.
    private TextView titleName;
    // processLienar hosts the scroll view built in initContainer. mFindNextNodeUser opens
    // FindApprovalProcessActivity on click and is hidden when the skeleton is built.
    private LinearLayout processLienar, mFindNextNodeUser;
    private ScrollView mScrollView;
    // Containers stacked inside mLinearLayout: the card that holds the fixed rows and every server
    // field row, a hidden spare container, and the card that holds the remark box and main image
    // picker. The copy-person view is appended after all three at the end of setContent.
    private LinearLayout mLinearLayout, mFilletLayerLinearLayout, mFilletLayerDynamicLinearLayout, mFilletLayerDoubleLinearLayout;
    // One IdType per server field row, appended by processView in row order. The submit code walks
    // it by index alongside listCess, so both lists must always be appended together and in the
    // same order.
    private List<IdType> listID = new ArrayList<IdType>();
    // Parsed Process entities for the top-level rows. Each one is appended at the end of its
    // setContent iteration, right after processView has added the matching listID entry, which
    // keeps index i aligned in both lists. The 3358 and 3359 replies later rewrite children and
    // checkNull in place.
    private List<Process> listCess = new ArrayList<Process>();
    // Flows from the 355 reply, with each flow's guideline text. Entry 0 is preselected in
    // setProcess, and a list with exactly one entry hides the flow selector row.
    private ArrayList<Children> chilist = new ArrayList<Children>();
    // Selected value per control id: option ids as strings (comma separated for multi-select), ids
    // returned by pickers, and the chosen flow id under processNameId. retultView reads it at
    // submit, and the dialogs use it to preselect.
    private HashMap<Integer, String> hashProcess = new HashMap<Integer, String>();//用于存放所有流程的选择值；
    // EditTexts keyed by control id, registered by the ProgressControlGroupUtils input builders.
    // The remark box is stored under 100020050, which both onIntentClick and submitData look up.
    private HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();//用于存放输入的文本框
    // Per-field image pickers for type 17 rows, keyed by control id. Each picker's tag holds the
    // comma separated keys returned by the field upload, and retultView submits that tag as the
    // field value.
    private HashMap<Integer, ImageSelectView> mPictureFileList = new HashMap<Integer, ImageSelectView>();//存放动态设置的图片上传的选择控件；
    // List view of each group row, keyed by the group's control id. mAddGroupView and onMoneyCheck
    // read the rendered child rows back from it.
    private HashMap<Integer, ListViewScroll> mGroupListView = new HashMap<Integer, ListViewScroll>();//存放动态设置的分组控件；
    // Entries of each group, keyed by the group's control id. Entry 0 is the template built in
    // setContent. Further entries are clones appended by mAddGroupView(true) and can be removed
    // through delete.
    private HashMap<Integer, ArrayList<ProcessGroupType>> mProcessGroupDataList = new HashMap<Integer, ArrayList<ProcessGroupType>>();//存放动态设置的分组控件数据集；
    // Adapter of each group, keyed like the lists above; every change to a group's data is
    // followed by notifyDataSetChanged on the adapter stored here.
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<Integer, ApprovalGroupAdapter>();//存放数据刷新分组信息；
    // isMoneyKit becomes 1 as soon as any type 9 row exists. getMoenyKitId keeps the control id of
    // the last such row, and onMoneyCheck writes the group total into that field.
    private int isMoneyKit, getMoenyKitId;//判断是否存在合计的整体项；并获取ControlId来进行获取输入框的值进行计算
    // groupId is the type of the control that opened a picker, or 10 when that control sits inside
    // a group, and decides where the result is written. locationId records the last type 7
    // control. isRangePerson 1 hands submission to SelectNodeReviewerManager instead of posting
    // directly.
    private int groupId, locationId, isRangePerson;
    // pickGroupId selects the group used by delete, onMoneyCheck, mAddGroupView(true) and picker
    // results. Both values stay set after the picker returns, so a later result without a new
    // click reuses them.
    private int pickId, pickGroupId;//记录点开选择器的添加ID，用于回收数据的用途
    // fromId is the form id string sent to the server. mGroupStr is the JSON field list built by
    // onIntentClick. calctype is taken from the last system option chosen in a type 3 dialog.
    private String fromId, title, mGroupStr, mGuidelinesContent, calctype;
    // id is the intent's flow id used in request URLs, and flowId is the currently chosen flow.
    // levaeunitAttr is the unit of the chosen system option, seeded from the form reply.
    // signCardTomorrowTime is passed with signCardBeginTime to the ranged date picker.
    private int id, flowId, frontId, workflowType, currentState, itemId, levaeunitAttr = 0, signCardTomorrowTime, tabIndex;
    // Control ids from the last 3358 reply, in row order. submitData sends the text of the first
    // one as workmanagename and builds workmanagetime from the options of the others.
    private List<Integer> ApplyIds = new ArrayList<Integer>();
    // The sign times come from the intent and prefill the system date rows. workOvertimeState
    // holds the state from the last 3359 reply and is always sent; it stays empty until such a
    // reply arrives.
    private String startSignTime, endSignTime, signCardBeginTime, dayconvert, workOvertimeState = "";
    // Untouched copy of the overtime compensation options, taken on the first 3359 reply. Each
    // later reply filters this full list again instead of the list that an earlier reply already
    // shortened.
    private ArrayList<Children> workOvertimeChilist = new ArrayList<Children>();
    // isSubmit blocks a second submission until a reply, a failure or a validation abort clears
    // it. isRequired is set as a side effect of retultView and the group field checks, and whoever
    // reports it resets it so the next attempt starts clean.
    private boolean isSubmit, isRequired;//isSubmit:判断是否提交
    private Resources res;
    private CopyPersonnelView copyPersonnelView;
    // Fixed view ids for the applicant and department rows created in initContainer. setContent
    // fills their text and submitData reads it back as applyName and departmentName.
    @IdRes
    int applicantNameId = 100500020, applyDepartmentId = 100300020, spareViewId200020 = 100200020;//申请人Id，申请部门Id，预留Id
    // Fixed view ids for the flow selector row, its value text and the guideline row. onClick
    // compares the clicked view id against them, and processNameId is also the hashProcess key of
    // the chosen flow.
    @IdRes
    int processNameId = 10012693, processSelectLayoutId = 10012692, guidelinesLayoutId = 10013692, spareViewId = 100000020;//流程名称Id，流程选择Id，审批指引Id，预留Id
    // startId and endId hold the leave begin and end date controls so a 605 submit reply can blank
    // them. With restSetting 0, a pick in the unbounded date picker triggers the 3359 check.
    private int startId, endId, restSetting;
    // Main attachment picker in the remark card, limited to Config.fileMaxSize images. Its paths
    // are uploaded only when the form is submitted.
    private ImageSelectView mSelectView;
    // Both come from the form reply. A value of 1 makes a remark, or at least one main attachment,
    // mandatory before onIntentClick proceeds.
    private int IsForceRemark, IsForceUploadFile;
    // isPlans is passed unchanged to the group picker. mSelectedList keeps the last department
    // selection so that reopening the top-level department selector shows it again.
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();
    private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//内存释放，先进后出管理工具
        hashProcess.clear();
        hashEditView.clear();
        workflowType = getIntent().getIntExtra("workflowType", 0);//判断是不是二次传值，来自流程接口
        currentState = getIntent().getIntExtra("currentState", 0);
        itemId = getIntent().getIntExtra("itemId", 0);//工单Id用于流程提交回参
        // Extra keys are crossed over here. The string extra "id" becomes fromId, the form id, and
        // the int extra "fromId" becomes id, the flow id that request URLs use.
        fromId = getIntent().getStringExtra("id");//审批表单ID用于提交审批到服务器;
        id = getIntent().getIntExtra("fromId", 0);//onCreate先获取值忽略流程选择控件fromId改变和异常值也可以进行提交;
        frontId = getIntent().getIntExtra("frontId", 0);//流程前置工作审批用于区分前置工作结束自动提交;
        title = getIntent().getStringExtra("title");//上个界面传来的值：审批名称;
        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");//上日签到时间;
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        startSignTime = getIntent().getStringExtra("startSignTime");//上班日上午签到时间;
        endSignTime = getIntent().getStringExtra("endSignTime");//上班日下午签退时间;
        // Null or empty sign times become "" so that later isEmpty checks, setText calls and
        // request parameters all see a plain empty string.
        if (TextUtils.isEmpty(startSignTime))
            startSignTime = "";
        if (TextUtils.isEmpty(endSignTime))
            endSignTime = "";
        // Defaults to 4 when the extra is missing, and an explicit 0 is replaced by 5. The value
        // bounds the ranged date picker in clickView type 8.
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        if (signCardTomorrowTime == 0) {
            signCardTomorrowTime = 5;
        }
        // res must be set before initContainer, which reads colours through it. initLocation must
        // run before setContent, because processView starts the location client for type 7 rows.
        res = getResources();
        initContainer();
        initLocation();
        // First request of the chain. setProcess handles the flow list reply (flag 355) and then
        // requests the field rows with flag 357.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=getformfield&formid=" + fromId, 355, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three ids needed to rebuild the request URLs are saved. The dynamic form is not
        // saved; it is fetched again.
        outState.putString("fromId", fromId);
        outState.putInt("id", id);
        outState.putInt("frontId", frontId);
    }

    /**
     * 只有从序列化中恢复了的activity 才会回调此方法
     *
     * @param savedInstanceState 保存数据的bundle
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already read the intent, so saved values only fill fields that the intent
        // left empty or zero.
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

    // Callback from the group adapter; removes entry position from the group recorded in
    // pickGroupId. Entry 0 is the template that mAddGroupView clones, so deleting it is refused
    // with a toast. An empty group is left alone.
    @Override
    public void delete(int position) {
        if (mProcessGroupDataList.get(pickGroupId).size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(this, "当前为第一项不能删除");
            } else {
                mProcessGroupDataList.get(pickGroupId).remove(position);
                mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
            }
        }
    }

    // Builds the fixed skeleton: a scroll view holding a vertical layout with three card
    // containers, then the flow, guideline, applicant and department rows and the main attachment
    // picker. processView later appends the dynamic field rows to the first card, so this must run
    // before setContent.
    private void initContainer() {
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setVisibility(View.GONE);//初始化隐藏;
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        mScrollView = new ScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        mFilletLayerLinearLayout = new LinearLayout(this);//圆角背景布局－－表单数据选择项
        mFilletLayerLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFilletLayerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), 0, Utils.dip2px(this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        mFilletLayerDynamicLinearLayout = new LinearLayout(this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0, Utils.dip2px(this, 12), 0, 0, mFilletLayerDynamicLinearLayout);
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE);

        mFilletLayerDoubleLinearLayout = new LinearLayout(this);//备注与图片
        mFilletLayerDoubleLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        // Flow selector row. Clicks reach onClick through processSelectLayoutId and open
        // ChoiseProcessActivity, and the chosen name is shown in the view with processNameId.
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, processSelectLayoutId, processNameId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批流程<font color='#FF3D3E'>*</font>", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        // mGuidelinesContent is still null here. setProcess and the flow chooser result fill it
        // in, and each of them hides the row when it is empty.
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(ProgressApprovalProcessNewActivity.this, guidelinesLayoutId, 100553010, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批申请指引", mGuidelinesContent));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(ProgressApprovalProcessNewActivity.this, 100000050, applicantNameId, null, "申请人", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(ProgressApprovalProcessNewActivity.this, 100000030, applyDepartmentId, null, "申请部门", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));

        // Copy-person section. Its view is added at the end of setContent, and it sees every
        // activity result before this class handles it.
        copyPersonnelView = new CopyPersonnelView(this);
        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
        mSelectView.clearMargin();
        // The grid size and the selector limit below both use Config.fileMaxSize, so the selector
        // cannot return more paths than the grid was set up for.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 belongs to this picker. onActivityResult replaces the main
                // selection with the returned list and does not upload it until submit.
                startActivityForResult(intent, 732);
            }
        });
        findViewById(R.id.contractsave_btn).setOnClickListener(this);//提交按钮
        setTitleContent(title);
        titleName.setText(title);
        // In currentState 4 the submit button keeps the visibility set in the layout, and
        // onIntentClick also ignores taps in that state.
        if (currentState != 4) {
            findViewById(R.id.contractsave_btn).setVisibility(View.VISIBLE);
        }
    }

    // Routes every reply by its request flag. 355 and 357 build the form. 20840 and 20963 deliver
    // the key of the uploaded main images and continue to submitData. 20872 is the final submit
    // reply. 21172 and 21192 deliver a field image upload. 3358 and 3359 adjust the work time and
    // overtime rows.
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 355) {
            setLoadingDiaLog(false);
            setProcess(result);
        } else if (flag == 357) {
            setLoadingDiaLog(false);
            setContent(result);
        } else if (flag == 21172 || flag == 21192) {
            // A group field's upload keys go into the matching Process contentStr, which the group
            // part of the submit JSON sends. Other fields store the keys as the tag of their
            // picker, and retultView reads that tag for type 17. Example: a reply "a,b" becomes
            // tag "a,b" and is submitted as that field's value.
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process entity = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            entity.contentStr = result;
                            break;
                        }
                    }
                }
            } else {
                // Falls back to a detached view when no picker is registered for pickId, so the
                // keys are dropped instead of causing a null dereference.
                ImageSelectView mPictur = new ImageSelectView(this);
                if (mPictureFileList.get(pickId) != null)
                    mPictur = mPictureFileList.get(pickId);
                mPictur.setTag(result);
            }
        } else if (flag == 20840 || flag == 20963) {
            try {
                // Refuses to submit without a form id or flow id. The toast names which one is
                // zero, and isSubmit is released so the user can try again.
                if (id == 0 || TextUtils.isEmpty(fromId) || fromId.equals("0")) {
                    if (TextUtils.isEmpty(fromId))
                        fromId = "";
                    ToastUtils.showShortCenterToast(this, "系统数据错误，请尝试重新打开页面，" + (id == 0 ? "id为0" : fromId.equals("0") ? "fromId为0" : ""));
                    isSubmit = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // result is the server key for the uploaded main images. submitData sends it as
            // imagePath.
            setLoadingDiaLog(true);
            submitData(result);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                // On success a refresh broadcast is sent, and the flow chooser and approval list
                // screens are closed. If UploadPicsUtils.setImageTerm returns 2, the alert offers
                // to open the offline upload screen; otherwise it shows the message and closes.
                BRConstants.sendBroadcastActivity(ProgressApprovalProcessNewActivity.this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);//当前流程手动选中提交后关闭流程选择界面
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);//关闭审批列表选择
                if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), mJsonObject.getString("addUrl"), mJsonObject.getString("projectName"), getTitleContent()) == 2) {
                    DialogBox.alertCloseIntent(ProgressApprovalProcessNewActivity.this, mJsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, mJsonObject.getString("msg"));
                }
            } else if (mJsonObject.getIntValue("status") == 605) {
                // Status 605 discards the prefilled sign times and blanks the leave begin and end
                // controls recorded in startId and endId before showing the message.
                startSignTime = "";
                endSignTime = "";
                TextView textView = (TextView) findViewById(startId);
                textView.setText("");
                textView = (TextView) findViewById(endId);
                textView.setText("");
                DialogBox.alert(ProgressApprovalProcessNewActivity.this, mJsonObject.getString("msg"));
            } else {
                DialogBox.alert(ProgressApprovalProcessNewActivity.this, mJsonObject.getString("msg"));
            }
        } else if (flag == 3358) {
            // Reply to getworktime. Each row shows or hides its label row, writes value and hint
            // into its control, refreshes children and checkNull of the matching row in listCess
            // and checkNull in listID, and adds its control id to ApplyIds in order. An empty rows
            // array hides the rows found under view ids 3 and 4 and leaves ApplyIds empty.
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                JSONObject mData = JSON.parseObject(mJsonObject.getString("data"));
                ApplyIds.clear();
                //-------------------------------------调休加班时间--------------------------------------
                JSONArray mJSONArray = JSON.parseArray(mData.getString("rows"));
                if (mJSONArray != null) {
                    if (mJSONArray.size() == 0) {//没有加班记录，就隐藏
                        ApplyIds.clear();
                        try {
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(3);
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                            }
                            relativeLayout = (RelativeLayout) findViewById(4);
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        for (int i = 0; i < mJSONArray.size(); i++) {
                            JSONObject mJSONObject = JSON.parseObject(mJSONArray.get(i).toString());
                            //------------------动态是否显示处理------------------
                            try {
                                RelativeLayout relativeLayout = (RelativeLayout) findViewById(mJSONObject.getIntValue("labelId"));
                                if (relativeLayout != null) {
                                    // isShow 1 means hidden, the same meaning setContent gives it
                                    // when building the form.
                                    if (mJSONObject.getIntValue("isShow") == 1) {
                                        relativeLayout.setVisibility(View.GONE);
                                    } else {
                                        relativeLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                TextView textView = (TextView) findViewById(mJSONObject.getIntValue("controlId"));
                                textView.setText(mJSONObject.getString("value"));
                                textView.setHint(mJSONObject.getString("typeStr"));
                            } catch (Exception e) {
                            }
                            //--------------------访问并匹对剩余时间------------------------
                            ArrayList<Children> chilist = new ArrayList<Children>();
                            // The local chilist shadows the field of the same name. It only
                            // replaces the options of the top-level row whose server id matches.
                            JSONArray mlist = JSON.parseArray(mJSONObject.getString("children"));
                            if (mlist != null && mlist.size() > 0) {
                                for (int j = 0; j < mlist.size(); j++) {
                                    JSONObject mlistJSONObject = JSON.parseObject(mlist.get(j).toString());
                                    Children entity = new Children();
                                    entity.chilId = mlistJSONObject.getIntValue("chilId");
                                    entity.type = mlistJSONObject.getIntValue("leaveUnit");
                                    entity.dayconvert = mlistJSONObject.getString("dateConvert");
                                    entity.calctype = mlistJSONObject.getString("calcType");
                                    entity.chilName = mlistJSONObject.getString("chilName");
                                    chilist.add(entity);
                                }
                            }
                            // Rows are matched by server id, not by control id, and only the first
                            // match is updated.
                            for (int j = 0; j < listCess.size(); j++) {
                                if (mJSONObject.getIntValue("id") == listCess.get(j).id) {
                                    Process entity = listCess.get(j);
                                    entity.checkNull = mJSONObject.getIntValue("checkNull");
                                    entity.children = chilist;
                                    listCess.set(j, entity);
                                    break;
                                }
                            }
                            for (int j = 0; j < listID.size(); j++) {
                                if (mJSONObject.getIntValue("id") == listID.get(j).id) {
                                    IdType entity = listID.get(j);
                                    entity.checkNull = mJSONObject.getIntValue("checkNull");
                                    listID.set(j, entity);
                                    break;
                                }
                            }
                            ApplyIds.add(mJSONObject.getIntValue("controlId"));
                        }
                    }
                }
                //--------------------------------------调休加班时间--------------------------------------
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject.getString("msg"));
            }
        } else if (flag == 3359) {//加班补偿方式的过滤
            // Reply to checkoverworktype. State "0" keeps option 0 and drops option 1, and state
            // "1" keeps option 1 and drops option 0. Any other state leaves the options untouched.
            // Afterwards the first remaining option is stored in hashProcess and shown in the row.
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                JSONObject mData = JSON.parseObject(mJsonObject.getString("data"));
                this.workOvertimeState = mData.getString("state");
                int projectState = 0;
                if (!TextUtils.isEmpty(workOvertimeState)) {
                    if (workOvertimeState.equals("0")) {
                        projectState = 1;
                    } else if (workOvertimeState.equals("1")) {
                        projectState = 2;
                    }
                }
                if (projectState != 0) {
                    for (int i = 0; i < listCess.size(); i++) {
                        // setContent stored the name with the required-field marker appended, so
                        // the marker is stripped before comparing with the fixed label.
                        if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                            Process entity = listCess.get(i);
                            // The options are restored from the cached full list before each
                            // removal, so repeated replies stay correct. Example: options [X, Y]
                            // with state "0" leave [X]; a later state "1" restores [X, Y] and
                            // removes index 0, leaving [Y].
                            if (workOvertimeChilist.size() == 0) {
                                workOvertimeChilist.addAll(entity.children);
                            } else {
                                entity.children.clear();
                                entity.children.addAll(workOvertimeChilist);
                            }
                            // With fewer than two options, remove throws. The exception is only
                            // printed, and processing continues with the list as it is.
                            try {
                                if (projectState == 1) {
                                    entity.children.remove(1);
                                } else {
                                    entity.children.remove(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            listCess.set(i, entity);
                            if (hashProcess.containsKey(listCess.get(i).controlId)) {
                                hashProcess.remove(listCess.get(i).controlId);
                            }
                            hashProcess.put(listCess.get(i).controlId, entity.children.get(0).chilId + "");
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            textView.setText(entity.children.get(0).chilName);
                            break;
                        }
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject.getString("msg"));
            }
        }
    }

    // Any failure first releases isSubmit and the loading dialog. A failed main upload (20840) is
    // retried once with flag 20963, and a failure of that retry only reports the error. A failed
    // field upload (21172) is retried with 21192. All other flags report the error.
    @Override
    public void onFailure(Object volleyError, int flag) {
        isSubmit = false;
        setLoadingDiaLog(false);
        if (flag == 20840) {
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
                // Stores a marker in preferences before the retry upload; onDestroy clears it
                // again.
                SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        } else if (flag == 21172) {
            if (groupId == 10) {
                // For a group field, every entry whose control id equals pickId gets its paths
                // uploaded again, because the loop does not stop at the first match.
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process entity = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            setLoadingDiaLog(true);
                            setLoadingContent("上传图片中");
                            _Volley().volleyUpload(entity.mResults, 21192, this);
                        }
                    }
                }
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                ImageSelectView mPictur = new ImageSelectView(this);
                if (mPictureFileList.get(pickId) != null)
                    mPictur = mPictureFileList.get(pickId);
                _Volley().volleyUpload(mPictur.getResults(), 21192, this);
            }
        } else if (flag == 20963) {
            Config.setRequestFailure(ProgressApprovalProcessNewActivity.this, volleyError);//请求失败
        } else {
            Config.setRequestFailure(ProgressApprovalProcessNewActivity.this, volleyError);//请求失败
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the preference marker that onFailure sets before retrying an image upload.
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_process_approval_process_activity);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    // Submit entry point from the save button. It checks the forced remark and forced attachment
    // rules, copies group views into the group data, and builds the field list into mGroupStr. It
    // then either uploads the main images, continuing in onSuccess 20840, or calls submitData
    // directly. In currentState 4 nothing happens.
    protected void onIntentClick() {
        if (currentState != 4) {
            // The remark EditText is looked up under 100020050, the control id that setContent
            // gave the remark box. If it is missing, the remark counts as empty.
            if (IsForceRemark == 1 && TextUtils.isEmpty(hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "")) {
                ToastUtils.showShortCenterToast(this, "审批必须填写备注");
            } else {
                // Passes when attachments are optional or at least one main image is selected.
                if (IsForceUploadFile != 1 || mSelectView.getResults().size() != 0) {
                    int isGroup = 0;
                    // Group entries exist only in their list view rows until mAddGroupView(false)
                    // copies the typed and shown text into the group data.
                    if (mProcessGroupDataList.size() > 0) {
                        isGroup = 1;
                        mAddGroupView(false);
                    }
                    //起始流程所有选项数据封装；
                    ArrayList<Hashtable<String, String>> alist = new ArrayList<Hashtable<String, String>>();
                    Hashtable<String, String> ht = new Hashtable<String, String>();
                    StringBuilder str = new StringBuilder();
                    str.append("[");
                    // Rows with isShow 1 are skipped entirely. listCess.get(i) is read with the
                    // same index as listID, which relies on setContent appending both once per
                    // row.
                    for (int i = 0; i < listID.size(); i++) {
                        ht = new Hashtable<String, String>();
                        if (listID.get(i).isShow != 1) {
                            if (i > 0) {
                                str.append(",");
                            }
                            str.append("{");
                            // isRequired can only have been set by an earlier row at this point.
                            // The loop then stops, and the check after the loop reports the
                            // missing field.
                            if (isRequired) {
                                break;
                            }
                            // Choice rows (types 3, 4, 5 and any type not named in these branches)
                            // send the chosen ids as chilId and the displayed text as chilName.
                            // retultView returns "id|value", so the "id|" prefix is cut off.
                            // Example: row id 42 with stored ids "3,7" gives chilId "3,7".
                            if (listID.get(i).type != 1 && listID.get(i).type != 2 && listID.get(i).type != 7
                                    && listID.get(i).type != 8 && listID.get(i).type != 9 && listID.get(i).type != 17
                                    && listID.get(i).type != 18 && listID.get(i).type != 6 && listID.get(i).type != 11
                                    && listID.get(i).type != 12 && listID.get(i).type != 13 && listID.get(i).type != 14
                                    && listID.get(i).type != 15 && listID.get(i).type != 16 && listID.get(i).type != 10
                            ) {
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
                            } else if (listID.get(i).type == 6 || listID.get(i).type == 11
                                    || listID.get(i).type == 12 || listID.get(i).type == 13
                                    || listID.get(i).type == 14 || listID.get(i).type == 15
                                    || listID.get(i).type == 16
                            ) {
                                // People, project, group and department picker rows send their
                                // selected ids as value, with chilId fixed to "0".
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
                            } else if (listID.get(i).type != 10) {
                                // The remaining plain rows (text, location, time, money, images
                                // and dates) send their value with chilId "0".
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
                            }

                            // Each non-group row's entry is closed here. Group rows close their
                            // own entries below, so the hand-built string stays balanced.
                            if ((listID.get(i).type != 10)) {
                                str.append("}");
                            } else {
                                // With no group data at all, the group is sent as a single empty
                                // entry with isGroup 1 and num 0.
                                if (isGroup == 0) {
                                    //没有分组数据时只提交分组本身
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
                                    // Each group entry h produces a header entry with num h+1,
                                    // followed by one entry per field carrying the same num.
                                    // Example: two entries of two fields give six entries,
                                    // numbered 1, 1, 1, 2, 2, 2.
                                    for (int h = 0; h < mProcessGroupDataList.get(listID.get(i).subItemId).size(); h++) {
                                        ProcessGroupType entity = mProcessGroupDataList.get(listID.get(i).subItemId).get(h);
                                        if (h > 0) {
                                            str.append(",");
                                            str.append("{");
                                        }
                                        ht = new Hashtable<String, String>();
                                        ht.put("id", listID.get(i).id + "");
                                        ht.put("num", (h + 1) + "");
                                        ht.put("isGroup", "1");
                                        ht.put("chilId", "");
                                        ht.put("type", listID.get(i).type + "");
                                        ht.put("value", "");
                                        alist.add(ht);
                                        str.append("\"id\":" + listID.get(i).id + ",");
                                        str.append("\"num\":" + (h + 1) + ",");
                                        str.append("\"isGroup\":\"1\",");
                                        str.append("\"chilId\":\"\",");
                                        str.append("\"type\":" + listID.get(i).type + ",");
                                        str.append("\"value\":\"\"");
                                        str.append("}");
                                        for (int k = 0; k < entity.mProcess.size(); k++) {
                                            Process entitys = entity.mProcess.get(k);
                                            str.append(",");
                                            str.append("{");
                                            ht = new Hashtable<String, String>();
                                            ht.put("id", entitys.id + "");
                                            ht.put("num", (h + 1) + "");
                                            ht.put("isGroup", "1");
                                            ht.put("type", entitys.type + "");
                                            str.append("\"id\":" + entitys.id + ",");
                                            str.append("\"num\":" + (h + 1) + ",");
                                            str.append("\"isGroup\":\"1\",");
                                            str.append("\"type\":" + entitys.type + ",");
                                            // Choice fields send choiseId as chilId and the shown
                                            // text as value. An empty required field sets
                                            // isRequired and leaves its entry without chilId and
                                            // value, and the submit is then aborted after the
                                            // loop.
                                            switch (entitys.type) {
                                                case 3:
                                                case 4:
                                                case 5:
                                                    if (entitys.checkNull == 1 && TextUtils.isEmpty(entitys.choiseId)) {
                                                        isRequired = true;
                                                    } else {
                                                        str.append("\"chilId\":\"" + entitys.choiseId + "\",");
                                                        str.append("\"value\":\"" + entitys.contentStr + "\"");
                                                        ht.put("chilId", entitys.choiseId);
                                                        ht.put("value", entitys.contentStr);
                                                    }
                                                    break;
                                                // People, project, group and department fields in a
                                                // group send the picked ids as value.
                                                case 6:
                                                case 11:
                                                case 12:
                                                case 13:
                                                case 14:
                                                case 15:
                                                case 16:
                                                    if (entitys.checkNull == 1 && TextUtils.isEmpty(entitys.choiseId)) {
                                                        isRequired = true;
                                                    } else {
                                                        str.append("\"chilId\":\"0\",");
                                                        str.append("\"value\":\"" + entitys.choiseId + "\"");
                                                        ht.put("chilId", "0");
                                                        ht.put("value", entitys.choiseId);
                                                    }
                                                    break;
                                                // Image fields send contentStr, which the
                                                // 21172/21192 upload reply fills with the uploaded
                                                // keys.
                                                case 17:
                                                    if (entitys.checkNull == 1 && TextUtils.isEmpty(entitys.contentStr)) {
                                                        isRequired = true;
                                                    } else {
                                                        str.append("\"chilId\":\"0\",");
                                                        str.append("\"value\":\"" + entitys.contentStr + "\"");
                                                        ht.put("chilId", "0");
                                                        ht.put("value", entitys.contentStr);
                                                    }
                                                    break;
                                                default:
                                                    if (entitys.checkNull == 1 && TextUtils.isEmpty(entitys.contentStr)) {
                                                        isRequired = true;
                                                    } else {
                                                        str.append("\"chilId\":\"0\",");
                                                        str.append("\"value\":\"" + entitys.contentStr + "\"");
                                                        ht.put("chilId", "0");
                                                        ht.put("value", entitys.contentStr);
                                                    }
                                                    break;
                                            }
                                            str.append("}");
                                            alist.add(ht);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    str.append("]");
                    // A missing required field stops the submit before anything is uploaded. The
                    // flag is reset so the next attempt starts clean.
                    if (isRequired) {
                        isRequired = false;
                        ToastUtils.showShortCenterToast(this, "必填项不能为空");
                        return;
                    } else {
                        //最终处理所转化的字符串
                        mGroupStr = com.alibaba.fastjson.JSONArray.toJSONString(alist);
                        Log.d("ApprovalProcess", str.toString());
                    }
                    // isSubmit stays true until a reply, a failure or an abort in submitData
                    // resets it, so repeated taps in the meantime do nothing.
                    if (!isSubmit) {
                        isSubmit = true;
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        int isUploadValue;
                        // With more than Config.fileLimitSize images, UploadPicsUtils.getOffLine
                        // decides; otherwise getIsWifi decides. A result of 1 uploads now and
                        // submits from the upload reply, and 2 submits at once without an image
                        // key.
                        if (mSelectView.getResults().size() > Config.fileLimitSize) {
                            isUploadValue = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
                        } else {
                            isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        }
                        if (isUploadValue == 1) {//上传图片
                            if (mSelectView.getResults().size() > 0) {
                                setLoadingContent("上传图片中");
                            }
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, ProgressApprovalProcessNewActivity.this);    //上传图片
                        } else if (isUploadValue == 2) {
                            submitData("");
                        }
                    }
                } else {
                    ToastUtils.showShortCenterToast(this, "审批必须上传附件");
                }
            }
        }
    }

    // Dispatches clicks. Fixed rows and buttons are matched by view id, top-level field rows by
    // their label id in listID, and group fields by the Process stored as the clicked view's tag.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_nextnodeuser) {//查看下个节点的审批人
            Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, FindApprovalProcessActivity.class);
            // Screens opened from a workflow pass their own processId, otherwise the intent's flow
            // id is used.
            if (workflowType == 1) {
                intent.putExtra("flowId", getIntent().getIntExtra("processId", 0));
            } else {
                intent.putExtra("flowId", id);
            }
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (v.getId() == R.id.approvalprocess_linear) {
            // The add-entry view carries its group's control id as tag. mAddGroupView(true)
            // appends a copy of entry 0 to that group.
            pickGroupId = (Integer) v.getTag();
            mAddGroupView(true);
        } else if (v.getId() == R.id.contractsave_btn) {
            onIntentClick();
        } else if (v.getId() == processSelectLayoutId) {
            Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, ChoiseProcessActivity.class);
            intent.putExtra("fromId", fromId);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 13864);
        } else if (v.getId() == guidelinesLayoutId) {
            startActivity(new Intent(this, ApprovalGuidelinesActivity.class)
                    .putExtra("content", mGuidelinesContent));
        } else {
            // The clicked view is matched against each row's lableid, and that row's type and
            // subItemId go to clickView. Only the first match is handled.
            for (int i = 0; i < listID.size(); i++) {
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            // Group field views carry their Process as tag. The id check makes sure the click came
            // from the field's own label row, and pickGroupId is switched to the field's group
            // before handling the click.
            if (v.getTag() != null) {
                Process entity = (Process) v.getTag();
                if (entity != null && v.getId() == entity.labelId) {
                    pickGroupId = entity.controlParentId;
                    clickGroupView(entity.type, entity.controlId);
                }
            }
        }
    }

    //金额处理
    @Override
    public void onMoneyCheck() {
        // Sums every type 9 field across all entries of the current group and writes the total
        // into the top-level money field getMoenyKitId. The sum is only taken while the list view
        // has exactly one child per entry; otherwise the total written is 0. Text that is not a
        // number is skipped. Example: entries holding 12.5 and 7 give 19.5.
        if (isMoneyKit != 0 && mProcessGroupDataList.get(pickGroupId).size() > 0) {
            double moneySum = 0;
            for (int i = 0; i < mGroupListView.get(pickGroupId).getChildCount()
                    && mProcessGroupDataList.get(pickGroupId).size() == mGroupListView.get(pickGroupId).getChildCount(); i++) {
                LinearLayout mRootLinear = (LinearLayout) mGroupListView.get(pickGroupId).getChildAt(i);
                RelativeLayout mRelative;
                EditText inputSingle;
                LinearLayout approvalprocess = (LinearLayout) mRootLinear.findViewById(R.id.approvalprocess_linear);
                ProcessGroupType entity = mProcessGroupDataList.get(pickGroupId).get(i);
                for (int h = 0; h < entity.mProcess.size(); h++) {
                    Process process = entity.mProcess.get(h);
                    switch (process.type) {
                        case 9://金额输入
                            mRelative = (RelativeLayout) approvalprocess.findViewById(process.labelId);
                            if (mRelative != null) {
                                inputSingle = (EditText) mRelative.findViewById(process.controlId);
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

            // If no EditText is registered for getMoenyKitId, the total goes into a detached
            // EditText and is never shown.
            EditText editText = hashEditView.get(getMoenyKitId) != null ? hashEditView.get(getMoenyKitId) : new EditText(this);
            editText.setText(moneySum + "");
        }
    }

    // Records the row in listID and appends its control to the first card according to type, each
    // followed by a divider. Text and money builders register their EditText in hashEditView under
    // controlId. All choice-style rows use the same choice row. Unknown types still get a listID
    // entry, but no view.
    private void processView(int id, int type, int labelId, int controlId, String lable, String hint, int checkNull, int isShow) {
        listID.add(new IdType(id, labelId, type, controlId, checkNull, isShow));
        switch (type) {
            case 1://单行文本输入
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getSingleInputGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, lable, hint, 1, hashEditView));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 2://多行文本输入
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getMultipleLineInputGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, lable, hint, 5, hashEditView));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 3:
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 4://多选
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 5://单选
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 6://人员选择
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 7://定位系统
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                // A type 7 row starts the one-shot location request. The listener set up in
                // initLocation writes the resulting address into every type 7 row.
                locationId = controlId;
                mLocationClient.startLocation();
                break;
            case 8://时间选择控件
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 9://基础金额加法运算，长度无限制
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getMoneySingleInputGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, lable, hint, 1, hashEditView));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 10://默认组群
                // The adapter receives the list that setContent stored under controlId before
                // calling this method, so that order must be kept.
                ListViewScroll mGroupListViewScroll = ProgressControlGroupUtils.getDynamicGroup(ProgressApprovalProcessNewActivity.this, mFilletLayerLinearLayout, lable, controlId);
                ApprovalGroupAdapter mApprovalGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupDataList.get(controlId));
                // The adapter callbacks record which group, control and type opened a picker, so
                // onActivityResult and the upload reply can find the field afterwards.
                mApprovalGroupAdapter.setOnPicListClick(new ApprovalGroupAdapter.onPicListClick() {
                    @Override
                    public void change(int pickGroupId, int pickId, int goupId) {
                        ProgressApprovalProcessNewActivity.this.pickGroupId = pickGroupId;
                        ProgressApprovalProcessNewActivity.this.pickId = pickId;
                        ProgressApprovalProcessNewActivity.this.groupId = goupId;
                    }

                    @Override
                    public void change(int groupId) {
                        ProgressApprovalProcessNewActivity.this.pickGroupId = groupId;
                    }
                });
                // The activity is the adapter's ApprovalGroupIn listener, so it receives the
                // adapter's delete and onMoneyCheck calls.
                mApprovalGroupAdapter.setApprovalLisnter(this);
                mGroupListViewScroll.setAdapter(mApprovalGroupAdapter);
                mGroupListView.put(controlId, mGroupListViewScroll);
                mGroupAdapterList.put(controlId, mApprovalGroupAdapter);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 11://项目选择
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 12://人员选择
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 13://人员选择
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 14://人员选择
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 15://选择组
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 16://部门
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 17://图片上传
                // Image rows get their own label and picker, limited to 9 images, instead of a
                // ProgressControlGroupUtils row.
                TextView labelTextView = ViewUtils.getTitleHintTextView(this, 100000005, getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(this) - ViewUtils.dip2px(this, 48), ViewGroup.LayoutParams.WRAP_CONTENT, lable);
                labelTextView.setPadding(ViewUtils.dip2px(this, 12), ViewUtils.dip2px(this, 12), ViewUtils.dip2px(this, 12), 0);
                mFilletLayerLinearLayout.addView(labelTextView);
                ImageSelectView mSelectView = new ImageSelectView(this);
                mSelectView.clearStyle(R.color.transparent);
                mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
                mSelectView.clearMargin();
                mSelectView.setGridNum(9);
                mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        // groupId becomes 17 and pickId becomes this control id. The request code
                        // pickId + 732 lets onActivityResult recognise this picker's result and
                        // upload it with flag 21172.
                        groupId = type;
                        pickId = controlId;
                        Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(controlId).getResults());
                        startActivityForResult(intent, pickId + 732);
                    }
                });
                // When the user removes image number from the picker, the same position is dropped
                // from the tag's comma separated upload keys. Example: tag "a,b,c" with number 1
                // becomes "a,c". An empty tag is left unchanged.
                mSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> arrayListPath, int number) {
                        String tagStr = "";
                        if (mPictureFileList.get(controlId).getTag() != null) {
                            tagStr = mPictureFileList.get(controlId).getTag().toString();
                        }

                        if (!TextUtils.isEmpty(tagStr)) {
                            String str = "";
                            if (mPictureFileList.get(controlId).getTag() != null)
                                str = mPictureFileList.get(controlId).getTag().toString();
                            String[] strs = str.split(",");
                            String pathStr = "";
                            if (strs.length > 0) {
                                for (int i = 0; i < strs.length; i++) {
                                    if (i != number) {
                                        if (TextUtils.isEmpty(pathStr)) {
                                            pathStr = strs[i];
                                        } else {
                                            pathStr += "," + strs[i];
                                        }
                                    }
                                }
                                ImageSelectView mImageSelectView = mPictureFileList.get(controlId) != null ? mPictureFileList.get(controlId) : new ImageSelectView(ProgressApprovalProcessNewActivity.this);
                                mImageSelectView.setTag(pathStr);
                            }
                        }
                    }
                });
                // Registered under controlId. retultView, the camera callback and the upload reply
                // all look the picker up here.
                mPictureFileList.put(controlId, mSelectView);
                mFilletLayerLinearLayout.addView(mSelectView);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 18://日期选择
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(ProgressApprovalProcessNewActivity.this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            default:
                break;
        }
    }

    // Handles a click on a top-level field of the given type, where id is the field's control id.
    // Choice types open dialogs built from the row's options. Picker types store groupId and
    // pickId and start a screen whose result is handled in onActivityResult. Time and date types
    // open pickers that write straight into the view.
    private void clickView(int type, int id) {
        switch (type) {
            case 3:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        int[] levaeunit = new int[listCess.get(i).children.size()];
                        String[] dayc = new String[listCess.get(i).children.size()];
                        String[] calc = new String[listCess.get(i).children.size()];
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
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("请选择");
                        // The preselected item is the last option whose id appears in the stored
                        // value, and index 0 is used when nothing matches. Example: stored "12"
                        // with option ids [3, 12] gives index 1.
                        int index = 0;
                        for (int k = 0; k < chilid.length; k++) {
                            if (hashProcess.containsKey(id) && hashProcess.get(id).contains(chilid[k] + "")) {
                                index = k;//记录位置，用于选择时候默认选中方案
                            }
                        }
                        builder.setSingleChoiceItems(chilname, index, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView textView = (TextView) findViewById(id);
                                textView.setText(chilname[which]);
                                if (hashProcess.containsKey(id)) {
                                    hashProcess.remove(id);
                                }
                                hashProcess.put(id, chilid[which] + "");
                                // Choosing an option in a system row also sets the leave unit, day
                                // conversion and calculation type that submitData sends. It blanks
                                // every typeAttr 1 time field, so the times are picked again under
                                // the new unit.
                                if (listCess.get(position).isSystem == 1) {
                                    levaeunitAttr = levaeunit[which];
                                    dayconvert = dayc[which];
                                    calctype = calc[which];
                                }
                                for (int j = 0; j < listCess.size(); j++) {
                                    if (listCess.get(position).isSystem == 1 && listCess.get(j).typeAttr == 1) {
                                        TextView textViewBg = (TextView) findViewById(listCess.get(j).controlId);
                                        textViewBg.setText("");
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();

                        // For lists of more than five options, the dialog height is set to
                        // Utils.getUISize(this, 0.8) after show.
                        if (chilname.length > 5) {
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.height = Utils.getUISize(this, 0.8);
                            dialogWindow.setAttributes(lp);
                        }
                        break;
                    }
                }
                break;
            case 4://多选
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            // The stored value is split on runs of non-digits to get the selected
                            // ids. Example: "3,12" yields ["3", "12"], so options 3 and 12 start
                            // checked.
                            if (hashProcess.containsKey(id) && Arrays.asList(hashProcess.get(id).split("\\D+")).contains(chilid[j] + "")) {
                                chilbool[j] = true;
                            } else {
                                chilbool[j] = false;
                            }
                        }
                        // hashProcess and id are handed to the dialog; hashProcess under id is
                        // where retultView later reads type 4 values.
                        ProgressControlGroupUtils.showMultiselectDialog(ProgressApprovalProcessNewActivity.this, chilname, chilbool, chilid, id, hashProcess);
                        break;
                    }
                }
                break;
            case 5://单选
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                        }
                        ProgressControlGroupUtils.showSingleChoiceDialog(ProgressApprovalProcessNewActivity.this, chilname, chilid, id, hashProcess);
                        break;
                    }
                }
                break;
            case 6://人员选择
                groupId = type;
                pickId = id;
                Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, AddCopyActivity.class);
                Bundle bundlepick = new Bundle();
                // num is 1 when nothing is stored for this control and 3 when ids are already
                // stored. The current ids and the displayed names are passed along as well.
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundlepick.putInt("num", 1);
                } else {
                    bundlepick.putInt("num", 3);
                }
                bundlepick.putString("addAvtar", "");
                bundlepick.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView currentPerson = (TextView) findViewById(pickId);
                bundlepick.putString("addName", currentPerson == null ? "" : currentPerson.getText().toString());
                intent.putExtra("data", bundlepick);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                // The result comes back as request 1000 with result code 10001, carrying addId and
                // addName.
                startActivityForResult(intent, 1000);
                break;
            case 8://时间选择控件
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // Only typeAttr 1 time rows get special handling; other time rows use the
                        // shared dialog from ProgressControlGroupUtils.
                        if (listCess.get(i).typeAttr == 1) {
                            // Once a system option with a leave unit has been chosen, a plain
                            // date-time picker is used, and no server query follows the pick.
                            if (levaeunitAttr > 0 && listCess.get(i).isSystem == 1) {
                                final int datetimeid = id;
                                DateTimeDialog dateTimeDialog = new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String dataTime) {
                                        TextView textView = (TextView) findViewById(datetimeid);
                                        textView.setText(dataTime);
                                    }
                                });
                                dateTimeDialog.setOldDate(((TextView) findViewById(datetimeid)).getText().toString()).show();
                            } else {
                                if (listCess.get(i).isSystem == 1) {//只有是系统自带的按自带的进行转处理；
                                    final int datetimeid = id;
                                    final int finalI = i;
                                    // System rows of systemType 6 or 3 query the server after a
                                    // pick. Type 6 asks getworktime (3358) about the picked time.
                                    // Type 3 asks checkoverworktype (3359) once both the beginDate
                                    // and endDate rows show text.
                                    if (listCess.get(finalI).systemType == 6 || listCess.get(finalI).systemType == 3) {
                                        // Without a previous-day sign time, the picker is limited
                                        // by setMaxDate, and the 3359 query is only sent when
                                        // restSetting is 0.
                                        if (TextUtils.isEmpty(signCardBeginTime)) {
                                            DateTimeDialog dateTimeDialog = new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String dataTime) {
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);

                                                        Map<String, String> params = new HashMap<String, String>();
                                                        // signCardBeginTime is empty inside this branch, so
                                                        // the picked time is what gets sent.
                                                        if (TextUtils.isEmpty(signCardBeginTime)) {
                                                            params.put("time", dataTime);
                                                        } else {
                                                            params.put("time", signCardBeginTime);
                                                        }
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ProgressApprovalProcessNewActivity.this.id, 3358, params, ProgressApprovalProcessNewActivity.this);
                                                    }
                                                    TextView textView = (TextView) findViewById(datetimeid);
                                                    textView.setText(dataTime);
                                                    if (restSetting == 0 && listCess.get(finalI).systemType == 3) {
                                                        String begindate = "";
                                                        String enddate = "";
                                                        for (int k = 0; k < listCess.size(); k++) {
                                                            if (listCess.get(k).typeName.equals("beginDate")) {
                                                                textView = (TextView) findViewById(listCess.get(k).controlId);
                                                                begindate = textView.getText().toString();
                                                            } else if (listCess.get(k).typeName.equals("endDate")) {
                                                                textView = (TextView) findViewById(listCess.get(k).controlId);
                                                                enddate = textView.getText().toString();
                                                            }
                                                        }
                                                        if (!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)) {
                                                            setLoadingDiaLog(true);
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            params.put("beginDate", begindate);
                                                            params.put("endDate", enddate);
                                                            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, params, ProgressApprovalProcessNewActivity.this);
                                                        }
                                                    }
                                                }
                                            });
                                            dateTimeDialog.setOldDate(((TextView) findViewById(datetimeid)).getText().toString()).setMaxDate();
                                        } else {//打卡规则所做的处理
                                            // With a sign time, the picker is limited by
                                            // setRangeDate using signCardBeginTime and
                                            // signCardTomorrowTime, and the 3359 query is sent
                                            // regardless of restSetting.
                                            DateTimeDialog dateTimeDialog = new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String dataTime) {
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("time", dataTime);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ProgressApprovalProcessNewActivity.this.id, 3358, params, ProgressApprovalProcessNewActivity.this);
                                                    }
                                                    TextView textView = (TextView) findViewById(datetimeid);
                                                    textView.setText(dataTime);
                                                    if (listCess.get(finalI).systemType == 3) {
                                                        String begindate = "";
                                                        String enddate = "";
                                                        for (int k = 0; k < listCess.size(); k++) {
                                                            if (listCess.get(k).typeName.equals("beginDate")) {
                                                                textView = (TextView) findViewById(listCess.get(k).controlId);
                                                                begindate = textView.getText().toString();
                                                            } else if (listCess.get(k).typeName.equals("endDate")) {
                                                                textView = (TextView) findViewById(listCess.get(k).controlId);
                                                                enddate = textView.getText().toString();
                                                            }
                                                        }
                                                        if (!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)) {
                                                            setLoadingDiaLog(true);
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            params.put("beginDate", begindate);
                                                            params.put("endDate", enddate);
                                                            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, params, ProgressApprovalProcessNewActivity.this);
                                                        }
                                                    }
                                                }
                                            });
                                            dateTimeDialog.setOldDate(((TextView) findViewById(datetimeid)).getText().toString()).setRangeDate(signCardBeginTime, signCardTomorrowTime);
                                        }
                                    } else {
                                        ProgressControlGroupUtils.showDataTimeDialog(ProgressApprovalProcessNewActivity.this, id);
                                    }
                                } else {
                                    ProgressControlGroupUtils.showDataTimeDialog(ProgressApprovalProcessNewActivity.this, id);
                                }
                            }
                        } else {
                            ProgressControlGroupUtils.showDataTimeDialog(ProgressApprovalProcessNewActivity.this, id);
                        }
                        break;
                    }
                }
                break;
            case 11://项目范围选择器
                groupId = type;
                pickId = id;
                // ChoseProjectActivity replies with request 14424 and result 5414, carrying
                // projectId and projectName.
                Intent projectIntent = new Intent(ProgressApprovalProcessNewActivity.this, ChoseProjectActivity.class);
                projectIntent.putExtra("fromId", this.id + "");
                startActivityForResult(projectIntent, 14424);
                break;
            case 12://人员选择
                groupId = type;
                pickId = id;
                // The three people pickers below differ only in MemberType (1, 2 or 3). num is 1
                // without a stored selection and 3 with one, and all of them reply to request
                // 1000.
                int extype = 1;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    extype = 1;
                } else {
                    extype = 3;
                }
                TextView extextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(ProgressApprovalProcessNewActivity.this, ApprovalSelectPeopleActivity.class)
                                .putExtra("num", extype).putExtra("addAvtar", "").putExtra("title", "选择人员")
                                .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId)).putExtra("addName", extextView == null ? "" : extextView.getText().toString()).putExtra("MemberType", 1)
                        , 1000);
                break;
            case 13://人员选择
                groupId = type;
                pickId = id;
                int grtype = 1;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    grtype = 1;
                } else {
                    grtype = 3;
                }
                TextView grtextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(ProgressApprovalProcessNewActivity.this, ApprovalSelectPeopleActivity.class)
                                .putExtra("num", grtype).putExtra("addAvtar", "").putExtra("title", "选择人员")
                                .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId)).putExtra("addName", grtextView == null ? "" : grtextView.getText().toString()).putExtra("MemberType", 2)
                        , 1000);
                break;
            case 14://人员选择
                groupId = type;
                pickId = id;
                int gystype = 1;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    gystype = 1;
                } else {
                    gystype = 3;
                }
                TextView gystextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(ProgressApprovalProcessNewActivity.this, ApprovalSelectPeopleActivity.class)
                                .putExtra("num", gystype).putExtra("addAvtar", "").putExtra("title", "选择人员")
                                .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId)).putExtra("addName", gystextView == null ? "" : gystextView.getText().toString()).putExtra("MemberType", 3)
                        , 1000);
                break;
            case 15://选择组
                groupId = type;
                pickId = id;
                // Single-select group picker; its reply arrives as request 10001 with result 256.
                startActivityForResult(new Intent(ProgressApprovalProcessNewActivity.this, ApprovalPickGroupActivity.class)
                        .putExtra("isMultiple", false).putExtra("plans", isPlans)//不是多选
                        .putExtra("noCheckTab", 1), 10001);
                break;
            case 16://部门选择
                groupId = type;
                pickId = id;
                // The last department selection is passed back in. The reply arrives as request 16
                // with result 256 and replaces mSelectedList.
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class)
                        .putExtra("projectId", 0)
                        .putExtra("mSelectedList", mSelectedList)
                        .putExtra("isMultiple", true)
                        .putExtra("isCopyUser", 0)
                        .putExtra("isSingleDepartment", 1)
                        .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist"), 16);
                break;
            case 18://日期选择
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // The loop does not break, so every row that shares this control id opens
                        // its own dialog. The chosen date goes straight into the view.
                        DateTimeDialog dateTimeDialog = new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String dataTime) {
                                TextView textView = (TextView) findViewById(id);
                                textView.setText(dataTime);
                            }
                        });
                        dateTimeDialog.show();
                    }
                }
                break;
        }
    }

    //起始流程提交的数据---里面混杂起始审批默认提交参数；
    private void submitData(String sPicKey) {
        // Posts the form to addform. sPicKey is the main image key from the upload reply, or ""
        // when nothing was uploaded. Top-level values are read again here through retultView, so a
        // required field emptied after onIntentClick still stops the submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String value = "";
        String chilValue = "";
        Map<String, String> params = new HashMap<String, String>();
        // Types up to 2, from 8 up (except 10) and 6 are joined with "^" into value. Types 3, 4, 5
        // and 7 are joined with "-" into chilValue. Example: type 1 rows 41 "abc" and 42 "x" give
        // "41|abc^42|x^", and the trailing separator is cut later.
        for (int i = 0; i < listID.size(); i++) {
            if (isRequired)
                break;
            if (listID.get(i).type != 10) {
                if ((listID.get(i).type <= 2) || (listID.get(i).type >= 8) || (listID.get(i).type == 6)) {
                    value += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "^";
                } else {
                    chilValue += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "-";
                }
            }
        }
        if (isRequired) {
            isRequired = false;
            isSubmit = false;
            setLoadingDiaLog(false);
            DialogBox.alert(this, "必填项不能为空");
            return;
        } else {
            TextView textView = (TextView) findViewById(applicantNameId);
            TextView textViews = (TextView) findViewById(applyDepartmentId);
            String applyName = textView.getText().toString();//休假申请人
            String department = textViews.getText().toString();//申请人部门
            // ApplyIds holds the controls from the getworktime reply. The text of index 0 is sent
            // as workmanagename. For each later id, every option of its row becomes "1,name" if it
            // is the shown text and "0,name" otherwise, joined with "/". Example: options A and B
            // with B shown give "0,A/1,B". Each later id overwrites workmanagetime.
            for (int j = 0; j < ApplyIds.size(); j++) {
                if (j != 0) {
                    List<Children> chilist = null;
                    for (int k = 0; k < listCess.size(); k++) {
                        if (ApplyIds.get(j) == listCess.get(k).controlId) {
                            Process entity = listCess.get(k);
                            chilist = entity.children;//拿到对应ID的数据源进行获取数据;
                            break;
                        }
                    }
                    //作此比对在于数据错误退回--产生的处理逻辑；
                    if (chilist == null) {
                        chilist = new ArrayList<Children>();
                    }
                    TextView workmanagetimetextView = (TextView) findViewById(ApplyIds.get(j));
                    String workmanagetime = "";
                    for (int i = 0; i < chilist.size(); i++) {
                        if (TextUtils.isEmpty(workmanagetime)) {//没有的时候
                            if (workmanagetimetextView.getText().toString().equals(chilist.get(i).chilName)) {
                                workmanagetime = "1" + "," + chilist.get(i).chilName;
                            } else {
                                workmanagetime = "0" + "," + chilist.get(i).chilName;
                            }
                        } else {
                            if (workmanagetimetextView.getText().toString().equals(chilist.get(i).chilName)) {
                                workmanagetime += "/" + 1 + "," + chilist.get(i).chilName;
                            } else {
                                workmanagetime += "/" + 0 + "," + chilist.get(i).chilName;
                            }
                        }
                    }
                    params.put("workmanagetime", workmanagetime);
                } else {
                    TextView workmanagenametextView = (TextView) findViewById(ApplyIds.get(j));
                    params.put("workmanagename", workmanagenametextView != null ? workmanagenametextView.getText().toString() : "");
                }
            }
            params.put("applyName", applyName);
            params.put("departmentName", department);
            params.put("frontworkid", frontId + "");//用于流程工作前置的处理；
            // These come from the last system option chosen in clickView. If none was chosen,
            // dayconvert and calctype are null and are sent as the text "null".
            params.put("leaveunit", levaeunitAttr + "");
            params.put("dateconvert", dayconvert + "");
            params.put("calctype", calctype + "");
            params.put("state", workOvertimeState + "");

            params.put("copyusers", copyPersonnelView.getPartyId());
            params.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");
            if (!sPicKey.equals(""))
                params.put("imagePath", sPicKey);
            if (value.length() > 0) {//去掉末尾的分隔符
                params.put("value", value.substring(0, value.length() - 1));
            }
            if (chilValue.length() > 0) {
                params.put("chilValue", chilValue.substring(0, chilValue.length() - 1));
            }
            if (!TextUtils.isEmpty(mGroupStr)) {
                params.put("json", mGroupStr);
                // The same JSON goes out twice: raw as json and Base64 encoded as encodeJson.
                params.put("encodeJson", Base64.encodeToString(mGroupStr.getBytes(), Base64.DEFAULT));
            }
            if (!TextUtils.isEmpty(signCardBeginTime)) {
                params.put("launchtime", signCardBeginTime);
            }
            // The flow id comes from the selector's stored value, falling back to flowId when
            // nothing or an empty string is stored there.
            String flowIdStr = hashProcess.get(processNameId) != null ? hashProcess.get(processNameId) : flowId + "";
            if (TextUtils.isEmpty(flowIdStr)) {
                flowIdStr = flowId + "";
            }

            // With isRangePerson 1, SelectNodeReviewerManager receives the same URL, params and
            // flag 20872 instead of this class posting directly. The loading dialog and isSubmit
            // are released first.
            if (isRangePerson == 1) {
                setLoadingDiaLog(false);
                isSubmit = false;
                SelectNodeReviewerManager.getInstance()
                        .SelectNodeReviewerInit(ProgressApprovalProcessNewActivity.this, getLoadingDialog(), 0, flowId, 27)
                        .getView("/mobileHandle/designphase/designSchemeHandle.ashx?action=addform&itemid=" + itemId + "&flowId=" + flowIdStr, params, 20872);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=addform&itemid=" + itemId + "&flowId=" + flowIdStr, 20872, params, this);
            }
        }
    }

    // Returns "id|value" for a top-level field. The value is read by type: EditTexts from
    // hashEditView (types 1, 2, 9), stored selections from hashProcess (3 to 6 and 11 to 16), view
    // text (7, 8, 18) or the image picker's upload tag (17). Double quotes become single quotes.
    // An empty required field also sets isRequired, which the caller must check and reset.
    // Example: id 42 with text hi gives "42|hi".
    private String retultView(int id, int type, int IdLableType, int checkNull) {
        String str = "";
        if (type == 1) {
            str = hashEditView.get(IdLableType) != null ? hashEditView.get(IdLableType).getText().toString() : "";
        } else if (type == 2) {
            str = hashEditView.get(IdLableType) != null ? hashEditView.get(IdLableType).getText().toString() : "";
        } else if (type == 3) {
            str = hashProcess.get(IdLableType) != null ? hashProcess.get(IdLableType) : "";
        } else if (type == 4) {
            str = hashProcess.get(IdLableType) != null ? hashProcess.get(IdLableType) : "";
        } else if (type == 5 || type == 11) {
            str = hashProcess.get(IdLableType) != null ? hashProcess.get(IdLableType) : "";
        } else if (type == 6 || type == 12
                || type == 13 || type == 14 || type == 15 || type == 16) {
            str = hashProcess.get(IdLableType) != null ? hashProcess.get(IdLableType) : "";
        } else if (type == 7) {
            TextView textView = (TextView) findViewById(IdLableType);
            str = textView != null ? textView.getText().toString() : "";
        } else if (type == 8) {
            TextView textView = (TextView) findViewById(IdLableType);
            str = textView != null ? textView.getText().toString() : "";
        } else if (type == 17) {//图片字段取控件Tag中的上传结果
            str = mPictureFileList.get(IdLableType).getTag() != null ? mPictureFileList.get(IdLableType).getTag().toString() : "";
        } else if (type == 18) {//日期选择
            TextView textView = (TextView) findViewById(IdLableType);
            str = textView != null ? textView.getText().toString() : "";
        } else if (type == 9) {
            str = hashEditView.get(IdLableType) != null ? hashEditView.get(IdLableType).getText().toString() : "";
        }
        if (type != 10 && checkNull == 1 && str.equals("")) {
            isRequired = true;
        }
        return id + "|" + str.replace("\"", "'");//最后处理流程所返回的字符串
    }

    // Returns the displayed text of the view with that id, or "" when no such view exists; it
    // supplies a choice row's chilName.
    private String getResultStr(int id) {
        TextView tx = ((TextView) findViewById(id));
        return tx == null ? "" : tx.getText().toString();
    }

    // Applies picker results, after copyPersonnelView has seen every result. Each picker is
    // recognised by its request and result code pair. When groupId is 10, the result goes into the
    // matching group field and the adapter is refreshed; otherwise it goes into hashProcess under
    // pickId and into the view. Field image results are also uploaded immediately.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            copyPersonnelView.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // People pickers reply as request 1000 with result 10001 and return addId and addName.
        if (requestCode == 1000 && resultCode == 10001) {
            String pickid = data.getStringExtra("addId");
            if (groupId == 10) {
                // All entries of the group are searched for the field with control id pickId, and
                // every match is updated.
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process entity = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            entity.choiseId = pickid;
                            entity.contentStr = data.getStringExtra("addName");
                            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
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
            // Department picker result: partyDepartId and partyName, plus the selection list that
            // is kept so the selector can be reopened with it.
            String pickid = data.getStringExtra("partyDepartId");

            mSelectedList.clear();
            mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process entity = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            entity.choiseId = pickid;
                            entity.contentStr = data.getStringExtra("partyName");
                            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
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
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, data.getStringExtra("addId"));

            TextView textView = (TextView) findViewById(pickId);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 13864 && resultCode == 293) {
            // Flow chooser result. It updates the stored flow id, flowId, isRangePerson, both
            // titles and the guideline text, and shows the guideline row only when that text is
            // non-empty.
            if (hashProcess.containsKey(processNameId)) {
                hashProcess.remove(processNameId);
            }
            hashProcess.put(processNameId, data.getIntExtra("processId", 0) + "");
            flowId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            TextView textView = (TextView) findViewById(processNameId);
            textView.setText(data.getStringExtra("name"));
            setTitleContent(data.getStringExtra("name"));
            titleName.setText(data.getStringExtra("name"));
            mGuidelinesContent = data.getStringExtra("content");
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                findViewById(guidelinesLayoutId).setVisibility(View.GONE);
            } else {
                findViewById(guidelinesLayoutId).setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 14424 && resultCode == 5414) {
            // Project picker result. The store and setText are wrapped in a try block, so a
            // missing view only prints the exception.
            int projectId = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process entity = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            entity.choiseId = projectId + "";
                            entity.contentStr = data.getStringExtra("projectName");
                            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                //判断切换新项目清理之前的pickId
                try {
                    hashProcess.put(pickId, projectId + "");
                    TextView textView = (TextView) findViewById(pickId);
                    textView.setText(data.getStringExtra("projectName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Main attachment picker result: the selection is replaced, and the upload waits until
        // submit.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == pickId + 732 && resultCode == RESULT_OK) {
            // Field image picker result. The paths go into the group field's mResults or into its
            // registered picker, then they are uploaded at once with flag 21172, and the reply
            // stores the keys that submit sends.
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process entity = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            entity.mResults.clear();
                            entity.mResults.addAll(mResults);
                            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                ImageSelectView mPictur = new ImageSelectView(this);
                if (mPictureFileList.get(pickId) != null)
                    mPictur = mPictureFileList.get(pickId);
                mPictur.setResults(mResults);
            }
            setLoadingDiaLog(true);
            setLoadingContent("上传图片中");
            _Volley().volleyUpload(mResults, 21172, ProgressApprovalProcessNewActivity.this);//用于上传图片控件组的使用；
        }
    }

    // Parses the field rows reply (flag 357) and builds the form. It fills applicant and
    // department, turns each row into a Process and a view through processView, and gives each
    // group row its template entry. It prefills some system date rows, which may send 3358 or
    // 3359, and finally adds the copy-person section, remark box and main picker. A non-200 status
    // only shows the message.
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            JSONObject mJSONObject = JSON.parseObject(jsonObject.getString("data"));
            IsForceRemark = mJSONObject.getIntValue("IsForceRemark");
            IsForceUploadFile = mJSONObject.getIntValue("IsForceUploadFile");
            isRangePerson = mJSONObject.getIntValue("isRangePerson");
            TextView textView = (TextView) findViewById(applicantNameId);
            textView.setText(mJSONObject.getString("userName"));
            textView = (TextView) findViewById(applyDepartmentId);
            textView.setText(mJSONObject.getString("department"));
            //=============================调休剩余的处理==============================
            if (mJSONObject.getIntValue("systemType") == 2) {
                // Forms with systemType 2 get an extra row with fixed ids 1365 and 46684 showing
                // totalOvertWorkToTX; other forms skip it.
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(ProgressApprovalProcessNewActivity.this, 1365, 46684, null, "调休余额", mJSONObject.getString("totalOvertWorkToTX")));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
            }
            // The form's leave unit seeds levaeunitAttr until a system option is chosen.
            // restSetting decides whether the unbounded date picker sends the 3359 query.
            levaeunitAttr = mJSONObject.getIntValue("leaveUnit");
            restSetting = mJSONObject.getIntValue("restSetting");
            JSONArray mJSONArray = JSON.parseArray(mJSONObject.getString("rows"));
            if (mJSONArray != null && mJSONArray.size() > 0) {
                for (int i = 0; i < mJSONArray.size(); i++) {
                    JSONObject mJSONObjectList = JSON.parseObject(mJSONArray.get(i).toString());
                    Process entity = new Process();
                    entity.id = mJSONObjectList.getIntValue("id");
                    entity.name = mJSONObjectList.getString("name");
                    entity.type = mJSONObjectList.getIntValue("type");
                    entity.typeAttr = mJSONObjectList.getIntValue("typeAttr");
                    entity.systemType = mJSONObjectList.getIntValue("systemType");
                    entity.isSystem = mJSONObjectList.getIntValue("isSystem");
                    entity.checkNull = mJSONObjectList.getIntValue("checkNull");
                    if (entity.checkNull == 1) {//必填项添加标记
                        entity.name += "<font color='#FF3D3E'>*</font>";
                    }
                    entity.isShow = mJSONObjectList.getIntValue("isShow");
                    entity.typeStr = mJSONObjectList.getString("typeStr");
                    entity.typeName = mJSONObjectList.getString("typeName");
                    entity.controlId = mJSONObjectList.getIntValue("controlId");
                    entity.labelId = mJSONObjectList.getIntValue("labelId");
                    // Only the last type 9 row becomes the target that onMoneyCheck writes the
                    // total into.
                    if (entity.type == 9) {
                        isMoneyKit = 1;
                        getMoenyKitId = entity.controlId;
                    }
                    //---------------------------解析list判定---------------------------------
                    ArrayList<Children> chilist = new ArrayList<Children>();
                    JSONArray mlist = JSON.parseArray(mJSONObjectList.getString("children"));
                    if (mlist != null && mlist.size() > 0) {
                        for (int j = 0; j < mlist.size(); j++) {
                            JSONObject mlistJSONObject = JSON.parseObject(mlist.get(j).toString());
                            Children children_entity = new Children();
                            children_entity.chilId = mlistJSONObject.getIntValue("chilId");
                            children_entity.type = mlistJSONObject.getIntValue("leaveUnit");
                            children_entity.dayconvert = mlistJSONObject.getString("dateConvert");
                            children_entity.calctype = mlistJSONObject.getString("calcType");
                            children_entity.chilName = mlistJSONObject.getString("chilName");
                            chilist.add(children_entity);
                        }
                    }
                    entity.children = chilist;
                    //--------------------------------------分组信息处理---------------------------------------
                    if (entity.type == 10) {
                        // A group row gets one template entry holding its groupRows fields.
                        // mAddGroupView clones entry 0 for every added entry, and delete refuses
                        // to remove it.
                        ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<ProcessGroupType>();
                        ProcessGroupType ProcessEntity = new ProcessGroupType();
                        ProcessEntity.groupName = mJSONObjectList.getString("name");
                        ProcessEntity.mProcess = new ArrayList<Process>();
                        ProcessEntity.controlId = mJSONObjectList.getIntValue("controlId");
                        JSONArray groupRows = JSON.parseArray(mJSONObjectList.getString("groupRows"));
                        if (groupRows != null) {
                            for (int numberRows = 0; numberRows < groupRows.size(); numberRows++) {
                                JSONObject groupRowsObj = JSON.parseObject(groupRows.get(numberRows).toString());
                                Process groupRowsEntity = new Process();
                                groupRowsEntity.id = groupRowsObj.getIntValue("id");
                                groupRowsEntity.name = groupRowsObj.getString("name");
                                groupRowsEntity.type = groupRowsObj.getIntValue("type");
                                //--------------------必填项添加标记----------------------
                                groupRowsEntity.checkNull = groupRowsObj.getIntValue("checkNull");
                                if (groupRowsEntity.checkNull == 1) {
                                    groupRowsEntity.name += "<font color='#FF3D3E'>*</font>";
                                }
                                groupRowsEntity.typeStr = groupRowsObj.getString("typeStr");
                                groupRowsEntity.choiseId = "";
                                groupRowsEntity.contentStr = "";
                                // Field ids are offset by their position so that fields of one
                                // group stay distinct, and label ids by a further 30032 to keep
                                // them apart. Example: the field at index 2 with controlId 500 and
                                // labelId 600 gets 502 and 30634.
                                groupRowsEntity.controlId = groupRowsObj.getIntValue("controlId") + numberRows;
                                groupRowsEntity.labelId = groupRowsObj.getIntValue("labelId") + numberRows + 30032;//防止labelId重复id不能重复，controlId不重复就可以
                                ArrayList<Children> groupRowsChilist = new ArrayList<Children>();
                                JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("children"));
                                if (groupRowschildren != null) {
                                    for (int t = 0; t < groupRowschildren.size(); t++) {
                                        JSONObject mlistJSONObject = JSON.parseObject(groupRowschildren.get(t).toString());
                                        Children children_entity = new Children();
                                        children_entity.chilId = mlistJSONObject.getIntValue("chilId");
                                        children_entity.type = mlistJSONObject.getIntValue("leaveUnit");
                                        children_entity.dayconvert = mlistJSONObject.getString("dateConvert");
                                        children_entity.calctype = mlistJSONObject.getString("calcType");
                                        children_entity.chilName = mlistJSONObject.getString("chilName");
                                        groupRowsChilist.add(children_entity);
                                    }
                                }
                                groupRowsEntity.children = groupRowsChilist;
                                // controlParentId lets onClick switch pickGroupId to the owning
                                // group in mProcessGroupDataList.
                                groupRowsEntity.controlParentId = mJSONObjectList.getIntValue("controlId");
                                ProcessEntity.mProcess.add(groupRowsEntity);
                            }
                        }
                        mProcessGroupTypes.add(ProcessEntity);
                        // The group list is stored before processView runs, because processView
                        // hands this list to the group adapter.
                        mProcessGroupDataList.put(mJSONObjectList.getIntValue("controlId"), mProcessGroupTypes);
                    }
                    //组标题初始化比较麻烦，在添加的时候做特殊处理
                    processView(mJSONObjectList.getIntValue("id"), mJSONObjectList.getIntValue("type"), mJSONObjectList.getIntValue("labelId"), mJSONObjectList.getIntValue("controlId"), entity.name, mJSONObjectList.getString("typeStr"), mJSONObjectList.getIntValue("checkNull"), mJSONObjectList.getIntValue("isShow"));
                    try {
                        // Hidden rows stay in listID and are skipped at submit. A hidden
                        // single-line input is also made non-focusable.
                        if (mJSONObjectList.getIntValue("isShow") == 1) {//动态处理
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(mJSONObjectList.getIntValue("labelId"));
                            relativeLayout.setVisibility(View.GONE);
                            if (mJSONObjectList.getIntValue("type") == 1) {
                                EditText inputView = hashEditView.get(mJSONObjectList.getIntValue("controlId"));
                                inputView.setFocusable(false);
                            }
                        }
                    } catch (Exception e) {
                    }


                    try {
                        // Prefills system date rows from the intent. A work-day begin row takes
                        // endSignTime and queries getworktime. Leave begin and end rows take the
                        // sign times, record their ids for the 605 reply, and query
                        // checkoverworktype when both times are known.
                        if (TextUtils.isEmpty(mJSONObjectList.getString("typeName"))) {
                            //没有typeName不做处理
                        } else if (mJSONObjectList.getIntValue("systemType") == 6 && mJSONObjectList.getString("typeName").equals("beginDate") && mJSONObjectList.getIntValue("type") == 8) {//上班日--书签外的处理
                            if (!TextUtils.isEmpty(endSignTime)) {
                                TextView textViews = (TextView) findViewById(mJSONObjectList.getIntValue("controlId"));
                                textViews.setText(endSignTime);
                                setLoadingDiaLog(true);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("time", endSignTime);
                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, params, ProgressApprovalProcessNewActivity.this);
                            }
                        } else if (mJSONObjectList.getIntValue("systemType") == 3 && mJSONObjectList.getString("typeName").equals("beginDate") && mJSONObjectList.getIntValue("type") == 8) {//请假开始时间
                            startId = mJSONObjectList.getIntValue("controlId");
                            TextView type8TextView = (TextView) findViewById(mJSONObjectList.getIntValue("controlId"));
                            type8TextView.setText(startSignTime);
                        } else if (mJSONObjectList.getIntValue("systemType") == 3 && mJSONObjectList.getString("typeName").equals("endDate") && mJSONObjectList.getIntValue("type") == 8) {//请假结束时间
                            endId = mJSONObjectList.getIntValue("controlId");
                            TextView type8TextView = (TextView) findViewById(mJSONObjectList.getIntValue("controlId"));
                            type8TextView.setText(endSignTime);
                            if (!TextUtils.isEmpty(startSignTime) && !TextUtils.isEmpty(endSignTime)) {
                                setLoadingDiaLog(true);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("beginDate", startSignTime);
                                params.put("endDate", endSignTime);
                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, params, this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Added after processView so that listCess and listID stay index aligned.
                    listCess.add(entity);
                }
            }
            //抄送人
            mLinearLayout.addView(copyPersonnelView.getView());
            String pickid = "";
            String name = "";
            String addAvatars = "";
            // Default copy recipients are joined into parallel comma separated id, name and avatar
            // strings. Example: users 5 and 9 give ids "5,9".
            JSONArray sharidUserRows = JSON.parseArray(mJSONObject.getString("sharidUserRows"));
            if (sharidUserRows != null) {
                for (int numberRows = 0; numberRows < sharidUserRows.size(); numberRows++) {
                    JSONObject sharidJSONObject = JSON.parseObject(sharidUserRows.get(numberRows).toString());
                    if (TextUtils.isEmpty(pickid)) {
                        pickid = sharidJSONObject.getIntValue("id") + "";
                        name = sharidJSONObject.getString("userName");
                        addAvatars = sharidJSONObject.getString("avatars");
                    } else {
                        pickid += "," + sharidJSONObject.getIntValue("id");
                        name += "," + sharidJSONObject.getString("userName");
                        addAvatars += "," + sharidJSONObject.getString("avatars");
                    }
                }
            }
            copyPersonnelView.setPartyId(pickid);
            copyPersonnelView.setPartyName(name);
            copyPersonnelView.setData(addAvatars);

            //意见框
            mFilletLayerDoubleLinearLayout.addView(ProgressControlGroupUtils.getMultipleLineInputGroup(ProgressApprovalProcessNewActivity.this, 100020030, 100020050, "备注", "请输入备注", 5, hashEditView));
            // The remark box added just above uses control id 100020050, which the forced remark
            // check and submitData read. The main picker goes below it in the third card.
            mFilletLayerDoubleLinearLayout.addView(mSelectView);
        }
    }

    // Handles the flow list (flag 355). It fills chilist and preselects flow 0 into hashProcess,
    // flowId, the selector text and the guideline text. It hides the selector when there is only
    // one flow, then requests the field rows with flag 357. A non-200 status shows the message
    // through alertFins, and an empty list shows a toast and finishes.
    private void setProcess(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else {
            JSONObject mJSONObject = JSON.parseObject(jsonObject.getString("data"));
            JSONArray mJSONArray = JSON.parseArray(mJSONObject.getString("row"));
            if (mJSONArray != null) {
                if (mJSONArray.size() > 0) {
                    for (int i = 0; i < mJSONArray.size(); i++) {
                        JSONObject mJSONObjectList = JSON.parseObject(mJSONArray.get(i).toString());
                        Children mentity = new Children();
                        mentity.chilId = mJSONObjectList.getIntValue("id");
                        mentity.chilName = mJSONObjectList.getString("formName");
                        mentity.mGuidelinesContent = mJSONObjectList.getString("content");
                        chilist.add(mentity);
                    }
                    try {
                        if (chilist.size() > 0) {
                            hashProcess.put(processNameId, chilist.get(0).chilId + "");
                            flowId = chilist.get(0).chilId;
                            TextView textView = (TextView) findViewById(processNameId);
                            textView.setText(chilist.get(0).chilName);
                            mGuidelinesContent = chilist.get(0).mGuidelinesContent;
                            if (TextUtils.isEmpty(mGuidelinesContent)) {
                                findViewById(guidelinesLayoutId).setVisibility(View.GONE);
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
            // With a single flow there is nothing to choose, so the selector row is hidden.
            if (chilist.size() == 1) {
                RelativeLayout processLayout = (RelativeLayout) findViewById(processSelectLayoutId);
                processLayout.setVisibility(View.GONE);
            }
            setLoadingDiaLog(true);
            // The field rows are requested with the intent's flow id, not with the preselected
            // flowId.
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + id, 357, this);
        }
    }

    private AMapLocationClient mLocationClient;

    // Creates a single-shot, high-accuracy AMap location client. processView starts it for type 7
    // rows. The listener writes the address, or a failure text with the error info, into every
    // top-level type 7 row and every type 7 field of every group, then refreshes each group's
    // adapter.
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        //设置定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location leaves every field untouched.
                if (amapLocation != null) {
                    for (int i = 0; i < listCess.size(); i++) {
                        if (7 == listCess.get(i).type) {
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            if (amapLocation.getErrorCode() == 0) {
                                //定位成功回调信息，设置相关消息
                                String cityName = amapLocation.getCity();//获取城市
                                String district = amapLocation.getDistrict();//城区信息
                                Log.e("onLocationChanged", "city: " + cityName);
                                Log.e("onLocationChanged", "district: " + district);
                                textView.setText(amapLocation.getAddress());
                            } else {
                                //显示错误信息
                                textView.setText("定位失败," + amapLocation.getErrorInfo());
                            }
                        } else if (listCess.get(i).type == 10) {//分组地址定位
                            for (Integer choseId : mProcessGroupDataList.keySet()) {
                                for (int k = 0; k < mProcessGroupDataList.get(choseId).size(); k++) {
                                    for (int j = 0; j < mProcessGroupDataList.get(choseId).get(k).mProcess.size(); j++) {
                                        Process entity = mProcessGroupDataList.get(choseId).get(k).mProcess.get(j);
                                        if (entity.type == 7) {
                                            if (amapLocation.getErrorCode() == 0) {
                                                //定位成功回调信息，设置相关消息
                                                String cityName = amapLocation.getCity();//获取城市
                                                String district = amapLocation.getDistrict();//城区信息
                                                Log.e("onLocationChanged", "city: " + cityName);
                                                Log.e("onLocationChanged", "district: " + district);
                                                entity.contentStr = amapLocation.getAddress();
                                            } else {
                                                entity.contentStr = "定位失败," + amapLocation.getErrorInfo();
                                            }
                                            mProcessGroupDataList.get(choseId).get(k).mProcess.set(j, entity);
                                        }
                                    }
                                }
                                mGroupAdapterList.get(choseId).notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 数据组群添加布局
     */
    private void mAddGroupView(boolean flag) {//同步当前界面的数据到数据集；
        // Copies what is typed or shown in each rendered group entry back into its
        // Process.contentStr, finding views by labelId and then controlId. A group whose list view
        // child count differs from its entry count is skipped, because rows and entries would not
        // line up. With flag true, a clone of entry 0 is then appended to the group in
        // pickGroupId.
        for (Integer choseId : mGroupListView.keySet()) {
            for (int i = 0; i < mGroupListView.get(choseId).getChildCount(); i++) {
                if (mProcessGroupDataList.get(choseId).size() != mGroupListView.get(choseId).getChildCount()) {
                    break;
                }
                LinearLayout mRootLinear = (LinearLayout) mGroupListView.get(choseId).getChildAt(i);
                RelativeLayout mRelative;
                TextView textContent;
                EditText inputSingle;
                LinearLayout inputLinear;
                EditText inputEdit;
                LinearLayout approvalprocess = (LinearLayout) mRootLinear.findViewById(R.id.approvalprocess_linear);
                ProcessGroupType entity = mProcessGroupDataList.get(choseId).get(i);
                for (int h = 0; h < entity.mProcess.size(); h++) {
                    Process process = entity.mProcess.get(h);
                    switch (process.type) {
                        case 1://单行文本输入
                        case 9://金额
                            mRelative = (RelativeLayout) approvalprocess.findViewById(process.labelId);
                            if (mRelative != null) {
                                inputSingle = (EditText) mRelative.findViewById(process.controlId);
                                if (inputSingle != null) {
                                    process.contentStr = inputSingle.getText().toString();
                                }
                            }
                            break;
                        case 2://多行文本输入
                            inputLinear = (LinearLayout) approvalprocess.findViewById(process.labelId);
                            if (inputLinear != null) {
                                inputEdit = (EditText) inputLinear.findViewById(process.controlId);
                                if (inputEdit != null) {
                                    process.contentStr = inputEdit.getText().toString();
                                }
                            }
                            break;
                        case 3:
                        case 4://多选
                        case 5://单选
                        case 6://人员选择
                        case 7://定位系统
                        case 8://时间选择控件
                        case 18://日期选择
                            mRelative = (RelativeLayout) approvalprocess.findViewById(process.labelId);
                            if (mRelative != null) {
                                textContent = (TextView) mRelative.findViewById(process.controlId);
                                if (textContent != null) {
                                    process.contentStr = textContent.getText().toString();
                                }
                            }
                            break;
                    }
                    entity.mProcess.set(h, process);
                }
            }
        }

        // The clone keeps entry 0's ids, names, types and option names but starts empty. Location
        // fields are the exception: they keep entry 0's address, since the location is fetched
        // only once. New control and label ids come from ProcessGroupType.nextId.
        if (flag) {
            if (mProcessGroupDataList.get(pickGroupId).size() > 0) {
                ProcessGroupType groupEntity = new ProcessGroupType();
                groupEntity.id = mProcessGroupDataList.get(pickGroupId).get(0).id;
                groupEntity.groupName = mProcessGroupDataList.get(pickGroupId).get(0).groupName;
                groupEntity.sizeCount = mProcessGroupDataList.get(pickGroupId).size();
                groupEntity.mProcess = new ArrayList<>();
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).get(0).mProcess.size(); i++) {
                    Process entity = new Process();
                    entity.id = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).id;
                    entity.name = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).name;
                    entity.choiseId = "";
                    if (mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).type == 7) {
                        entity.contentStr = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).contentStr;
                    } else {
                        entity.contentStr = "";
                    }
                    entity.type = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).type;//组数据传递分组类型的进行判定Id；用于遍历使用；
                    entity.typeStr = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).typeStr;
                    entity.controlParentId = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).controlParentId;
                    entity.controlId = ProcessGroupType.nextId(mProcessGroupDataList.get(pickGroupId), i, false);
                    entity.labelId = ProcessGroupType.nextId(mProcessGroupDataList.get(pickGroupId), i, true);
                    entity.sizeCount = mProcessGroupDataList.get(pickGroupId).size() + groupEntity.mProcess.size();
                    entity.children = new ArrayList<>();
                    // Only chilId and chilName of each option are copied; the leave unit, day
                    // conversion and calculation type stay unset on cloned options.
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).children.size(); j++) {
                        Children child = new Children();
                        child.chilId = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).children.get(j).chilId;
                        child.chilName = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).children.get(j).chilName;
                        entity.children.add(child);
                    }
                    groupEntity.mProcess.add(entity);
                }
                mProcessGroupDataList.get(pickGroupId).add(groupEntity);
            }
            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
        }

    }

    /**
     * 分组内控件点击处理
     */
    private void clickGroupView(int type, int id) {
        // Handles a click on a field inside group pickGroupId. View contents are first copied into
        // the data, so a list refresh does not lose typed text. Choice and time types open
        // ProgressControlGroupUtils dialogs, which receive the owning entry, the field, its index
        // and the adapter. Picker types set groupId to 10 so that onActivityResult writes into the
        // group field.
        if (mProcessGroupDataList.get(pickGroupId).size() > 0) {
            mAddGroupView(false);
        }
        switch (type) {
            case 3:
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int k = 0; k < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ProgressControlGroupUtils.showSingleChoiceDialog(ProgressApprovalProcessNewActivity.this, chilname, chilid,
                                    mProcessGroupDataList.get(pickGroupId).get(i),
                                    mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k),
                                    k,
                                    mGroupAdapterList.get(pickGroupId));
                            break;
                        }
                    }
                }
                break;
            case 4://多选
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int k = 0; k < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ProgressControlGroupUtils.showMultiselectDialog(ProgressApprovalProcessNewActivity.this, chilname, chilbool, chilid,
                                    mProcessGroupDataList.get(pickGroupId).get(i),
                                    mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k),
                                    k,
                                    mGroupAdapterList.get(pickGroupId));
                            break;
                        }
                    }
                }
                break;
            case 5://单选
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int k = 0; k < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).children.get(j).chilId;
                            }
                            ProgressControlGroupUtils.showSingleChoiceDialog(ProgressApprovalProcessNewActivity.this, chilname, chilid,
                                    mProcessGroupDataList.get(pickGroupId).get(i),
                                    mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k),
                                    k,
                                    mGroupAdapterList.get(pickGroupId));
                            break;
                        }
                    }
                }
                break;
            case 6://人员选择
                // groupId 10 tells onActivityResult for request 1000 to search the group for the
                // field with control id pickId.
                groupId = 10;
                pickId = id;
                Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, AddCopyActivity.class);
                Bundle bundlepick = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundlepick.putInt("num", 1);
                } else {
                    bundlepick.putInt("num", 3);
                }
                bundlepick.putString("addAvtar", "");
                bundlepick.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView currentPerson = (TextView) findViewById(pickId);
                bundlepick.putString("addName", currentPerson == null ? "" : currentPerson.getText().toString());
                intent.putExtra("data", bundlepick);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 8://时间选择控件
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int k = 0; k < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).controlId) {
                            ProgressControlGroupUtils.showDataTimeDialog(ProgressApprovalProcessNewActivity.this, mProcessGroupDataList.get(pickGroupId).get(i),
                                    mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k),
                                    k,
                                    mGroupAdapterList.get(pickGroupId));
                            break;
                        }
                    }
                }
                break;
            case 11://项目范围选择器
                groupId = 10;
                pickId = id;

                Intent projectIntent = new Intent(ProgressApprovalProcessNewActivity.this, ChoseProjectActivity.class);
                projectIntent.putExtra("fromId", this.id + "");
                startActivityForResult(projectIntent, 14424);
                break;
            case 16://部门选择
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
            case 18://日期选择
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int k = 0; k < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(k).controlId) {
                            final int finalI = i;
                            final int finalK = k;
                            // The picked date goes into the field's contentStr, and the adapter
                            // redraws the group.
                            DateTimeDialog dateTimeDialog = new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String dataTime) {
                                    mProcessGroupDataList.get(pickGroupId).get(finalI).mProcess.get(finalK).contentStr = dataTime;
                                    mProcessGroupDataList.get(pickGroupId).get(finalI).mProcess.set(finalK, mProcessGroupDataList.get(pickGroupId).get(finalI).mProcess.get(finalK));
                                    mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                                }
                            });
                            dateTimeDialog.show();
                            break;
                        }
                    }
                }
                break;
        }
    }
}
