/*
 * Lets a user edit an approval form that was already submitted and send it again. onCreate
 * requests the form's field definitions (code 355). setContent builds a view for each field and
 * records it in listID and listCess, then requests the saved values (code 357), which
 * setContentData writes back into those views, the attachment grid, the copy list and any dynamic
 * group rows. Values live in the static maps hashProcess and hashEditView, in mPictureFileList
 * tags, and for group rows in the Process entities the group adapters draw. Pickers record groupId
 * and pickId before they open, so that onActivityResult can route the answer back to the right
 * field.
 */
package com.mobile.cloudcubic.home.design.details;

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
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGuidelinesActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.CopyPersonnelView;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupEditNewUtils;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorDepartmentActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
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
 * 流程详情 编辑审批
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class ProgressApprovalProcessNewEditorActivity extends BaseActivity implements View.OnClickListener, ApprovalGroupIn {
    // Per-screen state. groupId and pickId name the field a picker was opened for; groupId 10
    // means a field inside a dynamic group row. pickGroupId is the controlId of the group being
    // edited. isMoneyKit and getMoenyKitId are set by setContent when a money field (type 9)
    // exists; the id is the controlId of the last such field. restSetting and isRangePerson come
    // from the server replies.
    private int fromId, restSetting, groupId, pickId, isMoneyKit, pickGroupId, getMoenyKitId, locationId, isRangePerson;
    // Selected ids for each choice or picker field, keyed by the field's view id (controlId). An
    // entry may hold several ids separated by non-digits. The map is static and outlives any one
    // screen, so onCreate clears it before building the form.
    public static HashMap<Integer, String> hashProcess = new HashMap<>();
    // Text editors of the form keyed by controlId. retultView, setResultView and the remark check
    // (100020050) read them. Like hashProcess it is static and is cleared in onCreate.
    public static HashMap<Integer, EditText> hashEditView = new HashMap<>();
    private String id, title, mGroupStr, requestId;
    // IsForceUploadFile and IsForceRemark are 1 when the server demands an attachment or a remark;
    // onIntentClick checks them first. startId and endId are the controlIds of the system begin
    // and end date fields, and they are blanked when the submit reply has status 605.
    private int IsForceUploadFile, IsForceRemark, startId, endId;
    // Set to true by retultView or by the group serialization when a required field is empty. The
    // check that reports it resets it to false, so the next attempt starts clean.
    private boolean isRequired;//必填判定
    private LinearLayout processLienar;
    // Three stacked containers inside the scroll view: the field rows, a dynamic layer that starts
    // hidden, and a bottom card that holds the remark and the attachment grid.
    private LinearLayout mLinearLayout, mFilletLayerLinearLayout, mFilletLayerDoubleLinearLayout,
            mFilletLayerDynamicLinearLayout;
    private int flowId, isSelling;
    // Attachment grid for the whole form. Its results mix stored server URLs, which submitData
    // keeps as paths, with local picks.
    private ImageSelectView mSelectView;
    private CopyPersonnelView copyPersonnelView;/*copy人*/
    // Parsed field definitions in server order. Index i matches listID index i because setContent
    // adds one entry to each list per row, and onIntentClick relies on that to read isSystem.
    private List<com.mobile.cloudcubic.home.coordination.process.entity.Process> listCess;
    // One IdType per field, in the same order. It holds the field id, the label view id (lableid),
    // the type, the control view id (subItemId) and the required flag.
    private List<IdType> listID;
    private TextView titleName;
    private ScrollView mScrollView;
    private Resources res;
    // Picture fields (type 17) keyed by controlId. Each view's tag holds the field's uploaded
    // paths as one comma-joined string, which is what retultView submits. Its displayed results
    // may also contain local picks that are still waiting for the upload reply.
    private HashMap<Integer, ImageSelectView> mPictureFileList = new HashMap<>();/*文件集合*/
    // Maps a dynamic group field's id to its controlId, so that rows in the 357 reply, which carry
    // only the id, find their group.
    private HashMap<Integer, Integer> mAttributeView = new HashMap<>();
    // This map and the next two are keyed by a group field's controlId: the group's list view, its
    // rows, and the adapter that draws those same rows.
    private HashMap<Integer, com.mobile.cloudcubic.widget.view.ListViewScroll> mGroupListView = new HashMap<>();
    private HashMap<Integer, java.util.ArrayList<ProcessGroupType>> mProcessGroupDataList = new HashMap<>();
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<>();
    private LinearLayout mFindNextNodeUser;/*查看下一节点*/
    // Attachment entries that already have a server URL. They are refilled on each camera click so
    // the 732 result can place them before the new picks.
    private ArrayList<String> gallPics = new ArrayList<>();
    // Leave unit from the 357 reply. clickView uses a value above 0 to give system time fields the
    // free date-time dialog.
    private int typeAttr = 0;//假期判定
    @IdRes
    int processChoiceViewId = 10012693;
    // Overtime state from the server. "0" and "1" each remove one option from the overtime
    // compensation field, and the value is posted back as state.
    private String workOvertimeState = "";
    private AMapLocationClient mLocationClient;
    private String mGuidelinesContent;//审批指引

    // Full option list of the overtime compensation field. It is saved on the first filtering so
    // that later filterings start from all options instead of an already shortened list.
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<>();
    // Fixed view ids of the applicant name and department rows. submitData reads their text back
    // through these ids.
    @IdRes
    int applicantNameViewId = 100500020;//申请人
    @IdRes
    int applicantDepartmentViewId = 100300020;//申请部门
    @IdRes
    int spareViewIdOne = 100200020;
    @IdRes
    int spareViewIdTwo = 100000020;
    @IdRes
    int spareViewIdThree = 100100021;
    @IdRes
    int guidelinesViewId = 10013692;//审批指引

    // isPlans is passed to the group picker. mSelectedList holds the departments picked last, so
    // the department picker opens with them preselected.
    private java.util.ArrayList<Plan> isPlans = new ArrayList<>();
    private ArrayList<Plan> mSelectedList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout; its process_lienar container receives the scroll view built in
        // initContainer.
        setContentView(R.layout.home_design_details_progress_process_approval_process_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both maps are static, so values from an earlier screen would otherwise leak into this
        // form's lookups and its submission.
        hashProcess.clear();
        hashEditView.clear();
        typeAttr = 0;

        id = getIntent().getStringExtra("id");
        isSelling = getIntent().getIntExtra("isSelling", 0);/*判定是否销售流程*/
        fromId = getIntent().getIntExtra("fromId", 0);
        flowId = getIntent().getIntExtra("flowId", 0);
        title = getIntent().getStringExtra("title");
        requestId = getIntent().getStringExtra("requestId");
        if (TextUtils.isEmpty(requestId)) {
            requestId = "";
        }
        listCess = new ArrayList<>();
        listID = new ArrayList<>();
        res = getResources();

        // initContainer needs res, which is set just above. initLocation must run before the 355
        // request, because processView starts the location client for any location field once the
        // reply arrives.
        initContainer();
        initLocation();
        // Loads the field definitions. The reply arrives in onSuccess with code 355 and goes to
        // setContent, which then requests the saved values with code 357.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=getformfield&formid=" + fromId, 355, this);
    }

    private void initContainer() {
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setVisibility(View.GONE);
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);

        // Builds the tree ScrollView, then mLinearLayout, then three vertical layers, in code.
        // Field rows, the dynamic layer and the remark card stack in that order, and the copy list
        // is added below them later.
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
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), 0, Utils.dip2px(this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        mFilletLayerDynamicLinearLayout = new LinearLayout(this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0, Utils.dip2px(this, 12), 0, 0, mFilletLayerDynamicLinearLayout);
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE);

        mFilletLayerDoubleLinearLayout = new LinearLayout(this);
        mFilletLayerDoubleLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), Utils.dip2px(this, 12),
                Utils.dip2px(this, 12), Utils.dip2px(this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        // For sales flows the chosen flow is shown as a fixed row. Its id is stored in
        // hashProcess, and flowId and the title are taken from the intent's processId and name.
        if (isSelling == 1) {/*判定是否是销售*/
            mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this,
                    10012692, processChoiceViewId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this,
                            100564654, 18, 18, R.drawable.transparent),
                    "审批流程" + "<font color='#FF3D3E'>*</font>", ""));
            mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
            hashProcess.put(processChoiceViewId, "" + getIntent().getIntExtra("processId", 0));
            flowId = getIntent().getIntExtra("processId", 0);
            TextView textView = (TextView) findViewById(processChoiceViewId);
            textView.setText(getIntent().getStringExtra("name"));
            titleName.setText(getIntent().getStringExtra("name"));
        }
        /*审批申请指引*/
        mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(ProgressApprovalProcessNewEditorActivity.this,
                guidelinesViewId, 100693020,
                ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this,
                        100564654, 18, 18, R.mipmap.icon_all_more),
                "审批申请指引", mGuidelinesContent));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
        /*申请人*/
        mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(ProgressApprovalProcessNewEditorActivity.this,
                100000050, applicantNameViewId,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent),
                "申请人", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
        /*申请部门*/
        mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(ProgressApprovalProcessNewEditorActivity.this,
                100000030, applicantDepartmentViewId,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent),
                "申请部门", ""));
        // The copy-recipient view is created now but is added to the page only after the fields
        // are built in setContent.
        copyPersonnelView = new CopyPersonnelView(ProgressApprovalProcessNewEditorActivity.this);

        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
        mSelectView.clearMargin();
        // The grid size comes from Config.fileMaxSize, the same limit the camera callback uses to
        // size the picker.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current results. Entries with a server URL are counted in u and kept
                // in gallPics; local paths go to filePath and become the picker's initial
                // selection. The picker may add up to pickSize - u images. With a limit of 9 and 3
                // stored images that is 6; once stored images reach the limit, pickSize equals u
                // and the allowance is 0.
                int u = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        u++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                int pickSize = 0;
                if (u >= Config.fileMaxSize) {
                    pickSize = u;
                } else {
                    pickSize = Config.fileMaxSize;
                }

                // Request code 732 is handled in onActivityResult, which places gallPics before
                // the returned picks.
                Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", pickSize - u);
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

    @Override
    public void onSuccess(String result, int code) {
        // Dispatches network replies by request code: 355 field definitions, 357 saved values,
        // 21172 a picture field upload, 20840 the attachment upload, 20872 the submit result, 3359
        // the overtime check.
        setLoadingDiaLog(false);
        if (code == 355) {
            setLoadingDiaLog(false);
            setContent(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            setContentData(result);

            // After the saved values are applied, the overtime compensation field is narrowed to
            // one option. State "0" drops option index 1, state "1" drops index 0, and the first
            // remaining option becomes the selection. For options [A id 5, B id 6] and state "0",
            // the field keeps A, hashProcess gets "5" and the text shows A. The removal expects at
            // least two options in the saved list.
            int checkType = 0;/*按加班状态筛选补偿方式选项*/
            if (!TextUtils.isEmpty(workOvertimeState)) {
                if (workOvertimeState.equals("0")) {
                    checkType = 1;
                } else if (workOvertimeState.equals("1")) {
                    checkType = 2;
                }
            }
            if (checkType != 0) {
                for (int i = 0; i < listCess.size(); i++) {
                    // The field is found by its name, after the required-mark HTML that setContent
                    // appended has been stripped.
                    if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                        Process process = listCess.get(i);
                        // The first pass saves the full option list. Later passes restore it
                        // before removing, so switching the state between "0" and "1" always
                        // removes from the full list.
                        if (workOvertimeChilist.size() == 0) {
                            workOvertimeChilist.addAll(process.children);
                        } else {//重新赋值
                            process.children.clear();
                            process.children.addAll(workOvertimeChilist);
                        }

                        if (checkType == 1) {
                            process.children.remove(1);
                        } else {
                            process.children.remove(0);
                        }
                        listCess.set(i, process);
                        // The old selection is replaced by the first remaining option, so a saved
                        // choice that was just filtered out is not submitted.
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
        } else if (code == 21172) {//从选择相册中选择
            // Reply to the upload of a picture field's new picks; result is the comma-joined list
            // of uploaded paths. groupId tells whether the field sits in a dynamic group row (10)
            // or at the top level.
            ArrayList<String> mResults = new ArrayList<>();
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            // The new paths are appended to the entity's contentStr, which
                            // onIntentClick sends for type 17. mResults is then rebuilt from
                            // contentStr, so the row shows the uploaded paths: contentStr "a.jpg"
                            // plus result "b.jpg" gives "a.jpg,b.jpg".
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
                // For a top-level picture field, the uploaded paths are appended to the view's
                // tag, which retultView submits, and the grid is reset to the full tag list. Tag
                // "a.jpg" and result "b.jpg,c.jpg" give tag "a.jpg,b.jpg,c.jpg" and three images.
                String filePath = "";
                if (mPictureFileList.get(pickId).getTag() != null) {
                    filePath = mPictureFileList.get(pickId).getTag().toString();
                } else {
                    filePath = "";
                }
                ImageSelectView mImageSelect = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this);
                mImageSelect.setTag(!TextUtils.isEmpty(filePath) ? filePath + "," + result : filePath + result);

                String mImageResult = mPictureFileList.get(pickId).getTag() != null ? mPictureFileList.get(pickId).getTag().toString() : "";
                if (!TextUtils.isEmpty(mImageResult)) {
                    String[] path = mImageResult.split(",");
                    Collections.addAll(mResults, path);
                }
                ImageSelectView pictureView = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this);
                pictureView.setResults(mResults);
            }
        } else if (code == 20840) {
            // The attachment upload has finished; result is the uploaded path string, which
            // submitData uses to post the form. The loading dialog stays up until the 20872 reply.
            setLoadingDiaLog(true);
            submitData(result);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Status 200 broadcasts a refresh, closes the approval details screen and shows the
            // message through alertFins. Status 605 clears the begin and end date fields (startId,
            // endId) before showing the message.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(ProgressApprovalProcessNewEditorActivity.this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                // 关闭审批详情
                SysApplication.getInstance().removeActivity(ApprovalDetailsNewActivity.class);
                DialogBox.alertFins(ProgressApprovalProcessNewEditorActivity.this, json.getString("msg"));
            } else if (json.getIntValue("status") == 605) {
                TextView textStart = (TextView) findViewById(startId);
                textStart.setText("");
                TextView textEnd = (TextView) findViewById(endId);
                textEnd.setText("");
                DialogBox.alert(ProgressApprovalProcessNewEditorActivity.this, json.getString("msg"));
            } else {
                DialogBox.alert(ProgressApprovalProcessNewEditorActivity.this, json.getString("msg"));
            }
        } else if (code == 3359) {//判断是否是加班流程
            // Reply to the overtime check, which is posted when both dates are set. Its state
            // replaces workOvertimeState, and the compensation options are narrowed the same way
            // as after the 357 reply.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(json.getString("data"));
                workOvertimeState = obj.getString("state");
                int checkType = 0;/*按加班状态筛选补偿方式选项*/
                if (!TextUtils.isEmpty(workOvertimeState)) {
                    if (workOvertimeState.equals("0")) {
                        checkType = 1;
                    } else if (workOvertimeState.equals("1")) {
                        checkType = 2;
                    }
                }

                if (checkType != 0) {
                    for (int i = 0; i < listCess.size(); i++) {
                        if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                            Process process = listCess.get(i);
                            if (workOvertimeChilist.size() == 0) {
                                workOvertimeChilist.addAll(process.children);
                            } else {//重新赋值
                                process.children.clear();
                                process.children.addAll(workOvertimeChilist);
                            }

                            if (checkType == 1) {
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
                // A non-200 reply only shows a toast and leaves workOvertimeState and the options
                // unchanged.
                ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Hides the loading dialog and passes the error to Config.setRequestFailure for every
        // request code.
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(ProgressApprovalProcessNewEditorActivity.this, error);
        } else {
            Config.setRequestFailure(ProgressApprovalProcessNewEditorActivity.this, error);
        }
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
    protected void onIntentClick(View v) {
        // The base class's action hook does nothing here; submission goes through the no-argument
        // onIntentClick that onClick calls.
        return;
    }

    // Validates and serializes the form, then starts the attachment upload; submitData posts the
    // rest when the upload reply (20840) arrives. Returns early with a toast when a required
    // remark or attachment is missing or a required field is empty.
    protected void onIntentClick() {
        /*必填备注与必传附件校验*/
        if (IsForceRemark == 1 && TextUtils.isEmpty(hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "")) {
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "审批必须填写备注");
            return;
        }
        if (IsForceUploadFile == 1 && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "审批必须上传附件");
            return;
        }

        // isGroup becomes 1 when any dynamic group field exists. Syncing the group views into
        // their entities first makes sure typed text is serialized even if the adapter has not
        // stored it.
        int isGroup = 0;
        if (mProcessGroupDataList.size() > 0) {
            isGroup = 1;
            mAddGroupView(false);
        }

        // alist collects one Hashtable per record and becomes the json parameter. str builds the
        // same records as JSON text and is written to the log.
        ArrayList<Hashtable<String, String>> alist = new ArrayList<Hashtable<String, String>>();
        Hashtable<String, String> ht = new Hashtable<String, String>();
        StringBuilder str = new StringBuilder();
        str.append("[");

        for (int i = 0; i < listID.size(); i++) {
            ht = new Hashtable<String, String>();
            // Hidden fields (isShow 1) produce no record.
            if (listID.get(i).isShow == 1) {
                continue;
            }
            if (i > 0) {
                str.append(",");
            }
            str.append("{");
            // Once retultView has flagged an empty required field, the loop stops at the next
            // record and the check after the loop reports it.
            if (isRequired) {
                break;
            }
            // Text, location, date, money, picture and time types send their value in value with
            // chilId 0; the next branch treats picker types 6 and 11 to 16 the same way. Stripping
            // the "id|" prefix turns retultView's "42|abc" into "abc".
            if (listID.get(i).type == 1
                    || listID.get(i).type == 2
                    || listID.get(i).type == 7
                    || listID.get(i).type == 8
                    || listID.get(i).type == 9
                    || listID.get(i).type == 17
                    || listID.get(i).type == 18) {
                ht.put("id", listID.get(i).id + "");
                ht.put("num", 0 + "");/*动态分组判定 排序*/
                ht.put("isGroup", "0");
                ht.put("chilId", "0");
                ht.put("type", listID.get(i).type + "");
                ht.put("isSystem", listCess.get(i).isSystem + "");/*是否是系统标签*/
                ht.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,
                        listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                alist.add(ht);

                str.append("\"id\":" + listID.get(i).id + ",");
                str.append("\"num\":0,");/*动态分组判定 排序*/
                str.append("\"isGroup\":\"0\",");
                str.append("\"chilId\":\"0\",");
                str.append("\"type\":" + listID.get(i).type + ",");
                str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");/*是否是系统标签*/
                str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,
                        listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
            } else if (listID.get(i).type == 6
                    || listID.get(i).type == 11
                    || listID.get(i).type == 12
                    || listID.get(i).type == 13
                    || listID.get(i).type == 14
                    || listID.get(i).type == 15
                    || listID.get(i).type == 16) {
                ht.put("id", listID.get(i).id + "");
                ht.put("num", 0 + "");/*动态分组判定 排序*/
                ht.put("isGroup", "0");
                ht.put("chilId", "0");
                ht.put("type", listID.get(i).type + "");
                ht.put("isSystem", listCess.get(i).isSystem + "");/*是否是系统标签*/
                ht.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,
                        listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                alist.add(ht);

                str.append("\"id\":" + listID.get(i).id + ",");
                str.append("\"num\":0,");/*动态分组判定 排序*/
                str.append("\"isGroup\":\"0\",");
                str.append("\"chilId\":\"0\",");
                str.append("\"type\":" + listID.get(i).type + ",");
                str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");/*是否是系统标签*/
                str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,
                        listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
            } else if (listID.get(i).type != 10) {
                ht.put("id", listID.get(i).id + "");
                ht.put("num", 0 + "");/*动态分组判定 排序*/
                ht.put("isGroup", "0");
                ht.put("type", listID.get(i).type + "");
                ht.put("isSystem", listCess.get(i).isSystem + "");/*是否是系统标签*/
                ht.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,
                        listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                ht.put("chilName", getResultStr(listID.get(i).subItemId));
                ht.put("value", "");
                alist.add(ht);

                str.append("\"id\":" + listID.get(i).id + ",");
                str.append("\"num\":0,");/*动态分组判定 排序*/
                str.append("\"isGroup\":\"0\",");
                str.append("\"type\":" + listID.get(i).type + ",");
                str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");/*是否是系统标签*/
                str.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,
                        listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                str.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                str.append("\"value\":\"\"");
            }
            // A dynamic group field writes one empty header when no group data exists. Otherwise
            // each row gets a header with num j + 1, followed by one record per field with the
            // same num. Two rows of two fields yield records numbered 1, 1, 1, 2, 2, 2.
            if (listID.get(i).type == 10) {//动态分组类型
                /**
                 * 插入当前数据
                 */
                if (isGroup == 0) {
                    ht.put("id", listID.get(i).id + "");
                    ht.put("num", 0 + "");/*动态分组判定 排序*/
                    ht.put("isGroup", "1");
                    ht.put("chilId", "");
                    ht.put("type", "" + listID.get(i).type);
                    ht.put("value", "");
                    alist.add(ht);

                    str.append("\"id\":" + listID.get(i).id + ",");
                    str.append("\"num\":0,");/*动态分组判定 排序*/
                    str.append("\"isGroup\":\"1\",");
                    str.append("\"chilId\":\"\",");
                    str.append("\"type\":" + listID.get(i).type + ",");
                    str.append("\"value\":\"\"");
                    str.append("}");
                } else {
                    /**
                     *  新增数据
                     */
                    for (int j = 0; j < mProcessGroupDataList.get(listID.get(i).subItemId).size(); j++) {
                        ProcessGroupType ProcessGroupEntity = mProcessGroupDataList.get(listID.get(i).subItemId).get(j);
                        // Row 0 reuses the opening brace written before the type checks; later
                        // rows open their own.
                        if (j > 0) {
                            str.append(",");
                            str.append("{");
                        }
                        ht = new Hashtable<String, String>();
                        ht.put("id", listID.get(i).id + "");
                        ht.put("num", j + 1 + "");/*动态分组判定 排序*/
                        ht.put("isGroup", "1");
                        ht.put("chilId", "");
                        ht.put("type", "" + listID.get(i).type);
                        ht.put("value", "");
                        alist.add(ht);

                        str.append("\"id\":" + listID.get(i).id + ",");
                        str.append("\"num\":" + (j + 1) + ",");/*动态分组判定 排序*/
                        str.append("\"isGroup\":\"1\",");
                        str.append("\"chilId\":\"\",");
                        str.append("\"type\":" + listID.get(i).type + ",");
                        str.append("\"value\":\"\"");
                        str.append("}");

                        for (int k = 0; k < ProcessGroupEntity.mProcess.size(); k++) {
                            Process entity = ProcessGroupEntity.mProcess.get(k);
                            str.append(",");
                            str.append("{");
                            ht = new Hashtable<String, String>();
                            ht.put("id", entity.id + "");
                            ht.put("num", j + 1 + "");/*动态分组判定 排序*/
                            ht.put("isGroup", "1");
                            ht.put("type", "" + entity.type);
                            str.append("\"id\":" + entity.id + ",");
                            str.append("\"num\":" + (j + 1) + ",");/*动态分组判定 排序*/
                            str.append("\"isGroup\":\"1\",");
                            str.append("\"type\":" + entity.type + ",");
                            // Choice types send choiseId as chilId and contentStr as value. Picker
                            // types 6 and 11 to 16 send their choiseId as value. Pictures and
                            // other types send contentStr. A required field with an empty value
                            // sets isRequired and leaves its record without chilId and value; the
                            // check after the loop then stops the submission.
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
                                    ht.put("chilId", entity.choiseId);
                                    ht.put("value", entity.contentStr);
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
                                    str.append("\"chilId\":\"0\",");
                                    str.append("\"value\":\"" + entity.choiseId + "\"");
                                    ht.put("chilId", "0");
                                    ht.put("value", entity.choiseId);
                                    break;
                                case 17:/*图片*/
                                    if (entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                        isRequired = true;
                                        break;
                                    }
                                    str.append("\"chilId\":\"0\",");
                                    str.append("\"value\":\"" + entity.contentStr + "\"");
                                    ht.put("chilId", "0");
                                    ht.put("value", entity.contentStr);
                                    break;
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

            // Group records close their own braces, so only non-group records are closed here.
            if (listID.get(i).type != 10) {
                str.append("}");
            }
        }

        str.append("]");

        // Reset before returning, so the next attempt validates again from scratch.
        if (isRequired) {/*是否必填是否为空*/
            isRequired = false;
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "必填项不能为空");
            return;
        }
        /**处理json解析*/
        mGroupStr = JSONArray.toJSONString(alist);
        Log.d("ApprovalProcess", str.toString());
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        // Uploads the attachment grid's entries with code 20840, even when the grid is empty; only
        // the loading text differs. The reply's path string becomes submitData's imagePath.
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
    }

    @Override
    public void onClick(View v) {
        // Fixed ids are handled first. Any other click is matched to a top-level field by its
        // label view id, and then to a group field through the Process entity stored in the view's
        // tag.
        if (v.getId() == R.id.find_nextnodeuser) {/*查看下一节点*/
            Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, FindApprovalProcessActivity.class);
            intent.putExtra("flowId", flowId);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (v.getId() == guidelinesViewId) {/*审批指引*/
            startActivity(new Intent(ProgressApprovalProcessNewEditorActivity.this, ApprovalGuidelinesActivity.class)
                    .putExtra("content", mGuidelinesContent));
        } else if (v.getId() == R.id.approvalprocess_linear) {/*新增分组*/
            // The add-row view's tag holds the group's controlId, which selects the list that
            // mAddGroupView(true) extends.
            pickGroupId = (Integer) v.getTag();
            mAddGroupView(true);
        } else if (v.getId() == R.id.contractsave_btn) {/*提交申请*/
            onIntentClick();
        } else {
            for (int i = 0; i < listID.size(); i++) {
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            // A group field's view carries its Process as tag. controlParentId names its group, so
            // pickGroupId is set before clickGroupView looks up the rows.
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

    /*删除*/
    @Override
    public void delete(int position) {
        // pickGroupId must already point at the group, as set by the adapter's change callbacks.
        // Row 0 is kept, because mAddGroupView clones new rows from row 0.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "当前为第一项不能删除");
            } else {
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).remove(position);
                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
            }
        }
    }

    /*金额检测*/
    @Override
    public void onMoneyCheck() {
        // Called through ApprovalGroupIn. Syncs the current group's views into its entities, adds
        // every type 9 input across its rows, and writes the sum into the editor of the last
        // top-level money field (getMoenyKitId). Rows of 12.5 and 7.5 give "20.0"; inputs that are
        // not numbers are skipped by the catch.
        if (isMoneyKit != 0) {
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
                mAddGroupView(false);
                double moenySum = 0;
                for (int i = 0; i < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); i++) {
                    // If the row count differs from the child count, every row is skipped and the
                    // total written is 0.0.
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size()
                            != getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
                        continue;
                    } else {
                        LinearLayout listLienar = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(i);
                        LinearLayout approvalprocess = (LinearLayout) listLienar.findViewById(R.id.approvalprocess_linear);
                        ProcessGroupType groupEntity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i);
                        for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                            com.mobile.cloudcubic.home.coordination.process.entity.Process entity = groupEntity.mProcess.get(k);
                            switch (entity.type) {
                                case 9: {/*金额*/
                                    RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                    if (inputRela != null) {
                                        EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                        if (inputSingle != null) {
                                            try {
                                                moenySum = DoubleArithUtil.add(moenySum, Double.valueOf(inputSingle.getText().toString()));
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
                }
                // Without a registered editor for that id, the sum goes into a new EditText that
                // is not on screen.
                EditText editText = hashEditView.get(getMoenyKitId) != null ? hashEditView.get(getMoenyKitId) : new EditText(ProgressApprovalProcessNewEditorActivity.this);
                editText.setText(moenySum + "");
            }
        }
    }

    // Registers a field in listID and appends its view to the field layer, followed by a divider
    // line. Types 3 to 6, 8, 11 to 16 and 18 share the same choice row with an arrow; they differ
    // only in what clickView opens. Unknown types are recorded in listID but get no view.
    private void processView(int id, int type, int labelId, int controlId, String lable, String hint, int checkNull) {
        listID.add(new IdType(id, labelId, type, controlId, checkNull));
        switch (type) {
            case 1:/*单行输入*/
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getSingleInputGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, lable, hint, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 2:/*多行输入*/
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getMultipleLineInputGroup(this, labelId,
                        controlId, lable, hint, 5));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 3:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 4:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 5:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 6:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 7:/*位置控件*/
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                // The location client created in initLocation makes one request per call. Its
                // listener fills every top-level location field, not only this controlId.
                locationId = controlId;
                mLocationClient.startLocation();
                break;
            case 8:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 9:/*金额*/
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getMoneySingleInputGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, lable, hint, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 10: {//动态分组
                // ControlGroupUtils builds the group list into the field layer. Its adapter draws
                // the row list created for this controlId in setContent, so rows added to that
                // list later appear after notifyDataSetChanged. The view's tag holds the field id,
                // which setContentData compares before adding saved rows.
                ListViewScroll listViewScroll = ControlGroupUtils.getDynamicGroup(ProgressApprovalProcessNewEditorActivity.this, mFilletLayerLinearLayout, lable, controlId);
                ApprovalGroupAdapter mApprovalGroupAdapter = new ApprovalGroupAdapter(ProgressApprovalProcessNewEditorActivity.this,
                        mProcessGroupDataList.get(controlId));
                listViewScroll.setTag(id);
                // The adapter reports which group, field and mode a child view was used for. These
                // values route picker results and the delete and money callbacks to the right
                // group.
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
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            }
            case 11:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 12:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 13:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 14:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 15:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            case 16:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            // A picture field: a label, then its own ImageSelectView with 9 slots. That view is a
            // local variable that hides the attachment grid field of the same name.
            case 17: {/*图片*/
                TextView labTv = ViewUtils.getTitleHintTextView(ProgressApprovalProcessNewEditorActivity.this, 100000005
                        , getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(ProgressApprovalProcessNewEditorActivity.this) - ViewUtils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 48), ViewGroup.LayoutParams.WRAP_CONTENT, lable);
                labTv.setPadding(ViewUtils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), ViewUtils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                        ViewUtils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), 0);

                mFilletLayerLinearLayout.addView(labTv);

                ImageSelectView mSelectView = new ImageSelectView(this);
                mSelectView.clearStyle(R.color.transparent);
                mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
                mSelectView.clearMargin();
                mSelectView.setGridNum(9);
                mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        // groupId becomes 17 and pickId the controlId, so the result with request
                        // code controlId + 732 is applied to this top-level field and not to a
                        // group row.
                        groupId = type;
                        pickId = controlId;
                        Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ImagesSelectorActivity.class);
                        // max number of images to be selected
                        intent.putExtra("selector_max_image_number", 9);
                        // min size of image which will be shown; to filter tiny images (mainly icons)
                        intent.putExtra("selector_min_image_size", 100000);
                        // show camera or not
                        intent.putExtra("selector_show_camera", true);
                        // pass current selected images as the initial value
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(controlId).getResults());
                        // start the selector
                        startActivityForResult(intent, pickId + 732);
                    }
                });
                // When the user removes an image, the entry at the same position is also dropped
                // from the comma-joined tag: tag "a,b,c" with position 1 leaves "a,c".
                mSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
                    @Override
                    public void change(java.util.ArrayList<String> filePaths, int position) {
                        String filePath = mPictureFileList.get(controlId).getTag() != null ? mPictureFileList.get(controlId).getTag().toString() : "";
                        if (!TextUtils.isEmpty(filePath)) {
                            String[] path = filePath.split(",");
                            String str = "";
                            if (path.length > 0) {
                                for (int i = 0; i < path.length; i++) {
                                    if (i != position) {
                                        str = TextUtils.isEmpty(str) ? path[i] : str + "," + path[i];
                                    }
                                }

                                ImageSelectView mImageSelectView = mPictureFileList.get(controlId) != null ? mPictureFileList.get(controlId) : new ImageSelectView(ProgressApprovalProcessNewEditorActivity.this);
                                mImageSelectView.setTag(str);
                            }
                        }
                    }
                });
                // Registered by controlId; the callbacks above, retultView, setResultView and the
                // upload replies all read this entry.
                mPictureFileList.put(controlId, mSelectView);
                mFilletLayerLinearLayout.addView(mSelectView);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            }
            case 18:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(ProgressApprovalProcessNewEditorActivity.this, labelId,
                        controlId, ViewUtils.getDrawView(ProgressApprovalProcessNewEditorActivity.this, 100564654, 18, 18,
                                R.mipmap.icon_all_more), lable, hint));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(ProgressApprovalProcessNewEditorActivity.this, 12));
                break;
            default:
                break;
        }
    }

    // Opens the editor for a top-level field, given its type and controlId. Choice and date types
    // open dialogs that write the result directly. Picker types record groupId = type and pickId =
    // id, then start an activity whose result onActivityResult stores in hashProcess and the
    // field's text. There is no case for type 10 here, so groupId never becomes 10 on this path.
    private void clickView(int type, int id) {
        switch (type) {
            case 3:/*单选*/
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // System fields (isSystem 1) cannot be changed here. The dialog receives
                        // names and ids in option order, plus the controlId to write back to.
                        if (listCess.get(i).isSystem != 1) {// 系统标签不从手机端修改
                            String[] chilname = new String[listCess.get(i).children.size()];// 下级名称
                            int[] chilid = new int[listCess.get(i).children.size()];// 下级Id
                            boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                            for (int j = 0; j < listCess.get(i).children.size(); j++) {
                                chilname[j] = listCess.get(i).children.get(j).chilName;
                                chilid[j] = listCess.get(i).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ProgressControlGroupEditNewUtils.showSingleChoiceDialog(ProgressApprovalProcessNewEditorActivity.this, chilname, chilid, id);
                        }
                        break;
                    }
                }
                break;
            case 4:/*多选*/
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            // An option is checked when its id appears among the saved ids, which
                            // are split on runs of non-digits: "3,7" checks options 3 and 7.
                            if (hashProcess.containsKey(id) && Arrays.asList(hashProcess.get(id).split("\\D+")).contains(chilid[j] + "")) {
                                chilbool[j] = true;
                            } else {
                                chilbool[j] = false;
                            }
                        }
                        ProgressControlGroupEditNewUtils.showMultiselectDialog(ProgressApprovalProcessNewEditorActivity.this, chilname, chilbool, chilid, id);
                        break;
                    }
                }
                break;
            case 5:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // Only fields with a non-negative id open the dialog.
                        if (listCess.get(i).id >= 0) {
                            String[] chilname = new String[listCess.get(i).children.size()];
                            int[] chilid = new int[listCess.get(i).children.size()];
                            for (int j = 0; j < listCess.get(i).children.size(); j++) {
                                chilname[j] = listCess.get(i).children.get(j).chilName;
                                chilid[j] = listCess.get(i).children.get(j).chilId;
                            }
                            ProgressControlGroupEditNewUtils.showSingleChoiceDialog(ProgressApprovalProcessNewEditorActivity.this, chilname, chilid, id);
                        }
                        break;
                    }
                }
                break;
            case 6: {
                groupId = type;
                pickId = id;
                Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                // The copy picker gets num 1 when nothing is chosen yet and 3 when ids exist,
                // together with the current ids and names. Its answer returns with request code
                // 1000 and result 10001.
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                bundle.putString("addName", textView == null ? "" : textView.getText().toString());
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            }
            case 8:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // Date fields with typeAttr 1 choose between three dialogs. When the leave
                        // unit is above 0, system fields get the free date-time dialog. Other
                        // system fields with systemType 6 or 3 get a dialog seeded with the
                        // current text. Everything else uses showDataTimeDialog.
                        if (listCess.get(i).typeAttr == 1) {
                            if (typeAttr > 0 && listCess.get(i).isSystem == 1) {
                                final int datetimeid = id;
                                final int finalI = i;
                                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String dateTime) {
                                        TextView tv = (TextView) findViewById(datetimeid);
                                        tv.setText(dateTime);
                                        // When restSetting is 0 and this is a systemType 3 date,
                                        // the begin and end dates are read from the fields whose
                                        // typeName is beginDate and endDate. Once both are set
                                        // they are posted to the overtime check, whose reply
                                        // (3359) narrows the compensation options.
                                        if (restSetting == 0 && listCess.get(finalI).systemType == 3) {
                                            String begindate = "";
                                            String enddate = "";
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
                                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype&id="
                                                                + ProgressApprovalProcessNewEditorActivity.this.id, 3359,
                                                        params, ProgressApprovalProcessNewEditorActivity.this);
                                            }
                                        }
                                    }
                                }).show();
                                break;
                            } else if (listCess.get(i).isSystem == 1) {//不可编辑的时间
                                final int datetimeid = id;
                                final int finalI = i;
                                if (listCess.get(finalI).systemType == 6 || listCess.get(finalI).systemType == 3) {
                                    TextView text = (TextView) findViewById(datetimeid);
                                    // With a current value the dialog is bounded by setRangeDate
                                    // around it; with none, setMaxDate is used. For systemType 6
                                    // the picked time is also posted with code 3358 before the
                                    // text is set.
                                    if (!TextUtils.isEmpty(text.getText().toString())) {
                                        new DateTimeDialog(ProgressApprovalProcessNewEditorActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTime) {
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("time", dateTime);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid="
                                                            + ProgressApprovalProcessNewEditorActivity.this.id, 3358, params, ProgressApprovalProcessNewEditorActivity.this);
                                                }
                                                TextView tv = (TextView) findViewById(datetimeid);
                                                tv.setText(dateTime);
                                            }
                                        }).setOldDate(text.getText().toString()).setRangeDate(text.getText().toString(), 20);
                                    } else {
                                        new DateTimeDialog(ProgressApprovalProcessNewEditorActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTime) {
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("time", dateTime);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid="
                                                            + ProgressApprovalProcessNewEditorActivity.this.id, 3358, params, ProgressApprovalProcessNewEditorActivity.this);
                                                }
                                                TextView tv = (TextView) findViewById(datetimeid);
                                                tv.setText(dateTime);
                                            }
                                        }).setOldDate(text.getText().toString()).setMaxDate();
                                    }
                                    break;
                                } else {
                                    ProgressControlGroupEditNewUtils.showDataTimeDialog(ProgressApprovalProcessNewEditorActivity.this, id);
                                    break;
                                }
                            } else {
                                ProgressControlGroupEditNewUtils.showDataTimeDialog(ProgressApprovalProcessNewEditorActivity.this, id);
                                break;
                            }
                        } else {
                            ProgressControlGroupEditNewUtils.showDataTimeDialog(ProgressApprovalProcessNewEditorActivity.this, id);
                            break;
                        }
                    }
                }
                break;
            case 11: {//所属项目
                groupId = type;
                pickId = id;
                Intent projectIntent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ChoseProjectActivity.class);
                // The project picker gets the flow id and answers with request 14424 and result
                // 5414, carrying projectId and projectName.
                projectIntent.putExtra("fromId", "" + flowId);
                startActivityForResult(projectIntent, 14424);
                break;
            }
            case 12: {
                groupId = type;
                pickId = id;
                // Types 12, 13 and 14 open the same people picker and differ only in MemberType 1,
                // 2 or 3. num is 1 with no saved ids and 3 otherwise. Results come back under
                // request 1000 with result 10001.
                int ptype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    ptype = 1;
                } else {
                    ptype = 3;
                }
                TextView pTextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(ProgressApprovalProcessNewEditorActivity.this, ApprovalSelectPeopleActivity.class)
                                .putExtra("num", ptype).putExtra("addAvtar", "")
                                .putExtra("title", "选择人员").putExtra("addId",
                                hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                                .putExtra("addName", pTextView == null ? "" : pTextView.getText().toString())
                                .putExtra("MemberType", 1),
                        1000);
                break;
            }
            case 13: {
                groupId = type;
                pickId = id;
                int gstype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    gstype = 1;
                } else {
                    gstype = 3;
                }
                TextView grTextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(ProgressApprovalProcessNewEditorActivity.this, ApprovalSelectPeopleActivity.class)
                                .putExtra("num", gstype).putExtra("addAvtar", "")
                                .putExtra("title", "选择人员").putExtra("addId",
                                hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                                .putExtra("addName", grTextView == null ? "" : grTextView.getText().toString())
                                .putExtra("MemberType", 2),
                        1000);
                break;
            }
            case 14: {
                groupId = type;
                pickId = id;
                int gystype;
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    gystype = 1;
                } else {
                    gystype = 3;
                }
                TextView gysTextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(ProgressApprovalProcessNewEditorActivity.this, ApprovalSelectPeopleActivity.class)
                                .putExtra("num", gystype).putExtra("addAvtar", "")
                                .putExtra("title", "选择人员").putExtra("addId",
                                hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                                .putExtra("addName", gysTextView == null ? "" : gysTextView.getText().toString())
                                .putExtra("MemberType", 3),
                        1000);
                break;
            }
            case 15:
                groupId = type;
                pickId = id;
                // Single group selection. The answer (request 10001, result 256) is stored in
                // hashProcess; there is no group-row branch for it.
                startActivityForResult(new Intent(ProgressApprovalProcessNewEditorActivity.this, ApprovalPickGroupActivity.class)
                        .putExtra("isMultiple", false).putExtra("plans", isPlans)
                        .putExtra("noCheckTab", 1), 10001);
                break;
            case 16://部门
                groupId = type;
                pickId = id;
                // Department picker with the departments picked last preselected. It answers with
                // request 16 and result 256.
                startActivityForResult(new Intent(ProgressApprovalProcessNewEditorActivity.this, PersonSelectorDepartmentActivity.class).putExtra("projectId", 0)
                                .putExtra("mSelectedList", mSelectedList)
                                .putExtra("isMultiple", true)
                                .putExtra("isCopyUser", 0)
                                .putExtra("isSingleDepartment", 1)
                                .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist")
                        , 16);
                break;
            case 18:
                // Each listCess entry with this controlId opens its own date-time dialog, and the
                // picked text goes straight into the field view.
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String dateTime) {
                                TextView tv = (TextView) findViewById(id);
                                tv.setText(dateTime);
                            }
                        }).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /*提交数据*/
    private void submitData(String imagePath) {
        // Builds and posts the edit request after the attachment upload. Fields of type 3, 4, 5 or
        // 7 go into chilValue separated by "-"; all others except groups go into value separated
        // by "^"; each entry has the form "id|value". For field 3 typed "abc" and field 4 with
        // option 7, value is "3|abc" and chilValue is "4|7" once the trailing separator is cut
        // off.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }

        Map<String, String> params = new HashMap<>();

        String value = "";
        String chilValue = "";
        for (int j = 0; j < listID.size(); j++) {
            // Once retultView flags a required field, later fields are skipped and the check below
            // stops the post.
            if (!isRequired) {
                if (listID.get(j).type == 10) {//动态分组
                    continue;
                } else {
                    if (listID.get(j).type > 2 && listID.get(j).type < 8 && listID.get(j).type != 6) {
                        try {
                            chilValue += retultView(listID.get(j).id, listID.get(j).type, listID.get(j).subItemId,
                                    listID.get(j).checkNull) + "-";
                        } catch (Exception e) {
                            // Any exception while reading a field shows a toast and closes the
                            // screen.
                            ToastUtils.showShortToast(ProgressApprovalProcessNewEditorActivity.this, "提交失败,请重试");
                            finish();
                        }
                    } else {
                        try {
                            value += retultView(listID.get(j).id, listID.get(j).type, listID.get(j).subItemId,
                                    listID.get(j).checkNull) + "^";
                        } catch (Exception e) {
                            ToastUtils.showShortToast(ProgressApprovalProcessNewEditorActivity.this, "提交失败,请重试");
                            finish();
                        }
                    }
                }
            }
        }

        if (isRequired) {/*是否必填是否为空*/
            isRequired = false;
            setLoadingDiaLog(false);
            DialogBox.alert(ProgressApprovalProcessNewEditorActivity.this, "必填项不能为空");
            return;
        }
        TextView applicantName = (TextView) findViewById(applicantNameViewId);
        TextView applicantDepartment = (TextView) findViewById(applicantDepartmentViewId);
        String applyname = applicantName.getText().toString();/*申请人*/
        String departmentname = applicantDepartment.getText().toString();/*申请部门*/
        params.put("applyName", applyname);
        params.put("departmentName", departmentname);/*申请部门*/
        // state is the workOvertimeState taken from the 357 reply or from the latest overtime
        // check.
        params.put("state", workOvertimeState + "");
        params.put("copyusers", copyPersonnelView.getPartyId());// 抄送人
        params.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");
        String path = "";
        // Stored attachments keep their server paths with the host removed, and the newly uploaded
        // paths from the 20840 reply are appended. With host H, results H/a.jpg and a local pick
        // uploaded as /u/b.jpg give "/a.jpg,/u/b.jpg".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += ("," + mSelectView.getResults().get(i).replace(Utils.getHost(), ""));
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

        if (chilValue.length() > 0) {
            params.put("chilValue", chilValue.substring(0, chilValue.length() - 1));
        }

        // mGroupStr, built by onIntentClick from alist, carries every field record, including
        // group rows.
        if (!TextUtils.isEmpty(mGroupStr)) {// 字段动态数据
            params.put("json", mGroupStr);
        }
        // The reply arrives in onSuccess as 20872.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=editform&itemid=" + id, 20872, params, this);
    }

    // Reads a top-level field's current value by type, using controlId id. Text and money come
    // from editors in hashEditView, choice and picker types from hashProcess, location, date and
    // time from TextView text, and pictures from the view's tag. Returns the first argument (the
    // field id) and the value joined by "|", with double quotes turned into single quotes for the
    // hand-built JSON: field 42 holding say "hi" gives 42|say 'hi'.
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
        } else if (type == 5
                || type == 11) {
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 6
                || type == 12
                || type == 13
                || type == 14
                || type == 15
                || type == 16) {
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
        } else if (type == 17) {
            if (mPictureFileList.get(id).getTag() != null) {
                result = mPictureFileList.get(id).getTag().toString();
            } else {
                result = "";
            }
        } else if (type == 18) {
            TextView textView = (TextView) findViewById(id);
            if (textView != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        } else if (type == 9) {//金额
            if (hashEditView.get(id).getText() != null) {
                result = hashEditView.get(id).getText().toString();
            } else {
                result = "";
            }
        }

        // An empty value in a required field sets isRequired; the caller checks it and resets it.
        if (type != 10) {
            if (checkNull == 1 && result.equals("")) {
                isRequired = true;
            }
        }
        return groupId + "|" + result.replace("\"", "'");
    }

    // Visible text of a view by id, or an empty string if no such view exists; used as chilName.
    private String getResultStr(int id) {
        TextView tx = (TextView) findViewById(id);
        return tx == null ? "" : tx.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to the copy-recipient view first. Its failures are only logged,
        // so the branches below still run.
        super.onActivityResult(requestCode, resultCode, data);
        try {/*抄送人*/
            copyPersonnelView.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Person and copy pickers. For group fields (groupId 10), every entity in the current
        // group whose controlId is pickId gets the id and the name. For top-level fields,
        // hashProcess and the field text are replaced.
        if (requestCode == 1000 && resultCode == 10001) {// 选择人员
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
        } else if (requestCode == 16 && resultCode == 256) {// 部门,多选
            // Department picker: the picked list is kept in mSelectedList for the next opening,
            // and the ids and names are applied the same way as the person picker's.
            String departmentpickid = data.getStringExtra("partyDepartId");
            mSelectedList.clear();
            mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            Process entity = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k);
                            entity.choiseId = departmentpickid;
                            entity.contentStr = data.getStringExtra("partyName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, departmentpickid);
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("partyName"));
            }

        } else if (requestCode == 10001
                && resultCode == 256) {// 审批选择组
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, data.getStringExtra("addId"));
            TextView textView = (TextView) findViewById(pickId);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 14424
                && resultCode == 5414) {// 所属项目
            // The project id is stored as a string, in the entity's choiseId or in hashProcess,
            // and the project name becomes the visible text.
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
                hashProcess.put(pickId, projectId + "");
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("projectName"));
            }
        }

        // Attachment grid picker: the stored URLs in gallPics come first, then the new picks, and
        // the grid shows the combined list. The upload happens at submit time.
        if (requestCode == 732) {//图片选择
            if (resultCode == RESULT_OK) {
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
        } else if (requestCode == pickId + 732) {//图片选择
            if (resultCode == RESULT_OK) {
                java.util.ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // For a group row, the entity's mResults show the new picks followed by the paths
                // already in contentStr; contentStr itself grows only when the 21172 reply
                // arrives.
                if (groupId == 10) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                        for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                            if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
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

                    // The new picks are shown with the paths already in the field's tag, and only
                    // the new picks are sent to the upload. The upload's reply (21172) appends the
                    // returned paths to the tag.
                    java.util.ArrayList<String> mShowResults = new java.util.ArrayList<>(mResults);
                    String mImageResult = mPictureFileList.get(pickId).getTag() != null ? mPictureFileList.get(pickId).getTag().toString() : "";
                    if (!TextUtils.isEmpty(mImageResult)) {
                        String[] path = mImageResult.split(",");
                        Collections.addAll(mShowResults, path);
                    }
                    ImageSelectView pictureFileView = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this);
                    pictureFileView.setResults(mShowResults);
                }
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(mResults, 21172, this);
            }
        }
    }

    /**
     * 获取数据内容
     */
    private void setContent(String result) {
        // Builds the form from the field definitions. Each row becomes a Process in listCess and,
        // through processView, a view plus an IdType in listID. After the rows, the copy view and
        // the remark editor are added. The saved values are requested with 357 only now, because
        // setContentData writes into these views.
        com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(ProgressApprovalProcessNewEditorActivity.this, json.getString("msg"));
        } else {
            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json.getString("data"));
            restSetting = obj.getIntValue("restSetting");
            IsForceRemark = obj.getIntValue("IsForceRemark");/*审批时是否强制写备注*/
            IsForceUploadFile = obj.getIntValue("IsForceUploadFile");/*审批时是否强制传附件*/
            isRangePerson = obj.getIntValue("isRangePersonSubmit");/*是否控制提交范围*/
            JSONArray arr = JSON.parseArray(obj.getString("rows"));
            if (arr != null && arr.size() > 0) {
                for (int i = 0; i < arr.size(); i++) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(arr.get(i).toString());
                    com.mobile.cloudcubic.home.coordination.process.entity.Process entity = new Process();
                    entity.id = object.getIntValue("id");
                    entity.name = object.getString("name");
                    entity.type = object.getIntValue("type");
                    entity.isSystem = object.getIntValue("isSystem");/*是否系统*/
                    entity.systemType = object.getIntValue("systemType");/*系统类型*/
                    entity.typeAttr = object.getIntValue("typeAttr");/*时间控件*/
                    entity.checkNull = object.getIntValue("checkNull");/*是否必填*/
                    // The red asterisk becomes part of the name passed to the view, so comparisons
                    // by name must strip it first, as onSuccess does.
                    if (entity.checkNull == 1) {/*是否必填*/
                        entity.name += "<font color='#FF3D3E'>*</font>";
                    }
                    entity.typeStr = object.getString("typeStr");
                    entity.typeName = object.getString("typeName");/*beginDate / endDate 标识*/
                    entity.isShow = object.getIntValue("isShow");/*是否显示*/
                    entity.controlId = object.getIntValue("controlId");
                    entity.labelId = object.getIntValue("labelId");
                    // A money field enables onMoneyCheck. With several money fields, the controlId
                    // of the last one receives the group total.
                    if (entity.type == 9) {//金额
                        isMoneyKit = 1;
                        getMoenyKitId = entity.controlId;
                    }

                    ArrayList<Process.Children> chilist = new ArrayList<>();
                    JSONArray children = JSON.parseArray(object.getString("children"));
                    if (children != null && children.size() > 0) {
                        for (int k = 0; k < children.size(); k++) {
                            com.alibaba.fastjson.JSONObject objch = JSON.parseObject(children.get(k).toString());
                            Process.Children en = new Process.Children();
                            en.chilId = objch.getIntValue("chilId");
                            en.chilName = objch.getString("chilName");
                            chilist.add(en);
                        }
                    }
                    entity.children = chilist;
                    /*开始时间*/
                    try {
                        // A begin date of type 8 is relabeled 12 in the Process only. processView
                        // below receives the raw type 8 from the JSON, so the view and listID
                        // still treat the field as a date.
                        if (!TextUtils.isEmpty(object.getString("typeName"))
                                && object.getString("typeName").equals("beginDate")
                                && object.getIntValue("type") == 8) {// 开始
                            entity.type = 12;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The empty row list must exist before processView, whose type 10 case hands
                    // mProcessGroupDataList.get(controlId) to the adapter. Rows added later to
                    // this same list appear in the group.
                    if (entity.type == 10) {//动态分组
                        mAttributeView.put(object.getIntValue("id"), object.getIntValue("controlId"));
                        mProcessGroupDataList.put(object.getIntValue("controlId"), new ArrayList<ProcessGroupType>());
                    }
                    processView(object.getIntValue("id"), object.getIntValue("type"),
                            object.getIntValue("labelId"), object.getIntValue("controlId"),
                            entity.name, object.getString("typeStr"), object.getIntValue("checkNull"));

                    // Fields with a negative id and type 1 are made read-only by taking focus away
                    // from their editor.
                    if (object.getIntValue("id") < 0 && object.getIntValue("type") == 1) {/*不能编辑*/
                        EditText textView = hashEditView.get(object.getIntValue("controlId"));
                        textView.setFocusable(false);
                    }

                    // Records the system begin and end date fields so that a 605 reply can clear
                    // them.
                    if (object.getIntValue("systemType") == 3 && object.getString("typeName").equals("beginDate")
                            && object.getIntValue("type") == 8) {
                        startId = object.getIntValue("controlId");
                    } else if (object.getIntValue("systemType") == 3 && object.getString("typeName").equals("endDate")
                            && object.getIntValue("type") == 8) {
                        endId = object.getIntValue("controlId");
                    }

                    listCess.add(entity);
                }
            }
            // The copy view is added after the three layers, so it appears below the remark card.
            mLinearLayout.addView(copyPersonnelView.getView());


            mFilletLayerDoubleLinearLayout.addView(ProgressControlGroupEditNewUtils.getMultipleLineInputGroup(ProgressApprovalProcessNewEditorActivity.this, 100020030,
                    100020050, "备注", "请输入备注", 5));

            _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=formdetail&isFormFile=1&itemid=" + id, 357, this);
        }
    }

    private void setContentData(String result) {
        // Fills the built form with the saved submission: guidelines, attachments, applicant, copy
        // recipients, remark, leave unit and each field's value. When a top-level row's view
        // cannot be found, setResultView returns true, and the screen reports that the form's
        // fields were edited and stops.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(ProgressApprovalProcessNewEditorActivity.this, json.getString("msg"));
        } else {
            JSONObject obj = JSON.parseObject(json.getString("data"));
            isRangePerson = obj.getIntValue("isRangePersonSubmit");/*是否控制提交范围*/

            mGuidelinesContent = obj.getString("content");
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                findViewById(guidelinesViewId).setVisibility(View.GONE);
            } else {
                findViewById(guidelinesViewId).setVisibility(View.VISIBLE);
            }

            workOvertimeState = obj.getString("state");
            JSONArray copyArrayList = JSON.parseArray(obj.getString("imageRows"));
            // Only images with isEdit 0 are loaded into the grid. The grid is added to the bottom
            // card after the remark editor even when imageRows is missing.
            if (copyArrayList != null) {
                for (int j = 0; j < copyArrayList.size(); j++) {
                    com.alibaba.fastjson.JSONObject paobj = JSON.parseObject(copyArrayList.get(j).toString());
                    if (paobj != null) {
                        if (paobj.getIntValue("isEdit") == 0) {
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                }
                mSelectView.setResults(gallPics);
            }
            mFilletLayerDoubleLinearLayout.addView(mSelectView);

            TextView applicantName = (TextView) findViewById(applicantNameViewId);
            applicantName.setText(obj.getString("userName"));/*申请人*/
            TextView applicantDepartment = (TextView) findViewById(applicantDepartmentViewId);
            applicantDepartment.setText(obj.getString("department"));/*申请部门*/

            // The copy recipients' avatars are joined with commas for setData, and full-width
            // commas in their names are turned into ASCII commas.
            String addAvatars = "";
            JSONArray arr = JSON.parseArray(obj.getString("copyArrayList"));
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    com.alibaba.fastjson.JSONObject objects = JSON.parseObject(arr.get(i).toString());
                    if (TextUtils.isEmpty(addAvatars)) {
                        addAvatars = objects.getString("avatars");
                    } else {
                        addAvatars += ("," + objects.getString("avatars"));
                    }
                }
            }
            copyPersonnelView.setPartyId(obj.getString("copyUsersId"));/*抄送人id*/
            copyPersonnelView.setPartyName(obj.getString("copyUsersName").replace("，", ","));/*抄送人*/
            copyPersonnelView.setData(addAvatars);/*头像传递*/

            try {
                hashEditView.get(100020050).setText(obj.getString("remark"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            JSONArray arrays = JSON.parseArray(obj.getString("rows"));
            int isSys = obj.getIntValue("isSys");
            // isSys 0 shows the attachment grid; any other value hides it.
            if (isSys == 0) {
                mSelectView.setVisibility(View.VISIBLE);
            } else {
                mSelectView.setVisibility(View.GONE);
            }
            typeAttr = obj.getIntValue("leaveUnit");/*判定整个假期控件*/
            Random rand = new Random();
            if (arrays != null) {
                for (int i = 0; i < arrays.size(); i++) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(arrays.get(i).toString());
                    // A group row's saved fields become a ProcessGroupType of new Process
                    // entities. Each entity carries its saved chilId, value and options, with the
                    // group's controlId as controlParentId.
                    if (object.getIntValue("type") == 10) {
                        int controlId = mAttributeView.get(object.getIntValue("id"));
                        java.util.ArrayList<ProcessGroupType> mProcessGroupTypes = mProcessGroupDataList.get(controlId);
                        ProcessGroupType ProcessEntity = new ProcessGroupType();
                        ProcessEntity.groupName = object.getString("name");
                        ProcessEntity.mProcess = new java.util.ArrayList<>();
                        ProcessEntity.controlId = controlId;

                        JSONArray groupRows = JSON.parseArray(object.getString("groupRow"));
                        if (groupRows != null) {
                            for (int j = 0; j < groupRows.size(); j++) {
                                com.alibaba.fastjson.JSONObject groupRowsObj = JSON.parseObject(groupRows.get(j).toString());
                                com.mobile.cloudcubic.home.coordination.process.entity.Process groupRowsProcess = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                                groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                groupRowsProcess.name = groupRowsObj.getString("name");
                                groupRowsProcess.type = groupRowsObj.getIntValue("type");
                                groupRowsProcess.checkNull = groupRowsObj.getIntValue("checkNull");/*是否必填*/
                                if (groupRowsProcess.checkNull == 1) {/*是否必填*/
                                    groupRowsProcess.name += "<font color='#FF3D3E'>*</font>";
                                }
                                groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                groupRowsProcess.choiseId = groupRowsObj.getString("chilId");
                                groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                // A comma-joined value is also split into mResults, so picture
                                // fields show their saved paths.
                                if (!TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                    String[] path = groupRowsObj.getString("value").split(",");
                                    if (path.length > 0) {
                                        Collections.addAll(groupRowsProcess.mResults, path);
                                    }
                                }
                                // Group fields get new view ids: the server controlId plus a
                                // random number below 100000, the field index and the number of
                                // groups. With controlId 500, random 1234, field 2 and one group,
                                // the id is 1737; labelId adds 30032 more.
                                groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + rand.nextInt(100000) + j + mProcessGroupDataList.size();
                                groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + rand.nextInt(100000) + j + 30032 + mProcessGroupDataList.size();

                                ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
                                JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("chilRows"));
                                if (groupRowschildren != null) {
                                    for (int t = 0; t < groupRowschildren.size(); t++) {
                                        com.alibaba.fastjson.JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                        Process.Children en = new Process.Children();
                                        en.chilId = objch.getIntValue("chilId");
                                        en.chilName = objch.getString("chilName");
                                        groupRowsChilist.add(en);
                                    }
                                }

                                groupRowsProcess.children = groupRowsChilist;
                                groupRowsProcess.controlParentId = controlId;
                                ProcessEntity.mProcess.add(groupRowsProcess);
                            }
                        }
                        // The row is added only when the group list view's tag, which processView
                        // set to the field id, matches this row's id.
                        if (((Integer) mGroupListView.get(controlId).getTag()) == object.getIntValue("id")) {
                            mProcessGroupTypes.add(ProcessEntity);
                            mGroupAdapterList.get(controlId).notifyDataSetChanged();
                        }
                    } else {
                        // Rows are matched to views through listID by id. The first missing view
                        // ends the loading, and rows after it are not applied.
                        if (setResultView(object.getIntValue("type"), object.getIntValue("id"), object.getString("value"), object.getString("chilId"))) {
                            DialogBox.alertFins(ProgressApprovalProcessNewEditorActivity.this, "此流程的表单字段经过编辑，不能重新提交");
                            return;
                        }
                    }
                }
            }
        }
    }

    // Writes one saved value into a top-level field. The controlId is looked up in listID by id;
    // the last match wins and it stays 0 when nothing matches. Editors, hashProcess entries and
    // TextViews are then set by type. Returns true only when a text, money, choice or date view is
    // missing; location and picture fields never make it return true.
    private boolean setResultView(int type, int id, String name, String chilId) {
        EditText editText;
        TextView textView;
        int contorId = 0;
        for (int j = 0; j < listID.size(); j++) {
            IdType entity = listID.get(j);
            if (entity.id == id) {
                contorId = entity.subItemId;
            }
        }
        if (type == 1) {
            editText = hashEditView.get(contorId);
            if (editText == null) {
                return true;
            }
            editText.setText(name);
        } else if (type == 2) {
            editText = hashEditView.get(contorId);
            if (editText == null) {
                return true;
            }
            editText.setText(name);
        } else if (type == 3) {
            // The saved chilId string becomes the field's selection, so resubmitting without
            // changes sends the same ids.
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 4) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 5
                || type == 11) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 6
                || type == 12
                || type == 13
                || type == 14
                || type == 15
                || type == 16) {
            if (hashProcess.containsKey(contorId)) {
                hashProcess.remove(contorId);
            }
            hashProcess.put(contorId, chilId);
            textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 7) {//位置
            textView = (TextView) findViewById(contorId);
            if (textView != null) {
                textView.setText(name);
            }
        } else if (type == 17) {//图片
            // The comma-joined paths become both the tag, which retultView submits, and the grid's
            // results.
            if (!TextUtils.isEmpty(name)) {
                String[] path = name.split(",");
                if (path.length > 0) {
                    ArrayList<String> mResults = new ArrayList<>();
                    Collections.addAll(mResults, path);
                    mPictureFileList.get(contorId).setTag(name);
                    mPictureFileList.get(contorId).setResults(mResults);
                }
            }
        } else if (type == 8
                || type == 18) {/*时间*/
            textView = (TextView) findViewById(contorId);
            if (textView == null) {
                return true;
            }
            textView.setText(name);
        } else if (type == 9) {//金额
            editText = hashEditView.get(contorId);
            if (editText == null) {
                return true;
            }
            editText.setText(name);
        }
        return false;
    }

    // Sets up a single high-accuracy location request. The listener fills every top-level location
    // field with the address or a failure text. For each group field in listCess, it walks every
    // group's rows, sets the contentStr of location entities and redraws each group.
    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    for (int i = 0; i < listCess.size(); i++) {
                        if (7 == listCess.get(i).type) {/*位置*/
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            if (aMapLocation.getErrorCode() == 0) {
                                String cityName = aMapLocation.getCity();//城市
                                String area = aMapLocation.getDistrict();//区县
                                Log.e("onLocationChanged", "city: " + cityName);
                                Log.e("onLocationChanged", "district: " + area);
                                textView.setText(aMapLocation.getAddress());
                            } else {
                                textView.setText("定位失败," + aMapLocation.getErrorInfo());
                            }
                        } else if (listCess.get(i).type == 10) {/*动态分组*/
                            // The keys of mGroupListView are group controlIds, the same keys the
                            // row and adapter maps use.
                            for (Integer integer : mGroupListView.keySet()) {
                                int choseId = integer;
                                java.util.ArrayList<ProcessGroupType> groupList = getProcessGroupDataList(mProcessGroupDataList.get(choseId));
                                for (int k = 0; k < groupList.size(); k++) {
                                    ProcessGroupType groupEntity = groupList.get(k);
                                    for (int j = 0; j < groupEntity.mProcess.size(); j++) {
                                        Process entity = groupEntity.mProcess.get(j);
                                        if (entity.type == 7) {
                                            if (aMapLocation.getErrorCode() == 0) {
                                                String cityName = aMapLocation.getCity();//城市
                                                String area = aMapLocation.getDistrict();//区县
                                                Log.e("onLocationChanged", "city: " + cityName);
                                                Log.e("onLocationChanged", "district: " + area);
                                                entity.contentStr = aMapLocation.getAddress();//获取详细地址信息
                                            } else {
                                                entity.contentStr = "定位失败," + aMapLocation.getErrorInfo();
                                            }
                                            groupList.get(k).mProcess.set(j, entity);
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

    // Copies what is typed or shown in each group row's views into that row's entities, because
    // the adapter redraws rows from the entities alone. A group is skipped while its row count
    // differs from its list view's child count, since child i would then not be row i. With isPost
    // it also appends a new row cloned from the first one. The clone keeps the same field ids and
    // options and has empty values, except location, which keeps the first row's address. Its
    // controlId and labelId are one above the highest that field has in any row: with rows at 1737
    // and 1738, the new field gets 1739.
    private void mAddGroupView(boolean isPost) {
        // The sync covers every group, not only pickGroupId.
        for (int u : mGroupListView.keySet()) {
            for (int i = 0; i < mGroupListView.get(u).getChildCount(); i++) {
                if (mProcessGroupDataList.get(u).size() != mGroupListView.get(u).getChildCount()) {
                    continue;
                } else {
                    LinearLayout listLienar = (LinearLayout) mGroupListView.get(u).getChildAt(i);
                    LinearLayout approvalprocess = (LinearLayout) listLienar.findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType groupEntity = mProcessGroupDataList.get(u).get(i);
                    for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                        Process entity = groupEntity.mProcess.get(k);
                        // Single-line and money editors sit in a RelativeLayout, and multi-line
                        // editors in a LinearLayout, under the field's labelId. Choice, location
                        // and date fields are read from their TextView. Picture and other types
                        // are left as they are; their values come from pickers and uploads.
                        switch (entity.type) {
                            case 1:
                            case 9: {
                                RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputRela != null) {
                                    EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                    if (inputSingle != null) {
                                        entity.contentStr = inputSingle.getText().toString();
                                    }
                                }
                                break;
                            }
                            case 2: {
                                LinearLayout inputLinear = (LinearLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputLinear != null) {
                                    EditText inputEdit = (EditText) inputLinear.findViewById(entity.controlId);
                                    if (inputEdit != null) {
                                        entity.contentStr = inputEdit.getText().toString();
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
                            case 18: {
                                RelativeLayout textRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (textRela != null) {
                                    TextView text = (TextView) textRela.findViewById(entity.controlId);
                                    if (text != null) {
                                        entity.contentStr = text.getText().toString();
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        groupEntity.mProcess.set(k, entity);
                    }
                }
            }
        }

        // The group needs at least one row to clone from. Without one nothing is added, but the
        // adapter is still refreshed.
        if (isPost) {
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
                ProcessGroupType groupEntity = new ProcessGroupType();
                groupEntity.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).id;
                groupEntity.groupName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).groupName;
                groupEntity.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                groupEntity.mProcess = new java.util.ArrayList<>();
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.size(); i++) {
                    Process entity = new Process();
                    entity.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).id;
                    entity.name = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).name;
                    entity.choiseId = "";
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type == 7) {//位置
                        entity.contentStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).contentStr;
                    } else {
                        entity.contentStr = "";
                    }
                    entity.type = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type;/*类型*/
                    entity.typeStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).typeStr;
                    entity.controlParentId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).controlParentId;
                    entity.controlId = ProcessGroupType.nextId(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)), i, false);
                    entity.labelId = ProcessGroupType.nextId(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)), i, true);
                    // Each cloned field's sizeCount is the row count plus the number of fields
                    // already cloned: with two rows, the fields get 2, 3, 4 and so on.
                    entity.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() + groupEntity.mProcess.size();
                    entity.children = new java.util.ArrayList<>();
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

    // Opens the editor for a field in the group pickGroupId, given its type and controlId. Views
    // are synced into entities first, so a redraw after the dialog does not drop typed text.
    // Dialog types write into the entity through ControlGroupUtils. Picker types set groupId to 10
    // and pickId, so onActivityResult updates the entity.
    private void clickGroupView(int type, int id) {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            mAddGroupView(false);
        }

        switch (type) {
            case 3:/*单选*/
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];// 下级标签名称
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];// 下级标签Id
                            boolean[] chilbool = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }

                            // The dialog receives the row, the entity, its index k and the adapter
                            // to refresh.
                            ControlGroupUtils.showSingleChoiceDialog(ProgressApprovalProcessNewEditorActivity.this, chilname, chilid,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k), k,
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 4:/*多选*/
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];// 下级标签名称
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];// 下级标签Id
                            boolean[] chilbool = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            ControlGroupUtils.showMultiselectDialog(ProgressApprovalProcessNewEditorActivity.this, chilname, chilbool, chilid,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k), k,
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 5:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];// 下级标签名称
                            int[] chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size()];// 下级标签Id
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).children.get(j).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(ProgressApprovalProcessNewEditorActivity.this, chilname, chilid,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k), k,
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 6: {
                groupId = 10;
                pickId = id;
                Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                bundle.putString("addName", textView == null ? "" : textView.getText().toString());
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            }
            case 8:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            ControlGroupUtils.showDataTimeDialog(ProgressApprovalProcessNewEditorActivity.this,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k), k,
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                        }
                    }
                }
                break;
            case 11: {//所属项目
                groupId = 10;
                pickId = id;
                Intent projectIntent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ChoseProjectActivity.class);
                projectIntent.putExtra("fromId", "" + flowId);
                startActivityForResult(projectIntent, 14424);
                break;
            }
            case 16://部门
                // Unlike the top-level department picker, this one opens without preselected
                // departments; the answer still replaces mSelectedList.
                groupId = 10;
                pickId = id;
                startActivityForResult(new Intent(ProgressApprovalProcessNewEditorActivity.this, PersonSelectorDepartmentActivity.class).putExtra("projectId", 0)
                                .putExtra("isMultiple", true)
                                .putExtra("isCopyUser", 0)
                                .putExtra("isSingleDepartment", 1)
                                .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist")
                        , 16);
                break;
            case 18://时间
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); k++) {
                        if (id == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(k).controlId) {
                            final int finalI = i;
                            final int finalK = k;
                            // The chosen time is stored on the entity, and the adapter redraws the
                            // row from it.
                            new com.mobile.cloudcubic.widget.dialog.DateTimeDialog(ProgressApprovalProcessNewEditorActivity.this).setOnDateTimePickerListen(new com.mobile.cloudcubic.widget.dialog.DateTimeDialog.GetDateTimeListen() {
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
            default:
                break;
        }
    }

    // Returns the given view. When it is null, this shows a toast, finishes the screen and returns
    // an empty placeholder, so the caller can continue without a null pointer.
    private ListViewScroll getGroupListView(ListViewScroll listView) {
        if (listView == null) {
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "审批组列表异常");
            finish();
            listView = new ListViewScroll(this);
        }
        return listView;
    }

    // Same fallback for a group's row list: a toast, finish, and an empty list that loops run over
    // zero times.
    private java.util.ArrayList<ProcessGroupType> getProcessGroupDataList(java.util.ArrayList<ProcessGroupType> list) {
        if (list == null) {
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "审批组数据异常");
            finish();
            list = new java.util.ArrayList<>();
        }
        return list;
    }

    // Same fallback for a group adapter: a toast, finish, and an adapter over an empty list whose
    // refresh has no visible effect.
    private ApprovalGroupAdapter getGroupAdapterList(ApprovalGroupAdapter adapter) {
        if (adapter == null) {
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "审批组功能异常");
            finish();
            adapter = new ApprovalGroupAdapter(this, new java.util.ArrayList<ProcessGroupType>());
        }
        return adapter;
    }
}
