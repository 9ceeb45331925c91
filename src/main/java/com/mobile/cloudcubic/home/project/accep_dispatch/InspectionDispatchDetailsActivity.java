/*
 * Shows one inspection check record and drives its edit, submit, review, delete and
 * workflow-submission actions through server calls. onCreate reads the record id, binds the views
 * in initView and loads details with getData. Every response arrives in onSuccess, keyed by a
 * request code: 357 fills the screen, 5682 builds the workflow picker dialog, and 20872 is shared
 * by all actions and triggers a reload and broadcast on success. The status field read from the
 * details decides which fields are editable and which bottom buttons setBottomButton shows, and
 * onClick reads that state when sending actions.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionFollowUpAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡检调度详情
 */
@SuppressLint("HandlerLeak")
public class InspectionDispatchDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    private TextView node_name_tx, project_address_tx, find_amap_tx, plan_time_tx, actual_time_tx, remark_tx, inspectionJlTx;
    private EditText remarkEdit;
    /**
     * Record id taken from the "projectId" intent extra (0 if absent) and sent as checkid in every
     * check request and as projectId in workflow submission.
     */
    private int id;
    /**
     * Record status from the details response: 0 or 3 makes the plan date, remark and delete
     * control editable; 1 shows the examine and reject controls; 2 hides every bottom button.
     */
    private int mContractStatus;
    private SideslipListView gencenter_list;
    private ArrayList<RemarkBean> mList = new ArrayList<>();
    /**
     * processId is the currently chosen workflow and processOldId the one the details reported;
     * determine_btn compares them to pick between isOldRangePerson (from details) and
     * isRangePerson (from the picker). gcSupervision is the chosen supervisor id sent on save.
     */
    private int gcSupervision, processId, processOldId, isRangePerson, myWorkFlowId, isOldRangePerson;
    private InspectionFollowUpAdapter adapter;
    private LinearLayout inspectionJlLinear, planTimeLinear, actualTimeLinear, bottomLinear;
    private View planTimeView, actualTimeView;
    private TextView mCreateWorkersTx;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear;
    private TextView mEditTx, mExamineTx, mSubmitTx;
    private View mViewLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The id must be set before getData runs, since the detail request embeds it.
        id = getIntent().getIntExtra("projectId", 0);
        initView();
        getData();
    }

    /**
     * Selects the checksave type: 1 for submit, switched to 0 only for the duration of an edit
     * click.
     */
    private int submitType = 1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_accep_dispatch_inspectiondisoatchdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "巡检详情";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Each action sends a request with code 20872, so its result is handled in onSuccess by
     * reloading the details rather than changing the UI here.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The delete-labelled control sends an audit with type=1, whereas the examine control
            // sends type=0; setBottomButton shows this control through its reject flag.
            case R.id.measure_delete_linear:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(
                        "/newmobilehandle/applyAccept.ashx?action=checkaudit&v=1.0&checkid=" + id + "&type=1", 20872, this);
                break;
            // No break here: edit sets submitType to 0 and falls into the submit case, so both
            // send the same checksave form and differ only in the type parameter.
            case R.id.measure_edit_linear://编辑
                submitType = 0;
            case R.id.measure_submit_tx://提交
                setLoadingDiaLog(true);
                // Form fields come from the current screen state: the selected supervisor id, the
                // remark being edited and the date shown in the plan time text.
                Map<String, String> map = new HashMap<>();
                map.put("gcsupervision", gcSupervision + "");
                map.put("remark", remarkEdit.getText().toString());
                map.put("acceptanceDate", plan_time_tx.getText().toString());
                _Volley().volleyStringRequest_POST(
                        "/newmobilehandle/applyAccept.ashx?action=checksave&v=1.0&checkid=" + id + "&type=" + submitType, 20872,
                        map, this);
                // 恢复默认的提交类型，避免编辑后再提交仍按编辑处理
                submitType = 1;
                break;
            case R.id.measure_examine_linear://审核
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(
                        "/newmobilehandle/applyAccept.ashx?action=checkaudit&v=1.0&checkid=" + id + "&type=0", 20872, this);
                break;
            // Confirm button of the workflow picker dialog built in mProcessBuilder.
            case R.id.determine_btn://流程提交
                // If the picked flow is the one from the details, the range flag from the details
                // applies; otherwise the flag of the picked row is used. Example: details workFlow
                // 5 with isRangePerson 1, user picks 5, so the reviewer selector opens.
                boolean isRang = false;
                if (processId == processOldId) {
                    if (isOldRangePerson == 1) {
                        isRang = true;
                    }
                } else {
                    if (isRangePerson == 1) {
                        isRang = true;
                    }
                }
                // A range flag of 1 routes submission through the reviewer selection manager;
                // otherwise the flow is submitted directly with a GET.
                if (isRang) {
                    SelectNodeReviewerManager mSelectNodeReviewerManager = SelectNodeReviewerManager.getInstance();
                    mSelectNodeReviewerManager.SelectNodeReviewerInit(this, getLoadingDialog(), id, processId, myWorkFlowId, 6)
                            .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + id,
                                    new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(
                            "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + id, 20872, this);
                }
                // The null check matters because the dialog exists only after a 5682 response has
                // been processed.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.find_amap_tx:

                intent = new Intent(this, ApplyAcceptanceMapActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.create_workers_tx://删除
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(
                        "/newmobilehandle/applyAccept.ashx?action=checkdelete&v=1.0&checkid=" + id + "&type=1", 20872, this);
                break;
            // Opens the personnel picker with num=1; the picked person comes back in
            // onActivityResult under request code 0x10.
            case R.id.inspection_jl_linear://选择巡检监理
                intent = new Intent(this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                intent.putExtra("data", data);
                startActivityForResult(intent, 0x10);
                break;
            case R.id.plan_time_linear://计划时间
                // Date picking is allowed only in the editable statuses; in other statuses the
                // click does nothing.
                if (mContractStatus == 0 || mContractStatus == 3) {
                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String dateTime) {
                            plan_time_tx.setText(dateTime);
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 0x100 from the personnel picker is accepted; other results leave
        // the current supervisor unchanged.
        if (requestCode == 0x10 && resultCode == 0x100) {
            try {
                // The id arrives as a string; if it is not numeric the exception skips both the id
                // and the name update, so the two stay consistent.
                gcSupervision = Integer.parseInt(data.getStringExtra("addId"));
                inspectionJlTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * Pull-up has nothing more to load, so it only stops the refresh indicator.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Request code 357 marks this as the details load handled in onSuccess; it is also called
     * after each successful action and on pull-down.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(
                "/newmobilehandle/applyAccept.ashx?action=checkdetail&v=1.0&checkid=" + id, 357, this);
    }

    /**
     * Binds views and listeners once; the remark editor starts hidden until a details response
     * shows it for editable statuses.
     */
    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        node_name_tx = (TextView) findViewById(R.id.node_name_tx);
        project_address_tx = (TextView) findViewById(R.id.project_address_tx);
        find_amap_tx = (TextView) findViewById(R.id.find_amap_tx);
        find_amap_tx.setOnClickListener(this);
        plan_time_tx = (TextView) findViewById(R.id.plan_time_tx);
        actual_time_tx = (TextView) findViewById(R.id.actual_time_tx);
        remark_tx = (TextView) findViewById(R.id.remark_tx);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        remarkEdit.setVisibility(View.GONE);
        inspectionJlTx = (TextView) findViewById(R.id.inspection_jl_tx);
        inspectionJlLinear = (LinearLayout) findViewById(R.id.inspection_jl_linear);
        inspectionJlLinear.setOnClickListener(this);
        mViewLine = findViewById(R.id.view1);
        planTimeLinear = (LinearLayout) findViewById(R.id.plan_time_linear);
        planTimeLinear.setOnClickListener(this);
        planTimeView = findViewById(R.id.plan_time_view);
        actualTimeLinear = (LinearLayout) findViewById(R.id.actual_time_linear);
        actualTimeLinear.setOnClickListener(this);
        actualTimeView = findViewById(R.id.actual_time_view);
        bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        mCreateWorkersTx = (TextView) findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setOnClickListener(this);
        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // The follow-up list shares the activity as item click listener with the workflow dialog
        // list, which is why onItemClick filters by parent.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        adapter = new InspectionFollowUpAdapter(this, mList);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onSuccess(String result, int type) {
        // Loading dialog and pull-to-refresh are cleared first for every response type, including
        // error responses.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (type == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            // A non-200 details status shows an alert and leaves the previous screen content in
            // place.
            if (json.getIntValue("status") != 200) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                // The data field is parsed from the raw result; if it is missing, object is null
                // and nothing on screen changes.
                JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
                if (object != null) {
                    // The summary block is rebuilt from scratch on each load, so repeated
                    // refreshes do not stack rows.
                    detailsLinear.removeAllViews();
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "客户姓名：", object.getString("clientName")));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "客户电话：", object.getString("clientMobile")));
                    detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03)));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "实际开工：", object.getString("openDate")));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "实际完工：", object.getString("completionDate")));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "项目经理：", object.getString("programManager")));
                    detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03)));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "巡检次数：", object.getString("checkcount")));
                    detailsLinear
                            .addView(ContractConfigView.getDetailsGroup(this, "距上次巡检天数：", object.getString("lastdayStr")));
                    // processId and processOldId start equal so that, until a different flow is
                    // picked, determine_btn uses the range flag from these details.
                    processId = object.getIntValue("workFlow");
                    processOldId = object.getIntValue("workFlow");
                    myWorkFlowId = object.getIntValue("myWorkFlowId");
                    isOldRangePerson = object.getIntValue("isRangePerson");
                    gcSupervision = object.getIntValue("gcSupervision");
                    node_name_tx.setText(object.getString("projectName"));
                    project_address_tx.setText(object.getString("projectAddress"));
                    inspectionJlTx.setText(object.getString("gcsupervisionName"));
                    plan_time_tx.setText(object.getString("planDate"));
                    actual_time_tx.setText(object.getString("realDate"));
                    remark_tx.setText(object.getString("remark"));
                    remarkEdit.setText(object.getString("remark"));
                    mContractStatus = object.getIntValue("status");
                    // Views are first reset to the read-only layout and then switched back for
                    // editable statuses, so a reload after a status change does not keep stale
                    // editors visible.
                    mCreateWorkersTx.setVisibility(View.GONE);
                    planTimeView.setVisibility(View.GONE);
                    actualTimeView.setVisibility(View.GONE);
                    remarkEdit.setVisibility(View.GONE);
                    remark_tx.setVisibility(View.VISIBLE);
                    if (mContractStatus == 0 || mContractStatus == 3) {
                        mCreateWorkersTx.setVisibility(View.VISIBLE);
                        planTimeView.setVisibility(View.VISIBLE);
                        actualTimeView.setVisibility(View.VISIBLE);
                        remarkEdit.setVisibility(View.VISIBLE);
                        remark_tx.setVisibility(View.GONE);
                        // Editable statuses show edit and submit; status 1 shows examine and the
                        // reject-mapped delete control. A status outside 0 to 3 leaves the buttons
                        // as they were.
                        setBottomButton(1, 0, 1, 0, 0);
                    } else if (mContractStatus == 1) {
                        setBottomButton(0, 0, 0, 1, 1);
                    } else if (mContractStatus == 2) {
                        setBottomButton(0, 0, 0, 0, 0);
                    }
                    // The follow-up list is cleared only when checkRow parses to an array;
                    // otherwise the old entries remain shown.
                    JSONArray array = JSON.parseArray(object.getString("checkRow"));
                    if (array != null) {
                        mList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject didObject = JSON.parseObject(array.get(i).toString());
                            RemarkBean remarkBean = new RemarkBean();
                            remarkBean.id = didObject.getIntValue("id");
                            remarkBean.memo = didObject.getString("checkRemark");
                            remarkBean.realName = didObject.getString("checkUser");
                            remarkBean.avatars = (didObject.getString("checkAvatar"));
                            remarkBean.createTime = (didObject.getString("checkDate"));
                            remarkBean.checkAddress = (didObject.getString("checkAddress"));
                            // Each follow-up row carries its own image list; each path is trimmed
                            // and turned into a full image URL before being attached to the bean.
                            JSONArray imgs = JSON.parseArray(didObject.getString("checkImageRow"));
                            for (int j = 0; j < imgs.size(); j++) {
                                JSONObject imgObject = imgs.getJSONObject(j);
                                PicsItems pi = new PicsItems();
                                pi.setImg_url(Utils.getImageFileUrl(imgObject.getString("path").trim()));
                                remarkBean.pics.add(pi);
                            }
                            mList.add(remarkBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (type == 5682) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (type == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                getData();
                BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance_details"}, true);
                ToastUtils.showShortToast(this, json.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        }
    }

    /**
     * Each flag shows its control when equal to 1 and hides it for any other value.
     */
    private void setBottomButton(int editStatus, int deleteStatus, int submitStatus, int examineStatus, int rejectStatus) {
        if (editStatus == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (deleteStatus == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submitStatus == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examineStatus == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        // The reject flag controls the same view as deleteStatus and runs last, so it decides the
        // final visibility: (1,0,1,0,0) hides it, (0,0,0,1,1) shows it.
        if (rejectStatus == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
    }

    private List<GroupEdition> editionlist = new ArrayList<>();
    private ListView companyList;
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private GroupEditionAdapter editionAdapter;
    private Button mChoiseProcessBtn;

    /**
     * Builds a new dialog on each call, replacing the previous one; the list uses editionlist, so
     * setProcessData must fill that list before showing.
     */
    private void mProcessBuilder() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        // List height is fixed to half of the UI size so long flow lists scroll inside the dialog.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        // Dialog width is 85 percent of the screen width, with height wrapping its content.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Parses data.row into picker entries; the first row is preselected and its id and range flag
     * become the current choice, so confirming without tapping submits the first flow.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONArray array = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                GroupEdition edition = new GroupEdition();
                if (i == 0) {
                    processId = object.getIntValue("id");
                    isRangePerson = object.getIntValue("isRangePerson");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = (object.getIntValue("id"));
                edition.isRangePerson = object.getIntValue("isRangePerson");
                edition.company = (object.getString("name"));
                editionlist.add(edition);
            }
        }
        // An empty or missing row list shows a toast instead of opening an empty dialog.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * Handles taps in the workflow picker only, moving the current choice and keeping exactly one
     * row checked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from the follow-up list reach this listener too and are ignored.
        if (parent != companyList) {
            return;
        }
        processId = editionlist.get(position).id;
        isRangePerson = editionlist.get(position).isRangePerson;
        // All rows are unchecked before the tapped one is checked, so the adapter shows a single
        // selection.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * Failure clears the same loading and refresh state as success, then lets the shared handler
     * report the error.
     */
    @Override
    public void onFailure(Object result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

}
