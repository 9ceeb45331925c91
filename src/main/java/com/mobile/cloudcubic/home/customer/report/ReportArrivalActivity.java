/*
 * Records that a customer has arrived at the store. The screen collects an arrival time and
 * optional service and designer assignees, then posts them to the treasure edit endpoint. On
 * success it either finishes (arrival only) or goes on to mark the customer valid. That path reads
 * the approval flow state, may show a flow picker dialog and checks whether the chosen flow node
 * lets the user pick reviewers. It then sends the "youxiao" request, either directly or through
 * SelectNodeReviewerManager. Every request calls back into this activity, where onSuccess branches
 * on the request code, and fields such as isSubimt, processId, isRangePerson and mAwaitRange carry
 * state from one response to the next.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import io.rong.eventbus.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own rows and buttons and for the flow dialog button, and as
 * the item listener for the flow list.
 */
public class ReportArrivalActivity extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Each of these comes from intent extras and defaults to 0 when absent. For customer type 3,
     * the 357 response can replace treasureId and isReach. isReach is sent inverted on submit.
     */
    private int projectId, custTypeInt, treasureId, isReach;
    private TextView mCheckTime, mDesignTx, mServiceTx;
    private int checkSend;//客户设计选择标记
    private String reportService, reportDesign;//客户设置的客服、设计
    /**
     * These ids stay "0" unless a person is picked on this screen, even when reportService or
     * reportDesign shows a name from the intent; the ids, not the names, are posted.
     */
    private String mSeriveId = "0", mDesignId = "0";//客户设置的客服、设计id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        custTypeInt = getIntent().getIntExtra("custTypeInt", 0);
        reportService = getIntent().getStringExtra("reportService");
        reportDesign = getIntent().getStringExtra("reportDesign");
        treasureId = getIntent().getIntExtra("treasureId", 0);
        isReach = getIntent().getIntExtra("isReach", 0);
        LinearLayout check_time_linear = (LinearLayout) findViewById(R.id.check_time_linear);
        mCheckTime = (TextView) findViewById(R.id.check_time);//到店时间
        LinearLayout service_linear = (LinearLayout) findViewById(R.id.service_linear);//客服
        mServiceTx = (TextView) findViewById(R.id.service_tx);
        LinearLayout design_linear = (LinearLayout) findViewById(R.id.design_linear);//设计师
        mDesignTx = (TextView) findViewById(R.id.design_tx);
        TextView mCustomServiceTx = (TextView) findViewById(R.id.custom_service_tx);//设置客服动态名称
        mCustomServiceTx.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        TextView mCustomDesignTx = (TextView) findViewById(R.id.custom_design_tx);//设置设计师动态名称
        mCustomDesignTx.setText(Utils.getCustomName(this, "custom_params_designStr"));
        // A missing extra gives null, which shows as empty text, so the "分配…" hint set below
        // becomes visible.
        mServiceTx.setText(reportService);
        mDesignTx.setText(reportDesign);
        mServiceTx.setHint("分配" + Utils.getCustomName(this, "custom_params_serviceStr"));//设置动态字符
        mDesignTx.setHint("分配" + Utils.getCustomName(this, "custom_params_designStr"));
        TextView submit_tx = (TextView) findViewById(R.id.confirm_the_store_tx);//确定到店
        TextView submit_valid_tx = (TextView) findViewById(R.id.confirm_valid_tx);//确认有效
        check_time_linear.setOnClickListener(this);
        service_linear.setOnClickListener(this);
        design_linear.setOnClickListener(this);
        submit_tx.setOnClickListener(this);
        submit_valid_tx.setOnClickListener(this);
        // Prefills the current time at minute precision, so the time check in submitValid passes
        // unless the user clears it through the picker.
        try {
            Date date = new Date();
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            mCheckTime.setText(fmt.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For type 3 the valid button is hidden, and the detail request (code 357) loads the real
        // report id, reach flag and assignee names that the submit relies on.
        if (custTypeInt == 3) {//只能确定到店，不能确认有效
            submit_valid_tx.setVisibility(View.GONE);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&resingle=" + 6 + "&projectType=" + custTypeInt, 357, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker launches use request code 16, so checkSend, set just before launching,
        // decides whether the returned id and name go to the service row (1) or the designer row
        // (2).
        if (requestCode == 16 && resultCode == 256) {
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_arrival_dialog);
    }

    @Override
    protected String setTitleString() {
        return "确认到店";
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
        switch (v.getId()) {
            case R.id.design_linear:
                // The designer and service branches build identical XZPersonnelActivity intents
                // (num 1, id projectId); only checkSend tells their results apart.
                checkSend = 2;
                Intent intentdesign = new Intent(ReportArrivalActivity.this, XZPersonnelActivity.class);
                Bundle datadesign = new Bundle();
                datadesign.putInt("num", 1);
                datadesign.putInt("id", projectId);
                intentdesign.putExtra("data", datadesign);
                startActivityForResult(intentdesign, 16);
                break;
            case R.id.service_linear:
                checkSend = 1;
                Intent intent = new Intent(ReportArrivalActivity.this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", projectId);
                intent.putExtra("data", data);
                startActivityForResult(intent, 16);
                break;
            case R.id.check_time_linear:
                // The picked string replaces the displayed time and is posted unchanged as
                // reachDateTime.
                DateTimeDialog date = new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        mCheckTime.setText(dateTime);
                    }
                });
                date.setMaxDate();
                date.show();
                break;
            case R.id.confirm_valid_tx:// 确认有效
                // isSubimt must be set before submitting: both buttons send the same 732 request,
                // and only this flag decides in onSuccess whether to finish or continue into the
                // validity flow.
                isSubimt = 1;
                submitValid(1);
                break;
            case R.id.confirm_the_store_tx://确定到店
                isSubimt = 0;
                submitValid(0);
                break;
            // determine_btn lives in the flow dialog built by mProcessBuilder. Submitting uses the
            // processId chosen in onItemClick, and the dialog is then dismissed because it cannot
            // be cancelled any other way.
            case R.id.determine_btn:
                submitWithFlow();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param type 是否提交有效：0、否 1、是
     */
    private void submitValid(int type) {
        // Checks run in order: no time gives a toast, and no assignee anywhere (neither intent or
        // loaded names nor picked names) asks for confirmation before the same request is sent.
        // Otherwise the request is sent directly.
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(ReportArrivalActivity.this, "请选择到店时间");
        } else if (TextUtils.isEmpty(reportService) && TextUtils.isEmpty(reportDesign) && TextUtils.isEmpty(mServiceTx.getText().toString()) && TextUtils.isEmpty(mDesignTx.getText().toString())) {
            new AlertDialog(ReportArrivalActivity.this).builder().setTitle("" + getResources().getString(R.string.activity_name)).setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                public void onClick(View v) {
                    setLoadingDiaLog(true);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("treasureId", treasureId + "");
                    // The reach flag is flipped: a stored isReach of 1 sends "0", and any other
                    // value, e.g. 0, sends "1".
                    if (isReach == 1) {
                        map.put("isReach", 0 + "");
                    } else {
                        map.put("isReach", 1 + "");
                    }
                    map.put("reachDateTime", mCheckTime.getText().toString());
                    map.put("serviceId", mSeriveId);
                    map.put("designerId", mDesignId);
                    // Same payload and code 732 as the direct branch below, so both paths end in
                    // the same onSuccess handling.
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + projectId, 732, map, ReportArrivalActivity.this);//确定到店
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                public void onClick(View v) {
                }
            }).show();
        } else {
            setLoadingDiaLog(true);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("treasureId", treasureId + "");
            if (isReach == 1) {
                map.put("isReach", 0 + "");
            } else {
                map.put("isReach", 1 + "");
            }
            map.put("reachDateTime", mCheckTime.getText().toString());
            map.put("serviceId", mSeriveId);
            map.put("designerId", mDesignId);
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + projectId, 732, map, ReportArrivalActivity.this);//确定到店
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 732) {//确定到店/确认有效
            // Every branch parses through Utils.jsonIsTrue and treats status 200 as success; any
            // other status shows the server's msg.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The EventBus event and the refresh broadcast tell other screens to reload their
                // customer lists before this one closes or continues.
                EventBus.getDefault().post("ArrivalCustomerList");
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"});
                ToastUtils.showShortCenterToast(ReportArrivalActivity.this, jsonobj.getString("msg"));
                // Arrival only (0) closes here. Validity (1) asks checkischonse with type 14,
                // whose 5682 response drives setProcessData.
                if (isSubimt == 0) {//确定到店
                    finish();
                } else {//确认有效
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&" + "type=14&" + "projectid=" + projectId, 5682, this);
                }
            } else {
                DialogBox.alert(ReportArrivalActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 563) {// 提交有效
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"});
                finish();
            } else {
                DialogBox.alertFins(ReportArrivalActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 357) {//加载报备详情
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                final JSONObject report = jsonObject.getJSONObject("report");
                // reportId 0 means there is no report, so the intent values for treasureId and
                // isReach are kept.
                if (custTypeInt == 3 && report.getIntValue("reportId") != 0) {
                    treasureId = report.getIntValue("reportId");
                    isReach = report.getIntValue("isReach");
                }
                JSONObject jsonrows = jsonObject.getJSONObject("rows");
                // Only the fields change here; they feed the all-empty assignee check in
                // submitValid while the TextViews keep their intent text.
                reportDesign = jsonrows.getString("designername");
                reportService = jsonrows.getString("serverName");
            } else {
                DialogBox.alertFins(ReportArrivalActivity.this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {// 流程提交
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(ReportArrivalActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 5475) {// 获取流程列表
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(ReportArrivalActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 5717) {// 判断当前流程的转单环节是否是所选人员
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // Stored in shared preferences under rangePersonnodeId; onDestroy resets it to 0.
                SharePreferencesUtils.setBasePreferencesInteger(ReportArrivalActivity.this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));//转单环节
                isRangePerson = data.getIntValue("isRangePerson");//当前环节是否是可选(只有可选才走转单弹窗)
                // mAwaitRange is set only by setProcessData when one flow is enabled and no list
                // is shown, so submission waits until isRangePerson is known. A 5717 reply
                // triggered by a list click only updates the flag.
                if (mAwaitRange) {
                    mAwaitRange = false;
                    submitWithFlow();
                }
            } else {
                DialogBox.alert(ReportArrivalActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Clears the loading dialog on every failure so it cannot stay on screen, then hands the
        // error object to Config.
        Config.setRequestFailure(this, obj);
    }

    /**
     * 补充流程：储备客户-确认有效 分配跟单人
     */
    private Button mChoiseProcessBtn;
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();
    private LinearLayout mProcessDiabg;
    private Dialog mProcessDialog;
    private int isSubimt, workFlowCount, isChonseFlow, processId, isRangePerson;
    private boolean mAwaitRange;

    /**
     * Dialog弹窗
     */
    private void mProcessBuilder() {
        // Rebuilt on each successful flow list load, and wired to this activity's click and item
        // listeners.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        //设置列表显示高度
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        // With both cancel paths off, only determine_btn closes the dialog, so the user must
        // submit with a chosen flow.
        mProcessDialog.setCancelable(false);//物理后退按键不会关闭dialog
        mProcessDialog.setCanceledOnTouchOutside(false); //默认true，设置false点击屏幕其他地方不会dismiss dialog;
        // The dialog background takes 85% of DynamicView.dynamicWidth, e.g. 1080 gives 918 pixels.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    //设置流程数据:第二次提交返回
    private void setProcessData(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
        // These three values decide the branch below; processId starts as the server's default
        // flow and may later be replaced by a list choice.
        workFlowCount = data.getIntValue("workFlowCount");//流程审批数量
        isChonseFlow = data.getIntValue("isEnable");//是否选择流程
        processId = data.getIntValue("workFlowId");//流程审批id
        setLoadingDiaLog(true);
        // The israngeperson check (5717) is sent for the default flow before any branch, so
        // isRangePerson is updated whichever path is taken.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&" + "projectId=" + projectId + "&flowId=" + processId + "&type=14", 5717, this);
        // Cases: no flows while selection is enabled shows the server message; more than one flow
        // loads the picker list (5475); exactly one (or none while disabled) either waits for 5717
        // when enabled or submits at once.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, data.getString("msgStr"));//流程异常无法使用
        } else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&" + "projectId=" + projectId + "&type=14", 5475, this);//获取流程列表
        } else {
            if (isChonseFlow == 1) {//需要选择流程
                // The submission waits for the 5717 response, which sets isRangePerson.
                mAwaitRange = true;
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                // This submission omits flowId, unlike submitWithFlow, since no flow selection is
                // enabled here.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiao", 563, this);
            }
        }
    }

    private void submitWithFlow() {
        // isRangePerson 1 means the current node lets the user choose reviewers, so
        // SelectNodeReviewerManager gets the youxiao URL, node type 26 and result code 563.
        // Otherwise the request goes straight out with the same URL and code.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);//关闭loading，不然会一直显示
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 26).getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiao" + "&flowId=" + processId, new HashMap<String, String>(), 563);
        } else {
            setLoadingDiaLog(true);
            setLoadingContent("提交数据中");
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiao" + "&flowId=" + processId, 563, this);
        }
    }

    //获取流程列表
    private void setProcessList(String result) {
        // Clearing first keeps a repeated 5475 response from duplicating entries in the shared
        // list the adapter shows.
        editionlist.clear();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("row"));
        // A missing "row" array leaves the list empty, which falls through to the "暂无相关流程" toast
        // instead of an empty dialog.
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");//是否是可选的
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(ReportArrivalActivity.this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    //流程选项
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Choosing an item replaces processId and asks 5717 again for that flow, so isRangePerson
        // matches the flow that determine_btn will submit.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&" + "projectId=" + projectId + "&flowId=" + processId + "&type=14", 5717, this);
        // All checks are cleared before marking the tapped row, so at most one flow shows as
        // selected; e.g. tapping row 2 after row 0 leaves only row 2 checked.
        for (int j = 0; j < editionlist.size(); j++) {
            GroupEdition edition = editionlist.get(j);
            edition.ischeck = false;
            editionlist.set(j, edition);
        }
        GroupEdition entity = editionlist.get(position);
        entity.ischeck = true;
        editionlist.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * Resets rangePersonnodeId to 0 so a value stored by a 5717 response does not outlive this
     * screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(ReportArrivalActivity.this, "rangePersonnodeId", 0);
    }
}
