/*
 * Lets the user write a reply and pick pictures, then sends it in two chained requests. Submit
 * uploads the selected images under code 20840. Its success then posts the text, the upload result
 * and the intent values under code 20872, and the 20872 reply ends the submission. isSubmit blocks
 * a second tap while either request is in flight, and it is cleared on the final reply or on any
 * failure. The picker is a separate activity whose result, request 732, replaces the
 * ImageSelectView's selection.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 留言回复: a reply (text and up to nine pictures) on a complaint, opened from
 * ServiceComplaintDetailActivity with the complaint's "id", "isService" (1 from the service side)
 * and "projectId". The pictures are uploaded first (20840), then the reply is sent (20872); on
 * success the detail is told to reload (an Integer on the bus) and this screen closes.
 */
public class ComplaintLeaveMessageActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEt;
    private ImageSelectView mSelectView;
    /**
     * All default to 0 when missing; id goes into the URL as articleid, and the other two are
     * posted as form fields.
     */
    private int id, isService, projectId;
    /**
     * True from the submit tap until the 20872 reply or a failure.
     */
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        isService = getIntent().getIntExtra("isService", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        contentEt = (EditText) findViewById(R.id.et_content);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // The grid holds nine pictures, the same as the picker's maximum.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ComplaintLeaveMessageActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current selection is the picker's starting point, so the user edits it; the
                // returned list then replaces it whole.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // Empty or whitespace-only text is rejected before any request, so pictures alone
            // cannot be sent.
            if (contentEt.getText().toString().trim().length() == 0) {
                ToastUtils.showShortCenterToast(this, "请输入回复内容");
                return;
            }
            // A tap while a submission is running is ignored.
            if (isSubmit) {
                return;
            }
            isSubmit = true;
            setLoadingDiaLog(true);
            // The upload always runs first, whatever is selected; its result string is forwarded
            // as photoList in the next step.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or a null result list leaves the selection unchanged.
        if (requestCode == 732 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            if (results != null) {
                mSelectView.setResults(results);
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        if (code == 20840) {
            // The loading dialog and isSubmit stay on here, because the submission continues with
            // the second request.
            HashMap<String, String> map = new HashMap<>();
            // The text is posted untrimmed, even though the empty check trimmed it.
            map.put("content", contentEt.getText().toString());
            map.put("photoList", result);
            map.put("isService", "" + isService);
            map.put("projectId", "" + projectId);
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=addcomment&fromtype=1&articleid=" + id, 20872, map, this);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The posted value is the Integer 732.
                EventBus.getDefault().post(732);
                ToastUtils.showShortToast(this, json.getString("msg"));
                finish();
            } else {
                // On a non-200 status the screen stays open with its text and pictures kept;
                // isSubmit was already cleared, so another tap resubmits, uploading the pictures
                // again.
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failure of either request ends the submission the same way, so if the reply post fails
        // after a good upload, the next tap starts again from the upload.
        setLoadingDiaLog(false);
        isSubmit = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // onCreate looks up its views after super.onCreate, so they depend on this layout already
        // being set by then.
        setContentView(R.layout.mine_ownercomplaint_leave_message_activity);
    }

    @Override
    protected String setTitleString() {
        return "留言回复";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
