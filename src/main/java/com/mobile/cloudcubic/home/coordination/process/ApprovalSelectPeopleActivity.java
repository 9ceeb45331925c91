/*
 * Reuses AddCopyActivity's picking screen and changes only where the data comes from.
 * pickArguments passes the raw intent extras as the arguments, listUrl picks the endpoint by
 * MemberType, and readRow turns each row into a Plan. onCreate replaces the title with the
 * caller's one once the base screen is set up.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;

/**
 * 选择人员 for the person fields of an approval form: 部门人员 (MemberType 1), 内部参与人
 * (MemberType 2) and 外部参与单位 (MemberType 3). Picks any number of them, as AddCopyActivity
 * does.
 * <p>
 * Intent extras (not in a Bundle): "num" (1 nothing chosen yet, 3 opens with "addId" /
 * "addName" / "addAvtar" chosen), "title" (the title bar), "MemberType".
 * <p>
 * Loads by MemberType: 1 the company staff, GET /newmobilehandle/department.ashx
 * ?action=departmentperson&amp;pageIndex=1&amp;pageSize=10000 (rows: id, personnelName, pinyin,
 * avatars, mobile); 2 the internal user list, GET /mobileHandle/myproject/calenderprogramme.ashx
 * ?action=getUser&amp;pageSize=10000&amp;projectId=0; 3 the external list, GET
 * /newmobilehandle/InsideEmployee.ashx?action=exlist (rows of 2 and 3: id, name, pinyin, avatars,
 * type, mobile). These are the lists XZPersonnelActivity shows as staff (num 12), internal
 * (num 1) and external (num 28).
 * <p>
 * Hands back result code 10001 with "addId", "addName", "addAvtar" (comma-joined).
 */
public class ApprovalSelectPeopleActivity extends AddCopyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleContent(title);
        }
    }

    @Override
    protected Bundle pickArguments() {
        Bundle extras = getIntent().getExtras();
        // Never returns null; with no extras, the base gets an empty Bundle.
        return extras == null ? new Bundle() : extras;
    }

    private int memberType() {
        // Read from the intent on every call. A missing value counts as 1, the staff list.
        return getIntent().getIntExtra("MemberType", 1);
    }

    @Override
    protected String listUrl() {
        switch (memberType()) {
            case 2:
                return "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=0";
            case 3:
                return "/newmobilehandle/InsideEmployee.ashx?action=exlist";
            // Covers 1 and any unknown value, so a MemberType of 4 also loads staff.
            default:
                return "/newmobilehandle/department.ashx?action=departmentperson&pageIndex=1&pageSize=10000";
        }
    }

    @Override
    protected Plan readRow(JSONObject row) {
        // Types 2 and 3 share the row shape that the base class already reads.
        if (memberType() == 2 || memberType() == 3) {
            return super.readRow(row);
        }
        // Staff rows carry the name in personnelName rather than name; the fifth argument is
        // always empty here.
        Plan plan = new Plan(row.getIntValue("id"), row.getString("personnelName"), row.getString("pinyin"),
                row.getString("avatars"), "");
        // The mobile number is stored only for staff rows; for types 2 and 3 it depends on
        // super.readRow.
        plan.mobile = row.getString("mobile");
        return plan;
    }
}
