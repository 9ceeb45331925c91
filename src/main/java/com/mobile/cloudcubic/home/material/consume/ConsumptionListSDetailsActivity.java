/*
 * Shows one consumption bill: its header, totals and item rows loaded from the LaborExpendHandler
 * endpoint, with actions to add, edit, delete, submit or audit it. Every network call passes an
 * integer request code, and onSuccess branches on that code, so each reply lands in the branch
 * matching its request. The 732 load fills the views and also sets the state, flow ids and
 * audit-button type that later clicks read. Submitting always goes through submitFlow, and server
 * replies 801 and 509 lead back into it; a 509 first fetches flow options (5682) and asks for an
 * excess reason. A successful submit or bill delete broadcasts a refresh to
 * "ConsumptionListFragment".
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.consume.adapter.ConsumptionListDetailsAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddSubcribeActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.AddSmallSingleFeeActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.SmallSingleFeeDetailsActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the callback to every _Volley request, so all replies arrive in onSuccess or
 * onFailure. It also serves as the pull-to-refresh listener and as the shared click listener for
 * the buttons registered in initViews.
 */
public class ConsumptionListSDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener {

    public final String TAG = ConsumptionListSDetailsActivity.class.getSimpleName();
    /**
     * Holds this activity; the alert dialogs in onSuccess use it as their owner.
     */
    private Context context = this;

    private TextView titleTv, projectnameTx;
    private TextView priceAmountTv; //总金额
    private TextView countTv; //总数量
    private LinearLayout noContentLine;//暂无内容
    private SideslipListView listMachine; //数据展示
    private TextView addLabourTv;
    private TextView deleteTx,editTx,submitBtn;
    /**
     * The adapter is built over this same list instance, and onSuccess clears and refills it
     * before calling notifyDataSetChanged. Replacing the reference instead would leave the adapter
     * on the old list.
     */
    private List<MachineInfo> machineInfos;//机械信息
    private ConsumptionListDetailsAdapter machineAdapter;//机械数据适配器

    /**
     * Read from the "id" extra, defaulting to 1 when absent; it is put into every bill request
     * URL.
     */
    private int orderId;
    /**
     * Starts from the intent, but each 732 load overwrites it with the server's "projectId".
     */
    private int projectId;


    private LinearLayout lineInfo; //内容
    private String mCompanyCode; //公司编码
    /**
     * Set from the server's "status" on load and forced to 1 locally after a successful submit.
     * While it is 1, row deletion and resubmission are refused.
     */
    private int state; //状态，0未提交，1已提交
    /**
     * Loaded from the server field "isChonseFlow". A 509 reply sets it to 1, so the next
     * submitFlow takes the submitflow path with a flow id.
     */
    private int isCheckFlow; //判断流程是否显示，0就是不显示，1显示
    private int isChonseFlow;
    /**
     * processId is the flow currently chosen for submission. processOldId is the flow the server
     * last reported, and submitFlow compares the two to pick which range-person flag applies.
     */
    private int processId; //流程Id
    private int processOldId; //流程Id
    private int myWorkFlowId; //流程Id

    private SearchView searchView;
    private PullToRefreshScrollView scrollView;

    private TextView checkProcess; //选择流程
    private RelativeLayout checkProcessRela; //流程布局显示标示
    /**
     * The audit click sends submitType=1 when this is 1 and submitType=2 for any other value.
     */
    private int auditBtnType;//0隐藏按钮，1审核，2反审核

