/*
 * Loads an existing approval request into an editable form and submits it again. onCreate requests
 * the field definitions (tag 355). setContent builds one control per field through processView,
 * then requests the saved request (tag 357), and setContentData writes those values back through
 * setResultView and fills the repeated group rows. Saving runs onIntentClick, then the attachment
 * upload (tag 20840), then submitData, which posts with tag 20872. Controls share state through
 * the static hashProcess and hashEditView maps, keyed by control id. The pickId, pickGroupId and
 * groupId fields record which control a picker or upload result belongs to.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupEditUtils;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 审批编辑
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class ApprovalProcessEditorActivity extends BaseActivity implements View.OnClickListener, ApprovalGroupIn {
    // Sent as workId when the saved request is fetched, and as flowId in both submit URLs. The
    // submit stops in the 20840 branch of onSuccess when this is 0.
    private int id;//审批id
    // When 1, initContainer adds a process row filled from the intent. submitData then posts the
    // newaddv2 action with backmyworkflowid, not neweditv2. The value also goes out as
    // isbackworkflow in the definition request.
    private int isSelling;//是否作废流程重新编辑1、是
    // flowId starts from the intent's "flowId". When isSelling is 1, initContainer replaces it
    // with "processId", and every later URL and child screen uses that value.
    private int fromId,flowId;//表单id、流程id
    // requestId is set to "" in onCreate when it is missing, so the newaddv2 URL never contains
    // "null". mGroupStr holds the JSON array that onIntentClick builds from the fields and group
    // rows; submitData sends it as "json" when it is not empty.
    private String title,requestId,mGroupStr;//标题、作废审批流程原id、动态组合json
    // Set just before a picker, dialog or upload starts. onActivityResult and the 21172 branch of
    // onSuccess read them back to find the target. groupId 10 means the target is a sub-field
    // inside a group row of the group whose control id is pickGroupId; pickId is the control id.
    private int pickGroupId,groupId,pickId;
    private TextView titleName;
    private LinearLayout processLienar, mLinearLayout,mFilletLayerLinearLayout,mFilletLayerDoubleLinearLayout,mFilletLayerDynamicLinearLayout,
            mFindNextNodeUser;
    // listCess and listID are filled in the same setContent loop, one entry per definition row, so
    // index i refers to the same field in both. onIntentClick depends on this when it reads
    // listCess.get(i).isSystem while walking listID.
    private List<Process> listCess;
    private List<IdType> listID;
    private Resources res;
    private ScrollView mScrollView;
    // Public static, so its content outlives this activity. onCreate clears it before any control
    // is built. Keys are control ids and values are the chosen id strings, which may be comma
    // lists for multi-pick fields. retultView reads these values for choice fields, and the
    // pickers and setResultView write them.
    public static HashMap<Integer, String> hashProcess = new HashMap<>();// 下拉选择存储
    // Looked up by control id in retultView, setResultView, onMoneyCheck and the remark checks.
    // The remark input is read under 100020050, the value id setContent gives it. Like
    // hashProcess, it is cleared in onCreate.
    public static HashMap<Integer, EditText> hashEditView = new HashMap<>();// 编辑框存储
    // One image grid per type-17 field, keyed by control id. Each grid's tag holds the uploaded
    // paths joined by commas. retultView submits that tag, so the tag, not the grid's displayed
    // list, is the value that is sent.
    private HashMap<Integer, ImageSelectView> mPictureFileList = new HashMap<>();//多图存储列表
    // Maps a group field's id to its control id. setContentData uses it to find the group list a
    // saved group row belongs to.
    private HashMap<Integer, Integer> mAttributeView = new HashMap<>();//动态组合
    private HashMap<Integer, ListViewScroll> mGroupListView = new HashMap<>();//组列表
    // All three group maps are keyed by the group field's control id. setContent creates the data
    // list before processView binds the adapter to it, so the adapter and this map share the same
    // list object.
    private HashMap<Integer, ArrayList<ProcessGroupType>>mProcessGroupDataList = new HashMap<>();//组数据存储
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<>();// 组适配器存储
    private AMapLocationClient mLocationClient;
    private ImageSelectView mSelectView;
    // Remote attachment URLs, meaning entries that Utils.mIncluteDomainUrl accepts. It is filled
    // from the saved request and refilled on each camera click. onActivityResult puts these first
    // and then appends the new local picks, so existing files are kept.
    private ArrayList<String> gallPics = new ArrayList<>();
    // typeAttr is set from the saved request's leaveUnit; when it is above 0, clickView opens the
    // leave-time dialog for system date fields. IsForceRemark and IsForceUploadFile block saving
    // when they are 1. getMoenyKitId keeps the control id of the last type-9 field in the
    // definitions.
    private int typeAttr = 0,IsForceRemark,IsForceUploadFile,getMoenyKitId;//请假单位、必须备注、必须上传附件、获取金额控件id
    @IdRes int processChoiceId = 10012693;//审批流程id
    private String workOvertimeState = "";//加班状态
    // locationId is set by processView for each type-7 field. startId and endId are the begin and
    // end date controls with systemType 3; both are cleared when a submit returns status 605.
    private int locationId,isMoneyKit,endId,startId;//isMoneyKit>0判断模块存在相关金额控件
    private boolean isRequired;
    // When this is 0, picking a leave-type system date with systemType 3 triggers the overtime
    // type check (tag 3359).
    private int restSetting;//考勤设置选项
    // The full option list of the overtime compensation field, captured the first time a state is
    // applied. Later trims first restore from this copy, so options removed for one state come
    // back when the state changes.
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<>();
    private String mGuidelinesContent;
    private String upLoadUrl = "";
    @IdRes int applicantNameId = 100500020;//申请名称
    @IdRes int departmentNameId = 100300020;//部门名称
    @IdRes int timeFieldId = 100200020;//时间字段
    @IdRes int titleFieldId = 100000020;//标题字段
    @IdRes int locationFieldId = 100100021;//定位字段
    @IdRes int guidelinesId = 10013692;//审批指引id
    // Created in initContainer and added to the page in setContent. setContentData fills it with
    // the saved copy users; submitData sends its getPartyId() as "copyusers"; onActivityResult
    // passes every result to it first.
    private CopyPersonnelView copyPersonnelView;
    // Set to 1 only while the resubmit after status 801 runs. submitData then goes through
    // SelectNodeReviewerManager instead of posting directly.
    private int isRangePerson;
    private ArrayList<Plan> isPlans = new ArrayList<>();
    // mSelectedList holds the last department selection (result code 256). It is passed back to
    // the department picker so earlier picks show as selected; isPlans is passed to the group
    // picker.
    private ArrayList<Plan>mSelectedList = new ArrayList<>();
    // The static maps and typeAttr are reset before anything is built, so state from an earlier
    // instance of this screen cannot reach the lookups or the submit. initLocation must run before
    // the 355 response arrives, because processView starts mLocationClient for type-7 fields while
    // setContent runs.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        hashProcess.clear();
        hashEditView.clear();
        typeAttr = 0;
        id = getIntent().getIntExtra("id", 0);
        isSelling = getIntent().getIntExtra("isSelling",0);
        fromId = getIntent().getIntExtra("fromId", 0);
        flowId = getIntent().getIntExtra("flowId", 0);
        title = getIntent().getStringExtra("title");
        requestId = getIntent().getStringExtra("requestId");
        // Keeps requestId from being concatenated as "null" into the newaddv2 URL.
        if (TextUtils.isEmpty(requestId)){
            requestId = "";
        }
        listCess = new ArrayList<>();
        listID = new ArrayList<>();
        res = getResources();
        initContainer();
        initLocation();
        // The reply is routed by tag 355 to setContent, which then chains the saved-request fetch
        // (tag 357).
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + Integer.toString(fromId)+"&flowid="+Integer.toString(flowId) + "&isbackworkflow=" +isSelling,355,this);
    }

    // Builds the scroll container with three stacked panels. mFilletLayerLinearLayout holds the
    // fixed rows and the form fields. The dynamic panel starts hidden.
    // mFilletLayerDoubleLinearLayout gets the remark input in setContent and the attachment grid
    // in setContentData.
    private void initContainer() {
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        mScrollView = new ScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);
        titleName.setText(title);
        mFilletLayerLinearLayout = new LinearLayout(this);
        mFilletLayerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), 0,
                Utils.dip2px(this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        mFilletLayerDynamicLinearLayout = new LinearLayout(this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0, Utils.dip2px(this, 12),
                0, 0, mFilletLayerDynamicLinearLayout);
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE);

        mFilletLayerDoubleLinearLayout = new LinearLayout(this);
        mFilletLayerDoubleLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), Utils.dip2px(this, 12),
                Utils.dip2px(this, 12), Utils.dip2px(this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        // When resubmitting (isSelling 1), a process row is shown and filled from the intent. Its
        // value is stored in hashProcess under 10012693, and flowId is replaced so later URLs use
        // that process. findViewById works here because the panel is already inside processLienar.
        if (isSelling == 1) {
            mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this,10012692,10012693,
                    ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "审批流程<font color='#FF3D3E'>*</font>", ""));
            mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
            hashProcess.put(10012693, "" + getIntent().getIntExtra("processId", 0));
            flowId = getIntent().getIntExtra("processId", 0);
            TextView textView = (TextView) findViewById(processChoiceId);
            textView.setText(getIntent().getStringExtra("name"));
            titleName.setText(getIntent().getStringExtra("name"));
        }
        // mGuidelinesContent is still null at this point. setContentData later shows or hides this
        // row by guidelinesId, and onClick opens the guidelines screen with the content loaded by
        // then.
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this,guidelinesId,100693020,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批申请指引", mGuidelinesContent));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        // submitData reads the applicant and department rows by applicantNameId and
        // departmentNameId; setContentData fills them from the saved request.
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this,100000050,applicantNameId,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "申请人", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this,100000030,departmentNameId,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "申请部门", ""));
        copyPersonnelView = new CopyPersonnelView(this);

        // Main attachment grid. It is not added to the page until setContentData places it below
        // the remark.
        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12),
                Utils.dip2px(this, 12), Utils.dip2px(this, 12));
        mSelectView.clearMargin();
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the grid's current entries into remote ones (kept in gallPics) and local
                // paths (the selector's initial selection). The limit is the larger of the remote
                // count and Config.fileMaxSize. Example with fileMaxSize 9 and 3 remote files: num
                // is 9, so up to 6 can be chosen; with 10 remote files num is 10, so 0 can be
                // chosen.
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum = pathSum + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                int num = pathSum >= Config.fileMaxSize ? pathSum : Config.fileMaxSize;
                Intent intent = new Intent(ApprovalProcessEditorActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", num - pathSum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });

        // The save button reaches onIntentClick through onClick.
        findViewById(R.id.contractsave_btn).setOnClickListener(this);

    }

    // Handles every request reply by tag: 355 for definitions, 357 for the saved request, 21172
    // for a field image upload, 20840 for the attachment upload, 20872 for the submit, and 3359
    // for the overtime type check.
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 355) {
            setLoadingDiaLog(false);
            setContent(result);
        } else if (flag == 357) {
            setLoadingDiaLog(false);
            setContentData(result);
            // State "0" gives check 1, which removes option index 1 and keeps index 0. State "1"
            // gives check 2, which removes index 0. Any other state leaves the options alone.
            // Either trim needs the field to have at least two options.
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
                    // The name is matched with the required-star markup removed, because
                    // setContent appends that markup when checkNull is 1.
                    if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                        Process process = listCess.get(i);
                        // Example with options [A, B]: state "0" snapshots [A, B] and leaves [A].
                        // A later state "1" restores [A, B], then removes index 0, leaving [B].
                        if (workOvertimeChilist.size() == 0) {
                            workOvertimeChilist.addAll(process.children);
                        } else {
                            process.children.clear();
                            process.children.addAll(workOvertimeChilist);
                        }
                        if (check == 1) {
                            process.children.remove(1);
                        } else {
                            process.children.remove(0);
                        }
                        listCess.set(i, process);
                        // Whatever option remains first becomes the selection: its id goes into
                        // hashProcess and its name into the field's text.
                        if (hashProcess.containsKey(listCess.get(i).controlId)) {
                            hashProcess.remove(listCess.get(i).controlId);
                        }
                        hashProcess.put(listCess.get(i).controlId, process.children.get(0).chilId + "");
                        TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                        textView.setText(process.children.get(0).chilName);
                        break;
                    }
                }
            }
        } else if (flag == 21172) {
            ArrayList<String> mResults = new ArrayList<>();
            // Group sub-field: the entity matching pickId in group pickGroupId gets result
            // appended to contentStr, and mResults is rebuilt from that list. Example: contentStr
            // "a.jpg" and result "b.jpg" give "a.jpg,b.jpg" and mResults [a.jpg, b.jpg].
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            if (TextUtils.isEmpty(entity.contentStr)) {
                                entity.contentStr = result;
                            } else {
                                entity.contentStr = entity.contentStr + "," + result;
                            }

                            if (!TextUtils.isEmpty(entity.contentStr)) {
                                String[] path = entity.contentStr.split(",");
                                Collections.addAll(mResults, path);
                            }
                            entity.mResults.clear();
                            entity.mResults.addAll(mResults);
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else {
                // Top-level field: the grid's tag is the comma list. Example: tag "a,b" and result
                // "c" give tag "a,b,c", and the grid then shows those three entries.
                String filePath = "";
                if (mPictureFileList.get(pickId).getTag() != null) {
                    filePath = mPictureFileList.get(pickId).getTag().toString();
                }
                ImageSelectView view = (mPictureFileList.get(pickId) != null) ? mPictureFileList.get(pickId) : new ImageSelectView(this);
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(filePath)) {
                    filePath = filePath + ",";
                }
                view.setTag(builder.append(filePath).append(result).toString());

                String strViewPath = "";
                if (mPictureFileList.get(pickId).getTag() != null) {
                    strViewPath = mPictureFileList.get(pickId).getTag().toString();
                }

                if (!TextUtils.isEmpty(strViewPath)) {
                    String filePath1 = "";
                    if (mPictureFileList.get(pickId).getTag() != null) {
                        filePath1 = mPictureFileList.get(pickId).getTag().toString();
                    }
                    String[] path = filePath1.split(",");
                    Collections.addAll(mResults, path);
                }
                ImageSelectView selectView = (mPictureFileList.get(pickId) != null) ? mPictureFileList.get(pickId) : new ImageSelectView(this);
                selectView.setResults(mResults);
            }
        } else if (flag == 20840) {
            try {
                if (id == 0||flowId==0||fromId == 0){
                    // The message names the first zero value it finds, in the order id, flowId,
                    // fromId.
                    ToastUtils.showShortCenterToast(this,"系统数据错误，请尝试重新打开页面，" + (id == 0 ? "id为": flowId == 0? "flowId为"  : "fromId为")+ "0");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setLoadingDiaLog(true);
            upLoadUrl = result;
            submitData(result);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ApprovalDetailsNewActivity.class);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                // isRangePerson is only 1 for the duration of this submitData call, which returns
                // once the reviewer picker is set up. The node id is stored in preferences for
                // that picker to use; onDestroy resets it to 0.
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
                submitData(upLoadUrl);
                isRangePerson = 0;
            } else if (jsonObject.getIntValue("status") == 605) {
                TextView textView = (TextView) findViewById(startId);
                textView.setText("");
                TextView textView2 = (TextView) findViewById(endId);
                textView2.setText("");
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 3359) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                workOvertimeState = JSON.parseObject(jsonObject.getString("data")).getString("state");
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
                        if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                            Process process = listCess.get(i);
                            if (workOvertimeChilist.size() == 0) {
                                workOvertimeChilist.addAll(process.children);
                            } else {
                                process.children.clear();
                                process.children.addAll(workOvertimeChilist);
                            }
                            if (check == 1) {
                                process.children.remove(1);
                            } else {
                                process.children.remove(0);
                            }
                            listCess.set(i, process);
                            if (hashProcess.containsKey(listCess.get(i).controlId)) {
                                hashProcess.remove(listCess.get(i).controlId);
                            }
                            hashProcess.put(listCess.get(i).controlId, process.children.get(0).chilId + "");
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            textView.setText(process.children.get(0).chilName);
                            break;
                        }
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }


    // Both branches hide the loading dialog and report through Config.setRequestFailure, whatever
    // the tag.
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        if (flag == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    // The layout must contain title_name, process_lienar, find_nextnodeuser and contractsave_btn,
    // which initContainer looks up.
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_process_activity);
    }

    @Override
    protected String setTitleString() {
        return "审批编辑";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    // Save path. It checks the forced remark and attachment, copies typed group values into their
    // entities, builds mGroupStr, and uploads the attachment grid. The 20840 reply then calls
    // submitData, which gathers the top-level values again and posts them.
    protected void onIntentClick() {
        // The remark input is looked up under 100020050, the value id setContent gives it; a
        // missing input counts as empty.
        if (IsForceRemark == 1){
            String remarkStr = String.valueOf(hashEditView.get(100020050)!= null ? hashEditView.get(100020050).getText().toString() : "");
            if (TextUtils.isEmpty(remarkStr)){
                ToastUtils.showShortCenterToast(this,"审批必须填写备注");
                return;
            }
        }
        if (IsForceUploadFile == 1){
            // Any grid entry counts, whether it is a remote file kept from the saved request or a
            // new local pick.
            if (mSelectView.getResults().size() == 0){
                ToastUtils.showShortCenterToast(this,"审批必须上传附件");
                return;
            }
        }
        boolean isGroup = false;
        // Text typed in group rows lives only in the list item views until mAddGroupView(false)
        // copies it into each entity's contentStr. The loop below reads contentStr, so this copy
        // must come first.
        if (mProcessGroupDataList.size() > 0) {
            isGroup = true;
            mAddGroupView(false);
        }
        // alist holds one Hashtable per field, per group row header and per group sub-field;
        // fastjson serializes it into mGroupStr. str builds the same entries as text and goes only
        // to the debug log.
        ArrayList alist = new ArrayList();
        StringBuilder str = new StringBuilder();
        str.append("[");
        for (int i = 0; i < listID.size(); i++) {
            Hashtable<String, String> ht = new Hashtable<>();
            // Fields with isShow 1 are left out entirely.
            if (listID.get(i).isShow != 1) {
                if (i > 0) {
                    str.append(",");
                }
                str.append("{");
                // retultView sets isRequired when a required field is empty. The walk stops at the
                // next field, and the check after the loop shows the error.
                if (isRequired) {
                    break;
                }
                // Text-like types 1, 2, 7, 8, 9, 17 and 18 send the text as value with chilId 0.
                // retultView returns "id|text", and the prefix is stripped. Example: field 25
                // holding "abc" returns "25|abc", which becomes "abc".
                if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7
                        || listID.get(i).type == 8 || listID.get(i).type == 9 || listID.get(i).type == 17 || listID.get(i).type == 18) {
                    ht.put("id", listID.get(i).id + "");
                    ht.put("num", 0 + "");
                    ht.put("isGroup", "0");
                    ht.put("chilId", 0 + "");
                    ht.put("type", listID.get(i).type + "");
                    ht.put("isSystem", listCess.get(i).isSystem + "");
                    ht.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    alist.add(ht);

                    str.append("\"id\":" + listID.get(i).id + ",");
                    str.append("\"num\":" + 0 + ",");
                    str.append("\"isGroup\":\"" + "0" + "\",");
                    str.append("\"chilId\":\"" + 0 + "\",");
                    str.append("\"type\":" + listID.get(i).type + ",");
                    str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type == 6 || listID.get(i).type == 11 || listID.get(i).type == 12
                        || listID.get(i).type == 13 || listID.get(i).type == 14 || listID.get(i).type == 15|| listID.get(i).type == 16 ) {
                    ht.put("id", listID.get(i).id + "");
                    ht.put("num", 0 + "");
                    ht.put("isGroup", "0");
                    ht.put("chilId", 0 + "");
                    ht.put("type", listID.get(i).type + "");
                    ht.put("isSystem", listCess.get(i).isSystem + "");
                    ht.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    alist.add(ht);

                    str.append("\"id\":" + listID.get(i).id + ",");
                    str.append("\"num\":" + 0 + ",");
                    str.append("\"isGroup\":\"" + "0" + "\",");
                    str.append("\"chilId\":\"" + 0 + "\",");
                    str.append("\"type\":" + listID.get(i).type + ",");
                    str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type != 10) {
                    ht.put("id", listID.get(i).id + "");
                    ht.put("num", 0 + "");
                    ht.put("isGroup", "0");
                    ht.put("type", listID.get(i).type + "");
                    ht.put("isSystem", listCess.get(i).isSystem + "");
                    ht.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,
                            listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    ht.put("chilName", getResultStr(listID.get(i).subItemId));
                    ht.put("value", "");
                    alist.add(ht);

                    str.append("\"id\":" + listID.get(i).id + ",");
                    str.append("\"num\":" + 0 + ",");
                    str.append("\"isGroup\":\"" + "0" + "\",");
                    str.append("\"type\":" + listID.get(i).type + ",");
                    str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    str.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                    str.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                    str.append("\"value\":\"" + "" + "\"");
                }
                // A group field adds, for each row j, a header entry numbered j+1 and then one
                // entry per sub-field with the same number. Example: two rows of three sub-fields
                // give eight entries, numbered 1,1,1,1,2,2,2,2.
                if (listID.get(i).type == 10) {
                    if (!isGroup) {
                        ht.put("id", listID.get(i).id + "");
                        ht.put("num", 0 + "");
                        ht.put("isGroup", "1");
                        ht.put("chilId", "");
                        ht.put("type", listID.get(i).type + "");
                        ht.put("value", "");
                        alist.add(ht);

                        str.append("\"id\":" + listID.get(i).id + ",");
                        str.append("\"num\":" + 0 + ",");
                        str.append("\"isGroup\":\"" + "1" + "\",");
                        str.append("\"chilId\":\"" + "" + "\",");
                        str.append("\"type\":" + listID.get(i).type + ",");
                        str.append("\"value\":\"" + "" + "\"");
                        str.append("}");
                    } else {
                        for (int j = 0; j < mProcessGroupDataList.get(listID.get(i).subItemId).size(); j++) {
                            ProcessGroupType ProcessGroupEntity = mProcessGroupDataList.get(listID.get(i).subItemId).get(j);
                            if (j > 0) {
                                str.append(",");
                                str.append("{");
                            }
                            Hashtable<String, String> ht2 = new Hashtable<>();
                            ht2.put("id", listID.get(i).id + "");
                            ht2.put("num", (j + 1) + "");
                            ht2.put("isGroup", "1");
                            ht2.put("chilId", "");
                            ht2.put("type", listID.get(i).type + "");
                            ht2.put("value", "");
                            alist.add(ht2);

                            str.append("\"id\":" + listID.get(i).id + ",");
                            str.append("\"num\":" + (j + 1) + ",");
                            str.append("\"isGroup\":\"" + "1" + "\",");
                            str.append("\"chilId\":\"" + "" + "\",");
                            str.append("\"type\":" + listID.get(i).type + ",");
                            str.append("\"value\":\"" + "" + "\"");
                            str.append("}");
                            for (int k = 0; k < ProcessGroupEntity.mProcess.size(); k++) {
                                Process entity = ProcessGroupEntity.mProcess.get(k);
                                str.append(",");
                                str.append("{");
                                Hashtable<String, String> ht3 = new Hashtable<>();
                                ht3.put("id", entity.id + "");
                                ht3.put("num", (j + 1) + "");
                                ht3.put("isGroup", "1");
                                ht3.put("type", entity.type + "");

                                str.append("\"id\":" + entity.id + ",");
                                str.append("\"num\":" + (j + 1) + ",");
                                str.append("\"isGroup\":\"" + "1" + "\",");
                                str.append("\"type\":" + entity.type + ",");
                                // Single and multi choice (3 to 5) send choiseId as chilId and the
                                // text as value. Pickers (6 and 11 to 16) send choiseId as value.
                                // Everything else sends contentStr as value. A required sub-field
                                // left empty sets isRequired, and the whole save stops after the
                                // loop.
                                switch (entity.type) {
                                    case 3:
                                    case 4:
                                    case 5:
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.choiseId)) {
                                            isRequired = true;
                                            break;
                                        }
                                        str.append("\"chilId\":\"" + entity.choiseId + "\",");
                                        str.append("\"value\":\"" + entity.contentStr + "\"");
                                        ht3.put("chilId", entity.choiseId);
                                        ht3.put("value", entity.contentStr);
                                        break;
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
                                        str.append("\"chilId\":\"" + 0 + "\",");
                                        str.append("\"value\":\"" + entity.choiseId + "\"");
                                        ht3.put("chilId", "0");
                                        ht3.put("value", entity.choiseId);
                                        break;
                                    case 1:
                                    case 2:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 17:
                                    case 18:
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                            isRequired = true;
                                            break;
                                        }
                                        str.append("\"chilId\":\"" + 0 + "\",");
                                        str.append("\"value\":\"" + entity.contentStr + "\"");
                                        ht3.put("chilId", "0");
                                        ht3.put("value", entity.contentStr);
                                        break;
                                    default:
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                            isRequired = true;
                                            break;
                                        }
                                        str.append("\"chilId\":\"" + 0 + "\",");
                                        str.append("\"value\":\"" + entity.contentStr + "\"");
                                        ht3.put("chilId", "0");
                                        ht3.put("value", entity.contentStr);
                                        break;
                                }
                                str.append("}");
                                alist.add(ht3);
                            }
                        }
                    }
                }
                if (listID.get(i).type != 10) {
                    str.append("}");
                }
            }
        }
        str.append("]");
        // The flag is reset here so the next save starts clean.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(this,"必填项不能为空");
            return;
        }
        mGroupStr = JSONArray.toJSONString(alist);

        Log.d("ApprovalProcess", str.toString());
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        // The whole grid list is handed to the upload with tag 20840. submitData receives the
        // reply string as its image path.
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);

    }


    // Fixed buttons are matched first. Any other view is matched against each top-level field's
    // label id and dispatched to clickView. Views whose tag is a Process whose labelId equals the
    // view id are group sub-fields; they select their group through controlParentId and go to
    // clickGroupView.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_nextnodeuser){
            Intent intent = new Intent(this, FindApprovalProcessActivity.class);
            intent.putExtra("flowId",flowId);
            intent.putExtra("title",title);
            startActivity(intent);
        } else if (v.getId() == guidelinesId){
            startActivity(new Intent(this, ApprovalGuidelinesActivity.class).putExtra("content",mGuidelinesContent));
        } else if (v.getId() == R.id.approvalprocess_linear) {
            pickGroupId = (int) v.getTag();
            mAddGroupView(true);
        } else if (v.getId() == R.id.contractsave_btn) {
            onIntentClick();
        } else {
            for (int i = 0; i < listID.size(); i++) {
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            if (v.getTag() != null) {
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

    // Adapter callback that removes a row from the current group. Row 0 is refused because
    // mAddGroupView copies new rows from it.
    @Override
    public void delete(int position) {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(this,"当前为第一项不能删除");
            } else {
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).remove(position);
                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMoneyCheck() {
        if (isMoneyKit != 0) {
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
                mAddGroupView(false);
                double moneySum = 0d;
                for (int i = 0; i < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); i++) {
                    // When the list has fewer child views than data rows, some rows have no views
                    // to read, and the sum stops.
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() != getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
                        break;
                    }
                    LinearLayout view = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(i);
                    LinearLayout approvalprocess = (LinearLayout) view.findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType groupEntity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i);
                    for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                        Process entity = groupEntity.mProcess.get(k);
                        switch (entity.type) {
                            case 9: {
                                RelativeLayout inputRela = approvalprocess.findViewById(entity.labelId);
                                if (inputRela != null) {
                                    EditText inputSingle = inputRela.findViewById(entity.controlId);
                                    if (inputSingle != null) {
                                        try {
                                            moneySum = DoubleArithUtil.add(moneySum, Double.valueOf(inputSingle.getText().toString()));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                if (hashEditView.get(getMoenyKitId) != null) {
                    EditText editText1 = hashEditView.get(getMoenyKitId);
                    editText1.setText("" + moneySum);
                } else {
                    EditText editText1 = new EditText(this);
                    editText1.setText("" + moneySum);
                }
            }
        }
    }

    // Adds one field's control and a divider to the main panel, and records the field in listID.
    // subItemId is the field's control id and lableid its label id. Text inputs are types 1, 2 and
    // 9 (9 takes money). Type 7 is a location row, 10 a group list, 17 an image grid. The rest are
    // tap-to-pick rows handled by clickView.
    private void processView(int id,int type, int lableid, int subItemId,
                             String title, String hint, int checkNull) {
        listID.add(new IdType(id,lableid, type, subItemId, checkNull));
        switch (type) {
            case 1:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getSingleInputGroup(this, lableid,  subItemId, title, hint, 1));//获取普通单项控件
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 2:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getMultipleLineInputGroup(this, lableid, subItemId, title, hint, 5));//获取普通多项控件
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 3:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 4:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 5:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 6:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 7:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getPositionGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                // The one-shot location started here is written by initLocation's listener into
                // every type-7 control, top-level and in groups.
                locationId = subItemId;
                mLocationClient.startLocation();
                break;
            case 8:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 9: {
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getMoneySingleInputGroup(this, lableid, subItemId, title, hint, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
            case 10:
                // The adapter is bound to the list setContent created for this control id. The
                // list's tag holds the field id, and setContentData compares it before adding
                // saved rows to the group.
                ListViewScroll listViewScroll = ControlGroupUtils.getDynamicGroup(this, mFilletLayerLinearLayout, title, subItemId);
                final ApprovalGroupAdapter mApprovalGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupDataList.get(subItemId));
                listViewScroll.setTag(id);
                // The adapter reports which group, control and kind of target it is about to pick
                // for. onActivityResult and the 21172 upload branch use those values to find where
                // the result goes.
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
                // The adapter calls back into delete and onMoneyCheck through ApprovalGroupIn.
                mApprovalGroupAdapter.setApprovalLisnter(ApprovalProcessEditorActivity.this);
                listViewScroll.setAdapter(mApprovalGroupAdapter);
                mGroupListView.put(subItemId, listViewScroll);
                mGroupAdapterList.put(subItemId, mApprovalGroupAdapter);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 11:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 12:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 13:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 14:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 15:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 16:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            // Image field with its own label and grid of 9. The grid is registered in
            // mPictureFileList under the control id, and retultView submits its tag.
            case 17:{
                TextView labTv = ViewUtils.getTitleHintTextView(this, 100000005, getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                        DynamicView.dynamicWidth(this) - ViewUtils.dip2px(this, 48), ViewGroup.LayoutParams.WRAP_CONTENT, title);
                labTv.setPadding(ViewUtils.dip2px(this,12),ViewUtils.dip2px(this,12),ViewUtils.dip2px(this,12),0);
                mFilletLayerLinearLayout.addView(labTv);
                ImageSelectView mSelectView = new ImageSelectView(this);
                mSelectView.clearStyle(R.color.transparent);
                mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12),
                        Utils.dip2px(this, 12), Utils.dip2px(this, 12));
                mSelectView.clearMargin();
                mSelectView.setGridNum(9);
                mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        // The request code is 732 plus the control id; control 500, for example,
                        // gives 1232. onActivityResult recognizes it through pickId.
                        pickId = subItemId;
                        Intent intent = new Intent(ApprovalProcessEditorActivity.this, ImagesSelectorActivity.class);
                        // max number of images to be selected
                        intent.putExtra("selector_max_image_number", 9);
                        // min size of image which will be shown; to filter tiny images (mainly icons)
                        intent.putExtra("selector_min_image_size", 100000);
                        // show camera or not
                        intent.putExtra("selector_show_camera", true);
                        // pass current selected images as the initial value
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(subItemId).getResults());
                        // start the selector
                        startActivityForResult(intent, 732+pickId);
                    }
                });
                // After a picture is removed, the tag's comma list is rebuilt without the entry at
                // that position. Example: "a,b,c" with position 1 becomes "a,c". This relies on
                // the tag's order matching the grid's order.
                mSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> picList, int position) {
                        String strViewPath = "";
                        if (mPictureFileList.get(subItemId).getTag()!= null){
                            strViewPath = mPictureFileList.get(subItemId).getTag().toString();
                        }
                        if (!TextUtils.isEmpty(strViewPath)) {
                            String filePath = "";
                            if (mPictureFileList.get(subItemId).getTag()!= null){
                                filePath = mPictureFileList.get(subItemId).getTag().toString();
                            }
                            String []path = filePath.split(",");
                            String filePath1 = "";
                            if (path.length > 0) {
                                for (int i = 0; i < path.length; i++) {
                                    if (i != position) {
                                        if (TextUtils.isEmpty(filePath1)) {
                                            filePath1 = path[i];
                                        } else {
                                            filePath1 = filePath1 + "," + path[i];
                                        }
                                    }
                                }
                                ImageSelectView view =  (mPictureFileList.get(subItemId) != null) ? mPictureFileList.get(subItemId) : new ImageSelectView(ApprovalProcessEditorActivity.this);
                                view.setTag(filePath1);
                            }
                        }
                    }
                });
                mPictureFileList.put(subItemId, mSelectView);
                mFilletLayerLinearLayout.addView(mSelectView);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
            case 18:
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), title, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
        }
    }

    // 下拉框点击事件
    private void clickView(int type, int id) {
        // id is the top-level field's control id. For choice types the options come from the
        // matching listCess entry, and the dialogs receive the control id.
        switch (type) {
            // Single choice is not offered for system fields (isSystem 1), so their loaded value
            // stays as it is.
            case 3:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        if (listCess.get(i).isSystem != 1 ) {
                            String[] chilname = new String[listCess.get(i).children.size()];
                            int[] chilid = new int[listCess.get(i).children.size()];
                            boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                            for (int j = 0; j < listCess.get(i).children.size(); j++) {
                                chilname[j] = listCess.get(i).children.get(j).chilName;
                                chilid[j] = listCess.get(i).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ControlGroupEditUtils.showSingleChoiceDialog(this, chilname, chilid, id);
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
                            // The stored value is split on any run of non-digits, so "3,5" yields
                            // ["3","5"], and options 3 and 5 start checked.
                            if (hashProcess.containsKey(id) && Arrays.asList(hashProcess.get(id).split("\\D+")).contains(chilid[j] + "")) {
                                chilbool[j] = true;
                            } else {
                                chilbool[j] = false;
                            }
                        }
                        ControlGroupEditUtils.showMultiselectDialog(this, chilname, chilbool, chilid, id);
                        break;
                    }
                }
                break;
            case 5:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // Fields with a negative id get no dialog.
                        if (listCess.get(i).id >= 0) {
                            String[] chilname = new String[listCess.get(i).children.size()];
                            int[] chilid = new int[listCess.get(i).children.size()];
                            for (int j = 0; j < listCess.get(i).children.size(); j++) {
                                chilname[j] = listCess.get(i).children.get(j).chilName;
                                chilid[j] = listCess.get(i).children.get(j).chilId;
                            }
                            ControlGroupEditUtils.showSingleChoiceDialog(this, chilname, chilid, id);
                        }
                        break;
                    }
                }
                break;
            // num is 1 when nothing is chosen yet and 3 otherwise. The current ids and names are
            // passed in, and the result arrives as request 1000 with result code 10001.
            case 6: //选择抄送人
                Intent intent;
                groupId = type;
                pickId = id;
                intent = new Intent(this, AddCopyActivity.class);
                Bundle data = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));

                TextView personname = (TextView) findViewById(pickId);
                data.putString("addName", personname == null ? "" : personname.getText().toString());

                intent.putExtra("data", data);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 8:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // Fields with typeAttr 1 get the special date handling. When the leave
                        // unit is set and the field is a system field, DateTimeDialog writes the
                        // time. With restSetting 0 and systemType 3, once both beginDate and
                        // endDate hold text, the pair is posted for the overtime type check (tag
                        // 3359).
                        if (listCess.get(i).typeAttr == 1){
                            if (typeAttr > 0 && listCess.get(i).isSystem == 1) {
                                int finalI = i;
                                int datetimeid = id;
                                // 选择起止时间后校验加班类型，调整加班补偿方式的选项
                                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String dateTime) {
                                        TextView textView = (TextView) findViewById(datetimeid);
                                        textView.setText(dateTime);
                                        if (restSetting == 0 && listCess.get(finalI).systemType == 3){
                                            String begindate = "",enddate = "";
                                            for (int i = 0 ; i <listCess.size();i++){
                                                if (listCess.get(i).typeName.equals("beginDate")){
                                                    TextView datetext = (TextView)findViewById(listCess.get(i).controlId);
                                                    begindate = datetext.getText().toString();
                                                }else  if (listCess.get(i).typeName.equals("endDate")){
                                                    TextView datetext = (TextView)findViewById(listCess.get(i).controlId);
                                                    enddate = datetext.getText().toString();
                                                }
                                            }
                                            if (!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)) {
                                                setLoadingDiaLog(true);
                                                Map<String, String> params = new HashMap<>();
                                                params.put("beginDate", begindate);
                                                params.put("endDate", enddate);
                                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype&id=" + ApprovalProcessEditorActivity.this.id, 3359, params, ApprovalProcessEditorActivity.this);
                                            }
                                        }
                                    }
                                }).show();
                            } else if (listCess.get(i).isSystem == 1) {
                                int finalI = i;
                                int datetimeid = id;
                                if (listCess.get(finalI).systemType != 6 && listCess.get(finalI).systemType != 3) {
                                    ControlGroupEditUtils.showDataTimeDialog(this, id);
                                } else if (TextUtils.isEmpty(((TextView) findViewById(datetimeid)).getText().toString())) {
                                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                        @Override
                                        public void getDateTime(String dateTime) {
                                            if (listCess.get(finalI).systemType == 6) {
                                                setLoadingDiaLog(true);
                                                Map<String, String> params = new HashMap<>();
                                                params.put("time", dateTime);
                                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ApprovalProcessEditorActivity.this.id, 3358, params, ApprovalProcessEditorActivity.this);
                                            }
                                            TextView textView = (TextView) findViewById(datetimeid);
                                            textView.setText(dateTime);
                                        }
                                    }).setOldDate(((TextView) findViewById(datetimeid)).getText().toString()).setMaxDate();
                                } else {
                                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                        @Override
                                        public void getDateTime(String dateTime) {
                                            if (listCess.get(finalI).systemType == 6) {
                                                setLoadingDiaLog(true);
                                                Map<String, String> params = new HashMap<>();
                                                params.put("time", dateTime);
                                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ApprovalProcessEditorActivity.this.id, 3358, params, ApprovalProcessEditorActivity.this);
                                            }
                                            TextView textView = (TextView) findViewById(datetimeid);
                                            textView.setText(dateTime);
                                        }
                                    }).setOldDate(((TextView) findViewById(datetimeid)).getText().toString())
                                            .setRangeDate(((TextView) findViewById(datetimeid)).getText().toString(), 20);
                                }
                            } else {
                                ControlGroupEditUtils.showDataTimeDialog(this, id);
                            }
                        }else{
                            ControlGroupEditUtils.showDataTimeDialog(this, id);
                        }
                        break;
                    }
                }
                break;
            // Project picker. The result arrives as request 14424 with result code 5414.
            case 11:
                groupId = type;
                pickId = id;
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class); //选择项目
                projectIntent.putExtra("fromId", "" + flowId);
                startActivityForResult(projectIntent,14424);
                break;
            case 12:
                groupId = type;
                pickId = id;
                // Types 12, 13 and 14 open the same people picker and differ only in MemberType
                // (1, 2 or 3). num follows the same rule as the copy picker: 1 when empty, 3
                // otherwise.
                int extype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    extype = 1;
                } else {
                    extype = 3;
                }
                TextView extextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class)
                        .putExtra("num", extype).putExtra("addAvtar", "").putExtra("title", "选择人员")
                        .putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", extextView == null ? "" : extextView.getText().toString()).putExtra("MemberType", 1), 1000);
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
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class)
                        .putExtra("num", grtype).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", grtextView == null ? "" : grtextView.getText().toString()).putExtra("MemberType", 2), 1000);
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
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class)
                        .putExtra("num", gystype).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", gystextView == null ? "" : gystextView.getText().toString()).putExtra("MemberType", 3), 1000);
                break;
            case 15:
                groupId = type;
                pickId = id;
                // Group picker. The result arrives as request 10001 with result code 256.
                startActivityForResult(new Intent(this, ApprovalPickGroupActivity.class).putExtra("isMultiple", false).putExtra("plans", isPlans).putExtra("noCheckTab", 1), 10001);
                break;
            case 16:
                groupId = type;
                pickId = id;
                // Department picker. mSelectedList is passed so earlier picks show as selected,
                // and the result arrives as request 16 with result code 256.
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class).putExtra("projectId", 0)
                        .putExtra("mSelectedList", mSelectedList).putExtra("isMultiple", true)
                        .putExtra("isCopyUser", 0)
                        .putExtra("isSingleDepartment",1)
                        .putExtra("url","/newmobilehandle/department.ashx?action=departmentlist"), 16);
                break;
            case 18:
                // A free date-time picker whose result is written straight into the control.
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String dateTime) {
                                TextView textView = (TextView) findViewById(id);
                                textView.setText(dateTime);
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    // 提交
    private void submitData(String imagePath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        String value = "";
        String chilValue = "";
        for (int i = 0; i < listID.size(); i++) {
            // retultView sets isRequired when a required field is empty; the loop stops and the
            // else branch below is skipped.
            if (isRequired) {
                break;
            }
            if (listID.get(i).type != 10) {
                if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                    try {
                        chilValue = chilValue + retultView(listID.get(i).id,listID.get(i).type,
                                listID.get(i).subItemId,listID.get(i).checkNull) +"-";
                    } catch (Exception e) {
                        ToastUtils.showShortToast(this,"提交失败,请重试");
                        finish();
                    }
                } else {
                    try {
                        value = value + retultView(listID.get(i).id, listID.get(i).type,
                                listID.get(i).subItemId, listID.get(i).checkNull) + "^";
                    } catch (Exception e){
                        ToastUtils.showShortToast(this,"提交失败,请重试");
                        finish();
                    }
                }
            }
        }
        if (isRequired) {
            isRequired = false;
            setLoadingDiaLog(false);
            DialogBox.alert(this, "必填项不能为空");
        } else {
            TextView applicantName = (TextView) findViewById(applicantNameId);
            TextView departmentName = (TextView) findViewById(departmentNameId);
            String applyName = applicantName.getText().toString();//申请名称
            String departmentNameStr = departmentName.getText().toString();//部门名称
            params.put("applyName", applyName);
            params.put("departmentName", departmentNameStr);
            // workOvertimeState comes from the saved request or from the last overtime check
            // reply.
            params.put("state", workOvertimeState + "");
            params.put("copyusers", copyPersonnelView.getPartyId());
            params.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");

            // Remote grid entries are sent with Utils.getHost() stripped and joined by commas,
            // followed by the upload reply. Example: "host/u/1.jpg" and "host/u/2.jpg" plus the
            // reply "u/3.jpg" give "u/1.jpg,u/2.jpg,u/3.jpg".
            String path = "";
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    if (path.equals("")) {
                        path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    } else {
                        path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    }
                }
            }
            if (imagePath.equals("")) {
                params.put("imagePath", path);
            } else {
                params.put("imagePath", path + "," + imagePath);
            }
            if (value.length() > 0) {
                params.put("value", value.substring(0, value.length() - 1));
            }
            if (chilValue.length() > 0){
                params.put("chilValue",chilValue.substring(0, chilValue.length() - 1));}

            if (!TextUtils.isEmpty(mGroupStr)) {
                params.put("json", mGroupStr);
            }
            // After status 801, the same URL, params and tag 20872 go through
            // SelectNodeReviewerManager, so a reviewer can be chosen before sending. Otherwise the
            // params are posted directly. isSelling 1 selects newaddv2 with backmyworkflowid; any
            // other value selects neweditv2.
            if (isRangePerson == 1){
                setLoadingDiaLog(false);
                if (isSelling == 1){
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),0,flowId,27).getView("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId="+ fromId + "&flowId=" + id  + "&backmyworkflowid=" + requestId + "&flowId=" + flowId,params,20872);
                }else {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),0,flowId,27).getView("/mobileHandle/workflow/workflowhandle.ashx?action=neweditv2&formId="+ fromId + "&flowId=" + id,params,20872);
                }
            }else {
                if (isSelling == 1) {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + id + "&backmyworkflowid=" + requestId + "&flowId=" + flowId, 20872, params, this);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=neweditv2&formId=" + fromId + "&flowId=" + id, 20872, params, this);
                }
            }

        }
    }

    // groupId here is the field id and id is the control id. Text types read hashEditView, choice
    // and picker types read hashProcess, and types 7, 8 and 18 read the view's text. Type 17 reads
    // the grid's tag. A required field with an empty value sets isRequired. Double quotes become
    // single quotes: field 12 holding a"b returns "12|a'b".
    private String retultView(int groupId, int type, int id, int checkNull) {
        String result = "";
        if (type == 1) {
            if (hashEditView.get(id).getText() != null) {
                result = hashEditView.get(id).getText().toString();
            } else {
                result = "";
            }
        } else if (type == 2) {
            if (hashEditView.get(id).getText() != null) {
                result = hashEditView.get(id).getText().toString();
            } else {
                result = "";
            }
        } else if (type == 3) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 4) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 5) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15|| type == 16) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 7) {
            TextView textView = (TextView) findViewById(id);
            if (textView.getText() != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        } else if (type == 8) {
            TextView textView = (TextView) findViewById(id);
            if (textView.getText() != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        } else if (type == 11) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 17){
            if (mPictureFileList.get(id).getTag() != null){
                result =  mPictureFileList.get(id).getTag().toString();
            }else {
                result = "";
            }
        }else if (type == 18){
            TextView textView = (TextView) findViewById(id);
            if (textView != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        }else if (type == 9){
            if (hashEditView.get(id).getText() != null) {
                result = hashEditView.get(id).getText().toString();
            } else {
                result = "";
            }
        }
        if (type != 10) {
            if (checkNull == 1 && result.equals("")) {
                isRequired = true;
            }
        }
        return groupId + "|" + result.replace("\"", "'");
    }

    // The shown text of a choice control, or "" when no view has that id.
    private String getResultStr(int id) {
        TextView tx = (TextView) findViewById(id);
        return tx == null ? "" : tx.getText().toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            copyPersonnelView.onActivityResult(requestCode,resultCode,data);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (requestCode == 1000 && resultCode == 10001) {
            String pickid = data.getStringExtra("addId");
            // For group sub-fields, every entity in the current group whose control id matches
            // gets the ids as choiseId and the names as contentStr, and the list is refreshed. For
            // top-level fields, the ids go to hashProcess and the names to the control's text.
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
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
        }  else if (requestCode == 16 && resultCode == 256) {
            String pickid = data.getStringExtra("partyDepartId");
            mSelectedList.clear();
            // The returned selection replaces mSelectedList, so the next department picker opens
            // with it.
            mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            if (groupId == 10){
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            entity.choiseId = pickid;
                            entity.contentStr = data.getStringExtra("partyName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            }else {
                if (hashProcess.containsKey(pickId)){
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId,pickid);
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("partyName"));
            }
        }
        else if (requestCode == 10001 && resultCode == 256) {
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, data.getStringExtra("addId"));
            TextView textView = (TextView) findViewById(pickId);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 14424 && resultCode == 5414) {
            int projectId = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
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
                hashProcess.put(pickId, projectId + "");
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("projectName"));
            }
        }
        // The grid's new list is the remote files kept in gallPics, followed by the local picks.
        // gallPics was refilled when the camera was tapped.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 732 + pickId) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // For a group entity, mResults becomes the new picks followed by the paths already
                // in contentStr. For a top-level grid, the shown list is the new picks followed by
                // the tag's paths. Only the new picks are uploaded, and the 21172 reply appends
                // the uploaded path to contentStr or the tag.
                if (groupId == 10) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                        for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                            if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                                Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                                entity.mResults.clear();
                                entity.mResults.addAll(mResults);
                                if (!TextUtils.isEmpty(entity.contentStr)) {
                                    String[] path = entity.contentStr.split(",");
                                    Collections.addAll(entity.mResults, path);
                                }
                                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ArrayList<String> mShowResults = new ArrayList<>(mResults);
                    String strViewPath = "";
                    if (mPictureFileList.get(pickId).getTag()!= null){
                        strViewPath = mPictureFileList.get(pickId).getTag().toString();
                    }
                    if (!TextUtils.isEmpty(strViewPath)) {
                        String filePath1 = "";
                        if (mPictureFileList.get(pickId).getTag()!= null){
                            filePath1 = mPictureFileList.get(pickId).getTag().toString();
                        }
                        String[] path = filePath1.split(",");
                        Collections.addAll(mShowResults, path);
                    }
                    ImageSelectView selectView = (mPictureFileList.get(pickId)!=null)?mPictureFileList.get(pickId):new ImageSelectView(this);
                    selectView.setResults(mShowResults);
                }
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(mResults, 21172, this);
            }
        }
    }


    // Reads the form flags, then builds one control per definition row. A field with checkNull 1
    // gets a red star appended to its label, and a type-9 row sets the money flag and
    // getMoenyKitId. A type-10 row creates its group data list before processView, because the
    // adapter binds to that list. After the rows come the copy view and the remark input (value id
    // 100020050), then the saved request is fetched.
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            restSetting = data.getIntValue("restSetting");
            IsForceRemark = data.getIntValue("IsForceRemark");
            IsForceUploadFile = data.getIntValue("IsForceUploadFile");
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    Process process = new Process();
                    process.id = obj.getIntValue("id");
                    process.name = obj.getString("name");
                    process.type = obj.getIntValue("type");
                    process.isSystem = obj.getIntValue("isSystem");
                    process.systemType = obj.getIntValue("systemType");
                    process.typeAttr = obj.getIntValue("typeAttr");
                    process.checkNull = obj.getIntValue("checkNull");
                    if (process.checkNull == 1) {
                        process.name = process.name + "<font color='#FF3D3E'>*</font>";
                    }
                    process.typeStr = obj.getString("typeStr");
                    process.typeName = obj.getString("typeName");
                    process.isShow = obj.getIntValue("isShow");
                    process.controlId = obj.getIntValue("controlId");
                    process.labelId = obj.getIntValue("labelId");
                    if (process.type == 9){
                        isMoneyKit = 1;
                        getMoenyKitId = process.controlId;
                    }
                    ArrayList<Process.Children> chilist = new ArrayList<>();
                    JSONArray children = JSON.parseArray(obj.getString("children"));
                    if (children != null && children.size() > 0) {
                        for (int k = 0; k < children.size(); k++) {
                            JSONObject objch = JSON.parseObject(children.get(k).toString());
                            Process.Children entity = new Process.Children();
                            entity.chilId = objch.getIntValue("chilId");
                            entity.chilName = objch.getString("chilName");
                            chilist.add(entity);
                        }
                    }
                    process.children = chilist;
                    // Only the Process copy of a type-8 beginDate becomes type 12; processView and
                    // listID still receive the raw type 8.
                    try {
                        if (!TextUtils.isEmpty(obj.getString("typeName"))) {
                            if (obj.getString("typeName").equals("beginDate") && obj.getIntValue("type") == 8) {
                                process.type = 12;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (process.type == 10) {
                        mAttributeView.put(obj.getIntValue("id"), obj.getIntValue("controlId"));
                        mProcessGroupDataList.put(obj.getIntValue("controlId"), new ArrayList<ProcessGroupType>());
                    }
                    processView(obj.getIntValue("id"), obj.getIntValue("type"), obj.getIntValue("labelId"),
                            obj.getIntValue("controlId"), process.name, obj.getString("typeStr"), obj.getIntValue("checkNull"));
                    // Text inputs with a negative field id cannot take focus, so their value comes
                    // only from the loaded data.
                    if (obj.getIntValue("id") < 0 && obj.getIntValue("type") == 1) {
                        EditText textView = hashEditView.get(obj.getIntValue("controlId"));
                        textView.setFocusable(false);
                    }
                    if (obj.getIntValue("systemType") == 3 && obj.getString("typeName").equals("beginDate") && obj.getIntValue("type") == 8){
                        startId = obj.getIntValue("controlId");
                    }else if (obj.getIntValue("systemType") == 3 && obj.getString("typeName").equals("endDate") && obj.getIntValue("type") == 8){
                        endId = obj.getIntValue("controlId");
                    }
                    listCess.add(process);
                }
            }
            mLinearLayout.addView(copyPersonnelView.getView());
            mFilletLayerDoubleLinearLayout.addView(ControlGroupEditUtils.getMultipleLineInputGroup
                    (this,100020030,100020050,"备注","请输入备注", 5));
            // The reply (tag 357) goes to setContentData.
            _Volley().volleyRequest_GET("/mobilehandle/workflow/workflowhandle.ashx?action=newmyworkdetailv2" + "&workId=" + Integer.toString(id) + "&auditversion=1", 357, this);
        }
    }

    // Fills the built form from the saved request. It sets the guidelines row, the attachments,
    // the applicant, department, copy users, remark, the isSys attachment toggle and the leave
    // unit. It then writes each saved row into its control. Group rows are added to their group
    // lists; other rows go through setResultView, and the first row whose control is missing ends
    // the walk.
    private void setContentData(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            mGuidelinesContent = data.getString("content");
            // The guidelines row is hidden when there is no content.
            if (TextUtils.isEmpty(mGuidelinesContent)){
                findViewById(guidelinesId).setVisibility(View.GONE);
            }else{
                findViewById(guidelinesId).setVisibility(View.VISIBLE);
            }
            workOvertimeState = data.getString("state");
            // Only attachments with isEdit 0 are loaded; they become full URLs in gallPics and are
            // shown in the main grid.
            JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
            if (imgpaths != null) {
                for (int j = 0; j < imgpaths.size(); j++) {
                    JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                    if (paobj != null && paobj.getIntValue("isEdit") == 0) {
                        gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                    }
                }
                mSelectView.setResults(gallPics);
            }
            mFilletLayerDoubleLinearLayout.addView(mSelectView);
            TextView textView = (TextView) findViewById(applicantNameId);
            textView.setText(data.getString("userName"));
            TextView textView1 = (TextView) findViewById(departmentNameId);
            textView1.setText(data.getString("department"));
            String addAvtars = "";
            // The copy users' avatars are joined with commas for the copy view.
            JSONArray copyArrayList = JSON.parseArray(data.getString("copyArrayList"));
            if (copyArrayList != null) {
                for (int i = 0; i < copyArrayList.size(); i++) {
                    JSONObject obj = JSON.parseObject(copyArrayList.get(i).toString());
                    if (TextUtils.isEmpty(addAvtars)) {
                        addAvtars = obj.getString("avatars");
                    } else {
                        addAvtars = addAvtars + "," + obj.getString("avatars");
                    }
                }
            }

            copyPersonnelView.setPartyId(data.getString("copyUsersId"));
            // The full-width comma separator in the names becomes an ASCII comma before the names
            // go to the copy view.
            copyPersonnelView.setPartyName(data.getString("copyUsersName").replace("，",","));
            copyPersonnelView.setData(addAvtars);

            try {
                hashEditView.get(100020050).setText(data.getString("remark"));
            }catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            int isSys = data.getIntValue("isSys");//isSys不为0时隐藏附件上传
            if (isSys == 0) {
                mSelectView.setVisibility(View.VISIBLE);
            } else{
                mSelectView.setVisibility(View.GONE);
            }
            // The leave unit becomes typeAttr, which clickView checks for system date fields.
            typeAttr = data.getIntValue("leaveUnit");

            if (rows != null) {
                Random rand = new Random();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject object = JSON.parseObject(rows.get(i).toString());

                    // A saved group row is added to the group list found through mAttributeView.
                    // Sub-field ids get a random offset below 100000, plus the row index and the
                    // group count; labels add 30032 as well. Example: control 700, random 123, j 0
                    // and one group give 824. Each sub-field's controlParentId points back to the
                    // group for onClick.
                    if (object.getIntValue("type")==10){
                        int controlId = mAttributeView.get(object.getIntValue("id"));
                        ArrayList<ProcessGroupType> mProcessGroupTypes = mProcessGroupDataList.get(controlId);
                        ProcessGroupType ProcessEntity = new ProcessGroupType();
                        ProcessEntity.groupName = object.getString("name");
                        ProcessEntity.mProcess = new ArrayList<>();
                        ProcessEntity.controlId = controlId;
                        JSONArray groupRows = JSON.parseArray(object.getString("groupRow"));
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
                                groupRowsProcess.choiseId = groupRowsObj.getString("chilId");
                                groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                if (!TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                    String[] path = groupRowsObj.getString("value").split(",");
                                    if (path.length > 0) {
                                        Collections.addAll(groupRowsProcess.mResults, path);
                                    }
                                }
                                groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + rand.nextInt(100000) + j + mProcessGroupDataList.size();
                                groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + rand.nextInt(100000) + j + 30032+ mProcessGroupDataList.size();
                                ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
                                JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("chilRows"));
                                if (groupRowschildren != null) {
                                    for (int t = 0; t < groupRowschildren.size(); t++) {
                                        JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                        Process.Children entity = new Process.Children();
                                        entity.chilId = objch.getIntValue("chilId");
                                        entity.chilName = objch.getString("chilName");
                                        groupRowsChilist.add(entity);
                                    }
                                }
                                groupRowsProcess.children = groupRowsChilist;
                                groupRowsProcess.controlParentId = controlId;
                                ProcessEntity.mProcess.add(groupRowsProcess);
                            }
                        }
                        // Rows are added only when the list's tag, set in processView to the field
                        // id, matches this row's id.
                        if ((int) mGroupListView.get(controlId).getTag() == object.getIntValue("id")) {
                            mProcessGroupTypes.add(ProcessEntity);
                            mGroupAdapterList.get(controlId).notifyDataSetChanged();
                        }
                    }else {
                        // true means the saved field no longer has a control, so the definitions
                        // have changed. The screen closes with the message and the walk stops.
                        if (setResultView(object.getIntValue("type"), object.getIntValue("id"), object.getString("value"), object.getString("chilId"))) {
                            DialogBox.alertFins(this, "此流程的表单字段经过编辑，不能重新提交");
                            break;
                        }
                    }
                }
            }
        }
    }

    // Finds the control id by matching the field id in listID; a later match overrides an earlier
    // one, and the id stays 0 when none match. The value goes into the control, and for choice and
    // picker types the chilId goes into hashProcess. Returns true when the control is missing.
    // Example: saved field 88 absent from the definitions gives control 0, hashEditView.get(0) is
    // null, and true comes back.
    private boolean setResultView(int type, int id, String name, String chilId) {
        int contorId = 0;
        for (int j = 0; j < listID.size(); j++) {
            IdType entity = listID.get(j);
            if (entity.id == id){
                contorId = entity.subItemId;
            }
        }
        if (type == 1) {
            EditText textView = hashEditView.get(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 2) {
            EditText textView = hashEditView.get(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 3) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 4) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 5) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 7) {
            TextView textView = (TextView) findViewById(contorId);
            if (textView != null) {
                textView.setText(name);
            }
        } else if (type == 11) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 17) {
            if (!TextUtils.isEmpty(name)){
                String[] path = name.split(",");
                if (path.length > 0) {
                    ArrayList<String> mResults = new ArrayList<>();
                    Collections.addAll(mResults, path);
                    mPictureFileList.get(contorId).setTag(name);
                    mPictureFileList.get(contorId).setResults(mResults);
                }
            }
        } else if (type == 18) {
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 9) {
            EditText textView = hashEditView.get(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 8) {
            TextView textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        }
        return false;
    }

    // One-shot, high-accuracy fix. Each top-level type-7 control gets the address, or the failure
    // text on a nonzero error code. For each type-10 field, the type-7 sub-fields of every group
    // get the same text, and each group's adapter is refreshed.
    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setOnceLocation(true);
        mLocationClient.setLocationOption(clientOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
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
                        } else if (listCess.get(i).type == 10){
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
                                            getProcessGroupDataList(mProcessGroupDataList.get(choseId)).get(k).mProcess.set(j,entity);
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

    // First copies typed values from the visible rows of every group into their entities.
    // EditTexts are read for types 1, 2 and 9, and TextViews for types 3 to 8 and 18, each inside
    // the row's labelId container. When isAdd is true, a new row copied from row 0 is appended to
    // group pickGroupId and the list is refreshed.
    private void mAddGroupView(boolean isAdd) {
        for (int choseId : mGroupListView.keySet()) {
            for (int i = 0; i < mGroupListView.get(choseId).getChildCount(); i++) {
                // When a list has fewer child views than data rows, its rows cannot be paired with
                // their views, and that group is skipped.
                if (mProcessGroupDataList.get(choseId).size() != mGroupListView.get(choseId).getChildCount()) {
                    break;
                }
                LinearLayout view = (LinearLayout) mGroupListView.get(choseId).getChildAt(i);
                LinearLayout approvalprocess = (LinearLayout) view.findViewById(R.id.approvalprocess_linear);
                ProcessGroupType groupEntity = mProcessGroupDataList.get(choseId).get(i);
                for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                    Process entity = groupEntity.mProcess.get(k);
                    switch (entity.type) {
                        case 1:{
                            RelativeLayout inputRela = approvalprocess.findViewById(entity.labelId);
                            if (inputRela != null) {
                                EditText inputSingle = inputRela.findViewById(entity.controlId);
                                if (inputSingle != null) {
                                    entity.contentStr = inputSingle.getText().toString();
                                }
                            }
                            break;
                        }
                        case 2:{
                            LinearLayout inputLinear = approvalprocess.findViewById(entity.labelId);
                            if (inputLinear != null) {
                                EditText inputEdit = inputLinear.findViewById(entity.controlId);
                                if (inputEdit != null) {
                                    entity.contentStr = inputEdit.getText().toString();
                                }
                            }
                            break;}
                        case 9: {
                            RelativeLayout inputRela = approvalprocess.findViewById(entity.labelId);
                            if (inputRela != null) {
                                EditText inputSingle = inputRela.findViewById(entity.controlId);
                                if (inputSingle != null) {
                                    entity.contentStr = inputSingle.getText().toString();
                                }
                            }
                            break;
                        }
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 18:{
                            RelativeLayout textRela = approvalprocess.findViewById(entity.labelId);
                            if (textRela != null) {
                                TextView text = textRela.findViewById(entity.controlId);
                                if (text != null) {
                                    entity.contentStr = text.getText().toString();
                                }
                            }
                            break;
                        }
                    }
                    groupEntity.mProcess.set(k, entity);
                }
            }
        }

        if (isAdd) {
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
                    // The new row copies the first row's structure, with ids one above the highest
                    // id that field has in any row; with rows at 700 and 701, it gets 702. Only a
                    // location value is carried over; all other values start empty.
                    ProcessGroupType groupEntity = new ProcessGroupType();
                    groupEntity.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).id;
                    groupEntity.groupName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).groupName;
                    // sizeCount of the new row is the row count before it is added; two existing
                    // rows give 2.
                    groupEntity.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                    groupEntity.mProcess = new ArrayList<>();
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.size(); i++) {
                        Process entity = new Process();
                        entity.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).id;
                        entity.name = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).name;
                        entity.choiseId = "";
                        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type == 7) {
                            entity.contentStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).contentStr;
                        } else {
                            entity.contentStr = "";
                        }
                        entity.type = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type;
                        entity.typeStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).typeStr;
                        entity.controlParentId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).controlParentId;
                        entity.controlId = ProcessGroupType.nextId(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)), i, false);
                        entity.labelId = ProcessGroupType.nextId(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)), i, true);
                        // The row count plus the sub-field's index: with two rows, the third
                        // sub-field (index 2) gets 4.
                        entity.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() + groupEntity.mProcess.size();
                        entity.children = new ArrayList<>();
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

    // Copies typed row values into their entities first, so they survive the list refresh that
    // follows a pick. It then finds the sub-field by control id in group pickGroupId and opens its
    // picker. ControlGroupUtils dialogs receive the row, the entity, its index and the adapter.
    private void clickGroupView(int type, int id) {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            mAddGroupView(false);
        }
        switch (type) {
            case 3:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k), k, getGroupAdapterList(mGroupAdapterList.get(Integer.valueOf(pickGroupId))));
                            break;
                        }
                    }
                }
                break;
            case 4:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ControlGroupUtils.showMultiselectDialog(this, chilname, chilbool, chilid,
                                    getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k), k,
                                    getGroupAdapterList(mGroupAdapterList.get(Integer.valueOf(pickGroupId))));
                            break;
                        }
                    }
                }
                break;
            case 5:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k), k, getGroupAdapterList(mGroupAdapterList.get(Integer.valueOf(pickGroupId))));
                            break;
                        }
                    }
                }
                break;
            // groupId 10 routes the copy picker's result to the group entity matching pickId in
            // onActivityResult.
            case 6: //选择抄送人
                Intent intent;
                groupId = 10;
                pickId = id;
                intent = new Intent(this, AddCopyActivity.class);
                Bundle data = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));

                TextView personname = (TextView) findViewById(pickId);
                data.putString("addName", personname == null ? "" : personname.getText().toString());

                intent.putExtra("data", data);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 8:
                // Every matching entity opens the date dialog; the loop does not stop at the first
                // match.
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                            ControlGroupUtils.showDataTimeDialog(this, getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k), k, getGroupAdapterList(mGroupAdapterList.get(Integer.valueOf(pickGroupId))));
                        }
                    }
                }
                break;

            // Project and department pickers for sub-fields set groupId 10, so onActivityResult
            // writes to the entity rather than to hashProcess.
            case 11:
                groupId = 10;
                pickId = id;
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class); //选择项目
                projectIntent.putExtra("fromId", "" + flowId);
                startActivityForResult(projectIntent, 14424);
                break;
            case 16:
                groupId = 10;
                pickId = id;
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class).putExtra("projectId", 0).putExtra("isMultiple", true)
                        .putExtra("isCopyUser", 0)
                        .putExtra("isSingleDepartment",1)
                        .putExtra("url","/newmobilehandle/department.ashx?action=departmentlist"), 16);
                break;
            case 18:
                // The chosen time is written into the sub-field's contentStr, and the group list
                // is refreshed to show it.
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(Integer.valueOf(pickGroupId))).get(i).mProcess.get(k).controlId) {
                            int finalI = i;
                            int finalK = k;
                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String dateTime) {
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

    private ListViewScroll getGroupListView(ListViewScroll view) {
        if (view == null) {
            ToastUtils.showShortCenterToast(this, "审批组列表异常");
            finish();
            return new ListViewScroll(this);
        } else {
            return view;
        }
    }

    private ArrayList<ProcessGroupType> getProcessGroupDataList(ArrayList<ProcessGroupType> view) {
        if (view == null) {
            ToastUtils.showShortCenterToast(this, "审批组数据异常");
            finish();
            return new ArrayList<>();
        } else {
            return view;
        }
    }

    private ApprovalGroupAdapter getGroupAdapterList(ApprovalGroupAdapter view) {
        if (view == null) {
            ToastUtils.showShortCenterToast(this, "审批组功能异常");
            finish();
            return new ApprovalGroupAdapter(this, new ArrayList<ProcessGroupType>());
        } else {
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",0);
    }




}
