/*
 * Shows the member an approval is about. The details base class calls requestDetails, and passes
 * the reply's data to showDetails, which adds one labelled row per field.
 */
package com.mobile.cloudcubic.free.staff;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.home.coordination.process.BaseBusinessDetailsActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * 员工详情: the member a staff approval (entry, regularisation, leaving, assignment: "ygrz",
 * "ygzz", "yglz", "ygfp") is about, opened from the approval's business row (IntentBusiness)
 * with "memberId". The screen itself is BaseBusinessDetailsActivity's.
 * <p>
 * GET /newmobilehandle/department.ashx?action=persondetail&amp;memberId=memberId (beside the
 * department handler's member actions); shows name, mobile, department, position, entry date and
 * state of data. A status other than 200 is shown in a dialog that closes the screen.
 */
public class AddStaffDetailsActivity extends BaseBusinessDetailsActivity {

    @Override
    protected void requestDetails() {
        // memberId defaults to 0 when the extra is missing.
        _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=persondetail&memberId="
                + getIntent().getIntExtra("memberId", 0), Config.GETDATA_CODE, this);
    }

    @Override
    protected void showDetails(JSONObject data) {
        // Rows appear in the order addRow is called.
        addRow("姓名", data.getString("name"));
        addRow("手机号", data.getString("mobile"));
        addRow("部门", data.getString("departmentName"));
        addRow("职位", data.getString("positionName"));
        addRow("入职日期", data.getString("entryDate"));
        addRow("状态", data.getString("stateStr"));
    }

    @Override
    protected String setTitleString() {
        return "员工详情";
    }
}
