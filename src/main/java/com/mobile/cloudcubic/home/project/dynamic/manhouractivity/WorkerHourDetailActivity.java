/*
 * Shows one work-hour record. onCreate requests its details by targetId and projectId under code
 * 732, and onSuccess fills the text views and avatar and keeps the record's own id in workHourId.
 * The delete action opens a confirmation dialog, and confirming sends a delete request for
 * workHourId under code 20872. The edit view opens AddOrEditWorkHourActivity in edit mode, and one
 * onClick handles the edit view and both dialog buttons.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

/**
 * 工时明细
 */
public class WorkerHourDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mMaterialMachineTv;
    private TextView mWorkerDateTv;
    private TextView mWorkerTv;
    private TextView mWorkerUnitTv;
    private TextView mWorkerPriceTv;
    private TextView mWorkerHourTv;
    private TextView mWorkerAmountTv;
    private TextView mWorkerMoneyTv;
    private TextView mWorkerRemarkTv;
    private TextView mWorkerPayTv;
    private CircleImageView mHeadIv;
    private TextView mworkHourEditTv;

    /**
     * targetId selects the record to load and is passed on to the edit screen; id is only
     * forwarded to the edit screen.
     */
    private int targetId;
    private int projectId;
    private int id;
    /**
     * Taken from the detail response and used as the delete target; it stays 0 until that response
     * has been parsed.
     */
    private int workHourId;
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_worker_detail);
        // The request sent in onCreate uses these values, so it relies on this method having run
        // before that point.
        targetId = getIntent().getIntExtra("targetId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Gives the base activity's operation action the delete label; onIntentClick answers it
        // with the confirmation dialog.
        setOperationContent("删除");
        initViews();
        setLoadingDiaLog(true);
        _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=workhourdetail&id="
                + targetId + "&projectid=" + projectId, 732, this);
    }

    private void initViews() {
        mworkHourEditTv = (TextView) findViewById(R.id.tv_workerhour_edit);
        mMaterialMachineTv = (TextView) findViewById(R.id.tv_material_machine);
        mWorkerDateTv = (TextView) findViewById(R.id.tv_worker_date);
        mWorkerTv = (TextView) findViewById(R.id.tv_worker);
        mWorkerUnitTv = (TextView) findViewById(R.id.tv_worker_unit);
        mWorkerPriceTv = (TextView) findViewById(R.id.tv_worker_price);
        mWorkerHourTv = (TextView) findViewById(R.id.tv_worker_hour);
        mWorkerAmountTv = (TextView) findViewById(R.id.tv_worker_amount);
        mWorkerMoneyTv = (TextView) findViewById(R.id.tv_worker_money);
        mWorkerRemarkTv = (TextView) findViewById(R.id.tv_worker_remark);
        mWorkerPayTv = (TextView) findViewById(R.id.tv_worker_pay);
        mHeadIv = (CircleImageView) findViewById(R.id.iv_worker_head);
        mworkHourEditTv.setOnClickListener(this);
    }

    @Override
    protected String setTitleString() {
        return "工时明细";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        showHintDialog();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        int status = jsonIsTrue.getIntValue("status");
        // Status is checked before the request code, so a failed load and a failed delete both
        // just show the server message.
        if (status != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else if (code == 732) {
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            mMaterialMachineTv.setText(jsonObject.getString("stockerName"));
            mWorkerDateTv.setText(jsonObject.getString("dateTime"));
            mWorkerTv.setText(jsonObject.getString("userName"));
            mWorkerUnitTv.setText(jsonObject.getString("unitName"));
            mWorkerPriceTv.setText(jsonObject.getString("unitPrice"));
            mWorkerHourTv.setText(jsonObject.getString("workTime"));
            // Removes the yuan character from the amount so the view shows the bare figure.
            mWorkerAmountTv.setText(jsonObject.getString("amount").replace("元", ""));
            mWorkerMoneyTv.setText(jsonObject.getString("totalPrice"));
            mWorkerRemarkTv.setText(jsonObject.getString("remark"));
            mWorkerPayTv.setText(jsonObject.getString("payment"));
            workHourId = jsonObject.getIntValue("id");
            ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("userAvatar"), mHeadIv, R.drawable.userhead_portrait);
        } else if (code == 20872) {
            // Reports the delete result, passing the tag string through to alertFins unchanged.
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"), new String[]{"project_worker_info"});
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Any transport failure, for either the load or the delete, shows the same generic toast.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * A fresh dialog is built on each call and stored in alertDialog, so onClick always dismisses
     * the most recently shown one.
     */
    private void showHintDialog() {
        albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
        alertDialog = albuilder.create();
        View v = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_assess_evaluation_dialog2, null);
        TextView tv_check = (TextView) v.findViewById(R.id.tv_check);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_text = (TextView) v.findViewById(R.id.tv_text1);
        tv_text.setText("你确定要删除该工时明细吗？");
        alertDialog.setCanceledOnTouchOutside(true);// 点击外面关闭
        alertDialog.show();
        // The custom layout is set after show, once the dialog window exists, so it replaces the
        // default alert content.
        alertDialog.setContentView(v);
        // Both dialog buttons are routed to this activity's onClick and told apart by their view
        // ids.
        tv_check.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // The dialog closes before the delete request starts; its outcome arrives in
                // onSuccess under code 20872.
                alertDialog.dismiss();
                setLoadingDiaLog(true);
                _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=deleteworkhour&id="
                        + workHourId + "&projectid=" + projectId, 20872, this);
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
            case R.id.tv_workerhour_edit:
                // The edit screen gets targetId and the id extra from the launching intent, not
                // workHourId from the response.
                Intent intent = new Intent(this,AddOrEditWorkHourActivity.class);
                intent.putExtra("addOrEdit", "edit");
                intent.putExtra("targetId", targetId);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

}
