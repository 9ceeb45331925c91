/*
 * Builds and submits a new customer report for a project: remark text, a date-time, an arrival
 * way, a reminder user, copy recipients and up to nine images. onCreate reads the project id and
 * the initial reminder user from the launching intent, fills the date with the current minute, and
 * routes every button to onClick. The pickers started from onClick report back through
 * onActivityResult, which stores the chosen ids in fields that the submit path reads later.
 * Submitting first uploads the images (request 20840). onSuccess then posts the add request
 * (20872) with the upload response as the path, and on status 200 broadcasts a refresh and posts a
 * push-message request.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/******************************************
 * 类描述：    新增报备
 *****************************************/
@SuppressLint("HandlerLeak")
public class NewReportActivity extends BaseActivity implements View.OnClickListener {
    private EditText remark_edit;
    private TextView startBtn, mArrivalBtn, mCopyBtn, mRemindBtn;
    private ImageSelectView mSelectView;
    /**
     * Submission gate: true while no submit is in flight. onClick clears it before uploading, and
     * only onFailure or a non-200 add response sets it back, so repeated taps cannot start a
     * second upload and add.
     */
    private Boolean sumbittype = true;
    private int projectid;
    /**
     * Arrival-way id returned by the picker under request 291; it stays 0 until one is chosen and
     * is sent as reachstate in the add URL.
     */
    private int reachstate;
    /**
     * Copy-recipient ids exactly as NotifyPartyActivity returns them as partyId; sent as copyuser
     * both in the add request and in the push-message request.
     */
    private String mCopyId = "";
    /**
     * Reminder user id, first taken from the intent and later replaced by the personnel picker
     * (request 256); posted as treasureuserid.
     */
    private String userId = "";
    /**
     * Current copy-recipient list; it is handed to NotifyPartyActivity as plans and replaced
     * wholesale by the list that activity returns.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_report_main);
    }

    @Override
    protected String setTitleString() {
        return "新增报备";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        // Requires a Bundle extra named data; if it is absent, bundle is null and this line throws
        // before any view is bound.
        projectid = bundle.getInt("projectId");
        userId = getIntent().getStringExtra("userId");
        remark_edit = (EditText) findViewById(R.id.jilu_edit);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        mArrivalBtn = (TextView) findViewById(R.id.arrival_button);
        mCopyBtn = (TextView) findViewById(R.id.copy_button);
        mRemindBtn = (TextView) findViewById(R.id.remind_button);
        mRemindBtn.setText(getIntent().getStringExtra("userName"));
        findViewById(R.id.submit_tx).setOnClickListener(this);
        startBtn.setOnClickListener(this);
        mArrivalBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);
        // The placeholder is overwritten at once by the current time in yyyy-MM-dd HH:mm form
        // (minute precision). It remains only if formatting throws, and submit refuses to proceed
        // while it is shown.
        startBtn.setText("请选择");
        try {
            Date date = new Date();
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(fmt.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the selector's maximum of nine images set below, so every picked
        // image has a cell.
        mSelectView.setGridNum(9);
        // The selector is opened with the current results as its initial selection, so earlier
        // picks stay ticked; its answer comes back in onActivityResult under request 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            public void click() {
                // Launch MultiImagesSelector Activity
                Intent intent = new Intent(NewReportActivity.this, ImagesSelectorActivity.class);
                // Set maximum selectable images.
                intent.putExtra("selector_max_image_number", 9);
                // Set minimum size for every image selected.
                intent.putExtra("selector_min_image_size", 100000);
                // Show camera or not
                intent.putExtra("selector_show_camera", true);
                // Initial selected image paths.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Start MultiImagesSelector Activity for result
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
    }

    @Override
    public void onSuccess(String result, int requstCode) {
        setLoadingDiaLog(false);
        if (requstCode == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            int status = josnobj.getIntValue("status");
            if (status == 200) {
                // Listeners for this action can reload their lists now that the report exists.
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"});
                Map<String, String> map = new HashMap<String, String>();
                map.put("copyuser", mCopyId);
                map.put("id", josnobj.getIntValue("id") + "");
                map.put("projectid", projectid + "");
                // The push message needs the new report's id, so it can only be sent after the add
                // response. It reuses code 732, which matches no branch above, so its response
                // only hides the loading dialog.
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=pushmessage", 732, map, this);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                // A rejected add re-opens the gate so the user can correct the form and submit
                // again. The images are uploaded again on the next try.
                sumbittype = true;
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        } else if (requstCode == 20840) {//上传图片后
            setLoadingDiaLog(true);
            try {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<String, String>();
                map.put("treasureuserid", userId);
                map.put("copyuser", mCopyId);
                // The upload response string is passed through unchanged as the image path field.
                map.put("path", result);
                map.put("remarks", remark_edit.getText().toString());
                // The date travels in the query string, so it is URL-encoded: a value like "…
                // 09:30" has its space sent as + and its colon as %3A.
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=add&projectid="
                        + projectid + "&reachstate=" + reachstate + "&treasureDate=" + URLEncoder.encode(startBtn.getText().toString(), "UTF-8"), 20872, map, this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Object result, int requstCode) {
        // Any failed request, whether upload, add or push, re-opens the submit gate.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tx://提交
                // Checks run in order and stop at the first failure. The copy-recipient
                // requirement applies only when the stored company code equals that literal;
                // otherwise an empty mCopyId is allowed.
                if (SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode").equals("ZJJWM") && TextUtils.isEmpty(mCopyId)) {
                    Toast.makeText(getApplicationContext(), "请选择到店提醒人", Toast.LENGTH_SHORT).show();
                } else if (remark_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写报备信息", Toast.LENGTH_SHORT).show();
                } else if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                } else {
                    if (sumbittype) {
                        sumbittype = false;
                        // The upload is started even with no images selected, because its success
                        // callback is what triggers the add request. Only the loading text depends
                        // on there being images.
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);//上传图片
                    }
                }
                break;
            case R.id.startDate_bt:
                final DateTimeDialog timeDialog = new DateTimeDialog(this);
                timeDialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    // The dialog's string replaces the button text verbatim and is what gets
                    // encoded as treasureDate on submit.
                    public void getDateTime(String times) {
                        startBtn.setText(times);
                    }
                });
                timeDialog.show();
                break;
            case R.id.arrival_button:
                // The arrival-way picker must answer with result code 10001 for its choice to be
                // applied.
                startActivityForResult(new Intent(this, CreatedWaySelectionActivity.class).putExtra("projectId", projectid), 291);
                break;
            case R.id.copy_button:
                Intent inten = new Intent(this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 6);
                inten.putExtra("data", bundle);
                inten.putExtra("plans", isPlans);
                startActivityForResult(inten, 10003);
                break;
            case R.id.remind_button:
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("num", 1);
                intent.putExtra("data", bundle1);
                startActivityForResult(intent, 256);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {//选择图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // Replaces the displayed images with the selector's full result list, which was
                // seeded with the previous selection.
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 10003 && resultCode == 256) {//抄送人
            // The returned list replaces isPlans entirely, and the id and name text are taken
            // together from the same result.
            ArrayList<Plan> Plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(Plans);
            mCopyId = data.getStringExtra("partyId");
            mCopyBtn.setText(data.getStringExtra("partyName"));
        } else if (requestCode == 291 && resultCode == 10001) {//到达方式
            // Falls back to 0 if the picker omits the extra.
            reachstate = data.getIntExtra("reachstate", 0);
            mArrivalBtn.setText(data.getStringExtra("reachstateName"));
        } else if (requestCode == 256 && resultCode == 256) {//新增提醒人员
            userId = data.getStringExtra("addId");
            mRemindBtn.setText(data.getStringExtra("addName"));
        }
    }
}