    /**
     * Filled by the 5682 reply. When it is zero, tapping the flow row in the excess dialog shows
     * msgStr instead of opening the chooser.
     */
    private int workFlowCount;//流程数量，判断是否主动提交审批
    private String msgStr; //若无流程提示语句
    /**
     * Stays 0 until the excess dialog is confirmed, which sets it to 1. It is sent on every
     * submitflow request together with excessReason.
     */
    private int isExcess;
    /**
     * Filled only from the excess dialog's text and sent URL-encoded in the submitflow URL.
     */
    private String excessReason="";
    /**
     * Assigned only when the excess dialog is built; a 297 result writes the chosen flow name into
     * it.
     */
    private TextView textView; //流程选择
    private String workFlowName; //流程名称
    @IdRes
    int workTextId = 100001049;
    /**
     * Both range-person flags are set from an 801 reply for a single submitFlow call and reset to
     * 0 right after it.
     */
    private int isRangePerson; //是否需要选择审批人
    private int isOldRangePerson; //是否需要选择审批人
    /**
     * Holds the message of a 509 reply; it is shown as the first dialog once the 5682 flow lookup
     * returns.
     */
    private String dialogMsgStr = ""; //审核流程提示框内容

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Only sets the layout; the views are looked up in initViews, which onCreate calls.
        setContentView(R.layout.home_material_consume_consumtionlist_s_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        orderId = getIntent().getIntExtra("id", 1); //消耗单Id
        projectId = getIntent().getIntExtra("projectId", -1);
        setOperationImage(R.mipmap.icon_all_add);
        // initViews must run before getData, because the 732 reply writes into the views and
        // scrollView that initViews assigns.
        initViews();

        getData();

    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 732 sends the reply to the branch of onSuccess that rebuilds the whole
        // screen. Search and reload share this branch.
        _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id=" + orderId, 732, this);
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        projectnameTx=(TextView) findViewById(R.id.projectname_tx);
        priceAmountTv = (TextView) findViewById(R.id.tv_price_amount);
        countTv = (TextView) findViewById(R.id.tv_count);
        noContentLine = (LinearLayout) findViewById(R.id.line_nocontent);
        addLabourTv = (TextView) findViewById(R.id.tv_add_labour);
        // Hidden here, but its click is still routed through onClick to AddSubcribeActivity.
        addLabourTv.setVisibility(View.GONE);
        addLabourTv.setOnClickListener(this);
        deleteTx = (TextView) findViewById(R.id.btn_delete);
        deleteTx.setOnClickListener(this);
        editTx = (TextView) findViewById(R.id.btn_edit);
        editTx.setOnClickListener(this);
        submitBtn = (TextView) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        findViewById(R.id.btn_audit).setOnClickListener(this);
        findViewById(R.id.tv_order_see_single_fee).setOnClickListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Both pull directions are enabled. Pull-down reloads the bill, while pull-up only ends
        // the refresh because there is no paging.
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, false);
        scrollView.setOnRefreshListener(this);
        scrollView.scrollTo(0, 0);

        searchView = (SearchView) findViewById(R.id.search_view);
        listMachine = (SideslipListView) findViewById(R.id.lv_machine);
        lineInfo = (LinearLayout) findViewById(R.id.line_info);

