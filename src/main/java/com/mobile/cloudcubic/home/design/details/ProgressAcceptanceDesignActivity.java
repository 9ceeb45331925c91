/*
 * Records a pass or fail acceptance of a design item, with an acceptance date (today or later), a
 * required remark and up to 9 photos. Submitting calls mPhotoView.upLoad with this activity as
 * listener; when that returns false, upLoading() is called directly and uploads the photos under
 * flag 0x5168. The upload response text becomes the image path field of the form that uploadData
 * posts under flag 0x5188. A 200 status on that post posts the "ProgressDetails" event, sends a
 * broadcast and closes the screen.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.PhotoView;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 验收设计
 */
public class ProgressAcceptanceDesignActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner {
    private LinearLayout passLl, noPassLl;//通过、不通过
    private View passView, noPassView;
    private View acceptanceRl;
    /**
     * status is 1 for pass and 0 for fail and is sent as the state query parameter, so a user who
     * never taps "fail" submits a pass.
     */
    private int id, projectId, status = 1;//当前通过状态值
    private EditText remarkTv;
    private TextView dateTv;
    private PhotoView mPhotoView;
    /**
     * Passed to mPhotoView.upLoad on each submit and set back to true whenever a request fails or
     * the server answers with a non-200 status.
     */
    private boolean sumbittype = true;

    private void init() {
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        acceptanceRl = findViewById(R.id.acceptance_rl);
        dateTv = (TextView) findViewById(R.id.date_follow_up);
        mPhotoView = (PhotoView) findViewById(R.id.id_photo_view);
        mPhotoView.setMaxNum(9);
        mPhotoView.clearMargin();
        mPhotoView.clearStyle(R.color.white);
        setOperationContent("提交");
        acceptanceRl.setVisibility(View.VISIBLE);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; values are not zero-padded, so a month index
        // of 2 and day 5 show as "-3-5".
        dateTv.setText(c.get(Calendar.YEAR) + "-" + (c.get(
                Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        findViewById(R.id.date_follow_up_rl).setOnClickListener(this);

    }

    /**
     * Handles "Follow" events by requesting reply templates under flag 0x163; onSuccess only acts
     * on that response when its status is not 200, showing the server message.
     */
    public void onEventMainThread(String event) {
        if (event.equals("Follow")) {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 0x163,
                    ProgressAcceptanceDesignActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // A missing "id" extra falls back to 0, which is still sent as itemid.
        id = getIntent().getIntExtra("id", 0);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_accptancedesign_activity);
    }

    @Override
    protected String setTitleString() {
        return "验收设计";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // trim() makes a whitespace-only remark count as empty, so nothing is uploaded or posted.
        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
            ToastUtils.showShortToast(ProgressAcceptanceDesignActivity.this, "请先填写内容信息");
            return;
        }
        if (!mPhotoView.upLoad(sumbittype, this)) {
            upLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_added_follow_up://通过
                passView.setBackgroundResource(R.drawable.selected_work);
                noPassView.setBackgroundResource(R.drawable.uncheck_work);
                status = 1;
                break;
            case R.id.no_pass_added_follow_up://不通过
                passView.setBackgroundResource(R.drawable.uncheck_work);
                noPassView.setBackgroundResource(R.drawable.selected_work);
                status = 0;
                break;
            case R.id.date_follow_up_rl:
                Calendar c = Calendar.getInstance();
                DatePickerDialog mDialog = new DatePickerDialog(ProgressAcceptanceDesignActivity.this, R.style.DatePickerDialog
                        , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so the same +1 keeps the
                        // text format identical to the default set in init.
                        dateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus stops typing into the picker fields; setMinDate to now
                // makes earlier days unselectable.
                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//设置日期不可编辑
                mDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                mDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog is hidden for every response before deciding what to do next.
        setLoadingDiaLog(false);
        if (flag == 0x5168) {
            // The raw upload response is passed on unchanged as the image path string.
            uploadData(result);//上传数据
        } else {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                if (flag == 0x5188) {
                    ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
                    EventBus.getDefault().post("ProgressDetails");
                    BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                    finish();
                }
            } else {
                // Reset so the user can submit again after a rejected post.
                sumbittype = true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void upLoading() {
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        // The 0x5168 flag routes the response through onSuccess to uploadData.
        _Volley().volleyUpload(mPhotoView.getResults(), 0x5168, this);
    }

    private void uploadData(String imgPaths) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString().trim();
        String acceptanceDate = dateTv.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" keeps each value a String; a null imgPaths would be sent as the
        // text null.
        map.put("remark", "" + remark);
        map.put("acceptancedate", "" + acceptanceDate);
        map.put("imagepath", "" + imgPaths);
        // itemid and state travel in the query string while remark, date and image paths go in the
        // form body.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=acceptance&itemid="
                + id + "&state=" + status, 0x5188, map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PhotoView receives the photos picked or taken from its own launched
        // screens.
        mPhotoView.onActivityResult(requestCode, resultCode, data);
    }
}
