/*
 * Collects a new change (name, amount, cost share percent, content, internal-control flag,
 * pictures and approval flow) and sends it in two requests. onCreate first asks whether an
 * approval flow applies (code 357); the reply sets isChonseFlow, workFlowCount and msgStr, and
 * preselects processId. Submitting validates the form, then uploads the pictures (20840). The
 * upload reply becomes imagePath for the form POST (20872). The submitting flag spans both
 * requests and is cleared only by the POST's reply or a failure, so one change can't be sent twice
 * in parallel.
 */
package com.mobile.cloudcubic.customer_haier.user.change;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增增减变更 (the Haier build's change form; ReduceChangeEditActivity edits one).
 * <p>
 * Intent: "projectId" (int), "typeId" (the change type), "title" (the title bar).
 * <p>
 * Loads whether changes go through an approval flow, as the edit screen does: GET
 * /newmobilehandle/projectChange.ashx?action=checkischonse&amp;type=0&amp;projectid=.. (data:
 * isEnable, workFlowCount, msgStr, workFlowId, workFlowName); with a flow the row to choose it
 * (CheckProcessActivity, result 293: processId, name) is shown.
 * <p>
 * "提交" checks name, content and, with a flow, that one is chosen; uploads the pictures
 * (HttpClientManager.volleyUpload, 20840) and POSTs
 * /haier/work_site.ashx?action=addchange&amp;projectId=..&amp;typeId=..&amp;flowId=..&amp;costrate=..
 * &amp;isallnk=(1 all internal control, else 0)&amp;v=1.0 with isEnableFlow, content, name, money and
 * imagePath (the uploaded paths). Status 200: broadcast "ChangeFragment", event "project_Change",
 * msg in a dialog that closes the screen; otherwise msg in a dialog.
 */
public class ReduceChangeAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * projectId goes to the flow check, the process picker and the POST; typeId goes only to the
     * POST. Both are 0 when the intent lacks them.
     */
    private int projectId, typeId;
    /**
     * isChonseFlow 1 means a flow is required. workFlowCount 0 then means none can be chosen, and
     * msgStr says why. processId 0 means no flow is picked; it is still sent as flowId as it
     * stands.
     */
    private int isChonseFlow, workFlowCount, processId;
    private String msgStr;
    /**
     * True from the tap on 提交 until the POST answers or a request fails; taps in between do
     * nothing.
     */
    private boolean submitting;

    private EditText nameEdit, moneyEdit, proportionEdit, contentEdit;
    private TextView proportionMoneyTx, checkProcessTx;
    private RadioButton allnkYes;
    private RelativeLayout checkProcessRela;
    private ImageSelectView mSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The extra may come as a number or as text, so the raw value is read and converted.
        // Integer 42 or Long 42 give 42, " 42 " gives 42, and null or "abc" give 0.
        Object project = getIntent().getExtras() == null ? null : getIntent().getExtras().get("projectId");
        projectId = project instanceof Number ? ((Number) project).intValue() : parseInt(project);
        typeId = getIntent().getIntExtra("typeId", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        nameEdit = (EditText) findViewById(R.id.input_changeName);
        moneyEdit = (EditText) findViewById(R.id.input_changeMoney);
        proportionEdit = (EditText) findViewById(R.id.input_changeproportion);
        proportionMoneyTx = (TextView) findViewById(R.id.input_changeproportion_money);
        contentEdit = (EditText) findViewById(R.id.remark_added_follow_up);
        allnkYes = (RadioButton) findViewById(R.id.change_allnk_yes_rb);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcessTx = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        findViewById(R.id.complement_added_follow_up).setOnClickListener(this);
        // One listener serves both fields, so the share is recomputed whenever either field loses
        // focus.
        View.OnFocusChangeListener costShare = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showCostShare();
                }
            }
        };
        moneyEdit.setOnFocusChangeListener(costShare);
        proportionEdit.setOnFocusChangeListener(costShare);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine slots, matching the selector's limit of 9 below.
        mSelectView.setGridNum(9);
        mSelectView.clearStyle(android.R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ReduceChangeAddActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current pictures are passed in so the selector opens with them already
                // ticked. Its result comes back under request 732.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // The dialog stays up until the flow check answers, in onSuccess or onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=0&projectid=" + projectId, 357, this);
    }

    /**
     * Returns 0 for null and for any text that is not a whole number once trimmed; "1.0" also
     * gives 0.
     */
    private static int parseInt(Object value) {
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The cost share: amount times percent over 100, shown when both are numbers. */
    private void showCostShare() {
        try {
            // Example: amount 2000 and percent 15 give 2000 × (15 / 100) = 300.0, shown as
            // "300.0". An empty or non-numeric field throws NumberFormatException, which is
            // caught, and the last figure stays on screen.
            double share = Double.valueOf(moneyEdit.getText().toString()) * (Double.valueOf(proportionEdit.getText().toString()) / 100);
            proportionMoneyTx.setText("" + share);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_process_rela) {
            startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId), 291);
        } else if (v.getId() == R.id.complement_added_follow_up) {
            // The checks stop at the first failure, in this order: name, content, a required flow
            // with no candidates (msgStr from the server), a required flow not yet picked.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入变更名称");
            } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入变更内容");
            } else if (isChonseFlow == 1 && workFlowCount == 0) {
                ToastUtils.showShortCenterToast(this, msgStr);
            } else if (isChonseFlow == 1 && processId == 0) {
                ToastUtils.showShortToast(this, "请选择一项审批流程");
            } else if (!submitting) {
                submitting = true;
                setLoadingDiaLog(true);
                // With no pictures the upload is still called with the empty list; its reply leads
                // to the POST, and only the dialog label differs.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    private void submit(String imagePath) {
        // onSuccess closed the dialog before calling here, so it is opened again with the submit
        // label.
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        // isEnableFlow repeats the server's isEnable value. Content is trimmed while name and
        // money go as typed, and imagePath falls back to "" when the upload reply is null.
        map.put("isEnableFlow", "" + isChonseFlow);
        map.put("content", contentEdit.getText().toString().trim());
        map.put("name", nameEdit.getText().toString());
        map.put("money", moneyEdit.getText().toString());
        map.put("imagePath", imagePath == null ? "" : imagePath);
        // flowId, costrate and isallnk go in the query string. costrate is the percent field's raw
        // text, not the computed share; isallnk is 1 only when the yes button is checked.
        _Volley().volleyStringRequest_POST("/haier/work_site.ashx?action=addchange&projectId=" + projectId + "&typeId=" + typeId
                + "&flowId=" + processId + "&costrate=" + proportionEdit.getText().toString()
                + "&isallnk=" + (allnkYes.isChecked() ? 1 : 0) + "&v=1.0", 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply closes the loading dialog first; the 20840 branch opens it again in submit.
        setLoadingDiaLog(false);
        if (code == 20840) {
            // The whole upload reply string becomes the imagePath value.
            submit(result);
        } else if (code == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                if (data != null) {
                    workFlowCount = data.getIntValue("workFlowCount");
                    msgStr = data.getString("msgStr");
                    isChonseFlow = data.getIntValue("isEnable");
                    checkProcessRela.setVisibility(isChonseFlow == 1 ? View.VISIBLE : View.GONE);
                    // The server's workFlowId preselects a flow, so with a default flow the user
                    // can submit without opening the picker.
                    processId = data.getIntValue("workFlowId");
                    checkProcessTx.setText(data.getString("workFlowName"));
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (code == 20872) {
            // Cleared before the reply is parsed, so a rejected change can be corrected and sent
            // again.
            submitting = false;
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ChangeFragment"});
                // Handed the pictures as picked, with addUrl and projectName from the reply and
                // the current screen title.
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json.getString("addUrl"),
                        json.getString("projectName"), getTitleContent());
                // Posted as a plain string event on the default EventBus.
                EventBus.getDefault().post("project_Change");
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        submitting = false;
        // A failure of the flow check, the upload or the POST all land here and all make 提交 usable
        // again.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pick that returns 293 with data sets the flow. Every other result, including a
        // backed-out flow pick, goes to mSelectView.
        if (requestCode == 291 && resultCode == 293 && data != null) {
            processId = data.getIntExtra("processId", 0);
            checkProcessTx.setText(data.getStringExtra("name"));
        } else {
            // Pictures from the gallery, the continuous camera (732) or the file chooser (1).
            mSelectView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_change_addreduce_changeproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增变更";
    }

    @Override
    protected void onBackClick(View view) {
        // Leaves without setting a result, and nothing is sent.
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
