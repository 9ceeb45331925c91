/*
 * Builds an approval form for a workflow from server field definitions, collects the values the
 * user enters and submits them. onCreate either takes a process id from the intent or fetches the
 * list of processes (request 355). It then fetches the field rows (357), and setContent turns each
 * row into a labelled view inside a scroll view. Entered values live in shared state: hashEditView
 * holds EditTexts by control id, hashProcess holds chosen ids by control id, and listID and
 * listCess hold the field metadata in the same row order. Taps open dialogs or picker activities,
 * whose results onActivityResult writes back into that state. Submitting serialises the fields,
 * uploads the selected images (20840, retried once as 20963) and posts everything with the upload
 * result (20872); date picks on attendance or overtime fields trigger requests 3358 and 3359,
 * which refill related fields.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyScrollView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 创建工作流
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class BidSubmitApprovalProcessActivity extends BaseActivity implements View.OnClickListener, ApprovalGroupIn {
    // Assigned only when processView meets a row of type 10, so it stays null for forms without a
    // repeatable group; mAddGroupView and onMoneyCheck walk its children in step with
    // mProcessGroupTypes.
    private ListViewScroll listViewScroll;//动态控件组列表
    // mLinearLayout is the vertical container that every generated row is appended to;
    // processLienar is the layout slot that receives the scroll view holding it.
    private LinearLayout mLinearLayout, processLienar, mFindNextNodeUser;//控件布局
    private MyScrollView mScrollView;
    // When this is 1, the "processId" extra is used directly, the process-list request is skipped,
    // and the field request is sent with that id as flowid.
    private int workflowType;// 1:使用传入的流程id
    // id is read from the "fromId" intent extra and is sent as flowid in several requests;
    // getMoenyKitId is the control id of the last type 9 field seen in setContent, and
    // onMoneyCheck writes the summed group amounts into it.
    private int id, frontId, getMoenyKitId;
    private Resources res;//获取系统资源对象
    private TextView titleName;
    // The map is static, so it outlives one instance of the activity; onCreate clears it first.
    // The key is a control id and the value is the chosen id string, and submitData, retultView
    // and the pickers all read it.
    public static HashMap<Integer, String> hashProcess = new HashMap<>();//控件id对应的选择值
    // One IdType per server row, appended by processView in row order; setContent keeps it
    // index-aligned with listCess, and onIntentClick relies on that when it reads listCess.get(i)
    // for listID.get(i).
    private List<IdType> listID = new ArrayList<>();//动态控件id
    // Full field definitions, including children options, typeAttr, systemType and typeName, in
    // the same order as listID; dialogs and the follow-up requests look fields up here by
    // controlId.
    private List<com.mobile.cloudcubic.home.coordination.process.entity.Process> listCess = new ArrayList<>();// 解析接口回调
    // Options parsed from the process-list response; only the first entry is preselected, and the
    // size decides whether the process chooser row stays visible.
    private ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> chilist = new ArrayList<>();//流程选择数组
    // pickId is the control id that is waiting for a picker result, and groupId records what
    // opened the picker (the control type, or 10 for a row inside a repeatable group), which tells
    // onActivityResult where to store the result.
    private int flowId, pickId, groupId, tabIndex;// 流程id,选择控件id,点击的控件类型
    // upLoadUrl keeps the image upload result so that a 801 response can resubmit with the same
    // image path; title is the screen title from the intent, replaced when another process is
    // chosen.
    private String fromId, upLoadUrl = "", title;// 表单id,上传的图片
    private AMapLocationClient mLocationClient;// 高德地图定位
    private int locationId;// 定位id

    // Filled by the BidSubmitControlGroupUtils builders, which receive this map; the key is the
    // input's control id, and retultView, setResultView and submitData read text from it.
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();// 记录保存EditText

    // One entry per visible copy of the repeatable group; index 0 is the template that
    // mAddGroupView copies and that delete refuses to remove. The adapter is built on this same
    // list, so changes show after notifyDataSetChanged.
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();// 记录动态控件加号组合
    private ApprovalGroupAdapter mApprovakGroupAdapter;//动态控件添加adapter

    // mGroupStr holds the fastjson serialisation of the per-field list built in onIntentClick and
    // is posted as "json"; startSignTime and endSignTime preset the begin and end date fields in
    // setContent.
    private String mGroupStr, startSignTime, endSignTime;// 记录动态控件串
    // isMoneyKit becomes 1 once any type 9 row is parsed, and onMoneyCheck does nothing until
    // then; levaeunitAttr starts from the response's leaveUnit and is replaced when an option is
    // chosen on a system single-choice field.
    private int isMoneyKit, levaeunitAttr = 0;// 是否有金额控件,假单类型
    // dayconvert and calctype are copied from the chosen option of a system single-choice field;
    // signCardBeginTime, when present, bounds the date picker range and is sent as launchtime.
    private String dayconvert, calctype, signCardBeginTime;// 天转换和扣除方式
    // isRequired is raised by retultView or by the group switch when a required value is empty;
    // the code that checks it resets it. isSubmit blocks a second submit until a failure, a 20872
    // result or a validation error clears it.
    private boolean isRequired, isSubmit;// 是否有必填项未填,是否正在提交
    // Control ids listed by the 3358 response, in response order: submitData sends the text of the
    // first as workmanagename and builds workmanagetime from the later ones.
    private List<Integer> ApplyIds = new ArrayList<>();
    // Passed to DateTimeDialog.setRangeDate together with signCardBeginTime when a bounded date
    // range is shown.
    private int signCardTomorrowTime;
    // The "state" returned by request 3359; it decides which overtime compensation option is kept,
    // and it is posted as "state".
    private String workOvertimeState = "";// 加班补偿方式
    // Read from the field response; when it is 0 and no signCardBeginTime was passed, picking an
    // overtime date checks the compensation type with request 3359.
    private int restSetting;//工作时间设置项
    // Snapshot of the full option list of the overtime compensation field, taken on the first 3359
    // reply, so that later replies can restore both options before removing one.
    private ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> workOvertimeChilist = new ArrayList<>();//加班补偿
    private ImageSelectView mSelectView;

    // Fixed ids of the header rows and of the copy-recipient row, used as findViewById and
    // hashProcess keys; processNameViewId and processChoiceLayoutId match the literals passed when
    // the process chooser row is built.
    @IdRes
    int applicantNameViewId = 100500020, departmentViewId = 100300020,
            spareViewId = 100200020, processNameViewId = 10012693, processChoiceLayoutId = 10012692,
            titleViewId = 100000020, copyGroupLabelId = 100000028, copyUsersViewId = 100001028;

    // Set to the server's isRangePerson only while a 801 reply is resubmitted, which routes
    // submitData through SelectNodeReviewerManager; onSuccess resets it to 0 right after.
    private int isRangePerson;
    // Handed to ApprovalPickGroupActivity as the "plans" extra when a type 15 field is tapped.
    private ArrayList<Plan> isPlans = new ArrayList<>();//关联计划
    // From the "projectId" extra; appended to the field-definition request.
    private int projectId;


    // Startup runs in a fixed order: read the extras, build the fixed views, prepare location,
    // then request data, because the request callbacks look up views that initContainer creates.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list, which onSuccess uses elsewhere to remove
        // other screens by class.
        SysApplication.getInstance().addActivity(this);
        // Cleared before anything writes into it, so selections left by an earlier instance of
        // this screen cannot reach this form's submit.
        hashProcess.clear();//清除hashtable缓存
        hashEditView.clear();//清除editview缓存
        workflowType = getIntent().getIntExtra("workflowType", 0);
        // The "id" extra becomes fromId (the form id used in URLs), while the "fromId" extra below
        // becomes the int id.
        fromId = getIntent().getStringExtra("id");// 表单id
        id = getIntent().getIntExtra("fromId", 0);
        frontId = getIntent().getIntExtra("frontId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        title = getIntent().getStringExtra("title");
        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");//考勤补卡时间
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        startSignTime = getIntent().getStringExtra("startSignTime");
        endSignTime = getIntent().getStringExtra("endSignTime");
        // Null or empty sign times become "" so the later setText calls and the beginDate/endDate
        // checks in setContent always get a string.
        if (TextUtils.isEmpty(startSignTime)) {
            startSignTime = "";
        }
        if (TextUtils.isEmpty(endSignTime)) {
            endSignTime = "";
        }
        // The default is 4 when the extra is absent, and an explicit 0 becomes 5; for example a
        // caller passing 0 ends up with a range value of 5 in setRangeDate.
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        if (signCardTomorrowTime == 0) {
            signCardTomorrowTime = 5;
        }
        res = getResources();
        // Must run before the workflowType branch below, because that branch looks up the
        // process-name view that initContainer adds.
        initContainer();// 初始化
        // Created before any field rows exist, since processView calls startLocation on this
        // client as soon as it builds an address row.
        initLocation();// 初始化高德地图定位
        // With a preset process, its id is stored under the process-name key so submitData finds
        // it, and the field request goes out directly; otherwise request 355 loads the process
        // list, and setProcess then sends the field request.
        if (workflowType == 1) {
            hashProcess.put(10012693, getIntent().getIntExtra("processId", 0) + "");
            flowId = getIntent().getIntExtra("processId", 0);
            TextView textView = (TextView) findViewById(processNameViewId);
            textView.setText(getIntent().getStringExtra("name"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + flowId + "&isbzj=1&projectId=" + projectId, 357, this);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId=" + fromId + "&flowid=" + id + "&tabIndex=" + tabIndex, 355, this);
        }

    }

    // Saves the three intent-derived ids so they can be restored if the activity is recreated.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromId", fromId);
        outState.putInt("id", id);
        outState.putInt("frontId", frontId);
    }

    // Restores each id only while it still holds its empty default, so values already read from
    // the intent in onCreate take precedence.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(fromId))
            fromId = savedInstanceState.getString("fromId");
        if (id == 0)
            id = savedInstanceState.getInt("id", 0);
        if (frontId == 0)
            frontId = savedInstanceState.getInt("frontId", 0);
    }

    // Builds the fixed part of the screen: a scroll view holding a vertical layout, with the
    // process chooser, applicant and department rows. setContent later appends the server fields,
    // copy recipients, remark and image grid below these.
    private void initContainer() {
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        // The scroll view and its inner layout are created in code, not inflated, and are placed
        // into process_lienar from the layout.
        mScrollView = new MyScrollView(BidSubmitApprovalProcessActivity.this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mLinearLayout = new LinearLayout(BidSubmitApprovalProcessActivity.this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        // 选择流程
        mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(
                BidSubmitApprovalProcessActivity.this, 10012692,
                10012693, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), "审批流程", ""));

        // ViewUtils.getLinesView adds the divider that follows each row; the same pattern repeats
        // after every generated field.
        mLinearLayout.addView(ViewUtils.getLinesView(
                BidSubmitApprovalProcessActivity.this, 15));
        // 申请人
        mLinearLayout
                .addView(BidSubmitControlGroupUtils
                        .getPositionGroup(
                                BidSubmitApprovalProcessActivity.this,
                                100000050,
                                applicantNameViewId, null, "申请人", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(
                BidSubmitApprovalProcessActivity.this, 15));
        // 申请部门
        mLinearLayout.addView(BidSubmitControlGroupUtils
                .getPositionGroup(BidSubmitApprovalProcessActivity.this,
                        100000030, departmentViewId, null,
                        "申请部门", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(
                BidSubmitApprovalProcessActivity.this, 15));
        //图片显示
        mLinearLayout.addView(ViewUtils.getLeftLinesView(BidSubmitApprovalProcessActivity.this, 0, 10));
        // The image grid is created here but added to the layout only at the end of setContent;
        // the camera callback opens the multi-image selector.
        mSelectView = new ImageSelectView(BidSubmitApprovalProcessActivity.this);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //打开选择,本次允许选择的数量
                Intent intent = new Intent(BidSubmitApprovalProcessActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // The title from the intent is shown in both the base title bar and titleName; choosing
        // another process replaces both.
        setTitleContent(title);
        titleName.setText(title);
        // The save button leads through onClick to onIntentClick, which starts the submit
        // sequence.
        findViewById(R.id.contractsave_btn).setOnClickListener(this);

    }

    // Dispatches every network reply by request code; loading is hidden first, and the upload
    // branch shows it again before submitting.
    @Override
    public void onSuccess(String result, int requestCode) {//处理网络回调数据和界面view生成
        setLoadingDiaLog(false);
        // The process list arrives first when no process id was preset; setProcess chains the
        // field request from there.
        if (requestCode == 355) {//当第一次进来的时候加载流程
            setLoadingDiaLog(false);
            setProcess(result);
        } else if (requestCode == 357) {//加载字段
            setLoadingDiaLog(false);
            setContent(result);
        } else if (requestCode == 20840 || requestCode == 20963) {//图片上传完成后提交数据
            try {
                // The submit stops when id is 0 or fromId is empty or "0". For example, with id 5
                // and fromId null, fromId becomes "" and the toast ends with an empty suffix;
                // isSubmit is cleared so the user can try again.
                if (id == 0 || TextUtils.isEmpty(fromId) || fromId.equals("0")) {
                    if (TextUtils.isEmpty(fromId)) {
                        fromId = "";
                    }
                    ToastUtils.showShortCenterToast(this, "系统数据错误，请尝试从新打开页面，"
                            + (id == 0 ? "id为0" : fromId.equals("0") ? "fromId为0" : ""));
                    isSubmit = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setLoadingDiaLog(true);
            // Kept so that a later 801 reply can call submitData again with the same image path.
            upLoadUrl = result;
            submitData(result);
        } else if (requestCode == 20872) {//提交结果
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On 200, a refresh broadcast is sent and the process chooser and initiate-list
            // screens are removed from the application's activity list before the message is
            // shown.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                //保存节点
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                //添加是审核人选择
                submitData(upLoadUrl);
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 3358) {//工时相关字段回填
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // Cleared before parsing, so ids from an earlier date pick are not sent with this
                // one.
                ApplyIds.clear();
                JSONArray types = JSON.parseArray(data.getString("rows"));
                if (types != null) {
                    // An empty row list hides the views with ids 3 and 4 when they exist, and
                    // ApplyIds stays empty.
                    if (types.size() == 0) {
                        ApplyIds.clear();
                        try {
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(3);
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                            }
                            RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(4);
                            if (relativeLayout1 != null) {
                                relativeLayout1.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        for (int i = 0; i < types.size(); i++) {
                            JSONObject jsonChild = JSON.parseObject(types.get(i).toString());
                            try {
                                // isShow 1 hides the row's label container and any other value
                                // shows it; the catch skips rows whose views are missing or of a
                                // different class.
                                RelativeLayout relativeLayout = (RelativeLayout) findViewById(jsonChild.getIntValue("labelId"));
                                if (relativeLayout != null) {
                                    if (jsonChild.getIntValue("isShow") == 1) relativeLayout.setVisibility(View.GONE);
                                    else relativeLayout.setVisibility(View.VISIBLE);
                                }
                                // When the control view is not found, the exception is swallowed,
                                // and the option and required-flag merge below still runs for that
                                // row.
                                TextView tv = (TextView) findViewById(jsonChild.getIntValue("controlId"));
                                tv.setText(jsonChild.getString("value"));
                                tv.setHint(jsonChild.getString("typeStr"));

                            } catch (Exception e) {
                            }

                            // This local list shadows the chilist field and becomes the new option
                            // list of the matching field only.
                            ArrayList<Process.Children> chilist = new ArrayList<>();
                            JSONArray children = JSON.parseArray(jsonChild.getString("children"));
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

                            // The matching field's options and checkNull are replaced, so
                            // clickView offers the new options and validation sees the new
                            // required flag.
                            for (int k = 0; k < listCess.size(); k++) {
                                if (jsonChild.getIntValue("id") == listCess.get(k).id) {
                                    Process entity = listCess.get(k);
                                    entity.checkNull = jsonChild.getIntValue("checkNull");
                                    entity.children = chilist;
                                    listCess.set(k, entity);
                                    break;
                                }
                            }

                            // listID also needs the new checkNull, because retultView gets
                            // checkNull from listID entries, not from listCess.
                            for (int k = 0; k < listID.size(); k++) {
                                if (jsonChild.getIntValue("id") == listID.get(k).id) {
                                    IdType entity = listID.get(k);
                                    entity.checkNull = jsonChild.getIntValue("checkNull");
                                    listID.set(k, entity);
                                    break;
                                }
                            }

                            // Recorded in response order whether or not the view was found;
                            // submitData treats the first id as the name field.
                            ApplyIds.add(jsonChild.getIntValue("controlId"));
                        }
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(BidSubmitApprovalProcessActivity.this, jsonObject.getString("msg"));
            }

        } else if (requestCode == 3359) {//加班补偿
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workOvertimeState = data.getString("state");
                int check = 0;
                if (!TextUtils.isEmpty(workOvertimeState)) {
                    if (workOvertimeState.equals("0")) {
                        check = 1;
                    } else if (workOvertimeState.equals("1")) {
                        check = 2;
                    }
                }
                if (check != 0) {
                    for (int i = 0; i < listCess.size(); i++) {
                        if (listCess.get(i).name.equals("加班补偿方式")) {
                            Process process = listCess.get(i);
                            // The full list is copied on the first reply and restored on later
                            // ones. With options [A, B]: state "0" leaves [A], and a later state
                            // "1" restores [A, B] and then leaves [B].
                            if (workOvertimeChilist.size() == 0)
                                workOvertimeChilist.addAll(process.children);
                            else {
                                process.children.clear();
                                process.children.addAll(workOvertimeChilist);
                            }
                            if (check == 1) {
                                process.children.remove(1);
                            } else {
                                process.children.remove(0);
                            }
                            listCess.set(i, process);
                            // The remaining first option becomes the selection in hashProcess and
                            // on screen, replacing any earlier choice.
                            if (hashProcess.containsKey(listCess.get(i).controlId))
                                hashProcess.remove(listCess.get(i).controlId);
                            hashProcess.put(listCess.get(i).controlId, process.children.get(0).chilId + "");
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            textView.setText(process.children.get(0).chilName);
                            // Only the first field with that name is handled.
                            return;
                        }
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(BidSubmitApprovalProcessActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    // Any failure clears the submit guard and the loading state before the code-specific handling.
    @Override
    public void onFailure(Object result, int requestCode) {
        isSubmit = false;
        setLoadingDiaLog(false);
        // A failed first upload is retried once under 20963, whose failure only reports the error;
        // before the retry, the image_key_value preference is set whenever images are selected.
        if (requestCode == 20840) {//提交按钮
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
                SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        } else if (requestCode == 20963) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    // Resets the two shared preferences written during submit (the node id from a 801 reply and
    // the image key), so their values do not remain after this screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils
                .setBasePreferencesInteger(
                        BidSubmitApprovalProcessActivity.this,
                        "rangePersonnodeId", 0);
        SharePreferencesUtils.setBasePreferencesStr(
                BidSubmitApprovalProcessActivity.this,
                "image_key_value", "");
    }

    // Supplies the layout in which initContainer finds find_nextnodeuser, title_name,
    // process_lienar and contractsave_btn.
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_process_activity);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    // This base-class callback is left empty; submitting runs through the overload without
    // arguments, called from the save button.
    @Override
    protected void onIntentClick(View v) {

    }

    protected void onIntentClick() {//通过遍历取到所有的控件ID和实际数据，拼接提交的json串

        // Before serialising, the text currently shown in each group row is copied into its
        // entity, so the group values reflect the screen.
        boolean isGroup = false;
        if (mProcessGroupTypes.size() > 0) {//判断动态控件组的长度是否大于零
            isGroup = true;
            mAddGroupView(false);
        }

        // alist holds one string map per field entry, and the fastjson serialisation of alist
        // becomes mGroupStr.
        List<Hashtable<String, String>> alist = new ArrayList<Hashtable<String, String>>();
        StringBuilder str = new StringBuilder();
        str.append("[");
        // Relies on listID and listCess having the same order, since listCess.get(i) supplies
        // isSystem for listID.get(i).
        for (int i = 0; i < listID.size(); i++) {
            Hashtable<String, String> ht = new Hashtable<String, String>();
            // Hidden rows (isShow 1) are left out of the json completely.
            if (listID.get(i).isShow == 1) {
                continue;
            }
            if (i > 0) {
                str.append(",");
            }
            str.append("{");
            // This break runs after "{" has been appended. That only affects str, which is used
            // for logging only.
            if (isRequired) {//判断是否有必填项没填
                break;
            }
            // Value-carrying types send chilId "0" and the value with the "id|" prefix removed.
            // For example, field 42 with the text abc gives "42|abc" from retultView, and "abc" is
            // sent.
            if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7
                    || listID.get(i).type == 8 || listID.get(i).type == 9 || listID.get(i).type == 6
                    || listID.get(i).type == 11 || listID.get(i).type == 12 || listID.get(i).type == 13
                    || listID.get(i).type == 14 || listID.get(i).type == 15) {//分类记录放入json串中
                ht.put("id", listID.get(i).id + "");
                ht.put("num", 0 + "");
                ht.put("isGroup", "0");
                ht.put("chilId", "0");
                ht.put("type", listID.get(i).type + "");
                ht.put("isSystem", listCess.get(i).isSystem + "");
                ht.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                alist.add(ht);

                str.append("\"id\"" + ":" + listID.get(i).id + ",");
                str.append("\"num\"" + ":" + 0 + ",");
                str.append("\"isGroup\"" + ":" + "\"0\",");
                str.append("\"chilId\"" + ":" + "\"0\",");
                str.append("\"type\"" + ":" + listID.get(i).type + ",");
                str.append("\"isSystem\"" + ":" + listCess.get(i).isSystem + ",");
                str.append("\"value\"" + ":" + "\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");

            } else if (listID.get(i).type != 10) {
                ht.put("id", listID.get(i).id + "");
                ht.put("num", 0 + "");
                ht.put("isGroup", "0");
                ht.put("type", listID.get(i).type + "");
                ht.put("isSystem", listCess.get(i).isSystem + "");
                ht.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                ht.put("chilName", getResultStr(listID.get(i).subItemId));
                ht.put("value", "");
                alist.add(ht);

                str.append("\"id\"" + ":" + listID.get(i).id + ",");
                str.append("\"num\"" + ":" + 0 + ",");
                str.append("\"isGroup\"" + ":" + "\"0\",");
                str.append("\"type\"" + ":" + listID.get(i).type + ",");
                str.append("\"isSystem\"" + ":" + listCess.get(i).isSystem + ",");
                str.append("\"chilId\"" + ":" + "\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                str.append("\"chilName\"" + ":" + "\"" + getResultStr(listID.get(i).subItemId) + "\",");
                str.append("\"value\"" + ":" + "\"" + "\"");

            }
            // A group field adds one placeholder entry with num 0 when there are no group rows.
            // Otherwise each row j adds a header entry with num j+1, followed by one entry per
            // field in that row.
            if (listID.get(i).type == 10) {
                if (!isGroup) {//isGroup 表明是否存在动态控件组 false 不存在
                    ht.put("id", listID.get(i).id + "");
                    ht.put("num", 0 + "");
                    ht.put("isGroup", "1");
                    ht.put("chilId", "");
                    ht.put("type", listID.get(i).type + "");
                    ht.put("value", "");
                    alist.add(ht);

                    str.append("\"id\"" + ":" + listID.get(i).id + ",");
                    str.append("\"num\"" + ":" + 0 + ",");
                    str.append("\"isGroup\"" + ":" + "\"1\",");
                    str.append("\"chilId\"" + ":" + "\"\",");
                    str.append("\"type\"" + ":" + listID.get(i).type + ",");
                    str.append("\"value\"" + ":" + "\"\"");
                    str.append("}");
                    continue;// 结束这次循环不走下面添加逻辑
                }
                // For example, two rows of two fields each give entries with num 1, 1, 1, 2, 2, 2:
                // a header and two fields per row.
                for (int j = 0; j < mProcessGroupTypes.size(); j++) {
                    ProcessGroupType ProcessGroupEntity = mProcessGroupTypes
                            .get(j);

                    //拼一个动态字段ID
                    if (j > 0) {
                        str.append(",");
                        str.append("{");
                    }
                    ht = new Hashtable<String, String>();
                    ht.put("id", listID.get(i).id + "");
                    ht.put("num", (j + 1) + "");
                    ht.put("isGroup", "1");
                    ht.put("chilId", "");
                    ht.put("type", listID.get(i).type + "");
                    ht.put("value", "");
                    alist.add(ht);

                    str.append("\"id\"" + ":" + listID.get(i).id + ",");
                    str.append("\"num\"" + ":" + (j + 1) + ",");
                    str.append("\"isGroup\"" + ":" + "\"1\",");
                    str.append("\"chilId\"" + ":" + "\"\",");
                    str.append("\"type\"" + ":" + listID.get(i).type + ",");
                    str.append("\"value\"" + ":" + "\"\"");
                    str.append("}");

                    for (int k = 0; k < ProcessGroupEntity.mProcess.size(); k++) {
                        com.mobile.cloudcubic.home.coordination.process.entity.Process entity = ProcessGroupEntity.mProcess.get(k);
                        str.append(",");
                        str.append("{");
                        ht = new Hashtable<String, String>();


                        ht.put("id", entity.id + "");
                        ht.put("num", (j + 1) + "");
                        ht.put("isGroup", "1");
                        ht.put("type", entity.type + "");

                        str.append("\"id\"" + ":" + entity.id + ",");
                        str.append("\"num\"" + ":" + (j + 1) + ",");
                        str.append("\"isGroup\"" + ":" + "\"1\",");
                        str.append("\"type\"" + ":" + entity.type + ",");


                        // Types 3, 4 and 5 send choiseId as chilId and contentStr as value; people
                        // and project types (6, 11 to 15) send chilId "0" with choiseId as value;
                        // all other types send contentStr. A required but empty field raises
                        // isRequired, and its entry is still added without a value.
                        switch (entity.type) {

                            case 3:
                            case 4:
                            case 5:
                                if (entity.checkNull == 1
                                        && TextUtils.isEmpty(entity.choiseId)) {
                                    isRequired = true;
                                    break;
                                }
                                str.append("\"chilId\"" + ":" + "\"" + entity.choiseId + "\",");
                                str.append("\"value\"" + ":" + "\"" + entity.contentStr + "\"");

                                ht.put("chilId", entity.choiseId);
                                ht.put("value", entity.contentStr);
                                break;
                            case 6:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                if (entity.checkNull == 1
                                        && TextUtils.isEmpty(entity.choiseId)) {
                                    isRequired = true;
                                    break;
                                }
                                str.append("\"chilId\"" + ":" + "\"0\",");
                                str.append("\"value\"" + ":" + "\"" + entity.choiseId + "\"");

                                ht.put("chilId", "0");
                                ht.put("value", entity.choiseId);
                                break;

                            default:
                                if (entity.checkNull == 1
                                        && TextUtils.isEmpty(entity.contentStr)) {
                                    isRequired = true;
                                    break;
                                }
                                str.append("\"chilId\"" + ":" + "\"0\",");
                                str.append("\"value\"" + ":" + "\"" + entity.contentStr + "\"");

                                ht.put("chilId", "0");
                                ht.put("value", entity.contentStr);

                                break;
                        }
                        str.append("}");
                        alist.add(ht);
                    }
                }
            }
            if (listID.get(i).type != 10)
                str.append("}");
        }
        str.append("]");
        // When a required field is empty, the flag is reset for the next attempt, a toast is
        // shown, and nothing is uploaded or posted.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(
                    BidSubmitApprovalProcessActivity.this, "必填项不能为空");
        } else {
            // Only alist, serialized here into mGroupStr, is sent to the server as "json". str is
            // built alongside it but is only written to the log, so changing its format has no
            // effect on the request.
            mGroupStr = JSONArray.toJSONString(alist);
            Log.d("ApprovalProcess", str.toString());
            // The upload is started even with no images selected; its 20840 success reply is what
            // leads to submitData, so every submit passes through it.
            if (!isSubmit) {
                isSubmit = true;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    // Fixed ids are checked first; for any other view, the listID labels, the group-row tag and
    // the copy-recipient label are all checked, with no else between them.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_nextnodeuser) {//查找下一处理人
            Intent intent = new Intent(this, FindApprovalProcessActivity.class);
            // The next-handler lookup gets the preset processId in preset mode and id otherwise.
            if (workflowType == 1) {
                intent.putExtra("flowId", getIntent().getIntExtra("processId", 0));
            } else {
                intent.putExtra("flowId", id);
            }
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (v.getId() == R.id.approvalprocess_linear) {
            // A tap on a group row's approvalprocess_linear saves the shown text and appends a new
            // copy of the template row.
            mAddGroupView(true);
        } else if (v.getId() == R.id.contractsave_btn) {
            onIntentClick();
        } else if (v.getId() == processChoiceLayoutId) {//选择不同的流程
            // The chosen process comes back as request 13864 with result 293, which updates the
            // stored process id and the titles.
            Intent intent = new Intent(BidSubmitApprovalProcessActivity.this, ChoiseProcessActivity.class);
            intent.putExtra("fromId", fromId);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 13864);
        } else {
            // Labels of server fields are matched by lableid, and clickView receives the field's
            // type and its control id (subItemId).
            for (int i = 0; i < listID.size(); i++) {//通过遍历判断点击的是哪一个控件
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            // Views inside group rows carry their Process as the tag, and only a tap whose id
            // equals that entity's labelId opens the group handler.
            if (v.getTag() != null) {//判断是否有控件组
                com.mobile.cloudcubic.home.coordination.process.entity.Process entity = (Process) v.getTag();
                if (entity != null) {
                    if (v.getId() == entity.labelId) {
                        clickGroupView(entity.type, entity.controlId);
                    }
                }
            }
            // The copy-recipient row is handled like a type 6 people field on copyUsersViewId, so
            // its result lands in hashProcess under that key.
            if (v.getId() == copyGroupLabelId) {// 抄送人
                clickView(6, copyUsersViewId);
            }
        }
    }

    // Row 0 is kept because mAddGroupView copies ids, names and options from it when a new row is
    // added.
    @Override
    public void delete(int position) {//删除
        if (mProcessGroupTypes.size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(
                        BidSubmitApprovalProcessActivity.this, "当前为第一项不能删除");
            } else {
                mProcessGroupTypes.remove(position);
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onMoneyCheck() {//实时监控动态控件的金额变化
        if (isMoneyKit != 0) {
            if (mProcessGroupTypes.size() > 0) {
                double moneysum = 0;
                for (int i = 0; i < listViewScroll.getChildCount(); i++) {
                    LinearLayout approvalprocess = (LinearLayout) ((LinearLayout) listViewScroll
                            .getChildAt(i)).findViewById(R.id.approvalprocess_linear);

                    // When the list has not yet drawn one child per group entry, the loop stops,
                    // because child i would not match entry i.
                    if (mProcessGroupTypes.size() != listViewScroll
                            .getChildCount()) {
                        break;
                    }
                    ProcessGroupType groupEntity = mProcessGroupTypes.get(i);

                    for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                        com.mobile.cloudcubic.home.coordination.process.entity.Process entity = groupEntity.mProcess.get(k);
                        switch (entity.type) {

                            case 9:
                                RelativeLayout inputRela = (RelativeLayout) approvalprocess
                                        .findViewById(entity.labelId);
                                if (inputRela != null) {
                                    EditText inputSingle = (EditText) inputRela
                                            .findViewById(entity.controlId);
                                    if (inputSingle != null) {
                                        try {
                                            // Text that does not parse as a number is skipped by
                                            // the catch. For example, rows with "12.5", "abc" and
                                            // "7" give 19.5.
                                            moneysum = DoubleArithUtil.add(
                                                    moneysum,
                                                    Double.valueOf(inputSingle
                                                            .getText().toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }

                }
                EditText moneyEdittext;
                // When the money field's EditText is not in hashEditView, the total goes into a
                // new EditText that is never shown.
                if (hashEditView.get(getMoenyKitId) != null) {
                    moneyEdittext = hashEditView.get(getMoenyKitId);
                } else {
                    moneyEdittext = new EditText(
                            BidSubmitApprovalProcessActivity.this);
                }
                moneyEdittext.setText(moneysum + "");
            }

        }
    }

    // Records the field in listID first, then builds the row for its type and appends it with a
    // divider. lableid is the row container's id and subItemId the id of the input or text control
    // inside it.
    private void processView(int id, int type, int lableid, int subItemId,
                             String lable, String hint, int checkNull, int isShow) {//根据控件类型添加相应的控件

        // Added for every type, including types that get no view in the default branch, so listID
        // keeps one entry per server row.
        listID.add(new IdType(id, lableid, type, subItemId, checkNull, isShow));
        View view;
        switch (type) {
            case 1:// 单行文本
                view = BidSubmitControlGroupUtils.getSingleInputGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, lable, hint, 1, hashEditView);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 2:// 多行文本
                view = BidSubmitControlGroupUtils.getMultipleLineInputGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, lable, hint, 5, hashEditView);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            // Types 3, 4, 5, 6, 8 and 11 to 15 all get the same choice row and differ only in icon
            // and in the handling clickView gives them.
            case 3:// 单选
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 4:// 多选
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 5:
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 6:// 选择人员
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 7:// 地址
                view = BidSubmitControlGroupUtils.getPositionGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_location), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                // Each address row starts a one-shot location request, and the listener fills
                // every type 7 field when the result arrives.
                locationId = subItemId;
                mLocationClient.startLocation();
                break;

            case 8:// 日期时间
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_time), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 9:// 金额
                view = BidSubmitControlGroupUtils.getMoneySingleInputGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, lable, hint, 1, hashEditView);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 10:// 动态字段
                // The group list is built on mProcessGroupTypes, so the template that setContent
                // appended before this call shows after the adapter refresh; this object receives
                // the adapter's delete and amount callbacks.
                listViewScroll = BidSubmitControlGroupUtils.getDynamicGroup(
                        BidSubmitApprovalProcessActivity.this, mLinearLayout,
                        lable);
                mApprovakGroupAdapter = new ApprovalGroupAdapter(
                        BidSubmitApprovalProcessActivity.this, mProcessGroupTypes);
                mApprovakGroupAdapter.setApprovalLisnter(BidSubmitApprovalProcessActivity.this);// 监听接口回调
                listViewScroll.setAdapter(mApprovakGroupAdapter);
                mLinearLayout.addView(ViewUtils.getLeftLinesView(
                        BidSubmitApprovalProcessActivity.this, 0, 10));
                break;

            case 11:// 关联项目
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 12:// 部门人员
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 13:// 内部参与人
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 14:// 外部参与单位
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            case 15:// 职能人
                view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, lableid, subItemId, ViewUtils.getDrawView(
                        BidSubmitApprovalProcessActivity.this,
                        100564654, 20, 20,
                        R.drawable.icon_appoval_choose), lable, hint);
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
                break;

            default:
                break;
        }
    }

    // Opens the editor for a top-level field: id is the control id, looked up in listCess for
    // dialog fields or remembered in pickId for picker activities.
    private void clickView(int type, int id) {//单击控件事件
        switch (type) {
            case 3:// 单选
                // For example, a stored value "12" preselects the last option whose id text occurs
                // in it: with options 1, 2 and 12 all matching, index 2 is used, and with no match
                // the default is 0.
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        final int[] chilid = new int[listCess.get(i).children.size()];
                        final int[] levaeunit = new int[listCess.get(i).children.size()];// 假单类型
                        final String[] dayc = new String[listCess.get(i).children.size()];// 天转换
                        final String[] calc = new String[listCess.get(i).children.size()];// 扣除方式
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
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(
                                BidSubmitApprovalProcessActivity.this,
                                android.R.style.Theme_Holo_Light_Dialog);
                        builder2.setTitle("请选择");
                        int index = 0;
                        for (int k = 0; k < chilid.length; k++) {
                            if (hashProcess.containsKey(id)
                                    && hashProcess.get(id).contains(
                                    chilid[k] + "")) {
                                index = k;
                            }
                        }
                        builder2.setSingleChoiceItems(chilname, index,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        // A pick shows the option name and stores its id. On a
                                        // system field, it also copies the option's leave unit,
                                        // day conversion and calc type, and clears every typeAttr
                                        // 1 time field so those times are picked again.
                                        TextView tv = (TextView) findViewById(id);
                                        tv.setText(chilname[which]);
                                        if (hashProcess.containsKey(id)) {
                                            hashProcess.remove(id);
                                        }
                                        hashProcess.put(id, chilid[which]
                                                + "");
                                        if (listCess.get(position).isSystem == 1) {
                                            levaeunitAttr = levaeunit[which];
                                            // 天转换和扣除方式
                                            dayconvert = dayc[which];
                                            calctype = calc[which];
                                        }

                                        for (int j = 0; j < listCess.size(); j++) {
                                            if (listCess.get(position).isSystem == 1
                                                    && listCess.get(j).typeAttr == 1) {
                                                TextView timetv = (TextView) findViewById(listCess
                                                        .get(j).controlId);
                                                timetv.setText("");
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        builder2.setPositiveButton("取 消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog dialog = builder2.create();
                        dialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);
                        dialog.show();
                        // With more than five options, the dialog height is set from
                        // Utils.getUISize with the factor 0.8.
                        if (chilname.length > 5) {
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow
                                    .getAttributes();
                            lp.height = Utils.getUISize(BidSubmitApprovalProcessActivity.this, 0.8);
                            dialogWindow.setAttributes(lp);
                        }
                        break;
                    }
                }
                break;
            case 4:// 多选
                // Options already stored for this control are pre-ticked with containsChoiceId,
                // which matches whole ids; for example, the stored value "3,12" ticks 12 but not
                // 1.
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        // 初始化数组
                        boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            if (hashProcess.containsKey(id)
                                    && containsChoiceId(hashProcess.get(id), chilid[j])) {
                                chilbool[j] = true;
                            } else {
                                chilbool[j] = false;
                            }
                        }
                        ControlGroupUtils.showMultiselectDialog(BidSubmitApprovalProcessActivity.this,
                                chilname, chilbool, chilid, id);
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
                        ControlGroupUtils.showSingleChoiceDialog(BidSubmitApprovalProcessActivity.this,
                                chilname, chilid, id);
                        break;
                    }
                }
                break;
            case 6:// 选择人员
                // groupId and pickId tell onActivityResult where to put the people picker's result
                // (request 1000, result 10001); num is 1 for an empty field and 3 when ids are
                // already stored, and the current ids and names are passed along.
                groupId = type;
                pickId = id;
                Intent copyIntent = new Intent(BidSubmitApprovalProcessActivity.this, AddCopyActivity.class);
                Bundle copyData = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    copyData.putInt("num", 1);
                } else {
                    copyData.putInt("num", 3);
                }
                copyData.putString("addAvtar", "");
                copyData.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView copyTextView = (TextView) findViewById(pickId);
                copyData.putString("addName", copyTextView == null ? "" : copyTextView.getText().toString());
                copyIntent.putExtra("data", copyData);
                copyIntent.putExtra("istitle", 1);
                startActivityForResult(copyIntent, 1000);
                break;
            case 11:// 关联项目
                groupId = type;
                pickId = id;
                Intent projectIntent = new Intent(BidSubmitApprovalProcessActivity.this, ChoseProjectActivity.class);
                // The parameter id shadows the field, so this.id is needed to send the activity's
                // id as the project picker's "fromId".
                projectIntent.putExtra("fromId", "" + this.id);
                startActivityForResult(projectIntent, 14424);
                break;

            // The three people types open the same selector and differ only in MemberType (1, 2 or
            // 3); all of them return through request 1000.
            case 12:// 部门人员
                groupId = type;
                pickId = id;
                int extype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    extype = 1;
                } else {
                    extype = 3;
                }
                TextView extextView = (TextView) findViewById(pickId);
                Intent exintent = new Intent(BidSubmitApprovalProcessActivity.this,
                        ApprovalSelectPeopleActivity.class)
                        .putExtra("num", extype).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员")
                        .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", extextView == null ? "" : extextView.getText().toString())
                        .putExtra("MemberType", 1);
                startActivityForResult(exintent, 1000);
                break;
            case 13:// 内部参与人
                groupId = type;
                pickId = id;
                int grtype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    grtype = 1;
                } else {
                    grtype = 3;
                }
                TextView grtextView = (TextView) findViewById(pickId);
                Intent grintent = new Intent(BidSubmitApprovalProcessActivity.this,
                        ApprovalSelectPeopleActivity.class)
                        .putExtra("num", grtype).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员")
                        .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", grtextView == null ? "" : grtextView.getText().toString())
                        .putExtra("MemberType", 2);
                startActivityForResult(grintent, 1000);
                break;
            case 14:// 外部参与单位
                groupId = type;
                pickId = id;
                int gystype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    gystype = 1;
                } else {
                    gystype = 3;
                }
                TextView gystextView = (TextView) findViewById(pickId);
                Intent gysintent = new Intent(BidSubmitApprovalProcessActivity.this,
                        ApprovalSelectPeopleActivity.class)
                        .putExtra("num", gystype).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员")
                        .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", gystextView == null ? "" : gystextView.getText().toString())
                        .putExtra("MemberType", 3);
                startActivityForResult(gysintent, 1000);
                break;

            case 15:// 职能人
                groupId = type;
                pickId = id;
                // The group picker returns on request 10001 with result 256, and that result
                // always goes to the top-level field at pickId.
                startActivityForResult(new Intent(this, ApprovalPickGroupActivity.class)
                        .putExtra("isMultiple", false)
                        .putExtra("plans", isPlans)
                        .putExtra("noCheckTab", 1), 10001);
                break;

            // Date fields with typeAttr 1 get special pickers: a plain picker once a leave unit is
            // set on a system field, and a picker with follow-up requests on system fields of
            // systemType 6 or 3; every other date field uses the generic dialog.
            case 8:// 日期时间
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        if (listCess.get(i).typeAttr == 1) {
                            // The break below leaves the search loop, so the generic dialog
                            // further down is not opened as well.
                            if (levaeunitAttr > 0 && listCess.get(i).isSystem == 1) {// 开始时间结束时间
                                final int datetimeid = id;
                                new DateTimeDialog(BidSubmitApprovalProcessActivity.this)
                                        .setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String date) {
                                                TextView tv = (TextView) findViewById(datetimeid);
                                                tv.setText(date);
                                            }
                                        })
                                        .setOldDate(((TextView) findViewById(datetimeid)).getText().toString())
                                        .show();
                                break;
                            } else if (listCess.get(i).isSystem == 1
                                    && (listCess.get(i).systemType == 6 || listCess.get(i).systemType == 3)) {
                                final int datetimeid = id;
                                final int finalI = i;
                                // Without a passed sign-card time, the picker is set up with
                                // setMaxDate; with one, the branch below bounds it with
                                // setRangeDate using signCardBeginTime and signCardTomorrowTime.
                                if (TextUtils.isEmpty(signCardBeginTime)) {
                                    new DateTimeDialog(BidSubmitApprovalProcessActivity.this)
                                            .setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String date) {
                                                    // A systemType 6 date asks for working-time data
                                                    // (3358) for the picked time; in this branch
                                                    // signCardBeginTime is empty, so the picked date is
                                                    // what gets sent.
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> map = new HashMap<>();
                                                        if (TextUtils.isEmpty(signCardBeginTime))
                                                            map.put("time", date);
                                                        else
                                                            map.put("time", signCardBeginTime);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + BidSubmitApprovalProcessActivity.this.id, 3358,
                                                                map, BidSubmitApprovalProcessActivity.this);
                                                    }

                                                    TextView tv = (TextView) findViewById(datetimeid);
                                                    tv.setText(date);
                                                    // For overtime dates with restSetting 0, the
                                                    // beginDate and endDate fields are found by
                                                    // typeName, and the compensation check (3359) runs
                                                    // only once both hold text.
                                                    if (restSetting == 0 && listCess.get(finalI).systemType == 3) {//systemType：3 加班相关的

                                                        String begindate = "", enddate = "";
                                                        for (int i = 0; i < listCess.size(); i++) {
                                                            if (listCess.get(i).typeName.equals("beginDate"))
                                                                begindate = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                            else if (listCess.get(i).typeName.equals("endDate"))
                                                                enddate = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                        }

                                                        if (!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)) {
                                                            setLoadingDiaLog(true);
                                                            Map<String, String> map = new HashMap<>();
                                                            map.put("beginDate", begindate);
                                                            map.put("endDate", enddate);
                                                            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype",
                                                                    3359, map, BidSubmitApprovalProcessActivity.this);
                                                        }
                                                    }
                                                }
                                            })
                                            .setOldDate(((TextView) findViewById(datetimeid)).getText().toString())
                                            .setMaxDate();
                                } else {
                                    new DateTimeDialog(BidSubmitApprovalProcessActivity.this)
                                            .setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String date) {
                                                    // With a sign-card time present, the picked date is
                                                    // sent for systemType 6, and the overtime check runs
                                                    // for systemType 3 regardless of restSetting.
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("time", date);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + BidSubmitApprovalProcessActivity.this.id, 3358,
                                                                map, BidSubmitApprovalProcessActivity.this);
                                                    }

                                                    TextView tv = (TextView) findViewById(datetimeid);
                                                    tv.setText(date);
                                                    if (listCess.get(finalI).systemType == 3) {//systemType：3 加班相关的

                                                        String begindate = "", enddate = "";
                                                        for (int i = 0; i < listCess.size(); i++) {
                                                            if (listCess.get(i).typeName.equals("beginDate"))
                                                                begindate = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                            else if (listCess.get(i).typeName.equals("endDate"))
                                                                enddate = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                        }

                                                        if (!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)) {
                                                            setLoadingDiaLog(true);
                                                            Map<String, String> map = new HashMap<>();
                                                            map.put("beginDate", begindate);
                                                            map.put("endDate", enddate);
                                                            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype",
                                                                    3359, map, BidSubmitApprovalProcessActivity.this);
                                                        }
                                                    }
                                                }
                                            })
                                            .setOldDate(((TextView) findViewById(datetimeid)).getText().toString())
                                            .setRangeDate(signCardBeginTime, signCardTomorrowTime);
                                }
                                break;
                            }
                            // Reached for typeAttr 1 fields that match neither special case above.
                            ControlGroupUtils.showDataTimeDialog(
                                    BidSubmitApprovalProcessActivity.this, id);
                            break;
                        } else {
                            // Date fields without typeAttr 1 use the generic dialog keyed by the
                            // control id.
                            ControlGroupUtils.showDataTimeDialog(
                                    BidSubmitApprovalProcessActivity.this, id);
                            // The guard stops the submit when id is 0 or fromId is empty or
                            // "0". When it stops the submit, isSubmit is cleared so the save
                            // button can start a new attempt.
                            break;
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    // Writes a row's default value into its view after processView has built it. The field id is
    // mapped to its control id through listID, where the last match wins and no match gives 0. The
    // method returns true when the view for the type is missing.
    private boolean setResultView(int type, int id, String lable, String choiseId) {//回填默认值
        boolean isAllRequired = false;
        int contorId = 0;
        for (int j = 0; j < listID.size(); j++) {//通过控件id从集合中得到组件id
            IdType entity = listID.get(j);
            if (entity.id == id) {
                contorId = entity.subItemId;
            }
        }
        if (type == 1) {// 单行文本
            EditText textView = hashEditView.get(contorId);
            if (textView == null) {
                isAllRequired = true;
                return isAllRequired;
            }
            textView.setText(lable);

        } else if (type == 2) {// 多行文本
            EditText textView = hashEditView.get(contorId);
            if (textView == null) {
                isAllRequired = true;
                return isAllRequired;
            }
            textView.setText(lable);
        } else if (type == 3 || type == 4 || type == 5 || type == 11
                || type == 6 || type == 12 || type == 13 || type == 14 || type == 15) {// 选择类控件
            // For choice types, the selection is stored in hashProcess before the view check, so
            // it is submitted even when the text view is absent.
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, choiseId);
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                isAllRequired = true;
                return isAllRequired;
            }
            textView.setText(lable);
        } else if (type == 7) {// 地址
            TextView textView = (TextView) findViewById(contorId);
            if (textView != null) {
                textView.setText(lable);
            }
        } else if (type == 8) {// 日期时间
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                isAllRequired = true;
                return isAllRequired;
            }
            textView.setText(lable);
        } else if (type == 9) {// 金额
            EditText textView = hashEditView.get(contorId);
            if (textView == null) {
                isAllRequired = true;
                return isAllRequired;
            }
            textView.setText(lable);
        }
        return isAllRequired;
    }

    // Posts the form. Each non-group field goes as "id|value", into chilValue (joined with "-")
    // for types 3, 4, 5 and 7, or into value (joined with "^") for all other types, together with
    // the header fields, the copy recipients, the remark, the images and the group json.
    private void submitData(String image) {//数据提交
        if (mSelectView.getResults().size() > 0) {//是否有图片提交
            setLoadingContent("数据提交中");
        }

        Map<String, String> map = new HashMap<>();
        String key = "", keyCh = "";
        int i = 0;
        for (i = 0; i < listID.size(); i++) {
            // retultView raises isRequired inside the loop, and this check stops at the following
            // field; the remaining fields are never read.
            if (isRequired) {
                break;
            }
            if (listID.get(i).type == 10) {// 动态字段
                continue;
            }

            // For example, text field 5 with "a" and text field 6 with "b" build "5|a^6|b^", and
            // the trailing "^" is cut off below, so "5|a^6|b" is sent.
            if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                keyCh += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "-";
            } else {
                key += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "^";
            }
        }
        // Validation failure also clears isSubmit and hides loading, since the upload has already
        // finished when this runs.
        if (isRequired) {
            isRequired = false;
            isSubmit = false;
            setLoadingDiaLog(false);
            DialogBox.alert(BidSubmitApprovalProcessActivity.this, "必填项不能为空");
        } else {

            TextView name = (TextView) findViewById(applicantNameViewId);
            TextView apartment = (TextView) findViewById(departmentViewId);
            String usename = name.getText().toString();
            String departmentname = apartment.getText().toString();

            // The first working-time id sends its text as workmanagename. Each later id sends its
            // field's options as "flag,name" joined by "/", where the flag is 1 when the name
            // equals the shown text: options A and B with B shown give "0,A/1,B".
            for (int j = 0; j < ApplyIds.size(); j++) {
                if (j == 0) {//表示名字
                    TextView typetv = (TextView) findViewById(ApplyIds.get(j));
                    map.put("workmanagename", typetv != null ? typetv.getText().toString() : "");
                } else {//表示其他
                    List<Process.Children> chilist = null;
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
                    TextView typetv = (TextView) findViewById(ApplyIds.get(j));
                    String typeStr = "";

                    // Reuses the loop variable i of the field loop above, which has already
                    // finished.
                    for (i = 0; i < chilist.size(); i++) {
                        if (TextUtils.isEmpty(typeStr)) {
                            if (typetv.getText().toString().equals(chilist.get(i).chilName)) {
                                typeStr = 1 + "," + chilist.get(i).chilName;
                            } else {
                                typeStr = 0 + "," + chilist.get(i).chilName;
                            }

                        } else {
                            if (typetv.getText().toString().equals(chilist.get(i).chilName)) {
                                typeStr += "/1," + chilist.get(i).chilName;
                            } else {
                                typeStr += "/0," + chilist.get(i).chilName;
                            }

                        }
                    }
                    map.put("workmanagetime", typeStr);
                }

            }

            map.put("applyName", usename);
            map.put("departmentName", departmentname);
            map.put("frontworkid", frontId + "");
            map.put("leaveunit", levaeunitAttr + "");
            // String concatenation turns a null dayconvert or calctype into the text "null" when
            // no option has set them.
            map.put("dateconvert", dayconvert + "");
            map.put("calctype", calctype + "");
            map.put("state", workOvertimeState + "");

            map.put("copyusers", hashProcess.get(copyUsersViewId) != null
                    ? hashProcess.get(copyUsersViewId) : "");
            // The remark is read from the input whose control id setContent gives the remark row.
            map.put("remark", hashEditView.get(100020050) != null
                    ? hashEditView.get(100020050).getText().toString() : "");

            if (!image.equals("")) {
                map.put("imagePath", image);
            }
            if (key.length() > 0) {
                map.put("value",
                        key.substring(0, key.length() - 1));
            }
            if (keyCh.length() > 0) {
                map.put("chilValue",
                        keyCh.substring(0, keyCh.length() - 1));
            }
            if (!TextUtils.isEmpty(mGroupStr)) {
                map.put("json", mGroupStr);
            }
            if (!TextUtils.isEmpty(signCardBeginTime))
                map.put("launchtime", signCardBeginTime);
            // This local id shadows the field: the process chosen in hashProcess is used, falling
            // back to flowId when nothing or an empty string is stored.
            String id = "";
            if (hashProcess.get(10012693) != null) {
                id = hashProcess.get(10012693);
            } else {
                id = flowId + "";
            }
            if (TextUtils.isEmpty(id)) {
                id = flowId + "";
            }

            // In reviewer mode, loading and the submit guard are cleared and the same URL and map
            // go to SelectNodeReviewerManager with request code 20872.
            if (isRangePerson == 1) {
                setLoadingDiaLog(false);
                isSubmit = false;

                SelectNodeReviewerManager.getInstance()
                        .SelectNodeReviewerInit(this, getLoadingDialog(), 0, flowId, 27)
                        .getView("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + id, map, 20872);
            } else {
                _Volley().volleyStringRequest_POST(
                        "/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId +
                                "&flowId=" + id, 20872, map, this);
            }

        }

    }

    // Returns "id|value" for one field, reading from hashEditView, hashProcess or the view's text
    // depending on type; double quotes become single quotes. For example, field 8 holding say "hi"
    // gives "8|say 'hi'".
    private String retultView(int id, int type, int contorId, int checkNull) {//本控件操作结果拼接
        String key = "";

        if (type == 1) {// 单行文本
            if (hashEditView.get(contorId) != null) {
                key = hashEditView.get(contorId).getText().toString();
            } else {
                key = "";
            }
        } else if (type == 2) {// 多行文本
            if (hashEditView.get(contorId) != null) {
                key = hashEditView.get(contorId).getText().toString();
            } else {
                key = "";
            }

        } else if (type == 3 || type == 4 || type == 5 || type == 11
                || type == 6 || type == 12 || type == 13 || type == 14 || type == 15) {// 选择类控件
            if (hashProcess.get(contorId) != null) {
                key = hashProcess.get(contorId);
            } else {
                key = "";
            }
        } else if (type == 7) {// 地址
            TextView textView = (TextView) findViewById(contorId);
            if (textView != null) {
                key = textView.getText().toString();
            } else {
                key = "";
            }
        } else if (type == 8) {// 日期时间
            TextView textView = (TextView) findViewById(contorId);
            if (textView != null) {
                key = textView.getText().toString();
            } else {
                key = "";
            }
        } else if (type == 9) {// 金额
            if (hashEditView.get(contorId) != null) {
                key = hashEditView.get(contorId).getText().toString();
            } else {
                key = "";
            }
        }
        // Only raises isRequired, never clears it; types without a branch here (such as 10) yield
        // "" and never count as missing.
        if (type != 10 && checkNull == 1
                && key.equals("")) {
            isRequired = true;//判断是否有必填项
        }
        return id + "|" + key.replace("\"", "'");
    }

    // Displayed text of a view, or "" when no view has that id; used as chilName for choice
    // fields.
    private String getResultStr(int id) {
        TextView tx = (TextView) findViewById(id);
        return tx == null ? "" : tx.getText().toString();
    }

    // Splits on runs of non-digits and compares whole tokens. For example, "3,12" contains 12 but
    // not 1; a leading separator produces an empty first token, which never matches, and null
    // gives false.
    private static boolean containsChoiceId(String ids, int choiceId) {
        if (ids == null) {
            return false;
        }
        for (String part : ids.split("\\D+")) {
            if (part.equals(choiceId + "")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent extras) {
        super.onActivityResult(requestCode, resultCode, extras);
        // People picker result: with groupId 10, the matching entity in every group row gets the
        // ids and names and the adapter redraws; otherwise the value goes to hashProcess and to
        // the text view at pickId.
        if (requestCode == 1000 && resultCode == 10001) {// 选择人员
            String pickid = extras.getStringExtra("addId");
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess
                            .size(); k++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess
                                .get(k).controlId) {
                            Process entity = mProcessGroupTypes.get(i).mProcess
                                    .get(k);
                            entity.choiseId = pickid;
                            entity.contentStr = extras
                                    .getStringExtra("addName");
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }

            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, pickid);
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(extras.getStringExtra("addName"));
            }

        } else if (requestCode == 10001 && resultCode == 256) {
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, extras.getStringExtra("addId"));
            TextView textView = (TextView) findViewById(pickId);
            textView.setText(extras.getStringExtra("addName"));

        } else if (requestCode == 13864
                && resultCode == 293) {
            if (hashProcess.containsKey(10012693)) {
                hashProcess.remove(10012693);
            }
            hashProcess.put(10012693, extras.getIntExtra(
                    "processId", 0)
                    + "");
            flowId = extras.getIntExtra("processId", 0);
            TextView textView = (TextView) findViewById(processNameViewId);
            textView.setText(extras.getStringExtra("name"));
            setTitleContent(extras.getStringExtra("name"));
            titleName.setText(extras.getStringExtra("name"));
        } else if (requestCode == 14424
                && resultCode == 5414) {
            int projectId = extras.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess
                            .size(); k++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess
                                .get(k).controlId) {
                            Process entity = mProcessGroupTypes.get(i).mProcess
                                    .get(k);
                            entity.choiseId = projectId + "";
                            entity.contentStr = extras
                                    .getStringExtra("projectName");
                            mApprovakGroupAdapter.notifyDataSetChanged();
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
                    textView.setText(extras.getStringExtra("projectName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The selected image paths replace the grid's contents; the upload sends them at submit
        // time.
        if (requestCode == 732
                && resultCode == RESULT_OK) {
            ArrayList<String> mResults = extras
                    .getStringArrayListExtra("selector_results");
            assert mResults != null;
            mSelectView.setResults(mResults);

        }
    }

    // Builds the form from the field reply. It fills the header, adds a balance row when
    // systemType is 2, and for each row it parses the options, builds the view, presets dates,
    // records the definition and fills the default value. It ends with the copy-recipient row, the
    // remark row and the image grid.
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));

            TextView textView = (TextView) findViewById(applicantNameViewId);
            textView.setText(data.getString("userName"));

            TextView textView1 = (TextView) findViewById(departmentViewId);
            textView1.setText(data.getString("department"));
            View view;
            if (data.getIntValue("systemType") == 2) {
                //调休余额
                view = BidSubmitControlGroupUtils.getPositionGroup(
                        BidSubmitApprovalProcessActivity.this,
                        1365,
                        46684, null, "调休余额",
                        data.getString("totalOvertWorkToTX"));
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils
                        .getLinesView(BidSubmitApprovalProcessActivity.this, 15));
            }

            // 假单类型
            levaeunitAttr = data.getIntValue("leaveUnit");
            // 工作时间设置项
            restSetting = data.getIntValue("restSetting");

            JSONArray rows = JSON.parseArray(data
                    .getString("rows"));
            if (rows != null) {
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows
                                .get(i).toString());

                        Process process = new Process();
                        process.id = obj.getIntValue("id");
                        process.name = obj.getString("name");
                        process.type = obj.getIntValue("type");

                        process.typeAttr = obj.getIntValue("typeAttr");
                        process.systemType = obj.getIntValue("systemType");
                        process.isSystem = obj.getIntValue("isSystem");
                        process.checkNull = obj.getIntValue("checkNull");
                        process.isShow = obj.getIntValue("isShow");
                        process.typeStr = obj.getString("typeStr");
                        process.typeName = obj.getString("typeName");

                        process.controlId = obj
                                .getIntValue("controlId");
                        process.labelId = obj.getIntValue("labelId");

                        // When several amount fields exist, the last one receives the group total.
                        if (process.type == 9) {// 记录金额控件id，用于合计动态控件组的金额
                            isMoneyKit = 1;
                            getMoenyKitId = process.controlId;
                        }

                        ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> chilist = new ArrayList<>();
                        JSONArray children = JSON.parseArray(obj
                                .getString("children"));
                        if (children != null) {
                            if (children.size() > 0) {
                                for (int k = 0; k < children.size(); k++) {
                                    JSONObject objch = JSON
                                            .parseObject(children.get(k)
                                                    .toString());

                                    Process.Children entity = new Process.Children();
                                    entity.chilId = objch.getIntValue("chilId");
                                    entity.type = objch.getIntValue("leaveUnit");
                                    // 获取天转换和扣除方式
                                    entity.dayconvert = objch.getString("dateConvert");
                                    entity.calctype = objch.getString("calcType");
                                    entity.chilName = objch.getString("chilName");
                                    chilist.add(entity);
                                }
                            }
                        }
                        process.children = chilist;
                        // The group template is appended before processView creates the list on
                        // the same mProcessGroupTypes, and the adapter refresh after the loop then
                        // shows it.
                        if (process.type == 10) {// 动态加号
                            ProcessGroupType ProcessEntity = new ProcessGroupType();
                            ProcessEntity.groupName = obj.getString("name");
                            ProcessEntity.mProcess = new ArrayList<>();

                            JSONArray groupRows = JSON.parseArray(obj
                                    .getString("groupRows")); // 重复项的动态控件
                            if (groupRows != null) {
                                for (int j = 0; j < groupRows.size(); j++) {
                                    JSONObject groupRowsObj = JSON
                                            .parseObject(groupRows.get(j)
                                                    .toString());
                                    Process groupRowsProcess = new Process();
                                    groupRowsProcess.id = groupRowsObj
                                            .getIntValue("id");
                                    groupRowsProcess.name = groupRowsObj
                                            .getString("name");
                                    groupRowsProcess.type = groupRowsObj
                                            .getIntValue("type");
                                    groupRowsProcess.checkNull = groupRowsObj
                                            .getIntValue("checkNull");
                                    groupRowsProcess.typeStr = groupRowsObj
                                            .getString("typeStr");
                                    groupRowsProcess.choiseId = "";
                                    groupRowsProcess.contentStr = "";
                                    // Ids inside the template are offset by the row position j;
                                    // for example, two rows that both carry controlId 500 become
                                    // 500 and 501.
                                    groupRowsProcess.controlId = groupRowsObj
                                            .getIntValue("controlId") + j;
                                    groupRowsProcess.labelId = groupRowsObj
                                            .getIntValue("labelId") + j + 30032;// 避免和其他的id重复

                                    ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> groupRowsChilist = new ArrayList<>();
                                    JSONArray groupRowschildren = JSON
                                            .parseArray(groupRowsObj
                                                    .getString("children"));
                                    if (groupRowschildren != null) {
                                        for (int t = 0; t < groupRowschildren
                                                .size(); t++) {
                                            JSONObject objch = JSON
                                                    .parseObject(groupRowschildren
                                                            .get(t).toString());
                                            Process.Children entity = new Process.Children();
                                            entity.chilId = objch
                                                    .getIntValue("chilId");
                                            entity.type = objch
                                                    .getIntValue("leaveUnit");
                                            // 获取天转换和扣除方式
                                            entity.dayconvert = objch
                                                    .getString("dateConvert");
                                            entity.calctype = objch
                                                    .getString("calcType");
                                            entity.chilName = objch
                                                    .getString("chilName");
                                            groupRowsChilist.add(entity);
                                        }
                                    }
                                    groupRowsProcess.children = groupRowsChilist;
                                    ProcessEntity.mProcess
                                            .add(groupRowsProcess);
                                }
                            }
                            mProcessGroupTypes.add(ProcessEntity);

                        }
                        processView(obj.getIntValue("id"), obj
                                        .getIntValue("type"), obj
                                        .getIntValue("labelId"),
                                obj.getIntValue("controlId"),
                                obj.getString("name"),
                                obj.getString("typeStr"),
                                obj.getIntValue("checkNull"),
                                obj.getIntValue("isShow"));
                        // Hidden rows stay in listID and listCess; a hidden single-line input is
                        // also made unfocusable. onIntentClick skips hidden rows, while submitData
                        // still includes them.
                        if (obj.getIntValue("isShow") == 1) {
                            try {
                                RelativeLayout relativeLayout = (RelativeLayout) findViewById(obj.getIntValue("labelId"));
                                relativeLayout.setVisibility(View.GONE);
                                if (obj.getIntValue("type") == 1) {
                                    EditText inputView = hashEditView.get(obj.getIntValue("controlId"));
                                    inputView.setFocusable(false);
                                }

                            } catch (Exception e) {
                            }
                        }
                        // 自定义固定值
                        try {
                            if (!TextUtils.isEmpty(obj.getString("typeName"))) {
                                // A systemType 6 begin date is preset with endSignTime and
                                // immediately asks for working-time data; systemType 3 begin and
                                // end dates are preset with the passed start and end times, and
                                // the compensation check runs when both are non-empty.
                                if (obj.getIntValue("systemType") == 6 &&
                                        obj.getString("typeName").equals("beginDate") &&
                                        obj.getIntValue("type") == 8) {//beginDate开始时间
                                    if (!TextUtils.isEmpty(endSignTime)) {
                                        TextView textViewtime = (TextView) findViewById(obj.getIntValue("controlId"));
                                        textViewtime.setText(endSignTime);
                                        setLoadingDiaLog(true);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("time", endSignTime);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id,
                                                3358, map, this);

                                    }
                                } else if (obj.getIntValue("systemType") == 3 &&
                                        obj.getString("typeName").equals("beginDate") &&
                                        obj.getIntValue("type") == 8) {//beginDate开始时间
                                    TextView textViewtime = (TextView) findViewById(obj.getIntValue("controlId"));
                                    textViewtime.setText(startSignTime);
                                } else if (obj.getIntValue("systemType") == 3 &&
                                        (obj.getString("typeName").equals("endDate") && obj.getIntValue("type") == 8)) {//结束时间
                                    TextView textViewtime = (TextView) findViewById(obj.getIntValue("controlId"));
                                    textViewtime.setText(endSignTime);

                                    if (!TextUtils.isEmpty(startSignTime) && !TextUtils.isEmpty(endSignTime)) {
                                        setLoadingDiaLog(true);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("beginDate", startSignTime);
                                        map.put("endDate", endSignTime);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype",
                                                3359, map, this);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Added after processView, so listCess stays index-aligned with listID,
                        // and setResultView can find the control id for this row.
                        listCess.add(process);
                        setResultView(obj
                                        .getIntValue("type"),
                                obj.getIntValue("id"),
                                obj.getString("value"),
                                obj.getString("valueid"));
                    }
                }
                if (listViewScroll != null) {
                    mApprovakGroupAdapter.notifyDataSetChanged();
                }
            }

            mLinearLayout.addView(ViewUtils.getLeftLinesView(
                    BidSubmitApprovalProcessActivity.this, 0, 10));
            view = BidSubmitControlGroupUtils.getChoiceGroup(BidSubmitApprovalProcessActivity.this, copyGroupLabelId, copyUsersViewId,
                    ViewUtils.getDrawView(BidSubmitApprovalProcessActivity.this,
                            100564654, 20, 20,
                            R.drawable.icon_appoval_choose), "抄送人",
                    "选择需要被通知的人员（选填）"
            );
            mLinearLayout.addView(view);
            mLinearLayout.addView(ViewUtils.getLinesView(
                    BidSubmitApprovalProcessActivity.this, 15));
            // Default copy recipients are joined with commas; for example, users 4 "A" and 9 "B"
            // become "4,9" and "A,B". The id string is stored even when it is empty.
            String pickid = "";
            String name = "";
            JSONArray sharidUserRows = JSON
                    .parseArray(data.getString("sharidUserRows"));
            if (sharidUserRows != null) {
                for (int i = 0; i < sharidUserRows.size(); i++) {
                    JSONObject obj = JSON.parseObject(sharidUserRows
                            .get(i).toString());
                    if (TextUtils.isEmpty(pickid)) {
                        pickid = obj.getIntValue("id") + "";
                        name = obj.getString("userName");
                    } else {
                        pickid += "," + obj.getIntValue("id");
                        name += "," + obj.getString("userName");
                    }
                }
            }

            if (hashProcess.containsKey(copyUsersViewId)) {
                hashProcess.remove(copyUsersViewId);
            }
            hashProcess.put(copyUsersViewId, pickid);
            TextView textView2 = (TextView) findViewById(copyUsersViewId);
            textView2.setText(name);
            // The remark row's control id is the key that submitData reads the remark from.
            view = BidSubmitControlGroupUtils.getMultipleLineInputGroup(
                    BidSubmitApprovalProcessActivity.this,
                    100020030,
                    100020050, "备注",
                    "请输入备注", 5,
                    hashEditView);
            mLinearLayout.addView(view);
            mLinearLayout.addView(ViewUtils.getLinesView(BidSubmitApprovalProcessActivity.this, 15));
            // The image grid goes last, below the remark.
            mLinearLayout.addView(mSelectView);

        } else {
            DialogBox.alert(BidSubmitApprovalProcessActivity.this, jsonObject.getString("msg"));
        }
    }

    // Reads the process list and preselects its first entry as the process. An empty list shows a
    // toast and finishes the screen, and a single entry hides the chooser; then the field request
    // is sent with id as flowid.
    private void setProcess(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));

            JSONArray rows = JSON
                    .parseArray(data.getString("row"));
            if (rows != null) {
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows
                                .get(i).toString());
                        Process.Children entity = new Process.Children();
                        entity.chilId = obj.getIntValue("id");
                        entity.chilName = obj.getString("formName");
                        chilist.add(entity);
                    }
                    // Stored under the process-name key, so submitData posts this process unless
                    // the chooser replaces it.
                    hashProcess
                            .put(10012693,
                                    chilist.get(0).chilId + "");
                    flowId = chilist.get(0).chilId;
                    TextView textView = (TextView) findViewById(processNameViewId);
                    textView.setText(chilist.get(0).chilName);
                } else {
                    ToastUtils.showShortCenterToast(
                            BidSubmitApprovalProcessActivity.this, "该审批暂无流程");
                    finish();
                }
            }
            if (chilist.size() == 1) {
                ((RelativeLayout) findViewById(processChoiceLayoutId))
                        .setVisibility(View.GONE);
            }

            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + id + "&isbzj=1&projectId=" + projectId, 357, this);
        } else {
            DialogBox.alertFins(BidSubmitApprovalProcessActivity.this, jsonObject.getString("msg"));
        }
    }

    // Sets up a single high-accuracy location fix. The listener writes the address, or the failure
    // text with its error info, into every top-level address field and into each address entity of
    // the group rows.
    private void initLocation() {//初始化定位
        mLocationClient = new AMapLocationClient(
                BidSubmitApprovalProcessActivity.this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                if (aMapLocation != null) {
                    for (int i = 0; i < listCess.size(); i++) {
                        if (7 == listCess.get(i).type) {
                            TextView textView = (TextView) findViewById(listCess
                                    .get(i).controlId);

                            if (aMapLocation.getErrorCode() == 0) {
                                String city = aMapLocation.getCity();
                                String dintr = aMapLocation.getDistrict();
                                Log.e("onLocationChanged", "city: " + city);
                                Log.e("onLocationChanged", "district: " + dintr);
                                textView.setText(aMapLocation.getAddress());
                            } else {
                                textView.setText("定位失败,"
                                        + aMapLocation.getErrorInfo());
                            }
                        } else if (listCess.get(i).type == 10) {// 控件组
                            for (int k = 0; k < mProcessGroupTypes.size(); k++) {
                                for (int j = 0; j < mProcessGroupTypes.get(k).mProcess
                                        .size(); j++) {
                                    Process entity = mProcessGroupTypes.get(k).mProcess
                                            .get(j);
                                    if (entity.type == 7) {
                                        if (aMapLocation.getErrorCode() == 0) {
                                            String city = aMapLocation.getCity();
                                            String dintr = aMapLocation
                                                    .getDistrict();
                                            Log.e("onLocationChanged", "city: "
                                                    + city);
                                            Log.e("onLocationChanged",
                                                    "district: " + dintr);
                                            entity.contentStr = aMapLocation
                                                    .getAddress();
                                        } else {
                                            entity.contentStr = "定位失败,"
                                                    + aMapLocation
                                                    .getErrorInfo();
                                        }
                                        mProcessGroupTypes.get(k).mProcess
                                                .set(j, entity);
                                    }
                                }
                            }
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        });
    }

    // Copies the text shown in each group row back into its entity: EditTexts for types 1, 9 and
    // 2, text views for types 3 to 8. With isAdd, it then appends a copy of row 0. Callers run it
    // first so the entities match the screen before the adapter is refreshed.
    private void mAddGroupView(boolean isAdd) {//保存动态控件组的输入内容,isAdd时新增一组

        for (int i = 0; i < listViewScroll.getChildCount(); i++) {
            LinearLayout approvalprocess = (LinearLayout) ((LinearLayout) listViewScroll
                    .getChildAt(i)).findViewById(R.id.approvalprocess_linear);

            // When the list has not yet drawn one child per entry, the copy stops, because child
            // positions would not match entries.
            if (mProcessGroupTypes.size() != listViewScroll.getChildCount()) {
                break;
            }
            ProcessGroupType groupEntity = mProcessGroupTypes.get(i);

            for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                Process entity = groupEntity.mProcess.get(k);
                switch (entity.type) {
                    case 1:
                    case 9:
                        RelativeLayout inputRela = (RelativeLayout) approvalprocess
                                .findViewById(entity.labelId);
                        if (inputRela != null) {
                            EditText inputSingle = (EditText) inputRela
                                    .findViewById(entity.controlId);
                            if (inputSingle != null) {
                                entity.contentStr = inputSingle.getText()
                                        .toString();
                            }
                        }
                        break;
                    case 2:
                        LinearLayout inputLinear = (LinearLayout) approvalprocess
                                .findViewById(entity.labelId);
                        if (inputLinear != null) {
                            EditText inputEdit = (EditText) inputLinear
                                    .findViewById(entity.controlId);
                            if (inputEdit != null) {
                                entity.contentStr = inputEdit.getText()
                                        .toString();
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        RelativeLayout textRela = (RelativeLayout) approvalprocess
                                .findViewById(entity.labelId);
                        if (textRela != null) {
                            TextView text = (TextView) textRela
                                    .findViewById(entity.controlId);
                            if (text != null) {
                                entity.contentStr = text.getText().toString();
                            }
                        }
                        break;
                    default:
                        break;
                }
                groupEntity.mProcess.set(k, entity);
            }
        }
        // The new row's ids are row 0's ids plus the current row count: with two rows and a
        // template controlId of 500, the new control id is 502, and labelId is offset the same
        // way.
        if (isAdd) {
            if (mProcessGroupTypes.size() > 0) {
                ProcessGroupType groupEntity = new ProcessGroupType();
                groupEntity.id = mProcessGroupTypes.get(0).id;
                groupEntity.groupName = mProcessGroupTypes.get(0).groupName;
                groupEntity.sizeCount = mProcessGroupTypes.size();
                groupEntity.mProcess = new ArrayList<>();
                for (int i = 0; i < mProcessGroupTypes.get(0).mProcess.size(); i++) {
                    Process entity = new Process();
                    entity.id = mProcessGroupTypes.get(0).mProcess.get(i).id;
                    entity.name = mProcessGroupTypes.get(0).mProcess.get(i).name;
                    entity.choiseId = "";
                    // Only the address text is carried over from row 0, so a new row shows the
                    // last location without another fix; options keep only id and name.
                    if (mProcessGroupTypes.get(0).mProcess.get(i).type == 7) {
                        entity.contentStr = mProcessGroupTypes.get(0).mProcess
                                .get(i).contentStr;
                    } else {
                        entity.contentStr = "";
                    }
                    entity.type = mProcessGroupTypes.get(0).mProcess.get(i).type;
                    entity.typeStr = mProcessGroupTypes.get(0).mProcess
                            .get(i).typeStr;
                    entity.controlId = mProcessGroupTypes.get(0).mProcess
                            .get(i).controlId
                            + mProcessGroupTypes.size();
                    entity.labelId = mProcessGroupTypes.get(0).mProcess
                            .get(i).labelId + mProcessGroupTypes.size();
                    entity.sizeCount = mProcessGroupTypes.size()
                            + groupEntity.mProcess.size();
                    entity.children = new ArrayList<>();
                    for (int k = 0; k < mProcessGroupTypes.get(0).mProcess
                            .get(i).children.size(); k++) {
                        Process.Children child = new Process.Children();
                        child.chilId = mProcessGroupTypes.get(0).mProcess.get(i).children
                                .get(k).chilId;
                        child.chilName = mProcessGroupTypes.get(0).mProcess.get(i).children
                                .get(k).chilName;
                        entity.children.add(child);
                    }
                    groupEntity.mProcess.add(entity);
                }
                mProcessGroupTypes.add(groupEntity);

            }
            mApprovakGroupAdapter.notifyDataSetChanged();
        }

    }

    // Opens the editor for a field inside a group row, found by control id across all rows; the
    // dialogs receive the row, the entity, its index and the adapter.
    private void clickGroupView(int type, int id) {//动态控件组的单击处理
        if (mProcessGroupTypes.size() > 0) {
            // Saves the shown text first, so values typed in other rows survive the redraw that
            // follows a dialog pick.
            mAddGroupView(false);
        }
        switch (type) {
            case 3:// 单选
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess
                            .size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupTypes
                                    .get(i).mProcess.get(k).children.size()];
                            final int[] chilid = new int[mProcessGroupTypes
                                    .get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[mProcessGroupTypes
                                    .get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupTypes.get(i).mProcess
                                    .get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupTypes.get(i).mProcess
                                        .get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupTypes.get(i).mProcess
                                        .get(k).children.get(j).chilId;

                                chilbool[j] = false;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(BidSubmitApprovalProcessActivity.this,
                                    chilname, chilid, mProcessGroupTypes.get(i),
                                    mProcessGroupTypes.get(i).mProcess.get(k),
                                    k, mApprovakGroupAdapter);
                            break;
                        }

                    }

                }
                break;
            case 4:// 多选
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess
                            .size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupTypes
                                    .get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess
                                    .get(k).children.size()];
                            boolean[] chilbool = new boolean[mProcessGroupTypes
                                    .get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupTypes.get(i).mProcess
                                    .get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupTypes.get(i).mProcess
                                        .get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupTypes.get(i).mProcess
                                        .get(k).children.get(j).chilId;

                                chilbool[j] = false;
                            }
                            ControlGroupUtils.showMultiselectDialog(BidSubmitApprovalProcessActivity.this,
                                    chilname, chilbool, chilid,
                                    mProcessGroupTypes.get(i),
                                    mProcessGroupTypes.get(i).mProcess.get(k),
                                    k, mApprovakGroupAdapter);
                            break;
                        }

                    }

                }
                break;
            case 5:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess
                            .size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupTypes
                                    .get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess
                                    .get(k).children.size()];
                            for (int j = 0; j < mProcessGroupTypes.get(i).mProcess
                                    .get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupTypes.get(i).mProcess
                                        .get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupTypes.get(i).mProcess
                                        .get(k).children.get(j).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(BidSubmitApprovalProcessActivity.this,
                                    chilname, chilid, mProcessGroupTypes.get(i),
                                    mProcessGroupTypes.get(i).mProcess.get(k),
                                    k, mApprovakGroupAdapter);
                            break;
                        }

                    }

                }
                break;
            case 6:// 选择人员
                // groupId 10 routes the picker result into the matching group entity in
                // onActivityResult instead of into hashProcess.
                groupId = 10;
                pickId = id;
                Intent copyIntent = new Intent(BidSubmitApprovalProcessActivity.this, AddCopyActivity.class);
                Bundle copyData = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    copyData.putInt("num", 1);
                } else {
                    copyData.putInt("num", 3);
                }
                copyData.putString("addAvtar", "");
                copyData.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView copyTextView = (TextView) findViewById(pickId);
                copyData.putString("addName", copyTextView == null ? "" : copyTextView.getText().toString());
                copyIntent.putExtra("data", copyData);
                copyIntent.putExtra("istitle", 1);
                startActivityForResult(copyIntent, 1000);
                break;
            case 11:// 关联项目
                groupId = 10;
                pickId = id;
                Intent projectIntent = new Intent(BidSubmitApprovalProcessActivity.this,
                        ChoseProjectActivity.class);
                projectIntent.putExtra("fromId", this.id + "");
                startActivityForResult(projectIntent, 14424);
                break;

            // Date dialogs receive the row and entity, so the chosen date is stored on the entity
            // and shown through the adapter.
            case 8:// 日期时间
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess
                            .size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {

                            ControlGroupUtils.showDataTimeDialog(
                                    BidSubmitApprovalProcessActivity.this,
                                    mProcessGroupTypes.get(i),
                                    mProcessGroupTypes.get(i).mProcess.get(k),
                                    k, mApprovakGroupAdapter);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }
}
