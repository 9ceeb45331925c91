/*
 * Edits a project contract's collection plan. The plan has fee rows, each of which may be pinned
 * to one instalment period as a fixed collection, and per-period instalment rows that hold a
 * percentage and an amount. Loading takes two chained GET requests: the first (tag 732) fetches
 * the explanation text, the fixed period count, the manage flag, the fee name and the default
 * rates, and the second (tag 355) fetches the saved plan for Bind. Edits flow from the two list
 * adapters' callbacks into mList and mProportion, and updateProportion recomputes the fixed,
 * instalment and per-period totals. Saving validates the rows, may ask for confirmation, and POSTs
 * both lists as delimited strings (tag 20872).
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.mobile.cloudcubic.home.design.details.adapter.NewsCostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.NewsProportionInfoAdapter;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**    项目设计----编辑收款计划
 */
public class EditReceivablesPlanActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mCollectionPlanLinear,mAddNodeLinear;
    private RelativeLayout mCheckBystagesRela;
    private TextView mCheckProcess;//选择分期
    private ListViewScroll childList;
    private ListViewScroll proportionList;//分期比例
    private TextView mSaveCollectionPlanTx;
    /**
     * Fee rows shown by childList. A row's hireId is 0 when it is not pinned to a period, or k
     * when it is pinned to period k.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Instalment rows shown by proportionList. Row i carries hireId i + 1, so a fee row pinned to
     * period k adds its amount to row k - 1.
     */
    private ArrayList<ProportionInfo> mProportion = new ArrayList<>();
    private NewsCostStructureAdapter mAdapter = null;
    private NewsProportionInfoAdapter mProportionAdapter;
    private int mIndex;//选择分期的索引

    /**
     * Period count the server marks as fixed (shown with "（固）"). Choosing exactly this count
     * applies the server's rates from mRateList.
     */
    private int payNumber;//分期收款期数
    /**
     * Period count currently in effect. Bind sets it from the saved plan and the period dialog
     * changes it. It also sizes the fixed-period choices offered by edit().
     */
    private int mCheckPeriodIndex;//选择分期收款期数
    private TextView mContractSumpriceTx,mInstallmentPaymentTx,mFixedCollectionTx,mAggregateCollectionTx;
    private int mCheckFixedIndex;//固定收款的月份索引
    /**
     * The values equal their indices. Index 0 backs the "无" choice, so hireId 0 means not fixed
     * and only hireId > 0 counts toward the fixed total.
     */
    private int[] mFixedCollectionPeriod={0,1,2,3,4,5,6,7,8,9};//固定收款的月份
    private double mContractSumPrice = 0;//合同总额
    private double mInstallMentPayment = 0;//分期金额
    /**
     * Aggregate of all fee amounts. The instalment amount is derived as this value minus the fixed
     * total.
     */
    private double mInputAggregateCollection = 0;//    输入的合计收款总额
    /**
     * Set once the user has typed a fee amount. After that, updateProportion also rewrites the
     * instalment label, not only the fixed label.
     */
    private boolean isInput;//是否有输入输入合计收款总额
    private int projectId,id,typeId;
    private String illustrateStr;
    /**
     * When this is 0, the period dialog offers only payNumber, and the submitted paynumber is
     * payNumber rather than mCheckPeriodIndex.
     */
    private int isManage;
    private String feeName;
    /**
     * Default percentages from the first request, one per period. showSingleChoiceDialog reads
     * entries 0 to payNumber - 1 when the fixed count is chosen.
     */
    private ArrayList<String> mRateList = new ArrayList<>();
    /**
     * Reads the project, plan id and type from the intent, wires the views and adapters, then
     * starts the first of two chained requests. A missing or non-numeric totalAmount falls back to
     * 0, and Bind later replaces it with the server's total.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("type", 0);
        String totalAmount = getIntent().getStringExtra("totalAmount");
        try {
            mContractSumPrice = Double.valueOf(totalAmount);
        } catch (Exception e) {
            mContractSumPrice = 0;
        }
        childList = (ListViewScroll) findViewById(R.id.child_list);
        proportionList = (ListViewScroll) findViewById(R.id.proportion_list);
        mCollectionPlanLinear = (LinearLayout) findViewById(R.id.collection_plan_linear);
        mCheckBystagesRela = (RelativeLayout) findViewById(R.id.check_bystages_rela);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mContractSumpriceTx = (TextView) findViewById(R.id.contract_sumprice);
        mCheckProcess = (TextView) findViewById(R.id.check_process);
        mInstallmentPaymentTx = (TextView) findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView)findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) findViewById(R.id.aggregate_collection_tx);
        mSaveCollectionPlanTx = (TextView) findViewById(R.id.save_collection_plan_tx);

        mCollectionPlanLinear.setOnClickListener(this);
        mCheckBystagesRela.setOnClickListener(this);
        mAddNodeLinear.setOnClickListener(this);
        mSaveCollectionPlanTx.setOnClickListener(this);

        // The adapter reports row edits through these callbacks. Each callback writes back into
        // mList and recomputes the totals, so the labels follow the list.
        mAdapter = new NewsCostStructureAdapter(this,mList);
        mAdapter.setOprationListener(new NewsCostStructureAdapter.OperationCostStructure() {

            // After the row is removed, updateProportion drops its amount from both the fixed
            // total and its period's fixed amount.
            @Override
            public void delete(int position) {
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                updateProportion();//更新分期比例数据
                ToastUtils.showShortCenterToast(EditReceivablesPlanActivity.this, "删除成功");
            }

            // Builds the choices for pinning this fee row to a period: "无" followed by one entry
            // per current period. For example, with mCheckPeriodIndex 3 the choices are "无",
            // "第1/3期", "第2/3期" and "第3/3期". The chosen index becomes the row's hireId.
            @Override
            public void edit(int position) {           //	选择固定收款期数
                // One slot more than the period count, because index 0 is reserved for "无".
                int length = mCheckPeriodIndex + 1;
                String[] singlist = new String[length];
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        singlist[i] = "无";
                    } else {
                        singlist[i] = "第" + i + "/" + mCheckPeriodIndex + "期";
                    }
                }
                showChoiceFixedDialog(singlist,position);
            }

            // Called while a fee amount is being typed, before end() stores it. The live text of
            // this row is added to the stored amounts of every other row, which gives a running
            // aggregate.
            @Override
            public void input(int position, String value) {
                // A lone "." cannot be parsed as a number, so it is ignored until more digits
                // arrive. An empty value counts as 0.
                if (!value.equals(".")) {
                    double moeny = 0;
                    if (!value.equals(""))
                    {
                        CostStructure bean = mList.get(position);
                        moeny = Double.valueOf(value);
                    }
                    // Stored amounts of the other rows. Blank ones are skipped, and this row's
                    // stored amount is left out because the live value replaces it.
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).money.equals("")) {
                            if (i != position)
                                moeny += Double.valueOf(mList.get(i).money);
                        }
                    }
                    // Nothing is recomputed until the user has typed at least once. After that,
                    // even a cleared field still updates the totals.
                    if (!value.equals("") || isInput) {
                        isInput = true;
                        mInputAggregateCollection = moeny;//输入的合计总额
                        // The fixed total is read back from its label. For example, rows of 1000
                        // (pinned to period 1) and 5000 give an aggregate of 6000, and with a
                        // fixed label of 1000 the instalment amount is 5000.
                        mInstallMentPayment = mInputAggregateCollection - Double.valueOf(mFixedCollectionTx.getText().toString());//分期金额=合计总额-固定收款金额
                        mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
                        double mAggregate = 0;
                        for (int i = 0; i < mProportion.size(); i++) {
                            ProportionInfo bean = mProportion.get(i);
                            mAggregate += bean.fqMoeny;
                        }
                        // When the fixed period count is selected, the aggregate label shows the
                        // contract total instead of the typed aggregate.
                        if(payNumber == mCheckPeriodIndex)
                        {
                            mAggregateCollectionTx.setText("￥" + mContractSumPrice);
                        }else
                        {
                            mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
                        }

                    }
                }
            }

            // Commits the finished amount into the row, then refreshes the fixed and per-period
            // totals through updateProportion.
            @Override
            public void end(int position,String value) {
                if(!value.equals("."))
                {
                    CostStructure bean = mList.get(position);
                    bean.money = value;
                    mList.set(position, bean);
                    updateProportion();//更新分期比例数据
                }

            }
        });
        childList.setAdapter(mAdapter);
        mProportionAdapter = new NewsProportionInfoAdapter(EditReceivablesPlanActivity.this,mProportion);
        proportionList.setAdapter(mProportionAdapter);
        // The loading dialog stays up across both chained requests, and onSuccess and onFailure
        // hide it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId=" + projectId + "&type=" + typeId + "&id=" + id,732,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.home_design_details_contract_createdreceivablesplan_activity);
    }

    @Override
    protected String setTitleString()
    {
        return "编辑收款计划";
    }


    @Override
    protected void onBackClick(View view)
    {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view)
    {

    }
    /**
     * Dispatches on the request tag: 732 holds the settings, 355 holds the saved plan, and 20872
     * holds the save result. Any status other than 200 shows the server message.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(josnobj.getString("data"));
                Bind(data);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (tag == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(josnobj.getString("data"));
                // These values must be set before the plan loads, because Bind compares payNumber
                // against the saved count to decide on the "（固）" marker.
                illustrateStr = data.getString("str");
                payNumber = data.getIntValue("payNumber");
                isManage = data.getIntValue("isManage");
                feeName = data.getString("feeName");
                // Rows without an object are skipped, so mRateList can be shorter than rows.
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            mRateList.add(obj.getString("rate"));
                        }
                    }
                }
                // The plan request is issued only after the settings request has succeeded. If the
                // settings request fails, the plan is never loaded.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=payplandetailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId,355,this);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Notifies the contract list, the plan view and the details screens so they reload
                // before this screen closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_plan"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                ToastUtils.showShortToast(EditReceivablesPlanActivity.this, josnobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * Fills the totals labels and rebuilds both lists from the saved plan. It then schedules the
     * instalment listener to be attached one second later. A null payload leaves the screen
     * unchanged.
     */
    public void Bind(JSONObject jsonData) {
        if (jsonData != null) {
            try {
                mContractSumPrice = Double.valueOf(jsonData.getString("totalAmount"));
            } catch (Exception e) {
                mContractSumPrice = 0;
            }
            mContractSumpriceTx.setText("" + mContractSumPrice);//合同总额
            // Adds the fixed marker when the saved period count equals the server's fixed count,
            // matching the label the period dialog uses.
            if (payNumber == jsonData.getIntValue("payNumber")) {
                mCheckProcess.setText(jsonData.getIntValue("payNumber") + "期（固）");
            } else {
                mCheckProcess.setText(jsonData.getIntValue("payNumber") + "期");
            }
            mCheckPeriodIndex = jsonData.getIntValue("payNumber");
            mInstallmentPaymentTx.setText(jsonData.getString("totalFQ"));//分期金额
            mFixedCollectionTx.setText(jsonData.getString("totalGD"));//固定收款合计
            mAggregateCollectionTx.setText(jsonData.getString("totalAmount"));//合计总额
            // The string parse above only feeds the first label. These typed reads overwrite the
            // totals that the later calculations use.
            mContractSumPrice = jsonData.getDoubleValue("totalAmount");//合同总额
            mInstallMentPayment = jsonData.getDoubleValue("totalFQ");//分期金额
            mInputAggregateCollection = jsonData.getDoubleValue("totalAmount");//合计总额
            JSONArray gatheringRows = JSON.parseArray(jsonData.getString("gatheringRows"));
            mList.clear();
            if (gatheringRows != null) {
                for (int i = 0; i < gatheringRows.size(); i++) {
                    JSONObject jsonObj = gatheringRows.getJSONObject(i);
                    CostStructure bean = new CostStructure();
                    bean.id = jsonObj.getIntValue("id");//类别id
                    bean.name = jsonObj.getString("name");// 类别名称
                    bean.money = jsonObj.getString("amount");//费用构成--金额
                    bean.remark = jsonObj.getString("remark");
                    bean.hireId = jsonObj.getIntValue("number");//固定收款月份id
                    // Turns the server's period text into the short label shown in the row: "分期收款"
                    // becomes "无", "固定" is removed, and "收款" becomes "期".
                    bean.hirePurchase = jsonObj.getString("str").replace("分期收款", "无").replace("固定", "").replace("收款", "期");//固定收款月份名称
                    mList.add(bean);
                }
            }
            JSONArray detailrows = JSON.parseArray(jsonData.getString("detailrows"));
            mProportion.clear();
            if (detailrows != null) {
                for (int i = 0; i < detailrows.size(); i++) {
                    JSONObject jsonObj = detailrows.getJSONObject(i);
                    ProportionInfo entity = new ProportionInfo();
                    entity.id = jsonObj.getIntValue("id");//id
                    entity.Proportion = jsonObj.getString("payName");//分期名称
                    entity.remark = jsonObj.getString("remark");//备注
                    entity.hireMoney = jsonObj.getString("totalPrimeCost");//金额
                    entity.hirePurchase = jsonObj.getString("primeCostScale").replace("%", "");//比例
                    entity.fqMoeny = jsonObj.getDoubleValue("totalPrimeCost");//分期金额
                    entity.gdMoeny = jsonObj.getDoubleValue("totalIndirectCost");//固定金额
                    entity.hjMoeny = jsonObj.getDoubleValue("totalAmount");//合计
                    // Detail row i maps to period id i + 1. The array has ten entries, so this
                    // lookup covers at most nine rows.
                    entity.hireId = mFixedCollectionPeriod[i + 1];//期数id
                    mProportion.add(entity);
                }
            }
            mProportionAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
            // Until this message is handled, the instalment adapter has no listener from this
            // activity, so percentage or amount edits are not written into mProportion.
            handler.sendEmptyMessageDelayed(291, 1000);//1秒之后，待数据加载完成再设置分期比例监听
        }
    }

    @Override
    public void onClick(View v) {
        // The add, save and fixed-period paths first copy the visible row inputs back into mList.
        // They do this only when every row has a view, because rows are read by child position.
        switch (v.getId()) {
            case R.id.collection_plan_linear://无预算收款计划说明
                new AlertDialog(this).builder().setTextIndex(3)
                        .setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                        .setTitle("无预算收款计划说明").setMsg(illustrateStr).setCancelable(false)
                        .setNegativeButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.check_bystages_rela://选择分期收款
                String[] single_list = new String[]{"1期", "2期", "3期", "4期", "5期", "6期", "7期", "8期", "9期"};
                Integer[] list = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
                // Marks the server's fixed count among the nine options, so the label matches what
                // Bind shows.
                if (payNumber > 0 && payNumber <= single_list.length) {
                    single_list[payNumber - 1] = payNumber + "期（固）";
                }
                // Without manage rights, the only option is the fixed count.
                if (isManage == 0) {
                    single_list = new String[]{payNumber + "期（固）"};
                    list = new Integer[]{payNumber};
                }
                showSingleChoiceDialog(single_list,list);
                break;
            case R.id.add_node_linear://添加节点
                // Saves typed but uncommitted text into the beans before the new row triggers a
                // rebind, which would otherwise reset the inputs to stale values.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                        EditText name = (EditText) layout.findViewById(R.id.rece_name_edit);
                        EditText money = (EditText) layout.findViewById(R.id.rece_money_edit);
                        EditText remark = (EditText) layout.findViewById(R.id.cost_remarks_edit);
                        TextView recePro = (TextView) layout.findViewById(R.id.rece_pro_name_tx);
                        CostStructure bean = mList.get(i);
                       {
                            bean.name = name.getText().toString();
                            bean.money = money.getText().toString();
                            bean.remark = remark.getText().toString();
                            bean.hirePurchase = recePro.getText().toString();
                            mList.set(i, bean);
                        }
                    }
                }
                // New rows start blank and unpinned (hireId keeps its default). Saving rejects
                // them until a name and an amount are entered.
                CostStructure bean = new CostStructure();
                bean.id = 0;
                bean.name = "";
                bean.money = "";
                bean.remark = "";
                bean.hirePurchase = "";
                // The caption counts from the list size before the add. With two existing rows it
                // reads "新增费用构成2".
                bean.costInfo = "新增费用构成" + (mList.size());
                mList.add(bean);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.save_collection_plan_tx://保存收款计划
                // Copies the visible fee inputs and instalment remarks into the lists, so that
                // validation and the submit strings see what is on screen.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount())
                    {
                        LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                        EditText name = (EditText) layout.findViewById(R.id.rece_name_edit);
                        EditText money = (EditText) layout.findViewById(R.id.rece_money_edit);
                        EditText remark = (EditText) layout.findViewById(R.id.cost_remarks_edit);
                        TextView recePro = (TextView) layout.findViewById(R.id.rece_pro_name_tx);
                        CostStructure bean2 = mList.get(i);
                        bean2.name = name.getText().toString();
                        bean2.money = money.getText().toString();
                        bean2.remark = remark.getText().toString();
                        bean2.hirePurchase = recePro.getText().toString();
                        mList.set(i, bean2);
                    }
                }
                for (int i = 0; i < proportionList.getChildCount(); i++) {
                    if (mProportion.size() == proportionList.getChildCount()) {
                        LinearLayout layout = (LinearLayout) proportionList.getChildAt(i);
                        EditText remark = (EditText) layout.findViewById(R.id.proportion_setting_edit);
                        ProportionInfo bean3 = mProportion.get(i);
                        bean3.remark = remark.getText().toString();
                        mProportion.set(i, bean3);
                    }
                }
                // Stops at the first fee row with an empty name or amount and reports only that
                // problem.
                boolean isNull = false;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).name.equals("")) {
                        isNull = true;
                        ToastUtils.showShortToast(EditReceivablesPlanActivity.this, "请先输入费用名称");
                        break;
                    } else if (mList.get(i).money.equals("")) {
                        isNull = true;
                        ToastUtils.showShortToast(EditReceivablesPlanActivity.this, "请先输入费用金额");
                        break;
                    }
                }
                if (!isNull) {
                    // When the fixed amounts already make up the whole aggregate, the percentage
                    // check is skipped, because nothing remains to split.
                    double gdMoney = 0;
                    for (int i = 0; i < mProportion.size(); i++) {
                        gdMoney += mProportion.get(i).gdMoeny;
                    }
                    if (gdMoney != mInputAggregateCollection) {
                        double bili = 0;
                        // Sums the percentages and stops at the first blank one. That blank is
                        // then reported by requestSubmitData.
                        for (int i = 0; i < mProportion.size(); i++) {
                            if (!mProportion.get(i).hirePurchase.equals("")) {
                                bili += Double.valueOf(mProportion.get(i).hirePurchase);
                            } else {
                                break;
                            }
                        }
                        // Allows a 0.05 rounding margin. For example, 33.33 + 33.33 + 33.33 =
                        // 99.99 passes, while 99.9 fails.
                        if (bili > 100.05 || bili < 99.95) {
                            isNull = true;
                            ToastUtils.showShortToast(EditReceivablesPlanActivity.this, "分期收款比例总和大于或小于100%比例，请修改");
                        }
                    }
                    if (!isNull) {
                        // When the plan's aggregate differs from the contract total, the user must
                        // confirm, because saving replaces the contract amount. Cancel leaves
                        // everything as it is.
                        if(mContractSumPrice != mInputAggregateCollection) {
                            new AlertDialog(this).builder()
                                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("收款计划的合计总额和已创建的合同金额不一致，是否以收款计划的总额为主？确定后收款金额将覆盖合同金额，无需再次修改 。")
                                    .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    requestSubmitData();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }else
                        {
                            requestSubmitData();
                        }
                    }
                }

                break;

            case R.id.hire_purchase_linear:

                mProportionAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Encodes fee rows as name|money|hireId|remark and instalment rows as percent|remark|amount,
     * with rows joined by commas. Any blank percentage cancels the submit.
     */
    private void requestSubmitData() {
        String coststructure = "";
        boolean isNull = false;
        for (int i = 0; i < mList.size(); i++) {
            if (coststructure.equals("")) {
                // Text fields are sent as typed, so a "|" or "," inside a name or remark appears
                // inside the encoded string unchanged.
                coststructure = mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
            } else {
                coststructure = coststructure + "," + mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
            }

        }
        String bili = "";
        for (int i = 0; i < mProportion.size(); i++) {
            if (mProportion.get(i).hirePurchase.equals("")) {
                isNull = true;
                break;
            } else {
                if (bili.equals("")) {
                    // Double.valueOf parses each percentage and amount, and concatenation prints
                    // them in Java's double form. For example, "30" is sent as 30.0, and a
                    // non-numeric entry throws here.
                    bili = Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
                } else {
                    bili = bili + "," + Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
                }
            }
        }
        if (isNull) {
            ToastUtils.showShortToast(EditReceivablesPlanActivity.this, "分期收款比例不能为空，请输入");
        } else {
            setLoadingDiaLog(true);
            setLoadingContent("数据提交中");
            Map<String, String> params = new HashMap<String, String>();
            params.put("coststructure", coststructure);
            params.put("primecostscalestr", bili);
            // Users without manage rights always submit the server's fixed period count. Others
            // submit the count they chose.
            _Volley().volleyStringRequest_POST(
                    "/newmobilehandle/ContractManagement.ashx?action=addpaymentplanv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&paynumber=" + ((isManage == 0) ? payNumber : mCheckPeriodIndex)
                    ,20872
                    ,params
                    ,this);
        }
    }

    /**
     * Handles a fee-row assignment returned by another screen with code 2102. It first copies the
     * visible inputs into mList so the rebind keeps them, then stores the returned id and label on
     * the given row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2150 && resultCode == 2102) {
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                    EditText name = (EditText) layout.findViewById(R.id.rece_name_edit);
                    EditText money = (EditText) layout.findViewById(R.id.rece_money_edit);
                    EditText remark = (EditText) layout.findViewById(R.id.cost_remarks_edit);
                    CostStructure bean = mList.get(i);
                  {
                        bean.name = name.getText().toString();
                        bean.money = money.getText().toString();
                        bean.remark = remark.getText().toString();
                        mList.set(i, bean);
                    }
                }
            }
            // A missing positionId defaults to 0, which updates the first row.
            int position = data.getIntExtra("positionId", 0);
            CostStructure b = mList.get(position);
            b.hireId = data.getIntExtra("memberId", 0);
            b.hirePurchase = data.getStringExtra("memberName");
            mList.set(position, b);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the user pick the instalment period count. Picking a new count rebuilds the instalment
     * rows, and picking the fixed count also resets the fee rows. mIndex keeps the last picked
     * position checked when the dialog reopens.
     */
    private void showSingleChoiceDialog(final String[] single_list,final Integer[] integers) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(EditReceivablesPlanActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择分期收款");
        builder.setSingleChoiceItems(single_list, mIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIndex = which;
                mCheckPeriodIndex = integers[which];
                // Picking the option that is already shown changes only mIndex and
                // mCheckPeriodIndex, and the dialog stays open until cancelled.
                if (!mCheckProcess.getText().toString().equals(single_list[which])) {
                    mCheckProcess.setText(single_list[which]);

                    // Choosing the fixed count replaces all fee rows with a single unpinned row
                    // named feeName that carries the full contract total.
                    if(payNumber == mCheckPeriodIndex)
                    {
                        mList.clear();
                        CostStructure bean = new CostStructure();
                        bean.id = 0;
                        bean.name = feeName;
                        bean.money = mContractSumPrice + "";
                        bean.remark = "";
                        bean.hirePurchase = "无";
                        bean.costInfo = "新增费用构成" + (mList.size());
                        mList.add(bean);
                        mAdapter.notifyDataSetChanged();
                    }
                    mProportion.clear();
                    // Creates one zeroed row per period, so fixed and instalment amounts are all 0
                    // until amounts are edited again. Period i + 1 gets hireId i + 1, which
                    // matches the values edit() assigns.
                    for (int i = 0; i < mCheckPeriodIndex; i++) {
                        ProportionInfo bean = new ProportionInfo();
                        bean.Proportion = "第" + (i + 1) + "期";
                        bean.hireMoney = "0";

                            if(mCheckPeriodIndex == payNumber)
                            {
                                // Reads the server's default rate for this period. This needs
                                // mRateList to hold at least payNumber entries.
                                bean.hirePurchase = mRateList.get(i);
                            }else
                            {
                                bean.hirePurchase = "0";
                            }

                        bean.remark = "";
                        bean.hireId = mFixedCollectionPeriod[i + 1];
                        bean.fqMoeny = 0;
                        bean.gdMoeny = 0;
                        bean.hjMoeny = 0;
                        mProportion.add(bean);
                    }
                    mProportionAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * Pins fee row `position` to the chosen period and recomputes the totals. mCheckFixedIndex is
     * shared across rows, so the dialog opens checked at the last choice made for any row.
     */
    private void showChoiceFixedDialog(final String[] single_list ,final int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(EditReceivablesPlanActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择固定收款期数");
        builder.setSingleChoiceItems(single_list, mCheckFixedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFixedIndex = which;
                // Saves the visible inputs before the row rebind below, so that typed text is not
                // lost.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                        EditText name = (EditText) layout.findViewById(R.id.rece_name_edit);
                        EditText money = (EditText) layout.findViewById(R.id.rece_money_edit);
                        EditText remark = (EditText) layout.findViewById(R.id.cost_remarks_edit);
                        CostStructure bean = mList.get(i);
                        {
                            bean.name = name.getText().toString();
                            bean.money = money.getText().toString();
                            bean.remark = remark.getText().toString();
                            mList.set(i, bean);
                        }
                    }
                }
                CostStructure b = mList.get(position);
                // Because each array value equals its index, choosing "第2/3期" (index 2) gives
                // hireId 2, and choosing "无" (index 0) unpins the row.
                b.hireId = mFixedCollectionPeriod[which];
                b.hirePurchase = single_list[which];
                mList.set(position, b);
                mAdapter.notifyDataSetChanged();
                updateProportion();//更新分期比例数据
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 更新分期比例数据
     */
    private void updateProportion() {
        // Recomputes each period's fixed amount as the sum of the fee amounts pinned to it, and
        // sets that period's total to its instalment amount plus its fixed amount. It also reads
        // the remarks from the row views so the refresh keeps them.
        for (int k = 0; k < proportionList.getChildCount(); k++) {
            if (mProportion.size() == proportionList.getChildCount()) {
                ProportionInfo bean = mProportion.get(k);
                double moeny = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (bean.hireId == mList.get(i).hireId) {
                        if (!mList.get(i).money.equals("")) {
                            moeny += Double.valueOf(mList.get(i).money);
                        }
                    }
                }
                LinearLayout layout = (LinearLayout) proportionList.getChildAt(k);
                EditText remark = (EditText) layout.findViewById(R.id.proportion_setting_edit);
                bean.remark = remark.getText().toString();
                bean.gdMoeny = moeny;
                bean.hjMoeny = bean.fqMoeny + bean.gdMoeny;
                mProportion.set(k, bean);
            }
        }
        // Skips the list refresh while the keyboard is up, so the instalment inputs are not
        // rebound under the user's typing.
        if(!isSoftShowing()) {
            mProportionAdapter.notifyDataSetChanged();
        }
        // Only pinned rows (hireId > 0) count toward the fixed total, and blank amounts are
        // skipped.
        double mFixedMoney = 0;//固定金额
        for (int i = 0; i < mList.size(); i++) {
            if(mList.get(i).hireId > 0) {
                if (!mList.get(i).money.equals("")) {
                    mFixedMoney += Double.valueOf(mList.get(i).money);
                }
            }
        }
        mFixedCollectionTx.setText("" + Utils.mPlanDf.format(mFixedMoney));
        // The instalment amount is updated even before any input. Until the user types, only its
        // label is held back.
        mInstallMentPayment = mInputAggregateCollection - mFixedMoney;
        if(isInput) {
            mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
        }
    }

    /**
     * 判断软键盘是否弹出
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = EditReceivablesPlanActivity.this.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        EditReceivablesPlanActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as shown when the visible frame ends above the bottom of the
        // decor view by more than the navigation bar height.
        int navId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navHeight = navId > 0 ? getResources().getDimensionPixelSize(navId) : 0;
        // A gap between the window bottom and the visible frame that is larger than the navigation
        // bar is treated as the keyboard. When the bar dimension is unknown, any gap counts.
        return screenHeight - rect.bottom > navHeight;
    }
    /**
     * Handles the delayed message sent by Bind. Whatever the message, it replaces the instalment
     * adapter's listener with the one below.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProportionAdapter.setOprationListener(new NewsProportionInfoAdapter.OperationProportionInfo() {
                @Override
                public void input(int position, String value) {
                    // While a percentage is being typed, only the aggregate label is redrawn from
                    // the current aggregate. The row itself is updated in end().
                    if (!value.equals(".")) {
                        double moeny = 0;
                        if (!value.equals("")) {
                            moeny = mInstallMentPayment * (Double.valueOf(value) / 100);
                        }
                        for (int i = 0; i < mProportion.size(); i++) {
                            ProportionInfo bean = mProportion.get(i);
                            if (i != position) {
                                moeny += bean.fqMoeny;
                            }
                        }

                        mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
                    }
                }

                @Override
                public void end(int position, String value) {
                    if (!value.equals(".")) {
                        ProportionInfo bean = mProportion.get(position);
                        bean.hirePurchase = value;
                        if (!value.equals("")) {
                            // Converts the committed percentage into an amount. For example, with
                            // an instalment amount of 50000, "30" gives 15000. A blank value gives
                            // 0.
                            bean.fqMoeny = mInstallMentPayment * (Double.valueOf(value) / 100);//分期金额
                        } else {
                            bean.fqMoeny = 0;
                        }
                        // The displayed amount follows the percentage only while it is still
                        // zero-like or when the row's isInputPurchase is 1. Otherwise a typed
                        // amount is kept.
                        if(bean.hireMoney.equals("0") || bean.hireMoney.equals("0.0") || bean.hireMoney.equals("0.00"))
                        {
                            bean.hireMoney = bean.fqMoeny + "";
                        }else {
                            if(bean.isInputPurchase == 1) {
                                bean.hireMoney = bean.fqMoeny + "";
                            }
                        }
                        bean.hjMoeny = bean.fqMoeny + bean.gdMoeny;
                        mProportion.set(position, bean);
                    }
                }

                @Override
                public void endMoney(int position, String value) {
                    if(!value.equals("."))
                    {
                        // The inverse of end(): a committed amount sets the percentage. For
                        // example, 12000 out of an instalment amount of 50000 gives 24.0. When the
                        // instalment amount is not positive, the percentage is left unchanged.
                        ProportionInfo bean = mProportion.get(position);
                        bean.hireMoney = value;
                        if(!value.equals("")) {
                            if(mInstallMentPayment > 0){
                                bean.hirePurchase = (Double.valueOf(value) / mInstallMentPayment * 100) + "";
                            }
                        }else
                        {
                            bean.hirePurchase = value;
                        }
                        if (!value.equals("")) {
                            // The amount is stored as typed and becomes the period's instalment
                            // amount for its total.
                            bean.fqMoeny = Double.valueOf(value);//分期金额
                        } else {
                            bean.fqMoeny = 0;
                        }

                            bean.hjMoeny = bean.fqMoeny + bean.gdMoeny;
                            mProportion.set(position, bean);
                    }
                }
            });
        }
    };
}
