package com.mobile.cloudcubic.free.staff;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 员工详情: the member a staff approval (entry, regularisation, leaving, assignment: "ygrz",
 * "ygzz", "yglz", "ygfp") is about, opened from the approval's business row (IntentBusiness)
 * with "memberId".
 * <p>
 * GET /newmobilehandle/department.ashx?action=persondetail&amp;memberId=memberId (beside the
 * department handler's member actions); shows name, mobile, department, position, entry date and
 * state of data. A status other than 200 is shown in a dialog that closes the screen.
 */
public class AddStaffDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout detailsLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        int memberId = getIntent().getIntExtra("memberId", 0);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=persondetail&memberId=" + memberId, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code != 357) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        detailsLinear.removeAllViews();
        if (data == null) {
            return;
        }
        addRow("姓名", data.getString("name"));
        addRow("手机号", data.getString("mobile"));
        addRow("部门", data.getString("departmentName"));
        addRow("职位", data.getString("positionName"));
        addRow("入职日期", data.getString("entryDate"));
        addRow("状态", data.getString("stateStr"));
    }

    private void addRow(String title, String value) {
        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, title, value == null ? "" : value));
        detailsLinear.addView(ViewUtils.getLinesView(this, 20));
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_business_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "员工详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
