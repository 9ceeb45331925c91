/*
 * Collects a project's company, contact, address and area details and submits them as an insurance
 * purchase. A project passed in by intent is loaded at once with a GET (code 357). With no project
 * passed, the user picks one in ChoseProjectActivity, and a keyword search (code 355) fills the
 * form from the row whose id matches. onSuccess writes the same ten fields in both paths. The
 * confirm button checks the eight required fields, marks an empty address or area in red, then
 * posts address, projectId and area once, guarded by isSubmit. A 200 reply (code 20872) opens
 * InsuranceWebViewActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:立即投保
 **/
public class InsuranceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Zero means no project is chosen yet, and submit refuses it. Set from the launching intent in
     * onCreate or from the picker result in onActivityResult.
     */
    private int projectId;//项目id
    /**
     * Blocks a second submit while one is pending. It is cleared just before the POST and set back
     * in the 20872 branch of onSuccess and in onFailure.
     */
    private boolean isSubmit = true;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_insurance_insurance_activity);
    }

    @Override
    protected String setTitleString() {
        return "立即投保";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);

        // A missing extra gives 0, which takes the picker path below.
        projectId = getIntent().getIntExtra("projectId", 0);
        getTextView(R.id.project_name_text).setText(getIntent().getStringExtra("projectName"));
        // The project row is made clickable only when no project was passed. Otherwise the details
        // load straight away and the row stays inert.
        if (projectId == 0) {
            findViewById(R.id.project_name_linear).setOnClickListener(this);
        } else {
            setLoadingDiaLog(true);
            // The reply comes back to onSuccess with code 357.
            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=projectdetail&projectId="+projectId, 357, this);
        }

        findViewById(R.id.determine_btn).setOnClickListener(this);

        ((EditText)findViewById(R.id.project_address_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Undoes the red error state that onClick sets once the user types. The visibility
                // check limits this to fields that were flagged, so typing in an unflagged field
                // never resets its background.
                if ((findViewById(R.id.project_address_linear)).getVisibility()==View.VISIBLE &&
                        editable.length()>0) {
                    findViewById(R.id.project_address_linear).setVisibility(View.GONE);
                    getTextView(R.id.project_address_text).setHint("请输入项目地址");
                    getTextView(R.id.project_address_text).setBackgroundResource(R.drawable.munifame_grayborder_white_radius2);
                }
            }
        });
        ((EditText)findViewById(R.id.project_area_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same undo as for the address field, applied to the area warning row.
                if ((findViewById(R.id.project_area_linear)).getVisibility()==View.VISIBLE &&
                        editable.length()>0) {
                    findViewById(R.id.project_area_linear).setVisibility(View.GONE);
                    getTextView(R.id.project_area_text).setHint("请输入建筑面积");
                    getTextView(R.id.project_area_text).setBackgroundResource(R.drawable.munifame_grayborder_white_radius2);
                }
            }
        });
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // Dismissed for every request code, so the 357 load, the 355 search and the submit all
        // clear the dialog here.
        setLoadingDiaLog(false);
        if (code == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // These ten setText calls match the 355 branch below. A field added to the layout
                // must be filled in both places.
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));

                getTextView(R.id.company_name_text).setText(data.getString("companyWholeName"));
                getTextView(R.id.social_credit_text).setText(data.getString("companyNumber"));
                getTextView(R.id.contacts_text).setText(data.getString("InsureContact"));
                getTextView(R.id.contacts_tell_text).setText(data.getString("InsurePhone"));
                getTextView(R.id.contacts_email_text).setText(data.getString("InsureMail"));
                getTextView(R.id.contacts_address_text).setText(data.getString("InsureAddress"));
                getTextView(R.id.project_text).setText(data.getString("projectName"));
                getTextView(R.id.engineering_cost_text).setText("¥ "+data.getString("sgMoney"));
                getTextView(R.id.project_address_text).setText(data.getString("address"));
                getTextView(R.id.project_area_text).setText(data.getString("area"));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 355) {
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status")==200){
                // The search reply nests the rows array as a string inside data, so data is parsed
                // first and then rows. A non-200 status or no matching id leaves the form
                // unchanged and shows no message.
                JSONArray row=JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row!=null){
                    for (int i = 0; i <row.size() ; i++) {
                        JSONObject obj=JSON.parseObject(row.get(i).toString());
                        // The search runs by project name, so it can return other projects. Only
                        // the first row whose id equals the chosen projectId is used, and the loop
                        // then stops.
                        if (obj!=null&&obj.getIntValue("id")==projectId){
                            getTextView(R.id.company_name_text).setText(obj.getString("companyWholeName"));
                            getTextView(R.id.social_credit_text).setText(obj.getString("companyNumber"));
                            getTextView(R.id.contacts_text).setText(obj.getString("InsureContact"));
                            getTextView(R.id.contacts_tell_text).setText(obj.getString("InsurePhone"));
                            getTextView(R.id.contacts_email_text).setText(obj.getString("InsureMail"));
                            getTextView(R.id.contacts_address_text).setText(obj.getString("InsureAddress"));
                            getTextView(R.id.project_text).setText(obj.getString("projectName"));
                            getTextView(R.id.engineering_cost_text).setText("¥ "+obj.getString("sgMoney"));
                            getTextView(R.id.project_address_text).setText(obj.getString("address"));
                            getTextView(R.id.project_area_text).setText(obj.getString("area"));
                            break;
                        }
                    }
                }
            }
        } else if (code == 20872) {//立即投保
            // Set back before the status is checked, so the user can tap again after an error
            // alert.
            isSubmit = true;
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));

                // The returned url goes to the web page activity. It loads the url directly when
                // it starts with "http", and otherwise renders it as HTML.
                startActivity(new Intent(this, InsuranceWebViewActivity.class).
                        putExtra("path", data.getString("url")).putExtra("title","立即投保"));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Any failed request resets isSubmit, not only the submit. This keeps a failed POST from
        // locking the button.
        isSubmit = true;
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_name_linear:
                Intent projectIntent = new Intent(this,ChoseProjectActivity.class);
                // The picker replies to onActivityResult under request code 14424.
                projectIntent.putExtra("isSign", 4);
                startActivityForResult(projectIntent, 14424);
                break;
            case R.id.determine_btn://立即投保
                // With no project chosen, only this alert shows, and none of the field checks
                // below run.
                if (projectId==0) {
                    DialogBox.alert(this, "请选择项目");
                } else if (TextUtils.isEmpty(getTextView(R.id.company_name_text).getText().toString())
                        |TextUtils.isEmpty(getTextView(R.id.social_credit_text).getText().toString())
                        |TextUtils.isEmpty(getTextView(R.id.contacts_text).getText().toString())
                        |TextUtils.isEmpty(getTextView(R.id.contacts_tell_text).getText().toString())
                        |TextUtils.isEmpty(getTextView(R.id.contacts_email_text).getText().toString())
                        |TextUtils.isEmpty(getTextView(R.id.contacts_address_text).getText().toString())
                        |TextUtils.isEmpty(getTextView(R.id.project_address_text).getText().toString())
                        |TextUtils.isEmpty(getTextView(R.id.project_area_text).getText().toString())) {
                    // Builds hintStr by joining the names of the six empty contact fields with
                    // "、". For example, with company name and phone empty it becomes "公司名称、联系电话",
                    // and the alert reads "公司名称、联系电话信息不全，请联系管理员完善信息".
                    boolean isInput=true;
                    String hintStr = "";
                    if (TextUtils.isEmpty(getTextView(R.id.company_name_text).getText().toString())) {
                        hintStr += "公司名称";
                        isInput=false;
                    }
                    if (TextUtils.isEmpty(getTextView(R.id.social_credit_text).getText().toString())) {
                        if (TextUtils.isEmpty(hintStr)) {
                            hintStr += "统一社会信用代码";
                        } else {
                            hintStr += "、统一社会信用代码";
                        }
                        isInput=false;
                    }
                    if (TextUtils.isEmpty(getTextView(R.id.contacts_text).getText().toString())) {
                        if (TextUtils.isEmpty(hintStr)) {
                            hintStr += "联系人";
                        } else {
                            hintStr += "、联系人";
                        }
                        isInput=false;
                    }
                    if (TextUtils.isEmpty(getTextView(R.id.contacts_tell_text).getText().toString())) {
                        if (TextUtils.isEmpty(hintStr)) {
                            hintStr += "联系电话";
                        } else {
                            hintStr += "、联系电话";
                        }
                        isInput=false;
                    }
                    if (TextUtils.isEmpty(getTextView(R.id.contacts_email_text).getText().toString())) {
                        if (TextUtils.isEmpty(hintStr)) {
                            hintStr += "联系邮箱";
                        } else {
                            hintStr += "、联系邮箱";
                        }
                        isInput=false;
                    }
                    if (TextUtils.isEmpty(getTextView(R.id.contacts_address_text).getText().toString())) {
                        if (TextUtils.isEmpty(hintStr)) {
                            hintStr += "联系地址";
                        } else {
                            hintStr += "、联系地址";
                        }
                        isInput=false;
                    }
                    // Address and area are not added to hintStr; their warning row is shown and
                    // the border turns red. If only these two are empty, hintStr stays "" and the
                    // alert shows just "信息不全，请联系管理员完善信息".
                    if (TextUtils.isEmpty(getTextView(R.id.project_address_text).getText().toString())) {
                        (findViewById(R.id.project_address_linear)).setVisibility(View.VISIBLE);
                        getTextView(R.id.project_address_text).setHint("");
                        getTextView(R.id.project_address_text).setBackgroundResource(R.drawable.munifame_redborder_white_radius2);
                        isInput=false;
                    }
                    if (TextUtils.isEmpty(getTextView(R.id.project_area_text).getText().toString())) {
                        (findViewById(R.id.project_area_linear)).setVisibility(View.VISIBLE);
                        getTextView(R.id.project_area_text).setHint("");
                        getTextView(R.id.project_area_text).setBackgroundResource(R.drawable.munifame_redborder_white_radius2);
                        isInput=false;
                    }
                    // isInput is always false here, because this block is entered only when at
                    // least one field is empty.
                    if (!isInput) {
                        DialogBox.alert(this, hintStr+"信息不全，请联系管理员完善信息");
                    }
                } else if (isSubmit) {//立即投保
                    isSubmit = false;
                    setLoadingDiaLog(true);
                    // Sends the address and area as currently shown, which the user may have
                    // edited, along with projectId. The reply is handled under code 20872.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Insurance/NewBuyInsurance", 20872,
                            mapParameter(
                                put("address", getTextView(R.id.project_address_text).getText().toString()),
                                put("projectId", projectId),
                                put("area", getTextView(R.id.project_area_text).getText().toString())
                            ), InsuranceActivity.this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with result code 5414 are handled. Backing out of the picker leaves
        // projectId and the form as they were.
        if (requestCode == 14424 && resultCode==5414) {
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.project_name_text).setText(data.getStringExtra("projectName"));
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            // The search is by project name. The 355 branch of onSuccess then matches the returned
            // rows against projectId.
            params.put("keyWord", data.getStringExtra("projectName"));
            _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=3",
                    1, 1000, 355, params, this);
        }
    }
}
