/*
 * Collects a remark, photos and (when re-testing) a pass or fail choice for one rectification
 * item, then saves them in two network stages. The intent's typeId picks the mode: 1 starts the
 * rectification, 2 records a re-test with a pass/fail state. On submit, the selected images are
 * uploaded first. The upload reply is then posted, with the remark, to the endpoint for the
 * current mode. The typeTrue flag locks the submit button from the first stage until the second
 * stage finishes or either stage fails.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目整改；添加开始整改或者整改复验
 */
public class AddStartOrRetestActivity extends BaseActivity implements View.OnClickListener {
    private int id;
    /**
     * Only 1 and 2 change the screen; any other value keeps the layout's default title and hint,
     * and setloadpath sends no request.
     */
    private int typeId;//  1:开始整改  2:整改复验
    private ImageSelectView mSelectView;
    private View passView;//通过
    private View noPassView;//不通过
    private EditText remarkTv;
    /**
     * Submit lock. Cleared when a submission starts, and set back to true only after the save
     * reply (code 20872) or a failure in either stage.
     */
    private boolean typeTrue = true;
    /**
     * Changed only by the pass/no-pass rows, and sent as the state parameter only when typeId is
     * 2.
     */
    private int status = 0;//0:通过  1不通过

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_addreminderorstatement_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing, and is appended as the id query parameter in
        // both save URLs.
        id = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("typeId", 0);

        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        if (typeId == 1) {//开始整改
            setTitleContent("开始整改");
            remarkTv.setHint("请输入整改内容，整改开始后，请在规定时间结束整改，检查人会在3天内进行复验");
        } else if (typeId == 2) {//整改复验
            // Only the re-test mode shows this row, which holds the pass/no-pass choice.
            findViewById(R.id.acceptance_rl).setVisibility(View.VISIBLE);
            setTitleContent("整改复验单");
            remarkTv.setHint("请输入整改完成内容");
        }

        findViewById(R.id.retest_view).setOnClickListener(this);
        findViewById(R.id.explain_view).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        //打开图片选择页面
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddStartOrRetestActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);

                // Passing the current selection lets the picker open with those images already
                // marked; the picker's full result then replaces the list in onActivityResult.
                ArrayList<String> selectedImages = mSelectView.getResults();
                intent.putStringArrayListExtra("selector_initial_selected_list", selectedImages);
                startActivityForResult(intent, 732);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn://提交数据
                // Guards against double taps. A second tap while the upload or save is still
                // running does nothing.
                if (typeTrue) {
                    typeTrue = false;
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    // The upload runs even with no images. Request code 20840 routes its reply to
                    // onSuccess, which hands the reply on as the path for setloadpath.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.pass_added_follow_up://通过
                passView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                status = 0;
                break;
            case R.id.no_pass_added_follow_up://不通过
                passView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                status = 1;
                break;
            case R.id.explain_view:
                BubblePopupWindow leftTopWindow = new BubblePopupWindow(AddStartOrRetestActivity.this);
                View bubbleView = LayoutInflater.from(AddStartOrRetestActivity.this).inflate(R.layout.all_bubble_popup_view, null);
                TextView titleTx = (TextView) bubbleView.findViewById(R.id.hint_tx);
                titleTx.setText("支持jpg、png、txt、rar、doc、xls格式，最大不超过5M，且最多上传9张图片");
                leftTopWindow.setBubbleView(bubbleView);
                leftTopWindow.show(findViewById(R.id.explain_view), Gravity.TOP, 0f);
                break;
            case R.id.retest_view:
                leftTopWindow = new BubblePopupWindow(AddStartOrRetestActivity.this);
                bubbleView = LayoutInflater.from(AddStartOrRetestActivity.this).inflate(R.layout.all_bubble_popup_view, null);
                titleTx = (TextView) bubbleView.findViewById(R.id.hint_tx);
                titleTx.setText("整改复验若选择不通过，该项目需继续整改，直至再次复验通过。若复验选择通过，则无需再次复验。");
                leftTopWindow.setBubbleView(bubbleView);
                leftTopWindow.show(findViewById(R.id.retest_view), Gravity.BOTTOM, 0f);
                break;
        }
    }

    /**
     * 保存
     */
    private void setloadpath(String path) {
        // The loading text only needs changing when images were uploaded, because only then was it
        // set to the upload message.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("remark", remarkTv.getText().toString());
        // The upload reply string is sent unchanged as the path value.
        params.put("path", path);
        if (typeId == 1) {//开始整改
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=beginremould&v=1&id=" + id, 20872, params, this);
        } else if (typeId == 2) {//整改复验
            // The state is appended to the query. For example, a no-pass choice gives "&state=1",
            // and the default pass gives "&state=0".
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=remouldreview&v=1&id=" + id + "&state=" + status, 20872, params, this);
        }
    }

    @Override
    protected String setTitleString() {
        return "";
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
        // Code 20840 means the upload finished and the save must follow; code 20872 means the save
        // finished.
        if (code == 20840) {
            setloadpath(result);
        } else if (code == 20872) {
            // The lock is released here rather than after the upload, so the button stays locked
            // across both requests.
            typeTrue = true;
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(result);
            // On status 200, other screens are notified through both the EventBus string and the
            // broadcast before this screen closes. Any other status shows the server message and
            // keeps the form open for another try.
            if (obj.getIntValue("status") == 200) {
                EventBus.getDefault().post("FollowDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                if (typeId == 1)//开始整改
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, obj.getString("msg"));
                else if (typeId == 2)//整改复验
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, obj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failure in either stage unlocks submit and hides the loading dialog, so the user can
        // resend everything, including the upload.
        typeTrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 732 matches the picker started from the camera click. A cancelled pick
        // leaves the current selection untouched.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        }
    }
}
