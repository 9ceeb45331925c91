/*
 * Collects a follow-up reply made of text, up to nine watermarked images and optional copied
 * people, then submits it in two steps. Pressing submit first uploads the selected images (request
 * 20840). When that upload succeeds, its result goes to setloadpath, which posts the text, the
 * upload result as "path" and the copied people as "calleduser" to the addreply action (request
 * 20872). The typetrue flag blocks repeated submits until the reply result or a failure arrives.
 * Images return from the selector on request 732 and people from the picker on request 10003; a
 * successful reply posts three EventBus events so other screens refresh.
 */
package com.mobile.cloudcubic.home.project.change;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增跟进
 */
@SuppressLint("HandlerLeak")
public class AddFollowUpActivity extends BaseActivity implements View.OnClickListener {

    private EditText adddepobeizhu_ed;
    private Button submit_btn;
    /**
     * True while a new submit may start; cleared when submit is pressed, and set again on empty
     * text, on the reply result or on any failure.
     */
    private boolean typetrue = true;
    private LinearLayout mCopyPersonnelLinear;
    private TextView mCopyPersonnelTx, copy_tx;
    /**
     * Comma-free id string from the picker's "partyId"; stays empty when nobody was copied, and is
     * sent as "calleduser" either way.
     */
    private String pushuserid = "";
    /**
     * commentId is sent as "projectId" both to the server and to the picker; replyId > 0 adds
     * "replyId" to the query; id is sent as "id".
     */
    private int commentId, replyId, id;//项目id, 当前操作跟进id,dataId列表id
    //选择图片控件
    private ImageSelectView mSelectView;
    /**
     * Previous people selection, handed to the picker as "plans" each time it opens and replaced
     * by what it returns.
     */
    private ArrayList<Plan> isPlans= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        commentId = getIntent().getIntExtra("commentId", 0);
        replyId = getIntent().getIntExtra("replyId", 0);
        id = getIntent().getIntExtra("id", 0);
        // The title is changed to "回复" plus the name only when a non-empty "name" extra exists;
        // otherwise it is left as set elsewhere.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            setTitleContent("回复" + getIntent().getStringExtra("name"));
        }
        submit_btn = (Button) findViewById(R.id.submit_btn);
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        mCopyPersonnelLinear = (LinearLayout) findViewById(R.id.copy_personnel_linear);
        mCopyPersonnelLinear.setOnClickListener(this);
        mCopyPersonnelTx = (TextView) findViewById(R.id.copy_personnel);
        copy_tx = (TextView) findViewById(R.id.copy_tx);
        submit_btn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // A grid of 9 matches the selector's maximum of 9 images set below.
        mSelectView.setGridNum(9);
        mSelectView.clearWithinMargin();
        mSelectView.clearMargin();
        mSelectView.setWaterMark(1);//水印图片
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddFollowUpActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // A second tap while a submit is in flight finds typetrue false and does nothing.
                if (typetrue) {
                    typetrue = false;
                    // Only a zero length counts as empty, so text made only of spaces is accepted.
                    if (adddepobeizhu_ed.getText().toString().length() == 0) {
                        typetrue = true;
                        DialogBox.alert(this, "内容不能为空");
                    } else {
                        //有选择图片
                        if (mSelectView.getResults().size()>0){
                            // The upload-specific loading text is set only when images exist;
                            // otherwise the loading dialog keeps whatever text it had.
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // The upload is started even with an empty image list; the reply itself is
                        // sent only from setloadpath, after the upload reports success under code
                        // 20840.
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    }
                }
                break;
            case R.id.copy_personnel_linear:
                // The picker is told to allow multiple picks and is given the previous selection;
                // its result is read under request 10003 with result code 256.
                startActivityForResult(new Intent(this, PickGroupActivity.class).
                        putExtra("projectId", commentId)
                        .putExtra("isMultiple",true)
                        .putExtra("plans",isPlans)
                        .putExtra("noCheckTab", 0).
                        putExtra("noCheckGYS", 1)
                        .putExtra("isCopy", 3)
                        , 10003);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        //上传图片回调
        if (code == 20840) {
            // The upload response string is passed on unchanged and becomes the "path" parameter
            // of the reply.
            setloadpath(result);
        }
        else if (code == 20872) {
            setLoadingDiaLog(false);
            // Re-enables submit whatever the status, so after an error message the user can send
            // again.
            typetrue = true;
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // A Boolean true, "FollowUpInfoDetails" (which makes
                // ChangeFollowInfoDetailsActivity reload page 1) and "project_Change" are posted,
                // each to listeners of that event type.
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("FollowUpInfoDetails");
                EventBus.getDefault().post("project_Change");
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // The flag is reset for a failure of either request, so both a failed upload and a failed
        // reply let the user submit again; both branches report the failure the same way.
        typetrue = true;
        setLoadingDiaLog(false);
        //上传图片回调
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        }else {
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_changedetails_addfollowup_activity);
    }

    @Override
    protected String setTitleString() {
        return "跟进";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 图片上传完成后提交跟进数据
     */
    public void setloadpath(String avatars) {
        //提交数据
        if (mSelectView.getResults().size()>0) {//有选择图片
            // The loading text switches from the upload message to the submit message only when an
            // upload actually carried images.
            setLoadingContent("数据提交中");
        }
        Map<String,String> params = new HashMap<>();
        params.put("calleduser", pushuserid);
        params.put("replyContent", adddepobeizhu_ed.getText().toString());
        params.put("path", avatars);
        // With replyId 0, for example, the query is
        // "action=addreply&id=<id>&projectId=<commentId>" with no replyId part.
        if (replyId > 0) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=addreply&id=" + id + "&replyId=" + replyId + "&projectId=" + commentId, 20872, params, this);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=addreply&id=" + id + "&projectId=" + commentId, 20872, params, this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image result is handled first and returns, so the switch below only ever sees other
        // request codes.
        if (requestCode == 732) {// 选择图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
            return;
        }
        switch (requestCode){
            case 10003:
                // Only result code 256 from the picker updates the selection; any other result,
                // such as backing out, keeps the previous people.
                if (resultCode == 256) {
                   ArrayList< Plan> Plans= (ArrayList<Plan>) data.getSerializableExtra("plans");
                    // Clearing and then adding replaces the selection in place, so the next picker
                    // launch receives exactly the latest picks.
                    isPlans.clear();
                    isPlans.addAll(Plans);
                    pushuserid = data.getStringExtra("partyId");
                    mCopyPersonnelTx.setText(data.getStringExtra("partyName"));
                }
                break;
        }
    }
}
