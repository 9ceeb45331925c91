/*
 * Builds and submits a rectification notice form for one project. onCreate reads the project, node
 * and template ids from the Intent and sends two GET requests: one for the approval-flow settings
 * (code 357) and one for default people (code 732). Only when the defaults response arrives does
 * initConstruction add the form rows into mAddLinear, each row with a fixed numeric view id. Those
 * ids route clicks in onClick and picker results in onActivityResult, and both update the shared
 * selection fields. On submit, any images are uploaded first (code 20840), then submitData posts
 * every field (code 20872), and onSuccess or onFailure clears the resubmission guard.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.rectification.news.ChoseWorkingProcedureActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//新建整改通知单

public class AddNoticeOfRectificationActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the "projectId" extra, and used in every request URL and picker launch.
     */
    private int projectId;
    /**
     * Starts from the "cspId" extra and is replaced by the node picker result (code 14424). When
     * it is above 0, the name and work-type rows are prefilled, the node row is fixed, and the
     * procedure picker is enabled.
     */
    private int nodeId;
    /**
     * Used only in the default-people request made in onCreate.
     */
    private int templateid;
    /**
     * 0 labels the type row "巡检整改" and any other value labels it "验收整改". It is also sent as the
     * "type" query parameter on submit.
     */
    private int mRectificationType;//整改类型

    /**
     * Container that initConstruction fills with the generated form rows and divider lines.
     */
    private LinearLayout mAddLinear;
    /**
     * Maps a view id to the EditText that NoticeConfigView.getSingleInputGroup creates when given
     * this map. submitData and the validation read the name (100001040), work type (100001041) and
     * days (100001042) through it.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * Ids of the text inputs that must be non-empty before submit; initConstruction adds the three
     * EditText ids.
     */
    private ArrayList<Integer> intId = new ArrayList<>();

    /**
     * Filled as a string from the defaults response, then replaced by the responsible-person
     * picker (code 10001). Submit is refused while it is empty.
     */
    private String mPersonId = "";//责任人Id
    private String mPersonType = "";
    /**
     * Set only by the worker picker (code 10102) and sent as "externalStaff". An empty value does
     * not block submit.
     */
    private String externalStaff = "";//责任工人
    private String mCheckUserId = "";//检查人Id
    /**
     * Comma-joined "type|id" entries for copy recipients, built from the defaults or taken as
     * returned by the copy picker.
     */
    private String mPartyId = "";//抄送人Id
    /**
     * Forced to "" when the copy picker returns null or empty, so the posted parameter is never
     * null.
     */
    private String mPartyDepartmentId = "";//抄送部门Id

    private String acceptanceName = "";//验收项
    private String mPersonStr = "";//责任人
    private String mCheckUserStr = "";//检查人
    private String mPartyStr = "";//抄送人

    /**
     * Holds the picked image paths. Its results drive the upload decision, the loading text and
     * the post-success image record.
     */
    private ImageSelectView mSelectView;

    private TextView checkProcess;
    private Button mContractSaveBtn;//提交

    /**
     * View ids given to the generated picker rows and compared in onClick. The matching text rows
     * use the separate ids 100002050, 100002053, 100002055, 100002056 and 100002063, which
     * onActivityResult looks up directly.
     */
    @IdRes int responsibleSelectBtnId = 100001050;//选择责任人按钮Id
    @IdRes int startDateBtnId = 100001051;//选择开始日期按钮Id
    @IdRes int endDateBtnId = 100001052;//选择结束日期按钮Id
    @IdRes int externalStaffBtnId = 100001063;//选择责任工人Id
    @IdRes int checkUserBtnId = 100001053;//选择检查人Id
    @IdRes int spareViewId = 100001054;
    @IdRes int nodeBtnId = 100001055;//选择节点id
    @IdRes int workProcedureBtnId=100001056;
    @IdRes int startDateTextId = 100002051;//开始时间
    @IdRes int endDateTextId = 100002052;//结束时间

    /**
     * Taken from the defaults response and sent back unchanged on submit.
     */
    private int acceptanceTemplateRemarkID;
    /**
     * Stays 0 until the procedure picker (code 14422) returns, and is sent as "taskPackageItemID".
     */
    private int taskPackageItemID;//工序id
    /**
     * When 1, initConstruction adds a read-only row showing acceptanceName.
     */
    private int isShowAcceptnaceName;//是否显示验收标准

    /**
     * The server sets its first value in response 357, and the pass/no-pass toggles change it
     * later. When 1, submit needs a chosen flow and sends "flowid".
     */
    private int isChonseFlow;//是否选择流程 1启用 0未启用
    private LinearLayout passLl;//通过流程
    private View passView;
    private LinearLayout noPassLl;//不通过流程
    private View noPassView;
    private RelativeLayout checkProcessRela;

    private AddInfoRecyclerAdapter copyAdapter;

    /**
     * Taken from response 357 or the process picker (code 291). With isChonseFlow 1, a value of 0
     * blocks submit.
     */
    private int mFlowId;//流程Id
    /**
     * A count of 0 with flows enabled blocks submit and shows msgStr instead.
     */
    private int workFlowCount;//流程数量
    private String msgStr;

    /**
     * When 1, submitData hands the request to SelectNodeReviewerManager instead of posting it
     * directly.
     */
    private int isRangePerson;//流程审核人是否可选selectnodereviewer

    private EditText inputContact;
    /**
     * Currently chosen copy recipients. They are rebuilt from the defaults or the picker, and
     * pre-seeded into the next picker launch.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * Backing list shared with copyAdapter, so each change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();

    /**
     * Set before uploading or posting, so a second tap on submit does nothing until a response, a
     * failure or the reviewer hand-off clears it.
     */
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);

        // Missing extras fall back to 0, which leaves nodeId unset and makes the form ask for a
        // node.
        projectId = getIntent().getIntExtra("projectId", 0);
        nodeId = getIntent().getIntExtra("cspId", 0);
        templateid = getIntent().getIntExtra("templateid", 0);

        mRectificationType = getIntent().getIntExtra("mRectificationType", 0);


        // The form rows are added here later by initConstruction; until the defaults response
        // arrives, only the static layout exists.
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        //抄送人部门人员
        findViewById(R.id.line_add_copy).setOnClickListener(this);
        RecyclerView mCopyRecyclerView = (RecyclerView) findViewById(R.id.recyv_copy);
        // Horizontal so copy recipients show as a scrolling strip of avatars.
        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mCopyRecyclerView.setLayoutManager(manager1);
        // The adapter is built over copyList itself, which is why later code mutates copyList in
        // place instead of replacing it.
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        mCopyRecyclerView.setAdapter(copyAdapter);
        RecyvItemDecoration mRecyvItemDecoration = new RecyvItemDecoration(this, 14, 14, 2);
        mCopyRecyclerView.addItemDecoration(mRecyvItemDecoration);

        findViewById(R.id.explain_view).setOnClickListener(this);//顶部说明

        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);//选择审批流程
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);

        checkProcessRela= (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = (TextView) findViewById(R.id.check_process);//选择流程

        inputContact = (EditText) findViewById(R.id.input_noticeocontent);//输入框
        mContractSaveBtn= (Button) findViewById(R.id.contractsave_btn);//保存
        mContractSaveBtn.setOnClickListener(this);

        // Image grid capped at 9, matching the 9-image limit passed to the selector and the hint
        // shown by explain_view.
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);//提交选传图片
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {//生成相机的点击
            @Override
            public void click() {
                // Launches the watermark image selector, pre-checking the images already chosen so
                // that its result can fully replace the grid's list.
                Intent intent = new Intent(AddNoticeOfRectificationActivity.this, WaterMarkImagesSelectorActivity.class);

                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is matched first in onActivityResult and needs RESULT_OK. The
                // same number, used as a network code, is told apart because it arrives through
                // onSuccess instead.
                startActivityForResult(intent, 732);
            }
        });

        //流程判断
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=2&projectid=" + projectId, 357, this);
        //获取默认值
        _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=defaultuserlist&projectid=" + projectId + "&cspId=" + nodeId + "&templateid=" + templateid, 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose ids onCreate looks up.
        setContentView(R.layout.home_project_rectification_addnoticeofrectification_activity);
    }

    @Override
    protected String setTitleString() {
        return "新建整改通知单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with either a generated row id or a static layout
        // id. Most pickers report back through onActivityResult with result code 256 or 5414.
        if (v.getId() == responsibleSelectBtnId) {//责任人
            // Responsible-person picker; its result (code 10001) fills mPersonId, mPersonType and
            // text row 100002050.
            startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 1).putExtra("fromType", 1).putExtra("noCheckGYS", 1).putExtra("noCheckTab", 1).putExtra("isCopy", 2), 10001);
        } else if (v.getId() == externalStaffBtnId) {//责任工人
            // The worker picker takes its arguments in a Bundle under "data", not as flat extras
            // like the other pickers.
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle b = new Bundle();
            b.putInt("num", 24);
            b.putInt("id", projectId);//项目id
            intent.putExtra("data", b);
            startActivityForResult(intent, 10102);
        } else if (v.getId() == checkUserBtnId) {//检查人
            // Checker picker, limited to in-service employees through the passed "url". Its result
            // (code 10002) fills mCheckUserId.
            startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1).putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId).putExtra("title", "在职员工"), 10002);
        } else if (v.getId() == nodeBtnId) {//施工节点
            // Only the row created with nodeBtnId reaches here. When nodeId came in above 0, the
            // node row uses id 465456, which no branch handles, so the node cannot be changed.
            Intent projectIntent = new Intent(this, ChoiseProjectNodeActivity.class);
            projectIntent.putExtra("projectId", projectId + "");
            startActivityForResult(projectIntent, 14424);
        } else if (v.getId() == R.id.line_add_copy) {//抄送人
            // Keeps only the plans whose id still matches an entry in the adapter's list, so the
            // picker opens pre-selected with exactly the recipients now shown.
            ArrayList<Plan> mPlans = new ArrayList<>();
            copyAdapter.getList();

            for (int i = 0; i < copyAdapter.getList().size(); i++) {
                for (int k = 0; k < isPlans.size(); k++) {
                    if (copyAdapter.getList().get(i).id == isPlans.get(k).getId()) {
                        mPlans.add(isPlans.get(k));
                    }
                }
            }
            isPlans.clear();
            isPlans.addAll(mPlans);
            // Multi-select copy picker; its result (code 10003) replaces isPlans, mPartyId and
            // mPartyDepartmentId.
            startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 3).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("fromType", 1).putExtra("isMultiple", true).putExtra("noCheckGYS", 0).putExtra("isCopyUser", 1).putExtra("isCopy", 2)
                    .putExtra("mSelectedList", isPlans), 10003);
        }  else if (v.getId() == R.id.check_process_rela) {//流程

            // Process picker; only result code 293 (request 291) updates mFlowId, isRangePerson
            // and the label.
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("projectId",projectId);
            startActivityForResult(intent, 291);

        } else if (v.getId() == startDateBtnId) {//开始日期
            // Writes the chosen date into the start-date text row.
            ContractView.showDataTimeDialog(this, startDateTextId, 0, 0);
        } else if (v.getId() == endDateBtnId) {//结束日期
            // The end date needs a start date first. The start text, the days field id and
            // hashEditView are all passed to NoticeConfigView's dialog.
            TextView tx = (TextView) findViewById(startDateTextId);
            if (tx.getText().length() == 0) {
                ToastUtils.showShortToast(this, "请先选择开始时间");
            } else {
                //结束时间
                NoticeConfigView.showDataTimeDialog(this, endDateTextId, tx.getText().toString(), 100001042, hashEditView);
            }
        } else if(v.getId() == workProcedureBtnId){//工序
            // A procedure belongs to a node, so the picker opens only after nodeId is known;
            // otherwise a toast asks for the node.
            if(nodeId > 0){
                Intent projectIntent = new Intent(this, ChoseWorkingProcedureActivity.class);
                projectIntent.putExtra("projectId", projectId + "");
                projectIntent.putExtra("cspId", nodeId);
                startActivityForResult(projectIntent, 14422);}else{
                ToastUtils.showShortCenterToast(this,"请先选择施工节点");
            }
        }else if (v.getId() == R.id.pass_added_follow_up) {//需要流程
            // Shows the process row and marks "flow required". The chosen mFlowId is kept, so
            // toggling back and forth does not lose it.
            checkProcessRela.setVisibility(View.VISIBLE);

            passView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            isChonseFlow = 1;
        } else if (v.getId() == R.id.no_pass_added_follow_up) {//不需要流程
            // Hides the process row; submitData then omits "flowid".
            checkProcessRela.setVisibility(View.GONE);

            passView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            isChonseFlow = 0;
        } else if (v.getId() == R.id.explain_view) {//提示
            // Shows the upload hint bubble anchored above the explain icon.
            BubblePopupWindow leftTopWindow = new BubblePopupWindow(this);
            View bubbleView = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
            TextView hint_tx = (TextView) bubbleView.findViewById(R.id.hint_tx);
            hint_tx.setText("支持jpg、png、txt、rar、doc、xls格式，最大不超过5M，且最多上传9张图片");
            leftTopWindow.setBubbleView(bubbleView);
            leftTopWindow.show(findViewById(R.id.explain_view), Gravity.TOP, 0f);
        } else if (v.getId() == R.id.contractsave_btn) {//提交
            // The flow checks run first and show their own messages. For example, isChonseFlow 1
            // with workFlowCount 0 shows the server's msgStr even if the form is otherwise
            // complete.
            if (isChonseFlow == 1 && workFlowCount == 0) {
                ToastUtils.showShortCenterToast(this, msgStr);
            } else if (isChonseFlow == 1 && mFlowId == 0) {
                ToastUtils.showShortToast(this, "流程不能为空！");
            } else {
                // Any empty required field sets isNull. Ids in intId with no EditText in the map
                // count as empty.
                boolean isNull = false;
                String result, results;
                for (int i = 0; i < intId.size(); i++) {
                    if (hashEditView.get(intId.get(i)) != null) {
                        result = hashEditView.get(intId.get(i)).getText().toString();
                    } else {
                        result = "";
                    }
                    if (result.equals("")) {
                        isNull = true;
                        break;
                    }
                }
                // The responsible person and checker are required even though they are chosen
                // through pickers rather than typed.
                if (TextUtils.isEmpty(mPersonId)) {
                    isNull = true;
                }
                if (TextUtils.isEmpty(mCheckUserId)) {
                    isNull = true;
                }
                // Both date rows are looked up by id and treated as empty if they do not exist
                // yet.
                TextView textView1 = (TextView) findViewById(startDateTextId);
                if (textView1 != null) {
                    results = textView1.getText().toString();
                } else {
                    results = "";
                }
                if (results.equals("")) {
                    isNull = true;
                }
                TextView textView2 = (TextView) findViewById(endDateTextId);
                if (textView2 != null) {
                    results = textView2.getText().toString();
                } else {
                    results = "";
                }
                if (results.equals("")) {
                    isNull = true;
                }

                if (isNull) {
                    ToastUtils.showShortToast(this, "必填项不能为空！");
                } else {
                    //防止重复提交
                    if(!isSubmit){
                        // Set before any network call so repeated taps cannot start a second
                        // upload or post.
                        isSubmit=true;
                        // The "uploading" loading text is used only when there are images to send.
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // A value of 1 uploads the images first, and the returned path comes back
                        // through onSuccess code 20840 into submitData. A value of 2 posts
                        // straight away with no path.
                        int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());//是否wifi
                        if (isUploadValue == 1) {
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        } else if (isUploadValue == 2) {
                            submitData("");
                        }
                    }
                }
            }
        }
    }

    //处理提交数据
    private void submitData(String imagePath) {
        // Called either directly with "" or with the upload response as imagePath. It assembles
        // every form value into POST parameters.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<String, String>();
        // A missing EditText sends "" rather than failing.
        params.put("name", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
        params.put("worktype", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
        params.put("day",hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
        params.put("acceptanceTemplateRemarkID",acceptanceTemplateRemarkID+"");
        params.put("taskPackageItemID",taskPackageItemID+"");
        params.put("userid",mPersonId+"");
        params.put("usertype",mPersonType+"");
        params.put("externalStaff",externalStaff);
        params.put("checkuserid",mCheckUserId);
        params.put("copyuser",mPartyId);
        params.put("copyDepartmentStr",mPartyDepartmentId);
        // Sends the current nodeId, so a node picked in this screen replaces the one passed in.
        params.put("cspid",nodeId+"");
        params.put("isflow",isChonseFlow+"");
        // "flowid" is sent only when a flow is required; otherwise the server gets isflow=0 with
        // no id.
        if (isChonseFlow == 1) {
            params.put("flowid", mFlowId + "");
        }
        params.put("remark",inputContact.getText().toString());
        TextView textView = (TextView) findViewById(startDateTextId);
        params.put("begindate",textView != null ? textView.getText().toString() : "");
        TextView textView1 = (TextView) findViewById(endDateTextId);
        params.put("enddate",textView1 != null ? textView1.getText().toString() : "");
        // "path" is added only after a successful image upload.
        if (!imagePath.equals("")) {
            params.put("path",imagePath);
        }
        // Reviewer selection is delegated, so this screen stops its loading dialog and clears
        // isSubmit first. The manager is given the same URL, params and code 20872 as the direct
        // post.
        if(isRangePerson==1){
            setLoadingDiaLog(false);
            isSubmit=false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(AddNoticeOfRectificationActivity.this,getLoadingDialog(),projectId,mFlowId,10).getView("/newmobilehandle/ProjectRemould.ashx?action=addv1&projectid="+projectId+"&type="+mRectificationType,params,20872);
        }else{
            // Direct post; its response is handled in onSuccess under code 20872.
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=addv1&projectid="+projectId+"&type="+mRectificationType, 20872, params, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image selector result is handled apart from the switch because it uses the platform
        // RESULT_OK, while the other pickers use custom result codes.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                //获取返回图片
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else {
            switch (requestCode) {
                case 291:
                    // Result code 293 means a process was picked; any other result leaves the
                    // previous flow selection in place.
                    if (resultCode == 293) {
                        //选择流程
                        mFlowId = data.getIntExtra("processId", 0);//流程id
                        isRangePerson = data.getIntExtra("isRangePerson", 0);
                        checkProcess.setText(data.getStringExtra("name"));
                    }break;
                case 10001://选择责任人
                    if (resultCode == 256) {
                        // Replaces the default responsible person from the defaults response with
                        // the picker's id and type.
                        mPersonId = data.getStringExtra("addId");
                        mPersonType = data.getStringExtra("type");
                        int responsibleTextId = 100002050;
                        // Assumes the form has been built, because text row 100002050 exists only
                        // after initConstruction.
                        TextView textView = (TextView) findViewById(responsibleTextId);
                        textView.setText(data.getStringExtra("addName"));
                    }break;
                case 10002://选择检查人
                    if (resultCode == 256) {
                        mCheckUserId=data.getStringExtra("addId");
                        int checkUserTextId = 100002053;
                        TextView textView = (TextView) findViewById(checkUserTextId);
                        textView.setText(data.getStringExtra("addName"));
                    }break;
                case 10003://抄送人
                    if (resultCode == 256) {
                        // The picker returns the full selection, which replaces isPlans completely
                        // instead of merging into it.
                        ArrayList<Plan> Plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                        isPlans.clear();
                        isPlans.addAll(Plans);
                        mPartyId = data.getStringExtra("partyId");
                        mPartyDepartmentId = data.getStringExtra("partyDepartId");
                        if(TextUtils.isEmpty(mPartyDepartmentId)){
                            mPartyDepartmentId = "";
                        }
                        // copyList is rebuilt from isPlans; entries with isDepart 1 are marked as
                        // departments through isCompany.
                        copyList.clear();
                        for (int i = 0; i < isPlans.size(); i++) {
                            CopyPeople copyPeople = new CopyPeople();
                            if (isPlans.get(i).isDepart == 1) {
                                copyPeople.isCompany = true;
                            } else {
                                copyPeople.isCompany = false;
                            }
                            copyPeople.id = isPlans.get(i).getId();
                            copyPeople.name = isPlans.get(i).getName();
                            copyPeople.headUrl = isPlans.get(i).getAvtars();
                            copyList.add(copyPeople);
                        }
                        copyAdapter.notifyDataSetChanged();
                    }break;
                case 10102://选择责任工人
                    if (resultCode == 256) {
                        externalStaff = data.getStringExtra("addId");
                        int externalStaffTextId = 100002063;
                        TextView textView = (TextView) findViewById(externalStaffTextId);
                        textView.setText(data.getStringExtra("addName"));
                    }break;

            // Result code 5414 returns the procedure id under "nodeId" along with its display
            // name.
            case 14422:
                if (resultCode == 5414) {
                    //选择工序id
                    taskPackageItemID = data.getIntExtra("nodeId", 0);
                    ((TextView) findViewById(100002056)).setText(data.getStringExtra("nodeName"));
                }
                break;
            // A newly picked node replaces nodeId, so the procedure picker afterwards uses the new
            // node.
            case 14424:
                if (resultCode == 5414) {
                    //选择节点Id
                    nodeId =data.getIntExtra("nodeId", 0);
                    int nodeTextId = 100002055;
                    TextView textView = (TextView) findViewById(nodeTextId);
                    textView.setText(data.getStringExtra("nodeName"));
                }
                break;
        }
        }
    }


    @Override
    public void onSuccess(String result, int code) {
        // Every response first closes the loading dialog, then its request code decides what to do
        // next.
        setLoadingDiaLog(false);
        if (code == 20840) {
            // Upload finished; the response body is passed on as the image path parameter of the
            // form post.
            submitData(result);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            isSubmit=false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On status 200, a broadcast tells other screens to refresh, the images are recorded
            // against the returned addUrl, and the closing alert is shown. Any other status shows
            // the server message and keeps the form open.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                //自动上传
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"),
                        jsonObject.getString("projectName"), "添加整改通知单");
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }

        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsonobj.getString("data"));
                // The flow settings decide the first value of isChonseFlow and whether the process
                // row is visible, before the user toggles anything.
                workFlowCount = jsonObject.getIntValue("workFlowCount");
                msgStr = jsonObject.getString("msgStr");
                isChonseFlow = jsonObject.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow id and name fill the selection, so submit can pass
                // without opening the process picker.
                mFlowId = jsonObject.getIntValue("workFlowId");
                isRangePerson=jsonObject.getIntValue("isRangePerson");
                checkProcess.setText(jsonObject.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 732) {
            // Defaults response: it fills the acceptance, responsible and checker fields, then
            // builds the form, which needs these values.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsonobj.getString("data"));
                isShowAcceptnaceName = jsonObject.getIntValue("isShowAcceptnaceName");
                acceptanceName = jsonObject.getString("acceptanceName");
                acceptanceTemplateRemarkID = jsonObject.getIntValue("acceptanceTemplateRemarkID");
                // getIntValue yields 0 when the key is missing, so mPersonId becomes "0" rather
                // than "" in that case.
                mPersonId = jsonObject.getIntValue("dutyUser") + "";
                mPersonType = jsonObject.getString("type");
                mPersonStr = jsonObject.getString("dutyUserName");
                mCheckUserId = jsonObject.getIntValue("checkUser")+"";
                mCheckUserStr = jsonObject.getString("checkUserName");

                // The copy list is reset before the defaults are added, so each recipient appears
                // once.
                isPlans.clear();
                JSONArray mPersonalArray = JSON.parseArray(jsonObject.getString("defaultShareUserRows"));
                if (mPersonalArray != null) {
                    for (int i = 0; i < mPersonalArray.size(); i++) {
                        JSONObject Item = JSON.parseObject(mPersonalArray.get(i).toString());
                        int isCheked = Item.getIntValue("isCheked");
                        // Recipients with no avatar get a fixed default image URL.
                        isPlans.add(new Plan(Item.getIntValue("id"), Item.getString("personnelName"), isCheked, Item.getString("pinyin"), TextUtils.isEmpty(Item.getString("Avatars")) ? "http://m.avatars.example/html/images/defaultavatar.jpg" : Item.getString("Avatars"), Item.getString("type")));
                    }
                }

                copyList.clear();
                for (int i = 0; i < isPlans.size(); i++) {
                    // Builds mPartyId in the same "type|id" comma format the picker returns. For
                    // example, plans of type "1" id 5 and type "2" id 9 give "1|5,2|9".
                    if (mPartyId.equals("")) {
                        mPartyId = isPlans.get(i).getType() + "|" + String.valueOf(isPlans.get(i).getId());
                    } else {
                        mPartyId += "," + isPlans.get(i).getType() + "|" + String.valueOf(isPlans.get(i).getId());
                    }
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id=isPlans.get(i).getId();
                    copyPeople.name=isPlans.get(i).getName();
                    copyPeople.headUrl = isPlans.get(i).getAvtars();
                    copyList.add(copyPeople);
                }
                // The form is built only on a status-200 defaults response; with any other status
                // the form rows are never added.
                copyAdapter.notifyDataSetChanged();
                //展示view
                initConstruction();
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object erroy, int code) {
        // Any failed request clears the loading dialog and the submission guard so the user can
        // try again.
        isSubmit=false;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, erroy);
        } else {
            Config.setRequestFailure(this, erroy);
        }
    }

    /*创建表单视图*/
    private void initConstruction() {
        // Registers the three required text inputs for submit validation before creating them.
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);
        // The type row's label depends on mRectificationType, and both rows share the same button
        // and text ids.
        if(mRectificationType==0){
            //整改类型
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 100001039,
                    100001038, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "整改类型<font color='#FF3D3E'>*</font>", "巡检整改"));
        }else{
            //整改类型
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 100001039,
                    100001038, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "整改类型<font color='#FF3D3E'>*</font>", "验收整改"));
        }
        // Each row is followed by a divider line indented by 12dp.
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        int typeTextId = 100001038;
        ((TextView) findViewById(typeTextId)).setText("巡检整改");
        // With a known node, the name is prefilled from the "cspName" extra plus "整改". Without
        // one, the field is empty and limited to 15 characters.
        if(nodeId>0){
            //整改名称
            mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001040,
                    "整改名称<font color='#FF3D3E'>*</font>", "必填", 1, hashEditView));
            int nameTextId = 100001040;
            ((TextView) findViewById(nameTextId)).setText(getIntent().getStringExtra("cspName") + "整改");
        }else{
            //整改名称
            mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001040,
                    "整改名称<font color='#FF3D3E'>*</font>", "请输入整改名称(最多15个字哦)", 1, hashEditView));
            // The 15-character limit is applied after creation through the map entry that
            // getSingleInputGroup registered.
            hashEditView.get(100001040).setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});//最大输入长度
        }

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        //验收项
        if(isShowAcceptnaceName==1){
            // Read-only acceptance row; its button id is not handled in onClick.
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 55645,
                    123002050, ViewUtils.getDrawView(this, 102131564, 12, 17, R.drawable.transparent), "验收标准项",acceptanceName));
        }
        //责任人
        if(mPersonId.length()>0){
            // The responsible row is added only when mPersonId is non-empty, and it shows the
            // default name from the response.
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this,
                    responsibleSelectBtnId, 100002050, ViewUtils.getDrawView(this,
                            100564654, 15, 15, R.mipmap.icon_all_more), "责任人<font color='#FF3D3E'>*</font>", "请选择责任人"));
            int responsibleTextId = 100002050;
            ((TextView) findViewById(responsibleTextId)).setText(mPersonStr);
        }

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        // A known node prefills the work type with the node name; otherwise the user types it.
        if(nodeId>0){
            //工种
            mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001041, "违规工种<font color='#FF3D3E'>*</font>",
                    "请输入工种", 1, hashEditView));
            int workTypeTextId = 100001041;
            ((TextView) findViewById(workTypeTextId)).setText(getIntent().getStringExtra("cspName"));
        }else{
            //工种
            mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001041, "违规工种<font color='#FF3D3E'>*</font>",
                    "请输入工种", 1, hashEditView));
        }

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));

        //开始时间
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this,
                startDateBtnId, startDateTextId, ViewUtils.getDrawView(this,
                        100564654, 15, 15, R.mipmap.icon_all_more), "开始时间<font color='#FF3D3E'>*</font>", "请选择开始时间"));
        // Calendar.MONTH is zero-based, so 1 is added, and single digits are left-padded. For
        // example, index 8 becomes "9" and then "09".
        Calendar c = Calendar.getInstance();//获取当前时间
        String mMouth = c.get(Calendar.MONTH) + 1 + "";
        ((TextView)findViewById(startDateTextId)).setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));

        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, endDateBtnId, endDateTextId,
                ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "结束时间<font color='#FF3D3E'>*</font>", "请选择结束时间"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));

        //整改天数
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001042,
                "整改天数<font color='#FF3D3E'>*</font>", "选择开始结束时间后将自动计算", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        // The days field uses a number keyboard but is not focusable, so the user cannot type into
        // it.
        hashEditView.get(100001042).setInputType(InputType.TYPE_CLASS_NUMBER);  //设置为数字键盘
        hashEditView.get(100001042).setFocusable(false); //只显示不可手动输入

        //责任工人
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, externalStaffBtnId,
                100002063, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "责任工人", "请选择责任工人"));

        //检查人
        if(mCheckUserId.length()>0){
            // The checker row appears only when mCheckUserId is non-empty and is prefilled with
            // the default checker's name.
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, checkUserBtnId,
                    100002053, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "检查人", "请选择检查人"));
            int checkUserTextId = 100002053;
            ((TextView) findViewById(checkUserTextId)).setText(mCheckUserStr);
        }


        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));

        // With app pack type 13, the node row is always pickable and labelled "可视节点"; in other
        // builds it depends on nodeId.
        if (ProjectDisUtils.getAppPackType() == 13) {
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, nodeBtnId,
                    100002055, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "可视节点", "请选择节点"));
        } else {
            //施工节点
            if(nodeId>0){
                // Uses a button id that onClick does not handle, so a node passed in cannot be
                // changed here.
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 465456,
                        100002055, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "施工节点", "请选择施工节点"));
                int nodeTextId = 100002055;
                ((TextView) findViewById(nodeTextId)).setText(getIntent().getStringExtra("cspName"));
            }else{
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, nodeBtnId,
                        100002055, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "施工节点", "请选择施工节点"));
            }
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));

        // Procedure row; onClick opens it only once nodeId is above 0.
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, workProcedureBtnId,
                100002056, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "工序",
                "请选择工序"));

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator<Map.Entry<Integer, EditText>> iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, EditText> entry = iter.next();
            EditText value = entry.getValue();
        }
        // Clears and drops the EditText map so the destroyed activity no longer holds the form's
        // input views through it.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }
}
