/*
 * Works in two stages over the same form fields. Request 357 fills them from the node details;
 * then the submit button checks them and posts request 20872. Dates go through pickDate, which
 * enforces start before finish and calls countDays to refresh planDays. People come back from
 * PersonSelectorActivity in onActivityResult, which sets addId, joinusers and isPlans. submitBool
 * blocks a second post until either callback clears it.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 编辑项目节点: opened from a node's details menu ("编辑") with projectId and nodeId. It loads the
 * node as the details screens do (construtionscheduleprojectdetailv1), lets the name, planned
 * dates, responsible person, participants and remark be changed, and posts them to
 * projectdynamic.ashx?action=editchilnode with the field names addchilnode takes. On success the
 * details screens are told to reload (the same broadcasts AddedProjectNodeActivity sends) and the
 * screen closes.
 */
public class AddProjectNodeEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids fall back to 0 when their extra is missing.
     */
    private int projectId;
    private int nodeId;

    private EditText progressName;
    private TextView planStartTv;
    private TextView planComplementTv;
    private TextView planDaysTv;
    private TextView personDutyTv;
    private TextView personParticipateTv;
    private EditText projectRemark;

    /**
     * Used in the missing-name toast; set to "可视" for app pack type 13.
     */
    private String jdName = "进度";
    /**
     * Comes first from the details response, then from countDays after a date is picked. It is
     * sent as planDate.
     */
    private int planDays;
    // The node details carry the people's names only, so personstr and joinusers are sent only
    // once a person has been picked here again (null: leave them as they are).
    private String addId;
    private String joinusers;
    /**
     * Holds only the participants picked on this screen, and starts empty. It goes back to the
     * selector as mSelectedList.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * True while a save request is in flight.
     */
    private boolean submitBool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        nodeId = getIntent().getIntExtra("nodeId", 0);

        progressName = (EditText) findViewById(R.id.progress_name);
        planStartTv = (TextView) findViewById(R.id.plan_start_date_tv);
        planComplementTv = (TextView) findViewById(R.id.plan_complement_date_tv);
        planDaysTv = (TextView) findViewById(R.id.plan_days_tv);
        personDutyTv = (TextView) findViewById(R.id.person_duty_tv);
        personParticipateTv = (TextView) findViewById(R.id.person_participate_tv);
        projectRemark = (EditText) findViewById(R.id.project_remark);
        // Pack type 13 renames the node to 可视 in the label, hint and toast. This has to run after
        // the views are looked up.
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            ((TextView) findViewById(R.id.progress_name_tx)).setText("可视名称");
            progressName.setHint("填写可视名称");
        }

        findViewById(R.id.plan_start_date_ll).setOnClickListener(this);
        findViewById(R.id.plan_complement_date_ll).setOnClickListener(this);
        findViewById(R.id.person_duty_ll).setOnClickListener(this);
        findViewById(R.id.person_participate_ll).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        setLoadingDiaLog(true);
        // The details are fetched by nodeId. Request code 357 lets onSuccess tell this reply from
        // the save.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=" + nodeId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_node_edit_project_node_activity);
    }

    @Override
    protected String setTitleString() {
        return ProjectDisUtils.getAppPackType() == 13 ? "编辑可视节点" : "编辑进度节点";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The title-bar action does nothing here; saving goes through submit_btn.
     */
    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_start_date_ll:
                pickDate(planStartTv);
                break;
            case R.id.plan_complement_date_ll:
                // The finish date cannot be picked before a start date exists. pickDate therefore
                // always has a start to compare when the finish is set.
                if (TextUtils.isEmpty(planStartTv.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请先选择开工时间");
                } else {
                    pickDate(planComplementTv);
                }
                break;
            case R.id.person_duty_ll:
                // Request 10002 picks the single responsible person.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 4).putExtra("fromType", 4).putExtra("noCheckGYS", 1).putExtra("noCheckTab", 0).putExtra("isCopy", 2), 10002);
                break;
            case R.id.person_participate_ll:
                // Request 10001 picks several participants, handing over the ones already picked
                // here.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 5).putExtra("isShowOrganizational", 1)
                        .putExtra("noCheckTab", 1).putExtra("fromType", 4).putExtra("isMultiple", true).putExtra("noCheckGYS", 1).putExtra("isCopyUser", 0).putExtra("isCopy", 2)
                        .putExtra("mSelectedList", isPlans), 10001);
                break;
            case R.id.submit_btn:
                // The checks run in order: name, start, finish. The first one missing shows a
                // toast and nothing is sent.
                if (TextUtils.isEmpty(progressName.getText().toString())) {
                    ToastUtils.showShortToast(this, "请先填写" + jdName + "名称");
                } else if (TextUtils.isEmpty(planStartTv.getText().toString())) {
                    ToastUtils.showShortToast(this, "请先填写计划开始日期");
                } else if (TextUtils.isEmpty(planComplementTv.getText().toString())) {
                    ToastUtils.showShortToast(this, "请先填写计划完工日期");
                } else if (!submitBool) {
                    submitBool = true;
                    Map<String, String> params = new HashMap<>();
                    params.put("name", progressName.getText().toString());
                    // Sent as text; it stays as loaded until a date is picked.
                    params.put("planDate", planDays + "");
                    params.put("planStartDate", planStartTv.getText().toString());
                    params.put("planCompletionDate", planComplementTv.getText().toString());
                    params.put("remark", projectRemark.getText().toString());
                    // Omitted when null, so the people stored on the server stay as they are.
                    if (addId != null) {
                        params.put("personstr", addId);
                    }
                    if (joinusers != null) {
                        params.put("joinusers", joinusers);
                    }
                    setLoadingDiaLog(true);
                    // Request 20872 posts the form, with the node id and project id in the query.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=editchilnode&id=" + nodeId + "&projectid=" + projectId, 20872, params, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Date picker opening on the field's date (today when empty). The finish date may not be
     * earlier than the start; the start may not be later than the finish.
     */
    private void pickDate(final TextView target) {
        // The picker opens on today unless the field holds a date that parses.
        final Calendar cc = Calendar.getInstance();
        String current = target.getText().toString();
        if (current.length() > 0) {
            try {
                // If parsing throws, cc keeps today's date.
                cc.setTimeInMillis(DateTimeUtil.stringToMillis(current));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months start at 0, so month 2, day 5 gives "-03-05".
                String date = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
                // The pair to check puts the new date in the edited field and keeps the other
                // field's current text.
                String start = target == planStartTv ? date : planStartTv.getText().toString();
                String end = target == planComplementTv ? date : planComplementTv.getText().toString();
                try {
                    // The check runs only when both dates are set. A negative difference means the
                    // finish is before the start, so the pick is rejected and the field keeps its
                    // old value. The same day gives 0 and is allowed.
                    if (start.length() > 0 && end.length() > 0
                            && DateTimeUtil.dateDiff1(start, end, DateTimeUtil.DATE) < 0) {
                        ToastUtils.showShortCenterToast(AddProjectNodeEditActivity.this, "完工时间不能小于开工时间");
                        return;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // The field is set before countDays so the day count uses the new pair.
                target.setText(date);
                countDays();
            }
        }, cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.show();
    }

    /** Days count both ends: the same start and finish day is 1 day. */
    private void countDays() {
        String start = planStartTv.getText().toString();
        String end = planComplementTv.getText().toString();
        // Needs both dates; otherwise planDays and its label keep their old values. For example, a
        // start on the 3rd and a finish on the 5th give a difference of 2, so planDays is 3 and
        // the label reads "共3天".
        if (start.length() > 0 && end.length() > 0) {
            try {
                planDays = DateTimeUtil.dateDiff1(start, end, DateTimeUtil.DATE) + 1;
                planDaysTv.setText("共" + planDays + "天");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selector closed without data changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10001:
                // 256 is taken as a finished pick; any other result is ignored.
                if (resultCode == 256) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                    // The old picks are replaced, not merged, and a null list clears them.
                    isPlans.clear();
                    if (plans != null) {
                        isPlans.addAll(plans);
                    }
                    // partyId is stored as is and sent as joinusers.
                    joinusers = data.getStringExtra("partyId");
                    personParticipateTv.setText(data.getStringExtra("partyName"));
                }
                break;
            case 10002:
                if (resultCode == 256) {
                    // Sent as "type|addId", as AddedProjectNodeActivity sends the responsible person.
                    addId = data.getStringExtra("type") + "|" + data.getStringExtra("addId");
                    personDutyTv.setText(data.getStringExtra("addName"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The reply is parsed once and then routed by request code.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        switch (code) {
            case 357:
                if (jsonIsTrue.getIntValue("status") == 200) {
                    JSONObject jsonData = jsonIsTrue.getJSONObject("data");
                    progressName.setText(jsonData.getString("name"));
                    // Puts the cursor after the loaded name so typing goes on from its end.
                    progressName.setSelection(progressName.getText().length());
                    planStartTv.setText(Utils.setEmpty(jsonData.getString("plansToStart")));
                    planComplementTv.setText(Utils.setEmpty(jsonData.getString("plannedCompletion")));
                    // The server's day count is used as is, not recomputed from the two dates.
                    planDays = jsonData.getIntValue("planDays");
                    planDaysTv.setText("共" + planDays + "天");
                    projectRemark.setText(Utils.setEmpty(jsonData.getString("cspMark")));
                    personDutyTv.setText(Utils.setEmpty(jsonData.getString("personliable")));
                    // Participant names are joined with "、": workers A and B show "A、B", and no
                    // workers leaves the field empty.
                    String names = "";
                    JSONArray workers = jsonData.getJSONArray("workerUsersRows");
                    if (workers != null) {
                        for (int i = 0; i < workers.size(); i++) {
                            String name = workers.getJSONObject(i).getString("workUsersName");
                            names += (names.length() == 0 ? "" : "、") + name;
                        }
                    }
                    personParticipateTv.setText(names);
                } else {
                    // A failed load shows the server message through alertFins instead of filling
                    // the form.
                    DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
                }
                break;
            case 20872:
                // Cleared first, so the user can submit again after an error.
                submitBool = false;
                if (jsonIsTrue.getIntValue("status") == 200) {
                    ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
                    // Both named receivers are told to reload before the screen closes.
                    BRConstants.sendBroadcastActivity(this, new String[]{"SinglePlanOrNodeDetailsActivity", "ProgressFragmentReceiver"}, true);
                    finish();
                } else {
                    DialogBox.alert(this, jsonIsTrue.getString("msg"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Also cleared on a network failure, so submit works again.
        submitBool = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