        //设置搜索框
        searchView.setHint("搜索工料机名称或编号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Any "&keyword=" text is stripped from the input before it is posted as keyWord.
                // Reusing code 732 means the filtered rows replace the list the same way a reload
                // does.
                map.put("keyWord", editcon.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id=" + orderId, 732, map, ConsumptionListSDetailsActivity.this);
            }
        });
        //初始化机械数据展示列表
        machineInfos = new ArrayList<>();
        machineAdapter = new ConsumptionListDetailsAdapter(this, machineInfos);
        listMachine.setAdapter(machineAdapter);
        listMachine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the row editor with type 3 and passes the row id, its labourDetailId
                // (parsed from "stockerDetailInfo") and the bill state, so the editor knows
                // whether the bill is already submitted.
                Intent intent = new Intent(ConsumptionListSDetailsActivity.this, AddOrEditMachineActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("orderId", machineInfos.get(position).id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("state", state);
                intent.putExtra("labourDetailId", machineInfos.get(position).labourDetailId);
                startActivity(intent);
            }
        });
        ///设置左滑删除
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
               createMenu(menu);
            }
            // Builds a single red delete item 100 dp wide. Because there is only one item, the
            // menu click handler ignores the index.
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // dp2px turns 100 dp into pixels; at display density 3.0 this gives 300 px.
                item2.setWidth(dp2px(100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }

        };
        listMachine.setMenuCreator(creator);
        listMachine.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // A submitted bill refuses row deletion. Otherwise, after confirmation, the row is
                // deleted with code 20840, and a success reply reloads the bill through getData.
                if (state == 1) {
                    DialogBox.alert(ConsumptionListSDetailsActivity.this,"已提交不能删除!");
                } else {
                    new AlertDialog(ConsumptionListSDetailsActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("确定删除该劳务？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailsselete&id=" + machineInfos.get(position).id, 20840, ConsumptionListSDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                return false;
            }
        });
        // Tapping the header block opens ConsumptionListDetailsActivity for the same bill and
        // project.
        lineInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConsumptionListSDetailsActivity.this, ConsumptionListDetailsActivity.class);
                intent.putExtra("id", orderId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 1313 is not a layout id; it is the id given to the flow-choice group that the excess
            // dialog builds in the 5682 branch.
            case 1313: //选择流程
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else {
                    // Request 297 with type 40; its result is written into the excess dialog's
                    // textView.
                    startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId).putExtra("type", 40), 297);
                }
                break;
            // Request 296 with type 29; its result updates processId and the checkProcess label on
            // the main screen.
            case R.id.check_process_rela: //选择流程
                Intent iProcess = new Intent(this, CheckProcessActivity.class);
                iProcess.putExtra("projectId", projectId);
                iProcess.putExtra("type", 29);
                startActivityForResult(iProcess, 296);
                break;
            case R.id.tv_order_see_single_fee: //查看小单费
                startActivity(new Intent(this, SmallSingleFeeDetailsActivity.class)
                        .putExtra("id", orderId)
                        .putExtra("billType", 1)
                        .putExtra("projectId", projectId));
                break;
            case R.id.tv_add_labour: //添加工料机
                Intent intent = new Intent(ConsumptionListSDetailsActivity.this, AddSubcribeActivity.class);
                intent.putExtra("mCompanyCode", mCompanyCode);
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.btn_delete: //删除
                // Deletes the whole bill with code 5717. On success the list fragment is told to
                // refresh.
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该消耗单？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=delete&id=" + orderId, 5717, ConsumptionListSDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.btn_edit: //修改
                // The project name comes from the on-screen text, so it is whatever the last load
                // showed.
                Intent intentPurchase2 = new Intent(this, NewConsumptionListEditActivity.class);
                intentPurchase2.putExtra("projectId",projectId);
                intentPurchase2.putExtra("detailsId",orderId);
                intentPurchase2.putExtra("projectName",projectnameTx.getText().toString());
                startActivity(intentPurchase2);
                break;
            case R.id.btn_submit: //提交
                // Only an unsubmitted bill reaches submitFlow from this button.
                if (state == 1) {//已提交
                    DialogBox.alert(ConsumptionListSDetailsActivity.this,"已提交内容不能再次提交!");
                } else {
                    submitFlow();
                }
                break;
            case R.id.btn_audit: //审核
                setLoadingDiaLog(true);
                // Both branches share reply code 20872, so audit results go through the same
                // success, 801 and 509 handling as a submit.
                if(auditBtnType == 1){ //审核
                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submit&version=1&submitType=1&id=" + orderId, 20872, this);
                }else{
                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submit&version=1&submitType=2&id=" + orderId, 20872, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交流程
     */
    private void submitFlow() {
        // Picks one of three requests, all using reply code 20872. The first is a plain submit
        // when no flow is needed. The second goes through the reviewer selector when approvers
        // must be chosen. The third is a direct submitflow request.
        boolean isRange = false;
        // With isCheckFlow 0, the submit URL carries no flowId at all.
        if (isCheckFlow == 0) {//是否需要选择流程，0不显示，1显示
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submit&version=1&id=" + orderId, 20872, this);
        } else {
            // An unsubmitted bill with no flow chosen stops here with a toast and sends no
            // request.
            if (state == 0 && processId == 0) {
                ToastUtils.showShortToast(this, "请选择流程");
            } else {
                // Example: a load reports workFlow 5, so processId and processOldId are both 5.
                // Picking flow 8 through request 296 makes them differ, so isRangePerson decides
                // instead of isOldRangePerson.
                if (processId == processOldId) {
                    if (isOldRangePerson == 1) { //需要选择审批人
                        isRange = true;
                    }
                } else {
                    if (isRangePerson == 1) { //需要选择审批人
                        isRange = true;
                    }
                }

                if (isRange) {
                    // SelectNodeReviewerManager receives the same submitflow URL and code 20872
                    // that the direct branch below uses.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 14).
                            getView("/newmobilehandle/LaborExpendHandler.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.1&version=1&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason), new HashMap<String, String>(), 20872);

                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.1&version=1&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason), 20872, this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only processId changes on a 293 result; processOldId keeps the loaded flow, so
        // submitFlow can detect the switch.
        if (requestCode == 296 && resultCode == 293) { //选择流程
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) { //选择流程
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        }
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels with the current display metrics,
        // truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected String setTitleString() {
        return "消耗单详情";
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply first hides the loading dialog and ends any pull refresh before branching on
        // the request code.
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (code == 732) {
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            } else {
                JSONObject dataJson = jsonIsTrue.getJSONObject("data");
                // processId and processOldId are both read from "workFlow", so right after a load
                // they are equal until the user picks another flow.
                projectId = dataJson.getIntValue("projectId");
                state = dataJson.getIntValue("status");
                mCompanyCode = dataJson.getString("companycode");
                isCheckFlow = dataJson.getIntValue("isChonseFlow");
                processId = dataJson.getIntValue("workFlow");
                processOldId = dataJson.getIntValue("workFlow");
                myWorkFlowId = dataJson.getIntValue("myWorkFlow");
                checkProcess.setText(dataJson.getString("workFlowName"));
                // The flow chooser row shows only for an unsubmitted bill whose server flag asks
                // for a flow.
                if (state == 0 && isCheckFlow == 1) { //判断是否需要显示选择流程
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                auditBtnType = dataJson.getIntValue("auditBtn");
                // A submitted bill hides the submit bar and shows the audit button labelled by
                // auditBtn: 1 and 2 get different labels, and any other value hides the button.
                if (state == 1) { //已提交
                    findViewById(R.id.line_submit).setVisibility(View.GONE);
                    findViewById(R.id.btn_audit).setVisibility(View.VISIBLE);
                    if(auditBtnType == 1){
                        getTextView(R.id.btn_audit).setText("审核");
                    }else if(auditBtnType == 2){
                        getTextView(R.id.btn_audit).setText("反审核");
                    }else{
                        findViewById(R.id.btn_audit).setVisibility(View.GONE);
                    }
                }else{
                    findViewById(R.id.line_submit).setVisibility(View.VISIBLE);
                }
                titleTv.setText(dataJson.getString("billNo"));
                projectnameTx.setText(dataJson.getString("projectName"));
                getTextView(R.id.tv_order_single_fee).setText("小单费：" + dataJson.getString("billFeeStr"));
                // The small-fee view link shows only when btnBillShow is 1.
                if (dataJson.getIntValue("btnBillShow") == 1) {
                    getTextView(R.id.tv_order_see_single_fee).setVisibility(View.VISIBLE);
                } else {
                    getTextView(R.id.tv_order_see_single_fee).setVisibility(View.GONE);
                }

                priceAmountTv.setText(dataJson.getString("totalAmount"));
                countTv.setText(dataJson.getString("totalQty"));
                JSONArray jsonArray = dataJson.getJSONArray("rows");
                // Clearing first keeps a reload or search from appending duplicate rows.
                machineInfos.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    MachineInfo machineInfo = new MachineInfo();
                    machineInfo.id = j.getIntValue("id");
                    // The row's labourDetailId comes from the "stockerDetailInfo" field.
                    machineInfo.labourDetailId = j.getIntValue("stockerDetailInfo");
                    machineInfo.machineName = j.getString("name");
                    machineInfo.machineClassify = j.getString("typeName");
                    machineInfo.machineModel = j.getString("spec");
                    machineInfo.machinePrice = j.getString("totalAmount");
                    machineInfo.machineReferencePrice = j.getString("summation");
                    machineInfo.workName = j.getString("exname");
                    machineInfo.machineCount = j.getString("qty");
                    machineInfo.unit = j.getString("unitName");
                    machineInfo.remark = j.getString("tRemark");
                    machineInfos.add(machineInfo);
                }
                machineAdapter.notifyDataSetChanged();
                // An empty result hides the submit button and shows the no-content block.
                if (machineInfos.size() == 0) {
                    submitBtn.setVisibility(View.GONE);
                    noContentLine.setVisibility(View.VISIBLE);
                } else {
                    submitBtn.setVisibility(View.VISIBLE);
                    noContentLine.setVisibility(View.GONE);
                }
            }
        } else if (code == 20840) { //删除工料机
            // Row delete (20840): a failure shows the server message, and a success reloads the
            // bill.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            } else {
                getData();
            }
        } else if (code == 20872) { //提交
            // On submit success the bill is marked submitted locally, the submit bar is hidden and
            // the list fragment is told to refresh.
            if (jsonIsTrue.getIntValue("status") == 200) {
                state = 1;
                findViewById(R.id.line_submit).setVisibility(View.GONE);
                BRConstants.sendBroadcastActivity(ConsumptionListSDetailsActivity.this, new String[]{"ConsumptionListFragment"}, true);
                DialogBox.alertFins(ConsumptionListSDetailsActivity.this, jsonIsTrue.getString("msg"));
            } else if(jsonIsTrue.getIntValue("status") == 801){
                isRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                isOldRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;isOldRangePerson = 0;
            } else if (jsonIsTrue.getIntValue("status") == 509) {
                isCheckFlow = 1;
                dialogMsgStr = jsonIsTrue.getString("msg");
                processOldId = jsonIsTrue.getIntValue("workFlow");
                myWorkFlowId = jsonIsTrue.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=45&projectid=" + projectId, 5682, this);
            } else {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            }
        }else if(code == 5717){//删除
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            } else {
                BRConstants.sendBroadcastActivity(this, new String[]{"ConsumptionListFragment"}, true);
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) { // 获取流程
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                // processId takes the server's default workFlowId. If that differs from
                // processOldId set by the 509 reply, submitFlow checks isRangePerson.
                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm button builds a second dialog holding a reason box
                                // and a flow-choice row.
                                LinearLayout layout = new LinearLayout(ConsumptionListSDetailsActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(ConsumptionListSDetailsActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(ConsumptionListSDetailsActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The choice group gets id 1313, so tapping it reaches onClick
                                // case 1313 and opens the chooser with request 297.
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(ConsumptionListSDetailsActivity.this, 1313, workTextId, ViewUtils.getDrawView(ConsumptionListSDetailsActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(ConsumptionListSDetailsActivity.this, 15.0F), 0, ViewUtils.dip2px(ConsumptionListSDetailsActivity.this, 15.0F));
                                layout.addView(layout1);
                                textView = (TextView) layout1.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final AlertDialog alertDg = new AlertDialog(ConsumptionListSDetailsActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批").setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Submission needs a non-empty reason and a non-zero
                                                // processId. It then sets isExcess to 1, stores the
                                                // reason, reruns submitFlow and closes the dialog.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(ConsumptionListSDetailsActivity.this, "请输入超额原因");
                                                } else if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(ConsumptionListSDetailsActivity.this, "请选择审批流程");
                                                } else {
                                                    isExcess = 1;
                                                    excessReason = editText.getText().toString();
                                                    submitFlow();
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1)
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Cancelling the excess dialog reloads the bill so
                                                // the screen matches the server again.
                                                getData();
                                            }
                                        });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                }).show();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        // Failures also clear the loading state and end the refresh, then hand the raw result to
        // Config for reporting.
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        Config.setRequestFailureResponse(this, result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying reset=true reloads the bill in this same instance.
        boolean reset = intent.getBooleanExtra("reset", false);
        if (reset) {//刷新数据
            getData();
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens the small-fee form with billType 1, passing this bill's id as goodsid.
        startActivity(new Intent(this, AddSmallSingleFeeActivity.class)
                .putExtra("projectId", projectId)
                .putExtra("billType", 1)
                .putExtra("goodsid", orderId)
        );
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-down runs the same 732 load as on creation.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        scrollView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the node id stored from an 801 reply back to 0, so it does not outlive this screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}
