/*
 * Edits an existing reward-or-penalty record of a project. onCreate reads the project id, the
 * object type (addType) and the record id from the Intent, shapes the form for that type, and then
 * sends two GETs: one for the approval-workflow settings (reply 357) and one for the record detail
 * (reply 355). The detail reply fills the form, sets mDetailLoaded so the settings reply does not
 * overwrite the record's flow, and asks for the workflow list again (reply 732) to find the flow's
 * name. Picker screens report back through onActivityResult and update shared fields such as
 * useridStr, taskId, workingId, siteProjectId, mFlowId and payMode, which submit checks before it
 * optionally uploads new images (20840) and posts the edit (20872).
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:编辑项目现场巡查（内部奖罚或者供应商扣款或工人罚款）
 */
@SuppressLint("HandlerLeak")
public class EditOnSiteInspectionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mChoseTypeLinear, mChosePersonnelLinear, passLl, noPassLl, mDiscipPersonnelLinear;
    private EditText adddisciprice_edit, adddepobeizhu_ed;
    private Button submit_btn;
    private View passView, noPassView;
    private TextView mChosePersonnelTx, mDiscipPersonnelTx, checkProcess;
    /**
     * siteType is 2 when the first option is chosen and 1 when the second is chosen; it decides
     * the image tag after saving and is sent as category. addType picks the person picker: 2
     * staff, 4 supplier, 5 worker, and 1 hides the picker. payMode holds the id chosen in the mode
     * dialog, 1 or 2.
     */
    private int projectId, siteProjectId, mFlowId, isRangePerson, isChonseFlow, workFlowCount, siteType = 2, addType, payMode;
    private ImageSelectView mSelectView;
    /**
     * Submit guard: cleared when a submit starts, and set again only by a failed request or a
     * non-200 save reply, so a successful save cannot be sent twice.
     */
    private boolean typetrue = true;
    /**
     * Set once the detail reply has filled the form, so the workflow-settings reply, which may
     * arrive later, keeps the record's own flow instead of the default one.
     */
    private boolean mDetailLoaded;
    /**
     * useridStr is the responsible person's id as text and is required unless addType is 1.
     * mobileStr holds the notify recipients; when it is non-empty, a push request follows a
     * successful save. msgStr is the server's message for when no workflow exists.
     */
    private String useridStr = "", mobileStr = "", msgStr;
    /**
     * Server-hosted image URLs, as opposed to local files; the camera click rebuilds the list and
     * the image picker result puts these entries first.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private RelativeLayout checkProcessRela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(EditOnSiteInspectionActivity.this);
        setTitleContent(getIntent().getStringExtra("title"));
        projectId = getIntent().getIntExtra("projectId", 0);
        addType = getIntent().getIntExtra("addType", 0);
        // The per-type title replaces the caller's title only when the caller passed the edit
        // title; any addType other than 2, 4 or 5 uses a custom name from Utils.
        if (getIntent().getStringExtra("title").equals("编辑")) {
            if (addType == 2) {
                setTitleContent("编辑内部赏罚");
            } else if (addType == 4) {
                setTitleContent("编辑供应商赏罚");
            } else if (addType == 5) {
                setTitleContent("编辑工人赏罚");
            } else {
                setTitleContent("编辑" + Utils.getCustomName(this, "custom_params_exStr") + "赏罚");
            }
        }
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = (TextView) findViewById(R.id.check_process);
        adddisciprice_edit = (EditText) findViewById(R.id.adddiscipmoney_edit);
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        mChosePersonnelLinear = (LinearLayout) findViewById(R.id.chose_personnel_linear);
        mChosePersonnelLinear.setOnClickListener(this);
        // With addType 1 the personnel row is hidden, and the submit check for a responsible
        // person is skipped for this type as well.
        if (addType == 1) {
            mChosePersonnelLinear.setVisibility(View.GONE);
        }
        mChosePersonnelTx = (TextView) findViewById(R.id.chose_personnel);
        findViewById(R.id.chose_project_linear).setOnClickListener(this);
        // Pack type 13 hides the amount row; submit also skips the amount check for that pack
        // type.
        if (ProjectDisUtils.getAppPackType() == 13) {
            LinearLayout money_linear = (LinearLayout) findViewById(R.id.money_linear);
            money_linear.setVisibility(View.GONE);
        }
        // The hint of the personnel field follows addType, the same value that picks the person
        // picker in onClick.
        if (addType == 2) {
            mChosePersonnelTx.setHint("请选择内部员工");
        } else if (addType == 4) {
            mChosePersonnelTx.setHint("请选择供应商");
        } else if (addType == 5) {
            // Only workers get the task package, task and payment mode rows, together with their
            // click handlers.
            mChosePersonnelTx.setHint("请选择工人");
            findViewById(R.id.chose_task_linear).setOnClickListener(this);
            findViewById(R.id.chose_working_linear).setOnClickListener(this);
            findViewById(R.id.chose_task_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.chose_working_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.worker_mode_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.chose_mode_linear).setOnClickListener(this);
        }
        mChoseTypeLinear = (LinearLayout) findViewById(R.id.chose_type_linear);
        mChoseTypeLinear.setOnClickListener(this);
        mDiscipPersonnelLinear = (LinearLayout) findViewById(R.id.discip_personnel_linear);
        mDiscipPersonnelLinear.setOnClickListener(this);
        // The notify-party row starts hidden, so mobileStr stays empty unless result 10003
        // arrives.
        mDiscipPersonnelLinear.setVisibility(View.GONE);
        mDiscipPersonnelTx = (TextView) findViewById(R.id.discip_personnel);
        submit_btn = (Button) findViewById(R.id.discipsubmit_btn);
        submit_btn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // Up to nine images in the grid; the camera click uses the same limit of nine.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current grid into hosted URLs, which are kept in gallPics and
                // counted, and local paths, which become the selector's initial selection. For
                // example, with 3 hosted and 2 local images the selector allows 9 - 3 = 6 picks
                // and starts with the 2 local ones checked.
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditOnSiteInspectionActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 0 is EditorInfo.IME_NULL, which comes with a hardware Enter key; here
                // it toggles the soft keyboard.
                if (actionId == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
                // The event is consumed only for an Enter key event, so other editor actions keep
                // their default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Reply 357 gives the default workflow, its count, the enable flag and the message shown
        // when no workflow exists. It sets mFlowId only when the record reply 355 has not already
        // set it.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 357, this);
        // Both the 357 and the 355 reply hide this dialog, so the first reply to arrive closes it.
        setLoadingDiaLog(true);
        // The record id defaults to 0 when the caller passes none; the same extra is sent again as
        // id when saving.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/projectaccountsdetail.ashx?action=detailv1&id=" + getIntent().getIntExtra("mInspectionId", 0), 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_news_addonsiteinspection_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加赏罚";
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
        // Replies are told apart by request code: 20840 is the image upload, 20872 the save, 357
        // the workflow settings, 355 the record detail and 732 the workflow lookup.
        if (code == 20840) {
            // The upload reply text is passed on as the extra image path string for the save.
            setloadpath(result);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // After a successful save typetrue stays false, and the code posts a refresh event,
            // tags the images, sends the push when needed, shows the message and broadcasts to the
            // listed receivers.
            if (josnobj.getIntValue("status") == 200) {
                EventBus.getDefault().post("Refresh");
                // The tag for the images follows siteType: 2 takes the bonus wording and any other
                // value takes the fine wording.
                if (siteType == 2) {
                    UploadPicsUtils.setImageTerm(EditOnSiteInspectionActivity.this, mSelectView.getResults(), josnobj.getString("addUrl"), josnobj.getString("projectName"), "编辑奖金");
                } else {
                    UploadPicsUtils.setImageTerm(EditOnSiteInspectionActivity.this, mSelectView.getResults(), josnobj.getString("addUrl"), josnobj.getString("projectName"), "编辑罚款");
                }
                if (!mobileStr.equals("")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", "" + josnobj.getIntValue("id"));
                    params.put("mobileStr", mobileStr);
                    // The push reply comes back under code 291, which onSuccess does not handle.
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=pushmessage", 291, params, this);
                }
                DialogBox.alertFins(EditOnSiteInspectionActivity.this, josnobj.getString("msg"));
                BRConstants.sendBroadcastActivity(EditOnSiteInspectionActivity.this, new String[]{"SiteInspectionFragment", "project_Inspection"}, true);
            } else {
                // A rejected save re-opens the submit guard so the user can correct the form and
                // retry.
                typetrue = true;
                DialogBox.alert(EditOnSiteInspectionActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // isEnable 1 shows the flow picker, and submit then requires at least one workflow
                // and a non-zero mFlowId.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // Requests 357 and 355 run at the same time; if the detail came first, its flow,
                // range flag and node name win over the default workflow.
                if (!mDetailLoaded) {
                    mFlowId = data.getIntValue("workFlowId");
                    isRangePerson = data.getIntValue("isRangePerson");
                    checkProcess.setText(data.getString("workFlowName"));
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(EditOnSiteInspectionActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(EditOnSiteInspectionActivity.this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject jsonObject = JSON.parseObject(result);
                // The data field is a JSON string nested in the reply, so it is parsed a second
                // time.
                JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                if (jsonData != null) {
                    // Removes the sign characters so the field shows only the amount; for example
                    // "-200" becomes "200". The direction is kept in category (siteType), and the
                    // amount is sent back without a sign.
                    adddisciprice_edit.setText(jsonData.getString("amount").replace("-", "").replace("+", ""));
                    Utils.setEditCursorLast(adddisciprice_edit);
                    adddepobeizhu_ed.setText(jsonData.getString("remark"));
                    // The server's packageId fills taskId and its taskId fills workingId;
                    // setloadpath maps them back the same way as packageId and taskId.
                    taskId = jsonData.getIntValue("packageId");
                    getTextView(R.id.chose_task).setText(jsonData.getString("packageName"));
                    workingId = jsonData.getIntValue("taskId");
                    getTextView(R.id.chose_working).setText(jsonData.getString("taskName"));
                    useridStr = jsonData.getString("userId");
                    mChosePersonnelTx.setText(jsonData.getString("userName"));
                    mDetailLoaded = true;
                    mFlowId = jsonData.getIntValue("workFlow");
                    isRangePerson = jsonData.getIntValue("isRangePerson");
                    checkProcess.setText(jsonData.getString("nodeName"));
                    siteProjectId = jsonData.getIntValue("type");
                    getTextView(R.id.chose_project_tx).setText(jsonData.getString("typeName"));
                    payMode = jsonData.getIntValue("wayType");
                    // wayType 1 shows the cash label; any other value shows the second mode.
                    if (payMode == 1) {
                        getTextView(R.id.chose_mode_tx).setText("现金");
                    } else {
                        getTextView(R.id.chose_mode_tx).setText("质保金");
                    }
                    getTextView(R.id.balance_tx).setText(jsonData.getString("balance"));
                    // category restores the radio choice: 2 selects the first option.
                    siteType = jsonData.getIntValue("category");
                    if (siteType == 2) {
                        passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                        noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    } else {
                        // Any category other than 2 sets the label of the second option, with a
                        // different wording under pack type 13.
                        if (ProjectDisUtils.getAppPackType() == 13) {
                            ((TextView) findViewById(R.id.no_pass_tx)).setText("惩罚");
                        } else {
                            ((TextView) findViewById(R.id.no_pass_tx)).setText("罚款");
                            passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                            noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                        }
                    }
                    // imageRows is an array of objects with a path; each path is turned into a
                    // full URL and added to gallPics, so these images count as hosted images in
                    // the camera click and in setloadpath.
                    JSONArray imgpaths = JSON.parseArray(jsonData.getString("imageRows"));
                    if (imgpaths != null) {
                        for (int j = 0; j < imgpaths.size(); j++) {
                            JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                            if (paobj != null) {
                                gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                            }
                        }
                        mSelectView.setResults(gallPics);
                    }
                    // Asks for the workflow list again so the name of the record's flow can be
                    // found; the reply arrives as 732.
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 732, this);
                }
            }
        } else if (code == 732) {
            // Picks the first row whose id equals mFlowId and takes its range flag and name; if no
            // row matches, the node name from the detail stays. This branch does not touch the
            // loading dialog.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray row = JSON.parseArray(data.getString("row"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null && mFlowId == obj.getIntValue("id")) {
                            isRangePerson = obj.getIntValue("isRangePerson");
                            checkProcess.setText(obj.getString("name"));
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, including the upload or the save, re-opens the submit guard and
        // hides the dialog.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    public void setloadpath(String avatars) {
        // The message of the loading dialog changes only when the grid holds images.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        params.put("remark", adddepobeizhu_ed.getText().toString());
        params.put("packageId", "" + taskId);
        params.put("taskId", "" + workingId);
        String path = "";
        // Only hosted images go into path: the host prefix is removed and the entries are joined
        // with commas. For example, a host-prefixed "/a.jpg", a local file and a host-prefixed
        // "/c.jpg" give "/a.jpg,/c.jpg". Local files reach the server only through the upload
        // reply.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += ("," + mSelectView.getResults().get(i).replace(Utils.getHost(), ""));
                }
            }
        }
        // An empty avatars string means no upload ran (Wi-Fi check value 2); otherwise the
        // uploaded paths follow the hosted ones after a comma.
        if (avatars.equals("")) {
            params.put("imagepathstr", path);
        } else {
            params.put("imagepathstr", path + "," + avatars);
        }
        // The other fields travel in the query string: amount is the raw text, category carries
        // reward or penalty, flowid is the chosen workflow and id is the record being edited.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=editv1&projectid="
                        + projectId + "&objtype=" + addType + "&type=" + siteProjectId + "&userid=" + useridStr + "&amount="
                        + adddisciprice_edit.getText().toString() + "&flowid=" + mFlowId
                        + "&id=" + getIntent().getIntExtra("mInspectionId", 0) + "&v=1" + "&category=" +
                        siteType + "&waytype=" + payMode,
                20872, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two options are mutually exclusive: each one swaps both icons and sets siteType
            // to 2 or 1.
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 2;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            case R.id.check_process_rela:
                // The chosen flow comes back as result 291 with processId, range flag and name.
                Intent intent = new Intent(EditOnSiteInspectionActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("detailId", getIntent().getIntExtra("mInspectionId", 0));
                intent.putExtra("type", 9);
                startActivityForResult(intent, 291);
                break;
            case R.id.discip_personnel_linear://跳转处罚通知人选择
                Intent inten = new Intent(EditOnSiteInspectionActivity.this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 5);
                bundle.putInt("projectId", projectId);
                inten.putExtra("data", bundle);
                startActivityForResult(inten, 10003);
                break;
            case R.id.discipsubmit_btn:
                // The checks run in order and the first one that fails shows its toast and stops:
                // responsible person (unless addType 1), project item, type, amount (unless pack
                // type 13), then, when flows are enabled, at least one workflow and a chosen flow.
                if (!(!TextUtils.isEmpty(useridStr) || addType == 1)) {
                    ToastUtils.showShortCenterToast(this, "请选择责任人");
                } else if (!(siteProjectId != 0)) {
                    ToastUtils.showShortCenterToast(this, "请选择赏罚项目");
                } else if (!(siteType != 0)) {
                    ToastUtils.showShortCenterToast(this, "请选择类型");
                } else if (!(ProjectDisUtils.getAppPackType() == 13 || !TextUtils.isEmpty(adddisciprice_edit.getText().toString()))) {
                    ToastUtils.showShortCenterToast(this, "请输入金额");
                } else if (!(!(isChonseFlow == 1 && workFlowCount == 0))) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (!(!(isChonseFlow == 1 && mFlowId == 0))) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                } else {
                    // typetrue stops repeated taps from starting a second submit while one is
                    // running.
                    if (typetrue) {
                        typetrue = false;
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // Value 1 uploads the grid's images and continues in reply 20840; value 2
                        // calls setloadpath directly with no new paths.
                        int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        if (isUploadValue == 1) {
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        } else if (isUploadValue == 2) {
                            setloadpath("");
                        }
                    }
                }
                break;
            case R.id.chose_task_linear:
                // Task package picker, mode 1; the result comes back as 309.
                startActivityForResult(new Intent(this, ChoseTaskPackageActivity.class)
                        .putExtra("type", 1).putExtra("projectId", projectId), 309);
                break;
            case R.id.chose_working_linear:
                // Tasks belong to a package, so a package must be chosen first; the package id
                // goes to the picker.
                if (taskId == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择任务包");
                    return;
                } else {
                    startActivityForResult(new Intent(this, ChoseTaskPackageActivity.class)
                            .putExtra("type", 2).putExtra("projectId", projectId).putExtra("id", taskId), 310);
                }
                break;
            case R.id.chose_personnel_linear://选择人员或供应商
                // Staff use picker mode 1 (result 10002), workers use mode 31 (result 257, which
                // also returns a balance), and all other types use the supplier screen (result
                // 355).
                if (addType == 2) {
                    Intent inten1 = new Intent(EditOnSiteInspectionActivity.this, XZPersonnelActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("num", 1);
                    bundle1.putInt("id", projectId);
                    inten1.putExtra("data", bundle1);
                    startActivityForResult(inten1, 10002);
                } else if (addType == 5) {
                    Intent works = new Intent(this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 31);
                    data.putInt("id", projectId);
                    works.putExtra("data", data);
                    startActivityForResult(works, 257);
                } else {
                    Intent supplier = new Intent(EditOnSiteInspectionActivity.this, SelectSupplierActivity.class);
                    supplier.putExtra("projectId", projectId);
                    startActivityForResult(supplier, 355);
                }
                break;
            case R.id.chose_project_linear:
                // The project item picker (mode 3) replies with code 357, the same number as the
                // network reply but in onActivityResult.
                startActivityForResult(new Intent(this, ChoseTaskPackageActivity.class)
                        .putExtra("type", 3).putExtra("projectId", projectId), 357);
                break;
            case R.id.chose_mode_linear:
                // The ids are parallel to the labels: cash is 1 and the second mode is 2, matching
                // the wayType values read from the detail reply.
                choiseSingleData(new String[]{"现金", "质保金"}, new Integer[]{1, 2});
                break;
        }
    }

    /**
     * 选择方式
     */
    public void choiseSingleData(final String[] args, final Integer[] ids) {
        // No item is checked at first, but whichPosition starts at 0, so pressing confirm without
        // a tap picks the first entry; for example, payMode becomes 1 and the cash label is shown.
        // A one-element array is used because the listeners cannot reassign a local int.
        int choiseIndex = -1;
        final int[] whichPosition = {0};
        final AlertDialog dialog = new AlertDialog.Builder(EditOnSiteInspectionActivity.this).setTitle("选择类型")
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        payMode = ids[whichPosition[0]];
                        getTextView(R.id.chose_mode_tx).setText(args[whichPosition[0]]);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * taskId is the chosen task package and workingId the task inside it; 0 means none, and a task
     * can be picked only when taskId is non-zero.
     */
    private int workingId, taskId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the grid with hosted images first and then the selector's picks; for example, 2
        // hosted images plus 3 picks give 5 entries. This works because the camera click passed
        // only local paths as the initial selection.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 309 && resultCode == 293) {
            // A new package clears the task, since the old task may not belong to it.
            taskId = data.getIntExtra("id", 0);
            getTextView(R.id.chose_task).setText(data.getStringExtra("name"));
            workingId = 0;
            getTextView(R.id.chose_working).setText("");
            // The package's worker replaces the responsible person. A package without a worker
            // keeps the person picked by hand.
            if (data.getIntExtra("workerId", 0) > 0) {
                useridStr = data.getIntExtra("workerId", 0) + "";
                mChosePersonnelTx.setText(data.getStringExtra("workerName"));
                isWorker = 1;
            } else {
                // isWorker records whether useridStr came from a package's worker; only that value
                // is cleared, and a person picked by hand is kept.
                if (isWorker == 1) {
                    useridStr = "";
                    mChosePersonnelTx.setText("");
                }
                isWorker = 0;
            }
        } else if (requestCode == 310 && resultCode == 293) {
            workingId = data.getIntExtra("id", 0);
            getTextView(R.id.chose_working).setText(data.getStringExtra("name"));
        } else if (requestCode == 257 && resultCode == 256) {
            // The worker picker also returns the worker's balance, which is shown beside the name.
            useridStr = data.getStringExtra("addId");
            mChosePersonnelTx.setText(data.getStringExtra("addName"));
            getTextView(R.id.balance_tx).setText(data.getStringExtra("balance"));
        } else if (requestCode == 355 && resultCode == 293) {
            // The supplier screen returns an int id, which is stored as text like the other person
            // ids.
            useridStr = data.getIntExtra("projectNameId", 0) + "";
            mChosePersonnelTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 293) {
            siteProjectId = data.getIntExtra("id", 0);
            getTextView(R.id.chose_project_tx).setText(data.getStringExtra("name"));
        } else {
            switch (requestCode) {
                case 291:
                    if (resultCode == 293) {
                        // Replaces the flow from the detail or the default; the submit check then
                        // sees a non-zero mFlowId when a flow was chosen.
                        mFlowId = data.getIntExtra("processId", 0);
                        isRangePerson = data.getIntExtra("isRangePerson", 0);
                        checkProcess.setText(data.getStringExtra("name"));
                    }
                    break;
                case 10002:
                    if (resultCode == 256) {
                        useridStr = data.getStringExtra("addId");
                        mChosePersonnelTx.setText(data.getStringExtra("addName"));
                    }
                    break;
                case 10003:
                    if (resultCode == 256) {
                        // The recipients are stored in mobileStr; a successful save then sends the
                        // push request with the saved record's id.
                        mobileStr = data.getStringExtra("partyId");
                        mDiscipPersonnelTx.setText(data.getStringExtra("partyName"));
                    }
                    break;
            }
        }
    }

    /**
     * 1 when the responsible person was filled in from a task package's worker, 0 otherwise; only
     * result 309 reads and writes it.
     */
    private int isWorker;
}
