/*
 * Shows one labour, material or machine item in read-only fields and, in the editable case, lets
 * the quantity and remark be changed and returned to the calling screen. onCreate reads the
 * extras, binds the views, fixes the edit state and pre-fills the editable fields, then getData
 * picks one of three GET requests by type. onSuccess fills the shared fields from the reply, and
 * fills quantity, remark and worker only when the screen is read only. onIntentClick checks the
 * quantity and hands the line back with setResult. type and isAdd are set once in onCreate, so
 * isEditable gives the same answer throughout the screen's life.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 工料机详情: one labour, material or machine item (工料机).
 * <ul>
 * <li>type 1: a line of a service purchase order ("orderId", "labourDetailId"), read only;</li>
 * <li>type 2: an item of the labour library ("machieid"); with "isAdd" 1 it is a line of a bill
 * being written ("orderId" is then its position there, with its "count", "remark" and worker
 * "workId"/"workName"/"workImg"), whose quantity and remark can be changed and are given back with
 * result code 25426 under the same keys plus "position";</li>
 * <li>type 3: a line of a saved consumption bill ("orderId" is the line id), read only.</li>
 * </ul>
 */
public class AddOrEditMachineActivity extends BaseActivity {

    /**
     * The caller matches this code in its result handling to take the edited line back;
     * onIntentClick is the only place it is set.
     */
    public static final int RESULT_EDITED = 25426;

    /**
     * All of these are read from the extras in onCreate; a missing extra becomes 0, except type,
     * which becomes 2.
     */
    private int type, orderId, projectId, machineId, labourDetailId, isAdd;
    private String workId, workName, workImg;
    private TextView nameTx, numberTx, modelTx, classifyTx, unitTx, priceTx, workerTx;
    private EditText countEd, remarkEd;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_servicepurchase_addoreditmachine_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // With no "type" extra the screen acts as a library item, so it requests quotadetail.
        type = intent.getIntExtra("type", 2);
        orderId = intent.getIntExtra("orderId", 0);
        projectId = intent.getIntExtra("projectId", 0);
        machineId = intent.getIntExtra("machieid", 0);
        labourDetailId = intent.getIntExtra("labourDetailId", 0);
        isAdd = intent.getIntExtra("isAdd", 0);
        // The worker values are not edited here and are not read from the reply in the editable
        // case; they only pass through to the result.
        workId = intent.getStringExtra("workId");
        workName = intent.getStringExtra("workName");
        workImg = intent.getStringExtra("workImg");

        nameTx = (TextView) findViewById(R.id.name_material_details);
        numberTx = (TextView) findViewById(R.id.serial_number_material_details);
        modelTx = (TextView) findViewById(R.id.spec_material_details);
        classifyTx = (TextView) findViewById(R.id.category_material_details);
        unitTx = (TextView) findViewById(R.id.unit_material_details);
        priceTx = (TextView) findViewById(R.id.sale_price_material_details);
        workerTx = (TextView) findViewById(R.id.tv_worker);
        countEd = (EditText) findViewById(R.id.number_material_details_et);
        remarkEd = (EditText) findViewById(R.id.remark_material_details);

        // For types 1 and 3, and for type 2 without isAdd 1, both fields stay disabled and no 确定
        // action is set.
        boolean editable = isEditable();
        countEd.setEnabled(editable);
        remarkEd.setEnabled(editable);
        if (editable) {
            setOperationContent("确定");
            double count = intent.getDoubleExtra("count", 0);
            // A whole count shows without a decimal part: 3.0 shows "3", while 2.5 stays "2.5".
            // The cast to long drops the ".0" that String.valueOf(double) would add.
            countEd.setText(count == Math.floor(count) ? String.valueOf((long) count) : String.valueOf(count));
            remarkEd.setText(intent.getStringExtra("remark"));
            // These are filled from the extras before the request is sent; onSuccess leaves them
            // alone when editable, so the reply never overwrites values not yet saved.
            workerTx.setText(workName);
        }
        getData();
    }

    /** Only a line of a bill being written (type 2 with isAdd 1) can be changed here. */
    private boolean isEditable() {
        return type == 2 && isAdd == 1;
    }

    private void getData() {
        setLoadingDiaLog(true);
        if (type == 1) {
            // All three requests use code 732, and onSuccess tells the replies apart by type, not
            // by the code.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
        } else if (type == 3) {
            _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailsinfo&id=" + orderId, 732, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=quotadetail&id=" + machineId + "&projectId=" + projectId, 732, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A status other than 200 shows the reply's msg and leaves every field empty.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            return;
        }
        JSONObject data = jsonIsTrue.getJSONObject("data");
        // A reply without a data object leaves the fields blank and shows no message.
        if (data == null) {
            return;
        }
        if (type == 1) {
            // The order's lines come back together; this screen shows the one it was opened on.
            JSONArray rows = data.getJSONArray("rows");
            data = null;
            if (rows != null) {
                // The rows are scanned in order and the first row whose labourDetailId matches the
                // extra is shown.
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.getJSONObject(i).getIntValue("labourDetailId") == labourDetailId) {
                        data = rows.getJSONObject(i);
                        break;
                    }
                }
            }
            if (data == null) {
                DialogBox.alertFins(this, "该工料机已不存在");
                return;
            }
        }
        nameTx.setText(data.getString("name"));
        numberTx.setText(data.getString("number"));
        modelTx.setText(data.getString("quotaType"));
        // The endpoints name some fields differently, so first() falls back to the second key. For
        // example, an empty typeName with quotaTypeName "土建" shows "土建".
        classifyTx.setText(first(data.getString("typeName"), data.getString("quotaTypeName")));
        unitTx.setText(data.getString("unitName"));
        priceTx.setText(first(data.getString("unitPrice"), data.getString("basePrice")));
        // In the editable case the values pre-filled from the extras in onCreate are kept instead
        // of the reply's.
        if (!isEditable()) {
            countEd.setText(data.getString("qty"));
            remarkEd.setText(first(data.getString("tRemark"), data.getString("remark")));
            workerTx.setText(data.getString("exname"));
        }
    }

    private static String first(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /** 确定: gives the changed quantity and remark back to the bill being written. */
    @Override
    protected void onIntentClick(View v) {
        // This checks the edit state again, so a tap on a read-only screen returns nothing.
        if (!isEditable()) {
            return;
        }
        double count;
        try {
            // Blank or non-numeric text is read as 0 and rejected below, as are negative numbers.
            // For example, "abc" gives 0 and shows the toast, while "1.5" is accepted.
            count = Double.parseDouble(countEd.getText().toString().trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count <= 0) {
            ToastUtils.showShortToast(this, "请输入数量");
            return;
        }
        Intent data = new Intent();
        // In add mode orderId holds the line's position in the caller's bill, so it goes back as
        // "position".
        data.putExtra("position", orderId);
        data.putExtra("count", count);
        data.putExtra("remark", remarkEd.getText().toString());
        // The worker values are returned as they were received, so the caller can rewrite the line
        // without losing them.
        data.putExtra("workId", workId);
        data.putExtra("workName", workName);
        data.putExtra("workImg", workImg);
        setResult(RESULT_EDITED, data);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "工料机详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
}
