/*
 * Lets the user assign a business, design and construction company to one project, taken from the
 * projectId extra. onCreate loads the current assignment under request code 355, and onSuccess
 * fills the hint texts and the chosen company names from branchOfficeList. Tapping a row opens
 * DesignatedPartnerCheckActivity, and its result replaces one of the three ids in
 * onActivityResult. The submit text saves all three ids under request code 20872. The three assign
 * fields and loginBranchOffice are state shared by the load, the picks and the save.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

/**
 * 指定合作公司
 */
@SuppressLint("HandlerLeak")
public class DesignatedPartnerActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout business_linear;
    private LinearLayout design_linear;
    private LinearLayout service_linear;
    private TextView businessTx;
    private TextView designTx;
    private TextView serviceTx;
    private TextView materialclerkTx;
    private TextView business_hint_tx;
    private TextView design_hint_tx;
    private TextView construction_hint_tx;
    /**
     * These ids are the ones submit sends. They are 0 until the load succeeds, take the server's
     * values from it, and after that change only through onActivityResult.
     */
    private int assignClerk;//业务公司id
    private int assignDesign;//设计公司id
    private int assignService;//施工公司id
    /**
     * At submit time this is compared with the three ids to decide whether a confirmation is
     * needed.
     */
    private int loginBranchOffice;//登录人员所属公司id
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // This is 0 when the extra is missing, and it goes into every request and every picker
        // intent.
        projectId = getIntent().getIntExtra("projectId", 0);
        business_linear = (LinearLayout) findViewById(R.id.business_linear);
        design_linear = (LinearLayout) findViewById(R.id.design_linear);
        service_linear = (LinearLayout) findViewById(R.id.service_linear);
        businessTx = (TextView) findViewById(R.id.distribution_business_Tx);
        designTx = (TextView) findViewById(R.id.distribution_design_Tx);
        serviceTx = (TextView) findViewById(R.id.distribution_service_Tx);
        materialclerkTx = (TextView) findViewById(R.id.submit_Tx);
        business_hint_tx = (TextView) findViewById(R.id.business_hint_tx);
        design_hint_tx = (TextView) findViewById(R.id.design_hint_tx);
        construction_hint_tx = (TextView) findViewById(R.id.construction_hint_tx);
        business_linear.setOnClickListener(this);
        design_linear.setOnClickListener(this);
        service_linear.setOnClickListener(this);
        materialclerkTx.setOnClickListener(this);
        setLoadingDiaLog(true);
        // The response to this load is routed in onSuccess by code 355.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=loadcooperationcompany&projectid=" + projectId, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(josnobj.getString("data"));
                business_hint_tx.setText(data.getString("clerkCooperationCompanyName"));
                design_hint_tx.setText(data.getString("designCooperationCompanyName"));
                construction_hint_tx.setText(data.getString("workCooperationCompanyName"));
                // getIntValue gives 0 for an absent key, so a missing office id can only match an
                // office whose id is 0.
                loginBranchOffice = data.getIntValue("loginBranchOffice");
                assignClerk = data.getIntValue("clerkBranchOffice");
                assignDesign = data.getIntValue("designBranchOffice");
                assignService = data.getIntValue("workBranchOffice");
                JSONArray row = JSON.parseArray(data.getString("branchOfficeList"));
                if (row != null && row.size() > 0) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject object = JSON.parseObject(row.get(i).toString());
                        if (object == null) {
                            continue;
                        }
                        // The branches are nested so that one office can fill several texts. With
                        // clerk and design both 5, the row with id 5 enters the first branch and
                        // sets both the business and the design name; a flat else-if chain would
                        // stop after the business name.
                        if (assignClerk == object.getIntValue("id")) {
                            businessTx.setText(object.getString("name"));
                            if (assignDesign == object.getIntValue("id")) {
                                designTx.setText(object.getString("name"));
                            }
                            if (assignService == object.getIntValue("id")) {
                                serviceTx.setText(object.getString("name"));
                            }
                        } else if (assignDesign == object.getIntValue("id")) {
                            designTx.setText(object.getString("name"));
                            if (assignService == object.getIntValue("id")) {
                                serviceTx.setText(object.getString("name"));
                            }
                        } else if (assignService == object.getIntValue("id")) {
                            serviceTx.setText(object.getString("name"));
                        }
                    }
                }
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failure keeps the screen open with whatever values are already shown.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_designatedpartner_main);
    }

    @Override
    protected String setTitleString() {
        return "指定合作公司";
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
        // Every row opens the same picker with the project id. The request code 16, 17 or 18 tells
        // onActivityResult which of the three companies to replace.
        Intent intent = new Intent(this, DesignatedPartnerCheckActivity.class);
        switch (v.getId()) {
            case R.id.business_linear:
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 16);
                break;
            case R.id.design_linear:
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 17);
                break;
            case R.id.service_linear:
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 18);
                break;
            case R.id.submit_Tx:
                // If the login user's office still holds any of the three roles, the save goes out
                // at once. Otherwise a dialog asks first, warning that once all three roles are
                // given to other companies, the project no longer relates to the original company.
                if (assignClerk == loginBranchOffice || assignDesign == loginBranchOffice || assignService == loginBranchOffice) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=savecooperationcompany&projectid=" + projectId + "&clerkBranchOffice=" + assignClerk + "&designBranchOffice=" + assignDesign + "&workBranchOffice=" + assignService, 20872, this);
                } else {
                    new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("业务、设计、施工公司全部指定为其他公司后，该项目则与原来公司没有任何关系，是否继续？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // This is the same save request as the direct path, using the
                                    // assign values as they are when the confirm button is tapped.
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=savecooperationcompany&projectid=" + projectId + "&clerkBranchOffice=" + assignClerk + "&designBranchOffice=" + assignDesign + "&workBranchOffice=" + assignService, 20872, DesignatedPartnerActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 293 is accepted, so any other result leaves the id and name unchanged.
        // A missing id extra sets the id to 0.
        if (requestCode == 16 && resultCode == 293) {
            assignClerk = data.getIntExtra("id", 0);
            businessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 17 && resultCode == 293) {
            assignDesign = data.getIntExtra("id", 0);
            designTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 18 && resultCode == 293) {
            assignService = data.getIntExtra("id", 0);
            serviceTx.setText(data.getStringExtra("name"));
        }
    }
}
